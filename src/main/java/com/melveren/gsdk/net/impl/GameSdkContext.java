package com.melveren.gsdk.net.impl;

import android.os.ConditionVariable;
import android.os.Process;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.Log;
import com.melveren.gsdk.org.chromium.base.PowerMonitor;
import com.melveren.gsdk.org.chromium.base.annotations.JNINamespace;
import com.melveren.gsdk.org.chromium.base.annotations.NativeClassQualifiedName;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

// Defines a context to contain request dependencies.
@JNINamespace("cronet")
public class GameSdkContext {
	/**
	 * Tag checked with Log.isLoggable to choose the native log level in getLoggingLevel.
	 */
	private static final String LOG_TAG = GameSdkContext.class.getSimpleName();
	/**
	 * Levels passed to native setMinLogLevel: verbose (-2) is below debug (-1), and LOG_NONE (3)
	 * is used when neither is loggable.
	 */
	private static final int LOG_NONE = 3;
	private static final int LOG_DEBUG = -1;
	private static final int LOG_VERBOSE = -2;
	/**
	 * Every PatchProxy.proxy call below checks this field. A non-null result means a patch handled
	 * the call, and its value is returned instead of running the body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Guards mGameSdkContextAdapter. The constructor, the init task, shutdown and
	 * getGameSdkContextAdapter all take it.
	 */
	private final Object mLock = new Object();
	/**
	 * Pointer to the native context adapter, guarded by mLock. It is 0 once the adapter has
	 * been destroyed.
	 */
	private long mGameSdkContextAdapter;

	/**
	 * Opened once the native side reports that context initialization has completed.
	 */
	private final ConditionVariable mInitCompleted = new ConditionVariable(false);

	// Thread that runs gsdk network code.
	private Thread mNetworkThread;

	private GameSdkAppInfoProvider mAppInfoProvider;
	private GameSdkMonitorProvider mAppMonitorProvider;

