/* The native library "keys": every getter returns the Base64 text of a service address or value,
 * which the Java side decodes. STANDIN_URL is a build setting that points at the stand-in server. */
#ifndef KEYS_H
#define KEYS_H
#include <jni.h>

#ifndef STANDIN_URL
#define STANDIN_URL "http://127.0.0.1:8765"
#endif

/* Returns the Base64 text of value as a new Java string. */
jstring keys_base64(JNIEnv *env, const char *value);

/* Defines the getter `name` of the class `cls` (JNI-mangled names), returning value as Base64. */
#define GETTER(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_##cls##_##name(JNIEnv *env, jobject self) { \
        return keys_base64(env, value); \
    }

#endif
