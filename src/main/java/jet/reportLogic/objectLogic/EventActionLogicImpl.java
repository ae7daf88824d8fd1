/*
 * Builds report event actions (script calls, filter, sort, set-parameter, set-property,
 * send-message and custom-control actions) and the argument expressions and parameters they carry,
 * then edits how those actions sit in action containers. Atomic actions are wrapped in sub-action
 * items inside a composite action. When the composite's parent is an action container, each atomic
 * is interned there, so equal atomics are shared as one container child. Removal paths clone an
 * atomic into its item before asking the container to drop the shared copy, which it does only
 * while nothing references it. The class also lists the report objects or columns an action can
 * target, and writes and reads a custom-control action as a gzip-compressed property stream.
 */
package jet.reportLogic.objectLogic;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jet.controls.JetBigString;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamKwdArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyActionParam;
import jet.report.mode.actions.cusAct.JetRptCusCustomizeCtrlAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageAction;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.actions.jsAct.JetRptJSActionParam;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.RptSubActionItem;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusBatchSetPropertyAction;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CusSendMessageAction;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Every child is attached and detached through the shared component logic. Creation methods mark
 * each new object editable before returning it through its interface type.
 */
class EventActionLogicImpl implements EventActionLogic {
	/**
	 * Obtained once from the factory; every add and remove in this class goes through it, so
	 * container membership is managed in one place.
	 */
	private BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
	/**
	 * Returns null when funcName is null or empty; a null funcURI is stored as an empty string.
	 * Each params element is cast to JetObject and attached as a child of the action, in array
	 * order.
	 */
	public JSAction createJSAction(String funcName, String funcURI,
			AtomicParamArgExp argScope, JSActionParam[] params) {
		if(funcName == null || funcName.length() ==0)
			return null;
		if(funcURI == null)
			funcURI = "";
		JetRptJSAction action = new JetRptJSAction();
		action.setEditable();
		action.setArgumentScope(argScope);
		action.setFunctionName(funcName);
		action.setFunctionURI(funcURI);
		action.setArgumentScope(argScope);
		// A null params array counts as zero parameters, so the action is still created with no
		// arguments.
		int len = (params == null ? 0 : params.length);
		for(int i=0; i<len; i++)
			componentLogic.add(action, (JetObject)params[i]);
		return (JSAction)action;
	}

	/**
	 * Returns null when the name is null or empty or when value is null; type is stored as given,
	 * even if null.
	 */
	public JSActionParam createJSActionParam(String name, String type,
			AtomicParamArgExp value) {
		if(name == null || name.length() ==0)
			return null;
		if(value == null)
			return null;
		JetRptJSActionParam param = new JetRptJSActionParam();
		param.setEditable();
		param.setArgumentName(name);
		param.setArgumentType(type);
		param.setArgumentValue(value);
		return (JSActionParam)param;
	}

