/*
 * Lays out one report paragraph template as a DSParagraph result. Its text segments, replaced
 * fields, pictures and other embedded objects become flow results that a ParagraphLayoutManager
 * places line by line. A parent calls init(LayoutManager) first, which builds a fresh layout
 * manager through initLayout, picks the record, filters the children with prepareChildren and
 * evaluates paragraph formulas; doLayout is then called, possibly several times. Each doLayout
 * call resumes from what the last break left pending, in this order: the manager's held
 * components, then textSegment, then unProcessedChildren. It returns the piece for the current
 * space or null, with stateCode set to FINISHED or BREAKED. Chart data labels use the same path,
 * and their marker text is built from category, series, range and value settings held on this
 * creator.
 */
package jet.rptengine.creator;

import chart.data.ChartDataFilter;
import chart.util.ChartMath;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSPicture;
import jet.datastream.DSSystemField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.NoRecordsFoundException;
import jet.exception.UserException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartDataMarker;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.rptengine.JSysFieldCreater;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphLayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.Converter;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

public class ParagraphCreator extends ContainerCreator {

	/**
	 * Template being laid out; set by the constructor and again by every initLayout call.
	 */
	private JetRptParagraph paragraphTemplate = null;

	/**
	 * Layout manager for the current pass, rebuilt by each initLayout call and also stored in the
	 * inherited layoutManager field, so both names refer to the same object.
	 */
	public ParagraphLayoutManager ParagraphLayoutManager = null;

	public ABSCompManager absManager = null;

	public DSParagraph dsParagraph = null;

	/**
	 * Queue of DSParagraphText and DSControlSymbol results built from one text segment; entries
	 * are removed as they are handed to the manager, and whatever remains after a break is placed
	 * first on a later doLayout call.
	 */
	public ArrayList textSegment = new ArrayList();

	public int breakIndex = 0;

	/**
	 * Record that the paragraph's fields and runtime font bindings read from; chosen in
	 * init(LayoutManager), where dataLabelRecord takes precedence over the environment's record.
	 */
	public JRecord record;

	boolean firstpart = true;

	/**
	 * Parent manager passed to init(LayoutManager); initLayout copies its space manager, so init
	 * must run before doLayout or any reset through initLayout.
	 */
	private LayoutManager parentLayoutManager;

	//record id of the paragraph
	private String recordId = "";

	/**
	 * Start time recorded in doLayout and used by finishResult to log the elapsed time, only when
	 * trace level 6 is enabled.
	 */
	private long traceStartTime = 0;

	private long traceEndTime = 0;

	private boolean isNewParagraph = false;

	private boolean isLayoutBreakLine = false;

	//remember the paragraphs which have been rendered
	private Vector parsedTemplates = new Vector();

	/**
	 * Field keys handed to the DSParagraph, filled by createFieldResult with empty strings for DB
	 * fields on some render paths and a hashCode-based key for dirty fields; it becomes the
	 * manager's list when the manager has none, and init(LayoutManager) empties it.
	 */
	private Vector allFieldKeys = new Vector();

	/**
	 * Widths a dirty field is split into, started with the field's own width in createFieldResult
	 * and passed to the layout manager.
	 */
	private Vector splitWidths;

	/**
	 * When true, clearChildren turns any break into the end of the paragraph; init(LayoutManager)
	 * resets it to false.
	 */
	private boolean needFinished = false;

	/**
	 * When not null, these elements are laid out instead of the template's own paragraph elements.
	 */
	private Vector tableCellChildren = null;

	/**
	 * Passed to each new ParagraphLayoutManager by initLayout, so it must be set before
	 * init(LayoutManager).
	 */
	private boolean doSpecialWordwrap = false;

	/**
	 * Passed to each new layout manager, and also forces the first alignment in
	 * applyParagraphStyle.
	 */
	private boolean isChartDataLabelLayout = false;

	/**
	 * Column names read from the record to build category text (marker type 0) and series text
	 * (marker type 3).
	 */
	private String runtimeCategoryName = "";

	private String runtimeSeriesName = "";

	/**
	 * Range name used as marker type 2 text and as the inner key of sumValueList when percentages
	 * are taken within a group.
	 */
	private String rangeName = "";

	/**
	 * When set, init(LayoutManager) uses this record instead of asking the environment for one.
	 */
	private JRecord dataLabelRecord;

	private DSChartPlatform dsChart;

	/**
	 * Totals keyed first by value display name and then by range name; they feed the percentage
	 * forms of value markers.
	 */
	private Hashtable<String, Hashtable<String, Double>> sumValueList = null;

	/**
	 * Form of value marker text in getMarkerText: 0 the formatted value, 1 the percentage, 2 both
	 * separated by a space, any other value the formatted value.
	 */
	private int showValueType = 0;

	/**
	 * When true the percentage divides by the total for rangeName alone, otherwise by the sum over
	 * all ranges of that value name.
	 */
	private boolean isPercentInGroup = false;

	private String dataMappingFile = "";//data mapping file name

	private JFieldValueNLSManager nlsManager = null;//data mapping manager

	private JFieldValueNLSManager catNlsManager = null;//catalog data mapping

	/**
	 * Optional replacements for value display names; an empty or missing replacement keeps the
	 * original name.
	 */
	private Hashtable<String, String> showVNameTable = null;

	//height still to be used by an empty paragraph that did not fit, -1 if none
	private int remainingHeight = -1;

	public ParagraphCreator() {
		super();
	}

	/**
	 * Binds the template and environment only; the layout manager does not exist until
	 * init(LayoutManager) runs.
	 */
	public ParagraphCreator(JetRptParagraph template, ExecuteEnv env) {
		super(template);
		paragraphTemplate = template;
		this.env = env;

		init();
	}

	/**
	 * Only clears firstpart when no record has been set yet; the record itself is chosen later in
	 * init(LayoutManager).
	 */
	public void init() {
		if (record == null && firstpart) {
			firstpart = false;
		}
	}

	/*
	 * Prepare children for laying out,add visible children in unProcessedChildren
	 * ,absolute children in absChildren
	 */
	private void prepareChildren() {
		// Both queues are emptied first because a prepare pass that breaks calls this again to
		// restart from the first element.
		while (unProcessedChildren.size() > 0)
			unProcessedChildren.remove(0);
		while (this.textSegment.size() > 0)
			this.textSegment.remove(0);

		Vector allChildren = null;
		// Children supplied by a table cell replace the template's own element list.
		if (tableCellChildren == null) {
			allChildren = paragraphTemplate.getAllParagraphElements();
		} else {
			allChildren = tableCellChildren;
		}

		for (int i = 0; i < allChildren.size(); i++) {
			JetRptObject jetObj = (JetRptObject) allChildren.get(i);
			if (jetObj instanceof JRObjectTemplate) {
				JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;
				// Forms are never laid out inside a paragraph. A replace element is not tested
				// with isSuppressed on the wrapper; its wrapped object is tested below. The
				// suppress-if-no-record test still applies to the wrapper.
				if (jetObj instanceof JetRptForm //forms
						|| (!(jrObj instanceof JetRptParaReplaceElement) && env.isSuppressed(jrObj, record)) //suppressed
						|| (env.isSuppressIfNoRecord(jrObj, record) && env.isNoRecord())) {
					continue;
				}

				// Absolute elements leave the flow and go to the layout manager's absManager; for
				// a replace element, the wrapped object's position mode is what counts.
				if (!(jrObj instanceof JetRptParaReplaceElement) && FlowPropertyProcessor.isAbsolute(jrObj)) {
					ParagraphLayoutManager.absManager.add(jrObj);
				} else {
					if (jrObj instanceof JetRptParaReplaceElement) {
						JRObjectTemplate replaceTemplate = (JRObjectTemplate) ((JetRptParaReplaceElement) jrObj).getObject();
						// The wrapped object is kept only when it is neither suppressed nor
						// suppressed for lack of records. It must also either come from HTML
						// parsing or not be denied by env.isDenyByCLS for this paragraph.
						if (!(env.isSuppressed(replaceTemplate, record) || (env
								.isSuppressIfNoRecord(replaceTemplate, record) && env.isNoRecord()))
								&& (replaceTemplate.isFromHTMLParse() || !(env.isDenyByCLS(paragraphTemplate,
										replaceTemplate)))) {
							// When the wrapped object is not absolute, the wrapper itself rather
							// than the object is queued, so doLayout can dispatch on the replace
							// element.
							if (FlowPropertyProcessor.isAbsolute(replaceTemplate))
								ParagraphLayoutManager.absManager.add(replaceTemplate);
							else
								unProcessedChildren.add(jrObj);
						}
					} else {
						unProcessedChildren.add(jrObj);
					}
				}
			} else {
				// Non-template objects are queued unchanged; doLayout's dispatch produces no
				// result for them and simply dequeues them.
				unProcessedChildren.add(jetObj);
			}
		}

		// The environment's CLS information for this paragraph is dropped once its children have
		// been filtered.
		env.removeCLSInfo(paragraphTemplate);
	}

