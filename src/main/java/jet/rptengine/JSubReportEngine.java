/*
 * Runs a subreport as a child of a parent JReportEngine, reusing the base engine but limiting each
 * data container's fetch to rows that match the subreport's links. Before a run, the parent
 * supplies the runtime link list, the subreport definition, the main engine, the cache flag and
 * the communicator. getRptFilter, getBranchToFilter and parseRptFilter act only on containers that
 * those links target, and engineProcess refreshes linked parameter values. isNoRecord,
 * freeGroupResource and getReportEngine walk the mainEng chain up to the first engine whose
 * isCompEngine is false. stop cascades to the shared and exclusive engines of the report view
 * center, then stops the accessor and interrupts the group thread.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.datastream.DSSubReport;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.AggDesc;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.ScheduleTools;

public class JSubReportEngine extends JReportEngine {

	/**
	 * Holds cached subreport stream objects, keyed by the JetRptObject given to setDSSubRpt.
	 * Hashtable rejects null keys and values, so both arguments must be non-null. clearMem empties
	 * this cache.
	 */
	protected Hashtable cacheDSSubRpts = new Hashtable();
	/**
	 * Set through setCache. When true, getTempCahcedProp caches every container that does not
	 * inherit its data set, whatever the superclass decided.
	 */
	private boolean cacheEnabled = false;
	/**
	 * Only written, through setRecMax. The array is kept by reference, so later changes the caller
	 * makes to it are visible here.
	 */
	int[] recMax;
	/**
	 * Parent engine. getReportEngine, isNoRecord, freeGroupResource and getMainReportEngine follow
	 * this link upward. continueRunForFilterControl dereferences it, so it must be set before that
	 * call.
	 */
	protected JReportEngine mainEng;

	// used for link data from outside
	private List subLinkContainers = null;
	/**
	 * Subreport definition, set by setRptSubReport. While it is null, hasSubLinkForContainer is
	 * false for every container, so no link filter, branch table or link column list is produced.
	 */
	private JetRptSubReport rptSubReport = null;	
	
	// 子报表对应的id，在生成子报表引擎的时候赋值
	private short subIdx = -1;
	public short getSubIdx(){
		return subIdx;
	}
	
	public void setSubIdx(short idx){
		this.subIdx = idx;
	}

	public JSubReportEngine() {
	}

	/**
	 * The communicator is stored after the superclass constructor has run. The only other step is
	 * a debug print.
	 */
	public JSubReportEngine(ReportViewCenter rptViewCenter, JetRptReport rpt,
			JCommunicator comm, JDataService dataService) {
		super(rptViewCenter, rpt, dataService);
		this.communicator = comm;
		if (JRLog.isAd()) {
			JRLog.print(" create the subreport1111111 subengine =" + rpt + " cur engine=" + this);
		}
	}

	/**
	 * The whole run holds lock, and it returns at once when canUsed is false. The fetch date is
	 * set to the current time before runReport(true), so each start records a fresh date. The
	 * elapsed time is measured and traced only when trace level 5 is on.
	 */
	public void start() {
    	synchronized(lock){
    		if(!this.canUsed){
    			return;
    		}
    		long curTime = 0;
    		if (JRLog.isTrace(5)){
    			startRun = System.currentTimeMillis();
    		}
    		
    		t.reset();
    		this.getSystemVariable().setFetchDate(new Date());
			this.runReport(true);
    		
    		if (JRLog.isTrace(5)){
    			curTime = System.currentTimeMillis();
    			String name = this.name();
    			JRLog.trace(5, 
    					5225006,
    					new Object[] {name, Long.toString(curTime - startRun)});
    		}
    	}
	}

    
    /**
     * Cleanup is left entirely to super.clear. The remaining lines only write a trace record at
     * level 5.
     */
    public void clear() {
        super.clear();
		long start = 0;
		if (JRLog.isTrace(5)) { 	
			start = System.currentTimeMillis();
		}
		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = this.name();
			JRLog.trace(5, 5225009,
						new Object[] {name, Long.toString(curTime - start)});
		}
	}

	public void setDSSubRpt(JetRptObject rpt, DSSubReport dsobj) {
		cacheDSSubRpts.put(rpt, dsobj);
	}

	/**
	 * Returns null when nothing was stored for rpt.
	 */
	public DSSubReport getDSSubRpt(JetRptObject rpt) {
		return (DSSubReport) cacheDSSubRpts.get(rpt);
	}

	public void setCache(boolean cache) {
		cacheEnabled = cache;
	}

	public void setRecMax(int[] rm) {
		recMax = rm;
	}

	public boolean isCache() {
		return cacheEnabled;
	}

	/**
	 * The stop flag is set before any child engine is stopped. Then, in order: the shared
	 * subreport-set engines, the exclusive sub engines of the report view center, the accessor,
	 * and finally the group engine thread. Each exclusive engine's stop runs this same method for
	 * that engine.
	 */
	public void stop() {
		setStopFlag();
		long start = 0;
		if (JRLog.isTrace(5)) {	
			start = System.currentTimeMillis();
			JRLog.trace(5,	this.name() +
					" Stop In JSubReportEngine!!! Begin at:" + new Timestamp(start));
		}
		if (this.getReportViewCenter() != null) {
			JSubRptSetEngine sharedSubRptSetEngines[] = this
					.getReportViewCenter().getSharedSubEngines();
			// A null array counts as size zero, and null entries are skipped. The exclusive
			// engines below are handled the same way.
			int size = sharedSubRptSetEngines == null ? 0 : sharedSubRptSetEngines.length;
			//stop share subRptSetEngine
			for (int i = 0; i < size; i++) {
				if (sharedSubRptSetEngines[i] != null) {
					sharedSubRptSetEngines[i].stop();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5,
								this.name() + " Stop share SubRptSetEngines: " + sharedSubRptSetEngines[i] +
								", in JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));	
					}
				}
			}
			//stop subEngine, which is started in this current engine
			JSubReportEngine exSubRptEngines[] = this.getReportViewCenter()
					.getExclusiveSubEngines();
			size = exSubRptEngines == null ? 0 : exSubRptEngines.length;
			for (int i = 0; i < size; i++) {
				if (exSubRptEngines[i] != null) {
					exSubRptEngines[i].stop();
				}
			}
		}
		if (gtAccessor != null)
			gtAccessor.stopRunning();

		// Stop GroupEngine
		if (groupEngine != null) {
			try {
				// interrupt only signals the thread and does not wait for it. If a
				// SecurityException refuses access, the failure is traced and the reference is
				// dropped, so later code sees no group engine.
				groupEngine.interrupt();
			} catch (SecurityException e) {
				if (JRLog.isTrace(2))
					JRLog.trace(2, "can not stop groupEngine started by JReportEngine");
				groupEngine = null;
			}
		}
		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = this.name();
			JRLog.trace(5, 5225010,
						new Object[] {name, Long.toString(curTime - start)});
			JRLog.trace(5,	this.name() +
					"Stop In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));	
		}
	}

    /**
     * Returns null when the container has no sub link. Otherwise it returns a non-null Vector,
     * possibly empty, that merges the columns named by the design-time link containers and
     * return-value containers of rptSubReport. The local subLinkContainers read from rptSubReport
     * hides the runtime field of the same name.
     */
    protected Vector<ColumnNameDataResourceTypeInfo> parseRptFilter(IDataContainer rptDataContainer){
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        if(hasSubLinkForContainer(rptDataContainer))
        {
            Vector<ColumnNameDataResourceTypeInfo> temVec = null;
            colInfos = new Vector<ColumnNameDataResourceTypeInfo>();
            List subLinkContainers = rptSubReport.getSubLinkContainers();
            if(subLinkContainers != null)
            {
                for(int i = 0; i < subLinkContainers.size(); i++)
                {
                    JetRptSubLinkContainer subContainer = (JetRptSubLinkContainer)subLinkContainers.get(i);
                    // temVec is null when this link container does not target the container or
                    // when parsing failed, and then nothing is merged.
                    temVec = collectSubLinkColumns(subContainer, rptDataContainer);
                    if(temVec != null && temVec.size() > 0)
                        Tools.merge(colInfos, temVec);
                }
            }
            List returnValueContainers = rptSubReport.getSubReturnValueContainers();
            if(returnValueContainers != null)
            {
                for(int i = 0; i < returnValueContainers.size(); i++)
                {
                    JetRptSubReturnValueContainer returnValContainer = (JetRptSubReturnValueContainer)returnValueContainers.get(i);
                    temVec = collectReturnValueColumns(returnValContainer, rptDataContainer);
                    if(temVec != null && temVec.size() > 0)
                        Tools.merge(colInfos, temVec);
                }
            }
        }
        return colInfos;
    }

    /**
     * Produces columns only when the container's instance name is in the link's target component
     * list and the link has at least one sub link. The data resource type is -1 when no data set
     * is found for the container. A JRScheduleException is logged and swallowed, and the result is
     * null. rptDataContainer must also be a JetRptObject, because it is cast to one.
     */
    private Vector<ColumnNameDataResourceTypeInfo> collectSubLinkColumns( JetRptSubLinkContainer subLinkContainer, IDataContainer rptDataContainer)
    {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        Vector vTargetComponent = subLinkContainer.targetCompInst.get();
        String containerName = rptDataContainer.getInstName();
        if(vTargetComponent.contains(containerName))
        {
            List rptSubLinks = subLinkContainer.getSubLinks();
            if(rptSubLinks != null && rptSubLinks.size() > 0)
            {
            	DataSet dst = ReportTools.getDataSet((JetRptObject)rptDataContainer);
            	int dsType = -1;
            	if (dst != null) {
					dsType = dst.getDataResourceType();
				}
                try
                {
                    colInfos = getColumnNameInSubLinks(rptSubLinks, dsType);
                }
                catch(JRScheduleException jse)
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, (new StringBuilder()).append("Parse mappingName of sub report's sub link error on DataContainer [").append(containerName).append("] .").toString(), jse);
                }
            }
        }
        return colInfos;
    }
    
    /**
     * Like collectSubLinkColumns, except that the target is a single component name compared by
     * equals with the container's instance name. The return values are parsed with the same
     * getColumnNameInSubLinks call.
     */
    private Vector<ColumnNameDataResourceTypeInfo> collectReturnValueColumns(JetRptSubReturnValueContainer returnValContainer, IDataContainer rptDataContainer)
    {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        String targetComponent = returnValContainer.returnValueComponent.get();
        String containerName = rptDataContainer.getInstName();
        if(targetComponent.equals(containerName))
        {
            List returnVals = returnValContainer.getReturnVlaues();
            if(returnVals != null && returnVals.size() > 0)
            {
                DataSet dst = ReportTools.getDataSet((JetRptObject)rptDataContainer);
                int dsType = -1;
                if (dst != null) {
					dsType = dst.getDataResourceType();
				}
                try
                {
                    colInfos = getColumnNameInSubLinks(returnVals, dsType);
                }
                catch(JRScheduleException jse)
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, (new StringBuilder()).append("Parse mappingName of sub report's return value error on DataContainer [").append(containerName).append("] .").toString(), jse);
                }
            }
        }
        return colInfos;
    }    

	/**
	 * Synchronized on this engine, so concurrent fetches through this method are serialized. The
	 * arguments pass unchanged to getDataResultInfo.
	 */
	public synchronized IDataResultInfo fetch(JetRptDataContainer rptDataContainer,
	    boolean bCached, JSubLinkContainer subContainer, boolean bRegister, boolean canbeCache)
	    throws JRStopEngineException, JRScheduleException {
		return	getDataResultInfo(rptDataContainer, bCached, subContainer, bRegister, canbeCache);
	}
	
    /**
     * Returns the formula queue of the report body. With debug printing on, the queue is looked up
     * once more just for the log line.
     */
    public FormulaQueue getFormulaQueue() {
    	if(JRLog.isAd()){
    		JRLog.print(" before get formula qu "+this +" ; "+this.rptReport.getRptBody()+" ; "+this.getFormulaQueue(this.rptReport.getRptBody()));
    	}
		return getFormulaQueue(this.rptReport.getRptBody());
	}
    
    public boolean getDoCLS(IDataContainer container) {
        return super.getDoCLS(container);
    }

    public boolean getIsDenyAll(IDataContainer container) {
        return super.getIsDenyAll(container);
    }

    public Vector getDeniedFlds(IDataContainer container) {
        return super.getDeniedFlds(container);
    }
    
    /**
     * Lazily filled column-level-security state. The first call to any of the three no-argument
     * getters computes all three values from the report body and sets isInitCLS. After that, each
     * getter returns the stored value. For example, calling getIsDenyAll first also fixes what
     * getDeniedFlds will return later.
     */
    boolean isInitCLS = false;
    boolean doCLS = false;
    boolean isDenyAll = false;
    Vector deniedFlds = null;
    public boolean getDoCLS() {
        if (isInitCLS) {
            return doCLS;
        }        
        isInitCLS = true;
        doCLS = getDoCLS(this.getReport().getRptBody());
        isDenyAll = getIsDenyAll(this.getReport().getRptBody());
        deniedFlds = getDeniedFlds(this.getReport().getRptBody());
        return doCLS;
    }
    public boolean getIsDenyAll() {
        if (isInitCLS) {
            return isDenyAll;
        }
        isInitCLS = true;
        doCLS = getDoCLS(this.getReport().getRptBody());
        isDenyAll = getIsDenyAll(this.getReport().getRptBody());
        deniedFlds = getDeniedFlds(this.getReport().getRptBody());
        return isDenyAll;
    }
    public Vector getDeniedFlds() {
        if (isInitCLS) {
            return deniedFlds;
        }
        isInitCLS = true;
        doCLS = getDoCLS(this.getReport().getRptBody());
        isDenyAll = getIsDenyAll(this.getReport().getRptBody());
        deniedFlds = getDeniedFlds(this.getReport().getRptBody());
        return deniedFlds;
    }
    
	public JReportEngine getMainEngine() {
		return mainEng;
	}

	public void setMainEngine(JReportEngine mainEng) {
		this.mainEng = mainEng;
	}

	/**
	 * Always false in this class. That makes getReportEngine return this, and makes isNoRecord and
	 * freeGroupResource go straight to the superclass. The chain walks in those methods run only
	 * when an override returns true.
	 */
	public boolean isCompEngine() {
		return false;
	}

	/**
	 * Climbs mainEng from a component engine to the first sub engine whose isCompEngine is false.
	 * For example, comp engine X has mainEng comp engine A, and A has mainEng non-comp sub engine
	 * B, so the result is B. If the chain reaches an engine that is not a JSubReportEngine, that
	 * engine is returned. If it runs out at null, the result is null.
	 */
	public JReportEngine getReportEngine() {
		if(!this.isCompEngine()) return this;
		JReportEngine curEng = mainEng;
		while (curEng != null && curEng instanceof JSubReportEngine) {
			if(!((JSubReportEngine)curEng).isCompEngine()) 
				return curEng;
			curEng = ((JSubReportEngine)curEng).mainEng;
		}
		if (curEng instanceof JSubReportEngine) {
			return null;
		}
		return curEng;
	}
	
	public boolean preinitEngine() throws EngingPreinitException {
		return super.preinitEngine();
	}
	
	public JavaFormula getJavaFormula(IDataContainer rptDataContainer) {
	    return super.getJavaFormula(rptDataContainer);
	}
	
	public FormulaQueue getFormulaQueue(IDataContainer rptDataContainer) {
		return super.getFormulaQueue(rptDataContainer);
	}

	/**
	 * Stores the runtime link list. For each link, the data set comes from the first of its
	 * container names that has a ContainerInfo; the break stops at that match. Names without a
	 * ContainerInfo are skipped. A link with no matching name keeps its current data set. Elements
	 * must be JSubLinkContainer, or the cast fails.
	 */
	public void setSubLinkContainers(List subLinkList) {
		this.subLinkContainers = subLinkList;
		if (subLinkList != null) {
			for (int i = 0; i < subLinkList.size(); i++) {
				JSubLinkContainer subLinkContainer = (JSubLinkContainer) subLinkList
						.get(i);
				List list = subLinkContainer.getDataContainerNames();
				if (list != null) {					
					for (int j = 0; j < list.size(); j++) {
						String name = (String) list.get(j);
						ContainerInfo containerInfo = getContainerInfo(name);
						if (containerInfo != null) {
							DataSet ds = ReportTools.getDataSet((JetRptObject) containerInfo.container);
							subLinkContainer.setDataSet(ds);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the engine-side filter from the runtime subLinkContainers, not from the design-time
	 * links that parseRptFilter reads. The result is null when the container has no sub link or
	 * the list is null. Otherwise each non-null link expression is combined with the running
	 * result through getAndExpression, starting from null. A ConditionException becomes a
	 * JRScheduleException with code 225002 that names the container.
	 */
	protected IExpression getRptFilter(IDataContainer rptDataContainer)
			throws JRScheduleException {
		IExpression ret = null;
		IExpression tempIE = null;
		if (!hasSubLinkForContainer(rptDataContainer))
			return ret;
		if (subLinkContainers != null) {
			for (int i = 0; i < subLinkContainers.size(); i++) {
				tempIE = null;
				JSubLinkContainer subLinkContainer = (JSubLinkContainer) subLinkContainers.get(i);
				tempIE = ReportTools.getIExpression(rptDataContainer, subLinkContainer, subLinkProcessor, getReportEngineEnv().getUniverse());
				try {
					if(tempIE != null)
						ret = ReportTools.getAndExpression(ret, (IBooleanExpression)tempIE);
				} catch (ConditionException ce) {
					throw new JRScheduleException(225002,
												  new String[]{" DataContainer [" + rptDataContainer.getInstName() + "]"},
													ce);
				}
			}
		}
		return ret;
	}

	/**
	 * Refreshes parameters once per runtime link, in list order. engineProcess calls it in place
	 * of applying a filter.
	 */
	protected void refreshParamValuesUsingRptFilter()
			throws JRScheduleException {
		if (subLinkContainers != null) {
			for (int i = 0; i < subLinkContainers.size(); i++) 
				refreshParamValueUsingRptFilter((JSubLinkContainer)subLinkContainers.get(i));
		}
	}

	/**
	 * Returns null when the container has no sub link. Otherwise it returns a new table that
	 * ReportTools fills, only from links whose container names include this container. When no
	 * ContainerInfo exists, null field and formula branch maps are passed. An
	 * InvalidParameterException is rethrown wrapped in a JRScheduleException.
	 */
	public Hashtable getBranchToFilter(IDataContainer rptDataContainer) throws JRScheduleException {
		String dataContainerName = rptDataContainer.getInstName();
		Hashtable ret = new Hashtable();
		if (!hasSubLinkForContainer(rptDataContainer))
			return null;
		ContainerInfo containerInfo = getContainerInfo(rptDataContainer
				.getInstName());
		Hashtable fldToBranch = containerInfo == null ? null : containerInfo.fldToBranch;
		Hashtable fmlToBranch = containerInfo == null ? null : containerInfo.getFmlToBranch();
		if (subLinkContainers != null) {
			for (int i = 0; i < subLinkContainers.size(); i++) {
				JSubLinkContainer subLinkContainer = (JSubLinkContainer) subLinkContainers.get(i);
				List names=subLinkContainer.getDataContainerNames();
				// Skips links that list no container names or do not list this container.
				if(names!=null&&names.contains(dataContainerName))
					try {
						ReportTools.getBranchToDbValueComparer(fldToBranch, fmlToBranch, subLinkContainer.getSubLinks(), ret, getReportEngineEnv().getParameters());
					} catch (InvalidParameterException e) {
						throw new JRScheduleException(e);
					}
			}
		}
		return ret;
	}

	public void setRptSubReport(JetRptSubReport subReport) {
		rptSubReport = subReport;
	}

	public JetRptSubReport getRptSubReport() {
		return rptSubReport;
	}

	protected boolean hasEngineFilter(IDataContainer rptDataContainer) {
		return hasSubLinkForContainer(rptDataContainer);
	}

	/**
	 * True only when a subreport is set and ReportTools reports a sub link between it and the
	 * container. hasEngineFilter, getRptFilter, getBranchToFilter and parseRptFilter all depend on
	 * this check.
	 */
	private boolean hasSubLinkForContainer(IDataContainer rptDataContainer) {
		if (rptSubReport != null && 
				ReportTools.hasSubLink(rptSubReport, rptDataContainer))
			return true;
		return false;
	}

	/**
	 * The user name is copied from the communicator's engine at index 0. communicator must be
	 * non-null and must hold an engine at that index.
	 */
	public void setCommunicator(JCommunicator communicator) {
		this.communicator = communicator;
		this.getSystemVariable().setUserName(
				communicator.getReportEngine(0).getSystemVariable()
						.getUserName());
	}

    public boolean canGetGroupQuery(IDataContainer rptDataContainer) {
        return super.canGetGroupQuery(rptDataContainer);
    }	

    public void clearMem() {
        super.clearMem();
        cacheDSSubRpts.clear();
    }

    public int getQueryId(IDataContainer rptDataContainer)  throws JRScheduleException, JRStopEngineException {
        return super.getQueryId(rptDataContainer);	
    }

    public int getQueryIndex(IDataContainer rptDataContainer, int queryId) throws JRScheduleException, JRStopEngineException {
        return super.getQueryIndex(rptDataContainer, queryId);
    }

    public int getQueryIndex(IDataContainer rptDataContainer, Group group) throws JRScheduleException, JRStopEngineException {
        return super.getQueryIndex(rptDataContainer, group);
    }

    public Date getFetchDate(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        return super.getFetchDate(rptDataContainer);
    }

    public Time getFetchTime(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
    	return super.getFetchTime(rptDataContainer);
    }

    public String getSqlStatement(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        return super.getSqlStatement(rptDataContainer);
    }
    
    public JetRptReport getReport(){
        return super.getReport();
    }
    
    public String name() {
    	return "[SubEngine " + getRptEngineInfo() + "]: ";
    }

	/**
	 * A non-component engine answers through the superclass. A component engine asks the first
	 * non-component sub engine up the chain, through reportEnigneIsNoRecord, so the answer does
	 * not walk the chain a second time.
	 */
	public boolean isNoRecord(IDataContainer rptDataContainer) throws JRStopEngineException {
		if(!this.isCompEngine()) return super.isNoRecord(rptDataContainer);
		JReportEngine curEng = mainEng;
		while (curEng != null && curEng instanceof JSubReportEngine) {
			if(!((JSubReportEngine)curEng).isCompEngine()) 
				return ((JSubReportEngine)curEng).reportEnigneIsNoRecord(rptDataContainer);
			curEng = ((JSubReportEngine)curEng).mainEng;
		}
		if (curEng instanceof JSubReportEngine) {
			return true;
		}
		return curEng.isNoRecord(rptDataContainer);
		
	}
	
	/**
	 * Goes straight to the base implementation, skipping this class's chain walk.
	 */
	public boolean reportEnigneIsNoRecord(IDataContainer rptDataContainer) throws JRStopEngineException {
		return super.isNoRecord(rptDataContainer);
	}
	
	/**
	 * Releases group resources on the same engine that isNoRecord would ask. Only one engine along
	 * the chain does the work.
	 */
	public void freeGroupResource(IDataContainer rptDataContainer, Group group) {
		if(!this.isCompEngine()) super.freeGroupResource(rptDataContainer, group);
		else {
			JReportEngine curEng = mainEng;
			while (curEng != null && curEng instanceof JSubReportEngine) {
				if(!((JSubReportEngine)curEng).isCompEngine()) {
					((JSubReportEngine)curEng).reportfreeGroupResource(rptDataContainer, group);
					return;
				}
				curEng = ((JSubReportEngine)curEng).mainEng;
			}
			if (curEng instanceof JSubReportEngine) 
				return ;
			curEng.freeGroupResource(rptDataContainer, group);
		}
	}
	
	/**
	 * Base-class release, called from the chain walk in freeGroupResource.
	 */
	public void reportfreeGroupResource(IDataContainer rptDataContainer, Group group) {
		super.freeGroupResource(rptDataContainer, group);
	}

	public int getTotalRecords(IDataContainer rptDataContainer) throws JRScheduleException {
		return super.getTotalRecords(rptDataContainer);
	}

	public int getTotalFecthRecords(IDataContainer rptDataContainer) throws JRScheduleException {
		return super.getTotalFecthRecords(rptDataContainer);
	}

	/**
	 * Hands the request to the main engine's stream engine, passing this sub engine as the one to
	 * continue.
	 */
	public void continueRunForFilterControl(String filterControlInstName) throws JRStopEngineException {
		mainEng.getStreamEngine().continueRunForFilterControl(this, filterControlInstName);
	}
	
	public List<LinkInfo> getAssistLinkInfos(String strObjInstName, JetRptReportSet linkRptSet){
		return super.getAssistLinkInfos(strObjInstName, linkRptSet);
	}
	
	public LinkInfo getLinkInfo(String strObjInstName){
		return super.getLinkInfo(strObjInstName);
	}

	/**
	 * Copies this engine's environment flags into layoutRunTimeInfo. The layout type, high
	 * precision and link-report flags are set only when a runtime info agent exists; otherwise
	 * they keep their previous values.
	 */
	public void setLayoutRunTimeInfo(LayoutRunTimeInfo layoutRunTimeInfo) {
		layoutRunTimeInfo.setDhtml(this.isDHTML());
		layoutRunTimeInfo.setDhtmlPipeLine(this.getReportEngineEnv().isDhtmlPipeLine());
		layoutRunTimeInfo.setDhtmlOnDemand(this.getReportEngineEnv().isOnDemandReport());
		layoutRunTimeInfo.setPipe(this.getReportEngineEnv().isPipe());
		layoutRunTimeInfo.setRuntimeColPool(getRuntimeColMapPool());
		layoutRunTimeInfo.setNlsParam(this.getReportEngineEnv().getNLSParam());
		layoutRunTimeInfo.setSingleThread(this.getReportEngineEnv().isSingleThread());
		if(this.getReportEngineEnv().getRuntimeInfoAgent()!=null){
		layoutRunTimeInfo.setLayoutType(this.getReportEngineEnv().getRuntimeInfoAgent().getLayoutType());
		layoutRunTimeInfo.setHighPrecision(this.getReportEngineEnv().getRuntimeInfoAgent().isHighPrecision());
		layoutRunTimeInfo.setRunLinkReport(this.getReportEngineEnv().getRuntimeInfoAgent().runLinkReport());
		}
		layoutRunTimeInfo.setInlsMap(this.getReportEngineEnv().getNLSMap());
		layoutRunTimeInfo.setFieldNlsManager(this.getReportEngineEnv().getNlsManager());
		
		ImgInfo imgInfo = null;
		try {
			JetUUniverse universe = this.getReportEngineEnv().getUniverse();
			Locale locale = rptEngineEnv.getLocale();
			// The catalog NLS manager is set from rptEngineEnv first. A non-null universe then
			// sets it again with the same call. If the universe is null, neither call is made.
			if (rptEngineEnv.getUniverse() != null)
				layoutRunTimeInfo.setCatalogFieldNlsManager(rptEngineEnv.getUniverse().getNLSManager(locale));
			String catalogFullFileName = null;
			if (universe != null) {
				catalogFullFileName = universe.getFullFileName();
				layoutRunTimeInfo.setCatalogFieldNlsManager(universe.getNLSManager(locale));
			}
			// Falls back to the catalog-level resource path when there is no universe or its file
			// name is empty.
			if (catalogFullFileName == null  || catalogFullFileName.isEmpty())
				catalogFullFileName = getReportEngineEnv().getCatLevelResourcePath();
			// The first argument is the negation of isRSD. If this constructor throws
			// IllegalImgInfoException, imgInfo stays null and null is what gets stored below.
			imgInfo = new ImgInfo(!this.getReportEngineEnv().isRSD(), catalogFullFileName,this.getReportEngineEnv().getImgResourceId());
		} catch (IllegalImgInfoException e) {
			if (JRLog.isError(2))JRLog.error(2, "ImgInfo Illegal");
		}
		layoutRunTimeInfo.setImgInfo(imgInfo);
		
		layoutRunTimeInfo.setNlsParam(this.getReportEngineEnv().getNLSParam());
	}
	
	/**
	 * Example: the superclass returns false, the container does not inherit its data set, and
	 * setCache(true) was called, so the result is true. A container that inherits its data set
	 * always keeps the superclass value.
	 */
	protected boolean getTempCahcedProp(IDataContainer container) {
		boolean bCached = super.getTempCahcedProp(container);
		boolean dataInherit = container.isInheritDataSet();
		if (!dataInherit) {
			bCached = bCached || this.isCache();
		}
		return bCached;
	}
	
	/**
	 * Answers only from the field's property, through isNoCacheValueFromProperty.
	 */
	protected boolean isNoCacheValue(JetRptDBField dbfield) {
		return isNoCacheValueFromProperty(dbfield);
	}
	
	/**
	 * Returns null when the container has no raw query data set. Otherwise the subreport-set
	 * engine supplies the query for that data set name and this engine's subreport, which may be
	 * null.
	 */
	public JRawDataQuery getShareRawDataQuery(IDataContainer rptDataContainer) throws JRScheduleException {      
      JRawDataQuery ret = null;
      DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
      if (dataSet != null) {
          String dataSetName = dataSet.getName();
          JetRptSubReport rptSubReport = getRptSubReport();		
          ret = getRptSetEngine().getRawDataQuery(dataSetName, rptSubReport);
      }
      return ret;
  }	
	
	/**
	 * subengine不执行filter，只刷新子报表链接的参数值。
	 * 
	 * @throws JRStopEngineException  
	 * @throws JRScheduleException
	 */
	protected void engineProcess() throws JRScheduleException, JRStopEngineException {
      this.refreshParamValuesUsingRptFilter();
	}
	
	
	 /**
	   * 使用java加速表达式生成javaFormula,放在窗口项里管理。
	   * 
	   * @param containerInfo
	   * @throws JRScheduleException
	   */
	  protected void prepareJavaFormula(ContainerInfo containerInfo) throws JRScheduleException {
	      IDataContainer container = containerInfo.getContainer();
	      JavaFormulaContainer javaFormulaCon = null;
	      
	      //如果当前containerInfo的sublinkconcontinerInitialed不等于当前subReport的inst_name那么，重新构建所有的表达式
	      String key = containerInfo.getStrSubLinkKey();
	     // With no subreport, the key compared is "", so a cached container is reused only if it
	     // was built under an empty key. A null key fails equals and forces a rebuild.
	     JetRptSubReport subReport = this.getRptSubReport();
			String inst_SubReport = "";
			if (subReport != null) {
				inst_SubReport = subReport.getInstName();
			
					
			}
			// Example: formulas built while the subreport was "S1" are rebuilt when this engine's
			// subreport is "S2". Afterwards the key is stored as "S2".
			if(inst_SubReport.equals(key))
				javaFormulaCon = containerInfo.getJavaFormula();
			
			
	      containerInfo.getDataSourceName();
			

			if (javaFormulaCon == null) {
	        // buildJavaFormulaContainer fills this table with aggregate descriptions, and the
	        // ContainerInfo then keeps it. The raw query data set must exist, because getQueryInfo
	        // is called on it without a check.
	        Hashtable<Integer,Vector<AggDesc>[]> htAggDescs = new Hashtable<Integer,Vector<AggDesc>[]>();
	        DataSet dataSet = ScheduleTools.getRawQueryDataSet(container);
	        QueryInfo queryInfo = dataSet.getQueryInfo();

	        javaFormulaCon = buildJavaFormulaContainer(queryInfo, null, container, containerInfo, htAggDescs, true);
	        containerInfo.setAggDescs(htAggDescs);
	        
	        javaFormulaCon.setDenyList(containerInfo.getDenyList());
	        containerInfo.setJavaFormula(javaFormulaCon);
	        //把当前subReport的WidgetName记录下来。
	        containerInfo.setStrSubLinkKey(inst_SubReport);
	        
	        // A second container is built from the raw query info and stored separately as the raw
	        // formula set.
	        JavaFormulaContainer javaFormulaCon_raw = buildJavaFormulaContainer(container, containerInfo,  queryInfo);
	        containerInfo.setJavaFormula_raw(javaFormulaCon_raw);
	      }
	
	  }

	/**
	 * Does not run the report. It preprocesses the accessor, wakes threads waiting on this engine
	 * when not in single-thread mode, and clears the report's error text. It returns early when a
	 * stop is already pending.
	 */
	public void run() {
		try {
			boolean bSingleThread = rptEngineEnv.isSingleThread();
			long start = 0;
			if (isStopping()) {
				if (JRLog.isError(2))
					JRLog.error(2, new JRStopEngineException());
				return;
			}
			if (gtAccessor != null) {
				gtAccessor.preprocess();
			}
			if (!bSingleThread) {
				synchronized (this) {
					// notifyAll needs this engine's monitor, which the synchronized block
					// provides.
					notifyAll();
				}
			}
			if (rptReport != null)
				rptReport.errorMsg = "";
		} catch (final Throwable e) {
			// Sets the error flag before listeners are told. In single-thread mode the listeners
			// are notified on the current thread. Otherwise they are notified on a newly started
			// thread, so run does not wait for them. e is final so the inner class can capture it.
			setErrorFlag();
			if (JRLog.isError(1))
				JRLog.error(1, e);
			if (rptEngineEnv.isSingleThread()) {
				// Notify the main thread of the error.
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						((EngineErrorListener) listeners.elementAt(i))
								.noteError(Thread.currentThread(), e,
										1,
										"Failed to run report!");
					}
				}
			} else {
				(new Thread(new Runnable() {
					public void run() {
						if (listeners != null) {
							int size = listeners.size();
							for (int i = 0; i < size; i++) {
								((EngineErrorListener) listeners.elementAt(i))
										.noteError(Thread.currentThread(), e,
												1,
												"Failed to run report!");
							}
						}
					}
				})).start();
			}
		}
	
		// Reached after a normal pass and after a caught error, but not after the early stop
		// return.
		String msgString = "Running SubEngine";
		t.output(msgString);
		EngineListenerTool.sendMsgOut(listeners, msgString);
	}
	
	/**
	 * Releases no layout resources here. It only writes a trace line at level 5.
	 */
	protected void clearLayoutResource() {
		if (JRLog.isTrace(5)) {
			String name = this.name();
			JRLog.trace(5, name+" ClearMem In clearLayoutResource!!! ");
		}
	}
	
	protected void engineRestore() throws JRScheduleException,
	JRStopEngineException {
	long curTime = 0;
	if (JRLog.isTrace(5)) {
		start = System.currentTimeMillis();
		JRLog.trace(5,this.name()+" engineRestore() In JSubReportEngine!!!"+" Begin at:" + new Timestamp(System.currentTimeMillis()));
	}
	// Run info is restored and cleared only when present. Setting it to null makes a second call
	// skip this block.
	if (rptEngineRunInfo != null) {
		resourceRestore();
		rptEngineRunInfo.clear();
		rptEngineRunInfo = null;
	}
	
	if (JRLog.isTrace(5)) {
		curTime = System.currentTimeMillis();
		String name = this.name();
		JRLog.trace(5, name+" engineRestore() In JSubReportEngine!!!"+" End at:" + new Timestamp(curTime));
	}
}
	
	/**
	 * Follows mainEng past every sub engine, whatever isCompEngine says, until a non-sub engine or
	 * null. Example: sub C, then sub B, then main A returns A.
	 */
	public JReportEngine getMainReportEngine(){
		JReportEngine mainEngine = this.getMainEngine();
		while(mainEngine instanceof JSubReportEngine){
			mainEngine = ((JSubReportEngine)mainEngine).getMainEngine();
		}
		return mainEngine;
		
	}
	/**
	 * Kept for callers through the getter and setter. This class itself never reads it.
	 */
	private ExecuteEnv executeEnv = null;
	public ExecuteEnv getExecuteEnv(){
		return this.executeEnv;
	}
	public void setExecuteEnv(ExecuteEnv env){
		this.executeEnv = env;
	}
}
