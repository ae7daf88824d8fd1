package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;
import jet.util.IntVector;

/**
 * What a prepared report gives directly: its data containers' direct infos, the browse filters
 * and sorts set on it, its link objects, the indexes of special paths in its template, and the
 * objects its conditional formats suppress.
 */
public class ReportDirectInfo {
    /**
     * Every table is created here and never replaced, so callers fill them in place through the
     * getters. Hashtable rejects null keys and values.
     */
    private final Hashtable<String, DataContainerDirectInfo> containerDirectInfos = new Hashtable<String, DataContainerDirectInfo>();
    private final Hashtable<String, IBooleanExpression> browseFilter = new Hashtable<String, IBooleanExpression>();
    private final Hashtable<String, JetRptSortContainer> browsSortContainer = new Hashtable<String, JetRptSortContainer>();
    private final Vector<String> linkObjects = new Vector<String>();
    private final IntVector vecHasSpecPath = new IntVector();
    /**
     * Keyed by object name; the value holds that object's suppression flag.
     */
    private final Hashtable<String, Boolean> cfObjectToSupresss = new Hashtable<String, Boolean>();

    public Hashtable<String, DataContainerDirectInfo> getContainerDirectInfos() { return containerDirectInfos; }
    public Hashtable<String, IBooleanExpression> getBrowseFilter() { return browseFilter; }
    public Hashtable<String, JetRptSortContainer> getBrowsSortContainer() { return browsSortContainer; }
    public Vector<String> getLinkObjects() { return linkObjects; }
    public IntVector getVecHasSpecPath() { return vecHasSpecPath; }
    public Hashtable<String, Boolean> getcfObjectToSupresss() { return cfObjectToSupresss; }
}
