// Stand-in for the Geeksone HTTP client library (com.cheese.geeksone), which no registry here serves
// (it is published on JitPack only). Called with each reply, on the main thread.
package com.cheese.geeksone.core;

public interface OnResultListener {

    void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception);
}
