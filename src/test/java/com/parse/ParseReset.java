package com.parse;

/**
 * Tests start a new Empire application for each test in one JVM, while Parse keeps static state:
 * this clears it, through Parse's own package-private destroy.
 */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        // Runs after every test, so the next test can initialize Parse again.
        Parse.destroy();
    }
}
