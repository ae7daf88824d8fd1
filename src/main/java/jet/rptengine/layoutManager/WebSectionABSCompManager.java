/*
 * Places the absolutely positioned children of a web report section into blocks, and splits the
 * section horizontally or vertically when its children run past the current block. doLayout first
 * resumes or starts the complex children, such as tables, subreports and nested sections, through
 * their own creators. It then widens the available space to cover them, lays out simple components
 * and placeholders, and keeps only those that fit. Children that do not fit stay in pending lists,
 * and broken creators are parked in a creator manager under the horizontal and vertical block
 * indexes, so the next doLayout call, after the offsets have moved, carries on from there. The
 * parent reads the break flags, block indexes and split code to decide where the next block
 * starts.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTemplatible;
import jet.datastream.DsPlaceholder;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.BreakInfo;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.LayoutScheduleInfoImpl;
import jet.rptengine.webbanded.SectionPanelChildCreatorManager;
import jet.rptengine.webbanded.WebJDSSection;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Provides interfaces for layout of all child components in section
 */
public class WebSectionABSCompManager extends ABSCompManager {
	/**
	 * Kinds of template that getNewComps can select; a container type with CDN use switched on
	 * counts as a placeholder, not as complex.
	 */
	protected static final short COMP_SIMPLE = 1;
	protected static final short COMP_COMPLEX = 2;
	protected static final short COMP_PLACEHOLDER = 3;
	protected static final short COMP_HORIZAONTAL_EXPANDABLE = 4;

	/**
	 * Values of splitCode: unset, the section leaves this block untouched and starts again in the
	 * next one, or the section is cut starting in this block.
	 */
	protected static final short UNSET = 0;
	protected static final short MOVE_TO_NEXT_BLOCK = 1;
	protected static final short FROM_CURRENT_BLOCK = 2;

	protected short splitCode = UNSET;
	protected BandedExecuteEnv env;
	protected SectionPanelChildCreatorManager childCreatorManager = null;
	/**
	 * One-based indexes of the current horizontal and vertical block; each break increments one of
	 * them, and broken child creators are stored and looked up under this pair.
	 */
	protected int hBlockIdx = 1;
	protected int vBlockIdx = 1;
	protected boolean isHorizontalBreak;
	protected boolean isVerticalBreak;

	/**
	 * Simple components already laid out but not yet placed in any block; they wait here until a
	 * block has room for them.
	 */
	protected ArrayList<JRVisiableResult> simpleCompsResult = null;
	/**
	 * Children accepted for the current block; loadChildrenResult moves them into the section
	 * result and empties the list, so during one doLayout call its emptiness also tells whether a
	 * complex child has been placed yet.
	 */
	protected List<JRObjectResult> currentChildrenResult = null;
	/**
	 * Placeholders registered with the environment but not yet placed in a block.
	 */
	protected ArrayList<DsPlaceholder> cdnCompsResult = null;
	/**
	 * Set by the parent; from a blank block, simple components are split across blocks rather than
	 * all being pushed on to the next one.
	 */
	protected boolean bBlankBlock = true;

	/**
	 * Template size evaluated for the current record in setTemplate; a finished section is never
	 * reported smaller than this.
	 */
	protected JetRptSection rpt;
	protected int templateWidth = 0;
	protected int templateHeight = 0;
	/**
	 * Data buffer handed to the environment when placeholders are registered.
	 */
	protected JDbBufferCursor paretnDbBuffer;

	public WebSectionABSCompManager(BasicFlowLayoutManager curFLM) {
		_layoutManager = curFLM;
		// Same state value that breaking() sets.
		_stateCode = 3;
		env = (BandedExecuteEnv) curFLM.getEnv();

		// over-flow components in this page will be dealt with after this layout all done
		simpleCompsResult = new ArrayList<JRVisiableResult>();
		cdnCompsResult = new ArrayList<DsPlaceholder>();
		currentChildrenResult = new ArrayList<JRObjectResult>();
		childCreatorManager = new SectionPanelChildCreatorManager();
	}

	/**
	 * Lays out the components that belong to this page / block. First the complex components
	 * are laid out to determine the boundary, then the available space is adjusted, and finally
	 * the simple and placeholder components in the current block are laid out.
	 */
	@Override
	public int doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		// reset
		this.isHorizontalBreak = false;
		this.isVerticalBreak = false;
		this.splitCode = UNSET;

		// Start offsets and room of this block; children's absolute coordinates are compared
		// against offset plus available size.
		int startY = _globalOffsetY;
		int startX = _globalOffsetX;
		int availableHeight = _availableHeight;
		// With no vertical room nothing can be placed, so the whole section moves to the next
		// block unchanged.
		if (availableHeight <= 0) {
			// no available space
			this.splitCode = MOVE_TO_NEXT_BLOCK;
			// end of this child
			breaking();
			// signal parent
			this.isVerticalBreak = true;

			return _stateCode;
		}

