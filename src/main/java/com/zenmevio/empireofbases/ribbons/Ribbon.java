package com.zenmevio.empireofbases.ribbons;

/**
 * Different types of category for Military Ribbon Information.
 */
public enum Ribbon {

    /**
     * The constant names are sent as the query value for "OrderTitle", so renaming one changes
     * which rows load.
     */
    PERSONAL, UNIT, SERVICE, CAMPAIGN, TRAINING, MARKSMANSHIP
}
