/*
 * Resolves every name a report uses into database fields, formulas and summaries held in an
 * RptFormulaContainer, and parameter descriptors keyed by upper-case name. Names come from mapping
 * fields, group parameters, added fields, column-calculated group parameters and the formulas of
 * local where clauses. Each name is looked up through getResourceEntity, which tries on-the-fly
 * parameters, on-the-fly formulas, user report formulas and then a Scope. Callers construct the
 * tool, call the setters, then initialize(), then prepareStart(allParams). initialize fills the
 * main container, the local-where container and paramsBuff; prepareStart drops duplicates and
 * snapshots the formula vectors that the getters expose.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

import toolkit.db.DbTools;

/**
 * <p> 外部使用函数：
 * <p> 1. 构造函数
 * <p> 2. initialize()
 * <p> 3. prepareStart()
 */

public class MappingFldsParseTool {
        /**
         * Query type : Hierachical data source
         */
        public static int Query_HDS = 1;
        /**
         * Query type : unknown
         */
        public static int Query_UNKNOWN = -1;
        /**
         * Query type : the defult report
         */
        public static int Query_NORMAL = 0;
        /**
         * Universe used for queriable and binding lookups; it is also handed to every container
         * and Scope this class creates.
         */
        protected JetUUniverse unvs;
        /**
         * One of Query_NORMAL, Query_HDS or Query_UNKNOWN, fixed in the constructor. HDS enables
         * HDS parameter collection and the HDS purify step. UNKNOWN makes initMappingFields
         * tolerate names it cannot resolve.
         */
        protected int queryType;
        /**
         * Raw material name which report want to use.
         */
        protected Vector mappingFlds;
        /**
         * Report (JetUFormula, JetUSummary, JetUParameter...)
         * defined by user on the runtime.
         */
        protected Hashtable rptFmls;
        /**
         * Raw material name which group want to use.
         */
        protected Vector addMappingFlds;
        // group 使用的参数名
        protected Vector groupParams;
        // 定义域中Report /summary / parameter的内部容器。
        protected RptFormulaContainer fmlsContainer;
    // 字段列表, id - value
        protected Hashtable<String, JetUDBField> htDbFields;
        // where 中的字段列表
        protected Hashtable htDbFieldsInLocalWhere;
        // where 中的report formula容器。
        protected RptFormulaContainer fmlsInLocalWhere;
        // 实现使用的数据成员，定义域中的报表类字段(report, summary)
        protected HashVector vecFormulas;
        // 实现使用的数据成员，where report formula
        protected HashVector vecFormulasInLocalWhere;
        // 实现使用的数据成员，参数列表，id - value
        protected Hashtable paramsBuff;
        /**
         * While false, initialize resolves group parameters and prepareStart checks that every
         * buffered parameter has a value.
         */
        protected boolean bResolveRpt;
    /**
     * Set by setQuery only for HDS queries, otherwise null; read by setFormulaWhere(Hashtable) and
     * putParamInHDSToBuf.
     */
    protected JetUHierDataSource uHDS = null;
        /**
         * Full names of the HDS tables whose fields appear in local where formulas, merged by
         * common prefix in purifyFldsInLocalWhereCon_HDS; null until that runs.
         */
        Vector vBreakBranch;
    /**
     * haveLocalWhere only tests this map for null, so any stored map, even an empty one, counts as
     * having a local where.
     */
    protected Hashtable fmlWhere = null;                // where formulas, branch - JetUWhereFormula

