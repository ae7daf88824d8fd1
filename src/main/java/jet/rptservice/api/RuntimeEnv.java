package jet.rptservice.api;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.CreateDataType;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

/**
 * What a parameter form needs of the run it belongs to: where its queries may be replaced, the
 * record limit, locale and NLS, the user and security, and the where portions given at run time.
 */
public interface RuntimeEnv {
    IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider();

    int getLimitedRecordNumber();

    Locale getLocale();

    NLSApplyParam getNLSParam();

    SecurityContext getSecurityContext();

    SecurityData getSecurityData();

    String getUserName();

    String getWhereName(String dataSourceName, String queryName);

    String getWherePortion(String dataSourceName, String queryName);

    ISecurityProvider getSecurityProvider();

    CreateDataType getCreateDataType();
}
