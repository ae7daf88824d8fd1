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
 * DBAdapter Interbasedb Implemention
 */
public class DBInterbasedb extends DB implements DBAdapter {

	/**
	 * Appends the SQL literal for one field value to buf and returns only the text it added, found
	 * by remembering the start offset p. Text already in buf is left untouched.
	 */
	@Override
	protected String valueToString(StringBuffer buf, Table tbl, FieldValue f)
	{
		int p = buf.length();
		JDBCType type = f.getJDBCType();
		Object value = f.getValue();
		if(f.isIdentity()) {
			//如果值为空  则与ID自增生成器联用生成值
			if(value == null) {
				int id = 0;
				try {
					// A failure here stops the statement from being built.
					id = getID(tbl, tbl.fields(f.getName()));
				} catch (SQLException e1) {
					throw new IllegalStateException(e1);
				}
				buf.append(id);
			} else {
				buf.append(value);
			}
		} else {
			switch (type.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
			    // A null value for a BIT or BOOLEAN column is written as NULL.
			    buf.append(value == null ? "NULL" : formatValue(((Boolean)value).booleanValue()));
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER: //4
			case Types.SMALLINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				// A missing number is written as NULL.
				buf.append(value == null ? "NULL" : value);
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				buf.append(formatValue((String)value));
				break;
			case Types.DATE:
				buf.append(formatValue((java.sql.Date)value));
				break;
			case Types.TIME:
				buf.append(formatValue((java.sql.Time)value));
				break;
			case Types.TIMESTAMP:
				buf.append(formatValue((java.sql.Timestamp)value));
				break;
			default:
				// Unlisted types are quoted using the value's toString() with quotes doubled, and a
				// null value becomes the text 'null'.
				buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
				break;
			}
		}
		return buf.substring(p);
	}

	/**
	 * 返回建表SQL语句
	 *
	 * @param table 表对象
	 * @return String SQL语句
	 */
	@Override
	public String getDdlSQL(Table table) {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(table.getName());
		Field[] fields = table.fields().toArray();
		String ddl = buildColumnDefinitions(fields);
		// Throws StringIndexOutOfBoundsException when the column part is empty, e.g. for a table
		// with no fields.
		if (ddl.charAt(ddl.length() - 1) == ',') {
			ddl = ddl.substring(0, ddl.length() - 1);
		}
		buf.append("(").append(ddl).append(")");
		return buf.toString();
	}

	/**
	 * 删除表
	 *
	 * @param table 表对象
	 * @return boolean 删除成功返回真 否则返回假
	 * @throws SQLException sql异常对象
	 */
	@Override
	public boolean dropTable(Table table) throws SQLException {
		if(idGen != null)
			idGen.deleteIdentity(table, null);
		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE ").append(table.getName());
		return super.execute(buf.substring(0));
	}

