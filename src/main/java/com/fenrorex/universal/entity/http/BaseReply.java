/*
 * A generic reply envelope; callers parse it with a TypeToken so that Gson knows the body type.
 */
package com.fenrorex.universal.entity.http;

/**
 * A server reply: a result code (8000 is success) and its body.
 */
public class BaseReply<T> {
    private int code;
    private T body;

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
