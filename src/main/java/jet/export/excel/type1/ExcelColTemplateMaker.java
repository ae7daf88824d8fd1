/*
 * Collects the horizontal column boundaries of one report's exported objects and turns them into
 * an Excel column layout. makeTemplate walks a page's objects recursively through containers,
 * tables, subreports and fields. A stack of offsets carries the x position of the enclosing
 * levels. Each object's start and end x go into buckets of width
 * ExcelLayoutManager.XY_LIST_INTERVAL, together with a count of how often each x occurs. Images
 * and shapes go into a separate image list. After all pages have been added, calculate passes
 * these lists to ExcelLayoutManager, and the getters then return its template, column widths and
 * image template.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.DocumentException;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;
import jet.util.EngineErrorListener;

/**
 * The getters return null until calculate has run, because only calculate assigns template,
 * columnWidths and imageTemplate.
 */
public class ExcelColTemplateMaker {
	// offset
	private Stack offsetStack;
	// colAlternation 依据layout计算出来的列分布依据
	private int[] columnWidths;
	// 最小宽度，用于依据可用宽度在二等分时的阀值（优化使用）
	private int minWidth = Integer.MAX_VALUE;
	// layout
	private float exportLayout;
	// 模板
	private Hashtable<Integer, LongKeyHashtable> template;
	// image 模板
	private LongKeyHashtable imageTemplate;
	// 列分隔器集合，按x坐标区间分组，每个Spliter含有起点落在该区间内的列范围pair
	private List<Spliter> spliters;
	/**
	 * One slot per x bucket, holding the distinct split x values (both span starts and span ends)
	 * whose bucket is that index; unused buckets stay null.
	 */
	private List<IntArrayList> splitXLists;
	// 顺着splitXLists下标映射过来的下标，在同位下存放一个ArrayList，内部存放Long值为ExcelToolkit.createKey的值
	private List<ArrayList> imageColumns;
	// 每个x坐标区间内各切割点出现的次数（优先级）
	private List<IntHashtable> priorityTables;
	/**
	 * Highest count stored in any table of priorityTables, updated as each split point is
	 * registered.
	 */
	private int maxPriority;
	/**
	 * Receives group, sum and current-key registrations while the object tree is walked, so its
	 * state follows the order of the walk.
	 */
	private ExcelFomular excelFormula;
	private ImageEngine imageEngine;
	private ReportFormatCache reportFormatCache;
	private SplitManager splitManager;
	/**
	 * Notified, if set, when a split subreport throws JRStopEngineException.
	 */
	private EngineErrorListener[] errorListeners;

	// default
	private ExcelColTemplateMaker() {
		// The three bucket lists filled by addColumnSpan start empty and grow on demand.
		offsetStack = new Stack();
		// The base entry gives page-level objects a dx of 0 and gives every later push a top to
		// derive from, so the stack is never empty.
		offsetStack.push(new Offset(0, 0));
		spliters = new ArrayList();
		splitXLists = new ArrayList();
		imageColumns = new ArrayList();
		priorityTables = new ArrayList();
		maxPriority = 0;
	}

	/**
	 * exportLayout is used only in calculate, where it scales the smallest recorded span width.
	 */
	public ExcelColTemplateMaker(float exportLayout,
			ReportFormatCache excelCache, ImageEngine imageEngine,
			SplitManager splitManager, ExcelFomular excelFomular) {
		this();
		this.exportLayout = exportLayout;
		this.reportFormatCache = excelCache;
		this.imageEngine = imageEngine;
		this.splitManager = splitManager;
		this.excelFormula = excelFomular;
	}

	public void setErrorListeners(EngineErrorListener[] listeners) {
		this.errorListeners = listeners;
	}

	public Hashtable<Integer, LongKeyHashtable> getTemplate() {
		return this.template;
	}

	public LongKeyHashtable getImageTemplate() {
		return this.imageTemplate;
	}

	public int[] getColumnWidths() {
		return this.columnWidths;
	}

