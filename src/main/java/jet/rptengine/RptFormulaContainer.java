/*
 * Buffers the runtime formulas of one report data container, resolves the formulas, summaries and
 * measures each one references into further buffered formulas under position-suffixed runtime
 * names, and then orders and dispatches them into FormulaQueue objects, one per GroupModel.
 * putFormula grows the formulas HashVector recursively and records, per upper-cased runtime name,
 * a group position (fmlToPostInfo), a group model index (fmlToGIndex), CM formula names and
 * measure calculation coordinates. checkDAG (or checkDAG1 for a single queue) then copies the
 * section map, sorts formulas so referenced ones come first, and passes flags and sections from
 * referenced to referencing formulas. It then computes the group index each formula runs at and
 * hands formulas and their aggregations to queues. The group model, key, branch and on-the-fly
 * setters are read by putFormula and checkDAG, so they only take effect if set before those calls.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.api.query.CmCalCoordinate;
import jet.dataengine.api.query.CmCalCoordinateKey;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.CMTools;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.syntaxtree.Symbol;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

/**
 * RptFormulaContainer is the container for formulas buffering
 */
public class RptFormulaContainer implements FormulaContainer {
	
	/**
	 * Passed to every Scope and to ReportTools.getSQLType; stays null when the container is built
	 * from a universe and names only.
	 */
	private IReport report;

	/**
	 * Universe used for resource lookup through Scope and for section mapping names in
	 * resolveBranch.
	 */
	private JetUUniverse universe;

	/**
	 * Query context for resource lookup; the name-based constructors build a QueryInfoImpl from
	 * the source and query names.
	 */
	private QueryInfo queryInfo;

	/**
	 * Buffered JetRptFormula objects, looked up by upper-cased runtime name and read by position
	 * through elementAt; setFormulaWhere swaps this field for the filter set while it adds a
	 * filter formula.
	 */
	private HashVector formulas = new HashVector();

	/**
	 * Filter formulas kept apart from the normal ones; setFormulaWhere fills it and
	 * addFWhereRecursive reads from it when queues are built.
	 */
	private HashVector formulaWhereBackup = null;

	/**
	 * Parameter name to ParamDesc, set by checkDAG; group names found here are replaced by the
	 * parameter value before they are matched against group orders or branches.
	 */
	private Hashtable parameters = null;

	/**
	 * Global variable table handed to parsing; parseFormulas replaces it with the table it parses
	 * against.
	 */
	private VarsTable gVarTable = new VarsTable();
	/**
	 * Private copy of the caller's formula-to-section map; propagateFlags and assignGuiIndices add
	 * entries for referenced formulas to this copy only, though the Vector values stay shared with
	 * the caller's map.
	 */
	private Hashtable formulaToSection = null;

	/**
	 * Per group model, the full group-by names from the root down; lookupGroupIndex treats the
	 * position in the Vector as the group index.
	 */
	private Vector[] groupOrders;

	/**
	 * Upper-cased names of the filter formulas, in the order setFormulaWhere received them.
	 */
	private Vector fmlWhereNames;

	/**
	 * Field name to branch name; a non-null map is what turns on parallel handling (isParallel)
	 * throughout dispatch.
	 */
	private Hashtable fldToBranch;

	/**
	 * Cache of the branch chosen for each formula, keyed by upper-cased name and filled by
	 * resolveBranch; also consulted as the branch of formulas referenced by other formulas.
	 */
	private Hashtable formulaToBranch;

	/**
	 * Branch name to group index; a sum whose branch equals a key or extends it after a dot may be
	 * moved to that group index.
	 */
	private Hashtable branchToGroupIdx;

	/**
	 * Formulas that have no section, mapped to a GroupStructionInfo or another owner object; such
	 * formulas are positioned at a group header level.
	 */
	private Hashtable fmlWithoutSec;

	// dynamic summary formulas (summary formulas containing measure expressions)
	private Hashtable dynamicSummary = null;

	/**
	 * Group index for grand-total summary and global formulas; -1 leaves them at their own
	 * computed index.
	 */
	private int rootGMIdx = -1;

	/**
	 * Report formulas keyed by original name, with JetUFormula values; membership marks a formula
	 * as a CF formula in the queues.
	 */
	private Hashtable rptFormulas = null;

	/**
	 * Subset of formulas that come from rptFormulas, keyed by runtime name.
	 */
	private HashVector reportFormulas = new HashVector();

	/**
	 * The container the formulas belong to; a JetRptCTCrossTab skips all measure-expression
	 * position resolution.
	 */
	private IDataContainer dataContainer = null;

	/**
	 * Must be set before putFormula for GUI-position to group-index conversion to use the
	 * container.
	 */
	public void setDC(IDataContainer dc) {
		dataContainer = dc;
	}

	/**
	 * Delegates with an empty source name.
	 */
	public RptFormulaContainer(JetUUniverse unv, String queryName) {
		this(unv, "", queryName);
	}

	/**
	 * report stays as given, so Scope lookups see the report's own resources.
	 */
	public RptFormulaContainer(IReport report, JetUUniverse universe,
			QueryInfo queryInfo) {
		this.report = report;
		this.universe = universe;
		this.queryInfo = queryInfo;
	}

	/**
	 * 
	 * @return Returns the report.
	 */
	public IReport getReport() {
		return report;
	}

	/**
	 * 
	 * @return Return the universe.
	 */
	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * 
	 * @return Return the queryInfo.
	 */
	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	/**
	 * Collects the referenced aggregations and the aggregation measure
	 * expressions of a formula.
	 * 
	 * @param f
	 * @return
	 */
	private Vector getRefAggsAndMeasures(JetRptFormula f) {
		// Plain aggregations come first, then measure expressions of type 0; type 1 expressions
		// are named measures that putFormula resolves into separate formulas instead. The vector
		// may thus hold Aggregation and MeasureExpression objects, and every caller tests each
		// element's class.
		Vector v = f.formulainfo.refAggregation;
		Vector ret = new Vector();
		ret.addAll(v);

		Vector<MeasureExpression> mes = f.formulainfo.refMeasureExpression;
		for (MeasureExpression me : mes) {
			if (me.getMeasureType() == 0) {
				ret.addElement(me);
			}
		}

		return ret;
	}

	/**
	 * Returns the names of formulas that this formula references, as defined by EngineTools.
	 */
	private Vector getRefFormulas(JetRptFormula f) {
		return EngineTools.getRefFormulas(f);
	}

	/**
	 * reset status of the RptFormulaContainer
	 */
	private void reset() {

	}

	/**
	 * constructor with universe, source name and query name
	 * 
	 * @param unv
	 * @param sourceName
	 * @param queryName
	 */
	public RptFormulaContainer(JetUUniverse unv, String sourceName,
			String queryName) {
		// report stays null, so Scope and ReportTools calls work from the universe and query only.
		universe = unv;
		queryInfo = new QueryInfoImpl("", sourceName, queryName, null,
				0);
	}

	/**
	 * set the information of field to branch, that field is only referenced in
	 * which branch
	 * 
	 * @param FtoB
	 *            Field name->Branch name
	 */
	public void setFldToBranch(Hashtable FtoB) {
		fldToBranch = FtoB;
	}

	/**
	 * Consulted only in parallel mode, where sums are moved to a branch's group index.
	 */
	public void setBranchToGroupIdx(Hashtable BtoGIdx) {
		branchToGroupIdx = BtoGIdx;
	}

	/**
	 * Read by initGuiInfo, getGroupOwner and both dispatch methods.
	 */
	public void setFmlWithoutSec(Hashtable FWS) {
		fmlWithoutSec = FWS;
	}

	/**
	 * Copies the entries so later addDynamicSummary calls do not write into the caller's table; a
	 * null argument leaves the current map as it is.
	 */
	public void setHtDynamicSummary(Hashtable htDynamicSummary) {
		if (htDynamicSummary != null) {
			dynamicSummary = new Hashtable();
			dynamicSummary.putAll(htDynamicSummary);
		}
	}

	/**
	 * Keys are upper-cased and the first value stored for a name is kept, so a later MeasureInfo
	 * or JetUFormula for the same runtime name is ignored.
	 */
	private void addDynamicSummary(String name, Object o) {
		if (dynamicSummary == null)
			dynamicSummary = new Hashtable();

		if (!dynamicSummary.containsKey(name.toUpperCase())) {
			dynamicSummary.put(name.toUpperCase(), o);
		}
	}

	public Hashtable getHtDynamicSummary() {
		return dynamicSummary;
	}

	/**
	 * Root GroupModel of each group model; its index lines up with groupModelKeys,
	 * formulaqueueArray and groupOrders.
	 */
	private GroupModel[] groupModels = null;

	public void setGroupModels(GroupModel[] roots) {
		groupModels = roots;
	}

	/**
	 * Keys matched case-insensitively by findGroupModelKeyIdx to pick a group model for a
	 * position.
	 */
	private String[] groupModelKeys = null;

	public void setGroupModelKeys(String[] gmKeys) {
		this.groupModelKeys = gmKeys;
	}

	public void setRootGMIdx(int idx) {
		this.rootGMIdx = idx;
	}

	public Hashtable getFormulaToBranch() {
		return formulaToBranch;
	}

	/**
	 * get at scope the type of a parameter
	 * 
	 * @param paramname
	 *            parameter name
	 * 
	 * @return SymbolInfo of the parameter
	 */
	public SymbolInfo getParameterType(String paramname) {
		// Requires paramname to resolve to a JetUParameter, because getParameterEntity returns
		// null for any other resource and getInfo is called on the result directly.
		return getParameterEntity(paramname).getInfo();
	}

	/**
	 * Resolved through getResourceByName, so on-the-fly parameters take precedence over universe
	 * parameters.
	 */
	private JetUParameter getParameterEntity(String strRscParamName) {
		JetUResourceEntity re = getResourceByName(strRscParamName);
		return (re instanceof JetUParameter) ? (JetUParameter) re : null;
	}

	/**
	 * get gvartable member
	 * 
	 * @return vartable
	 */
	public VarsTable getGVarTable() {
		return gVarTable;
	}

	/**
	 * set the global var table
	 * 
	 * @param gmem
	 *            the var table
	 */
	public void setGVarTable(VarsTable gmem) {
		gVarTable = gmem;
	}

	/**
	 * get formulas
	 */
	public HashVector getFormulas() {
		return formulas;
	}

	/**
	 * tell if the container holds a formula represented by fmlaName
	 * 
	 * @param fmlaName
	 *            fmlaName
	 */
	public boolean containsReal(String fmlaName) {
		// Checks the buffered normal formulas only; filter formulas live in formulaWhereBackup.
		return formulas.contains(fmlaName);
	}

	public DbColDesc getSQLType(String dbfld) {
		// Resolves through ReportTools with the report, universe and query of this container, with
		// false and two nulls for the remaining options.
		return ReportTools.getSQLType(universe, report, queryInfo, dbfld, false,
				null, null);
	}

	public DbColDesc getDbSQLType(String dbf) {
		// Only a JetUDBField with a column descriptor yields a result; its descriptor is renamed
		// to the resource name before return, and any other resource or a missing descriptor gives
		// null.
		JetUResourceEntity jure = getResourceByName(dbf);
		if (jure instanceof JetUDBField) {
			DbColDesc desc = jure.getColDesc();
			if (desc != null) {

				desc.setColName(jure.getResourceName());
				return desc;
			}

			else
				return null;
		} else {
			return null;
		}
	}

	/**
	 * parse all formulas in formula containers
	 */
	public void parseFormulas(boolean reParse) throws FormulaRingException,
			ParseFormulaFailedException {
		// A fresh table is used so global variables from an earlier parse are not carried into
		// this one.
		VarsTable gVarTable = new VarsTable();
		gVarTable.clear();
		parseFormulas(reParse, gVarTable);
	}

	public void parseFormulas(boolean reParse, VarsTable gVarTable)
			throws FormulaRingException, ParseFormulaFailedException {
		if (formulas != null) {
			// Re-parsing clears the current global table and marks each buffered formula unparsed
			// before the passes start.
			if (reParse) {
				Enumeration e = formulas.Elements();

			this.gVarTable.clearUp();

			// clear up any formula's partial work
			while(e.hasMoreElements()) {
			((JetRptFormula)e.nextElement()).setParseStatus(false);
			}
			}

			// try to parse all formulas, if failed, just ignore
			// then start second parse pass
			// if it fails again, collect all the failed formulas
			try {

			Vector failedFormulas = new Vector();
			// One translator instance is shared by every parse in both passes.
			FormulatoJava f2j = new FormulatoJava("fmlwhere", null);
			setGVarTable(gVarTable);

			boolean pass1OK = true; // first pass OK flag
			// Pass 0 ignores syntax errors; if every formula parsed, the loop stops there.
			// Otherwise pass 1 parses all formulas again and only its errors are collected, so a
			// formula that failed only on the first pass reports nothing.
			for (int i = 0; i < 2; i++) {
			for(int j = 0;j<formulas.size();j++) {
			try {
					String strRptFormula = (String) formulas.elementAt(j);
					// The shared parserOption must be reset before every parse; on-the-fly
					// formulas and formulas in htRefDymSumFormulas are parsed without global
					// support, all others with it.
					if (htOnTheFlyFlms != null
							&& htOnTheFlyFlms.containsKey(strRptFormula)) {
						parserOption.setSupportGlobal(false);
					} else if (htRefDymSumFormulas != null
							&& htRefDymSumFormulas
									.containsKey(strRptFormula)) {
						parserOption.setSupportGlobal(false);
					} else {
						parserOption.setSupportGlobal(true);
					}
			// getFormula may create and buffer the formula if the name is not buffered yet.
			getFormula(strRptFormula).parseFormula(f2j);
			} catch(FormulaSyntaxErrorException fe) {
			if(i==0)
			pass1OK = false;
			else
			failedFormulas.addElement(fe);
			}
			}

			if (pass1OK)
			break; //only when the 1st parse pass ok, we break out
			}
			// All second-pass failures are thrown together in one ParseFormulaFailedException.
			if(failedFormulas.size()>0)
			throw new ParseFormulaFailedException(failedFormulas);

			} catch (ParseFormulaFailedException e) {
			// Logged at error level 2 before being rethrown to the caller.
			if (JRLog.isError(2))
			JRLog.error(2, e);
			throw e;
			}
			}
	}

	/**
	 * Single option object shared by all parses; parseFormulas switches its global support per
	 * formula, and getParserOption exposes the same instance.
	 */
	private ParserOption parserOption = new ParserOption();

	public ParserOption getParserOption() {
		return parserOption;
	}

	/**
	 * find field's real name reference needed by this container (field without
	 * owner's name)
	 */
	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		// Maps each upper-cased referenced DB field name to its entity. A reference that does not
		// resolve to a JetUDBField is tolerated only when the formula is a report formula found in
		// rptFormulas; otherwise CannotFindFrmlRefFld names the formula and the reference.
		Vector refFields = null;
		Hashtable ret = new Hashtable();

		Enumeration e = formulas.keys();

		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			JetRptFormula formula = (JetRptFormula) formulas.get(key);
			refFields = formula.getRefDbFld();

