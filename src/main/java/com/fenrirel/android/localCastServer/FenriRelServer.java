/*
 * A NanoHTTPD server that treats each request path as a file path on the device. It streams the
 * file back when its name guesses to an image/ type and it is a regular file; everything else gets
 * a plain-text 404.
 */
package com.fenrirel.android.localCastServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the phone's picture files to the Chromecast on port 3467: the request path is the
 * file's absolute path.
 */
public class FenriRelServer extends NanoHTTPD {

	public static final int PORT = 3467;

	public FenriRelServer() {
		super(PORT);
	}

	@Override
	public Response serve(IHTTPSession session) {
		// Example: a request for /sdcard/DCIM/a.jpg opens exactly that path, and a.jpg guesses to
		// image/jpeg.
		File file = new File(session.getUri());
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		if (mime == null || !mime.startsWith("image/") || !file.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
		}
		try {
			// Giving the length lets the response carry a fixed Content-Length.
			return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
		} catch (IOException e) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
		}
	}
}
