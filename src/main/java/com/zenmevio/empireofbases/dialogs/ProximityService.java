/*
 * Registers or removes one LocationManager proximity alert per base fetched from Parse, then
 * reports the outcome. onHandleIntent reads the ServiceMain flag: when true it converts the
 * ServiceStatus level into a radius in meters and calls mSetAlerts, otherwise it calls
 * mRemoveAlerts. Both query the same name-ordered base list and use each base's list index as the
 * PendingIntent request code, which is what lets removal find the alerts added earlier. Each path
 * ends in executeService, which persists the resulting proximity flag through Support and posts a
 * local broadcast with the caller's ServiceAction.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.settings.SettingsList;
import com.zenmevio.empireofbases.support.Support;

import java.util.Arrays;
import java.util.List;

public class ProximityService extends IntentService {

    // Conversion to get meters
    private final float METER_CONVERSION = 1609.34f;

    // Base size
    private final int BASE_SIZE = 234;

    // Expiration of geofence
    private final long expiration = -1;

    // Data
    private LocationManager locationManager;
    /**
     * One broadcast Intent per base, rebuilt on every add or remove; its length equals the size of
     * the latest query result.
     */
    private Intent[] alerts;
    /**
     * Outgoing status broadcast, created once in onCreate and reused for every request this
     * service instance handles; its action is overwritten per request, while its extras
     * accumulate.
     */
    private Intent intent;
    /**
     * Proximity flag to persist: it starts as the requested state, becomes false when adding fails
     * and true when removing fails.
     */
    private boolean saveStatus;

    // Broadcast
    private LocalBroadcastManager broadcast;
    private Bundle bundle;

    public ProximityService () {
        super("ServiceProximity");
    }

    @Override
    public void onCreate () {
        super.onCreate();
        broadcast = LocalBroadcastManager.getInstance(this);
        intent = new Intent();
        bundle = new Bundle();
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onHandleIntent (Intent intent) {
        saveStatus = intent.getBooleanExtra("ServiceMain", false);
        String action = intent.getStringExtra("ServiceAction");
        this.intent.setAction(action);

        if (saveStatus) {
            int status = intent.getIntExtra("ServiceStatus", 0);
            int miles = mGetMiles(status);
            // METER_CONVERSION is meters per mile. Example: status 3 gives 40 miles, and 40 ×
            // 1609.34 = 64373.6 meters.
            float meters = miles * METER_CONVERSION;
            mSetAlerts(meters);
        } else {
            mRemoveAlerts();
        }
    }

    /**
     * Maps the stored distance level to miles: 1→10, 2→20, 3→40, 4→50, 5→100; 0 and any other
     * value, including negatives, give 5.
     */
    public int mGetMiles (int status) {
        int miles;
        switch (status) {
            case 1:
                miles = 10;
                break;
            case 2:
                miles = 20;
                break;
            case 3:
                miles = 40;
                break;
            case 4:
                miles = 50;
                break;
            case 5:
                miles = 100;
                break;
            case 0:
            default:
                miles = 5;
                break;
        }
        return miles;
    }

    public void mSetAlerts (float radius) {

        EmpireBroadcast serviceStatus;
        ParseQuery<FastBase> query = ParseQuery.getQuery(FastBase.class);
        query.selectKeys(Arrays.asList("BaseMapLocation", "BaseNameShort"));
        query.addAscendingOrder("BaseNameShort");
        // Caps the result at BASE_SIZE rows; mRemoveAlerts uses the same cap and ordering, so the
        // request codes line up between adding and removing.
        query.setLimit(BASE_SIZE);

        try {
            // Blocking network call; it runs on the IntentService worker thread.
            List<FastBase> bases = query.find();

            alerts = new Intent[bases.size()];
            for (int i = 0; i < alerts.length; i++) {
                alerts[i] = new Intent();
                alerts[i].setAction("com.zenmevio.empireofbases.PROXIMITY_ALERT");
            }

            for (int i = 0; i < bases.size(); i++) {
                FastBase base = bases.get(i);
                ParseGeoPoint location = base.getLocation();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Intent alert = alerts[i];
                alert.putExtra("BaseNameShort", base.getShortName());
                // Request code i keeps each base's PendingIntent distinct, since the intents
                // differ only in extras, which PendingIntent matching ignores; FLAG_CANCEL_CURRENT
                // replaces any earlier one with the same code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i,
                        alert, PendingIntent.FLAG_CANCEL_CURRENT);
                // An expiration of -1 means the alert never expires, so it stays registered until
                // removed. Missing location permission throws SecurityException here.
                locationManager.addProximityAlert(latitude, longitude, radius,
                        expiration, pendingIntent);
            }

            serviceStatus = EmpireBroadcast.PROXIMITY_ADD_SUCCESS;
        } catch (ParseException e) {
            intent.putExtra("ServiceError", e);
            serviceStatus = EmpireBroadcast.PROXIMITY_ADD_ERROR;
            saveStatus = false;
        } catch(SecurityException e) {
            intent.putExtra("ServiceError", e);
            serviceStatus = EmpireBroadcast.PROXIMITY_ADD_ERROR;
            saveStatus = false;
        }

        executeService(serviceStatus);
    }

    public void mRemoveAlerts () {
        EmpireBroadcast serviceStatus;
        ParseQuery<FastBase> query = ParseQuery.getQuery(FastBase.class);
        query.addAscendingOrder("BaseNameShort");
        query.selectKeys(Arrays.asList("BaseNameShort"));
        query.setLimit(BASE_SIZE);

        try {
            List<FastBase> bases = query.find();

            alerts = new Intent[bases.size()];
            for (int i = 0; i < alerts.length; i++) {
                alerts[i] = new Intent();
                alerts[i].setAction("com.zenmevio.empireofbases.PROXIMITY_ALERT");
            }

            for (int i = 0; i < bases.size(); i++) {
                FastBase base = bases.get(i);
                Intent alert = alerts[i];
                alert.putExtra("BaseNameShort", base.getShortName());
                // Rebuilds a PendingIntent matching the one added for index i (same action and
                // request code), which is how removeProximityAlert identifies the alert.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i,
                        alert, PendingIntent.FLAG_UPDATE_CURRENT);
                locationManager.removeProximityAlert(pendingIntent);
            }

            serviceStatus = EmpireBroadcast.PROXIMITY_REMOVE_SUCCESS;
        } catch (ParseException e) {
            intent.putExtra("ServiceError", e);
            serviceStatus = EmpireBroadcast.PROXIMITY_REMOVE_ERROR;
            // A failed removal leaves the stored proximity flag on.
            saveStatus = true;
        } catch(SecurityException e) {
            intent.putExtra("ServiceError", e);
            serviceStatus = EmpireBroadcast.PROXIMITY_REMOVE_ERROR;
            saveStatus = true;
        }

        executeService(serviceStatus);
    }

    /**
     * Persists saveStatus before broadcasting, so the stored setting is updated even when no
     * receiver is listening.
     */
    private void executeService (EmpireBroadcast serviceStatus) {
        intent.putExtra("ServiceStatus", serviceStatus);

        Support data = Support.mGetData();
        data.mSetProximityStatus(saveStatus);
        data.mPersist();

        boolean success = broadcast.sendBroadcast(intent);
        // sendBroadcast returns false when no local receiver is registered for the action; the
        // result is then parked in SettingsList only if the action matches its fragment tag, and
        // is dropped otherwise.
        if (!success) {
            // Get the action sent by the service
            String action = intent.getAction();

            // Check to see if they match the current fragment
            if (action.equalsIgnoreCase(SettingsList.getFragmentTag())) {
                bundle.putParcelable("StateBundle", intent);
                SettingsList.mSetState(bundle);
            }
        }
    }
}
