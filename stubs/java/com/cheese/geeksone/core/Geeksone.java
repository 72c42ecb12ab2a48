// Stand-in for the Geeksone HTTP client library (com.cheese.geeksone), which no registry here serves
// (it is published on JitPack only). A small JSON-over-HTTP client: the request runs on a background
// thread through java.net.HttpURLConnection, the reply is handed to the listeners on the main thread.
package com.cheese.geeksone.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Geeksone {
    private static final Gson GSON = new Gson();

    private final String mContentType;
    private int mTimeout = 30 * 1000;
    private OnGlobalListener mOnGlobalListener;
    // The reply: each request's callbacks get a Geeksone of its own holding it, so one Geeksone
    // may serve several requests at once.
    private String mResponse;
    private String mJSON;

    public Geeksone(String contentType) {
        mContentType = contentType;
    }

    public Geeksone setTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    public Geeksone setOnGlobalListener(OnGlobalListener onGlobalListener) {
        mOnGlobalListener = onGlobalListener;
        return this;
    }

    public void GET(Container container) {
        send("GET", container);
    }

    public void POST(Container container) {
        send("POST", container);
    }

    /** The reply's body if it is JSON (an object or an array), else null. */
    public String getJSON() {
        return mJSON;
    }

    /** The reply's raw body; null when no reply came. */
    public String getResponse() {
        return mResponse;
    }

    /** The body parsed by Gson into the class, or null when it does not parse. */
    public <T> T getClazz(Class<T> clazz) {
        try {
            return GSON.fromJson(mResponse, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void send(String method, Container container) {
        Thread thread = new Thread(() -> {
            Geeksone reply = new Geeksone(mContentType);
            Exception exception = null;
            try {
                reply.mResponse = request(method, container);
                if (isJSON(reply.mResponse)) {
                    reply.mJSON = reply.mResponse;
                } else {
                    exception = new IOException("The reply from " + container.getURL() + " is not JSON");
                }
            } catch (Exception e) {
                exception = e;
            }
            Exception error = exception;
            new Handler(Looper.getMainLooper()).post(() -> deliver(container, reply, error));
        }, "Geeksone " + method);
        thread.setDaemon(true);
        thread.start();
    }

    private void deliver(Container container, Geeksone reply, Exception error) {
        if (mOnGlobalListener != null) {
            mOnGlobalListener.OnGlobalListener(container, reply);
        }
        if (container.getOnResult() != null) {
            container.getOnResult().OnResult(error == null, container, reply, error);
        }
    }

    private String request(String method, Container container) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(container.getURL()).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            connection.setRequestProperty("Content-Type", mContentType);
            if (container.getHeaders() != null) {
                for (Map.Entry<String, String> header : container.getHeaders().entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if ("POST".equals(method)) {
                Object body = container.getRequestBody();
                String text = body == null ? "" : body instanceof String ? (String) body : GSON.toJson(body);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            try (InputStream input = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static boolean isJSON(String body) {
        try {
            JsonElement element = GSON.fromJson(body, JsonElement.class);
            return element != null && (element.isJsonObject() || element.isJsonArray());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
