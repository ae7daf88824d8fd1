package com.mirevo.security.control;

/** A group known to the security service. */
public class JRGroup {
    private String name;

    /**
     * The name is stored as given, with no check for null or blank.
     */
    public JRGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
