package com.mirevo.datatypes;

import java.sql.SQLException;

/** The content of a JDBC blob, read at once so it outlives its result set. */
public class MirevoBlob extends MirevoBlobBaseBytes {
    public MirevoBlob(java.sql.Blob blob) throws SQLException {
        // Reads every byte at once; positions count from 1.
        super(blob.getBytes(1, (int) blob.length()));
    }
}
