/*
 * Stand-in for the native network engine libssgamesdkcronet.so, which can't be had. The engine's
 * work is done in Java by the stand-in GJ.GN; this library only lets the JVM load
 * "ssgamesdkcronet" and binds the old-style natives of GameSdkMnaServiceImpl and
 * GameSdkMpaServiceImpl, each forwarded to the GJ.GN method of the same job.
 */
#include <jni.h>

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, "GJ/GN");
}

#define MNA(name) Java_com_melveren_gsdk_net_impl_GameSdkMnaServiceImpl_##name
#define MPA(name) Java_com_melveren_gsdk_net_impl_GameSdkMpaServiceImpl_##name

JNIEXPORT jlong JNICALL MNA(nativeCreateMnaServiceAdapter)(JNIEnv *env, jobject self, jlong context) {
    jclass c = engine(env);
    return (*env)->CallStaticLongMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "mnaCreate", "(Ljava/lang/Object;J)J"), self, context);
}

JNIEXPORT void JNICALL MNA(nativeStart)(JNIEnv *env, jobject self, jlong adapter, jint strategy, jstring host,
        jobjectArray ips, jlong hashKey, jint duration, jstring envName, jobject callback) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "mnaStart",
        "(Ljava/lang/Object;JILjava/lang/String;[Ljava/lang/String;JILjava/lang/String;Ljava/lang/Object;)V"),
        self, adapter, strategy, host, ips, hashKey, duration, envName, callback);
}

JNIEXPORT void JNICALL MNA(nativeStop)(JNIEnv *env, jobject self, jlong adapter, jobject callback) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "mnaStop",
        "(Ljava/lang/Object;JLjava/lang/Object;)V"), self, adapter, callback);
}

JNIEXPORT jboolean JNICALL MNA(nativeIsEnabled)(JNIEnv *env, jobject self, jlong adapter) {
    jclass c = engine(env);
    return (*env)->CallStaticBooleanMethod(env, c, (*env)->GetStaticMethodID(env, c, "mnaIsEnabled",
        "(Ljava/lang/Object;J)Z"), self, adapter);
}

JNIEXPORT jlong JNICALL MPA(nativeCreateMpaServiceAdapter)(JNIEnv *env, jobject self, jlong context) {
    jclass c = engine(env);
    return (*env)->CallStaticLongMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "mpaCreate", "(Ljava/lang/Object;J)J"), self, context);
}

JNIEXPORT void JNICALL MPA(nativeInit)(JNIEnv *env, jobject self, jlong adapter) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "mpaInit", "(Ljava/lang/Object;J)V"), self, adapter);
}

JNIEXPORT void JNICALL MPA(nativeSetAccAddress)(JNIEnv *env, jobject self, jlong adapter, jobjectArray addresses,
        jstring labels, jboolean isAuto) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "mpaSetAccAddress",
        "(Ljava/lang/Object;J[Ljava/lang/String;Ljava/lang/String;Z)V"), self, adapter, addresses, labels, isAuto);
}

JNIEXPORT void JNICALL MPA(nativeStart)(JNIEnv *env, jobject self, jlong adapter, jstring config) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "mpaStart",
        "(Ljava/lang/Object;JLjava/lang/String;)V"), self, adapter, config);
}

JNIEXPORT void JNICALL MPA(nativeStop)(JNIEnv *env, jobject self, jlong adapter, jstring strategy) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "mpaStop",
        "(Ljava/lang/Object;JLjava/lang/String;)V"), self, adapter, strategy);
}

JNIEXPORT void JNICALL MPA(nativeCommand)(JNIEnv *env, jobject self, jlong adapter, jstring key, jstring value) {
    jclass c = engine(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "mpaCommand",
        "(Ljava/lang/Object;JLjava/lang/String;Ljava/lang/String;)V"), self, adapter, key, value);
}
