/*
 * Generates and runs Sybase flavoured SQL for the shared DB base class, using the same flow as its
 * sibling adapters: getDdlSQL wraps the output of buildColumnDefs, select and dropTable hand their
 * text to the base execute methods, and valueToString renders literal values into a caller's
 * buffer. Sybase specifics are applied along the way: the schema "sa" maps to dbo, the drop is
 * unguarded, type sizes are limited at 255, BIGINT becomes NUMERIC(19) and BIT becomes TINYINT.
 * Dates, times and timestamps are formatted through this class's own overloads, which share one
 * formatter. Null parameters with high type codes are bound as BINARY.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Sybase implementation.
 */
public final class DBSybasedb extends DB implements DBAdapter {
    
	/**
	 * A single formatter is held per adapter instance and shared by all three date overloads. The
	 * pattern runs year, month and day together, then a space and a 24-hour time with seconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	
	/**
	 * Overrides from parent to decide the schema owner.
	 */
	public String getDefaultSchema(String user, Connection conn) {
		// The comparison ignores case, so a base schema of "sa" or "SA" both come back as dbo, and
		// any other value is returned unchanged.
		String schema = super.getDefaultSchema(user, conn);
        if(schema.equalsIgnoreCase("sa"))
            return "dbo";
        return schema;
	}

    
    public String getDdlSQL(Table table)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("CREATE TABLE ").append(table.getName());

        Field[] fields = table.fields().toArray();

        String ddl = buildColumnDefs(fields);

        // Cuts a trailing comma left in the column text before the parentheses are added.
        if(ddl.charAt(ddl.length() - 1) == ',')
            ddl = ddl.substring(0, ddl.length() - 1);

