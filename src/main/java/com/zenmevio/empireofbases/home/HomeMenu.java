/*
 * Menu states that HomeLinkGL.mSetMenu accepts; the enum carries no fields or behaviour.
 */
package com.zenmevio.empireofbases.home;

public enum HomeMenu {
    RANKS,
    RIBBONS,
    DEPLOY,
    MAIN,
    LOADING
}
