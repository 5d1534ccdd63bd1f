/*
 * One invited user entry, with id, name and picture as public fields.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class InvantionList {
    public int user_id;
    public String user_name;
    public String user_picture;
}
