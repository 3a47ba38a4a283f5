package com.zenmevio.empireofbases;

/**
 * These are the specific message broadcasts for our top level activities including the first activity
 */

public enum EmpireBroadcast {

   /**
    * Clients switch on these names, so renaming or removing a constant breaks them; only the
    * ordinal changes when entries are reordered.
    */
   RIBBONS_NOT_RETRIEVED,
    RIBBONS_INITIALIZE,
    RIBBONS_BURN,
    RANKS_NOT_RETRIEVED,
    RANKS_INITIALIZE,
    RANKS_BURN,
    ALL_CACHE_CLEARED,
    UPDATE_RETRIEVED,
    LATEST_RETRIEVED,
    PROXIMITY_ADD_SUCCESS,
    PROXIMITY_ADD_ERROR,
    PROXIMITY_REMOVE_SUCCESS,
    PROXIMITY_REMOVE_ERROR,
    CAMO_SUCCESS,
    CAMO_ERROR,
    REGULAR_NEWS_ERROR,
    REGULAR_NEWS_SUCCESS,
    BREAKING_NEWS_ERROR,
    BREAKING_NEWS_SUCCESS,
    APP_UPDATE_ERROR,
    APP_UPDATE_SUCCESS,
    SOCIAL_SUCCESS,
    SOCIAL_ERROR,
    SPECIAL_SUCCESS,
    SPECIAL_ERROR

}
