package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.rptservice.util.GroupStructionInfo;

/**
 * What parsing a data container of a prepared report gave for running it: its group structures
 * by group model key, its UTF-8 columns, its field and chart summary infos and its runtime column
 * names before filtering.
 */
public class DataContainerParseRunInfo {
    /**
     * All start empty and have no setters; callers fill the objects the getters hand out.
     */
    private Hashtable<String, GroupStructionInfo> groupInfos = new Hashtable<String, GroupStructionInfo>();
    private Vector vUTF8Col = new Vector();
    private Hashtable fldSummaryInfo = new Hashtable(), chartSummaryInfo = new Hashtable();
    private Vector<String> runtimeColsNamesBeforeFilter = new Vector<String>();

    public Hashtable<String, GroupStructionInfo> getGroupInfos() { return groupInfos; }
    public Vector getVUTF8Col() { return vUTF8Col; }
    public Hashtable getFldSummaryInfo() { return fldSummaryInfo; }
    public Hashtable getChartSummaryInfo() { return chartSummaryInfo; }
    /**
     * Returns the same live vector on each call.
     */
    public Vector<String> getRuntimeColsNamesBeforeFilter_parse() { return runtimeColsNamesBeforeFilter; }
}
