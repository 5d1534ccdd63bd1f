/*
 * A single user picture value held in the public userpicture field.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class PictureItem {
    public String userpicture;
}
