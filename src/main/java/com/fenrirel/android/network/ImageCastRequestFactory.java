/*
 * Holds the bundle keys and integer request-type codes used with DataDroid, and builds Request
 * objects for three of those types. Each builder wraps one type code in a new Request and turns on
 * memory caching. ImageCastRequestService turns each type code back into an operation, so any code
 * added or renumbered here needs a matching case there.
 */
package com.fenrirel.android.network;

import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Only static members are used; the private constructor stops anyone from creating an instance.
 */
public final class ImageCastRequestFactory {

	
	public static final String BUNDLE_EXTRA_RESULT
    = "com.imagecast.android.extra.result";

public static final String BUNDLE_EXTRA_ERROR_MESSAGE
    = "com.imagecast.android.errorMessage";


public static final String BUNDLE_EXTRA_FB_PHOTOS
= "com.imagecast.android.extra.fbPhotos";

public static final String BUNDLE_EXTRA_FLICKR_GROUP
= "com.imagecast.android.extra.flickrGroup";

public static final String BUNDLE_EXTRA_FACEBOOK_LOGIN
= "com.imagecast.android.extra.facebookLogin";

public static final String BUNDLE_EXTRA_FLICKR_COLLECTIONS_API
= "com.imagecast.android.extra.flickrCollectionsAPI";

public static final String BUNDLE_EXTRA_WHATS_NEW
= "com.imagecast.android.extra.whatnew";

public static final String BUNDLE_EXTRA_SEND_FEEDBACK
= "com.imagecast.android.extra.sendFeedback";

// Type

public static final int REQUEST_TYPE_FACEBOOK_PHOTOS
    = 0;

public static final int REQUEST_TYPE_FLICKR_GROUP
= 1;

public static final int REQUEST_TYPE_FACEBOOK_LOGIN
= 2;

public static final int REQUEST_TYPE_FLICKR_COLLECTIONS_API 
= 3;

public static final int REQUEST_TYPE_WHATS_NEW 
= 4;

public static final int REQUEST_TYPE_SEND_FEEDBACK 
= 5;


public static final int REQUEST_TYPE_REQUEST_TYPES
= 30;


    /**
     * Private constructor prevents instantiation
     */
    private ImageCastRequestFactory() {
    }
    
    
    /**
     * Builds a request of type REQUEST_TYPE_FACEBOOK_PHOTOS (0), which the service runs as an
     * FbPhotosOperation.
     */
    public static Request getFacebookPhotosData(int returnFormat) {
        Request request = new Request(REQUEST_TYPE_FACEBOOK_PHOTOS);
        // With memory caching on, the request manager can keep this request's result in memory.
        request.setMemoryCacheEnabled(true);

        return request;
    }
    
    public static Request getFlickrGroupData(int returnFormat) {
        Request request = new Request(REQUEST_TYPE_FLICKR_GROUP);
        request.setMemoryCacheEnabled(true);
       
        return request;
    }
    
    /**
     * Builds a REQUEST_TYPE_FACEBOOK_LOGIN (2) request, which the service runs as an
     * FbLoginOperation.
     */
    public static Request getFacebookLoginRequest(int returnFormat) {
        Request request = new Request(REQUEST_TYPE_FACEBOOK_LOGIN);
        request.setMemoryCacheEnabled(true);
        
        return request;
    }
}
