/*
 * Keeps report forms in step with the objects they contain, storing each member as its instance
 * name in the form's formComps list rather than as an object reference. Adding checks that the
 * object is a template with a mode and that the form is one of the forms legal for it, then moves
 * the object out of any form already holding it, so it stays in at most one of its legal forms.
 * Legal forms come from a deep traversal of the report tree filtered to JetRptForm, and member
 * names are turned back into objects through the report root.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.mode.JetRptMode;

/**
 * 与表单相关的业务对象
 * 
 * 
 */
class FormLogicImpl implements FormLogic {
	/**
	 * 创建一个表单对象
	 * 
	 * @return 新创建的表单
	 * 
	 * @undone 默认设置为可编辑的
	 */
	public JetRptForm createForm() {
		JetRptForm rptForm = new JetRptForm();

		// New forms start out editable.
		rptForm.setEditable();
		return rptForm;
	}

	/**
	 * 将一组报表对象加入到表单中
	 * 
	 * @param rptForm
	 *            要加入对象的表单
	 * @param rptObjects
	 *            需要加入的对象
	 */
	public void addObjectsToForm(JetRptForm rptForm, Vector rptObjects) {
		for (int i = 0; i < rptObjects.size(); i++) {
			addObjectToForm(rptForm, (JetRptObject) rptObjects.elementAt(i));
		}
	}

