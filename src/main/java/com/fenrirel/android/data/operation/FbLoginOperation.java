/*
 * Runs as a DataDroid request operation that POSTs the static `params` map to the URL carried in
 * the request and returns the raw response body in a Bundle. `setParams` must be called before the
 * request runs, because `execute` reads whatever map that call last stored, and every login
 * request shares that one map.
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

public final class FbLoginOperation implements RequestService.Operation {
	public static HashMap<String,String> params = new HashMap<String,String>();
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
    	
        // The URL is read under this request key; a request built without it leaves `url` null.
        String url = request.getString("com.imagecast.android.url");

        NetworkConnection networkConnection = new NetworkConnection(context,  url);
        networkConnection.setMethod(NetworkConnection.Method.POST);
        networkConnection.setParameters(params);
        // A `ConnectionException` from the connection is not caught here; it goes straight to the
        // `RequestService` that runs this operation.
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        Bundle bundle = new Bundle();
        bundle.putString("com.imagecast.android.response", result.body);

        return bundle;
    }
    
    /**
     * Clears the current map, then points `params` at a shallow copy of the argument, so later
     * edits to the caller's map do not change what gets posted; a null argument throws a
     * `NullPointerException` at `clone`.
     */
    public static void setParams(HashMap<String,String> _par){
		params.clear();
    	params = (HashMap<String, String>) _par.clone();
    	
    }
}
