/*
 * Milliseconds since the epoch, as a java.sql.Time of the API's time type.
 */
package com.mirevo.datatypes;

/** A time value. */
public class MirevoTime extends java.sql.Time implements com.mirevo.api.datatypes.Time {
    public MirevoTime(long time) {
        super(time);
    }
}
