package com.zenmevio.empireofbases;

import com.parse.Parse;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.host.Host;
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
        ParseQuery<Support> pinned = ParseQuery.getQuery(Support.class).fromPin(Support.SUPPORT_PIN);
        assertTrue(Host.mRunUntil(() -> {
            try {
                return !pinned.getFirst().mGetSound();
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        clear(Support.class, "mData");
        assertFalse(Support.mGetData().mGetSound());
    }
}
