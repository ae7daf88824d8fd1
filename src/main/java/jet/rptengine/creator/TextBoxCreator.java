/*
 * Lays out a text-box-like report container (text box, config or rectangle) into a DSTextBox
 * result. It flows the container's children and splits the box when space runs out. One of the
 * init methods must run before doLayout: it builds a TextBoxLayoutManager with an ABSCompManager,
 * fetches the record, sorts the children into absolute and flow lists, and reads size, border,
 * padding and alignment properties. doLayout sizes the available space, lays out the flow children
 * in order through creators from CreatorFactory, and breaks at the first child that does not fit.
 * updateResultBounds then sets the result's position and size, and finishResult offsets the
 * children, updates the TOC node and returns the result; a prepare pass that breaks instead
 * records breakY, re-initializes and returns null.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptTextBox;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.lc.JetRptConfig;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * Its fields carry state from one doLayout call to the next, such as breakY, remainingHeight and
 * initialized.
 */
public class TextBoxCreator extends ContainerCreator {

	/**
	 * Kept as JetRptDataContainer so that the text box, config and rectangle constructors can
	 * share it.
	 */
	private JetRptDataContainer template = null;
	public TextBoxLayoutManager TextBoxLayoutManager = null;
	public ABSCompManager absCompManager = null;
	public DSTextBox dsTextBox = null;
	public int breakIndex = 0;
	public JRecord record;
	boolean firstpart = true;
	private LayoutManager parentLayoutManager;
	private int unusedIndex = 0;
	/**
	 * Height handed to the layout manager for the current pass, insets included; collectChildren
	 * sets it to the template height for fixed-height boxes, and doLayout recomputes it.
	 */
	private int availableHeight = 0;
	/**
	 * Height of a fixed-height box that is not yet placed; updateResultBounds subtracts each
	 * pass's height from it, and doLayout marks the box full once it fits the container.
	 */
	private int remainingHeight = 0;
	private boolean verticalAutoSize = true;
	/**
	 * Read only in updateResultBounds, where true lets the result grow to the children's widest
	 * extent.
	 */
	private boolean widenToChildren = false;
	private int borderLeftWidth = 0;
	private int borderRightWidth = 0;
	/**
	 * Top border width plus top padding; bottomInset holds the same sum for the bottom edge.
	 */
	private int topInset = 0;
	private int bottomInset = 0;
	/**
	 * True once the rest of a fixed-height box fits the current container, so a break in this pass
	 * ends the box instead of continuing it.
	 */
	private boolean layoutFull = false;
	private boolean applyVerticalAlign = true;
	/**
	 * 0 leaves children at the top, 1 centers them and 2 bottom-aligns them; finishResult applies
	 * it.
	 */
	private int verticalAlignMode = 0;
	private String recordId = "";
	private long startTime = 0;
	private long endTime = 0;
	private boolean suppressIfNoRecords = false;
	/**
	 * -1 means no break is pending; otherwise it holds the result's Y from a prepare pass that
	 * broke, and the next pass reuses it as its start Y.
	 */
	private int breakY = -1;
	private boolean kpiLayout = false;
	/**
	 * Set by collectChildren and cleared by finishResult; while it is set, doLayout restarts
	 * remainingHeight from the template height.
	 */
	private boolean initialized = false;
	ExecuteEnv parentEnv = null;

	public TextBoxCreator(){
		
	}
	/**
	 * The given env is wrapped in a new ExecuteEnv scoped to this template and given the same
	 * engine; the unwrapped env stays in parentEnv.
	 */
	public TextBoxCreator(JetRptTextBox template, ExecuteEnv env) {
		super(template);
		this.template = template;
		this.env = env;
		this.env = new ExecuteEnv( env, template );
		this.env.setRptEngine(env.getEngine());
		parentEnv = env;
	}

	public TextBoxCreator(JetRptConfig template, ExecuteEnv env) {
		super(template);
		this.template = template;
		this.env = env;
		this.env = new ExecuteEnv( env, template );
		this.env.setRptEngine(env.getEngine());
		parentEnv = env;
	}