		// layout complex components at this time to determine the boundary
		int[] curEndXY_ComplexComps = layoutComplexComps(bPrepare, startY, startX);
		// The complex extent relative to the block start becomes the available height and width if
		// larger; updateAvailableSpace never shrinks them.
		int childEndY = curEndXY_ComplexComps[1];

		// When only preparing and the block already holds other content, a complex child that
		// breaks vertically is not cut here; the section starts over in the next block instead.
		if (bPrepare && !bBlankBlock && isVerticalBreak) {
			// a complex child does not fit into a non-blank block: move this section to the
			// next block
			this.splitCode = MOVE_TO_NEXT_BLOCK;
			breaking();

			return _stateCode;
		}

		// do adjustment
		updateAvailableSpace(childEndY - startY, curEndXY_ComplexComps[0] - startX);

		// layout simple components
		int[] curEndXY_SimpleComps = layoutSimpleComps(bPrepare, startY, startX);
		int curEndX = Math.max(curEndXY_SimpleComps[0], curEndXY_ComplexComps[0]);
		int curEndY = Math.max(curEndXY_SimpleComps[1], curEndXY_ComplexComps[1]);

		// Set during the simple layout when nothing at all could be kept in this block.
		if (splitCode == MOVE_TO_NEXT_BLOCK) {
			// end of this child
			breaking();
			return _stateCode;
		}

		// Nothing is pending anywhere, so the section ends in this block unless its template size
		// does not fit across.
		if (isAllChildrenFinished()) {
			// Finished
			curEndX = Math.max(curEndX, this.templateWidth);
			// The width is raised to the template width but clamped to the block; e.g. startX 0,
			// available 600 and template 800 give 800, clamped to 600, which flags a horizontal
			// break.
			if (curEndX > startX + _availableWidth) {
				curEndX = startX + _availableWidth;
				if (!isHorizontalBreak) {
					isHorizontalBreak = true;
				}
			}
			curEndY = Math.max(curEndY, this.templateHeight);

			// A finished section without any break completes; FROM_CURRENT_BLOCK is set only if
			// the simple layout left the split code unset.
			if (!isHorizontalBreak && !isVerticalBreak) {
				finish();

				if (splitCode == UNSET) {
					splitCode = FROM_CURRENT_BLOCK;
				}
			} else {
				// Broken after all: the next block starts where this one ended, going right for a
				// horizontal break, otherwise down.
				breaking();

				if (isHorizontalBreak) {
					updateStartX(curEndX);
					hBlockIdx++;
				} else {
					updateStartY(curEndY);
					vBlockIdx++;
				}
			}
		} else {
			// Children are still pending, so the next call continues from the end of this block; a
			// horizontal break takes the full template height unless it is also broken vertically,
			// and a vertical break takes the full template width.
			breaking();

			// update
			if (isHorizontalBreak) {
				updateStartX(curEndX);
				if (!isVerticalBreak) {
					curEndY = templateHeight;
				}
				hBlockIdx++;
			} else {
				updateStartY(curEndY);
				curEndX = templateWidth;
				vBlockIdx++;
			}
		}

		// The accepted children are moved into the section's result, which is sized relative to
		// the block start and placed where the space manager points.
		WebJDSSection curResult = (WebJDSSection) _layoutManager.currentResult;
		loadChildrenResult(curResult);
		curResult.setHeight(curEndY - startY);
		curResult.setWidth(curEndX - startX);
		curResult.setX(_layoutManager.spaceManager.getX());
		curResult.setY(_layoutManager.spaceManager.getY());

