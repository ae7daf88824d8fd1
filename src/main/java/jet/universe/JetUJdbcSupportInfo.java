/*
 * Fills the support info of a connection from JDBC DatabaseMetaData. fetchJDBCSupportInfo sets the
 * naming, quoting, join and function settings, and fetchJDBCTypeInfo replaces the type rows held
 * as JetUJDBCTypeInfo children. createNew makes a separate copy with the same properties and type
 * rows.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;

/**
 * The SQL abilities of a JDBC database, read from its DatabaseMetaData.
 */
public class JetUJdbcSupportInfo extends JetUSupportInfo {

	public JetUJdbcSupportInfo() {
	}

	public JetUSupportInfo createNew() {
		JetUJdbcSupportInfo ret = new JetUJdbcSupportInfo();
		// Type rows are copied one by one, so the new object gets its own JetUJDBCTypeInfo
		// children rather than those of this one.
		JetObject.copyProperties(ret, this);
		Vector types = getTypeInfo();
		for (int i = 0; i < types.size(); i++)
			ret.add(((JetUJDBCTypeInfo) types.elementAt(i)).copy());
		return ret;
	}

	/**
	 * Reads the naming and SQL abilities of the database behind the connection; a failure of
	 * the metadata is logged and leaves the rest as it was.
	 */
	public void fetchJDBCSupportInfo(Connection con) {
		try {
			fetch(con);
		} catch (SQLException e) {
			// Only SQLException is caught here; setters that ran before the failing metadata call
			// keep their new values.
			if (com.mirevo.util.JRLog.isError(2))
				com.mirevo.util.JRLog.error(2, e);
		}
	}

	private void fetch(Connection con) throws SQLException {
		DatabaseMetaData md = con.getMetaData();
		setSupportOwner(md.supportsSchemasInDataManipulation());
		setSupportQualifier(md.supportsCatalogsInDataManipulation());
		// Start and end are set as opposites from the one flag.
		setQualifierAtStart(md.isCatalogAtStart());
		setQualifierAtEnd(!md.isCatalogAtStart());
		// Alias and correlation support both come from supportsTableCorrelationNames.
		setSupportAlias(md.supportsTableCorrelationNames());
		setSupportCorrelation(md.supportsTableCorrelationNames());
		setSupportOuterJoin(md.supportsOuterJoins());
		// Primary and foreign keys are marked as supported whatever the database reports.
		setSupportPKey(true);
		setSupportFKey(true);
		String sep = md.getCatalogSeparator();
		// A null or empty separator falls back to ".".
		setQualifierSeparator(sep == null || sep.length() == 0 ? "." : sep);
		String quote = md.getIdentifierQuoteString();
		// The quote string is trimmed, and a null or blank one is stored as empty.
		setQuoteChar(quote == null || quote.trim().length() == 0 ? "" : quote.trim());
		String extra = md.getExtraNameCharacters();
		setExtraNameChar(extra == null ? "" : extra);
		bSuppCatInProc.set(md.supportsCatalogsInProcedureCalls());
		bSuppSchInProc.set(md.supportsSchemasInProcedureCalls());
		setStringFunctions(nonNull(md.getStringFunctions()));
		setNumericFunctions(nonNull(md.getNumericFunctions()));
		setTimeDateFunctions(nonNull(md.getTimeDateFunctions()));
		sDatabaseName.set(nonNull(md.getDatabaseProductName()));
		strExtraKeywords.set(nonNull(md.getSQLKeywords()));
	}

	/**
	 * Replaces the type descriptions by the ones the database reports.
	 */
	public void fetchJDBCTypeInfo(Connection con) throws SQLException {
		// Old rows are removed before the query runs. If getTypeInfo or a read fails, the list is
		// left empty or holds only the rows read so far, and the SQLException reaches the caller.
		Vector old = getTypeInfo();
		for (int i = 0; i < old.size(); i++)
			remove((JetObject) old.elementAt(i));
		ResultSet rs = con.getMetaData().getTypeInfo();
		try {
			while (rs.next()) {
				add(new JetUJDBCTypeInfo(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("PRECISION"),
						rs.getInt("NULLABLE"), rs.getBoolean("CASE_SENSITIVE"), rs.getInt("SEARCHABLE")));
			}
		} finally {
			// The result set is closed in finally, whether reading ends normally or fails.
			rs.close();
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
