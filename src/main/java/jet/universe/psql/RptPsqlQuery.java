/*
 * Keeps a query model in the inherited lists of tables, selected columns, joins, unions and
 * condition groups, and binds it to one data source of a universe through dbName so that names can
 * be looked up in the catalog. Columns are added by mapping name, checked against the data source
 * by resolveAll, turned into SQL by getSQL and written to or read back from a JetRptPsqlQuery. In
 * that catalog form, columns and joins refer to tables by their index in vTables. Until a universe
 * is set, getDatabase returns null and the catalog lookups find nothing.
 */
package jet.universe.psql;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.ReloadQueryException;
import toolkit.db.SqlSupportInfo;
import toolkit.db.query.parser.ASTClause;
import toolkit.db.query.parser.ASTQueryStatement;

/**
 * The query model of a catalog query: tables of the catalog (or other queriables), selected
 * columns, formula columns, joins, unions and the search conditions. It resolves its names
 * against a data source of a catalog and is kept in the catalog as a JetRptPsqlQuery.
 */
public class RptPsqlQuery extends PsqlQuery {

	/** Name prefix of the where formulas a query makes from its conditions. */
	public static final String WhereFormula_Prefix = "WhereFormula_";

	private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());

	/** The record selection formula: the conditions that need the engine (they use formulas). */
	public String sAndExpression = "";

	/**
	 * Not serialized with the model; setUniverse, resolveAll and getCopy set it, and clearMem
	 * drops it.
	 */
	private transient JetUUniverse universe;
	/**
	 * Name of the data source in the universe; getDatabase looks it up on every call, so a null
	 * universe or an unknown name gives null.
	 */
	private String dbName;
	private String mappingName;
	/**
	 * reloadFromQueryTree looks tables up in this connection, and getSQL prefers its quoting rules
	 * over those of the tables' connections.
	 */
	private JetUConnection uConnection;
	private String pathName = "";
	/**
	 * When not blank, getRawQueryString returns it in place of the built statement; within this
	 * class only getFromJetObject sets it.
	 */
	private String userDefinedStmt = "";
	private String username = "";
	private String password = "";
	/**
	 * The condition tree that prepareWhereClauseString and getParameterValuePairs walk;
	 * createJetObject writes it as text and getCopy clones it.
	 */
	private IExpression searchConditions;
	/**
	 * Only carried to and from the catalog object; nothing here acts on it.
	 */
	private boolean oldExecuteQuery;

	public RptPsqlQuery() {
	}

	public RptPsqlQuery(String mappingName) {
		this.mappingName = mappingName;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public void setUniverse(JetUUniverse universe, String dbName) {
		this.universe = universe;
		this.dbName = dbName;
	}

	public JetUDatabase getDatabase() {
		return universe == null ? null : universe.getDatabase(dbName);
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/**
	 * The connection new tables are taken from.
	 */
	public void setUConnection(JetUConnection conn) {
		uConnection = conn;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		// Null becomes the empty string, so later reads never see null.
		this.pathName = pathName == null ? "" : pathName;
	}

	public String getUserDefinedQueryStmt() {
		return userDefinedStmt;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isOldExecuteQuery() {
		return oldExecuteQuery;
	}

	public IExpression getSearchConditionGroups() {
		return searchConditions;
	}

	public void setSearchConditionGroups(IExpression e) {
		searchConditions = e;
	}

	public void setSearchConditionGroups(IUnCheckedExpression e) {
		searchConditions = e;
	}

	/**
	 * Linear, case-insensitive match on mapping name; tables without a mapping name are skipped,
	 * and the first match wins when names repeat.
	 */
	private PsqlTable findTable(String mapping) {
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			if (t.getMappingName() != null && t.getMappingName().equalsIgnoreCase(mapping))
				return t;
		}
		return null;
	}

	/**
	 * Selects the catalog entity of that mapping name: a column of a catalog table (its table is
	 * added when missing), a field of another queriable, or a formula.
	 */
	public void addUFieldByName(String name) {
		// With no database the entity is null, and the name only reaches the debug log.
		JetUDatabase db = getDatabase();
		JetUResourceEntity e = db == null ? null : db.getResourceByName(name);
		// A field with a table is a column of a catalog table; a table already in the query with
		// the same mapping name is reused, so selecting two columns of one table adds the table
		// once.
		if (e instanceof JetUField && ((JetUField) e).getTable() != null) {
			JetUField f = (JetUField) e;
			JetUTableView tv = f.getTable();
			PsqlTable t = findTable(tv.getResourceName());
			if (t == null) {
				t = RptPsqlTools.UTableToPsqlTable(tv, false);
				vTables.add(t);
			}
			// When the table lacks the column, it is created from the catalog field and added, so
			// the table's column list grows to hold each selected column.
			PsqlColumn col = t.getColumnByMappingName(f.getResourceName());
			if (col == null) {
				col = new PsqlColumn(f.getFldName(), f.getResourceName(), f.getSqlType(), f.getPrecision(), f.getScale(),
						f.getNullable());
				t.columns.add(col);
			}
			addUFieldEntity(t, col);
		} else if (e instanceof JetUQueriableField && ((JetUQueriableField) e).getQueriable() != null) {
			JetUQueriable q = ((JetUQueriableField) e).getQueriable();
			PsqlTable t = findTable(q.getResourceName());
			if (t == null) {
				t = RptPsqlTools.UQueryToPsqlTable(q);
				vTables.add(t);
			}
			// Here the column is looked up by the full mapping name passed in, not by the field's
			// own name.
			PsqlColumn col = t.getColumnByMappingName(name);
			if (col != null)
				addUFieldEntity(t, col);
		} else if (e instanceof JetUFormula) {
			// Formula columns have no table; getSQL leaves them out, and resolveAll checks them by
			// name against the database's formulas.
			JetUFormula f = (JetUFormula) e;
			vSelCols.add(new RptPsqlFormulaColumn(f.getResourceName(), f.getResourceName(), f.getSqlType(),
					f.getPrecision(), f.getScale(), 1));
		} else
			logger.debug("RptPsqlQuery: no entity " + name);
	}

	/**
	 * Checks that every table and column still exists in the data source; unknown columns are
	 * marked unresolved. Tables read before their connection was known get it now.
	 */
	public void resolveAll(JetUUniverse universe) {
		// Stored first so that getDatabase and every lookup below use this universe.
		this.universe = universe;
		JetUDatabase db = getDatabase();
		if (db == null)
			return;
		// Its result is not used; the call is made before any connection lookup below.
		db.getConnections();
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			// Only catalog tables that carry a connection name but no connection object are
			// rebound; the copy keeps names, alias, filter and columns, and replaceTable points
			// selected columns and joins at it.
			if (!t.isQueriable() && t.getDataObj() == null && t.getConnection() != null) {
				JetUConnection c = db.getConnectionByResourceName(t.getConnection());
				if (c != null)
					replaceTable(t, copyTable(t, c, t.getColumns()));
			}
		}
		// Each selected column is checked by kind: formulas by name among the database's formulas,
		// computed columns are always accepted, queriable columns by field name in the queriable,
		// and table columns by field name in the table of their connection.
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			boolean ok;
			if (c instanceof RptPsqlFormulaColumn)
				ok = db.getFormulaByResourceName(c.getName()) != null;
			else if (c.isCompCol())
				ok = true;
			else {
				PsqlTable t = c.getPsqlTable();
				if (t == null)
					ok = false;
				else if (t.isQueriable()) {
					JetUQueriable q = db.getQueriableByResourceName(t.getMappingName());
					ok = q != null && q.getFieldByResourceName(c.getName()) != null;
				} else {
					JetUConnection conn = t.getDataObj();
					JetUTableView tv = conn == null ? null : conn.GetTableOrViewByResourceName(t.getMappingName());
					JetUField f = tv == null ? null : tv.getFieldByFieldName(c.getName());
					ok = f != null;
					// A found table column takes the current type, precision, scale and
					// nullability of the catalog field, so a changed column type reaches the
					// model.
					if (ok) {
						c.type = f.getSqlType();
						c.precision = f.getPrecision();
						c.scale = f.getScale();
						c.nullable = f.getNullable();
					}
				}
			}
			// The flag is set both ways, so a column found again after a catalog change is marked
			// resolved again.
			c.setNotResolved(!ok);
		}
	}

	/**
	 * The new table shares the given column objects rather than duplicating them; with a null
	 * connection it keeps the old connection name.
	 */
	private static PsqlTable copyTable(PsqlTable t, JetUConnection c, Vector columns) {
		PsqlTable n = new PsqlTable(t.getQualifier(), t.getOwner(), t.getName(), t.getMappingName(),
				c == null ? t.getConnection() : c.getResourceName(), c);
		n.corr = t.corr;
		n.setQueriable(t.isQueriable());
		n.setFilter(t.getFilter());
		n.columns.addAll(columns);
		return n;
	}

	/**
	 * The table is swapped at the same index, which the catalog form relies on; old must be in
	 * vTables, as indexOf would give -1 and set would throw. Selected columns are repointed in
	 * place, while each join that touches the table is replaced by a new PsqlJoin with the same
	 * name, columns, operator, outer-join kind and join condition.
	 */
	private void replaceTable(PsqlTable old, PsqlTable t) {
		vTables.set(vTables.indexOf(old), t);
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			if (c.table == old)
				c.table = t;
		}
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin j = (PsqlJoin) vPsqlJoin.elementAt(i);
			if (j.getTableFrom() == old || j.getTableTo() == old) {
				PsqlJoin n = new PsqlJoin(j.name, j.getTableFrom() == old ? t : j.getTableFrom(), j.getColumnFrom(),
						j.getOperator(), j.getTableTo() == old ? t : j.getTableTo(), j.getColumnTo(), j.getOuterJoin());
				n.setJoinCondition(j.getJoinCondition());
				vPsqlJoin.set(i, n);
			}
		}
	}

	/**
	 * Only selected columns are checked; tables and joins are not.
	 */
	public boolean isResolved() {
		for (int i = 0; i < vSelCols.size(); i++)
			if (((PsqlSelColumn) vSelCols.elementAt(i)).isNotResolved())
				return false;
		return true;
	}

	/**
	 * The names of the columns that could not be resolved, one per line; empty when all are.
	 */
	public String check() {
		// For example, unresolved column AMOUNT of table ORDERS adds "ORDERS.AMOUNT" and a
		// newline; a column with no table name adds just its name.
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			if (c.isNotResolved())
				b.append(c.sTableName == null ? "" : c.sTableName + ".").append(c.getName()).append('\n');
		}
		return b.toString();
	}

	/**
	 * Sets the record selection formula: the search conditions when they use a formula (which
	 * the database cannot evaluate), else none.
	 */
	public void prepareWhereClauseString(boolean bQuoted) {
		// Cleared first, so a query whose conditions no longer use a formula keeps no stale
		// selection.
		sAndExpression = "";
		if (searchConditions == null || !usesFormula(searchConditions))
			return;
		try {
			sAndExpression = searchConditions.getStringValue(bQuoted);
		} catch (ConditionException e) {
			// On a conversion failure the error is logged and the selection stays empty.
			logger.error("", e);
		}
	}

	/**
	 * Depth-first walk of the tree; a leaf is a formula reference when its text is "@" followed by
	 * a name, with or without double quotes, that the database knows as a formula, so @"Total" is
	 * looked up as Total.
	 */
	private boolean usesFormula(IExpression e) {
		if (e == null)
			return false;
		if (e instanceof IUnCheckedVariableExpression) {
			String v = ((IUnCheckedVariableExpression) e).getValue();
			JetUDatabase db = getDatabase();
			return v != null && v.startsWith("@") && db != null
					&& db.getFormulaByResourceName(unquote(v.substring(1))) != null;
		}
		IExpression[] c = e.getChildren();
		for (int i = 0; c != null && i < c.length; i++)
			if (usesFormula(c[i]))
				return true;
		return false;
	}

	/**
	 * Strips one pair of surrounding double quotes; a lone quote character or an unquoted name is
	 * returned as it is.
	 */
	private static String unquote(String s) {
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * sAndExpression is public and may be set to null from outside, so null reads as empty.
	 */
	public String getFormulaSelectionString() {
		return sAndExpression == null ? "" : sAndExpression;
	}

	/**
	 * The parameters the search conditions use (":NAME" or "@NAME" naming a parameter), by name.
	 */
	public Hashtable getParameterValuePairs() {
		// A new table on each call; with no conditions it is empty.
		Hashtable ret = new Hashtable();
		collectParams(searchConditions, ret);
		return ret;
	}

	/**
	 * A leaf that starts with ':' or '@' and has at least one more character is looked up as a
	 * parameter after dropping the prefix and quotes; a name the database does not know as a
	 * parameter, such as a formula, is not added. Repeated names collapse because the table is
	 * keyed by the exact name.
	 */
	private void collectParams(IExpression e, Hashtable out) {
		if (e == null)
			return;
		if (e instanceof IUnCheckedVariableExpression) {
			String v = ((IUnCheckedVariableExpression) e).getValue();
			JetUDatabase db = getDatabase();
			if (v != null && v.length() > 1 && (v.charAt(0) == ':' || v.charAt(0) == '@') && db != null) {
				String n = unquote(v.substring(1));
				jet.universe.JetUParameter p = db.getParameterByResourceName(n);
				if (p != null)
					out.put(n, p);
			}
			return;
		}
		IExpression[] c = e.getChildren();
		for (int i = 0; c != null && i < c.length; i++)
			collectParams(c[i], out);
	}

	/**
	 * Name and record selection of the where formula of each union part: the part's own
	 * selection when it has one, else null.
	 */
	public String[][] getBranchWhereFormula(String prefix, String queryName) {
		// One row per union part, in union order; for prefix "W_", part Q2 and query Q1 the name
		// is "W_Q2@Q1", and the selection is the formula selection of the part's own query.
		String[][] ret = new String[vUnion.size()][2];
		JetUDatabase db = getDatabase();
		for (int i = 0; i < ret.length; i++) {
			String branch = ((PsqlUnion) vUnion.elementAt(i)).getUnionQuery();
			ret[i][0] = prefix + branch + "@" + queryName;
			JetUQuery q = db == null ? null : db.GetQueryByResourceName(branch);
			String sel = q == null ? "" : q.getPsqlQuery().getFormulaSelectionString();
			// An empty selection, a missing database or an unknown part query all give null.
			ret[i][1] = sel.length() == 0 ? null : sel;
		}
		return ret;
	}

	/**
	 * Name and filter of the where formula of each table: the table's filter, or null when it has
	 * none.
	 */
	public String[][] getTableWhereFormulas(String queryName) {
		// The name is WhereFormula_ followed by the table's getNameCorr() value, "@" and the query
		// name, one row per table in table order.
		String[][] ret = new String[vTables.size()][2];
		for (int i = 0; i < ret.length; i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			ret[i][0] = WhereFormula_Prefix + t.getNameCorr() + "@" + queryName;
			try {
				ret[i][1] = t.getFilter() == null ? null : t.getFilter().getStringValue(false);
			} catch (ConditionException e) {
				// A filter that cannot be turned into text is treated as no filter, without
				// logging.
				ret[i][1] = null;
			}
		}
		return ret;
	}

	/**
	 * The tables with the columns of each that are not selected.
	 */
	public Vector getTablesForUnselectedCols() {
		// Returns copies holding only the unselected columns, so the model's tables are untouched;
		// a table whose every column is selected is left out.
		Vector ret = new Vector();
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			Vector cols = new Vector();
			Vector all = t.getColumns();
			for (int k = 0; k < all.size(); k++) {
				PsqlColumn c = (PsqlColumn) all.elementAt(k);
				if (!isSelected(t, c))
					cols.add(c);
			}
			if (cols.size() > 0)
				ret.add(copyTable(t, t.getDataObj(), cols));
		}
		return ret;
	}

	/**
	 * Matches by table identity and case-insensitive column name, so a same-named column of
	 * another table does not count.
	 */
	private boolean isSelected(PsqlTable t, PsqlColumn c) {
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn s = (PsqlSelColumn) vSelCols.elementAt(i);
			if (s.getPsqlTable() == t && s.getName() != null && s.getName().equalsIgnoreCase(c.getName()))
				return true;
		}
		return false;
	}

	/**
	 * Renames mapping names case-insensitively in both the selected columns and the table columns,
	 * returning true when anything changed; oldName must not be null.
	 */
	public boolean replaceFldName(String oldName, String newName) {
		boolean ret = false;
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			if (oldName.equalsIgnoreCase(c.getMappingName())) {
				c.setMappingName(newName);
				ret = true;
			}
		}
		for (int i = 0; i < vTables.size(); i++) {
			Vector cols = ((PsqlTable) vTables.elementAt(i)).getColumns();
			for (int k = 0; k < cols.size(); k++) {
				PsqlColumn c = (PsqlColumn) cols.elementAt(k);
				if (oldName.equalsIgnoreCase(c.getMappingName())) {
					c.setMappingName(newName);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Renames the tables' mapping names and the table name kept on selected columns, but the
	 * result reports only table renames.
	 */
	public boolean replaceTabName(String oldName, String newName) {
		boolean ret = false;
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			if (oldName.equalsIgnoreCase(t.mappingName)) {
				t.mappingName = newName;
				ret = true;
			}
		}
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			if (oldName.equalsIgnoreCase(c.sTableName))
				c.sTableName = newName;
		}
		return ret;
	}

	/**
	 * The SELECT statement, quoting names as the connection asks when bQuoted is set; a user
	 * defined statement replaces the built one.
	 */
	public String getRawQueryString(boolean bQuoted) {
		// A statement of only whitespace counts as none.
		if (userDefinedStmt != null && userDefinedStmt.trim().length() > 0)
			return userDefinedStmt;
		// The unquoted form passes null support info to getSQL(SqlSupportInfo).
		return bQuoted ? getSQL() : getSQL(null);
	}

	/**
	 * The SELECT statement quoted as the connection of its tables asks.
	 */
	public String getSQL() {
		// Uses the query's own connection, else that of the first table with a connection object;
		// with none, the support info is null.
		JetUConnection c = uConnection;
		for (int i = 0; c == null && i < vTables.size(); i++)
			c = ((PsqlTable) vTables.elementAt(i)).getDataObj();
		return getSQL(c == null ? null : c.getSupportInfo());
	}

	/**
	 * Formula columns are computed by the engine, so they are left out of the statement.
	 */
	public String getSQL(SqlSupportInfo si) {
		// The inherited builder sees a list without formula columns, and the finally block puts
		// the full list back, so the model is unchanged even if building throws.
		Vector all = vSelCols;
		Vector sql = new Vector();
		for (int i = 0; i < all.size(); i++)
			if (!(all.elementAt(i) instanceof RptPsqlFormulaColumn))
				sql.add(all.elementAt(i));
		vSelCols = sql;
		try {
			return super.getSQL(si);
		} finally {
			vSelCols = all;
		}
	}

	/**
	 * A union part's SQL is the raw, unquoted statement of its catalog query, including a user
	 * defined statement if it has one; a missing database or query gives null.
	 */
	protected String getCompoundSQL(PsqlUnion u) {
		JetUDatabase db = getDatabase();
		JetUQuery q = db == null ? null : db.GetQueryByResourceName(u.getUnionQuery());
		return q == null ? null : q.getPsqlQuery().getRawQueryString(false);
	}

	/**
	 * Builds the model from a parsed SELECT statement over tables of the connection: the FROM
	 * list names the tables (with aliases), the select list their columns ("*" for all).
	 */
	public void reloadFromQueryTree(ASTQueryStatement stmt) throws ReloadQueryException {
		// Tables are looked up by real name in this connection; when it is missing, the exception
		// comes before anything is cleared.
		if (uConnection == null)
			throw new ReloadQueryException("no connection");
		String select = null, from = null, where = null;
		// Only SELECT, FROM and WHERE clauses are accepted, and any other clause keyword throws,
		// again before the model is cleared.
		for (int i = 0; i < stmt.jjtGetNumChildren(); i++) {
			if (!(stmt.jjtGetChild(i) instanceof ASTClause))
				continue;
			ASTClause c = (ASTClause) stmt.jjtGetChild(i);
			if (c.getKeyword().equalsIgnoreCase("SELECT"))
				select = c.getText();
			else if (c.getKeyword().equalsIgnoreCase("FROM"))
				from = c.getText();
			else if (c.getKeyword().equalsIgnoreCase("WHERE"))
				where = c.getText();
			else
				throw new ReloadQueryException(c.getKeyword());
		}
		if (select == null || from == null)
			throw new ReloadQueryException("SELECT ... FROM expected");
		// The old model is dropped here, so an error after this point leaves only the tables and
		// columns read so far.
		vTables.clear();
		vSelCols.clear();
		vPsqlJoin.clear();
		vUnion.clear();
		vSCGrps.clear();
		Hashtable byName = new Hashtable();
		StringTokenizer st = new StringTokenizer(from, ",");
		while (st.hasMoreTokens()) {
			// Each FROM item is split on whitespace: "ORDERS", "ORDERS O" and "ORDERS AS O" are
			// accepted, while four or more words, or three without AS, throw.
			String[] w = st.nextToken().trim().split("\\s+");
			if (w.length > 3 || w.length == 3 && !w[1].equalsIgnoreCase("AS"))
				throw new ReloadQueryException(from);
			// Everything up to the last dot is dropped, so "sales.ORDERS" is looked up as ORDERS.
			String real = unquote(w[0].substring(w[0].lastIndexOf('.') + 1));
			JetUTableView tv = uConnection.GetTableOrViewByRealName(real);
			if (tv == null)
				throw new ReloadQueryException(real);
			PsqlTable t = RptPsqlTools.UTableToPsqlTable(tv, true);
			// The last word is the alias in both the two-word and the AS form.
			if (w.length > 1)
				t.corr = w[w.length - 1];
			vTables.add(t);
			// Select items find their table later by real name or by getNameCorr(), both
			// upper-cased, so qualifiers match case-insensitively.
			byName.put(real.toUpperCase(), t);
			byName.put(t.getNameCorr().toUpperCase(), t);
		}
		String sel = select.trim();
		setDistinct(false);
		// "DISTINCT" plus a space switches distinct on, and those 9 characters are cut off before
		// the column list is read.
		if (sel.toUpperCase().startsWith("DISTINCT ")) {
			setDistinct(true);
			sel = sel.substring(9).trim();
		}
		st = new StringTokenizer(sel, ",");
		while (st.hasMoreTokens()) {
			// Only the first word of each item counts, so an alias written after a column is
			// ignored.
			String item = st.nextToken().trim().split("\\s+")[0];
			int dot = item.lastIndexOf('.');
			String col = unquote(item.substring(dot + 1));
			Vector tables = vTables;
			// A qualified item searches only its table; an unqualified one searches every table,
			// and a name found in several tables is selected from each of them.
			if (dot > 0) {
				PsqlTable t = (PsqlTable) byName.get(unquote(item.substring(0, dot)).toUpperCase());
				if (t == null)
					throw new ReloadQueryException(item);
				tables = new Vector();
				tables.add(t);
			}
			boolean found = false;
			for (int i = 0; i < tables.size(); i++) {
				PsqlTable t = (PsqlTable) tables.elementAt(i);
				Vector cols = t.getColumns();
				for (int k = 0; k < cols.size(); k++) {
					PsqlColumn c = (PsqlColumn) cols.elementAt(k);
					// "*" selects every column, and "O.*" every column of table O.
					if (col.equals("*") || col.equalsIgnoreCase(c.getName())) {
						addUFieldEntity(t, c);
						found = true;
					}
				}
			}
			// An item that matches no column throws.
			if (!found)
				throw new ReloadQueryException(item);
		}
		// The WHERE text is kept as a single condition group holding the raw string.
		if (where != null && where.trim().length() > 0) {
			Vector group = new Vector();
			group.add(where.trim());
			vSCGrps.add(group);
		}
	}

	/**
	 * The model as catalog objects.
	 */
	public JetObject createJetObject() {
		// Tables and columns are flattened into strings with RptPsqlTools.join; a table entry is
		// eight header fields (qualifier, owner, name, mapping name, alias, connection name,
		// queriable flag, filter text) followed by one joined entry per column, and
		// getFromJetObject reads them back at the same positions.
		JetRptPsqlQuery j = new JetRptPsqlQuery();
		j.mappingName.set(mappingName);
		j.pathName.set(pathName);
		j.distinct.set(isDistinct());
		j.userDefinedStmt.set(userDefinedStmt);
		j.userName.set(username);
		j.password.set(password);
		j.conditions.set(RptPsqlTools.writeExpression(searchConditions));
		j.andExpression.set(sAndExpression);
		j.oldExecute.set(oldExecuteQuery);
		Vector tables = new Vector();
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			Vector row = new Vector();
			String[] head = { t.getQualifier(), t.getOwner(), t.getName(), t.getMappingName(), t.corr,
					t.getConnection(), String.valueOf(t.isQueriable()), RptPsqlTools.writeExpression(t.getFilter()) };
			for (int k = 0; k < head.length; k++)
				row.add(head[k]);
			Vector cols = t.getColumns();
			for (int k = 0; k < cols.size(); k++) {
				PsqlColumn c = (PsqlColumn) cols.elementAt(k);
				row.add(RptPsqlTools.join(new String[] { c.name, c.mappingName, String.valueOf(c.type),
						String.valueOf(c.precision), String.valueOf(c.scale), String.valueOf(c.nullable) }));
			}
			tables.add(RptPsqlTools.join((String[]) row.toArray(new String[row.size()])));
		}
		j.tables.set(tables);
		Vector cols = new Vector();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			// F marks formula, C computed and T table columns; when read back, only F changes the
			// class that is created.
			String kind = c instanceof RptPsqlFormulaColumn ? "F" : c.isCompCol() ? "C" : "T";
			Vector conds = c.getConditionsVector();
			// Thirteen fixed fields followed by one per condition; getFromJetObject reads every
			// field from 13 on as a condition.
			String[] row = new String[13 + conds.size()];
			row[0] = kind;
			// The table is stored by its index in vTables, -1 when the column has none, so
			// restoring depends on the same table order.
			row[1] = String.valueOf(vTables.indexOf(c.getPsqlTable()));
			row[2] = c.name;
			row[3] = c.mappingName;
			row[4] = String.valueOf(c.type);
			row[5] = String.valueOf(c.precision);
			row[6] = String.valueOf(c.scale);
			row[7] = String.valueOf(c.nullable);
			row[8] = c.corr;
			row[9] = c.sExpression;
			row[10] = String.valueOf(c.isHide());
			row[11] = String.valueOf(c.getArray());
			row[12] = c.sTableName;
			for (int k = 0; k < conds.size(); k++)
				row[13 + k] = String.valueOf(conds.elementAt(k));
			cols.add(RptPsqlTools.join(row));
		}
		j.columns.set(cols);
		Vector unions = new Vector();
		for (int i = 0; i < vUnion.size(); i++) {
			PsqlUnion u = (PsqlUnion) vUnion.elementAt(i);
			unions.add(RptPsqlTools.join(new String[] { u.getOperator(), u.getUnionQuery() }));
		}
		j.unions.set(unions);
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin p = (PsqlJoin) vPsqlJoin.elementAt(i);
			JetPsqlJoin jj = new JetPsqlJoin();
			jj.joinName.set(p.name);
			// Joins also refer to tables by index; a table not in vTables becomes -1, which
			// getFromJetObject reads as null.
			jj.tableFrom.set(String.valueOf(vTables.indexOf(p.getTableFrom())));
			jj.columnFrom.set(p.getColumnFrom() == null ? null : p.getColumnFrom().getName());
			jj.operator.set(p.getOperator());
			jj.tableTo.set(String.valueOf(vTables.indexOf(p.getTableTo())));
			jj.columnTo.set(p.getColumnTo() == null ? null : p.getColumnTo().getName());
			jj.outerJoin.set(p.getOuterJoin());
			// isOrcl is set for every join whose outer-join kind is not INNER.
			jj.isOrcl.set(p.getOuterJoin() != PsqlJoin.INNER);
			j.add(jj);
		}
		// Condition groups are stored as JetSCGroup children, after the joins.
		for (int i = 0; i < vSCGrps.size(); i++)
			j.add(new JetSCGroup((Vector) vSCGrps.elementAt(i)));
		return j;
	}

	/**
	 * Rebuilds the model from its catalog objects; the universe and data source must be set.
	 */
	public void getFromJetObject(JetRptPsqlQuery j) {
		// A table whose connection name cannot be resolved keeps the name with a null connection,
		// which resolveAll can fill in later.
		JetUDatabase db = getDatabase();
		if (db != null)
			db.getConnections();
		mappingName = j.mappingName.get();
		pathName = j.pathName.get() == null ? "" : j.pathName.get();
		setDistinct(j.distinct.get());
		userDefinedStmt = j.userDefinedStmt.get() == null ? "" : j.userDefinedStmt.get();
		username = j.userName.get();
		password = j.password.get();
		sAndExpression = j.andExpression.get() == null ? "" : j.andExpression.get();
		oldExecuteQuery = j.oldExecute.get();
		// A condition text that fails to parse is logged, and searchConditions keeps whatever
		// value it had before.
		try {
			searchConditions = RptPsqlTools.readExpression(j.conditions.get());
		} catch (ConditionException e) {
			logger.error("", e);
		}
		vTables.clear();
		vSelCols.clear();
		vPsqlJoin.clear();
		vUnion.clear();
		vSCGrps.clear();
		Vector tables = j.tables.get();
		for (int i = 0; i < tables.size(); i++) {
			// Fields 0 to 7 are the table header written by createJetObject; each field from 8 on
			// is one joined column of six fields.
			String[] r = RptPsqlTools.split((String) tables.elementAt(i));
			// r[5] is the connection name.
			JetUConnection c = db == null || r[5] == null ? null : db.getConnectionByResourceName(r[5]);
			PsqlTable t = new PsqlTable(r[0], r[1], r[2], r[3], r[5], c);
			t.corr = r[4];
			t.setQueriable(Boolean.valueOf(r[6]).booleanValue());
			try {
				t.setFilter(RptPsqlTools.readExpression(r[7]));
			} catch (ConditionException e) {
				logger.error("", e);
			}
			for (int k = 8; k < r.length; k++) {
				String[] cr = RptPsqlTools.split(r[k]);
				// The numbers are read with Integer.parseInt, so a malformed entry throws
				// NumberFormatException.
				t.columns.add(new PsqlColumn(cr[0], cr[1], Integer.parseInt(cr[2]), Integer.parseInt(cr[3]),
						Integer.parseInt(cr[4]), Integer.parseInt(cr[5])));
			}
			vTables.add(t);
		}
		Vector cols = j.columns.get();
		for (int i = 0; i < cols.size(); i++) {
			String[] r = RptPsqlTools.split((String) cols.elementAt(i));
			// The stored table index; -1 means the column has no table.
			int ti = Integer.parseInt(r[1]);
			PsqlSelColumn c = r[0].equals("F") ? new RptPsqlFormulaColumn() : new PsqlSelColumn();
			c.table = ti < 0 ? null : (PsqlTable) vTables.elementAt(ti);
			c.name = r[2];
			c.mappingName = r[3];
			c.type = Integer.parseInt(r[4]);
			c.precision = Integer.parseInt(r[5]);
			c.scale = Integer.parseInt(r[6]);
			c.nullable = Integer.parseInt(r[7]);
			c.corr = r[8];
			c.sExpression = r[9];
			c.setHide(Boolean.valueOf(r[10]).booleanValue());
			c.array = Boolean.valueOf(r[11]).booleanValue();
			c.sTableName = r[12];
			for (int k = 13; k < r.length; k++)
				c.vConditions.add(r[k]);
			vSelCols.add(c);
		}
		Vector unions = j.unions.get();
		for (int i = 0; i < unions.size(); i++) {
			String[] r = RptPsqlTools.split((String) unions.elementAt(i));
			vUnion.add(new PsqlUnion(r[0], r[1]));
		}
		// Joins and condition groups come from the child objects in their stored order.
		Vector children = j.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetPsqlJoin) {
				JetPsqlJoin jj = (JetPsqlJoin) o;
				// Join columns are looked up by name on the restored tables; when one side's table
				// is missing, that side's table and column stay null.
				PsqlTable from = table(jj.tableFrom.get()), to = table(jj.tableTo.get());
				vPsqlJoin.add(new PsqlJoin(jj.joinName.get(), from,
						from == null ? null : from.getColumnByName(jj.columnFrom.get()), jj.operator.get(), to,
						to == null ? null : to.getColumnByName(jj.columnTo.get()), jj.outerJoin.get()));
			} else if (o instanceof JetSCGroup)
				vSCGrps.add(((JetSCGroup) o).getGroup());
		}
	}

	/**
	 * A null or out-of-range index, including -1, gives null, while a non-numeric one throws
	 * NumberFormatException.
	 */
	private PsqlTable table(String index) {
		int i = index == null ? -1 : Integer.parseInt(index);
		return i < 0 || i >= vTables.size() ? null : (PsqlTable) vTables.elementAt(i);
	}

	/**
	 * A copy of the model bound to the same data source; withConnection keeps the connection new
	 * tables are taken from.
	 */
	public RptPsqlQuery getCopy(boolean withConnection) {
		// Copies by a round trip through the catalog form, so the copy has its own table and
		// column objects; the cloned conditions then replace the ones parsed in that round trip.
		RptPsqlQuery q = new RptPsqlQuery(mappingName);
		q.setUniverse(universe, dbName);
		q.getFromJetObject((JetRptPsqlQuery) createJetObject());
		q.searchConditions = searchConditions == null ? null : (IExpression) searchConditions.clone();
		// Without the connection, reloadFromQueryTree on the copy throws until one is set.
		if (withConnection)
			q.uConnection = uConnection;
		return q;
	}

	public RptPsqlQuery getCopy() {
		return getCopy(true);
	}

	/**
	 * Drops the model and its binding to the catalog.
	 */
	public void clearMem() {
		// Values kept as text, such as the mapping name, path and record selection, stay set.
		vTables.clear();
		vSelCols.clear();
		vPsqlJoin.clear();
		vUnion.clear();
		vSCGrps.clear();
		searchConditions = null;
		uConnection = null;
		universe = null;
	}
}
