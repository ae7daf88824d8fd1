package jet.rptengine;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptShapeByObject;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartDataLabel;
import jet.report.chart.JetRptChartDataMarker;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartParagraph;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartRangeFunction;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFilterQueryInfoProperty;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SubReportLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.MappingNameCollection;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.RuntimeQueryInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * init engine.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {
	protected JetRptReport rptReport;

	protected ReportViewCenter rptViewCenter;
	protected ReportEngineEnvImpl rptEngineEnv = null;

	/**
	 * Instance names of objects linking to a report with link type 0 or 2.
	 */
	protected Vector<String> vecLinkObjects = new Vector<String>();

	/**
	 * System field types 22 to 25 met while parsing, each stored once.
	 */
	private IntVector indexVector = new IntVector();
	
	/**
	 * <chart InstName, its group panels>
	 */
	private Hashtable chartGroupPanels = new Hashtable();
	/**
	 * check and replace the mappingNames, and collect the informations for load from db.
	 */
	private void parseComponent(IDataContainer parentContainer, ContainerInfo parentContainerInfo, IDataContainer container,
														ContainerInfo containerInfo, JetObject component, boolean bAction)
																								throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			JRLog
						.trace(
										5,
										name()
														+ " JEngineInitializer.parseComponent...begin*************. (For component = "
														+ EngineTools.printObject(component) + ", container = "
														+ EngineTools.printContainerInfor(container) + ", parentContainer = "
														+ EngineTools.printContainerInfor(parentContainer) + ")");
		}
		// A missing container info is looked up in the view center by instance name. The parent
		// info stays null when there is no parent container.
		if (containerInfo == null) {
			containerInfo = rptViewCenter.getContainerInfo(container.getInstName());
		}

		if (parentContainerInfo == null)
			parentContainerInfo = (parentContainer == null) ? null : rptViewCenter.getContainerInfo(parentContainer
						.getInstName());

		// The data set may be null. The filter-control collection further down then does not run.
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

		Stack containerStack = new Stack(); // stack with ContainerDesc.

		TreeIterater iterater = new TreeIterater(component, false);
		// Created on first use by the sub-link handling below and then stored on the container
		// info.
		Vector<String> subLinks_dcLevel = containerInfo.getDataContainerLinks();

		Vector subRptInstNames = containerInfo.getSubRptInstNames();

		JetUUniverse universe = rptEngineEnv.getUniverse();

		boolean bEditable = isEditable();

		try {
			long bT = 0, cT = 0;
			if (JRLog.isTrace(5)) {
				bT = System.currentTimeMillis();
			}
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog.trace(5, name
							+ " JEngineInitializer.parseComponent when do iterater begin...  root = "
							+ EngineTools.printObject(component));
			}

			boolean bUnderDetailPanelSupressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
			// Only when the container info does not already say so. The ancestors between the
			// component and the container are checked. Any suppressed detail panel, compound
			// detail panel or table detail at data level 0 among them flags the whole walk.
			if (bUnderDetailPanelSupressedTrue == false) { // Check if it is under the folded detail panel
				if (component != container) {
					for (JetObject parentObj = (JetObject) component.getParent(); parentObj != null && parentObj != container; parentObj = (JetObject) parentObj
								.getParent()) {
						if ((parentObj instanceof JetRptDetailPanel)
									|| (parentObj instanceof JetRptCompDetailPanel)
									|| ((parentObj instanceof JetRptTableDetail) && (((JetRptTableDetail) parentObj)
												.getDataLevel() == 0))) {
							if (EngineTools.isSuppressTrue(parentObj)) {
								bUnderDetailPanelSupressedTrue = true;
								break;
							}
						}
					}
				}
			}

			JetObject o;
			while ((o = (JetObject) iterater.next()) != null) {
				// Per-node copy of the flag, so the panel that switches the outer flag on is
				// itself still treated as not suppressed. This value is what every SourceDesc
				// below records.
				boolean bDetailPanel_SuppressedTrue = bUnderDetailPanelSupressedTrue;
				// Since all the 2nd level detail section will be ignored when it is folded.
				// Need to check this condition first.
				if (!bDetailPanel_SuppressedTrue) {
					boolean bSuppressedTrue = false;
					if ((o instanceof JetRptDetailPanel)
								|| (o instanceof JetRptCompDetailPanel)
								|| ((o instanceof JetRptTableDetail) && (((JetRptTableDetail) o).getDataLevel() == 0)))
						bSuppressedTrue = EngineTools.isSuppressTrue(o);
					// A suppressed detail panel below the walk root is parsed again by a recursive
					// call with itself as the root, and its branch is skipped here. Inside that
					// call the panel is the root: the panel itself keeps the flag off, and
					// everything after it in that walk is flagged as under a suppressed detail
					// panel.
					if (bSuppressedTrue) {
						if (o != component) {
							parseComponent(parentContainer, parentContainerInfo, container, containerInfo, o, bAction);
							iterater.skipBranch();
							continue;
						}
						bDetailPanel_SuppressedTrue = false;
						bUnderDetailPanelSupressedTrue = true;
					}
				}
				/***********************************************************************************************************/
				/* Not very clean here, but works. Disable the VCT Dispaly AUTO: */
				if (o instanceof JetRptVCTDispTypeAuto) {
					JetObject dispType = o;
					if (container instanceof JetRptVCTObject) {
						JetRptVCTDisplayType newDispType = ((JetRptVCTObject) container)
									.getCalculatedAutoDispType((JetRptVCTDispTypeAuto) o);
						if (newDispType != null)
							dispType = newDispType;
						parseComponent(parentContainer, parentContainerInfo, container, containerInfo, dispType, bAction);
						iterater.skipBranch();
						continue;
					}
				}
				/* Not very clean here, but works: END */
				/***********************************************************************************************************/

				/* OnScreenFilter: -------------------------------------*/
				if (o instanceof OnScreenFilter) {
					// We only do it when there is no IFilterControlInfoProvider
					IFilterControlInfoProvider fcProvider = rptEngineEnv.getFilterControlInfoProvider();
					// Runtime column names are set here only when no external filter-control
					// provider is present. Data resource type 0 uses the field name as is. Other
					// types resolve the qualified display name through a Scope to the node's
					// mapping name.
					if (fcProvider == null) {
						OnScreenFilter osf = (OnScreenFilter) o;
						List<? extends OnScreenFilter.OSFEntry> entries = osf.getFilterEntries();
						for (OnScreenFilter.OSFEntry entry : entries) {
							List<OSFField> osflds = entry.getFieldsList();
							for (OSFField osfld : osflds) {
								QueryInfo qInfo = osfld.getQueryInfo();
								String colName = osfld.getFieldName();
								if (qInfo.getDataResoureType() == 0) {
									osfld.setRuntimeColumnName(colName);
								} else {
									Scope scope = new Scope(rptReport, rptEngineEnv.getUniverse(), qInfo);
									BLNode blnode = scope.getBLNodeByQualifiedDisplayName(colName);
									String runName = ((DataElementInfo) blnode).getRefMappingName();
									osfld.setRuntimeColumnName(runName);
								}
							}
						}
					}
				}
				/*--------------------------------------*/

				if (o instanceof JetRptParamForm) {
					rptViewCenter.addParamFormInstName(((JetRptParamForm) o).getInstName());
				}
				/***********************************************************************************************************/

				if (o instanceof JetRptChartRangeFunction) {
					if (!EngineTools.canUseCategoryRange((JetRptChartRangeFunction) o, null)) {
						iterater.skipBranch();
						continue;
					}
				}

				if (o instanceof JetRptChartDataLabel) {
					if (!((JetRptChartDataLabel) o).isEnabled()) {
						iterater.skipBranch();
						continue;
					}
				}

				boolean bDC = false;
				boolean bRootDC = false;
				if (o instanceof IDataContainer) {
					bDC = true;
					// A nested data container that passes checkDataContainerNode is deferred: it
					// is pushed with its own suppression flag and its branch is skipped. The
					// exception is a crosstab over an HDS data set that inherits real data. Its
					// name goes into includingDC and its children stay in this walk. A crosstab
					// over the same data set that does not inherit is skipped.
					if (o != container) {
						if (checkDataContainerNode((IDataContainer) o, bAction, false)) {
							ContainerDesc containerDesc = new ContainerDesc((IDataContainer) o);
							containerDesc.setBUnderDetailPanelSupressedTrue(bDetailPanel_SuppressedTrue);
							containerStack.push(containerDesc);
							if ((o instanceof JetRptCTCrossTab)
										&& (ReportTools.getDataSet((JetRptObject) o) instanceof JetRptHDSDataSet)) {
								if (ReportTools.isRealDataInherit((IDataContainer) o)) {
									containerInfo.includingDC.addElement(((IDataContainer) o).getInstName());
								} else {
									iterater.skipBranch();
									continue;
								}
							} else {
								iterater.skipBranch();
								continue;
							}
						} else {
							// A data container that fails the check is treated as part of the
							// current container, so its name is recorded as included. Sections are
							// left out because they may carry data container properties without
							// being separate containers.
							if (!(o instanceof JetRptSection)) // section can have dc properties.
								containerInfo.includingDC.addElement(((IDataContainer) o).getInstName());
						}
					} else {
						// The root container of this walk always lists itself in includingDC.
						bRootDC = true;
						containerInfo.includingDC.addElement(((IDataContainer) o).getInstName());
					}
				}

				// Only in non-editable mode. getChangByF maps property IDs to mapping names, and
				// each one is resolved to a runtime column name. The key property also becomes the
				// field's runtime column name. For a non-special crosstab aggregate field with use
				// type 2 the key is CrosstabFormula; for any other DB field it is ColumnName.
				if (!bEditable) {
					IntKeyHashtable htP = o.getChangByF();
					if (htP != null) {
						IntVector ee = htP.keys();
						if (ee != null) {
							int isize = ee.size();
							Integer key = null;
							String keyName = null;
							if (o instanceof JetRptDBField) {
								if (o instanceof JetRptCTAggField && !(o instanceof JetRptCTAggSpecialField)
											&& ((JetRptCTAggField) o).getUseTypeValue() == 2) {
									keyName = "CrosstabFormula";
									key = (Integer) ((JetRptDBField) o).getPrimProp().get("CrosstabFormula");
								} else {
									keyName = "ColumnName";
									key = (Integer) ((JetRptDBField) o).getPrimProp().get("ColumnName");
								}
							}
							ContainerInfo data = containerInfo;
							for (int i = 0; i < isize; i++) {
								int propID = ee.elementAt(i);
								String mappingName = (String) htP.get(propID);
								
								if (bDC) {
									int type = ReportTools.getDataContainerLogic((IDataContainer) o).getDataControlType(
												(JetRptObject) o, propID);
									// On the root container, a property whose data control type is
									// 0 resolves against the parent container's info rather than
									// its own. Every other property resolves against the current
									// container.
									if (type == 0 && bRootDC)
										data = parentContainerInfo;
								}
								String pName = null;

								if (key != null && key.intValue() == propID)
									pName = keyName;

								String runtimeColName;
								// A CrosstabFormula key resolves through the crosstab bound to the
								// field, and is looked up in upper case.
								if ("CrosstabFormula".equals(pName)) {// For CrosstabFormula
									DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dcLogic
												.getBindDataContainer(o);
									String ctfName = mappingName.toUpperCase();
									runtimeColName = resolveCrosstabFormula(o, crosstab, containerInfo, ctfName, pName,
												new SourceDesc(true, bDetailPanel_SuppressedTrue),
												EngineConstantDef.TYPE_DISPLAY);
								} else {
									runtimeColName = resolveMappingFld(o, mappingName.toUpperCase(), data, false, pName,
												new SourceDesc(true, bDetailPanel_SuppressedTrue),
												containerInfo.getParseMappingFlds());
								}
								// The changed-by value is rewritten only when the resolved name
								// differs from the stored one, ignoring case.
								if (o instanceof JetRptObject && !runtimeColName.equalsIgnoreCase(mappingName)) {
									((JetRptObject) o).setChangeBy(propID, runtimeColName);
								}
								if (key != null && key.intValue() == propID)
									setRuntimeColumnName(o, runtimeColName);
							}
						}
					}
				}

				Hashtable props = o.getProperties();

				// The main column is upper-cased before recording. It is marked as having a data
				// provider on the parent container when there is one, or else on this container.
				if (o instanceof JetRptSubReturnValue) {
					String mainColumn = ((JetRptSubReturnValue) o).sNMainColumn.toUpperCase();
					getSubRptReturnValues().add(mainColumn);

					// add the main column names into main data container's paramsHasDataProvider

					JetRptSubReturnValue retv = (JetRptSubReturnValue) o;
					if (parentContainerInfo == null)
						containerInfo.addparamsHasDataProvider(mainColumn);
					else
						parentContainerInfo.addparamsHasDataProvider(mainColumn);
				}

				if (o instanceof Linkable) {
					Linkable linkObj = null;
					// A non-default area with UseDefault checked takes no part in link handling.
					if (o instanceof JetRptArea) {
						JetRptArea area = ((JetRptArea) o);
						if (!area.isDefaultTypeArea() && ((JetBoolean) (area.nameToProperty("UseDefault")))
												.booleanValue()) {
							linkObj = null;
						} else {
							linkObj = area;
						}
					} else {
						linkObj = (Linkable) o;
					}
					if (linkObj != null) {
						boolean isBL = false;
						int type = containerInfo.getDataResourceType();
						if (type == 2) {
							isBL = true;
						}
						
			            Vector<ColumnNameDataResourceTypeInfo> vecColDataResourceInfo_Links = new Vector<ColumnNameDataResourceTypeInfo>();
			            Hashtable<JetRptObject, SimpleLinkValue> htObjToSimpLinkValues = new Hashtable<JetRptObject, SimpleLinkValue>();
			            // With conditional links enabled, the columns of each item's condition
			            // expression are collected and each item's own link value is keyed by the
			            // item. Otherwise only the object's simple link value is used. The raw
			            // cast lets an item go in as a key, but the enumeration below casts every
			            // key to JetRptObject.
			            if(linkObj.isEnableConditionalLink()){
			            	if(linkObj.getConditionalLinkValue() != null){
			            		ConditionalLinkValue condLinkValue = (JetRptConditionalLinkList)linkObj.getConditionalLinkValue();
			            		List<? extends ConditionalLinkValue.CLinkItem> cLinkItems = condLinkValue.getAllConditionalLinkItems();
			            		for(ConditionalLinkValue.CLinkItem cLinkItem : cLinkItems){
			            			IExpression cIExp = cLinkItem.getConditionExpression();
			            			if(cIExp != null){
			            				Vector<String>[] colNames = EngineTools.getResourceListFromIExpression(cIExp);
			            				Vector<ColumnNameDataResourceTypeInfo> rInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames, null,"ConditionLink_IExpression");
			            				if(rInfos!=null && rInfos.size()>0){
			            					vecColDataResourceInfo_Links.addAll(rInfos);
			            				}
			            			}
			            			if(cLinkItem.getLinkValue()!=null){
			            				((Hashtable)htObjToSimpLinkValues).put((JetRptConditionalLinkItem)cLinkItem,cLinkItem.getLinkValue());
			            			}
			            		}
			            	}

			            }else{
			            	if(linkObj.getSimpleLinkValue()!=null){
			            		htObjToSimpLinkValues.put((JetRptObject)o,linkObj.getSimpleLinkValue());
			            	}
			            }
			            
			            //To add all mappingNames(before parsing) in linkobjects
			            Enumeration enu = htObjToSimpLinkValues.keys();
			            while(enu.hasMoreElements()){
			            	
			            JetRptObject rptObj = (JetRptObject)enu.nextElement();
			            SimpleLinkValue simpleLink = htObjToSimpLinkValues.get(rptObj);
			            boolean bCanIgnoreValid = false;
			            // Master-detail link columns are flagged canIgnoreValid. In the loop below
			            // they are added only if checkMappingNames finds them. Condition columns
			            // carry the data set's query info; parameter and join columns carry none.
			            if(!simpleLink.isMasterDetailLinkEmpty()){
			            	MasterDetailLinkValue mdLinkValue = simpleLink.getMasterDetailLinkValue();
			            	bCanIgnoreValid = true;
			        		boolean isBLColName = false;
			            	List<MasterDetailLinkValue.Condition> conditionList = mdLinkValue.getConditions();
			                if(conditionList !=null){
			                	ColumnNameDataResourceTypeInfo cInfo = null;
			                	for(MasterDetailLinkValue.Condition clist : conditionList){
			                		cInfo = new ColumnNameDataResourceTypeInfo(clist.getColumnInMaster(),dataSet.getQueryInfo(), false,"MasterDetailLink_Condition",null);
			                		cInfo.setCanIgnoreValid(bCanIgnoreValid);
			                		vecColDataResourceInfo_Links.add(cInfo);
			                	}
			                }
			                List<MasterDetailLinkValue.Parameter> parameterList = mdLinkValue.getParameters();
			                if(parameterList !=null){
			                	ColumnNameDataResourceTypeInfo cInfo = null;
			                	for(MasterDetailLinkValue.Parameter plist : parameterList){
			                		cInfo = new ColumnNameDataResourceTypeInfo(plist.getColumnInMaster(),null, false,"MasterDetailLink_Parameter",null);
			                		cInfo.setCanIgnoreValid(bCanIgnoreValid);
			                		vecColDataResourceInfo_Links.add(cInfo);
			                	}
			                }
			            	MasterDetailLinkValue.Join masterJoin = mdLinkValue.getJoin();
			        		ColumnNameDataResourceTypeInfo cInfo = new ColumnNameDataResourceTypeInfo(masterJoin.getColumnInMaster(),null, false,"MasterDetailLink_Join",null);
			        		cInfo.setCanIgnoreValid(bCanIgnoreValid);
			        		vecColDataResourceInfo_Links.add(cInfo); 
			            }
			            // Normal links by type. Types 1 and 3 collect URL pattern columns. Types 0
			            // and 2 collect target condition and parameter link columns and record the
			            // object's name. Type 6 collects the target query and its links.
			            if(!simpleLink.isNormalLinkEmpty()){
			            	NormalLinkValue normalLink = simpleLink.getNormalLinkValue();
			            	if(normalLink.getNormalLinkType()==1
			            			|| normalLink.getNormalLinkType()==3) {
			            		ToURLValue toURLValue = (ToURLValue)normalLink;
			                    List<URLPattern> urlPatternList = toURLValue.getURLPatterns();
			                    if(urlPatternList!=null){
			                		for(URLPattern urlPattern : urlPatternList){
			                            if(!urlPattern.isEmpty()){
			                            	// Pattern type 2 uses the BL pattern value when the
			                            	// container's data resource type is 2, and the plain
			                            	// value otherwise. Pattern type 4 always uses the
			                            	// plain value.
			                            	if(urlPattern.getPatternType()==2){	
			                            		if(!isBL)
			                            			vecColDataResourceInfo_Links.add(new ColumnNameDataResourceTypeInfo(urlPattern.getPatternValue(),null, false,"LinkToURL_pattern",null));
			                            		else
			                            			vecColDataResourceInfo_Links.add(new ColumnNameDataResourceTypeInfo(urlPattern.getBLPatternValue(),null, true,"LinkToURL_blPattern",null));
			                            	}
			                            	else if(urlPattern.getPatternType()==4){
			                                	 vecColDataResourceInfo_Links.add(new ColumnNameDataResourceTypeInfo(urlPattern.getPatternValue(),null, false,"LinkToURL_pattern",null));
			                               }

			                            }
			                		}
			                	}
			            	}
			            	else if(normalLink.getNormalLinkType()==0
			                     || normalLink.getNormalLinkType()==2){
			            		// Every object that links to a report by type 0 or 2 is listed
			            		// here by instance name. Duplicates are not filtered.
			            		vecLinkObjects.addElement(rptObj.getInstName());
			            		ToReportValue toRptValue = (ToReportValue)normalLink;
			            		List<ToReportValue.TargetCondition> tcList = toRptValue.getTargetConditions();
			            		if(tcList!=null){
			            			for(ToReportValue.TargetCondition tc : tcList){
			                            List subLinks = tc.getFieldConditions();
			                            Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks(subLinks,type);
			                            Vector<ColumnNameDataResourceTypeInfo> cInfos =  EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToReport_subLink");
			                            if(cInfos!=null){
			    							vecColDataResourceInfo_Links.addAll(cInfos);
			    						}
			            			}
			            		}
			                    List<JetRptParamLink> paramLink = toRptValue.getParameterLinks();
			                    if(paramLink !=null){
			    					// Created lazily and passed to the collector, which adds the
			    					// parameter names it finds in the parameter links.
			    					if (containerInfo.pNameInParamLink == null)
			    						containerInfo.pNameInParamLink = new Vector();
			                    	Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks((List<JetRptSubLink>)(List)paramLink,type,containerInfo.pNameInParamLink);
			                    	if (JRLog.isTrace(6)) {
			            				JRLog
			            							.trace(
			            											6,
			            											name()
			            															+ "colNames :"
			            															+ colNames
			            															+ ", and the mappingNames used in parameter link ["
			            															+ containerInfo.pNameInParamLink
			            															+ "] are parameterLink, like: @p=@p, can find in catalog. Add it into mappingName list. DataContainer ["
			            															+ container.getInstName() + "] , Objectject: "
			            															+ o.getInstName() + ", linkObj: " + linkObj);
			            			}
			    					Vector<ColumnNameDataResourceTypeInfo> cInfos =  EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToReport_paramLink");
			                        if(cInfos!=null){
			        							vecColDataResourceInfo_Links.addAll(cInfos);
			        					}
			                    }
			            	}
			            	else if(normalLink.getNormalLinkType()==6){
			            		ToContentValue toContentValue = (ToContentValue)normalLink;
			                    List<JetRptSubLink> subLinks =  toContentValue.getTargetConditions();
			                    List<JetRptParamLink> paramLink = toContentValue.getParameterLinks();
			                    QueryInfo qInfo = toContentValue.getTargetQueryInfo();
								// Each link-to-content target query is appended to the container's
								// other query infos, created on first use. The same query may be
								// added more than once.
								Vector<QueryInfo> vecOtherQueryInfos = containerInfo.getOtherQueryInfos();
								if (vecOtherQueryInfos == null) {
									vecOtherQueryInfos = new Vector<QueryInfo>();
									containerInfo.setOtherQueryInfos(vecOtherQueryInfos);
								}
								vecOtherQueryInfos.addElement(qInfo);
			                    if(subLinks!=null){
			                    	Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks(subLinks,type);
				                    Vector<ColumnNameDataResourceTypeInfo> cInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToContent_subLink");
				                        if(cInfos!=null){
				            						vecColDataResourceInfo_Links.addAll(cInfos);
				            			}
			                    }
			                    if(paramLink!=null){
			                    	Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks((List<JetRptSubLink>)(List)paramLink,type); 
			                    	Vector<ColumnNameDataResourceTypeInfo> cInfos =  EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToContent_paramLink");
			                    	if(cInfos!=null){
			    							vecColDataResourceInfo_Links.addAll(cInfos);
			    					}
			                    }
			            	}
			            }
			            }
						for(ColumnNameDataResourceTypeInfo colInfo : vecColDataResourceInfo_Links){
							String mainColumn = colInfo.getColumnName();
							boolean needAdded = (mainColumn != null && mainColumn.trim().length() > 0) ? true : false;
							boolean isBLColName = colInfo.isBLColumName();
							// Blank column names are never added. Non-BL names flagged
							// canIgnoreValid must first pass checkMappingNames. Every other
							// non-blank name is added without a check.
							if (needAdded && colInfo.canIgnoreValid() && !isBLColName) { // check first
								Vector vecFirstCheck = new Vector();
					            vecFirstCheck.addElement(mainColumn);
								needAdded = checkMappingNames(containerInfo, vecFirstCheck);
							}
							if (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) {
								// On crosstab aggregate or header fields, a name shaped like
								// "[A][B]" is a crosstab formula reference and is not added. It
								// must start with "[", end with "]" and contain "][" after the
								// first character. Any other name is still resolved, on the
								// expectation that it is a parameter.
								if (mainColumn.startsWith("[") && mainColumn.endsWith("]")
											&& mainColumn.indexOf("][") > 0) {
									// [Compute value]->[CrosstabFormula]
									// Only need to add the parameter if there is one.
									if (JRLog.isTrace(6)) {
										JRLog.trace(6, name() + "[CrosstableLink] skip addMappingFld" + " mainColumn="
													+ mainColumn);
									}
									needAdded = false;
								} else {
									if (JRLog.isTrace(6)) {
										JRLog.trace(6, name() + "[CrosstableLink] addMappingFld" + " mainColumn="
													+ mainColumn + " (should be parameter)");
									}
								}
							}
							if (needAdded) {
								resolveMappingFld(o, mainColumn, containerInfo, isBLColName, colInfo.getPropName(),
											new SourceDesc(false, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
							} else {
								if (JRLog.isTrace(6))
									JRLog.trace(6, name() + "[LinkReport] the mainColumn=" + mainColumn
												+ " , need not be added! for o = " + o + ", propName = "
												+ colInfo.getPropName());
							}
						}
					}
				}
				
				// Every data container in a walk with a data set collects the columns its filter
				// control needs. If the external filter-control provider returns an expression for
				// this container's name, the columns come from that expression. Otherwise they
				// come from the container's own filter control. The resolved names are kept in the
				// on-screen-filter list.
				if (o instanceof IDataContainer && dataSet != null) {
					List<ColumnNameDataResourceTypeInfo> mappingNameResourceTypeInfos = null;
					String dcInstName = o.getInstName();
					boolean bFromOuterEnv = false;
					IFilterControlInfoProvider fcProvider = rptEngineEnv.getFilterControlInfoProvider();
					IExpression expression_fc = null;
					if (fcProvider != null) {
						IFilterControlInfoProvider.FCExpression fcExpression = fcProvider.getFilterControlExpression(dcInstName);
						if (fcExpression != null) {
							bFromOuterEnv = true;
							expression_fc = fcExpression.getExpression();
						}
					}
					if (bFromOuterEnv) {
						Vector<String>[] colNames = ReportTools.getColNameResouceInfoByIExpression(expression_fc);
						mappingNameResourceTypeInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"IFilterControlInfoProvider_ColumnName");
					} else {
						mappingNameResourceTypeInfos = getDataContainerMappingNameInfos((IDataContainer) o);
					}
					if (JRLog.isTrace(6)) {
						JRLog
									.trace(6, "[OnScreenFilter][For FilterControl] collect mappingNames for dc:"
												+ dcInstName + "\t" + mappingNameResourceTypeInfos);
					}
					if (mappingNameResourceTypeInfos != null) {
						for (ColumnNameDataResourceTypeInfo cdp : mappingNameResourceTypeInfos) {
							boolean isBl = cdp.isBLColumName();
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setComeFromOnScreenFilter(true);
			
							QueryInfo qInfo = cdp.getQueryInfo();

							String runtimeColName = addMappingField(o, cdp.getColumnName(), containerInfo, qInfo, isBl, null, sourceDesc, containerInfo.getParseMappingFlds());
							if (runtimeColName != null) {
								containerInfo.addMappingFlds_OSF(runtimeColName);
							}
						}
					}
				}
				/*--------------------------------------*/
								
				Enumeration e1 = props.keys();
				while (e1.hasMoreElements()) {
					JetProperty prop = (JetProperty) props.get(e1.nextElement());
					if (prop == null)
						continue;
					// For query components only properties bound through changed-by-other,
					// changed-by-BL or changed-by-formatter are examined. Crosstab aggregate info
					// is skipped entirely.
					if ((o instanceof JetRptQueryComponent) && !prop.isChangeByOther() && !prop.isChangeByBL()
								&& !prop.isChagneByFmtt())
						continue;
					if (o instanceof JetRptCTAggInfo)
						continue;
					String pName = prop.getName();
					if (o instanceof JetRptArea) {
						if (!((JetRptArea) o).isDefaultTypeArea()) {// //外观不是Default时,才进行以下操作・否则有的形都没有.
							JetBoolean b = (JetBoolean) ((JetRptArea) o).nameToProperty("UseDefault");
							if (b.booleanValue() == true) {
								List<String> useDefPropNames = JetRptArea.getUseDefaultCtrlPropNames();
								if (useDefPropNames.contains(pName)) {
									continue;// /UseDefault打钩,则不应当扫描此属性!
								}
							}
						}
					} else if (o instanceof JetRptAreaDBText) {
						JetBoolean b = (JetBoolean) ((JetRptAreaDBText) o).nameToProperty("UseDefault");
						if (b.booleanValue() == true) {
							List<String> useDefPropNames = JetRptAreaDBText.getUseDefaultCtrlPropNames();
							if (useDefPropNames.contains(pName)) {
								continue;// /UseDefault打钩,则不应当扫描此属性!
							}
						}
					} else if (o instanceof JetRptAreaText) {
						JetBoolean b = (JetBoolean) ((JetRptAreaText) o).nameToProperty("UseDefault");
						if (b.booleanValue() == true) {
							List<String> useDefPropNames = JetRptAreaText.getUseDefaultCtrlPropNames();
							if (useDefPropNames.contains(pName)) {
								continue;// /UseDefault打钩,则不应当扫描此属性!
							}
						}
					}

					// CurrentAuto: RM Auto Properties: include RM, include Data
					if (prop.isCurrentAutoValue()) {
						continue;
					}

					// Changed-by properties resolve the bound name instead of the property value.
					// A formatter binding wins over a BL binding, and a BL binding wins over an
					// other binding. The runtime name is stored only if resolution returned one,
					// and the column handling below is always skipped.
					if (prop.isChangeByOther() || prop.isChangeByBL() || prop.isChagneByFmtt()) {
						ContainerInfo data = containerInfo;// /由于DE本身就可能成为DC・为此・
						// /特别为其(所有形子属性类都是其儿女)的子属性设置相对与这个容器更近的数据容器来查寻:
						if (bDC) {
							int type = ReportTools.getDataContainerLogic((IDataContainer) o).getDataControlType(
										(JetRptObject) o, pName);
							// Same rule as for the changed-by-formula map above. A root data
							// container's type-0 properties look up names in the parent container,
							// which is the nearer scope for them.
							if (type == 0 && bRootDC) {
								data = parentContainerInfo;
							}
						}

						SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
						{
							IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
										(JetRptObject) o, true);
							// When the nearest data container is a chart, the group info key
							// derived from the property steers which chart group level the name
							// belongs to.
							if (dc instanceof JetRptChartPlatform) {
								String strGroupInfoKey = EngineTools.getChangebyLevelForChart(prop);
								if (strGroupInfoKey != null) {
									sourceDesc.setGroupInfoKey(strGroupInfoKey);
								}
							}
						}

						String runtimeColName = null;
						if (prop.isChagneByFmtt()) {
							runtimeColName = resolveMappingFld(o, ((String) prop.getChangeByFmtt()).toUpperCase(), data, false,
										pName, sourceDesc, data.getParseMappingFlds());
							// Crosstab fields record each formatter formula once per field name.
							// If the property is also changed by another object of type 1 inside a
							// crosstab, the crosstab formula's runtime name is stored under its
							// upper-cased display name.
							if (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) {
								Vector fmls = data.ctFldToFml.get(o.getInstName());
								if (fmls == null) {
									fmls = new Vector();
									data.ctFldToFml.put(o.getInstName(), fmls);
								}
								if (!fmls.contains(prop.getChangeByFmtt()))
									fmls.add(prop.getChangeByFmtt());

								if (prop.isChangeByOther() && prop.getChangeByOtherType() == 1
											&& data.container instanceof JetRptCTCrossTab) {
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) data.container;
									String ctfName = ((String) prop.getChangeByObject()).toUpperCase();
									String ctfRunName = resolveCrosstabFormula(o, crosstab, data, ctfName, pName,
												sourceDesc, EngineConstantDef.TYPE_CONTROL);
									Hashtable<String, String> htCTFMapDisplayNameWithRuntimeColName = data
												.getCTFMapDisplayNameWithRuntimeColName();
									htCTFMapDisplayNameWithRuntimeColName.put(ctfName, ctfRunName);
								}
							}
						} else if (prop.isChangeByBL()) {
							String name = ((String) prop.getChangeByBL()).toUpperCase();
							// Type 1 bindings resolve as crosstab formulas only when the container
							// is a crosstab; otherwise they resolve like type 0. The same holds
							// for the changed-by-other branch below.
							if (prop.getChangeByBLType() == 0) {
								runtimeColName = resolveMappingFld(o, name, data, true, pName, sourceDesc, data
											.getParseMappingFlds());
							} else if (prop.getChangeByBLType() == 1) {
								if (data.container instanceof JetRptCTCrossTab) {
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) data.container;
									runtimeColName = resolveCrosstabFormula(o, crosstab, data, name, pName, sourceDesc,
												EngineConstantDef.TYPE_CONTROL);
								} else {
									runtimeColName = resolveMappingFld(o, name, data, true, pName, sourceDesc, data
												.getParseMappingFlds());
								}
							}
						} else if (prop.isChangeByOther()) {
							String name = ((String) prop.getChangeByObject()).toUpperCase();
							if (prop.getChangeByOtherType() == 0) {
								runtimeColName = resolveMappingFld(o, name, data, false, pName, sourceDesc, data
											.getParseMappingFlds());
							} else if (prop.getChangeByOtherType() == 1) {
								if (data.container instanceof JetRptCTCrossTab) {
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) data.container;
									runtimeColName = resolveCrosstabFormula(o, crosstab, data, name, pName, sourceDesc,
												EngineConstantDef.TYPE_CONTROL);
								} else {
									runtimeColName = resolveMappingFld(o, name, data, false, pName, sourceDesc, data
												.getParseMappingFlds());
								}
							}
						}
						if (runtimeColName != null) {
							setRuntimeColumnName(prop, runtimeColName);
						}
						continue;
					} else if (prop instanceof JetColumnable || prop instanceof JetBLColumnable) {
						boolean needFirstCheck = false;
						boolean needAdded = true;
						if (o instanceof JetRptRefParameterField) {
							if (prop.getName().equals("Parameter"))
								continue;// control property "Parameter"
						}
						boolean bBL = false; // use mappingName
						JetProperty tempProp = null;
						// At most one of a column or BL-column property pair is processed. A plain
						// column property is skipped when its BL counterpart is in use, and a BL
						// property is skipped when it is not in use.
						if (prop instanceof JetColumnable) {
							tempProp = ReportTools.getBLPropertyUseColumnName(o, prop.getName());
							if (tempProp != null)
								continue;// context using bl columnName exclude column properties
						} else if (prop instanceof JetBLColumnable) {
							if (!ReportTools.useProperty(prop))
								continue;// not context using bl columnName exclude bl properties
							bBL = true; // use blColumName
						}
						if (prop instanceof JetColumnName || prop instanceof JetBLColumnName) {
							String s = prop.toString();
							boolean bComeFromTemplate = true;
							String runtimeColName = s;
							if (s != null && s.length() != 0) {
								Object pParent = o.getParent();
								boolean isPlinkCase = false;
								// Sub links never count as template-sourced. Under a data
								// container other than a subreport they are resolved at once.
								// mainColumn and blMainColumn resolve against the container that
								// fits the grandparent. The link is recorded at container level
								// once, and its sub column is marked as having a data provider.
								if (o instanceof JetRptSubLink) {
									bComeFromTemplate = false;
									if (pParent instanceof IDataContainer && !(pParent instanceof JetRptSubReport)) {
										ContainerInfo data = containerInfo;
										if (prop.getName().equalsIgnoreCase("blMainColumn")
													|| prop.getName().equalsIgnoreCase("mainColumn")) {
											// Use the parent of pParent to locate the container.
											Object obj_pp = ((JetObject) pParent).getParent();
											if (obj_pp instanceof JetObject)
												data = findFitContainerInfo((JetObject) obj_pp);
										}
										resolveMappingFld(o, s, data, bBL, null, new SourceDesc(bComeFromTemplate,
													bDetailPanel_SuppressedTrue), data.getParseMappingFlds());
										needAdded = false;
										String subColumn = ((JetRptSubLink) o).sNSubColumn;
					
										if (subLinks_dcLevel == null) {
											subLinks_dcLevel = new Vector<String>();
											containerInfo.setDataContainerLinks(subLinks_dcLevel);
										}
										if (!subLinks_dcLevel.contains(o.getInstName()))
											subLinks_dcLevel.addElement(o.getInstName());
										containerInfo.addparamsHasDataProvider(subColumn);
									} else {
										needFirstCheck = true;
										if (pParent instanceof JetRptSubReport && (o instanceof JetRptParamLink)) {
											// Only the property of JetRptParamLink is real subColumn .
											String subRptSetName = ((JetRptSubReport) pParent).reportSet.get();
											int isCol = ((JetRptParamLink) o).iNIsColumn;
											String subColName = ((JetRptParamLink) o).sNSubColumn.toUpperCase();
											// For parameter links with a positive column flag, the
											// first subreport set to claim a sub column keeps it
											// in paramToSubRpt; flag 5 never claims one. A
											// subreport's group field mapping is copied the first
											// time its set name is seen. Later mappings add only
											// keys not yet present, so existing entries win.
											if (isCol > 0) {
												Object tmp = getParamToSubRpt().get(subColName);
												if (tmp == null) {// add subColName,and subRptSetName to paramToSubRpt
													if (isCol != 5) {// parameters of controlling display dont relate to not-cached
														// subreport;
														getParamToSubRpt().put(subColName, subRptSetName);
													}
												}
												SubReportLogic subRptLogic = ObjectLogicFactory.getSubReportLogic();
												Map subRptAvlGrp = subRptLogic
															.getSubreportGroupFieldMapping((JetRptSubReport) pParent);
												tmp = getSubRptAvlGrp().get(subRptSetName);
												if (tmp == null) {
													getSubRptAvlGrp().put(subRptSetName, new Hashtable(subRptAvlGrp));
													getSubRptAutoParams().put(subRptSetName,
																((JetRptSubReport) pParent).paramListAuto);
													getSubRptImpParmVal().put(subRptSetName,
																((JetRptSubReport) pParent).importParamValues.get());
												} else {
													Map mField = (Map) tmp;
													Object[] keys = subRptAvlGrp.keySet().toArray(new Object[0]);
													for (int i = 0; i < keys.length; i++) {
														if (!mField.containsKey(keys[i])) {
															// only update the mappingNames from non-fix groups to fix groups
															mField.put(keys[i], subRptAvlGrp.get(keys[i]));
														}
													}
												}
											}
											// The per-set parameter list keeps every occurrence.
											// The global link parameter list keeps each name once.
											Vector params = (Vector) getSubRptParams().get(subRptSetName);
											if (params == null) {
												params = new Vector();
												getSubRptParams().put(subRptSetName, params);
											}
											params.addElement(subColName);
											if (getSubRptLinkParams().contains(subColName) == false) {
												getSubRptLinkParams().add(subColName);
											}
											// The link is a parameter-to-parameter case when the
											// property value equals the sub column, ignoring case.
											// Such a value may still be added below even if it is
											// not a known mapping name.
											if (subColName != null && subColName.equalsIgnoreCase(s)) {
												isPlinkCase = true;
											}
										}
									}
								} else if (o instanceof JetRptCTHdDBField) {// for sort;
									// A crosstab header field's Orderby goes into the sort-by list
									// of its parallel group. The list is chosen by group index,
									// row or column. It is widened to depth + 1 and the runtime
									// name is placed at slot depth. Example: depth 2 on an empty
									// list gives size 3, with slots 0 and 1 left null.
									if (pName.equalsIgnoreCase("Orderby")) {
										JetRptCTHdDBField ctDBField = (JetRptCTHdDBField) o;
										DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
										JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dcLogic.getBindDataContainer(ctDBField);
										crosstab.getInstName();
										Hashtable<Integer, Vector<String>> htGroupSortBy = null;
										String key = "";
				
										JetRptCTParallelGroup pGroup = (JetRptCTParallelGroup) ctDBField.getParent();
										boolean isColumn = pGroup.isGroupInColumn();
										int index = pGroup.getIndexValue();
				
										if (isColumn) {// the group column fld in columnheader
											key = DataContainerDirectInfo.CROSSTAB_COL_SORTBY;
											htGroupSortBy = containerInfo.getCrossTablColSortBys();
										} else {// the groupfl in row field
											key = DataContainerDirectInfo.CROSSTAB_ROW_SORTBY;
											htGroupSortBy = containerInfo.getCrossTablRowSortBys();
										}
										Vector<String> vecSortBy = htGroupSortBy.get(index);
										if (vecSortBy == null) {
											vecSortBy = new Vector<String>();
											htGroupSortBy.put(new Integer(index), vecSortBy);
										}
										int depth = ctDBField.depth.get();
										if (depth >= vecSortBy.size()) {// set the vector size
											vecSortBy.setSize(depth + 1);
										}
										runtimeColName = resolveMappingFld(o, s, containerInfo, bBL, pName, new SourceDesc(
													bComeFromTemplate, bDetailPanel_SuppressedTrue),
													containerInfo.getParseMappingFlds());
										vecSortBy.setElementAt(runtimeColName, depth);
										needAdded = false;
									}
								} else if (o instanceof JetRptCTAggField) {
									JetRptCTAggField fld = (JetRptCTAggField) o;
									// CrosstabFormula is resolved only for use type 2 and is never
									// added as a plain column. For use type 2, ColumnName and
									// blColumnName are skipped outright, so no runtime column name
									// is set from them.
									if (pName.equalsIgnoreCase("CrosstabFormula")) { // for formula
										if (fld.getUseTypeValue() == 2) {
											DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
											JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dcLogic
														.getBindDataContainer(fld);
											String ctfName = s.toUpperCase();
											runtimeColName = resolveCrosstabFormula(o, crosstab, containerInfo, ctfName,
														pName, new SourceDesc(bComeFromTemplate, bDetailPanel_SuppressedTrue),
														EngineConstantDef.TYPE_DISPLAY);
										}
										needAdded = false;
									} else if (pName.equalsIgnoreCase("ColumnName")
												|| pName.equalsIgnoreCase("blColumnName")) { // for column
										if (fld.getUseTypeValue() == 2) {
											continue;
										}
									}
								}
								// Names that fail checkMappingNames are dropped. The only
								// exception is the parameter-to-parameter case where the universe
								// resolves the name to a parameter: it is recorded once in
								// pNameInParamLink and still added.
								if (needFirstCheck && !bBL) {
									Vector vecFirstCheck = new Vector();
									if (s != null && !s.trim().equals(""))
										vecFirstCheck.addElement(s);
									if (!checkMappingNames(containerInfo, vecFirstCheck)) {
										if (isPlinkCase) {
											JetUResourceEntity en = null;
											if (universe != null) {
												en = universe.getAnyResourceByName(s);
											}
											// The property value of JetRptSubLink named: plink
											// sure to be a parameter, the others(maincolumn,subColumn) property value sure to
											// be a mappingName
											if (en != null && en instanceof JetUParameter) {
												if (containerInfo.pNameInParamLink == null) {
													containerInfo.pNameInParamLink = new Vector();
												}
												if (containerInfo.pNameInParamLink.contains(s) == false) {
													containerInfo.pNameInParamLink.addElement(s);
												}
												if (JRLog.isTrace(6)) {
													JRLog.trace(6, name() + " the mappingName " + s
																+ " is parameterLink, like: @p=@p, can find in catalog."
																+ " Add it into mappingName list. DataContainer ["
																+ container.getInstName() + "] , Objectject: "
																+ o.getInstName() + ", prop: " + pName);
												}
											} else {
												needAdded = false;
											}
										} else {
											needAdded = false;
										}
									}
								}
								if (needAdded) {
									runtimeColName = resolveMappingFld(o, s, containerInfo, bBL, pName, new SourceDesc(
												bComeFromTemplate, bDetailPanel_SuppressedTrue),
												containerInfo.getParseMappingFlds());
								}
							}
							// A DB field's runtime column name comes from ColumnName or
							// BLColumnName. When the value is empty it stays as the property
							// value, and an added name is the resolved one.
							if (o instanceof JetRptDBField
										&& (pName.equals("ColumnName") || pName.equals("BLColumnName"))) {
								setRuntimeColumnName((JetRptDBField) o, runtimeColName);
							}
						} else if (prop instanceof JetVector) {
							// A filter control's column-name vectors are not collected here.
							if ((o instanceof JetRptFilterControl)
										&& (prop.getName().equalsIgnoreCase("ColumnName")
													|| prop.getName().equalsIgnoreCase("BLColumnName"))) {
								// skipped for FilterControl
							} else {
								Vector vct = ((JetVector) prop).get();
								// SortBy vectors of group panels, charts and maps are not added
								// here. The group panel's sort-by is resolved in its own branch
								// further down.
								if (o instanceof JetRptGroupPanel || o instanceof JetRptChartPlatform
											|| o instanceof JetRptMap) {
									String name = "SortBy";
									if (bBL) {
										name = ColumnableMapping.getBLColumnNameByColumnName(o, name);
									}
									if (prop.getName().equals(name) || prop.getName().endsWith(name)) {
										needAdded = false;
									}
								}
								if (needFirstCheck) {
									if (!checkMappingNames(containerInfo, vct))
										needAdded = false;
								}
								if (needAdded) {
									String name = "Value";
									String key = "SortBy";
									boolean sortBy = false;
									if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
										if (prop.getName().equals(key) || prop.getName().endsWith(key)) {
											sortBy = true;
										}
									}
									if (bBL) {
										name = ColumnableMapping.getBLColumnNameByColumnName(o, name);
									}
									boolean needCollect = false;
									if (prop instanceof JetBLColumnable)
										needCollect = true;

									String runtimeColName = null;
									for (int i = 0; i < vct.size(); i++) {
										// Each vector entry is upper-cased and empty entries are
										// skipped. Entries that are not Value, not a sort-by and
										// not from a BL-columnable property are resolved with no
										// owning object.
										String cName = vct.elementAt(i).toString().toUpperCase();
										if (cName == null || cName.length() == 0)
											continue;
										if (!prop.getName().equals(name) && !sortBy && !needCollect) {
											if (bBL && JRLog.isTrace(5)) {
												JRLog
															.trace(
																			5,
																			name()
																							+ " In JEngineInitializer.parseComponent...parse vector bl property (it is not blSortBy or blValue,or BLColumnNameList), pls note o is null.  for: "
																							+ EngineTools.printContainerInfor(container)
																							+ ", bBL = " + bBL + "; cName = " + cName
																							+ "; pName = " + pName);
											}
											runtimeColName = resolveMappingFld(null, cName, containerInfo, bBL, pName,
														new SourceDesc(true, bDetailPanel_SuppressedTrue),
														containerInfo.getParseMappingFlds());
										} else {
											runtimeColName = resolveMappingFld(o, cName, containerInfo, bBL, pName,
														new SourceDesc(true, bDetailPanel_SuppressedTrue),
														containerInfo.getParseMappingFlds());

										}
										// Section objects and tables record each sort-by name with
										// its runtime name, keyed by the object.
										if ((o instanceof JetRptSectionObject || o instanceof JetRptNewTable)
													&& (pName.equalsIgnoreCase("SortBy") || pName
																.equalsIgnoreCase("BLSortBy"))) {
											containerInfo.setRunTimeSotByFields(o.getInstName(), cName, runtimeColName);
										}
									}
								}
							}
						}
					} else if (prop instanceof JetQualifyReference) {
						// A page start's page panel is parsed by a recursive call under the same
						// container.
						if (o instanceof JetRptPageStart) {
							JetObject o1 = ((JetRptPageStart) o).getPagePanel();
							parseComponent(parentContainer, parentContainerInfo, container, containerInfo, o1, bAction);
						}
					}
				}

				// need collect the sort info from diff sources
				if (!bAction) {
					// all the sort info are distributed into diff kinds,put them into their container
					if (o instanceof JetRptSortContainer) {
						long begin = 0, curTime = 0;
						if (JRLog.isTrace(5)) {
							begin = System.currentTimeMillis();
						}
						JetObject p = (JetObject) o.getParent();
						JetRptSortContainer sortContainer = (JetRptSortContainer) o;
						int type = sortContainer.getSortType();
						Vector rptSorts = sortContainer.getChildren();
						int rSize = rptSorts.size();
						if (rSize > 0) {
							if (type == 2) {
								if (ReportTools.supportBrowseAction(p))
									rptEngineEnv.setBrowsSortContainer(p.getInstName(), (JetRptSortContainer) o);
							} else if (type == 0) {
								rptEngineEnv.setBrowseSortByOtherContainer(p.getInstName(), (JetRptSortContainer) o);
							} else if (type == 1) {
								rptEngineEnv.setMajorSortContainer(p.getInstName(), (JetRptSortContainer) o);
							}
						}
						if (JRLog.isTrace(5)) {
							curTime = System.currentTimeMillis();
							String name = name();
							JRLog
										.trace(
														5,
														name
																		+ " JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = "
																		+ EngineTools.printObject(o) + ", sorttype is:" + type
																		+ ", [ELAPSED]: "
																		+ new Long(curTime - begin).toString() + " ms");
						}
					}
				}

				// for collect columnnames
				if (o instanceof JetRptDBField) {
					JetRptDBField dbfield = (JetRptDBField) o;
					JetUResourceEntity urs = null;
					String runtimeColName = dbfield.runtimeColumnName.get();
					Object entity = getFormulaEntityOrDynamicSummary(containerInfo, runtimeColName);
					if (entity instanceof JetUResourceEntity) {
						urs = (JetUResourceEntity) entity;
					}

					Vector vUTF8Col = containerInfo.getVUTF8Col();
					if (vUTF8Col == null) {
						vUTF8Col = new Vector();
						containerInfo.setVUTF8Col(vUTF8Col);
					}
					// Fields whose format starts with UTF8, ignoring case, have their runtime
					// column listed for UTF8 handling.
					if (dbfield.sNFormat.toUpperCase().startsWith("UTF8")) {
						vUTF8Col.addElement(runtimeColName);
					}
					// A no-cache value is not saved unless the container is a report body,
					// paragraph, text box, tabular or tabular cell. A formula field is not saved
					// if its formula is global, a summary, uses page variables, uses next/previous
					// or is called with no record.
					if (isNoCacheValue(dbfield)) {
						if (!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
									&& !(container instanceof JetRptTextBox) && !(container instanceof JetRptTabular)
									&& !(container instanceof JetRptTabularCell)) {
							((JetRptDBField) o).setSaved(false);
						}
					} else if (urs != null && urs instanceof JetUFormula) {
						boolean theIfCondition = false;
						try {
							JetRptFormula formula = new JetRptFormula();
							formula.setDataSource(((JetUFormula) urs).getDatabase());
							formula.setName(((JetUFormula) urs).getResourceName());
							formula.setExpression(((JetUFormula) urs).getExpression());
							formula.setFormulaInfo(((JetUFormula) urs).formulainfo);
							formula.setColDesc(((JetUFormula) urs).getColDesc());
							theIfCondition = formula.isGlobal() || formula.isSumFormula() || formula.usePageVars()
										|| formula.isNextPrev() || formula.isNoRecordCalled();
						} catch (NullPointerException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, "The formula [" + runtimeColName
											+ "] has syntax errors when processing setBeSave for formula.");
							}
						}

						if (theIfCondition) {
							((JetRptDBField) o).setSaved(false);
						}
					} else if (urs != null && urs instanceof JetUParameter) {
						// A DB field bound to a parameter fails with user error 225017. The catch
						// at the end rethrows it as schedule error 225006 for this container.
						throw new UserException(225017, new String[] { urs.getResourceName() }, null);
					}
					Hashtable htFldSummaryInfo_DC = containerInfo.getFldSummaryInfo();
					if (htFldSummaryInfo_DC == null) {
						htFldSummaryInfo_DC = new Hashtable();
						containerInfo.setFldSummaryInfo(htFldSummaryInfo_DC);
					}
					// Summary info maps each field object to its runtime column name.
					htFldSummaryInfo_DC.put(o, ((JetRptDBField) o).runtimeColumnName.get());
				} else if (o instanceof JetRptParameterField) {
					JetUResourceEntity urs = null;
					Object entity = getResourceEntity(containerInfo, null, ((JetRptParameterField) o).sNParameter, false);
					if (entity instanceof JetUResourceEntity) {
						urs = (JetUResourceEntity) entity;
					}
					if (urs != null && urs instanceof JetUFormula) {
						// The mirror rule: a parameter field bound to a formula fails with 225017.
						throw new UserException(225017, new String[] { urs.getResourceName() }, null);
					}
					if (JRLog.isTrace(5)) {
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = "
									+ EngineTools.printObject(o));
					}
				} else if (o instanceof JetRptGroupFilter) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					String value = ((JetRptGroupFilter) o).exp2.get();
					// A leading "@" or ":" is removed, then surrounding double quotes. Example:
					// @"Region" becomes Region. The name is resolved only if it names a known
					// resource.
					if (value.startsWith("@") || value.startsWith(":")) {
						value = value.substring(1);
						if (value.startsWith("\"") && value.endsWith("\"")) {
							value = value.substring(1, value.length() - 1);
						}
					}
					JetUResourceEntity urs = null;
					Object entity = getResourceEntity(containerInfo, null, value, false);
					if (entity instanceof JetUResourceEntity) {
						urs = (JetUResourceEntity) entity;
					}
					if (urs != null) {
						resolveMappingFld(o, value, containerInfo, false, null, new SourceDesc(true,
									bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
					}
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				} else if (o instanceof JetRptGroupPanel) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					JetRptGroupPanel g = (JetRptGroupPanel) o;

					// A valid browse sort on this group adds its sort field to the needed columns.
					SortInfo sortInfo_Browser = getSortInfoByOther(g.getInstName());
					if (sortInfo_Browser != null && sortInfo_Browser.isValid()) {
						String sortFld = sortInfo_Browser.getSortBy();
						resolveMappingFld(o, sortFld, containerInfo, false, null, new SourceDesc(true,
									bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
					}

					// The report panel has no group-by field. Other group panels whose group field
					// is a parameter record it in groupParams.
					if (!(g instanceof JetRptReportPanel)) {
						JetUResourceEntity urs = null;
						String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(g, universe,
									containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
						String grpFld = grpFldInfo[0];
						Object entity = getResourceEntity(containerInfo, null, grpFld, false);
						if (entity instanceof JetUResourceEntity) {
							urs = (JetUResourceEntity) entity;
						}
						if (urs != null && urs instanceof JetUParameter) {
							containerInfo.groupParams.addElement(grpFld);
						}
					}

					JetProperty p = ReportTools.getBLPropertyUseColumnName(g, "SortBy");
					Vector<String> runtimeSortBys = new Vector<String>();
					boolean isBL = false;
					Vector vct;
					// The BL SortBy property is used when present, and its property name is passed
					// on. Otherwise the plain sortBy vector is used.
					if (p != null) {
						vct = ((JetVector) p).get();
						isBL = true;
					} else
						vct = g.sortBy.get();
					if (vct != null) {
						runtimeSortBys.setSize(vct.size());
						String runtimeSortBy = null;
						for (int i = 0; i < vct.size(); i++) {
							String sSort = vct.elementAt(i).toString().toUpperCase();
							runtimeSortBy = resolveMappingFld(g, sSort, containerInfo, isBL, isBL ? p.getName()
										: "SortBy", new SourceDesc(true, bDetailPanel_SuppressedTrue),
										containerInfo.getParseMappingFlds());
							containerInfo.setRunTimeSotByFields(g.getInstName(), sSort, runtimeSortBy);
						}
					}
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name + " JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				} else if (o instanceof JetRptMap) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					JetRptMap map = (JetRptMap) o;
					JetUResourceEntity urs = null;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromMap(map, universe,
								containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
					String grpFld = grpFldInfo[0];
					String groupFldQName = grpFldInfo[1];
					boolean bHasGroupInfo = false;
					if (grpFld != null && grpFld.length() != 0) {
						bHasGroupInfo = true;
					}
					// The map builds group structure only when its group field is non-empty: an
					// empty root, then one level for the map chained under it. The root is stored
					// only when this map is the container being parsed.
					if (bHasGroupInfo) {
						Object entity = getResourceEntity(containerInfo, null, grpFld, false);
						if (entity instanceof JetUResourceEntity) {
							urs = (JetUResourceEntity) entity;
						}
						if (urs != null && urs instanceof JetUParameter) {
							containerInfo.groupParams.addElement(grpFld);
						}
					}
					SpecialFunction groupSF = null;
					if (map.getSpecialFunction() != null) {
						groupSF = map.getSpecialFunction();
					}
					JetRptMap groupSource = null;
					// ----------------Group level 1,the root group.------------------------
					GroupStructionInfo groupInfo = new GroupStructionInfo("", null, groupSource, null, "", null);
					// ------------Group level 2,the group of the map.-----
					GroupStructionInfo subGroup = null;
					if (bHasGroupInfo) {
						subGroup = new GroupStructionInfo(grpFld, groupFldQName, map, groupSF, map.getInstName()
									+ GroupStructionInfo.KEYNAME_MAP, groupInfo);
						boolean bBL = false;
						JetProperty p = ReportTools.getBLPropertyUseColumnName(map, "SortBy");
						if (p != null)
							bBL = true;
						resolveGroupSortFlds(subGroup, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
									EngineConstantDef.GroupModelKey_Default);
					}
					if (containerInfo.container.getInstName().equals(map.getInstName())) {// ///////the related map container
						containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_Default, groupInfo);
					}
					// ----------------------------------------------------------
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for JetRptMap. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				} else if (o instanceof JetRptSettingByObject) {
					// for setting by object, and we need collect bound field names
					JetRptSettingByObject settingByobj = (JetRptSettingByObject) o;
					List<String> boundFldNames = settingByobj.getBoundFieldNames();
					List<String> boundFld_runtime = new Vector<String>();
					// Bound field names are treated as BL whenever the container's data resource
					// type is not 0.
					boolean isBL = containerInfo.getDataResourceType() != 0 ? true
								: false;
					for (String name : boundFldNames) {
						String runtimeName = resolveMappingFld(o, name, containerInfo, isBL, "GeoMap_BoundedFlds"
									+ o.getInstName(), new SourceDesc(true, bDetailPanel_SuppressedTrue),
									containerInfo.getParseMappingFlds());
						boundFld_runtime.add(runtimeName);
					}
					// The runtime list is stored only when it differs from the current one;
					// otherwise it is cleared to null.
					if (!boundFld_runtime.equals(settingByobj.getRuntimeBoundFieldNames())) {
						settingByobj.setRuntimeBoundFieldNames(boundFld_runtime);
					} else {
						settingByobj.setRuntimeBoundFieldNames(null);
					}

					// Color-by and shape-by objects outside a heat map chart add their bound
					// fields to the columns needed before filtering. In heat maps these fields are
					// parsed elsewhere.
					if ((o instanceof JetRptColorByObject) || (o instanceof JetRptShapeByObject)) {
						// in chart HeatMap: we parse the bound fields in diff way
						IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) o,
									true);
						boolean bHeatMapChart = false;
						if (dc instanceof JetRptChartPlatform
									&& ((JetRptChartPlatform) dc).getChartDefinition().isHeatMapChart())
							bHeatMapChart = true;
						if (!bHeatMapChart) {
							Vector<String> vecRuntimeColsNamesBeforeFilter_parse = containerInfo
										.getRuntimeColsNamesBeforeFilter_parse();
							vecRuntimeColsNamesBeforeFilter_parse.addAll(boundFld_runtime);
						}
					}
				} else if (o instanceof JetRptSubReport) {
					JetRptSubReport subReport = (JetRptSubReport) o;
					if (subRptInstNames == null) {
						subRptInstNames = new Vector();
						containerInfo.setSubRptInstNames(subRptInstNames);
					}
					subRptInstNames.addElement(subReport.getInstName());

				} else if (o instanceof JetRptChartPlatform) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}

					JetRptChartPlatform chart = (JetRptChartPlatform) o;
					boolean bBL = chart.isBVData.get();
					ChartDefinition def = chart.getChartDefinition();
					JetRptChartRangeFunction rangeFunc = null;

					// Breadth-first walk of the chart's children. Range control items of types 5
					// and 6 resolve their based-on field against the category group level. The
					// last range function met is kept. Only other containable nodes are descended
					// into.
					LinkedList<JetObject> loopObjs = new LinkedList(chart.getChildren());
					while (!loopObjs.isEmpty()) {
						JetObject jObj = loopObjs.removeFirst();
						if (jObj instanceof JetRptChartShValRangeCtrlItems) {
							JetRptChartShValRangeCtrlItems items = ((JetRptChartShValRangeCtrlItems) jObj);
							int type = items.getCalculteBasedOnType();
							if (type == 5
										|| type == 6) {
								String otherFld = items.getCalculateBasedOnSpecified();
								String strGroupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;// Based on must
								// be same with
								// category field.
								SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
								sourceDesc.setGroupInfoKey(strGroupInfoKey);
								String strRuntimeOtherFld = resolveMappingFld(o, otherFld.toUpperCase(), containerInfo, bBL,
											null, sourceDesc, containerInfo.getParseMappingFlds());

								// The runtime based-on name is written only when non-null and
								// changed.
								if (strRuntimeOtherFld != null
											&& !strRuntimeOtherFld.equals(items.getRuntimeBasedOnSpecified())) {
									items.setRuntimeBasedOnSpecified(strRuntimeOtherFld);
								}
							}
						} else if (jObj instanceof JetRptChartRangeFunction) {// rangeFunction
							rangeFunc = (JetRptChartRangeFunction) jObj;
						} else if (jObj instanceof JetContainable) {
							loopObjs.addAll(((JetContainable) jObj).getChildren());
						}
					}

					// For heat maps, a resolved name is written only when it changed, and a null
					// resolution clears the runtime value to an empty string.
					if (def.isHeatMapChart()) {// HeatMap
						String sizeBy = chart.hmSizeBySummary.get();
						sizeBy = resolveMappingFld(o, sizeBy.toUpperCase(), containerInfo, bBL, "HMChartSizeBySummary",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						if (sizeBy != null) {
							if (!sizeBy.equals(chart.runtimeHMSizeBySummary.get())) {
								chart.runtimeHMSizeBySummary.set(sizeBy);
							}
						} else {
							chart.runtimeHMSizeBySummary.set("");
						}
						String colorBy = chart.hmColorBySummary.get();
						colorBy = resolveMappingFld(o, colorBy.toUpperCase(), containerInfo, bBL, "HMChartColorBySummary",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						if (colorBy != null) {
							if (!colorBy.equals(chart.runtimeHMColorBySummary.get())) {
								chart.runtimeHMColorBySummary.set(colorBy);
							}
						} else {
							chart.runtimeHMColorBySummary.set("");
						}

						JetRptChartPaper paper = chart.getPaper();
						Vector<String> vecHMCusShowFields = paper.hmCusShowFields.get();
						Vector<String> vecHMCusShowFields_runtime = new Vector<String>();
						for (String showFld : vecHMCusShowFields) {
							String runtimeShowFld = resolveMappingFld(o, showFld.toUpperCase(), containerInfo, bBL,
										"HMCusShowFields", new SourceDesc(true, bDetailPanel_SuppressedTrue),
										containerInfo.getParseMappingFlds());
							vecHMCusShowFields_runtime.addElement(runtimeShowFld);
						}
						if (vecHMCusShowFields_runtime.size() > 0) {
							if (!vecHMCusShowFields_runtime.equals(paper.runtimeHMCusShowFields.get())) {
								paper.runtimeHMCusShowFields.set(vecHMCusShowFields_runtime);
							}
						} else {
							paper.runtimeHMCusShowFields.clear();
						}

						JetRptChartGroupRect rgr = paper.getGroupRectangle();
						if (rgr != null) {
							List<JetRptDBField> dbfs = rgr.getAllDBFieldsExceptGroupByColumns();
							for (JetRptDBField dbf : dbfs) {
								String name = bBL ? dbf.blColumnName.get() : dbf.columnName.get();
								resolveMappingFld(o, name.toUpperCase(), containerInfo, bBL, "HMChartAllFields",
											new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo
														.getParseMappingFlds());
							}
						}
					} else if (def.isORGChart()) {
						JetRptChartOrgNode orgNode = chart.getPaper().getOrgNode();
						String parentCol = orgNode.getParentColumn();
						parentCol = resolveMappingFld(o, parentCol.toUpperCase(), containerInfo, bBL, "ParentCol",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						String childCol = orgNode.getChildColumn();
						childCol = resolveMappingFld(o, childCol.toUpperCase(), containerInfo, bBL, "ChildCol",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						containerInfo.setOrgChartNodeName(parentCol, childCol);
						JetChartGroupInfo groupSource = null;
						GroupStructionInfo rootGroupInfo = new GroupStructionInfo("", null, groupSource, null, "", null);
						if (containerInfo.container.getInstName().equals(chart.getInstName())) {// ///////the related org
							// chart container
							containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_Default, rootGroupInfo);
						}
					} else {
						String seriesName = def.getSeries();
						String categoryName = def.getCategory();
						String[] field = def.getIndexedFieldNames();
						int primarySize = def.getY1Datasets().size();
						String motionName = def.getMotionField();
						boolean hasGroupParam = false;

						Vector sers = null;
						// Series, category and motion names resolve against their own chart group
						// keys. A name that resolves to a parameter is added to groupParams in
						// upper case. A missing name clears the matching runtime vector.
						if (seriesName != null) {
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_SERIES);
							
							seriesName = resolveMappingFld(o, seriesName.toUpperCase(), containerInfo, bBL, null,
									sourceDesc, containerInfo.getParseMappingFlds());

							sers = new Vector();
							sers.addElement(seriesName);

							// parameter field in Group panel (or series) expression:
							if (seriesName != null && (!seriesName.trim().equals(""))) {
								JetUResourceEntity urs = null;
								Object entity = getResourceEntity(containerInfo, null, seriesName, false);
								if (entity instanceof JetUResourceEntity) {
									urs = (JetUResourceEntity) entity;
								}
								if (urs != null && urs instanceof JetUParameter) {
									containerInfo.groupParams.addElement(seriesName.toUpperCase());
									if (!hasGroupParam)
										hasGroupParam = true;
								}
							}
						}
						if (sers != null) {
							if (!sers.equals(chart.runtimeSeries.get())) {
								chart.runtimeSeries.set(sers);
							}
						} else {
							chart.runtimeSeries.clear();
						}

						Vector cats = null;
						if (categoryName != null) {
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
							categoryName = resolveMappingFld(o, categoryName.toUpperCase(), containerInfo, bBL, null,
										sourceDesc, containerInfo.getParseMappingFlds());

							cats = new Vector();

							cats.addElement(categoryName);

							// parameter field in Group panel (or series) expression:
							if (categoryName != null && !categoryName.trim().equals("")) {
								JetUResourceEntity urs = null;
								Object entity = getResourceEntity(containerInfo, null, categoryName, false);
								if (entity instanceof JetUResourceEntity) {
									urs = (JetUResourceEntity) entity;
								}
								if (urs != null && urs instanceof JetUParameter) {
									containerInfo.groupParams.addElement(categoryName.toUpperCase());
									if (!hasGroupParam)
										hasGroupParam = true;
								}
							}
						}
						if (cats != null) {
							if (!cats.equals(chart.runtimeCategory.get())) {
								chart.runtimeCategory.set(cats);
							}
						} else {
							chart.runtimeCategory.clear();
						}

						Vector mots = null;
						if (motionName != null) {
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_MOTION);
							motionName = resolveMappingFld(o, motionName.toUpperCase(), containerInfo, bBL, null, sourceDesc,
										containerInfo.getParseMappingFlds());

							mots = new Vector();
							mots.addElement(motionName);

							if (motionName != null && !motionName.trim().equals("")) {
								JetUResourceEntity urs = null;
								Object entity = getResourceEntity(containerInfo, null, motionName, false);
								if (entity instanceof JetUResourceEntity) {
									urs = (JetUResourceEntity) entity;
								}
								if (urs != null && urs instanceof JetUParameter) {
									containerInfo.groupParams.addElement(motionName.toUpperCase());
									if (!hasGroupParam)
										hasGroupParam = true;
								}

							}
						}
						if (mots != null) {
							if (!mots.equals(chart.runtimeMotion.get())) {
								chart.runtimeMotion.set(mots);
							}
						} else {
							chart.runtimeMotion.clear();
						}

						// Special functions come from the chart's group panels only when the chart
						// inherits real data and is the container being parsed. With two or more
						// panels the first gives series and the second gives category; with one it
						// gives category. If the chart sets either function itself, both are taken
						// from the chart, even if one is null.
						SpecialFunction seriesSF = null, categorySF = null;
						if (ReportTools.isRealDataInherit(chart)
									&& containerInfo.container.getInstName().equals(chart.getInstName())) {
							Vector vecGroupPanel = null;
							if (chartGroupPanels != null) {
								vecGroupPanel = (Vector) chartGroupPanels.get(chart.getInstName());
								if (vecGroupPanel != null && vecGroupPanel.size() > 0) {
									if (vecGroupPanel.size() > 1) {
										seriesSF = ((JetRptGroupPanel) vecGroupPanel.elementAt(0)).getSpecialFunction();
										categorySF = ((JetRptGroupPanel) vecGroupPanel.elementAt(1)).getSpecialFunction();
									} else {
										categorySF = ((JetRptGroupPanel) vecGroupPanel.elementAt(0)).getSpecialFunction();
									}
								}
							}
						}
						if (chart.getSeriesSpecialFunction() != null || chart.getCategorySpecialFunction() != null) {
							categorySF = chart.getCategorySpecialFunction();
							seriesSF = chart.getSeriesSpecialFunction();
						}
						SpecialFunction motionSF = chart.getMotionFieldSpecialFunction();
						boolean rangeGroup_enable = (rangeFunc == null) ? false : EngineTools.canUseCategoryRange(
									rangeFunc, chart);
						boolean needAssisRangeGroup = false;
						containerInfo.setRangeGroupEnable(rangeGroup_enable);// DataContainer level

						// Only with an enabled range group are data markers under enabled labels
						// resolved. Type 5 markers with a value type other than 1 get the resolved
						// field name. Type 0 markers take the category name and type 3 markers
						// take the series name. Any paragraph whose group model key is the
						// assistant key turns on the assistant range group.
						if (rangeGroup_enable) {
							Vector<JetObject> children = rangeFunc.getChildren();
							for (JetObject c : children) {
								if (c instanceof JetRptChartDataLabel) {
									JetRptChartDataLabel lab = (JetRptChartDataLabel) c;
									if (lab.isEnabled()) {
										Vector<JetObject> children_lab = lab.getChildren();
										for (Object c_lab : children_lab) {
											if (c_lab instanceof JetRptChartParagraph) {
												JetRptChartParagraph parag = (JetRptChartParagraph) c_lab;
												if (needAssisRangeGroup == false) {
													String strGmKey = EngineTools.getGMKey(parag, chart);
													if (strGmKey != null
																&& strGmKey
																			.equals(EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis)) {
														needAssisRangeGroup = true;
													}
												}

												String strGroupInfoKey = EngineTools.getGroupInfoKey(parag);
												Vector<JetObject> children_parag = parag.getChildren();
												for (JetObject c_parag : children_parag) {
													if (c_parag instanceof JetRptParaReplaceElement) {
														Vector<JetObject> children_rp = c_parag.getChildren();
														for (JetObject c_rp : children_rp) {
															if (c_rp instanceof JetRptChartDataMarker) {
																JetRptChartDataMarker marker = (JetRptChartDataMarker) c_rp;
																if (marker.getMarkerType() == 5) {
																	ChartShowValueInfo val = marker.getChartShowValue();
																	if (val != null
																				&& val.getValueType() != 1) {
																		String fldName = val.getValueOrignName();
					
																		if (fldName != null) {
																			SourceDesc sourceDesc = new SourceDesc(true,
																						bDetailPanel_SuppressedTrue);
																			sourceDesc.setGroupInfoKey(strGroupInfoKey);
																			String strRuntimeColumnName = resolveMappingFld(marker,
																						fldName.toUpperCase(), containerInfo, bBL, null,
																						sourceDesc, containerInfo
																									.getParseMappingFlds());
																			if (strRuntimeColumnName != null
																						&& !strRuntimeColumnName.equals(marker
																									.getRuntimeColumnName())) {
																				marker.setRuntimeColumnName(strRuntimeColumnName);
																			}
																		}
																	}
																} else if (marker.getMarkerType() == 0) {
																	marker.setRuntimeColumnName(categoryName);
																} else if (marker.getMarkerType() == 3) {
																	marker.setRuntimeColumnName(seriesName);
																}
					
															}
														}
					
													}
												}
											}
				
										}
				
									}
								}
			
							}
						}
			
						JetChartGroupInfo groupSource = null;
						GroupStructionInfo rootGroupInfo = new GroupStructionInfo("", null, groupSource, null, "",
									null);
						// Non-detail chain, top to bottom: root, optional motion, optional range
						// group, then series and category, or category alone. The category level
						// is marked not overall when overallSeries is off.
						if (categoryName != null) {
							GroupStructionInfo subGroupInfo = null;
							if (def.isDetail() == false) {
								if (motionName != null) {
									subGroupInfo = new GroupStructionInfo(motionName,
												bBL ? def.getMotionField() : null, chart.motionGroupInfo, motionSF,
												chart.getInstName() + GroupStructionInfo.KEYNAME_MOTION, rootGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
								} else {
									subGroupInfo = rootGroupInfo;
								}

								if (rangeGroup_enable) {
									subGroupInfo = new GroupStructionInfo(categoryName, bBL ? def.getCategory() : null,
												rangeFunc, null, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_RANGEGROUP, subGroupInfo);
								}

								GroupStructionInfo categoryGroupInfo = null;
								if (seriesName != null) {
									subGroupInfo = new GroupStructionInfo(seriesName, bBL ? def.getSeries() : null,
												chart.seriesGroupInfo, seriesSF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_SERIES, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
									subGroupInfo = new GroupStructionInfo(categoryName, bBL ? def.getCategory() : null,
												chart.categoryGroupInfo, categorySF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_CATEGORY, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
									categoryGroupInfo = subGroupInfo;
								} else {
									subGroupInfo = new GroupStructionInfo(categoryName, bBL ? def.getCategory() : null,
												chart.categoryGroupInfo, categorySF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_CATEGORY, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
									categoryGroupInfo = subGroupInfo;
								}
								if (!chart.overallSeries.get()) {
									categoryGroupInfo.setOverallSeries(false);
								}
							} else {
								rootGroupInfo = new GroupStructionInfo("", null, chart.categoryGroupInfo, null, "",
											null);
								resolveGroupSortFlds(rootGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
											EngineConstantDef.GroupModelKey_Default);
								if (rootGroupInfo.groupType.get() != 1) {// #Is column.
									Vector<String> runtimeColNameVec = new Vector<String>();
									runtimeColNameVec.add(categoryName);
									Vector<String> sortFldQNamesVec = new Vector<String>();
									sortFldQNamesVec.add(bBL ? def.getCategory() : null);
									rootGroupInfo.setSortFlds(runtimeColNameVec);
									rootGroupInfo.setSortFldQNames(sortFldQNamesVec);
								}

								if (seriesName != null) {
									subGroupInfo = rootGroupInfo;
									subGroupInfo = new GroupStructionInfo(seriesName, bBL ? def.getSeries() : null,
												chart.seriesGroupInfo, seriesSF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_SERIES, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
								}
							}
						}
						if (containerInfo.container.getInstName().equals(chart.getInstName())) {// ///////the related
							// chart container
							containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_Default, rootGroupInfo);
						}
						// The assistant chain puts category above series, the reverse of the
						// default chain. It is stored under its own model key, and only when this
						// chart is the container being parsed.
						if (needAssisRangeGroup) {
							GroupStructionInfo rootGroupInfo_assis = new GroupStructionInfo("", null, groupSource, null, "",
										null);
							if (categoryName != null) {
								GroupStructionInfo subGroupInfo = null;
								if (def.isDetail() == false) {
									if (motionName != null) {
										subGroupInfo = new GroupStructionInfo(motionName,
													bBL ? def.getMotionField() : null, chart.motionGroupInfo, motionSF,
													chart.getInstName() + GroupStructionInfo.KEYNAME_MOTION, rootGroupInfo);
										resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
													EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis);
									} else {
										subGroupInfo = rootGroupInfo_assis;
									}

									if (rangeGroup_enable) {
										subGroupInfo = new GroupStructionInfo(categoryName,
													bBL ? def.getCategory() : null, rangeFunc, null, chart.getInstName()
																+ GroupStructionInfo.KEYNAME_RANGEGROUP, subGroupInfo);
									}
									GroupStructionInfo categoryGroupInfo = null;
									if (seriesName != null) {
										subGroupInfo = new GroupStructionInfo(categoryName,
													bBL ? def.getCategory() : null, chart.categoryGroupInfo, categorySF,
													chart.getInstName() + GroupStructionInfo.KEYNAME_CATEGORY, subGroupInfo);
										resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
													EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis);
										subGroupInfo = new GroupStructionInfo(seriesName, bBL ? def.getSeries() : null,
													chart.seriesGroupInfo, seriesSF, chart.getInstName()
																+ GroupStructionInfo.KEYNAME_SERIES, subGroupInfo);
										resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
													EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis);
										categoryGroupInfo = subGroupInfo;
									}
									if (!chart.overallSeries.get()) {
										categoryGroupInfo.setOverallSeries(false);
									}
								}
							}
							if (containerInfo.container.getInstName().equals(chart.getInstName())) {
								containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis,
											rootGroupInfo_assis);
							}
						}

						Vector fs = null;
						String val = null;
						Hashtable axisMap = new Hashtable();
						Vector prim_Axis = new Vector();
						Vector sec_Axis = new Vector();
						// Key 0 always maps to the primary axis values. Key 1 is present only when
						// there are more value fields than primary datasets. Example: 3 fields and
						// 2 primary datasets put indices 0 and 1 on the primary axis and index 2
						// on the secondary. Null fields stay as null entries to keep the
						// positions.
						axisMap.put(new Integer(0), prim_Axis);
						if (field.length > primarySize)
							axisMap.put(new Integer(1), sec_Axis);
						String strGroupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
						for (int i = 0; i < field.length; i++) {
							if (field[i] != null) {
								SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
								sourceDesc.setGroupInfoKey(strGroupInfoKey);

								val = resolveMappingFld(o, field[i].toUpperCase(), containerInfo, bBL, null, sourceDesc,
											containerInfo.getParseMappingFlds());
							} else
								val = null;
							if (fs == null)
								fs = new Vector();
							fs.addElement(val);

							if (i <= (primarySize - 1))
								prim_Axis.addElement(val);
							else
								sec_Axis.addElement(val);
						}
						Hashtable htChartSummaryInfo_DC = containerInfo.getChartSummaryInfo();
						if (htChartSummaryInfo_DC == null) {
							htChartSummaryInfo_DC = new Hashtable();
							containerInfo.setChartSummaryInfo(htChartSummaryInfo_DC);
						}
						htChartSummaryInfo_DC.put(o, axisMap);
						if (fs != null) {
							if (!fs.equals(chart.runtimeValue.get())) {
								chart.runtimeValue.set(fs);
							}
						} else {
							chart.runtimeValue.clear();
						}
					}

					// check for chart uniquekeys.
					if (def.getIsRealTimeChart()) {
						Vector<String> uniqueKeys = def.getUniqueKeys();
						if (uniqueKeys != null) {
							Vector keys = new Vector();
							for (String key : uniqueKeys) {
								String strRuntimeKeyName = null;
								if (key != null) {
									strRuntimeKeyName = resolveMappingFld(o, key.toUpperCase(), containerInfo, bBL, null,
												new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo
															.getParseMappingFlds());
								}
								keys.addElement(strRuntimeKeyName);
							}
							if (!keys.equals(chart.runtimeUniqueKeys.get())) {
								chart.runtimeUniqueKeys.set(keys);
							}
						}
					}

					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for chart. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				}
				/** **************************************************************************************** */
				else if (o instanceof JetRptSystemField) {
					int type = ((JetRptSystemField) o).fieldType.intValue();
					// Types 17 and 18 mark the container as having fields for totals. Types 22 to
					// 25 are recorded once each in indexVector.
					if (type == 17 || type == 18) {
						if (!containerInfo.hasSpecFldsForTotal())
							containerInfo.setHasSpecFldsForTotal(true);
					} else if (type == 25
								|| type == 24
								|| type == 23
								|| type == 22) {
						if (!indexVector.contains(type))
							indexVector.addElement(type);
					}
				}
				else if (o instanceof JetRptChartShValExpCtrlItem) {
					JetFilterExpression shValExp = ((JetRptChartShValExpCtrlItem)o).getJFilterExpression();
					if (shValExp != null) {
						List<JetVariableExpression> varExpList = JetFilterExpressionToolKit.getAllVariableExpressions(shValExp);
						boolean isBL = false;
						// Resource names from the expression list at index REF_DBFIELD_QUALIFED
						// are resolved as BL names; all other lists as plain mapping names.
						List<String>[] mappingNameList = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(shValExp);
						for (int i = 0; i < mappingNameList.length; i++) {	
							List<String> list = mappingNameList[i];
							if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) 
								isBL = true;
							else 
								isBL = false;
							for (int j = 0; j < list.size(); j ++) {
								resolveMappingFld(o, list.get(j).toUpperCase(), containerInfo, isBL, null, new SourceDesc(true,bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
							}
						}
						Hashtable<QueryInfo, Vector<ColumnNameDataResourceTypeInfo>> htQueryInfosToCols = new Hashtable<QueryInfo, Vector<ColumnNameDataResourceTypeInfo>>();
						if (varExpList != null) {
							JetVariableExpression varExp = null;
							Vector<String> allParamsInOtherQuery = new Vector<String>();
							for (int i = 0;i< varExpList.size(); i++) {
								varExp = varExpList.get(i);
								QueryInfo queryInfo = null;
								String refName = null;
								boolean isQualifyName = false;
								// Formula and reference variables are grouped by their converted
								// query info. Parameter variables are collected by upper-cased
								// name, once each.
								if (varExp.getType() == 32896) {
									JetFormulaExpression fmlQInfoExp = (JetFormulaExpression)varExp;
									refName = fmlQInfoExp.getFormulaName();
									JetFilterQueryInfoProperty queryInfoProp = fmlQInfoExp.getQueryInfoProperty(); 
									queryInfo =convertQueryInfo(queryInfoProp.convertToQueryInfo(), universe);
									isQualifyName = fmlQInfoExp.isQualifyName();
								}
								else if (varExp.getType() == 32800) {
									JetReferenceExpression refQInfoExp = (JetReferenceExpression)varExp;
									refName = refQInfoExp.getAtrributeName();
									JetFilterQueryInfoProperty queryInfoProp = refQInfoExp.getQueryInfoProperty(); 
									queryInfo =convertQueryInfo(queryInfoProp.convertToQueryInfo(), universe);
									isQualifyName = refQInfoExp.isQualifyName();
								}
								else if (varExp.getType() == 32776) {
									JetParameterExpression paramExp = (JetParameterExpression)varExp;
									String pName = paramExp.getName().toUpperCase();
									if (!allParamsInOtherQuery.contains(pName))
										allParamsInOtherQuery.addElement(pName);
								}
								if (queryInfo != null) {
									Vector<ColumnNameDataResourceTypeInfo> refColNames = htQueryInfosToCols.get(queryInfo);
									if (refColNames == null) {
										refColNames = new Vector<ColumnNameDataResourceTypeInfo>();
										htQueryInfosToCols.put(queryInfo,refColNames);
									}
									ColumnNameDataResourceTypeInfo cInfo = new ColumnNameDataResourceTypeInfo(refName, null, isQualifyName);
									refColNames.addElement(cInfo);
								}
							}
							Enumeration<QueryInfo> e = htQueryInfosToCols.keys();
							while (e.hasMoreElements()) {
								QueryInfo qInfo = e.nextElement();
								Vector<ColumnNameDataResourceTypeInfo> colDSTypeInfos = htQueryInfosToCols.get(qInfo);
								if (colDSTypeInfos != null && colDSTypeInfos.size() > 0) {
									MappingNameCollection mcollection = EngineTools.getAllMappingNamesCollectInfo(universe,
											rptReport,null,qInfo,containerInfo.includingDC,colDSTypeInfos,null);
									if (mcollection != null) {
										Vector<String> dbFields = mcollection.getDbFields();
										// For each referenced query, the parameters it needs are
										// added. Resource type 2 takes them from the parser over
										// the collected mapping names; other types take them from
										// the cached query parameters. Parameters in the
										// collection's buffer are added too. All of them are
										// resolved as non-template names.
										if (qInfo.getDataResoureType() == 2) {
											RuntimeQueryInfo rqi = new RuntimeQueryInfo();
				                			rqi.setMappingNames(dbFields.toArray(new String[0]));
											ParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe,
													qInfo.getDatasourceName(), qInfo.getQueryName(), rqi);
				                			String[] runtimeQueryParamNames = parser.getParameterNamesInQuery();
				                			for (int m = 0; runtimeQueryParamNames != null && m < runtimeQueryParamNames.length; m++) {
				                				String pName = runtimeQueryParamNames[m].toUpperCase();
				                        		if (!allParamsInOtherQuery.contains(pName)) 
				                        			allParamsInOtherQuery.addElement(pName);
				                        	}
	
										}
										else {
											String qName = EngineTools.getQueryName(universe, qInfo);
											String[] paramsInQuery = getReportSetCenter().getQueryParamsWithCache(universe, qInfo.getDatasourceName(), qName);
											for (int m = 0; paramsInQuery != null && m < paramsInQuery.length; m++) {
												String pName = paramsInQuery[m].toUpperCase();
												if (!allParamsInOtherQuery.contains(pName)) 
													allParamsInOtherQuery.addElement(pName);
											}
										}
										Hashtable<String, ParamDesc> paramBuffer = mcollection.getParamBuff();
				                   		Enumeration ee = paramBuffer.keys();
				                   		while (ee.hasMoreElements()) {
				                     		String pName = ((String)ee.nextElement()).toUpperCase();	
				                   			if (!allParamsInOtherQuery.contains(pName)) 
			                     			allParamsInOtherQuery.addElement(pName);
				                   		}
									}
								}
							}
			                for (int kk = 0; kk < allParamsInOtherQuery.size(); kk++) {
			                	resolveMappingFld(o,allParamsInOtherQuery.elementAt(kk),containerInfo, false,null,new SourceDesc(false,bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
			                }
						}	
					}	
				}

				// Sort fields of section objects and tables that are parameters go into
				// groupParams. Formula sort fields are recorded against the first section header
				// child, and only if there is one.
				if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
					Vector vct = ((JetVector) (o.nameToProperty("SortBy"))).get();
					JetRptObject object = null;
					Vector children = o.getChildren();
					for (int i = 0; i < children.size(); i++) {
						if (children.elementAt(i) instanceof JetRptSectionHeader) {
							object = (JetRptSectionHeader) children.elementAt(i);
							break;
						} else if (children.elementAt(i) instanceof JetRptTableHeader) {
							object = (JetRptTableHeader) children.elementAt(i);
							break;
						}
					}
					if (vct != null) {
						for (int i = 0; i < vct.size(); i++) {
							String sSort = vct.elementAt(i).toString().toUpperCase();
							JetUResourceEntity urs = null;
							Object entity = getResourceEntity(containerInfo, null, sSort, false);
							if (entity instanceof JetUResourceEntity) {
								urs = (JetUResourceEntity) entity;
							}
							if (urs != null && urs instanceof JetUParameter) {
								containerInfo.groupParams.addElement(sSort);
							} else if (urs != null && urs instanceof JetUFormulaInterface && object != null) {
								recordFormulaSectionInstName(sSort, (JetRptSection) object, containerInfo);
							}
						}
					}
				}

				// Any parallel detail or group panel marks the container as parallel.
				if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel) {
					containerInfo.bParallel = true;
				}
			}

			if (JRLog.isTrace(5)) {
				cT = System.currentTimeMillis();
				String name = name();
				JRLog.trace(5, name
							+ " JEngineInitializer.parseComponent when do iterater end...  root = "
							+ EngineTools.printObject(component) + ",  [ELAPSED]: " + new Long(cT - bT).toString() + " ms");
			}

		} catch (UserException e) {
			throw new JRScheduleException(225006, new String[] { " DataContainer [" + container.getInstName() + "]" }, e);
		} catch (ConditionException ce) {
			throw new JRScheduleException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, ce);
		} catch (DSException de) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + container.getInstName() + "]" }, de);
		}
		// This block runs only on the outermost call, where the walk root is the container itself.
		// The recursive calls for suppressed detail panels, VCT display types and page panels pass
		// another component, so they do not repeat the group-info matching, the browse filter or
		// the filter collection.
		if (component == container) { // top call.
			// since formulas in cells may be diff with other formulas, a runtime name may get a new
			// GroupInfoKey; collect the fitting group info of each runtime name into
			// containerInfo.fmlWithoutSec

			Hashtable<String, String> htRuntimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
			Hashtable<String, RuntimeColNamePositionInfo> htDyFmlPositonInfos = containerInfo.getDyFmlPostionInfos();
			Hashtable<String, GroupStructionInfo> groupInfos = containerInfo.getGroupInfos();

			// Each runtime name with a group info key is matched to a level of its group model.
			// The start is the model from the name's position info, else the default model. The
			// walk goes down the chain to the first level whose key matches, ignoring case. With
			// no match the deepest level is used.
			Enumeration e = htRuntimeNameToGroupInfoKey.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = htRuntimeNameToGroupInfoKey.get(key);

				// find out the matched groupInfo level:
				GroupStructionInfo currGroupInfo = null;
				int gArrayIndex = 0;
				if (groupInfos != null) {
					if (htDyFmlPositonInfos != null) {
						RuntimeColNamePositionInfo pInfo = htDyFmlPositonInfos.get(key);
						if (pInfo != null) {
							String gmKey = pInfo.getGroupModelKey();
							currGroupInfo = groupInfos.get(gmKey);
						}
					}
					if (currGroupInfo == null)
						currGroupInfo = groupInfos.get(EngineConstantDef.GroupModelKey_Default);
				}
				// [1] get the fit group info:
				GroupStructionInfo groupInfo = null;
				while (currGroupInfo != null) {
					String strGroupInfoKey = EngineTools.getGroupInfoKey(currGroupInfo);
					if (value != null && value.equalsIgnoreCase(strGroupInfoKey)) {
						groupInfo = currGroupInfo;
						break;
					}
					groupInfo = currGroupInfo;
					currGroupInfo = currGroupInfo.getChild();
				}
				// [2] check if need collect:
				if (containerInfo.fmlWithoutSec == null)
					containerInfo.fmlWithoutSec = new Hashtable();
				if (groupInfo != null)
					containerInfo.fmlWithoutSec.put(key, groupInfo);
			}
			// Outside action handling, a container that supports browse actions gets its browser
			// filter expression registered, if it has one.
			if (!bAction && ReportTools.supportBrowseAction((JetObject) container)) {
				IBooleanExpression browserIe = null;
				DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
				browserIe = (IBooleanExpression) dcLogic.getBrowserIExpression(container,
							4098);
				if (browserIe != null) {
					rptEngineEnv.setBrowseFilter(container.getInstName(), browserIe);
				}
			}
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog
							.trace(
											5,
											name
															+ " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) begin... container = "
															+ EngineTools.printContainerInfor(container));
			}
			// For TYPE_CONTAINER_FILTER_IEXPRESSION:
			int filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
			collectMappingNameInFilter(containerInfo, filterType);

			// For TYPE_CONTAINER_FILTER_DRILL:
			filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
			collectMappingNameInFilter(containerInfo, filterType);

			// For TYPE_CONTAINER_FILTER_SUBLINK:
			filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
			collectMappingNameInFilter(containerInfo, filterType);

			// For TYPE_REPORT_FILTER:
			filterType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
			collectMappingNameInFilter(containerInfo, filterType);
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog
							.trace(
											5,
											name
															+ " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) end. "
															+ " container = "
															+ EngineTools.printContainerInfor(container));
			}
		}

		// Nested data containers found during the walk are parsed only now, after their own
		// branches were skipped and, on the top call, after the filter mapping names were
		// collected. The stack pops the last one found first. The container being parsed is never
		// parsed again from here.
		while (!containerStack.empty()) {
			ContainerDesc containerDesc = (ContainerDesc) containerStack.pop();

			IDataContainer nextContainer = containerDesc.getDataContainer();
			if (nextContainer == container)
				continue;
			parseDataContainer(container, containerInfo, nextContainer, containerDesc, bAction);
		}
	}

}
