package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.datastream.RecordLocation;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation{

	protected JetRptReport   rptReport ;
	protected ReportViewCenter rptViewCenter ;

	protected ReportEngineEnvImpl rptEngineEnv = null;

	protected IDataContainer getContainerByObject(JetObject o)
	{
		IDataContainer ret = null;
		boolean bContinue = true;
		JetObject o1 = o;
		// Walks up from o itself to the first ancestor that is an IDataContainer but not a
		// JetRptSection; sections are skipped even though they are containers. Returns null when
		// no such ancestor exists.
		while( bContinue )
		{
			if( o1 == null )
				break ;
			else if(   (o1 instanceof IDataContainer) && !(o1 instanceof jet.report.JetRptSection) )
			{
				break ;
			}
			else
			{
				o1 = (JetObject)o1.getParent();
			}
		}
		if( o1 != null )
		{
			IDataContainer container = (IDataContainer)o1;
			ret = getfitDataContainerNode(container, false);
		}
		return ret;
	}

	/**
	 *  records on which section a formula displays its results.
	 *  key: Formula Name
	 *  value:  section Instance Name   or Vector that holds the section Instance Names.
	 */
	private final void recordFormulaSectionInstName(String fName, JetRptSection sec, ContainerInfo containerInfo)
	{
		// The stored value is a single String for the first section and becomes a Vector once the
		// formula is recorded again, so readers must handle both shapes. For example, "s1" then
		// "s2" gives Vector["s1","s2"]. Recording "s1" twice turns the String into Vector["s1"],
		// with no duplicate added.
		Hashtable formulaToSecInstName = containerInfo.getFormulaToSecInstName();
		Object o = formulaToSecInstName.get(fName);
		if( o == null ){
			formulaToSecInstName.put(fName, sec.getInstName());
		}
		else{
			Vector v   = null;
			if( !(o instanceof Vector)  ){
				v  = new Vector();
				formulaToSecInstName.put(fName, v);
				v.addElement(o) ; // old section instance Name
			}
			else
			{
				v = (Vector)o;
			}
			if( !v.contains(sec.getInstName()) ){
				v.addElement(sec.getInstName());
			}
		}
	}

	private final void recordFormulaBreakContainerInstName(String fName, JetRptBreakContainer obj, ContainerInfo containerInfo)
	{
		Hashtable formulaToBreakContainer = containerInfo.getFormulaToBreakContainerInstName();
		// This table is created on first use, unlike the section table, which must already exist.
		if( formulaToBreakContainer == null ){
			formulaToBreakContainer = new Hashtable();
			containerInfo.setFormulaToBreakContainerInstName(formulaToBreakContainer);
		}

		Object o = formulaToBreakContainer.get(fName);
		if( o == null ){
			formulaToBreakContainer.put(fName, obj.getInstName());
		}
		else{
			Vector v   = null;
			if( !(o instanceof Vector)  ){
				v  = new Vector();
				formulaToBreakContainer.put(fName, v);
				v.addElement(o) ; // old break container instance Name
			}
			else
			{
				v = (Vector)o;
			}
			if( !v.contains(obj.getInstName()) ){
				v.addElement(obj.getInstName());
			}
		}
	}

	protected Object getResourceEntity(ContainerInfo containerInfo, QueryInfo queryInfo,String mappingName)
	{
		return getResourceEntity(containerInfo, queryInfo, mappingName, false);
	}

	protected Object getResourceEntity(ContainerInfo containerInfo, QueryInfo queryInfo, String mappingName, boolean isBlColumnName)
	{
		Object ret = null;

		JetUUniverse universe = rptEngineEnv.getUniverse();

		// Without a QueryInfo, one is built from the container info's data source, query, BL name
		// and resource type.
		QueryInfo qInfo = ((queryInfo==null)?(new QueryInfoImpl("",containerInfo.getDataSourceName(), containerInfo.getQueryName() ,
				containerInfo.getBLName(), containerInfo.getDataResourceType()) ) : queryInfo);
		ret = jet.rptservice.util.ReportTools.getResourceObject(universe, rptReport, qInfo , mappingName, isBlColumnName, containerInfo.includingDC, containerInfo.rptUFmls );

		return ret;

	}
	
	protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo containerInfo, String mappingName)
	{
		OnTheFlyFormulaMeasureLogic onTheFlyFLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope scope = JEngineInitializer.getScope( rptReport,  rptEngineEnv.getUniverse(), containerInfo);
		return onTheFlyFLogic.getOnTheFlyFormulaByMappingName(scope, mappingName);
	}

	private Object getFormulaEntityOrDynamicSummary(ContainerInfo containerInfo, String runtimeColName)
	{
		Object ret = null;

		// Resource lookup is skipped for an unknown dataset type. The container's dynamic summary
		// formulas, keyed by runtime column name, are the fallback.
		if( containerInfo.dataSetType != ContainerInfo.DATASET_UNKNOWN )
		{
			String resourceName = runtimeColName;
			ret = getResourceEntity(containerInfo, null, resourceName, false );
		}
		if( ret == null && containerInfo.getRefDynamicSummaryFormula() != null )
		{
			ret = containerInfo.getRefDynamicSummaryFormula().get(runtimeColName);
		}

		return ret;

	}


	protected String[] getAllDataContainerNodes()
	{
		return rptViewCenter.getAllDataContainerNames();
	}

	/**
	 * @return an Array of  All DataNode Container within report, the sequence is consistent with  getAllDataContainerNodes()
	 */
	protected IDataContainer[] getAllDataContainerInCenter()
	{
		// The result is index-aligned with getAllDataContainerNodes(). Slots stay null for names
		// the view center lacks or has no info for.
		String[] conInstName = this.getAllDataContainerNodes();
		int size = (conInstName==null ? 0 : conInstName.length);
		IDataContainer[] ret = new IDataContainer[size];

		for(int i=0; i<conInstName.length; i++)
		{
			String dataContainerName =  conInstName[i];

			if( rptViewCenter.containDataContainer(dataContainerName) && rptViewCenter.getContainerInfo(dataContainerName) != null) {
				ret[i] = rptViewCenter.getContainerInfo(dataContainerName).container;
			}
		}
		return ret;
	}

	BLNode getBLNode( ContainerInfo containerInfo, String qualifyName){
		return jet.rptservice.util.ReportTools.getBLNode(rptReport, rptEngineEnv.getUniverse(), containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, containerInfo.getDataResourceType(),  qualifyName);
	}

	/**
	 * generate Scope for the container: a DCScope when the container exists, otherwise a Scope built from
	 * the container info's data source, query and BL names.
	 * @param jetRptReport
	 * @param universe
	 * @param containerInfo
	 * @return
	 */
	public static Scope getScope( JetRptReport jetRptReport, JetUUniverse universe , ContainerInfo containerInfo){

		// A DCScope is used whenever the container exists. Otherwise the dataset's resource type
		// decides, and any type other than 2 is built with 2.
		IDataContainer dc = containerInfo.getContainer();
		DataSet dst = ReportTools.getDataSet((JetRptObject)dc);
		if( dc != null ){
			return new DCScope(universe, jetRptReport, dc);
		}
		else if( dst != null )
		{
			int dsType = dst.getDataResourceType();
			if( dsType == 2 )
			{
				return new Scope( jetRptReport, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, dst.getDataResourceType() );
			}
			else {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "getScope: dataContainer(" + containerInfo.getContainer() + ")'s dataResourceType="+ dsType + " is neithor BL nor BV, use BL to generate Scope" );
				}
				return new Scope( jetRptReport, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, 2 );
			}
		}
		else {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "getScope: dataContainer(" + containerInfo.getContainer() + ")'s getDataSet is null, use BL to generate Scope" );
			}
			return new Scope( jetRptReport, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, 2 );
		}
	}

	public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo containerInfo ){
		// begin is set only when trace is on; the elapsed time is logged only under the same
		// level.
		long begin = 0;
		if(JRLog.isTrace(6)){ begin = System.currentTimeMillis();	}

		Hashtable ret = new Hashtable();
		List list = containerInfo.getDynamicFormulaList(rptReport);

		for(int i=0; i<list.size(); i++)
		{
			JetRptAbstractFormula fml = (JetRptAbstractFormula)list.get(i);
			JetUFormula entity = fml.getJetUFormula();

			// Keys are upper-cased, so lookups must upper-case too. Formulas whose mapping names
			// differ only in case overwrite each other, and the last wins.
			String mappingName = fml.getMappingName().toUpperCase();
			ret.put( mappingName, entity );
		}

		if(JRLog.isTrace(6)){
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(6, name+" JEngineInitializer.getHtJetRptFlyFormulaCollection is " + ret + ",  [ELAPSED]: " +  (new Long(curTime-begin)).toString() + " ms");
		}
		return ret;
	}

	public Hashtable getOnFlyFmlsMapDisplayNameRelation(ContainerInfo containerInfo){
		long begin = 0;
		if(JRLog.isTrace(5)){ begin = System.currentTimeMillis();	}

		Hashtable ret = new Hashtable();
		List list = containerInfo.getDynamicFormulaList(rptReport);

		for(int i=0; i<list.size(); i++)
		{
			JetRptAbstractFormula fml = (JetRptAbstractFormula)list.get(i);
			JetUFormula entity = fml.getJetUFormula();

			// Keyed the same way as getHtJetRptFlyFormulaCollection, so both tables share
			// mapping-name keys.
			String mappingName = fml.getMappingName().toUpperCase();
			ret.put( mappingName, fml.getDisplayName() );
		}

		if(JRLog.isTrace(5)){
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name+" JEngineInitializer.getOnFlyFmlsMapDisplayNameRelation is " + ret + ",  [ELAPSED]: " +  (new Long(curTime-begin)).toString() + " ms");
		}
		return ret;
	}


	/**
	 * prefix used in trace messages.
	 */
	private String nameInfo = "JEngineInitializer: ";

	/**
	 * Null is ignored and the previous prefix is kept.
	 */
	protected void setNameInfo(String s){
		if(s!=null){
			nameInfo = s;
		}
	}

	String name(){
		return nameInfo;
	}

	/**
	 *
	 * @param f
	 * @return null if no measure or dynamic aggregation is referenced, otherwise a vector that contains 3 elements:
	 * 1.  referenced fly formulas (order by recursive layer), element is the qualified display name (String).
	 * 2.  referenced Measure Field,  element is String.
	 * 3.  referenced AggDescs  (which uses dynamic summary), element is AggDesc.
	 */
	private Vector collectFlyFormulaRefs(ContainerInfo containerInfo, boolean isBL, JetRptAbstractFormula f)
	{
		Vector flyFormulas   = new Vector();
		Vector measures      = new Vector();
		Vector refDynamicAggDescs = new Vector();

		collectFlyFormulaRefsRecursive(containerInfo, isBL, f, flyFormulas, measures, refDynamicAggDescs);

		// Null means no measure or dynamic aggregation was reached. flyFormulas only grows when
		// one was, so it is empty in that case too.
		if( measures.size() <= 0 && refDynamicAggDescs.size() <= 0 ){
			return null;
		}
		else{
			Vector ret = new Vector();
			ret.add(flyFormulas);
			ret.add(measures);
			ret.add(refDynamicAggDescs);
			return ret;
		}
	}

	/**
	 * will get all formula's  measure and dynamic Aggregations
	 * @param f
	 * @param flyFormulas
	 * @param measures  type is String.
	 * @param refDynamicAggDescs type is AggDesc.
	 * @return true, if contains measures or dynamic aggregations, or any referenced formula does,  false otherwise
	 */
	private boolean collectFlyFormulaRefsRecursive(ContainerInfo containerInfo, boolean isBL, JetRptAbstractFormula f,
			Vector flyFormulas, Vector measures, Vector refDynamicAggDescs){

		boolean bRefMeasuresOrDynamicAgg = false;

		{ // get measure fields.
			Vector refMeasures = f.getJetUFormula().formulainfo.getAllRefMeasures();
			// Measures are de-duplicated. Dynamic AggDescs are appended without a duplicate check,
			// so one can appear more than once.
			for(String m : (Vector<String>)refMeasures ){
				if( !measures.contains(m) ){
					measures.add(m);
				}
			}
			if( refMeasures.size() > 0 ){
				bRefMeasuresOrDynamicAgg = true;
			}
		}
		{ // dynamic Aggregation.

			Vector vecRefAggregations = f.getJetUFormula().formulainfo.refAggregation;
			for( Aggregation sumfunc: (Vector<Aggregation>)vecRefAggregations ){
				AggDesc aggDesc = sumfunc.getAggDesc();
				if( aggDesc.isDynamicSummary() ){
					refDynamicAggDescs.add(aggDesc);
					if( !bRefMeasuresOrDynamicAgg ){
						bRefMeasuresOrDynamicAgg = true;
					}
				}
			}
		}

		{ // recursive to referenced formula.
			Vector refFormulas = f.getJetUFormula().getRefFormuFld();
			for(int i=0; i<refFormulas.size(); i++){

				String fName = (String)refFormulas.get(i);
				Scope scope = JEngineInitializer.getScope( rptReport,  rptEngineEnv.getUniverse(), containerInfo);
				Object o = scope.getOnTheFlyFormulaByMappingName(fName);

				// Referenced names that do not resolve to a fly formula in this scope are skipped.
				if( o instanceof JetRptFlyFormula ){
					bRefMeasuresOrDynamicAgg |= collectFlyFormulaRefsRecursive(containerInfo, isBL, (JetRptFlyFormula)o, flyFormulas, measures, refDynamicAggDescs );
				}
			}
		}

		// A fly formula is appended only after its referenced formulas, so the list runs deepest
		// first. For example, if A refers to B and B refers to measure M, the result is [B, A].
		// The top formula is included when it is itself a fly formula.
		if( bRefMeasuresOrDynamicAgg && f instanceof JetRptFlyFormula ){
			if( !flyFormulas.contains( ((JetRptFlyFormula)f).getQualifyDisplayName()) ){
				flyFormulas.add( ((JetRptFlyFormula)f).getQualifiedDisplayName() );
			}
		}

		return bRefMeasuresOrDynamicAgg;
	}

	/**
	 * Returns four vectors: plain formulas, formulas that lead to dynamic items, dynamic summary
	 * formulas and dynamic AggDescs. Returns null when neither of the last two is found. The
	 * starting formula's own dynamic AggDescs are collected, but the formula itself goes into no
	 * list.
	 */
	private Vector collectDynamicSummaryRefs(String mappingName, ContainerInfo containerInfo, QueryInfo queryInfo, boolean isBL){

		// get   formulaObject
		Object o = getResourceEntity(containerInfo, queryInfo, mappingName, isBL);

		if( !(o instanceof JetUFormula) ){
			return null;
		}

        JetUFormula f = (JetUFormula)o;
		// A formula that is itself a dynamic summary yields null rather than a result.
		if( jet.rptservice.util.ReportTools.isUseDynamicSummary(f) ){
			return null; // itself is dynamicSummary
		}


		Vector refNormalFormulas = new Vector(); 
		Vector refRefDynamicSumFmlsOrDynamicAggDescFmls = new Vector(); 
		Vector refDyanmicSummaries = new Vector();
		Vector refDynamicAggDescs = new Vector();

		{ // dynamic Aggregation.

			Vector vecRefAggregations = f.formulainfo.refAggregation;
			for( Aggregation sumfunc: (Vector<Aggregation>)vecRefAggregations ){
				AggDesc aggDesc = sumfunc.getAggDesc();
				if( aggDesc.isDynamicSummary() ){
					refDynamicAggDescs.add(aggDesc);
				}
			}
		}
		// recursive
		{
			Vector v = f.getRefFormuFld();

			for(int i=0; i<v.size(); i++)
			{
				String fName = (String)v.get(i);

				Object o1 = getResourceEntity(containerInfo, queryInfo, fName,  isBL);

				if( o1 instanceof JetUFormula )
				{
					collectDynamicSummaryRefsRecursive(containerInfo, queryInfo, isBL,  (JetUFormula)o1 , refNormalFormulas, refRefDynamicSumFmlsOrDynamicAggDescFmls, refDyanmicSummaries, refDynamicAggDescs);
				}
			}
		}

		if( refDyanmicSummaries.size() <= 0 && refDynamicAggDescs.size() <= 0 ){
			return null;
		}
		else{
			Vector ret = new Vector();
			ret.add(refNormalFormulas);
			ret.add(refRefDynamicSumFmlsOrDynamicAggDescFmls);
			ret.add(refDyanmicSummaries);
			ret.add(refDynamicAggDescs);
			return ret;
		}
	}

	/**
	 * The first list collects plain formulas that have no references and no dynamic aggregation.
	 * The second list collects formulas that reach a dynamic summary or dynamic aggregation, each
	 * added after its references. A formula whose references are all plain lands in neither list.
	 */
	private boolean collectDynamicSummaryRefsRecursive(ContainerInfo containerInfo, QueryInfo queryInfo, boolean isBL,   JetUFormula f,
			Vector refNormalFormulas, Vector refRefDynamicSumFmlsOrDynamicAggDescFmls, Vector refDyanmicSummaries, Vector refDynamicAggDescs)
	{
		// A dynamic summary formula ends the walk; its own references are not visited.
		if( jet.rptservice.util.ReportTools.isUseDynamicSummary(f) )
		{
			refDyanmicSummaries.add(f);
			return true ;
		}
		else
		{
			boolean bfIsUseDymSumOrDynamicAgg = false;  //  true if the formula itself or a referenced one uses any DynamicSummary or DynamicAggregation
			{ // dynamic Aggregation.

				Vector vecRefAggregations = f.formulainfo.refAggregation;
				for( Aggregation sumfunc: (Vector<Aggregation>)vecRefAggregations ){
					AggDesc aggDesc = sumfunc.getAggDesc();
					if( aggDesc.isDynamicSummary() ){
						refDynamicAggDescs.add(aggDesc);
						if( !bfIsUseDymSumOrDynamicAgg ){
							bfIsUseDymSumOrDynamicAgg = true;
						}
					}
				}
			}
			Vector v = f.getRefFormuFld();
			if( v.size() == 0 && !bfIsUseDymSumOrDynamicAgg )
			{ // a normal formula
				refNormalFormulas.add(f);
				return false;
			}
			else
			{  // recursive
				for(int i=0; i<v.size(); i++)
				{
					String fName = (String)v.get(i);

					Object o = getResourceEntity(containerInfo, queryInfo, fName,  isBL);
					if( o instanceof JetUFormula )
					{
						bfIsUseDymSumOrDynamicAgg |= collectDynamicSummaryRefsRecursive(containerInfo, queryInfo, isBL,  (JetUFormula)o , refNormalFormulas, refRefDynamicSumFmlsOrDynamicAggDescFmls, refDyanmicSummaries, refDynamicAggDescs) ;
					}
				}
				if( bfIsUseDymSumOrDynamicAgg ){
					refRefDynamicSumFmlsOrDynamicAggDescFmls.add(f) ;
				}
				return bfIsUseDymSumOrDynamicAgg ;
			}
		}
	}

	Hashtable<String, List<String>>  dcUsedBlNames = new Hashtable();

	/**
	 *  on-screen filter controls cached per data container instance name.
	 */
	protected Hashtable<String, List<OnScreenFilter>>  htDcToOnScreenFilters= null;
	private List<OnScreenFilter>  allOnScreenFilters = null;
	
	protected OSFWithDcManager osfWithDcManager = null;
	
	protected DataChannelManager dataChannelManager = null;

	private final String  onScreenFilterLogPrefix = "[OnScreenFilter]";

	/**
	 * Nulling both caches makes the next getOnScreenFilter or getAllOnScreenFilters call rebuild
	 * them from the report.
	 */
	protected synchronized void clearhtDcToOnScreenFilters(){
		htDcToOnScreenFilters = null;
		allOnScreenFilters = null;

		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" clearhtDcToOnScreenFilters()");
		}
	}
	
	
	/**
	 * Acts only once a manager exists. A new manager is built from the current filter map,
	 * possibly null, and passed to the channel manager before it replaces the old one.
	 */
	protected synchronized void closeAllUnusedDataChannels(){
		if( osfWithDcManager != null ){
			OSFWithDcManager newosfWithDcManager = new OSFWithDcManager(rptEngineEnv.getUniverse(), rptReport, htDcToOnScreenFilters);
			if( dataChannelManager != null ){
				dataChannelManager.closeAllUnusedDataChannels(newosfWithDcManager);
			}
			osfWithDcManager = newosfWithDcManager;
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" closeAllUnusedDataChannels()");
		}
	}

	/**
	 * Maps data container instance name to the on-screen filters applied to it. A filter applied
	 * to several containers appears in each of their lists. The trace text is built even when
	 * tracing is off.
	 */
	private void initOnScreenFilterCache(){
		htDcToOnScreenFilters = new Hashtable();
		OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();

		List<OnScreenFilter>  osfs = this.getAllOnScreenFilters();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<osfs.size(); i++ ){
			OnScreenFilter osf = (OnScreenFilter)osfs.get(i);
			JetRptObject o = (JetRptObject)osf;

			sb.append(o.getInstName()+" : ");

			List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);

			for(IDataContainer dc : dcs ){
				String dcName = dc.getInstName();
				sb.append( dcName+"; " );

				List<OnScreenFilter> controls = htDcToOnScreenFilters.get(dcName);
				if( controls == null ){
					controls = new Vector();
					htDcToOnScreenFilters.put(dcName, controls);
				}
				controls.add(osf);
			}
			sb.append("\r\n");
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" initOnScreenFilterCacheInfo()\r\n" + sb.toString() );
		}
	}


	public synchronized List<OnScreenFilter> getOnScreenFilter(String dcInstName) {
		if( htDcToOnScreenFilters == null ){
			initOnScreenFilterCache();
		}

		// Null for a container with no on-screen filter. getColumnNameInfos turns that into an
		// empty list.
		List<OnScreenFilter> ret = htDcToOnScreenFilters.get(dcInstName);

		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" getOnScreenFilter("+ dcInstName +") = " + ret);
		}

		return ret;
	}

	public synchronized List<OnScreenFilter> getAllOnScreenFilters(){
		if( allOnScreenFilters == null )
		{
			// The whole report tree is walked once. The result is reused until
			// clearhtDcToOnScreenFilters() runs.
			allOnScreenFilters = new Vector(0);
			TreeIterater iterater = new TreeIterater(rptReport, false);
			JetObject o;
			while ((o = (JetObject)iterater.next()) != null) {
				if(o instanceof OnScreenFilter){
					allOnScreenFilters.add((OnScreenFilter)o);
				}
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" getAllOnScreenFilters() = " + allOnScreenFilters);
		}
		return allOnScreenFilters;
	}
	/**
	 * get all FilterControl of report
	 * @return the on-screen filters of the report that are filter controls
	 */
	public synchronized List<JetRptFilterControl> getAllFilterControl(){
		List<OnScreenFilter>  allOnScreenFilters = getAllOnScreenFilters();
		List<JetRptFilterControl> ret = null;
		// getAllOnScreenFilters never returns null, so this always yields a list, which is empty
		// when no filter control exists.
		if( allOnScreenFilters != null ){
			ret = new Vector();
			for(OnScreenFilter osf : allOnScreenFilters){
				if( osf instanceof JetRptFilterControl ){
					ret.add((JetRptFilterControl)osf);
				}
			}
		}
		return ret;
	}

	private List<ColumnNameDataResourceTypeInfo> getColumnNameInfos(IDataContainer dataContainer) {
		String dcInstName = dataContainer.getInstName();
		List<ColumnNameDataResourceTypeInfo> ret = new Vector(0);

		List<OnScreenFilter> osfs = getOnScreenFilter(dcInstName);

		if( osfs == null ){
			return ret;
		}

		return OnScreenFilterTool.getColumnNameForOnScreenFilter(rptEngineEnv.getUniverse(), osfs, dataContainer);
	}

    /**
     * Merges the given sub-report parameter infos into a new SubRptParamInfo.
     * @param list the infos to merge
     * @return the merged info
     */
    public static SubRptParamInfo mergeSubRptParamInfos( List<SubRptParamInfo> list)
    {
        SubRptParamInfo ret = new SubRptParamInfo();

        // putAll maps let later infos overwrite earlier ones for the same key. Return values and
        // link parameters are concatenated, so duplicates are kept. An empty list gives an empty
        // SubRptParamInfo.
        for(SubRptParamInfo inf : list){

            ret.getParamToSubRpt().putAll(inf.getParamToSubRpt());

            /*处理 subRpt Mul-Parm 信息*/
            Enumeration e = inf.getSubRptAvlGrp().keys();
            while(e.hasMoreElements()){
                String subRptSetName = (String) e.nextElement();
                Object tmp= ret.getSubRptAvlGrp().get(subRptSetName);

                // The first info that names a subreport set supplies its group, auto and implicit
                // parameter entries. Later infos only add keys the existing group map lacks and
                // never replace values.
                if(tmp == null ){ // first need, so maybe lack of information!
                    ret.getSubRptAvlGrp().put(subRptSetName,  inf.getSubRptAvlGrp().get(subRptSetName));
                    ret.getSubRptParmLAuto().put(subRptSetName,  inf.getSubRptParmLAuto().get(subRptSetName));
                    ret.getSubRptImpParmVal().put(subRptSetName,  inf.getSubRptImpParmVal().get(subRptSetName));
                }
                else
                {
                    Map mField= (Map) tmp;
                    Object[] keys = inf.getSubRptAvlGrp().keySet().toArray(new Object[0]);
                    for(int i=0; i<keys.length; i++){
                        if( !mField.containsKey(keys[i]))
                        {
                            mField.put(keys[i], inf.getSubRptAvlGrp().get(keys[i]));
                        }
                    }
                }
            }

            /*处理 subRpt paramRelation 信息*/
            {
                ret.getSubRptParams().putAll(inf.getSubRptParams());
                ret.getSubRptReturnValues().addAll(inf.getSubRptReturnValues());
                ret.getSubRptLinkParams().addAll(inf.getSubRptLinkParams());
            }
        }

        return ret;
    }
}
