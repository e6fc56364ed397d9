package com.appbox.retrofithttp.exception;

/**
 * A request that did not give a usable answer: code is the HTTP status, or -1 when no answer
 * came (bad URL, no connection, timeout).
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
