// Stand-in for DataDroid's DataException (not served by any registry).
package com.foxykeep.datadroid.exception;

public final class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }
}
