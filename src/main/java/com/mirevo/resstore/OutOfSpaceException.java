package com.mirevo.resstore;

/**
 * The disk store has no room left: the space its files take passed its limit, or the disk is full.
 */
public class OutOfSpaceException extends Exception {
    /**
     * The message is "used > limit" in bytes, or the folder of the full disk.
     */
    public OutOfSpaceException(String msg) {
        super(msg);
    }
}
