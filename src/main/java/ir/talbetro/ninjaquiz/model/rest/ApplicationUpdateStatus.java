/*
 * Possible outcomes of an app update check, from an error up to a mandatory update.
 */
package ir.talbetro.ninjaquiz.model.rest;

public enum ApplicationUpdateStatus {
    ERROR,
    NOT_CHECKED,
    NO_UPDATE,
    OPTIONAL,
    OPTIONAL_SKIPPED_BY_USER,
    MANDATORY,
    ;
}
