package com.zenmevio.empireofbases.host;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's location service under Robolectric, which keeps no proximity alerts:
 * an added alert is kept (one per PendingIntent, fine location permission needed) until it is
 * removed, and mCross fires it as the device does when it enters or leaves the alert's circle.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {

    /** One proximity alert as the app added it. */
    public static final class ProximityAlert {
        public final double mLatitude, mLongitude;
        public final float mRadius;
        /**
         * Kept only: the alert stays until removed, whereas Android drops it once its expiration
         * passes.
         */
        public final long mExpiration;
        public final PendingIntent mIntent;

        ProximityAlert(double lLatitude, double lLongitude, float lRadius, long lExpiration, PendingIntent lIntent) {
            mLatitude = lLatitude;
            mLongitude = lLongitude;
            mRadius = lRadius;
            mExpiration = lExpiration;
            mIntent = lIntent;
        }
    }

    private final List<ProximityAlert> mAlerts = new ArrayList<>();

    @Implementation
    protected synchronized void addProximityAlert(double lLatitude, double lLongitude, float lRadius,
                                                  long lExpiration, PendingIntent lIntent) {
        if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("needs " + Manifest.permission.ACCESS_FINE_LOCATION);
        }
        removeProximityAlert(lIntent);
        mAlerts.add(new ProximityAlert(lLatitude, lLongitude, lRadius, lExpiration, lIntent));
    }

    @Implementation
    protected synchronized void removeProximityAlert(PendingIntent lIntent) {
        for (int i = mAlerts.size() - 1; i >= 0; i--) {
            if (mAlerts.get(i).mIntent.equals(lIntent)) {
                mAlerts.remove(i);
            }
        }
    }

    /** The alerts in force, in the order they were added. */
    public synchronized List<ProximityAlert> mGetProximityAlerts() {
        return new ArrayList<>(mAlerts);
    }

    /** Fires the alert as the device does on crossing its circle, entering or leaving. */
    public void mCross(ProximityAlert lAlert, boolean lEntering) throws PendingIntent.CanceledException {
        Intent lFill = new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, lEntering);
        lAlert.mIntent.send(RuntimeEnvironment.getApplication(), 0, lFill);
    }
}
