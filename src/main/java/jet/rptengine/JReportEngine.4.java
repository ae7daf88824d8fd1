package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.AggDesc;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer
			implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher
{
	protected	Hashtable<String, RuntimeDataSourceInfo>	htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();
	
	private		Hashtable<String,IGlobalVariableScope>	htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();

	protected void prepareQuery( String containerName,
								boolean bIncludedDescendants )
			throws JRScheduleException
	{
		if( JRLog.isTrace( 6 ) ){
			JRLog.trace( 6, name() + "prepareQuery(containerName) for dc " + containerName 
				+ "begin at:" + new Timestamp(System.currentTimeMillis()) );
		}
		
		if( containerName == null ){
			return;
		}
		
		if( getReportViewCenter().containDataContainer( containerName ) )
		{
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo( containerName );
			if( containerInfo != null )
			{
				IDataContainer container = containerInfo.getContainer();
				JetRptDataSet dataSet = ScheduleTools.getRawQueryDataSet(container );
				
				String info = null;
				
				// Determinate getQuery first.
				boolean bGetQuery = false;
				
				if( dataSet != null )
				{
					try {
						JDenyListProvider denyListProvider = rptEngineEnv.getDenyListProvider();
						
						if( denyListProvider != null)
						{
							ISecurityProvider secProvider = rptEngineEnv.getSecurityProvider();
							HashSet<String> denyList = EngineTools.getDenyList(denyListProvider, getRptSetEngine().getCatalogKey(), dataSet.getQueryInfo(), secProvider);
							containerInfo.setDenyList(denyList);
							
							if(  JRLog.isTrace( 5 ))
							{
								JRLog.trace( 5, name() + ", get deny list for "
											+ EngineTools.printContainerInfor(container) + ": catalogKey = "
											+ getRptSetEngine().getCatalogKey() + " ; dataSourceName = " + containerInfo.getDataSourceName()
											+ "; queryName = " + containerInfo.getQueryName() + "; blName = " + containerInfo.getBLName()
											+ "; dataSetType = " + containerInfo.getDataSetType() + "; dataResourceType = " + containerInfo.getDataResourceType()
											+ "*********** : " + denyList );
							}
						}
					}
					catch (DSException dse) {
						if( JRLog.isError( 2 ))
							 JRLog.error(  2, "get DenyListProvider is error ! for "
											+ EngineTools.printContainerInfor(container), dse );
					}
					
					prepareJavaFormula( containerInfo );
					
					if( containerInfo.getParseMappingFlds().size() > 0 || containerInfo.getAddMappFlds().size() > 0 )
					{
						Hashtable htDbFlds = containerInfo.parseEngine.getHtDbFields();
						if( htDbFlds != null && htDbFlds.size() > 0 )
						{
							// db fields are used in mapping.
							bGetQuery = true;
						}
						
						if( !bGetQuery )
						{
							// if there are formulas defined on this DC, need to rebuild query
							// if those formulas are not page-level.
							HashVector frmlsBuff = null;
							if( containerInfo.parseEngine.getFormulaContainer() != null )
								frmlsBuff = containerInfo.parseEngine.getFormulaContainer().getFormulas();
							if( frmlsBuff != null )
							{
								int size = frmlsBuff.size();
								JetRptFormula formula;
								Vector vecPF = null;
								FormulaQueue fQueue = getFormulaQueue( container );
								if( fQueue != null )
									vecPF = fQueue.getPageLevelFormulaNames();
								for( int i = 0; i < size; i++ )
								{
									formula = (JetRptFormula)frmlsBuff.get(frmlsBuff.elementAt(i) );
									if( vecPF == null || !vecPF.contains( formula.getName() ) )
									{
										bGetQuery = true;
										break;
									}
								}
							}
						}
						
						if( !bGetQuery )
						{
							// Check component formulas
							Vector<String> vCrosstabFormulas[][] = containerInfo.getAllCrosstabFormulas();
							if( vCrosstabFormulas != null )
							{
								for( int i = 0; i < vCrosstabFormulas.length; i++ )
								{
									for( int j = 0; j < vCrosstabFormulas[i].length; j++ )
									{
										if( vCrosstabFormulas[i][j].size() > 0 )
										{
											bGetQuery = true;
											break;
										}
									}
									if( bGetQuery )
										break;
								}
							}
						}
						
						if( bGetQuery && !( dataSet instanceof JetRptHDSDataSet ) )
						{
							// need build query for data, but dataset is not bid with queryInfo, so can't build query
							if( hasBindDataSetInfo( container ) )
								bGetQuery = true;
							else
							{
								bGetQuery = false;
								info = "The binded based dataQuery is null. ";
							}
						}
					}
				}
				else
				{
					info = "The dataSet is null. ";
				}
				
				if( JRLog.isTrace( 5 ) && !bGetQuery )
				{
					if( info == null )
						info = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
					JRLog.trace( 5, name() + ", ******* Need not build query for " + 
						  EngineTools.printContainerInfor( container ) + " , because : " + info );
				}
				
				if( JRLog.isTrace( 5 ) )
					JRLog.trace( 5, name() + " bGetQuery (containerInfo) for container " + containerInfo.getContainer().getInstName() +
							" : " + bGetQuery );

				containerInfo.setGetQuery( bGetQuery );

				// Determinate whether group-level parameters can be cached.
				boolean cacheGroupP = true;
				Vector dynamicParams = getDynamicParamsFromFilter( containerInfo );
				if( dynamicParams != null && dynamicParams.size() > 0 )
				{
					Vector groupParams = containerInfo.getGroupParams();
					if( groupParams != null )
					{
						int size = groupParams.size();
						for( int i = 0; i < size; i++ )
						{
							if( dynamicParams.contains( ( (String)groupParams.elementAt(i) ).toUpperCase() ) ){
								cacheGroupP = false;
								break;
							}
						}
					}
				}
				containerInfo.setCacheGroupP( cacheGroupP );

				// Determinate whether it can be shared in the data-template level.
				containerInfo.setCacheTempl( canBeSharedInTempl( container ) );

				// Determine whether the dataset query uses parameters
				boolean hasDataSetP = false;
				if( dataSet != null && rptEngineEnv.getUniverse() != null && !"virtual\u0007dataset\u0007name".equals(dataSet.getName()))
				{
					// get parameters which are used in dataSet.
					String qName = EngineTools.getQueryName( rptEngineEnv.getUniverse(), dataSet.getQueryInfo() );
					Vector pNamesInDataSet = getDataSetQueryParamNames( dataSet.getName(), dataSet.getDataSourceName(), qName );

					hasDataSetP = !( pNamesInDataSet.isEmpty() );
					if( hasDataSetP )
						containerInfo.setDataSetP( pNamesInDataSet );
					if( JRLog.isTrace( 5 ) )
					{
						JRLog.trace( 5, name() + ", runtimeInfo for " +
							EngineTools.printContainerInfor(container ) + " : dataInherit = " + ReportTools.isRealDataInherit(container ) +
							", bGetQuery = " + bGetQuery +
							", canBeSharedInTempl = " + containerInfo.isCacheTempl() +
							", cacheGroupP = " + containerInfo.isCacheGroupP() +
							", isCubeAble = " + containerInfo.isCubeAble() );
					}

					if( container instanceof JetRptChartPlatform && ReportTools.isRealDataInherit(container ) )
					{
						JetRptChartPlatform platform = (JetRptChartPlatform)container;
						if( ((JetRptChartPlatform)platform).getChartDefinition().isORGChart() )
						{
							IDataContainer parent = containerInfo.getParentContainer();
							if( parent != null )
							{
								ContainerInfo pContainerInfo = getContainerInfo( parent.getInstName() );
								if( pContainerInfo != null )
									pContainerInfo.setDisablePushDown( true );
							}
							containerInfo.setDisablePushDown( true );
						}
					}
					
					if( !containerInfo.isCubeAble() )
					{
						int filterType = -1;
							
						ContainerInfo pContainerInfo = null;
						if ( ReportTools.isRealDataInherit(container ) )
						{
							IDataContainer parent = containerInfo.getParentContainer();
							if ( parent != null )
								pContainerInfo = getContainerInfo(parent.getInstName());
						}
						
						// Traverse dataContainer filters if HDS is not involved
						if ( containerInfo.dataSetType != ContainerInfo.DATASET_HDS )
						{
							IExpression containerIe = null;
							IExpression containerIe_ie = null;
							IExpression containerIe_drill = null;
							IExpression containerIe_linkInfo = null;
							IExpression reportIe = null;
							
							try {
								
								filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
								containerIe_ie = getIExpressionInFilter( container, filterType, containerInfo, pContainerInfo );
								containerInfo.setFilterInfo( filterType, containerIe_ie );
								if( JRLog.isTrace( 5 ) )
									JRLog.trace( 5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_IEXPRESSION) for " +
										EngineTools.printContainerInfor(container ) + " : " + containerIe_ie );
			
								filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
								containerIe_drill = getIExpressionInFilter( container, filterType, containerInfo, pContainerInfo );
								containerInfo.setFilterInfo( filterType, containerIe_drill );
								if( JRLog.isTrace( 5 ) )
									JRLog.trace( 5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_DRILL) for " +
										EngineTools.printContainerInfor(container ) + " : " + containerIe_drill );
										
								containerIe = ReportTools.getAndExpression( containerIe_ie, (IBooleanExpression)containerIe_drill );
								
								filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO;
								containerIe_linkInfo = getIExpressionInFilter( container, filterType, containerInfo, pContainerInfo );
								containerInfo.setFilterInfo( filterType, containerIe_linkInfo );
								if( JRLog.isTrace( 5 ) )
									JRLog.trace( 5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_LINKINFO) for " +
										EngineTools.printContainerInfor(container ) + " : " + containerIe_linkInfo );
								containerIe = ReportTools.getAndExpression( containerIe, (IBooleanExpression)containerIe_linkInfo );
									
								filterType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
								reportIe = getIExpressionInFilter( container, filterType, containerInfo, pContainerInfo );
								containerInfo.setFilterInfo( filterType, reportIe );
								if( JRLog.isTrace( 5 ) )
									JRLog.trace( 5, name() + ", Get record level filter(TYPE_REPORT_FILTER) for " +
										EngineTools.printContainerInfor(container ) + " : " + reportIe );
									
								IExpression ie = null;		
									
								ie = ReportTools.getAndExpression( containerIe, (IBooleanExpression)reportIe );
									
								containerInfo.setRecordLevelFilter(ie);
							}
							catch( ConditionException ce ) {
								throw new JRScheduleException( 225002, new String[]{" DataContainer [" + containerName + "]"}, ce );
							}
						}
						else
						{
							// HDS is involved
							filterType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
							if( container instanceof JetRptCTCrossTab && ReportTools.isRealDataInherit(container ) )
							{
								// Only IExpression as the report-level filter.
								IExpression reportIe = getIExpressionInFilter( container, filterType, containerInfo, null);
								containerInfo.setFilterInfo( filterType, reportIe );
								if( JRLog.isTrace( 5 ) )
									JRLog.trace( 5, name() + ", Get record level filter(TYPE_REPORT_FILTER) for " +
										EngineTools.printContainerInfor(container ) + " : " + reportIe );
							}
							else
							{
								Hashtable htRptFilter = getBranchToFilter( container, filterType, pContainerInfo );
								containerInfo.setFilterInfo( filterType, htRptFilter );
								if( JRLog.isTrace( 5 ) )
									JRLog.trace( 5, name() + ", Get record level filter(TYPE_REPORT_FILTER): "
										+ " for " + EngineTools.printContainerInfor(container ) + " : " + htRptFilter );
							}
						}
						if( isApplyBrowserFilter( container ) )
						{
							filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
							IExpression containerIe_browser = getIExpressionInFilter( container, filterType,containerInfo, pContainerInfo );
							containerInfo.setFilterInfo( filterType, containerIe_browser );
							if( JRLog.isTrace( 5 ) )
								JRLog.trace( 5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_BROWSER): "
									+ " for " + EngineTools.printContainerInfor(container ) + " : " + containerIe_browser );
						}
						filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF;
						IExpression containerIe_runTimeOSF = getIExpressionInFilter( container, filterType,containerInfo, pContainerInfo );
						containerInfo.setFilterInfo( filterType, containerIe_runTimeOSF );
						if( JRLog.isTrace( 5 ) )
							JRLog.trace( 5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_RUNTIMEOSF): "
								+ " for " + EngineTools.printContainerInfor(container ) + " : " + containerIe_runTimeOSF );
					}
				}
			}
		}
		
		if( bIncludedDescendants )
		{
			String[] conInstNames = getReportViewCenter().getDescendant( containerName );
			for( int i = 0; i < conInstNames.length; i++ )
			{
				prepareQuery( conInstNames[i], false );
			}
		}
		
		if( JRLog.isTrace( 5 ) ){
			JRLog.trace(  5, name() + "prepareQuery(containerName) for dc " + containerName + "end at:"
					+ new Timestamp(System.currentTimeMillis()));
		}
	}
	
	private    Hashtable<String,IGlobalVariableScope> dcGlobalVariableScopes = null;
	
	private IGlobalVariableScope getIGlobalVariableScopeImpl( String dcInstName ){
		String key = dcInstName;
		if(dcGlobalVariableScopes.containsKey(key)){
			IGlobalVariableScope ivs = (IGlobalVariableScope)dcGlobalVariableScopes.get(key);
			return ivs;
		}else{
			IGlobalVariableScopeImpl ivs = new IGlobalVariableScopeImpl();
			dcGlobalVariableScopes.put(key,ivs);
			return ivs;
		}
	}
	
	public  JavaFormula buildJavaFormulaContainer( IDataContainer rptDataContainer )
	{
		JavaFormula javaFormula = null;

		try{
		    IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = (ContainerInfo)getReportViewCenter().getContainerInfo(fitContainer.getInstName());
			if(containerInfo != null){
				Hashtable<Integer, Vector<AggDesc>[]> htAggDescs = new Hashtable<Integer, Vector<AggDesc>[]>();
				DataSet dataSet = ScheduleTools.getRawQueryDataSet(fitContainer);
				QueryInfo queryInfo = dataSet.getQueryInfo();
				javaFormula = buildJavaFormulaContainer( queryInfo, 
					getIGlobalVariableScopeImpl(rptDataContainer.getInstName()), 
					rptDataContainer, containerInfo, htAggDescs, true);
				
				if(containerInfo.getAggDescs() != null){
					setRuningTotalAggDescNames(containerInfo.getAggDescs(), htAggDescs);
				}
				
				if(containerInfo.getJavaFormulaMapping() != null )
					javaFormula.setNameMapping( containerInfo.getJavaFormulaMapping());
				
			}
		} catch(JRScheduleException rse){
			if(JRLog.isError(2))
				JRLog.error(2, rse);
		}

		return javaFormula;
	}
	
	protected  JavaFormulaContainer buildJavaFormulaContainer( QueryInfo queryInfo, IGlobalVariableScope dcGlobalVarScope, IDataContainer rptDataContainer, ContainerInfo containerInfo, Hashtable<Integer, Vector<AggDesc>[]> htAggDescs, boolean useAsStore) throws JRScheduleException {
		if(JRLog.isTrace( 6 ))
			JRLog.trace( 6, name() + " buildJavaFormulaContainer begin for dc " + rptDataContainer.getInstName());
		
		JavaFormulaContainer javaFormulaCon = new JavaFormulaContainer();
		RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(queryInfo.getDatasourceName());
		JavaFormula catJavaFormula = null;
		if(rptRunDSInfo != null ){
			// Add default in JavaFormulaClasses.
			catJavaFormula = buildJavaFormula(rptRunDSInfo.getCatJavaFormulaClass());
			if(htAggDescs != null && catJavaFormula != null){
				Vector<AggDesc>[] aggs = new Vector[2];
				aggs[0] = FormulaTools.getRunTotalAggDescs(catJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs(catJavaFormula);			
				htAggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CAT), aggs);
			}
			javaFormulaCon.addJavaFormula((ExecutableJavaFormula)catJavaFormula);
			if( JRLog.isTrace(7) ) 
				JRLog.trace( 7,  name() + " build catalog javaformula for dc " + rptDataContainer.getInstName());
			
			JavaFormula rptJavaFormula = buildJavaFormula(rptRunDSInfo.getCFJavaFormulaClass());
			if(htAggDescs != null && rptJavaFormula != null){
				Vector<AggDesc>[] aggs = new Vector[2];
				aggs[0] = FormulaTools.getRunTotalAggDescs((JavaFormula)rptJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs((JavaFormula)rptJavaFormula);
				htAggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CF), aggs);
			}
			javaFormulaCon.addJavaFormula((ExecutableJavaFormula)rptJavaFormula);
			if( JRLog.isTrace(7) )
				JRLog.trace( 7, name() + " build conditional javaformula for dc " + rptDataContainer.getInstName());
			
			JavaFormula flyJavaFormula = buildJavaFormula(rptRunDSInfo.getFlyJavaFormulaClass(queryInfo));
			if(htAggDescs != null && flyJavaFormula != null){
				Vector<AggDesc>[] aggs = new Vector[2];
				aggs[0] = FormulaTools.getRunTotalAggDescs((JavaFormula)flyJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs((JavaFormula)flyJavaFormula);
				htAggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_ONFLY), aggs);
			}
			javaFormulaCon.addJavaFormula((ExecutableJavaFormula)flyJavaFormula);
			if( JRLog.isTrace(7) )
				JRLog.trace( 7, name() + " build onTheFly javaformula for dc " + rptDataContainer.getInstName());

			
			JavaFormula bvJavaFormula = buildJavaFormula(rptRunDSInfo.getBVJavaFormulaClass(queryInfo));
			if(htAggDescs != null && bvJavaFormula != null){
				Vector<AggDesc>[] aggs = new Vector[2];
				aggs[0] = FormulaTools.getRunTotalAggDescs((JavaFormula)bvJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs((JavaFormula)bvJavaFormula);
				htAggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_BV), aggs);	
			}
			if( JRLog.isTrace(7) )
				JRLog.trace( 7, name() + " build bv javaformula for dc " + rptDataContainer.getInstName());
			
			javaFormulaCon.addJavaFormula((ExecutableJavaFormula)bvJavaFormula);
		}

		RuntimeDataSourceInfo dsInfo = htRuntimeDSInfo.get(queryInfo.getDatasourceName());
		if( dsInfo != null )
		{
			HashMap<String,String>[] dataMapping = dsInfo.getDataMapping(queryInfo);
			if( dataMapping != null )
			{
				javaFormulaCon.setFieldDataMapping(dataMapping[0]);
				javaFormulaCon.setParamDataMapping(dataMapping[1]);
			}
		}
		// container level javaFormula
		if( containerInfo != null ){
			List<Class> classes = containerInfo.getDataContainerJavaFormulaClass();
			if( classes != null ){
				for( Class clazz : classes ){
					JavaFormula dcFlyJavaFormula = buildJavaFormula( clazz );
					javaFormulaCon.addJavaFormula((ExecutableJavaFormula)dcFlyJavaFormula);
				}
			}
		}
		
		prepareJavaFormula(javaFormulaCon, queryInfo, containerInfo.getDenyList() );
		
		// Set IGlobalVariableScope
		IGlobalVariableScope iGvScope =  htDs2iGVarScope==null?null:(IGlobalVariableScope)htDs2iGVarScope.get(queryInfo.getDatasourceName());
		setScope( catJavaFormula, 0, iGvScope );
		if(dcGlobalVarScope == null )
		{
			if( useAsStore && rptDataContainer != null ){
				IGlobalVariableScopeImpl ivs = new IGlobalVariableScopeImpl();
				setScope( catJavaFormula, 1, ivs);
				dcGlobalVariableScopes.put(rptDataContainer.getInstName(), ivs );
			}else{
				setScope( catJavaFormula, 1, new IGlobalVariableScopeImpl() );
			}
		}else{
			setScope( catJavaFormula, 1, dcGlobalVarScope );
		}
		
		if( JRLog.isTrace(5) )
			JRLog.trace( 5, name() + " buildJavaFormulaContainer end for dc " + rptDataContainer.getInstName());
		
		return javaFormulaCon;
	}

}
