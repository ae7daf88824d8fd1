/*
 * Records property edits on report objects in the current view's view components and applies CSS
 * style sheets to report object trees. A property change first passes through shouldApplyToView,
 * which sends renderer, data-bound and page-mode properties elsewhere; only the rest reach the
 * view component found by findViewComponent, with the new value in slot 0 and, where given, the
 * previous value in slot 1. Style application runs in stages: getModifingProperty loads a sheet
 * from a URL or file, collectModifiedProperties walks the tree into a property-to-value table,
 * setProperties writes those values, and applyStyleNameToTree records the style name on the
 * objects. getReportViewForNLSOrDynamicStyle and applyNLSNeedCheck can clone a report, restore
 * view-component values, apply a style or NLS, and then merge render properties into the tree that
 * is returned.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBLColumnable;
import jet.controls.JetColor;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;
import jet.css.CSSLibraryTool;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.export.style.StyleLoader;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;
import jet.util.nls.NLSApplyParam;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * Uses basicComponentLogic to find the report that owns an object and to add or remove view
 * components. Slot 0 of a view component's property mapping holds the new value and slot 1 holds
 * the old one; applyViewCompProps reads slot 0, while applyOldValuesToTree and
 * collectInheritedProps read slot 1.
 */
class ViewLogicImpl extends ContainerLogicImpl implements ViewLogic {
	/**
	 * Passes genViewComp false and clrExistComp true, so a missing view component is never
	 * created. An existing mapping for this property is removed rather than overwritten.
	 */
	public JetProperty setProperty(JetRptObject object, JetProperty prop) {
		return updateViewComponentProperty(object, prop, false, true);
	}

	/**
	 * The genViewComp argument is not passed on, so this overload behaves exactly like the
	 * two-argument form.
	 */
	public JetProperty setProperty(JetRptObject object, JetProperty prop,
			boolean genViewComp) {
		return updateViewComponentProperty(object, prop, false, true);
	}

	/**
	 * Records one property change in the view component that refers to the object in the report's
	 * current view. When genViewComp is true and no component exists, a new one is created; with
	 * clrExistComp, an existing mapping for the property is dropped. The property is always
	 * returned unchanged.
	 */
	private JetProperty updateViewComponentProperty(JetRptObject object,
			JetProperty prop, boolean genViewComp, boolean clrExistComp) {
		IReport report = basicComponentLogic.getIReportOf(object);

		// A false result means shouldApplyToView already handled the property (renderer,
		// data-bound or page mode) or that the owner is not a JetRptReport. Nothing is then
		// recorded in the view.
		boolean canContinue = shouldApplyToView(report, object, prop);
		if (!canContinue) {
			return prop;
		}
		JetRptObject struObj = object;

		// The cast is valid here because shouldApplyToView returns true only when the report is a
		// JetRptReport.
		JetRptView view = ((JetRptReport) report).getCurrentViewObject();
		// findViewComponent also removes components whose referent is null or detached, so this
		// lookup can change the view's children.
		JetRptViewComponent viewComp = findViewComponent(view, struObj);
		if (viewComp == null) {
			// Reached only with genViewComp true. The new component starts with a single mapping
			// for this property holding the unit-string value.
			if (genViewComp) {
				JetRptViewComponent newObj = new JetRptViewComponent(struObj);
				newObj.setEditable();
				newObj.addPropertyMappingValue(prop.getName(), prop
						.toUnitString());
				basicComponentLogic.add(view, newObj);
			}
		} else if (clrExistComp) {
			// deletePropertyMapping returns true when the property already had a mapping. In that
			// case the mapping is removed and not replaced, so only a property without a mapping
			// gets slot 0 set here.
			boolean deleted = viewComp.deletePropertyMapping(prop.getName());
			if (deleted) {
				// Removes a component left with no mappings, so the view does not keep components
				// that change nothing.
				if (viewComp.isPropertyMappingEmpty()) {
					basicComponentLogic.remove(viewComp);
				}
			} else {
				viewComp.setPropertyMappingValue(prop.getName(), prop
						.toUnitString(), 0);
			}
		} else {
			// Without clrExistComp, slot 0 is simply overwritten with the new unit string.
			viewComp.setPropertyMappingValue(prop.getName(), prop.toUnitString(),
					0);
		}
		return prop;
	}

