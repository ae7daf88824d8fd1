/*
 * Creates raw, group and crosstab queries under sequential ids, and computes and caches their
 * results by query id. A raw query's rows come from one of four sources: a result set given with
 * the query, a user data source class, a stored procedure call, or the catalog query's SQL. Those
 * rows are read, filtered, sorted and grouped under one root. Group and crosstab queries follow
 * base ids down to that raw query, copy its rows, add formula and summary columns and build a
 * group tree from their model. Results stay cached until removeQuery drops them, and the measured
 * values (SQL text, fetch time, totals) come from the cached raw result.
 */
package jet.dataservice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.connect.DbBigInt;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.dbbuffer.BufferCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.GroupTreeBuilder;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.util.DataTools;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.util.DbValueComparer;

/**
 * The query layer on the catalog's JDBC connections. A raw data query runs its catalog query's
 * SQL (parameters bound as statement values, the where portion and the security policy around it)
 * into a record buffer; a group or crosstab query groups a copy of its base query's rows.
 * Results are made when first asked for and kept until the query is removed.
 */
public class DataService implements JDataService, JQueryFactory {
	/**
	 * Live queries keyed by Integer id; Hashtable makes each single lookup synchronized.
	 */
	private final Hashtable queries = new Hashtable();
	/**
	 * Cached results by query id: a RawResult for raw queries, a Group for group queries and a
	 * ParallelCrosstabDataResults for crosstab queries.
	 */
	private final Hashtable results = new Hashtable();
	/**
	 * Ids start at 1, and newId is synchronized so two concurrent creators get different ids.
	 */
	private int nextId = 1;

	/** The rows of a raw data query and what was measured fetching them. */
	static class RawResult {
		DbBuffer buffer;
		String sql = "";
		/**
		 * Set when fetch creates the result, just before the statement runs; the FETCH_DATE and
		 * FETCH_TIME special fields report it.
		 */
		long fetchTime = System.currentTimeMillis();
		long ioTime;
		/**
		 * Rows read from the result set before filtering, capped by maxRecords. The buffer's
		 * record count is what the filters kept.
		 */
		int total;
		Group root;
	}

	public JQueryFactory getQueryFactory() {
		return this;
	}

	private synchronized int newId() {
		return nextId++;
	}

	private <T extends JQuery> T add(T q) {
		queries.put(Integer.valueOf(q.getQueryId()), q);
		return q;
	}

	public JRawDataQuery createRawDataQuery(JetUUniverse catalog, String dataSourceName, String queryName,
			String[] mappingNames, ParameterValueList params) {
		return add(new RawDataQueryImpl(newId(), catalog, dataSourceName, queryName, mappingNames, params));
	}

	public JGroupQuery createGroupQuery(int baseId, GroupModel root, ParameterValueList params) {
		GroupQueryImpl q = new GroupQueryImpl(newId(), baseId, root, params);
		// The base query is looked up now, so if baseId is not registered yet, root stays null.
		q.root = (JQuery) queries.get(Integer.valueOf(baseId));
		return add(q);
	}

	public JCrossTableQuery createCrossTableQuery(int baseId, GroupModel root, ParameterValueList params) {
		CrossTableQueryImpl q = new CrossTableQueryImpl(newId(), baseId, root, params);
		q.root = (JQuery) queries.get(Integer.valueOf(baseId));
		return add(q);
	}

	/**
	 * Drops only this id's query and result. Queries built on it keep any cached result, but an
	 * uncached one then fails at getQuery for the missing base.
	 */
	public void removeQuery(int queryId) {
		queries.remove(Integer.valueOf(queryId));
		results.remove(Integer.valueOf(queryId));
	}

	public JQuery getQuery(int queryId) throws DSException {
		JQuery q = (JQuery) queries.get(Integer.valueOf(queryId));
		if (q == null)
			throw new DSException(5870, new Object[] { Integer.valueOf(queryId) });
		return q;
	}

