package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.HashVector;
import jet.util.JURL;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer
                         implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher
{
	protected JCommunicator communicator; 

    protected java.util.Vector listeners;
    protected String clientName;
    protected java.lang.ThreadGroup group;
    protected CPUToken token;
    protected boolean tokenNull = true;
    private long tokStart = 0;
	
	private LinkToReportContext linkContext = null;
	
    protected GTAccessor gtAccessor = null;

	protected final Object lock = new Object( );
	
	protected boolean canUsed = true;
	
	/**
	 * Picks the container's own filter expression for the given filter type and ANDs it with the
	 * parent container's filter of the same type. Returns null for an unknown type. A
	 * ConditionException is rethrown as JRScheduleException 225002 naming the container.
	 */
	public IExpression getIExpressionInFilter( IDataContainer rptDataContainer ,
														int iFilterType ,
														ContainerInfo dataInfo,
														ContainerInfo containerInfo_Super ) throws JRScheduleException
    {		
		IExpression ret = null ;
		IExpression ieForSelf = null ;
		try
		{
			// qualify the names in the expression with the container's data source and query
			boolean needChangeMappingNameExpression = ( dataInfo.getDataResourceType() != 0 );
			if ( iFilterType == RptFilterInfoContainer.TYPE_REPORT_FILTER )
			{				
				ieForSelf = getRptFilter( rptDataContainer ) ;
			}
			else if ( iFilterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION )
			{
				ieForSelf = (ReportTools.getDataContainerLogic(rptDataContainer)).getIExpression( rptDataContainer ) ;
			}
			else if ( iFilterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL )
            { 
				ieForSelf = (ReportTools.getDataContainerLogic(rptDataContainer)).getDrillIExpression( rptDataContainer ) ;
            }
            else if ( iFilterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER )
            {
                ieForSelf = rptEngineEnv.getBrowseFilter( rptDataContainer.getInstName( ) );
            }
            else if ( iFilterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO)
            {
            	ILinkInfoProvider lip = rptEngineEnv.getLinkInfoProvider();
            	if(null != lip){
            		ieForSelf = lip.getLinkExpression(rptDataContainer.getInstName( ));
            		// The link expression is used as given and is never qualified, even when the
            		// resource type would ask for it.
            		needChangeMappingNameExpression = false;
            	}
            }
            else if (iFilterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF){
            	ieForSelf = rptEngineEnv.getRuntimeOnScreenFilter(rptDataContainer.getInstName());
            }
            else
            {
            	// An unknown filter type returns null before the parent's filter is looked at.
            	return ret ;
            }
			if( ieForSelf != null && needChangeMappingNameExpression )
			{
				JetUUniverse universe = this.rptEngineEnv.getUniverse( );
				Scope scope = new Scope(  rptReport, universe,
										dataInfo.getDataSourceName( ), dataInfo.getQueryName( ),
										dataInfo.getBLName( ),dataInfo.getDataResourceType( ) );
				ieForSelf = ExpressionToolKit.newExpWithQualifyNameExp( scope, ieForSelf, dataInfo.getDenyList( ) );
			}
			
			IExpression ieForInherit = null ;
			if( containerInfo_Super != null )
				ieForInherit = (IExpression)containerInfo_Super.getFilterInfo( iFilterType );
			// The parent filter is combined only when it is a boolean expression; otherwise the
			// container's own expression is returned alone.
			if( ieForInherit instanceof IBooleanExpression )
				ret = ReportTools.getAndExpression( ieForSelf , (IBooleanExpression)ieForInherit );
			else
				ret = ieForSelf ;
			
		}catch( ConditionException ce )
		{
			throw new JRScheduleException(225002, new String[] {" DataContainer ["+ rptDataContainer.getInstName() + "]"},ce);
		}
		
		return ret ;
	}
	
