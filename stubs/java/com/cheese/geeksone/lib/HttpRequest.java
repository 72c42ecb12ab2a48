// Stand-in for com.cheese.geeksone.lib.HttpRequest of the Geeksone library, which no registry here
// serves (it is published on JitPack only). It hands every call on to the served
// com.github.kevinsawicki:http-request (com.github.kevinsawicki.http.HttpRequest), which has the
// same API; its failures are unchecked HttpRequestExceptions.
package com.cheese.geeksone.lib;

import java.io.File;
import java.util.Map;

public class HttpRequest {
    private final com.github.kevinsawicki.http.HttpRequest mRequest;

    private HttpRequest(com.github.kevinsawicki.http.HttpRequest request) {
        mRequest = request;
    }

    public static HttpRequest post(CharSequence url) {
        return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(url));
    }

    public HttpRequest headers(Map<String, String> headers) {
        mRequest.headers(headers);
        return this;
    }

    public HttpRequest part(String name, String filename, String contentType, File part) {
        mRequest.part(name, filename, contentType, part);
        return this;
    }

    public HttpRequest contentType(String contentType) {
        mRequest.contentType(contentType);
        return this;
    }

    public HttpRequest connectTimeout(int timeout) {
        mRequest.connectTimeout(timeout);
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        mRequest.readTimeout(timeout);
        return this;
    }

    public HttpRequest send(CharSequence value) {
        mRequest.send(value);
        return this;
    }

    public String body() {
        return mRequest.body();
    }
}
