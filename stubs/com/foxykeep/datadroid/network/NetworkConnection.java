// Stand-in for DataDroid's NetworkConnection (not served by any registry): a real GET, or a
// form-encoded POST of the parameters, over HttpURLConnection. A reply outside 2xx throws
// ConnectionException with its status.
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class NetworkConnection {

    public enum Method {
        GET, POST
    }

    /**
     * Only the body is kept here, while DataDroid's ConnectionResult also carries the response
     * headers as headerMap.
     */
    public static final class ConnectionResult {
        public final String body;

        ConnectionResult(String body) {
            this.body = body;
        }
    }

    private final String mUrl;
    private Method mMethod = Method.GET;
    private HashMap<String, String> mParameters = new HashMap<String, String>();

    public NetworkConnection(Context context, String url) {
        mUrl = url;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public void setParameters(HashMap<String, String> parameters) {
        mParameters = parameters;
    }

    public ConnectionResult execute() throws ConnectionException {
        int status = -1;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : mParameters.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            String url = mUrl;
            if (mMethod == Method.GET && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (mMethod == Method.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ConnectionException("HTTP " + status + " from " + mUrl, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return new ConnectionResult(body.toString("UTF-8"));
        } catch (ConnectionException e) {
            throw e;
        } catch (Exception e) {
            throw new ConnectionException(e.toString(), status);
        }
    }
}
