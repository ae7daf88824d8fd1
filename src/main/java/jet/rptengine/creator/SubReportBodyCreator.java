/*
 * Lays out a sub-report body across one or more calls. init binds to the parent layout manager,
 * obtains the body's data group (or a placeholder record model when there is none), positions the
 * first record, evaluates page-level formulas and queues the flowing children and page markers in
 * template order. doLayout drains that queue into a DSSubBody, creating a creator per child
 * template, handling page start, break and end markers and placing absolute objects through
 * absManager. It ends BREAKED when space runs out or a page marker stops it, and FINISHED once
 * everything is placed. Progress is carried between calls in unProcessedChildren, the _lastPage
 * flags, currentComp and oldY, so doLayout is called repeatedly until it finishes.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSSubBody;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.IntVector;

/**
 * Creator for a sub report body.
 */

public class SubReportBodyCreator extends ReportBodyCreator
{

    private JetRptReportBody reportBody;
    private LayoutManager parentManager;
    private DSSubBody subBody;

    /**
     * Set when the layout manager rejects a child for lack of room; a prepare-mode break then adds
     * the rejected child's height to the flow position when computing oldY.
     */
    private boolean flowAdvanced = false;

    /**
     * Stays true while no child has produced data output; it is only cleared when suppressEmpty is
     * on, and is reset to true when the body finishes.
     */
    private boolean emptyOutputSoFar = true;
    private SubReportBodyLayoutManager subLayoutManager;

	private IntVector indexVector = null;

	/**
	 * Holds section-object and table children whose last layout returned null, and drops them
	 * again once they return a result; the same Vector is handed to the sub layout manager in
	 * init.
	 */
	private Vector vDataContainer = null;

	private Group group;
    
    /**
     * Each page end consumed in doLayout removes one entry from the front of this list, so it must
     * be set through setVPPS before any page end is reached.
     */
    private Vector vppsList = null;
    
    /**
     * Passed to the communicator when the group is registered as a sub-root.
     */
    private int subIdx = -1;
    
	/**
	 * Child position where the next absolute-object scan starts; initABSManager moves it past each
	 * page end or page break, so each page segment registers only its own absolute objects.
	 */
	private int absScanIndex = 0;

    public SubReportBodyCreator(JetRptReportBody rpt, ExecuteEnv tmpenv)
    {

        this.reportBody = rpt;
        this.env = tmpenv;

        // The data container is set at construction, before init asks for the body's data.
        this.env.setCurrentDataContainer(rpt);

        // The body is also stored as the inherited template, so the inherited code works on this
        // body.
        this.template = rpt;

        // The body gets its own sub layout manager in place of the inherited one; the parent
        // manager arrives later through init.
        subLayoutManager = new SubReportBodyLayoutManager(env);
        this.layoutManager = subLayoutManager;

    }
    
