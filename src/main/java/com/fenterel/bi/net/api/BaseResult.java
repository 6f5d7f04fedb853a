/*
 * Carries a server reply's numeric status code and an optional message, which subclasses pair with
 * their own payload.
 */
package com.fenterel.bi.net.api;

public class BaseResult {

    private int code;
    private String message;
    
    public BaseResult(int code) {
        // Success replies use this path, so the message stays null.
        this(code, null);
    }
    
    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
