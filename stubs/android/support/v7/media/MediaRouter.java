// Stand-in for the support library's mediarouter-v7 MediaRouter (no registry serves
// mediarouter-v7). It offers one route, the stand-in Chromecast, and tells the registered
// callbacks when a route is selected or unselected.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final String mName;
        private final Bundle mExtras;

        RouteInfo(String name, Bundle extras) {
            mName = name;
            mExtras = extras;
        }

        public String getName() {
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    private static MediaRouter sInstance;

    private final List<Callback> mCallbacks = new ArrayList<Callback>();
    private final RouteInfo mCastRoute;
    private RouteInfo mSelectedRoute;

    private MediaRouter() {
        Bundle extras = new Bundle();
        new CastDevice("stand-in-chromecast", "Stand-in Chromecast").putInBundle(extras);
        mCastRoute = new RouteInfo("Stand-in Chromecast", extras);
    }

    public static MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    /**
     * The selector and flags are ignored in this stub, unlike the support library, where they
     * decide which routes a callback hears about and whether discovery scans actively.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        return Collections.singletonList(mCastRoute);
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    public void selectRoute(RouteInfo route) {
        if (mSelectedRoute != null) {
            unselect();
        }
        mSelectedRoute = route;
        for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
            callback.onRouteSelected(this, route);
        }
    }

    public void unselect() {
        RouteInfo route = mSelectedRoute;
        mSelectedRoute = null;
        for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
            callback.onRouteUnselected(this, route);
        }
    }
}
