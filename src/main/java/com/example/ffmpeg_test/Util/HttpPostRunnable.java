/*
 * Holds a backend path, a request body and a callback, and hands all three to
 * HttpRequester.requestViaService when run, so the request happens on whichever thread runs it.
 */
package com.example.ffmpeg_test.Util;

/**
 * Sends one request to the backend from the thread that runs it.
 */
public final class HttpPostRunnable implements Runnable {
    public final String sub;
    public final String body;
    public final Analytics.NetCallback callback;

    public HttpPostRunnable(String sub, String body, Analytics.NetCallback callback) {
        this.sub = sub;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpRequester.requestViaService(sub, body, callback);
    }
}
