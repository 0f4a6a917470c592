/* Getters of the load management screens (BackGroundTask, Ref_LoadSheddingInfo, Ref_searchBy_Act):
 * the addresses of the stand-in server's load services (standin.StandInServer), as Base64.
 * The app appends the query values to each address. */
#include "keys.h"

#define LIVE STANDIN_URL "/load/live?feeder_code[]="
#define INTERVALS STANDIN_URL "/load/intervals?disco_code="
#define PLANNED STANDIN_URL "/load/planned?feeder_code="
#define SEARCH STANDIN_URL "/load/feeders/search"

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_BackGroundTask_getCONSUMER_1INFO_1API_1LINK(JNIEnv *env, jobject self) {
    return keys_base64(env, STANDIN_URL "/load/consumer?ref_no=");
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_BackGroundTask_getFeedersIntervals(JNIEnv *env, jobject self) {
    return keys_base64(env, INTERVALS);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_BackGroundTask_getGALAXY_1API_1LINK(JNIEnv *env, jobject self) {
    return keys_base64(env, LIVE);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_BackGroundTask_getPlannedSchedule(JNIEnv *env, jobject self) {
    return keys_base64(env, PLANNED);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_Ref_1LoadSheddingInfo_getFeederSearch(JNIEnv *env, jobject self) {
    return keys_base64(env, SEARCH);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_Ref_1searchBy_1Act_getGAXLAXY_1LOADSHEDDING_1DATA(JNIEnv *env, jobject self) {
    return keys_base64(env, LIVE);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_Ref_1searchBy_1Act_getFeedersIntervals(JNIEnv *env, jobject self) {
    return keys_base64(env, INTERVALS);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_Ref_1searchBy_1Act_getPlannedSchedule(JNIEnv *env, jobject self) {
    return keys_base64(env, PLANNED);
}

JNIEXPORT jstring JNICALL Java_pitc_com_smartptw_onewindowapp_Ref_1searchBy_1Act_getSearchFeeders(JNIEnv *env, jobject self) {
    return keys_base64(env, SEARCH);
}
