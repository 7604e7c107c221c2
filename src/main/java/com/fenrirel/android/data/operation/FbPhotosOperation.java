/*
 * Runs as a DataDroid request operation that sends a GET to the URL carried in the request and
 * returns the response body unparsed. It sends no parameters and shares no state, so each call
 * depends only on its own request.
 */
package com.fenrirel.android.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public final class FbPhotosOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        String url = request.getString("com.imagecast.android.url");

        NetworkConnection networkConnection = new NetworkConnection(context,  url);
        networkConnection.setMethod(NetworkConnection.Method.GET);
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        Bundle bundle = new Bundle();
        // The body is stored as one string under the response key, and parsing it is left to
        // whoever receives the Bundle.
        bundle.putString("com.imagecast.android.response", result.body);

        return bundle;
    }
}
