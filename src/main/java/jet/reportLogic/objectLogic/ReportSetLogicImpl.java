/*
 * Builds and edits report sets: it creates empty or blank sets, reports and query, HDS and
 * on-demand datasets, and adds and removes them through basicComponentLogic. Copying reports
 * between sets works like this. The chosen reports are resolved, usually as deep copies, and their
 * data containers and bursting schemas are grouped by bound dataset. A destination dataset that is
 * the same object is reused, otherwise a copy is added, and then the reports are inserted, with
 * the last one left current. Parameter queries walk each report body, keep cascade and predefined
 * order, and drop return-value names. NLS methods compare the text the copied reports use with the
 * destination bundles and write the chosen values back.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.JRException;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceLevelCondition;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.FileUtil;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.TreeIterater;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * Uses basicComponentLogic, inherited from its parent class, for every child add and remove below.
 * The insert paths refuse a portlet report for a non-empty set, and refuse any report for a set
 * that holds a single portlet.
 */
public class ReportSetLogicImpl extends ContainerLogicImpl implements ReportSetLogic {
    /**
     * Report logic fetched once when the instance is built. The parameter, bursting, portlet and
     * chart methods use it, while some other methods fetch one from ObjectLogicFactory at call
     * time instead.
     */
    private ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();

    /**
     * Returns a set with empty reports and datasets containers and a naming system but no report.
     * createBlankReportSet gives one that already holds a blank report.
     */
    public JetRptReportSet createReportSet() {
        return newReportSet();
    }

    /**
     * Same layout as newReportSet: version stamp, empty reports and datasets containers, and a
     * naming system. In addition, the given universe is bound once the naming system exists.
     */
    public JetRptReportSet createSelfContainReportSet(JetUUniverse universe) {
        JetRptReportSet rptset = new JetRptReportSet();
        rptset.setEditable();
        rptset.major.set(ReportEnv.major);
        rptset.minor.set(ReportEnv.minor);
        rptset.dot3.set(ReportEnv.dot3);
        rptset.BuildNumber.set(ReportEnv.BuildNumber);

        JetRptReports rpts = new JetRptReports();
        rpts.setEditable();

        JetRptDataSets dSets = new JetRptDataSets();
	dSets.setEditable();
        
        basicComponentLogic.add(rptset, rpts);
        basicComponentLogic.add(rptset, dSets);
        
        // The naming system is created only after both child containers are attached.
        rptset.createNamingSystem();
        rptset.setBoundUniverse(universe);
        
        return rptset;
    }