	/**
	 * The rectangle is cast to JetRptDataContainer, so at run time it must be one or the cast
	 * throws ClassCastException.
	 */
	public TextBoxCreator(JetRptRectangle template, ExecuteEnv env) {
		super(template);
		this.template = (JetRptDataContainer) template;
		this.env = env;
		this.env = new ExecuteEnv( env, (JetRptDataContainer) template );
		this.env.setRptEngine(env.getEngine());
		parentEnv = env;
	}


	/**
	 * Builds a fresh TextBoxLayoutManager and makes it the inherited layoutManager, so each init
	 * discards the layout state of the previous pass. Text boxes and chart org nodes get a space
	 * manager sized to the template at the origin. The ABSCompManager is filled later by
	 * collectChildren.
	 */
	private void initLayoutManager(){
		TextBoxLayoutManager = new TextBoxLayoutManager();
		TextBoxLayoutManager.setEnv(env);
		TextBoxLayoutManager.init(template, env);
		if ( DSTemplatible.TEXT_BOX == template.getObjectType() || DSTemplatible.CHARTORGNODE == template.getObjectType() )
			TextBoxLayoutManager.spaceManager.init(0, 0, template.width.getInt(), template.height.getInt());
		layoutManager = TextBoxLayoutManager;
		layoutManager.absManager = new ABSCompManager();
		layoutManager.absManager.setLayoutManager(TextBoxLayoutManager);
		if(template instanceof JetRptKPIComponent)
			kpiLayout = true;
	}

	/**
	 * Must run after record is set, because a VerticalAutoSize value bound to a field is read from
	 * a record cell. Absolute children go to the ABSCompManager, and flow children are queued in
	 * unProcessedChildren in template order; JetRptForm children go to neither. Afterwards the
	 * method reads the sizing, border, padding and alignment properties and resets the state to
	 * BREAKED.
	 */
	private void collectChildren(){
		//process all children.
		while ( unProcessedChildren.size() > 0 ){
			unProcessedChildren.remove(0);
		}

		for ( int i = 0; i < template.getChildren().size(); i ++){

			JetRptObject jetObj = (JetRptObject)template.getChildren().get(i);
			if ( jetObj instanceof JRObjectTemplate ){
				JRObjectTemplate jrObj = (JRObjectTemplate)jetObj;

				if ( FlowPropertyProcessor.isAbsolute(jrObj) ){
					if (!(jrObj instanceof JetRptForm))
						layoutManager.absManager.add(jrObj);
				}

				else{
					if (!(jrObj instanceof JetRptForm))
						unProcessedChildren.add(jrObj);
				}

			}else{
				if (!(jetObj instanceof JetRptForm))
					unProcessedChildren.add(jetObj);
			}
		}	
		// objects of type 2565 never grow vertically
		if ( DSTemplatible.LC_CONFIG == template.getObjectType() )
			verticalAutoSize = false;
		else if (template.getPropertyByName("VerticalAutoSize")  != null) {
			// When the property is bound to a field, the uppercased field name selects a record
			// cell; auto-size is on only if that cell's text is "true" in any letter case.
			Propertiable iProp = (template.getPropertyByName("VerticalAutoSize"));
			if (iProp.isSetRuntimeChgBy()) {
				String is = record.getCell(iProp.getRuntimeChangeBy().toString().toUpperCase()).toString();
				if (is.equalsIgnoreCase("true")) verticalAutoSize = true;
				else verticalAutoSize = false;
			} else
				verticalAutoSize = ((JetBoolean) (template.getPropertyByName("VerticalAutoSize")) ).get();		
		} else
			verticalAutoSize=false;

		// A fixed-height box starts with the template height as both its available height and its
		// remaining height.
		if (!verticalAutoSize) {
			availableHeight =  template.height.getInt();
			remainingHeight = availableHeight;
		}
		borderLeftWidth = ((JetUnitNumber) template.getPropertyByName("border-left-width")).getUnit();
		borderRightWidth = ((JetUnitNumber) template.getPropertyByName("border-right-width")).getUnit();
		topInset = ((JetUnitNumber) template.getPropertyByName("border-top-width")).getUnit();
		bottomInset = ((JetUnitNumber) template.getPropertyByName("border-bottom-width")).getUnit();
		int textBoxToppaddingWidth=((JetUnitNumber)(template.getPropertyByName("padding-top"))).getUnit();
		int textBoxBottompaddingWidth=((JetUnitNumber)(template.getPropertyByName("padding-bottom"))).getUnit();
		// Padding is folded into the insets, so a top border of 2 and a top padding of 3 give a
		// topInset of 5.
		topInset+=textBoxToppaddingWidth;
		bottomInset+=textBoxBottompaddingWidth;
		// Alignment defaults to 1, which the switch maps to mode 0, so config objects and boxes
		// without the property keep their children at the top; a property value of 0 maps to
		// centering mode 1.
		int alignment = 1;
		if ( DSTemplatible.LC_CONFIG != template.getObjectType() 
				&& template.getPropertyByName("VerticalAlignment")  != null ) 
			alignment = ((Integer) (template.getPropertyByName("VerticalAlignment")).getObject()).intValue();
		// map the vertical alignment property to the offset mode: 0 = none, 1 = center, 2 = bottom
		switch ( alignment )
		{
		case 0:
			verticalAlignMode = 1;
			break;
		case 1:
			verticalAlignMode = 0;
			break;
		case 2:
			verticalAlignMode = 2;
			break;
		default:
			verticalAlignMode = 0;
			break;
		}

		// Only a positive remaining height is reduced by the insets: a height of 100 with insets
		// of 5 and 5 leaves 90.
		if (remainingHeight > 0)
			remainingHeight = remainingHeight - topInset - bottomInset;

		layoutFull = false;
		// BREAKED is the starting state; doLayout changes it to FINISHED once the box is complete.
		stateCode = BREAKED;

		suppressIfNoRecords = ((JetBoolean)(template.getPropertyByName("SuppressedIfNoRecords"))).get();
		initialized = true;
	}