	/**
	 * Only the report filter type builds a table, merged with the parent container's table; every
	 * other type gives null.
	 */
	public Hashtable getBranchToFilter( IDataContainer dataContainer , int iFilterType , 
			   ContainerInfo containerInfo_Super ) throws JRScheduleException
	{
		Hashtable ret = null ;
		Hashtable filterForSelf = null ;
		
		if( iFilterType == RptFilterInfoContainer.TYPE_REPORT_FILTER )
		{				
			filterForSelf = getBranchToFilter( dataContainer ) ;
			
			Hashtable filterForInherit = null ;
			if( containerInfo_Super != null )
				filterForInherit = (Hashtable)containerInfo_Super.getFilterInfo( iFilterType );
			
			ret = ReportTools.mergeBranchToFilter(filterForSelf , filterForInherit);
		}
		return ret;
	}
	
	public Hashtable getBranchToFilter( IDataContainer rptDataContainer ) throws JRScheduleException
	{	
		Hashtable branchToFilter = null;
		
		int type = this.rptEngineEnv.getType();
		// Branch filters are built only when the engine type is 1 and a link context is set;
		// otherwise this returns null.
		if(type == 1 && linkContext != null)
		{
			branchToFilter = new Hashtable();
			String dataContainerName = rptDataContainer.getInstName();
			ContainerInfo containerInfo = getContainerInfo(dataContainerName) ;
			Hashtable fldToBranch = containerInfo == null? null : containerInfo.fldToBranch ; 
			Hashtable fmlToBranch = containerInfo == null? null : containerInfo.getFmlToBranch() ;
			ReportTools.getBranchToFilter(dataContainerName, fldToBranch, fmlToBranch, linkContext, branchToFilter
								, this.rptEngineEnv.getParameters(), ScheduleTools.getRawQueryDataSet( rptDataContainer ) 
								, rptReport, this.rptEngineEnv.getUniverse());
			
		}
		
		return branchToFilter;
	}
	
	
	@Override
	protected boolean hasFilterInfo( IDataContainer rptDataContainer ) 
	{		
		// True when either the base class or the engine reports a filter for the container.
		boolean ret = true ;
		
		if( super.hasFilterInfo( rptDataContainer ) == true )
			ret = true ;
		else if( this.hasEngineFilter( rptDataContainer ) == true )
			ret = true ;
		else 
		{
			ret = false ;
		}
		
		return ret ;
	}
	
	/**
	 * Null when there is no report view center.
	 */
	public ContainerInfo getContainerInfo( String dataContainerName )
	{
		ContainerInfo ret = null ;
		if ( getReportViewCenter( ) != null )
		{
			ret = getReportViewCenter( ).getContainerInfo( dataContainerName );
		}		
		return ret;
	}
	
	/**
	 * get IDataResultInfo information for a given DataContainer.
	 * @param rptDataContainer : The given DataContainer;
	 * @return : IDataResultInfo information;
	 * @exception JRStopEngineException : if the engine is stopping.
	 */
	public synchronized IDataResultInfo getDataResultInfo( IDataContainer rptDataContainer , JSubLinkContainer subLinkContainer , boolean bOnlyShowRowCount ) 
														   throws JRScheduleException , JRStopEngineException
	{
		// The stop check comes first, so a stopping engine never reaches the accessor.
		if ( isStopping( ) == true )
		{
			if ( JRLog.isTrace( 5 ) == true )
			{
				JRLog.trace( 5 , name() +" STOP In JReportEngine.getDataResultInfo()." );
			}				
			throw new JRStopEngineException( 225026,
											new String[] { "engine is stopped when getting dataResultInfo." },
											null );
		}
		
		Group inheritCurrGrp = null ;
		// The ancestor's current group is passed on only for real-data-inherit crosstabs or ORG
		// charts; for every other container it stays null.
		if( ReportTools.isRealDataInherit(rptDataContainer) && (rptDataContainer instanceof JetRptCTCrossTab
				|| (rptDataContainer instanceof jet.report.chart.JetRptChartPlatform && ((jet.report.chart.JetRptChartPlatform)rptDataContainer).getChartDefinition().isORGChart() ) ) )
		{
			inheritCurrGrp = this.getAncestorCurrentGroup( rptDataContainer );
		}
		
		return gtAccessor.getDataResultInfo( rptDataContainer
											 , subLinkContainer
											 , bOnlyShowRowCount
											 , inheritCurrGrp
											 );
	}
	
