/*
 * Builds INSERT, UPDATE and DELETE statements from Table and FieldValue arrays, binds parameters
 * by JDBC type and runs each statement on a connection taken from the Connector. Queries come back
 * as a Recordset of one of two kinds. A linked one reads rows live and owns its connection,
 * statement and result set until it is closed. A cached one copies every row into memory and
 * releases its resources at once. Every other call takes its own connection and closes it before
 * returning, committing first when auto-commit is off. setConnector must be called before any SQL
 * method, and setIDGenerator before identity inserts or getID and setID.
 */
package jet.server.db.adapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public abstract class DB implements DBAdapter {
   /**
    * Source of connections. Each statement method asks it for a connection and closes that
    * connection itself, except when a linked recordset keeps one.
    */
   protected Connector connector;
   /**
    * Stays null until setIDGenerator is called. getID and setID throw an SQLException while it is
    * null, so an identity insert fails too.
    */
   protected IDGenerator idGen = null;

   /**
    * Booleans become the literals 1 and 0. bindParameters sends BIT and BOOLEAN parameters the
    * same way.
    */
   public String formatValue(boolean b) {
      return b ? "1" : "0";
   }

   /**
    * Uses the user name the driver reports as the schema. If the metadata call throws, the error
    * is logged, and that case or a null result falls back to the given user.
    */
   public String getDefaultSchema(String user, Connection connection) {
      String schema = null;

      try {
         DatabaseMetaData dmeta = connection.getMetaData();
         schema = dmeta.getUserName();
      } catch (SQLException ex) {
         ServiceLogger.logError(ex, 2);
      }

      return schema == null ? user : schema;
   }

   /**
    * Makes a quoted SQL string literal by doubling each single quote, so it's becomes 'it''s'.
    * Null gives the keyword NULL. A string of only whitespace gives the empty literal '' rather
    * than keeping its spaces.
    */
   public String formatValue(String s) {
      if(s == null) {
         return "NULL";
      } else if(s.trim().length() == 0) {
         return "\'\'";
      } else {
         StringBuffer buf = new StringBuffer();
         String ret = null;
         int start = 0;
         int index = -1;
         buf.delete(0, buf.length());

         buf.append("\'");

         // Each pass copies the text up to the next quote, writes that quote doubled, and goes on
         // one character after it. The loop ends only when no quote is left, after appending the
         // rest and the closing quote.
         while(true) {
            index = s.indexOf("\'", start);
            if(index == -1) {
               buf.append(s.substring(start)).append("\'");
               ret = buf.substring(0);
               return ret;
            }

            // The index is never below start, so this copies the span before the quote. When the
            // quote is the first character, both ends are 0 and nothing is copied.
            buf.append(s.substring(start, index == 0?0:index)).append("\'\'");
            start = index + 1;
         }
      }
   }

   /**
    * Produces the JDBC escape {d '...'} from the date's toString text. The statement methods turn
    * escape processing on, so the driver can rewrite it into its own syntax.
    */
   public String formatValue(Date d) {
      return "{d " + this.formatValue(d.toString()) + "}";
   }

   public String formatValue(Time t) {
      return "{t " + this.formatValue(t.toString()) + "}";
   }

   public String formatValue(Timestamp st) {
      return "{ts " + this.formatValue(st.toString()) + "}";
   }

   public final void setConnector(Connector connector) {
      this.connector = connector;
   }

   public final void setIDGenerator(IDGenerator idGen) {
      this.idGen = idGen;
   }

   /**
    * Set type 1 asks for a linked recordset, which holds its connection open until the caller
    * closes it.
    */
   public final Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct) throws SQLException {
      return this.select(fields, tables, whereClause, paras, distinct, 1);
   }

   /**
    * The trailing ResultSet.TYPE_SCROLL_INSENSITIVE matters for linked recordsets, whose first()
    * calls beforeFirst(), and that fails on forward-only sets.
    */
   public final Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct, int setType) throws SQLException {
      return this.select(fields, tables, whereClause, paras, distinct, setType, ResultSet.TYPE_SCROLL_INSENSITIVE);
   }

   /**
    * Adds only a leading space, so the caller's clause must carry its own WHERE keyword. For
    * example, "WHERE id=?" becomes " WHERE id=?", and null or empty becomes "".
    */
   protected final String sqlWhere(String where) {
      return where != null && where.length() > 0?" " + where:"";
   }

   /**
    * Builds one parameterized INSERT with a column list and a placeholder list kept in the same
    * order. Fields NAME and ID on table T give "INSERT INTO T (NAME, ID) VALUES (?, ?)". The
    * values go into paras in that same order.
    */
   public final int insert(Table table, FieldValue[] fields) throws SQLException {
      StringBuffer buf = new StringBuffer();
      ParameterMetaInfo paras = new ParameterMetaInfo();
      StringBuffer buf1 = new StringBuffer();
      StringBuffer buf2 = new StringBuffer();
      int n = fields.length;

      for(int i = 0; i < n; ++i) {
         Object value = fields[i].getValue();
         String name = fields[i].getName();
         int type = fields[i].getJDBCType().dataType();
         buf1.append(name);
         buf2.append("?");
         int id;
         // An identity column with no value gets its next number from the ID generator. If that
         // lookup fails, the error is passed on and no row is inserted.
         if(fields[i].isIdentity() && value == null) {
            id = 0;

            try {
               id = this.getID(table, table.fields(name));
            } catch (SQLException e1) {
               throw e1;
            }

            // The generated id is stored as text under the column's own JDBC type, so
            // bindParameters parses it back. For an INTEGER column it goes through
            // Integer.parseInt.
            value = String.valueOf(id);
         }

         paras.add(name, value, type);
         // Adds a separator after every field except the last, so no trailing comma is left.
         if(i < n - 1) {
            buf1.append(", ");
            buf2.append(", ");
         }
      }

      buf.append("INSERT INTO ").append(table.getName()).append(" (");
      buf.append(buf1);
      buf.append(") VALUES (");
      buf.append(buf2);
      buf.append(")");
      return this.executeUpdate(buf.toString(), paras);
   }

   /**
    * Inserts each record as its own statement and returns how many rows the successful ones
    * changed. A failing record is logged with its SQL and skipped, and the loop goes on with the
    * next one.
    */
   public int insert(Table table, List records) throws SQLException {
      Connection conn = this.connector.getConnection();
      StringBuffer buf = new StringBuffer();
      StringBuffer buf1 = new StringBuffer();
      StringBuffer buf2 = new StringBuffer();
      Iterator it = records.iterator();
      int ret = 0;

      while(it.hasNext()) {
         ParameterMetaInfo paras = new ParameterMetaInfo();
         // Each list element must be a FieldValue array. Any other element type makes this cast
         // throw a ClassCastException, and nothing inside the loop catches it.
         FieldValue[] fields = ((FieldValue[])it.next());
         int n = fields.length;
         buf1.delete(0, buf1.length());
         buf2.delete(0, buf2.length());

         for(int i = 0; i < n; ++i) {
            // Null entries are left out of both lists, so records in the same batch may name
            // different columns.
            if(fields[i] != null) {
               Object value = fields[i].getValue();
               String name = fields[i].getName();
               int type = fields[i].getJDBCType().dataType();
               buf1.append(name);
               buf2.append("?");
               paras.add(name, value, type);
               buf1.append(", ");
               buf2.append(", ");
            }
         }

         // Each kept field appended a trailing ", ". This strips the last one from both lists so
         // the column list and the placeholder list stay aligned.
         if(buf1.lastIndexOf(", ") == buf1.length() - 2) {
            buf1.delete(buf1.length() - 2, buf1.length());
            buf2.delete(buf2.length() - 2, buf2.length());
         }

         buf.delete(0, buf.length());
         buf.append("INSERT INTO ").append(table.getName()).append(" (");
         buf.append(buf1);
         buf.append(") VALUES (");
         buf.append(buf2);
         buf.append(")");
         String sql = buf.toString();

         // Throwable is caught so that a bad record, even one that fails to parse in
         // bindParameters, stops only that row.
         try {
            ret += this.executeUpdate(sql, paras);
         } catch (Throwable t) {
            conn.clearWarnings();
            ServiceLogger.logError(t);
            ServiceLogger.logError(sql);
         }
      }

      // Commits and closes the connection taken at the start of this method. executeUpdate gets
      // its own connection for each row from the connector.
      if(!conn.getAutoCommit()) {
         conn.commit();
      }

      conn.close();
      return ret;
   }

   /**
    * With a null or empty clause no WHERE is added, and every row of the table is deleted.
    */
   public int delete(Table table, String whereClause, ParameterMetaInfo paras) throws SQLException {
      StringBuffer buf = new StringBuffer();
      buf.append("DELETE FROM ").append(table.getName()).append(this.sqlWhere(whereClause));
      return this.executeUpdate(buf.toString(), paras);
   }

   /**
    * SET placeholders come first in the SQL, so their parameters are added to para1 before the
    * caller's WHERE parameters. This keeps the placeholder positions and the bound values in step.
    */
   public final int update(Table table, FieldValue[] fields, String whereClause, ParameterMetaInfo paras) throws SQLException {
      StringBuffer buf = new StringBuffer();
      ParameterMetaInfo para1 = new ParameterMetaInfo();
      buf.append("UPDATE ").append(table.getName()).append(" SET ");
      int n = fields.length;

      for(int i = 0; i < n; ++i) {
         FieldValue f = fields[i];
         buf.append(f.getName()).append("=?");
         para1.add(f.getName(), f.getValue(), f.getJDBCType().dataType());
         if(i < n - 1) {
            buf.append(", ");
         }
      }

      // A null or empty clause updates every row.
      buf.append(" ").append(this.sqlWhere(whereClause));
      para1.add(paras);
      return this.executeUpdate(buf.toString(), para1);
   }

   protected abstract String valueToString(StringBuffer buf, Table table, FieldValue value);

   /**
    * Runs a query and wraps the result by setType. Type 1 is linked: the recordset takes over the
    * connection, statement and result set, and closing it releases them. Type 2 is cached: all
    * rows are copied and everything is closed here. Any other type is turned into an SQLException.
    * On any failure, whatever was opened is closed before the error is thrown again.
    */
   public Recordset executeQuery(Field[] fields, String sql, ParameterMetaInfo paras, int setType, int resultSetType) throws SQLException {
      Recordset myRs = null;
      Connection conn = null;
      PreparedStatement prestmt = null;
      long start = System.currentTimeMillis();
      boolean hasErr = false;

      try {
         conn = this.connector.getConnection();
         // The result-set type comes from the caller. A linked recordset needs a scrollable one so
         // that first() can call beforeFirst().
         prestmt = conn.prepareStatement(sql, resultSetType, ResultSet.CONCUR_READ_ONLY);
         this.bindParameters(prestmt, paras);
         prestmt.setEscapeProcessing(true);
         ResultSet rs = prestmt.executeQuery();
         switch(setType) {
         case 1:
            myRs = new LinkedRecordset(fields, conn, prestmt, rs);
            break;
         case 2:
            // The cache holds copies of every row, so the result set, statement and connection can
            // be closed right away. prestmt and conn are set to null so the error cleanup below
            // won't close them again.
            myRs = new CachedRecordset(fields, rs);
            rs.close();

            try {
               prestmt.close();
               prestmt = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }

            try {
               conn.close();
               conn = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }
            break;
         default:
            throw new SQLException("Not support recordset type:" + setType);
         }
      } catch (Throwable t) {
         hasErr = true;
         ServiceLogger.logError(t);
         ServiceLogger.logError(sql + ", paras=" + paras);
         throw new SQLException(t.getMessage());
      } finally {
         // Cleanup runs only on error. On success a linked recordset must keep its resources open,
         // so they are left for its close().
         if(hasErr) {
            try {
               if(myRs != null) {
                  myRs.close();
               }

               myRs = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }

            try {
               if(prestmt != null) {
                  prestmt.close();
               }

               prestmt = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }

            try {
               if(conn != null) {
                  conn.close();
               }

               conn = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }
         }

      }

      // The timing line is printed only on success. A thrown exception skips it.
      long cost = System.currentTimeMillis() - start;
      ServiceLogger.print(sql + " paras=" + paras + " ( " + cost + " ms )");
      return myRs;
   }

   /**
    * Runs a plain statement and reads the first column of the first row as a timestamp. If there
    * is no row, it returns null.
    */
   protected Timestamp queryDBTimestamp(String sql) throws SQLException {
      ResultSet rs = null;
      Connection conn = null;
      Statement stmt = null;

      Timestamp result;
      try {
         conn = this.connector.getConnection();
         stmt = conn.createStatement();
         rs = stmt.executeQuery(sql);
         if(rs.next()) {
            // The GMT calendar tells the driver to read the stored value as GMT instead of the
            // JVM's default zone.
            return rs.getTimestamp(1, Calendar.getInstance(TimeZone.getTimeZone("GMT-0")));
         }

         result = null;
      } catch (Throwable t) {
         ServiceLogger.logError(t);
         ServiceLogger.logError(sql);
         throw new SQLException(t.getMessage());
      } finally {
         // Each close has its own try, so a failed close is logged and the others still run.
         try {
            rs.close();
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

         try {
            stmt.close();
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

         try {
            conn.close();
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

      }

      return result;
   }

   /**
    * Binds the values in paras to positions 1 to n. A null value is bound with setNullParam. An
    * OUT parameter is passed with setObject. Every other value is converted by its declared JDBC
    * type. Values held as text, such as "42", are parsed for numeric types. A text that does not
    * parse throws an exception, and the calling methods wrap it as an SQLException.
    */
   private void bindParameters(PreparedStatement stmt, ParameterMetaInfo paras) throws SQLException {
      if(paras == null) {
         ServiceLogger.logDebug("DB.setParameterMetaInfo: war the paras is null.");
      } else {
         int c = paras.getParameterCount();
         if(c == 0) {
            // The shared EMPTY instance marks that no parameters are meant, so only an empty list
            // that is some other instance is logged.
            if(paras != ParameterMetaInfo.EMPTY) {
               ServiceLogger.logDebug("DB.setParameterMetaInfo: warn, the paras is empty.");
            }

         } else {
            // JDBC parameter indexes start at 1, and ParameterMetaInfo is read with the same
            // 1-based index.
            for(int i = 1; i <= c; ++i) {
               int mode = paras.getParameterMode(i);
               int type = paras.getJDBCType(i);
               Object value = paras.getValue(i);
               if(value == null) {
                  this.setNullParam(stmt, i, type);
               } else if(mode == DatabaseMetaData.procedureColumnOut) {
                  stmt.setObject(i, value);
               } else {
                  boolean bool;
                  InputStream istream;
                  switch(type) {
                  case Types.BIT:
                  // BIT and BOOLEAN are sent as the numbers 1 and 0, matching
                  // formatValue(boolean). A number other than 0 becomes 1, and of texts only "true"
                  // (case-insensitive).
                  case Types.BOOLEAN:
                     bool = value instanceof Number ? ((Number)value).doubleValue() != 0 : Boolean.parseBoolean(value.toString());
                     stmt.setShort(i, (short)(bool?1:0));
                     break;
                  case Types.TINYINT:
                     // TINYINT is bound as a short, so a text outside the short range fails in
                     // parseShort.
                     stmt.setShort(i, Short.parseShort(value.toString()));
                     break;
                  case Types.BIGINT:
                     stmt.setLong(i, Long.parseLong(value.toString()));
                     break;
                  case Types.LONGVARBINARY:
                  case Types.VARBINARY:
                  case Types.BINARY:
                     // Binary columns accept a byte array or a stream. Any other value is bound as
                     // SQL NULL, not converted.
                     if(value instanceof byte[]) {
                        stmt.setBytes(i, ((byte[])value));
                     } else if(value instanceof InputStream) {
                        istream = (InputStream)value;

                        try {
                           // The stream is read to its end, whatever available() reports.
                           byte[] b = readAll(istream);
                           stmt.setBinaryStream(i, new ByteArrayInputStream(b), b.length);
                        } catch (IOException e) {
                           throw new SQLException(e.getMessage());
                        }
                     } else {
                        this.setNullParam(stmt, i, type);
                     }
                     break;
                  case Types.LONGVARCHAR:
                  case Types.CHAR:
                  case Types.VARCHAR:
                     // An empty text is sent as one space, so "" is stored as " ". Any other value
                     // is sent as its toString text.
                     String s = value.toString();
                     s = s.isEmpty()?" ":s;
                     stmt.setString(i, s);
                     break;
                  case Types.NUMERIC:
                  case Types.DECIMAL:
                     // BigDecimal parsing keeps the exact decimal digits of the text, so "0.10"
                     // keeps its scale of 2.
                     stmt.setBigDecimal(i, new BigDecimal(value.toString()));
                     break;
                  case Types.INTEGER:
                     stmt.setInt(i, Integer.parseInt(value.toString()));
                     break;
                  case Types.SMALLINT:
                     stmt.setShort(i, Short.parseShort(value.toString()));
                     break;
                  case Types.FLOAT:
                     stmt.setFloat(i, Float.parseFloat(value.toString()));
                     break;
                  case Types.REAL:
                     // REAL goes through float before it is widened to double, so it keeps only
                     // float precision. For example, "0.1" is bound as 0.10000000149011612.
                     stmt.setDouble(i, (double)Float.parseFloat(value.toString()));
                     break;
                  case Types.DOUBLE:
                     stmt.setDouble(i, Double.parseDouble(value.toString()));
                     break;
                  case Types.DATE:
                     // Date, time and timestamp values are cast, not parsed, so the value must
                     // already be of that java.sql type. Otherwise the cast throws a
                     // ClassCastException.
                     stmt.setDate(i, (Date)value);
                     break;
                  case Types.TIME:
                     stmt.setTime(i, (Time)value);
                     break;
                  case Types.TIMESTAMP:
                     stmt.setTimestamp(i, (Timestamp)value);
                     break;
                  case Types.BLOB:
                     if(value instanceof byte[]) {
                        stmt.setBytes(i, ((byte[])value));
                     } else if(value instanceof InputStream) {
                        istream = (InputStream)value;

                        try {
                           byte[] b = readAll(istream);
                           stmt.setBinaryStream(i, new ByteArrayInputStream(b), b.length);
                        } catch (IOException e) {
                           throw new SQLException(e.getMessage());
                        }
                     } else if(value instanceof Blob) {
                        stmt.setBlob(i, (Blob)value);
                     } else {
                        this.setNullParam(stmt, i, type);
                     }
                     break;
                  case Types.CLOB:
                     if(value instanceof String) {
                        stmt.setString(i, (String)value);
                     } else if(value instanceof InputStream) {
                        istream = (InputStream)value;

                        try {
                           byte[] b = readAll(istream);
                           // A CLOB given as a stream is read fully into memory and sent as an
                           // ASCII stream of that exact length.
                           stmt.setAsciiStream(i, new ByteArrayInputStream(b), b.length);
                        } catch (IOException e) {
                           throw new SQLException(e.getMessage());
                        }
                     } else if(value instanceof Reader) {
                        Reader reader = (Reader)value;
                        // A Reader is handed to the driver as it is, with Integer.MAX_VALUE as its
                        // length, and is not buffered first.
                        stmt.setCharacterStream(i, reader, Integer.MAX_VALUE);
                     } else if(value instanceof Clob) {
                        stmt.setClob(i, (Clob)value);
                     } else {
                        this.setNullParam(stmt, i, type);
                     }
                     break;
                  default:
                     // Any other type is left to the driver's own mapping for the object's class.
                     stmt.setObject(i, value);
                  }
               }
            }

         }
      }
   }

   /**
    * Kept public and separate so that adapters can override how NULL is bound for a given SQL
    * type.
    */
   public void setNullParam(PreparedStatement stmt, int parameterIndex, int sqlType) throws SQLException {
      stmt.setNull(parameterIndex, sqlType);
   }

   /**
    * Runs one parameterized update on a fresh connection and returns the row count. Any failure is
    * logged with its SQL and rethrown as an SQLException that carries only the message.
    */
   public int executeUpdate(String sql, ParameterMetaInfo paras) throws SQLException {
      int ret = 0;
      Connection conn = null;
      PreparedStatement prestmt = null;
      long start = System.currentTimeMillis();

      try {
         conn = this.connector.getConnection();
         prestmt = conn.prepareStatement(sql);
         this.bindParameters(prestmt, paras);
         prestmt.setEscapeProcessing(true);
         ret = prestmt.executeUpdate();
      } catch (Throwable t) {
         ServiceLogger.logError(t);
         ServiceLogger.logError(sql + " paras=" + paras);
         throw new SQLException(t.getMessage());
      } finally {
         try {
            prestmt.close();
            prestmt = null;
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

         try {
            // This commit is in the finally block, so it also runs after a failed statement. It is
            // followed by the close.
            if(!conn.getAutoCommit()) {
               conn.commit();
            }

            conn.close();
            conn = null;
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

      }

      long cost = System.currentTimeMillis() - start;
      ServiceLogger.print(sql + " paras=" + paras + " ( " + cost + " ms )");
      return ret;
   }

   /**
    * Runs unparameterized SQL, such as DDL, and returns the driver's flag telling whether the
    * first result is a result set.
    */
   public final boolean execute(String sql) throws SQLException {
      boolean ret = false;
      Connection conn = null;
      Statement stmt = null;
      long start = System.currentTimeMillis();
      ServiceLogger.logDebug(sql, 4);

      try {
         conn = this.connector.getConnection();
         stmt = conn.createStatement();
         stmt.setEscapeProcessing(true);
         ret = stmt.execute(sql);
      } catch (Throwable t) {
         // Failures of CREATE statements are not logged here, because createTable checks whether
         // the table already exists and logs only when it does not.
         if(!sql.startsWith("CREATE")) {
            ServiceLogger.logError(t);
            ServiceLogger.logError(sql);
         }

         // An SQLException keeps its own type and details. Other throwables are wrapped with the
         // original as the cause.
         if(t instanceof SQLException) {
            throw (SQLException)t;
         }

         throw new SQLException(t);
      } finally {
         try {
            stmt.close();
            stmt = null;
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

         try {
            if(!conn.getAutoCommit()) {
               conn.commit();
            }

            conn.close();
            conn = null;
         } catch (Exception e) {
            ServiceLogger.logError(e, 3);
         }

      }

      long cost = System.currentTimeMillis() - start;
      ServiceLogger.print(sql + " ( " + cost + " ms )");
      return ret;
   }

   /**
    * Either returns true or throws. A failed CREATE is accepted when a probe query on the table
    * name succeeds. Only when the probe fails too is the original DDL error logged and thrown.
    */
   public final boolean createTable(Table table) throws SQLException {
      String ddlSql = this.getDdlSQL(table);

      try {
         this.execute(ddlSql);
      } catch (SQLException e1) {
         // The DDL failed; treat it as success if the table can already be queried.
         try {
            // WHERE 0=1 returns no rows, so this checks only that the table exists and can be
            // queried.
            this.execute("SELECT * FROM " + table.getName() + " WHERE 0=1");

            try {
               // After the probe succeeds, the method waits one second before returning. An
               // interrupt is logged and does not stop the return.
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
               ServiceLogger.logError(e, 3);
            }
         } catch (SQLException e2) {
            ServiceLogger.logError(e1);
            ServiceLogger.logError(ddlSql);
            throw e1;
         }
      }

      return true;
   }

   /**
    * Delegates to the configured generator. This is how insert fills identity columns that have no
    * value.
    */
   public final int getID(Table table, Field field) throws SQLException {
      if(this.idGen == null) {
         throw new SQLException("ID generator is null.");
      } else {
         return this.idGen.getID(table, field);
      }
   }

   /**
    * Sets the generator's starting value for this table and field. It throws when no generator is
    * configured.
    */
   public final void setID(Table table, Field field, int initValue) throws SQLException {
      if(this.idGen == null) {
         throw new SQLException("ID generator is null.");
      } else {
         this.idGen.setID(table, field, initValue);
      }
   }

   public Timestamp getCurrentTimestamp() throws SQLException {
      Timestamp ts = new Timestamp(System.currentTimeMillis());
      // This fills the sub-millisecond digits from nanoTime so that back-to-back calls seldom
      // compare equal. It keeps the millisecond part, so the value differs from the true time by
      // less than 1 ms, and it is not strictly increasing.
      ts.setNanos(ts.getNanos() + (int)(System.nanoTime() % 1000000L));
      return ts;
   }

   /**
    * Reads the stream to its end in 8 KB chunks and returns all its bytes. It does not close the
    * stream.
    */
   private static byte[] readAll(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[8192];
      int n;
      while((n = in.read(chunk)) != -1) {
         out.write(chunk, 0, n);
      }
      return out.toByteArray();
   }

   /**
    * Groups the foreign-key fields by referenced table and writes one clause for each table. Each
    * clause uses the same column names on both sides. Fields a and b pointing at t1 give " FOREIGN
    * KEY (a,b) REFERENCES t1(a,b)". If no field is a foreign key, it returns "".
    */
   protected String getForeignKeyString(Field[] fields) {
      // Maps each referenced table name to its local column names, kept in field order.
      HashMap<String, ArrayList<String>> foreignKeys = new HashMap();

      for(int i = 0; i < fields.length; ++i) {
         Field field = fields[i];
         if(field.isForeignKey()) {
            String foreignTableName = field.getForeignTableName();
            ArrayList<String> keys = foreignKeys.get(foreignTableName);
            if(keys == null) {
               keys = new ArrayList();
               keys.add(field.getName());
               foreignKeys.put(foreignTableName, keys);
            } else {
               keys.add(field.getName());
            }
         }
      }

      StringBuffer buf = new StringBuffer();
      if(foreignKeys.size() > 0) {
         Set<String> referenceTableNames = foreignKeys.keySet();
         Iterator iter = referenceTableNames.iterator();

         while(iter.hasNext()) {
            StringBuffer buf2 = new StringBuffer();
            String tableName = (String)iter.next();
            ArrayList<String> keys = (ArrayList)foreignKeys.get(tableName);
            // Entries whose table name is null or empty write no clause.
            if(tableName != null && tableName.length() != 0 && keys != null && keys.size() > 0) {
               Iterator keyIter = keys.iterator();

               int keySize;
               for(keySize = 0; keyIter.hasNext(); ++keySize) {
                  buf2.append((String)keyIter.next());
                  if(keySize < keys.size() - 1) {
                     buf2.append(",");
                  }
               }

               // Clauses after the first are separated by a comma, so two referenced tables produce
               // " FOREIGN KEY (a) REFERENCES t1(a), FOREIGN KEY (b) REFERENCES t2(b)". Their order
               // follows HashMap iteration.
               if(buf.length() > 0) {
                  buf.append(",");
               }
               buf.append(" FOREIGN KEY (").append(buf2).append(")");
               buf.append(" REFERENCES ").append(tableName).append("(").append(buf2).append(")");
            }
         }
      }

      return buf.toString();
   }

   /**
    * A live, forward-reading view over an open ResultSet. Each next() copies the current row into
    * the one shared values array. It owns the connection, statement and result set until close()
    * is called.
    */
   final class LinkedRecordset extends RecordsetImpl implements Recordset {
      private Connection connection;
      private Statement statement;
      private ResultSet resultSet;

      LinkedRecordset(Field[] fields, Connection conn, Statement stmt, ResultSet rs) throws Throwable {
         super(fields, rs.getMetaData());
         this.connection = conn;
         this.statement = stmt;
         this.resultSet = rs;
      }

      public int getSetType() {
         return 1;
      }

      /**
       * The row count is not known without reading the whole result, so this always reports 0.
       */
      public int rows() {
         return 0;
      }

      /**
       * Moves to before the first row, so next() must be called to reach the first row. It returns
       * false if the result set cannot scroll back.
       */
      public boolean first() {
         try {
            this.resultSet.beforeFirst();
            return true;
         } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
         }
      }

      /**
       * Returns false both at the end of the result and when reading fails. A failure is only
       * logged here.
       */
      public boolean next() {
         try {
            if(!this.resultSet.next()) {
               return false;
            } else {
               int n = this.columns();

               for(int i = 0; i < n; ++i) {
                  Object v = this.resultSet.getObject(i + 1);
                  if(v instanceof Blob) {
                     Blob blob = (Blob)v;
                     // Blob and Clob values are copied into a byte array or a string, so each
                     // row's value no longer depends on the live LOB. Each LOB must fit in an int
                     // length.
                     v = blob.getBytes(1L, (int)blob.length());
                  } else if(v instanceof Clob) {
                     Clob clob = (Clob)v;
                     v = clob.getSubString(1L, (int)clob.length());
                  } else if(v instanceof InputStream) {
                     try {
                        InputStream in = (InputStream)v;
                        // The stream is read to its end, whatever available() reports.
                        byte[] b = readAll(in);
                        v = b;
                     } catch (IOException e) {
                        throw new SQLException(e);
                     }
                  }

                  // The same FieldValue objects are reused for every row. A caller holding
                  // fields() sees them change on the next call.
                  this.values[i].setValue(v);
               }

               return true;
            }
         } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
         }
      }

      /**
       * Removing rows is not supported on a live result, so this does nothing.
       */
      public void delete() {
      }

      /**
       * Closes the resources here when the recordset is finalized without having been closed.
       */
      protected void finalize() throws Throwable {
         this.close();
         super.finalize();
      }

      /**
       * Closes the result set, then the statement, then the connection. A null connection means
       * there is nothing left to release.
       */
      public void close() {
         if(this.connection != null) {
            try {
               this.resultSet.close();
               this.resultSet = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }

            try {
               this.statement.close();
               this.statement = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }

            try {
               this.connection.close();
               this.connection = null;
            } catch (Exception e) {
               ServiceLogger.logError(e, 3);
            }

         }
      }
   }

   /**
    * Copies every row into memory when it is built, so it needs no connection after that. It can
    * be read again from the start and can drop rows.
    */
   public static final class CachedRecordset extends RecordsetImpl implements Recordset {
      private List records = new LinkedList();
      private Iterator cursor;

      /**
       * Reads the result set to its end, then points the cursor before the first stored row.
       */
      public CachedRecordset(Field[] fields, ResultSet rs) throws Throwable {
         super(fields, rs.getMetaData());

         while(rs.next()) {
            this.records.add(this.newRecord(rs));
         }

         // Sets up the cursor, so next() works as soon as the recordset is built.
         this.first();
      }

      public int getSetType() {
         return 2;
      }

      protected void finalize() throws Throwable {
         this.close();
         super.finalize();
      }

      public int rows() {
         return this.records.size();
      }

      public boolean first() {
         this.cursor = this.records.iterator();
         return true;
      }

      /**
       * Replaces values with the stored array for the next row, so fields() and the getters read
       * that row. Before the first next(), they read the blank values made by RecordsetImpl.
       */
      public boolean next() {
         if(this.cursor.hasNext()) {
            this.values = ((FieldValue[])this.cursor.next());
            return true;
         } else {
            return false;
         }
      }

      /**
       * Removes the row last returned by next() from the cache. If next() has not been called
       * since first(), the iterator throws an IllegalStateException.
       */
      public void delete() {
         this.cursor.remove();
      }

      /**
       * Empties the cache and drops the cursor, so next() cannot be used again until first() is
       * called.
       */
      public void close() {
         this.records.clear();
         this.cursor = null;
      }
   }

   /**
    * Holds the column definitions shared by both recordset kinds. It gives access to each column
    * by position, or by name without regard to case. Values come from the current row in values.
    */
   private abstract static class RecordsetImpl implements Recordset {
      protected Field[] fields;
      protected FieldValue[] values;
      private HashMap indexByName;

      RecordsetImpl(Field[] fds, ResultSetMetaData rmeta) throws Throwable {
         this.indexByName = new HashMap();
         int n = fds.length;
         this.fields = new Field[n];
         this.values = new FieldValue[n];

         for(int i = 0; i < n; ++i) {
            // Each Field is cloned before it is renamed, so the caller's Field objects are never
            // changed. The fds array must list the query's columns in their result-set order.
            FieldImpl f = (FieldImpl)fds[i].createClone();
            ((Object[])this.fields)[i] = f;
            this.values[i] = f.createFieldValue();
            String fdName = rmeta.getColumnName(i + 1);
            // A column with no usable name is named after its position, so the second column
            // becomes "2".
            fdName = fdName != null && fdName.trim().length() != 0?fdName:String.valueOf(i + 1);
            f.setFieldName(fdName);
            f.setSize(rmeta.getColumnDisplaySize(i + 1));
            // Names are stored upper-cased so that lookups ignore case. If two columns share a
            // name, the later index replaces the earlier one.
            this.indexByName.put(f.getName().toUpperCase(), new Integer(i));
         }

      }

      public final FieldValue[] fields() {
         return this.values;
      }

      public final FieldValue fields(int index) {
         FieldValue[] fvs = this.fields();
         return fvs[index];
      }

      public final FieldValue fields(String fdName) {
         return this.fields(this.findField(fdName));
      }

      public final Object getValue(int index) {
         FieldValue fv = this.fields(index);
         return fv != null?fv.getValue():null;
      }

      public final Object getValue(String fdName) {
         FieldValue fv = this.fields(fdName);
         return fv != null?fv.getValue():null;
      }

      public final int columns() {
         return this.fields.length;
      }

      public final Date getDate(int index) throws SQLException {
         return this.fields(index).getDate();
      }

      public final Date getDate(String fdName) throws SQLException {
         return this.getDate(this.findField(fdName));
      }

      public final Time getTime(int index) throws SQLException {
         return this.fields(index).getTime();
      }

      public final Time getTime(String fdName) throws SQLException {
         return this.getTime(this.findField(fdName));
      }

      public final Timestamp getTimestamp(int index) throws SQLException {
         return this.fields(index).getTimestamp();
      }

      public final Timestamp getTimestamp(String fdName) throws SQLException {
         return this.getTimestamp(this.findField(fdName));
      }

      public final boolean getBoolean(int index) throws SQLException {
         return this.fields(index).getBoolean();
      }

      public final boolean getBoolean(String fdName) throws SQLException {
         return this.getBoolean(this.findField(fdName));
      }

      public final byte getByte(int index) throws SQLException {
         return this.fields(index).getByte();
      }

      public final byte getByte(String fdName) throws SQLException {
         return this.getByte(this.findField(fdName));
      }

      public final short getShort(int index) throws SQLException {
         return this.fields(index).getShort();
      }

      public final short getShort(String fdName) throws SQLException {
         return this.getShort(this.findField(fdName));
      }

      public final int getInt(int index) throws SQLException {
         return this.fields(index).getInt();
      }

      public final int getInt(String fdName) throws SQLException {
         return this.getInt(this.findField(fdName));
      }

      public final long getLong(int index) throws SQLException {
         return this.fields(index).getLong();
      }

      public final long getLong(String fdName) throws SQLException {
         return this.getLong(this.findField(fdName));
      }

      public final float getFloat(int index) throws SQLException {
         return this.fields(index).getFloat();
      }

      public final float getFloat(String fdName) throws SQLException {
         return this.getFloat(this.findField(fdName));
      }

      public final double getDouble(int index) throws SQLException {
         return this.fields(index).getDouble();
      }

      public final double getDouble(String fdName) throws SQLException {
         return this.getDouble(this.findField(fdName));
      }

      public final String getString(int index) throws SQLException {
         return this.fields(index).getString();
      }

      public final String getString(String fdName) throws SQLException {
         return this.getString(this.findField(fdName));
      }

      public final byte[] getBytes(int index) throws SQLException {
         return this.fields(index).getBytes();
      }

      public final byte[] getBytes(String fdName) throws SQLException {
         return this.getBytes(this.findField(fdName));
      }

      /**
       * The name must be one of the result's columns. Otherwise the map has no Integer to unwrap,
       * and the lookup throws.
       */
      protected int findField(String fdName) {
         return ((Integer)this.indexByName.get(fdName.toUpperCase())).intValue();
      }

      /**
       * Makes a new FieldValue array for the current row, so each cached row keeps its own values.
       * LOBs and streams are converted the same way as in LinkedRecordset.next().
       */
      protected FieldValue[] newRecord(ResultSet rs) throws SQLException {
         FieldValue[] fs = new FieldValue[this.fields.length];
         int n = fs.length;

         for(int i = 0; i < n; ++i) {
            fs[i] = this.fields[i].createFieldValue();
            Object v = rs.getObject(i + 1);
            if(v instanceof Blob) {
               Blob blob = (Blob)v;
               v = blob.getBytes(1L, (int)blob.length());
            } else if(v instanceof Clob) {
               Clob clob = (Clob)v;
               v = clob.getSubString(1L, (int)clob.length());
            } else if(v instanceof InputStream) {
               try {
                  InputStream in = (InputStream)v;
                  byte[] b = readAll(in);
                  v = b;
               } catch (IOException e) {
                  throw new SQLException(e);
               }
            }

            fs[i].setValue(v);
         }

         return fs;
      }

      /**
       * A single buffer reused by every toString call.
       */
      private StringBuffer textBuffer = new StringBuffer();

      /**
       * Shows the current row as name='value' pairs, for example ID='1', NAME='x'.
       */
      public String toString() {
         this.textBuffer.delete(0, this.textBuffer.length());
         int n = this.columns();

         for(int i = 0; i < n; ++i) {
            this.textBuffer.append(this.values[i].getName()).append("=").append("\'").append(this.values[i].getValue()).append("\'");
            if(i < n - 1) {
               this.textBuffer.append(", ");
            }
         }

         return this.textBuffer.toString();
      }

      /**
       * Drops the lookup map and arrays when the recordset is finalized.
       */
      protected void finalize() throws Throwable {
         this.indexByName.clear();
         this.indexByName = null;
         this.fields = null;
         this.values = null;
         super.finalize();
      }
   }
}