	public Group getResult(int queryId) throws DSException {
		JQuery q = getQuery(queryId);
		// A raw query's result is the root built when its rows were first fetched.
		if (q instanceof JRawDataQuery)
			return raw(queryId).root;
		if (q instanceof JGroupQuery)
			return group(queryId, ((JGroupQuery) q).getBaseId(), ((JGroupQuery) q).getGroupModel(), ((JGroupQuery) q).getJavaFormula());
		if (q instanceof JCrossTableQuery)
			return getCrosstabResult(queryId).getResult(0);
		throw new DSException(5871, new Object[] { Integer.valueOf(queryId) });
	}

	public ParallelCrosstabDataResults getCrosstabResult(int queryId) throws DSException {
		JQuery q = getQuery(queryId);
		if (!(q instanceof JCrossTableQuery))
			throw new DSException(5871, new Object[] { Integer.valueOf(queryId) });
		Object r = results.get(Integer.valueOf(queryId));
		if (r == null) {
			JCrossTableQuery c = (JCrossTableQuery) q;
			// One group tree over a copy of the base rows forms the single parallel result.
			r = new ParallelCrosstabDataResults(new Group[] { buildGroups(c.getBaseId(), c.getGroupModel(), c.getJavaFormula()) });
			results.put(Integer.valueOf(queryId), r);
		}
		return (ParallelCrosstabDataResults) r;
	}

	/**
	 * Cached under the group query's own id, apart from the base raw result.
	 */
	private Group group(int queryId, int baseId, GroupModel model, JavaFormula jf) throws DSException {
		Group g = (Group) results.get(Integer.valueOf(queryId));
		if (g == null) {
			g = buildGroups(baseId, model, jf);
			results.put(Integer.valueOf(queryId), g);
		}
		return g;
	}

