package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartParagraph;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.FormulaHasGrammarError;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
	
	
	protected JetRptReport rptReport;

	// report engine runtime environment
	protected ReportEngineEnvImpl rptEngineEnv = null;
	/**
	 * Runtime name maps are kept per data container and keyed by its instance name.
	 */
	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();
	
	/**
	 * Thin wrapper; mappingName may be null or blank, in which case it is returned unchanged.
	 */
	private final String addMappingField(JetObject o, 
										String mappingName, // may be null
										ContainerInfo containerInfo,
										QueryInfo queryInfo,
										boolean isBL,
										String pName,
										SourceDesc sourceDesc,
										Vector<String> mappingFlds)
	throws UserException
	{		
		return addMappingFieldIndeed(o,
									mappingName, 
									containerInfo,
									queryInfo,
									isBL,
									pName,
									sourceDesc,
									mappingFlds);
	}
	
	/**
	 * True for a non-customized measure, or when parsing the formula under the container's scope
	 * yields a result. A formula that did not parse raises FormulaHasGrammarError; a null entity
	 * gives false.
	 */
	private boolean isDynamicFormula(Object entity, 
									ContainerInfo containerInfo, 
									String mappingName) throws UserException
	{
		boolean isDynamicFml = false;
		
		if(entity == null) {
			return isDynamicFml;
		}
		JetUFormula ufml = null;
		if(entity instanceof JetUFormula){
			ufml = (JetUFormula)entity;
		}else if(entity instanceof JetRptQueryFlyFormula){
			ufml = ((JetRptQueryFlyFormula)entity).getJetUFormula();
		}else if(entity instanceof BLNode){
			BLNode blNode = (BLNode)entity;
			
			if(blNode instanceof JetRptFlyFormula){
				ufml = ((JetRptFlyFormula) blNode).getJetUFormula();
			}else{
				int blType = blNode.getElementType();
				// measure
				if (blType == 5) {
			    	MeasureInfo m = (MeasureInfo)blNode;
		    		if (m.isCustomized()) {
		    			ufml = m.getJetUFormula();
		    		}else {
						isDynamicFml = true;
					}
				}
			}
		}
		
		if(ufml != null){	
			
			if (ufml.formulainfo == null || !ufml.formulainfo.parseOK) {
		    	throw new UserException(new FormulaHasGrammarError(" Formula: " + ufml.getResourceName()));
			}
			Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);
			Vector v = FormulaTools.parseFormula(scope, ufml);
			if (v != null) {
				isDynamicFml = true;
			}
		}
		return isDynamicFml;
	}
	
	/* isBL tells whether the field is looked up in the business view */
	private final String addMappingFieldIndeed(JetObject o, 
											String mappingName, // may be null
											ContainerInfo containerInfo,
											QueryInfo queryInfo,
											boolean isBL,
											String pName,
											SourceDesc sourceDesc,
											Vector<String> mappingFlds) throws UserException				
	{
		/************************************/
		/* a runtime column name carries a suffix after "@_@" or "#_#";
		 * strip it to get the mapping name */
		/************************************/	
		String strOriName = mappingName;
		String templateInfo;
		if (mappingName != null && mappingName.trim().length() > 0) {
			// A marker at index 0 is not stripped, because only a positive index counts; a name
			// like "SAL@_@P1" becomes "SAL", while "@_@X" stays as it is. "@_@" is tried before
			// "#_#".
			int runColNameIndex = mappingName.indexOf("@_@");
			if (runColNameIndex > 0) {
				mappingName = mappingName.substring(0, runColNameIndex);
			} else {
				runColNameIndex = mappingName.indexOf("#_#");
				if (runColNameIndex > 0) {
					mappingName = mappingName.substring(0, runColNameIndex);
				}
			}
			JetUResourceEntity urs = null;		
			Object entity = getResourceEntity(containerInfo, queryInfo, mappingName, isBL);
			
			boolean isDynamicFml = false;
			// A missing entity is only traced. Processing goes on, so the name is still added to
			// mappingFlds below.
			if (entity == null) {
				if (JRLog.isTrace(6)) {
					String instName = (o == null ? null : o.getInstName());
			   		JRLog.trace(6,
					   			name() + " addMappingFldIndeed... name = " + mappingName + " can't find entity in current universe, "
					   			+ " which comes from object[" + instName + "] " + o + ", and property is " + pName 
					   			+ ". Other information: container = " + containerInfo.getContainer()
					   			+ ", dataSourceName = " + containerInfo.getDataSourceName()
					   			+ ", uQueryName = " + containerInfo.getQueryName()
					   			+ ", blName = " + containerInfo.getBLName() 
					   			+ ", scopeType = " + containerInfo.getDataResourceType()
					   			+ ", isBL = " + isBL
					   			+ ", rptReport = " + rptReport
					   			+ ", dataSetType = " + containerInfo.getDataSetType()
					   			);
				}
			}
			
			boolean bFml = false;
			// Objects that are not report objects only have their formula status noted; no runtime
			// name is built for them.
			if (o != null && o instanceof JetRptObject) {
				templateInfo = "";
				IDataContainer container_locate = EngineTools.getDataContainer(o);
				
				boolean isDynamicSumFml = false;
				BLNode blNode = null;
				boolean bMeasure = false;
				boolean bRptFlyFlm = false;
				boolean bEnhanceMeasure = false;
				boolean needSetRuntimeColNameForCTAgg = false;
				// This holds only for a crosstab aggregate field whose ColumnName or BLColumnName
				// property comes straight from the template. sourceDesc is read only when pName
				// matches.
				if (o instanceof JetRptCTAggField && 
					pName != null && 
					(pName.equals("ColumnName") 
					|| pName.equals("BLColumnName"))
					&& sourceDesc.isDirectFromTemplate()) {
					needSetRuntimeColNameForCTAgg = true;
				}
				if (entity instanceof BLNode) {
					blNode = (BLNode)entity;
				    int blType = blNode.getElementType();
				    
					// Element types 7 and 4 are resolved to the element they reference, and that
					// element is looked up outside the business view (isBL false) under its
					// upper-cased reference name.
					if(blType == 7 
							|| blType == 4){
						
						if(entity instanceof JetRptFlyFormula){
							
							mappingName = ((JetRptFlyFormula)entity).getMappingName().toUpperCase();
							entity = (((JetRptFlyFormula)entity).getJetUFormula());
							bRptFlyFlm = true;
						}else{
							mappingName = ((DataElementInfo)blNode).getRefMappingName().toUpperCase();
						    entity = getResourceEntity(containerInfo, queryInfo, mappingName, false);
						}
					} else if (blType == 5) {
				    	MeasureInfo m = (MeasureInfo)blNode;
				    	mappingName = m.getMappingName();
						if (m.isCustomized()) {
							bMeasure = true;
						} else if (needSetRuntimeColNameForCTAgg) {
							mappingName = ((MeasureInfo)blNode).getRefMappingName().toUpperCase();
							entity = getResourceEntity(containerInfo, queryInfo, mappingName, false);
							// the crosstab aggregate field's refName may be an on-the-fly formula
							if (entity == null && mappingName.startsWith("FY_")) {
								bRptFlyFlm = true;
								entity = getOnTheFlyFormulaByMappingName(containerInfo, mappingName);
								if (entity instanceof JetRptFlyFormula) {
									entity = ((JetRptFlyFormula)entity).getJetUFormula();
								}
							}
							JetRptCTAggField aggfld = (JetRptCTAggField) o;
							String strFunctionType = ((MeasureInfo)blNode).getAggFunction();
							// The field's aggregate function is overwritten only when it is unset
							// or differs from the measure's.
							if(aggfld.aggFunc.get() == null || (aggfld.aggFunc.get() != null && !aggfld.aggFunc.get().equals(strFunctionType))){
					   			aggfld.aggFunc.set(strFunctionType);
					   		}
						} else {
							bMeasure = true;
							// test for onTheFly formula
							if (entity instanceof JetRptFlyMeasure) {
								bRptFlyFlm = true;
							}
							// for enhance measure selection
							if (isSummaryReferenced((MeasureInfo)blNode,
											rptEngineEnv.getUniverse(),
											containerInfo,
											queryInfo)) {
								bEnhanceMeasure = true;
							}
						}
				    } 
				    if (entity == null) {
				    	if (JRLog.isTrace(6)) {
					    	String instName = (o == null ? null : o.getInstName());
					   		JRLog.trace(6,
							   			name() + " addMappingFldIndeed... for BLNode = " + strOriName 
							   			+ ", refName = " + mappingName + " can't find entity in current universe or template."
							   			+ " which comes from object[" + instName + "] " + o + ", and property is " + pName 
							   			+ ". Other information: container = " + containerInfo.getContainer()
							   			+ ", dataSourceName = " + containerInfo.getDataSourceName()
							   			+ ", uQueryName = " + containerInfo.getQueryName()
							   			+ ", blName = " + containerInfo.getBLName() 
							   			+ ", scopeType = " + containerInfo.getDataResourceType()
							   			+ ", isBL = " + false
							   			+ ", bRptFlyFlm = " + bRptFlyFlm
							   			+ ", blType = " + blType
							   			);
				    	}
				    }
				}

				// A grammar error raised while testing for a dynamic formula is traced with
				// context and then rethrown to the caller.
				try {
					isDynamicFml = isDynamicFormula(entity,containerInfo, mappingName);
					
				} catch (UserException ue) {
					if (JRLog.isTrace(6)) {
						String instName = (o == null ? null : o.getInstName());
				   		JRLog.trace(6,
						   			name() + " addMappingFldIndeed... name = " + mappingName 
				   					+ " ... get UserException for name =  " + mappingName + ", " 
						   			+ " which comes from object[" + instName + "] " + o + ", and property is " + pName 
						   			+ ". Other information: container = " + containerInfo.getContainer()
						   			+ ", dataSourceName = " + containerInfo.getDataSourceName()
						   			+ ", uQueryName = " + containerInfo.getQueryName()
						   			+ ", blName = " + containerInfo.getBLName() 
						   			+ ", scopeType = " + containerInfo.getDataResourceType()
						   			+ ", isBL = " + isBL
						   			+ ", rptReport = " + rptReport
						   			+ ", dataSetType = " + containerInfo.getDataSetType()
						   			); 
					}
					throw ue;
				}
				if(entity instanceof JetUResourceEntity){
					urs = (JetUResourceEntity)entity;
				}
				
				
				JetRptObject groupUI = EngineTools.getGroupTemplateGUIInfo(o);

				/************************************************/
				if ((urs instanceof JetUFormulaInterface) || bMeasure) {
					bFml = true;
					boolean bDynamicSummary =  ReportTools.isUseDynamicSummary((JetUFormulaInterface)urs) 
												|| bMeasure;
					// used for key for mapping info
					String strPostfix = null;
					String pos = null;
					
					// Heat map charts take the generic group-UI path, both here and in the chart
					// branch below.
					if(o instanceof JetRptChartPlatform && !((JetRptChartPlatform)o).getDefinition().isHeatMapChart()){
						pos = EngineTools.getTemplateUIInfo(
										(IDataContainer)o,
										sourceDesc.getGroupInfoKey());						
					}else{
						pos = EngineTools.getTemplateUIInfoWithGroupUI(container_locate, groupUI);
					}
					
					String gmKey = sourceDesc.getGroupModelKey();
					
					boolean bForceDynamicFml = false;
					
					// A forced dynamic formula only arises here: a chart paragraph group, a
					// non-default group model key, or, for a plain formula that is not a constant
					// record-level pass-1 formula, range grouping on the container.
					if(bDynamicSummary || isDynamicFml || (urs instanceof JetUFormulaInterface && !FormulaTools.isConstRecordLevelPass1Fml((JetUFormulaInterface)urs)))
					{
						/* add group model key here */						
						if((Object)groupUI instanceof JetRptChartParagraph){
							gmKey = EngineTools.getGMKey((JetRptChartParagraph)(Object)groupUI, (JetRptChartPlatform)container_locate);
							bForceDynamicFml = true;
						}else if(!gmKey.equalsIgnoreCase(EngineConstantDef.GroupModelKey_Default)){
							bForceDynamicFml = true;
						}else{
							if(!bDynamicSummary && !isDynamicFml && containerInfo.isRangeGroupEnable()){
								bForceDynamicFml = true;
							}
						}
					}
					
					// The postfix is built from the stripped mapping name, the template position
					// and the group model key, so the same field in different positions gets
					// distinct runtime names.
					RuntimeColNamePositionInfo pInfo = new RuntimeColNamePositionInfo(mappingName, pos, gmKey);
					strPostfix = pInfo.getPostString();

					// A dynamic summary outranks a dynamic formula: it gets the "@_@" marker, the
					// other gets "#_#". For example, "sum1" with postfix "p1" becomes "SUM1@_@P1".
					// The name is stripped back to "sum1" when it comes in again.
					if (bDynamicSummary) {
						isDynamicSumFml = true;
						templateInfo = strPostfix;
						// get new name using ALL information.
						mappingName = mappingName + "@_@" + strPostfix;
						// format runtime name, transfer to upper case
						mappingName = mappingName.toUpperCase();
						// put reference formulae to the container
						Hashtable htDynamicSummary = containerInfo.getHtDynamicSummary();
						// The dynamic summary table is created on first use and stored back on the
						// container info.
						if (htDynamicSummary == null) {
							htDynamicSummary = new Hashtable();
							containerInfo.setHtDynamicSummary(htDynamicSummary);
						}
						htDynamicSummary.put(mappingName, entity);
						// for enhance measure selection
						if (bEnhanceMeasure) {
							containerInfo.addEnhanceMeasure(mappingName);
						}
						containerInfo.addDyFmlPostionInfo(mappingName, pInfo);
					} else if (isDynamicFml || bForceDynamicFml) {
						// dynamic formula
						isDynamicSumFml = true;
						templateInfo = strPostfix;
						// get new name using ALL information.
						mappingName = mappingName + "#_#" + strPostfix;
						// format runtime name, transfer to upper case
						mappingName = mappingName.toUpperCase();
						// put reference formulae to the container
						containerInfo.addRefDynamicSummaryFormula(mappingName, (JetUFormula)urs);
						containerInfo.addDyFmlPostionInfo(mappingName, pInfo);
						if(bForceDynamicFml){
							containerInfo.addForceDynamicFml(mappingName);
						}
					}
					
					
					IDataContainer parentContainer = null;
					if(o instanceof IDataContainer
						){
						parentContainer= (IDataContainer)o;
					}else{
						parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)o, true);
					}
					
					// An area is not used as the data container; the lookup climbs one more level.
					if(parentContainer instanceof JetRptArea){
						parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)parentContainer, true);
					}				
					
					
			
					if (
							(o instanceof JetRptChartPlatform)
							&& !((JetRptChartPlatform)o).getDefinition().isHeatMapChart()
						) {
														
						JetRptChartPlatform chart1 = (JetRptChartPlatform)o;
						
						// group level the summary refers to
						int level = 0;
						
						ChartDefinition def = chart1.getChartDefinition();
						
						String seriesName = def.getSeries();
						String categoryName = def.getCategory();
						
						if (bDynamicSummary) {
							if (urs instanceof JetUSummary) {
								JetUSummary usummary = (JetUSummary)urs;
								String grpby = usummary.getGroupByFld();
								try {
									// The group-by value of a dynamic summary must be a
									// non-negative integer. For example, "1" gives level 1 and "3"
									// is capped to 2. A negative or non-integer value raises
									// UserException 225029.
									int step = Integer.parseInt(grpby);
									if (step < 0) {
										throw new UserException(225029,
												new String[] { mappingName, "To go up the step of dynamic summary can not be used in chart."}, null);
									}
									level = Math.abs(step);
									if (level > 2) {
										level = 2; // deeper levels are capped at 2
									}
								} catch (NumberFormatException e) {
									throw new UserException(225029,
											new String[] { mappingName, " Group by value error. It is not integer value for dynamic summary." }, null);
								}
							} else {
								level = 0; // other fields, # level
							}
						} else if (chart1.level.get()) {
							level = 0; // refer to current level
						} else if (!def.isDetail() && seriesName == null && categoryName != null) {
							level = 1; // refer to parent level.
						} else {
							level = 2; // refer to global
						}
						
						// A chart that is not the container itself records the section it belongs
						// to. A chart that is the container records a group info key instead,
						// defaulting to the chart category.
						if (!containerInfo.container.getInstName().equals(chart1.getInstName())) {
							JetRptSection sec = null;
							
							if(groupUI instanceof JetRptSection){
								sec = (JetRptSection)groupUI;								
							}

							JetRptBreakContainer temp = null;							
							// to get the correct section in the header
							if (level != 0 && sec != null && !def.isDetail()) {
								JetObject p = (JetObject)sec.getParent();
								if (p instanceof JetRptBreakContainer) {
									temp = (JetRptBreakContainer)p;
								} else if (p instanceof JetRptSectionObject) {
									temp = ((JetRptSectionObject)p).getPage();
								}
							}

							// Walks down from the section's break container: one step for level 1,
							// two for level 2. The walk stops at null or at a parallel group
							// panel, and the last first-header section found is kept.
							if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                				temp = temp.nextBreakContainer();
                				if (level == 1) {
                					// parent group, so look one level downward.
                					if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                						Vector hs = temp.getHeaders();
                    					if (hs != null && hs.size() > 0) {
                							sec = (JetRptSection)hs.elementAt(0);
                						}
                					}
                				} else {
                					// 2-level, so look two levels downward.
                					if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                						Vector hs = temp.getHeaders();
                    					if (hs != null && hs.size() > 0) {
                							sec = (JetRptSection)hs.elementAt(0);
                						}
                						temp = temp.nextBreakContainer();	
                					}
                    				if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                    					Vector hs = temp.getHeaders();
                    					if (hs != null && hs.size() > 0) {
                							sec = (JetRptSection)hs.elementAt(0);
                						}                    					
                    				}
                				}
							}
							
							if(sec != null)recordFormulaSectionInstName(mappingName, sec, containerInfo);
						}else{
							String groupInfoKey = sourceDesc.getGroupInfoKey();
							Hashtable<String, String> htRuntimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
							if(groupInfoKey == null){
								groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
							}
							htRuntimeNameToGroupInfoKey.put(mappingName, groupInfoKey);
						}
					}// end of chart
					else if (parentContainer instanceof JetRptMap){
						// A map that is the container maps the formula to the deepest child of its
						// group info. Nothing is recorded when no group info exists for the key.
						if(containerInfo.container.getInstName().equals(parentContainer.getInstName())){
									GroupStructionInfo groupInfo = containerInfo.getGroupInfo(sourceDesc.getGroupInfoKey());
									if(groupInfo != null){
										while(groupInfo != null && groupInfo.getChild() != null){
											groupInfo = groupInfo.getChild();
										}
										if(containerInfo.fmlWithoutSec == null){
											containerInfo.fmlWithoutSec = new Hashtable<>();
										}
										containerInfo.fmlWithoutSec.put(mappingName, groupInfo);
									}
						}else{
							JetRptSection sec = null;

							if(groupUI instanceof JetRptSection){
								sec = (JetRptSection)groupUI;								
							}
							
							if(sec != null){
								recordFormulaSectionInstName(mappingName, sec, containerInfo);
							}else{
								if(containerInfo.fmlWithoutSec == null){
									containerInfo.fmlWithoutSec = new Hashtable<>();
								}
								containerInfo.fmlWithoutSec.put(mappingName, containerInfo.getContainer());
							}
						}
						

					}else{
						
						if(groupUI instanceof JetRptSection){
							recordFormulaSectionInstName(mappingName, (JetRptSection)groupUI, containerInfo);
						}else if(groupUI instanceof JetRptBreakContainer){
							recordFormulaBreakContainerInstName(mappingName, (JetRptBreakContainer)groupUI, containerInfo);
						}else if((Object)groupUI instanceof JetRptChartParagraph){
							String groupInfoKey = EngineTools.getGroupInfoKey((JetRptChartParagraph)(Object)groupUI);
							Hashtable<String, String> htRuntimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
							if(groupInfoKey == null){
								groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
							}
							htRuntimeNameToGroupInfoKey.put(mappingName, groupInfoKey);
						}else{
					
							// With no section, break container or chart paragraph, the formula is
							// recorded against the container as a whole.
							if(containerInfo.fmlWithoutSec == null){
								containerInfo.fmlWithoutSec = new Hashtable<>();
							}
							
							containerInfo.fmlWithoutSec.put(mappingName, containerInfo.getContainer());
						}
					}
				}// end of Summary/entity
				
				/* record table -> runtime column nameMap */
				if(container_locate != null){
					String instNameDCLocate = container_locate.getInstName();
					ContainerRuntimeNameMap containerRuntimeNameMap = runtimeColMapPool.getContainerMap(instNameDCLocate);
					
					if(containerRuntimeNameMap == null){
						containerRuntimeNameMap = new ContainerRuntimeNameMap(instNameDCLocate);
						runtimeColMapPool.addContainerRuntimeNameMap(instNameDCLocate, containerRuntimeNameMap);
					}
					
					if(isDynamicSumFml){
						containerRuntimeNameMap.addDynamicSummary(strOriName, mappingName, templateInfo);
					}else{
						// record runtime column name map
						if(!strOriName.equalsIgnoreCase(mappingName)){
							containerRuntimeNameMap.addRuntimeNameMapping(strOriName, mappingName);
						}
					}
				}
								
			} else if(entity instanceof JetUFormulaInterface){
				bFml = true;
			}
			
			// Formulas inside a crosstab are registered under the sub-crosstab's two group
			// indexes.
			if(containerInfo.getContainer() instanceof JetRptCTCrossTab && bFml){
				int[] gIndex_subCrosstab = EngineTools.getCrosstabSubGroupIndex(o);				
				containerInfo.addNormalFmlsForSubCT(gIndex_subCrosstab[0], gIndex_subCrosstab[1], mappingName);
			}
			
			// remember if the mapping field needs the summary aggregation pushed down.
			boolean bPushDownAggMappName = needsAggPushDown(sourceDesc, urs, containerInfo.getContainer());
			if (bPushDownAggMappName) {
				containerInfo.addMappingFlds_pushAgg(mappingName);
			}
			
			// Names are kept upper-cased and without duplicates, so "amt" and "AMT" count as one
			// field.
			if (!mappingFlds.contains(mappingName.toUpperCase())) {
				mappingFlds.addElement(mappingName.toUpperCase());
			}
			
			if(isDynamicFml){
				containerInfo.addRefDymSumFormulaRuntimeColumnName(mappingName);				
				// A field that maps to a dynamic formula is marked unsaved.
				if (o instanceof JetRptDBField) {
					((JetRptDBField)o).setSaved(false);
				}
			}
		}	
		
		// Returns the runtime column name. A null or blank name is returned unchanged and nothing
		// is recorded.
		return mappingName;
	}
	
	protected String getRuntimeColumnName(String mappingName, JetUFormulaInterface uf, String strRuntimeInfo){
		String ret = mappingName;
		// Only a dynamic summary gets the "@_@" suffix, and strRuntimeInfo must then be non-null.
		// For example, "f1" with "p1" becomes "F1@_@P1". Any other formula keeps its name and
		// case.
		if (uf != null && ReportTools.isUseDynamicSummary(uf)) {
			// see if dynamic summary
			ret = ret + "@_@" + strRuntimeInfo.toUpperCase();
			// format runtime name, transfer to upper case
			ret = ret.toUpperCase();
		}
		
		return ret;
	}
	
	/**
	 * For a DB field, the property is set only when the new name differs ignoring case, and the
	 * stored name must be non-null. For a JetProperty the name is recorded as its runtime change;
	 * other objects are ignored.
	 */
	protected synchronized void setRuntimeColumnName(Object o, String runtimeColumnName){
		String strOrinal = "";
		if (o instanceof JetRptDBField) {
			strOrinal = ((JetRptDBField)o).runtimeColumnName.get();
			if (!strOrinal.equalsIgnoreCase(runtimeColumnName)) {
				((JetRptDBField)o).runtimeColumnName.set(runtimeColumnName);
			}
			
		} else if (o instanceof JetProperty) {
			JetProperty p = (JetProperty)o;
			p.setRuntimeChangeBy(runtimeColumnName);
		}
	}

	
}
