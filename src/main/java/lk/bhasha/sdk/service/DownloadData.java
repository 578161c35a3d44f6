/*
 * Performs one HTTP request per execute call, each on a new thread. The builder's query parameters
 * are appended to its URL, the result is passed through route, and the connection opens with
 * 30-second connect and read timeouts. POST writes either the raw data as JSON or the form-encoded
 * params. The status and response body are posted to the main looper; a thrown exception's message
 * is sent instead, with status 0. There each registered listener gets success or failure.
 */
package lk.bhasha.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lk.bhasha.sdk.model.DownloadDataBuilder;

/**
 * Sends the request a DownloadDataBuilder describes on a worker thread and reports the answer to
 * this instance's listeners on the main thread: success for a 2xx answer, failure otherwise. The
 * listeners get the body, the builder's request id and the HTTP status (0 when no answer came).
 */
public class DownloadData {
    /**
     * System property naming a base URL such as http://127.0.0.1:8080. When set, every request
     * goes there: the scheme and host of the URL are replaced by it and the path and query kept.
     */
    public static final String SERVER_SETTING = "news.server";

    public interface DownloadListener {
        void onDownloadSuccess(String data, int id, int responseCode);

        void onDownloadFailed(String data, int id, int responseCode);
    }

    private final DownloadDataBuilder builder;
    /**
     * Keyed by a caller-chosen id, so registering again with the same id replaces the earlier
     * listener instead of adding a second one.
     */
    private final HashMap<String, DownloadListener> listeners = new HashMap<>();

    public DownloadData(Context context, DownloadDataBuilder builder) {
        this.builder = builder;
    }

    public DownloadData setOnDownloadListener(String id, DownloadListener listener) {
        listeners.put(id, listener);
        return this;
    }

    public void removeDownloadListener(String id) {
        listeners.remove(id);
    }

    /**
     * Each call starts a fresh thread and sends the request again. Calling twice notifies every
     * listener twice.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Remains 0 when an exception happens before a status is read, which makes deliver
                // take the failure branch.
                int code = 0;
                String body;
                try {
                    // The query is appended before routing, so a rerouted URL keeps the
                    // parameters.
                    HttpURLConnection connection = (HttpURLConnection) new URL(route(withQuery(builder.getUrl(), builder.getUrlParams()))).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod(builder.getMethod());
                    for (Map.Entry<String, String> header : builder.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // Only the exact upper-case string "POST" writes a body. For other methods,
                    // params are never sent.
                    if ("POST".equals(builder.getMethod())) {
                        String data = builder.getRawData() != null ? builder.getRawData() : encode(builder.getParams());
                        // Set after the builder's headers, so this replaces any Content-Type the
                        // caller supplied.
                        connection.setRequestProperty("Content-Type", builder.getRawData() != null ? "application/json" : "application/x-www-form-urlencoded");
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(data.getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Statuses below 400 read the normal stream. 3xx bodies are therefore read
                    // here, yet still reported as failures. getErrorStream may return null, which
                    // read turns into "".
                    body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (Exception e) {
                    // An exception with no message gives the text "null".
                    body = String.valueOf(e.getMessage());
                }
                deliver(body, code);
            }
        }).start();
    }

    private void deliver(final String body, final int code) {
        // Posting to the main looper means listeners always run on the UI thread, whatever thread
        // called execute.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets a listener remove itself or others during its callback
                // without a ConcurrentModificationException.
                for (DownloadListener listener : new ArrayList<>(listeners.values())) {
                    // A 204 counts as success. A 304 or 404 is reported as failure, along with its
                    // body.
                    if (code >= 200 && code < 300) {
                        listener.onDownloadSuccess(body, builder.getId(), code);
                    } else {
                        listener.onDownloadFailed(body, builder.getId(), code);
                    }
                }
            }
        });
    }

    /**
     * Applies the SERVER_SETTING property to a URL; unset, the URL is returned as it is.
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_SETTING);
        // A URL without "://" is also returned unchanged.
        if (server == null || server.isEmpty() || url == null || !url.contains("://")) {
            return url;
        }
        // Finds the first slash after the host. For a URL whose host is followed by
        // /api/News?page=2, that suffix is kept and put after the server base.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // Trailing slashes on the base are stripped so the join has a single slash. A URL with no
        // path after the host becomes just the base.
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    private static String withQuery(String url, HashMap<String, String> params) throws Exception {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Uses & when the URL already has a query, so existing parameters are kept.
        return url + (url.contains("?") ? "&" : "?") + encode(params);
    }

    private static String encode(HashMap<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Both keys and values are URL-encoded as UTF-8, and a null value becomes "key=".
                // HashMap order decides the parameter order, so it is not fixed.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
