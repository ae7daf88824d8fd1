/*
 * Defines a JDBC connection inside a universe: its editable settings (URL, driver, user, password,
 * naming, transaction and read-only codes, join style) are Jet property objects, and its methods
 * open connections through ConnectionToolkit to read DatabaseMetaData and build table views and
 * column descriptions. Quote and extra-name characters plus type info live in a child
 * JetUJdbcSupportInfo, which is fetched from the live database and refetched by updateSupportInfo
 * when uptoDateSI is set. Many getters first look for a JDSQuery registered for the current thread
 * id; that query's DatabaseMetadataInfo, keyed by this connection's resource name, can override
 * the stored value. unregisterRunTimeDBMetaData drops both the query and the per-thread support
 * info cache, so registration and unregistration should bracket a query run on one thread. Static
 * tables give each property name an index and list the property group used by the editor.
 */
package jet.universe;

import java.io.File;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.mongodb.JetUMongoConnection;
import jet.util.HashVector;

import oracle.jdbc.driver.OracleConnection;

import toolkit.db.ConnectionInfo;
import toolkit.db.ConnectionToolkit;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;
import toolkit.db.mongo.MongoConnection;
import toolkit.db.mongo.MongoDbException;

/**
 * Fields such as qualifiedNamePattern, dateFormat, encodingPattern, security, preJoin and
 * pushDownGroupQuery are not declared here and come from JetUConnection; initialize gives them
 * this class's defaults.
 */
public class JetUJDBCConnection extends JetUConnection {

	
	/**
	 * One-based column positions in the ResultSet returned by DatabaseMetaData.getColumns (4
	 * COLUMN_NAME, 5 DATA_TYPE, 6 TYPE_NAME, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS); the size, digits
	 * and type values also select the attribute in getInfoFromResultSet's switch.
	 */
	static final int JDBC_COLDESC_COLUMN_NAME = 4;
	static final int JDBC_COLDESC_DATA_TYPE = 5;
	static final int JDBC_COLDESC_DATA_TYPE_NAME = 6;
	static final int JDBC_COLDESC_COLUMN_SIZE = 7;
	static final int JDBC_COLDESC_DECIMAL_DIGITS = 9;
	/**
	 * Read only when this object is a JetUMongoConnection and a column reports ARRAY;
	 * createTableInfo then takes the element type from this position of the getColumns row.
	 */
	static final int JDBC_COLDESC_ARRAYBASE_DATA_TYPE = 14;
	/**
	 * Read with getShort into columnsExtender only when the metadata object's class name contains
	 * MongoDatabaseMetaData.
	 */
	static final int JDBC_MONGO_COLUMN_TYPE = 22;

	/**
	 * Position 11 of a getColumns row is NULLABLE; it is also one of the four selectors
	 * getInfoFromResultSet accepts.
	 */
	static final int JDBC_COLDESC_NULLABLE = 11;

	public static final int EXTRA_NAME_JDBC = 0;
	public static final int EXTRA_NAME_USERDEFINED = 1;

	/**
	 * Codes stored in transactionIsolation; they do not equal java.sql.Connection's TRANSACTION_*
	 * numbers (for example SERIALIZABLE is 5 here and 8 there), so code that hands them to JDBC
	 * must translate them.
	 */
	public final static int TRANSACTION_DEFAULT = 0;
	public final static int TRANSACTION_NONE = 1;
	public final static int TRANSACTION_READ_UNCOMMITTED = 2;
	public final static int TRANSACTION_READ_COMMITTED = 3;
	public final static int TRANSACTION_REPEATABLE_READ = 4;
	public final static int TRANSACTION_SERIALIZABLE = 5;

	/**
	 * Codes stored in readOnly; the default is 1, while false is 0 and true is 2.
	 */
	public final static int READ_ONLY_DEFAULT = 1;
	public final static int READ_ONLY_TRUE = 2;
	public final static int READ_ONLY_FALSE = 0;

	/**
	 * isHive upper-cases the URL before comparing, so this prefix must stay in upper case.
	 */
	public static final String HIVE = "JDBC:HIVE://";

	// Properties that we can edit in a GUI
	public JetString url = new JetString(this, "URL");

	public JetString drv = new JetString(this, "Driver");

	/**
	 * Names a folder under the report home's plugins directory; loadDriverJar puts every entry of
	 * its drivers subfolder on the class path.
	 */
	public JetString plugInDriverName = new JetString(this, "PlugInDriverName");

	public JetString user = new JetString(this, "User");

	public JetPassword password = new JetPassword(this, "Password");

	public JetEnumeration extraNamePattern = new JetEnumeration(this, "ExtraNamePattern", 35);
	// 0 means to use pre-defined values to replace the pattern
	// 1 means to use user-defined extra name character and quote character to
	// replace the pattern

