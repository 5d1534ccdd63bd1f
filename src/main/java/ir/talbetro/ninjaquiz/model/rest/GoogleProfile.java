/*
 * Public fields matching Google profile JSON keys, including the snake_case given_name and
 * family_name.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class GoogleProfile {
    public String id;
    public String name;
    public String given_name;
    public String family_name;
    public String link;
    public String picture;
    public String locale;
    public String gender;
}
