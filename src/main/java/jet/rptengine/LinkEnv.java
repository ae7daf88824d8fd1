package jet.rptengine;

import chart.data.ChartGraphAdditionalInfo;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.Linkable;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.LinkContactInfo;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManager.ExpressionContext;
import jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl;
import jet.rptengine.util.expressionManagerImpl.ExpressionContextImpl;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.PropValueProviderImpl;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkReportContext;
import jet.rptservice.util.ReportTools;
import jet.util.DbValueComparer;
import jet.util.JRInterruptedException;
import jet.util.link.LinkTransmissionToolkit;
import jet.util.link.PropValueProvider;

public class LinkEnv {

	
	  /**
	   * Execution environment whose communicator holds every link table this class reads and
	   * fills: linked report sets, link and ancestor communicators, and URL strings.
	   */
	  private ExecuteEnv execEnv = null;
	  
	  public LinkEnv(ExecuteEnv execEnv) {
		  this.execEnv = execEnv;
	  }
	  
	  /**
	   * Walks up the parent chain and returns the nearest JetRptDataContainer whose dataInherit is
	   * false, skipping containers that inherit their data; returns null when the chain ends
	   * first. Every non-null parent must be a JetRptObject, because of the cast used to step
	   * upward.
	   */
	  private JetRptDataContainer findDataContainer(JetRptObject rpt){
		  JetContainable parent = rpt.getParent();
		  while (parent != null && (!(parent instanceof JetRptDataContainer) 
				  || ((JetRptDataContainer)parent).dataInherit.booleanValue() )) {
			  parent = ((JetRptObject)parent).getParent();
		  }
		  return (JetRptDataContainer)parent;
	  }
	  
