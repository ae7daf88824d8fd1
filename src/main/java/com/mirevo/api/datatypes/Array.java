package com.mirevo.api.datatypes;

/** An array value of a column: a JDBC array whose elements are of its base SQL type. */
public interface Array extends java.sql.Array {
}
