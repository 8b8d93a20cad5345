package com.wellano.app.ddservice.custom;

/**
 * Failure reported by the server; the code is the server's message text.
 */
public class ServerException extends Exception {

    public ServerException(String msg) {
        super(msg);
    }

    /**
     * Same text as getMessage; there is no separate code field.
     */
    public String getCode() {
        return getMessage();
    }
}
