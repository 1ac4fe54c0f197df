/*
 * Stand-in for the cocos2d-x engine's native library cocos2dcpp: only the natives that the Java side calls.
 * What reaches C is written to android.util.Log under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void logToJava(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

static void logTagData(JNIEnv *env, const char *name, jint tag, jstring data) {
	const char *chars = (*env)->GetStringUTFChars(env, data, NULL);
	char text[4096];
	snprintf(text, sizeof text, "%s %d %s", name, tag, chars);
	(*env)->ReleaseStringUTFChars(env, data, chars);
	logToJava(env, text);
}

JNIEXPORT void JNICALL Java_com_MyCompany_NewGame_JniUtils_JToC(JNIEnv *env, jclass cls, jint tag, jstring data) {
	logTagData(env, "JToC", tag, data);
}

JNIEXPORT void JNICALL Java_com_MyCompany_NewGame_MyNative_method1(JNIEnv *env, jobject self, jint a, jstring str) {
	logTagData(env, "method1", a, str);
}

JNIEXPORT jint JNICALL Java_com_MyCompany_NewGame_MyNative_add1(JNIEnv *env, jobject self, jint a, jint b) {
	return a + b;
}
