package jet.rptservice.impl;

import java.io.File;
import java.util.Hashtable;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ISecurityProvider;
import jet.server.api.SecurityContext;

/**
 * The environment of a report set engine as its host sets it up: the resource store (by default
 * one whose temporary files go under the system temporary folder), the user and security, and
 * the where portions to put on queries (by data source and query name).
 */
public class EngineEnvImpl implements EngineEnv {
    private ResourceStore resourceStore;
    private String userName;
    private SecurityContext securityContext;
    private SecurityData securityData;
    private ISecurityProvider securityProvider;
    private final Hashtable<String, String> whereNames = new Hashtable<String, String>();
    private final Hashtable<String, String> wherePortions = new Hashtable<String, String>();

    public EngineEnvImpl() {
        this(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"), "jrtemp")));
    }

    public EngineEnvImpl(ResourceStore resourceStore) {
        this.resourceStore = resourceStore;
    }

    private static String key(String dataSourceName, String queryName) {
        return dataSourceName + "\u0001" + queryName;
    }

    public ResourceStore getResourceStore() {
        return resourceStore;
    }

    public String getUserName() {
        return userName != null ? userName : securityContext != null ? securityContext.getUserName() : null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext ctx) {
        securityContext = ctx;
    }

    public SecurityData getSecurityData() {
        return securityData;
    }

    public void setSecurityData(SecurityData sd) {
        securityData = sd;
    }

    public ISecurityProvider getSecurityProvider() {
        return securityProvider;
    }

    public void setSecurityProvider(ISecurityProvider provider) {
        securityProvider = provider;
    }

    public String getWhereName(String dataSourceName, String queryName) {
        return whereNames.get(key(dataSourceName, queryName));
    }

    /** Puts the catalog's where portion of that name on the query. */
    public void setWhereName(String dataSourceName, String queryName, String whereName) {
        whereNames.put(key(dataSourceName, queryName), whereName);
    }

    public String getWherePortion(String dataSourceName, String queryName) {
        return wherePortions.get(key(dataSourceName, queryName));
    }

    /** Puts this where portion (SQL condition text) on the query. */
    public void setWherePortion(String dataSourceName, String queryName, String wherePortion) {
        wherePortions.put(key(dataSourceName, queryName), wherePortion);
    }
}
