/*
 * Sixteen news source identifiers with no fields or behaviour; their ordinals follow declaration
 * order.
 */
package com.zenmevio.empireofbases.news;

public enum NewsCategory {
    MILITARY_MOBILE,
    MILITARY_DOT_COM,
    STARS_AND_STRIPES,
    DOD_NEWS,
    MILITARY_TIMES,
    AIR_FORCE_TIMES,
    ARMY_TIMES,
    NAVY_TIMES,
    MARINE_CORPS_TIMES,
    OFFICIAL_DOD,
    OFFICIAL_USAF,
    OFFICIAL_USARMY,
    OFFICIAL_USCG,
    OFFICIAL_USMC,
    OFFICIAL_USNAVY,
    OFFICIAL_USNATO
}
