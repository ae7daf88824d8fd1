/*
 * Holds one type row read by JetUJdbcSupportInfo.fetchJDBCTypeInfo, with the type's name,
 * java.sql.Types code, precision, nullability, case sensitivity and searchability as named
 * properties.
 */
package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * One row of DatabaseMetaData.getTypeInfo: a SQL type the database offers.
 */
public class JetUJDBCTypeInfo extends JetObject {

	public JetString TypeName = new JetString(this, "TypeName");
	public JetNumber DataType = new JetNumber(this, "DataType");
	public JetNumber Precision = new JetNumber(this, "Precision");
	public JetNumber Nullable = new JetNumber(this, "Nullable");
	public JetBoolean CaseSensitive = new JetBoolean(this, "CaseSensitive");
	public JetNumber Searchable = new JetNumber(this, "Searchable");

	public JetUJDBCTypeInfo() {
	}

	public JetUJDBCTypeInfo(String typeName, int dataType, int precision, int nullable, boolean caseSensitive,
			int searchable) {
		TypeName.set(typeName);
		DataType.set(dataType);
		Precision.set(precision);
		Nullable.set(nullable);
		CaseSensitive.set(caseSensitive);
		Searchable.set(searchable);
	}

	/**
	 * Returns a new, unattached object with the same six values; JetUJdbcSupportInfo.createNew
	 * adds such copies to the support info it builds.
	 */
	public JetUJDBCTypeInfo copy() {
		return new JetUJDBCTypeInfo(TypeName.get(), DataType.get(), Precision.get(), Nullable.get(),
				CaseSensitive.get(), Searchable.get());
	}
}
