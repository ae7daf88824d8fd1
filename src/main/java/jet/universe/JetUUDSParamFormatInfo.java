package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;

/**
 * How a user data source writes parameters in its expression language: parameter name to format,
 * kept in the catalog as "name=format" entries.
 */
public class JetUUDSParamFormatInfo extends JetObject {

	public JetVector pairs = new JetVector(this, "NameFormatPairs");

	public JetUUDSParamFormatInfo() {
	}

	public Hashtable getNameFormatPair() {
		Hashtable ret = new Hashtable();
		Vector v = pairs.get();
		for (int i = 0; i < v.size(); i++) {
			String s = (String) v.elementAt(i);
			// Split at the first '=', so a format may itself hold '='. Entries with no '=' or an
			// empty name are dropped. Example: "P1=yyyy-MM-dd" maps P1 to yyyy-MM-dd.
			int eq = s.indexOf('=');
			if (eq > 0)
				ret.put(s.substring(0, eq), s.substring(eq + 1));
		}
		return ret;
	}

	public void setNameFormatPair(Hashtable pair) {
		Vector v = new Vector();
		if (pair != null)
			for (Object k : pair.keySet())
				v.add(k + "=" + pair.get(k));
		pairs.set(v);
	}
}
