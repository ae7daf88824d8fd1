package com.mirevo.resstore;

/** A resource was found but could not be read. */
public class ResourceLoadException extends Exception {
    /**
     * Holds the read failure or IOException that stopped the load.
     */
    public ResourceLoadException(Throwable cause) {
        super(cause);
    }
}
