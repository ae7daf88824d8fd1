package jet.universe;

import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.EnhancedDataSourceInfo;
import toolkit.db.PsqlTable;

public class JetUDatabase extends JetUResourceContainer implements FormulaContainer, JRUDSNameChecker,
        FormulaCompilerListener {
    /**
     * Prefix joined to the generated class name when it is stored in javaFrmulaName, so the stored
     * value is a fully qualified name such as this package plus "Formula" followed by 32
     * upper-case hex digits.
     */
    public final static String strFormulaPackage = "jet.formula.javaformula.";
    public final static String strJavaFileExtension = ".java";
    public final static String DEFAULT_NAME = "Default";
    /**
     * Property registered on this object under "Pre-join", false by default; isPreJoin and
     * setPrejoin read and write it.
     */
    public JetBoolean preJoin = new JetBoolean(this, "Pre-join", false);
    /**
     * Holds the fully qualified formula class name that generateFormulaCodes sets on every run,
     * whether or not the parse succeeded; getCurFormulasFullClassName returns it.
     */
    public JetString javaFrmulaName = new JetString(this, "JavaFormulaName");
    /**
     * Starts at BigDecimal.ROUND_HALF_EVEN; both constructors switch its editor to a choice list
     * of the seven BigDecimal rounding constants.
     */
    public JetNumber displayRoundingMode = new JetNumber(this, "DisplayRoundingMode", BigDecimal.ROUND_HALF_EVEN);

    /**
     * Entity index that is looked up with upper-cased names. BuildMapTable fills it from this
     * container's entities and ResolveQueries adds each query's entities. It is transient, so
     * InitAfterLoad must rebuild it.
     */
    protected transient UMapTable mapTable;
    /**
     * Keys and probes are both upper-cased, so lookups are case-insensitive: "Orders" and "ORDERS"
     * hit the same entry. add, remove, the remove*Query methods and BuildMapTable4QueryiableAndBV
     * maintain it.
     */
    protected transient Hashtable<String, JetUQueriable> mapTable4Queriable;

    protected transient Hashtable<String, UnifiedBusinessView> mapTable4ubv;
    /**
     * Cache of the connection children, rebuilt by initConnectionHandle; getConnections and
     * getConnection rebuild it when it is empty, while the name-based lookups read it as it
     * stands.
     */
    protected transient Vector<JetUConnection> conns;
    /**
     * Set by initConnectionHandle to the last connection child whose isDefaultConnection flag is
     * true; it stays null when no connection is flagged.
     */
    private JetUConnection defaultConnection;
    /**
     * Global variable table, cleared at the start of each beforeParseFormulas and recreated there
     * if null.
     */
    private transient VarsTable gVarTable;
    /**
     * Directory for generated formula source files. It is set from Env.getTemporaryPath, with null
     * replaced by "".
     */
    String strDir;
    final static String strFormulasClassNameBase = "Formula";

    /**
     * True after FormulaModified; while false, a validation-only parse may return early when every
     * formula already parsed OK.
     */
    private boolean bFormulaModified;
    /**
     * Tells generateFormulaCodes to delete the generated java source and clear this flag;
     * InitAfterLoad sets it when a loaded formula failed to parse or is too old.
     */
    private boolean bNeedGenerateJava;

    private static JRLogger logger = JRLogger.getLogger(JetUDatabase.class.getName());
    /**
     * Reserved name of the hidden formula head. getFormulas, getAvailableResourceEntitys and
     * filterHiddenFormula skip it, and its "~~" prefix also excludes it from
     * getFormulasAndSummaries.
     */
    public final static String FORMULAHEADNAME = "~~FromulaHead";

    private ParserOption parserOption;

    /**
     * Returned as-is by getUDFNames; both constructors start it empty.
     */
    private Vector udfNames;

    /**
     * Null until translateComplete stores the compiler's messages.
     */
    private Vector errorMessage;

    /**
     * Name given in InitAfterLoad to a database that was loaded with an empty resource name; that
     * database is also flagged as the default.
     */
    public static final String dbName = "Data Source 1";

    public JetBoolean isDefaultDB;

    /**
     * Bare constructor. It sets the same state as the named constructor below, so a change to
     * either needs the same change in the other.
     */
    public JetUDatabase() {
        displayRoundingMode.setEditorType(JetNumber.CHOICE_EDITOR);
        // The choices are the int rounding constants turned to strings, one per BigDecimal
        // rounding mode, so the editor offers all seven.
        Vector<String> v = new Vector<String>();
        v.add(String.valueOf(BigDecimal.ROUND_UP));
        v.add(String.valueOf(BigDecimal.ROUND_DOWN));
        v.add(String.valueOf(BigDecimal.ROUND_CEILING));
        v.add(String.valueOf(BigDecimal.ROUND_FLOOR));
        v.add(String.valueOf(BigDecimal.ROUND_HALF_UP));
        v.add(String.valueOf(BigDecimal.ROUND_HALF_DOWN));
        v.add(String.valueOf(BigDecimal.ROUND_HALF_EVEN));
        displayRoundingMode.setPropertyChoice(v);

        mapTable = new UMapTable();
        mapTable4Queriable = new Hashtable<String, JetUQueriable>();
        mapTable4ubv = new Hashtable<String, UnifiedBusinessView>();
        // Initial capacity of five; the vector grows as initConnectionHandle adds connections.
        conns = new Vector<JetUConnection>(5);
        gVarTable = new VarsTable();
        strDir = null;
        bFormulaModified = false;
        bNeedGenerateJava = false;
        parserOption = new ParserOption();
        udfNames = new Vector();
        isDefaultDB = new JetBoolean(this, "IsDefaultDB");
        // Backs getGlobalVarContainer; it starts empty.
        globalVarContainer = new Hashtable();
    }

    /**
     * Passes name and description to the superclass, then sets up the same rounding choices,
     * indexes and flags as the bare constructor.
     */
    public JetUDatabase(String strName, String strDesc) {
        super(strName, strDesc);
        displayRoundingMode.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector<String> v = new Vector<String>();
        v.add(String.valueOf(BigDecimal.ROUND_UP));
        v.add(String.valueOf(BigDecimal.ROUND_DOWN));
        v.add(String.valueOf(BigDecimal.ROUND_CEILING));
        v.add(String.valueOf(BigDecimal.ROUND_FLOOR));
        v.add(String.valueOf(BigDecimal.ROUND_HALF_UP));
        v.add(String.valueOf(BigDecimal.ROUND_HALF_DOWN));
        v.add(String.valueOf(BigDecimal.ROUND_HALF_EVEN));
        displayRoundingMode.setPropertyChoice(v);
        mapTable = new UMapTable();
        mapTable4Queriable = new Hashtable<String, JetUQueriable>();
        mapTable4ubv = new Hashtable<String, UnifiedBusinessView>();
        conns = new Vector<JetUConnection>(5);
        gVarTable = new VarsTable();
        strDir = null;
        bFormulaModified = false;
        bNeedGenerateJava = false;
        parserOption = new ParserOption();
        udfNames = new Vector();
        isDefaultDB = new JetBoolean(this, "IsDefaultDB");

        globalVarContainer = new Hashtable();
    }

    /**
     * A null temporary path becomes "" so that the endsWith check in generateFormulaCodes cannot
     * hit null; with "" the generated source path becomes File.separator followed by the class
     * name and ".java".
     */
    public void InitAfterCreate() {
        strDir = Env.getTemporaryPath();
        strDir = (strDir == null) ? "" : strDir;
    }

    /**
     * The order of steps matters. Built-in parameter queries are dropped before indexing so they
     * never enter mapTable4Queriable. BuildMapTable4QueryiableAndBV must run before
     * InitParameters, because addQuery checks names against that index, and ResolveQueries adds
     * each query's entities to mapTable after BuildMapTable has added this container's own.
     */
    public void InitAfterLoad() {
        deleteBuildinParameterQuery();
        // A database loaded with an empty name, compared case-insensitively against "", is renamed
        // to dbName and marked as the default database.
        if (getResourceName().equalsIgnoreCase("")) {
            setResourceName(dbName);
            isDefaultDB.set(true);
        }

        bFormulaModified = false;
        bNeedGenerateJava = false;

        // The scan stops at the first formula that needs regeneration, because one such formula is
        // enough to set bNeedGenerateJava for all of them.
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Object child = it.next();
            if (!(child instanceof JetUFormula))
                continue;
            if (!((JetUFormula) child).formulainfo.parseOK) {
                bNeedGenerateJava = true;
                logger
                        .warn("When load Catalog, formulainfo.parseOK of JetUFormula "
                                + ((JetUFormula) child).getResourceName() + " is false, need parse and general .fml again!");
                break;
            }

            // Worked cases: version 0.x or 1.15 sets bNeedGenerateJava, while 1.16 or 2.0 leaves
            // it unchanged.
            int majorVersion = ((JetUFormula) child).formulainfo.getMajorVersion();
            int minorVersion = ((JetUFormula) child).formulainfo.getMinorVersion();
            // formulas saved by versions older than 1.16 must be regenerated
            if (majorVersion < 1 || (majorVersion == 1 && minorVersion < 16)) {
                bNeedGenerateJava = true;
                logger
                        .warn("When load Catalog, formulainfo.Version of JetUFormula " + ((JetUFormula) child).getResourceName()
                                + " is older than current, need parse and general .fml again!");
                break;
            }
        }

        strDir = Env.getTemporaryPath();
        strDir = (strDir == null) ? "" : strDir;

        // getConnections rebuilds the cache if it is empty. A connection whose updateSupportInfo
        // throws SQLException or ClassNotFoundException is passed over, so the load goes on with
        // the rest.
        Vector cnnts = getConnections();
        for (Object cnnt : cnnts) {
            if (cnnt != null) {
                try {
                    JetUConnection cnt = (JetUConnection) cnnt;
                    cnt.updateSupportInfo();
                } catch (SQLException e) {
                } catch (ClassNotFoundException e) {
                }
            }
        }
        BuildMapTable();
        BuildMapTable4QueryiableAndBV();
        ResolveQueries();
        InitParameters();
    }

    /**
     * Removal goes through the children iterator, which allows deleting while scanning. Each
     * removed query is detached from its parent and fully destroyed; remove(JetObject) is not
     * called, so FormulaModified is not triggered from here.
     */
    public void deleteBuildinParameterQuery() {
        Iterator<JetObject> it = children.iterator();
        while (it.hasNext()) {
            JetObject o = it.next();
            if (o instanceof JetUParamBuildInUQuery) {
                it.remove();
                o.setParent(null);
                o.fullDestory();
            }
        }
    }

    /**
     * Rebuilds the connection cache from scratch in child order. If several connections are
     * flagged default, the last one wins; if none are flagged, defaultConnection becomes null.
     */
    protected void initConnectionHandle() {
        conns = new Vector<JetUConnection>();
        defaultConnection = null;
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetUConnection) {
                JetUConnection con = ((JetUConnection) child);
                conns.add(con);
                if (con.isDefaultConnection.get())
                    defaultConnection = (JetUConnection) child;
            }
        }
    }

    /**
     * Clears and refills both name indexes from the current children. Built-in parameter queries
     * and built-in file queries are left out, and a later child whose upper-cased name equals an
     * earlier one's replaces it.
     */
    private void BuildMapTable4QueryiableAndBV() {
        mapTable4Queriable.clear();
        mapTable4ubv.clear();
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetUQueriable && !(child instanceof JetUParamBuildInUQuery)
                    && !(child instanceof JetUParamBuildInFileQuery))
                mapTable4Queriable.put(((JetUQueriable) child).getResourceName().toUpperCase(), (JetUQueriable) child);
            else {
                // Only a child that did not take the queriable branch reaches this check, so a
                // built-in queriable is indexed in neither table.
                if (child instanceof UnifiedBusinessView)
                    mapTable4ubv.put(((UnifiedBusinessView) child).getDisplayName().toUpperCase(), (UnifiedBusinessView) child);
            }
        }
    }

    /**
     * Runs in three stages. First it detaches the queries that parameters reference at run time,
     * then it lets each remaining child prepare itself, and finally it drops built-in parameter
     * queries so they are not written out; InitParameters recreates them after the next load.
     */
    void PrepareBeforeSave() {
        // 处理关联参数的情况
        for (int i = 0; i < children.size(); i++) {
            // A referenced JetUQuery is removed through removeQuery, which also removes its editor
            // table view; a referenced file query is removed from the default connection. Either
            // way the parameter's reference is cleared so it does not point at a removed query.
            // The inner loop over the query's children only writes debug output.
            if (children.get(i) instanceof JetUParameter) {
                JetUParameter param = (JetUParameter) children.get(i);
                if (param.getRunTimeRefedQueryName() != null) {
                    JetUQueriable queriable = getQueriableByResourceName(param.getRunTimeRefedQueryName());
                    if (queriable instanceof JetUQuery) {
                        JetUQuery uQuery = (JetUQuery) queriable;
                        this.removeQuery(uQuery);
                        Vector childs = uQuery.getChildren();
                        for (int j = 0; j < childs.size(); j++) {
                            JetObject child = (JetObject) childs.elementAt(j);
                            String parent = "null";
                            if (uQuery.getParent() != null)
                                parent = uQuery.getParent().hashCode() + "";
                            if (child instanceof JetRptPsqlQuery) {
                                logger.debug("remove query  :" + uQuery.hashCode() + ",parent  :" + parent
                                        + ",child(JetRptPsqlQuery) instanceName:" + child.getInstNameDirectly());
                            }
                        }
                        param.setRunTimeRefedQueryName(null);
                    }
                    if (queriable instanceof JetUFileQuery) {
                        JetUFileQuery uFileQuery = (JetUFileQuery) queriable;
                        this.getConnection().removeFileQuery(uFileQuery);
                        param.setRunTimeRefedQueryName(null);
                    }
                }
            }
        }
        // The second pass dispatches by child type. A business view prepares its embedded query,
        // and connections and file queries prepare themselves.
        JetObject child;
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUQuery)
                ((JetUQuery) child).PrepareBeforeSave();
            else
                if (child instanceof UnifiedBusinessView)
                    ((UnifiedBusinessView) child).getQuery().PrepareBeforeSave();
                else
                    if (child instanceof JetUConnection)
                        ((JetUConnection) child).PrepareBeforeSave();
                    else
                        if (child instanceof JetUFileQuery)
                            ((JetUFileQuery) child).PrepareBeforeSave();
        }
        deleteBuildinParameterQuery();
    }

    /**
     * Delegates to the inherited AddEntitiesToMapTable; nothing here clears mapTable first.
     */
    void BuildMapTable() {
        AddEntitiesToMapTable(mapTable);
    }

    /**
     * Queries are handled in the dependency order given by logicSort, so a query built on another
     * query's result is resolved after that query. Each resolved query then adds its own entities
     * to mapTable.
     */
    void ResolveQueries() {
        JetObject child;
        Vector sortedChildren = logicSort(children);
        int iSize = sortedChildren.size();
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) sortedChildren.elementAt(i);
            if (child instanceof JetUQuery) {
                ((JetUQuery) child).resolvePsqlQuery();
                ((JetUQuery) child).AddEntitiesToMapTable(mapTable);
            }
        }
    }

    /**
     * Sorts the queries (including the queries of business views) so that each query
     * comes after the queries its tables are built on.
     * @param children the children to sort
     */
    private Vector logicSort(Vector children) {
        Vector<JetUQuery> ret = new Vector<JetUQuery>();
        // The order of children is kept except that dependencies move ahead of the queries that
        // use them. Example: children [A, B], where A has a queriable table mapped to B, gives [B,
        // A]. Business views contribute their embedded query.
        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            if (child instanceof JetUQuery) {
                JetUQuery uQuery = (JetUQuery) child;
                logicAdd(uQuery, ret);
            }
            if (child instanceof JUnifiedBusinessView) {
                JUnifiedBusinessView ubv = (JUnifiedBusinessView) child;
                logicAdd(ubv.getQuery(), ret);
            }
        }
        return ret;
    }

    /**
     * Depth-first insertion. For each queriable table of the query, the query named by the table's
     * mapping name is added first, and the query itself is appended only if it is not already
     * present, so a query shared by several others appears once. Tables that are not queriable,
     * and mapping names that do not resolve to a JetUQuery, are skipped.
     */
    private void logicAdd(JetUQuery uQuery, Vector<JetUQuery> sortedQuery) {
        Vector ts = uQuery.getPsqlQuery().vTables;
        for (int i = 0; i < ts.size(); i++) {
            PsqlTable psqlTable = (PsqlTable) ts.get(i);
            if (!psqlTable.isQueriable())
                continue;
            String queryName = psqlTable.getMappingName();
            JetUQuery q = this.GetQueryByResourceName(queryName);
            if (q != null)
                logicAdd(q, sortedQuery);
        }
        if (!sortedQuery.contains(uQuery))
            sortedQuery.add(uQuery);
    }

    /**
     * Checks each parameter against the default locale. A cascading parameter with an empty
     * bind-query name gets a built-in query, which is registered through addQuery. The catch sits
     * outside the loop, so the first InvalidParameterException ends processing of all later
     * parameters.
     */
    void InitParameters() {
        try {
            int iSize = children.size();
            JetObject child;
            for (int i = 0; i < iSize; i++) {
                child = (JetObject) children.elementAt(i);
                if (child instanceof JetUParameter) {
                    ((JetUParameter) child).checkParameter(ParamDesc.defaultLocale);
                    JetUParameter param = (JetUParameter) child;
                    if (param.isCascading.get()) {
                        if ("".equals(param.getCascadParamBindQueryName())) {
                            JetUQueriable buildInUQuery = param.createCascadParamRefedQuery(param);
                            if (buildInUQuery != null && buildInUQuery instanceof JetUParamBuildInUQuery)
                                this.addQuery((JetUParamBuildInUQuery) buildInUQuery);
                        }
                    }
                }
            }
        } catch (InvalidParameterException e) {

        }
    }

    /**
     * Goes straight to the superclass, so unlike add(JetObject) it does not put the child into
     * mapTable4Queriable or mapTable4ubv.
     */
    public JetObject add(JetObject child, int pos) {
        super.add(child, pos);
        return child;
    }

    /**
     * Removing a formula marks the formulas modified, so the next parse covers all of them. The
     * index entry is removed with the same key kind that add uses: resource name for queriables,
     * display name for views, and a queriable is never checked as a view.
     */
    public JetObject remove(JetObject child) {
        super.remove(child);
        if (child instanceof JetUFormula) {
            // 当删除一个Formula时，必须要重新Parse所有的Formula才能进行下面的操作
            FormulaModified();
        }
        if (child instanceof JetUQueriable)
            mapTable4Queriable.remove(((JetUQueriable) child).getResourceName().toUpperCase());
        else
            if (child instanceof UnifiedBusinessView)
                mapTable4ubv.remove(((UnifiedBusinessView) child).getDisplayName().toUpperCase());

        return child;
    }

    public JetUUniverse getUniverse() {
        return (JetUUniverse) getParent();
    }

    public UMapTable getMapTable() {
        return mapTable;
    }

    /**
     * Builds a JDBC connection and registers it through addConnection(JetUConnection). It returns
     * null when construction throws SQLException or ClassNotFoundException.
     */
    public JetUConnection addConnection(String strName, String strDesc, String URL, String UID, String PSWD,
            int iQualifiedNamePattern, String DRV) {
        try {
            JetUConnection cnnct = new JetUJDBCConnection(strName, strDesc, URL, UID, PSWD, iQualifiedNamePattern, DRV);
            addConnection(cnnct);
            return cnnct;
        } catch (SQLException e) {

        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    /**
     * The name is made unique by appending a counter starting at 1, compared case-insensitively
     * against the connection cache. Example: with "Conn" and "Conn1" present, a new "Conn" becomes
     * "Conn2". The first connection added while no default exists becomes the default, and the
     * cache is rebuilt last so that it includes the new connection.
     */
    public void addConnection(JetUConnection cnntObj) {
        String orgName = cnntObj.getResourceName();
        String candidateName = orgName;
        int sn = 1;
        while (IsConnectionNameExist(candidateName)) {
            candidateName = orgName + sn++;
        }
        cnntObj.setResourceName(candidateName);
        add(cnntObj);
        if (defaultConnection == null) {
            cnntObj.setDefault();
        }

        cnntObj.InitAfterCreate();
        initConnectionHandle();
    }

    /**
     * Always returns true; the rebuilt cache may leave defaultConnection null if the removed
     * connection was the default.
     */
    public boolean removeConnection(JetUConnection cnntObj) {
        remove(cnntObj);
        initConnectionHandle();
        return true;
    }

    /**
     * The returned vector is the live cache, not a copy.
     */
    public Vector getConnections() {
        if (conns.isEmpty())
            initConnectionHandle();
        return conns;
    }

    public JetUConnection getConnection() {
        if (conns.isEmpty())
            initConnectionHandle();
        return defaultConnection;
    }

    /**
     * Reads the cache directly without rebuilding it, and matches names case-insensitively; it
     * returns null when nothing matches.
     */
    public JetUConnection getConnectionByResourceName(String strRscConnectionName) {
        int size = conns.size();
        for (int i = 0; i < size; i++) {
            JetUConnection child = conns.get(i);
            if (child.getResourceName().equalsIgnoreCase(strRscConnectionName))
                return child;
        }
        return null;
    }

    /**
     * Returns null when the name is already taken by any queriable, so callers must check the
     * result.
     */
    public JetUQuery addQuery(String strQueryName, RptPsqlQuery psqlQuery) {
        JetUQuery query = new JetUQuery(strQueryName, psqlQuery);
        boolean bSuc = addQuery(query);
        if (bSuc)
            return query;
        else
            return null;
    }

    public boolean addQuery(JetUQuery query) {
        if (!IsQueryNameExist(query.getResourceName())) {
            if (logger.isDebugEnabled())
                logger.debug("catalog " + this.getUniverse().hashCode() + " add query  :" + query.hashCode());
            add(query);
            query.InitAfterCreate();
            return true;
        }
        return false;
    }

    /**
     * The index key is read at the moment of adding, so a later change of name leaves the old key
     * in place unless a re-keying method such as renameBusinessView is called. Indexing happens
     * before super.add.
     */
    public JetObject add(JetObject child) {
        if (child instanceof JetUQueriable)
            mapTable4Queriable.put(((JetUQueriable) child).getResourceName().toUpperCase(), (JetUQueriable) child);
        if (child instanceof UnifiedBusinessView)
            mapTable4ubv.put(((UnifiedBusinessView) child).getDisplayName().toUpperCase(), (UnifiedBusinessView) child);
        return super.add(child);
    }

    public boolean removeQuery(String strRscQueryName) {
        JetUQuery query = GetQueryByResourceName(strRscQueryName);
        if (query != null) {
            return removeQuery(query);
        }
        return false;
    }

    /**
     * The matching table view is taken out of the universe editor first, so the database must
     * belong to a universe that has an editor. The query is then removed from the children and
     * from the queriable index.
     */
    public boolean removeQuery(JetUQuery query) {
        if (logger.isDebugEnabled()) {
            String parent = "null";
            if (query.getParent() != null)
                parent = query.getParent().hashCode() + "";
            logger.debug("catalog " + this.getUniverse().hashCode() + " remove query  :" + query.hashCode() + ",parent  :" + parent);
        }
        JetUTableInfo uTableInfo = new JetUTableInfo();
        uTableInfo.tableName.set(query.getResourceName());
        uTableInfo.tableType.set(JetUTableInfo.TABLETYPE_QUERY);
        this.getUniverse().getEditor().removeTableView(uTableInfo, this.getResourceName());

        remove(query);
        mapTable4Queriable.remove(query.getResourceName().toUpperCase());
        return true;
    }

    /**
     * Removes the view from the children and from the display-name index; it always returns true.
     */
    public boolean removeBv(UnifiedBusinessView ubv) {
        if (logger.isDebugEnabled())
            logger.debug("catalog " + this.getUniverse().hashCode() + " remove ubv  :" + ubv.hashCode());

        remove(ubv);
        mapTable4ubv.remove(ubv.getDisplayName().toUpperCase());
        return true;
    }

    /**
     * The copy is attached only through the add method for its type. If that add rejects the name,
     * the copy is still returned but not attached, and copies of any other type are returned
     * without being attached.
     */
    public JetUDBTreeNode makeCopy(JetUCloneable node) {
        JetUDBTreeNode copyNode = node.copy();
        if (copyNode instanceof JetUQuery) {
            addQuery((JetUQuery) copyNode);
        }

        else if (copyNode instanceof JetUSummary) {
            addSummary((JetUSummary) copyNode);
        }

        else if (copyNode instanceof JetUFormula) {
            addFormula((JetUFormula) copyNode);
        }

        return copyNode;
    }

    /**
     * Built from the index, so the order follows the hashtable, not the child list; built-in
     * parameter and file queries are excluded.
     */
    public Vector getQueries() {
        Vector ret = new Vector();
        for (JetUQueriable queriable : mapTable4Queriable.values()) {
            if (queriable instanceof JetUQuery && !(queriable instanceof JetUParamBuildInFileQuery)
                    && !(queriable instanceof JetUParamBuildInUQuery))
                ret.add(queriable);
        }
        return ret;
    }

    public Vector<UnifiedBusinessView> getBvs() {
        Vector ret = new Vector<UnifiedBusinessView>();
        for (UnifiedBusinessView queriable : mapTable4ubv.values()) {
            ret.add(queriable);
        }
        return ret;
    }

    /**
     * Get CustomMeasure
     * @param mappingName query refed name
     * @return return the MeasureInfo refed
     */
    public MeasureInfo getCustomMeasure(String mappingName) {
        if (mappingName.startsWith("\u007fCM_")) {
            String name = mappingName.substring("\u007fCM_".length());
            int index = name.indexOf('.');
            if (index != -1) {
                String bvName = name.substring(0, index);
                UnifiedBusinessView ubv = getBusinessView(bvName);
                if (ubv != null) {
                    BLNode ret = ubv.getByDisplayName(name.substring(index + 1, name.length()));
                    if (ret instanceof MeasureInfo)
                        return (MeasureInfo) ret;
                }
            }
        }
        return null;
    }

    public JetUQuery GetQueryByResourceName(String strRscQueryName) {
        if (strRscQueryName == null)
            return null;

        // 支持查找BV中的query def
        if (strRscQueryName.startsWith("\u007fUBV~")) {
            UnifiedBusinessView bv = mapTable4ubv.get(strRscQueryName.substring("\u007fUBV~".length()).toUpperCase());
            if (bv == null)
                return null;
            else
                return bv.getQuery();
        }

        JetUQueriable ret = mapTable4Queriable.get(strRscQueryName.toUpperCase());
        if (ret instanceof JetUQuery) {
            return (JetUQuery) ret;
        }
        return null;
    }

    public JetUWherePortion addWherePortion(String strName, String strDescription, String strWherePortion) {
        JetUWherePortion uwhereportion = new JetUWherePortion(strName, strDescription, strWherePortion);
        boolean bSuc = addWherePortion(uwhereportion);
        if (bSuc)
            return uwhereportion;
        else
            return null;
    }

    /**
     * Uniqueness is checked by a case-insensitive scan of the where portions among the children; a
     * duplicate returns false without adding.
     */
    public boolean addWherePortion(JetUWherePortion uWherePortion) {
        if (!IsWherePortionNameExist(uWherePortion.getResourceName())) {
            add(uWherePortion);
            uWherePortion.InitAfterCreate();
            return true;
        }
        return false;
    }

    public boolean removeWherePortion(String strName) {
        JetUWherePortion uWherePortion = getWherePortionByResourceName(strName);
        if (uWherePortion != null) {
            return removeWherePortion(uWherePortion);
        }
        return false;
    }

    public boolean removeWherePortion(JetUWherePortion uWherePortion) {
        remove(uWherePortion);
        return true;
    }

    public Vector getWherePortions() {
        Vector whereportions = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUWherePortion) {
                whereportions.addElement((JetUWherePortion) child);
            }
        }
        return whereportions;
    }

    /**
     * Linear scan with a case-insensitive match; it returns the first match or null.
     */
    public JetUWherePortion getWherePortionByResourceName(String strName) {
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUWherePortion && ((JetUWherePortion) child).getResourceName().equalsIgnoreCase(strName)) {
                return (JetUWherePortion) child;
            }
        }
        return null;
    }

    public boolean removeHierDataSource(JetUHierDataSource hds) {
        remove(hds);
        return true;
    }

    public JetUHierDataSource addHierDataSource(ElementNode node, String uri) {
        JetUHierDataSource hds = new JetUHierDataSource(node, uri);
        boolean bSuc = addHierDataSource(hds);
        if (bSuc)
            return hds;
        else
            return null;
    }

    /**
     * Never fails. A clashing name gets the smallest free numeric suffix among the queriable
     * names: with "Orders" and "Orders1" taken, the source is renamed "Orders2" before it is added
     * and initialised.
     */
    public boolean addHierDataSource(JetUHierDataSource hds) {
        if (!IsQueryNameExist(hds.getResourceName())) {
            add(hds);
            hds.InitAfterCreate();
            return true;
        } else {
            int i = 1;
            String name = hds.getResourceName();
            String tmp = name;
            while (IsQueryNameExist(tmp)) {
                tmp = (name + i++);
            }
            hds.setResourceName(tmp);
            add(hds);
            hds.InitAfterCreate();
            return true;
        }
    }

    public JetUUserDataSource addDataSource(EnhancedDataSourceInfo ds) {
        JetUUserDataSource uUDS = new JetUUserDataSource(ds);
        boolean bSuc = addDataSource(uUDS);
        if (bSuc)
            return uUDS;
        else
            return null;
    }

    public JetUUserDataSource addDataSource(DataSourceInfo ds) {
        JetUUserDataSource uUDS = new JetUUserDataSource(ds);
        boolean bSuc = addDataSource(uUDS);
        if (bSuc)
            return uUDS;
        else
            return null;
    }

    /**
     * Fails on a name clash with any queriable instead of renaming.
     */
    public boolean addDataSource(JetUUserDataSource uUDS) {
        if (!IsQueryNameExist(uUDS.getResourceName())) {
            add(uUDS);
            uUDS.InitAfterCreate();
            return true;
        }
        return false;
    }

    /**
     * Same check and initialisation as addDataSource(JetUUserDataSource).
     */
    public boolean addDataSourceAfterInit(JetUUserDataSource uUDS) {
        if (!IsQueryNameExist(uUDS.getResourceName())) {
            add(uUDS);
            uUDS.InitAfterCreate();
            return true;
        }
        return false;
    }

    public boolean addHierDataSourceAfterInit(JetUHierDataSource uHDS) {
        if (!IsQueryNameExist(uHDS.getResourceName())) {
            add(uHDS);
            uHDS.InitAfterCreate();
            return true;
        }
        return false;

    }

    public boolean removeDataSource(String strRscName) {
        JetUUserDataSource jetDataSource = getDataSourceByResourceName(strRscName);
        if (jetDataSource != null) {
            return removeDataSource(jetDataSource);
        }
        return false;
    }

    public boolean removeDataSource(JetUUserDataSource jetDataSource) {
        remove(jetDataSource);
        return true;
    }

    /**
     * Case-insensitive scan over the children; it returns null when no user data source has that
     * name.
     */
    public JetUUserDataSource getDataSourceByResourceName(String strName) {
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUUserDataSource && ((JetUUserDataSource) child).getResourceName().equalsIgnoreCase(strName)) {
                return (JetUUserDataSource) child;
            }
        }
        return null;
    }

    public boolean removeHierDataSource(String strRscName) {
        JetUHierDataSource jetDataSource = getHierDataSourceByResourceName(strRscName);
        if (jetDataSource != null) {
            return removeHierDataSource(jetDataSource);
        }
        return false;
    }

    public JetUHierDataSource getHierDataSourceByResourceName(String resName) {
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUHierDataSource && ((JetUHierDataSource) child).getResourceName().equalsIgnoreCase(resName)) {
                return (JetUHierDataSource) child;
            }
        }
        return null;
    }

    public Vector getDataSources() {
        Vector UDSVec = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUUserDataSource) {
                UDSVec.addElement((JetUUserDataSource) child);
            }
        }
        return UDSVec;
    }

    public Vector getHierDataSources() {
        Vector HDSVec = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUHierDataSource) {
                HDSVec.addElement((JetUHierDataSource) child);
            }
        }
        return HDSVec;
    }

    /**
     * Concatenates the where formulas of every hierarchical data source in child order; sources
     * with null or empty lists add nothing.
     */
    public Vector getHDSFormulas() {
        Vector hdsVec = getHierDataSources();
        Vector fmls = new Vector();
        for (int i = 0; i < hdsVec.size(); i++) {
            Vector hdsfmls = ((JetUHierDataSource) hdsVec.elementAt(i)).getWhereFormulas();
            if (hdsfmls != null && hdsfmls.size() > 0) {
                fmls.addAll(hdsfmls);
            }
        }
        return fmls;
    }

    // formula
    public JetUFormula addFormula(String strName, String strDesc, String strExpression) {
        JetUFormula formula = new JetUFormula(strName, strDesc, strExpression);
        boolean bSuc = addFormula(formula);
        if (bSuc)
            return formula;
        else
            return null;
    }

    /**
     * The name is checked only against mapTable of this database, case-insensitively; a clash
     * returns false.
     */
    public boolean addFormula(JetUFormula formula) {
        if (!IsMappingNameExist(formula.getResourceName())) {
            add(formula);
            formula.InitAfterCreate();
            return true;
        }
        return false;
    }

    public boolean removeFormula(JetUFormula formula) {
        remove(formula);
        return true;
    }

    /**
     * Summaries and the hidden formula head are left out; the result follows child order.
     */
    public Vector getFormulas() {
        Vector formulas = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFormula && !(child instanceof JetUSummary)) {
                if (!((JetUFormula) child).getResourceName().equals(FORMULAHEADNAME))
                    formulas.addElement((JetUFormula) child);
            }
        }
        return formulas;
    }

    /**
     * Returns the existing head if there is one; otherwise it creates one and passes it to
     * addFormula, returning the new instance whatever addFormula returns.
     */
    public JetUFormula getFormulaHead() {
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFormula && ((JetUFormula) child).getResourceName().equals(FORMULAHEADNAME)) {
                return (JetUFormula) child;
            }
        }

        JetUFormula formulaHead = new JetUFormula(FORMULAHEADNAME, "", "");
        addFormula(formulaHead);
        return formulaHead;
    }

    /**
     * Looks up mapTable with the upper-cased name, so a name that maps to a non-formula entity
     * yields null.
     */
    public JetUFormula getFormulaByResourceName(String strFormulaName) {
        JetUResourceEntity re = mapTable.getResourceByName(strFormulaName.toUpperCase());
        return (re instanceof JetUFormula) ? (JetUFormula) re : null;
    }

    // parameter
    public JetUParameter addParameter(String strParamName, String strDesc, String strPrompt, String strType, String strDefaultValue) {
        JetUParameter param = new JetUParameter(strParamName, strDesc, strPrompt, strType, strDefaultValue);
        boolean bSuc = addParameter(param);
        if (bSuc)
            return param;
        else
            return null;
    }

    /**
     * The name must be free in the mapTable of every database in the universe, not just this one.
     * A cascading parameter whose nextLevel is empty also gets a built-in query, which is
     * registered through addQuery.
     */
    public boolean addParameter(JetUParameter param) {
        String sourceName = param.getResourceName();
        Vector dbs = getUniverse().getAllDatabases();
        boolean exist = false;
        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
            if (db.IsMappingNameExist(sourceName)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            add(param);
            param.InitAfterCreate();
            if (param.isCascading.get()) {
                if ("".equals(param.nextLevel.get())) {
                    JetUQueriable buildInUQuery = param.createCascadParamRefedQuery(param);
                    if (buildInUQuery != null && buildInUQuery instanceof JetUParamBuildInUQuery)
                        this.addQuery((JetUParamBuildInUQuery) buildInUQuery);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same cascading and empty-nextLevel test as addParameter, so the built-in query
     * created there is removed here. It always returns true.
     */
    public boolean removeParameter(JetUParameter param) {
        remove(param);
        // 删除级联参数，需要从查询集合中删除生成的buildin查询
        if (param.isCascading.get() && "".equals(param.nextLevel.get())) {
            String queryName = param.getCascadParamBindQueryName();
            JetUQuery query = this.GetQueryByResourceName(queryName);
            if (query != null)
                this.removeQuery(query);
        }
        return true;
    }

    public Vector getParameters() {
        Vector parameters = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUParameter) {
                parameters.addElement((JetUParameter) child);
            }
        }
        return parameters;
    }

    /**
     * Goes through getResourceByName, so a built-in parameter name returns
     * JetUParameter.buildinParameter rather than a child.
     */
    public JetUParameter getParameterByResourceName(String strRscParamName) {
        JetUResourceEntity re = getResourceByName(strRscParamName);
        return (re instanceof JetUParameter) ? (JetUParameter) re : null;
    }

    // summary
    public JetUSummary addSummary(String strName, String strDesc, String strFunction, String strFieldName, String strGroupByFld) {
        JetUSummary summary = new JetUSummary(strName, strDesc, strFunction, strFieldName, strGroupByFld);
        boolean bSuc = addSummary(summary);
        if (bSuc)
            return summary;
        else
            return null;
    }

    /**
     * Unlike addFormula, a successful add also calls FormulaModified, so the next parse covers
     * every formula.
     */
    public boolean addSummary(JetUSummary summary) {
        if (!IsMappingNameExist(summary.getResourceName())) {
            add(summary);
            summary.InitAfterCreate();
            FormulaModified();
            return true;
        }
        return false;
    }

    public boolean removeSummary(JetUSummary summary) {
        remove(summary);
        return true;
    }

    public Vector getSummaries() {
        Vector summaries = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUSummary) {
                summaries.addElement((JetUSummary) child);
            }
        }
        return summaries;
    }

    /**
     * Returns null when the upper-cased name maps to nothing or to an entity that is not a
     * summary.
     */
    public JetUSummary getSummaryByResourceName(String strRscSumName) {
        JetUResourceEntity re = mapTable.getResourceByName(strRscSumName.toUpperCase());
        return (re instanceof JetUSummary) ? (JetUSummary) re : null;
    }

    /**
     * Any child whose name starts with "~~" is skipped, which covers the formula head; summaries
     * are included because they pass the JetUFormula test.
     */
    public Vector getFormulasAndSummaries() {
        Vector formulas = new Vector();
        // 得到所有的formula和summary的数组
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFormula && !((JetUFormula) child).getResourceName().startsWith("~~")) {
                formulas.addElement((JetUFormula) child);
            }
        }
        return formulas;
    }

    /**
     * A null name returns every summary and an unknown query returns null; otherwise a summary is
     * dropped when the query rejects it or when the check throws one of the three exceptions.
     */
    public Vector getAllSumsValidToQuery(String qryName) {
        if (qryName == null)
            return getSummaries();

        JetUQueriable uQuery = getQueriableByResourceName(qryName);
        if (uQuery == null)
            return null;
        Vector sums = getSummaries();

        if (uQuery != null) {
            int size = sums.size();
            if (size > 0) {
                // Walking from the end keeps the indexes of unvisited elements stable while
                // elements are removed.
                for (int i = size - 1; i >= 0; i--) {
                    JetUSummary sum = (JetUSummary) sums.elementAt(i);
                    try {
                        if (!uQuery.isFieldValidToQuery(getUniverse(), sum, this.getResourceName()))
                            sums.removeElement(sum);
                    } catch (FormulaHasGrammarError e1) {
                        sums.removeElement(sum);
                    } catch (CannotFindFrmlRefFld e2) {
                        sums.removeElement(sum);
                    } catch (CannotFindEntity e3) {
                        sums.removeElement(sum);
                    }
                }
            }
        }

        return sums;
    }

    /**
     * True for any text that Long.parseLong accepts, such as "-42"; false for "4.2", "", null or
     * "9223372036854775808", which overflows a long.
     */
    static boolean isDigital(String name) {
        try {
            java.lang.Long.parseLong(name);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A null colName matches any field, and a null or empty list returns every summary on the
     * column. Otherwise a summary is kept when its group-by field matches a listed name
     * case-insensitively, or when it has no group-by field. A name listed twice adds the same
     * summary twice.
     */
    public Vector getSummaries(String colName, Vector groupByNames) {
        int iSize = children.size();
        JetObject child;
        JetUSummary summary;
        Vector retSummaries = new Vector();
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUSummary) {

                summary = (JetUSummary) child;
                if (colName != null && !colName.equalsIgnoreCase(summary.getFieldName()))
                    continue;

                if (groupByNames == null || groupByNames.size() == 0) {
                    retSummaries.addElement(summary);
                    continue;
                }

                String tmp = summary.getGroupByFld();
                if (tmp != null && !tmp.equalsIgnoreCase("")) {
                    int jSize = groupByNames.size();
                    for (int j = 0; j < jSize; j++) {
                        if (tmp.equalsIgnoreCase((String) groupByNames.elementAt(j))) {
                            if (logger.isDebugEnabled())
                                logger.debug("adding summary..." + summary.getResourceName());
                            retSummaries.addElement(summary);
                        }
                    }
                }
                // GROUP BY to null
                else {
                    retSummaries.addElement(summary);
                }
            }
        }
        return retSummaries;
    }

    /**
     * colName, func and groupByNames must be non-null here. A grouped summary is added once per
     * matching name in the list. An ungrouped summary is added once per null or empty entry: with
     * groups ["", "Region"], an ungrouped summary is added once, and one grouped by "region" is
     * also added once.
     */
    public Vector getSummaries(String colName, Vector groupByNames, String func) {
        int iSize = children.size();
        JetObject child;
        Vector retSummaries = new Vector();
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUSummary) {
                JetUSummary summary = (JetUSummary) child;
                if (!colName.equalsIgnoreCase(summary.getFieldName()) || !func.equalsIgnoreCase(summary.getFunction())) {
                    continue;
                }

                String tmp = summary.getGroupByFld();
                if (tmp != null && !tmp.equalsIgnoreCase("")) {
                    int tSize = groupByNames.size();
                    for (int t = 0; t < tSize; t++) {
                        if ((tmp.equalsIgnoreCase((String) groupByNames.elementAt(t)))) {
                            retSummaries.addElement(summary);
                        }
                    }
                }

                else {
                    int gSize = groupByNames.size();
                    for (int g = 0; g < gSize; g++) {
                        String groupby = (String) groupByNames.elementAt(g);
                        if (groupby != null && !groupby.equals(""))
                            continue;
                        else
                            retSummaries.addElement(summary);
                    }
                }
            }
        }
        return retSummaries;
    }

    /**
     * Returns the first three dot-separated segments and needs at least three dots. For
     * "cat.sch.tbl.col" the result is ["cat", "sch", "tbl"], while "a.b.c" returns null because
     * the third segment has no closing dot.
     */
    protected String[] ParseFullFieldName(String fldName) {
        if (fldName != null) {
            int iEndIndex = fldName.indexOf('.');
            int iStartIndex = 0;

            String fullNameArray[] = new String[3];
            for (int i = 0; i < 3; i++) {
                if (iEndIndex == -1)
                    return null;

                fullNameArray[i] = fldName.substring(iStartIndex, iEndIndex);
                iStartIndex = iEndIndex + 1;
                iEndIndex = fldName.indexOf('.', iStartIndex);

            }
            return fullNameArray;
        }

        return null;

    }

    /**
     * Always null; setDesc ignores its argument.
     */
    public String getDesc() {
        return null;
    }

    public void setDesc(String strDesc) {

    }

    /**
     * @deprecated
     */
    public JetUTableView GetTableOrViewByRealName(String strConnectionName, String strRealName) {
        JetUConnection cnnct;
        cnnct = getConnectionByResourceName(strConnectionName);
        if (cnnct != null) {
            return cnnct.GetTableOrViewByRealName(strRealName);
        }
        return null;
    }

    /**
     * Collects matches from every cached connection for all table-view types, in cache order.
     */
    public Vector<JetUTableView> GetTableOrViewByRealName(String catalog, String schema, String strRealName) {
        Vector<JetUTableView> v = new Vector<JetUTableView>();
        // Searches every connection for table views of every type.
        for (JetUConnection conn : conns) {
            v.addAll(conn.getTableViewsBy3PartName(catalog, schema, strRealName, JetUTableView.TYPE_MASK_ALL));
        }
        return v;
    }

    /**
     * @deprecated
     */
    public JetUTableView GetTableOrViewByResourceName(String strConnectionName, String strResourceName) {
        JetUConnection cnnct = getConnectionByResourceName(strConnectionName);
        if (cnnct != null) {
            return cnnct.GetTableOrViewByResourceName(strResourceName);
        }
        return null;
    }

    /**
     * The first cached connection holding a table view with that resource name wins.
     */
    public JetUTableView GetTableOrViewByResourceName(String tableViewName) {
        for (JetUConnection jetUConnection : conns) {
            JetUTableView ret = jetUConnection.GetTableOrViewByResourceName(tableViewName);
            if (ret != null)
                return ret;
        }
        return null;
    }

    /**
     * The table is found by resource name in the named connection, and the field by field name
     * within it; null if either is missing.
     */
    public JetUField GetFieldByRealName(String strConnectionName, String strTableName, String strFldName) {
        JetUTableView table = GetTableOrViewByResourceName(strConnectionName, strTableName);
        if (table != null) {
            return table.getFieldByFieldName(strFldName);
        }
        return null;
    }

    public boolean IsConnectionNameExist(String strConnectionName) {
        return (getConnectionByResourceName(strConnectionName) != null);
    }

    public boolean IsTableNameExist(String strConnection, String name) {
        JetUConnection con;
        con = getConnectionByResourceName(strConnection);
        return con.IsTableNameExist(name);
    }

    public boolean IsQueryNameExist(String strQueryName) {
        return (getQueriableByResourceName(strQueryName) != null);
    }

    public boolean IsDataSourceNameExist(String strUDS) {
        return (getDataSourceByResourceName(strUDS) != null);
    }

    public boolean IsWherePortionNameExist(String strWherePortion) {
        return (getWherePortionByResourceName(strWherePortion) != null);
    }

    /**
     * Checks only this database's mapTable, case-insensitively.
     */
    public boolean IsMappingNameExist(String strRscName) {
        return (mapTable.getResourceByName(strRscName.toUpperCase()) != null);
    }

    /**
     * A null name, or one that is blank after trimming, is rejected and the message is appended
     * when a buffer is given.
     */
    boolean IsNameValid(String name, StringBuffer error) {
        if (name == null || name.trim().length() == 0) {
            if (error != null) {
                error.append("The name can not be empty.");
            }
            return false;
        }
        return true;
    }

    /**
     * The name checks share a pattern: empty name, then clash, then DbTools.isSpecialField. The
     * first failure appends a resource message if the buffer is non-null and returns false.
     */
    public boolean IsConnectionNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        if (IsConnectionNameExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_13", name));
            }
            return false;
        }

        if (DbTools.isSpecialField(name) != -1) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_111", name));
            }
            return false;
        }
        return true;
    }

    /**
     * For each cached connection the name must be unknown to the connection and must not be a
     * special field; both checks run inside the connection loop.
     */
    public boolean IsTableNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        Vector<JetUConnection> cs = getConnections();
        for (JetUConnection con : cs) {
            if (con.isNameExist(name)) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_14", name));
                }
                return false;
            }
            if (DbTools.isSpecialField(name) != -1) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_111", name));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Also rejects names already used by any queriable of this database.
     */
    public boolean IsProcedureNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        Vector<JetUConnection> cs = getConnections();
        for (JetUConnection con : cs) {
            if (con.isNameExist(name) || IsQueryNameExist(name)) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_14", name));
                }
                return false;
            }
            if (DbTools.isSpecialField(name) != -1) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_111", name));
                }
                return false;
            }
        }
        return true;
    }

    public boolean IsDataSourceNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        if (isQueriableExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_16", name));
            }
            return false;
        }
        if (DbTools.isSpecialField(name) != -1) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_111", name));
            }
            return false;
        }
        return true;
    }

    public boolean IsFileQueryNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        Vector<JetUConnection> cs = getConnections();
        for (JetUConnection con : cs) {
            if (con.isNameExist(name) || IsQueryNameExist(name)) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_90", name));
                }
                return false;
            }
            if (DbTools.isSpecialField(name) != -1) {
                if (error != null) {
                    error.append(JResource.getMessage("CAT_111", name));
                }
                return false;
            }
        }
        return true;
    }

    public boolean IsQueryNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        if (isQueriableExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_88", name));
            }
            return false;
        }
        if (DbTools.isSpecialField(name) != -1) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_111", name));
            }
            return false;
        }
        return true;
    }

    /**
     * After the local checks, the decision passes to the universe, which checks the name against
     * its other databases.
     */
    public boolean IsMappingNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;
        if (IsMappingNameExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_16", name));
            }
            return false;
        }
        if (DbTools.isSpecialField(name) != -1) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_111", name));
            }
            return false;
        }
        return this.getUniverse().IsNonParaMappingNameOK(name, error);
    }

    public boolean IsWherePortionNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        if (IsWherePortionNameExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", name));
            }
            return false;
        }
        if (DbTools.isSpecialField(name) != -1) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_111", name));
            }
            return false;
        }
        return true;
    }

    // for interface JRUDSNameChecker
    public boolean isUDSNameOK(String strUDSName) {
        return IsDataSourceNameOK(strUDSName, new StringBuffer());
    }

    public boolean isColumnMappingNameOK(String strMappingName) {
        return IsMappingNameOK(strMappingName, new StringBuffer());
    }

    /**
     * Tries the name, then the name plus 1, 2 and so on until one passes. Example: with "DS" and
     * "DS1" taken, it returns "DS2". Messages from the failed tries build up in a buffer that is
     * then dropped.
     */
    public String hintUDSNameOK(String strUDSName) {
        StringBuffer strBuf = new StringBuffer();
        boolean bIsOK = IsDataSourceNameOK(strUDSName, strBuf);
        int i = 1;
        String strTemp = strUDSName;
        while (!bIsOK) {
            strTemp = strUDSName + String.valueOf(i++);
            bIsOK = IsDataSourceNameOK(strTemp, strBuf);
        }
        return strTemp;
    }

    /**
     * Same suffix search as hintUDSNameOK, using the mapping-name rules, which include the
     * universe-wide check.
     */
    public String hintColumnMappingNameOK(String strMappingName) {
        StringBuffer strBuf = new StringBuffer();
        boolean bIsOK = IsMappingNameOK(strMappingName, strBuf);
        int i = 1;
        String strTemp = strMappingName;
        while (!bIsOK) {
            strTemp = strMappingName + String.valueOf(i++);
            bIsOK = IsMappingNameOK(strTemp, strBuf);
        }
        return strTemp;
    }

    /**
     * Returns the resource name of the data source's field at that mapping index, or null when the
     * source or field is missing.
     */
    public String getOldColumnMappingNameByIndex(String strUDSName, int iIndex) {
        JetUUserDataSource jUDS = getDataSourceByResourceName(strUDSName);
        if (jUDS != null) {
            JetUUDSField field = jUDS.getFieldByMappingIndex(iIndex);
            if (field != null)
                return field.getResourceName();
        }
        return null;
    }

    public String getOldColumnMappingNameByPath(String strUDSName, String strPath) {
        JetUUserDataSource jUDS = getDataSourceByResourceName(strUDSName);
        if (jUDS != null) {
            JetUUDSField field = jUDS.getFieldByPathString(strPath);
            if (field != null)
                return field.getResourceName();
        }
        return null;
    }

    // Presentation Layer Relevant Methods
    public boolean isHaveTableViews() {
        boolean bResult = false;
        Vector objects, tables, connections;
        objects = new Vector();
        connections = this.getConnections();
        int iSize = connections.size();
        for (int i = 0; i < iSize; i++) {
            JetUConnection connection = (JetUConnection) connections.elementAt(i);
            tables = connection.getTableViews();
            if (!tables.isEmpty()) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    public boolean isHaveQuery() {
        Vector queries = getQueries();
        return (!queries.isEmpty());
    }

    public void afterInit() {
        super.afterInit();
    }

    public Vector getQueriables() {
        Vector ret = new Vector();
        // Taken from the index, so business-view queries, which are indexed only in mapTable4ubv,
        // are not included.
        for (JetUQueriable queriable : mapTable4Queriable.values()) {
            if (queriable instanceof JetUQueriable && !(queriable instanceof JetUParamBuildInUQuery)
                    && !(queriable instanceof JetUParamBuildInFileQuery))
                ret.add(queriable);
        }
        return ret;
    }

    /**
     * Like GetQueryByResourceName but returns any kind of queriable; a missing business view is
     * logged at debug level.
     */
    public JetUQueriable getQueriableByResourceName(String strQueryName) {
        if (strQueryName == null) {
            return null;
        }

        // 支持查找BV中的query def
        if (strQueryName.startsWith("\u007fUBV~")) {
            UnifiedBusinessView bv = mapTable4ubv.get(strQueryName.substring("\u007fUBV~".length()).toUpperCase());
            if (bv == null) {
                if (logger.isDebugEnabled())
                    logger.debug("Can't find BV, BV self contain Query: " + strQueryName);
                return null;
            } else
                return bv.getQuery();
        }

        return mapTable4Queriable.get(strQueryName.toUpperCase());
    }

    public boolean isQueriableExist(String strQueryName) {
        return (getQueriableByResourceName(strQueryName) != null);
    }

    /**
     * Built-in parameter names short-circuit to the shared built-in parameter before mapTable is
     * consulted.
     */
    public JetUResourceEntity getResourceByName(String name) {
        if (UniverseToolkit.isBuildinParameterName(name)) {
            return JetUParameter.buildinParameter;
        }
        return mapTable.getResourceByName(name.toUpperCase());
    }

    /**
     * The query's own entity takes precedence: when a query field and a database formula are both
     * called "Amount", the field is returned. A null query name, an unknown query or a queriable
     * that is not a JetUQuery falls back to mapTable.
     */
    public JetUResourceEntity getResourceByName(String strQueryName, String name) {
        if (UniverseToolkit.isBuildinParameterName(name))
            return JetUParameter.buildinParameter;
        if (name == null)
            return null;
        JetUResourceEntity re = null;
        if (strQueryName != null) {
            JetUQueriable query = getQueriableByResourceName(strQueryName);
            if (query != null && query instanceof JetUQuery) {
                re = ((JetUQuery) query).getResourceByName(name);
            }
        }
        if (re == null)
            re = mapTable.getResourceByName(name.toUpperCase());
        return re;
    }

    /***
     @return
     1)Query里面的所有field
     2)mapTable中所有对该Query有效的实体
     ****/
    public Vector getAvailableResourceEntitys(String strQueryName) {
        // For an unknown query the result is empty. Otherwise it holds the query's fields first,
        // then each mapTable entity the query accepts, without duplicates. The formula head is
        // skipped, and entities whose check throws are left out silently.
        JetUUniverse unvs = this.getUniverse();
        JetUQueriable uQueriable = getQueriableByResourceName(strQueryName);

        Vector vecRet = new Vector();
        if (uQueriable != null) {
            Vector qryFields = uQueriable.getFields();
            int iFieldCount = qryFields.size();
            for (int i = 0; i < iFieldCount; i++)
                vecRet.addElement(qryFields.elementAt(i));

            JetUResourceEntity re = null;
            Enumeration enums = mapTable.elements();
            while (enums.hasMoreElements()) {
                re = (JetUResourceEntity) enums.nextElement();
                if (re instanceof JetUFormula && ((JetUFormula) re).getResourceName().equals(FORMULAHEADNAME))
                    continue; //This is the form head formula
                //add formula(p),summary
                try {
                    if (uQueriable.isFieldValidToQuery(unvs, re, this.getResourceName())) {
                        if (!vecRet.contains(re))
                            vecRet.addElement(re);
                    }
                } catch (FormulaHasGrammarError e) {
                } catch (CannotFindFrmlRefFld fld) {
                } catch (CannotFindEntity entity) {
                }
            }
        }

        return vecRet;
    }

    /***
     @return 指定的query或bv下的所有group by右侧是strGroupName的formula
             如果没有找到则返回空的集合
     *****/
    public Vector getGroupByFormula(String strGroupName) {
        return getGroupByFormula(strGroupName, null);
    }

    /**
     * A null query name disables the validity filter. Because the try wraps the whole loop, the
     * first exception from a check ends the scan and returns only the formulas collected up to
     * that point.
     */
    public Vector getGroupByFormula(String strGroupName, String strQueryName) {
        Vector vecRet = new Vector();
        JetUQueriable query = getQueriableByResourceName(strQueryName);
        Vector formulas = this.getFormulasAndSummaries();
        int iSize = formulas.size();
        JetUFormula uformula;
        try {
            for (int i = 0; i < iSize; i++) {
                uformula = (JetUFormula) formulas.elementAt(i);
                if (uformula.isGroupBy(strGroupName)
                        && (strQueryName == null || query.isFieldValidToQuery(this.getUniverse(), uformula.getResourceName(), this
                                .getResourceName()))) {
                    vecRet.addElement(uformula);
                }
            }
        } catch (FormulaHasGrammarError e) {
        } catch (CannotFindFrmlRefFld e) {
        } catch (CannotFindEntity e) {
        }

        return vecRet;
    }

    /**
     * Every name is checked against this database, since the name-to-database map is empty.
     */
    public boolean checkIfMappingFldsValidToQuery(String strQueryName, Vector colsName) throws InvalidEntityException,
            CannotFindQuery {
        return checkIfMappingFldsValidToQuery(strQueryName, colsName, new Hashtable());
    }

    /**
     * Checks whether the mapping fields can be added to the query.
     *
     * @param strQueryName the query name
     * @param colsName the mapping names to check
     * @param otherName mapping name to data source name
     * @return true if all fields are valid, otherwise an InvalidEntityException is thrown
     */
    public boolean checkIfMappingFldsValidToQuery(String strQueryName, Vector colsName, Hashtable otherName)
            throws InvalidEntityException, CannotFindQuery {
        JetUQueriable uQuery = getQueriableByResourceName(strQueryName);
        if (uQuery == null)
            throw new CannotFindQuery(strQueryName);

        InvalidEntityException exception = null;

        // Passed to isFieldValidToQuery; names it holds as keys are not checked again.
        HashMap<String, String> refFldOfFml = new HashMap<String, String>();
        Enumeration e = colsName.elements();
        while (e.hasMoreElements()) {
            String mappingName = (String) e.nextElement();
            String dsName = (String) otherName.get(mappingName);
            // Names missing from otherName are checked against this database.
            dsName = (dsName == null) ? this.getResourceName() : dsName;

            //拔除不需要检查的元素
            if (refFldOfFml.containsKey(mappingName))
                continue;
            // Names already present as keys in the collected invalid entities are skipped.
            if (exception != null) {
                Hashtable expRefFld = exception.getInvalidEntities();
                if (expRefFld.containsKey(mappingName))
                    continue;
            }

            // Example message: "Amount,[database:Data Source 1,QueryName:Q1]".
            String errMsg = mappingName + ",[database:" + dsName + ",QueryName:" + strQueryName + "]";
            try {
                // Code 3 marks a field the query rejects, 1 an entity that cannot be found and 2 a
                // formula grammar or reference error. All failures are collected into one
                // exception thrown after the loop, so the caller sees every invalid name at once.
                if (!uQuery.isFieldValidToQuery(this.getUniverse(), mappingName, dsName, refFldOfFml)) {
                    if (exception == null)
                        exception = new InvalidEntityException();
                    exception.addInvalidEntity(errMsg, (short) 3);
                }
            } catch (CannotFindEntity err) {
                if (exception == null)
                    exception = new InvalidEntityException();
                exception.addInvalidEntity(errMsg, (short) 1);
            } catch (FormulaHasGrammarError formulaError) {
                if (exception == null)
                    exception = new InvalidEntityException();
                exception.addInvalidEntity(errMsg, (short) 2);
            } catch (CannotFindFrmlRefFld frmlRefError) {
                if (exception == null)
                    exception = new InvalidEntityException();
                exception.addInvalidEntity(errMsg, (short) 2);
            }
        }
        if (exception != null)
            throw exception;
        else
            return true;
    }

    public DbColDesc getSQLType(String strQueryName, String colName) {
        JetUResourceEntity entity = getResourceByName(strQueryName, colName);
        if (entity != null) {
            return entity.getColDesc();
        }
        return null;
    }

    public SymbolInfo getParameterType(String paramname) {
        return getParameterByResourceName(paramname).getInfo();
    }

    public VarsTable getGVarTable() {
        return gVarTable;
    }

    /**
     * Global support is switched on at every call, so the caller always receives the option with
     * it enabled.
     */
    public ParserOption getParserOption() {
        parserOption.setSupportGlobal(true);
        return parserOption;
    }

    public DbColDesc getSQLType(String colName) {
        return getSQLType(null, colName);
    }

    /**
     * Only database fields qualify; the descriptor's column name is set to the field's resource
     * name before it is returned.
     */
    public DbColDesc getDbSQLType(String dbf) {
        JetUResourceEntity jure = getResourceByName(dbf);
        if (jure != null) {
            if (jure instanceof JetUDBField) {
                DbColDesc dbcd = jure.getColDesc();
                dbcd.setColName(jure.getResourceName());
                return dbcd;
            }
        }
        return null;
    }

    //当formula发生了修改时，设置bFormulaModified
    public void FormulaModified() {
        bFormulaModified = true;
        bNeedGenerateJava = true;
    }

    public void setFormulaModified(boolean bFormulaModified) {
        this.bFormulaModified = bFormulaModified;
    }

    public boolean isFormulaModified() {
        return bFormulaModified;
    }

    public void setNeedGenerateJava(boolean bNeedGenerateJava) {
        this.bNeedGenerateJava = bNeedGenerateJava;
    }

    public boolean isNeedGenerateJava() {
        return bNeedGenerateJava;
    }

    public String getCurFormulasFullClassName() {
        return javaFrmulaName.get();
    }

    /**
     * Must run before getRptFormulas. It clears the global variable table and has every formula,
     * and every where formula of queries, business-view queries and hierarchical data sources,
     * create its report formula, so the compiler receives freshly built objects.
     */
    private void beforeParseFormulas() {
        if (gVarTable == null) {
            gVarTable = new VarsTable();
        }
        gVarTable.clear();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFormula) {
                ((JetUFormula) child).createRptFormula();
            } else if (child instanceof JetUQuery) {
                JetUWhereFormula[] wf = ((JetUQuery) child).getALLWhereFormula();
                if (wf != null)
                    for (int ifw = 0; ifw < wf.length; ifw++) {
                        wf[ifw].createRptFormula();
                    }
            } else if (child instanceof UnifiedBusinessView) {
                JetUWhereFormula[] wf = ((UnifiedBusinessView) child).getQuery().getALLWhereFormula();
                if (wf != null)
                    for (int ifw = 0; ifw < wf.length; ifw++) {
                        wf[ifw].createRptFormula();
                    }
            } else if (child instanceof JetUHierDataSource) {
                Vector whereformulas = ((JetUHierDataSource) child).getWhereFormulas();
                int iSizeWhere = whereformulas == null ? 0 : whereformulas.size();
                for (int j = 0; j < iSizeWhere; j++) {
                    JetUWhereFormula wf = (JetUWhereFormula) whereformulas.elementAt(j);
                    wf.createRptFormula();
                }
            }
        }
    }

    /**
     * Walks the same children as beforeParseFormulas so that each formula created there gets
     * HandleRptFormula.
     */
    private void afterParseFormulas() {
        int iSize = children.size();
        JetObject child;
        for (int i = 0, j = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFormula) {
                ((JetUFormula) child).HandleRptFormula();
            } else if (child instanceof JetUQuery) {
                JetUWhereFormula[] wf = ((JetUQuery) child).getALLWhereFormula();
                if (wf != null)
                    for (int ifw = 0; ifw < wf.length; ifw++) {
                        wf[ifw].HandleRptFormula();
                    }
            } else if (child instanceof UnifiedBusinessView) {
                JetUWhereFormula[] wf = ((UnifiedBusinessView) child).getQuery().getALLWhereFormula();
                if (wf != null)
                    for (int ifw = 0; ifw < wf.length; ifw++) {
                        wf[ifw].HandleRptFormula();
                    }
            } else if (child instanceof JetUHierDataSource) {
                Vector whereformulas = ((JetUHierDataSource) child).getWhereFormulas();
                int iSizeWhere = whereformulas == null ? 0 : whereformulas.size();
                for (int k = 0; k < iSizeWhere; k++) {
                    JetUWhereFormula wf = (JetUWhereFormula) whereformulas.elementAt(k);
                    wf.HandleRptFormula();
                }
            }
        }
    }

    public Vector getRptFormulas() {
        return getRptFormulas(false);
    }

    /**
     * 获得所有的公式, onlyFml为false时也包括where公式
     * @param onlyFml 是否只有公式
     */
    public Vector getRptFormulas(boolean onlyFml) {
        Vector formulas = new Vector();
        int iSize = children.size();
        JetObject child;
        JetUWhereFormula wf[];
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFormula) {
                formulas.addElement(((JetUFormula) child).getRptFormula());
            } else if (child instanceof JetUQuery && !onlyFml) {
                wf = ((JetUQuery) child).getALLWhereFormula();
                if (wf != null)
                    for (int ifw = 0; ifw < wf.length; ifw++) {
                        formulas.addElement(wf[ifw].getRptFormula());
                    }
            } else if (child instanceof UnifiedBusinessView && !onlyFml) {
                wf = ((UnifiedBusinessView) child).getQuery().getALLWhereFormula();
                if (wf != null)
                    for (int ifw = 0; ifw < wf.length; ifw++) {
                        formulas.addElement(wf[ifw].getRptFormula());
                    }
            } else if (child instanceof JetUHierDataSource && !onlyFml) {
                Vector whereformulas = ((JetUHierDataSource) child).getWhereFormulas();
                int iSizeWhere = whereformulas == null ? 0 : whereformulas.size();
                for (int j = 0; j < iSizeWhere; j++) {
                    JetUWhereFormula wf1 = (JetUWhereFormula) whereformulas.elementAt(j);
                    formulas.addElement(wf1.getRptFormula());
                }
            }
        }
        return formulas;
    }

    /**
     * Generates and compiles the formulas under a fresh random class name. Whether the parse
     * succeeds or throws, it then deletes the generated source when bNeedGenerateJava is set,
     * unless the keep-java-source system property is "true", clears that flag, and stores the full
     * class name. The compiled class file is returned when a path was produced and exists; a
     * produced path with no file throws.
     */
    protected File generateFormulaCodes(boolean bReparse, boolean bBaseFormulaName) throws GenerateFormulasCodeException {
        String className = null;
        String fileName = null;
        String classFileName = null;

        // 目录加上路径分隔符
        String dir = strDir;
        if (!strDir.endsWith(File.separator))
            dir = strDir + File.separator;

        // Example: "Formula" followed by a UUID's 32 hex digits with the dashes removed and the
        // letters upper-cased.
        className = strFormulasClassNameBase + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        fileName = dir + className + ".java";
        logger.debug("GenerateFormula, Formula file name =[" + fileName + "].");

        try {
            classFileName = _parseFormulas(bReparse, true, className, false);
        } catch (ParseFormulaFailedException e) {
            // If _parseFormulas threw, classFileName is still null here, so this branch returns
            // null after the cleanup and the parse exception is not rethrown.
            if (bNeedGenerateJava) {
                // 删除旧JAVA文件
                if (!"true".equalsIgnoreCase(System.getProperty("_mirevo_keepjavasource"))) {
                    File fileOldJava = new File(fileName);
                    if (fileOldJava.exists()) {
                        fileOldJava.delete();
                    }
                }

                bNeedGenerateJava = false;
            }
            javaFrmulaName.set(strFormulaPackage + className);

            if (classFileName != null) {
                File file = new File(classFileName);
                if (!file.exists()) {
                    throw new GenerateFormulasCodeException("When GenerateFormulaFile, java class file [" + classFileName + "] does not exist.");
                }
                return file;
            } else {
                return null;
            }
        } catch (java.lang.Throwable e) {
            if (bNeedGenerateJava) {
                // 删除旧JAVA文件
                if (!"true".equalsIgnoreCase(System.getProperty("_mirevo_keepjavasource"))) {
                    File fileOldJava = new File(fileName);
                    if (fileOldJava.exists()) {
                        fileOldJava.delete();
                    }
                }

                bNeedGenerateJava = false;
            }
            javaFrmulaName.set(strFormulaPackage + className);

            if (classFileName != null) {
                File file = new File(classFileName);
                if (!file.exists()) {
                    throw new GenerateFormulasCodeException("When GenerateFormulaFile, java class file [" + classFileName + "] does not exist.");
                }
                return file;
            } else {
                return null;
            }
        }

        if (bNeedGenerateJava) {
            // 删除旧JAVA文件
            if (!"true".equalsIgnoreCase(System.getProperty("_mirevo_keepjavasource"))) {
                File fileOldJava = new File(fileName);
                if (fileOldJava.exists()) {
                    fileOldJava.delete();
                }
            }

            bNeedGenerateJava = false;
        }
        javaFrmulaName.set(strFormulaPackage + className);

        if (classFileName != null) {
            File file = new File(classFileName);
            if (!file.exists()) {
                throw new GenerateFormulasCodeException("When GenerateFormulaFile, java class file [" + classFileName + "] does not exist.");
            }

            return file;
        }

        return null;
    }

    /**
     * Validation only: nothing is generated, and the call may return early when no formula
     * changed.
     */
    public void parseFormulas(boolean bReparse) throws ParseFormulaFailedException {
        _parseFormulas(bReparse, false, "", false);
    }

    /**
     * @param bReparse
     * @param onlyFml	仅仅对公式校验
     * @throws ParseFormulaFailedException
     */
    public void parseFormulas(boolean bReparse, boolean onlyFml) throws ParseFormulaFailedException {
        _parseFormulas(bReparse, false, "", onlyFml);
    }

    /**
     * The writer is used only as a switch: non-null means generate.
     */
    public void _parseFormulas(boolean bReparse, PrintStream writer, String className) throws ParseFormulaFailedException {
        _parseFormulas(bReparse, writer != null, className, false);
    }

    public Vector getUDFNames() {
        return udfNames;
    }

    public Vector getErrorMessage() {
        return errorMessage;
    }

    /**
     * Listener callback from the compiler. It keeps the message list for getErrorMessage and logs
     * each message at error level.
     */
    public void translateComplete(Vector messages) {
        errorMessage = messages;
        for (int i = 0; i < messages.size(); i++) {
            logger.error(messages.elementAt(i));

        }

    }

    /**
     * Synchronized, so parses on the same database run one at a time. An empty or null className
     * gets a random one. Generate mode compiles and keeps the class file path; validate mode may
     * skip all work. A GenerateFormulasCodeException is wrapped and rethrown only after
     * afterParseFormulas, so handled formulas stay consistent even on failure.
     */
    private synchronized String _parseFormulas(boolean bReparse, boolean isGenerate, String className, boolean onlyFml)
            throws ParseFormulaFailedException {
        if (className == null || "".equals(className))
            className = strFormulasClassNameBase + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ParseFormulaFailedException pffe = null;
        String classFile = null;
        FormulaCompiler fc = new FormulaCompiler(this, new JavaFormulaConfigImpl(getUniverse().getResourceStore()));

        if (isGenerate) {
            try {
                beforeParseFormulas();
                Vector formulas = this.getRptFormulas(onlyFml);
                classFile = fc.compileFormulas(formulas, className, this);
            } catch (GenerateFormulasCodeException e) {
                Vector<Exception> v = new Vector<Exception>();
                v.add(e);
                pffe = new ParseFormulaFailedException(v);
            }
        } else {

            // 判断是否所有公式均已经被校验通过
            boolean okFlag = true;
            // Early return: when nothing is flagged modified and every formula and summary has
            // parseOK, it returns null without running either hook.
            if (!isFormulaModified()) {
                Object[] listOfFormula = getFormulasAndSummaries().toArray();
                for (Object f : listOfFormula) {
                    if (!((JetUFormula) f).formulainfo.parseOK) {
                        okFlag = false;
                        break;
                    }
                }
                if (okFlag == true)
                    return null;
            }

            try {
                beforeParseFormulas();
                Vector formulas = getRptFormulas(onlyFml);
                fc.compileFormulas(formulas, className, this);
            }

            catch (jet.universe.exception.GenerateFormulasCodeException pe) {
                Vector<Exception> v = new Vector<Exception>();
                v.add(pe);
                pffe = new ParseFormulaFailedException(v);
            }
        }

        afterParseFormulas();
        if (pffe != null)
            throw pffe;
        return classFile;
    }

    /**
     * Returns null for an unknown query or when there are no formulas; otherwise a vector of the
     * formulas the query accepts, which may be empty. Failed checks are logged at debug level and
     * the formula is left out.
     */
    public Vector getAllFomulasValidToQuery(String strQueryName) {
        JetUQueriable uQuery = getQueriableByResourceName(strQueryName);
        if (uQuery != null) {
            Vector formulas = getFormulas();
            int size = formulas.size();
            if (size > 0) {
                Vector ret = new Vector(size);
                for (int i = 0; i < size; i++) {
                    JetUFormula uFormula = (JetUFormula) formulas.elementAt(i);
                    try {
                        if (uQuery.isFieldValidToQuery(this.getUniverse(), uFormula, this.getResourceName()))
                            ret.addElement(uFormula);
                    } catch (FormulaHasGrammarError e1) {
                        logger.debug(e1);
                    } catch (CannotFindFrmlRefFld e2) {
                        logger.debug(e2);
                    } catch (CannotFindEntity e3) {
                        logger.debug(e3);
                    }
                }
                return ret;
            }
        }
        return null;
    }

    public JetRptFormula getFormula(String name) {
        JetUFormula uformula = getFormulaByResourceName(name);
        if (uformula != null)
            return uformula.getRptFormula();
        else
            return null;
    }

    /**
     * delete runs on every child, parameters included; an exception from one child is logged and
     * the loop moves on, and mapTable is cleared at the end.
     */
    public void clearMem() {
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            try {
                if (!(child instanceof JetUParameter)) {
                    if (child instanceof JetUJDBCConnection) {
                        Vector children2 = ((JetUJDBCConnection) child).getChildren();
                        int iSize2 = children2.size();
                        JetObject child2;
                        for (int j = 0; j < iSize2; j++) {
                            child2 = (JetObject) children2.elementAt(j);
                            if (child2 instanceof JetUTableView) {
                            }
                        }
                    }
                }
                child.delete();
            } catch (Exception pe) {
                logger.debug(pe);
            }
        }
        if (mapTable != null)
            mapTable.clearMem();
    }

    /**
     * Parses a single summary on its own. A syntax error is wrapped in
     * ParseFormulaFailedException, and HandleRptFormula runs only when the parse succeeds.
     */
    public void parseSummary(JetUSummary summary) throws ParseFormulaFailedException {
        JetRptFormula jetformula = summary.createRptFormula();
        FormulatoJava f2j = new FormulatoJava("", null);
        try {
            jetformula.parseFormula(f2j);
        } catch (FormulaSyntaxErrorException synerror) {
            Vector failedFormulas = new Vector();
            failedFormulas.addElement(synerror);
            throw new ParseFormulaFailedException(failedFormulas);
        }

        summary.HandleRptFormula();
    }

    /**
     * Forwards the change to the universe, naming the universe itself as the source.
     */
    public void objectChanged(JetUTreeNode object, int type) {
        JetUUniverse unvs = this.getUniverse();
        unvs.objectChanged(unvs, object, type);
    }

    //清除除链接以外的其他元素
    public void removeExceptConn() {
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            // Every child that is neither a JDBC connection nor any other connection goes through
            // the remove override.
            if (!(child instanceof JetUJDBCConnection) && !(child instanceof JetUConnection)) {
                this.remove(child);
            }
        }
    }

    public String getInstancePrefix() {
        return "Database";
    }

    public JetUAcl getAclByResourceName(String strName) {
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUAcl && ((JetUAcl) child).getResourceName().equalsIgnoreCase(strName)) {
                return (JetUAcl) child;
            }
        }
        return null;
    }

    public boolean addAcl(JetUAcl acl) {
        if (!IsAclNameExist(acl.getResourceName())) {
            add(acl);
            return true;
        }
        return false;
    }

    public boolean IsAclNameExist(String strAclName) {
        return (getAclByResourceName(strAclName) != null);
    }

    /**
     * Shares the empty, clash and special-field pattern of the other name checks; a clash reports
     * the same message key as a query clash.
     */
    public boolean IsAclNameOK(String name, StringBuffer error) {
        if (!IsNameValid(name, error))
            return false;

        if (IsAclNameExist(name)) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_88", name));
            }
            return false;
        }

        if (DbTools.isSpecialField(name) != -1) {
            if (error != null) {
                error.append(JResource.getMessage("CAT_111", name));
            }
            return false;
        }
        return true;
    }

    public Vector getAcls() {
        Vector AclVec = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUAcl) {
                AclVec.addElement((JetUAcl) child);
            }
        }
        return AclVec;
    }

    public boolean removeAcl(String strAclName) {
        JetUAcl acl = getAclByResourceName(strAclName);
        if (acl != null) {
            return removeAcl(acl);
        }
        return false;
    }

    public boolean removeAcl(JetUAcl acl) {
        remove(acl);
        return true;
    }

    /**
     * Appends a counter starting at 1 to the localised tag and returns the first name that
     * IsAclNameOK accepts. Example: if Tag1 exists, Tag2 is returned.
     */
    public String defaultAclName() {
        int iNameCount = 1;
        StringBuffer error = new StringBuffer("");
        String strName = null;
        String strDefaultName = JResource.getMessage("SecurityEntryTag");

        do {
            strName = strDefaultName + String.valueOf(iNameCount++);
        } while (!IsAclNameOK(strName, error));

        return strName;
    }

    /**
     * For container classes it searches this database's children, then each cached connection's
     * children, passing the class name; for other classes it resolves the name through
     * getResourceByName. If the class lookup fails, the name is resolved through
     * getResourceByName.
     */
    public JetUDBTreeNode getNodeByName(String strRscName, Class cls) {
        boolean isContainer = false;
        try {
            isContainer = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(cls);
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        JetUDBTreeNode node = null;
        if (isContainer) {
            Vector children = this.getChildren();
            node = findNodeByName(children, strRscName, cls.getName());
            if (node == null) {
                Vector<JetUConnection> cons = getConnections();
                for (JetUConnection con : cons) {
                    children = con.children;
                    node = (JetUResourceContainer) findNodeByName(children, strRscName, cls.getName());
                    if (node != null)
                        return node;
                }
            }
        } else {
            node = (JetUDBTreeNode) this.getResourceByName(strRscName);
        }
        return node;
    }

    /**
     * Same container search as getNodeByName, but a class that is not a container yields null.
     */
    public JetUResourceContainer getContainerNodeByName(String strRscName, Class cls) {
        boolean isContainer = false;
        JetUResourceContainer node = null;
        try {
            isContainer = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(cls);
            if (isContainer) {
                Vector children = this.getChildren();
                node = (JetUResourceContainer) findNodeByName(children, strRscName, cls.getName());
                if (node == null) {
                    Vector<JetUConnection> cons = getConnections();
                    for (JetUConnection con : cons) {
                        children = con.children;
                        node = (JetUResourceContainer) findNodeByName(children, strRscName, cls.getName());
                        if (node != null)
                            return node;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        return node;
    }

    /**
     * Falls back to the default connection only when this database has no children of that class.
     */
    public Vector getChildren(String className) {
        Vector ret = super.getChildren(className);
        if (ret.size() == 0 && this.getConnection() != null) {
            ret = this.getConnection().getChildren(className);
        }
        return ret;
    }

    public Vector getExtChildren(String className) {
        Vector ret = super.getExtChildren(className);
        if (ret.size() == 0 && this.getConnection() != null) {
            ret = this.getConnection().getExtChildren(className);
        }
        return ret;
    }

    /**
     * Same fallback as getChildren(String), but to the named connection.
     */
    public Vector getChildren(String connectionName, String className) {
        Vector ret = super.getChildren(className);
        if (ret.size() == 0 && this.getConnectionByResourceName(connectionName) != null) {
            ret = this.getConnectionByResourceName(connectionName).getChildren(className);
        }
        return ret;
    }

    public Vector getExtChildren(String connectionName, String className) {
        Vector ret = super.getExtChildren(className);
        if (ret.size() == 0 && this.getConnectionByResourceName(connectionName) != null) {
            ret = this.getConnectionByResourceName(connectionName).getExtChildren(className);
        }
        return ret;
    }

    /**
     * @param defaultDB
     */
    public void setDefaultDB(boolean defaultDB) {
        this.isDefaultDB.set(defaultDB);
    }

    public boolean IsDefaultDB() {
        return this.isDefaultDB.get();
    }

    /**
     * DB重命名 : 更新所有Query相关配置信息
     * @param newName
     */
    public boolean rename(String newName) {
        // Fails, returning false, when the universe already has a data source with the new name.
        // Otherwise the editor's prejoin entry is moved to the new key and the database is
        // renamed. Then the psql query of every ordinary query, business view and built-in
        // parameter query is pointed at the new name; getQueries excludes built-ins, so they are
        // collected separately.
        JetUUniverse univ = this.getUniverse();
        boolean flag = univ.IsDataSourceNameExist(newName);
        if (!flag) {
            if (univ.editor != null) {
                Hashtable ht = univ.editor.joins;
                JetUPrejoins joins = (JetUPrejoins) ht.get(this.getResourceName());
                if (joins != null) {
                    ht.put(newName, joins);
                    ht.remove(this.getResourceName());
                }
            }
            this.setResourceName(newName);
            Vector queries = this.getQueries();
            if (queries != null) {
                for (int i = 0; i < queries.size(); i++) {
                    JetUQuery uQuery = (JetUQuery) queries.get(i);
                    uQuery.getPsqlQuery().setUniverse(getUniverse(), newName);
                }
            }

            Vector bvs = this.getBvs();
            if (bvs != null) {
                for (int i = 0; i < bvs.size(); i++) {
                    UnifiedBusinessView bv = (UnifiedBusinessView) bvs.get(i);
                    bv.getQuery().getPsqlQuery().setUniverse(getUniverse(), newName);
                }
            }
            Vector buildInQueries = getParamBuildInUQuery();
            for (int i = 0; i < buildInQueries.size(); i++) {
                JetUParamBuildInUQuery uParamBuildInQuery = (JetUParamBuildInUQuery) buildInQueries.get(i);
                RptPsqlQuery tempPsqlQuery = uParamBuildInQuery.getPsqlQuery();
                if (tempPsqlQuery != null)
                    tempPsqlQuery.setUniverse(getUniverse(), newName);
            }
        }
        return !flag;
    }

    /**
     * Collects built-in parameter queries straight from the children, since the queriable index
     * never holds them.
     */
    private Vector getParamBuildInUQuery() {
        Vector buildInQueries = new Vector();
        Vector children = this.getChildren();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUParamBuildInUQuery) {
                buildInQueries.addElement((JetUQuery) child);
            }
        }
        return buildInQueries;
    }

    /**
     * Removes the formula head by case-insensitive name, whether it is given as a name string or
     * as a formula object; every other element is kept in order, and null input returns null.
     */
    public static Vector filterHiddenFormula(Vector allFormulas) {
        if (allFormulas == null)
            return null;

        Vector ret = new Vector();
        for (int i = 0; i < allFormulas.size(); i++) {

            Object o = allFormulas.elementAt(i);
            if (o instanceof String) {
                if (!((String) o).equalsIgnoreCase(JetUDatabase.FORMULAHEADNAME))
                    ret.add(o);
            }

            else if (o instanceof JetUFormula) {
                if (!((JetUFormula) o).getResourceName().equalsIgnoreCase(JetUDatabase.FORMULAHEADNAME))
                    ret.add(o);
            } else {
                ret.add(o);
            }

        }
        return ret;
    }

    /*
     * 根据参数名获取绑定的查询，对于级联参数需要先生成查询按名称返回查询
     */
    public JetUQueriable getBindQueryWithParamName(String paramName) {
        return getBindQueryWithParamName(paramName, null);
    }

    /**
     * The parameter is found by resource name, or failing that by chainID. Only a cascading
     * parameter yields a query: the existing bound query if there is one, otherwise a newly
     * created one. That new query is registered only if it is a built-in parameter query, but it
     * is returned either way.
     */
    public JetUQueriable getBindQueryWithParamName(String paramName, Vector bindColumns) {
        JetUQueriable queriable = null;
        if (paramName != null) {
            JetUParameter parameter = getParameterByResourceName(paramName);
            if (parameter == null) {
                Vector params = getParameters();
                for (int i = 0; i < params.size(); i++) {
                    parameter = (JetUParameter) params.get(i);
                    if (parameter.chainID.get().equals(paramName))
                        break;
                    parameter = null;
                }
            }
            if (parameter != null && parameter.isCascading.get()) {
                queriable = this.getQueriableByResourceName(parameter.getCascadParamBindQueryName());
                if (queriable == null) {
                    JetUQueriable buildInUQuery = parameter.createCascadParamRefedQuery(parameter, bindColumns);
                    if (buildInUQuery != null && buildInUQuery instanceof JetUParamBuildInUQuery)
                        this.addQuery((JetUParamBuildInUQuery) buildInUQuery);
                    queriable = buildInUQuery;
                }
            }
        }
        return queriable;
    }

    public JetObject deepDupWithoutCopyProperties(Hashtable<JetObject, JetObject> oldToNew, Hashtable<JetObject, JetObject> newToOld,
            boolean setTmpl, boolean withName) {
        // The copy takes this database's source directory and rebuilds its mapTable from its own
        // children.
        JetUDatabase copyDB = (JetUDatabase) super.deepDupWithoutCopyProperties(oldToNew, newToOld, setTmpl, withName);
        //handle public and non-public properties
        copyProperties(this, oldToNew, newToOld, withName);

        copyDB.strDir = this.strDir;
        copyDB.BuildMapTable();
        return copyDB;
    }

    /**
     * Same follow-up as deepDupWithoutCopyProperties: the copy takes strDir and rebuilds mapTable.
     */
    public JetObject dup() {
        JetUDatabase copyDB = (JetUDatabase) super.dup();
        //handle public and non-public properties
        copyProperties(copyDB, this);

        copyDB.strDir = this.strDir;
        copyDB.BuildMapTable();
        return copyDB;
    }

    public SymbolInfo getMeasure(String measureName) {
        return null;
    }

    /**
     * Static map from three property names to fixed indices 0 to 2, shared by every instance and
     * returned directly by getIndecialMap.
     */
    private final static HashMap nameIdx = new HashMap(3);
    static {
        nameIdx.put("JavaFormulaName", new Integer(0));
        nameIdx.put("Description", new Integer(1));
        nameIdx.put("Name", new Integer(2));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

    /**
     * Set to an empty table by both constructors and returned directly by getGlobalVarContainer.
     */
    Hashtable globalVarContainer;

    public Hashtable<String, Symbol> getGlobalVarContainer() {
        return globalVarContainer;
    }

    /**
     * Returns true if any connection used by the query is a big data source.
     */
    public boolean isQueryHasBigDataSource(String queryName) {
        // An unknown query yields false; otherwise true as soon as one of the query's connections
        // reports a big data source.
        JetUQueriable query = this.getQueriableByResourceName(queryName);
        if (query == null)
            return false;
        JetUConnection[] conns = query.getConnections();
        for (JetUConnection jetUConnection : conns) {
            if (jetUConnection.isBigDataSource())
                return true;
        }
        return false;
    }

    /**
     * 获取显示时使用的舍入模式
     */
    public int getDisplayRoundingMode() {
        // The value is one of the BigDecimal rounding constants offered by the choice editor.
        return displayRoundingMode.get();
    }

    /**
     * 设置显示时使用的舍入模式
     */
    public void setDisplayRoundingMode(int displayRoundingMode) {
        this.displayRoundingMode.set(displayRoundingMode);
    }

    public boolean isPreJoin() {
        return preJoin.get();
    }

    public void setPrejoin(boolean bPrejoin) {
        preJoin.set(bPrejoin);
    }

    //------------------------------------
    //  存储过程相关操作
    //------------------------------------

    public boolean addProcedure(JetUProcedure uProcedure) {
        // The name must pass the queriable name rules, with messages dropped because the buffer is
        // null. A procedure built from a ProcInfo is initialised from it; any other procedure gets
        // InitAfterCreate.
        if (this.IsQueryNameOK(uProcedure.getResourceName(), null)) {
            add(uProcedure);
            // A procedure made from a ProcInfo takes its parameters and fields from it now.
            if (uProcedure.proc != null)
                uProcedure.InitProcedure();
            else
                uProcedure.InitAfterCreate();
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive linear scan of the children; null when no procedure matches.
     */
    public JetUProcedure getProcedureByResourceName(String strRscName) {
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child = null;
        JetUProcedure uProcedure = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUProcedure) {
                uProcedure = (JetUProcedure) child;
                if (uProcedure.getResourceName().equalsIgnoreCase(strRscName))
                    return uProcedure;
            }
        }
        return null;
    }

    public boolean removeProcedure(String strRscName) {
        JetUProcedure uProcedure = getProcedureByResourceName(strRscName);
        if (uProcedure != null) {
            //delete in mapTable4Query as well
            this.getDatabase().mapTable4Queriable.remove(uProcedure.getResourceName().toUpperCase());
            return this.removeProcedure(uProcedure);
        }
        return false;
    }

    /**
     * Drops the index entry before removing the child; always returns true.
     */
    public boolean removeProcedure(JetUProcedure uProcedure) {
        //delete in mapTable4Query as well
        mapTable4Queriable.remove(uProcedure.getResourceName().toUpperCase());
        remove(uProcedure);
        return true;
    }

    public Vector getProcedures() {
        Vector vecProcedures = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUProcedure) {
                vecProcedures.addElement(child);
            }
        }
        return vecProcedures;
    }

    //------------------------------------
    //  文件查询相关操作
    //------------------------------------
    public boolean addFileQuery(JetUFileQuery uFileQuery) {
        if (this.IsQueryNameOK(uFileQuery.getResourceName(), null)) {
            add(uFileQuery);
            uFileQuery.InitAfterCreate();
            return true;
        }
        return false;
    }

    /**
     * Same name check as addFileQuery, but the query is set up with initAfterAdd instead of
     * InitAfterCreate.
     */
    public boolean addFileQueryAfterInit(JetUFileQuery uFileQuery) {
        if (this.IsQueryNameOK(uFileQuery.getResourceName(), null)) {
            add(uFileQuery);
            uFileQuery.initAfterAdd();
            return true;
        }
        return false;
    }

    public boolean removeFileQuery(String strRscName) {
        JetUFileQuery uFileQuery = GetFileQueryByResourceName(strRscName);
        if (uFileQuery != null) {
            return this.removeFileQuery(uFileQuery);
        }
        return false;
    }

    /**
     * Removes the child, then the index entry keyed by the upper-cased name; always returns true.
     */
    public boolean removeFileQuery(JetUFileQuery uFileQuery) {
        remove(uFileQuery);
        mapTable4Queriable.remove(uFileQuery.getResourceName().toUpperCase());
        return true;
    }

    public Vector getFileQueries() {
        Vector uFileQueries = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            // Built-in parameter file queries and APE queries are left out; getApeQueries returns
            // the latter.
            if (child instanceof JetUFileQuery && !(child instanceof JetUParamBuildInFileQuery) && !(child instanceof JetUApeQuery)) {
                uFileQueries.addElement(child);
            }
        }
        return uFileQueries;
    }

    public Vector getApeQueries() {
        Vector uFileQueries = new Vector();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUApeQuery && !(child instanceof JetUParamBuildInFileQuery)) {
                uFileQueries.addElement(child);
            }
        }
        return uFileQueries;
    }

    /**
     * Linear case-insensitive scan that matches built-in and APE file queries too.
     */
    public JetUFileQuery GetFileQueryByResourceName(String strRscName) {
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child = null;
        JetUFileQuery uFileQuery = null;
        for (int i = 0; i < iSize; i++) {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUFileQuery) {
                uFileQuery = (JetUFileQuery) child;
                if (uFileQuery.getResourceName().equalsIgnoreCase(strRscName))
                    return uFileQuery;
            }
        }
        return null;
    }

    /**
     * Matches the display name case-insensitively; a null name yields null.
     */
    public UnifiedBusinessView getBusinessView(String bvName) {
        if (bvName == null)
            return null;
        return mapTable4ubv.get(bvName.toUpperCase());
    }

    /**
     * Moves the index entry from the view's current display name to the new upper-cased name in
     * the owning database; the view's own name is not changed here.
     */
    public void renameBusinessView(String newName, UnifiedBusinessView ubv) {
        this.getDatabase().mapTable4ubv.remove(ubv.getDisplayName().toUpperCase());
        this.getDatabase().mapTable4ubv.put(newName.toUpperCase(), ubv);
    }

    /**
     * Returns null when a view with that display name already exists. Otherwise add indexes the
     * new view by display name, and its parent is then set to this database explicitly.
     */
    public UnifiedBusinessView createBusinessView(String ubvQdName) throws BLDupleNameException, BLIlegalNameException {
        if (getBusinessView(ubvQdName) == null) {
            if (logger.isDebugEnabled())
                logger.debug("catalog " + this.getUniverse().hashCode() + " add UnifiedBusinessView  :" + ubvQdName);
            UnifiedBusinessView ubv = new UnifiedBusinessView(ubvQdName, this.getUniverse(), this.getResourceName());
            this.add(ubv);
            ubv.setParent(this);
            return ubv;
        }
        return null;
    }
}