	  	/**
	     * 获取目标组件对应的子链接
	     *
	     * @param value       ToReportValue
	     * @param linkTargetInstName       String
	     * @return List<JetRptSubLink>
	     */
	    private List<JetRptSubLink> getSubLinksForTarget(ToReportValue value, String linkTargetInstName) {
	        // The result is null both when the target name is empty and when the named target has
	        // no field conditions. getLinkedReport tells these apart by testing the target name
	        // itself, so the two cases lead to different comparers. The name must be non-null,
	        // since equals is called on it.
	        List<JetRptSubLink> defaultSubLinks = null;
	        if (! linkTargetInstName.equals("")) {
	        	List<JetRptSubLink> subLinks = new Vector<JetRptSubLink>();
	            List<ToReportValue.TargetCondition> vSubLinkContainer = value.getTargetConditions();
	            if(vSubLinkContainer != null) {
		            for (int j = 0; j < vSubLinkContainer.size(); j++) {
		                ToReportValue.TargetCondition subLinkContainer = vSubLinkContainer.get(j);
		                // Conditions from every TargetCondition that lists this instance are
		                // merged in list order, so one target component can gather sub-links from
		                // several condition groups.
		                if (subLinkContainer.getTargetComponentInsts().contains(linkTargetInstName)) {
		                    List<JetRptSubLink> vSublinks = subLinkContainer.getFieldConditions();
		                    if (vSublinks != null && vSublinks.size() > 0) {
		                        subLinks.addAll(vSublinks);
		                    }
		                }
		            }
	            }
        		// An empty merge becomes null, which sends the caller into the branch that
        		// registers a single comparer with no column or value.
        		if(subLinks.size() == 0){
        			subLinks = null;
        		}
	            defaultSubLinks = subLinks;
	        }
	        return defaultSubLinks;
	    }
 /**
   * 比较并获取链接报表的编号
   * @param comparerIdx int[]
   * @return int
   */
  public int getLinkedReport(ToReportValue toReportValue, String templateInstName, JRecord record, ExecuteEnv env, int[] comparerIdx, boolean isQueryData, String dcInstName, boolean isAggField, HashMap<String, String> runtimeNameMap,LinkInfo linkInfo)
      throws ReadFailureException, EngingPreinitException, JRStopEngineException, JRScheduleException {
	  
	  // The main engine supplies parameter values, the allocated-communicator vector shared with
	  // new linked engines, and is the parent passed to EngineManager.
	  JReportEngine mainEngine = env.getEngine();
	  
	  String rptSetName = toReportValue.getReportFileName();
	  String rptName = toReportValue.getReportInstName();
	  String rptViewName = toReportValue.getReportViewName();
	  
	  // Reuses the stored key instance when an equal key is already cached, so the get and put
	  // calls below hit the same hashtable entry.
	  LinkReportKey linkKey = findLinkKey(toReportValue);	  
	  // When the communicator running now already shows this target (same key, or same file,
	  // report and view names), the link points back at the current report, so -1 is returned with
	  // no condition index.
	  if (matchesLinkKey(execEnv.getCommunicator(), linkKey)) {
		  comparerIdx[0] = (-1);  //没有选择器                                            
          return -1; //返回的报表编号等于自己
	  }
	  
	  // Normal link type 2 turns on dynamic filtering of the target report through
	  // doLinkReportFilter below. Type 0, the other report type that callers pass in, leaves it
	  // off.
	  boolean bFiltered = toReportValue.getNormalLinkType() == 2;
	  
	  //获取模板ＩＤ对应的参数链接
	  List<JetRptParamLink> parameterLinks = toReportValue.getParameterLinks();
	  //获取目标组件--
	  String linkTargetInstName = toReportValue.getDefaultTargetCompInstName();
	  //获取目标组件唯一的组件子链接
	  List<JetRptSubLink> defaultSubLinks = getSubLinksForTarget(toReportValue, linkTargetInstName);	  		
	  
	  //如果链接报表容器没有创建，那么创建一个链接报表容器
      if (execEnv.getCommunicator().getHLinkedReports() == null) {
    	  execEnv.getCommunicator().setHLinkedReports(new Hashtable<LinkReportKey, JetRptReportSet>(5));              
      }
      // newtemplate marks a report set loaded fresh in this call, which skips refer(). index
      // becomes the returned report number. isAncestor selects the negative encoding at the end,
      // and isEmptyPage blocks condition registration.
      boolean newtemplate = false;
      JCommunicator communicator = null;
      boolean isAncestor = false;
      int index = -1;
      boolean hasPLink = false;
      boolean isEmptyPage = false;
      // hasPLink becomes true as soon as one parameter link maps a main column to a differently
      // named sub column, ignoring case. For example, CUSTID fed from CUSTOMER_ID sets it, while
      // CUSTID fed from CUSTID does not. When it is true, a new engine is started with values
      // taken from the current row.
      for(int i=0;parameterLinks != null && i<parameterLinks.size();i++){
        JetRptSubLink subLink = (JetRptSubLink) parameterLinks.get(i);
        String colName = execEnv.getSubColumn(subLink);
        String colName1;
        if (isQueryData) {
        	colName1 = execEnv.getMainColumn(subLink);
        }else{
        	// For non-query containers the business-layer main column name is preferred; the
        	// environment's main column is used only when that name is empty.
        	colName1 = subLink.blMainColumn.get().toUpperCase();
        	if (colName1 == null || colName1.equals("")){
                colName1 = execEnv.getMainColumn(subLink);
           	}
        }
        if (!colName.equalsIgnoreCase(colName1)) {
          hasPLink = true;
          break;
        }
      }

	  JReportEngine subeng = null;
	  JetRptReport subReport = null;
      
	  //查询子报表编号
	  JetRptReportSet subReportSet = execEnv.getCommunicator().getHLinkedReports().get(linkKey);
      //如果链接报表容器信息是新的，需要载入链接源模板
      if (subReportSet == null) {
    	  communicator = findAllocatedComm(linkKey);
	      if (communicator != null) {
	    	  subeng = communicator.getReportEngine(0);
	    	  subReportSet = subeng.getReportSetCenter().getRptSet();
	      } else {
	    	  //载入链接源模板在内存中
	    	  subReportSet = loadReportSet(rptSetName);
        	  newtemplate = true;
	      }
      } else {
    	  // For a cached set, a running engine is looked up only so that subeng can be reused; the
    	  // report set itself comes from the cache.
    	  communicator = findAllocatedComm(linkKey);
    	  if (communicator != null) {
    	    subeng = communicator.getReportEngine(0);
    	  } else {
    		communicator = findMatchingComm(linkKey);
    		if (communicator != null) {
    		  subeng = communicator.getReportEngine(0);
    		}
    	  }
      }

      //设计时定义的链接源
      JReportEngine rpteng = execEnv.getCommunicator().getLastJREngine();
      PropValueProvider srcPropValueProvider = new PropValueProviderImpl(rpteng.getReportViewCenter());
	  JetRptReportSet resultreportset = LinkTransmissionToolkit.doPropetyTransmission(toReportValue.getPropertyTransmission(),rpteng.getReport(),srcPropValueProvider,getReportByName(subReportSet,rptName),true);			  

      if (resultreportset != null) {
    	  subReportSet = resultreportset;
      }
      if (hasPLink) {
    	  // A set obtained from the cache or from another communicator gets refer() before a new
    	  // engine uses it; a set loaded in this call does not.
    	  if (!newtemplate) {
	          subReportSet.refer();
          }
          Hashtable parameters = new Hashtable();
          try {
    		  //更新或初始化SynRecord对象
              if (parameterLinks != null) {
                  // synRecord is built from the first non-null record and updated in place on
                  // later calls. A null record clears it, so parameter values then come only from
                  // main-engine parameters.
                  if(synRecord == null){
                	  if(record != null){//存在不是查询的容器 处理查询相关的参数
                		  synRecord = new SynRecord(execEnv, record);
                	  } else {
                		  synRecord = null;
                	  }
                  } else {
                	  if(record != null){
                		  ((SynRecord)synRecord).updateSynRecord(execEnv, record);
                	  } else {
                		  synRecord = null;
                	  }
                  }
              }
    		  // Every parameter link must resolve to a value; the first one that cannot aborts the
    		  // whole link before any engine is created.
    		  for (int i = 0; parameterLinks != null && i < parameterLinks.size(); i++) {
    			JetRptSubLink subLink = parameterLinks.get(i);
    			String colName = execEnv.getSubColumn(subLink);
    			String blmainname = "";
    			String mapmainname = "";
    			// For query containers the main column is mapped through runtimeNameMap, and the
    			// unmapped name is kept when the map has no non-empty entry for it.
    			if (isQueryData) {
    				blmainname = execEnv.getMainColumn(subLink);
    				mapmainname = "";
    				if (runtimeNameMap != null){
    					mapmainname = runtimeNameMap.get(blmainname);
    				}
    				if (mapmainname == null || mapmainname.equals("")){
    					mapmainname = blmainname;
    				}
    			}else{
    				// Crosstab aggregate fields take the environment's main column directly,
    				// without runtime mapping.
    				if (isAggField){
    					mapmainname = execEnv.getMainColumn(subLink);
	    			}else{
		   				blmainname = subLink.blMainColumn.get().toUpperCase();
		    			if (blmainname.length() == 0){
		    				mapmainname = execEnv.getMainColumn(subLink);
		    			}else{
		    				mapmainname = "";
		    				// A main column on the qualify deny list ends the link with -1, so no
		    				// engine is started with that column's value.
		    				HashSet<String> denySet = execEnv.getDenyListByQualify();  	    		
		    	    		if (denySet != null && denySet.size() > 0 && denySet.contains(blmainname)){
		    	    			if (JRLog.isTrace(5)) {
		    	    				//LinkEnv -- [{0}] is deny colname.  blmain colname is null.
		    	    				JRLog.trace(5, 6300079, new Object[] {
		    	    			        		blmainname
		    	    			        	}
		    	    			        );
		    	    			}
		    	    			comparerIdx[0] = (-1);  //没有选择器                                            
		    	                return -1;
		    	    		}
		    	    		if (runtimeNameMap != null){
		    	    			mapmainname = runtimeNameMap.get(blmainname);
		    	    		}
		    	    		if (mapmainname == null || mapmainname.equals("")){
		    	    			mapmainname = blmainname;
		    	    		}
		    			}
	    			}
	    		}
				// Values are looked up by the mapped main name but stored under the sub column
				// name, which is the parameter name the target engine receives.
				DbValue dbv = resolveEngineValue(mapmainname,synRecord,mainEngine,colName);
    			if (dbv != null) {
    			  parameters.put(colName, dbv);
    			} else {
				if (JRLog.isError(2)) {
					//LinkEnv - Get linked parameter value {0} failed.
					JRLog.error(2, 2300031, new Object[] {
				        		colName
				        	}
				        );
				}
    		      comparerIdx[0] = (-1);  //没有选择器                                            
                  return -1;
    			}
    		  }
		      // The new engine is created only after all parameter values have been resolved, so
		      // an unresolved value never leaves a half-set-up engine.
		      subeng = createReportEngine(subReportSet, mainEngine, templateInstName, rptName, rptViewName);
          } catch (JRInterruptedException jie) {
            if (JRLog.isError(2)) {
              JRLog.error(2, jie);
            }
            throw jie;
          } catch (Exception ex) {
            if (JRLog.isError(2)) {
              JRLog.error(2, ex);
            }
          }
          if (subeng == null) {
            if (JRLog.isError(2)) {
              //LinkEnv -- Get linked report engine for {0}/{1}/{2}/{3} failed.
              JRLog.error(2, 2300114, new Object[] {
                            templateInstName, rptSetName, rptName, rptViewName
                        },
                        null
              );
            }
	        comparerIdx[0] = (-1);  //没有选择器                                            
            return -1;
          }
          //获取子报表
          subReport = subeng.getReport();
          // The engine is flagged to take its parameters for a linked report view before
          // filtering, tree setup and parameter passing.
          subeng.setParamsForLinkRptView(true);
    	  //启用动态过滤
          if (bFiltered) {
        	  execEnv.doLinkReportFilter(subReport);
          }
    	  
          // The report set is cached under the link key only once its engine exists, so a failed
          // creation above leaves no cache entry.
          JetRptReport.afterNewTree(subReport);
          execEnv.getCommunicator().getHLinkedReports().put(linkKey, subReportSet);
          if (execEnv.getCommunicator().getLinkComms() == null) {
            execEnv.getCommunicator().setLinkComms(new Vector<JCommunicator>());
          }
          
    	  // Parameters are handed to the engine before start() is called.
    	  if (parameterLinks != null) {
  		      //将参数赋值给运行中的链接报表引擎
			  subeng.initParamsWithValues(parameters, execEnv.getCommunicator().getLocale());
		  }
          subeng.setLinkedRpt(true);
          // The new engine gets its own communicator. That communicator shares the main engine's
          // allocated-communicator vector and stores the link key, which is what matchesLinkKey
          // compares on later links.
          subeng.communicator = new JCommunicator();
          subeng.communicator.setVAllocatedComms(mainEngine.communicator.getVAllocatedComms());
          subeng.communicator.setLinkReportKey(linkKey);
          subeng.setLinkToReportContext(new LinkReportContext(linkInfo,env.getReportLevelEngine().getReportEngineEnv().getUniverse()));

          subeng.start();
          Vector vLinkedComms = execEnv.getCommunicator().getLinkComms();
          vLinkedComms.addElement(subeng.getCommunicator());
          communicator = subeng.getCommunicator();
          communicator.setIsFilterPage(bFiltered);
          // The report number is the communicator's 1-based position in linkComms; with two
          // communicators already listed, the new one gives 3. If page 1 has no report body, the
          // communicator is removed again and index stays -1.
          index = this.isPageEmpty(communicator) ?
                  (-1) :
                  vLinkedComms.size();
          if(index == -1){
            isEmptyPage = true;
    	    vLinkedComms.removeElement(communicator);
          }

          // An engine that reports an error after start() yields -1 even though its communicator
          // may already be listed.
          if (subeng.isError()) {
            if (JRLog.isError(2)) {
              //LinkEnv -- Link failed.
              JRLog.error(2, 2300032);
            }
	        comparerIdx[0] = (-1);  //没有选择器                                            
            return -1;
          }
        } else {
          //检查该subReportSet是否已经创建了链接,采用此方法较好可以避免重复链接.
	  JetRptReportSet subReportSetNp = execEnv.getCommunicator()
	      .getHLinkedReports()
		  .get(linkKey);
          // This branch handles links whose parameter columns all match by name. It checks the
          // cache again to choose between starting an engine and reusing a listed communicator.
          if (subReportSetNp == null) {
	    // A communicator already allocated for this key is recorded as an ancestor instead of
	    // starting a new engine. index is its 1-based position in linkAncestors, and the result is
	    // encoded as negative at the end.
	    communicator = findAllocatedComm(linkKey);
	    if (communicator != null) {
	      if (execEnv.getCommunicator().getLinkAncestors() == null) {
	        execEnv.getCommunicator().setLinkAncestors(new Vector<JCommunicator>());
	      }
	      execEnv.getCommunicator().getLinkAncestors().addElement(communicator);
	      execEnv.getCommunicator().getHLinkedReports().put(linkKey, subReportSet);
	      isAncestor = true;
	      index = execEnv.getCommunicator().getLinkAncestors().size();
	    } else {
	      // A subeng found earlier from a running communicator is kept; an engine is created only
	      // when none was found.
	      if (subeng == null) {
	        try {
	        	subeng = createReportEngine(subReportSet,
                               mainEngine,
							   templateInstName,
                               rptName,
                               rptViewName);
                } catch (Exception ex) {
                  if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                  }
                }
	      }
              if (subeng == null) {
                if (JRLog.isError(2)) {
                  //LinkEnv -- Get linked report engine for {0}/{1}/{2}/{3} failed.
                  JRLog.error(2, 2300114, new Object[] {
                                templateInstName, rptSetName, rptName, rptViewName
                            },
                            null
                  );
                }
	        comparerIdx[0] = (-1);  //没有选择器                                            
                return -1;
              }
              //获取子报表
              subReport = subeng.getReport();
		      //启用动态过滤
		      if (bFiltered) {
		    	  execEnv.doLinkReportFilter(subReport);
		      }
              JetRptReport.afterNewTree(subReport);
              execEnv.getCommunicator().getHLinkedReports().put(linkKey, subReportSet);

	      try {
                //将参数赋值给运行中的链接报表引擎
                Hashtable<String, DbValue> paramsMap = new Hashtable<String, DbValue>();
                // Without differing parameter links the target receives every main-engine
                // parameter, with the names upper-cased as keys.
                if(mainEngine.getReportEngineEnv().getParameters() != null){
                	for(Map.Entry<String, ParamDesc> entry : mainEngine.getReportEngineEnv().getParameters().entrySet()){
                    	paramsMap.put(entry.getKey().toUpperCase(), entry.getValue().getValue());
                    }
                }
                subeng.initParamsWithValues(paramsMap, execEnv.getCommunicator().getLocale());
	      } catch (JRInterruptedException jie) {
                if (JRLog.isError(2)) {
                  JRLog.error(2, jie);
                }
                throw jie;
              } catch (Exception ex) {
                if (JRLog.isError(2)) {
                  JRLog.error(2, ex);
                }
              }
              subeng.setLinkedRpt(true);
              subeng.communicator = new JCommunicator();
              subeng.communicator.setVAllocatedComms(mainEngine.communicator.getVAllocatedComms());
              subeng.communicator.setLinkReportKey(linkKey);
              subeng.setLinkToReportContext(new LinkReportContext(linkInfo,env.getReportLevelEngine().getReportEngineEnv().getUniverse()));

              subeng.start();
	      communicator = subeng.getCommunicator();

              if (execEnv.getCommunicator().getLinkComms() == null) {
                execEnv.getCommunicator().setLinkComms(new Vector<JCommunicator>());
              }
              execEnv.getCommunicator().getLinkComms().addElement(communicator);
              //index = 报表编号 （大于0）
              index = execEnv.getCommunicator().getLinkComms().size();
              if (subeng.isError()) {
                if (JRLog.isError(2)) {
                  //LinkEnv -- Link failed.
                  JRLog.error(2, 2300032);
                }
		        comparerIdx[0] = (-1);  //没有选择器                                            
                return -1;
              }
	  }
          } else {
    	    // For a cached key, linkComms is searched first and linkAncestors second; index is j+1
    	    // for the first matching communicator.
    	    isAncestor = false;
    		//先在链接队列中搜索，再在祖先队列中搜索
    	    for (int i = 0; i < 2; i++) {
    	      Vector vComms;
    	      if (i == 0) {
        		vComms = execEnv.getCommunicator().getLinkComms();
    	      } else {
    	    	vComms = execEnv.getCommunicator().getLinkAncestors();
    	      }
        	  index = -1;
    		  if (vComms != null) {
    		    for (int j = 0; j < vComms.size(); j++) {
            	  communicator = (JCommunicator)vComms.elementAt(j);
    	          if (matchesLinkKey(communicator, linkKey)) {
    	              index = (j + 1);
        			  break;
    		   	  }
        	    }
    	        if (index != -1) {
    	    	  // A hit in linkComms leaves the outer loop before isAncestor is set, so it keeps
    	    	  // the positive encoding. A miss sets isAncestor and searches the ancestors; if
    	    	  // that search also misses, index is -1, and -(-1)-2 also gives -1.
    	    	  break;
    	    	}
    		  }
    	      isAncestor = true;
           }
          }
        }

