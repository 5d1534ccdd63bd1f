/*
 * A hint with an id and a description, filled by deserialization and read through getters.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class Hint {
    private int id;
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