	/**
	 * Returns null when checkDataContainer finds no fitting container.
	 */
	public IDataResultInfo getDataResultInfo( IDataContainer rptDataContainer , int iQueryID ) throws JRScheduleException , JRStopEngineException
	{		
		IDataResultInfo ret = null ;
		IDataContainer fitContainer = this.checkDataContainer( rptDataContainer );
		if( fitContainer != null )
		{			
				ret = gtAccessor.getDataResultInfo( fitContainer
													, iQueryID
												    );
		}		
		return ret ;		
	}	

	//Get MappingNames for parse and Building RSD.
	private Vector[] getmappingNameForRSD( ContainerInfo containerInfo)
	{
		IDataContainer container = containerInfo.container;
		Vector[] RSDMappingNames = new Vector[2];
		for( int i= 0;i < RSDMappingNames.length;i++ )
		{
			RSDMappingNames[i] = new Vector();
		}

		Vector vecDbFields = 
			this.getReportViewCenter( ).getMappingFields( 0, containerInfo.container.getInstName() );			
		
		Vector pass1Fmls = null;
		HashVector htAllFmls = containerInfo.getFrmlsBuff();
		FormulaQueue fQueue = getFormulaQueue(container);
		if( fQueue != null)
			pass1Fmls = fQueue.getByRecordQueue(0);
		
		Vector vec1 = containerInfo.getParseMappingFlds();
		Vector vec2 = containerInfo.getAddMappFlds();				
		
		collectMappingNameForRSD(vec1, vec2, vecDbFields, pass1Fmls, htAllFmls, RSDMappingNames) ;
		
		return RSDMappingNames;
	}
	
	/**
	 * Upper-cases every name from both lists and drops repeats, then sorts each name into slot 0
	 * if it is a DB field or slot 1 if it is a pass-1 formula. Any other formula is not added
	 * itself; its referenced fields and formulas are sorted the same way instead. The lookups
	 * compare upper-case names, so the DB field, pass-1 and formula collections must hold
	 * upper-case keys to match.
	 */
	private void collectMappingNameForRSD( Vector vec1, Vector vec2,Vector vecDbFields,
			Vector pass1Fmls, HashVector htAllFmls, Vector[] RSDMappingNames)
	{
		String name = null;//node name  
		Vector allMappingNames = new Vector();//All MappingFlds 
		for( int i = 0 ; i < vec1.size( ); i++)
		{
			name = (String)vec1.elementAt( i );
			if( !allMappingNames.contains(name.toUpperCase()))
				allMappingNames.addElement(name.toUpperCase());					
		}
		
		for( int i = 0 ; i < vec2.size( ); i++)
		{
			name = (String)vec2.elementAt( i );
			if( !allMappingNames.contains(name.toUpperCase()))
				allMappingNames.addElement(name.toUpperCase());					
		}
		Vector refFld = null;
		Vector refFml = null;
		for( int i = 0 ; i < allMappingNames.size( ); i++)
		{
			name = (String)allMappingNames.elementAt( i );
			if( vecDbFields != null && vecDbFields.contains(name))
				RSDMappingNames[0].addElement(name);
			else if( pass1Fmls != null && pass1Fmls.contains(name))
				RSDMappingNames[1].addElement(name);
			else if( htAllFmls != null && htAllFmls.contains( name ) )
			{
				// resolve the fields and formulas the formula refers to
				JetRptFormula formula = (JetRptFormula)htAllFmls.get( name );
				refFld = formula.getRefDbFld( );
				refFml = formula.getRefFormuFld( );
				collectMappingNameForRSD(refFld,refFml,vecDbFields,pass1Fmls,htAllFmls, RSDMappingNames);
			}
		}
	}
	
