/*
 * Checks the app's start-up state: Parse runs with the local datastore, and the Support record
 * starts with sound on and a deploy end of zero.
 */
package com.zenmevio.empireofbases;

import com.parse.Parse;
import com.zenmevio.empireofbases.support.Support;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmpireAppTest extends EmpireTest {

    @Test
    public void startsParseWithTheLocalDatastoreAndPinsTheSupportRecord() throws Exception {
        assertTrue(Parse.isLocalDatastoreEnabled());
        Support support = Support.mGetData();
        assertTrue(support.mGetSound());
        assertEquals(0, support.mGetDeployEnd());

        support.mSetSound(false);
        support.mPersist();
        assertTrue(pinned(pinned -> !pinned.mGetSound()));
        // With the static cache nulled, the next mGetData must yield the persisted false rather
        // than the default true.
        clear(Support.class, "mData");
        assertFalse(Support.mGetData().mGetSound());
    }
}
