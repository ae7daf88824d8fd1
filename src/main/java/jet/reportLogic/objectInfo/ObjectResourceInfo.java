package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ireport.IDataContainer;

/**
 * The names of the resources a set of components uses: the mapping (query) names and the
 * business logic column names, the names as written in the components ("original"), and the
 * component formula names of each data container.
 */
public class ObjectResourceInfo {

	private final List<String> mappingNames = new Vector<String>();
	private final List<String> blColumnNames = new Vector<String>();
	private final List<String> originalMappingNames = new Vector<String>();
	private final List<String> originalBLColumnNames = new Vector<String>();
	private final List<IDataContainer> dataContainers = new Vector<IDataContainer>();
	private final Map<IDataContainer, List<String>> compFormulas = new Hashtable<IDataContainer, List<String>>();
	private final Map<IDataContainer, List<String>> compFormulasBL = new Hashtable<IDataContainer, List<String>>();

	/**
	 * Skips null, empty and already present names, so each list keeps first-added order without
	 * duplicates.
	 */
	private static void addUnique(List<String> l, String s) {
		if (s != null && s.length() > 0 && !l.contains(s))
			l.add(s);
	}

	public void addMappingName(String name) {
		addUnique(mappingNames, name);
	}

	public void addBLColumnName(String name) {
		addUnique(blColumnNames, name);
	}

	public void addOriginalName(String name, boolean isBL) {
		addUnique(isBL ? originalBLColumnNames : originalMappingNames, name);
	}

	public List<String> getMappingName() {
		return mappingNames;
	}

	public List<String> getBlColumnName() {
		return blColumnNames;
	}

	/**
	 * Whether there are business logic (isBL) or mapping names, as resolved or as written
	 * (isOriginal).
	 */
	public boolean hasResource(boolean isBL, boolean isOriginal) {
		List<String> l = isOriginal ? (isBL ? originalBLColumnNames : originalMappingNames)
				: (isBL ? blColumnNames : mappingNames);
		return !l.isEmpty();
	}

	public void addDataContainer(IDataContainer dc) {
		// Null containers are ignored, and a container is listed only once.
		if (dc != null && !dataContainers.contains(dc))
			dataContainers.add(dc);
	}

	public List<IDataContainer> getAllComponentDCList() {
		return dataContainers;
	}

	public void addCompfml(IDataContainer dc, String name, boolean isBL) {
		// Adding a formula also adds its container, so getAllComponentDCList covers every key of
		// both formula maps.
		addDataContainer(dc);
		Map<IDataContainer, List<String>> m = isBL ? compFormulasBL : compFormulas;
		// A null container throws here, since Hashtable does not take null keys.
		List<String> l = m.get(dc);
		// The list is made on first use, so a container whose names are all empty still gets an
		// empty list.
		if (l == null)
			m.put(dc, l = new Vector<String>());
		addUnique(l, name);
	}

	/**
	 * The component formula names the data container uses, or null.
	 */
	public List<String> getCompfml(IDataContainer dc, boolean isBL) {
		return (isBL ? compFormulasBL : compFormulas).get(dc);
	}

	/**
	 * Adds the names of another info.
	 */
	public void union(ObjectResourceInfo other) {
		// Names already present or empty are skipped, so repeating a union adds nothing.
		if (other == null)
			return;
		for (String s : other.mappingNames)
			addMappingName(s);
		for (String s : other.blColumnNames)
			addBLColumnName(s);
		for (String s : other.originalMappingNames)
			addOriginalName(s, false);
		for (String s : other.originalBLColumnNames)
			addOriginalName(s, true);
		for (IDataContainer dc : other.dataContainers)
			addDataContainer(dc);
		for (Map.Entry<IDataContainer, List<String>> e : other.compFormulas.entrySet())
			for (String s : e.getValue())
				addCompfml(e.getKey(), s, false);
		for (Map.Entry<IDataContainer, List<String>> e : other.compFormulasBL.entrySet())
			for (String s : e.getValue())
				addCompfml(e.getKey(), s, true);
	}
}
