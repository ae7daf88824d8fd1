/*
 * Answers where objects sit relative to the pages of a report tree, and edits a page panel's
 * structure. Page membership is found by walking up parent links and scanning earlier siblings for
 * page start or page end markers. Breakers and page content are found by scanning the siblings
 * that follow a page start or a breaker. Page settings move as a map keyed by setting type: key 0
 * holds the panel's paper properties and the other keys come from page-setting child objects.
 * getAllPageSettings builds that map, applyPageSettings writes it back, and updatePageStruct uses
 * both before copying header and footer sections from one panel to another.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageSettingObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.grpProps.JetPaperProperties;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.PageSetting;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * Holds no state; every method works only on its arguments and on the logic objects obtained from
 * ObjectLogicFactory.
 */
public class PageLogicImpl implements PageLogic {
	
	
	public PageLogicImpl(){
	}
	
	/**
	 * Looks up the container with skipSectionPanel set to true and asks the data container logic
	 * for its data set; returns null when no container is found.
	 */
	public DataSet getDataSetOfPage(JetRptPagePanel pagePanel){
		DataSet result = null;
		IDataContainer dc = getDataContainer(pagePanel, true);
		if(dc != null) {
			result = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		}
		
		return result;
	}
	
	/**
	 * Section page panels are passed straight to the data container logic. Other panels use the
	 * first page start or page end marker among their referenced objects as the anchor for the
	 * lookup. Returns null if there are no referenced objects or no marker.
	 */
	public IDataContainer getDataContainer(JetRptPagePanel pagePanel, boolean skipSectionPanel){
		if(pagePanel instanceof JetRptSectionPagePanel)
			return ObjectLogicFactory.getDataContainerLogic().getDataContainer(pagePanel, skipSectionPanel);
		else{
			Vector v = pagePanel.getRefObjects();
			if(v == null) return null;
			Object o = null;
			IDataContainer result = null;
			int len = v.size();
			for(int i=0;i<len;i++){
				o = v.get(i);
				if(o instanceof JetRptPageStart || o instanceof JetRptPageEnd){
					DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
					result = dcLogic.getDataContainer((JetObject)o, skipSectionPanel);
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Collects the page panels that are direct children of the report. Only when there are none
	 * does it fall back to the page of the first section object in the report body, so that
	 * fallback gives at most one element.
	 */
	public Vector<JetRptPagePanel> getPagePanels(JetRptReport report) {
		Vector<JetRptPagePanel> result = new Vector<JetRptPagePanel>();
		Vector children = report.getChildren();
		JetRptReportBody reportBody = null;
		Object obj = null;
		for(int i=0;i<children.size();i++){
			obj = children.elementAt(i);
			if(obj instanceof JetRptPagePanel) result.add((JetRptPagePanel)obj);
			if(obj instanceof JetRptReportBody) reportBody = (JetRptReportBody)obj;
		}
		if(result.size()==0){
			children = reportBody.getChildren();
			JetRptSectionObject sectionObject = null;
			for(int i=0;i<children.size();i++){
				if(children.elementAt(i) instanceof JetRptSectionObject){
					sectionObject = (JetRptSectionObject)children.elementAt(i);
					break;
				}
			}
			if(sectionObject != null) result.add(sectionObject.getPage());
			return result;
		}else{
			return result;
		}
	}

	
	/**
	 * 判断obj(一般是section或dc)是否在Page(page header/footer)区中
	 */
	public boolean isContainedInPage(JetObject obj) {
		// A header or footer panel counts as being in a page by itself.
		if(obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptPageFooterPanel){
			return true;
		}
		JetObject parent = (JetObject)obj.getParent();
		// At each level the earlier siblings are scanned backwards, and the nearest marker decides
		// the answer: a page end gives false and a page start gives true. The climb stops at the
		// report body or when the current object is a section object.
		while (parent != null && !(parent instanceof JetRptReportBody) && !(obj instanceof JetRptSectionObject)) {
			if(parent instanceof JetRptPageHeaderPanel || parent instanceof JetRptPageFooterPanel){
				return true;
			}
			Vector children = parent.getChildren();
			// The position must be taken before the loop reuses obj for siblings. A position of -1
			// skips the scan.
			int pos = indexInParent(obj);
			for (int i = pos - 1; i >= 0; i--) {
				obj = (JetObject)children.get(i);
				// The class names are compared, not the types, so a subclass with a different name
				// is not treated as a marker.
				if(obj.getClass().getName().endsWith((JetRptPageEnd.class.getName()))){
					return false;//遇到区尾,停止寻找,表明obj不在Page区中
				}else
				if(obj.getClass().getName().endsWith((JetRptPageStart.class.getName()))){
					return true;
				}
			}
			// Moves up one level so the next scan starts from the container's position among its
			// own siblings.
			obj = parent;
			parent = (JetObject)parent.getParent();
		}
		return false;
	}
	
	/**
	 * Returns -1 when the object has no parent, the parent has no child list, or the object is not
	 * in that list.
	 */
	private int indexInParent(JetObject o){
		int result = -1;
		JetContainable parent = o.getParent();
		if(parent != null){
			Vector children = parent.getChildren();
			if(children != null){
				result = children.indexOf(o);
			}
		}
		return result;
	}

	/**
	 * @return null:没在Page中
	 */
	public JetRptPagePanel getPage(JetObject obj){
		if(obj instanceof JetRptPageStart){
			return ((JetRptPageStart)obj).getPagePanel();
		}
		JetContainable cParent = obj.getParent();
		// Objects whose parent is null or not a JetObject belong to no page.
		if (!(cParent instanceof JetObject)) return null;
		
		// obj2 holds the latest section object met on the way up. A page end, or reaching the
		// report body, then resolves to that section's own page instead of null.
		JetObject obj2 = obj;
		if (obj instanceof JetRptReportBody) {
			Vector children = ((JetRptReportBody)obj).getChildren();
			JetRptSectionObject sectionObject = null;
			for(int i=0;i<children.size();i++){
				if(children.elementAt(i) instanceof JetRptSectionObject){
					sectionObject = (JetRptSectionObject)children.elementAt(i);
					return sectionObject.getPage();	
				}else
				if(children.elementAt(i) instanceof JetRptPageStart){	
					return ((JetRptPageStart)children.elementAt(i)).getPagePanel();
				}
			}

		}else{
			do {
				JetObject parent = (JetObject)obj.getParent();
				// Objects under an LC body or configuration are never placed in a page.
				if(parent instanceof LCBody || parent instanceof LCConfiguration) return null;
				if(parent == null || obj instanceof JetRptReport) return null;
				Vector children = parent.getChildren();
				int pos = indexInParent(obj);
				for (int i = pos - 1; i >= 0; i--) {
					JetObject child = (JetObject)children.get(i);
					if(child.getClass().getName().endsWith((JetRptPageEnd.class.getName()))){
						if(obj2 instanceof JetRptSectionObject){
							JetRptSectionObject sectionObject = (JetRptSectionObject)obj2;
							return sectionObject.getPage();	
						}
						
						return null;//遇到区尾,停止寻找,表明obj不在Page中或是在Page区末的sectionObject中
					}else
					if(child.getClass().getName().endsWith((JetRptPageStart.class.getName()))){
						return ((JetRptPageStart)child).getPagePanel();
					}
				}
				if(parent instanceof JetRptReportBody){
					if(obj2 instanceof JetRptSectionObject){
						return ((JetRptSectionObject)obj2).getPage();	
					}
					return null;
				}
				if(parent instanceof JetRptSectionObject) obj2 = parent;
				obj = parent;
			} while(obj!=null);
		}	
		return null;
	}				
	
	/**
	 * dest must be non-null and setInfo must be a JetRptPagePanel. Settings are copied from
	 * setInfo onto dest, then headers and footers are matched by position.
	 */
	public void updatePageStruct(JetRptReport report, JetRptPagePanel dest, Object setInfo){
		if ((dest == null) || (setInfo == null) || !(setInfo instanceof JetRptPagePanel)) {
			throw new IllegalArgumentException();
		}
		// When no report is passed it is taken from dest. If that is not a JetRptReport, the call
		// fails with IllegalArgumentException.
		if (report == null) {
			IReport irpt = (dest == null) ? null : dest.getReport();
			report = (irpt instanceof JetRptReport) ? (JetRptReport)irpt : null;
		}
		if (report == null) {
			throw new IllegalArgumentException();
		}

		ObjectLogicFactory.getViewLogic().removeViewComponent(report, dest, true);
		
		JetRptPagePanel set = (JetRptPagePanel)setInfo;
		// Settings are read from the source panel's children and paper properties, then written to
		// dest's paper properties and setting children.
		Map<Integer, PageSetting> allPagetSettings = this.getAllPageSettings(set.getChildren(),
				set.getPaperGroupProperty());
		
		this.applyPageSettings(dest, dest.getPaperGroupProperty(), allPagetSettings);

		// The ex lists hold the sections dest has now; the ed lists hold the sections taken from
		// the source panel.
		List<JetRptPageHeaderPanel> exHeaders = new Vector<JetRptPageHeaderPanel>();
		List<JetRptPageHeaderPanel> edHeaders = new Vector<JetRptPageHeaderPanel>();
		List<JetRptPageFooterPanel> exFooters = new Vector<JetRptPageFooterPanel>();
		List<JetRptPageFooterPanel> edFooters = new Vector<JetRptPageFooterPanel>();
		JetObject obj;
		for (ListIterator<?> it = dest.getChildren().listIterator(); it.hasNext(); ) {
			obj = (JetObject)it.next();
			if (obj instanceof JetRptPageHeaderPanel) {
				exHeaders.add((JetRptPageHeaderPanel)obj);
			} else if (obj instanceof JetRptPageFooterPanel) {
				exFooters.add((JetRptPageFooterPanel)obj);
			}
		}
		for (ListIterator<?> it = set.getChildren().listIterator(); it.hasNext(); ) {
			obj = (JetObject)it.next();
			if (obj instanceof JetRptPageHeaderPanel) {
				edHeaders.add((JetRptPageHeaderPanel)obj);
			} else if (obj instanceof JetRptPageFooterPanel) {
				edFooters.add((JetRptPageFooterPanel)obj);
			}
		}
		this.syncSections(dest, exHeaders, edHeaders);
		this.syncSections(dest, exFooters, edFooters);
	}
	
	/**
	 * Pairs the lists by index and syncs each pair. Extra source sections are added as deep
	 * copies, and extra existing ones are removed. For example, with 3 existing and 1 source
	 * header, the first is synced and the other two are removed. When the sizes are equal, the
	 * insert branch adds nothing.
	 */
	private void syncSections(JetRptPagePanel page, List<? extends JetRptSection> editObjs, List<? extends JetRptSection> infos) {
		int exSize = editObjs.size();
		int inSize = infos.size();
		int min = Math.min(exSize, inSize);
		for (int i = 0; i < min; i++) {
			this.syncSection(page, editObjs.get(i), infos.get(i));
		}
		if (min == exSize) {//insert
			BasicComponentLogic bLogic = ObjectLogicFactory.getBasicComponentLogic();
			for (int i = min; i < inSize; i++) {
				bLogic.add(page, infos.get(i).deepDup());
			}
		} else {//remove
			BasicComponentLogic bLogic = ObjectLogicFactory.getBasicComponentLogic();
			for (int i = min; i < exSize; i++) {
				bLogic.remove(editObjs.get(i));
			}
		}
	}
	
	/**
	 * Replaces every child of editObj with a deep copy of info's children, then copies info's
	 * width and height.
	 */
	private void syncSection(JetRptPagePanel page, JetRptSection editObj, JetRptSection info) {
		List children = editObj.getChildren();
		int sz = children.size();
		BasicComponentLogic bLogic = ObjectLogicFactory.getBasicComponentLogic();
		// Removal runs from the last child to the first, so the indices still to be read stay
		// valid as the list shrinks.
		for (int i = sz - 1; i >= 0; i--) {
			bLogic.remove((JetObject)children.get(i));
		}
		children = info.getChildren();
		sz = children.size();
		for (int i = 0; i < sz; i++) {
			bLogic.add(editObj, ((JetObject)children.get(i)).deepDup());
		}
		editObj.width.setUnitValue(info.width.getUnit());
		editObj.height.setUnitValue(info.height.getUnit());
	}
	
	/**
	 * Returns the breakers found after the page start and before the next page end among the
	 * start's siblings. The list is empty for section page panels or when the panel has no page
	 * start.
	 */
	public List<JetRptPageBreaker> getPageBreakerList(JetRptPagePanel page) {
		List<JetRptPageBreaker> ret = new ArrayList<JetRptPageBreaker>();
		if (page instanceof JetRptSectionPagePanel) {
			return ret;
		}
		
		JetObject startObj = findStartObject(page, null);
		if (startObj == null) {
			return ret;
		}
		Vector objs = startObj.getParent().getChildren();
		
		boolean start = false;
		for (Object o : objs) {
			if (!start) {
				// Elements before the start object, and the start itself, are skipped; matching
				// uses equals.
				if (o.equals(startObj)) {
					start = true;
				}
				continue;
			} else {
				if (o instanceof JetRptPageBreaker) {
					ret.add((JetRptPageBreaker)o);
				} else if (o instanceof JetRptPageEnd) {
					break;
				}
			}
		}
		return ret;
	}
	/**
	 * Returns the siblings that follow the start object, up to but not including the next breaker
	 * or page end. The start object is the given breaker, or the page start when the breaker is
	 * null. Elements that are not JetObjects are left out.
	 */
	public List<JetObject> getObjectList(JetRptPagePanel page,
			JetRptPageBreaker startPagebreaker) {
		List<JetObject> ret = new ArrayList<JetObject>();
		if (page instanceof JetRptSectionPagePanel) {
			return ret;
		}
		
		JetObject startObj = findStartObject(page, startPagebreaker);
		if (startObj == null) {
			return ret;
		}
		Vector objs = startObj.getParent().getChildren();
		
		boolean start = false;
		for (Object o : objs) {
			if (!start) {
				if (o.equals(startObj)) {
					start = true;
				}
				continue;
			} else {
				if ((o instanceof JetRptPageBreaker) || (o instanceof JetRptPageEnd)) {
					break;
				} else if (o instanceof JetObject) {
					ret.add((JetObject)o);
				}
			}
		}
		return ret;
	}
	/**
	 * Returns the given breaker, or the first page start among the panel's referenced objects when
	 * the breaker is null. Returns null if neither exists.
	 */
	private JetObject findStartObject(JetRptPagePanel page,
			JetRptPageBreaker startPagebreaker){
		JetObject startObj;
		if (startPagebreaker == null) {
			Vector<JetObject> refobjs = page.getRefObjects();
			JetRptPageStart pstart = null;
			for (JetObject o : refobjs) {
				if (o instanceof JetRptPageStart) {
					pstart = (JetRptPageStart)o;
					break;
				}
			}
			startObj = pstart;
		} else {
			startObj = startPagebreaker;
		}
		return startObj;
	}
	
	/**
	 * A section object allows a breaker only when its parent lies in no page. Any other parent
	 * allows one only when it lies in a page. A null parent gives false.
	 */
	public boolean canInsertPageBreaker(JetObject parent) {
		if (parent == null) {
			return false;
		}
		if (parent instanceof JetRptSectionObject) {
			JetRptPagePanel page = getPage((JetObject)parent.getParent());
			//page == null 表示在Display的sectionboject中，真正的可插入了
			if(page == null)
				return true;
			
		} else {
			JetRptPagePanel page = getPage(parent);
			if(page != null) {

				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the first breaker or page end after the start object. Returns null for section page
	 * panels, when there is no start object, or when neither follows it.
	 */
	public JetObject getNextPageBreaker(JetRptPagePanel page, JetRptPageBreaker startPagebreaker) {
		if (page instanceof JetRptSectionPagePanel) {
			return null;
		}
		
		JetObject startObj = findStartObject(page, startPagebreaker);
		if (startObj == null) {
			return null;
		}
		Vector objs = startObj.getParent().getChildren();
		
		boolean start = false;
		JetObject ret = null;
		for (Object o : objs) {
			if (!start) {
				if (o.equals(startObj)) {
					start = true;
				}
				continue;
			} else {
				if ((o instanceof JetRptPageBreaker) || (o instanceof JetRptPageEnd)) {
					ret = (JetObject)o;
					break;
				}
			}
		}
		return ret;
	}

	public PageInfo getPageInfo(JetRptPagePanel pagePanel) {
		Map<Integer, PageSetting> tbl = this.getAllPageSettings(pagePanel.getChildren(),
				pagePanel.getPaperGroupProperty());
		return PageInfo.createPageInfo(tbl);
	}
	
	public void setPageInfo(JetRptPagePanel pagePanel, PageInfo pageInfo) {
		setPageInfo(pagePanel, pagePanel.getPaperGroupProperty(), pageInfo);
	}
	
	/**
	 * Only setting types 0 to 9 are read. A type with no setting is left out of the map, so
	 * applyPageSettings deletes the setting objects of that type. Nothing happens when the panel
	 * or the info is null.
	 */
	public void setPageInfo(JetContainable pagePanel, JetPaperProperties paperproperties, PageInfo pageInfo) {
		if (pagePanel == null || pageInfo == null) {
			return;
		}
		final int[] types = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		Map<Integer, PageSetting> newTbl = new Hashtable<Integer, PageSetting>(types.length);
		PageSetting ps;
		for (int type : types) {
			ps = pageInfo.getPageSetting(type);
			if (ps != null) {
				newTbl.put(Integer.valueOf(type), ps);
			}
		}
		
		this.applyPageSettings(pagePanel, paperproperties, newTbl);
	}
	
	/**
	 * Key 0 always comes from paperproperties. Each setting child is keyed by its type, so a later
	 * child of the same type replaces an earlier one. A null child list gives a map with only key
	 * 0.
	 */
	public Map<Integer, PageSetting> getAllPageSettings(Vector<?> pagechildren, JetPaperProperties paperproperties) {
		Map<Integer, PageSetting> retTbl = new Hashtable<Integer, PageSetting>(11);
		PageSetting setting = paperproperties.convertToPageSettingInfo();
		retTbl.put(Integer.valueOf(0), setting);

		if (pagechildren == null) {
			return retTbl;
		}
		List<?> children = pagechildren;
		
		int cSize = children.size();
		Object child;
		for (int cIdx = 0; cIdx < cSize; cIdx++) {
			child = children.get(cIdx);
			if (child instanceof JetRptPageSettingObject) {
				JetRptPageSettingObject sObj = (JetRptPageSettingObject)child;
				retTbl.put(Integer.valueOf(sObj.getPageSettingType()),
						sObj.getPaperGroupProperty().convertToPageSettingInfo());
			}
		}
		return retTbl;
	}
	
	/**
	 * Consumes settingTbl by removing each entry as it is applied, so the caller's map is emptied
	 * of existing types. Key 0 goes to paperproperties. A setting object whose type is missing is
	 * deleted, and each type left over becomes a new setting object.
	 */
	private void applyPageSettings(JetContainable page, JetPaperProperties paperproperties, 
			Map<Integer, PageSetting> settingTbl) {
		PageSetting newSetting = settingTbl.remove(Integer.valueOf(0));
		if (newSetting != null) {
			paperproperties.setFromPageSettingInfo(newSetting);
		}

		List<?> children = page.getChildren();
		
		int cSize = children.size();
		Object child;
		// lastIdx is the index of the last setting object updated, or 0 if none was, and is passed
		// as the insert index for new setting objects.
		int lastIdx = 0;
		List<JetRptPageSettingObject> delObjs = new Vector<JetRptPageSettingObject>(11);
		for (int cIdx = 0; cIdx < cSize; cIdx++) {
			child = children.get(cIdx);
			if (child instanceof JetRptPageSettingObject) {
				JetRptPageSettingObject sObj = (JetRptPageSettingObject)child;
				newSetting = settingTbl.remove(Integer.valueOf(sObj.getPageSettingType()));
				if (newSetting == null) {
					delObjs.add(sObj);
				} else {
					sObj.getPaperGroupProperty().setFromPageSettingInfo(newSetting);
					lastIdx = cIdx;
				}
			}
		}
		Map.Entry<Integer, PageSetting> n;
		for (Iterator<Map.Entry<Integer, PageSetting>> nIt = settingTbl.entrySet().iterator(); nIt.hasNext(); ) {
			n = nIt.next();
			if (n.getValue() == null) {
				continue;
			}
			JetRptPageSettingObject sObj = new JetRptPageSettingObject(n.getKey().intValue(),
					n.getValue());
			ObjectLogicFactory.getBasicComponentLogic().add(page, sObj, lastIdx);
		}
		
		// Deletion waits until the scan and the insertions are done, so lastIdx and the child
		// indices used above are not shifted during the scan.
		cSize = delObjs.size();
		for (int cIdx = 0; cIdx < cSize; cIdx++) {
			ObjectLogicFactory.getBasicComponentLogic().remove(delObjs.get(cIdx));
		}
	}
}
