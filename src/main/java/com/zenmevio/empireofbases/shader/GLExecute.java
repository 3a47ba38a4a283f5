/*
 * Names the drawing states, grouped by screen together with the transitions between them. The
 * trailing comments record ordinal values, which shift if entries are inserted or reordered.
 */
package com.zenmevio.empireofbases.shader;

public enum GLExecute {
    SPLASH,          //0
    SPLASH_END,
    HOME_RESUME,     //2
    HOME,

    HOME_SELECTION,  //4
    HOME_TO_CAMO,
    HOME_TO_RIBBON,
    RIBBON,

    RIBBON_BURN,     //8
    RIBBON_DISSOLVE,
    RIBBON_TO_HOME,

    HOME_TO_RANK,    //11
    RANK,
    RANK_BURN,
    RANK_DISSOLVE,
    RANK_TO_HOME,

    HOME_TO_DEPLOY,     //16
    DEPLOY_NOT_SET,
    DEPLOY_SET,
    DEPLOY_TO_MAIN,
    DEPLOY_MAIN,
    DEPLOY_TO_CLEAR,
    DEPLOY_CLEAR,
    DEPLOY_TO_HOME,     //23

    RIBBON_RESUME,      //24
    RANK_RESUME,        //25
    DEPLOY_RESUME;      //26
}
