package com.mirevo.resstore;

/** A resource named to the store does not exist. */
public class ResourceNotFoundException extends Exception {
    /**
     * The message is the name or path that was looked for.
     */
    public ResourceNotFoundException(String name) {
        super(name);
    }
}
