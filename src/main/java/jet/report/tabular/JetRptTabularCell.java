/*
 * Represents one cell of a tabular report object: a data container that startX, startY, gridWidth
 * and gridHeight place on the parent's grid and that cellId identifies. The parent JetRptTabular
 * reads these properties to build its layout frame and to find cells by id or name. getInstName
 * derives a default name from the parent's name and the id. As in the parent class, getIndecialMap
 * and getPropGrpsDesc extend the inherited property index and editor groups and cache them
 * statically.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.ireport.IFlowContainer;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

public class JetRptTabularCell extends JetRptDataContainer implements IFlowContainer{

	/**
	 * Joins the parent's name and the cell id in instance names, e.g. Tabular1@TCell3.
	 */
	public static final String TCELL_SEPARATER = "@TCell";

	/**
	 * Cell identifier; it is -1 until set.
	 */
	public JetNumber cellId;
	
	public JetBoolean repeatContent;

	/**
	 * Grid column and row of the cell's top-left corner; gridWidth and gridHeight give how many
	 * columns and rows the cell spans.
	 */
	public JetNumber startX;

	public JetNumber startY;

	public JetNumber gridWidth;

	public JetNumber gridHeight;
	
	public JetEnumeration horizontalAlignment;
	
	private JetEnumeration verticalAlignment;
	
	public JetRptTabularCell() {
		super();
		initFields();
		setObjectType(DSTemplatible.TABULAR_CELL);
	}

	public void setEditable(){
		super.setEditable();
	}
	
	
	public int getTabularCellId() {
		return cellId.get();
	}

	public void setTabularCellId(int tabularCellId) {
		cellId.set(tabularCellId);
	}

	public String getInstancePrefix() {
		return "TabularCell";
	}

	/**
	 * Builds the default instance name from the parent tabular's name and the cell id.
	 */
	public String getInstName(){
		String instanceName = null;
		instanceName = super.getInstName();
		//if current inst name isn't valid
		if (instanceName.indexOf(TCELL_SEPARATER) == -1){
			String tabularName = ((JetObject)getParent()).getInstName();
			instanceName = tabularName + TCELL_SEPARATER + getTabularCellId();
			setInstName(instanceName);//Set specific name
		}
		return instanceName;
	}
	/**
	 * Shared by all instances; built once from the parent's map under a double-checked lock on the
	 * class.
	 */
	private static HashMap<String, Integer> indexMap = null;
	
	public HashMap<String, Integer> getIndecialMap(){
		if(indexMap == null){ 
			synchronized (getClass()) {
				if(indexMap == null){
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					
					// Cell properties are numbered after the parent's entries in the order listed
					// below.
					int index = supers.size();
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.cellID), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.startX), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.repeatContent), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.startY), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalAlignment), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.gridHeight), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.gridWidth), index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalAlignment), index++);
					
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}
	
	/**
	 * Creates the cell properties with these defaults: id -1, no content repeat, all four borders
	 * width 1, horizontal alignment 0 and vertical alignment 1.
	 */
	private void initFields() {
		cellId = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.cellID), -1);
		repeatContent	= new JetBoolean(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.repeatContent),false);
		startX = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.startX));
		startY = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.startY));
		gridWidth = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.gridWidth));
		gridHeight = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.gridHeight));
		horizontalAlignment	= new JetEnumeration(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalAlignment), 3);
		// The border width fields are inherited, so they already exist here after super(); every
		// new cell starts with width-1 borders.
		leftBorderWidth.set(1);
		rightBorderWidth.set(1);
		topBorderWidth.set(1);
		bottomBorderWidth.set(1);
		horizontalAlignment.set(Integer.valueOf(0));
		
		verticalAlignment = new JetEnumeration(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalAlignment), 6);
		// Vertical alignment is marked transient before its value is set.
		verticalAlignment.setTransient(true);
		verticalAlignment.set(Integer.valueOf(1));
	}
	
	
	/**
	 * Editor group layout shared by all cell instances once the first editable call has built it.
	 */
	private static HashVector<String, List<String>> cachedPropGrpsDesc = null;
	
	/**
	 * Returns null for non-editable cells. The first editable call copies the parent's groups and
	 * adds content repeat, alignment and export flags to Others. It removes direction,
	 * positioning, visibility, suppression and record properties from Others, then adds a TOC
	 * group and moves Accessibility last.
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() {
		// property groups are only described for editable objects
		if (bEditable) {
			if (cachedPropGrpsDesc != null) {
				return cachedPropGrpsDesc;
			}
			HashVector<String, List<String>> supersPropGrpsDesc = super.getPropGrpsDesc(); 
			List<String> items;

			// remove some property
			cachedPropGrpsDesc = duplicatePropGrpsDesc(supersPropGrpsDesc);
			if (cachedPropGrpsDesc == null) {
				cachedPropGrpsDesc = new HashVector<String, List<String>>();
			}
			String grpName = "Others";
			items = cachedPropGrpsDesc.get(grpName);
			
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.repeatContent));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalAlignment));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalAlignment));

			items.remove("direction");

			// position, display, float and clear are no longer used
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.position));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.display));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.float$Attr));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.clear));

			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.Invisible));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.Suppressed));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.SuppressedIfNoRecords));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.RecordLocation));
			
			// ExportToDHTML is removed before it is added so it appears only once, next to the
			// other export flags.
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToDHTML));
			
			//Export flags are added in Others
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToDHTML));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToHTML));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToPDF));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToPostScript));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToRTF));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToText));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToXML));
			
			//在toc 选项卡里面添加，TOC and AnchorDispValue entries
			grpName 	= "TOC";
			items		= new Vector<String>(2);
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.TOCAnchor)  	  );
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.AnchorDispValue));
			cachedPropGrpsDesc.put(grpName, items);
			
			
			// move the Accessibility group to the end
			grpName 	= "Accessibility";
			items		= cachedPropGrpsDesc.get(grpName);
			cachedPropGrpsDesc.remove(grpName);
			cachedPropGrpsDesc.put(grpName, items);
			
			return cachedPropGrpsDesc;
		}
		return null;
	}

	/**
	 * Callers set this to mark a cell built by HTML parsing; this class only stores and reports
	 * it.
	 */
	boolean isParsedFromHTML = false;
	public void setIsFromHTMLParse(boolean boolVal){
		isParsedFromHTML = boolVal;
	}
	public boolean isFromHTMLParse(){
		return isParsedFromHTML;
	}
	
}
