/*
 * Holds one run's working state for a data container: compiled Java formulas, dynamic summary
 * formulas, group models, formula buffers, record model, column descriptors and query ids. The
 * fields are package-private and have no accessors. clearJavaFormula drops only the formula
 * containers and their mapping, while clearMem drops that and every other object reference except
 * strSubLinkKey.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;
import jet.universe.JetUFormula;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * The state one run keeps for a data container (ContainerInfo reads and writes it); kept apart
 * so a run's state can be saved and given back, and dropped when the run is over.
 */
public class ContainerRuntimeInfo {
	JavaFormulaContainer javaFormula;
	JavaFormulaContainer javaFormula_raw;
	Hashtable<String, String[]> javaFormulaMapping;
	Hashtable<String, JetUFormula> htRefDymSumFormulas_runtime;
	Vector<String> allRefDymSumFormulaRuntimeColumnNames_runtime;
	Hashtable htDynamicSummary_runtime;
	RptFormulaContainer fContainer_runtime;
	LeafGroupList groupable;
	Hashtable groupables;
	Vector branchNames;
	GroupModel groupModel;
	Hashtable<String, GroupModel> groupModels_groupInfo;
	/**
	 * Minus one means no inherited group index has been set; the three current query ids below use
	 * the same value for none.
	 */
	int inheritGroupIdx = -1;
	HashVector frmlsBuff;
	Hashtable fmlToBranch;
	RecordModelInfo recordModelInfo;
	IExpression ie;
	Hashtable usedColDescs = new Hashtable();
	Vector specFormulas = new Vector();
	Vector specFormulasGName = new Vector();
	FormulaQueue fQueue;
	Hashtable dbFields_self;
	Vector inheritColDescs;
	boolean bGetQuery;
	boolean bCacheTempl;
	Vector vecDataSetP;
	boolean bCacheGroupP;
	int currQid = -1;
	int currPQid = -1;
	int currRQid = -1;
	String strSubLinkKey;
	int maxRSize;
	int maxGSize;
	IntVector rptSetRQueryIds;
	IntVector intVecDelayClosedRawIds;

	public void clearJavaFormula() {
		javaFormula = null;
		javaFormula_raw = null;
		javaFormulaMapping = null;
	}

	/**
	 * Leaves the booleans, ints and strSubLinkKey as they were. usedColDescs and the two
	 * specFormulas vectors start non-null but are null afterwards, so any code reading them after
	 * this call must allow for null.
	 */
	public void clearMem() {
		clearJavaFormula();
		htRefDymSumFormulas_runtime = null;
		allRefDymSumFormulaRuntimeColumnNames_runtime = null;
		htDynamicSummary_runtime = null;
		fContainer_runtime = null;
		groupable = null;
		groupables = null;
		branchNames = null;
		groupModel = null;
		groupModels_groupInfo = null;
		frmlsBuff = null;
		fmlToBranch = null;
		recordModelInfo = null;
		ie = null;
		usedColDescs = null;
		specFormulas = null;
		specFormulasGName = null;
		fQueue = null;
		dbFields_self = null;
		inheritColDescs = null;
		vecDataSetP = null;
		rptSetRQueryIds = null;
		intVecDelayClosedRawIds = null;
	}
}
