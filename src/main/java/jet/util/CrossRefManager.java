/*
 * Keeps a graph of named references between typed objects, grouped by data source, in an embedded
 * HSQLDB file database whose files sit at catalogPath + catalogName + "_ref". Saved references
 * live in the Reference table, and both constructors copy them into Catalog_TempTable, where edits
 * and queries then work. The rows of a type-11 object are first copied to Report_TempTable on its
 * first edit and are read from there while its name is in vCurrReport. saveCatalog writes
 * Catalog_TempTable back over Reference and records the monitored types and data sources,
 * saveReport first merges one report's rows back, and exit drops the working tables and shuts the
 * database down. A reference added more than once is kept as one row whose ReferCount is raised
 * and lowered, and with autocommit off the methods that change rows commit their own work.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The class CrossRefManager provide some methods to manager
 * cross references relations of objects
 *
 */
public class CrossRefManager extends ReferRelationConstants{
    /**
     * Reference keeps the saved references between sessions; it gets no indexes here, and its rows
     * are only read back in bulk by init and overwritten in bulk by saveCatalog.
     */
    public static final String REFER_TABLE = "Reference";
    /**
     * RefType and RefDataSource persist the lists of monitored types and data sources; logRefInfos
     * writes them and the two-argument constructor reads them back.
     */
    public static final String TYPE_TABLE = "RefType";
    public static final String DATASOURCE_TABLE = "RefDataSource";
    /**
     * Working copies: Catalog_TempTable holds the current rows of the catalog, Report_TempTable
     * holds the rows of type-11 objects opened for editing, as recorded in vCurrReport.
     */
    public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";
    public static final String REPORT_TMP_TABLE = "Report_TempTable";
    /**
     * Appended to catalogPath + catalogName to form dataSetID, the HSQLDB file database path;
     * DATABASE_SYMBOL_SUFFIX is that suffix followed by the name ending of the database's .script
     * file.
     */
    public static final String REF_SUFFIX = "_ref";
    public static final String DATABASE_SYMBOL_SUFFIX = REF_SUFFIX + ".script";
    /**
     * Column type used for every name column in the tables built here, so names have no declared
     * length.
     */
    public static final String VARCHAR = "LONGVARCHAR";

    /**
     * Path prefix of the database files, set by each constructor; connect builds the JDBC URL from
     * it and setDebug the log file name.
     */
    String dataSetID = null;
    /**
     * Monitored data source names; checkValidity rejects any non-null data source not in this
     * vector. The first constructor stores the caller's vector itself, so addDataSource and
     * delDataSource change that caller-held object.
     */
    Vector vDataSource = null;          // Data Source Names
    /**
     * Monitored types as Integer objects; lookups go through Vector.indexOf, which compares with
     * Integer.equals, so a new Integer of the same value matches.
     */
    Vector vReferType = null;           // Reference Types
    /**
     * Names of type-11 objects whose rows have been copied to Report_TempTable. Queries read those
     * names' rows from Report_TempTable and exclude them from Catalog_TempTable, so a name must be
     * added only after its copy and removed once its rows leave Report_TempTable.
     */
    Vector vCurrReport = new Vector();  // reports that have been copied to Report_TempTable

    // for debug
    boolean bDebug = false;
    /**
     * Debug log stream opened by setDebug; writeMessage writes only while it is non-null, and exit
     * closes it when bDebug is set.
     */
    FileOutputStream fm = null;

    /**
     * Single connection for all work, with autocommit off; null means not connected, and most
     * methods call connect on demand.
     */
    protected transient Connection c = null;
    /**
     * Holds the statement most recently prepared by most methods; each new prepare replaces the
     * reference, and disconnect closes whatever it holds last.
     */
    PreparedStatement ps = null;

    static boolean needexception = false;

    static boolean needout = false;

    // Trace output is disabled.
    private static void logMessage(String message) {
    }

    /**
     * Constructor
     *
     * Create DataBases and Tables
     *
     * @param   catalogName   the catalog name of the dataset
     * @param   catalogPath   the catalog path of the dataset
     * @param   dataSourceVec vector of data source name
     * @param   referTypeVec  vector of refer type
     *
     * @exception   CrossRefException   common exception
     *
     */
    public CrossRefManager(String catalogName, String catalogPath, Vector dataSourceVec, Vector referTypeVec) throws CrossRefException{
        if(needexception) {}

        logMessage("Begine create CrossRefManager!###################");
        String strOperation = "CrossRefManager initial : ( catalogName = " + catalogName + " ; catalogPath = " + catalogPath
                               + " ; dataSourceVec = " + dataSourceVec + " ; referTypeVec = " + referTypeVec + ")";

        // The database location must be known before deleteDatabase and connect, which both use
        // dataSetID.
        setDataSetID(catalogName, catalogPath);
        // Removes any earlier files of this database so the new instance starts from empty tables
        // instead of reopening saved references.
        deleteDatabase(dataSetID);

        if (!isConnecting())
            connect();

        // Stored before any method validates against them; both must be non-null once
        // checkValidity is asked about a non-null data source or type.
        vDataSource = dataSourceVec;            // Data Source Names
        vReferType = referTypeVec;

        // Reference is created empty here, so the copy in init moves no rows and a new catalog
        // starts with no references.
        createCrossRefTable(REFER_TABLE);
        // RefType and RefDataSource stay empty until saveCatalog calls logRefInfos, so reopening
        // with the two-argument constructor before any save finds no types or data sources.
        createRefInfosTable();
        init();
        logMessage("End create CrossRefManager!###################");

    }

    /**
     * Constructor
     *
     * Create DataBases and Tables
     *
     * @param   catalogName   the catalog name of the dataset
     * @param   catalogPath   the catalog path of the dataset
     *
     * @exception   CrossRefException   common exception
     *
     */
    public CrossRefManager(String catalogName, String catalogPath) throws CrossRefException{
        if(needexception) {}

        logMessage("Begine create CrossRefManager!###################");
        String strOperation = "CrossRefManager initial : ( catalogName = " + catalogName + " ; catalogPath = " + catalogPath + " )";

        // No deleteDatabase here: this constructor reopens the files left by an earlier instance
        // at the same path.
        setDataSetID(catalogName, catalogPath);

        if (!isConnecting())
            connect();

        // Loads the monitored lists saved by logRefInfos; if RefType or RefDataSource does not
        // exist the SELECT fails and the constructor throws CrossRefException.
        getOriReferInfos();
        init();
        logMessage("End create CrossRefManager!###################");
    }

    /**
     * Create temp tables. Copy rows from Reference to Catalog_TempTable
     *
     * @exception   CrossRefException   common exception
     *
     */
    void init() throws CrossRefException {
        if(needexception) {}
        // Recreating the table drops any working rows left from a previous session before
        // Reference is copied in.
        createCrossRefTable(CATALOG_TMP_TABLE);
        copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
        // Indexes are built after the copy, so the bulk insert runs without index upkeep; a
        // duplicate five-column key in Reference would make the unique index creation fail and
        // abort the constructor.
        createCrossRefTableIdx(CATALOG_TMP_TABLE);
        // Report_TempTable starts empty; rows arrive only when an edit to a type-11 object copies
        // them in.
        createCrossRefTable(REPORT_TMP_TABLE);
        createCrossRefTableIdx(REPORT_TMP_TABLE);
    }

