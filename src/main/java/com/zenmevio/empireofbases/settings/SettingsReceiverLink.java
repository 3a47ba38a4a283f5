/*
 * Callbacks through which SettingsReceiver reports fetch, update and proximity add/remove
 * outcomes, one method per handled status code.
 */
package com.zenmevio.empireofbases.settings;

import android.content.Intent;

public interface SettingsReceiverLink {
    public void mLatestSuccess(Intent intent);
    public void mUpdateSuccess(boolean showDialog);
    public void mAddProximitySuccess();
    public void mAddProximityError();
    public void mRemoveProximitySuccess();
    public void mRemoveProximityError();
}
