/*
 * Report table template that keeps its columns as children, records the top and bottom sections it
 * is attached to, and writes its border flag and attachment properties to the primitive stream. In
 * edit mode the attachments are held in reference properties that setEditable creates. Otherwise
 * setTempName stores section names, and afterInit resolves them through setPrimUnit into
 * oNTopAttach and oNBottomAttach. afterInit then sizes the table to the page, locks its properties
 * except showCols and colWidths, and hands the two body objects to the attached sections.
 * setParent later adds or removes those body objects.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.universe.JetUUniverse;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptTable extends JetRptDataContainer{
	/**
	 * Created only by setEditable through initAttachProps, so it is null until then; toPrimitive
	 * copies its value into bNShowBorder.
	 */
	public JetBoolean showBorder;
	
	/**
	 * Edit-mode references to the attached sections, also created only in setEditable; attach
	 * writes to them only while bEditable is set.
	 */
	public JetQualifyReference topAttach,bottomAttach;
	
	/** 是否显示表格边框 **/
	public boolean bNShowBorder = true;
	
	/**
	 * Runtime attached sections; addBodyObjects casts them to JetRptSection, so they must be
	 * sections or null. They are set by attach or setPrimUnit, or read back from the reference
	 * properties in afterInit.
	 */
	public Object oNTopAttach,oNBottomAttach;
	
	private boolean primPropsLoaded = false;
	
	/**
	 * Replaced on the first getPrimProp call by the map the superclass returns, so this initial
	 * empty table is never read.
	 */
	private Hashtable<String,Integer> primPropCache = new Hashtable<String,Integer>();
	
	/**
	 * Shared id map for the three properties this class handles itself; any other name falls
	 * through to the superclass.
	 */
	private static Hashtable<String,Integer> propIdMap = new Hashtable<String,Integer>();
	static{
		propIdMap.put("ShowBorder",95);
		propIdMap.put("TopAttach",73);
		propIdMap.put("BottomAttach",74);
	}
	
	//\\ 临时名称，非编辑模式下在afterInit中解析
	private boolean hasTopTempName = false;
	
	private boolean hasBottomTempName = false;
	
	/**
	 * Section names from setTempName, resolved in afterInit only when the table is not editable.
	 */
	private String topTempName;
	
	private String bottomTempName;
	
	/**
	 * Offered choices are the style group names minus "None", set in initStringProps.
	 */
	public JetStringList pattern;
	
	/**
	 * These two stay changeable by other properties after afterInit locks the rest.
	 */
	public JetString showCols,colWidths;
	
	/**
	 * Both body objects are created once here and only moved between sections afterwards, never
	 * recreated.
	 */
	private JetRptBodyObject topBodyObject; //上部表体
	
	private JetRptBodyObject bottomBodyObject; //下部表体
	/**
	 * 构造函数
	 */
	public JetRptTable(){
		// afterInit dereferences showCols and colWidths, so they must exist from construction on.
		initStringProps();
		
		// Counts the three primitive properties this class adds: ShowBorder, TopAttach and
		// BottomAttach.
		primProSize += 3;
		
		topBodyObject = new JetRptBodyObject(this);
		
		bottomBodyObject = new JetRptBodyObject(this);
		
		setObjectType(DSTemplatible.TABLE);
	}
	
	public Hashtable<String,Integer> getPrimProp(){
		// Built on the first call only; the superclass map is extended in place and the same map
		// is returned after that.
		if (!primPropsLoaded){
			primPropsLoaded = true;
			
			primPropCache = super.getPrimProp();
			
			primPropCache.put("BorderWidth",31);
			primPropCache.put("BorderColor",42);
			
			primPropCache.put("ShowBorder",95);
			primPropCache.put("TopAttach",73);
			primPropCache.put("BottomAttach",74);
		}
		return primPropCache;
	}
    /**
     * 设置编辑模式
     */
	public void setEditable(){
		super.setEditable();
		
		// The reference and border properties are needed only for editing, so they are created
		// here rather than in the constructor.
		initAttachProps();
		
		Hashtable PropList = getProperties();
		for (Enumeration e = PropList.elements(); e.hasMoreElements(); ){
			JetProperty p = (JetProperty)e.nextElement();
			p.setCanChangeByOthers(false);
		}
	}
	
	/**
	 * 转换成基本属性
	 */	
	 public void toPrimitive(String name) {
			// Does nothing unless bottomAttach exists, which is only after setEditable; before
			// that, even names the superclass knows are ignored.
			if(bottomAttach!=null) {
				boolean handled = false;
				String changby = null;
				int propID = 0;
				Integer temp = propIdMap.get(name);
				if(temp==null) {
					super.toPrimitive(name);
					return;
				}
				propID = temp.intValue();
				// Only ShowBorder copies a value; TopAttach and BottomAttach are recognised but
				// leave the primitives unchanged.
				switch (propIdMap.get(name).intValue()) {
				case 95:
				    this.bNShowBorder=this.showBorder.get();
				    handled=true;
					break;
				}
				if (changby != null)
					addPrimByF(changby, propID);
			}
		}

	/** 建立相关联的对象 **/
	public void attach(JetRptSection from, JetRptSection to) {
		// The runtime fields are set in both modes, the reference properties only when editing.
		if (bEditable) {
			topAttach.setObject(from);
			bottomAttach.setObject(to);
		}
		oNTopAttach = from;
		oNBottomAttach = to;
	}

	/**
	 * 返回指定列对象的索引
	 * @param column 列对象
	 * @return 索引，找不到时为-1
	 */
	public int indexOf(JetRptColumn column) {
		// Compares by identity and scans from the end, so a column present twice reports its
		// higher index; with no children the result is -1.
		Vector children = this.getChildren();
		if(children != null) {
			int i = children.size();
			while(--i >= 0) {
				if(column == (JetRptColumn) children.elementAt(i))
					return i;
			}
		}
		return -1;
	}

	public boolean changeColumnOrder(JetRptColumn first, JetRptColumn second) {
		// If either column is not a child, indexOf yields -1 and the swap is refused.
		return changeColumnOrder(indexOf(first), indexOf(second));
	}

	/**
	 * 交换两个指定索引的列对象
	 */
	public boolean changeColumnOrder(int fromIndex, int toIndex) {
		Vector children = this.getChildren();
		int size = children == null ? 0 : children.size();
		// With three columns, (0, 2) swaps the first and last and returns true; (1, 1), (-1, 0) or
		// (0, 3) return false and change nothing.
		if(fromIndex >= 0 && toIndex >= 0 && fromIndex < size && toIndex < size
				&& fromIndex != toIndex) {
			JetRptColumn temp = getColumn(fromIndex);
			children.setElementAt(getColumn(toIndex), fromIndex);
			children.setElementAt(temp, toIndex);
			return true;
		}
		return false;
	}

	public JetRptColumn getColumn(int index) {
		Vector children = this.getChildren();
		// Returns null instead of throwing for a bad index or when there are no children.
		return children != null && index >= 0 && index < children.size() ? (JetRptColumn) children.elementAt(index)
				: null;
	}

	/**
	 * 得到默认的实例名前缀
	 */
	public String getInstancePrefix() {
		return "Table";
	}

	/**
	 * 得到翻译后的名称前缀
	 */
	public String getPrefix() {
		return JResource.getMessage("Table");
	}

	/**
	 * 初始化完成后解析关联对象并挂接表体
	 */
	public void afterInit() {
		super.afterInit();

		// Stored names are turned into section objects only at runtime; in edit mode the reference
		// properties are read in the loop below instead.
		if (!bEditable) {
			if (hasTopTempName)
				setPrimUnit("TopAttach", topTempName);
			if (hasBottomTempName)
				setPrimUnit("BottomAttach", bottomTempName);
		}
		// Under a report panel the table spans the page along the other axis: the page height when
		// the panel is horizontal, otherwise the page width. Any exception is ignored and leaves
		// the size unchanged.
		try {
			JetContainable parent = this.getParent();
			if (parent instanceof JetRptReportPanel) {
				JetRptReportPanel report = (JetRptReportPanel) parent;
				boolean horizontal = report.bNHorizontal;
				JetRptPagePanel page = V7XObjectUtil.getPage(report);
				if (horizontal)
					iNHeight = V7XObjectUtil.getPageHeightInUnit(page);
				else
					iNWidth = V7XObjectUtil.getPageWidthInUnit(page);
			}
		} catch (Exception e) {
		}
		Hashtable PropList = getProperties();
		for (Enumeration e = PropList.elements(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			p.setCanChangeByOthers(false);
			// Refreshes the runtime attachment fields from the reference properties, matched by
			// property name.
			if (bEditable && p instanceof JetReference) {
				if (((JetReference) p).getPropName().equals("TopAttach")) {
					oNTopAttach = ((JetReference) p).getObject();
				} else if (((JetReference) p).getPropName().equals("BottomAttach")) {
					oNBottomAttach = ((JetReference) p).getObject();
				}
			}
		}
		// Re-enabled after the loop above locked every property.
		showCols.setCanChangeByOthers(true);
		colWidths.setCanChangeByOthers(true);
		
		// Runs once the attachments are known, so each body object reaches its section.
		addBodyObjects();
	}

	public JetRptBodyObject getTopBodyObject() {
		return topBodyObject;
	}

	public JetRptBodyObject getBottomBodyObject() {
		return bottomBodyObject;
	}

	public void setParent(JetContainable parent) {
		// Acts only when the table already has a parent and both sections are set: a new parent
		// adds the body objects, a null parent removes them.
		if (getParent() != null && this.oNBottomAttach != null && this.oNTopAttach != null) {
			if (parent != null) {
				addBodyObjects();
			} else {
				removeBodyObjects();
			}
		}
		// The parent is replaced only after the check above, so getParent still gives the old
		// parent there. A table getting its first parent therefore adds nothing here; afterInit
		// does that.
		super.setParent(parent);
	}

	/**
	 * 重新调整大小
	 */
	public void adjustSize() {
		// Only in edit mode and with at least one column; otherwise nothing is resized.
		if (bEditable) {
			Vector children = this.getChildren();
			if (children != null && children.size() > 0) {
				int csize = children.size();
				boolean horizontal = false;
				JetContainable parent = this.getParent();
				int wh;
				// The extent comes from the table's own height or width and falls back to the page
				// size when that is zero. Outside a report panel the width is used and the layout
				// counts as vertical.
				if (parent instanceof JetRptReportPanel) {
					JetRptReportPanel report = (JetRptReportPanel) parent;
					horizontal = report.horizontal.get();
					JetRptPagePanel page = V7XObjectUtil.getPage(report);
					if (horizontal) {
						wh = height.getUnit();
						wh = wh == 0 ? V7XObjectUtil.getPageHeightInUnit(page) : wh;
					} else {
						wh = width.getUnit();
						wh = wh == 0 ? V7XObjectUtil.getPageWidthInUnit(page) : wh;
					}
				} else
					wh = width.getUnit();

				wh = Unit.convertUnitToPixel(wh);

				// Example: wh = 100 pixels and 3 columns give portion 33, last 34 and objwh 29.
				// The columns start at 0, 33 and 66 with sizes 33, 33 and 34. When portion is 4 or
				// less, objwh falls back to portion.
				int portion = wh / csize;
				int last = wh - portion * (csize - 1);
				int objwh = portion - 4;
				objwh = objwh > 0 ? objwh : portion;
				for (int i = 0; i < csize; i++) {
					JetRptColumn column = (JetRptColumn) children.elementAt(i);
					JetObject[] objs = column.refers.get();
					if (horizontal) {
						column.height.set(i == csize - 1 ? last : portion);
						column.y.set(portion * i);
					} else {
						column.width.set(i == csize - 1 ? last : portion);
						column.x.set(portion * i);
					}
					for (int j = 0; j < objs.length; j++) {
						// Each referenced object and its parent are cast to JRObjectTemplate. The
						// object is inset by 2 pixels within its column and fills its section's
						// other dimension minus 4.
						JRObjectTemplate otemp = (JRObjectTemplate) objs[j];
						JRObjectTemplate section = (JRObjectTemplate) otemp.getParent();
						if (horizontal) {
							otemp.height.set(objwh);
							otemp.y.set(portion * i + 2);
							otemp.x.set(2);
							otemp.width.set(section.width.get() - 4);
						} else {
							otemp.width.set(objwh);
							otemp.x.set(portion * i + 2);
							otemp.y.set(2);
							otemp.height.set(section.height.get() - 4);
						}
					}
				}
			}
		}
	}

	private void removeBodyObjects() {
		// Each body object is detached from the section that currently holds it, bottom first,
		// then top.
		if (bottomBodyObject != null
				&& bottomBodyObject.getParent() != null)
			((JetRptSection) bottomBodyObject.getParent()).removeBottomBodyObject(bottomBodyObject);

		if (topBodyObject != null
				&& topBodyObject.getParent() != null)
			((JetRptSection) topBodyObject.getParent()).removeTopBodyObject(topBodyObject);
	}

	private void addBodyObjects() {
		// Sections that are null are skipped, so one attachment can be set without the other.
		JetRptSection sec = (JetRptSection) oNBottomAttach;
		if (sec != null)
			sec.addBottomBodyObject(getBottomBodyObject());

		sec = (JetRptSection) oNTopAttach;
		if (sec != null)
			sec.addTopBodyObject(getTopBodyObject());
	}

	/**
	 * name must not be null; names other than the two attachment names are ignored.
	 */
	public void setTempName(String name, String objName) {
		if (name.equals("TopAttach")) {
			hasTopTempName = true;
			topTempName = objName;
		} else if (name.equals("BottomAttach")) {
			hasBottomTempName = true;
			bottomTempName = objName;
		}
	}

	public Object getTopAttach(JRObjectResult dso) {
		return oNTopAttach;
	}

	public Object getBottomAttach(JRObjectResult dso) {
		return oNBottomAttach;
	}
	
	public void setInt(String name, int value, int version) {
		boolean handled = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null) {
			propID = temp;
		} else {
			super.setInt(name, value, version);
		}
		switch (propID) {
		// Any nonzero value turns the border on: 0 gives false, 1 or 2 gives true.
		case 95:
			handled = true;
			this.bNShowBorder = (value != 0 );
			break;
		}
		if (!handled) {
			super.setInt(name, value, version);
		}
	}

	public void setPrimUnit(String name, String value) {
		boolean handled = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null) {
			propID = temp;
		} else {
			super.setPrimUnit(name, value);
		}

		// The attachment names are resolved to objects through nameToObj; ShowBorder and unknown
		// names are passed on to the superclass.
		switch (propID) {
		case 73:
			oNTopAttach = nameToObj(value);
			handled = true;
			break;
		case 74:
			oNBottomAttach = nameToObj(value);
			handled = true;
			break;
		}
		if (!handled) {
			super.setPrimUnit(name, value);
		}
	}

	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out,
			ImageProvider imgProvider) throws IOException {
		// The superclass writes first, and the returned counter is reused so that property numbers
		// stay unique across the hierarchy.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
		Short propNum = propNames.get("ShowBorder");
		// A name that is not numbered yet takes the next number. With a count of 10 and none
		// registered, ShowBorder gets 10, TopAttach 11, BottomAttach 12, and 13 is returned.
		if (propNum == null) {
			propNames.put("ShowBorder", (propNum = propNameCount++));
		}
		WriterTool.writePrimBool(propNum, false, this.bNShowBorder, null, out);
		propNum = propNames.get("TopAttach");
		if (propNum == null) {
			propNames.put("TopAttach", (propNum = propNameCount++));
		}
		
		// For the two attachments only writePrimIgnore output is written, not the section objects.
		WriterTool.writePrimIgnore(out);
		propNum = propNames.get("BottomAttach");
		if (propNum == null) {
			propNames.put("BottomAttach", (propNum = propNameCount++));
		}
		WriterTool.writePrimIgnore(out);
		return propNameCount;
	}

	public HashMap<String,Integer> getIndecialMap() {
		// Lazy initialisation, checked a second time under the class lock, so that concurrent
		// first callers build the map once.
		if(indecialMapCache==null){
			synchronized(getClass()){
				if(indecialMapCache==null){
					HashMap<String,Integer> tempIdx=new HashMap<String,Integer>();
					HashMap<String,Integer> supers=super.getIndecialMap();
					tempIdx.putAll(supers);
					// The six names are numbered after the superclass entries in this order: with
					// 40 superclass entries, BottomAttach is 40 and ShowColumns is 45.
					int index=supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomAttach),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ShowBorder),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ColumnWidths),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopAttach),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Pattern),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ShowColumns),index++);
					indecialMapCache=tempIdx;
				}
			}
		}
		return indecialMapCache;
	} 
	private static HashMap<String,Integer> indecialMapCache=null;
	
	private void initStringProps() {
		pattern = new JetStringList(this, PropertyNames.getDefinitionName(PropertyNames.Pattern), "");
		showCols = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ShowColumns));
		colWidths = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.ColumnWidths));
		
		pattern.setCanChangeByOthers(false);
		Vector<?> stylegrouplist = JetUUniverse.getStyleGroupNameList();
		// "None" is dropped so it is not offered as a pattern.
		stylegrouplist.remove("None");
		pattern.setList(stylegrouplist);
		style.setDefault("Table");
		//-----则列表中没有table时，就要添加。否则不添加----------
		if (style.getList() == null) {
			Vector<String> stlList = new Vector<String>();
			stlList.add("Table");
			style.setList(stlList);
		} else if (!style.getList().contains("Table"))
			style.getList().insertElementAt("Table", 0);

	}

	private void initAttachProps() {
		// Defaults to true, matching the initial bNShowBorder.
		showBorder = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ShowBorder), true);
		topAttach = new JetQualifyReference(this, PropertyNames.getDefinitionName(PropertyNames.TopAttach));
		bottomAttach = new JetQualifyReference(this, PropertyNames.getDefinitionName(PropertyNames.BottomAttach));
	}
	  
	 
	 static private HashVector<String,List<String>> propGrpsDescCache=null;
	 /**
		 * 得到控件属性的分组描述。
		 */
		public HashVector<String,List<String>> getPropGrpsDesc(){
			// Built once into a static cache shared by every instance: an empty Geometry group
			// plus Color, Others and Border.
			if(propGrpsDescCache!=null) return propGrpsDescCache;
			HashVector<String,List<String>> temp=new HashVector<String,List<String>>(4);
			String grpName="Geometry";
			List<String> items=new ArrayList<String>(0);
			temp.put(grpName, items);
			grpName="Color";
			items=new ArrayList<String>(1);
			items.add(PropertyNames.getDefinitionName(PropertyNames.Background));
			temp.put(grpName, items);
			
			grpName="Others";
			items=new ArrayList<String>(8);
	    	items.add(PropertyNames.getDefinitionName(PropertyNames.Style));
	    	items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.ChildStyle));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.Pattern));
			temp.put(grpName, items);
			
			grpName="Border";
			items=new ArrayList<String>(1);
			items.add(PropertyNames.getDefinitionName(PropertyNames.ShowBorder));
			temp.put(grpName, items);
			propGrpsDescCache=temp;
			return propGrpsDescCache;
		}
		
		/**
		 * 复制此类的属性分组信息，供子类使用。
		 */
		protected final HashVector<String, List<String>> copyPropGrpsDescForSubClass(){
			// Returns null outside edit mode. Works on a copy of the superclass groups, so those
			// are left unchanged, and expects that copy to contain both an Others and a Border
			// group.
			if (bEditable) {
				HashVector<String, List<String>> retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
				String grpName = "Geometry";
				retDesc.remove(grpName);
		
				grpName = "Excel";
				retDesc.remove(grpName);
		
				grpName = "Others";
				List<String> items = retDesc.get(grpName);
				
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Invisible));
				
				items.add(PropertyNames.getDefinitionName(PropertyNames.Pattern));
				items.add(PropertyNames.getDefinitionName(PropertyNames.ShowColumns));
				items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnWidths));
				
				grpName = "Border";
				items = retDesc.get(grpName);
				items.add(PropertyNames.getDefinitionName(PropertyNames.ShowBorder));
				// Removing and putting the group again places Border after the other groups.
				retDesc.remove(grpName);
				retDesc.put(grpName, items);
				return retDesc;
			}
			return null;
		}
}