	/**
	 * Tries sources in order: the universe via the container's query, then on-the-fly formulas,
	 * then referenced dynamic summary formulas, then the dynamic summary table (formula, query
	 * field or measure). Keys are the upper-cased column name. Returns null when the data set type
	 * is unknown or no source knows the column.
	 */
	public DbColDesc getSQLType( ContainerInfo containerInfo ,String colName )
	{	
		DbColDesc ret = null;
		
		if ( containerInfo.dataSetType != ContainerInfo.DATASET_UNKNOWN )
		{
			QueryInfo qInfo = new QueryInfoImpl( "",
													containerInfo.getDataSourceName( ),
													containerInfo.getQueryName( ),
													containerInfo.getBLName( ),
													containerInfo.getDataResourceType( )
												  );
			ret = EngineTools.getSQLType( this.rptEngineEnv.getUniverse( )  ,qInfo ,colName);
			if( ret == null )
			{
				Hashtable htOnTheFlyFlms = getHtJetRptFlyFormulaCollection( containerInfo );
				if( htOnTheFlyFlms != null )
				{
					Object entity = htOnTheFlyFlms.get( colName.toUpperCase() );
					if( entity != null )
					{
						ret = ((JetUFormula)entity).getColDesc( );
					}
				}
			}
			
			if( ret == null && containerInfo.getRefDynamicSummaryFormula() != null )
			{
				JetUFormula jetUFormula = (JetUFormula)containerInfo.getRefDynamicSummaryFormula().get(colName.toUpperCase());
				if(jetUFormula != null )
				{
					ret = jetUFormula.getColDesc();
					if(ret != null)
						ret = (DbColDesc)ret.clone();
				}
			}
			
			if( ret == null )
			{
				Hashtable htDynamicSummary = containerInfo.getHtDynamicSummary( );
				if( htDynamicSummary != null )
				{
					Object entity = htDynamicSummary.get( colName.toUpperCase() );
					if( entity instanceof JetUFormulaInterface )
					{
						if ( entity instanceof JetUFormula )
						{
							ret = ( (JetUFormula) entity ).getColDesc( );
						}
						else if ( entity instanceof JetUFmlQueryField )
						{
							ret = ( (JetUFmlQueryField) entity ).getColDesc( );
						}
						if(ret != null)
							ret = (DbColDesc)ret.clone();
					}
                    else if (entity instanceof MeasureInfo)
                    {
                        ret = getMeasureSQLType(containerInfo, colName, (MeasureInfo)entity);
                    }
				}
			}
			
			if( ret == null )
			{
				if ( JRLog.isError( 2 ) == true )
				{
					StringBuffer sb = new StringBuffer( );
					sb.append( "Can not find SQLType for: " );
					sb.append( "colName = " );
					sb.append( colName );
					sb.append( " , " );
					sb.append( "queryInfo is " );
					sb.append( containerInfo.getStringOfQueryInfo() );
					sb.append( ", " );
					sb.append( "dc is " );
					sb.append( EngineTools.printObject( containerInfo.getContainer() ) );
					JRLog.error( 2 , new String[]{ sb.toString( ) } );
				}
			}
			else
			{
				// The descriptor takes the column name as the caller passed it, not the
				// upper-cased lookup key.
				ret.setColName( colName );
			}			
		}
		
		return ret;
		
	}
	
