/* Stand-in for the C++ engine (libmain.so) that is not in this repository.
 * It implements every native method that the Java side declares; each prints one line,
 * "engine: <method> <arguments>" (a byte[] as its length), flushes, and returns 0 or null. */
#include <jni.h>
#include <stdio.h>

#define FN(cls, name) JNICALL Java_jp_co_syvorix_lib_##cls##_##name
#define APP(cls, name) JNICALL Java_jp_obririx_mgsvgzapp_##cls##_##name

static void say(const char *line)
{
	printf("engine: %s\n", line);
	fflush(stdout);
}

static void say_int(const char *name, long long value)
{
	printf("engine: %s %lld\n", name, value);
	fflush(stdout);
}



/* CommonActivity */
JNIEXPORT void FN(CommonActivity, NativeOnStart)(JNIEnv *env, jclass c) { say("NativeOnStart"); }
JNIEXPORT void FN(CommonActivity, NativeOnRestart)(JNIEnv *env, jclass c) { say("NativeOnRestart"); }
JNIEXPORT void FN(CommonActivity, NativeOnResume)(JNIEnv *env, jclass c) { say("NativeOnResume"); }
JNIEXPORT void FN(CommonActivity, NativeOnPause)(JNIEnv *env, jclass c) { say("NativeOnPause"); }
JNIEXPORT void FN(CommonActivity, NativeOnStop)(JNIEnv *env, jclass c) { say("NativeOnStop"); }
JNIEXPORT void FN(CommonActivity, NativeOnLowMemory)(JNIEnv *env, jclass c) { say("NativeOnLowMemory"); }
JNIEXPORT void FN(CommonActivity, NativeOnGainedFocus)(JNIEnv *env, jclass c) { say("NativeOnGainedFocus"); }
JNIEXPORT void FN(CommonActivity, NativeOnLostFocus)(JNIEnv *env, jclass c) { say("NativeOnLostFocus"); }
JNIEXPORT void FN(CommonActivity, NativeOnSaveState)(JNIEnv *env, jclass c) { say("NativeOnSaveState"); }
JNIEXPORT void FN(CommonActivity, NativeOnSensorAcceler)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
	printf("engine: NativeOnSensorAcceler %g %g %g\n", x, y, z);
	fflush(stdout);
}

/* MainGLSurfaceView */
JNIEXPORT void FN(MainGLSurfaceView, NativeOnTouch)(JNIEnv *env, jclass c, jint id, jint action, jfloat x, jfloat y)
{
	printf("engine: NativeOnTouch %d %d %g %g\n", id, action, x, y);
	fflush(stdout);
}

/* MainRenderer */
JNIEXPORT void FN(MainRenderer, NativeInit)(JNIEnv *env, jclass c, jint width, jint height)
{
	printf("engine: NativeInit %d %d\n", width, height);
	fflush(stdout);
}
JNIEXPORT void FN(MainRenderer, NativeFrame)(JNIEnv *env, jclass c, jfloat duration)
{
	printf("engine: NativeFrame %g\n", duration);
	fflush(stdout);
}
JNIEXPORT void FN(MainRenderer, NativeRender)(JNIEnv *env, jclass c) { say("NativeRender"); }
JNIEXPORT void FN(MainRenderer, NativeDestroy)(JNIEnv *env, jclass c) { say("NativeDestroy"); }

/* NativeInterface */
JNIEXPORT void FN(NativeInterface, NativeInterfaceCreate)(JNIEnv *env, jobject o, jobject assets)
{
	printf("engine: NativeInterfaceCreate %s\n", assets ? "assets" : "null");
	fflush(stdout);
}
JNIEXPORT void FN(NativeInterface, NativeInterfaceDestroy)(JNIEnv *env, jobject o) { say("NativeInterfaceDestroy"); }
JNIEXPORT void FN(NativeInterface, DialogCallback)(JNIEnv *env, jobject o, jint is_yes) { say_int("DialogCallback", is_yes); }
JNIEXPORT void FN(NativeInterface, HttpCallback)(JNIEnv *env, jobject o, jstring result, jint code, jstring last_modified, jint id)
{
	const char *text = result ? (*env)->GetStringUTFChars(env, result, NULL) : NULL;
	const char *date = last_modified ? (*env)->GetStringUTFChars(env, last_modified, NULL) : NULL;
	printf("engine: HttpCallback %s %d %s %d\n", text ? text : "null", code, date ? date : "null", id);
	fflush(stdout);
	if (text) (*env)->ReleaseStringUTFChars(env, result, text);
	if (date) (*env)->ReleaseStringUTFChars(env, last_modified, date);
}
JNIEXPORT void FN(NativeInterface, HttpBinaryCallback)(JNIEnv *env, jobject o, jbyteArray data, jint code, jstring last_modified, jint id)
{
	const char *date = last_modified ? (*env)->GetStringUTFChars(env, last_modified, NULL) : NULL;
	printf("engine: HttpBinaryCallback %d %d %s %d\n", data ? (*env)->GetArrayLength(env, data) : 0, code, date ? date : "null", id);
	fflush(stdout);
	if (date) (*env)->ReleaseStringUTFChars(env, last_modified, date);
}
JNIEXPORT void FN(NativeInterface, HttpOnProgressRead)(JNIEnv *env, jclass c, jlong size, jint id)
{
	printf("engine: HttpOnProgressRead %lld %d\n", (long long)size, id);
	fflush(stdout);
}
JNIEXPORT void FN(NativeInterface, HttpOnStartReading)(JNIEnv *env, jclass c, jlong max_size, jint id)
{
	printf("engine: HttpOnStartReading %lld %d\n", (long long)max_size, id);
	fflush(stdout);
}
JNIEXPORT void FN(NativeInterface, TextInputCallback)(JNIEnv *env, jobject o, jbyteArray text, jint len)
{
	printf("engine: TextInputCallback %d %d\n", text ? (*env)->GetArrayLength(env, text) : 0, len);
	fflush(stdout);
}
JNIEXPORT void FN(NativeInterface, WebViewCallback)(JNIEnv *env, jclass c, jint state, jstring url)
{
	const char *chars = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
	printf("engine: WebViewCallback %d %s\n", state, chars ? chars : "null");
	fflush(stdout);
	if (chars) (*env)->ReleaseStringUTFChars(env, url, chars);
}

/* PS3Net, PS4Net, XOneNet */
JNIEXPORT void APP(PS3Net, NativePS3NetCreate)(JNIEnv *env, jobject o) { say("NativePS3NetCreate"); }
JNIEXPORT void APP(PS4Net, NativePS4NetCreate)(JNIEnv *env, jobject o) { say("NativePS4NetCreate"); }
JNIEXPORT void APP(PS4Net, NativePS4NetConnectOut)(JNIEnv *env, jobject o) { say("NativePS4NetConnectOut"); }
JNIEXPORT void APP(XOneNet, NativeXOneNetCreate)(JNIEnv *env, jobject o) { say("NativeXOneNetCreate"); }
JNIEXPORT void APP(XOneNet, NativeXOneNetConnectOut)(JNIEnv *env, jobject o) { say("NativeXOneNetConnectOut"); }
