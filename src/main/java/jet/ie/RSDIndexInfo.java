/*
 * Writes the report index entries in src as a count and then each entry's fields, and load reads
 * them back in that same order into a new Vector of RSDRptInfo.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The index entries (RSDRptInfo) of the reports of a result set file.
 */
public class RSDIndexInfo extends RSDObject {
	public void save(PJFDataOutput out) throws IOException {
		Vector v = (Vector) src;
		// A true flag stands for a null list; load then sets src to null instead of an empty
		// Vector.
		out.writeBoolean(v == null);
		if (v == null) {
			return;
		}
		out.writeInt(v.size());
		for (int i = 0; i < v.size(); i++) {
			RSDRptInfo r = (RSDRptInfo) v.get(i);
			out.writeInt(r.getPIndex());
			out.writeUTF(r.getViewName());
			out.writeUTF(r.getRptName());
			out.writeUTF(r.getId());
			out.writeInt(r.getSIndex());
		}
	}

	public void load(PJFDataInput in) throws IOException {
		Vector v = null;
		if (!in.readBoolean()) {
			v = new Vector();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				int p = in.readInt();
				String view = in.readUTF();
				String rpt = in.readUTF();
				String id = in.readUTF();
				v.add(new RSDRptInfo(p, view, rpt, id, in.readInt()));
			}
		}
		src = v;
	}
}
