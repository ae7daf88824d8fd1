package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.RecordLocation;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

public class JEngineInitializer implements EngineInitializer, RecordLocation {

	protected JetRptReport rptReport;

	/**
	 * Keyed by datasource name, and filled lazily by initBVJavaFormulaClass.
	 */
	protected Hashtable<String, RptRuntimeDataSourceInfo> htJavaFormulaClassesInfo = new Hashtable<String, RptRuntimeDataSourceInfo>();

	protected ReportViewCenter rptViewCenter;

	/** 保存report的报表环境 */
	protected ReportEngineEnvImpl rptEngineEnv = null;

	/**
	 * 保存Field的Summary 信息<br>
	 * key: JetRptDBField 类型<br>
	 * value: Hashtable 类型. Hashtable :中有4个值,具体描述参见方法buildSummaryInfo的返回值描述<br>
	 */
	Hashtable htFldSummaryInfo = new Hashtable();

	/**
	 * 保存Chart的Summary 信息<br>
	 * key: JetRptChartPlatform 类型<br>
	 * value: Hashtable 类型, 每个 Hashtable 中继续保存 keyA:value也是一个HashTable<br>
	 * keyA:Integer 类型, key 类型必须为 Integer.value的值是下面的4个字符串.<br>
	 * key 值: 0:SumOn 1:Function 2:groupBy 3:SpecFuncKey<br>
	 * key为 Integer, Value 值为 关于一个JetUSummary的4个信息:字符串值<br>
	 */
	Hashtable htChartSummaryInfo = new Hashtable();

	/**
	 * 初始化BVJavaFormula类
	 * 
	 * @param qInfo
	 */
	private void initBVJavaFormulaClass(QueryInfo qInfo) throws JRScheduleException {
		String dsName = qInfo.getDatasourceName();
		String qryName = qInfo.getQueryName();
		String blName = qInfo.getBLName();

		int type = qInfo.getDataResoureType();

		// A BV Java formula class is prepared only for data resource type 2 with a non-null
		// datasource name. Other queries leave the cache untouched.
		if (dsName != null && (type == 2)) {
			RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(dsName);

			// One RptRuntimeDataSourceInfo per datasource name is created on first use and reused
			// after that.
			if (rptRunDSInfo == null) {
				rptRunDSInfo = new RptRuntimeDataSourceInfo(dsName);
				htJavaFormulaClassesInfo.put(dsName, rptRunDSInfo);
			}
			Class theBVClass = rptRunDSInfo.getBVJavaFormulaClass(qInfo);
			if (theBVClass == null) {

				JavaFormula jf = ReportTools.loadBVJavaFormula(qInfo, rptEngineEnv.getUniverse());
				// If loading yields no formula, nothing is cached, so the next call for the same
				// query tries to load it again.
				if (jf != null) {
					theBVClass = jf.getClass();
					rptRunDSInfo.setBVJavaFormulaClass(qInfo, theBVClass);
				}
			}
		}
	}

