package com.mirevo.security.control;

/** A role known to the security service. */
public class JRRole {
    private String name;

    /**
     * The name is stored as given, with no check for null or blank.
     */
    public JRRole(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
