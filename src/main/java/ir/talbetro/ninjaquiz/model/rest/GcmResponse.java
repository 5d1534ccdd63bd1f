/*
 * Push send result: success and failure counts, with per-message error strings in a
 * package-private nested Results class.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.io.Serializable;
import java.util.List;

public class GcmResponse implements Serializable{
    public int success;
    public int failure;
    public List<Results> results;


    class Results {
        public String error;
    }
}
