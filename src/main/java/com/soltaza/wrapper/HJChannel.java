/*
 * Channel constants with their string codes; the single constant has the code "taptap".
 */
package com.soltaza.wrapper;

public enum HJChannel {
    CHANNEL_TAPTAP("taptap");

    private final String code;

    HJChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
