/*
 * Callbacks the settings list uses to ask its owner to register or drop the proximity alert.
 */
package com.zenmevio.empireofbases.settings;

public interface SettingsListLink {
    public void mAddProximityAlert();
    public void mRemoveProximityAlert();
}