	/**
	 * @param builder The builder used to create context.
	 */
	public GameSdkContext(GameSdkContextBuilder builder) {
		// The native library must be loaded before the first GameSdkContextJni.get() call, so this
		// has to run first.
		GameSdkLibraryLoader.ensureInitialized(builder.getContext(), builder);
		GameSdkContextJni.get().setMinLogLevel(getLoggingLevel());
		// Providers are read once from the builder. Later builder changes do not reach this
		// context.
		mAppInfoProvider = builder.getAppInfoProvider();
		mAppMonitorProvider = builder.getAppMonitorProvider();

		synchronized (mLock) {

			// The native config pointer built from the builder is handed straight to adapter
			// creation.
			mGameSdkContextAdapter = GameSdkContextJni.get().createGameSdkContextAdapter(
					createNativeGameSdkContextConfig(builder));
			// Check if native code failed to initialize.
			if (mGameSdkContextAdapter == 0) {
				// A zero adapter fails construction, so every constructed context starts with a
				// non-zero adapter.
				throw new NullPointerException("Context Adapter creation failed.");
			}
		}

		PowerMonitor.create();
		// Native request-context setup continues on the init thread, and the constructor returns
		// before it finishes. shutdown waits on mInitCompleted for it.
		GameSdkLibraryLoader.postToInitThread(new Runnable() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
						"958287e32b8c5b1d69f8658fab3fa98d") != null) {
					return;
				}
				GameSdkLibraryLoader.ensureInitializedOnInitThread();
				// Reads the pointer under the same lock it was published and is cleared under, so
				// it never sees a half-finished shutdown.
				synchronized (mLock) {
					GameSdkContextJni.get().initRequestContextOnInitThread(mGameSdkContextAdapter,
							GameSdkContext.this);
				}
			}
		});
	}

	/**
	 * Creates the native context config from the given builder.
	 * @return the newly created native config object.
	 */
	public static long createNativeGameSdkContextConfig(GameSdkContextBuilder builder) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{builder}, null, changeQuickRedirect, true,
				"18520c34bb787c60fd5e8aca587beeb1");
		if (result != null) {
			return (Long) result.result;
		}
		// Stays empty when the files dir is null or the directory cannot be created. Storage
		// problems never fail context creation.
		String rootStoragePath = "";
		try {
			File fileDir = builder.getContext().getFilesDir();
			if (fileDir != null) {
				File storageDir = new File(fileDir.getAbsolutePath(), "gsdk");
				// The exists check comes first because mkdirs returns false for a directory that
				// already exists.
				if (!storageDir.exists() && !storageDir.mkdirs()) {
					throw new Exception("create root storage path fail");
				}
				rootStoragePath = storageDir.getAbsolutePath();
			}
		} catch (Throwable e) {
			// Fall back to an empty storage path.
		}

		// threadPriority(0) passes 0 when no priority was set on the builder.
		long config = GameSdkContextJni.get().createGameSdkContextConfig(
				builder.verboseLogEnabled(),
				rootStoragePath,
				builder.threadPriority(0));
		String defaultJSON = builder.getGetDomainDefaultJSON();
		// The default domain JSON is pushed only when one was set.
		if (defaultJSON != null) {
			GameSdkContextJni.get().setGetDomainDefaultJSON(config, defaultJSON);
		}
		return config;
	}


	/**
	 * Shuts down the {@link GameSdkContext} and destroys its native adapter.
	 * Blocks until native initialization has completed. Cannot be called from the network
	 * thread, and throws if the context has already been shut down.
	 */
	public void shutdown() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a76e8eecfc658fa87e11ee5fb858a339")
				!= null) {
			return;
		}
		// Checked before waiting, so an already shut-down context or a call from the network
		// thread fails at once instead of blocking.
		synchronized (mLock) {
			checkHaveAdapter();
			if (Thread.currentThread() == mNetworkThread) {
				throw new IllegalThreadStateException("Cannot shutdown from network thread.");
			}
		}
		// Waits with mLock released. The init task needs mLock to call
		// initRequestContextOnInitThread, so holding it here could stall initialization forever.
		mInitCompleted.block();
		synchronized (mLock) {
			// Another shutdown may already have destroyed the adapter.
			if (!haveGameSdkContextAdapter()) {
				return;
			}
			GameSdkContextJni.get().destroy(mGameSdkContextAdapter, GameSdkContext.this);
			// Zero marks the context as shut down. getGameSdkContextAdapter throws from here on.
			mGameSdkContextAdapter = 0;
		}
	}

	/**
	 * Creates a new diagnosis request.
	 *
	 * @param callback The callback object to receive events of this request.
	 * @param executor The {@link Executor} on which all callbacks will be invoked.
	 * @param requestType the request type
	 * @param targets the targets to be diagnosed
	 * @param dispatchFeature the dispatch feature
	 * @param netDetectType the detect-type flags
	 * @param multiNetAction the multi-network action
	 * @param timeoutMs the timeout in milliseconds
	 * @return the newly created {@link GameSdkDiagnosisRequest} object.
	 */
	protected GameSdkDiagnosisRequest createNetDiagnosisRequest(
			GameSdkDiagnosisRequest.Callback callback,
			Executor executor, int requestType, List<String> targets,
			String dispatchFeature, int netDetectType, int multiNetAction, int timeoutMs) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{callback, executor, new Integer(requestType), targets,
				dispatchFeature, new Integer(netDetectType), new Integer(multiNetAction), new Integer(timeoutMs)}, this, changeQuickRedirect, false,
				"0373ab18d28b0ce7a2f3f20d33c8bf0b");
		if (result != null) {
			return (GameSdkDiagnosisRequest) result.result;
		}
		return new GameSdkNetExpRequest(this, callback, executor,
				requestType, targets, dispatchFeature, netDetectType, multiNetAction, timeoutMs);
	}

	/**
	 * Creates a builder for {@link GameSdkDiagnosisRequest}s.
	 *
	 * @param callback The callback object to receive events of this request.
	 * @param executor The {@link Executor} on which all callbacks will be invoked.
	 * @return a builder to configure the request
	 */
	public GameSdkDiagnosisRequest.Builder newNetDiagnosisRequestBuilder(
			GameSdkDiagnosisRequest.Callback callback, Executor executor) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{callback, executor}, this, changeQuickRedirect, false,
				"f875258b206d9addfe7824a43bfd5141");
		if (result != null) {
			return (GameSdkDiagnosisRequest.Builder) result.result;
		}
		return new GameSdkDiagnosisRequestBuilderImpl(callback, executor, this);
	}

	/**
	 * Creates a new {@link GameSdkMpaService} bound to this context.
	 */
	public GameSdkMpaService createTTMpaService() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				"dc1f32686e115f7567d43d1348266097");
		if (result != null) {
			return (GameSdkMpaService) result.result;
		}
		return new GameSdkMpaServiceImpl(this);
	}

	/**
	 * Creates a new {@link GameSdkMnaService} bound to this context.
	 */
	public GameSdkMnaService createTTMnaService() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				"ec3db279a9a057505b1b88b2d5ffb9c2");
		if (result != null) {
			return (GameSdkMnaService) result.result;
		}
		return new GameSdkMnaServiceImpl(this);
	}

	/**
	 * Replaces the provider that onGetAppInfo reads. It is set without mLock, and the reader
	 * copies it to a local first.
	 */
	public void registerAppInfoProvider(GameSdkAppInfoProvider appInfoProvider) {
		mAppInfoProvider = appInfoProvider;
	}

	/**
	 * Returns the native context adapter. Throws if the context has been shut down.
	 */
	public long getGameSdkContextAdapter() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				"f06a5418ef0b8cabbcc46c544b10621e");
		if (result != null) {
			return (Long) result.result;
		}
		// Held so the pointer cannot be read while shutdown is destroying it.
		synchronized (mLock) {
			checkHaveAdapter();
			return mGameSdkContextAdapter;
		}
	}

	// Must be called with mLock held.
	private void checkHaveAdapter() throws IllegalStateException {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6946922bdcbc21e5188416406281bfcc")
				!= null) {
			return;
		}
		if (!haveGameSdkContextAdapter()) {
			throw new IllegalStateException("Engine is shut down.");
		}
	}

	// Must be called with mLock held.
	private boolean haveGameSdkContextAdapter() {
		return mGameSdkContextAdapter != 0;
	}

	public void reportNetDiagnosisUserLog(String content) {
		if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false,
				"ca31f48adc36bca76c6594c54ee4ac0e") != null) {
			return;
		}
		synchronized (mLock) {
			if (!haveGameSdkContextAdapter()) {
				return;
			}
			GameSdkContextJni.get().reportNetDiagnosisUserLog(mGameSdkContextAdapter, this, content);
		}
	}

	private int getLoggingLevel() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				"69a599e8f088357067f6a3a0137aa416");
		if (result != null) {
			return (Integer) result.result;
		}
		// Checked from most to least detailed, so the most detailed loggable level wins.
		int loggingLevel = LOG_NONE;
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
			loggingLevel = LOG_VERBOSE;
		} else if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			loggingLevel = LOG_DEBUG;
		}
		return loggingLevel;
	}

	// Called from native code on the network thread.
	private void initNetworkThread() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "94266c7c5201b85ad1d9a2016f6938af")
				!= null) {
			return;
		}
		// Recorded for the shutdown and isNetworkThread checks. It stays null until native code
		// calls this.
		mNetworkThread = Thread.currentThread();
		// The name includes the thread priority. For example, priority 10 gives "ChromiumNet10".
		Thread.currentThread().setName("ChromiumNet" + Process.getThreadPriority(0));
	}

	// Called from native code once context initialization is done.
	private void onContextInitCompleted() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1681177bd04c6bd611adf1bab9a0767f")
				!= null) {
			return;
		}
		// Releases any shutdown blocked on mInitCompleted. The condition is never closed again, so
		// later waits return immediately.
		mInitCompleted.open();
	}

	// Called from native code.
	private GameSdkAppInfoProvider.AppInfo onGetAppInfo() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				"f5c56a0de3c201d47a2d6a92f7cf4906");
		if (result != null) {
			return (GameSdkAppInfoProvider.AppInfo) result.result;
		}
		// The local copy keeps a concurrent provider swap from nulling it between the check and
		// the call. Returns null when no provider is set.
		GameSdkAppInfoProvider appInfoProvider = mAppInfoProvider;
		return appInfoProvider != null ? appInfoProvider.getAppInfo() : null;
	}

	// Called from native code.
	private void onSendAppMonitorEvent(String eventName, String eventJson) {
		if (PatchProxy.proxy(new Object[]{eventName, eventJson}, this, changeQuickRedirect, false,
				"5b3c95036d5c626d73ae898c05c54393") != null) {
			return;
		}
		// The local copy keeps a concurrent change from nulling it between the check and the call.
		// Events are dropped when no provider is set.
		GameSdkMonitorProvider appMonitorProvider = mAppMonitorProvider;
		if (appMonitorProvider != null) {
			appMonitorProvider.sendAppMonitorEvent(eventName, eventJson);
		}
	}

	/**
	 * Compares identity. It is false for any non-null thread until initNetworkThread has run.
	 */
	public boolean isNetworkThread(Thread thread) {
		return thread == mNetworkThread;
	}

	/**
	 * The long values are native pointers. createGameSdkContextAdapter returns 0 on failure, which
	 * the constructor checks.
	 */
	interface Natives {
		long createGameSdkContextAdapter(long gamesdkContextConfigAdapter);
		long createGameSdkContextConfig(boolean logEnable, String rootStoragePath, int threadPriority);
		void setGetDomainDefaultJSON(long gamesdkContextConfigAdapter, String defaultJSON);
		int setMinLogLevel(int level);
		@NativeClassQualifiedName("GameSdkContextAdapter") void destroy(long gameSdkContextAdapter, GameSdkContext caller);
		@NativeClassQualifiedName("GameSdkContextAdapter") void initRequestContextOnInitThread(long gameSdkContextAdapter, GameSdkContext caller);
		@NativeClassQualifiedName("GameSdkContextAdapter") void reportNetDiagnosisUserLog(long gameSdkContextAdapter, GameSdkContext caller, String content);
	}

}
