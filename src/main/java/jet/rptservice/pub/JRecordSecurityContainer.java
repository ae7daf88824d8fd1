package jet.rptservice.pub;

import java.text.ParseException;
import java.util.List;
import java.util.Vector;

import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

/**
 * The record level security a data set's rows are read under: the security entry of its data
 * source named by the data set, for the user of the run, and the fields its policies test.
 * Built with true, it applies no security.
 */
public class JRecordSecurityContainer {
    private JetUAcl acl;
    private String userName;
    private final List<String> paramNames = new Vector<String>();

    public JRecordSecurityContainer(JetUUniverse universe, DataSet dataSet, EngineEnv engineEnv) throws ParseException {
        // Without record security on the data set, or without a catalog, acl stays null and no
        // security is applied.
        if (dataSet.hasRecSec() && universe != null) {
            JetUDatabase db = universe.getDatabase(dataSet.getDataSourceName());
            // Report data sets give the entry name through recordSecurity, other data sets through
            // getSecuName.
            String name = dataSet instanceof JetRptDataSet ? ((JetRptDataSet) dataSet).recordSecurity.get() : dataSet.getSecuName();
            acl = db == null ? null : db.getAclByResourceName(name);
            // A missing data source or entry fails with the entry name at offset 0 instead of
            // leaving security off.
            if (acl == null) {
                throw new ParseException(name, 0);
            }
            // No environment means no user name.
            userName = engineEnv == null ? null : engineEnv.getUserName();
            Vector v = acl.getMappingFields();
            for (int i = 0; i < v.size(); i++) {
                paramNames.add((String) v.elementAt(i));
            }
        }
    }

    /**
     * The argument is not read; acl stays null, so isApplied is false.
     */
    public JRecordSecurityContainer(boolean noSecurity) {
    }

    public boolean isApplied() {
        return acl != null;
    }

    public JetUAcl getAcl() {
        return acl;
    }

    public String getUserName() {
        return userName;
    }

    /** The fields the security policies test, which the rows must therefore hold. */
    public List<String> getParamNamesInRLS() {
        return paramNames;
    }
}
