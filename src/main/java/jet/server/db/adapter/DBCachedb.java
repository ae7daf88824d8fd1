/*
 * Adapter that turns table metadata into CREATE TABLE and DROP TABLE text, builds SELECT
 * statements, renders field values as SQL literals and binds typed parameters to prepared
 * statements. select builds its SQL and hands it to executeQuery, which takes a connection from
 * the inherited connector, prepares the statement, binds values through setParameters and wraps
 * the result as a linked or cached recordset. executeUpdate follows the same path but always
 * closes its statement and connection itself. Booleans are kept as 0/1 throughout: formatValue
 * writes "1"/"0", BOOLEAN columns are declared SMALLINT, and BIT/BOOLEAN parameters are bound as
 * shorts.
 */
package jet.server.db.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public class DBCachedb
  extends DB
  implements DBAdapter
{
  public  String getDefaultSchema(String user, Connection conn) {
    return super.getDefaultSchema(user, conn);
  }
          /**
           * Overriding meter formatValue
           * This function adjust boolean type
           * value,which is 0 or 1
           **/
  public  String formatValue(boolean b) {
    // Used by valueToString for BIT and BOOLEAN literals, so a true value becomes 1 in the SQL
    // text.
    return b ? "1":"0";
  }            
  /**
   * Overriding meter getDdlSQL
   * @see DBAdapter.getDdlSQL
   **/
  public   String getDdlSQL(Table table) {
    // The result is "CREATE TABLE " plus the name plus the column section in parentheses; for
    // fields ID INTEGER NOT NULL primary key and NAME VARCHAR(20), with no foreign keys, it is
    // "CREATE TABLE T(ID INTEGER NOT NULL,NAME VARCHAR(20), PRIMARY KEY(ID))".
    StringBuffer buf = new StringBuffer();
    buf.append("CREATE TABLE ").append(table.getName());
    Field[] fields=table.fields().toArray();
    String ddl=buildColumnsDdl(fields);
    // buildColumnsDdl already strips a trailing comma, so this check usually finds none; if the
    // column section comes back empty, charAt(-1) throws StringIndexOutOfBoundsException.
    if(ddl.charAt(ddl.length()-1)==',') ddl=ddl.substring(0,ddl.length()-1);
    buf.append("(").append(ddl).append(")");
    return buf.toString();
  }
  /**
   * Overriding meter dropTable
   * @see DBAdapter.dropTable
   **/
  public   boolean dropTable(Table table) throws SQLException{
    //delete current identity value
    if (idGen != null)
      idGen.deleteIdentity(table, null);
    StringBuffer buf = new StringBuffer();
    buf.append("DROP TABLE ").append(table.getName());
    return super.execute(buf.substring(0));
  }
  /**
   * Overriding meter select
   * @see DBAdapter.select
   */
  public  Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras,boolean distinct, int setType, int resultSetType)
    throws SQLException
  {
      // Builds "SELECT [DISTINCT ]cols FROM tables" plus the where part, then runs it through
      // executeQuery with the caller's parameters.
      StringBuffer buf = new StringBuffer();
      buf.append("SELECT ").append(distinct ? "DISTINCT " : "");

      int n = fields.length;
      for(int i = 0; i < n; i++)
      {
          Field f = fields[i];
          // Codes 0 to 5 pick a plain column, COUNT, SUM, AVG, MAX or MIN; any other code appends
          // no column expression, leaving only the alias and comma.
          switch(f.getCalculating())
          {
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
          // An alias is written only when the display name differs from the name, e.g. calculating
          // 2, name AMT, display name Total gives "SUM(<qualified AMT>) AS Total".
          if(!f.getDispName().equals(f.getName()))
              buf.append(" AS ").append(f.getDispName());
          if(i < n - 1)
              buf.append(",");
      }

      // Tables are comma-joined with no join condition, so any join has to come through
      // whereClause.
      buf.append(" FROM ");
      n = tables.length;
      for(int i = 0; i < n; i++)
      {
          buf.append(tables[i].getName());
          if(i < n - 1)
              buf.append(",");
      }

      buf.append(sqlWhere(whereClause));
      // setType and resultSetType pass straight through; see executeQuery for which recordset kind
      // each setType gives.
      return executeQuery(fields, buf.toString(), paras, setType, resultSetType);
  }
  /**
   * Overriding meter valueToString
   * identity fields without a value take the next id from getID
   **/
  protected   String valueToString(StringBuffer buf, Table tbl, FieldValue f)
  {
      // buf may already hold earlier text, so the start offset is kept and only what this call
      // appends is returned.
      int p = buf.length();
      JDBCType type = f.getJDBCType();
      Object value = f.getValue();
      // Identity fields skip the type switch entirely, so their value is written bare, without
      // quoting.
      if(f.isIdentity())
      {
          // If getID throws, the error is rethrown unchecked and no identity value is written.
          if(value == null)
          {
              int id = 0;
              try {
                  // The field is looked up again on the table by name so getID receives the
                  // table's own field definition.
                  id = getID(tbl, tbl.fields(f.getName()));
              } catch (SQLException e) {
                  throw new IllegalStateException(e);
              }
              buf.append(id);
          }
          else
          {

              buf.append(value);
          }
      }
      else
          switch(type.dataType())
          {
              case Types.TINYINT://-6
              case Types.SMALLINT://5
              case Types.INTEGER://4
              case Types.BIGINT://-5
              case Types.NUMERIC://2
              case Types.DECIMAL://3
              case Types.FLOAT://6
              case Types.DOUBLE://8
              case Types.REAL://7
                  // A null numeric value is written as SQL NULL.
                  buf.append(value==null?"NULL":value);//NUMERIC
                  break;
               
              // Date, time and timestamp literals come from the inherited formatValue overloads;
              // the value must be of the exact java.sql class or the cast throws
              // ClassCastException.
              case Types.DATE:
                  buf.append(value==null?"NULL":formatValue((java.sql.Date)value));
                  break;
              case Types.TIME:
                  buf.append(value==null?"NULL":formatValue((java.sql.Time)value));
                  break;
              case Types.TIMESTAMP:
                  buf.append(value==null?"NULL":formatValue((java.sql.Timestamp)value));
                  break;
              case Types.BIT:
              case Types.BOOLEAN:
                  // The value must be a Boolean; the formatValue above turns it into 1 or 0.
                  buf.append(value==null?"NULL":formatValue(((Boolean)value).booleanValue()));
                  break;
              
              case Types.CHAR:
              case Types.VARCHAR:
              case Types.LONGVARCHAR:
                  // Unlike the other cases, a null string is not turned into NULL here but passed
                  // as is to formatValue(String).
                  buf.append(formatValue((String)value));
                  break;
              default:
                  // Any other type is written as its toString text inside single quotes, with
                  // single quotes doubled.
                  buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
                  break;
          }
      return buf.substring(p);
  }
  /**
   * Builds the column section of a CREATE TABLE statement
   * @param fields A field array which contains fields's meta data
   * @return String The colum section's SQL which use this adapter.
   **/
  private   String buildColumnsDdl(Field[] fields){
    // Each field emits "name TYPE[ NOT NULL],"; key and unique names are collected on the side and
    // appended as table constraints after all columns.
    StringBuffer ddlSB=new StringBuffer();
    java.util.Vector<String> keyVector=new java.util.Vector<String>();
    java.util.Vector<String> uqVector=new java.util.Vector<String>();
    String ddlStr="";
    String keyStr="";
    String uqStr="";
    for(int i=0;i<fields.length;i++) {
      Field f=fields[i];
      ddlSB.append(f.getName());
      JDBCType type = f.getJDBCType();
      // A type not listed here adds no type text, leaving only the column name and any NOT NULL.
      switch(type.dataType()){
        case Types.CHAR:
          ddlSB.append(" CHAR");
          break;
        case Types.VARCHAR:
          ddlSB.append(" VARCHAR(").append(f.getSize()).append(")");
          break;
        case Types.LONGVARCHAR:
          ddlSB.append(" LONG VARCHAR");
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
        case Types.BIT:
          ddlSB.append(" BIT");
          break;
        // TINYINT and BOOLEAN both become SMALLINT, and FLOAT and DOUBLE both become DOUBLE
        // PRECISION, so reading the column type back does not recover the original JDBC type.
        case Types.TINYINT:
          ddlSB.append(" SMALLINT");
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
          ddlSB.append(" DOUBLE PRECISION");
          break;
        case Types.REAL:
          ddlSB.append(" REAL");
          break;
        case Types.DOUBLE:
          ddlSB.append(" DOUBLE PRECISION");
          break;
        case Types.NUMERIC:
          ddlSB.append(" NUMERIC");
          break;
        case Types.DECIMAL:
          ddlSB.append(" DECIMAL");
          break;
        case Types.BOOLEAN:
          ddlSB.append(" SMALLINT");
          break;
        case Types.BINARY:
          ddlSB.append(" CHAR(").append(f.getSize()).append(") FOR BIT DATA ");
          break;
        case Types.VARBINARY:
          ddlSB.append(" VARCHAR(").append(f.getSize()).append(")FOR BIT DATA");
          break;
        case Types.LONGVARBINARY:
          ddlSB.append(" BLOB ");
          break;
        case Types.BLOB:
          ddlSB.append(" BLOB");
          break;
        case Types.CLOB:
          ddlSB.append(" CLOB");
          break;
      }//switch
      if(f.isNotNull()) ddlSB.append(" NOT NULL");
      
      // Key names are collected in field order, and the unique list is built in that same order,
      // which lets the Vector.equals check below match them.
      if(f.isPrimaryKey())  keyVector.add(f.getName()); // If the field is primary key then add to the Vector
      ddlSB.append(",");
      
      if(f.isUnique())  uqVector.add(f.getName()); // If the field is Unique then add to the Vector
    }// for
    //First, drop the unique list if it is the same as the primary key list
    //then build the primary key section and unique section respectively
    if((uqVector.size()!=0)&&(uqVector.equals(keyVector)))
        uqVector=new java.util.Vector<String>();
    // Example: keys ID and CODE give "ID,CODE,"; the trailing comma is cut below, giving " PRIMARY
    // KEY(ID,CODE),".
    if(keyVector.size()!=0)
        for(int i=0;i<keyVector.size();i++)
            keyStr=keyStr+keyVector.elementAt(i)+",";
    if(uqVector.size()!=0)
        for(int i=0;i<uqVector.size();i++)
            uqStr=uqStr+uqVector.elementAt(i)+",";
    keyStr=keyStr.trim();uqStr=uqStr.trim();
        
    if(keyStr.endsWith(","))
      keyStr=keyStr.substring(0,keyStr.length()-1);
    if(uqStr.endsWith(","))
      uqStr=uqStr.substring(0,uqStr.length()-1);
    
    // Each constraint is appended with a trailing comma so the foreign key text can follow; the
    // last comma is removed at the end.
    if(keyStr.trim().length()!=0)
      ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");
    if(uqStr.length()!=0)
      ddlSB.append(" UNIQUE(").append(uqStr).append("),");
    
    // Foreign key constraints come from the inherited getForeignKeyString and are placed after the
    // key and unique constraints.
    ddlSB.append(getForeignKeyString(fields));
    //Last, append the foreign key string and remove the last character if it is ","
    ddlStr=ddlSB.toString();
    // Removes the comma left by the last column or constraint so the parentheses in getDdlSQL
    // close a valid list.
    if(ddlStr.endsWith(",")) ddlStr=ddlStr.substring(0,ddlStr.length()-1);
    return ddlStr;
  }
 /**
  * Overriding getCurrentTimestamp in class DB
  */  
  public Timestamp getCurrentTimestamp() throws SQLException {
    // Asks the database for its time; a null result falls back to the inherited
    // getCurrentTimestamp.
    String sql="select current_timestamp";
    Timestamp ts =super.queryDBTimestamp(sql);
    return (ts==null) ? super.getCurrentTimestamp():ts;
  }
  private void setParameters(PreparedStatement stmt,ParameterMetaInfo paras)throws SQLException{
    // With no parameter info the statement is left unbound and executed as is, after a debug log.
    if(paras==null){
      ServiceLogger.logDebug("DB.setParameterMetaInfo: war the paras is null.");
      return;
    }
    int c=paras.getParameterCount();
    // The shared EMPTY instance returns silently; any other parameter info with zero parameters is
    // logged first.
    if(c==0){
      if(paras!=ParameterMetaInfo.EMPTY)
        ServiceLogger.logDebug("DB.setParameterMetaInfo: warn, the paras is empty.");
      return;
    }
    
    // JDBC parameter indexes start at 1, so the loop runs from 1 through the count.
    for(int i=1;i<=c;i++){
      int mode=paras.getParameterMode(i); //the 'paras'表明参数的属性
      int type=paras.getJDBCType(i);
      Object value=paras.getValue(i);

      // A null value is bound as SQL NULL using the declared type, through setNullParam.
      if(value==null){ //value没有输入, 设为null
        setNullParam(stmt,i,type);
        continue;
      }
      // OUT-mode parameters skip the per-type conversion below and go straight to setObject. A null
      // value never reaches this check, because nulls are handled first.
      if(mode==java.sql.DatabaseMetaData.procedureColumnOut){  //OUT参数时, 直接设置值
        stmt.setObject(i,value);
        continue;
      }

      switch(type){
        case Types.BIT:
        case Types.BOOLEAN:
            // A number gives 1 unless it is 0, as read back from the SMALLINT column; text gives 1
            // only for "true", in any letter case.
            boolean bool = value instanceof Number ? ((Number)value).doubleValue()!=0 : Boolean.parseBoolean(value.toString());
            stmt.setShort(i,(short)(bool?1:0));
            break;
        // Integer types parse the value's text, so "12.0" throws NumberFormatException, which the
        // execute methods report as SQLException.
        case Types.TINYINT: stmt.setShort(i,Short.parseShort(value.toString()));
            break;
        case Types.SMALLINT: stmt.setShort(i,Short.parseShort(value.toString()));
            break;
        case Types.INTEGER: stmt.setInt(i,Integer.parseInt(value.toString()));
            break;
        case Types.BIGINT: stmt.setLong(i,Long.parseLong(value.toString()));
            break;
        // REAL is parsed as a float and then widened, so "0.1" is bound as 0.10000000149011612.
        case Types.REAL: stmt.setDouble(i,Float.parseFloat(value.toString()));
            break;
        case Types.FLOAT: stmt.setDouble(i,Double.parseDouble(value.toString()));
            break;
        case Types.DOUBLE: stmt.setDouble(i,Double.parseDouble(value.toString()));
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
             // BigDecimal is built from the text, so "1.0E10" from a Double is accepted.
             stmt.setBigDecimal(i,new java.math.BigDecimal(value.toString()));
             break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
             String s=value.toString();
            //empty strings are sent as a single space
	      if(s.isEmpty()) s=" ";
             stmt.setString(i,s);
             break;
        case Types.DATE:
             // Date, time and timestamp parameters are cast directly, so a String value throws
             // ClassCastException.
             stmt.setDate(i,(java.sql.Date)value);
             break;
        case Types.TIME:
             stmt.setTime(i,(java.sql.Time)value);
             break;
        case Types.TIMESTAMP:
             stmt.setTimestamp(i,(java.sql.Timestamp)value);
             break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
             // Binary columns accept a byte array or an InputStream; any other value is bound as
             // NULL.
             if(value instanceof byte[]) //文件
              stmt.setBytes(i,(byte[])value);
             else if(value instanceof InputStream){  //流
               java.io.InputStream istream=(java.io.InputStream) value;
               try{
                 // The stream is read to its end, whatever available() reports.
                 byte[] b=istream.readAllBytes();
                 stmt.setBinaryStream(i,new java.io.ByteArrayInputStream(b),b.length);
               }catch(IOException e){
                 // Only the IOException message is carried into the SQLException.
                 throw new SQLException(e.getMessage());
               }
             }
             else setNullParam(stmt,i,type);
             break;
        case Types.CLOB:
             if(value instanceof String){
               stmt.setString(i,(String)value);
             }else if(value instanceof InputStream){  //流
               java.io.InputStream istream=(java.io.InputStream) value;
               try{
                 byte[] b=istream.readAllBytes();
                 // A CLOB given as an InputStream is read fully and bound as an ASCII stream of
                 // that length.
                 stmt.setAsciiStream(i,new java.io.ByteArrayInputStream(b),b.length);
               }catch(IOException e){
                 throw new SQLException(e.getMessage());
               }
             }else if(value instanceof Reader){  //流
               java.io.Reader reader=(java.io.Reader) value;
               stmt.setCharacterStream(i,reader,Integer.MAX_VALUE);
             }else if(value instanceof Clob){
               stmt.setClob(i,(Clob)value);
             }else setNullParam(stmt,i,type);
             break;
        case Types.BLOB:
             if(value instanceof byte[]) //文件
              stmt.setBytes(i,(byte[])value);
             else if(value instanceof InputStream){  //流
               java.io.InputStream istream=(java.io.InputStream) value;
               try{
                 byte[] b=istream.readAllBytes();
                 stmt.setBinaryStream(i,new java.io.ByteArrayInputStream(b),b.length);
               }catch(IOException e){
                 throw new SQLException(e.getMessage());
               }
             }else if(value instanceof Blob) //BLOB
              stmt.setBlob(i,(Blob)value);
             else setNullParam(stmt,i,type);
             break;
       default://NULL，OTHER..

             // Types not handled above are passed to the driver unconverted via setObject.
             stmt.setObject(i,value);
      }//switch
    }//for
  }
  /** Execute a SQL update statement. SQL manipulation commands such as INSERT, UPDATE, and DELETE */
  public int executeUpdate(String sql,ParameterMetaInfo paras)
      throws SQLException{

    int ret=0;
    Connection conn=null;
    PreparedStatement prestmt=null;
    long start=System.currentTimeMillis();

    try{//get the connection
      // Each call takes its own connection from the connector and closes it in the finally block
      // below.
      conn=connector.getConnection();  //获得Connection Object.
      prestmt=conn.prepareStatement(sql); //获得prestmt.
      setParameters(prestmt,paras); //设置prestmt 参数
      prestmt.setEscapeProcessing(true);
      ret=prestmt.executeUpdate();
    }
    catch(Throwable t){
      // Any Throwable, including parsing and cast errors from setParameters, is logged with the
      // SQL and parameters and rethrown as SQLException carrying only the message.
      ServiceLogger.logError(t);
      ServiceLogger.logError(sql+" paras="+paras);
      throw new SQLException(t.getMessage());
    }finally{
      // Each close step has its own try so a failure in one does not skip the next; errors here
      // are logged, not thrown.
      try{
        prestmt.close();
        prestmt=null;
      }catch(Exception e) {ServiceLogger.logError(e,3);}

      try{
        // Without auto-commit the connection is committed before it is closed; being in finally,
        // this also runs after a failed update.
        if(!conn.getAutoCommit()) conn.commit();
        conn.close();
        conn=null;
      }catch(Exception e) {ServiceLogger.logError(e,3);}
    }
    // Timing is logged only when the update succeeds, since the error path rethrows before this
    // point.
    long cost=System.currentTimeMillis()-start;
    ServiceLogger.print(sql+" paras="+paras+" ( "+cost+" ms )");
    return(ret);
  }
  /** Execute a SQL query statement and wrap the result as a linked or cached recordset */
  public Recordset executeQuery(Field[] fields, String sql,ParameterMetaInfo paras,
           int setType,int resultSetType) throws SQLException {

      Recordset myRs=null;
      Connection conn=null;
      PreparedStatement prestmt=null;
      long start=System.currentTimeMillis();
      // Tells the finally block whether to release resources; on success they stay open for a
      // linked recordset.
      boolean hasErr=false;

      try{
       //get dbconnector objet
       conn=connector.getConnection(); //获得Connection Object
       prestmt=conn.prepareStatement(sql,  //获得prestmt
                                         resultSetType,
                                         ResultSet.CONCUR_READ_ONLY);
       setParameters(prestmt,paras); //设置prestmt 参数
       prestmt.setEscapeProcessing(true);
       ResultSet rs=prestmt.executeQuery();

       switch(setType){
         case 1: // linked recordset
            // Setting 1: connection, statement and result set are left open and handed to
            // LinkedRecordset.
            myRs=new LinkedRecordset(fields,conn,prestmt,rs);
            break;

         case 2: // cached recordset
           // Setting 2: the recordset is built from rs, after which the result set, statement and
           // connection are all closed here.
           myRs= new CachedRecordset(fields,rs);
           rs.close(); //不能忘记！
           //关闭池资源
           try{
             prestmt.close();
             prestmt=null;
           }catch(Exception e) {ServiceLogger.logError(e,3);}
           try{
             conn.close();
             conn=null;
           }catch(Exception e) {ServiceLogger.logError(e,3);}
           break;
          default:
            // Any other setType throws; the catch below converts it and the finally block closes
            // the statement and connection.
            throw new SQLException("Not support recordset type:"+setType);
       }
      }//try

      catch(Throwable t){
        hasErr=true;
        ServiceLogger.logError(t);
        ServiceLogger.logError(sql+", paras="+paras);
        throw new SQLException(t.getMessage());
      }
      finally{
        // Resources are released only on error, because on success a linked recordset still uses
        // them and a cached one has already closed them.
        if(hasErr){ //出错才释放池资源
          try{
            if(myRs!=null) myRs.close();
            myRs=null;
          }catch(Exception e) {ServiceLogger.logError(e,3);}
          try{
            if(prestmt!=null) prestmt.close();
            prestmt=null;
          }catch(Exception e) {ServiceLogger.logError(e,3);}
          try{
            if(conn!=null) conn.close();
            conn=null;
          }catch(Exception e) {ServiceLogger.logError(e,3);}
        }
      }
   // Only successful queries reach the timing log.
   long cost=System.currentTimeMillis()-start;
   ServiceLogger.print(sql+" paras="+paras+" ( "+cost+" ms )");
   return(myRs);
  }
  /**
   * 设置null值的格式
   */
  public void setNullParam(PreparedStatement stmt,int parameterIndex,int sqlType)
    throws SQLException{
    // types from OTHER (1111) upward are set as BINARY
    if(sqlType<1111) stmt.setNull(parameterIndex,sqlType);
    else stmt.setNull(parameterIndex,Types.BINARY);
  }
  
  
}
