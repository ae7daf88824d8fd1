package jet.dataengine.api.group.pls;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;

import com.mirevo.resstore.DiskStore;

/**
 * Saves and loads group tree record index lists: the id (text), the count of lists, then each path key
 * and its indexes.
 */
public class PLSProcessor {
	public static void applyAndSave(DataOutput out, JGroupTreePLS pls) throws IOException {
		// Saves under the id the lists already carry.
		applyAndSave(out, pls, pls.getId());
	}

	public static void applyAndSave(DataOutput out, JGroupTreePLS pls, String id) throws IOException {
		// A null id is written as an empty text, so load always reads a non-null id.
		out.writeUTF(id == null ? "" : id);
		out.writeInt(pls.size());
		// Keys come in the table's own order; load does not depend on it, since each list carries
		// its key.
		for (Enumeration e = pls.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			int[] r = pls.get(key);
			// writeUTF holds at most 65535 encoded bytes, so a longer key throws instead of being
			// written.
			out.writeUTF(key);
			out.writeInt(r.length);
			for (int i = 0; i < r.length; i++)
				out.writeInt(r[i]);
		}
	}

	/** Reads lists saved by applyAndSave; they are small enough to be kept in memory. */
	public static PLSObj load(DataInput in, DiskStore store) throws IOException {
		JGroupTreePLS pls = new JGroupTreePLS();
		// Must read the fields in the order applyAndSave wrote them: id, count, then key, length
		// and indexes per list.
		pls.setId(in.readUTF());
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String key = in.readUTF();
			// The stored length sizes the array before its indexes are read.
			int[] r = new int[in.readInt()];
			for (int j = 0; j < r.length; j++)
				r[j] = in.readInt();
			pls.put(key, r);
		}
		return pls;
	}
}