    @Override
    public JRVisiableResult doLayout(boolean bPrepare)
    throws UserException,JRScheduleException,DSException,JRStopEngineException{

        // Reset on every call, so only a rejection during this call affects the oldY computation
        // below.
        flowAdvanced = false;
        AbstractCreator creator = null;

        // Either continues a body parked in currentComp by a prepare-mode break, or starts a new
        // DSSubBody.
        subBody = ensureSubBody(bPrepare);
        layoutManager.currentResult = subBody;
        layoutManager.currentResult.setTemplate(template);
        layoutManager.currentResult.setTemplateIndex( (short) template.
            getTemplateIndex());

        layoutManager.currentResult.setWidth(layoutManager.spaceManager.
                                             getContainerWidth());
        
        layoutManager.absManager.setIterateLastTime(isIterateLastTime());
        
    	// Resume after a page end whose absolute objects were not all placed: breaking again
    	// flushes more of them. While some remain, the body is returned as BREAKED without
    	// touching the queue.
    	if(_lastPageEndNotFinished){
    	    layoutManager.breaking(false);
    	    if (!layoutManager.absManager.isFinished()) {
    	    	stateCode = BREAKED;
    	    	saveCompLevelValues(subBody);
    	    	return layoutManager.currentResult;

    	    } 
    	    _lastPageEndNotFinished = false;
            // When the absolutes are done but children remain, the body is returned at once and
            // the queued children wait for the next call.
            if(unProcessedChildren.size()>0){
                saveCompLevelValues(subBody);
                return layoutManager.currentResult; 
            }
    	}
    	else if(_lastPageBreakNotFinished){
    		layoutManager.breaking(false);
            if(!layoutManager.absManager.isFinished()){                
    			stateCode = BREAKED;
    			saveCompLevelValues(subBody);
    			return layoutManager.currentResult;
    		}
            
            initABSManager();
    		_lastPageBreakNotFinished = false;
            if(unProcessedChildren.size()>0){
                saveCompLevelValues(subBody);
                return layoutManager.currentResult; 
            }
    	}

        try
        {
                // A true result from processChildCreator makes the body break immediately, without
                // taking any queued child.
                if (((BasicFlowLayoutManager)layoutManager).processChildCreator())
                {
                    stateCode = BREAKED;
                    layoutManager.breaking(bPrepare);                    
                }
                else
                {
                    while (unProcessedChildren.size() > 0)
                    {
                        if (isStopped())
                            informeChildrenStop();

                        JetRptObject child = (JetRptObject) unProcessedChildren
                            .get(0);
                        // The child leaves the queue before it is laid out, so a child that stops
                        // the loop is not retried from the queue.
                        unProcessedChildren.remove(0);

                        // A page start only reloads the absolute manager with the absolute objects
                        // of the next segment.
                        if (child instanceof JetRptPageStart)
                        {
                        	initABSManager();
                            continue;
                        }
                        else if (!env.isLogicPage() && child instanceof JetRptPageBreaker)
                        {
                            layoutManager.breaking(false);
                            if(!layoutManager.absManager.isFinished()){
                            	_lastPageBreakNotFinished = true;
                            }
                            else{
                                initABSManager();
                            }
                            saveCompLevelValues(subBody);
                            return layoutManager.currentResult;
                        }
                        else if (!env.isLogicPage() && child instanceof JetRptPageEnd)
                        {
                        	// endAPageContext always sets BREAKED. The loop goes on only when the
                        	// absolutes are finished and no child is queued; otherwise prepare
                        	// mode parks the body in currentComp for ensureSubBody to resume and
                        	// returns null, while render mode returns the body.
                        	endAPageContext(child,bPrepare);
                            if (layoutManager.absManager.isFinished() && unProcessedChildren.size()<=0)
                            {
                              continue;
                            }
                            else{
                                if(bPrepare){
                                    layoutManager.currentComp = layoutManager.currentResult;
                                    layoutManager.absManager.init();
                                    layoutManager.absManager.setMoveDownWholly(true);
                                    return null;
                                }
                                else{
                                    saveCompLevelValues(subBody);
                                    return layoutManager.currentResult;
                                }
                            }
                       }
                        else if (child instanceof JRObjectTemplate)
                        {
                            creator = CreatorFactory.getCreator(
                                (JRObjectTemplate) child, env);
                            creator.init(layoutManager);
                            creator.setPossibleMaxHeight(this.
                                getPossibleMaxHeight());
                            creator.setPossibleMaxWidth(this.
                                getPossibleMaxWidth());

                            boolean invisible = false;
                            {
                                invisible = env.isInvisible(
                                    (JRObjectTemplate) child,
                                    layoutManager.getCurrentRecord());
                            }

                            //creator is an instance of ContainerCreator
                            if (creator instanceof ContainerCreator)
                            {
                              // An invisible container gets an unbounded rectangle at the origin,
                              // so the space left on the page never limits its layout.
                              int[] rect = new int[4];
                              if (invisible)
                              {
                                rect[0] = 0;
                                rect[1] = 0;
                                rect[2] = Integer.MAX_VALUE;
                                rect[3] = Integer.MAX_VALUE;
                              }
                              else
                              {
                                rect = ( (BasicFlowLayoutManager) layoutManager).
                                    getContainerPosition( (JRObjectTemplate) child);
                                // A null position means the container does not fit in the
                                // remaining space. The current sons-empty state is passed to the
                                // sub layout manager, the creator goes through break handling, and
                                // the loop stops.
                                if (rect == null)
                                {
                                    subLayoutManager.setSonsEmpty(emptyOutputSoFar);

                                    BreakStateProcessor.
                                        dealWithBreakedCode(null,
                                                            creator,
                                                            layoutManager);
                                    break;
                                }
                              }
                              creator.layoutManager.setAvailableSpace(rect[0],
                                  rect[1], rect[2], rect[3]);

                              JRVisiableResult temp = null;
                              try
                              {
                              	creator.setIterateLastTime(isIterateLastTime());
                                temp = creator.doLayout(bPrepare);
                                // Section objects and tables clear emptyOutputSoFar only when the
                                // environment reports records; any other container clears it
                                // unconditionally.
                                if (suppressEmpty)
                                {
                                  if (emptyOutputSoFar)
                                    if (creator instanceof JDSSectionObjectCreator ||
                                        (Object) creator instanceof TableCreator)
                                      if (!creator.env.isNoRecord())
                                        emptyOutputSoFar = false;
                                      else
                                        ;
                                    else
                                      emptyOutputSoFar = false;
                                }
                                if (creator instanceof JDSSectionObjectCreator ||
                                    (Object) creator instanceof TableCreator)
                                {
                                  if (temp == null)
                                  {
                                    vDataContainer.addElement(child);
                                  }
                                  else
                                  {
                                    vDataContainer.removeElement(child);
                                  }
                                }
                              }
                              catch (UserException e)
                              {
                                  // A UserException from one child is reported and logged and its
                                  // creator is removed from the layout manager; temp stays null
                                  // and layout continues with the next step.
                                  env.getRptListener().noteError(Thread.currentThread(),
                                                                 e,
                                                                 0,
                                                                 e.getMessage());
                                  if(JRLog.isError(1)){
                                      JRLog.error(1,e);
                                  }
                                  
                                  if(layoutManager.isCreatorHasBeenContained(creator)){
                                      layoutManager.removeChildCreator(creator);
                                  }
                              }

                              // dealWithStateCode uses the child's visibility, result and state to
                              // decide whether this body must stop laying out further children.
                              boolean shouldBreak = BreakStateProcessor.
                                  dealWithStateCode(invisible, temp, creator,layoutManager,bPrepare);
                              if (shouldBreak)
                              {
                                break;
                              }

                            }
                            //creator is a simple component creator
                            else
                            {
                              JRVisiableResult temp = null;
                              try
                              {
                                temp = creator.doLayout(bPrepare);
                                // Among simple components, only charts count as output for
                                // suppressEmpty.
                                if (suppressEmpty && emptyOutputSoFar && creator instanceof ChartCreator)
                                  emptyOutputSoFar = false;
                              }
                              catch (UserException e)
                              {
                                  env.getRptListener().noteError(Thread.currentThread(),
                                                                 e,
                                                                 0,
                                                                 e.getMessage());
                                  if(JRLog.isError(1)){
                                      JRLog.error(1,e);
                                  }
                                  if(layoutManager.isCreatorHasBeenContained(creator)){
                                      layoutManager.removeChildCreator(creator);
                                  }
                              }
                              if (temp == null)
                                continue;
                              // object type 1048577: bookmark
                              if (invisible
                                  || temp.getTemplate().getObjectType() ==
                                  DSTemplatible.FORM)
                              {
                                layoutManager.currentResult.add(temp);
                              }
                              else
                              {
                                // A rejected add means there is no room left. The rejected
                                // result's height is saved as oldY and flowAdvanced is set, so a
                                // prepare-mode break can compute where to resume.
                                if (!layoutManager.add(temp))
                                {
                                  subLayoutManager.setOldY(temp.getHeight());
                                  flowAdvanced = true;
                                  break;
                                }
                              }

                            }
                    }
                }
                    //analyze the unprocessed children
                    if ( (unProcessedChildren.size() > 0) ||
                        !layoutManager.absManager.isFinished()||
                        layoutManager.getChildCreatorCount()>0)
                    {
                      stateCode = BREAKED;
                        layoutManager.breaking(bPrepare);
                    }
                    else
                    {
                      stateCode = FINISHED;
                      layoutManager.finish();
                    }
            }

        }
        catch (JRScheduleException e)
        {
          // Schedule and user errors end the body as FINISHED after being reported, so a failing
          // body is not called again for more output.
          stateCode = FINISHED;
          if (env.getRptListener() != null)
          {
              env.getRptListener().noteError(Thread.currentThread(),
                                             e,
                                             0,
                                             e.getMessage());
          }
          if(JRLog.isError(2)){
              JRLog.error(2,e);
          }
        }
        catch (UserException e)
        {
          stateCode = FINISHED;
          if (env.getRptListener() != null)
          {
              env.getRptListener().noteError(Thread.currentThread(),
                                             e,
                                             0,
                                             e.getMessage());
          }
          if(JRLog.isError(2)){
              JRLog.error(2,e);
          }
        }

        // A prepare-mode break records the resume height and parks the body in currentComp, and
        // subBody is nulled so nothing is emitted. Example: flow position 120 after a rejected
        // child 30 high gives oldY 120 + 30 = 150; without a rejection it is just 120.
        if(bPrepare&&stateCode==BREAKED)
        {
          if(flowAdvanced)
            subLayoutManager.setOldY(layoutManager.spaceManager.getFlowPosition() + subLayoutManager.getOldY());
          else
            subLayoutManager.setOldY(layoutManager.spaceManager.getFlowPosition());
          layoutManager.currentComp = layoutManager.currentResult;
          layoutManager.absManager.init();
          subBody = null;

        }

        //if the TOC is contained in the subbody, add it to the parent node
        if (subBody != null)
        {
        	// TOC information is filled from the parent's current record, and this body's TOC node
        	// is attached under the parent's node when both nodes exist.
        	env.setTOCNodeInfo(layoutManager,subBody,parentManager.getCurrentRecord());
        	env.dealWithFormulaCTOC(layoutManager.currentNode,
											subBody,
											parentManager.getCurrentRecord());
            if(layoutManager.currentNode != null&&subBody != null)
            {
              TOCNodeCreator.setTOCNodeProperties(subBody,
                  									env,
                  									layoutManager.currentNode, (JRecord)currentRecord);
              if (parentManager.currentNode != null)
              {
                parentManager.currentNode.add(layoutManager.currentNode);
              }
            }
            // With suppressEmpty, the body is dropped only when neither this creator nor the sub
            // layout manager saw output, and isBodyEmpty finds no chart, non-empty crosstab or
            // container holding content.
            if (suppressEmpty && emptyOutputSoFar && subLayoutManager.isSonsEmpty())
            {
                if (isBodyEmpty(subBody))
                {
                    subBody = null;
                }
            }
		}
    else{
        // No body is emitted for a prepare-mode break, so the TOC node's page number is advanced
        // by one instead.
        if(layoutManager.currentNode != null && stateCode == BREAKED){
            layoutManager.currentNode.setPage(layoutManager.currentNode.getPage()+1);
        }
        
        layoutManager.absManager.setMoveDownWholly(true);
    }

        // Takes no action when the body was nulled above.
        saveCompLevelValues(subBody);
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300068);
        // On finish, the body height is taken from the second element of the space manager's max
        // box, and per-body state is reset so a later pass starts fresh.
        if (stateCode == FINISHED)
        {
            if(subBody != null)
                subBody.setHeight(subLayoutManager.spaceManager.getMaxBox()[1]);
            if (JRLog.isTrace(6)){
                JRLog.trace(6, 6300067);
            }
            emptyOutputSoFar = true;
            subLayoutManager.setSonsEmpty(emptyOutputSoFar);
            
            currentRecord = null;
            group = null;
            
            fNames = null;
        }
        return subBody;
    }

    /**
     * Copies every column of the body record into a map keyed by column name, using "null" for a
     * missing name, and attaches the map to the body. Values and their column descriptors are
     * cloned, and a duplicate name overwrites the earlier entry.
     */
    private void saveCompLevelValues(DSSubBody dsSubBody)
  {
    if(dsSubBody==null) return;
    JRecord bodyRec = record;
    int size = bodyRec.columnCount();

    Hashtable dd = new Hashtable();
    for(int i=0;i<size;i++)
    {
      DbValue v = bodyRec.getCell(i);
      String key = v.getColDesc().getColName();
      if( key == null)
          key = "null";
      // store a copy of the value and of its column descriptor
      DbValue nv = (DbValue)v.clone();
      nv.setColDesc((DbColDesc)nv.getColDesc().clone());
      
      dd.put(key, nv);
    }
    dsSubBody.setAllCompLevelValues(dd);
  }

    /**
     * In render mode, a body parked in currentComp by a prepare-mode break is taken over and its
     * saved space restored. Clearing currentComp makes sure it is resumed only once; otherwise a
     * new body is created.
     */
    private DSSubBody ensureSubBody(boolean bPrepare)
    {
      if (layoutManager.currentComp != null && !bPrepare)
          {
            subBody = (DSSubBody) layoutManager.currentComp;
            subLayoutManager.applyOldSpace();

          layoutManager.currentComp = null;
        }
        else
        {
            subBody = new DSSubBody();
        }
        return subBody;
    }
    
    @Override
    public void init(LayoutManager lm) throws JRStopEngineException,
    JRScheduleException{
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300069);

        this.parentManager = lm;
        
        // A new list for each init, shared with the sub layout manager so both see the same data
        // containers.
        vDataContainer = new Vector();
        subLayoutManager.setSuppressEmpty(suppressEmpty);
        subLayoutManager.setVDataContainer(vDataContainer);
        if (suppressEmpty)
        {
          subLayoutManager.setSonsEmpty(emptyOutputSoFar);
        }
        // Stays true if the group lookup fails, so the body is then treated as having no records.
        boolean isNoRecord = true;

        try
        {

            boolean bCache = reportBody.cache.get();

            // A failure here is reported and leaves group null, which sends init down the
            // placeholder-record path below.
            IDataResultInfo dataResultInfo = env.getDataResultInfo(reportBody, bCache, null,  parentManager);
            group = dataResultInfo.getGroupTree();
            env.setCurDCResourceInfo(dataResultInfo.getDCResourceInfo());

        }
        catch (JRScheduleException e1)
        {
          if(JRLog.isError(2))
              JRLog.error(2, e1);
          if (env.getRptListener() != null)
          {
              env.getRptListener().noteError(Thread.currentThread(),
                                             e1,
                                             0,
                                             e1.getMessage());
          }
        }

      env.createTOCNode(parentManager,
                        layoutManager,
                        this.reportBody);
        subLayoutManager.set_groupTree(group);
        if(group != null)
        {
        // When the group model has group-level values, init waits for the whole group before
        // reading records.
        if(group.getGroupModel().getGroupLevelValues() != null)
            group.waitWholeReady();
        try{
	      isNoRecord = group.isNoRecord();
	      boolean bSortByServer = group.getGroupModel().isAllSortByServer();
	      env.getCommunicator().setDbBuffer(group.getDbBuffer(), bSortByServer, group.getParaDbBuffer());
	      env.getCommunicator().addSubRoot(subIdx,group);
          // The record comes from the regular buffer, or else from the current branch of the
          // parallel buffer. It is then moved to the first available record and refreshed.
          if(group.getDbBuffer() != null){
			  JDbBufferCursor dbBuffer =group.getDbBuffer();
			  record=dbBuffer.createRecord();
          }
          else{
        	  JParallelDbBuffer dbBuffer=group.getParaDbBuffer();
        	  record=dbBuffer.createRecord(dbBuffer.getCurrentBranceIndex());
          }
	      group.peekFirstAvailRecord(record);
	      record.refresh(false);
	      if(env.getEngine().isDHTML()){
	    	 try{
                 // For DHTML output the record id joins the group query id and the record position
                 // with an underscore.
                 recordID = env.getGroupQueryId(reportBody) + "_" + record.getPosition();
	    	  }
	    	  catch (JRScheduleException e)
		      {
		          if(JRLog.isError(2))
		              JRLog.error(2,e);
		      }
	      }
        }catch (DSException e) {
            if(JRLog.isError(2))
                JRLog.error(2,e);
        }
        }
        else{
          //empty group, default empty group.
        FakeRecordModel recordModel = new FakeRecordModel();
	      FakeDbBufferCursor dumyDbBuffer = new FakeDbBufferCursor(recordModel);
	      
	      try
	      {
	        record = dumyDbBuffer.createRecord();
	      }
	      catch (DSException e)
	      {
	          if(JRLog.isError(2))
	              JRLog.error(2,e);
	      }

	
	      if (JRLog.isTrace(6))
	          JRLog.trace(6, 6300021, record);
	      env.getCommunicator().initDataStream(recordModel, dumyDbBuffer);
        }

        //set layoutManger's current record
		layoutManager.setCurrentRecord(record);

        env.setNoRecord(isNoRecord);

        subLayoutManager.setRecord(record);
        env.setCurrentGroup(group);
        try
        {
            env.calculatePLFormula(subLayoutManager, reportBody,this);
        }
        catch (JRScheduleException e)
        {
          if(JRLog.isError(2))
              JRLog.error(2,e);
          if (env.getRptListener() != null)
          {
              env.getRptListener().noteError(Thread.currentThread(),
                                             e,
                                             0,
                                             e.getMessage());
          }
        }
        env.initialFormulaValueStorage(this, null);

        // Re-read from the sub layout manager after formula calculation, so the child filters
        // below test its current record.
        record = subLayoutManager.getCurrentRecord();
        
        // Builds the layout queue in template order. It skips templates that are suppressed,
        // suppressed for no records while none exist, denied by CLS, or absolutely positioned,
        // since initABSManager handles those. Page start, break and end markers are queued so
        // doLayout sees segment boundaries.
        for(int i = 0 ; i < template.getChildren().size();i++){
                JetRptObject jetObj = (JetRptObject) template.getChildren().get(i);
                if (jetObj instanceof JRObjectTemplate) {
                    JRObjectTemplate jrObj = (JRObjectTemplate)jetObj;
                    if (env.isSuppressed(jrObj, record)) {
                        continue;
                    }
                    if (env.isSuppressIfNoRecord(jrObj, record) && env.isNoRecord()) {
                        continue;
                    }
                    if(env.isDenyByCLS(template, jrObj)){
                        continue;
                    }
                    if (FlowPropertyProcessor.isAbsolute(jrObj)) {
                        continue;
                    }
                    unProcessedChildren.add(jrObj);
                }
                else if(jetObj instanceof JetRptPageStart){
                      unProcessedChildren.add(jetObj);
                }
                else if(jetObj instanceof JetRptPageBreaker){
                    unProcessedChildren.add(jetObj);
                }
                else if(jetObj instanceof JetRptPageEnd){
                    unProcessedChildren.add(jetObj);
                }
            }
    }
    
    /**
     * Scans from absScanIndex up to and including the next page end or page break, registering
     * absolute templates not already pending and the absolute descendants of paragraphs. Example:
     * children [A abs, B, PageBreak, C abs] with absScanIndex 0 registers A, stops at index 2 and
     * sets absScanIndex to 3, so the next scan starts at C. A scan that runs past the last child
     * leaves absScanIndex at size + 1.
     */
    @Override
    public void initABSManager(){
        layoutManager.absManager.init();
        int i = 0;
        for(i = absScanIndex;i < template.getChildren().size();i++){
            JetRptObject jetObj = (JetRptObject) template.getChildren().get(i);
            if (jetObj instanceof JRObjectTemplate) {
                JRObjectTemplate jrObj = (JRObjectTemplate)jetObj;
                if (env.isSuppressed(jrObj, record)) {
                    continue;
                }
                if (env.isSuppressIfNoRecord(jrObj, record) && env.isNoRecord()) {
                    continue;
                }
                if(env.isDenyByCLS(template, jrObj)){
                    continue;
                }
                // object type 262178: paragraph
                if (jrObj.getObjectType() == DSTemplatible.PARAGRAPH) {
                    ArrayList absoluteSons = layoutManager.absManager.getABSPosterity((Paragraph) jrObj);
                    layoutManager.absManager.add(absoluteSons);
                }

                if (FlowPropertyProcessor.isAbsolute(jrObj)) {
                    if(!layoutManager.absManager.getUnProcessedABSComps().contains(jrObj))
                        layoutManager.absManager.add(jrObj);
                }
            }
            if(jetObj instanceof JetRptPageEnd){
                break;
            }
            if(jetObj instanceof JetRptPageBreaker){
                break;
            }
        }
        // CLS information for the template is cleared after each scan.
        env.removeCLSInfo(template); 
        this.absScanIndex = i + 1;
    }
    
    /**
     * Flushes absolute objects, takes the front entry of vppsList and always leaves the state as
     * BREAKED. If absolutes remain, the flag makes the next doLayout keep flushing them before
     * touching the queue.
     */
    protected void endAPageContext(JetRptObject child,boolean bPrepare)
	throws UserException,DSException,
		JRStopEngineException,JRScheduleException{
	      	layoutManager.breaking(bPrepare);
	      	this.vppsList.remove(0);
            if(! layoutManager.absManager.isFinished()){
	      		this._lastPageEndNotFinished = true;
	      		stateCode = BREAKED;	      		
	      	}
	      	else{
	            stateCode = BREAKED;
	      	}
    }


    /**
     * A null body or one with no children is empty. The body counts as non-empty if it has a
     * direct chart platform, a direct crosstab with children, or a nested container that holds a
     * chart, crosstab or section object at any depth.
     */
    private boolean isBodyEmpty(DSSubBody subBody)
    {
      Vector children = null;
      JRObjectResult child = null;
      if (subBody != null)
      {
        children = subBody.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
          child = (JRObjectResult)children.get(i);
          if (child.getObjectType() == DSTemplatible.CHARTPLATFORM)
          {
            return false;
          }
          if (child.getObjectType() == DSTemplatible.CROSS_TAB)
          {
            DSContainer dc = (DSContainer) child;
            if (dc.getChildren() != null && dc.getChildren().size() > 0)
            {
              return false;
            }
          }

          if (children.get(i) instanceof DSContainer)
            if (containsNonEmptyChild( (DSContainer) children.get(i)))
              return false;

        }
      }
      return true;
    }

    /**
     * Recursive search. Unlike the top-level check, any crosstab or section object counts here,
     * whether or not it has children.
     */
    private boolean containsNonEmptyChild(DSContainer container)
    {
      Vector children = null;
      children = container.getChildren();
      JRObjectResult child = null;
      for (int i = 0; i < children.size(); i++)
      {
        child = (JRObjectResult)children.get(i);
        if (child.getObjectType() == DSTemplatible.CHARTPLATFORM)
        {
          return true;
        }
        if (child.getObjectType() == DSTemplatible.CROSS_TAB)
        {
          return true;
        }
        if (child.getObjectType() == DSTemplatible.SECTION_OBJECT)
        {
          return true;
        }

        if (children.get(i) instanceof DSContainer)
          if (containsNonEmptyChild( (DSContainer) children.get(i)))
            return true;
      }
      return false;
    }

	public Vector getVDataContainer() {
		return vDataContainer;
	}
	
    public void setVPPS(Vector vpps){
        this.vppsList = vpps;
    }
    
    public void removeSubReportChild(){
        // Clears the layout manager's current result.
        layoutManager.currentResult = null;
    }
    
    public void setEmbeded(boolean embeded){
    	subLayoutManager.setEmbeded(embeded);
    }
    
    public int getSubIdx(){
        return subIdx;
    }
    
    public void setSubIdx(int subIdx){
        this.subIdx = subIdx;
    }
    
}
