/*
 * An immutable pair of query and JSON body; CCPushModel builds it on send, and receivers switch on
 * the query.
 */
package com.fenrorex.universal.entity.push;

/**
 * A push packet: the plugin query it is for and its JSON body.
 */
public class Packet {
    private final String query;
    private final String body;

    public Packet(String query, String body) {
        this.query = query;
        this.body = body;
    }

    public String getQuery() {
        return query;
    }

    public String getBody() {
        return body;
    }
}
