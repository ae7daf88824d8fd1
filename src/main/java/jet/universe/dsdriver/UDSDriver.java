package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A user data source driver string, "scheme:param;param;...": the scheme names the kind of
 * source, the parameters tell it what to read.
 */
public class UDSDriver {

	private final String scheme;
	private final String[] params;

	public UDSDriver(String driver) throws UDSDriverFormatException {
		// A null string, a string without a colon, or one with the colon first is refused.
		int colon = driver == null ? -1 : driver.indexOf(':');
		if (colon <= 0)
			throw new UDSDriverFormatException(driver);
		scheme = driver.substring(0, colon).trim();
		Vector v = new Vector();
		// Empty pieces between semicolons are skipped. A piece of only blanks stays as an empty
		// string.
		for (StringTokenizer st = new StringTokenizer(driver.substring(colon + 1), ";"); st.hasMoreTokens();)
			v.add(st.nextToken().trim());
		if (v.isEmpty())
			throw new UDSDriverFormatException(driver);
		params = (String[]) v.toArray(new String[v.size()]);
	}

	public String getScheme() {
		return scheme;
	}

	public String[] getParams() {
		return params;
	}
}
