/*
 * Drives a report's layout into a JCommunicator by calling ReportCreator.doLayout, on the caller's
 * thread when the engine has no engine env or is single-threaded, otherwise on a new layout
 * thread. The constructor links a ReportExecuteEnv, the creator and the communicator to each
 * other, and the env is the state other threads share with the layout: stop flag, demand page
 * number and inspect container list. Threads wake the layout by notifyAll on the creator's
 * monitor. The layout signals completion by setting finished under finishLock, which waitFinished
 * and continueRunForFilterControl poll every 300 ms. After clearMem, runToPage and
 * continueRunForFilterControl return at once.
 */
package jet.rptengine;

import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.report.JetRptFilterControl;
import jet.report.JetRptPagePanel;
import jet.rptengine.creator.ReportCreator;
import jet.rptengine.creator.ReportExecuteEnv;
import jet.util.CPUToken;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

/**
 * Lays a report out into its communicator: runs the ReportCreator page by page, on its own thread
 * unless the engine runs single-threaded, then finishes the communicator and the engine.
 */
public class StreamEngine implements Runnable, tokenChecker {
	JReportEngine rptEngine;
	private JCommunicator communicator;
	private JReportEngineListener rptListener;
	private ReportExecuteEnv env;
	private ReportCreator creator;
	private CPUToken token;
	private Vector listeners;
	private Thread thread;
	/**
	 * Kept so a priority set before toStream is applied when the layout thread is created, or at
	 * once if it is alive.
	 */
	private volatile int threadPri = Thread.NORM_PRIORITY;
	private volatile boolean paused;
	private volatile boolean started;
	private volatile boolean finished;
	/**
	 * Only finished is set and waited on under this lock; the creator's own monitor is used for
	 * waking the layout.
	 */
	private final Object finishLock = new Object();

	public StreamEngine(JCommunicator communicator, JReportEngine rptEngine, JReportEngineListener rptListener) {
		this.communicator = communicator;
		this.rptEngine = rptEngine;
		this.rptListener = rptListener;
		env = new ReportExecuteEnv();
		env.setRptEngine(rptEngine);
		env.setRptListener(rptListener);
		creator = new ReportCreator(rptEngine.getReport());
		creator.setEnv(env);
		creator.setStreamEngine(this);
		env.setReportCreator(creator);
		communicator.setStreamEngine(this);
	}

	public void setLayoutRunTimeInfo(LayoutRunTimeInfo info) {
		env.setRuntimeInfo(info);
		communicator.setLayoutRunTimeInfo(info);
	}

	public void setToken(CPUToken token) {
		this.token = token;
		if (token != null)
			token.register(this);
		if (creator != null)
			creator.setToken(token);
	}

	public void setListeners(Vector listeners) {
		this.listeners = listeners;
		communicator.listeners = listeners;
	}

	public void removeAllListeners() {
		listeners = null;
		if (communicator != null)
			communicator.listeners = null;
	}

	public JReportEngineListener getRptListener() {
		return rptListener;
	}

	public void setThreadPriority(int pri) {
		threadPri = pri;
		Thread t = thread;
		if (t != null && t.isAlive()) {
			try {
				t.setPriority(pri);
			} catch (Throwable th) {
				if (JRLog.isError(3))
					JRLog.error(3, th);
			}
		}
	}

	/**
	 * Single-threaded engines lay out on the calling thread; others start the layout thread and
	 * return at once.
	 */
	public void toStream() {
		// Reset per run, so waitFinished waits for this run; started keeps waitFinished from
		// blocking if toStream was never called.
		finished = false;
		started = true;
		if (rptEngine.rptEngineEnv == null || rptEngine.rptEngineEnv.isSingleThread()) {
			run();
			return;
		}
		// Named after the caller's thread plus " layout", in the engine's thread group when it has
		// one.
		thread = rptEngine.group == null ? new Thread(this, Thread.currentThread().getName() + " layout")
				: new Thread(rptEngine.group, this, Thread.currentThread().getName() + " layout");
		// A rejected priority is only logged; the thread still starts.
		try {
			thread.setPriority(threadPri);
		} catch (Throwable th) {
			if (JRLog.isError(3))
				JRLog.error(3, th);
		}
		thread.start();
	}

