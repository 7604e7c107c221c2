// Stand-in for Google Play services' Cast API and the Chromecast it talks to (no registry serves
// Play services Cast, and there is no device here). Launching the receiver application always
// succeeds, and each message sent on a channel goes to StandInReceiver. Results arrive on the
// main thread.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";

    /**
     * API is a bare object here, while Play services' Cast.API is an Api that
     * GoogleApiClient.Builder.addApi uses to set up the Cast connection.
     */
    public static final Object API = new Object();

    public abstract static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    /** There is one stand-in device, which never drops the application, so options hold nothing. */
    public static final class CastOptions {

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder();
        }

        public static final class Builder {
            public CastOptions build() {
                return new CastOptions();
            }
        }
    }

    public static final CastApi CastApi = new CastApi();

    public static final class CastApi {

        /**
         * relaunchIfRunning is ignored: an application that is already running is kept and
         * getWasLaunched gives false, while Play services relaunches it when the flag is true.
         */
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, final String applicationId, boolean relaunchIfRunning) {
            final StandInReceiver receiver = client.getReceiver();
            final boolean wasLaunched = receiver.launch(applicationId);
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                public Status getStatus() {
                    return new Status(0);
                }

                public ApplicationMetadata getApplicationMetadata() {
                    return new ApplicationMetadata(applicationId);
                }

                public String getApplicationStatus() {
                    return "Ready to cast";
                }

                public String getSessionId() {
                    return receiver.getSessionId();
                }

                public boolean getWasLaunched() {
                    return wasLaunched;
                }
            });
        }

        public PendingResult<Status> stopApplication(GoogleApiClient client) {
            client.getReceiver().stop();
            return new PendingResult<Status>(new Status(0));
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callback) throws IOException {
            client.getReceiver().openChannel(namespace, callback);
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            client.getReceiver().closeChannel(namespace);
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            boolean delivered = client.getReceiver().receive(namespace, message);
            return new PendingResult<Status>(new Status(delivered ? 0 : 2001));
        }
    }
}
