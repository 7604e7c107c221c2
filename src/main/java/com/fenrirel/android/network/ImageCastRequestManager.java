/*
 * Keeps one shared DataDroid request manager for the process, tied to ImageCastRequestService, so
 * every request started through from() goes to that service.
 */
package com.fenrirel.android.network;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * Request Manager for the ImageCast application.
 */
public class ImageCastRequestManager extends RequestManager{

    private static ImageCastRequestManager sInstance;

    /**
     * The instance is created on the first call and holds the context given then; contexts passed
     * in later calls are ignored.
     */
    public static ImageCastRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCastRequestManager(context);
        }

        return sInstance;
    }

    private ImageCastRequestManager(Context context) {
        super(context, ImageCastRequestService.class);
    }
}
