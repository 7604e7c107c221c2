// Replacement for the servers that can't be had here: Facebook's Graph API and the app's own
// server. One small HTTP server on localhost (NanoHTTPD).
// Graph part, under /graph/: me/photos, me/albums, <photo id>, <album id>?fields=photos, built
// from a folder of pictures whose subfolders are the albums; 25 items a page with paging.next;
// the pictures themselves under /images/; HTTP 400 {"error":...} without access_token.
// App part: .../update/check_update/ctx/android/format/json answers from releases.json beside
// this file; .../account/user_fb_login/format/json checks the posted fields and records the user.
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import fi.iki.elonen.NanoHTTPD;

public class ReplacementServer extends NanoHTTPD {

    public static final int PORT = 8765;
    public static final int PAGE_SIZE = 25;
    public static final String USER_ID = "100000000000001";
    public static final String FRIEND_ID = "100000000000002";

    /** Every user that user_fb_login accepted, with the fields it posted. */
    public final List<Map<String, String>> loggedInUsers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final File pictures;
    private final File releases;
    private final String base = "http://localhost:" + PORT;

    public ReplacementServer(File pictures, File releases) {
        super("localhost", PORT);
        this.pictures = pictures;
        this.releases = releases;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        requests.add(uri);
        try {
            Map<String, String> form = new HashMap<String, String>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(new HashMap<String, String>());
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
            if (uri.startsWith("/images/")) {
                return picture(new File(pictures, uri.substring("/images/".length())));
            }
            if (uri.startsWith("/graph/")) {
                return graph(uri.substring("/graph/".length()), form);
            }
            if (uri.endsWith("/update/check_update/ctx/android/format/json")) {
                return json(Response.Status.OK, new JSONObject(new String(Files.readAllBytes(releases.toPath()), StandardCharsets.UTF_8)));
            }
            if (uri.endsWith("/account/user_fb_login/format/json") && session.getMethod() == Method.POST) {
                return login(form);
            }
            return json(Response.Status.NOT_FOUND, error("No such call: " + uri));
        } catch (Exception e) {
            return json(Response.Status.INTERNAL_ERROR, error(e.toString()));
        }
    }

