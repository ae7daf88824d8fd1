/*
 * Generates and runs SQL Server flavoured SQL for the shared DB base class: CREATE TABLE text
 * built from a Table's fields, a guarded DROP TABLE, SELECT statements with optional aggregates,
 * and literal values for WHERE conditions. getDdlSQL hands the column types and key constraints to
 * buildColumnDefs and wraps the result in parentheses. select and dropTable pass the finished text
 * to the base executeQuery and execute. valueToString appends into the caller's buffer and draws
 * missing identity values from the base getID. getDefaultSchema and getCurrentTimestamp ask the
 * live database and use the base implementations when that yields null.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

/**
 * SQLServer implementation.
 */

public final class DBSQLServerdb extends DB implements DBAdapter
{

	/**
	 * Creates a table named SCHEMADETECTOR_* in the database.
	 * Gets default schema from the table metadata, then drops the table.
	 */
	@Override
	public String getDefaultSchema(String user, Connection con)
    {        
        // schema stays null when the create, the metadata lookup or the row fetch fails, and that
        // null sends the return statement to the base default.
        String schema = null;
        // The millisecond suffix gives calls made in different milliseconds different probe table
        // names.
        String tblName = "SCHEMADETECTOR_" + System.currentTimeMillis();
        try
        {
            String sql = "CREATE TABLE " + tblName + "(Col1 INT NOT NULL)";
            Statement stmt = con.createStatement();
            stmt.execute(sql);
            try
            {
            	// An interrupt only ends the half-second pause early; it is swallowed and the
            	// metadata lookup still runs.
            	Thread.sleep(500);
            }
            catch(InterruptedException e)
            {}
            // Null catalog and schema patterns match the probe table in whatever schema the server
            // created it. Column 2 of a JDBC getTables row is TABLE_SCHEM, and only the first
            // matching row is read.
            ResultSet rs = con.getMetaData().getTables(null, null, tblName, null);
            if (rs.next())
            {
            	schema = rs.getString(2);
            }
            // The drop reuses the same Statement, so the statement is closed only after the probe
            // table is gone.
            sql = "DROP TABLE " + tblName;
            stmt.execute(sql);
            stmt.close();
            stmt = null;
            rs.close();
            rs = null;
        }
        catch(SQLException e)
        {
            // SQL errors are logged rather than thrown, and the method falls through to the base
            // default.
            ServiceLogger.logError(e, 2);
        }
        return (schema == null ? super.getDefaultSchema(user, con) : schema);
    }
	
    public String getDdlSQL(Table table)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("CREATE TABLE ").append(table.getName());

        Field[] fields = table.fields().toArray();

        // The column text still carries a trailing comma if the last thing appended was a comma,
        // so it is trimmed once more here before the parentheses go on.
        String ddl = buildColumnDefs(fields);

        if(ddl.charAt(ddl.length() - 1) == ',')
            ddl = ddl.substring(0, ddl.length() - 1);

