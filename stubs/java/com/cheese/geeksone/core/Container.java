// Stand-in for the Geeksone HTTP client library (com.cheese.geeksone), which no registry here serves
// (it is published on JitPack only). One request: its address, headers, body, callback and a
// caller-chosen action number.
package com.cheese.geeksone.core;

import java.util.Map;

public class Container {
    private final String mURL;
    private Map<String, String> mHeaders;
    private Object mRequestBody;
    private OnResultListener mOnResult;
    private int mActions;

    public Container(String url) {
        mURL = url;
    }

    public Container setHeaders(Map<String, String> headers) {
        mHeaders = headers;
        return this;
    }

    public Container setRequestBody(Object requestBody) {
        mRequestBody = requestBody;
        return this;
    }

    public Container setOnResult(OnResultListener onResult) {
        mOnResult = onResult;
        return this;
    }

    public Container setActions(int actions) {
        mActions = actions;
        return this;
    }

    public int getActions() {
        return mActions;
    }

    public String getURL() {
        return mURL;
    }

    Map<String, String> getHeaders() {
        return mHeaders;
    }

    Object getRequestBody() {
        return mRequestBody;
    }

    OnResultListener getOnResult() {
        return mOnResult;
    }
}
