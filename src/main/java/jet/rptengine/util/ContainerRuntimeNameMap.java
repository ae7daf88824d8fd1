package jet.rptengine.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;

/**
 * The runtime column names of the fields of a data container: a field name the run renamed, and
 * the names a dynamic summary or formula gets per place in the container (its template info).
 */
public class ContainerRuntimeNameMap {
	private Hashtable<String, String> names = new Hashtable<String, String>();
	/** The renamed fields keyed by their original name as given, beside the upper-cased keys */
	private Hashtable<String, String> renamed = new Hashtable<String, String>();
	/** {original name, runtime name, template info} of the dynamic summaries and formulas */
	private Vector<String[]> dynamic = new Vector<String[]>();

	public ContainerRuntimeNameMap(String dcInstName) {
	}

	public void addRuntimeNameMapping(String oriName, String runtimeName) {
		// The upper-cased key makes lookups ignore case; the exact name is also kept for
		// getRuntimeColumnNames.
		names.put(oriName.toUpperCase(), runtimeName);
		renamed.put(oriName, runtimeName);
	}

	public void addDynamicSummary(String oriName, String runtimeName, String templateInfo) {
		for (int i = 0; i < dynamic.size(); i++)
			if (dynamic.elementAt(i)[1].equalsIgnoreCase(runtimeName))
				return;
		// A null info is stored as empty, so placed can call equals and startsWith on it.
		dynamic.addElement(new String[] { oriName, runtimeName, templateInfo == null ? "" : templateInfo });
	}

	/** Whether the template info of a dynamic name was made for the template. */
	private static boolean placed(String info, JetObject o) {
		if (!(o instanceof JetRptObject))
			return false;
		String pos = EngineTools.getTemplateUIInfoWithGroupUI(EngineTools.getDataContainer(o),
				EngineTools.getGroupTemplateGUIInfo(o));
		// Matches the exact place or a place under it. For example, pos G1 matches G1 and G1_2 but
		// not G10.
		return pos != null && (info.equals(pos) || info.startsWith(pos + "_"));
	}

	/**
	 * The runtime name of the field as the template uses it: its dynamic name at the template's
	 * place, else the only or first dynamic name, else its renamed name, else the name itself.
	 */
	public String getRuntimeColumnName(JetObject o, String oriName) {
		if (oriName == null)
			return null;
		String first = null;
		for (int i = 0; i < dynamic.size(); i++) {
			String[] d = dynamic.elementAt(i);
			// A name made for the template's place wins; otherwise the first one listed for the
			// field is used.
			if (d[0].equalsIgnoreCase(oriName)) {
				if (o != null && placed(d[2], o))
					return d[1];
				if (first == null)
					first = d[1];
			}
		}
		if (first != null)
			return first;
		String n = names.get(oriName.toUpperCase());
		return n != null ? n : oriName;
	}

	/** Original name to runtime name of every field the template can use. */
	public HashMap<String, String> getRuntimeColumnNames(JetObject o) {
		HashMap<String, String> ret = new HashMap<String, String>(names);
		// The exact-case keys are added after the upper-cased ones, so both spellings map.
		ret.putAll(renamed);
		for (int i = 0; i < dynamic.size(); i++) {
			String ori = dynamic.elementAt(i)[0];
			// Dynamic names replace the renamed ones under the same original key.
			ret.put(ori, getRuntimeColumnName(o, ori));
		}
		return ret;
	}

	/** The names of the template, for any kind of use. */
	public HashMap<String, String> getRuntimeColumnNames(JetObject o, short kind) {
		// The kind does not change the result.
		return getRuntimeColumnNames(o);
	}
}
