package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.naming.PropertyNames;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.filter.JetFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	@Override
      public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, Vector columns, Vector rows, boolean isAnonymous, String ctfName, String expression, int useType) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
      	DCScope scope = createScope(cei);
		
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		if( set == null ) {
			set = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), scope.getScopeType());
			set.setEditable();
			scope.addFlyFormulaMeasureSet(set);
		} else {
			// Duplicate names are only checked when a set already exists; a newly created set has
			// no formulas to clash with.
			if( scope.isBL() ) {
				//check display name 
				if( set.getBLNodeByQualifiedDisplayName(ctfName) != null ) {
					throw new DisplayNameAlreadyExistsException(ctfName);
				}
			} else {
				//check display name 
				if( set.getDyanmicFormulaByDisplayName(ctfName) != null ) {
					throw new DisplayNameAlreadyExistsException(ctfName);
				}
			}
		}
		
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		if( scope.isBL() ) {
			// In BL scope the qualified display name is used from here on, for the syntax check
			// and for the stored formula.
			ctfName = scope.getQualifiedDisplayName(ctfName);
		}
		// A measure set created above is already attached to the scope, so it stays even if this
		// check throws ParseFormulaFailedException.
		cp.checkExpressionSyntax(ctfName, expression, useType, columns, rows, true, true);
		
		//create CTF
		JetRptAbstractFormula formula = null;
		Object o = null;
		if( scope.isBL() ) {
			o = new JetRptFlyFormula(isAnonymous, ctfName, expression, expression, useType);
		} else {
			o = new JetRptCTFormula(isAnonymous, ctfName, expression, expression);
		}
		// The formula is added before compiling, so compileCTFormulas sees it together with any
		// existing formulas that reference it.
		ObjectLogicFactory.getBasicComponentLogic().add(set, (JetObject)o);
		
		//compile all ctf
		cp.compileCTFormulas(columns, rows);
		
		return (JetRptAbstractFormula)o;
	}
      
    private boolean validateCoordinatesAgainstCrosstab(JetRptCTCrossTab crosstab, Vector corrdinates, Vector errorMsg, Vector<String> vecCol, Vector<String> vecRow) {
		// The crosstab headers are read only when both lists are null; if just one is given, the
		// other null list matches nothing.
		if( vecCol == null && vecRow == null ) {
			Vector<JetRptCTHdDBField> returnList = new Vector<JetRptCTHdDBField>();
			basicComponentLogic.getAllPosterityComponentByClass(crosstab, JetRptCTHdDBField.class, returnList);
			vecCol = new Vector<String>();
	    	vecRow = new Vector<String>();
	    	for(int i=0; i<returnList.size(); i++) {
	    		// Header fields are grouped by their column name property, with duplicate names
	    		// kept once per axis.
	    		String name = ((JetString)(returnList.get(i)).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ColumnName))).toUnitString();
	    		
	    		// X-header fields supply column names; all others supply row names.
	    		if( (returnList.get(i)).isXheader.get() ) {
			    	if( !vecCol.contains(name) )
			    		vecCol.add( name );
	    		} else {
	    			if( !vecRow.contains(name) )
			    		vecRow.add( name );
	    		}
	    	}
		}
		
    	return validateCoordinates(corrdinates, vecCol, vecRow, errorMsg);
    }
    
    /**
     * Names match case-insensitively against columns, then rows. The first unmatched name adds one
     * message and returns false. Null or empty coordinates are valid.
     */
    private boolean validateCoordinates(Vector corrdinates, Vector<String> colInfo, Vector<String> rowInfo, Vector errorMsg) {
    	if (corrdinates != null) {
			for (int i = 0; i < corrdinates.size(); i++) {
				boolean valid = false;
				String cor = (String) corrdinates.get(i);
				for( int j=0; (colInfo != null) && (j<colInfo.size()); j++ ) {
					if (cor.equalsIgnoreCase(colInfo.get(j))) {
						valid = true;
						break;
					}
				}

				if (!valid) {
					for( int j=0; (rowInfo != null) && (j<rowInfo.size()); j++ ) {
						if (cor.equalsIgnoreCase(rowInfo.get(j))) {
							valid = true;
							break;
						}
					}
				}

				if( !valid ) {
					errorMsg.add("Invalid group/dimension " + cor + "  has been referenced in this CTF.");
					return false;
				}
			}
		}

		return true;
    }
    
    private String getBaseName(String cor) {
    	int index = cor.indexOf(':') ;
    	String s = null ;
    	if(index > 0){
    		s = cor.substring(0, index) ;
    	}
    	else{
    		s = cor ;
    	}
    	
    	return s ;
    }
    
	@Override
	public boolean checkCTFormulaAvailable(CrosstabEditInfo cei, String ctfName) {
		JetRptAbstractFormula f = getCTFormula(cei, ctfName);
		// An unknown formula name counts as unavailable.
		if (f == null) {
			return false;
		}

		// Collects the distinct dimension names used by measure expressions of type 2 and checks
		// them against the crosstab's own headers.
		Vector<MeasureExpression> refMeasureExpression = f.getJetUFormula().formulainfo.refMeasureExpression;
		Vector<String> coordinates = new Vector<String>();

		MeasureExpression me = null;
		for (int i = 0; i < refMeasureExpression.size(); i++) {
			me = refMeasureExpression.get(i);
			if (me.getMeasureType() == 2) {
				Vector<Dimension> dims = me.getDimensionCollection();
				if (dims != null) {
					String dim = null;
					for (int j = 0; j < dims.size(); j++) {
						dim = dims.get(j).name();
						if (!coordinates.contains(dim))  {
							coordinates.add(dim);
						}
					}
				}
			}
		}

		Vector errorMsg = new Vector();
		return checkCoordinateValid(cei.getCrosstab(), coordinates, errorMsg, null, null);
	}
	
	@Override
	public boolean checkCoordinateValid(JetRptCTCrossTab crosstab, Vector<String> coordinates, Vector<String> errorMsg, Vector cols, Vector rows) {
		boolean b = validateCoordinatesAgainstCrosstab(crosstab, coordinates, errorMsg, cols, rows);
		return b;
	}

	@Override
	public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo cei, String ctfName, String expression, boolean isNew) throws ParseFormulaFailedException {
		DCScope scope = createScope(cei);
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		boolean throwException = true;
		return cp.checkCTFormulaSyntax(ctfName, expression, throwException, isNew);
	}

	@Override
	public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo cei, Vector columns, Vector rows, DataSet dataset, String ctfName, String expression, boolean isNew) throws ParseFormulaFailedException {
		DCScope scope = createScope(cei);
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		boolean throwException = true;
		
		return cp.checkCTFormulaSyntax(ctfName, expression, columns, rows, throwException, isNew);
	}

	@Override
	public void deleteCTFormula(CrosstabEditInfo cei, String ctfName) {
		// Nothing is removed or recompiled when there is no measure set or no formula with that
		// name.
		DCScope scope = createScope(cei);
		
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		if( set != null ) {
			JetRptAbstractFormula fmlToDel = null;
			if( scope.isBL() ) {
				ctfName = scope.getQualifiedDisplayName(ctfName);
				fmlToDel = set.getFlyFormulaByQualifiedDisplayName(ctfName);
			} else {
				fmlToDel = set.getDyanmicFormulaByDisplayName(ctfName);
			}
			if( fmlToDel != null ) {
				ObjectLogicFactory.getBasicComponentLogic().remove(fmlToDel);
				CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
				cp.compileCTFormulas();
			}
		}
	}
	
	/**
	 * With query info from the dataset, the scope is built from the report and query; otherwise
	 * only from the universe and crosstab.
	 */
	private DCScope createScope(CrosstabEditInfo cei) {
		DCScope scope = null;
		JetRptCTCrossTab ctObj = cei.getCrosstab();
		QueryInfo qInfo = (cei.getDataset() == null) ? null : cei.getDataset().getQueryInfo(); 
		if( qInfo != null ) {
			scope = new DCScope(cei.getUniverse(), ctObj.getReport(), qInfo, ctObj);
		} else {
			scope = new DCScope(cei.getUniverse(), ctObj);
		}
		return scope;
	}
	
	@Override
	public JetRptAbstractFormula getCTFormula(CrosstabEditInfo cei, String ctfName) {
		return findCTFormula(cei.getCrosstab(), cei.getDataset(), ctfName);
	}
	
	/**
	 * Lookup is case-insensitive and only searches the first measure set among the crosstab
	 * children; it returns null after that set even when no match was found. With no dataset
	 * given, the one used by the crosstab is looked up.
	 */
	private JetRptAbstractFormula findCTFormula(JetRptCTCrossTab crosstab, DataSet dataset, String ctfName) {
		if( crosstab == null ) {
			return null;
		}
		Vector children = crosstab.getChildren();
		
		DataSet usedDataset = dataset;
		if( dataset == null )
			usedDataset = getUsedDataSet(crosstab);
		
		// With resource type 2, formulas are matched by qualified display name instead of plain
		// name.
		boolean isBV = usedDataset != null && usedDataset.getDataResourceType() == 2;
		
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)obj;
				Vector v = set.getChildren();
				for ( int j = 0; j < v.size(); j++) {
					Object o = v.get(j);
					if (o instanceof JetRptAbstractFormula) {
						JetRptAbstractFormula f = (JetRptAbstractFormula) o;
						if( isBV ) {
							if( ((JetRptFlyFormula)f).getQualifyDisplayName().equalsIgnoreCase(ctfName) ) {
								return f;
							}
						} else {
							if( f.getName().equalsIgnoreCase(ctfName) ) {
								return f;
							}
						}
					}
				}
				
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first formula class in the first measure set, or null when that set has none.
	 */
	@Override
	public JetRptFlyFormulaClass getCTFormulaClass(CrosstabEditInfo cei) {
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)obj;
				Vector v = set.getChildren();
				for ( int j = 0; j < v.size(); j++) {
					Object o = v.get(j);
					if (o instanceof JetRptFlyFormulaClass) {
						return (JetRptFlyFormulaClass) o;
					}
				}
				
				return null;
			}
		}
		
		return null;
	}

	@Override
	public JetRptAbstractFormula modifyCTFormula(CrosstabEditInfo cei, String ctfName, String expression) throws ParseFormulaFailedException, UseTypeNotValidateException {
		// Uses use type 1 when none is given.
		return modifyCTFormula(cei, ctfName, expression, 1);
	}

	@Override
	public JetRptAbstractFormula modifyCTFormula(CrosstabEditInfo cei, String ctfName, String expression, int newUseType) throws ParseFormulaFailedException, UseTypeNotValidateException {
		DCScope scope = createScope(cei);
		
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		JetRptAbstractFormula opFormula = null;
		if( scope.isBL() ) {
			ctfName = scope.getQualifiedDisplayName(ctfName);
			
			opFormula = set.getFlyFormulaByQualifiedDisplayName(ctfName);
		} else {
			opFormula = set.getDyanmicFormulaByDisplayName(ctfName);
		}
		if( opFormula == null ) {
			return null;
		}
			
		// Nothing changes and nothing is recompiled when the expression is identical and, in BL
		// scope, the role type is too; outside BL the use type is not compared.
		if (opFormula.getFormulaExpression().equals(expression) && ( !scope.isBL() || ((JetRptFlyFormula)opFormula).getRoleType() == newUseType ) ) {
			return opFormula;
		}
		
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		// Syntax is checked before modify, so a failing expression throws and leaves the stored
		// formula as it was.
		cp.checkExpressionSyntax(ctfName, expression, newUseType, true, true);
		opFormula.modify(expression, expression);
		if( scope.isBL() ) {
			((JetRptFlyFormula)opFormula).setRoleType(newUseType);
		}
		cp.compileCTFormulas();
		
		if( JRLog.isTrace(6) ) {
			JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, expression or displayName or roleType(BL) or all CHANGED");
		}
		
		return opFormula;
	}

	@Override
	public JetRptAbstractFormula renameCTFormula(CrosstabEditInfo cei, String oldCtfName, String newCtfName) throws DisplayNameAlreadyExistsException {
		// The formula is renamed only when no formula already answers to the new name; otherwise
		// the old formula comes back unchanged.
		JetRptAbstractFormula f = getCTFormula(cei, oldCtfName);
		JetRptAbstractFormula f1 = getCTFormula(cei, newCtfName);
		if (f != null) {
			if( f1 == null ) {
				if( !oldCtfName.equalsIgnoreCase(newCtfName) ) {
					f.rename(newCtfName);
				}
				DCScope scope = createScope(cei);
				CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
				cp.compileCTFormulas();
			}
		}
			
		return f;
	}
	
	@Override
	public boolean checkCTFormulaAvailable(JetRptCTCrossTab crosstab, CrosstableInfo crosstabInfo, String ctfName) {
		return true;
	}

	@Override
	public boolean isCTFormulaExists(CrosstabEditInfo cei, String ctfName) {
		return (getCTFormula(cei, ctfName) != null);
	}

	@Override
	public List<JetRptAbstractFormula> getAllCTFormula(CrosstabEditInfo cei) {
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		
		Vector<JetRptAbstractFormula> ctFormulas = new Vector<JetRptAbstractFormula>();
		
		Vector<?> children = crosstab.getChildren();
		
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)obj;
				Vector v = set.getChildren();
				for ( int j = 0; j < v.size(); j++) {
					Object o = v.get(j);
					if (o instanceof JetRptAbstractFormula && !(((JetRptAbstractFormula)o).isAnonymousFormula())) {
						ctFormulas.add((JetRptAbstractFormula)o);
					}
				}
				
				break;
			}
		}
		
		return ctFormulas;
	}
	
	/**
	 * Names are collected without removing duplicates, so a formula used in several places appears
	 * several times.
	 */
	@Override
	public List getUsedCTFormulaNames(JetRptCTCrossTab crosstab) {
		Vector cfs = new Vector();
		
		//Crosstab elements (fields, aggregation fields)
		TreeIterater iterater = new TreeIterater(crosstab, false);
		JetObject o = null;
		while ((o = (JetObject)iterater.next()) != null) {
			if (o instanceof JetRptDBField) {
				JetRptDBField f = (JetRptDBField)o;
				Hashtable props = f.getProperties();
				if (props != null) {
					Enumeration keys = props.keys();
					while(keys.hasMoreElements() ) {
						Object key = keys.nextElement();
						JetProperty prop = (JetProperty)(JetProperty)props.get(key);
						// When a property is flagged both ways, the name of the other object is
						// taken rather than the BL one.
						if (prop != null && (prop.isChangeByOther() || prop.isChangeByBL()) ) {
							if( (prop.getChangeByOtherType() == 1) || (prop.getChangeByBLType() == 1) ) {
								if (prop.isChangeByOther()) {
									cfs.add(prop.getChangeByObject());
								} else {
									cfs.add(prop.getChangeByBL());
								}
							}
						}
					}
				}
			}
			
			if( o instanceof JetRptCTAggField ) {
				JetRptCTAggField f = (JetRptCTAggField)o;
				// Aggregation fields with use type 2 contribute the name of the formula they use.
				if( f.getUseTypeValue() == 2 ) {
					cfs.add(f.getUsedCTFName());
				}
			}
		}
		
		
		return cfs;
	}

	private void removeLinkCondition(ConditionalLinkValue.CLinkItem anItem) {
		JetFilterExpression oldRptCondition = ((JetRptConditionalLinkItem) anItem).getConditionJExp();
		ObjectLogicFactory.getBasicComponentLogic().remove(oldRptCondition);
	}

	/**
	 * Re-points simple and conditional links on every Linkable under the crosstab so they only
	 * reference names available to each field; the extra crosstab names are collected once and
	 * shared by all fields.
	 */
	public void processLinks(JetUUniverse unv, JetRptCTCrossTab crosstab) {
		boolean fromBl = usesBlDataSet((IDataContainer) crosstab);
		List availableList = null;
		List additionalAvailableList = null;
		ConditionalLinkValue.CLinkItem anItem;
		Linkable linkedObj;

		Vector<Linkable> returnList = new Vector<Linkable>();
		basicComponentLogic.getAllPosterityComponentByClass(crosstab, Linkable.class, returnList);
		
		additionalAvailableList = collectCrosstabRefNames(unv, crosstab, fromBl);
		
		for(int i=0; i<returnList.size(); i++) {
			linkedObj = returnList.get(i);
			availableList = null;

			if (linkedObj.isEnableConditionalLink()) {
				ConditionalLinkValue cLink = linkedObj.getConditionalLinkValue();

				SimpleLinkValue sLink = linkedObj.getSimpleLinkValue();

				availableList = collectAvailableRscList(unv,
						(JetRptField) linkedObj, fromBl, true);

				for (int k = 0, j = availableList.size() / 2; k < j; k++) {
					availableList.remove(k);
				}

				if (sLink != null
						&& !checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
					SimpleLinkValue nsl = processSimpleLink(sLink,
							availableList, additionalAvailableList);
					linkedObj.getLinkableSetor().setSimpleLinkValue(nsl, true, null);
				}

				List<? extends ConditionalLinkValue.CLinkItem> items = cLink
						.getAllConditionalLinkItems();
				// Walks the items from last to first, so removing an item inside the loop leaves
				// the indexes of the items not yet visited unchanged.
				for (int m = items.size(); --m >= 0;) {
					anItem = items.get(m);
					SimpleLinkValue sl = anItem.getLinkValue();
					IExpression oldExp = anItem.getConditionExpression();

					if (!checkSimpleLinkAvailable(sl, availableList, additionalAvailableList, fromBl)) {
						SimpleLinkValue nsl = processSimpleLink(sl,
								availableList, additionalAvailableList);
						((JetRptConditionalLinkItem) anItem).setLinkValue(nsl);
					}

					if (!areExpressionRefsAvailable(oldExp, availableList)) {
						try {
							// If rendering or rebinding fails with a ConditionException or an
							// Error, the catches below remove the whole conditional link item
							// rather than keep a condition with unresolved references.
							oldExp.toExpString();
							IExpression newExp = rebindExpression(oldExp, availableList);
							// A null rebind means the condition cannot be mapped onto the
							// available names; the item is removed and continue skips re-adding a
							// condition to it.
							if (newExp == null) {
								ObjectLogicFactory
										.getBasicComponentLogic()
										.remove((JetRptConditionalLinkItem) anItem);
								if (JRLog
										.isTrace(6)) {
									JRLog
											.trace(
													6,
													"[ConditionalLink]Corsstab processLinks conditional links remove: ("
															+ anItem + ") ");
								}
								continue;
							}
							String newExpString = newExp.toExpString();

							// The old condition is removed before the rebuilt one is added, so the
							// item never carries both.
							removeLinkCondition(anItem);
							JetFilterExpression jExp = JetFilterExpressionFactory
									.createFromIExression(newExp);
							ObjectLogicFactory
									.getBasicComponentLogic()
									.add((JetRptConditionalLinkItem) anItem, jExp);
							if (JRLog.isTrace(6)) {
								JRLog
										.trace(6,
												"[ConditionalLink]Corsstab processLinks conditional links : ("
														+ oldExp
																.toExpString()
														+ ") be converted to ("
														+ newExpString
														+ ")");
							}
						} catch (ConditionException e) {
							ObjectLogicFactory.getBasicComponentLogic().remove(
									(JetRptConditionalLinkItem) anItem);
							if (JRLog.isTrace(6)) {
								JRLog
										.trace(6,
												"[ConditionalLink]Corsstab processLinks conditional links remove: ("
														+ anItem + ") ");
							}
							if (JRLog.isError(2)) {
								JRLog.error(2,e);
							}
						} catch (Error e) {
							ObjectLogicFactory.getBasicComponentLogic().remove(
									(JetRptConditionalLinkItem) anItem);
							if (JRLog.isTrace(6)) {
								JRLog
										.trace(6,
												"[ConditionalLink]Corsstab processLinks conditional links remove: ("
														+ anItem + ") ");
							}
							if (JRLog.isError(2)) {
								JRLog.error(2,e);
							}
						}
					}
				}

				// Written back only after every item has been checked and rebuilt, so the setter
				// sees the final item list.
				linkedObj.getLinkableSetor().setConditionalLinkValue(cLink, null);
			} else {
				SimpleLinkValue sLink = linkedObj.getSimpleLinkValue();
				if (sLink != null) {
					availableList = collectAvailableRscList(unv,
							(JetRptField) linkedObj, fromBl, true);

					for (int k = 0, j = availableList.size() / 2; k < j; k++) {
						availableList.remove(k);
					}

					if (!checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
						SimpleLinkValue nsl = processSimpleLink(sLink,
								availableList, additionalAvailableList);

						linkedObj.getLinkableSetor()
								.setSimpleLinkValue(nsl, true, null);
					}
				}
			}
		}
	}
	

}
