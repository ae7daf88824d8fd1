/*
 * Turns table and field descriptions into MySQL SQL text. It builds CREATE TABLE and DROP TABLE
 * statements, builds SELECT statements with optional aggregates and aliases, and renders field
 * values as SQL literals. The per-instance maxBytesPerChar is fixed at construction and read only
 * when DDL is built, to shorten VARCHAR columns that are indexed. getDdlSQL delegates the column
 * list to buildColumnDefinitions, and valueToString relies on this class's formatValue(String) for
 * escaping. Statement execution and identity values come from the base class.
 */
package jet.server.db.adapter;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * 数据库类
 */
public final class DBMysqldb extends DB implements DBAdapter {

	/** 索引最大字节数 */
	private static final int MAX_INDEX_BYTES = 767;

	/** 每个字符最多占用的字节数（依据charset_mb配置） */
	private int maxBytesPerChar = 1;

	/**
	 * 构造方法（每个字符最多占用1个字节）
	 */
	public DBMysqldb() {
		// With one byte per character, limitIndexedSize never shortens a VARCHAR below 767
		// characters.
		this(1);
	}

	/**
	 * 构造方法
	 * @param charsetMb 每个字符最多占用的字节数（依据charset_mb配置）
	 */
	public DBMysqldb(int charsetMb) {
		// A zero or negative argument falls back to 1, so the division in limitIndexedSize never
		// divides by zero. With 4, indexed VARCHARs are capped at 767 / 4 = 191 characters.
		this.maxBytesPerChar = charsetMb > 0 ? charsetMb : 1;
	}

	/**
	 * 返回建表语句
	 *
	 * @param table
	 *            表对象
	 *
	 * @return 建表语句字符串
	 */
	@Override
	public String getDdlSQL(Table table) {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(table.getName());
		Field[] fields = table.fields().toArray();

		// 生成建表语句的字段部分
		String ddl = buildColumnDefinitions(fields);
		if (ddl.charAt(ddl.length() - 1) == ',') {
			ddl = ddl.substring(0, ddl.length() - 1);
		}
		// For one INTEGER primary key column named id in table t, this yields "CREATE TABLE t(id
		// INTEGER NOT NULL, PRIMARY KEY(id))".
		buf.append("(").append(ddl).append(")");

		return buf.toString();
	}

	/**
	 * 删除表
	 *
	 * @param table
	 *            表对象
	 *
	 * @return
	 *         <ul>
	 *         <li>true - 删除成功</li>
	 *         <li>false - 删除失败</li>
	 *         </ul>
	 *
	 * @exception SQLException
	 *                处理异常
	 */
	@Override
	public boolean dropTable(Table table) throws SQLException {
		// idGen is inherited and may be null. When it is set, the table's identity data is removed
		// before the table itself is dropped.
		if (idGen != null)
			idGen.deleteIdentity(table, null);

		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE ").append(table.getName());

		return super.execute(buf.substring(0));
	}

