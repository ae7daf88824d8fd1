package jet.universe;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.controls.JetObject;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.crossref.NameCollector;
import jet.ireport.IDataContainer;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.CrossRefException;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelation;

/**
 * it act as a repository factory for reference management
 */
public class ReferenceResource {
	private Vector allListeners = new Vector();

	private CrossRefManager refManager = null;

	private JetUUniverse currUniverse = null;

	private ReferTool refTool = null;

	private static ReferenceResource instance = null;
	
	private static final boolean bRealTimeUpdateReport = true;

	private static  JRLogger logger = JRLogger.getLogger(ReferenceResource.class.getName());
	/**
	 * get the singleton object of ReferenceResource
	 * 
	 * @param uni
	 * @return ReferenceResource
	 * @throws RefResourceException
	 */
	public static synchronized ReferenceResource getInstance(JetUUniverse uni)
			throws RefResourceException {
		if (uni == null) {
			throw new RefResourceException(
					"Universe is null, can not initialize ReferenceResource");
		}

		if (instance == null) {
			instance = new ReferenceResource(uni);
		} else {
			// The singleton is bound to one universe. Asking for a different universe closes the
			// current manager, logging any failure, and builds a fresh instance. Callers holding
			// the old reference keep a closed one.
			if (!instance.currUniverse.equals(uni)) {
				if (instance.isCreated()) {
					try {
						instance.refManager.exit();
					} catch (CrossRefException e) {
						if(logger.isErrorEnabled())
						{
							logger.error("refManager.exit() failed",e);
						}
					}
					finally
					{
						instance = null;
					}
				}
				// This also runs when the old instance had no manager. In that case nothing needed
				// closing and the instance is simply replaced.
				instance = new ReferenceResource(uni);
			}
		}
		return instance;
	}

	/**
	 * call the exit() of the refManager when we need to update its meta data
	 */
	public void exit() {
		if (isCreated()) {
			try {
				refManager.exit();
			} catch (CrossRefException e) {
				if(logger.isErrorEnabled())
				{
					logger.error("exit failed",e);
				}
			}
			finally
			{
				refManager = null;
				// The static instance is cleared so the next getInstance rebuilds. currUniverse is
				// cleared only on the no-manager branch.
				instance = null;
			}
		} else {
			refManager = null;
			currUniverse = null;
			instance = null;
		}
	}

	private ReferenceResource(JetUUniverse uni) throws RefResourceException {
		currUniverse = uni;
		initializeRefManager();
	}

	private void initializeRefManager() throws RefResourceException {
		refTool = ReferTool.getInstance();
		String catPath = currUniverse.getFilePath();
		String catName = currUniverse.getName();

		// A manager is opened only when a catalog already exists on disk. Otherwise refManager
		// stays null, isCreated() is false, and most operations silently return until
		// CreateCatalog runs.
		if ((refManager == null) && refTool.isEverCreatedDB(catPath, catName)) {
			try {
				refManager = getOldRefManagerFromFile();
			} catch (CrossRefException e) {
				throw new RefResourceException("Load CrossRefManager failed", e);
			}
		}
	}

	/**
	 * get all of data sources that exist in XPublisher Editor's configuration
	 * file
	 * 
	 * @return the vector that contains data source's name
	 */
	public Vector getCfgDsNames() {
		// A copy is returned so callers cannot change the manager's own data source list. This
		// throws NullPointerException when no catalog is created.
		return (Vector) refManager.getDataSources().clone();
	}

	/**
	 * get all of the reference type that exist in XPublisher Editor's
	 * configuration file
	 * 
	 * @return the vector that contains data source's type
	 */
	public Vector getCfgTypes() {
		Vector types = (Vector) refManager.getReferTypes().clone();
		// Type 0, the field type, is always added by CreateCatalog and is hidden here. Passing
		// this list back into CreateCatalog therefore still round-trips correctly.
		removeFieldType(types);
		return types;
	}

	/**
	 * it is a operation for insert a data into the repository 
	 * 
	 * @param obj
	 * @throws RefResourceException
	 */
	public void insert(JetObject obj) throws RefResourceException {
		if (!isValidToUpdate(obj)) {
			return;
		}

		Vector allReferring = refTool.getReferringObj(obj, currUniverse, null);

		allReferring = filterByTypes(allReferring, refManager.getReferTypes());

		Vector referRelations = new Vector();

		String dsName = getDataSourceName(obj);

		//查好是否是多维的集合节点(包括总集节点)
		if (obj instanceof BLNodeImpl) {
			BLNodeImpl node = (BLNodeImpl) obj;
			int iLen = allReferring.size();
			for (int i = 0; i < iLen; i++) {
				//如果是多维集合节点，则找出多维集合节点依赖对象的依赖
				// 这里不与集合节点直接关联，比如：某集合节点Ref了某一表的字段
				//我们修改集合节点中引用表的字段的名称的话，集合节点还得Refresh Ref关系
				Object o = allReferring.get(i);
				if (o instanceof JetUFormula || o instanceof JetUField
						|| o instanceof JetUParameter
						|| o instanceof JetUFileQueryField
						|| o instanceof JetUUDSField
						|| o instanceof JetUProcField) {
					Vector v = new Vector();
					v.add(o);
					JUnifiedBusinessView ubv = node.getUbv();
					//FIXME Assert query != null
					referRelations
					.addAll(getReferRelations(ubv.getQuery(), v, dsName));
				}
			}
		}
		// Relations collected in both passes can repeat, so duplicates are removed before import.
		referRelations.addAll(getReferRelations(obj, allReferring, dsName));
		keepUnique(referRelations);

		try {			
			refManager.importReferences(referRelations);				
			
		} catch (CrossRefException e) {
			throw new RefResourceException("Insert to CrossRefManager failed",
					e);
		}
		//更新该对象自身有关联的表达式字段
		notifyRefChanged();
	}
	
	/**
	 * 计算封装了DQJT报表的DynResources所引用到的DQJT数据集的DataSourceName列表
	 * @param rpt	被依赖信息
	 * @return		List<String>
	 */
	private List getDataSourceNames(RefReport rpt)
	{
		List result=new Vector();
		if(rpt==null)
		{
			return result;
		}
		List<DataSet> datasets=rpt.getUsedAllDataSets();
		for(DataSet dataset:datasets)
		{
			result.add(dataset.getDataSourceName());
		}
		return result;
	}

	/**
	 * Get Data Source Name from objects which is inside a database connection or un-connected database
	 * 比如，Table、Procedure、View
	 * @param obj    
	 * @return database identifier
	 * @throws RefResourceException
	 */
	private String getDataSourceName(JetObject obj)
	throws RefResourceException {
		// This throws IllegalArgumentException, not RefResourceException, for objects without a
		// database, such as RefReport. Callers handle RefReport before reaching here.
		return getDatabase(obj).name.get();
	}