	/* Initialize the layout manager by template and prepare a new manager for the absolute children
	 */
	private void initLayout(JetRptParagraph template, ExecuteEnv env) {
		// A new ParagraphLayoutManager is built on each call, so anything held by the previous
		// manager is dropped; doLayout relies on this to restart after a prepare pass breaks.
		paragraphTemplate = template;
		this.env = env;

		ParagraphLayoutManager = new ParagraphLayoutManager();
		ParagraphLayoutManager.init(template, env);
		ParagraphLayoutManager.setDoSpecialWordwrap(doSpecialWordwrap);
		ParagraphLayoutManager.setIsChartDataLabelLayout(this.isChartDataLabelLayout);

		// The paragraph reads and advances the same space manager object as its parent.
		ParagraphLayoutManager.spaceManager = parentLayoutManager.spaceManager;
		layoutManager = ParagraphLayoutManager;

		//prepare the absManager
		ParagraphLayoutManager.absManager = new ABSCompManager();

	}

	/**
	 * Produces the next piece of the paragraph. Whenever an add call returns true the piece is
	 * full: breaking is called, stateCode becomes BREAKED and the piece is returned. A prepare
	 * pass (bPrepare true) that breaks inside the child loop instead resets layout and children
	 * and returns null. A paragraph without flow children reserves one line of height.
	 */
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		// The indent opened here is closed in finishResult, and the trace times bracket the work
		// for level 6 logging.
		JRLog.indent("Paragraph Creator");
		if (JRLog.isTrace(6)) {
			traceStartTime = System.currentTimeMillis();
			JRLog.trace(6, 6300012, new Long(traceStartTime));
		}

		// The result for this call comes from the environment's recycler by object type; it is
		// tagged with the template and its index before formulas and style are applied.
		ParagraphLayoutManager.currentResult = (DSParagraph) env.getRecycler().recycleADSObject(
				paragraphTemplate.getObjectType());
		ParagraphLayoutManager.currentResult.setTemplate(paragraphTemplate);
		ParagraphLayoutManager.currentResult.setTemplateIndex((short) ((JRObjectTemplate) paragraphTemplate)
				.getTemplateIndex());
		env.prepareFormulaValue(this, ParagraphLayoutManager.currentResult, record);
		// Style is applied after the result exists because tab stops are written onto the result
		// as well as onto the manager.
		applyParagraphStyle(paragraphTemplate);
		if (isStopped()) {
			informeChildrenStop();
		}
		// With no usable width nothing can be placed, so the paragraph ends at once with no
		// result.
		if (this.ParagraphLayoutManager.spaceManager.getContainerWidth() <= 0) {
			this.stateCode = FINISHED;
			return null;
		}

		// A non-empty manager means the previous call broke with components still held; init and
		// afterBreak prepare the continuation before those components are re-added.
		if (!this.ParagraphLayoutManager.isEmpty()) {
			this.ParagraphLayoutManager.init();
			this.ParagraphLayoutManager.afterBreak();

			// A snapshot of the manager's pending list is iterated; add1 returning true means the
			// new piece is full again.
			Vector ele = new Vector();
			for (int i = 0; i < this.ParagraphLayoutManager.getUnproessedComps().size(); i++) {
				ele.add(this.ParagraphLayoutManager.getUnproessedComps().get(i));
			}

			for (int i = 0; i < ele.size(); i++) {
				if (this.ParagraphLayoutManager.add1((JRVisiableResult) ele.get(i))) {
					this.ParagraphLayoutManager.breaking(bPrepare);//break the paragraph
					this.stateCode = BREAKED;
					finishResult();
					clearChildren();
					return this.ParagraphLayoutManager.currentResult;
				}
			}

			// Text runs left over from a segment that broke are placed next; the run whose add
			// caused a break is still removed from the queue.
			while (this.textSegment.size() > 0) {//loop the paragraph text hierarchy to create paragraph.
				if (this.ParagraphLayoutManager.add((JRVisiableResult) this.textSegment.get(0))) {
					this.ParagraphLayoutManager.breaking(bPrepare);//break the paragraph
					this.stateCode = BREAKED;
					this.textSegment.remove(0);
					finishResult();
					clearChildren();
					return this.ParagraphLayoutManager.currentResult;
				} else {
					this.textSegment.remove(0);
				}
			}
		} 

		// Reached when no flow children are queued; the paragraph then reserves the height of one
		// line of the paragraph font plus before and after spacing.
		if(this.unProcessedChildren.size() == 0){
		int spaceH = this.ParagraphLayoutManager.spaceManager.getContainerHeight()
				- this.ParagraphLayoutManager.spaceManager.getFlowPosition();
		// Text height of the paragraph font, in pixels, converted to report units.
		int paragraphH = Unit.convertPixelToUnit(ParagraphTextTools
				.textHeight(resolveFont(paragraphTemplate, false)));

		float spacingLine = this.ParagraphLayoutManager.getLineSpacing();
		boolean spacingType = this.ParagraphLayoutManager.getSpacingType();

		int afterSpacing = this.ParagraphLayoutManager.getAfterSpacing();
		int beforeSpacing = this.ParagraphLayoutManager.getfirstSpacing();

		// With proportional spacing the line height is scaled, for example a 20-unit line at
		// spacing 1.5 gives 30. Otherwise the spacing value itself is the height, and its absolute
		// value is used when it is zero or negative.
		int pH = 0;
		if (spacingType)
			pH = (int) (paragraphH * spacingLine);
		else {
			if (spacingLine > 0) {
				if (pH > spacingLine)
					pH = paragraphH;
				else {
					pH = (int) spacingLine;
				}
			} else
				pH = (int) Math.abs(spacingLine);

		}

		int pHeight = pH + afterSpacing + beforeSpacing;

		//use the height left over from the previous page
		if(remainingHeight != -1)
		{
			pHeight = remainingHeight;
		}
		// When the reserved height does not fit, a prepare pass only reports the break, while a
		// real pass emits an empty zero-width piece over the rest of the space and keeps the
		// shortfall. Example: 50 units needed with 30 left gives a 30-high piece and
		// remainingHeight 20, which the next page uses as the whole height.
		if (spaceH < pHeight) {
			if (bPrepare) {
				stateCode = BREAKED;
				return null;
			} else {
				this.stateCode = BREAKED;

				this.ParagraphLayoutManager.currentResult.setX(0);
				this.ParagraphLayoutManager.currentResult.setY(this.ParagraphLayoutManager.spaceManager.getFlowPosition());
				this.ParagraphLayoutManager.currentResult.setWidth(0);
				this.ParagraphLayoutManager.currentResult.setHeight(spaceH);

				// spaceH is handed to the shared space manager as the flow taken by this empty
				// piece.
				this.ParagraphLayoutManager.spaceManager.setFlowPosition(spaceH);

				remainingHeight = pHeight - spaceH;
				return this.ParagraphLayoutManager.currentResult;
			}
		} else
			this.stateCode = FINISHED;
		}

		// layouts paragraph children

