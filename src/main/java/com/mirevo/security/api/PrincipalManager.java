package com.mirevo.security.api;

/**
 * Where principals come from: the loader type set by the system property
 * "mirevo.security.loader" (1 the system's principals, 4 a file; -1 when not set).
 */
public class PrincipalManager {
    public int getLoaderType() {
        // -1 also when the property is not a number.
        return Integer.getInteger("mirevo.security.loader", -1).intValue();
    }

    public PrincipalLoader getPrincipalLoader(int type) {
        // Only types 1 and 4 have a loader.
        if (type != 1 && type != 4) {
            throw new IllegalArgumentException(String.valueOf(type));
        }
        return new PrincipalLoader(type);
    }
}
