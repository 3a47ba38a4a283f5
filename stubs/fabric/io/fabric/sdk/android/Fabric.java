// Stand-in for Fabric: keeps the kits the app starts.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;
    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, List<Kit> kits) {
        mContext = context;
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return sInstance;
    }
}