		while (this.unProcessedChildren.size() > 0) {//loop the paragraph hierarchy to create paragraph.

			// Queued text from the current segment is drained before the next child is looked at,
			// so a segment's runs stay in order.
			while (this.textSegment.size() > 0) {//loop the paragraph text hierarchy to create paragraph.
				if (this.ParagraphLayoutManager.add((JRVisiableResult) this.textSegment.get(0))) {
					this.ParagraphLayoutManager.breaking(bPrepare);//break the paragraph
					this.stateCode = BREAKED;
					this.textSegment.remove(0);
					finishResult();
					clearChildren();
					return this.ParagraphLayoutManager.currentResult;
				} else {
					this.textSegment.remove(0);
				}
			}

			// The head child stays queued while it is handled; each branch below decides whether
			// it is dequeued when a break occurs.
			JetRptObject child = (JetRptObject) this.unProcessedChildren.get(0);

			if (child instanceof JetRptParaReplaceElement) //table and paragraph replace element
			{
				JRVisiableResult temp = null;
				JRVisiableResult temp1 = null;
				JetRptObject object = ((JetRptParaReplaceElement) child).getObject();
				// Fields become text runs or field results through createFieldResult. A text run
				// carries its own invisible flag, while other results are hidden through the
				// manager's invisible list by instance name.
				if (object instanceof JetRptField) {
					temp = createFieldResult(object);

					if (temp instanceof DSParagraphText) {
						((DSParagraphText) temp).setInvisible(env.isInvisible((JRObjectTemplate) object, record));
					} else if (env.isInvisible((JRObjectTemplate) object, record)) {
						ParagraphLayoutManager.addInvisibleList(object.getInstName());
					}

				} else if (object instanceof JetRptPicture) {
					//render the picture
					AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) object, env);
					// Embedded pictures and other objects are laid out by their own creator
					// against this paragraph's layout manager, so they take space from the same
					// flow.
					creator.init(this.ParagraphLayoutManager);
					if (env.isInvisible((JRObjectTemplate) object, record)) {
						ParagraphLayoutManager.addInvisibleList(object.getInstName()); //add the invisible object to be shared 
					}
					temp = creator.doLayout(bPrepare);
					if (temp != null) {
						temp.setTemplate((JetRptPicture) object);
						temp.setTemplateIndex((short) ((JRObjectTemplate) object).getTemplateIndex());

					}
				} else if (object instanceof JetRptChartDataMarker) {
					// A chart data marker reaching this branch yields an empty text run that only
					// carries the marker's font, plain script and precision setting.
					temp = new DSParagraphText();
					((DSParagraphText) temp).setFont(resolveFont(object, false));
					((DSParagraphText) temp).setFontWhenScript(resolveFont(object, false));
					((DSParagraphText) temp).setFont(resolveFont(object, false));
					((DSParagraphText) temp).setScript(false, false);
					((DSParagraphText) temp).isHighPrecision(env.isHighPrecision());
					if (temp != null) {
						temp.setTemplate((JetRptChartDataMarker) object);
						temp.setTemplateIndex((short) ((JRObjectTemplate) object).getTemplateIndex());
					}
				} else {
					//render excepting the field and picture
					AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) object, env);
					if (env.isInvisible((JRObjectTemplate) object, record)) {
						ParagraphLayoutManager.addInvisibleList(object.getInstName()); //add the invisible object to be shared 
					}
					creator.init(this.ParagraphLayoutManager);
					temp = creator.doLayout(bPrepare);
				}

				// A null result, such as a field whose creator produced nothing, is skipped. A
				// replace element that breaks on a real pass is dequeued before the piece is
				// returned.
				if (temp != null && ParagraphLayoutManager.add(temp)) {
					ParagraphLayoutManager.breaking(bPrepare);
					this.stateCode = BREAKED;
					if (bPrepare && this.stateCode == BREAKED) {
						initLayout(paragraphTemplate, env);
						prepareChildren();
						return null;
					}
					finishResult();
					unProcessedChildren.remove(0);
					clearChildren();

					return ParagraphLayoutManager.currentResult;
				}
			} else if (child instanceof JetRptParaTextSegment) { //text segment
				if (this.textSegment.size() == 0) {
					// A segment is expanded only when the queue is empty, so it is not expanded
					// twice while its runs are pending. Each non-empty entry becomes a text run,
					// and a control symbol follows every entry but the last, empty entries
					// included. Example: entries a, empty, b give run a, symbol, symbol, run b.
					Vector text = new Vector();
					text = ((JetRptParaTextSegment) child).getTextVector();

					for (int i = 0; i < text.size(); i++) {
						if ((String) text.get(i) != null && !((String) text.get(i)).equals("")) {

							DSParagraphText textObj = new DSParagraphText();

							textObj.setTemplate((JetRptParaTextSegment) child);
							textObj.setTemplateIndex((short) ((JRObjectTemplate) child).getTemplateIndex());

							// Text is re-encoded only when the environment defines both a source
							// and a target encoding.
							String tempText = convertEncoding((String) text.get(i));
							textObj.setText(tempText);
							applyTabStops(textObj, this.paragraphTemplate);
							// Fonts, script and precision are set only when the segment has its
							// own styles; otherwise the run keeps its defaults.
							if (!((JetRptParaTextSegment) child).getStyles().isEmpty()) {
								boolean superscript = false;
								boolean subscript = false;
								// SupersubScript 1 marks superscript, 2 subscript, and any other
								// value normal text.
								int script = ((JetEnumeration) (((JetRptParaTextSegment) child)
										.getPropertyByName("SupersubScript"))).intValue();
								switch (script) {
								case 1:
									superscript = true;
									break;
								case 2:
									subscript = true;
									break;
								default:
									break;
								}

								// The script font uses the reduced two-thirds size, and the normal
								// font is kept alongside it.
								textObj.setFontWhenScript(resolveFont(child, superscript || subscript));
								textObj.setFont(resolveFont(child, false));
								textObj.setScript(superscript, subscript);
								if (((JetRptParaTextSegment) child).isFromHTMLParse())
									textObj.isHighPrecision(true);
								else
									textObj.isHighPrecision(env.isHighPrecision());
							}

							textSegment.add(textObj);
							//add the control symbol at the end of every text segment
							// except the last one
							if (i != text.size() - 1) {
								DSControlSymbol obj = new DSControlSymbol();
								obj.setTemplate((JetRptParaTextSegment) child);
								obj.setTemplateIndex((short) ((JRObjectTemplate) child).getTemplateIndex());
								applyTabStops(obj, this.paragraphTemplate);
								if (!((JetRptParaTextSegment) child).getStyles().isEmpty())
									obj.setFont(resolveFont(child, false));
								textSegment.add(obj);
							}
						} //an empty text still gets a control symbol unless it is the last one
						else if (i != text.size() - 1) {
							DSControlSymbol obj = new DSControlSymbol();
							obj.setTemplate((JetRptParaTextSegment) child);
							obj.setTemplateIndex((short) ((JRObjectTemplate) child).getTemplateIndex());
							applyTabStops(obj, this.paragraphTemplate);
							if (!((JetRptParaTextSegment) child).getStyles().isEmpty())
								obj.setFont(resolveFont(child, false));
							textSegment.add(obj);
						}
					}

					// Runs are fed to the manager in order. On a break during a real pass, the
					// triggering run and the segment itself are dequeued, and the remaining runs
					// stay in textSegment.
					while (this.textSegment.size() > 0) {//loop the paragraph text hierarchy to create paragraph.
						if (this.ParagraphLayoutManager.add((JRVisiableResult) this.textSegment.get(0))) {
							ParagraphLayoutManager.breaking(bPrepare);
							this.stateCode = BREAKED;
							if (bPrepare && this.stateCode == BREAKED) {
								initLayout(paragraphTemplate, env);
								prepareChildren();
								return null;
							}

							textSegment.remove(0);
							this.unProcessedChildren.remove(0);
							finishResult();
							clearChildren();

							return ParagraphLayoutManager.currentResult;
						} else
							textSegment.remove(0);
					}
				}
			} else if (child instanceof JRObjectTemplate) {
				// Templates placed directly in the paragraph are added to the invisible list by
				// instance name before they are laid out.
				if (env.isInvisible((JRObjectTemplate) child, record)) {
					ParagraphLayoutManager.addInvisibleList(child.getInstName()); //add the invisible object to be shared 
				}
				if (child instanceof JetRptPicture) {
					AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
					creator.init(this.ParagraphLayoutManager);

					JRVisiableResult temp = creator.doLayout(bPrepare);

					// A width property of -1 makes the picture take the width ParagraphTextTools
					// computes for it.
					if (((JetRptPicture) child).getPropertyByName("width").toString().equals("-1")) {
						temp.setWidth(ParagraphTextTools.getPictureW((DSPicture) temp));
					}
					temp.setTemplate((JetRptPicture) child);
					temp.setTemplateIndex((short) ((JRObjectTemplate) child).getTemplateIndex());

					if (this.ParagraphLayoutManager.add(temp)) {

						this.ParagraphLayoutManager.breaking(bPrepare);
						this.stateCode = BREAKED;
						if (bPrepare && this.stateCode == BREAKED) {
							initLayout(paragraphTemplate, env);
							prepareChildren();
							return null;
						}
						clearChildren();
						return this.ParagraphLayoutManager.currentResult;
					}
				} else if (child != null) {
					AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
					creator.init(this.ParagraphLayoutManager);
					JRVisiableResult temp = creator.doLayout(bPrepare);

					if (this.ParagraphLayoutManager.add(temp)) {

						this.ParagraphLayoutManager.breaking(bPrepare);
						this.stateCode = BREAKED;
						if (bPrepare && this.stateCode == BREAKED) {
							initLayout(paragraphTemplate, env);
							prepareChildren();
							return null;
						}
						clearChildren();
						return this.ParagraphLayoutManager.currentResult;
					}
				}
			}

			// Reached for every child that did not return early, including non-template objects
			// and text segments whose runs all fitted.
			this.unProcessedChildren.remove(0);
		}

		//handle the absolute element
		if (!ParagraphLayoutManager.absManager.isFinished()) {
			ParagraphLayoutManager.breaking(bPrepare);
			this.stateCode = BREAKED;
		}
		// PFinish then sets the final state on its own: false finishes the paragraph and true
		// marks it broken. An empty broken piece under a report body during a prepare pass resets
		// and returns null.
		if (!ParagraphLayoutManager.PFinish()) {
			this.stateCode = FINISHED;
		} else {
			this.stateCode = BREAKED;
			if (this.ParagraphLayoutManager.currentResult.getChildren().size() == 0
					&& parentLayoutManager instanceof ReportBodyLayoutManager
					&& bPrepare && this.stateCode == BREAKED) {
				initLayout(paragraphTemplate, env);
				prepareChildren();
				return null;
			}

		}

		// A prepare pass that ends broken keeps nothing: it rebuilds layout and children so that
		// the real pass starts from the beginning.
		if (bPrepare && this.stateCode == BREAKED) {
			initLayout(paragraphTemplate, env);
			prepareChildren();
			return null;
		}

		finishResult();

		clearChildren();
		// Link information is cleared only once the whole paragraph has finished, so links
		// gathered across pieces stay with the manager until the last piece.
		if (this.stateCode == FINISHED)
			finishParagraphLayout();

		return this.ParagraphLayoutManager.currentResult;

	}

	/**
	 * Builds what a field contributes to the paragraph: a DSParagraphText run holding the field's
	 * text and value, or the field's own result when it must keep its render form. It returns null
	 * when the field creator yields nothing. Link information, field keys and split widths are
	 * recorded on the layout manager as side effects.
	 */
	private JRVisiableResult createFieldResult(JetRptObject object) throws UserException, JRScheduleException,
			JRStopEngineException {

		JRVisiableResult temp = null;
		JRVisiableResult temp1 = null;
		AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) object, env);
		creator.init(this.ParagraphLayoutManager);
		// The field result is created for the layout manager's current record, at index 0.
		temp1 = (JRVisiableResult) ((JFieldCreator) creator).createJRObjectResult(this.ParagraphLayoutManager
				.getCurrentRecord(), 0);

		// Link information from the field is registered with the manager under the field template;
		// finishParagraphLayout clears it.
		LinkContactInfo linkInfo = ((JFieldCreator) creator).getLastContactInfo();
		if (linkInfo != null) {
			ParagraphLayoutManager.addLinkInfo((JRObjectTemplate) object, linkInfo);
		}

		boolean fieldIsNull = false;

		if (temp1 == null)
			fieldIsNull = true;

		if (!fieldIsNull)
			env.prepareFormulaValue(creator, temp1, this.record);

		// Without a renderType property, a non-null field always becomes a text run.
		if (!fieldIsNull && ((JetRptField) object).getPropertyByName("renderType") == null) {
			temp = new DSParagraphText();
			temp.setTemplate((JetRptField) object);
			if (((JetRptField) object).isFromHTMLParse())
				((DSParagraphText) temp).isHighPrecision(true);
			else
				((DSParagraphText) temp).isHighPrecision(env.isHighPrecision());
			((DSParagraphText) temp).setText(((DSField) temp1).getText(this.ParagraphLayoutManager.getCurrentRecord()));
			// A text field flagged bFText takes its text from the template's getText for this
			// record instead of from the field result.
			if (temp1.getTemplate().getObjectType() == DSTemplatible.TEXTFIELD
					&& ((JetRptTextField) object).bFText) {
				((DSParagraphText) temp).setText(((JetRptTextField) object).getText(temp1, this.record));
			}
			((DSParagraphText) temp).setFont(resolveFont(object, false));

			((DSParagraphText) temp).setIsField(true);

			if (temp1.getTemplate().getObjectType() == DSTemplatible.DBFIELD) {
				((DSParagraphText) temp).setDbValue(((DSDBField) temp1).getValue());
				DbValue value = ((DSDBField) temp1).getValue();
				boolean is = false;
				if (value != null) {
					int valueType = value.getSqlType();
					// The run is flagged as a number when the value's SQL type is one of the
					// listed codes.
					if (valueType == -5 || valueType == 4 || valueType == 3 || valueType == 8 || valueType == 2) {
						is = true;
					}
				}
				((DSParagraphText) temp).setIsNumber(is);
			}

		} else {
			if (!fieldIsNull) {
				String renderT = ((JetRptField) object).getPropertyByName("renderType").toString();
				// renderType must hold an integer string, or Integer.valueOf throws
				// NumberFormatException.
				int renderType = Integer.valueOf(renderT).intValue();
				// Render type 0 with Float 2 and display 1 is converted to a text run unless the
				// field is dirty; the dirty case below keeps the field result.
				if ((renderType == 0)
						&& ((JRObjectTemplate) temp1.getTemplate()).Float.intValue() == 2
						&& ((JRObjectTemplate) temp1.getTemplate()).display.intValue() == 1
						&& !isDirtyValueField((JetRptField) object)) {
					temp = new DSParagraphText();

					// Chart data markers take their text from getMarkerText rather than from the
					// field.
					if (object instanceof JetRptChartDataMarker) {
						String text = getMarkerText((JetRptChartDataMarker) object);
						((DSParagraphText) temp).setText(text);
					} else {
						((DSParagraphText) temp).setText(((DSField) temp1).getText(this.ParagraphLayoutManager
								.getCurrentRecord()));
					}
					((DSParagraphText) temp).isHighPrecision(env.isHighPrecision());
					if (temp1.getTemplate().getObjectType() == DSTemplatible.TEXTFIELD
							&& ((JetRptTextField) object).bFText) {
						((DSParagraphText) temp).setText(((JetRptTextField) object).getText(temp1, this.record));
					}

					((DSParagraphText) temp).setFont(resolveFont(object, false));
					((DSParagraphText) temp).setIsField(true);
					if (temp1.getTemplate().getObjectType() == DSTemplatible.DBFIELD) {
						// This path reads the value from the record by runtime column name and
						// clones it; a missing column gives null, and then no value is set.
						DbValue value = this.record.getCell(((JetRptDBField) temp1.getTemplate()).runtimeColumnName
								.get());
						if (value != null) {
							((DSParagraphText) temp).setDbValue((DbValue) value.clone());
						}
						boolean is = false;
						if (value != null) {
							int valueType = value.getSqlType();
							if (valueType == -5 || valueType == 4 || valueType == 3 || valueType == 8
									|| valueType == 2) {
								is = true;
							}
						}
						((DSParagraphText) temp).setIsNumber(is);
					} else if (temp1.getTemplate().getObjectType() == DSTemplatible.PARAMETERFIELD) {
						// Parameter fields carry their value and number flag the same way as DB
						// fields.
						DbValue value = ((DSParameterField) temp1).getValue();
						if (value != null) {
							((DSParagraphText) temp).setDbValue((DbValue) value.clone());
						}
						boolean is = false;
						if (value != null) {
							int valueType = value.getSqlType();
							if (valueType == -5 || valueType == 4 || valueType == 3 || valueType == 8
									|| valueType == 2) {
								is = true;
							}
						}
						((DSParagraphText) temp).setIsNumber(is);
					}
					
					if (temp1.getTemplate().getObjectType() == DSTemplatible.SYSTEMFIELD) {
						int type = temp1.getTemplate().getFieldType(temp1);
						// System fields of the first listed types get no value, and types 17 and
						// 18 fetch a snapshot and carry its query ID. Every other type carries its
						// value and number flag.
						if (type == 8 || type == 2 || type == 3 || type == 12 || type == 16 || type == 13
								|| type == 19 || type == 20 || type == 21) {
							//no value is kept for these system field types
						} else if (type == 17 || type == 18) {
							// A NoRecordsFoundException from the snapshot is logged, and the run
							// is kept without a query ID.
							try {
								JSysFieldCreater.getSnapShotValue(env, (JetRptSystemField) temp1.getTemplate(), this.record);
								((DSParagraphText) temp).setQueryID(((DSSystemField) temp1).getQueryID());
							} catch (NoRecordsFoundException e) {
								JRLog.error(2, e);
							}
						} else {
							((DSParagraphText) temp).setDbValue(((DSSystemField) temp1).getValue());
							DbValue value = ((DSSystemField) temp1).getValue();
							boolean is = false;
							if (value != null) {
								int valueType = value.getSqlType();
								if (valueType == -5 || valueType == 4 || valueType == 3 || valueType == 8
										|| valueType == 2) {
									is = true;
								}
							}
							((DSParagraphText) temp).setIsNumber(is);
						}
					}
					// A converted DB field adds an empty key, to the manager's list when it has
					// one, otherwise to allFieldKeys, which then becomes the manager's list.
					if (temp1.getTemplate().getObjectType() == DSTemplatible.DBFIELD) {
						if (this.ParagraphLayoutManager.getAllFieldKey() != null) {
							this.ParagraphLayoutManager.getAllFieldKey().add(""); //avoid index error
							allFieldKeys = this.ParagraphLayoutManager.getAllFieldKey();
						} else {
							allFieldKeys.add(""); //avoid index error
							this.ParagraphLayoutManager.setAllFieldKey(allFieldKeys);
						}
					}
				} else if ((renderType == 0)
						&& ((JRObjectTemplate) temp1.getTemplate()).Float.intValue() == 2
						&& ((JRObjectTemplate) temp1.getTemplate()).display.intValue() == 1
						&& isDirtyValueField((JetRptField) object)) {
					// A dirty field keeps its field result and registers a key made of its
					// hashCode and "_1", for example 12345_1; its own width starts the split
					// widths list.
					temp = temp1;

					if (this.ParagraphLayoutManager.getAllFieldKey() != null) {
						this.ParagraphLayoutManager.getAllFieldKey().add(temp.hashCode() + "_" + 1);
						allFieldKeys = this.ParagraphLayoutManager.getAllFieldKey();
					} else {
						allFieldKeys.add(temp.hashCode() + "_" + 1);
						this.ParagraphLayoutManager.setAllFieldKey(allFieldKeys);
					}

					splitWidths = new Vector();
					splitWidths.add(new Integer(temp.getWidth()));
					this.ParagraphLayoutManager.setSplitWidth(splitWidths);
				} else {
					// Every other render form keeps the field result; a DB field still adds an
					// empty key, but only to allFieldKeys.
					temp = temp1;
					if (temp1.getTemplate().getObjectType() == DSTemplatible.DBFIELD) {
						allFieldKeys.add(""); //avoid index error
					}
				}
			}
		}
		// Whichever form was chosen is tagged with the field template and index and takes the
		// field result's level values.
		if (!fieldIsNull) {
			temp.setTemplate((JetRptField) object);
			temp.setTemplateIndex((short) ((JRObjectTemplate) object).getTemplateIndex());
			temp.setAllCompLevelValues(temp1.getAllCompLevelValues());
		}
		return temp;
	}

	/**
	 * Sizes and positions the current piece, advances the shared space manager past it, attaches
	 * the record ID and field keys, sets TOC properties and closes the trace opened in doLayout.
	 * Every piece that doLayout returns passes through here, broken or finished.
	 */
	private void finishResult() {
		// Width is the widest extent the space manager recorded, or 0 for a piece with no
		// children.
		if (this.ParagraphLayoutManager.currentResult.getChildren().size() != 0) {
			this.ParagraphLayoutManager.currentResult.setWidth(this.ParagraphLayoutManager.spaceManager.getMaxBox()[0]);
		} else {
			this.ParagraphLayoutManager.currentResult.setWidth(0);
		}
		this.ParagraphLayoutManager.currentResult.setX(0);
		this.ParagraphLayoutManager.currentResult.setY(this.ParagraphLayoutManager.getStartY());
		int afterSpacing = this.ParagraphLayoutManager.getAfterSpacing();
		int beforeSpacing = this.ParagraphLayoutManager.getfirstSpacing();
		// Height runs from the piece's start to the flow position plus after-spacing. Example:
		// start 100, flow 340 and after-spacing 20 give a height of 260.
		if (this.ParagraphLayoutManager.currentResult.getChildren().size() > 0) {
			this.ParagraphLayoutManager.currentResult.setHeight(this.ParagraphLayoutManager.spaceManager
					.getFlowPosition()
					- this.ParagraphLayoutManager.getStartY() + afterSpacing);
			this.ParagraphLayoutManager.spaceManager.setFlowPosition(afterSpacing);//continue the rest parts in space
		} else {
			//an empty paragraph still takes the height of one line

			int paragraphH = Unit.convertPixelToUnit(ParagraphTextTools.textHeight(resolveFont(paragraphTemplate, false)));

			float spacingLine = this.ParagraphLayoutManager.getLineSpacing();

			boolean spacingType = this.ParagraphLayoutManager.getSpacingType();

			// Same line-height rule as the empty-paragraph check in doLayout, so the space
			// reserved there matches the height set here.
			int pH = 0;
			if (spacingType)
				pH = (int) (paragraphH * spacingLine);
			else {
				if (spacingLine > 0) {
					if (pH > spacingLine)
						pH = paragraphH;
					else {
						pH = (int) spacingLine;
					}
				} else
					pH = (int) Math.abs(spacingLine);

			}

			int paragraphUsedH = pH + afterSpacing + beforeSpacing;

			//use the height left over from the previous page
			if(remainingHeight != -1)
			{
				// The shortfall from the previous page is used once and then reset, so later
				// pieces compute their height normally.
				paragraphUsedH = remainingHeight;
				remainingHeight = -1; 
			}
			
			this.ParagraphLayoutManager.currentResult.setHeight(paragraphUsedH);

			this.ParagraphLayoutManager.spaceManager.setFlowPosition(paragraphUsedH);//continue the rest parts in space
		}
		((DSParagraph) this.ParagraphLayoutManager.currentResult).setRecID(recordId);
		((DSParagraph) this.ParagraphLayoutManager.currentResult).setAllFieldKey(allFieldKeys);

		//on overflow with a db field pending, keep only its key and record the widths it was split into
		if (stateCode == BREAKED && ParagraphLayoutManager != null
				&& ParagraphLayoutManager.getUnproessedComps().size() > 0
				&& ParagraphLayoutManager.getUnproessedComps().elementAt(0) instanceof DSDBField) {
			DSDBField dsfield = (DSDBField) ParagraphLayoutManager.getUnproessedComps().elementAt(0);
			if (isDirtyValueField((JetRptField) dsfield.getTemplate())) {
				// Only the last key survives. Example: keys "", "" and "12345_1" shrink to
				// "12345_1", and the manager's split widths are copied into an int array on the
				// result.
				String endKey = (String) allFieldKeys.elementAt(allFieldKeys.size() - 1);
				allFieldKeys.clear();
				allFieldKeys.add(endKey);
				//return current split width
				int[] splitW = new int[ParagraphLayoutManager.getSplitWidth().size()];
				for (int i = 0; i < splitW.length; i++) {
					splitW[i] = ((Integer) ParagraphLayoutManager.getSplitWidth().elementAt(i)).intValue();
				}

				((DSParagraph) this.ParagraphLayoutManager.currentResult).setDirtyFieldSplitWidth(splitW);
			} else {
				// For a pending DB field that is not dirty, no keys are kept.
				allFieldKeys.clear();
			}
		}

		//set CT for paragraph's bookmark
		if (layoutManager.currentNode != null) {
			// Bookmark properties are set only when the layout manager holds a TOC node.
			TOCNodeCreator.setTOCNodeProperties(this.ParagraphLayoutManager.currentResult, env,
					layoutManager.currentNode, (JRecord) currentRecord);
		}

		if (JRLog.isTrace(6)) {
			traceEndTime = System.currentTimeMillis();

			JRLog.trace(6, 6300013, new Long(traceEndTime));

			// Elapsed time is measured from the start recorded in doLayout.
			long time = traceEndTime - traceStartTime;
			JRLog.trace(6, 6300014, new Long(time));
		}
		JRLog.deIndent("Paragraph Creator");

	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}

	/**
	 * Prepares a layout pass under the given parent and must run before doLayout. It rebuilds the
	 * layout manager, clears field keys, creates the TOC node and formula storage, attaches the
	 * group tree, picks the record, filters the children and evaluates paragraph formulas.
	 */
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
		needFinished = false;

		this.parentLayoutManager = manager;

		initLayout(paragraphTemplate, env);

		if (!allFieldKeys.isEmpty())
			allFieldKeys.removeAllElements();

		env.createTOCNode(manager, layoutManager, paragraphTemplate);
		env.initialFormulaValueStorage(this, manager);

		// Whether the paragraph inherits its data set decides below whether a record ID and
		// paragraph formulas are computed.
		boolean isInheritData = ReportTools.getDataContainerLogic(paragraphTemplate)
				.isInheritDataSet(paragraphTemplate);

		Group groupTree = null;
		// HTML-parsed paragraphs never attach a group tree and are remembered in parsedTemplates;
		// all others use the environment's current group.
		if (paragraphTemplate.isFromHTMLParse())
			parsedTemplates.addElement(paragraphTemplate);
		else
			groupTree = env.getCurrentGroup();

		if (groupTree != null) {
			// When the group model has level values, layout waits until the whole group is ready.
			if (groupTree.getGroupModel().getGroupLevelValues() != null)
				groupTree.waitWholeReady();
			ParagraphLayoutManager.setGroupTree(groupTree);
		} else {
			if (!parsedTemplates.contains(paragraphTemplate)) {
				parsedTemplates.addElement(paragraphTemplate);
			}
		}

		// dataLabelRecord takes the place of the environment's record when it has been set.
		if (dataLabelRecord == null) {
			record = env.getRecord(manager, paragraphTemplate);
		} else {
			record = dataLabelRecord;
		}

		prepareChildren();

		// Absolute components are handed on to the parent's absManager only when the parent is a
		// text box; under any other parent they are removed from the list without being laid out.
		while (ParagraphLayoutManager.absManager.getUnProcessedABSComps().size() > 0) {
			if (manager instanceof TextBoxLayoutManager)
				manager.absManager.add((JRObjectTemplate) ParagraphLayoutManager.absManager.getUnProcessedABSComps()
						.get(0));
			ParagraphLayoutManager.absManager.getUnProcessedABSComps().remove(0);
		}

		ParagraphLayoutManager.setCurrentRecord(record);

		// For DHTML output with a real record, the record ID is the group query ID, an underscore
		// and the record position, for example Q_7. The record is then registered under that ID.
		if (!isInheritData && record != null) {
			if (env.isDHTML() && !(record instanceof FakeRecord)) {
				try {
					this.recordId = env.getGroupQueryId(paragraphTemplate) + "_" + record.getPosition();
				} catch (JRScheduleException e) {
					// A failure to get the query ID is logged, and the previous recordId is
					// registered instead.
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300002, e);
					}
				}
				env.addRecordItemInRecMap(recordId, record);
			}
			// An interruption is logged and rethrown so the run stops; any other formula error is
			// only logged.
			try {
				env.calculatePLFormula(ParagraphLayoutManager, paragraphTemplate, this);

			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			} catch (Exception e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300003, e1);
				}
			}
		}
	}

	/**
	 * Copies the paragraph's default tab stop and its tab alignments, positions and leaders onto a
	 * control symbol; text runs are left unchanged.
	 */
	private void applyTabStops(JRVisiableResult obj, JetRptParagraph template) {
		if (obj instanceof DSControlSymbol) {
			int defaultTabS = ((JetUnitNumber) template.getPropertyByName("TAB_defaultStop"))
					.getUnit();
			((DSControlSymbol) obj).setDefaultTabStop(defaultTabS);
			((DSControlSymbol) obj).setAlignment(template.getTABAlignments());
			((DSControlSymbol) obj).setStops(template.getTABStopPositions());
			((DSControlSymbol) obj).setLeaders(template.getTABLeaders());
		} else if (obj instanceof DSParagraphText) {
		}
	}

	/**
	 * Builds the AWT font for a paragraph, text segment or field, and returns null for any other
	 * template. Sizes are kept in report units and converted to pixels before FontSets is asked
	 * for the font.
	 */
	private Font resolveFont(JetRptObject jetTemplate, boolean script) {
		if (jetTemplate instanceof JetRptParagraph) {
			JetRptParagraph template = (JetRptParagraph) jetTemplate;
			int fontStyle = Font.PLAIN;
			if (((JetBoolean) template.getPropertyByName("Bold")).get()) {
				fontStyle |= Font.BOLD;
			}
			if (((JetBoolean) template.getPropertyByName("Italic")).get()) {
				fontStyle |= Font.ITALIC;
			}

			float fontSize = ((JetUnitNumber) template.getPropertyByName("FontSize")).getUnit();

			float size = Unit.convertUnitToPixel(fontSize);

			return FontSets.getFont( (template.getAllProperties().get(
					"FontFace")).toString(), fontStyle, size);

		} else if (jetTemplate instanceof JetRptParaTextSegment) {
			JetRptParaTextSegment template = (JetRptParaTextSegment) jetTemplate;
			int fontStyle = Font.PLAIN;
			// A segment's bold, italic and face come from its own styles map, while its size comes
			// from its properties.
			if (((JetBoolean) template.getStyles().get("Bold")).get()) {
				fontStyle |= Font.BOLD;
			}
			if (((JetBoolean) template.getStyles().get("Italic")).get()) {
				fontStyle |= Font.ITALIC;
			}

			float fontSize = ((JetUnitNumber) template.getPropertyByName("FontSize")).getUnit();
			// Script text uses two thirds of the size, for example 12 becomes 8.
			if (script)
				fontSize = (fontSize * 2) / 3;

			float size = Unit.convertUnitToPixel(fontSize);

			return FontSets.getFont((template.getStyles().get("FontFace"))
					.toString(), fontStyle, size);

		} else if (jetTemplate instanceof JetRptField) {

			JetRptField template = (JetRptField) jetTemplate;
			int fontStyle = Font.PLAIN;
			String is;
			Propertiable bProp = template.getPropertyByName("Bold");
			// Bold, italic, size and face may each be bound at runtime to a record column named by
			// getRuntimeChangeBy in upper case. A bound bold or italic applies when the cell text
			// equals "true", ignoring case.
			if (!bProp.isSetRuntimeChgBy()) {
				if (((JetBoolean) template.getPropertyByName("Bold")).get()) {
					fontStyle |= Font.BOLD;
				}
			} else {
				is = record.getCell(bProp.getRuntimeChangeBy().toString().toUpperCase()).toString();
				if (is.equalsIgnoreCase("true"))
					fontStyle |= Font.BOLD;
			}

			Propertiable iProp = template.getPropertyByName("Italic");
			if (!iProp.isSetRuntimeChgBy()) {
				if (((JetBoolean) template.getPropertyByName("Italic")).get()) {
					fontStyle |= Font.ITALIC;
				}
			} else {
				is = record.getCell(iProp.getRuntimeChangeBy().toString().toUpperCase()).toString();
				if (is.equalsIgnoreCase("true"))
					fontStyle |= Font.ITALIC;
			}

			Propertiable prop = template.getPropertyByName("FontSize");
			float fontSize = 0;
			String fontFace = "";
			if (!prop.isSetRuntimeChgBy()) {
				fontSize = ((JetUnitNumber) template.getPropertyByName("FontSize")).getUnit();
			} else {
				// A bound size must parse as a float, or Float.parseFloat throws
				// NumberFormatException.
				fontSize = Float.parseFloat(record.getCell(prop.getRuntimeChangeBy().toString().toUpperCase())
						.toString());
			}
			prop = template.getPropertyByName("FontFace");
			if (!prop.isSetRuntimeChgBy()) {
				fontFace = template.getPropertyByName("FontFace").toString();
			} else {
				fontFace = record.getCell(prop.getRuntimeChangeBy().toString().toUpperCase()).toString();
				// A face changed by format is looked up in the environment's NLS map with the size
				// converted at 72 dots per inch. A non-empty match replaces both face and size,
				// and the size is cut to a whole number.
				if (prop.isChagneByFmtt()) {
					INLSMap analyst = env.getINLSMap();

					if (analyst != null) {
						NLSFontValue fontValue = analyst.getFontValue(fontFace, Unit.convertUnitToPixel(fontSize, 72));
						if (fontValue != null && !fontValue.isEmptyValue()) {
							fontFace = fontValue.getFontName();
							fontSize = (int) Unit.convertPixelToUnit(fontValue.getFontSize(), 72);
						}
					}
				}
			}
			float size = Unit.convertUnitToPixel(fontSize);
			return FontSets.getFont(fontFace, fontStyle, size);
		}
		return null;
	}

	/**
	 * Copies alignment, spacing, margins, tab stops and indents from the template to the layout
	 * manager and the current result, then marks the manager as starting a new paragraph.
	 * currentResult must already exist.
	 */
	private void applyParagraphStyle(JetRptParagraph template) {
		String paraA = template.getPropertyByName("HorizontalAlignment").toString();
		// The first three alignment names map to 0, 1 and 2; any other value maps to 3.
		if (paraA.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]))
			this.ParagraphLayoutManager.setParagraphAlignment(0);
		else if (paraA.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1]))
			this.ParagraphLayoutManager.setParagraphAlignment(1);
		else if (paraA.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2]))
			this.ParagraphLayoutManager.setParagraphAlignment(2);
		else
			this.ParagraphLayoutManager.setParagraphAlignment(3);

		// logic pages and chart data labels are always laid out with the first alignment
		if (env.isLogicPage() || this.isChartDataLabelLayout) {
			this.ParagraphLayoutManager.setParagraphAlignment(0);
		}

		//setting spacing type and line spacing
		boolean spacingType = true;
		// Spacing type defaults to true when the property is absent.
		if (template.getPropertyByName("Spacing_type") != null) {
			spacingType = ((JetBoolean) template.getPropertyByName("Spacing_type")).get();
			this.ParagraphLayoutManager.setSpacingType(spacingType);
		} else
			this.ParagraphLayoutManager.setSpacingType(spacingType);
		int lineS = ((JetUnitNumber) template.getPropertyByName("Spacing_line")).getUnit();
		// Proportional spacing stores a multiplier, the line value divided by SINGLE_LINE_SPACING;
		// otherwise the value is stored as a fixed height.
		if (spacingType)
			this.ParagraphLayoutManager.setLineSpacing((float) lineS
					/ ParagraphConstant.SINGLE_LINE_SPACING);
		else
			this.ParagraphLayoutManager.setLineSpacing(lineS);

		//left and right margins are parsed but not applied
		Integer.valueOf(template.getAllProperties().get("margin-left").toString()).intValue();
		Integer.valueOf(template.getAllProperties().get("margin-right").toString()).intValue();

		// The margin values must be integer strings, or Integer.valueOf throws
		// NumberFormatException; this also applies to the left and right values above.
		int topMargin = Integer.valueOf(template.getAllProperties().get("margin-top").toString())
				.intValue();
		int bottomMargin = Integer.valueOf(template.getAllProperties().get("margin-bottom").toString())
				.intValue();

		this.ParagraphLayoutManager.setMargin(0, 0, topMargin, bottomMargin);

		int defaultTabS = ((JetUnitNumber) template.getPropertyByName("TAB_defaultStop"))
				.getUnit();
		((DSParagraph) this.ParagraphLayoutManager.currentResult).setDefaultTabStop(defaultTabS);
		((DSParagraph) this.ParagraphLayoutManager.currentResult).setAlignment(template.getTABAlignments());
		((DSParagraph) this.ParagraphLayoutManager.currentResult).setStops(template.getTABStopPositions());
		((DSParagraph) this.ParagraphLayoutManager.currentResult).setLeaders(template.getTABLeaders());

		//indentation and spacing
		int leftIndent = 0;
		int rightIndent = 0;
		int firstIndent = 0;
		int hangingIndent = 0;
		int beforeSpacing = 0;
		int afterSpacing = 0;

		leftIndent = ((JetUnitNumber) template.getPropertyByName("Indentation_Left")).getUnit();
		rightIndent = ((JetUnitNumber) template.getPropertyByName("Indentation_Right")).getUnit();
		firstIndent = ((JetUnitNumber) template.getPropertyByName("Indentation_line")).getUnit();
		hangingIndent = ((JetUnitNumber) template.getPropertyByName("Indentation_hang"))
				.getUnit();

		beforeSpacing = ((JetUnitNumber) template.getPropertyByName("Spacing_Before")).getUnit();
		afterSpacing = ((JetUnitNumber) template.getPropertyByName("Spacing_After")).getUnit();

		this.ParagraphLayoutManager.setLeftIndent(leftIndent);
		this.ParagraphLayoutManager.setRightIndent(rightIndent);
		this.ParagraphLayoutManager.setFirstAndHangingIndent(firstIndent, hangingIndent);
		this.ParagraphLayoutManager.setBeforeAndAfterSpacing(beforeSpacing, afterSpacing);

		this.isNewParagraph = true;
		this.ParagraphLayoutManager.setIsANewParagraph(true);

		// The break-line flag is passed on only when true; false leaves the manager's setting as
		// it is.
		if (this.isLayoutBreakLine) {

			this.ParagraphLayoutManager.setIsLayoutBreakLine(this.isLayoutBreakLine);
		}
	}

	public JRObjectTemplate getTemplate() {
		return this.paragraphTemplate;
	}

	/**
	 * @param is The isLayoutBreakLine to set.
	 */
	public void setIsLayoutBreakLine(boolean is) {
		this.isLayoutBreakLine = is;
	}

	private String convertEncoding(String originalS) {
		String s = originalS;
		int fromEncoding = env.getFromEncoding();
		int toEncoding = env.getToEncoding();
		// When either encoding is -1, the string is returned unchanged.
		if (fromEncoding != -1 && toEncoding != -1) {
			s = Converter.convertString(s, fromEncoding, toEncoding);
		}
		return s;
	}

	public boolean isNeedFinished() {
		return needFinished;
	}

	/**
	 * init(LayoutManager) resets this flag to false, so it only takes effect when set after init.
	 */
	public void setNeedFinished(boolean needFinished) {
		this.needFinished = needFinished;
	}

	/**
	 * When needFinished is set, a break ends the paragraph: the state becomes FINISHED and pending
	 * children and text runs are discarded. Otherwise nothing changes.
	 */
	public void clearChildren() {
		if (needFinished) {
			this.stateCode = FINISHED;
			this.unProcessedChildren.clear();
			this.textSegment.clear();
		}

	}

	public Vector getTableCellChildren() {
		return tableCellChildren;
	}

	/**
	 * Takes effect at the next prepareChildren call, which init(LayoutManager) makes.
	 */
	public void setTableCellChildren(Vector tableCellChildren) {
		this.tableCellChildren = tableCellChildren;
	}

	/**
	 * Drops the link information gathered by createFieldResult; doLayout calls this only once the
	 * paragraph is FINISHED.
	 */
	public void finishParagraphLayout() {
		this.ParagraphLayoutManager.clearLinkInfo();
	}

	private boolean isDirtyValueField(JetRptField object) {
		//paragraphs inside chart group cells and KPI components never treat fields as dirty
		if (paragraphTemplate.getParent() != null && paragraphTemplate.getParent() instanceof JetRptChartGroupRect)
			return false;
		if (paragraphTemplate.getParent() != null && paragraphTemplate.getParent() instanceof JetRptKPIComponent)
			return false;
		return env.isDirtyField(object);
	}

	/**
	 * Read by initLayout, so it must be set before init(LayoutManager) to affect the pass.
	 */
	public void setDoSpecialWordwrap(boolean isDo) {
		this.doSpecialWordwrap = isDo;
	}

	/**
	 * Read by initLayout and by applyParagraphStyle during doLayout, so it must be set before
	 * init(LayoutManager).
	 */
	public void setIsChartDataLabelLayout(boolean is) {
		this.isChartDataLabelLayout = is;
	}

	/**
	 * Builds marker text by marker type: 0 the category cell, 1 the first chart display name, 2
	 * the range name, 3 the series cell. Type 4 gives the second display name, 5 the formatted
	 * value or percentage, and 6 the value display name. Any other type gives an empty string.
	 */
	private String getMarkerText(JetRptChartDataMarker maker) {
		String text = "";
		String newText = "";
		int markerType = 0;
		markerType = maker.getMarkerType();
		switch (markerType) {
		case 0:
			DbValue categoryV = getCellValue(this.runtimeCategoryName, record);
			text = categoryV == null ? "" : categoryV.toString();
			//data mapping file first, else catalog NLS mapping
			if (dataMappingFile != null && nlsManager != null && !dataMappingFile.equals("")) {
				// A null or empty mapping keeps the original text.
				newText = nlsManager.getFieldBindNLSValue(dataMappingFile, text);
				if (newText != null && !newText.equals("")) {
					text = newText;
				}
			} else {
				String prefix = env.getCatalogNlsPrefix(paragraphTemplate, runtimeCategoryName);
				if (catNlsManager != null && prefix != null && !prefix.equals("")) {
					newText = catNlsManager.getFieldBindNLSValue(prefix, text);
					if (newText != null && !newText.equals("")) {
						text = newText;
					}
				}
			}
			break;
		case 1:
			text = dsChart.getCategoryAndSeriesDisplayName()[0];
			break;
		case 2:
			text = rangeName;
			if (dataMappingFile != null && nlsManager != null && !dataMappingFile.equals("")) {
				newText = nlsManager.getFieldBindNLSValue(dataMappingFile, text);
				if (newText != null && !newText.equals("")) {
					text = newText;
				}
			} else {
				// The catalog prefix for range text is looked up with the category column name.
				String prefix = env.getCatalogNlsPrefix(paragraphTemplate, runtimeCategoryName);
				if (catNlsManager != null && prefix != null && !prefix.equals("")) {
					newText = catNlsManager.getFieldBindNLSValue(prefix, text);
					if (newText != null && !newText.equals("")) {
						text = newText;
					}
				}
			}
			break;
		case 3:
			DbValue seriesV = getCellValue(this.runtimeSeriesName, record);
			text = seriesV == null ? "" : seriesV.toString();
			if (dataMappingFile != null && nlsManager != null && !dataMappingFile.equals("")) {
				newText = nlsManager.getFieldBindNLSValue(dataMappingFile, text);
				if (newText != null && !newText.equals("")) {
					text = newText;
				}
			} else {
				String prefix = env.getCatalogNlsPrefix(paragraphTemplate, runtimeSeriesName);
				if (catNlsManager != null && prefix != null && !prefix.equals("")) {
					newText = catNlsManager.getFieldBindNLSValue(prefix, text);
					if (newText != null && !newText.equals("")) {
						text = newText;
					}
				}
			}
			break;
		case 4:
			text = dsChart.getCategoryAndSeriesDisplayName()[1];
			break;
		case 5:
			String valueRN = maker.getRuntimeColumnName();
			boolean isNullV = false;
			DbValue valueV = getCellValue(valueRN, record);
			// A missing column or a null cell counts as null; v stays 0 unless the chart data
			// converts to a Number.
			isNullV = valueV == null || valueV.isNull();
			double v = 0;
			Object tempV = DSChartDataLoader.getChartData(valueV);
			if (tempV instanceof Number) {
				v = ((Number) tempV).doubleValue();
			}

			// Percentages are formatted through a filter built from the pattern "10.00%", and
			// values through one built from "1" followed by the marker's number format.
			Vector per = new Vector();
			per.add("10.00%");
			ChartDataFilter filter = ChartMath.mapChartDataFilter(per);
			String format = null;
			format = maker.sNFormat;

			Vector valueF = new Vector();
			valueF.add("1" + format);
			ChartDataFilter filterV = ChartMath.mapChartDataFilter(valueF);

			String valueName = maker.getChartShowValue().getValueDisplayName();
			if (showVNameTable != null) {
				String newN = showVNameTable.get(valueName);
				if (newN != null && !newN.equals("")) {
					valueName = newN;
				}
			}
			// Example for the percentage forms: v 25 with range totals 10, 15 and 75 gives 25/100
			// = 0.25 for the percent filter when not grouping. When sumValueList is null, the
			// divisor stays 1.
			switch (this.showValueType) {
			case 0:
				if (!isNullV) {
					String tempV1 = filterV.filter(v, 0, false);
					text = tempV1;
				} else {
					text = "";
				}
				break;
			case 1:
				double sum = 1;
				// sumValueList must hold valueName, and also rangeName when grouping, or the
				// lookup throws NullPointerException.
				if (sumValueList != null) {
					if (this.isPercentInGroup) {//do it in group
						sum = sumValueList.get(valueName).get(rangeName).doubleValue();
					} else {//do it in all value
						sum = sumValues(sumValueList.get(valueName));
					}
				}
				Double percent = new Double(v / sum);
				String p = filter.filter(percent.doubleValue(), 0, false);
				text = p + "";

				break;
			case 2:
				String tempV1 = filterV.filter(v, 0, false);

				double sumV = 1;
				if (sumValueList != null) {
					if (this.isPercentInGroup) {//do it in group
						sumV = sumValueList.get(valueName).get(rangeName).doubleValue();
					} else {//do it in all value
						sumV = sumValues(sumValueList.get(valueName));
					}
				}
				Double percentV = new Double(v / sumV);
				String pV = filter.filter(percentV.doubleValue(), 0, false);
				text = tempV1 + " " + pV;
				break;

			default:
				String temp1 = filterV.filter(v, 0, false);
				text = temp1;
				break;
			}
			break;
		case 6:
			String valueN = maker.getChartShowValue().getValueDisplayName();
			text = valueN;
			if (showVNameTable != null) {
				String newN = showVNameTable.get(valueN);
				if (newN != null && !newN.equals("")) {
					text = newN;
				}
			}
			break;
		default:
			break;
		}
		return text;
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

	/**
	 * Must be set before init(LayoutManager), which reads it when choosing the record.
	 */
	public void setDataLabelRecord(JRecord dataLabelRecord) {
		this.dataLabelRecord = dataLabelRecord;
	}

	/**
	 * Returns a clone of the cell, or null when the record has no such column; the callers in
	 * getMarkerText treat a null result as an empty or null value.
	 */
	private DbValue getCellValue(String name, JRecord rec) {
		DbValue ret = null;
		if (rec.indexOfCell(name) != -1) {
			ret = (DbValue) rec.getCell(name).clone();
		}
		return ret;
	}

	public DSChartPlatform getDsChart() {
		return dsChart;
	}

	/**
	 * Needed for marker types 1 and 4, which read its category and series display names.
	 */
	public void setDsChart(DSChartPlatform dsChart) {
		this.dsChart = dsChart;
	}

	public Hashtable<String, Hashtable<String, Double>> getSumValueList() {
		return sumValueList;
	}

	public void setSumValueList(Hashtable<String, Hashtable<String, Double>> sumValueList) {
		this.sumValueList = sumValueList;
	}

	public int getShowValueType() {
		return showValueType;
	}

	public void setShowValueType(int showValueType) {
		this.showValueType = showValueType;
	}

	public boolean isPercentInGroup() {
		return isPercentInGroup;
	}

	public void setPercentInGroup(boolean isPercentInGroup) {
		this.isPercentInGroup = isPercentInGroup;
	}

	/**
	 * Adds every value in the table. An empty table gives 0, and dividing by it in getMarkerText
	 * yields Infinity, or NaN when v is 0.
	 */
	private double sumValues(Hashtable<String, Double> valueList) {
		double sum = 0;
		Set<String> keys = valueList.keySet();
		String tempKey;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			tempKey = (String) it.next();
			sum += valueList.get(tempKey).doubleValue();
		}
		return sum;
	}

	public String getDataMappingFile() {
		return dataMappingFile;
	}

	public void setDataMappingFile(String dataMappingFile) {
		this.dataMappingFile = dataMappingFile;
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

	public Hashtable<String, String> getShowVNameTable() {
		return showVNameTable;
	}

	public void setShowVNameTable(Hashtable<String, String> showVNameTable) {
		this.showVNameTable = showVNameTable;
	}
}
