/*
 * Manages the modes attached to report components. A mode holds one or more renderers, one of them
 * current, and each renderer holds event-to-action items whose actions are registered in the
 * report's action container. Public operations first find the component's mode reference through
 * findModeProperty. When a mode is referenced by other than exactly one object, they edit a deep
 * duplicate, point the reference at it and call attachMode, which shares an equal mode already in
 * the report's container or adds the new one and registers its renderers' actions. Renderer
 * switches also move the renderer's properties and a "renderType" number onto the component, while
 * regroupModeContainer merges equal modes and getModeDirectUsedResources collects per-query
 * resource usage.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.report.chart.AbstractJetRptChartBehaviourFunc;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartShowValueEToAEntry;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.RptRenderFactory;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportset.DataSet;

/**
 * Holds no state of its own beyond the two helper logics fetched from ObjectLogicFactory when the
 * instance is created, so each call works only on the objects passed to it.
 */
final  class ModeRendererLogicImpl implements ModeRendererLogic{

	/**
	 * Performs the add, remove and property-value writes on modes, renderers and event items.
	 */
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	/**
	 * Registers actions in a report's action container, removes them from it, and collects the
	 * resources an action uses.
	 */
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();

	/**
	 * Builds an editable mode holding one renderer of the given type with the factory's default
	 * properties; the mode is not placed in any report's container.
	 */
	public RptMode createMode(int renderType) {
		return buildMode(renderType,null);
	}

	/**
	 * Returns a standalone renderer with the factory's default properties.
	 */
	public RptRenderer createRender(int renderType){
		return buildRenderer(renderType,null);
	}

	/**
	 * The renderer becomes the mode's child, but the mode itself still has to go through
	 * attachMode to join a report.
	 */
	private RptMode buildMode(int renderType,Map<String,PropValueInfo> renderProps){
		JetRptMode mode = new JetRptMode();
		mode.setEditable();
		JetObject render = (JetObject)buildRenderer(renderType,renderProps);
		basicComponentLogic.add(mode, render);
		return mode;
	}

	/**
	 * A null map leaves the factory defaults in place; otherwise each entry's value is written
	 * onto the renderer property of the same name.
	 */
	private RptRenderer buildRenderer(int renderType,Map<String,PropValueInfo> renderProps){
		RptRenderer r = RptRenderFactory.createRptRenderer(renderType);
		if (renderProps != null){
			Iterator<Entry<String,PropValueInfo>> rpIt = renderProps.entrySet().iterator();
			while (rpIt.hasNext()){
				Entry<String,PropValueInfo> e = rpIt.next();
				JetProperty p = r.getRenderPropertyByName(e.getKey());
				basicComponentLogic.setJetPropertyValue(p, e.getValue()); 
			}
		}
		return r;
	}	

	/**
	 * Returns false for a null owner, for an owner type that findModeProperty does not handle, or
	 * when attachMode refuses.
	 */
	public boolean addModeToContainer(JetObject modeOwner) {
		if (modeOwner == null) return false;
		JetQualifyReference modeProp = findModeProperty(modeOwner);
		return attachMode(modeOwner.getReport(), modeProp);
	}
	
	/**
	 * Maps each supported owner type to the reference that holds its mode, testing the types in
	 * order so the first matching branch wins. Any other type gives null, which callers treat as
	 * having no mode support.
	 */
	private JetQualifyReference findModeProperty(JetObject modeOwner){
		if (modeOwner instanceof JRObjectTemplate){
			return ((JRObjectTemplate)modeOwner).refMode;
		}else if (modeOwner instanceof JetRptGMarker){
			return ((JetRptGMarker)modeOwner).getModeProperty();
		}else if (modeOwner instanceof JetRptGeoMarker){
			return ((JetRptGeoMarker)modeOwner).getModeProperty();
		}else if (modeOwner instanceof JetRptGeoArea){
			return ((JetRptGeoArea)modeOwner).getModeProperty();
		}else if (modeOwner instanceof AbstractJetRptChartBehaviourFunc){
			return ((AbstractJetRptChartBehaviourFunc)modeOwner).getModeProperty();
		}else if (modeOwner instanceof JetRptChartShowValueEToAEntry){
			return ((JetRptChartShowValueEToAEntry)modeOwner).getShowValueModeProperty();
		}
		return null;		
	}

