/*
 * Builds parameter-form environments for four kinds of form, all through forSet. forSet fills a
 * table keyed by upper-case parameter name, plus a vector of those keys in the order added. It
 * adds the given engine values first, then the parameters the queries of the report (or of the
 * whole set) use, then any listed form parameter still missing, found in the catalog. The first
 * entry for a name wins, and when a list is given, names outside it are skipped. The locale comes
 * from the runtime environment, or else the JVM default.
 */
package jet.rptservice.api;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.ie.AbstractRSDLoader;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.impl.ParameterInteractiveModeEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQueryFactory;

/**
 * Makes the environment of a parameter form: the parameters it asks for (those it names, or all
 * those the queries of the reports concerned use), taken from the running engine or the report
 * set engine when they have them, else from the catalog.
 */
public class ParameterFormEnvFactory {
    /** A form of a report of a result (RSD) set. */
    public static ParameterInteractiveModeEnv createParameterFormEnv(ResourceStore store, AbstractRSDLoader rsd, int rsdIndex, String rptInstName,
            String formInstName, Vector<String> formParams, RuntimeEnv env, JDataService dataService, String catalogKey) {
        // If the set or catalog cannot be read from the RSD loader, the error is logged and a form
        // is still made. With no catalog, that form has no parameters.
        try {
            return forSet(rsd.getUniverse(), rsd.getReportSet(rsdIndex), rptInstName, formParams, null, env);
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            return forSet(null, null, rptInstName, formParams, null, env);
        }
    }

    /** A form of a report of a bursting run's set. */
    public static ParameterInteractiveModeEnv createParameterFormEnv(ResourceStore store, BurstingRSDProvidor provider, int rsdIndex,
            String rptInstName, String formInstName, Vector<String> formParams, RuntimeEnv env, JDataService dataService, String catalogKey) {
        // The catalog is the one bound to the set; a null set gives a form with no parameters.
        JetRptReportSet set = provider.getReportSetEnv(rsdIndex).getReportSet();
        return forSet(set == null ? null : set.getBoundUniverse(), set, rptInstName, formParams, null, env);
    }

    /** A form that runs other reports: all the parameters of the reports of the set. */
    public static ParameterInteractiveModeEnv createParameterFormEnv(ResourceStore store, JetUUniverse universe, JetRptReportSet set,
            RuntimeEnv env, JDataService dataService, String catalogKey) {
        // With no report name and no list, every parameter that the set's data sets use is
        // included.
        return forSet(universe, set, null, null, null, env);
    }

    /** A form of the running report: its parameters, the engine's values first. */
    public static ParameterInteractiveModeEnv createParameterFormEnv(ResourceStore store, JetUUniverse universe, JetRptReportSet set,
            RuntimeEnv env, Vector<String> formParams, Vector<ParamDesc> engineParams, Vector<ParamDesc> setEngineParams,
            JDataService dataService, String catalogKey) {
        // The running report's values come before the set engine's, so for a name in both, the
        // report engine's value is kept.
        Vector<ParamDesc> given = new Vector<ParamDesc>(engineParams);
        given.addAll(setEngineParams);
        return forSet(universe, set, null, formParams, given, env);
    }

    private static ParameterInteractiveModeEnv forSet(JetUUniverse universe, JetRptReportSet set, String rptName, List<String> only,
            List<ParamDesc> given, RuntimeEnv env) {
        Hashtable<String, ParamDesc> params = new Hashtable<String, ParamDesc>();
        Vector<String> order = new Vector<String>();
        if (given != null) {
            for (ParamDesc p : given) {
                add(params, order, p, only);
            }
        }
        // Query parameters are looked up only when both the set and the catalog are known.
        if (set != null && universe != null) {
            JetRptReport r = rptName == null ? null : set.getReport(rptName);
            // A named report that exists limits the scan to its data sets; an unknown name, or
            // none, scans every data set the set uses.
            DataSet[] dss = r == null ? set.getUsedDataSet() : r.getUsedDataSet().toArray(new DataSet[0]);
            for (DataSet ds : dss) {
                JetUDatabase db = universe.getDatabase(ds.getDataSourceName());
                String[] names = null;
                try {
                    // A query whose parameters cannot be parsed is logged and skipped, leaving
                    // names null so the loop below does nothing for it.
                    names = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, ds.getDataSourceName(),
                        ReportTools.getQueryName(universe, ds), null).getParameterNamesInQuery();
                } catch (Exception e) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, e);
                    }
                }
                for (int i = 0; names != null && db != null && i < names.length; i++) {
                    // Names already in the table skip the catalog lookup, so engine values and
                    // earlier data sets keep their entries. The test uses upper case, as add does.
                    JetUParameter up = params.containsKey(names[i].toUpperCase()) ? null : db.getParameterByResourceName(names[i]);
                    if (up != null) {
                        add(params, order, up.getParamDesc(), only);
                    }
                }
            }
        }
        // This second pass covers listed form parameters that no engine or query supplied: the
        // first catalog parameter whose resource name matches, ignoring case, is added.
        for (int i = 0; only != null && i < only.size(); i++) {
            if (!params.containsKey(only.get(i).toUpperCase()) && universe != null) {
                for (Object o : universe.getParameters()) {
                    if (o instanceof JetUParameter && ((JetUParameter) o).getResourceName().equalsIgnoreCase(only.get(i))) {
                        add(params, order, ((JetUParameter) o).getParamDesc(), only);
                        break;
                    }
                }
            }
        }
        Locale l = env == null || env.getLocale() == null ? Locale.getDefault() : env.getLocale();
        return new ParameterInteractiveModeEnvImpl(params, order, l);
    }

    private static void add(Hashtable<String, ParamDesc> params, Vector<String> order, ParamDesc p, List<String> only) {
        // Keys are upper case, so "Region" and "REGION" are one parameter; the first one added
        // stays and any later one is ignored.
        String k = p.getName().toUpperCase();
        if (params.containsKey(k)) {
            return;
        }
        // With a list, a parameter is kept only if its name matches an entry, ignoring case; with
        // null, every parameter is kept. An empty list keeps none.
        if (only != null) {
            boolean in = false;
            for (String s : only) {
                in |= s.equalsIgnoreCase(k);
            }
            if (!in) {
                return;
            }
        }
        // The table and the order vector change together, so order holds each key once, in the
        // order added.
        params.put(k, p);
        order.addElement(k);
    }
}
