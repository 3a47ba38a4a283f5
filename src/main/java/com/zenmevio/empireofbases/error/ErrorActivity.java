/*
 * Shows the error screen for a Parse failure. It reads the ParseException from the "ParseError"
 * extra, maps its code to a string resource through SupportMain.mGetError, and hosts an ErrorMain
 * fragment that shows the code and the message.
 */
package com.zenmevio.empireofbases.error;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.parse.ParseException;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);

        final Intent mIntent = getIntent();
        final ParseException e = (ParseException) mIntent.getSerializableExtra("ParseError");

        // Our errors
        final int mErrorDigit = e.getCode();
        final int mErrorResource = SupportMain.mGetError(e.getCode());
        final String mErrorMessage = getString(mErrorResource);

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing ErrorMain, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, ErrorMain.newInstance(mErrorDigit, mErrorMessage), ErrorMain.getFragmentTag())
                    .commit();
        }
    }
}
