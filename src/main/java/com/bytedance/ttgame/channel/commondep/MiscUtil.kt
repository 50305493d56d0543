/*
 * Holds shared helpers for the channel code. It loads config.json from the app's assets into
 * configJsonMap, which getAppId and getMainActivity read, so initConfigJson must run first. The
 * game SDK is reached only through reflection, either on the RocketCn singleton or through a
 * ModuleManager service lookup, and most of these helpers catch failures and return "", false or
 * null. The device id is cached in did after the first non-empty result. It also offers a toast
 * shown on a worker thread and a Retrofit factory that reuses HttpUtil's host constants and
 * sandbox switch.
 */
package com.bytedance.ttgame.channel.commondep

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Proxy
import java.util.concurrent.Executors

private var TAG = "gsdk_common_dep"

/**
 * Stays null until initConfigJson succeeds; Gson parses nested JSON objects into maps and JSON
 * numbers into Double.
 */
var configJsonMap: Map<String, Any>? = null

fun initConfigJson(app: Application) {
    try {
        // A missing asset or bad JSON is only printed, leaving configJsonMap as it was.
        val fis = app.assets.open("config.json")
        configJsonMap = Gson().fromJson(BufferedReader(InputStreamReader(fis)), Map::class.java) as Map<String, Any>
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun getAppId(): String? {
    // No null handling: if configJsonMap or its "app" entry is null, the !! throws
    // NullPointerException.
    val appMap = configJsonMap!!["app"] as Map<*, *>?
    return appMap!!["app_id"] as String?
}

fun getMainActivity(): String? {
    val appMap = configJsonMap!!["app"] as Map<*, *>?
    return appMap!!["main_activity"] as String?
}

/**
 * An empty value means not yet fetched or the last fetch failed, so a failure is retried on the
 * next call.
 */
private var did = ""
/**
 * 获取用户did
 */
fun getDeviceId(context: Context): String {
    if (did.isNotEmpty()) {
        return did
    }
    try {
        val rocketClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn")
        val getInstanceMethod = rocketClass.getDeclaredMethod("getInstance")
        val getDeviceId = rocketClass.getDeclaredMethod("getDeviceID", Context::class.java)
        // A null or non-String result becomes "", which is not cached by the check above.
        did = getDeviceId.invoke(getInstanceMethod.invoke(null), context.applicationContext) as? String ?: ""
    } catch (e: Exception) {
    }
    Log.d(TAG, "get device id: $did")
    return did
}

/**
 * Unlike getDeviceId, this looks up the value again on every call.
 */
fun getSdkOpenId(context: Context): String {
    var sdkOpenId = ""
    try {
        val rocketClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn")
        val getInstanceMethod = rocketClass.getDeclaredMethod("getInstance")
        val getSdkOpenId = rocketClass.getDeclaredMethod("getSdkOpenId", Context::class.java)
        sdkOpenId = getSdkOpenId.invoke(getInstanceMethod.invoke(null), context.applicationContext) as? String ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
    }
    Log.d(TAG, "get sdk open id: $sdkOpenId")
    return sdkOpenId
}

fun getAccessToken(context: Context): String {
    try {
        val tokenServiceClass = Class.forName("com.bytedance.ttgame.main.internal.IGameSdkConfigService")
        val tokenService = moduleManagerGetService(tokenServiceClass)
        var method = tokenServiceClass.getDeclaredMethod("getAccessToken")
        // A null result fails the String cast, which the catch turns into "".
        val accessToken = method.invoke(tokenService) as String
        Log.d(TAG, "get access token")
        return accessToken
    } catch (e: Exception) {
        Log.e(TAG, "Fail to get access token")
        e.printStackTrace()
    }
    return ""
}

/**
 * ModuleManager获取某个service响应的对象
 *
 * @param classParam service对应的class
 * @return service实现类声明的对象
 */
private fun moduleManagerGetService(classParam: Class<*>): Any? {
    try {
        val moduleManagerCls = getModuleManagerClass()
        // Reads the static INSTANCE field of the singleton; if neither class was found, the !!
        // throws and the catch returns null.
        val instance = moduleManagerCls!!.getDeclaredField("INSTANCE").get(moduleManagerCls)
        val getServiceMethod = moduleManagerCls.getDeclaredMethod("getService", Class::class.java)
        return getServiceMethod.invoke(instance, classParam)
    } catch (e: Exception) {
        Log.e(TAG, "Fail to get an object")
        e.printStackTrace()
        return null
    }
}

private fun getModuleManagerClass(): Class<*>? {
    var moduleManagerCls: Class<*>? = null
    try {
        // The two class names are tried in order, and the second only if the first is absent.
        moduleManagerCls = Class.forName("com.bytedance.ttgame.library.module_manager.ModuleManager")
    } catch (e: Exception) {
        Log.w(TAG, "Fail to find module manager class by way 1")
    }
    if (null == moduleManagerCls) {
        try {
            moduleManagerCls = Class.forName("com.bytedance.ttgame.framework.module.spi.ModuleManager")
        } catch (e: Exception) {
            Log.w(TAG, "Fail to find module manager class by way 2")
        }
    }
    return moduleManagerCls
}

fun isHgame(context: Context): Boolean {
    val packageName = context.packageName
    return packageName.startsWith("com.hermes.h1game")
}

/**
 * 反射获取 gsdk的 IsVerifyV2接口，获得游戏实名认证状态
 */
fun invokeGsdkIsVerifyV2(activity: Activity) {
    try {
        val rocketCnClazz = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn")
        val rocketCn = rocketCnClazz.getDeclaredMethod("getInstance").invoke(null)

        val realVerifyListenerClazz = Class.forName("com.bytedance.ttgame.rocketapi.account.IRealVerifyListener")
        // Calls made on the proxy listener are routed to RealVerifyListenerHandler; catching
        // Throwable means a missing class or method is only logged.
        rocketCnClazz.getDeclaredMethod("isVerifyV2", Activity::class.java, realVerifyListenerClazz)
                .invoke(rocketCn, activity,
                        Proxy.newProxyInstance(realVerifyListenerClazz.classLoader,
                                arrayOf(realVerifyListenerClazz),
                                RealVerifyListenerHandler()))
        Log.d("gsdk_common_dep", "succ to invoke gsdk IsVerifyV2")
    } catch (e: Throwable) {
        Log.d("gsdk_common_dep", "fail to invoke gsdk IsVerifyV2")
    }
}

fun toastAfterDeath(app: Application, msg: String) {
    // The toast gets its own thread with a prepared Looper, so it can show without the main
    // thread.
    Executors.newSingleThreadExecutor().execute {
        try {
            Looper.prepare()
            Toast.makeText(app, msg, Toast.LENGTH_LONG).show()
            Looper.loop()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    try {
        // Blocks the caller for 3000 ms after handing off the toast, giving it time to appear
        // before the caller goes on.
        Thread.sleep(3000)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * 是否开启了沙箱模式
 */
fun isSandboxEnable(context: Context): Boolean {
    var isEnable = false
    try {
        val rocketClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn")
        val getInstanceMethod = rocketClass.getDeclaredMethod("getInstance")
        val isSandboxEnable = rocketClass.getDeclaredMethod("isSandboxEnable", Context::class.java)
        // Any reflection failure leaves isEnable false, which makes callers use the production
        // HOST.
        isEnable = isSandboxEnable.invoke(getInstanceMethod.invoke(null), context.applicationContext) as Boolean
    } catch (e: Exception) {
        e.printStackTrace()
    }
    Log.d(TAG, "is Sandbox Enable: $isEnable")
    return isEnable
}

fun getRetrofit(context: Context): IRetrofit? {
    // Yields null when the service cannot be resolved; the host is passed raw, without the
    // gameApiHost step HttpUtil applies.
    val service = moduleManagerGetService(IRetrofitService::class.java) as IRetrofitService?
    val isSandbox = isSandboxEnable(context)
    val url = if (isSandbox) HOST_SANDBOX else HOST
    return service?.createNewRetrofit(url)
}
