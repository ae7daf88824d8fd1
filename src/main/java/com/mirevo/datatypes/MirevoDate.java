/*
 * Milliseconds since the epoch, as a java.sql.Date of the API's date type.
 */
package com.mirevo.datatypes;

/** A date value. */
public class MirevoDate extends java.sql.Date implements com.mirevo.api.datatypes.Date {
    public MirevoDate(long time) {
        super(time);
    }
}
