/*
 * Password reset reply with status texts and errors, held as a Gson LinkedTreeMap from each key to
 * a list of strings.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

public class LostPasswordResponse {
    public String sent;
    public String message;
    public String status;
    public Map<String, Object> additionalProperties;
    public LinkedTreeMap<String, List<String>> errors;
    public List<Object> error_data;

}