	/**
	 * Type codes route to the builders: 1 filter, 2 sort, 3 set parameter, 4 set property. Any
	 * other code yields null, and each builder can also return null for invalid arguments, so
	 * callers must check the result.
	 */
	public CustomAtomicAction createCustomAction(int type, String handler,
			AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo,
			AtomicParamArgExp target, CustomActionParam[] params) {
		CustomAtomicAction action = null;
		switch(type){
		case 1:
			action = createCustomFilterAction(handler, scope, applyToType, applyTo, target, params);
			break;
		case 2:
			action = createCustomSortAction(handler, scope, applyToType, applyTo, target, params);
			break;
		case 3:
			action = createCustomSetParameterAction(handler, scope, applyToType, applyTo, target, params);
			break;
		case 4:
			action = createCustomSetPropertyAction(handler, scope, applyToType, applyTo, target, params);
			break;
		default:
			action = null;
		}
		return action;
	}
	/**
	 * Returns null if scope or params is null, or if applyToType is not 1 and applyTo is null;
	 * only applyToType 1 may leave applyTo null.
	 */
	CusBatchSetParameterAction createCustomSetParameterAction(String handler, AtomicParamArgExp scope, 
			int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp target, CustomActionParam[] params){
		if(scope == null || params==null || (applyToType!=1 &&  applyTo==null))
			return null;
		JetRptCusBatchSetParameterAction action = new JetRptCusBatchSetParameterAction();
		action.setEditable();
		// Elements that are not set-parameter parameters are skipped without error, so a mixed
		// array keeps only the matching kind.
		for(int i=0; i<params.length; i++){
			if(params[i] instanceof CusBatchSetParameterActionParam)
				componentLogic.add(action, (JetObject)params[i]);
		}
		// Children are attached before the shared handler, scope, apply-to and target values are
		// set.
		setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, target);
		return (CusBatchSetParameterAction)action;
	}
	/**
	 * Same validation and filtering as the set-parameter builder, keeping only sort parameters.
	 */
	CusDoSortAction createCustomSortAction(String handler, AtomicParamArgExp scope, 
			int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp target, CustomActionParam[] params){
		if(scope == null || params==null || (applyToType!=1 &&  applyTo==null))
			return null;
		JetRptCusDoSortAction action = new JetRptCusDoSortAction();
		action.setEditable();
		for(int i=0; i<params.length; i++){
			if(params[i] instanceof CusDoSortActionParam)
				componentLogic.add(action, (JetObject)params[i]);
		}
		setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, target);
		return (CusDoSortAction)action;
	}
	/**
	 * Same validation and filtering as the set-parameter builder, keeping only filter parameters.
	 */
	CusDoFilterAction createCustomFilterAction(String handler, AtomicParamArgExp scope, 
			int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp target, CustomActionParam[] params){
		if(scope == null || params==null || (applyToType!=1 &&  applyTo==null))
			return null;
		JetRptCusDoFilterAction action = new JetRptCusDoFilterAction();
		action.setEditable();
		for(int i=0; i<params.length; i++){
			if(params[i] instanceof CusDoFilterActionParam)
				componentLogic.add(action, (JetObject)params[i]);
		}
		setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, target);
		return (CusDoFilterAction)action;
	}
	/**
	 * Same validation and filtering as the set-parameter builder, keeping only set-property
	 * parameters.
	 */
	CusBatchSetPropertyAction createCustomSetPropertyAction(String handler, AtomicParamArgExp scope, 
			int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp target, CustomActionParam[] params){
		if(scope == null || params==null || (applyToType!=1 && applyTo==null))
			return null;
		JetRptCusBatchSetPropertyAction action = new JetRptCusBatchSetPropertyAction();
		action.setEditable();
		for(int i=0; i<params.length; i++){
			if(params[i] instanceof CusBatchSetPropertyActionParam)
				componentLogic.add(action, (JetObject)params[i]);
		}
		setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, target);
		return (CusBatchSetPropertyAction)action;
	}
	/**
	 * Delegates with a null condition array.
	 */
	public CusSendMessageAction createCustomSendMessageAction(int msgId,
			String msgName, CustomActionParam[] params) {
		return createCustomSendMessageAction(msgId, msgName, null, params);
	}	
	/**
	 * Unlike the other builders this does no null check on params, so params must not be null.
	 * Only CusSendMessageActionParam elements are attached.
	 */
	public CusSendMessageAction createCustomSendMessageAction(int msgId,
			String msgName, int[] condition, CustomActionParam[] params) {
		JetRptCusSendMessageAction action = new JetRptCusSendMessageAction(msgId, msgName, condition);
		action.setEditable();
		for(int i = 0; i<params.length; i++){
			if(params[i] instanceof CusSendMessageActionParam)
				componentLogic.add(action, (JetObject)params[i]);
		}
		// A send-message action has no handler and no real target. Scope, apply-to and target each
		// get a fresh default keyword expression, and applyToType is Integer.MAX_VALUE.
		setCustomAtomicCommons(action, null, new JetRptAtomicParamKwdArgExp(), Integer.MAX_VALUE, new JetRptAtomicParamKwdArgExp(), new JetRptAtomicParamKwdArgExp());
		return (CusSendMessageAction)action;
	}
	/**
	 * A non-empty libFile takes priority: the action is built from it alone and every other
	 * argument is ignored.
	 */
	public CusCustomizeCtrlAction createCustomCustomizeControlAction(String libFile, boolean isAutoSize, int width, int height, 
			int locationType, int x, int y, String content){
		if(libFile!=null && !libFile.isEmpty())
			return new JetRptCusCustomizeCtrlAction(libFile);
		JetRptCusCustomizeCtrlAction retInst = new JetRptCusCustomizeCtrlAction();
		retInst.setAutoSize(isAutoSize);
		// Width and height are stored only when auto-size is off; otherwise they are left at the
		// new object's values.
		if(!isAutoSize){
			retInst.setWidth(width);
			retInst.setHeight(height);
		}
		retInst.setLocationType(locationType);
		retInst.setLocation(x, y);
		retInst.setContent(content);
		return (CusCustomizeCtrlAction)retInst;
	}
	/**
	 * Writes the four settings every custom atomic action shares; the create methods call it after
	 * attaching parameters.
	 */
	void setCustomAtomicCommons(CustomAtomicAction action, String handler, AtomicParamArgExp scope, 
			int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp target){
		action.setActionHandler(handler);
		action.setScope(scope);
		action.setApplyTo(applyToType, applyTo);
		action.setApplyToTarget(target);
	}

	/**
	 * The int relation operator is wrapped in a constant expression holding that number. This
	 * overload does not check name or value for null.
	 */
	public CusDoFilterActionParam createCustomFilterActParam(
			AtomicParamArgExp name, int relationOP, AtomicParamArgExp value, int logicOP) {
		JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
		param.setEditable();
		param.setParamName(name);
		param.setParamValue(value);
		param.setParamRelationOp(createConstArgExp(relationOP));
		param.setLogicOperator(logicOP);
		return (CusDoFilterActionParam)param;
	}
	/**
	 * Returns null if any of the three expressions is null; the relation operator is stored as
	 * given.
	 */
	public CusDoFilterActionParam createCustomFilterActParam(
			AtomicParamArgExp name, AtomicParamArgExp relationOP, AtomicParamArgExp value, int logicOP) {
		if(name == null || relationOP == null || value == null)
			return null;
		JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
		param.setEditable();
		param.setParamName(name);
		param.setParamValue(value);
		param.setParamRelationOp(relationOP);
		param.setLogicOperator(logicOP);
		return (CusDoFilterActionParam)param;
	}

	/**
	 * Returns null if either expression is null.
	 */
	public CusBatchSetParameterActionParam createCustomSetParamActParam(
			AtomicParamArgExp name, AtomicParamArgExp value) {
		if(name == null || value == null)
			return null;
		JetRptCusBatchSetParameterActionParam param = new JetRptCusBatchSetParameterActionParam();
		param.setEditable();
		param.setParameterName(name);
		param.setParameterValue(value);
		return (CusBatchSetParameterActionParam)param;
	}
	/**
	 * Returns null if either expression is null; the sort order travels as the value expression.
	 */
	public CusDoSortActionParam createCustomSortActParam(AtomicParamArgExp name, AtomicParamArgExp value) {
		if(name == null || value == null)
			return null;
		JetRptCusDoSortActionParam param = new JetRptCusDoSortActionParam();
		param.setEditable();
		param.setParamName(name);
		param.setParamValue(value);
		return (CusDoSortActionParam)param;
	}
	/**
	 * Returns null if key, data type or value is null.
	 */
	public CusSendMessageActionParam createCustomSendMessageActParam(AtomicParamArgExp key, AtomicParamArgExp dataType, AtomicParamArgExp value) {
		if(key == null || dataType == null || value == null)
			return null;
		JetRptCusSendMessageActionParam param = new JetRptCusSendMessageActionParam();
		param.setEditable();
		param.setParameterKey(key);
		param.setParameterDataType(dataType);
		param.setParameterValue(value);
		return (CusSendMessageActionParam)param;
	}
	/**
	 * Returns null if either expression is null.
	 */
	public CusBatchSetPropertyActionParam createCustomSetPropActionParam(
			AtomicParamArgExp name, AtomicParamArgExp value) {
		if(name == null || value == null)
			return null;
		JetRptCusBatchSetPropertyActionParam param = new JetRptCusBatchSetPropertyActionParam();
		param.setEditable();
		param.setPropertyName(name);
		param.setPropertyValue(value);
		return (CusBatchSetPropertyActionParam)param;
	}

	/**
	 * Wraps any object, including null, as a constant argument.
	 */
	public AtomicParamConstArgExp createConstArgExp(Object data) {
		JetRptAtomicParamConstArgExp exp = new JetRptAtomicParamConstArgExp();
		exp.setConst(data);
		return (AtomicParamConstArgExp)exp;
	}

	/**
	 * Stores the string as a reference value; the default-action builders below use these as
	 * labelled placeholders.
	 */
	public AtomicParamRefArgExp createRefrenceArgExp(String data) {
		JetRptAtomicParamRefArgExp exp = new JetRptAtomicParamRefArgExp();
		exp.setRefValue(data);
		return (AtomicParamRefArgExp)exp;
	}

	public AtomicParamJRObjArgExp createJRObjArgExp(JetObject obj) {
		JetRptAtomicParamJRObjArgExp exp = new JetRptAtomicParamJRObjArgExp();
		exp.setJRValue(obj);
		return (AtomicParamJRObjArgExp)exp;
	}

	/**
	 * The keyword code is passed to the constructor unchanged.
	 */
	public AtomicParamKeywordArgExp createKeywordArgExp(int keyWord) {
		return new JetRptAtomicParamKwdArgExp(keyWord);
	}

	public AtomicParamColArgExp createColumnArgExp(String colText) {
		return new JetRptAtomicParamColumnArgExp(colText);
	}

	/**
	 * Attaches the parameter only for matching type pairs: atomic type 1 takes parameter type 2,
	 * and atomic type 4 takes parameter type 1. Any other pair, or a null argument, returns the
	 * action unchanged without error.
	 */
	public RptAtomicAction appendParamterTo(RptAtomicAction atomicAction,
			RptAtomicParam param) {
		if(atomicAction == null || param == null)
			return atomicAction;
		int actType = atomicAction.getAtomicType();
		int paramType = param.getActionArgInfoType();
		if(actType == 1){
			if(paramType == 2)
				componentLogic.add((JetContainable)atomicAction, (JetObject)param);
		}else if(actType == 4){
			if(paramType == 1)
				componentLogic.add((JetContainable)atomicAction, (JetObject)param);
		}
		return atomicAction;
	}
	/**
	 * Wraps a composite action as a sub-item, so an action can nest inside another.
	 */
	RptSubActionItem createSubAction(RptAction action){
		JetRptSubActionItem item = new JetRptSubActionItem(action);
		item.setEditable();
		return item;
	}
	RptSubActionItem createSubAction(JetRptAtomicAction atomicAction){
		JetRptSubActionItem item = new JetRptSubActionItem(atomicAction);
		item.setEditable();
		return item;
	}
	/**
	 * Returns null for a null or empty array. Each input is flattened to its atomic actions, and
	 * one sub-item per atomic is added in order, so nested structure is lost. No interning happens
	 * because the new action has no parent yet.
	 */
	public RptAction createAction(RptAction[] actions) {
		JetRptAction newAct = null;
		if(actions == null || actions.length == 0)
			return null;
		newAct = new JetRptAction();
		newAct.setEditable();
		int len = actions.length;
		for(int i = 0; i < len; i++){
			RptAtomicAction[] atomics = actions[i].expandAndGetAllAtomicAction();
			int len2 = atomics.length;
			for(int j=0; j<len2; j++){
				JetRptSubActionItem item = new JetRptSubActionItem(atomics[j]);
				item.setEditable();
				componentLogic.add(newAct, item);
			}
		}
		return (RptAction)newAct;
	}
	/**
	 * Returns null for a null or empty array; each atomic gets its own sub-item in array order.
	 */
	public RptAction createAction(RptAtomicAction[] atoActions) {
		JetRptAction newAct = null;
		if(atoActions == null || atoActions.length == 0)
			return null;
		newAct = new JetRptAction();
		newAct.setEditable();
		int len = atoActions.length;
		for(int i = 0; i < len; i++){
			JetRptSubActionItem item = new JetRptSubActionItem(atoActions[i]);
			item.setEditable();
			componentLogic.add(newAct, item);
		}
		return (RptAction)newAct;
	}
	/**
	 * Returns null when action is null; a null actions array appends nothing. Each given action is
	 * flattened to its atomics first.
	 */
	public RptAction appendToAction(RptAction action, RptAction[] actions) {
		if(action == null)
			return null;
		int len = (actions == null ? 0 : actions.length);
		for(int i=0; i<len; i++){
			RptAtomicAction[] atomics = actions[i].expandAndGetAllAtomicAction();
			addAtomicActionsToAction(action, atomics);
		}
		return action;
	}
	/**
	 * Returns null when action is null; otherwise delegates to addAtomicActionsToAction.
	 */
	public RptAction appendToAction(RptAction action, RptAtomicAction[] atomics) {
		if(action == null)
			return null;
		addAtomicActionsToAction(action, atomics);
		return action;
	}
	/**
	 * Items are appended at the end. When the action already lives in an action container, each
	 * atomic is swapped for the equal one already there, or added to it, so the container keeps
	 * one shared instance per equal atomic.
	 */
	RptAction addAtomicActionsToAction(RptAction action, RptAtomicAction[] atomics){
		if(action == null)
			return null;
		int len = (atomics == null ? 0 : atomics.length);
		// Interning needs the container to be the action's direct parent; any other parent leaves
		// actCons null and the atomics are used as given.
		JetContainable parent = ((JetRptObject)action).getParent();
		JetRptActionContainer actCons = null;
		if(parent!=null && parent instanceof JetRptActionContainer)
			actCons = (JetRptActionContainer)parent;
		for(int i=0; i<len; i++){
			JetRptSubActionItem item = new JetRptSubActionItem(atomics[i]);
			item.setEditable();
			// The item is first built on the raw atomic and then pointed at the interned one; with
			// no container, internAtomicAction returns the same atomic.
			item.setAtomicAction(internAtomicAction(actCons, atomics[i]));
			componentLogic.add((JetContainable)action, item);
		}
		return action;
	}

	/**
	 * Returns actionSrc unchanged when either argument is null or the atomic is not in it.
	 */
	public RptAction removeAtomicActionFromAction(RptAction actionSrc,
			RptAtomicAction actionDesc) {
		if(actionSrc == null || actionDesc==null)
			return actionSrc;
		int index = actionSrc.indexOf(actionDesc);
		if(index<0)
			return actionSrc;
		RptSubActionItem item = actionSrc.getSubActionAt(index);
		// The item gets a private clone before it is detached, so it no longer points at the
		// container's shared atomic.
		item.setAtomicAction(item.getAtomicAction().cloneThis());
		componentLogic.remove((JetRptObject)item);
		JetContainable parent = ((JetRptObject)actionSrc).getParent();
		// Without a container parent there is no shared copy to release, so the method stops here.
		if(!(parent!=null && parent instanceof JetRptActionContainer))
			return actionSrc;
		removeAtomicActionFromContainer((JetRptActionContainer)parent, actionDesc);
		return actionSrc;
	}

	/**
	 * A null container returns the action unchanged. If the container already holds an equal
	 * action, that existing action is returned and the given one is not added, so callers should
	 * use the return value.
	 */
	public RptAction addActionToActionContainer(JetRptActionContainer actions,
			RptAction action) {
		if(actions == null)
			return action;
		Vector children = actions.getChildren();
		int size = children.size();
		RptAction oldAction = null;
		for(int i=0; i<size; i++){
			if(!(children.get(i) instanceof RptAction))
				continue;
			RptAction chk = (RptAction)children.get(i);
			if(chk.isEqual(action)){
				oldAction = chk;
				break;
			}
		}
		// A new action is added, and each of its type 2 sub-items has its atomic interned into the
		// container. Other sub-item types are left alone.
		if(oldAction == null){
			componentLogic.add(actions, (JetRptAction)action);
			Vector subItems = ((JetRptAction)action).getChildren();
			size = subItems.size();
			for(int i=0; i<size; i++){
				RptSubActionItem item = (RptSubActionItem)subItems.get(i);
				if(item.getType() != 2)
					continue;
				item.setAtomicAction(internAtomicAction(actions, item.getAtomicAction()));
			}
			return action;
		}else
			return oldAction;
	}

	/**
	 * Returns false for null arguments, or when other objects still reference the action, in which
	 * case nothing changes.
	 */
	public boolean removeActionFromActionContainer(
			JetRptActionContainer actions, RptAction action) {
		if(action == null || actions == null)
			return false;
		if(((JetRptObject)action).getRefObjects().size() > 0)
			return false;
		Vector subItems = ((JetContainable)action).getChildren();
		for(int i=0; i<subItems.size(); i++){
			RptSubActionItem item = (RptSubActionItem)subItems.get(i);
			// Type 1 items hold no atomic of their own to release, so they are skipped.
			if(item.getType() == 1)
				continue;
			RptAtomicAction atomic = item.getAtomicAction();
			// The item keeps a clone before the shared atomic is offered for removal. The
			// container drops the shared atomic only when nothing references it any more.
			item.setAtomicAction(atomic.cloneThis());
			removeAtomicActionFromContainer(actions, atomic);
		}
		// The action is detached only after all its atomics have been released.
		componentLogic.remove((JetRptObject)action);
		return true;
	}
	
	// Returns the equal atomic action already in the container, or adds the given one to it.
	private RptAtomicAction internAtomicAction(JetRptActionContainer actions, RptAtomicAction atomic){
		// With no container, the atomic is returned as given. Matching uses isEqual, so an equal
		// but distinct instance is replaced by the one already present, and the first equal child
		// found wins.
		if(actions == null)
			return atomic;
		RptAtomicAction oldAtomic = null;
		Vector children = actions.getChildren();
		int sz = children.size();
		for(int i=0; i<sz; i++){
			if(!(children.get(i) instanceof RptAtomicAction))
				continue;
			RptAtomicAction atoAct = (RptAtomicAction)children.get(i);
			if(atoAct.isEqual(atomic)){
				oldAtomic = atoAct;
				break;
			}
		}
		if(oldAtomic != null){
			atomic = null;
			return oldAtomic;
		}
		// No equal atomic exists, so the given instance becomes the container's shared copy.
		componentLogic.add(actions, (JetRptAtomicAction)atomic);
		return atomic;
	}
	/**
	 * Returns true only when an equal atomic was found and detached. A null container, no match,
	 * or a match still referenced by other objects gives false.
	 */
	private boolean removeAtomicActionFromContainer(JetRptActionContainer actCons, RptAtomicAction atomic){
		if(actCons == null)
			return false;
		RptAtomicAction oldAto = findEqualAtomicAction(actCons, atomic);
		if(oldAto == null)
			return false;
		if(((JetRptObject)oldAto).getRefObjects().size() > 0)
			return false;//说明还有被引用
		else{
			componentLogic.remove((JetRptObject)oldAto);
			return true;
		}
	}
	/**
	 * Linear scan over the container's children, ignoring any that are not atomic actions; returns
	 * the first isEqual match or null.
	 */
	private RptAtomicAction findEqualAtomicAction(JetRptActionContainer actionCons, RptAtomicAction atoDest){
		if(actionCons == null || atoDest == null)
			return null;
		Vector children = actionCons.getChildren();
		int size = children.size();
		for(int i=0; i<size; i++){
			if(!(children.get(i) instanceof RptAtomicAction))
				continue;
			RptAtomicAction chk = (RptAtomicAction)children.get(i);
			if(chk.isEqual(atoDest))
				return chk;
		}
		return null;
	}

	/**
	 * Swaps the atomics held by two sub-items; the item objects keep their positions. Returns
	 * false for null arguments or when either atomic is absent.
	 */
	public boolean exchangeActomicActionOnAction(RptAction action,
			RptAtomicAction ato1, RptAtomicAction ato2) {
		if(action == null || ato1==null || ato2==null)
			return false;
		int index1 = action.indexOf(ato1);
		int index2 = action.indexOf(ato2);
		if(index1 == -1 || index2 == -1)
			return false;
		// Asking to swap an atomic with itself is treated as a success with nothing to do.
		if(index1 == index2)
			return true;
		RptSubActionItem item1 = action.getSubActionAt(index1);
		RptSubActionItem item2 = action.getSubActionAt(index2);
		RptAtomicAction echAtomic = item1.getAtomicAction();
		item1.setAtomicAction(item2.getAtomicAction());
		item2.setAtomicAction(echAtomic);
		return true;
	}

	/**
	 * Moves an atomic by rotating the atomics between its current index and destPos across the
	 * existing items, rather than moving item objects. destPos must lie within the current child
	 * count or false is returned. The atomic is expected to be in the action already.
	 */
	public boolean moveAtomicAction(RptAction action,
			RptAtomicAction atomic, int destPos) {
		if(action == null || atomic== null)
			return false;
		Vector children = ((JetContainable)action).getChildren();
		int size = children.size();
		if(destPos<0 || destPos >= size)
			return false;
		int index = action.indexOf(atomic);
		if(destPos == index)
			return true;
		// startIndex and endIndex bound the rotated range whichever way the move goes.
		int startIndex = (index<destPos ? index : destPos);
		int endIndex = (index<destPos ? destPos : index);
		// Forward move shifts the range left by one. For A B C D moving A from 0 to 2: items 0 and
		// 1 take B and C, item 2 takes A, giving B C A D.
		if(index<destPos){
			RptAtomicAction preAction = action.getSubActionAt(startIndex).getAtomicAction();
			for(int i=startIndex+1; i<=endIndex; i++){
				RptSubActionItem preItem = action.getSubActionAt(i-1);
				RptSubActionItem curItem = action.getSubActionAt(i);
				preItem.setAtomicAction(curItem.getAtomicAction());
			}
			action.getSubActionAt(endIndex).setAtomicAction(preAction);
		}else{
			// Backward move shifts the range right by one. For A B C D moving D from 3 to 1: items
			// 3 and 2 take C and B, item 1 takes D, giving A D B C.
			RptAtomicAction lastAction = action.getSubActionAt(endIndex).getAtomicAction();
			for(int i=endIndex; i>startIndex; i--){
				RptSubActionItem preItem = action.getSubActionAt(i-1);
				RptSubActionItem curItem = action.getSubActionAt(i);
				curItem.setAtomicAction(preItem.getAtomicAction());
			}
			action.getSubActionAt(startIndex).setAtomicAction(lastAction);
		}
		return true;
	}
	/**
	 * Any insert position outside 0 to child count minus one is replaced by -1 before it is passed
	 * to the component logic. Always returns true once both arguments are non-null.
	 */
	public boolean addAtomicActionToAction(RptAction action, RptAtomicAction atomic, int insertPos) {
		if(action == null || atomic == null)
			return false;
		JetRptSubActionItem item = new JetRptSubActionItem(atomic);
		item.setEditable();
		if(insertPos<0 || insertPos>=((JetContainable)action).getChildren().size())
			insertPos = -1;
		// When the action sits in an action container, the item points at the container's interned
		// atomic rather than the one passed in.
		JetContainable parent = ((JetRptObject)action).getParent();
		if(parent!=null && parent instanceof JetRptActionContainer)
			item.setAtomicAction(internAtomicAction((JetRptActionContainer)parent, atomic));
		componentLogic.add((JetContainable)action, item, insertPos);
		return true;
	}
	
	/**
	 * Returns parallel lists of candidate targets for a custom action type. Codes 1 to 8 select
	 * filter, sort, set parameter, set property, go to page, change style, rotate and change chart
	 * type. Each builder fixes its own list order and length.
	 */
	public List[] getCustomizedActionCanApplyTo(IReport curReport, int cusActionType) {
		switch(cusActionType){
		case 1:
			return getCusFilterActCanApplyTo(curReport);
		case 2:
			return getCusSortActCanApplyTo(curReport);
		case 3:
			return getCusSetParamActCanApplyTo(curReport);
		case 4:
			return getCusSetPropActCanApplyTo(curReport);
		case 5:
			return getCusGotoPageActCanApplyTo(curReport);
		case 6:
			return getCusChgStyleActCanApplyTo(curReport);
		case 7:
			return getCusRotateActApplyTo(curReport);
		case 8:
			return getChgChartTypeActApplyTo(curReport);
		// Unknown codes give an empty array instead of null.
		default:
			return new Vector[0];
		}
	}

	/**
	 * Slot 0 holds the report body's used data sets, replacing the empty list created for it.
	 * Slots 1 to 4 hold section objects, tables, crosstabs and non-KPI charts, in tree order.
	 */
	protected List[] getCusFilterActCanApplyTo(IReport curReport){
		List[] retList = new List[5];
		for(int i=0; i<5; i++)
			retList[i] = new Vector();
		retList[0] = curReport.getIRptBody().getUsedDataSet();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		// The first object the iterator returns is discarded; classification starts from the
		// second.
		it.next();
		Object obj = it.next();
		while(obj != null){
			// The instanceof tests run in order and the first match wins, so an object fitting
			// several types lands in only one slot.
			if(obj instanceof JetRptSectionObject)
				retList[1].add((JetObject)obj);
			else if(obj instanceof JetRptNewTable)
				retList[2].add((JetObject)obj);
			else if(obj instanceof JetRptCTCrossTab)
				retList[3].add((JetObject)obj);
			else if(obj instanceof JetRptChartPlatform && ! ((JetRptChartPlatform)obj).getChartDefinition().isKPIChart())
				retList[4].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}
	/**
	 * Six slots: data sets, sections, tables, group panels, non-KPI charts and crosstabs.
	 */
	protected List[] getCusSortActCanApplyTo(IReport curReport){
		List[] retList = new List[6];
		for(int i=0; i<6; i++)
			retList[i] = new Vector();
		retList[0] = curReport.getIRptBody().getUsedDataSet();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		it.next();
		Object obj = it.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject)
				retList[1].add((JetObject)obj);
			else if(obj instanceof JetRptNewTable)
				retList[2].add((JetObject)obj);
			else if(obj instanceof JetRptGroupPanel){
				if(!(obj instanceof JetRptGMarker))
					retList[3].add((JetObject)obj);
			}
			else if(obj instanceof JetRptChartPlatform){
				if(!((JetRptChartPlatform)obj).getChartDefinition().isKPIChart())
					retList[4].add((JetObject)obj);
			}
			else if(obj instanceof JetRptCTCrossTab)
				retList[5].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}

	/**
	 * Only slot 0 is filled, with the catalog name of each used data set; slot 1 stays empty.
	 * Reports that are not JetRptReport give two empty lists.
	 */
	protected List[] getCusSetParamActCanApplyTo(IReport curReport){
		List[] retList = new List[2];
		for(int i=0; i<2; i++)
			retList[i] = new Vector();
		if(curReport instanceof JetRptReport){
			List<DataSet> datasets = ((JetRptReport)curReport).getUsedDataSet();
			for (DataSet dataset : datasets) {
				retList[0].add(dataset.getCatalogName());
			}
		}
		return retList;
	}
	/**
	 * Same classification and slot layout as the filter targets.
	 */
	protected List[] getCusGotoPageActCanApplyTo(IReport curReport){
		List[] retList = new List[5];
		for(int i=0; i<5; i++)
			retList[i] = new Vector();
		retList[0] = curReport.getIRptBody().getUsedDataSet();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		it.next();
		Object obj = it.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject)
				retList[1].add((JetObject)obj);
			else if(obj instanceof JetRptNewTable)
				retList[2].add((JetObject)obj);
			else if(obj instanceof JetRptCTCrossTab)
				retList[3].add((JetObject)obj);
			else if(obj instanceof JetRptChartPlatform && ! ((JetRptChartPlatform)obj).getChartDefinition().isKPIChart())
				retList[4].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}
	/**
	 * The single candidate is the report itself.
	 */
	protected List<JetObject>[] getCusChgStyleActCanApplyTo(IReport curReport){
		List<JetObject>[] retList = new List[1];
		retList[0] = new Vector();
		retList[0].add((JetObject)curReport);
		return retList;
	}
	/**
	 * Slot 0 stays empty; slot 1 collects every JRObjectTemplate found in the body after the first
	 * iterated object.
	 */
	protected List[] getCusSetPropActCanApplyTo(IReport curReport){
		List[] retList = new List[2];
		for(int i=0; i<2; i++)
			retList[i] = new Vector();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		it.next();
		Object obj = it.next();
		while(obj != null){
			if(obj instanceof JRObjectTemplate)
				retList[1].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}
	/**
	 * Slot 0 lists tables and slot 1 lists crosstabs.
	 */
	protected List<JetObject>[] getCusRotateActApplyTo(IReport curReport) {
		List<JetObject>[] retList = new List[2];
		for(int i=0; i<2; i++)
			retList[i] = new Vector();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		it.next();
		Object obj = it.next();
		while(obj != null){
			if(obj instanceof JetRptNewTable)
				retList[0].add((JetObject)obj);
			else if(obj instanceof JetRptCTCrossTab)
				retList[1].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}
	/**
	 * One list holding every non-KPI chart in the body.
	 */
	protected List<JetObject>[] getChgChartTypeActApplyTo(IReport curReport) {
		List<JetObject>[] retList = new List[1];
		retList[0] = new Vector();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		it.next();
		Object obj = it.next();
		while(obj != null){
			if(obj instanceof JetRptChartPlatform && ! ((JetRptChartPlatform)obj).getChartDefinition().isKPIChart())
				retList[0].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}
	/**
	 * Three slots: tables, crosstabs and non-KPI charts.
	 */
	protected List<JetObject>[] getConvertToActApplyTo(IReport curReport) {
		List<JetObject>[] retList = new List[3];
		for(int i=0; i<3; i++)
			retList[i] = new Vector();
		TreeIterater it = new TreeIterater(curReport.getIRptBody(), false);
		it.next();
		Object obj = it.next();
		while(obj != null){
			if(obj instanceof JetRptNewTable)
				retList[0].add((JetObject)obj);
			else if(obj instanceof JetRptCTCrossTab)
				retList[1].add((JetObject)obj);
			else if(obj instanceof JetRptChartPlatform && ! ((JetRptChartPlatform)obj).getChartDefinition().isKPIChart())
				retList[2].add((JetObject)obj);
			obj = it.next();
		}
		return retList;
	}
	/**
	 * Throws IllegalArgumentException for a null universe. The result holds database field names,
	 * then formula names kept by the universe classification, then summary names for a group
	 * target. Returns an empty list when the target has no data set.
	 */
	public List<String> getCanUsedColumnsOnApplyTo(JetUUniverse unv, JetRptObject applyTo) {
		if(unv == null)
			throw new IllegalArgumentException("Universe = null");
		List<String> retList = new Vector();
        // The data container info is built before the data set check, so it is created even when
        // an empty list is returned.
        IDataContainer dc = ReportTools.getDataContainer(applyTo, true);
        DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(null, null, (JetObject) dc, true, true, false);
        DataSet dataset = ReportTools.getDataSet(applyTo);
        if(dataset == null){
        	return retList;
        }
        List<String> dbNames = dcInfo.getDbFields(true);
        List<String> fmlNames = dcInfo.getFmlNames(true);
        // classfyFmlNames groups the formula names by the universe and the data set's query; only
        // the group stored under key 104 is kept, and a missing group becomes null and adds
        // nothing.
        fmlNames = (List) ResourceTool.classfyFmlNames(unv, new QueryInfoImpl(null, dataset.getDataSourceName(), dataset.getQueryName(), dataset.getBlName(), 0), (Vector) fmlNames).get(new Integer(104));
        if(dbNames != null){
        	for(int i=0; i<dbNames.size(); i++)
        		retList.add(dbNames.get(i));
        }
        if(fmlNames != null){
        	for(int i=0; i<fmlNames.size(); i++)
        		retList.add(fmlNames.get(i));
        }
        // Summaries apply only to group panels that are neither the report panel nor a
        // JetRptGMarker.
        if (applyTo instanceof JetRptGroupPanel && !(applyTo instanceof JetRptReportPanel) && !(applyTo instanceof JetRptGMarker)) {
            Hashtable<String, JetUSummary> sumNames = getSummaryMap(unv, (JetRptDataSet) dataset);
            String[] avlSum = getAvailableSummaryNames((JetRptGroupPanel) applyTo, sumNames);
            for (int i = 0; i < avlSum.length; i++) {
            	retList.add(avlSum[i]);
            }
        }
        return retList;
	}
    /**
     * Returns an empty map when the data set or universe is null. Otherwise the available resource
     * entities of the data set's source and query are scanned and each summary is keyed by its
     * upper-case resource name, so names differing only in case collapse to one entry.
     */
    private Hashtable<String, JetUSummary> getSummaryMap(JetUUniverse universe, JetRptDataSet p_dataSet) {
        Hashtable<String, JetUSummary> ret = new Hashtable<String, JetUSummary>();

        if (p_dataSet == null) {
            return ret;
        }

        String dataSourceName = p_dataSet.getDataSourceName();
        String queryName = p_dataSet.getQueryName();
        if (universe == null) {
            return ret;
        }

        Vector vecAvailableColumns = universe.getAvailableResourceEntitys(dataSourceName, queryName);
        int iSize = vecAvailableColumns.size();
        for (int i = 0; i < iSize; i++) {
            Object re = vecAvailableColumns.elementAt(i);
            if (re instanceof JetUSummary) {
                ret.put(((JetUSummary) re).getResourceNameInUpperCase(), (JetUSummary) re);
            }
        }
        return ret;
    }
    /**
     * A summary qualifies when it has no group-by field, or a blank one, or one equal to the
     * group's groupBy value ignoring case. Result order follows Hashtable iteration and is not
     * sorted.
     */
    private String[] getAvailableSummaryNames(JetRptGroupPanel group, Hashtable<String, JetUSummary> names) {
        Vector<String> ret = new Vector<String>();
        Iterator<Map.Entry<String, JetUSummary>> it = names.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, JetUSummary> entry = it.next();
            String breakFld = entry.getValue().getGroupByFld();
            if (breakFld == null || breakFld.trim().length() == 0 || breakFld.equalsIgnoreCase(group.groupBy.get())) {
                ret.add(entry.getKey());
            }
        }
        return ret.toArray(new String[0]);
    }
	/**
	 * Lists crosstab header columns lying above the aggregate field on each axis. Returns an empty
	 * list when the field is null, its parent crosstab is null or the crosstab has no data set.
	 */
	public List<String> getCanUsedDynamicColumnsOnCrosstab(JetRptCTAggField ctAggFld) {
		JetRptCTCrossTab ct = (ctAggFld==null ? null : (JetRptCTCrossTab)ctAggFld.getParent());
		List<String> retList = new Vector();
		if(ct == null)
			return retList;
		JetRptDataSet	ds = ct.getDataSet();
		if(ds == null)
			return retList;
		// Data resource types 0 and 3 use the header's query column name; any other type uses its
		// business-layer column name.
		boolean isQuery = (ds.getDataResourceType()==0 || ds.getDataResourceType() == 3);
		int xIdx = ctAggFld.xdepth.intValue();
		int yIdx = ctAggFld.ydepth.intValue();
		List<JetObject>  children = ct.getChildren();
		for(JetObject child : children){
			if(child instanceof JetRptCTHdDBField){
				JetRptCTHdDBField tfld = (JetRptCTHdDBField)child;
				int depth = tfld.depth.intValue();
				// A header qualifies when its depth is less than the aggregate's depth on the same
				// axis. With xdepth 2, X headers at depths 0 and 1 are listed and a depth 2 header
				// is not. Duplicate names are added once.
				String n = (isQuery ? tfld.columnName.get() : tfld.blColumnName.get());
				if(tfld.isXheader.booleanValue()){
					if(depth<xIdx && !retList.contains(n))
						retList.add(n);
				}else{
					if(depth<yIdx && !retList.contains(n))
						retList.add(n);
				}
			}
		}
		return retList;
	}
	
	/**
	 * Builds the default filter action for a received built-in message: reference placeholders for
	 * column, operator and value, logic operator -1, scope given as a constant label and
	 * applyToType 1 so no apply-to object is needed.
	 */
	public RptAction getReceiveBuildInFitlerMessageDefaultAction(){
		AtomicParamArgExp filterOn = this.createRefrenceArgExp("Column Name");
		AtomicParamArgExp operator = this.createRefrenceArgExp("Operator");
		AtomicParamArgExp value = this.createRefrenceArgExp("Filter Value");
		CustomActionParam param = createCustomFilterActParam(filterOn, operator, value, -1);
		
		AtomicParamArgExp scope = this.createConstArgExp("Other in report...");
		// createCustomAction returns null when its arguments fail validation; here scope and
		// params are set and applyToType is 1, so the filter builder accepts them.
		CustomAtomicAction action = createCustomAction(1, "", scope, 1, null, null, new CustomActionParam[]{param});
		// The function name is set on the atomic before it is wrapped into a composite action.
		action.setFunctionName("*Filter");
		return createAction(new CustomAtomicAction[]{action});
	}
	
	/**
	 * Same pattern as the filter default, with sort column and sort order placeholders.
	 */
	public RptAction getReceiveBuildInSortMessageDefaultAction(){
		AtomicParamArgExp sortOn = this.createRefrenceArgExp("Sort On");
		AtomicParamArgExp sortOrder = this.createRefrenceArgExp("Sort Order");
		CustomActionParam param = createCustomSortActParam(sortOn, sortOrder);
		
		AtomicParamConstArgExp scope = this.createConstArgExp("Other in report...");
		CustomAtomicAction action = createCustomAction(2, "", scope, 1, null, null, new CustomActionParam[]{param});
		action.setFunctionName("*Sort");
		return createAction(new CustomAtomicAction[]{action});
	}
	
	/**
	 * Same pattern for set-parameter. A null or empty condition, or a first element of 0, selects
	 * the placeholder labels ending in an asterisk.
	 */
	public RptAction getReceiveBuildInParameterMessageDefaultAction(int[] condition){
		AtomicParamArgExp pName = null, pValue = null;
		if(condition == null || condition.length == 0 || condition[0] == 0){
			pName = this.createRefrenceArgExp("Parameter Name*");
			pValue = this.createRefrenceArgExp("Parameter Value*");
		}else{
			pName = this.createRefrenceArgExp("Parameter Name");
			pValue = this.createRefrenceArgExp("Parameter Value");
		}
		CustomActionParam param = createCustomSetParamActParam(pName, pValue);
		
		AtomicParamConstArgExp scope = this.createConstArgExp("Other in report...");
		CustomAtomicAction action = createCustomAction(3, "", scope, 1, null, null, new CustomActionParam[]{param});
		action.setFunctionName("*Parameter");
		return createAction(new CustomAtomicAction[]{action});
	}
	
	/**
	 * Throws IllegalArgumentException for a null action, a referenced action or one that is not a
	 * JetObject. It writes two raw ints, then a gzip stream holding a header, a name table of
	 * saved properties, a class and instance block and one record per saved property.
	 * readCusCustomizeControlAction must read the fields in exactly this order.
	 */
	public void writeCusCustomizeControlAction(CusCustomizeCtrlAction cusCustomizeAct, OutputStream outs) throws IOException {
		if(cusCustomizeAct==null || cusCustomizeAct.isReferencedAction() || !(cusCustomizeAct instanceof JetObject))
			throw new IllegalArgumentException("Please check agument, Possible reasons: null object, Lib-Refered Action, Not JReport object.");
		// A fresh instance of the same class supplies default values; if it cannot be created,
		// every property is saved.
		CusCustomizeCtrlAction defaultObj = null;
		try{
			defaultObj = (CusCustomizeCtrlAction)(cusCustomizeAct.getClass().newInstance());
		}catch(Throwable e){
			defaultObj = null;
		}
		// A property is skipped only when it has no change-by, the default has the same property,
		// and both are auto-valued or both hold equal unit strings. Every other case falls through
		// and is saved.
		List<JetProperty> needSavedProps = new Vector<JetProperty>();
		Iterator<JetProperty> pIt = ((JetObject)cusCustomizeAct).getProperties().values().iterator();
		while(pIt.hasNext()){
			JetProperty aProp = pIt.next();
			if(defaultObj != null){
				if(aProp.isSetAnyChangeBy())
					;
				else{
					JetProperty defProp = ((JetObject)defaultObj).nameToProperty(aProp.getName());
					if(defProp == null)
						;
					else if(aProp.isCurrentAutoValue()){
						if(defProp.isCurrentAutoValue())
							continue;
					}else if(defProp.isCurrentAutoValue())
						;
					else{
						String aUnitStr = aProp.toUnitString();
						String dUnitStr = defProp.toUnitString();
						if(aUnitStr == null ? dUnitStr == null : aUnitStr.equals(dUnitStr))
							continue;
					}
				}
			}
			needSavedProps.add(aProp);
		}
		//Save Defined Property Names Begin
		DataOutputStream actualOut = new DataOutputStream(outs);
		// These two ints go to the raw stream before compression; the reader checks them before
		// opening its gzip stream.
		actualOut.writeInt(-566227701);
		actualOut.writeInt(1);
		// Everything from here is written through the gzip stream wrapping the same output.
		GZIPOutputStream zipOut = new GZIPOutputStream(outs);
		actualOut = new DataOutputStream(zipOut);
		int RERPORT_INFO = 1;
		actualOut.writeInt(RERPORT_INFO);
		actualOut.writeInt(0);
		// The time zone id and timestamp are written only to fill the header; the reader reads and
		// discards them.
		Calendar c = Calendar.getInstance();
		actualOut.writeUTF(c.getTimeZone().getID());
		actualOut.writeLong(c.getTime().getTime());
		actualOut.writeInt(0);
		actualOut.writeInt(0);
		actualOut.writeInt(1);
		// The property names are written in the same order their values follow, so each value
		// record refers to a name by its position in this list.
		int size = needSavedProps.size();
		actualOut.writeInt(size);
		for(int s=0; s<size; s++){//写需保存的属性名
			actualOut.writeUTF(needSavedProps.get(s).getName());
		}
		//Save Defined Property Names End
		actualOut.flush();
		//Format: [1][begin flag][classname][inst_name][end flag]
		//    开始写所需保存的属性值, 写前先写个属性标志位
		actualOut.writeInt(1);
		// Marker bytes are written as ints 0 to 255, and the reader compares them as signed bytes,
		// so 225 here reads back as -31.
		actualOut.writeByte(224);
		String strVal = ((Object)cusCustomizeAct).getClass().getName();
		byte[] bytes = strVal.getBytes("Unicode");
		actualOut.writeInt(bytes.length);
		actualOut.write(bytes);
		// With no directly set instance name, the instance prefix is written in its place.
		strVal = ((JetObject)cusCustomizeAct).getInstNameDirectly();
		if(strVal == null)
			strVal = ((JetObject)cusCustomizeAct).getInstancePrefix();
		bytes = strVal.getBytes("Unicode");
		actualOut.writeInt(bytes.length);
		actualOut.write(bytes);
		actualOut.writeByte(225);
		//Structure: [count][property name index][flag][property type][value]
		actualOut.writeInt(size);
		actualOut.flush();
		// Each record carries its name index, then a kind flag: 210 with the full change-by text,
		// 208 for an auto value, or 209 followed by a value type byte and the value.
		for(int s=0; s<size; s++){
			JetProperty prop = needSavedProps.get(s);
			actualOut.writeInt(s);
			if(prop.isSetAnyChangeBy()){
				actualOut.writeByte(210);
				strVal = prop.saveFullChangeBy();
				bytes = strVal.getBytes("Unicode");
				actualOut.writeInt(bytes.length);
				actualOut.write(bytes);
			}else if(prop.isCurrentAutoValue()){
				actualOut.writeByte(208);
			}else{
				actualOut.writeByte(209);
				// Large strings are split into chunks of 1240 characters because writeUTF limits
				// its encoded length. A 3000-character value gives m = 2 full chunks plus a
				// 520-character tail, and the tail is written even when it is empty.
				if(prop instanceof JetBigString){
					actualOut.writeByte(207);
					strVal = prop.toUnitString();
					actualOut.writeBoolean(strVal==null);
					if(strVal != null){
						int sz = strVal.length();
						int m = sz / 1240;
						actualOut.writeInt(m);
						int bIdx = 0;
						for(int i=0; i<m; i++){
							actualOut.writeUTF(strVal.substring(bIdx, bIdx+1240));
							bIdx += 1240;
							actualOut.flush();
						}
						actualOut.writeUTF(strVal.substring(bIdx));
					}
				}else{
					actualOut.writeByte(192);
					strVal = prop.toUnitString();
					actualOut.writeBoolean(strVal==null);
					if(strVal != null){
						bytes = strVal.getBytes("Unicode");
						actualOut.writeInt(bytes.length);
						actualOut.write(bytes);
					}
				}
			}
			// The stream is flushed every tenth record, starting with the first.
			if(s%10 ==0)
				actualOut.flush();
		}
		//保存结束标记
		actualOut.writeByte(226);
		actualOut.writeByte(239);
		actualOut.flush();
		// finish completes the gzip trailer without closing the caller's stream.
		zipOut.finish();
	}

	/**
	 * Reads what writeCusCustomizeControlAction writes. Wrong leading values raise
	 * IllegalAccessException; unsupported layouts or unknown flags raise
	 * UnsupportedOperationException. The action class is loaded by name and built with its
	 * no-argument constructor.
	 */
	public CusCustomizeCtrlAction readCusCustomizeControlAction(
			InputStream ins) throws IOException, InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		DataInputStream dis = new DataInputStream(ins);
		int intVal = dis.readInt();
		if(intVal != -566227701)
			throw new IllegalAccessException("What your inputted is not fit this API.");
		intVal = dis.readInt();
		if(intVal != 1)
			throw new IllegalAccessException("What your inputted is created by higher(or internal) Version. ");
		// The gzip stream starts after the two raw ints, as in the writer.
		GZIPInputStream zipIn = new GZIPInputStream(ins);
		dis = new DataInputStream(zipIn);
		intVal = dis.readInt();
		// This second header int must be 0; the check comes only after the rest of the header has
		// been consumed.
		int arithmetic = dis.readInt();
		dis.readUTF();
		dis.readLong();
		dis.readInt();
		// An optional block with a byte count; it is skipped, and the writer always sends a count
		// of 0.
		intVal = dis.readInt();
		if(intVal > 0){
			byte[] bytes = new byte[intVal];
			dis.readFully(bytes);
		}
		if(arithmetic !=0)
			throw new UnsupportedOperationException("What your inputted is created by higher Version.");
		//Read PName-Index Map;
		intVal = dis.readInt();
		if(intVal > 1)
			throw new UnsupportedOperationException("What your inputted is created by higher Version");
		intVal = dis.readInt();
		Map<Integer, String> pNamePool = new Hashtable<Integer, String>(intVal);
		for(int i=0; i<intVal; i++){
			pNamePool.put(i, dis.readUTF());
		}
		//Read Property Values;
		intVal = dis.readInt();
		if(intVal !=1)
			throw new UnsupportedOperationException("What your inputted is created by higher Version");
		// The marker before the class name is read but not checked.
		byte flag = dis.readByte();
		intVal = dis.readInt();
		byte[] bytes = new byte[intVal];
		dis.readFully(bytes);
		String strVal = new String(bytes, "Unicode");
		// The class name from the stream is loaded and instantiated with its no-argument
		// constructor.
		CusCustomizeCtrlAction retInst = (CusCustomizeCtrlAction)Class.forName(strVal).newInstance();
		intVal = dis.readInt();
		bytes = new byte[intVal];
		dis.readFully(bytes);
		strVal = new String(bytes, "Unicode");
		((JetObject)retInst).setInstNameDirectly(strVal);
		// A value block begins with the marker written as 225 and read as -31; any other byte ends
		// the loop and the method throws.
		flag = dis.readByte();
	    while(flag == -31){
			intVal = dis.readInt();
	    	for(int i=0; i<intVal; i++){
	    		int pNameIdx = dis.readInt();
	    		// A name unknown to the new instance gives a null property; its value is still
	    		// read so the stream stays aligned, then dropped.
	    		JetProperty prop = ((JetObject)retInst).nameToProperty(pNamePool.get(pNameIdx));
	    		flag = dis.readByte();
	    		// Kind flags match the writer: -46 is 210 with change-by text, -48 is 208 for an
	    		// auto value, anything else is taken as 209 and followed by a value type.
	    		if(flag == -46){
	    			int len = dis.readInt();
	    			bytes = new byte[len];
	    			dis.readFully(bytes);
	    			strVal = new String(bytes, "Unicode");
	    			if(prop != null)
	    				prop.loadFullChangeBy(strVal);
	    		}else if(flag == -48){
	    			// The auto state is restored only when the property allows auto values;
	    			// otherwise it keeps its constructed value.
	    			if(prop != null){
	    				if(prop.isEnableAutoValue())
	    					prop.setAsAutoValue(true);
	    			}
	    		}else{
		    		// Value type -64 (192) holds one Unicode byte block; -49 (207) holds chunked
		    		// UTF strings, the chunk count plus one tail string.
		    		flag = dis.readByte();
		    		if(flag == -64){
			    		boolean isNull = dis.readBoolean();
			    		if(isNull){
			    			if(prop != null)
			    				prop.setUnitValue(null);
			    		}else{
			    			int len = dis.readInt();
			    			bytes = new byte[len];
			    			dis.readFully(bytes);
			    			strVal = new String(bytes, "Unicode");
			    			if(prop != null)
			    				prop.setUnitValue(strVal);
			    		}
		    		}else if(flag == -49){
		    			boolean isNull = dis.readBoolean();
		    			if(isNull){
			    			if(prop != null)
			    				prop.setUnitValue(null);
		    			}else{
		    				// Reads m full chunks and then the tail, rebuilding the string in its
		    				// original order.
		    				int m = dis.readInt();
		    				StringBuilder sb = new StringBuilder();
		    				for(int j=0; j<m; j++){
		    					sb.append(dis.readUTF());
		    				}
		    				sb.append(dis.readUTF());
		    				strVal = sb.toString();
			    			if(prop != null)
			    				prop.setUnitValue(strVal);
		    			}
		    		}else 
		    			throw new UnsupportedOperationException("What your inputted is created by higher Version");
	    		}
	    	}
	    	// The first of the two closing bytes is skipped; the second must be the end marker,
	    	// read as -17 from 239.
	    	flag = dis.readByte();
	    	flag = dis.readByte();
	    	// On success the reference-name property is set to an empty string before the instance
	    	// is returned.
	    	if(flag == -17){
	    		((JetObject)retInst).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.refName)).set("");
	    		return retInst;
	    	}
	    }
	    // Reached when a value block does not start with the expected marker.
	    throw new UnsupportedOperationException("What your inputted is created by higher Version");
	}
	/**
	 * Records which names each query's resources need for an action's set-parameter, filter and
	 * sort steps. Entries are created on demand, so resultMap is filled in place and must allow
	 * puts.
	 */
	public void collectActionDirectUsedSelfResource(RptAction act, QueryInfo selfQInfo, Map<QueryInfo, ObjectResourceInfo>resultMap){
		if(act == null)
			return;
		// An entry for selfQInfo is made even when the action adds no names to it.
		ObjectResourceInfo selfRInfo = resultMap.get(selfQInfo);
		if(selfRInfo == null){
			selfRInfo = new ObjectResourceInfo();
			resultMap.put(selfQInfo, selfRInfo);
		}
		// The action is flattened, and null atomics, atomics without parameters and atomic type 1
		// are skipped. Every remaining parameter is cast to CustomActionParam.
		RptAtomicAction[] atomics = act.expandAndGetAllAtomicAction();
		for (RptAtomicAction atomic : atomics) {
			if(atomic == null)
				continue;
			List params = atomic.getAtomicParams();
			int pSize = (params==null ? 0 : params.size());
			if(pSize==0 || atomic.getAtomicType()==1)
				continue;
			for(int i=0; i<pSize; i++){
				CustomActionParam p = (CustomActionParam)params.get(i);
				int actType = ((CustomAtomicAction)atomic).getCustomizeActionType();
				// Set-parameter actions add names only when applyToType is 1, and only for name
				// expressions of type 65541, whose value is taken as a String.
				if(actType == 3){
					if(((CustomAtomicAction)atomic).getApplyToType() != 1)
						continue;
					AtomicParamArgExp exp = p.getName();
					if(exp.getArgumentExpType() == 65541){
						String name = (String)((AtomicParamValueArgExp)exp).getValue();
						selfRInfo.addMappingName(name);
					}
				}else if(actType==1 || actType==2){
					// Filter and sort actions resolve their target through an apply-to expression
					// of type 65539, whose value is a report object. It is traced to its bound
					// data container, that container's data set and its query info; if any step is
					// null the parameter is skipped.
					AtomicParamArgExp exp = ((CustomAtomicAction)atomic).getApplyTo();
					if(exp.getArgumentExpType() != 65539)
						continue;
					JetRptObject jObj = (JetRptObject)((AtomicParamValueArgExp)exp).getValue();
					if(jObj == null)
						continue;
					// The lookup from target to query is repeated for every parameter of the
					// atomic.
					IDataContainer idc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(jObj);
					DataSet dataset = (idc==null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idc));
					QueryInfo qInfo = (dataset==null ? null : dataset.getQueryInfo());
					if(qInfo == null)
						continue;
					exp = p.getName();
					if(exp.getArgumentExpType() == 65541){
						String name = (String)((AtomicParamValueArgExp)exp).getValue();
						ObjectResourceInfo info = resultMap.get(qInfo);
						if(info == null){
							info = new ObjectResourceInfo();
							resultMap.put(qInfo, info);
						}
						// Data resource type 2 records the name as a business-layer column; any
						// other type records it as a mapping name.
						if(qInfo.getDataResoureType() == 2)
							info.addBLColumnName(name);
						else
							info.addMappingName(name);
					}
				}
			}
		}
	}
}
