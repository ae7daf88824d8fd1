/*
 * Represents a report text field that can hold child objects and, while its use-default flag is
 * set, takes almost every style, visibility and export value from a matching map DB field instead
 * of its own properties. getBasedMapDBField finds that field by looking two levels up the parent
 * chain for a JetRptMap. It then scans the map's children for a JetRptMapDBField whose column
 * names match this field's. The property group layout and the property index map are each built
 * once and kept in static caches that every instance shares.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.Propertiable;

/**
 * Unlike a plain DB field, this class is also a container, so it keeps parent links in step with
 * its own child list.
 */
public class JetRptAreaDBText extends JetRptDBField implements JetContainable{

	/**
	 * Returns the live vector itself, so callers that change it bypass the parent bookkeeping done
	 * in add and remove.
	 */
	@Override
	public Vector<JetObject> getChildren() {
		return children;
	}

	/**
	 * Owned children in display order; each entry has this object as its parent while it is in the
	 * list.
	 */
	Vector<JetObject> children = new Vector<JetObject>();
	
	public JetObject add(JetObject child){
		return add(child,-1);
	}
	
	/**
	 * An index of -1 appends the child; any other index is passed to Vector.insertElementAt, which
	 * throws if it is negative or greater than the current size.
	 */
	public JetObject add(JetObject child,int index){
		// Detaching first keeps a child in at most one container, and re-adding a child already
		// held here moves it rather than listing it twice.
		if (child.getParent()!=null){
			child.getParent().remove(child);
		}
		
		if (index==-1){
			children.addElement(child);
		}else{
			children.insertElementAt(child, index);
		}
		
		child.setParent(this);
		return child;
	}

	@Override
	public void broadcast(JetObject sender, int message) {
		// nothing need be done here
	}
	
	/**
	 * Runs this field's own removal work first, then passes the notice to every child so nested
	 * objects also clean up before the subtree goes away.
	 */
	public void beforeRemoved(){
		super.beforeRemoved();
		
		int iSize = children.size();
		for (int i=0;i<iSize;i++){
			JetObject child = children.elementAt(i);
			child.beforeRemoved();
		}
	}
	
