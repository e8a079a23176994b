package com.norvarel.game.words.request;

/**
 * A failed game request: the server's code, or -1 when the server could not be reached.
 */
public class GameApiException extends Exception {

    public final int code;

    public GameApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