	/**
	 * Updates the TOC node when TOCAnchor or AnchorDispValue is changed by another property.
	 */
	private void updateTocNode() {

		// When TOCAnchor is computed from another property, the run-time value is compared with
		// the static one. If an anchored template turns it off, its node is detached and dropped.
		// If an unanchored template turns it on, a new node is created and attached to the
		// parent's node.
		if (template.getPropertyByName("TOCAnchor").isChangeByOther() ) {
			boolean tocAnchor = false;
			tocAnchor = ((JetBoolean) TextBoxLayoutManager.currentResult.getPropertyByName("TOCAnchor", record)).get();

			if(!tocAnchor){		
				if(((JetBoolean) (template.getPropertyByName("TOCAnchor"))).get()){

					if(parentLayoutManager.currentNode != null){
						parentLayoutManager.currentNode.remove(TextBoxLayoutManager.currentNode);
					}
					TextBoxLayoutManager.currentNode = null;
				}
			}
			else{
				if(!((JetBoolean) (template.getPropertyByName("TOCAnchor"))).get()){
					TextBoxLayoutManager.currentNode = new TOCNode();
					TextBoxLayoutManager.currentNode.setTocAnchor(tocAnchor);

					if(parentLayoutManager.currentNode != null){
						parentLayoutManager.currentNode.add(TextBoxLayoutManager.currentNode);
					}
				}
				String displayValue = "";
				// The display value is refreshed only when it is also computed from another
				// property.
				if (template.getPropertyByName("AnchorDispValue").isChangeByOther()) {
					displayValue = ((JetString)TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();	
					TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
				}
			}
		}else{
			String displayValue = "";
			if (template.getPropertyByName("AnchorDispValue").isChangeByOther()) {
				// If there is no node, there is nothing to relabel, so the computed value is not
				// fetched.
				if(TextBoxLayoutManager.currentNode != null){
					displayValue = ((JetString)TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
					TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
				}
			}
		}
	}

	/**
	 * Lays out one pass of the box and returns its DSTextBox. It returns null when the box is
	 * suppressed, or when a prepare pass breaks. The state code tells the caller whether the box
	 * is FINISHED or BREAKED and needs another pass.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		JRLog.indent("Textbox Creator");
		if(JRLog.isTrace(6)){
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 6300041, new Long(startTime));
		}
		// Both suppress checks end the box as FINISHED with no result, so nothing is emitted for
		// it.
		if (env != null && env.isNoRecord() && suppressIfNoRecords) {
			stateCode = FINISHED;
			return null;
		}

		if(env.isSuppressed(template, record)) {
			stateCode = FINISHED;
			return null;
		}

		// The result object comes from the recycler by object type and is cast to DSTextBox, then
		// tied to the template before formulas are prepared against it.
		TextBoxLayoutManager.currentResult = (DSTextBox)env.getRecycler().recycleADSObject(template.getObjectType());

		TextBoxLayoutManager.currentResult.setTemplate(template);

		TextBoxLayoutManager.currentResult.setTemplateIndex((short)((JRObjectTemplate)template).getTemplateIndex()); 

		//Prepare formula values of this result.		
		env.prepareFormulaValue(this, TextBoxLayoutManager.currentResult, record);

		// objects of type 2565 never grow vertically
		if ( DSTemplatible.LC_CONFIG == template.getObjectType() )
			verticalAutoSize = false;
		else if (template.getPropertyByName("VerticalAutoSize")  != null){			
			// Unlike collectChildren, this reads the run-time value from the prepared result for
			// the record, so it can differ from the value read at init.
			if(template.getPropertyByName("VerticalAutoSize").isChangeByOther())
				verticalAutoSize = ((JetBoolean) TextBoxLayoutManager.currentResult.getPropertyByName("VerticalAutoSize", record)).get();
			else
				verticalAutoSize = ((JetBoolean) (template.getPropertyByName("VerticalAutoSize")) ).get();		
		} else
			verticalAutoSize=false;

		// An auto-size box may take the whole container height. A fixed box with a remaining
		// height of 50 in a 150 container gets an available height of 50 and is marked full; with
		// 200 remaining it gets 150 and continues in a later pass.
		if(verticalAutoSize)
			availableHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();
		else{			
			// Right after init the remaining height restarts from the template height; after
			// finishResult, the value left by updateResultBounds is kept.
			if(initialized)
				remainingHeight = template.height.getInt();
			if(remainingHeight <= TextBoxLayoutManager.spaceManager.getContainerHeight()){
				layoutFull = true;
				availableHeight = remainingHeight;
				kpiLayout = true;
			}
			else 
				availableHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();
		}

		// The inner width is the smaller of the container width and the template width, less the
		// left and right borders: a 300 template in a 500 container with borders of 2 and 2 gives
		// 296. The height subtracts both insets, and a recorded breakY replaces the space
		// manager's Y. Config objects always take the container width.
		if ( DSTemplatible.LC_CONFIG != template.getObjectType() ){
			if( TextBoxLayoutManager.spaceManager.getContainerWidth() > template.width.getInt()){
				if(breakY == -1)
					TextBoxLayoutManager.setAvailableSpace( TextBoxLayoutManager.spaceManager.getX(), TextBoxLayoutManager.spaceManager.getY(),  
							template.width.getInt() - borderLeftWidth - borderRightWidth , availableHeight - topInset - bottomInset);
				else
					TextBoxLayoutManager.setAvailableSpace( TextBoxLayoutManager.spaceManager.getX(), breakY,
							template.width.getInt() - borderLeftWidth - borderRightWidth , availableHeight - topInset - bottomInset);
			}else {
				if(breakY == -1)
					TextBoxLayoutManager.setAvailableSpace( TextBoxLayoutManager.spaceManager.getX(), TextBoxLayoutManager.spaceManager.getY(),  
							TextBoxLayoutManager.spaceManager.getContainerWidth() - borderLeftWidth - borderRightWidth , availableHeight - topInset - bottomInset);
				else 
					TextBoxLayoutManager.setAvailableSpace( TextBoxLayoutManager.spaceManager.getX(), breakY,  
							TextBoxLayoutManager.spaceManager.getContainerWidth() - borderLeftWidth - borderRightWidth , availableHeight - topInset - bottomInset);
			}
		} else
			TextBoxLayoutManager.setAvailableSpace( TextBoxLayoutManager.spaceManager.getX(), TextBoxLayoutManager.spaceManager.getY(),  
					TextBoxLayoutManager.spaceManager.getContainerWidth() - borderLeftWidth - borderRightWidth , availableHeight - topInset - bottomInset);
		

		boolean isInvisible;
		AbstractCreator creator = null;
		JetRptObject child = null;
		JRVisiableResult temp = null;
		int[] rect = null;

		// When processChildCreator returns true, the flow children are not walked in this pass;
		// the box breaks only for pending absolute children, and it finishes if it is full and
		// those are done.
		if ( TextBoxLayoutManager.processChildCreator() )
		{
			if ( !TextBoxLayoutManager.absManager.isFinished() )
				TextBoxLayoutManager.breaking(bPrepare);

			stateCode = BREAKED;
			if ( layoutFull && TextBoxLayoutManager.absManager.isFinished() )
				stateCode = FINISHED;
			updateResultBounds();
			// A prepare pass that breaks stores the result's Y in breakY, rebuilds the layout from
			// the parent manager and returns null instead of a result; the same tail repeats at
			// each exit below.
			if (bPrepare && stateCode == BREAKED){
				breakY = layoutManager.currentResult.getY();
				init(parentLayoutManager);
				return null;
			}
			return finishResult((DSTextBox)layoutManager.currentResult);
		}

		// Children are taken from the front and removed, so a child that breaks is carried on
		// through addChildLM rather than put back in the queue.
		for (;unProcessedChildren.size() > 0;) {
			if (isStopped()) {
				informeChildrenStop();
			}
			child = (JetRptObject)unProcessedChildren.get(0);
			unProcessedChildren.remove(0);

			// Children that are not a JRObjectTemplate are removed from the queue without being
			// laid out.
			if (child instanceof JRObjectTemplate){
				creator = CreatorFactory.getCreator((JRObjectTemplate)child, env);
				// Paragraph creators receive the kpiLayout flag when it is set; doLayout also sets
				// that flag when a fixed box becomes full.
				if(creator instanceof ParagraphCreator)
					if(kpiLayout)
						((ParagraphCreator)creator).setIsLayoutBreakLine(kpiLayout);
				// Each child creator is initialized against this box's layout manager.
				creator.init(TextBoxLayoutManager);

				if ( creator instanceof ContainerCreator ){

					isInvisible = false;
					isInvisible = env.isInvisible((JRObjectTemplate)child, record);

					rect = new int[4];
					// An invisible container gets an unbounded rectangle, so it always fits and
					// never breaks the box.
					if (isInvisible) {
						rect[0]=0;
						rect[1]=0;
						rect[2]=Integer.MAX_VALUE;
						rect[3]=Integer.MAX_VALUE;
					}
					else
						rect = ((BasicFlowLayoutManager)layoutManager).getContainerPosition((JRObjectTemplate)child);
					// A null position means the container child does not fit. In a full box this
					// ends the box. Otherwise the child's creator is kept as a child layout
					// manager, and the box breaks.
					if(rect == null)
					{
						if(layoutFull ){
							stateCode = FINISHED;
							if (bPrepare && !kpiLayout){
								stateCode = BREAKED;
							}
						}
						else{
							layoutManager.addChildLM(creator);
							TextBoxLayoutManager.breaking(bPrepare);
							stateCode = BREAKED;
						}
						updateResultBounds();
						if (bPrepare && stateCode == BREAKED){
							breakY = layoutManager.currentResult.getY();
							init(parentLayoutManager);							
							return null;
						}
						return finishResult((DSTextBox)layoutManager.currentResult);

					}

					// The child lays out inside the rectangle that was computed for it.
					creator.layoutManager.setAvailableSpace(rect[0],rect[1],rect[2],rect[3]);

					temp  = creator.doLayout( bPrepare);


					// the object is invisible, don't break the textbox.
					if (isInvisible) {
						layoutManager.currentResult.add(temp);
					}
					else if( creator.getStateCode() == FINISHED ){

						layoutManager.currentResult.add(temp);
						layoutManager.rollback(temp);
					}
					else if ( creator.getStateCode() == BREAKED ){
						// A child that breaks keeps its creator for the next pass and adds its
						// partial result, if it has one, before this box breaks as well.
						layoutManager.addChildLM(creator);
						if ( temp != null ){
							layoutManager.currentResult.add(temp);
						}

						layoutManager.breaking(bPrepare);

						// In a full box, a child's break does not continue this box, so the box is
						// marked FINISHED.
						if ( layoutFull )
							stateCode = FINISHED;
						updateResultBounds();
						if (bPrepare && stateCode == BREAKED){
							breakY = layoutManager.currentResult.getY();
							init(parentLayoutManager);
							return null;
						}
						return finishResult((DSTextBox)layoutManager.currentResult);
					}
				}else{

					// Non-container children go through the layout manager's add, which returns
					// false when the result does not fit; that breaks the box in the same way.
					if ( child != null ){
						temp = creator.doLayout( bPrepare);
						if (!TextBoxLayoutManager.add( temp )){

							layoutManager.breaking(bPrepare);

							if ( layoutFull )
								stateCode = FINISHED;
							updateResultBounds();
							if (bPrepare && stateCode == BREAKED){
								breakY = layoutManager.currentResult.getY();
								init(parentLayoutManager);
								return null;
							}
							return finishResult((DSTextBox)layoutManager.currentResult);
						}
					}
				}
			}
		}

		// Even after every flow child is placed, pending absolute children still force a break.
		if ( !TextBoxLayoutManager.absManager.isFinished() )
			TextBoxLayoutManager.breaking(bPrepare);

		// Auto-size and full boxes finish here; any other box keeps the BREAKED state set in
		// collectChildren.
		if ( verticalAutoSize )
			stateCode = FINISHED;
		else if (layoutFull)
			stateCode = FINISHED;  

		updateResultBounds();
		if (bPrepare && stateCode == BREAKED){
			breakY = layoutManager.currentResult.getY();
			init(parentLayoutManager);
			return null;
		}
		return finishResult((DSTextBox)layoutManager.currentResult );
	}


	/**
	 * to update result's bounds.
	 */
	private void updateResultBounds() {

		// A pending breakY overrides the space manager's Y, matching the start Y used in doLayout.
		if ( breakY == -1 )
			TextBoxLayoutManager.currentResult.setY( TextBoxLayoutManager.spaceManager.getY() );
		else 
			TextBoxLayoutManager.currentResult.setY( breakY);

		TextBoxLayoutManager.currentResult.setX( TextBoxLayoutManager.spaceManager.getX() );

		// The remaining height shrinks by the height used in this pass: the result's height for an
		// auto-size box, or the container height for a fixed box.
		if ( verticalAutoSize )
			remainingHeight -= TextBoxLayoutManager.currentResult.getHeight();
		else
			remainingHeight -= TextBoxLayoutManager.spaceManager.getContainerHeight();
		//Compute Height if VerticalAutoSize is true
		if ( verticalAutoSize )
		{
			int textH = 0;
			// Auto-size height is the children's maximum extent plus the insets, so 80 with insets
			// of 5 and 5 gives 90; with no extent, it falls back to the template height plus the
			// insets.
			if (TextBoxLayoutManager.spaceManager.getMaxBox()[1] != 0)
				textH = TextBoxLayoutManager.spaceManager.getMaxBox()[1] + topInset + bottomInset;
			else
				textH = template.height.getInt() + topInset + bottomInset;
			TextBoxLayoutManager.currentResult.setHeight(textH);
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6300042, new Object[]{ new Boolean(verticalAutoSize), new Integer( textH)});
		}else{
			// A fixed box takes the container height plus both insets.
			TextBoxLayoutManager.currentResult.setHeight( TextBoxLayoutManager.spaceManager.getContainerHeight()+topInset + bottomInset);
			if(JRLog.isTrace(6)){
				int textH =      TextBoxLayoutManager.spaceManager.getContainerHeight()+topInset + bottomInset;
				JRLog.trace(6, 6300043, new Object[]{new Boolean(verticalAutoSize), new Integer(textH)});
			}
		}
		//Compute Width if WidenToChildren is true
		int textW = 0;
		int maxChildrenW = TextBoxLayoutManager.spaceManager.getMaxBox()[0];
		// The width stays at the template width unless widening is on and the children reach
		// further.
		if ( widenToChildren && maxChildrenW != 0 && maxChildrenW > template.width.getInt())
		{
			textW = maxChildrenW;
		}else
			textW = template.width.getInt();

		TextBoxLayoutManager.currentResult.setWidth(textW);
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6300044, new Object[]{ new Boolean(verticalAutoSize), new Integer(textW)});

		((DSTextBox)TextBoxLayoutManager.currentResult).setRecID(recordId);
	}


