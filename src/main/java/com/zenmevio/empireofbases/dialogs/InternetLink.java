/*
 * Callback that receives an InternetDialog result code when there is no target fragment.
 */
package com.zenmevio.empireofbases.dialogs;

public interface InternetLink
{
	public void mExecuteResult(int result);
}
