// Stand-in for Fabric: takes the kits the app starts; they report nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores its arguments and returns a new Fabric; the library starts the kits and returns one
     * shared instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