	/**
	 * Places the referenced mode in the report's mode container and shares an equal mode already
	 * there instead of keeping two. Example: the container holds A and the candidate equalAs A, so
	 * the reference is repointed to A and the candidate is removed. Otherwise the candidate is
	 * added. Returns false when there is no report, no reference target or no mode container.
	 */
	private boolean attachMode(IReport rptOwner,JetQualifyReference modeProp){
		if (rptOwner == null || modeProp == null || modeProp.getObject() == null) return false;
		JetRptModeContainer modes = rptOwner.getModeContainer();
		JetRptActionContainer actions = rptOwner.getActionContainer();
		if (modes == null) return false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		JetRptMode modeX = mode;
		//add to mode container
		if (mode.getParent() != null){
			if (rptOwner == mode.getReport()) return false; // repeat attach
			modeX = (JetRptMode)mode.cloneThis();
			modeProp.setObject(modeX);
		}
		// Picks the first existing mode that equalAs the candidate; the match is by equalAs, not
		// identity.
		Vector children = modes.getChildren();
		int size = children.size();
		JetRptMode destMode = null;
		for (int i = 0; i <size ; i++){
			JetRptMode oldMode = (JetRptMode)children.get(i);
			if (oldMode.equalAs(modeX)){
				destMode = oldMode;
				break;
			}
		}
		if (destMode == null){
			basicComponentLogic.add(modes, modeX);
		}else{
			modeProp.setObject(destMode);
			basicComponentLogic.remove(modeX);
		}
		//add action
		Vector  renderers = modeX.getChildren();
		size = renderers.size();
		for (int i = 0; i <size ; i++){
			RptRenderer render = (RptRenderer) renderers.get(i);
			addRendererActions(render,actions);
		}

		return true;
	}
	/**
	 * Each item is repointed to the action the container returns; a renderer with no support-event
	 * vector contributes nothing.
	 */
	private void addRendererActions(RptRenderer render,JetRptActionContainer actions){
		Vector children = render.getSupportEvents();
		int size = (children == null)?0:children.size();
		for (int i = 0; i < size; i++) {
			RptEventToActionItem item = (RptEventToActionItem)children.get(i);
			RptAction actSet = item.getRefAction();
			RptAction actAdd = eventActionLogic.addActionToActionContainer(actions,actSet);
			item.setRefAction(actAdd);
		}
	}
	
