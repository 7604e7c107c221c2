package com.fenrirel.android.googleplus;

/**
 * A picture of a Google+ album; albums hold a list of them.
 */
public class GoogleImage {
}
