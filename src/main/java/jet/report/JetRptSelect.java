/*
 * Represents a report select control with four extra properties beyond the parent control: a
 * multiple flag, value items, text items and the selected value. The constructor creates these
 * properties bound to this instance and then sets the object type to the select kind. Two static
 * caches are built once and shared by every instance. The first maps each property definition name
 * to an index, continuing after the parent's indices. The second describes which properties appear
 * under each group heading. A further method builds the group description for subclasses from the
 * parent's groups plus the four select properties, and only when the object is editable.
 */
package jet.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.HashVector;

/**
 * <p>
 * Title: Master Report Object
 * </p>
 * 
 */
public class JetRptSelect extends JetRptControl {

	/**
	 * Boolean property under the Multiple definition name; it gets the index right after
	 * ValueItems and is listed in the Attribute group.
	 */
	public JetBoolean multiple;

	/**
	 * valItems 值数据项
	 */
	public JetVector valItems;

	/**
	 * Vector property for the display texts; it uses the same select-items editor type as
	 * valItems.
	 */
	public JetVector textItems;

	/**
	 * String property under the Selected definition name; it takes the last of the four indices
	 * this class adds.
	 */
	public JetString selected;

	public JetRptSelect() {
		initFields();
		setObjectType(DSTemplatible.SELECT);
	}

	/**
	 * @return String
	 */
	@Override
	public String getPrefix() {
		return JResource.getMessage("SelectCtrlPrefix");
	}

	@Override
	public String getInstancePrefix() {
		return "Select";
	}
	
	/**
	 * Shared by all instances and built on the first getIndecialMap call; it is never rebuilt
	 * afterwards.
	 */
	private static HashMap<String,Integer> indecialMapCache = null;
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		// The outer null check skips locking once the map exists, and the inner check stops a
		// thread that waited on the lock from building a second map.
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// New indices continue after the parent's entries: if the parent map holds 20
					// names, ValueItems gets 20, Multiple 21, TextItems 22 and Selected 23.
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ValueItems),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Multiple),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TextItems),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Selected),index++);
					
					// Assigned only after all four entries are added, so a caller outside the lock
					// never receives a half-filled map.
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Each property is built with this control as owner and its definition name, so the field and
	 * the name keys in the index map refer to the same property.
	 */
	private void initFields() {
		multiple = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.Multiple));
		valItems = new JetVector(this, PropertyNames
				.getDefinitionName(PropertyNames.ValueItems));
		textItems = new JetVector(this, PropertyNames
				.getDefinitionName(PropertyNames.TextItems));
		selected = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.Selected));

		// Both item vectors use the select-items editor type, which ties value and text lists to
		// one kind of editor.
		valItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
		textItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
	}

	/**
	 * Built without locking, so concurrent first calls may each build an equal description; the
	 * one assigned last is kept.
	 */
	private static HashVector<String,List<String>> propGrpsDescCache = null;

	/**
	 * @return HashVector
	 */
	@Override
	public HashVector<String,List<String>> getPropGrpsDesc() {

		if(propGrpsDescCache!=null)return propGrpsDescCache;

		// Six groups are added in this order: TextFormat, Geometry, Color, Others, Attribute and
		// Event.
		HashVector<String,List<String>> temp = new HashVector<String,List<String>>(6);
		String grpName;
		List<String> items;
		// fill TextFormat property group
		grpName = "TextFormat";
		items = new ArrayList<String>(4);
		items.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
		items.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
		temp.put(grpName, items);

		// fill Geometry property group
		grpName = "Geometry";
		items = new ArrayList<String>(4);
		items.add(PropertyNames.getDefinitionName(PropertyNames.X));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Y));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Width));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Height));
		temp.put(grpName, items);

		// fill Color property group
		grpName = "Color";
		items = new ArrayList<String>(1);
		items.add(PropertyNames.getDefinitionName(PropertyNames.Background));
		temp.put(grpName, items);

		// fill Other property group
		grpName = "Others";
		items = new ArrayList<String>(4);
		items.add(PropertyNames.getDefinitionName(PropertyNames.Style));
		items
				.add(PropertyNames
						.getDefinitionName(PropertyNames.ExternalCSSClassValue));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		temp.put(grpName, items);

		// fill Attribute property group
		grpName = "Attribute";
		// Shared attributes come first, followed by Size and the four select-specific properties.
		items = new ArrayList<String>(13);
		items.add(PropertyNames.getDefinitionName(PropertyNames.ID));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Name));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Disabled));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Title));

		items.add(PropertyNames.getDefinitionName(PropertyNames.TabIndex));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Class$Attr));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Dir));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));

		items.add(PropertyNames.getDefinitionName(PropertyNames.Size));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Multiple));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ValueItems));
		items.add(PropertyNames.getDefinitionName(PropertyNames.TextItems));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Selected));
		temp.put(grpName, items);

		// fill Event property group
		grpName = "Event";
		items = new ArrayList<String>(13);
		items.add(PropertyNames.getDefinitionName(PropertyNames.onfocus));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onblur));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onchange));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onclick));

		items.add(PropertyNames.getDefinitionName(PropertyNames.ondblclick));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onmousedown));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onmouseup));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onmouseover));

		items.add(PropertyNames.getDefinitionName(PropertyNames.onmousemove));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onmouseout));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onkeypress));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onkeydown));
		items.add(PropertyNames.getDefinitionName(PropertyNames.onkeyup));
		temp.put(grpName, items);

		propGrpsDescCache = temp;

		return propGrpsDescCache;

	}
	
	/**
	 * Works only when editable and returns null otherwise. It starts from the copy returned by
	 * duplicatePropGrpsDesc of the parent's description, not from this class's cache, and appends
	 * the select properties to the copy's Attribute group. That description must contain an
	 * Attribute group; if it does not, items is null and the add call throws.
	 */
	protected final HashVector<String,List<String>> copyPropGrpsDescForSubClass(){
		// subclass
		if (bEditable) {
			HashVector<String,List<String>> retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			String grpName;
			List<String> items;
			grpName = "Attribute";
			items = retDesc.get(grpName);
			// Appended in the order Multiple, ValueItems, TextItems, Selected, which differs from
			// the order used in getPropGrpsDesc.
			items.add(PropertyNames.getDefinitionName(PropertyNames.Multiple));
			items
					.add(PropertyNames
							.getDefinitionName(PropertyNames.ValueItems));
			items.add(PropertyNames
					.getDefinitionName(PropertyNames.TextItems));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Selected));
			return retDesc;

		}else{
			return null;
		}
	}

}
