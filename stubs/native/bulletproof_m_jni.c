/*
 * Stand-in for the native library bulletproof_m_jni, the JNI side of
 * com.alipay.mychain.zoro.crypto.rangeproof.NativeRangeProof. Every native the project calls
 * hands its arguments on to the static method of the same name in RangeProofStandIn (stubs/),
 * which does the work with bouncycastle; see that file (its range proof is not zero-knowledge).
 * Built by the Maven build (gcc, generate-test-resources) into
 * target/test-classes/META-INF/native/libbulletproof_m_jni.so.
 */
#include <jni.h>
#include <stdarg.h>

#define PREFIX(name) Java_com_alipay_mychain_zoro_crypto_rangeproof_NativeRangeProof_##name
static const char *STAND_IN = "com/alipay/mychain/zoro/crypto/rangeproof/RangeProofStandIn";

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

JNIEXPORT jint JNICALL PREFIX(nativeBlindFactorGenerate)(JNIEnv *env, jclass k, jbyteArray out)
{
    return forward(env, "nativeBlindFactorGenerate", "([B)I", out);
}

JNIEXPORT jint JNICALL PREFIX(nativeBlindFactorsSum)(JNIEnv *env, jclass k, jbyteArray out,
        jobjectArray pos, jint nPos, jobjectArray neg, jint nNeg)
{
    return forward(env, "nativeBlindFactorsSum", "([B[[BI[[BI)I", out, pos, nPos, neg, nNeg);
}

JNIEXPORT jint JNICALL PREFIX(nativePedersenCommitGenerate)(JNIEnv *env, jclass k, jbyteArray out,
        jbyteArray blind, jlong v)
{
    return forward(env, "nativePedersenCommitGenerate", "([B[BJ)I", out, blind, v);
}

JNIEXPORT jint JNICALL PREFIX(nativePedersenCommitVerify)(JNIEnv *env, jclass k, jbyteArray c,
        jbyteArray blind, jlong v)
{
    return forward(env, "nativePedersenCommitVerify", "([B[BJ)I", c, blind, v);
}

JNIEXPORT jint JNICALL PREFIX(nativePedersenCommitsSumIsZero)(JNIEnv *env, jclass k,
        jobjectArray pos, jint nPos, jobjectArray neg, jint nNeg)
{
    return forward(env, "nativePedersenCommitsSumIsZero", "([[BI[[BI)I", pos, nPos, neg, nNeg);
}

JNIEXPORT jint JNICALL PREFIX(nativePedersenCommitsSum)(JNIEnv *env, jclass k, jbyteArray out,
        jobjectArray pos, jint nPos, jobjectArray neg, jint nNeg)
{
    return forward(env, "nativePedersenCommitsSum", "([B[[BI[[BI)I", out, pos, nPos, neg, nNeg);
}

JNIEXPORT jint JNICALL PREFIX(nativeBulletProofGenerate)(JNIEnv *env, jclass k, jbyteArray proof,
        jbyteArray blind, jlong v)
{
    return forward(env, "nativeBulletProofGenerate", "([B[BJ)I", proof, blind, v);
}

JNIEXPORT jint JNICALL PREFIX(nativeBulletProofVerify)(JNIEnv *env, jclass k, jbyteArray proof,
        jbyteArray c)
{
    return forward(env, "nativeBulletProofVerify", "([B[B)I", proof, c);
}

JNIEXPORT jint JNICALL PREFIX(nativeBulletProofBatchGenerate)(JNIEnv *env, jclass k, jbyteArray proof,
        jobjectArray blinds, jlongArray values, jint n)
{
    return forward(env, "nativeBulletProofBatchGenerate", "([B[[B[JI)I", proof, blinds, values, n);
}

JNIEXPORT jint JNICALL PREFIX(nativeBulletProofBatchVerify)(JNIEnv *env, jclass k, jbyteArray proof,
        jobjectArray commits, jint n)
{
    return forward(env, "nativeBulletProofBatchVerify", "([B[[BI)I", proof, commits, n);
}

JNIEXPORT jint JNICALL PREFIX(nativeGetProofLength)(JNIEnv *env, jclass k, jint n)
{
    return forward(env, "nativeGetProofLength", "(I)I", n);
}