	/**
	 * A child not held here is left untouched and still returned. A held child is notified before
	 * its parent link is cleared, so its beforeRemoved can still reach this container.
	 */
	public JetObject remove(JetObject child){
		if (children.contains(child)){
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	@Override
	public String getInstancePrefix() {
		return "AreaDBText";
	}

	/**
	 * Sets the object type and creates the two flag properties. Neither the use-default flag nor
	 * blColumnName can be changed by BL, by formatting or by others. blColumnName starts as an
	 * empty string, so column matching falls back to sNColumnName until it is set.
	 */
	public JetRptAreaDBText() {
		super();
		this.setObjectType(DSTemplatible.AREA_DBFIELD);
		autoConnectFlag = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.AutoConnector));
		useDefaultFlag = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.UseDefault));
		useDefaultFlag.setCanChangeByBL(false);
		useDefaultFlag.setCanChangeByFmtt(false);
		useDefaultFlag.setCanChangeByOthers(false);
		
		blColumnName.set("");
		blColumnName.setCanChangeByBL(false);
		blColumnName.setCanChangeByFmtt(false);
		blColumnName.setCanChangeByOthers(false);
	}
	
	public void setBasedDBColumn(String colName){
		this.sNColumnName = colName;
	}
	
	public void setBasedDBBLColumn(String blColName){
		this.blColumnName.set(blColName);
	}

	public String getBasedDBColumn(){
		return this.sNColumnName;
	}
	
	public String getBasedDBBLColumn(){
		return this.blColumnName.get();
	}
	
	/**
	 * With a map at the grandparent, for example a map holding a container holding this field, it
	 * returns the first map DB field whose column matches this one, or null if none does.
	 */
	@Override
	public DSTemplatible getBasedMapDBField() {
		JetObject based = (JetObject)((JetObject)this.getParent()).getParent();
		if (based instanceof JetRptMap){
			Vector<?> children = based.getChildren();
			for (int i=0;i<children.size();i++){
				if (children.elementAt(i) instanceof JetRptMapDBField){
					JetRptMapDBField mapDB = ((JetRptMapDBField)children.elementAt(i));
					String mCol = mapDB.blColumnName.get(),aCol = this.blColumnName.get();
					// When both blColumnName values have visible text they are compared ignoring
					// case. For example, "QTY" and "qty" match. If either value is blank, for
					// example a map value of "" and an area value of "Qty", the comparison moves
					// to the sNColumnName values instead.
					if (mCol != null && mCol.trim().length()>0 && aCol != null && aCol.trim().length()>0){
						if (mCol.equalsIgnoreCase(aCol)){
							return mapDB;
						}
					}else{
						mCol = mapDB.sNColumnName;
						aCol = this.sNColumnName;
						if (mCol.equalsIgnoreCase(aCol)){
							return mapDB;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when no map DB field matches. Otherwise it returns the area defaults that the
	 * matched field keeps for fields of this kind.
	 */
	public Hashtable<String, Propertiable> getDefaultProperties(){
		JetRptMapDBField based = null;
		based = (JetRptMapDBField)getBasedMapDBField();
		if (based == null){
			return null;
		}else{
			return based.getAreaDBTextDefSettings();
		}
	}

	public void afterInit(){
		super.afterInit();
	}
	
	/**
	 * A shared list of the property names that lose editing while use-default is on; it is built
	 * on first request and then reused by every instance.
	 */
	private static List<String> useDefaultCtrlPropNames = null;
	public static List<String> getUseDefaultCtrlPropNames(){
		if (useDefaultCtrlPropNames == null){
			List<String> temp = new Vector<String>();
			temp.add(PropertyNames.getDefinitionName(PropertyNames.AutoConnector));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Background));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.CacheValue));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalDir));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Foreground));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Format));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.HrefLang));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.LongDesc));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.MaxWidth));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.PatternColor));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.PatternStyle));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.StrikeOut));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Underline));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
			
			// Stores the new list only if no other list was stored while this one was being built,
			// so every caller keeps receiving the same list.
			if (useDefaultCtrlPropNames == null){
				useDefaultCtrlPropNames = temp;
			}
		}		
		return useDefaultCtrlPropNames;
	}
	
	/**
	 * When use-default is on, sets the edit flag to 0 on each property named in the shared list,
	 * because those values come from the map field. When the flag is off, nothing is changed.
	 */
	public void forbidenEditOnProps(){
		if (useDefaultFlag.booleanValue()){
			Iterator<String> names = getUseDefaultCtrlPropNames().iterator();
			while (names.hasNext()) {
				nameToProperty(names.next()).setEditFlag(
						0);
			}
		}
	}

	/**
	 * Both flags are registered as properties under their definition names. The index map and the
	 * group layout below list both of them.
	 */
	private JetBoolean autoConnectFlag;
	private JetBoolean useDefaultFlag;

	/**
	 * Each getter of this form asks the matched map DB field when use-default is on, and otherwise
	 * uses this field's own inherited value. The delegation calls the lookup result directly, so a
	 * matching map field must exist whenever the flag is set.
	 */
	public boolean getInvisible(JRObjectResult dso) {
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getInvisible(dso):super.getInvisible(dso);
	}
	
	public Color getBackground(JRObjectResult dso) {
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getBackground(dso):super.getBackground(dso);
	}
	
	public boolean getExportToCSV(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getExportToCSV(dso):super.getExportToCSV(dso);
	}
	
	public boolean getExportToXLS(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getExportToXLS(dso):super.getExportToXLS(dso);
	}
	
	/**
	 * The overloads that take a record cast to JetRptMapDBField, because the matched object is
	 * only typed as DSTemplatible and these record-level forms are called on the concrete map
	 * field.
	 */
	public boolean getInvisible(JRObjectResult dso, Record rec) {
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getInvisible(dso,rec):super.getInvisible(dso,rec);
	}

	public Color getBackground(JRObjectResult dso, Record rec) {
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getBackground(dso,rec):super.getBackground(dso,rec);	
	}
	
	public boolean getExportToCSV(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getExportToCSV(dso,rec):super.getExportToCSV(dso,rec);
	}
	
	public boolean getExportToXLS(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getExportToXLS(dso,rec):super.getExportToXLS(dso,rec);
	}
	
	public boolean getShadow(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getShadow(dso):super.getShadow(dso);
	}
	
	public int getBorderWidth(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getBorderWidth(dso):super.getBorderWidth(dso);
	}
	
	public int getTopLine(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getTopLine(dso):super.getTopLine(dso);
	}
	
	public int getBottomLine(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getBottomLine(dso):super.getBottomLine(dso);
	}
	
	public int getLeftLine(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getLeftLine(dso):super.getLeftLine(dso);
	}
	
	public int getRightLine(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getRightLine(dso):super.getRightLine(dso);
	}
	
	public Color getBorderColor(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getBorderColor(dso):super.getBorderColor(dso);
	}
	
	public Color getShadowColor(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getShadowColor(dso):super.getShadowColor(dso);
	}
	
	public boolean getShadow(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getShadow(dso,rec):super.getShadow(dso,rec);
	}
	
	public Color getBorderColor(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getBorderColor(dso,rec):super.getBorderColor(dso,rec);
	}
	
	public Color getShadowColor(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getShadowColor(dso,rec):super.getShadowColor(dso,rec);
	}
	
	/**
	 * The ChBy getters follow the same rule, so the changed-by state for shadow, border and font
	 * values is reported by the map field whenever this field takes its values from it.
	 */
	public boolean getShadowChBy(){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getShadowChBy():super.getShadowChBy();
	}
	
	public boolean getBorderColorChBy(){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getBorderColorChBy():super.getBorderColorChBy();
	}
	
	public boolean getShadowColorChBy(){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getShadowColorChBy():super.getShadowColorChBy();
	}
	
	public String getFontFace(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getFontFace(dso):super.getFontFace(dso);
	}
	
	public int getFontSize(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getFontSize(dso):super.getFontSize(dso);
	}
	
	public boolean getBold(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getBold(dso):super.getBold(dso);
	}
	
	public boolean getItalic(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getItalic(dso):super.getItalic(dso);
	}
	

	public boolean getStrikeOut(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getStrikeOut(dso):super.getStrikeOut(dso);
	}
	
	public boolean getUnderline(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getUnderline(dso):super.getUnderline(dso);
	}
	
	public int getMaxWidth(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getMaxWidth(dso):super.getMaxWidth(dso);
	}
	
	public boolean getAutoFit(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getAutoFit(dso):super.getAutoFit(dso);
	}
	
	public boolean getWordWrap(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getWordWrap(dso):super.getWordWrap(dso);
	}
	
	public int getPatternStyle(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getPatternStyle(dso):super.getPatternStyle(dso);
	}
	
	public Color getPatternColor(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getPatternColor(dso):super.getPatternColor(dso);
	}
	
	public Color getForeground(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getForeground(dso):super.getForeground(dso);
	}
	
	public String getFormat(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getFormat(dso):super.getFormat(dso);
	}
	

	/**
	 * The map branch and the inherited branch both call the single-argument getFontFace, so the
	 * record plays no part in the result here.
	 */
	public String getFontFace(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getFontFace(dso):super.getFontFace(dso);
	}
	
	public boolean getBold(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getBold(dso,rec):super.getBold(dso,rec);
	}
	
	public boolean getItalic(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getItalic(dso,rec):super.getItalic(dso,rec);
	}
	

	public boolean getStrikeOut(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getStrikeOut(dso,rec):super.getStrikeOut(dso,rec);
	}
	
	public boolean getUnderline(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getUnderline(dso,rec):super.getUnderline(dso,rec);
	}
	
	public boolean getAutoFit(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getAutoFit(dso,rec):super.getAutoFit(dso,rec);
	}
	
	public boolean getWordWrap(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getWordWrap(dso,rec):super.getWordWrap(dso,rec);
	}
	
	public Color getPatternColor(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getPatternColor(dso,rec):super.getPatternColor(dso,rec);
	}
	
	public Color getForeground(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getForeground(dso,rec):super.getForeground(dso,rec);
	}
	
	public String getFormat(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?((JetRptMapDBField)getBasedMapDBField()).getFormat(dso,rec):super.getFormat(dso,rec);
	}
	
    public boolean getFontFaceChBy(){
    	return useDefaultFlag.booleanValue()?getBasedMapDBField().getFontFaceChBy():super.getFontFaceChBy();
    }

    public boolean getBoldChBy(){
    	return useDefaultFlag.booleanValue()?getBasedMapDBField().getBoldChBy():super.getBoldChBy();
    }
    
    public boolean getItalicChBy(){
    	return useDefaultFlag.booleanValue()?getBasedMapDBField().getItalicChBy():super.getItalicChBy();
    }
    
    public boolean getStrikeOutChBy(){
    	return useDefaultFlag.booleanValue()?getBasedMapDBField().getStrikeOutChBy():super.getStrikeOutChBy();
    }
    
    public boolean getUnderlineChBy(){
    	return useDefaultFlag.booleanValue()?getBasedMapDBField().getUnderlineChBy():super.getUnderlineChBy();
    }
    
    public boolean getForegroundChBy(){
    	return useDefaultFlag.booleanValue()?getBasedMapDBField().getForegroundChBy():super.getForegroundChBy();
    }
    
	/**
	 * In both overloads the null display text follows the same choice between the map field and
	 * this field's own setting.
	 */
	public String getDisplayNull(JRObjectResult dso){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getDisplayNull(dso):super.getDisplayNull(dso);
	}
	
	public String getDisplayNull(JRObjectResult dso, Record rec){
		return useDefaultFlag.booleanValue()?getBasedMapDBField().getDisplayNull(dso,rec):super.getDisplayNull(dso,rec);
	}
	
	/**
	 * A group layout shared by all instances; it is built by the first editable instance that asks
	 * for it.
	 */
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	
	public HashVector<String, List<String>> getPropGrpsDesc() {
		return getPropGrpsDescDirectly();
	}

	/**
	 * Non-editable instances always get null and never touch the cache. On a cache hit the cached
	 * layout is returned as is, so changes made by one caller are seen by all of them.
	 */
	public HashVector<String, List<String>> getPropGrpsDescDirectly() {
		if (!bEditable)
			return null;

		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		
		// Starts from the inherited layout after duplicatePropGrpsDesc, then applies the edits
		// below to the result.
		HashVector<String, List<String>> tempPropGrps = super.getPropGrpsDescDirectly();
		propGrpsDescCache  = duplicatePropGrpsDesc(tempPropGrps);
		
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector<String, List<String>>();
		}
		
    	// Replaces the Others group with exactly six items, in the order they are added; the
    	// AutoConnector flag is listed last.
    	String grpName = "Others";
    	List<String> items = propGrpsDescCache.get(grpName);
    	items.clear();
		items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
		items.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
		items.add(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnName));
		items.add(PropertyNames.getDefinitionName(PropertyNames.CacheValue));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AutoConnector));

    	// Drops two entries that do not apply to this field from the TextFormat group; the second
    	// is removed by its literal name.
    	grpName = "TextFormat";
    	items = propGrpsDescCache.get(grpName);
    	items.remove(PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml));
    	items.remove("RenderAsWebViewer");
    	
    	// The CSS, TOC and Excel groups are removed entirely, so their properties are not offered
    	// for this field.
    	grpName = "CSS";
    	propGrpsDescCache.remove(grpName);
    	grpName = "TOC";
    	propGrpsDescCache.remove(grpName);
    	grpName = "Excel";
    	propGrpsDescCache.remove(grpName);
		
    	grpName = "Accessibility";
    	//to make the accessibility group the last group
    	items = propGrpsDescCache.get(grpName);
    	// Removing the group and then putting it back moves it to the end of the group order while
    	// keeping its items.
    	propGrpsDescCache.remove(grpName);
    	propGrpsDescCache.put(grpName, items);
    	
    	// Inserts General at position 0 holding only UseDefault, so the use-default switch appears
    	// before every other group.
    	grpName = "General";
    	items = new Vector<String>(1);
    	items.add(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
    	propGrpsDescCache.putAt(grpName, items,0);

		return propGrpsDescCache;
	}
	
	private static HashMap<String,Integer> indecialMapCache = null;
    /**
     * Builds the name-to-index map once, using double-checked locking on the runtime class. A
     * second thread that waits on the lock sees the finished map and skips the build.
     */
    public HashMap<String,Integer> getIndecialMap(){
    	if (indecialMapCache == null){
    		synchronized (getClass()) {
        		if (indecialMapCache == null){
    				HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
    				
    				// Inherited entries keep their indexes, and the two flags are added after
    				// them. For example, with 40 inherited entries AutoConnector gets 40 and
    				// UseDefault gets 41.
    				HashMap<String,Integer> supers = super.getIndecialMap();
    				tempIdx.putAll(supers);
    				int index = supers.size();
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AutoConnector),index++);
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UseDefault),index++);
    				
    				// The map is published only after it is complete, so readers that skip the
    				// lock never see a partly filled map.
    				indecialMapCache = tempIdx;	
    			}
			}
    		
    	}
    	return indecialMapCache;
    }

}
