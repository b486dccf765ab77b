/*
 * Stand-in for the native library "sign" (libsign.so) that com.sytalor.sign.jni.Jni loads.
 * The real library and its secret are not to be had: this one computes its digests through the
 * app's own Java helpers in com.sytalor.sign.jni.JniCallBack, as the native layer calls back into
 * them. Built with gcc by android-build.sh onto java.library.path.
 */
#include <jni.h>

static jstring call_back(JNIEnv *env, const char *name, const char *sig, jobject arg) {
    jclass cls = (*env)->FindClass(env, "com/sytalor/sign/jni/JniCallBack");
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, arg);
}

JNIEXPORT jstring JNICALL
Java_com_sytalor_sign_jni_Jni_GetPackageName(JNIEnv *env, jclass clazz, jobject ctx) {
    return call_back(env, "GetPackageName", "(Landroid/content/Context;)Ljava/lang/String;", ctx);
}

JNIEXPORT jstring JNICALL
Java_com_sytalor_sign_jni_Jni_getInfoMD5(JNIEnv *env, jclass clazz, jstring str) {
    return call_back(env, "GetMD5", "(Ljava/lang/String;)Ljava/lang/String;", str);
}

JNIEXPORT jstring JNICALL
Java_com_sytalor_sign_jni_Jni_getCustomInfoMD5(JNIEnv *env, jclass clazz, jobject ctx, jstring str) {
    return call_back(env, "md5", "(Ljava/lang/String;)Ljava/lang/String;", str);
}
