/*
 * Holds the root object of a catalog tree and everything that reads, writes, upgrades and queries
 * it. Databases (data sources) are direct children, next to one document folder and at most one
 * information-bus entry. Most lookup methods pick a JetUDatabase child, either the default one or
 * one found by name, and hand the call to it. Loading goes through ReportLoader or LoaderNoCache,
 * and then afterInit, which registers per-source formula class files (.fml) and upgrades older
 * catalog version numbers. Saving runs PrepareBeforeSave (make and copy formula files), a backup
 * rename, the catalog write, the prejoin write and the style write, in that order. A static
 * current-universe reference and a static listener list tell other parts of the program when the
 * active catalog opens, closes or is renamed.
 */
package jet.universe;

import com.mirevo.ibus.InformationBusManager;
import com.mirevo.jdbc.obj.ObjectDriver;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.export.style.StyleToXSD;
import jet.formula.JavaFormula;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.DocException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.universe.ibus.IbusManager;
import jet.universe.psql.RptPsqlQuery;
import jet.util.FileUtil;
import jet.util.Filter;
import jet.util.FullClassPath;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.WildcardMatcher;
import jet.util.nls.NLSValue;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.queryoptimization.QueryOptimizer;

/**
 * The JetString, JetNumber and JetVector fields are built with this object and a property name, so
 * they are the persisted properties of the catalog. The plain Java fields keep run-time state
 * only, such as formula-file bookkeeping, reference counts and caches. Children of the tree are
 * reached through the inherited children vector.
 */
public class JetUUniverse extends JetUTree implements JetRootable {
    /**
     * File-name suffixes used to build sibling files. A formula file is the catalog directory,
     * then the catalog name, then the data source name with spaces removed, then
     * FORMULA_FILE_EXTENSION. A backup is the full catalog path with BACKUP_FILE_EXTENSION added.
     */
    public static final String CAT_FILE_EXTENSION = ".cat";
    public static final String CAT_FILE_WILDCARD = "*.cat";
    public static final String BACKUP_FILE_EXTENSION = ".backup";
    public static final String FORMULA_FILE_EXTENSION = ".fml";
    public static final String PREJOIN_FILE_EXTENSION = ".pre";

    /**
     * Bit flags for table-like objects. addTableViews rejects any type value with a bit above the
     * second one set, so only 0 to 3 (tables, views or both) get through, while TYPE_ALIAS (4) and
     * TYPE_SYNONYM (8) are refused.
     */
    public static final int TYPE_TABLE = 1;
    public static final int TYPE_VIEW = 2;
    public static final int TYPE_ALIAS = 4;
    public static final int TYPE_SYNONYM = 8;

    /**
     * Name is replaced by the catalog file's base name each time setFullFileName runs. Version
     * holds a mode string that must match strCurVersion, or be empty, for a load to succeed.
     */
    public JetString name = new JetString(this, "Name");
    public JetString description = new JetString(this, "Description");
    public JetString version = new JetString(this, "Version");

    /**
     * Major catalog format number, compared with the V-constants below. New catalogs get
     * iCurVersionNumber, and loaded ones are raised by updateVersion.
     */
    public JetNumber versionNumber = new JetNumber(this, "VersionNumber");

    /**
     * Minor format number. It only matters when the major number equals a version step, and then a
     * value below 1 makes that step run again (see updateVersion).
     */
    public JetNumber minorVersionNumber = new JetNumber(this, "MinorVersionNumber");

    /**
     * Loader-format number that InitAfterLoad checks against a lower threshold to decide whether
     * all formula files must be rebuilt. afterInit sets it back to this default once that check
     * has run.
     */
    private int jetcVersion = 65670;

    /**
     * The catalog file. It stays null until setFullFileName is called, and many file-path methods
     * (getFilePath, getFMLFile, PrepareBeforeSave, the NLS bundle methods) depend on it.
     */
    private File flCat = null;

    /**
     * Dirty flag. setModified(false) after each successful Save and after InitAfterLoad, and set
     * to true by updateVersion and objectModified.
     */
    protected transient boolean bIsModified = false;


    /**
     * One current catalog for the whole JVM, shared by all threads. SetUniverse changes it and
     * notifies the listeners, while setUniverse and clearMem change it without notice.
     */
    protected static JetUUniverse curUniverse = null;


    /**
     * Static UUniverseListener registry shared by every instance. The broadcast methods walk it by
     * index in the order of registration.
     */
    protected static Vector listeners = new Vector();

    /**
     * Naming table and counter tables are swapped in whole through setNamingTable and
     * setNamingCount. The count table is created lazily the first time getNamingCount is called.
     */
    private Hashtable sysObjects = new Hashtable();  // system objects naming table
    private Hashtable sysCounts = null;  // system object naming count

    /**
     * Mode string written to new catalogs. LoadFromJetFile accepts a file only if its Version is
     * null, empty or equal to this value (ignoring case).
     */
    private static final String strCurVersion = "single-user";

    /**
     * Ordinal catalog format numbers in ascending order, not release labels. updateVersion
     * compares the stored number with each one to choose which upgrade steps to run.
     */
    public static final int V9_1 = 10;

    public static final int V12 = 12;

    public static final int V12_UPDATE2 = 13;

    public static final int V12_UPDATE21 = 14;

    public static final int V13 = 15;

    public static final int V13_1 = 16;

    public static final int V13_5 = 17;

    public static final int V14 = 18;

    public static final int V14_UPDATE2 = 19;

    public static final int V15_5 = 20;

    /**
     * Format number given to new catalogs and used as the default upgrade target. A loaded catalog
     * with a higher number is rejected.
     */
    public static final int iCurVersionNumber = V15_5;

    public static final int iCurMinorVersionNumber = 1;

    /**
     * Per-thread upgrade target. LoadFromJetFileNoCache sets it just before loading and removes it
     * just after, so an updateVersion run during that load on the same thread can stop below
     * iCurVersionNumber. Other threads and other loads see no value and use the current version.
     */
    private static ThreadLocal<Integer> upgrade2Version = new ThreadLocal<Integer>();

    /**
     * Formula bookkeeping keyed by data source name. flFormulaFiles maps to the compiled class
     * file that is in use, which may be a generated temporary file or the .fml beside the catalog.
     * flFormulaCodeBytes caches that file's bytes so loadJavaFormula reads the disk only once per
     * generation.
     */
    private Hashtable flFormulaFiles = new Hashtable(); // Formula file
    private Hashtable flFormulaCodeBytes = new Hashtable(); // Formula file code
    /**
     * Catalog-wide flag for formula updates. It is set by Save(path, name) and by the old-loader
     * branch of InitAfterLoad, and it makes isNeedSaveCatalog return true.
     */
    boolean bNeedUpdateFmlFile;
    /**
     * Per-source flag that says the registered formula file must still be copied to the
     * catalog-side .fml path. A missing entry counts as true in isNeedUpdateFmlFile and
     * isNeedSaveCatalog, and also makes PrepareBeforeSave copy.
     */
    Hashtable bNeedUpdateFmlFiles = new Hashtable();
    boolean bTmpFmlFileCreated;
    /**
     * Per-source flag set to true once generateFormulaFile has registered a generated file. The
     * next generation for that source then deletes the catalog-side .fml first.
     */
    Hashtable bTmpFmlFileCreateds = new Hashtable();

    boolean singleThread;
    public JetString timeZone = new JetString(this, "TimeZone");

    public UniverseEditor editor = null;
    private String rptUser;


    /**
     * Set to true at the end of both InitAfterCreate overloads, InitAfterLoad and copy.
     */
    public boolean isCatalogPrepareOK = false;

    /**
     * Style group tree. saveStyle writes it only when it is non-null, and getStyleGroupNameList
     * reads its group names from the current catalog.
     */
    public JetUStyleGroup root = null;

    /**
     * Per-locale cache for getNLSManager. free() clears it when the reference count reaches zero.
     */
    private Hashtable<Locale, JFieldValueNLSManager> cachedNLSManager = new Hashtable<Locale, JFieldValueNLSManager>();

    /**
     * Parameter names in the order the user chose. getOrderedParameters matches them to real
     * parameters ignoring case.
     */
    public JetVector orderedParameters = new JetVector(this, "OrderedParameters");


    /**
     * Bare instance with no file, no children and no version numbers. copy and
     * BuildDefaultUniverse() add the required children themselves.
     */
    public JetUUniverse() {
    }

    /**
     * Sets the version numbers before setFullFileName. When called from here flCat is still null,
     * so no ODF files are copied, and there are no databases yet, so no JDBC paths are updated.
     * Only the file and the name are set.
     */
    public JetUUniverse(String strFullFileName) {
        this();
        versionNumber.set(iCurVersionNumber);
        minorVersionNumber.set(iCurMinorVersionNumber);
        setFullFileName(new File(strFullFileName));
    }

    public void setSingleThread(boolean single) {
        singleThread = single;
    }

    public boolean getSingleThread() {
        return singleThread;
    }

    /**
     * Runs after the loaded tree is in place (super.afterInit first). InitAfterLoad therefore sees
     * the loaded jetcVersion, which is then reset so later getVersion calls return the default.
     */
    public void afterInit() {
        super.afterInit();
        InitAfterLoad();
        jetcVersion = 65670;
    }

    private static JRLogger logger = JRLogger.getLogger(JetUUniverse.class.getName());

    protected static DSLog log = DSLog.getDSLog(JetUUniverse.class.getName());


    /**
     * Builds an empty catalog with one database created with no arguments and one document folder.
     * The database is added to the tree before its own InitAfterCreate runs.
     */
    public void InitAfterCreate() {
        version.set(strCurVersion);
        JetUDatabase uDatabase = new JetUDatabase();
        add(uDatabase);
        uDatabase.InitAfterCreate();
        JetUDocFolder folder = new JetUDocFolder(JResource.getMessage("DocumentTree"), "");
        add(folder);
        isCatalogPrepareOK = true;
    }

    /**
     * Prepares a just-loaded catalog. It registers the formula files, runs updateVersion if
     * needed, may drop all formula registrations for an old loader format, and resets every JDBC
     * connection's conFlag to 0. It ends by marking the catalog clean and prepared.
     */
    public void InitAfterLoad() {
        // Register the formula files that match each data source
        Vector datasources = getAllDatabases();
        // A formula file is registered only when flCat is known, the computed .fml exists, and the
        // class name stored inside it equals the one the data source expects. Both per-source
        // flags start false, so a matching file is not copied again on the next save.
        if (flCat != null) {
            File flFml;
            int size = datasources.size();
            for (int i = 0; i < size; i++) {
                String dsName = ((JetUDatabase) datasources.elementAt(i))
                        .getResourceName();
                flFml = getFMLFile(dsName);
                if (flFml.exists() && isFMLFileMatch(flFml, dsName))
                    flFormulaFiles.put(dsName, flFml);
                bNeedUpdateFmlFiles.put(dsName, new Boolean(false));
                bTmpFmlFileCreateds.put(dsName, new Boolean(false));
            }
        }
        bNeedUpdateFmlFile = false;
        bTmpFmlFileCreated = false;
        setModified(false);
        logger.outLine("Catalog version is: " + versionNumber.get() + "."
                + minorVersionNumber.get());
        // The && is evaluated before the ||. Upgrade runs when the major number is lower, or when
        // it equals the current one with a minor below current. Example with current 20.1: a
        // stored 18.x upgrades because 18 < 20, a stored 20.0 upgrades because the minor 0 < 1 and
        // the major is equal, and a stored 20.1 does not upgrade.
        if (versionNumber.get() < iCurVersionNumber
                || minorVersionNumber.get() < iCurMinorVersionNumber
                && versionNumber.get() == iCurVersionNumber)
            updateVersion();
        // An older loader format clears every registration and sets the global flag.
        // PrepareBeforeSave and loadJavaFormula then find no file and regenerate it for each
        // source.
        if (jetcVersion < 65554) {
            bNeedUpdateFmlFile = true;
            flFormulaFiles.clear();
        }

        // The initial getDatabase() value is overwritten in the first pass of the loop. Every data
        // source's JDBC connection gets conFlag set to 0, and non-JDBC connections are skipped.
        JetUDatabase dataBase = getDatabase();
        int size = datasources.size();
        for (int i = 0; i < size; i++) {
            dataBase = (JetUDatabase) datasources.elementAt(i);
            String name = dataBase.getResourceName();
            JetUConnection connection = dataBase.getConnection();
            if (connection != null && connection instanceof JetUJDBCConnection) {
                JetUJDBCConnection con = (JetUJDBCConnection) connection;
                con.conFlag = 0;
            }
        }

        isCatalogPrepareOK = true;
    }

	/**
	 * The setting format is a class name followed by ';'-separated parameter tokens. This returns
	 * the first token trimmed. Example: "pkg.Cls;xA;xB" gives "pkg.Cls". An empty string has no
	 * token and would throw, so callers test for blank first.
	 */
	private String extractClassName(String classNameAndParams) {
		StringTokenizer token=new StringTokenizer(classNameAndParams,";",false);
		return token.nextToken().trim();
	}
    /**
     * Resolves the parameter tokens after the class name into catalog parameters of one data
     * source. The array has countTokens()-1 slots. Example: "pkg.Cls;xAb;xCd" gives two slots,
     * filled with the parameters named AB and CD.
     */
    private JetUParameter[] initParams(String classNameAndParams, String sourceName) {
        JetUParameter[] params = new JetUParameter[0];
        StringTokenizer token = new StringTokenizer(classNameAndParams, ";", false);
        if (token.countTokens() > 0) {
            params = new JetUParameter[token.countTokens() - 1];
            int count = 0;
            token.nextToken();
            while (token.hasMoreTokens()) {
                String str = token.nextToken();
                // Drops the first character of each token and then trims and uppercases it, so "
                // xab" becomes "XAB" and "xab" becomes "AB". Built-in parameter names resolve to
                // the shared JetUParameter.buildinParameter through getMaterialByName.
                str = str.substring(1).trim().toUpperCase();
				JetUResourceEntity entity = getMaterialByName(sourceName, str.toUpperCase());
				// When a name does not resolve to a JetUParameter and error logging is on, the
				// error is logged and an empty array is returned for the whole setting. Otherwise
				// that slot stays null and the loop goes on.
				if (entity instanceof JetUParameter) {
					params[count++] = (JetUParameter) entity;
				} else {
					if (logger.isErrorEnabled()) {
						logger.error(
								"",
								new Exception("Can not find parameter '"
										+ str + "'!"));
						return new JetUParameter[0];
					}
                }
            }
        }
        return params;
    }

	/**
	 * Instantiates the connection's SQL name analyser. The class name comes from the JDBC
	 * connection setting with any parameter tokens removed, and the class must have a public
	 * no-arg constructor. A blank setting or a non-JDBC connection gives IllegalArgumentException,
	 * and reflection failures come back as their checked exceptions.
	 */
	public SQLNameAnalyser createSQLNameAnalyser(String datasourceName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		JetUConnection conn = getDatabase(datasourceName).getConnection();
		if (conn instanceof JetUJDBCConnection) {
			String className = ((JetUJDBCConnection) conn).sqlNameAnalyser
					.get();
			if (!StringTools.isEmptyStringWithTrim(className))
				return (SQLNameAnalyser) newInstanceForClassName(extractClassName(className));
			else {
				throw new IllegalArgumentException("SQLNameAnalyser className ["
						+ className + "] in DataSoruce[" + datasourceName
						+ "] is empty.");
			}
		} else {
			throw new IllegalArgumentException("DataSoruce[" + datasourceName
					+ "] does not have a JetUJDBCConnection.");
		}
	}

	/**
	 * Same flow as createSQLNameAnalyser, but it reads the sqlStmtCreator setting. Only the part
	 * before the first ';' is used as the class name. The parameters after it are resolved
	 * separately by getSQLStmtCreatorParams.
	 */
	public SQLStmtCreator createSQLStmtCreator(String datasourceName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		JetUConnection conn = getDatabase(datasourceName).getConnection();
		if (conn instanceof JetUJDBCConnection) {
			String className = ((JetUJDBCConnection) conn).sqlStmtCreator
					.get();
			if (!StringTools.isEmptyStringWithTrim(className))
				return (SQLStmtCreator) newInstanceForClassName(extractClassName(className));
			else {
				throw new IllegalArgumentException("SQLStmtCreator className ["
						+ className + "] in DataSoruce[" + datasourceName
						+ "] is empty.");
			}
		} else {
			throw new IllegalArgumentException("DataSoruce[" + datasourceName
					+ "] does not have a JetUJDBCConnection.");
		}
	}

