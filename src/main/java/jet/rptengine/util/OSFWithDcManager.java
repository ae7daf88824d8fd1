package jet.rptengine.util;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ireport.osf.OnScreenFilter;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Which on-screen filters apply to which data containers of a report (by instance name).
 */
public class OSFWithDcManager {
	/** The name a filter is known by when it was given without an instance name. */
	public static final String OSFSpecInstName = "~@OSFSPEC@~";

	private Hashtable<String, List<OnScreenFilter>> dcToOsfs = new Hashtable<String, List<OnScreenFilter>>();

	public OSFWithDcManager(JetUUniverse universe, JetRptReport report, Hashtable<String, List<OnScreenFilter>> dcToOsfs) {
		// Only the entries are copied: later puts on the given table do not reach this map, but
		// the lists are shared.
		if (dcToOsfs != null)
			this.dcToOsfs.putAll(dcToOsfs);
	}

	public OSFWithDcManager(JetUUniverse universe, JetRptReport report, Hashtable<String, List<String>> dcToOsfNames,
			Hashtable<String, OnScreenFilter> nameToOsf) {
		// dcToOsfNames must not be null. Names without a filter in nameToOsf are dropped, and a
		// filter named twice is kept once; a container whose names all miss still gets an empty
		// list, so containsDataContainer is true for it.
		for (String dc : dcToOsfNames.keySet()) {
			List<OnScreenFilter> l = new Vector<OnScreenFilter>();
			for (String n : dcToOsfNames.get(dc)) {
				OnScreenFilter f = nameToOsf.get(n);
				if (f != null && !l.contains(f))
					l.add(f);
			}
			dcToOsfs.put(dc, l);
		}
	}

	/** The filters that apply to the data container. */
	public List<OnScreenFilter> getOnScreenFilters(String dcInstName) {
		List<OnScreenFilter> l = dcToOsfs.get(dcInstName);
		// An unknown container gives a new empty list; a known one gives the stored list itself.
		return l == null ? new Vector<OnScreenFilter>() : l;
	}

	/** The data containers the filter applies to. */
	public List<String> getDataContainerNames(OnScreenFilter osf) {
		List<String> ret = new Vector<String>();
		for (String dc : dcToOsfs.keySet())
			if (dcToOsfs.get(dc).contains(osf))
				ret.add(dc);
		return ret;
	}

	public boolean containsDataContainer(String dcInstName) {
		return dcToOsfs.containsKey(dcInstName);
	}
}