	/**
	 * 初始化ParseEngine类
	 * 
	 * @param containerInfo
	 */
	private void initParseEngine(ContainerInfo containerInfo) throws JRScheduleException {

		IDataContainer container = containerInfo.container;
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
		boolean ret = false;

		long begin = 0;
		long curTime = 0;

		// The timestamp is taken only when trace level 5 is on at entry, and it is used only for
		// the trace messages.
		if (JRLog.isTrace(5)) {
			begin = System.currentTimeMillis();
		}

		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.initParseEngine for"
					+ EngineTools.printContainerInfor(container) + "begin...");
		}
		// Failures are only collected here and rethrown from the finally block as one
		// JRScheduleException with code 225011 and the container's instance name. Exceptions not
		// listed below leave initException null, so they pass through unwrapped.
		Exception initException = null;
		JetUUniverse universe = rptEngineEnv.getUniverse();
		try {
			// 创建ParseEngine
			MappingFldsParseTool parseEngine = new MappingFldsParseTool(universe, rptReport,
					(dataSet == null) ? null : dataSet.getQueryInfo(), containerInfo.getParseMappingFlds(),
					containerInfo.groupParams, containerInfo.getAddMappFlds(), containerInfo.rptUFmls);

			// Chart 需要把UserDefinedSummary放进去
			if (container instanceof JetRptChartPlatform) {
				Vector vecSummary = ((JetRptChartPlatform) container).getUserDefinedSummary();
				if (vecSummary != null && vecSummary.size() > 0) {
					parseEngine.setUsedDefinedFormula(vecSummary);
				}
			}

			parseEngine.setAllGroupParams(getGroupParams());
			parseEngine.setDynamicSummary(containerInfo.getHtDynamicSummary());
			parseEngine.setRefDymSumFormulas(containerInfo.getRefDynamicSummaryFormula());
			parseEngine.setAllRefDymSumFormulaRuntimeColumnNames(containerInfo
					.getAllRefDymSumFormulaRuntimeColumnNames());
			parseEngine.setEnhanceMeasure(containerInfo.getEnhanceMeasure());
			parseEngine.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(containerInfo));

			Scope scope = new Scope(null, rptReport, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(
					container));
			parseEngine.setOnTheFlyParameter(ReportTools.getOnTheFlyParameterCollection(scope));

			// ParseEngine 设置 Y 不解析Para 内容
			parseEngine.setIgnoreParaRefPara(true);
			parseEngine.setForceDynamicFmls(containerInfo.getForceDynamicFmls());
			parseEngine.setDyFmlPostionInfos(containerInfo.getDyFmlPostionInfos());
			// The engine is stored on containerInfo before initialize() runs, so
			// containerInfo.parseEngine is set even when initialize() throws.
			containerInfo.parseEngine = parseEngine;

			if (containerInfo.dataSetType == ContainerInfo.DATASET_HDS && dataSet instanceof JetRptHDSDataSet) {
				JetRptHDSDataSet hdsDS = (JetRptHDSDataSet) dataSet;

				Hashtable formulaW;
				if ((formulaW = hdsDS.getFormulaWheres(universe)) != null && formulaW.size() > 0) {
					containerInfo.parseEngine.setFormulaWhere(formulaW);
				}

				Hashtable temp = hdsDS.getFields();
				if (temp != null && temp.size() > 0) {
					containerInfo.fldToBranch = new Hashtable<String, Object>();
					Enumeration e = temp.keys();
					while (e.hasMoreElements()) {
						String fname = (String) e.nextElement();
						Object bname = (Object) temp.get(fname);
						// Field names are upper-cased for case-insensitive lookup. Two names that
						// differ only in case keep the branch of whichever comes last.
						containerInfo.fldToBranch.put(fname.toUpperCase(), bname);
					}
				} // temp
			} // containerInfo

			// initialize() must come after every setter above, because the engine parses with the
			// fields, groups, summaries and formula wheres given so far.
			containerInfo.parseEngine.initialize();

			// adds isparent 其实就是那些在画图的时候加进去的成员，目前只有parent。所以就将其他数据容器所
			// 在的数据集对它进行强加。
			Vector<String> normalFmls_adds = containerInfo.parseEngine.getNormalFmls_adds();
			if (normalFmls_adds != null) {
				for (String fname : normalFmls_adds) {
					// Each added normal formula is registered with -1 for both position arguments.
					containerInfo.addNormalFmlsForSubCT(-1, -1, fname);
				}
			}

			// One MappingFieldContainer per container instance name is created on first use and
			// kept in the view center, so later calls add to the same one.
			MappingFieldContainer mfContainer = rptViewCenter.getMappingFieldContainer(container.getInstName());
			if (mfContainer == null) {
				mfContainer = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(container.getInstName(), mfContainer);
			}

			if (containerInfo.parseEngine != null) {
				mfContainer.setParamBuff(containerInfo.parseEngine.paramsBuff);

				Hashtable<String, JetUDBField> htDbFields = containerInfo.parseEngine.getHtDbFields();

				String key = null;
				for (Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
					key = (String) e.nextElement();
					// DB field names are stored upper-cased.
					mfContainer.addDbField(key.toUpperCase());
				}
			}

			// This must run after initialize(), because it reads the report formulas that the
			// parse engine has built into its formula container.
			prepareFormulaQueueForCTFld(containerInfo, containerInfo.parseEngine.getFormulaContainer());
			Hashtable htUSummaryInfo = containerInfo.parseEngine.getSummaryInfo();

			if (htUSummaryInfo != null) {

				// 定义一些内部使用的变量
				String name = null;
				Object resource = null;
				Hashtable summaryHashTabe = null;

				/*
				 * <<<<<<<<<<<<<<<<< 转换 FieldSummary >>>>>>>>>>>>>>>>>>
				 */
				Hashtable htFldSummaryInfo_DC = containerInfo.getFldSummaryInfo();
				if (htFldSummaryInfo_DC != null) {
					JetRptDBField fld = null;
					for (Enumeration e = htFldSummaryInfo_DC.keys(); e.hasMoreElements();) {
						fld = (JetRptDBField) e.nextElement();
						name = (String) htFldSummaryInfo_DC.get(fld);

						// Summary names the engine did not resolve are dropped without error, and
						// the field gets no entry in htFldSummaryInfo.
						if (htUSummaryInfo.containsKey(name)) {
							resource = htUSummaryInfo.get(name);
							summaryHashTabe = buildSummaryInfo(resource);
							htFldSummaryInfo.put(fld, summaryHashTabe);
						}
					}
					// 释放资源
					htFldSummaryInfo_DC.clear();
					containerInfo.setFldSummaryInfo(null);
				}

				/*
				 * <<<<<<<<<<<<<<<<< 转换 Chart Summary >>>>>>>>>>>>>>>>>>
				 */
				Hashtable htChartSummaryInfo_DC = containerInfo.getChartSummaryInfo();
				if (htChartSummaryInfo_DC != null) {
					// 定义在此方法内部所使用的变量
					JetRptChartPlatform chart = null;
					Hashtable chartSummaryHashTabe = null;
					Object key = null;
					Vector values = null;
					Vector vSummaryInfo = null;

					// 开始真正的遍历
					for (Enumeration e = htChartSummaryInfo_DC.keys(); e.hasMoreElements();) {
						chart = (JetRptChartPlatform) e.nextElement();
						chartSummaryHashTabe = (Hashtable) htChartSummaryInfo_DC.get(chart);

						// 开始遍历chartSummaryHashTabe
						Hashtable htChartAixsSumInfo = new Hashtable();
						for (Enumeration c = chartSummaryHashTabe.keys(); c.hasMoreElements();) {
							key = c.nextElement();
							values = (Vector) chartSummaryHashTabe.get(key);
							vSummaryInfo = new Vector();

							// 开始填充vSummaryInfo
							for (int k = 0; k < values.size(); k++) {
								name = (String) values.elementAt(k);
								if (htUSummaryInfo.containsKey(name)) {
									resource = htUSummaryInfo.get(name);
									summaryHashTabe = buildSummaryInfo(resource);
									vSummaryInfo.addElement(summaryHashTabe);
								}
							}
							// 释放资源
							values.clear();
							// An axis key is kept only if at least one of its summary names was
							// found. A chart is recorded only if at least one axis survives, so
							// unresolved charts are absent from htChartSummaryInfo rather than
							// mapped to empty tables.
							if (vSummaryInfo.size() > 0) {
								// 如果vSummaryInfo有内容，说明解析成功，那么
								// 将chart和Summary信息进行记录
								htChartAixsSumInfo.put(key, vSummaryInfo);
							}
						}
						// 释放资源
						chartSummaryHashTabe.clear();

						if (htChartAixsSumInfo.size() > 0) {
							htChartSummaryInfo.put(chart, htChartAixsSumInfo);
						}

					}

					// 释放资源
					htChartSummaryInfo_DC.clear();
					containerInfo.setChartSummaryInfo(null);

				}

				// 释放资源
				htUSummaryInfo.clear();
				// The engine's summary table is cleared and detached, so later callers of
				// getSummaryInfo() on this engine get null.
				containerInfo.parseEngine.setSummaryInfo(null);
			}

		} catch (CannotFindEntity ce) {
			initException = ce;
		} catch (CannotFindFrmlRefFld cef) {
			initException = cef;
		} catch (FormulaHasGrammarError fe) {
			initException = fe;
		} catch (CannotUseGlobalVarInFrmlWhere cufe) {
			initException = cufe;
		} catch (FormulaRingException fre) {
			initException = fre;
		} catch (ParseFormulaFailedException pe) {
			initException = pe;
		} catch (QueryWhereFormulaGrammarError qe) {
			initException = qe;
		} catch (FldNotFoundInQuery fqe) {
			initException = fqe;
		} catch (SubLinkError se) {
			initException = se;
		} catch (FormulaSyntaxErrorException fse) {
			initException = fse;
		} catch (DSException dse) {
			initException = dse;
		} finally {
			if (initException != null)
				throw new JRScheduleException(225011,
						new String[] { container.getInstName() }, initException);
		}

		if (JRLog.isTrace(5)) {
			curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + "JEngineInitializer.initParseEngine for"
					+ EngineTools.printContainerInfor(container) + "end.  [ELAPSED]: "
					+ (new Long(curTime - begin)).toString() + " ms");
		}

	}

	/**
	 * 为控制Field 准备FormulaQueue
	 * 
	 * @param containerInfo
	 * @param rfc
	 * @throws JRScheduleException
	 */
	@SuppressWarnings("unchecked")
	private void prepareFormulaQueueForCTFld(ContainerInfo containerInfo, RptFormulaContainer rfc)
			throws JRScheduleException {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.prepareFormulaQueueForCTFld begin...");
		}

		Hashtable<String, Vector> ctFldtoFml = containerInfo.ctFldToFml;

		// When there are no control fields, neither the ignore list nor the CT field queue is set
		// on the container.
		if (ctFldtoFml.size() > 0) {

			Hashtable<String, Vector> ret = new Hashtable<String, Vector>();
			Enumeration e = ctFldtoFml.keys();
			HashVector frmlsBuff = rfc.getReportFormulas();
			String key = null;
			Vector fmls = null;
			Vector rptFmls = null;
			JetRptFormula formula = null;

			Vector vecCFFlmsForIgnore = new Vector();
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				fmls = (Vector) ctFldtoFml.get(key);
				rptFmls = new Vector();

				int size = fmls.size();
				for (int i = 0; i < size; i++) {
					String name = ((String) fmls.get(i)).toUpperCase();
					// Formulas are looked up by upper-cased name. A name with no report formula is
					// left out of this field's queue, but it is still added to the ignore list
					// below.
					formula = (JetRptFormula) frmlsBuff.get(name);
					if (formula != null) {
						rptFmls.add(formula);
					}

					// The ignore list holds each upper-cased formula name once, even when several
					// control fields share it.
					if (!vecCFFlmsForIgnore.contains(name)) {
						vecCFFlmsForIgnore.addElement(name);
					}
				}

				ret.put(key, rptFmls);
			}

			if (vecCFFlmsForIgnore.size() > 0) {
				rfc.setCFFlmsForIgnore(vecCFFlmsForIgnore);
			}

			containerInfo.setCTFldFmlQueue(ret);
		}
	}

	/**
	 * 创建Summary 信息保存的 Hashtable,其中由4个内容.<br>
	 * key 值: 0:SumOn 1:Function 2:groupBy 3:SpecFuncKey<br>
	 * 
	 * @param resource
	 *            : 可能为: 1. JetUSummary 或者 2. MeasureInfo.
	 * @return 保存4个Summary信息的 Hashtable
	 */
	private Hashtable buildSummaryInfo(Object resource) {
		String strSumOn = "";
		String strFunction = "";
		String strGroupBy = "";
		String specialfunction_Key = "";
		Hashtable summaryHashTabe = null;

		// 开始SummaryInfo信息，真正放量到View中
		if (resource instanceof JetUSummary) {
			JetUSummary summary = (JetUSummary) resource;
			strSumOn = summary.getFieldName();
			strFunction = summary.getFunction();
			strGroupBy = summary.getGroupByFld();
			specialfunction_Key = summary.getSpecFuncKey();

		} else if (resource instanceof MeasureInfo) {
			MeasureInfo measureInfo = (MeasureInfo) resource;
			strSumOn = measureInfo.getRefMappingName();
			strFunction = measureInfo.getAggFunction();
			// For a MeasureInfo, both Function and groupBy hold the aggregate function, and
			// SpecFuncKey stays "".
			strGroupBy = measureInfo.getAggFunction();

		}

		// Keys are Integer 0 to 3, in the order SumOn, Function, groupBy, SpecFuncKey. An
		// unrecognised resource gives four empty strings. Hashtable rejects null values, so every
		// getter used above must return non-null.
		summaryHashTabe = new Hashtable();
		// key 值: 0:SumOn 1:Function 2:groupBy 3:SpecFuncKey
		summaryHashTabe.put(new Integer(0), strSumOn);
		summaryHashTabe.put(new Integer(1), strFunction);
		summaryHashTabe.put(new Integer(2), strGroupBy);
		summaryHashTabe.put(new Integer(3), specialfunction_Key);

		return summaryHashTabe;
	}

	/**
	 * The base version supplies no report-filter columns. Callers treat null as "none".
	 */
	protected Vector<ColumnNameDataResourceTypeInfo> parseRptFilter(IDataContainer rptDataContainer) {
		return null;
	}

	/**
	 * 收集每一个ContainerInfo 中的filter MappingName
	 * 
	 * @param containerInfo
	 * @param type
	 */
	@SuppressWarnings("unchecked")
	protected void collectMappingNameInFilter(ContainerInfo containerInfo, int type) {
		RptFilterInfoContainer filterContainer = containerInfo.getFilterContainer();
		if (filterContainer == null) {
			filterContainer = new RptFilterInfoContainer();
			containerInfo.setFilterContainer(filterContainer);
		}

		// The filter info for this type is created before its names are set. When no names are
		// found, null is stored rather than an empty array.
		filterContainer.createFilterInfo(type);

		Vector<ColumnNameDataResourceTypeInfo> vecColNameInfosInFilter = getAllMappNamesInFilter(containerInfo, type);
		filterContainer
				.setColNameTypeInfos(
						type,
						vecColNameInfosInFilter == null ? null : vecColNameInfosInFilter
								.toArray(new ColumnNameDataResourceTypeInfo[0]));
	}

	/**
	 * 收集容器信息中的全部mapping名称。
	 * 
	 * @param containerInfo
	 * @param type
	 * @return 自身及继承到的filter中的mapping名称
	 */
	private Vector<ColumnNameDataResourceTypeInfo> getAllMappNamesInFilter(ContainerInfo containerInfo, int type) {
		long start = 0;
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}
		Vector ret = null;
		IDataContainer container = containerInfo.getContainer();
		Vector<ColumnNameDataResourceTypeInfo> mappForSelf = null;

		JetUUniverse universe = rptEngineEnv.getUniverse();

		// 收集自身的列依赖(如果需要)
		if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER && !(this instanceof JSubReportEngine)) {
			Vector<ColumnNameDataResourceTypeInfo> temp = parseRptFilter(container);
			if (temp != null && temp.size() > 0) {
				boolean bPushDownAggMappName = false;

				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < temp.size(); i++) {
					ColumnNameDataResourceTypeInfo colInfo = (ColumnNameDataResourceTypeInfo) temp.elementAt(i);
					mappForSelf.addElement(colInfo);
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
			List list = ReportTools.getDataContainerLogic(container).getUsedMappingNamesInIExpression(universe,
					container);
			if (list != null && list.size() > 0) {
				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < list.size(); i++) {
					// mappingName
					mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) list.get(i), null, false));
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
			List list = ReportTools.getDataContainerLogic(container).getUsedMappingNamesInDrillIExpression(universe,
					container);
			if (list != null && list.size() > 0) {
				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < list.size(); i++) {
					// mappingName
					mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) list.get(i), null, false));
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
			Vector<String> strSubLinks = containerInfo.getDataContainerLinks();
			if (strSubLinks != null) {
				Vector<JetRptSubLink> vSubLinks = new Vector<JetRptSubLink>();
				for (String inst : strSubLinks) {
					JetObject o = (JetRptSubLink) ((JetObject) container).nameToObject(inst);
					if (o instanceof JetRptSubLink) {
						vSubLinks.addElement((JetRptSubLink) o);
					}
				}

				Vector<String>[] colNames = EngineTools.getSubColNameInSubLinks(vSubLinks, containerInfo
						.getDataResourceType());
				Vector<ColumnNameDataResourceTypeInfo> temp = EngineTools.buildColNameDataResourceTypeInfo(colNames,
						null, "DataContainerFilter_subLink");
				if (temp != null && temp.size() > 0) {
					mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
					mappForSelf.addAll(temp);
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
			// Browse filter names are collected only when the container supports browse actions.
			if (ReportTools.supportBrowseAction((JetObject) container)) {
				IExpression exp = rptEngineEnv.getBrowseFilter(container.getInstName());

				Vector temp = EngineTools.getMappingNameByIExpression(exp, rptReport, rptEngineEnv.getUniverse(),
						containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo
								.getDataResourceType(), containerInfo.getBLName());
				if (temp != null && temp.size() > 0) {
					mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
					for (int i = 0; i < temp.size(); i++) {
						// mappingName
						mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) temp.elementAt(i), null,
								false));
					}
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO) {
			ILinkInfoProvider linkProvider = rptEngineEnv.getLinkInfoProvider();
			// Link filter names are collected only when the environment has a link info provider.
			if (linkProvider != null) {
				IExpression exp = linkProvider.getLinkExpression(container.getInstName());
				Vector temp = EngineTools.getMappingNameByIExpression(exp, rptReport, rptEngineEnv.getUniverse(),
						containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo
								.getDataResourceType(), containerInfo.getBLName());
				if (temp != null && temp.size() > 0) {
					mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
					for (int i = 0; i < temp.size(); i++) {
						// mappingName
						mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) temp.elementAt(i), null,
								false));
					}
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF) {
			IExpression exp = rptEngineEnv.getRuntimeOnScreenFilter(container.getInstName());
			Vector temp = EngineTools.getMappingNameByIExpression(exp, rptReport, rptEngineEnv.getUniverse(),
					containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo
							.getDataResourceType(), containerInfo.getBLName());
			if (temp != null && temp.size() > 0) {
				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < temp.size(); i++) {
					// mappingName
					mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) temp.elementAt(i), null, false));
				}
			}
		}

		// 收集继承到的列依赖
		ColumnNameDataResourceTypeInfo[] mappForInherit = null;

		// 真实继承的时候
		if (ReportTools.isRealDataInherit(container)) {
			IDataContainer parent = containerInfo.getParentContainer();
			if (parent != null) {
				// The parent's ContainerInfo is found by casting this to JReportEngine, so
				// inheritance works only on that engine type. Inherited names are whatever the
				// parent's ContainerInfo already holds for the same filter type.
				ContainerInfo pContainerInfo = ((JReportEngine) this).getContainerInfo(parent.getInstName());
				if (pContainerInfo != null) {
					mappForInherit = pContainerInfo.getColNameTypeInfosInFilter(type);
				}
			}
		}

		// The container's own names come first, and inherited names are merged into that same
		// Vector.
		if (mappForSelf != null) {
			ret = mappForSelf;
			if (mappForInherit != null) {
				Tools.merge(ret, Tools.toVector(mappForInherit));
			}
		} else {
			ret = Tools.toVector(mappForInherit);
		}

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + ", JEngineInitializer.getAllMappNamesInFilter, ("
					+ (EngineTools.printContainerInfor(container)) + ", type = " + type + " ), [ELAPSED]: "
					+ (new Long(curTime - start)).toString() + " ms.  ret = " + ret);
		}

		return ret;

	}

	private final String resolveMappingFld(JetObject o, String mappingName, ContainerInfo containerInfo, boolean isBL,
			String pName, SourceDesc sourceDesc, Vector<String> mappingFlds) throws UserException {
		// This delegates with null as the fourth argument to addMappingField.
		return addMappingField(o, mappingName, containerInfo, null, isBL, pName, sourceDesc, mappingFlds);
	}

}
