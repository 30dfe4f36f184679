/*
 * Stand-in for the native library mycrypto_jni, the JNI side of
 * com.alipay.mychain.eInvoice.mycrypto.LoadNativeMyCrypto. Every native hands its arguments on
 * to the static method of the same name in MyCryptoStandIn (stubs/), which does the work with
 * bouncycastle (SM3, SM3 KDF, SM4-CBC with a MAC, random bytes).
 * Built by the Maven build (gcc, generate-test-resources) into
 * target/test-classes/META-INF/native/libmycrypto_jni.so.
 */
#include <jni.h>
#include <stdarg.h>

#define PREFIX(name) Java_com_alipay_mychain_eInvoice_mycrypto_LoadNativeMyCrypto_##name
static const char *STAND_IN = "com/alipay/mychain/eInvoice/mycrypto/MyCryptoStandIn";

static jint forward(JNIEnv *env, const char *name, const char *sig, ...)
{
    va_list args;
    jint rtc;
    jclass cls = (*env)->FindClass(env, STAND_IN);
    if (cls == NULL) {
        return -1;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) {
        return -1;
    }
    va_start(args, sig);
    rtc = (*env)->CallStaticIntMethodV(env, cls, m, args);
    va_end(args);
    return rtc;
}

JNIEXPORT jint JNICALL PREFIX(isRDRANDSupported)(JNIEnv *env, jclass k)
{
    return forward(env, "isRDRANDSupported", "()I");
}

JNIEXPORT jint JNICALL PREFIX(nextBytesNative)(JNIEnv *env, jclass k, jbyteArray bytes, jint len)
{
    return forward(env, "nextBytesNative", "([BI)I", bytes, len);
}

JNIEXPORT jint JNICALL PREFIX(sm3HashNative)(JNIEnv *env, jclass k, jbyteArray out, jbyteArray in,
        jint inLen)
{
    return forward(env, "sm3HashNative", "([B[BI)I", out, in, inLen);
}

JNIEXPORT jint JNICALL PREFIX(sm3KDFNative)(JNIEnv *env, jclass k, jbyteArray out, jint outLen,
        jbyteArray in, jint inLen)
{
    return forward(env, "sm3KDFNative", "([BI[BI)I", out, outLen, in, inLen);
}

JNIEXPORT jint JNICALL PREFIX(sm4CbcEncryptWithMacNative)(JNIEnv *env, jclass k, jbyteArray encKey,
        jbyteArray macKey, jbyteArray iv, jbyteArray pt, jint ptLen, jbyteArray ct, jintArray ctLen)
{
    return forward(env, "sm4CbcEncryptWithMacNative", "([B[B[B[BI[B[I)I",
            encKey, macKey, iv, pt, ptLen, ct, ctLen);
}

JNIEXPORT jint JNICALL PREFIX(sm4CbcDecryptWithMacNative)(JNIEnv *env, jclass k, jbyteArray encKey,
        jbyteArray macKey, jbyteArray iv, jbyteArray ct, jint ctLen, jbyteArray pt, jintArray ptLen)
{
    return forward(env, "sm4CbcDecryptWithMacNative", "([B[B[B[BI[B[I)I",
            encKey, macKey, iv, ct, ctLen, pt, ptLen);
}
