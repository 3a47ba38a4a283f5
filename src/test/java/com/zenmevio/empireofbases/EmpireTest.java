package com.zenmevio.empireofbases;

import com.parse.ParseReset;
import com.squareup.picasso.Picasso;
import com.zenmevio.empireofbases.support.Support;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: each test starts a new Empire application in the same JVM, so the
 * static state it keeps (Parse, Picasso, the Support record) is cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EmpireTest {

    @After
    public void clearStatics() throws Exception {
        ParseReset.reset();
        clear(Picasso.class, "singleton");
        clear(Support.class, "mData");
    }

    protected static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
