/*
 * A report text element that also holds child objects and sits inside a map template. Its
 * UseDefault flag chooses, getter by getter, between its own style and export values (through the
 * superclass) and those of the first map text field found among the children of its grandparent
 * map; when the flag is false every such getter falls back to super. Child handling keeps each
 * child under a single parent and passes removal notices down. Static caches, built on first use
 * and shared by every instance, hold the property names the flag controls, the property-sheet
 * groups and the property index map.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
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
 * Container variant of the text field; JetContainable lets other objects be added into it and
 * removed from it.
 */
public class JetRptAreaText extends JetRptTextField implements JetContainable {
	/**
	 * Children in display order; add with index -1 appends, any other index inserts at that
	 * position.
	 */
	Vector<JetObject> children = new Vector<JetObject>();

	/**
	 * Property bound to this object under the AutoConnector definition name; it has its own index
	 * slot in getIndecialMap and is listed in the Others group of the property sheet.
	 */
	private JetBoolean autoConnectorFlag;
	/**
	 * When true, the style and export getters below return the based map text field's values
	 * instead of this object's own.
	 */
	private JetBoolean useDefaultFlag;

	public Vector<JetObject> getChildren() {
		return children;
	}

	/**
	 * Appends by passing -1 as the insert position.
	 */
	public JetObject add(final JetObject child) {
		return add(child, -1);
	}

	/**
	 * The child is first removed from any current parent, so it is never listed in two containers;
	 * re-adding a child already here removes it, calling its beforeRemoved, and then puts it back
	 * at the new position. Vector.insertElementAt throws ArrayIndexOutOfBoundsException for an
	 * index above the size or below zero other than -1.
	 */
	public JetObject add(final JetObject child, final int index) {
		if (child.getParent() != null) {
			child.getParent().remove(child);
		}
		if (index == -1) {
			children.addElement(child);
		} else {
			children.insertElementAt(child, index);
		}
		child.setParent(this);
		return child;
	}

	/**
	 * Messages are not handled and not forwarded to the children.
	 */
	public void broadcast(final JetObject sender, final int message) {
	}

