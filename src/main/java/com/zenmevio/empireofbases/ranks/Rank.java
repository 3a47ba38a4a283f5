/*
 * Enumerates the five categories; each constant's name is the OrderTitle value used to query rank
 * rows.
 */
package com.zenmevio.empireofbases.ranks;

public enum Rank {
    AIRFORCE, ARMY, MARINES, NAVY, COASTGUARD;
}
