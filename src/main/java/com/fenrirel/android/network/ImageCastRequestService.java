/*
 * Runs queued DataDroid requests by turning each integer request type from ImageCastRequestFactory
 * into a new operation object for the library to execute. The thread limit is whatever the
 * RequestService base class sets by default.
 */
package com.fenrirel.android.network;

import com.fenrirel.android.data.operation.FbLoginOperation;
import com.fenrirel.android.data.operation.FbPhotosOperation;
import com.fenrirel.android.data.operation.FetchFlickrCollections;
import com.fenrirel.android.data.operation.SendFeedbackOperation;
import com.fenrirel.android.data.operation.WhatsNewOperation;
import com.foxykeep.datadroid.service.RequestService;

/**
 * Service which handles requests for the ImageCast application.
 */
public final class ImageCastRequestService extends RequestService {
	
	 /**
	  * Returns the base class value unchanged, so the number of worker threads stays the library
	  * default.
	  */
	 @Override
	    protected int getMaximumNumberOfThreads() {
	        return super.getMaximumNumberOfThreads();
	    }

	    @Override
	    public Operation getOperationForType(int requestType) {
	        // A new operation object is created for every request, so operations share no state
	        // across calls.
	        switch (requestType) {
	            case ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS:
	                return new FbPhotosOperation();
	            case ImageCastRequestFactory.REQUEST_TYPE_FLICKR_GROUP:
	                return new FbPhotosOperation();
	            case ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_LOGIN:
	                return new FbLoginOperation();
	            case ImageCastRequestFactory.REQUEST_TYPE_FLICKR_COLLECTIONS_API:
	                return new FetchFlickrCollections();
	            case ImageCastRequestFactory.REQUEST_TYPE_WHATS_NEW:
	                return new WhatsNewOperation();
	            case ImageCastRequestFactory.REQUEST_TYPE_SEND_FEEDBACK:
	                return new SendFeedbackOperation();
	        }

	        // Any type without a case, such as REQUEST_TYPE_REQUEST_TYPES (30), gets null here.
	        return null;
	    }

}
