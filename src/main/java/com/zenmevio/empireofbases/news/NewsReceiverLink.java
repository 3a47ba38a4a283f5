/*
 * Callbacks NewsReceiver calls with the broadcast Intent for special-news errors and successes.
 */
package com.zenmevio.empireofbases.news;

import android.content.Intent;

public interface NewsReceiverLink {
    void mSpecialError(Intent mIntent);
    void mSpecialSuccess(Intent mIntent);
}
