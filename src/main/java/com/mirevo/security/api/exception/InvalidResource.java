package com.mirevo.security.api.exception;

/** The resource has no permissions set. */
public class InvalidResource extends Exception {
    /**
     * The message is the name of the resource that has no permissions set.
     */
    public InvalidResource(String resource) {
        super(resource);
    }
}
