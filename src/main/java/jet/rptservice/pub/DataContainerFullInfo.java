/*
 * Gathers the results of parsing one data container: mapping fields, formula names and positions,
 * crosstab sort bys and special keys. Every collection is created empty at construction and filled
 * in place by callers through its getter. Only the two crosstab formula arrays start null and are
 * set whole. The parse run info starts as an empty DataContainerParseRunInfo that a setter can
 * replace.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.universe.JetUFormula;

/**
 * What parsing a data container of a prepared report found: its mapping fields, formulas
 * (report, dynamic summary, dynamic, crosstab) and where they stand, parameters, sort bys and
 * special keys, and the parse run info.
 */
public class DataContainerFullInfo {
    /**
     * Final and created once, so each getter always returns the same live collection; callers add
     * to it or clear it rather than swap it.
     */
    private final Vector mappingFlds = new Vector(), groupParams = new Vector();
    private final Vector<String> forceDynamicFmls = new Vector<String>(), mappingNamesForCanPushAgg = new Vector<String>(),
        mappingNamesForOSF = new Vector<String>(), allRefDymSumFormulaRuntimeColumnNames = new Vector<String>(),
        enhanceMeasure = new Vector<String>();
    private final Hashtable<String, RuntimeColNamePositionInfo> dyFmlPostionInfos = new Hashtable<String, RuntimeColNamePositionInfo>();
    /**
     * Raw Hashtables with no key or value types, so what goes in them is set by the code that
     * fills them; Hashtable rejects null keys and null values.
     */
    private final Hashtable dynamicSummarys = new Hashtable(), formulaToSecInstName = new Hashtable(), speKeyToRuntimeColNames = new Hashtable(),
        fmlWithoutSecInstName = new Hashtable(), rptUFmls = new Hashtable(), formulaToBreakContainerInstName = new Hashtable();
    /**
     * Crosstab column and row sort bys, keyed by an Integer, each holding a Vector of strings.
     */
    private final Hashtable<Integer, Vector<String>> crossTablColSortBys = new Hashtable<Integer, Vector<String>>(),
        crossTablRowSortBys = new Hashtable<Integer, Vector<String>>();
    private final Hashtable<String, JetUFormula> refDymSumFormulaRuntimeNameWithEntity = new Hashtable<String, JetUFormula>();
    private final Hashtable<String, String> ctfMapDisplayNameWithRuntimeColName = new Hashtable<String, String>();
    private final Hashtable<String, Hashtable<String, String>> runTimeSortByFields = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Two-dimensional arrays of Vectors that stay null until their setters are called, so readers
     * must test for null before indexing.
     */
    private Vector<String>[][] allCrosstabFormulas, normalFmlsForSubCT;
    /**
     * Starts as an empty info rather than null, so getParseRunInfo returns null only after
     * setParseRunInfo(null).
     */
    private DataContainerParseRunInfo parseRunInfo = new DataContainerParseRunInfo();

    public Vector getMappingFlds() { return mappingFlds; }
    public Vector getGroupParams() { return groupParams; }
    public Vector<String> getForceDynamicFmls() { return forceDynamicFmls; }
    public Vector<String> getMappingNamesForCanPushAgg() { return mappingNamesForCanPushAgg; }
    public Vector<String> getMappingNamesForOSF() { return mappingNamesForOSF; }
    public Vector<String> getAllRefDymSumFormulaRuntimeColumnNames() { return allRefDymSumFormulaRuntimeColumnNames; }
    public Vector<String> getEnhanceMeasure() { return enhanceMeasure; }
    public Hashtable<String, RuntimeColNamePositionInfo> getDyFmlPostionInfos() { return dyFmlPostionInfos; }
    public Hashtable getDynamicSummarys() { return dynamicSummarys; }
    public Hashtable getFormulaToSecInstName() { return formulaToSecInstName; }
    public Hashtable getSpeKeyToRuntimeColNames() { return speKeyToRuntimeColNames; }
    public Hashtable getFmlWithoutSecInstName() { return fmlWithoutSecInstName; }
    public Hashtable getRptUFmls() { return rptUFmls; }
    public Hashtable getFormulaToBreakContainerInstName() { return formulaToBreakContainerInstName; }
    public Hashtable<Integer, Vector<String>> getCrossTablColSortBys() { return crossTablColSortBys; }
    public Hashtable<Integer, Vector<String>> getCrossTablRowSortBys() { return crossTablRowSortBys; }
    public Hashtable<String, JetUFormula> getRefDymSumFormulaRuntimeNameWithEntity() { return refDymSumFormulaRuntimeNameWithEntity; }
    public Hashtable<String, String> getCTFMapDisplayNameWithRuntimeColName() { return ctfMapDisplayNameWithRuntimeColName; }
    public Hashtable<String, Hashtable<String, String>> getRunTimeSortByFields() { return runTimeSortByFields; }
    public Vector<String>[][] getAllCrosstabFormulas() { return allCrosstabFormulas; }
    /**
     * Stores the given array itself, not a copy, so later changes to that array show here.
     */
    public void setAllCrosstabFormulas(Vector<String>[][] v) { allCrosstabFormulas = v; }
    public Vector<String>[][] getNormalFmlsForSubCT() { return normalFmlsForSubCT; }
    public void setNormalFmlsForSubCT(Vector<String>[][] v) { normalFmlsForSubCT = v; }
    public DataContainerParseRunInfo getParseRunInfo() { return parseRunInfo; }
    /**
     * Replaces the whole run info; collections filled in the old one are not carried over.
     */
    public void setParseRunInfo(DataContainerParseRunInfo info) { parseRunInfo = info; }
}
