/*
 * Checks on a background thread whether a newer app version is published and reports the answer to
 * the settings screen. execute fetches the Parse config, falls back to the cached current config
 * if the fetch fails, and compares its VersionCode with the installed versionCode. The result goes
 * out as a local broadcast whose action is SettingsList's fragment tag, or is parked in
 * SettingsList when nobody is listening.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseConfig;
import com.parse.ParseException;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.settings.SettingsList;
import com.zenmevio.empireofbases.support.SupportMain;

public class UpdateService extends IntentService {
    // Constants
    private static final String CLASS = "UpdateService";

    // Events
    private LocalBroadcastManager broadcast;
    private Intent intent;
    private Bundle bundle;

    public UpdateService () {
        super("UpdateService");
    }

    @Override
    public void onCreate () {
        super.onCreate();
        broadcast = LocalBroadcastManager.getInstance(this);
        intent = new Intent();
        // The action is fixed once per service instance, so every result targets the settings
        // fragment.
        intent.setAction(SettingsList.getFragmentTag());
        bundle = new Bundle();
    }

    private void executeService (EmpireBroadcast serviceStatus) {
        intent.putExtra("ServiceStatus", serviceStatus);
        boolean success = broadcast.sendBroadcast(intent);
        if (!success) {
            bundle.putParcelable("StateBundle", intent);
            SettingsList.mSetState(bundle);
        }
    }

    /**
     * Falls back to the bundled version_code resource if the package info lookup fails.
     */
    private int getVersion () {
        int version;

        // Get the version from the manifest
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = Integer.valueOf(getString(R.string.version_code));
        }
        return version;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        execute();
    }

    // Function to update information
    private void execute () {
        try {
            // Try to get the configuration
            ParseConfig.get();
            // Records in SupportMain whether this fetch succeeded; the failure path records false.
            SupportMain.mSetConfig(true);
        } catch (ParseException e) {
            int errorResource = SupportMain.mGetError(e.getCode());
            String error = getString(errorResource);
            SupportMain.mTrackError(CLASS, "mExecute", error);
            SupportMain.mSetConfig(false);
        }
        // Runs after both branches: after a failed fetch this is the last cached config, so the
        // check still proceeds with older data.
        ParseConfig config = ParseConfig.getCurrentConfig();

        // Get the version information
        int versionCode = Integer.valueOf(getString(R.string.version_code));
        int version = config.getInt("VersionCode", versionCode);
        int deviceVersion = getVersion();
        // Example: installed 12 and published 14 gives true; an equal or higher installed version
        // gives false. If the config has no VersionCode, the bundled resource value is compared
        // against the installed one instead.
        boolean updateNeeded = deviceVersion < version;

        // The ServiceMain key carries the update-needed answer here.
        intent.putExtra("ServiceMain", updateNeeded);
        executeService(EmpireBroadcast.UPDATE_RETRIEVED);
    }
}
