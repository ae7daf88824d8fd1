package com.mirevo.security.util;

import java.io.File;

/** Names of the security files kept beside a catalog. */
public class FileNameToolkit {
    /** The file of the kind ("principals", "permissions") of the catalog: name_kind.properties. */
    public static String buildAuthFileName(String catalogFile, String kind) {
        File f = new File(catalogFile);
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: "sales.cat" gives sales_permissions.properties,
        // ".cat" gives .cat_permissions.properties.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The absolute path gives a bare name the working folder as parent instead of null.
        return new File(f.getAbsoluteFile().getParentFile(), name + "_" + kind + ".properties").getPath();
    }
}
