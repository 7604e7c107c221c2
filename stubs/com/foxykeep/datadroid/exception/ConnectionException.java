// Stand-in for DataDroid's ConnectionException (not served by any registry): a failed connection,
// with the HTTP status when the server answered.
package com.foxykeep.datadroid.exception;

public final class ConnectionException extends Exception {

    private final int mStatusCode;

    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
