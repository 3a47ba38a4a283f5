// Stand-in for the Socialize SocializeException.
package com.socialize.error;

public class SocializeException extends Exception {

    public SocializeException(String mMessage) {
        super(mMessage);
    }

    public SocializeException(Throwable mCause) {
        super(mCause);
    }
}
