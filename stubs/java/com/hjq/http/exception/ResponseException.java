// Stand-in for EasyHttp (com.hjq.http), which no registry serves: a response whose HTTP code is
// not a success.
package com.hjq.http.exception;

import java.io.IOException;

public final class ResponseException extends IOException {

    private final int mCode;

    public ResponseException(int code, String message) {
        super("HTTP " + code + " " + message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