    /**
     * MappingFldsParseTool Constructor: Definition(formula, summary...)
     * container initialization,query info initialization.
     *
     * @param unvs : JetUUniverse, we know;
     * @param report : IReport, the report;
     * @param queryInfo : QueryInfo basic query and filter query information.
     * @param mappingFlds : Vector, the mapping field names that report want to use;
     * @param groupParams : Vector, the raw material names which was used by group;
     *                 if parameter from main report,their id will be in "@MRxxx" format;
     *                 else from current report, the id will be as usual.
     * @param addMappingFlds : Vector, the raw material names which was used like etc
     *                               content and footer;
     * @param rptFmls : Hashtable, the report which defined by user;
     */
    public MappingFldsParseTool(JetUUniverse unvs, IReport report,
                                                              QueryInfo queryInfo, Vector mappingFlds,
                                                              Vector groupParams, Vector addMappingFlds,
                                                              Hashtable rptFmls)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
                   CannotUseGlobalVarInFrmlWhere, FormulaRingException,ParseFormulaFailedException,
                   QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        // References are stored, not copied, so clearMem later empties the caller's mappingFlds,
        // groupParams and addMappingFlds vectors in place.
        this.unvs = unvs;
        this.mappingFlds = mappingFlds;
        this.groupParams = groupParams;
        this.addMappingFlds = addMappingFlds;
        this.rptFmls = rptFmls;
        this.report = report;
        this.queryInfo = queryInfo;
        // set query information
        if (queryInfo != null) {
                // Any query info gives NORMAL, which becomes HDS only when the universe resolves
                // the datasource and query name to a JetUHDSTable; with a null universe it stays
                // NORMAL.
                queryType = Query_NORMAL;
        if (unvs != null) {
              JetUQueriable uQueriable = unvs.getQueriableByResourceName(queryInfo.getDatasourceName(), EngineTools.getQueryName(unvs, queryInfo));
              if (uQueriable instanceof JetUHDSTable)
                   queryType = Query_HDS;
              }
        } else
            queryType = Query_UNKNOWN;
      // htDbFields and paramsBuff are created once here and filled across initialize and
      // prepareStart; the other collections are built lazily by those steps.
      htDbFields = new Hashtable<String, JetUDBField>();
        fmlsContainer = null;
        htDbFieldsInLocalWhere = null;
        fmlsInLocalWhere = null;
        vecFormulas = null;
        vecFormulasInLocalWhere = null;
        paramsBuff = new Hashtable();
        bResolveRpt = false;
        vBreakBranch = null;
        // Runs after queryType is decided, because it only acts for HDS queries.
        setQuery();
    }
    /**
     * HDS special code : set hierachical data source according the current
     * query information.
     */
    protected void setQuery()
         {
                // For non-HDS queries uHDS keeps its null default.
                if (queryType == Query_HDS) {
                String qName = EngineTools.getQueryName(unvs, queryInfo);
                // Uses the same datasource name and query name resolution as the constructor; a
                // null queryInfo passes a null datasource name.
                uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(queryInfo == null ? null : queryInfo.getDatasourceName(), qName);
         }
         }
        /**
         * set all group parameter
         * @param allGroupParams Vector
         */
    protected void setAllGroupParams(Vector allGroupParams) {
        // The list stays shared with the caller; initGroupParameters appends each group parameter
        // name in upper case when it is not already present.
        this.allGroupParams = allGroupParams;
    }
        /**
         * set formula where, e.g: where1, where2, where3...
         * @param fmlWhereNames Hashtable, formula where name - branch
   */
   public void setFormulaWhere(Hashtable fmlWhereNames)
    {
       // A null or empty map leaves fmlWhere untouched, so with no earlier grand-total entry
       // haveLocalWhere stays false.
       if(fmlWhereNames==null) return;
       if(fmlWhereNames.size()<1) return;

       fmlWhere = new Hashtable();
       Enumeration e = fmlWhereNames.keys();
       while(e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String branch = (String) fmlWhereNames.get(name);
            // The map is inverted: input is formula name to branch, stored is branch to the HDS
            // where formula of that name. Two names with the same branch keep only the last one
            // enumerated.
            fmlWhere.put(branch,uHDS.getWhereFormula(name));
       }
    }
  /**
   * just for the special situation--The GRAND_TOTAL
   * @param formulaWhere JetUWhereFormula
   */
  public void setFormulaWhere(JetUWhereFormula formulaWhere)
  {
    if(fmlWhere==null) fmlWhere = new Hashtable();
    // The grand-total entry always uses this fixed key, so repeated calls replace it; creating the
    // map here makes haveLocalWhere return true.
    fmlWhere.put("GRAND_\0x7_TOTAL",formulaWhere);
  }

        /**
         * set on the fly parameter
         * @param htPs Hashtable<String(id), JetUParameter> on the fly parameters
         */
    public void setOnTheFlyParameter(Hashtable<String, JetUParameter> htPs) {
        // Checked first by getResourceEntity and handed to every container created after this
        // call, so it must be set before initialize.
        onTheFlyParameters = htPs;
    }

        /**
         * set dynamic summary for resolve referential dynamic summary.
         * @param htDynamicSummary Hashtable(id, JetUSummary)
         */
    public void setDynamicSummary(Hashtable htDynamicSummary) {
        // Consulted by initMappingFields and putMapFldsToBuff only for names not found in
        // refDymSumFormulas.
        dynamicSummary = htDynamicSummary;
    }

        /**
         * A name present here wins over dynamicSummary and over the normal lookup in
         * initMappingFields and putMapFldsToBuff.
         */
        public void setRefDymSumFormulas(Hashtable<String, JetUFormula> htRefDymSumFormulas) {
                refDymSumFormulas = htRefDymSumFormulas;
        }
        /**
         * Passed to each container created by newFormulaContainer after this is set.
         */
        private Vector<String> allRefDymSumFormulaRuntimeColumnNames = null;
        public void setAllRefDymSumFormulaRuntimeColumnNames(Vector<String> allRefDymSumFormulaRuntimeColumnNames) {
        this.allRefDymSumFormulaRuntimeColumnNames = allRefDymSumFormulaRuntimeColumnNames;
        }

        /**
         * Compared against the upper-cased resource name when putFormula handles a MeasureInfo.
         */
        private Vector<String> enhanceMeasures = null;
        public void setEnhanceMeasure(Vector<String> vecEnhanceMeasure) {
                enhanceMeasures = vecEnhanceMeasure;
        }

    /**
     * In getResourceEntity a hit here replaces an on-the-fly parameter hit and takes priority over
     * rptFmls.
     */
    private Hashtable onTheFlyFormulas;
        public void setHtOnTheFlyFlms(Hashtable htOnTheFlyFlms) {
        onTheFlyFormulas = htOnTheFlyFlms;
    }
        //使用到的自定义计算列
        private Vector usedDefinedFormulas = null;
    protected void setUsedDefinedFormula(Vector vecFormula) {
        usedDefinedFormulas = vecFormula;
    }

    // dynamic summary info
        private Hashtable dynamicSummary = null;
        // messure to column description
    private Hashtable messureToColDesc = null;
    /**
     * Filled by putFormula with the column description of each JetRptFormula it builds; null when
     * none was built.
     */
    public Hashtable getMessureToColDesc() {
                return messureToColDesc;
    }

        /**
         * Parse the Group parameter and put the parameters to container.
         */
    protected void initGroupParameters()
    {
         // Nothing is resolved or recorded when there are no group parameters.
         if(groupParams == null || groupParams.isEmpty()) return;
         int iSize = groupParams.size();
         String strParamName = null;
         JetUResourceEntity entity = null;
         for (int i = 0; i < iSize; i++) {
                 strParamName = (String)groupParams.elementAt(i);
                 entity = null;
                 // Resolved through the same lookup chain as mapping fields; results that are not
                 // resource entities are ignored.
                 Object o = getResourceEntity(strParamName);
                 if( o instanceof JetUResourceEntity)
                     entity = (JetUResourceEntity) o;
                 if( entity != null && entity instanceof JetUParameter) {
                         // Registered with bInGroup 1 under the upper-case name; since
                         // putParameter keeps the first entry, running this before
                         // initMappingFields means a later non-group registration of the same name
                         // is ignored.
                         putParameter(strParamName.toUpperCase(),(JetUParameter)entity,1);
                 }
                 // Every group parameter name is recorded, whether or not it resolved to a
                 // parameter, and each only once.
                 if( allGroupParams != null)
                         if( !allGroupParams.contains(strParamName.toUpperCase()))
                                 allGroupParams.addElement(strParamName.toUpperCase());
         }
     }
    /**
     * 1. Construct raw material list which used by Query.
     * 2. Parse and resolve all of definition member of report.
     */
    protected void initMappingFields()
                throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery,
                         ParseFormulaFailedException, DSException,FormulaSyntaxErrorException {
                // 定义域中的字段/公式总数。
        int iFldCount = mappingFlds.size();
        String strRscName = null;
                // A fresh main container is built on each call, picking up whatever the setters
                // hold at this moment.
                fmlsContainer = newFormulaContainer();
        JetUResourceEntity entity = null;
        Object dynamicSum = null;
        for (int i = 0; i < iFldCount; i++) {
                 strRscName = (String)mappingFlds.elementAt(i);
                  dynamicSum = null;
                  entity = null;
                  // Lookup precedence is refDymSumFormulas, then dynamicSummary, then
                  // getResourceEntity. Example: a name present both here and in dynamicSummary is
                  // taken from refDymSumFormulas and treated as a formula entity.
                  if( refDymSumFormulas!=null && refDymSumFormulas.containsKey(strRscName) ) {
                          entity = (JetUResourceEntity) refDymSumFormulas.get(strRscName);
                  } else if( dynamicSummary != null && dynamicSummary.containsKey(strRscName) ) {
                         dynamicSum =  dynamicSummary.get(strRscName);
                  }
                  // The general lookup runs only when neither dynamic source matched.
                  if( entity == null && dynamicSum == null )
                 entity = getResourceEntity(strRscName);
                // 查询类型未知时不抛出异常
                if (entity == null && dynamicSum == null && queryType != Query_UNKNOWN)
                throw new CannotFindEntity(strRscName);

        // Dynamic summaries go to the Object overload of putFormula; DB fields keep the
        // original-case key; formulas and summaries go to the container; parameters are keyed
        // upper case; anything else is only traced at level 5.
        if (dynamicSum != null)
                putFormula(fmlsContainer, strRscName, dynamicSum);
        else if (entity instanceof JetUDBField)
             htDbFields.put(strRscName, (JetUDBField) entity);
        else if (entity instanceof JetUFormulaInterface)
                 putFormula(fmlsContainer, strRscName, (JetUFormulaInterface) entity);
         else if (entity instanceof JetUParameter)
             putParameter(strRscName.toUpperCase(), (JetUParameter) entity);
         else if(JRLog.isTrace(5))
                 JRLog.trace(5, "Unknow resource type of field:" + strRscName);
        }
        // After all names are placed, DB fields referenced by the container's formulas are added
        // without replacing existing keys, and the parameters they reference are added to
        // paramsBuff.
        putRefFldsToBuf(fmlsContainer, htDbFields);
        putRefParamToBuf(fmlsContainer);
    }

    /**
     * Order matters: group parameters first so they stay marked as group, then mapping fields to
     * create fmlsContainer, then local where, HDS parameters and finally added fields, which reuse
     * fmlsContainer and htDbFields.
     */
    public void initialize() throws QueryWhereFormulaGrammarError,FormulaRingException,
                                    ParseFormulaFailedException, CannotUseGlobalVarInFrmlWhere,
                                    CannotFindFrmlRefFld, FormulaHasGrammarError,
                                    CannotFindEntity, FldNotFoundInQuery,FormulaSyntaxErrorException,
                                    DSException {
         // Group parameters are resolved only while bResolveRpt is false.
         if (bResolveRpt == false)
             initGroupParameters();
         initMappingFields();
         initLocalWhere();
         prepareParameters();
                putMapFldsToBuff(addMappingFlds);
    }
    /**
     * Parse local where 中的公式
     */
    protected void initLocalWhere()
                 throws QueryWhereFormulaGrammarError,FormulaRingException,
                                ParseFormulaFailedException, CannotUseGlobalVarInFrmlWhere,
                                CannotFindFrmlRefFld, FormulaHasGrammarError, DSException, FormulaSyntaxErrorException {
        // Runs only after setFormulaWhere stored at least one where formula.
        if (haveLocalWhere()) {
            htDbFieldsInLocalWhere = new Hashtable();
            fmlsInLocalWhere = newFormulaContainer();

            putFormulasInLocalWhereToBuffer();
            // The global variable table given to the parse holds only the user name entry.
            VarsTable gVarTable = new VarsTable();
            gVarTable.addOnlyUserName();
            fmlsInLocalWhere.parseFormulas(true, gVarTable);

            // A clone is checked so the container's own table is untouched; after removing
            // USERNAME, PRINTDATE and PRINTTIME, any remaining global variable means a where
            // formula used one that is not allowed there.
            VarsTable table = (VarsTable) fmlsInLocalWhere.getGVarTable().clone();
            table.remove("USERNAME");
            table.remove("PRINTDATE");
            table.remove("PRINTTIME");
            if (table.size() != 0)
                throw new CannotUseGlobalVarInFrmlWhere();
            //put refparamters to buf
            putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
            putRefParamToBuf(fmlsInLocalWhere);
        }
    }
    /**
     * Put the Where formula
     */
    protected void putFormulasInLocalWhereToBuffer()
             throws FormulaHasGrammarError,QueryWhereFormulaGrammarError,DSException,
                                   ParseFormulaFailedException {
                // Every where formula must have parsed OK; the first failure aborts with that
                // formula's resource name. Formulas are stored under their resource name, not
                // under the branch key.
                if ( fmlWhere != null ) {
           Enumeration e = fmlWhere.keys();
           String name = null;
            JetUWhereFormula temp = null;
            while(e.hasMoreElements()) {
              name = (String)e.nextElement();
              temp = (JetUWhereFormula)fmlWhere.get(name);
                         if (temp.isParsedOK() == false) {    //For Formula Syntax Wrong Exception Handle
                                 throw new QueryWhereFormulaGrammarError(temp.getResourceName());
                         } else {
                         fmlsInLocalWhere.putFormula(temp.getResourceName(), temp);
                         }
           }
        }
    }

    /**
     * Whether have Where formula
     * @return true if have else return false;
     */
    public boolean haveLocalWhere() {
        // True whenever either setFormulaWhere overload created the map.
        return ( (fmlWhere == null) ? false : true);
    }



    /***
     * @param allParams Hashtable
     */
    public void prepareStart(Hashtable allParams) throws
                     ParameterNotResolved, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotFindEntity, DSException, ParseFormulaFailedException {
        // Column-calculated group parameters are resolved first, so the parameters they bring in
        // are also covered by checkParameters.
        putMapFldsInParamToBuff(allParams);
        if (bResolveRpt == false) {
            // Throws on the first buffered parameter that has no internal value.
            checkParameters();
        }

        if (haveLocalWhere()) {
            // Needs the where container and field table built by initLocalWhere, so initialize
            // must have run first.
            purifyFmlsInLocalWhereCon();
                // The HDS variant also records the break branches of the where fields before
                // dropping duplicates.
                if( queryType == Query_HDS )
                        purifyFldsInLocalWhereCon_HDS();
                else
            purifyFldsInLocalWhereCon();
        }
        // Runs last so the snapshots reflect the purified containers.
        prepareFormular();
    }


    protected void prepareFormular() throws DSException, ParseFormulaFailedException {
        // Snapshot read by getFmlsColDescs; it stays null until prepareStart runs.
        vecFormulas = fmlsContainer.getFormulas();
        if (haveLocalWhere()) {
            vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
        if(fmlWhere!=null)
        {
           Enumeration e = fmlWhere.keys();
           String name;
           JetUWhereFormula temp = null;
           while(e.hasMoreElements()){
                 name = (String)e.nextElement();
                 temp = (JetUWhereFormula)fmlWhere.get(name);
                 // Each where formula is also registered on the main container under its resource
                 // name.
                 fmlsContainer.setFormulaWhere(temp.getResourceName(), temp);
           }
        }
        }
    }
    private Vector addedEntities;
    public void setAddedEntity(Vector addedEntities) {
        this.addedEntities = addedEntities;
    }

    /**
     * 优化容器，如果主报表上下文中存在的字段，将其从where语句的定义域中删除。
     */
    protected void purifyFmlsInLocalWhereCon() {
        // Walks from the last index down; any formula name the main container really holds is
        // dropped from the where container, so the where scope keeps only names the main scope
        // lacks.
        HashVector hashFrmls = fmlsInLocalWhere.getFormulas();
        int iCount = hashFrmls.size();
        String key;
        for (int i = iCount - 1; i >= 0; i--) {
            key = (String) hashFrmls.elementAt(i);
            if ( fmlsContainer.containsReal(key)){
                fmlsInLocalWhere.removeFrml(key);
            }
        }
    }

    /**
     * 优化容器，如果主报表上下文中存在的字段，将其从local where语句的定义域中删除。
     */
    protected void purifyFldsInLocalWhereCon() {
        Enumeration e = htDbFieldsInLocalWhere.keys();
        String key;
        JetUResourceEntity entity;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            entity = (JetUResourceEntity) htDbFieldsInLocalWhere.get(key);
            // Key match is case-sensitive; a where field already in htDbFields is dropped from the
            // where table.
            if (htDbFields.containsKey(key)) {
                htDbFieldsInLocalWhere.remove(key);
            }
        }
    }

    /**
     * HDS purify---whether the split/in this branch field in local where
     * containing in report defintion
     */
    protected void purifyFldsInLocalWhereCon_HDS() {
        Enumeration e = htDbFieldsInLocalWhere.keys();
        String key;
        JetUHDSField dbfld;
        String tabName, strf2;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            dbfld = (JetUHDSField) htDbFieldsInLocalWhere.get(key);
            // The field's parent is cast to an HDS table to get the table's full name used as the
            // branch.
            tabName = ( (JetUHDSTable) (dbfld.getParent())).getFullName();
            strf2 = dbfld.getFullName();
            if (vBreakBranch != null) {
                int iS = vBreakBranch.size();
                boolean find = false;
                String item;
                for (int i = 0; i < iS; i++) {
                    item = (String) vBreakBranch.elementAt(i);
                    int litem = item.length();
                    int lcur = tabName.length();
                    int lsmall = litem > lcur ? lcur : litem;
                    // Compares the shorter length of both names. Example: stored "A.B" and table
                    // "A.B.C" share the prefix "A.B" of length 3, so the entry becomes "A.B.C";
                    // table "A" against stored "A.B" matches and keeps "A.B"; "A.X" against "A.B"
                    // does not match and is appended.
                    if (item.substring(0, lsmall).equals(tabName.substring(0, lsmall))) {
                        if (lcur > lsmall)
                            vBreakBranch.setElementAt(tabName, i);
                        find = true;
                        break;
                    }
                }
                if (!find)
                    vBreakBranch.addElement(tabName);
            } else {
                vBreakBranch = new Vector();
                vBreakBranch.addElement(tabName);
            }

            // After the branch is recorded, a field already in the main scope is removed from the
            // where table.
            if (htDbFields.containsKey(key)) {
                htDbFieldsInLocalWhere.remove(key);
            }
        }
    }

    /**
     * Builds a new map from each branch key to its where formula's report formula; returns null
     * when no where formulas exist or the map is empty.
     */
    public Hashtable getRptFormulaWheres_h()
    {
      Hashtable ret = null;
      if(fmlWhere!=null)
      {
        int iSize = fmlWhere.size();
        if(iSize<1) return null;
        ret = new Hashtable();
        Enumeration e = fmlWhere.keys();
        String name = null;
        while(e.hasMoreElements())
        {
          name   = (String)e.nextElement();
          ret.put(name, ((JetUWhereFormula)fmlWhere.get(name)).getRptFormula());
        }
      }
      return ret;
    }
    /**
         * HDS task: put "SELECT.WHERE-CLAUSE" parameter to parameter list.
         */
    protected void putParamInHDSToBuf() {
        // Parameter names are pulled from the HDS parameter string one at a time; the loop ends
        // only when no further name is returned.
        StringBuffer strBuf = new StringBuffer(uHDS.getParameter());
        String strParamName = null;
        while ( (strParamName = DbTools.getFirstParameterNameInString(strBuf, new StringBuffer())) !=
                null) {
            putParamToBuf(strParamName);
        }
        // Parameters listed explicitly on the HDS are added after those found in the string.
        Vector vParams = uHDS.getParams();
        if (vParams != null) {
            int size = vParams.size();
            for (int i = 0; i < size; i++)
                putParamToBuf((String) vParams.elementAt(i));
        }
    }
    /**
         * Put named paramter to parameter list.
         * @param strParamName String
         */
    protected void putParamToBuf(String strParamName) {
        JetUResourceEntity re = null;
        re = getResourceEntity(strParamName);
        if (re != null && re instanceof JetUParameter) {
            JetUParameter up = (JetUParameter) re;
            ParamDesc parameter = up.getParamDesc();
            // Marked as not a column (0), and stored with a plain put, so an existing entry of the
            // same upper-case name is replaced, unlike putParameter which keeps the first.
            parameter.setBeColumn(0);
            paramsBuff.put(strParamName.toUpperCase(), parameter);
        }
    }

        /**
         * Upper-case names of formulas and dynamic summaries added by putMapFldsToBuff; null if
         * none were added.
         */
        private Vector<String> normalFmlsAdds = null;
        public Vector<String> getNormalFmls_adds() {
                return normalFmlsAdds;
        }

    /**
     * Resolve and put added mpping fields.
     * @param mapFlds Vector
     */
    protected void putMapFldsToBuff(Vector mapFlds)
                                         throws
                               CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, DSException, FormulaSyntaxErrorException, ParseFormulaFailedException {
        // A separate container collects only this batch's formulas so that only their references
        // are added at the end, while the same formulas also go into fmlsContainer.
        RptFormulaContainer fmlsInParamContainer = newFormulaContainer();
        String strRscName = null;
            JetUResourceEntity re = null;
        Object dynamicSum = null;
        for (int i = 0; i < mapFlds.size(); i++) {
            boolean bFml = false;
            strRscName = (String) mapFlds.elementAt(i);
            Object o = null;
            re = null;
                dynamicSum = null;
                // Same precedence as initMappingFields: refDymSumFormulas, then dynamicSummary,
                // then the general lookup.
                if( refDymSumFormulas!=null && refDymSumFormulas.containsKey(strRscName) ) {
                        o = refDymSumFormulas.get(strRscName);
                } else if( dynamicSummary != null && dynamicSummary.containsKey(strRscName) ) {
                dynamicSum =  dynamicSummary.get(strRscName);
            }
                if( o == null && dynamicSum == null )
                o = getResourceEntity(strRscName);
                if (o instanceof JetUResourceEntity)
                    re = (JetUResourceEntity) o;
                // Unlike initMappingFields, an unresolved name throws whatever the query type.
                if (re == null && o == null && dynamicSum == null)
                    throw new CannotFindEntity(strRscName);
                if (dynamicSum != null) {
            bFml = true;
                        putFormula(fmlsContainer, strRscName, dynamicSum);
                 } else if (re != null && re instanceof JetUDBField) {
                    // Added only when no existing key matches ignoring case, so "Amount" is
                    // skipped when "AMOUNT" is already present.
                    if (!containsKeyIgnoreCase(htDbFields, strRscName))
                       htDbFields.put(strRscName, (JetUDBField)re);
            } else if (re != null && re instanceof JetUFormulaInterface) {
                bFml = true;
                    putFormula(fmlsContainer, strRscName, (JetUFormulaInterface)re);
                    putFormula(fmlsInParamContainer, strRscName, (JetUFormulaInterface)re);
            } else if (re != null && re instanceof JetUParameter) {
                  // The parameter is buffered, and so is its binding parameter, looked up by name
                  // in the universe.
                  putParameter(strRscName.toUpperCase(), (JetUParameter)re);
                // 解析参数的关联参数
                                  String binding = ((JetUParameter) re).getBinding();
                                  if(binding != null){
                                          re = unvs.getMaterialByName(queryInfo.getDatasourceName(), binding);
                                          putParameter(binding.toUpperCase(), (JetUParameter) re);
                                  }
            } else if (JRLog.isTrace(5))
                JRLog.trace(5, "Unknow type of field");
                // Only formulas and dynamic summaries are recorded here, not fields or parameters.
                if(bFml) {
                        if( normalFmlsAdds == null )
                                normalFmlsAdds = new Vector<String>();
                        normalFmlsAdds.addElement(strRscName.toUpperCase());
                }
        }
        // Fields and parameters referenced by this batch's formulas are merged into the shared
        // tables.
        putRefFldsToBuf(fmlsInParamContainer, htDbFields);
        putRefParamToBuf(fmlsInParamContainer);
    }

    /**
     * Linear scan that upper-cases both sides, so it costs one pass over all keys for each call.
     */
    private boolean containsKeyIgnoreCase(Hashtable mappings, String strRscName)
    {
         boolean ret = false;
         Enumeration e = mappings.keys();
         String field = null;
         while(e.hasMoreElements())
         {
                 field = (String) e.nextElement();
                 if( field.toUpperCase().equals(strRscName.toUpperCase()))
                 {
                         ret = true;
                         break;
                 }
         }
         return ret;
    }
    /**
     * Only parameters that are in groupParams and are column-calculated are used; their value
     * names the field or formula to resolve.
     */
    protected void putMapFldsInParamToBuff(Hashtable allParams) throws
                               ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, DSException, ParseFormulaFailedException {
        RptFormulaContainer fmlsInParamContainer = newFormulaContainer();
        String strRscName = null;
            JetUResourceEntity re = null;
        if (groupParams != null) {
            Enumeration e = allParams.elements();
        ParamDesc p = null;
            while (e.hasMoreElements()) {
                p = (ParamDesc) e.nextElement();
                // The parameter name is upper-cased before the membership test.
                if (groupParams.contains(p.name.toUpperCase()) && p.isColumnCal()) {
                    strRscName = p.getValue().toString();
                    if (strRscName == null)
                        return;
                    strRscName = strRscName.toUpperCase();
                    Object o = getResourceEntity(strRscName);
                        if (o instanceof JetUResourceEntity)
                            re = (JetUResourceEntity) o;
                    // 当re==null, 且在group parameters中存在此值，直接退回，在以后再进行解析。
                        if(o==null && groupParams!=null){
                            if(groupParams.contains(p.name.toUpperCase()))
                              return ;
                          }
                 if (re != null && re instanceof JetUDBField) {
                        htDbFields.put(strRscName, (JetUDBField)re);
                    } else if (re != null && re instanceof JetUFormulaInterface) {
                    putFormula(fmlsContainer, strRscName, (JetUFormulaInterface)re);
                    putFormula(fmlsInParamContainer, strRscName, (JetUFormulaInterface)re);
                    } else if (re != null && re instanceof JetUParameter) {
                putParameter(strRscName.toUpperCase(), (JetUParameter)re);
                // 解析参数的关联参数
                String binding = ((JetUParameter) re).getBinding();
                if(binding != null){
                        re = unvs.getMaterialByName(queryInfo.getDatasourceName(), binding);
                        putParameter(binding.toUpperCase(), (JetUParameter) re);
                }
                } else if (JRLog.isTrace(5))
                  JRLog.trace(5, "Unknow type of field");
                }
             }
        }
        // Merges references of formulas added by this method only.
        putRefFldsToBuf(fmlsInParamContainer, htDbFields);
        putRefParamToBuf(fmlsInParamContainer);
    }

    /**
         * Put parameter to parameter list.
         * @param strRscName String
         * @param uParam JetUParameter
         * @param bInGroup int, 1 if the parameter is a group parameter, else 0
         */
    protected void putParameter(String strRscName, JetUParameter uParam, int bInGroup) {
        // The first registration of a name wins; later calls with the same key do nothing, which
        // also ends the recursion through referred parameters when they refer back to each other.
        if (paramsBuff.containsKey(strRscName) == false) {
            ParamDesc parameter = uParam.getParamDesc();
                    paramsBuff.put(strRscName, parameter);

                    // The binding parameter is stored with a plain put under its upper-case name,
                    // replacing any existing entry.
                    String binding = parameter.getBinding();
                    String colName = parameter.getColumn();
                    if( binding != null ) {
                            JetUParameter param = (JetUParameter) unvs.getMaterialByName(queryInfo.getDatasourceName(),binding);
                            if(param!=null) {
                                    parameter = param.getParamDesc();
                                    paramsBuff.put(binding.toUpperCase(), parameter);
                            }
                    }
                    if( bInGroup == 0 && colName != null && colName.length() > 0 ) {
                    }
                    // Unless disabled by setIgnoreParaRefPara, all parameters this one refers to
                    // are collected and registered recursively as non-group, except those whose
                    // upper-case name is in mappingFlds.
                    if(!ignoreParaRefPara && uParam.isReferPara()) {
                        Hashtable referUParam = new Hashtable();
                        String qName = EngineTools.getQueryName(unvs, queryInfo);
                        uParam.getAllReferP(unvs, queryInfo.getDatasourceName(), qName, referUParam);
                        Enumeration e = referUParam.keys();
                        String name = null;
                        while(e.hasMoreElements()) {
                            name = (String) e.nextElement();
                            if(!mappingFlds.contains(name.toUpperCase()))
                                putParameter(name.toUpperCase(), (JetUParameter)referUParam.get(name));
                        }

                    }
        }
    }

    /**
    * Put parameter which is not a group parameter to parameter list.
    * @param strRscName String
    * @param uParam JetUParameter
    */
    protected void putParameter(String strRscName, JetUParameter uParam) {
           // Registers the parameter as not belonging to a group.
           putParameter(strRscName,uParam,0);
    }

    /**
        * Put reference field information to  <code>htDbFields</code>
        * @param fmlsContainer <code>RptFormulaContainer</code>
        * @param htDbFields    <code>Hashtable</code>
        *
        * @throws CannotFindFrmlRefFld
        * @throws FormulaHasGrammarError
     */
    protected void putRefFldsToBuf(RptFormulaContainer fmlsContainer, Hashtable htDbFields)
            throws CannotFindFrmlRefFld, FormulaHasGrammarError {
            // Existing keys keep their entity; only new referenced fields are added.
            JetUResourceEntity entity = null;
            Hashtable refFields = fmlsContainer.getRefDbFlds();
            String key = null;
            Enumeration e = refFields.keys();
            while (e.hasMoreElements()) {
                     key = (String) e.nextElement();
                 entity = (JetUResourceEntity)refFields.get(key);
                 if (!htDbFields.containsKey(key)) {
                htDbFields.put(key, entity);
                 }
              }
    }
    /**
    * Put reference parameters to parameters list.
    * @param frmlContainer RptFormulaContainer
    * @throws CannotFindFrmlRefFld
    */
    protected void putRefParamToBuf(RptFormulaContainer frmlContainer) throws
            CannotFindFrmlRefFld {
            JetUResourceEntity entity = null;
            String key = null;
            // A container that returns no reference map adds nothing.
            Hashtable htRefParams = frmlContainer.getRefParameters();
            if(htRefParams != null) {
                 Enumeration e = htRefParams.keys();
                 while (e.hasMoreElements()) {
                         key = (String) e.nextElement();
                         entity = (JetUParameter)htRefParams.get(key);
                         putParameter(key.toUpperCase(), (JetUParameter)entity);
                 }
              }
    }

    /**
        * Put formula data to container.
        * @param fmlsContainer <code>RptFormulaContainer</code>
        * @param strRscName  <code>String</code>
        * @param dynamicSum  <code>Object</code>
        *
        * @throws FormulaHasGrammarError
        * @throws DSException
        * @throws FormulaSyntaxErrorException
        * @throws ParseFormulaFailedException
     */
    protected void putFormula(RptFormulaContainer fmlsContainer, String strRscName,
                              Object dynamicSum) throws FormulaHasGrammarError, DSException, FormulaSyntaxErrorException, ParseFormulaFailedException {
            Object formulaObj = null;
            // A JetUSummary is built into a report formula in the given container; other formula
            // interfaces are used as they are; a MeasureInfo is built in a new container unless
            // customized, in which case its own formula is used.
            if (dynamicSum instanceof JetUSummary) {
              formulaObj = ReportTools.buildRptFormula(strRscName, (JetUFormulaInterface) dynamicSum, fmlsContainer);
            } else if (dynamicSum instanceof JetUFormulaInterface) {
              formulaObj = (JetUFormulaInterface) dynamicSum;
            } else if (dynamicSum instanceof MeasureInfo) {
                boolean bEnhanceMeasure = false;
                if (enhanceMeasures != null && enhanceMeasures.contains(strRscName.toUpperCase()))
                        bEnhanceMeasure = true;

              MeasureInfo m = (MeasureInfo) dynamicSum;
              if (!m.isCustomized()) {
                  formulaObj = ReportTools.buildRptFormula(strRscName, (MeasureInfo) dynamicSum, newFormulaContainer());
              } else {
                  formulaObj = m.getJetUFormula();
              }
            } else if (JRLog.isTrace(5)) {
              JRLog.trace(5, "Unknow type of field " + strRscName +  ", dynamicSum = " + dynamicSum);
            }

        // Both branches require a successful parse, else FormulaHasGrammarError; a built
        // JetRptFormula is registered by itself and its column description is kept in
        // messureToColDesc under the name.
        if (formulaObj instanceof JetUFormulaInterface) {
            JetUFormulaInterface uf = (JetUFormulaInterface) formulaObj;
            FormulaInfo formulainfo = uf.getFormulaInfo();
                if (!formulainfo.parseOK)
                        throw new FormulaHasGrammarError(strRscName);
            fmlsContainer.putFormula(strRscName, uf);
        } else if (formulaObj instanceof JetRptFormula) {
            JetRptFormula rptFormula = (JetRptFormula) formulaObj;
            FormulaInfo formulainfo = rptFormula.formulainfo;
                if (!formulainfo.parseOK)
                        throw new FormulaHasGrammarError(strRscName);
            fmlsContainer.putFormula(rptFormula);
        if (messureToColDesc == null)
        messureToColDesc = new Hashtable();
        messureToColDesc.put(strRscName, rptFormula.getColDesc());
        }
        // The original dynamic object, not the built formula, is kept in the summary info; an
        // unknown type leaves formulaObj null and nothing is stored.
        if (formulaObj != null) {
            if (htSummaryInfo == null)
              htSummaryInfo = new Hashtable();
          htSummaryInfo.put(strRscName, dynamicSum);
        }
    }

    /**
         * All parameters in the parameter list must have their values.
         * @throws ParameterNotResolved
         */
    protected void checkParameters() throws ParameterNotResolved {
        // Any buffered parameter whose internal value is null stops the check with that
        // parameter's name.
        Enumeration e = paramsBuff.elements();
        ParamDesc p;
        while (e.hasMoreElements()) {
            p = (ParamDesc) e.nextElement();
            if (p.getInternalValue() == null)
                throw new ParameterNotResolved(p.name);
        }
    }

    /**
    * initialize the formula data to container.
    * @param fmlsContainer RptFormulaContainer
    * @param strRscName String
    * @param fmlinterface JetUFormulaInterface
    * @throws FormulaHasGrammarError
    * @throws DSException
    * @throws ParseFormulaFailedException
    */
    protected void putFormula(RptFormulaContainer fmlsContainer, String strRscName, JetUFormulaInterface fmlinterface) throws
    FormulaHasGrammarError,
            DSException, ParseFormulaFailedException {
             // Unlike the Object overload, only JetUSummary instances are recorded in the summary
             // info here.
             FormulaInfo formulainfo = fmlinterface.getFormulaInfo();
             if (formulainfo.parseOK == true) { //For Formula Syntax Wrong Exception Handle
                     fmlsContainer.putFormula(strRscName, fmlinterface);
                     if (fmlinterface instanceof JetUSummary) {
                             if (htSummaryInfo == null)
                                     htSummaryInfo = new Hashtable();
                             htSummaryInfo.put(strRscName, fmlinterface);
                     }

             } else {
                     throw new FormulaHasGrammarError(strRscName);
             }
    }



    /**
         * For Dataset prepare: put the HDS parameters to parameter list.
         */
    protected void prepareParameters() {
        // Only HDS queries add parameters from the hierarchical data source.
        if (queryType == Query_HDS) {
            putParamInHDSToBuf();
        }
    }


    /// Get and Set methods ...///

    /**
        * Specially for model to assemble its runable container
        *
        * @return <code>RptFormulaContainer</code>
    *
    */
    public RptFormulaContainer getFormulaContainer() {
        // Null until initialize has run.
        return fmlsContainer;
    }

    /**
     * Null unless prepareStart ran with local where formulas.
     */
    public HashVector getFormulasInLocalWhere() {
        return vecFormulasInLocalWhere;
    }

    public Hashtable getParamsBuff() {
        return paramsBuff;
    }

    /**
     * Case-insensitive lookup, because every buffered key is stored upper case.
     */
    public ParamDesc getParameter(String name) {
        return (ParamDesc) paramsBuff.get(name.toUpperCase());
    }

    public Hashtable getFormulaWhere() {
        return fmlWhere;
    }

    /**
     * Main formulas come first, then where formulas; each description is renamed to the formula's
     * key. A name in both snapshots reuses the same description object and appears twice in the
     * result; constant formulas mark the description constant.
     */
    public Vector getFmlsColDescs() {
        Vector vColDescs = new Vector(5);
                Hashtable extColDescs = new Hashtable();
        JetRptFormula f;
        if (vecFormulas != null && vecFormulas.size() != 0) {
            Enumeration e = vecFormulas.keys();
            String s;
            while (e.hasMoreElements()) {
                s = (String) e.nextElement();
                f = (JetRptFormula) vecFormulas.get(s);
                DbColDesc desc = (DbColDesc)extColDescs.get(s);
                if( desc == null ) {
                        desc = f.getColDesc();
                        desc.setColName(s);
                        extColDescs.put(s,desc);
                }
                if (f.isConstant())
                    desc.setConstant(true);
                vColDescs.addElement(desc);
            }
        }
        if (vecFormulasInLocalWhere != null && vecFormulasInLocalWhere.size() != 0) {
            Enumeration e = vecFormulasInLocalWhere.keys();
            String s;
            while (e.hasMoreElements()) {
                s = (String) e.nextElement();
                f = (JetRptFormula) vecFormulasInLocalWhere.get(s);
                DbColDesc desc = (DbColDesc)extColDescs.get(s);
                if( desc == null ) {
                        desc = f.getColDesc();
                        desc.setColName(s);
                        extColDescs.put(s,desc);
                }
                if (f.isConstant())
                    desc.setConstant(true);
                vColDescs.addElement(desc);
            }
        }
        return vColDescs;
    }

    /**
     * The live table, including fields added by references and added mapping fields.
     */
    public Hashtable<String, JetUDBField> getHtDbFields() {
        return htDbFields;
    }

    /**
     * Null until initLocalWhere runs with where formulas.
     */
    public Hashtable getHtDbFieldsInLocalWhere() {
        return htDbFieldsInLocalWhere;
    }

    /**
     * Filled only for HDS queries with local where fields.
     */
    public Vector getBreakBranch() {
        return vBreakBranch;
    }
    /**
         * Get resource entity which specify the named raw material.
         * @param mappingName String
         * @return JetUResourceEntity
         */
        protected JetUResourceEntity getResourceEntity(String mappingName) {
        // A hit in onTheFlyFormulas or rptFmls replaces an on-the-fly parameter hit; rptFmls is
        // checked only when onTheFlyFormulas misses. Keys are matched case-sensitively.
        JetUResourceEntity ret = null;
            if( onTheFlyParameters!=null && onTheFlyParameters.containsKey(mappingName))
                ret = onTheFlyParameters.get(mappingName);
        if (onTheFlyFormulas != null && onTheFlyFormulas.containsKey(mappingName))
                ret = (JetUFormula) onTheFlyFormulas.get(mappingName);
        else if ( rptFmls != null && rptFmls.containsKey(mappingName))
                ret = (JetUResourceEntity) rptFmls.get(mappingName);
        // A new Scope is built per unresolved name to search the report, universe and query.
        if (ret == null) {
          Scope scope = new Scope(report, unvs, queryInfo);
          ret = scope.getResourceEntity(mappingName, false);
        }
        return ret;
    }


    /**
     * Shared input vectors are emptied in place; htDbFields and paramsBuff are emptied but kept,
     * the rest set to null. initialize cannot run again afterwards, since mappingFlds is null.
     */
    public void clearMem()
     {
       // Applied in constructor.
       if(mappingFlds!=null) {mappingFlds.clear(); mappingFlds = null;}
       if(addMappingFlds!=null) {addMappingFlds.clear(); addMappingFlds = null;}
       if(groupParams!=null) {groupParams.clear(); groupParams = null;}
       if(htDbFields!=null) {htDbFields.clear();}
       fmlsContainer = null;

           // Applied in initLocalWhere
           htDbFieldsInLocalWhere = null;
           fmlsInLocalWhere = null;
       if(vecFormulas!=null) {vecFormulas.clear(); vecFormulas = null;}
       if(vecFormulasInLocalWhere!=null) {vecFormulasInLocalWhere.clear(); vecFormulasInLocalWhere = null;}

       // Applied in putParamInHDSToBuf
       if(paramsBuff!=null) { paramsBuff.clear();}

       if(vBreakBranch!=null) {vBreakBranch.clear(); vBreakBranch = null;}//for HDS break branch
       if(fmlWhere!=null) {fmlWhere.clear(); fmlWhere = null;}

       if(usedDefinedFormulas!=null) {usedDefinedFormulas.clear(); usedDefinedFormulas = null;}
       if(dynamicSummary!=null) {dynamicSummary.clear(); dynamicSummary = null;}
       if(htSummaryInfo!=null) {htSummaryInfo.clear(); htSummaryInfo = null;}
       allGroupParams = null;
       if(onTheFlyParameters!=null) {onTheFlyParameters.clear(); onTheFlyParameters = null; }
           if( onTheFlyFormulas!=null) {onTheFlyFormulas.clear(); onTheFlyFormulas = null; }
     }


    /**
     * Name to summary or dynamic summary object, filled by both putFormula overloads.
     */
    protected Hashtable htSummaryInfo = null;

    public Hashtable getSummaryInfo() {
      return htSummaryInfo;
    }
    public void setSummaryInfo(Hashtable htSumm) {
      htSummaryInfo = htSumm;
    }

    /**
     * When true, putParameter does not pull in the parameters a parameter refers to.
     */
    private boolean ignoreParaRefPara = false;
    public void setIgnoreParaRefPara(boolean bIgnore) {
        ignoreParaRefPara = bIgnore;
    }

        private IReport report = null;
        private QueryInfo queryInfo = null;
        // all of group participate params
        private Vector allGroupParams = null;
        private Hashtable<String, JetUParameter> onTheFlyParameters;
        private Hashtable<String, JetUFormula> refDymSumFormulas;

        /**
         * Each container receives the current settings at creation, so the setters must be called
         * before initialize.
         */
        private RptFormulaContainer newFormulaContainer() {
                RptFormulaContainer rptContainer = new RptFormulaContainer(report, unvs, queryInfo);
        rptContainer.setAllRefDymSumFormulaRuntimeColumnNames(allRefDymSumFormulaRuntimeColumnNames);
        rptContainer.setRptFormulas(rptFmls);
        rptContainer.setHtOnTheFlyFlms(onTheFlyFormulas);
        rptContainer.setOnTheFlyParameter(onTheFlyParameters);
        rptContainer.setHtRefDymSumFormulas(refDymSumFormulas);
                rptContainer.setForceDynamicFmls(forceDynamicFmls);
                rptContainer.setDyFmlPostionInfos(dyFmlPositionInfos);
        return rptContainer;
        }
        private Vector<String> forceDynamicFmls = null;
        public Vector<String> getForceDynamicFmls() {
                return forceDynamicFmls;
        }

        public void setForceDynamicFmls(Vector<String> forceDynamicFmls) {
                this.forceDynamicFmls = forceDynamicFmls;
        }
        /**
         * Starts as an empty map, so containers always receive a non-null position table unless a
         * setter replaces it with null.
         */
        private Hashtable<String, RuntimeColNamePositionInfo> dyFmlPositionInfos = new Hashtable<String, RuntimeColNamePositionInfo>();
        public Hashtable<String, RuntimeColNamePositionInfo> getDyFmlPostionInfos() {
                return dyFmlPositionInfos;
        }

        public void setDyFmlPostionInfos(Hashtable<String, RuntimeColNamePositionInfo> htDyFmlPositonInfos) {
                this.dyFmlPositionInfos = htDyFmlPositonInfos;
        }

}
