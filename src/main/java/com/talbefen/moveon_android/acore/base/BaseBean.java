/*
 * Abstract base for data beans; each subclass decides in isValid whether it holds usable data.
 */
package com.talbefen.moveon_android.acore.base;

public abstract class BaseBean {

    public abstract boolean isValid();
}
