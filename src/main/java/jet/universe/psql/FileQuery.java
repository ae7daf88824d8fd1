/*
 * Turns a SQL file into a query model: the text is read and cleaned, then prepared on the
 * connection only to learn its result columns, kept as StmtSelCol entries. putToJetObject saves
 * the state into a JetFileQuery, packing each column into one joined string. getFromJetObject
 * rebuilds the state from such an object, and getCopy runs that round trip. dataBaseName and
 * collectionName are set only by getFromJetObject.
 */
package jet.universe.psql;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.JetUUniverse;

import toolkit.db.StmtSelCol;

/**
 * A query given as a SQL statement (imported from a file): the statement and the columns its
 * result has.
 */
public class FileQuery {

	/**
	 * Text fields start empty, and getFromJetObject maps stored nulls back to empty.
	 */
	private String statement = "";
	private String originalStatement = "";
	private String qualifier = "";
	private String dataBaseName = "";
	private String collectionName = "";
	/**
	 * StmtSelCol entries in result-column order.
	 */
	private Vector columns = new Vector();

	public FileQuery() {
	}

	/**
	 * Reads the statement of the file and learns its result columns from the connection, without
	 * fetching rows.
	 */
	public static FileQuery createFileQuery(String sqlFile, JetUUniverse universe, String dataSourceName,
			String qualifier, String connectionName, Connection conn) throws BadFileQueryException {
		String sql;
		try {
			// Uses the platform default charset and trims the text before the semicolon check.
			sql = new String(Files.readAllBytes(new File(sqlFile).toPath()), Charset.defaultCharset()).trim();
		} catch (IOException e) {
			throw new BadFileQueryException(sqlFile + ": " + e);
		}
		// A single trailing semicolon is dropped: "select a from t ;" becomes "select a from t",
		// while "x;;" keeps one semicolon.
		if (sql.endsWith(";"))
			sql = sql.substring(0, sql.length() - 1).trim();
		// A blank file, or one holding only ";", is refused.
		if (sql.length() == 0)
			throw new BadFileQueryException(sqlFile);
		FileQuery q = new FileQuery();
		q.statement = sql;
		q.originalStatement = sql;
		q.qualifier = qualifier == null ? "" : qualifier;
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				ResultSetMetaData md = ps.getMetaData();
				ResultSet rs = null;
				// When the driver gives no metadata on prepare, the statement runs limited to one
				// row so that the metadata can be read from the result.
				if (md == null) {
					ps.setMaxRows(1);
					rs = ps.executeQuery();
					md = rs.getMetaData();
				}
				// JDBC columns count from 1; each column label becomes both the name and the first
				// mapping name.
				for (int i = 1; i <= md.getColumnCount(); i++) {
					StmtSelCol c = new StmtSelCol(md.getColumnLabel(i), md.getTableName(i), md.getColumnType(i),
							md.getPrecision(i), md.getScale(i), md.isNullable(i));
					c.mappingName = c.getName();
					q.columns.add(c);
				}
				if (rs != null)
					rs.close();
			} finally {
				// The statement is closed even when reading the columns fails; SQL errors become
				// BadFileQueryException with the driver's message.
				ps.close();
			}
		} catch (SQLException e) {
			throw new BadFileQueryException(e.getMessage());
		}
		return q;
	}

	public Vector getColumns() {
		return columns;
	}

	/**
	 * Returns the first column whose name matches ignoring case, or null.
	 */
	public StmtSelCol getColumnByName(String name) {
		for (int i = 0; i < columns.size(); i++) {
			StmtSelCol c = (StmtSelCol) columns.elementAt(i);
			if (c.getName().equalsIgnoreCase(name))
				return c;
		}
		return null;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getOriginalStatement() {
		return originalStatement;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/**
	 * Renames the columns mapped to oldName.
	 */
	public void update(String oldName, String newName) {
		for (int i = 0; i < columns.size(); i++) {
			StmtSelCol c = (StmtSelCol) columns.elementAt(i);
			// Compares mapping names, not column names, ignoring case, so several columns may be
			// renamed at once.
			if (oldName.equalsIgnoreCase(c.getMappingName()))
				c.setMappingName(newName);
		}
	}

	public FileQuery getCopy() {
		FileQuery q = new FileQuery();
		// Copying through a fresh JetFileQuery gives the copy its own StmtSelCol objects rebuilt
		// from the stored strings.
		JetFileQuery j = (JetFileQuery) createJetObject();
		putToJetObject(j);
		q.getFromJetObject(j);
		return q;
	}

	public JetObject createJetObject() {
		return new JetFileQuery();
	}

	public void putToJetObject(JetObject o) {
		JetFileQuery j = (JetFileQuery) o;
		j.statement.set(statement);
		j.originalStatement.set(originalStatement);
		j.qualifier.set(qualifier);
		j.dataBaseName.set(dataBaseName);
		j.collectionName.set(collectionName);
		Vector v = new Vector();
		for (int i = 0; i < columns.size(); i++) {
			StmtSelCol c = (StmtSelCol) columns.elementAt(i);
			// Ten fields in fixed order (name, mapping name, table, type, precision, scale,
			// nullable, array, qualifier, owner); getFromJetObject reads them back by these same
			// positions, so both methods must change together.
			v.add(RptPsqlTools.join(new String[] { c.name, c.mappingName, c.getTableName(), String.valueOf(c.type),
					String.valueOf(c.precision), String.valueOf(c.scale), String.valueOf(c.nullable),
					String.valueOf(c.array), c.qualifier, c.owner }));
		}
		j.columns.set(v);
	}

	public void getFromJetObject(JetFileQuery j) {
		statement = nonNull(j.statement.get());
		originalStatement = nonNull(j.originalStatement.get());
		qualifier = nonNull(j.qualifier.get());
		dataBaseName = nonNull(j.dataBaseName.get());
		collectionName = nonNull(j.collectionName.get());
		columns = new Vector();
		Vector v = j.columns.get();
		for (int i = 0; i < v.size(); i++) {
			String[] r = RptPsqlTools.split((String) v.elementAt(i));
			// The number fields go through parseInt, so a malformed stored entry throws
			// NumberFormatException.
			StmtSelCol c = new StmtSelCol(r[0], r[2], Integer.parseInt(r[3]), Integer.parseInt(r[4]),
					Integer.parseInt(r[5]), Integer.parseInt(r[6]));
			c.mappingName = r[1];
			// Any text but "true", ignoring case, reads back as false.
			c.array = Boolean.valueOf(r[7]).booleanValue();
			c.qualifier = r[8];
			c.owner = r[9];
			columns.add(c);
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