			int iRefFldCount = refFields.size();
			for (int j = 0; j < iRefFldCount; j++) {
			// Names are upper-cased before lookup and as map keys, so references differing only in
			// case collapse into one entry.
			String refName = ((String) refFields.elementAt(j)).toUpperCase();
			JetUResourceEntity entity = getResourceByName(refName);
			if (entity != null && entity instanceof JetUDBField)
			ret.put(refName, entity);
			else if (getRptFormulaEntity(formula.name.get().toUpperCase()) == null)
			throw new CannotFindFrmlRefFld(formula.name.get(), refName);
			}
		}
		return ret;
	}

	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		// Unlike getRefDbFlds, there is no exception for report formulas: a reference that does
		// not resolve to a JetUDBField throws CannotFindFrmlRefFld.
		Vector refFields = null;
		Vector ret = new Vector();
		Enumeration e = formulas.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			JetRptFormula formula = (JetRptFormula) formulas.get(key);
			refFields = formula.getRefDbFld();

			int iRefFldCount = refFields.size();
			for (int j = 0; j < iRefFldCount; j++) {
			String refName = ((String) refFields.elementAt(j)).toUpperCase();
			JetUResourceEntity entity = getResourceByName(refName);
			if (entity != null && !(ret.contains(refName))
			&& entity instanceof JetUDBField) {
			ret.addElement(refName);
			} else {
			throw new CannotFindFrmlRefFld(formula.name.get(),
			refName);
			}

			}

		}
		return ret;
	}

	/**
	 * find field's real name reference needed by this container (field without
	 * owner's name). Methods do not check validity, just get all db fields
	 * contained in formulas.
	 * 
	 * @return Vector, field's name
	 */
	public Vector getRefDbFldsNameOnly() {
		// Returns null, not an empty Vector, when no formula references a field; names are
		// upper-cased and repeated references are kept.
		Vector refFields = null;
		Vector ret = null;
		Enumeration e = formulas.keys();

		while (e.hasMoreElements()) {
			JetRptFormula formula = (JetRptFormula) formulas.get(e
			.nextElement());
			refFields = formula.getRefDbFld();

			int iRefFldCount = refFields.size();
			for (int j = 0; j < iRefFldCount; j++) {
			String refName = ((String) refFields.elementAt(j)).toUpperCase();
			if (ret == null)
			ret = new Vector(1);
			ret.addElement(refName);
			}

		}
		return ret;
	}

	/**
	 * find parameter's name reference needed by this container
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld {
		// Every referenced parameter must resolve to a JetUParameter; otherwise the exception
		// carries the formula's map key and the upper-cased reference.
		Hashtable ret = new Hashtable();
		boolean bFind = false;

		Enumeration e = formulas.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Vector refParams = ((JetRptFormula) formulas.get(key))
			.getRefParamFld();

			int iParamCount = refParams.size();
			for (int i = 0; i < iParamCount; i++) {
			String refName = ((String) refParams.elementAt(i)).toUpperCase();
			JetUResourceEntity entity = getResourceByName(refName);
			if (entity != null && entity instanceof JetUParameter) {
			ret.put(refName, entity);
			} else {
			throw new CannotFindFrmlRefFld(key, refName);
			}

			}
		}

		return ret;

	}

	/**
	 * find parameter's name reference needed by this container. Methods do not
	 * check validity, just get all parameters in formulas.
	 * 
	 * @return Vector contain all possible exist parameter name
	 */
	public Vector getRefParameterNames() {
		// Returns null when no formula references a parameter; repeated names are kept.
		Vector ret = null;

		Enumeration e = formulas.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Vector refParams = ((JetRptFormula) formulas.get(key))
			.getRefParamFld();

			int iParamCount = refParams.size();
			for (int i = 0; i < iParamCount; i++) {
			if (ret == null)
			ret = new Vector(1);
			ret.addElement(((String) refParams.elementAt(i)).toUpperCase());
			}
		}

		return ret;

	}

	@Override
	public JetRptFormula getFormula(String name) {

		// Buffered formulas are returned directly; otherwise the name is resolved as a resource,
		// and only a JetUFormulaInterface is turned into a buffered formula through putFormula.
		JetRptFormula rptFormula = (JetRptFormula) formulas.get(name);
		if (rptFormula == null) {

			JetUResourceEntity formulaEntity = getResourceByName(name);
			if (formulaEntity != null
			&& formulaEntity instanceof JetUFormulaInterface) {
				try {
					return putFormula(name, (JetUFormulaInterface) formulaEntity);
				} catch (Exception e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		} else {
			return rptFormula;
		}
		return null;
	}

	/**
	 * @param colName
	 *            runtime column name of the formula
	 * @param formEntity
	 *            interface of formula
	 * @return JetRptFormula that prepared for actually computation
	 */
	public JetRptFormula putFormula(String colName,
			JetUFormulaInterface formEntity) throws DSException,
			ParseFormulaFailedException {

		// The upper-cased name is the key in formulas and the formula's own name, so later lookups
		// must use upper case.
		String fname = colName.toUpperCase();
		JetRptFormula formula = (JetRptFormula) formulas.get(fname);
		// Only an unbuffered name builds a new formula; a repeated call returns the existing one,
		// which also ends recursion when references lead back to a name already added.
		if (formula == null) {
			int sumSqlType = 0;
			if (formEntity instanceof JetUSummary) {
				JetUSummary usummary = (JetUSummary) formEntity;
				sumSqlType = usummary.getSqlType();
				// Summaries become JetRptSummary built from the function, field and group-by
				// field; a non-empty special function key selects the four-argument setExpression.
				formula = new JetRptSummary();
				formula.setDataSource(this);
				formula.setName(fname);
				String specF = usummary.getSpecFuncKey();
				if (specF != null && specF.length() > 0) {
					((JetRptSummary) formula)
					.setExpression(usummary.getFunction(), usummary
					.getFieldName(),
					usummary.getGroupByFld(), specF);
				} else {
					((JetRptSummary) formula)
					.setExpression(usummary.getFunction(), usummary
					.getFieldName(),
					usummary.getGroupByFld());

				}

			} else {
				// Any other formula entity becomes a plain JetRptFormula over its expression text,
				// with this container as its data source.
				formula = new JetRptFormula(fname, formEntity.getExpression(),
				this);

			}
			// The formula works on a clone of the entity's FormulaInfo, so the symbol rename below
			// is made on that clone.
			formula.formulainfo = (FormulaInfo) formEntity.getFormulaInfo()
			.clone();

			// take sql type to formulainfo.aggdesc
			if (sumSqlType == 3) {
				// When the summary's SQL type is 3, that type is pushed into the AggDesc of every
				// aggregation the formula uses, including each part of a compound aggregation
				// inside a measure expression, and into the formula's own aggdesc.
				Vector refAgg = getRefAggsAndMeasures(formula);
				for (int i = 0; i < refAgg.size(); i++) {
					Aggregation sumfunc = null;
					AggDesc aggDesc = null;
					Vector<Dimension> dims = null;
					Object o = refAgg.elementAt(i);
					Vector<Aggregation> vectorUseAggs = new Vector<Aggregation>();
					if (o instanceof Aggregation) {
						sumfunc = (Aggregation) o;
						vectorUseAggs.addElement(sumfunc);
					} else if (o instanceof MeasureExpression) {
						MeasureExpression me = (MeasureExpression) o;
						sumfunc = me.getAggregation();
						dims = me.getDimensionCollection();
						if ((Object) sumfunc instanceof CompondAggregation) {
							Aggregation[] usedAggs = ((CompondAggregation) (Object) sumfunc)
							.getReversedUsedAggs();
							for (int q = 0; q < usedAggs.length; q++) {
								vectorUseAggs.addElement(usedAggs[q]);
							}
						} else {
							vectorUseAggs.addElement(sumfunc);
						}
					}
					for (int p = 0; p < vectorUseAggs.size(); p++) {
						sumfunc = vectorUseAggs.elementAt(p);
						aggDesc = sumfunc.getAggDesc();
						aggDesc.setSumSqlType(sumSqlType);
					}
				}
				if (formula.formulainfo.aggdesc != null)
					formula.formulainfo.aggdesc.setSumSqlType(sumSqlType);
			}

			// the symbol of the formula uses its qualified name
			SymbolInfo sInfo = formula.formulainfo.formulatype;
			if (sInfo != null) {
				sInfo.setSymName(fname);

			}
			// column meta data for the formula itself
			DbColDesc colDesc = (DbColDesc) ((JetUResourceEntity) formEntity)
			.getColDesc().clone();
			colDesc.setColName(fname);

			formula.setColDesc(colDesc);
			// Registration and reference resolution are done by the JetRptFormula overload.
			putFormula(formula);
		}
		return formula;
	}

	/**
	 * Runtime name of a formula reached through a measure expression to its {group model index,
	 * group index}; assignGuiIndices uses pos[1] in preference to the index inherited from a
	 * referencing formula.
	 */
	private Hashtable<String, int[]> fmlCalPos = new Hashtable<String, int[]>();

	public JetRptFormula putFormula(JetRptFormula rptFormula) throws DSException,
			ParseFormulaFailedException {
		String fname = rptFormula.name.get().toUpperCase();
		JetRptFormula formula = (JetRptFormula) formulas.get(fname);
		if (formula == null) {
			// Clearing both fields makes isSortable call initGuiInfo for this formula during
			// sorting, because it tests for expectGroup null and GUIinfo -1.
			rptFormula.expectGroup = null;
			rptFormula.GUIinfo = -1;
			// The formula is stored before its references are resolved, so a reference chain
			// leading back to this name finds it and stops.
			formulas.put(fname, rptFormula);
			formula = rptFormula;

			// only add to reportFormulas when it is a report formula
			JetUResourceEntity ufml = (JetUResourceEntity) getRptFormulaEntity(fname);
			if (ufml != null && !reportFormulas.containsKey(fname))
				reportFormulas.put(fname, rptFormula);

			GroupModel currGM = null;
			int groupArrayIdx = -1;
			// STEP 1: get current position info
			RuntimeColNamePositionInfo pInfo = getPostInfo(fname);
			if (pInfo == null && dyFmlPostionInfos != null
					&& dyFmlPostionInfos.containsKey(fname.toUpperCase())) {
				RuntimeColNamePositionInfo pInfo_ori = dyFmlPostionInfos
				.get(fname.toUpperCase());
				int gIdx = pInfo_ori.getgroupIndex();
				if (groupModels != null) {
					int gArrayIdx = findGroupModelKeyIdx(pInfo_ori
					.getGroupModelKey());
					// findGroupModelKeyIdx returns 0 for an unknown or null key, so the first
					// model is chosen in that case.
					currGM = (gArrayIdx == -1) ? groupModels[0]
					: groupModels[gArrayIdx];
					gIdx = EngineTools.getGroupIndexByGUIInfo(currGM,
					pInfo_ori.getPos(), dataContainer);
				}
				pInfo = new RuntimeColNamePositionInfo(pInfo_ori
				.getOriName(), pInfo_ori.getPos(), gIdx,
				pInfo_ori.getGroupModelKey());
				addFmlToPostInfo(fname, pInfo);
			}
			// With no recorded position the formula is treated as having no GUI position and no
			// group index.
			if (pInfo == null) // else using default value
				pInfo = new RuntimeColNamePositionInfo(fname, null, -1, null);

			if (groupModels != null) {
				// findGroupModelKeyIdx will return 0 if gmKey == null or idx ==
				// -1
				groupArrayIdx = findGroupModelKeyIdx(pInfo.getGroupModelKey());

				if (groupArrayIdx == -1)
					groupArrayIdx = 0;
				// groupArrayIdx stays -1 when there are no group models; addFmlToGIndex stores
				// that -1, and getGroupArrayIdx later reads it as 0.
				currGM = groupModels[groupArrayIdx];
			}

			// STEP 2: update its refFormula, refMeasure, refMExpression
			Scope scope = new Scope(report, universe, queryInfo);
			// Original referenced name to runtime name; normal references go to mapping 0 and
			// measure-expression measures to mapping 1 on the formula.
			Hashtable<String, String> nameMapping_normal = new Hashtable<String, String>();
			Hashtable<String, String> nameMapping_me = new Hashtable<String, String>();
			// Read before references are resolved; resolveRefUFormula marks its runtime names
			// force dynamic before calling putFormula, so nested calls see the flag.
			boolean isForceDynamicFml = isForceDynamic(fname);

			Vector refFormula = rptFormula.formulainfo.refFormula;
			boolean bCMFml = false;
			// Three cases: a non-null FormulaTools.parseFormula result goes to resolveRefObject at
			// this formula's position; in a force-dynamic formula a group-by reference goes to
			// resolveRefUFormula; anything else goes to resolveRefInterface without a GUI
			// position.
			for (int i = 0; i < refFormula.size(); i++) {
				String name = (String) refFormula.elementAt(i);
				Object refObject = scope.getResourceObject(name, false);
				// On-the-fly formulas are resolved through their underlying JetUFormula.
				if (refObject instanceof JetRptFlyFormula) {
					refObject = ((JetRptFlyFormula) refObject).getJetUFormula();
				}
				JetRptFormula refFml = null;
				RuntimeColNamePositionInfo pInfo_ref = null;

				if (refObject != null
				&& refObject instanceof JetUFormulaInterface) {
					Vector v = FormulaTools.parseFormula(scope,
							(JetUFormulaInterface) refObject);
					if (v != null) {
						pInfo_ref = new RuntimeColNamePositionInfo(name, pInfo
						.getPos(), pInfo.getgroupIndex(), pInfo
						.getGroupModelKey());
						refFml = resolveRefObject(name, pInfo_ref, scope,
								refObject, nameMapping_normal);
					} else if (isForceDynamicFml
							&& FormulaTools
							.isGroupbyFormula((JetUFormulaInterface) refObject)) {
						pInfo_ref = new RuntimeColNamePositionInfo(name, pInfo
						.getPos(), pInfo.getgroupIndex(), pInfo
						.getGroupModelKey());
						refFml = resolveRefUFormula(name, pInfo_ref, scope,
								(JetUFormula) refObject, nameMapping_normal);
					} else {
						// Constant record-level pass-1 formulas get no group model key, so they
						// resolve into the first group model rather than this formula's.
						String gmKey = null;
						if (!FormulaTools
								.isConstRecordLevelPass1Fml((JetUFormulaInterface) refObject)) {
							gmKey = pInfo.getGroupModelKey();
						}
						pInfo_ref = new RuntimeColNamePositionInfo(name, null,
						-1, gmKey);
						refFml = resolveRefInterface(name, pInfo_ref,
								(JetUFormulaInterface) refObject,
								nameMapping_normal);
					}
					// A formula counts as CM when any resolved reference is already registered as
					// CM; addCMFormulaName runs at the end of putFormula, so references finished
					// earlier are found.
					if (!bCMFml && refFml != null
					&& isCMFormula(refFml.getName())) {
						bCMFml = true;
					}
				}
			}
			// Each MeasureInfo reference becomes its own formula named with an @_@ postfix at this
			// formula's position.
			Vector refMeasure = rptFormula.formulainfo.refMeasure;
			for (int i = 0; i < refMeasure.size(); i++) {
				String name = (String) refMeasure.elementAt(i);
				Object refObject = scope.getResourceObject(name, false);
				if (refObject instanceof MeasureInfo) {
					RuntimeColNamePositionInfo pInfo_ref = new RuntimeColNamePositionInfo(
					name, pInfo.getPos(), pInfo.getgroupIndex(), pInfo
					.getGroupModelKey());
					JetRptFormula refFml = resolveRefObject(name, pInfo_ref,
					scope, refObject, nameMapping_normal);
					if (!bCMFml && refFml != null
					&& isCMFormula(refFml.getName())) {
						bCMFml = true;
					}
				}
			}

			// Any measure expression at all makes the formula a CM formula.
			Vector refMeasureExpression = rptFormula.formulainfo.refMeasureExpression;
			if (!bCMFml && refMeasureExpression.size() > 0) {
				bCMFml = true;// a formula with measure expressions is a cm
							// formula
			}
			for (int i = 0; i < refMeasureExpression.size(); i++) {
				MeasureExpression measureExp = (MeasureExpression) refMeasureExpression
				.elementAt(i);

				// default calculation position of the measure expression
				int[] calPos = new int[] { groupArrayIdx, pInfo.getgroupIndex() };
				String me_strPostfix = pInfo.getPostString();
				String me_gmKey = pInfo.getGroupModelKey();

				// CMTools maps the insert position and the expression's dimensions to the
				// calculation position, whose GUI postfix and model key are then used to name the
				// measure formula.
				if (currGM != null && !(dataContainer instanceof JetRptCTCrossTab)) {
					// resolve dimensions' calculation position
					Vector<Dimension> dims = measureExp.getDimensionCollection();
					int[] iPos = new int[] { groupArrayIdx, pInfo.getgroupIndex() };
					calPos = CMTools.getGroupIndex(iPos, dims, groupModels);
					if (JRLog.isTrace(5)) {
						JRLog
						.trace(
						5,
						"  ### putFormula for measuerExpression ###  RptFormulaContainer: "
						+ "The formula ["
						+ formula
						.getName()
						+ "] "
						+ "get calPos is ["
						+ calPos[0]
						+ "]["
						+ calPos[1]
						+ "]; "
						+ " for measureExp..."
						+ measureExp
						+ " , which dims = "
						+ dims
						+ ", insertPos is [" + iPos[0] + "][" + iPos[1] + "]");
					}
					// record when the cm formula should be calculated
					GroupModel iGm = groupModels[calPos[0]];
					me_strPostfix = EngineTools
					.getGUIInfoByGroupIndex(iGm, calPos[1],
					dataContainer);
					me_gmKey = groupModelKeys[calPos[0]];

					// Recorded so getGroupPosition and getAggGroupName, given the same dimensions
					// and insert position, find the same calculation position.
					putCmCalCoordinate(dims, iPos, calPos);
				}

				// Type 1 expressions name a measure; it is resolved at the calculation position
				// and recorded in the measure-expression name mapping.
				if (measureExp.getMeasureType() == 1) {
					String name = measureExp.getMeasureName();
					Object refObject = scope.getResourceObject(name, false);
					if (refObject instanceof JetRptFlyFormula) {
						refObject = ((JetRptFlyFormula) refObject)
						.getJetUFormula();
					}

					RuntimeColNamePositionInfo pInfo_ref = new RuntimeColNamePositionInfo(
					name, me_strPostfix, calPos[1], me_gmKey);
					JetRptFormula refFml = resolveRefObject(name, pInfo_ref,
					scope, refObject, nameMapping_me);
					// Kept so assignGuiIndices places the measure formula at its calculation
					// level.
					if (calPos != null)
						fmlCalPos.put(refFml.getName(), calPos);
				}
			}

			formula.setNameMapping(0, nameMapping_normal);
			formula.setNameMapping(1,
			nameMapping_me);

			// Registered after its references so isCMFormula is false for this formula while its
			// own references are being resolved.
			if (bCMFml) {
				addCMFormulaName(formula.getName());
			}

			// Records the model index this formula's queue is chosen by in dispatchToQueues.
			addFmlToGIndex(formula.getName(), groupArrayIdx);

			if (JRLog.isTrace(6)) {
				String dcName = dataContainer == null ? null
				: dataContainer.getInstName();
				JRLog.trace(6,
				"  RptFormulaContainer: putFormula(...) for dc is "
				+ dcName + ", "
				+ "formula is: " + fname + " , " + "set nameMapping"
				+ ": " + "nameMapping_normal= " + nameMapping_normal
				+ "; " + "nameMapping_me = " + nameMapping_me + "; "
				+ "bCMFml = " + bCMFml);
			}
		}
		return formula;
	}

	/**
	 * 
	 * @param name
	 * @param posInfo
	 * @param scope
	 * @param formulaObject
	 * @return
	 * @throws DSException
	 * @throws ParseFormulaFailedException
	 */
	private JetRptFormula resolveRefObject(String name,
			RuntimeColNamePositionInfo posInfo, Scope scope,
			Object formulaObject, Hashtable<String, String> nameMapping)
	throws DSException, ParseFormulaFailedException {
		// Measures and summaries are named name@_@postfix, other formula interfaces
		// name#_#postfix, all upper-cased. With a postfix P, a measure Sales becomes SALES@_@P and
		// a formula F becomes F#_#P.
		JetRptFormula rptFormula = null;
		String runtimeNameRef = name;
		String strPostfix = posInfo.getPostString();
		if (formulaObject instanceof MeasureInfo) {
			MeasureInfo m = (MeasureInfo) formulaObject;
			runtimeNameRef = runtimeNameRef + "@_@"
			+ strPostfix;
			runtimeNameRef = runtimeNameRef.toUpperCase();
			// A customized measure carries a JetUFormula and is buffered from it; any other
			// measure is built by ReportTools.buildRptFormula. Both are stored in dynamicSummary
			// with the MeasureInfo as value, which setAggDescMaps tests with isCustomized.
			if (m.isCustomized()) {
				JetUFormula ufml = m.getJetUFormula();
				// The position must be recorded before putFormula, whose first step reads it for
				// this runtime name.
				addFmlToPostInfo(runtimeNameRef, posInfo); // for runtime group
															// index recalculation
				rptFormula = putFormula(runtimeNameRef, ufml);
				addDynamicSummary(runtimeNameRef, m);
			} else {
				try {
					JetRptFormula refRptFormula = ReportTools.buildRptFormula(
					runtimeNameRef, m, this);
					addDynamicSummary(runtimeNameRef, m);
					addFmlToPostInfo(runtimeNameRef, posInfo);
					rptFormula = putFormula(refRptFormula);
				} catch (FormulaSyntaxErrorException e) {
					// A syntax error from building the formula is wrapped as a one-element
					// ParseFormulaFailedException.
					Vector exps = new Vector();
					exps.addElement(e);
					throw new ParseFormulaFailedException(exps);
				}
			}
		} else if (formulaObject instanceof JetUFormulaInterface) {
			// Summaries are built by ReportTools and registered as dynamic summaries under the @_@
			// name.
			if (formulaObject instanceof JetUSummary) {
				runtimeNameRef = runtimeNameRef
				+ "@_@" + strPostfix;
				runtimeNameRef = runtimeNameRef.toUpperCase();
				try {
					JetRptFormula refRptFormula = ReportTools.buildRptFormula(
					runtimeNameRef, (JetUSummary) formulaObject, this);
					addFmlToPostInfo(runtimeNameRef, posInfo);
					rptFormula = putFormula(refRptFormula);
				} catch (FormulaSyntaxErrorException e) {
					Vector exps = new Vector();
					exps.addElement(e);
					throw new ParseFormulaFailedException(exps);
				}
				addDynamicSummary(runtimeNameRef, (JetUFormula) formulaObject);
			}
			else {

				// The #_# name is added to htRefDymSumFormulas, which makes getOriginalName strip
				// the postfix, parseFormulas parse it without global support, and
				// getResourceEntity resolve it.
				runtimeNameRef = runtimeNameRef
				+ "#_#" + strPostfix;
				runtimeNameRef = runtimeNameRef.toUpperCase();
				addFmlToPostInfo(runtimeNameRef, posInfo);
				rptFormula = putFormula(runtimeNameRef,
				(JetUFormulaInterface) formulaObject);
				addRefDymSumFormula(runtimeNameRef,
				(JetUFormula) formulaObject);
			}
		}

		// Only a built formula is mapped and listed among the runtime column names of referenced
		// dynamic formulas.
		if (rptFormula != null) {
			nameMapping.put(name, runtimeNameRef);
			addRefColName(runtimeNameRef);
		}
		return rptFormula;
	}

	/**
	 * 
	 * @param name
	 * @param posInfo
	 * @param scope
	 * @param ufml
	 * @param nameMapping
	 * @return
	 * @throws DSException
	 * @throws ParseFormulaFailedException
	 */
	private JetRptFormula resolveRefUFormula(String name,
			RuntimeColNamePositionInfo posInfo, Scope scope, JetUFormula ufml,
			Hashtable<String, String> nameMapping) throws DSException,
			ParseFormulaFailedException {
		// The name always takes a #_# postfix, even with an empty postfix string.
		String strPostfix = posInfo.getPostString();
		JetRptFormula rptFormula = null;
		String runtimeNameRef = name;
		runtimeNameRef = runtimeNameRef + "#_#"
		+ strPostfix;
		runtimeNameRef = runtimeNameRef.toUpperCase();
		// Marked force dynamic before putFormula, so the nested call and later getGroupPosition
		// and getGroupIndexFor treat it as force dynamic.
		addForceDynamicFml(runtimeNameRef);
		addFmlToPostInfo(runtimeNameRef, posInfo); // for runtime group index
													// recalculation
		rptFormula = putFormula(runtimeNameRef, ufml);
		addRefDymSumFormula(runtimeNameRef, ufml);

		if (rptFormula != null) {
			nameMapping.put(name, runtimeNameRef);
			addRefColName(runtimeNameRef);
		}
		return rptFormula;
	}

	/**
	 * 
	 * @param name
	 * @param posInfo
	 * @param ufml
	 * @param nameMapping
	 * @return
	 * @throws DSException
	 * @throws ParseFormulaFailedException
	 */
	private JetRptFormula resolveRefInterface(String name,
			RuntimeColNamePositionInfo posInfo, JetUFormulaInterface ufml,
			Hashtable<String, String> nameMapping) throws DSException,
			ParseFormulaFailedException {
		JetRptFormula rptFormula = null;
		String postString = posInfo.getPostString();
		String runtimeNameRef = name;
		// A blank postfix keeps the plain name, so the reference shares one buffered formula with
		// direct uses of it.
		if (postString.trim().length() != 0) {
			runtimeNameRef = runtimeNameRef
			+ "#_#" + postString;
		}
		runtimeNameRef = runtimeNameRef.toUpperCase();

		// Position and name mapping are recorded only when the name actually changed.
		if (!(runtimeNameRef.equalsIgnoreCase(name))) {
			addFmlToPostInfo(runtimeNameRef, posInfo); // for runtime group
														// index recalculation
		}

		rptFormula = putFormula(runtimeNameRef, ufml);

		if (rptFormula != null) {
			if (!runtimeNameRef.equalsIgnoreCase(name))
				nameMapping.put(name, runtimeNameRef);
		}

		return rptFormula;
	}

	/**
	 * Adds a filter formula to the formula container, kept apart from the
	 * normal formulas.
	 * 
	 * @param strRscName
	 *            name of the filter formula
	 * @param formEntity
	 *            the filter formula
	 */
	public void setFormulaWhere(String strRscName,
			JetUFormulaInterface formEntity) throws DSException,
			ParseFormulaFailedException {
		// putFormula always writes into formulas, so the filter set is swapped in for the call and
		// the normal set restored afterwards; formulas it references while swapped land in the
		// filter set too.
		HashVector tmp = formulas;
		if (formulaWhereBackup == null) {
			formulas = new HashVector();
			// The name vector is created only on the first call, together with the filter set.
			fmlWhereNames = new Vector();
		} else {
			formulas = formulaWhereBackup;
		}
		fmlWhereNames.addElement(strRscName.toUpperCase());
		putFormula(strRscName, formEntity);
		formulaWhereBackup = formulas;
		formulas = tmp;

	}

	/**
	 * Removes by the name as given; the position, group index and CM records of that name are left
	 * in place.
	 */
	public void removeFrml(String realName) {
		formulas.remove(realName);

	}

	/**
	 * Set after the first sort that completes without a ring; checkDAG then skips sorting unless
	 * new application formulas were added.
	 */
	boolean hasSort = false;

	/**
	 * Single-queue variant: sorts the buffered formulas in place and dispatches them all to the
	 * main queue with the first group order, without computing group indices or branches.
	 * formulaToSection must be non-null because it is cloned.
	 */
	public HashVector checkDAG1(Frame frame, Hashtable formulaToSection,
			Hashtable parameters) throws UserException {
		if (JRLog.isTrace(5)) {
			JRLog
			.trace(
			5,
			"  RptFormulaContainer: checkDAG1(...), jetRptFormulas = "
			+ formulas
			+ ", formulaToSection = "
			+ formulaToSection + ", parameters = "
			+ parameters);
		}
		// Queues and group orders are rebuilt on every call, replacing those from a previous
		// dispatch.
		initGroupQueues();

		// Clears only the previous private copy, not the caller's map.
		if (this.formulaToSection != null)
			this.formulaToSection.clear();
		// hold a copy of the section map for future use
		this.formulaToSection = (Hashtable) formulaToSection.clone();

		// bind parameter symbols to their actual values
		this.parameters = parameters;

		HashVector jetRptFormulas = formulas;

		sortFormulas(jetRptFormulas);
		dispatchToQueue(jetRptFormulas, getMainFormulaQueue(), groupOrders[0]);

		return jetRptFormulas;

	}

	public HashVector checkDAG(Frame frame, Hashtable formulaToSection,
			Vector GroupOrder, Hashtable parameters) throws UserException {
		return checkDAG(frame, formulaToSection, parameters, null, null);
	}

	public HashVector checkDAG(Frame frame, Hashtable formulaToSection,
			Hashtable parameters, HashVector appFormulars,
			Hashtable<Integer, Vector<AggDesc>[]> htAggDescs_jf)
	throws UserException {
		if (JRLog.isTrace(5)) {
			JRLog
			.trace(
			5,
			"  RptFormulaContainer: checkDAG(...), jetRptFormulas = "
			+ formulas
			+ ", formulaToSection = "
			+ formulaToSection
			+ ", GroupOrder = "
			+ ", parameters = " + parameters
			+ ", appFormulars = "
			+ appFormulars + ", htAggDescs_jf = "
			+ htAggDescs_jf);
		}
		initGroupQueues();

		if (this.formulaToSection != null)
			this.formulaToSection.clear();
		// hold a copy of the section map for future use
		this.formulaToSection = (Hashtable) formulaToSection.clone();

		// The caller's map is kept so propagation can tell which formulas had a section of their
		// own before referencing formulas lent them one.
		initFormulaToSection = formulaToSection;

		if (formulaToBranch != null)
			formulaToBranch.clear();

		// bind parameter symbols to their actual values
		this.parameters = parameters;

		// Application formulas are added to a clone, so they are dispatched without entering the
		// buffered set.
		HashVector currJetRptFormulas = formulas.clone();
		boolean needSort = false;

		if (appFormulars != null) {
			for (int i = 0; i < appFormulars.size(); i++) {
				JetRptFormula formula = (JetRptFormula) appFormulars
				.get(appFormulars.elementAt(i));
				String key = formula.name.get();
				if (!currJetRptFormulas.containsKey(key)) {
					currJetRptFormulas.put(key, formula);
					if (!needSort)
						needSort = true;
				}
			}
		}

		// Sorting must happen before assignGuiIndices because isSortable fills htExpectGroupInfo
		// through initGuiInfo.
		if (!hasSort || needSort)
			sortFormulas(currJetRptFormulas);

		assignGuiIndices(currJetRptFormulas);
		// Dispatch reads htGuiInfo, so it must follow assignGuiIndices.
		dispatchToQueues(currJetRptFormulas, htAggDescs_jf);

		return currJetRptFormulas;
	}

	// sorts the formulas so that referenced formulas come first
	private void sortFormulas(HashVector jetRptFormulas) {

		// Each round moves one formula whose references are all already taken out. For [A, B] with
		// A referencing B: round 1 skips A and takes B, round 2 takes A, giving [B, A].
		Vector sortformulas = new Vector();
		while (jetRptFormulas.size() != 0) {
			Vector ts = extractSortable(jetRptFormulas);
			for (int i = 0; i < ts.size(); i++) {
				sortformulas.addElement(ts.elementAt(i));
			}

			// a ring was found
			if (ts.size() == 0 && jetRptFormulas.size() != 0) {
				// On a ring, the sorted formulas are put back in front of the ring members, and
				// flag propagation and hasSort are skipped.
				for (int i = 0; i < sortformulas.size(); i++) {
					jetRptFormulas.insertElementAt(sortformulas.elementAt(i), i);
				}
				return;
			}
		}
		// Every formula was removed from the set, so re-adding in sorted order rebuilds it with
		// referenced formulas first.
		int size = sortformulas.size();
		for (int i = 0; i < size; i++) {
			jetRptFormulas.addElement(sortformulas.elementAt(i));
		}

		// Runs in sorted order, so a referenced formula's flags are already final when passed on,
		// which makes propagation transitive in one sweep.
		propagateFlags(jetRptFormulas);

		hasSort = true;
	}

	/**
	 * get a formula which has no references to un-processed formulas
	 * 
	 * @param unsortformulas
	 *            formulas which have not been dealt with
	 * @return sortedformulas formulas which have been sorted
	 */
	private Vector extractSortable(HashVector unsortformulas) {
		// The break after the first match means each call returns zero or one formula.
		Vector sortformulas = new Vector();
		int size = unsortformulas.size();
		for (int i = 0; i < size; i++) {
			if (isSortable(i, unsortformulas)) {
				sortformulas.addElement(unsortformulas.elementAt(i));
				break;
			}
		}
		size = sortformulas.size();
		for (int i = 0; i < size; i++) {
			unsortformulas.removeElement(sortformulas.elementAt(i));
		}
		return sortformulas;
	}

	/**
	 * 
	 * 
	 * @param idx
	 *            index of a formula
	 * @return true if the formula has no references to un-processed
	 *         formulas
	 */
	private boolean isSortable(int idx, HashVector unsort) {
		JetRptFormula formula = (JetRptFormula) unsort
		.get((String) unsort.elementAt(idx));

		// Positions are computed lazily here, once per formula reset by putFormula.
		if (formula.expectGroup == null && formula.GUIinfo == -1)
			initGuiInfo(formula);
		Vector relation = getRefFormulas(formula);
		int size = relation.size();
		for (int i = 0; i < size; i++) {
			// Only names still in the unsorted set block; references to names outside it do not.
			if (unsort.contains((String) relation.elementAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Formula name to the group index at which it is calculated; rebuilt by each assignGuiIndices.
	 */
	Hashtable htGuiInfo = new Hashtable();

	/**
	 * Formula name to its owner (group panel, break container or GroupStructionInfo) from which
	 * assignGuiIndices finds the group index.
	 */
	Hashtable htExpectGroupInfo = new Hashtable();

	public Hashtable getHtExpectGroupInfo() {
		return htExpectGroupInfo;
	}

	private void initGuiInfo(JetRptFormula f) {
		// A stale owner is dropped first, because setGUIinfo consults this map when deciding
		// whether a later section replaces the position.
		htExpectGroupInfo.remove(f.getName());

		Object o1 = formulaToSection.get(f.getName());
		if (o1 != null) {

			// For several sections each is offered in turn; setGUIinfo decides whether it replaces
			// the current position.
			if (o1 instanceof Vector) {
				Vector v = (Vector) o1;
				for (int i = 0; i < v.size(); i++) {
					setGUIinfo(f, (JetRptSection) v.elementAt(i));
				}
			} else {
				JetRptSection sec = (JetRptSection) o1;
				setGUIinfo(f, sec);
			}
		} else {
			// Without a section, the break container is checked first and fmlWithoutSec second, so
			// an fmlWithoutSec entry overrides a break container; both use GUIinfo 2.
			boolean hasDone = false;
			// the formula may have no related section but a break container
			if (formulaToBreakContainer != null) {
				o1 = formulaToBreakContainer.get(f.getName());
				if (o1 != null) {
					JetRptBreakContainer bc = null;
					if (o1 instanceof Vector) {
						Vector v = (Vector) o1;
						// With several break containers, the last one decides.
						bc = (JetRptBreakContainer) v.lastElement();
					}
					else
						bc = (JetRptBreakContainer) o1;
					f.GUIinfo = 2;
					if (bc instanceof JetRptGroupPanel) {
						f.expectGroup = ((JetRptGroupPanel) bc)
						.getInstName();
						htExpectGroupInfo.put(f.name.get(), bc);
					} else
						f.expectGroup = "GRAND_\0x7_TOTAL";

					// A break container that is not a group panel stores no owner and uses the
					// grand-total literal as expected group.
					hasDone = true;
				}
			}
			if (fmlWithoutSec != null && fmlWithoutSec.containsKey(f.getName())) {
				f.GUIinfo = 2;
				Object oo = fmlWithoutSec.get(f.getName());
				if (oo instanceof GroupStructionInfo) {
					f.expectGroup = ((GroupStructionInfo) oo).getKeyName();
					// A GroupStructionInfo with an empty key name falls back to the grand-total
					// literal.
					if (f.expectGroup == null || f.expectGroup.length() == 0)
						f.expectGroup = "GRAND_\0x7_TOTAL";
					htExpectGroupInfo.put(f.name.get(), oo);
				} else {
					f.expectGroup = "GRAND_\0x7_TOTAL";
					htExpectGroupInfo.put(f.name.get(), oo);
				}
				hasDone = true;
			}

			if (!hasDone)
				f.expectGroup = "GRAND_\0x7_TOTAL";
		}
	}

	protected final void setGUIinfo(JetRptFormula f, JetRptSection sec) {
		int iGUIinfo = -1;
		String expectGroup = null;
		// Header sections of any kind give 2, footers 3, details 1; a table detail with data level
		// 1 gives 2, and any other section kind leaves -1.
		if (sec instanceof JetRptGroupHeaderPanel
		|| sec instanceof JetRptReportHeaderPanel
		|| sec instanceof JetRptCompGroupHeaderPanel
		|| sec instanceof JetRptCompHeaderPanel
		|| (Object) sec instanceof JetRptTableHeader
		|| (Object) sec instanceof JetRptTableGroupHeader) {
		iGUIinfo = 2;
		} else if (sec instanceof JetRptGroupFooterPanel
		|| sec instanceof JetRptReportFooterPanel
		|| sec instanceof JetRptCompGroupFooterPanel
		|| sec instanceof JetRptCompFooterPanel
		|| (Object) sec instanceof JetRptTableFooter
		|| (Object) sec instanceof JetRptTableGroupFooter) {
			iGUIinfo = 3;
		} else if (sec instanceof JetRptDetailPanel
		|| sec instanceof JetRptCompDetailPanel
		|| (Object) sec instanceof JetRptTableDetail) {
			// a table detail on group data level is calculated like a header
			if ((Object) sec instanceof JetRptTableDetail
			&& ((JetRptTableDetail) (Object) sec)
			.getDataLevel() == 1) {
				iGUIinfo = 2;
			} else
			iGUIinfo = 1;
		}
		// The expected group is the parent group panel's instance name, or the grand-total literal
		// for any other parent.
		JetRptObject secParent = (JetRptObject) sec.getParent();
		if (secParent instanceof JetRptGroupPanel) {
			expectGroup = ((JetRptGroupPanel) secParent)
			.getInstName();
		} else {
			expectGroup = "GRAND_\0x7_TOTAL";
		}

		// Once a formula sits in a detail section only a report footer replaces it. Within the
		// same group panel a footer beats a header: header 2 then footer 3 becomes 3, and a later
		// header leaves 3; a footer only yields to detail, a header only resists -1.
		boolean bReplace = true;
		if (f.GUIinfo == 1
		&& !(sec instanceof JetRptReportFooterPanel))
			bReplace = false;
		else {
			Object oo = htExpectGroupInfo.get(f.name.get());
			if (oo != null) {
				if (oo instanceof JetRptGroupPanel
				&& ((JetRptGroupPanel) oo).getInstName().equals(
						secParent.getInstName())) {
					if (f.GUIinfo != iGUIinfo) {
						if (f.GUIinfo == 1)
							bReplace = false;
						else if (f.GUIinfo == 3) {
							if (iGUIinfo != 1)
								bReplace = false;
						} else if (f.GUIinfo == 2) {
							if (iGUIinfo == -1)
								bReplace = false;
						}
					}
				}
			}
		}

		if (bReplace) {
			f.GUIinfo = iGUIinfo;
			f.expectGroup = expectGroup;

			// The section's parent becomes the owner assignGuiIndices resolves to a group index.
			if (secParent != null)
				htExpectGroupInfo.put(f.name.get(), secParent);
		}
	}

	// computes the group indices at which the formulas are calculated
	private void assignGuiIndices(HashVector jetRptFormulas) {

		// Each owner is located in the formula's own group model; an owner not found there gives
		// index 0.
		htGuiInfo.clear();
		int idx = -1;
		GroupModel currModel = null;
		Enumeration e = htExpectGroupInfo.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object oo = htExpectGroupInfo.get(key);
			currModel = getGroupModelOf(key);
			idx = findGroupIndex(currModel, oo);
			if (idx != -1)
			htGuiInfo.put(key, new Integer(idx));
			else
			htGuiInfo.put(key, new Integer(0));
		}

		int size = jetRptFormulas.size();
		// Rebuilt here as well as in propagateFlags, because checkDAG may skip sorting while the
		// section copy has changed.
		if (parallelSections != null)
			parallelSections.clear();
		else
			parallelSections = new Hashtable();
		boolean isParallel = fldToBranch != null;
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) jetRptFormulas
			.get(jetRptFormulas.elementAt(i));

			// A grand-total summary or global formula that is not in a detail section is moved to
			// rootGMIdx.
			if (rootGMIdx != -1) {
				// grand total summary formulas are calculated at rootGMIdx
				if (formula.GUIinfo != 1
				&& formula.expectGroup != null
				&& formula.expectGroup
				.equals("GRAND_\0x7_TOTAL")
				&& (formula.isSumFormula() || formula.isGlobal()))
					htGuiInfo.put(formula.name.get(), new Integer(rootGMIdx));
			}

			Vector relation = getRefFormulas(formula);
			int relsize = relation.size();
			for (int j = 0; j < relsize; j++) {
				JetRptFormula masterformula = (JetRptFormula) jetRptFormulas
				.get(relation.elementAt(j));

				// A referenced formula without an index takes the referencing formula's index,
				// unless fmlCalPos holds its own; since only empty entries are set, the first
				// referencing formula in sorted order wins.
				if (formula.GUIinfo != -1) {
					Integer gidx = (Integer) htGuiInfo.get(formula.name.get());
					if (gidx != null) {
						if (htGuiInfo.get(masterformula.name.get()) == null) {
							if (fmlCalPos.containsKey(masterformula.name.get())) {
								int[] pos = fmlCalPos.get(masterformula.name.get());
								htGuiInfo.put(masterformula.name.get(), pos[1]);
							}
							else
								htGuiInfo.put(masterformula.name.get(), gidx);
						}
					}
				} else if (htGuiInfo.get(masterformula.name.get()) == null
				&& fmlCalPos.containsKey(masterformula.name.get())) {
					// A formula with no GUI position passes nothing on, but its referenced measure
					// formulas still get their calculation index.
					int[] pos = fmlCalPos.get(masterformula.name.get());
					htGuiInfo.put(masterformula.name.get(), pos[1]);
				}

				// Same section and break container lending as propagateFlags, repeated because
				// checkDAG may not sort again.
				if (formulaToSection != null) {
					Object o = formulaToSection.get(masterformula.getName());
					JetRptSection sec1 = null;
					if (o instanceof Vector) {
						sec1 = (JetRptSection) ((Vector) o).lastElement();
					} else if (o != null) {
						sec1 = (JetRptSection) o;
					}

					o = formulaToSection.get(formula.getName());
					JetRptSection sec2 = null;
					if (o instanceof Vector) {
						sec2 = (JetRptSection) ((Vector) o).lastElement();
					} else if (o != null) {
						sec2 = (JetRptSection) o;
					}
					if (sec1 == null
					&& sec2 != null
					&& formulaToSection.get(masterformula.getName()) == null) {
						if (o instanceof Vector) {
							formulaToSection.put(masterformula.getName(), o);
						} else
							formulaToSection.put(masterformula.getName(), sec2);
					}
					// set parallel sections
					if (o != null && isParallel && initFormulaToSection != null
					&& !initFormulaToSection.containsKey(masterformula.getName())) {
						// A referenced formula that had no section of its own collects all
						// sections of the formulas using it; resolveBranch derives their common
						// branch from these.
						Vector secs = (Vector) parallelSections.get(masterformula.getName());
						if (secs == null) {
							secs = new Vector();
							parallelSections.put(masterformula.getName(), secs);
						}

						if (o instanceof Vector) {
							secs.addAll((Vector) o);
						} else
							secs.add((JetRptSection) o);
					}
				}
				if (formulaToBreakContainer != null) {
					Object o = formulaToBreakContainer.get(masterformula.getName());
					JetRptBreakContainer bc1 = null;
					if (o instanceof Vector) {
						bc1 = (JetRptBreakContainer) ((Vector) o).lastElement();
					} else if (o != null) {
						bc1 = (JetRptBreakContainer) o;
					}

					o = formulaToBreakContainer.get(formula.getName());
					JetRptBreakContainer bc2 = null;
					if (o instanceof Vector) {
						bc2 = (JetRptBreakContainer) ((Vector) o).lastElement();
					} else if (o != null) {
						bc2 = (JetRptBreakContainer) o;
					}
					if (bc1 == null && bc2 != null
					&& formulaToBreakContainer.get(masterformula.getName()) == null) {
						if (o instanceof Vector) {
							formulaToBreakContainer.put(masterformula.getName(), o);
						} else
							formulaToBreakContainer.put(masterformula.getName(), bc2);
					}
				}
			}
		}

	}

	private void propagateFlags(HashVector jetRptFormulas) {
		int size = jetRptFormulas.size();
		// Parallel sections are only gathered when fldToBranch is set and checkDAG has stored the
		// caller's section map.
		if (parallelSections != null)
			parallelSections.clear();
		else
			parallelSections = new Hashtable();
		boolean isParallel = fldToBranch != null;
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) jetRptFormulas
			.get(jetRptFormulas.elementAt(i));

			Vector relation = getRefFormulas(formula);
			int relsize = relation.size();
			for (int j = 0; j < relsize; j++) {
				JetRptFormula masterformula = (JetRptFormula) jetRptFormulas
				.get(relation.elementAt(j));

				// a referenced formula without own section takes the section of
				// the referencing formula
				if (formulaToSection != null) {
					// A referenced formula without a section takes the last section of the
					// referencing formula, or its whole section Vector.
					Object o = formulaToSection.get(masterformula.getName());
					JetRptSection sec1 = null;
					if (o instanceof Vector) {
						sec1 = (JetRptSection) ((Vector) o).lastElement();
					} else if (o != null) {
						sec1 = (JetRptSection) o;
					}

					o = formulaToSection.get(formula.getName());
					JetRptSection sec2 = null;
					if (o instanceof Vector) {
						sec2 = (JetRptSection) ((Vector) o).lastElement();
					} else if (o != null) {
						sec2 = (JetRptSection) o;
					}
					if (sec1 == null
					&& sec2 != null
					&& formulaToSection.get(masterformula.getName()) == null) {
						if (o instanceof Vector) {
							formulaToSection.put(masterformula.getName(), o);
						} else
							formulaToSection.put(masterformula.getName(), sec2);
					}
					// set parallel sections
					if (o != null && isParallel && initFormulaToSection != null
					&& !initFormulaToSection.containsKey(masterformula.getName())) {
						Vector secs = (Vector) parallelSections.get(masterformula.getName());
						if (secs == null) {
							secs = new Vector();
							parallelSections.put(masterformula.getName(), secs);
						}

						if (o instanceof Vector) {
							secs.addAll((Vector) o);
						} else
							secs.add((JetRptSection) o);
					}
				}
				if (formulaToBreakContainer != null) {
					Object o = formulaToBreakContainer.get(masterformula.getName());
					JetRptBreakContainer bc1 = null;
					if (o instanceof Vector) {
						bc1 = (JetRptBreakContainer) ((Vector) o).lastElement();
					} else if (o != null) {
						bc1 = (JetRptBreakContainer) o;
					}

					o = formulaToBreakContainer.get(formula.getName());
					JetRptBreakContainer bc2 = null;
					if (o instanceof Vector) {
						bc2 = (JetRptBreakContainer) ((Vector) o).lastElement();
					} else if (o != null) {
						bc2 = (JetRptBreakContainer) o;
					}
					if (bc1 == null && bc2 != null
					&& formulaToBreakContainer.get(masterformula.getName()) == null) {
						if (o instanceof Vector) {
							formulaToBreakContainer.put(masterformula.getName(), o);
						} else
							formulaToBreakContainer.put(masterformula.getName(), bc2);
					}
				}

				// flags of a referenced formula pass on to the referencing one
				if (masterformula.useSysVars() && !formula.useSysVars()) {
					// System variable, page variable, next/previous and no-record-called flags
					// pass from referenced to referencing formula, and each of these decides the
					// section-queue path in dispatch.
					formula.formulainfo.setUseSysVar(true);
				}

				if (masterformula.usePageVars() && !formula.usePageVars()) {
					formula.formulainfo.setUsePageVar(true);
				}

				if (masterformula.isNextPrev() && !formula.isNextPrev()) {
					formula.formulainfo.setNextPrev(true);
				}

				if (masterformula.isNoRecordCalled()
				&& !formula.isNoRecordCalled()) {
					formula.formulainfo.setIsNoRecordCalled(true);
				}

				// a global formula without position takes the position of the
				// referencing formula
				if (masterformula.isGlobal() && masterformula.GUIinfo == -1
				&& formula.GUIinfo != -1) {
					// A global referenced formula with no position adopts the referencing
					// formula's position and expected group.
					masterformula.GUIinfo = formula.GUIinfo;
					masterformula.expectGroup = formula.expectGroup;
				}
			}
		}

		// Runs after propagation so positions lent above count: a non-system global formula at
		// header or footer level is typed as a sum.
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) jetRptFormulas
			.get(jetRptFormulas.elementAt(i));

			// global formulas in header or footer sections are summaries
			if (!formula.formulainfo.isSysVar()
					&& formula.formulainfo.isGlobal) {
				if (formula.GUIinfo == 2
						|| formula.GUIinfo == 3)
					formula.formulainfo.formulatype.setSum(true);
			}
		}

	}

	/**
	 * One queue per group model; index 0 is the main queue that also receives filter and CM
	 * formulas.
	 */
	FormulaQueue[] formulaqueueArray = null;

	/**
	 * Upper-cased name to JetUFormula; affects parsing options, resource lookup, original-name
	 * checks and queue registration.
	 */
	private Hashtable htOnTheFlyFlms;

	/**
	 * Consulted first by getResourceEntity, ahead of every other source.
	 */
	private Hashtable<String, JetUParameter> onTheFlyParameter;

	/**
	 * A null argument becomes an empty table, so lookups on parameters need no null check.
	 */
	protected void setParameter(Hashtable parameters) {
		if (parameters != null)
			this.parameters = parameters;
		else
			this.parameters = new Hashtable();
	}

	/**
	 * Collects candidate branch names from referenced fields, referenced formulas, aggregation
	 * fields and group fields, the section, the break container's group field and the group at
	 * groupIdx, and keeps the longest. The result is cached per upper-cased name, so the first
	 * call for a formula decides its branch.
	 */
	private String resolveBranch(JetRptFormula formula, JetRptSection sec,
			int groupIdx, JetRptBreakContainer bc, Vector<String> GroupOrder)
	throws UserException {
		if (formulaToBranch == null)
			formulaToBranch = new Hashtable();

		String ret = (String) formulaToBranch.get(formula.name.get().toUpperCase());
		if (ret != null) {
			return ret;
		}

		ret = "";
		// fldToBranch is looked up with the field names exactly as the formula reports them.
		Vector relation = formula.getRefDbFld();
		int size = relation.size();
		for (int i = 0; i < size; i++) {
			String temp = (String) fldToBranch.get(((String) relation
			.elementAt(i)));
			if (temp != null && temp.length() > ret.length())
				ret = temp;
		}

		relation = getRefFormulas(formula);
		size = relation.size();
		for (int i = 0; i < size; i++) {
			String temp = (String) formulaToBranch.get((String) relation
			.elementAt(i));
			if (temp != null && temp.length() > ret.length())
				ret = temp;
		}

		// Aggregations are expanded like in putFormula, compound ones into their parts, and each
		// part's field and group field are looked up as fields first, then as formulas.
		relation = getRefAggsAndMeasures(formula);
		size = relation.size();
		ParamDesc par = null;
		for (int i = 0; i < size; i++) {
			Aggregation sumfunc = null;
			AggDesc aggDesc = null;
			Vector<Dimension> dims = null;
			Object o = relation.elementAt(i);
			Vector<Aggregation> vectorUseAggs = new Vector<Aggregation>();
			if (o instanceof Aggregation) {
				sumfunc = (Aggregation) o;
				vectorUseAggs.addElement(sumfunc);
			} else if (o instanceof MeasureExpression) {
				MeasureExpression me = (MeasureExpression) o;
				sumfunc = me.getAggregation();
				dims = me.getDimensionCollection();
				if ((Object) sumfunc instanceof CompondAggregation) {
					Aggregation[] usedAggs = ((CompondAggregation) (Object) sumfunc)
					.getReversedUsedAggs();
					for (int q = 0; q < usedAggs.length; q++) {
						vectorUseAggs.addElement(usedAggs[q]);
					}
				} else {
					vectorUseAggs.addElement(sumfunc);
				}
			}
			for (int p = 0; p < vectorUseAggs.size(); p++) {
				sumfunc = vectorUseAggs.elementAt(p);
				aggDesc = sumfunc.getAggDesc();

				String temp = (String) fldToBranch.get(aggDesc.fieldname);
				if (temp != null) {
					if (temp.length() > ret.length())
						ret = temp;
				} else {
					temp = (String) formulaToBranch.get(aggDesc.fieldname);
					if (temp != null && temp.length() > ret.length())
						ret = temp;
				}

				String grpname;
				try {
					// Group resolution failures are turned into UserException 225020 naming the
					// formula.
					grpname = getAggGroupName(aggDesc, formula, dims);
				} catch (DSException dse) {
					throw new UserException(
					225020,
					new String[] { " formula [" + formula.getName() + "]" },
					dse);
				}
				// When the group field is a parameter, its current value is used as the field
				// name.
				par = (ParamDesc) parameters.get(grpname);
				if (par != null)
					grpname = par.getValue().toString();

				temp = (String) fldToBranch.get(grpname);
				if (temp != null) {
					if (temp.length() > ret.length())
						ret = temp;
				} else {
					temp = (String) formulaToBranch.get(grpname);
					if (temp != null && temp.length() > ret.length())
						ret = temp;
				}
			}
		}

		if (sec != null) {
			String temp = getSectionBranch(sec);
			if (temp != null && temp.length() > ret.length())
				ret = temp;
		}

		// Only a group panel break container adds a candidate, from the first entry of its
		// group-by info.
		if (bc != null && bc instanceof JetRptGroupPanel) {
			String[] grpFldInfo = JGroupInitializer
			.getBasedGroupByInfofromGroupPanel(
					(JetRptGroupPanel) bc, universe,
					queryInfo == null ? null : queryInfo.getDatasourceName(),
							queryInfo == null ? null : queryInfo.getQueryName(), "");
			String grpname = grpFldInfo[0];
			par = (ParamDesc) parameters.get(grpname);
			if (par != null)
				grpname = par.getValue().toString();
			String temp = (String) fldToBranch.get(grpname);
			if (temp != null) {
				if (temp.length() > ret.length())
					ret = temp;
			} else {
				temp = (String) formulaToBranch.get(grpname);
				if (temp != null && temp.length() > ret.length())
					ret = temp;
			}
		}

		if (groupIdx != -1) {
			String grpname = GroupOrder.elementAt(groupIdx);
			// Only the part before AggDesc.delim is the group field name.
			int dx = grpname.indexOf(AggDesc.delim);
			if (dx != -1)
				grpname = grpname.substring(0, dx);
			par = (ParamDesc) parameters.get(grpname);
			if (par != null)
				grpname = par.getValue().toString();
			String temp = (String) fldToBranch.get(grpname);
			if (temp != null) {
				if (temp.length() > ret.length())
					ret = temp;
			} else {
				temp = (String) formulaToBranch.get(grpname);
				if (temp != null && temp.length() > ret.length())
					ret = temp;
			}
		}

		// Global formulas also consider every field mapped into their section.
		if (sec != null && formula.isGlobal()) {
			SectionObjectLogic sectionObjectLogic = ObjectLogicFactory
			.getSectionObjectLogic();
			Vector vFields = sectionObjectLogic.getSectionMappingNames(
			universe, sec);
			int iSize = vFields.size();
			for (int i = 0; i < iSize; i++) {
				String cur = (String) vFields.elementAt(i);
				String temp = (String) fldToBranch.get(cur);
				if (temp != null) {
					if (temp.length() > ret.length())
						ret = temp;
				} else {
					temp = (String) formulaToBranch.get(cur);
					if (temp != null && temp.length() > ret.length())
						ret = temp;
				}
			}
		}

		// a formula used by formulas in several parallel sections runs at
		// their common branch
		Vector<JetRptSection> vecSecs = parallelSections.get(formula.getName());
		// Only formulas that gained parallel sections through propagation narrow the result; each
		// section's branch is folded with commonBranchName, so branches A.B.C and A.B.D reduce to
		// A.B.
		boolean noDirectGuiInfo = false;
		if (vecSecs != null && vecSecs.size() > 0)
			noDirectGuiInfo = true;

		if (sec != null && noDirectGuiInfo) {
			Vector vecBranchNames = new Vector();
			JetRptSection tempSec = null;
			Object tempParent = null;
			String tempBName = null;
			for (int i = 0; i < vecSecs.size(); i++) {
				tempSec = vecSecs.elementAt(i);
				String temp = getSectionBranch(tempSec);
				ret = commonBranchName(temp, ret);
			}
		}
		// Stored even when empty, so later calls and other formulas reuse this choice.
		formulaToBranch.put(formula.name.get().toUpperCase(), ret);

		return ret;
	}

	private void dispatchToQueues(HashVector jetRptFormulas,
			Hashtable<Integer, Vector<AggDesc>[]> htAggDescs_jf)
	throws UserException {
		// Formulas are taken in sorted order and routed to the queue of their group model; filter
		// formulas always go to the main queue first.
		FormulaQueue mainFormulaqueue = getMainFormulaQueue();
		// The section queue is refilled during dispatch, so leftovers from a previous run are
		// cleared.
		Hashtable sectionQ = mainFormulaqueue.getSectionQueue();
		if (sectionQ != null)
			sectionQ.clear();

		int size = fmlWhereNames == null ? 0 : fmlWhereNames.size();
		for (int i = 0; i < size; i++) {
			addFWhereRecursive((String) fmlWhereNames.elementAt(i));
		}

		boolean isParallel = fldToBranch != null;

		size = jetRptFormulas.size();

		// Running-total AggDescs are gathered afresh for every dispatch.
		if (aggDescs_RunningTotal == null) {
			aggDescs_RunningTotal = new Vector<AggDesc>();
		} else {
			aggDescs_RunningTotal.clear();
		}

		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) jetRptFormulas
			.get(jetRptFormulas.elementAt(i));
			String name = formula.getName();// qualified name
			// The original name, with any runtime postfix stripped, decides report-formula and
			// on-the-fly membership.
			String originalName = getOriginalName(name);

			boolean isRunningTotal = formula.formulainfo
			.isRefRunningTotal();
			// getGroupArrayIdx falls back to 0, so formulas without a recorded model use the first
			// queue.
			int groupArrayIdx = getGroupArrayIdx(name);
			FormulaQueue formulaqueue = formulaqueueArray[groupArrayIdx];
			Vector<String> GroupOrder = groupOrders[groupArrayIdx];
			int groupsize = GroupOrder.size();

			// Report formulas are registered as CF formulas; those in cfFlmsForIgnore only get
			// their branch resolved and skip the rest of dispatch.
			if (rptFormulas != null && rptFormulas.containsKey(originalName)) {
				if (cfFlmsForIgnore != null
				&& cfFlmsForIgnore.contains(originalName)) {
					JetUFormula uFml = (JetUFormula) rptFormulas
					.get(originalName);
					formulaqueue.addCFFormulas(name, uFml);
					if (isParallel) {
						String fname = formula.getName();
						// the section may also be a Vector

						Object o = formulaToSection.get(fname);
						JetRptSection sec = null;
						if (o instanceof Vector) {
							sec = (JetRptSection) ((Vector) o).elementAt(0);
						} else {
							sec = (JetRptSection) o;
						}

						o = formulaToBreakContainer.get(fname);
						JetRptBreakContainer bc = null;
						if (o instanceof Vector) {
							bc = (JetRptBreakContainer) ((Vector) o)
							.elementAt(0);
						} else {
							bc = (JetRptBreakContainer) o;
						}
						resolveBranch(formula, sec, -1, bc, GroupOrder);
					}
					continue;
				} else {
					JetUFormula uFml = (JetUFormula) rptFormulas
					.get(originalName);
					formulaqueue.addCFFormulas(name, uFml);
				}
			}

			// On-the-fly formulas are registered in every queue, not only their own.
			if (htOnTheFlyFlms != null
			&& htOnTheFlyFlms.containsKey(originalName)) {
				JetUFormula uFml = (JetUFormula) htOnTheFlyFlms
				.get(originalName);
				for (FormulaQueue f : formulaqueueArray) {
					f.addFlyFormulas(name, uFml);
				}
			}

			// computePass fills each AggDesc.pass that addAggregations then hands to
			// addSumFunction, so it must run first.
			int pass = computePass(formula, jetRptFormulas);
			// Deepest group index among the formula's aggregations, -1 when it has none.
			int grpIdx_agg = addAggregations(formula);

			boolean bCM = isCMFormula(name);
			if (bCM) {
				// A CM formula in another model's queue is also recorded in the main queue.
				if (formulaqueue != mainFormulaqueue) {
					mainFormulaqueue.addCMFormula(name, formula);
				}
				formulaqueue.addCMFormula(name, formula);
				int curIndex = 0; // normal is root
				// The CM queue position is the formula's computed group index, or the root 0 when
				// none was computed.
				Integer idx = (Integer) htGuiInfo.get(name);
				if (idx != null)
					curIndex = idx;
				formulaqueue.addCMQueue(formula, curIndex, groupsize);
			}

			if (dynamicSummary != null && dynamicSummary.containsKey(name)) {
				int curIndex = 0; // normal is root
				Integer idx = (Integer) htGuiInfo.get(name);
				if (idx != null)
					curIndex = idx;
				formulaqueue.addFmlToGroupIdx(formula, curIndex);
				if (grpIdx_agg > curIndex) {
					curIndex = grpIdx_agg;
				}
			}

			// Running-total column names are assigned before the dynamic AggDesc map is built.
			collectRunningTotals(formula, htAggDescs_jf);
			setAggDescMaps(formula, htAggDescs_jf);

			if (formula.formulainfo.formulatype.getAttr() == 9) {

				// constant formulas are calculated in every formula queue
				for (FormulaQueue f : formulaqueueArray) {
					f.addConstFmlQueue(formula);
				}

				// In parallel mode, the branch is resolved so it is cached even for formulas that
				// do not reach the sum path.
				if (isParallel) {
					String fname = formula.getName();
					// the section may also be a Vector
					Object o = formulaToSection.get(fname);
					JetRptSection sec = null;
					if (o instanceof Vector) {
						sec = (JetRptSection) ((Vector) o).elementAt(0);
					} else {
						sec = (JetRptSection) o;
					}

					o = formulaToBreakContainer.get(fname);
					JetRptBreakContainer bc = null;
					if (o instanceof Vector) {
						bc = (JetRptBreakContainer) ((Vector) o).elementAt(0);
					} else {
						bc = (JetRptBreakContainer) o;
					}
					resolveBranch(formula, sec, -1, bc, GroupOrder);
				}

			} else if (formula.usePageVars() || formula.isNextPrev()
			|| formula.isNoRecordCalled()) {

				// formulas using page vars are calculated by section
				formulaqueue.putSectionQueue(formula, formulaToSection);
				// Formulas without a section are also put in the container queue.
				if (fmlWithoutSec != null
				&& fmlWithoutSec.containsKey(formula.getName()))
				formulaqueue.addContainerQueue(formula);

				// The summary-reference check runs only until one formula in the queue sets the
				// flag.
				if (!formulaqueue.hasSummaryReferncedFml()) {
					Scope scope = new Scope(report, universe, queryInfo);
					if (ReportTools.isSummaryRefernced(formula, scope)) {
						formulaqueue.setHasSummaryReferncedFml(true);
					}
				}

				if (isParallel) {
					String fname = formula.getName();
					// the section may also be a Vector
					Object o = formulaToSection.get(fname);
					JetRptSection sec = null;
					if (o instanceof Vector) {
						sec = (JetRptSection) ((Vector) o).elementAt(0);
					} else {
						sec = (JetRptSection) o;
					}
					o = formulaToBreakContainer.get(fname);
					JetRptBreakContainer bc = null;
					if (o instanceof Vector) {
						bc = (JetRptBreakContainer) ((Vector) o).elementAt(0);
					} else {
						bc = (JetRptBreakContainer) o;
					}
					resolveBranch(formula, sec, -1, bc, GroupOrder);
				}

			} else {
				String fname = formula.getName();
				JetRptSection sec = null;
				Object o = formulaToSection.get(fname);
				if (o != null) {
					if (o instanceof JetRptSection) {
						sec = (JetRptSection) o;
					} else {
						sec = (JetRptSection) ((Vector) o).elementAt(0);
					}
				}

				JetRptBreakContainer bc = null;
				if (formulaToBreakContainer != null) {
					o = formulaToBreakContainer.get(fname);
					if (o instanceof Vector) {
						bc = (JetRptBreakContainer) ((Vector) o).elementAt(0);
					}
					else
						bc = (JetRptBreakContainer) o;
				}
				// Sums and running totals run at the deeper of their own group index and their
				// aggregations' deepest index; a formula at index 1 with an aggregation at 2 runs
				// at 2.
				int grpidx = -1;
				if (formula.isSumFormula() || isRunningTotal) {
					grpidx = getGroupIndexFor(formula, isParallel);
					grpidx = grpIdx_agg < grpidx ? grpidx : grpIdx_agg;
				}
				int iPass = 0;

				if (formula.isSumFormula()) {
					// A branch equal to a branchToGroupIdx key, or extending it after a dot, may
					// move the sum to that key's index, but only when both indices hold the same
					// group name; branch A.B matches key A.
					if (isParallel) {
						// handle parallel before adding the summary
						String branch = resolveBranch(formula, sec, grpidx, bc,
								GroupOrder);
						if (branchToGroupIdx != null) {
							Enumeration e = branchToGroupIdx.keys();
							while (e.hasMoreElements()) {
								String key = (String) e.nextElement();
								if (branch.equals(key) ||
										branch.startsWith(key + ".")) {
									int newIdx = ((Integer) branchToGroupIdx
											.get(key)).intValue();
									if (GroupOrder.elementAt(grpidx).equals(
											GroupOrder.elementAt(newIdx)))
										grpidx = newIdx;
								}
							}
						}
					}
					// Global sums go by position: header 2 and footer 3 to their global sum
					// queues, detail 1 to the record queue at pass 1 or more plus the global
					// detail sum queue. Running totals skip these and use the running-total queue.
					if (formula.isGlobal()) {
						if (formula.GUIinfo == 2) {
							if (!isRunningTotal)
								formulaqueue.addGlobalHSumQueue(formula,
										grpidx, groupsize);
						} else if (formula.GUIinfo == 3) {
							if (!isRunningTotal)
								formulaqueue.addGlobalFSumQueue(formula,
										grpidx, groupsize);
						} else if (formula.GUIinfo == 1) {
							iPass = pass < 1 ? 1 : pass;
							if (!isRunningTotal) {
								formulaqueue.addByRecordFormula(formula, iPass);
								formulaqueue.addGlobalDSumQueue(formula);
							}
						}
					} else {
						iPass = pass < 1 ? 1 : 1;
						// summaries used in CM formulas are handled by the CM
						// queue
						if (!isRunningTotal && !bCM)
							formulaqueue.addSumFormula(formula, iPass, grpidx,
									groupsize);
					}

					if (isRunningTotal)
						formulaqueue.addRunningTotalFormula(formula, iPass,
								grpidx, groupsize);
				} else {
					if (isParallel) {
						resolveBranch(formula, sec, -1, bc, GroupOrder);
					}
					// Group-by formulas run at pass 1 or more in their own queue.
					if (formula.formulainfo.isGroupby) {
						iPass = pass < 1 ? 1 : pass;
						if (!isRunningTotal) {
							if (iPass == 0)
								for (FormulaQueue f : formulaqueueArray) {
									f.addByRecordFormula(formula, iPass);
								}
							else
								formulaqueue.addByRecordFormula(formula, iPass);
						}
					} else {
						// Record formulas that are not group-by run at pass 0 in every queue.
						iPass = 0;

						if (!isRunningTotal) {
							if (iPass == 0)
								for (FormulaQueue f : formulaqueueArray) {
									f.addByRecordFormula(formula, iPass);
								}
							else
								formulaqueue.addByRecordFormula(formula, iPass);
						}
					}

					if (isRunningTotal)
						formulaqueue.addRunningTotalFormula(formula, iPass,
								grpidx, groupsize);
				}
			}
		}
	}

	// dispatches all formulas to a single queue
	private void dispatchToQueue(HashVector jetRptFormulas,
			FormulaQueue formulaqueue, Vector GroupOrder) throws UserException {
		// Single-queue dispatch: sums go to group index 0, and CM, aggregation, running-total and
		// branch handling are not done; ignored CF formulas are skipped entirely.
		Hashtable sectionQ = formulaqueue.getSectionQueue();
		if (sectionQ != null)
			sectionQ.clear();

		int size = fmlWhereNames == null ? 0 : fmlWhereNames.size();
		for (int i = 0; i < size; i++) {
			addFWhereRecursive((String) fmlWhereNames.elementAt(i));
		}

		size = jetRptFormulas.size();
		int groupsize = GroupOrder.size();
		formulaqueue.setGroupSize(groupsize);
		for (int i = 0; i < size; i++) {
			JetRptFormula formula = (JetRptFormula) jetRptFormulas
			.get(jetRptFormulas.elementAt(i));

			String name = formula.getName();// qualified name
			String originalName = getOriginalName(name);

			if (rptFormulas != null && rptFormulas.containsKey(originalName)) {
				if (cfFlmsForIgnore != null
				&& cfFlmsForIgnore.contains(originalName))
					continue;
				else {
					JetUFormula uFml = (JetUFormula) rptFormulas
					.get(originalName);
					formulaqueue.addCFFormulas(name, uFml);
				}
			}

			if (htOnTheFlyFlms != null
			&& htOnTheFlyFlms.containsKey(originalName)) {
				JetUFormula uFml = (JetUFormula) htOnTheFlyFlms
				.get(originalName);
				formulaqueue.addFlyFormulas(name, uFml);
			}

			// Record formulas take at least pass 1 when group-by; other formulas use pass 0.
			int pass = computePass(formula, jetRptFormulas);

			if (formula.formulainfo.formulatype.getAttr() == 9) {
				formulaqueue.addConstFmlQueue(formula);
			} else if (formula.usePageVars() || formula.isNextPrev()
			|| formula.isNoRecordCalled()) {

				// formulas using page vars are calculated by section
				formulaqueue.putSectionQueue(formula, formulaToSection);
				if (fmlWithoutSec != null
				&& fmlWithoutSec.containsKey(formula.getName()))
					formulaqueue.addContainerQueue(formula);

			} else {

				if (!formula.isSumFormula()) {
					if (formula.formulainfo.isGroupby) {
						int iPass = pass < 1 ? 1 : pass;
						formulaqueue.addByRecordFormula(formula, iPass);
					} else {
						formulaqueue.addByRecordFormula(formula, 0);
					}
				} else {
					int grpidx = 0;
					if (formula.isGlobal()) {
						if (formula.GUIinfo == 2)
							formulaqueue.addGlobalHSumQueue(formula, grpidx,
									groupsize);
						else if (formula.GUIinfo == 3)
							formulaqueue.addGlobalFSumQueue(formula, grpidx,
									groupsize);
						else if (formula.GUIinfo == 1) {
							formulaqueue.addByRecordFormula(formula,
									pass < 1 ? 1 : pass);
							formulaqueue.addGlobalDSumQueue(formula);
						}
					} else {
						formulaqueue.addSumFormula(formula, pass < 1 ? 1 : pass,
								grpidx, groupsize);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param aggDesc
	 * @param formula
	 * @param dims
	 * @return
	 * @throws DSException
	 */
	private String getAggGroupName(AggDesc aggDesc, JetRptFormula formula,
			Vector<Dimension> dims) throws DSException {
		// A normal aggregation returns its full group name; a dynamic one is resolved from the
		// formula's current group, moved to the measure's calculation coordinate when one is
		// recorded, then jumped by group field to the matching full group-by name.
		String groupName = aggDesc.getFullGroupName();

		if (aggDesc.isDynamicSummary()) {
			String fname = formula.name.get();
			int curIndex = 0; // normal is root
			Integer i = (Integer) htGuiInfo.get(fname);
			GroupModel currModel = getGroupModelOf(fname);
			if (i != null)
				curIndex = i;
			if (dims != null && currModel != null
			&& !(dataContainer instanceof JetRptCTCrossTab)) {
				int insertIdx = curIndex;
				int groupArrayIdx = getGroupArrayIdx(fname);
				CmCalCoordinateKey cmKey = new CmCalCoordinateKey(dims,
				new CmCalCoordinate(groupArrayIdx, insertIdx));
				// The key is built as in putCmCalCoordinate from the dimensions and the insert
				// coordinate, so only identical combinations match.
				CmCalCoordinate oPos = cmCalCoordinate.get(cmKey);
				if (oPos != null) {
					groupArrayIdx = oPos.getGroupModelIndex();
					curIndex = oPos.getGroupLevelIndex();
					currModel = groupModels[groupArrayIdx];
				}
				if (JRLog.isTrace(5))
					JRLog.trace(5, "  ### getGroupName "
					+ "for aggdesc ###  "
					+ "RptFormulaContainer: "
					+ "The formula [" + formula.getName() + "] "
					+ "get groupIndex is : " + curIndex + "  "
					+ "for aggdesc..." + aggDesc
					+ " , which dims = " + dims + ", insertIdx = "
					+ insertIdx + ", groupArrayIdx = " + groupArrayIdx);
			}

			GroupModel g = EngineTools.getGroupModelByGroupIndex(currModel,
					curIndex);
			if (g != null) {
				// Only the group field part before AggDesc.delim is used to jump within the group
				// model.
				int dx = groupName.indexOf(AggDesc.delim);
				if (dx != -1)
					groupName = groupName.substring(0, dx);
				groupName = g.jumpGMByParam(groupName).getFullGroupByName();
			}
		}
		return groupName;
	}

	/**
	 * Gets the position at which an aggregation is calculated.
	 * 
	 * @param aggDesc
	 * @param formula
	 * @param dims
	 * @return pos[0] returns the group model index, pos[1] returns the group
	 *         index in that group model
	 * @throws DSException
	 */
	private int[] getGroupPosition(AggDesc aggDesc, JetRptFormula formula,
			Vector<Dimension> dims) throws DSException {
		// Returns {group model index, group index}. Normal aggregations are matched by name in the
		// formula's group order, preferring the formula's own index; dynamic and force-dynamic
		// ones are resolved through the group model as in getAggGroupName.
		int[] info = new int[2];
		int ret = -1;
		String groupName = null;
		String fname = formula.name.get();
		GroupModel currModel = getGroupModelOf(fname);

		boolean bForceDynFml = isForceDynamic(fname);
		// Force-dynamic formulas use the literal 0 as group name and always take the dynamic path.
		groupName = bForceDynFml ? "0" : aggDesc
		.getFullGroupName();

		// the aggregation uses the group model of its formula
		int groupArrayIdx = getGroupArrayIdx(fname);
		Vector<String> GroupOrder = groupOrders[groupArrayIdx];

		if (!aggDesc.isDynamicSummary() && !bForceDynFml) {
			// normal summary function
			Integer idx_insert = (Integer) htGuiInfo.get(fname);
			int idx = idx_insert == null ? -1 : idx_insert.intValue();
			ret = lookupGroupIndex(groupName, GroupOrder, idx);

			if (ret != -1) {
				int curIndex = 0;
				if (idx_insert != null)
					curIndex = idx;

				// A root match is replaced by the formula's own index when rootGMIdx is set and
				// the formula sits elsewhere.
				if (ret == 0 && rootGMIdx != -1 && curIndex != ret)
					ret = curIndex;

				// same group on another level, e.g. with a range parameter
				if (ret != curIndex
				&& GroupOrder.elementAt(ret).equals(
						GroupOrder.elementAt(curIndex)))
					ret = curIndex;
			}
		} else {
			// The formula's computed index starts the dynamic lookup, defaulting to the root 0.
			int curIndex = 0; // normal is root
			Integer i = (Integer) htGuiInfo.get(fname);
			if (i != null)
				curIndex = i;
			if (dims != null && currModel != null
			&& !(dataContainer instanceof JetRptCTCrossTab)) {
				int insertIdx = curIndex;
				CmCalCoordinateKey cmKey = new CmCalCoordinateKey(dims,
				new CmCalCoordinate(groupArrayIdx, insertIdx));
				CmCalCoordinate oPos = cmCalCoordinate.get(cmKey);
				if (oPos != null) {
					groupArrayIdx = oPos.getGroupModelIndex();
					curIndex = oPos.getGroupLevelIndex();
					currModel = groupModels[groupArrayIdx];
				}
				if (JRLog.isTrace(5))
					JRLog.trace(5, "  ### getGroupIndex "
					+ "for aggdesc ###  "
					+ "RptFormulaContainer: "
					+ "The formula [" + formula.getName() + "] "
					+ "get groupIndex is :" + curIndex + "  "
					+ "for aggdesc..." + aggDesc
					+ " , which dims = " + dims + ", insertIdx = "
					+ insertIdx + ", groupArrayIdx =" + groupArrayIdx);
			}
			GroupModel g = EngineTools.getGroupModelByGroupIndex(currModel,
					curIndex);
			if (g != null) {
				int dx = groupName.indexOf(AggDesc.delim);
				if (dx != -1)
					groupName = groupName.substring(0, dx);
				ret = g.jumpGMByParam(groupName).getGroupIndex();
			}
		}
		info[0] = groupArrayIdx;
		info[1] = ret;
		return info;
	}

	/**
	 * 
	 * @param root
	 * @param obj
	 * @return
	 */
	private int findGroupIndex(GroupModel root, Object obj) {
		// Walks the group chain from the root; JetObject owners match by instance name, others by
		// identity. Returns -1 when no group was created by the owner.
		boolean useInstName = false;
		String strInstName = null;
		if (obj instanceof JetObject) {
			useInstName = true;
			strInstName = ((JetObject) obj).getInstName();
		}

		int ret = -1;
		Object creator = null;
		for (GroupModel g = root; g != null; g = g.nextToMe()) {
			creator = g.getModelCreater();
			if (useInstName && creator instanceof JetObject) {
				if (((JetObject) creator).getInstName().equals(strInstName)) {
					ret = g.getGroupIndex();
					return ret;
				}
			} else if (creator == obj) {
				ret = g.getGroupIndex();
				return ret;
			}
		}
		return ret;
	}

	/**
	 * 
	 * @param fmlwhere
	 */
	private void addFWhereRecursive(String fmlwhere) {
		// Filter formulas referenced by a filter formula are added depth-first before it, so the
		// queue evaluates them first.
		if (fmlwhere == null)
			return;

		FormulaQueue formulaqueue = getMainFormulaQueue();

		// References are resolved in the filter set, not in the normal formulas.
		JetRptFormula where = (JetRptFormula) formulaWhereBackup.get(fmlwhere);
		Vector relation = getRefFormulas(where);
		int size = relation.size();

		if (size == 0) {
			formulaqueue.addFWhere(where);
			return;
		}

		String master = null;
		for (int i = 0; i < size; i++) {
			master = (String) relation.elementAt(i);
			addFWhereRecursive(master);
		}

		formulaqueue.addFWhere(where);
	}

	/**
	 * return the max number of passes
	 */
	private int computePass(JetRptFormula formula, HashVector jetRptFormulas)
	throws UserException {

		// Pass is the maximum of the referenced formulas' passes and each aggregation's pass plus
		// 1; an aggregation over a formula takes that formula's pass, any other takes 0.
		// Referencing a pass-0 formula and aggregating a pass-1 formula gives max(0, 2) = 2; no
		// references give -1.
		int pass = -1;
		JetRptFormula master = null;
		Vector relation = getRefFormulas(formula);
		int size = relation.size();
		for (int i = 0; i < size; i++) {
			master = (JetRptFormula) jetRptFormulas.get((String) relation
			.elementAt(i));
			pass = master.pass < pass ? pass : master.pass;
		}

		relation = getRefAggsAndMeasures(formula);
		size = relation.size();
		for (int i = 0; i < size; i++) {
			Aggregation sumfunc = null;
			AggDesc aggDesc = null;
			Vector<Dimension> dims = null;
			Object o = relation.elementAt(i);
			Vector<Aggregation> vectorUseAggs = new Vector<Aggregation>();
			if (o instanceof Aggregation) {
				sumfunc = (Aggregation) o;
				vectorUseAggs.addElement(sumfunc);
			} else if (o instanceof MeasureExpression) {
				MeasureExpression me = (MeasureExpression) o;
				sumfunc = me.getAggregation();
				dims = me.getDimensionCollection();
				if ((Object) sumfunc instanceof CompondAggregation) {
					Aggregation[] usedAggs = ((CompondAggregation) (Object) sumfunc)
					.getReversedUsedAggs();
					for (int q = 0; q < usedAggs.length; q++) {
						vectorUseAggs.addElement(usedAggs[q]);
					}
				} else {
					vectorUseAggs.addElement(sumfunc);
				}
			}
			for (int p = 0; p < vectorUseAggs.size(); p++) {
				sumfunc = vectorUseAggs.elementAt(p);
				aggDesc = sumfunc.getAggDesc();
				if (sumfunc.getAggDesc().onFml) {
					String refFmlName = sumfunc.getAggDesc().fieldname;
					master = (JetRptFormula) jetRptFormulas.get(refFmlName);
					// An aggregated formula not found by its name is looked up through the
					// formula's dynamic name mapping, mapping 1 for measure expressions.
					if(master == null)
					master = findRefFormula(formula, refFmlName, dims != null);
					sumfunc.getAggDesc().pass = master.pass;
				} else {
					sumfunc.getAggDesc().pass = 0;
				}
				pass = sumfunc.getAggDesc().pass + 1 < pass ? pass
				: sumfunc.getAggDesc().pass + 1;
			}
		}
		return pass;
	}

	/**
	 * adds all aggregations of the formula to the formula queues
	 * 
	 * @return the deepest group index of the aggregations
	 * @throws UserException
	 */
	private int addAggregations(JetRptFormula formula) throws UserException {
		boolean isParallel = fldToBranch != null;
		getGroupArrayIdx(formula.getName());
		FormulaQueue formulaqueue = null;
		Vector<String> GroupOrder = null;

		// Each used aggregation, compound ones expanded, is added to the queue of the group model
		// its position names.
		Vector aggs = getRefAggsAndMeasures(formula);
		int idx = -1;

		int isize = aggs.size();
		if (JRLog.isTrace(5))
			JRLog.trace(5, "  ### specFunc ###  "
			+ "RptFormulaContainer: " + "The formula ["
			+ formula.getName() + "], "
			+ "prepare to get groupIndex for aggdesc... " + "size = "
			+ isize);

		// Original measure-expression AggDesc to the one held by the queue, stored as mapping 1 on
		// the formula.
		Hashtable<AggDesc, AggDesc> htAggDesc_dy_me = new Hashtable<AggDesc, AggDesc>();
		int grpidx = -1;
		for (int k = 0; k < isize; k++) {
			Aggregation sumfunc = null;
			AggDesc aggDesc = null;
			Vector<Dimension> dims = null;
			Object o = aggs.elementAt(k);
			Vector<Aggregation> vectorUseAggs = new Vector<Aggregation>();
			if (o instanceof Aggregation) {
				sumfunc = (Aggregation) o;
				vectorUseAggs.addElement(sumfunc);
			} else if (o instanceof MeasureExpression) {
				MeasureExpression me = (MeasureExpression) o;
				sumfunc = me.getAggregation();
				dims = me.getDimensionCollection();
				if ((Object) sumfunc instanceof CompondAggregation) {
					Aggregation[] usedAggs = ((CompondAggregation) (Object) sumfunc)
					.getReversedUsedAggs();
					for (int q = 0; q < usedAggs.length; q++) {
						vectorUseAggs.addElement(usedAggs[q]);
					}
				} else {
					vectorUseAggs.addElement(sumfunc);
				}
			}
			for (int p = 0; p < vectorUseAggs.size(); p++) {
				idx = -1;
				sumfunc = vectorUseAggs.elementAt(p);
				aggDesc = sumfunc.getAggDesc();
				String groupInfo = aggDesc.getFullGroupName();
				int[] pos_agg = null;
				int i;
				try {
					if (JRLog.isTrace(5)) {
						JRLog
						.trace(5,
						"  ------### specFunc ###  "
						+ "RptFormulaContainer: "
						+ "aggdesc["
						+ k
						+ "] = "
						+ aggDesc
						+ ", "
						+ "aggDesc.getFullGroupName() = "
						+ groupInfo
						+ ", isDynamicSummary = "
						+ aggDesc.isDynamicSummary() + ", dims = "
						+ dims);
					}

					pos_agg = getGroupPosition(aggDesc, formula, dims);
					idx = pos_agg[1];
					// grpidx tracks the deepest index over all aggregations processed so far.
					i = idx < grpidx ? grpidx : idx;
				} catch (DSException dse) {
					throw new UserException(
					225020,
					new String[] { " formula [" + formula.getName() + "]" },
					dse);
				}
				grpidx = i;
				int groupArrayIdx_agg = pos_agg[0];
				formulaqueue = formulaqueueArray[groupArrayIdx_agg];
				GroupOrder = groupOrders[groupArrayIdx_agg];
				int groupsize = GroupOrder.size();

				if (isParallel) {
					// resolveBranch caches per formula, so the branch found here may come from an
					// earlier call with a different group index.
					String branch = resolveBranch(formula, null, idx, null,
							GroupOrder);
					if (branchToGroupIdx != null) {
						Enumeration e = branchToGroupIdx.keys();
						while (e.hasMoreElements()) {
							String key = (String) e.nextElement();
							if (branch.equals(key) ||
									branch.startsWith(key + ".")) {
								int newIdx = ((Integer) branchToGroupIdx
										.get(key)).intValue();
								if (GroupOrder.elementAt(idx).equals(
										GroupOrder.elementAt(newIdx)))
									idx = newIdx;
							}
						}
					}
				}
				try {
					Aggregation aggregation = formulaqueue.addSumFunction(
					sumfunc, aggDesc.pass, idx, groupsize);
					if (dims != null) { // aggregation of a measure expression
						htAggDesc_dy_me.put(sumfunc.getAggDesc(), aggregation
						.getAggDesc());
					}
				} catch (ArrayIndexOutOfBoundsException ae) {
					// An index outside the group order surfaces as ArrayIndexOutOfBoundsException
					// and is reported as a missing group.
					throw new UserException(
					225020,
					new String[] { "The formula ["
					+ formula.getName()
					+ "] request the group which group by ["
					+ groupInfo
					+ "] , but report template "
					+ " does not contains such a group" },
					null);
				}
			}
		}
		formula.setAggDescMap(1, htAggDesc_dy_me);
		return grpidx;
	}

	/**
	 * get formula queues array
	 */
	public FormulaQueue[] getFormulaQueues() {
		return formulaqueueArray;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	/**
	 * The argument must be non-null; only a clone is kept, and the previous clone is cleared.
	 */
	public void setFormulaToSection(Hashtable formulaToSection) {
		if (this.formulaToSection != null)
			this.formulaToSection.clear();
		this.formulaToSection = (Hashtable) formulaToSection.clone();
	}

	/**
	 * Add RptFormulas
	 */
	public void setRptFormulas(Hashtable rptFmls) {
		this.rptFormulas = rptFmls;
	}

	/**
	 * The runtime postfix is stripped first, so suffixed copies resolve to their report formula.
	 */
	private Object getRptFormulaEntity(String name) {
		String originalName = getOriginalName(name);
		Object fml = null;
		if (rptFormulas != null)
			fml = rptFormulas.get(originalName);
		return fml;
	}

	public HashVector getReportFormulas() {
		return this.reportFormulas;
	}

	public void setHtOnTheFlyFlms(Hashtable htOnTheFlyFlms) {
		this.htOnTheFlyFlms = htOnTheFlyFlms;
	}

	/**
	 * get the elements of htOnTheFlyFlms
	 * 
	 * @return Hashtable
	 */
	public Hashtable getHtOnTheFlyFlms() {
		return this.htOnTheFlyFlms;
	}

	/**
	 * sets the parameters used when resolving resources
	 * 
	 * @param htPs
	 */
	public void setOnTheFlyParameter(Hashtable<String, JetUParameter> htPs) {
		onTheFlyParameter = htPs;
	}

	/**
	 * get the parameters used when resolving resources
	 * 
	 * @return
	 */
	public Hashtable getOnTheFlyParameter() {
		return onTheFlyParameter;
	}

	public JetUResourceEntity getResourceByName(String name) {
		return getResourceEntity(name, false);
	}

	/**
	 * Lookup order: on-the-fly parameters, on-the-fly formulas, referenced dynamic formulas, all
	 * by upper-cased key, and last the Scope with the key as given.
	 */
	private JetUResourceEntity getResourceEntity(String key,
			boolean isBlColumnName) {
		JetUResourceEntity entity = null;

		// parameters first
		if (onTheFlyParameter != null)
			entity = onTheFlyParameter.get(key.toUpperCase());

		if (entity == null && htOnTheFlyFlms != null)
			entity = (JetUFormula) htOnTheFlyFlms.get(key.toUpperCase());

		// dynamic formulas referenced by other dynamic formulas
		if (entity == null && htRefDymSumFormulas != null)
			entity = htRefDymSumFormulas.get(key.toUpperCase());

		if (entity == null) {
			Scope scope = new Scope(report, universe, queryInfo);
			Object object = scope.getResourceObject(key, isBlColumnName);
			if (object instanceof JetUResourceEntity) {
				entity = (JetUResourceEntity) object;
			} else if (object instanceof JetRptFlyFormula) {
				// On-the-fly formulas found by the Scope are returned as their underlying
				// JetUFormula.
				entity = ((JetRptFlyFormula) object).getJetUFormula();
			}
		}

		return entity;
	}

	/**
	 * Original names of report formulas that dispatch registers as CF formulas but otherwise
	 * skips.
	 */
	private Vector cfFlmsForIgnore = null;

	public void setCFFlmsForIgnore(Vector vecCFFlmsForIgnore) {
		cfFlmsForIgnore = vecCFFlmsForIgnore;
	}

	public Vector getCFFlmsForIgnore() {
		return cfFlmsForIgnore;
	}

	/**
	 * Runtime #_# names of referenced formulas to their source JetUFormula; keys are upper-cased.
	 */
	private Hashtable<String, JetUFormula> htRefDymSumFormulas;

	public void setHtRefDymSumFormulas(
			Hashtable<String, JetUFormula> htRefDymSumFormulas) {
		// Copies the entries so resolution does not add to the caller's table; null leaves the
		// current map.
		if (htRefDymSumFormulas != null) {
			this.htRefDymSumFormulas = new Hashtable<String, JetUFormula>();
			this.htRefDymSumFormulas.putAll(htRefDymSumFormulas);
		}
	}

	public Hashtable<String, JetUFormula> getHtRefDymSumFormulas() {
		return this.htRefDymSumFormulas;
	}

	/**
	 * The first formula stored for a runtime name is kept.
	 */
	private void addRefDymSumFormula(String formulaName, JetUFormula formula) {
		if (htRefDymSumFormulas == null)
			htRefDymSumFormulas = new Hashtable<String, JetUFormula>();

		if (!htRefDymSumFormulas.containsKey(formulaName.toUpperCase()))
			htRefDymSumFormulas.put(formulaName.toUpperCase(), formula);
	}

	private Vector<String> allRefDymSumColNames = null;

	public void setAllRefDymSumFormulaRuntimeColumnNames(
			Vector<String> allRefDymSumFormulaRuntimeColumnNames) {
		if (allRefDymSumFormulaRuntimeColumnNames != null) {
			allRefDymSumColNames = new Vector<String>();
			allRefDymSumColNames.addAll(allRefDymSumFormulaRuntimeColumnNames);
		}
	}

	/**
	 * Names are upper-cased and listed once.
	 */
	private void addRefColName(String runtimeColName) {
		if (allRefDymSumColNames == null)
			allRefDymSumColNames = new Vector<String>();

		if (!allRefDymSumColNames.contains(runtimeColName.toUpperCase()))
			allRefDymSumColNames.add(runtimeColName.toUpperCase());
	}

	public Vector<String> getAllRefDymSumFormulaRuntimeColumnNames() {
		return this.allRefDymSumColNames;
	}

	// all force dynamic formulas
	private Vector<String> forceDynamicFmls = null;

	/**
	 * Copies the names; null leaves the current list unchanged.
	 */
	public void setForceDynamicFmls(Vector<String> v) {
		if (v != null) {
			forceDynamicFmls = new Vector<String>();
			forceDynamicFmls.addAll(v);
		}
	}

	/**
	 * collect all the runtime forceDynamicFormulas names
	 * 
	 * @return
	 */
	public Vector<String> getForceDynamicFmls() {
		return this.forceDynamicFmls;
	}

	private void addForceDynamicFml(String runtimeColName) {
		if (forceDynamicFmls == null)
			forceDynamicFmls = new Vector<String>();

		if (!forceDynamicFmls.contains(runtimeColName.toUpperCase()))
			forceDynamicFmls.add(runtimeColName.toUpperCase());
	}

	/**
	 * Externally supplied positions of dynamic formulas by upper-cased runtime name; the setter
	 * stores the given table itself.
	 */
	private Hashtable<String, RuntimeColNamePositionInfo> dyFmlPostionInfos = new Hashtable<String, RuntimeColNamePositionInfo>();

	public Hashtable<String, RuntimeColNamePositionInfo> getDyFmlPostionInfos() {
		return dyFmlPostionInfos;
	}

	public void setDyFmlPostionInfos(
			Hashtable<String, RuntimeColNamePositionInfo> htDyFmlPositonInfos) {
		this.dyFmlPostionInfos = htDyFmlPositonInfos;
	}

	/**
	 * Returns null for any measure name.
	 */
	public SymbolInfo getMeasure(String measureName) {
		return null;
	}

	/**
	 * Returns a new empty table on each call.
	 */
	public Hashtable<String, Symbol> getGlobalVarContainer() {
		return new Hashtable<String, Symbol>();
	}

	// JetRptBreakContainer for each JetRptFormula
	private Hashtable formulaToBreakContainer = null;

	public Hashtable getFormulaToBreakContainer() {
		return this.formulaToBreakContainer;
	}

	/**
	 * The argument must be non-null; only a clone is kept and the previous clone is cleared.
	 */
	public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
		if (this.formulaToBreakContainer != null)
			this.formulaToBreakContainer.clear();
		this.formulaToBreakContainer = (Hashtable) formulaToBreakContainer
		.clone();
	}

	/**
	 * Caller's original section map from checkDAG, read to find formulas that had no section of
	 * their own.
	 */
	private Hashtable initFormulaToSection = null;

	/**
	 * Referenced formula name to the sections of the formulas that use it, filled in parallel mode
	 * only.
	 */
	private Hashtable<String, Vector<JetRptSection>> parallelSections = null;

	/**
	 * add a branchName; a branch name that is a prefix of an existing one is
	 * not added, an existing one that is a prefix of the new one is replaced.
	 * 
	 * @param vecBranchNames
	 * @param bName
	 */
	private void addBranchName(Vector<String> vecBranchNames, String bName) {
		String name = null;
		if (bName == null)
			return;
		// With [A.B], adding A changes nothing and adding A.B.C replaces A.B; prefixes are plain
		// string prefixes.
		for (int i = 0; i < vecBranchNames.size(); i++) {
			name = vecBranchNames.elementAt(i);
			if (name.startsWith(bName))
				return;
			else if (bName.startsWith(name)) {
				vecBranchNames.remove(i);
				vecBranchNames.add(bName);
				return;
			}
		}

		vecBranchNames.addElement(bName);
	}

	/**
	 * @param bName1
	 * @param bName2
	 * @return common branch name
	 */
	private String commonBranchName(String bName1, String bName2) {
		// When one name is a prefix of the other the longer one is returned; a null side yields
		// the other; two nulls yield an empty string.
		if (bName2 != null && (bName1 == null || bName2.startsWith(bName1)))
			return bName2;
		if (bName1 != null && (bName2 == null || bName1.startsWith(bName2)))
			return bName1;
		if (bName1 == null && bName2 == null)
			return "";

		// Otherwise dotted segments of bName1 are joined while bName2 equals or extends the
		// prefix: A.B.D against A.B.C gives A, then A.B, and stops at A.B.
		String strSBName = "";

		String temp = "";
		String left = bName1;
		int index = left.indexOf(".");
		while (index != -1) {
			temp = left.substring(0, index);
			left = left.substring(index + 1);

			if (strSBName.equals("")) {
				temp = strSBName + temp;
			} else {
				temp = strSBName + "." + temp;
			}
			if (bName2.equals(temp) || bName2.startsWith(temp + ".")) {
				strSBName = temp;
				index = left.indexOf(".");
			} else {
				break;
			}
		}

		return strSBName;
	}

	/**
	 * 
	 * @param sec
	 * @return the branch name of the section
	 */
	private String getSectionBranch(JetRptSection sec) {
		// A parallel detail panel or a parallel group parent gives its branch directly; a group
		// panel parent gives the branch of its group field, parameter-resolved, which may be null;
		// any other section gives an empty string.
		if (sec instanceof JetRptParallelDetailPanel) {
			return ((JetRptParallelDetailPanel) sec).branchName.get();
		}

		Object parent = sec.getParent();
		if (parent instanceof JetRptParallelGroupPanel)
			return ((JetRptParallelGroupPanel) parent).branchName.get();
		if (parent instanceof JetRptGroupPanel) {
			String[] grpFldInfo = JGroupInitializer
			.getBasedGroupByInfofromGroupPanel(
					(JetRptGroupPanel) parent, universe,
					queryInfo == null ? null : queryInfo.getDatasourceName(),
							queryInfo == null ? null : queryInfo.getQueryName(), "");
			String grpname = grpFldInfo[0];
			ParamDesc par = (ParamDesc) parameters
			.get(grpname);
			if (par != null)
				grpname = par.getValue().toString();
			String temp = (String) fldToBranch.get(grpname);
			if (temp == null) {
				temp = (String) formulaToBranch.get(grpname);
			}

			return temp;
		}

		return "";

	}

	private JetRptFormula findRefFormula(JetRptFormula f, String refFmlName,
	boolean inMExpression) {
		JetRptFormula ret = null;
		// check dynamic field map
		String name = refFmlName;
		// Mapping 1 holds measure-expression names and mapping 0 normal ones, as set in
		// putFormula.
		String dynamicName = f.getDynamicName(
				inMExpression ? 1
				: 0, refFmlName);
		if (dynamicName != null) {
			name = dynamicName;
		}
		return (JetRptFormula) formulas.get(name);
	}

	/**
	 * looks up the index of a group in the group order
	 * 
	 * @param groupName
	 *            group name, may be a parameter
	 * @param GroupOrder
	 * @param fGIdx
	 *            the preferred index, -1 if none
	 * @return the group index, -1 if not found
	 */
	private int lookupGroupIndex(String groupName, Vector<String> GroupOrder,
	int fGIdx) {
		int ret = -1;
		String groupInfo = groupName;
		ParamDesc par = null;
		// A name containing AggDesc.delim is a group field with a suffix; date, time and timestamp
		// fields compare ignoring time zone, others case-insensitively.
		int locate = groupInfo.indexOf(AggDesc.delim);
		if (locate != -1) {
			String groupFld = groupInfo.substring(0, locate);
			String timezone = groupInfo.substring(locate
					+ AggDesc.delim.length());

			// is the group by field a parameter?
			par = (ParamDesc) parameters.get(groupFld);

			// A parameter group field is replaced in both the field and the full name by its
			// upper-cased value.
			if (par != null) {
				String parameterValue = par.getValue().toString().toUpperCase();
				groupInfo = groupInfo.replaceFirst(groupFld, parameterValue);
				groupFld = parameterValue;
			}

			boolean specEqual = false;
			JetUResourceEntity entity = getResourceByName(groupFld);
			if (entity != null) {
				int type = entity.getColDesc().getSqlType();
				if (type == java.sql.Types.DATE || type == java.sql.Types.TIME
				|| type == java.sql.Types.TIMESTAMP)
					specEqual = true;
			}

			// The preferred index wins when it matches, so the same group on several levels
			// resolves to the formula's own level.
			if (fGIdx != -1 && fGIdx < GroupOrder.size()) {
				String groupName_insert = GroupOrder.elementAt(fGIdx);
				if (specEqual) {
					if (SumrySpecKeyTool.eqaulsIgnTimZon(groupName_insert,
							groupInfo))
						ret = fGIdx;
				} else {
					if (groupName_insert.equalsIgnoreCase(groupInfo))
						ret = fGIdx;
				}
			}

			if (ret == -1) {
				for (int i = 0; i < GroupOrder.size(); i++) {
					String fullGroupName = GroupOrder.elementAt(i);

					if (specEqual) {
						if (SumrySpecKeyTool.eqaulsIgnTimZon(fullGroupName,
								groupInfo)) {
							ret = i;
							break;
						}
					} else {
						if (fullGroupName.equalsIgnoreCase(groupInfo)) {
							ret = i;
							break;
						}
					}
				}
			}
		}
		else {
			par = (ParamDesc) parameters.get(groupInfo);
			if (par != null) {
				groupInfo = par.getValue().toString().toUpperCase();
			}

			// A plain name matches a group order entry equal to it or starting with it followed by
			// AggDesc.delim.
			if (fGIdx != -1 && fGIdx < GroupOrder.size()) {
				String groupName_insert = GroupOrder.elementAt(fGIdx);
				if (groupName_insert.equalsIgnoreCase(groupInfo)
				|| groupName_insert
				.startsWith(groupInfo + AggDesc.delim))
					ret = fGIdx;
			}

			if (ret == -1) {
				// an exact match wins over the first prefix match
				int idx = -1;
				int groupSize = GroupOrder.size();
				String str = null;
				for (int k = 0; k < groupSize; k++) {
					str = GroupOrder.elementAt(k);
					if (str.equalsIgnoreCase(groupInfo)) {
						ret = k;
						break;
					} else if (idx == -1
					&& str.startsWith(groupInfo + AggDesc.delim)) {
						idx = k;
					}
				}
				if (ret == -1 && idx != -1)
					ret = idx;
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog
			.trace(5,
					"  ------*****### specFunc ###  "
					+ "RptFormulaContainer.getGroupIndex(...) = "
					+ ret + ":   " + "groupName = "
					+ groupName + ", groupInfo = " + groupInfo);
		}
		return ret;
	}

	/**
	 * gets the group index at which the formula is calculated
	 * 
	 * @param formula
	 * @return the group index within the group model of the formula
	 */
	private int getGroupIndexFor(JetRptFormula formula, boolean isParallel)
	throws UserException {

		// Result is the deepest of the formula's own group names and its computed GUI index, which
		// defaults to 0.
		String fname = formula.getName();

		int groupArrayIdx = getGroupArrayIdx(fname);
		Vector<String> GroupOrder = (Vector<String>) groupOrders[groupArrayIdx];

		JetRptSection sec = null;
		Object o = formulaToSection.get(fname);
		if (o != null) {
			if (o instanceof JetRptSection) {
				sec = (JetRptSection) o;
			} else {
				// when a formula appears in several sections, the first one
				// is used
				sec = (JetRptSection) ((Vector) o).elementAt(0);
			}
		}

		JetRptBreakContainer bc = null;
		if (formulaToBreakContainer != null) {
			o = formulaToBreakContainer.get(fname);
			if (o instanceof Vector) {
				bc = (JetRptBreakContainer) ((Vector) o).elementAt(0);
			}
			else
				bc = (JetRptBreakContainer) o;
		}

		int grpidx = -1;
		int idx = -1;

		// Force-dynamic formulas ignore their group names and use only the GUI index.
		if (!isForceDynamic(formula.getName().toUpperCase())) {

			// find out the deepest group
			Vector grpnames = formula.getFullGroup();
			int j = grpnames.size();
			String grpname = null;
			ParamDesc par = null;
			if (JRLog.isTrace(5))
				JRLog.trace(5, "  ### specFunc ###  "
				+ "RptFormulaContainer: " + "The formula ["
				+ formula.getName() + "], "
				+ "prepare to get groupIndex for grpnames... "
				+ "size = " + j);

			for (j--; j >= 0; j--) {
				grpname = (String) grpnames.elementAt(j);
				idx = lookupGroupIndex(grpname, GroupOrder, -1);
				grpidx = idx < grpidx ? grpidx : idx;
			}
		}

		Integer idex = (Integer) htGuiInfo.get(formula.name.get());

		if (idex != null) {
			idx = idex.intValue();
		} else {
			idx = 0;
		}
		grpidx = idx < grpidx ? grpidx : idx;
		return grpidx;
	}

	/**
	 * Running-total AggDescs that received a column name during the current dispatch; equal
	 * AggDescs share one name.
	 */
	Vector<AggDesc> aggDescs_RunningTotal = new Vector<AggDesc>();

	public Vector<AggDesc> getAggDescs4RunningTotal() {
		return aggDescs_RunningTotal;
	}

	private void collectRunningTotals(JetRptFormula formula,
			Hashtable<Integer, Vector<AggDesc>[]> htAggDescs_jf) {
		// Nothing is done without the java formula AggDesc lists; index 0 of the list chosen by
		// formula kind holds the running totals.
		if (htAggDescs_jf != null) {
			Vector refaggs = getRefAggsAndMeasures(formula);
			String name = formula.getName();
			Vector<AggDesc>[] vecAggDesc_jf_all = null;
			Vector<AggDesc> vecAggDesc_jf = null;
			String originalName = getOriginalName(name);
			if (rptFormulas != null && rptFormulas.containsKey(originalName)) {
				vecAggDesc_jf_all = htAggDescs_jf
				.get(FormulaTools.TYPE_JAVAFORMULA_CF);
				if (vecAggDesc_jf_all != null)
					vecAggDesc_jf = vecAggDesc_jf_all[0];
			} else if (htOnTheFlyFlms != null
			&& htOnTheFlyFlms.containsKey(originalName)) {
				vecAggDesc_jf_all = htAggDescs_jf
				.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
				if (vecAggDesc_jf_all != null)
					vecAggDesc_jf = vecAggDesc_jf_all[0];
			} else {
				vecAggDesc_jf_all = htAggDescs_jf
				.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
				if (vecAggDesc_jf_all != null)
					vecAggDesc_jf = vecAggDesc_jf_all[0];
			}

			int isize = refaggs.size();
			boolean isSummary = formula instanceof JetRptSummary;
			for (int k = 0; k < isize; k++) {
				Aggregation sumfunc = null;
				AggDesc aggDesc = null;
				Vector<Dimension> dims = null;
				Object o = refaggs.elementAt(k);
				// Only plain Aggregation elements are handled; measure expressions are skipped.
				if (o instanceof Aggregation) {
					sumfunc = (Aggregation) o;
				}

				if (sumfunc != null)
					aggDesc = sumfunc.getAggDesc();
				if (aggDesc != null && aggDesc.isRunningTotal()) {
					// The name is cleared so it comes only from the lookups below.
					aggDesc.setColName(null);
					AggDesc aggDesc_jf = null;
					if (vecAggDesc_jf != null) {
						for (int j = 0; j < vecAggDesc_jf.size(); j++) {
							if (aggDesc.equals(vecAggDesc_jf.elementAt(j))) {
								aggDesc_jf = vecAggDesc_jf.elementAt(j);
								break;
							}
						}
					}
					String aggName = null;
					// A name is taken from an equal AggDesc already collected, else from the
					// matching java formula AggDesc, else newly generated; summaries get one even
					// without a java formula match.
					if (aggDesc_jf != null || isSummary) {
						int idx = aggDescs_RunningTotal.indexOf(aggDesc);
						if (idx != -1) {
							aggName = aggDescs_RunningTotal.elementAt(idx)
							.getColName();
						}
						if (aggName == null && aggDesc_jf != null) {
							aggName = aggDesc_jf.getColName();
						}
						if (aggName == null) {
							aggName = generateAggColName();
						}

						// Without a java formula match the AggDesc is named and added to the local
						// list; with a match both sides are set to the same name.
						if (aggDesc_jf == null) {
							aggDesc.setColName(aggName);
							if (vecAggDesc_jf == null)
								vecAggDesc_jf = new Vector<AggDesc>();
							vecAggDesc_jf.addElement(aggDesc);
						} else {
							if (aggDesc_jf.getColName() == null
							|| !aggName.equals(aggDesc_jf.getColName()))
								aggDesc_jf.setColName(aggName);
							aggDesc.setColName(aggName);
						}

						if (aggDesc.getColName() != null
						&& !aggDescs_RunningTotal.contains(aggDesc))
							aggDescs_RunningTotal.addElement(aggDesc);
					}
				}
			}
		}

	}

	/**
	 * Summaries contribute only their first aggregation; returns null when the formula has no
	 * aggregation list.
	 */
	private Vector getRefAggsForQueue(JetRptFormula f) {
		Vector ret = null;

		Vector v = f.formulainfo.refAggregation;
		if (v != null) {
			ret = new Vector();
			if (f instanceof JetRptSummary) {
				// only needs 1st agg for summary
				if (v.size() > 0)
					ret.addElement(v.elementAt(0));
			} else // all
				ret.addAll(v);
		}

		return ret;
	}

	/**
	 * AggR_ followed by a random UUID with hyphens turned into underscores, so each call gives a
	 * distinct name.
	 */
	private String generateAggColName() {
		return "AggR_"
		+ UUID.randomUUID().toString().replace('-', '_');
	}

	/**
	 * Index 1 of the java formula lists is used; a customized measure in dynamicSummary selects
	 * the BV list.
	 */
	private void setAggDescMaps(JetRptFormula formula,
			Hashtable<Integer, Vector<AggDesc>[]> htAggDescs_jf) {
		if (htAggDescs_jf != null) {
			Vector refaggs = getRefAggsAndMeasures(formula);
			String name = formula.getName();
			Vector<AggDesc>[] vecAggDesc_jf_all = null;
			Vector<AggDesc> vecAggDesc_jf = null;
			String originalName = getOriginalName(name);
			if (rptFormulas != null && rptFormulas.containsKey(originalName)) {
				vecAggDesc_jf_all = htAggDescs_jf
				.get(FormulaTools.TYPE_JAVAFORMULA_CF);
				if (vecAggDesc_jf_all != null)
					vecAggDesc_jf = vecAggDesc_jf_all[1];
			} else if (htOnTheFlyFlms != null
			&& htOnTheFlyFlms.containsKey(originalName)) {
				vecAggDesc_jf_all = htAggDescs_jf
				.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
				if (vecAggDesc_jf_all != null)
					vecAggDesc_jf = vecAggDesc_jf_all[1];
			} else if (dynamicSummary != null
			&& dynamicSummary.containsKey(name)
			&& (dynamicSummary.get(name) instanceof MeasureInfo)) {
				// only customized measures are stored as formulas
				if (((MeasureInfo) dynamicSummary.get(name)).isCustomized()) {
					vecAggDesc_jf_all = htAggDescs_jf
					.get(FormulaTools.TYPE_JAVAFORMULA_BV);
					if (vecAggDesc_jf_all != null)
						vecAggDesc_jf = vecAggDesc_jf_all[1];
				}
			} else {
				vecAggDesc_jf_all = htAggDescs_jf
				.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
				if (vecAggDesc_jf_all != null)
					vecAggDesc_jf = vecAggDesc_jf_all[1];
			}

			int isize = refaggs.size();
			AggDesc aggDesc_jf = null;
			boolean isSummary = formula instanceof JetRptSummary;
			Hashtable<AggDesc, AggDesc> htAggDesc_dy_normal = new Hashtable<AggDesc, AggDesc>();
			Hashtable<AggDesc, AggDesc> htAggDesc_dy_me = new Hashtable<AggDesc, AggDesc>();
			for (int k = 0; k < isize; k++) {
				Aggregation sumfunc = null;
				AggDesc aggDesc = null;
				Vector<Dimension> dims = null;
				Object o = refaggs.elementAt(k);
				if (o instanceof Aggregation) {
					sumfunc = (Aggregation) o;
				}

				if (sumfunc != null) {
					aggDesc = sumfunc.getAggDesc();
					// Each dynamic AggDesc equal to a java formula AggDesc maps that java formula
					// AggDesc to the formula's own, stored as mapping 0.
					if (aggDesc.isDynamicSummary()) {
						aggDesc_jf = null;
						if (vecAggDesc_jf != null) {
							for (int j = 0; j < vecAggDesc_jf.size(); j++) {
								if (aggDesc
										.equals(vecAggDesc_jf.elementAt(j))) {
									aggDesc_jf = vecAggDesc_jf.elementAt(j);
									break;
								}
							}
						}
						if (aggDesc_jf != null) {
							if (dims != null)
								htAggDesc_dy_me.put(aggDesc_jf, aggDesc);// measureExp
							else
								htAggDesc_dy_normal.put(aggDesc_jf, aggDesc);// normal
						}
					}
				}
			}
			formula.setAggDescMap(0, htAggDesc_dy_normal);
		}
	}

	// strips the runtime postfix from a formula name
	private String getOriginalName(String curFmlName) {
		// Strips #_# for referenced dynamic formulas and @_@ for dynamic summaries; the result is
		// always upper case, so F#_#P gives F.
		String ret = curFmlName;
		String formulaName = curFmlName.toUpperCase();
		if (htRefDymSumFormulas != null
		&& htRefDymSumFormulas.containsKey(formulaName)) {
			return formulaName.substring(0,
					formulaName.indexOf("#_#"));
		} else if (dynamicSummary != null
		&& dynamicSummary.containsKey(formulaName)
		&& formulaName.indexOf("@_@") > 0) {
			return formulaName.substring(0,
					formulaName.indexOf("@_@"));
		}
		return formulaName;
	}

	// gets the group panel or group structure info owning the formula
	private Object getGroupOwner(JetRptFormula f) {
		// Owner is the first section's parent group panel; without a section, the last break
		// container if it is a group panel, overridden by a GroupStructionInfo from fmlWithoutSec.
		Object ret = null;
		Object o = formulaToSection.get(f.getName());
		if (o != null) {
			JetRptSection sec = null;
			if (o instanceof Vector) {
				Vector v = (Vector) o;
				if (v.size() > 0) {
					// when a formula appears in several sections, the first
					// one is used
					sec = (JetRptSection) v.elementAt(0);
				}
			} else {
				sec = (JetRptSection) o;
			}
			if (sec != null) {
				JetRptObject secParent = (JetRptObject) sec.getParent();
				if (secParent instanceof JetRptGroupPanel)
					ret = secParent;
			}
		} else {
			if (formulaToBreakContainer != null) {
				o = formulaToBreakContainer.get(f.getName());
				if (o != null) {
					JetRptBreakContainer bc = null;
					if (o instanceof Vector) {
						Vector v = (Vector) o;
						bc = (JetRptBreakContainer) v.lastElement();
					}
					else
						bc = (JetRptBreakContainer) o;

					if (bc instanceof JetRptGroupPanel)
						ret = bc;
				}
			}

			if (fmlWithoutSec != null && fmlWithoutSec.containsKey(f.getName())) {
				Object oo = fmlWithoutSec.get(f.getName());
				if (oo instanceof GroupStructionInfo)
					ret = oo;
			}
		}
		return ret;
	}

	// tells if a formula is force dynamic
	private boolean isForceDynamic(String name) {
		return this.forceDynamicFmls == null ? false : this.forceDynamicFmls
		.contains(name.toUpperCase());
	}

	// gets the GroupModel of a formula
	private GroupModel getGroupModelOf(String fname) {
		// Returns null when there are no group models.
		GroupModel ret = null;
		if (groupModels != null && groupModels.length > 0) {
			int groupArrayIndex = getGroupArrayIdx(fname);
			if (groupArrayIndex != -1)
				ret = groupModels[groupArrayIndex];
		}
		return ret;
	}

	/**
	 * gets the index of the group model a formula belongs to, 0 if unknown
	 * 
	 * @param fname
	 * @return
	 */
	private int getGroupArrayIdx(String fname) {
		// Never returns -1: unknown names and the -1 stored without group models both map to 0.
		int ret = -1;

		if (fmlToGIndex != null && fname != null) {
			Integer value = fmlToGIndex.get(fname.toUpperCase());
			if (value != null)
				ret = value.intValue();

		}

		// no group info: use the first group model
		if (ret == -1)
			ret = 0;

		return ret;
	}

	/**
	 * Matches keys case-insensitively; a null or unknown key gives 0.
	 */
	private int findGroupModelKeyIdx(String gmKey) {
		int ret = -1;

		if (groupModelKeys != null) {
			for (int i = 0; i < groupModelKeys.length; i++) {
				if (groupModelKeys[i] != null
				&& groupModelKeys[i].equalsIgnoreCase(gmKey)) {
					ret = i;
					break;
				}
			}
		}
		if (ret == -1)
			ret = 0;
		return ret;
	}

	private void initGroupQueues() {

		// one formula queue per group model; without group models a single
		// queue on the grand total is used
		if (groupModels != null && groupModels.length > 0) {
			// Each group model gets its own queue and group order, and the model is linked to its
			// queue.
			formulaqueueArray = new FormulaQueue[groupModels.length];
			groupOrders = new Vector[groupModels.length];
			for (int i = 0; i < groupModels.length; i++) {
				formulaqueueArray[i] = new FormulaQueue();
				groupOrders[i] = getGroupOrder(groupModels[i]);
				formulaqueueArray[i].setGroupSize(groupOrders[i].size());
				groupModels[i].setFormulaQueue(formulaqueueArray[i]);
			}
		} else {
			// Without group models a single queue with the grand-total literal as its only group
			// is used.
			formulaqueueArray = new FormulaQueue[1];
			formulaqueueArray[0] = new FormulaQueue();
			groupOrders = new Vector[1];
			groupOrders[0] = new Vector<String>();
			groupOrders[0].addElement("GRAND_\0x7_TOTAL");
			formulaqueueArray[0].setGroupSize(groupOrders[0].size());
		}
	}

	/**
	 * 
	 * @return FormulaQueue
	 */
	public FormulaQueue getMainFormulaQueue() {
		// Returns null until initGroupQueues has run.
		return formulaqueueArray != null && formulaqueueArray.length > 0 ? formulaqueueArray[0]
		: null;
	}

	/**
	 * The root is always included, then each next group in chain order.
	 */
	private Vector<String> getGroupOrder(GroupModel g) {
		Vector grouporder = new Vector();
		do {
			String name = g.getFullGroupByName();
			grouporder.addElement(name);
		} while ((g = g.nextToMe()) != null);

		return grouporder;
	}

	// group positions of the formulas
	private Hashtable<String, RuntimeColNamePositionInfo> fmlToPostInfo = new Hashtable<String, RuntimeColNamePositionInfo>();

	/**
	 * Keys are upper-cased and a later position for the same name replaces the earlier one.
	 */
	private void addFmlToPostInfo(String fname,
			RuntimeColNamePositionInfo pInfo) {
		if (fmlToPostInfo == null)
			fmlToPostInfo = new Hashtable<String, RuntimeColNamePositionInfo>();
		fmlToPostInfo.put(fname.toUpperCase(), pInfo);
	}

	public Hashtable<String, RuntimeColNamePositionInfo> getFmlToPostInfoMap() {
		return fmlToPostInfo;
	}

	private RuntimeColNamePositionInfo getPostInfo(String fname) {
		RuntimeColNamePositionInfo ret = null;

		if (fmlToPostInfo != null)
			ret = fmlToPostInfo.get(fname
			.toUpperCase());

		return ret;
	}

	// CM formulas
	private Vector<String> cmFormulas = null;

	/**
	 * Names are upper-cased; repeated names are not checked.
	 */
	private void addCMFormulaName(String name) {
		if (cmFormulas == null)
			cmFormulas = new Vector<String>();

		cmFormulas.addElement(name.toUpperCase());
	}

	private boolean isCMFormula(String name) {
		return cmFormulas != null && cmFormulas.contains(name.toUpperCase()) ? true
		: false;
	}

	public Vector<String> getCMFormulas() {
		return cmFormulas;
	}

	/**
	 * Measure dimensions plus insert coordinate to the coordinate where the measure is calculated.
	 */
	private Hashtable<CmCalCoordinateKey, CmCalCoordinate> cmCalCoordinate = null;

	private void putCmCalCoordinate(List<Dimension> combination, int[] inPos,
			int[] outPos) {
		CmCalCoordinate inCoor = new CmCalCoordinate(inPos[0], inPos[1]);
		CmCalCoordinateKey key = new CmCalCoordinateKey(combination, inCoor);
		CmCalCoordinate outCoor = new CmCalCoordinate(outPos[0], outPos[1]);

		if (cmCalCoordinate == null) {
			cmCalCoordinate = new Hashtable<CmCalCoordinateKey, CmCalCoordinate>();
		}

		cmCalCoordinate.put(key, outCoor);
	}

	public Hashtable<CmCalCoordinateKey, CmCalCoordinate> getCmCalCoordinate() {
		return cmCalCoordinate;
	}

	private Hashtable<String, Integer> fmlToGIndex = null;

	/**
	 * A later call for the same name overwrites the earlier index.
	 */
	private void addFmlToGIndex(String name, int gIdx) {
		if (fmlToGIndex == null)
			fmlToGIndex = new Hashtable<String, Integer>();

		fmlToGIndex.put(name.toUpperCase(), new Integer(gIdx));
	}

	public Hashtable<String, Integer> getFmlToGIndex() {
		return fmlToGIndex;
	}

}