	/**
	 * if obj is not required or unnecessary for update (we need not modify the catalog's structure),
	 *  return false, or else return true
	 * 
	 * we call this method to detect whether we need refresh the complete catalog structure when we modify or remove a object to or from cat
	 * 
	 * @param obj
	 * @return
	 */
	private boolean isValidToUpdate(JetObject obj) {
		if (!isCreated()) {
			return false;
		}

		Vector types = refManager.getReferTypes();
		if (!refTool.isRequired(obj, types)) {
			return false;
		}

		Vector allDs = refManager.getDataSources();
		// A report passes only when every data source its datasets use is in the catalog. A report
		// with no datasets passes, since containsAll of an empty list is true.
		if(obj instanceof RefReport)
		{
			List dsNames=getDataSourceNames((RefReport)obj);
			return allDs.containsAll(dsNames);
		}
		else
		{ 
			String dsName = null;
			//除了表、过程、视图等数据库对象以外的对象，需要重写getDataSourceName方法
			try {
				dsName = getDataSourceName(obj);
			} catch (RefResourceException e) {
				if(logger.isErrorEnabled())
				{
					logger.error(e);
				}
				return false;
			}
			if (!allDs.contains(dsName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 *  Remove a dynamic object from Dynamic LOAD PATH 
	 * @param obj
	 * @throws RefResourceException
	 */
	public void remove(JetObject obj) throws RefResourceException {
		if (!isValidToUpdate(obj)) {
			return;
		}

		String name = null;
		String dsName = getDataSourceName(obj);
		int type = refTool.getType(obj);
		
		// For a business view, its groups, aggregations, details and categories are deleted first,
		// then the view, then its query. Deleting the view alone would leave entries for its child
		// nodes behind.
		if (obj instanceof UnifiedBusinessView) {//5 BusinessView BL.
			UnifiedBusinessView ubv = (UnifiedBusinessView) obj;

			Vector refNodes = new Vector();

			GroupInfo[] gis = ubv.getGroups();
			for (GroupInfo gi : gis) {
				refNodes.add(gi);
			}

			AggregationInfo[] aggs = ubv.getAggregations();
			for (AggregationInfo agg : aggs) {
				refNodes.add(agg);
			}
			DTInformation[] dts = ubv.getDetails();
			for (DTInformation dt : dts) {
				refNodes.add(dt);
			}
			CategoryInfo[] cs = ubv.getCategories();
			for (CategoryInfo c : cs) {
				refNodes.add(c);
			}
			JetObject tmpo = null;
			int iLen = refNodes.size();
			for (int i = 0; i < iLen; i++) {
				tmpo = (JetObject) refNodes.get(i);
				name = getName(tmpo);
				type = refTool.getType(tmpo);
				try {

					refManager.delObject(name, type, dsName);
				} catch (CrossRefException e) {
					throw new RefResourceException(
							"Remove object from CrossRefManager failed", e);
				}
			}

			name = getName(obj);

			try {

				// The view's own type is used here, because type was overwritten by the child node
				// loop.
				refManager.delObject(name, refTool.getType(obj), dsName);
			} catch (CrossRefException e) {
				throw new RefResourceException(
						"Remove object from CrossRefManager failed", e);
			}


			JetObject query = ubv.getQuery();
			name = getName(query);
			try {
				refManager.delObject(name, refTool.getType(query), dsName);
			} catch (CrossRefException e) {
				throw new RefResourceException(
						"Remove object from CrossRefManager failed", e);
			}
		} else {

			name = getName(obj);
			
			try {
				refManager.delObject(name, type, dsName);
			} catch (CrossRefException e) {
				throw new RefResourceException(
						"Remove object from CrossRefManager failed", e);
			}
		}
		notifyRefChanged();
	}

	/**
	 *  it act as the modification operation ,just firstly  remove it from the repository, and then insert the new one into repository. 
	 *  You know, As the reference's relation belong to Dynamic characteristic, the internal references for each object may change dramatically. 
	 *  So we can not use its peculiarity  to accomplish the modifying operation. 
	 *  
	 *  But You should consider that while we test whether the object in the repository is necessarily of updating its cat. very much important
	 * 
	 * @param obj
	 * @throws RefResourceException
	 */
	public void modify(JetObject obj) throws RefResourceException {
		// Outgoing edges are dropped before re-insert because the references of an object may
		// change completely. insert notifies too, so listeners are told twice.
		removeRefferring(obj);
		insert(obj);
		notifyRefChanged();
	}

	private void removeRefferring(JetObject obj) throws RefResourceException {
		if (!isValidToUpdate(obj)) {
			return;
		}

		String dsName = getDataSourceName(obj);

		String name = getName(obj);
		int type = refTool.getType(obj);

		try {
			Vector referrings = refManager.getReferObjects(name, type, dsName);
			// A null or empty result means there is nothing to remove. insert in modify still runs
			// afterwards.
			if (referrings == null || referrings.size() <= 0) {
				return;
			}
			for (int i = 0; i < referrings.size(); i++) {
				ReferObject referringObj = (ReferObject) referrings
						.elementAt(i);
				refManager.delReference(name, type, referringObj.getName(),
						referringObj.getType(), dsName);
			}

		} catch (CrossRefException e) {
			throw new RefResourceException(
					"Remove object from CrossRefManager failed", e);
		}
	}

	//处理各对象引用alterTable的Field依赖添加
	/**
	 * insert a referred relationship into  repository
	 *  this method will be invoked when we alter a referred object to its entity of cube or report, 
	 * which means it will update the new referred dependence for this operation
	 *  
	 * @param obj  
	 * @param reportpanel 
	 * @throws RefResourceException
	 */
	public void insertIntoReport(Object obj, JetRptReportSet reportpanel)
	throws RefResourceException {
		Vector referobjs = new Vector();

		String rptName = reportpanel.getFullFileName();
		// An unsaved report has no file name yet and is keyed as "<instName>.cls". A saved one is
		// keyed by file name only, without a directory.
		if (rptName == null || rptName.trim().isEmpty()) {
			String inst =reportpanel.getInstName();
			rptName = inst + ".cls";
		} else {
			rptName = new File(rptName).getName();
		}

		// A data container is expanded into the objects it references, and each gets its own
		// report edge.
		if (obj instanceof IDataContainer) {
			referobjs = ReferTool.getInstance().getReferringObj((JetObject) obj,
					currUniverse, reportpanel);
			for (int i = 0; i < referobjs.size(); i++) {
				insertIntoReport(reportpanel, rptName, (JetObject) referobjs
						.elementAt(i));
			}
		} else {
			insertIntoReport(reportpanel, rptName, (JetObject) obj);
		}
	}

	/**
	 * the actual operation of  adding a  referred relationship into repository 
	 * Before insert, we will check whether it is necessary to insert
	 * 
	 * @param rptSet
	 * @param rptName
	 * @param obj
	 * @throws RefResourceException
	 */
	private void insertIntoReport(JetRptReportSet rptSet, String rptName,
			JetObject obj) throws RefResourceException {
		if (!isValidToUpdate(obj)) {
			return;
		}


		// A report edge is added only for report file types that ReferTool supports.
		if (!refTool.isSupportReportType(rptName)) {
			return;
		}

		RefReport refRpt = new RefReport(currUniverse.getFilePath(), rptName);
		refRpt.setObject(rptSet);
		String ObjDsName = getDataSourceName(obj);
		try {
			refManager.addReference(rptName, refTool.getType(refRpt),
					getName(obj), refTool.getType(obj), ObjDsName);

		} catch (CrossRefException e) {
			throw new RefResourceException("Remove object from report "
					+ rptName + " failed", e);
		} catch (RefResourceException e) {
			throw new RefResourceException("Remove object from report "
					+ rptName + " failed", e);
		}
		notifyRefChanged();
	}

	/**
	 * Remove a cls or other report
	 * @param rptName
	 * @throws RefResourceException 
	 */
	public void removeReport(String rptName) throws RefResourceException
	{
		if (!refTool.isSupportReportType(rptName)) {
			return;
		}
		RefReport refRpt = new RefReport(currUniverse.getFilePath(), rptName);
		refRpt.loadReport(currUniverse);
		if (!isValidToUpdate(refRpt)) {
			return;
		}
		
		String dsName = "";
		int type=-1;
		// The report is removed once per dataset data source and saved each time. With no
		// datasets, nothing is deleted, but listeners are still notified.
		List<DataSet> datasets = refRpt.getUsedAllDataSets();
		for(DataSet dataset: datasets)
		{
			dsName = dataset.getDataSourceName();
			type = refTool.getType(refRpt);
			try {
				refManager.delObject(rptName, type, dsName);
				refManager.saveReport(rptName);
			} catch (CrossRefException e) {
				throw new RefResourceException(
						"Remove object from CrossRefManager failed", e);
			}
		}
		notifyRefChanged();
	}
	
	/**
	 * Remove all of referred relationship for the corresponding attached report for each object while we delete a relative column in alter table dialog page
	 * i.e. while we delete one column in sys_user, we need to delete the all ref between sys_user and cls relationship 
	 *     
	 * @param obj
	 * @param reportpanel
	 * @throws RefResourceException
	 */
	public void removeFromReport(JetObject obj, JetRptReportSet reportpanel)
	throws RefResourceException {
		Vector referobjs = new Vector();

		String rptName = null;
		String ff = reportpanel.getFullFileName();//最近更新的是这个fullFileName
		if (ff == null || ff.trim().isEmpty()) {
			rptName = reportpanel.getInstName() + ".cls";
		} else {
			rptName = new File(ff).getName();
		}

		if (obj instanceof IDataContainer) {
			referobjs = ReferTool.getInstance().getReferringObj(obj,
					currUniverse, reportpanel);
			for (int i = 0; i < referobjs.size(); i++) {
				removeFromReport(reportpanel, rptName, (JetObject) referobjs
						.elementAt(i));
			}
		} else {
			removeFromReport(reportpanel, rptName, obj);
		}
	}

	/**
	 * remove report reference
	 * @param rptSet
	 * @param rptName
	 * @param obj
	 * @throws RefResourceException
	 */
	private void removeFromReport(JetRptReportSet rptSet, String rptName,
			JetObject obj) throws RefResourceException {
		if (!isValidToUpdate(obj)) {
			return;
		}

		if (!refTool.isSupportReportType(rptName)) {
			return;
		}

		RefReport refRpt = new RefReport(currUniverse.getFilePath(), rptName);
		refRpt.setObject(rptSet);
		if (!isValidToUpdate(refRpt)) {
			return;
		}
		// The report edge to obj is removed under every data source of the report's datasets,
		// since it may have been stored under any of them.
		String[] dataSetIds = rptSet.getDataSetIds();
		for (int i = 0; i < dataSetIds.length; i++) {
			String dsName = rptSet.getDataSet(dataSetIds[i])
			.getDataSourceName();
			int type = refTool.getType(refRpt);

			try {
				refManager.delReference(rptName, type, getName(obj), refTool
						.getType(obj), dsName);
			} catch (CrossRefException e) {
				throw new RefResourceException("Remove object from report "
						+ rptName + " failed", e);
			}
		}
		notifyRefChanged();

	}

	/**
	 *  this operation while we alter some referred object before the user applies this alteration
	 *  
	 *  firstly we should detect whether it already exists in our repository before modification ,whether it is necessary to modify,
	 *   if all is right and must be done, we then can safely  do it. 
	 *   However , if Node is some common LeafNode which is required to be modified, it will  some difficulties of locating its target object 
	 *    and then refreshing the their new associated relationship. 
	 *    Of course, its referred might be Some Node in Current Report which has the fresh relationship with Its Referred object.
	 *    
	 * @param objWithOldName  Old Name
	 * @param newName
	 * @param renameReferredBy
	 * @param allOpenReferredReports
	 * @param isBVContext
	 * @throws RefResourceException
	 */
	public void renameRefBeforeAction(JetObject objWithOldName, String newName,
			boolean renameReferredBy, Hashtable allOpenReferredReports, boolean isBVContext)
	throws RefResourceException {
		String oldName = getName(objWithOldName);
		String dsName = getDataSourceName(objWithOldName);
		// These fields hold the rename context until notifyRefChanged runs. Setting flagFromRename
		// to non-null is what turns on formula regeneration in that call. getDatabase throws
		// IllegalArgumentException for objects that are neither db tree nodes nor business-layer
		// nodes.
		unv = getDatabase(objWithOldName).getUniverse();
		flagFromRename = new Object();
		this.isBVContext = isBVContext;
		// Validity is checked before renameAllReferredBy runs, because the referrers are renamed
		// even when this object is not tracked by the catalog.
		boolean isValid = isValidToUpdate(objWithOldName);// 是否是当前没有更新的事务
		if (renameReferredBy) {
			renameAllReferredBy(objWithOldName, oldName, newName,
					renameReferredBy, allOpenReferredReports, isBVContext);// 重命名指向接报对象
		}
		if (!isValid) {
			return;
		}
		/*
		 * 重命名当前实体的名字，并且保持其子在引用关系管理器中已经已经存在的与报表重命名无关的其他依赖关系Ref。
		 */
		int type = refTool.getType(objWithOldName);

		try {
			// Without renameReferredBy, only the stored edges are moved: each edge from the old
			// name is deleted and re-added under the new name, keeping the same type and referrer.
			if (!renameReferredBy) {// 重命名被依赖关系
				Vector referringObjs = refManager.getReferObjects(oldName,
						type, dsName);
				for (int i = 0; i < referringObjs.size(); i++) {
					ReferObject refObj = (ReferObject) referringObjs
					.elementAt(i);
					refManager.delReference(oldName, type, refObj.getName(),
							refObj.getType(), dsName);
					refManager.addReference(newName, type, refObj.getName(),
							refObj.getType(), dsName);
				}
			} else {
				if (objWithOldName instanceof JetUDatabase) {
					refManager.updataDataSource(oldName, newName);
				} else {
					String nName=newName;
					if(objWithOldName instanceof BLNodeImpl)
					{
						if(objWithOldName instanceof JUnifiedBusinessView)
						{
							JUnifiedBusinessView ubv=((BLNodeImpl)objWithOldName).getUbv();
							JetUDatabase udb = ubv.getDatabase();
							// Business view names in the manager are stored as "database.view" and
							// other nodes as "database.view.node". The new name must follow the
							// same scheme, otherwise alterObjName would produce a key that getName
							// never returns.
							nName=udb.name.get()+"."+nName; // the unique name
						}
						else
						{
							nName=getBVPrefix((BLNodeImpl)objWithOldName)+"."+nName;
						}
					}
					refManager.alterObjName(oldName, type, nName, dsName);//modify
				}
			}
		} catch (CrossRefException e) {
			throw new RefResourceException(
					"Rename RefObject in CrossRefManager failed", e);
		}
	}

	
	//获取由于被重命名而自身相关联的资源，并进行Replace []字符表达式
	private Vector updatedObjects=new Vector();	

	public Vector getUpdatedObjects()
	{
		return updatedObjects;
	}
	
	/**
	 * 当重命名对象之后，该对象在关联引用管理器里面引用到的所有对象，也要全部更改相应的引用
	 * @param renamedObj
	 * @param oldName
	 * @param newName
	 * @param renameReferredBy
	 * @param allOpenReport
	 * @param isBVContext
	 * @throws RefResourceException
	 */
	private void renameAllReferredBy(JetObject renamedObj, String oldName,
			String newName, boolean renameReferredBy, Hashtable allOpenReport, boolean isBVContext)
	throws RefResourceException {
		if (!renameReferredBy)
			return;
		
		Vector entities = getReferredEntityFromManager(renamedObj);
		
		if(renamedObj instanceof BLNodeImpl)
		{
			// A business-layer node is matched in expressions by its qualified display name, not
			// the rename argument.
			oldName = ((BLNodeImpl)renamedObj).getQualifyDisplayName();
		}
		
		updatedObjects = refTool.renameReferredEntities(renamedObj, entities, newName,
				oldName, getDatabase(renamedObj), allOpenReport, isBVContext);
	}

	private JetUDatabase getDatabase(JetObject renamedObj)
	{
		if(renamedObj instanceof JetUDBTreeNode)
			return ((JetUDBTreeNode) renamedObj).getDatabase();
		else if(renamedObj instanceof BLNodeImpl)
			return ((BLNodeImpl) renamedObj).getDatabase();
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * when renaming a resource, its referred objects need updating too. Because
	 * the resource has become a new name.
	 * 
	 * @param dbTreeNode
	 * @return Vector
	 * @throws RefResourceException
	 */
	public Vector getReferredEntityFromManager(JetObject dbTreeNode)
	throws RefResourceException {
		Vector objs = null;
		Vector objSet = null;
		Vector dbReport = new Vector();
		// When a database is renamed, reports keyed by its data source are added to the direct
		// referrers.
		if (dbTreeNode instanceof JetUDatabase) {
			JetUDatabase db = (JetUDatabase) dbTreeNode;
			dbReport = getReferedFromManager(db);
		}
		objSet = getReferedFromManager(dbTreeNode);
		for (int i = 0; i < dbReport.size(); i++) {
			objSet.add(dbReport.get(i));
		}
		if (dbTreeNode instanceof JetUDBTreeNode) {
			objs = refTool.convertReferObjectToJetObject(objSet,
					((JetUDBTreeNode) dbTreeNode).getDatabase(), null);

		} else if (dbTreeNode instanceof BLNodeImpl) {
			JUnifiedBusinessView ubv = ((BLNodeImpl) dbTreeNode).getUbv();

			objs = refTool.convertReferObjectToJetObject(objSet,
					((JetUQueriable) ubv.getQuery()).getDatabase(), ubv);
		}
		return objs;
	}

	/**
	 * export the repository circumstance to a external file with the parameter "fullFileName"
	 *
	 * @param fullFileName
	 * @throws RefResourceException
	 */
	public void exportToFile(String fullFileName)
	throws RefResourceException {
		try {
			refManager.exportReferences(fullFileName);
		} catch (CrossRefException e) {
			throw new RefResourceException("export to file: " + fullFileName
					+ " failed", e);
		}

	}

	/**
	 * create Cat or refresh Cat
	 * 
	 * @param allDS
	 * @param types
	 * @throws RefResourceException
	 */
	public void CreateCatalog(Vector allDS, Vector types)
	throws RefResourceException {
		// Type 0, the field type, is forced into the catalog, and getCfgTypes hides it again.
		addFiledTypes(types);
		try {
			loadCrossRefManager(allDS, types);
			// The manager must be loaded or created before all references are collected and
			// imported.
			insertAllRefObjects(allDS, types);
			refManager.saveCatalog();
		} catch (CrossRefException e) {
			throw new RefResourceException("Create CrossRef Table failed", e);
		}
		notifyRefChanged();
	}

	private void addCubeTypes(Vector types) {
		Integer cType = new Integer(16);
		if (!types.contains(cType)) {
			types.add(cType);
		}

		Integer bvType = new Integer(17);
		if (!types.contains(bvType)) {
			types.add(bvType);
		}

		Integer gpType = new Integer(12);
		if (!types.contains(gpType)) {
			types.add(gpType);
		}
		Integer aggType = new Integer(13);
		if (!types.contains(aggType)) {
			types.add(aggType);
		}
		Integer detType = new Integer(14);
		if (!types.contains(detType)) {
			types.add(detType);
		}
	}

	/**
	 * refresh the Catalog
	 * 
	 * @throws RefResourceException
	 */
	public void RefreshCatalog() throws RefResourceException {
		if (!isCreated()) {
			return;
		}
		CreateCatalog(getCfgDsNames(), getCfgTypes());
	}

	/**
	 * add field Type to catalog
	 * 
	 * @param types
	 */
	private void addFiledTypes(Vector types) {
		Integer fieldType = new Integer(0);
		if (!types.contains(fieldType)) {
			types.add(fieldType);
		}
	}

	/**
	 * remove field Type from catalog
	 * 
	 * @param types
	 */
	private void removeFieldType(Vector types) {
		Integer fieldType = new Integer(0);
		if (types.contains(fieldType)) {
			types.remove(fieldType);
		}
	}

	/**
	 * insert all  produced references  into repository
	 * @param ds
	 * @param types
	 * @throws CrossRefException
	 */
	private void insertAllRefObjects(Vector ds, Vector types)
	throws CrossRefException {
		Vector refRelations = new Vector();
		refRelations.addAll(getReferRelations(ds, types));

		Vector allRefRpt = getAllRefReport();
		int i = allRefRpt.size();
		// Reports are consumed from the end so removal by index needs no shifting.
		while (i-- > 0) {
			refRelations.addAll(getReferRealtion(ds, types, (RefReport) allRefRpt
					.remove(i)));
		}
		keepUnique(refRelations);

		refManager.importReferences(refRelations);
	}

	/**
	 * get the minimal elementary references  ReferRelation() 
	 * from a DBTree node or other objects which is inside the DBTree or belongs to same universe (i.e. Universe)
	 * 
	 * @param ds
	 * @param requiredTypes
	 * @return
	 */
	private Vector getReferRelations(Vector ds, Vector requiredTypes) {
		Vector result = new Vector();

		Vector allDS = currUniverse.getAllDatabases();
		Vector relationsInUDB = null;
		for (int i = 0; i < allDS.size(); i++) {
			JetUDatabase udb = (JetUDatabase) allDS.elementAt(i);
			String dsName = udb.getResourceName();
			if (ds.contains(dsName)) {
				try {
					relationsInUDB = getReferRelations(udb, requiredTypes);
				} catch (RefResourceException e) {
					if(logger.isErrorEnabled())
					{
						logger.error(e);
					}
					continue;
				}

				result.addAll(relationsInUDB);
			}
		}
		return result;
	}

	/**
	 * refreshed the DBTree resource's reference relationship for required objects  
	 * @param udb
	 * @param requiredTypes
	 * @return
	 * @throws RefResourceException
	 */
	private Vector getReferRelations(JetUDatabase udb, Vector requiredTypes)
	throws RefResourceException {
		Vector relations = new Vector();
		String udbName = udb.name.get();
		Enumeration dbChildren = udb.getChildrenEnumeration();
		Vector cnns = udb.getConnections();
		for (int i = 0; i < cnns.size(); i++) {
			JetUConnection conn = (JetUConnection) cnns.elementAt(i);
			Vector tables = conn.getTables();
			Vector views = conn.getViews();
			Vector procedures = conn.getProcedures();
			Vector fileQrys = conn.getFileQueries();
			Vector database = new Vector();
			database.add(udb);

			//表,视图等存在接口定义,所以这里不考虑直接使用instanceof来处理!
			relations.addAll(getReferRelations(database, requiredTypes, udbName));
			relations.addAll(getReferRelations(tables, requiredTypes, udbName));
			relations.addAll(getReferRelations(views, requiredTypes, udbName));
			relations.addAll(getReferRelations(procedures, requiredTypes,
					udbName));
			relations.addAll(getReferRelations(fileQrys, requiredTypes, udbName));
		}


		while (dbChildren.hasMoreElements()) {
			JetObject dbChild = (JetObject) dbChildren.nextElement();

			// JDBC connections are skipped here because their tables, views, procedures and file
			// queries were already handled above.
			if (dbChild instanceof JetUJDBCConnection) {
				//这里就不处理
				continue;
			}

			if (!refTool.isRequired(dbChild, requiredTypes)) {

				continue;
			}

			Vector referringObjs = refTool.getReferringObj(dbChild,
					currUniverse, null);		

			referringObjs = filterByTypes(referringObjs, requiredTypes);

			relations.addAll(getReferRelations(dbChild, referringObjs, udbName));

			if (dbChild instanceof JUnifiedBusinessView) {

				UnifiedBusinessView bv = (UnifiedBusinessView) dbChild;
				JetUDemandQuery q = bv.getQuery();
				Vector<JetUQueriable> rqs = q.getRefQueriables();
				if (rqs.size() > 0) {
					relations.addAll( getReferRelations(bv,rqs, udbName));
				}

				//预处理过滤器
				addBLNode(udbName, udb, relations, bv);				
				
				addPrefilters(udb, relations, udbName, bv);
			}

		}
		return relations;
	}

	QDNameCollector nc = new QDNameCollector();
	private void addBLNode(String udbName, JetUDatabase udb,
			Vector relations, BLContainer blc) {
		BLNode[] nodes = blc.getBLChildren();
		JUnifiedBusinessView b = blc.getUbv();
		for (BLNode n : nodes) {
			boolean isCustomized = false;
			if (n instanceof DataElement) {
				Vector tmp = new Vector();
				if( n instanceof Measure )
				{
					isCustomized = ((Measure)n).isCustomized();
					//如果是自定义集合节点，那么我们需要找到其依赖对象(这里仅是指表字段)！！！					
				}
				else
				{
					// Only Measure nodes can be customized. Every other data element maps straight
					// to a resource by mapping name.
					isCustomized = false;//总集节点是不允许自定义的
				}
				
				if(isCustomized)
				{
					Measure m = (Measure)n;
					JetUFormula uf = m.getJetUFormula();
					if(uf != null)
					{
						JetRptFormula f = uf.getRptFormula();
						if(f!=null)
						{
							// The shared collector receives the context before parsing. Each name
							// it finds in the formula that matches a view node becomes an edge
							// from the measure. Syntax errors are ignored, and whatever was found
							// is still added in endParse.
							f.setNameCollector(nc);
							nc.setContext(b, m, udbName, relations);
							try {
								f.parseFormula(new FormulatoJava("temp", null));
							} catch (FormulaSyntaxErrorException e) {
							}
						}
					}
				}
				else
				{
					DataElement d = (DataElement) n;
					Object o = udb.getResourceByName(null, d.getRefMappingName());
					if (o != null) {
						tmp.add(o);
						Vector rf = getReferRelations(d, tmp, udbName);
						relations.addAll(rf);
					}
				}

			} else if (n instanceof BLContainer) {
				addBLNode(udbName, udb, relations, (BLContainer) n);
			}

		}
	}

	private void addPrefilters(JetUDatabase udb, Vector relations, String udbName, JUnifiedBusinessView bl)
	{
		Vector tmp = null;
		FilterInfo[] prefilters = bl.getPrefilterInfo();
		if (prefilters != null) {
			for (int j = 0; j < prefilters.length; j++) {
				tmp = getReferRelations(
						(JetObject) prefilters[j],
						prefilters[j].getReferredResourceEntities(),
						udbName);
				relations.addAll(tmp);
				tmp = getReferRelations((JetObject) prefilters[j],
						prefilters[j].getReferredDataElements(), udbName);
				relations.addAll(tmp);
			}
		}	
	}
	private Vector getReferRelations(Vector dbTreeNodes, Vector requiredTypes,
			String udbName) throws RefResourceException {
		Vector result = new Vector();

		for (int i = 0; i < dbTreeNodes.size(); i++) {
			JetUDBTreeNode dbChild = (JetUDBTreeNode) dbTreeNodes.elementAt(i);
			if (!refTool.isRequired(dbChild, requiredTypes)) {
				continue;
			}
			Vector referringObjs = refTool.getReferringObj(dbChild,
					currUniverse, null);
			referringObjs = filterByTypes(referringObjs, requiredTypes);
			result.addAll(getReferRelations(dbChild, referringObjs, udbName));
		}
		return result;
	}

	private Vector getReferRelations(Vector ds, Vector requiredTypes,
			Vector allReports) {
		Vector relations = new Vector();
		// Type 11 must be a required type, otherwise no report relations are collected.
		if (!refTool.isRequired(11, requiredTypes)) {
			return relations;
		}

		for (int i = 0; i < allReports.size(); i++) {
			RefReport refRpt = (RefReport) allReports.elementAt(i);
			relations.addAll(getReferRealtion(ds, requiredTypes, refRpt));
		}
		return relations;
	}

	private Vector getReferRealtion(Vector ds, Vector requiredTypes,
			RefReport refRpt) {
		String dsName;
		Vector relations = new Vector();
		JetObject rptobj = null;
		try {
			rptobj = refRpt.loadReport(currUniverse);
		} catch (RefResourceException e) {
			if(logger.isErrorEnabled())
			{
				logger.error(e);
			}
			return relations;
		}
		
		refRpt.setObject(rptobj);
		List<DataSet> datasets = refRpt.getUsedAllDataSets();
		for(DataSet dataset:datasets)
		{
			dsName = dataset.getDataSourceName();
			if (ds.contains(dsName)) {
				Vector rptReferringObjs = null;
				try {
					rptReferringObjs = refTool.getReferringObj(refRpt,
							currUniverse, null);		
					
					rptReferringObjs = filterByTypes(rptReferringObjs,
							requiredTypes);
					relations.addAll(getReferRelations(refRpt, rptReferringObjs,
							dsName));
				} catch (RefResourceException e) {
					if(logger.isErrorEnabled())
					{
						logger.error("Load Report Panel failed", e);
					}
				} 

			}
		}

		return relations;
	}

	/**
	 * filter the objects in the certain datasource
	 * @param referringObjs
	 * @param requiredTypes
	 * @return
	 */
	private Vector filterByTypes(Vector referringObjs, Vector requiredTypes) {	
		Vector requiredObjs = new Vector();

		for (int i = 0; i < referringObjs.size(); i++) {
			JetObject obj = (JetObject) referringObjs.elementAt(i);
			if(obj==null)
			{
				continue;
			}
			if (refTool.isRequired(obj, requiredTypes)) {
				requiredObjs.add(obj);
			}
		}
		return requiredObjs;
	}

	/**
	 * remove the duplicate items in the vector
	 * @param objects
	 */
	private void keepUnique(Vector objects) {
		// This is an O(n²) pass that keeps the first occurrence of each equal element and
		// preserves order. Elements must not be null, because equals is called on them.
		for (int i = 0; i < objects.size() - 1; i++) {
			int j = i + 1;
			while (j < objects.size()) {
				Object first = objects.elementAt(i);
				Object second = objects.elementAt(j);
				if (first.equals(second)) {
					objects.remove(j);
				} else {
					j++;
				}
			}
		}

	}

	private ReferObject getReferredByObject(BLNodeImpl node)
	throws RefResourceException {

		String name = getName(node);
		if (node instanceof Category) {
			// These numbers must match the types added in addCubeTypes: 16 category, 12 group, 13
			// aggregation, 14 detail.
			return new ReferObject(name, 16);
		} else if (node instanceof Group) {
			return new ReferObject(name, 12);
		} else if (node instanceof Aggregation) {
			return new ReferObject(name, 13);
		} else if (node instanceof DetailInfo) {
			return new ReferObject(name, 14);
		} else {
			throw new RefResourceException("Unknow Node Type!");
		}
	}

	/**
	 *  from a source objec "from" to multi-objects referringObjs which belongs to a certain datasource
	 * @param from
	 * @param referringObjs
	 * @param dsName
	 * @return
	 */
	private Vector getReferRelations(JetObject from, Vector referringObjs,
			String dsName) {
		Vector result = new Vector();
		for (int i = 0; i < referringObjs.size(); i++) {
			JetObject obj = (JetObject) referringObjs.elementAt(i);
			ReferRelation relation = null;
			try {
				// A pair whose name cannot be resolved is logged and skipped, so the result may be
				// shorter than the input.
				relation = convertToRefReferlation(from, obj, dsName);
			} catch (RefResourceException e) {
				if(logger.isErrorEnabled())
				{
					logger.error(e);
				}
				continue;
			}
			result.add(relation);
		}
		return result;
	}

	/**
	 * it act as a translation
	 * @param from 
	 * @param to
	 * @param dsName
	 * @return
	 * @throws RefResourceException
	 */
	private ReferRelation convertToRefReferlation(JetObject from, JetObject to,
			String dsName) throws RefResourceException {
		String fromName = getName(from);
		int fromType = refTool.getType(from);
		String toName = getName(to);
		int toType = refTool.getType(to);
		return new ReferRelation(dsName, fromName, fromType, toName, toType);
	}

	private String getBVPrefix(BLNodeImpl dataElement) {
		JUnifiedBusinessView ubv = dataElement.getUbv();
		JetUDatabase udb = ubv.getDatabase();
		// Gives "databaseName.viewDisplayName". Every business-layer key in the manager starts
		// with this prefix.
		return udb.name.get()+"."+ubv.getDisplayName(); // the unique name
	}

/****
 * 一个查询查询项(而非数据字段)使用了另一个查询
 */
	private String getName(JetObject obj) throws RefResourceException {
		String name = null;

		if(obj instanceof JetUDemandQuery)
		{
			name = ((JetUDemandQuery)obj).name.get();
		}
		else if (obj instanceof BLNodeImpl) {
			BLNodeImpl dataElement = (BLNodeImpl) obj;
			if(dataElement instanceof JUnifiedBusinessView)
			{
				name = getBVPrefix(dataElement);
			}
			else
			{
				name = getBVPrefix(dataElement) + "."
				+dataElement.getQualifyDisplayName();
			}
		} else if (obj instanceof JetUDBTreeNode) {

			name = ((JetUDBTreeNode) obj).getResourceName();
		} else if (obj instanceof RefReport) {
			name = ((RefReport) obj).getFileName();
		} else {
			RefResourceException e = new RefResourceException(
					"Can not get Name of Unknown type: " + obj);
			throw e;
		}
		return name;
	}


	/**
	 * Load RepCat Manager Component
	 * @param dataSources
	 * @param requiredTypes
	 * @throws CrossRefException
	 */
	private void loadCrossRefManager(Vector dataSources, Vector requiredTypes)
	throws CrossRefException {

		String catPath = currUniverse.getFilePath();
		String catName = currUniverse.getName();
		// An existing catalog on disk is reused. Its data sources and types are cleared and
		// replaced by the given lists.
		if (refTool.isEverCreatedDB(catPath, catName)) {
			refManager = loadOldRefManager(dataSources, requiredTypes);
		} else {
			refManager = createNewRefManager(dataSources, requiredTypes);
		}

	}

	/**
	 * refresh catalog
	 * 
	 * @param referManager
	 * @param dataSources
	 * @param requiredTypes
	 */
	private void refreshRefManager(CrossRefManager referManager,
			Vector dataSources, Vector requiredTypes) {
		for (int i = 0; i < dataSources.size(); i++) {
			String dsName = (String) dataSources.elementAt(i);
			referManager.addDataSource(dsName);
		}
		for (int i = 0; i < requiredTypes.size(); i++) {
			Integer type = (Integer) requiredTypes.elementAt(i);
			referManager.addType(type);
		}
	}

	private void clearRefManager(CrossRefManager referManager)
	throws CrossRefException {
		// A copy is iterated because delDataSource and delType change the manager's lists.
		Vector existAllDS = (Vector) referManager.getDataSources().clone();
		for (int i = 0; i < existAllDS.size(); i++) {
			String dsName = (String) existAllDS.elementAt(i);
			referManager.delDataSource(dsName);
		}
		Vector existTypes = (Vector) referManager.getReferTypes().clone();
		for (int i = 0; i < existTypes.size(); i++) {
			Integer type = (Integer) existTypes.elementAt(i);
			referManager.delType(type);
		}
	}

	/**
	 * create a cross reference manager from the universe
	 * @param dataSources
	 * @param requiredTypes
	 * @return
	 * @throws CrossRefException
	 */
	private CrossRefManager createNewRefManager(Vector dataSources,
			Vector requiredTypes) throws CrossRefException {
		String catPath = currUniverse.getFilePath();
		String catName = currUniverse.getName();
		CrossRefManager referManager = new CrossRefManager(catName, catPath,
				dataSources, requiredTypes);
		return referManager;
	}

	/**
	 * load Cross reference manager from some file
	 * @return
	 * @throws CrossRefException
	 */
	private CrossRefManager getOldRefManagerFromFile()
	throws CrossRefException {
		String catPath = currUniverse.getFilePath();
		String catName = currUniverse.getName();
		return new CrossRefManager(catName, catPath);
	}

	/**
	 * reuse the current manager if one exists, otherwise load it from file,
	 * then reset its data sources and types
	 * @param dataSources
	 * @param requiredTypes
	 * @return
	 * @throws CrossRefException
	 */
	private CrossRefManager loadOldRefManager(Vector dataSources,
			Vector requiredTypes) throws CrossRefException {
		CrossRefManager referManager = null;
		if (isCreated()) {
			referManager = refManager;
		} else {
			referManager = getOldRefManagerFromFile();
		}
		// Clearing before refreshing means data sources and types missing from the new lists are
		// dropped.
		clearRefManager(referManager);
		refreshRefManager(referManager, dataSources, requiredTypes);
		return referManager;
	}

	/**
	 * the operation will detect whether the  specified repository  has existed
	 * @return  boolean the cat has created and existed in the repository
	 */
	public boolean isCreated() {
		if (this.refManager == null) {
			return false;
		}
		return true;
	}

	/**
	 * get all referred objects related to refereeObject
	 * @param refereeNode
	 * @return
	 * @throws RefResourceException
	 */
	public Vector getReferredBy(DefaultMutableTreeNode refereeNode)

	throws RefResourceException {

		if (!isCreated())
			throw new RefResourceException("No usable CrossRefManager!");
		JetObject dbTreeNode = (JetObject) refereeNode.getUserObject();

		if (!isValidToUpdate(dbTreeNode)) {
			return new Vector();
		}

		Vector objs = getReferredEntityFromManager(dbTreeNode);

		return objs;
	}

	private Vector getReferedFromManager(JetObject jobj)
	throws RefResourceException {

		String dsName = getDataSourceName(jobj);
		String objName = getName(jobj);
		int objType = refTool.getType(jobj);

		Vector allReferredBy = null;

		try {
			allReferredBy = refManager.getReferredByObject(objName,
					objType, dsName);

		} catch (CrossRefException e) {
			throw new RefResourceException(
					"Get RefferredBy from CrossRefManager failed", e);
		}

		Vector cubeNode = new Vector();
		if (jobj instanceof Category) {
			Category category = (Category) jobj;
			refTool.getCategory(category, cubeNode);
			refTool.getGroup(category, cubeNode);
			refTool.getAggregations(category, cubeNode);
			refTool.getDetails(category, cubeNode);

			int iLen = cubeNode.size();
			for (int i = 0; i < iLen; i++) {
				// For a category, its nested categories, groups, aggregations and details are
				// reported as referring to it as well.
				allReferredBy.add(getReferredByObject((BLNodeImpl) cubeNode
						.get(i)));
			}
		}

		return allReferredBy;
	}

	/**whether the certain JetObject belongs to an optional forUpdate object
	 * @param obj
	 * @return
	 */
	public boolean isRequired(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof JetObject)) {
			return false;
		}
		if (!isCreated()) {
			return false;
		}
		Vector requiredTypes = refManager.getReferTypes();
		return refTool.isRequired((JetObject) obj, requiredTypes);
	}

	private Vector getAllRefReport() {
		Vector allRefRpt = new Vector();
		Vector allFileNames = refTool
				.searchReportByCatPath(currUniverse.getFilePath());
		for (int i = 0; i < allFileNames.size(); i++) {
			String fileName = (String) allFileNames.elementAt(i);
			RefReport refRpt = new RefReport(currUniverse.getFilePath(),
					fileName);
			allRefRpt.add(refRpt);
		}
		return allRefRpt;
	}

	public void closeReport(JetRptReportSet rptSet, String reportName,
			boolean shouldSave)
	throws RefResourceException {
		if (!isCreated()) {
			return;
		}
		if (!refTool.isSupportReportType(reportName)) {
			return;
		}
		RefReport refRpt = new RefReport(currUniverse.getFilePath(), reportName);
		refRpt.setObject(rptSet);
		if (!isValidToUpdate(refRpt)) {
			return;
		}
		try {
			refManager.closeReport(reportName, shouldSave);
		} catch (CrossRefException e) {
			throw new RefResourceException(
					"Closing report in Reference Table failed: " + reportName,
					e);
		}
	}

	/**
	 * save existed catalog to the universe 
	 * @throws RefResourceException
	 */
	public void saveCatalog() throws RefResourceException {
		if (!isCreated()) {
			return;
		}
		try {
			refManager.saveCatalog();
		} catch (CrossRefException e) {
			throw new RefResourceException(
					"Save Catalog To CrossRef Table failed", e);
		}
	}

	/**
	 * @param oldRptName
	 * @param newRptName
	 * @param rptSet
	 * @throws RefResourceException
	 */
	public void saveAsReport(JetObject rptSet, String newRptName,
			String oldRptName) throws RefResourceException {
		if (!isCreated()) {
			return;
		}
		if (!refTool.isSupportReportType(newRptName)) {
			return;
		}
		RefReport refRpt = new RefReport(currUniverse.getFilePath(), newRptName);
		refRpt.setObject(rptSet);
		if (!isValidToUpdate(refRpt)) {
			return;
		}
		try {
			// A failure to close the old report is only logged, so save-as still imports the new
			// report's references.
			refManager.closeReport(oldRptName, false);
		} catch (CrossRefException e) {
			if(logger.isErrorEnabled())
			{
				logger.error(e);
			}
		}
		saveAsReport(newRptName, refRpt);
	}

	/**
	 * save the single cls report
	 * @param rptSet	
	 * @param reportName
	 * @throws RefResourceException
	 */
	public void saveReport(JetObject rptSet, String reportName)
	throws RefResourceException {
		if (!isCreated()) {
			return;
		}
		if (!refTool.isSupportReportType(reportName)) {
			return;
		}
		RefReport refRpt = new RefReport(currUniverse.getFilePath(), reportName);
		refRpt.setObject(rptSet);
		if (!isValidToUpdate(refRpt)) {
			return;
		}

		try {
			refManager.saveReport(reportName);
		} catch (CrossRefException e) {
			throw new RefResourceException("Save report " + reportName
					+ " To CrossRef Table failed", e);
		}
	}


	private void saveAsReport(String reportName, RefReport refRpt)
	throws RefResourceException {
		Vector allReferring = refTool.getReferringObj(refRpt, currUniverse,
				null);

		allReferring = filterByTypes(allReferring, refManager.getReferTypes());

		List<DataSet> datasets = refRpt.getUsedAllDataSets();	
		// References are imported once per data source used by the report's datasets.
		for(DataSet ds:datasets)
		{
			String dsName = ds.getDataSourceName();
			Vector referRelations = getReferRelations(refRpt, allReferring,
					dsName);

			keepUnique(referRelations);

			try {
				refManager.importReferences(referRelations);

			} catch (CrossRefException e) {
				throw new RefResourceException(
						"Saveas report failed: " + reportName, e);
			}
		}
		notifyRefChanged();
	}

	/****************************************************************************
	 * notifying approach
	 ****************************************************************************/
	public void addRefListener(IReferenceListener listener) {
		if (!allListeners.contains(listener)) {
			allListeners.add(listener);
		}
	}

	public void removeRefListener(IReferenceListener listener) {
		if (allListeners.contains(listener)) {
			allListeners.remove(listener);
		}
	}

	// 获取由于被重命名而自身相关联的资源，并进行Replace []字符表达式
	private Object flagFromRename = null;
	private boolean isBVContext = false;
	private JetUUniverse unv;

	/**
	 * When a rename has set flagFromRename, this first rebuilds generated formula code for
	 * everything the rename touched: universe formulas once, each business view once by unique
	 * name, then each report. Only after that are the listeners told to refresh. Both the flag and
	 * isBVContext are reset so later notifications skip the rebuild.
	 */
	public void notifyRefChanged() {
		if (flagFromRename != null)
		{
			Replacement r = new Replacement(this.unv);
			if (updatedObjects != null) {
				Hashtable<String,JUnifiedBusinessView> bvs = new Hashtable<String,JUnifiedBusinessView>();
				Vector<RefReport> reports = new Vector<RefReport>();
				JetUUniverse unv = null;
				// The local unv shadows the field and stays null unless a JetUFormula is found.
				// loadJavaFormula therefore runs at most once, and only when some formula was
				// renamed.
				for(Object o:updatedObjects)
				{
					if(o instanceof RefReport)
					{
						RefReport rr = (RefReport)o;
						reports.add(rr);
					} 
					else if(o instanceof BLNodeImpl)
					{
						String nName = ((BLNodeImpl)o).getDisplayName();
						JUnifiedBusinessView ubv = ((BLNodeImpl)o).getUbv();
						if(o instanceof JUnifiedBusinessView)
						{							
							JetUDatabase udb = ubv.getDatabase();
							nName=udb.name.get()+"."+nName; // the unique name
						}
						else
						{
							nName=getBVPrefix((BLNodeImpl)o)+"."+nName;
						}
						// Several nodes of one business view map to the same key. The first view
						// stored per key is kept, so each view regenerates its code once.
						if(!bvs.containsKey(nName))
						{
							bvs.put(nName, ubv);
						}
					}
					else if(o instanceof JetUFormula)
					{
						JetUFormula uf = (JetUFormula)o;
						uf.getDatabase().FormulaModified();
						if(unv==null)
							unv = uf.getDatabase().getUniverse();
					}
				}
				if(unv!=null)
				{
					try {
						unv.loadJavaFormula();
					} catch (ReadFailureException | GenerateFormulasCodeException
							| ClassNotFoundException | IOException
							| InstantiationException | IllegalAccessException
							| LoadJavaFormulaException e) {
						logger.error("create JavaFormula failed: " , e);
					}
				}
				for(JUnifiedBusinessView bv:bvs.values())
				{
					try {						
						bv.generJavaFormula();
					} catch (Exception e) {
						logger.error("create BV JavaFormula failed: "+bv.getQualifyDisplayName() , e);
					}
				}
				for(RefReport refReport:reports)
				{
					String n = refReport.getFullName();
					try {
						r.compileDynResources(n, n, isBVContext);
					} catch (Exception e) {
						logger.error("create report JavaFormula failed: "+n , e);
					}
				}
			}
			// This is reset even when updatedObjects is null, so a rename is processed by at most
			// one notification.
			flagFromRename = null;
			isBVContext = false;
		}
		
		for (int i = 0; i < allListeners.size(); i++) {
			IReferenceListener listener = (IReferenceListener) allListeners
			.elementAt(i);
			listener.refRefresh();
		}
	}

	public static void deleteDatabase() {
		if (instance != null && instance.currUniverse != null
				&& instance.isCreated()) {
			String catPath = instance.currUniverse.getFilePath();
			String catName = instance.currUniverse.getName();
			String suffix = "_ref";
			// The reference database is named as catalog path, then catalog name, then "_ref",
			// with no separator added. exit must run first to release the manager before deletion.
			String delStr = catPath + catName + suffix;
			instance.exit();
			CrossRefManager.deleteDatabase(delStr);
		}
	}

	private Vector getReferedFromManager(JetUDatabase jobj)
	throws RefResourceException {
		String dsName = getDataSourceName(jobj);
		String objName = getName(jobj);
		int objType = refTool.getType(jobj);

		Vector allReferredBy = null;

		try {
			allReferredBy = refManager.getReportByDataSourceName(
					objName, objType, dsName);
			// The manager may return the same report more than once, so duplicates are removed.
			keepUnique(allReferredBy);
			return allReferredBy;
		} catch (CrossRefException e) {
			throw new RefResourceException(
					"Get RefferredBy from CrossRefManager failed", e);
		}
	}

	/**
	 * @param fromObjType 
	 * @param fromObj 
	 * @param datasourceName 
	 * 
	 */
	public void delReferenceResource(String datasourceName, String fromObj, int fromObjType) {
		try {
			if (refManager != null){
				//插进去的时候就不会有这些字段了！
				refManager.delReferResource(datasourceName, fromObj, fromObjType);
			}
		} catch (CrossRefException e) {
			//忽略
		}
	}

 /**
  * This collector is shared and reused for every customized measure. setContext must be called
  * before each parse, and it adds edges to the caller's relations vector when the parse ends.
  */
 class QDNameCollector implements NameCollector
 {
	private JUnifiedBusinessView ubv;
	private Measure m;
	private String udbName;
	private Vector relations;
	Vector tmp = new Vector();
	public void setContext(JUnifiedBusinessView ubv,Measure m,String udbName, Vector relations)
	{
		this.ubv = ubv;
		this.m = m;
		this.udbName = udbName;
		this.relations = relations;
	}
	 
	public void startParse(String formulaExp)
	{
		// Names from the previous formula are dropped so each measure only gets its own
		// references.
		tmp.clear();
	}
	
	public void foundName(String name, boolean isCTF)
	{
		BLNode bln = ubv.getByDisplayName(name);
		if(bln!=null)
		{
			tmp.add(bln);
		}
	}
	
	public void endParse(boolean hasError)
	{
		Vector v = getReferRelations(m,tmp,udbName);
		relations.addAll( v );
	}
 }
 

}
