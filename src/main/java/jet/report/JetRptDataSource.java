/*
 * Represents a report's binding to a named query in a named data source of a universe, and
 * collects the field names the report needs from that query. The query and source names live in
 * plain strings. Editor properties mirror them only after setEditable, and toPrimitive copies
 * edits back into the strings; writePrim and setPrimUnit move the same two strings to and from
 * stored form. addMappngFldsToDS walks the report tree and gathers reference-counted mapping names
 * from object properties, bound parameters and row-level security policies. prepareParameter then
 * validates those names, builds a query engine and folds the engine's parameter names back into
 * the same list. The property index map, the group cache and the id map are static and shared by
 * every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.naming.PropertyNames;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.server.api.SecurityContext;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;
import jet.util.image.ImageProvider;

/**
 * <p>Holds information of a datasource</p>
 */

@SuppressWarnings({"unchecked","serial","rawtypes","unused"})
public class JetRptDataSource extends JetRptObject implements JetContainable{

    // Command ids are allocated once per class load and set into the query editor and record
    // security commands, so each command carries its own id.
    public static int EDIT_QUERY = JetCommand.allocCommand();  //编辑query
    public static int EDIT_RCDSECU = JetCommand.allocCommand();  //编辑记录安全

    // Holds every attached child; add and setHDSDS append here, and findHDSDataSource scans it for
    // the first hierarchical data source.
    Vector<JetObject> children = new Vector<JetObject>(1); //子对象集合

    // Editor-facing mirrors of the two names below; they stay null until setEditable calls
    // initQueryProperties, and toPrimitive checks that null to decide whether to sync.
    public  JetString    uQueryName      ;   //query名称
    public  JetString    sourceName      ;   //数据源名称
    // These strings, not the JetString mirrors, are what the engine, the universe lookups and
    // writePrim read.
    public  String       sNQueryName  = ""; //编辑器中使用请注意同步
    public  String       sNSourceName = "Data Source 1"; //编辑器中使用请注意同步
    public  short        primProSize  = 2;

    private  boolean primPropsLoaded = false;
    // Maps the two primitive property names to the ids 81 and 149 that setPrimUnit and toPrimitive
    // switch on; filled in the static block and shared by all instances.
    private static Hashtable<String,Integer>        propIdMap = new Hashtable<String,Integer>();   //属性名称到id的 映射

    public  JetCommand   uQueryEditor    ;   //编辑query
    public  JetCommand   rcdSecu		 ;  //编辑记录安全

    public  JetString     functionName    ;   //编辑器中使用请注意同步
    public  JetString    secuName        ;   //编辑器中使用请注意同步

    // Eight chunks of formula bytes, filled by setFormulae in pieces of at most 4899 bytes.
    JetBytes[]  formulae;

    // Both caches are built on first use and then returned to every instance unchanged.
    private static HashMap<String, Integer> indexMap = null;
    private static HashVector<String, List<String>> propGroupsCache = null;
    // Names of parameters used for grouping or sorting, collected during the tree walk and created
    // lazily there.
    private Vector<String> groupMappingNames;

    static {
        propIdMap.put("QueryName"     , new Integer(81 )); //属性名称到id的 映射
        propIdMap.put("DataSourceName", new Integer(149)); //属性名称到id的 映射
    }

    public JetRptDataSource() {
        initEditorProperties();
        universe = JetUUniverse.GetCurrentUniverse();
    }

    public String getQueryName() {
        return sNQueryName;
    }

    public String getDataSourceName() {
        return sNSourceName;
    }

    //针对批量打印,根据不同的datasorce获取queryname
    public String getQueryName(JRObjectResult dso) {
        // The argument is not used, so the stored query name is returned for any result object.
        return sNQueryName;
    }

    //针对批量打印,根据不同的datasorce获取datasource
    public String getDataSourceName(JRObjectResult dso) {
        return sNSourceName;
    }