	@Override
	public void beforeRemoved() {
		super.beforeRemoved();
		// The children get beforeRemoved after this object's own notice; they stay in the vector
		// and keep this object as parent.
		final int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			final JetObject child = children.elementAt(i);
			child.beforeRemoved();
		}
	}

	public JetObject remove(final JetObject child) {
		// A child not held here is returned unchanged, with no notice and no parent change.
		// Otherwise beforeRemoved runs while its parent is still set, and only then is it detached
		// and dropped from the vector.
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public String getInstancePrefix() {
		return "AreaText";
	}

	public JetRptAreaText() {
		super();
		// Marks the element as an area label for the data stream template.
		this.setObjectType(DSTemplatible.AREA_LABEL);
		autoConnectorFlag = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AutoConnector));
		useDefaultFlag = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UseDefault));
		// UseDefault is locked against changes by BL, by Fmtt and by others, so only direct
		// setters on the property can switch it.
		useDefaultFlag.setCanChangeByBL(false);
		useDefaultFlag.setCanChangeByFmtt(false);
		useDefaultFlag.setCanChangeByOthers(false);
	}

	// The first map text field among the children of the enclosing map supplies the defaults.
	public DSTemplatible getBasedMapTextField() {
		// The map is looked for two levels up, as the parent of this object's parent; the object
		// must have a parent or this line throws NullPointerException.
		final JetObject mapTemplate = (JetObject) ((JetObject) getParent()).getParent();

		if (mapTemplate instanceof JetRptMap) {
			final Vector<?> children = mapTemplate.getChildren();
			// Returns the first JetRptMapTextField in child order; null when the grandparent is
			// not a JetRptMap or holds no map text field.
			for (int i = 0; i < children.size(); i++) {
				if (children.elementAt(i) instanceof JetRptMapTextField) {
					return (JetRptMapTextField) children.elementAt(i);
				}
			}
		}
		return null;
	}
	/**
	 * Default property settings come from the based map text field's area text settings, or are
	 * null when there is no based field.
	 */
	public Hashtable<String, Propertiable> getDefaultProperties() {
		JetRptMapTextField based = null;
		based = (JetRptMapTextField) getBasedMapTextField();
		return based == null ? null : based.getAreaTextDefSettings();
	}

	public void afterInit() {
		super.afterInit();
	}

	/**
	 * Only with UseDefault set: each property that the flag controls gets edit flag 0; with the
	 * flag off nothing changes.
	 */
	public void forbidenEditFlagOnProps() {
		if (useDefaultFlag.booleanValue()) {
			for (final String pn : getUseDefaultCtrlPropNames()) {
				nameToProperty(pn).setEditFlag(0);
			}
		}
	}
	/**
	 * Shared by all instances and filled on the first call to getUseDefaultCtrlPropNames.
	 */
	private static List<String> useDefaultCtrlPropNames = null;
	public static List<String> getUseDefaultCtrlPropNames() {
		if (useDefaultCtrlPropNames == null) {
			// The list is filled in a local variable and stored only if the field is still null,
			// so a stored list is always complete and the first stored one is kept.
			final List<String> temp = new Vector<String>();

			temp.add(PropertyNames.getDefinitionName(PropertyNames.AutoConnector));

			temp.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.Background));

			temp.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			temp.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));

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

			if (useDefaultCtrlPropNames == null) {
				useDefaultCtrlPropNames = temp;
			}
		}
		return useDefaultCtrlPropNames;
	}
	/**
	 * Pattern for every getter below: with UseDefault set the value comes from
	 * getBasedMapTextField, which throws NullPointerException when no map text field can be found,
	 * so the flag needs a based field to be usable.
	 */
	public boolean getInvisible(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getInvisible(dso) : super.getInvisible(dso);
	}
	public Color getBackground(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBackground(dso) : super.getBackground(dso);
	}
	public boolean getExportToCSV(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getExportToCSV(dso) : super.getExportToCSV(dso);
	}
	public boolean getExportToXLS(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getExportToXLS(dso) : super.getExportToXLS(dso);
	}

	/**
	 * The record-taking overloads cast to JetRptMapTextField to reach (dso, rec) variants that the
	 * DSTemplatible return type does not offer; the cast cannot fail because getBasedMapTextField
	 * only returns JetRptMapTextField or null.
	 */
	public boolean getInvisible(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getInvisible(dso, rec) : super.getInvisible(dso, rec);
	}
	public Color getBackground(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getBackground(dso, rec) : super.getBackground(dso, rec);
	}
	public boolean getExportToCSV(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getExportToCSV(dso, rec) : super.getExportToCSV(dso, rec);
	}
	public boolean getExportToXLS(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getExportToXLS(dso, rec) : super.getExportToXLS(dso, rec);
	}
	public boolean getShadow(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getShadow(dso) : super.getShadow(dso);
	}
	public int getBorderWidth(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBorderWidth(dso) : super.getBorderWidth(dso);
	}
	public int getTopLine(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getTopLine(dso) : super.getTopLine(dso);
	}
	public int getBottomLine(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBottomLine(dso) : super.getBottomLine(dso);
	}
	public int getLeftLine(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getLeftLine(dso) : super.getLeftLine(dso);
	}
	public int getRightLine(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getRightLine(dso) : super.getRightLine(dso);
	}
	public Color getBorderColor(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBorderColor(dso) : super.getBorderColor(dso);
	}
	public Color getShadowColor(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getShadowColor(dso) : super.getShadowColor(dso);
	}
	public boolean getShadow(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getShadow(dso, rec) : super.getShadow(dso, rec);
	}
	public Color getBorderColor(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getBorderColor(dso, rec) : super.getBorderColor(dso, rec);
	}
	public Color getShadowColor(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getShadowColor(dso, rec) : super.getShadowColor(dso, rec);
	}
	/**
	 * The ChBy getters follow the same switch as the value getters.
	 */
	public boolean getShadowChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getShadowChBy() : super.getShadowChBy();
	}
	public boolean getBorderColorChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBorderColorChBy() : super.getBorderColorChBy();
	}
	public boolean getShadowColorChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getShadowColorChBy() : super.getShadowColorChBy();
	}

	public String getFontFace(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getFontFace(dso) : super.getFontFace(dso);
	}
	public int getFontSize(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getFontSize(dso) : super.getFontSize(dso);
	}
	public boolean getBold(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBold(dso) : super.getBold(dso);
	}
	public boolean getItalic(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getItalic(dso) : super.getItalic(dso);
	}
	public boolean getStrikeOut(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getStrikeOut(dso) : super.getStrikeOut(dso);
	}
	public boolean getUnderline(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getUnderline(dso) : super.getUnderline(dso);
	}
	public int getMaxWidth(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getMaxWidth(dso) : super.getMaxWidth(dso);
	}
	public boolean getAutoFit(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getAutoFit(dso) : super.getAutoFit(dso);
	}
	public boolean getWordWrap(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getWordWrap(dso) : super.getWordWrap(dso);
	}
	public int getPatternStyle(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getPatternStyle(dso) : super.getPatternStyle(dso);
	}
	public Color getPatternColor(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getPatternColor(dso) : super.getPatternColor(dso);
	}
	public Color getForeground(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getForeground(dso) : super.getForeground(dso);
	}
	public String getFormat(final JRObjectResult dso) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getFormat(dso) : super.getFormat(dso);
	}

	/**
	 * Unlike the other record-taking overloads, this one passes only dso to both the based field
	 * and super, so the record plays no part in the font face result.
	 */
	public String getFontFace(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getFontFace(dso) : super.getFontFace(dso);
	}
	public boolean getBold(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getBold(dso, rec) : super.getBold(dso, rec);
	}
	public boolean getItalic(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getItalic(dso, rec) : super.getItalic(dso, rec);
	}
	public boolean getStrikeOut(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getStrikeOut(dso, rec) : super.getStrikeOut(dso, rec);
	}
	public boolean getUnderline(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getUnderline(dso, rec) : super.getUnderline(dso, rec);
	}
	public boolean getAutoFit(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getAutoFit(dso, rec) : super.getAutoFit(dso, rec);
	}
	public boolean getWordWrap(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getWordWrap(dso, rec) : super.getWordWrap(dso, rec);
	}
	public Color getPatternColor(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getPatternColor(dso, rec) : super.getPatternColor(dso, rec);
	}
	public Color getForeground(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getForeground(dso, rec) : super.getForeground(dso, rec);
	}
	public String getFormat(final JRObjectResult dso, final Record rec) {
		return useDefaultFlag.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getFormat(dso, rec) : super.getFormat(dso, rec);
	}

	/**
	 * ChBy getters for the font group, switched the same way as the value getters.
	 */
	public boolean getFontFaceChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getFontFaceChBy() : super.getFontFaceChBy();
	}
	public boolean getBoldChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getBoldChBy() : super.getBoldChBy();
	}
	public boolean getItalicChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getItalicChBy() : super.getItalicChBy();
	}
	public boolean getStrikeOutChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getStrikeOutChBy() : super.getStrikeOutChBy();
	}
	public boolean getUnderlineChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getUnderlineChBy() : super.getUnderlineChBy();
	}
	public boolean getForegroundChBy() {
		return useDefaultFlag.booleanValue() ? getBasedMapTextField().getForegroundChBy() : super.getForegroundChBy();
	}

	/**
	 * One property-group layout for all instances, built on the first editable call and never
	 * rebuilt.
	 */
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	public HashVector<String, List<String>> getPropGrpsDesc() {
		return getPropGrpsDescDirectly();
	}
	/**
	 * Returns null for a non-editable object without touching the cache; an editable object gets
	 * the shared cached layout, whatever instance built it.
	 */
	public HashVector<String, List<String>> getPropGrpsDescDirectly() {
		if (this.bEditable) {
			if (propGrpsDescCache != null) return propGrpsDescCache;

			// The cache starts from duplicatePropGrpsDesc of the superclass groups and is then
			// edited in place; an empty HashVector is used when that returns null.
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector<String, List<String>>();
			}

			String grpName = "TextFormat";
			List<String> items = propGrpsDescCache.get(grpName);
			// TransWhileToHtml and RenderAsWebViewer are dropped from TextFormat only when that
			// group exists.
			if (items != null) {
				items.remove(PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml));
				items.remove("RenderAsWebViewer");
			}
			grpName = "CSS";
			// CSS, Excel and TOC groups are dropped whole, so none of their properties show for
			// this element.
			propGrpsDescCache.remove(grpName);
			grpName = "Excel";
			propGrpsDescCache.remove(grpName);
			grpName = "TOC";
			propGrpsDescCache.remove(grpName);

			grpName = "Others";
			items = propGrpsDescCache.get(grpName);
			// Others must already exist, otherwise clear throws NullPointerException; its list is
			// replaced by just Invisible and AutoConnector.
			items.clear();
			items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
			items.add(PropertyNames.getDefinitionName(PropertyNames.AutoConnector));
			// for Accessibility property at the end
			grpName = "Accessibility";
			items = propGrpsDescCache.get(grpName);
			// Removing and putting the entry again moves the group to the end of the order, as the
			// earlier comment requires.
			propGrpsDescCache.remove(grpName);
			propGrpsDescCache.put(grpName, items);
			grpName = "General";
			items = new Vector<String>(1);
			items.add(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
			// putAt with position 0 makes General, holding only UseDefault, the first group shown.
			propGrpsDescCache.putAt(grpName, items, 0);

			return propGrpsDescCache;
		}
		return null;
	}

	/**
	 * Property name to index map shared by all instances, built on the first call.
	 */
	private static HashMap<String, Integer> indecialMapCache = null;
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMapCache == null) {
			// Double-checked: the second null test inside the lock stops two first callers from
			// each building a map, and the map is filled fully in a local before it is stored.
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					final HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

					final HashMap<String, Integer> supers = super.getIndecialMap();

					tempIdx.putAll(supers);
					// New entries are numbered from the superclass map's size: with 40 superclass
					// entries AutoConnector gets 40 and UseDefault gets 41. A name the superclass
					// map already held would be overwritten with the new index.
					int index = supers.size();

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AutoConnector), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UseDefault), index++);

					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}


}