	public void run() {
		ReportCreator c = creator;
		try {
			// A stop set before layout begins, or a cleared creator, faults the communicator
			// without laying anything out.
			if (c == null || env.beSotpping())
				communicator.fault();
			else {
				c.doLayout(false);
				// Checked again so a stop set during layout ends in fault rather than finish.
				if (env.beSotpping())
					communicator.fault();
				else
					communicator.finish();
			}
		} catch (JRStopEngineException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5225102, new Object[] { rptEngine.name() });
			communicator.fault(e);
		} catch (Throwable e) {
			// Unlike a stop, any other Throwable also sets the engine's error flag and is reported
			// to the listener.
			rptEngine.setErrorFlag();
			if (JRLog.isError(1))
				JRLog.error(1, e);
			if (rptListener != null)
				rptListener.noteError(Thread.currentThread(), e, 1, null);
			communicator.fault(e);
		} finally {
			// Whatever the outcome, finished is set last, so a waiter sees it only after the
			// token, listeners and endWork are done.
			if (token != null)
				token.release(this);
			communicator.executeListener();
			rptEngine.endWork();
			synchronized (finishLock) {
				finished = true;
				finishLock.notifyAll();
			}
		}
	}

	public void stop() {
		if (env != null)
			env.setStopFlag(true);
		// Wakes any thread waiting on the creator's monitor so it can see the stop flag.
		wakeCreator();
	}

	public void waitFinished() {
		synchronized (finishLock) {
			// The 300 ms timeout rechecks the flags; an interrupt is logged and returns before the
			// run has finished.
			while (started && !finished) {
				try {
					finishLock.wait(300);
				} catch (InterruptedException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
					return;
				}
			}
		}
	}

	public boolean isEngineFinished() {
		return finished;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	/** Lets an on-demand layout run on until the page asked for. */
	public void runToPage(int pageNumber) {
		if (env == null)
			return;
		// For example, runToPage(5) sets demand page 5 and then wakes the creator.
		env.setDemandPageNum(pageNumber);
		wakeCreator();
	}

	private void wakeCreator() {
		ReportCreator c = creator;
		if (c != null) {
			synchronized (c) {
				c.notifyAll();
			}
		}
	}

	/**
	 * Lets the layout run on until every container the filter control applies to has read its
	 * last record, so the control's value list is complete.
	 */
	public void continueRunForFilterControl(JReportEngine eng, String filterControlInstName) throws JRStopEngineException {
		ReportCreator c = creator;
		if (env == null || c == null)
			return;
		List containers = new Vector();
		List fcs = eng.getAllFilterControl();
		for (int i = 0; i < fcs.size(); i++) {
			JetRptFilterControl fc = (JetRptFilterControl) fcs.get(i);
			if (fc.getInstName().equals(filterControlInstName)) {
				List l = eng.getOnScreenFilterAppliedTo(fc);
				if (l != null)
					containers.addAll(l);
			}
		}
		// Both values are set under the creator's lock before notifyAll, so the woken layout reads
		// them together.
		synchronized (c) {
			// Sub index 0 for the main engine, the sub report's own index otherwise.
			env.setFilterSubIdx(eng instanceof JSubReportEngine ? ((JSubReportEngine) eng).getSubIdx() : 0);
			env.setInspectContainerList(containers);
			c.notifyAll();
		}
		try {
			synchronized (finishLock) {
				// Ends when the run finishes or the env reports the value list ready; a stop or an
				// interrupt throws JRStopEngineException.
				while (!finished && !env.isValueListReady()) {
					if (env.beSotpping())
						throw new JRStopEngineException();
					try {
						finishLock.wait(300);
					} catch (InterruptedException e) {
						throw new JRStopEngineException();
					}
				}
			}
		} finally {
			// Cleared however the wait ended, including by exception.
			env.setInspectContainerList(null);
		}
	}

	public List<JetRptPagePanel> getUsedPagePanels() {
		return env == null ? null : env.getUsedPagePanels();
	}

	public Thread[] getAllThreads() {
		Thread t = thread;
		// Empty when the layout ran on the caller's thread, before toStream, or after clearMem.
		return t == null ? new Thread[0] : new Thread[] { t };
	}

	public void getStreamEngineInfo(StreamEngineInfo info) {
		if (communicator != null)
			info.setPageNumber(communicator.getPageNum());
	}

	public void clearMem() {
		if (token != null)
			token.release(this);
		token = null;
		creator = null;
		env = null;
		listeners = null;
		thread = null;
		rptListener = null;
	}
}
