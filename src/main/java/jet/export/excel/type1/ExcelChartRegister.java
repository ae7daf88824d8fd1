/*
 * Walks the result objects of a rendered page to find charts and the fields bound to them, and
 * registers each with an ExcelChart together with its sheet position. registerDynamicChart is the
 * entry point: it indexes the page's layout pairs by object, then descends through containers,
 * tables, crosstabs and section subreports, dispatching each child by its type. Chart platforms
 * are anchored from the image column and row templates, while fields get a row and column read
 * from the cell templates; in both cases rows are shifted by startRow. Group start and end markers
 * inside tables and subreports are tracked on a stack, with one stack kept per template and
 * swapped whenever the template changes. The ExcelCache decides whether each object is visited at
 * all.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.LocInfo;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;

public class ExcelChartRegister {
	private ExcelChart chart;
	/**
	 * Group stacks parked by switchTemplate, keyed by template object; they persist across
	 * registerDynamicChart calls on the same instance.
	 */
	private Hashtable stackByTemplate = new Hashtable();
	/**
	 * Open groups for currentTemplate; switchTemplate replaces this reference, so it is not always
	 * the same Stack object.
	 */
	private Stack groupStack = new Stack();
	/**
	 * Null until the first switchTemplate call, which adopts the first container's template
	 * without saving any stack.
	 */
	private Object currentTemplate;
	private ExcelCache cache;

	public ExcelChartRegister(ExcelChart excelChart, ExcelCache excelCache) {
		chart = excelChart;
		cache = excelCache;
	}

	/**
	 * To check if any dynamic chart contained in this user chart object
	 * 
	 * @return true if there are dynamic charts or else return false
	 */
	public boolean hasDynamicCharts() {
		return chart.hasDynamicChart();
	}

	/**
	 * Each map entry is an Object[] of {result object, long[] pairs}, where pairs[0] is the row
	 * key and pairs[1] the column key. Only containers at page level are descended; other
	 * page-level objects, including a chart placed directly on the page, are not registered here.
	 */
	public void registerDynamicChart(DSPage page, Hashtable<Integer, LongKeyHashtable> colTemplate,
			Hashtable<Integer, LongKeyHashtable> rowTemplate, LongKeyHashtable colImgTemplate,
			LongKeyHashtable rowImgTemplate, List map, int startRow, short sheetNum, int pageNumber,
			ExcelSheetMaker sheetMaker) {
		// Re-keyed by object for lookups during the walk; a later entry for the same object
		// replaces an earlier one.
		Hashtable newMap = new Hashtable();
		JRObjectResult o;
		Iterator iter = map.iterator();
		while (iter.hasNext()) {
			Object[] temp = (Object[]) iter.next();
			Object object = temp[0];
			long pairs[] = (long[]) temp[1];
			newMap.put(object, pairs);
		}
		for (int i = 0; i < page.size(); i++) {
			o = ExportUtil.getRealObject(page.getObject(i));
			if (!isExportable(o))
				continue;
			if (o instanceof DSContainer)
				collectFields((DSContainer) o, colTemplate, rowTemplate, colImgTemplate, rowImgTemplate, newMap,
						startRow, sheetNum, pageNumber, sheetMaker);
		}
	}

	// pushes a group on its start flag (-1) and pops on its end flag (1)
	private void updateGroupStack(JRObjectResult o) {
		// Flags other than -1 and 1 leave the stack unchanged.
		int flag = ((DSGroup) o).getFlag();
		if (flag == -1) {
			groupStack.push(o);
		} else if (flag == 1) {
			groupStack.pop();
		}
	}

	/**
	 * @Description collect all the DSFields which bind a dynamic chart in the
	 *              given DSContainer.
	 */
	private Vector collectFields(DSContainer container, Hashtable<Integer, LongKeyHashtable> colTemplate,
			Hashtable<Integer, LongKeyHashtable> rowTemplate, LongKeyHashtable colImgTemplate,
			LongKeyHashtable rowImgTemplate, Hashtable map, int startRow, short sheetNum, int pageNumber,
			ExcelSheetMaker sheetMaker) {
		// The returned vector only holds fields found directly in this container; maps, parameter
		// forms and multi-value containers return it empty without their children being visited.
		Vector fields = new Vector();
		if (container instanceof DSMultiValueContainer || container instanceof DSMap || container instanceof DSGMap
				|| container instanceof DSGeoMap || container instanceof DSParameterForm) {
			return fields;
		}
		Vector v = container.getChildren();
		int size = v.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult o = ExportUtil.getRealObject(((JRObjectResult) v.elementAt(i)));
			int type = o.getObjectType();
			if (!isExportable(o))
				continue;
			// A field is collected only while the chart has a dynamic chart, the field has a start
			// line and it has no parsed HTML content; the caller decides where collected fields
			// are placed.
			if (chart.hasDynamicChart() && o instanceof DSField && ((DSField) o).getStartLine() != -1) {
				DSField field = (DSField) o;
				if (field.getHTMLParsedObject() == null) {
					fields.add(field);
				}
			} else if (o instanceof DSChartPlatform) {
				long pairs[] = (long[]) map.get(o);
				if (pairs == null)
					continue;
				// pairs[0] keys the row image template and pairs[1] the column one.
				long iYpair = pairs[0];
				long iXpair = pairs[1];
				ImageLocInfo xInfo = colImgTemplate == null ? null : (ImageLocInfo) colImgTemplate.get(iXpair);
				ImageLocInfo yInfo = rowImgTemplate == null ? null : (ImageLocInfo) rowImgTemplate.get(iYpair);
				if (xInfo != null && yInfo != null) {
					// Columns come straight from the column template while rows are shifted by
					// startRow; for example, a template row span of 2 to 5 with startRow 40
					// anchors the chart on rows 42 to 45.
					ExcelImageCell iCell = new ExcelImageCell(xInfo.getStartCell(), xInfo.getStartOffset(),
							xInfo.getEndCell(), xInfo.getEndOffset(), yInfo.getStartCell() + startRow,
							yInfo.getStartOffset(), yInfo.getEndCell() + startRow, yInfo.getEndOffset(), o, null);
					chart.addChart((DSChartPlatform) o, container, sheetMaker.genLocInfoByICell(iCell, startRow),
							sheetNum, sheetMaker.getCurrentSheetName(), pageNumber);
				} else {
					// Without both image locations the chart cannot be anchored, so it is logged
					// and left unregistered.
					if (JRLog.isError(2)) {
						JRLog.error(2, 2405110, o.toString());
					}
				}
			} else if (o instanceof DSCrossTab) {
				// A crosstab is walked only when some chart is bound to it.
				if (chart.hasChartBindTo(o))
					registerCrossTab((DSCrossTab) o, colTemplate, rowTemplate, map, startRow, sheetNum, pageNumber,
							sheetMaker);
			} else if (o instanceof DSTableObject) {
				registerTable((DSTableObject) o, colTemplate, rowTemplate, colImgTemplate, rowImgTemplate, map,
						startRow, sheetNum, pageNumber, sheetMaker);
			} else if (o instanceof DSSubReport && type == DSTemplatible.SECTION_OBJECT) {
				registerSubReport((DSSubReport) o, colTemplate, rowTemplate, colImgTemplate, rowImgTemplate, map,
						startRow, sheetNum, pageNumber, sheetMaker);
			} else if (o instanceof DSContainer) {
				// Charts inside a nested plain container are registered by this recursive call
				// itself.
				collectFields((DSContainer) o, colTemplate, rowTemplate, colImgTemplate, rowImgTemplate, map, startRow,
						sheetNum, pageNumber, sheetMaker);
			}
		}
		return fields;
	}

	private void registerCrossTab(DSCrossTab crosstab, Hashtable<Integer, LongKeyHashtable> colTemplate,
			Hashtable<Integer, LongKeyHashtable> rowTemplate, Hashtable map, int startRow, short sheetNum,
			int pageNumber, ExcelSheetMaker sheetMaker) {
		// Null image templates are passed, so a chart platform directly inside the crosstab finds
		// no location and is logged rather than added.
		Vector fields = collectFields(crosstab, colTemplate, rowTemplate, null, null, map, startRow, sheetNum,
				pageNumber, sheetMaker);
		DSGroup group = null;

		int size = fields.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult field = ExportUtil.getRealObject(((JRObjectResult) fields.elementAt(i)));
			// Crosstab fields are placed with a null group, since no group markers are read here.
			placeField(field, crosstab, colTemplate, rowTemplate, map, sheetMaker, group, startRow);
		}
	}

	private void registerTable(DSTableObject table, Hashtable<Integer, LongKeyHashtable> colTemplate,
			Hashtable<Integer, LongKeyHashtable> rowTemplate, LongKeyHashtable colImgTemplate,
			LongKeyHashtable rowImgTemplate, Hashtable map, int startRow, short sheetNum, int pageNumber,
			ExcelSheetMaker sheetMaker) {
		// Switching first makes groupStack the stack for the table's template before any group
		// marker in the table is applied.
		switchTemplate(table);
		Vector children = table.getChildren();
		for (int i = 0; i < children.size(); i++) {
			// The group is read before the current child is handled, so a start marker only
			// affects the children that follow it.
			DSGroup group = null;
			if (!groupStack.isEmpty()) {
				group = (DSGroup) groupStack.peek();
			}
			JRObjectResult o = ExportUtil.getRealObject(((JRObjectResult) children.elementAt(i)));
			if (o instanceof DSGroup) {
				updateGroupStack(o);
				// The chart is told about every group marker, start or end, with the table as its
				// container.
				chart.handleGroup((DSGroup) o, table);
			} else if (isExportable(o)) {
				if (o instanceof DSTableRow) {
					DSTableRow tabrow = (DSTableRow) o;
					Vector tabcells = tabrow.getChildren();
					for (int j = 0; j < tabcells.size(); j++) {
						JRObjectResult cell = ExportUtil.getRealObject(((JRObjectResult) tabcells.elementAt(j)));
						if (cell instanceof DSTableCell) {
							DSTableCell tabcell = (DSTableCell) cell;
							Vector objs = tabcell.getChildren();
							for (int k = 0; k < objs.size(); k++) {
								JRObjectResult obj = ExportUtil.getRealObject((JRObjectResult) objs.elementAt(k));
								if (!isExportable(obj))
									continue;
								// Unlike collectFields, fields here are placed directly, with no
								// check for a dynamic chart or parsed HTML.
								if (obj instanceof DSField && ((DSField) obj).getStartLine() != -1) {
									DSField field = (DSField) obj;
									placeField(field, table, colTemplate, rowTemplate, map, sheetMaker, group,
											startRow);
								} else if (obj instanceof DSChartPlatform) {
									long pairs[] = (long[]) map.get(obj);
									if (pairs == null)
										continue;
									long iYpair = pairs[0];
									long iXpair = pairs[1];
									ImageLocInfo xInfo = colImgTemplate == null ? null
											: (ImageLocInfo) colImgTemplate.get(iXpair);
									ImageLocInfo yInfo = rowImgTemplate == null ? null
											: (ImageLocInfo) rowImgTemplate.get(iYpair);
									if (xInfo != null && yInfo != null) {
										ExcelImageCell iCell = new ExcelImageCell(xInfo.getStartCell(),
												xInfo.getStartOffset(), xInfo.getEndCell(), xInfo.getEndOffset(),
												yInfo.getStartCell() + startRow, yInfo.getStartOffset(),
												yInfo.getEndCell() + startRow, yInfo.getEndOffset(), obj, null);
										LocInfo loc = sheetMaker.genLocInfoByICell(iCell, startRow);
										chart.addChart((DSChartPlatform) obj, table, loc, sheetNum,
												sheetMaker.getCurrentSheetName(), pageNumber);
									} else {
										if (JRLog.isError(2)) {
											JRLog.error(2, 2405110, obj.toString());
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private Hashtable<DSTemplatible, Boolean> templateFlags = new Hashtable();

	/**
	 * @DESC to check whether the object is to be exported or not.
	 */
	private final boolean isExportable(JRObjectResult object) {
		// Every traversal branch asks the cache before visiting a child.
		return cache.isExport(object);
	}

	/**
	 * 
	 * @描述 ： 写EXCEL的位置
	 */
	private void placeField(JRObjectResult field, DSContainer container, Hashtable<Integer, LongKeyHashtable> colTemplate, Hashtable<Integer, LongKeyHashtable> rowTemplate,
			Hashtable map, ExcelSheetMaker sheetMaker, DSGroup group, int startRow) {
		String sheetName = sheetMaker.getCurrentSheetName();
		// Objects without a layout pair are not placed.
		long pairs[] = (long[]) map.get(field);
		if (pairs == null)
			return;
		long iYpair = pairs[0];
		long iXpair = pairs[1];
		Long temp = null;
		// Column 0 and row startRow are the defaults when a template has no entry for the key; for
		// example, startRow 20 with a row factor of 3 gives row 23.
		int col = 0;
		int row = startRow;
		temp = ExcelLayoutManager.getFromTemplate(colTemplate, iXpair);
		if (temp != null) {
			col = ExcelToolkit.getFactor1FromKey(temp);
		}
		temp = ExcelLayoutManager.getFromTemplate(rowTemplate, iYpair);
		if (temp != null) {
			row += ExcelToolkit.getFactor1FromKey(temp);
		}
		// Every caller passes only DSField instances, so this cast holds for them.
		chart.addField((DSField) field, container, sheetName, row, col);
	}

	public List getCurChart() {
		// Delegates to the chart's information for the current page.
		return chart.getCurPageChartInfo();
	}

	/**
	 * Registers the dynamic charts and bound fields found in a subreport.
	 */
	private void registerSubReport(DSSubReport sectionObj, Hashtable<Integer, LongKeyHashtable> colTemplate,
			Hashtable<Integer, LongKeyHashtable> rowTemplate, LongKeyHashtable colImgTemplate,
			LongKeyHashtable rowImgTemplate, Hashtable map, int startRow, short sheetNum, int pageNumber,
			ExcelSheetMaker sheetMaker) {
		Vector children = sectionObj.getChildren();
		// Makes the section's template current before the first child is read.
		switchTemplate(sectionObj);
		int size = children.size();
		for (int i = 0; i < size; i++) {
			// Repeated on every child because nested tables and subreports switch groupStack to
			// their own template; this restores the section's stack before the next child.
			switchTemplate(sectionObj);
			DSGroup group = null;
			if (null != groupStack && !groupStack.isEmpty()) {
				group = (DSGroup) groupStack.peek();
			}

			JRObjectResult obj = ExportUtil.getRealObject(((JRObjectResult) children.elementAt(i)));
			int type = obj.getObjectType();
			// As in registerTable, group markers update the stack and are reported to the chart,
			// here with the section as container.
			if (obj instanceof DSGroup) {
				updateGroupStack(obj);
				chart.handleGroup((DSGroup) obj, sectionObj);
			} else if (isExportable(obj)) {
				if (obj instanceof DSField && ((DSField) obj).getStartLine() != -1) {
					DSField field = (DSField) obj;
					placeField(field, sectionObj, colTemplate, rowTemplate, map, sheetMaker, group, startRow);
				} else if (obj instanceof DSChartPlatform) {
					long pairs[] = (long[]) map.get(obj);
					if (pairs == null)
						continue;
					long iYpair = pairs[0];
					long iXpair = pairs[1];
					ImageLocInfo xInfo = (ImageLocInfo) colImgTemplate.get(iXpair);
					ImageLocInfo yInfo = (ImageLocInfo) rowImgTemplate.get(iYpair);
					if (xInfo != null && yInfo != null) {
						ExcelImageCell iCell = new ExcelImageCell(xInfo.getStartCell(), xInfo.getStartOffset(),
								xInfo.getEndCell(), xInfo.getEndOffset(), yInfo.getStartCell() + startRow,
								yInfo.getStartOffset(), yInfo.getEndCell() + startRow, yInfo.getEndOffset(), obj, null);
						chart.addChart((DSChartPlatform) obj, sectionObj, sheetMaker.genLocInfoByICell(iCell, startRow),
								sheetNum, sheetMaker.getCurrentSheetName(), pageNumber);
					} else {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2405110, obj.toString());
						}
					}
				} else if (obj instanceof DSCrossTab) {
					if (chart.hasChartBindTo(obj))
						registerCrossTab((DSCrossTab) obj, colTemplate, rowTemplate, map, startRow, sheetNum,
								pageNumber, sheetMaker);
				} else if (obj instanceof DSTableObject) {
					registerTable((DSTableObject) obj, colTemplate, rowTemplate, colImgTemplate, rowImgTemplate, map,
							startRow, sheetNum, pageNumber, sheetMaker);
				} else if (obj instanceof DSSubReport && type == DSTemplatible.SECTION_OBJECT) {
					registerSubReport((DSSubReport) obj, colTemplate, rowTemplate, colImgTemplate, rowImgTemplate, map,
							startRow, sheetNum, pageNumber, sheetMaker);
				} else if (obj instanceof DSContainer) {
					// Fields gathered from a plain nested container are placed against the section
					// rather than the nested container.
					Vector fields = collectFields((DSContainer) obj, colTemplate, rowTemplate, colImgTemplate,
							rowImgTemplate, map, startRow, sheetNum, pageNumber, sheetMaker);
					int num = fields.size();
					for (int j = 0; j < num; j++) {
						JRObjectResult field = ExportUtil.getRealObject(((JRObjectResult) fields.elementAt(j)));
						placeField(field, sectionObj, colTemplate, rowTemplate, map, sheetMaker, group, startRow);
					}
				}
			}
		}
	}

	/**
	 * @DESC When container's template does not equal with currentTemplate, the
	 *       method is used to switch to correct stack.
	 */
	private void switchTemplate(DSContainer container) {
		DSTemplatible temp = container.getTemplate();
		if (this.currentTemplate == null) {
			currentTemplate = temp;
		}
		// Templates are compared by identity, not equals.
		if (currentTemplate != temp) {
			// The current stack is parked under its template so that its group nesting resumes
			// when a container of that template is met again.
			this.stackByTemplate.put(currentTemplate, groupStack);
			if (this.stackByTemplate.containsKey(temp)) {
				groupStack = (Stack) this.stackByTemplate.get(temp);
			} else {
				// A template seen for the first time starts with no open groups.
				groupStack = new Stack();
			}
			currentTemplate = temp;
		}
	}
}