		return _stateCode;

	}

	/**
	 * Appends the accepted children to the section result in the order they were accepted, then
	 * clears the list for the next block.
	 */
	protected void loadChildrenResult(WebJDSSection curResult) {
		for (JRObjectResult child : this.currentChildrenResult) {
			curResult.add(child);
		}
		currentChildrenResult.clear();
	}

	/**
	 * Places simple components and placeholders into the current block and returns the block's end
	 * x and y. On the first call it lays out every simple component and registers every
	 * placeholder; later calls only distribute what earlier blocks left over. A child whose right
	 * edge passes the block's right side stays pending and, unless detail tiling is on, flags a
	 * horizontal break. Chosen children move from the pending lists into currentChildrenResult.
	 */
	protected int[] layoutSimpleComps(boolean bPrepare, int startY, int startX)
			throws UserException, JRScheduleException, JRStopEngineException,
			JRInterruptedException, DSException {
		int availableHeight = _availableHeight;
		int availableWidth = _availableWidth;

		int curEndX = startX;
		int curEndY = startY;

		int maxX_children;
		int childrenEndY;

		ArrayList<JRVisiableResult> compsInCurrentBlock = new ArrayList<JRVisiableResult>();
		ArrayList<DsPlaceholder> cdnsInCurrentBlock = new ArrayList<DsPlaceholder>();

		// Both pending lists are empty when no simple layout has run yet for this section, or when
		// everything has already been placed.
		if (this.simpleCompsResult.isEmpty() && this.cdnCompsResult.isEmpty()) {
			// getNewComps removes the picked templates from the unprocessed list, so each one is
			// laid out only once.
			ArrayList<JRObjectTemplate> unsplitComps = getNewComps(COMP_SIMPLE);

			for (JRObjectTemplate comp : unsplitComps) {

				JRVisiableResult result = layoutComponent(bPrepare, comp);
				// Components whose creator returned nothing, for example after a caught layout
				// error, are dropped.
				if (result != null) {
					this.simpleCompsResult.add(result);
				}
			}

			// pick out those components in this page
			maxX_children = 0;
			for (JRVisiableResult child : this.simpleCompsResult) {
				if (child.getX() + child.getWidth() > startX + availableWidth) {
					// tiling?
					if (!env.isTilingDetail(rpt)) {
						this.isHorizontalBreak = true;
					}
					maxX_children = Math.max(maxX_children, startX + availableWidth);
				} else {
					compsInCurrentBlock.add(child);
					maxX_children = Math.max(maxX_children, child.getX() + child.getWidth());
				}
			}
			childrenEndY = 0;
			for (JRVisiableResult child : compsInCurrentBlock) {
				childrenEndY = Math.max(child.getY() + child.getHeight(), childrenEndY);
			}

			ArrayList<JRObjectTemplate> cdnComps = getNewComps(COMP_PLACEHOLDER);
			for (JRObjectTemplate comp : cdnComps) {
				// Each placeholder is registered with its used parameters, the parent buffer and
				// the current record index; the returned key identifies it in the DsPlaceholder
				// and is stored as a short.
				Hashtable<String, DbValue> parameters = JSubLinkContainer.getUsedParameters(env,
						(JetRptDataContainer) comp);

				int key = env.registerPlaceHolder((IDataContainer) comp, this.paretnDbBuffer,
						this._layoutManager.currentRecord.getRecordIndex(), parameters);

				// create new DsPlaceholder for this cdn
				DsPlaceholder cdn = new DsPlaceholder();
				// Position relative to the block, with the size taken from the CDN properties or
				// from the environment.
				int[] rect = getComponentPosition(comp, true, true);
				cdn.setX(rect[0]);
				cdn.setY(rect[1]);
				cdn.setWidth(rect[2]);
				cdn.setHeight(rect[3]);
				cdn.setKey((short) key);
				cdnCompsResult.add(cdn);
			}

			// pick out those components in this page
			for (DsPlaceholder child : this.cdnCompsResult) {
				if (child.getX() + child.getWidth() > startX + availableWidth) {
					// tiling?
					if (!env.isTilingDetail(rpt)) {
						this.isHorizontalBreak = true;
					}
					maxX_children = Math.max(maxX_children, startX + availableWidth);
				} else {
					cdnsInCurrentBlock.add(child);
					maxX_children = Math.max(maxX_children, child.getX() + child.getWidth());
				}
			}

			curEndX = startX + maxX_children;
			for (DsPlaceholder child : cdnsInCurrentBlock) {
				childrenEndY = Math.max(child.getY() + child.getHeight(), childrenEndY);
			}

			// determine the block boundary
			if (childrenEndY > availableHeight) {
				// Content overflows the block's height. Simple components are split across blocks
				// only in a real layout pass, and only when a complex child is already placed or
				// the block is blank; otherwise they all move to the next block.
				if (!bPrepare && (hasComplexChildInCurrentBlock() || bBlankBlock)) {
					// if at least one comp, complex or simple, is kept in the block,
					// the block boundary needs to be adjusted
					curEndY = resolveBlockEndY(startY, availableHeight, compsInCurrentBlock,
							cdnsInCurrentBlock);
				} else {
					this.isVerticalBreak = true;
					this.splitCode = MOVE_TO_NEXT_BLOCK;
					// end of this child: no components are put into this block,
					// the simple components will be laid out in the next block
					compsInCurrentBlock.clear();
					cdnsInCurrentBlock.clear();
				}
			} else {
				// Everything fits, so the block ends at its lowest child.
				curEndY = startY + childrenEndY;
				splitCode = FROM_CURRENT_BLOCK;
			}

		} else {
			// unfinished simple components left
			// pick out those components in this page
			maxX_children = 0;
			// Leftovers from an earlier block get the same horizontal selection, but no new layout
			// or registration.
			for (JRVisiableResult child : this.simpleCompsResult) {
				if (child.getX() + child.getWidth() > startX + availableWidth) {
					// tiling?
					if (!env.isTilingDetail(rpt)) {
						this.isHorizontalBreak = true;
					}
					maxX_children = Math.max(maxX_children, startX + availableWidth);
				} else {
					compsInCurrentBlock.add(child);
					maxX_children = Math.max(maxX_children, child.getX() + child.getWidth());
				}
			}

			childrenEndY = 0;
			for (JRVisiableResult child : compsInCurrentBlock) {
				childrenEndY = Math.max(child.getY() + child.getHeight(), childrenEndY);
			}

			// pick out those components in this page
			for (DsPlaceholder child : this.cdnCompsResult) {
				if (child.getX() + child.getWidth() > startX + availableWidth) {
					// tiling?
					if (!env.isTilingDetail(rpt)) {
						this.isHorizontalBreak = true;
					}
					maxX_children = Math.max(maxX_children, startX + availableWidth);
				} else {
					cdnsInCurrentBlock.add(child);
					maxX_children = Math.max(maxX_children, child.getX() + child.getWidth());
				}
			}
			for (DsPlaceholder child : cdnsInCurrentBlock) {
				childrenEndY = Math.max(child.getY() + child.getHeight(), childrenEndY);
			}
			curEndX = startX + maxX_children;

			// determine the end of this child
			if (childrenEndY > startY + availableHeight) {
				// Unlike the first pass, overflow here always goes through resolveBlockEndY,
				// regardless of bPrepare or a blank block.
				curEndY = resolveBlockEndY(startY, availableHeight, compsInCurrentBlock,
						cdnsInCurrentBlock);
			} else {
				curEndY = childrenEndY;
				splitCode = FROM_CURRENT_BLOCK;
			}
		}

		// Accepted children leave the pending lists; whatever stays there keeps
		// isAllChildrenFinished false.
		for (JRVisiableResult child : compsInCurrentBlock) {
			this.currentChildrenResult.add(child);
			this.simpleCompsResult.remove(child);
		}

		for (DsPlaceholder child : cdnsInCurrentBlock) {
			this.currentChildrenResult.add(child);
			this.cdnCompsResult.remove(child);
		}

		return new int[] { curEndX, curEndY };
	}

	/**
	 * True once any child has been accepted for this block; when called from the simple layout,
	 * only complex or resumed children can be in the list yet.
	 */
	protected boolean hasComplexChildInCurrentBlock() {
		return !this.currentChildrenResult.isEmpty();
	}

	/**
	 * Adjusts the block boundary: decides which of the given components stay in the current
	 * block and removes the others from the lists.
	 * 
	 * @param startY start y of the current block
	 * @param availableHeight available height of the current block
	 * @param compsInCurrentBlock simple components in the current block
	 * @param cdnsInCurrentBlock placeholders in the current block
	 * @return the end y of the current block
	 */
	private int resolveBlockEndY(int startY, int availableHeight,
			ArrayList<JRVisiableResult> compsInCurrentBlock,
			ArrayList<DsPlaceholder> cdnsInCurrentBlock) {
		// These start values make the first child examined become the top child.
		int y_TopChild = Integer.MAX_VALUE;
		int height_TopChild = Integer.MAX_VALUE;
		JRObjectResult topChild = null;

		for (JRVisiableResult child : compsInCurrentBlock) {
			// find the topmost child, the shortest one on equal y
			if (child.getY() < y_TopChild) {
				y_TopChild = child.getY();
				height_TopChild = child.getHeight();
				topChild = child;
			} else if (child.getY() == y_TopChild) {
				if (child.getHeight() < height_TopChild) {
					height_TopChild = child.getHeight();
					topChild = child;
				}
			}
		}

		for (DsPlaceholder child : cdnsInCurrentBlock) {
			// find the topmost child, the shortest one on equal y
			if (child.getY() < y_TopChild) {
				y_TopChild = child.getY();
				height_TopChild = child.getHeight();
				topChild = child;
			} else if (child.getY() == y_TopChild) {
				if (child.getHeight() < height_TopChild) {
					height_TopChild = child.getHeight();
					topChild = child;
				}
			}
		}

		// A top child that starts above the block start is treated as starting at the block start.
		y_TopChild = Math.max(startY, y_TopChild);
		int curEndY = startY;
		// The block keeps content if it is blank, or if a complex child is already placed and at
		// least half of the top child fits; e.g. startY 100, available 50, and a top child at 120
		// that is 40 high leave 30, which is at least 20, so the child is kept and the block ends
		// at 160.
		if (this.bBlankBlock
				|| (hasComplexChildInCurrentBlock() && ((((startY + availableHeight) - (y_TopChild)) >= 0.5 * height_TopChild)))) {
			// just decide which simple components to be put on second block
			ArrayList<JRVisiableResult> unprocessedComps = (ArrayList<JRVisiableResult>) compsInCurrentBlock
					.clone();
			// Working copies, so the caller's lists are only changed once the selection is
			// complete.
			ArrayList<DsPlaceholder> unprocessedCDNs = (ArrayList<DsPlaceholder>) cdnsInCurrentBlock
					.clone();
			// The top child is always kept, and its y is made relative to the block.
			if (topChild instanceof DsPlaceholder) {
				unprocessedCDNs.remove(topChild);
				((DsPlaceholder) topChild).setY(y_TopChild - startY);
				curEndY = startY + ((DsPlaceholder) topChild).getY() + height_TopChild;
			} else {
				unprocessedComps.remove(topChild);
				((JRVisiableResult) topChild).setY(y_TopChild - startY);
				curEndY = startY + ((JRVisiableResult) topChild).getY() + height_TopChild;
			}
			int preEndY = 0;
			ArrayList<JRVisiableResult> containedComps = new ArrayList<JRVisiableResult>();
			ArrayList<DsPlaceholder> containedCDNs = new ArrayList<DsPlaceholder>();
			// Any child starting above the current end is pulled in, and the end grows to its
			// bottom; e.g. with end 160 and startY 100, a child at 150 that is 30 high gets y 50
			// and the end becomes 180, which may in turn pull in a child at 170. The loop stops
			// when a pass no longer grows the end or nothing is left.
			while ((!unprocessedComps.isEmpty() || !unprocessedCDNs.isEmpty())
					&& curEndY > preEndY) {
				preEndY = curEndY;

				for (JRVisiableResult child : unprocessedComps) {
					if (child.getY() < curEndY) {
						child.setY(Math.max(0, child.getY() - startY));
						curEndY = Math.max(curEndY, startY + child.getY() + child.getHeight());
						containedComps.add(child);
					}
				}
				// Removal happens after each scan, because changing an ArrayList while iterating
				// over it throws ConcurrentModificationException.
				for (JRVisiableResult child : containedComps) {
					unprocessedComps.remove(child);
				}
				containedComps.clear();

				for (DsPlaceholder child : unprocessedCDNs) {
					if (child.getY() < curEndY) {
						child.setY(Math.max(0, child.getY() - startY));
						curEndY = Math.max(curEndY, startY + child.getY() + child.getHeight());
						containedCDNs.add(child);
					}
				}
				for (DsPlaceholder child : containedCDNs) {
					unprocessedCDNs.remove(child);
				}
				containedCDNs.clear();

			}

			// Children never pulled in leave the block lists and stay pending, which counts as a
			// vertical break.
			for (JRVisiableResult child : unprocessedComps) {
				compsInCurrentBlock.remove(child);
				this.isVerticalBreak = true;
			}

			for (DsPlaceholder child : unprocessedCDNs) {
				cdnsInCurrentBlock.remove(child);
				this.isVerticalBreak = true;
			}

			this.splitCode = FROM_CURRENT_BLOCK;
		} else {
			// Less than half of the top child fits, and the block is not blank.
			this.isVerticalBreak = true;
			// With a complex child already placed, the split still starts in this block and the
			// lists are left as they are; otherwise both lists are emptied and the section moves
			// to the next block.
			if (hasComplexChildInCurrentBlock()) {
				this.splitCode = FROM_CURRENT_BLOCK;

			} else {
				// nothing is kept in this block
				compsInCurrentBlock.clear();
				cdnsInCurrentBlock.clear();
				splitCode = MOVE_TO_NEXT_BLOCK;
			}
		}

		return curEndY;

	}

	/**
	 * Resumes the creators broken in an earlier block for the current block indexes, then lays out
	 * the new complex components that start inside this block. It returns the right and bottom
	 * edges reached, in absolute coordinates. Afterwards the break flags tell whether any child
	 * creator still waits for a later vertical or horizontal block.
	 */
	protected int[] layoutComplexComps(boolean bPrepare, int startY, int startX)
			throws UserException, JRScheduleException, DSException, JRStopEngineException,
			JRInterruptedException {
		int curEndY = startY;
		int curEndX = startX;

		if (this.childCreatorManager.hasCreator()) {
			processUnfinishedChildren();
			isVerticalBreak = this.childCreatorManager.containVBreakCreator();
			isHorizontalBreak = this.childCreatorManager.containHBreakCreator();
		}

		ArrayList<JRObjectTemplate> vComps = null;
		// Complex components that start beyond this block stay unprocessed and are picked up once
		// the offsets reach them.
		vComps = getNewComps(COMP_COMPLEX);
		for (JRObjectTemplate comp : vComps) {

			JRVisiableResult child = layoutComponent(bPrepare, comp);
			if (child == null) {
				continue;
			}

			curEndY = Math.max(curEndY, startY + child.getY() + child.getHeight());
			curEndX = Math.max(curEndX, startX + child.getX() + child.getWidth());
			this.currentChildrenResult.add(child);
		}

		// Re-read after the new children, since their creators may have been parked as broken.
		isVerticalBreak = this.childCreatorManager.containVBreakCreator();
		isHorizontalBreak = this.childCreatorManager.containHBreakCreator();

		return new int[] { curEndX, curEndY };
	}

	/**
	 * Finished only when no simple component, placeholder, broken creator or unprocessed template
	 * is pending.
	 */
	protected boolean isAllChildrenFinished() {
		boolean result = (this.simpleCompsResult.isEmpty() && this.cdnCompsResult.isEmpty()
				&& !childCreatorManager.hasCreator() && _unProcessedABSComps.isEmpty());
		return result;
	}

	/**
	 * Only enlarges the room; a smaller value leaves the current size as it is.
	 */
	protected void updateAvailableSpace(int availableHeight, int availableWidth) {
		if (availableHeight > _availableHeight) {
			setAvailableHeight(availableHeight);
		}
		if (availableWidth > _availableWidth) {
			setAvailableWidth(availableWidth);
		}
	}

	/**
	 * Creates a creator for the template, lays it out and returns its result, or null when the
	 * layout failed with another exception, which is reported to the report listener. Stop-engine
	 * and interruption exceptions are always rethrown. Container creators get an available space
	 * from the template's position, lay out with bPrepare and, if broken, are parked under the
	 * current block indexes; other creators always lay out with bPrepare false.
	 */
	protected JRVisiableResult layoutComponent(boolean bPrepare, JRObjectTemplate component)
			throws UserException, JRScheduleException, JRStopEngineException,
			JRInterruptedException, DSException {
		// Visibility is evaluated for the current record; invisible results do not extend the
		// space manager's extent.
		boolean invisible = env.isInvisible(component, this._layoutManager.getCurrentRecord());

		JRVisiableResult dsObj = null;
		AbstractCreator creator;

		creator = CreatorFactory.getCreator(component, env, true);

		creator.init(_layoutManager);

		if (creator instanceof ContainerCreator) {
			int[] position = getComponentPosition(component, true, true);
			creator.layoutManager.setAvailableSpace(position[0], position[1], position[2],
					position[3]);

			try {
				dsObj = creator.doLayout(bPrepare);
			} catch (UserException e) {
				// rethrow user exception
				throw e;
			} catch (JRStopEngineException e) {
				// throw stop engine exception
				throw e;
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, e);
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300008, e);
				}

				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
				return dsObj;
			}

			if (dsObj != null) {
				if (!invisible) {
					_layoutManager.spaceManager.setABSInfo(dsObj.getX() + dsObj.getWidth(),
							dsObj.getY() + dsObj.getHeight());
				}
			}

			// Finished creators are cleared, while broken ones are kept so that a later block can
			// resume them in processUnfinishedChildren.
			if ((creator.getStateCode() == AbstractCreator.FINISHED) || (creator.getStateCode() == AbstractCreator.FINISHED_BREAKED)) {
				creator.clear();
			} else if (creator.getStateCode() == AbstractCreator.BREAKED) {
				childCreatorManager.addCreator(creator, hBlockIdx, vBlockIdx);
			}
		} else {
			try {
				dsObj = creator.doLayout(false);
			} catch (JRStopEngineException e) {
				// throw stop engine exception
				throw e;
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, e);
				throw e;
			} catch (Exception e) {
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
				return dsObj;
			}

			if (dsObj != null) {
				if (!invisible) {
					_layoutManager.spaceManager.setABSInfo(dsObj.getX() + dsObj.getWidth(),
							dsObj.getY() + dsObj.getHeight());
				}
			}
		}

		return dsObj;
	}

	/**
	 * Resumes every creator parked for the current block pair, giving each a schedule that tells
	 * it which block it is in, and adds each returned result to the current children. A creator
	 * whose layout throws another exception is reported and skipped without its state being
	 * updated. Returns whether any creator is still pending afterwards.
	 */
	protected boolean processUnfinishedChildren() throws UserException, JRScheduleException,
			DSException, JRStopEngineException {
		boolean breaked = false;
		List<AbstractCreator> unfinishedCreators = this.childCreatorManager.getCreators(hBlockIdx,
				vBlockIdx);
		for (int i = 0; i < unfinishedCreators.size(); i++) {
			AbstractCreator childCreator = unfinishedCreators.get(i);

			makeScheduleInfo(childCreator);

			BreakInfo breakInfo = childCreator.getBreakIfo();

			boolean belongToFirstRow = belongToItsFirstRow(breakInfo);

			boolean belongToFirstColumn = belongToItsFirstColumn(breakInfo);

			// Offsets into the template apply only in the child's own first column or row; in
			// later blocks the child starts at 0.
			int[] position = getComponentPosition(childCreator.getTemplate(), belongToFirstColumn,
					belongToFirstRow);

			childCreator.layoutManager.setAvailableSpace(position[0], position[1], position[2],
					position[3]);

			JRVisiableResult temp = null;
			try {
				temp = childCreator.doLayout(false);
			} catch (JRStopEngineException e) {
				// throw stop engine exception
				throw e;
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, e);
				throw e;
			} catch (Exception t) {
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), t, 0, t.getMessage());
				}
				continue;
			}

			if (temp != null) {
				_layoutManager.spaceManager.setABSInfo(temp.getX() + temp.getWidth(),
						temp.getY() + temp.getHeight());
				currentChildrenResult.add(temp);
			}

			// Lets the creator manager keep or drop the creator according to its new state.
			this.childCreatorManager.updateCreatorState(childCreator);
		}
		breaked = this.childCreatorManager.hasCreator();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300051, Boolean.valueOf(breaked));
		}
		return breaked;
	}

	/**
	 * No break info, or only vertical breaks, means the child still lies in its first horizontal
	 * block, so its x offset counts.
	 */
	protected boolean belongToItsFirstColumn(BreakInfo breakInfo) {
		return ((breakInfo == null) || (!breakInfo.isHorizontalBreak()));
	}

	/**
	 * True only for a horizontally broken child that is still in its first vertical block; a child
	 * without break info gets false here.
	 */
	protected boolean belongToItsFirstRow(BreakInfo breakInfo) {
		return ((breakInfo != null) && (breakInfo.isHorizontalBreak()) && (breakInfo
				.getCurrentVBlockNo() == 1));
	}

	/**
	 * Without break info the schedule is horizontal block 1 and vertical block 1; a vertical-only
	 * break keeps horizontal block 1 with the current vertical block; a horizontal break carries
	 * both block numbers and asks for a next horizontal block.
	 */
	protected void makeScheduleInfo(AbstractCreator childCreator) {
		BreakInfo breakInfo = childCreator.getBreakIfo();

		LayoutScheduleInfoImpl scheduleInfo;
		if ((breakInfo == null) || (!breakInfo.isHorizontalBreak())) {
			scheduleInfo = new LayoutScheduleInfoImpl(1, (breakInfo == null) ? 1 : breakInfo.getCurrentVBlockNo());
		} else {
			scheduleInfo = new LayoutScheduleInfoImpl(breakInfo.getCurrentHBlockNo(),
					breakInfo.getCurrentVBlockNo());
			scheduleInfo.setNeedNextHorizontalBlock(true);
		}
		childCreator.setLayoutScheduleInfo(scheduleInfo);
	}

	/**
	 * Returns the unprocessed templates of the requested kind and removes them from the
	 * unprocessed list, so each template is handed out at most once. Complex and expandable kinds
	 * are taken only when they start inside this block; simple components and placeholders are
	 * taken wherever they lie.
	 */
	protected ArrayList<JRObjectTemplate> getNewComps(short type) {
		ArrayList<JRObjectTemplate> result = new ArrayList<JRObjectTemplate>();
		ArrayList<JRObjectTemplate> nagetiveComps = new ArrayList<JRObjectTemplate>();

		JRObjectTemplate component = null;
		for (int i = 0; i < this._unProcessedABSComps.size(); i++) {
			component = (JRObjectTemplate) this._unProcessedABSComps.get(i);

			switch (type) {
			case COMP_SIMPLE:
				if (isSimpleComp(component)) {
					result.add(component);
				}
				break;
			case COMP_COMPLEX:
				if (isStartInThisBlock(component) && isComplexComp(component)) {
					result.add(component);
				}
				break;
			case COMP_PLACEHOLDER:
				if (isCDN(component) || isPlaceHolder(component)) {
					result.add(component);
				}
				break;
			case COMP_HORIZAONTAL_EXPANDABLE:
				if (isStartInThisBlock(component) && isExpandableComp(component)) {
					result.add(component);
				}
				break;
			}
		}

		this._unProcessedABSComps.removeAll(nagetiveComps);
		this._unProcessedABSComps.removeAll(result);
		return result;
	}

	/**
	 * True for section, table, tabular, cross tab and subreport types.
	 */
	private boolean isExpandableComp(JRObjectTemplate component) {
		int type = component.getObjectType();
		if ((type == DSTemplatible.SECTION_OBJECT)
				|| (type == DSTemplatible.NEW_TABLE)
				|| (type == DSTemplatible.TABULAR)
				|| (type == DSTemplatible.CROSS_TAB)
				|| (type == DSTemplatible.SUB_REPORT)) {
			return true;
		}
		return false;
	}

	/**
	 * Container-like types, text boxes included, count as complex unless they use CDN, in which
	 * case isCDN makes them placeholders.
	 */
	protected boolean isComplexComp(JRObjectTemplate component) {
		int type = component.getObjectType();
		if ((type == DSTemplatible.G_MAP)
				|| (type == DSTemplatible.MAP)
				|| (type == DSTemplatible.TABULAR)
				|| (type == DSTemplatible.NEW_TABLE)
				|| (type == DSTemplatible.SECTION_OBJECT)
				|| (type == DSTemplatible.SUB_REPORT)
				|| (type == DSTemplatible.CROSS_TAB)
				|| (type == DSTemplatible.TEXT_BOX)) {
			return !isCDN(component);
		}
		return false;
	}

	protected boolean isSimpleComp(JRObjectTemplate component) {
		int type = component.getObjectType();
		// Any type with bit 0x100 set counts, as do parameter forms, navigation and filter
		// controls, pictures and OLE objects.
		if (((type & 0x100) == 256)
				|| (type == DSTemplatible.PARAMETER_FORM)
				|| (type == DSTemplatible.NAVIGATE_CONTROL) || (type == DSTemplatible.FILTER_CONTROL)
				|| (type == DSTemplatible.PICTURE) || (type == DSTemplatible.OLE)) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the template's x and y for the current record against the right and bottom edges of
	 * the block; only those far edges are checked.
	 */
	protected boolean isStartInThisBlock(JRObjectTemplate comp) {
		boolean result = false;
		JRecord rec = this._layoutManager.getCurrentRecord();
		int x = env.getX_Value(comp, rec);
		int y = env.getY_Value(comp, rec);
		if ((y < _globalOffsetY + _availableHeight) && (x < _globalOffsetX + _availableWidth)) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns x, y, width and height of a child relative to the block. x and y are the template's
	 * coordinates minus the offsets, never below 0, and are 0 outside the child's first column or
	 * row. CDN children take their size from the CDNWidth and CDNHeight properties, placeholders
	 * from the environment; invisible or simple children get an unbounded size, others the
	 * available size less their offset. E.g. x 300, offset 100 and available width 500 give x 200
	 * and width 300.
	 */
	protected int[] getComponentPosition(JRObjectTemplate comp, boolean belongToFirstColumn,
			boolean belongToFirstRow) {
		int[] result = new int[] { 0, 0, 0, 0 };
		JRecord rec = this._layoutManager.getCurrentRecord();
		result[0] = belongToFirstColumn ? Math.max(result[0], env.getX_Value(comp, rec)
				- this._globalOffsetX) : 0;
		result[1] = belongToFirstRow ? Math.max(result[1], env.getY_Value(comp, rec)
				- this._globalOffsetY) : 0;
		if (isCDN(comp)) {
			result[2] = (Integer) comp.getPropertyByName("CDNWidth").getObject();
			result[3] = (Integer) comp.getPropertyByName("CDNHeight").getObject();
		} else if (isPlaceHolder(comp)) {
			result[2] = env.getWidth_Value(comp, rec);
			result[3] = env.getHeight_Value(comp, rec);
		} else {
			boolean isInvisible = env.isInvisible(comp, rec);
			result[2] = isInvisible || isSimpleComp(comp) ? Integer.MAX_VALUE
					: (belongToFirstColumn ? _availableWidth - result[0] : _availableWidth);
			result[3] = isInvisible || isSimpleComp(comp) ? Integer.MAX_VALUE
					: (belongToFirstRow ? _availableHeight - result[1] : _availableHeight);
		}
		return result;
	}

	/**
	 * Lets the parent see that this section left the block untouched.
	 */
	public boolean isMoveToNextBlock() {
		return splitCode == MOVE_TO_NEXT_BLOCK;
	}

	/**
	 * Moves the block's start; later coordinate checks are measured from here.
	 */
	public void updateStartY(int startY) {
		this._globalOffsetY = startY;
	}

	public void updateStartX(int startX) {
		this._globalOffsetX = startX;
	}

	/**
	 * State code 0 marks finished; breaking() sets 3.
	 */
	@Override
	public boolean isFinished() {
		return _stateCode == 0;
	}

	/**
	 * Records whether the parent's current block is still empty.
	 */
	public void setParentSpaceInfo(boolean bBlankPage) {
		this.bBlankBlock = bBlankPage;
	}

	public boolean isHorizontalBreak() {
		return isHorizontalBreak;
	}

	public boolean isVerticalBreak() {
		return isVerticalBreak;
	}

	public int gethBlockIdx() {
		return hBlockIdx;
	}

	public int getvBlockIdx() {
		return vBlockIdx;
	}

	/**
	 * This component is CDN or not
	 * 
	 * @return true if the component is a container that has CDN in use
	 */
	protected boolean isCDN(JRObjectTemplate component) {
		int type = component.getObjectType();
		if ((type == DSTemplatible.G_MAP)
				|| (type == DSTemplatible.MAP)
				|| (type == DSTemplatible.TABULAR)
				|| (type == DSTemplatible.NEW_TABLE)
				|| (type == DSTemplatible.SECTION_OBJECT)
				|| (type == DSTemplatible.SUB_REPORT)
				|| (type == DSTemplatible.CROSS_TAB)
				|| (type == DSTemplatible.TEXT_BOX)) {
			// For these types the CDNUsed property is read as a JetBoolean.
			return ((JetBoolean) component.getPropertyByName("CDNUsed")).booleanValue();
		}
		return false;
	}

	protected boolean isPlaceHolder(JRObjectTemplate comp) {
		// Only chart platform templates count as placeholders here.
		return comp.getObjectType() == DSTemplatible.CHARTPLATFORM;
	}

	public void setParetnDbBuffer(JDbBufferCursor paretnDbBuffer) {
		this.paretnDbBuffer = paretnDbBuffer;
	}

	@Override
	public void breaking() {
		_stateCode = 3;
	}

	/**
	 * Must run while the layout manager holds the current record, since the section's size is
	 * evaluated against it; that size is the minimum extent used in doLayout.
	 */
	public void setTemplate(JetRptSection rpt) {
		this.rpt = rpt;
		this.templateWidth = env.getWidth_Value(rpt, this._layoutManager.getCurrentRecord());
		this.templateHeight = env.getHeight_Value(rpt, this._layoutManager.getCurrentRecord());
	}

}