    private Response login(Map<String, String> form) throws JSONException {
        for (String field : new String[] { "fbid", "fbtoken" }) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return json(Response.Status.OK, error("Missing " + field));
            }
        }
        loggedInUsers.add(form);
        return json(Response.Status.OK, new JSONObject().put("status", "ok").put("user_id", form.get("fbid")));
    }

    private Response graph(String path, Map<String, String> query) throws JSONException {
        String token = query.get("access_token");
        // Any non-empty token other than "null" is accepted, while the Graph API also checks that
        // the token is valid and unexpired and answers with an error otherwise.
        if (token == null || token.isEmpty() || "null".equals(token)) {
            return json(Response.Status.BAD_REQUEST, error("An active access token must be used to query information about the current user."));
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        String next = base + "/graph/" + path + "?" + ("photos".equals(query.get("fields")) ? "fields=photos&" : "") + "access_token=" + token + "&offset=" + (offset + PAGE_SIZE);
        List<File> albums = albums();
        if (path.equals("me/photos")) {
            List<JSONObject> photos = new ArrayList<JSONObject>();
            for (File album : albums) {
                photos.addAll(photos(album));
            }
            return json(Response.Status.OK, page(new JSONObject(), photos, offset, next));
        }
        if (path.equals("me/albums")) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (File album : albums) {
                list.add(album(album, albums.indexOf(album)));
            }
            return json(Response.Status.OK, page(new JSONObject(), list, offset, next));
        }
        for (int a = 0; a < albums.size(); a++) {
            if (path.equals("a" + a)) {
                if ("photos".equals(query.get("fields"))) {
                    JSONObject photos = page(new JSONObject(), photos(albums.get(a)), offset, next);
                    JSONObject answer = new JSONObject().put("id", path).put("photos", new JSONObject().put("data", photos.get("data")));
                    if (photos.has("paging")) {
                        answer.put("paging", photos.get("paging"));
                    }
                    return json(Response.Status.OK, answer);
                }
                return json(Response.Status.OK, album(albums.get(a), a));
            }
            for (JSONObject photo : photos(albums.get(a))) {
                if (path.equals(photo.getString("id"))) {
                    return json(Response.Status.OK, photo);
                }
            }
        }
        // An unknown path gives 404 here, while the Graph API answers such a request with 400.
        return json(Response.Status.NOT_FOUND, error("Unsupported get request: " + path));
    }

    private JSONObject page(JSONObject answer, List<JSONObject> items, int offset, String next) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = offset; i < Math.min(items.size(), offset + PAGE_SIZE); i++) {
            data.put(items.get(i));
        }
        answer.put("data", data);
        JSONObject paging = new JSONObject();
        if (offset > 0) {
            paging.put("previous", next.replace("offset=" + (offset + PAGE_SIZE), "offset=" + Math.max(0, offset - PAGE_SIZE)));
        }
        if (offset + PAGE_SIZE < items.size()) {
            paging.put("next", next);
        }
        if (paging.length() > 0) {
            answer.put("paging", paging);
        }
        return answer;
    }

    private List<File> albums() {
        File[] folders = pictures.listFiles(File::isDirectory);
        Arrays.sort(folders);
        return Arrays.asList(folders);
    }

    private List<File> files(File album) {
        File[] files = album.listFiles(File::isFile);
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private JSONObject album(File album, int a) throws JSONException {
        List<File> files = files(album);
        JSONObject answer = new JSONObject().put("id", "a" + a).put("name", album.getName())
                .put("count", files.size()).put("from", owner(USER_ID))
                .put("created_time", time(a, 0)).put("updated_time", time(a, files.size() - 1));
        return answer.put("cover_photo", "a" + a + "_0");
    }

    /** The album's pictures, newest first; every fifth one is a friend's. */
    private List<JSONObject> photos(File album) throws JSONException {
        List<JSONObject> photos = new ArrayList<JSONObject>();
        List<File> files = files(album);
        int a = albums().indexOf(album);
        for (int i = 0; i < files.size(); i++) {
            String url = base + "/images/" + album.getName() + "/" + files.get(i).getName();
            JSONArray likes = new JSONArray();
            for (int l = 0; l < i % 4; l++) {
                likes.put(new JSONObject().put("id", "liker" + l));
            }
            // Both images entries carry the same url, while the Graph API lists the picture at
            // several sizes.
            photos.add(0, new JSONObject().put("id", "a" + a + "_" + i).put("source", url)
                    .put("images", new JSONArray().put(new JSONObject().put("source", url)).put(new JSONObject().put("source", url)))
                    .put("from", owner(i % 5 == 4 ? FRIEND_ID : USER_ID))
                    .put("place", new JSONObject().put("name", album.getName()))
                    .put("created_time", time(a, i)).put("likes", new JSONObject().put("data", likes)));
        }
        return photos;
    }

    private static JSONObject owner(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", USER_ID.equals(id) ? "Stand In" : "A Friend");
    }

    /** A picture's time: albums a week apart, their pictures an hour apart, in name order. */
    private static String time(int album, int picture) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(1388534400000L + album * 604800000L + picture * 3600000L));
    }

    private static JSONObject error(String message) {
        try {
            // Errors hold only a message here, while Graph API errors also carry a type and a
            // numeric code.
            return new JSONObject().put("error", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Response picture(File file) throws Exception {
        if (!file.isFile()) {
            return json(Response.Status.NOT_FOUND, error("No such picture"));
        }
        return newFixedLengthResponse(Response.Status.OK, URLConnection.guessContentTypeFromName(file.getName()), new FileInputStream(file), file.length());
    }

    private Response json(Response.Status status, JSONObject body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
    }
}