    /**
     * A customized measure takes a clone of its own formula's descriptor. Otherwise a formula is
     * built against the container's raw query data set. A syntax error is logged and gives null,
     * and so does a formula that does not parse.
     */
    protected DbColDesc getMeasureSQLType(ContainerInfo containerInfo, String colName, MeasureInfo measure)
    {
        DbColDesc ret = null;

        if (containerInfo.dataSetType != ContainerInfo.DATASET_UNKNOWN)
        {
            if(measure.isCustomized())
                ret = (DbColDesc)measure.getJetUFormula().getColDesc().clone();
            else
            {
                DataSet dataSet = ScheduleTools.getRawQueryDataSet(containerInfo.container);
                QueryInfo queryInfo = dataSet.getQueryInfo();
                RptFormulaContainer fmlsContainer = new RptFormulaContainer(this.rptReport,
                        this.rptEngineEnv.getUniverse(), queryInfo);

                JetRptFormula rptFormula;
                try
                {
                    Scope scope = new Scope(null, this.rptReport, dataSet);
                	fmlsContainer.setOnTheFlyParameter(ReportTools.getOnTheFlyParameterCollection(scope));
                	fmlsContainer.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection( containerInfo ));
                	fmlsContainer.setHtRefDymSumFormulas(containerInfo.getRefDynamicSummaryFormula());
                    
                    rptFormula = ReportTools.buildRptFormula(colName, measure, fmlsContainer);
                }
                catch(FormulaSyntaxErrorException e)
                {
                    if ( JRLog.isError( 2 ) == true )
                    {
                        JRLog.error( 2 , e );
                    }
                    return null;
                }
                
                FormulaInfo formulainfo = rptFormula.formulainfo;
                if (formulainfo.parseOK == true)
                    ret = rptFormula.getColDesc();
            }
            
            if(ret != null)
                ret.setColName(colName);
        }

