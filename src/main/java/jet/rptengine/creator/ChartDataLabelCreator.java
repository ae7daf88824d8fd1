/*
 * Lays out one chart data label as a text-box-like container whose children are mostly paragraphs.
 * The constructor fixes the label's bounds and group tree. Callers then supply the chart, series
 * and category context through the setters before init. init builds a TextBoxLayoutManager from
 * the border and padding, fetches the group's first record, and splits the template's children
 * into absolute components and flow children. doLayout then creates a creator for each flow child.
 * Paragraph creators get the chart context, and iterating paragraphs get one record per selected
 * group. On a break in prepare mode it saves the Y and reinitialises; otherwise finishResult
 * stamps the fixed bounds and shifts the children by the insets.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLabel;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartDataLabel;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartParagraph;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JFieldValueNLSManager;

public class ChartDataLabelCreator extends ContainerCreator {

	private JetRptDataContainer dataContainer = null;
	/**
	 * Rebuilt by every init through setUpLayoutManager and also assigned to the inherited
	 * layoutManager, so both names refer to the same manager for the rest of the layout pass.
	 */
	public TextBoxLayoutManager TextBoxLayoutManager = null;
	public ABSCompManager absCompManager = null;

	public DSTextBox dsTextBox = null;
	public int breakIndex = 0;
	public JRecord record;
	boolean firstpart = true;

	private LayoutManager parentLayoutManager;

	private int startOffset = 0;

	private int categoryIndex = 0;

	private int remainingHeight = 0;

	private boolean autoHeight = true;
	private boolean widenToChildren = false;

	private int leftInset = 0;
	private int rightInset = 0;
	private int topInset = 0;
	private int bottomInset = 0;

	private boolean lastPart = false;

	private boolean visible = true;

	private int alignment = 0;

	private String recordId = "";

	private long startTime = 0;
	private long endTime = 0;

	private boolean finished = false;

	/**
	 * A value of -1 means no position was saved. The prepare-mode break paths store the current
	 * result's Y here just before reinitialising, and sizeResult prefers it over the space
	 * manager's Y.
	 */
	private int savedY = -1;

	// marks whether this label has to lay out line-break fragments
	private boolean layoutBreakLine = false;

	private boolean childrenCollected = false;

	private JRObjectTemplate template = null;

	int usedX ;
	int usedY ;
	int usedWidth ;
	int usedHeight;
	Group groupTree ;

	/**
	 * Passed with the current record to env.prepareFormulaValueCloneValue at the start of every
	 * doLayout call.
	 */
	DSChartDataLabel dsGoup;


	private String runtimeCategoryName="";

	private String runtimeSeriesName ="";

	private String rangeName = "";

	private DSChartPlatform dsChart;

	/**
	 * Read only by iterating paragraphs with modifier type 3, or type 1 when a series name is set,
	 * so it must be assigned before doLayout in those cases.
	 */
	private Group secondEntityTree=null;

	/**
	 * Paragraph creators receive showValueType and percentInGroup only while this table is
	 * non-null; with a null table those two settings are not passed on.
	 */
	private Hashtable <String,Hashtable<String,Double> > sumValueList=null;

	private int showValueType = 0;

	private boolean percentInGroup = false;

	private String dataMappingFile="";

	private JFieldValueNLSManager nlsManager = null;

	private JFieldValueNLSManager catNlsManager = null;

	Hashtable < String, String > showVNameTable = null;

	/**
	 * usedX, usedY, usedWidth and usedHeight serve twice: as the space handed to the layout
	 * manager, and as the final bounds that finishResult writes onto the result.
	 */
	public ChartDataLabelCreator(JetRptChartDataLabel template, ExecuteEnv env, int x, int y, int width, int height, Group group) {
		this.template = template;
		this.env = env;
		usedX = x;
		usedY = y;
		usedWidth = width;
		usedHeight = height;
		groupTree = group;
	}


	/**
	 * Leaves the bounds at zero and groupTree null, yet init calls groupTree.setCursor, so a group
	 * tree must be supplied before init.
	 */
	public ChartDataLabelCreator(JetRptChartDataLabel template, ExecuteEnv env) {
		this.template = template;
		this.env = env;

	}

	/**
	 * Reads runtimeSeriesName, so setRuntimeSeriesName has to be called before init for
	 * percentInGroup to come out right.
	 */
	private void setUpLayoutManager() {
		TextBoxLayoutManager = new TextBoxLayoutManager();
		TextBoxLayoutManager.init();
		// collect the formula names of the template and all its children together
		ArrayList formulaNames = new ArrayList();
		collectFormulaNames(template, formulaNames);
		setFNames(formulaNames);
		TextBoxLayoutManager.setEnv(env);
		env.setNoRecord(false);
		env.setCurrentGroup(groupTree);
		int borderW = ((JetUnitNumber) ((JetRptChartDataLabel) template).getPropertyByName("BorderPenThickness")).getUnit();
		JetEnumeration en = (JetEnumeration) ((JetRptChartDataLabel) template).getPropertyByName("BorderPenStyle");
		int borderStyle = en.intValue();
		// A BorderPenStyle value of 9 drops the border thickness from the insets entirely.
		if (borderStyle == 9) {
			borderW = 0;
		}
		int topPadding = ((JetUnitNumber) ((JetRptChartDataLabel) template).getPropertyByName("padding-top")).getUnit();
		int leftPadding = ((JetUnitNumber) ((JetRptChartDataLabel) template).getPropertyByName("padding-left")).getUnit();
		int rightPadding = ((JetUnitNumber) ((JetRptChartDataLabel) template).getPropertyByName("padding-right")).getUnit();

		// the inset of the container is made of its border and its padding
		leftInset = borderW + leftPadding;
		rightInset = borderW + rightPadding;
		topInset = borderW + topPadding;

		// The content area starts at 0,0 and loses only the horizontal insets. For example, width
		// 200, border 1, left padding 4 and right padding 5 give leftInset 5, rightInset 6 and a
		// content width of 189. The height is not reduced.
		TextBoxLayoutManager.spaceManager.init(0, 0, usedWidth - leftInset - rightInset, usedHeight);

		layoutManager = TextBoxLayoutManager;
		layoutManager.absManager = new ABSCompManager();
		layoutManager.absManager.setLayoutManager(TextBoxLayoutManager);

		showValueType = (Integer) ((JetRptChartDataLabel) template).getPropertyByName("ValueLabelType").getObject();
		boolean auto = true;
		// percentInGroup takes the property's explicit value unless the property is still at its
		// auto value and a series name is present. With auto and series "S1" it becomes true; with
		// auto and no series it keeps the stored value.
		auto = ((JetRptChartDataLabel) template).getPropertyByName("PercentWithinGroup").isCurrentAutoValue();
		boolean havaSeries = false;
		if (this.getRuntimeSeriesName() != null && !this.getRuntimeSeriesName().equals(""))
			havaSeries = true;
		percentInGroup = (Boolean) ((JetRptChartDataLabel) template).getPropertyByName("PercentWithinGroup").getObject();
		if (auto && havaSeries)
			percentInGroup = true;


	}

	private void collectChildFormulaNames(JetRptObject pTemplate, ArrayList list) {
		Vector fields = (pTemplate).getChildren();
		if (fields == null)
			return;
		if (fields.size() == 0)
			return;
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i) instanceof JRObjectTemplate) {
				collectFormulaNames((JRObjectTemplate) fields.get(i), list);
			}
		}
	}

	/**
	 * Walks the template tree depth-first. Each node's names come from
	 * RunTimeTools.parseComponentProperty and are appended to the shared list, so parents precede
	 * their descendants. setFNames is called per node here and once more with the combined list by
	 * setUpLayoutManager.
	 */
	private void collectFormulaNames(JRObjectTemplate pTemplate, ArrayList list) {
		ArrayList formulaNames = RunTimeTools.parseComponentProperty(pTemplate, env);
		if (formulaNames.size() > 0) {
			for (int i = 0; i < formulaNames.size(); i++) {
				list.add(formulaNames.get(i));
			}

		}
		setFNames(formulaNames);
		Vector fields = (pTemplate).getChildren();
		if (fields == null)
			return;
		if (fields.size() == 0)
			return;
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i) instanceof JRObjectTemplate) {
				collectFormulaNames((JRObjectTemplate) fields.get(i), list);
			}
		}
	}

	/**
	 * Rebuilds unProcessedChildren from scratch in template order. Absolute templates go to the
	 * ABS manager and everything else becomes a flow child. Forms and chart group rect titles are
	 * skipped on both paths.
	 */
	private void classifyChildren() {
		while (unProcessedChildren.size() > 0) {
			unProcessedChildren.remove(0);
		}
		for (int i = 0; i < template.getChildren().size(); i++) {
			JetRptObject jetObj = (JetRptObject) template.getChildren().get(i);
			if (jetObj instanceof JRObjectTemplate) {
				JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;
				if (FlowPropertyProcessor.isAbsolute(jrObj)) {
					if (!(jrObj instanceof JetRptForm) && !(jrObj instanceof JetRptChartGroupRectTitle)) {
						layoutManager.absManager.add(jrObj);
					}
				} else {
					if (!(jrObj instanceof JetRptForm) && !(jrObj instanceof JetRptChartGroupRectTitle)) {
						unProcessedChildren.add(jrObj);
					}
				}
			} else {
				if (!((jetObj instanceof JetRptForm) || (jetObj instanceof JetRptChartGroupRectTitle)))
					unProcessedChildren.add(jetObj);
			}
		}

		int alignment = 1;
		switch (alignment) {
			case 0 :
				this.alignment = 1;
				break;
			case 1 :
				this.alignment = 0;
				break;
			case 2 :
				this.alignment = 2;
				break;
			default :
				this.alignment = 0;
				break;
		}

		// Set after each classification; init calls classifyChildren on every run, including the
		// re-initialisation after a prepare-mode break.
		childrenCollected = true;
	}

	private void emptyHook() {
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		JRLog.indent("Textbox Creator");
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 6300041, new Long(startTime));
		}
		// A new result object is created on every call, so nothing laid out by an earlier call
		// carries over into this one.
		TextBoxLayoutManager.currentResult = new DSChartDataLabel();
		TextBoxLayoutManager.currentResult.setTemplate(template);
		TextBoxLayoutManager.currentResult.setTemplateIndex((short) template.getTemplateIndex());

		env.prepareFormulaValueCloneValue(this, dsGoup, record);

		// The available space starts at the label's own position, with the same inset-reduced
		// width used for the space manager.
		TextBoxLayoutManager.setAvailableSpace(usedX, usedY, usedWidth - leftInset - rightInset, usedHeight);

		AbstractCreator creator = null;

		// The flow-children loop runs only when processChildCreator returns false; the else branch
		// below handles the other case.
		if (!TextBoxLayoutManager.processChildCreator()) {
			while (unProcessedChildren.size() > 0) {
				if (this.isStopped())
					informeChildrenStop();
				// Children are consumed from the front. When a non-prepare break returns early,
				// the children not yet taken remain in the list.
				JetRptObject child = (JetRptObject) unProcessedChildren.get(0);
				unProcessedChildren.remove(0);

				// paragraphs may iterate over groups
				boolean isIterate = false;
				// Defaults to one pass, so a non-iterating child gets exactly one creator using
				// the label's own record.
				int iterateSize = 1;
				JRecord dataLabelRecord = record;
				if (child instanceof JetRptChartParagraph) {
					isIterate = ((JetRptChartParagraph) child).isIterateEnabled();

				}
				Vector groups = groupTree.getAvailSubgroups();
				Vector<Group> allGroups = new Vector();
				if (isIterate) {
					// Picks the groups to iterate over. Type 0 uses the tree itself. Type 1 uses
					// the second entity's subgroups if a series is set, else this tree's. Type 2
					// uses this tree's subgroups. Types 3 and 4 flatten grandchildren of the
					// second entity or of this tree. For example, 3 subgroups with 2 children each
					// give 6 passes under type 4.
					int groupByType = ((JetRptChartParagraph) child).getModifierType();
					int groupS = 1;
					if (!runtimeSeriesName.equals(""))
						groupS = 2;
					switch (groupByType) {

						case 0 :
							allGroups.add(groupTree);
							break;
						case 1 :
							if (groupS == 2) {
								allGroups = secondEntityTree.getAvailSubgroups();
								iterateSize = allGroups.size();

							} else {
								allGroups = groups;
								iterateSize = groups.size();
							}
							break;
						case 2 :
							allGroups = groups;
							iterateSize = groups.size();
							break;
						case 3 :
							int size = 0;
							groups = secondEntityTree.getAvailSubgroups();
							size = groups.size();
							int sIndex = 0;
							for (int i = 0; i < size; i++) {
								Vector oneG = ((Group) groups.get(i)).getAvailSubgroups();
								int groupSize = oneG.size();
								for (int j = 0; j < groupSize; j++) {
									allGroups.add((Group) oneG.get(j));
								}
							}
							iterateSize = allGroups.size();
							break;

						case 4 :
							int size1 = 0;
							size1 = groups.size();
							int sIndex1 = 0;
							for (int i = 0; i < size1; i++) {
								Vector oneG = ((Group) groups.get(i)).getAvailSubgroups();
								int groupSize = oneG.size();
								for (int j = 0; j < groupSize; j++) {
									allGroups.add((Group) oneG.get(j));
								}
							}
							iterateSize = allGroups.size();
							break;
						// An unknown type leaves allGroups empty with one pass, so the paragraph
						// keeps the label's own record.
						default :
							break;
					}
				} else {
					allGroups.add(groupTree);
				}
				for (int i = 0; i < iterateSize; i++) {

					if (child instanceof JRObjectTemplate) {
						// A fresh creator is made for every pass, so an iterating paragraph yields
						// one laid-out result per selected group.
						creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
						if (creator instanceof ParagraphCreator && layoutBreakLine)
							((ParagraphCreator) creator).setIsLayoutBreakLine(layoutBreakLine);
						// mark the paragraph as laid out inside a chart data label
						if (creator instanceof ParagraphCreator) {
							((ParagraphCreator) creator).setIsChartDataLabelLayout(true);
							((ParagraphCreator) creator).setRuntimeCategoryName(runtimeCategoryName);
							((ParagraphCreator) creator).setRuntimeSeriesName(runtimeSeriesName);
							((ParagraphCreator) creator).setRangeName(rangeName);
							((ParagraphCreator) creator).setDsChart(dsChart);
							((ParagraphCreator) creator).setCatNlsManager(catNlsManager);
							((ParagraphCreator) creator).setNlsManager(nlsManager);
							((ParagraphCreator) creator).setDataMappingFile(dataMappingFile);
							((ParagraphCreator) creator).setShowVNameTable(showVNameTable);
							// Pass i reads group i; for types 1 to 4 iterateSize equals
							// allGroups.size(), which keeps the index in range.
							if (allGroups.size() > 0) {
								dataLabelRecord = this.getRecord(allGroups.get(i));
							}
							if (sumValueList != null) {
								((ParagraphCreator) creator).setSumValueList(sumValueList);
								((ParagraphCreator) creator).setShowValueType(showValueType);
								((ParagraphCreator) creator).setPercentInGroup(percentInGroup);
							}
							((ParagraphCreator) creator).setDataLabelRecord(dataLabelRecord);

						}

						// Children are initialised against the label's own layout manager rather
						// than the parent one, so their space comes from the label's content area.
						creator.init(TextBoxLayoutManager);
						if (creator instanceof ContainerCreator) {
							int[] rect = ((BasicFlowLayoutManager) (layoutManager)).getContainerPosition((JRObjectTemplate) child);
							// A null position means the layout manager could not place the
							// container. On the last part the label ends, staying BREAKED only in
							// prepare mode without line-break layout. Otherwise the creator is
							// kept as a pending child and the layout breaks.
							if (rect == null) {
								if (lastPart) {
									stateCode = FINISHED;
									if (bPrepare && !this.layoutBreakLine)
										stateCode = BREAKED;
								} else {
									layoutManager.addChildLM(creator);
									TextBoxLayoutManager.breaking(bPrepare);
									stateCode = BREAKED;
								}
								// used to estimate the used space
								if (bPrepare && stateCode == BREAKED) {
									savedY = layoutManager.currentResult.getY();
									init(parentLayoutManager);
									return null;
								}
								return finishResult((DSChartDataLabel) layoutManager.currentResult);
							}

							creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);

							JRVisiableResult temp = creator.doLayout(bPrepare);
							// A finished child is added to the result, and its space is returned
							// through rollback.
							if (creator.getStateCode() == FINISHED) {
								layoutManager.currentResult.add(temp);
								layoutManager.rollback(temp);
							} else if (creator.getStateCode() == BREAKED) {
								layoutManager.addChildLM(creator);
								if (temp != null)
									layoutManager.currentResult.add(temp);
								layoutManager.breaking(bPrepare);
								if (lastPart) {
									stateCode = FINISHED;
								}
								if (bPrepare && stateCode == BREAKED) {
									savedY = layoutManager.currentResult.getY();
									init(parentLayoutManager);
									return null;
								}
								return finishResult((DSChartDataLabel) layoutManager.currentResult);
							}
						} else {
							// for leaf creators
							if (child != null) {
								JRVisiableResult temp = creator.doLayout(bPrepare);
								// A false return from add means the leaf did not fit, so the label
								// breaks at this child; on the last part it is reported finished
								// instead.
								if (!TextBoxLayoutManager.add(temp)) {
									layoutManager.breaking(bPrepare);
									if (lastPart) {
										stateCode = FINISHED;
									}
									if (bPrepare && stateCode == BREAKED) {
										savedY = layoutManager.currentResult.getY();
										init(parentLayoutManager);
										return null;
									}
									return finishResult((DSChartDataLabel) layoutManager.currentResult);
								}
							}

						}
					}

				}
			}
			// Absolute components the ABS manager has not yet placed force a break even after
			// every flow child fitted.
			if (!TextBoxLayoutManager.absManager.isFinished())
				TextBoxLayoutManager.breaking(bPrepare);
			// With automatic height every child that fitted ends the label. A fixed height
			// finishes it only on the last part.
			if (autoHeight) {
				stateCode = FINISHED;
			} else {
				if (lastPart) {
					stateCode = FINISHED;
				}
			}

			if (bPrepare && stateCode == BREAKED) {
				savedY = layoutManager.currentResult.getY();
				init(parentLayoutManager);
				return null;
			}

			return finishResult((DSChartDataLabel) layoutManager.currentResult);
		} else {
			// only the remaining absolute components are processed here
			if (!TextBoxLayoutManager.absManager.isFinished())
				TextBoxLayoutManager.breaking(bPrepare);
			// Starts as BREAKED and becomes FINISHED only when this is the last part and no
			// absolute component is left.
			stateCode = BREAKED;
			if (lastPart && TextBoxLayoutManager.absManager.isFinished()) {
				stateCode = FINISHED;
			}
			// used to estimate the used space
			if (bPrepare && stateCode == BREAKED) {
				savedY = layoutManager.currentResult.getY();
				init(parentLayoutManager);
				return null;
			}
			return finishResult((DSChartDataLabel) layoutManager.currentResult);
		}
	}

	/**
	 * Uses savedY when a prepare pass stored one, otherwise the space manager's Y. X comes from
	 * the space manager, and remainingHeight shrinks by the result height or the container height.
	 */
	private void sizeResult() {
		if (savedY == -1)
			TextBoxLayoutManager.currentResult.setY(TextBoxLayoutManager.spaceManager.getY());
		else
			TextBoxLayoutManager.currentResult.setY(savedY);
		TextBoxLayoutManager.currentResult.setX(TextBoxLayoutManager.spaceManager.getX());
		if (autoHeight) {
			remainingHeight = remainingHeight - TextBoxLayoutManager.currentResult.getHeight();
		} else {
			remainingHeight = remainingHeight - TextBoxLayoutManager.spaceManager.getContainerHeight();
		}

		if (autoHeight) {

			// set the auto height
			int textH = 0;
			// With automatic height the widest-box height plus the vertical insets is used, for
			// example 40 + 5 + 0 = 45. If that height is 0, the data container's own height is
			// used instead.
			if (TextBoxLayoutManager.spaceManager.getMaxBox()[1] != 0) {
				textH = TextBoxLayoutManager.spaceManager.getMaxBox()[1] + topInset + bottomInset;
			}
			else {
				textH = dataContainer.height.getInt() + topInset + bottomInset;
			}
			TextBoxLayoutManager.currentResult.setHeight(textH);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300042, new Object[] { new Boolean(autoHeight), new Integer(textH)});
			}
		} else {
			TextBoxLayoutManager.currentResult.setHeight(TextBoxLayoutManager.spaceManager.getContainerHeight() + topInset + bottomInset);
			if (JRLog.isTrace(6)) {
				int textH = TextBoxLayoutManager.spaceManager.getContainerHeight() + topInset + bottomInset;
				JRLog.trace(6, 6300043, new Object[] { new Boolean(autoHeight), new Integer(textH)});
			}
		}

		int textW = 0;
		int maxChildrenW = TextBoxLayoutManager.spaceManager.getMaxBox()[0];
		// The children's widest extent replaces the container width only when widening is enabled
		// and the extent is non-zero and larger; otherwise the container width stands.
		if (widenToChildren && maxChildrenW != 0 && maxChildrenW > dataContainer.width.getInt())
			textW = maxChildrenW;
		else
			textW = dataContainer.width.getInt();
		TextBoxLayoutManager.currentResult.setWidth(textW);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300044, new Object[] { new Boolean(autoHeight), new Integer(textW)});
		}
		((DSTextBox)TextBoxLayoutManager.currentResult).setRecID(recordId);
	}

	/**
	 * Overwrites whatever bounds layout produced with the fixed used bounds. It then copies the
	 * auto flags for width, height and maximum height from the result's properties.
	 */
	private DSChartDataLabel finishResult(DSChartDataLabel obj) {

		obj.setX(usedX);
		obj.setY(usedY);
		obj.setWidth(usedWidth);
		obj.setHeight(usedHeight);

		boolean autoW = true;
		boolean autoH = true;
		boolean autoM = true;

		autoW = obj.getPropertyByName("Width").isCurrentAutoValue();
		autoH = obj.getPropertyByName("Height").isCurrentAutoValue();
		autoM = obj.getPropertyByName("MaxHeight").isCurrentAutoValue();

		obj.setAutoHeight(autoH);
		obj.setAutoWidth(autoW);
		obj.setAutoMaxHeight(autoM);

		// Children were placed relative to the 0,0 content origin, so each is shifted by the
		// insets. For example, a child at x 10 with leftInset 5 ends at 15.
		for (int i = 0; i < obj.getChildren().size(); i++) {
			((JRVisiableResult) obj.getChildren().elementAt(i)).setX((((JRVisiableResult) obj.getChildren().elementAt(i)).getX() + leftInset));
			((JRVisiableResult) obj.getChildren().elementAt(i)).setY((((JRVisiableResult) obj.getChildren().elementAt(i)).getY() + topInset));
		}
		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300045, new Long(endTime));
			long time = endTime - startTime;
			JRLog.trace(6, 6300046, new Long(time));
		}
		// Closes the log indentation opened at the start of doLayout.
		JRLog.deIndent("Textbox Creator");
		return obj;
	}

	@Override
	public void init(LayoutManager parentLayoutManager) throws JRScheduleException, JRStopEngineException {
		unProcessedChildren.clear();
		setUpLayoutManager();
		this.parentLayoutManager = parentLayoutManager;
		boolean isInheritData = true;
		if (groupTree != null) {
			TextBoxLayoutManager.setGroupTree(groupTree);
		}

		groupTree.setCursor(0);

		record = groupTree.fetchRecord();

		classifyChildren();
		// set current record
		TextBoxLayoutManager.setCurrentRecord(record);
		// When the chart's mapping-file property was changed by another component, its object
		// value is taken. Otherwise the property's string form is used, and a missing property
		// leaves the field unchanged.
		if ((dsChart.getPropertyByName("CategoryRangeDataMappingFile") != null) && (dsChart.getPropertyByName("CategoryRangeDataMappingFile").isChangeByOther())) {
			dataMappingFile = (String) dsChart.getPropertyByName("CategoryRangeDataMappingFile").getObject();
		} else {
			if (dsChart.getPropertyByName("CategoryRangeDataMappingFile") != null)
				dataMappingFile = dsChart.getPropertyByName("CategoryRangeDataMappingFile").toString();
		}
		nlsManager = env.getFieldNLSManager();
		catNlsManager = env.getCatalogFieldNlsManager();
		showVNameTable = dsChart.getNlsShowVNamesTable();
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}

	public void setDSGoup(DSChartDataLabel dsGroup) {

		this.dsGoup = dsGroup;
	}

	public String getRuntimeCategoryName() {
		return runtimeCategoryName;
	}


	public void setRuntimeCategoryName(String runtimeCategoryName) {
		this.runtimeCategoryName = runtimeCategoryName;
	}


	public String getRuntimeSeriesName() {
		return runtimeSeriesName;
	}


	public void setRuntimeSeriesName(String runtimeSeriesName) {
		this.runtimeSeriesName = runtimeSeriesName;
	}


	public String getRangeName() {
		return rangeName;
	}


	public void setRangeName(String rangeName) {
		this.rangeName = rangeName;
	}


	public DSChartPlatform getDsChart() {
		return dsChart;
	}


	public void setDsChart(DSChartPlatform dsChart) {
		this.dsChart = dsChart;
	}


	/**
	 * Uses the group's fetched record when there is one. Otherwise it creates a buffer record and
	 * fills it with the group's first available record. Either way the record is refreshed with
	 * false before it is returned.
	 */
	public JRecord getRecord(Group tree) {

		JRecord record1 = tree.fetchRecord();
		if (record1 == null) {
			JDbBufferCursor buff = tree.getDbBuffer();
			try {
				record1 = buff.createRecord();
			} catch (DSException e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e1);
				}
				record1 = null;
			}
			tree.peekFirstAvailRecord(record1);
		}
		record1.refresh(false);
		return record1;

	}


	public Group getSecondEntityTree() {
		return secondEntityTree;
	}


	public void setSecondEntityTree(Group secondEntityTree) {
		this.secondEntityTree = secondEntityTree;
	}


	public Hashtable<String, Hashtable<String, Double>> getSumValueList() {
		return sumValueList;
	}


	public void setSumValueList(Hashtable<String, Hashtable<String, Double>> sumValueList) {
		this.sumValueList = sumValueList;
	}


	public String getDataMappingFile() {
		return dataMappingFile;
	}


	public void setDataMappingFile(String dataMapplingFile) {
		dataMappingFile = dataMapplingFile;
	}


	public JFieldValueNLSManager getNlsManager() {
		return nlsManager;
	}


	public void setNlsManager(JFieldValueNLSManager nlsManager) {
		this.nlsManager = nlsManager;
	}


	public JFieldValueNLSManager getCatNlsManager() {
		return catNlsManager;
	}


	public void setCatNlsManager(JFieldValueNLSManager catNlsManager) {
		this.catNlsManager = catNlsManager;
	}
}
