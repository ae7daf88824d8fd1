/*
 * Holds one formula's text, its parse state and the info that parsing produces, and runs the
 * formula through a JavaFormula so the result lands in the current record. Parsing is lazy:
 * getFormulaInfo, isparsedOK and exec each call parseFormula while the parsed flag is clear, and
 * setExpression clears both the flag and the tree so the next of these parses the new text. The
 * reference and flag queries read formulainfo and answer empty or false while it is null. Per-type
 * name and aggregation maps sit in two-slot arrays set through setNameMapping and setAggDescMap.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.crossref.NameCollector;

/**
 * A formula as the engine runs it: its name, expression and the container its names are
 * resolved in; parsing fills its FormulaInfo. Runtime placement (GUI info, expected group,
 * pass) is set by the engine.
 */
public class JetRptFormula {
	public JetString name = new JetString(null, "Name");
	public FormulaInfo formulainfo = new FormulaInfo();
	public int GUIinfo = -1;
	public String expectGroup;
	public int pass;
	protected String expression;
	protected FormulaContainer dataSource;
	private DbColDesc colDesc;
	private NameCollector nameCollector;
	private boolean parsed;
	private FormulatoJava.Node tree;
	/**
	 * Slot 0 holds the mapping for referred formulas and slot 1 the mapping for measure
	 * expressions; exec passes slot 0 to evaluation, and any other type index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final Hashtable<String, String>[] nameMappings = new Hashtable[2];
	private final Hashtable<AggDesc, AggDesc>[] aggDescMaps = new Hashtable[2];

	public JetRptFormula() {
	}

	/** The formula is parsed when first asked whether it parsed, or by parseFormula. */
	public JetRptFormula(String name, String expression, FormulaContainer fc) {
		this.name.set(name);
		this.expression = expression;
		dataSource = fc;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String n) {
		name.set(n);
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String e) {
		expression = e;
		// Dropping the tree as well as the flag keeps exec from evaluating the old expression's
		// tree.
		parsed = false;
		tree = null;
	}

	public void setDataSource(FormulaContainer fc) {
		dataSource = fc;
	}

	public FormulaContainer getDataSource() {
		return dataSource;
	}

	public void setFormulaInfo(FormulaInfo info) {
		formulainfo = info;
	}

	/** The info of the formula, parsing it first when it has not been. */
	public FormulaInfo getFormulaInfo(FormulatoJava f2j) throws FormulaSyntaxErrorException {
		if (!parsed)
			parseFormula(f2j == null ? new FormulatoJava(getName(), null) : f2j);
		return formulainfo;
	}

	public void setNameCollector(NameCollector nc) {
		nameCollector = nc;
	}

	public void setParseStatus(boolean b) {
		parsed = b;
	}

	public boolean isparsedOK() {
		// The syntax error is swallowed because a failed parse still sets parsed and stores an
		// info with parseOK false, so this returns false and later calls do not parse again.
		if (!parsed)
			try {
				parseFormula(new FormulatoJava(getName(), null));
			} catch (FormulaSyntaxErrorException e) {
				// the info tells
			}
		return formulainfo != null && formulainfo.parseOK;
	}

	public void parseFormula(FormulatoJava f2j) throws FormulaSyntaxErrorException {
		// A fresh info replaces formulainfo whether translate succeeds or fails, so no data from
		// an earlier parse survives.
		FormulaInfo info = new FormulaInfo();
		try {
			tree = f2j.translate(getName(), expression, dataSource, nameCollector, info);
		} catch (FormulaSyntaxErrorException e) {
			// Marking the formula parsed even on failure stops the lazy callers from retrying; the
			// rethrown message is prefixed with the name, so a formula named Total reports "Total:
			// " followed by the translator's message.
			info.parseOK = false;
			formulainfo = info;
			parsed = true;
			throw new FormulaSyntaxErrorException(getName() + ": " + e.getMessage());
		}
		formulainfo = info;
		parsed = true;
	}

	public DbColDesc getColDesc() {
		// The descriptor is built once from the parsed type and cached; it stays null until a type
		// is known, and setColDesc can replace it.
		if (colDesc == null && formulainfo != null && formulainfo.formulatype != null)
			colDesc = new DbColDesc(getName(), DataTypeDef.FmlToSql(formulainfo.formulatype.getDataType()), 0, 0, 1,
					DataTypeDef.isCurrency(formulainfo.formulatype.getDataType()));
		return colDesc;
	}

