/*
 * Mutable fluent holder for one request. init sets the url, id and method, and each setter returns
 * this for chaining. Setters replace a whole map rather than merging into it. They keep the
 * caller's map itself, so later changes to that map show up in the request.
 */
package lk.bhasha.sdk.model;

import java.util.HashMap;

/**
 * Describes one request for DownloadData: the url, the request id handed back to the listeners,
 * the HTTP method, headers, query parameters, and the body as form parameters or raw data.
 */
public class DownloadDataBuilder {
    private String url;
    private int id;
    private String method;
    /**
     * Starts as an empty map so DownloadData can iterate the headers directly. Setting null
     * instead makes the request fail inside DownloadData's try block, with status 0.
     */
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Appended to the URL as the query string, for any method.
     */
    private HashMap<String, String> urlParams = new HashMap<>();
    /**
     * Form-encoded as the body, but only for POST and only when rawData is null.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * When non-null on POST, this is sent as the body with a JSON content type and params are
     * ignored.
     */
    private String rawData;

    public DownloadDataBuilder init(String url, int id, String method) {
        this.url = url;
        this.id = id;
        this.method = method;
        return this;
    }

    public DownloadDataBuilder setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public DownloadDataBuilder setUrlParams(HashMap<String, String> urlParams) {
        this.urlParams = urlParams;
        return this;
    }

    public DownloadDataBuilder setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public DownloadDataBuilder setRawData(String rawData) {
        this.rawData = rawData;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getRawData() {
        return rawData;
    }
}
