/*
 * Lays out the children of a heat-map chart group rectangle inside a fixed box given by usedX,
 * usedY, usedWidth and usedHeight, using a TextBoxLayoutManager built on each init. init must run
 * first. It builds the layout and absolute-component managers, moves the group tree to its first
 * record, and sorts the template's children into absolutely placed ones and a queue of flow
 * children. doLayout then drains that queue through a creator for each child. It either ends with
 * a DSTextBox sized to the fixed box or, on a prepared break, saves the current Y, re-runs init
 * and returns null.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;

public class ChartHeatMapRectCreator extends ContainerCreator
{
	private JetRptDataContainer dataContainer = null;
	public TextBoxLayoutManager TextBoxLayoutManager = null;
	public ABSCompManager absCompManager = null;
	public DSTextBox dsTextBox = null;

	public int breakIndex = 0;
	/**
	 * Record fetched from the first position of the group tree in init; doLayout passes it to
	 * formula cloning and updateTOCNode evaluates properties against it.
	 */
	public JRecord record;
	
	boolean firstpart = true;

	private LayoutManager parentManager;

	private int pendingCount = 0;
	private int spaceLeft = 0;
	private int remainingHeight = 0;
	/**
	 * Chooses content height over container height in fillResultGeometry, and in doLayout marks
	 * the box FINISHED once its queue is empty.
	 */
	private boolean useContentHeight = true;
	private boolean fitChildrenWidth = false;
	/**
	 * Border width plus horizontal padding on each side, computed in setupLayout and subtracted
	 * from usedWidth to get the width children may use.
	 */
	private int leftInset = 0;
	private int rightInset = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	/**
	 * When set, most break paths end this creator as FINISHED instead of BREAKED.
	 */
	private boolean breakAtEnd = false;
	private boolean pendingFlag = true;
	private int alignment = 0;
	private String recordId = "";
	private long startTime = 0;
	private long endTime = 0;
	private boolean headerDone = false;
	/**
	 * Stays -1 until a prepared break stores the result's Y; fillResultGeometry then uses it in
	 * place of the space manager's Y.
	 */
	private int savedY = -1;
	private boolean layoutBreakLine = false;
	private boolean childrenCollected = false;
	private JetRptObject chartTemplate = null;
	
	/**
	 * Fixed rectangle given by the caller; both the layout space and the final result geometry are
	 * taken from it.
	 */
	int usedX;
    int usedY;
    int usedWidth;
    int usedHeight;
    /**
     * Group whose first record drives formula evaluation; setupLayout also makes it the env's
     * current group.
     */
    Group groupTree;
    /**
     * Set through setDSGoup and handed to env.prepareFormulaValueCloneValue at the start of each
     * doLayout.
     */
    DSChartHeatMapGroupRect dsGoup;
	
	/**
	 * Takes the rectangle and group tree that init and doLayout read.
	 */
	public ChartHeatMapRectCreator(JetRptChartGroupRect template, ExecuteEnv env, int usedX, int usedY, int usedWidth, int usedHeight, Group groupRoot)
    {
        this.chartTemplate = template;
        this.env = env;
        this.usedX = usedX;
        this.usedY = usedY;
        this.usedWidth = usedWidth;
        this.usedHeight = usedHeight;
        this.groupTree=groupRoot;
    }

	/**
	 * Leaves the rectangle at zero and the group tree unset.
	 */
	public ChartHeatMapRectCreator(JetRptChartGroupRect template, ExecuteEnv env)
	{
		this.chartTemplate = template;
	    this.env = env;
	}
	
	//------------------------------------------------------
	// Setup Method
	//--------------------------------------------------------
		
	private void setupLayout()
	{
        TextBoxLayoutManager = new TextBoxLayoutManager();
        TextBoxLayoutManager.init();

        //init property
        ArrayList fNames = new ArrayList();
        // Gathers formula names from the whole child tree into fNames before it is handed to
        // setFNames.
        this.collectFormulaNames(chartTemplate, fNames);
        this.setFNames(fNames);
        
        TextBoxLayoutManager.setEnv(env);
        env.setNoRecord(false);
        
        env.setCurrentGroup(groupTree);	
        
        //apply BorderPenThickness; pen style 9 draws no border
        int borderW = ((JetUnitNumber)((JetRptChartGroupRect)chartTemplate).getPropertyByName("BorderPenThickness")).getUnit();
        int borderStyle = ((JetEnumeration)((JetRptChartGroupRect)chartTemplate).getPropertyByName("BorderPenStyle")).intValue();        
        if(borderStyle == 9)
        	borderW = 0;
        
        //padding-top is read but not applied
        ((JetUnitNumber) ((JetRptChartGroupRect) chartTemplate).getPropertyByName("padding-top")).getUnit();
        int leftPadding = ((JetUnitNumber) ((JetRptChartGroupRect) chartTemplate).getPropertyByName("padding-left")).getUnit();
		int rightPadding = ((JetUnitNumber) ((JetRptChartGroupRect) chartTemplate).getPropertyByName("padding-right")).getUnit();


		//apply padding-left and padding- right
		leftInset = borderW + leftPadding;
		rightInset = borderW + rightPadding;
        
        // Example: border 1 and left padding 4 give leftInset 5; with usedWidth 200 and rightInset
        // 5 the space manager gets width 190.
        TextBoxLayoutManager.spaceManager.init(0, 0, usedWidth - leftInset - rightInset, usedHeight);
        this.layoutManager = TextBoxLayoutManager;
        // Attached here because collectUnprocessedChildren adds absolutely placed children to it
        // and doLayout checks isFinished on it.
        layoutManager.absManager = new ABSCompManager();
        this.layoutManager.absManager.setLayoutManager(TextBoxLayoutManager);
	}
	
	/**
	 * Walks the direct children of the chart template, recursing only into JRObjectTemplate
	 * entries; a null or empty child list ends the walk.
	 */
	private void collectFormulaNames(JetRptObject pTemplate,ArrayList list)
	{
		Vector fields = pTemplate.getChildren();
		
		if (fields == null)
			return;
		
		if (fields.size() == 0)
		   return;
		
		for(int i =0;i<fields.size();i++)
		{
			if(fields.get(i) instanceof JRObjectTemplate)
				collectFormulaNames((JRObjectTemplate)fields.get(i),list);	
		}
	}
	
	/**
	 * Adds this template's parsed formula names to list, then recurses depth-first into its
	 * template children, so list holds the names in pre-order.
	 */
	private void collectFormulaNames(JRObjectTemplate pTemplate,ArrayList list)
	{
		ArrayList formulaNames = RunTimeTools.parseComponentProperty(pTemplate, env);
        if (formulaNames.size() > 0)
			for(int i = 0;i < formulaNames.size();i++)
			{
				list.add(formulaNames.get(i));
			}
        
        // Each node's own names also go to setFNames here; setupLayout's call with the full list
        // comes after all of these.
        this.setFNames(formulaNames);
        
        Vector fields = pTemplate.getChildren();
	    if (fields == null)
	    	return;
	    
	    if (fields.size() == 0)
	        return;
	    
	    for(int i = 0; i < fields.size(); i ++)
	    {
	    	if(fields.get(i) instanceof JRObjectTemplate)
	    		collectFormulaNames((JRObjectTemplate)fields.get(i), list);
	    }
	}
	
	/**
	 * Rebuilds the flow queue in template order: absolute children go to the absolute manager,
	 * others to unProcessedChildren, and forms and group-rect titles are skipped in every branch.
	 * Needs setupLayout to have created absManager.
	 */
	private void collectUnprocessedChildren()
	{
		// Empties the queue first, so a re-init after a break does not keep entries from the
		// earlier pass.
		while (unProcessedChildren.size() > 0)
			unProcessedChildren.remove(0);
		for (int i = 0; i < chartTemplate.getChildren().size(); i ++)
		{
			JetRptObject jetObj = (JetRptObject) chartTemplate.getChildren().get(i);
			if (jetObj instanceof JRObjectTemplate)
			{
				JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;
				
				if (FlowPropertyProcessor.isAbsolute(jrObj))
				{
					if ((jrObj instanceof JetRptForm) || (jrObj instanceof JetRptChartGroupRectTitle))
						continue;
					
					layoutManager.absManager.add(jrObj);
				}
				else
				{
					if ((jrObj instanceof JetRptForm) || (jrObj instanceof JetRptChartGroupRectTitle))
						continue;
					
					unProcessedChildren.add(jrObj); 
				}
			}
			else
			{
				if ((jetObj instanceof JetRptForm) || (jetObj instanceof JetRptChartGroupRectTitle))
					continue;
				
				unProcessedChildren.add(jetObj);
			}
		}
		
		// With the local fixed at 1, the switch takes case 1 and the field is set to 0.
		int alignment = 1;
		
		switch(alignment)
		{
		case 0:
			this.alignment = 1;
			break;
		case 1:
			this.alignment = 0;
			break;
		case 2:
			this.alignment = 2;
			break;
		default:
			this.alignment = 0;
			break;
		}
		
		childrenCollected = true;
	}
	
	/**
	 * Syncs the table-of-contents node with the record's evaluated TOCAnchor and AnchorDispValue,
	 * acting only on properties marked isChangeByOther.
	 */
	private void updateTOCNode()
	{
		if (dataContainer.getPropertyByName("TOCAnchor").isChangeByOther())
		{
			boolean tocAnchor = false;
			tocAnchor = ((JetBoolean) this.TextBoxLayoutManager.currentResult.getPropertyByName("TOCAnchor", record)).get();
			// Evaluated false while the static template value is true: this box's node is removed
			// from the parent's TOC node.
			if(!tocAnchor)
			{
				if(((JetBoolean) dataContainer.getPropertyByName("TOCAnchor")).get())
					this.parentManager.currentNode.remove(TextBoxLayoutManager.currentNode);
			}
			else
			{
				// Evaluated true while the static value is false: a new node is made and attached
				// under the parent's node when the parent has one.
				if(!((JetBoolean) dataContainer.getPropertyByName("TOCAnchor")).get())
				{
					TextBoxLayoutManager.currentNode = new TOCNode();     						
					TextBoxLayoutManager.currentNode.setTocAnchor(tocAnchor);
					if(parentManager.currentNode != null)
						parentManager.currentNode.add(TextBoxLayoutManager.currentNode);
				}
				
				String displayValue = "";
				if(dataContainer.getPropertyByName("AnchorDispValue").isChangeByOther())
				{
					displayValue = ((JetString) TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
					TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
				}
			}
		}
		else
		{
			// TOCAnchor is static here, so only the display text is refreshed, and only when a
			// node already exists.
			String displayValue = "";
			if(dataContainer.getPropertyByName("AnchorDispValue").isChangeByOther())
				if(TextBoxLayoutManager.currentNode != null)
				{
					displayValue = ((JetString) TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
					TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
				}
		}
	}
	
	/**
	 * Returns null when bPrepare is set and the state ends BREAKED; every other path returns
	 * finishLayout's DSTextBox. When processChildCreator reports true, the queue is skipped and
	 * only the break checks in the else branch run.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		JRLog.indent("Textbox Creator");
		
		if (JRLog.isTrace(6))
		{
		    // Start time is taken only with tracing on; finishLayout subtracts it from the end
		    // time.
		    this.startTime = System.currentTimeMillis();
            JRLog.trace(6, 6300041, new Long(startTime));			    
		}
		
		// A new result on each call; child results below are added to it.
		TextBoxLayoutManager.currentResult = new DSTextBox();
		
		env.prepareFormulaValueCloneValue(this, dsGoup, record);

		// Children get the rectangle's width less both insets.
		TextBoxLayoutManager.setAvailableSpace(usedX, usedY, usedWidth - leftInset - rightInset, usedHeight);
                	
        JetRptObject child;        
        AbstractCreator creator = null;
        
        if (!TextBoxLayoutManager.processChildCreator())
        	while (unProcessedChildren.size() > 0)
            {
                //Make sure that we can check the stop.
                if(isStopped())
                	informeChildrenStop();
                
                // Children are taken from the front, so layout follows template order.
                child = (JetRptObject) unProcessedChildren.get(0);
                unProcessedChildren.remove(0);
              
                if (child instanceof JRObjectTemplate)
                {
					creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
					  
					if((creator instanceof ParagraphCreator)&&(layoutBreakLine))
					     ((ParagraphCreator)creator).setIsLayoutBreakLine(layoutBreakLine);
					
					// Every paragraph child gets special word wrap.
					if(creator instanceof ParagraphCreator)
				           ((ParagraphCreator)creator).setDoSpecialWordwrap(true);
					
					creator.init(TextBoxLayoutManager);
					
                	if (creator instanceof ContainerCreator)
                    {
                        // A null position means the container gets no place in the remaining
                        // space, which is handled as a break.
                        int[] rect = ((BasicFlowLayoutManager)layoutManager).getContainerPosition((JRObjectTemplate) child);
                        if (rect == null)
                        {
                			if (breakAtEnd)
                			{
                				stateCode = FINISHED;
                    			// With breakAtEnd the creator ends FINISHED, but a prepared pass
                    			// without a break line still reports BREAKED.
                    			if (bPrepare && !layoutBreakLine)
                    				stateCode = BREAKED;
                			}
                			else
                			{
                            	// Without breakAtEnd the child creator is kept on the manager so
                            	// it can continue on a later pass.
                            	layoutManager.addChildLM(creator);
	                			TextBoxLayoutManager.breaking(bPrepare);
        	                	stateCode = BREAKED;
                			}

                			// Prepare pass: remember this box's Y, re-run init and return null to
                			// report the break.
                			if (bPrepare && (stateCode == BREAKED))
                			{
                				savedY = layoutManager.currentResult.getY();
                    			init(parentManager);
                    			return null;
                			}else{
							    return finishLayout((DSTextBox) layoutManager.currentResult);
              	                }
                        }

                        // The child lays out within the position found for it.
                        creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
                        JRVisiableResult temp = creator.doLayout(bPrepare);

                        if (creator.getStateCode() == FINISHED)
                        {
                        	layoutManager.currentResult.add(temp);
                        	layoutManager.rollback(temp);
                        }
                        else if (creator.getStateCode() == BREAKED)
						{
                        	// Broken child: keep its creator, add any partial result, then break
                        	// this box too.
                        	layoutManager.addChildLM(creator);
                        	if (temp != null)
                        		layoutManager.currentResult.add(temp);
                        	
	                        layoutManager.breaking(bPrepare);
                			if (breakAtEnd)
                			{
                				stateCode = FINISHED;
                			}

                			if (bPrepare && (stateCode == BREAKED))
                			{
                				savedY = layoutManager.currentResult.getY();
                    			init(parentManager);
                    			return null;
                			}else{
							    return finishLayout((DSTextBox) layoutManager.currentResult);
              	                }
                        }
                    }
                    else
                    {
                    	if (child != null)
                    	{
                    		JRVisiableResult temp = creator.doLayout(bPrepare);
                    		// A false return from add is treated as a break of this box.
                    		if(TextBoxLayoutManager.add(temp) == false)
                    		{
                	        	layoutManager.breaking(bPrepare);
                    			if (breakAtEnd)
                    			{
                    				stateCode = FINISHED;
                    			}

                    			if (bPrepare && (stateCode == BREAKED))
                    			{
                    				savedY = layoutManager.currentResult.getY();
                        			init(parentManager);
                        			return null;
                    			}
							    return finishLayout((DSTextBox) layoutManager.currentResult);
                    		}
                    	}
                    }
                }
            }
        	else
        	{
        		// Breaks the manager only while absolute children are pending; the state is
        		// BREAKED unless breakAtEnd is set and they are all done.
        		if(!TextBoxLayoutManager.absManager.isFinished())
        		{
        			TextBoxLayoutManager.breaking(bPrepare);
        		}
        		stateCode = BREAKED;
        		if (breakAtEnd && TextBoxLayoutManager.absManager.isFinished())
        		{
        			stateCode = FINISHED;
        		}

        		if (bPrepare && (stateCode == BREAKED))
        		{
        			savedY = layoutManager.currentResult.getY();
        			init(parentManager);
        			return null;
        		}
        		return finishLayout((DSTextBox) layoutManager.currentResult);
        	}
        
        // Queue drained: pending absolute children still cause a break on the layout manager.
        if(!TextBoxLayoutManager.absManager.isFinished())
        {
    	    TextBoxLayoutManager.breaking(bPrepare);
        }
        // With useContentHeight the box is FINISHED once its queue is empty; otherwise only
        // breakAtEnd finishes it.
        if (useContentHeight)
        {
        	stateCode = FINISHED;
        }
        else
        {
        	if (breakAtEnd)
        	{
        		stateCode = FINISHED;
        	}               	
        }

        if (bPrepare && (stateCode == BREAKED))
        {
        	savedY = layoutManager.currentResult.getY();
            init(parentManager);
            return null;
        }
		return finishLayout((DSTextBox) layoutManager.currentResult);
	}
	
	/**
	 * Sets the result's geometry from the space manager: X from it, Y from it on the first pass or
	 * from savedY after a break, height from content or container, width from the data container.
	 */
	private void fillResultGeometry()
	{
		if (savedY == -1) // first time
			TextBoxLayoutManager.currentResult.setY(TextBoxLayoutManager.spaceManager.getY());
		else
			TextBoxLayoutManager.currentResult.setY(savedY);
		
		TextBoxLayoutManager.currentResult.setX(TextBoxLayoutManager.spaceManager.getX());

		if (useContentHeight)
		{
			// remainingHeight is reduced by the result's current height before that height is
			// recomputed below.
			remainingHeight -= TextBoxLayoutManager.currentResult.getHeight();
		}
		else
		{
			remainingHeight -= TextBoxLayoutManager.spaceManager.getContainerHeight();
		}

		if (useContentHeight)
		{
			// Example: a tallest child box of 40 with margins 2 and 3 gives height 45; a zero box
			// height falls back to the data container's height.
			int textH = 0;
			if (TextBoxLayoutManager.spaceManager.getMaxBox()[1] != 0)
				textH = TextBoxLayoutManager.spaceManager.getMaxBox()[1] + topMargin + bottomMargin;
			else
			    textH = dataContainer.height.getInt() + topMargin + bottomMargin;
			    	
            TextBoxLayoutManager.currentResult.setHeight(textH);
            
            if (JRLog.isTrace(6))
			{
		        Object[] pars = {new Boolean(useContentHeight), new Integer(textH)};
			    JRLog.trace(6, 6300042, pars);			    
			}
		}
		else
		{
			TextBoxLayoutManager.currentResult.setHeight(TextBoxLayoutManager.spaceManager.getContainerHeight() + topMargin + bottomMargin);
			
			if (JRLog.isTrace(6))
			{
				int textH = TextBoxLayoutManager.spaceManager.getContainerHeight() + topMargin + bottomMargin;
		        Object[] pars = {new Boolean(useContentHeight), new Integer(textH)};
			    JRLog.trace(6, 6300043, pars);			    
			}
		}

		int textW = 0;
		int maxChildrenW = TextBoxLayoutManager.spaceManager.getMaxBox()[0];
		// Children's width wins only when fitChildrenWidth is set and it is nonzero and wider than
		// the container; e.g. 300 against 250 gives 300, 200 gives 250.
		if (fitChildrenWidth && maxChildrenW != 0&&maxChildrenW>dataContainer.width.getInt())
			textW = maxChildrenW;
		else
			textW = dataContainer.width.getInt();
		TextBoxLayoutManager.currentResult.setWidth(textW);
		
		if (JRLog.isTrace(6))
		{
	        Object[] pars = {new Boolean(useContentHeight), new Integer(textW)};
            JRLog.trace(6, 6300044, pars);		    
		}

		((DSTextBox)TextBoxLayoutManager.currentResult).setRecID(recordId);
	}
	//sets the final position and size of the result and closes the trace block.
	private DSTextBox finishLayout(DSTextBox obj)
	{	
		// The fixed rectangle overrides any geometry the layout put on the result.
		obj.setX(usedX);
		obj.setY(usedY);
		obj.setWidth(usedWidth);
		obj.setHeight(usedHeight);
		
		if (JRLog.isTrace(6))
		{
		    endTime = System.currentTimeMillis();
		           
		    JRLog.trace(6, 6300045, new Long(endTime));
		    
		    long time = endTime - startTime;
		    JRLog.trace(6, 6300046, new Long(time));				    				    		    			    
		}
		
		// Closes the indent opened at the start of doLayout.
		JRLog.deIndent("Textbox Creator");

		return (obj);
	}

	/**
	 * Order matters: setupLayout builds the managers that collectUnprocessedChildren fills, and
	 * the group's first record is fetched before the layout manager receives it.
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException
	{
		this.unProcessedChildren.clear();
		setupLayout();
		parentManager = manager;
		
		boolean isInheritData = true;
		
		if(groupTree!= null)
			TextBoxLayoutManager.setGroupTree(groupTree);
		
		// Moves to the group's first record; refresh(false) is called on it before use.
		groupTree.setCursor(0);
		record = groupTree.fetchRecord();
		record.refresh(false);
		
		collectUnprocessedChildren();
		
		this.TextBoxLayoutManager.setCurrentRecord(record);
	}
    
    @Override
    public JRObjectTemplate getTemplate() {
    	return (JRObjectTemplate) chartTemplate;
    }
    
	/**
	 * Supplies the object doLayout passes to formula cloning.
	 */
	public void setDSGoup(DSChartHeatMapGroupRect dsGroup)
	{
		this.dsGoup=dsGroup;
		
	}
}
