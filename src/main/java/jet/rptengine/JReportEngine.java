package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.ireport.IDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.security.PageACL;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.tokenChecker;

import timer.Clocker;

import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.QueryInfoImpl;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.CreateDataType;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataservice.api.FCValLstQueryOption;
import jet.dataservice.api.JDenyListProvider;
import jet.datastream.DSTemplatible;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaInfo;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTFilter;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataContainerContext;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.accessor.group.QueryManager;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.impl.DataContainerDataInfoImpl;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.ContainerGTManagerInfo;
import jet.rptservice.pub.LinkRuntimeEntry;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.DbValueComparer;
import jet.util.EngineExecuter;
import jet.util.ExportEngineInfo;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.JURL;
import jet.util.LayoutOuterRequirementImp;
import jet.util.NLSBundleInfo;
import jet.util.ReportEngineInfo;
import jet.util.ScheduleTools;
import jet.util.StreamEngineInfo;
import jet.util.ValueListFetcherContextImpl;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;
import jet.va.vctData.VCTCubeViewResult;

/**
 * The JReportEngine class is an implementation of ReportEngine interface. The
 * implementation executes a report.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher { 

  private boolean bEnd = false;

  /**
   * LAYOUT equals MAINRPT (1) and GROUP equals SUBRPT (16), so the values alone cannot tell the
   * two sets apart.
   */
  public final static int LAYOUT = 1;
  public final static int GROUP = 16;
  public final static int MAINRPT = 1 ;
  public final static int SUBRPT = 16 ;
  public final static int DATAOBJ = 256 ;
  
  private JCommunicator communicator_0 = null ;
  private JCommunicator communicator_1 = null ;
  /**
   * Starts at COMM_COME_INIT (-1), below both COMM_COME_START (0) and COMM_COME_RESTART (1).
   */
  private int commComeStatus = COMM_COME_INIT ;
  public final static int COMM_COME_INIT = -1 ;
  public final static int COMM_COME_START = 0 ;
  public final static int COMM_COME_RESTART = 1 ;
  protected JCommunicator communicator;

  private StreamEngine streamEngine;
  protected Vector listeners;
  protected Group currentGroup;
  protected Thread groupEngine;

  private ArrayList threadGroup;
  protected String clientName;

  protected ThreadGroup group;
  protected PageACL acl;
  protected CPUToken token;
  protected boolean tokenNull = true;
  private long tokStart = 0;

  private Vector finished;
  private Vector refresh;
  
  private Hashtable subReports;

  private IntKeyHashtable colsInTbl = new IntKeyHashtable();
  private IntKeyHashtable wdFldInTbl = new IntKeyHashtable();

  private boolean reRun = false;
  private boolean reRunSave = false;
  
  private List<LinkInfo> linkInfos = null;
  //当前引擎为子报表引擎的时候,设置母子报表信息
  private MasterDetailInfo masterDetailnfo = null;
  //当前引擎的链接关键信息
  private LinkToReportContext linkContext = null;

  protected SubLinkProcessor subLinkProcessor = null;
  protected GTAccessor gtAccessor = null;
  
  protected final Object lock = new Object();

  protected boolean canUsed = true ;

  /**
   * Fair mode grants the lock roughly in arrival order, so a stream of readers in the wait methods
   * cannot hold off a writer indefinitely.
   */
  private ReadWriteLock commRWLock=new ReentrantReadWriteLock(true);
  protected JDataService dataService;

  protected JReportEngine() {
  }

  protected JReportEngine( ReportViewCenter rptViewCenter, JetRptReport rpt, JDataService dataService)
  {
      super(rptViewCenter, rpt);
      this.dataService = dataService ;
  }
  
  public JReportEngine( ReportViewCenter rptViewCenter, JetRptReport rpt, CPUToken token, JDataService dataService )
  {
    this( rptViewCenter, rpt, dataService ) ;
    
    if (token != null) {
    	setToken(token);
    }
    
    String name = name();
    
    boolean singleThread = rptEngineEnv.isSingleThread() ;
    if( JRLog.isTrace( 5 ) ) {
    	JRLog.trace( 5, 5225014, new Object[] { name, new Boolean(singleThread) } ) ;
    }     
    // Single-threaded engines create no thread group, so any use of group must first check
    // isSingleThread.
    if (!singleThread) { 
      group = new ThreadGroup("report thread group");
    }
  }

  public void setClientName(String name) {
    this.clientName = name;
  }

  public String getClientName() {
    return clientName;
  }
 
  @Override
  public void setPriority(int pri) {
    // The group exists only when the engine is not single-threaded; this guard avoids calling into
    // a null group.
    if (!rptEngineEnv.isSingleThread()) group.setMaxPriority(pri) ;
  }

  public PageACL getPageACL() {
    return acl;
  }

  public void setPageACL(PageACL acl) {
    this.acl = acl;
  }

  public boolean hasSecurity() {
    // Only section objects and new tables are checked; any other container type counts as
    // unsecured. Returns true at the first secured one.
    Vector vecContainers = new Vector();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rptReport, IDataContainer.class, vecContainers);
    for (int i=0; i<vecContainers.size(); i++) {
      Object o = vecContainers.elementAt(i);
      if (o instanceof JetRptSectionObject) {
        if (((JetRptSectionObject)o).isSecurity()) {
          return true;
        }
      } else if (o instanceof JetRptNewTable) {
        if (((JetRptNewTable)o).isSecurity()) {
          return true;
        }
      }
    }
    return false;
  }
  
  @Override
  public void addListener(EngineErrorListener listener) {
    if (listeners == null) listeners = new Vector(3);
    // Duplicates are ignored, so each listener is registered once.
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  @Override
  public void removeListener(EngineErrorListener listener) {
    if(listeners != null) {
      listeners.removeElement(listener);
      // The vector is dropped once it is empty, so getListeners may return null.
      if(listeners.size() == 0)
        listeners = null;
    }
    // Removing any one listener also clears every listener on the stream engine.
    if (streamEngine != null) streamEngine.removeAllListeners();
  }

  public void removeAllListeners(){
    if (listeners != null) listeners.removeAllElements();
    listeners = null;
    if (streamEngine != null) streamEngine.removeAllListeners();
  }

  @Override
  public Vector getListeners()  {
    return listeners;
  }

  protected Clocker t = new Clocker();
  private boolean isLinked = false;
  
  public SubLinkProcessor getSubLinkProcessor(){
    return subLinkProcessor;
  }
  
  protected Hashtable<String,RuntimeDataSourceInfo> htRuntimeDSInfo = new Hashtable<String,RuntimeDataSourceInfo>();
  
  public Hashtable<String,RuntimeDataSourceInfo> getRuntimeDataSourceInfo() {
    return htRuntimeDSInfo;
  }

  volatile int threadPri = Thread.NORM_PRIORITY;
  public void setThreadPriority( int pri ) {
    // Stored first, so the value is kept even when no group thread is alive.
    threadPri = pri;
    if (groupEngine != null && groupEngine.isAlive() ) {
      // Thread.setPriority throws for a value outside MIN_PRIORITY..MAX_PRIORITY or when access is
      // denied. The error is logged, and the stream engine is still updated below.
      try {
        groupEngine.setPriority( pri ) ;
      } catch( Throwable th ) {
        if( JRLog.isError( 3 ) ) JRLog.error( 3, th ) ;
      }
      if( JRLog.isTrace( 5 ) ) {
        JRLog.trace( 5, name() + "\tJReportEngine set thread priority to self thread: " + threadPri) ;
      }
    }
    
    if (streamEngine != null) {
      streamEngine.setThreadPriority( pri ) ;
      if( JRLog.isTrace( 5 ) ) {
        JRLog.trace( 5, name() + "\tJReportEngine set thread priority to streamEngine: " + threadPri) ;
      }
    }
  }
  
  public int getThreadPriority() {
    return this.threadPri ;
  }

  protected final Object waitFinishLock = new Object();
  /**
   * Volatile so isEngineFinished and isError can read these without waitFinishLock; all writes
   * still go through the locked methods.
   */
  private volatile boolean tostreamflag = false;//执行到流处理引擎程序标志
  private volatile boolean errorflag = false;//引擎发生错误程序标志
  
  // communicator 只能在此对象锁内被使用
  protected final Object commLock = new Object() ;
  
  private ReportEngineRunInitInfo rptEngineRunInitInfo_beforeInit = null;
  
  /**
   * Copies the previous run's flags into rptEngineRunInitInfo_beforeInit before clearing them.
   * isStopping is left unchanged. notifyAll makes waiters re-check against the cleared flags.
   */
  public void initEngineFlag(){
  	synchronized( waitFinishLock ){
  	  if( rptEngineRunInitInfo_beforeInit == null ) {
  	  	rptEngineRunInitInfo_beforeInit = new ReportEngineRunInitInfo();
  	  }
  	  //保存前次运行产生的标志
  	  rptEngineRunInitInfo_beforeInit.setErrorflag( errorflag ) ;
  	  rptEngineRunInitInfo_beforeInit.setTostreamflag( tostreamflag ) ;
	    rptEngineRunInitInfo_beforeInit.setBEnd( bEnd ) ;
  	  
	  errorflag = false;
	  tostreamflag = false;
	  bEnd = false;
	  if( JRLog.isTrace( 5 ) ) {
      String name = name();
	    JRLog.trace( 5, name + " initEngineFlag() In JReportEngine!!!, errorflag is " + errorflag + ", tostreamflag is " + tostreamflag + ", bEnd is " + bEnd ) ;
	  }
	  waitFinishLock.notifyAll();
  	}
  }
  
  /**
   * Every flag setter takes waitFinishLock and calls notifyAll, and waitFinished relies on both. A
   * flag changed without them leaves waiters blocked.
   */
  public void setErrorFlag(){
  	synchronized(waitFinishLock){
  	  errorflag = true;
	  if( JRLog.isTrace( 5 ) ) {
      String name = name();
	    JRLog.trace( 5, name + " setErrorFlag() In JReportEngine!!!, errorflag is " + errorflag ) ;
	  }
	  waitFinishLock.notifyAll();
  	}
  }
  
  private void setToStreamFlag(){
  	synchronized(waitFinishLock){
  	  tostreamflag = true;
      if( JRLog.isTrace( 5 ) ) {
        String name = name();
        JRLog.trace( 5, name + " setToStreamFlag() In JReportEngine!!!, tostreamflag is " + tostreamflag ) ;
      }
  	  waitFinishLock.notifyAll();
  	}
  }
  
  protected void setStopFlag(){
    synchronized( waitFinishLock ) {
      isStopping = true ;
      if( JRLog.isTrace( 5 ) ) {
        String name = name();
        JRLog.trace( 5, name + " setStopFlag() In JReportEngine!!!, isStopping is " + isStopping ) ;
      }
      waitFinishLock.notifyAll();
    }
  }
  
  private void setEndFlag(){
    synchronized( waitFinishLock ) {
      bEnd = true;
      if( JRLog.isTrace( 5 ) ) {
        String name = name();
        JRLog.trace( 5, name + " setEngFlag() In JReportEngine!!!, bEnd is " + bEnd ) ;
      }
      waitFinishLock.notifyAll();
    }
  }

  public void waitFinished() {
  	long start = 0;
    long curTime = 0 ;
    String name = "" ;
    if( JRLog.isTrace( 5 ) ) {
      start = System.currentTimeMillis();
      name = name() ;
      JRLog.trace( 5, name + " waitFinished In JReportEngine!!! Begin at:" + new Timestamp(start) ) ;
    }
	
  	// A report that was never started would never raise any of the flags waited on below, so the
  	// wait would never end; return at once instead.
  	if( !getRptSetEngine().hasRun(this.getRptName( ), this.getRptViewName( ))) {
  	  if( JRLog.isTrace( 5 ) ) {
	      curTime = System.currentTimeMillis() ;
  	    JRLog.trace( 5, name + " waitFinished In JReportEngine!!! Ended directly. For JReportEngine has not be call start()/restart()!!!" ) ;
  	  }
  	  return ;
  	}
    
    try {
        if( JRLog.isTrace( 5 ) ) {
            JRLog.trace( 5, " REQ on commRWLock.read in JReportEngine.waitFinished(). commRWLock = " + commRWLock ) ;
        }
        // Held as a read lock for the whole wait, so several waiters and isEngineFinished can run
        // together. An interrupt while queuing is rethrown as the unchecked
        // JRInterruptedException.
        commRWLock.readLock().lockInterruptibly() ;
    } catch( InterruptedException e ) {
        if( JRLog.isTrace( 5 ) ) {
            JRLog.trace( 5, " InterruptedException on commRWLock.read in JReportEngine.waitFinished(). commRWLock = " + commRWLock ) ;
        }
        throw new JRInterruptedException() ;
    }
    
    try {    
	    long begin = 0;
	    if( JRLog.isTrace( 5 ) ) {
	        begin = System.currentTimeMillis() ;
	    }
	    
        synchronized(waitFinishLock) {
            // Wakes on stop, error or hand-off to the stream engine. The loop re-checks after
            // every notifyAll, so spurious wakeups and the flag resets in initEngineFlag keep it
            // waiting.
            while(!( isStopping || errorflag || tostreamflag )){
              waitFinishLock.wait();
            }
        }
	    if( JRLog.isTrace( 5 ) ) {
	    	curTime = System.currentTimeMillis();
            JRLog.trace( 5, name + " waitFinishLock.wait() In JReportEngine.waitFinished!!! [ELAPSED]: " + new Long(curTime-begin).toString() + " ms" ) ;
        }
	    // After a hand-off, the stream engine finishing is not enough. bEnd is set only by
	    // setEndFlag, so the second wait below also holds the caller until this engine's closing
	    // work is done.
	    if( tostreamflag && streamEngine != null ) {
            if( JRLog.isTrace( 5 ) ) {
                JRLog.trace( 5, name + " begin to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!" ) ;
            }
            streamEngine.waitFinished();
            if( JRLog.isTrace( 5 ) ) {
                JRLog.trace( 5, name + " end to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!" ) ;
            }
            //--等待引擎执行于收尾处理完成
            if( JRLog.isTrace( 5 ) ) {
                JRLog.trace( 5, name + " begin to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!" ) ;
            }
            synchronized( waitFinishLock ) {
              while( !bEnd ) {
                waitFinishLock.wait() ;
              }
            }
            if( JRLog.isTrace( 5 ) ) {
                JRLog.trace( 5, name + " end to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!" ) ;
            }
        }
        
        // Reached only when no interrupt occurred. An interrupted wait returns from the catch
        // without marking the communicator finished.
        synchronized( commLock ) {
          if( communicator != null ) {
            communicator.setFinish(true);
            if( JRLog.isTrace( 5 ) ) {
                JRLog.trace( 5, name + " set communicator.finish is true In JReportEngine.waitFinished()!!! communicator is: " + communicator ) ;
            }
          }
        }
  	} catch( InterruptedException e ) {
  		if( JRLog.isError( 2 ) ) {
            JRLog.error( 2, e ) ;
        }

  		return ;
    } finally {
        // Released on every path, including the interrupted return, so a writer on the fair lock
        // is not left blocked behind this call.
        commRWLock.readLock().unlock() ;
        if( JRLog.isTrace( 5 ) ) {
            JRLog.trace( 5, " RELEASE on commRWLock.read in JReportEngine.waitFinished()" ) ;
        }
        if( JRLog.isTrace( 5 ) ) {
	        curTime = System.currentTimeMillis() ;
        	JRLog.trace( 5, name + " waitFinished In JReportEngine!!! Ended.  [ELAPSED]: " + new Long(curTime-start).toString() + " ms" ) ;
      }
    }
  }
  
  /**
   * Never waits on the flags. It may block only to take the read lock, and it returns false while
   * the run is still in progress.
   */
  public boolean isEngineFinished(){
  	long start = 0 ;
    String name = "" ;
    if( JRLog.isTrace( 5 ) ) {
      start = System.currentTimeMillis();
      name = name() ;
      JRLog.trace( 5, name + " isEngineFinished In JReportEngine!!! Begin at:" + new Timestamp(start) );
    }
  	//chec if user stopping engine
    if( isStopping || errorflag ) {
    	if( JRLog.isTrace( 5 ) ) {
    	  JRLog.trace( 5, name + " JReportEngine.isEngineFinished() return true! (isStopping || erorflag)" );
    	}
      return true;
    }
    
    if( tostreamflag ) { 
      try {
          if( JRLog.isTrace( 5 ) ) {
              JRLog.trace( 5, " REQ on commRWLock.read in JReportEngine.isEngineFinished(). commRWLock = " + commRWLock ) ;
          }
          commRWLock.readLock().lockInterruptibly() ;
      } catch( InterruptedException e ) {
          if( JRLog.isTrace( 5 ) ) {
              JRLog.trace( 5, " InterruptedException on commRWLock.read in JReportEngine.isEngineFinished(). commRWLock = " + commRWLock ) ;
          }
          throw new JRInterruptedException() ;
      }
      try {
        // With no stream engine the block falls through, and the method returns false even though
        // tostreamflag is set.
        if (streamEngine != null) {
          boolean bStreamFinish = streamEngine.isEngineFinished() ;
          // Once the stream engine is done, the answer depends on whether this engine's own
          // closing work has set bEnd; until then this returns false.
          if (bStreamFinish) {
            if( JRLog.isTrace( 5 ) ) {
              JRLog.trace( 5, name + " JReportEngine.isEngineFinished() return! (streamEngine.isEngineFinished() is true, then judge by the status for JReportEngine.endWork(), bEnd = " + bEnd );
            }
            //如果引擎将要执行的运行已经完全结束，则认同其所指示的结果
            return bEnd ;
          } else {
            if( JRLog.isTrace( 5 ) ) {
              JRLog.trace( 5, name + " JReportEngine.isEngineFinished() return! (call streamEngine.isEngineFinished()), bStreamFinish = " + bStreamFinish );
            }
            return bStreamFinish ;
          }
        }
      } finally {
        commRWLock.readLock().unlock() ;
        if( JRLog.isTrace( 5 ) ) {
            JRLog.trace( 5, " RELEASE on commRWLock.read in JReportEngine.isEngineFinished()" ) ;
        }
      }    	
    }

  	if( JRLog.isTrace( 5 ) ) {
  	  JRLog.trace( 5, name + " JReportEngine.isEngineFinished() return false! (isStopping && !errorflag && tostreamflag) " );
  	}

    return false; 
        
  }
  
    public boolean isError() {
        return errorflag;
    }
  
/**
 * 当报表模版有改变时，更新数据容器中的对象（包括报表模版本身），这样数据容器就
 * 管理着最新的报表模版。
 * @param newRptReport, 最新的报表模版
 */
  public synchronized void updateRptTemplate(JetRptReport newRptReport){
	  if( JRLog.isTrace( 5 ) ) {
			JRLog.trace( 5, name() + " *** updateRptTemplate in report enigne ( currRptReport =" + EngineTools.printObject(rptReport) + ", newRptReport =" + EngineTools.printObject(newRptReport) + ")");
		}
	  boolean needUpdate = false;
	  // Identity comparison: an equal but distinct template object still triggers a full update.
	  if(rptReport != newRptReport)
		  needUpdate = true;
	  
	  if(needUpdate){
		  if( JRLog.isTrace( 5 ) ) {
				JRLog.trace( 5, name() + " *** updateRptTemplate in report enigne template is not same, so update template. ( old rptReport =" + EngineTools.printObject(rptReport) + ")");
			}
		  //update template info in engine, such as rptReport, containerInfo, RuntimeRptElementInfo... 
		  updateTemplateInfoInEngine(newRptReport);
		  //update template info in exist groups. then group can operate NEW template object
		  updateTemplateInfoInExistGroup(newRptReport);
		  
		  // The alias is read from the old template, so this line must run before the assignment
		  // below.
		  newRptReport.setRuntimeReportAlias(String.valueOf(rptReport.getRuntimeReportAlias()));
		  this.rptReport = newRptReport;
	  }else{
		if( JRLog.isTrace( 5 ) ) {
			JRLog.trace( 5, name() + " *** updateRptTemplate in report enigne template is same, so do nothing.");
		}
	  }
	  
	  if( JRLog.isTrace( 5 ) ) {
			JRLog.trace( 5, name() + " *** the current report template in report enigne after updateRptTemplate is:  rptReport =" + EngineTools.printObject(rptReport));
		}
  }
  
  private void updateTemplateInfoInEngine(JetRptReport newRptReport){
	  if (getReportViewCenter() != null) {
		  String[] conNames = getReportViewCenter().getAllDataContainerNames();
		  Hashtable htNameToObj = new Hashtable();
		  for(int i=0; i<conNames.length; i++){
			  // The name-to-object cache is reset for each container, so lookups for one container
			  // never reuse objects found under another.
			  htNameToObj.clear();//clear
			  String name = conNames[i];
			  ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(name);
			  if(containerInfo != null){
				  IDataContainer tempDc = containerInfo.getContainer();
				  // A container or parent that is absent passes a null name to the lookup.
				  IDataContainer newContainer = (IDataContainer)getObjectByOriName(newRptReport,tempDc==null?null:tempDc.getInstName(), htNameToObj);
				  containerInfo.setContainer(newContainer);
				  
				  tempDc = containerInfo.getParentContainer();
				  IDataContainer parentContainer = (IDataContainer)getObjectByOriName(newRptReport,tempDc==null?null:tempDc.getInstName(), htNameToObj);
				  containerInfo.setParentContainer(parentContainer);
				  
 				  FormulaQueue formulaQueue = getReportViewCenter().getFormulaQueue(name);
 				  if (formulaQueue != null) {
	 					Hashtable secQueue = formulaQueue.getSectionQueue();
	 					updateTemplateInfoInHashtableKey( (JetObject)newContainer, secQueue, htNameToObj) ;
 				  }
				  
				  ContainerRuntimeInfo runInfo = containerInfo.getRunInfo();
				  if(runInfo != null){
					  FormulaQueue fq = containerInfo.getFormulaQueue();
					  if(fq != null){
						  Hashtable secQueue = fq.getSectionQueue();
						  updateTemplateInfoInHashtableKey((JetObject)newContainer, secQueue, htNameToObj);
					  }
					  GroupModel gm = containerInfo.getGroupModel();
					  if(gm != null){
						updateTemplateInfoInGroupModel((JetObject)newContainer, gm, htNameToObj);  
					  }
					  Hashtable<String, GroupModel> htGMs = containerInfo.getGroupModels_groupInfo();
					  if(htGMs != null){
						  Enumeration e = htGMs.keys();
						  while(e.hasMoreElements()){
							  Object key = e.nextElement();
							  GroupModel gmv = htGMs.get(key);
							  if(gmv != null)
								  updateTemplateInfoInGroupModel((JetObject)newContainer, gmv, htNameToObj);
						  }
					  }
				  }
			  }
		  }
	  }

	  // Sub-reports are replaced in place by index, keeping their order; null slots stay null.
	  for(int i=0; i<vecSubReports.size(); i++){
		  JetObject o = (JetObject)vecSubReports.elementAt(i);
		  if(o != null){
			  vecSubReports.set(i, (JetRptSubReport)getObjectByOriName(newRptReport, o.getInstName(), null));
		  }
	  }
	  
	  updateTemplateInfoInHashtableKey(newRptReport, this.htFldSummaryInfo, null);
	  updateTemplateInfoInHashtableKey(newRptReport, this.htChartSummaryInfo, null);
  }
  
  private void updateTemplateInfoInExistGroup(JetRptReport newRptReport){
	  if(gtAccessor != null){
		  HashMap reUsedQueryIds = gtAccessor.getreUsedQueryIds();
		  if(reUsedQueryIds != null){
			  String[] dcs = (String[])reUsedQueryIds.keySet().toArray(new String[0]);
			  JQuery jQuery = null;
			  Group group;
			  GroupModel groupModel;
			  FormulaQueue formulaQueue = null;
			  JetObject root = null;
			  Hashtable htNameToObj = new Hashtable();
			  for(int i=0; i<dcs.length;i++){
				  htNameToObj.clear();//clear
				  String dcInstName = dcs[i];
				  root = getObjectByOriName(newRptReport, dcInstName, htNameToObj);
				  if(root != null){
					  ArrayList ids = (ArrayList)reUsedQueryIds.get(dcInstName);
					  if(ids != null){
						  for(int j=0; j<ids.size(); j++){
							  int queryid = (Integer)ids.get(j);
							  try {
								  jQuery = getDataService().getQuery(queryid);
								  // Cross-table queries are not updated here; their group models
								  // and formula queues are left as they are.
								  if(jQuery != null && !(jQuery instanceof JCrossTableQuery)){
									  group = getDataService().getResult(queryid);
									  updateTemplateInfoInGroupModel(root, group.getGroupModel(), htNameToObj);
									  if(jQuery instanceof JGroupQuery){
										  groupModel = ((JGroupQuery)jQuery).getGroupModel();
										  formulaQueue = groupModel.getFormulaQueue();
									  }else if(jQuery instanceof JHDSQuery){
										  formulaQueue = ((JHDSQuery)jQuery).getFormulaQueue();
									  }
								  }
							  } catch (Exception e) {
								if(JRLog.isError(2)){
									JRLog.error(2, "Get DSException for dataContainer ["+dcInstName+"], queryId = "+queryid, e);
								}
							  }
							  if (formulaQueue != null) {
								Hashtable secQueue = formulaQueue.getSectionQueue();
								updateTemplateInfoInHashtableKey(root, secQueue, htNameToObj);
							  }
						  }
					  }
				  }
			  }
		  
		  }

	  }
  }
  
  private void updateTemplateInfoInGroupModel(JetObject root, GroupModel groupModel, Hashtable htNameToObj){
	  GroupModel temp = groupModel;
	  JetObject o = null;
	  // Walks the chain through nextToMe. Only creators that are JetObject instances are replaced;
	  // other creators stay as they are.
	  while(temp != null){
		  Object creator = temp.getModelCreater();
		  if(creator instanceof JetObject){
			  o = (JetObject)creator;
			  temp.setModelCreater(getObjectByOriName(root, o==null?null:o.getInstName(), htNameToObj));
		  }
		  temp = temp.nextToMe();
	  }
  }

    boolean hasRunSuccess = false;

    /**
     * Rewrites the table in place so each entry is keyed by the object its old JetObject key's
     * instance name resolves to now. Keys must be JetObjects. Entries whose name no longer
     * resolves are dropped. If two old keys resolve to the same object, only one entry survives. A
     * second table collects the result so the original is not changed while its keys are
     * enumerated. Callers keep the same Hashtable instance. A null table is left alone.
     */
    private void updateTemplateInfoInHashtableKey(JetObject o, Hashtable oriHashTab, Hashtable htNameToObj) {
        if (oriHashTab != null) {
            Hashtable newHashTab = new Hashtable();
            Object newKey = null;
            for (Enumeration e = oriHashTab.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                Object value = oriHashTab.get(key);
                newKey = getObjectByOriName(o, ((JetObject) key).getInstName(), htNameToObj);
                if (newKey != null)
                    newHashTab.put(newKey, value);
            }
            oriHashTab.clear();
            for (Enumeration newKeyEnum = newHashTab.keys(); newKeyEnum.hasMoreElements(); ) {
                Object key = newKeyEnum.nextElement();
                Object value = newHashTab.get(key);
                oriHashTab.put(key, value);
            }
        }
    }

    /**
     * Lookup order is the htNameToObj cache, then o, then rptReport. Hits from o or the report are
     * cached. Misses are logged and not cached, so a repeated miss searches again. A null name
     * returns null without logging.
     */
    private JetObject getObjectByOriName(JetObject o, String name, Hashtable htNameToObj) {
        JetObject ret = null;
        if (name != null) {
            if (htNameToObj != null)
                ret = (JetObject) htNameToObj.get(name);
            if (ret == null) {
                if (o != null) {
                    ret = o.nameToObject(name);
                }
                if (ret == null) {
                    ret = rptReport.nameToObject(name);
                }
                if (ret == null) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, name + "Can not find object {" + name + "} in the JetObject {" + o + "}.");
                    }
                } else if (htNameToObj != null)
                    htNameToObj.put(name, ret);
            }
        }
        return ret;
    }

    /**
     * Imported names are upper-cased to match the environment's parameter keys. Imports with no
     * matching parameter are skipped. The result is keyed by upper-case name, so imports differing
     * only in case give one entry.
     */
    private Hashtable getRelatedParameters(ParamDesc param) {
        Hashtable ret = new Hashtable();
        Vector params = param.getImportParams();
        ParamDesc re = null;
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                re = rptEngineEnv.getParameters().get(((String) params.get(i)).toUpperCase());
                if (re != null)
                    ret.put(re.getName().toUpperCase(), re);
            }
        }
        return ret;
    }

    /**
     * A value-list fetcher is created only when the parameter has a runtime. The same ParamDesc is
     * returned.
     */
    private ParamDesc initParamRuntime(ParamDesc param) {
        ParameterRuntime pRuntime = param.getParameterRuntime();
        if (pRuntime != null) {
            ValueListFetcherContextImpl vf = new ValueListFetcherContextImpl();
            vf.setUniverse(rptEngineEnv.getUniverse());
            vf.setRelatedParameters(getRelatedParameters(param));
            pRuntime.createValueListFetcher(dataService, getRptSetEngine().getCatalogKey(), vf);
        }
        return param;
    }

    /**
     * Every parameter already in curParamDescs gets its runtime initialised. Referred names are
     * collected first and added after the enumeration, so the table does not change while it is
     * walked. Existing upper-case keys are never overwritten. A null table does nothing.
     */
    private void addReferedParameters(Hashtable allParam, Hashtable curParamDescs) {
        if (curParamDescs == null)
            return;
        Vector vSortedParams = new Vector();
        Enumeration em = curParamDescs.elements();
        ParamDesc param = null;
        while (em.hasMoreElements()) {
            param = (ParamDesc) em.nextElement();
            if (param.getImportParams().size() != 0) {
                param.addReferParamToVsortParams(allParam, curParamDescs, vSortedParams);
            }
            initParamRuntime(param);
        }

        for (int i = 0; i < vSortedParams.size(); i++) {
            if (curParamDescs.get(((String) vSortedParams.get(i)).toUpperCase()) == null)
                curParamDescs.put(((String) vSortedParams.get(i)).toUpperCase(), vSortedParams.get(i));
        }
    }

    private void dump(Hashtable p) {
        Iterator it = p.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ParamDesc> type = (Map.Entry) it.next();
            System.out.println(type.getKey() + " : " + type.getValue().getValue());
        }
    }

    /**
     * Returns null when the container has no raw-query data set. The subreport passed on is always
     * null here.
     */
    public JRawDataQuery getShareRawDataQuery(IDataContainer rptDataContainer) throws JRScheduleException {
        long curTime = System.currentTimeMillis();
        JRawDataQuery ret = null;

        // get the RawData DataSet of the DataContainer
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);

        if (dataSet != null) {
            String dataSetName = dataSet.getName();
            JetRptSubReport rptSubReport = null;

            ret = getRptSetEngine().getRawDataQuery(dataSetName, rptSubReport);
            if (JRLog.isTrace(5)) {
                long t = System.currentTimeMillis() - curTime;
                JRLog.trace(5, name() + " getShareRawDataQuery: for rptDataContainer " + rptDataContainer.getInstName()
                        + ", dataSetName = " + dataSetName + ", elapsetime = " + t);
            }
        }
        return ret;
    }

    /**
     * False when no matching container or container info exists. A schedule exception is logged
     * and also gives false.
     */
    public boolean canGetGroupQuery(IDataContainer rptDataContainer) {
        boolean ret = false;
        try {
            // get the matching DataContainer
            IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);

            if (fitDataContainer != null) {
                ContainerInfo containerInfo = getContainerInfo(fitDataContainer.getInstName());

                if (containerInfo != null) {
                    ret = containerInfo.canGetQuery();
                }
            }
        } catch (JRScheduleException rse) {
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }
        return ret;
    }

    // if the container has DataBind info, return true, otherwise return false
    protected boolean hasBindDataSetInfo(IDataContainer container) throws JRScheduleException {
        boolean ret = false;
        // The shared raw-query lookup runs only when the container has no data-container context.
        List<IDataContainerContext> context = rptEngineEnv.getDataContainerContext(container.getInstName());
        if (context != null && context.size() > 0)
            ret = true;
        else if (getShareRawDataQuery(container) != null) {
            ret = true;
        }
        if (!ret && JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "\t" + EngineTools.printContainerInfor(container)
                    + " : has not bind dataSet info, because no outer prepared query, and no shared rawDataQuery information.");
        }
        return ret;
    }

    /**
     * To indicate if has Link parameter for view link to report
     */
    private boolean hasParamsForLinkRptView = false;

    public boolean hasParamsForLinkRptView() {
        return hasParamsForLinkRptView;
    }

    public void setParamsForLinkRptView(boolean hasPlink) {
        this.hasParamsForLinkRptView = hasPlink;
    }

    /**
     * Set PlinkInfo list.
     */
    public void setLinkInfo(List<LinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }

    /**
     * @param context link to report context
     */
    public void setLinkToReportContext(LinkToReportContext context) {
        this.linkContext = context;
    }

    /**
     * @param masterDetailnfo Master detail relation object
     */
    public void setDetailInfo(MasterDetailInfo masterDetailnfo) {
        this.masterDetailnfo = masterDetailnfo;
    }

    /**
     * Get Master detail relation object
     *
     * @return Master detail relation object
     */
    public MasterDetailInfo getDetailInfo() {
        return masterDetailnfo;
    }

    public JDataService getDataService() {
        return this.dataService;
    }

    /**
     * rptDataContainer maybe a master or detail container
     */
    public FormulaQueue getFormulaQueue(IDataContainer rptDataContainer) {
        // The container's own queue is used only when a group query can be obtained for it.
        // Otherwise the report view center is asked by instance name. Schedule exceptions are
        // logged and yield null.
        FormulaQueue fq = null;
        try {
            IDataContainer fitContainer = checkDataContainer(rptDataContainer);
            ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
            if (containerInfo != null) {
                if (canGetGroupQuery(fitContainer)) {
                    fq = containerInfo.getFormulaQueue();
                }
            }

            if (fq == null) {
                if (getReportViewCenter() != null) {
                    fq = getReportViewCenter().getFormulaQueue(fitContainer.getInstName());
                }
            }

        } catch (JRScheduleException rse) {
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }

        return fq;
    }

    public void setReRun(boolean reRun) {
        this.reRun = reRun;
    }

    public boolean isReRun() {
        return reRun;
    }

    public void setReRunSave(boolean reRunSave) {
        this.reRunSave = reRunSave;
    }

    public boolean isReRunSave() {
        return reRunSave;
    }

    public int getFromEncoding() {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        return rptSetEngine.getConvertFromEncoding();
    }

    public int getToEncoding() {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        return rptSetEngine.getConvertToEncoding();
    }


    private void initConstSysVars(JavaFormula javaFormula) {
        // Unset modified date and time default to new DbDate and DbTime values. Both are then
        // replaced from the same modified-date millisecond value when one exists. For example, one
        // timestamp supplies both the date part and the time part.
        if (javaFormula.__sys__MODIFIEDDATE() == null)
            javaFormula.__sys__MODIFIEDDATE(new DbDate());
        if (javaFormula.__sys__MODIFIEDTIME() == null)
            javaFormula.__sys__MODIFIEDTIME(new DbTime());

        if (getModifiedDate() != null) {
            javaFormula.__sys__MODIFIEDDATE(new DbDate(new Date(getModifiedDate().getTime())));
            javaFormula.__sys__MODIFIEDTIME(new DbTime(new Time(getModifiedDate().getTime())));
        }

        JRptSetEngine rptSetEngine = getRptSetEngine();
        // Bursting state is copied only when a report set engine exists.
        if (rptSetEngine != null) {
            javaFormula.setIsRunningBursting(rptSetEngine.isBurstingFunction());
            javaFormula.setCurrentBurstingSchema(rptSetEngine.getCurrentBurstingSchemaName());
        }
    }

    private void prepareCommunicatorInfo(Vector vAllocatedComms, LinkReportKey linkReportKey) {
        // Copies per-run environment settings into the new communicator. It assumes communicator
        // is non-null.
        communicator.vAllocatedComms = vAllocatedComms;

        communicator.setLinkReportKey(linkReportKey);
        communicator.id = id;
        communicator.start = estart;
        Locale locale = rptEngineEnv.getLocale();
        communicator.locale = locale;
        String encoding = rptEngineEnv.getEncoding();
        communicator.encoding = encoding;
        TimeZone timeZone = rptEngineEnv.getTimeZone();
        communicator.timezone = timeZone;

        // for link comm
        communicator.addReportEngine(this);
        communicator.finished = finished;
        communicator.refresh = refresh;

        boolean isPipe = rptEngineEnv.isPipe();
        communicator.isPipe = isPipe;

        int fromEncoding = getFromEncoding();
        int toEncoding = getToEncoding();
        communicator.setFromEncoding(fromEncoding);
        communicator.setToEncoding(toEncoding);

        if (isLinked) {
            communicator.setLinkComm();// for link to report
        }

        boolean isFFP = isFFP();
        communicator.setFastPass(isFFP);

        boolean isPreDefinedCol = rptReport.columned.get();
        communicator.setPreDefinedCol(isPreDefinedCol);
        getRptSetEngine();
        NLSBundleInfo nlsBundleInfo = (rptEngineEnv.getNLSParam() == null) ? null
                : rptEngineEnv.getNLSParam().getBundInfo();
        communicator.setNlsBundle(nlsBundleInfo);
        // Subreports are handed over only on a re-run.
        if (isReRun()) {
            communicator.setSubReports(subReports);
        }
        /**
         * Set the runtimeInfoAgent to communicator.
         */
        communicator.setRuntimeInfo(rptEngineEnv.getRuntimeInfoAgent());
        boolean bCachezip = rptEngineEnv.isCacheZip();
        communicator.setCacheZip(bCachezip);

        // Set RuntimeColMapPool
        communicator.setRuntimeColMapPool(runtimeColMapPool);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "\tJReportEngine set info into Communicator...");
            JRLog.indent("PrintSetInforIntoCommunicator");
            JRLog.trace(5, "\t\treportEngine = " + this);
            JRLog.trace(5, "\t\tcommunicator = " + communicator);
            JRLog.trace(5, "\t\tid = " + id);
            JRLog.trace(5, "\t\tvAllocatedComms = " + vAllocatedComms);
            JRLog.trace(5, "\t\tlocale = " + locale);
            JRLog.trace(5, "\t\tencoding = " + encoding);
            JRLog.trace(5, "\t\ttimezone = " + timeZone);
            JRLog.trace(5, "\t\tfinished = " + finished);
            JRLog.trace(5, "\t\trefresh = " + refresh);
            JRLog.trace(5, "\t\tisPipe = " + isPipe);
            JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);
            JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);
            JRLog.trace(5, "\t\tisLinked = " + isLinked);
            JRLog.trace(5, "\t\tisFFP = " + isFFP);
            JRLog.trace(5, "\t\tisPreDefinedCol = " + isPreDefinedCol);
            JRLog.trace(5, "\t\tNlsBundle = " + nlsBundleInfo);
            JRLog.trace(5, "\t\tisHighPrecision = " + rptEngineEnv.getRuntimeInfoAgent().isHighPrecision());
            JRLog.trace(5, "\t\tbCachezip = " + bCachezip);
            JRLog.trace(5, "\t\tlinkMainColNameMap = " + communicator.getLinkMainColNameMap());
            JRLog.trace(5, "\t\tlinkSubColNameMap = " + communicator.getLinkSubColNameMap());
            JRLog.deIndent("PrintSetInforIntoCommunicator");
        }
    }

    @Override
    public void start() {
        try {
            // if the report has not been run by the report set engine yet,
            // run it through the report set engine instead
            if (!getRptSetEngine().hasRun(getRptName(), getRptViewName())) {
                if (JRLog.isTrace(4)) {
                    long start = System.currentTimeMillis();
                    JRLog.trace(4, name()
                            + " start In JReportEngine!!! no start from reportset engine, so prepare to register from reportSetEngine ! ");
                }

                // The set engine gets one report name and a matching one-element array with one
                // view-name vector. No communicator is touched on this path.
                String vName = getRptViewName();
                Vector v = new Vector();
                v.add(vName);
                getRptSetEngine().runReport(new String[]{getRptName()}, new Vector[]{v}, false);
                return;
            }
            if (JRLog.isTrace(4)) {
                long start = System.currentTimeMillis();
                JRLog.trace(4, name() + " start In JReportEngine!!! Begin at:" + new Timestamp(start)
                        + "\t, rptReport = " + EngineTools.printObject(rptReport) + " , singleThread = "
                        + rptEngineEnv.isSingleThread());
            }
            try {
                // Acquire a write lock before change 'communicator' and
                // streamEngine!!!
                if (JRLog.isTrace(5)) {
                    JRLog.trace(7, name() + "\tREQ on commRWLock.write in JReportEngine.start(). commRWLock = "
                            + commRWLock);
                }
                // Lock order in this method is commRWLock's write lock, then lock, then commLock.
                // Waiting for the write lock can be interrupted; the interrupt becomes a
                // JRInterruptedException, which the outer catch reports to the listeners.
                commRWLock.writeLock().lockInterruptibly();
            } catch (InterruptedException e) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.start(). commRWLock = "
                            + commRWLock);
                }
                throw new JRInterruptedException();
            }

            synchronized (lock) {
                try {
                    // Both flags are reset on every call, even one that returns at once because
                    // canUsed is false.
                    this.hasRunSuccess = false;
                    bRestart = false;
                    if (!canUsed) {
                        return;
                    }
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }

                    if (JRLog.isTrace(4)) {
                        startRun = System.currentTimeMillis();
                    }
                    Vector vAllocatedComms = null;

                    LinkReportKey linkReportKey = null;
                    // If current communicator is a link comm, the communicator
                    // should not be reused; keep the link comms already
                    // allocated in 'vAllocatedComms'.
                    if ((communicator != null) && (rptEngineEnv.getType() == 1)) {
                        vAllocatedComms = communicator.vAllocatedComms;
                        linkReportKey = communicator.getLinkReportKey();
                        communicator = null;
                    }

                    if (communicator_0 != null) {
                        // The stream engine is read from the communicator before it is cleared and
                        // dropped, so it can still be cleared afterwards.
                        StreamEngine firstStreamEngine = communicator_0.getStreamEngine();
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for comm0, call communicator.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", comm0 is: " + communicator_0);
                        }
                        communicator_0.clearMem();
                        communicator_0 = null;
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for streamEng0, call streamEngine.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", streamEng0 is: " + firstStreamEngine);
                        }
                        firstStreamEngine.clearMem();
                        firstStreamEngine = null;
                    }
                    if (communicator_1 != null) {
                        StreamEngine secondStreamEngine = communicator_1.getStreamEngine();
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for comm1, call communicator.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", comm1 is: " + communicator_1);
                        }
                        communicator_1.clearMem();
                        communicator_1 = null;
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for streamEng1, call streamEngine.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", streamEng1 is: " + secondStreamEngine);
                        }
                        secondStreamEngine.clearMem();
                        secondStreamEngine = null;
                    }

                    synchronized (commLock) {
                        // Stopping is checked again under commLock because it can begin while the
                        // old communicators are being cleared. A stop seen here leaves
                        // communicator unset, or cleared to null for type 1.
                        if (isStopping()) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, new JRStopEngineException());
                            }
                            return;
                        }

                        {
                            // start always builds communicator_0 and points communicator at it, so
                            // commComeStatus is 0 after every start that gets this far.
                            communicator_0 = new JCommunicator();
                            if (JRLog.isTrace(5)) {
                                long curTime = System.currentTimeMillis();
                                JRLog.trace(5, name()
                                        + " start()... for comm0, new communicator()!!! at:" + new Timestamp(curTime)
                                        + ", comm0 is : " + communicator_0);
                            }
                            communicator = communicator_0;
                            commComeStatus = 0;
                            if (JRLog.isTrace(5)) {
                                long curTime = System.currentTimeMillis();
                                JRLog.trace(5, name()
                                        + " start()... current communicator is same with comm0: " + communicator);
                            }
                        }
                    }
                    // This must follow the assignment above, since every setting is written into
                    // the communicator field.
                    prepareCommunicatorInfo(vAllocatedComms, linkReportKey);

                    JReportEngineListener rptEngineListener = new JReportEngineListener(this);
                    // The stream engine is bound to the communicator just prepared. Priority and
                    // listeners are set before runReport.
                    streamEngine = new StreamEngine(communicator, this, rptEngineListener);

                    streamEngine.setLayoutRunTimeInfo(createLayoutRunTimeInfo());
                    if (JRLog.isTrace(5)) {
                        long curTime = System.currentTimeMillis();
                        JRLog.trace(5, name()
                                + " start()... new streamEngine()!!! at:" + new Timestamp(curTime)
                                + ", streamEngine is: " + streamEngine);
                    }

                    streamEngine.setThreadPriority(threadPri);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + "\tstart()... JReportEngine set thread priority to streamEngine: " + threadPri);
                    }

                    streamEngine.setListeners(listeners);

                } finally {
                    // Every exit from the synchronized block releases the write lock here,
                    // including the early returns for canUsed, stopping, and stopping under
                    // commLock. Those returns skip runReport.
                    commRWLock.writeLock().unlock();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(7, name() + " RELEASE on commRWLock.write in JReportEngine.start()");
                    }
                }
                // runReport runs after the write lock is released but still inside
                // synchronized(lock). Readers of commRWLock can then reach the new communicator
                // and stream engine while the report runs.
                runReport(true);
            }

        } catch (Throwable e) {
            // an error thrown while the report is being run should be noted
            // by the listeners to tell the client an error occurred.
            setErrorFlag();
            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }
            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; ++i) {
                    ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1,
                            "Failed to run report!");
                }
            }
        } finally {
            if (JRLog.isTrace(4)) {
                // The elapsed time is measured from startRun, which is only refreshed when level-4
                // tracing is on at the start of the run.
                long curTime = System.currentTimeMillis();
                String name = name();
                JRLog.trace(4, 5225006, new Object[]{name, new Long(curTime - startRun).toString()});
            }
        }
    } //end start()

    protected boolean bRestart = false;

    public void setRestart(boolean bRestart) {
        this.bRestart = bRestart;
    }

    public boolean isRestart() {
        return this.bRestart;
    }
	
	public void restart(boolean applyStyleNls)
	{
 		try
 		{
            long start = 0L;
            if(JRLog.isTrace(4)) {
                start= System.currentTimeMillis();
                JRLog.trace(4, name() + " restart(XXX) In JReportEngine!!! applyStyleNls is " +
                        applyStyleNls + ", Begin at:" + new Timestamp(start));
            }

 			try {
 				if(JRLog.isTrace(5))
 				{
 					JRLog.trace(7, name() + "\tREQ on commRWLock.write in JReportEngine.restart(). commRWLock = " + commRWLock);
 				}
                // The write lock is taken outside the try whose finally unlocks it, so an
                // interrupted wait never unlocks a lock it does not hold; the
                // JRInterruptedException then reaches the outer catch and is reported to
                // listeners.
                commRWLock.writeLock().lockInterruptibly();
            }
            catch (InterruptedException e) {
       			if(JRLog.isTrace(5))
    				JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restart(). commRWLock = " + commRWLock);
            	throw new JRInterruptedException(); 
            }
	            
            synchronized(lock)
       		{
                try
                {
                	// These flags are set before the canUsed and stopping checks, so even a
                	// restart that returns early marks the engine as restarted and not yet run
                	// successfully.
                	hasRunSuccess = false;
                	bRestart = true;
        			if(!canUsed)
        			{
        				return;
        			}
        			
        			if(isStopping())
        			{
        				if(JRLog.isError(2))
        					JRLog.error(2, new JRStopEngineException());
        				return;
        			}

		         	if(applyStyleNls)
		         	{
	            		applyNLSForRestart();
	            		
	            		// Apply NLS for sub report
	            		JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
	            		int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
	            		
	            		for (int i = 0; i < size; i++) {
	            			if(subRptViewEngines[i] != null)
	            				subRptViewEngines[i].applyNLSForRestart();
	            		}            		
		         	}

	    		 	// The environment is stored only while the current communicator is
	    		 	// communicator_0 with status 0. Once a restart sets status 1, later restarts
	    		 	// skip this step.
	    		 	if(communicator == communicator_0 && commComeStatus == 0)
	    		 	{
	    		 		storeEnv();
	        			
	            		// Save environment for sub report
	            		JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
	            		int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
	            		
	            		for (int i = 0; i < size; i++) {
	            			if(subRptViewEngines[i] != null)
	            				subRptViewEngines[i].storeEnv();
	            		} 	    		 		
	    		 	}
	
	    		 	Vector vAllocatedComms = null;
	    		 	LinkReportKey linkReportKey = null;
	    		 	
	    		 	// The allocated communicators and link key are taken from the outgoing
	    		 	// communicator before it is replaced. This happens only for environment type
	    		 	// 2; otherwise prepareCommunicatorInfo gets nulls.
	    		 	if(communicator != null && rptEngineEnv.getType() == 2)
	    		 	{
		    		 	vAllocatedComms = communicator.vAllocatedComms;
		    		 	linkReportKey = communicator.getLinkReportKey();
	    		 	}
	            	
	            	if(communicator_1 != null)
	            	{
		            	// The stream engine is fetched before the communicator is cleared and
		            	// dropped, so it can still be released afterwards.
		            	StreamEngine streamEng1 = communicator_1.getStreamEngine();
		            	if (JRLog.isTrace(5))
		            	{
		            		long curTime = System.currentTimeMillis();
		            		JRLog.trace(5, name() + " restart()...for comm1, call communicator.clearMem()!!!  Begin at:" + new Timestamp(curTime) + ", comm1 is: " + communicator_1);
		            	}
		            	
		            	communicator_1.clearMem();
		            	communicator_1 = null;	

		            	if (JRLog.isTrace(5))
		            	{
		            		long curTime = System.currentTimeMillis();
		            		JRLog.trace(5, name() + " restart()...for streamEng1, call streamEngine.clearMem()!!!  Begin at:" + new Timestamp(curTime) + ", streamEng1 is: " + streamEng1);
		            	}	

		            	streamEng1.clearMem();
		            	streamEng1 = null;
	            	}
	            	
	            	synchronized(commLock)
	            	{
	            		// Stopping is checked again here because it may have begun during the
	            		// cleanup above. On return, communicator_1 stays null and the finally
	            		// still releases the write lock.
	            		if(isStopping())
	            		{
	            			if(JRLog.isError(2))
	            				JRLog.error(2, new JRStopEngineException());
	            			return;
	            		}
		            	
		            	// Reset communicator
		            	communicator_1 = new JCommunicator();
		            	
		            	if (JRLog.isTrace(5))
		            	{
		            		long curTime = System.currentTimeMillis();
		            		JRLog.trace(5, name() + " restart()... new communicator()!!! at:" + new Timestamp(curTime) + ", comm1 is: " + communicator_1);
		            	}
		            	
		            	// The new communicator replaces the current one and status becomes 1, so
		            	// the storeEnv branch above no longer applies.
		            	communicator = communicator_1;
		            	commComeStatus = 1;
		            	
		            	if (JRLog.isTrace(5))
		            	{
		            		long curTime = System.currentTimeMillis();
		            		JRLog.trace(5, name() + " restart()... current communicator is same with comm1: " + communicator);
		            	}	        
	            	}

	            	//comm2 init
	    		 	prepareCommunicatorInfo(vAllocatedComms, linkReportKey);

	            	JReportEngineListener rptEngineListener = new JReportEngineListener(this);
	            	// The stream engine is created after the swap, so it is bound to the new
	            	// communicator.
	            	streamEngine = new StreamEngine(communicator, this, rptEngineListener);
	            	streamEngine.setLayoutRunTimeInfo(createLayoutRunTimeInfo());
	            	
		       		if (JRLog.isTrace(5))
	            	{
	           			long curTime = System.currentTimeMillis();
	            		JRLog.trace(5, name() + " restart()... new streamEngine()!!! at:" + new Timestamp(curTime) + ", streamEngine is: " + streamEngine);
	            	}

		       		// threadPri is volatile, so the priority last set by any thread is carried
		       		// over to the new stream engine.
		       		streamEngine.setThreadPriority(threadPri);
			 		if(JRLog.isTrace(5))
			 			JRLog.trace(5, name() + "\trestart()... JReportEngine set thread priority to streamEngine: " + threadPri);			    	

	            	streamEngine.setListeners(listeners);
	            	
            	}
    	 		finally
    	 		{
    	 			// The write lock is released before runReport, but the monitor on lock is
    	 			// still held. Other threads calling getCommunicator or getStreamEngine see
    	 			// either the old pair or the fully built new pair, never a half-swapped state.
    	 			commRWLock.writeLock().unlock();
    	 			if(JRLog.isTrace(5))
    	 				JRLog.trace(7, name() + " RELEASE on commRWLock.write in JReportEngine.restart()");
    	 		}
            
	            runReport(true);
       		}

        }
	    catch (Throwable e)
	    {
	    	setErrorFlag();

			if(JRLog.isError(1))
				JRLog.error(1,e);

			if (listeners != null)
			{
				int size = listeners.size();
				for (int i = 0; i < size; i++)
				{
					((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e,1,"Failed to run report!");
				}
			}
	    }
        finally
        {
            if(JRLog.isTrace(4))
            {
                long curTime= System.currentTimeMillis();
                String name = name();
                JRLog.trace(4, name + ", restart [ELAPSED]: " + new Long(curTime - start).toString() + " ms");
            }
        }
    }
	
	public void restart(DbBuffer winConn, JetRptReportPanel report)
	{
		// The panel must be a JetRptReport or the cast fails.
		rptReport = (JetRptReport)report;
		restart(winConn, 16);
	}
	
	public void restart(DbBuffer winConn, int mem)
	{
	}

	public void restart(DbBuffer winConn, Group group, JetRptReportPanel rpt)
	{
	}
	
	@Override
	public JCommunicator getCommunicator()
	{
		try
		{
			if(JRLog.isTrace(7))
			{
				JRLog.trace(7, " REQ on commRWLock.read in JReportEngine.getCommunicator(). current communicator = " + communicator +", commRWLock = " + commRWLock);
			}
			commRWLock.readLock().lockInterruptibly();
		}
		catch (InterruptedException e)
		{
			if(JRLog.isTrace(7))
				JRLog.trace(7, " InterruptedException on commRWLock.read in JReportEngine.getCommunicator(). commRWLock = " + commRWLock);
        	throw new JRInterruptedException();
		}
		
	    try
	    {
			return communicator;
	    }
		finally 
		{
			commRWLock.readLock().unlock();
			if(JRLog.isTrace(7))
			{
				JRLog.trace(7, " RELEASE on commRWLock.read in JReportEngine.getCommunicator(). return communicator = " + communicator + ", comeStatus is " + commComeStatus);
			}
		}
	}
	
	public StreamEngine getStreamEngine()
	{
		try
		{
			if(JRLog.isTrace(7))
			{
				JRLog.trace(7, " REQ on commRWLock.read in JReportEngine.getStreamEngine(). StreamEngine = " + streamEngine + ", commRWLock = " + commRWLock);
			}
			commRWLock.readLock().lockInterruptibly();
		}
		catch (InterruptedException e)
		{
			if(JRLog.isTrace(7))
				JRLog.trace(7, " InterruptedException on commRWLock.read in JReportEngine.getStreamEngine(). commRWLock = " + commRWLock);
        	throw new JRInterruptedException();
		}
		
	    try
	    {
			return streamEngine;
	    }
		finally 
		{
			commRWLock.readLock().unlock();
			if(JRLog.isTrace(7))
			{
				JRLog.trace(7, " RELEASE on commRWLock.read in JReportEngine.getStreamEngine()");
			}
		}
	}

	/**
	 * Stopping is checked between phases, and each check returns without running the report.
	 */
	protected void runReport(boolean bInitlizer)
	{		
		try
 		{
	        if (JRLog.isTrace(4))
	        {
	    		long start= System.currentTimeMillis();
            	JRLog.trace(4, name()+" runReport In JReportEngine!!! Begin at:"+new Timestamp(start)+" , singleThread is "+rptEngineEnv.isSingleThread());
	        }

			if (isStopping())
			{
				if(JRLog.isError(2))
					JRLog.error(2, new JRStopEngineException());
				
				return;
			}
		        
			long wt=0;
			
			// Cleared so that groupEngine refers only to this run's thread, or stays null when
			// running single-threaded.
			groupEngine = null;
	
			JetRptSystemVariable sysVars = getSystemVariable();
			sysVars.setUserName(this.getUserName());
			sysVars.setModifiedDate(this.getModifiedDate());
			
			engineProcess();
			
			if(JRLog.isTrace(5))
			{
				JRLog.trace(5, name() + "\t***deal paramBuffer***after refreshParamValuesUsingRptFilter() ...parambuffer is: "
				+ rptEngineEnv.getParameters());
			}
			
			// Built after engineProcess so it uses the parameter values left by that step.
			subLinkProcessor = new SubLinkProcessor(rptEngineEnv.getParameters());

			if (isStopping())
			{
				if(JRLog.isError(2))
					JRLog.error(2, new JRStopEngineException());
				return;
			}
					
			String []conInstName = getReportViewCenter().getAllDataContainerNames();
			
			// Every data container's query is prepared before the report runs.
			for(int i=0; i<conInstName.length; i++)
			{
				prepareQuery(conInstName[i], false);		
			}

			if(JRLog.isTrace(5))
			{
				JRLog.trace(5, name() + ", before run... ");
			}
			if (isStopping())
			{
				if(JRLog.isError(2))
					JRLog.error(2, new JRStopEngineException());
				return;
			}			
			
			if(rptEngineEnv.isSingleThread())
			{
				// In single-thread mode the report runs on the caller's thread, and this call
				// returns only when it finishes.
				this.run();
			}
			else
			{
				groupEngine = new Thread(this, Thread.currentThread().getName()+" "+getRptInfo());
				
				try
				{
					// Thread.setPriority rejects values outside 1 to 10. That failure is only
					// logged, and the thread starts anyway.
					groupEngine.setPriority(threadPri);
				}
				catch (Throwable th) 
				{
					if(JRLog.isError(3))
						JRLog.error(3, th);
				}
				if(JRLog.isTrace(5))
					JRLog.trace(5, name() + "\tJReportEngine set thread priority to self thread: " + threadPri);
				
				
				groupEngine.start();
				
				// Every started thread is kept in threadGroup, so restarts add to the list.
				if(threadGroup == null)
					threadGroup = new ArrayList();
				threadGroup.add(groupEngine);
			}
    	}
	    catch (Throwable e)
	    {
	    	setErrorFlag();

			if(JRLog.isError(1))
				JRLog.error(1,e);

			// Called twice, and each call takes the read lock; the communicator may be null if no
			// restart has set one.
			if (getCommunicator() != null)
				getCommunicator().fault(e);
			if (listeners != null)
			{
				int size = listeners.size();
				for (int i = 0; i < size; i++)
				{
					((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e,1,"Failed to run report!");
				}
			}
	    } 
	}
		
	public void stopGroupQueryByRawDataQueryID(int rawDataQueryID)
	{
		
	}

	public void prepareGroupQuery(IDataContainer container) throws JRScheduleException
	{
	}

    // one global variable scope per data source
    private Hashtable<String, IGlobalVariableScope> htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();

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
						if( platform.getChartDefinition().isORGChart() )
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

	private Hashtable<String, IGlobalVariableScope> dcGlobalVariableScopes = null; // global variable scopes of on-the-fly formulas, per data container
	
	private IGlobalVariableScope getIGlobalVariableScopeImpl( String dcInstName ){
		String key = dcInstName;
		if(dcGlobalVariableScopes.containsKey(key)){
			return dcGlobalVariableScopes.get(key);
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
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(fitContainer.getInstName());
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
				aggs[0] = FormulaTools.getRunTotalAggDescs(rptJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs(rptJavaFormula);
				htAggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CF), aggs);
			}
			javaFormulaCon.addJavaFormula((ExecutableJavaFormula)rptJavaFormula);
			if( JRLog.isTrace(7) )
				JRLog.trace( 7, name() + " build conditional javaformula for dc " + rptDataContainer.getInstName());
			
			JavaFormula flyJavaFormula = buildJavaFormula(rptRunDSInfo.getFlyJavaFormulaClass(queryInfo));
			if(htAggDescs != null && flyJavaFormula != null){
				Vector<AggDesc>[] aggs = new Vector[2];
				aggs[0] = FormulaTools.getRunTotalAggDescs(flyJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs(flyJavaFormula);
				htAggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_ONFLY), aggs);
			}
			javaFormulaCon.addJavaFormula((ExecutableJavaFormula)flyJavaFormula);
			if( JRLog.isTrace(7) )
				JRLog.trace( 7, name() + " build onTheFly javaformula for dc " + rptDataContainer.getInstName());

			
			JavaFormula bvJavaFormula = buildJavaFormula(rptRunDSInfo.getBVJavaFormulaClass(queryInfo));
			if(htAggDescs != null && bvJavaFormula != null){
				Vector<AggDesc>[] aggs = new Vector[2];
				aggs[0] = FormulaTools.getRunTotalAggDescs(bvJavaFormula);
				aggs[1] = FormulaTools.getDynamicAggDescs(bvJavaFormula);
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
		IGlobalVariableScope iGvScope =  htDs2iGVarScope==null?null:htDs2iGVarScope.get(queryInfo.getDatasourceName());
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

    private void setScope(JavaFormula jf, int scopeID, IGlobalVariableScope scope)
    {
        // A null formula is ignored.
        if (jf != null)
        {
            jf.setScope(scopeID, scope);
        }
    }

    public JavaFormulaContainer buildJavaFormulaContainer(QueryInfo queryInfo) throws JRScheduleException 
    {
        // Builds the container from the query info alone, with every other input null or false.
        return buildJavaFormulaContainer(queryInfo, null, null, null, null, false);
    }

    /**
     *
     * @throws JRScheduleException
     * @throws JRStopEngineException
     */
    protected void prepareRun() throws JRScheduleException, JRStopEngineException
    {
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() + "prepareRun() begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        // The old tables are emptied before being replaced, so any code still holding a reference
        // to them sees them empty rather than holding stale entries from a previous run.
        if (dcGlobalVariableScopes != null)
        {
            dcGlobalVariableScopes.clear();
        }
        dcGlobalVariableScopes = new Hashtable<String, IGlobalVariableScope>();
        if (htRuntimeDSInfo != null)
        {
            htRuntimeDSInfo.clear();
        }
        htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();
        String[] conInstName = getReportViewCenter().getAllDataContainerNames();
        Class javaFormulaClass = null;
        IntVector rptSetRIds = null;
        IntVector vecDelayClosedRawIds = null;
        Hashtable<String, List<IDataContainerContext>> htDcContexts = null;

        for (int i = 0; i < conInstName.length; i++)
        {
            String containerName = conInstName[i];
            if (JRLog.isTrace(7))
            {
                JRLog.trace(7, name() + "prepareRun() for dc begin " + containerName + "at:" + new Timestamp(System.currentTimeMillis()));
            }
            ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(containerName);
            List<IDataContainerContext> dcContexts = rptEngineEnv.getDataContainerContext(containerName);
            if (dcContexts != null && dcContexts.size() > 0)
            {
                if (htDcContexts == null)
                {
                    htDcContexts = new Hashtable<String, List<IDataContainerContext>>();
                }
                htDcContexts.put(containerName, dcContexts);
            }
            // All runtime state of the container is reset here. Sizes and current query ids go
            // back to -1, and query id lists are emptied before being dropped, so holders of the
            // old lists see them empty.
            containerInfo.setRunInfo(new ContainerRuntimeInfo());
            containerInfo.setJavaFormula(null);
            containerInfo.setJavaFormula_raw(null);
            containerInfo.setStrSubLinkKey(null);
            containerInfo.setAggDescs(null);
            containerInfo.setMaxGSize(-1);
            containerInfo.setMaxRSize(-1);
            rptSetRIds = containerInfo.getRptSetRQueryIds();
            if (rptSetRIds != null)
            {
                rptSetRIds.removeAllElements();
                containerInfo.setRptSetQueryIds(null);
            }
            containerInfo.setCurrQid(-1);
            containerInfo.setCurrPQId(-1);
            containerInfo.setCurrRQId(-1);
            vecDelayClosedRawIds = containerInfo.getDelayClosedRQueryIds();
            if (vecDelayClosedRawIds != null)
            {
                vecDelayClosedRawIds.removeAllElements();
                containerInfo.setDelayClosedRQueryIds(null);
            }
            containerInfo.setDenyList(null);
            // prepare the runtime data source info
            DataSet dataSet = ScheduleTools.getRawQueryDataSet(containerInfo.getContainer());
            if (dataSet != null)
            {
                String dataSourceName = containerInfo.getDataSourceName();
                if (dataSourceName != null)
                {
                    // This table is never reset in prepareRun, so each data source keeps the same
                    // global variable scope across runs. Containers sharing a data source share
                    // one scope.
                    if (!htDs2iGVarScope.containsKey(dataSourceName))
                    {
                        htDs2iGVarScope.put(dataSourceName, new IGlobalVariableScopeImpl());
                    }
                    RuntimeDataSourceInfo dsInfo = htRuntimeDSInfo.get(dataSourceName);
                    if (dsInfo == null)
                    {
                        dsInfo = new RuntimeDataSourceInfo(dataSourceName);
                        htRuntimeDSInfo.put(dataSourceName, dsInfo);
                    }
                    QueryInfo queryInfo = dataSet.getQueryInfo();
                    // The data mapping is built only once per query for each data source in a run,
                    // even when several containers use the same query.
                    if (!dsInfo.hasRuntimeQueryCollectionInfo(queryInfo))
                    {
                        long s1 = System.currentTimeMillis();
                        HashMap<String, String>[] dataMapping = ScheduleTools.getDataMapping(rptEngineEnv.getNLSParam(), rptEngineEnv.getUniverse(), queryInfo);
                        if (JRLog.isTrace(5))
                        {
                            long end = System.currentTimeMillis();
                            long t = end - s1;
                            JRLog.trace(5, name() + " getDataMapping() for dc " + containerName + ", [ELAPSED]: " + t + " ms.");
                        }
                        // A null mapping is replaced by an array of two null maps, so
                        // setDataMapping always receives a non-null array.
                        if (dataMapping == null)
                        {
                            dataMapping = new HashMap[2];
                        }
                        dsInfo.setDataMapping(queryInfo, dataMapping);
                    }
                }
            }
            if (JRLog.isTrace(7))
            {
                JRLog.trace(7, name() + "prepareRun() for dc " + containerName + "end at:" + new Timestamp(System.currentTimeMillis()));
            }
        }
        // During DHTML interaction the parameters are dropped, unless the engine type is 1 and
        // either there is no runtime info agent or the agent runs a link report.
        if (getRptSetEngine().isDhtmlInteract() && ((rptEngineEnv.getType() != 1) || (rptEngineEnv.getRuntimeInfoAgent() != null && (!rptEngineEnv.getRuntimeInfoAgent().runLinkReport()))))
        {
            rptEngineEnv.setParameters(null);
        }
        // The accessor is built only once, with whatever parameters exist at that moment. Later
        // runs reuse it and only call init again.
        if (gtAccessor == null)
        {
            gtAccessor = new GTAccessor(this, rptEngineEnv.getParameters());
        }
        // Groups are closed only for non-DHTML runs that are not restarts. DHTML runs and restarts
        // keep the groups they already have.
        if (!isDHTML())
        {
            if (!bRestart)
            {
                closeAllGroups();
            }
        }
        // htDcContexts stays null when no container has a data container context.
        gtAccessor.init(htDcContexts);

    }

    /**
     * Collects the upper-cased filter column names that are current parameter keys, excluding
     * business-logic columns. Report filter names come before sublink filter names, each name
     * appears once, and first-seen order is kept.
     */
    private Vector getDynamicParamsFromFilter(ContainerInfo containerInfo)
    {
        Vector ret = new Vector();
        ColumnNameDataResourceTypeInfo[] m1, m2;

        m1 = containerInfo.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);

        m2 = containerInfo.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);

        // take out the repeated parameters
        Hashtable paramBuff = rptEngineEnv.getParameters();

        if (m1 != null)
        {
            for (int i = 0; i < m1.length; i++)
            {
                if (!m1[i].isBLColumName())
                {
                    String s = m1[i].getColumnName().toUpperCase();
                    // don't preserve repeated parameters
                    if ((!paramBuff.containsKey(s)) || ret.contains(s))
                    {
                        continue;
                    }
                    ret.addElement(s);
                }
            }
        }
        if (m2 != null)
        {
            for (int i = 0; i < m2.length; i++)
            {
                if (!m2[i].isBLColumName())
                {
                    String s = m2[i].getColumnName().toUpperCase();
                    // don't preserve repeated parameters
                    if ((!paramBuff.containsKey(s)) || ret.contains(s))
                    {
                        continue;
                    }
                    ret.addElement(s);
                }
            }
        }
        if (JRLog.isTrace(7))
        {
            JRLog.trace(7, name() + "getDynamicParamsFromFilter(containerInfo) for container " + containerInfo.getContainer().getInstName());
        }
        return ret;

    }

    /**
     * getter method of the instance name of ReportSet.
     *
     * @return String : the instance name of ReportSet.
     */
    public String getRptSetInstName()
    {
        // An empty string is returned when there is no report set engine or report set, whereas
        // getRptSetName returns null in that case.
        String ret = "";
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (rptSetEngine != null)
        {
            JetRptReportSet rptSet = rptSetEngine.getReportSet();
            if (rptSet != null)
            {
                ret = rptSet.getInstName();
            }
        }
        return ret;
    }

    /**
     * getter method of the name of ReportSet.
     *
     * @return String : the name of ReportSet.
     */
    public String getRptSetName()
    {
        ReportSetCenter rptSetCenter = getReportSetCenter();
        if (rptSetCenter != null)
        {
            return rptSetCenter.getRptSetName();
        }
        return null;
    }

    public String getRptName()
    {
        return rptEngineEnv.getRptName();
    }

    public String getRptViewName()
    {
        return rptEngineEnv.getRptViewName();
    }

    public int getNewSeriaNo()
    {
        return getReportSetCenter().getSerialNo();
    }

    /**
     * init parpare for the root group of the run
     */
    public void initRun()
    {
        synchronized (lock)
        {
            // Once canUsed is false, initRun returns at once and does nothing.
            if (!canUsed)
            {
                return;
            }
            if (JRLog.isTrace(4))
            {
                long start = System.currentTimeMillis();
                JRLog.trace(4, name() + " initRun In JReportEngine!!! Begin at:" + new Timestamp(start));
            }
            long wt = 0, start = 0;

            if (JRLog.isTrace(4))
            {
                start = System.currentTimeMillis();
            }
            // Failures during preparation are logged and passed to every listener but never
            // rethrown. clearhtParamFormEnv runs in both cases.
            try
            {
                // The parameters are reset before the root container and all of its descendants
                // are prepared.
                rptEngineEnv.setParameters(null);
                String rootName = rptReport.getRptBody().getInstName();
                prepareRawDataQueryInfo(rootName, true);// core method
            }
            catch (Throwable e)
            {
                if (JRLog.isError(1))
                {
                    JRLog.error(1, e);
                }
                if (listeners != null)
                {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++)
                    {
                        ((EngineErrorListener) listeners.elementAt(i)).noteError(java.lang.Thread.currentThread(), e, 1, "Failed to call initRun!");
                    }
                }
            }
            if (JRLog.isTrace(4))
            {
                long curTime = System.currentTimeMillis();
                String name = name();
                JRLog.trace(4, 5225005, new Object[]
                {
                    name, new Long(curTime - start).toString()
                });
            }

            clearhtParamFormEnv();

        }
    }

    public void prepareRawDataQueryInfo(IDataContainer container) throws JRScheduleException{
    	String containerName = container.getInstName();
    	if(getReportViewCenter().containDataContainer(containerName)){
    		ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(containerName);
    		if(containerInfo!=null){
    			// The given container replaces the one stored in its ContainerInfo, so preparation
    			// works on this instance. Names unknown to the view center are ignored.
    			containerInfo.container = container;
    		}
    		prepareRawDataQueryInfo(container.getInstName(), true);
    	}
    }

    /**
     * Prepare the raw data query info of the dataContainer and, if asked, of its descendants.
     *
     * @param containerName dataContainer name
     */
    private void prepareRawDataQueryInfo(String containerName, boolean bIncludedDescendants) throws JRScheduleException
    {
        if (containerName == null)
        {
            return;
        }
        // Descendants are still visited below even when this name is not a known data container.
        if (getReportViewCenter().containDataContainer(containerName))
        {
            ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(containerName);
            if (containerInfo != null)
            {
                prepareRawDataQueryInfo(containerInfo);
            }
        }
        // bIncludedDescendants keeps the descendants from being prepared
        // more than once.

        if (bIncludedDescendants)
        {
            String[] conInstNames = getReportViewCenter().getDescendant(containerName);
            for (int i = 0; i < conInstNames.length; i++)
            {
                // Each descendant is prepared alone, with no further recursion.
                this.prepareRawDataQueryInfo(conInstNames[i], false);
            }
        }

    }

    private void prepareRawDataQueryInfo(ContainerInfo containerInfo) throws JRScheduleException
    {
        IDataContainer container = containerInfo.container;
        Hashtable htDbFields = null;
        HashVector frmlsBuff = null;
        Hashtable paramsBuff = null;
        GroupModel groupModel = null;
        FormulaQueue fQueue = null;

        JRLog.indent("PrepareRawDataQueryInfo");
        // Parsing happens only when the container has parsed or added mapping fields and a parse
        // engine. Otherwise the formula, field and parameter buffers stay null and only trace
        // output follows.
        if ((containerInfo.getParseMappingFlds().size() > 0 || containerInfo.getAddMappFlds().size() > 0) && containerInfo.parseEngine != null)
        {
            Hashtable allParams = rptEngineEnv.getParameters();
            Hashtable curParams;
            Exception excep = null;
            try
            {
                containerInfo.parseEngine.prepareStart(allParams);
            }
            catch (ParameterNotResolved pe)
            {
                excep = pe;
            }
            catch (CannotFindFrmlRefFld ce)
            {
                excep = ce;
            }
            catch (FormulaHasGrammarError fe)
            {
                excep = fe;
            }
            catch (CannotFindEntity cfe)
            {
                excep = cfe;
            }
            catch (ParseFormulaFailedException pe)
            {
                excep = pe;
            }
            catch (DSException dse)
            {
                excep = dse;
            }
            finally
            {
                // Any of the six parse failures caught above becomes one JRScheduleException
                // (225015) that names the container and keeps the original as its cause. Other
                // exceptions from prepareStart pass through unchanged, and when nothing was caught
                // this block does nothing.
                if (excep != null)
                {
                    throw new JRScheduleException(225015, new Object[]
                    {
                        container.getInstName()
                    }, excep);
                }
            }

            curParams = containerInfo.parseEngine.getParamsBuff();
            // add the parameters used in formulas that are not known yet
            java.util.Enumeration e = curParams.keys();
            String paraName;
            while (e.hasMoreElements())
            {
                paraName = (String) e.nextElement();
                // Parameters found while parsing formulas are added to the shared parameter table
                // in place, under upper-case keys. A key already present keeps its value, so
                // parameters known before parsing take precedence over parsed ones.
                if (!allParams.containsKey(paraName.toUpperCase()))
                {
                    allParams.put(paraName.toUpperCase(), curParams.get(paraName));
                }
            }

            MappingFieldContainer mfContainer = getReportViewCenter().getMappingFieldContainer(container.getInstName());
            // The mapping field container is created on first use and registered, so later lookups
            // by this container name get the same object.
            if (mfContainer == null)
            {
                mfContainer = new MappingFieldContainer();
                getReportViewCenter().setMappingFieldContainer(container.getInstName(), mfContainer);
            }

            htDbFields = containerInfo.parseEngine.getHtDbFields();
            String key = null;
            Enumeration e1 = htDbFields.keys();
            while (e1.hasMoreElements())
            {
                key = (String) e1.nextElement();
                // Database field names are stored in upper case.
                mfContainer.addDbField(key.toUpperCase());
            }

            // The formula queue is set even when it is null, which happens when the parse engine
            // has no formula container.
            fQueue = prepareFormulaQueueForRQuery(containerInfo, containerInfo.parseEngine.getFormulaContainer());
            mfContainer.setFormulaQueue(fQueue);

            if (containerInfo.parseEngine.getFormulaContainer() != null)
            {
                frmlsBuff = containerInfo.parseEngine.getFormulaContainer().getFormulas();
            }

            paramsBuff = containerInfo.parseEngine.paramsBuff;
        }

        if (JRLog.isTrace(5))
        {
            long curTime = System.currentTimeMillis();
            String name = name();
            Hashtable htFmlsBuff = null;
            if (frmlsBuff != null)
            {
                // The formula buffer is copied into a Hashtable only for the trace output and is
                // not used elsewhere.
                htFmlsBuff = new Hashtable();
                for (int i = 0; i < frmlsBuff.size(); i++)
                {
                    Object key = frmlsBuff.elementAt(i);
                    htFmlsBuff.put(key, frmlsBuff.get(key));
                }
            }
            JRLog.trace(5, 5225017, new Object[]
            {
                name, container.getInstName()
            });
            JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
            JRLog.trace(5, "\t\tparamsBuff = " + paramsBuff);
            JRLog.trace(5, "\t\tfrmlsBuff = " + htFmlsBuff);
            if (fQueue != null)
            {
                ContainerInfo.printFormulaQueue(fQueue);
            }
        }
        JRLog.deIndent("PrepareRawDataQueryInfo");
    }
    
	private FormulaQueue prepareFormulaQueueForRQuery(ContainerInfo containerInfo, RptFormulaContainer rfc) throws JRScheduleException {
        Hashtable branchToGroupIdx = new Hashtable();
        HashVector frmlsBuff = null;
        FormulaQueue fq = null;

        if (rfc != null)
        {
            frmlsBuff = rfc.getFormulas();
        }
        if (frmlsBuff != null)
        {
            // The mappings below are handed to the formula container before checkDAG1, so the
            // dependency check and the main queue read afterwards can use them.
            Hashtable fldToBranch = containerInfo.getFldToBranch();
            if (fldToBranch != null)
            {
                rfc.setFldToBranch(fldToBranch);
            }
            if (branchToGroupIdx.size() > 0)
            {
                rfc.setBranchToGroupIdx(branchToGroupIdx);
            }
            //Formula that without sections.
            Hashtable fmlWithoutSec = containerInfo.getFmlWithoutSec();
            if (fmlWithoutSec != null)
            {
                rfc.setFmlWithoutSec(fmlWithoutSec);
            }
            Hashtable formulaToBreakContainerInstName = containerInfo.getFormulaToBreakContainerInstName();
            Hashtable formulaToBreakContainer = EngineTools.converInstanceNameToRptObject(formulaToBreakContainerInstName, (JetObject) containerInfo.getContainer());
            if (formulaToBreakContainer != null)
            {
                rfc.setFormulaToBreakContainer(formulaToBreakContainer);
            }
            try
            {
                Hashtable formulaToSecInstName = containerInfo.getFormulaToSecInstName();
                Hashtable formulaToSection = EngineTools.converInstanceNameToRptObject(formulaToSecInstName, (JetObject) containerInfo.getContainer());
                frmlsBuff = rfc.checkDAG1(null, formulaToSection, rptEngineEnv.getParameters());
            }
            catch (UserException ue)
            {
                throw new JRScheduleException(225021, new String[]
                {
                    containerInfo.getContainer().getInstName()
                }, ue);
            }

            fq = rfc.getMainFormulaQueue();
        }
        return fq;
    }

    /**
     * Both fetch and getDataResultInfo lock on this engine, while initRun locks on the separate
     * lock object, so the two paths do not block each other.
     */
    public synchronized IDataResultInfo fetch(JetRptDataContainer rptDataContainer, boolean bCached, JSubLinkContainer sublinkContainer, boolean bRegister, boolean canbeShared) throws JRScheduleException, JRStopEngineException
    {
        return getDataResultInfo(rptDataContainer, bCached, sublinkContainer, bRegister, canbeShared);
    }

    public synchronized IDataResultInfo getDataResultInfo(JetRptDataContainer rptDataContainer, boolean bCached, JSubLinkContainer sublinkContainer, boolean bRegister, boolean canbeShared) throws JRScheduleException, JRStopEngineException
    {
        if (JRLog.isTrace(5))
        {
            String name = name();
            JRLog.trace(5, name + " getDataResultInfo In JReportEngine!!! begin..." + EngineTools.printContainerInfor(rptDataContainer));
        }

        try
        {
            // Refresh the parameter value by the filter of the Report.
            refreshParamValueUsingRptFilter(sublinkContainer);
            long start = 0;
            if (JRLog.isTrace(4))
            {
                long startTime = System.currentTimeMillis();
                start = startTime;
            }

            // Crosstabs and organization charts take their own path. The parent query index
            // becomes the container's current parent query id before the three-argument lookup,
            // and bRegister and canbeShared are not used on this path.
            if (rptDataContainer instanceof JetRptCTCrossTab || (rptDataContainer instanceof JetRptChartPlatform && ((JetRptChartPlatform) rptDataContainer).getChartDefinition().isORGChart()))
            {
                int parentQid = getParentQueryIndex(rptDataContainer);
                ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(rptDataContainer.getInstName());
                containerInfo.setCurrPQId(parentQid);
                IDataResultInfo iDataInfo = getDataResultInfo(rptDataContainer, sublinkContainer, bCached);

                if (JRLog.isTrace(4))
                {
                    String name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 4300007, new Object[]
                    {
                        EngineTools.printContainerInfor(rptDataContainer), new Long(curTime - start)
                    });
                }

                return iDataInfo;

            }

            DataResultInfoImpl retDataResultInfo = null;
            Group ret = null;
            boolean hasFilter = hasFilterInfo(rptDataContainer) || hasFilterInfoForAction(rptDataContainer);
            IDataResultInfo rootDataResultInfo = getDataResultInfoForGroupRoot(rptDataContainer, sublinkContainer, bCached, hasFilter);
            ret = rootDataResultInfo.getGroupTree();

            // A group tree marked not available, which can happen after an action, still has its
            // buffer registered with the communicator whatever bRegister says. The caller then
            // gets the root result info with a null group tree.
            if (!ret.isAvail())
            {
                boolean bSortByServer = ret.getGroupModel().isSameToBuffer();
                communicator.setDbBuffer(ret.getDbBuffer(), bSortByServer, ret.getParaDbBuffer(), rptDataContainer, 0);

                if (JRLog.isTrace(7))
                {
                    String name = name();
                    JRLog.trace(5, name + " getDataResultInfo In JReportEngine!!! return null. Because the group tree may be marked with not avail after go to action. ");
                }

                if (JRLog.isTrace(4))
                {
                    String name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 4300007, new Object[]
                    {
                        EngineTools.printContainerInfor(rptDataContainer), new Long(curTime - start)
                    });
                }

                retDataResultInfo = new DataResultInfoImpl(rootDataResultInfo);
                retDataResultInfo.setGroupTree(null);
                return retDataResultInfo;
            }

            // A container with a report filter or an action filter gets its groups through choice.
            // Otherwise peek is used on the root tree.
            if (hasFilter)
            {
                ret = choice(rptDataContainer, ret);
            }
            else
            {
                ret = peek(rptDataContainer, ret);
            }
            // Registration is optional. A null result still registers a null buffer, which
            // replaces whatever buffer the communicator held for this container.
            if (bRegister)
            {
                if (ret != null)
                {
                    boolean bSortByServer = ret.getGroupModel().isSameToBuffer();
                    communicator.setDbBuffer(ret.getDbBuffer(), bSortByServer, ret.getParaDbBuffer(), rptDataContainer, 0);
                }
                else
                {
                    communicator.setDbBuffer(null, false, null, rptDataContainer, 0);
                }
            }
            if (JRLog.isTrace(4))
            {
                String name = name();
                long curTime = System.currentTimeMillis();
                JRLog.trace(4, 4300007, new Object[]
                {
                    EngineTools.printContainerInfor(rptDataContainer), new Long(curTime - start)
                });
            }
            if (JRLog.isTrace(5))
            {
                String name = name();
                // The trace shows -1 records and no record when no group was found.
                int recordNum = -1;
                boolean isNoRecord = true;
                if (ret != null)
                {
                    isNoRecord = ret.isNoRecord();
                    recordNum = ret.sizeOfRecords();
                }
                JRLog.trace(5, name + " getDataResultInfo In JReportEngine!!! .  group = " + ret + " , isNoRecord = " + isNoRecord + ", recordNumber = " + recordNum);
            }

            DataResultInfoImpl dataResultInfo = new DataResultInfoImpl(rootDataResultInfo);
            dataResultInfo.setGroupTree(ret);
            return dataResultInfo;
        }
        catch (JRScheduleException e)
        {
            // Listeners are told only when the cause is a UserException. The exception is always
            // rethrown.
            Throwable ce = e.getCause();
            if (ce instanceof UserException)
            {
                Vector vListener = getListeners();
                String msg = " Get data failed.";
                if (vListener != null)
                {
                    for (int i = 0; i < vListener.size(); i++)
                    {
                        EngineErrorListener errorListener = (EngineErrorListener) vListener.elementAt(i);
                        errorListener.noteError(Thread.currentThread(), e, 1, msg);
                    }
                }
            }
            throw e;
        }
    }    


    /**
     * Reuses the cached result of the container's data query while its parent query is unchanged;
     * otherwise frees the cached resources and fetches the result again.
     */
    private IDataResultInfo getDataResultInfoForGroupRoot(IDataContainer rptDataContainer, JSubLinkContainer sublinkContainer, boolean bCached, boolean hasFilterInfo) throws JRStopEngineException, JRScheduleException {
        IDataResultInfo ret = null;
        int parentQid = getParentQueryIndex(rptDataContainer);
        int index = -1;
        int dataQueryId;
        try {
            dataQueryId = getQueryId(rptDataContainer);
            index = getQueryIndex(rptDataContainer, dataQueryId);
        } catch (JRScheduleException e) {
            // A JRScheduleException from either lookup disables the cache path, and index stays
            // -1.
            dataQueryId = -1;
        }
        if (!isDHTML()) {
            if (ReportTools.isRealDataInherit(rptDataContainer)) {
                if (!hasFilterInfo) {
                    if (dataQueryId != -1) {
                        ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(rptDataContainer.getInstName());
                        if(containerInfo!=null){
                            boolean bCache = containerInfo.isCacheTempl();
                            if (bCache) {
                                // The cached result is reused only if it was built under the same
                                // parent query; a parentQid of -1 means no ancestor query and
                                // never takes this path.
                                if (containerInfo.getCurrPQId() == parentQid && parentQid != -1) {
                                    try {
                                        QueryManager qm = new QueryManager(getDataService(), getDataService().getQueryFactory());
                                        DataResultInfoImpl dataResultInfo = new DataResultInfoImpl();
                                        JQuery query = qm.getQuery(dataQueryId);
                                        if (query instanceof JCubeViewQuery) {
                                            VCTCubeViewResult cubeViewResultSet = qm.getVCTCubeViewResult(dataQueryId);
                                            dataResultInfo.setCubeViewDataResult(cubeViewResultSet);
                                        } else if (query instanceof JCrossTableQuery) {
                                            ParallelCrosstabDataResults crosstabDataResult = getDataService().getCrosstabResult(dataQueryId);
                                            dataResultInfo.setCrosstabDataResult(crosstabDataResult);
                                        } else {
                                            Group group = qm.getResult(dataQueryId);
                                            dataResultInfo.setGroupTree(group);
                                        }
                                        boolean isPartialData = qm.isPartialData(dataQueryId);
                                        dataResultInfo.setIsPartialData(isPartialData);
                                        // Layout info is attached only when the query index was
                                        // resolved.
                                        if (index != -1) {
                                            LayoutInfo layoutInfo = gtAccessor.getDataQueryLayoutInfo(rptDataContainer, index);
                                            dataResultInfo.setLayoutInfo(layoutInfo);
                                        }
                                        DCResourceInfoImpl dcResourceInfo = new DCResourceInfoImpl();
                                        dcResourceInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(rptDataContainer, rptEngineEnv.getUniverse()));
                                        dcResourceInfo.setDenyList(containerInfo.getDenyList());
                                        dataResultInfo.setDCResourceInfo(dcResourceInfo);
                                        ret = dataResultInfo;
                                    } catch (DSException e) {
                                        if (JRLog.isError(2)) {
                                            JRLog.error(2, e);
                                        }
                                    }
                                } else {
                                    // When the parent query has changed, the cached group
                                    // resources are freed before the fresh fetch below.
                                    if (bCache) {
                                        freeGroupResource(rptDataContainer, dataQueryId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached on every cache miss; recording parentQid here is what lets the next call compare
        // parent queries in the check above.
        if (ret == null) {
            ret = getDataResultInfo(rptDataContainer, sublinkContainer, bCached);
            ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(rptDataContainer.getInstName());
            containerInfo.setCurrPQId(parentQid);
        }
        return ret;
    }

    /**
     * Returns the query id of the nearest ancestor data container that has one, or -1 when the
     * child does not inherit data or a non-inheriting ancestor comes first.
     */
    private int getParentQueryIndex(IDataContainer child) throws JRStopEngineException {
        int queryID = -1;
        JetObject parent = (JetObject) child.getParent();
        if (ReportTools.isRealDataInherit(child)) {
            while (parent != null) {
                if (parent instanceof IDataContainer) {
                    try {
                        queryID = getQueryId((IDataContainer) parent);
                    } catch (JRScheduleException e) {
                    }// container without its own query
                    // -1 covers both a thrown JRScheduleException and a container with no query.
                    if (queryID != -1) {
                        break;
                    } else if (!ReportTools.isRealDataInherit((IDataContainer) parent)) {
                        break;
                    }
                }
                parent = (JetObject) parent.getParent();
            }
        }
        return queryID;
    }

    /**
     * Finds the group of root whose group values match the current groups of the enclosing subreport engine.
     */
    private Group choice(IDataContainer rptDataContainer, Group root) throws JRStopEngineException {
        FormulaQueue fmlQ = getFormulaQueue(rptDataContainer);
        // ondemand报表不走DHTML引擎时，或有被summary引用的公式时，要等待组跑完后，才可以计算
        if (rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine() || fmlQ != null && fmlQ.hasSummaryReferncedFml()) {
            root.waitWholeReady();
            // waitWholeReady can also return because the engine is stopping; this turns that case
            // into JRStopEngineException so the lookup is aborted.
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        // A container that does not inherit its parent's data uses the whole tree.
        if (!ReportTools.isRealDataInherit(rptDataContainer)) {
            return root;
        }

        Group ret = root;
        int subIdx = -1;
        JetObject obj = (JetObject) rptDataContainer.getParent();
        boolean inheritBroken = false;
        // Climbs to the nearest section or new table; if it is not a subreport (subIdx -1) the
        // search goes on above it. A non-inheriting container met on the way ends the search and
        // root is returned.
        while (subIdx == -1) { //当subIdx仍等于-1时,
            while (obj != null && !(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptNewTable)) { //从容器的上一级开始找
                if (obj != null && obj instanceof IDataContainer && !ReportTools.isRealDataInherit(((IDataContainer) obj))) {
                    inheritBroken = true;
                }
                JetObject child = obj;
                obj = (JetObject) obj.getParent();
            }

            // obj null means the top was reached without finding a subreport, so ret stays root.
            if (!inheritBroken && obj != null) {//当标签是section或newtable的时候
                subIdx = communicator.getSubIdx((DSTemplatible) obj);
                if (subIdx == -1) {//从他的上一级再找子报表
                    JetObject child = obj;
                    obj = (JetObject) obj.getParent();
                }
            } else {
                break;
            }
        }

        if (subIdx != -1) { //判断子报表存在
            JCompEngine compEng = (JCompEngine) communicator.getReportEngine(subIdx);
            Group currentG = compEng.getExecuteEnv().getCurrentGroup(); //获得当前组
            ArrayList parentG = new ArrayList(); //定义父组的集合
            while (currentG != null) {
                parentG.add(currentG);
                currentG = currentG.getParent();
            }

            // The topmost group of the chain is left out. Example: for a current group g2 with
            // chain g2, g1, top, depth is 2 and the arrays below hold g1 at index 0 and g2 at
            // index 1, outermost level first.
            int depth = parentG.size() - 1;
            if (depth < 1) {
                return root;
            }

            int[] branchIdx = new int[depth];
            DbValue[] grpValues = new DbValue[depth];
            for (int i = depth - 1; i >= 0; i--) {
                currentG = (Group) parentG.get(i);
                grpValues[depth - 1 - i] = currentG.getGroupValue();
                GroupModel curGM = currentG.getGroupModel();
                if (curGM instanceof ParaGroupModel) {
                    branchIdx[depth - 1 - i] = ((ParaGroupModel) curGM).getBranchIdx();
                } else {
                    // -1 marks a level whose group model is not a ParaGroupModel and so has no
                    // branch.
                    branchIdx[depth - 1 - i] = -1;
                }
            }

            try {
                // The wait is repeated here because the value search needs the complete tree even
                // when the condition above did not call for it.
                root.waitWholeReady();
                if (isStopping()) {
                    throw new JRStopEngineException();
                }
                ret = GroupTool.findGroupByGroupValues(branchIdx, grpValues, root);

            } catch (jet.dataengine.api.DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, " Get DSException for can not find suitable group values, it maybe reasonable(as filter apply result on data), here only log this exception information. branchIdx = " + Arrays.toString(branchIdx) + ", grpValues = " + Arrays.toString(grpValues), e);
                }
                // Null means no group matched the subreport's current values; callers, peek
                // included, must handle a null group.
                return null;
            }
        }
        return ret;
    }

    /**
     * 找到对应与rptDataContainer后面一层的组
     * Peeks the group of root by the group numbers of the enclosing subreport engine's current groups,
     * and falls back to choice() when the group values do not match.
     */
    private Group peek(IDataContainer rptDataContainer, Group root) throws JRStopEngineException {
        FormulaQueue fmlQ = getFormulaQueue(rptDataContainer);
        // ondemand报表不走DHTML引擎时，或有被summary引用的公式时，要等待组跑完后，才可以计算
        if (rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine() || fmlQ != null && fmlQ.hasSummaryReferncedFml()) {
            root.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        Group ret = root;
        int subIdx = -1;
        if (ReportTools.isRealDataInherit(rptDataContainer)) {
            boolean inheritBroken = false;
            JetObject obj = (JetObject) rptDataContainer.getParent();
            while (subIdx == -1) { //当subIdx仍等于-1时,
                while (obj != null && !(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptNewTable)) { //从容器的上一级开始找
                    if (obj != null && obj instanceof IDataContainer && !ReportTools.isRealDataInherit(((IDataContainer) obj))) {
                        inheritBroken = true;
                    }
                    JetObject child = obj;
                    obj = (JetObject) obj.getParent();
                }

                if (!inheritBroken && obj != null) {//当标签是section或newtable的时候
                    subIdx = communicator.getSubIdx((DSTemplatible) obj);
                    if (subIdx == -1) {//从他的上一级再找子报表
                        JetObject child = obj;
                        obj = (JetObject) obj.getParent();
                    }
                } else {
                    break;
                }
            }

            if (subIdx != -1) { //判断子报表存在
                JCompEngine compEng = (JCompEngine) communicator.getReportEngine(subIdx);
                Group currentG = compEng.getExecuteEnv().getCurrentGroup(); //获得当前组
                {
                    ArrayList parentG = new ArrayList(); //定义父组的集合
                    while (currentG != null) {
                        parentG.add(currentG);
                        currentG = currentG.getParent();
                    }

                    int depth = parentG.size() - 1;
                    if (depth > 0) {
                        DbValue parentValue = null;
                        // Row 0 holds branch indexes (-1 for levels without a ParaGroupModel) and
                        // row 1 group numbers, both outermost level first, as in choice.
                        int[][] groupNums = new int[2][depth];
                        for (int i = depth - 1; i >= 0; i--) {
                            currentG = (Group) parentG.get(i);
                            groupNums[1][depth - 1 - i] = currentG.groupNumber();
                            GroupModel curGM = currentG.getGroupModel();
                            if (curGM instanceof ParaGroupModel) {
                                groupNums[0][depth - 1 - i] = ((ParaGroupModel) curGM).getBranchIdx();
                            } else {
                                groupNums[0][depth - 1 - i] = -1;
                            }
                            // i == 0 is the subreport's current group, whose value is later
                            // compared with the peeked group's value.
                            if (i == 0) {
                                parentValue = currentG.getGroupValue();
                            }
                        }
                        try {
                            ret.waitWholeReady();
                            if (isStopping()) {
                                throw new JRStopEngineException();
                            }
                            // If peek throws, ret keeps root because this assignment never
                            // happens.
                            ret = ret.peek(groupNums);
                            DbValue childValue = ret.getGroupValue();
                            // The lookup by group number is checked against the current group's
                            // value; on a mismatch the value search in choice is used instead,
                            // which may return null. With no current group value the peeked group
                            // is kept unchecked.
                            if (parentValue != null) {
                                if (childValue == null || !parentValue.equals(childValue)) {
                                    ret = choice(rptDataContainer, root);
                                }
                            }
                        } catch (DSException dse) {
                            // peek may fail here; the group found so far is returned
                            if (JRLog.isError(2)) {
                                JRLog.error(2, dse);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 获得组的根.
     */
    public IDataContainer getGroupRootContainer(IDataContainer child) throws JRScheduleException {
        IDataContainer ret = null;
        IDataContainer fitContainer = checkDataContainer(child);
        if (canGetGroupQuery(fitContainer) && ReportTools.isRealDataInherit(fitContainer)) {
            JetObject o;
            for (o = (JetObject) fitContainer.getParent(); o != null; o = (JetObject) o.getParent()) {
                if (o instanceof IDataContainer && !(o instanceof JetRptSectionObject)) {
                    // o is replaced by the container checkDataContainer maps it to, so the walk
                    // goes on from that container's parent rather than from the original
                    // ancestor's.
                    o = (JetObject) checkDataContainer((IDataContainer) o);
                    if (canGetGroupQuery((IDataContainer) o)) {
                        ret = (IDataContainer) o;
                        break;
                    } else if (!ReportTools.isRealDataInherit((IDataContainer) o)) {
                        //数据源中断,所以取到这就行了!
                        break;
                    }
                }
            }
        }
        return ret;
    }

    protected void prepareJavaFormula(JavaFormula javaFormula, QueryInfo queryInfo, HashSet<String> denyList) {
        if (javaFormula != null) {
            Hashtable params = null;
            Hashtable paramsBuff = rptEngineEnv.getParameters();
            // params stays null when the engine has no parameters; otherwise the formula gets its
            // own table holding the same ParamDesc objects.
            if (paramsBuff != null && !paramsBuff.isEmpty()) {
                params = new Hashtable<>(paramsBuff.size());
                for (Enumeration e = paramsBuff.keys(); e.hasMoreElements(); ) {
                    Object key = e.nextElement();
                    ParamDesc p = (ParamDesc) paramsBuff.get(key);
                    params.put(key, p);
                }
            }
            ReportSetCenter rptSetCenter = getReportSetCenter();
            if (rptSetCenter != null) {
                rptSetCenter.prepareJavaFormula(javaFormula, queryInfo);
            }
            javaFormula.setParameters(params);
            javaFormula.setDenyList(denyList);
        }
    }

    public void setCurrentGroup(Group g) {
        currentGroup = g;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public int getRecordLength() throws Exception {
        return 0;
    }

    public String getOneSqlStatement() throws JRStopEngineException {
        String temp = "";
        if (getDataService() != null) {
            IDataContainer[] dataContainers = getAllDataContainerInCenter();

            for (int i = 0; i < dataContainers.length; i++) {
                // Reset per container so a failure leaves "" rather than the previous blank value;
                // when no statement is non-blank, the last container's value is returned.
                temp = "";
                try {
                    temp = getSqlStatement(dataContainers[i]);
                } catch (JRScheduleException rse) {
                    if (JRLog.isError(2))
                        JRLog.error(2, rse);
                }
                if (temp != null && temp.trim().length() > 0) {
                    return temp;
                }
            }
        }
        return temp;
    }

    /**
     * @param rptDataContainer IDataContainer
     */
    public java.lang.String getSqlStatement(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        java.lang.String ret = "";
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                // Returns "" without a data service or group query; a failed cast or any other
                // exception is wrapped in JRScheduleException 225027 with the field label and
                // container name.
                ret = ((DbChar) getDataService().getSpecialField(queryID, 1)).get();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"SQL Statement", rptDataContainer.getInstName()}, e);
        }

        return ret;
    }

    public java.util.Date getFetchDate(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        // As in getSqlStatement, the result stays at its default (null here, 0 for the record
        // counts) without a data service or group query.
        java.util.Date ret = null;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbDate) getDataService().getSpecialField(queryID, 2)).getDate();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Fetch Date", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    public Time getFetchTime(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        Time ret = null;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbTime) getDataService().getSpecialField(queryID, 3)).getTime();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Fetch Time", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    public int getTotalRecords(IDataContainer rptDataContainer) throws JRScheduleException {
        int ret = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbBigInt) getDataService().getSpecialField(queryID, 4)).intValue();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Total Records", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    public int getTotalFecthRecords(IDataContainer rptDataContainer) throws JRScheduleException {
        int ret = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbBigInt) getDataService().getSpecialField(queryID, 5)).intValue();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Total Fetch Records", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    @Override
    public void run() {
        try {
            // The token reaches the stream engine before any streaming starts, and only when one
            // was set.
            if (!tokenNull && streamEngine != null) {
                streamEngine.setToken(token);
            }
            boolean bSingleThread = rptEngineEnv.isSingleThread();
            // start is set only when tracing is on, so elapsed time is logged only then.
            long start = 0l;
            if (!bSingleThread) {
                if (JRLog.isTrace(4)) {
                    start = System.currentTimeMillis();
                }
                //校验Engine的状态,防止中间过程中Engine被用户停止.
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (streamEngine != null && streamEngine != null) {
                    setToStreamFlag();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4)) {
                    String name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 5225007,
                            new Object[]{name, new Long(curTime - start).toString()});
                }
            }

            if (isStopping()) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, new JRStopEngineException());
                }
                return;
            }
            // In multi-threaded mode preprocess runs after the stream engine has streamed; in
            // single-threaded mode it runs before, because the streaming block for that mode comes
            // later.
            if (gtAccessor != null) {
                gtAccessor.preprocess();
            }
            // Threads waiting on this engine's monitor are woken only in multi-threaded mode and
            // only after preprocess; the stop returns above skip this notify.
            if (!bSingleThread) {
                synchronized (this) {
                    this.notifyAll();
                }
            }
            //单线程运行在这
            if (bSingleThread) {
                String name = null;
                if (JRLog.isTrace(4)) {
                    name = name();
                    start = System.currentTimeMillis();
                }
                //校验Engine的状态,防止中间过程中Engine被用户停止.
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (streamEngine != null && streamEngine != null) {
                    setToStreamFlag();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4)) {
                    name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 5225007,
                            new Object[]{name, new Long(curTime - start).toString()});
                }
            }
            // errorMsg is cleared only when the run got this far without a stop or a thrown error.
            if (rptReport != null) {
                rptReport.errorMsg = "";
            }

        } catch (final Throwable e) {
            setErrorFlag();
            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }
            if (rptEngineEnv.isSingleThread()) {
                if (listeners != null) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e,
                                1,
                                "Failed to run report!");
                    }
                }
            } else {
                // In multi-threaded mode listeners are told on a new thread, so the
                // Thread.currentThread() passed to noteError is that notifier thread, not the
                // engine thread that failed, and communicator.fault below may run while the
                // listeners are still being told.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            int size = listeners.size();
                            for (int i = 0; i < size; i++) {
                                ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e,
                                        1,
                                        "Failed to run report!");
                            }
                        }
                    }
                }).start();
            }

            if (communicator != null) {
                communicator.fault(e);
            }
        }

        // Runs after a caught failure too, but not after the stop returns above.
        String msgString = "Running MainEngine";
        t.output(msgString);
        EngineListenerTool.sendMsgOut(listeners, msgString);
    }
    
    ReportViewRuntimeInfo runtimeBufferInfo = null;

    public boolean hasRunSuccess() {
        return this.hasRunSuccess;
    }

    public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
        return runtimeBufferInfo;
    }

    protected void submit() {
        try {
            if (JRLog.isTrace(5)) {
                long time = System.currentTimeMillis();
                JRLog.trace(5, name() + " submit() In JReportEngine!!! Begin at:" + new Timestamp(time));
            }
            // gtAccessor is submitted before the subreport engines, and null slots are skipped. A
            // Throwable from any of them is only logged and skips the remaining subreports.
            if (gtAccessor != null) {
                gtAccessor.submit();
            }
            JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
            int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
            for (int i = 0; i < size; i++) {
                if (subRptViewEngines[i] != null) {
                    subRptViewEngines[i].submit();
                }
            }
        } catch (Throwable the) {
            if (JRLog.isError(2)) {
                JRLog.error(2, the);
            }
        }

        // The end trace is written even when submit failed.
        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, name + " submit() In JReportEngine!!! End at:" + new Timestamp(time));
        }
    }

    public void endWork() {
        // The labeled blocks route every exit. A stop request, a successful run and a caught error
        // all leave through "break" and reach the closing trace below. A non-null communicator
        // that reports failure falls through to the return and skips that trace.
        failed: {
            done: {
                try {
                    if (JRLog.isTrace(5)) {
                        long start = System.currentTimeMillis();
                        JRLog.trace(5, this.name() + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(start));
                    }

                    if (this.isStopping()) {
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, this.name() + " STOP In JReportEngine.endWork().");
                        }
                        break done;
                    }

                    // Delayed local raw queries are closed before the results are submitted.
                    this.closeLocalRawQueryDelay();
                    this.submit();
                    // A missing communicator counts as success. hasRunSuccess is set before
                    // afterRun, so afterRun already sees it.
                    if (this.communicator == null || this.communicator.isSuccess()) {
                        this.hasRunSuccess = true;
                        this.afterRun();
                        break done;
                    }
                } catch (Throwable te) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, te);
                    }
                    break failed;
                } finally {
                    this.setEndFlag();
                    JRptSetEngine rptSetEngine = this.getRptSetEngine();
                    // Cleanup runs only for a set engine of type 1 that is either not
                    // DHTML-interactive or whose runtime info agent runs link reports. It closes
                    // raw queries the set engine holds unused, then drops the per-container run
                    // info of every container.
                    if (rptSetEngine != null && rptSetEngine.getType() == 1 && (!rptSetEngine.isDhtmlInteract()
                            || rptEngineEnv.getRuntimeInfoAgent() != null
                            && rptEngineEnv.getRuntimeInfoAgent().runLinkReport())) {
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5,
                                    this.name()
                                    + " for link report and non-subreport, after layout finish, call rptSetEngine.closeUnusedRawQueries() to close shared and unUsed rawQuery In JReportEngine.endWork().");
                        }

                        rptSetEngine.closeUnusedRawQueries();
                        ReportViewCenter rptViewCenter = this.getReportViewCenter();
                        if (rptViewCenter != null) {
                            String[] conInstName = rptViewCenter.getAllDataContainerNames();
                            if (conInstName != null) {
                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5,
                                            this.name()
                                            + " for link report and non-subreport, after layout finish, clearMem of runtimeInfo for all of containerInfo In JReportEngine.endWork().");
                                }
                                for (int i = 0; i < conInstName.length; i++) {
                                    String containerName = conInstName[i];
                                    ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);
                                    if (containerInfo != null) {
                                        containerInfo.clearMemForRunInfo();
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = this.name();
            JRLog.trace(5, name + " endWork() In JReportEngine!!! End at:" + new Timestamp(curTime));
        }
    }

    protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException {
        // start stays 0 unless trace level 5 is on; the elapsed time is logged only under the same
        // check.
        long start = 0L;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }
        ReportViewRuntimeInfo bufferInfo = null;
        // The same id list goes to the main engine and to every subreport engine. A raw buffer
        // shared across the report tree is therefore counted once, by whichever engine reaches it
        // first.
        IntVector rptSetIds = new IntVector();
        Hashtable htReportNodeInfo = new Hashtable();
        String key = this.getEngineKeyWord();
        RptViewEngineRunInfo rptViewInfo = this.getEngineDataBufferInfo(rptSetIds);
        // Entries are keyed by engine key word; a subreport engine with the same key word replaces
        // the earlier entry.
        htReportNodeInfo.put(key, rptViewInfo);
        JSubReportEngine[] subRptViewEngines = this.getReportViewCenter().getAllSubReportEngine();
        int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
        String subKey = null;
        for (int i = 0; i < size; i++) {
            if (subRptViewEngines[i] != null) {
                rptViewInfo = subRptViewEngines[i].getEngineDataBufferInfo(rptSetIds);
                subKey = subRptViewEngines[i].getEngineKeyWord();
                htReportNodeInfo.put(subKey, rptViewInfo);
            }
        }

        // The root name joins the set name and the display name, e.g. set "Orders" and report
        // "Summary" give "Orders_Summary".
        String name = this.getRptSetName() + "_" + this.rptReport.getDisplayName();
        ReportTree rootNode = new ReportTree(name);
        rootNode.setKey(key);
        this.buildReportTree(rootNode);
        bufferInfo = new ReportViewRuntimeInfo();
        bufferInfo.setReportTree(rootNode);
        bufferInfo.setReportNodeInfo(htReportNodeInfo);
        this.runtimeBufferInfo = bufferInfo;
        if (JRLog.isTrace(5)) {
            long end = System.currentTimeMillis();
            long t = end - start;
            JRLog.trace(5, this.name() + " process runtime data buffer information, [ELAPSED]: " + t + " ms.");
        }
    }

    protected void buildReportTree(ReportTree reportNode) {
        Vector vecSubReports = this.getRptSubReports();
        JSubReportEngine subEngine = null;
        String key = null;
        Vector vecSubNodes = new Vector();
        // Each subreport gets a node even when its engine cannot be found; such a node has no key
        // and no children. The recursion follows nested subreports to any depth.
        for (int j = 0; j < vecSubReports.size(); j++) {
            JetRptSubReport subReport = (JetRptSubReport) vecSubReports.elementAt(j);
            ReportTree subReportNode = new ReportTree(subReport.getInstName());
            try {
                subEngine = this.getSubReportEngine(subReport);
            } catch (JRSubReportMissedException rse) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "", rse);
                }
            }
            if (subEngine != null) {
                key = subEngine.getEngineKeyWord();
                subReportNode.setKey(key);
                subEngine.buildReportTree(subReportNode);
            }
            vecSubNodes.addElement(subReportNode);
        }
        // A report without subreports leaves the node's subreport list unset rather than empty.
        if (vecSubNodes.size() > 0) {
            reportNode.setSubReports(((ReportTree[]) vecSubNodes.toArray(new ReportTree[0])));
        }
    }

    protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector rIds) throws JRScheduleException,
            JRStopEngineException {
        // Stopping is checked once on entry; a stop request raises JRStopEngineException instead
        // of returning partial data.
        if (this.isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, this.name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
            }
            throw new JRStopEngineException(225026,
                    new String[]{"engine is stopped when get engine data buffer information."}, null);
        }
        RptViewEngineRunInfo info = new RptViewEngineRunInfo(this.getRptSetName(), this.rptReport.getInstName(),
                this.rptReport.getDisplayName());
        if (this.getReportViewCenter() != null) {
            String[] conInstName = this.getReportViewCenter().getAllDataContainerNames();
            List queryIds = null;
            JQuery query = null;
            int rid = -1;
            int gid = -1;
            ContainerInfo containerInfo = null;
            IDataContainer rptDataContainer = null;
            DataBufferRunInfo dataRunInfo = null;
            JetRptDataSet dataSet = null;
            ContainerRunInfo containerRunInfo = null;
            Vector vecConRunInfo = new Vector();
            for (int i = 0; i < conInstName.length; i++) {
                String containerName = conInstName[i];
                containerInfo = this.getReportViewCenter().getContainerInfo(containerName);
                rptDataContainer = containerInfo.getContainer();
                int gBufferSize = 0;
                int rBufferSize = 0;
                int gBufferNum = 0;
                int rBufferNum = 0;
                // Containers that cannot give a query, or an engine without a group accessor,
                // contribute no ContainerRunInfo.
                if (containerInfo.canGetQuery()) {
                    if (this.gtAccessor != null) {
                        queryIds = this.getCurQueryIds(rptDataContainer);
                    }
                    if (queryIds != null) {
                        for (int j = 0; j < queryIds.size(); j++) {
                            gid = ((Integer) queryIds.get(j)).intValue();
                            this.isCached(containerInfo, gid);
                            try {
                                query = this.getDataService().getQuery(gid);
                                DataCacheInfo[] dataCacheInfos = this.getDataService().getDataCacheInfo(gid);
                                int temGUsedMem = 0;
                                int temRUsedMem = 0;
                                // The first cache entry is taken as the group buffer and the last
                                // as the raw buffer. An entry list with fewer than two items adds
                                // nothing for this query.
                                if (dataCacheInfos != null && dataCacheInfos.length >= 2) {
                                    temGUsedMem = dataCacheInfos[0].getUsedMemory();
                                    temRUsedMem = dataCacheInfos[dataCacheInfos.length - 1].getUsedMemory();
                                    rid = dataCacheInfos[dataCacheInfos.length - 1].getQueryId();
                                    gBufferSize += temGUsedMem;
                                    ++gBufferNum;
                                    // A raw id of -2 is counted every time it appears. Any other
                                    // raw id is counted only the first time it is seen in rIds
                                    // across the whole report tree. E.g. two group queries on raw
                                    // id 7 using 100 each add 100 and one buffer; on raw id -2
                                    // they add 200 and two buffers.
                                    if (rid == -2) {
                                        if (query instanceof JGroupQuery || query instanceof JCrossTableQuery) {
                                            rBufferSize += temRUsedMem;
                                            ++rBufferNum;
                                        }
                                    } else if (!rIds.contains(rid)) {
                                        // Only group and cross-table queries add raw buffer usage.
                                        // The raw id is recorded whatever the query type, so a
                                        // later group query on the same raw id adds nothing.
                                        if (query instanceof JGroupQuery || query instanceof JCrossTableQuery) {
                                            rBufferSize += temRUsedMem;
                                            ++rBufferNum;
                                        }

                                        rIds.addElement(rid);
                                    }
                                }
                            } catch (DSException dse) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2,
                                            "get data buffer information (gid: " + gid + " ; rid: " + rid + " ) error! ",
                                            dse);
                                }
                            }
                        }

                        // -1 means no released size is known; any other value adds its size and
                        // one more buffer to the totals.
                        int sizeRReleased = containerInfo.getMaxRSize();
                        if (sizeRReleased != -1) {
                            rBufferSize += sizeRReleased;
                            ++rBufferNum;
                        }

                        int sizeGReleased = containerInfo.getMaxGSize();
                        if (sizeGReleased != -1) {
                            gBufferSize += sizeGReleased;
                            ++gBufferNum;
                        }

                        dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
                        dataRunInfo = new DataBufferRunInfoImpl(dataSet.getName(), dataSet.getDisplayName());
                        dataRunInfo.setMaxPageNumber(dataSet.maxPageNumber.get());
                        dataRunInfo.setRecordsPerPage(dataSet.recordsPerPage.get());
                        dataRunInfo.setMaxGroupBufferSize(gBufferSize);
                        dataRunInfo.setMaxGroupBufferNum(gBufferNum);
                        dataRunInfo.setMaxRawBufferSize(rBufferSize);
                        dataRunInfo.setMaxRawBufferNum(rBufferNum);
                        // Containers that are not JetRptDataContainer get an empty display name.
                        String displayName =
                                rptDataContainer instanceof JetRptDataContainer ? ((JetRptDataContainer) rptDataContainer).getDisplayName() : "";
                        containerRunInfo = new ContainerRunInfo(containerName, displayName,
                                ReportTools.isRealDataInherit(rptDataContainer), dataRunInfo);
                        vecConRunInfo.addElement(containerRunInfo);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, this.name() + "\tJReportEngine collect data buffer information...");
                            JRLog.indent("PrintDataBufferInformation");
                            JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: " + displayName + ")");
                            JRLog.trace(5, "\t\t" + dataRunInfo);
                            JRLog.deIndent("PrintDataBufferInformation");
                        }
                    }
                }
            }

            // With no collected container the info keeps its default container list.
            if (vecConRunInfo.size() > 0) {
                info.setDataContainersInfo(((ContainerRunInfo[]) vecConRunInfo.toArray(new ContainerRunInfo[0])));
            }
        }

        return info;
    }

    @Override
    protected Vector<ColumnNameDataResourceTypeInfo> parseRptFilter(IDataContainer rptDataContainer) {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        int type = this.rptEngineEnv.getType();
        if (type == 1) {
            colInfos = this.parseLinkFilter(rptDataContainer);
        } else if (type == 2) {
            colInfos = this.parseMasterDetailFilter(rptDataContainer);
        }

        return colInfos;
    }

    private Vector<ColumnNameDataResourceTypeInfo> parseLinkFilter(IDataContainer rptDataContainer) {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        if (this.hasLinkFilter(rptDataContainer)) {
            DataSet dst = ScheduleTools.getRawQueryDataSet(rptDataContainer);
            int dsType = -1;
            if (dst != null) {
                dsType = dst.getDataResourceType();
            }

            String key = rptDataContainer.getInstName();
            Vector<LinkInfo> vecUsedLinkInfos = this.getLinkFilter(rptDataContainer);
            QueryInfo queryInfo = dst.getQueryInfo();
            colInfos = new Vector();
            Iterator iterator = vecUsedLinkInfos.iterator();

            while (iterator.hasNext()) {
                LinkInfo linkInfo = (LinkInfo) iterator.next();
                Vector<ColumnNameDataResourceTypeInfo> tempColNames =
                        EngineTools.getColumnNameInLinkInfo(linkInfo, key, queryInfo);
                // Column lists of all link infos targeting this container are merged into one.
                Tools.merge(colInfos, tempColNames);
            }
        }

        return colInfos;
    }

    private Vector<ColumnNameDataResourceTypeInfo> parseMasterDetailFilter(IDataContainer rptDataContainer) {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        if (this.hasMasterDetailFilter(rptDataContainer)) {
            // Order is the detail join column first, then the detail columns, then the parameters
            // used in the detail; duplicates are kept.
            colInfos = new Vector();
            colInfos.addElement(new ColumnNameDataResourceTypeInfo(this.masterDetailnfo.getDetailJoin(), (String) null,
                    false));
            Vector v = this.masterDetailnfo.getDetailCols();
            if (v != null && v.size() > 0) {
                for (int i = 0; i < v.size(); ++i) {
                    colInfos.addElement(new ColumnNameDataResourceTypeInfo((String) v.elementAt(i), (String) null,
                            false));
                }
            }

            v = this.masterDetailnfo.getParaInDetail();
            if (v != null && v.size() > 0) {
                for (int i = 0; i < v.size(); ++i) {
                    colInfos.addElement(new ColumnNameDataResourceTypeInfo((String) v.elementAt(i), (String) null,
                            false));
                }
            }
        }

        return colInfos;
    }

    protected boolean hasEngineFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        int type = this.rptEngineEnv.getType();
        if (type == 1) {
            ret = this.hasLinkFilter(rptDataContainer);
        } else if (type == 2) {
            ret = this.hasMasterDetailFilter(rptDataContainer);
        }

        return ret;
    }

    private boolean hasLinkFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        String containerName = rptDataContainer.getInstName();
        if (this.linkInfos != null && this.linkInfos.size() > 0) {
            Iterator iterator = this.linkInfos.iterator();

            while (iterator.hasNext()) {
                LinkInfo linkInfo = (LinkInfo) iterator.next();
                Vector names = linkInfo.getTargetNames();
                if (names != null) {
                    ret = names.contains(containerName);
                }

                // Stops at the first link info whose target names include the container. Link
                // infos with no target names never match.
                if (ret) {
                    break;
                }
            }
        }

        return ret;
    }

    private Vector<LinkInfo> getLinkFilter(IDataContainer rptDataContainer) {
        // Returns an empty vector, never null, when nothing targets the container.
        Vector<LinkInfo> ret = new Vector();
        String containerName = rptDataContainer.getInstName();
        if (this.linkInfos != null && this.linkInfos.size() > 0) {
            Iterator iterator = this.linkInfos.iterator();

            while (iterator.hasNext()) {
                LinkInfo linkInfo = (LinkInfo) iterator.next();
                Vector names = linkInfo.getTargetNames();
                if (names != null && names.contains(containerName)) {
                    ret.addElement(linkInfo);
                }
            }
        }

        return ret;
    }

    private boolean hasMasterDetailFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        String containerName = rptDataContainer.getInstName();
        if (this.masterDetailnfo != null) {
            Vector names = this.masterDetailnfo.getTargetCompName();
            if (names != null) {
                ret = names.contains(containerName);
            }
        }

        return ret;
    }

    protected IExpression getRptFilter(IDataContainer rptDataContainer) throws JRScheduleException, ConditionException {
        if (this.linkContext == null) {
            return null;
        } else {
            DataSet dst = ScheduleTools.getRawQueryDataSet(rptDataContainer);
            // Null when there is no link context or the container has no raw-query data set.
            return dst != null ? this.linkContext.getIExpression(rptDataContainer.getInstName(), dst.getQueryInfo(),
                    this.rptReport, this.rptEngineEnv.getUniverse()) : null;
        }
    }

    protected void refreshParamValuesUsingRptFilter() throws JRScheduleException {
        this.refreshParamValueUsingRptFilter(this.linkContext);
    }

    void refreshParamValueUsingRptFilter(LinkToReportContext context) throws JRScheduleException {
        if (context == null) {
            return;
        }
        Hashtable paramsBuff = this.rptEngineEnv.getParameters();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(LinkToReportContext) begin...context = "
                    + context + ", paramsBuff = " + paramsBuff);
        }

        List<LinkRuntimeEntry.LinkValueEntry> paramLinks = context.getParamLinks();
        // Parameter values are replaced only when the context carries at least one parameter link.
        if (paramLinks != null && !paramLinks.isEmpty()) {
            Hashtable<String, DbValue> paramValues = new Hashtable();
            Iterator<LinkRuntimeEntry.LinkValueEntry> it = paramLinks.iterator();

            while (it.hasNext()) {
                LinkRuntimeEntry.LinkValueEntry entry = it.next();
                ParamDesc pd = this.getParameter(entry.getColumnAttributes().getMappingName());
                if (pd != null) {
                    String key = pd.getName();
                    DbValue value;
                    // An explicit link value wins; otherwise the source parameter's current value
                    // is used. Hashtable rejects null values, so one of the two must be non-null.
                    if (entry.getValue() != null) {
                        value = entry.getValue();
                    } else {
                        ParamDesc srcPd = entry.getParamDesc();
                        value = srcPd.getValue();
                    }

                    // Keys are upper-cased, and a later link to the same parameter overwrites an
                    // earlier one. Links to parameters this report does not use are only traced.
                    paramValues.put(key.toUpperCase(), value);
                } else if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            "Parameter" + entry.getColumnAttributes().getMappingName()
                            + "in sublink have not used in report");
                }
            }

            this.setParamValues(paramValues, paramsBuff, null);
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(SubLinkContext) end. paramsBuff = "
                    + this.rptEngineEnv.getParameters());
        }

    }

    void refreshParamValueUsingRptFilter(JSubLinkContainer subLinkContainer) throws JRScheduleException {
        Hashtable paramsBuff = this.rptEngineEnv.getParameters();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) begin...subLinkContainer = "
                    + subLinkContainer + ", paramsBuff = " + paramsBuff);
        }

        if (subLinkContainer != null) {
            List list = subLinkContainer.getSubLinks();
            if (list != null && list.size() > 0) {
                Hashtable<String, DbValue> paramValues = new Hashtable();

                for (int i = 0; i < list.size(); ++i) {
                    DbValueComparer opt = (DbValueComparer) list.get(i);
                    String colName = opt.getColumnName();
                    // Unlike the context variant, the column name is upper-cased before the
                    // parameter lookup. Each sublink must be a DbValueComparer.
                    ParamDesc p = this.getParameter(colName.toUpperCase());
                    if (p != null) {
                        paramValues.put(p.getName().toUpperCase(), opt.getValue());
                    } else if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Parameter" + colName + "in sublink have not used in report");
                    }
                }

                this.setParamValues(paramValues, paramsBuff, null);
            }
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) end. paramsBuff = "
                    + this.rptEngineEnv.getParameters());
        }

    }

    public boolean hasFilterInfoForAction(IDataContainer rptDataContainer) {
        boolean ret = false;
        // True only when the container's data set applies browse filters and the environment holds
        // a browse filter under the container's instance name.
        if (this.isApplyBrowserFilter(rptDataContainer)
                && this.rptEngineEnv.getBrowseFilter(rptDataContainer.getInstName()) != null) {
            ret = true;
        }

        return ret;
    }

    public boolean isApplyBrowserFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        // False when the container has no raw-query data set or no data set center is registered
        // under its name.
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
        if (dataSet != null) {
            String dataSetName = dataSet.getName();
            DataSetCenter dataSetCenter = this.getReportSetCenter().getDataSetCenter(dataSetName);
            if (dataSetCenter != null) {
                ret = dataSetCenter.isApplyBrowseFilter();
            }
        }

        return ret;
    }
	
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
				JetUFormula jetUFormula = containerInfo.getRefDynamicSummaryFormula().get(colName.toUpperCase());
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
	
	/**
	 * 	get the names of all data sources used by the data containers.
	 */
	private String[] getAllDataSourceName(){
		Vector sources = new Vector();
		IDataContainer[] dataContainers = getAllDataContainerInCenter();
		for(int i = 0; i < dataContainers.length; i++){
			String dataSourceName = ReportTools.getDataSourceName(dataContainers[i]);
			// Names keep the order they are first found in. Null and repeated names are dropped.
			if(dataSourceName != null && !sources.contains(dataSourceName))
				sources.addElement(dataSourceName);
		}
		return (String[])sources.toArray(new String[0]);
	}
	
	/**
	 * Get the java formula of the given data container.
	 * @param rptDataContainer
	 * @return
	 */
	public JavaFormula getJavaFormula(IDataContainer rptDataContainer) {
		JavaFormula javaFormula = null;
		try {
			IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(fitContainer.getInstName());
			if (containerInfo != null) {
				javaFormula = containerInfo.getJavaFormula();
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2)) {
        		JRLog.error(2, rse);
        	}
		}
		
		return javaFormula;
	}
	
	public JavaFormula getFlyJavaFormula(QueryInfo queryInfo){
		JavaFormula flyJavaFormula = null;
		try{
			// Java formula class info is kept per data source name. Any failure while building is
			// logged and gives null.
			RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(queryInfo.getDatasourceName());
			if (rptRunDSInfo != null)
				flyJavaFormula = buildJavaFormula(rptRunDSInfo.getFlyJavaFormulaClass(queryInfo));
		}catch(Throwable jfException){
			if (JRLog.isError(2)) {
        		JRLog.error(2, jfException);
        	}
		}
		return flyJavaFormula;
	}

	/**
	 * According to the given data container name
	 * Return the formulars in the given data container
	 * @param dcName 
	 * @return A list contain all formulars' instance for current data container.
	 */
	public List<JavaFormula> getDataContainerJavaFormulas(String dcName) {
		ArrayList<JavaFormula> al = new ArrayList<JavaFormula>();
		ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(dcName);
		if (containerInfo != null) {
			List<Class> classes = null;
			try {
				classes = containerInfo.getDataContainerJavaFormulaClass();
				if (classes != null) {
					for (Class clazz : classes) {
						JavaFormula jf = buildJavaFormula(clazz);
						if (jf != null) {
							al.add(jf);
						}
					}
				}
			} catch (Throwable jfException) {
				if (JRLog.isError(2)) {
	        		JRLog.error(2, jfException);
	        	}
			}
		}
		return al;
	}
	
	
	public JavaFormula getCFJavaFormula(String dataSourceName){
		JavaFormula cfJavaFormula = null;
		try{
			RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(dataSourceName);
			if (rptRunDSInfo != null)
				cfJavaFormula = buildJavaFormula(rptRunDSInfo.getCFJavaFormulaClass());
		}catch(Throwable jfException){
			if (JRLog.isError(2)) {
        		JRLog.error(2, jfException);
        	}
		}
		return cfJavaFormula;
	}

	public void setToken(CPUToken token) {
		this.token = token;
		// A null token is stored but not registered, and tokenNull is left unchanged.
		if (token != null) {
			tokenNull = false;
			token.register(this);
		}
	}
	
	public int getIOTime() {
		return 0;
	}

	public long getDataIOTime(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException{
		long time = 0; 
		try {
			DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
			// HDS data sets, and engines without a data service, report 0 I/O time.
			if (dataSet instanceof JetRptHDSDataSet) {
				return time;
			}
			if (getDataService() == null) {
				return time;
			}
			int queryID = getQueryId(rptDataContainer);
			time = getDataService().getIOTime(queryID);
		} catch (DSException dse) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + rptDataContainer.getInstName() + "]" },
					dse);
		}
		return time;
	}

	
	
	public void addFinishedListener(FinishedListener listener) {
		if (finished == null) {
			finished = new Vector(3);
		}
		// Listener vectors are created on first use, and a listener added twice is kept once.
		if (!finished.contains(listener)) {
			finished.addElement(listener);
		}
	}

	public void addRefreshListener(EngineRefreshListener listener) {
		if (refresh == null) {
			refresh = new Vector(3);
		}
		if (!refresh.contains(listener)) {
			refresh.addElement(listener);
		}
	}

	public String getInnerJoinCnd() {
		return null;
	}

	public String getWhereCnd() {
		return "";
	}

	public UQueryEngine getQueryEngine() {
		return null;
	}

	public IntKeyHashtable getColsInRptTable() {
		return colsInTbl;
	}

	public IntKeyHashtable getWidthFldInTable() {
		return wdFldInTbl;
	}


	public JetRptReportPanel getSubReportPanel(String reportName) {
		if (subReports != null) {
			return (JetRptReportPanel) subReports.get(reportName);
		} else {
			return null;
		}
	}

	public Vector getSubReportPanels(){
		Vector temp=new Vector();
		if(subReports!=null){
			Enumeration e=subReports.elements();
			while(e.hasMoreElements()){
				temp.addElement(e.nextElement());
			}
		}
		return temp;
	}

	public void setSubReportPanel(Vector subRpts) {

		// A null vector leaves the current map as it is. A non-null one replaces all earlier
		// entries.
		if (subRpts != null) {
			if (subReports == null) {
				subReports = new Hashtable();
			} else if (subReports.size() > 0) {
				subReports.clear();
			}
			for (int i = 0; i < subRpts.size(); i++) {
				JetRptReportPanel rpt = (JetRptReportPanel) subRpts.elementAt(i);
				// Keys are the instance name with a ".cls" suffix. getSubReportPanel looks up its
				// argument unchanged, so callers must pass the suffixed form.
				subReports.put(rpt.getInstName() + ".cls", rpt);
			}
		}
	}
	
	public void setSubReportPanel(Hashtable htSubReportPanel) {
		// This keeps the given table itself, so later changes the caller makes to it show up here.
		this.subReports=htSubReportPanel;
    }
	
	public void setLinkedRpt(boolean isLinked){
		this.isLinked = isLinked;
	}

	private boolean bLocalSort = false;

	public void setLocalSort(boolean bLocalSort ) {
		this.bLocalSort = bLocalSort;
	}

	/**
	 * get all column name related to sub report.
	 */
	protected Vector<ColumnNameDataResourceTypeInfo> getColumnNameInSubLinks(List rptSubLinks, int dataSetType) throws JRScheduleException {
		Vector<String>[] colNames = EngineTools.getSubColNameInSubLinks(rptSubLinks, dataSetType);
		return EngineTools.buildColNameDataResourceTypeInfo(colNames, null, null);
	}
	
	public Vector getMappingFldsInTemplate(IDataContainer rptDataContainer) {
		Vector ret = null;
		
		try {
			IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(fitContainer.getInstName());
			if (containerInfo != null) {
				Vector mappingFlds = containerInfo.getParseMappingFlds();
				if (mappingFlds != null) {
					// Work on a copy, so the names added below don't change the container's parsed
					// list. Vector.clone is shallow.
					ret = (Vector)mappingFlds.clone();
				} else {
					ret = new Vector();
				}
				
				GroupModel groupModel = containerInfo.getGroupModel();
				if (groupModel != null) {
					GroupModel g = groupModel;
					DbColDesc colDesc = null;
					String mappingName = null;
					DbColDesc[] colDescs = null;
					// Add the preprocess and reprocess columns of every group from the root down,
					// so the field list covers group-by columns too.
					while (g != null) {
						//1. Get preprocess
						colDesc = g.getPreprocess();
						if (colDesc != null) {
							mappingName = colDesc.getColName();						
							ReportTools.addMappingNames(ret, mappingName);
						}
						
						//2.Get reprocess
						colDescs = g.getReprocess();
						if (colDescs != null) {
							for (DbColDesc colD : colDescs) {
								mappingName = colD.getColName();							
								ReportTools.addMappingNames(ret, mappingName);
							}
						}
						
						g = g.nextToMe();
					}
				}
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2)) {
        		JRLog.error(2, rse);
        	}
		}
		
		
		return ret;
	}
	
	public Vector getCurrGroupLevelValue(IDataContainer rptDataContainer) {
		FormulaQueue fq = getFormulaQueue(rptDataContainer);
		// Level 0 is passed to read the group level values of the container's formula queue.
		return ReportTools.getGroupLevelValue(fq, 0);
	}
	
	private boolean isSubReportShared(JetRptSubReport subReport){
		ReportViewCenter mainViewCenter = null;
		// a sub report set engine uses the view center of its main view engine
		JRptSetEngine rptSetEngine = getRptSetEngine();
		if (rptSetEngine instanceof JSubRptSetEngine) {
			JReportEngine mainViewEngine = ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
			mainViewCenter = mainViewEngine.getReportViewCenter();
		} else {
			mainViewCenter = getReportViewCenter();
		}
		
		String subKey;
		// Inside a sub report engine the key is prefixed with this engine's toString(). This keeps
		// the same sub report name under different parent engines apart.
		if (this instanceof JSubReportEngine) {
			subKey = toString() + "_" + subReport.getInstName();
		} else {
			subKey = subReport.getInstName();
		}
		
		return mainViewCenter.isShared(subKey);
	}
	
	public JSubReportEngine getSubReportEngine(JetRptSubReport subReport)
				throws JRSubReportMissedException {
		JSubReportEngine engine = null;
		boolean isShare = isSubReportShared(subReport);
		if (!isShare) {
			engine = getReportViewCenter().getSubReportEngine(subReport.getInstName());
		} else {
			isShare = true;
			ReportViewCenter mainViewCenter = null;
			JRptSetEngine rptSetEngine = getRptSetEngine();
			if (rptSetEngine instanceof JSubRptSetEngine) {
				JReportEngine mainViewEngine = ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
				mainViewCenter = mainViewEngine.getReportViewCenter();
			} else {
				mainViewCenter = getReportViewCenter();
			}				
			engine = mainViewCenter.getSharedSubReportEngine(subReport);
		}
		
		// No engine found: a recorded missing-sub-report exception is rethrown wrapped. If none
		// was recorded, null is returned.
		if (engine == null) {
			checkMissedSubReport(subReport, isShare);
		}
		
		return engine;
	}
	
	private void checkMissedSubReport(JetRptSubReport subReport, boolean isShare) throws JRSubReportMissedException{
		ReportViewCenter mainViewCenter = null;
		JRptSetEngine rptSetEngine = getRptSetEngine();
		if (rptSetEngine instanceof JSubRptSetEngine) {
			JReportEngine mainViewEngine = ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
			mainViewCenter = mainViewEngine.getReportViewCenter();
		} else {
			mainViewCenter = getReportViewCenter();
		}

	
		ReportCenter mainReportCenter = mainViewCenter.getRptCenter();
		if (isShare) {
			String subRptSetName = subReport.reportSet.get();
			JRptSetEngine mainRptSetEngine = mainViewCenter.getReportViewEngine().getRptSetEngine();
			String path = mainRptSetEngine.getReportSet().getPath();
			// The set path and sub report set name are joined as they are, with no separator
			// added. This must match how the missing-report key was stored.
			String subFullRptSetName = path + subRptSetName;
			Exception e = mainReportCenter.getMissedSharedSubReportException(subFullRptSetName);
			if(e != null){
				throw new JRSubReportMissedException(220051, e);
			}
		} else {
			Exception e = mainReportCenter.getMissedNoSharedSubReportException(subReport.getInstName());
			if(e != null){
				throw new JRSubReportMissedException(220051, e);
			}
		}
	}
	
	public boolean checkBreakNameValidationInTemplate(JetObject obj, String breakName)
	{
		boolean ret = false;
		
		JetRptObject groupUI = EngineTools.getGroupTemplateByObject(obj);
		JetRptSection sec = groupUI instanceof JetRptSection? (JetRptSection)groupUI: null;
		// Only a section whose parent is a group panel can be checked. Any other object gives
		// false.
		if(sec == null || sec.getParent() == null || !(sec.getParent() instanceof JetRptGroupPanel) )
			return ret;
		else{
			JetRptGroupPanel gPanel = (JetRptGroupPanel)sec.getParent();
			String grpFld = "";
			
			IDataContainer container = getContainerByObject(obj);
			GroupModel g = null;
			if (container!=null){
				ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(container.getInstName());
				if (containerInfo!=null){
					g = containerInfo.getGroupModel();
					
				    String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gPanel, rptEngineEnv.getUniverse(), containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName());
				    // The first element of the group-by info is the panel's group field. It stays
				    // "" when there is no container or container info, and then no check is made.
				    grpFld = grpFldInfo[0];
				}
			}
			
			// find the group of the panel's group field, then check it and its parent groups against breakName
			if(grpFld!=null && grpFld.trim().length()>0 && g !=null) 
			{
				String name;
				// Walk down from the root group model to the first group that matches the panel's
				// group field. If none matches, g ends as null and the result stays false.
				do
				{
					name = g.getFullGroupByName();
					// A group name matches when it equals the group field, extends it by a
					// delimiter-joined suffix, or is itself a delimiter-joined prefix of it. So
					// "a" matches a field "a<delim>b" and the reverse.
					if(name.equals(grpFld) || name.startsWith(grpFld + AggDesc.delim) || grpFld.startsWith(name+AggDesc.delim))
						break;
				}while((g=g.nextToMe())!=null);
				
				// From the matched group, walk up through the parent groups. Return true as soon
				// as one matches breakName by the same equal-or-prefix rule.
				while (g!=null)
				{
					name = g.getFullGroupByName();
					if(name.equals(breakName) || name.startsWith(breakName + AggDesc.delim) || breakName.startsWith(name+AggDesc.delim))
					{
						ret = true;
						break;
					}
					g = g.prevGroupModel();	//to parent;
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Get the query index for the given group. 
	 * @param rptDataContainer
	 * @param group
	 * @return
	 */
	public int getQueryIndex(IDataContainer rptDataContainer, Group group) 
		throws JRScheduleException, JRStopEngineException {

		// gtAccessor must already be set. This overload does not check for null.
		return gtAccessor.getQueryIndex(rptDataContainer, group);
	}
	
	public int getQueryId(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
		long start = 0;
		
    	// The start time is only read when level-5 tracing is on, and the elapsed time is only
    	// logged then.
    	if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}
    	
	    IDataContainer fitContainer = checkDataContainer(rptDataContainer);
    	
		int ret = -1;		
		ret = gtAccessor.getCurrQueryId(fitContainer);

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, 5225019, new Object[]{ name(), rptDataContainer.getInstName(),
					                    new Integer(ret), new Long(curTime - start).toString()});
		}
		return ret;
	}
	
	public int getQueryIndex(IDataContainer rptDataContainer, int queryId) throws JRScheduleException, JRStopEngineException {
		int index = -1;
		long start = 0;
		    	
    	if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}
    	
    	if(gtAccessor != null)
    		index = gtAccessor.getQueryIndex(rptDataContainer, queryId);
		
		// -1 means the query was not found, which also covers an unset gtAccessor. It is turned
		// into an error rather than returned.
		if(index == -1){
			throw  new JRScheduleException(225025, new Object[]{rptDataContainer.getInstName(), new Integer(queryId)}, null);
		}

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, 5225021, new Object[]{ name(), rptDataContainer.getInstName(),
					                    new Integer(queryId), new Integer(index), new Long(curTime - start).toString()});
		}
		return index;
	}
	
	
	String getRptEngineInfo() {
		// The type shows as -1 when there is no engine environment.
		int type = rptEngineEnv == null ? -1 : rptEngineEnv.getType();
		return " type = " + type + getRptInfo() + this;
    }
	
	String getRptInfo() {
		String rptSetInstName = getRptSetInstName();
		String rptDisName = rptReport==null ? null : rptReport.getDisplayName();
		return "(" + rptSetInstName + " /" + rptDisName + ")";
	}
	
	@Override
	public String name() {
		return "[MainEngine " + getRptEngineInfo() + "]: ";
	}

	public JavaFormula buildJavaFormula(Class javaFormulaClass) throws JRScheduleException {
		JavaFormula ret = null;
		
		Exception jfException = null;
		try {
			if (javaFormulaClass != null){
				// The class needs an accessible no-argument constructor. Instantiation and access
				// failures are logged and give null. An exception thrown by the constructor itself
				// is not caught here.
				ret = (JavaFormula)javaFormulaClass.newInstance();
			}
		} catch (InstantiationException ie) {
			jfException = ie;
			return ret;
		} catch (IllegalAccessException iae) {
			jfException = iae;
			return ret;
		} finally {
			if (jfException != null && JRLog.isError(2)) {
        		JRLog.error(2, jfException);
        	}
		}
		
		return ret;
    }
	
	
	public String getEngineKeyWord() {
		return getReportViewCenter().getEngineKeyWord();
	}
	
	public JDbBufferData getValueList(IDataContainer rptDataContainer, String mappingName, boolean bOriginal, boolean bIncludeNull)
		throws JRScheduleException, JRStopEngineException {
		JDbBufferData ret = null;
		try {			
			IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);
			// With no matching container the method returns null and no query is made.
			if (fitDataContainer == null) {
				return ret;
			}
			ContainerInfo containerInfo = getContainerInfo(fitDataContainer.getInstName()); 
			List queryIds = null;
			// Original values come from the component queries. Otherwise the current queries are
			// used.
			if (!bOriginal) {
				queryIds = getCurQueryIds(rptDataContainer);
			} else {
				queryIds = getComponentQueryIds(rptDataContainer);
			}

			// With no query ids the method returns null.
			if (queryIds != null && queryIds.size() > 0) {
				String branchName = "";
				if (containerInfo.dataSetType == ContainerInfo.DATASET_HDS) {
					String key = ReportTools.getAvailableBranch(mappingName, containerInfo.getFldToBranch(), containerInfo
								.getFmlToBranch());
					Vector branchNames = containerInfo.getBranchNames();
					if (branchNames != null) {
						for (int j = 0; j < branchNames.size(); j++) {
							branchName = (String) branchNames.elementAt(j);
							// Stop at the first branch that is key itself or under "key.", that is
							// blank, or whenever key is blank. If nothing matches, the last branch
							// in the list is used. With no branch list, branchName stays "".
							if (branchName.startsWith(key + ".") || branchName.equals(key) || (branchName.trim().length() == 0) || (key.trim().length() == 0))
								break;
						}
					}
				}

				// A non-HDS data set asking for original values goes straight to the data service
				// with every component query id, with no grouping.
				if (containerInfo.dataSetType != ContainerInfo.DATASET_HDS && bOriginal) {
					int[] qids = new int[queryIds.size()];
					for (int i = 0; i < qids.length; i++) {
						qids[i] = ((Integer) queryIds.get(i)).intValue();
					}

					ret = getDataService().getValueList(qids, mappingName, bIncludeNull);
					return ret;
				}
				
				int size = queryIds.size();
				// A non-HDS crosstab builds its values from the crosstab results of each query,
				// not from group trees.
				if (rptDataContainer instanceof JetRptCTCrossTab && containerInfo.dataSetType != ContainerInfo.DATASET_HDS) {
					ParallelCrosstabDataResults[] crosstabDataResults = new ParallelCrosstabDataResults[size];
					for (int i = 0; i < crosstabDataResults.length; i++) {
						int id = ((Integer) queryIds.get(i)).intValue();
						crosstabDataResults[i] = getDataService().getCrosstabResult(id);
					}
					ret = GroupTool.getCrosstabValueList(crosstabDataResults, mappingName, bIncludeNull, rptEngineEnv .getResourceStore());
					return ret;
				}

				Group[] groups = new Group[size];
				GroupModel[] leafGMs = new GroupModel[size];
				for (int i = 0; i < size; i++) {
					int id = ((Integer) queryIds.get(i)).intValue();
					JQuery query = getDataService().getQuery(id);
					groups[i] = getDataService().getResult(id);
					// Each query's result must be fully ready before its group model is read. The
					// stop flag is checked after every wait, so a stopped engine aborts between
					// queries.
					groups[i].waitWholeReady();
					if (isStopping()) {
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " STOP In JReportEngine.getValueList.");
						}
						throw new JRStopEngineException(225026, new String[] { "engine is stopped when getting value list." }, null);
					}
					GroupModel rootGM = groups[i].getGroupModel();
					if (containerInfo.dataSetType == ContainerInfo.DATASET_HDS) {
						Hashtable groupables = ((JHDSQuery) query).getRecordModel().getGroupables();
						// Use the leaf group of the chosen HDS branch if the record model has one.
						// Otherwise fall back to the leaf of the root group model.
						LeafGroupList leaf = (LeafGroupList) groupables.get(branchName);
						if (leaf != null) {
							leafGMs[i] = leaf.getLeafModel();
						} else {
							leafGMs[i] = rootGM.getLeaf();
						}
					} else {
						leafGMs[i] = rootGM.getLeaf();
					}
				}

				if (bOriginal) {
					ret = GroupTool.getOriginalValueList(groups, leafGMs, mappingName, bIncludeNull, rptEngineEnv.getResourceStore());
					return ret;
				}
				ret = GroupTool.getValueList(groups, leafGMs, mappingName, bIncludeNull, rptEngineEnv.getResourceStore());
			}			
		} catch (DSException dse) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + rptDataContainer.getInstName() + "]" },
					dse);
		}
		return ret;
	}
	
	private List getComponentQueryIds(IDataContainer rptDataContainer) throws JRScheduleException {
		IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getComponentQueryIds(fitDataContainer);					
	}

	public List getCurQueryIds(IDataContainer rptDataContainer) throws JRScheduleException {
		IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getCurQueryIds(fitDataContainer);
	}

	protected ReportEngineRuntimeInfo rptEngineRunInfo = null;

	/**
	 * Get all query ids
	 * 
	 * @param rptDataContainer
	 * @param isHolding
	 * 
	 * @return List
	 * @throws JRScheduleException
	 */

	public List getQueryIds(IDataContainer rptDataContainer, boolean isHolding)
			throws JRScheduleException {
		// The accessor is null after clear() or clearMem(), so callers get null here rather than
		// an empty list.
		if (gtAccessor == null) {
			return null;
		}
		IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);

		// isHolding selects component query ids; otherwise data query ids are returned.
		return isHolding ? gtAccessor.getComponentQueryIds(fitDataContainer)
				: gtAccessor.getDataQueryIds(fitDataContainer);
	}

	public void closeQuerysForSelf(String DCName, boolean isHolding)
			throws JRScheduleException {
		// A null name or a missing accessor makes this a no-op.
		if (DCName == null || gtAccessor == null)
			return;

		if (isHolding) {
			gtAccessor.closeComponentQuery(DCName);
		} else {
			gtAccessor.closeDataQuery(DCName);
		}
	}

	public void closeAllGroups() {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, (name())
					+ "closeAllGroups() begin at:"
					+ new Timestamp(System.currentTimeMillis()));
		}
		if (gtAccessor != null) {
			gtAccessor.closeAllDataResults();
		}

	}


	public void freeCurrentGroupResource(IDataContainer rptDataContainer) {
		if (JRLog.isTrace(5)) {
			String name = name();
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, name
					+ "\t... freeCurrentGroupResource...begin at: "
					+ new Timestamp(curTime) + " , rptDataContainer =  "
					+ EngineTools.printContainerInfor(rptDataContainer));
		}

		int currQid = -1;
		try {
			// In DHTML mode nothing is released, and currQid stays -1 for the closing trace.
			if (gtAccessor != null && !isDHTML()) {
				IDataContainer fitContainer = checkDataContainer(rptDataContainer);
				if (fitContainer != null) {
					currQid = gtAccessor.getCurrQueryId(fitContainer);
					// Containers with on-screen filters keep their buffers. A match counts either
					// by key or by the resolved instance name, ignoring case.
					if (htDcToOnScreenFilters != null) {
						String instName = fitContainer.getInstName();
						if (htDcToOnScreenFilters.containsKey(instName)) {
							return;
						} else {
							Enumeration e = htDcToOnScreenFilters.keys();
							while (e.hasMoreElements()) {
								try {
									String cName = (String) e.nextElement();
									IDataContainer fContainer = checkDataContainer((IDataContainer) rptReport
											.nameToObject(cName));
									if (fContainer == null)
										continue;
									if (fContainer.getInstName().equalsIgnoreCase(
											instName)) {
										return;
									}
								} catch (JRScheduleException ee) {
									if (JRLog.isError(3)) {
										JRLog
												.error(3,
														"Free Current Group Resource error! for dataContainer[ "
																+ rptDataContainer
																		.getInstName()
																+ "]  ---- when checking on screen filter for the dataContainer, Message: "
																+ ee.getMessage(), null);

									}
								}
							}
						}
					}

					// -1 means the container has no current query, so there is nothing to free.
					if (currQid != -1) {
						int rid = -1;
						int compId = -1;
						ContainerInfo containerInfo = getContainerInfo(fitContainer
								.getInstName());
						boolean bCache = isCached(containerInfo, currQid);
						// The buffer is kept only when the data is inherited, no filter applies to
						// the container or its actions, and the query is cached. Otherwise it is
						// released.
						if (!ReportTools.isRealDataInherit(fitContainer)||hasFilterInfo(fitContainer)||hasFilterInfoForAction(fitContainer)|| !bCache) {
							JRawDataQuery rQuery = ReportTools.getRawQuery(currQid,
									getDataService());
							if (rQuery != null) {
								rid = rQuery.getQueryId();
							}
							int maxGsize = containerInfo.getMaxGSize();

							DataCacheInfo[] dataCacheInfos = getDataService()
									.getDataCacheInfo(currQid);
							int gSize = 0;
							// Sizes are read only when there are at least two cache entries. The
							// group size comes from the first entry and the raw size from the
							// last. With three entries, that means [0] and [2]. With fewer than
							// two, both sizes stay 0.
							if (dataCacheInfos != null && dataCacheInfos.length >= 2) {
								gSize = dataCacheInfos[0].getUsedMemory();
							}
							// Keeps a running maximum per container.
							if (gSize > maxGsize) {
								containerInfo.setMaxGSize(gSize);
							}

							// Returns the ids of other group queries that still share raw query
							// rid. Those are closed in the child containers before the raw query
							// itself is handled.
							IntVector gIdsWithSameRid = gtAccessor.closeDataBuffer(
									rptDataContainer.getInstName(), currQid, rid);
							// Marks the container as having no current query.
							containerInfo.setCurrQid(-1);
							// The raw query is handled only when one exists and the data is not
							// cached.
							if (rid != -1 && !bCache) {
								int maxRsize = containerInfo.getMaxRSize();
								int rSize = 0;
								if (dataCacheInfos != null && dataCacheInfos.length >= 2) {
									rSize = dataCacheInfos[dataCacheInfos.length - 1]
											.getUsedMemory();
								}
								if (rSize > maxRsize) {
									containerInfo.setMaxGSize(rSize);
								}
								if (gIdsWithSameRid != null && gIdsWithSameRid.size() > 0) {
									freePosterityGroupResourceBy(rptDataContainer,
											gIdsWithSameRid, rid);
								}

								// With a cache template, closing is deferred. Each rid is recorded
								// once in the delayed list instead of being closed now.
								if (containerInfo.isCacheTempl()) {
									IntVector vecDelayClosedRawIds = containerInfo
											.getDelayClosedRQueryIds();
									if (vecDelayClosedRawIds == null) {
										vecDelayClosedRawIds = new IntVector();
										containerInfo
												.setDelayClosedRQueryIds(vecDelayClosedRawIds);
									}
									if (!vecDelayClosedRawIds.contains(rid)) {
										vecDelayClosedRawIds.addElement(rid);
									}
								} else {
									gtAccessor.closeLocalRQueryByRawId(rid);
								}
							}
						}
					}
				}
			}

		}

		catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Free Current Group Resource error! for dataContainer[ "
								+ rptDataContainer.getInstName() + "]", e);
			}

		}
		if (JRLog.isTrace(5)) {
			String name = name();
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, name
					+ "\t... freeCurrentGroupResource end at: "
					+ new Timestamp(curTime) + " , rptDataContainer = "
					+ EngineTools.printContainerInfor(rptDataContainer)
					+ ", currQid = " + currQid);
		}

	}

	/**
	 * Visits the child containers that inherit real data and use a cache template. It closes their
	 * group queries that share rid, and it stops as soon as no sharing ids remain.
	 */
	private void freePosterityGroupResourceBy(IDataContainer rptDataContainer,
			IntVector gIdsWithSameRid, int rid) {
		String containerName = rptDataContainer.getInstName();
		if (JRLog.isTrace(5)) {
			String name = name();
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, name
					+ "\t... freePosterityGroupResourceBy begin at: "
					+ new Timestamp(curTime) + " , root rptDataContainer =  "
					+ containerName + ", gIdsWithSameRid = " + gIdsWithSameRid
					+ ", rid = " + rid);
		}

		String[] containers = getReportViewCenter()
				.getChildrenDataContainerNames(containerName);
		ContainerInfo containerInfo = null;
		IDataContainer child = null;
		for (int i = 0; i < containers.length; i++) {
			containerName = containers[i];
			containerInfo = getContainerInfo(containerName);
			if (containerInfo == null)
				continue;
			child = containerInfo.getContainer();
			if (!ReportTools.isRealDataInherit(child)
					|| !containerInfo.isCacheTempl())
				continue;

			// check querys which has current rid
			List querys = gtAccessor.getCurQueryIds(child);
			if (querys == null)
				continue;
			for (int j = 0; j < querys.size(); j++) {
				int id = (Integer) querys.get(j);
				if (gIdsWithSameRid.contains(id)) { // close it
					// The list is replaced by what remains after each close, so later matches test
					// only the ids still open.
					gIdsWithSameRid = gtAccessor.closeDataBuffer(child
							.getInstName(), id, rid);
					if (gIdsWithSameRid.size() == 0) { // don't need to free
														// more
						return;
					}
				}
			}
		}
	}

	/**
	 * Releases the buffer of an explicit query id. The buffer is closed first. Raw query handling
	 * is then skipped when there is no raw query or the query is cached.
	 */
	public void freeGroupResource(IDataContainer rptDataContainer, int queryId) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + "\t... freeGroupResource... "
					+ ", rptDataContainer =  " + rptDataContainer.getInstName()
					+ ", queryId = " + queryId);
		}

		try {
			if (gtAccessor == null || isDHTML())
				return;

			int rid = -1;
			ContainerInfo containerInfo = getContainerInfo(rptDataContainer
					.getInstName());
			// Same on-screen filter rule as in freeCurrentGroupResource: containers with filters
			// keep their buffers.
			if (htDcToOnScreenFilters != null) {
				String instName = rptDataContainer.getInstName();
				if (htDcToOnScreenFilters.containsKey(instName)) {
					return;
				} else {
					Enumeration e = htDcToOnScreenFilters.keys();
					while (e.hasMoreElements()) {
						try {
							String cName = (String) e.nextElement();
							IDataContainer fContainer = checkDataContainer((IDataContainer) rptReport
									.nameToObject(cName));
							if (fContainer == null)
								continue;
							if (fContainer.getInstName().equalsIgnoreCase(
									instName)) {
								return;
							}
						} catch (JRScheduleException ee) {
							if (JRLog.isError(3)) {
								JRLog
										.error(3,
												"Free Group Resource error! for dataContainer[ "
														+ rptDataContainer
																.getInstName()
														+ "]  ---- when checking on screen filter for the dataContainer, Message: "
														+ ee.getMessage(), null);

							}
						}
					}
				}
			}

			JRawDataQuery rQuery = ReportTools.getRawQuery(queryId,
					getDataService());
			if (rQuery != null) {
				rid = rQuery.getQueryId();
			}
			int maxGsize = containerInfo.getMaxGSize();

			DataCacheInfo[] dataCacheInfos = getDataService().getDataCacheInfo(
					queryId);
			int gSize = 0;
			if (dataCacheInfos != null && dataCacheInfos.length >= 2) {
				gSize = dataCacheInfos[0].getUsedMemory();
			}
			if (gSize > maxGsize) {
				containerInfo.setMaxGSize(gSize);
			}
			gtAccessor.closeDataBuffer(rptDataContainer.getInstName(), queryId,
					rid);
			// The buffer is already closed at this point. Only the raw query depends on rid and
			// caching.
			if (rid == -1) {
				return;
			} else if (isCached(containerInfo, queryId)) {
				return;
			}

			int maxRsize = containerInfo.getMaxRSize();
			int rSize = 0;
			if (dataCacheInfos != null && dataCacheInfos.length >= 2) {
				rSize = dataCacheInfos[dataCacheInfos.length - 1]
						.getUsedMemory();
			}
			// save max rSize

			if (rSize > maxRsize) {
				containerInfo.setMaxGSize(rSize);
			}

			if (containerInfo.isCacheTempl()) {
				IntVector vecDelayClosedRawIds = containerInfo
						.getDelayClosedRQueryIds();
				if (vecDelayClosedRawIds == null) {
					vecDelayClosedRawIds = new IntVector();
					containerInfo.setDelayClosedRQueryIds(vecDelayClosedRawIds);
				}
				if (!vecDelayClosedRawIds.contains(rid)) {
					vecDelayClosedRawIds.addElement(rid);
				}
			} else {
				gtAccessor.closeLocalRQueryByRawId(rid);
			}

		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Free Group Resource error! for dataContainer[ "
								+ rptDataContainer.getInstName() + "]", e);
			}

		}

	}

	/**
	 * Delegates to freeCurrentGroupResource, so the accessor's current query is the one released.
	 */
	public void freeGroupResource(IDataContainer rptDataContainer, Group group) {
		freeCurrentGroupResource(rptDataContainer);
	}

	/**
	 * Stop the engine.
	 */
	@Override
	public void stop() {
		// The stop flag is set before any component is told to stop.
		setStopFlag();
		long start = 0;
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " Stop In JReportEngine!!! Begin at:" + new Timestamp(start));
		}
		// The communicator is marked as stopping before the stream engine stops.
		if (communicator != null) {
			communicator.setBeStopping(true);
		}
		if (streamEngine != null) {
			streamEngine.stop();
		}

		// Shared sub-engines stop first, then exclusive ones. Null arrays and null entries are
		// skipped.
		if (getReportViewCenter() != null) {
			JSubRptSetEngine[] sharedSubRptSetEngines = getReportViewCenter().getSharedSubEngines();
			int size = sharedSubRptSetEngines == null ? 0 : sharedSubRptSetEngines.length;
			for (int i = 0; i < size; i++) {
				if (sharedSubRptSetEngines[i] != null) {
					sharedSubRptSetEngines[i].stop();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, name() + " Stop share SubRptSetEngines: " + sharedSubRptSetEngines[i] + ", in JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
					}
				}
			}

			JSubReportEngine[] exSubRptEngines = getReportViewCenter().getExclusiveSubEngines();
			size = exSubRptEngines == null ? 0 : exSubRptEngines.length;
			for (int i = 0; i < size; i++) {
				if (exSubRptEngines[i] != null) {
					exSubRptEngines[i].stop();
				}
			}
		}
		if (gtAccessor != null) {
			gtAccessor.stopRunning();
		}
		if (groupEngine != null) {
			try {
				// interrupt() only signals the thread. If a SecurityException refuses it, the
				// reference is dropped so later calls do not retry it.
				groupEngine.interrupt();
			} catch (SecurityException e) {
				if (JRLog.isTrace(2)) {
					JRLog.trace(2, "can not stop groupEngine started by JReportEngine");
				}
				groupEngine = null;
			}
		}
		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, 5225010, new Object[] {
					name, new Long(curTime - start).toString()	});
			JRLog.trace(5, name() + "Stop In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));
		}
	}

	/**
	 * Stops only the layout stream. The data side and the sub-engines keep running.
	 */
	public void stopLayoutOnly() {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + "\t... stopLayoutOnly() begin at:"
					+ new Timestamp(System.currentTimeMillis()));
		}
		if (streamEngine != null) {
			streamEngine.stop();
		}

	}

	public void clear() {
		// Runs under lock so it cannot overlap the release step of clearMem().
		synchronized (lock) {
			long start = 0;
			if (JRLog.isTrace(5)) {
				start = System.currentTimeMillis();
				JRLog.trace(5, name() + " Clear In JReportEngine!!! Begin at:" + new Timestamp(start));
			}
			if (getReportViewCenter() != null) {
		        JSubRptSetEngine[] sharedSubRptSetEngines = getReportViewCenter().getSharedSubEngines();
		        int size = sharedSubRptSetEngines == null ? 0 : sharedSubRptSetEngines.length;
		        for (int i = 0; i < size; i++) {
					if (sharedSubRptSetEngines[i] != null) {
						sharedSubRptSetEngines[i].clear();
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " Clear share SubRptSetEngines: " + sharedSubRptSetEngines[i] + ", in JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
						}
					}
				}

		        JSubReportEngine[] exSubRptEngines = getReportViewCenter().getExclusiveSubEngines();
		        size = exSubRptEngines == null ? 0 : exSubRptEngines.length;
		        for (int i = 0; i < size; i++) {
					if (exSubRptEngines[i] != null) {
						exSubRptEngines[i].clear();
					}
				}
		    }
			
			if (gtAccessor != null) {
				gtAccessor.clearMem();
				// With the accessor gone, the query and free methods return early.
				gtAccessor = null;
			}
			if (groupEngine != null && groupEngine.isAlive()) {
				groupEngine.stop();
			}
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " Clear In JReportEngine!!! pls ignore the below code for setting error flag, however no error here. ");
			}
			setErrorFlag();
			
			// Runs last, so threads waiting on waitFinishLock wake only after the clear work is
			// done.
			clearStopFlag();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " Clear In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));
			}
			if (JRLog.isTrace(5)) {
				long curTime = System.currentTimeMillis();
				String name = name();
				JRLog.trace(5, 5225009, new Object[] {
						name, new Long(curTime - start).toString()	});
			}
		}
	}

	/**
	 * Clear memory.
	 * 
	 */
	@Override
	public void clearMem() {
		if (!canUsed)
			return;
		long start = 0;
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " ClearMem In JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		try {
			// Engine resources are released before layout resources.
			synchronized (lock) {
				clearEngineResource();
				clearLayoutResource();
			}
		} catch (Throwable th) {
			if (JRLog.isError(2)) {
				JRLog.error(2, th);
			}
		} finally {
		if(token!=null)token.release(this);
		canUsed = false;
		if (JRLog.isTrace(5)) {
				long curTime = System.currentTimeMillis();
				String name = name();
				JRLog.trace(5, 5225008, new Object[] {name, new Long(curTime - start).toString()});
				JRLog.trace(5, name + " ClearMem In JReportEngine!!! End at:" + new Timestamp(curTime));
			}
		}
	}

	protected void clearEngineResource() {
		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + " ClearMem In clearEngineResource!!! ");
		}
		// Data channels close before the report, service and accessor references are dropped.
		if (dataChannelManager != null) {
			dataChannelManager.closeAllDataChannels();
		}
		currentGroup = null;
		vecSubReports.clear();
		rptReport = null;
		rptViewCenter = null;
		dataService = null;
		rptEngineEnv = null;
		if (htRuntimeDSInfo != null)
			htRuntimeDSInfo.clear();
		if (this.htDs2iGVarScope != null)
			this.htDs2iGVarScope.clear();
		if (dcGlobalVariableScopes != null)
			dcGlobalVariableScopes.clear();
		if (htJavaFormulaClassesInfo != null)
			htJavaFormulaClassesInfo.clear();
		
		if (rptEngineRunInfo != null) {
			rptEngineRunInfo.clear();
			rptEngineRunInfo = null;
		}
		
		rptEngineRunInitInfo_beforeInit = null;
		if (runtimeColMapPool != null)
			runtimeColMapPool.clear();
		if (htLinkObjectLinkInfos != null)
			htLinkObjectLinkInfos.clear();
		if (gtAccessor != null) {
			gtAccessor.clearMem();
			gtAccessor = null;
		}
		if (group != null) {
			// A ThreadGroup is destroyed only while it is not yet destroyed and has no active
			// threads, since destroy() throws otherwise. The reference is dropped in either case.
			if (!group.isDestroyed() && group.activeCount() == 0) {
				group.destroy();
			}
			group = null;
		}
		if (groupEngine != null && groupEngine.isAlive()) {
			groupEngine.stop();
			groupEngine = null;
		}
	}

	protected void clearLayoutResource() {
		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + " ClearMem In clearLayoutResource!!! ");
		}
		StreamEngine streamEngine_0;
		if (communicator_0 != null) {
			// The stream engine is read before the communicator is cleared and nulled, because it
			// is only reachable through the communicator.
			streamEngine_0 = communicator_0.getStreamEngine();
			if (JRLog.isTrace(5)) {
				long curTime = System.currentTimeMillis();
				JRLog.trace(5,
						name() + " for comm0, call communicator.clearMem()!!! In JReportEngine.clearLayoutResource() Begin at:" + new Timestamp(curTime) + ", communicator is: " + communicator_0);
			}
			communicator_0.clearMem();
			communicator_0 = null;
			if (streamEngine_0 != null) {
				if (JRLog.isTrace(5)) {
					long curTime = System.currentTimeMillis();
					JRLog.trace(5, name() + " for streamEng0, call streamEngine.clearMem()!!! In JReportEngine.clearLayoutResource() Begin at:" + new Timestamp(curTime) + ", streamEngine is: "
							+ streamEngine_0);
				}
				streamEngine_0.clearMem();
				streamEngine_0 = null;
			}
		}
		StreamEngine streamEngine_1;
		if (communicator_1 != null) {
			streamEngine_1 = communicator_1.getStreamEngine();
			if (JRLog.isTrace(5)) {
				long curTime = System.currentTimeMillis();
				JRLog.trace(5, name() + " for comm1, call communicator.clearMem()!!! In JReportEngine.clearLayoutResource() Begin at:" + new Timestamp(curTime) + ", communicator is: " + communicator_1);
			}
			communicator_1.clearMem();
			communicator_1 = null;
			if (streamEngine_1 != null) {
				if (JRLog.isTrace(5)) {
					long curTime = System.currentTimeMillis();
					JRLog.trace(5, name() + " for streamEng1, call streamEngine.clearMem()!!! In JReportEngine.clearLayoutResource() Begin at:" + new Timestamp(curTime) + ", streamEngine is: "
							+ streamEngine_1);
				}
				streamEngine_1.clearMem();
				streamEngine_1 = null;
			}
		}
		// These fields are nulled even when neither communicator was set.
		communicator = null;
		streamEngine = null;
	}

	private void clearStopFlag() {
		synchronized (waitFinishLock) {
			isStopping = false;
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog.trace(5, name + " clearStopFlag() In JReportEngine!!!, isStopping is " + isStopping);
			}
			waitFinishLock.notifyAll();
		}
	}
	
	/**
	 * Gathers this engine's own threads, the stream engine's threads and the threads of every sub
	 * report engine in the view center into one array. A null array from any of these sources
	 * counts as empty.
	 */
	public Thread[] getAllThreads(){
		List threadList = new ArrayList();
		if( threadGroup != null ){
			for(int i=0;i<threadGroup.size();i++){
				threadList.add(threadGroup.get(i));
			}
		}
		
		if( streamEngine != null ){
			Thread[] streamEngineThreads = streamEngine.getAllThreads();
			int streamThreadSize = (streamEngineThreads == null)?0:streamEngineThreads.length;
			for(int i=0;i<streamThreadSize;i++){
				threadList.add(streamEngineThreads[i]);
			}
		}

		if (getReportViewCenter() != null)
		{
			JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
			int size = (subRptViewEngines == null)?0:subRptViewEngines.length;
			for(int i=0;i<size;i++){
				if( subRptViewEngines[i] != null ){
					Thread[] subViewEngineThreads = subRptViewEngines[i].getAllThreads();
					int subViewThreadSize = (subViewEngineThreads == null)?0:subViewEngineThreads.length;
					for(int j=0;j<subViewThreadSize;j++){
						threadList.add(subViewEngineThreads[j]);
					}
				}
			}
		}
		return (Thread[])threadList.toArray(new Thread[0]);		
	}
	
	/**
	 * Stream and export details are filled in only when a stream engine or communicator exists, so
	 * either one may stay unset on rptEngineInfo.
	 */
	public void getReportEngineInfo(ReportEngineInfo rptEngineInfo){
		if( threadGroup != null ){
			rptEngineInfo.setAllThreads((Thread[])threadGroup.toArray(new Thread[0]));
		}
		rptEngineInfo.setEngineID(id);
		rptEngineInfo.setEngineName(getRptViewName());
		
		if( streamEngine != null ){
			StreamEngineInfo streamEngineInfo = new StreamEngineInfo();
			streamEngine.getStreamEngineInfo(streamEngineInfo);
			rptEngineInfo.setStreamEngineInfo(streamEngineInfo);
		}
		
		if( communicator != null ){
			ExportEngineInfo exportEngineInfo = new ExportEngineInfo();
			communicator.getExportEngineInfo(exportEngineInfo);
			rptEngineInfo.setExportEngineInfo(exportEngineInfo);
		}
	}
	
	public int getLimitedRecNum()
	{
		JRptSetEngine rptSetEngine = getRptSetEngine();
		return rptSetEngine.getLimitedRecNum();
	}
	
	/**
	 * This engine is its own main engine, and continueRunForFilterControl passes it on as such.
	 */
	public JReportEngine getMainReportEngine()
	{
		return this;
	}
	
	/**
	 * Returns null, not an empty array, in several cases: the container is neither a section nor a
	 * table, it has no parse engine, it has no buffered parameters, or the lookup throws. A thrown
	 * error is logged at level 2.
	 */
	public String[] getParamNameList(IDataContainer rptDataContainer) {
		String[] ret = null;

		if ((rptDataContainer instanceof JetRptSectionObject) || (rptDataContainer instanceof JetRptNewTable)) {
			try {
				IDataContainer fitContainer = checkDataContainer(rptDataContainer);// 寻找rptDataContainer对应的fitContainer
				if (fitContainer != null) {
					ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
					MappingFldsParseTool parseEngine = containerInfo.getParseEngine();
					if (parseEngine!= null) {
						Hashtable paramBuff = parseEngine.getParamsBuff();
						Set keys = paramBuff.keySet();
						if ((keys != null) && (keys.size() > 0)) {
							ret = (String[]) keys.toArray(new String[0]);
						}
					}
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return ret;
	}
	
	public int getSortMemorySize() {
		JRptSetEngine rptSetEngine = getRptSetEngine();
		return rptSetEngine.getSortMemorySize();
	}
	
	private boolean isCached(ContainerInfo containerInfo, int queryId) {
		//templ cache
		boolean bCached = containerInfo.isCacheTempl();
		// The template cache is turned off only when the container has dataset parameters and the
		// accessor marks this query as not cacheable by parameter value. Without dataset
		// parameters the container's own flag stands.
		if( bCached ){
			boolean hasDataSetP = false;
			Vector vecDataSetP = containerInfo.getDataSetP();
			if( vecDataSetP != null && vecDataSetP.size() > 0 ){
				hasDataSetP = true;
			}
			if( hasDataSetP && gtAccessor.isNoCachedByPValue(queryId)){
				bCached = false;
			}
		}

		return bCached;
	}
	
	
	/**
	 * Entries with a null container are skipped. Any other entry may add zero, one or two results,
	 * so the result length need not match infos.
	 */
	public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] infos, JetRptReport newReport) throws JRScheduleException, JRStopEngineException {
		Vector parseInfos = new Vector();
		for (int i = 0; i < infos.length; i++) {//解析所有的相互关联的dataContainer，成为一个列表
			IDataContainer container = infos[i].getContainer();
			if (container != null) {
				int dataLevel = infos[i].getDataLevel();
				parseContainer(container,dataLevel,parseInfos, newReport);
			}
		}
		return (ActionRelationInfo[]) parseInfos.toArray(new ActionRelationInfo[0]);
	}

	/**
	 * The result holds the removed container at R1 and R2, then each descendant at R1 and R2, then
	 * the parent at R1 and R2. No parent entries are added when no parent is found.
	 */
	public Vector parseTemplate(IDataContainer rmDataContainer, IDataContainer addDataContainer) throws JRScheduleException, JRStopEngineException {
		Vector ret = new Vector();
		String rmDcName = rmDataContainer.getInstName();
		addDataContainer.getInstName();

		String[] conInstName = this.getAllDataContainerNodes();
		ContainerInfo containerInfo = null;
		String dataContainerName = null;
		String pDcName = null;
		// The parent is either the container's own parent or the node whose includingDC holds it,
		// and the first matching node wins. A node without ContainerInfo aborts with 225005.
		for (int i = 0; i < conInstName.length; i++) {
			dataContainerName = conInstName[i];
			containerInfo = this.getReportViewCenter().getContainerInfo(dataContainerName);
			if (containerInfo == null) {
				throw new JRScheduleException(225005,new String[] { dataContainerName },null);
			}
			String name = containerInfo.getContainer().getInstName();
			if (name.equals(rmDcName)) {
				if (containerInfo.getParentContainer() != null) {
					pDcName = containerInfo.getParentContainer().getInstName();
				}
				break;
			} else {
				if (containerInfo.includingDC.contains(rmDcName)) {
					pDcName = containerInfo.getContainer().getInstName();
					break;
				}
			}
		}
		ret.addElement(new ActionRelationInfo(rmDataContainer,ActionRelationInfo.DataLevel_R1));
		ret.addElement(new ActionRelationInfo(rmDataContainer,ActionRelationInfo.DataLevel_R2));
		
		//子dataContainer all R1,R2
		String[] childInstNames = this.getReportViewCenter().getDescendant(rmDcName);
		IDataContainer childDataContainer = null;
		for (int i = 0; i < childInstNames.length; i++) {
			childDataContainer = (IDataContainer) this.rptReport.nameToObject(childInstNames[i]);
			ret.addElement(new ActionRelationInfo(childDataContainer,ActionRelationInfo.DataLevel_R1));
			ret.addElement(new ActionRelationInfo(childDataContainer,ActionRelationInfo.DataLevel_R2));
		}
		
		//父dataContainer all R1,R2,继续向上迭代
		IDataContainer parContainer = null;
		if (pDcName != null) {
			parContainer = (IDataContainer) this.rptReport.nameToObject(pDcName);
			ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
			ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R2));
			
			//向上迭代所有父dataContainer,注意在最上层的dataContainer的父为null
			ContainerInfo pContainerInfo = this.getReportViewCenter().getContainerInfo(pDcName);
			IDataContainer ppContainer = pContainerInfo.getParentContainer();
			parseContainer(ppContainer,parContainer,true);
		}
		return ret;
	}
	
	// Adds to parseInfos the containers and data levels to re-run for a container of newReport
	private void parseContainer(IDataContainer container, int dataLevel, Vector parseInfos, JetRptReport newReport) throws JRScheduleException, JRStopEngineException {
		// Entries are appended directly to the caller's vector.
		Vector ret = parseInfos;
		String dcName = container.getInstName();
		String pDcName = null;
		// true when the container is included in another container of the current report
		boolean status1 = false;
		String[] conInstName = this.getAllDataContainerNodes();
		ContainerInfo containerInfo = null;
		String dataContainerName = null;
		boolean canBeFindBefore = false;
		boolean canBeFindAfter = false;
		// canBeFindBefore means the container, or a node including it, exists in the current
		// report. pDcName then names that node's parent or the including node.
		for (int i = 0; i < conInstName.length; i++) {
			dataContainerName = conInstName[i];
			containerInfo = this.getReportViewCenter().getContainerInfo(dataContainerName);
			if (containerInfo == null) {
				throw new JRScheduleException(225005,new String[] { dataContainerName },null);
			}
			String name = containerInfo.getContainer().getInstName();
			if (name.equals(dcName)) {
				status1 = false;
				if (containerInfo.getParentContainer() != null) {
					pDcName = containerInfo.getParentContainer().getInstName();
				}
				canBeFindBefore = true;
				break;
			} else {
				if (containerInfo.includingDC.contains(dcName)) {
					status1 = true;
					pDcName = containerInfo.getContainer().getInstName();
					canBeFindBefore = true;
					break;
				}
			}
		}
		// true when the container is no longer a data container node in newReport
		boolean status2 = false;
		// The name only has to exist in newReport. status2 is computed only in that case and stays
		// false otherwise.
		if (newReport.nameToObject(dcName) != null) {
			canBeFindAfter = true;
		}
		if (canBeFindAfter) {
			status2 = !checkDataContainerNode(container,true,true);
		}
		IDataContainer parContainer = null;
		// When the container exists only in newReport, its data container is looked up through the
		// object logic and narrowed by checkDataContainer.
		if (pDcName != null) {
			parContainer = (IDataContainer) newReport.nameToObject(pDcName);
		} else if (canBeFindAfter && !canBeFindBefore) {
			parContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) container, true);
			parContainer = checkDataContainer(parContainer);
		}
		boolean bFromParentDC = false;
		// Present before and after: a standalone node that stays a node is re-run at its own
		// level. A standalone node that stops being a node re-runs at R2, and its parent re-runs
		// at R1. An included container that stays included re-runs only the parent at R1. An
		// included container that becomes a node adds nothing at R1, but re-runs the parent at R1
		// at R2. Other data levels add nothing.
		if (canBeFindBefore) {
			if (canBeFindAfter) {
				if (dataLevel == ActionRelationInfo.DataLevel_R1) {
					if (!status1) {
						if (status2) {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
							ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
							bFromParentDC = true;
						} else {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R1));
						}
					} else if (!status2) {
						ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
						bFromParentDC = true;
					}
				} else if (dataLevel == ActionRelationInfo.DataLevel_R2) {
					if (!status1) {
						if (status2) {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
							ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
							bFromParentDC = true;
						} else {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
						}
					} else if (!status2) {
						ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
						bFromParentDC = true;
					} else {
						ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
						bFromParentDC = true;
					}
				}
			} else {
				// Gone from newReport: only a standalone node is re-run, at R2.
				if (!status1) {
					ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
				}
				bFromParentDC = true;
			}
		} else if (canBeFindAfter && status2) {
			ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
			bFromParentDC = true;
		}
	}

	/**
	 * Returns a map whose keys are the report objects named by the crosstab field
	 * instance names of the container and whose values are their formula queues.
	 */
	public Hashtable getCtFormulaQueue(IDataContainer rptDataContainer) {
		Hashtable fq = null;
		Hashtable<String, Vector> cTFldFmlQ = null;
		try {
			// Lookup errors are logged and give null, the same result as a container without
			// ContainerInfo or without a crosstab queue.
			IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
			if (containerInfo != null) {
				cTFldFmlQ = containerInfo.getCTFldFmlQueue();
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, rse);
			}
		}
		if (cTFldFmlQ != null) {
			fq = new Hashtable();
			String instFldName = null;
			Vector values = null;
			for (Enumeration e = cTFldFmlQ.keys(); e.hasMoreElements();) {
				instFldName = (String) e.nextElement();
				values = cTFldFmlQ.get(instFldName);
				fq.put(rptReport.nameToObject(instFldName), values);
			}
		}
		return fq;
	}
	
	/**
	 * Dataset parameters come from this engine's report set center, and query parameters come from
	 * the main set engine's center. Both lists are appended in that order, and duplicates are not
	 * removed.
	 */
	private Vector getDataSetQueryParamNames(String dataSetName, String dataSourceName, String queryName) throws JRScheduleException {
		if( JRLog.isTrace(7) ){
			JRLog.trace(7, name()+"getDataSetQueryParamNames(containerName) for dataSetName "+dataSetName + "begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		Vector ret = new Vector();
		JRptSetEngine rptSetEngine = getRptSetEngine();
		Vector v = null;
		if (dataSetName != null) {
			ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();
			String[] params = rptSetCenter.getDataSetParamsWithCache(dataSetName);
			if (params != null) {
				ret.addAll(Arrays.asList(params));	
			}
		}
		if (dataSourceName != null && queryName != null) {
			ReportSetCenter rptSetCenter = rptSetEngine.getMainRptSetEngine().getReportSetCenter();
			String[] params = rptSetCenter.getQueryParamsWithCache(rptEngineEnv.getUniverse(), dataSourceName, queryName);
			if (params != null) {
				ret.addAll(Arrays.asList(params));	
			}
		}
		if( JRLog.isTrace(7) ){
			JRLog.trace(7, name()+"getDataSetQueryParamNames(containerName) for dataSetName "+dataSetName + "end at:" + new Timestamp(System.currentTimeMillis()));
		}
		return ret;
	}
	
	public List getCurrValue(String compName)
	{
		// A null name skips the object lookup and falls through to the view center.
		JetObject component = compName == null ? null 
						: rptReport.nameToObject(compName);
		// Filters of any other kind, or filters without a stored value, give null.
		if (component instanceof OnScreenFilter) {
			IOnScreenFilterValue osfValue = null;
			if (component instanceof JetRptFilterControl) {
				osfValue = getReportViewCenter().getOnScreenFilterValue((OnScreenFilter) component);				
			}
			else if (component instanceof JetRptVCTFilter) {
				osfValue = ((JetRptVCTFilter)component).getVCTFilterValue();
			}
			
			if (osfValue != null) {
				return osfValue.getValues();
			}
			else {
				return null;
			}
		}
		else {
			return getReportViewCenter().getCurrValue(compName);
		}
	}

	private Hashtable<String, ParameterInteractiveModeEnv> htParamFormEnv = new Hashtable<String, ParameterInteractiveModeEnv>(); //<instName ,ParameterInteractiveModeEnv>
	
	private void clearhtParamFormEnv() {
		htParamFormEnv.clear();
	}
	
	/**
	 * Matching names are collected first and removed afterwards, because removing entries while
	 * iterating the key set would break the iteration.
	 */
	public void removeParamFormCatch(Vector<String> paramNames) {
		
		Vector<String> shouldClearParamFormInstNames = new Vector<>(2);
		for (String paramFormInstName : htParamFormEnv.keySet()) {
			JetRptParamForm form = (JetRptParamForm)rptReport.nameToObject(paramFormInstName);
			if (!form.isTargetOthers()) {
				for (JetRptRefParameterField pf : form.getUsedRefParameterFields()) {
					// The form's parameter names are upper-cased before the check, so paramNames
					// must hold upper-case names. Forms that target other reports are never
					// cleared here.
					if (paramNames.contains(pf.param.get().toUpperCase())) {
						shouldClearParamFormInstNames.add(paramFormInstName);
						break;
					}
				}
			}
		}
		for (String s : shouldClearParamFormInstNames)  {
			htParamFormEnv.remove(s);
		}
	}
	
	private Vector<ParamDesc> getRptSetEngineParams() {
		return getRptSetEngine().getParameters();
	}
	
	private JetRptReportSet getReportSetByOthersParamForm(JetRptParamForm form) {
		List<String> targetRptNames = form.getTargetReports();
		List<JetRptReportSet> rpts = new Vector<>();
		ReportSetProvider rsp = getRptSetEngine().getReportSetProvider();
		for (String rpt : targetRptNames) {
			rpts.add(rsp.getReportSet(rpt));
		}
		 
		JetRptReportSet ret = ReportTools.createReportsetWithSubs(rptEngineEnv.getUniverse(), rpts, rptEngineEnv.getResourceStore());
	 	
		return ret;
	}
	
	private Vector<String> getParamFormParameters(JetRptParamForm form) {
		Vector<String> ret = new Vector<>(0);
		List<JetRptRefParameterField> list = form.getUsedRefParameterFields();
		for (JetRptRefParameterField f : list) {
			ret.add(f.param.get());
		}
		
		return ret;
	}
	
	/**
	 * Keeps only the environment parameters that appear in this report, matched regardless of
	 * case.
	 */
	private Vector<ParamDesc> getCurrentEngineParameters() {
		Vector<ParamDesc> ret = new Vector<>(0);
		
		String[] params = getRptSetEngine().getParametersInRpt(rptReport.getInstName());
		Vector<String> paramsInRpt = new Vector<>();
		for (String s : params) {
			paramsInRpt.add(s.toUpperCase());
		}
		
		for (Object obj : rptEngineEnv.getParameters().values()) {
			ParamDesc pd = (ParamDesc)obj;
			if (paramsInRpt.contains(pd.getName().toUpperCase())) {
				ret.add(pd);
			}
		}
		
		return ret;
	}

	private RuntimeEnv getRunTimeEnv() {
		return new RuntimeEnvForParamFormEnv(getRptSetEngine());
	}

	/**
	 * Forwards calls to the set engine given at construction. The where and security lookups give
	 * null when that engine has no EngineEnv.
	 */
	class RuntimeEnvForParamFormEnv implements RuntimeEnv {
		private JRptSetEngine rptSetEngine;
		
		public RuntimeEnvForParamFormEnv(JRptSetEngine setEngine) {
			rptSetEngine = setEngine;
		}
		
		public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
			return rptSetEngine.getIRuntimeQueryInfoProvider();
		}

		public int getLimitedRecordNumber() {
			return rptSetEngine.getLimitedRecNum();
		}

		public Locale getLocale() {
			return rptSetEngine.getLocale();
		}

		public NLSApplyParam getNLSParam() {
			return rptSetEngine.getNLSParam();
		}

		public SecurityContext getSecurityContext() {
			return rptSetEngine.getSecurityContext();
		}

		public SecurityData getSecurityData() {
			return rptSetEngine.getSecurityData();
		}

		public String getUserName() {
			return rptSetEngine.getUserName();
		}

		public String getWhereName(String dataSourceName, String queryName) {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			String ret = null;
			if (engineEnv != null) {
				ret = engineEnv.getWhereName(dataSourceName, queryName);
			}
			
			return ret;
		}

		public String getWherePortion(String dataSourceName, String queryName) {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			String ret = null;
			if (engineEnv != null) {
				ret = engineEnv.getWherePortion(dataSourceName, queryName);
			}
			
			return ret;
		}

		public ISecurityProvider getSecurityProvider() {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			ISecurityProvider ret = null;
			if (engineEnv != null) {
				ret = engineEnv.getSecurityProvider();
			}
			
			return ret;
		}

		public CreateDataType getCreateDataType() {
			return null;
		}
	}
	
	public void continueRunForFilterControl(String filterControlInstName) throws JRStopEngineException {
		streamEngine.continueRunForFilterControl(getMainReportEngine(), filterControlInstName);
	}
	
	public List<String> getShouldClearFCs(OnScreenFilter osf, IOnScreenFilterValue newValues) 
							throws ConditionException, DSException, JRScheduleException
	{
		// Both managers are built on the first call and reused after that.
		if (dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService, this);
		}
		JetUUniverse universe = rptEngineEnv.getUniverse();	
		if (osfWithDcManager == null) {
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOnScreenFilters);
		}
		
		JDenyListProvider denyListProvider = null;
		// A failure to get the deny list is logged, and the filters are then evaluated with a null
		// provider.
		try {
			denyListProvider = rptEngineEnv.getDenyListProvider();	
		} catch( DSException dse ) {
			if( JRLog.isError( 2 ))
				JRLog.error(2, "get DenyListProvider is error ! " , dse);
		}
		return OnScreenFilterTool.getShouldClearFCs(universe, rptReport, getReportViewCenter(), 
				dataChannelManager, osfWithDcManager, osf, newValues,denyListProvider,
				getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider());
	}

	/**
	 * 获得responsdesicion 用到的spv环境
	 */
	public ParameterInteractiveModeEnv getParameterFormEnv(String paramFormInstName) throws JRScheduleException
	{
		JetRptParamForm form = (JetRptParamForm)getReport().nameToObject(paramFormInstName);
		// Returns null when the report has no object with this name.
		if (form == null)
		{
			return null;
		}
		RuntimeEnv runtimeEnv = getRunTimeEnv();
		JRptSetEngine rptSetEngine = getRptSetEngine();

		// Environments are built once per parameter form instance name and cached. Later calls
		// return the cached one even if the report set has changed since.
		if (!htParamFormEnv.containsKey(paramFormInstName))
		{
			ParameterInteractiveModeEnv fenv;
			// Branch order matters. RSD, then bursting RSD, then forms targeting other reports,
			// then the form's own report set.
			if (rptSetEngine.isRsd())
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptSetEngine.getRSDInfo(),
						this.getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(), this.rptReport.getInstName(),
						paramFormInstName, getParamFormParameters(form), runtimeEnv, rptSetEngine.getDataService(),rptSetEngine.getCatalogKey());
			}else if (rptSetEngine.isBurstingRsd())
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptSetEngine.getBurstingRSDProvidor(),
						this.getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(), this.rptReport.getInstName(),
						paramFormInstName, getParamFormParameters(form), runtimeEnv, rptSetEngine.getDataService(),rptSetEngine.getCatalogKey());
			}
			else if (form.isTargetOthers())
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptEngineEnv.getUniverse(),
						getReportSetByOthersParamForm(form), runtimeEnv, this.getRptSetEngine().getDataService(),this.getRptSetEngine().getCatalogKey());
			}
			else
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptEngineEnv.getUniverse(),
						this.getReport().getReportset(), runtimeEnv, getParamFormParameters(form),
						getCurrentEngineParameters(), getRptSetEngineParams(), this.getRptSetEngine().getDataService(),this.getRptSetEngine().getCatalogKey());
			}
			htParamFormEnv.put(paramFormInstName, fenv);
		}
		return htParamFormEnv.get(paramFormInstName);
	}

    public String getFilterControlDisplayName(JetRptFilterControl fc)
	{
    	String oriDisplayName = null;
    	// Only the field at index 0 of the first entry names the control. With no entries, or no
    	// field there, the name is the empty string.
    	List<OnScreenFilter.OSFEntry> entries = fc.getFilterEntries();
    	if(entries.size()>0)
    	{
    		OnScreenFilter.OSFEntry entry = entries.get(0);
    		OSFField osfld = entry.getFieldAt(0);
    		if(osfld!=null)
    		{
    			QueryInfo queryInfo  = osfld.getQueryInfo();
    			String colName = osfld.getFieldName();
    			// Resource type 0 uses the column name as it stands. Other types resolve the name
    			// to a business-logic node and use that node's display name.
    			if(queryInfo.getDataResoureType()==0)
				{
					oriDisplayName = colName;
				}
    			else
    			{
    				Scope scope = new Scope(this.rptReport,rptEngineEnv.getUniverse(),queryInfo);
    				BLNode blnode = scope.getBLNodeByQualifiedDisplayName(colName);
    				oriDisplayName = blnode.getDisplayName();
    			}
    		}
    		else
    		{
				oriDisplayName = "";
    		}
    	}
    	else
			oriDisplayName = "";
    	NLSApplyParam nlsApplyParam = rptEngineEnv.getNLSParam();
    	// The resolved name, or the empty string, is passed through meta-data NLS before it is
    	// returned.
    	String strMetaNlsString = MetaNLSKit.getMetaDataNLS(oriDisplayName,nlsApplyParam);
    	if(JRLog.isTrace(5))
    		JRLog.trace(5, name()+" getFilterControlDisplayName(...) for fc = "+fc+
				", oriDisplayName = "+oriDisplayName+", strMetaNlsString = "+strMetaNlsString+", under nlsApplyParam = "+nlsApplyParam);
		return strMetaNlsString;
	}

	public int registForFCValueList(OnScreenFilter osf, FCValLstQueryOption fcQOption) throws JRScheduleException,
			DSException
	{
		if(JRLog.isTrace(5))
			JRLog.trace(5, name()+" registForFCValueList(...) for OnScreenFilter = "+osf+
				", displayMappingName = "+fcQOption.getMappingName()+
				", bIncludeNull = "+fcQOption.isIncludeNull()+
				", resultDataType = "+fcQOption.getReturnType());
		// The channel manager and the filter-to-container manager are created lazily on first use
		// and then shared by later registrations on this engine.
		if(dataChannelManager==null)
		{
			dataChannelManager = new DataChannelManager(dataService, this);
		}
		JetUUniverse universe = rptEngineEnv.getUniverse();
		if(osfWithDcManager==null)
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOnScreenFilters);
	    // If the deny-list provider cannot be obtained, the error is logged and registration goes
	    // on with a null provider.
	    JDenyListProvider denyListProvider=null;
		try
		{
			  denyListProvider=rptEngineEnv.getDenyListProvider();
		}
		catch(DSException dse)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "get DenyListProvider is error ! ", dse);
		}
		return OnScreenFilterTool.registForFCValueList(universe, rptReport, getReportViewCenter(), dataChannelManager,
				osfWithDcManager, osf, fcQOption, denyListProvider,getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider());
	}

	public int registForNormalFCValueList(OnScreenFilter osf, FCValLstQueryOption fcQOption, String osfInstName, IOSFQueryInfoFetcher queryFetcher) throws JRScheduleException,
		DSException
	{
		if(JRLog.isTrace(5))
			JRLog.trace(5, name()+" registForNormalFCValueList(...) for OnScreenFilter = "+osf+
			", displayMappingName = "+fcQOption.getMappingName()+
			", bIncludeNull = "+fcQOption.isIncludeNull()+
			", resultDataType = "+fcQOption.getReturnType()+", osfInstName = "+osfInstName);
		// A new DataChannelManager is built per call with the caller's fetcher. The engine's
		// shared dataChannelManager field is not used or changed here.
		DataChannelManager dataChannelManager = new DataChannelManager(dataService, queryFetcher);
		JetUUniverse universe = rptEngineEnv.getUniverse();
		OSFWithDcManager osfWithDcManager = null;
		if(osfInstName!=null)
		{
			Hashtable<String, List<String>> htDcToOSFInstanceNames = new Hashtable<String, List<String>>();
			Hashtable<String, OnScreenFilter> htInstNameOSF = new Hashtable<String, OnScreenFilter>();
			OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
			List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);
			for(String dcInstName : htDcToOnScreenFilters.keySet())
			{
				List<OnScreenFilter> osfs = htDcToOnScreenFilters.get(dcInstName);
				List<String> osfInstNames = new Vector<String>();
				for(OnScreenFilter o : osfs)
				{
					String osfkey = ((JetObject)o).getInstName();
					if(!osfkey.equals(osfInstName))
					{
						osfInstNames.add(osfInstName);
						if(!htInstNameOSF.containsKey(osfkey))
							htInstNameOSF.put(osfkey, osf);
					}
				}
				if(osfInstNames.size()>0)
				{
					htDcToOSFInstanceNames.put(dcInstName, osfInstNames);
				}
			}
			// Each container the filter applies to lists the filter's instance name once, and the
			// name maps to this filter.
			for(IDataContainer dc:dcs)
			{
				String dcName = dc.getInstName();
				List<String> instNames = htDcToOSFInstanceNames.get(dcName);
				if(instNames==null)
				{
					instNames = new Vector<String>();
					htDcToOSFInstanceNames.put(dcName, instNames);
				}
				if(!instNames.contains(osfInstName))
					instNames.add(osfInstName);
				if(!htInstNameOSF.containsKey(osfInstName))
					htInstNameOSF.put(osfInstName, osf);
			}
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOSFInstanceNames,htInstNameOSF);
		}
		else
		{
			// With no instance name given, the filter is keyed under the shared
			// OSFWithDcManager.OSFSpecInstName. That key is also passed on to the registration.
			osfInstName = OSFWithDcManager.OSFSpecInstName;
			Hashtable<String, List<String>> htDcToOSFInstanceNames = new Hashtable<String, List<String>>();
			Hashtable<String, OnScreenFilter> htInstNameOSF = new Hashtable<String, OnScreenFilter>();
			OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
			List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);
			for(IDataContainer dc:dcs)
			{
				String dcName = dc.getInstName();
				List<String> instNames = htDcToOSFInstanceNames.get(dcName);
				if(instNames==null)
				{
					instNames = new Vector<String>();
					htDcToOSFInstanceNames.put(dcName, instNames);
				}
				if(!instNames.contains(osfInstName))
					instNames.add(osfInstName);
				if(!htInstNameOSF.containsKey(osfInstName))
					htInstNameOSF.put(osfInstName, osf);
			}
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOSFInstanceNames,htInstNameOSF);
		}
	    JDenyListProvider denyListProvider=null;
		try
		{
			  denyListProvider=rptEngineEnv.getDenyListProvider();
		}
		catch(DSException dse)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "get DenyListProvider is error ! ", dse);
		}
		return OnScreenFilterTool.registForFCValueList(universe, rptReport, getReportViewCenter(), dataChannelManager,
				osfWithDcManager, osf, fcQOption, denyListProvider,getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider(), osfInstName);
	}

	public JDbBufferData[] getFCValueList(int fcQueryId) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name()+" getFCValueList(...) for fcQueryId = "+fcQueryId);
		JDbBufferData[] ret = null;
		// -1 means no query was registered. In that case nothing is fetched and null is returned.
		if(fcQueryId!=-1)
		{
			if(dataChannelManager==null)
			{
				dataChannelManager = new DataChannelManager(dataService, this);
			}

			ret = dataChannelManager.getFCValueList(fcQueryId);
		}
		return ret;
	}

	public void unregistForFCValueList(int fcQueryId) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name()+" unregistForFCValueList(...) for fcQueryId = "+fcQueryId);
		// -1 means no query was registered, so there is nothing to unregister.
		if(fcQueryId!=-1)
		{
			if(dataChannelManager==null)
			{
				dataChannelManager = new DataChannelManager(dataService, this);
			}

			dataChannelManager.unregistFCQry(fcQueryId);
		}
	}

	public List<String> getUsedMappingNamesInDataContainer(String dcInstName)
	{
		// Returns an empty list, never null, when no container has this name.
		Vector<String> ret =new Vector<String>();
		ContainerInfo cf = this.getContainerInfo(dcInstName);
		if(cf != null)
		{
			Vector v = cf.getParseMappingFlds();
			for(int i = 0; i < v.size(); i++)
				ret.add((String)v.get(i));
		}
		return ret;
	}

	public JQuery getDataQuery(IDataContainer rptDataContainer, int queryIndex) throws JRScheduleException, JRStopEngineException
	{
		JQuery ret = null;
		// Returns null when the given container does not resolve to one known to this engine.
		IDataContainer fitContainer = this.checkDataContainer(rptDataContainer);
		if(fitContainer!=null)
			ret = gtAccessor.getDataQuery(fitContainer, queryIndex);
        return ret;
	}

	public IConditionControlExpander getConditionCtrlExpander()
	{
		ReportViewCenter viewCenter = this.getReportViewCenter();
		// Null when no view center is set.
		return viewCenter==null?null:(IConditionControlExpander)viewCenter.getConditionCtrlExpander();
	}

    protected void storeEnv() throws JRInterruptedException {
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! Begin at:" +
					new Timestamp(System.currentTimeMillis()));
		}
		// Each call builds a fresh snapshot, replacing any earlier one that was not yet restored.
		rptEngineRunInfo = new ReportEngineRuntimeInfo();

		ReportEngineRunInitInfo rptengineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
		// 做Init(...)时存到rerte的信息必须丢回到rerte
		if(rptEngineRunInitInfo_beforeInit!=null)
		{
			rptengineRunInitInfo.setBEnd(rptEngineRunInitInfo_beforeInit.getBEnd());
			rptengineRunInitInfo.setErrorflag(rptEngineRunInitInfo_beforeInit.getErrorflag());
			rptengineRunInitInfo.setTostreamflag(rptEngineRunInitInfo_beforeInit.getTostreamflag());
		}
		else
		{
			rptengineRunInitInfo.setBEnd(bEnd);
			rptengineRunInitInfo.setErrorflag(errorflag);
			rptengineRunInitInfo.setTostreamflag(tostreamflag);
		}

		rptengineRunInitInfo.setHasRunSuccess(hasRunSuccess);
		rptengineRunInitInfo.setCanUsed(canUsed);
		rptengineRunInitInfo.setIsStopping(isStopping);
		rptengineRunInitInfo.setRestart(bRestart);

		rptEngineRunInfo.setGroupEngineThread(groupEngine);
		rptEngineRunInfo.setRptReport(rptReport);
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine, the rptReport is " +
					rptReport);
		}

		rptEngineRunInfo.setRuntimeDataSourceInfo(htRuntimeDSInfo);


		rptEngineRunInfo.setHtDs2VarScope(htDs2iGVarScope);
		rptEngineRunInfo.setDcGlobalVariableScopes(dcGlobalVariableScopes);

		// Only user name, modified date and fetch date are carried over into a new system variable
		// object.
		JetRptSystemVariable sysVariable = new JetRptSystemVariable();

		JetRptSystemVariable sysVariable_old = getSystemVariable();

		sysVariable.setUserName(sysVariable_old.getUserName());
		sysVariable.setModifiedDate(sysVariable_old.getModifiedDate());
		sysVariable.setFetchDate(sysVariable_old.getFetchDate());
		rptEngineRunInfo.setSystemVariable(sysVariable);

		rptEngineRunInfo.setParameterBuff(rptEngineEnv.getParameters());


		rptEngineRunInfo.setSubLinkProcessor(subLinkProcessor);

		String[] conInstName = getReportViewCenter().getAllDataContainerNames();
		for(int i = 0; i < conInstName.length; i++)
		{
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(conInstName[i]);

			// Containers without run info are left out of the snapshot.
			if (containerInfo != null && containerInfo.getRunInfo() != null)
				if(containerInfo.getRunInfo() != null)
				{
					rptEngineRunInfo.addContainerRuntimeInfos(conInstName[i], containerInfo.getRunInfo());
				}
		}
		// Group-total manager infos are stored only when a gtAccessor exists.
		if(gtAccessor != null)
			rptEngineRunInfo.setContainerGTManagerInfos(gtAccessor.getContainerGTManagerInfos());
		rptEngineRunInfo.setCommComeStatus(commComeStatus);
		rptEngineRunInfo.setCommunicator(communicator);
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine, current backup's communicator is " +
					communicator+	", commComeStatus = "+commComeStatus);
		}
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! End at:" +
					new Timestamp(System.currentTimeMillis()));
		}
	}

    public void restore() throws JRScheduleException, JRStopEngineException {
    	if(JRLog.isTrace(5)) {
    		start = System.currentTimeMillis();
    		JRLog.trace(5, name() + " restore() In JReportEngine!!! Begin at:" +
    				new Timestamp(System.currentTimeMillis()));
    	}

		engineRestore();

		// Restores this engine first, then each sub-report engine. A null array counts as empty,
		// and null slots are skipped.
		JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
		int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
		for(int i = 0; i < size; i++)
		{
			if(subRptViewEngines[i] != null)
				subRptViewEngines[i].engineRestore();
		}

    	if(JRLog.isTrace(5)) {
    		long curTime = System.currentTimeMillis();
    		String name = name();
    		JRLog.trace(5, name + " restore() In JReportEngine!!! End at:" +
    				new Timestamp(curTime));
    	}
    }

    protected void engineRestore() throws JRScheduleException, JRStopEngineException
	{
    	if(JRLog.isTrace(5)) {
    		start = System.currentTimeMillis();
    		JRLog.trace(5, name() + " engineRestore() In JReportEngine!!! Begin at:" +
    				new Timestamp(System.currentTimeMillis()));
    	}
    	try
    	{
	    	if(JRLog.isTrace(5))
	    		JRLog.trace(5, name()+" REQ on commRWLock.write in JReportEngine.restore(). commRWLock = "+commRWLock);
			// Waits interruptibly, so an interrupted thread leaves without holding the lock. The
			// catch therefore throws JRInterruptedException instead of falling through to the
			// finally block, which would unlock a lock this thread does not own.
			commRWLock.writeLock().lockInterruptibly();
    	}
    	catch(InterruptedException e)
		{
    		if(JRLog.isTrace(5))
    			JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restore(). commRWLock = "+commRWLock);
    		throw new JRInterruptedException();
		}
        try {
            // Only acts when storeEnv() has left a snapshot. The snapshot is cleared and nulled
            // afterwards, so a second restore without a new storeEnv() does nothing.
            if (rptEngineRunInfo != null) {
                resourceRestore();
                // The stream engine is taken again from the restored communicator, so it never
                // stays paired with the communicator from before the restore.
                if (communicator != null) {
                    streamEngine = communicator.getStreamEngine();
                } else {
                    streamEngine = null;
                }
                rptEngineRunInfo.clear();
                rptEngineRunInfo = null;
            }
        }
        finally
        {
			// Released in finally so a failure in resourceRestore() cannot leave the write lock
			// held and block later restores.
			commRWLock.writeLock().unlock();
        	if(JRLog.isTrace(5))
        		JRLog.trace(5, name()+" RELEASE on commRWLock.write in JReportEngine.restore()");
        }
        if(JRLog.isTrace(5)) {
    		long curTime = System.currentTimeMillis();
    		String name = name();
    		JRLog.trace(5, name + " engineRestore() In JReportEngine!!! End at:" +
    				new Timestamp(curTime));
    	}
	}

	/**
	 * Copies a saved run state back into this engine. Nothing happens when no run info is held.
	 * Every flag, the group engine thread, the scope tables, the sub-link processor and the system
	 * variable are overwritten.
	 */
	protected void resourceRestore() throws JRScheduleException, JRStopEngineException {
		if (rptEngineRunInfo != null) {
			ReportEngineRunInitInfo rptEngineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
			rptEngineEnv.setParameters(rptEngineRunInfo.getParameterBuff());
			if (JRLog.isTrace(5))
				JRLog.trace(
						5,
						name() + "\trestore() In JReportEngine " + "***after restore paramBuffer*** paramsBuff = "
								+ rptEngineEnv.getParameters());
			bEnd = rptEngineRunInitInfo.getBEnd();
			canUsed = rptEngineRunInitInfo.getCanUsed();
			errorflag = rptEngineRunInitInfo.getErrorflag();
			hasRunSuccess = rptEngineRunInitInfo.getHasRunSuccess();
			isStopping = rptEngineRunInitInfo.isStopping();
			bRestart = rptEngineRunInitInfo.isRestart();
			tostreamflag = rptEngineRunInitInfo.getTostreamflag();
			groupEngine = rptEngineRunInfo.getGroupEngineThread();
			dcGlobalVariableScopes = rptEngineRunInfo.getDcGlobalVariableScopes();
			htRuntimeDSInfo = rptEngineRunInfo.getRuntimeDataSourceInfo();
			htDs2iGVarScope = rptEngineRunInfo.getHtDs2VarScope();
			subLinkProcessor = rptEngineRunInfo.getSubLinkProcessor();
			sysVariable = rptEngineRunInfo.getSystemVariable();
			Hashtable<String, ContainerRuntimeInfo> htDCRuntineInfos = rptEngineRunInfo.getContainerRuntimeInfos();
			String[] conInstName = getReportViewCenter().getAllDataContainerNames();
			// Only containers known to the view center are updated. A container with no entry in
			// the saved map gets a null run info.
			for (int i = 0; i < conInstName.length; i++) {
				ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(conInstName[i]);
				if (containerInfo != null) {
					ContainerRuntimeInfo runInfo = htDCRuntineInfos.get(conInstName[i]);
					containerInfo.setRunInfo(runInfo);
				}
			}
			// Group tree managers are restored only if a gtAccessor is already present; this
			// method does not create one.
			if (gtAccessor != null) {
				Hashtable<String, ContainerGTManagerInfo> htDCGTManagerInfos = rptEngineRunInfo.getContainerGTManagerInfos();
				gtAccessor.restoreGTManager(htDCGTManagerInfos);
			}
			JetRptReport newReport = rptEngineRunInfo.getRptReport();
			if (JRLog.isTrace(5))
				JRLog.trace(5, (new StringBuilder()).append(name()).append("\t").append("restore() In JReportEngine ")
						.append("***resort's rptReport is ").append(newReport).toString());
			updateRptTemplate(newReport);
			commComeStatus = rptEngineRunInfo.getCommComeStatus();
			// The communicator and its status are restored last, after the report template has
			// been replaced.
			communicator = rptEngineRunInfo.getCommunicator();
			if (JRLog.isTrace(5)) {
				System.currentTimeMillis();
				JRLog.trace(5, (new StringBuilder()).append(name()).append(" ").append("resourceRestore() ")
						.append("In JReportEngine... current communicator is ").append(communicator)
						.append(", and commComeStatus = ").append(commComeStatus).toString());
			}
		}
	}

	/**
	 * Returns null when no container fits the field, the container has no formula buffer, or no
	 * formula is stored under the field's runtime column name.
	 */
	public JetRptFormula getRptFormula(JetRptDBField field) {
		JetRptFormula rptFormula = null;
		ContainerInfo containerInfo = findFitContainerInfo(field);
		if (containerInfo != null) {
			HashVector fmlBuffer = containerInfo.getFrmlsBuff();
			if (fmlBuffer != null)
				rptFormula = (JetRptFormula) fmlBuffer.get(field.runtimeColumnName.get());
		}
		return rptFormula;
	}

	/**
	 * Builds layout settings from the engine environment. Link reports run by default when no
	 * runtime info agent exists.
	 */
	LayoutRunTimeInfo createLayoutRunTimeInfo() {
		LayoutRunTimeInfo layoutRunTimeInfo = new LayoutRunTimeInfo();
		RuntimeInfoAgent runtimeInfoAgent = rptEngineEnv.getRuntimeInfoAgent();
		boolean bRunLinkReport = true;
		if (runtimeInfoAgent != null) {
			layoutRunTimeInfo.setLayoutType(runtimeInfoAgent.getLayoutType());
			layoutRunTimeInfo.setHighPrecision(runtimeInfoAgent.isHighPrecision());
			bRunLinkReport = runtimeInfoAgent.runLinkReport();
		}
		boolean withPath = true;
		// RSD reports build image info without a path.
		if (rptEngineEnv.isRSD())
			withPath = false;
		try {
			ImgInfo imgInfo = null;
			if (withPath && rptEngineEnv.getUniverse() == null) {
				imgInfo = new ImgInfo((new StringBuilder()).append("The Universe is null for JReportEngine: ")
						.append(name()).toString());
			} else {
				JetUUniverse universe = rptEngineEnv.getUniverse();
				String catalogFullFileName = universe != null ? universe.getFullFileName() : null;
				String imgPath = catalogFullFileName;
				// A catalog without a file name, or with an empty one, falls back to the
				// catalog-level resource path.
				if (catalogFullFileName == null || catalogFullFileName.isEmpty())
					imgPath = rptEngineEnv.getCatLevelResourcePath();
				imgInfo = new ImgInfo(withPath, imgPath, rptEngineEnv.getImgResourceId());
			}
			layoutRunTimeInfo.setImgInfo(imgInfo);
		} catch (IllegalImgInfoException e) {
			if (JRLog.isError(2))
				JRLog.error(2, "ImgInfo Illegal", e);
		}
		layoutRunTimeInfo.setDhtmlOnDemandAndrunLinkReport(rptEngineEnv.isOnDemandReport(), bRunLinkReport);
		layoutRunTimeInfo.setDhtmlPipeLine(rptEngineEnv.isDhtmlPipeLine());
		layoutRunTimeInfo.setDhtml(isDHTML());
		layoutRunTimeInfo.setPipe(rptEngineEnv.isPipe());
		layoutRunTimeInfo.setSingleThread(rptEngineEnv.isSingleThread());
		layoutRunTimeInfo.setFieldNlsManager(rptEngineEnv.getNlsManager());
		layoutRunTimeInfo.setRuntimeColPool(getRuntimeColMapPool());
		layoutRunTimeInfo.setResourceStore(rptEngineEnv.getResourceStore());
		layoutRunTimeInfo.setNlsParam(rptEngineEnv.getNLSParam());
		rptEngineEnv.getLocale();
		layoutRunTimeInfo.setCatalogFieldNlsManager(rptEngineEnv.getNlsManager());
		layoutRunTimeInfo.setInlsMap(rptEngineEnv.getNLSMap());
		int exportType = rptEngineEnv.getExportType();
		layoutRunTimeInfo.setPageSettingType(ScheduleTools.getSuitPageSettingType(exportType));
		LayoutOuterRequirementImp outReq = new LayoutOuterRequirementImp(exportType, rptReport
				.isSuppressTheComponentsSpaceIfNotExport());
		layoutRunTimeInfo.setOuterRequirement(outReq);
		layoutRunTimeInfo.setDynamicDisplayMap(rptEngineEnv.getDynamicDisplayMap());
		return layoutRunTimeInfo;
	}

	/**
	 * A scope is built only for data resource type 2. Other types, or a container without a data
	 * set, yield null.
	 */
	public Scope createScope(IDataContainer container) {
		Scope ret = null;
		DataSet dst = ReportTools.getDataSet((JetRptObject) container);
		if (dst != null) {
			int dsType = dst.getDataResourceType();
			if (dsType == 2)
				ret = new Scope(rptReport, rptEngineEnv.getUniverse(), dst.getDataSourceName(), dst.getQueryName(),
						dst.getBlName(), dst.getDataResourceType());
		}
		return ret;
	}

	public ThreadGroup getThreadGroup() {
		return group;
	}

	public void setThreadGroup(ThreadGroup thread) {
		group = thread;
	}

	public void setHtDs2VarScope(Hashtable<String, IGlobalVariableScope> ht) {
		htDs2iGVarScope = ht;
	}

	public Hashtable<String, IGlobalVariableScope> getHtDs2VarScope() {
		return htDs2iGVarScope;
	}

	/**
	 * The old scope table is cleared before it is replaced, so anyone still holding it sees it
	 * empty. The new table is one instance shared with every subreport engine, so their global
	 * variable scopes land in the same map.
	 */
	protected void engineProcess() throws JRScheduleException, JRStopEngineException {
		if (htDs2iGVarScope != null)
			htDs2iGVarScope.clear();
		htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();
		prepareRun();
		JSubReportEngine subRptViewEngines[] = (JSubReportEngine[]) null;
		subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
		int size = subRptViewEngines != null ? subRptViewEngines.length : 0;
		for (int i = 0; i < size; i++)
			if (subRptViewEngines[i] != null) {
				subRptViewEngines[i].setHtDs2VarScope(htDs2iGVarScope);
				// Subreports are prepared only after this engine's own prepareRun, and each one
				// takes on this engine's restart flag.
				subRptViewEngines[i].prepareRun();
				subRptViewEngines[i].setRestart(bRestart);
			}

		// In DHTML interaction, parameter values are not refreshed from the report filter.
		if (getRptSetEngine().isDhtmlInteract())
			return;
		refreshParamValuesUsingRptFilter();
		return;
	}

	/**
	 * The Java formula container is built once per container and cached with its aggregate
	 * descriptors. Later calls reuse it.
	 */
	protected void prepareJavaFormula(ContainerInfo containerInfo) throws JRScheduleException {
		System.currentTimeMillis();
		IDataContainer container = containerInfo.getContainer();
		if (JRLog.isTrace(6))
			JRLog.trace(6, (new StringBuilder()).append(name()).append(" ")
					.append("prepareJavaFormula begin... ").append(container.getInstName()).toString());
		JavaFormulaContainer javaFormulaCon = null;
		javaFormulaCon = containerInfo.getJavaFormula();
		containerInfo.getDataSourceName();
		if (javaFormulaCon == null) {
			Hashtable<Integer, Vector<AggDesc>[]> htAggDescs = new Hashtable<Integer, Vector<AggDesc>[]>();
			DataSet dataSet = ScheduleTools.getRawQueryDataSet(container);
			QueryInfo queryInfo = dataSet.getQueryInfo();
			javaFormulaCon = buildJavaFormulaContainer(queryInfo, null, container, containerInfo, htAggDescs, true);
			containerInfo.setAggDescs(htAggDescs);
			containerInfo.setJavaFormula(javaFormulaCon);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, (new StringBuilder()).append(name()).append(" ").append("prepareJavaFormula over. ")
					.append(container.getInstName()).toString());
	}

	/**
	 * Walks up from the container's parent to find the nearest enclosing section object or new
	 * table that the communicator knows by a sub index, and returns that engine's current group.
	 * It returns null when the container does not inherit real data, when any data container on
	 * the way up breaks inheritance, or when the root is reached without a registered ancestor.
	 */
	private Group getAncestorCurrentGroup(IDataContainer container) {
		int subIdx = -1;
		Group currentG = null;
		if (ReportTools.isRealDataInherit(container)) {
			JetObject obj = (JetObject) container.getParent();
			boolean inheritBroken = false;
			do {
				if (subIdx != -1)
					break;
				// Climbs past plain objects until it reaches a section object or new table. Once
				// any intermediate data container is found not to inherit real data, inheritBroken
				// stays true for the rest of the walk.
				for (; obj != null && !(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptNewTable); obj = (JetObject) obj
						.getParent()) {
					if (obj != null && (obj instanceof IDataContainer)
							&& !ReportTools.isRealDataInherit((IDataContainer) obj))
						inheritBroken = true;
					JetObject child = obj;
				}

				if (inheritBroken || obj == null)
					break;
				subIdx = communicator.getSubIdx((DSTemplatible) obj);
				// A boundary without a sub index (-1) is skipped. The walk resumes from its parent
				// in the next pass.
				if (subIdx == -1) {
					JetObject child = obj;
					obj = (JetObject) obj.getParent();
				}
			} while (true);
			if (subIdx != -1) {
				JCompEngine compEng = (JCompEngine) communicator.getReportEngine(subIdx);
				currentG = compEng.getExecuteEnv().getCurrentGroup();
				if (JRLog.isTrace(5))
					JRLog.trace(
							5,
							(new StringBuilder())
									.append(name())
									.append("\t")
									.append(
											"getAncestorCurrentGroup()... : get current group from compEng.getExecuteEnv(): ")
									.append(currentG).toString());
			}
			// For a hierarchical data set whose group model type is 5, the ancestor's group may
			// sit on another branch. The group is switched to the sibling matching the branch
			// index of the container's parent section.
			if (currentG != null && (ReportTools.getDataSet((JetRptObject) container) instanceof JetRptHDSDataSet)
					&& currentG.getGroupModel().getType() == 5) {
				int branchIdx = -1;
				JetObject parent = (JetObject) container.getParent();
				if (parent != null && (parent instanceof JetRptSection)) {
					branchIdx = ((JetRptSection) parent).getBranchIdx();
					if (branchIdx != currentG.getBranchIdx()) {
						currentG = currentG.fetchSibling(branchIdx);
						if (JRLog.isTrace(5))
							JRLog.trace(
									5,
									(new StringBuilder())
											.append(name())
											.append("\t")
											.append("getAncestorCurrentGroup()... : get sibling for branchIdx = ")
											.append(branchIdx).append(", currentG = ").append(currentG).toString());
					}
				}
			}
		}
		return currentG;
	}

	void closeLocalRawQueryDelay() {
		try {
			ReportViewCenter rptViewCenter = getReportViewCenter();
			if (rptViewCenter != null) {
				String conInstName[] = rptViewCenter.getAllDataContainerNames();
				if (conInstName != null) {
					for (int i = 0; i < conInstName.length; i++) {
						String containerName = conInstName[i];
						ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);
						if (containerInfo != null) {
							IntVector vecDelayClosedRawIds = containerInfo.getDelayClosedRQueryIds();
							if (JRLog.isTrace(5)) {
								System.currentTimeMillis();
								JRLog.trace(
										5,
										(new StringBuilder())
												.append(name())
												.append("\t")
												.append("closeLocalRawQueryDelay()... ")
												.append(
														"delay to close all of rawQueries, which need to be closed:  on Data Container [")
												.append(containerName).append("] , vecCanClosedRawIds = ").append(
														vecDelayClosedRawIds).toString());
							}
							if (vecDelayClosedRawIds != null) {
								for (int q = 0; q < vecDelayClosedRawIds.size(); q++) {
									int closedRId = vecDelayClosedRawIds.elementAt(q);
									// An id is removed only after it is closed. Without a
									// gtAccessor the ids stay queued for a later call.
									if (gtAccessor != null) {
										gtAccessor.closeLocalRQueryByRawId(closedRId);
										vecDelayClosedRawIds.removeElementAt(q);
										// the next id has moved into slot q
										q--;
									}
								}

							}
						}
					}

				}
			}
			// Subreport engines close their own delayed raw queries the same way.
			JSubReportEngine subRptViewEngines[] = (JSubReportEngine[]) null;
			subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
			int size = subRptViewEngines != null ? subRptViewEngines.length : 0;
			for (int i = 0; i < size; i++)
				if (subRptViewEngines[i] != null)
					subRptViewEngines[i].closeLocalRawQueryDelay();

		} catch (Throwable the) {
			if (JRLog.isError(2))
				JRLog.error(2, the);
		}
	}

	/**
	 * Copies column names between matching descriptors for the CF, on-the-fly, BV and CAT formula
	 * types. Only the first vector of each type is matched, and a type missing from either table
	 * is skipped.
	 */
	private void setRuningTotalAggDescNames(Hashtable<Integer, Vector<AggDesc>[]> htAggDescs_from,
			Hashtable<Integer, Vector<AggDesc>[]> htAggDescs_to) {
		Vector<AggDesc>[] vecAggDesc_from = htAggDescs_from.get(FormulaTools.TYPE_JAVAFORMULA_CF);
		Vector<AggDesc>[] vecAggDesc_to = htAggDescs_to.get(FormulaTools.TYPE_JAVAFORMULA_CF);
		if (vecAggDesc_from != null && vecAggDesc_to != null)
			setRuningTotalAggDescNames(vecAggDesc_from[0], vecAggDesc_to[0]);
		vecAggDesc_from = htAggDescs_from.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
		vecAggDesc_to = htAggDescs_to.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
		if (vecAggDesc_from != null && vecAggDesc_to != null)
			setRuningTotalAggDescNames(vecAggDesc_from[0], vecAggDesc_to[0]);
		vecAggDesc_from = htAggDescs_from.get(FormulaTools.TYPE_JAVAFORMULA_BV);
		vecAggDesc_to = htAggDescs_to.get(FormulaTools.TYPE_JAVAFORMULA_BV);
		if (vecAggDesc_from != null && vecAggDesc_to != null)
			setRuningTotalAggDescNames(vecAggDesc_from[0], vecAggDesc_to[0]);
		vecAggDesc_from = htAggDescs_from.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
		vecAggDesc_to = htAggDescs_to.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
		if (vecAggDesc_from != null && vecAggDesc_to != null)
			setRuningTotalAggDescNames(vecAggDesc_from[0], vecAggDesc_to[0]);
	}

	/**
	 * Each target descriptor takes the column name of the first equal source descriptor. Targets
	 * with no match keep their own name.
	 */
	private void setRuningTotalAggDescNames(Vector<AggDesc> from_aggs, Vector<AggDesc> to_aggs) {
		if (from_aggs != null && to_aggs != null) {
			for (AggDesc aggs_to : to_aggs) {
				for (AggDesc agg_from : from_aggs) {
					if (aggs_to.equals(agg_from)) {
						aggs_to.setColName(agg_from.getColName());
						break;
					}
				}
			}
		}
	}

	/**
	 * The display rounding mode is always set. The deny list is added only when a fitting
	 * container is found, and a lookup failure is logged while the partial info is still returned.
	 */
	public IDCResourceInfo getDCResourceInfo(IDataContainer container) {
		DCResourceInfoImpl dcResourceInfo = new DCResourceInfoImpl();
		dcResourceInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(container, rptEngineEnv.getUniverse()));
		try {
			IDataContainer fitContainer = checkDataContainer(container);
			if (fitContainer != null) {
				ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
				dcResourceInfo.setDenyList(containerInfo.getDenyList());
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2))
				JRLog.error(2, rse);
		}
		return dcResourceInfo;
	}

	/**
	 * Type 23 gives the report set's disk path and 22 its server path. Any other type gives null.
	 */
	public String getSpeicalFieldValueForRptSetPath(int type) {
		String ret = null;
		PrincipalAttributes<JetRptReportSet> rptSetProp = rptEngineEnv.getRptSetAttributes();
		if (type == 23)
			ret = rptSetProp.getDiskPath();
		else if (type == 22)
			ret = rptSetProp.getServerPath();
		return ret;
	}

	/**
	 * Type 25 gives the catalog's disk path and 24 its server path. A field without a data set, or
	 * any other type, gives null.
	 */
	public String getSpeicalFieldValueForCatlogPath(JetRptSystemField sysField) {
		String ret = null;
		int type = sysField.fieldType.intValue();
		DataSet dSet = ReportTools.getDataSet(sysField);
		if (dSet != null) {
			PrincipalAttributes<JetUUniverse> cataProp = rptEngineEnv.getCataLogAttributes();
			if (type == 25)
				ret = cataProp.getDiskPath();
			else if (type == 24)
				ret = cataProp.getServerPath();
		}
		return ret;
	}

	/**
	 * Sets the caller's values on the report's interactive-mode parameters, then validates and
	 * processes them. Keys of paramValues must already be upper case, because each lookup
	 * upper-cases the sorted name. Null or empty input changes nothing.
	 */
	private void setParamValues(
			java.util.Hashtable<String, DbValue> paramValues,
			java.util.Hashtable<String, ParamDesc> paramBuff, Locale locale)
			throws JRScheduleException {
		if (paramValues == null || paramValues.size() == 0) {
			return;
		}

		String[] paramNames = paramValues.keySet().toArray(new String[0]);
		String[] rptNames = new String[1];
		rptNames[0] = rptViewCenter.getRptName();

		JRptSetEngine rptSetEngine = getRptSetEngine();
		IConstantFormulaExecuteInfoProvider iConstFmlExeInfoProvider = ConstFmlExecInfoProviderFactory
				.createProvider(rptSetEngine, rptNames, paramNames, paramBuff);

		// Values are applied in the order the sorter returns, not in the hashtable's order, so
		// each parameter is set after the ones the sorter puts before it.
		ParameterSortor sorter = new ParameterSortor(
				paramBuff.keySet().toArray(new String[0]), paramBuff);
		String[] orderNames = sorter.sort();
		List<String> paramOrders = Arrays.asList(orderNames);
		ParameterInteractiveModeEnv paramEnv = ParameterEnvFactory
				.createParameterInteractiveModeEnv(rptEngineEnv.getResourceStore(),
							rptEngineEnv.getUniverse(),
							paramBuff,
							rptSetEngine.getEngineEnv(), 
							dataService,
							rptSetEngine.getCatalogKey(), 
							paramOrders, 
							null,
							iConstFmlExeInfoProvider);


		paramEnv.startInteractiveMode();
		ParamDesc[] params = paramEnv.getInteractiveModeParameters(false);

		// protect the values in paramBuff
		Hashtable<String, ParamDesc> paramBuff_try = new Hashtable<String, ParamDesc>();
		// Keyed by upper-case name so the lookup below is case-insensitive on the parameter side.
		// A later parameter with the same upper-case name replaces an earlier one.
		for (ParamDesc p : params) {
			paramBuff_try.put(p.getName().toUpperCase(), p);
		}


		try {
			for (String key : paramOrders) {

				DbValue value = paramValues.get(key.toUpperCase());
				if (value != null) {
					ParamDesc p = paramBuff_try.get(key.toUpperCase());
					// A value for a name the environment did not return is skipped with a trace
					// message, not reported as an error.
					if (p == null) {
						if (JRLog.isTrace(5)) {
							String name = name();
							JRLog.trace(
									5,
									name
											+ " setParamValues... can not get parameter in paramBuff. "
											+ "pName = " + key.toUpperCase()
											+ " ,  paramBuff_try = "
									+ paramBuff_try);
						}
						continue;
					}

					p.setValue(value, locale);
				}
			}
		} catch (InvalidParameterException e) {
			// A value rejected by setValue stops the whole run here, before any validation or
			// processing.
			throw new JRScheduleException(e);
		}

		Vector<String> messages = paramEnv.validateParameterValues();
		Vector<String> errMessage = new Vector<String>();
		// Only non-blank messages count as errors. A null result or a list of blank strings still
		// lets processing go ahead.
		if (messages != null) {
			for (String m : messages) {
				if (m != null && m.trim().length() > 0) {
					errMessage.add(m);
				}
			}
		}
		if (errMessage.size() == 0) {
			paramEnv.processInteractiveModeParameterValues();
		} else {
			// All error messages are joined into one exception, and nothing is processed when any
			// check fails.
			throw new JRScheduleException(225038, //$NON-NLS-1$
					new String[] { " More detail information: [" + errMessage //$NON-NLS-1$
							+ "]" }, //$NON-NLS-1$
					null);
		}
	}

	/**
	 * set these input parameter value to this link report engine parameter
	 * 
	 * @param params
	 * @param locale
	 * @throws JRScheduleException
	 */
	@SuppressWarnings("unchecked")
	public void initParamsWithValues(
			java.util.Hashtable<String, DbValue> params, Locale locale)
			throws JRScheduleException {
		// An empty parameter table means the link report has no parameters, so the input values
		// are ignored without an error.
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(
					5,
					name + " (for link report) initParamsWithValues begin. "
							+ "paramsBuff = " + paramsBuff
							+ ", the input params is: " + params
							+ " , locale = " + locale);
		}

		if (!paramsBuff.isEmpty()) {
			setParamValues(params, paramsBuff, locale);

			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog.trace(
						5,
						name
								+ " (for link report) initParamsWithValues finish. "
								+ "paramsBuff = " + paramsBuff
								+ ", the input params is: " + params
								+ " , locale = " + locale);
			}
		}

	}

	/**
	 * 
	 * @param container
	 *            IDataContainer
	 * @param containerInfo
	 *            ContainerInfo
	 * @return JavaFormulaContainer
	 */
	public JavaFormulaContainer buildJavaFormulaContainer(
			IDataContainer container, ContainerInfo containerInfo,
			QueryInfo queryInfo) throws JRScheduleException {

		return buildJavaFormulaContainer(queryInfo, null, container,
				containerInfo, null, false);
	}

	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "obj: "
							+ EngineTools.printObject(obj));
		}
		return EngineTools
				.getCatalogNlsPrefix(obj, name, rptEngineEnv.getUniverse());
	}

	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name,
			boolean isBLColumnName) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "obj: "
							+ EngineTools.printObject(obj)
							+ ", isBLColumnName = " + isBLColumnName);
		}
		return EngineTools.getCatalogNlsPrefix(obj, name, isBLColumnName,
				rptEngineEnv.getUniverse());
	}

	public String getCatalogNlsPrefix(IDataContainer container, String name) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "container: "
							+ EngineTools.printContainerInfor(container));
		}
		return EngineTools.getCatalogNlsPrefix(container, name, rptEngineEnv
				.getUniverse());
	}

	public String getCatalogNlsPrefix(IDataContainer container, String name,
			boolean isBLColumnName) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "container: "
							+ EngineTools.printContainerInfor(container)
							+ ", isBLColumName = " + isBLColumnName);
		}
		return EngineTools.getCatalogNlsPrefix(container, name,
				isBLColumnName, rptEngineEnv.getUniverse());
	}

	public String getCatalogNlsPrefix(DataSet dataSet, String name,
			boolean isBLColumnName) {

		if (JRLog.isTrace(5)) {
			JRLog.trace(5,
					name()
							+ " getCatalogNlsPrefix...begin: for dataSet:  "
							+ dataSet + ", name: " + name
							+ ", isBLColumnName = " + isBLColumnName);
			return null;
		}
		return EngineTools.getCatalogNlsPrefix(dataSet, name, isBLColumnName,
				rptEngineEnv.getUniverse());
	}

	public List<String> getCatalogNlsPrefix(
			OnScreenFilter.OSFEntry osfEntry) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ " getCatalogNlsPrefix...begin... for osfEntry: "
					+ osfEntry);
		}
		return EngineTools.getCatalogNlsPrefix(osfEntry, rptEngineEnv
				.getUniverse());
	}

	public JReportEngine getReportLevelEngine() {
		return this;
	}

	/**
	 * This method is used to get a query object used to query for values for
	 * data filters.
	 * 
	 * @param container
	 * @return
	 */
	public JetUQueriable getQuery(IDataContainer container) {
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools
				.getDataSet((JetRptObject) container);
		JetUUniverse universe = rptEngineEnv.getUniverse();
		String dataSourceName = dataSet.getDataSourceName();
		String uQueryName = EngineTools.getQueryName(universe, dataSet
				.getQueryInfo());
		return universe
				.getQueriableByResourceName(dataSourceName, uQueryName);
	}

	/**
	 * get all pages panels which are referenced in object templates
	 * 
	 * @param includeLinkReportEngine
	 *            : true: iterator link report engines to deep get all pages
	 *            panels;
	 * @return
	 */
	public List<JetRptPagePanel> getUsedPagePanels(
			boolean includeLinkReportEngine) {

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ " getUsedPagePanels(..) begin. "
					+ "includeLinkReportEngine = " + includeLinkReportEngine);
		}
		// For an on-demand report, asking for the last page drives the engine to the end before
		// waiting, so the page panel list is complete. If the communicator never becomes
		// available, the method goes on without waiting.
		if (this.rptEngineEnv.isOnDemandReport()) {
			try {
				if (this.waitGetComminicator() && this.communicator != null) {
					communicator.getOnDemandLastPage();

					if (JRLog.isTrace(5)) {
						JRLog.trace(
								5,
								name()
										+ " getUsedPagePanels(..): for onDemandReport, Prompt to finish engine running. ");
					}

					this.waitFinished();
				}
			} catch (JRStopEngineException s) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"get getUsedPagePanels(..) is error ! return null ",
							s);
				}
				// A stopped engine yields null rather than a partial list. Callers, including the
				// link recursion below, must allow for null.
				return null;
			}

		} else {
			this.waitFinished();

		}
		List<JetRptPagePanel> ret = new Vector<JetRptPagePanel>();

		if (streamEngine != null){
			List<JetRptPagePanel> list = streamEngine.getUsedPagePanels();
			if (list != null){
				ret.addAll(list);
			}
		}

		if (includeLinkReportEngine) {
			List<JReportEngine> linkEngines = this.rptViewCenter
					.getAllDependentLinkReportEngines();
			if (linkEngines != null) {
				// Each dependent link engine is asked with the same flag, so its own link engines
				// are included too. Their panels are appended after this engine's panels.
				for (JReportEngine engine : linkEngines) {
					List<JetRptPagePanel> list_links = engine
							.getUsedPagePanels(includeLinkReportEngine);
					if (list_links != null) {
						ret.addAll(list_links);
					}
				}
			}
		}

		if (JRLog.isTrace(5)) {

			JRLog.trace(5, name()
					+ " getUsedPagePanels(..) end. "
					+ "includeLinkReportEngine = " + includeLinkReportEngine
					+ ", " + "return " + ret);
		}
		return ret;
	}

	/**
	 * for iReport link value.
	 * 
	 * @param linkInfo
	 * @param dcInstName
	 * @return
	 */
	public boolean hasResoureNameInlinkInfoAddition(LinkInfo linkInfo,
			String dcInstName) {
		// The result stays true when no container info exists for the instance name.
		boolean ret = true;

		IDataContainer container = (IDataContainer) rptReport
				.nameToObject(dcInstName);
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools
				.getDataSet((JetRptObject) container);
		QueryInfo queryInfo = dataSet.getQueryInfo();
		JetUUniverse universe = rptEngineEnv.getUniverse();
		
		Vector<ColumnNameDataResourceTypeInfo> colNames = EngineTools
				.getColumnNameInLinkInfo(linkInfo, dcInstName, queryInfo);

		// With no link columns for this container, nothing can be matched, so the answer is false.
		if (colNames == null || colNames.size() == 0) {
			//There is no column names in link report paramters, there must be sth wrongs for this report.
			return false;
		}

		ContainerInfo containerInfo = this.getContainerInfo(dcInstName);
		if( containerInfo != null){
			Vector<String> vecDirectMappNamesInLinkInfo = new Vector<String>();
			for (ColumnNameDataResourceTypeInfo cInfo: colNames){
 				String runtimeColName = EngineTools.getDirectMappingname(universe,rptReport,  container,queryInfo,containerInfo.includingDC, cInfo, null) ;
				// Names are upper-cased and de-duplicated, so the comparison below ignores case
				// and repeats.
				if(runtimeColName != null && !vecDirectMappNamesInLinkInfo.contains(runtimeColName.toUpperCase())){
					vecDirectMappNamesInLinkInfo.addElement(runtimeColName.toUpperCase());
				}
			}
			
			// judge if all params in param info have data binding in origina container.
			Vector<String> allMappNames = containerInfo.getParamsHasDataProvider();
			
			// The result is the negation of Tools.contains over the container's data-bound
			// parameter names and the mapped link columns.
			ret = !Tools.contains(allMappNames, vecDirectMappNamesInLinkInfo);		
		}
		
		return ret;
	}

	/**
	 * Blocks until the engine starts streaming, stops, or fails. Returns true only when streaming
	 * started. A report that has not run returns false at once.
	 */
	private boolean waitGetComminicator() {
		long start = 0, begin = 0, curTime = 0;
		String name = ""; //$NON-NLS-1$
		boolean ret = false;

		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			name = this.name();
			JRLog.trace(5, name
					+ " waitGetComminicator In JReportEngine!!! Begin at:" //$NON-NLS-1$
					+ new Timestamp(start));

		}
		try {
			// check whether this report have run
			if (getRptSetEngine().hasRun(getRptName(), getRptViewName())) {
				synchronized (waitFinishLock) {
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					
					// The flags are checked in a loop under the lock, so a spurious wakeup, or a
					// notify for another state change, goes back to waiting. Whoever sets a flag
					// must notify on waitFinishLock for this wait to end.
					while ((!isStopping) && (!errorflag) && (!tostreamflag)) {
						waitFinishLock.wait();
					}					
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						JRLog.trace(5,
								name
										+ " waitFinishLock.wait() In JReportEngine.waitGetComminicator!!! "
										+ "[ELAPSED]: "
										+ new Long(curTime - begin).toString()
										+ " ms");

					}

					if (this.tostreamflag) {
						ret = true;
					}
				}
			}
		} catch (InterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			name = this.name();
			JRLog.trace(5, name
					+ " waitGetComminicator return " + ret //$NON-NLS-1$
					+ " In JReportEngine!!! end at:" //$NON-NLS-1$
					+ new Timestamp(start));

		}

		return ret;

	}

	public DataContainerDataInfo getDataContainerDataInfo(String dcInstName)
		throws JRScheduleException, DSException 
	{
		// Group query ids are paired with component query ids by position. Extra group ids are
		// ignored, and components past the end of the group array get no data query id.
		int[] compQueryIds = gtAccessor.getComponentQueryIDs(dcInstName);   
		int[] groupQueryIds = gtAccessor.getGroupQueryIDs(dcInstName);
		
		ContainerInfo containerInfo = this.getContainerInfo(dcInstName);
		
		DataContainerDataInfoImpl info = new DataContainerDataInfoImpl();
		
		try
		{
			// With no component queries, the info is returned empty, without a browse filter.
			if (compQueryIds !=null && compQueryIds.length>0)
			{
				IExpression dhtmlFilters = gtAccessor.getBrowserFilter(containerInfo.getContainer(), containerInfo);		
				info.setBrowseFilter(dhtmlFilters);
				
				for (int i=0; i<compQueryIds.length; i++)
				{
					info.addComponentQueryId(compQueryIds[i]);
					
					if (groupQueryIds != null && i<groupQueryIds.length)
					{
						info.addDataQueryId(groupQueryIds[i]);
					}
				}
			}		  
		 
			return info;
		}
		catch (ConditionException ce)
		{
			// A filter that cannot be built is reported with the container's instance name.
			throw new JRScheduleException(225002, //$NON-NLS-1$
					new String[] { " DataContainer [" + dcInstName + "]" },ce); //$NON-NLS-1$ //$NON-NLS-2$
		}
 
	}
	
	// get JQuery for the top rawQuery.
	public JQuery getRawQuery(int rid, IDataContainer container) throws JRScheduleException, DSException 
	{
		// The engine's own raw query is tried first. The shared raw query is used only when its id
		// equals rid. Otherwise the result is null.
		JQuery ret = null;
		if( gtAccessor != null){
			ret = gtAccessor.getLocalRawQuery(rid);
		}
		
		if( ret == null){
			JQuery shareRQuery = getShareRawDataQuery(container);
			if( shareRQuery != null && shareRQuery.getQueryId() == rid){
				ret = shareRQuery;
			}
		}
		
		return ret;
	}

	protected void applyNLSForRestart() {
		
		JetRptReport newNlsReport = this.getReportViewCenter().getStyleNLSView();   
		
		if(JRLog.isTrace(5)){JRLog.trace(5, this.name()
		+ " applyNLSForRestart(XXX) In JReportEngine!!! applyStyleNls, new newNlsReport is " + newNlsReport);}			
		
		// The template is replaced only when the view center supplies a new NLS view. A null view
		// leaves the current template as it is.
		if (newNlsReport != null) {
			this.updateRptTemplate(newNlsReport);

		}

	}
	
	
	
	public IDataContainer getfitDataContainerForDataOrginal(String objName){
		IDataContainer ret = null; 
		 
		// Returns null when no object has this name.
		JetObject obj = rptReport.nameToObject(objName);
		if (obj != null) {
			IDataContainer rptDataContainer = EngineTools
					.getDataContainer(obj);
			
		    ret = getfitDataContainerNode(rptDataContainer,false);
			
		}

		return ret;
	}
	
	
	/**
	 * Values accepted for iQueryLevel by isLocalNLSSensitive.
	 */
	public static int i_RawQueryLevel = 0;

	public static int i_CompQueryLevel = 1;

	public static int i_DataQueryLevel = 2;
	
	
	// judge if query with level of query_id is locale sensitive or not. 
	// iQueryLevel = 0, check the original root queries of the data queries.
	// iQueryLevel = 1, check component queries, just check local component queries themselves.
	// iQueryLevel = 2, check data queries.
	public boolean isLocalNLSSensitive(IDataContainer rptDataContainer, int iQueryLevel){
		 

		boolean ret = false; 

		// Without a group accessor, no query can be checked, so the answer is false.
		if (gtAccessor == null) {
			return ret;
		}

		try {
			
			IDataContainer fitDataContainer = this.checkDataContainer(rptDataContainer);
			// Each level stops at the first locale-sensitive query found. A level value outside
			// the three constants is always answered false.
			if (iQueryLevel == i_CompQueryLevel) {
				List compQueryIds = gtAccessor
						.getComponentQueryIds(fitDataContainer);
				int cid;
				for (int i = 0; i < compQueryIds.size(); i++) {
					cid = ((Integer) compQueryIds.get(i)).intValue();
					JQuery jquery = dataService.getQuery(cid);
					if (jquery != null && jquery.isLocaleSensitive()) {
						ret = true;
						break;
					}
				}
			} else if (iQueryLevel == i_DataQueryLevel) {
				List dataQueryIds = gtAccessor.getDataQueryIds(fitDataContainer);

				int did;
				for (int i = 0; i < dataQueryIds.size(); i++) {
					did = ((Integer) dataQueryIds.get(i)).intValue();
					JQuery jquery = dataService.getQuery(did);
					if (jquery != null && jquery.isLocaleSensitive()) {
						ret = true;
						break;
					}
				}
			} else if (iQueryLevel == i_RawQueryLevel) {
				List dataQueryIds = gtAccessor.getDataQueryIds(fitDataContainer);

				int did;
				for (int i = 0; i < dataQueryIds.size(); i++) {
					did = ((Integer) dataQueryIds.get(i)).intValue();
					JQuery jQuery = dataService.getQuery(did);
					if (jQuery != null) {
						// At raw level, the data query's original root query is checked, not the
						// data query itself. Data queries with no root query are skipped.
						JQuery rQuery = jQuery.getOrgRootQuery();
						if (rQuery != null && rQuery.isLocaleSensitive()) {
							ret = true;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure during the check is logged and reported as not sensitive.
			if (JRLog.isError(2)) {
				JRLog
						.error(
								2,
								this.name()
										+ ": get error when judge isLocalNLSSensitive ! for dc " + rptDataContainer.getInstName() + ","
										+ "  level is " + iQueryLevel, e);
			}
		}

		return ret;
	} 
}
