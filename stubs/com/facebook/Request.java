// Stand-in for the Facebook SDK 3.x Request (a sign-in service, not rebuilt here): the /me call
// answers with the stand-in user of an open session, on the main thread; a session that is not
// open gets a null user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                GraphUser user = session != null && session.isOpened() ? GraphUser.STAND_IN : null;
                callback.onCompleted(user, new Response());
            }
        });
    }
}