	public JetBoolean uptoDateSI = new JetBoolean(this, "uptoDateSI"); // If
																		// this
																		// is
																		// true,
																		// need
																		// to
																		// reload
																		// the
																		// connection
																		// info
																		// on demand

	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 98); // The
																										// value
																										// is
																										// set
																										// separately

	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 84); // The
																				// value
																				// is
																				// set
																				// separately

	public JetString sqlNameAnalyser = new JetString(this, "SQLNameAnalyser");

	public JetString sqlStmtCreator = new JetString(this, "SQLStmtCreator");

	public JetString customQueryOptimizer = new JetString(this, "CustomQueryOptimizer");

	public JetVector schemaNames = new JetVector(this, "SchemaName");

	/**
	 * When true, getInnerJoinSpellType returns INNERJOINSPELLTYPE_KEYWORD; setHive forces it true
	 * for Hive URLs.
	 */
	public JetBoolean explicitInnerJoin = new JetBoolean(this, "ExplicitInnerJoin");

	public JetString escapeCharacter = new JetString(this, "EscapeCharacter");

	public JetString escapeReplaced = new JetString(this, "EscapeReplaced");

	/**
	 * Set once getTypeInfo has loaded type info, so a later empty vector does not trigger another
	 * database round trip.
	 */
	public JetBoolean fetchTypeinfoSuccess = new JetBoolean(this, "FetchTypeinfoSuccess");

	/**
	 * The value 0 makes isSql92 return true.
	 */
	public JetEnumeration outerJoinMarker = new JetEnumeration(this, "OuterJoinMarker", 125);

	/**
	 * Transient state, not a saved property: getTypeInfo sets it to 1 after a failed type-info
	 * fetch unless it is already 2, and while it is 1 getTypeInfo makes no further fetch attempts.
	 */
	transient public int conFlag = 0;

	private static JRLogger logger = JRLogger.getLogger(JetUJDBCConnection.class.getName());

	/**
	 * Applies defaults only; no support info child is added here, and getPreDefineSupportInfo
	 * creates one on first use.
	 */
	public JetUJDBCConnection() {
		initialize();
	}

	/**
	 * Values are stored before createSupportInfo runs, because that step opens a connection for
	 * this object; an unreachable database or missing driver class makes the constructor throw.
	 */
	public JetUJDBCConnection(String strName, String strDescription, String strURL, String strUser, String strPassword,
			int iQualifiedNamePattern, String strDriver) throws SQLException, ClassNotFoundException {
		super(strName, strDescription);
		initialize();
		setURL(strURL);
		user.set(strUser);
		password.set(strPassword);
		drv.set(strDriver);
		qualifiedNamePattern.set(new Integer(iQualifiedNamePattern));
		createSupportInfo();
	}

	/**
	 * setConnectionInfo may contact the database, but in that path a failed support-info fetch is
	 * swallowed and leaves the support info as it was.
	 */
	public JetUJDBCConnection(String strName, String strDescription, ConnectionInfo conInfo)
			throws SQLException, ClassNotFoundException {
		super(strName, strDescription);
		initialize();
		setConnectionInfo(conInfo);
		conInfo = null;
	}

	/**
	 * Both constructors call this before applying caller values, so those values override these
	 * defaults; setHive runs last so Hive rules win over the defaults for explicitInnerJoin and
	 * pushDownGroupQuery.
	 */
	protected void initialize() {
		qualifiedNamePattern.set(new Integer(0));
		extraNamePattern.set(new Integer(0));
		encodingPattern.set(new Integer(0)); // 0 means internal character
												// encoding type
		dateFormat.set("yyyy-MM-dd");
		timeFormat.set("HH:mm:ss");
		timestampFormat.set("yyyy-MM-dd HH:mm:ss.SSS");
		uptoDateSI.set(false);
		uptoDateSI.setEditFlag(3);
		plugInDriverName.setEditFlag(3);
		transactionIsolation.set(new Integer(TRANSACTION_DEFAULT));
		readOnly.set(new Integer(READ_ONLY_DEFAULT));
		outerJoinMarker.set(new Integer(0));
		security.set(false);
		sqlNameAnalyser.setEditFlag(3);
		preJoin.set(true);
		explicitInnerJoin.set(false);
		pushDownGroupQuery.setEditFlag(2);
		setHive();
	}

	/**
	 * The new child must be added before fetching, because fetchSupportInfo reaches it through
	 * getJdbcSupportInfo, and getPreDefineSupportInfo returns the first JetUJdbcSupportInfo child.
	 */
	protected void createSupportInfo() throws SQLException, ClassNotFoundException {
		JetUJdbcSupportInfo suppInfo = new JetUJdbcSupportInfo();
		add(suppInfo);
		fetchSupportInfo();
	}

	public boolean cnntToSameDB(JetUConnection cnnt) {
		if (cnnt instanceof JetUJDBCConnection) {
			String thisURL = getURL();
			String thatURL = ((JetUJDBCConnection) cnnt).getURL();
			String thisUser = user.get();
			String thatUsuer = ((JetUJDBCConnection) cnnt).user.get();
			String thisPwd = password.get();
			String thatPwd = ((JetUJDBCConnection) cnnt).password.get();

			return thisURL.equalsIgnoreCase(thatURL) && thisUser.equalsIgnoreCase(thatUsuer)
					&& thisPwd.equalsIgnoreCase(thatPwd);
		} else
			return false;
	}

	/**
	 * A null URL is returned as is; otherwise every call loads plug-in driver jars before
	 * returning the trimmed URL, so any code reading the URL gets the class path extended first.
	 */
	public String getURL() {
		if (url.get() == null)
			return url.get();
		loadDriverJar();
		return url.get().trim();
	}

	/*-------------------------------------------------------
	 * Name:loadDriverJar
	 * Description:load the jdbc jar files from the _report_home_\plugins\[plug in name]\drivers directory
	 *-------------------------------------------------------*/
	private void loadDriverJar() {
		// Nothing is loaded when no plug-in name is set; the name is trimmed, so " abc " gives the
		// folder <report home>/plugins/abc/drivers.
		String pDriverName = plugInDriverName.get();
		if (pDriverName != null && !pDriverName.equals("")) {
			pDriverName = pDriverName.trim();
			String driverPath = ReportEnv.getReportHome() + File.separator + "plugins" + File.separator + pDriverName
					+ File.separator + "drivers";
			if (logger.isDebugEnabled())
				logger.debug("load plug in driver:[" + driverPath + "]");
			File f = new File(driverPath);
			// listFiles returns null when the folder does not exist or is not a directory; then
			// the method returns without loading anything.
			File[] fa = f.listFiles();
			if (fa == null) {//not find files
				return;
			}
			ArrayList<String> filepath = new ArrayList<String>(fa.length);
			// Every entry is passed on, subfolders and non-jar files included.
			for (int i = 0; i < fa.length; i++) {
				File fs = fa[i];
				filepath.add(fs.getAbsolutePath());
			}
			ExtClasspathLoader.loadClasspath(filepath);
		}
	}

	/**
	 * Setting the URL re-applies the Hive rules, so switching to a Hive URL immediately forces
	 * explicit inner joins and group push-down.
	 */
	public void setURL(String strURL) {
		url.set(strURL);
		setHive();
	}

	/**
	 * Only switches the Hive settings on and locks them with edit flag 0; moving to a non-Hive URL
	 * leaves them as they were.
	 */
	private void setHive() {
		if (this.isHive()) {
			this.explicitInnerJoin.set(true);
			explicitInnerJoin.setEditFlag(0);
			pushDownGroupQuery.set(true);
			pushDownGroupQuery.setEditFlag(0);
		}
	}

	/**
	 * Is this connection created by hive driver.
	 */
	public boolean isHive() {
		return this.url.get().toUpperCase().startsWith(JetUJDBCConnection.HIVE);
	}

	/**
	 * Like getURL, null passes through untrimmed and any other value is trimmed.
	 */
	public String getJdbcDriver() {
		if (drv.get() == null)
			return drv.get();
		return drv.get().trim();
	}

	public String getPlugInDriverName() {
		if (plugInDriverName.get() == null)
			return plugInDriverName.get();
		return plugInDriverName.get().trim();
	}

	public void setJdbcDriver(String strDriver) {
		drv.set(strDriver);
	}

	public void setPlugInDriverName(String driverName) {
		plugInDriverName.set(driverName);
	}

	public String getUID() {
		return user.get();
	}

	public void setUID(String strUser) {
		user.set(strUser);
	}

	public void setEscapeCharacter(String escapeCharacter) {
		this.escapeCharacter.set(escapeCharacter);
	}

	/**
	 * Uses the current thread's registered query: if its metadata info for this resource name
	 * gives a non-null string, that wins; otherwise the stored property is returned.
	 */
	public String getEscapeCharacter() {
		long tid = Thread.currentThread().getId();
		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				String ret = dmi.getEscapeReplaced();
				if (ret != null) {
					return ret;
				}
			}
		}
		return escapeCharacter.get();
	}

	public void setEscapeReplaced(String escapeReplaced) {
		this.escapeReplaced.set(escapeReplaced);
	}

	/**
	 * Same lookup as getEscapeCharacter, reading getReplacedBy from the runtime metadata info and
	 * falling back to the stored property.
	 */
	public String getEscapeReplaced() {
		long tid = Thread.currentThread().getId();
		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				String ret = dmi.getReplacedBy();
				if (ret != null) {
					return ret;
				}
			}
		}
		return escapeReplaced.get();
	}

	public String getPSWD() {
		return password.get();
	}

	public void setPSWD(String strPassword) {
		password.set(strPassword);
	}

	public int getExtraNamePattern() {
		return extraNamePattern.intValue();
	}

	public void setExtraNamePattern(int iExtraNamePattern) {
		extraNamePattern.set(new Integer(iExtraNamePattern));
	}

	public boolean isUptoDateSupportInfo() {
		return uptoDateSI.get();
	}

	public void setTransactionIsolation(int iTransactionIsolation) {
		transactionIsolation.set(new Integer(iTransactionIsolation));
	}

	/**
	 * Same per-thread lookup, but for integers -1 from the metadata info means no override, so the
	 * stored code is used.
	 */
	public int getTransactionIsolation() {
		long tid = Thread.currentThread().getId();
		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				int ret = dmi.getTransactionIsolation();
				if (ret != -1) {
					return ret;
				}
			}
		}
		return transactionIsolation.intValue();
	}

	public void setReadOnly(int iReadOnly) {
		readOnly.set(new Integer(iReadOnly));
	}

	/**
	 * Same lookup as getTransactionIsolation; the runtime read/write mode replaces the stored code
	 * unless it is -1.
	 */
	public int getReadOnly() {
		long tid = Thread.currentThread().getId();
		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				int ret = dmi.getReadWriteMode();
				if (ret != -1) {
					return ret;
				}
			}
		}
		return readOnly.intValue();
	}

	public int getOuterJoinMarker() {
		return outerJoinMarker.intValue();
	}

	public void setOuterJoinMarker(int outerJoinMarkerType) {
		outerJoinMarker.set(new Integer(outerJoinMarkerType));
	}

	/**
	 * Outer-join marker 0 is treated as SQL-92 syntax; any other marker value returns false.
	 */
	public boolean isSql92() {
		return getOuterJoinMarker() == 0;
	}

	/**
	 * Built through the getters, so on a thread with a registered query the runtime overrides and
	 * the per-thread support info characters are what go into the snapshot.
	 */
	public ConnectionInfo getConnectionInfo() {
		return new ConnectionInfo(getResourceName(), getDesc(), getURL(), getUID(), getPSWD(), getJdbcDriver(),
				getQualifiedNamePattern(), getExtraNamePattern(), getSupportInfo().getExtraNameChar(),
				getSupportInfo().getQuoteChar(), getEncodingPattern(), getDateFormat(), getTimeFormat(),
				getTimestampFormat(), isUptoDateSupportInfo(), getTransactionIsolation(), getReadOnly());
	}

	/**
	 * URL, user, password and driver are applied before the support-info branch below, because
	 * fetchSupportInfo opens a connection for this object and needs them in place.
	 */
	public void setConnectionInfo(ConnectionInfo conInfo) {
		setResourceName(conInfo.getName());
		setDesc(conInfo.getDescription());
		setURL(conInfo.getUrl());
		setUID(conInfo.getUid());
		setPSWD(conInfo.getPassword());
		setJdbcDriver(conInfo.getDriver());
		setQualifiedNamePattern(conInfo.getQualifiedNamePattern());
		setDateFormat(conInfo.getDateFormat());
		setTimeFormat(conInfo.getTimeFormat());
		setTimestampFormat(conInfo.getTimestampFormat());

		int iExtraNamePattern = conInfo.getExtraNamePattern();
		// This tests the incoming extra-name pattern, which is applied to the connection only
		// after this branch. With pattern 1 the
		// user-defined characters are copied; otherwise they are re-fetched from the database, and
		// any failure leaves the existing support info unchanged.
		if (iExtraNamePattern == 1) {
			getSupportInfo().setExtraNameChar(conInfo.getExtraNameChar());
			getSupportInfo().setQuoteChar(conInfo.getQuoteNameChar());
		} else {
			try {
				this.fetchSupportInfo();
			} catch (SQLException e) {
				// support info is left as it is
			} catch (ClassNotFoundException e) {
				// support info is left as it is
			}
		}
		setExtraNamePattern(iExtraNamePattern);

		setEncodingPattern(conInfo.getEncodingPattern());
		setTransactionIsolation(conInfo.getTransactionIsolation());
		setReadOnly(conInfo.getReadOnly());
		setUptoDateSupportInfo(conInfo.isUptoDateSupportInfo());
	}

	public void setUptoDateSupportInfo(boolean bUpToDate) {
		uptoDateSI.set(bUpToDate);
	}

	/**
	 * Refreshes only when the flag is set and clears it only after a successful fetch, so a thrown
	 * exception leaves the flag true and the next call retries.
	 */
	public void updateSupportInfo() throws SQLException, ClassNotFoundException {
		if (uptoDateSI.get()) {
			fetchSupportInfo();
			setUptoDateSupportInfo(false);
		}
	}

	/**
	 * Fills the support info child from a fresh connection and then returns the connection to
	 * ConnectionToolkit.
	 */
	public void fetchSupportInfo() throws SQLException, ClassNotFoundException {
		Connection con = ConnectionToolkit.getConnection(this);
		JetUJdbcSupportInfo suppInfo = getJdbcSupportInfo();
		suppInfo.fetchJDBCSupportInfo(con);
		ConnectionToolkit.freeConnection(con);
	}

	/**
	 * Returns the cached type info, and only when that vector is empty, no fetch has succeeded yet
	 * and conFlag is not 1 does it query the database. Example: a first call with an empty cache
	 * and a failing connection sets conFlag to 1 and returns the empty vector; later calls return
	 * the empty vector without retrying.
	 */
	public Vector getTypeInfo() {
		JetUJdbcSupportInfo supportinfo = getJdbcSupportInfo();
		if (supportinfo != null) {
			Vector vecTypeInfos = supportinfo.getTypeInfo();
			if (vecTypeInfos.size() == 0) {
				if (conFlag != 1 && !fetchTypeinfoSuccess.get()) {
					try {
						Connection con = ConnectionToolkit.getConnection(this);
						supportinfo.fetchJDBCTypeInfo(con);
						ConnectionToolkit.freeConnection(con);
						vecTypeInfos = supportinfo.getTypeInfo();
						fetchTypeinfoSuccess.set(true);
					} catch (ClassNotFoundException e) {
						// type info stays empty
					} catch (SQLException e) {
						// A conFlag of 2 is kept; any other value becomes 1, which blocks later
						// fetch attempts in this method.
						if (conFlag != 2) {
							conFlag = 1;
						}
					}
				}
			}

			return vecTypeInfos;
		}

		return null;
	}

	/**
	 * A type with no type info entry is treated as case-insensitive.
	 */
	protected boolean isSQLTypeCaseSensitive(int iSQLType) {
		JetUJDBCTypeInfo typeInfo = getTypeInfo(iSQLType);
		return (typeInfo == null ? false : typeInfo.CaseSensitive.get());
	}

	/**
	 * The copy gets this object's resource name and properties, and is marked uptoDateSI so
	 * updateSupportInfo on it reloads from the database. The support info child comes from
	 * createNew, and its quote and extra-name characters are then set explicitly from this
	 * object's support info.
	 */
	public JetUConnection createNew() {
		JetUJDBCConnection newCnnt = new JetUJDBCConnection();
		newCnnt.setResourceName(this.getResourceName());
		newCnnt.setUptoDateSupportInfo(true);
		JetObject.copyProperties(newCnnt, this);

		newCnnt.add(getSupportInfo().createNew());
		JetUSupportInfo newSupportInfo = newCnnt.getSupportInfo();
		JetUSupportInfo supportInfo = getSupportInfo();
		newSupportInfo.setExtraNameChar(supportInfo.getExtraNameChar());
		newSupportInfo.setQuoteChar(supportInfo.getQuoteChar());
		return newCnnt;
	}

	/**
	 * Reads through the source's getters, so the calling thread's runtime overrides are what get
	 * copied; the resource name and plug-in driver name of this object are left unchanged.
	 */
	public void copyPropsFrom(JetUJDBCConnection cnnt) {
		setDesc(cnnt.getDesc());
		setURL(cnnt.getURL());
		setUID(cnnt.getUID());
		setPSWD(cnnt.getPSWD());

		setQualifiedNamePattern(cnnt.getQualifiedNamePattern());
		setJdbcDriver(cnnt.getJdbcDriver());
		setDateFormat(cnnt.getDateFormat());
		setTimeFormat(cnnt.getTimeFormat());
		setTimestampFormat(cnnt.getTimestampFormat());
		getSupportInfo().setExtraNameChar(cnnt.getSupportInfo().getExtraNameChar());
		getSupportInfo().setQuoteChar(cnnt.getSupportInfo().getQuoteChar());

		setExtraNamePattern(cnnt.getExtraNamePattern());
		setEncodingPattern(cnnt.getEncodingPattern());
		setTransactionIsolation(cnnt.getTransactionIsolation());
		setReadOnly(cnnt.getReadOnly());
		explicitInnerJoin.set(cnnt.explicitInnerJoin.get());
		setEscapeCharacter(cnnt.getEscapeCharacter());
		setEscapeReplaced(cnnt.getEscapeReplaced());
	}

	/**
	 * Add the table views from this database connection definition to a
	 * specific universe
	 * 
	 * @param strCatalogName
	 *            Catalog name pattern
	 * @param schemaPattern
	 *            Owner name pattern
	 * @param tablePattern
	 *            Table name pattern
	 * @param iType
	 *            Type pattern
	 * @return the resource names of new universe table views.
	 */
	public Vector addTableViews(String strCatalogName, String schemaPattern, String tablePattern, int iType)
			throws ClassNotFoundException, SQLException, AddTableViewException {
		// Lists tables matching the patterns, skips rows whose type does not match iType, and adds
		// one table view per remaining row. A failed add does not stop the loop; once the
		// connection is freed, a single AddTableViewException carries the details of all failures
		// and no vector is returned.
		Vector retVec = new Vector();
		StringBuffer bufError = new StringBuffer();

		Connection con = ConnectionToolkit.getConnection(this);
		DatabaseMetaData dma = con.getMetaData();
		// A null types argument asks JDBC for every table type; filtering is done per row below.
		ResultSet rs = dma.getTables(strCatalogName, schemaPattern, tablePattern, null);

		String strSchemaName = "";
		String strTableName = "";
		String strTableType = "";

		while (rs.next()) {
			// The parameter is overwritten with each row's actual catalog, which then feeds
			// createTableInfo and the error text.
			strCatalogName = rs.getString(1);
			strSchemaName = rs.getString(2);
			strTableName = rs.getString(3);
			int iTypeInCatalog = getIntValueFromType(rs.getString(4));
			if (!isMatchingType(iTypeInCatalog, iType))
				continue;

			// Resolves name clashes with a counter: if ORDERS and ORDERS0 already exist, the view
			// is named ORDERS1.
			String strResourceName = strTableName;
			int index = 0;
			while (isNameExist(strResourceName)) {
				strResourceName = strTableName + String.valueOf(index);
				index++;
			}

			TableInfo tableInfo = createTableInfo(strCatalogName, strSchemaName, strTableName, iTypeInCatalog);

			JetUTableView table = addTableView(strResourceName, tableInfo);

			if (table == null) {
				bufError.append("Catalog Name: " + strCatalogName + "\nSchema Name: " + strSchemaName + "\nTable Name: "
						+ strTableName);
			}

			retVec.addElement(strResourceName);
		}
		rs.close();
		ConnectionToolkit.freeConnection(con);
		if (bufError.length() > 0)// error
		{
			throw new AddTableViewException(0, bufError.toString());
		}

		return retVec;

	}

	/**
	 * Classifies by substring with TABLE checked first: SYSTEM TABLE gives 1, MATERIALIZED VIEW
	 * gives 2, and a type with neither word, such as SYNONYM, gives -1.
	 */
	private int getIntValueFromType(String strType) {
		if (strType.indexOf("TABLE") != -1)
			return 1;

		else if (strType.indexOf("VIEW") != -1)
			return 2;

		return -1;
	}

	/**
	 * A connection is opened first, and a failure there is only logged; DriverManager is then
	 * asked for a driver that accepts the URL, and null is returned if that lookup throws.
	 */
	public Driver getDriver() {

		Driver driver = null;
		Connection con = null;
		try {
			con = ConnectionToolkit.getConnection(this);
		} catch (Exception e1) {
			if(logger.isErrorEnabled()){
				logger.error("", e1);
			}
		}
		try {
			driver = DriverManager.getDriver(this.getURL());
			ConnectionToolkit.freeConnection(con);
		} catch (SQLException e) {
			if(logger.isErrorEnabled()){
				logger.error("", e);
			}
		}
		return driver;
	}

	/**
	 * Views are read exactly like tables.
	 */
	public Vector getFieldsOfView(String qualifier, String owner, String strView)
			throws SQLException, ClassNotFoundException {
		return getFieldsOfTable(qualifier, owner, strView);
	}

	public Vector getFieldsOfTable(String qualifier, String owner, String tablname)
			throws SQLException, ClassNotFoundException {
		Connection connection = ConnectionToolkit.getConnection(this);
		DatabaseMetaData dma = connection.getMetaData();
		// Per JDBC, null drops the catalog or schema from the search while an empty string means
		// "without one", so empty input is widened to null.
		if (qualifier != null && qualifier.length() == 0)
			qualifier = null;
		if (owner != null && owner.length() == 0)
			owner = null;
		String strColumnPattern = null;
		String strDriverName = dma.getDriverName();
		// The driver name is compared exactly and case-sensitively; only that driver starts with
		// the "%" column pattern.
		if (strDriverName.equals("InterClient"))
		{
			logger.debug("The current JDBC driver is InterClient.  Use \"%\" to get information.");
			strColumnPattern = "%";
		}
		ResultSet rs = dma.getColumns(qualifier, owner, tablname, strColumnPattern);
		Vector cols = new Vector();

		// An empty first result is retried once with the "%" pattern; if that is also empty, an
		// empty vector is returned.
		boolean bHasMoreCol = rs.next();
		if (!bHasMoreCol) {
			strColumnPattern = "%";
			rs.close();
			rs = dma.getColumns(qualifier, owner, tablname, strColumnPattern);
			bHasMoreCol = rs.next();
		}
		int i = 0;
		while (bHasMoreCol) {
			// Column names are trimmed here before being stored.
			DbColDesc coldesc = new DbColDesc(rs.getString(JDBC_COLDESC_COLUMN_NAME).trim(),
					MappingSQLType.mapColType(rs.getInt(JDBC_COLDESC_DATA_TYPE)), rs.getInt(JDBC_COLDESC_COLUMN_SIZE),
					rs.getInt(JDBC_COLDESC_DECIMAL_DIGITS), rs.getInt(JDBC_COLDESC_NULLABLE));
			cols.addElement(coldesc);
			bHasMoreCol = rs.next();
		}
		rs.close();
		ConnectionToolkit.freeConnection(connection);
		return cols;
	}

	/**
	 * Opens a connection through ConnectionsBroker and frees it at once; true means it could be
	 * opened. On failure false is returned and a message is appended to strbufMsg: the SQL error
	 * text, a fixed hint when that text is null or empty, or the CAT_91 resource message built
	 * from the class-not-found text. The password is masked in the debug line.
	 */
	public static boolean IsConnectionOK(String strURL, String strUser, String strPassword, String strDriver,
			StringBuffer strbufMsg) {

		Connection connectionTest;

		try {

			String strMessage = "URL:\t" + strURL + "\n" + "User:\t" + "*****" + "\n" + "Driver:\t" + strDriver + "\n";

			logger.debug(strMessage);
			connectionTest = ConnectionsBroker.getConnection(strURL, strUser, strPassword, strDriver);
			if (connectionTest != null)// Connection no longer used
				ConnectionsBroker.freeConnection(connectionTest);

			return true;

		} catch (SQLException e) {
			if (e.getMessage() != null && e.getMessage().length() >= 1) {
				strbufMsg.append(e.getMessage());
			} else {
				strbufMsg.append("An error occurs when creating the connection. Check the connection settings.");
			}
			logger.error("", e);

		} catch (ClassNotFoundException e) {
			String strErr = e.getMessage();

			strbufMsg.append(JResource.getMessage("CAT_91", strErr != null ? strErr : ""));
			logger.error("", e);
		}

		return false;
	}

	public String getInstancePrefix() {
		return "JDBCConnection";
	}

	/**
	 * Every support info this class creates or caches is a JetUJdbcSupportInfo, so the cast holds
	 * for those objects.
	 */
	public JetUJdbcSupportInfo getJdbcSupportInfo() {
		return (JetUJdbcSupportInfo) getSupportInfo();
	}

	/**
	 * @param strQualifierName
	 * @param strOwnerName
	 * @param strTableName
	 * @param iType
	 * @return the table info with its columns
	 * @throws SQLException
	 */
	public TableInfo createTableInfo(String strQualifierName, String strOwnerName, String strTableName, int iType)
			throws SQLException {
		// Builds a TableInfo in steps: open a connection, adjust it for Oracle, catalog-switching
		// drivers and Mongo, read getColumns with a null pattern and then "%", fix column types
		// one by one, and for Oracle fall back to an empty SELECT when metadata gave no columns.
		if (logger.isDebugEnabled())
			logger.debug("JetUJDBCConnection.createTableInfo(): Qualifier[" + strQualifierName + "] Owner["
					+ strOwnerName + "] Table[" + strTableName + "] type[" + iType + "]");
		// TableInfo keeps the qualifier as passed, empty string included; only the local copy is
		// widened to null below.
		TableInfo tableInfo = new TableInfo(strQualifierName, strOwnerName, strTableName, iType);

		if (strQualifierName != null && strQualifierName.length() == 0)
			strQualifierName = null;

		Connection connection = null;
		try {
			connection = ConnectionToolkit.getConnection(this);

		} catch (ClassNotFoundException e) {
			throw new SQLException(e.getMessage(), e);
		}
		// If the driver class was not found, an SQLException carrying that cause is thrown above.
		String productName = connection.getMetaData().getDatabaseProductName().toUpperCase();
		// The product is recognized by an upper-cased substring, so any product name containing
		// ORACLE takes these paths.
		boolean isOracle = productName.indexOf("ORACLE") != -1;
		if (isOracle) {
			if (logger.isDebugEnabled())
				logger.debug("JetUJDBCConnection.createTableInfo(): isOracle");
			// Only a toolkit.db.version2.ConnectionInfo wrapper exposes the driver's own
			// connection; enabling synonyms on it lets getColumns report columns of synonyms too.
			if (connection instanceof toolkit.db.version2.ConnectionInfo) {
				toolkit.db.version2.ConnectionInfo conn = (toolkit.db.version2.ConnectionInfo) connection;
				Connection realCon = conn.getRealConn();
				if (realCon instanceof OracleConnection) {
					OracleConnection oracleConnection = (OracleConnection) realCon;
					if (logger.isDebugEnabled())
						logger.debug("JetUJDBCConnection.createTableInfo(): oracleConnection.setIncludeSynonyms(true)");

					oracleConnection.setIncludeSynonyms(true);
				}
			}
		}

		// For drivers whose upper-cased name contains SQLSRV, SQLSERVER or I-NET UNA, a non-blank
		// qualifier is made the current catalog before columns are read.
		if (strQualifierName != null && strQualifierName.trim().length() > 0) {
			DatabaseMetaData dma = connection.getMetaData();
			if (dma != null) {
				String driverName = dma.getDriverName();
				if (driverName != null) {
					driverName = driverName.toUpperCase();
					if (driverName.indexOf("SQLSRV") >= 0 || driverName.indexOf("SQLSERVER") >= 0
							|| driverName.indexOf("I-NET UNA") >= 0)
						// for SQLServer
						connection.setCatalog(strQualifierName);
				}
			}
		}

		// For Mongo connections whose driver connection needs an input database, the configured
		// database names are passed on; a MongoDbException is only logged and reading continues.
		if (this instanceof JetUMongoConnection) {
			if (connection instanceof toolkit.db.version2.ConnectionInfo) {
				toolkit.db.version2.ConnectionInfo conninfo = (toolkit.db.version2.ConnectionInfo) connection;
				if (((MongoConnection) conninfo.getRealConn()).isNeedInputDb()) {
					if (((JetUMongoConnection) this).dataBaseNames != null
							&& ((JetUMongoConnection) this).dataBaseNames.get().size() > 0) {
						try {
							((MongoConnection) conninfo.getRealConn())
									.setDatabases(((JetUMongoConnection) this).dataBaseNames.get());
						} catch (MongoDbException e) {
							logger.error(e);
						}
					}
				}
			}
		}

		DatabaseMetaData dma = connection.getMetaData();
		// The quote character comes from getSupportInfo, so a per-thread override applies; it
		// quotes names in the follow-up queries below.
		String q = this.getSupportInfo().getQuoteChar();

		if (strOwnerName != null && strOwnerName.length() == 0)
			strOwnerName = null;
		String strColumnPattern = null;
		String strDriverName = dma.getDriverName();
		if (strDriverName.equals("InterClient"))
		{
			logger.debug(
					"JDBC Connection\n" + "The current JDBC driver is InterClient.  Use \"%\" to get information.");
			strColumnPattern = "%";
		}
		ResultSet rs = null;
		// An exception from the first getColumns is only logged at debug level; rs stays null and
		// the "%" retry below runs.
		try {
			rs = dma.getColumns(strQualifierName, strOwnerName, strTableName, strColumnPattern);
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("JetUJDBCConnection.createTableInfo(),try ColumnPattern = null", e);
		}
		Vector columnsVec = new Vector();
		Vector<Integer> columnsExtender = new Vector<Integer>();

		boolean bHasMoreCol = false;
		if (rs != null)
			bHasMoreCol = rs.next();
		// If the retry also throws, bHasMoreCol stays false and no columns are read from metadata.
		if (rs == null || !bHasMoreCol) {
			strColumnPattern = "%";
			try {
				rs = dma.getColumns(strQualifierName, strOwnerName, strTableName, strColumnPattern);
				bHasMoreCol = rs.next();
			} catch (Exception e) {
				if (logger.isDebugEnabled())
					logger.debug("JetUJDBCConnection.createTableInfo(),try ColumnPattern = '%'", e);
			}
		}
		String warnMessage = null;
		// Mongo metadata is recognized by its class name rather than by product name.
		boolean isMongo = dma.getClass().getName().indexOf("MongoDatabaseMetaData") != -1;
		int i = 0;
		while (bHasMoreCol) {
			String col_name = rs.getString(JDBC_COLDESC_COLUMN_NAME);
			int sql_type = rs.getInt(JDBC_COLDESC_DATA_TYPE);
			// The diagnostic message is only assembled when warnings are enabled and the column
			// reports Types.OTHER.
			if (logger.isWarnEnabled()) {
				if (sql_type == java.sql.Types.OTHER) {
					warnMessage = " getDatabaseProductName = " + dma.getDatabaseProductName();
					warnMessage = warnMessage + " getDatabaseProductVersion = " + dma.getDatabaseProductVersion();
					warnMessage = warnMessage + " getDriverName = " + dma.getDriverName();
					warnMessage = warnMessage + " getDriverVersion = " + dma.getDriverVersion();
					warnMessage = warnMessage + " strQualifierName  = " + strQualifierName;
					warnMessage = warnMessage + " strOwnerName = " + strOwnerName;
					warnMessage = warnMessage + " strTableName = " + strTableName;
					warnMessage = warnMessage + " col_name = " + col_name;
					warnMessage = warnMessage + "  SqlType in String = " + rs.getString(JDBC_COLDESC_DATA_TYPE_NAME);

					logger.warn(warnMessage);
				}
			}

			// Builds the quoted, dotted name used by the helper queries; with quote ", qualifier
			// db, owner dbo and table T it becomes "db"."dbo"."T", and blank parts are left out.
			String nPartQuotedTableName = q + strTableName + q;

			if (strOwnerName != null && strOwnerName.trim().length() > 0)
				nPartQuotedTableName = q + strOwnerName + q + "." + nPartQuotedTableName;
			if (strQualifierName != null && strQualifierName.trim().length() > 0)
				nPartQuotedTableName = q + strQualifierName + q + "." + nPartQuotedTableName;

			/**
			 * deal with the arrays
			 */
			boolean bArray = false;
			// The column keeps the ARRAY flag while sql_type is replaced by the element type, so
			// the column maps to its element type plus setArray(true).
			if (sql_type == java.sql.Types.ARRAY) {
				bArray = true;
				/**
				 * For MongoArray class, need to get getArrayBasicType from ARRAYBASE_DATA_TYPE.
				 */
				if (this instanceof JetUMongoConnection) {
					sql_type = rs.getInt(JDBC_COLDESC_ARRAYBASE_DATA_TYPE);
				} else {
					// This runs a query over the table to read the element type from data; see
					// getArrayBasicType for its results on empty tables and null values.
					sql_type = getArrayBasicType(connection, q + col_name + q, nPartQuotedTableName);
				}
			}
			// getColumns on Oracle may return OTHER type info instead of the
			// real internal type, e.g. when the column type is float
			if (isOracle && sql_type == java.sql.Types.OTHER) {
				// 8 equals java.sql.Types.DOUBLE; any other OTHER column gets its type from a
				// zero-row query on that column.
				if (rs.getString(JDBC_COLDESC_DATA_TYPE_NAME).toUpperCase().equals("FLOAT"))
					sql_type = 8;
				else
					sql_type = getInfoFromResultSet(connection, q + col_name + q, nPartQuotedTableName,
							JDBC_COLDESC_DATA_TYPE);
			}
			// the range of TINYINT of some DBMS like Sql server or Sybase are 0
			// to 255 which does not match with the range of byte  (-128 to 127)
			// use short to represent TINYINT
			if (sql_type == java.sql.Types.TINYINT) {
				logger.warn(
						"The range of TINYINT of some DBms like Sql server or Sybase are 0 to 255 which does not match with the range of byte  (-128 to 127),so convert TINYINT to SMALLINT");
				sql_type = java.sql.Types.SMALLINT;
			}

			// The adjusted sql_type is mapped, while size, digits and nullability still come from
			// the getColumns row.
			DbColDesc coldesc = new DbColDesc(col_name, MappingSQLType.mapColType(sql_type),
					rs.getInt(JDBC_COLDESC_COLUMN_SIZE), rs.getInt(JDBC_COLDESC_DECIMAL_DIGITS),
					rs.getInt(JDBC_COLDESC_NULLABLE));
			if (bArray)
				coldesc.setArray(true);
			columnsVec.addElement(coldesc);
			// columnsExtender only gets entries for Mongo metadata, so for other drivers it stays
			// empty.
			if (isMongo) {
				columnsExtender.addElement(new Integer(rs.getShort(JDBC_MONGO_COLUMN_TYPE)));
			}
			bHasMoreCol = rs.next();
		}
		if (rs != null)
			rs.close();
		// Runs only when Oracle metadata produced no columns; the columns are then read from the
		// result-set metadata of a query that returns no rows.
		if (columnsVec.size() == 0 && isOracle) {
			if (logger.isDebugEnabled())
				logger.debug("JetUJDBCConnection.createTableInfo(): isOracle && get zero columns");
			String nPartQuotedTableName = q + strTableName + q;
			String tableName = q + strTableName + q;

			if (strOwnerName != null && strOwnerName.trim().length() > 0)
				nPartQuotedTableName = q + strOwnerName + q + "." + nPartQuotedTableName;
			if (strQualifierName != null && strQualifierName.trim().length() > 0)
				nPartQuotedTableName = q + strQualifierName + q + "." + nPartQuotedTableName;

			String sqlString = "select * from " + nPartQuotedTableName + " where 1=0";
			if (logger.isDebugEnabled())
				logger.debug("JetUJDBCConnection.createTableInfo(): sql = " + sqlString);

			Statement stat = connection.createStatement();
			ResultSet res = null;
			ResultSetMetaData md = null;
			try {
				res = stat.executeQuery(sqlString);
				md = res.getMetaData();

			} catch (Exception e) {
				// If the fully qualified query fails, the bare quoted table name is tried; an
				// exception from this second query propagates to the caller.
				sqlString = "select * from " + tableName + " where 1=0";
				if (logger.isDebugEnabled())
					logger.debug("JetUJDBCConnection.createTableInfo(): sql = " + sqlString);
				res = stat.executeQuery(sqlString);
				md = res.getMetaData();
			}

			// Result-set metadata indexes are one-based; precision and scale stand in for column
			// size and decimal digits in this path.
			int colCount = md.getColumnCount();
			for (int j = 1; j <= colCount; j++) {
				int sql_type = md.getColumnType(j);
				String col_name = md.getColumnName(j);

				// deal with arrays
				boolean bArray = false;
				if (sql_type == java.sql.Types.ARRAY) {
					bArray = true;
					sql_type = getArrayBasicType(connection, q + col_name + q, nPartQuotedTableName);
				}

				if (isOracle && sql_type == java.sql.Types.OTHER) {
					String typeName = md.getColumnTypeName(j);
					if (typeName != null && typeName.toUpperCase().equals("FLOAT"))
						sql_type = 8;
					else
						sql_type = getInfoFromResultSet(connection, q + col_name + q, nPartQuotedTableName,
								JDBC_COLDESC_DATA_TYPE);
				}

				DbColDesc coldesc = new DbColDesc(col_name, MappingSQLType.mapColType(sql_type), md.getPrecision(j),
						md.getScale(j), md.isNullable(j));
				if (bArray)
					coldesc.setArray(true);
				columnsVec.addElement(coldesc);
			}
			res.close();
			stat.close();
		}

		ConnectionToolkit.freeConnection(connection);
		tableInfo.setColumns(columnsVec);
		tableInfo.setColumnsExtender(columnsExtender);
		return tableInfo;
	}

	/**
	 * Wraps both connection failures in a DSException with code 0 for callers that use the
	 * data-engine exceptions.
	 */
	protected Connection getConnection() throws DSException {
		try {
			return ConnectionToolkit.getConnection(this);
		} catch (SQLException e) {
			throw new DSException(0, e);
		} catch (ClassNotFoundException e) {
			throw new DSException(0, e);
		}

	}

	/**
	 * Executes a query to get the requested column info from the result set
	 * meta data.
	 * 
	 * @param con
	 * @param colName
	 * @param tabName
	 * @param typeInfo
	 * @return the requested info of the column.
	 * @throws SQLException
	 */
	public static int getInfoFromResultSet(Connection con, String colName, String tabName, int typeInfo)
			throws SQLException {
		// The WHERE 0 > 1 condition returns no rows, so only result-set metadata is read. colName
		// and tabName are inserted as given, which is why callers pass them already quoted.
		// typeInfo must be one of the four constants handled below, or an Error is thrown.
		Statement stmt = con.createStatement();
		stmt.setFetchSize(1);
		String str_query = "SELECT " + colName + " FROM " + tabName + " WHERE 0 > 1 ";
		ResultSet rs = stmt.executeQuery(str_query);

		ResultSetMetaData rsmd = rs.getMetaData();

		int ret = 0;

		switch (typeInfo) {
		case JDBC_COLDESC_DATA_TYPE:
			ret = rsmd.getColumnType(1);
			break;
		case JDBC_COLDESC_COLUMN_SIZE:
			ret = rsmd.getPrecision(1);
			break;
		case JDBC_COLDESC_DECIMAL_DIGITS:
			ret = rsmd.getScale(1);
			break;
		case JDBC_COLDESC_NULLABLE:
			ret = rsmd.isNullable(1);
			break;
		default:
			throw new Error("unknow sql info : " + typeInfo + " of the column " + colName + " from the table " + tabName);
		}
		rs.close();
		stmt.close();

		return ret;
	}

	/**
	 * @param con
	 * @param colName
	 * @param tabName
	 * @return the base type of array
	 */
	public static int getArrayBasicType(Connection con, String colName, String tabName) throws SQLException {

		// Unlike getInfoFromResultSet this query has no WHERE clause, because the element type is
		// read from an actual Array value in the first row.
		Statement stmt = con.createStatement();
		stmt.setFetchSize(1);
		String str_query = "SELECT " + colName + " FROM " + tabName;
		ResultSet rs = stmt.executeQuery(str_query);

		ResultSetMetaData rsmd = rs.getMetaData();

		int ret = rsmd.getColumnType(1);

		// A column that does not report ARRAY raises an Error rather than an SQLException.
		if (ret != java.sql.Types.ARRAY)
			throw new Error("not equ array type!  the column :" + colName + " from the table " + tabName);

		// With an empty table the loop body never runs and Types.ARRAY itself is returned; a null
		// array in the first row gives VARCHAR.
		if (rs.next()) {
			Array array = rs.getArray(1);
			if (array != null)
				ret = array.getBaseType();
			else {
				ret = java.sql.Types.VARCHAR;
				logger.debug("TableInfo\n" + "Failed to get sql type for the column " + colName + " in the table "
						+ tabName + "! Type has been set to VARCHAR.");
			}
		}
		rs.close();
		stmt.close();

		return ret;
	}

	/**
	 * get support info with the database meta data info for the running query
	 * 
	 * return a pre-defined support info if the specified database meta data is
	 * not applied.
	 * 
	 */
	public JetUSupportInfo getSupportInfo() {
		// Resolution order for the current thread: a cached per-thread support info; else, if the
		// registered query's metadata info asks for a refresh, support info fetched over the
		// query's connection with any quote or extra-name overrides applied, then cached; else, if
		// only overrides are given, a copy of the predefined info with them applied, then cached;
		// else the predefined child.
		long tid = Thread.currentThread().getId();

		JetUSupportInfo retSupportInfo = supportInfos.get(tid);
		if (retSupportInfo != null)
			return retSupportInfo;

		JDSQuery dsQuery = runTimeDBMetaData.get(new Long(tid));
		if (dsQuery != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) dsQuery.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				String quoteChar = dmi.getQuoteCharacters();
				String extraChar = dmi.getExtraCharacters();
				if (dmi.isRefreshSupportInfo()) {
					JetUJdbcSupportInfo suppInfo = new JetUJdbcSupportInfo();

					Connection con = null;
					try {
						// A failed connection leaves con null, so nothing is cached and the method
						// falls through to the predefined info; the next call tries again.
						con = QueryTransform.getConnection(dsQuery);
					} catch (DSException e1) {

					}
					if (con != null) {
						suppInfo.fetchJDBCSupportInfo(con);

						if (quoteChar != null)
							suppInfo.setQuoteChar(quoteChar);

						if (extraChar != null)
							suppInfo.setExtraNameChar(extraChar);

						supportInfos.put(tid, suppInfo);
						return suppInfo;
					}
				} else if (quoteChar != null || extraChar != null) {
					// The overrides are applied to the object returned by createNew, not to the
					// stored child, so other threads still see the predefined characters.
					JetUJdbcSupportInfo suppInfo = (JetUJdbcSupportInfo) getPreDefineSupportInfo().createNew();
					if (quoteChar != null)
						suppInfo.setQuoteChar(quoteChar);

					if (extraChar != null)
						suppInfo.setExtraNameChar(extraChar);

					supportInfos.put(tid, suppInfo);
					return suppInfo;
				}
			}
		}
		return getPreDefineSupportInfo();
	}

	/**
	 * get pre-defined support info of the connection
	 * 
	 */
	public JetUSupportInfo getPreDefineSupportInfo() {
		// Returns the first JetUJdbcSupportInfo child; when there is none, one is created and
		// added, so later calls return that same object.
		int iSize = children.size();
		JetObject child = null;
		for (int i = 0; i < iSize; i++) {
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUJdbcSupportInfo) {
				return (JetUJdbcSupportInfo) child;
			}
		}
		JetUSupportInfo suppInfo = new JetUJdbcSupportInfo();
		add(suppInfo);
		return suppInfo;
	}

	public Vector getSchemaNames() {
		return schemaNames.get();
	}

	public void setSchemaNames(Vector schemaNames) {
		this.schemaNames.set(schemaNames);
	}

	/**
	 * Re-applies the Hive rules once loaded properties are in place, since setHive otherwise runs
	 * only from initialize and setURL.
	 */
	public void InitAfterLoad() {
		super.InitAfterLoad();
		setHive();
	}

	/**
	 * Property name to index, numbered by the order of the put calls below: TimeFormat 0, Driver
	 * 1, and so on up to IsDefaultConnection 23, 24 entries in all. The capacity 22 is only the
	 * map's starting size.
	 */
	private static final HashMap nameIdx = new HashMap(22);
	private static final HashVector grpDesc;

	static {
		int start = 0;

		nameIdx.put("TimeFormat", new Integer(start++));
		nameIdx.put("Driver", new Integer(start++));
		nameIdx.put("Description", new Integer(start++));
		nameIdx.put("User", new Integer(start++));
		nameIdx.put("SchemaName", new Integer(start++));
		nameIdx.put("SQLNameAnalyser", new Integer(start++));
		nameIdx.put("DateFormat", new Integer(start++));
		nameIdx.put("TimestampFormat", new Integer(start++));
		nameIdx.put("SQLStmtCreator", new Integer(start++));
		nameIdx.put("CustomQueryOptimizer", new Integer(start++));
		nameIdx.put("URL", new Integer(start++));
		nameIdx.put("EncodingPattern", new Integer(start++));
		nameIdx.put("ReadOnly", new Integer(start++));
		nameIdx.put("ExtraNamePattern", new Integer(start++));
		nameIdx.put("uptoDateSI", new Integer(start++));
		nameIdx.put("Name", new Integer(start++));
		nameIdx.put("TransactionIsolation", new Integer(start++));
		nameIdx.put("QualifiedNamePattern", new Integer(start++));
		nameIdx.put("Password", new Integer(start++));
		nameIdx.put("PlugInDriverName", new Integer(start++));
		nameIdx.put("SecurityCheck", new Integer(start++));
		nameIdx.put("ExplicitInnerJoin", new Integer(start++));
		nameIdx.put("OuterJoinMarker", new Integer(start++));
		nameIdx.put("IsDefaultConnection", new Integer(start++));

		// One group, named anonymous, whose item vector lists property names in order; it is
		// returned only through getPropGrpsDesc.
		grpDesc = new HashVector(1);
		String grpName = "anonymous";
		Vector grpItems = new Vector(20);
		grpItems.add("TimeFormat");
		grpItems.add("Driver");
		grpItems.add("Description");
		grpItems.add("User");
		grpItems.add("SchemaName");
		grpItems.add("SQLNameAnalyser");
		grpItems.add("DateFormat");
		grpItems.add("TimestampFormat");
		grpItems.add("SQLStmtCreator");
		grpItems.add("CustomQueryOptimizer");
		grpItems.add("URL");
		grpItems.add("OuterJoinMarker");// the sql 92 items
		grpItems.add("ReadOnly");
		grpItems.add("ExtraNamePattern");
		grpItems.add("uptoDateSI");
		grpItems.add("Name");
		grpItems.add("TransactionIsolation");
		grpItems.add("QualifiedNamePattern");
		grpItems.add("Password");
		grpItems.add("PlugInDriverName");
		grpItems.add("PushDownGroupQuery");
		grpItems.add("SecurityCheck");
		grpItems.add("ExplicitInnerJoin");
		grpItems.add("IsDefaultConnection");

		grpDesc.put(grpName, grpItems);
	}

	public HashMap getIndecialMap() {

		return nameIdx;
	}

	/**
	 * Returns the group description only for editable objects and null otherwise.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			return grpDesc;
		} else
			return null;

	}

	public static final int INNERJOINSPELLTYPE_WHERECLAUSE = 1;
	public static final int INNERJOINSPELLTYPE_KEYWORD = 2;

	/**
	 * Chooses between the INNER JOIN keyword and join conditions in the WHERE clause, based only
	 * on explicitInnerJoin.
	 */
	public int getInnerJoinSpellType() {
		if (explicitInnerJoin.get()) {
			return INNERJOINSPELLTYPE_KEYWORD;
		} else
			return INNERJOINSPELLTYPE_WHERECLAUSE;
	}

	/**
	 * Keyed by thread id and filled by registerRunTimeDBMetaData; every getter that checks for
	 * runtime overrides reads it, and an entry stays until unregisterRunTimeDBMetaData removes it.
	 */
	Hashtable<Long, JDSQuery> runTimeDBMetaData = new Hashtable<Long, JDSQuery>();
	/**
	 * Per-thread support info cache filled by getSupportInfo and cleared only by
	 * unregisterRunTimeDBMetaData.
	 */
	Hashtable<Long, JetUSupportInfo> supportInfos = new Hashtable<Long, JetUSupportInfo>();

	/**
	 * After this call, the override-aware getters running on that thread read the query's metadata
	 * info stored under this connection's resource name.
	 */
	public void registerRunTimeDBMetaData(long threadID, JDSQuery dmi) {
		runTimeDBMetaData.put(new Long(threadID), dmi);
	}

	/**
	 * Also drops the cached support info, so a later registration on the same thread id makes
	 * getSupportInfo resolve it again.
	 */
	public void unregisterRunTimeDBMetaData(long threadID) {
		runTimeDBMetaData.remove(new Long(threadID));
		supportInfos.remove(new Long(threadID));
	}

	/**
	 * A non-null date format from the thread's runtime metadata info replaces the stored one.
	 */
	public String getDateFormat() {
		long tid = Thread.currentThread().getId();

		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				String ret = dmi.getDateFormat();
				if (ret != null) {
					return ret;
				}
			}
		}
		return dateFormat.get();
	}

	public String getTimeFormat() {
		long tid = Thread.currentThread().getId();

		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				String ret = dmi.getTimeFormat();
				if (ret != null) {
					return ret;
				}
			}
		}
		return timeFormat.get();
	}

	/**
	 * The runtime value comes from getDatetimeFormat; a null value falls back to the stored
	 * timestamp format.
	 */
	public String getTimestampFormat() {

		long tid = Thread.currentThread().getId();

		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				String ret = dmi.getDatetimeFormat();
				if (ret != null) {
					return ret;
				}
			}
		}
		return timestampFormat.get();
	}

	/**
	 * A runtime name pattern of -1 means no override, and the stored pattern is used.
	 */
	public int getQualifiedNamePattern() {

		long tid = Thread.currentThread().getId();

		JDSQuery query = runTimeDBMetaData.get(new Long(tid));
		if (query != null) {
			DatabaseMetadataInfo dmi = (DatabaseMetadataInfo) query.getDynamicDatabaseMetadataInfos()
					.get(getResourceName());
			if (dmi != null) {
				int ret = dmi.getNamePattern();
				if (ret != -1) {
					return ret;
				}
			}
		}
		return qualifiedNamePattern.intValue();
	}
}
