/*
 * Stand-in for the native library "sign" (libsign.so) that com.sytalor.sign.jni.Jni loads.
 * The real library and its secret are not to be had: this one holds the one method the app calls,
 * getCustomInfoMD5, and computes it through the app's own Java helper JniCallBack.md5, as the
 * native layer calls back into it. Built with gcc by android-build.sh onto java.library.path.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_sytalor_sign_jni_Jni_getCustomInfoMD5(JNIEnv *env, jclass clazz, jobject ctx, jstring str) {
    jclass cls = (*env)->FindClass(env, "com/sytalor/sign/jni/JniCallBack");
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "md5", "(Ljava/lang/String;)Ljava/lang/String;");
    if (m == NULL) return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, str);
}
