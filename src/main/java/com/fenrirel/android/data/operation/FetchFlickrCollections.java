/*
 * Fetches a URL taken from the request with a plain GET and returns the body text in a Bundle, as
 * a DataDroid `RequestService` operation. It holds no state between calls, so the URL is the only
 * input that changes the result.
 */
package com.fenrirel.android.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public final class FetchFlickrCollections implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
    	
        String url = request.getString("com.imagecast.android.url");

        NetworkConnection networkConnection = new NetworkConnection(context,  url);
        networkConnection.setMethod(NetworkConnection.Method.GET);
        // Connection failures surface as the declared `ConnectionException` rather than as an
        // empty body, because nothing here catches them.
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        Bundle bundle = new Bundle();       
        bundle.putString("com.imagecast.android.response", result.body);

        return bundle;
    }
    
}