      // -1 stays in comparerIdx[0] unless a condition is actually registered below.
      comparerIdx[0] = -1;
      boolean isDeny = false;
      // Target conditions apply only when the link names a target component; without one the whole
      // target report is shown.
      if (!linkTargetInstName.equals("")) {
        if (defaultSubLinks != null) {
          Vector subLinks = new Vector(defaultSubLinks.size());
          for (int i = 0; i < defaultSubLinks.size(); i++) {
            JetRptSubLink subLink = defaultSubLinks.get(i);
            //------------------------------ 该链接选择对象 ---------------------------------//
            TargetDbValueComparer opt = new TargetDbValueComparer();
            String tName = "";//主表字段值
            isDeny = false;
            String mapmainname = "";
            // Query containers use the environment's sub and main column names, with the main name
            // passed through runtimeNameMap when it has a non-empty entry.
            if (isQueryData) {
            	opt.columnName = execEnv.getSubColumn(subLink);
            	tName = execEnv.getMainColumn(subLink);
            	if (runtimeNameMap != null){
            		mapmainname = runtimeNameMap.get(tName);
            	}
            	if (mapmainname == null || mapmainname.equals("")){
            		mapmainname = tName;
            	}
            }else{
            	// Non-query containers compare on the upper-cased business-layer sub column.
            	opt.columnName = subLink.blSubColumn.get().toUpperCase();
            	if (isAggField){
            		mapmainname = execEnv.getMainColumn(subLink);
            		// A qualified aggregate name containing "][" is kept as is, and
            		// resolveRecordValue splits it later. A plain name is replaced by its runtime
            		// mapping when one exists.
            		if (mapmainname.indexOf("][") == -1){
            			String tempMappingName = null;
            			if (runtimeNameMap != null){
            				tempMappingName = runtimeNameMap.get(mapmainname);	
                		}
            			if (tempMappingName != null){
            				mapmainname = tempMappingName;
            			}
            		}
            	}else{
	            	tName = subLink.blMainColumn.get().toUpperCase();//主表字段值
	            	if (tName.length() == 0){
	            		mapmainname = execEnv.getMainColumn(subLink);
	            	}else{
	            		// A denied main column gets no value, so the null check below ends the
	            		// link with -1.
	            		HashSet<String> denySet = execEnv.getDenyListByQualify();  	    		
	    	    		if (denySet != null && denySet.size() > 0 && denySet.contains(tName)){
	    	    			if (JRLog.isTrace(5)) {
	    	    				//LinkEnv -- [{0}] is deny colname.  table colname is null.
	    	    				JRLog.trace(5, 6300079, new Object[] {
	    	    			        		tName
	    	    			        	}
	    	    			        );
	    	    			}
	    	                isDeny = true;
	    	    		}else{
	    	    			if (runtimeNameMap != null){
	    	    				mapmainname = runtimeNameMap.get(tName);
	    	    			}
	    	    			if (mapmainname == null || mapmainname.equals("")){
	    	    				mapmainname = tName;
	    	    			}
	    	    		}
	            	}
            	}
            }
           
            opt.targetInstName = linkTargetInstName;

            if (isDeny){
            	opt.value = null;
            }else{
            	// The value comes from an environment parameter named like the column if one
            	// exists, and from the record otherwise.
            	opt.value = resolveRecordValue(mapmainname, record, env);
            }
            
            //获取比较操作符
            opt.operator = DbValueComparer.getOperatorForName(subLink.operator.toString());
            //过滤条件获取错误
            if(opt.value == null){
            	comparerIdx[0] = -1;
            	return -1;
            }
            //添加到数据选择器队列
            subLinks.addElement(opt);
          }
          // Conditions are added only to a communicator whose first page has a report body.
          // insertLinkedCondition returns the condition index that is sent back through
          // comparerIdx.
          if (communicator != null && !isEmptyPage) {
              comparerIdx[0] = communicator.insertLinkedCondition(subLinks);
          }
        } else {
          // With no field conditions, a single comparer naming only the target component is
          // registered, with a null column and value.
          TargetDbValueComparer opt = new TargetDbValueComparer();
          //子链接容器
          Vector subLinks = new Vector(1);
          opt.targetInstName = linkTargetInstName;

          opt.columnName = null;
          opt.value = null;
          subLinks.addElement(opt);
          if (communicator != null && !isEmptyPage) {
              comparerIdx[0] = communicator.insertLinkedCondition(subLinks);
          }
        }
      }
      // Ancestor numbers are encoded as -index-2 so they sit below -1 and cannot be confused with
      // linkComms numbers; ancestor position 1 returns -3. Link positions come back unchanged.
      return isAncestor ? (-index - 2) : index;
}
  
  	/**
  	 * A null or empty report name falls back to the set's current report id.
  	 */
  	private JetRptReport getReportByName(JetRptReportSet subReportSet,String rptName){
		String LinkedReportName = (rptName != null && !rptName.equals("")) ? rptName : subReportSet.getCurReportId();
		return subReportSet.getReport(LinkedReportName);
	}
  
    /**
     * 査找一个匹配的 LinkReportKey
     *
     * @param toReportValue ToReportValue
     * @return LinkReportKey
     */
    private LinkReportKey findLinkKey(ToReportValue toReportValue) {
        // An equal key already stored in hLinkedReports is returned in place of the new one. A new
        // key is not added to the table here; getLinkedReport adds it once an engine or ancestor
        // is set up.
        LinkReportKey linkKey = new LinkReportKey(toReportValue);
        if (execEnv.getCommunicator().getHLinkedReports() != null) {
            for (Map.Entry<LinkReportKey, JetRptReportSet> entry: execEnv.getCommunicator().getHLinkedReports().entrySet()) {
            	 if (entry.getKey().equalsKey(linkKey)) { 
                     return entry.getKey();
                 }
            }
        }
        return linkKey;
    }
  
	/**
	 * Communicators started by this class carry a LinkReportKey and are compared with equalsKey.
	 * Others are compared by file, report and view name, ignoring case, with empty report or view
	 * names replaced by the running set's current report and that report's current view. A link
	 * that has property transmission never matches a communicator that has no key.
	 */
	private boolean matchesLinkKey(JCommunicator comm, LinkReportKey linkKey) {
		//匹配linkKeyInfo
		if (comm.getLinkReportKey() != null) {
			return comm.getLinkReportKey().equalsKey(linkKey);
		}else{
			if (linkKey.getToReportValue().getPropertyTransmission() != null
					&& linkKey.getToReportValue().getPropertyTransmission().size() > 0) {
				return false;
			}
			if(!linkKey.getToReportValue().getReportFileName().equalsIgnoreCase(comm.getReportEngine(0).getRptSetName())){
				return false;
			}
			String reportName = linkKey.getToReportValue().getReportInstName();
			if(reportName == null || reportName.equals("")){
				reportName = comm.getReportEngine(0).getRptSetEngine().getReportSet().getCurReportId();
			}
			if(!reportName.equalsIgnoreCase(comm.getReportEngine(0).getRptName())){
				return false;
			}
			String rptViewName = linkKey.getToReportValue().getReportViewName();
			if(rptViewName == null || rptViewName.equals("")){
				rptViewName = comm.getReportEngine(0).getRptSetEngine().getReportSet().getReport(reportName).getCurViewName();
			}
			if(!rptViewName.equalsIgnoreCase(comm.getReportEngine(0).getRptViewName())){
				return false;
			}
		}
		
	    return true;
	}
  
  /**
   * Scans the communicator vector shared across linked engines and returns the first one
   * matchesLinkKey accepts, or null. The vector must be non-null.
   */
  private JCommunicator findAllocatedComm(LinkReportKey linkKey) {
	  //查找 allocated 队列中是否已经存在相同的链接报表
    JCommunicator comm = execEnv.getCommunicator();
    Vector allocatedComms = comm.getVAllocatedComms();
    int size = allocatedComms.size();
    for (int i = 0; i < size; i++) {
    	comm = (JCommunicator) allocatedComms.elementAt(i);
      if (matchesLinkKey(comm, linkKey)) {
        return comm;
      }
    }
    return null;
  }
  
  	/**
  	 * The base path is taken from the link report path provider when that provider gives one,
  	 * otherwise from the report-level resource path. It is joined to the file name by plain
  	 * concatenation, so it has to end with a separator.
  	 */
  	private JetRptReportSet loadReportSet(String rptSetName)throws ReadFailureException{
	    JetRptReportSet reportSet = null; 		
		JReportEngine rpteng = execEnv.getCommunicator().getLastJREngine();
		String rptpath = null;
		if(rpteng.getReportEngineEnv().getLinkReportPathProvider() != null) {
			rptpath = rpteng.getReportEngineEnv().getLinkReportPathProvider().getAbsolutePath(rptSetName);			
		}
		if(rptpath == null){
			rptpath = rpteng.getReportEngineEnv().getRptLevelResourcePath();
		}
		String fullRptSetName = rptpath + rptSetName;
		// Caching is requested for every engine except DHTML ones.
		boolean bCatch = !rpteng.isDHTML();
		try {
			reportSet = ReportTools.loadReportSet(fullRptSetName, null, bCatch, rpteng.getReportEngineEnv().getUniverse(), execEnv.getLayoutRunTimeInfo().getResourceStore().getMemoryStore());
		} catch (ResourceNotFoundException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e1);
              }
		} catch (ResourceLoadException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e1);
              }
		}
		return reportSet;
	}
	
	/**
	 * 创建要链接的子报表引擎
	 */
	private JReportEngine createReportEngine(JetRptReportSet subReportSet,JReportEngine mainEngine,String instName,String rptName,String rptViewName){
	  
	  // Returns null when EngineManager gives no engine. Empty report and view names fall back to
	  // the set's current report and that report's current view before the view engine is fetched.
	  JReportEngine subeng = null;
	  JREngine jrengine = EngineManager.createLinkedReportEngine(subReportSet, mainEngine, instName, execEnv.getCommunicator().getRuntimeInfoAgent(), false);
	  if(jrengine != null) {
		  JRptSetEngine rptSetEngine = jrengine.getRptSetEngine();
		  if(rptName == null || rptName.equals("")){
			  rptName = subReportSet.getCurReportId();
	      }
	      if(rptViewName == null || rptViewName.equals("")){
	    	  JetRptReport report = subReportSet.getReport(rptName);
	          rptViewName = report.getCurViewName();
	      }
	      subeng = rptSetEngine.getReportViewEngine(rptName,rptViewName);
	   }
	  return subeng; 
	}
  
  	/**
  	 * A page counts as non-empty only when page 1 has a direct child of type REPORT_BODY. A
  	 * missing page or a missing child list counts as empty.
  	 */
  	private boolean isPageEmpty(JCommunicator comm) throws JRStopEngineException {
		DSPage dsPage = comm.getPage(1);
		if (dsPage != null) {
          if (dsPage.getChildren() != null) {
        	Vector sons = dsPage.getChildren();
			JRObjectResult son = null;
			for (int i = 0; i < sons.size(); i++) {
				son = (JRObjectResult) sons.get(i);
				if (son.getObjectType() == DSTemplatible.REPORT_BODY) {
					return false;
				}
			}
          }
		}
		return true;
	}
  
  	/**
  	 * Scans the allocated-communicator vector and returns the first communicator that
  	 * matchesLinkKey accepts, or null.
  	 */
  	private JCommunicator findMatchingComm(LinkReportKey linkKey) {
		JCommunicator comm = execEnv.getCommunicator();
		Vector vLinkedComms = comm.getVAllocatedComms();
		int size = vLinkedComms.size();
		for (int i = 0; i < size; i++) {
			comm = (JCommunicator) vLinkedComms.elementAt(i);
	      if (matchesLinkKey(comm, linkKey)) {
	        return comm;
	      }
	    }
		return null;
	}
  
  /**
   * Lookup order: an environment parameter named col wins; next comes an exact cell of that name,
   * cloned. Then a plain name is tried again as itself, and a qualified name through the last
   * non-empty of its three parts. Example: "[A.B][C.D][E]" reads cell "E". Returns null when there
   * is neither a parameter nor a record.
   */
  private DbValue resolveRecordValue(String col, JRecord r, ExecuteEnv env) {
	  DbValue value = null;
      ParamDesc param = env.getParameter(col);
      if (param != null) {
          value = param.getValue();
      }else if (r != null){
    	  if(r.getRecordModel().indexOfCell(col) > -1){
              value = (DbValue) r.getCell(col).clone();
    	  } else {
				String[] columnS = null;
 				if (col.indexOf("][") == -1){
					columnS = new String[] { col, col, "" };
				}else{
					columnS = splitQualifiedName(col);
				}
				// Parts are tried from last to first, and the first non-empty one is used, so a
				// qualified name resolves to its column part whenever that part is present.
				for (int j = 2; j >= 0; j--) {
					if (columnS[j] != null && columnS[j].length() > 0) {
						value = (DbValue) r.getCell(columnS[j]).clone();
						return value;
					}
				}
    	  }
      }
      return value;
  }
  
  /**
   * 借助 vLinkValue 和 mainEngine 从相关参数中得到链接值
   *
   * @param col String
   * @param vLinkValue Vector
   * @param mainEngine JReportEngine
   * @return DbValue
   */
  private DbValue resolveLinkedValue(String col, Vector vLinkValue, JReportEngine mainEngine) {
    // A main-engine parameter named col wins. Otherwise the first comparer whose column equals
    // col, ignoring case, supplies the value. The result is null when neither matches.
    DbValue value = null;
    ParamDesc param = mainEngine.getParameter(col);
    if (param == null) {
      for (int i = 0; i < vLinkValue.size(); i++) {
          TargetDbValueComparer opt = (TargetDbValueComparer) vLinkValue.get(i);
          if (opt.getColumnName().equalsIgnoreCase(col)) {
            value = opt.getValue();
            break;
          }
        }
    } else {
      value = param.getValue();
    }
    return value;
  }
  
  /**
   * 将以 "][" 分隔的限定名切分为三段，前两段只保留最后一个 '.' 之后的部分
   * @param qfName string
   * @return 返回三段名称的数组
   */
    private String[] splitQualifiedName(String qfName){

    	int[] dIndex = new int[3];
    	String[] parts = new String[3];
    	
    	// Worked example for "[A.B][C.D][E]": the separators are found at 4 and 9. The parts
    	// become substring(1,4) "A.B", substring(6,9) "C.D" and substring(11,12) "E".
    	dIndex[0] = 0;
    	dIndex[1] = qfName.indexOf( "][",dIndex[0]+1);//][
    	dIndex[2] = qfName.indexOf( "][",dIndex[1]+1);//][
    	
    	// The name must contain two "][" separators; otherwise the parts stay null and the
    	// lastIndexOf calls below throw NullPointerException.
    	if (dIndex[1] > dIndex[0] && dIndex[2] > dIndex[1]){

    		parts[0] = qfName.substring(dIndex[0]+1, dIndex[1]).trim();	
    		parts[1] = qfName.substring(dIndex[1]+2, dIndex[2]).trim();	
    		parts[2] = qfName.substring(dIndex[2]+2,qfName.length()-1).trim();
    	}
 		
 		// Only the first two parts are cut back to the text after their last dot, so "A.B" becomes
 		// "B" and "C.D" becomes "D". The third part keeps any dots.
 		int lastIndex = -1;
 		lastIndex = parts[0].lastIndexOf('.');
 		if (lastIndex != -1){
 			parts[0] = parts[0].substring(lastIndex + 1);
 		}
 		lastIndex = parts[1].lastIndexOf('.');
 		if (lastIndex != -1){
 			parts[1] = parts[1].substring(lastIndex + 1);
 		}

    	return parts;
    }
    
  /**
   * Works like resolveRecordValue, but parameters come from the main engine. Every name without an
   * exact cell goes through splitQualifiedName, so such names must be in qualified "][" form.
   */
  private DbValue resolveEngineValue(String col, JRecord r,JReportEngine mainEngine, String paraCol ) {
	  DbValue value = null;
	  ParamDesc param = null;
	  
	  param = mainEngine.getParameter(col);
	  	if(param != null){
	  		value = param.getValue();
	  	} else if(r != null){
	  		if(r.getRecordModel().indexOfCell(col) > -1){ 	
	  			value = (DbValue) r.getCell(col).clone();
	  		}else{
				String[] columnS = splitQualifiedName(col);
				for (int j = 2; j >= 0; j--) {
					if (columnS[j] != null && columnS[j].length() > 0) {
						value = (DbValue) r.getCell(columnS[j]).clone();
						return value;
					}
				}
	  		}
	  	}
	  	
	  return value;
     }
  
    /**
    *
    * @param toURLValue ToURLValue
    * @param jetTemplate JetRptObject
    * @param record JRecord
    * @param env ExecuteEnv
    * @return int
    */
    public int setLinkedInfo(ToURLValue toURLValue, JetRptObject jetTemplate, JRecord record, ExecuteEnv env) {
    	//env 是整个执行环境，并非当前报表
        //判断对应的数据容器的数据是否来自查询
		JetRptDataContainer rptDataContainer = findDataContainer(jetTemplate);
		// Without a data container the element is treated as reading query data.
		boolean isQueryData = true;
		if (rptDataContainer != null) {
			isQueryData =isQueryDataContainer(rptDataContainer);
		}
        String finalInfo = "";
        StringBuffer buf = new StringBuffer();

		// Link type 3 gets a mailto: prefix before the patterns are appended.
		if (toURLValue.getNormalLinkType() == 3) {
			// 链接邮件
			buf.append("mailto:");
		}
		boolean isAggField = (jetTemplate instanceof JetRptCTAggField);

        String value = "";
        DbValue dbVal = null;
        
  		
  		HashSet<String> denySet = execEnv.getDenyListByQualify();
        
        // Pattern type 1 is literal text. Type 2 is a field resolved through the runtime column
        // map. Type 4 is a qualified column read directly. Any other type is appended as literal
        // text.
        List<URLPattern> patternList = toURLValue.getURLPatterns();
        for(URLPattern urlpattern : patternList){
          if (urlpattern.getPatternType() == 1) {
            buf.append(urlpattern.getPatternValue());
          }
          else if (urlpattern.getPatternType() == 2) {
        	String mappingName = null;
            String resourceName = null;
            if (isQueryData) {
            	resourceName = urlpattern.getPatternValue();
            }else{
            	// Non-query containers use the business-layer pattern value, which is also the
            	// name checked against the deny list.
            	resourceName = urlpattern.getBLPatternValue();
            	//字段在黑名单中时输出 NULL
        		if (denySet != null && denySet.size() > 0 && denySet.contains(resourceName)){
        			if (JRLog.isTrace(5)) {
        				//LinkEnv -- [{0}] is deny colname.  blname colname is null.
        				JRLog.trace(5, 6300079, new Object[] {
        			        		resourceName
        			        	}
        			        );
        			}
        			buf.append("NULL");
        			continue;
        		}
            	// For crosstab aggregate fields a qualified pattern value containing "][" replaces
            	// the business-layer name.
            	if (isAggField){
    				String ctName = urlpattern.getPatternValue();
    				if (ctName != null && ctName.indexOf("][") != -1){
    					resourceName = ctName;
    				}
    			}
            }
            if (resourceName != null && resourceName.length() > 0) {
          	// The element must have a runtime column map here, since getRuntimeColumnName is
          	// called on it without a null check.
          	ContainerRuntimeNameMap runtimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
          	mappingName = runtimeNameMap.getRuntimeColumnName(jetTemplate, resourceName);
            }
            
            // A field that resolves to nothing adds no text; only a trace entry is written.
            if (mappingName != null && mappingName.length() > 0) {
                dbVal = resolveRecordValue(mappingName, record, env); 
                if (dbVal != null) {
                    value = dbVal.toString();
                    buf.append(value);
                } else {
                	 if (JRLog.isTrace(5)) {
                	        //LinkEnv -- [{0}] is error runtime column name.  
                	        JRLog.trace(5, 6300080, new Object[] {
                                mappingName
                            }
                        );
                      } 
                }
            }
          }
          else if (urlpattern.getPatternType() == 4) {
              //针对URL中的限定名字段的情况
              String tempColumnName = urlpattern.getPatternValue();
        	  // Qualified names go straight to resolveRecordValue, which splits them on "][".
        	  dbVal = resolveRecordValue(tempColumnName, record, env);
        	  if (dbVal != null) {
                  value = dbVal.toString();
                  buf.append(value);
        	  } else {
          		if (JRLog.isTrace(5)) {
          	        //LinkEnv -- [{0}] is error db column name.  
          	        JRLog.trace(5, 6300081, new Object[] {
                              tempColumnName
                          }
                      );
          	      } 
        	  }
        	}
          else {
            buf.append(urlpattern.getPatternValue());
          }
        }
        finalInfo = buf.toString();
        
	    // Each URL string is stored under the table's current size, so an empty table stores it
	    // under 0 and returns 0. The caller keeps that index as the third link value on the result
	    // object.
	    Hashtable hComparersIdx = execEnv.getCommunicator().getHComparersIdx();
        int size = hComparersIdx.size();
        hComparersIdx.put(size,finalInfo);//对应着 某个报表链接到的 多个 finalInfo
        return size;
    }
    
    /**
     * A container counts as query data when it has no data set or when its data set's resource
     * type is 0.
     */
    private boolean isQueryDataContainer(JetRptDataContainer rptDataContainer) {
		boolean isQueryData = true;
		JetRptDataSet  dataset = (JetRptDataSet) rptDataContainer.dataSet.getObject();
		if(dataset != null){
			if(dataset.getDataResourceType() != 0){
				isQueryData = false;
			}
		}
		return isQueryData;
	}
  
  /**
   * Takes the value from the comparer list when one is given, matched on paraCol. Otherwise it
   * uses a main-engine parameter or the record cell named col. Date and time values are then
   * formatted with the target parameter's format string, and everything else falls back to
   * toString().
   */
  private String formatParamValue(String col, JRecord r, JReportEngine mainEngine,
                                  JReportEngine subEngine, String paraCol, Vector vLinkValue) {
	  DbValue value = null;
	  ParamDesc param = null;
	  if (vLinkValue != null) {
	      TargetDbValueComparer opt = null;
	      for (int i = 0; i < vLinkValue.size(); i++) {
	          opt = (TargetDbValueComparer) vLinkValue.get(i);
	          if (opt.getColumnName().equalsIgnoreCase(paraCol)) {
	            value = opt.getValue();
	            break;
	          }
	        }
	  } else {
	        param = mainEngine.getParameter(col);
	        if (param != null) {
	          value = param.getValue();
	        } else {
	        	value = (DbValue) r.getCell(col).clone();
	        }
	  }

	    //格式化参数
	    param = subEngine.getParameter(paraCol);
	    if ((param != null) && (value != null)) {
	      int sqlType = param.getColDesc().getSqlType();
	      // DATE values must be DbDate and TIME or TIMESTAMP values DbDateTime. Their long value
	      // is handed to the java.sql constructors, which read it as milliseconds since the epoch.
	      if (sqlType == Types.DATE) {
	        SimpleDateFormat sf = createDateFormat(param);
	        if (sf != null) {
	          long lv = ((DbDate) value).get();
	          java.sql.Date dt = new java.sql.Date(lv);
	          return sf.format(dt);
	        }
	      } else if (sqlType == Types.TIME) {
	        SimpleDateFormat sf = createDateFormat(param);
	        if (sf != null) {
	          long lv = ((DbDateTime) value).get();
	          java.sql.Time dt = new java.sql.Time(lv);
	          return sf.format(dt);
	        }
	      } else if (sqlType == Types.TIMESTAMP) {
	        SimpleDateFormat sf = createDateFormat(param);
	        if (sf != null) {
	          long lv = ((DbDateTime) value).get();
	          java.sql.Timestamp dt = new java.sql.Timestamp(lv);
	          return sf.format(dt);
	        }
	      }
	    }
	    return value.toString();
  }
  
  /**
   * Returns null for a null or empty format string, and the caller then uses toString() instead.
   */
  private SimpleDateFormat createDateFormat(ParamDesc param) {
	  SimpleDateFormat sf = null;
	  String formatStr = param.getFormat();
	  if ( (formatStr != null) && !formatStr.equals("")) {
	      sf = new SimpleDateFormat(formatStr);
	  }

	  return sf;
  }
   
  /**
   * 触发容器中的链接报表
   * @param dsObj JRVisiableResult
   */
	public LinkContactInfo triggerLinkReport(JRVisiableResult dsObj,JRecord record, LinkContactInfo lastContactInfo) {
		// When the record holds the same data as the last call, the stored link numbers are
		// applied again instead of running the whole link setup once more.
		if (null != lastContactInfo) {
			if (lastContactInfo.isSameData(record)) {
				// reuse the old link
				return reUseLinkResultInfo(dsObj, lastContactInfo);
			}
		}
		return triggerLinkReport(dsObj, record);
	}
	
	/**
	 * Report links set (report number, -1, condition index); URL links set (-1, -1, URL string
	 * index). These are the same triples the full path writes.
	 */
	public LinkContactInfo reUseLinkResultInfo(JRVisiableResult dsObj, LinkContactInfo lastContactInfo) {
		if (lastContactInfo.isLinkReport()) {
			dsObj.setLink(lastContactInfo.getLinkRptIdx(), -1,
					lastContactInfo.getLinkRptComparerIdx()[0]);
		} else {
			dsObj.setLink(-1, -1, lastContactInfo.getNoRptLinkinfoIdx());
		}
		return lastContactInfo;
	}
	
	
	public LinkContactInfo triggerLinkReport(JRVisiableResult dsObj,JRecord record) {
		LinkContactInfo contactInfo = null;
		 // A null result object yields a null contact info, and nothing is written.
		 if (dsObj == null) {
	      return contactInfo;
	    }
		 JetRptObject jetTemplate = (JetRptObject)dsObj.getTemplate();
		 boolean isSimpleLink = false;
		 JetRptConditionalLinkList jetconditionList = null;
		 JetRptConditionalLinkItem jetconditem = null;
		 // Only fields, pictures, areas and chart group rectangles are handled. For any other
		 // template isSimpleLink stays false and the condition list stays null, so the method
		 // returns null.
		 if(jetTemplate instanceof JetRptField){
			 JetRptField jetField =(JetRptField)jetTemplate;	
			 isSimpleLink = !jetField.isEnableConditionalLink();
			 jetconditionList = (JetRptConditionalLinkList) jetField.getConditionalLinkValue();
		 }else if(jetTemplate instanceof JetRptPicture){
			 JetRptPicture jetPicture = (JetRptPicture)jetTemplate;
			 isSimpleLink = !jetPicture.isEnableConditionalLink();
			 jetconditionList = (JetRptConditionalLinkList) jetPicture.getConditionalLinkValue();
		 }else if(jetTemplate instanceof JetRptArea){
			 JetRptArea jetArea = (JetRptArea)jetTemplate;
			 // An area with UseDefault set reads its link settings from its based area.
			 if(((JetBoolean) jetArea.getPropertyByName("UseDefault")).booleanValue()){
				 jetArea = (JetRptArea) jetArea.getBasedArea();
			 }
			 isSimpleLink = !jetArea.isEnableConditionalLink();
			 jetconditionList = (JetRptConditionalLinkList) jetArea.getConditionalLinkValue();
		 }else if(jetTemplate instanceof JetRptChartGroupRect){
			 Linkable link =(Linkable)jetTemplate;	
			 isSimpleLink = !link.isEnableConditionalLink();
			 jetconditionList = (JetRptConditionalLinkList) link.getConditionalLinkValue();
		}			 
		if(!isSimpleLink)//有条件连接
   		{
   			if(jetconditionList != null)  //分析子链接条件，选择使用哪条子链接
   			{
   				int expIdx = -1; //表达式项索引
   				Vector jetconditionitemVec = null;
   				//如果有数据才计算 如果模式是附加数据 这里获取不到record
   				if (record != null){
   					ContainerRuntimeNameMap containerRuntimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
				  	HashMap<String, String> runtimeNameMap = null;
	    		  	if (containerRuntimeNameMap != null){
				  		runtimeNameMap = containerRuntimeNameMap.getRuntimeColumnNames(jetTemplate);
	    		  	}
	    		  	// The runtime column names are copied into a Hashtable for the expression
	    		  	// context.
	    		  	Hashtable<String, String> runtimeColumnTab = new Hashtable<String, String>();
	    		  	if (runtimeNameMap != null){
		    		  	for (Map.Entry<String, String> entry : runtimeNameMap.entrySet()) {
		    	  		  		runtimeColumnTab.put(entry.getKey(), entry.getValue());
		    	        }  
	    		  	}
	    		  	
	    	  		HashSet<String> denySet = execEnv.getDenyListByQualify();
	    		  	
   					//遍历所有子链接条件取得符合条件的索引
   					jetconditionitemVec = jetconditionList.getChildren();
   					jetconditem = null;
   					IExpression iExpression = null;
   					List<IExpression> expressionList = new ArrayList<IExpression>();
   					int s1 = jetconditionitemVec.size();
   	  
   					// Items without an expression are skipped; the error is logged except for the
   					// last item. Expressions that fail column mapping are logged and left out.
   					for(int i=0;i<s1;i++)
   					{
   						jetconditem = (JetRptConditionalLinkItem)jetconditionitemVec.get(i);
   						iExpression = jetconditem.getConditionExpression();
      					if (null == iExpression) {
      						if (i < s1 -1 && JRLog.isError(2)) {                                               					
      							//LinkEnv -- Error Condition Expression.
        						JRLog.error(2, 2300033);
      						}      					
      					} else {
      						try {
								expressionList.add(ExpressionToolKit.toRuntimeColumnName(iExpression, runtimeNameMap, denySet));
    						} catch (ConditionException e) {
    							if (JRLog.isError(2)) {
        							JRLog.error(2, e);
          						}
    						}
      					}		

   					}
		 			// Expressions are evaluated against the current record, with the current page
		 			// number and user name available as special fields.
		 			ExpressionContext context = new ExpressionContextImpl(record, runtimeColumnTab);
		 			SpecialFields specFields = new SpecialFields();
		 			specFields.setPageNumber(execEnv.getCurPageNum());
		 			specFields.setUserName(execEnv.getSystemVariable().getUserName());
		 			((ExpressionContextImpl)context).setSpecialFields(specFields);
		 			
		 			CalculatingManager calManager = new CalculatingManagerImpl();
		 			calManager.setIexpressionList(expressionList);
		 			calManager.setExpressionContext(context);
		 			try {
		 				// A calculation error is logged, passed to the report listener if there is
		 				// one, and ends the call with null.
		 				calManager.dealExpressionCalculation();  
		 			} catch (DSException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
  						if (execEnv.getRptListener() != null) {
  							execEnv.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
  						}
						return contactInfo;	        		       					
					}
		 			expIdx = calManager.getExpressionIdx();
   				}
   	
   				// A matched index selects that item; no match falls back to the list's "other"
   				// item, which may be null.
   				if(expIdx >= 0)   //匹配到使用的子链接,找到了子链接项
  					jetconditem = (JetRptConditionalLinkItem)jetconditionitemVec.get(expIdx);
  				else
	  				{ 
  					jetconditem = jetconditionList.getOtherConditionalLinkItem(); 
	  				
	  			}
	  			
   				if (jetconditem != null)
   				{
   					String reportSetName = null;
   					try {
		 				SimpleLinkValue linkValue = jetconditem.getLinkValue();
	
		  				// Missing link definitions end the call with null after a trace entry, so
		  				// the element gets no link.
		  				if(linkValue == null) {
		  					if (JRLog.isTrace(6)) {
		  						//SimpleLinkValue is null.
		  						JRLog.trace(6, 6300084);
		  					}
		  					return contactInfo;
		  				}
					  
		  				NormalLinkValue value = linkValue.getNormalLinkValue();
	  					if (value == null) {
		  					if (JRLog.isTrace(6)) {
		  						//NormalInfo is null.
		  						JRLog.trace(6, 6300083);
		  					}
		  					return contactInfo;
		  				}
					  	int type = value.getNormalLinkType();
					  	// Types 0 and 2 link to a report, and types 1 and 3 build a URL. An empty
					  	// report file name, a disabled link run or the preview layout falls
					  	// through and returns null.
					  	if (type == 0 || type == 2) {
		  					
							String rptSetName = ((ToReportValue) value).getReportFileName();
							if (rptSetName == null || rptSetName.length() == 0 || !execEnv.runLinkReport()
									|| execEnv.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
		  					} else {
		  						// Conditional links use the matched item's instance name as the
		  						// template name.
		  						String templateInstName = jetconditem.getInstName(); // 条件链接中链接需要动态映射所以这里需要使用
		  						JetRptDataContainer  rptDataContainer = findDataContainer(jetTemplate);
		  						String dcInstName = "";
		  						boolean isQueryData = true;
		  						if(rptDataContainer != null){
		  							dcInstName = rptDataContainer.getInstName();
		  							isQueryData =isQueryDataContainer(rptDataContainer);
		  						}
		  						ToReportValue toReportValue = (ToReportValue) value;
		  						boolean isAggField = (jetTemplate instanceof JetRptCTAggField);
		  						// One-element array used as an output slot for the condition index
		  						// filled by getLinkedReport.
		  						int[] comparerIdx = new int[1];                 //初始化返回链接退出的指针
		  						ContainerRuntimeNameMap containerRuntimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
		  						HashMap<String, String> runtimeNameMap = null;
		  						if (containerRuntimeNameMap != null){
		  							runtimeNameMap = containerRuntimeNameMap.getRuntimeColumnNames(jetTemplate);
		  						}
		  						LinkInfo linkInfo = new LinkInfo(jetTemplate,execEnv.getReportLevelEngine().getReportEngineEnv().getUniverse(),execEnv.getReportLevelEngine().getReportViewCenter());
		  						int idx = getLinkedReport(toReportValue,templateInstName,record,execEnv,comparerIdx,isQueryData,dcInstName,isAggField,runtimeNameMap,linkInfo);
		  						// The object stores (report number, -1, condition index). The same
		  						// values go into the returned contact info for reuse on the next
		  						// identical record.
		  						dsObj.setLink(idx,-1,comparerIdx[0]);									
		  						contactInfo = new LinkContactInfo(record, comparerIdx, idx);
								return contactInfo;
		  					}
					  	}else if(type == 1 || type == 3){
					  		ToURLValue toURLValue = (ToURLValue) value;
					  		if (toURLValue == null || toURLValue.getURLPatterns() == null) {
					  			if (JRLog.isTrace(6)) {
					  				//ToURLValue is null.
					  				JRLog.trace(6, 6300082);
					  			}
					  			return contactInfo;
					  		} else {
					  			int infoIdx = setLinkedInfo(toURLValue, jetTemplate, record, execEnv);
					  			dsObj.setLink(-1, -1, infoIdx);
					  			contactInfo = new LinkContactInfo(record, infoIdx);
					  			return contactInfo;
					  		}
					  	}
		  			} catch (JRInterruptedException jie) {
		  		        if (JRLog.isError(2)) {
		  		          JRLog.error(2, jie);
		  		        }
		  		      	throw jie;
		  			} catch (Exception ex) {
		  	    		if (JRLog.isError(2)) {
		  	    			JRLog.error(2, ex);	
		  	    		}
		  				if (reportSetName != null && !execEnv.getErrSubReport().contains(reportSetName)){
		  					execEnv.getErrSubReport().add(reportSetName);
		  					if (execEnv.getRptListener() != null) {
		  						execEnv.getRptListener().noteError(Thread.currentThread(), ex, 0, ex.getMessage());
		  					}
		  				}
	  	    		}	 			   
		 		}
		 	}
	   	} else {
	   		// Simple links are processed only for linkable elements, and not when the environment
	   		// runs in pipe mode.
	   		boolean isLinkable = RunTimeTools.isLinkable(jetTemplate);
			if (isLinkable && !execEnv.isPipe()) {
				String reportSetName = null;
				try {
					SimpleLinkValue simpleLinkValue = RunTimeTools.getSimpleLinkValue(jetTemplate);
					if (simpleLinkValue == null) {
						if (JRLog.isTrace(6)) {
							//SimpleLinkValue is null.
							JRLog.trace(6, 6300085);
						}
						return contactInfo;
					}
					NormalLinkValue value = simpleLinkValue.getNormalLinkValue();
					if (value == null) {
						if (JRLog.isTrace(6)) {
							//NormalInfo is null.
							JRLog.trace(6, 6300083);
						}
						return contactInfo;
					}
					
					int type = value.getNormalLinkType();
					if (type == 0 || type == 2) {
						String rptSetName = ((ToReportValue) value).getReportFileName();

						if (rptSetName == null || rptSetName.length() == 0 || !execEnv.runLinkReport()
								|| execEnv.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
						} else {
							// Simple links take the template name from RunTimeTools instead of
							// from a conditional item.
							String templateInstName = RunTimeTools.getLinkTemplateInstName(jetTemplate);
							JetRptDataContainer  rptDataContainer = findDataContainer(jetTemplate);
							String dcInstName = "";
							boolean isQueryData = true;
							if(rptDataContainer != null){
								dcInstName = rptDataContainer.getInstName();
								isQueryData =isQueryDataContainer(rptDataContainer);
							}
							ToReportValue toReportValue = (ToReportValue) value;
							boolean isAggField = (jetTemplate instanceof JetRptCTAggField);
							int[] comparerIdx = new int[1]; //初始化返回链接退出的指针
							ContainerRuntimeNameMap containerRuntimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
							HashMap<String, String> runtimeNameMap = null;
							if (containerRuntimeNameMap != null){
								runtimeNameMap = containerRuntimeNameMap.getRuntimeColumnNames(jetTemplate);
							}
							LinkInfo linkInfo = new LinkInfo(jetTemplate,execEnv.getReportLevelEngine().getReportEngineEnv().getUniverse(),execEnv.getReportLevelEngine().getReportViewCenter());
							int idx = getLinkedReport(toReportValue, templateInstName, record, execEnv, comparerIdx, isQueryData, dcInstName, isAggField, runtimeNameMap,linkInfo);
							dsObj.setLink(idx, -1, comparerIdx[0]);
							contactInfo = new LinkContactInfo(record, comparerIdx, idx);
							return contactInfo;
						}
					}else if(type == 1 || type == 3){
						ToURLValue toURLValue = (ToURLValue) value;
						if (toURLValue == null || toURLValue.getURLPatterns() == null) {
							if (JRLog.isTrace(6)) {
								//ToURLValue is null.
								JRLog.trace(6, 6300082);
							}
							return contactInfo;
						} else {
							// The URL index from setLinkedInfo goes into the third slot, with -1
							// in the report-number slot.
							int infoIdx = setLinkedInfo(toURLValue, jetTemplate, record, execEnv);
							dsObj.setLink(-1, -1, infoIdx);
							contactInfo = new LinkContactInfo(record, infoIdx);
							return contactInfo;
						}
					}
				} catch (JRInterruptedException jie) {
			        if (JRLog.isError(2)) {
			          JRLog.error(2, jie);
			        }
			        throw jie;
				} catch (Exception ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);	
					}
					if (reportSetName != null && !execEnv.getErrSubReport().contains(reportSetName)){
						execEnv.getErrSubReport().add(reportSetName);
						if (execEnv.getRptListener() != null) {
							execEnv.getRptListener().noteError(Thread.currentThread(), ex, 0, ex.getMessage());
						}
					}
				}	 			   
	 		}
	   	}
	    return contactInfo;
	}


	/**
	 * This chart overload ignores lastContactInfo and always runs the full link setup.
	 */
	public  LinkContactInfo  triggerLinkReport(JRVisiableResult dsChartObj, JRecord record,
			LinkContactInfo lastContactInfo, ChartGraphAdditionalInfo link) {
		return triggerLinkReport(dsChartObj, record, link);
	}
	
	
	/**
	 * Record that getLinkedReport reuses for parameter values when a link has parameter links. It
	 * is created from the first non-null record, updated in place after that, and set to null when
	 * a call passes no record.
	 */
	private JRecord   synRecord = null;
	
	
	/**
	 * Same selection as the element version, but the link settings come from chartLink's link
	 * object. The result is written with setChartLink as a three-int array {report number, -1,
	 * condition or URL index}.
	 */
	public  LinkContactInfo  triggerLinkReport(JRVisiableResult dsChartObj, JRecord record,ChartGraphAdditionalInfo chartLink){
		
		LinkContactInfo contactInfo = null;
		
		DSChartPlatform dsObj = (DSChartPlatform)dsChartObj;
		
		if (dsObj == null) {
	      return contactInfo;
	    }
		
		 boolean isSimpleLink = false;
		 JetRptConditionalLinkList jetconditionList = null;
		 JetRptConditionalLinkItem jetconditem = null;
		
		 JetRptObject jetTemplate = (JetRptObject)chartLink.getLinkObject();
		 
		 // The chart link object must implement Linkable, and also extend JetRptObject because of
		 // the cast just above.
		 Linkable link =(Linkable)chartLink.getLinkObject();	
		 isSimpleLink = !link.isEnableConditionalLink();
		 jetconditionList = (JetRptConditionalLinkList) link.getConditionalLinkValue();
	 			 
		if(!isSimpleLink)//有条件连接
  		{
  			if(jetconditionList != null)  //分析子链接条件，选择使用哪条子链接
  			{
  				int expIdx = -1; //表达式项索引
  				Vector jetconditionitemVec = null;
  				//如果有数据才计算 如果模式是附加数据 这里获取不到record
  				if (record != null){
  					ContainerRuntimeNameMap containerRuntimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
				  	HashMap<String, String> runtimeNameMap = null;
	    		  	if (containerRuntimeNameMap != null){
				  		runtimeNameMap = containerRuntimeNameMap.getRuntimeColumnNames(jetTemplate);
	    		  	}
	    		  	Hashtable<String, String> runtimeColumnTab = new Hashtable<String, String>();
	    		  	if (runtimeNameMap != null){
		    		  	for (Map.Entry<String, String> entry : runtimeNameMap.entrySet()) {
		    	  		  		runtimeColumnTab.put(entry.getKey(), entry.getValue());
		    	        }  
	    		  	}
	    		  	
	    	  		HashSet<String> denySet = execEnv.getDenyListByQualify();
	    		  	
  					//遍历所有子链接条件取得符合条件的索引
  					jetconditionitemVec = jetconditionList.getChildren();
  					jetconditem = null;
  					IExpression iExpression = null;
  					List<IExpression> expressionList = new ArrayList<IExpression>();
  					int s1 = jetconditionitemVec.size();
  	  
  					for(int i=0;i<s1;i++)
  					{
  						jetconditem = (JetRptConditionalLinkItem)jetconditionitemVec.get(i);
  						iExpression = jetconditem.getConditionExpression();
     					if (null == iExpression) {
     						if (i < s1 -1 && JRLog.isError(2)) {                                               					
     							//LinkEnv -- Error Condition Expression.
       						JRLog.error(2, 2300033);
     						}      					
     					} else {
     						try {
								expressionList.add(ExpressionToolKit.toRuntimeColumnName(iExpression, runtimeNameMap, denySet));
   						} catch (ConditionException e) {
   							if (JRLog.isError(2)) {
       							JRLog.error(2, e);
         						}
   						}
     					}		

  					}
		 			ExpressionContext context = new ExpressionContextImpl(record, runtimeColumnTab);
		 			SpecialFields specFields = new SpecialFields();
		 			specFields.setPageNumber(execEnv.getCurPageNum());
		 			specFields.setUserName(execEnv.getSystemVariable().getUserName());
		 			((ExpressionContextImpl)context).setSpecialFields(specFields);
		 			
		 			CalculatingManager calManager = new CalculatingManagerImpl();
		 			calManager.setIexpressionList(expressionList);
		 			calManager.setExpressionContext(context);
		 			try {
		 				// A failed evaluation is logged, passed to the listener, and ends the call
		 				// with null.
		 				calManager.dealExpressionCalculation();  
		 			} catch (DSException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
 						if (execEnv.getRptListener() != null) {
 							execEnv.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
 						}
						return contactInfo;	        		       					
					}
		 			expIdx = calManager.getExpressionIdx();
  				}
  	
  				if(expIdx >= 0)   //匹配到使用的子链接,找到了子链接项
 					jetconditem = (JetRptConditionalLinkItem)jetconditionitemVec.get(expIdx);
 				else
	  				{ 
 					jetconditem = jetconditionList.getOtherConditionalLinkItem(); 
	  				
	  			}
	  			
  				if (jetconditem != null)
  				{
  					String reportSetName = null;
  					try {
		 				SimpleLinkValue linkValue = jetconditem.getLinkValue();
	
		  				if(linkValue == null) {
		  					if (JRLog.isTrace(6)) {
		  						//SimpleLinkValue is null.
		  						JRLog.trace(6, 6300084);
		  					}
		  					return contactInfo;
		  				}
					  
		  				NormalLinkValue value = linkValue.getNormalLinkValue();
	 					if (value == null) {
		  					if (JRLog.isTrace(6)) {
		  						//NormalInfo is null.
		  						JRLog.trace(6, 6300083);
		  					}
		  					return contactInfo;
		  				}
					  	int type = value.getNormalLinkType();
					  	if (type == 0 || type == 2) {
		  					
		  					String rptSetName = ((ToReportValue) value).getReportFileName();
		  					if (rptSetName == null || rptSetName.length() == 0 || !execEnv.runLinkReport()
		  							|| execEnv.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
		  					} else {
		  						String templateInstName = jetconditem.getInstName(); // 条件链接中链接需要动态映射所以这里需要使用
		  						JetRptDataContainer  rptDataContainer = findDataContainer(jetTemplate);
		  						String dcInstName = "";
		  						boolean isQueryData = true;
		  						if(rptDataContainer != null){
		  							dcInstName = rptDataContainer.getInstName();
		  							isQueryData =isQueryDataContainer(rptDataContainer);
		  						}
		  						ToReportValue toReportValue = (ToReportValue) value;
		  						boolean isAggField = (jetTemplate instanceof JetRptCTAggField);
		  						int[] comparerIdx = new int[1];                 //初始化返回链接退出的指针
		  						ContainerRuntimeNameMap containerRuntimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
		  						HashMap<String, String> runtimeNameMap = null;
		  						if (containerRuntimeNameMap != null){
		  							runtimeNameMap = containerRuntimeNameMap.getRuntimeColumnNames(jetTemplate);
		  						}
		  						LinkInfo linkInfo = new LinkInfo(jetTemplate,execEnv.getReportLevelEngine().getReportEngineEnv().getUniverse(),execEnv.getReportLevelEngine().getReportViewCenter());
		  						int idx = getLinkedReport(toReportValue,templateInstName,record,execEnv,comparerIdx,isQueryData,dcInstName,isAggField,runtimeNameMap,linkInfo);
		  							// The triple uses the same layout as setLink: report number,
		  							// -1, condition index.
		  							int[] info = new int[3];
		  							info[0]=idx;
		  							info[1]=-1;
		  							info[2]=comparerIdx[0];
		  							dsObj.setChartLink(info,chartLink);
		  							contactInfo = new LinkContactInfo(record, comparerIdx, idx);
									return contactInfo;
		  					}
					  	}else if(type == 1 || type == 3){
					  		ToURLValue toURLValue = (ToURLValue) value;
					  		if (toURLValue == null || toURLValue.getURLPatterns() == null) {
					  			if (JRLog.isTrace(6)) {
					  				//ToURLValue is null.
					  				JRLog.trace(6, 6300082);
					  			}
					  			return contactInfo;
					  		} else {
					  			int infoIdx = setLinkedInfo(toURLValue, jetTemplate, record, execEnv);
					  			// Conditional URL links write their index with setLink as well as
					  			// in the chart triple.
					  			dsObj.setLink(-1, -1, infoIdx);
					  			int[] info = new int[3];
			  					info[0]=-1;
			  					info[1]=-1;
			  					info[2]=infoIdx;
			  					dsObj.setChartLink(info,chartLink);
					  			contactInfo = new LinkContactInfo(record, infoIdx);
					  			return contactInfo;
					  		}
					  	}
		  			} catch (JRInterruptedException jie) {
		  		        if (JRLog.isError(2)) {
		  		          JRLog.error(2, jie);
		  		        }
		  		      	throw jie;
		  			} catch (Exception ex) {
		  	    		if (JRLog.isError(2)) {
		  	    			JRLog.error(2, ex);	
		  	    		}
		  				if (reportSetName != null && !execEnv.getErrSubReport().contains(reportSetName)){
		  					execEnv.getErrSubReport().add(reportSetName);
		  					if (execEnv.getRptListener() != null) {
		  						execEnv.getRptListener().noteError(Thread.currentThread(), ex, 0, ex.getMessage());
		  					}
		  				}
	 	    		}	 			   
		 		}
  			}
	   	} else {
	   		boolean isLinkable = RunTimeTools.isLinkable(jetTemplate);
			// Simple chart links are processed only for linkable objects and not in pipe mode.
			if (isLinkable && !execEnv.isPipe()) {
				String reportSetName = null;
				try {
					SimpleLinkValue simpleLinkValue = RunTimeTools.getSimpleLinkValue(jetTemplate);
					if (simpleLinkValue == null) {
						if (JRLog.isTrace(6)) {
							//SimpleLinkValue is null.
							JRLog.trace(6, 6300085);
						}
						return contactInfo;
					}
					NormalLinkValue value = simpleLinkValue.getNormalLinkValue();
					if (value == null) {
						if (JRLog.isTrace(6)) {
							//NormalInfo is null.
							JRLog.trace(6, 6300083);
						}
						return contactInfo;
					}
					
					int type = value.getNormalLinkType();
					if (type == 0 || type == 2) {
						String rptSetName = ((ToReportValue) value).getReportFileName();

						if (rptSetName == null || rptSetName.length() == 0 || !execEnv.runLinkReport()
								|| execEnv.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
						} else {
							String templateInstName = RunTimeTools.getLinkTemplateInstName(jetTemplate);
							JetRptDataContainer  rptDataContainer = findDataContainer(jetTemplate);
							String dcInstName = "";
							boolean isQueryData = true;
							if(rptDataContainer != null){
								dcInstName = rptDataContainer.getInstName();
								isQueryData =isQueryDataContainer(rptDataContainer);
							}
							ToReportValue toReportValue = (ToReportValue) value;
							boolean isAggField = (jetTemplate instanceof JetRptCTAggField);
							int[] comparerIdx = new int[1]; //初始化返回链接退出的指针
							ContainerRuntimeNameMap containerRuntimeNameMap = execEnv.getCurrentRuntimeColMap(jetTemplate);
							HashMap<String, String> runtimeNameMap = null;
							if (containerRuntimeNameMap != null){
								runtimeNameMap = containerRuntimeNameMap.getRuntimeColumnNames(jetTemplate);
							}
							LinkInfo linkInfo = new LinkInfo(jetTemplate,execEnv.getReportLevelEngine().getReportEngineEnv().getUniverse(),execEnv.getReportLevelEngine().getReportViewCenter());
							int idx = getLinkedReport(toReportValue, templateInstName, record, execEnv, comparerIdx, isQueryData, dcInstName, isAggField, runtimeNameMap, linkInfo);
							int[] info = new int[3];
								info[0]=idx;
								info[1]=-1;
								info[2]=comparerIdx[0];
								dsObj.setChartLink(info,chartLink);
							contactInfo = new LinkContactInfo(record, comparerIdx, idx);
							return contactInfo;
						}
					}else if(type == 1 || type == 3){
						ToURLValue toURLValue = (ToURLValue) value;
						if (toURLValue == null || toURLValue.getURLPatterns() == null) {
							if (JRLog.isTrace(6)) {
								//ToURLValue is null.
								JRLog.trace(6, 6300082);
							}
							return contactInfo;
						} else {
							// Simple chart URL links write only the chart triple, with the URL
							// index in the third slot.
							int infoIdx = setLinkedInfo(toURLValue, jetTemplate, record, execEnv);
							int[] info = new int[3];
		  					info[0]=-1;
		  					info[1]=-1;
		  					info[2]=infoIdx;
		  					dsObj.setChartLink(info,chartLink);
							contactInfo = new LinkContactInfo(record, infoIdx);
							return contactInfo;
						}
					}
				} catch (JRInterruptedException jie) {
			        if (JRLog.isError(2)) {
			          JRLog.error(2, jie);
			        }
			        throw jie;
				} catch (Exception ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);	
					}
					if (reportSetName != null && !execEnv.getErrSubReport().contains(reportSetName)){
						execEnv.getErrSubReport().add(reportSetName);
						if (execEnv.getRptListener() != null) {
							execEnv.getRptListener().noteError(Thread.currentThread(), ex, 0, ex.getMessage());
						}
					}
 	    		}	 			   
	 		}
	   	}
   		// Reached when no link applied, for example an empty report file name, a disabled link
   		// run, the preview layout or an unhandled link type; the result is then null.
   		return contactInfo;
   	

	}



}
