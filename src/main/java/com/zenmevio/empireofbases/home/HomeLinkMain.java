/*
 * Callbacks HomeReceiver invokes, passing the whole broadcast Intent, for rank and ribbon
 * initialize, burn and error statuses.
 */
package com.zenmevio.empireofbases.home;

import android.content.Intent;

public interface HomeLinkMain {
    void mRibbonsInitialize(Intent mRibbonsIntent);
    void mRibbonsBurn(Intent mRibbonsIntent);
    void mRibbonsError(Intent mRibbonsIntent);
    void mRanksInitialize(Intent mRanksIntent);
    void mRanksError(Intent mRanksIntent);
    void mRanksBurn(Intent mRanksIntent);
}
