package jet.rptservice.engine.infocenter;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.ScheduleTools;

/**
 * What a report set engine keeps of its report set: the report centers of its reports, a center
 * per data set, and the parameters of its data sets and catalog queries (computed once).
 */
public class ReportSetCenter {
    private final JRptSetEngine rptSetEngine;
    private final JetRptReportSet rptSet;
    private final int rsdIndex;
    private final Hashtable<String, ReportCenter> reportCenters = new Hashtable<String, ReportCenter>();
    private final Hashtable<String, DataSetCenter> dataSetCenters = new Hashtable<String, DataSetCenter>();
    private final Hashtable<String, String[]> queryParams = new Hashtable<String, String[]>();
    private int serialNo = 0;

    public ReportSetCenter(JRptSetEngine rptSetEngine, JetRptReportSet rptSet, int rsdIndex) {
        this.rptSetEngine = rptSetEngine;
        this.rptSet = rptSet;
        this.rsdIndex = rsdIndex;
    }

    public JRptSetEngine getRptSetEngine() {
        return rptSetEngine;
    }

    public JetRptReportSet getRptSet() {
        return rptSet;
    }

    /** The report set's file name without its folder, or its instance name when not from a file. */
    public String getRptSetName() {
        String f = rptSet.getFullFileName();
        return f == null || f.length() == 0 ? rptSet.getInstName() : new File(f).getName();
    }

    /** The index of this report set in the result (RSD) it is read from; 0 for the main set. */
    public int getRsdIndex() {
        return rsdIndex;
    }

    /** A new number, one more than the last given. */
    public synchronized int getSerialNo() {
        return ++serialNo;
    }

    public synchronized ReportCenter getReportCenter(String rptName) {
        ReportCenter rc = reportCenters.get(rptName);
        if (rc == null) {
            reportCenters.put(rptName, rc = new ReportCenter(this, rptName));
        }
        return rc;
    }

    public ReportCenter[] getReportCenters() {
        return reportCenters.values().toArray(new ReportCenter[0]);
    }

    public synchronized DataSetCenter getDataSetCenter(String dataSetName) {
        if (dataSetName == null || rptSet.getDataSet(dataSetName) == null) {
            return null;
        }
        DataSetCenter dc = dataSetCenters.get(dataSetName);
        if (dc == null) {
            dataSetCenters.put(dataSetName, dc = new DataSetCenter(dataSetName));
        }
        return dc;
    }

    /** The parameters the data set's own filters use. */
    public String[] getDataSetParamsWithCache(String dataSetName) {
        DataSetCenter dc = getDataSetCenter(dataSetName);
        if (dc == null) {
            return null;
        }
        synchronized (dc) {
            if (dc.getParams() == null) {
                JetRptDataSet ds = rptSet.getDataSet(dataSetName);
                Vector<String> names = new Vector<String>();
                addParams(names, JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(ds.getFilterExp()));
                addParams(names, JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(ds.getPreFilterExp()));
                dc.setParams(names.toArray(new String[0]));
            }
            return dc.getParams();
        }
    }

    private static void addParams(Vector<String> to, List<String>[] res) {
        for (String s : res[JetFilterExpressionToolKit.RES_PARAMETER]) {
            if (!to.contains(s)) {
                to.addElement(s);
            }
        }
    }

    /** The parameters the catalog query uses. */
    public String[] getQueryParamsWithCache(JetUUniverse universe, String dataSourceName, String queryName) {
        String key = dataSourceName + "\u0001" + queryName;
        synchronized (queryParams) {
            String[] ret = queryParams.get(key);
            if (ret == null && universe != null) {
                try {
                    ret = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName, null)
                        .getParameterNamesInQuery();
                } catch (Exception e) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, e);
                    }
                }
                if (ret == null) {
                    ret = new String[0];
                }
                queryParams.put(key, ret);
            }
            return ret;
        }
    }

    /** What the queries take their parameters from: the parameters given to the set engine. */
    public Object getQueryParameterProvider() {
        return rptSetEngine.getParameters();
    }

    /** Gives a java formula the data mapping of its query. */
    public void prepareJavaFormula(JavaFormula javaFormula, QueryInfo queryInfo) {
        ScheduleTools.setDataMapping(javaFormula, rptSetEngine.getNLSParam(), rptSetEngine.getUniverse(), queryInfo);
    }

    public void clear() {
        reportCenters.clear();
        dataSetCenters.clear();
        queryParams.clear();
    }
}