	/**
	 * Class.forName with one argument uses this class's own loader, and the class needs an
	 * accessible no-arg constructor. Each reflection exception is logged and rethrown unchanged,
	 * so callers still see the exact cause.
	 */
	private Object newInstanceForClassName(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		try {
			Class c = Class.forName(className);
			return c.newInstance();
		} catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
			throw e;
		} catch (InstantiationException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
			throw e;
		} catch (IllegalAccessException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
			throw e;
		}
	}

	/**
	 * Unlike the two methods above, this passes the whole customQueryOptimizer setting to
	 * reflection with no blank check and no removal of ';' parameters.
	 */
	public QueryOptimizer createCustomQueryOptimzer(String datasourceName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		JetUConnection conn = getDatabase(datasourceName).getConnection();
		if (conn instanceof JetUJDBCConnection) {
			return (QueryOptimizer) newInstanceForClassName(((JetUJDBCConnection) conn).customQueryOptimizer
					.get());
		} else {
			throw new IllegalArgumentException("DataSoruce[" + datasourceName
					+ "] does not have a JetUJDBCConnection.");
		}
	}

    /**
     * Applies the upgrade steps in ascending order. Each step runs only when the stored number is
     * below it and the target is at or above it. Example: stored 13 with target 20 skips V9_1, V12
     * and V12_UPDATE2, then runs every step from V12_UPDATE21 to V15_5. The stored number is only
     * changed at the end, so every test sees the original value.
     */
    protected void updateVersion() {
        int iOldVersion = versionNumber.get();
        int up2version = iCurVersionNumber;
        // Target comes from the thread-local that LoadFromJetFileNoCache sets. Without it, the
        // target is the current version.
        Integer u = upgrade2Version.get();
        if (u != null) {
            up2version = u.intValue();
        }
        logger.outLine("Upgrade Catalog from " + iOldVersion + " to "
                + up2version);
        logger.outLine("Upgrade Catalog from minor " + minorVersionNumber.get()
                + " to " + iCurMinorVersionNumber);
        long start = System.currentTimeMillis();
        Vector sources = getAllDatabases();
        int s = sources.size();

        // Most steps are delegated to UniverseUpdateTool and receive this catalog to change in
        // place.
        if (iOldVersion < V9_1 && up2version >= V9_1) {
            logger.outLine("  Upgrade Catalog for V9.1 ");
            UniverseUpdateTool.updateToV91(this);
        }

        // The V12 step is done inline. Each JetUQuery's unchecked search condition is rebuilt in
        // mapping-name form and stored back on the query. A ConditionException is logged and
        // leaves that query unchanged, and the loop goes on with the rest.
        if (iOldVersion < V12 && up2version >= V12) {
            logger.outLine("  Upgrade Catalog for V12 ");
            for (int i = 0; i < s; i++) {
                JetUDatabase dataBase = (JetUDatabase) sources.get(i);
                Vector queriables = dataBase.getQueriables();
                int size2 = queriables.size();
                for (int j = 0; j < size2; j++) {
                    JetUQueriable qs = (JetUQueriable) queriables.get(j);
                    if (qs instanceof JetUQuery) {
                        RptPsqlQuery psqlQuery = ((JetUQuery) qs).getPsqlQuery();
                        IUnCheckedExpression iExp = (IUnCheckedExpression) psqlQuery
                                .getSearchConditionGroups();
                        if (iExp != null) {
                            try {
                                IExpression upgradedIExp = ExpressionToolKit
                                        .buildUncheckedMappingNameExpression(iExp,
                                                psqlQuery);
                                psqlQuery.setSearchConditionGroups(upgradedIExp);
                                ((JetUQuery) qs).setPsqlQuery(psqlQuery);
                            } catch (ConditionException e) {
                                logger
                                        .error(
                                                "Upgrade to v12 fail, can not convert old IUnCheckedExpression to new IUnCheckedExpression using Mapping Name,",
                                                e);
                            }
                        }
                    }
                }
            }
        }

        if (iOldVersion < V12_UPDATE2 && up2version >= V12_UPDATE2) {
            logger.outLine("  Upgrade Catalog for V12 update2 ");
            UniverseUpdateTool.updateToV1202(this);
        }

        if (iOldVersion < V12_UPDATE21 && up2version >= V12_UPDATE21) {
            logger.outLine("  Upgrade Catalog for V12 update2.1 ");
            UniverseUpdateTool.updateToV12021(this);
        }

        if (iOldVersion < V13 && up2version >= V13) {
            logger.outLine("  Upgrade Catalog for V13 ");
            UniverseUpdateTool.updateToV13(this);
        }
        // Uses <= so that a catalog already stored at V13 also gets the duplicate member-security
        // cleanup, and not only catalogs upgraded from below V13.
        if (iOldVersion <= V13 && up2version >= V13) {
            logger.outLine("  Upgrade Catalog for V13,eliminate duplicate BV member level security item ");
            UniverseUpdateTool.fixbug4V13(this);
        }
        // From here on a step also runs again when the stored major equals the step and the stored
        // minor is below 1. Example: stored 17.0 with target 20 skips V13_1 (17 is not < 16, and
        // 17 is not 16), runs V13_5 again because 17 == 17 and 0 < 1, and then runs V14,
        // V14_UPDATE2 and V15_5.
        if (iOldVersion < V13_1 || minorVersionNumber.get() < 1 && versionNumber.get() == V13_1) {
            if (up2version >= V13_1) {
                logger.outLine("  Upgrade Catalog for V13.1");
                UniverseUpdateTool.updateToV13_1(this);
            }
        }

        if (iOldVersion < V13_5 || minorVersionNumber.get() < 1 && versionNumber.get() == V13_5) {
            if (up2version >= V13_5) {
                logger.outLine("  Upgrade Catalog for V13.1");
                UniverseUpdateTool.updateToV13_5_unifiedBV(this);
            }
        }

        if (iOldVersion < V14 || minorVersionNumber.get() < 1 && versionNumber.get() == V14) {
            if (up2version >= V14) {
                logger.outLine("  Upgrade Catalog for V14");
                UniverseUpdateTool.updateToV14(this);
            }
        }

        if (iOldVersion < V14_UPDATE2 || minorVersionNumber.get() < 1 && versionNumber.get() == V14_UPDATE2) {
            if (up2version >= V14_UPDATE2) {
                logger.outLine("  Upgrade Catalog for V14_UPDATE2");
                UniverseUpdateTool.updateToV14_V14_update2(this);
            }
        }

        if (iOldVersion < V15_5 || minorVersionNumber.get() < 1 && versionNumber.get() == V15_5) {
            if (up2version >= V15_5) {
                logger.outLine("  Upgrade Catalog for V15_5");
                UniverseUpdateTool.updateToV15_5(this);
            }
        }

        // The major becomes the target, which may be lower than current when a thread-local target
        // was set. The minor is always set to the current minor. isUpgrade and the dirty flag are
        // both set, so isNeedSaveCatalog reports true afterwards.
        versionNumber.set(up2version);
        isUpgrade = true;
        minorVersionNumber.set(iCurMinorVersionNumber);
        setModified(true);
        logger.outLine("Upgrade Catalog time: "
                + (System.currentTimeMillis() - start) + "(ms).");
    }

    private boolean isUpgrade;

    public boolean isUpgrade() {
        return isUpgrade;
    }

    // Prepare objects for the impending save-operation
    void PrepareBeforeSave(Vector names) throws FMLFileException {
        // Prepares only the named data sources. It creates and copies no formula files, and that
        // is how Save(Vector) differs from Save().
        int dsize = names.size();
        for (int i = 0; i < dsize; i++) {
            String sourceName = (String) names.elementAt(i);
            JetUDatabase uDatabase = getDatabase(sourceName);

            uDatabase.PrepareBeforeSave();
        }
    }

    /**
     * Prepares every database but does nothing with formula files. BeforeSave uses this path.
     */
    public void PrepareBeforeSaveForXMLCat() {
        Vector sources = getAllDatabases();
        int dsize = sources.size();
        for (int i = 0; i < dsize; i++) {
            JetUDatabase uDatabase = (JetUDatabase) sources.elementAt(i);
            uDatabase.PrepareBeforeSave();
        }
    }

    public void BeforeSave() {
        PrepareBeforeSaveForXMLCat();
    }

    /**
     * For every data source, this prepares the database and, for .cat or .cat.xml catalogs, makes
     * sure a formula file exists and copies it to the catalog-side .fml path when the source is
     * flagged. It needs flCat to be set. Any generation or file failure ends the whole call with
     * FMLFileException.
     */
    public void PrepareBeforeSave() throws FMLFileException {
        Vector sources = getAllDatabases();
        int dsize = sources.size();
        for (int i = 0; i < dsize; i++) {
            JetUDatabase uDatabase = (JetUDatabase) sources.elementAt(i);
            String sourceName = uDatabase.getResourceName();
            File fmlFile = (File) flFormulaFiles.get(sourceName);

            uDatabase.PrepareBeforeSave();

            // Formula files are handled only for catalogs saved as .cat or .cat.xml. Other names
            // only get the database preparation.
            if (flCat.getName().endsWith(".cat")
                    || flCat.getName().endsWith(".cat.xml")) {
                if (fmlFile == null || !fmlFile.exists()
                        || uDatabase.isNeedGenerateJava()) {
                    // A file is regenerated when none is registered, when the registered one is
                    // gone, or when the database reports stale formulas. If generateFormulaFile
                    // returns false (no code was produced), the copy step is skipped for this
                    // source.
                    try {
                        if (!generateFormulaFile(sourceName))
                            continue;
                    } catch (GenerateFormulasCodeException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("GenerateFormulasCodeException:",
                                    e);
                        }
                        throw new FMLFileException(e.getMessage());
                    }
                }
                // The copy runs when the flag is missing or true, and generateFormulaFile always
                // sets it to true. The registered file is read again here because generation may
                // have replaced it.
                if (bNeedUpdateFmlFiles.get(sourceName) == null
                        || ((Boolean) bNeedUpdateFmlFiles.get(sourceName))
                                .booleanValue()) {
                    fmlFile = (File) flFormulaFiles.get(sourceName);
                    File flFml = getFMLFile(sourceName);
                    // The paths are compared ignoring case. The existing catalog-side file is
                    // deleted only when it is a different path from the registered file, and a
                    // failed delete throws before any copy is tried.
                    boolean isSame = fmlFile.getPath().equalsIgnoreCase(
                            flFml.getPath());
                    if (flFml.exists() && !isSame) {
                        if (!flFml.delete()) {
                            FMLFileException e = new FMLFileException(flFml
                                    .getPath());
                            logger.error("Delete old formula file fail!", e);
                            throw e;
                        }
                    }
                    try {
                        FileUtil.copy(fmlFile, flFml);
                    } catch (java.io.IOException e) {
                        logger.error("Copy new Formula file to old Formula file fail!", e);
                        throw new FMLFileException(flFml.getPath());
                    }

                    // Clearing the flag stops the same file from being copied on the next save
                    // unless something flags it again.
                    bNeedUpdateFmlFiles.remove(sourceName);
                    bNeedUpdateFmlFiles.put(sourceName, new Boolean(false));
                }
            }
        }
    }

    void PrepareAfterSave() {
    }

    /**
     * The listeners hear about the rename only when this instance is the current universe (see
     * NameChanged).
     */
    public void setName(String strName) {
        name.set(strName);
        NameChanged(this);
    }

    public String getName() {
        return name.get();
    }

    public String getDesc() {
        return description.get();
    }

    public void setDesc(String strDesc) {
        description.set(strDesc);
    }

    /**
     * Uses the default database's connection. A null entity, or an entity with no column
     * description, is treated as not searchable.
     */
    public boolean isSearchable(JetUResourceEntity entity) {
        boolean bRet = false;
        if (entity != null) {
            DbColDesc desc = entity.getColDesc();
            if (desc != null) {
				bRet = isSearchable(desc);
            }
        }
        return bRet;
    }

    public boolean isSearchable(String datasourceName, JetUResourceEntity entity) {
        boolean bRet = false;
        if (entity != null) {
            DbColDesc desc = entity.getColDesc();
            if (desc != null) {
                bRet = isSearchable(datasourceName, desc);

            }
        }
        return bRet;
    }

    /**
     * Looks at the connection's type-info list and stops at the first entry whose mapped data type
     * equals the column's SQL type. That entry's Searchable value must be 2 or 3, the values of
     * DatabaseMetaData.typePredBasic and typeSearchable. If no entry matches, the result is false.
     */
    boolean checkSearchable(JetUConnection connection, DbColDesc desc) {
        boolean bRet = false;

        Vector vecTypeInfos = connection.getTypeInfo();
        int iSize = vecTypeInfos.size();

        JetUJDBCTypeInfo typeinfo = null;
        for (int i = 0; i < iSize; i++) {
            typeinfo = (JetUJDBCTypeInfo) vecTypeInfos.elementAt(i);
            int type = JetUConnection.mapColType(typeinfo.DataType.get());
            if (type == desc.sqlType) {
                short searchable = (short) typeinfo.Searchable.get();
                // Example: a column with SQL type VARCHAR whose matching type-info row has
                // Searchable 1 returns false. The same row with 3 returns true.
                bRet = searchable == 3 || searchable == 2;
                break;
            }
        }
        return bRet;
    }

    /**
     * Only JDBC connections can answer. A missing or non-JDBC connection returns false.
     */
    boolean isSearchable(DbColDesc desc) {
        JetUConnection connection = getDatabase().getConnection();
        if (connection != null && connection instanceof JetUJDBCConnection) {
            return checkSearchable((JetUJDBCConnection) connection, desc);
        } else {
            return false;
        }

    }

    boolean isSearchable(String datasourceName, DbColDesc desc) {
        JetUConnection connection = getDatabase(datasourceName).getConnection();
        if (connection != null && connection instanceof JetUJDBCConnection) {
            return checkSearchable((JetUJDBCConnection) connection, desc);
        } else {
            return false;
        }

    }

    /**
     * Returns the first database child in child order that is either flagged as default or has an
     * empty resource name. Returns null if no child qualifies.
     */
    public JetUDatabase getDatabase() {
        int iSize = children.size();
        JetObject child = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUDatabase) {

				JetUDatabase dbChild = (JetUDatabase) child;
				if (dbChild.IsDefaultDB()
						|| dbChild.getResourceName().equals(""))
                return dbChild;
        }
        }
        return null;
    }

    /**
     * Matches the resource name exactly and with case. If nothing matches it returns null after
     * building a debug message with the known names, so callers must check for null unless the
     * name is known to exist.
     */
    public JetUDatabase getDatabase(String datasourceName) {
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            JetObject child = (JetObject) children.elementAt(i);
        if (child instanceof JetUDatabase) {
				if (((JetUDatabase) child).getResourceName().equals(
						datasourceName)) {
                return (JetUDatabase) child;
                }
            }
        }
        // The message is built even when debug logging is off, because logger.debug is only called
        // after the message is built.
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append("Cannot find database [");
        errorMsg.append(datasourceName);
        errorMsg.append("]. + current database names are");
        for (Object child : children) {
            if (child instanceof JetUDatabase) {
                errorMsg.append(" [");
                errorMsg.append(((JetUDatabase) child).getResourceName());
                errorMsg.append("]");
            }
        }
        errorMsg.append(".");
        logger.debug(errorMsg);
        return null;
    }

    /**
     * Returns a new Vector of the database children in child order on each call. Adding to it or
     * removing from it does not change the tree.
     */
    public Vector getAllDatabases() {
        Vector dbs = new Vector();
        int iSize = children.size();
        JetObject child = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUDatabase) {
                dbs.addElement(child);
            }
        }
        return dbs;
        }

    public Vector getAllDatabaseNames() {
        Vector v = getAllDatabases();
        int iSize = v.size();
        Vector dbNames = new Vector();
        for (int i = 0; i < iSize; i++) {
            dbNames.addElement(((JetUDatabase) v.elementAt(i))
                    .getResourceName());
        }
        return dbNames;
    }

    /**
     * Returns true as soon as any database has at least one hierarchical data source. No databases
     * gives false.
     */
    public boolean hasHierDataSource()
    {
    	boolean ret = false;
    	Vector ds = getAllDatabases();
    	if(ds == null || ds.size() == 0)
    	{
    		return false;
    	}
    	else
    	{
    		for(int i = 0;i < ds.size(); i ++)
    		{
    			JetUDatabase db = (JetUDatabase)ds.elementAt(i);
    			Vector hds = db.getHierDataSources();
    			if(hds != null && hds.size()>0)
    			{
    				ret = true;
    				return ret;
        }
            }
        }
        return ret;
    }

    /**
     * Always returns true. A failure shows up as the DocException thrown by addFolder.
     */
    protected boolean createReportFolder(String strLocator) throws DocException {
        JetUDocFolder rootNode = getDocumentTree();
        rootNode.addFolder(strLocator);
        return true;
    }

    protected boolean createReportEntity(String strFolderName, String strName)
            throws DocException {
        return createReportEntity(strFolderName, strName, "", "", "", "", "",
                "", 0, 0, 0);
    }

    /**
     * Creates the folder path first (the getDocumentTree call's result is not used), then resolves
     * it again. The report is added only when the path names a JetUDocFolder, and otherwise the
     * method returns false.
     */
    protected boolean createReportEntity(String strFolderName, String strName,
            String strDesc, String strFile, String strType,
            String strQueryName, String strAuthor, String strKeywords,
            long lastModifiedTime, long lastRunTime, long lastPrintTime)
            throws DocException {
        getDocumentTree();
        createReportFolder(strFolderName);

        JetUDocNode parentNode = getDocNodeByPath(strFolderName);
        if (parentNode == null || !(parentNode instanceof JetUDocFolder)) {
            return false;
        }

        ((JetUDocFolder) parentNode).addReport(strName, strDesc, strFile,
                strType, strQueryName, strAuthor, strKeywords, lastModifiedTime,
                lastRunTime, lastPrintTime);
        return true;
    }

    /**
     * Refuses when the destination already exists. The tree node is renamed only when the source
     * and destination parents are equal ignoring case, and the node is found by the source path.
     */
    protected boolean renameTo(DocObject sourceDoc, DocObject destDoc) {
        if (destDoc.exists()) {

            return false; // The destination already exists
        }

        String strSourceParent = sourceDoc.getParent();
        String strDestParent = destDoc.getParent();

        if (strSourceParent != null && strDestParent != null
                && strSourceParent.equalsIgnoreCase(strDestParent)) {
            JetUDocNode sourceNode = getDocNodeByPath(sourceDoc.getPath());
            sourceNode.setName(destDoc.getName());
        } else {
            // The parents are not the same
            destDoc = null;

        }
        return true;
    }

    /**
     * Returns false when the path is not in the document tree. Otherwise the node's own delete
     * decides the result and whether the file on disk goes too.
     */
    protected boolean deleteReport(DocObject docObj, boolean bDeleteFile) {
        JetUDocNode docNode = getDocNodeByPath(docObj.getPath());
        if (docNode == null)
            return false; // The document node does not exist in the document
        // tree
        return docNode.delete(bDeleteFile);
    }

    /**
     * Returns the first JetUDocFolder child. Each factory adds exactly one, and removeExceptJetUDB
     * replaces it with a new one.
     */
    public JetUDocFolder getDocumentTree() {
        Vector children = getChildren();
        int iSize = children.size();

        JetObject child = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUDocFolder)
                return (JetUDocFolder) child;
        }
        return null;
    }

    public Vector getAllDocFiles() {
        return getDocumentTree().getAllDocFiles();
    }

    public JetUDocNode getDocNodeByPath(String strPath) {
        JetUDocFolder rootNode = getDocumentTree();

        if (rootNode != null)
            return rootNode.getChildByLocator(strPath);
        else
            return null;
    }

    /**
     * Prefers the canonical path and falls back to the plain path if resolving it throws. Returns
     * null before any file is set.
     */
    public String getFullFileName() {
        String strRet = null;

        if (flCat == null)
            return null;

        try {
            strRet = flCat.getCanonicalPath();
        } catch (IOException e) {
            strRet = flCat.getPath();
        }
        return strRet;
    }

    /**
     * Creates the editor lazily. If its constructor fails to read the prejoin data, the failure is
     * logged, editor stays null, the next call tries again, and savePrejoin treats a null editor
     * as nothing to save.
     */
    public UniverseEditor getEditor() {
        if (editor == null) {
            try {
                editor = new UniverseEditor(this);
            } catch (ReadFailureException e) {
                logger.error("Universe load prejoin fail.");
            }
        }
        return editor;
    }

    public String getFileName() {
        if (flCat == null)
            return null;
        return flCat.getName();
    }

    /**
     * Catalog directory with a trailing separator, or "" before a file is set. Example:
     * /data/cat/sales.cat gives "/data/cat/". The result is used as a prefix for .fml and NLS file
     * names.
     */
    public String getFilePath() {
        return (flCat != null) ? flCat.getParent() + File.separator : "";
    }

    /**
     * Moves the catalog to a new file. The old parent is read before flCat is replaced, because it
     * is needed to copy each ODF file by name into the new directory when the directories differ
     * (compared ignoring case). Copy failures are logged and the move goes on.
     */
    public void setFullFileName(File flCat) {
        if (this.flCat != null) {
            Vector vOdf = getOdfFiles();
            if (vOdf.size() > 0) {
                String oldPath = this.flCat.getParent();
                String newPath = flCat.getParent();
                if (!oldPath.equalsIgnoreCase(newPath)) {
                    for (int i = 0; i < vOdf.size(); i++) {
                        String odfFile = (String) vOdf.elementAt(i);
                        try {
                            FileUtil.copyFile(oldPath, newPath, new File(
                                    odfFile).getName());
                        } catch (IOException e) {
                            if (logger.isErrorEnabled()) {
                                logger.error("", e);
                            }
                        }
                    }
                }
            }
        }
        // Rebuilt from the parent and the name. The catalog name is then taken from the file name
        // through Env.getFileName, which fires NameChanged through setName.
        this.flCat = new File(flCat.getParent(), flCat.getName());

        String strName = flCat.getName();
        setName(Env.getFileName(strName, 1));

        // Every JDBC connection's URL goes to setOOJDBCPath so object-driver connections point at
        // the new catalog directory.
        Vector v = getAllDatabases();
        for (int i = 0; i < v.size(); i++) {
            JetUDatabase uDatabase = (JetUDatabase) v.elementAt(i);
            Vector conns = uDatabase.getConnections();
            for (int j = 0; j < conns.size(); j++) {
                Object conn = conns.elementAt(j);
                if (!(conn instanceof JetUJDBCConnection))
                    continue;
                String connectionName = ((JetUJDBCConnection) conn)
                        .getResourceName();
                String url = ((JetUJDBCConnection) conn).getURL();
                setOOJDBCPath(uDatabase.getResourceName(), connectionName, url);
            }
        }
    }

    /**
     * Only URLs with the object-driver prefix are changed. Their driver is given the catalog
     * directory (getFilePath) as the ODF path.
     */
    public void setOOJDBCPath(String dbName, String connectionName, String sURL) {
        if (sURL.startsWith("jdbc:mirevo:object")) {
            setOdfPath(dbName, getFilePath(), connectionName, sURL);
        }
    }

    /**
     * Collects the ODF file named by each object-driver URL across all databases by asking the
     * driver to parse the URL. A null result or any exception, including a driver that is not an
     * ObjectDriver, is logged and that connection is skipped.
     */
    public Vector getOdfFiles() {
        Vector v = getAllDatabases();
        Vector ret = new Vector(1);
        for (int i = 0; i < v.size(); i++) {
            JetUDatabase db = (JetUDatabase) v.elementAt(i);
            Vector<JetUConnection> conns = db.getConnections();
            for (int j = 0; j < conns.size(); j++) {
                JetUConnection conn = conns.get(j);
                if (!(conn instanceof JetUJDBCConnection))
                    continue;

                JetUJDBCConnection jdbcConn = (JetUJDBCConnection) conn;
                String url = jdbcConn.getURL();
                if (url.startsWith("jdbc:mirevo:object")) {
                    try {
                        // The same prefix test as setOOJDBCPath. Other JDBC URLs add nothing to
                        // the list.
                        Driver objDriver = jdbcConn.getDriver();
                        String odfFile = ((ObjectDriver) objDriver)
                                .parseUrl(url);
                        if (odfFile != null)
                            ret.addElement(odfFile);
                        else if (logger.isErrorEnabled()) {
                            logger.error("Fail to find the odf file of database "
                                    + db.getResourceName()
                                    + " connection = ["
                                    + jdbcConn.getResourceName() + "].");
                        }

                    } catch (Exception e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Fail to find the odf file of database "
                                    + db.getResourceName()
                                    + " connection = ["
                                    + jdbcConn.getResourceName() + "].");
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Looks the connection up by name in the named database. Non-JDBC connections, and drivers
     * that are not ObjectDriver, are left alone.
     */
    private void setOdfPath(String dbName, String odfPath,
            String connectionName, String url) {
        JetUConnection conn = getDatabase(dbName).getConnectionByResourceName(
                connectionName);
        if (!(conn instanceof JetUJDBCConnection))
            return;

        Driver objDriver = ((JetUJDBCConnection) conn).getDriver();
        if (objDriver instanceof ObjectDriver) {
            ((ObjectDriver) objDriver).setOdfPath(odfPath, url);
        }
    }

    public boolean isNeedUpdateFmlFile() {
        return bNeedUpdateFmlFile;
    }

    /**
     * A source with no entry counts as needing an update. Example: right after generateFormulaFile
     * the entry is true, and after PrepareBeforeSave copies the file it is false.
     */
    public boolean isNeedUpdateFmlFile(String sourceName) {
        Boolean isNeed = (Boolean) bNeedUpdateFmlFiles.get(sourceName);
        return isNeed == null ? true : isNeed.booleanValue();
    }

    public boolean IsModified() {
        return bIsModified;
    }

    public void setModified(boolean bIsModified) {
        this.bIsModified = bIsModified;
    }
    /**
     * Returns the child so callers can chain. The parent's insert is done while holding this
     * instance's lock.
     */
    public synchronized JetObject add(JetObject child, int pos) {
        super.add(child, pos);
        return child;
    }

    /**
     * A save is needed when the catalog file is missing, the dirty flag is set, the global formula
     * flag is set, or any data source's formula flag is true or missing. Example: sources A with
     * false and B with no entry gives true because of B.
     */
    public boolean isNeedSaveCatalog() {
        Vector v = getAllDatabaseNames();
        boolean isN = false;
        for (int i = 0; i < v.size(); i++) {
            Boolean b = (Boolean) bNeedUpdateFmlFiles.get(v.elementAt(i));
            isN = b == null ? true : b.booleanValue();
            if (isN)
                break;
        }
        return !flCat.exists() || IsModified() || isNeedUpdateFmlFile() || isN;
    }

    /**
     * Deletes any old backup, then renames the current catalog to the backup name. Example:
     * /d/s.cat becomes /d/s.cat.backup. Returns true when there is no current file. Until
     * SaveToJetFile writes again, no file exists at the catalog path.
     */
    private boolean CreateBackupCopy() {
        String strUnvsName = getFullFileName();

        File flBackup = new File(strUnvsName + BACKUP_FILE_EXTENSION);
        File flUnvs = new File(strUnvsName);
        if (flBackup.exists())
            flBackup.delete();

        // rename the file
        boolean bSuc = true;
        if (flUnvs.exists())
            bSuc = flUnvs.renameTo(flBackup);

        return bSuc;
    }

	/**
	 * Writes the style group through the resource store's disk store next to the catalog. Every
	 * exception is logged and swallowed, so a style failure does not fail the save.
	 */
	private void saveStyle() {
		if (root != null) {
			try {
				new StyleToXSD(this.resourceStore.getDiskStore(), root, getFullFileName());
			} catch (Exception ie) {
				if (logger.isErrorEnabled()) {
					logger.error("", ie);
				}
			}
		}
	}

    /**
     * Get all styles group from catalog and *.xsd
     */
    public static Vector getStyleGroupNameList() {
        // Starts with the current catalog's group names (if any), adds "None", then adds each name
        // from files ending in "_stl.xsd" in the style directory. A name is the text before the
        // last underscore, so "Corp_Blue_stl.xsd" gives "Corp_Blue". Names already in the list are
        // not added again.
        Vector nameList = new Vector();
        JetUUniverse unv = JetUUniverse.GetCurrentUniverse();
        if (unv != null && unv.root != null)
            nameList = unv.root.getAllGroupNames(new Vector());
        String path;
        // ReportEnv.stylePath wins. Otherwise the directory is the "style" folder under the
        // reporthome system property. A missing directory lists as null and adds no file names.
        path = (ReportEnv.stylePath != null) ? ReportEnv.stylePath : System.getProperty("reporthome") + File.separator + "style";
        File fPath = new File(path);
        Filter styleGroupFilter = new Filter(fPath, "_stl.xsd");
        File[] files = fPath.listFiles(styleGroupFilter);
        nameList.add("None");
        for (int i=0; files!= null && i<files.length; i++){
            String fileName = files[i].getName();
            // lastIndexOf finds the underscore of the "_stl.xsd" suffix, which the filter
            // requires, so underscores inside the group name are kept.
            String stlGrpName = fileName.substring(0, fileName.lastIndexOf("_"));
            if (!nameList.contains(stlGrpName)){
            nameList.add(stlGrpName);
            }
        }
        return nameList;
    }

    /**
     * Full save to the current file in fixed order. PrepareBeforeSave makes and copies formula
     * files, then the backup rename, the catalog write, one prejoin write per data source, the
     * style write, and finally the dirty flag is cleared. A failure in any step before the flag is
     * cleared leaves the catalog marked modified. The backup's result and bSuc do not change the
     * return value.
     */
    public boolean Save()
            throws WriteFailureException,FMLFileException {

        boolean bSuc = true;
        PrepareBeforeSave();

        // Create backup copy
        CreateBackupCopy();
        // The catalog is written only after the formula files, so the saved catalog never refers
        // to a formula file that failed to copy.
        SaveToJetFile(getFullFileName());
        Vector names = getAllDatabaseNames();
        for (int i=0; i<names.size(); i++) {
            String name = (String) names.elementAt(i);
            savePrejoin(name);
        }
		saveStyle();
        PrepareAfterSave();

        setModified(false); // the universe is saved
        return bSuc;
    }

    /**
     * Same sequence as Save(), but formula files are not made and only the named data sources are
     * prepared and get prejoin writes.
     */
    public boolean Save(Vector names) throws WriteFailureException,
            FMLFileException {

        boolean bSuc = true;
        PrepareBeforeSave(names);

        // Create backup copy
        CreateBackupCopy();
        SaveToJetFile(getFullFileName());
        for (int i=0; i<names.size(); i++) {
            String name = (String) names.elementAt(i);
            savePrejoin(name);
        }
		saveStyle();
        PrepareAfterSave();

        setModified(false); // the universe is saved
        return bSuc;
    }

    /**
     * Saves without any formula-file work. Every database is prepared and all prejoins are
     * written, but no .fml is generated or copied.
     */
    public boolean SaveNoParseFml() throws WriteFailureException {

        boolean bSuc = true;
        Vector v = getAllDatabases();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            JetUDatabase db = (JetUDatabase) v.elementAt(i);
            db.PrepareBeforeSave();
        }

        // Create backup copy
        CreateBackupCopy();
        SaveToJetFile(getFullFileName());
        Vector names = getAllDatabaseNames();
        for (int i=0; i<names.size(); i++) {
            String name = (String) names.elementAt(i);
            savePrejoin(name);
        }
		saveStyle();
        PrepareAfterSave();

        setModified(false); // the universe is saved
        return bSuc;
    }

    /**
     * Save-as that moves the catalog. Every source is flagged and the global flag is set, so
     * PrepareBeforeSave copies every formula file next to the new location before the catalog is
     * written there.
     */
    public boolean Save(String strFilePath, String strFileName)
            throws WriteFailureException, FMLFileException {
        bNeedUpdateFmlFile = true;
        Vector v = getAllDatabaseNames();
        for (int i = 0; i < v.size(); i++) {
            String name = (String) v.elementAt(i);
            if (bNeedUpdateFmlFiles.get(name) != null)
                bNeedUpdateFmlFiles.remove(name);
            bNeedUpdateFmlFiles.put(name, new Boolean(true));
        }
        setFullFileName(new File(strFilePath, strFileName));
        return Save();
    }

    /**
     * Save-as for chosen sources. Only sources in names are flagged for formula copy, the global
     * flag is cleared, and the save then goes through Save(names).
     */
    public boolean Save(String strFilePath, String strFileName, Vector names)
            throws WriteFailureException, FMLFileException {
        bNeedUpdateFmlFile = false;
        Vector v = getAllDatabaseNames();
        for (int i = 0; i < v.size(); i++) {
            String name = (String) v.elementAt(i);
            if (bNeedUpdateFmlFiles.get(name) != null)
                bNeedUpdateFmlFiles.remove(name);
            if (names.contains(name))
                bNeedUpdateFmlFiles.put(name, new Boolean(true));
            else
                bNeedUpdateFmlFiles.put(name, new Boolean(false));
        }
        setFullFileName(new File(strFilePath, strFileName));
        return Save(names);
    }
    /**
     * Takes the suffix off, matching ignoring case. Example: "Sales.CAT" gives "Sales",
     * "Sales.cat.xml" gives "Sales", and "Sales.xml" gives null. A name ending in ".cat.xml" fails
     * the first test and is handled by the second.
     */
    public static String getCatNameFromFileName(String catFileName) {
        if (catFileName.toLowerCase().endsWith(".cat"))
            return catFileName.substring(0, catFileName.lastIndexOf('.'));
        if (catFileName.toLowerCase().endsWith(".cat.xml"))
            return catFileName.substring(0, catFileName.length() - ".cat.xml".length());
        return null;
    }

    /*
     * Save() = "save to the same file we load from"
     * SaveTo("") = "save to this file"
     */
    public synchronized boolean SaveTo(File flCat)
            throws WriteFailureException, FMLFileException {
        // Writes a copy to another file, which must end in .cat or .cat.xml. This catalog's own
        // file is only set when it has none yet, so normally the instance keeps pointing at its
        // original file. No backup, prejoin or style is written, and the dirty flag is not
        // cleared.
        String strPath = flCat.getParent() + File.separator;
        String strName = flCat.getName();
        if (!strName.toLowerCase().endsWith(".cat") && !strName.toLowerCase().endsWith(".cat.xml")) {
            throw new IllegalArgumentException("Catalog file name [" + strName
                    + "] is illegal, the Catalog file name must end with [.cat] or [.cat.xml]");
        }
        strName = getCatNameFromFileName(strName);
        boolean bSuc = true;

        // determine if need to setFullFileName
        if (this.flCat == null) {
            // PrepareBeforeSave needs flCat, so a never-saved catalog takes the target file as its
            // own before that call.
            setFullFileName(flCat);
        }

        // do this first so that has result to copy if needed...
        PrepareBeforeSave();

        if (strName == null)
            throw new WriteFailureException(
                    32833,
                    new String[] { strName }, null);
        // Copies each registered formula file to the target directory. Example: target
        // /out/Copy.cat with source "DS1" gives /out/CopyDS1.fml. Sources without a registered
        // file are skipped, and a failed copy throws before the catalog is written.
        Vector sourceNames = getAllDatabaseNames();
        int size = sourceNames.size();
        for (int i = 0; i < size; i++) {
            String dname = (String) sourceNames.elementAt(i);
            File file = (File) flFormulaFiles.get(dname);
            // This name uses the source name as it is, while getFMLFile removes spaces from it.
            File flFml = new File(strPath + strName + dname + FORMULA_FILE_EXTENSION);
            if (file != null) {
                try {
                    FileUtil.copy(file, flFml);
                } catch (java.io.IOException e) {
                    throw new FMLFileException(flFml.getPath());
                }
            }
        }

        // Written last, after all formula copies have succeeded.
        SaveToJetFile(flCat.getPath());

        PrepareAfterSave();

        return bSuc;
    }

    /**
     * Outputs the catalog information to a stream.
     */
    public void output(OutputStream stream) throws WriteFailureException {
        // Serialises the catalog tree with "Catalog" as the root name and hands
        // WriteFailureException to the caller.
        try {
            ReportLoader.save(this, stream, "Catalog");
        } catch (WriteFailureException e) {
            throw e;
        }
    }

    /**
     * Writes through the resource store's disk store, so the store chosen with setResourceStore
     * decides where the bytes go.
     */
    protected void SaveToJetFile(String strFullFileName)
            throws WriteFailureException {
        try {
            ReportLoader.save(this.resourceStore.getDiskStore(), this, "Catalog", strFullFileName);
        } catch (WriteFailureException e) {
            throw e;
        }
    }

    /**
     * Loads the formula class of the default database. A catalog without a default database fails
     * on the null database.
     */
    public JavaFormula loadJavaFormula() throws GenerateFormulasCodeException,
            ReadFailureException, ClassNotFoundException,
            FileNotFoundException, IOException, InstantiationException,
            IllegalAccessException, GenerateFormulasCodeException,
            LoadJavaFormulaException {
        JetUDatabase db = getDatabase();
        String name = db.getResourceName();
        return loadJavaFormula(name);

    }

    /**
     * Static lock shared by every catalog in the JVM. The method-level synchronized only orders
     * calls on one instance, while this lock also keeps generation and file reads from running at
     * once for different catalogs.
     */
    private static Object compileFormulaLock = new Object();

    /**
     * Returns a new instance of the compiled formula class for one source. It regenerates the
     * class file when none is registered or the database reports changes, reads the bytes once and
     * caches them, defines the class through DynamicClassManager under the database's current
     * qualified name, and calls its no-arg constructor. An unknown source and NoClassDefFoundError
     * both become LoadJavaFormulaException.
     */
    public synchronized JavaFormula loadJavaFormula(String sourceName)
            throws GenerateFormulasCodeException, ReadFailureException,
            ClassNotFoundException, FileNotFoundException, IOException,
            InstantiationException, IllegalAccessException,
            GenerateFormulasCodeException, LoadJavaFormulaException {
        JetUDatabase uDatabase = getDatabase(sourceName);
        if (uDatabase == null)
            throw new LoadJavaFormulaException(1);
        File fmlFile = (File) flFormulaFiles.get(sourceName);
        byte[] classcode = null;
        classcode = (byte[]) flFormulaCodeBytes.get(sourceName);
        synchronized (compileFormulaLock) {
            // regenerate the formula file when it is missing or outdated
            if (fmlFile == null || uDatabase.isNeedGenerateJava()) {
                // Returns null when generation produced no file. The cached bytes are cleared here
                // because the file they came from has changed.
                if (!generateFormulaFile(sourceName))
                    return null;
                classcode = null;
            }
            // Reads the whole registered file into the cache. The array is sized from available(),
            // and read is called once.
            if (classcode == null) {
                fmlFile = (File) flFormulaFiles.get(sourceName);
                FileInputStream fi = new FileInputStream(fmlFile);
                classcode = new byte[fi.available()];
                fi.read(classcode);
                fi.close();
                flFormulaCodeBytes.put(sourceName, classcode);
            }
        }
        // The name must match the class stored in the bytes, and the same test is what
        // isFMLFileMatch applies when files are registered at load.
        String qualifiedName = uDatabase.getCurFormulasFullClassName();
        DynamicClassManager dc = DynamicClassManager.getInstance();
        Class theClass = dc.bytesToClass(qualifiedName, classcode);
        Object o = null;
        // Only NoClassDefFoundError is turned into LoadJavaFormulaException, with the error kept
        // as the cause. Other reflection failures pass through as the declared checked exceptions.
        try {
            o = theClass.newInstance();
        } catch (NoClassDefFoundError e) {
            if (logger.isErrorEnabled()) {
                logger.error(this, e);
            }
            LoadJavaFormulaException lfe = new LoadJavaFormulaException(1);
            lfe.initCause(e);
            throw lfe;
        }
        return (JavaFormula) o;

    }

    /**
     * Saves the prejoin data for the data source with the empty name.
     */
    public boolean savePrejoin() {
        return savePrejoin("");

    }

    /**
     * With no editor there is nothing to write, and the result is true. A WriteFailureException is
     * swallowed and gives false, which Save does not check.
     */
    public boolean savePrejoin(String sourceName) {
        boolean success = true;
        if (editor != null) {
            try {
                editor.saveToFile(sourceName);
            } catch (WriteFailureException e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Tests whether a zip or jar file has an entry with the given name. Files that are missing,
     * are not regular files, or cannot be opened as archives all count as not containing it.
     */
    private boolean isContain(File f, String name) {
        if (!f.exists() || !f.isFile())
            return false;
        ZipFile zf = null;
        boolean z = false;
        try {
            zf = new ZipFile(f);
            if (zf.getEntry(name) != null)
                return true;
        } catch (ZipException e) {
        } catch (IOException e) {
        } catch (Throwable t) {
        } finally {
            try {
                zf.close();
            } catch (Throwable e) {
                if (logger.isDebugEnabled()) {
                            logger.debug(e);
                }
            }
        }
        return z;
    }

    /**
     * Builds a classpath from the full runtime classpath. It drops entries under the Java home's
     * parent folder, and drops zip or jar entries that are missing or have no "jet" entry. Every
     * kept entry is followed by a path separator, so the result ends with one.
     */
    private String filterClassPath() {
        String classPath = "";
        String javaHome = System.getProperty("java.home");
        String fullClassPath = FullClassPath.getFullClassPath();
        StringTokenizer st = new StringTokenizer(fullClassPath,
                File.pathSeparator);
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            // Takes the last four characters off java.home before the substring test. Example:
            // "/opt/jdk/jre" gives "/opt/jdk/", so JDK and JRE libraries alike are filtered out.
            if (name.indexOf(javaHome.substring(0, javaHome.length() - 4)) >= 0)
                continue;
            if (name.endsWith(".zip") || name.endsWith(".jar")) {
                File file = new File(name);
                if (!file.exists() || !file.isFile() || !isContain(file, "jet")) {
                    continue;
                }
            }
            classPath = classPath + name + File.pathSeparator;
        }

        return classPath;
    }

    /**
     * Asks the database to write its formula class file. On success it registers that file, drops
     * the cached bytes, and sets both the copy-needed and temp-created flags to true so the next
     * PrepareBeforeSave copies it. An unknown source throws, and a null file returns false with
     * the bookkeeping unchanged.
     */
    private boolean generateFormulaFile(String sourceName)
            throws GenerateFormulasCodeException {
        JetUDatabase uDatabase = getDatabase(sourceName);
        if (uDatabase == null) {
            throw new GenerateFormulasCodeException("When GenerateFormulaFile, Database["
                    + sourceName + "] does not exist.");
        }

        File file = uDatabase.generateFormulaCodes(true, false);
        if (file == null)
            return false;

        // When an earlier generation for this source already created a file, the catalog-side .fml
        // is deleted before the new file is registered.
        File oldFML = getFMLFile(sourceName);
        if (bTmpFmlFileCreateds.get(sourceName) != null
                && ((Boolean) bTmpFmlFileCreateds.get(sourceName))
                        .booleanValue() && file != null)
            oldFML.delete();
        // Dropping the cached bytes makes loadJavaFormula read the new file instead of old class
        // code.
        flFormulaCodeBytes.remove(sourceName);
        flFormulaFiles.remove(sourceName);
        flFormulaFiles.put(sourceName, file);
        if (bNeedUpdateFmlFiles.get(sourceName) != null)
            bNeedUpdateFmlFiles.remove(sourceName);
        bNeedUpdateFmlFiles.put(sourceName, new Boolean(true));
        if (bTmpFmlFileCreateds.get(sourceName) != null)
            bTmpFmlFileCreateds.remove(sourceName);
        bTmpFmlFileCreateds.put(sourceName, new Boolean(true));
        return true;
    }

    /**
     * Compiles a generated source with an external javac found from java.home. Source and target
     * level 1.4 are used, args[1] is the classpath and args[3] the file. Returns true only when
     * the process exits with 0, and any launch or wait exception is logged and gives false.
     */
    private boolean complieFormula(String[] args) {
        boolean bClassSuc = false;
        String javaHome = System.getProperty("java.home");
        String javacPath = "";
        if (logger.isDebugEnabled()) {
            logger.info("compiling formula#1: java.home = " + javaHome);
        }

        // Finds the bin folder. Example: "/opt/jdk/jre" gives "/opt/jdk/bin/". "/usr/java/jdk1/x"
        // is cut after its first "java" and gives "/usr/java/bin/". A home that ends in "java"
        // gets "bin" added directly. A home with no "java" in it leaves the path empty.
        if (!javaHome.endsWith("java")) {
            try {
                // Three characters are removed, so the trailing separator before "jre" stays, and
                // "bin" can be added directly after it.
                if (javaHome.endsWith("jre")) {
                    javaHome = javaHome.substring(0, javaHome.length() - 3);
                    javacPath = (javaHome + "bin" + File.separator);
                } else if (javaHome.indexOf("java") != -1) {
                    int index = javaHome.indexOf("java");
                    javaHome = javaHome.substring(0, index + 4);
                    javacPath = javaHome + File.separator + "bin"
                            + File.separator;
                } else {
                    if (logger.isDebugEnabled()) {
                    logger.info("compiling formula#2: Java Home get error.");
                }
                    throw new Exception("Java Home get error");
                }
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }

        } else {
            javacPath = javaHome + File.separator + "bin" + File.separator;
        }

        if (logger.isDebugEnabled()) {
            logger.info("compiling formula#3: javacPath = " + javacPath);
        }

        // No compile is tried when no bin path was found, and the method returns false.
        if ((!javacPath.equals("")) || javacPath != "") {
            String[] cmd = { javacPath.trim() + "javac", "-source", "1.4",
                    "-target", "1.4", "-nowarn", "-classpath", args[1],
                    args[3] };

            if (logger.isDebugEnabled()) {
                String msg = "The compile cmd:";
                for (int i = 0; i < cmd.length; i++) {
                    msg = msg + " " + cmd[i];
                }
                logger.debug(msg);
                logger.info("compiling formula#4: classpath = " + args[1]);
            }
            try {
                Process proc = Runtime.getRuntime().exec(cmd);

                // check for compile error output
                StreamGobbler errorGobbler = new StreamGobbler(proc
                        .getErrorStream(), true);

                // check for compile output
                StreamGobbler outputGobbler = new StreamGobbler(proc
                        .getInputStream(), false);
                // Both output streams are drained on their own threads so a full pipe buffer
                // cannot block javac before waitFor returns.
                errorGobbler.start();
                outputGobbler.start();
                int retValue = proc.waitFor();
                if (retValue == 0) {
                    bClassSuc = true;
                } else {
                    bClassSuc = false;
                }
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        }
        return bClassSuc;
    }

    /**
     * Builds the extra classpath for formula compilation. It adds the resource locations of the
     * database's UDF classes, the jar or directory each UDF class was loaded from, and the
     * locations of three framework classes. Entries are joined by the path separator, and because
     * the start value is "", the result begins with a separator, for example ":/lib/udf.jar".
     */
    private String addExtenalLib(String dataSource) {
        String arg = "";
        Vector udfClass = new Vector();
        JetUDatabase db = getDatabase(dataSource);
        if (db != null)
            udfClass = db.getUDFNames();
        String[] udfNames = new String[udfClass.size()];
        for (int i = 0; i < udfClass.size(); i++) {
            udfNames[i] = (String) udfClass.elementAt(i);
        }
        DynamicClassManager dc = DynamicClassManager.getInstance();
        String[] paths = dc.getResourceName(udfNames);
        for (int i = 0; i < paths.length; i++) {
            // A separator is added before each entry unless the text already ends with one, so
            // entries that end in a separator are not followed by a second one.
            if (arg.endsWith(File.pathSeparator))
                arg = arg + paths[i];
            else
                arg = arg + File.pathSeparator + paths[i];
        }
        for (int i = 0; i < udfClass.size(); i++) {
            try {
                Class c = Class.forName(udfNames[i]);
                String jar = reflectClasspath(c.getClassLoader(), c);
                if (arg.endsWith(File.pathSeparator))
                    arg = arg + jar;
                else
                    arg = arg + File.pathSeparator + jar;
            } catch (ClassNotFoundException e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e);
                }
            }
        }
        // These classes stand for the framework jars that the generated formula code compiles
        // against. Their locations come from the dynamic class manager, not from reflection.
        String[] findClassName = new String[] {
                "jet.formula.FormulaClassLoader", "jet.util.FullClassPath",
                "jet.connect.DbQuery" };
        String[] classPath = dc.getResourceName(findClassName);
        for (int i = 0; i < classPath.length; i++) {
            if (arg.endsWith(File.pathSeparator))
                arg = arg + classPath[i];
            else
                arg = arg + File.pathSeparator + classPath[i];
        }
        return arg;
    }

    /**
     * Turns a loaded class into the jar or directory it came from. The class file resource URL is
     * decoded, and then the in-archive part or the class-path suffix is removed. Separators are
     * changed to the platform's separator.
     */
    public String reflectClasspath(ClassLoader classLoader, Class clazz) {
        String cFile = clazz.getName().replace('.', '/') + ".class";
        URL url = classLoader.getResource(cFile);
        String path = URLDecoder.decode(url.getPath());
        String protocol = url.getProtocol();

        if (protocol.equals("jar") || protocol.equals("wsjar")
                || protocol.equals("zip")) {
            // Archive URLs look like "file:/C:/lib/a.jar!/p/X.class". Index 7 is the drive colon,
            // so six characters are removed to give "C:/lib/a.jar". On Unix, "file:/opt/a.jar!/…"
            // loses five characters to give "/opt/a.jar". Everything from '!' on is then cut.
            if (path.startsWith("file:")) {
                if (path.charAt(7) == ':')
                    path = path.substring(6);
                else
                    path = path.substring(5);
            }
            return path.substring(0, path.indexOf('!')).replace('/',
                    File.separatorChar);
        }
        // Directory URLs on Windows begin "/C:/", so the leading slash is removed. The class's
        // package path is then cut from the end. Example: "/C:/cls/p/X.class" for class p.X gives
        // "C:/cls/".
        if (path.length() >= 3 && path.charAt(0) == '/' && path.charAt(2) == ':') {
            path = path.substring(1);
        }
        return path.substring(0, path.length() - cFile.length()).replace('/',
                File.separatorChar);
    }

    /**
     * Formula file named after the catalog only, with no data source part.
     */
    public File getFMLFile() {
        String strFMLFilePath = getFilePath() + getName() + FORMULA_FILE_EXTENSION;
        return new File(strFMLFilePath);
    }

    /**
     * Example: catalog "Sales" in "/d/" with source "My DS" gives "/d/SalesMyDS.fml", because
     * spaces in the source name are removed.
     */
    public File getFMLFile(String sourceName) {
        String strFMLFilePath = getFilePath() + getName()
                + sourceName.replace(" ", "") + FORMULA_FILE_EXTENSION;
        return new File(strFMLFilePath);
    }

    /**
     * True when the class named inside the file equals the default database's current formula
     * class name. An unreadable file gives null, so the result is false.
     */
    public boolean isFMLFileMatch(File flFml) {
        JetUDatabase uDatabase = getDatabase();
        String uQualifiedName = uDatabase.getCurFormulasFullClassName();
        String fQualifiedName = getClassNameOfFMLFile(flFml);
        return uQualifiedName.equals(fQualifiedName);
    }

    public boolean isFMLFileMatch(File flFml, String sourceName) {
        JetUDatabase uDatabase = getDatabase(sourceName);
        String uQualifiedName = uDatabase.getCurFormulasFullClassName();
        String fQualifiedName = getClassNameOfFMLFile(flFml);
        return uQualifiedName.equals(fQualifiedName);
    }

    /**
     * Reads the class name from a compiled class file as laid out in the JVM specification. It
     * skips the magic and version fields, walks the constant pool, and follows this_class to its
     * Class entry and then to that entry's UTF-8 name. Any read or format error is swallowed and
     * gives null.
     */
    public static String getClassNameOfFMLFile(File flFml) {
        String strClassName = null;

        FileInputStream fi = null;
        DataInputStream di = null;

        try {
            fi = new FileInputStream(flFml);
            di = new DataInputStream(new BufferedInputStream(fi));

            // The header fields are read only to move past them. Their values are not checked, so
            // any file with enough bytes is parsed.
            di.readInt(); // magic
            di.readUnsignedShort(); // minor_version
            di.readUnsignedShort(); // major_version
            int constant_pool_count = di.readUnsignedShort();
            cp_info[] constant_pool = new cp_info[constant_pool_count]; // constant_pool[constant_pool_count]
            for (int i = 1; i < constant_pool_count; i++) {
                cp_info cp = new cp_info();
                cp.load(di);
                constant_pool[i] = cp;

                switch (cp.getTag()) {
                // In the JVM specification, Long (tag 5) and Double (tag 6) constants take two
                // pool slots. The index is moved past the unused slot so later entries keep their
                // true indexes.
                case 5: // CONSTANT_Long
                case 6: // CONSTANT_Double
                    i++;
                    break;
                }
            }

            di.readUnsignedShort(); // access_flags
            // this_class is a pool index whose Class entry holds, as its first index, the pool
            // index of the UTF-8 internal name.
            int this_class = di.readUnsignedShort(); // this_class
            di.readUnsignedShort(); // super_class

            // Internal names use '/'. Example: "jet/gen/Formulas1" becomes "jet.gen.Formulas1",
            // the same form as getCurFormulasFullClassName.
            strClassName = constant_pool[constant_pool[this_class].getIndex0()]
                    .getUTF().replace('/', '.');
            di.close();
        } catch (Exception e) {
            // not a readable class file, no class name
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    logger.error("", e);
                }
            }

            if (di != null) {
                try {
                    di.close();
                } catch (IOException e) {
                    logger.error("", e);
                }
            }
        }
        return strClassName;

    }

    /**
     * Marks the catalog dirty. It is the only public way, besides setModified, to set the flag to
     * true.
     */
    public void objectModified() {
        setModified(true);
    }

    /* Add to the listener list */
    public static void addUniverseListener(UUniverseListener listener) {
        // Registering the same listener twice has no effect, and the test uses the listener's
        // equals.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /* Remove from the listener list */
    public static void removeUniverseListener(UUniverseListener listener) {
        if (listeners.contains(listener))
            listeners.removeElement(listener);
    }

    /**
     * Tells every registered listener about a change to one tree node, in the order they
     * registered, with the type code passed on unchanged.
     */
    public static void objectChanged(JetUUniverse universe,
            JetUTreeNode object, int type) {
        int iSize = listeners.size();
        for (int i = 0; i < iSize; i++)
            ((UUniverseListener) listeners.elementAt(i)).objectChanged(
                    universe, object, type);
    }

    /**
     * Asks every listener and does not stop early, so each one can add its own reason to the
     * shared buffer. The result is true if any listener reports the object in use.
     */
    public static boolean isInUse(JetUUniverse universe, JetUTreeNode object,
            StringBuffer buffer) {
        boolean ret = false;
        int iSize = listeners.size();
        for (int i = 0; i < iSize; i++)
            if (((UUniverseListener) listeners.elementAt(i)).isInUse(universe,
                    object, buffer))
                ret = true;
        return ret;
    }

    // Universe changing, Stop referencing & clean up!
    protected static void Closing() {
        // Listeners receive the catalog that is still current, before it is replaced.
        int iSize = listeners.size();
        for (int i = 0; i < iSize; i++)
            ((UUniverseListener) listeners.elementAt(i))
                    .UniverseClosing(curUniverse);
    }

    // Universe has been changed
    private static void Changed(JetUUniverse unvsOld) {
        // Called after the swap, so listeners get both the old and the new catalog.
        int iSize = listeners.size();
        for (int i = 0; i < iSize; i++)
            ((UUniverseListener) listeners.elementAt(i)).UniverseChanged(
                    unvsOld, curUniverse);
    }

    // Universe: name has been changed
    private void NameChanged(JetUUniverse unvs) {
        // Only renames of the current catalog are passed on. Renaming a catalog that is not
        // current notifies no one.
        if (unvs == curUniverse) {
            int iSize = listeners.size();
            for (int i = 0; i < iSize; i++)
                ((UUniverseListener) listeners.elementAt(i))
                        .UniverseNameChanged();
        }
    }

    /**
     * The static current catalog, which may be null after closeCurrentUniverse or clearMem.
     */
    public static JetUUniverse GetCurrentUniverse() {
        return curUniverse;
    }

    /**
     * clearMem clears the static reference itself, so the assignment that follows only repeats it.
     */
    public static void closeCurrentUniverse() {
        if (curUniverse != null) {
            curUniverse.clearMem();
            curUniverse = null;
        }
    }

    /**
     * Fixed order: tell the listeners the old one is closing, swap, then tell them about the
     * change with both values.
     */
    private static void SetUniverse(JetUUniverse unvs) {
        Closing();
        JetUUniverse unvsOld = curUniverse;
        curUniverse = unvs;
        Changed(unvsOld);
    }

    /**
     * Same swap and notices as SetUniverse. After them, the old catalog's clearMem is called only
     * when clearMem equals ClearMemory, an old catalog existed, and its name differs from the new
     * one. Reopening the same name with ClearMemory therefore keeps the old instance untouched.
     */
    private static void SetUniverse(JetUUniverse unvs, int clearMem) {
        Closing();
        JetUUniverse unvsOld = curUniverse;
        curUniverse = unvs;
        Changed(unvsOld);
        // Not_ClearMemory, or any other value that is not ClearMemory, returns here.
        if (clearMem != ClearMemory || unvsOld == null)
            return;
        if (!unvsOld.getName().equals(curUniverse.getName()))
            unvsOld.clearMem();
    }

    /**
     * Swaps the current catalog with no Closing or Changed notices to listeners.
     */
    public static void setUniverse(JetUUniverse unvs) {
        curUniverse = unvs;
    }

    /**
     * Splits the path into a directory and a file name and loads the catalog as the new current
     * one.
     */
    public static JetUUniverse OpenUniverse(String strFullFileName)
            throws ReadFailureException, UniverseFileException {
        File flCat = new File(strFullFileName);
        return OpenUniverse(flCat.getParent(), flCat.getName());
    }

    /**
     * Loads and validates the file, then makes it current with the full listener notices.
     */
    public static JetUUniverse OpenUniverse(String strFilePath,
            String strFileName) throws ReadFailureException,
            UniverseFileException {
        JetUUniverse unvs = LoadFromJetFile(strFilePath, strFileName);
        SetUniverse(unvs);
        return unvs;
    }

    public static JetUUniverse OpenUniverse(String strFilePath,
            String strFileName, int clearMem) throws ReadFailureException,
            UniverseFileException {
        JetUUniverse unvs = LoadFromJetFile(strFilePath, strFileName);
        SetUniverse(unvs, clearMem);
        return unvs;
    }

    /**
     * Loads and validates without touching the current catalog or the listeners.
     */
    public static JetUUniverse LoadUniverse(String strFullFileName)
            throws ReadFailureException, UniverseFileException {
        File flCat = new File(strFullFileName);
        return LoadUniverse(flCat.getParent(), flCat.getName());
    }

    // load Universe without changing the current universe
    public static JetUUniverse LoadUniverse(String strFilePath,
            String strFileName) throws ReadFailureException,
            UniverseFileException {
        return LoadFromJetFile(strFilePath, strFileName);
    }

    /**
     * Loads with ReportLoader and checks the result. It must be a JetUUniverse, its Version must
     * be empty, null or the single-user mode, and its major number must not be above the current
     * one. Each failure throws UniverseFileException with its own code, and the third also carries
     * both numbers.
     */
    private static JetUUniverse LoadFromJetFile(String strFilePath,
            String strFileName) throws ReadFailureException,
            UniverseFileException {
        JetUUniverse unvs = null;
        JetObject obj = null;
        ReportLoader loader = new ReportLoader(strFilePath, strFileName);
        obj = loader.load();
        if (obj instanceof JetUUniverse) {
            unvs = (JetUUniverse) obj;
            // The version check runs after loading, so the upgrade in InitAfterLoad has already
            // happened for files that pass.
            String strVersion = unvs.version.get();
            if (strVersion == null || strVersion.equals("")
                    || strCurVersion.equalsIgnoreCase(strVersion)) {
                // Example: a file stored at format 21 while the current is 20 is rejected.
                if (unvs.versionNumber.get() > iCurVersionNumber) {
                    throw new UniverseFileException(strFileName,
                            3,
                            unvs.versionNumber.get(), iCurVersionNumber);
                }
            } else
                throw new UniverseFileException(strFileName,
                        2);
        } else
            throw new UniverseFileException(strFileName,
                    1);

        return unvs;
    }

    public static JetUUniverse LoadNoCache(String strFullFileName)
            throws ReadFailureException, UniverseFileException {
        File flCat = new File(strFullFileName);
        return LoadNoCache(flCat.getParent(), flCat.getName());
    }

    public static JetUUniverse LoadNoCache(String strFilePath, String strFileName)
            throws ReadFailureException, UniverseFileException {
        return LoadFromJetFileNoCache(strFilePath, strFileName, iCurVersionNumber);
    }

    public static JetUUniverse LoadNoCache(String strFilePath,
            String strFileName, int upgrade2Version)
            throws ReadFailureException, UniverseFileException {
        return LoadFromJetFileNoCache(strFilePath, strFileName, upgrade2Version);
    }

    /**
     * Same checks as LoadFromJetFile, but it uses LoaderNoCache and an explicit upgrade target.
     */
    private static JetUUniverse LoadFromJetFileNoCache(String strFilePath,
            String strFileName, int upgrade2Version)
            throws ReadFailureException, UniverseFileException {
        JetUUniverse unvs = null;
        JetObject obj = null;
        // Set just before the load so updateVersion, running inside afterInit on this thread,
        // stops at the requested format.
        JetUUniverse.upgrade2Version.set(upgrade2Version);
        LoaderNoCache loader = new LoaderNoCache(strFilePath, strFileName);
        obj = loader.load();
        // Removed right after loading so later loads on this pooled thread upgrade to the current
        // format again.
        JetUUniverse.upgrade2Version.remove();
        if (obj instanceof JetUUniverse) {
            unvs = (JetUUniverse) obj;
            String strVersion = unvs.version.get();
            if (strVersion == null || strVersion.equals("")
                    || strCurVersion.equalsIgnoreCase(strVersion)) {
                if (unvs.versionNumber.get() > iCurVersionNumber) {
                    throw new UniverseFileException(strFileName,
                            3,
                            unvs.versionNumber.get(), iCurVersionNumber);
                }
            } else
                throw new UniverseFileException(strFileName,
                        2);
        } else
            throw new UniverseFileException(strFileName,
                    1);

        return unvs;
    }

    /**
     * Creates a default catalog for the path and makes it current with notices. Nothing is written
     * to disk.
     */
    public static JetUUniverse NewUniverse(String strFullFileName) {
        JetUUniverse unvs = BuildDefaultUniverse(strFullFileName);
        SetUniverse(unvs);
        return unvs;
    }

    /**
     * Like NewUniverse, but the default database gets the given name.
     */
    public static JetUUniverse NewUnivers(String strFullFileName, String dbName) {
        JetUUniverse unvs = BuildDefaultUniverse(strFullFileName, dbName);
        SetUniverse(unvs);
        return unvs;
    }

    public static JetUUniverse BuildDefaultUniverse(String strFullFileName,
            String dbName) {
        JetUUniverse unvs = new JetUUniverse(strFullFileName);
        unvs.InitAfterCreate(dbName);
        return unvs;
    }

    /**
     * Same as InitAfterCreate() except the single database gets the given name and is flagged as
     * default. getDatabase() then finds it even when the name is not empty.
     */
    public void InitAfterCreate(String dbName) {
        version.set(strCurVersion);
        JetUDatabase uDatabase = new JetUDatabase(dbName, "");
        uDatabase.setDefaultDB(true);
        add(uDatabase);
        uDatabase.InitAfterCreate();
        JetUDocFolder folder = new JetUDocFolder(JResource.getMessage("DocumentTree"), "");
        add(folder);
        isCatalogPrepareOK = true;
    }

    public static JetUUniverse BuildDefaultUniverse(String strFullFileName) {
        JetUUniverse unvs = new JetUUniverse(strFullFileName);
        unvs.InitAfterCreate();
        return unvs;
    }

    /**
     * No file is set. It is used as the base for copySelectDatabase, whose first copy can target
     * this database under the empty name.
     */
    public static JetUUniverse BuildDefaultUniverse() {
        JetUUniverse unvs = new JetUUniverse();
        unvs.InitAfterCreate();
        return unvs;
    }

    /**
     * Replaces the whole naming table object. The map is stored as given, not copied.
     */
    public void setNamingTable(Hashtable h) {
        sysObjects = h;
    }

    public Hashtable getNamingTable() {
        return sysObjects;
    }

    public void setNamingCount(Hashtable h) {
        sysCounts = h;
    }

    /**
     * Created on first use, so callers can rely on getting a table.
     */
    public Hashtable getNamingCount() {
        if (sysCounts == null)
            sysCounts = new Hashtable();

        return sysCounts;

    }

    /**
     * Looks the connection up in the default database only.
     */
    public JetUConnection getConnectionByResourceName(String strRscConnectionName) {
        return getDatabase().getConnectionByResourceName(strRscConnectionName);
    }

    public JetUConnection getConnectionByResourceName(String dataSourceName,
            String strRscConnectionName) {
        return getDatabase(dataSourceName).getConnectionByResourceName(
                strRscConnectionName);
    }

    public JetUQuery GetQueryByResourceName(String strQueryName) {
        return getDatabase().GetQueryByResourceName(strQueryName);
    }

    public JetUQuery GetQueryByResourceName(String sourceName,
            String strQueryName) {
        JetUDatabase db = getDatabase(sourceName);
        if (db != null)
            return db.GetQueryByResourceName(strQueryName);
        logger.debug(("Can't find database " + sourceName));
        return null;
    }

    /**
     * Name comparison is exact and with case, the same as getDatabase(String).
     */
    public boolean IsDataSourceNameExist(String sourceName) {
        Vector v = getAllDatabaseNames();
        for (int i = 0; i < v.size(); i++) {
            String name = (String) v.elementAt(i);
            if (name.equals(sourceName)) {
                return true;
        }
        }
        return false;
    }

    /**
     * Only checks that the name has some text once trimmed. It does not check uniqueness (see
     * IsDataSourceNameExist). On failure the error message is added to error when that buffer is
     * given.
     */
    public boolean isDataSourceNameOK(String dataSourceName, StringBuffer error) {
        if (dataSourceName != null) {
            dataSourceName = dataSourceName.trim();
            if (dataSourceName.length() != 0) {
                return true;
            }
        }
        if (error != null) {
            error.append("The name can not be empty.");
        }
        return false;
    }

    public boolean IsQueryNameExist(String strQueryName) {
        return getDatabase().IsQueryNameExist(strQueryName);
    }

    public boolean IsQueryNameExist(String dataSourceName, String strQueryName) {
        return getDatabase(dataSourceName).IsQueryNameExist(strQueryName);
    }

    /**
     * A mapping name must be valid and unused in every database. The first database that rejects
     * it stops the check. Its own message goes into error for an invalid name, and the CAT_16
     * message for a name already in use.
     */
    public boolean IsMappingNameOK(String name, StringBuffer error) {
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
        if (!db.IsNameValid(name, error)) {
            return false;
        } else if (db.IsMappingNameExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_16", name));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects only a name that resolves to a parameter in some database. Clashes with names that
     * are not parameters are allowed.
     */
    public boolean IsNonParaMappingNameOK(String name, StringBuffer error) {
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
            if (db.getResourceByName(name) instanceof JetUParameter) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_16", name));
                }
                return false;
            }
        }
        return true;
    }

    public Vector getQueriables() {
        return getDatabase().getQueriables();
    }

    /**
     * An unknown source gives an empty Vector, not null.
     */
    public Vector getQueriables(String dataSourceName) {
        JetUDatabase db = getDatabase(dataSourceName);
        return db == null ? new Vector() : db.getQueriables();
    }

    public Vector getSummaries(String colName, Vector groupByNames, String func) {
        return getDatabase().getSummaries(colName, groupByNames, func);
    }

    public Vector getSummaries(String dataSourceName, String colName,
            Vector groupByNames, String func) {
        return getDatabase(dataSourceName).getSummaries(colName, groupByNames,
                func);
    }

    public JetUQueriable getQueriableByResourceName(String strQueryName) {
        return getDatabase().getQueriableByResourceName(strQueryName);
    }

    public JetUQueriable getQueriableByResourceName(String dataSourceName,
            String strQueryName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null)
            return db.getQueriableByResourceName(strQueryName);
        logger.debug(("Can't find database " + dataSourceName));
        return null;
    }

    public boolean isQueriableExist(String strQueryName) {
        return getDatabase().isQueriableExist(strQueryName);
    }

    public boolean isQueriableExist(String dataSourceName, String strQueryName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null)
            return db.isQueriableExist(strQueryName);
        logger.debug(("Can't find database " + dataSourceName));
        return false;
    }

    /**
     * Built-in parameter names skip the database lookup and always return the shared
     * buildinParameter, whatever the databases contain.
     */
    public JetUResourceEntity getResourceByName(String name) {
		if (UniverseToolkit.isBuildinParameterName(name))
			return JetUParameter.buildinParameter;
		else
        return getDatabase().getResourceByName(name);
    }

    /**
     * Searches every database but returns only parameters. A matching formula or field is ignored
     * and the search goes on to the next database.
     */
    public JetUResourceEntity getAnyResourceByName(String name) {
		if (UniverseToolkit.isBuildinParameterName(name))
			return JetUParameter.buildinParameter;
		else {
			Vector dbs = getAllDatabases();
			for (int i = 0; i < dbs.size(); i++) {
				JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
				JetUResourceEntity entity = db.getResourceByName(name);
				if (entity != null && (entity instanceof JetUParameter)) {
					return entity;
				}
			}
			return null;
        }
    }

    public JetUResourceEntity getMaterialByName(String dataSourceName,
            String name) {
		if (UniverseToolkit.isBuildinParameterName(name))
			return JetUParameter.buildinParameter;
		else {
			JetUDatabase db = getDatabase(dataSourceName);
			if (db != null) {
				return db.getResourceByName(name);
        }
            }
        return null;
    }

    public JetUResourceEntity getResourceByName(String strQueryName,
            String name) {
		if (UniverseToolkit.isBuildinParameterName(name))
			return JetUParameter.buildinParameter;
		else
        return getDatabase().getResourceByName(strQueryName, name);
    }

    /**
     * Same built-in shortcut, then the query-scoped lookup in the named database. An unknown
     * source is logged at debug level and gives null.
     */
    public JetUResourceEntity getResourceByName(String dataSourceName,
            String strQueryName, String name) {
		if (UniverseToolkit.isBuildinParameterName(name))
			return JetUParameter.buildinParameter;
		else {
			JetUDatabase db = getDatabase(dataSourceName);
			if (db != null)
				return db.getResourceByName(strQueryName, name);
        else
				logger.debug(("Can't find database " + dataSourceName));
            return null;
        }
    }

    public Vector getAvailableResourceEntitys(String strQueryName) {
        return getDatabase().getAvailableResourceEntitys(strQueryName);
    }

    /**
     * Unknown sources give an empty Vector and a debug message.
     */
    public Vector getAvailableResourceEntitys(String dataSourceName,
            String strQueryName) {
        Vector resourceEnt = new Vector();
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null)
            resourceEnt = db.getAvailableResourceEntitys(strQueryName);
        else
            logger.debug(("Can't find database " + dataSourceName));
        return resourceEnt;
    }

    public Vector getParameters() {
        return getDatabase().getParameters();
    }

    public Vector getParameters(String dataSourceName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null)
            return db.getParameters();
        logger.debug(("Can't find database " + dataSourceName));
        return new Vector();
    }

    public Vector getGroupByFormula(String strGroupName) {
        return getDatabase().getGroupByFormula(strGroupName);
    }

    public Vector getGroupByFormulas(String dataSourceName, String strGroupName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null) {
            return db.getGroupByFormula(strGroupName);
        }
        logger.debug(("Can't find database " + dataSourceName));
        return new Vector();
    }

    public Vector getGroupByFormula(String strGroupName, String strQueryName) {
        return getDatabase().getGroupByFormula(strGroupName, strQueryName);
    }

    public Vector getGroupByFormula(String dataSourceName, String strGroupName,
            String strQueryName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null) {
            return db.getGroupByFormula(strGroupName, strQueryName);
        }
        logger.debug(("Can't find database " + dataSourceName));
        return new Vector();
    }

    public boolean checkIfMappingFldsValidToQuery(String strQueryName,
            Vector colsName) throws InvalidEntityException, CannotFindQuery {
        return getDatabase()
                .checkIfMappingFldsValidToQuery(strQueryName, colsName);
    }

    public boolean checkIfMappingFldsValidToQuery(String dataSourceName,
            String strQueryName, Vector colsName) throws InvalidEntityException, CannotFindQuery {
        // Timing is taken from nanoTime and divided by 1,000,000 to give milliseconds. Example:
        // 3,500,000 ns is logged as 3 (ms). The line is logged only when the database exists.
        long start = System.nanoTime();
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null) {
        	boolean ret = db.checkIfMappingFldsValidToQuery(strQueryName, colsName);
        	// colsName.size() in the log message means colsName must be non-null in this branch.
        	long time = (System.nanoTime() - start)/1000000;
        	logger.outLine("JetUUniverse.checkIfMappingFldsValidToQuery: " + time + "(ms) dataSourceName = "+dataSourceName + " strQueryName = " + strQueryName + " colsName size() = " + colsName.size()) ;
            return ret;
        }
        logger.debug(("Can't find database " + dataSourceName));
        return false;
    }

    public boolean checkIfMappingFldsValidToQuery(String strQueryName,
            Vector colsName, Hashtable otherName) throws InvalidEntityException,
            CannotFindQuery {
        return getDatabase().checkIfMappingFldsValidToQuery(strQueryName,
                colsName, otherName);
    }

    public boolean checkIfMappingFldsValidToQuery(String dataSourceName,
            String strQueryName, Vector colsName, Hashtable otherName)
            throws InvalidEntityException, CannotFindQuery {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null) {
            return db.checkIfMappingFldsValidToQuery(strQueryName, colsName,
                    otherName);
        }
        logger.debug(("Can't find database " + dataSourceName));
        return false;
    }

    public DbColDesc getSQLType(String colName) {
        return getDatabase().getSQLType(colName);
    }

    public DbColDesc getSqlType(String dataSourceName, String colName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null)
            return db.getSQLType(colName);
        logger.debug(("Can't find database " + dataSourceName));
        return null;
    }

    public DbColDesc getSQLType(String strQueryName, String colName) {
        return getDatabase().getSQLType(strQueryName, colName);
    }

    public DbColDesc getSQLType(String dataSourceName, String strQueryName,
            String colName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null)
            return db.getSQLType(strQueryName, colName);
        logger.debug(("Can't find database " + dataSourceName));
        return null;
    }

    public Vector getFormulasInDatabase() {
        return getDatabase().getFormulas();
    }

    public Vector getFormulasInDatabase(String dataSourceName) {
        JetUDatabase db = getDatabase(dataSourceName);
        if (db != null) {
            return db.getFormulas();
        }
        logger.debug(("Can't find database " + dataSourceName));
        return new Vector();
    }

    // Checks whether a catalog can be created in the directory
    public static boolean canCreateCatalog(String strFile) {
        // Checks the catalog file's parent directory. The file itself does not need to exist.
        File flCat = new File(strFile);
        return canCreateCatalog(new File(flCat.getParent()));
    }

    public static boolean canCreateCatalog(String strPath, String strName) {
        return canCreateCatalog(new File(strPath));
    }

    /**
     * A directory qualifies only when it exists and has no file matching "*.cat". A null listing,
     * which File.list returns when it cannot read the directory, counts as none.
     */
    protected static boolean canCreateCatalog(File flDir) {
        if (!flDir.exists())
            return false;

        // Check for existing catalog files
        String[] catFiles = flDir.list(new WildcardMatcher(CAT_FILE_WILDCARD,
                false));
        return (catFiles == null || catFiles.length == 0);
    }

    /**
     * Creates and saves a new catalog "<strName>.cat" with one JDBC connection in its default
     * database. It does not become the current catalog. Returns false when the directory is
     * missing or already has a catalog, or when the save throws.
     */
    public static boolean createCatalog(String strPath, String strName,
            ConnectionDesc connection) {
        if (!canCreateCatalog(strPath, strName)) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.");
            }
            return false;
        }

        File flCat = new File(strPath, strName + CAT_FILE_EXTENSION);
        JetUUniverse unvs = BuildDefaultUniverse(flCat.getPath());
        // Add the connection
        JetUDatabase udb = unvs.getDatabase();
        // The connection is added with an empty second argument and 0 for the numeric setting.
        // Password, user, URL and driver come straight from the descriptor.
        udb.addConnection(connection.strName, "", connection.strURL,
                connection.strUser, connection.strPassword, 0,
                connection.strDriver);
        boolean bSuc;
        try {
            bSuc = unvs.Save();
        } catch (WriteFailureException e) {
            bSuc = false;
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        } catch (FMLFileException e) {
            bSuc = false;
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        } // save the universe

        return bSuc;
    }

    /**
     * Loads the catalog without making it current and describes the default database's connection.
     * The password is not copied into the descriptor. Read or format failures give null.
     */
    public static ConnectionDesc getCatalogsDataSource(String strCatFile) {
        ConnectionDesc connection = null;

        try {
            File flCat = new File(strCatFile);
            JetUUniverse unvs = LoadUniverse(flCat.getParent(), flCat.getName());
            JetUDatabase udb = unvs.getDatabase();
            JetUJDBCConnection cnnt = (JetUJDBCConnection) udb.getConnection();
            if (cnnt != null) {
                connection = new ConnectionDesc();
                connection.strName = cnnt.getResourceName();
                connection.strURL = cnnt.getURL();
                connection.strUser = cnnt.getUID();
                connection.strDriver = cnnt.getJdbcDriver();
            }
        } catch (ReadFailureException e) {
        } catch (UniverseFileException e) {
        }
        return connection;

    }

    /**
     * Same as above for a named data source. The loaded catalog is not kept.
     */
    public static ConnectionDesc getCatalogsDataSource(String dataSourceName,
            String strCatFile) {
        ConnectionDesc connection = null;
        try {
            File flCat = new File(strCatFile);
            JetUUniverse unvs = LoadUniverse(flCat.getParent(), flCat.getName());
            JetUDatabase udb = unvs.getDatabase(dataSourceName);
            JetUJDBCConnection cnnt = (JetUJDBCConnection) udb.getConnection();
            if (cnnt != null) {
                connection = new ConnectionDesc();
                connection.strName = cnnt.getResourceName();
                connection.strURL = cnnt.getURL();
                connection.strUser = cnnt.getUID();
                connection.strDriver = cnnt.getJdbcDriver();
            }
        } catch (ReadFailureException e) {
        } catch (UniverseFileException e) {
        }
        return connection;
    }

    /**
     * Builds a where portion from SQL text for a query and stores it through
     * saveWherePortion(JetUWherePortion), which adds to the default database and saves the
     * catalog.
     */
    public boolean saveWherePortion(String strName, String strQueryName,
            String strSQL) {
        JetUWherePortion uWherePortion = new JetUWherePortion(strName, "",
                strSQL);
        uWherePortion.setQueryName(strQueryName);
        return saveWherePortion(uWherePortion);
    }

    public boolean saveWherePortion(String strName, String sourceName,
            String strQueryName, String strSQL) {
        JetUWherePortion uWherePortion = new JetUWherePortion(strName, "",
                strSQL);
        uWherePortion.setQueryName(strQueryName);
        uWherePortion.setSourceName(sourceName);
        return saveWherePortion(uWherePortion);
    }

    public boolean saveWherePortion(String strName, String strQueryName,
            Vector vecGroups) {
        JetUWherePortion uWherePortion = new JetUWherePortion(strName, "",
                vecGroups);
        uWherePortion.setQueryName(strQueryName);
        return saveWherePortion(uWherePortion);
    }

    public boolean saveWherePortion(String strName, String sourceName,
            String strQueryName, Vector vecGroups) {
        JetUWherePortion uWherePortion = new JetUWherePortion(strName, "",
                vecGroups);
        uWherePortion.setQueryName(strQueryName);
        uWherePortion.setSourceName(sourceName);
        return saveWherePortion(uWherePortion);
    }

    /**
     * An empty query name produces a portion that availableWherePortions offers to every query.
     */
    public boolean saveWherePortion(String strName, String strSQL) {
        return saveWherePortion(strName, "", strSQL);
    }

    public boolean saveWherePortionBySourceName(String strName,
            String sourceName, String strSQL) {
        return saveWherePortion(strName, sourceName, "", strSQL);
    }

    public boolean saveWherePortion(String strName, Vector vecGroups) {
        return saveWherePortion(strName, "", vecGroups);
    }

    public boolean saveWherePortionBySourceName(String strName,
            String sourceName, Vector vecGroups) {
        return saveWherePortion(strName, sourceName, "", vecGroups);
    }

    /**
     * Always adds to the default database, even when the portion carries a source name. Each
     * successful add runs a full Save, which includes the formula-file work.
     */
    protected boolean saveWherePortion(JetUWherePortion uWherePortion) {
        boolean bSuc = false;
        bSuc = getDatabase().addWherePortion(uWherePortion); // add the where
        // portion
        if (bSuc) {
            bSuc = saveCatalog();
        }

        return bSuc;
    }

    /**
     * The overload that adds to a named database. An unknown name is logged and gives false
     * without saving.
     */
    protected boolean saveWherePortion(JetUWherePortion uWherePortion,
            String sourceName) {
        boolean bSuc = false;
        JetUDatabase db = getDatabase(sourceName);
        if (db != null) {
            bSuc = db.addWherePortion(uWherePortion); // add the where portion
            if (bSuc) {
                bSuc = saveCatalog();
            }
        } else {
            logger.debug(("Can't find database " + sourceName));
    }
        return bSuc;
    }

    public boolean modifyWherePortion(String strName, String strQueryName,
            String strSQL) {
        // The cast to Object picks the Object overload. Without it this call would resolve to this
        // same String overload and call itself again without end.
        return modifyWherePortion(strName, strQueryName, (Object) strSQL);
    }

    public boolean modifyWherePortion(String strName, String sourceName,
            String strQueryName, String strSQL) {
        return modifyWherePortion(strName, sourceName, strQueryName,
                (Object) strSQL);
    }

    public boolean modifyWherePortion(String strName, String strQueryName,
            Vector vecGroups) {
        return modifyWherePortion(strName, strQueryName, (Object) vecGroups);
    }

    public boolean modifyWherePortion(String strName, String sourceName,
            String strQueryName, Vector vecGroups) {
        return modifyWherePortion(strName, sourceName, strQueryName,
                (Object) vecGroups);
    }

    /**
     * Looks the portion up in the default database and records a null source name on it.
     */
    public boolean modifyWherePortion(String strName, String strQueryName,
            Object portion) {
        JetUWherePortion uWherePortion = getDatabase()
                .getWherePortionByResourceName(strName);
        if (uWherePortion != null) {
            return modWherePortion(uWherePortion, null, strQueryName, portion);
        }
        return false;
    }

    /**
     * Looks the portion up in the named database and keeps that name on the portion.
     */
    public boolean modifyWherePortion(String strName, String sourceName,
            String strQueryName, Object portion) {
        JetUWherePortion uWherePortion = getDatabase(sourceName)
                .getWherePortionByResourceName(strName);
        if (uWherePortion != null) {
            return modWherePortion(uWherePortion, sourceName, strQueryName,
                    portion);
        }
        return false;
    }

    /**
     * A String replaces the SQL text, and a Vector replaces the condition groups. Other types
     * leave the content as it is, but the source and query names are still replaced. The catalog
     * is then saved, and the save result is returned.
     */
    boolean modWherePortion(JetUWherePortion uWherePortion, String sourceName,
            String strQueryName, Object portion) {
        boolean bSuc = false;
        if (portion instanceof String) {
            uWherePortion.setWherePortion((String) portion);
        } else if (portion instanceof Vector) {
            uWherePortion.setGroups((Vector) portion);
        }
        uWherePortion.setSourceName(sourceName);
        uWherePortion.setQueryName(strQueryName);
        bSuc = true;
        if (bSuc)
            bSuc = saveCatalog();

        return bSuc;
    }

    /**
     * Removes the portion from the default database. The catalog is saved only when something was
     * removed.
     */
    public boolean deleteWherePortion(String strName) {
        boolean bSuc = getDatabase().removeWherePortion(strName);
        if (bSuc) {
            bSuc = saveCatalog();
        }
        return bSuc;
    }

    public boolean deleteWherePortion(String strName, String sourceName) {
        boolean bSuc = false;
        JetUDatabase db = getDatabase(sourceName);
        if (db != null) {
            bSuc = db.removeWherePortion(strName);
            if (bSuc) {
                bSuc = saveCatalog();
            }
        } else {
            logger.debug(("Can't find database " + sourceName));
        }
        return bSuc;
    }

    /**
     * Returns the names of all where portions in the default database, with no query filter.
     */
    public Enumeration getAvailableWherePortions() {
        Vector vecWherePortions = getDatabase().getWherePortions();
        return availableWherePortions(vecWherePortions, null);
    }

    public Enumeration getDataSourceAvailableWherePortions(String sourceName) {
        Vector vecWherePortions = new Vector();
        JetUDatabase db = getDatabase(sourceName);
        if (db != null) {
            vecWherePortions = db.getWherePortions();
        } else {
            logger.debug(("Can't find database " + sourceName));
        }
        return availableWherePortions(vecWherePortions, null);
    }

    /**
     * Returns where portion names. With a query name, a portion is kept when its own query name is
     * empty (shared) or equal ignoring case. Example: portions bound to "", "Q1" and "Q2",
     * filtered by "q1", give the first two.
     */
    Enumeration availableWherePortions(Vector vecWherePortions,
            String strQueryName) {
        Vector vecReturn = new Vector();
        int iWherePortionCount = vecWherePortions.size();
        for (int i = 0; i < iWherePortionCount; i++) {
            JetUWherePortion uWherePortion = (JetUWherePortion) vecWherePortions
                    .elementAt(i);
            if (strQueryName != null) {
                // A null query name turns off filtering, and every portion's name is returned.
                if (uWherePortion.getQueryName().equals("")
                        || strQueryName.equalsIgnoreCase(uWherePortion
                                .getQueryName())) {
                    vecReturn.addElement(uWherePortion.getResourceName());
                }

            } else {
                vecReturn.addElement(uWherePortion.getResourceName());
            }
        }
        return vecReturn.elements();
    }

    public Enumeration getAvailableWherePortions(String strQueryName) {
        Vector vecWherePortions = getDatabase().getWherePortions();
        return availableWherePortions(vecWherePortions, strQueryName);
    }

    public Enumeration getAvailableWherePortions(String sourceName,
            String strQueryName) {
        Vector vecWherePortions = new Vector();
        JetUDatabase db = getDatabase(sourceName);
        if (db != null) {
            vecWherePortions = db.getWherePortions();
        } else {
            logger.debug(("Can't find database " + sourceName));
        }
        return availableWherePortions(vecWherePortions, strQueryName);
    }

    /**
     * Returns the SQL text of a portion in the default database, or null when there is no portion
     * with that name.
     */
    public String getWherePortion(String strName) {
        JetUWherePortion uWherePortion = getDatabase()
                .getWherePortionByResourceName(strName);
        if (uWherePortion != null)
            return uWherePortion.getWherePortion();
        else
            return null;
    }

    public String getWherePortion(String sourceName, String strName) {
        JetUDatabase db = getDatabase(sourceName);
        if (db == null)
            return null;
        JetUWherePortion uWherePortion = db
                .getWherePortionByResourceName(strName);
        if (uWherePortion != null) {
            return uWherePortion.getWherePortion();
        } else
            return null;
    }

    public JetUWherePortion getUWherePortion(String strName) {
        return getDatabase().getWherePortionByResourceName(strName);
    }

    public JetUWherePortion getUWherePortion(String sourceName, String strName) {
        JetUDatabase db = getDatabase(sourceName);
        if (db == null) {
            logger.debug(("Can't find database " + sourceName));
            return null;
        }
        return db.getWherePortionByResourceName(strName);
    }

    /**
     * Returns null, not an empty enumeration, when the query is unknown.
     */
    public Enumeration getAvailableQueryFields(String strQueryName) {
        JetUQuery uQuery = GetQueryByResourceName(strQueryName);
        if (uQuery != null) {
            Vector vecAvailableFld = getAvailableResourceEntitys(strQueryName);
            return availableQueryFields(uQuery, vecAvailableFld);
        }
        return null;

    }

    public Enumeration getAvailableQueryFields(String sourceName,
            String strQueryName) {
        JetUQuery uQuery = GetQueryByResourceName(sourceName, strQueryName);
        if (uQuery != null) {
            Vector vecAvailableFld = getAvailableResourceEntitys(sourceName,
                    strQueryName);
            return availableQueryFields(uQuery, vecAvailableFld);
        }
        return null;

    }

    /**
     * Describes the fields a query can use. It takes plain query fields (not formula query
     * fields), formulas that are neither group-by nor summaries, and parameters from the given
     * list, and then adds every column of the query's tables that have unselected columns.
     */
    public Enumeration availableQueryFields(JetUQuery uQuery,
            Vector vecAvailableFld) {
        Vector vecReturn = new Vector();
        int iSize = vecAvailableFld.size();

        for (int i = 0; i < iSize; i++) {
            JetUResourceEntity re = (JetUResourceEntity) vecAvailableFld
                    .elementAt(i);
            // The && tests are grouped inside each || term. Example: a JetUFmlQueryField fails the
            // first term and, unless it is also a JetUFormula or JetUParameter, is left out.
            if ((re instanceof JetUQueryField)
                    && !(re instanceof JetUFmlQueryField)
                    || ((re instanceof JetUFormula)
                            && !((JetUFormula) re).isGroupBy() && !(re instanceof JetUSummary))
                    || re instanceof JetUParameter) {
                QueryFieldDesc qryfldDesc = new QueryFieldDesc();
                DbColDesc colDesc = re.getColDesc();
                qryfldDesc.strFieldName = colDesc.colName;
                qryfldDesc.iSqlType = colDesc.sqlType;
                qryfldDesc.iPrecision = colDesc.precision;
                qryfldDesc.iScale = colDesc.scale;
                qryfldDesc.iNullable = colDesc.nullable;
                // Field type codes: 1 for table columns, which also get table alias, qualifier,
                // owner and name; 2 for computed columns; 3 for formulas; 4 for parameters. A
                // query field of any other subclass keeps the QueryFieldDesc default.
                if (re instanceof JetUFldQueryField) {
                    qryfldDesc.iFieldType = 1;
                    PsqlTable table = ((JetUFldQueryField) re).col.getPsqlTable();
                    qryfldDesc.strTableAlias = table.getCorrelationName();
                    qryfldDesc.bTableAlias = qryfldDesc.strTableAlias != null;
                    qryfldDesc.strTableQualifier = table.getQualifier();
                    qryfldDesc.strTableOwner = table.getOwner();
                    qryfldDesc.strTableName = table.getName();
                } else if (re instanceof JetUCompColQueryField) {
                    qryfldDesc.iFieldType = 2;
                } else if (re instanceof JetUFormula) {
                    qryfldDesc.iFieldType = 3;
                } else if (re instanceof JetUParameter) {
                    qryfldDesc.iFieldType = 4;
                }

                vecReturn.addElement(qryfldDesc);
            }
        }

        // Add the columns of the unselected tables
        RptPsqlQuery psqlQuery = uQuery.getPsqlQuery();
        // Unselected columns are always reported as type 1 with their table's details.
        Vector vecPsqlTables = psqlQuery.getTablesForUnselectedCols();
        int iTabSize = vecPsqlTables.size();
        for (int i = 0; i < iTabSize; i++) {
            PsqlTable psqlTable = (PsqlTable) vecPsqlTables.elementAt(i);
            Vector vecCols = psqlTable.getColumns();
            int iColSize = vecCols.size();
            for (int j = 0; j < iColSize; j++) {
                PsqlColumn psqlCol = (PsqlColumn) vecCols.elementAt(j);
                QueryFieldDesc qryfldDesc = new QueryFieldDesc();
                qryfldDesc.iFieldType = 1;
                qryfldDesc.strFieldName = psqlCol.name;
                qryfldDesc.iSqlType = psqlCol.type;
                qryfldDesc.iPrecision = psqlCol.precision;
                qryfldDesc.iScale = psqlCol.scale;
                qryfldDesc.iNullable = psqlCol.nullable;
                qryfldDesc.strTableAlias = psqlTable.getCorrelationName();
                qryfldDesc.bTableAlias = qryfldDesc.strTableAlias != null;
                qryfldDesc.strTableQualifier = psqlTable.getQualifier();
                qryfldDesc.strTableOwner = psqlTable.getOwner();
                qryfldDesc.strTableName = psqlTable.getName();

                vecReturn.addElement(qryfldDesc);
            }
        }
        return vecReturn.elements();
    }

    /**
     * Adds tables or views from the default database's connection. There must be a connection, and
     * iType must not use bits above the second (see TYPE_TABLE).
     */
    public Vector addTableViews(String strCatalogName, String schemaPattern,
            String tablePattern, int iType) throws AddTableViewException,
            ClassNotFoundException, SQLException {
        JetUDatabase udb = getDatabase();
        JetUConnection Cnnct = udb.getConnection();
        if (Cnnct == null) {
            throw new AddTableViewException(2);
        }

        // Example: 3 (table and view) shifts to 0 and passes. 4 (alias) shifts to 1 and is
        // rejected.
        if ((iType >> 2) != 0) {
            throw new AddTableViewException(
                    1);
        }

        Vector retVec = Cnnct.addTableViews(strCatalogName, schemaPattern,
                tablePattern, iType);

        return retVec;

    }

    /**
     * Unlike the default-database version, an unknown source gives an empty Vector instead of an
     * exception.
     */
    public Vector addTableViews(String strCatalogName, String sourceName,
            String schemaPattern, String tablePattern, int iType)
            throws AddTableViewException, ClassNotFoundException, SQLException {
        JetUDatabase udb = getDatabase(sourceName);
        if (udb == null) {
            return new Vector();
        }

        JetUConnection Cnnct = udb.getConnection();
        if (Cnnct == null) {
            throw new AddTableViewException(2);
        }

        if ((iType >> 2) != 0) {
            throw new AddTableViewException(
                    1);
        }

        Vector retVec = Cnnct.addTableViews(strCatalogName, schemaPattern,
                tablePattern, iType);

        return retVec;

    }

    /**
     * Save() with both checked exceptions logged and turned into false.
     */
    public boolean saveCatalog() {
        boolean bSuc;
        try {
            bSuc = Save();
        } catch (WriteFailureException e) {
            bSuc = false;
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        } catch (FMLFileException e) {
            bSuc = false;
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        return bSuc;
    }

    public String toString() {
        return (new StringBuffer()).append("Name: ").append(getName())
                .toString();
    }

    /**
     * Only clears the static current-catalog reference. Instance data is left as it is.
     */
    public void clearMem() {
        curUniverse = null;
    }

    /**
     * Reference count for shared use of one catalog. Changes are made under refLocker, and cached
     * is volatile so free() sees setCached from other threads.
     */
    private int refCount = 0;
    private volatile boolean cached = false;
    Object refLocker = new Object();

    public int getRefCount() {
        synchronized (refLocker) {
            return refCount;
        }
    }

    /**
     * Counts one more user. The logged count is read after the lock is released.
     */
    public void refer() {
        synchronized (refLocker) {
            refCount++;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("JetUUniverse.refer():The refCount (Catalog hashCode:" + this.hashCode() + ") is "
                    + refCount + " isCached = " + cached);
        }
    }

    /**
     * Decreases the count but never below zero. Once no user remains, the catalog is not cached
     * and no catalog is current, clearMem runs. The per-locale NLS managers are dropped whenever
     * the count reaches zero.
     */
    public void free() {
        synchronized (refLocker) {
            if (refCount > 0)
                refCount--;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("JetUUniverse.free():The refCount (Catalog hashCode:" + this.hashCode() + ") is "
                    + refCount + " isCached = " + cached);
        }

        // The count is read here outside the lock.
        if (curUniverse == null && !cached && refCount == 0) {
            clearMem();
        }
        if (refCount == 0) {
            cachedNLSManager.clear();
        }
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Removes every child that is not a database, including the document folder and any
     * information-bus entry, and then adds a new empty document folder.
     */
    public void removeExceptJetUDB() {
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (!(child instanceof JetUDatabase)) {
                remove(child);
            }
        }
        JetUDocFolder folder = new JetUDocFolder(JResource.getMessage("DocumentTree"), "");
        add(folder);
    }

    public SQLMapInfo createSQLMapInfoOnTable(JetUTableView table) {
        JetUConnection uConn = getDatabase().getConnection();

        return createSQLMapInfoOnTable(table, uConn);
    }

    public SQLMapInfo createSQLMapInfoOnTable(JetUTableView table,
            String sourceName) {
        JetUConnection uConn = getDatabase(sourceName).getConnection();
        return createSQLMapInfoOnTable(table, uConn);
    }

    /**
     * Builds name-mapping info for one table. The qualifier option comes from the connection when
     * one is given. The table's and each field's resource names are uppercased and used as keys
     * with "" values. Example: table "orders" with field "id" gives keys ORDERS and ID.
     */
    SQLMapInfo createSQLMapInfoOnTable(JetUTableView table, JetUConnection uConn) {
        SQLMapInfo sqlMapInfo = new SQLMapInfo();

        if (uConn instanceof JetUConnection) {
            sqlMapInfo.setQlfOpt(uConn.getQualifiedNamePattern());
        }

        Hashtable tabMap = sqlMapInfo.getTabMap();
        // A null connection fails the instanceof test above, so the qualifier option stays at the
        // SQLMapInfo default.
        tabMap.put(table.getResourceName().toUpperCase(), "");

        Hashtable colMap = sqlMapInfo.getColMap();
        Enumeration e = table.getFields().elements();
        while (e.hasMoreElements()) {
            String mapName = ((JetUField) e.nextElement())
                    .getResourceName().toUpperCase();
            colMap.put(mapName, "");
        }
        return sqlMapInfo;
    }


	/**
	 * Uses the database's own connection. It returns null, not an empty array, when the source or
	 * connection is missing.
	 */
	public JetUParameter[] getSQLStmtCreatorParams(String sourceName) {
		JetUDatabase dbase = getDatabase(sourceName);
		JetUParameter[] params = null;
		if (dbase != null) {
			JetUJDBCConnection con = (JetUJDBCConnection) dbase.getConnection();
			if (con != null) {
				params = initParams(con.sqlStmtCreator.get(), sourceName);
			}
		}
		return params;

    }

	/**
	 * Uses the named connection and returns an empty array when either the source or the
	 * connection is missing.
	 */
	public JetUParameter[] getSQLStmtCreatorParams(String sourceName,
			String connnectionName) {
		JetUDatabase dbase = getDatabase(sourceName);
		JetUParameter[] params = new JetUParameter[0];
		if (dbase != null) {
			JetUJDBCConnection con = (JetUJDBCConnection) dbase
					.getConnectionByResourceName(connnectionName);
			if (con != null) {
				params = initParams(con.sqlStmtCreator.get(), sourceName);
			}
		}
		return params;
    }

	public JetUParameter[] getSQLNameAnalyserParams(String sourceName) {
		JetUParameter[] params = null;
		JetUDatabase dbase = getDatabase(sourceName);
		if (dbase != null) {
			JetUJDBCConnection con = (JetUJDBCConnection) dbase.getConnection();
			if (con != null) {
				params = initParams(con.sqlNameAnalyser.get(), sourceName);
			}
		}
		return params;
    }

	public JetUParameter[] getSQLNameAnalyserParams(String sourceName,
			String connName) {
		JetUDatabase dbase = getDatabase(sourceName);
		JetUParameter[] params = null;
		if (dbase != null) {
			JetUJDBCConnection con = (JetUJDBCConnection) dbase
					.getConnectionByResourceName(connName);
			if (con != null) {
				params = initParams(con.sqlNameAnalyser.get(), sourceName);
			}
		}
		return params;
    }

    public String getInstancePrefix() {
        return "Catalog";
    }

    /**
     * Copies one data source of this catalog into ret under the name tname, and creates that
     * database when it is missing. Connections with their table views and fields, procedures, file
     * queries, user data sources, queries, business views, formulas, summaries, parameters, where
     * portions, hierarchical data sources and ACLs are each cloned in that order.
     */
    public void copyDatabase(JetUUniverse ret, String sname, String tname) {
        JetUDatabase srcD = getDatabase(sname);
        JetUDatabase desD = ret.getDatabase(tname);
        // addDatabase creates a non-default database, so the default flag does not carry over
        // unless the target already existed.
        if (desD == null) {
            ret.addDatabase(tname);
            desD = ret.getDatabase(tname);
        }

		Vector<JetUConnection> conns = srcD.getConnections();
		for (JetUConnection conn : conns) {
			JetUConnection srcC = conn;
            if (srcC != null) {
				// Each connection is cloned empty, and then every table view is cloned and filled
				// with clones of its fields before it is added.
				JetUConnection desC = srcC.createNew();
				desD.addConnection(desC);
				Vector temp = srcC.getTableViews();
				for (int i = 0; i < temp.size(); i++) {
					JetUTableView tab = ((JetUTableView) temp.elementAt(i))
							.createNew();
					Vector flds = ((JetUTableView) temp.elementAt(i))
							.getFields();
					if (flds != null) {
						for (int j = 0; j < flds.size(); j++) {
							tab.addField(((JetUField) flds.elementAt(j))
									.createNew());
                        }
                    }
					desC.addTableView(tab);
                }
            }
        }
        Vector procedures = srcD.getProcedures();
        for (int i = 0; i < procedures.size(); i++) {
            desD.addProcedure(((JetUProcedure) procedures.elementAt(i))
                    .cloneEntity());
        }
        Vector fileQueries = srcD.getFileQueries();
        for (int i = 0; i < fileQueries.size(); i++) {
            JetUFileQuery uFileQuery = ((JetUFileQuery) fileQueries
                    .elementAt(i)).getCopy();
            desD.addFileQuery(uFileQuery);
            // initAfterAdd runs only after the copy is inside the target database.
            uFileQuery.initAfterAdd();
        }

        Vector temp = srcD.getDataSources();
        for (int i = 0; i < temp.size(); i++) {
            desD.addDataSource(((JetUUserDataSource) temp.elementAt(i))
                    .cloneEntity());
        }
        temp = srcD.getQueries();
        for (int i = 0; i < temp.size(); i++) {
        	JetUQuery jetUQuery = (JetUQuery) temp.elementAt(i);
        	RptPsqlQuery newPsqlQry  = jetUQuery.getPsqlQuery().getCopy();
			// The query is rebuilt around a copy of its parsed SQL, and the flag and BV/BL
			// children are copied from the source query.
			JetUQuery qry = new JetUQuery(((JetUQuery) temp.elementAt(i))
                    .getResourceName(), newPsqlQry);
            qry.enableSQLStmtCreator.set(jetUQuery.enableSQLStmtCreator.get());
            if (jetUQuery.getBV() != null)
                qry.add((JetObject) jetUQuery.getBV().copy());
            if (jetUQuery.getBL() != null)
                qry.add((JetObject) jetUQuery.getBL().copy());

			desD.addQuery(qry);
			// Called after addQuery so the copied SQL refers to the target catalog and data source
			// name.
			newPsqlQry.setUniverse(ret, tname);
        }

        temp = srcD.getBvs();
        for (int i = 0; i < temp.size(); i++) {
            UnifiedBusinessView bv = (UnifiedBusinessView) temp.elementAt(i);
            UnifiedBusinessView bvCopy = bv.copy();
            desD.add((JetObject) bvCopy);
            // The copy's parent is set after add, pointing at the target database.
            bvCopy.setParent(desD);
        }

        temp = srcD.getFormulas();
        for (int i = 0; i < temp.size(); i++) {
            desD.addFormula(((JetUFormula) temp.elementAt(i)).createNew());
        }
        temp = srcD.getSummaries();
        for (int i = 0; i < temp.size(); i++) {
            desD.addSummary((JetUSummary) ((JetUSummary) temp.elementAt(i))
                    .createNew());
        }
        temp = srcD.getParameters();
        for (int i = 0; i < temp.size(); i++) {
            desD.addParameter(((JetUParameter) temp.elementAt(i)).createNew());
        }
        // Called once after formulas, summaries and parameters are all in place, and before where
        // portions and the rest are copied.
        desD.FormulaModified();
        temp = srcD.getWherePortions();
        for (int i = 0; i < temp.size(); i++) {
            desD
                    .addWherePortion(((JetUWherePortion) temp.elementAt(i))
                            .cloneEntity());
        }

        temp = srcD.getHierDataSources();
        for (int i = 0; i < temp.size(); i++) {
            desD.addHierDataSource(((JetUHierDataSource) temp.elementAt(i))
                    .cloneHDS());
        }
        temp = srcD.getAcls();
        for (int i = 0; i < temp.size(); i++) {
            desD.addAcl(((JetUAcl) temp.elementAt(i)).cloneEntity());
        }

    }

    /**
     * Builds a default catalog and copies the named sources into it. When names contains "" or
     * bExists is true, each source keeps its name. Otherwise the first source is copied into the
     * empty-named database and recorded in renamedDss. Example: ["A","B"] with bExists false
     * copies A as "" and B as "B", and sets renamedDss to {A:""}.
     */
    public JetUUniverse copySelectDatabase(Vector names, boolean bExists,
            Hashtable renamedDss) {
        JetUUniverse ret = BuildDefaultUniverse();
        int size = names.size();
        if (names.contains("") || bExists) {
        for (int i=0; i<size; i++) {
            String name = (String) names.elementAt(i);
                copyDatabase(ret, name, name);
        }
        } else {
            copyDatabase(ret, (String) names.elementAt(0), "");
            renamedDss.put(names.elementAt(0), "");
            for (int i = 1; i < size; i++) {
            	String name = (String) names.elementAt(i);
                copyDatabase(ret, name, name);
            }
        }
        return ret;
    }

    /**
     * Copies every data source under its own name into a catalog that starts with only a document
     * folder. No file is set and the version numbers stay unset.
     */
    public JetUUniverse copy() {
        // The folder and version are set on the copy.
        JetUUniverse ret = new JetUUniverse();
        ret.version.set(strCurVersion);
        JetUDocFolder folder = new JetUDocFolder(JResource.getMessage("DocumentTree"), "");
        ret.add(folder);
        ret.isCatalogPrepareOK = true;
        Vector names = getAllDatabaseNames();
        int size = names.size();
        for (int k=0; k<size; k++) {
            String name = (String) names.elementAt(k);
            copyDatabase(ret, name, name);
        }
        return ret;
    }

    /**
     * Sets the loader-format number that InitAfterLoad compares. afterInit overwrites it, so it
     * only matters when set during a load.
     */
    public void setVersion(int ver) {
        jetcVersion = ver;
    }

    public int getVersion() {
        return jetcVersion;
    }

    public JetUDatabase addDatabase(String dataSourceName) {
        JetUDatabase uDatabase = new JetUDatabase(dataSourceName, "");
        add(uDatabase);
        uDatabase.InitAfterCreate();
        return uDatabase;
    }

    // True if database is removed successfully
    public boolean removeDatabase(String dataSourceName) {
        // The empty-named database and the default database are never removed.
        if (dataSourceName.equals(""))
            return false;
        JetUDatabase database = getDatabase(dataSourceName);
        // If the default data source it can not be removed
        if (!database.IsDefaultDB()) {
            remove(database);
            return true;
        } else
            return false;
    }

    public void setRptUserName(String name) {
        rptUser = name;
    }

    public String getRptUserName() {
        return rptUser;
    }

    /**
     * Type 0 is the only known type and returns the report user name. Any other value gives null.
     */
    public String getSpecialField(int type) {
        String strField = null;

        switch (type) {
        case 0:
            strField = rptUser;
            break;
        }
        return strField;
    }

    /**
     * A one-element list whose index 0 is the report user name, or "" when none is set.
     */
    public ArrayList getSpecialFields() {
        ArrayList list = new ArrayList();
        list.add(0, rptUser != null ? rptUser : "");

        return list;
    }

    private boolean bCrossRefApply = false;

	public void setCrossRefApply(boolean isCrossRefApply) {
		bCrossRefApply = isCrossRefApply;
	}

	public boolean isCrossRefApply() {
		return bCrossRefApply;
	}

    private String userTimeZone = "";

    public void setUserTimeZone(String userTimeZone){
    	this.userTimeZone = userTimeZone;
    }
    public String getUserTimeZone(){
    	return this.userTimeZone;
    }
    /**
     * Returns false when the name is unknown. Otherwise the default flag is cleared on every
     * database and set on the exact match, so exactly one database is default afterwards.
     */
    public boolean setDefaultDatasource(String datasourceName) {
        if (getDatabase(datasourceName) == null) {
            return false;
        }
        Vector children = getAllDatabases();
        boolean ret = false;
        int size = children.size();
        // getAllDatabases holds only databases, so the instanceof test always passes.
        for (int i = 0; i < size; i++) {
            if (children.get(i) instanceof JetUDatabase) {
                JetUDatabase dbChild = (JetUDatabase) children.get(i);
            dbChild.setDefaultDB(false);
				if (dbChild.getResourceName().equals(datasourceName)) {
                dbChild.setDefaultDB(true);
                ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Static table from persisted property names to fixed indexes. getIndecialMap returns this
     * same shared map, not a copy.
     */
    private static final HashMap nameIdx = new HashMap(5);

    static {
        nameIdx.put("Description", new Integer(0));
        nameIdx.put("VersionNumber", new Integer(1));
        nameIdx.put("Name", new Integer(2));
        nameIdx.put("Version", new Integer(3));
        nameIdx.put("TimeZone", new Integer(4));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

    /**
     * Replaces the stored order with the given names. Names are not checked against the existing
     * parameters.
     */
    public void setOrderedParameters(Vector<String> orderedParas) {
        orderedParameters.clear();
        int size = orderedParas.size();
        for (int i = 0; i < size; i++) {
            orderedParameters.add(orderedParas.get(i));
        }
    }

    /**
     * Returns every parameter of every database. Those named in the stored order come first in
     * that order, matched ignoring case, and the rest follow in database order. Example: stored
     * ["b","a"] with parameters A, B, C gives B, A, C.
     */
    public Vector<JetUParameter> getOrderedParameters() {
        Vector<JetUParameter> allPara = new Vector<JetUParameter>();

        for (JetUDatabase database : (Vector<JetUDatabase>) getAllDatabases()) {
            allPara.addAll(database.getParameters());
        }
        String[] oParas = orderedParameters.toStringArray();
        Vector ret = new Vector();
        // Each match is removed from the pool, so a name listed twice can take a second parameter
        // only when another parameter has the same name. Names with no match are skipped.
        for (String oPara : oParas) {
            for (JetUParameter jetUpara : allPara) {
                if (jetUpara.getResourceName().equalsIgnoreCase(oPara)) {
                    ret.add(jetUpara);
                    allPara.removeElement(jetUpara);
                    break;
                }
            }
        }
        // Parameters that were not in the stored order are added at the end in their original
        // order.
        ret.addAll(allPara);
        return ret;
    }

    public String[] getOrderedParameterNames() {
        Vector<String> ret = new Vector<String>();
        Vector<JetUParameter> orderedP = getOrderedParameters();
        int size = orderedP.size();
        for (int i = 0; i < size; i++) {
            ret.add(orderedP.get(i).getResourceName());
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns null for an unknown source as well as for an unknown view name.
     */
    public UnifiedBusinessView getBV(String datasourceName, String ubvName) {
        JetUDatabase db = getDatabase(datasourceName);
        if (db == null) {
            return null;
        }
        return db.getBusinessView(ubvName);
    }

    /**
     * Removes the principal's member-security items from the business views of every database and
     * reports whether anything was removed. Nothing is saved here.
     */
    public boolean removeMLSItem(String principalName, int principalType) throws WriteFailureException, FMLFileException {
        boolean deleteSomeFlag = false;
        Vector<JetUDatabase> dataBases = getAllDatabases();
        for (JetUDatabase jetUDatabase : dataBases) {
            Vector<UnifiedBusinessView> bvs = jetUDatabase.getBvs();
            for (UnifiedBusinessView bv : bvs) {
                MemberSecurityEntry se = bv.getMemberSecurityEntry();
                // Every view is checked, even after one item is removed.
                deleteSomeFlag = se.removeSecurityItem(principalType, principalName) || deleteSomeFlag;
            }
        }
        return deleteSomeFlag;
    }
    /**
     * Same walk as removeMLSItem, but each entry decides from the security data which items are no
     * longer valid.
     */
    public boolean removeInvalidMLSItem(SecurityData sd) throws WriteFailureException, FMLFileException{
    	boolean ret = false;
    	Vector<JetUDatabase> dataBases = getAllDatabases();
    	for (JetUDatabase jetUDatabase : dataBases) {
			Vector<UnifiedBusinessView> bvs = jetUDatabase.getBvs();
			for (UnifiedBusinessView bv : bvs) {
				MemberSecurityEntry se = bv.getMemberSecurityEntry();
				if(se.removeInvalidSecurityItem(sd))
					ret = true;
				}
        }
    	return ret;
    }
    /**
     * Needs the data source to exist.
     */
    public boolean isBigDataSource(String dataSourceName, String queryName)
    {
    	return (getDatabase(dataSourceName)).isQueryHasBigDataSource(queryName);
    }
    /**
     * Values for the clearMem argument of OpenUniverse and SetUniverse. Only ClearMemory makes the
     * old catalog's clearMem run.
     */
    public static final int Not_ClearMemory = 0;
    public static final int ClearMemory = 1;

    /**
     * Type codes for data-mapping lookups. QUERY selects the query branch, and any other value is
     * treated as a business view.
     */
    public static final int BV = 1;
    public static final int QUERY = 2;

	/**
	 * Store used for every disk write made here: the catalog file, styles and NLS bundles. The
	 * default one works over the temporary path from Env.
	 */
	private ResourceStore resourceStore = new DefaultResourceStore(new File(Env
			.getTemporaryPath()));

    public ResourceStore getResourceStore() {
		return this.resourceStore;
    }

	public void setResourceStore(ResourceStore resourceStore) {
		this.resourceStore = resourceStore;
	}

    /**
     * Fixed labels added to every metadata NLS key set. The fields are public, static and not
     * final.
     */
    public static String KEYWORD_DR = "Dynamic Resources";
    public static String KEYWORD_FORMULAS = "Formulas";
    public static String KEYWORD_ADDFORMULA = "Add Formula";
    public static String KEYWORD_MEASURES = "Measures";
    public static String KEYWORD_ADDMEASURE = "Add Measure";
    public static String KEYWORD_AGGS = "Aggregations";
    public static String KEYWORD_ADDAGG = "Add Aggregation";
    public static String KEYWORD_LOCPARAMS = "Local Parameters";
    public static String KEYWORD_GLOPARAMS = "Global Parameters";
    public static String KEYWORD_PARAMS = "Parameters";
    public static String KEYWORD_ADDPARAM = "Add Parameter";

	/**
	 * Gathers the texts that need translation: the fixed labels, each data source name, business
	 * view element display names, formula and summary names, parameter names, and table, query and
	 * column names. A HashSet removes duplicates, so the order of the returned array is not
	 * defined.
	 */
	public String[] getMetadataNLSKeys() {
		HashSet<String> retList = new HashSet<String>();
		retList.add(KEYWORD_DR);
		retList.add(KEYWORD_FORMULAS);
		retList.add(KEYWORD_ADDFORMULA);
		retList.add(KEYWORD_MEASURES);
		retList.add(KEYWORD_ADDMEASURE);
		retList.add(KEYWORD_AGGS);
		retList.add(KEYWORD_ADDAGG);
		retList.add(KEYWORD_LOCPARAMS);
		retList.add(KEYWORD_GLOPARAMS);
		retList.add(KEYWORD_PARAMS);
		retList.add(KEYWORD_ADDPARAM);
		// One pass per database adds all of its names to the same set.
		Vector sources = this.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			retList.add(dataBase.getResourceName());
			Vector<UnifiedBusinessView> bvs = dataBase.getBvs();
			for (UnifiedBusinessView unifiedBusinessView : bvs) {
				extractUbvEelement(unifiedBusinessView, retList);
			}
			Vector<JetUFormula> fss = dataBase.getFormulasAndSummaries();
			for (JetUFormula jetUFormula : fss) {
				retList.add(jetUFormula.getResourceName());
			}
			Vector<JetUParameter> ps = dataBase.getParameters();
			for (JetUParameter jetUParameter : ps) {
				retList.add(jetUParameter.getResourceName());
			}
			retList.addAll(extractColumnsAndParents(dataBase));
		}
		String[] ret = new String[retList.size()];
		retList.toArray(ret);
		return ret;
	}

	/**
	 * Collects the names of a database's objects and columns. Queries add the table names of their
	 * column fields and the names of all three field kinds. Other queriables add their own name
	 * and their field names.
	 */
	private HashSet<String> extractColumnsAndParents(JetUDatabase dataBase) {
		// compute table or query name field name
		HashSet<String> parentObjectNames = new HashSet<String>();
		HashSet<String> columnNames = new HashSet<String>();
		Vector<JetUQueriable> queriables = UniverseUpdateTool
				.originalGetQueriables(dataBase);
		int size2 = queriables.size();
		for (int j = 0; j < size2; j++) {
			JetUQueriable qb = queriables.get(j);
			// Query fields that are not one of the three known kinds add no name.
			if (qb instanceof JetUQuery) {
				Vector fields = qb.getFields();
				for (int k = 0; k < fields.size(); k++) {
					Object fd = fields.get(k);
					if (fd instanceof JetUFldQueryField) {
						String tableName = ((JetUFldQueryField) fd)
								.getTableName();
						parentObjectNames.add(tableName);
						String columnName = ((JetUFldQueryField) fd)
								.getResourceName();
						columnNames.add(columnName);
					} else if (fd instanceof JetUCompColQueryField) {
						String columnName = ((JetUCompColQueryField) fd)
								.getResourceName();
						columnNames.add(columnName);
					} else if (fd instanceof JetUFmlQueryField) {
						String columnName = ((JetUFmlQueryField) fd)
								.getResourceName();
						columnNames.add(columnName);
					}
				}
			} else {
				// Any queriable that is not a query counts as a parent object, for example a table
				// or a procedure.
				String parentObjectName = qb.getResourceName();
				parentObjectNames.add(parentObjectName);

				Vector<JetUQueriableField> fields = qb.getFields();
				for (int k = 0; k < fields.size(); k++) {
					JetUQueriableField fd = fields.get(k);
					columnNames.add(fd.getResourceName());
				}
			}
		}
		HashSet<String> ret = new HashSet<String>();
		ret.addAll(parentObjectNames);
		ret.addAll(columnNames);
		return ret;
	}

	/**
	 * Adds the display names of the view and its hierarchies, categories, measures, dimensions and
	 * detail items. A null view adds nothing.
	 */
	private void extractUbvEelement(UnifiedBusinessView ubv,
			HashSet<String> retList) {
		if (ubv != null) {
			retList.add(ubv.getDisplayName());
			HierarchyInfo[] hiers = ubv.getAllHierarchies();
			for (HierarchyInfo hierarchyInfo : hiers) {
				retList.add(hierarchyInfo.getDisplayName());
			}
			CategoryInfo[] cs = ubv.getAllCategories();
			for (CategoryInfo categoryInfo : cs) {
				retList.add(categoryInfo.getDisplayName());
			}
			MeasureInfo[] as = ubv.getAllMeasures();
			for (MeasureInfo aggregationInfo : as) {
				retList.add(aggregationInfo.getDisplayName());
			}
			DimensionInfo[] gs = ubv.getAllDimensions();
			for (DimensionInfo groupInfo : gs) {
				retList.add(groupInfo.getDisplayName());
			}
			DetailInformation[] ds = ubv.getAllDetailInfos();
			for (DetailInformation detailInformation : ds) {
				retList.add(detailInformation.getDisplayName());
			}
		}
	}

	/**
	 * One manager per locale, built from the catalog directory. A null locale gives null. The
	 * cache is cleared by free() when no references remain.
	 */
	public JFieldValueNLSManager getNLSManager(Locale locale) {
		if (locale == null)
			return null;
		JFieldValueNLSManager ret = cachedNLSManager.get(locale);
		if (ret != null) {
			return ret;
		} else {
			ret = new JFieldValueNLSManager(getFilePath(), locale);
			cachedNLSManager.put(locale, ret);
			return ret;
		}
	}

	/**
	 * Finds the data-mapping file of one entry. For QUERY, the mapping name is resolved in the
	 * data source with no query scope. For business views, the display name is looked up in the
	 * view and must be a DataElement. Every miss gives null, with a trace message at level 6.
	 */
	public String getDataMappingBundlePrefix(DataEntryLocation dataEntryLocation) {
		int type = dataEntryLocation.getUbvQueryType();
		if (type == JetUUniverse.QUERY) {
			String mappingName = dataEntryLocation.getMappingNameOrqdName();
			if (mappingName != null) {
				JetUResourceEntity entity = getResourceByName(dataEntryLocation
						.getDataSoureceName(), null, mappingName);
				if (entity != null) {
					return entity.getDataMappingFile();
				} else
					return null;
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "wrong DataEntryLocation"
							+ dataEntryLocation);
				}
				return null;
			}
		} else {
			// A missing view, or a node that is not a DataElement, falls through to the trace and
			// null at the end.
			UnifiedBusinessView ubv = getBV(dataEntryLocation
					.getDataSoureceName(), dataEntryLocation.getUbvQueryName());
			if (ubv != null) {
				BLNode blNode = ubv.getByDisplayName(dataEntryLocation
						.getMappingNameOrqdName());
				if (blNode instanceof DataElement) {
					DataElement de = (DataElement) blNode;
					return de.getDataMappingFile();
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "wrong DataEntryLocation"
					+ dataEntryLocation);
		}
		return null;
	}

	/**
	 * Builds a map from uppercase name to data-mapping file for every field of one query or every
	 * data element of one view. Unknown query or view names give an empty map. Example: field
	 * "custId" gives the key "CUSTID".
	 */
	public Map<String, String> getDataMappingBundlePrefix(
			String datasourceName, String ubvQueryName, int ubvQueryType) {
		HashMap<String, String> ret = new HashMap<String, String>();
		if (ubvQueryType == JetUUniverse.QUERY) {
			JetUQueriable queriable = getQueriableByResourceName(
					datasourceName, ubvQueryName);
			if (queriable == null)
				return ret;
			Vector fs = queriable.getFields();
			StringBuilder retMsg = new StringBuilder();
			retMsg.append("getDataMappingBundlePrefix(): datasourceName = "
					+ datasourceName + "  queryName = " + ubvQueryName + "\n");
			for (int i = 0; i < fs.size(); i++) {
				JetUResourceEntity field = (JetUResourceEntity) fs.get(i);
				ret.put(field.getResourceName().toUpperCase(), field
						.getDataMappingFile());
				if (log.isDebugAll()) {
					retMsg
							.append(field.getResourceName().toUpperCase()
									+ "==>" + field.getDataMappingFile() + "\n");
				}
			}
			if (log.isDebugAll()) {
				log.debugAll(retMsg);
			}
			return ret;
		} else {
			// View elements are keyed by qualified display name, not resource name.
			UnifiedBusinessView ubv = getBV(datasourceName, ubvQueryName);
			if (ubv == null)
				return ret;
			DataElementInfo[] deis = ubv.getAllDataElement();
			StringBuilder retMsg = new StringBuilder();
			retMsg.append("getDataMappingBundlePrefix(): datasourceName = "
					+ datasourceName + "  ubv = " + ubvQueryName + "\n");
			for (int i = 0; i < deis.length; i++) {
				ret.put(deis[i].getQualifyDisplayName().toUpperCase(),
						((DataElement) deis[i]).getDataMappingFile());
				if (log.isDebugAll()) {
					retMsg.append(deis[i].getQualifyDisplayName().toUpperCase()
							+ "==>"
							+ ((DataElement) deis[i]).getDataMappingFile()
							+ "\n");
				}
			}
			if (log.isDebugAll()) {
				log.debugAll(retMsg);
			}
			return ret;
		}
	}

	/**
	 * Maps each parameter's uppercased name to its data-mapping file. An unknown source gives an
	 * empty map, because getParameters returns an empty Vector.
	 */
	public Map<String, String> getParameterDataMappingBundlePrefix(
			String datasourceName) {
		HashMap<String, String> ret = new HashMap<String, String>();
		Vector<JetUParameter> ps = getParameters(datasourceName);
		StringBuilder retMsg = new StringBuilder();
		retMsg
				.append("getParameterDataMappingBundlePrefix(): datasourceName = "
						+ datasourceName + "\n");
		for (int i = 0; i < ps.size(); i++) {
			ret.put(ps.get(i).getResourceName().toUpperCase(), ps.get(i)
					.getDataMappingFile());
			if (log.isDebugAll()) {
				retMsg.append(ps.get(i).getResourceName().toUpperCase()
						+ "==>" + ps.get(i).getDataMappingFile() + "\n");
			}
		}
		if (log.isDebugAll()) {
			log.debugAll(retMsg);
		}
		return ret;
	}

	/**
	 * Collects each distinct data-mapping prefix across all queriable fields, view category
	 * children, parameters and formulas, in the order first seen. The contains test on the list
	 * keeps it free of duplicates.
	 */
	public ArrayList<String> getAllDataMappingBundlePrefix() {
		ArrayList<String> retSet = new ArrayList<String>();
		Vector sources = this.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			Vector<JetUQueriable> queriables = UniverseUpdateTool
					.originalGetQueriables(dataBase);
			int size2 = queriables.size();
			for (int j = 0; j < size2; j++) {
				JetUQueriable queriable = queriables.get(j);
				Vector fs = queriable.getFields();
				for (int k = 0; k < fs.size(); k++) {
					JetUResourceEntity qf = (JetUResourceEntity) fs.get(k);
					String dmf = qf.getDataMappingFile();
					if (!retSet.contains(dmf))
						retSet.add(dmf);
				}
			}
			Vector<UnifiedBusinessView> bvs = dataBase.getBvs();
			for (UnifiedBusinessView unifiedBusinessView : bvs) {
				addDataMappingBundlePrefix(unifiedBusinessView, retSet);
			}
			Vector ps = dataBase.getParameters();
			for (int j = 0; j < ps.size(); j++) {
				JetUParameter p = (JetUParameter) ps.get(j);
                String prefix = p.getDataMappingFile();
                if (!retSet.contains(prefix))
                    retSet.add(prefix);
            }

            Vector fs = dataBase.getFormulas();
            for (int j = 0; j < fs.size(); j++) {
                JetUFormula f = (JetUFormula) fs.get(j);
                String prefix = f.getDataMappingFile();
                if (!retSet.contains(prefix))
                    retSet.add(prefix);
        }
		}
		// Because entries are distinct, this one remove takes out the only empty prefix, if there
		// is one.
		retSet.remove("");
		return retSet;
	}

	/**
	 * Lists the catalog directory and keeps every file name that starts with a non-blank prefix. A
	 * file that matches two prefixes is added twice.
	 */
	public ArrayList<String> getAllDataMappingFileName() {
		ArrayList<String> ret = new ArrayList<String>();
		String path = this.getFilePath();
		File p = new File(path);
		ArrayList<String> allnlsPrefix = getAllDataMappingBundlePrefix();
		String[] allNLSfileNames = p.list();
		for (int i = 0; i < allNLSfileNames.length; i++) {
			for (String nlsFilePrefix : allnlsPrefix) {
				if (nlsFilePrefix.trim().length() == 0)
					continue;
				// A plain string prefix test. Example: prefix "Sales_DM" matches
				// "Sales_DM_de.properties" and also "Sales_DMX.txt".
				if (allNLSfileNames[i].startsWith(nlsFilePrefix)) {
					ret.add(allNLSfileNames[i]);
				}
			}
		}
		return ret;
	}

	/**
	 * Only direct children of each category are checked, and only DataElement children give a
	 * prefix.
	 */
	private void addDataMappingBundlePrefix(JUnifiedBusinessView ubv,
			ArrayList<String> retSet) {
		CategoryInfo[] cs = ubv.getAllCategories();
		for (CategoryInfo categoryInfo : cs) {
			BLNode[] blChildren = categoryInfo.getBLChildren();
			for (int i = 0; i < blChildren.length; i++) {
				if (blChildren[i] instanceof DataElement) {
					String prefix = ((DataElement) blChildren[i])
							.getDataMappingFile();
					if (!retSet.contains(prefix))
						retSet.add(prefix);
				}
			}
		}
	}

    /**
     * Gathers display texts. Compared with getMetadataNLSKeys, it adds parameter prompts, uses
     * aggregations and groups instead of hierarchies, measures and dimensions, and leaves out the
     * fixed keyword labels.
     */
    public String[] getDisplayNLSKeys() {
        HashSet<String> retList = new HashSet<String>();
        Vector sources = this.getAllDatabases();
        int s = sources.size();
        for (int i = 0; i < s; i++) {
            JetUDatabase dataBase = (JetUDatabase) sources.get(i);
            Vector<JetUParameter> ps = dataBase.getParameters();
            for (JetUParameter uParameter : ps) {
                retList.add(uParameter.getResourceName());
                retList.add(uParameter.getPrompt());
            }

            retList.add(dataBase.getResourceName());

            Vector<UnifiedBusinessView> bvs = dataBase.getBvs();
            for (UnifiedBusinessView bv : bvs) {
                retList.add(bv.getDisplayName());
                CategoryInfo[] cs = bv.getAllCategories();
                for (CategoryInfo categoryInfo : cs) {
                    retList.add(categoryInfo.getDisplayName());
                }
                AggregationInfo[] as = bv.getAllAggregations();
                for (AggregationInfo aggregationInfo : as) {
                    retList.add(aggregationInfo.getDisplayName());
        }
                GroupInfo[] gs = bv.getAllGroups();
                for (GroupInfo groupInfo : gs) {
                    retList.add(groupInfo.getDisplayName());
    }
                DetailInformation[] ds = bv.getAllDetailInfos();
                for (DetailInformation detailInformation : ds) {
                    retList.add(detailInformation.getDisplayName());
}
            }

            Vector<JetUFormula> fss = dataBase.getFormulasAndSummaries();
            for (JetUFormula jetUFormula : fss) {
                retList.add(jetUFormula.getResourceName());
            }
            retList.addAll(extractColumnsAndParents(dataBase));
        }
        String[] ret = new String[retList.size()];
        retList.toArray(ret);
        return ret;
    }

    /**
     * Format strings from every table-view field of every connection (all view types), every
     * parameter and every formula or summary. The list may hold duplicates, which setFormat in
     * newCatalogNLSBundle handles.
     */
    private String[] getFormatNLSKeys() {
        ArrayList<String> retList = new ArrayList<String>();
        Vector sources = this.getAllDatabases();
        int s = sources.size();
        for (int i = 0; i < s; i++) {
            JetUDatabase dataBase = (JetUDatabase) sources.get(i);
            for (JetUConnection uConnection : dataBase.conns) {
                Vector<JetUTableView> tvs = uConnection.getTableViews(JetUTableView.TYPE_MASK_ALL);
                for (JetUTableView jetUTableView : tvs) {
                    Vector<JetUField> fs = jetUTableView.getFields();
                    for (JetUField jetUField : fs) {
                        retList.add(jetUField.format.get());
                    }
                }
            }
            Vector<JetUParameter> ps = dataBase.getParameters();
            for (JetUParameter uParameter : ps) {
                retList.add(uParameter.format.get());
            }
            Vector<JetUFormula> fs = dataBase.getFormulasAndSummaries();
            for (JetUFormula uFormula : fs) {
                retList.add(uFormula.format.get());
        }
		}
        String[] ret = new String[retList.size()];
        retList.toArray(ret);
        return ret;
    }

    /**
     * Per-locale cache of bundles loaded from disk. saveCatalogNLSBundle clears it so the next
     * read sees the saved file.
     */
    private Hashtable<Locale, NLSResourceBundle> cachedNLSResourceBundles = new Hashtable<Locale, NLSResourceBundle>();

    /**
     * Loads the bundle for the locale from the catalog directory, using the catalog file name as
     * prefix, and caches it. flCat must be set.
     */
    public NLSResourceBundle getCatalogNLSBundle(Locale locale)
            throws IOException {
        NLSResourceBundle ret = cachedNLSResourceBundles.get(locale);
        if (ret == null) {
            File folder = flCat.getParentFile();
            String prefix = flCat.getName();
            ret = NLSResourceBundleManager.loadNLSResourceBundle(folder, prefix, locale, null);
            cachedNLSResourceBundles.put(locale, ret);
        }
        return ret;
    }

    /**
     * Creates a new bundle that maps each format, font (name and size) and metadata key to itself
     * where the bundle has no value yet. It is not cached or saved, and callers save it through
     * saveCatalogNLSBundle.
     */
    public NLSResourceBundle newCatalogNLSBundle(Locale locale)
            throws IOException {
        NLSResourceBundle ret = NLSResourceBundleManager
                .newNLSBundleInstance(locale);
        String[] formatNLSKeys = getFormatNLSKeys();
        for (String formatNLSKey : formatNLSKeys) {
            NLSValue v = ret.getFormat(formatNLSKey);
            if (v == null || v.isEmptyValue()) {
                ret.setFormat(formatNLSKey, formatNLSKey);
            }
        }
        // The two lists are filled in step, so index i of both describes the same field, parameter
        // or formula.
        ArrayList<String> fontNameList = new ArrayList<String>();
        ArrayList<Integer> fontSizeList = new ArrayList<Integer>();
        Vector sources = this.getAllDatabases();
        int s = sources.size();
        for (int i = 0; i < s; i++) {
            JetUDatabase dataBase = (JetUDatabase) sources.get(i);
            for (JetUConnection uConnection : dataBase.conns) {
                Vector<JetUTableView> tvs = uConnection.getTableViews(JetUTableView.TYPE_MASK_ALL);
                for (JetUTableView jetUTableView : tvs) {
                    Vector<JetUField> fs = jetUTableView.getFields();
                    for (JetUField jetUField : fs) {
                        fontNameList.add(jetUField.fontName.get());
                        fontSizeList.add(Integer.valueOf(jetUField.fontSize
                                .get()));
                    }
                }
            }
            Vector<JetUParameter> ps = dataBase.getParameters();
            for (JetUParameter uParameter : ps) {
                fontNameList.add(uParameter.fontName.get());
                fontSizeList.add(Integer.valueOf(uParameter.fontSize.get()));
            }
            Vector<JetUFormula> fs = dataBase.getFormulasAndSummaries();
            for (JetUFormula uFormula : fs) {
                fontNameList.add(uFormula.fontName.get());
                fontSizeList.add(Integer.valueOf(uFormula.fontSize.get()));
            }
        }
        for (int i = 0; i < fontNameList.size(); i++) {
            String fontName = fontNameList.get(i);
            int fontSize = fontSizeList.get(i).intValue();
            NLSValue v = ret.getFont(fontName, fontSize);
            if (v == null || v.isEmptyValue()) {
                ret.setFont(fontName, fontSize, fontName, fontSize);
            }
        }

        // Metadata keys go into text category 9. applyNLS reads parameter prompts from category 5.
        String[] metadataNLSKeys = getMetadataNLSKeys();
        for (String metadataNLSKey : metadataNLSKeys) {
            NLSValue v = ret.getText(9, metadataNLSKey);
            if (v == null || v.isEmptyValue()) {
                ret.setText(9, metadataNLSKey, metadataNLSKey);
            }
        }
        return ret;

    }

	/**
	 * Writes through the resource store beside the catalog with the catalog file name as prefix.
	 * The cache is then cleared so getCatalogNLSBundle loads the saved version.
	 */
	public void saveCatalogNLSBundle(NLSResourceBundle bundle, Locale locale)
			throws IOException {
		File folder = flCat.getParentFile();
		String prefix = flCat.getName();
		NLSResourceBundleManager.saveNLSResourceBundle(
				this.resourceStore.getDiskStore(), bundle, folder, prefix,
				locale, true, true);
        cachedNLSResourceBundles.clear();
    }

    /**
     * Deletes the stored bundle for the locale through the resource store. The in-memory cache is
     * left as it is.
     */
    public void deleteCatalogNLSBundle(Locale locale) {
        File folder = flCat.getParentFile();
        String prefix = flCat.getName();
        NLSResourceBundleManager.deleteNLSResourceBundle(resourceStore
                .getDiskStore(), folder, prefix, locale);
    }

    /**
     * Replaces each parameter's prompt with its translation from text category 5, looked up by the
     * current prompt. Prompts are overwritten in place, so a later call looks up the already
     * replaced text.
     */
    public void applyNLS(Locale locale) throws IOException {
        NLSResourceBundle bundle = getCatalogNLSBundle(locale);
        Vector sources = getAllDatabases();
        int s = sources.size();
        for (int i = 0; i < s; i++) {
            JetUDatabase dataBase = (JetUDatabase) sources.get(i);
            Vector<JetUParameter> ps = dataBase.getParameters();
            for (JetUParameter uParameter : ps) {
                String prompt = uParameter.getPrompt();
                if (prompt != null) {
                    NLSValue strPromptNLS = bundle.getText(5, prompt);
                    if (strPromptNLS != null && !strPromptNLS.isEmptyValue()) {
                        uParameter.setPrompt(strPromptNLS.getStringValue());
                    }
                }
            }
        }
    }

    /**
     * Adds the display names of a view and its categories, aggregations, groups and detail items
     * to the list. Repeats are kept.
     */
    private void add2List(UnifiedBusinessView bv, ArrayList<String> retList) {
        retList.add(bv.getDisplayName());
        CategoryInfo[] cs = bv.getAllCategories();
        for (CategoryInfo categoryInfo : cs) {
            retList.add(categoryInfo.getDisplayName());
        }
        AggregationInfo[] as = bv.getAllAggregations();
        for (AggregationInfo aggregationInfo : as) {
            retList.add(aggregationInfo.getDisplayName());
        }
        GroupInfo[] gs = bv.getAllGroups();
        for (GroupInfo groupInfo : gs) {
            retList.add(groupInfo.getDisplayName());
        }
        DetailInformation[] ds = bv.getAllDetailInfos();
        for (DetailInformation detailInformation : ds) {
            retList.add(detailInformation.getDisplayName());
    }
}

	/**
	 * Returns the views whose demand query reads exactly one table, where that table is a
	 * queriable whose mapping name equals queryName ignoring case. Returns null for an unknown
	 * source and an empty list when nothing matches.
	 */
	public List<JUnifiedBusinessView> getUbvByQuery(
			String datasourceName, String queryName) {
		ArrayList<JUnifiedBusinessView> retList = new ArrayList<JUnifiedBusinessView>();
        JetUDatabase db = getDatabase(datasourceName);
        if (db == null) {
            return null;
        }
		Vector<UnifiedBusinessView> bvs = db.getBvs();
		for (UnifiedBusinessView ubv : bvs) {
			JetUDemandQuery selfQuery = ubv.getQuery();
			Vector pTables = selfQuery.getPsqlQuery().getPsqlTablesVector();
			// Views built over joins of more than one table are never returned.
			if (pTables.size() == 1) {
				PsqlTable psqlTable = (PsqlTable) pTables.get(0);
				if (psqlTable.isQueriable()) {
					if (psqlTable.getMappingName().equalsIgnoreCase(queryName))
						retList.add(ubv);
				}
			}
		}
        return retList;
    }

    /**
     * Each call wraps the same information-bus entry in a new manager.
     */
    public InformationBusManager getInfoBusManager() {
        return new IbusManager(getIBusEntry());
    }

    /**
     * Returns the first information-bus child. If there is none, it creates one and adds it to the
     * tree, so the catalog gains a child on first call.
     */
    public JetUInformationBusEntry getIBusEntry() {
        int iSize = children.size();

        JetObject child = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUInformationBusEntry)
                return (JetUInformationBusEntry) child;
        }

        JetUInformationBusEntry ret = new JetUInformationBusEntry();
        add(ret);
        return ret;
    }

	/**
	 * True when the view's query reads one table, refers to exactly one queriable with the given
	 * name (ignoring case), and has the same number of fields as that queriable. Example: a
	 * queriable with 5 fields and a view query with 5 gives true, and 4 gives false.
	 */
	public boolean isBvReferSingleQuery(String datasourceName, String ubvName,
			String queriableName) {
		UnifiedBusinessView bv = getBV(datasourceName, ubvName);
		if (bv == null)
			return false;
		JetUDemandQuery uDemandQuery = bv.getQuery();
		Vector<JetUQueriable> qs = uDemandQuery.getRefQueriables();
		// A missing view returns false before this test.
		if (uDemandQuery.getTables().size() == 1
				&& qs.size() == 1
				&& qs.get(0).getResourceName().equalsIgnoreCase(queriableName))
			return qs.get(0).getFields().size() == uDemandQuery.getFields()
					.size();
		return false;
	}

	/**
	 * Same test without a name to compare. Returns the single referred queriable's name, or null
	 * when the view is missing or the test fails.
	 */
	public String isBvReferSingleQuery(String datasourceName, String ubvName) {
		UnifiedBusinessView bv = this.getBV(datasourceName, ubvName);
		if (bv == null)
			return null;
		JetUDemandQuery uDemandQuery = bv.getQuery();
		Vector<JetUQueriable> qs = uDemandQuery.getRefQueriables();
		if (uDemandQuery.getTables().size() == 1
				&& qs.size() == 1
				&& qs.get(0).getFields().size() == uDemandQuery.getFields()
						.size())
			return qs.get(0).getResourceName();
		return null;
	}
}
