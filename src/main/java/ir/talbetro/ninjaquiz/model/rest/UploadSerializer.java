/*
 * Has only a public status string, read and written directly with no accessors.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class UploadSerializer {
    public String status;
}
