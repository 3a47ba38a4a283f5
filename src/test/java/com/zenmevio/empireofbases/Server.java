package com.zenmevio.empireofbases;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The tests' access to the local parse-server with the master key: seeds rows, files and config,
 * and reads back what the app left there.
 */
public final class Server {

    public static final String URL = "http://127.0.0.1:1337/parse/";

    private Server() {
    }

    public static JSONObject call(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setRequestMethod(method);
        // The master key lets the tests seed rows and change class permissions that would block
        // ordinary clients.
        connection.setRequestProperty("X-Parse-Application-Id", "empireofbases");
        connection.setRequestProperty("X-Parse-Master-Key", "empireofbases-master-key");
        // Without a body no output stream is opened, so GET and DELETE send nothing and the type
        // is unused.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        // Codes of 400 and up deliver the server's error text on the error stream, not the input
        // stream.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            String text = bytes.toString(StandardCharsets.UTF_8);
            if (code >= 400) {
                // The method, path, code and server text go into the message, so a failed seed
                // names its request.
                throw new IllegalStateException(method + " " + path + ": " + code + " " + text);
            }
            // Every response is parsed as a JSON object; an empty or non-object body throws here.
            return new JSONObject(text);
        }
    }

    public static JSONObject json(String method, String path, JSONObject body) throws Exception {
        byte[] bytes = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
        return call(method, path, "application/json", bytes);
    }

    /** Creates a row and returns its objectId. */
    public static String create(String className, JSONObject row) throws Exception {
        return json("POST", "classes/" + className, row).getString("objectId");
    }

    /** Uploads a file and returns the pointer a row holds for it. */
    public static JSONObject file(String name, byte[] bytes, String type) throws Exception {
        JSONObject saved = call("POST", "files/" + name, type, bytes);
        // The name the server returned is used, not the one that was uploaded.
        return new JSONObject().put("__type", "File").put("name", saved.getString("name"));
    }

    /** Rows of a class matching a where clause (JSON), ordered by the given keys. */
    public static JSONArray query(String className, String where, String order) throws Exception {
        // At most 1000 rows come back; the where clause is URL-encoded, while the order keys are
        // passed as given.
        String path = "classes/" + className + "?limit=1000&where="
                + java.net.URLEncoder.encode(where, "UTF-8")
                + (order == null ? "" : "&order=" + order);
        return json("GET", path, null).getJSONArray("results");
    }

    /** Deletes every row of a class. */
    public static void clear(String className) throws Exception {
        // One DELETE per row; only rows returned by the query, at most 1000, are removed.
        JSONArray rows = query(className, "{}", null);
        for (int i = 0; i < rows.length(); i++) {
            json("DELETE", "classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }

    /** Sets ParseConfig values (the others keep theirs). */
    public static void config(JSONObject params) throws Exception {
        json("PUT", "config", new JSONObject().put("params", params));
    }
}
