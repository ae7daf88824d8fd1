/*
 * Saves and loads a table of CLSInfo by data set key. It writes a count, then for each entry the
 * key, the two flags and the denied column names.
 */
package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The column level security (CLSInfo) of the data sets of a result set file, by data set key.
 */
public class RSDCLSInfos extends RSDObject {
	public void save(PJFDataOutput out) throws IOException {
		Hashtable<String, CLSInfo> t = (Hashtable) src;
		// A null table is written as count 0, so load gives back an empty table rather than null.
		out.writeInt(t == null ? 0 : t.size());
		for (Enumeration<String> e = t == null ? null : t.keys(); e != null && e.hasMoreElements();) {
			String k = e.nextElement();
			CLSInfo c = t.get(k);
			out.writeUTF(k);
			out.writeBoolean(c.isDoCls());
			out.writeBoolean(c.isDenyAll());
			String[] f = c.getDeniedFld();
			// -1 marks a null column list, which is different from an empty list (0); load turns
			// -1 back into null.
			out.writeInt(f == null ? -1 : f.length);
			for (int i = 0; f != null && i < f.length; i++) {
				out.writeUTF(f[i]);
			}
		}
	}

	public void load(PJFDataInput in) throws IOException {
		Hashtable<String, CLSInfo> t = new Hashtable<String, CLSInfo>();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String k = in.readUTF();
			boolean doCls = in.readBoolean();
			boolean denyAll = in.readBoolean();
			int len = in.readInt();
			// For a negative length f stays null and the loop below doesn't run.
			String[] f = len < 0 ? null : new String[len];
			for (int j = 0; j < len; j++) {
				f[j] = in.readUTF();
			}
			// If a key appears twice, the later entry replaces the earlier one.
			t.put(k, new CLSInfo(doCls, denyAll, f));
		}
		src = t;
	}
}
