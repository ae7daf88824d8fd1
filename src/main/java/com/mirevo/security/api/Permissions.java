package com.mirevo.security.api;

/** The permissions granted on resources; permission vectors hold these very objects. */
public interface Permissions {
    /**
     * Permission vectors hold this very String, so == finds it.
     */
    String P_VISIBLE = "visible";
}