	/**
	 * 将一个对象加入到表单中
	 * 
	 * @param rptForm
	 *            需要加入到的表单
	 * @param rptObject
	 *            需要加入的对象
	 */
	public void addObjectToForm(JetRptForm rptForm, JetRptObject rptObject) {
		// Only a JRObjectTemplate with a non-null mode qualifies, and the form must be legal for
		// it.
		if (canAddToForm(rptObject)) {
			JetRptForm form = null;

			if (isInFormLegality(rptForm, rptObject)) {
				JetVector forms = rptForm.formComps;

				// A name already listed is skipped, so repeated adds leave one entry.
				if (forms.get().indexOf(rptObject.getInstName()) == -1) {
					// Moves the object: it is taken out of the first legal form that lists it
					// before being added here.
					if ((form = getObjectBelongFrom(rptObject)) != null) {
						deleteObjectFromForm(form, rptObject);
					}
					forms.add(rptObject.getInstName());
				}
			}
		}

		// Children are visited even when the parent itself was rejected, so a plain container can
		// still bring in qualifying descendants.
		Vector children = rptObject.getChildren();

		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				addObjectToForm(rptForm, (JetRptObject) children.elementAt(i));
			}
		}
	}

	/**
	 * 将一组对象从表单中去掉
	 * 
	 * @param rptForm
	 *            需要从其中去掉对象的表单
	 * @param rptObjects
	 *            需要去掉的对象
	 */
	public void deleteObjectsFromForm(JetRptForm rptForm, Vector rptObjects) {
		for (int i = 0; i < rptObjects.size(); i++) {
			deleteObjectFromForm(rptForm, (JetRptObject) rptObjects.elementAt(i));
		}
	}

	/**
	 * 将一个对象从表单中去掉
	 * 
	 * @param rptForm
	 *            需要从其中去掉对象的表单
	 * @param rptObject
	 *            需要从其中去掉的对象
	 */
	public void deleteObjectFromForm(JetRptForm rptForm, JetRptObject rptObject) {
		// Removal matches by instance name; an absent name leaves the list unchanged.
		rptForm.formComps.get().remove(rptObject.getInstName());
	}

	/**
	 * 获取object属于哪个form
	 * 
	 * @param rptObject
	 *            需要查找的对象
	 * 
	 * @return 对象属于的 form
	 */
	public JetRptForm getObjectBelongFrom(JetRptObject rptObject) {
		// 先获取该对象所有合法的 form
		Vector v = new Vector();

		v.add(rptObject);

		Vector forms = getLegalityFromContainer(v);

		// 找到对象所属的 form
		for (int i = 0; i < forms.size(); i++) {
			JetRptForm form = (JetRptForm) forms.elementAt(i);

			Vector formObjs = form.formComps.get();

			// Returns the first legal form that lists the name, or null when none does.
			if (formObjs.indexOf(rptObject.getInstName()) != -1)
				return form;
		}

		return null;
	}

	/**
	 * 获取 form 中包含的对象
	 * 
	 * @param rptForm
	 *            需要查找的 form
	 */
	public Vector getFromContainObjects(JetRptForm rptForm) {
		Vector result = new Vector();
		JetRptObject root = (JetRptObject) JetObject.getRoot(rptForm);

		// Names can only be resolved under a rootable root; otherwise the result is empty.
		if (root instanceof JetRootable) {
			Vector formObjs = rptForm.formComps.get();
			JetObject object = null;

			for (int i = 0; i < formObjs.size(); i++) {
				object = root.nameToObject((String) formObjs.elementAt(i));

				// Names that no longer resolve to an object are silently dropped from the result.
				if (object != null) {
					result.add(object);
				}
			}
		}

		return result;
	}

	/**
	 * 获取一组对象属于的所有种类的对象
	 * 
	 * @param selectObj
	 *            需要查找的对象
	 * 
	 * @return 一组对象属于的所有种类的对象
	 */
	public Vector getLegalityFromContainer(Vector selectObj) {
		if (selectObj == null || selectObj.size() == 0) {
			return new Vector(0);
		} else {
			// The report of the first object is taken as the search root for the whole group.
			JetObject root = (JetObject) ((JetRptObject) selectObj.get(0)).getReport();

			if (root == null)
				return new Vector(0);

			BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();

			// Traverses from the root, keeping only JetRptForm nodes that are legal for the
			// selected objects.
			return bcLogic.getObjectsOnDeepTravelTree(root, JetRptForm.class, selectObj);
		}
	}

	/**
	 * 判断一个对象在form中是否合法
	 * 
	 * @param rptForm
	 *            需要查找的 form
	 * @param rpt
	 *            查找的对象
	 */
	private boolean isInFormLegality(JetRptForm rptForm, JetRptObject rpt) {
		JetRptObject formOwner = (JetRptObject) rptForm.getParent();
		
		// A form with no parent, a root that is not rootable, or a root different from the
		// object's root fails straight away.
		if (formOwner == null)
			return false;

		JetObject formRoot = JetObject.getRoot(rptForm);
		
		if (!(formRoot instanceof JetRootable))
			return false;
		
		if (JetObject.getRoot(rpt) != formRoot)
			return false;

		Vector v = new Vector();

		v.add(rpt);

		Vector legalForm = getLegalityFromContainer(v);

		for (int i = 0; i < legalForm.size(); i++) {
			// Compares by identity, so only this exact form instance counts.
			if (legalForm.elementAt(i) == rptForm)
				return true;
		}

		return false;
	}
	/**
	 * 返回对象的所有子表单
	 * @param object 父对象
	 * @return 表单
	 */
	public Vector getFormNodes(JetRptObject object){
		Vector result = new Vector();
		Vector children = object.getChildren();
		
		for(int i = 0; i < children.size(); i++){
			// Only direct children are checked, not deeper descendants.
			if(children.elementAt(i) instanceof JetRptForm){
				result.add(children.elementAt(i));
			}
		}
		
		return result;
	}
	/**
	 * 判断一个对象能否加入到表单中
	 * @param rptObject 要加入的对象
	 */
	public boolean canAddToForm(JetRptObject rptObject){
	    if(rptObject instanceof JRObjectTemplate){
		    JetRptMode rptMode = ((JRObjectTemplate)rptObject).getJetRptMode();
		    
		    if(rptMode != null){
		    	return true;
		    }
	    }
		
		return false;
	}
}
