/*
 * Executes a GET on the URL supplied by the request and returns the response body text in a
 * Bundle, as one of the DataDroid request operations. The request is sent with no query parameters
 * beyond whatever is already in the URL.
 */
package com.fenrirel.android.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.HashMap;

public final class WhatsNewOperation implements RequestService.Operation {
	public static HashMap<String,String> params = new HashMap<String,String>();
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        String url = request.getString("com.imagecast.android.url");

        NetworkConnection networkConnection = new NetworkConnection(context,  url);
        networkConnection.setMethod(NetworkConnection.Method.GET);
        // Only the URL and the GET method configure this connection, so what is fetched is decided
        // entirely by the caller that builds the request.
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        Bundle bundle = new Bundle();
        bundle.putString("com.imagecast.android.response", result.body);

        return bundle;
    }
    
}
