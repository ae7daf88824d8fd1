/*
 * Adds tiling and cache switches and block paging numbers to a section. Each switch lives twice:
 * as a property and as a plain boolean (the bN fields) that the getters read; toPrimitive copies a
 * property into its boolean, setInt sets it from a stored number, and writePrim writes the
 * booleans out. The static propIds table ties TileDetailSection, TileHorizontal and Cache to codes
 * 401 to 403 on all three paths.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * Detail panel: shown once for each record of its data component.
 */
public class JetRptDetailPanel extends JetRptSection {
	public JetBoolean tileDetail;
	public JetBoolean tileHorizontal;
	public JetBoolean cache;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;

	/**
	 * Primitive copies of the three switches; these, not the properties, are what the getters
	 * return and writePrim writes.
	 */
	public boolean bNTileDetailSection = false;
	public boolean bNTileHorizontal = false;
	public boolean bNCache = false;

	/**
	 * Runtime flags set from outside; recyclable starts true, so canBeRecycled follows bNCache
	 * alone until told otherwise.
	 */
	private boolean refreshed = false;
	private boolean recyclable = true;

	private boolean primPropsLoaded = false;
	private Hashtable<String, Integer> primProps;
	private static Hashtable<String, Integer> propIds = new Hashtable<String, Integer>();
	static {
		propIds.put("TileDetailSection", Integer.valueOf(401));
		propIds.put("TileHorizontal", Integer.valueOf(402));
		propIds.put("Cache", Integer.valueOf(403));
	}

	public JetRptDetailPanel() {
		super();
		init("DetailPanel");
	}

	/**
	 * A detail of a data component keeps only the label and bottom-line section properties.
	 */
	public JetRptDetailPanel(boolean isComp) {
		super(isComp);
		init("DataObjectDetailPanel");
	}

	private void init(String stl) {
		// Three primitive properties beyond the base section, one per propIds entry.
		primProSize += 3;
		setObjectType(DSTemplatible.DETAIL_PANEL);
		style.setDefault(stl);
		// The panel's own style becomes the default and is put at the front of the list if absent;
		// a missing list is replaced by one holding only it.
		if (style.getList() == null) {
			Vector<String> stlList = new Vector<String>();
			stlList.add(stl);
			style.setList(stlList);
		} else if (!style.getList().contains(stl)) {
			style.getList().insertElementAt(stl, 0);
		}
		tileDetail = new JetBoolean(this, "TileDetailSection", false);
		tileHorizontal = new JetBoolean(this, "TileHorizontal", false);
		cache = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Cache), false);
		currentBlockIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.currentBlockIndex), 0);
		itemsPerBlock = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.itemsPerBlock), 0);
		tileDetail.setCanChangeByOthers(false);
		tileHorizontal.setCanChangeByOthers(false);
		cache.setCanChangeByOthers(false);
	}

	public Hashtable<String, Integer> getPrimProp() {
		// Built once per instance: the three codes are added to the table the base returns, and
		// later calls give that same table.
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			primProps.putAll(propIds);
		}
		return primProps;
	}

	public void toPrimitive(String name) {
		Integer id = propIds.get(name);
		// Names outside propIds go to the base section, so each class handles only its own codes.
		if (id == null) {
			super.toPrimitive(name);
			return;
		}
		switch (id.intValue()) {
		case 401:
			bNTileDetailSection = tileDetail.get();
			break;
		case 402:
			bNTileHorizontal = tileHorizontal.get();
			break;
		case 403:
			bNCache = cache.get();
			break;
		}
	}

	public void setInt(String name, int value, int version) {
		Integer id = propIds.get(name);
		if (id == null) {
			super.setInt(name, value, version);
			return;
		}
		switch (id.intValue()) {
		case 401:
			// Any nonzero value counts as true, so 2 sets the switch like 1; the version is not
			// used for these.
			bNTileDetailSection = value != 0;
			break;
		case 402:
			bNTileHorizontal = value != 0;
			break;
		case 403:
			bNCache = value != 0;
			break;
		}
	}

	public short writePrim(short propLen, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
		// Base properties go first; each name reuses its id from propNames or takes the next one,
		// so if the base returns 20 and none is known, the ids are 20, 21, 22 and 23 is returned.
		propLen = super.writePrim(propLen, propNames, out, imgProvider);
		String[] names = { "TileDetailSection", "TileHorizontal", "Cache" };
		boolean[] values = { bNTileDetailSection, bNTileHorizontal, bNCache };
		for (int i = 0; i < names.length; i++) {
			Short s = propNames.get(names[i]);
			if (s == null)
				propNames.put(names[i], s = Short.valueOf(propLen++));
			WriterTool.writePrimBool(s.shortValue(), false, values[i], null, out);
		}
		return propLen;
	}

	public boolean getTileDetailSection(JRObjectResult dso) {
		return bNTileDetailSection;
	}

	public boolean getTileHorizontal(JRObjectResult dso) {
		return bNTileHorizontal;
	}

	public boolean isRefreshed() {
		return refreshed;
	}

	public void setRefreshed(boolean b) {
		refreshed = b;
	}

	public void setCanBeRecycled(boolean b) {
		recyclable = b;
	}

	/**
	 * A cached detail whose content was found not to vary by record can reuse its output.
	 */
	public boolean canBeRecycled() {
		return bNCache && recyclable;
	}

	/**
	 * Shared by all detail panels, including subclasses that do not override getIndecialMap, and
	 * built once.
	 */
	private static HashMap<String, Integer> indexMap = null;

	public HashMap<String, Integer> getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>(super.getIndecialMap());
					// New indices follow the base's: 30 inherited entries give TileDetailSection
					// 30 and itemsPerBlock 34.
					int index = tempIdx.size();
					tempIdx.put("TileDetailSection", Integer.valueOf(index++));
					tempIdx.put("TileHorizontal", Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Cache), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.currentBlockIndex), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.itemsPerBlock), Integer.valueOf(index++));
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	private static HashVector<String, List<String>> propGrpsDesc = null;

	public HashVector<String, List<String>> getPropGrpsDesc() {
		if (!bEditable)
			return null;
		if (propGrpsDesc == null) {
			// The inherited groups must include an Others list, which gains the three switches;
			// the two block numbers form a new Block group.
			HashVector<String, List<String>> temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			List<String> items = temp.get("Others");
			items.add("TileDetailSection");
			items.add("TileHorizontal");
			items.add(PropertyNames.getDefinitionName(PropertyNames.Cache));
			items = new Vector<String>(2);
			items.add(PropertyNames.getDefinitionName(PropertyNames.currentBlockIndex));
			items.add(PropertyNames.getDefinitionName(PropertyNames.itemsPerBlock));
			temp.put("Block", items);
			propGrpsDesc = temp;
		}
		return propGrpsDesc;
	}

	public String getInstancePrefix() {
		return "DetailPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("DetailPanel");
	}
}
