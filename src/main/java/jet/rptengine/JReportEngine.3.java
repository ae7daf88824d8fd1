package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.JRStopEngineException;
import jet.connect.DbBuffer;
import jet.dataengine.api.Group;
import jet.ireport.IDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher
{
	private JCommunicator communicator_0;
	private JCommunicator communicator_1;
	private int commComeStatus = -1;
	protected JCommunicator communicator;
	private StreamEngine streamEngine;
	protected Vector listeners;
	protected Thread groupEngine;
	private ArrayList threadGroup;
	protected SubLinkProcessor subLinkProcessor = null;
	protected final Object lock = new Object();
	protected boolean canUsed = true;
	// Guards swapping of the current communicator and stream engine
	private ReadWriteLock commRWLock = new ReentrantReadWriteLock(true);

	volatile int threadPri = 5;
	protected final Object commLock = new Object();

	protected boolean bRestart = false;
	boolean hasRunSuccess = false;
	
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
}