	/**
	 * 查询数据
	 *
	 * @param fields
	 *            输出字段
	 * @param tables
	 *            数据表
	 * @param where
	 *            where 字段
	 * @param paras
	 *            参数
	 * @param distinct
	 *            去掉重复值标志
	 * @param setType
	 *            设置是否能更新标识 可以是下列常量:
	 *            <ul>
	 *            <li>RECORDSET_UPDATABLE_NONE : 设置数据集不能更新数据</li>
	 *            <li>RECORDSET_UPDATABLE_UPDATE : 设置数据集通过修改进行更新</li>
	 *            <li>RECORDSET_UPDATABLE_INSERT : 设置数据集通过插入进行更新</li>
	 *            <li>RECORDSET_UPDATABLE_DELETE : 设置数据集通过删除数据进行更新</li>
	 *            <li>RECORDSET_UPDATABLE_ALL : 所有更新方式</li>
	 *            </ul>
	 *
	 * @param resultSetType
	 *            游标类型 可以是下列常量:
	 *            <ul>
	 *            <li>PAGE_DATA_FROM_DATABASE : 指定从数据库换页和搜索</li>
	 *            <li>PAGE_DATA_FROM_RAMMED : 指定从内存换页和搜索</li>
	 *            </ul>
	 *
	 * @return 符合条件记录的记录集对象
	 *
	 * @exception SQLException
	 *                处理异常
	 */
	@Override
	public Recordset select(Field[] fields, Table[] tables, String where,
			ParameterMetaInfo paras, boolean distinct, int setType, int resultSetType)
			throws SQLException {
		StringBuffer buf = new StringBuffer();

		// DISTINCT applies to the whole row, not to one column.
		buf.append("SELECT ").append(distinct ? "DISTINCT " : "");

		// 输出字段
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			Field f = fields[i];

			// 统计函数处理
			switch (f.getCalculating()) {
			// Calculating codes 0 to 5 select plain, COUNT, SUM, AVG, MAX or MIN. Any other code
			// writes no expression, but the alias and comma below are still added.
			case 0:
				buf.append(f.getFullyQualifiedName());
				break;
			case 1:
				buf.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 2:
				buf.append("SUM(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 3:
				buf.append("AVG(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 4:
				buf.append("MAX(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 5:
				buf.append("MIN(").append(f.getFullyQualifiedName()).append(")");
				break;
			}

			// 输出时字段别名处理
			if (!f.getDispName().equals(f.getName())) {
				// A field named price with display name cost is written as "price AS cost". A
				// field whose display name equals its name gets no AS clause.
				buf.append(" AS ").append(f.getDispName());
			}

			if (i < n - 1) {
				buf.append(",");
			}
		}

		buf.append(" FROM ");

		// 输出表名
		n = tables.length;
		// Tables are only comma-separated, so any join condition must be supplied in the where
		// text.
		for (int i = 0; i < n; i++) {
			buf.append(tables[i].getName());

			if (i < n - 1) {
				buf.append(",");
			}
		}

		// 输出WHERE条件字符串
		buf.append(sqlWhere(where));
		// The fields array is passed along with the SQL, so its order must match the selected
		// columns.
		return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
	}

	/**
	 * 格式化字符串,将输入转化为可以输入数据库的SQL语句形式
	 *
	 * @param s
	 *            要转化的字符串
	 *
	 * @return SQL字符串
	 */
	@Override
	public String formatValue(String s) {
		// 空串
		if (s == null) {
			// A null string becomes the unquoted NULL keyword, not a quoted word.
			return "NULL";
		}

		// 空格字符串处理
		if (s.trim().length() == 0) {
			// Strings made only of whitespace are stored as an empty literal, so "   " becomes ''.
			return "''";
		}

		// 处理单引号
		StringBuffer buf = new StringBuffer();

		// 返回结果
		String ret = null;

		buf.delete(0, buf.length());
		buf.append("'");

		// 处理单引号和反斜线的替换
		for (int i = 0; i < s.length(); i++) {
			// Single quotes are doubled and backslashes doubled, since MySQL reads a backslash in
			// a string literal as an escape. For example, O'Br\x becomes 'O''Br\\x'.
			char c = s.charAt(i);
			if (c == '\'') {
				buf.append("''");
			} else if (c == '\\') {
				buf.append("\\\\");
			} else {
				buf.append(c);
			}
		}

		buf.append("'");
		ret = buf.substring(0);

		return ret;
	}

	/**
	 * 将字段对象转换为字符串
	 *
	 * @param tbl
	 *            表对象
	 * @param f
	 *            字段对象
	 *
	 * @return 对象语句
	 */
	@Override
	protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
		// p marks where this value starts, so only the newly appended text is returned while buf
		// keeps everything written before it.
		int p = buf.length();
		JDBCType type = f.getJDBCType();
		Object value = f.getValue();

		if (f.isIdentity()) {
			// 自增字段
			if (value == null) {
				int id = 0;

				try {
					// A failure stops building the statement, so no identity value is written.
					id = getID(tbl, tbl.fields(f.getName()));
				} catch (SQLException e1) {
					// The method declares no SQLException, so the checked exception is rethrown
					// unchecked.
					throw new IllegalStateException(e1);
				}

				buf.append(id);
			} else {
				// A supplied identity value is appended as-is, without quoting.
				buf.append(value);
			}
		} else {
			switch (type.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				// BOOLEAN类型
				buf.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				// 数值类型
				buf.append(value == null ? "NULL" : value);
				// Numbers go in through toString, unquoted; for example, a BigDecimal 12.50 is
				// written as 12.50.
				break;

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// 字符类型
				buf.append(formatValue((String) value));
				break;
			case Types.TIME:
				// 时间类型
				buf.append(formatValue((java.sql.Time) value));
				break;
			case Types.DATE:
				// 日期类型
				buf.append(formatValue((java.sql.Date) value));
				break;
			case Types.TIMESTAMP:
				// 日期时间类型
				buf.append(formatValue((java.sql.Timestamp) value));
				break;
			default:
				// Unlisted types are quoted and escaped using toString().
				buf.append(formatValue(value == null ? null : value.toString()));
				break;
			}
		}

		return buf.substring(p);
	}

	/** 按索引最大字节数调整字段长度 */
	private int limitIndexedSize(int reqSize) {
		// With 3 bytes per character, a size of 300 needs 900 bytes, which is over 767, so 767 / 3
		// = 255 is used. A size of 200 needs 600 bytes and is kept.
		if (reqSize * maxBytesPerChar > MAX_INDEX_BYTES) {
			return MAX_INDEX_BYTES / maxBytesPerChar;
		}
		return reqSize;
	}

	/**
	 * 根据传进来的字段集合生成建表语句的字段部分。
	 *
	 * @param fields
	 *            字段集
	 *
	 * @return 包含Identity和外键的字段语句
	 */
	private String buildColumnDefinitions(Field[] fields) {

		StringBuffer ddlSB = new StringBuffer();

		// 用于存放主键的字段
		Vector<String> keyVector = new Vector<String>();

		// 用于存放指定唯一键的字段
		Vector<String> uqVector = new Vector<String>();

		// 存放创建表的sql语句
		String ddlStr = "";
		String keyStr = "";
		String uqStr = "";

		// Each field contributes "name TYPE [NOT NULL]," and key membership is collected for the
		// table-level clauses appended after the loop.
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			ddlSB.append(f.getName());
			JDBCType type = f.getJDBCType();
			// 字段形式处理
			switch (type.dataType()) {
			// BOOLEAN maps to BIT, while BIT itself maps to TINYINT.
			case Types.BOOLEAN:
				ddlSB.append(" BIT");
				break;
			case Types.BIT:
			case Types.TINYINT:
				ddlSB.append(" TINYINT");
				break;
			case Types.SMALLINT:
				ddlSB.append(" SMALLINT");
				break;
			case Types.INTEGER:
				ddlSB.append(" INTEGER");
				break;
			case Types.BIGINT:
				ddlSB.append(" BIGINT");
				break;
			case Types.FLOAT:
				ddlSB.append(" FLOAT");
				break;
			case Types.REAL:
				ddlSB.append(" REAL");
				break;
			case Types.DOUBLE:
				ddlSB.append(" DOUBLE");
				break;
			case Types.NUMERIC:
				ddlSB.append(" NUMERIC");
				break;
			case Types.DECIMAL:
				ddlSB.append(" DECIMAL");
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				ddlSB.append(" VARCHAR(");
				// 索引最大为 767 byte
				if (f.isPrimaryKey() || f.isUnique() || f.isForeignKey()) {
					// Primary, unique and foreign key columns are indexed, so their length is
					// capped by limitIndexedSize.
					ddlSB.append(limitIndexedSize(f.getSize()));
				} else {
					ddlSB.append(f.getSize());
				}
				ddlSB.append(")");
				break;
			case Types.CLOB:
				ddlSB.append(" TEXT");
				break;
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				// All three binary types become VARBINARY using the field's size.
				ddlSB.append(" VARBINARY(").append(f.getSize()).append(")");
				break;
			case Types.BLOB:
				ddlSB.append(" BLOB");
				break;
			case Types.DATE:
				ddlSB.append(" DATE");
				break;
			case Types.TIME:
				ddlSB.append(" TIME");
				break;
			case Types.TIMESTAMP:
				ddlSB.append(" TIMESTAMP");
				break;
			case Types.NULL:
			case Types.OTHER:
			case Types.JAVA_OBJECT:
			case Types.DISTINCT:
			case Types.STRUCT:
			case Types.ARRAY:
			case Types.REF:
			case Types.DATALINK:
				// For these types no type name is written, leaving only the column name and any
				// NOT NULL.
				break;
			default:
				// [mysql]其它情况的处理（表示仍有其他类型未列出）
				ddlSB.append(" ").append(type.typeName());
				break;
			}

			if (f.isNotNull()) {
				ddlSB.append(" NOT NULL");
			}

			if (f.isPrimaryKey()) {
				keyVector.add(f.getName());
			}
			ddlSB.append(",");
			if (f.isUnique()) {
				uqVector.add(f.getName());
			}
		}

		// 如果主键和唯一键里面的字段一样，那么删除唯一键里面的元素
		if (uqVector.size() != 0) {
			// Vector.equals is order-sensitive. The UNIQUE clause is dropped only when it lists
			// exactly the primary key columns in the same order, so (a,b) against (b,a) keeps both
			// clauses.
			if (uqVector.equals(keyVector))
				uqVector = new Vector<String>();
		}

		if (keyVector.size() != 0) {
			for (int i = 0; i < keyVector.size(); i++)
				keyStr += keyVector.elementAt(i) + ",";
		}

		if (uqVector.size() != 0) {
			for (int i = 0; i < uqVector.size(); i++)
				uqStr += uqVector.elementAt(i) + ",";
		}

		keyStr = keyStr.trim();
		uqStr = uqStr.trim();

		if (keyStr.endsWith(",")) {
			keyStr = keyStr.substring(0, keyStr.length() - 1);
		}

		if (uqStr.endsWith(",")) {
			uqStr = uqStr.substring(0, uqStr.length() - 1);
		}

		// 最后按顺序加上主键、唯一、外键
		if (keyStr.trim().length() != 0)
			ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");

		// A comma is appended after UNIQUE, as after PRIMARY KEY, so the foreign-key string can
		// follow it.
		if (uqStr.length() != 0)
			ddlSB.append(" UNIQUE(").append(uqStr).append("),");

		// 在最后面增加外键创建字符串
		ddlSB.append(getForeignKeyString(fields));
		ddlStr = ddlSB.toString();

		// The last comma may come from a column, PRIMARY KEY or UNIQUE, or the foreign-key text,
		// so it is stripped here once after everything has been joined.
		if (ddlStr.endsWith(",")) {
			ddlStr = ddlStr.substring(0, ddlStr.length() - 1);
		}

		return ddlStr;
	}

	@Override
	public Timestamp getCurrentTimestamp() throws SQLException {
		String sql = "select CURRENT_TIMESTAMP";
		// If the query yields no timestamp, the base class's getCurrentTimestamp is used instead.
		Timestamp ts = super.queryDBTimestamp(sql);
		return ts == null ? super.getCurrentTimestamp() : ts;
	}
}