    // Unknown names are ignored. For example, "DataSourceName" maps to 149 and overwrites
    // sNSourceName; the fall-through into default does nothing more.
    public void setPrimUnit(String name, String value) {
        int propID=0;
        Integer temp = propIdMap.get(name);
        if (temp != null) {
            propID = temp.intValue();
            switch (propID){
            case 81:
                sNQueryName = value;
                break;
            case 149:
                sNSourceName = value;
            default:
                break;
            }
            return;
        }
    }

    // Gives each property name a number the first time it is written and returns the next free
    // number. Example: with propNameCount 5 and neither name known, QueryName gets 5,
    // DataSourceName gets 6 and 7 is returned; if both are already known, 5 is returned unchanged.
    public short writePrim(short propNameCount,HashVector<String, Short> propNames,DataOutput out, ImageProvider imgProvider) throws IOException {
        Short    propNum = propNames.get("QueryName"     )   ;
        if(propNum ==null){
            propNum = propNameCount++   ;
            propNames.put("QueryName"     ,propNum   );
        }
        WriterTool.writePrimString(propNum.shortValue()   ,false,sNQueryName      ,null,out);

        propNum = propNames.get("DataSourceName")   ;
        if(propNum ==null){
            propNum = propNameCount++   ;
            propNames.put("DataSourceName",propNum   );
        }

        WriterTool.writePrimString(propNum.shortValue()   ,false,sNSourceName      ,null,out);

        return propNameCount;
    }

    @Override
    public String getInstancePrefix() {
        return "DataSource";
    }

    @Override
    public String getPrefix()  {
        // Unlike getInstancePrefix, this returns the localized message for the DataSource key.
        return JResource.getMessage("DataSource") ;
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }

    // Every child is stored, but only record security, security store and virtual node children
    // get this object as parent here.
    @Override
    public JetObject add(JetObject child) {
        children.addElement(child);
        if(child instanceof JetRecordSecurity || child instanceof RcdSecuStore
                || child instanceof JetRptVirtualNode)
            child.setParent(this);
        return child;
    }

    // The parent is cleared even when the child was not in the list; null is returned in that
    // case.
    @Override
    public JetObject remove(JetObject child) {
        child.setParent(null);
        return (children.removeElement(child)?child:null);
    }

    @Override
    public void broadcast(JetObject sender,int iMessage) {
    }

    // A copy is returned, so callers can iterate or edit it without changing this container.
    @Override
    public Vector<JetObject> getChildren() {
        return (Vector)children.clone();
    }

