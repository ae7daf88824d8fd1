package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.formula.IGlobalVariableScope;
import jet.ireport.IDataContainer;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.IntVector;
import jet.util.tokenChecker;

/**
 * Report engine that runs data groups and layout. It owns the group accessor, the communicators
 * and their stream engines, and it releases them through stop(), clear() and clearMem().
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine,
		Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher {
	private JCommunicator communicator_0;

	private JCommunicator communicator_1;
	


	protected JCommunicator communicator;
	
	private StreamEngine streamEngine;
	
	protected Group currentGroup;

	protected java.lang.Thread groupEngine;

	protected ThreadGroup group;

	protected CPUToken token;

	protected GTAccessor gtAccessor = null;

	/**
	 * Guards clear() and the release step of clearMem(), so the two never tear down resources at
	 * the same time.
	 */
	protected final Object lock = new Object();

	/**
	 * Set to false by clearMem(), so any later clearMem() call returns at once and the token is
	 * released only once.
	 */
	protected boolean canUsed = true;

	protected JDataService dataService;
	
	protected Hashtable<String, RuntimeDataSourceInfo> htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();
	
	/**
	 * clearStopFlag() resets isStopping under this lock and then wakes every thread waiting on it.
	 */
	protected final Object waitFinishLock = new Object();
	private ReportEngineRunInitInfo rptEngineRunInitInfo_beforeInit = null;
	private Hashtable<String, IGlobalVariableScope> dcGlobalVariableScopes = null;

	protected ReportEngineRuntimeInfo rptEngineRunInfo = null;
	private Hashtable<String, IGlobalVariableScope> htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();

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

	
}