    /**
     * Create a cross refer table in data base, dropping an existing one first
     *
     * @param   tName - table name
     *
     * @exception   CrossRefException   common exception
     */
    public void createCrossRefTable(String tName) throws CrossRefException{
        if(needexception) {}
        String tableName = tName;
        // Each row is one reference from (FromObjName, FromObjType) to (ToObjName, ToObjType)
        // inside DataSource, and ReferCount says how many times it was added. The table has no
        // key; where createCrossRefTableIdx is also run, its unique index keeps the five identity
        // columns distinct.
        String createTableSQL = "CREATE CACHED" + " TABLE " +
                                "\"" + tableName + "\" " +
                                "( DataSource " + VARCHAR + " NOT NULL, " +
                                  "FromObjName " + VARCHAR + " NOT NULL, " +
                                  "FromObjType INT" + " " + " NOT NULL, " +
                                  "ToObjName " + VARCHAR + " NOT NULL, " +
                                  "ToObjType INT" + " " + "NOT NULL, " +
                                  "ReferCount INT" + " " + "NOT NULL) ";

        String strOperation = "createCrossRefTable: " + tableName;
        try {
            if (!isConnecting())
                connect();

            if (bDebug) {
                writeMessage( "create table ..... \n" );
                String message = "SQL ==> " + createTableSQL + " \n";
                writeMessage(message);
            }

            // Drop errors are ignored so the CREATE below still runs; if the table then still
            // exists, CREATE throws and the method reports a CrossRefException.
            try{
                logMessage("createCrossRefTable SQL:[DROP TABLE \"" + tableName + "\" IF EXISTS]");
                String s = "DROP TABLE " + "\"" + tableName + "\"" + " IF EXISTS ";
                PreparedStatement ps = c.prepareStatement(s);
                ps.execute();
            }catch(SQLException e1){
                int i = 0;
            }

            logMessage("createCrossRefTable SQL[" + createTableSQL + "]");
            // This local statement shadows the ps field, so this method leaves ps unchanged.
            PreparedStatement ps = c.prepareStatement(createTableSQL);
            ps.execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Create the indexes of a cross refer table in data base
     *
     * @param   tName - table name
     *
     * @exception   CrossRefException   common exception
     */
    public void createCrossRefTableIdx(String tName) throws CrossRefException{
        if(needexception) {}
        String tableName = tName;
        // Non-unique index on the target side, matching the WHERE clauses that look up which
        // objects refer to a given object.
        String createIndexSQL = "CREATE INDEX " + "\"" + tableName + "_Index" + "\" " +
                                "ON " + "\"" + tableName + "\" " +
                                "(DataSource, ToObjName, ToObjType)";
        // The unique index makes a second insert of the same five values fail with an
        // SQLException; importReferences and addReference catch that and raise ReferCount instead.
        // Calling this twice on one table fails because the index names already exist.
        String createIndexSQL1 = "CREATE UNIQUE INDEX " + "\"" + tableName + "_UIndex" + "\" " +
                                 "ON " + "\"" + tableName + "\" " +
                                 "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType)";

        String strOperation = "createCrossRefTableIdx: \"" + tableName + "_Index\" And \"" + tableName + "_UIndex\" ";
        try {
            if (!isConnecting())
                connect();

            if (bDebug) {
                writeMessage( "create index ..... \n" );
                String message = "SQL ==> " + createIndexSQL + " \n";
                writeMessage(message);
                String message1 = "SQL ==> " + createIndexSQL1 + " \n";
                writeMessage(message1);
            }
            logMessage("createCrossRefTableIdx SQL[" + createIndexSQL + "]");
            ps = c.prepareStatement(createIndexSQL);
            ps.execute();

            logMessage("createCrossRefTableIdx SQL[" + createIndexSQL1 + "]");
            ps = c.prepareStatement(createIndexSQL1);
            ps.execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Drop table in data base, if table exist
     *
     * @param   tName - table name
     *
     * @exception   CrossRefException   common exception
     */
    public void dropTable(String tName) throws CrossRefException{
        if(needexception) {}
        String tableName = tName;
        // IF EXISTS lets exit drop a table that was never created or was already dropped without
        // raising an error.
        String dropTableSQL = "DROP TABLE " + "\"" + tableName + "\"" + " IF EXISTS ";

        String strOperation = "dropTable: " + tableName;
        try {
            if (!isConnecting())
               connect();

            if (bDebug) {
                writeMessage( "drop table ..... \n" );
                String message = "SQL ==> " + dropTableSQL + " \n";
                writeMessage(message);
            }
            logMessage("dropTable SQL[" + dropTableSQL + "]");
            ps = c.prepareStatement(dropTableSQL);
            ps.execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Copy specified data from fromTable in connected-data base to toTable
     *
     * note: parameter whereCasue is Optional
     *
     * @param   toTable - table name
     * @param   fromTable - from table name
     * @param   whereCause - null or a SQL where statement
     *
     * @exception   CrossRefException   common exception
     */
    public void copyData(String fromTable, String toTable, String whereCause) throws CrossRefException{
        if(needexception) {}
        // SELECT * copies columns by position, which works because every cross-reference table
        // comes from createCrossRefTable with the same column order. The parameters are
        // (fromTable, toTable). Copying into an indexed table a row already present there violates
        // the unique index and throws.
        String copyDataSQL = "INSERT INTO " + "\"" + toTable + "\" " +
        "SELECT * FROM " +
        "\"" + fromTable + "\" ";

        // whereCause is appended as is, so it must start with WHERE; null or blank copies every
        // row, as init and saveCatalog use it.
        if (whereCause != null && whereCause.trim().length() > 0) {
            copyDataSQL = copyDataSQL + whereCause;
        }

        String strOperation = "copyData: from table : " + fromTable + ", to table : " + toTable + ", where cause : " + whereCause + " )";
        try {
            if (!isConnecting())
                connect();

            if (bDebug) {
                writeMessage( "----- Copy Data ..... \n" );
                String message = "SQL ==> " + copyDataSQL + " \n";
                writeMessage(message);
            }
            logMessage("copyData SQL[" + copyDataSQL + "]");
            ps = c.prepareStatement(copyDataSQL);
            ps.execute();
            // Commits at once, so callers that chain deleteData and copyData get two separate
            // transactions; a failure between them leaves the first step committed.
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Delete specified data from the table in connected-data base
     *
     * note: parameter whereCasue is Optional
     *
     * @param   tName - table name
     * @param   whereCause - null or a SQL where statement
     *
     * @exception   CrossRefException   common exception
     */
    public void deleteData(String tName, String whereCause) throws CrossRefException{
        if(needexception) {}
        String tableName = tName;
        // A null or blank whereCause deletes every row, which clearup, saveCatalog and logRefInfos
        // rely on.
        String delTableSQL = "DELETE FROM " + "\"" + tableName + "\" ";
        if (whereCause != null && whereCause.trim().length() > 0) {
            delTableSQL = delTableSQL + whereCause;
        }

        String strOperation = "delTable: " + tableName + ", where " + whereCause;
        try {
            if (!isConnecting())
               connect();

            if (bDebug) {
                writeMessage( "----- Delete Table ..... \n" );
                String message = "SQL ==> " + delTableSQL + " \n";
                writeMessage(message);
            }
            logMessage("deleteData SQL[" + delTableSQL + "]");
            ps = c.prepareStatement(delTableSQL);
            ps.execute();
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Update specified data from the table in connected-data base
     *
     * note: parameter whereCasue is Optional
     *
     * @param   tName - table name
     * @param   setCause - a SQL set statement
     * @param   whereCause - null or a SQL where statement
     *
     * @exception   CrossRefException   common exception
     */
    public void updateData(String tName, String setCause, String whereCause) throws CrossRefException{
        if(needexception) {}
        String tableName = tName;
        // setCause and whereCause are joined with no separator, so setCause must end in a space or
        // whereCause start with one; for example "SET ReferCount = ReferCount + 1 " + "WHERE ..."
        // gives valid SQL. With a blank setCause the statement has no SET clause and fails.
        String updateSQL = "UPDATE " + "\"" + tableName + "\" ";
        if (setCause != null && setCause.trim().length() > 0) {
            updateSQL = updateSQL + setCause;
        }
        if (whereCause != null && whereCause.trim().length() > 0) {
            updateSQL = updateSQL + whereCause;
        }

        String strOperation = "updateData : " + tName + "( setCause = " + setCause + ", whereCause = " + whereCause + " )";
        try {
            if (!isConnecting())
               connect();

            if (bDebug) {
                writeMessage( "\n****************** Update Reference ..... \n" );
                String message = "SQL ==> " + updateSQL + " \n";
                writeMessage(message);
            }
            logMessage("updateData SQL[" + updateSQL + "]");
            ps = c.prepareStatement(updateSQL);
            ps.execute();
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal; for example it's
     * becomes it''s. A null argument throws NullPointerException, unlike escapeQuotesOrNull.
     */
    private String escapeQuotes(String str2Quote) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < str2Quote.length(); i++) {
            if (str2Quote.charAt(i) == (char)39) {   // (char)39 == '\''
                sb.append((char)39).append((char)39);
            }
            else
                sb.append(str2Quote.charAt(i));
        }
        return sb.toString();
    }

    // Like escapeQuotes, but a null value stays null so that it still reads "null" when concatenated.
    private String escapeQuotesOrNull(String value) {
        return value == null ? null : escapeQuotes(value);
    }

    /**
     * importReferences
     *
     * @param   refRelation - vector of ReferRelation
     *
     * @exception   CrossRefException   common exception
     */
    public void importReferences(Vector refRelation) throws CrossRefException {
        if(needexception) {}
        String tableName = CATALOG_TMP_TABLE;
        // ReferCount starts at 1 for each new row; repeats within the batch or against existing
        // rows raise the count through the unique-index failure handled below.
        String insertSQL = "INSERT INTO " + "\"" + tableName + "\" " +
                           "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) " +
                           "VALUES (?, ?, ?, ?, ?, 1)";

        String strOperation = "addRefResources ";
        PreparedStatement preStatement = null;

        try {
            if (!isConnecting())
                connect();
            logMessage("importReferences SQL[" + insertSQL + "]");

            preStatement = c.prepareStatement(insertSQL);
            if (bDebug) {
                writeMessage( "\n****************** Add Refer Resources..... \n" );
            }
            // All relations go to Catalog_TempTable, including those from type-11 objects, so an
            // import does not touch Report_TempTable or vCurrReport.
            for(int i = 0; i < refRelation.size(); i++) {
                ReferRelation relation = (ReferRelation)refRelation.elementAt(i);

                String msg = strOperation + ": dataSource = " + relation.dataSource + ", "
                                          + relation.fromObj + "[" + refTypeDesc(relation.fromObjType) + "] => " + relation.toObj
                                          + "[" + refTypeDesc(relation.toObjType) + "]";
                try{
                    // A relation whose data source or either type is not monitored is skipped: the
                    // exception thrown here is caught at once and the loop continues, so the
                    // caller is not told which relations were left out.
                    if(!(checkValidity(relation.dataSource, new Integer(relation.fromObjType)) &&
                          checkValidity(relation.dataSource, new Integer(relation.toObjType)))) {
                        throw new CrossRefException("Exception ON " + msg + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
                    }
                }
                catch(CrossRefException e) {
                    continue;
                }

                logMessage("importReferences SQL Parameter[1=" + relation.dataSource + "]");
                preStatement.setString(1, relation.dataSource);

                logMessage("importReferences SQL Parameter[2=" + relation.fromObj + "]");
                preStatement.setString(2, relation.fromObj);

                logMessage("importReferences SQL Parameter[3=" + relation.fromObjType + "]");
                preStatement.setInt(3, relation.fromObjType);

                logMessage("importReferences SQL Parameter[4=" + relation.toObj + "]");
                preStatement.setString(4, relation.toObj);

                logMessage("importReferences SQL Parameter[5=" + relation.toObjType + "]");
                preStatement.setInt(5, relation.toObjType);

                logMessage(">>>>" + preStatement.toString());
                try {
                    // One PreparedStatement serves every relation; all five parameters are set
                    // again each time, so no values carry over from the previous relation.
                    int ret = preStatement.executeUpdate();
                    logMessage("return: +" + ret + "  ******************************************************************");
                } catch (SQLException e) {
                    // Error code -9 is taken as a duplicate: the matching row's ReferCount is
                    // raised through updateData, which commits, so inserts made so far in the
                    // batch are committed with it. Any other SQLException from this insert is
                    // dropped and the loop goes on. Importing one relation twice leaves a single
                    // row with ReferCount 2.
                    if (e.getErrorCode() == -9) {   // Reference already existed
                        String setCause = "SET ReferCount = ReferCount + 1 ";
                        String whereCause = "WHERE DataSource = '" + escapeQuotesOrNull(relation.dataSource) +
                                             "' AND FromObjName = '" + escapeQuotes(relation.fromObj) + "' AND FromObjType = " + relation.fromObjType +
                                             " AND ToObjName = '" + escapeQuotes(relation.toObj) + "' AND ToObjType = " + relation.toObjType;
                        updateData(tableName, setCause,whereCause);
                    }
                }
                if (bDebug) {
                    writeMessage(msg + "\n");
                    String message = " ==> parameter = ( " + relation.fromObj + ", " + relation.fromObjType + ", " + relation.toObj + ", " + relation.toObjType + ") "
                                                       + "datasource = " + relation.dataSource + " \n";
                    writeMessage( message );
                }
            }
            // Commits the rows inserted since the last updateData call inside the loop.
            c.commit();
            preStatement.close();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Add a refer
     *
     * @param   fromObj - reference's from object name
     * @param   fromObjType - reference's from object type
     * @param   toObj       - reference's to object name
     * @param   toObjType   - reference's to object type
     * @param   dataSource  - data source name
     *
     * @exception   CrossRefException   common exception
     */
    public void addReference(String fromObj, int fromObjType, String toObj, int toObjType, String dataSource) throws CrossRefException{
        if(needexception) {}
        String strOperation = "addReference: dataSource = " + dataSource
                              + " ( " + fromObj + "[" + refTypeDesc(fromObjType) + "] => " + toObj + "[" + refTypeDesc(toObjType) + "] )";

        // Both ends must pass checkValidity against the same data source; otherwise nothing is
        // written and the else branch throws.
        if(checkValidity(dataSource, new Integer(fromObjType)) &&
           checkValidity(dataSource, new Integer(toObjType))) {
            String tableName = null;
            // A reference from a type-11 object is written to Report_TempTable; on the first edit
            // of that object its current rows are copied there from Catalog_TempTable and its name
            // is recorded, so later reads take all its rows from Report_TempTable.
            if(fromObjType == 11) {   // references of a report are edited in Report_TempTable
                tableName = REPORT_TMP_TABLE;
                // The vCurrReport check makes the copy happen once per open object; a second copy
                // would insert rows already present and fail on the unique index. The copy takes
                // rows of that name and type in every data source, not only dataSource.
                if(vCurrReport.indexOf(fromObj) < 0) {
                    String whereCause = "WHERE FromObjName = '" + escapeQuotes(fromObj) + "' AND FromObjType = " + fromObjType;
                    copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, whereCause);
                    vCurrReport.addElement(fromObj);
                }
            }
            else {
                tableName = CATALOG_TMP_TABLE;
            }

            int count = 1;
            // Built as a literal SQL string with quotes doubled by escapeQuotes, unlike the
            // parameterised insert of importReferences; fromObj and toObj must not be null here.
            String insertSQL = "INSERT INTO " + "\"" + tableName + "\" " +
                               "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) " +
                               "VALUES ( '" + escapeQuotesOrNull(dataSource) + "', '" + escapeQuotes(fromObj) + "', " + fromObjType + ", '" + escapeQuotes(toObj) + "', " + toObjType + ", " + count + " )";
            try {
                if (!isConnecting())
                    connect();

                if (bDebug) {
                    writeMessage( "\n****************** Insert Reference ..... \n" );
                    writeMessage(strOperation + "\n");
                    String message = "SQL ==> " + insertSQL + " \n";
                    writeMessage(message);
                }
                try{
                    logMessage("addReference SQL[" + insertSQL + "]");
                    ps = c.prepareStatement(insertSQL);
                    ps.execute();
                } catch (SQLException e) {
                    // Codes -9 and -104 are both taken as an existing row and turn the insert into
                    // ReferCount + 1; adding the same reference three times leaves one row with
                    // ReferCount 3. Other SQLExceptions are rethrown and reach the wrapper below.
                    if (e.getErrorCode() == -9 || e.getErrorCode() == -104) {  // Reference already existed
                        String setCause = "SET ReferCount = ReferCount + 1 ";
                        String whereCause = "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) +
                                             "' AND FromObjName = '" + escapeQuotes(fromObj) + "' AND FromObjType = " + fromObjType +
                                             " AND ToObjName = '" + escapeQuotes(toObj) + "' AND ToObjType = " + toObjType;
                        updateData(tableName, setCause,whereCause);
                    }
                    else {
                        throw e;
                    }
                }
                // Commits the insert; the increment path has already committed inside updateData.
                c.commit();
            } catch (SQLException e) {
                throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
            }
            catch (Exception e) {
                throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
            }
        }
        else {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }
    }

    /**
     * Delete a refer
     *
     * @param   fromObj     - reference's from object name
     * @param   fromObjType - reference's from object type
     * @param   toObj       - reference's to object name
     * @param   toObjType   - reference's to object type
     *
     * @exception   CrossRefException   common exception
     */
    public void delReference(String fromObj, int fromObjType, String toObj, int toObjType, String dataSource) throws CrossRefException{
        if(needexception) {}
        String strOperation = "delReference : dataSource = " + dataSource + "( " + fromObj + "[" + refTypeDesc(fromObjType) + "] => " + toObj + "[" + refTypeDesc(toObjType) + "] )";

        if(checkValidity(dataSource, new Integer(fromObjType)) &&
           checkValidity(dataSource, new Integer(toObjType))) {
            String tableName = null;
            if(fromObjType == 11) {
                tableName = REPORT_TMP_TABLE;
                // Same copy-on-first-edit as addReference, so the decrement below acts on the open
                // report's rows and not on Catalog_TempTable.
                if(vCurrReport.indexOf(fromObj) < 0) {
                    String whereCause = "WHERE FromObjName = '" + escapeQuotes(fromObj) + "' AND FromObjType = " + 11;
                    copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, whereCause);
                    vCurrReport.addElement(fromObj);
                }
            }
            else {
                tableName = CATALOG_TMP_TABLE;
            }

            // The count is read first to choose between decrementing and deleting, so a row never
            // remains with ReferCount 0.
            String selectSQL = "SELECT ReferCount FROM " + "\"" + tableName + "\" " +
                               "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) +
                               "' AND FromObjType = " + fromObjType + " AND ToObjName = '" + escapeQuotes(toObj) + "' AND ToObjType = " + toObjType;
            String delSQL = "DELETE FROM " + "\"" + tableName + "\" " +
                            "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) +
                            "' AND FromObjType = " + fromObjType + " AND ToObjName = '" + escapeQuotes(toObj) + "' AND ToObjType = " + toObjType;
            String updateSQL = "UPDATE " + "\"" + tableName + "\" " +
                               "SET ReferCount = ReferCount - 1 " +
                               "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) +
                               "' AND FromObjType = " + fromObjType + " AND ToObjName = '" + escapeQuotes(toObj) + "' AND ToObjType = " + toObjType;
            ResultSet rs = null;
            try {
                if (!isConnecting())
                   connect();

                if (bDebug) {
                    writeMessage( "\n****************** Delete Reference ..... \n" );
                    writeMessage(strOperation + "\n");
                    String message = "SQL ==> " + delSQL + " \n";
                    writeMessage(message);
                }

                int count = 0;
                logMessage("delReference SQL[" + selectSQL + "]");
                ps = c.prepareStatement(selectSQL);
                rs = ps.executeQuery();
                // With no matching row count stays 0 and neither statement runs; removing an
                // absent reference is accepted without error.
                if (rs.next()) {
                    count = rs.getInt(1);
                }

                // Example: ReferCount 3 becomes 2 and the row stays; at ReferCount 1 the row is
                // deleted instead.
                if (count > 1) {
                    logMessage("delReference SQL[" + updateSQL + "]");
                    ps = c.prepareStatement(updateSQL);
                    ps.execute();
                }
                else if (count == 1) {
                    logMessage("delReference SQL[" + delSQL + "]");
                    ps = c.prepareStatement(delSQL);
                    ps.execute();
                }
                c.commit();
            } catch (SQLException e) {
                throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
            }
            catch (Exception e) {
                throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
            }
            finally {
                try {
                    if ( rs != null ) {
                        rs.close();
                        rs = null;
                    }
                }
                catch ( SQLException e ) {

                }
            }
        }
        else {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }
    }

    /**
     * Alter the name of a modeling entity
     *
     * @param   oldName  - modeling entity's old name
     * @param   objType  - modeling entity's object type
     * @param   newName  - modeling entity's new name
     *
     * @exception   CrossRefException   common exception
     */
    public void alterObjName(String oldName, int objType, String newName, String dataSource) throws CrossRefException {
        if(needexception) {}
        String strOperation = "alterObjName : dataSource = " + dataSource + " ( oldName = " + oldName + ", objType = " + objType + ", newName = " + newName + " )";
        // Only the type and, when given, the data source are validated; the renames below match on
        // name and type in every data source, not only in dataSource.
        if (!checkValidity(dataSource, new Integer(objType)))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        if (bDebug) {
            writeMessage( "\n****************** Rename Object ......\n" );
            writeMessage(strOperation + "\n");
        }

        // Renames the object where it is the source and then where it is the target, in both
        // working tables; each updateData commits on its own, so a failure part way leaves earlier
        // renames committed.
        String setCause1 = "SET FromObjName = '" + escapeQuotes(newName) + "' ";
        String whereCause1 = "WHERE FromObjName = '" + escapeQuotes(oldName) + "' AND FromObjType = " + objType;
        updateData(CATALOG_TMP_TABLE, setCause1,whereCause1);
        updateData(REPORT_TMP_TABLE, setCause1,whereCause1);

        String setCause2 = "SET ToObjName = '" + escapeQuotes(newName) + "' ";
        String whereCause2 = "WHERE ToObjName = '" + escapeQuotes(oldName) + "' AND ToObjType = " + objType;
        updateData(CATALOG_TMP_TABLE, setCause2,whereCause2);
        updateData(REPORT_TMP_TABLE, setCause2,whereCause2);
        // Keeps vCurrReport in step with the renamed rows in Report_TempTable, so the renamed
        // report is still read from there.
        if (objType == 11 && vCurrReport.indexOf(oldName) >= 0) {
            vCurrReport.setElementAt(newName, vCurrReport.indexOf(oldName));
        }
    }

    /**
     * Delete a modeling entity and its cross refer
     *
     * @param   objName  - modeling entity's name
     * @param   objType  - modeling entity's object type
     *
     * @exception   CrossRefException   common exception
     */
    public void delObject(String objName, int objType, String dataSource) throws CrossRefException {
        if(needexception) {}
        String strOperation = "delObject : dataSource = " + dataSource + "( objName = " + objName + ", objType = " + objType + " )";
        if (!checkValidity(dataSource, new Integer(objType)))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        if (bDebug) {
            writeMessage( "\n****************** Delete Object ......\n" );
            writeMessage(strOperation + "\n");
        }

        // Removes every row where the object appears on either side within this data source, in
        // both tables, with a commit after each table. vCurrReport keeps the name of a deleted
        // type-11 object.
        String whereCause = "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND " +
                            "((FromObjName = '" + escapeQuotes(objName) + "' AND FromObjType = " + objType + ") OR " +
                            "(ToObjName = '" + escapeQuotes(objName) + "' AND ToObjType = " + objType + "))";
        deleteData(CATALOG_TMP_TABLE, whereCause);
        deleteData(REPORT_TMP_TABLE, whereCause);
    }

    /**
     * Delete all data in the temp tables
     *
     * @exception   CrossRefException   common exception
     */
    public void clearup() throws CrossRefException {
        if(needexception) {}
        if (bDebug) {
            writeMessage( "\n****************** DataBase ClearUp begin ... \n" );
        }
        // Empties only the working tables; Reference keeps the last saved rows.
        deleteData(CATALOG_TMP_TABLE, null);
        deleteData(REPORT_TMP_TABLE, null);
        // Keeps vCurrReport matching the now empty Report_TempTable, so a later edit copies again
        // from Catalog_TempTable.
        vCurrReport.removeAllElements();
        if (bDebug) {
            writeMessage( "\n****************** DataBase ClearUp end! \n" );
        }
    }

    /**
     * Add a reference type to connected DB
     * Note: This method isn't valid to vDataSource
     *
     * @param objType   object type
     */
    public void addType(int objType){
        if(needexception) {}
        String strOperation = "addType : ( objType = " + refTypeDesc(objType) + " )";
        if (bDebug) {
            writeMessage( "\n****************** Add Type ...... \n" );
            writeMessage(strOperation + "\n");
        }
        // Only the in-memory list changes, with no duplicate check; RefType is written when
        // saveCatalog calls logRefInfos. Adding a type twice stores it twice, and delType then
        // removes one copy.
        vReferType.addElement(new Integer(objType));
    }

    /**
     * Delete a modeling entity's refer type
     * Note: This method isn't valid to vDataSource
     *
     * @param   objType  - modeling entity's object type
     *
     * @exception   CrossRefException   common exception
     */
    public void delType(int objType) throws CrossRefException {
        if(needexception) {}
        String strOperation = "delType : ( objType = " + refTypeDesc(objType) + " )";
        if (bDebug) {
            writeMessage( "\n****************** Delete Type ...... \n" );
            writeMessage(strOperation + "\n");
        }
        // null as data source makes checkValidity test only the type.
        if (!checkValidity(null, new Integer(objType)))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }
        // Vector.removeElement removes only the first equal Integer.
        vReferType.removeElement(new Integer(objType));

        // Deletes rows having this type on either side in every data source, in both working
        // tables.
        String whereCause = "WHERE FromObjType = " + objType + " OR ToObjType = " + objType;
        deleteData(CATALOG_TMP_TABLE, whereCause);
        deleteData(REPORT_TMP_TABLE, whereCause);
        // All type-11 rows are gone from Report_TempTable, so the open-report list is emptied to
        // match.
        if (objType == 11) {
            vCurrReport.removeAllElements();
        }
    }

    /**
     * Add a data source's name to connected DB
     *
     * @param dataSource    data source's name
     */
    public void addDataSource(String dataSource){
        if(needexception) {}
        String strOperation = "addDataSource : ( dataSource = " + dataSource + " )";
        if (bDebug) {
            writeMessage( "\n****************** Add DataSource ...... \n" );
            writeMessage(strOperation + "\n");
        }
        // Only the in-memory list changes, with no duplicate check; RefDataSource is written by
        // logRefInfos during saveCatalog.
        vDataSource.addElement(dataSource);
    }

    /**
     * Delete a data source and its refers
     *
     * @param   dataSource  - source name
     *
     * @exception   CrossRefException   common exception
     */
    public void delDataSource(String dataSource) throws CrossRefException {
        if(needexception) {}
        String strOperation = "delDataSource : ( dataSource = " + dataSource + " )";
        if (bDebug) {
            writeMessage( "\n****************** Delete DataSource ......\n" );
            writeMessage(strOperation + "\n");
        }
        // null as refType makes checkValidity test only the data source.
        if (!checkValidity(dataSource, null))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }
        vDataSource.removeElement(dataSource);

        // Removes the data source's rows from both working tables in separate commits; vCurrReport
        // keeps names of reports whose rows were removed.
        String whereCause = "WHERE Datasource = '" + escapeQuotesOrNull(dataSource) + "' ";
        deleteData(CATALOG_TMP_TABLE, whereCause);
        deleteData(REPORT_TMP_TABLE, whereCause);
    }

    /**
     * Get a vector of opened report's from objects where objects which the table referred is toObj
     *
     * @param   toObj       - refer's to object name
     * @param   toObjType   - refer's to object type
     *
     * @return  vector of referred by objects
     *
     * @exception   CrossRefException   common exception
     */
    public Vector getReferredByObject(String toObj, int toObjType, String dataSource) throws CrossRefException {
        if(needexception) {}
        String strOperation = "getReferredByObject : dataSource = " + dataSource + "( toObj = " + toObj + ", toObjType = " + toObjType + " )";
        // Only the target's type and the data source are checked; the types of the referring
        // objects are not.
        if (!checkValidity(dataSource, new Integer(toObjType)))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String tableName1 = REPORT_TMP_TABLE;
        String tableName2 = CATALOG_TMP_TABLE;
        String where = "";
        String selectSQL = "";

        // Builds the quoted, comma-separated list of open report names; for example vCurrReport
        // [A, B] gives 'A' , 'B' .
        for(int i = 0; i < vCurrReport.size(); i++) {
            if(i == 0)
                where = "'" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
            else
                where = where + ", '" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
        }
        // With open reports, their rows come from Report_TempTable and the catalog part drops rows
        // whose source is a type-11 object in the list, so an edited report is counted from its
        // working copy only. UNION removes identical (name, type) pairs. The list is only used
        // when non-empty, since an empty NOT IN () list is not valid SQL.
        if(vCurrReport.size() > 0){
            selectSQL = "SELECT FromObjName, FromObjType " +
                        "FROM " + "\"" + tableName1 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND ToObjName = '" + escapeQuotes(toObj) + "' " +
                        "AND ToObjType = " + toObjType + " " +
                        "UNION " +
                        "SELECT FromObjName, FromObjType " +
                        "FROM " + "\"" + tableName2 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND ToObjName = '" + escapeQuotes(toObj) + "' " +
                        "AND ToObjType = " + toObjType + " " +
                        "AND ( FromObjName NOT IN (" + where + ") OR FromObjType <> " + 11 + " ) ";
        }
        else {
            selectSQL = "SELECT FromObjName, FromObjType " +
                        "FROM " + "\"" + tableName2 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND ToObjName = '" + escapeQuotes(toObj) + "' " +
                        "AND ToObjType = " + toObjType;
        }
        // Results are ordered by type, then name, in both forms of the query.
        selectSQL = selectSQL + " ORDER BY FromObjType, FromObjName";
        ResultSet rs = null;
        try {
            if (!isConnecting())
                connect();

            logMessage("getReferredByObject SQL[" + selectSQL + "]");
            ps = c.prepareStatement(selectSQL);
            rs = ps.executeQuery();

            // Each row becomes a ReferObject holding the source object's name and type; an empty
            // Vector is returned when nothing refers to toObj.
            Vector vRefObj = new Vector();
            while(rs.next()) {
                String objName = rs.getString(1);
                int objType = rs.getInt(2);
                ReferObject refObj = new ReferObject(objName, objType);
                vRefObj.addElement(refObj);
            }

            if (bDebug) {
                writeMessage( "\n****************** Get Referenced By Object .....\n" );
                writeMessage(strOperation + "\n");
                String message = "SQL ==> " + selectSQL + " \n======ReferObjectName=====ReferObjectType=====";
                writeMessage(message);
                for(int i = 0; i < vRefObj.size(); i++) {
                    ReferObject data = (ReferObject)vRefObj.elementAt(i);
                    writeMessage( "   " + data.objName + "   " + data.objType);
                }
            }
            return vRefObj;

        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        finally {
            try {
                if ( rs != null ) {
                    rs.close();
                }
            }
            catch ( SQLException e ) {

            }
        }

    }

    /**
     * Get a vector of ReferObject which are referred by the table
     *
     * @param   fromObj          - refer's from object name
     * @param   fromObjType      - object's type
     *
     * @return  vector of ReferObject
     *
     * @exception   CrossRefException   common exception
     */
    public Vector getReferObjects(String fromObj, int fromObjType, String dataSource) throws CrossRefException {
        if(needexception) {}
        String strOperation = "getReferObjects : dataSource = " + dataSource + "( fromObj = " + fromObj + ", fromObjType = " + fromObjType + " )";
        // Only the source's type and the data source are checked; the types of the referenced
        // objects are not.
        if (!checkValidity(dataSource, new Integer(fromObjType)))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String tableName1 = REPORT_TMP_TABLE;
        String tableName2 = CATALOG_TMP_TABLE;
        String where = "";
        String selectSQL = "";

        for(int i = 0; i < vCurrReport.size(); i++) {
            if(i == 0)
                where = "'" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
            else
                where = where + ", '" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
        }

        // Mirror of getReferredByObject on the source side: if fromObj is an open type-11 object,
        // its catalog rows are excluded and its targets come from Report_TempTable;
        // Report_TempTable gets only rows whose source is type 11, so for other sources the
        // catalog part supplies the result.
        if(vCurrReport.size() > 0) {
            selectSQL = "SELECT ToObjName, ToObjType " +
                        "FROM " + "\"" + tableName1 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) + "' " +
                        "AND FromObjType = " + fromObjType + " " +
                        "UNION " +
                        "SELECT ToObjName, ToObjType " +
                        "FROM " + "\"" + tableName2 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) + "' " +
                        "AND FromObjType = " + fromObjType + " " +
                        "AND ( FromObjName NOT IN (" + where + ") OR FromObjType <> " + 11 + " ) ";
        }
        else {
            selectSQL = "SELECT ToObjName, ToObjType " +
                        "FROM " + "\"" + tableName2 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) + "' " +
                        "AND FromObjType = " + fromObjType;
        }
        selectSQL = selectSQL + " ORDER BY ToObjType, ToObjName";

        ResultSet rs = null;
        try {
            if (!isConnecting())
                connect();

            logMessage("getReferObjects SQL[" + selectSQL + "]");
            ps = c.prepareStatement(selectSQL);
            rs = ps.executeQuery();

            // Each row becomes a ReferObject holding a target's name and type, ordered by type
            // then name; empty when fromObj refers to nothing.
            Vector vRefObj = new Vector();
            while(rs.next()) {
                String objName = rs.getString(1);
                int objType = rs.getInt(2);
                ReferObject refObj = new ReferObject(objName, objType);
                vRefObj.addElement(refObj);
            }

            if (bDebug) {
                writeMessage( "\n****************** Get GetReferObjects .....\n" );
                writeMessage(strOperation + "\n");
                String message = "SQL ==> " + selectSQL + " \n=======ReferObjectName=====ReferObjectType=====";
                writeMessage(message);
                for(int i = 0; i < vRefObj.size(); i++) {
                    ReferObject data = (ReferObject)vRefObj.elementAt(i);
                    writeMessage( "   " + data.objName + "   " + data.objType);
                }
            }
            return vRefObj;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        finally {
            try {
                if ( rs != null ) {
                    rs.close();
                }
            }
            catch ( SQLException e ) {

            }
        }
    }

    /**
     *
     * Write all of the refer information data to a file.
     *
     * @param   filePath - file path
     *
     * @exception   CrossRefException   common exception
     */
    public void exportReferences(String filePath) throws CrossRefException {
        if(needexception) {}
        String strOperation = "exportReferences : " + filePath;

        ResultSet rs = null;
        FileOutputStream file = null;
        BufferedOutputStream buf = null;

        String tableName1 = REPORT_TMP_TABLE;
        String tableName2 = CATALOG_TMP_TABLE;
        String where = "";
        String selectSQL = "";
        // Same open-report list as the queries above, so the export reflects unsaved edits to open
        // reports together with the working catalog, not the saved Reference table.
        for(int i = 0; i < vCurrReport.size(); i++) {
            if(i == 0)
                where = "'" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
            else
                where = where + ", '" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
        }

        // Neither part filters on DataSource, so every data source is exported. ReferCount is not
        // selected, so a reference added three times is written once.
        if (vCurrReport.size() > 0) {
            selectSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType " +
                        "FROM " + "\"" + tableName1 + "\" " +
                        "UNION " +
                        "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType " +
                        "FROM " + "\"" + tableName2 + "\" " +
                        "WHERE FromObjName NOT IN (" + where + ") " + "OR FromObjType <> " + 11 + " " +
                        "ORDER BY DataSource, FromObjName ";

        }
        else {
            selectSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType " +
                        "FROM " + "\"" + tableName2 + "\" " +
                        "ORDER BY DataSource, FromObjName, FromObjType ";
        }

        try {
            if (!isConnecting())
                connect();

            Vector vRefSet = new Vector();
            logMessage("exportReferences SQL[" + selectSQL + "]");
            ps = c.prepareStatement(selectSQL);
            rs = ps.executeQuery();

            if (bDebug) {
                writeMessage( "\n****************** Export References to " + "\"" + filePath + "\"" + " \n" );
                String message = "SQL ==> " + selectSQL + " \n";
                writeMessage(message);
            }

            // All rows are read into vRefSet before the file is opened, so a query failure leaves
            // no file behind.
            while(rs.next()) {
                String dataSource = rs.getString(1);
                String fromObj = rs.getString(2);
                int fromObjType = rs.getInt(3);
                String toObj = rs.getString(4);
                int toObjType = rs.getInt(5);

                ReferRelation refRelation = new ReferRelation(dataSource, fromObj, fromObjType, toObj, toObjType);
                vRefSet.addElement(refRelation);
                if (bDebug) {
                           String message = "getData ==> ( " + dataSource + ", " + fromObj + "[" + refTypeDesc(fromObjType) + "] -> " +
                                                            toObj + "[ " + refTypeDesc(toObjType) + "] ) \n";
                           writeMessage( message );
                }
            }

            // An empty filePath runs the query without writing a file; a null filePath throws
            // NullPointerException here, which the last catch wraps in CrossRefException.
            if (filePath.length() > 0) {
                file = new FileOutputStream(filePath);
                buf = new BufferedOutputStream(file);
                // A header line, then the toString text of each relation with no separator added
                // here; bytes use the platform default charset.
                String title = "DataSource  FromObject[Type] => ToObject[Type] \n";
                buf.write( title.getBytes() );
                for(int i=0; i < vRefSet.size(); i++) {
                    ReferRelation ref = (ReferRelation)vRefSet.elementAt(i);
                    buf.write( ref.toString().getBytes() );
                }
                buf.close();
                buf = null;
                file.close();
                file = null;
            }
        } catch (IOException e) {
            throw new CrossRefException("IOException ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        finally {
            // Runs on failure as well; the streams are set to null after a successful close, so
            // they are closed here only when writing stopped part way.
            try{
                if ( rs != null ) {
                    rs.close();
                }
                if ( file != null )
                    file.close();
                if ( buf != null )
                    buf.close();
            }
            catch ( Exception e ) {

            }
        }
    }

    /**
     * Create RefType and RefDataSource tables in connected data base
     * These tables store the refer types and data sources of the cross refer table
     *
     * Note: method not be opened by the client
     *
     * @exception   CrossRefException   common exception
     */
    void createRefInfosTable() throws CrossRefException{
        if(needexception) {}
        String typeTableName = TYPE_TABLE;
        String datasourceTableName = DATASOURCE_TABLE;
        // RefType stores each monitored type number with its refTypeDesc text; RefDataSource
        // stores one monitored data source name per row.
        String createTableSQL1 = "CREATE CACHED" + " TABLE " +
                                "\"" + typeTableName + "\" " +
                                "( TypeID INT" + " " + "NOT NULL, " +
                                  "TypeName " + VARCHAR + " NOT NULL) ";
        String createTableSQL2 = "CREATE CACHED" + " TABLE " +
                                "\"" + datasourceTableName + "\" " +
                                "( DataSource " + VARCHAR + " NOT NULL) ";

        String strOperation = "createRefInfosTable: " + typeTableName + ", " + datasourceTableName;
        try {
            if (!isConnecting())
                connect();

            if (bDebug) {
                writeMessage( "create ref type table ..... \n" );
                String message = "SQL ==> " + createTableSQL1 + " \n"
                                 + "SQL ==> " + createTableSQL2 + " \n";
                writeMessage(message);
            }

            // Each drop has its own catch so that a failure on the first does not skip the second
            // before the two CREATE statements run.
            try {
                logMessage("createRefInfosTable SQL[DROP TABLE \"" + typeTableName + "\" IF EXISTS ]");
                String sql = "DROP TABLE " + "\"" + typeTableName + "\"" + " IF EXISTS ";
                ps = c.prepareStatement(sql);
                ps.execute();
            }
            catch (SQLException e) {
            }

            try {
                logMessage("createRefInfosTable SQL[DROP TABLE \"" + datasourceTableName + "\" IF EXISTS ]");
                String sql = "DROP TABLE " + "\"" + datasourceTableName + "\"" + " IF EXISTS ";
                ps = c.prepareStatement(sql);
                ps.execute();
            }
            catch (SQLException e) {

            }

            logMessage("createRefInfosTable SQL[" + createTableSQL1 + "]");
            ps = c.prepareStatement(createTableSQL1);
            ps.execute();
            logMessage("createRefInfosTable SQL[" + createTableSQL2 + "]");
            ps = c.prepareStatement(createTableSQL2);
            ps.execute();

        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Store the current refer types and data sources in the RefType and RefDataSource tables
     *
     * Note: method not be opened by the client
     *
     * @exception   CrossRefException   common exception
     */
    void logRefInfos() throws CrossRefException{
        if(needexception) {}
        String typeTableName = TYPE_TABLE;
        String datasourceTableName = DATASOURCE_TABLE;
        String insertSQL1 = "INSERT INTO " + "\"" + typeTableName + "\" " +
                            "(TypeID, TypeName) " +
                            "VALUES (?,?)";
        String insertSQL2 = "INSERT INTO " + "\"" + datasourceTableName + "\" " +
                            "(DataSource) " +
                            "VALUES (?)";

        String strOperation = "logRefInfos: ( " + typeTableName + ", " + datasourceTableName + " )";
        PreparedStatement preStatement = null;

        try {
            if (!isConnecting())
                connect();
            // Rewrites RefType from scratch from vReferType; deleteData commits the emptying
            // before the inserts run.
            deleteData(typeTableName, null);

            logMessage("logRefInfos SQL[" + insertSQL1 + "]");
            preStatement = c.prepareStatement(insertSQL1);
            if (bDebug)
                writeMessage("----- Insert Reference Type Information..... \n");
            // vReferType must hold Integer objects; anything else makes the cast throw
            // ClassCastException, reported as CrossRefException.
            for (int i=0; i < vReferType.size(); i++){
                int typeID = ((Integer)vReferType.elementAt(i)).intValue();
                logMessage("logRefInfos SQL parameter[1=" + typeID + "]");
                preStatement.setInt(1,typeID);
                logMessage("logRefInfos SQL parameter[1=" + refTypeDesc(typeID)+ "]");
                // TypeName is derived from refTypeDesc, and getOriReferInfos reads back only
                // TypeID.
                preStatement.setString(2,refTypeDesc(typeID));
                preStatement.execute();
                if (bDebug) {
                    String message = " ==> parameter = ( " + typeID + ", " + refTypeDesc(typeID) + ") \n";
                    writeMessage( message );
                }
            }
            c.commit();
            preStatement = null;

            // Same rewrite for RefDataSource from vDataSource; each section commits separately.
            deleteData(datasourceTableName, null);
            logMessage("logRefInfos SQL[" + insertSQL2 + "]");
            preStatement = c.prepareStatement(insertSQL2);
            if (bDebug)
                writeMessage("----- Insert Reference DataSource Information..... \n");
            for (int i=0; i < vDataSource.size(); i++){
                String dataSource = (String)vDataSource.elementAt(i);
                logMessage("logRefInfos SQL parameter[1=" + dataSource + "]");
                preStatement.setString(1,dataSource);
                preStatement.execute();
                if (bDebug) {
                    String message = " ==> parameter = ( " + dataSource + ") \n";
                    writeMessage( message );
                }
            }
            c.commit();

        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        finally {
            try {
                if (preStatement != null) {
                    preStatement.close();
                    preStatement = null;
                }
            } catch (SQLException e) {}
        }
    }

    /**
     * Store the dataset's full name - catalogPath + catalogName + REF_SUFFIX
     *
     * @param catalogName   the catalog name of the dataset
     * @param catalogPath   the catalog path of the dataset
     */
    void setDataSetID(String catalogName, String catalogPath) {
        if(needexception) {}
        // Plain concatenation with no separator, so catalogPath must end with one: catalogPath
        // "db/" and catalogName "sales" give "db/sales_ref".
        dataSetID = catalogPath + catalogName + REF_SUFFIX;
    }

    /**
     *
     * Get the DataSet ID.The DataSet ID is  a Unique Key of the data set in the data space
     *
     * @return  DataSet ID.  catalogPath+catalogName+REF_SUFFIX
     */
    public String getDataSetID() {
        if(needexception) {}
        return dataSetID;
    }

    /**
     * Get Data Sources configuration vector
     *
     * @return   Data Sources vector
     */
    public Vector getDataSources() {
        if(needexception) {}
        // Returns the field itself, not a copy; changes made by the caller alter what
        // checkValidity accepts.
        return vDataSource;
    }

    /**
     * Get Refer Types configuration vector
     *
     * @return   Refer Types vector
     */
    public Vector getReferTypes() {
        if(needexception) {}
        return vReferType;
    }

    /**
     * Get Data Sources & Refer Types configuration vector from data base
     *
     * Note: This method isn't be opened for client
     *
     * @exception   CrossRefException   common exception
     */
    void getOriReferInfos() throws CrossRefException{
        if(needexception) {}
        String typeTableName = TYPE_TABLE;
        String datasourceTableName = DATASOURCE_TABLE;
        // Only TypeID is read; the stored TypeName is not used.
        String selectSQL1 = "SELECT TypeID FROM " + "\"" + typeTableName + "\"" + " ";
        String selectSQL2 = "SELECT DataSource FROM " + "\"" + datasourceTableName + "\"" + " ";

        String strOperation = "getOriReferInfos";
        ResultSet rs = null;
        Vector types = new Vector();
        Vector datasources = new Vector();
        try {
            if (!isConnecting())
                connect();

            logMessage("getOriReferInfos SQL[" + selectSQL1 + "]");
            ps = c.prepareStatement(selectSQL1);
            rs = ps.executeQuery();

            // Each TypeID is boxed as Integer so that checkValidity's indexOf finds it.
            while(rs.next()) {
                int objType = rs.getInt(1);
                types.addElement(new Integer(objType));
            }
            if (bDebug) {
                writeMessage("get reference type ..... \n");
                String message = "SQL ==> " + selectSQL1 + " \n";
                writeMessage(message);
                writeMessage("   types = " + types + " \n");
            }

            rs = null;
            logMessage("getOriReferInfos SQL[" + selectSQL2 + "]");
            ps = c.prepareStatement(selectSQL2);
            rs = ps.executeQuery();
            while(rs.next()) {
               String datasource = rs.getString(1);
               datasources.addElement(datasource);
            }
            if (bDebug){
              writeMessage("get reference datasource ..... \n");
              String message = "SQL ==> " + selectSQL2 + " \n";
              writeMessage(message);
              writeMessage("   datasources = " + datasources + " \n");
            }
            // The fields are replaced only after both queries succeed, so a failure leaves the
            // previous lists in place, which are null when called from the constructor.
            vReferType = types;
            vDataSource = datasources;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        finally {
            try {
                if ( rs != null ) {
                    rs.close();
                }
            }
            catch ( SQLException e ) {

            }
        }
    }

    /**
     * Indicate that whether the connected DB has been connected successfully
     *
     * @return  boolean
     */
    boolean isConnecting(){
        // Only checks that a Connection object is held; disconnect sets it to null, which makes
        // the next operation reconnect.
        return c != null;
    }

    /**
     * connext the default DB
     *
     * @exception   CrossRefException   common exception
     */
    void connect() throws CrossRefException{
        if(needexception) {}
        String drv = "org.hsqldb.jdbcDriver";
        // File form of the HSQLDB URL: the database lives in files whose names start with
        // dataSetID, the same names deleteDatabase removes.
        String url = "jdbc:hsqldb:" + dataSetID;
        // Connects as user sa with a null password.
        String user = "sa";
        String password = null;

        String strOperation = "Connect : ( url = " + url + " ; user = " + user + " ; password = " + password + ")";
        try{
            Class.forName(drv);
            this.c = DriverManager.getConnection(url, user, password);
            // With autocommit off, the row-changing methods each call commit themselves.
            this.c.setAutoCommit(false);
        }
        catch (ClassNotFoundException e) {
            throw new CrossRefException("ClassNotFoundException ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Dis connected the DB
     *
     * @exception   SQLException   common exception
     */
    void disconnect() throws SQLException {
        if(needexception) {}
        if (bDebug)
            writeMessage( "----- disconnect ..... \n" );
        Statement st = c.createStatement();
        // SHUTDOWN COMPACT closes the HSQLDB database after compacting its files; it needs an open
        // connection, so disconnect must not be called while c is null.
        st.execute("SHUTDOWN COMPACT");
        st.close();
        if ( c != null ) {
            c.close();
            c = null;
        }
        if ( ps != null ) {
            ps.close();
            ps = null;
        }
    }

    /**
     * Save all the changing in the temp DB into former cross refer table
     *
     * @exception   CrossRefException   common exception
     */
    public void saveCatalog() throws CrossRefException{
        if(needexception) {}
        logMessage("Begine save catalog!###################");
        if (bDebug){
            writeMessage( "\n****************** Save Catalog ..... \n" );
        }
        // Reference is replaced wholesale by Catalog_TempTable; rows of open reports held only in
        // Report_TempTable are not included unless saveReport has merged them first. The delete
        // and the copy commit separately.
        deleteData(REFER_TABLE, null);
        copyData(CATALOG_TMP_TABLE, REFER_TABLE, null);
        // The monitored types and data sources are stored as well, so the two-argument constructor
        // can reload them.
        logRefInfos();
        logMessage("End save catalog!###################");
    }

    /**
     * It saves all of the changing of current report from REPORT_TMP_TABLE to CATALOG_TMP_TABLE,
     * then saves the catalog
     *
     * Note: parameter reportName must match the report's fromObjType on the top of this page,
     * or this project may be fail.
     *
     * @param   reportName   report's name
     *
     * @exception   CrossRefException   common exception
     */
    public void saveReport(String reportName) throws CrossRefException{
        if(needexception) {}
        logMessage("Begine save report!###################");
        if (bDebug){
            writeMessage( "\n****************** Save Report (" + reportName + ")..... \n" );
        }
        // Only an open report has working rows to merge; for any other name the catalog is saved
        // unchanged.
        if(vCurrReport.indexOf(reportName) != -1) {
            // This clause names the report and type 11, so it picks the same rows in both tables:
            // the catalog rows are deleted, then the Report_TempTable rows are copied in. The
            // report stays open in vCurrReport.
            String whereCause = "WHERE FromObjName = '" + escapeQuotesOrNull(reportName) + "' AND FromObjType = " + 11;
            deleteData(CATALOG_TMP_TABLE, whereCause);
            copyData(REPORT_TMP_TABLE, CATALOG_TMP_TABLE, whereCause);
        }
        saveCatalog();
        logMessage("End save report!###################");
    }

    /**
     * if bSave = true, save the report information to catalog cross refer table
     * Delete the report from the temp DB & current report vector
     * if bSave = false, descard the changing to the report
     *
     * Note: parameter reportName must match the report's fromObjType on the top of this page,
     * or this project may be fail.
     *
     * @param   reportName   report's name
     * @param   bSave        Indicate if need save the production
     *
     * @exception   CrossRefException   common exception
     */
    public void closeReport(String reportName, boolean bSave) throws CrossRefException{
        if(needexception) {}
        if (bDebug){
            writeMessage( "\n****************** Close Report (" + reportName + ")..... \n" );
        }
        // A name not in vCurrReport is ignored, even with bSave true, so nothing is saved for it.
        if(vCurrReport.indexOf(reportName) != -1) {
            if(bSave) {
                saveReport(reportName);
            }
            // Matches by name only, without a type filter; Report_TempTable gets only rows whose
            // source is type 11.
            String whereCause = "WHERE FromObjName = '" + escapeQuotesOrNull(reportName) + "' ";
            deleteData(REPORT_TMP_TABLE, whereCause);
            // Removed after its rows are deleted, so later queries read the report from
            // Catalog_TempTable again; with bSave false its unsaved edits are lost.
            vCurrReport.removeElement(reportName);
        }
    }

    /**
     * This method drop table Catalog_TempTable & Report_TempTable;
     * close its statement & connection
     *
     * @exception   CrossRefException   common exception
     */
    public void exit() throws CrossRefException{
        if(needexception) {}
        if (bDebug)
            writeMessage( "\n****************** Exit..... \n" );
        // Reference and the RefType and RefDataSource tables are kept, so the files can be
        // reopened by the two-argument constructor.
        dropTable(CATALOG_TMP_TABLE);
        dropTable(REPORT_TMP_TABLE);
        vCurrReport.removeAllElements();
        try {
            // A failed shutdown is only passed to logMessage, so exit does not report it to the
            // caller.
            disconnect();
        } catch (SQLException e) {
            logMessage("SQLException : (shut down DB failed) " + e.getMessage());
        }
        if(bDebug) {
            try {
                fm.close();
                bDebug = false;
            } catch (IOException e) {
                logMessage("IOException : (close debug file failed) " + e.getMessage());
            }
        }
    }

    /**
     * This method check for data is invalid or not
     *
     * a dataSource or refType is invalid while they do not hold by vDataSource or vReferType
     * Note: The argument null is justifiable
     *
     * @param   dataSource  data source's name
     * @param   refType     refer type
     *
     * @return  true if both are valid
     */
    boolean checkValidity(String dataSource, Integer refType) {
        if(needexception) {}
        boolean ret1 = false, ret2 = false;
        // A null argument counts as valid. Example: with vDataSource [ds1] and vReferType [11],
        // (ds1, 11) is true, (ds2, 11) false and (null, 11) true.
        if(dataSource == null ||
           vDataSource.indexOf(dataSource) >= 0)
            ret1 = true;
        if(refType == null ||
           vReferType.indexOf(refType) >= 0)
            ret2 = true;
        return (ret1 && ret2)? true : false;
    }

    /**
     * This method is used to delete a file
     */
    public static void delete(String file) {
        if(needexception) {}
        try {
                    // File.delete returns false for a missing file, so deleting absent database
                    // files raises no error.
                    new File(file).delete();
                    logMessage("Delete File: " + file);
        } catch (Exception e) {}
    }

    /**
     *
     * The method delete the temp DB's disk database tables,
     * the backup file of the DB was sign by path.
     *
     * @param   path - DB path + name
     *
     */
    public static void deleteDatabase(String path) {
        if(needexception) {}
        // These four names are the file set of an HSQLDB file database at that path; removing them
        // makes the next connect start a new, empty database.
        delete(path + ".backup");
        delete(path + ".properties");
        delete(path + ".script");
        delete(path + ".data");
    }

    /**
     * This method are used to detail debug info from here.
     */
    public void setDebug() {
        if (!bDebug) {
            try {
                // Opens dataSetID + ".log", replacing an earlier log; bDebug is set only if the
                // open succeeds, and the guard above stops a second call from opening another
                // stream.
                fm = new FileOutputStream(dataSetID + ".log");
                bDebug = true;
                if (bDebug) {
                    writeMessage( "****************** Initial : " );
                    String message = " ( dataSetID = \"" + dataSetID + "\" ; dataSourceVec = " + vDataSource + " ; referTypeVec = " + vReferType + ") \n";
                    writeMessage(message);
                }
            } catch (IOException e) {
                logMessage("IOException : (create debug file failed) " + e.getMessage());
            }
        }
    }

    /**
     * This method are used to write debug info into a file
     *
     * @param   message  - debug message
     *
     */
    void writeMessage(String message) {
        try {
            // Empty messages are skipped; a null message throws NullPointerException, which the
            // IOException catch does not handle. Bytes use the platform default charset.
            if(message.length() > 0 && fm != null) {
                fm.write( message.getBytes() );
            }
        } catch (IOException e) {
            logMessage("IOException : (write debug info error)" + e.getMessage());
        }
    }

    // Renames a data source in Catalog_TempTable, including its own data source entries
    public void updataDataSource( String oldName, String newName) throws CrossRefException {
        if(needexception) {}
        String tableName = CATALOG_TMP_TABLE;
        String setCause1 = "SET DataSource = '" + escapeQuotesOrNull(newName) +"'";
        String whereCause1 = " WHERE DataSource = '" + escapeQuotesOrNull(oldName) +"'";
        String updateSQL1 = "UPDATE " + "\"" + tableName + "\" " + setCause1 +whereCause1;
        // Rows with type 20 at both ends inside the renamed data source get newName as both object
        // names; this runs after the first update, so it matches on newName.
        String setCause2 = "SET FromObjName = '" + escapeQuotes(newName) + "' , ToObjName = '" + escapeQuotes(newName) + "'";
        String whereCause2 = " WHERE DataSource = '" + escapeQuotesOrNull(newName) + "' and FromObjType = " +
                20 + " and ToObjType = " + 20;
        String updateSQL2 = "UPDATE " + "\"" + tableName + "\" " + setCause2 +whereCause2;

        String strOperation1 = "updateData : " + tableName + "( setCause = " + setCause1 + ", whereCause = " + whereCause1 + " )";
        String strOperation2 = "updateData : " + tableName + "( setCause = " + setCause2 + ", whereCause = " + whereCause2 + " )";

        try {
            if (!isConnecting())
               connect();

            if (bDebug) {
                writeMessage( "\n****************** Update Reference ..... \n" );
                String message = "SQL ==> " + updateSQL1 + " \n";
                writeMessage(message);
            }
            logMessage("update DataSource Name SQL[" + updateSQL1 + "]");
            ps = c.prepareStatement(updateSQL1);
            ps.execute();
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation1 + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }

        // The second update has no connect check and uses the connection opened for the first
        // step.
        try {
            if (bDebug) {
                writeMessage( "\n****************** Update Reference ..... \n" );
                String message = "SQL ==> " + updateSQL2 + " \n";
                writeMessage(message);
            }
            logMessage("update DataSource Name SQL[" + updateSQL2 + "]");
            ps = c.prepareStatement(updateSQL2);
            ps.execute();
            c.commit();
        } catch (SQLException e2) {
            throw new CrossRefException("SQLException ON " + strOperation2 + " : ErrorCode = " + e2.getErrorCode() + " \n ErrorMessage = " + e2.getMessage());
        }

        // The type 20 rows are renamed before oldName leaves vDataSource. delDataSource then
        // deletes rows still under oldName; after step one, none should remain in
        // Catalog_TempTable. Report_TempTable rows are renamed as well, so open reports keep
        // their rows.
        updateData(REPORT_TMP_TABLE, setCause1, whereCause1);
        this.delDataSource(oldName);
        this.addDataSource(newName);
    }

    /**
     * Lists the type-11 objects that have rows in dataSource; only dataSource and toObjType are
     * validated.
     */
    public Vector getReportByDataSourceName(String toObj, int toObjType, String dataSource) throws CrossRefException {
        if(needexception) {}
        String strOperation = "getReferredByObject : dataSource = " + dataSource + "and toObjType = " + toObjType;
        if (!checkValidity(dataSource, new Integer(toObjType)))
        {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String tableName1 = REPORT_TMP_TABLE;
        String tableName2 = CATALOG_TMP_TABLE;
        String where = "";
        String selectSQL = "";

        for(int i = 0; i < vCurrReport.size(); i++) {
            if(i == 0)
                where = "'" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
            else
                where = where + ", '" + escapeQuotes((String)vCurrReport.elementAt(i)) + "' ";
        }
        // Every report of the data source: the rows of reports open for editing come from
        // Report_TempTable, those of the others from Catalog_TempTable; toObj is not used.
        if(vCurrReport.size() > 0){
            selectSQL = "SELECT FromObjName, FromObjType " +
                        "FROM " + "\"" + tableName1 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjType = " + 11 + " " +
                        "UNION " +
                        "SELECT FromObjName, FromObjType " +
                        "FROM " + "\"" + tableName2 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjType = " + 11 + " " +
                        "AND FromObjName NOT IN (" + where + ") ";
        }
        else {
            selectSQL = "SELECT FromObjName, FromObjType " +
                        "FROM " + "\"" + tableName2 + "\"" + " " +
                        "WHERE DataSource = '" + escapeQuotesOrNull(dataSource) + "' AND FromObjType = " + 11;
        }
        selectSQL = selectSQL + " ORDER BY FromObjType, FromObjName";
        ResultSet rs = null;
        try {
            if (!isConnecting())
                connect();

            logMessage("getReferredByObject SQL[" + selectSQL + "]");
            ps = c.prepareStatement(selectSQL);
            rs = ps.executeQuery();

            Vector vRefObj = new Vector();
            while(rs.next()) {
                String objName = rs.getString(1);
                int objType = rs.getInt(2);
                ReferObject refObj = new ReferObject(objName, objType);
                vRefObj.addElement(refObj);
            }

            if (bDebug) {
                writeMessage( "\n****************** Get Referenced By Object .....\n" );
                writeMessage(strOperation + "\n");
                String message = "SQL ==> " + selectSQL + " \n======ReferObjectName=====ReferObjectType=====";
                writeMessage(message);
                for(int i = 0; i < vRefObj.size(); i++) {
                    ReferObject data = (ReferObject)vRefObj.elementAt(i);
                    writeMessage( "   " + data.objName + "   " + data.objType);
                }
            }
            return vRefObj;

        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + strOperation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
        finally {
            try {
                if ( rs != null ) {
                    rs.close();
                }
            }
            catch ( SQLException e ) {

            }
        }
    }

    /**
     * Deletes every reference from fromObj without checkValidity; a null dataSource removes its
     * rows in every data source. For type 11 only Report_TempTable is touched and vCurrReport is
     * not consulted, so the catalog rows of a report that is not open remain.
     */
    public void delReferResource(String dataSource, String fromObj, int fromObjType) throws CrossRefException {

        String strOperation = null;
        String tableName = null;
        if(fromObjType == 11) {
            tableName = REPORT_TMP_TABLE;
        }  else {
            tableName = CATALOG_TMP_TABLE;
        }

        String delSQL = null;
        if(dataSource == null) {
            strOperation = "delReference : " + fromObj + "[" + refTypeDesc(fromObjType) + "] ";
            delSQL = "DELETE FROM " + "\"" + tableName + "\" " +
                     "WHERE FromObjName = '" + escapeQuotes(fromObj) +
                     "' AND FromObjType = " + fromObjType;
        }
        else {
            strOperation = "delReference : dataSource = " + dataSource + "( " + fromObj + "[" + refTypeDesc(fromObjType) + "] )";
            delSQL = "DELETE FROM " + "\"" + tableName + "\" " +
                     "WHERE DataSource = '" + escapeQuotes(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObj) +
                     "' AND FromObjType = " + fromObjType;
        }

        // Any exception, SQLException included, is wrapped in one CrossRefException without the
        // error code.
        try {
            if (!isConnecting())
                connect();

            logMessage("delReference SQL[" + delSQL + "]");
            ps = c.prepareStatement(delSQL);
            ps.execute();

            c.commit();
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + strOperation + " \n ErrorMessage = " + e.getMessage());
        }
    }
}