        buf.append("(").append(ddl).append(")");
        return buf.toString();
    }
    
    public boolean dropTable(Table table)
    throws SQLException
    {
        // Identity generator records are cleared first, and only when a generator is set.
        if(idGen != null)
            idGen.deleteIdentity(table, null);

        StringBuffer buf = new StringBuffer();
        // The drop has no existence check, so a missing table reaches the database as a plain DROP
        // TABLE.
        buf.append("DROP TABLE ").append(table.getName());
        return super.execute(buf.substring(0));
    }    

    public Recordset select(Field[] fields
                               , Table[] tables
                               , String whereClause
                               , ParameterMetaInfo paras
                               , boolean distinct
                               , int setType
                               , int resultSetType)
    throws SQLException
    {
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT ").append(distinct ? "DISTINCT " : "");

        int n = fields.length;
        for(int i = 0; i < n; ++i)
        {
            Field f = fields[i];
            // Codes 1 to 5 wrap the qualified name in COUNT, SUM, AVG, MAX or MIN, and 0 writes it
            // bare. Any other code writes nothing for the field, but the alias and comma are still
            // added.
            switch(f.getCalculating())
            {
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
            case 0:        
                buf.append(f.getFullyQualifiedName());
                break;
            default:break;    
            }//end switch
 
            // An alias is written only when the display name differs from the name, for example
            // "MAX(<qualified name>) AS Latest".
            if(!(f.getDispName()).equals(f.getName()))
                buf.append(" AS ").append(f.getDispName());

            if(i < n - 1)
                buf.append(",");
        }

        buf.append(" FROM ");

        // Tables are joined only by commas; any join condition has to come through whereClause and
        // sqlWhere.
        n = tables.length;
        for(int i = 0; i < n; ++i)
        {
            buf.append(tables[i].getName());
            if(i < n - 1)
                buf.append(",");
        }

        buf.append(sqlWhere(whereClause));
        return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
    }

    /**
     * Overrides format method for java.sql.Date.
     * @param d Date value.
     * @return Formatted string.
     */    
    public String formatValue(java.sql.Date d)
	{
		// The date is turned into text with the shared pattern, and that text is handed to the
		// String overload of formatValue. The Time and Timestamp overloads below work the same
		// way.
		return formatValue(dateFormat.format(d));  
	}
    
    /**
     * Overrides format method for java.sql.Time.
     * @param t Time value.
     * @return Formatted string.
     */  
    public String formatValue(java.sql.Time t)
	{
		return formatValue(dateFormat.format(t));  
	}
    
	/**
     * Overrides format method for java.sql.Timestamp.
     * @param st Timestamp value.
     * @return Formatted string.
     */  
	public String formatValue(java.sql.Timestamp st)
	{
		return formatValue(dateFormat.format(st));  
	}
	
    protected String valueToString(StringBuffer buf, Table tbl, FieldValue f)
    {
        // p records where this value starts in buf, so only the newly appended text is returned.
        int p = buf.length();
	    JDBCType type = f.getJDBCType();
	    Object value = f.getValue();
        if(f.isIdentity())
        {
            // A null identity value takes the next id from the base getID. A SQLException during
            // that lookup is rethrown unchecked with the original as its cause.
            if(value == null)
            {
                int id = 0;
                try{
                    id = super.getID(tbl, tbl.fields(f.getName()));
                }catch(SQLException e1){
                    throw new RuntimeException(e1);
                }            	
                buf.append(id);            	
            }
            else
            	buf.append(value);
        }
        else
        {
	    	// Values are rendered by JDBC type code: a null boolean or number becomes NULL,
	    	// non-null numbers are written unquoted, and strings go through the base formatValue.
	    	switch(type.dataType())
	        {
	    	case java.sql.Types.BIT:
	    	case java.sql.Types.BOOLEAN:
		        // A null BIT or BOOLEAN value is written as SQL NULL.
		        buf.append(value == null ? "NULL" : super.formatValue(((Boolean)value).booleanValue()));
		        break;
	        case java.sql.Types.TINYINT:
	        case java.sql.Types.SMALLINT:
	        case java.sql.Types.INTEGER:
	        case java.sql.Types.BIGINT:
	        case java.sql.Types.FLOAT:
	        case java.sql.Types.REAL:
	        case java.sql.Types.DOUBLE:
	        case java.sql.Types.NUMERIC:
	        case java.sql.Types.DECIMAL:
	        	// A null number is written as SQL NULL.
	        	buf.append(value == null ? "NULL" : value);
	            break;                             
	        case java.sql.Types.CHAR:
	        case java.sql.Types.VARCHAR:
	        case java.sql.Types.LONGVARCHAR:
	                // The value is cast to String, and a null is handed on to the base formatValue
	                // as is.
	                buf.append(super.formatValue((String)value));
	            break;
	        case java.sql.Types.DATE:
		            // Null is checked here before formatting. The unqualified call reaches this
		            // class's overload, so the Sybase date pattern applies rather than the base
		            // format.
		            buf.append(value == null ? "NULL" : formatValue((java.sql.Date)value));
		        break;
            case java.sql.Types.TIME:
		            buf.append(value == null ? "NULL" : formatValue((java.sql.Time)value));
                    break;
            case java.sql.Types.TIMESTAMP:
		        	buf.append(value == null ? "NULL" : formatValue((java.sql.Timestamp)value));
		            break;
	        default:
		            // Other types are quoted from String.valueOf with single quotes doubled, so a
		            // null value becomes the quoted text null.
		            buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
		        break;
	        }//end switch
        }//end if
        return buf.substring(p);
    }

    // Builds the column definitions and key constraints for CREATE TABLE.
    private String buildColumnDefs(Field[] fields)
    {
        // Each column becomes "name TYPE NULL|NOT NULL," and primary key and unique names are
        // gathered in field order for the constraints that follow the last column.
        StringBuffer ddlSB = new StringBuffer();
        Field f = null;
        int size = 0;

        Vector keyVector = new Vector();
        Vector uqVector = new Vector();
        String ddlStr = "";
        String keyStr = "";
        String uqStr = "";

        for(int i = 0; i < fields.length; ++i)
        {
            f = fields[i];
            ddlSB.append(f.getName());
            JDBCType type = f.getJDBCType();
            
            switch(type.dataType())
            {
            // NULL and OTHER get no type keyword, leaving only the name and its null clause.
            case java.sql.Types.NULL:
            case java.sql.Types.OTHER:
                break;
            case java.sql.Types.TINYINT:
            // BIT and BOOLEAN columns are created as TINYINT, the same as TINYINT itself.
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
            	ddlSB.append(" TINYINT");
            	break;
            case java.sql.Types.SMALLINT:
                ddlSB.append(" SMALLINT");
                break;
            case java.sql.Types.INTEGER:
                ddlSB.append(" INTEGER");
                break;
            case java.sql.Types.BIGINT:
                // BIGINT is written as NUMERIC(19).
                ddlSB.append(" NUMERIC(19)");
                break;
            case java.sql.Types.DECIMAL:
                ddlSB.append(" DECIMAL");
                break;
            case java.sql.Types.NUMERIC:
                ddlSB.append(" NUMERIC");
                break;
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                ddlSB.append(" FLOAT");
                break;
            case java.sql.Types.REAL:
                ddlSB.append(" REAL");
                break;
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
                // Sizes below 1 become 1, and anything above 255 is capped at VARCHAR(255). For
                // example, 0 gives VARCHAR(1), 80 gives VARCHAR(80) and 1000 gives VARCHAR(255).
                size = f.getSize();
                size = size < 1 ? 1 : size;
                if(size > 255)
                	ddlSB.append(" VARCHAR(255)");
                else
                	ddlSB.append(" VARCHAR(").append(size).append(")");
                break;
            case java.sql.Types.LONGVARCHAR:
                ddlSB.append(" TEXT");
                break;
            case java.sql.Types.DATE:
                ddlSB.append(" DATETIME");
                break;
            case java.sql.Types.TIME:
                ddlSB.append(" DATETIME");
                break;
            case java.sql.Types.TIMESTAMP:
                ddlSB.append(" DATETIME");
                break;
            case java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
                // Binary sizes are clamped to at least 1 and switch to IMAGE above 255. For
                // example, 200 gives VARBINARY(200) and 300 gives IMAGE.
                size = f.getSize();
                size = size < 1 ? 1 : size;
                if(size > 255)
                    ddlSB.append(" IMAGE");
                else
                    ddlSB.append(" VARBINARY(").append(size).append(")");
                break;
            case java.sql.Types.LONGVARBINARY:
                ddlSB.append(" IMAGE");
                break;
            case java.sql.Types.STRUCT:
            case java.sql.Types.ARRAY:
            case java.sql.Types.DISTINCT:
            case java.sql.Types.REF:
            case java.sql.Types.DATALINK:
            case java.sql.Types.JAVA_OBJECT:
                break;
            case java.sql.Types.BLOB:
            	ddlSB.append(" IMAGE");
            	break;
            case java.sql.Types.CLOB:
            	ddlSB.append(" TEXT");
            	break;
            default:
                // Type codes not listed above fall back to the JDBCType's typeName.
                ddlSB.append(" ").append(type.typeName());
                break;
            }//end switch
            
            if(f.isNotNull())
                ddlSB.append(" NOT NULL");
            else
                ddlSB.append(" NULL");

            if(f.isPrimaryKey())
                keyVector.add(f.getName());

            ddlSB.append(",");
            
            if(f.isUnique())
                uqVector.add(f.getName());
        }

        // Vector.equals is order-sensitive. A unique list identical to the key list is dropped so
        // the same columns are not constrained twice.
        if(uqVector.size() != 0)
            if(uqVector.equals(keyVector))
                uqVector = new Vector();

        if(keyVector.size() != 0)
        {
            // Key names are joined with a comma after each one. For example, ID and CODE give
            // "ID,CODE," before the trailing comma is cut.
            for(int i = 0; i < keyVector.size(); ++i)
                keyStr += (String)(keyVector.elementAt(i)) + ",";
        }

        if(uqVector.size() != 0)
        {
            for(int i = 0; i < uqVector.size(); ++i)
                uqStr += (String)(uqVector.elementAt(i)) + ",";
        }

        keyStr = keyStr.trim();
        uqStr = uqStr.trim();

        if(keyStr.endsWith(","))
            keyStr = keyStr.substring(0, keyStr.length() - 1);

        if(uqStr.endsWith(","))
            uqStr = uqStr.substring(0, uqStr.length() - 1);

        if(keyStr.trim().length() != 0)
            ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");

        if(uqStr.length() != 0)
            ddlSB.append(" UNIQUE(").append(uqStr).append("),");

        //根据参照字段生成外键约束
        ddlSB.append(super.getForeignKeyString(fields));

        ddlStr = ddlSB.toString();

        // Removes the final comma left after the last column or constraint.
        if(ddlStr.endsWith(","))
            ddlStr = ddlStr.substring(0, ddlStr.length() - 1);

        return ddlStr;
    }//end of function buildColumnDefs
    
    public Timestamp getCurrentTimestamp()
        throws SQLException
    {
    	// Asks the server for getDate() through the base queryDBTimestamp, and falls back to the
    	// base getCurrentTimestamp when the result is null.
    	String sql = "select getDate()";
		Timestamp ts = super.queryDBTimestamp(sql);
		return ts == null ? super.getCurrentTimestamp() : ts;
    }

	/**
	 * Sets a null parameter; types from OTHER upward are bound as BINARY.
	 */
    public void setNullParam(PreparedStatement stmt, int parameterIndex, int sqlType)
    throws SQLException{
    	// Types.OTHER is 1111. Codes below it, including negative ones such as LONGVARBINARY, keep
    	// their own type, while codes from 1111 up, such as JAVA_OBJECT and BLOB, are bound as
    	// BINARY.
    	if(sqlType < java.sql.Types.OTHER)
    		stmt.setNull(parameterIndex, sqlType);
    	else
    		stmt.setNull(parameterIndex, java.sql.Types.BINARY);
    }
}
