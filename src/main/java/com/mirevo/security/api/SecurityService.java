package com.mirevo.security.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import com.mirevo.security.util.FileNameToolkit;
import com.mirevo.util.JRLog;

/** The security of catalogs: their principals and the permissions on their resources. */
public class SecurityService {
    private static SecurityService instance = new SecurityService();

    private PrincipalManager principalManager = new PrincipalManager();
    private Hashtable<String, AuthorizeManager> managers = new Hashtable<String, AuthorizeManager>();

    public static SecurityService getInstance() {
        return instance;
    }

    public PrincipalManager getPrincipalManager() {
        return principalManager;
    }

    /**
     * The permissions of the catalog, read from its permissions file once, or again when reload
     * is set; a file that cannot be read gives no permissions.
     */
    public synchronized AuthorizeManager getCubeAuthorizeManager(String catalogFile, boolean reload) {
        // Keyed by absolute path, so relative and absolute names of one catalog share a manager.
        String key = new File(catalogFile).getAbsolutePath();
        // Reload skips the cache and replaces the entry.
        AuthorizeManager m = reload ? null : managers.get(key);
        if (m == null) {
            File f = new File(FileNameToolkit.buildAuthFileName(catalogFile, "permissions"));
            Properties p = new Properties();
            // With no file the manager is empty: any operator passes, and every resource throws
            // InvalidResource.
            if (f.isFile()) {
                try {
                    InputStream in = new FileInputStream(f);
                    try {
                        p.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                }
            }
            m = new AuthorizeManager(p);
            managers.put(key, m);
        }
        return m;
    }
}
