/*
 * Builds and reads report controls: it attaches a set-parameter event action to parameter
 * controls, finds every parameter form in a report, and converts filter controls to and from
 * FilterControlInfo. createFilterControl makes a new control and then fills it through
 * formatFilterControl. getFilterControlInfo does the reverse, but it keeps only the first field of
 * each filter entry and the first element of each customized value. Parameter forms are found by a
 * depth-first walk through the report body's containers.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.ValueToUnit;

/**
 * ref:ControlObjectLogic
 */
class ControlObjectLogicImpl implements ControlObjectLogic {

	/**
	 * Returns true only when the universe, its database for the field's data source, and the named
	 * parameter all resolve. The parameter must also have no value list (null or empty), no bound
	 * column (null or empty), and the type string exactly "Boolean". A null universe or an unknown
	 * data source gives false.
	 */
	private boolean isBooleanParamWithoutValues(JetUUniverse unv,JetRptRefParameterField field){
		String dsName = field.getDataSourceName();
		String paramName = field.param.get();
		JetUDatabase db = (unv == null) ? null : unv.getDatabase(dsName);
		JetUParameter param = (db == null) ? null : db.getParameterByResourceName(paramName);	
		return (param != null && (param.getValues() == null || param
				.getValues().size() == 0)
				&& (param.column.get() == null || param.column.get().length() == 0) && param
				.getType().equals("Boolean"));
	}
	
	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#appliedParamCtrlDefAction(jet.report.JetRptRefParameterField)
	 */
	public boolean appliedParamCtrlDefAction(JetRptRefParameterField field) {
		// Uses the current universe, so the Boolean-parameter check below looks in whichever
		// universe is active at call time.
		return appliedParamCtrlDefAction(field,JetUUniverse.GetCurrentUniverse());
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#appliedParamCtrlDefAction(jet.report.JetRptRefParameterField, jet.universe.JetUUniverse)
	 */
	public boolean appliedParamCtrlDefAction(JetRptRefParameterField field,JetUUniverse unv) {
		// render type 15: parameter control renderer
		if(field.getCurrentUsedRenderer() == null || field.getCurrentUsedRenderer().getRenderType() != 15)
			return false;
		
		EventActionLogic eaLogic = ObjectLogicFactory.getEventActionLogic();
		ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();
		//create CustomActionParam
		AtomicParamArgExp name = eaLogic.createConstArgExp(field.param.getDispName());
		AtomicParamArgExp value = eaLogic.createJRObjArgExp(field);
		CustomActionParam param = eaLogic.createCustomSetParamActParam(name,value);
		
		AtomicParamArgExp scope = eaLogic.createConstArgExp("Other in report...");
		CustomAtomicAction atomic = eaLogic.createCustomAction(3,"",scope,
				1,null,null,new CustomActionParam[]{param});
		// The function name is set after construction because createCustomAction is given an empty
		// name.
		atomic.setFunctionName("*Parameter");
		
		RptAction action = eaLogic.createAction(new CustomAtomicAction[]{atomic});
		
		// Boolean parameters with no value list and no column register the action under event code
		// 17; all others use 16. Both pass an empty int array, and the renderer logic's result is
		// returned.
		if(isBooleanParamWithoutValues(unv,field))
			return mrLogic.addEventActionToCurrentRenderer(field,17,new int[0],action);
		else
			return mrLogic.addEventActionToCurrentRenderer(field,16,new int[]{},action);
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#isParamCtrlFromCurrent(jet.report.JetRptRefParameterField)
	 */
	public boolean isParamCtrlFromCurrent(JetRptRefParameterField paramCtrl) {
		// A control with no parent is rejected here, before its container is inspected.
		JetContainable obj = paramCtrl.getParent();
		if(obj == null)
			throw new IllegalArgumentException("No Parent");
		
		// Only a paragraph sitting directly in a parameter form is tested. It yields false when
		// that form targets others, and any other placement counts as current.
		if(obj instanceof JetRptParagraph){
			obj = ((JetRptParagraph)obj).getParent();
			if(obj instanceof JetRptParamForm)
				return !((JetRptParamForm)obj).isTargetOthers();
			else
				return true;
		} else
			return true;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#getAllParameterForms(jet.ireport.IReport)
	 */
	public List<JetRptParamForm> getAllParameterForms(IReport report) {
		List<JetRptParamForm> result = new Vector<JetRptParamForm>(10);
		collectParamForms(report.getIRptBody(),result);
		return result;
	}

	private void collectParamForms(JetContainable container,List<JetRptParamForm> result){
		Vector<?> children = container.getChildren();
		// Children that match as parameter forms are added and not descended into, so forms nested
		// inside a form are not collected. Other containers are searched recursively.
		for(Object child : children){
			// object type 262184: parameter form
			if(child instanceof JRObjectTemplate
					&& ((JRObjectTemplate)child).getObjectType() == DSTemplatible.PARAMETER_FORM)
				result.add((JetRptParamForm)child);
			else if(child instanceof JetContainable){
				collectParamForms((JetContainable)child,result);
			}
		}
	}
	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#createFilterControl(jet.reportLogic.objectInfo.FilterControlInfo)
	 */
	public JetRptFilterControl createFilterControl(FilterControlInfo filterInfo) {
		//create instance
		JetRptFilterControl retInst = new JetRptFilterControl();
		// The control is made editable before formatting, so the properties copied from the info
		// are applied on top of that state.
		retInst.setEditable();
		//format
		formatFilterControl(retInst,filterInfo);
		//init
		if(filterInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.Width)) == null &&
				filterInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.Height)) == null){
			// The default size applies only when the info gives neither width nor height; if
			// either is present, formatting alone sets the size. Display types 16 and 17 get 5.21
			// × 0.805 inches and the rest 2.66 × 2.5 inches, each converted to units by
			// ValueToUnit.
			int displayType = filterInfo.getDisplayType();
			if(displayType == 16 || displayType == 17){
				retInst.width.setUnitValue(ValueToUnit.convertInchToUnit(5.21));
				retInst.height.setUnitValue(ValueToUnit.convertInchToUnit(0.805));
			} else {
				retInst.width.setUnitValue(ValueToUnit.convertInchToUnit(2.66));
				retInst.height.setUnitValue(ValueToUnit.convertInchToUnit(2.5));
			}
		}
		return retInst;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#formatFilterControl(jet.report.JetRptFilterControl, jet.reportLogic.objectInfo.FilterControlInfo)
	 */
	public void formatFilterControl(JetRptFilterControl filterInst,
			FilterControlInfo filterInfo) {
		//format properties
		AbstractObjectLogicImpl.fillPropertiesToObject(filterInfo, filterInst);
		
		//format filter entries
		filterInst.setFilterEntries( filterInfo.getOSFEntryList());
		
		//format ApplyTo
		List<String> eIdentList = new Vector<String>(filterInst.getAllIdentities());
		// A copy of the identities is iterated because deleting from the control would otherwise
		// change the list being walked. Every existing apply-to target is cleared, so the info's
		// targets replace the old ones instead of merging with them.
		for(String identity : eIdentList)
			filterInst.delApplyToInstName(identity);
		List<String> nIdentList = filterInfo.getIdentities();
		for(String ident : nIdentList){
			// For each identity, apply-to-all takes precedence; otherwise the explicit
			// instance-name list is set.
			if(filterInfo.isApplyToAll(ident))
				filterInst.setApplyToAll(ident);
			else {
				List<String> infoList = filterInfo.getApplyToInstNames(ident);
				filterInst.setApplyToInstNames(ident,infoList);
			}
		}
			
		//format customizedValue
		if(filterInfo.isEnableCusomizedValue())
			filterInst.setCustomizedValueList(true,filterInfo.getCustomizedValueList());
		else
			filterInst.setCustomizedValueList(false,new Vector<String>());
		
		//format special function
		filterInst.setSpecialFunction(filterInfo.getSpecialFunction());
		
		//format artificial data type
		filterInst.setArtificialDataType(filterInfo.getArtificialDataType());
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.ControlObjectLogic#getFilterControlInfo(jet.report.JetRptFilterControl)
	 */
	public FilterControlInfo getFilterControlInfo(JetRptFilterControl filterInst) {
		// A null control maps to null rather than to an empty info.
		if(filterInst == null)
			return null;
		
		//get entries
		List<OnScreenFilter.OSFEntry> entries = filterInst.getFilterEntries();
		List<OSFEntryInfo> entryInfos = new Vector<OSFEntryInfo>(entries.size());
		for(OnScreenFilter.OSFEntry entry : entries){
			// Only field 0 of each entry is carried into its OSFEntryInfo, so any further fields
			// of an entry are not copied.
			OSFField field = entry.getFieldAt(0);
			OSFEntryInfo entryInfo = new OSFEntryInfo(entry.getQueryInfo());
			entryInfo.addOSFField(new OSFFieldInfo(field));
			entryInfos.add(entryInfo);
		}
		
		FilterControlInfo retInfo = new FilterControlInfo(entryInfos);
		
		//get properties
		AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo,filterInst.getProperties());
				
		//get applyTo
		List<String> eIdentList = filterInst.getAllIdentities();
		// This mirrors formatFilterControl: each identity records either apply-to-all or its
		// instance-name list.
		for(String identity : eIdentList){
			if(filterInst.isApplyToAllDataContainer(identity))
				retInfo.setApplyToAll(identity);
			else
				retInfo.setApplyToInstNames(identity,filterInst.getApplyToInstNames(identity));
		}
		
		//get customized value
		boolean customized = filterInst.isCustomizedValueList();
		if(customized){
			List<String[]> cusList = filterInst.getCustomizedValueList();
			List<String> infoList = new Vector<String>(cusList.size());
			// Each customized item is a String array; only its first element is kept, so a round
			// trip through formatFilterControl supplies single strings back.
			for(String[] cusItem : cusList)
				infoList.add(cusItem[0]);
			retInfo.enableCustomizedValue(true,infoList);
		} else
			retInfo.enableCustomizedValue(false,new Vector<String>(0));
		
		
		//get special function
		retInfo.setSpecialFunction(filterInst.getSpecialFunction());
		
		//get artifical data type
		retInfo.setArtificialDataType(filterInst.getArtificialDataType());
		
		return retInfo;
	}

}
