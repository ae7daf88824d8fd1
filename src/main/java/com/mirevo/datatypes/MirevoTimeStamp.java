/*
 * Milliseconds since the epoch, as a java.sql.Timestamp of the API's timestamp type.
 */
package com.mirevo.datatypes;

/** A timestamp value. */
public class MirevoTimeStamp extends java.sql.Timestamp implements com.mirevo.api.datatypes.Timestamp {
    public MirevoTimeStamp(long time) {
        super(time);
    }
}
