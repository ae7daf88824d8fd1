/*
 * Lays out one cell of a tabular report and builds its DSTabularCell result. init sets up a flow
 * layout manager with an absolute-position manager, binds the cell to its group tree and record,
 * and sorts children into absolutely positioned and flowed ones. Each doLayout pass creates a
 * creator for each queued child, runs it, and places its result. When a child or the cell runs out
 * of space, the state becomes BREAKED and the pending child creator is handed to the layout
 * manager for the next pass. In prepare mode a break abandons the pass: the placed children and
 * the flow position are kept in cv and oldY, and the next call rebuilds from them.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.JRInterruptedException;

public class TabularCellCreator extends ContainerCreator {
	/**
	 * Only written when trace level 6 is on, to log how long init and doLayout take.
	 */
	long startTime = -1;

	long endTime = -1;

	/**
	 * Recreated at the start of every doLayout pass; holds that pass's output.
	 */
	DSTabularCell dsTabularCell = null;

	JetRptTabularCell jetCell = null;

	/**
	 * Picks the axis on which overflow counts as a break: height for vertical reports, width
	 * otherwise.
	 */
	private boolean verticalReport = true;

	public JRecord record;

	boolean firstpart = true;

	/**
	 * Set once no children are queued and breakChildCreatorEnd reports true; later passes then
	 * skip child layout entirely. Reset by init.
	 */
	boolean flowEnd = false;

	private RuntimeTabular runtimeTabular = null;

	/**
	 * Stays empty unless the engine is DHTML and the record is real; stamped on every result this
	 * creator builds.
	 */
	String recordID = "";

	public JRecord parentRecord;

	/**
	 * The env group that was current before initData installed groupTree; exitGroup puts it back.
	 */
	Group currentGroup = null;

	Group groupTree = null;

	/**
	 * Children of a result abandoned in prepare mode; the next doLayout re-adds them to the new
	 * cell, restores the flow position from oldY, then clears this.
	 */
	Vector cv = null;

	int oldY = 0;

	// whether the previous layout pass had a negative available height / width
	private boolean prevMaxHeightNegative = false;
	private boolean prevMaxWidthNegative = false;

	public int getOldY() {
		return oldY;
	}

	public void setOldY(int oldY) {
		this.oldY = oldY;
	}

	/**
	 * Recomputed for each child; false only for a crosstab already in firstCrosstabList, so that
	 * crosstab is not initialized again.
	 */
	boolean initflag = true;

	/**
	 * Crosstab templates already initialized in this cell; set to null once the cell finishes.
	 */
	List<JRObjectTemplate> firstCrosstabList = null;
	/**
	 * When either autosize flag is set, the cell grows to fit its children's max box plus borders
	 * and padding.
	 */
	private boolean vAutoSize = true;

	public boolean isVAutoSize() {
		return vAutoSize;
	}

	public void setVAutoSize(boolean autoSize) {
		vAutoSize = autoSize;
	}

	private boolean hAutoSize = false;

	public boolean isHAutoSize() {
		return hAutoSize;
	}

	public void setHAutoSize(boolean autoSize) {
		hAutoSize = autoSize;
	}

	/**
	 * Gives the cell its own ExecuteEnv derived from the parent env, copying the engine and the
	 * no-record flag and reading the report direction.
	 */
	public TabularCellCreator(JetRptTabularCell cell, ExecuteEnv env) {
		jetCell = cell;

		this.env = new ExecuteEnv(env, jetCell);
		this.env.setRptEngine(env.getEngine());
		this.env.setNoRecord(env.isNoRecord());
		verticalReport = env.isVerticalReport();
	}

	/**
	 * The order is required: the layout and absolute managers must exist before initData sets the
	 * group and record and before collectChildren adds absolute children. parentManager must be a
	 * TabularManager, because of the cast below.
	 */
	@Override
	public void init(LayoutManager parentManager) throws JRScheduleException,
			JRStopEngineException {
		initflag = true;
		firstCrosstabList = new ArrayList<JRObjectTemplate>();
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
		}

		layoutManager = new BasicFlowLayoutManager();
		layoutManager.absManager = new ABSCompManager();
		layoutManager.absManager
				.setLayoutManager((BasicFlowLayoutManager) layoutManager);

		runtimeTabular = ((TabularManager) parentManager)
				.getRuntimeTabular();

		// The state stays BREAKED until a doLayout pass completes without a break.
		stateCode = BREAKED;
		layoutManager.setEnv(env);
		parentRecord = parentManager.getCurrentRecord();
		flowEnd = false;
		// Cells that come from HTML parsing skip group, record and formula binding.
		if (!jetCell.isFromHTMLParse()) {
			initData(parentManager);
		}
		collectChildren();

		((BasicFlowLayoutManager) layoutManager).init(jetCell, env);
		env.createTOCNode(parentManager, layoutManager, jetCell);
		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300022, String.valueOf(endTime - startTime));
		}
		// Clears any flow position left over from a previous run of this creator.
		setOldY(0);
	}

	/**
	 * Installs the cell's group tree as the env's current group and fetches the record. For
	 * non-inherited data with a record, it registers DHTML records and evaluates formulas.
	 * Interruptions are rethrown; other formula errors are only logged.
	 */
	public void initData(LayoutManager parentManager)
			throws JRScheduleException, JRStopEngineException {
		boolean isInheritData = ReportTools.getDataContainerLogic(jetCell)
				.isInheritDataSet(jetCell);
		currentGroup = env.getCurrentGroup();
		groupTree = env.getDataResultInfo(jetCell, false, null, parentManager)
				.getGroupTree();
		if (groupTree != null) {
			env.setCurrentGroup(groupTree);
			layoutManager.setGroupTree(groupTree);
		}
		record = env.getRecord(parentManager, jetCell);
		layoutManager.setCurrentRecord(record);
		if (!isInheritData && record != null) {
			if (env.getEngine().isDHTML() && !(record instanceof FakeRecord)) {
				try {
					// The key joins the group query id and the record position, e.g. id 3 and
					// position 5 give "3_5".
					recordID = env.getGroupQueryId(jetCell) + "_"
							+ record.getPosition();
				} catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300002, e);
					}
				}
				env.addRecordItemInRecMap(recordID, record);
			}
			try {
				env.calculatePLFormula(layoutManager, jetCell, this);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300003, e);
				}
			}

		}
		// Runs even when no record was found.
		env.initialFormulaValueStorage(this, parentManager);
	}

	/**
	 * Skips children that are suppressed for the parent record, suppressed-if-no-record while the
	 * env has no record, or denied by CLS (CLS is checked only for children not from HTML
	 * parsing). Absolute children go to absManager; the rest are queued in template order.
	 */
	private void collectChildren() {
		for (int i = 0; i < jetCell.getChildren().size(); i++) {
			JetRptObject jetObj = (JetRptObject) jetCell.getChildren().get(i);
			if (jetObj instanceof JRObjectTemplate) {
				JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;
				if (env.isSuppressed(jrObj, parentRecord)
						|| (env.isSuppressIfNoRecord(jrObj, parentRecord) && env
								.isNoRecord())) {
					continue;
				}
				else if (!jrObj.isFromHTMLParse()
						&& env.isDenyByCLS(jetCell, jrObj)) {
					continue;
				}
				if (FlowPropertyProcessor.isAbsolute(jrObj)) {
					layoutManager.absManager.add(jrObj);
				} else {
					unProcessedChildren.add(jrObj);

				}
				// paragraph: also register its absolutely positioned descendants
				if (jrObj.getObjectType() == DSTemplatible.PARAGRAPH) {
					ArrayList absoluteSons = layoutManager.absManager
							.getABSPosterity((Paragraph) jrObj);
					layoutManager.absManager.add(absoluteSons);
				}
			} else {
				// Non-template children are queued, but doLayout drops them without laying them
				// out.
				unProcessedChildren.add(jetObj);
			}
		}
		// Done after every child has been checked.
		env.removeCLSInfo(jetCell);

	}

	/**
	 * Lays out queued children into a new DSTabularCell, then sets stateCode to FINISHED or
	 * BREAKED. In prepare mode it returns null when the pass breaks.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bPrep) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		enterGroup();
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 6300023, Integer.valueOf(hashCode()));
		}
		int[] maxBox = null;
		int sonX = 0;
		int sonY = 0;
		boolean breaking = false;
		dsTabularCell = new DSTabularCell();
		dsTabularCell.setRecID(recordID);
		if (cv != null && cv.size() > 0) {
			for (int i = 0; i < cv.size(); i++) {
				dsTabularCell.add((JRObjectResult) cv.get(i));

			}
			cv = null;
			layoutManager.spaceManager.setFlowPosition(getOldY());
		}
		layoutManager.currentResult = dsTabularCell;
		layoutManager.absManager.setIterateLastTime(isIterateLastTime());
		dsTabularCell.setTemplate(jetCell);
		dsTabularCell.setTemplateIndex((short) jetCell.getTemplateIndex());
		int cellBorderLeftWidth = ((JetUnitNumber) jetCell
				.getPropertyByName("border-left-width")).getUnit();
		int cellBorderRightWidth = ((JetUnitNumber) jetCell
				.getPropertyByName("border-right-width")).getUnit();
		int cellBorderTopWidth = ((JetUnitNumber) jetCell
				.getPropertyByName("border-top-width")).getUnit();
		int cellBorderBottomWidth = ((JetUnitNumber) jetCell
				.getPropertyByName("border-bottom-width")).getUnit();

		int cellPaddingLeft = ((JetUnitNumber) jetCell
				.getPropertyByName("padding-left")).getUnit();
		int cellPaddingRight = ((JetUnitNumber) jetCell
				.getPropertyByName("padding-right")).getUnit();
		int cellPaddingTop = ((JetUnitNumber) jetCell
				.getPropertyByName("padding-top")).getUnit();
		int cellPaddingBottom = ((JetUnitNumber) jetCell
				.getPropertyByName("padding-bottom")).getUnit();

		// Gaps add border and padding, e.g. a 1-unit left border and 4-unit left padding give lGap
		// 5; lrGap and tbGap add both sides.
		int lGap = cellBorderLeftWidth + cellPaddingLeft;
		int tGap = cellBorderTopWidth + cellPaddingTop;
		int lrGap = cellBorderLeftWidth + cellBorderRightWidth + cellPaddingLeft
				+ cellPaddingRight;
		int tbGap = cellBorderTopWidth + cellBorderBottomWidth + cellPaddingTop
				+ cellPaddingBottom;
		boolean repeatLayout = false;

		AbstractCreator creator = null;
		JetRptObject child = null;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300024, Integer.valueOf(lGap));
			JRLog.trace(6, 6300025, Integer.valueOf(tGap));
			JRLog.trace(6, 6300026, Integer.valueOf(lrGap));
			JRLog.trace(6, 6300027, Integer.valueOf(tbGap));
		}
		int maxWidth = layoutManager.spaceManager.getContainerWidth();
		int maxHeight = layoutManager.spaceManager.getContainerHeight();
		int height = 0;
		// A height beyond the available space is clamped, e.g. 300 with 200 available gives 200.
		// In vertical reports that also marks a break.
		height = runtimeTabular.getCurDsCellHeight(jetCell, maxHeight);
		if (height > maxHeight) {
			dsTabularCell.setHeight(maxHeight);
			if (verticalReport) {
				breaking = true;
			}
		} else {
			dsTabularCell.setHeight(height);
		}

		int width = 0;
		width = runtimeTabular.getCurDsCellWidth(jetCell, maxWidth);
		if (width > maxWidth) {
			dsTabularCell.setWidth(maxWidth);
			if (!verticalReport) {
				breaking = true;
			}
		} else {
			dsTabularCell.setWidth(width);
		}
		if (isStopped()) {
			informeChildrenStop();
		}
		JRVisiableResult temp = null;
		if (!flowEnd && unProcessedChildren.size() == 0
				&& ((BasicFlowLayoutManager) layoutManager).breakChildCreatorEnd()) {
			flowEnd = true;
		}
		if (!flowEnd) {
			// A true result marks the pass as breaking and starts no new children.
			if (!((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
				while (unProcessedChildren.size() > 0) {
					// After BREAKED_IN_WIDTH, the same child and creator object are reused instead
					// of taking a new head child.
					if (!repeatLayout) {
						child = (JetRptObject) unProcessedChildren.get(0);
					}

					if (child instanceof JRObjectTemplate) {
						if (!repeatLayout) {
							creator = CreatorFactory.getCreator(
									(JRObjectTemplate) child, env);
						}

						// a crosstab is initialized only the first time it is laid out
						if (((JRObjectTemplate) child).getObjectType() == DSTemplatible.CROSS_TAB) {
							if (firstCrosstabList.contains(child)) {
								initflag = false;
							} else {
								initflag = true;
								firstCrosstabList.add((JRObjectTemplate) child);
							}
						} else {
							initflag = true;
						}
						if (initflag) {
							creator.init(layoutManager);
						}

						boolean invisible = false;
						invisible = env.isInvisible((JRObjectTemplate) child,
								layoutManager.getCurrentRecord());
						if (creator instanceof ContainerCreator) {
							int[] rect = new int[4];
							// An invisible container gets an unbounded area from the origin, so it
							// can never run out of room.
							if (invisible) {
								rect[0] = 0;
								rect[1] = 0;
								rect[2] = Integer.MAX_VALUE;
								rect[3] = Integer.MAX_VALUE;
							} else {
								rect = ((BasicFlowLayoutManager) layoutManager)
										.getContainerPosition((JRObjectTemplate) child);
								// A null rect means no room is left, so the cell breaks before
								// laying out this child.
								if (rect == null) {
									breaking = true;
									break;
								}
							}
							creator.layoutManager.setAvailableSpace(rect[0],
									rect[1], rect[2], rect[3]);

							try {
								// For chart platforms, an autosized axis uses the cell's possible
								// maximum minus the gaps (e.g. 500 - tbGap 10 = 490). A fixed axis
								// uses the extent of rect.
								if (((JRObjectTemplate) child).getObjectType() == DSTemplatible.CHARTPLATFORM) {
									if (isVAutoSize()) {
										if (isHAutoSize()) {
											creator
													.setPossibleMaxHeight(getPossibleMaxHeight()
															- tbGap);
											creator
													.setPossibleMaxWidth(getPossibleMaxWidth()
															- lrGap);
										} else {
											creator
													.setPossibleMaxHeight(getPossibleMaxHeight()
															- tbGap);
											creator.setPossibleMaxWidth(rect[2]
													- rect[0]);
										}
									} else {
										if (isHAutoSize()) {
											creator.setPossibleMaxHeight(rect[3]
													- rect[1]);
											creator
													.setPossibleMaxWidth(getPossibleMaxWidth()
															- lrGap);
										} else {
											creator.setPossibleMaxHeight(rect[3]
													- rect[1]);
											creator.setPossibleMaxWidth(rect[2]
													- rect[0]);
										}
									}
								}
								creator.setIterateLastTime(isIterateLastTime());
								temp = creator.doLayout(bPrep);
							} catch (JRInterruptedException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
								throw e;
							} catch (Exception e) {
								env.getRptListener().noteError(
										Thread.currentThread(), e, 0,
										e.getMessage());
								unProcessedChildren.remove(0);
								if (JRLog.isError(3)) {
									JRLog.error(3, 3300003, child.getInstName(), e);
								}
								creator = null;
								repeatLayout = false;
								continue;
							}

							// In prepare mode a child break abandons this pass, keeping the
							// creator and the placed children for the next call.
							if (bPrep
									&& creator.getStateCode() == BREAKED) {
								unProcessedChildren.remove(0);
								layoutManager.addChildLM(creator);
								exitGroup();
								cv = layoutManager.currentResult.getChildren();
								setOldY(layoutManager.spaceManager.getFlowPosition());
								return null;
							}
							repeatLayout = false;

							if (temp != null) {
								layoutManager.currentResult.add(temp);
							}

							// FINISHED and BREAKED both dequeue the child; BREAKED also keeps its
							// creator and stops. The space roll-back is skipped for invisible
							// children.
							if (creator.getStateCode() == FINISHED) {
								unProcessedChildren.remove(0);

								if (!invisible) {
									layoutManager.rollback(temp);
								}
							} else if (creator.getStateCode() == BREAKED) {
								unProcessedChildren.remove(0);

								layoutManager.addChildLM(creator);
								breaking = true;
								if (!invisible) {
									layoutManager.rollback(temp);
								}
								break;
							} else if (creator.getStateCode() == FINISHED_BREAKED) {
								unProcessedChildren.remove(0);
								if (unProcessedChildren.size() == 0) {
									layoutManager.rollbackAllSpace();
								} else {
									breaking = true;
									break;
								}
							} else if (creator.getStateCode() == BREAKED_IN_WIDTH) {
								if (!invisible) {
									layoutManager.rollback(temp);
								}
								repeatLayout = true;

							}

						} else {
							// Non-container children are dequeued first. Invisible and form
							// results bypass space checks; otherwise a false add means no room,
							// and the cell breaks.
							unProcessedChildren.remove(0);
							temp = creator.doLayout(bPrep);
							if (temp != null) {
								if (invisible
										|| temp.getTemplate().getObjectType() == DSTemplatible.FORM) {
									layoutManager.currentResult.add(temp);
								} else {
									if (!layoutManager.add(temp)) {
										breaking = true;
										break;
									}
								}
							}

						}

					} else {
						unProcessedChildren.remove(0);
					}
				}

			} else {
				breaking = true;
			}
		}
		// Unfinished absolute children get their own break handling.
		if (!layoutManager.absManager.isFinished()) {
			layoutManager.breaking(bPrep);
		}
		// FINISHED requires no break and a finished absManager. Otherwise prepare mode returns
		// null with the partial state kept, and a normal pass clears cv.
		if (!breaking) {
			if (layoutManager.absManager.isFinished()) {
				stateCode = FINISHED;
				firstCrosstabList = null;
			} else {
				stateCode = BREAKED;
				if (bPrep) {
					exitGroup();
					cv = layoutManager.currentResult.getChildren();
					setOldY(layoutManager.spaceManager.getFlowPosition());
					return null;
				} else
					cv = null;
			}
		} else {
			stateCode = BREAKED;
			if (bPrep) {
				exitGroup();
				cv = layoutManager.currentResult.getChildren();
				setOldY(layoutManager.spaceManager.getFlowPosition());
				return null;
			} else
				cv = null;
		}
		// Only grows the cell, e.g. a max box width of 180 plus lrGap 10 raises a 150-wide cell to
		// 190.
		if (isVAutoSize() || isHAutoSize()) {
			maxBox = layoutManager.spaceManager.getMaxBox();

			sonY = maxBox[1] + tbGap;
			sonX = maxBox[0] + lrGap;
			if (sonX > dsTabularCell.getWidth()) {
				dsTabularCell.setWidth(sonX);
			}
			if (sonY > dsTabularCell.getHeight()) {
				dsTabularCell.setHeight(sonY);
			}
		}
		// A negative available height on two passes in a row sets the height to maxHeight + tbGap
		// and logs an error. Width is handled the same way below.
		if (prevMaxHeightNegative && maxHeight < 0) {
			dsTabularCell.setHeight(maxHeight + tbGap);
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300118);
			}
		}
		if (prevMaxWidthNegative && maxWidth < 0) {
			dsTabularCell.setWidth(maxWidth + lrGap);
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300118);
			}
		}
		// A broken cell fills the remaining space on the break axis unless the page autofits on
		// that axis.
		if (breaking || !layoutManager.absManager.isFinished()) {
			if (verticalReport) {
				if (!env.isCurrentPageHeightAutoFit()) {
					dsTabularCell.setHeight(maxHeight + tbGap);
				}
			} else {
				if (!env.isCurrentPageWidthAutoFit()) {
					dsTabularCell.setWidth(maxWidth + lrGap);
				}
			}

		}

		env.setTOCNodeInfo(layoutManager, dsTabularCell, parentRecord);

		env.prepareFormulaValue(this, dsTabularCell, parentRecord);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300028, Integer.valueOf(hashCode()));
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300029, String.valueOf(endTime - startTime));
		}
		// Recorded after use so the next pass can detect repeated negative space.
		prevMaxHeightNegative = maxHeight < 0;
		prevMaxWidthNegative = maxWidth < 0;

		// Every return path that leaves a pass restores the env's previous group.
		exitGroup();
		return dsTabularCell;
	}

	/**
	 * Switches only when this cell has its own group tree, so cells without one leave the env
	 * group untouched.
	 */
	private void enterGroup() {
		if (groupTree != null) {
			env.setCurrentGroup(groupTree);
		}
	}

	private void exitGroup() {
		if (groupTree != null) {
			env.setCurrentGroup(currentGroup);
		}
	}

	@Override
	protected void informeChildrenStop() {

	}

	@Override
	public JRObjectTemplate getTemplate() {
		return jetCell;
	}

}