	/**
	 * Groups a copy of the base query's rows; each per-record formula of the model's queue that
	 * is not a column gets a cell, computed on each row. Each summary formula of the queue gets a
	 * cell too, which a record takes from its groups: every group carries the summaries' values
	 * computed with it as the group aggregated over.
	 */
	private Group buildGroups(int baseId, GroupModel model, JavaFormula jf) throws DSException {
		// Fetches the base rows if not done yet; raw() follows base ids through group or crosstab
		// queries down to the raw query.
		RawResult raw = raw(baseId);
		DbColDesc[] d = raw.buffer.getRecordModel().getColDescs();
		Vector formulas = new Vector(), copy = new Vector();
		// The copy's leading columns mirror the raw buffer one for one, so raw column i keeps
		// index i.
		for (int i = 0; i < d.length; i++)
			copy.addElement(new DbColDesc(d[i]));
		Vector queue = model.getFormulaQueue() == null ? null : model.getFormulaQueue().getByRecordQueue(0);
		for (int i = 0; queue != null && i < queue.size(); i++) {
			JetRptFormula f = (JetRptFormula) queue.elementAt(i);
			// Next/previous formulas, and formulas whose name is already a buffer column, get no
			// new column.
			if (!f.isNextPrev() && raw.buffer.getRecordModel().indexOfCell(f.getName()) < 0) {
				formulas.addElement(f);
				copy.addElement(new DbColDesc(f.getColDesc()));
				((DbColDesc) copy.lastElement()).setColName(f.getName());
			}
		}
		FormulaQueue fq = model.getFormulaQueue();
		Vector sums = new Vector(), names = new Vector();
		// Walks two summary queues per group level. The first argument alternates 0 and 1, and the
		// second is the level l / 2, so for 3 levels l runs 0 to 5. The whole loop is skipped with
		// no formula queue or no JavaFormula.
		for (int l = 0; fq != null && jf != null && l < fq.getGroupSize() * 2; l++) {
			Vector v = fq.getSumFmlQueue(l % 2, l / 2);
			for (int i = 0; i < v.size(); i++) {
				JetRptFormula f = (JetRptFormula) v.elementAt(i);
				// A summary gets one column even if it appears in several queues. Names already in
				// the buffer, or formulas already added as record formulas, are skipped.
				if (raw.buffer.getRecordModel().indexOfCell(f.getName()) < 0 && !names.contains(f.getName())
						&& !formulas.contains(f)) {
					sums.addElement(f);
					names.addElement(f.getName());
					copy.addElement(new DbColDesc(f.getColDesc()));
					((DbColDesc) copy.lastElement()).setColName(f.getName());
				}
			}
		}
		// Column order is raw columns, then record formulas, then summaries; levelValues takes the
		// summaries as the last columns.
		DbBuffer buf = new DbBuffer(new DbRecordModel((DbColDesc[]) copy.toArray(new DbColDesc[copy.size()]), null));
		for (int p = 1; p <= raw.buffer.countRecords(); p++) {
			DbValue[] row = raw.buffer.getRow(p);
			DbValue[] c = new DbValue[copy.size()];
			for (int i = 0; i < row.length; i++)
				c[i] = row[i] == null ? null : (DbValue) row[i].clone();
			for (int i = row.length; i < c.length; i++)
				c[i] = DbValue.makeDbValue((DbColDesc) copy.elementAt(i));
			buf.addRow(c);
		}
		if (formulas.size() > 0 && jf != null)
			synchronized (jf) {
				DbRecord rec = new DbRecord(buf.getRecordModel(), buf, null);
				jf.setRecord(rec);
				for (int p = 1; p <= buf.countRecords(); p++) {
					rec.setPosition(p);
					rec.refresh(true);
					for (int i = 0; i < formulas.size(); i++)
						((JetRptFormula) formulas.elementAt(i)).exec(jf);
					// update writes the formula cells of the current position back into the copy.
					rec.update();
				}
			}
		// The copy is finished only after every row and formula cell is written, before the group
		// tree reads it.
		buf.finish();
		GroupTreeBuilder b = new GroupTreeBuilder(model, buf, new BufferCursor(buf));
		Group root = b.build();
		// sums can be non-empty only when jf is non-null, because the loop above requires jf, so
		// the lock has an object.
		if (sums.size() > 0)
			synchronized (jf) {
				DbColDesc[] ld = new DbColDesc[sums.size()];
				for (int i = 0; i < ld.length; i++)
					ld[i] = (DbColDesc) copy.elementAt(copy.size() - ld.length + i);
				levelValues(root, sums, ld, jf);
				// Clears the aggregate object so later users of jf do not see the last group.
				jf.setAggObject(null);
			}
		buf.getRecordModel().setGroupable(b.getLeafGroupList());
		return root;
	}

	/** The group and its subgroups carry the values of the summaries (columns d) taken at them. */
	private static void levelValues(Group g, Vector sums, DbColDesc[] d, JavaFormula jf) {
		// The record holds only the summary columns and has no buffer; each summary's exec writes
		// its value into it while jf aggregates over g.
		DbRecord rec = new DbRecord(new DbRecordModel(d, null), null, null);
		jf.setRecord(rec);
		jf.setAggObject(g);
		for (int i = 0; i < sums.size(); i++)
			((JetRptFormula) sums.elementAt(i)).exec(jf);
		// The group keeps the computed values; its model gets the column descriptions, set again
		// at every group that shares the model.
		g.setGroupLevelValues(rec.getValueArray());
		g.getGroupModel().setGroupLevelValues(d);
		Vector subs = g.getSubgroups();
		// Depth first, so a group's values are computed before those of its subgroups.
		for (int i = 0; i < subs.size(); i++)
			levelValues((Group) subs.elementAt(i), sums, d, jf);
	}

	private JRawDataQuery rawQuery(int queryId) throws DSException {
		JQuery q = getQuery(queryId);
		// Follows base ids until a raw query. A query of any other type raises a DSException, and
		// so does a base id that is not registered.
		while (!(q instanceof JRawDataQuery)) {
			int base = q instanceof JGroupQuery ? ((JGroupQuery) q).getBaseId()
					: q instanceof JCrossTableQuery ? ((JCrossTableQuery) q).getBaseId() : -1;
			if (base < 0)
				throw new DSException(5871, new Object[] { Integer.valueOf(queryId) });
			q = getQuery(base);
		}
		return (JRawDataQuery) q;
	}

