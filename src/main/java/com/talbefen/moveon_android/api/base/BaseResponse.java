/*
 * Common base for server responses. It holds the status code, message, api key and raw text, and
 * leaves subclasses to decide in isValid and onError how an activity reacts. Its getters replace
 * missing values with fixed fallbacks.
 */
package com.talbefen.moveon_android.api.base;

import android.util.Log;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.orhanobut.logger.Logger;

public abstract class BaseResponse {

    private String apiKey;
    private String message;
    private String code;
    private String clazz;
    private String SHA1Hash;

    private String rawString;
    private int returnId;

    public String getApiKey() {
        return this.apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * True only when code is exactly "200"; null, "-500" or any other value gives false. Use
     * getErrorCode for the raw string.
     */
    public boolean getCode() {
        return (this.code != null && this.code.equals("200")) ;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorCode() {
        return code;
    }

    /**
     * Falls back to "Unknown Message" when absent, so callers can call string methods on the
     * result without a null check.
     */
    public String getMessage() {
        if (this.message == null) return "Unknown Message";
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClazz() {
        return this.clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }



    /**
     * A missing hash comes back as the four-letter string "NULL", not as null.
     */
    public String getSHA1Hash() {
        if (this.SHA1Hash == null) return "NULL";
        return SHA1Hash;
    }

    public BaseResponse setSHA1Hash(String SHA1Hash) {
        this.SHA1Hash = SHA1Hash;
        return this;
    }

    public String getRaw() {
        return this.rawString;
    }

    public BaseResponse setRaw(String raw) {
        this.rawString = raw;
        return this;
    }

    public void log(Object o) {
        Log.e("Debug", String.valueOf(o));
    }

    public void logJson(Object o){
        Logger.json(String.valueOf(o));
    }

    public abstract boolean isValid(BaseActivity act);

    public abstract boolean onError(BaseActivity act);
}
