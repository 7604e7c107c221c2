// Stand-in for DataDroid's RequestService (not served by any registry). It maps a request type to
// the Operation that does the work; RequestManager runs it on a pool of getMaximumNumberOfThreads()
// threads, so no Android Service is started.
package com.foxykeep.datadroid.service;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

public abstract class RequestService {

    public interface Operation {
        Bundle execute(Context context, Request request) throws ConnectionException, DataException;
    }

    protected int getMaximumNumberOfThreads() {
        return 1;
    }

    public int getThreadCount() {
        return getMaximumNumberOfThreads();
    }

    public abstract Operation getOperationForType(int requestType);
}