	/**
	 * 获取JET数据集
	 *
	 * @param fields 字段
	 * @param tables 表
	 * @param where WHERE语句
	 * @param distinct 是否过滤重复记录
	 * @param setType setType 设置是否能更新标识 可以是下列常量: <br>
	 *        <ul>
	 *        <li>RECORDSET_UPDATABLE_NONE : 设置数据集不能更新数据</li>
	 *        <li>RECORDSET_UPDATABLE_UPDATE : 设置数据集通过修改进行更新</li>
	 *        <li>RECORDSET_UPDATABLE_INSERT : 设置数据集通过插入进行更新</li>
	 *        <li>RECORDSET_UPDATABLE_DELETE : 设置数据集通过删除数据进行更新</li>
	 *        <li>RECORDSET_UPDATABLE_ALL : 所有更新方式</li>
	 *     </ul>
	 * @param resultSetType 游标类型 可以是下列常量:<br>
	 *        <ul>
	 *        <li>PAGE_DATA_FROM_DATABASE : 指定从数据库换页和搜索</li>
	 *        <li>PAGE_DATA_FROM_RAMMED : 指定从内存换页和搜索</li>
	 *        </ul>
	 * @return JET数据集
	 * @throws SQLException sql异常对象
	 */
	@Override
	public Recordset select(Field[] fields, Table[] tables, String where,
			ParameterMetaInfo paras, boolean distinct, int setType, int resultSetType)
			throws SQLException {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ").append(distinct ? "DISTINCT " : "");
		for (int i = 0, no1 = fields.length; i < no1; i++) {
			Field f = fields[i];
			switch (f.getCalculating()) {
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
			if (!f.getDispName().equals(f.getName())) {
				buf.append(" AS ").append(f.getDispName());
			}
			if (i < no1 - 1) {
				buf.append(",");
			}
		}
		buf.append(" FROM ");
		for (int i = 0, no2 = tables.length; i < no2; i++) {
			buf.append(tables[i].getName());
			if (i < no2 - 1) {
				buf.append(",");
			}
		}
		buf.append(sqlWhere(where));
		return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
	}

	/**
	 * 根据传进来的字段生成建表语句的字段部分，包括主键、检查等
	 *
	 * @param fields interbase 字段集
	 * @return String 建表语句的字段部分
	 */
	private String buildColumnDefinitions(Field[] fields) {
		StringBuffer ddlSB = new StringBuffer();
		Vector<String> keyVector = new Vector<String>();
		// 用于存放unique声明
		Vector<String> uqVector = new Vector<String>();
		// 存放创建table的sql语句
		String ddlStr = "";
		String keyStr = "";
		String uqStr = "";
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			ddlSB.append(f.getName());
			JDBCType type = f.getJDBCType();
			switch (type.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				ddlSB.append(" BOOLEAN");
				break;
			case Types.INTEGER: //4
				ddlSB.append(" INTEGER");
				break;
				//数字型中'int64'就是numeric型（8L）
			case Types.BIGINT:
				// A 64-bit integer is declared as NUMERIC(18), which per the existing comment is
				// how the int64 type is written here.
				ddlSB.append("  NUMERIC(18)");
				break;
			case Types.NUMERIC:
				ddlSB.append(" NUMERIC(").append(f.getSize()).append(")");
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
				ddlSB.append(" SMALLINT");
				break;
			case Types.FLOAT:
			case Types.REAL:
				ddlSB.append(" FLOAT");
				break;
			case Types.DOUBLE:
				ddlSB.append(" DOUBLE PRECISION");
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				int priceision = f.getSize();
			    // A size of 0 or less would give invalid VARCHAR(0) DDL, so the length is raised
			    // to at least 1.
			    if (priceision < 1) {
			        priceision = 1;
			    }
			    ddlSB.append(" VARCHAR(").append(priceision).append(")");
				break;
			case Types.CLOB:
				// CLOB is mapped to the largest VARCHAR length the server allows, not to a BLOB text
				// column.
				ddlSB.append(" VARCHAR(32765)");
				break;
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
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
			case Types.DECIMAL:
				ddlSB.append(" DECIMAL");
				break;
			case Types.NULL:
			case Types.OTHER:
			case Types.JAVA_OBJECT:
			case Types.DISTINCT:
			case Types.STRUCT:
			case Types.ARRAY:
			case Types.REF:
			case Types.DATALINK:
				// These types get no type keyword at all, leaving only the column name and any NOT
				// NULL.
				break;
			default:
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
			// Vector.equals compares order as well as contents, so a UNIQUE list of the same key
			// columns in a different order is still emitted.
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
		// 最后按顺序加上 主键  唯一 外键
		if (keyStr.trim().length() != 0)
			ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");

		// A trailing comma is added after UNIQUE, so getForeignKeyString output can follow it.
		if (uqStr.length() != 0)
			ddlSB.append(" UNIQUE(").append(uqStr).append("),");

		ddlSB.append(getForeignKeyString(fields)); // 增加外键创建字符串
		ddlStr = ddlSB.toString();

		// Removes the comma left by the last column or by PRIMARY KEY when neither UNIQUE nor a
		// foreign key follows.
		if (ddlStr.endsWith(",")) { // 去掉最后的逗号
			ddlStr = ddlStr.substring(0, ddlStr.length() - 1);
		}
		return ddlStr;
	}

	@Override
	public Timestamp getCurrentTimestamp() throws SQLException {
		String sql = "select CURRENT_TIMESTAMP from rdb$database";
		Timestamp ts = super.queryDBTimestamp(sql);
		// If the database returns no value, the base class timestamp is used instead.
		return ts == null ? super.getCurrentTimestamp() : ts;
	}

}
