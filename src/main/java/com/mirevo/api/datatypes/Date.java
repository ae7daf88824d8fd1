package com.mirevo.api.datatypes;

/** A date value: milliseconds since 1970-01-01 00:00:00 GMT. */
public interface Date {
    /**
     * Milliseconds from the epoch above; values before it are negative.
     */
    long getTime();
}
