package com.mirevo.dataservice.api.wsdl20;

/** Whether a message goes in to or out of a service. */
public final class Direction {
    /**
     * The constructor is private, so these two are the only instances; compare them with ==.
     */
    public static final Direction IN = new Direction("in");
    public static final Direction OUT = new Direction("out");

    private final String name;

    private Direction(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