	private RawResult raw(int queryId) throws DSException {
		JRawDataQuery q = rawQuery(queryId);
		// Cached under the raw query's id, so every group or crosstab over it shares one fetch.
		Integer key = Integer.valueOf(q.getQueryId());
		// Locks the raw query, so a concurrent request waits for the first fetch instead of
		// fetching again.
		synchronized (q) {
			RawResult r = (RawResult) results.get(key);
			if (r == null) {
				r = fetch(q);
				// A group tree is built even for a raw query, which gives getResult and
				// getValueList a root.
				GroupTreeBuilder b = new GroupTreeBuilder(new GroupModel(null, null, null, 0, -1, 0, null, null),
						r.buffer, new BufferCursor(r.buffer));
				r.root = b.build();
				r.buffer.getRecordModel().setGroupable(b.getLeafGroupList());
				results.put(key, r);
			}
			return r;
		}
	}

	// ---- fetching

	private RawResult fetch(JRawDataQuery q) throws DSException {
		RawResult r = new RawResult();
		long start = System.currentTimeMillis();
		// A result set given with the query is used as is; no catalog object is looked up for it,
		// and it is not closed here.
		ResultSet rs = q.getResultSet();
		Connection con = null;
		PreparedStatement st = null;
		Object src = rs == null ? queriable(q) : null;
		try {
			// A user data source supplies its own result set, and the source's fields bind mapping
			// names to its columns.
			if (src instanceof JetUUserDataSource) {
				rs = userResultSet((JetUUserDataSource) src);
				bindFields(q, (JetUQueriable) src, rs);
			} else if (rs == null) {
				Vector values = new Vector();
				// Procedures become a call statement and other sources the catalog SQL; values[i]
				// is later bound to placeholder i + 1.
				String sql = src instanceof JetUProcedure ? SqlParams.call((JetUProcedure) src, q.getParameterValues(), values)
						: SqlParams.bind(buildSql(q), q.getParameterValues(), values);
				// Kept before execution so both the SQLException message and SQL_STATEMENT show
				// it.
				r.sql = sql;
				con = QueryTransform.getConnection(q);
				if (con == null)
					throw new DSException(5862, new Object[] { q.getDataSourceName() });
				st = src instanceof JetUProcedure ? con.prepareCall(sql) : con.prepareStatement(sql);
				// getMaxDuration goes to setQueryTimeout, which takes seconds; 0 or less leaves
				// the driver default.
				if (q.getOption().getMaxDuration() > 0)
					st.setQueryTimeout((int) q.getOption().getMaxDuration());
				if (q.getOption().getMaxRecords() > 0)
					st.setMaxRows(q.getOption().getMaxRecords());
				for (int i = 0; i < values.size(); i++)
					SqlParams.setValue(st, i + 1, values.elementAt(i));
				rs = st.executeQuery();
				// A procedure's fields are bound against its executed result set.
				if (src instanceof JetUProcedure)
					bindFields(q, (JetUQueriable) src, rs);
			}
			r.buffer = read(q, rs, r);
		} catch (SQLException e) {
			// The statement text is empty if the failure came before the SQL was built.
			throw new DSException(5863, new Object[] { r.sql }, e);
		} finally {
			// ioTime covers building, executing, reading, filtering and sorting, since read() runs
			// inside the try.
			r.ioTime = System.currentTimeMillis() - start;
			try {
				// Only a result set opened here is closed; a given one stays open.
				if (rs != null && q.getResultSet() == null)
					rs.close();
				if (st != null)
					st.close();
			} catch (SQLException e) {
				if (JRLog.isError(3))
					JRLog.error(3, 5864, null, e);
			}
			if (con != null && q.getResultSet() == null)
				release(q, con);
		}
		return r;
	}

