/* Getters of the load management screens (BackGroundTask, Ref_LoadSheddingInfo, Ref_searchBy_Act):
 * the addresses of the stand-in server's load services (standin.StandInServer), as Base64.
 * The app appends the query values to each address. */
#include "keys.h"

#define LIVE STANDIN_URL "/load/live?feeder_code[]="
#define INTERVALS STANDIN_URL "/load/intervals?disco_code="
#define PLANNED STANDIN_URL "/load/planned?feeder_code="
#define SEARCH STANDIN_URL "/load/feeders/search"

GETTER(BackGroundTask, getCONSUMER_1INFO_1API_1LINK, STANDIN_URL "/load/consumer?ref_no=")
GETTER(BackGroundTask, getFeedersIntervals, INTERVALS)
GETTER(BackGroundTask, getGALAXY_1API_1LINK, LIVE)
GETTER(BackGroundTask, getPlannedSchedule, PLANNED)

GETTER(Ref_1LoadSheddingInfo, getFeederSearch, SEARCH)

GETTER(Ref_1searchBy_1Act, getGAXLAXY_1LOADSHEDDING_1DATA, LIVE)
GETTER(Ref_1searchBy_1Act, getFeedersIntervals, INTERVALS)
GETTER(Ref_1searchBy_1Act, getPlannedSchedule, PLANNED)
GETTER(Ref_1searchBy_1Act, getSearchFeeders, SEARCH)