    // Indexes continue after the superclass entries, so with n inherited entries DataSourceName
    // gets n and Formulae7 gets n+13. The order of the puts below fixes each index, so reordering
    // them shifts every later index.
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        // This is double-checked lazy initialisation. The map is built fully in tempIdx and
        // published only at the end, so other threads never see a half-filled indexMap.
        if (JetRptDataSource.indexMap == null) {
            synchronized (getClass()) {
                if (JetRptDataSource.indexMap == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);

                    int index = supers.size();

                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DataSourceName), index++);//DataSourceName
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.QueryEditor), index++);// QueryEditor
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RecordSecurity), index++);//RecordSecurity
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.QueryName), index++);//QueryName
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SecurityName), index++);//SecurityName
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Function), index++);//Function
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae0), index++);//Formulae0
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae1), index++);//Formulae1
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae2), index++);//Formulae2
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae3), index++);//Formulae3
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae4), index++);//Formulae4
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae5), index++);//Formulae5
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae6), index++);//Formulae6
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Formulae7), index++);//Formulae7

                    JetRptDataSource.indexMap = tempIdx;
                }
            }
        }
        return JetRptDataSource.indexMap;
    }

    private void initEditorProperties() {
        //QueryEditor, RecordSecurity, Function, SecurityName, formulae
        uQueryEditor = new JetCommand(this, PropertyNames.getDefinitionName(PropertyNames.QueryEditor));
        // Both commands carry the class-wide ids set further down.
        rcdSecu = new JetCommand(this, PropertyNames.getDefinitionName(PropertyNames.RecordSecurity));
        functionName = new JetColumnName(this, PropertyNames.getDefinitionName(PropertyNames.Function));
        secuName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.SecurityName));
        // The eight formula chunks are named Formulae0 to Formulae7, matching the entries in the
        // index map.
        formulae = new JetBytes[8];
        int i = formulae.length;
        while(--i >= 0){
            formulae[i] = new JetBytes(this, "Formulae" + i);
        }

        uQueryEditor.set(EDIT_QUERY);
        rcdSecu.set(EDIT_RCDSECU);
        // Function and security name both take edit flag 2, a dedicated editor, and are marked as
        // not changeable by other objects.
        functionName.setEditFlag(2);             //设定编辑标志
        functionName.setEditorType(JetProperty.RECORDDB_EDITOR);   //设定编辑器
        functionName.setCanChangeByOthers(false);
        secuName.setEditFlag(2);             //设定编辑标志
        secuName.setEditorType(JetProperty.SECURITY_EDITOR);   //设定编辑器
        secuName.setCanChangeByOthers(false);
    }

    private void initQueryProperties() {
        // Called only from setEditable, so these mirrors exist only on objects opened for editing;
        // the source name starts as "Data Source 1", like sNSourceName.
        uQueryName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.QueryName));      // query名称
        sourceName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DataSourceName),"Data Source 1");   // 数据源名称
        uQueryName.setEditFlag(2);             //设定编辑标志
        uQueryName.setEditorType(JetProperty.QUERY_EDITOR);   //设定编辑器
        uQueryName.setCanChangeByOthers(false);
        sourceName.setEditFlag(2);             //设定编辑标志
        sourceName.setEditorType(JetProperty.DATASOURCE_EDITOR);   //设定编辑器
        sourceName.setCanChangeByOthers(false);
    }

    // The result is cached in a static field without locking and shared by every instance, so
    // callers must not modify the returned groups. It has two groups: Others holds query name,
    // data source name and query editor, and Security holds record security, function and security
    // name.
    @Override
    public HashVector<String, List<String>> getPropGrpsDesc(){
        if(propGroupsCache != null)
            return propGroupsCache;
        HashVector<String, List<String>> temp = new HashVector<String, List<String>>(2);
        String grpName = "Others";
        List<String> items = new ArrayList<String>(3);
        items.add(PropertyNames.getDefinitionName(PropertyNames.QueryName));
        items.add(PropertyNames.getDefinitionName(PropertyNames.DataSourceName));
        items.add(PropertyNames.getDefinitionName(PropertyNames.QueryEditor));
        temp.put(grpName, items);

        grpName = "Security";
        items = new ArrayList<String>(3);
        items.add(PropertyNames.getDefinitionName(PropertyNames.RecordSecurity));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Function));
        items.add(PropertyNames.getDefinitionName(PropertyNames.SecurityName));
        temp.put(grpName, items);

        propGroupsCache = temp;

        return propGroupsCache;
    }

    /**
	 * 取得属性类型的分组描述
	 * 新的返回复本结构
     * @return
     */
    protected final HashVector<String, List<String>> copyPropGrpsDescForSubClass() {
        // Returns null on objects that are not editable. Otherwise it returns a duplicate of the
        // superclass groups with the Security group put into it, so the caller may change the
        // result freely.
        if(!bEditable)
            return null;
        HashVector<String, List<String>> retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        String grpName;
        List<String> items;
        grpName = "Others";
        items = new ArrayList<String>(3);
        items.add(PropertyNames.getDefinitionName(PropertyNames.QueryName));
        items.add(PropertyNames.getDefinitionName(PropertyNames.DataSourceName));
        items.add(PropertyNames.getDefinitionName(PropertyNames.QueryEditor));

        grpName = "Security";
        items = new ArrayList<String>(3);
        items.add(PropertyNames.getDefinitionName(PropertyNames.RecordSecurity));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Function));
        items.add(PropertyNames.getDefinitionName(PropertyNames.SecurityName));
        retDesc.put(grpName, items);

        return retDesc;
    }

    //-----------------------------------------------

    private Vector<String>         mappingFlds        = new Vector<String>();
    // State for the mapping walk: mappingFlds keeps each name once in insertion order,
    // mappingRefCounts counts how often each was seen, and the walk clears both before each run.
    private Vector<?> tempParamList = new Vector<Object>(3);
    private Hashtable<String,Integer>        mappingRefCounts   = new Hashtable<String,Integer>();
    private Hashtable<?,?>        mappingCache       = new Hashtable<Object,Object>();
    private Vector<?>              engineParams = new Vector<Object>(3);
    // When set, parameter nodes reached through a binding are stored here by resource name during
    // the walk.
    protected Hashtable<String,Object>    paramsBuff;
    private String userName;
    private JetUUniverse universe = null;
    private JetRptHDSDataSource hdsDataSource;
    // When null, permission managers are built from userName and securityData; otherwise they are
    // built from this context.
    private SecurityContext  securityContext = null;
    private static SecurityData securityData;

    private static JRLogger logger = JRLogger.getLogger(JetRptDataSource.class.getName());

    // Takes the user name path of prepareParameter and discards the returned parameter table.
    public void prepareDataSource(Object isV7APICaller) throws UserException {
        prepareParameter(isV7APICaller, true);
    }

    // groupParams is never filled here, so the engine always receives null for it. Any exception
    // during checking or engine setup reaches the caller as a UserException.
    protected synchronized Hashtable  prepareParameter(Object isV7APICaller, boolean useUserName) throws UserException {
        // Synchronized because the walk and the engine setup both rebuild and read this object's
        // mapping fields. Order matters: names are collected first, then validated, and an empty
        // list returns null before any engine is built.
        Hashtable<String, ParamDesc> groupParams = new Hashtable<String, ParamDesc>(3);
        addMappngFldsToDS(isV7APICaller, true, useUserName);
        if(groupParams.size() == 0) groupParams = null;
        try{
            // Check whether the mapping fields are valid for the query
            checkMappingFieldsValid();
            if(mappingFlds.size() == 0) return null;
            // The engine receives the collected names; a hierarchical engine also gets a formula
            // where map from the attached HDS data source before initialize.
            UQueryEngine uengine = UQueryEngine.createEngine(universe, sNSourceName, sNQueryName, mappingFlds, groupParams, engineParams, false);
            if (uengine instanceof UHDSEngine) {
                ((UHDSEngine)uengine).setFormulaWhere(buildFormulaWhere(isV7APICaller));
            }
            uengine.initialize();
            // Each parameter key from the engine is added as a mapping name, raising its count if
            // it was already present.
            Hashtable h = uengine.getParamsBuff();
            //将查询引擎的参数加入到mapping中

            if (h != null ) {
                Enumeration e = h.keys();
                while(e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    this.addMappingName(key);
                }
            }
            return h;
        } catch (Exception e ){
            throw new UserException(e);
        }
    }

    /**
     * Check whether the mapping fields are valid for the current query
     * @throws CannotFindQuery if the query name is empty
     * @throws InvalidEntityException if the entity is invalid
     * @throws MappingFldInvalidToQuery if the mapping field is invalid to query
     */
    private void checkMappingFieldsValid() throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery {
        // A null or empty query name fails early with CannotFindQuery carrying an empty message,
        // before the universe is consulted.
        String dsName = sNSourceName;
        String qryName = sNQueryName;
        if (qryName == null || qryName.equals("")) throw new CannotFindQuery("");
        universe.checkIfMappingFldsValidToQuery(dsName, qryName, mappingFlds);
    }

    // Without an HDS child the result is null. With exactly one branch, the map holds formula name
    // to that branch, or stays empty when the formula name is null or blank. With any other branch
    // count, the HDS data source's own formulas are returned. getHDSDS also fills the
    // hdsDataSource field read below.
    private Hashtable<String, String> buildFormulaWhere(Object isV7APICaller) {
        Hashtable<String, String> h = new Hashtable<String, String>();
        if (getHDSDS(isV7APICaller) != null) {
            if (hdsDataSource.getBranchs(isV7APICaller).size() == 1) {
                if (hdsDataSource.formulaName != null) {
                    String fn = hdsDataSource.formulaName.toString();
                    if (fn.length() > 0) {
                        h.put(fn, hdsDataSource.getBranchs(isV7APICaller).elementAt(0));
                    }
                }
                return h;
            } else {
                return hdsDataSource.getFormulas(isV7APICaller);
            }
        } else {
            return null;
        }
    }

    //获得该对象的当前有效的universe
    public JetUUniverse getUniverse(Object isV7APICaller) {
        // The constructor normally sets universe, so this fallback applies only when it is null
        // and the parent is a query component. It then takes the universe of the root report
        // panel's data source and keeps it.
        if (universe == null && getParent() instanceof JetRptQueryComponent) {
            universe = ((JetRptReportPanel)JetObject.getRoot(this)).getDataSource(isV7APICaller).getUniverse(isV7APICaller);
        }
        return universe;
    }

    //设置该对象的经过重新编辑过的universe
    public void setUniverse(Object isV7APICaller,JetUUniverse unv) {
        universe = unv;
    }

    //设置formulaes的内容
    public void setFormulae(Object isV7APICaller,byte[] b){
        // Fills from the last slot downward. Example: 10000 bytes put bytes 0 to 4898 in
        // formulae[7], bytes 4899 to 9797 in formulae[6] and the last 202 bytes in formulae[5].
        int i = formulae.length;
        while(--i >= 0) {
            if (b.length <= 4899) {
                formulae[i].set(b);
                break;
            }else{
                byte[] temp = new byte[4899];
                System.arraycopy(b,0,temp,0,4899);
                formulae[i].set(temp);
                temp = new byte[b.length - 4899];
                System.arraycopy(b,4899,temp,0,b.length - 4899);
                b = temp;
            }
        }
    }

    /**
     * 遍历整个树添加Mapping字段,如果在对象的属性里面查找到Mapping字段还需要判断该属性
     * 是否是用户设定的，由用户人工设定的字段还需要添加到Mapping字段里面。
     * @param fromReportPanel
     * @param useUserName
     * @throws UserException
     */
    public void addMappngFldsToDS(Object isV7APICaller, boolean fromReportPanel, boolean useUserName) throws UserException{
        // Rebuilds mappingFlds and its counts from scratch on each call, so the counts reflect
        // only the current tree. Throws UserException when a report field is bound to the wrong
        // kind of resource.
        int i;
        Vector vP;
        Hashtable<String, JetProperty> props;
        JetContainable po;
        Enumeration<String> e1;

        tempParamList.removeAllElements();
        if (groupMappingNames == null) {
            groupMappingNames = new Vector<String>(3);
        }

        PermissionManager pm = null;
        JetObject r;
        String name;

        JetRptDataSource dataSource;

        // fromReportPanel picks the walk root: the root report panel, or the parent, which must
        // then be a JetRptQueryComponent or the cast fails.
        if (fromReportPanel){
            r = (JetRptReportPanel) JetObject.getRoot(this);
            dataSource = ((JetRptReportPanel)r).getDataSource(isV7APICaller);
        }else{
            r = (JetRptQueryComponent)getParent();
            dataSource = ((JetRptQueryComponent)r).getDataSource(isV7APICaller);
        }

        // This name comes from the root's data source, not from this object, and is used for the
        // parameter binding lookups below; the resource checks use this object's own names.
        name = dataSource.sNSourceName;

        mappingFlds.removeAllElements();
        mappingRefCounts.clear();
        mappingCache.clear();

        // When walking from the report panel, branches owned by a query component are skipped,
        // except sub-links under it.
        TreeIterater iterater = new TreeIterater(r, false, fromReportPanel);
        JetObject o;
        while((o = (JetObject)iterater.next()) != null) {
            if (fromReportPanel) {
                if (o.getParent() instanceof JetRptQueryComponent && !(o instanceof JetRptSubLink)) {
                    iterater.skipBranch();
                    continue;
                }
            }

            // Names from getPrimByF are upper-cased before counting, so "amount" and "AMOUNT"
            // count as one entry.
            vP = o.getPrimByF();
            if (vP != null) {
                int iSize = vP.size();
                for (i = 0; i < iSize; i++) {
                    addMappingName(((String)vP.elementAt(i)).toUpperCase());
                }
            }

            props = o.getProperties();
            po = null;
            e1 = props.keys();
            while (e1.hasMoreElements()) {
                JetProperty prop = props.get(e1.nextElement());
                // Query components contribute only properties that another object has changed; all
                // other objects contribute every property.
                if (o instanceof JetRptQueryComponent) {// JetRptQueryComponent只收集被其他对象改变的属性
                    if (!prop.isChangeByOther())
                        continue;
                }
                // A property changed by another object contributes that object's name,
                // upper-cased; a blank name is logged but still added.
                if (prop.isChangeByOther()) {
                    String changeByObject = (String)prop.getChangeByObject();
                    if (changeByObject.trim().equals("") && logger.isErrorEnabled()) {
                        logger.error("\"" + prop.getName() + "\" Property of " + o.getPrefix() + "--" + o.getInstName() +
                  " has an invalid value which causes an invalid mapping name");
                    }
                    addMappingName(((String)prop.getChangeByObject()).toUpperCase());
                } else {
                    if (prop instanceof JetColumnable) {
                        if (prop instanceof JetColumnName) {
                            // Column names are added as stored, without upper-casing, and empty
                            // ones are skipped.
                            String s = prop.toString();
                            if (s == null || s.length() == 0) continue;
                            addMappingName(s);
                        } else if (prop instanceof JetVector) {
                            // Each vector element is added upper-cased. When it names a parameter
                            // with a binding, the bound resource is added too, so the engine is
                            // also asked for it.
                            Vector vct = ((JetVector)prop).get();
                            String rscName = null;
                            for (i = 0; i < vct.size(); i++) {
                                rscName = vct.elementAt(i).toString().toUpperCase();
                                addMappingName(rscName);

                                // 参数绑定的对象也加入到mapping中
                                JetUDBTreeNode node;
                                node = universe.getMaterialByName(name, rscName);
                                if (node instanceof JetUParameter) {
                                    String binding = ((JetUParameter)node).getBinding();

                                    if (binding != null) {
                                        node = universe.getMaterialByName(name, binding.toUpperCase());
                                        if (node != null) {
                                            addMappingName(node.getResourceName().toUpperCase());
                                            if (this.paramsBuff != null) {
                                                this.paramsBuff.put(node.getResourceName(), node);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //再单独特殊处理
            if (o instanceof JetRptDBField) {//检查报表树中字段名称有关的对象是否正确
                // A database field whose column resolves to a parameter, or a parameter field
                // whose name resolves to a formula, stops the walk with error 200006.
                JetUResourceEntity urs = universe.getResourceByName(sNSourceName, sNQueryName, ((JetRptDBField)o).sNColumnName);
                if (urs instanceof JetUParameter) {
                    throw new UserException(200006, new String[]{JResource.getMessage("ENG_OBJ_MISMATCH", urs.getResourceName())}, null) ;
                }
            } else if (o instanceof JetRptParameterField) {
                JetUResourceEntity urs = universe.getResourceByName(sNSourceName, sNQueryName, ((JetRptParameterField)o).sNParameter);
                if (urs instanceof JetUFormula) {
                    throw new UserException(200006, new String[]{JResource.getMessage("ENG_OBJ_MISMATCH", urs.getResourceName())}, null) ;
                }
            } else if (o instanceof JetRptGroupPanel) {
                // Group panels other than the report panel record their group-by name when it is a
                // parameter; only the report panel records parameter sort keys.
                JetRptGroupPanel g = (JetRptGroupPanel)o;

                if (!(g instanceof JetRptReportPanel)) {
                    JetUResourceEntity urs = universe.getResourceByName(sNSourceName, sNQueryName, g.sNGroupBy);
                    if (urs != null && urs instanceof JetUParameter) {
                        groupMappingNames.addElement(g.sNGroupBy);
                    }
                }
                // Sort-by is read for every group panel, but only the report panel uses it below.
                Vector vct = ((JetVector)g.nameToProperty("SortBy")).get();

                if (o instanceof JetRptReportPanel) {
                    for(i = 0; i < vct.size(); i++) {
                        String sSort = vct.elementAt(i).toString().toUpperCase();
                        JetUResourceEntity urs = universe.getResourceByName(sNSourceName, sNQueryName, sSort);
                        if (urs != null && urs instanceof JetUParameter) {
                            groupMappingNames.addElement(sSort);
                        }
                    }
                }
            } else if (o instanceof JetRptSubReport) {
                JetRptSubReport subReport = (JetRptSubReport)o;
                String sourceName = subReport.sourceName.get();
                String subQueryName = subReport.queryName.get();
                String security = subReport.security.get();

                JetUDatabase udb = null;
                // A blank sub-report source name falls back to the universe's default database.
                if (StringTools.nullOrAllSpaces(sourceName)) {
                    udb = universe.getDatabase();
                } else {
                    udb = universe.getDatabase(sourceName);
                }
                JetPolicy subPolicy = null;
                pm = null;
                try {
                    // Without a security context, a manager is built only when user name, security
                    // name and database are all present; with a context, it is always built. Any
                    // failure here is swallowed and leaves the sub-report without a policy.
                    if(securityContext == null)
                    {if (!StringTools.nullOrAllSpaces(userName) && !StringTools.nullOrAllSpaces(security) && udb != null) {

                    pm = new PermissionManager(udb, userName, security, securityData);
                }}else pm = new PermissionManager(udb, security, securityContext);
                    if (pm != null && pm.isValidRLS()){
                        subPolicy = pm.getRLSPolicy();
                    }
                } catch (Exception e) {}
                // Parameters referenced by the sub-report's row-level security policy are added,
                // so the engine supplies them.
                if (subPolicy != null) {
                    Vector vecSubParams = RLSTools.getParamsInPolicy(udb, subQueryName, subPolicy);
                    int pSize = vecSubParams.size();
                    for (i = 0; i < pSize; i++) {
                        this.addMappingName((String)vecSubParams.elementAt(i));
                    }
                }
            }
        }

        JetPolicy policy = null;

        JetUDatabase mainUdb = null;
            // The main database is looked up by this object's own source name, not by the walk
            // root's.
            mainUdb = universe.getDatabase(sNSourceName);

        try{
            String security = secuName.get();
            pm = null;

            // The same rule applies to this data source's own security. pm is cleared first, so it
            // never holds a sub-report's manager.
            if(securityContext == null)
            {if (!StringTools.nullOrAllSpaces(userName) && !StringTools.nullOrAllSpaces(security) && mainUdb != null) {

            pm = new PermissionManager(mainUdb, userName, security, securityData);
        }}else pm = new PermissionManager(mainUdb, security, securityContext);

            if (pm != null && pm.isValidRLS())
                policy = pm.getRLSPolicy();
        }catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        if(policy != null) {
            Vector vecSubParams = RLSTools.getParamsInPolicy(mainUdb, sNQueryName, policy);
            int pSize = vecSubParams.size();
            for (i= 0; i < pSize; i++) {
                this.addMappingName((String)vecSubParams.elementAt(i));
            }
        }
    }

    // The lookup result is cached once found; while none exists, the children are scanned again on
    // each call.
    public JetRptHDSDataSource getHDSDS(Object isV7APICaller) {
        if (hdsDataSource == null) {
            findHDSDataSource(isV7APICaller);
        }
        return hdsDataSource;
    }

    // Takes only the first HDS child and reattaches it to this object.
    private void findHDSDataSource(Object isV7APICaller) {
        hdsDataSource = null;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Object oData = children.elementAt(i);
                if ((oData instanceof JetRptHDSDataSource)) {
                    hdsDataSource = (JetRptHDSDataSource)oData;
                    hdsDataSource.setParent(this);
                    return;
                }
            }
        }
    }

    // The previous HDS child is detached and removed before the new one is appended; passing null
    // just clears it.
    public void setHDSDS(Object isV7APICaller,JetRptHDSDataSource hdsds) {
        if (hdsDataSource != null) {
            remove(hdsDataSource);
        }
        hdsDataSource = hdsds;
        if (hdsDataSource != null) {
            hdsDataSource.setParent(this);
            children.add(hdsDataSource);
        }
    }
    // Keeps one entry per name and counts repeats. Example: adding "A", "B", "A" leaves
    // mappingFlds as [A, B] with counts A=2 and B=1. Names are compared exactly, so case must
    // already match.
    private void addMappingName(String mappingName) {
        String s = mappingName;
        if (mappingFlds.contains(s)) {
            Integer refCount = mappingRefCounts.get(s);
            int iRefCount = refCount.intValue();
            refCount = new Integer(iRefCount + 1);
            mappingRefCounts.put(s, refCount);
        } else {
            mappingFlds.addElement(s);
            mappingRefCounts.put(s, new Integer(1));
        }
    }

    public JetUResourceEntity getResourceByName(Object isV7APICaller,String name) {
        return universe.getMaterialByName(sNSourceName, name);
    }

    // Rebuilds the mapping list first, so a call here also refreshes mappingFlds; returns null
    // when the query is unknown.
    public  Vector getAllColumnsInCurQry(Object isV7APICaller) throws CannotFindQuery, UserException, InvalidEntityException {
        addMappngFldsToDS(isV7APICaller, true, true);
        JetUQueriable query =  universe.getQueriableByResourceName(sNSourceName, sNQueryName);
        if(query == null) return null;
        return query.getFields( );
    }

    // Both lookups read the database named by sNSourceName and filter to what is valid for
    // sNQueryName.
    public Vector getAllFomulasInCurQuery(Object isV7APICaller) {
        return universe.getDatabase(sNSourceName).getAllFomulasValidToQuery(sNQueryName);
    }

    public Vector getSummariesInCurQuery(Object isV7APICaller) {
        return universe.getDatabase(sNSourceName).getAllSumsValidToQuery(sNQueryName);
    }

    // Only a child of a query component rebuilds the list here, from its parent; otherwise the
    // list from the last walk is returned as is. On error the failure is logged and the list as
    // built up to that point is returned.
    public Vector<String> getMappingFlds(Object isV7APICaller){
        if(getParent() instanceof JetRptQueryComponent){
            try {
                addMappngFldsToDS(isV7APICaller, false, true);
            } catch (UserException e) {
                if(logger.isErrorEnabled()){
                    logger.error("UserException\n" + e.getMessage(), e);
                }
            }
        }
        return this.mappingFlds;
    }

    //取得已经过早期定义的属性名等信息到值的映射
    @Override
    public Hashtable getPrimProp() {
        // The flag is per instance but the map is static, so each new instance re-puts the same
        // two entries. A clone is returned, so callers cannot alter the shared map.
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            propIdMap.put("QueryName"     , new Integer(81 )); //属性名称到id的 映射
            propIdMap.put("DataSourceName", new Integer(149)); //属性名称到id的 映射

        }
        return (Hashtable<String,Integer>)propIdMap.clone();
    }

    //被编辑设计器调用的时候，才调用该方法去设置此对象为可编辑的状态
    @Override
    public void setEditable(){
        // The superclass runs first, then the query name and source name mirrors are created.
        super.setEditable();
        initQueryProperties();
    }

    //供同步编辑属性值用
    @Override
    public void toPrimitive(String name/*属性值名*/){
        // Copies an edited mirror value back into its plain string; with both mirrors null the
        // call does nothing, not even for unknown names. A name missing from propIdMap goes to the
        // superclass and returns at once. Example: "DataSourceName" (149) passes the first switch
        // unchanged and sets sNSourceName in the second block.
        Integer temp;
        int propID;

        if (uQueryName != null) {
            propID=0;
            temp = propIdMap.get(name);
            if (temp == null) {super.toPrimitive(name); return;}
            propID = temp.intValue();
            switch (propID){
            case 81:
                sNQueryName = uQueryName.get() ; // query名称
                break;
            default : break;
            }

        }
        if (sourceName != null) {
            propID=0;
            temp = propIdMap.get(name);
            if (temp == null) {super.toPrimitive(name); return;}
            propID = temp.intValue();
            switch (propID){
            case 149:
                sNSourceName= sourceName.get() ; // 数据源名称
            default : break;
            }
        }
    }
}