	/** The result set of a user data source: its class, a ResultSetProvidor made with its parameter, gives it. */
	private static ResultSet userResultSet(JetUUserDataSource uds) throws DSException {
		try {
			return ((ResultSetProvidor) Class.forName(uds.getUDSClassName()).getConstructor(String.class)
					.newInstance(uds.getParameter())).getResultSet();
		} catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
			throw new DSException(5868, new Object[] { uds.getUDSClassName() }, e);
		}
	}

	/** Binds the mapping names of the source's fields to the result columns of the fields' names. */
	private static void bindFields(JRawDataQuery q, JetUQueriable src, ResultSet rs) throws SQLException {
		Vector f = src.getFields();
		String[][] b = new String[f.size()][];
		for (int i = 0; i < b.length; i++)
			b[i] = new String[] { ((JetUDBField) f.elementAt(i)).getResourceName(), ((JetUDBField) f.elementAt(i)).getFldName() };
		q.setMappingNameBindInfos(DataTools.getMappingNameBindInfos(b, rs));
	}

	private static void release(JRawDataQuery q, Connection con) {
		try {
			boolean given = false;
			// The connection is freed only when no dynamic connection is marked as given;
			// otherwise it stays open.
			for (java.util.Enumeration e = q.getDynamicConnections().elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				given |= o instanceof jet.dataengine.api.query.DataDescription
						&& ((jet.dataengine.api.query.DataDescription) o).isGivenConnection();
			}
			if (!given)
				toolkit.db.ConnectionToolkit.freeConnection(con);
		} catch (Exception e) {
			if (JRLog.isError(3))
				JRLog.error(3, 5864, null, e);
		}
	}

	/** The catalog query's SQL, inside the where portion and the security policy when given. */
	private static String buildSql(JRawDataQuery q) throws DSException {
		JetUQuery uq = catalogQuery(q);
		if (uq == null)
			throw new DSException(5865, new Object[] { q.getDataSourceName(), q.getQueryName() });
		String sql = uq.getSQLString();
		String where = q.getWherePortion(), policy = q.getPolicy();
		boolean w = where != null && where.trim().length() > 0, p = policy != null && policy.trim().length() > 0;
		// For where a = 1 and policy b = 2, this gives SELECT * FROM (<query>) JRQ WHERE (a = 1)
		// AND (b = 2). With only one of them no AND is added, and blank text counts as absent.
		if (w || p)
			sql = "SELECT * FROM (" + sql + ") JRQ WHERE " + (w ? "(" + where + ")" : "") + (w && p ? " AND " : "")
					+ (p ? "(" + policy + ")" : "");
		return sql;
	}

	private static JetUQuery catalogQuery(JRawDataQuery q) {
		Object o = queriable(q);
		// Any other catalog object, such as a procedure or user data source, gives null.
		return o instanceof JetUQuery ? (JetUQuery) o : null;
	}

	private static Object queriable(JRawDataQuery q) {
		if (q.getCatalog() == null)
			return null;
		JetUDatabase db = q.getCatalog().getDatabase(q.getDataSourceName());
		return db == null ? null : db.getQueriableByResourceName(q.getQueryName());
	}

	/**
	 * Reads the rows into a buffer whose column 0 is the leaf group index and whose other columns
	 * are the query's fields (named by their mapping names) in select order; the rows must meet the
	 * query's filters and are sorted by its sorter.
	 */
	private DbBuffer read(JRawDataQuery q, ResultSet rs, RawResult r) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		// map[i] holds the result column for buffer column i, with i from 1 as in JDBC.
		int[] map = new int[n + 1];
		DbColDesc[] descs = columns(q, md, map);
		DbBuffer buf = new DbBuffer(new DbRecordModel(descs, null));
		DbRecord rec = new DbRecord(buf.getRecordModel(), buf, null);
		Vector filters = q.getFilters();
		int max = q.getOption().getMaxRecords();
		// The cap is tested after rs.next(), so with max 100 the loop stops on its 101st test
		// having read 100 rows.
		while (rs.next() && (max <= 0 || r.total < max)) {
			r.total++;
			for (int i = 1; i < descs.length; i++)
				SqlParams.getValue(rs, map[i], rec.getCell(i));
			boolean ok = true;
			// Every filter must pass, and the first failing one stops the checks.
			for (int f = 0; filters != null && ok && f < filters.size(); f++)
				ok = ((DbValueComparer) filters.elementAt(f)).compare(rec);
			if (ok)
				buf.addRecord(rec);
		}
		sort(buf, q.getSorter());
		buf.finish();
		return buf;
	}

	/** Column 0 and one column per result column; map gives each buffer column's result column. */
	private static DbColDesc[] columns(JRawDataQuery q, ResultSetMetaData md, int[] map) throws SQLException {
		int n = md.getColumnCount();
		MappingNameBindInfo[] bind = q.getMappingNameBindInfos();
		JetUQuery uq = catalogQuery(q);
		Vector fields = uq == null ? null : uq.getFields();
		DbColDesc[] d = new DbColDesc[n + 1];
		// Column 0 is an INTEGER of precision 10 holding the leaf group index.
		d[0] = new DbColDesc(null, Types.INTEGER, 10, 0, 0);
		for (int i = 1; i <= n; i++) {
			String name = md.getColumnLabel(i);
			map[i] = i;
			// With bind infos, buffer column i takes bind entry i - 1's mapping name. It reads
			// that entry's column index if positive, else the column whose label matches its name
			// ignoring case, else column i.
			if (bind != null && i <= bind.length) {
				MappingNameBindInfo b = bind[i - 1];
				name = b.getMappingName();
				map[i] = b.getColumnIndex() > 0 ? b.getColumnIndex()
						: b.getColumnName() != null ? rsIndex(md, b.getColumnName(), i) : i;
			}
			// The catalog field at the same position supplies the description only when there are
			// no bind infos.
			DbColDesc fd = fields != null && i <= fields.size() && fields.elementAt(i - 1) instanceof JetUQueryField
					? ((JetUQueryField) fields.elementAt(i - 1)).getColDesc() : null;
			if (bind == null && fd != null) {
				d[i] = new DbColDesc(fd);
				d[i].setColName(((JetUQueryField) fields.elementAt(i - 1)).getResourceName());
			} else
				d[i] = new DbColDesc(name, md.getColumnType(map[i]), md.getPrecision(map[i]), md.getScale(map[i]),
						md.isNullable(map[i]));
			// Mapping names given with the query rename columns by position when neither bind
			// infos nor a catalog field apply.
			if (bind == null && q.getMappingNames() != null && i <= q.getMappingNames().length && fd == null)
				d[i].setColName(q.getMappingNames()[i - 1]);
			// colIndex is the buffer index, not the result-set index kept in map.
			d[i].setColIndex(i);
		}
		return d;
	}

	private static int rsIndex(ResultSetMetaData md, String name, int dflt) throws SQLException {
		for (int i = 1; i <= md.getColumnCount(); i++)
			if (name.equalsIgnoreCase(md.getColumnLabel(i)))
				return i;
		// With no label match, the positional column is used.
		return dflt;
	}

	private static void sort(DbBuffer buf, Object[][] sorter) {
		if (sorter == null || sorter.length == 0 || buf.countRecords() < 2)
			return;
		final int[] cols = new int[sorter.length];
		final boolean[] desc = new boolean[sorter.length];
		for (int i = 0; i < sorter.length; i++) {
			// Sort keys are column names; an unknown name gives -1, and the comparator skips that
			// key.
			cols[i] = buf.getRecordModel().indexOfCell((String) sorter[i][0]);
			// A key sorts descending only when its second entry is the Integer 1; anything else,
			// or no second entry, sorts ascending.
			desc[i] = sorter[i].length > 1 && Integer.valueOf(1).equals(sorter[i][1]);
		}
		final DbBuffer b = buf;
		// Sorts 1-based record positions instead of rows, then reorders the buffer once.
		Integer[] pos = new Integer[(int) buf.countRecords()];
		for (int i = 0; i < pos.length; i++)
			pos[i] = Integer.valueOf(i + 1);
		Arrays.sort(pos, new Comparator() {
			public int compare(Object o1, Object o2) {
				DbValue[] r1 = b.getRow(((Integer) o1).intValue()), r2 = b.getRow(((Integer) o2).intValue());
				for (int i = 0; i < cols.length; i++) {
					if (cols[i] < 0)
						continue;
					int c = r1[cols[i]].compareTo(r2[cols[i]]);
					if (c != 0)
						return desc[i] ? -c : c;
				}
				// Ties keep their original order because the positions themselves are compared
				// last.
				return ((Integer) o1).compareTo((Integer) o2);
			}
		});
		int[] p = new int[pos.length];
		for (int i = 0; i < p.length; i++)
			p[i] = pos[i].intValue();
		// p lists the old positions in their new order.
		buf.reorder(p);
	}

	// ---- what was measured

	public DbValue getSpecialField(int queryId, int field) throws DSException {
		// Every special field fetches the base rows if needed, SQL_STATEMENT included.
		RawResult r = raw(queryId);
		switch (field) {
		case SpecialFields.SQL_STATEMENT:
			// Empty for given result sets and user data sources, where no SQL is built.
			return new DbChar(r.sql);
		case SpecialFields.FETCH_DATE:
			DbDate d = new DbDate();
			d.set(r.fetchTime);
			return d;
		case SpecialFields.FETCH_TIME:
			DbTime t = new DbTime();
			t.set(r.fetchTime);
			return t;
		case SpecialFields.TOTAL_RECORDS:
		case SpecialFields.TOTAL_FETCHED_RECORDS:
			DbBigInt n = new DbBigInt(new DbColDesc(null, Types.BIGINT, 19, 0, 0));
			// TOTAL_RECORDS counts rows read before the filters, and TOTAL_FETCHED_RECORDS counts
			// the rows kept; 100 read with 30 filtered out gives 100 and 70.
			n.set(field == SpecialFields.TOTAL_RECORDS ? r.total : r.buffer.countRecords());
			return n;
		default:
			throw new DSException(5866, new Object[] { Integer.valueOf(field) });
		}
	}

	public DataCacheInfo[] getDataCacheInfo(int queryId) throws DSException {
		JQuery q = getQuery(queryId);
		RawResult r = raw(queryId);
		// Record count times record size, clamped to int. A group or crosstab query reports this
		// raw size for itself as well.
		int rawMem = (int) Math.min(Integer.MAX_VALUE, r.buffer.countRecords() * r.buffer.getRecordSize());
		DataCacheInfo rawInfo = new DataCacheInfo(rawQuery(queryId).getQueryId(), rawMem);
		if (q instanceof JRawDataQuery)
			return new DataCacheInfo[] { rawInfo };
		// A non-raw query lists its own entry first, then the raw query's.
		return new DataCacheInfo[] { new DataCacheInfo(queryId, rawMem), rawInfo };
	}

	public long getIOTime(int queryId) throws DSException {
		return raw(queryId).ioTime;
	}

	public String[] getUDSMappingNames(int queryId) throws DSException {
		JRawDataQuery q = rawQuery(queryId);
		// Mapping names given with the query take precedence; otherwise the buffer's column names
		// after column 0 are used.
		if (q.getMappingNames() != null)
			return q.getMappingNames();
		DbColDesc[] d = raw(queryId).buffer.getRecordModel().getColDescs();
		String[] s = new String[d.length - 1];
		for (int i = 1; i < d.length; i++)
			s[i - 1] = d[i].getColName();
		return s;
	}

	public JDbBufferData getValueList(int[] queryIds, String mappingName, boolean includeNull) throws DSException {
		Group[] roots = new Group[queryIds.length];
		for (int i = 0; i < queryIds.length; i++)
			roots[i] = raw(queryIds[i]).root;
		return GroupTool.getOriginalValueList(roots, null, mappingName, includeNull, null);
	}
}