	public void setColDesc(DbColDesc d) {
		colDesc = d;
	}

	/**
	 * Computes the formula for the current record of the formulas and puts the value in the
	 * record's cell of this formula.
	 */
	public void exec(JavaFormula jf) {
		DbValue v;
		// A formula the JavaFormula already knows is run by name; otherwise the parsed tree is
		// evaluated with the parsed type, STRING when no type was found, and the slot 0 name
		// mapping.
		if (jf.hasFormula(getName()))
			v = jf.execute(getName());
		else {
			if (tree == null && !parsed)
				try {
					parseFormula(new FormulatoJava(getName(), null));
				} catch (FormulaSyntaxErrorException e) {
					// no value
				}
			// When no tree exists after the parse attempt the value is null, which is still
			// written to the cell below.
			v = tree == null ? null : jf.evaluate(getName(), tree, formulainfo.formulatype == null ? DataTypeDef.STRING
					: formulainfo.formulatype.getDataType(), nameMappings[0]);
		}
		JRecord rec = jf.getRecord();
		if (rec == null)
			return;
		// The cell is found by column descriptor first, then by the formula's name; with no record
		// or no matching cell the value is dropped.
		DbValue cell = getColDesc() != null ? rec.getCell(getColDesc()) : null;
		if (cell == null && rec.indexOfCell(getName()) >= 0)
			cell = rec.getCell(rec.indexOfCell(getName()));
		if (cell != null)
			JavaFormula.assign(cell, JavaFormula.fromDb(v));
	}

	public Vector getRefDbFld() {
		return formulainfo == null ? new Vector() : formulainfo.refDBfield;
	}

	public Vector getRefFormuFld() {
		return formulainfo == null ? new Vector() : formulainfo.refFormula;
	}

	public Vector getRefParamFld() {
		return formulainfo == null ? new Vector() : formulainfo.refParameter;
	}

	/** The groups the formula's aggregations are taken at, outermost first. */
	public Vector getFullGroup() {
		Vector ret = new Vector();
		if (formulainfo == null)
			return ret;
		// Each full group name is split on AggDesc.delim and each group is kept once in first-seen
		// order, so paths A then B and A then C give A, B, C.
		for (Object o : formulainfo.refAggregation)
			for (StringTokenizer st = new StringTokenizer(((Aggregation) o).getAggDesc().getFullGroupName(), AggDesc.delim); st
					.hasMoreTokens();) {
				String g = st.nextToken();
				if (!ret.contains(g))
					ret.add(g);
			}
		return ret;
	}

	/** Sets the runtime names of the referred formulas (0) or measure expressions (1). */
	public void setNameMapping(int type, Hashtable<String, String> m) {
		nameMappings[type] = m;
	}

	public String getDynamicName(int type, String refName) {
		Hashtable<String, String> m = nameMappings[type];
		// No map for the type or a null refName gives null rather than an exception from
		// Hashtable.get.
		return m == null || refName == null ? null : m.get(refName);
	}

	public void setAggDescMap(int type, Hashtable<AggDesc, AggDesc> m) {
		aggDescMaps[type] = m;
	}

	public Hashtable<AggDesc, AggDesc> getAggDescMap(int type) {
		return aggDescMaps[type];
	}

	public boolean isConstant() {
		return formulainfo != null && formulainfo.formulatype != null && formulainfo.formulatype.getAttr() == SymbolInfo.ATTR_CONSTANT;
	}

	public boolean isFunctionCalled(String f) {
		// The name is upper-cased before lookup, so calledFunctions must hold upper-case names,
		// and a null f throws.
		return formulainfo != null && formulainfo.calledFunctions.contains(f.toUpperCase());
	}

	public boolean isGlobal() {
		return formulainfo != null && formulainfo.isGlobal;
	}

	public boolean isNextPrev() {
		return formulainfo != null && formulainfo.isNextPrev();
	}

	public boolean isNoRecordCalled() {
		return formulainfo != null && formulainfo.isNoRecordCalled();
	}

	public boolean isSumFormula() {
		return formulainfo != null && formulainfo.formulatype != null && formulainfo.formulatype.IsSum();
	}

	public boolean usePageVars() {
		return formulainfo != null && formulainfo.isUsePageVar();
	}

	public boolean useSysVars() {
		return formulainfo != null && formulainfo.isSysVar();
	}

	public String toString() {
		return getName() + " = " + expression;
	}
}
