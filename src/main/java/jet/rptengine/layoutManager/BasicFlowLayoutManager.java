/*
 * Lays out child results inside a container using flow rules: each child is placed as a float, a
 * block or inline content, and a SpaceManager tracks the flow position and the areas already
 * taken. add sends each child through layoutComp to floatLayout, blockLayout or inlineLayout. Each
 * of these builds a Line, closes it with setLineOver and dealWithLine, updates maxX, copies the
 * line's children into currentResult via addComp and moves the flow position down. Floats that
 * arrive while an inline line is open wait in floatElements until that line ends. Children that
 * did not fit stay in elements or components, and afterBreak replays them in the next container.
 * processChildCreator asks getContainerPosition for each child creator's rectangle and stops when
 * that returns null or the break state handling reports a break.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.JDSSectionObjectCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.EngineErrorListener;

public class BasicFlowLayoutManager extends LayoutManager
{

	/**
	 * Line built for the latest floating child; a new one is created on every placement attempt in
	 * floatLayout.
	 */
	protected Line floatL;

	/**
	 * Line holding the current block child, rebuilt each time blockLayout moves down to a new y.
	 */
	protected Line blockL;

	/**
	 * Created on the first inline child and reused afterwards through init, so its open or empty
	 * state carries over between calls.
	 */
	protected ParagraphLine inlineL;

	/**
	 * Scratch result of space manager queries, read as index 0 for x, 1 for y and 2 for available
	 * width.
	 */
	protected int[] lineInfo = new int[3];

	/**
	 * Floats that found no room in this container; isFinished is true only while this is empty,
	 * and afterBreak replays these first.
	 */
	protected Vector elements = new Vector();

	/**
	 * Floats queued while an inline line was still open; they are placed when that line closes,
	 * before a block, or in finish.
	 */
	protected Vector floatElements = new Vector();

	/**
	 * Children passed to add, in arrival order; processFloat trims it as lines consume children,
	 * so afterBreak can replay the ones left over.
	 */
	protected Vector components = new Vector();

	protected int lineX;

	protected int lineY;

	protected int width;

	/**
	 * Largest line end x seen so far; every update is pushed to the space manager.
	 */
	protected int maxX;

	/**
	 * Template of the child being handled; layoutComp, floatLayout and addComp each overwrite it.
	 */
	protected JRObjectTemplate template;

	/**
	 * Set when a layout step runs out of room in this container; cleared by init.
	 */
	protected boolean breaking = false;

	/**
	 * Stay -1 until setAvailableSpace is called, and are then used as the bounds for all y and
	 * width checks.
	 */
	protected int containerHeight = -1, containerWidth = -1;

	public BasicFlowLayoutManager()
	{
		spaceManager = new SpaceManager();
	}

	public void init()
	{
		// Resets only the break flag; lines, queues and the space manager keep their state.
		breaking = false;
	}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height)
	{
		spaceManager.init(x, y, width, height);
		// Kept locally as well so that the layout methods can test y against the container bottom
		// without asking the space manager.
		containerHeight = height;
		containerWidth = width;
	}

	@Override
	public boolean add(JRObjectResult child)
	{
		// Recorded before layout, so that processFloat's index arithmetic and afterBreak's replay
		// can see this child.
		components.add(child);

		// The result is inverted: add returns false when layout ran out of room and true when the
		// child was placed or deferred.
		if (layoutComp(child))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Returns true only when block or inline layout runs out of room. A float never reports a
	 * break, because its overflow goes to elements instead. A flow type that is none of the three
	 * is logged with an empty message and treated as placed.
	 */
	protected boolean layoutComp(JRObjectResult dsObj)
	{
		template = (JRObjectTemplate) dsObj.getTemplate();
		if (FlowPropertyProcessor.isFloat(template))
		{
			floatLayout(dsObj);
		}
		else
		{
			if (FlowPropertyProcessor.isBlock(template))
			{
				if (blockLayout(dsObj))
				{
					breaking = true;
					return true;
				}
			}
			else if (FlowPropertyProcessor.isInline(template))
			{
				if (inlineLayout(dsObj))
				{
					breaking = true;
					return true;
				}
			}
			else
			{
				if (JRLog.isError(3))
				{
					JRLog.error(3, "");
				}
			}
		}
		return false;
	}

	protected boolean inlineLayout(JRObjectResult dsObj)
	{
		// A flow position of -1, or one at or below the container bottom, means there is no room
		// for another line.
		lineY = spaceManager.getFlowPosition();
		if (lineY == -1 || lineY >= containerHeight)
		{
			breaking = true;
			return true;
		}
		// First inline child: the line starts at the flow position, spans the free width there and
		// may take the rest of the container height.
		if (inlineL == null)
		{
			lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
			lineX = lineInfo[0];
			width = lineInfo[2];
			inlineL = new ParagraphLine(lineX, lineY, width, containerHeight
					- lineY);
			inlineL.setEnv(env);
		}
		// An emptied line, for example after blockLayout, is moved to the current flow position
		// before it is reused.
		if (inlineL.isEmpty())
		{

			lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
			lineX = lineInfo[0];
			width = lineInfo[2];
			inlineL.init(lineX, lineY, width, containerHeight - lineY);
		}
		boolean added = inlineL.addElement(dsObj);
		// Only a true result closes the line here; otherwise the line stays open for further
		// inline children until blockLayout, getContainerPosition or finish closes it.
		if (added)
		{
			if (inlineL.isBreaking())
			{
				breaking = true;
				return true;
			}
			inlineL.setLineOver(true);
			inlineL.dealWithLine(true);
			setMaxX(inlineL);
			addComp(inlineL);
			spaceManager.setFlowPosition(inlineL.getLineHeight());
			Vector processedComps = inlineL.getElements();
			Vector unprocessedComps = inlineL.getUnProcessComps();
			processFloat(processedComps, unprocessedComps);
			// Children, or parts of children, that did not fit are carried onto fresh lines at the
			// advanced flow position, until none remain, a line returns false, or the container is
			// full.
			while (unprocessedComps != null && unprocessedComps.size() != 0)
			{
				lineY = spaceManager.getFlowPosition();
				if (lineY == -1 || lineY >= containerHeight)
				{
					breaking = true;
					return true;
				}

				lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
				lineX = lineInfo[0];
				width = lineInfo[2];
				inlineL.init(lineX, lineY, width, containerHeight - lineY);
				added = inlineL.addElement();
				if (added)
				{
					if (inlineL.isBreaking())
					{
						breaking = true;
						return true;
					}
					inlineL.setLineOver(true);
					inlineL.dealWithLine(true);
					setMaxX(inlineL);
					addComp(inlineL);
					spaceManager.setFlowPosition(inlineL.getLineHeight());
					processedComps = inlineL.getElements();
					unprocessedComps = inlineL.getUnProcessComps();
					processFloat(processedComps, unprocessedComps);
				}
				else
				{
					break;
				}
			}
		}
		breaking = false;
		return false;
	}

	/**
	 * Called after an inline line closes. It places the queued floats that came before the first
	 * child not yet fully placed, and trims components so that it starts at that child. Example:
	 * components [A,F,B,C], line placed A and B, C left over: ds is B at index 2, and F at index 1
	 * is laid out. Removing 2 entries leaves [B,C]; because B is the last processed child, one
	 * more entry is removed, leaving [C].
	 */
	public void processFloat(Vector processedComps, Vector unprocessedComps)
	{
		if (unprocessedComps.size() > 0)
		{
			JRObjectResult ds = inlineL.getElement(processedComps
					.size() - 1);
			// When every component is accounted for but the line holds more children than it
			// processed, the child split across lines becomes ds, and below it is replaced at the
			// head of components by its first unprocessed part.
			if (processedComps.size() + unprocessedComps.size()
					+ floatElements.size() == components.size()
					&& inlineL.children.size() != processedComps.size())
			{
				ds = inlineL.getElement(processedComps.size());
			}
			int index = components.indexOf(ds);
			int floatNum = floatElements.size();
			for (int i = 0; i < floatNum; i++)
			{
				// Floats are queued in arrival order, so the loop stops at the first float that
				// comes at or after ds.
				if (components.indexOf(floatElements.get(0)) < index)
				{
					// Endline makes floatLayout place the float now instead of queuing it again
					// behind the open line.
					inlineL.setEndline(true);
					floatLayout((JRObjectResult) floatElements.get(0));
					inlineL.setEndline(false);
					floatElements.removeElementAt(0);
				}
				else
				{
					break;
				}
			}
			for (int i = 0; i < index; i++)
			{
				components.removeElementAt(0);
			}
			if (ds == processedComps.get(processedComps.size() - 1))
			{
				components.removeElementAt(0);
			}
			else
			{
				components.set(0, unprocessedComps.get(0));
			}
		}
		else
		{
			// Nothing was left over, so every queued float is placed and the component history is
			// no longer needed.
			for (int i = 0; i < floatElements.size(); i++)
				floatLayout((JRObjectResult) floatElements.get(i));
			floatElements.clear();
			components.clear();
		}
	}

	public void setMaxX(Line line)
	{
		int x = line.getLineEndX();
		if (maxX < x)
		{
			maxX = x;
		}
		spaceManager.setMaxX(maxX);
	}

	protected void floatLayout(JRObjectResult dsObj)
	{
		template = (JRObjectTemplate) dsObj.getTemplate();
		if (inlineL != null && !inlineL.isEmpty() && !inlineL.getEndline())
		{
			// laid out later, when the current inline line is finished
			floatElements.add(dsObj);
		}
		else
		{
			// The clear value chooses the starting y: 0 uses the left max y, 1 the right max y, 2
			// the overall max y and 3 the flow position. Other values keep lineY from the previous
			// step.
			int clear = template.clear.intValue();
			switch (clear)
			{
				case 0:
					lineY = spaceManager.getLeftMaxY();
					break;
				case 1:
					lineY = spaceManager.getRightMaxY();
					break;
				case 2:
					lineY = spaceManager.getMaxY();
					break;
				case 3:
					lineY = spaceManager.getFlowPosition();
					break;
				default:
					break;
			}
			// A float never starts above the current flow position.
			if (lineY < spaceManager.getFlowPosition())
			{
				lineY = spaceManager.getFlowPosition();
			}
			if (lineY >= containerHeight)
			{
				// Kept for the next container, which makes isFinished false.
				elements.add(dsObj);
				return;
			}

			lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
			lineX = lineInfo[0];
			width = lineInfo[2];

			floatL = new Line(lineX, lineY, width, containerHeight - lineY);

			// Each failed attempt moves down to the next y that has space. Once the line spans the
			// full container width there is nowhere better to go, so the child is added with
			// false.
			while (!floatL.addElement(dsObj, true))
			{
				if (width >= containerWidth)
				{
					floatL.addElement(dsObj, false);//force the component to be added
					break;
				}
				else
				{
					lineInfo = spaceManager.getNextAvailableY();
					lineY = lineInfo[1];
					// A y of -1 means no later space exists in this container; the child waits in
					// elements, and the placement below is skipped.
					if (lineY == -1)
					{ // no availability in
						// current Page
						spaceManager.setY(lineY);
						elements.add(dsObj); // the layout will end
						break;
					}
					lineX = lineInfo[0];
					width = lineInfo[2];
					floatL = new Line(lineX, lineY, width, containerHeight
							- lineY);
				}
				spaceManager.setY(lineY);
			}
			if (lineY != -1)
			{

				floatL.setLineOver(true);
				floatL.dealWithLine(false);
				this.setMaxX(floatL);
				boolean isleft = FlowPropertyProcessor.isFloatLeft(template);
				// A right float is aligned to the right edge of the free span and clamped at 0.
				// Example: lineX 100, width 300, child width 120 gives x 280. A left float instead
				// advances lineX past its own width, to mark its right edge.
				if (!isleft)
				{
					int rx = lineX + width;
					lineX = rx - ((JRVisiableResult) dsObj).getWidth();
					if (lineX < 0)
					{
						lineX = 0;
					}
					((JRVisiableResult) dsObj).setX(lineX);
				}
				else
				{
					lineX += ((JRVisiableResult) dsObj).getWidth();
				}
				int endY = ((JRVisiableResult) dsObj).getY()
						+ ((JRVisiableResult) dsObj).getHeight();
				// Registers the float's occupied band, from lineY down to the child's bottom, so
				// that later lines can narrow around it.
				spaceManager.setFloatInfo(isleft, lineX, lineY, endY);
				addComp(floatL);
			}
		}
	}

	protected boolean blockLayout(JRObjectResult dsObj)
	{
		// finish the pending inline line first
		if (inlineL != null && !inlineL.isEmpty())
		{
			// A true result from finishLine means the pending line could not be completed in this
			// container.
			if (inlineL.finishLine())
			{
				breaking = true;
				return true;
			}
			inlineL.setLineOver(true);
			inlineL.dealWithLine(true);
			setMaxX(inlineL);
			addComp(inlineL);
			spaceManager.setFlowPosition(inlineL.getLineHeight());
			// Emptying the line makes inlineLayout reinitialise it at the new flow position.
			inlineL.removeAllElements();
		}

		// A block ends the inline run, so the component history is dropped; if the block itself
		// does not fit, it is the only entry re-added for afterBreak.
		components.clear();

		// Queued floats must be placed before the block, so that the block's y accounts for them.
		if (!floatElements.isEmpty())
		{
			for (int i = 0; i < floatElements.size(); i++)
			{
				floatLayout((JRObjectResult) floatElements.get(i));
			}
			floatElements.clear();
		}
		int clear = ((JRObjectTemplate) dsObj.getTemplate()).clear.intValue();
		switch (clear)
		{
			case 0:
				lineY = spaceManager.getLeftMaxY();
				break;
			case 1:
				lineY = spaceManager.getRightMaxY();
				break;
			case 2:
				lineY = spaceManager.getMaxY();
				break;
			case 3:
				lineY = spaceManager.getFlowPosition();
				break;
			default:
				break;
		}

		if (lineY < spaceManager.getFlowPosition())
		{
			lineY = spaceManager.getFlowPosition();
		}
		if (lineY == -1 || lineY >= containerHeight)
		{
			components.add(dsObj);
			breaking = true;
			return true;
		}

		lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
		lineX = lineInfo[0];
		width = lineInfo[2];
		blockL = new Line(lineX, lineY, width, containerHeight - lineY);
		while (!blockL.addElement(dsObj, true))
		{
			// Unlike floatLayout, the block is forced in only when the free width equals the
			// container width exactly.
			if (width == containerWidth)
			{ // the whole width is available, force the component in
				blockL.addElement(dsObj, false);
				break;
			}
			lineInfo = spaceManager.getNextAvailableY();
			lineY = lineInfo[1];
			if (lineY == -1)
			{ // no availability in current Page
				components.add(dsObj); // the layout will end
				breaking = true;
				return true;
			}
			lineX = lineInfo[0];
			width = lineInfo[2];
			blockL = new Line(lineX, lineY, width, containerHeight - lineY);
		}

		blockL.setLineOver(true);
		blockL.dealWithLine(false);
		setMaxX(blockL);
		addComp(blockL);

		// The line is added to the result before this check, so the break is reported only after
		// the block's content has been placed.
		if (blockL.isBreaking())
		{
			breaking = true;
			return true;
		}
		else
		{
			spaceManager.setY(lineY);
			// The flow position advances by the block line's height, so the next child starts
			// below it.
			spaceManager.setFlowPosition(blockL.getLineHeight());
			breaking = false;
			return false;
		}
	}

	/**
	 * Computes {x, y, width, height} for a child creator's template before that child lays itself
	 * out; a null result means there is no room and processChildCreator stops. The block branch
	 * closes lines and handles clear the same way blockLayout does.
	 */
	@Override
	public int[] getContainerPosition(JRObjectTemplate node)
	{
		int[] compInfo = new int[4];
		if (FlowPropertyProcessor.isFloat(node))
		{
			if (JRLog.isError(3))
			{
				JRLog
						.error(
								3,
								3300005,
								node,
								new Exception(
										"the template error ,pls check !  the component:  "
												+ node
												+ " can not be float!"));
			}
		}
		else
		{
			if (FlowPropertyProcessor.isBlock(node))
			{
				if (inlineL != null && !inlineL.isEmpty())
				{
					if (inlineL.finishLine())
					{
						return null;
					}
					inlineL.setLineOver(true);
					inlineL.dealWithLine(true);
					setMaxX(inlineL);
					addComp(inlineL);
					spaceManager.setFlowPosition(inlineL.getLineHeight());
					inlineL.removeAllElements();
				}
				components.clear();
				if (!floatElements.isEmpty())
				{
					for (int i = 0; i < floatElements.size(); i++)
					{
						floatLayout((JRObjectResult) floatElements.get(i));
					}
					floatElements.clear();
				}
				int clear = node.clear.intValue();
				switch (clear)
				{
					case 0:
						lineY = spaceManager.getLeftMaxY();
						break;
					case 1:
						lineY = spaceManager.getRightMaxY();
						break;
					case 2:
						lineY = spaceManager.getMaxY();
						break;
					case 3:
						lineY = spaceManager.getFlowPosition();
						break;
					default:
						break;
				}

				if (lineY < spaceManager.getFlowPosition())
				{
					lineY = spaceManager.getFlowPosition();
				}
				if (lineY == -1 || lineY >= containerHeight)
				{
					return null;
				}
				// horizontal section objects and tables take the rest of the container
				if ((node instanceof JetRptSectionObject && ((JetRptSectionObject) node).horizontal
						.get())
						|| 
						
					( ((Object)node) instanceof JetRptNewTable &&	
						(((JetRptNewTable)((Object)node)).horizontal.get())
					))
				{
					int compHeight;
					if(((Object)node) instanceof JetRptNewTable )
						compHeight = node.iNWidth;
					else
						compHeight = node.iNHeight;
					// Null is returned only when the object is taller than the remaining space and
					// not already at the top, so an oversized object at y 0 is still placed.
					// Example: container 500, lineY 300, height 250 gives null.
					if ((compHeight > containerHeight
							- lineY) && lineY > 0)
					{
						return null;
					}
					lineX = spaceManager.getLMaxX(lineY);
					return new int[]{lineX,lineY,containerWidth - lineX,
							containerHeight
							- lineY};
				}

				// These object types take whatever width is free at lineY; all other types are
				// checked against their template width.
				switch (node.getObjectType())
				{
					case DSTemplatible.SUB_REPORT:
					case DSTemplatible.CROSS_TAB:
					case DSTemplatible.TABULAR:
					case DSTemplatible.PARAGRAPH:
					case DSTemplatible.TEXT_BOX:
						lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);						
						lineX = lineInfo[0];
						width= lineInfo[2];
						break;
					default:
						int compWidth = node.iNWidth;

						// compare the component width with the width of the whole
						// container first, the space manager may have no more
						// available width for it
						int availableContainerWidth = containerWidth
								- spaceManager.getBorderLeftWidth()
								- spaceManager.getBorderRightWidth();
						// An object narrower than the inner container that does not fit beside the
						// current floats is moved down to the next y offering its width; if that y
						// reaches the bottom border, there is no room.
						if (compWidth < availableContainerWidth)
						{
							lineInfo = spaceManager.calAvailableWidth(lineY, 0,
									0);
							width = lineInfo[2];
							if (compWidth > width)
							{
								lineInfo = spaceManager
										.getNextAvailableY(compWidth);
								lineY = lineInfo[1];
								width = lineInfo[2];
								if (lineY >= containerHeight
										- spaceManager.getBorderBottomWidth())
								{
									return null;
								}
							}
						}
						else
						{

							// if no space available, break here
							if (spaceManager.getFlowPosition() >= containerHeight
									- spaceManager.getBorderBottomWidth())
								return null;

							// place it at the beginning of the current space
							// and let the clipping happen here
							lineInfo[0] = spaceManager.getBorderLeftWidth();
							// An object wider than the inner container is placed at the left
							// border and the flow position, with the inner width.
							lineInfo[1] = spaceManager.getFlowPosition();
							width = availableContainerWidth;
							if (JRLog.isError(3))
							{
								JRLog.trace(3, 3300009,
										new Object[]
										{ node, new Integer(width) });
							}
						}
						break;
				}

			}
			else if (FlowPropertyProcessor.isInline(node))
			{
				// An inline child only needs the free width at the current flow position.
				lineY = spaceManager.getFlowPosition();
				if (lineY == -1
						|| lineY >= containerHeight
								- spaceManager.getBorderBottomWidth())
				{
					return null;
				}
				lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
				width = lineInfo[2];
			}
			else
			{
				//error..
				if (JRLog.isError(3))
				{
					JRLog.error(3, 3300006, new Exception(
							"no such element"));
				}
			}
		}

		spaceManager.setY(lineY);

		compInfo[0] = lineInfo[0];
		compInfo[1] = lineInfo[1];
		// On a logic page the child gets the whole area inside the borders, whatever its position.
		if (env.isLogicPage())
		{
			compInfo[2] = containerWidth
					- spaceManager.getBorderLeftWidth()
					- spaceManager.getBorderRightWidth();

			compInfo[3] = containerHeight
					- spaceManager.getBorderBottomWidth()
					- spaceManager.getBorderTopWidth();
		}
		else
		{
			// only these types of objects are laid out in the available width
			if ((node.getObjectType() == DSTemplatible.NEW_TABLE
					|| node.getObjectType() == DSTemplatible.CROSS_TAB
					|| node.getObjectType() == DSTemplatible.PARAGRAPH
					|| (node.getObjectType() == DSTemplatible.TABULAR && ((Boolean) ((JetRptTabular) node)
							.getPropertyByName("HorizontalAutoSize").getObject())
							.booleanValue())
					|| (node.getObjectType() & 0x100) == 256))
			{
				// These types are sized to the free width; all others keep their template width,
				// and the height runs from y to the bottom border.
				compInfo[2] = width;
			}
			else
			{
				compInfo[2] = node.iNWidth;
			}
			
			compInfo[3] = containerHeight - lineInfo[1]
					- spaceManager.getBorderBottomWidth();
		}
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 6300050, new Object[]
				{ node, new Integer(compInfo[0]), new Integer(compInfo[1]),
						new Integer(compInfo[2]), new Integer(compInfo[3]) });
		}

		return compInfo;
			
	}

	/**
	 * Closes the inline line if it is still open or holds children, then places any floats still
	 * queued behind it.
	 */
	@Override
	public void finish() throws JRStopEngineException
	{
		if (inlineL != null)
		{
			if ((!inlineL.isOver() || !inlineL.isEmpty()))
			{
				inlineL.setLineOver(true);
				inlineL.dealWithLine(true);
				setMaxX(inlineL);
				addComp(inlineL);
				spaceManager.setFlowPosition(inlineL.getLineHeight());
				components.clear();
			}
		}

		if (!floatElements.isEmpty())
		{
			for (int i = 0; i < floatElements.size(); i++)
			{
				floatLayout((JRObjectResult) floatElements.get(i));
			}
			floatElements.clear();
		}
	}

	
	/**
	 * Moves a finished line's children into currentResult. Relative children are shifted by their
	 * template x and y; for example, a child at (40,10) with template offsets 5 and 3 ends at
	 * (45,13).
	 */
	protected void addComp(Line line)
	{
		int offsetX;
		int offsetY;
		Vector dsObjs = line.getElements();
		for (int i = 0; i < dsObjs.size(); i++)
		{
			JRObjectResult dsObj = (JRObjectResult) dsObjs.get(i);
			template = (JRObjectTemplate) dsObj.getTemplate();

			if (FlowPropertyProcessor.isRelative(template))
			{
				// relative components are shifted by their own x and y
				offsetX = template.x.getUnit();
				offsetY = template.y.getUnit();

				((JRVisiableResult) dsObj)
						.setX(((JRVisiableResult) dsObj).getX() + offsetX);
				((JRVisiableResult) dsObj)
						.setY(((JRVisiableResult) dsObj).getY() + offsetY);

			}
			currentResult.add(dsObj);
		}
	}

	@Override
	public boolean isFinished()
	{
		// Only overflowing floats are checked here; block and inline leftovers in components do
		// not count.
		return elements.size() == 0;
	}

	/**
	 * Replays the leftovers of the previous container, floats in elements first and then
	 * components. The copies are needed because add refills both lists. Returns true when the
	 * replay breaks again, and puts the children not yet replayed back into components for the
	 * next round.
	 */
	public boolean afterBreak()
	{
		init();
		Vector e1 = (Vector) elements.clone();
		Vector e2 = (Vector) components.clone();
		elements.clear();
		components.clear();
		if (!e1.isEmpty())
		{
			for (int i = 0; i < e1.size(); i++)
				add((JRObjectResult) e1.get(i));
		}
		if (!e2.isEmpty())
		{
			for (int i = 0; i < e2.size(); i++)
			{
				if (!add((JRObjectResult) e2.get(i)))
				{
					for (i = i + 1; i < e2.size(); i++)
					{
						components.add((JRObjectResult) e2.get(i));
					}
					breaking = true;
					e2.clear();
					return true;
				}
			}
		}
		e2.clear();
		breaking = false;
		return false;
	}

	@Override
	public void rollback(int cbWidth, int cbHeight)
	{
		// Gives the space back, then moves the flow position by the same height.
		spaceManager.rollbackSpace(cbWidth, cbHeight);
		spaceManager.setFlowPosition(cbHeight);
	}
	
	public void rollback(int height){
		spaceManager.setFlowPosition(height);
	}

	@Override
	public void rollbackAllSpace()
	{
		// Unless the page auto-fits in that direction, the space manager is marked as filled to
		// the container's full height and width.
		if (!env.isCurrentPageHeightAutoFit())
		{
			spaceManager.setY(containerHeight);
		}
		if (!env.isCurrentPageWidthAutoFit())
		{
			spaceManager.setMaxX(containerWidth);
		}
	}

	@Override
	public void rollback(JRVisiableResult dsobj)
	{
		if (dsobj == null)
			return;
		// Paragraphs leave the flow position unchanged; for other results it moves by the result's
		// height.
		if (!(dsobj instanceof DSParagraph))
		{
			spaceManager.setFlowPosition(dsobj.getHeight());
		}
		// the maxX is rolled back too
		spaceManager.setMaxX(dsobj.getX() + dsobj.getWidth());
	}

	@Override
	public void rollback(JRVisiableResult dsobj, int gap)
	{
		if (dsobj == null)
			return;
		if (!(dsobj instanceof DSParagraph))
		{
			// Same as the single-argument form, with the gap added to the height.
			spaceManager.setFlowPosition(dsobj.getHeight() + gap);
		}
		// the maxX is rolled back too
		spaceManager.setMaxX(dsobj.getX() + dsobj.getWidth());
	}

	/**
	 * Replays leftovers first, then lays out child creators from the head of the list, giving each
	 * one the rectangle from getContainerPosition. Returns true when the container broke.
	 */
	public boolean processChildCreator() throws UserException,
			JRScheduleException, DSException, JRStopEngineException
	{
		boolean breaked = false;
		if (afterBreak())
		{
			breaked = true;
		}
		while (childCreators.size() > 0)
		{
			AbstractCreator childCreator = childCreators
					.get(0);
			int[] rect = getContainerPosition(childCreator.getTemplate());
			if (rect == null)
			{
				breaked = true;
				break;
			}
			childCreator.layoutManager.setAvailableSpace(rect[0], rect[1],
					rect[2], rect[3]);
			JRVisiableResult temp = null;
			try
			{
				temp = childCreator.doLayout(false);
					
				// When empty output is suppressed, the sons-empty flag is cleared by any other
				// child that was laid out; section objects and tables clear it only when the
				// environment has records.
				if (isSuppressEmpty() && isSonsEmpty())
				{
					if (!(childCreator instanceof JDSSectionObjectCreator)
							&& !(((Object) childCreator) instanceof TableCreator))
					{
							setSonsEmpty(false);
					}
					else
						// with no record, section containers and tables leave
						// the sons empty
						if (!childCreator.env.isNoRecord())
							setSonsEmpty(false);
				}
				// In a subreport body, section and table creators that produced no result are
				// recorded in the data container vector, and removed again once they produce one.
				if( this instanceof SubReportBodyLayoutManager	&&
						( (childCreator instanceof JDSSectionObjectCreator)	|| ( ((Object)childCreator) instanceof TableCreator ) )
				   )
				{
					if(temp==null)
					((SubReportBodyLayoutManager)this).getVDataContainer().addElement(childCreator.getTemplate());
					else
					{
						((SubReportBodyLayoutManager)this).getVDataContainer().removeElement(childCreator.getTemplate());
					}
				}
			}
			catch (JRStopEngineException e)
			{
				// rethrow to the upper layer to stop the engine
				throw e;
			}
			catch (UserException e)
			{
				// In the top-level report body, errors from data containers are rethrown;
				// everywhere else the error is reported to the listener and logged, the creator is
				// dropped, and the loop continues with the next one.
				if (this instanceof ReportBodyLayoutManager&&!(this instanceof SubReportBodyLayoutManager)&&childCreator.getTemplate() instanceof JetRptDataContainer)
				{
					throw e;
				}
				EngineErrorListener errorL = env.getRptListener();
				errorL.noteError(Thread.currentThread(), e,
						0, e
								.getMessage());
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
				childCreators.remove(0);
				continue;
			}
			catch (JRScheduleException e)
			{
				if (this instanceof ReportBodyLayoutManager&&!(this instanceof SubReportBodyLayoutManager)&&childCreator.getTemplate() instanceof JetRptDataContainer)
				{
					throw e;
				}
				EngineErrorListener errorL = env.getRptListener();
				errorL.noteError(Thread.currentThread(), e,
						0, e
								.getMessage());
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
				childCreators.remove(0);
				continue;
			}
			catch (DSException e)
			{
				if (this instanceof ReportBodyLayoutManager&&!(this instanceof SubReportBodyLayoutManager)&&childCreator.getTemplate() instanceof JetRptDataContainer)
				{
					throw e;
				}
				EngineErrorListener errorL = env.getRptListener();
				errorL.noteError(Thread.currentThread(), e,
						0, e
								.getMessage());
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
				childCreators.remove(0);
				continue;
			}
			if (null != temp)
			{
				env.updateSecurity(childCreator);
				
			}
			// A true result from the break state handling ends this pass, and the container is
			// reported as broken.
			if (BreakStateProcessor.dealWithStateCode(temp, childCreator, this,
					false))
			{
				breaked = true;
				break;
			}
		}
		return breaked;
	}

	/**
	 * Lays out the absolute positioned children in the space of this container.
	 */
	@Override
	public void breaking(boolean bPrepare) throws UserException,
			DSException, JRStopEngineException, JRScheduleException
	{
		// The absolute layout manager needs this container's size and owner set before doLayout.
		absManager.setAvailableWidth(spaceManager.getContainerWidth());
		absManager.setAvailableHeight(spaceManager.getContainerHeight());
		absManager.setLayoutManager(this);
		absManager.doLayout(bPrepare);
	}

	public void add(AbstractCreator creator)
	{

	}

	public void init(JetRptRectangle body, ExecuteEnv env)
	{
		this.env = env;
		
	}

	@Override
	public boolean isUpdateable(JRObjectTemplate rpt)
	{
		return false;
	}

	public void updateSpaceManagerInfo(int flowXStart, int flowYStart,
			int reduceLenInWidth, int reduceLenInHeight)
	{
		// Only the start point is applied to the space manager.
		spaceManager.setX(flowXStart);
		spaceManager.setY(flowYStart);
	}

}