        return ret;
    }
	
	/**
	 * Walks the group model chain from cur, adding each group-by field to cols and its DB sort
	 * order ("ASC"/"DESC") to datas. It stops at the first group whose field is not a DB field,
	 * has a specified order or has a special function. It returns the last LeafGroupModel passed
	 * before stopping, or null.
	 */
	private LeafGroupModel getOrderStringByModel( GroupModel cur , Vector cols , Vector datas , ContainerInfo containerInfo )
	{
		LeafGroupModel leafModel = null ;
		JetUResourceEntity rsEntity = null;
		do
		{
			String sField = cur.getGroupByName();
			Object entity = this.getResourceEntity( containerInfo ,null , sField , false);
			if( entity instanceof JetUResourceEntity )
				rsEntity = (JetUResourceEntity)entity ;
			
			if( ( rsEntity == null ) || !( rsEntity instanceof JetUDBField ) || cur.isSpecifiedOrder() || cur.getSpecFunc() != null )
				   return leafModel ;
			
			String dbOrder = mapOrderToDBMS( cur.getOrderBeforeGrouping() );
			// An order other than 0 or 1 adds no column, but the walk still goes on to the next
			// group.
			if( dbOrder != null )
			{
				cols.addElement(sField);
				datas.addElement(dbOrder);
			}
			if( cur instanceof LeafGroupModel )
				leafModel = (LeafGroupModel)cur ;
			
		}while( ( cur = cur.nextGroupModel() ) != null );
		
		return leafModel ;
	}
	
	/**
	 * Maps 0 to "ASC" and 1 to "DESC"; any other value gives null.
	 */
	public static String mapOrderToDBMS( int order )
	{
		String s = null;				
		switch( order )
		{
			case 0:
				s = "ASC";
				break;
			case 1:
				s = "DESC";
				break;
		}
		return s;
	}
	
	public int getFetchingCount( )
	{
		return 0;
	}
	
	public int getGroupingCount( )
	{
		return 0;
	}
	
	/**
	 * Returns 0 with no communicator, -1 once the engine has finished, else the current page
	 * number.
	 */
	public int getPagingCount( )
	{
		if( communicator == null )
		{
			return 0;
		}
		if( communicator.isEngineFinished( ))
		{
			return -1;
		}			
		
		return communicator.getCurPageNum( );
	}
	
	public boolean isNoRecord( ) throws JRStopEngineException , UnsupportedOperationException
	{
		boolean bNoRecord = false;
		
		return bNoRecord;
	}
	
	/**
	 * Defaults to true. A missing data service, a container that cannot run a group query, or a
	 * logged DSException or JRScheduleException all leave it true. Crosstab queries are judged by
	 * the crosstab result; others by the group result.
	 */
	public boolean isNoRecord( IDataContainer rptDataContainer ) throws JRStopEngineException
	{		
		boolean bNoRecord = true;
			
		try
		{
			if ( getDataService( ) != null && this.canGetGroupQuery( rptDataContainer ) )
			{
				int queryID = getQueryId( rptDataContainer );
				jet.dataengine.api.query.JQuery query = getDataService( ).getQuery( queryID );
				if ( query instanceof JCrossTableQuery )
				{
					ParallelCrosstabDataResults ctData = getDataService( ).getCrosstabResult( queryID );
					if( ctData != null )
					{
						bNoRecord = ctData.isAllNoRecord( );
					}
					
				}
				else
				{
					Group group =  getDataService( ).getResult( queryID );
					if( group != null )
					{
						bNoRecord = group.isNoRecord( );						
					}
					
				}			
			}
			
		}
		catch ( DSException dse )
		{			
			if ( JRLog.isError( 2 ) == true )
			{
				JRLog.error(  2 , 
								new String[] { "DSException in JReportEngine.isNoRecord(..)" },
								dse );
			}
		}
		catch ( JRScheduleException jse )
		{			
			if ( JRLog.isError( 2 ) == true )
			{
				JRLog.error(  2 , 
								new String[] { "JRScheduleException in JReportEngine.isNoRecord(..)" },
								jse );
			}
		}		
		return bNoRecord;		
	}	
	
	public DSObjectRecycler getRecycler(){		
		return ( ( JDataStream )( communicator.getMainDataStream( ) )  ).getRecycler( );
	}
	
	public void setSubLink( Vector vecSubLinkContainer)
	{
	}
	
	public boolean beforeRun(EngineExecuter excuter) throws Exception
	{
		boolean bRet = true;
        // A null or empty property skips the call and returns true.
        String beforeRun = rptReport.beforeRun.get();
		if(beforeRun != null && beforeRun.length() != 0)
		{
			JURL url = new JURL(beforeRun, excuter);
			url.setClientName(clientName);
			bRet = url.exec();
		}
		return bRet;
	}
	
	public boolean afterRun( )
	{
		return this.afterRun(getRptSetEngine().getEngineExecuter());
	}
	
	/**
	 * Executes after engine-run if "afterRun" property is set.
	 * @param excuter the executer used to run the "afterRun" call
	 * @return the result of the "afterRun" call, or true if it is not set or fails.
	 */
	public boolean afterRun( EngineExecuter excuter)
	{
		if ( JRLog.isTrace( 5 ) )
		{	
			long start = System.currentTimeMillis( );
			JRLog.trace( 5 , name( ) + " afterRun() In JReportEngine!!! Begin at:" + new java.sql.Timestamp( start ) );
		}	
		
		boolean bRet = true;
        String afterRun = rptReport.afterRun.get();

        // A failure in the call is not thrown. Every registered listener is told of it, and true
        // is returned.
        Exception exception = null;
		if(afterRun != null && afterRun.length() != 0)
		{
			try
			{
				JURL url = initJURL(afterRun, excuter);
				bRet = url.exec();
			}
			catch(Exception ex)
			{
				exception = ex;
			}
			finally
			{
				if(exception != null && listeners != null)
				{
					int size = listeners.size();
					for(int i = 0; i < size; i++)
					{
						( (EngineErrorListener)( listeners.elementAt(i) ) ).noteError( Thread.currentThread(), exception, 1, 
									"Failed to call afterRun!" );
					}
				}
			}
		}
		return bRet;
	}
	
	public boolean afterInitParameter(EngineExecuter excuter) throws Exception
	{
		boolean bRet = true;
        String afterInitParameter = rptReport.afterInitParameter.get();
		if(afterInitParameter != null && afterInitParameter.length() != 0)
		{
		    rptEngineEnv.setParameters(null);//clear the parameters before running the call

			JURL url = initJURL(afterInitParameter, excuter);
			bRet = url.exec();
		}
		return bRet;
	}
	
	JURL initJURL(String resource, EngineExecuter excuter) throws Exception
	{
		JURL url = new JURL(resource, excuter);
		String[] params = url.getParams();
		if(params != null)
		{
			for(int i = 0; i < params.length; i++)
			{
				if(params[i].startsWith("@"))
				{
					ParamDesc param = getParameter(params[i].substring(1).toUpperCase());
					if(param != null)
					{
						DbValue value = param.getValue();
						if(param.isMultipleValue())
						    params[i] = Tools.toString(param.getMultiDisplayValue((fArray)(Object)value, java.util.Locale.getDefault()));//Extend display value when use multiple values
						else
						    params[i] = param.getDisplayValue(value, java.util.Locale.getDefault());
					}
					else
					{
						if ( JRLog.isError( 2 ) == true )
						{	
							JRLog.error( 2 , "Can not find parameter : " + params[i].substring(1).toUpperCase() );
						}
					}
				}
			}
		}
		url.setClientName(clientName);
		return url;
	}
	
	/**
	* prepare engine env for the given report template.   
	* @return the result of preparing the engine env, false if the engine can not be used.
	*/
   public boolean preinitEngine( JetRptReport newReport ) throws EngingPreinitException
   {
   	   boolean ret = false;
   	   // An engine marked unusable returns false without touching the current report.
   	   if (this.canUsed == false)
   	   {
   	   		return ret;
   	   }   	   
   	   if ( JRLog.isTrace( 5 ) == true )
	   {
   		   JRLog.trace( 5 , name( )+"preinitEngine(newReport) In JReportEngine *** the current report template in "+
   				   										  "report enigne when preinitEngine is:  rptReport = " +
   				   										   EngineTools.printObject( this.rptReport ) + ", newReport = " + 
   				   										   EngineTools.printObject( newReport ) + " , singleThread is " + 
   				   										   this.rptEngineEnv.isSingleThread( ));
	   }
	   // The new report is set before the token check, so it stays set even when preinit then
	   // fails.
	   this.rptReport = newReport;
	   super.setNameInfo( name( ) );
	   boolean bAction = newReport != null;
	   long wt = 0;
	   // The token is checked with a wait of 0 before preinit and again with the elapsed
	   // milliseconds afterwards. A token failure on either check becomes EngingPreinitException.
	   if(tokenNull != true){		   
		   try
		   {
			   token.checkToken( this, wt, true);
			   tokStart = System.currentTimeMillis( );
		   }
		   catch ( JRStopEngineException se )
		   {
			   if ( JRLog.isError( 1 ) == true )
			   {
				   JRLog.error( 1 , se );
			   }
			   throw new EngingPreinitException( se );
		   }		   
	   }   
	   try
	   {	   
		   // Serializes the base preinit among callers sharing this engine's lock.
		   synchronized ( lock )
		   {		   			
			   ret = super.preinitEngine( bAction );
		   } 
	   }
	   finally
	   {
		   if(tokenNull != true){			   
			   wt = System.currentTimeMillis( ) - tokStart;
			   try
			   {				   
				   token.checkToken( this, wt, false);
			   }
			   catch ( JRStopEngineException se )
			   {	
				   if ( JRLog.isError( 1 ) == true )
				   {
					   JRLog.error( 1 , se );
				   }   
				   throw new EngingPreinitException( se );
			   }			   
		   } 
	   }
	   return ret;
   }   
}
