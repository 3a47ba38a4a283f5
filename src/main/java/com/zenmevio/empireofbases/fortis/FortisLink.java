/*
 * Callbacks FortisReceiver calls for each outcome a config service broadcasts.
 */
package com.zenmevio.empireofbases.fortis;

public interface FortisLink {

    void mSuccessSocialNews();

    void mSuccessUpdateApp();

    void mSuccessBreakingNews();

    void mSuccessRegularNews();

    void mExecuteError(String mErrorMessage);
}
