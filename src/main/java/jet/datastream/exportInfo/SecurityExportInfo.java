/*
 * Keeps the denied column names of each container under the key subIndex_templateIndex; for
 * example, indexes 2 and 5 give "2_5". write emits the count, then each key with its set size and
 * names, and read rebuilds the map from that stream after clearing it.
 */
package jet.datastream.exportInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The column names the data security denies, for each data container, keyed by
 * "subIndex_templateIndex".
 */
public class SecurityExportInfo {
	private Hashtable<String, HashSet<String>> denyLists = new Hashtable<String, HashSet<String>>();

	public void registerDenyListByQualify(int subIndex, int templateIndex, HashSet<String> denyList) {
		// A null list is ignored, and a second list for the same pair of indexes replaces the
		// first.
		if (denyList != null) {
			denyLists.put(subIndex + "_" + templateIndex, denyList);
		}
	}

	public HashSet<String> getDenyListByQualify(int subIndex, int templateIndex) {
		// Returns null when nothing was registered for the pair.
		return denyLists.get(subIndex + "_" + templateIndex);
	}

	public void write(PJFDataOutput out) throws IOException {
		out.writeInt(denyLists.size());
		Enumeration<String> keys = denyLists.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			HashSet<String> set = denyLists.get(key);
			out.writeUTF(key);
			out.writeInt(set.size());
			for (Iterator<String> it = set.iterator(); it.hasNext();) {
				out.writeUTF(it.next());
			}
		}
	}

	public void read(PJFDataInput in, int version) throws IOException {
		denyLists.clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			int n = in.readInt();
			HashSet<String> set = new HashSet<String>();
			for (int j = 0; j < n; j++) {
				set.add(in.readUTF());
			}
			denyLists.put(key, set);
		}
	}
}
