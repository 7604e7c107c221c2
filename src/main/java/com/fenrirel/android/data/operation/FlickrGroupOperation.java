/*
 * Performs one GET against the request's URL and wraps the returned body text in a Bundle for the
 * DataDroid request service. It holds no fields, so requests running together cannot affect one
 * another.
 */
package com.fenrirel.android.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public final class FlickrGroupOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        String url = request.getString("com.imagecast.android.url");

        NetworkConnection networkConnection = new NetworkConnection(context,  url);
        networkConnection.setMethod(NetworkConnection.Method.GET);
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        Bundle bundle = new Bundle();
        // The caller reads the result back from the response key; no status code or headers are
        // copied into the Bundle.
        bundle.putString("com.imagecast.android.response", result.body);

        return bundle;
    }
	
}
