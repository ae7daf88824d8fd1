package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.datastream.DSTemplatible;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.formula.AggDesc;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.pub.ContainerGTManagerInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.LayoutOuterRequirementImp;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker,IOSFQueryInfoFetcher {
	private int commComeStatus = -1;
	protected JCommunicator communicator;
	protected Thread groupEngine;
	protected ThreadGroup group;
	protected SubLinkProcessor subLinkProcessor = null;
	protected GTAccessor gtAccessor = null;
	protected boolean canUsed = true;

	protected Hashtable<String, RuntimeDataSourceInfo> htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();
	private volatile boolean tostreamflag = false;
	private volatile boolean errorflag = false;

	protected boolean bRestart = false;

	private Hashtable<String, IGlobalVariableScope> dcGlobalVariableScopes = null;
	boolean hasRunSuccess = false;

	private boolean bEnd = false;

	protected ReportEngineRuntimeInfo rptEngineRunInfo = null;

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

	private Hashtable<String, IGlobalVariableScope> htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();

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

}
