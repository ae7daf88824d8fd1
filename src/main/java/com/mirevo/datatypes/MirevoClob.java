package com.mirevo.datatypes;

import java.sql.SQLException;

/** The content of a JDBC clob, read at once so it outlives its result set. */
public class MirevoClob extends MirevoClobBaseString {
    public MirevoClob(java.sql.Clob clob) throws SQLException {
        // Reads the whole text at once; positions count from 1.
        super(clob.getSubString(1, (int) clob.length()));
    }
}
