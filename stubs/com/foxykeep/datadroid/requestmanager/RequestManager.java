// Stand-in for DataDroid's RequestManager (not served by any registry). execute() runs the
// Operation that the RequestService subclass gives for the request type off the main thread and
// calls the listener back on the main thread with its result.
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.service.RequestService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each call runs its operation anew on the pool. A missing operation or any exception other than
 * ConnectionException ends in onRequestDataError. onRequestCustomError is never called in this
 * stub, whereas DataDroid reports custom errors through it.
 */
public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private final Context mContext;
    private final RequestService mService;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        mContext = context.getApplicationContext();
        try {
            mService = requestService.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + requestService, e);
        }
        mExecutor = Executors.newFixedThreadPool(mService.getThreadCount());
    }

    public void execute(final Request request, final RequestListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    RequestService.Operation operation = mService.getOperationForType(request.getRequestType());
                    if (operation == null) {
                        throw new IllegalStateException("No operation for type " + request.getRequestType());
                    }
                    final Bundle result = operation.execute(mContext, request);
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestFinished(request, result);
                        }
                    };
                } catch (final ConnectionException e) {
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestConnectionError(request, e.getStatusCode());
                        }
                    };
                } catch (Exception e) {
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestDataError(request);
                        }
                    };
                }
                mMainHandler.post(answer);
            }
        });
    }
}
