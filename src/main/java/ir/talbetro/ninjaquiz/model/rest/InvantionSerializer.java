/*
 * Invitation count together with the list of invited user entries.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.util.List;

public class InvantionSerializer {
    public int count;
    public List<InvantionList> list;
}
