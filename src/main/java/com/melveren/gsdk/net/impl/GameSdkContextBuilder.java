package com.melveren.gsdk.net.impl;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Builder for the gsdk {@link GameSdkContext}.
 */
public class GameSdkContextBuilder {
	private static final String TAG = "GameSdkContextBuilder";
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Keeps the application context rather than the caller's context, so neither the builder nor
	 * the context holds on to a shorter-lived one such as an Activity.
	 */
	private final Context mApplicationContext;
	private LibraryLoader mLibraryLoader;
	private boolean mVerboseLogEnabled;
	/**
	 * 20 lies outside the accepted -20..19 range, so it can only mean "not set".
	 */
	private static final int INVALID_THREAD_PRIORITY = 20;
	private int mThreadPriority = INVALID_THREAD_PRIORITY;
	private String mCronetSoPath;
	private GameSdkAppInfoProvider mAppInfoProvider;
	private GameSdkMonitorProvider mAppMonitorProvider;
	private String mGetDomainDefaultJSON;

	public GameSdkContextBuilder(Context context) {
		mApplicationContext = context.getApplicationContext();
	}

	Context getContext() {
		return mApplicationContext;
	}

	// Turns on logging.
	public GameSdkContextBuilder enableVerboseLog() {
		mVerboseLogEnabled = true;
		return this;
	}

	// Returns if verbose logging was enabled.
	boolean verboseLogEnabled() {
		return mVerboseLogEnabled;
	}

	public GameSdkContextBuilder setAppInfoProvider(GameSdkAppInfoProvider appInfoProvider) {
		mAppInfoProvider = appInfoProvider;
		return this;
	}

	GameSdkAppInfoProvider getAppInfoProvider() {
		return mAppInfoProvider;
	}

	public GameSdkContextBuilder setAppMonitorProvider(GameSdkMonitorProvider appMonitorProvider) {
		mAppMonitorProvider = appMonitorProvider;
		return this;
	}

	GameSdkMonitorProvider getAppMonitorProvider() {
		return mAppMonitorProvider;
	}

	public GameSdkContextBuilder setGetDomainDefaultJSON(String json) {
		mGetDomainDefaultJSON = json;
		return this;
	}

	public String getGetDomainDefaultJSON() {
		return mGetDomainDefaultJSON;
	}

	/**
	 * Sets priority of the thread which will be created to host context specific objects.
	 * Values outside the range -20 to 19 are rejected.
	 * @param priority the thread priority
	 */
	public GameSdkContextBuilder setThreadPriority(int priority) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(priority)}, this,
				changeQuickRedirect, false, "6309212ad0da0ba5b31ae45c77f2ab88");
		if (result != null) {
			return (GameSdkContextBuilder) result.result;
		}
		// The accepted range matches Android thread priorities: -20 is the highest and 19 the
		// lowest.
		if (priority > 19
				|| priority < -20) {
			throw new IllegalArgumentException("Thread priority invalid");
		}
		mThreadPriority = priority;
		return this;
	}

	int threadPriority(int defaultPriority) {
		// For example, an unset priority with a default of 0 gives 0, and after
		// setThreadPriority(-8) it gives -8.
		return mThreadPriority == INVALID_THREAD_PRIORITY ? defaultPriority : mThreadPriority;
	}

	public GameSdkContextBuilder setCronetSoPath(String cronetSoPath) {
		mCronetSoPath = cronetSoPath;
		return this;
	}

	public String getCronetSoPath() {
		return mCronetSoPath;
	}

	public GameSdkContextBuilder setLibraryLoader(LibraryLoader loader) {
		mLibraryLoader = loader;
		return this;
	}

	LibraryLoader libraryLoader() {
		return mLibraryLoader;
	}

	/**
	 * Each call creates a new context with its own native adapter, so the builder can be reused.
	 */
	public GameSdkContext build() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				"b1386a57269eca87337e470682698ca4");
		if (result != null) {
			return (GameSdkContext) result.result;
		}
		return new GameSdkContext(this);
	}

	/**
	 * Overriding this class allows the app to supply its own way of loading the native library.
	 */
	public abstract static class LibraryLoader {
		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * Loads the native library for the given {@code libName}.
		 * @param libName name of the library that needs to be loaded
		 */
		public abstract void loadLibrary(String libName);
	}
}
