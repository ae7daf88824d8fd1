/*
 * Keeps the fields of one query in the order they were added. The type parameter only limits what
 * addOSFField accepts; readers get plain OSFField.
 */
package jet.report.osf;

import java.util.List;
import java.util.Vector;

import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;

/**
 * An entry of an on-screen filter: the fields of one query it filters by.
 */
public class DefaultOSFEntryImpl<T extends OSFField> implements OnScreenFilter.OSFEntry {
	private final QueryInfo queryInfo;
	private final List<OSFField> fields = new Vector<OSFField>();

	public DefaultOSFEntryImpl(QueryInfo queryInfo) {
		this.queryInfo = queryInfo;
	}

	public void addOSFField(T field) {
		fields.add(field);
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	public OSFField getFieldAt(int i) {
		// An index out of range gives null instead of throwing.
		return i >= 0 && i < fields.size() ? fields.get(i) : null;
	}

	public int getFieldsCount() {
		return fields.size();
	}

	public List<OSFField> getFieldsList() {
		// This is the live list, so any change made through it changes the entry.
		return fields;
	}
}