	/**
	 * Can be called once per page before calculate; each call adds to the same bucket lists and
	 * does not clear them.
	 */
	public void makeTemplate(DSPage page, Hashtable logicSpliters)
			throws IOException, DocumentException {
		// Page-level containers are passed -1 as their sub index, unlike table and subreport
		// children, which pass their own index.
		int subIdx = -1;
		Rectangle area = page.getPrintableArea();
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult o = ExportUtil.getRealObject(page
					.getObject(i));
			// Group information is registered for every page object before the export check, so
			// groups of objects that are not exported are still registered.
			excelFormula.registerGroupInfos(o);
			if (!reportFormatCache.isExport(o)) {
				continue;
			}
			if (o instanceof DSContainer) {
				if (o instanceof DSTableObject) {
					addTable((DSTableObject) o, logicSpliters, area);
				} else if (o instanceof DSSubReport) {
					if (reportFormatCache.isSplit(o)) {
						addSplitSubReport((DSSubReport) o, logicSpliters);
					} else {
						addSubReport((DSSubReport) o, logicSpliters, area);
					}
				} else {
					addContainer(false, subIdx, logicSpliters,
							(DSContainer) o, area);
				}
			} else if (o instanceof DSShape) {
				// Page-level shapes take x from the located bound alone, without adding the offset
				// on the stack, and are recorded only as image columns.
				Rectangle rectangle = DSShapeLocater.getShapeBound(
						(DSShape) o, area);
				if (rectangle != null) {
					int x1 = (int) rectangle.getX();
					int x2 = (int) rectangle.getWidth() + x1;
					Long colPair = new Long(ExcelToolkit.createKey(x1,
							(x2 - x1)));
					addImageColumn(x1, colPair.longValue());
				}
			}
		}
		// Replaces the single remaining stack entry with one derived from it by (0, 0), so the
		// stack still holds exactly one entry after the page.
		this.offsetStack.push(new Offset((Offset) this.offsetStack.pop(), 0,
				0));
	}

	/**
	 * Only the image list goes through addImageColumn; span data comes from addColumnSpan. With no
	 * spans recorded, minWidth remains Integer.MAX_VALUE before scaling.
	 */
	public void calculate() {
		ExcelLayoutManager layoutManager = ExcelLayoutManager.getInstance(
				1, true);
		layoutManager.setParameter(splitXLists, imageColumns, spliters,
				priorityTables, maxPriority, scaleByLayout(exportLayout));
		layoutManager.calculate();
		template = layoutManager.getTemplate();
		columnWidths = layoutManager.getAlternation();
		imageTemplate = layoutManager.getImageTemplate();
	}

	private void addContainer(boolean isSubReport, int subIdx,
			Hashtable logicSpliters, DSContainer container, Rectangle pageArea)
			throws IOException, DocumentException {
		// Each exit path below pops this entry, which keeps the stack depth balanced across
		// recursion.
		this.offsetStack.push(new Offset((Offset) this.offsetStack.peek(),
				container.getX(), 0));
		if (container instanceof DSMultiValueContainer) {
			// Multi-value containers contribute only their render's bounds; their children are not
			// visited.
			addRenderBounds(((DSMultiValueContainer) container).getRender());
			this.offsetStack.pop();
			return;
		} else if (container instanceof DSParameterForm) {
			// 增加ParameterForm的title绘制
			DSParameterForm pform = (DSParameterForm) container;
			if (CCUtil.getBooleanPropertyByName(pform, "IsShowTitle")) {
				Offset offset = (Offset) offsetStack.peek();
				Rectangle rect = pform.getTitleRec();
				// 找出当前坐标并描边
				int x = (rect.x + offset.dx);
				int width = (int) (rect.getWidth());
				addColumnSpan(x, width, ExcelToolkit.createKey(x, width));
			}
		}
		// Children are visited in the order returned by ExportToXlsType1.sort, which is given the
		// container's start y position.
		Vector children = container.getChildren();
		// 对这些children进行排序，依次找出其兄弟元素
		children = ExportToXlsType1.sort(children, true, reportFormatCache,
				container.getStartYPos());
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o1 = ExportUtil
					.getRealObject((JRObjectResult) children.elementAt(i));
			addObject(isSubReport, subIdx, o1, logicSpliters, pageArea);
		}
		this.offsetStack.pop();
	}

	private void addObject(boolean isSubReport, int subIdx, JRObjectResult o,
			Hashtable logicSpliters, Rectangle pageArea) throws IOException,
			DocumentException {
		// Dispatch order matters: chart platforms and pictures or maps become image columns,
		// paragraph text and fields become spans, and container types are checked last so that
		// more specific subclasses win.
		int type = o.getObjectType();
		if (!reportFormatCache.isExport(o)) {
			return;
		}
		if (type == DSTemplatible.CHARTPLATFORM) {
			addVisibleResult((JRVisiableResult) ((DSChartPlatform) o));
		} else if (o instanceof DSPicture || o instanceof DSMap
				|| o instanceof DSGMap || o instanceof DSGeoMap) {
			addVisibleResult(((JRVisiableResult) o));
		} else if (o instanceof DSParagraphText) {
			addParagraphText((DSParagraphText) o);
		} else if (o instanceof DSField) {
			DSField field = (DSField) o;
			// 带有HTML控件的字段，进行进一步的修饰
			if (field.getHTMLParsedObject() != null) {
				this.offsetStack.push(new Offset((Offset) this.offsetStack
						.peek(), field.getX(), 0));
				// An HTML-parsed field records only its parsed object, measured from the field's x
				// with sub index -2. The field's own width and sum info are not recorded.
				addObject(false, -2, field.getHTMLParsedObject(), logicSpliters, pageArea);
				this.offsetStack.pop();
				return;
			}
			if (type == DSTemplatible.NAVIGATE_BUTTON) {
				DSNavigateButton navButton = (DSNavigateButton) o;

				// Stack.add appends to the end of the vector, which is the same top that push and
				// pop use.
				this.offsetStack.add(new Offset((Offset) offsetStack.peek(),
						navButton.getX(), 0));
				addRenderBounds(navButton.getRender());
				this.offsetStack.pop();
				return;
			}
			switch (type) {
			case DSTemplatible.TEXTFIELD:
			case DSTemplatible.GROUPFIELD:
			case DSTemplatible.PARAMETERFIELD:
			case DSTemplatible.JETRPTCTFIELD:
			case DSTemplatible.MAPLABEL:
			case DSTemplatible.TABLEFIELD:
			case DSTemplatible.MAP_TEXTFIELD:
			case DSTemplatible.AREA_LABEL:
				addField((DSField) o);
				break;
			default:
				// Field types outside the listed cases are recorded only when their start line is
				// not -1.
				if (field.getStartLine() != -1) {
					addField((DSField) o);
				}
				break;
			}
			// Sum info is collected for every field that reaches this point, including fields
			// skipped by addField because their width is not positive.
			excelFormula.getSumInfo(field, isSubReport, subIdx);
			return;
		} else if (type == DSTemplatible.FILTER_CONTROL) {
			DSFilterControl control = (DSFilterControl) o;

			this.offsetStack.add(new Offset((Offset) this.offsetStack.peek(),
					control.getX(), 0));
			addRenderBounds(control.getRender());
			this.offsetStack.pop();
			return;
		} else if (type == DSTemplatible.SLIDER) {
			DSSlider slider = (DSSlider) o;

			this.offsetStack.add(new Offset((Offset) this.offsetStack.peek(),
					slider.getX(), 0));
			addRenderBounds(slider.getRender());
			this.offsetStack.pop();
			return;
		} else if (type == DSTemplatible.UDO) {
			addUdo((JRVisiableResult) o);
		} else if (o instanceof DSShape) { // 图形集合
			addShape((DSShape) o, pageArea);
		} else if (o instanceof DSTableObject) { // table
			addTable((DSTableObject) o, logicSpliters, pageArea);
		} else if (o instanceof DSSubReport) {
			if (reportFormatCache.isSplit(o)) {
				addSplitSubReport((DSSubReport) o, logicSpliters);
			} else {
				addSubReport((DSSubReport) o, logicSpliters, pageArea);
			}
		} else if (o instanceof DSContainer) {
			addContainer(isSubReport, subIdx, logicSpliters, (DSContainer) o,
					pageArea);
		}
	}

	/**
	 * 逻辑分页处理
	 */
	public void searchLogicSplitObject(DSContainer container, Rectangle pageArea,
			Hashtable logicSpliters) throws IOException, DocumentException {
		// 全部作为subreport进行处理
		addSubReport((DSSubReport) container, logicSpliters, pageArea);
	}

	/**
	 * Children are passed isSubReport true and the subreport's own index. The current key is set
	 * again around each child, because a nested table or subreport changes it during addObject.
	 */
	private void addSubReport(DSSubReport subReport, Hashtable logicSpliters,
			Rectangle pageArea) throws IOException, DocumentException {
		this.offsetStack.push(new Offset((Offset) this.offsetStack.peek(),
				subReport.getX(), 0));
		int subIDX = subReport.getSubIdx();
		// 增加sub报表key的注册
		excelFormula.setCurrentKey(subReport);
		Vector children = subReport.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o1 = ExportUtil
					.getRealObject((JRObjectResult) children.elementAt(i));
			// 遍历过程中主动设置其Key
			excelFormula.setCurrentKey(subReport);
			// 免得在addObject内部直接调用registerGroupInfos(o)
			excelFormula.registerGroupInfos(o1);
			addObject(true, subIDX, o1, logicSpliters, pageArea);
			// 重新设置key
			excelFormula.setCurrentKey(subReport);
		}
		// 重置key
		excelFormula.setCurrentKey(subReport);
		this.offsetStack.pop();
	}

	/**
	 * Records one span starting at the subreport's X property plus the current dx, with a width
	 * taken from ExcelToolkit.getReplacableWH, and then hands the subreport to splitManager for
	 * logical splitting.
	 */
	private void addSplitSubReport(DSSubReport subReport, Hashtable logicSpliters)
			throws IOException, DocumentException {
		// 在切割时，应当以subreport自身的x为基准
		addContainerBounds(subReport);
		try {
			splitManager.addLogicSplit(subReport, excelFormula, logicSpliters,
					errorListeners);
			splitManager.setIsLogicSplit(true);
		} catch (JRStopEngineException e) {
			// The exception is logged and forwarded to each listener, not rethrown. Template
			// building continues, and setIsLogicSplit is not called for this subreport.
			if (JRLog.isError(2))
				JRLog.error(2, 2405101, e);
			if (errorListeners != null) {
				for (int i = 0; i < errorListeners.length; ++i) {
					errorListeners[i].noteError(Thread.currentThread(), e, 0,
							"");
				}
			}
		}
	}

	/**
	 * Walks the visible rows of the table in order. Offsets nest table x, then row x, then cell x,
	 * so cell children measure their x from the cell.
	 */
	private void addTable(DSTableObject tableObject, Hashtable logicSpliters,
			Rectangle pageArea) throws IOException, DocumentException {
		int subIDX = tableObject.getSubIdx();
		excelFormula.setCurrentKey(tableObject);
		// 获取表格的行集合。
		VisibleRowTable vTable = VisibleRowTable.getInstance(tableObject,
				this.reportFormatCache, (byte) 1);
		// 运行表格，依次输出其内容
		this.offsetStack.push(new Offset((Offset) this.offsetStack.peek(),
				tableObject.getX(), 0));
		LogicObj obj;
		LogicRow row;
		TableCellWrap cell;
		while (vTable.hasMoreChild()) {
			obj = vTable.nextChild();
			// Type 0 children are rows and type 1 children are groups; any other type is skipped.
			if (obj.getType() == 0) {
				row = (LogicRow) obj;
				this.offsetStack.push(new Offset((Offset) this.offsetStack
						.peek(), row.getX(), 0));
				while (row.hasMoreChild()) {
					cell = row.nextChild();
					// 由于部分行中的起始位置也有可能不是0，这里增加对修正
					this.offsetStack.push(new Offset((Offset) this.offsetStack
							.peek(), cell.getX(), 0));
					List children = cell.getChildren();
					int size = children.size();
					for (int i = 0; i < size; ++i) {
						JRObjectResult o3 = ExportUtil
								.getRealObject((JRObjectResult) children.get(i));
						addObject(true, subIDX, o3, logicSpliters, pageArea);
					}
					this.offsetStack.pop();
				}
				this.offsetStack.pop();
			} else if (obj.getType() == 1) {
				// 注册组信息
				excelFormula.registerGroupInfos(((LogicGroup) obj).getGroup());
			}
		}
		this.offsetStack.pop();
		// 重新设置key值（有可能存在上层嵌套table，需要重新注册）
		excelFormula.setCurrentKey(tableObject);
	}

	/**
	 * The x comes from the container's "X" property rather than getX, plus the current dx.
	 */
	private void addContainerBounds(DSContainer logicObj) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = CCUtil.getIntPropertyByName(logicObj, "X") + offset.dx;
		int[] wh = ExcelToolkit.getReplacableWH();
		int width = wh[0];
		addColumnSpan(x, width, ExcelToolkit.createKey(x, width));
	}

	private void addParagraphText(DSParagraphText object) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = object.getX() + offset.dx;
		int width = this.reportFormatCache.getExtendedTextWidth(object);
		addColumnSpan(x, width, ExcelToolkit.createKey(x, width));
	}

	/**
	 * Records the field's span. For fields that are not text fields, it also records the field's
	 * render as an image column positioned relative to the field's absolute left edge.
	 */
	private void addField(DSField field) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = field.getX() + offset.dx;
		int width = 0;

		// 文本按照扩大后的宽度处理
		if (field.getParent() instanceof DSParagraph) {
			width = this.reportFormatCache.getExtendedTextWidth(field);
		} else {
			width = field.getWidth();
		}
		if (width <= 0)
			return;
		addColumnSpan(x, width, ExcelToolkit.createKey(x, width));
		if (this.reportFormatCache.isTextField(field)) {
			return;
		}
		Render renderImg = field.getRender();
		// This offset is built from the absolute x alone, so render.getX is measured from the
		// field's left edge, not from the container.
		this.offsetStack.add(new Offset(x, 0));
		addRenderColumn(renderImg);
		this.offsetStack.pop();
	}

	/**
	 * Renders with a width of zero or less add nothing; otherwise the image column starts at the
	 * offset dx plus render.getX.
	 */
	private void addRenderColumn(Render render) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = offset.dx;
		int width = render.getWidth();
		if (width <= 0)
			return;
		x += render.getX();
		long colPair = ExcelToolkit.createKey(x, width);
		addImageColumn(x, colPair);
	}

	private void addUdo(JRVisiableResult udo) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = udo.getX() + offset.dx;
		int width = udo.getWidth();
		addColumnSpan(x, width, ExcelToolkit.createKey(x, width));
	}

	/**
	 * A width of exactly 0 is skipped. Other widths, including negative ones, are recorded as an
	 * image column at the offset-adjusted x.
	 */
	private void addVisibleResult(JRVisiableResult result) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = result.getX() + offset.dx;
		int width = result.getWidth();
		if (width == 0)
			return;
		long colPair = ExcelToolkit.createKey(x, width);
		addImageColumn(x, colPair);
	}

	private void addShape(DSShape shape, Rectangle pageArea) {
		Offset offset = (Offset) this.offsetStack.peek();
		Rectangle rectangle = DSShapeLocater.getShapeBound(shape, pageArea);
		if (rectangle != null) {
			int x1 = (int) rectangle.getX() + offset.dx;
			int x2 = (int) rectangle.getWidth() + x1;
			Long colPair = new Long(ExcelToolkit.createKey(x1, (x2 - x1)));
			addImageColumn(x1, colPair.longValue());
		}
	}

	/**
	 * Image buttons become image columns, while other renders become ordinary spans that add split
	 * points.
	 */
	private void addRenderBounds(Render render) {
		Offset offset = (Offset) this.offsetStack.peek();
		int x = render.getX() + offset.dx;
		int width = render.getWidth();
		long colPair = ExcelToolkit.createKey(x, width);
		if (render instanceof RenderImageButton) {
			addImageColumn(x, colPair);
		} else {
			addColumnSpan(x, width, colPair);
		}
	}

	/**
	 * 这里是添加Span所表现的列
	 * @param x
	 * @param width
	 * @param colPair
	 */
	private void addColumnSpan(int x, int width, long colPair) {
		// A zero width never lowers minWidth. For example, spans of width 0, 60 and 40 leave
		// minWidth at 40.
		if (minWidth > width && width != 0)
			minWidth = width;
		Spliter spliter;
		int priority;
		// 起始点
		int x1 = x;
		// Both the start and the end of a span are bucketed by integer division by
		// XY_LIST_INTERVAL.
		int index = x1 / ExcelLayoutManager.XY_LIST_INTERVAL;
		// 补齐列表（可能中间有空缺的）
		while (splitXLists.size() <= index) {
			splitXLists.add(null);
			priorityTables.add(null);
			spliters.add(null);
		}
		// 添加spliter内的pair
		spliter = spliters.get(index);
		if (spliter == null) {
			spliter = new Spliter();
			spliters.set(index, spliter);
		}
		// The colPair key is stored only in the start bucket's Spliter. The end point adds a split
		// x but no pair.
		spliter.addPair(colPair);
		// 添加到切割数组中
		IntArrayList splitXs = this.splitXLists.get(index);
		if (splitXs == null) {
			splitXs = new IntArrayList();
			this.splitXLists.set(index, splitXs);
		}
		// 添加到权限哈希表中
		IntHashtable priorities = (this.priorityTables
				.get(index));
		if (priorities == null) {
			priorities = new IntHashtable();
			this.priorityTables.set(index, priorities);
		}
		// The first time an x appears, its priority is 1, and each repeat adds 1. For example,
		// three fields starting at x=100 leave a priority of 3 for 100, and maxPriority becomes at
		// least 3.
		if (!splitXs.contains(x1)) {
			splitXs.add(x1);
			priority = 1;
		} else {
			priority = priorities.get(x1) + 1;
		}
		priorities.put(x1, priority);
		if (this.maxPriority < priority)
			this.maxPriority = priority;

		// 终点
		x1 = x + width;
		// The end x gets the same bucket, split and priority handling as the start, so a shared
		// edge raises the priority of that x.
		index = x1 / ExcelLayoutManager.XY_LIST_INTERVAL;
		// 补齐列表（可能中间有空缺的）
		while (splitXLists.size() <= index) {
			splitXLists.add(null);
			priorityTables.add(null);
			spliters.add(null);
		}
		// 添加到切割数组中
		splitXs = this.splitXLists.get(index);
		if (splitXs == null) {
			splitXs = new IntArrayList();
			this.splitXLists.set(index, splitXs);
		}
		// 添加到权限哈希表中
		priorities = (this.priorityTables.get(index));
		if (priorities == null) {
			priorities = new IntHashtable();
			this.priorityTables.set(index, priorities);
		}
		if (!splitXs.contains(x1)) {
			splitXs.add(x1);
			priority = 1;
		} else {
			priority = priorities.get(x1) + 1;
		}
		priorities.put(x1, priority);
		if (this.maxPriority < priority)
			this.maxPriority = priority;
	}

	/**
	 * Image columns are bucketed by their start x only, and add no split points or priorities.
	 */
	private void addImageColumn(int x, long colPair) {
		// index
		int index = x / ExcelLayoutManager.XY_LIST_INTERVAL;
		// 补齐列表（可能中间有空缺的）
		while (imageColumns.size() <= index) {
			imageColumns.add(null);
		}
		// 添加到切割数组中
		ArrayList imageX = this.imageColumns.get(index);
		if (imageX == null) {
			imageX = new ArrayList();
			this.imageColumns.set(index, imageX);
		}
		// colPair is boxed to a Long, and Long.equals compares values, so the same start and width
		// is stored once per bucket.
		if (!imageX.contains(colPair))
			imageX.add(Long.valueOf(colPair));
	}

	/**
	 * The layout value is clamped to the range 0 to 1 before scaling. For example, with minWidth
	 * 40, a layout of 0.5 gives 20, a layout of 1.5 gives 40 and a layout of -1 gives 0.
	 */
	private int scaleByLayout(float degree) {
		if (degree > 1f) {
			degree = 1f;
		}
		if (degree < 0f) {
			degree = 0f;
		}
		return (int) (this.minWidth * degree);
	}
}
