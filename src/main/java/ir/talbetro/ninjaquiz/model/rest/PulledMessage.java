/*
 * Message pulled from the server, with title, body, read state, creation time and extra all kept
 * as strings and exposed through getters. It implements Serializable.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.io.Serializable;

public class PulledMessage implements Serializable{
    String title;
    String body;
    String read;
    String created_time;
    String extra;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getRead() {
        return read;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getExtra() {
        return extra;
    }

}