        buf.append("(").append(ddl).append(")");
        return buf.toString();
    }//end getDdlSQL
    
    public boolean dropTable(Table table)
    throws SQLException
    {
        // Identity generator records for the table are removed before the table itself, and only
        // when a generator is set.
        if(idGen != null)
            idGen.deleteIdentity(table, null);

        StringBuffer buf = new StringBuffer();
        // The SYSOBJECTS check limits the drop to an existing user table with this name; otherwise
        // the batch runs without dropping anything.
        buf.append("IF EXISTS ")
           .append("(SELECT * FROM SYSOBJECTS WHERE ID=OBJECT_ID(N'")
           .append(table.getName()).append("') ")
           .append("AND OBJECTPROPERTY(ID,N'IsUserTable') = 1)")
           .append("DROP TABLE ").append(table.getName());
        // substring(0) turns the whole buffer into a String, and the result of the base execute is
        // returned unchanged.
        return super.execute(buf.substring(0));
    }//end of dropTable
    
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
            // Calculation codes 1 to 5 wrap the qualified name in COUNT, SUM, AVG, MAX or MIN, and
            // 0 emits it bare. Any other code emits no expression, but the alias and comma below
            // are still appended. For example, code 2 on field QTY shown as Quantity gives
            // SUM(<qualified name>) AS Quantity.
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
 
            // An alias is added only when the display name differs from the field name.
            if(!(f.getDispName()).equals(f.getName()))
                buf.append(" AS ").append(f.getDispName());

            if(i < n - 1)
                buf.append(",");
        }

        buf.append(" FROM ");

        // Tables are listed comma-separated with no join condition, so any join has to come from
        // the where clause.
        n = tables.length;
        for(int i = 0; i < n; ++i)
        {
            buf.append(tables[i].getName());
            if(i < n - 1)
                buf.append(",");
        }

        buf.append(sqlWhere(whereClause));
        // paras is passed through to the base executeQuery together with the finished text.
        return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
    }//end of select    

    /**
     * Formats a value which will be used to construct WHERE conditions.
     * @param buf Buffer to store the formatted value.
     * @param tbl Table instance for handling auto-increment values.
     * @param f Value to be formatted.
     */
    protected String valueToString(StringBuffer buf, Table tbl, FieldValue f)
    {
        // p marks where this value begins. The returned substring is only the text this call
        // appended, and buf keeps it as well.
        int p = buf.length();
	    JDBCType type = f.getJDBCType();
	    Object value = f.getValue();
        if(f.isIdentity())
        {
            // An identity field with no value gets the next id from the generator. If fetching the
            // id fails, an unchecked exception carrying the cause is thrown.
            if(value == null)
            {
                int id = 0;
                try{
                    // The identity field is looked up by name on the table, and the base getID
                    // supplies the next number.
                    id = super.getID(tbl, tbl.fields(f.getName()));
                }catch(SQLException e1){
                    throw new IllegalStateException("Cannot generate identity value", e1);
                }            	
                buf.append(id);            	
            }
            else
            	buf.append(value);
        }
        else
        {
	    	// Non-identity values are rendered by JDBC type code. Numbers are written unquoted
	    	// through their toString, and strings, dates, times and timestamps go through the base
	    	// formatValue overloads.
	    	switch(type.dataType())
	        {
	    	case java.sql.Types.BIT:
	    	case java.sql.Types.BOOLEAN:
		        // A null value for a BIT or BOOLEAN field is written as SQL NULL.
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
	                // The cast to String means a value of another class throws ClassCastException
	                // here. A null value is passed straight to the base formatValue.
	                buf.append(super.formatValue((String)value));
	            break;
	        case java.sql.Types.DATE:
		            // Date, time and timestamp values are cast to their java.sql classes, so a
		            // mismatched class throws ClassCastException.
		            buf.append(super.formatValue((java.sql.Date)value));
		        break;
            case java.sql.Types.TIME:
		            buf.append(super.formatValue((java.sql.Time)value));
                    break;
            case java.sql.Types.TIMESTAMP:
		        	buf.append(super.formatValue((java.sql.Timestamp)value));
		            break;
	        default:
		            // Unlisted types are quoted using toString() with quotes doubled; a null value
		            // becomes 'null'.
		            buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
		        break;
	        }//end switch
        }//end if
        return buf.substring(p);
    }//end of valueToString

    // Builds the column definitions and key constraints for CREATE TABLE.
    private String buildColumnDefs(Field[] fields)
    {
        // Each column becomes "name TYPE NULL|NOT NULL," and constraints follow the last column.
        // Primary key and unique names are collected in field order while the loop runs.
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
            case java.sql.Types.TINYINT:
                ddlSB.append(" TINYINT");
                break;
            case java.sql.Types.SMALLINT:
                ddlSB.append( " SMALLINT");
                break;  
            case java.sql.Types.INTEGER:
                ddlSB.append( " INTEGER");
                break;
            case java.sql.Types.BIGINT:
                ddlSB.append(" BIGINT");
                break;
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                ddlSB.append(" FLOAT");
                break;
            case java.sql.Types.REAL:
                ddlSB.append(" REAL");
                break;
            case java.sql.Types.NUMERIC:
                ddlSB.append(" NUMERIC");
                break;
            case java.sql.Types.DECIMAL:
                ddlSB.append(" DECIMAL");
                break;
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
                ddlSB.append(" BIT");
                break;
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
                // Sizes below 1 are raised to 1, sizes up to 8000 keep VARCHAR(n), and larger
                // sizes become TEXT. For example, 0 gives VARCHAR(1) and 9000 gives TEXT.
                size = f.getSize();
                size = size < 1 ? 1 : size;
                if(size <= 8000)
                    	ddlSB.append(" VARCHAR(").append(size).append(")");
                else
                    ddlSB.append( " TEXT");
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
                // Binary sizes follow the same rule: a size of at most 8000 after clamping gives
                // VARBINARY(n), anything larger gives IMAGE.
                size = f.getSize();
                size = size < 1 ? 1 : size;
                if(size <= 8000)
                    ddlSB.append(" VARBINARY(").append(size).append(")");
                else
                    ddlSB.append(" IMAGE");

                break;
            case java.sql.Types.LONGVARBINARY:
                ddlSB.append(" IMAGE");
                break;
            case java.sql.Types.BLOB:
                ddlSB.append(" IMAGE");
                break;
            case java.sql.Types.CLOB:
                ddlSB.append(" TEXT");
                break;
            // These type codes append no type keyword, so the column text is just the name
            // followed by its NULL or NOT NULL clause.
            case java.sql.Types.STRUCT:
            case java.sql.Types.ARRAY:
            case java.sql.Types.DISTINCT:
            case java.sql.Types.REF:
            case java.sql.Types.NULL:
            case java.sql.Types.DATALINK:
            case java.sql.Types.JAVA_OBJECT:
            case java.sql.Types.OTHER:
                break;
            default:
                // Type codes not listed above fall back to the JDBCType's own typeName.
                ddlSB.append(" ").append(type.typeName());
                break;
            }//end switch
            
            if(f.isNotNull())
                ddlSB.append(" NOT NULL");
            else
                ddlSB.append(" NULL");

            if(f.isPrimaryKey())
                keyVector.add(f.getName());

            // Every column ends with a comma, and the single trailing comma left at the end is cut
            // off before returning.
            ddlSB.append(",");

            if(f.isUnique())
                uqVector.add(f.getName());
        }//end for

        // Vector.equals compares the elements in order. When the unique columns match the key
        // columns exactly, no separate UNIQUE constraint is written.
        if(uqVector.size() != 0)
            if(uqVector.equals(keyVector))
                uqVector = new Vector();

        if(keyVector.size() != 0)
        {
            // Names are joined with a comma after each one. For keys A and B this gives "A,B,",
            // which the steps below cut to "A,B" and emit as " PRIMARY KEY(A,B),".
            for(int i = 0; i < keyVector.size(); ++i)
                keyStr += (String)(keyVector.elementAt(i)) + ",";
        }//end if

        if(uqVector.size() != 0)
        {
            for(int i = 0; i < uqVector.size(); ++i)
                uqStr += (String)(uqVector.elementAt(i)) + ",";
        }//end if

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

        // Removes the comma left by the last column or constraint, unless the foreign-key text
        // ended differently.
        if(ddlStr.endsWith(","))
            ddlStr = ddlStr.substring(0, ddlStr.length() - 1);

        return ddlStr;
    }//end of function buildColumnDefs
    
    public Timestamp getCurrentTimestamp()
        throws SQLException
    {
    	// The server's CURRENT_TIMESTAMP is read through the base queryDBTimestamp, and a null
    	// result falls back to the base getCurrentTimestamp.
    	String sql = "select CURRENT_TIMESTAMP";
		Timestamp ts = super.queryDBTimestamp(sql);
		return ts == null ? super.getCurrentTimestamp() : ts;
    }
}