	/**
	 * Should apply to View Component;
	 */
	private boolean shouldApplyToView(IReport report, JetRptObject object,
			JetProperty prop) {
		// Returns true only when the property should be stored in a view component. Each handled
		// case applies the value at once and returns false, and any owner that is not a
		// JetRptReport also yields false.
		if (report != null && report instanceof JetRptReport) {
            JetRptObject struObj = object;
            if (object instanceof JRObjectTemplate) {
                // For a template, the mode is read through its refMode reference; a template
                // without a mode skips both renderer checks.
                RptMode mode = (RptMode)((JRObjectTemplate)struObj).refMode.getObject();
                if (mode != null) {
                    // Changing renderType switches the renderer through ModeRendererLogic; the
                    // value must be an Integer for this cast.
                    if (prop.getName().equals("renderType")) {
                        ModeRendererLogic ml = ObjectLogicFactory.getModeRendererLogic();
                        ml.changeRenderer(struObj, (Integer)prop.getValue());
                        return false;
                    }
                    RptRenderer render = mode.getCurrentRender();
                    // A property known to the current renderer is written to the renderer at index
                    // 0, keeping the change-by-other flag, and is not recorded in the view.
                    if (render != null && render.getRenderPropertyByName(prop.getName()) != null) {
                        render.setRenderValueByProperty(prop.getName(), prop.getValue(), prop.isChangeByOther(), 0);
                        return false;
                    }
                }
            }

            // Data-bound values are written to the object's own property of the same name and
            // never reach a view component. That property is expected to exist in the object's
            // property table.
            if (isDataRelative(prop)) {
				// temp not save to viewComp
				JetProperty tempP = struObj.getProperties().get(
						prop.getName());
				tempP.setObject(prop.getValue());
				return false;
			}

			JetRptView view = ((JetRptReport) report).getCurrentViewObject();
			// A property named like the report's pageMode sets the view's page mode from the
			// enumeration's current key; the property must be a JetEnumeration for the cast.
			if (prop.getName().equals(((JetRptReport) report).pageMode.getName())) {
				view.setPageMode(((JetEnumeration) prop).getCurKey());
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * is data relative property.
	 */
	public boolean isDataRelative(JetProperty prop) {

		// Classifies a property as data-bound by type (column-bound or reference), by its
		// change-by-other flag, by membership in a fixed set of data names (data inheritance, data
		// set, data source, query, sort and group settings, runtime fields, detail join and
		// columns), or by cross-tab field rules. Data-bound properties are kept out of view
		// components and skipped by applyViewCompProps.
		if (prop instanceof JetColumnable || prop instanceof JetBLColumnable) {
			return true;
		}
		if (prop.isChangeByOther() == true) {
			return true;
		}
		if (prop instanceof JetReference) {
			return true;
		}
        if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dataInherit))
                || prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dataSet))) {
            return true;
        }
		
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dsName))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.queryName))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.DataResourceType))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.SortOrder))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.GroupType))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.blName))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeCategory))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeColumnName))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RunTimeInstName))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeSeries))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeValue))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.DetailJoin))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.DetailCols))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.GroupOrder))) {
			return true;
		}
		if (prop.getName().equals(PropertyNames.getDefinitionName(PropertyNames.GroupBy))) {
			return true;
		}
		// Is field-specific property?
		if (isFieldSpecificProperty(prop)) {
			return true;
		}
		return false;
	}

	/**
	 * Decides by the property's parent: aggregate fields treat depth and index names as
	 * data-bound, header fields treat depth, X-header flag and sort order that way, and special
	 * aggregate fields do the same for function, break-by and refer settings. Any other parent
	 * yields false.
	 */
	private boolean isFieldSpecificProperty(JetProperty prop) {
		Object parent = prop.getParent();
		String name = prop.getName();

		if (parent instanceof JetRptCTAggField) {
			if (name.equals(PropertyNames.getDefinitionName(PropertyNames.XDepth))
					|| name.equals(PropertyNames.getDefinitionName(PropertyNames.YDepth))
					|| name.equals(PropertyNames.getDefinitionName(PropertyNames.Index))) {
				return true;
			}
		}
		if (parent instanceof JetRptCTHdDBField
				|| parent instanceof JetRptCTHdTextField
                || parent instanceof JetRptCTHdLabelField) {
			if (name.equals(PropertyNames.getDefinitionName(PropertyNames.Depth)) 
					|| name.equals(PropertyNames.getDefinitionName(PropertyNames.IsXHeader))
					|| name.equals(PropertyNames.getDefinitionName(PropertyNames.SortOrder))) {
				return true;
			}
		}
		if (parent instanceof JetRptCTAggSpecialField) {
			if ((name.equals(PropertyNames.getDefinitionName(PropertyNames.Function))) 
					|| (name.equals(PropertyNames.getDefinitionName(PropertyNames.BreakBy)))
					|| (name.equals(PropertyNames.getDefinitionName(PropertyNames.Refer)))
					|| (name.equals(PropertyNames.getDefinitionName(PropertyNames.ReferIndex)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like the two-argument setProperty, but also keeps oldUnitValue in slot 1 so the value before
	 * the change can be restored later.
	 */
	public JetProperty setProperty(JetRptObject object, JetProperty prop,
			String oldUnitValue) {
		return updateViewComponentPropertyWithOld(object, prop, oldUnitValue,
				false, true);
	}

	/**
	 * Same flow as updateViewComponentProperty, with the pre-change value kept in slot 1 beside
	 * the new value in slot 0.
	 */
	private JetProperty updateViewComponentPropertyWithOld(JetRptObject object,
			JetProperty prop, String oldUnitValue, boolean genViewComp,
			boolean clrExistComp) {
		IReport report = basicComponentLogic.getIReportOf(object);
		boolean canContinue = shouldApplyToView(report, object, prop);
		if (!canContinue) {
			return prop;
		}
		JetRptObject struObj = object;

		JetRptView view = ((JetRptReport) report).getCurrentViewObject();
		JetRptViewComponent viewComp = findViewComponent(view, struObj);
		if (viewComp == null) {
			if (genViewComp) {
				JetRptViewComponent newObj = new JetRptViewComponent(struObj);
				newObj.setEditable();
				newObj.addPropertyMappingValue(prop.getName(), prop
						.toUnitString());
				// The second call for the same name carries the old value after the new one,
				// mirroring the slots 0 and 1 set in the other branches.
				newObj.addPropertyMappingValue(prop.getName(), oldUnitValue);
				basicComponentLogic.add(view, newObj);
			}
		} else if (clrExistComp) {
			boolean deleted = viewComp.deletePropertyMapping(prop.getName());
			if (deleted) {
				if (viewComp.isPropertyMappingEmpty()) {
					basicComponentLogic.remove(viewComp);
				}
			} else {
				viewComp.setPropertyMappingValue(prop.getName(), prop
						.toUnitString(), 0);
				// Slot 1 is where applyOldValuesToTree and collectInheritedProps look for the
				// value to restore.
				viewComp.setPropertyMappingValue(prop.getName(), oldUnitValue, 1);
			}
		} else {
			viewComp.setPropertyMappingValue(prop.getName(), prop.toUnitString(),
					0);
			viewComp.setPropertyMappingValue(prop.getName(), oldUnitValue, 1);
		}
		return prop;
	}

	/**
	 * Finds the view component whose referent is this exact object, comparing by identity. The
	 * scan runs from the last child down so removing a stale entry does not shift indices still to
	 * be visited. Only entries after the match are pruned, because the method returns as soon as
	 * it finds one.
	 */
	private JetRptViewComponent findViewComponent(JetRptView view,
			JetRptObject struObj) {
		Vector<JetObject> vComps = view.getChildren();
		int index = vComps.size() - 1;
		for (int i = index; i >= 0; i--) {
			JetRptViewComponent vComp = (JetRptViewComponent) vComps.elementAt(i);
			Object obj = vComp.getReferToObject();
			if (obj != null && obj == struObj) {
				return vComp;
			}
			// A component whose referent is gone or has no parent is removed from the view; the
			// null test short-circuits before the cast.
			if (obj == null || ((JetRptObject) obj).getParent() == null) {
				basicComponentLogic.remove(vComp);
			}
		}

		return null;
	}

	/**
	 * Uses the same flags as setProperty, so no component is created and an existing mapping is
	 * removed rather than reset.
	 */
	public JetProperty setPropToDefaultValue(JetRptView view,
			JetRptObject object, JetProperty prop) {
		return resetViewComponentProperty(view, object, prop, false, true);
	}

	/**
	 * Resets a mapping to the value held by the structure object of the same instance name in the
	 * report, not by the view copy. Returns null when that object has no such property, and
	 * otherwise returns the given property.
	 */
	private JetProperty resetViewComponentProperty(JetRptView view,
			JetRptObject object, JetProperty prop, boolean genViewComp,
			boolean clrExistComp) {

		String propName = prop.getName();
		String viewCompName = object.getViewComponentName();
		IReport report = basicComponentLogic.getIReportOf(view);

		// The report object is searched by the view copy's instance name to reach the structure
		// object whose current value serves as the default.
		JetRptObject struObj = (JetRptObject) ((JetObject)report).nameToObject(object.getInstName());
		Object newValue = struObj.getProperties().get(propName);

		if (newValue == null) {
			return null;
		}

		String newValStr = ((JetProperty) newValue).toUnitString();

		// The view component name is set on objects by getViewCompProps; a blank name means no
		// component is known for this object.
		if (viewCompName == null || viewCompName.trim().equals("")) {
			if (genViewComp) {
				JetRptViewComponent newObj = new JetRptViewComponent(struObj);
				newObj.setEditable();
				newObj.addPropertyMappingValue(propName, newValStr);
				basicComponentLogic.add(view, newObj);
			}
			return prop;
		}
		// viewCompName is set:
		// find viewComp to reset it
		JetRptViewComponent struView = (JetRptViewComponent) view
				.nameToObject(viewCompName);
		if (clrExistComp) {
			boolean deleted = struView.deletePropertyMapping(prop.getName());
			if (deleted) {
				if (struView.isPropertyMappingEmpty()) {
					basicComponentLogic.remove(struView);
				}
			} else {
				struView.setPropertyMappingValue(prop.getName(), newValStr, 0);
			}
		} else {
			struView.setPropertyMappingValue(prop.getName(), newValStr, 0);
		}
		return prop;
	}

	/**
	 * Only stores the CSS file name on the view; no style properties are applied here.
	 */
	public JetRptView changeStyle(JetRptView view, String CSSFileName) {
		view.setCSS(CSSFileName);
		return view;
	}

	/**
	 * Walks up from the object itself and returns the first style-carrying object. It returns null
	 * as soon as a non-JetRptObject is met or the root is passed. For example, a field inside a
	 * section resolves to that section.
	 */
	public JetRptObject getApplyStyleObject(final JetObject object) {
		if(object == null) return null;
		JetObject parent = object;
		do{
			if(!(parent instanceof JetRptObject)) return null;
			if(isApplyStyleObject(parent)) return (JetRptObject)parent;
			parent = (JetObject)parent.getParent();
		}while(parent != null);
		return null;
	}
	
	/**
	 * With includeChildren, collects every style-carrying JetRptObject that the tree iterator
	 * yields from this object; without it, returns only the object itself, and only if it
	 * qualifies.
	 */
	public Vector<JetRptObject> getApplyStyleObject(final JetRptObject object,
			boolean includeChildren) {
		Vector<JetRptObject> objects = new Vector<JetRptObject>();
		if (includeChildren) {
			TreeIterater iterater = new TreeIterater(object,
					false);
			Object o = null;
			while ((o = iterater.next()) != null) {
				if (o instanceof JetRptObject
						&& isApplyStyleObject((JetRptObject) o)) {
					objects.add((JetRptObject) o);
				}
			}
		} else {
			if (isApplyStyleObject(object)) {
				objects.add(object);
			}
		}
		return objects;
	}

	/**
	 * The six types that carry their own style settings: report, cross tab, table, section, chart
	 * and KPI component.
	 */
	public boolean isApplyStyleObject(JetObject object) {
		return (object instanceof JetRptReport)
				|| (object instanceof JetRptCTCrossTab)
				|| (object instanceof JetRptNewTable)
				|| (object instanceof JetRptSectionObject)
				|| (object instanceof JetRptChartPlatform)
				|| (object instanceof JetRptKPIComponent);
	}

	/**
	 * Looks the object up in the view by its instance name.
	 */
	public JetRptObject getOriginalObject(JetRptView view, JetRptObject object) {
		return (JetRptObject) view.nameToObject(object.getInstName());
	}

	/**
	 * Rebuilds refreshObj's children from struObj's children, and only does so when both objects
	 * have the same instance name. Each struObj child is deep-copied and put in place of the
	 * refreshObj child with the same name, or appended when none exists. Children of refreshObj
	 * that are absent from struObj stay.
	 */
	public void refreshObject(JetRptObject struObj, JetRptObject refreshObj) {
		String compName = struObj.getInstName();
		if (!compName.equals(refreshObj.getInstName())) {
			return;
		}
		// View mappings are copied onto the objects before the children are replaced.
		syncViewComponentProps(struObj, refreshObj);
		Vector<?> children = struObj.getChildren();
		Vector<?> viewObjs = refreshObj.getChildren();
		for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject)children.elementAt(i);
            JetRptObject replaceObj = (JetRptObject) obj.deepDupWithName();
			JetRptObject viewObj = (JetRptObject)refreshObj
					.nameToObject(obj.getInstName());
            if(viewObj == null) {
                basicComponentLogic.add((JetContainable) refreshObj, replaceObj);
            } else {
                // The new copy is inserted at the old child's index before the old child is
                // removed, so the replacement takes its position among siblings.
                int index = viewObjs.indexOf(viewObj);
                basicComponentLogic.add((JetContainable) refreshObj, replaceObj, index);
                basicComponentLogic.remove(viewObj);
            }
		}
	}

	/**
	 * Uses the first view component of the current view whose referent equals struObj. Its id and
	 * class mappings go straight to struObj's properties, and every other mapping's slot 0 value
	 * goes to refreshObj's property of the same name when that property exists.
	 */
	private void syncViewComponentProps(JetRptObject struObj,
			JetRptObject refreshObj) {
		// The tree root must be a JetRptReportSet; its current report supplies the view that is
		// searched.
		JetRptReportSet rptset = (JetRptReportSet) JetObject.getRoot(struObj);
		JetRptView view = (rptset.getCurReport())
				.getCurrentViewObject();
		Vector<JetObject> viewComp = view.getChildren();
		Hashtable<String, Map.Entry<String, List<String>>> changedProps = new Hashtable<String, Map.Entry<String, List<String>>>();
		for (int i = 0; i < viewComp.size(); i++) {
			JetRptViewComponent viewObj = (JetRptViewComponent) viewComp.elementAt(i);
			JetRptObject refObj = (JetRptObject) viewObj.getReferToObject();
			if (refObj == null || !refObj.equals(struObj)) {
				continue;
			}
			Hashtable<?, ?> oldProps = refObj.getProperties();
			Map<String, List<String>> newProps = viewObj.getPropertyMappingHash();
			Iterator<Map.Entry<String, List<String>>> it = newProps.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry = it.next();
				String key = entry.getKey();
				if (key.equals("id") || key.equals("class")) {
				    if(oldProps.containsKey(key)) {
	            		((JetProperty) oldProps.get(key)).setUnitValue(entry.getValue().get(0));
                    }
				} else {
					changedProps.put(key, entry);
				}
			}
			// Only one matching component is used; any later component for the same object is
			// ignored.
			break;
		}

		Hashtable<?, ?> oldProps = refreshObj.getProperties();
		Enumeration<String> keys = changedProps.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			JetProperty oldProp = (JetProperty) oldProps.get(key);
			Map.Entry<String, List<String>> entry = changedProps.get(key);
			if (oldProp != null) {
				oldProp.setUnitValue(entry.getValue().get(0));
			}
		}
	}

    /**
     * Obtained once per instance from the global CSS style manager and used for every sheet load
     * and property lookup in this class.
     */
    CssStyleSheetManager styleMananger = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();
	/**
	 * Returns an empty table for a blank name or one ending in "None*.css", which means no style.
	 * A URL is opened and read through a Reader; a malformed URL raises code 210504 and a failed
	 * open raises 210503. Any other name is treated as a file path. The report flag and the
	 * style-object flag decide how nested style objects are handled.
	 */
	public Hashtable getModifingProperty(JetRptObject comp, String cssFileName, boolean isURL,
			boolean includingSons) throws JCSSException{
		if (cssFileName == null || cssFileName.trim().length() == 0 || cssFileName.endsWith("None*.css")) {
			return new Hashtable(); //no style is used
		}
        if(isURL) {
        	URL url = null;
        	try {
                url = new URL(cssFileName);
        	} catch(MalformedURLException me) {
        		throw new JCSSException(210504, new String[]{cssFileName}, null);
        	}
        	InputStream in = null;
        	try {
        		in = url.openStream();
        	} catch(IOException ie) {
				throw new JCSSException(210503, new String[]{cssFileName}, null);
        	}
        	Reader reader = null;
        	try {
        		Hashtable modifiedProps = new Hashtable();
				reader = new InputStreamReader(in);
				collectModifiedProperties(modifiedProps, reader, comp, includingSons, comp instanceof JetRptReport, isApplyStyleObject(comp));
				return modifiedProps;
        	} finally {
        		if(in != null) {
        			try {
    					in.close();
					} catch (IOException e) {
					} finally {
						in = null;
					}
        		}
        		if(reader != null) {
        			try {
    					reader.close();
					} catch (IOException e) {
					} finally {
						reader = null;
					}
        		}
        	}
        }
		if(cssFileName == null) throw new JCSSException(210501, new String[]{cssFileName}, null);
		File file = new File(cssFileName);
        // The style manager loads and parses the file; a name that cannot be used surfaces as a
        // JCSSException.
        JCSSStyleSheet canUsedStyleSheet = styleMananger.getCanUsedStyleSheet(file);		
        Hashtable modifiedProps = new Hashtable();
		collectModifiedProperties(modifiedProps, canUsedStyleSheet, comp, includingSons, comp instanceof JetRptReport, isApplyStyleObject(comp));
		return modifiedProps;

	}
	/**
	 * Merges the sheet's properties for obj into result and, with includeSons, recurses into
	 * children. A Reader is parsed once and the parsed sheet replaces styleResource, so recursive
	 * calls reuse the sheet instead of reading the already consumed reader again. A resource of
	 * any other type adds nothing for obj, but children are still visited.
	 */
	private void collectModifiedProperties(Hashtable result, Object styleResource, JetRptObject obj, boolean includeSons,
			boolean includeNotStyleInherit, boolean needRefIdClazz) throws JCSSException {
    	Hashtable modifiedProps = new Hashtable();
        if(styleResource instanceof Reader){
            styleResource = styleMananger.getCanUsedStyleSheet((Reader)styleResource);
            modifiedProps = styleMananger.getModifiedProperties((JCSSStyleSheet)styleResource, obj, needRefIdClazz);
        } else if(styleResource instanceof JCSSStyleSheet){
            modifiedProps = styleMananger.getModifiedProperties((JCSSStyleSheet)styleResource, obj, needRefIdClazz);
        }
        
    	// Entries for the same key overwrite earlier ones, so values found deeper in the walk win.
    	for(Enumeration keys = modifiedProps.keys(); keys.hasMoreElements(); ) {
    		Object key = keys.nextElement();
            result.put(key, modifiedProps.get(key));
    	}
    	if(includeSons && obj instanceof JetContainable){
    		Vector children = ((JetContainable)obj).getChildren();
                for(int i = 0; i < children.size(); i++){
                    JetObject jetObj = (JetObject)children.get(i);
                    if (jetObj instanceof JetRptObject) {
                        // A nested style object other than a report is entered with needRefIdClazz
                        // set when it inherits style. When it does not inherit, its subtree is
                        // skipped unless the walk began at a report.
                        if (isApplyStyleObject((JetRptObject) jetObj)  &&
                                !(jetObj instanceof JetRptReport)) {
                            if (isStyleInherit(jetObj)) {
                                needRefIdClazz = true;
                            } else if (!includeNotStyleInherit) {
                                continue;
                            } else {
                                needRefIdClazz = true;
                            }
                        }
                        collectModifiedProperties(result, styleResource, (JetRptObject)jetObj, true, includeNotStyleInherit, needRefIdClazz);
                    }
                }
        }
	}
	
	/**
	 * Collects from an already open reader; the reader is not closed here, so the caller keeps
	 * ownership of it.
	 */
	public Hashtable getModifingProperty(JetRptObject comp, Reader reader, boolean includingSons) throws JCSSException{
		Hashtable modifiedProps = new Hashtable();
		collectModifiedProperties(modifiedProps, reader, comp, includingSons, comp instanceof JetRptReport, isApplyStyleObject(comp));
		return modifiedProps;
	}

	/**
	 * Returns an empty table for a null sheet. If collection fails, partial results are cleared so
	 * the caller never sees half a sheet.
	 */
	public Hashtable getModifingProperty(JetRptObject comp,
			CSSStyleSheet styleSheet, boolean includingSons) {
		Hashtable modifiedProps = new Hashtable(0); 
		if(styleSheet == null) return modifiedProps;
		try {
			collectModifiedProperties(modifiedProps, styleSheet, comp, includingSons, comp instanceof JetRptReport, isApplyStyleObject(comp));
		} catch (JCSSException e) {
			modifiedProps.clear();
		}
		return modifiedProps;
	}
	
	/**
	 * According this CSS, fill the template's CssIdConditionList and CssClassConditionList.
	 * @param template
	 */
	public void fillCssIdClassConditionList(JRObjectTemplate template){
		String cssName = this.getCSSFileName(template);
		if(cssName == null) return;
		JCSSStyleSheet sheet = null;
		if(cssName.indexOf("://") >= 0){
			URL url = null;
			try {
				url = new URL(cssName);
			} catch (MalformedURLException e) {
			}
			Reader reader = null;
			if (url != null) {
				try {
					reader = new InputStreamReader(url.openStream());
					sheet = styleMananger.getCanUsedStyleSheet(reader);
				} catch (IOException e) {
				} catch (JCSSException e) {
				}finally{
					try {
						if(reader != null) reader.close();
					} catch (IOException e) {
					}
				}	
			}
		} else {
			String cssFull = getFullFileName(cssName);
			if(cssFull != null){
				File cssPath = new File(cssFull);
				try {
					sheet = styleMananger.getCanUsedStyleSheet(cssPath);
				} catch (JCSSException e) {
				}
			}
		}
		if(sheet != null){
			styleMananger.fillIdClassCondition(sheet, template);
		}
	}
	
	/**
	 * Applies a sheet read from the reader to rptObj, and to its descendants when applySons is
	 * set. isUserLevel is false, so nothing is recorded in view components; a CSS error applies
	 * nothing.
	 */
	public void applyStyle(Reader reader, JetRptObject rptObj,
			boolean applySons) {
		JRLog.trace(6,
				"applyStyle, reader:" + reader + " rptObje:" + rptObj);
		if (reader == null || rptObj == null) {
			return;
		}
		// apply properties
		Hashtable props;
		try {
			props = getModifingProperty(rptObj, reader, applySons);
		} catch (JCSSException e) {
			return;
		}
		setProperties(rptObj, props, false);
	}

	/**
	 * Resolves the effective CSS name: an inheriting style object defers to its parent chain.
	 * Otherwise the CSS file property wins, falling back to the last entry of the style list.
	 * Reports never inherit, so the chain stops at a report at the latest. For example, a section
	 * that inherits under a report whose CSS file is "a.css" yields "a.css".
	 */
	public String getCSSFileName(final JetObject obj) {
		JetRptObject object = getApplyStyleObject(obj);
		if(object == null)return null;
		if (isStyleInherit(object)) {
			return getCSSFileName((JetObject) object.getParent());
		} else {
			JetProperty p = getCssFileProperty(object);
			if (p == null) {
				Vector stylelist = getStyleNameList(object);
				int l = stylelist.size();
				if (l == 0)
					return null;
				else
					return (String) stylelist.get(l - 1);
			} else {
				return (String) p.getValue();
			}
		}
	}

	/**
	 * Same resolution as getCSSFileName, but returns the style list; an empty Vector is returned
	 * when nothing is found.
	 */
	public Vector getStyleNameList(final JetObject obj) {
		JetRptObject object = getApplyStyleObject(obj);
		if(object == null)return new Vector();
		if (isStyleInherit(object)) {
			return getStyleNameList((JetObject) object.getParent());
		} else {
			JetProperty p = getStyleListProperty(object);

			if (p == null) {
				return new Vector();
			} else {
				return (Vector) p.getValue();
			}
		}
	}

	/**
	 * A report keeps its style list on the current view object, while other style objects hold it
	 * themselves.
	 */
	private JetProperty getStyleListProperty(JetObject o) {
		if (isApplyStyleObject(o)) {
			if (o instanceof JetRptReport) {
				return ((JetRptReport) o).getCurrentViewObject().nameToProperty(
						PropertyNames.getDefinitionName(PropertyNames.StyleList));
			} else {
				return o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleList));
			}
		} else
			return null;
	}

	/**
	 * The CSS file property name depends on the type: a report uses its view's CSSFileName, a
	 * chart uses StyleName and the other style objects use StyleFile.
	 */
	private JetProperty getCssFileProperty(JetObject o) {
		if (isApplyStyleObject(o)) {
			if (o instanceof JetRptReport) {
				return ((JetRptReport) o).getCurrentViewObject().nameToProperty(
						PropertyNames.getDefinitionName(PropertyNames.CSSFileName));
			} else if( o instanceof JetRptChartPlatform){
				return o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleName));
			}else {
				return o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleFile));
			}
		} else
			return null;
	}

	/**
	 * Writes through BasicComponentLogic.setJetPropertyValue; objects without a style role or
	 * without the property are left alone.
	 */
	protected void setCSSFileName(final JetObject obj, String CSSFileName) {
		if (isApplyStyleObject(obj)) {
			JetProperty p = getCssFileProperty(obj);
			if (p == null)
				return;
			PropValueInfo pv = JPropValueInfoImpl.createNormalValueInfo(CSSFileName);
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(p, pv);
		} else {
			return;
		}

	}

	/**
	 * Rebuilds the style list without any entry equal to the name (ignoring case) and appends the
	 * name at the end, making it the last entry that getCSSFileName falls back to. Example:
	 * ["a.css", "B.css"] plus "b.css" gives ["a.css", "b.css"].
	 */
	protected void addCSSFileList(final JetObject obj, String CSSFileName) {
		if (isApplyStyleObject(obj)) {
			JetProperty p = getStyleListProperty(obj);
			if (p == null)
				return;
			Vector pv = (Vector) p.getValue();
			Vector v = new Vector();
			if (pv != null) {
                for (Object o : pv) {
                    if (!(o instanceof String && ((String) o).equalsIgnoreCase(CSSFileName))) {
                        v.add(o);
                    }
                }
			}
			v.add(CSSFileName);
			PropValueInfo vinfo = JPropValueInfoImpl.createNormalValueInfo(v);
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(p, vinfo);
		} else {
			return;
		}
	}

	private void setStyleNameList(JetRptObject obj, Vector styleList) {
		if (obj == null || styleList == null) {
			return;
		}
		if (isApplyStyleObject(obj)) {
			JetProperty p = getStyleListProperty(obj);
			if (p == null) {
				return;
			}
			PropValueInfo pv = JPropValueInfoImpl.createNormalValueInfo(styleList);
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(p, pv);
		}
	}

	/**
	 * Reports never inherit. A style object inherits unless its StyleInherit property says false,
	 * and counts as inheriting when it lacks that property. Any other object counts as inheriting
	 * so that lookups move on to its parent.
	 */
	public boolean isStyleInherit(final JetObject o) {
		if (o instanceof JetRptReport) {
			return false;
		} else if (isApplyStyleObject(o)) {
			JetProperty p = o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleInherit));

			if (p == null) {
				return true;
			} else {
				return ((Boolean) p.getValue()).booleanValue();
			}
		} else {
			return true;
		}
	}

	/**
	 * Has no effect on reports, on non-style objects, or on objects lacking the StyleInherit
	 * property.
	 */
	protected void setStyleInherit(final JetObject o, boolean inheritStyle) {
		if (o instanceof JetRptReport) {
			return;
		} else if (isApplyStyleObject(o)) {
			JetProperty p = o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleInherit));
			if (p == null)
				return;
			PropValueInfo pv = JPropValueInfoImpl.createNormalValueInfo(Boolean.valueOf(inheritStyle));
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(p, pv);
		} else {
			return;
		}
	}

	public boolean isNationalLanguageSupport(JetRptReport report) {
		return report.nationalLanguageSupport.get();
	}

	/**
	 * Returns the report to use for output. It is untouched when neither NLS nor the dynamic style
	 * can apply, or when neither actually changed anything. Otherwise it is the clone when
	 * duplicate is set, or the input changed in place.
	 */
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetUUniverse unv, JetRptReport iReport, String styleName,
			NLSApplyParam nlsParameter,
			boolean duplicate) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... report" + iReport + " styleName: "
					+ styleName + " nlsParameter:" + nlsParameter + " duplicate:"+duplicate);
		}
		JetRptReport report = iReport;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... begin");
		}
		JetRptReportSet rptset = report.getReportset();
		JetRptReport rpt = null;
		boolean canApplyNLS = canApplyNLS(report, nlsParameter);
		boolean canApplyDynamicStyle = canApplyDynamicStyle(unv, report, styleName);
		if (!canApplyNLS && !canApplyDynamicStyle) {
			rpt = report;
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Don't clone report:NLS & STYLE Cannot applied");
			}
		} else {
			// Then Do actual duplicate action
			rpt = duplicate ? cloneReportForStyle(rptset, report) : report;
			// The style is tried before NLS, and each is attempted only when its check passed.
			boolean appliedStyleGroup = canApplyDynamicStyle && applyStyleToReport(rpt, styleName);
			boolean appliedNLS = canApplyNLS && (ObjectLogicFactory.getNLSLogic().doProcessNLS(rpt, nlsParameter));
			// When nothing changed, a clone is discarded with clearReport and the original report
			// is returned instead.
			if (!appliedStyleGroup && !appliedNLS) {
				if(duplicate){
					rpt.clearReport();
					rpt = null;
				}
				rpt = report;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Don't clone report:No NLS & STYLE had applied");
				}
			} else {
				if (JRLog.isTrace(6)) {
					if (duplicate) {
						JRLog.trace(6, "Use clone report to apply NLS or/and STYLE");
					} else {
						JRLog.trace(6, "Don't clone report to apply NLS or/and STYLE");
					}
				}
			}
		}
		// Merge render
		mergeRenderProperty(rpt);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... end.");
		}
		return rpt;
	}

	/**
	 * Deep-copies the report with its names, builds a naming system for the copy before afterInit
	 * runs over the whole tree, then merges render properties.
	 */
	private JetRptReport cloneReportForStyle(JetRptReportSet rptset, JetRptReport report) {
		JetRptReport rpt = (JetRptReport) report.deepDupWithName();
		rpt.createNamingSystem();
		afterInitTree((JetObject) rpt);
		mergeRenderProperty(rpt);
		return rpt;
	}

	/**
	 * A blank name or "None" returns the report unchanged. This path does not run
	 * canApplyDynamicStyle, and the result of applyStyleToReport is not used.
	 */
	public JetRptReport applyDynamicStyle(JetRptReport report, String cssFileName, boolean duplicate) {
		if(cssFileName == null || cssFileName.trim().length() == 0 || cssFileName.equals("None")){
			return report;
		}
		JetRptReport rpt = report;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyDynamicStyle... duplicate(clone report)= " + duplicate );
		}
		if (duplicate) {
			rpt = cloneReportForStyle(report.getReportset(), rpt);
		}
		applyStyleToReport(rpt, cssFileName);
		return rpt;
	}
	
	/**
	 * Only style objects that do not inherit get the name as their CSS file and in their style
	 * list; inheriting objects resolve the name through their parents.
	 */
	private void applyStyleNameToTree(JetRptObject object, String styleName) {
		TreeIterater iterater = new TreeIterater((JetObject) object, false);
		Object o;
		while ((o = iterater.next()) != null) {
			if(!(o instanceof JetRptObject)) continue;
			JetRptObject obj = (JetRptObject) o;
			if (isApplyStyleObject(obj) && isStyleInherit(obj)==false) {
				setCSSFileName(obj, styleName);
				addCSSFileList(obj, styleName);
			}
		}
	}
	
	/**
	 * Returns the input report when nlsParameter is null or NLS cannot apply. Otherwise NLS is
	 * applied to a clone, which is kept only when doProcessNLS reports a change and is cleared
	 * otherwise.
	 */
	public JetRptReport applyNLSNeedCheck(JetRptReport report, NLSApplyParam nlsParameter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... report" + report + " nlsParameter: " + nlsParameter);
		}
		if(nlsParameter == null) {
			return report;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... begin");
		}
		boolean canApplyNLS = canApplyNLS(report, nlsParameter);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... canApplyNLS = " + canApplyNLS);
		}
		if (canApplyNLS) {
			JetRptReport rpt = cloneReportForStyle(report.getReportset(), report);			
			boolean bApplied = ObjectLogicFactory.getNLSLogic().doProcessNLS(rpt, nlsParameter);
			if(bApplied) {
				report = rpt;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "applyNLSNeedCheck... NLS applied to cloned report:" + rpt);
				}
			} else {
				rpt.clearReport();
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "applyNLSNeedCheck... No NLS applied, report not cloned.");
				}
			}
		}
		// Merge render
		mergeRenderProperty(report);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... end.");
		}
		return report;
	}
	
	/**
	 * Writes the current view's slot 0 mappings onto the objects first, then applies the sheet to
	 * the whole tree without recording view mappings. Returns whether the sheet produced any
	 * properties.
	 */
	private boolean applyStyleToReport(JetRptReport report, String cssFileName) {
		Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewCompProps 
										= getViewCompProps(report, report.getCurViewName());
		applyViewCompProps(viewCompProps);
		return applyStyle(report, cssFileName, false, true);
	}
	
	/**
	 * Collects the property mappings of the view's components, keyed by the referred objects.
	 * The "id" and "class" mappings are set on the referred objects directly.
	 * @param iReport
	 * @param viewName
	 * @return the changed properties per referred object, or null if the view does not exist
	 */
	
	public Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> getViewCompProps(
                    JetRptReport iReport, String viewName) {
        JetRptReport report = iReport;
        JetRptView view = report.getViewObject(viewName);
        if (view == null) {
            return null;
        }
        Vector<JetObject> viewComp = view.getChildren();
        Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewCompProps 
        											= new Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>>();
        Hashtable<String, Map.Entry<String, List<String>>> changedProps = null;
        for (int i = 0; i < viewComp.size(); i++) {
            JetRptViewComponent viewObj = (JetRptViewComponent) viewComp.elementAt(i);
            JetRptObject refObj = (JetRptObject) viewObj.getReferToObject();
            if (refObj != null) {
                refObj.setViewComponentName(viewObj.getInstName());
                Map<String, List<String>> newProps = viewObj.getPropertyMappingHash();
                Hashtable<?, ?> oldProps = refObj.getProperties();
                
                Iterator<Map.Entry<String, List<String>>> it = newProps.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String, List<String>> entry = it.next();
                    String key = entry.getKey();
                    if(key.equals("id")||key.equals("class")){
                        if(oldProps.containsKey(key))
                        ((JetProperty)oldProps.get(key)).setUnitValue(entry.getValue().get(0));
                    }else{
                        if((changedProps = viewCompProps.get(refObj)) == null) {
                        	changedProps = new Hashtable<String, Map.Entry<String, List<String>>>();
                            viewCompProps.put(refObj, changedProps);
                        }
                        changedProps.put(key, entry);
                    }
                }
            }
        }
        return viewCompProps;
    }
	
	/**
	 * Applies the collected view component property values to their objects.
	 * @param viewCompProps
	 */
	public void applyViewCompProps(Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewCompProps) {
		// Writes slot 0 of each mapping to the object's property of the same name, skipping
		// missing and data-bound properties. A reference value is set only when the tree root can
		// resolve the named object, so a mapping to a removed object is dropped. The root is taken
		// from the first object, so all keys are expected to share one tree.
		Enumeration<JetRptObject> e = viewCompProps.keys();
		JetObject root = null;
		while (e.hasMoreElements()) {
			JetRptObject obj = e.nextElement();
			if(root == null){
				root = JetRptObject.getRoot(obj);
			}
			Hashtable<?, ?> oldProps = obj.getProperties();
			Hashtable<String, Map.Entry<String, List<String>>> newProps = viewCompProps.get(obj);
			Enumeration<?> keys = newProps.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				JetProperty oldProp = (JetProperty) oldProps.get(key);
				if (oldProp == null || isDataRelative(oldProp)) {
	                continue;
	            }
				
				Map.Entry<String, List<String>> entry = newProps.get(key);
				String value = entry.getValue().get(0);
	            if (oldProp instanceof JetReference) {
	                if(root != null && root.nameToObject(value) != null) {
	                	oldProp.setUnitValue(value);
	                	((JetReference) oldProp).getObject();
	                } else {
	                    continue;
	                }
	            } else {
	                oldProp.setUnitValue(value);
	            }

			}
		}
	}
	
	/**
	 * NLS can apply when NLSLogic finds NLS content for this report and parameter.
	 */
	public boolean canApplyNLS(JetRptReport report, NLSApplyParam nlsParameter) {
		return !ObjectLogicFactory.getNLSLogic().isReportNLSEmpty(report, nlsParameter);
	}

	public boolean isCanApplyDynamicStyle(JetUUniverse unv, JetRptReport report, String styleName) {
		return canApplyDynamicStyle(unv, report, styleName);
	}

	/**
	 * A name ending in "<CSS>" is checked as a file path from getSuportStyleFullPath. A name
	 * ending in "*" is first tried as a universe style group named without the "*", for example
	 * "Blue*" looks up "Blue", and otherwise as a file path. Any other name must be a style group
	 * found in the universe or by StyleLoader.
	 */
	private boolean canApplyDynamicStyle(JetUUniverse unv, JetRptReport report, String styleName) {
		boolean canApply = hasUsableStyleName(report, styleName);
		if (canApply) {
			String lowerName = styleName.toLowerCase(); 
			if(lowerName.endsWith("<CSS>".toLowerCase()) || lowerName.endsWith("*".toLowerCase())){
				String stylePath = null;     
				JetUStyleGroup stlGroup = null;
				if(lowerName.endsWith("<CSS>".toLowerCase())){
					stylePath = CssStyleSheetManager.getSuportStyleFullPath(styleName);  
				}else{
					stlGroup = findStyleGroup(unv, report, styleName.substring(0, styleName.length()-"*".length()), false);
					if (stlGroup != null) {
						return  styleMananger.canUseThisStyle(stlGroup);
					} 
					stylePath = CssStyleSheetManager.getSuportStyleFullPath(styleName);
				}
		 		if(stylePath != null){
		 			return styleMananger.canUseThisStyle(new File(stylePath));
		 		}
		 		return false;
			}else {
				JetUStyleGroup stlGroup = findStyleGroup(unv, report, styleName, true);
				if (stlGroup != null) {
					return styleMananger.canUseThisStyle(stlGroup);
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Maps a style name to a loadable path, or null for a blank name, "None", or a result ending
	 * in "*.css". A relative plain name keeps only its last segment under Env.stylePath, so "corp"
	 * becomes Env.stylePath + "corp_stl.xsd". Names ending in ".css" or "_stl.xsd" keep their
	 * extension.
	 */
	public String getFullFileName(String styleName) {
		if(styleName == null || styleName.trim().length() == 0 || styleName.equals("None"))return null;
		String fullStyleName = styleName;        
		String lowerName = styleName.toLowerCase();
		if(lowerName.endsWith("<CSS>".toLowerCase()) || lowerName.endsWith("*".toLowerCase())){
			fullStyleName = CssStyleSheetManager.getSuportStyleFullPath(styleName);  
		}else{
			File tFile = new File(styleName);
			if(tFile.isAbsolute() == false) {
				fullStyleName = Env.stylePath + tFile.getName();
			}        	
		}
        if(fullStyleName == null){
            return null;
        }
        if(fullStyleName.endsWith("*.css")){
            return null;
        }else if(fullStyleName.endsWith(".css") || fullStyleName.endsWith("_stl.xsd")){
            
        }else{
            fullStyleName += "_stl.xsd";
        }
        JRLog.trace(6, "Get full style name: " + fullStyleName);
        return fullStyleName;
	}
	
	/**
	 * Rejects null, blank and "None".
	 */
	private boolean hasUsableStyleName(JetRptReport report, String styleName) {
		return styleName != null && styleName.trim().length() != 0 && !styleName.equals("None");
	}

	/**
	 * Looks the group up in the universe's root group first; only when tryLoadIfFailed is set does
	 * it fall back to StyleLoader.
	 */
	private JetUStyleGroup findStyleGroup(JetUUniverse unv, JetRptReport report, String grpName,
			boolean tryLoadIfFailed) {
		JetUStyleGroup stlGroup = unv.root;
		if (stlGroup != null) {
			stlGroup = stlGroup.getGroupByName(grpName);
		}
		if (stlGroup == null && tryLoadIfFailed) {
			stlGroup = StyleLoader.getStyleGroupByName(grpName);
		}
		return stlGroup;
	}

	/**
	 * Calls afterInit on a node before its children, depth first, so each parent is initialised
	 * before any of its descendants.
	 */
	private void afterInitTree(JetObject obj){
		obj.afterInit();
		Vector children = obj.getChildren();
		if(children == null)return;
		for(int i = 0; i < children.size(); i++){
			JetObject temp = (JetObject)children.elementAt(i);
			afterInitTree(temp);
		}
	}
	
	/**
	 * Merge object render properties with report output mode
	 */
	public void mergeRenderProperty(final JetObject obj) {
		if(obj == null)return;
		ObjectLogicFactory.getModeRendererLogic().mergeRenderPropertiesToComponent(obj, true);
        if ((Object) obj instanceof JetRptOLEObject) {
            Hashtable props = ObjectLogicFactory.getOleObjectLogic()
                    .getOLEObjectParameters((JetRptOLEObject) (Object) obj);
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                obj.addProperty((JetProperty) props.get(e.nextElement()));
            }
        }
		Vector children = obj.getChildren();
		if(children == null)return;
		for(int i = 0; i < children.size(); i++){
			JetObject temp = (JetObject)children.elementAt(i);
			mergeRenderProperty(temp);
		}
	}

	/**
	 * Detaches the view components that refer to obj, and with includeChildren also those for
	 * objects further along the iteration. Each one records its parent view's name, has its
	 * reference cleared and is removed. The removed components are returned so addViewComponent
	 * can put them back.
	 */
	public Vector<JetRptViewComponent> removeViewComponent(final JetRptReport iReport, JetRptObject obj,
			boolean includeChildren) {
		Vector<JetRptViewComponent> vComps = new Vector<JetRptViewComponent>();
		if (obj == null) {
			return vComps;
		}
		TreeIterater it = null;
		if (includeChildren) {
			it = new TreeIterater(obj, true);
		} else {
			it = new TreeIterater(obj, false);
		}
		Object o = it.next();
		// The loop ends at the first view component the iterator yields, when the iteration runs
		// out, or after the first object when includeChildren is false.
		while (!(o instanceof JetRptViewComponent)) {
			if (o instanceof JetRptObject) {
				Vector<?> refComps = ((JetRptObject) o).getRefObjects();
				if(refComps != null) {
					int i = 0;
					// i advances only past entries that are kept; after a matching entry is
					// handled, the same index is examined again.
					while (i < refComps.size()) {
						Object refComp = refComps.elementAt(i);
						if (refComp instanceof JetRptViewComponent 
									&& ((JetRptViewComponent) refComp).refObject.getObject().equals(o)) {
                            JetObject pView = (JetObject)((JetRptViewComponent) refComp).getParent();
                            if(pView != null){
                            	((JetRptViewComponent) refComp).viewName = pView.getInstName();	
                            }
							((JetRptViewComponent) refComp).refObject.set((String) null);
							vComps
									.add((JetRptViewComponent) basicComponentLogic
											.remove((JetRptViewComponent) refComp));
						} else {
							i++;
						}
					}
				}
			}
			if (includeChildren && (o = it.next()) != null) {
				continue;
			}
			break;
		}
		return vComps;
	}
	
	/**
	 * Unlike setProperty, this always deletes the mapping and never records one; a component left
	 * empty is removed.
	 */
	public void removeViewProperty(JetRptObject object, JetProperty prop) {
		if (prop == null || object == null) {
			return;
		}
		IReport iReport = basicComponentLogic.getIReportOf(object);
		if (!(iReport instanceof JetRptReport)) {
			return;
		}
		JetRptReport report = (JetRptReport) iReport;
		JetRptView view = report.getCurrentViewObject();
		JetRptObject struObj = object;
		JetRptViewComponent viewComp = findViewComponent(view, struObj);
		if (viewComp == null) {
			return;
		}
		viewComp.deletePropertyMapping(prop.getName());
		if (viewComp.isPropertyMappingEmpty()) {
			basicComponentLogic.remove(viewComp);
		}
	}

	/**
	 * Re-adds the view components referring to obj into the views named by their recorded
	 * viewName. A component is added only when its reference name matches an instance name in
	 * obj's subtree. A component with no recorded view name ends the scan, returning what was
	 * re-added so far.
	 */
	public Vector<JetRptViewComponent> addViewComponent(JetRptReport iReport, JetRptObject obj) {
		JetRptReport report = iReport;
		
		Vector<JetRptViewComponent> vComps = new Vector<JetRptViewComponent>();
		if (obj instanceof JetRptViewComponent) {
			return vComps;
		}
		Vector<?> refComps = obj.getRefObjects();
		if (refComps == null) {
			return vComps;
		}
		Vector<String> allInstNamesInObj = collectInstNames(obj);
		for (int i = 0; i < refComps.size(); i++) {
			Object refComp = refComps.elementAt(i);
			if (refComp instanceof JetRptViewComponent) {
				if (((JetRptViewComponent) refComp).viewName == null) {
					return vComps;
				}
				JetRptView view = (JetRptView) report.nameToObject(((JetRptViewComponent) refComp).viewName);
				if (allInstNamesInObj.contains(((JetRptViewComponent) refComp).refObject.getRefName())) {
					vComps
							.add((JetRptViewComponent) basicComponentLogic
									.add(view, (JetRptViewComponent) refComp));
				}
			}
		}
		return vComps;
	}
	
	/**
	 * Collects the direct instance names of every JetRptObject that the iterator yields from obj.
	 */
	private Vector<String> collectInstNames(JetRptObject obj) {
		Vector<String> names = new Vector<String>();
		TreeIterater it = new TreeIterater(obj, false);
		Object o = null;
		while((o = it.next()) != null) {
			if(o instanceof JetRptObject) {
				names.add(((JetRptObject)o).getInstNameDirectly());
			}
		}
		return names;
	}

	/**
	 * Rejects "nullStyle*.css" names and invalid sources, resolves a file name through
	 * getFullFileName, then applies the sheet to the object and its descendants. The style name is
	 * recorded on the tree even when the sheet yields no properties. The result is true only when
	 * at least one property was found.
	 */
	public boolean applyStyle(Object object, String styleName, boolean isURL,
			boolean isUserLevel) {
		JRLog.trace(6, "Apply style name: " + styleName);
		if(isNullStyleName(styleName)) return false;
		if(!isValidStyleSource(styleName, isURL, false)) return false;
		String fullStyleName = isURL ? styleName : getFullFileName(styleName);
		if(fullStyleName == null) return false;
		
		Hashtable props;
		try {
			props = getModifingProperty((JetRptObject) object, fullStyleName, isURL, true);
		} catch (JCSSException e) {
			return false;
		}
		setProperties(object, props, isUserLevel);
		String relativeStyleName = isURL ? styleName : getRelativeStyleName(styleName);
		JRLog.trace(6, "Apply relative style name: " + relativeStyleName);
		if(object instanceof JetRptObject){
			applyStyleNameToTree((JetRptObject) object, relativeStyleName);
		}
		if (props.size()>0)
			return true;
		else
			return false;
	}

	/**
	 * A name under Env.stylePath keeps its path relative to it; any other name keeps only its file
	 * name. For example "/x/y/c.css" gives "c.css".
	 */
	public String getRelativeStyleName(String styleName) {
		if(styleName == null)return null;
		if (styleName.startsWith(Env.stylePath))
			return styleName.substring(Env.stylePath.length());
		else
			return new File(styleName).getName();
	}
	
	/**
	 * Leaves data-bound properties alone, including data inheritance and data set on a data
	 * container. Otherwise it clears any change-by link and sets the value. At user level the
	 * change is also recorded in the view with the old value, using setProperty's rule that an
	 * existing mapping is removed.
	 */
	private void applyValueToProperty(JetProperty prop, String value, String oldvalue,
			boolean isUserLevel) {
		if (prop == null || value == null) {
			return;
		}
		Object object = prop.getParent();
		if ((prop instanceof JetColumnable)
				|| (prop instanceof JetBLColumnable)
				|| (prop.isChangeByOther() == true)
				|| (prop instanceof JetReference)
                || ( (object instanceof IDataContainer) && 
                        (prop.getName().equals(
                                PropertyNames.getDefinitionName(PropertyNames.dataInherit)) ||
                         prop.getName().equals(
                                 PropertyNames.getDefinitionName(PropertyNames.dataSet)))
                 )
                 ) {
                     return;
        }
		prop.setChangeByObject(null);
		prop.setUnitValue(value);
		if (isUserLevel && prop != null && value != null) {
			setProperty((JetRptObject) prop.getParent(), prop, oldvalue);
		}
	}

	/**
	 * Applies every sheet in the list in order; styleNameList entries must be Strings. Returns
	 * true when any property resulted.
	 */
	public boolean applyStyle(Object object, Vector styleNameList, boolean isUserLevel) {
		JRLog.trace(6, "Apply style name: " + styleNameList);
		if(styleNameList == null || styleNameList.size() == 0) return false;
		Hashtable props = getStyleProps((JetObject)object, styleNameList);
		setProperties(object, props, isUserLevel);
		JRLog.trace(6, "Apply relative style name: " + styleNameList);
		if (props.size()>0)
			return true;
		else
			return false;
	}

	/**
	 * Merges sheets in list order, so a later sheet's value for the same property wins. A name
	 * containing "//" is read as a URL, and a sheet that fails to load is skipped. A name with no
	 * resolvable path yields no properties.
	 */
	public Hashtable<JetProperty, String> getStyleProps(JetObject object, List<String> styleNameList) {
		Hashtable<JetProperty, String> props = new Hashtable<JetProperty, String>();
		for(int i = 0; i < styleNameList.size(); i++) {
			Hashtable tpropes = new Hashtable();
			try {
				boolean tIsURL = false;
				String tstlName = styleNameList.get(i);
				if(tstlName.indexOf("//") != -1) tIsURL = true;
				String fullFileName = tIsURL ? tstlName : getFullFileName(tstlName);
				tpropes = getModifingProperty((JetRptObject) object, fullFileName, tIsURL, true);
			} catch(JCSSException ee) {
				continue;
			}
			for(Enumeration e = tpropes.keys(); e.hasMoreElements();) {
				JetProperty p = (JetProperty) e.nextElement();
				props.put(p, (String)tpropes.get(p));
			}
		}
		return props;
	}

	public void setProperties(Object object, Hashtable props, boolean isUserLevel) {
		Enumeration<JetProperty> e = props.keys();
		String oldvalue = null;
		while (e.hasMoreElements()) {
			JetProperty prop = e.nextElement();
			String name = prop.getName();
			// A non-string id or class value is stored as the property's object without any
			// conversion.
			if(isIdOrClassName(name) && (!(props.get(prop) instanceof String))) {
				setPropertyObject(prop, props.get(prop));
				continue;
			}
			String value = (String) props.get(prop);
			// For vector properties, everything up to the first single quote after the first
			// character is dropped. Remaining quotes become character 7, the separator
			// joinStyleNames puts between list entries. With no such quote, indexOf gives -1 and
			// the whole value is kept.
			if (prop instanceof JetVector&&value.length()>1) {
				int start = value.indexOf('\'', 1);
				value = value.substring(start+1);
				value=JStringToolKit.replaceAll(value,"'",String.valueOf('\7'));
			}
			// CSS hex colors use the 0x form, so "#ff0000" becomes "0xff0000".
			if (prop instanceof JetColor && value.startsWith("#")) {
				value = "0x"+value.substring(1);
			}
            // A value wrapped in '@' (longer than two characters) names the object whose change
            // the property follows; "@title@" sets the change-by link to "title" and assigns no
            // value.
            if (value.length() > 2 && value.startsWith("@") && value.endsWith("@")) {
                value = value.substring(1, value.length() - 1);
                prop = prop.getParent().nameToProperty(name);
                prop.setChangeByObject(value);
                continue;
            } else if (prop.getParent() instanceof JetRptRectangle) {
				if (name.equals(PropertyNames.getDefinitionName(PropertyNames.BorderWidth))) {
					JetRptObject obj = (JetRptObject)prop.getParent();
					prop = obj.nameToProperty(name);
					// The old value is null for missing or reference properties, so no previous
					// unit string is recorded for them.
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_top_width));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_bottom_width));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_left_width));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_right_width));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
				} else if (name.equals(PropertyNames.getDefinitionName(PropertyNames.BorderColor))) {
					JetRptObject obj = (JetRptObject)prop.getParent();
					prop = obj.nameToProperty(name);
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_top_color));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_left_color));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
					prop = obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_right_color));
					oldvalue = prop == null || prop instanceof JetReference ? null : prop.toUnitString();
					applyValueToProperty(prop, value, oldvalue, isUserLevel);
				} else {
                    oldvalue = prop.getParent().nameToProperty(name).toUnitString();
                    applyValueToProperty(prop.getParent().nameToProperty(name), value, oldvalue, isUserLevel);
                }
			} else {
			    JetProperty p = prop.getParent().nameToProperty(name);
			    oldvalue = p == null || p instanceof JetReference ? null : p.toUnitString();
			    applyValueToProperty(prop.getParent().nameToProperty(name), value, oldvalue, isUserLevel);
			}
		}
	}
	private boolean isIdOrClassName(String name) {
		return name.equals(PropertyNames.getDefinitionName(PropertyNames.id))||name.equals(PropertyNames.getDefinitionName(PropertyNames.class$Attr));
	}
	
	private void setPropertyObject(JetProperty prop, Object value) {
		prop.setObject(value);
	}

    /**
     * Restores slot 1 values for the object and its inheriting descendants; returns false when the
     * object does not belong to a JetRptReport.
     */
    public boolean applyNoStyle(JetRptObject object) {
        IReport iReport = basicComponentLogic.getIReportOf(object);
        if(iReport instanceof JetRptReport) {
            JetRptReport report = (JetRptReport)iReport;
            String viewName = report.getCurViewName();
            Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewComps = getViewCompProps(report, viewName);
            applyOldValuesToTree(object, viewComps);
            return true;
        }
        return false;
    }

    private void applyOldValuesToTree(JetRptObject object, 
            Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewCompProps) {
    	Vector<JetRptObject> objects = new Vector<JetRptObject>();
        TreeIterater iterater = new TreeIterater(object, false);
        Object o = null;
        while((o = iterater.next()) != null) {
            if(o instanceof JetRptObject) {
                // A descendant with its own style is still restored, but its branch is skipped, so
                // its children keep their current values.
                if (o != object && !isStyleInherit((JetRptObject) o)) {
                    iterater.skipBranch();
                }
                objects.add((JetRptObject) o);
            }
        }
        JetObject root = null;
        for(int i = 0; i < objects.size(); i++) {
            JetRptObject obj = objects.get(i);
            if(root == null) {
                root = JetRptObject.getRoot(obj);
            }
            Hashtable<?, ?> oldProps = obj.getProperties();
            Hashtable<String, Map.Entry<String, List<String>>> newProps = viewCompProps.get(obj);
            if(newProps == null) {
                continue;
            }
            Enumeration<String> keys = newProps.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                JetProperty oldProp = (JetProperty) oldProps.get(key);
                Map.Entry<String, List<String>> entry = newProps.get(key);
                // Only mappings that carry a non-null old value in slot 1 can be restored.
                if(oldProp == null || entry.getValue().size() < 2) {
                    continue;
                }
                String value = entry.getValue().get(1);
                if(value == null) {
                    continue;
                }
                // A reference is restored only when the named object still exists under the root.
                if (oldProp instanceof JetReference) {
                    if(root != null && root.nameToObject(value) != null) {
                        oldProp.setUnitValue(value);
                        ((JetReference) oldProp).getObject();
                    } else {
                        continue;
                    }
                } else {                    
                    oldProp.setUnitValue(value);
                }

            }
        }
    }

    /**
     * Returns each property's slot 1 value for the object and its descendants. A report includes
     * descendants with their own style, while other objects stop at them.
     */
    public Hashtable<JetProperty, String> getInitialProps(JetRptObject object) {
        IReport iReport = basicComponentLogic.getIReportOf(object);
        if(!(iReport instanceof JetRptReport)) {
            return new Hashtable<JetProperty, String>();
        }
        JetRptReport report = (JetRptReport)iReport;
        String viewName = report.getCurViewName();
        Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewComps = getViewCompProps(report, viewName);
        if(object instanceof JetRptReport) {
            return collectInheritedProps(object, viewComps, true);
        } else {
            return collectInheritedProps(object, viewComps, false);
        }
    }

    /**
     * The object itself is always included; children are walked and, unless includeNotInheritStyle
     * is set, branches under non-inheriting objects are skipped. Keys that CSSLibraryTool marks as
     * CSS controls for the object's class are left out.
     */
    private Hashtable<JetProperty, String> collectInheritedProps(JetRptObject object, 
    				Hashtable<JetRptObject, Hashtable<String, Map.Entry<String, List<String>>>> viewCompProps,
            			boolean includeNotInheritStyle) {
        Hashtable<JetProperty, String> ret = new Hashtable<JetProperty, String>();
        Vector<JetRptObject> objects = new Vector<JetRptObject>();
        objects.add(object);
        Vector<?> children = object.getChildren();
        for(int i = 0; children != null && i < children.size(); i++) {
            TreeIterater iterater = new TreeIterater(children.get(i), false);
            Object o = null;
            while((o = iterater.next()) != null) {
                if(o instanceof JetRptObject) {
                    if (!isStyleInherit((JetRptObject) o) && !includeNotInheritStyle) {
                        iterater.skipBranch();
                    }
                    objects.add((JetRptObject) o);
                }
            }
        }
        JetObject root = null;
        for(int i = 0; i < objects.size(); i++) {
            JetRptObject obj = objects.get(i);
            if(root == null) {
                root = JetRptObject.getRoot(obj);
            }
            Hashtable<?, ?> oldProps = obj.getProperties();
            Hashtable<String, Map.Entry<String, List<String>>> newProps = viewCompProps.get(obj);
            if(newProps == null) {
                continue;
            }
            Enumeration<String> keys = newProps.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                if(CSSLibraryTool.isCSSControl(obj.getClass().getName(), key))
                    continue;
                JetProperty oldProp = (JetProperty) oldProps.get(key);
                Map.Entry<String, List<String>> entry = newProps.get(key);
                if(oldProp == null || entry.getValue().size() < 2) {
                    continue;
                }
                String value = entry.getValue().get(1);
                if(value == null) {
                    continue;
                }
                ret.put(oldProp,value);
            }
        }
        return ret;
    }

    /**
     * Builds the full property table for applying cssName: values from the style sheets, then
     * bookkeeping values for the StyleInherit flag, style list and CSS file of the object and its
     * inheriting style descendants. replaceCurrentStyle is false here, so initial values are
     * loaded only when the name is "None*.css".
     */
    public Hashtable<JetProperty, String> getStyleProps(final JetRptObject object, String cssName,
			final boolean isURL, boolean inheritStyle) throws JCSSException {
		JRLog.trace(6, "getStyleProps: cssName " + cssName + " isURL:" + isURL +" inheritStyle: " + inheritStyle);
		
		if (isNullStyleName(cssName)) return new Hashtable<JetProperty, String>(0);
		if(!isValidStyleSource(cssName, isURL, inheritStyle)) return new Hashtable<JetProperty, String>(0);
		
		boolean replaceCurrentStyle = false;
		// temp props
		Hashtable props = new Hashtable();
		// init props
		Hashtable initProps = new Hashtable();
		// old style list
		Vector styleList = null;
		// return props
		Hashtable properties = new Hashtable(0);
		
		// With inheritStyle, the object takes the sheets of its parent's style list, merged in
		// order; sheets that fail to load are skipped.
		if (inheritStyle) {
			if (replaceCurrentStyle) {
				initProps = getInitialProps(object);
			}
			styleList = getStyleNameList((JetObject)object.getParent());
			
			for(int i = 0; i < styleList.size(); i++) {
				Hashtable tpropes = new Hashtable();
				try {
					boolean tIsURL = false;
					String tstlName = (String)styleList.get(i);
					if(tstlName.indexOf("//") != -1) tIsURL = true;
					String fullFileName = tIsURL ? tstlName : getFullFileName(tstlName);
					tpropes = getModifingProperty(object, fullFileName, tIsURL, true);
				} catch(JCSSException ee) {
					continue;
				}
				for(Enumeration e = tpropes.keys(); e.hasMoreElements();) {
					JetProperty p = (JetProperty) e.nextElement();
					props.put(p, tpropes.get(p));
				}
			}
		} else {
			// not inherit
			String relativeCssname = isURL ? cssName : getRelativeStyleName(cssName);
			// A "<Custom>.css" name contributes no sheet properties.
			if(cssName != null && cssName.indexOf("<Custom>.css")!=-1){
				props = new Hashtable(0);
			}else{
				//reset to the initial properties
				if(relativeCssname.equals("None*.css") || replaceCurrentStyle){
					initProps = getInitialProps(object);
				}
				props = getModifingProperty(object,
					(isURL) ? cssName : getFullFileName(cssName),  
					isURL, true);
			}
		}

		// Initial values go in first so that sheet values override them for the same property.
		for (Enumeration e = initProps.keys(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			properties.put(p, initProps.get(p));
		} 
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			properties.put(p, props.get(p));
		}
		Vector objs = getApplyStyleObject(object, true);
		JetRptObject o;
		for (int j = 0; j < objs.size(); j++) {
            o = (JetRptObject)objs.get(j);
			boolean isRptReport = (o instanceof JetRptReport);
            if (o != null) {
                // Bookkeeping covers the object itself, descendant reports and inheriting
                // descendants; non-inheriting style descendants keep their own settings.
                if(o == object || (o != object && (isStyleInherit(o) || isRptReport))) {
                	// The object's StyleInherit property is set as the string "true" or "false" to
                	// match inheritStyle.
                	if(!isRptReport && o.equals(object)){
						String vv = "false";
	                    if(inheritStyle)vv = "true";
	            		JetProperty inheritProp = o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleInherit));
	            		if(inheritProp != null) properties.put(inheritProp, vv);
                	}
                    if (!inheritStyle) {
                    	// not inherit
						String relativeCssname = (isURL) ? cssName : getRelativeStyleName(cssName);
						String newRCSSName = relativeCssname;
						
						JetProperty prop = getStyleListProperty(o);
						if (prop != null) {
							Vector newStyle = (Vector)((Vector)prop.getValue()).clone();
							// "None*.css" empties the list; any other name is removed wherever it
							// appears (ignoring case) and appended at the end.
							if(replaceCurrentStyle || isNoneStyleName(newRCSSName)) {
								newStyle.clear();
							} else {
								if(newRCSSName != null) {
									for(int i = newStyle.size() - 1; i >= 0; i--) {
										String ov = (String)newStyle.get(i);
										if(ov.equalsIgnoreCase(newRCSSName)) {
											newStyle.remove(i);
										}
									}
									newStyle.add(newRCSSName);
								}
							}
							properties.put(prop, joinStyleNames(newStyle));
						}
						
						prop = getCssFileProperty(o);
						if(prop != null) {
							// An empty name is stored as "None*.css" so the CSS file property
							// never holds a blank value.
							if(newRCSSName.trim().length() == 0) {
								newRCSSName = "None*.css";	
							}
							properties.put(prop, newRCSSName);	
						}
					} else {
						// An inheriting non-report copies the parent's style list and uses its
						// last entry as the style file (StyleName for charts).
						if(!isRptReport) {
							// inherit
							String lastStyle = null;
							if(styleList != null) {
								JetProperty prop = o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleList));
								properties.put(prop, joinStyleNames(styleList));
								if(styleList.size() > 0) {
									lastStyle = (String)styleList.get(styleList.size() - 1);
								}
							}
							JetProperty prop;
							if (o instanceof JetRptChartPlatform)
								prop = o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleName));
							else prop = o.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleFile));
							if(prop != null && lastStyle != null) {
								properties.put(prop, lastStyle);
							}
						}
					}
                }
            }
        }
		return properties;
	}

	/**
	 * A name containing "nullStyle*.css" anywhere means no style is to be applied.
	 */
	private boolean isNullStyleName(String cssName) {
		return cssName != null && cssName.indexOf("nullStyle*.css") != -1;
	}

	/**
	 * An inherited style is always accepted. Otherwise null, blank and "<Customize*>.css" names
	 * are rejected, after reducing a file name to its relative form.
	 */
	private boolean isValidStyleSource(String cssName, boolean isURL, boolean inheritStyle) {
		if(inheritStyle) return true;
		String relativeCssname = (isURL) ? cssName : getRelativeStyleName(cssName);
		if(cssName == null || relativeCssname.equals("<Customize*>.css") 
				|| relativeCssname.trim().length() == 0){
			return false;
		}
		return true;
	}

	private boolean isNoneStyleName(String relativeCssName) {
		if(relativeCssName != null && relativeCssName.equals("None*.css")) {
			return true;
		}
		return false;
	}

	/**
	 * Joins entries with character 7 between them and none at the end; ["a.css", "b.css"] gives
	 * "a.css", character 7, "b.css", and an empty list gives "".
	 */
	private String joinStyleNames(Vector styleList) {
        Vector v = styleList;
        String s = "";
        int size = v.size();
        for (int i = 0; i < size; i++) {
            s += v.elementAt(i);
            if (i != size - 1) {
                s += '\7';
            }
        }
        return s;
	}

}
