/*
 * Manages the on-the-fly parameters stored in a report's JetRptFlyParameterSet: adding, replacing,
 * renaming and removing them, with name-conflict and usage checks before each change. Cascading
 * parameters form a chain linked by the previous-level and next-level names in their ParamDesc,
 * and getRelatedParameters walks that chain both ways so that removal, usage checks and batch
 * modification act on the whole chain. Name lookups ignore case. Conflict checks look at universe
 * database mapping names, then at on-the-fly formulas and dynamic parameters of the report, or of
 * every report when the root is a report set.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

class OnTheFlyParameterLogicImpl implements OnTheFlyParameterLogic
{
	@Override
	public void addFlyParameter(Scope scope, JetUParameter parameter) throws DynamicParameterException {
		// Without a report there is nothing to add to, so the call returns quietly instead of
		// failing.
		if (scope == null || scope.getReport() == null) {
			return;
		}

		if (checkNameExisted(scope, parameter.getResourceName())) {
			throw new DynamicParameterException(215004, new String[] {parameter.getResourceName() }, null);
		}

		// The fly parameter set is created on the first add, so a report with no on-the-fly
		// parameters carries no empty set.
		JetRptFlyParameterSet set = scope.getFlyParameterSet();
		if (set == null) {
			set = new JetRptFlyParameterSet();
			scope.addFlyParameterSet(set);
		}

		// add
		ObjectLogicFactory.getBasicComponentLogic().add(set, parameter);
	}

	@Override
	public void removeFlyParameter(IReport report, String mappingName) throws DynamicParameterException {
		if (report == null) {
			return;
		}

		// Only the report's fly parameter set is searched here, so neither universe nor query info
		// is needed.
		Scope scope = new Scope(report, null, null);
		JetUParameter flyp = findParameter(scope, mappingName);
		if (flyp != null) {
			// Removal is refused if any name in the parameter's chain is still referenced, or if
			// the chain cannot be walked because it loops back on itself.
			if (!canRemoveParameter(null, report, flyp)) {
				throw new DynamicParameterException(250034, new String[] {mappingName}, null);
			}


			if (flyp.isCascading.get()) {
				removeCascadingParameters(report, flyp);
			}
			else {
				ObjectLogicFactory.getBasicComponentLogic().remove(flyp);
			}
		}
	}

	/**
	 * If another member of the chain is still active as a parameter, only this one is detached: it
	 * gets a fresh name and its neighbours are relinked to it; otherwise every member of the chain
	 * is removed.
	 */
	private void removeCascadingParameters(IReport report, JetUParameter flyp) throws DynamicParameterException {
		List<?> relatedparams = getRelatedParameters(report, flyp, 1, false);

		boolean flag = false;
		for (JetUParameter p : (List<JetUParameter>) relatedparams) {  // if there is any active cascading parameter in the chain, do not delete the whole chain but only rename the current active parameter's resource name
			if (!p.equals(flyp) && p.isSetAsParameter.get()) {
				flag = true;
				break;
			}
		}
		if (flag) {
			// A random UUID keeps the new name unique, e.g. chain ID "C1" gives "C1_" followed by
			// the UUID text.
			String newpname = flyp.getParamDesc().getChainID() + "_" + UUID.randomUUID().toString();
			// The related list runs from top level to bottom, so the neighbours sit at index minus
			// one and plus one; for chain [A, B, C] and B, refloc is 1, A gets B's new name as its
			// next level and C gets it as its previous level.
			int refloc = relatedparams.indexOf(flyp);
			JetUParameter prevp = refloc < 1 ? null : (JetUParameter) relatedparams.get(refloc - 1);
			if (prevp != null) {
				ParamDesc pd = prevp.getParamDesc();
				pd.setCascadingInfo(pd.getChainID(), pd.getPreviousLevel(), newpname, pd.isSetAsParameter());
				prevp.setParameter(pd);
			}

			// refloc greater than size minus 2 means the last element, e.g. size 3 and refloc 2,
			// which has no next level.
			JetUParameter afterp = refloc > relatedparams.size() - 2 ? null : (JetUParameter) relatedparams.get(refloc + 1);
			if (afterp != null) {			
				ParamDesc pd = afterp.getParamDesc();
				pd.setCascadingInfo(pd.getChainID(), newpname, pd.getNextLevel(), pd.isSetAsParameter());
				afterp.setParameter(pd);
			}

			ParamDesc pd = flyp.getParamDesc();
			// The detached parameter keeps its links but is marked as no longer set as a
			// parameter.
			pd.setCascadingInfo(pd.getChainID(), pd.getPreviousLevel(), pd.getNextLevel(), false);
			flyp.setResourceName(newpname);
			flyp.setParameter(pd);
		}
		else {
			// The list includes flyp itself, since it was built with skipitself false, so the
			// whole chain goes.
			for (JetUParameter p : (List<JetUParameter>) relatedparams) {
				ObjectLogicFactory.getBasicComponentLogic().remove(p);				
			}
		}
	}

	/**
	 * 
	 * @param report : the report, or a list of parameters to search in
	 * @param flyp : the parameter
	 * @param returntype : 0 for name list, 1 for parameter list 
	 */
	private List<?> getRelatedParameters(Object report, JetUParameter flyp, int returntype, boolean skipitself) throws DynamicParameterException {

		// The search runs either over the report's fly parameter set or over a plain list of
		// parameters, the latter for validating new parameters not yet in a report; any other type
		// yields null.
		Object searchscope = null;
		if (report instanceof IReport) {
			searchscope = new Scope((IReport) report, null, null);
		}
		else if (report instanceof List) {
			searchscope = report;
		}
		else {
			return null;
		}

		List<JetUParameter> relatedParams = new ArrayList<JetUParameter>();
		if (!skipitself) {
			relatedParams.add(flyp);
		}

		List<String> relatedmappingNames = new ArrayList<String>();
		if (!skipitself) {
			relatedmappingNames.add(flyp.getResourceName());
		}

		// A non-cascading parameter is related only to itself.
		if (flyp.isCascading.get()) {
			ParamDesc pdesc = flyp.getParamDesc();
			ParamDesc tdesc = pdesc;
			String s = null;
			// Walks up through previous levels, inserting each at the front so both lists end up
			// ordered from top level to bottom; a name is recorded before its lookup, so the name
			// list can hold a level whose parameter is missing.
			while ((s = tdesc.getPreviousLevel()) != null) {
				if (!s.isEmpty() && !relatedmappingNames.contains(s)) {
					relatedmappingNames.add(0, s);
				}

				JetUParameter tempp = findParameter(searchscope, s);
				if (tempp == null) {
					break;
				}
				else if (relatedParams.contains(tempp)) {
					throw new DynamicParameterException(215010, new Object[] {flyp.chainID.get(), report}, null);
				}
				relatedParams.add(0, tempp);
				tdesc = tempp.getParamDesc();
				if (tdesc == null) {
					break;
				}
			}

			tdesc = pdesc;
			// Walks down through next levels, appending; for B with previous A and next C the
			// names become [A, B, C].
			while ((s = tdesc.getNextLevel()) != null) {
				if (!s.isEmpty() && !relatedmappingNames.contains(s)) {
					relatedmappingNames.add(s);
				}

				JetUParameter tempp = findParameter(searchscope, s);
				if (tempp == null) {
					break;
				}
				else if (relatedParams.contains(tempp)) {
					throw new DynamicParameterException(215010, new Object[] {flyp.chainID.get(), report}, null);
				}
				relatedParams.add(tempp);
				tdesc = tempp.getParamDesc();
				if (tdesc == null) {
					break;
				}
			}
		}

		// 0 returns the mapping names, 1 returns the parameters, and any other value returns null.
		switch(returntype) {
			case 0: return relatedmappingNames;
			case 1: return relatedParams;
			default: return null;
		}
	}

	private boolean canRemoveParameter(JetUUniverse unv, IReport report, JetUParameter flyp) {
		// check used
		String mappingName = flyp.getResourceName();
		List<String> relatedmappingNames = null;
		try {
			 relatedmappingNames = (List<String>) getRelatedParameters(report, flyp, 0, false);			 
		}
		catch(DynamicParameterException dpe) {
			// A chain that loops cannot be checked, so removal is refused.
			return false;
		}

		return !isMappingNameReferenced(unv, report, mappingName, relatedmappingNames);
	}

	@Override
	public boolean isUsed(JetUUniverse unv, IReport report, String mappingName) {
		Scope scope = new Scope(report, unv, null);
		JetUParameter p = findParameter(scope, mappingName);
		// An unknown name counts as unused.
		if (p == null) {
			return false;
		}

		List<String> relatedmappingNames = null;
		try {
			relatedmappingNames = (List<String>) getRelatedParameters(report, p, 0, false);
		}
		catch(DynamicParameterException dpe) {
			// A looping chain is treated as used, the cautious answer.
			return true;
		}

		return isMappingNameReferenced(unv, report, mappingName, relatedmappingNames);
	}

	private boolean isMappingNameReferenced(JetUUniverse unv, IReport report, String mappingName, List<String> relatedmappingNames) {
		Scope scope = new Scope(report, unv, null);
		// defpnames collects the resource names of every dynamic parameter outside the given
		// chain; chain members are matched ignoring case and left out before the list goes to
		// ResourceTool.
		List<JetUParameter> params = getDynamicParameterList(scope);
		List<String> defpnames = new ArrayList<String>();
		boolean find = false;
		for (JetUParameter p : params) {
			find = false;
			for (String s : relatedmappingNames) {
				if (p.getResourceName().equalsIgnoreCase(s)) {
					find = true;
					break;
				}
			}
			if (!find) {
				defpnames.add(p.getResourceName());
			}
		}

		GetResourceCondition pcond = new GetResourceCondition(false);
		pcond.setIncludeParameter(true);
		pcond.setIncludeAnonymousParmeter(true);
	    pcond.setIncludeRefParameter(true);
	    pcond.setIncludeBLRefParameter(true);

		List<String> referredPNames = ResourceTool.getUsedResourceNames(unv, report, null, null, null, 0, defpnames, false, pcond);

		// Referenced names may be held in upper case, so both the given spelling and its
		// upper-case form are tried; "Abc" matches "Abc" or "ABC".
		if (referredPNames.contains(mappingName) || referredPNames.contains(mappingName.toUpperCase()) ) {
			return true;
		}

		// Data set usage is checked separately from the report's own resources.
		if (isNameUsedInDataSets(report, mappingName)) {
			return true;
		}

		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance(unv == null ? null : unv.getResourceStore()).createDataContainerInfo(
				unv, report, (JetObject) report, true, false, true);  // check anonymous parameters and implicit parameters used in this report/reportset
		GetResourceCondition cond = new GetResourceCondition(true);
		List<String> names = dcinfo.getResourceNames(true, cond);

		// Same two-spelling match as for referenced parameter names.
		if (names.contains(mappingName) || names.contains(mappingName.toUpperCase())) {
			return true;
		}

		return false;
	}

	private boolean isNameUsedInDataSets(IReport report, String mappingname) {
		DataSet[] datasets = null;
		// Data set names are matched in the same two spellings as elsewhere.
		String mappingname_up = mappingname.toUpperCase();

		// The report must also be a JetObject for this cast; only report-set and LC roots have
		// data sets to search.
		JetObject root = JetObject.getRoot((JetObject) report);
		if (root instanceof JetRptReportSet) {
			datasets = ((JetRptReportSet) root).getAllDataSet();
		}
		else if (root instanceof LCObject) {
			LCDataSource dsroot = ((LCObject) root).getContent().getDataSource();
			int datasetcount = dsroot.getDataSetsCount();
			datasets = new DataSet[datasetcount];
			for (int i = 0; i < datasetcount; i++) {
				datasets[i] = dsroot.getDataSetAt(i);
			}
		}
		else {
			return false;
		}

		for (DataSet dataset : datasets) {
			List<String> usednames = ObjectLogicFactory.getDataSetLogic().getGroupedResourceNamesInDataset(null, dataset).getMappingName();
			if (usednames.contains(mappingname) || usednames.contains(mappingname_up)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void modifyFlyParameter(Scope scope, String mappingName, JetUParameter parameter) throws DynamicParameterException {
		// Single replacement delegates to replaceFlyParameter, which swaps the parameter within
		// its own set.
		replaceFlyParameter(scope, mappingName, parameter);
	}

	@Override
	public List<String> modifyFlyParameter(Scope scope, Map<String, List<JetUParameter>> parametermap) throws DynamicParameterException {
		List<String> modifiedParmName = new ArrayList<String>();

		List<JetUParameter> removeparams = new ArrayList<JetUParameter>();
		List<JetUParameter> addparams = new ArrayList<JetUParameter>();

		Iterator<Map.Entry<String, List<JetUParameter>>> it = parametermap.entrySet().iterator();
		Map.Entry<String, List<JetUParameter>> en = null;
		while (it.hasNext()) {
			en = it.next();

			// original parameter(s) in the report
			String key = en.getKey();
			// The key is tried first as a parameter name and, failing that, as a chain ID.
			JetUParameter oldp = findParameter(scope, key);

			boolean isCascadingO = false;
			if (oldp != null) {  // non-cascading parameter
				isCascadingO = false;
			}
			else {  // cascading parameters
				List<JetUParameter> oldparams = getParametersInChain(scope, key);
				if (oldparams.size() > 0) {
					isCascadingO = true;
					removeparams.addAll(oldparams);
				}
				else {  // something wrong with the original report
					// A key matching neither a parameter nor a chain leaves nothing to replace, so
					// it is rejected as error 215009.
					throw new DynamicParameterException(215009, new String[] {key}, null);
				}
			}


			// new parameter(s)
			boolean isCascadingN =false;
			List<JetUParameter> parameters = en.getValue();
			JetUParameter p = null;
			if (parameters.size() > 0) {
				p = parameters.get(0);
				if (p.isCascading.get()) {
					isCascadingN = true;
				}
				else {
					isCascadingN = false;
				}
			}
			else {  // no replacement parameter given
				// An empty replacement list is rejected the same way.
				throw new DynamicParameterException(215009, new String[] {key}, null);
			}

			if (isCascadingN) {
				// The new chain is rebuilt from the given list starting at its first element; if
				// that walk reaches fewer or more parameters than were given, e.g. 3 given but
				// only 2 linked, the list is not one complete chain and is rejected.
				List<JetUParameter> newparams = (List<JetUParameter>) getRelatedParameters(parameters, p, 1, false);
				// check whether all the selected parameters are included in the chain
				if (parameters.size() != newparams.size()) {
					throw new DynamicParameterException(215009, new String[] {key}, null);
				}
				// An old single parameter is removed and the whole new chain is added in its
				// place.
				if (!isCascadingO) {
					removeparams.add(oldp);			
				}
				addparams.addAll(newparams);
			}
			else {
				if (!isCascadingO) {
					// Single to single is an in-place swap; only the first parameter of the value
					// list is used.
					modifyFlyParameter(scope, key, p);
					modifiedParmName.add(key.toUpperCase());
				}
				else {
					// An old chain gives way to one new parameter.
					addparams.add(p);
				}
			}

			// Removal comes before addition so that new names equal to old ones do not trip the
			// conflict check in addFlyParameter.
			for (JetUParameter itemp : removeparams) {
				modifiedParmName.add(itemp.getResourceName().toUpperCase());
				ObjectLogicFactory.getBasicComponentLogic().remove(itemp);
			}
			for (JetUParameter itemp : addparams) {
				addFlyParameter(scope, itemp);
			}

			// The lists are per entry; clearing them stops one entry's work from being repeated
			// for the next.
			removeparams.clear();
			addparams.clear();
		}

		return modifiedParmName;
	}

	private void replaceFlyParameter(Scope scope, String mappingName, JetUParameter parameter) throws DynamicParameterException {
		if (scope == null || scope.getReport() == null) {
			return;
		}
		// first check this does not conflict with query name 
		JetUParameter changedp = null;
		// A parameter already in the report's fly set is being edited in place; it is left out of
		// the conflict check and no swap is done.
		if (isInFlyParameterSet(scope, parameter)) {
			changedp = parameter;
		}
		// The conflict check runs only when the name changes, ignoring case, so keeping the same
		// name never conflicts with itself.
		if (!mappingName.equalsIgnoreCase(parameter.getResourceName()) && hasNameConflict(scope, parameter.getResourceName(), changedp)) {
			throw new DynamicParameterException(215004, new String[] {parameter.getResourceName() }, null);
		}

		JetUParameter flyp = null;
		if (changedp == null) {
			flyp = findParameter(scope, mappingName);
		}
		if (flyp != null) {
			JetContainable p = flyp.getParent();
			// Only parameters held by a fly parameter set are swapped; anything else is left
			// alone.
			if (!(p instanceof JetRptFlyParameterSet)) {
				return;
			}
			JetRptFlyParameterSet set = (JetRptFlyParameterSet) p;

			// replace the old parameter with the new one in the same set
			ObjectLogicFactory.getBasicComponentLogic().remove(flyp);
			ObjectLogicFactory.getBasicComponentLogic().add(set, parameter);
		}
	}

	private boolean isInFlyParameterSet(Scope scope, JetUParameter p) {
		IReport report = scope.getReport();
		JetRptFlyParameterSet set = report.getFlyParameterSet();
		// Membership is decided by the parameter's parent being the report's own fly set.
		return set != null && set.equals(p.getParent());
	}

	/**
	 * Dispatches on the kind of search scope, matching names ignoring case and returning the first
	 * hit, or null for any other scope type.
	 */
	private JetUParameter findParameter(Object scope, String mappingName) {
		if (scope instanceof Scope) {
			return findFlyParameterInScope((Scope)scope, mappingName);
		}
		else if (scope instanceof List) {
			return findParameterInList((List)scope, mappingName);
		}
		else {
			return null;
		}
	}

	private JetUParameter findFlyParameterInScope(Scope scope, String mappingName) {
		JetRptFlyParameterSet set = scope.getFlyParameterSet();
		if (set != null) {
			Vector<JetObject> children = set.getChildren();
			for (JetObject o : children) {
				if (o instanceof JetUParameter) {
					if (mappingName.equalsIgnoreCase(((JetUParameter) o).getResourceName())) {
						return (JetUParameter)o;
					}
				}
			}
		}
		return null;
	}

	private JetUParameter findParameterInList(List<JetUParameter> parameers, String mappingName) {
		if (parameers != null) {
			for (JetObject o : parameers) {
				if (o instanceof JetUParameter) {
					if (mappingName.equalsIgnoreCase(((JetUParameter) o).getResourceName())) {
						return (JetUParameter)o;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Collects every cascading parameter in the fly set whose chain ID matches, ignoring case; a
	 * null ID gives an empty list.
	 */
	private List<JetUParameter> getParametersInChain(Scope scope, String chainid) {
		List<JetUParameter> ret = new ArrayList<JetUParameter>();
		if (chainid == null) {
			return ret;
		}

		JetRptFlyParameterSet set = scope.getFlyParameterSet();
		if (set != null) {
			Vector<JetObject> children = set.getChildren();
			for (JetObject o : children) {
				if (o instanceof JetUParameter) {
					if (((JetUParameter)o).isCascading.get() && chainid.equalsIgnoreCase(((JetUParameter) o).getParamDesc().getChainID())) {
						ret.add((JetUParameter)o);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Same chain-ID filter over a plain list, without requiring the cascading flag.
	 */
	private List<JetUParameter> filterParametersByChain(List<JetUParameter> parameers, String chainid) {
		List<JetUParameter> ret = new ArrayList<JetUParameter>();
		if (chainid == null) {
			return ret;
		}

		for (JetObject o : parameers) {
			if (o instanceof JetUParameter) {
				if (chainid.equalsIgnoreCase(((JetUParameter) o).getParamDesc().getChainID())) {
					ret.add((JetUParameter)o);
				}
			}
		}
		return ret;
	}

	@Override
	public boolean checkNameExisted(Scope scope, String mappingName) {
		// A new name has no parameter to exclude, so every existing name counts.
		return hasNameConflict(scope, mappingName, null);
	}

	private boolean hasNameConflict(Scope scope, String mappingName, JetUParameter changedp) {
		IReport report = scope.getReport();
		// In a report set a name must be unique across all its reports, not only the one being
		// edited.
		JetObject root = JetObject.getRoot((JetObject) report);
		
		// A scope without a catalog passes an empty catalog name to the query info.
		QueryInfoImpl qinfo = new QueryInfoImpl(scope.getCatalog() == null ? "" : scope.getCatalog().getName(), scope.getDataSourceName(), 
				scope.getQueryName(), scope.getBVName(), scope.getScopeType());
		
		if (root instanceof JetRptReportSet) {
			return nameExistsInReportSet(scope.getCatalog(), (JetRptReportSet) root, qinfo, mappingName, changedp);
		}
		else {
			return nameExistsInReport(scope.getCatalog(), report, qinfo, mappingName, changedp);
		}
	}

	private boolean nameExistsInReportSet(JetUUniverse unv, JetRptReportSet rptset, QueryInfo qinfo, String mappingName,
			JetUParameter changedp) {
		String[] rptnames = rptset.getAllReportsName();

		List<IReport> reports = new ArrayList<IReport>();
		for (String s : rptnames) {
			reports.add(rptset.getReport(s));
		}

		return nameExistsInReports(unv, reports, qinfo, mappingName, changedp);
	}

	private boolean nameExistsInReport(JetUUniverse unv, IReport report, QueryInfo qinfo, String mappingName, JetUParameter changedp) {
		List<IReport> reports = new ArrayList<IReport>();
		reports.add(report);

		return nameExistsInReports(unv, reports, qinfo, mappingName, changedp);
	}

	private boolean nameExistsInReports(JetUUniverse unv, List<IReport> reportlist, QueryInfo qinfo, String mappingName,
			JetUParameter changedp) {
		// Universe databases are searched first; after that each report is checked for a formula
		// and then a dynamic parameter with the name.
		boolean exist = false;
		if(unv!=null){
		    Vector dbs = unv.getAllDatabases();
		    for(int i=0;i<dbs.size();i++){
		    	JetUDatabase db =(JetUDatabase)dbs.elementAt(i);
		    	if(db.IsMappingNameExist(mappingName)){
		    		exist = true;
		    		break;
		    	}
		    }
		}else{
			// Without a universe the name is treated as existing.
			exist = true;
		}
		if (!exist) {
			if (reportlist != null) {
				OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
				for (IReport rpt : reportlist) {
					Scope scope = new Scope(rpt, unv, qinfo);

					if (logic.getOnTheFlyFormulaByMappingName(scope, mappingName) != null) {
						exist = true;
						break;
					}

					if (isNameInDynamicParameters(scope, mappingName, changedp)) {
						exist = true;
						break;
					}
				}
			}
			else {
				// A null report list is likewise treated as existing.
				exist = true;
			}
		}
		return exist;
	}

	private boolean isNameInDynamicParameters(Scope scope, String name, JetUParameter changedp) {
		List<?> flyparas = getDynamicParameterList(scope);
		List<String> defpnames = new ArrayList<String>();
		for (JetUParameter p : (List<JetUParameter>) flyparas) {
			// The parameter being changed is skipped so its current name does not count against
			// it.
			if (p.equals(changedp)) {
				continue;
			}
			// Names are compared in upper case, so "abc" conflicts with "ABC".
			defpnames.add(p.getResourceName().toUpperCase());
		}

		if (defpnames.contains(name.toUpperCase())) {
			return true;
		}

		return false;
	}

	@Override
	public List<JetUParameter> getDynamicParameterList(Scope scope) {
		// A null scope gives null rather than an empty list.
		return scope == null ? null : scope.getDynamicParameterList();
	}

	@Override
	public boolean resetResourceName(IReport report, String oldResouceName, String newResouceName, boolean checkUsed) throws DynamicParameterException {
		// check whether there is a conflict with query name
		if (oldResouceName != null && !oldResouceName.equals(newResouceName)) {
			// The conflict check runs before the old parameter is looked up, so a taken new name
			// fails even when the old one is absent.
			Scope scope = new Scope(report, null, null); 
			if (checkNameExisted(scope, newResouceName)) {
				throw new DynamicParameterException(215004, new String[] {newResouceName}, null);
			}
			
			//reset this parameter
			JetUParameter flyp = findParameter(scope, oldResouceName);
			// False means no rename happened: unknown old name, null old name, or identical names.
			if (flyp == null) {
				return false;
			}
			
			// check used
			if (checkUsed && isUsed(null, report, oldResouceName)) {
				throw new DynamicParameterException(215005, new String[] {oldResouceName}, null);
			}
			
			// Cascading links store names, so neighbours and later levels must be updated before
			// the rename or the chain would break.
			if(flyp.isCascading.get()) {
				String prevName = flyp.previousLevel.get();
				// An empty previous level marks the top of the chain.
				if (!prevName.isEmpty()) {
					JetUParameter prevParam = findParameter(scope, prevName);
					prevParam.nextLevel.set(newResouceName);
				}
				String nextName = flyp.nextLevel.get();
				if (nextName != null && nextName.length() > 0) {
					JetUParameter nextParam = findParameter(scope, nextName);
					nextParam.previousLevel.set(newResouceName);
				}
				
				// rename the reference in the import sql and referred parameters of the following levels
				while(nextName != null && nextName.length() > 0) {
					JetUParameter nextParam = findParameter(scope, nextName);
					// Only the first quoted reference in the import SQL is replaced.
					String impSql = nextParam.importSql.get().replaceFirst("@\""+oldResouceName+"\"", "@\""+newResouceName+"\"");
					nextParam.importSql.set(impSql);
					
					Vector importParams = nextParam.referParams.get();
					for(int i=0;i<importParams.size();i++) {
						String pName = importParams.get(i).toString();
						// Only the first matching entry in the referred-parameter list is renamed.
						if(pName.equals(oldResouceName)) {
							importParams.setElementAt(newResouceName, i);
							break;
						}
					}
					nextParam.referParams.set(importParams);

					nextName = nextParam.nextLevel.get();
				}
			}
			
			// The parameter itself is renamed last, after all links pointing to it have been
			// updated.
			flyp.setResourceName(newResouceName);
			return true;
		}
		return false;
	}
}
