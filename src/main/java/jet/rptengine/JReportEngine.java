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
}
