package com.mirevo.security.api.exception;

/** The operator may not read the permissions. */
public class NoPermissionException extends Exception {
    /**
     * The message is the name of the operator who was refused.
     */
    public NoPermissionException(String operator) {
        super(operator);
    }
}
