/*
 * Base for request objects, each of which reports whether its own contents are valid.
 */
package com.talbefen.moveon_android.api.base;

public abstract class BaseRequest {
    String header;
    public abstract boolean isValid();
}
