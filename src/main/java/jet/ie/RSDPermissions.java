/*
 * Saves and loads src as a three-level Hashtable: an int key, then a string key, then a string key
 * mapped to a string array. Each level is written as its entry count followed by its entries, and
 * load rebuilds the nesting by reading in that order. A null table saves as a count of zero and
 * loads back as an empty table.
 */
package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The data permissions of a result set file: by report index, by data set, by user or role, the
 * allowed values.
 */
public class RSDPermissions extends RSDObject {
	public void save(PJFDataOutput out) throws IOException {
		Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>> t = (Hashtable) src;
		out.writeInt(t == null ? 0 : t.size());
		// Hashtable enumeration order is not fixed, so entries may be written in any order; load
		// relies only on the counts.
		for (Enumeration<Integer> e = t == null ? null : t.keys(); e != null && e.hasMoreElements();) {
			Integer k = e.nextElement();
			out.writeInt(k.intValue());
			Hashtable<String, Hashtable<String, String[]>> t2 = t.get(k);
			out.writeInt(t2.size());
			for (Enumeration<String> e2 = t2.keys(); e2.hasMoreElements();) {
				String k2 = e2.nextElement();
				out.writeUTF(k2);
				Hashtable<String, String[]> t3 = t2.get(k2);
				out.writeInt(t3.size());
				for (Enumeration<String> e3 = t3.keys(); e3.hasMoreElements();) {
					String k3 = e3.nextElement();
					out.writeUTF(k3);
					String[] v = t3.get(k3);
					// -1 marks a null array, yet load clamps that length to zero and reads
					// nothing, so null and empty arrays both come back empty.
					out.writeInt(v == null ? -1 : v.length);
					for (int i = 0; v != null && i < v.length; i++) {
						out.writeUTF(v[i]);
					}
				}
			}
		}
	}

	public void load(PJFDataInput in) throws IOException {
		Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>> t = new Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>>();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			Integer k = Integer.valueOf(in.readInt());
			Hashtable<String, Hashtable<String, String[]>> t2 = new Hashtable<String, Hashtable<String, String[]>>();
			int n2 = in.readInt();
			for (int j = 0; j < n2; j++) {
				String k2 = in.readUTF();
				Hashtable<String, String[]> t3 = new Hashtable<String, String[]>();
				int n3 = in.readInt();
				for (int l = 0; l < n3; l++) {
					String k3 = in.readUTF();
					int len = in.readInt();
					String[] v = new String[Math.max(len, 0)];
					for (int m = 0; m < len; m++) {
						v[m] = in.readUTF();
					}
					t3.put(k3, v);
				}
				t2.put(k2, t3);
			}
			t.put(k, t2);
		}
		src = t;
	}
}
