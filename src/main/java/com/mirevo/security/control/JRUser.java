package com.mirevo.security.control;

/** A user known to the security service. */
public class JRUser {
    private String name;

    /**
     * The name is stored as given, with no check for null or blank.
     */
    public JRUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
