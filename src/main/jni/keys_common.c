/* Base64 encoding of the values that the keys getters hand to the Java side. */
#include <stdlib.h>
#include <string.h>
#include "keys.h"

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

jstring keys_base64(JNIEnv *env, const char *value) {
    size_t len = strlen(value), out = 0;
    char *text = malloc(4 * ((len + 2) / 3) + 1);
    for (size_t i = 0; i < len; i += 3) {
        unsigned long block = (unsigned char) value[i] << 16;
        if (i + 1 < len) block |= (unsigned char) value[i + 1] << 8;
        if (i + 2 < len) block |= (unsigned char) value[i + 2];
        text[out++] = ALPHABET[(block >> 18) & 63];
        text[out++] = ALPHABET[(block >> 12) & 63];
        text[out++] = i + 1 < len ? ALPHABET[(block >> 6) & 63] : '=';
        text[out++] = i + 2 < len ? ALPHABET[block & 63] : '=';
    }
    text[out] = 0;
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}