	private DSTextBox finishResult(DSTextBox obj) {

		//move all children to adjust textBox border's width.
		int yOffSet = 0;
		// breakY is cleared so that the next pass starts from the space manager's Y.
		breakY=-1;
		if (applyVerticalAlign) {

			// Alignment applies only to fixed-height boxes whose children are shorter than the
			// container: a container of 100 with children of 60 gives an offset of 20 in mode 1
			// and 40 in mode 2.
			int childrenHeight = TextBoxLayoutManager.spaceManager.getMaxBox()[1];
			int containerHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();

			//only if children height less than space container height, we should apply alignment.

			if (childrenHeight < containerHeight && !verticalAutoSize) {
				switch( verticalAlignMode ){
				case 1:
					yOffSet = (containerHeight - childrenHeight)/2;
					break;
				case 2:
					yOffSet = containerHeight - childrenHeight;
					break;
				default:
					break;
				}
			}
		}
		// The children were laid out inside the borders, so each one is shifted right by the left
		// border and down by topInset plus the alignment offset.
		for( int i=0;i<obj.getChildren().size();i++){
			((JRVisiableResult)obj.getChildren().elementAt(i)).setX(((JRVisiableResult)obj.getChildren().elementAt(i)).getX() + borderLeftWidth);
			((JRVisiableResult)obj.getChildren().elementAt(i)).setY(((JRVisiableResult)obj.getChildren().elementAt(i)).getY() + topInset + yOffSet);
		}

		//if TOCAnchor change by other property, we should recompute TOCNode property.
		updateTocNode();

		// The TOC node gets the next global page number unless its page is already later. It then
		// takes its properties from the result and joins the parent's node.
		if(TextBoxLayoutManager.currentNode != null){
			if(obj != null && TextBoxLayoutManager.currentNode != null){
				if ((env.getGolbalTotalPageNum()+1 ) > layoutManager.currentNode.getPage())
					TextBoxLayoutManager.currentNode.setPage(env.getGolbalTotalPageNum()+1 );
				//set the TOC node properties from the result.
				TOCNodeCreator.setTOCNodeProperties(obj, env, layoutManager.currentNode, (JRecord)currentRecord);
				if(parentLayoutManager.currentNode != null){
					parentLayoutManager.currentNode.add(layoutManager.currentNode);
				}

			}
		}
		// Clearing initialized makes the next doLayout keep remainingHeight instead of restarting
		// it.
		initialized = false;
		if(JRLog.isTrace(6)){
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300045, new Long(endTime));
			long time = endTime-startTime;
			JRLog.trace(6, 6300046, new Long(time));
		}
		// Closes the log indent opened at the start of doLayout.
		JRLog.deIndent("Textbox Creator");
		return obj;
	}

	/**
	 * Initializes a box without a parent layout manager: it builds the layout manager, formula
	 * storage and group tree, then fetches the record before collectChildren, which may read it.
	 */
	@Override
	public void init() throws JRScheduleException, JRStopEngineException {
		unProcessedChildren.clear();
		initLayoutManager();

		env.initialFormulaValueStorage(this, null ) ;
		ReportTools.getDataContainerLogic(template).isInheritDataSet(template);
		Group groupTree = null;
		groupTree = env.getDataResultInfo(template, false, null, null).getGroupTree();		
		if (groupTree != null) {
			TextBoxLayoutManager.setGroupTree(groupTree);
		}
		record = env.getRecord(null, template );

		collectChildren();

		TextBoxLayoutManager.setCurrentRecord(record);
		if (record != null && env.isDHTML() && !(record instanceof FakeRecord)) {
			try {
				// In DHTML output, a record that is not a FakeRecord gets an id made of the group
				// query id, an underscore and the record position, and is registered in the record
				// map. If the query id lookup fails, the error is logged and the previous id is
				// registered.
				recordId = env.getGroupQueryId(template)+"_" + record.getPosition();
			} catch (JRScheduleException e) {
				if(JRLog.isError(2))
					JRLog.error(2, 2300002, e );

			}
			env.addRecordItemInRecMap(recordId, record);
		}
		try {
			// An interruption is logged and rethrown; any other failure in the PL formula is
			// logged, and layout goes on.
			env.calculatePLFormula(TextBoxLayoutManager, template, this);
		} catch( JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2, 2300027, e);
			throw e;
		} catch (Exception e){ 
			if(JRLog.isError(2))
				JRLog.error(2, 2300003, e);
		}


	}


	/**
	 * Works like init(), but also keeps the parent manager for TOC linking and for later re-inits
	 * after a break, creates the TOC node, and may take the record from the box's own group tree.
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
		unProcessedChildren.clear();
		initLayoutManager();

		parentLayoutManager = manager;

		env.createTOCNode(manager, layoutManager, template);

		env.initialFormulaValueStorage(this, manager);
		boolean isInheritData = false;

		JetRptDataContainer templTmp = template;
		
		isInheritData = ReportTools.getDataContainerLogic(templTmp).isInheritDataSet(templTmp);


		Group groupTree = null;
		groupTree = env.getDataResultInfo(template, false, null, manager).getGroupTree();
		// The group tree is used only when the box does not inherit data. Unless env.isPipe() is
		// true, the whole tree is awaited when group level values exist. The tree then becomes the
		// env's current group and supplies the record.
		if (groupTree != null && !template.dataInherit.get()) {

			if (!env.isPipe()
					&& groupTree.getGroupModel().getGroupLevelValues() != null) {
				groupTree.waitWholeReady();
			}

			TextBoxLayoutManager.setGroupTree(groupTree);
			env.setCurrentGroup(groupTree);
			record = groupTree.fetchRecord();
		} else {
			record = env.getRecord(manager, template);
		}
		collectChildren();

		TextBoxLayoutManager.setCurrentRecord(record);

		// Record ids are built only for boxes that do not inherit their data set.
		if (!isInheritData && record != null && env.isDHTML() && !(record instanceof FakeRecord)) {
			try {
				recordId = env.getGroupQueryId(template)+"_" + record.getPosition();
			} catch (JRScheduleException e) {
				if(JRLog.isError(2))
					JRLog.error(2, 2300002, e );

			}
			env.addRecordItemInRecMap(recordId, record);
		}

		try {
			env.calculatePLFormula(TextBoxLayoutManager, template, this);
		} catch( JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2, 2300027, e );
			throw e;
		} catch (Exception e){
			//report execution goes on when creating the PL formula fails
			
				if(JRLog.isError(2))
					JRLog.error(2, 2300003, e);
			
		}
	}


	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}

}
