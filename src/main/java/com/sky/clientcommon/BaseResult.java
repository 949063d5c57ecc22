/*
 * Holds the outcome that BaseRequest.directSend reports. The HTTP code and raw text are kept for
 * every answer, while the subclass's parse runs only on a 200. serverCode stays -1 until a
 * response arrives, and each new response overwrites both fields.
 */
package com.sky.clientcommon;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * The answer to a request: the HTTP code (-1 when the server was not reached) and the response
 * text, which a subclass parses.
 */
public abstract class BaseResult {
    protected Context context;
    private int serverCode = -1;
    private String respondText;

    public BaseResult(Context context) {
        this.context = context;
    }

    /** Keeps the code and the text, and parses the text of a 200 answer; true when that parse took it. */
    boolean onResponse(int serverCode, String respondText) {
        this.serverCode = serverCode;
        this.respondText = respondText;
        // Any other code, including -1 on failure, skips parse and returns false.
        return serverCode == HttpURLConnection.HTTP_OK && parse(respondText);
    }

    protected abstract boolean parse(String respondText);

    public int getServerCode() {
        return serverCode;
    }

    public String getRespondText() {
        return respondText;
    }
}