	/**
	 * Detaches each renderer's actions from the action container and then removes the mode. A mode
	 * not referenced by exactly one object is first deep-duplicated and the reference moved to the
	 * copy, so the stripping happens on the copy rather than on the mode other objects share.
	 */
	public boolean removeMode(JetObject component) {
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null || modeProp.getObject() == null) return false;
		JetRptMode mode = (JetRptMode) modeProp.getObject();
		if (mode.getRefObjects().size() != 1) { 
			mode = (JetRptMode)mode.deepDup();
			modeProp.setObject(mode);
		}
		Vector children = mode.getChildren();
		for (int i = 0; i < children.size(); i++) {
			removeRendererActions(mode, (RptRenderer)children.get(i));
		}
		basicComponentLogic.remove(mode);
		return true;
	}

	/**
	 * Renames in place without duplicating, so a shared mode is renamed for every object referring
	 * to it. Returns the mode, or null when there is no reference or no mode.
	 */
	public RptMode renameModeDispName(JetObject component, String newDispName) {
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return null;
		JetRptMode m = (JetRptMode)modeProp.getObject();
		if (m != null){
			m.setDisplayName(newDispName);
		}
		return m;
	}
	
	/**
	 * Switches the component's current renderer to renderType, creating that renderer in the mode
	 * if it is missing and applying renderProps. It refuses non-Renderable components, types
	 * absent from getCanUsedRenderTypes, and a switch to the type that is already current. Without
	 * a mode a new one is built, and a shared mode is edited on a deep duplicate. A new or
	 * duplicated mode goes through attachMode before the component's properties are swapped from
	 * the old renderer to the new one.
	 */
	public boolean changeRenderer(JetObject component,int renderType,Map<String,PropValueInfo> renderProps){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null ) return false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (component instanceof Renderable ){
			int [] canUsedTypes = ((Renderable) component).getCanUsedRenderTypes();
			boolean bCanUsedType = false;
			// Example: with can-use types {1, 4}, renderType 4 passes and renderType 2 returns
			// false.
			for (int t: canUsedTypes) {
				if (t == renderType) {
					bCanUsedType	= true;
					break;
				}
			}
			if (!bCanUsedType) return false;
			JetRptMode editMode ;
			RptRenderer lastRender = null;
			if (mode == null){
				editMode = (JetRptMode)buildMode(renderType,renderProps);
				lastRender = null;
			}else {
				lastRender = mode.getCurrentRender();
				if (lastRender.getRenderType() == renderType) return false;
				if (mode.getRefObjects().size() == 1){
					editMode = mode;
				}else {
					editMode = (JetRptMode) mode.deepDup();
				}
			}
			// For a freshly built mode the renderer already exists, so applyRenderer takes its
			// existing-renderer branch, writes renderProps again and selects that renderer's
			// position.
			applyRenderer(editMode,renderType,renderProps);
			if (editMode != mode){
				modeProp.setObject(editMode);
				attachMode(component.getReport(),modeProp);
			}else{
				commitModeProperty(component.getReport(),modeProp);
			}
			// Re-read because attachMode may have repointed the reference to an equal mode already
			// in the container.
			mode = (JetRptMode)modeProp.getObject(); 
			RptRenderer newRender = mode.getCurrentRender();
			swapRenderer(component, lastRender, newRender);
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Makes the renderer of renderType current, appending a new one when the mode lacks that type.
	 * A new renderer's position is the render count before the add, e.g. a mode with 2 renderers
	 * places it at index 2. An existing renderer keeps its position and only receives renderProps.
	 */
	private void applyRenderer(RptMode mode, int renderType,Map<String,PropValueInfo> renderProps){
		RptRenderer renderObj = mode.getRenderByType(renderType);
		int newCurrentRenderPos = -1;
		if (renderObj == null){
			newCurrentRenderPos = mode.getRenderCount();
			renderObj = buildRenderer(renderType,renderProps);
			basicComponentLogic.add((JetContainable) mode,(JetObject) renderObj);
		}else{
			newCurrentRenderPos = mode.getRenderPositionByType(renderType);
			if (renderProps != null){
				Iterator<Entry<String,PropValueInfo>> rpIt = renderProps.entrySet().iterator();
				while (rpIt.hasNext()){
					Entry<String,PropValueInfo> e = rpIt.next();
					JetProperty p = renderObj.getRenderPropertyByName(e.getKey());
					basicComponentLogic.setJetPropertyValue(p, e.getValue());
				}
			}
		}
		mode.setCurrentRendererAt(newCurrentRenderPos);
	}

	/**
	 * Attempts the switch, ignoring whether it succeeded, and returns whatever renderer is current
	 * afterwards, or null when there is no reference or no mode.
	 */
	public RptRenderer changeRenderer(JetObject component, int renderType){
		changeRenderer(component, renderType, null);
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null ) return null;
		JetRptMode mode = (JetRptMode) modeProp.getObject();
		if (mode == null) return null;
		return mode.getCurrentRender();	
	}

	/**
	 * Deletes the renderer of renderType from the component's mode. A Renderable with no reference
	 * or no mode returns true because there is nothing to delete; non-Renderable components return
	 * false. A shared mode is edited on a deep duplicate, which is attached only when the deletion
	 * succeeds.
	 */
	public boolean removeRenderer(JetObject component, int renderType) {
		if (component instanceof Renderable){
			JetQualifyReference modeProp = findModeProperty(component);
			if (modeProp == null) return true;
			JetRptMode mode = (JetRptMode)modeProp.getObject();
			if (mode == null) return true;
			RptRenderer currentRender = mode.getCurrentRender();
			boolean bSuccess = false;
			JetRptMode editMode = null;
			if (mode.getRefObjects().size() == 1){
				editMode = mode;
			}else{
				editMode = (JetRptMode)mode.deepDup();
			}
			IReport irpt = component.getReport();
			bSuccess = deleteRenderer(irpt,editMode,renderType);
			if (bSuccess){
				if (editMode != mode) {
					modeProp.setObject(editMode);
					attachMode(irpt,modeProp);
				}else{
					commitModeProperty(irpt,modeProp);
				}
				mode = (JetRptMode)modeProp.getObject(); 
				
				RptRenderer newRender = mode.getCurrentRender();
				// currentRender was read before the deletion, so the component's properties are
				// swapped only when the removed renderer was the current one.
				if (currentRender.getRenderType() == renderType){
					swapRenderer(component, currentRender, newRender);
				}
			}
			return bSuccess;
		}else{
			return false;
		}
	}
	/**
	 * Refuses to delete the last remaining renderer or a type the mode lacks. Each event item
	 * keeps a clone of its action while the original leaves the action container; with no report,
	 * null is passed as the container.
	 */
	private boolean  deleteRenderer(IReport ireport, RptMode mode,int renderType){
		int renderCount = mode.getRenderCount();
		if (renderCount  == 1) return false;
		RptRenderer render = mode.getRenderByType(renderType);
		if (render == null) return false;
		JetRptActionContainer actions = (ireport==null)?null:ireport.getActionContainer();
		Vector eaItems = render.getSupportEvents();
		int size = eaItems.size();
		for (int i =0; i<size;i++){
			RptEventToActionItem item = (RptEventToActionItem)eaItems.get(i);
			RptAction actDel = item.getRefAction();
			if (actDel != null){
				item.setRefAction(actDel.cloneThis()); // keep a copy of the action on the item
				eventActionLogic.removeActionFromActionContainer(actions, actDel);
			}
		}
		// Keeps the current index on the same renderer after the removal. Example: current 2 and
		// delete 0 gives 1; delete 3 leaves 2; deleting the current renderer falls back to index
		// 0.
		int delPos = mode.getRenderPositionByType(renderType);
		int curPos = mode.getCurrentRenderIndex();
		int newCurPos = curPos;
		if (delPos < curPos){
			newCurPos = curPos - 1;
		}else if (delPos > curPos){
			newCurPos = curPos;
		}else{
			newCurPos = 0;
		}
		basicComponentLogic.remove((JetObject)render);
		mode.setCurrentRendererAt(newCurPos);	
		return true;
	}

	/**
	 * Detaches each non-null action referenced by the renderer's event items from the report's
	 * action container and leaves a clone on the item; the container is null when the mode belongs
	 * to no report. Always returns true.
	 */
	private boolean removeRendererActions(RptMode mode, RptRenderer render){
		
		IReport rpt = ((JetRptObject)mode).getReport();
		JetRptActionContainer actions = null;
		if (rpt != null){
			actions = rpt.getActionContainer();
		}
		Vector eaItems = render.getSupportEvents();
		int size = eaItems.size();
		for (int i =0; i<size;i++){
			RptEventToActionItem item = (RptEventToActionItem)eaItems.get(i);
			RptAction action = item.getRefAction();
			if (action != null){
				item.setRefAction(action.cloneThis());  // keep a copy of the action on the item
				eventActionLogic.removeActionFromActionContainer(actions,action);
			}
		}
		return true;
	}	
	
	//RenderProperties	
	public Hashtable getRenderProperties(JetObject component){
		if (component instanceof JRObjectTemplate){
			JetRptMode mode = ((JRObjectTemplate)component).getJetRptMode();
			if (mode == null) return new Hashtable();
			RptRenderer render = mode.getCurrentRender();
			return render.getRenderProperties();
		}else{
			return new Hashtable();
		}
	}

	/**
	 * Adds the current renderer's properties to the component, skipping those with edit flag 3,
	 * and optionally a "renderType" number first. A current renderer of type 16 adds nothing.
	 */
	public void mergeRenderPropertiesToComponent(JetObject component, boolean insertRenderTypeProp){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null ) return;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (mode == null) return;
		
		
		RptRenderer r = mode.getCurrentRender();
		if (r != null && r.getRenderType() != 16){
			if (insertRenderTypeProp){
				JetNumber renderType= new JetNumber(null,"renderType",r.getRenderType());
				component.addProperty(renderType);
			}
			Hashtable props = r.getRenderProperties();
			Enumeration e = props.keys();
			while (e.hasMoreElements()){
				JetProperty p = (JetProperty)props.get(e.nextElement());
				if (p.getEditFlag() != 3) {
					component.addProperty(asProperty(p));
				}
			}
		}
	}

	public void removeRenderPropertiesFromComponent(JetObject component, boolean removeRenderTypeProp){
		
	}

	private JetProperty asProperty(JetProperty p){
		return p;
	}

	/**
	 * The same renderer on both sides does nothing. The old renderer's "renderType" entry and its
	 * properties are removed by name, then a "renderType" number for the new renderer and its
	 * properties are added. Properties with edit flag 3 are neither removed nor added, and a null
	 * side is simply skipped.
	 */
	private void swapRenderer(JetObject obj, RptRenderer oldRender,RptRenderer newRender){
		if (oldRender == newRender) return;
		if (oldRender != null){
			obj.remove("renderType");
			Hashtable renderProps = oldRender.getRenderProperties();
			Enumeration e = renderProps.keys();
			while (e.hasMoreElements()){
				JetProperty p = (JetProperty)renderProps.get(e.nextElement());
				if (p.getEditFlag() != 3) {
					obj.remove(p.getName());
				}
			}
		}
		if (newRender != null){
			JetNumber renderType= new JetNumber(null,"renderType",newRender.getRenderType());
			obj.addProperty(renderType);
			
			Hashtable props = newRender.getRenderProperties();
			Enumeration e = props.keys();
			while (e.hasMoreElements()){
				JetProperty p = (JetProperty) props.get(e.nextElement());
				if (p.getEditFlag() != 3) {
					obj.addProperty(asProperty(p));
				}
			}
		}		
	}
	
	/**
	 * Re-adds only the named properties the renderer has and whose edit flag is not 3, so the
	 * component picks up the values just written.
	 */
	private void addUpdatedProperties(JetObject obj, RptRenderer render, List<String> updatedPropNames){
		for (String name : updatedPropNames) {
			JetProperty p = render.getRenderPropertyByName(name);
			if (p != null && p.getEditFlag() != 3){
				obj.addProperty(asProperty(p));
			}
		}
	}
	
	//RenderProperty
	public boolean setRenderProperty(JetObject component,String propName, Object value,boolean isChangeBy){
		PropValueInfo valueInfo = null;
		if (isChangeBy){
			valueInfo = JPropValueInfoImpl.createChangeByValueInfo(0, (short)0, value);
		}else{
			valueInfo = JPropValueInfoImpl.createNormalValueInfo(value);
		}
		return setRenderProperty(component,propName,valueInfo);
	}	

	public boolean setRenderProperty(JetObject component,String propName, Object value,boolean isChangeBy,int chgByType){
		PropValueInfo valueInfo = null;
		if (isChangeBy){
			valueInfo = JPropValueInfoImpl.createChangeByValueInfo(chgByType, (short)0, value);
		}else{
			valueInfo = JPropValueInfoImpl.createNormalValueInfo(value);
		}
		return setRenderProperty(component,propName,valueInfo);
	}
	
	/**
	 * Wraps the single value in a one-entry map; true means the current renderer had a property of
	 * that name.
	 */
	public boolean setRenderProperty(JetObject component,String propName, PropValueInfo value){
		Map<String,PropValueInfo> properties = new Hashtable<String,PropValueInfo>(1);
		properties.put(propName, value);
		List<String> x = setRenderProperties(component,properties);
		return !x.isEmpty();
	}
	

	/**
	 * Writes values onto the current renderer's properties of the same names and returns the names
	 * actually written, never null. Unknown names are skipped. A shared mode is edited on a deep
	 * duplicate that is attached only when something was written, so a map of only unknown names
	 * leaves the component on its original mode.
	 */
	public List<String> setRenderProperties(JetObject component, Map<String,PropValueInfo> properties){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return new Vector<String>();
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (mode == null) return new Vector<String>();
		JetRptMode editMode ;
		if (mode.getRefObjects().size() == 1){
			editMode = mode;
		}else{
			editMode = (JetRptMode)mode.deepDup();
		}
		RptRenderer render = editMode.getCurrentRender();
		if (render == null) return new Vector<String>();
		Iterator<Entry<String,PropValueInfo>> rpIt = properties.entrySet().iterator();
		List<String> editedList = new Vector<String>();
		while (rpIt.hasNext()){
			Entry<String,PropValueInfo> e = rpIt.next();
			String  name = e.getKey();
			JetProperty p = render.getRenderPropertyByName(name);
			if (p != null){
				// set renderProps 
				editedList.add(name);						
				basicComponentLogic.setJetPropertyValue(p, e.getValue());
			}
		}
		if (editedList.size() > 0){
			if (editMode == mode){
				commitModeProperty(component.getReport(),modeProp);
			}else{
				modeProp.setObject(editMode);
				attachMode(component.getReport(),modeProp);
			}
			mode = (JetRptMode)modeProp.getObject();
			// Copies the written properties onto the component.
			addUpdatedProperties(component,render,editedList);
		}
		return editedList;
	}		
	
	//EventAction
	public boolean addEventActionToCurrentRenderer(JetObject component,int eventType, int conditions[], RptAction action){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		
		boolean isNewMode = false;
		if (component instanceof JRObjectTemplate){
			if (mode == null && component instanceof JetRptChartLegend){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}else{
			if (mode == null){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}
		boolean bRet = false;
		// A shared mode is duplicated here so other referrers keep their items; the duplicate is
		// attached at the end.
		if (mode != null && mode.getCurrentRender().isSupportEventType(eventType)){
			RptRenderer render = null;
			if (mode.getRefObjects().size() == 1){
				render = mode.getCurrentRender();
			}else{
				JetRptMode modeX = (JetRptMode)mode.deepDup();
				modeProp.setObject(modeX);
				isNewMode = true;
				render = modeX.getCurrentRender();
			}
			RptEventToActionItem itemSrc = render.getEventToActionItemFromTable(eventType,conditions,action);
			RptEventToActionItem itemIns = createEventToActionItem(eventType, conditions, action);
			if (itemSrc == null){
				bRet =  addEventActionToRenderer(render,itemIns);
			}else{
				bRet = resetEventActionOfRender(render,itemSrc, itemIns);
			}
		}
		if (isNewMode){
			attachMode(component.getReport(),modeProp);
		}
		return bRet;
	}
	
	/**
	 * When the renderer belongs to a report, the item's action is registered in the action
	 * container and the item is repointed to the returned action before joining the renderer.
	 * Always returns true.
	 */
	public boolean addEventActionToRenderer(RptRenderer render,RptEventToActionItem item){
		IReport rpt = ((JetRptObject)render).getReport();
		if (rpt != null){
			JetRptActionContainer actions = rpt.getActionContainer();
			RptAction act = item.getRefAction();
			if (act != null){
				act = eventActionLogic.addActionToActionContainer(actions, act);
				item.setRefAction(act);
			}
		}
		basicComponentLogic.add((JetContainable) render, (JetObject) item);
		return true;
	}	
	
	/**
	 * Returns false without a reference or a mode; otherwise it returns the removal result, which
	 * is true even when no matching item is found. A shared mode is duplicated and the duplicate
	 * attached after the removal.
	 */
	public boolean removeEventActionFromCurrentRenderer(JetObject component,int eventType,int[] conditions, RptAction action){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (mode != null) {
			RptRenderer render = null;
			if (mode.getRefObjects().size() == 1){
				render = mode.getCurrentRender();
				RptEventToActionItem item = render.getEventToActionItemFromTable(eventType,conditions,action);
				return removeEventActionFormRenderer(render, item);
			}
			JetRptMode modeX = (JetRptMode)mode.deepDup();
			modeProp.setObject(modeX);
			render = modeX.getCurrentRender();
			RptEventToActionItem item = render.getEventToActionItemFromTable(eventType,conditions,action);
			boolean bRet = removeEventActionFormRenderer(render, item);
			attachMode(component.getReport(),modeProp);
			return bRet;
		}
		return false;
	}
	
	/**
	 * A null item changes nothing and still returns true. The item keeps a clone of its action
	 * while the original leaves the action container, then the item is removed from the renderer.
	 */
	public boolean removeEventActionFormRenderer(RptRenderer render,RptEventToActionItem item){
		if (item != null){
			IReport rpt = ((JetRptObject)render).getReport();
			JetRptActionContainer actions = null;
			if (rpt != null){
				actions = rpt.getActionContainer();
			}
			RptAction actDel = item.getRefAction();
			if (actDel != null){
				item.setRefAction(actDel.cloneThis());  // keep a copy of the action on the item
				eventActionLogic.removeActionFromActionContainer(actions, actDel);
			}
			basicComponentLogic.remove((JetObject)item);
		}
		return true;
	}
	
	/**
	 * Returns null without a reference or a mode; otherwise it returns the items removed from the
	 * current renderer, duplicating and then attaching a shared mode.
	 */
	public Vector<RptEventToActionItem> removeAllEventActionInCurrentRenderer(JetObject component){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return null;
		JetRptMode mode = (JetRptMode) modeProp.getObject();
		if (mode != null){
			RptRenderer render = null;
			if (mode.getRefObjects().size() == 1){
				render = mode.getCurrentRender();
				return removeAllEventActionInRenderer(render);
			}
			JetRptMode modeX = (JetRptMode) mode.deepDup();
			modeProp.setObject(modeX);
			render = modeX.getCurrentRender();
			Vector<RptEventToActionItem> bRet = removeAllEventActionInRenderer(render);
			attachMode(component.getReport(),modeProp);
			return bRet;
		}
		return null;
	}
	
	/**
	 * Works on a copy of the support-event vector, so removing items from the renderer does not
	 * shift this loop's positions. Each item is returned because the removal always reports
	 * success.
	 */
	public Vector<RptEventToActionItem> removeAllEventActionInRenderer(RptRenderer render){
		Vector eaItem = new Vector(render.getSupportEvents());
		Vector<RptEventToActionItem> delItem = new Vector<RptEventToActionItem>();
		while (!eaItem.isEmpty()){
			RptEventToActionItem item = (RptEventToActionItem) eaItem.remove(0);
			if (removeEventActionFormRenderer(render,item)){
				delItem.add(item);
			}
		}
		return delItem;
	}
	
	/**
	 * Uses the same mode setup as addEventActionToCurrentRenderer and returns null when no mode
	 * exists or can be created for the component.
	 */
	public Vector<RptEventToActionItem> addEventActionListToCurrentRender(JetObject component,Vector<RptEventToActionItem> eaItems,boolean bOverWrite){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return null;
		boolean isNewMode = false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (component instanceof JRObjectTemplate){
			if (mode == null && component instanceof JetRptChartLegend){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}else{
			if (mode == null){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}
		if (mode == null) return null;
		RptRenderer render = null;
		if (mode.getRefObjects().size() == 1){
			render = mode.getCurrentRender();
		}else{
			JetRptMode modeX = (JetRptMode)mode.deepDup();
			modeProp.setObject(modeX);
			isNewMode = true;
			render = modeX.getCurrentRender();
		}
		Vector<RptEventToActionItem> bRet = addEventActionListToRender(render,eaItems,bOverWrite);
		if (isNewMode){
			attachMode(component.getReport(),modeProp);
		}
		return bRet;
	}
	
	/**
	 * With bOverWrite, each incoming item replaces the existing item matching its event type,
	 * conditions and action, or is added when none matches; without it, items are simply appended.
	 * Returns the items that went in, with a null list giving an empty vector.
	 */
	public Vector<RptEventToActionItem> addEventActionListToRender(RptRenderer render,Vector<RptEventToActionItem> eaItems,boolean bOverWrite){
		Vector<RptEventToActionItem> retVec;
		if (bOverWrite){
			retVec = new Vector<RptEventToActionItem>();
			int size = (eaItems == null) ? 0 : eaItems.size();
			for (int i = 0; i < size; i++) {
				RptEventToActionItem item = eaItems.get(i);
				RptEventToActionItem old = render.getEventToActionItemFromTable(
						item.getEventType(), item.getCondition(), item.getRefAction());
				if (resetEventActionOfRender(render, old, item)) {
					retVec.add(item);
				}
			}
			return retVec;
		}
		retVec = new Vector<RptEventToActionItem>();
		int size = (eaItems == null) ? 0 : eaItems.size();
		for (int i = 0; i < size; i++) {
			RptEventToActionItem item = eaItems.get(i);
			if (addEventActionToRenderer(render, item)) {
				retVec.add(item);
			}
		}
		return retVec;
	}

	/**
	 * Replaces the current renderer's items with eaItems, creating a render-type-16 mode where the
	 * owner rules allow and attaching any new or duplicated mode.
	 */
	public void resetEventActionListOfCurrentRender(JetObject component,Vector<RptEventToActionItem> eaItems){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return ;
		boolean isNewMode = false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (component instanceof JRObjectTemplate){
			if (mode == null && component instanceof JetRptChartLegend){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}else{
			if (mode == null){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}
		if (mode == null) return ;
		RptRenderer render = null;
		if (mode.getRefObjects().size() == 1){
			render = mode.getCurrentRender();
		}else{
			JetRptMode modeX = (JetRptMode)mode.deepDup();
			modeProp.setObject(modeX);
			isNewMode = true;
			render = modeX.getCurrentRender();
		}
		resetEventActionListOfRender(render,eaItems);
		if (isNewMode){
			attachMode(component.getReport(),modeProp);
		}
	}

	/**
	 * Pairs incoming and existing items by position. Example: with 3 existing and 2 new items,
	 * positions 0 and 1 are replaced and existing item 2 is removed; with 2 existing and 3 new,
	 * both are replaced and new item 2 is appended.
	 */
	public void resetEventActionListOfRender(RptRenderer render,Vector<RptEventToActionItem> eaItems){
		int nSize = (eaItems == null)?0:eaItems.size();
		Vector existed = new Vector(render.getSupportEvents());
		int eSize = existed.size();
		int minSize = (nSize > eSize)? eSize :nSize;
		for (int n = 0;n<minSize;n++){
			RptEventToActionItem newItem = eaItems.get(n);
			RptEventToActionItem oldItem = (RptEventToActionItem) existed.get(n);
			resetEventActionOfRender(render,oldItem,newItem);
		}
		if (minSize == nSize){
			// drop the surplus existing items
			for (int n = minSize;n<eSize;n++){
				basicComponentLogic.remove((JetObject)existed.get(n));
			}
		}else{
			for (int n = minSize;n<nSize;n++){
				addEventActionToRenderer(render, eaItems.get(n));
			}
		}
	}
	
	/**
	 * Replaces the item that matches oldAct with a new item for newAct, or simply adds it when
	 * nothing matches. A null newAct or an unsupported event type changes nothing, though a newly
	 * created mode is still attached.
	 */
	public boolean resetEventActionOfCurrentRender(JetObject component,int eventType,int conditions[],RptAction oldAct,RptAction newAct){
		JetQualifyReference modeProp = findModeProperty(component);
		if (modeProp == null) return false;
		boolean isNewMode = false;
		JetRptMode mode = (JetRptMode)modeProp.getObject();
		if (component instanceof JRObjectTemplate){
			if (mode == null && component instanceof JetRptChartLegend){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}else{
			if (mode == null){
				mode = (JetRptMode)createMode(16);
				modeProp.setObject(mode);
				isNewMode = true;
			}
		}
		boolean bRet = false;
		if (mode != null && newAct!= null && mode.getCurrentRender().isSupportEventType(eventType)){
			RptRenderer render = null;
			if (mode.getRefObjects().size() == 1){
				render = mode.getCurrentRender();
			}else{
				JetRptMode modeX = (JetRptMode)mode.deepDup();
				modeProp.setObject(modeX);
				isNewMode = true;
				render = modeX.getCurrentRender();
			}			
			RptEventToActionItem oldItem = render.getEventToActionItemFromTable(eventType,conditions,oldAct);
			RptEventToActionItem newItem = createEventToActionItem(eventType, conditions, newAct);
			bRet = resetEventActionOfRender(render, oldItem, newItem);
		}
		if (isNewMode){
			attachMode(component.getReport(),modeProp);
		}
		return bRet;
	}	
	
	/**
	 * With no old item the new one is just added; otherwise the old item is removed before the new
	 * one is added.
	 */
	public boolean resetEventActionOfRender(RptRenderer render,RptEventToActionItem oldItem,RptEventToActionItem newItem){
		if (oldItem == null){
			return addEventActionToRenderer(render, newItem);
		}else{
			if (removeEventActionFormRenderer(render, oldItem)){
				return addEventActionToRenderer(render, newItem);
			}
		}
		return false;
	}
	
	/**
	 * Items are marked editable when they are created.
	 */
	protected RptEventToActionItem createEventToActionItem(int eventType,int[] condition,RptAction action){
		RptEventToActionItem itemRet = new JetRptEventToActionItem(eventType,condition,action);
		((JetObject)itemRet).setEditable();
		return itemRet;		
	}

	// merges equal modes into the first one and drops unreferenced modes
	public void regroupModeContainer(JetRptModeContainer modes){
		if (modes == null) return ;
		Vector children = modes.getChildren();
		int allModes = children.size();
		if (allModes == 0) return ;
		boolean flag[] = new boolean[allModes];
		for (int i = 0; i < allModes; i ++) flag[i] = false;
		Vector<JetRptMode> delModes = new Vector<JetRptMode>();
		for (int curIdx = 0; curIdx < allModes; curIdx ++){
			if (flag[curIdx]) continue;
			JetRptMode mode = (JetRptMode) children.get(curIdx);
			if (mode.getRefObjects() == null || mode.getRefObjects().size() == 0){
				delModes.add(mode);
				flag[curIdx] = true;
				continue;
			}
			for (int nextIdx = curIdx+1; nextIdx < allModes; nextIdx++){
				if (flag[nextIdx]) continue;
				JetRptMode modeX = (JetRptMode) children.get(nextIdx);
				// Only later modes are compared, so the earliest mode of an equal group is the one
				// kept.
				if (modeX.equalAs(mode)) {
					Vector<?> beRefered = modeX.getRefObjects();

					int refSize = (beRefered == null) ? 0 : beRefered.size();
					// i only moves past referrers that have no mode property; after a repoint the
					// same index is read again. The loop ends once refSize repointed referrers are
					// counted or the list is exhausted, and modeX is queued for deletion only when
					// all of them were moved onto mode.
					for (int i = 0; refSize > 0 && i < beRefered.size();) {
						JetObject object = (JetObject) beRefered.get(i);
						JetQualifyReference modeProp = findModeProperty(object);
						if (modeProp != null) {
							modeProp.setObject(mode);
							refSize--;
						} else {
							i++;
						}
					}
					if (refSize == 0){
						delModes.add(modeX);
					}
					flag[nextIdx] = true;
				}
			}
		}

		for (int i = 0; i < delModes.size(); i ++){
				JetRptMode mode = delModes.get(i);
				basicComponentLogic.remove(mode);
		}		
	}
	private void commitModeProperty(IReport ireport, JetQualifyReference modeProp) {
	
	}

	/**
	 * Reads the mode only through getJetRptMode on JRObjectTemplate components; other owner types
	 * return null even when findModeProperty handles them.
	 */
	public RptRenderer getComponentCurrentRenderer(JetObject component){
		if (component instanceof JRObjectTemplate){
			JetRptMode mode = ((JRObjectTemplate)component).getJetRptMode();
			if (mode != null){
				return mode.getCurrentRender();
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	/**
	 * Puts the current renderer's properties and a "renderType" number onto the component.
	 */
	public void hookOfComponentWithRender(JetObject component){
		mergeRenderPropertiesToComponent(component,true);
	}	
	
	/**
	 * Maps query info to the resources the mode uses directly. When selfQInfo is null it is taken
	 * from the data set bound to the mode's first referrer; no renderers, no referrers or no data
	 * set give an empty map. For each renderer, properties not flagged 3 add their change-by
	 * column names and change-by mapping names, and the renderer's event actions add their own
	 * usage.
	 */
	public Map<QueryInfo,ObjectResourceInfo> getModeDirectUsedResources(RptMode modeOj,
			QueryInfo selfQInfo) {
		JetRptMode mode = (JetRptMode)modeOj;
		Map<QueryInfo,ObjectResourceInfo> retMap = new Hashtable<QueryInfo,ObjectResourceInfo>();
		List<?> renders = mode.getChildren();
		if (renders == null || renders.isEmpty()) {
			return retMap;
		}
		
		Vector<JetObject> refObjs = mode == null ? null : mode.getRefObjects();
		if (refObjs == null || refObjs.isEmpty()){
			return retMap;
		}
		if (selfQInfo == null) {
			JetObject ownerObj = refObjs.get(0);
			IDataContainer idc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(ownerObj);
			DataSet ds = idc == null ? null : ObjectLogicFactory.getDataContainerLogic()
					.getUsedDataSet(idc);
			if (ds == null) {
				return retMap;
			}
			selfQInfo = ds.getQueryInfo();
		}
		ObjectResourceInfo selfRInfo = new ObjectResourceInfo();
		retMap.put(selfQInfo, selfRInfo);
		for (Object o1 : renders) {
			// collect change-by bindings of the render properties
			Iterator<JetProperty> pIt = ((RptRenderer) o1).getRenderProperties()
					.values().iterator();
			while (pIt.hasNext()) {
				JetProperty p = pIt.next();
				if (p.getEditFlag() == 3) {
					continue;
				}
				if (p.isChangeByBL()) {
					String name = p.getChangeByBL();
					selfRInfo.addBLColumnName(name);
				}
				if (p.isChangeByOther()){
					String name = (String)p.getChangeByObject();
					selfRInfo.addMappingName(name);
				}
			}
			collectResourceUsage((RptRenderer) o1, selfQInfo, retMap);
		}

		return retMap;
	}
	
	/**
	 * Items without an action are skipped; the action logic records each action's usage in
	 * resultMap under its query.
	 */
	private void collectResourceUsage(RptRenderer render, QueryInfo selfQInfo,
			Map<QueryInfo, ObjectResourceInfo> resultMap) {
		
		Vector eaItems = render.getSupportEvents();
		int size = eaItems == null ? 0 : eaItems.size();
		for (int i = 0; i < size; i++) {
			RptEventToActionItem item = (RptEventToActionItem) eaItems.get(i);
			RptAction act = item.getRefAction();
			if (act == null)
				continue;
			this.eventActionLogic.collectActionDirectUsedSelfResource(act, selfQInfo,
					resultMap);
		}
	}


}
