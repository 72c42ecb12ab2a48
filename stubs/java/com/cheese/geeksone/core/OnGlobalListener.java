// Stand-in for the Geeksone HTTP client library (com.cheese.geeksone), which no registry here serves
// (it is published on JitPack only). Called with every reply, on the main thread, before OnResult.
package com.cheese.geeksone.core;

public interface OnGlobalListener {

    void OnGlobalListener(Container container, Geeksone geeksone);
}
