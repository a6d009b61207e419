/*
 * Stand-in for the native library "nativebridge-lib" that, in the game, hands the bridge's
 * results into Unity's scripts. Here it belongs to the Unity stand-in: both strings of
 * invokeUnity and handleUnity go on to com.unity3d.player.UnityPlayer.UnitySendMessage.
 */
#include <jni.h>

static void send(JNIEnv *env, const char *gameObject, jstring method, jstring message) {
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    if (player == NULL) return;
    jmethodID sendMessage = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (sendMessage == NULL) return;
    (*env)->CallStaticVoidMethod(env, player, sendMessage,
            (*env)->NewStringUTF(env, gameObject), method, message);
}

JNIEXPORT void JNICALL Java_com_l30_nativebridge_NativeBridgeImpl_initNative(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_l30_nativebridge_NativeBridgeImpl_invokeUnity(JNIEnv *env, jobject self,
        jstring callbackId, jstring result) {
    send(env, "NativeBridge", callbackId, result);
}

JNIEXPORT void JNICALL Java_com_l30_nativebridge_NativeBridgeImpl_handleUnity(JNIEnv *env, jobject self,
        jstring eventName, jstring result) {
    send(env, "NativeBridgeEvent", eventName, result);
}
