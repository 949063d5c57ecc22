/*
 * A blocking HTTP client that subclasses fill in. directSend asks the subclass for the method,
 * URL, query parameters, headers and optional body, then opens an HttpURLConnection. It hands the
 * code and text to the BaseResult given at construction. That result object holds the outcome, and
 * directSend's boolean only reports whether it was a parsed 200. Each call opens and disconnects
 * its own connection, and each response overwrites what the shared result held.
 */
package com.sky.clientcommon;

import android.content.Context;
import android.net.Uri;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * An HTTP request to a server of the store: a subclass names the method, the URL, the query
 * segments and the headers; the answer goes to the request's result.
 */
public abstract class BaseRequest {
    private static final String TAG = "BaseRequest";
    /**
     * Applied to both the connect and the read, so a stalled server fails after about 15 s per
     * phase and takes the IOException path.
     */
    private static final int TIMEOUT_MS = 15000;

    public enum RequestType {
        GET,
        POST
    }

    protected Context context;
    private final BaseResult result;

    public BaseRequest(Context context, BaseResult result) {
        this.context = context;
        this.result = result;
    }

    protected abstract RequestType getMethod();

    protected abstract String getUrl();

    /** Query parameters added to the URL; null for none. */
    protected abstract ArrayMap<String, String> appendUrlSegment();

    protected abstract ArrayMap<String, String> getHeaders();

    protected abstract ArrayMap<String, String> getCommonHeaders();

    /** The JSON body of a POST; null for none. */
    protected String getBody() {
        return null;
    }

    /**
     * Sends the request now, on the calling thread, and hands the HTTP code and the body to the
     * result. True when the server answered 200 and the result took the body.
     */
    public boolean directSend() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(getMethod().name());
            // Common headers go first, so a subclass header with the same name replaces them,
            // since setRequestProperty overwrites an existing key.
            putHeaders(connection, getCommonHeaders());
            putHeaders(connection, getHeaders());
            String body = getBody();
            // A GET never sends a body even if getBody returns one; a POST with a null body goes
            // out with no body and no Content-Type.
            if (getMethod() == RequestType.POST && body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above carry their body in the error stream, which may be null,
            // hence the empty-string fallback; e.g. a 404 with no body reaches the result as (404,
            // "").
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            MLog.d(TAG, getMethod() + " " + getUrl() + " -> " + code);
            // onResponse always runs first, so the result records the code and text even when
            // false is returned.
            return result.onResponse(code, text) && code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            MLog.d(TAG, getMethod() + " " + getUrl() + " failed: " + e);
            // Any I/O failure (a failed connect, a timeout or an error while reading) reaches the
            // result as code -1 with null text.
            result.onResponse(-1, null);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String buildUrl() {
        ArrayMap<String, String> segments = appendUrlSegment();
        if (segments == null || segments.isEmpty()) {
            return getUrl();
        }
        Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
        for (Map.Entry<String, String> segment : segments.entrySet()) {
            builder.appendQueryParameter(segment.getKey(), segment.getValue());
        }
        return builder.build().toString();
    }

    private static void putHeaders(HttpURLConnection connection, ArrayMap<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Drains the whole stream into memory and decodes it as UTF-8, whatever charset the server
     * declared; the try block closes the stream it was handed.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
