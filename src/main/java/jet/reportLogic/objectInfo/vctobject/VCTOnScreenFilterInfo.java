package jet.reportLogic.objectInfo.vctobject;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An on-screen filter of a visual crosstab: the business logic columns it filters and the format
 * of each.
 */
public class VCTOnScreenFilterInfo {

	private List<String> blColumnNames = new Vector<String>();
	private Map<String,String> formats = new Hashtable<String,String>();

	public List<String> getBlColumnNames() {
		return blColumnNames;
	}

	public String getBoundFieldFormat(String blColumnName) {
		// A null name gives null, since a Hashtable lookup with a null key throws.
		return blColumnName == null ? null : formats.get(blColumnName);
	}

	public void setBoundFieldFormat(String blColumnName, String format) {
		// A Hashtable cannot hold null values, so a null format removes the entry. The name must
		// not be null.
		if (format == null)
			formats.remove(blColumnName);
		else
			formats.put(blColumnName, format);
	}
}
