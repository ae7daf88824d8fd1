/*
 * Reads a principals properties file and fills three lists of users, roles and groups. The file
 * path is taken from the properties given to preLoad, and the key depends on the loader type. Each
 * preLoad clears and refills the same list objects, so lists already handed out by the getters see
 * the new names.
 */
package com.mirevo.security.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

/**
 * Loads the users, roles and groups from a principals file (properties "users", "roles",
 * "groups": comma-separated names). The file is given to preLoad as "input_path" (file loader,
 * type 4) or as "system_path" with "load_from_locale" (local copy of the system's principals,
 * type 1).
 */
public class PrincipalLoader {
    /**
     * Only type 1 is tested; every other type reads the path from "input_path".
     */
    private int type;
    private Vector<JRUser> users = new Vector<JRUser>();
    private Vector<JRRole> roles = new Vector<JRRole>();
    private Vector<JRGroup> groups = new Vector<JRGroup>();

    public PrincipalLoader(int type) {
        this.type = type;
    }

    public void preLoad(Properties prop) throws IOException {
        String path = prop.getProperty(type == 1 ? "system_path" : "input_path");
        // Type 1 needs load_from_locale set to exactly "true", in lower case. Otherwise an
        // IOException is thrown before the file is opened.
        if (type == 1 && !"true".equals(prop.getProperty("load_from_locale"))) {
            throw new IOException("load_from_locale");
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            p.load(in);
        } finally {
            // The stream is closed even when loading fails.
            in.close();
        }
        // The lists are cleared only after the file has loaded, so a failed read keeps the
        // previous names.
        users.clear();
        roles.clear();
        groups.clear();
        // StringTokenizer skips empty tokens, so "a,,b" gives two users. A blank between commas,
        // as in "a, ,b", still yields an entry with an empty name.
        for (StringTokenizer t = new StringTokenizer(p.getProperty("users", ""), ","); t.hasMoreTokens();) {
            users.addElement(new JRUser(t.nextToken().trim()));
        }
        for (StringTokenizer t = new StringTokenizer(p.getProperty("roles", ""), ","); t.hasMoreTokens();) {
            roles.addElement(new JRRole(t.nextToken().trim()));
        }
        for (StringTokenizer t = new StringTokenizer(p.getProperty("groups", ""), ","); t.hasMoreTokens();) {
            groups.addElement(new JRGroup(t.nextToken().trim()));
        }
    }

    /**
     * The live list, refilled by each later preLoad.
     */
    public Vector<JRUser> getUsers() {
        return users;
    }

    public Vector<JRRole> getRoles() {
        return roles;
    }

    public Vector<JRGroup> getGroups() {
        return groups;
    }
}
