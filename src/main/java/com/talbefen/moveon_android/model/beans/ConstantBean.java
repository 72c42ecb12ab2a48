package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * One server constant: the category it is sorted under (must not be null), the key sent back to
 * the server and the value shown to the user. Serializable because ConstantResp is.
 */
public class ConstantBean implements Serializable {

    private String category;
    private String key;
    private String value;

    public String getCategory() {
        return category;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