    /**
     * Checks the portlet rule before attaching. A portlet report needs an empty set, and an
     * ordinary report is refused when the set holds exactly one report that is a portlet. For
     * example, adding a portlet to a set with one ordinary report throws
     * UnsupportedOperationException with message portlet-insert. On success the report becomes the
     * set's current report and the same object is returned.
     */
    public JetRptReport addReport(JetRptReportSet rptSet, JetRptReport report, ResourceStore resourceStore) {
        if(((JetBoolean)report.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.PortletReport))).booleanValue()){
            if(rptSet.getAllReportsName().length != 0){//portlet can't be inserted into a exist reportset.
                throw new UnsupportedOperationException("portlet-insert");
            }            
        }else if(!canInsertNewReport(rptSet)){//exist a portlet report,
            throw new UnsupportedOperationException("insert-portlet");
        }
        attachReport(rptSet, report, resourceStore);
        return report;
    }

    /**
     * Builds a report that is not yet in any set. Its body has width and height -1 and no data
     * inheritance, and it has one view plus empty mode, action, filter-control and TOC containers.
     */
    public JetRptReport createReport() {
        JetRptReport ret = new JetRptReport();
        ret.setEditable();
        ret.setStatus(0);
        ret.setType(0);
        
        JetRptReportBody body = new JetRptReportBody();
        body.setEditable();
        body.width.set(-1);
        body.height.set(-1);   
        body.dataInherit.set(false);
        
        basicComponentLogic.add(ret, body);
        
        JetRptViews views = new JetRptViews();
        views.setEditable();
        basicComponentLogic.add(ret, views);
        JetRptView view = new JetRptView();
        view.setEditable();
        basicComponentLogic.add(views, view);
        // Makes the single view the current view of the new report.
        views.setCurrentViewName(view.getInstName());

        JetRptModeContainer mc = new JetRptModeContainer();
        mc.setEditable();
        basicComponentLogic.add(ret, mc);

        JetRptActionContainer ac = new JetRptActionContainer();
        ac.setEditable();
        basicComponentLogic.add(ret, ac);
        
        JetRptBnFilterCtrlContainer bnc = new JetRptBnFilterCtrlContainer();
        bnc.setEditable();
        basicComponentLogic.add(ret, bnc);
        
        JetRptTOC toc = new JetRptTOC();
        toc.setEditable();
        basicComponentLogic.add(ret, toc);
        
        //Default set NoPageBreak is true
        JetBoolean p = ((JetBoolean)ret.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.NoPageBreak)));
		p.set(true);
		
        return ret;
    }

    /**
     * Walks the reports from last to first, remembering the name seen in the previous pass, so it
     * can choose the new current report. Example with [R0, R1, R2]: removing R1 makes R0 current,
     * and removing R0 makes R1 current. Removing the only report sets the id to the empty string.
     * Returns the removed report, or null when the report is not a child.
     */
    public JetRptReport removeReport(JetRptReportSet rptSet, JetRptReport report) {
        JetRptReport ret = null;
        
        JetRptReports reports = rptSet.getReports();
        Vector children = reports.getChildren();
        String lastId = "";
        String name = "";
        boolean bk = false;
        for (int i = children.size() - 1; i >= 0; i--) {
            // At the start of each pass, lastId holds the name of the report just after index i.
            lastId = name;
            JetRptReport child = (JetRptReport)children.elementAt(i);
            name = child.getInstName();
            // One pass after the match, take the report just before the removed one and stop.
            if (bk) {
                lastId = name;
                break;
            }
            if (child.equals(report)) {
                ret = (JetRptReport)basicComponentLogic.remove(report);
                bk = true;
            }
        }
        rptSet.setCurReportId(lastId); 
        return ret;
    }

    /**
     * Removes the whole set through basicComponentLogic and returns what that call returns.
     */
    public JetRptReportSet removeReportSet(JetRptReportSet rptSet) {
        return (JetRptReportSet)basicComponentLogic.remove(rptSet);
    }

    /**
     * Adds the dataset under the set's datasets container and returns the object that add returns.
     */
    public JetRptDataSet addDataSet(JetRptReportSet rptSet, JetRptDataSet dataSet) {
        JetRptDataSet ret = (JetRptDataSet)basicComponentLogic.add(rptSet.getDataSets(), dataSet);
        return ret;
    }

    /**
     * Chooses the data resource type from blName: 2 when it holds any non-blank text, otherwise 0.
     * For example, a blName of spaces gives 0, while sales gives 2.
     */
    public JetRptDataSet createQueryDataSet(String catalogName, String dsName, String queryName, String blName) {
        int dataRscType = 0;
        if(blName != null && blName.trim().length() != 0){
        	dataRscType = 2;
        }
        return createQueryDataSet(catalogName, dsName, queryName, blName, dataRscType);
    }
	
    /**
     * Builds a detached, editable query dataset. blName is stored only when it is not null, so an
     * empty string is still stored. Nothing is added to a set here; addDataSet does that.
     */
    public JetRptDataSet createQueryDataSet(String catalogName, String dsName, String queryName, String blName, int dataResourceType) {
        JetRptQueryDataSet dataSet = new JetRptQueryDataSet();
        dataSet.setEditable();
        
        dataSet.setDataSourceName(dsName);
        dataSet.setQueryName(queryName);
        if(blName != null){
        	dataSet.setBlName(blName);
        }
        dataSet.setDataResourceType(dataResourceType);

        return dataSet;
    }

    /**
     * Builds a detached HDS dataset with only the data source and query names set.
     */
    public JetRptDataSet createHDSDataSet(String catalogName, String dsName, String queryName) {
        JetRptHDSDataSet dataset = new JetRptHDSDataSet();
        dataset.setEditable();
        
        dataset.setDataSourceName(dsName);
        dataset.setQueryName(queryName);
        
        return dataset;
    }

    /**
     * Same data resource type rule as createQueryDataSet: 2 for a non-blank blName, otherwise 0.
     */
    public JetRptDataSet createOnDemandDataSet(String catalogName, String dataSourceName, String onDemandQueryName, String blName){
    	int dataRscType = 0;
        if(blName != null && blName.trim().length() != 0){
        	dataRscType = 2;
        }
        return createOnDemandDataSet(catalogName, dataSourceName, onDemandQueryName, blName, dataRscType);
    }
    
	/**
	 * Builds a detached on-demand dataset. blName is stored only when it is not null, and the
	 * dataset is not added to any set.
	 */
	public JetRptDataSet createOnDemandDataSet(String catalogName, String dataSourceName, String onDemandQueryName, String blName, int dataResourceType) {
		JetRptOnDemandDataSet dataset = new JetRptOnDemandDataSet();
		dataset.setEditable();
		
		dataset.setOnDemandQueryName(onDemandQueryName);
		dataset.setDataSourceName(dataSourceName);
		if(blName != null){
			dataset.setBlName(blName);
		}
		dataset.setDataResourceType(dataResourceType);
		return dataset;
	}
	
    /**
     * Removes the dataset through basicComponentLogic and returns what that call returns.
     */
    public JetRptDataSet removeDataSet(JetRptDataSet dataSet) {
        return (JetRptDataSet)basicComponentLogic.remove(dataSet);
    }

    /** The mapping names the reports' bodies use, each once, in the order first met. */
    public List<String> getMappingNames(List<JetRptReport> rptsels) {
        List<String> ret = new ArrayList<String>();
        if (rptsels == null)
            return ret;
        for (JetRptReport rpt : rptsels) {
            // Null reports are skipped. The mapping fields come from report logic fetched from the
            // factory at call time.
            List<String> names = rpt == null ? null : ObjectLogicFactory.getReportLogic().getMappingFields(rpt);
            if (names != null)
                for (String n : names)
                    if (!ret.contains(n))
                        ret.add(n);
        }
        return ret;
    }
    
    /**
     * Get all containers of the specific type in the report.
     * 
     */
    public Vector<IDataContainer> getDataContainers(JetRptReport report) {
        // Same as passing false for skipSection.
        return getDataContainers(report, false);
    }
    
    /**
     * Get all containers of the specific type in the report selectively.
     * 
     */
    public Vector<IDataContainer> getDataContainers(JetRptReport report, boolean skipSection) {
        // Delegates with a skip list that holds JetRptSection.
        Vector<Class<? extends IDataContainer>> skipObjs = new Vector<Class<? extends IDataContainer>>();
        skipObjs.add(JetRptSection.class);
        return getDataContainers(report, skipObjs);
    }
    
    /**
     * Get all containers in the report. Caller specifies the object class he wants to skip.
     * @param skipClassList the class list of objects he wants to skip
     * @return vector
     */
    public Vector<IDataContainer> getDataContainers(JetRptReport report, Vector<Class<? extends IDataContainer>> skipClassList) {
        return getDataContainers(report, skipClassList, true);
    }
            
    /**
     * Get all containers in the report. Caller specifies the object class he wants to skip or select.
     * @param classList the class list of objects skip or select
     * @param skip whether class list is skip or select
     * @return vector
     */
    public Vector<IDataContainer> getDataContainers(JetRptReport report,Vector<Class<? extends IDataContainer>> classList, boolean skip) {
        // Copies the report logic result into a new Vector, so changes to the returned vector do
        // not touch that list.
        List<IDataContainer> ret = (ObjectLogicFactory.getReportLogic()).getDataContainers(report, classList, skip);
        return new Vector<IDataContainer>(ret);
    }

    /**
     * Keeps only the reports whose names are in list, then prunes datasets. A referencing object
     * is removed when its root is neither a report set nor a report, or when its name no longer
     * resolves in the set. A dataset left with no referencing objects is removed too. Returns the
     * same set object.
     */
    public JetRptReportSet shrinkReportSet(JetRptReportSet rptset, Vector<String> list){
        String[] rptNames = rptset.getAllReportsName();
		for (int i = 0; i < rptNames.length; i++) {
			String name = rptNames[i];
			// Reports are removed first, so the name checks on dataset references below see the
			// shrunk set.
			if(!list.contains(name)){
				basicComponentLogic.remove((JetRptObject) rptset
						.nameToObject(name));
			}
		}
		//here need to traverse all ref objects
		String[] dsetNames = rptset.getDataSetIds();
		for (int i = 0; i < dsetNames.length; i++) {
			JetRptDataSet dset = (JetRptDataSet)rptset.nameToObject(dsetNames[i]);
			Vector refObjs = dset.getRefObjects();
			for(int j=0; refObjs != null && j < refObjs.size(); j++){
				JetRptObject refobj = (JetRptObject)refObjs.elementAt(j);
				// Objects whose root is neither a report set nor a report are removed.
				if((!(JetObject.getRoot(refobj) instanceof JetRptReportSet))&& !(JetObject.getRoot(refobj) instanceof JetRptReport)){
					basicComponentLogic.remove(refobj);
				}
				// An object whose instance name no longer resolves in the set is removed.
				if(rptset.nameToObject(refobj.getInstName()) == null){
					basicComponentLogic.remove(refobj);
				}
			}
			// The reference list is read again here, after the removals above.
			if( dset.getRefObjects() == null || dset.getRefObjects().size() == 0){
                basicComponentLogic.remove(dset);
            }
		}
        return rptset;
    }
    

	// Get parameters used in the reports of the reportset
	public Hashtable getUsedParameters(JetUUniverse unv, JetRptReportSet reportset, boolean includeAnonymousParameter) {
		// Collects the parameter descriptions of every report, keyed as reportLogic returns them.
		// When a key appears in several reports, the first report's description is kept. With
		// includeAnonymousParameter false, cascading parameters that are not set as parameters are
		// dropped from each report's map before merging.
		Hashtable allParams = new Hashtable();

		String[] rptNames = reportset.getAllReportsName();
		List reportNameList = new Vector();
		for (int i = 0; i < rptNames.length; i++) {
			reportNameList.add(rptNames[i]);
		}
		for (int i = 0; i < reportNameList.size(); i++) {
			JetRptReport rpt = (JetRptReport) reportset.nameToObject((String) reportNameList.get(i));
			// params: order does not matter
			Hashtable tempParams = reportLogic.getParameters(unv, rpt, true, true);

			if (!includeAnonymousParameter) {
				Iterator it = tempParams.entrySet().iterator();
				List anonymousNames = new Vector();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					ParamDesc pDesc = (ParamDesc) e.getValue();
					if (pDesc.isCascading() && !pDesc.isSetAsParameter()) {
						anonymousNames.add(e.getKey());
					}
				}
				// Keys are removed after the scan, because removing during the entrySet iteration
				// would make the fail-fast Hashtable iterator throw.
				it = anonymousNames.listIterator();
				while (it.hasNext()) {
					tempParams.remove(it.next());
				}
			}

			mergeMissingEntries(allParams, tempParams);
		}
		return allParams;
	}

    /**
     * Add the entries of tab whose keys are missing in allParams.
     */
    private void mergeMissingEntries(Map allParams, Map tab) {
        // Keys already present are left alone, so the map merged first wins. Values are put as the
        // same references, not copies.
        Iterator tabkeys = tab.keySet().iterator();
        while (tabkeys.hasNext()) {
            String key = (String)tabkeys.next();
            
            if (!allParams.containsKey(key)) {
                allParams.put(key, tab.get(key));
            }
        }
    }

    /**
     * Get parameters in the reports of the reportset.
     * 
     * @param rptSet
     * @param reportNameList
     * @return List
     */
    public List<String> getParameters(JetUUniverse unv, JetRptReportSet rptSet, List<String> reportNameList) {
        // Gathers parameter names in cascade order across the named reports, anonymous ones
        // included. It also collects each report's return-value parameter names without
        // duplicates. The result keeps first-seen order and leaves out names whose upper-cased
        // form is a return-value name.
        List<String> params = new Vector<String>();
        Vector rtnVlParamNames = new Vector();

        // A null list means every report in the set, in the set's own order.
        if (reportNameList == null) {
            String[] rptNames = rptSet.getAllReportsName();
            reportNameList = new Vector<String>();
            for (int i = 0; i < rptNames.length; i++) {
                reportNameList.add(rptNames[i]);
            }
        }

        for (int i = 0; i < reportNameList.size(); i++) {
            JetRptReport rpt = (JetRptReport) rptSet.nameToObject(reportNameList.get(i));
            Hashtable<String, ParamDesc> tempParams = reportLogic.getParameters(unv, rpt, true, true);
            
            // Anonymous params included
            addParamsInOrder(params, tempParams, true);
            
            // Return-value names are gathered across all reports before filtering. So a name
            // returned by one report is dropped even when another report takes it as input.
            Vector rtnParams = reportLogic.getRtnVlParamNames(unv, rpt);
            for (int j = 0; j < rtnParams.size(); j++) {
            	if(!rtnVlParamNames.contains(rtnParams.elementAt(j))){
            		rtnVlParamNames.add(rtnParams.elementAt(j));
            	}
            }
        }

        // Remove return value params after ordering them. Case-insensitive removal. 
        List<String> retParams = new Vector<String>();
        for (int i = 0; i < params.size(); i++) {
            // The upper-cased name is compared, so a return-value entry AMOUNT removes both Amount
            // and amount.
            if(!rtnVlParamNames.contains(params.get(i).toUpperCase())){
            	retParams.add(params.get(i));
            }
        }
        
        return retParams;
    }
    
    /**
     * Get parameters in the reports of the reportset.
     * The result is the all of parameters, order by the order set in the report.
     * 
     * @param unv
     * @param rptSet
     * @param reportNameList
     * @param includeAnonymousParameter
     * @return
     */
    public List<String> getSortParameters(JetUUniverse unv, JetRptReportSet rptSet, List<String> reportNameList, boolean includeAnonymousParameter) {
    	// Type 1 makes collectParameters return names, with no runtime parameters.
    	return (List<String>)collectParameters(unv, rptSet, reportNameList, includeAnonymousParameter, 1, null);
    }
    
    public List<ParamDesc> getSortParameterDescs(JetUUniverse unv, JetRptReportSet rptSet, List<String> reportNameList, boolean includeAnonymousParameter, Map<String, ParamDesc> runtimeParams){
    	// Type 0 makes collectParameters return descriptions. runtimeParams are added after all
    	// report parameters.
    	return (List<ParamDesc>)collectParameters(unv, rptSet, reportNameList, includeAnonymousParameter, 0, runtimeParams);
    }
    
    /**
     * Shared core of the sorted parameter methods. For each report body it builds a
     * DataContainerInfo, gathers every parameter kind and adds the names in cascade order; for
     * type 0 it also keeps the first description per key. Return-value names are collected too,
     * and runtimeParams go in last. The predefined order then decides the head of the result. Type
     * 0 maps names back to descriptions by upper-cased name, and any other type returns the names.
     */
    private List<?> collectParameters(JetUUniverse unv, JetRptReportSet rptSet, List<String> reportNameList, boolean includeAnonymousParameter, int type, Map<String, ParamDesc> runtimeParams){
    	List<String> paramNames = new Vector<String>();
    	Hashtable<String, ParamDesc> params = new Hashtable<String, ParamDesc>();
        Vector rtnVlParamNames = new Vector();

        if (reportNameList == null) {
            String[] rptNames = rptSet.getAllReportsName();
            reportNameList = new Vector<String>();
            for (int i = 0; i < rptNames.length; i++) {
                reportNameList.add(rptNames[i]);
            }
        }
        
        //sort parameter order
        List<String> sortedParams = getParamOrderDetail(rptSet, unv);
        // just get all parameter
        GetResourceCondition getconds = new GetResourceCondition(false);
        // Every parameter kind is switched on, so anonymous filtering is left to addParamsInOrder.
        getconds.setIncludeParameter(true);
        getconds.setIncludeBLRefParameter(true);
        getconds.setIncludeAnonymousParmeter(true);
        getconds.setIncludeRefParameter(true);
        
        for (int i = 0; i < reportNameList.size(); i++ ) {
            JetRptReport rpt = (JetRptReport) rptSet.nameToObject(reportNameList.get(i));
            JetRptReportBody reportBody = findReportBody(rpt);
            // Reports without a body contribute nothing.
            if (reportBody != null) {
            	
            	DataContainerInfo info = DataContainerInfoFactory.newInstance()
            														.createDataContainerInfo(unv, rpt, reportBody, true, false, true);	
            	
	            	GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
	            	// Limits collection to the container, dataset and dataset-query levels.
	            	levelconds.setincludeDCRsc(true);
	            	levelconds.setincludeDatasetRsc(true);
	            	levelconds.setincludeDatasetQueryRsc(true);
	            	
                    Hashtable tempParams = new Hashtable<String, ParamDesc>(info.getParameters(true, getconds, levelconds));

	                // Anonymous filtering applies only to the name list. For type 0 every
	                // description is still merged, but one whose name is not in the result is
	                // never looked up.
	                addParamsInOrder(paramNames, tempParams, includeAnonymousParameter);	 
	                
	                if(type == 0){
	                	mergeMissingEntries(params, tempParams);
	                }
	
	                // Return-value names of this body, added without duplicates.
	                Vector rtnParams = info.getParamNamesInReturnValue(true);
	                for (int j = 0; j < rtnParams.size(); j++) {
	                    if(!rtnVlParamNames.contains(rtnParams.elementAt(j))){
	                        rtnVlParamNames.add(rtnParams.elementAt(j));
	                    }
	                }
            }
        }

        // Runtime parameters come after all reports, so for type 0 a report's description wins on
        // a key clash.
        if(runtimeParams != null){
        	addParamsInOrder(paramNames, runtimeParams, includeAnonymousParameter);
        	if(type == 0){
	        	mergeMissingEntries(params, runtimeParams);
        	}
        }
        
    	// Walks the predefined order backwards, so removing by index does not shift entries not
    	// yet visited. Names not collected are dropped, and collected ones are taken out of
    	// paramNames so they are not added twice. Example: order [X, P, Q] and collected [Q, R, P]
    	// leave order [P, Q] and leftovers [R].
    	if (sortedParams.size() != 0) {
	        int i = sortedParams.size();
	        while (--i >= 0) {
	            String obj = sortedParams.get(i);
	            if (!paramNames.contains(obj)) {
	            	sortedParams.remove(i);
	            } else {
	            	paramNames.remove(obj);
	            }
	        }
		}
		
		// filter the return value param and append to list
        for (int i =0; i< paramNames.size(); i++) {
        	if (!rtnVlParamNames.contains(paramNames.get(i).toUpperCase())) {
                sortedParams.add(paramNames.get(i));
            }
        }
        
        switch (type) {
        case 0:
        	List<ParamDesc> ret = new Vector<ParamDesc>();
        	for (int i =0; i < sortedParams.size(); i++) {
        		// The lookup uses the upper-cased name, and names with no description under that
        		// key are left out of the result.
        		ParamDesc v = params.get(sortedParams.get(i).toUpperCase());
        		if (v != null) {
        			ret.add(v);
        		}
        	}
        	return ret;
        default:
        	return sortedParams;
        }
    }
    
    /**
     * Case-insensitive membership test; a null s matches only a null element.
     */
    private boolean containsIgnoreCase(List<String> v, String s) {
    	for (String t: v) {
    		if (t != null ? t.equalsIgnoreCase(s) : s == null) {
    			return true;
    		}
    	}
		return false;
	}

	/**
	 * The report set's own sort list wins. The universe order is used only when that list is null
	 * or empty, or when rptSet is null. Returns null when neither source gives an order.
	 */
	private List<String> getParamOrderDetail(JetRptReportSet rptSet, JetUUniverse unv) {
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "ReportSetLogic.getUserDefinedParamOrderDetail()...");
        }
        //sort parameter order
        List<String> paramOrder = (rptSet == null) ? null : (List) rptSet.getSortParameter().clone();
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "report level parameter order: " + paramOrder);
        }
        if ((paramOrder == null || paramOrder.isEmpty()) && unv != null) {
            String[] catParamOrder = unv.getOrderedParameterNames();
            if (catParamOrder != null && catParamOrder.length > 0) {
                paramOrder = new ArrayList<String>(Arrays.asList(catParamOrder));
            }
        }
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "End of ReportSetLogic.getUserDefinedParamOrderDetail(), return: " + paramOrder);
        }
        return paramOrder;
	}

	/**
     * Get the pre-defined parameter order.
     */
    public List<String> getUserDefinedParamOrder(JetRptReportSet rptSet, JetUUniverse unv) {
        // Drops case-insensitive duplicates and keeps the first spelling: [Year, YEAR, Month]
        // gives [Year, Month]. Returns an empty list, never null.
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "ReportSetLogic.getUserDefinedParamOrder()..., rptset:" + rptSet + ", universe:" + unv);
        }
        List<String> ret = new ArrayList<String>();
        List<String> paramOrder = getParamOrderDetail(rptSet, unv);
        if (paramOrder != null) {
            for (String s : paramOrder) {
                if (!containsIgnoreCase(ret, s)) {
                    ret.add(s);
                }
            }        
        }
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "End of ReportSetLogic.getUserDefinedParamOrder(), return: " + ret);
        }
        return ret;
    }
    
    
    
    /**
     * Returns the first direct child that is a report body. A null report, or no such child, gives
     * null, and nested objects are not searched.
     */
    private JetRptReportBody findReportBody(JetRptReport report) {
        if (report == null) {
            return null;
        }
        
        Vector l = report.getChildren();
        int len = l.size();
        for (int i = 0; i < len; i++) {
            Object o = l.get(i);
            if (o instanceof JetRptReportBody) {
                return (JetRptReportBody)o;
            }
        }
        return null;
    }

    /**
     * Put the keys in the tab to list keys. This method will keep the
     * parameters in the order of report.
     */
    private void addParamsInOrder(List keys, Map tab, boolean includeAnonymousParameter) {
        // Inserts each descriptor's name, not its map key, next to its cascade neighbours when
        // they are already listed. It goes after the previous level, before the next level, and
        // when both are listed the next level is moved to follow it. Example: keys [C, A] and B
        // with previous A and next C. B goes after A giving [C, A, B], C is removed giving [A, B],
        // then C is put after B giving [A, B, C]. Names already listed are skipped.
        Iterator<String> tabkeys = tab.keySet().iterator();
    	
        while (tabkeys.hasNext()) {
            String key = tabkeys.next();
            ParamDesc pd = (ParamDesc)tab.get(key);
            if (!includeAnonymousParameter && isAnonymousParam(pd)) {
                continue;
            }
            String pName = pd.getName();
            if (!keys.contains(pName)) {
                String prev = pd.getPreviousLevel();
                String next = pd.getNextLevel();
                if (!isBlank(prev) && keys.contains(prev) && !isBlank(next) && keys.contains(next)) {
                    keys.add(keys.indexOf(prev) + 1, pName);
                    keys.remove(next);
                    keys.add(keys.indexOf(pName) + 1, next);
                } else if (!isBlank(prev) && keys.contains(prev)) {
                    keys.add(keys.indexOf(prev) + 1, pName);
                } else if (!isBlank(next) && keys.contains(next)) {
                    keys.add(keys.indexOf(next), pName);
                } else {
                    keys.add(pName);
                }
            }
        }
    }

    /**
     * Null, empty and whitespace-only strings count as blank.
     */
    private boolean isBlank(String str) {
        return ((str == null) || (str.trim().length() == 0));
    }
    
    /**
     * Anonymous means cascading but not set as a parameter; getUsedParameters applies the same
     * test inline.
     */
    private boolean isAnonymousParam(ParamDesc paramDesc){
        if(paramDesc.isCascading() && (!paramDesc.isSetAsParameter()) ){
            return true;
        }      
        return false;
    }
    
    /**
     * Validation check, do a simple validation test for report usability.
     *
     * @param unv JetUUniverse object
     * @param rptset a reportset object
     * @exception InvalidEntityException
     * @exception CannotFindQuery
     * @exception JCannotFoundDatasourceException
     */
    public void validationCheck(JetUUniverse unv, JetRptReportSet rptset) throws InvalidEntityException,
            CannotFindQuery, JCannotFoundDatasourceException, JRException {
        // Returns at once when either argument is null. Otherwise it hands every dataset of the
        // set, followed by a null entry, and every report to ResourceValidataionService. A
        // RuntimeException from validation is only traced, and the method then returns normally.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Validation:open report " + unv + "," + rptset);
        }

        if (unv == null || rptset == null)
            return;

        List<DataSet> datasets = new Vector<DataSet>();

        String[] datasetids = rptset.getDataSetIds();
        for(String s: datasetids)
            datasets.add(rptset.getDataSet(s));

        datasets.add(null);

        String[] names = rptset.getAllReportsName();
        IReport[] rpts = new JetRptReport[names.length];
        for (int i = 0; i < names.length; i++) {
            rpts[i] = rptset.getReport(names[i]);
        }

        List<IReport> reports = Arrays.asList(rpts);
        
        ResourceValidataionService v = new ResourceValidataionService();
        try {
            v.validateDatasetResource(datasets, reports, unv);
        } catch (RuntimeException e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, e);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Validation:open report end. ");
        }
    }

    /**
     * import selected reports into another reportset
     *
     * @param orgRptSet original reportset
     * @param rptInstNames instname of reports that need to be copied
     * @param destRptSet destnation reportset
     * @param insertIdx start insert from insertIdx
     * @return the reports that have been imported into
     **/
    public List<JetRptReport> importReports(JetRptReportSet orgRptSet, String[] rptInstNames, JetRptReportSet destRptSet, int insertIdx, ResourceStore resourceStore) {
        // A null destination returns null, and a destination holding a single portlet throws
        // insert-portlet. Deep copies of the named reports are imported, not the source reports
        // themselves.
        if(destRptSet == null){
            return null;
        }
        
        if(!canInsertNewReport(destRptSet)){
            throw new UnsupportedOperationException("insert-portlet");
        }
        
    	JetRptReport[] orgRpts = resolveReports(orgRptSet, rptInstNames, true);
    	
    	return importReports(orgRptSet, orgRpts, destRptSet, insertIdx, null, resourceStore);
    }
    
    /**
     * Same as the overload above, except that orgDatasetSet gives new dataset bindings. Only
     * entries whose container belongs to one of the copies take effect.
     */
    public List<JetRptReport> importReports(JetRptReportSet orgRptSet, String[] rptInstNames, JetRptReportSet destRptSet, int insertIdx, Map<IDataContainer, JetRptDataSet> orgDatasetSet, ResourceStore resourceStore) {
        if(destRptSet == null){
            return null;
        }
        
        if(!canInsertNewReport(destRptSet)){
            throw new UnsupportedOperationException("insert-portlet");
        }
        
    	JetRptReport[] orgRpts = resolveReports(orgRptSet, rptInstNames, true);
    	
    	return importReports(orgRptSet, orgRpts, destRptSet, insertIdx, orgDatasetSet, resourceStore);
    }
    

    /**
     * import report into another reportset
     *
     * @param orgRptSet original reportset
     * @param orgRpt the report that need to be copied
     * @param destRptSet destnation reportset
     * @param insertIdx start insert from insertIdx
     *
     **/
    public void importReports(JetRptReportSet orgRptSet, JetRptReport orgRpt, JetRptReportSet destRptSet, int insertIdx,  Map<IDataContainer, JetRptDataSet> orgDatasetSet, ResourceStore resourceStore) {
        // Imports the given report object itself, not a copy. Returns without effect when any of
        // the three references is null.
        if(orgRptSet == null || destRptSet == null || orgRpt == null){
            return ;
        }
        
        if(!canInsertNewReport(destRptSet)){
            throw new UnsupportedOperationException("insert-portlet");
        }
        
        JetRptReport[] orgRpts = new JetRptReport[]{orgRpt};
        
        importReports(orgRptSet, orgRpts, destRptSet, insertIdx, orgDatasetSet, resourceStore);
    }
    
    /**
     * import report into another reportset
     *
     * @param orgRptSet original reportset
     * @param orgRpts report array that need to be copied
     * @param destRptSet destnation reportset
     * @param insertIdx start insert from insertIdx
     *
     **/
    protected List<JetRptReport> importReports(JetRptReportSet orgRptSet, JetRptReport[] orgRpts, JetRptReportSet destRptSet, int insertIdx,
                              Map<IDataContainer, JetRptDataSet> orgDatasetSet, ResourceStore resourceStore) {
        // First, orgDatasetSet entries for these reports rebind their containers. Then the
        // reports' containers and bursting schemas are grouped by dataset. A dataset that is
        // already one of the destination's objects is reused; otherwise a deep copy is added to
        // the destination and the group is bound to it. Bursting schemas receive the destination
        // instance names. Returns the inserted reports in order, or null when there are none.
        if(orgRpts == null || orgRpts.length == 0){
            return null;
        }
        
        // apply orgDatasetSet before calculating the orgDataSet map
        if(orgDatasetSet != null && ! orgDatasetSet.isEmpty()){
           // Containers keep their inherit flag when rebound, and an entry already bound to its
           // target is skipped.
           orgDatasetSet = filterDatasetMapByReports(orgDatasetSet,orgRpts);
           Iterator<Entry<IDataContainer, JetRptDataSet>> it = orgDatasetSet.entrySet().iterator();
           while(it.hasNext()){
               Entry<IDataContainer, JetRptDataSet> en = it.next();
               IDataContainer curOrgDc = en.getKey();
               JetRptDataSet newDS = en.getValue();
               JetRptDataSet oldDS = (JetRptDataSet) curOrgDc.getBindedDataSet();
               if (newDS == oldDS) continue;
               curOrgDc.setBindedDataSet(curOrgDc.isInheritDataSet(), newDS);
           }
           
        }
        
        DataSet[] destDataSet = destRptSet.getAllDataSet();
        Map<JetRptDataSet, List<JetObject>> orgDataSet = groupObjectsByDataSet(orgRptSet, orgRpts);
        Iterator<Entry<JetRptDataSet, List<JetObject>>> it = orgDataSet.entrySet().iterator();
        // One map collects the datasets of each schema across all source datasets, and the
        // schemas are updated once after the loop.
        Map<JetRptBurstingSchema, Vector<String>> schReset = new Hashtable<JetRptBurstingSchema, Vector<String>>();
        while(it.hasNext()){//change dataset of current object 

            Entry<JetRptDataSet, List<JetObject>> entry = it.next();
            JetRptDataSet curOrgDs = entry.getKey();
            List<JetObject> orgObjs = entry.getValue();
            DataSet existDestDs = null;
            // Matches by object identity, not by name, so a destination dataset that merely shares
            // the name is not reused.
            for(int dIdx=0; existDestDs==null && dIdx < destDataSet.length; dIdx++){
                if(destDataSet[dIdx] == curOrgDs){
                    existDestDs = destDataSet[dIdx];
                }
            }
            //use the exist dataset, just replace the dataset of current object.
            if(existDestDs != null){
                for(int idx=0; idx < orgObjs.size(); idx++){
                    
                    JetRptObject obj = (JetRptObject) orgObjs.get(idx);
                    if((Object) obj instanceof JetRptDataSet){
                        IDataContainer curOrgDc = (IDataContainer) obj;
                        curOrgDc.setBindedDataSet(curOrgDc.isInheritDataSet(), existDestDs);
                    }else if((Object) obj instanceof JetRptBurstingSchema){
                        // Names are gathered per schema over all groups. A schema bursting on D1,
                        // which exists in the destination, and D2, which gets copied, ends with
                        // the instance names of D1 and of D2's copy.
                        Vector<String> list = schReset.get((JetRptBurstingSchema) (Object) obj);
                        if(list == null){
                            list = new Vector<String>();
                            schReset.put((JetRptBurstingSchema) (Object) obj, list);
                        }
                        String newInst = ((JetRptDataSet)existDestDs).getInstNameDirectly();
                        if(newInst != null){
                            list.add(newInst);
                        }
                    }
                }
            }else{ //add a new dataset
                // The copy is added to the destination before rebinding, so the group points at a
                // dataset that is already in the destination.
                existDestDs = (JetRptDataSet) curOrgDs.deepDup();
                addDataSet(destRptSet, (JetRptDataSet)existDestDs);
                for(int idx=0; idx < orgObjs.size(); idx++){
                    
                    JetRptObject obj = (JetRptObject) orgObjs.get(idx);
                    if(obj instanceof IDataContainer){
                        IDataContainer curOrgDc = (IDataContainer) obj;
                        curOrgDc.setBindedDataSet(curOrgDc.isInheritDataSet(), existDestDs);
                    }else if((Object) obj instanceof JetRptBurstingSchema){
                        Vector<String> list = schReset.get((JetRptBurstingSchema) (Object) obj);
                        if(list == null){
                            list = new Vector<String>();
                            schReset.put((JetRptBurstingSchema) (Object) obj, list);
                        }
                        String newInst = ((JetRptDataSet)existDestDs).getInstNameDirectly();
                        if(newInst != null){
                            list.add(newInst);
                        }
                    }
                }                
            }
        }
        Iterator<Entry<JetRptBurstingSchema, Vector<String>>> sit = schReset.entrySet().iterator();
        while(sit.hasNext()){
            Entry<JetRptBurstingSchema, Vector<String>> e = sit.next();
            JetRptBurstingSchema schema = e.getKey();
            // Replaces each schema's bursting dataset list in one step, after all groups have been
            // seen.
            schema.burstingDataSets.set(e.getValue());
        }
        List<JetRptReport> retList = new Vector<JetRptReport>();
        //insert the cloned report as the last report.
        if(insertIdx < 0){
            for(int index=0; index < orgRpts.length; index++){
                insertReport(destRptSet, orgRpts[index], -1, resourceStore);
                retList.add(orgRpts[index]);
            }
        }else{//insert the cloned reports starting at insertIdx.
            for(int index=0; index < orgRpts.length; index++){
                insertReport(destRptSet, orgRpts[index], insertIdx ++, resourceStore);
                retList.add(orgRpts[index]);
            }
        }
        
        return retList;
    }
    
    /**
     * Keeps the entries whose container belongs, by identity, to one of the given reports. A null
     * container gives a null report, which matches no non-null report.
     */
    private Map<IDataContainer, JetRptDataSet> filterDatasetMapByReports(Map<IDataContainer, JetRptDataSet> orgDatasetSet, IReport[] reports){
        Map<IDataContainer, JetRptDataSet> retMap = new Hashtable<IDataContainer, JetRptDataSet>(orgDatasetSet.size());
        Iterator<Entry<IDataContainer, JetRptDataSet>> it = orgDatasetSet.entrySet().iterator();
        while(it.hasNext()){
            Entry<IDataContainer, JetRptDataSet> entry = it.next();            
            IDataContainer curOrgDc = entry.getKey();
            IReport rpt = curOrgDc == null ? null : ((JetObject)curOrgDc).getReport();
            for(int j=0; j< reports.length; j++){
                if(reports[j] == rpt){
                    retMap.put(curOrgDc, entry.getValue());
                    break;
                }
            }
        }
        return retMap;
    }
    
    
    /**
     * Groups each report's data containers by bound dataset, skipping those that inherit a dataset
     * or have none. Bursting schemas are listed under every dataset they name, resolved in rptSet.
     * A name that does not resolve is skipped.
     */
    private Map<JetRptDataSet, List<JetObject>> groupObjectsByDataSet(JetRptReportSet rptSet, JetRptReport[] reports){
        Map<JetRptDataSet, List<JetObject>> retMap = new Hashtable <JetRptDataSet, List<JetObject>>();
        for(int i=0; i<reports.length; i++){
            TreeIterater tIt = new TreeIterater(reports[i], false);
            // TreeIterater returns null when done, which ends the loop.
            JetObject obj = (JetObject) tIt.next();
            while(obj != null){
                if(obj instanceof IDataContainer){
                    IDataContainer dc = (IDataContainer) obj;
                    // Both skip cases advance the iterator before continue, because the loop's own
                    // advance is at its end.
                    if(dc.isInheritDataSet() || dc.getBindedDataSet() == null){
                        obj = (JetObject) tIt.next();
                        continue;
                    }
                    List<JetObject> tList = retMap.get(dc.getBindedDataSet());
                    if(tList == null){
                        tList = new Vector<JetObject>();
                        retMap.put((JetRptDataSet)dc.getBindedDataSet(), tList);
                    }
                    tList.add((JetObject)dc);
                }else if(obj instanceof JetRptBurstingSchema){
                    JetRptBurstingSchema schema = (JetRptBurstingSchema)obj;
                    String[] dsns = schema.getBurstingDataSetNames();
                    for(int d=0; d<dsns.length; d++){
                        JetRptDataSet dataset = (JetRptDataSet) rptSet.nameToObject(dsns[d]);
                        // A bursting name that does not resolve in rptSet adds nothing.
                        if(dataset == null) continue;
                        List<JetObject> tList = retMap.get(dataset);
                        if(tList == null){
                            tList = new Vector<JetObject>();
                            retMap.put(dataset, tList);
                        }
                        tList.add(schema);                        
                    }
                }
                obj = (JetObject) tIt.next();
            }
        }
        return retMap;
    }

    /**
     * List all the NLS information with text that with different content between destRptSet & orgRptSet
     * @param orgRptSet reportset where the reports come from
     * @param rptInstNames report's name array that used in NLS logic
     * @param destRptSet the reportset whose NLS content will be modified
     * @return conflicted NLS mapping information, key: Locale, value: an array of Map<String nlskey, String [] destinationMsg & overwriteMsg>
     */
    public Map<Locale, Map<String, String[]>[]> getNLSConflictContents(JetRptReportSet orgRptSet, String[] rptInstNames, JetRptReportSet destRptSet, boolean includeLocaleConflict){
        // A null destination gives an empty map. The source reports are read as they are, not
        // copied, because only their NLS text is compared.
        if(destRptSet == null){
            return new Hashtable <Locale, Map<String, String[]>[]>();
        }
        
        JetRptReport[] orgRpts = resolveReports(orgRptSet, rptInstNames, false);
        return getNLSConflictContents(orgRptSet, orgRpts, destRptSet, includeLocaleConflict);
    }
    
    /**
     * For the first n indexes, where n is the shorter locale list's length, it takes the source
     * locale at each index. It gathers the text the reports use in that locale and diffs it
     * against the destination bundle for it. With includeLocaleConflict, each further source
     * locale is diffed against nothing, so every used entry becomes a conflict with a null
     * destination value. A failure for one locale is logged at error level 2, and that locale is
     * skipped.
     */
    protected Map<Locale, Map<String, String[]>[]> getNLSConflictContents(JetRptReportSet orgRptSet, JetRptReport[] orgRpts, JetRptReportSet destRptSet, boolean includeLocaleConflict){
        Hashtable<Locale, Map<String, String[]>[]> allConfilect = new Hashtable<Locale, Map<String, String[]>[]>();
        if(orgRpts == null || orgRpts.length == 0){
            return allConfilect;
        }
        File orgRptFile = new File(orgRptSet.getFullFileName());
        File destRptFile = new File(destRptSet.getFullFileName());
        Locale [] orgLocales = NLSResourceBundleManager.getAvailableLocalesOfReport(orgRptFile);
        Locale [] destLocales = NLSResourceBundleManager.getAvailableLocalesOfReport(destRptFile);
     
        int min = Math.min(orgLocales.length, destLocales.length);
        for(int i=0; i<min; i++){
            Locale locale = orgLocales[i];
            try {
                Map<String, String>[] factMaps = collectUsedNLS(orgRptSet, locale, orgRpts);
                // Locales where the reports use no NLS text are skipped.
                if(!allEmpty(factMaps) ) { //has NLS content
                    //all NLS of the destination report
                    NLSResourceBundle destBundle = NLSResourceBundleManager.loadReportNLSResourceBundle(destRptFile, locale, null);
                    Map<String, String>[] allMaps = NLSResourceBundleManager.getReplaceMapping(destBundle);
                    Map<String, String[]>[] conMaps = diffNLSMaps(allMaps, factMaps);
                    if(!allEmpty(conMaps) ) { //some NLS conflict
                        allConfilect.put(locale, conMaps);
                    }
                }
            } catch (Exception e) {
                if(JRLog.isError(2)){
                    JRLog.error(2, e);
                }
            }
        }
        if(includeLocaleConflict){
            for(int i = min; i < orgLocales.length; i++){
                Locale locale = orgLocales[i];
                try {
                    Map<String, String>[] factMaps = collectUsedNLS(orgRptSet, locale, orgRpts);
                    if(!allEmpty(factMaps) ) { //has NLS content
                        Map<String, String[]>[] conMaps= diffNLSMaps(null, factMaps);
                        allConfilect.put(locale, conMaps);
                    }
                } catch (Exception e) {
                    if(JRLog.isError(2)){
                        JRLog.error(2, e);
                    }
                }
            }
        }    
        
        return allConfilect;
    }
    
    /**
     * Returns, for each category of the replace mapping, the keys the reports use that also exist
     * in the source set's full bundle, with the full bundle's text. For example, if the reports
     * use keys a and b and the full bundle holds only a, the result holds a alone. usedMaps is
     * indexed up to allMaps' length, so both must yield that many categories.
     */
    private Map<String, String>[] collectUsedNLS(JetRptReportSet rptSet, Locale locale, JetRptReport[] reports) throws IOException{

        
        File orgRptFile = new File(rptSet.getFullFileName());
        NLSResourceBundle orgAll = NLSResourceBundleManager.loadReportNLSResourceBundle(orgRptFile, locale, null);
        NLSResourceBundle orgUsed = NLSResourceBundleManager.newNLSBundleInstance(locale);
        
        for(int index=0; index < reports.length; index++){           
        	orgUsed.mergeWith((NLSResourceBundle)ObjectLogicFactory.getNLSLogic().abstractNLSBundle(reports[index], locale), true);
        }
        
        Map<String, String>[] allMaps = NLSResourceBundleManager.getReplaceMapping(orgAll);
        Map<String, String>[] usedMaps = NLSResourceBundleManager.getReplaceMapping(orgUsed);
        
        // One result map per category of the full bundle.
        Map<String, String>[] factMaps = new Map [allMaps.length];
        for(int cIdx=0; cIdx < allMaps.length; cIdx++){
            factMaps[cIdx] = new Hashtable<String, String> ();
            Iterator<Entry<String, String>> it = usedMaps[cIdx].entrySet().iterator();
            while (it.hasNext()){
                Entry<String, String> entry = it.next();
                if(allMaps[cIdx].containsKey(entry.getKey())){
                    factMaps[cIdx].put(entry.getKey(), allMaps[cIdx].get(entry.getKey()));
                }
            }     
        }
        return factMaps;
    }
    
    
    /**
     * Builds, per category, key to the pair destination text and source text for keys where they
     * differ. Example: destination k=Hello and source k=Hi, j=X give k to [Hello, Hi] and j to
     * [null, X]. A null destination array makes every entry a conflict.
     */
    private Map<String, String[]>[] diffNLSMaps(Map<String, String>[] destAllNLS, Map<String, String>[] orgFactNLS){

          Map<String, String[]>[] conMaps = new Map [orgFactNLS.length];
          
          for(int cIdx=0; cIdx < orgFactNLS.length; cIdx++){
              conMaps[cIdx] = new Hashtable <String, String[]>();
              if(orgFactNLS[cIdx].isEmpty()) continue;
              Iterator<Entry<String, String>> it = orgFactNLS[cIdx].entrySet().iterator();
              while (it.hasNext()){
                  Entry<String, String> entry = it.next();
                  String dest = null;
                  if(destAllNLS != null){
                      dest = destAllNLS[cIdx].get(entry.getKey());
                  }
                  // An entry conflicts when the destination lacks the key or holds different text;
                  // equal text is left out.
                  if(dest == null || ! dest.equals(entry.getValue())){
                      conMaps[cIdx].put(entry.getKey(), new String[]{dest, entry.getValue()});
                  }
              }     
          }
          return conMaps;

    }
    
    /**
     * True also for an empty array.
     */
    private boolean allEmpty(Map[] catagoryNLS){
        boolean isEmpty = true;
        for(int index = 0; index<catagoryNLS.length; index++){
            isEmpty = isEmpty && catagoryNLS[index].isEmpty();
        }
        return isEmpty;
    }

    /**
     * For each locale, turns every conflict entry into key to its second value, the source text,
     * and writes these into the destination bundle. The bundle is then saved through ds. An
     * IOException skips that locale and the rest still run. Categories keep their index, with
     * empty maps where there are no conflicts.
     */
    public void overwriteConflictNLS(DiskStore ds, JetRptReportSet destRptSet, Map<Locale, Map<String, String[]>[]> confilctMap){
        Iterator<Entry<Locale, Map<String, String[]>[]>> it = confilctMap.entrySet().iterator();
        File destRptFile = new File(destRptSet.getFullFileName());
        while(it.hasNext()){
            Entry<Locale, Map<String, String[]>[]> entry = it.next();
            Locale locale = entry.getKey();  
            Map<String, String[]>[] conMaps = entry.getValue();
            Map<String, String>[] nlsConMap = new Map[conMaps.length];
            for(int i=0; i < conMaps.length; i ++){
                nlsConMap[i] = new Hashtable <String, String>();
                if(conMaps[i].isEmpty()) continue;
                Iterator<Entry<String, String[]>> curIt = conMaps[i].entrySet().iterator();
                while(curIt.hasNext()){
                    Entry<String, String[]> en = curIt.next();
                    // Index 1 holds the source text from diffNLSMaps, so the source text replaces
                    // the destination text.
                    nlsConMap[i].put(en.getKey(), en.getValue()[1]);
                }
            }
            
            try {
                NLSResourceBundle destBundle = NLSResourceBundleManager.loadReportNLSResourceBundle(destRptFile, locale, null);
                NLSResourceBundleManager.setReplaceMapping(destBundle, nlsConMap, true);
                NLSResourceBundleManager.saveReportNLSResourceBundle(ds, destBundle, destRptFile, locale, true, true);
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Looks up each name in rptSet, skipping null and unknown names. With duplate true, each found
     * report is replaced by its deepDupWithName copy; otherwise the set's own objects are
     * returned. A null set gives an empty array.
     */
    private JetRptReport[] resolveReports(JetRptReportSet rptSet, String[] rptInstNames, boolean duplate){
        if(rptSet == null){
            return new JetRptReport[0];
        }
        List<JetRptReport> list = new Vector<JetRptReport>();
        for(int i=0 ;i< rptInstNames.length; i++){
            if(rptInstNames[i] == null) continue;
            JetRptReport report = rptSet.getReport(rptInstNames[i]);
            if(report != null){
                list.add(report);
            }
        }
        JetRptReport[] orgRpts  = new JetRptReport[list.size()];
        
        if(!duplate){
            for(int i=0; i<list.size(); i++){
                orgRpts[i] = list.get(i);
            }
        }else{
            for(int i=0; i<list.size(); i++){
                orgRpts[i] = (JetRptReport) list.get(i).deepDupWithName();
            }
        }
        return orgRpts;
    }

    
    /**
     * Insert the report into the reportset.
     * @param rptSet Destination reportset
     * @param report Report whose instname not in use of destination
     * @param position position to insert the report at; out of range appends it
     */
    private void insertReport(JetRptReportSet rptSet, JetRptReport report, int position, ResourceStore resourceStore) {
        if(((JetBoolean)report.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.PortletReport))).booleanValue()){
            if(rptSet.getAllReportsName().length != 0){//portlet can't be inserted into a exist reportset.
                throw new UnsupportedOperationException("portlet-insert");
            }            
        }else if(!canInsertNewReport(rptSet)){//exist a portlet report,
            throw new UnsupportedOperationException("insert-portlet");
        }
        // A position from 0 up to size is used as given, and equal to size means last. For
        // example, with three reports, 3 inserts last, while 7 or -5 fall back to -1.
        int size = rptSet.getReports().getChildren().size();
        if(position <= size && position >= 0)
        	basicComponentLogic.add(rptSet.getReports(), report,position);
        else
        	basicComponentLogic.add(rptSet.getReports(), report, -1);

        // Same steps, in the same order, as attachReport: first view made current, report made the
        // set's current report, then prepared for saving with the resource store.
        report.setCurViewName(report.getAllViewName()[0]);
        rptSet.setCurReportId(report.getInstName());
        report.beforeSave(null, resourceStore);
    }
	
	/**
	 * Get bursting reports, include show reports and hide reports
	 * 
	 * @param reportSet
	 * @return List
	 */
	public List<JetRptReport> getBurstingReports(JetRptReportSet reportSet) {
		// Keeps the set's report order; reportLogic alone decides which reports count as bursting
		// reports.
		List<JetRptReport> result = new Vector<JetRptReport>();
		Vector temp = reportSet.getReports().getChildren();
		Iterator it = temp.iterator();
		JetRptReport rpt = null;
		while(it.hasNext()) {
			rpt = (JetRptReport)it.next();			
			if(reportLogic.isBurstingReport(rpt)) {
				result.add(rpt);
			}
		}
		return result;
	}
	
	/**
	 * Judge whether there are chart dc which use unmatched category column name and colume name.
	 * 
	 * @param unv
	 * @param reportSet
	 * @return map of report to its unmatched chart data containers
	 */
	public Hashtable<JetRptReport, Hashtable> getUnmatchedChartBindDataContainerList(JetUUniverse unv, JetRptReportSet reportSet){
		// Reports with no unmatched containers are left out, so an empty map means none were
		// found.
		Vector reports = reportSet.getReports().getChildren();
		Hashtable<JetRptReport, Hashtable> result = new Hashtable<JetRptReport, Hashtable>();
		Iterator it = reports.iterator();
		while(it.hasNext()){
			JetRptReport report = (JetRptReport)it.next();
			Hashtable e = reportLogic.getUnmatchedChartBindDataContainerList(unv, report);
			if(e.size() > 0){
				result.put(report, e);
			}
		}
		return result;
		
	}

    /**
     * True only when the set holds exactly one report and reportLogic calls it a portlet; an empty
     * set is not a portlet set.
     */
    public boolean isPortletReportSet(JetRptReportSet reportSet){
        String[] rptNames = reportSet.getAllReportsName();
        if(rptNames.length != 1){
            return false;
        }
        JetRptReport rpt = reportSet.getReport(rptNames[0]);
        return reportLogic.isPortletReport(rpt);
    }
	
    /**
     * Checks the set alone, without a candidate report.
     */
    public boolean canInsertNewReport(JetRptReportSet reportSet){
        return canInsertReport(reportSet, null);
    }
    
    /**
     * A portlet rpt is allowed only into an empty set. Otherwise insertion is allowed unless the
     * set holds exactly one report whose PortletReport property is true. Example: sets with zero
     * or two reports accept an ordinary report, while a set with one portlet refuses it.
     */
    public boolean canInsertReport(JetRptReportSet rptset, JetRptReport rpt){
        if(rpt != null && ((JetBoolean)rpt.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.PortletReport))).booleanValue()){
            return rptset.getAllReportsName().length == 0;
        }
        String[] rptNames = rptset.getAllReportsName();
        if(rptNames.length > 1){
            return true;
        }else if(rptNames.length == 0){
            return true;
        }
        rpt = rptset.getReport(rptNames[0]);
        return !((JetBoolean)rpt.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.PortletReport))).booleanValue();
    }

    /**
     * Walks every object of the set and embeds the images it now refers to by file path. Pictures
     * are skipped when already embedded, when bFPictureName is set, when the name is not a file
     * format, or when the provider returns no image. For other objects, only properties not
     * changed by formatting, BL or other sources are handled. Single image properties follow the
     * same skips, and image vectors take the provider's list as returned.
     */
    public void setImageEmbeded(JetRptReportSet rptset, ImageProvider provider) {
        TreeIterater t = new TreeIterater(rptset, false);
        JetObject o;
        while ((o = (JetObject) t.next()) != null) {
            if (o instanceof JetRptPicture) {
                JetRptPicture pict = (JetRptPicture) o;
                if (pict.isEmbed() || pict.bFPictureName) {
                    continue;
                }
                if (!FileUtil.isFileFormat(pict.sNPictureName)) {
                    continue;
                }
                ImageResource ir = provider.getImageResource(pict, null);
                if (ir.getImage() == null) {
                    continue;
                } else {
                    pict.setEmbedImage(ir.getImage(), ir.getImageType());
                }
            } else {
                Iterator<JetProperty> pIt = o.getProperties().values().iterator();
                while (pIt.hasNext()) {
                    JetProperty prop = pIt.next();
                    if (!prop.isChagneByFmtt() && !prop.isChangeByBL() && !prop.isChangeByOther()) {
                        if (prop instanceof JetImgProperty) {
                            JetImgProperty imgProp = (JetImgProperty) prop;
                            if (imgProp.isEmbed()) {
                                continue;
                            }
                            String imgPath = imgProp.get();
                            if (!FileUtil.isFileFormat(imgPath)) {
                                continue;
                            }
                            ImageResource ir = provider.getImageResource(imgProp);
                            if(ir.getImage() == null){
                                continue;
                            }
                            imgProp.setEmbedImage(ir);
                        }else if(prop instanceof JetImgVector){
                            JetImgVector imgProp = (JetImgVector) prop;
                            if(imgProp.isEmbed()){
                                continue;
                            }
                            List<ImageResource> irs = provider.getImageResources(imgProp);
                            imgProp.setEmbedImages(irs);
                        }
                    }
                }
            }
        }
    }
    
    /**
	 * Create a reportset composed of a blank report.
	 * 
	 * @param resourceStore 
	 * @return JetRptReportSet
	 */
    public JetRptReportSet createBlankReportSet(ResourceStore resourceStore){
    	JetRptReportSet rptset = newReportSet();
        JetRptReport report = createReport();
        // The new report becomes current and is prepared for saving with resourceStore.
        attachReport(rptset, report, resourceStore);
        return rptset;
    }
    
    /**
     * Stamps the set with ReportEnv's version numbers, then adds empty reports and datasets
     * containers before creating the naming system.
     */
    private JetRptReportSet newReportSet(){
    	JetRptReportSet rptset = new JetRptReportSet();
        rptset.setEditable();
        rptset.major.set(ReportEnv.major);
        rptset.minor.set(ReportEnv.minor);
        rptset.dot3.set(ReportEnv.dot3);
        rptset.BuildNumber.set(ReportEnv.BuildNumber);

        JetRptReports rpts = new JetRptReports();
        rpts.setEditable();

        JetRptDataSets dSets = new JetRptDataSets();
    	dSets.setEditable();
        
        basicComponentLogic.add(rptset, rpts);
        basicComponentLogic.add(rptset, dSets);
        
        rptset.createNamingSystem();
        
        return rptset;
    }
    
    /**
     * Uses the object returned by add for the later calls. The first view name becomes current,
     * the report becomes the set's current report, and beforeSave runs with a null first argument
     * and the given store.
     */
    private void attachReport(JetRptReportSet rptSet, JetRptReport report, ResourceStore resourceStore) {
        JetRptReport rpt = (JetRptReport) basicComponentLogic.add(rptSet.getReports(), report);
        rpt.setCurViewName(rpt.getAllViewName()[0]);
        rptSet.setCurReportId(rpt.getInstName());
        rpt.beforeSave(null, resourceStore);
    }
    
    /**
     * Builds container info for the object with dataset and general resources initialised, and
     * reads only the other-query levels. For each query it lists, without duplicates, the mapping
     * names and BL column names. It also lists the formula names from every component container,
     * in both getCompfml modes.
     */
    public Map<QueryInfo, List<String>> getOtherQueryUsedResouceNames(JetUUniverse unv, JetObject object, boolean includeAnonymousParameter){
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, " getOtherQueryUsedResouceNames...begin." + object);
        }
        Map<QueryInfo, List<String>> ret = new Hashtable<QueryInfo, List<String>>();
        
        //collect all other used resources
    	GetResourceCondition cond = new GetResourceCondition(true);
    	
        DataContainerInfoCondition dcconds = new DataContainerInfoCondition();
        dcconds.setOnlyInheritDataDc(false);
        dcconds.setInitializeDatasetRsc(true);
        dcconds.setInitializeRsc(true);
    	DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, object, dcconds);
    	
    	
    	GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
    	levelconds.setincludeOtherQueryRsc(true);
    	levelconds.setincludeOtherQueryQueryRsc(true);

    	Map<QueryInfo, ObjectResourceInfo> map = dcinfo.getResourceNameInfoMap(true, cond, levelconds);
		
		Iterator<Entry<QueryInfo, ObjectResourceInfo>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Entry<QueryInfo, ObjectResourceInfo> entry = it.next();
			ObjectResourceInfo v =entry.getValue();
			//column name
			List<String> retv = mergeUnique(v.getMappingName(), v.getBlColumnName());
			List<IDataContainer> dcs = v.getAllComponentDCList();
            for(IDataContainer dc: dcs){
                retv = mergeUnique(retv, v.getCompfml(dc, false));
                retv = mergeUnique(retv, v.getCompfml(dc, true));
            }
			ret.put(entry.getKey(), retv);
		}
		
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getOtherQueryUsedResouceNames...end.");
        }
		return ret;
    }
    
    /**
     * Appends into list itself, not a copy, and keeps first occurrences. When list is null,
     * newList itself is returned, so later merges append into that object. Example: [a, b] and [b,
     * c] give [a, b, c].
     */
    private <E> List<E> mergeUnique(List<E> list, List<E> newList){
    	if(list == null){
    		return newList;
    	}
    	if(newList == null){
    		return list;
    	}
    	for(int i=0; i < newList.size(); i++){
    		E item = newList.get(i);
    		if(! list.contains(item)){
    			list.add(item);
    		}
    	}
    	return list;
    }

	/**
	 * Builds container info that collects dataset and additional resources, then returns the
	 * resource info per query, including original column and BL column names. Anonymous parameters
	 * follow includeAnonymousParameter, and referenced parameters are excluded.
	 */
	public Map<QueryInfo, ObjectResourceInfo> getUsedQueryResouces(JetUUniverse unv, JetObject object, boolean includeAnonymousParameter){
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, " getUsedQueryResouces...begin." + object);
        }
    	
        DataContainerInfoCondition conds = new DataContainerInfoCondition();
        conds.setOnlyInheritDataDc(false);
        conds.setCollectDataSetResource(true);
        conds.setCollectAdditionalResource(true);
        conds.setInitializeRsc(true);
        conds.setInitializeDatasetRsc(true);
        
        GetResourceCondition getconds = new GetResourceCondition(true);
    	getconds.setIncludeAnonymousParmeter(includeAnonymousParameter);
    	getconds.setIncludeRefParameter(false);
    	getconds.setIncludeOriginalBLColumnName(true);
    	getconds.setIncludeOriginalColumnName(true);
    	
    	DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, object, conds);
    	
        GetResourceLevelCondition levelconds = new GetResourceLevelCondition(true);
    	
		Map<QueryInfo, ObjectResourceInfo> ret = dcinfo.getResourceNameInfoMap(true,getconds, levelconds);
    	
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getUsedQueryResouces...end.");
        }
		
    	return ret;
	}

}
