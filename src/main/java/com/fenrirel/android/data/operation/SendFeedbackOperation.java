/*
 * Runs as a DataDroid operation that POSTs the static `params` map to the request's URL and
 * returns the response body. Callers must store the form fields through `setParams` before the
 * request executes, since every request of this type reads that one shared map.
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

public final class SendFeedbackOperation implements RequestService.Operation {
	public static HashMap<String,String> params = new HashMap<String,String>();
	
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
    	
        String url = request.getString("com.imagecast.android.url");

        NetworkConnection networkConnection = new NetworkConnection(context,  url);
        networkConnection.setMethod(NetworkConnection.Method.POST);
        // The map sent here is whatever `setParams` stored last; if it was never called, the POST
        // carries the empty map created at class load.
        networkConnection.setParameters(params);
        NetworkConnection.ConnectionResult result = networkConnection.execute();

        Bundle bundle = new Bundle();
        bundle.putString("com.imagecast.android.response", result.body);

        return bundle;
    }
    
    /**
     * Clears the current map, then swaps in a shallow copy of the argument, so the caller may
     * reuse or change its own map afterwards; a null argument throws at `clone`.
     */
    public static void setParams(HashMap<String,String> _par){
		params.clear();
    	params = (HashMap<String, String>) _par.clone();
    	
    }
}
