/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrirel.android.facebook;

public class FacebookLoginUtils {
}
