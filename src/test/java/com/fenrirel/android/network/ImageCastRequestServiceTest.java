/*
 * Sends requests through ImageCastRequestManager to a local ReplacementServer and checks how each
 * outcome reaches the listener. The server is started before each test and stopped after it.
 * execute sends a request of a given type with a URL extra, records the body, HTTP status or data
 * error in fields, and waits until one of them is set.
 */
package com.fenrirel.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Looper;

import com.fenrirel.android.AppHost;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCastRequestServiceTest {

    /**
     * Serves the sample folder and the releases file to the requests below.
     */
    private final ReplacementServer server = new ReplacementServer(AppHost.SAMPLES, new File("stubs/replacement/releases.json"));
    private String body;
    /**
     * 0 means no error yet, so data errors are recorded as -2 rather than 0.
     */
    private int connectionError;
    private boolean onMainThread;

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void execute(int type, String url) throws Exception {
        ImageCastRequestManager.from(RuntimeEnvironment.getApplication()).execute(new Request(type).put("com.imagecast.android.url", url), new RequestManager.RequestListener() {
            public void onRequestFinished(Request request, Bundle resultData) {
                // Records whether the result callback ran on the main looper, which the first test
                // requires.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                body = resultData.getString("com.imagecast.android.response");
            }

            public void onRequestConnectionError(Request request, int statusCode) {
                connectionError = statusCode;
            }

            public void onRequestDataError(Request request) {
                connectionError = -2;
            }

            public void onRequestCustomError(Request request, Bundle resultData) {
            }
        });
        // Waits for any outcome: a non-null body or a nonzero error.
        AppHost.idleUntil(() -> body != null || connectionError != 0);
    }

    @Test
    public void whatsNewBodyComesBackOnTheMainThread() throws Exception {
        // Type 4 with the update-check URL must return the release JSON: version code 1 and five
        // whats_new entries.
        execute(4, "http://localhost:8765/index.php/api_v1/update/check_update/ctx/android/format/json");
        assertEquals(1, new JSONObject(body).getInt("current_version_code"));
        assertEquals(5, new JSONObject(body).getJSONArray("whats_new").length());
        assertEquals(true, onMainThread);
    }

    @Test
    public void httpErrorBecomesAConnectionErrorWithItsStatus() throws Exception {
        execute(4, "http://localhost:8765/graph/me/photos");
        // An HTTP error must arrive as a connection error carrying the status, 400, and must leave
        // no body.
        assertEquals(400, connectionError);
        assertNull(body);
    }

    @Test
    public void typeWithoutAnOperationIsADataError() throws Exception {
        // A type with no operation behind it must end in onRequestDataError.
        execute(ImageCastRequestFactory.REQUEST_TYPE_REQUEST_TYPES, "http://localhost:8765/");
        assertEquals(-2, connectionError);
    }
}
