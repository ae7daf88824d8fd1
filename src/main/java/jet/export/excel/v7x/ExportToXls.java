/*
 * Converts a paged report data stream into an Excel workbook by walking every page twice. In the
 * first pass (`registering` true) nothing is written; each object only records its extent in a
 * shared column layout and a per-page row layout, and the pass also captures shape bounds and
 * formula scenes. In the second pass the same pages are replayed in the same order. Each recorded
 * extent is mapped to cell indices and the cells, images, charts and shapes are written into the
 * current worksheet. Nested containers push an `Offset` on `offsetStack`, so every child is placed
 * in page coordinates. When the running sheet row passes `maxRows`, the sheet is given its column
 * widths and added to the workbook, and a new sheet begins.
 */
package jet.export.excel.v7x;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.AddResultInfo;
import jet.export.excel.GroupProperty;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.RichTextLabelCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.relayout.crosstab.api.DrawingCrosstab;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.image.ImageResource;

/**
 * Keeps the layouts, offsets and shape bookkeeping that both passes of one export share; every
 * writer method below branches on `registering` to either record extents or emit sheet content.
 */
class ExportToXls extends ExportToXls1 {
	 
	//主要作用:注册颜色还是将excel都生成出来
	private boolean registering = true;

	/**
	 * Set only by `getLandScapeAndPageSize`: true when the first page is wider than tall, and
	 * forced to false once the page size stops being stable.
	 */
	private boolean landScape;
	private boolean firstPage = true;
	/**
	 * Becomes false the first time a later page changes both its height and its width; after that,
	 * the page size is read without further comparison.
	 */
	private boolean pageSizeStable;
	
	/**
	 * Lowest bottom edge of any page header on the current page. A shape with no top attachment
	 * uses it as its top y. It is reset for each page during the first pass.
	 */
	private int contentBottom = 0;
	/**
	 * Highest top edge of any page footer on the current page. A shape with no bottom attachment
	 * uses it as its bottom y. It starts from `pageHeight` and is reset for each page during the
	 * first pass.
	 */
	private int footerTop = pageHeight;
	
	/**
	 * Stack of accumulated x/y offsets for the containers currently being walked. The top entry
	 * converts a child's local position to page coordinates, and every push is matched by a pop in
	 * the same method.
	 */
	private Stack<Offset> offsetStack;
	
	/**
	 * Row layouts built per page in the first pass and taken back in the same order in the second
	 * pass, so each replayed page gets the row grid that was registered for it.
	 */
	private PageRowColQueue rowLayoutQueue;
	/**
	 * Row layout of the page currently being registered or written.
	 */
	private RowLayout rowLayout;
	/**
	 * Single column layout shared by every page and sheet, so all sheets use the same column grid.
	 */
	private ColLayout colLayout;
	//对上游传过来的shape对象分类，如shape在哪个页呈现，就记录在该页的key下
	private Hashtable<String, int[]> shapeBounds = new Hashtable<String, int[]>();
	
	//每页呈现的shape的index
	private Hashtable<DSTemplatible, Integer> shapeCounts = new Hashtable<DSTemplatible, Integer> ();
	
	/**
	 * Per-page record of row heights and word-wrapped rows, created fresh for each page in the
	 * second pass and applied by `setRowHeights`.
	 */
	private RowHeightInfo rowHeightInfo;
	/**
	 * Per-sheet record of column widths; it is replaced whenever a new sheet starts.
	 */
	private ColumnWidthInfo columnWidthInfo;
	
	/**
	 * Each subreport being registered pushes the list of its sections and groups here, so
	 * `writeShape` can resolve a shape's attach indices relative to that subreport.
	 */
	private Stack<Vector<JRObjectResult>> sectionStack;
	
	public ExportToXls(Communicator commu, ExcelParameter excelParameter) {
		super(commu, excelParameter);
	}

	/**
	 * Hands the cache to the parent exporter, then marks it as not columned for this layout-based
	 * export.
	 */
	@Override
	public void setExcelCache(ColumnFormatCache excelCache) {
		super.setExcelCache(excelCache);
		excelCache.setIsColumned(false);
	}

	//第一次循环，注册颜色
	//第二次循环，写excel
	@Override
	public void publish() throws ExpException, DocumentException,
			JRStopEngineException, IOException, OutOfSpaceException {		
		Runtime.getRuntime();
		showingWaitMessage("Before export to normal excel");
		// Prepares the exporter state through the parent before any page is read.
		initial();
		long startTime = 0;
		boolean isInfoLine = JRLog.isTrace(5);
		if (isInfoLine) {
			startTime = System.currentTimeMillis();
			JRLog.indent("Export to JReport v7 excel");
			JRLog.trace(5, 4402301, new Timestamp(startTime));
		}
		if(isErrorLog){
			JRLog.indent("To JReport v7 excel Error information");
		}
		// The base entry of this stack is a zero offset; `writeShape` reads it through
		// `elementAt(0)`.
		offsetStack = new Stack<Offset>();
		try {
			long passStart = System.currentTimeMillis();
			int temp = 0;				
			RowColInfoCache rowColCache = new RowColInfoCache();
			// The column layout is created once, before both passes, because all pages share one
			// column grid.
			this.colLayout = rowColCache.createColLayout(3800, excelParameter.isExportShape());
			excelFormular.resetCommunicator(commu);		
			
			// Enumerates the pages of the main communicator and of any communicators it reaches;
			// `getCurrentCommunicator` reports which one the next page comes from.
			CommEnumeration ce = new CommEnumeration(commu);
			offsetStack.push(new Offset(0, 0));
			commuInfos = new Stack<CommuInfo>();
			commuInfos.push(new CommuInfo(commu, pageNum));
			rowLayoutQueue = new PageRowColQueue(4, excelCache);
			// First pass: register every page's layout without writing any cells.
			while (ce.hasMoreElements()) {
				// Shapes collected by the previous page are registered before the next page is
				// loaded. `pageNum` is lowered by one for the call so that the shape keys carry
				// that previous page's number, the same number the second pass uses when it writes
				// them right after the page.
				shapeCounts.clear();
				pageNum--;
				writePageShapes();
				pageNum ++;
				temp++;
				// Pages before `debugContinueV` are skipped in both passes alike, so the layout
				// queue stays aligned with the pages that are replayed.
				if(temp < debugContinueV){
					ce.nextElement();
					continue;
				}
				// Each registered page gets its own row layout, queued for reuse when the same
				// page is written in the second pass.
				this.rowLayout = rowColCache.createRowLayout(1152, excelParameter.isExportShape());
				rowLayoutQueue.put(rowLayout);
				ExportUtil.checkStop(commu);
				curCom = ce.getCurrentCommunicator();				
				long loadStart = System.currentTimeMillis();	
				DSPage dspage = (DSPage) ce.nextElement();
				long loadEnd = System.currentTimeMillis();
				// Only the time spent loading pages is accumulated, so the final trace can report
				// export time with loading subtracted.
				layoutTime = layoutTime + loadEnd - loadStart;
				getPageSize(dspage);
				// When the enumeration has moved into another communicator, its starting page is
				// recorded and the formula helper is rebound to it before the page is processed.
				if (!curCom.equals(commuInfos.peek().getCommu())) {
					comNum++;
					commuInfos.push(new CommuInfo(curCom, pageNum));
					excelFormular.resetCommunicator(curCom);
				}
				writePage(dspage);
				pageNum++;
				if (temp == debugBreakV){
					break;
				}
			}//end while
			// Flushes the shapes of the last registered page, using the same `pageNum` adjustment
			// as inside the loop.
			pageNum--;
			shapeCounts.clear();
			writePageShapes();			
			pageNum ++;
			// Replaces the base offset with a fresh zero offset before the second pass reuses the
			// stack.
			offsetStack.pop();			
			offsetStack.push(new Offset(0, 0));

			long passEnd = System.currentTimeMillis();
			if(isInfoLine){
				JRLog.trace(5, "Normal excel registr color times("
						+ (passEnd - passStart) + ")");
			}
			//second layout
			pageNum = 1;
			comNum = -1;
			commuInfos = new Stack<CommuInfo>();
			commuInfos.push(new CommuInfo(commu, pageNum));
			temp = 0;
			registering = false;
			// Set after a page is fully written; the layout of that page is released for reuse
			// only when the next iteration begins.
			boolean canClear = false;
			excelCache.resetKey();
			excelCache.setCurBeginPageNumber(pageNum - 1);
			long secondPassTime = 0;
			passStart = System.currentTimeMillis();
			ce = new CommEnumeration(commu);
			excelFormular.resetCommunicator(commu);
			int curPageRowNum = 0;
			int pageFooterRow = 0;
			this.isFirstOutPage = true;
			columnWidthInfo = new ColumnWidthInfo(colLayout.getColWidth());
			// Second pass: write each page into the current sheet, using the row layout registered
			// for it.
			while (ce.hasMoreElements()) {
				if(canClear){
					rowLayout.setCanReuse(true);
					canClear = false;
				}
				shapeCounts.clear();
				temp++;
				if(temp < debugContinueV){
					ce.nextElement();
					continue;
				}
				// Moves the start of this page back by the footer rows of the previous page on the
				// same sheet. For example, if the sheet row is 80 and the previous page had 3
				// footer rows, this page starts at row 77.
				currentSheetRow = currentSheetRow - pageFooterRow;
				// Returns layouts in the order they were put, which matches this enumeration
				// because the skipping rules are the same in both passes.
				rowLayout = rowLayoutQueue.poll();
				// Only the first page of a sheet keeps its header rows in the layout; later pages
				// on the same sheet drop them.
				if(currentSheetRow != 0){
					rowLayout.removeHeaderInfo();
				}
				ExportUtil.checkStop(commu);
				curCom = ce.getCurrentCommunicator();
				if (!curCom.equals(commuInfos.peek().getCommu())) {
					comNum++;
					commuInfos.push(new CommuInfo(curCom, pageNum));
					excelFormular.resetCommunicator(curCom);
				}
				long loadStart = System.currentTimeMillis();
				DSPage dspage = (DSPage) ce.nextElement();
				long loadEnd = System.currentTimeMillis();
				layoutTime = layoutTime + loadEnd - loadStart;
				getLandScapeAndPageSize(dspage);
				long pageStart = System.currentTimeMillis();
				// A fresh height record for this page, seeded from the heights its row layout
				// computed.
				this.rowHeightInfo = new RowHeightInfo(rowLayout.getRowHeight());
				writePage(dspage);
				// Shapes of this page are written right after it, under the current `pageNum`,
				// which is the same number their keys were built with in the first pass.
				writePageShapes();
				// Row heights are applied starting at `currentSheetRow`, the first sheet row of
				// this page.
				setRowHeights(worksheet, rowHeightInfo.getHeights());
				long pageEnd = System.currentTimeMillis();
				secondPassTime += (pageEnd - pageStart);
				curPageRowNum = rowLayout.getRowNum();			
				int endRow = currentSheetRow + curPageRowNum ;
				// Bookmark per page: sheet number, first row and end row. For example, a page of
				// 40 rows starting at row 120 records {sheet, 120, 160}.
				bookmarks.put(pageNum, new int[]{getCurrentSheetNum(),currentSheetRow,endRow});
				pageNum++;
				currentSheetRow = currentSheetRow + curPageRowNum;
				if(temp == debugBreakV){
					break;
				}
				// The page just written pushed the sheet past `maxRows`, so the sheet is closed
				// after it. The row counter is moved back to this page's first row because
				// deferred footers and shapes are placed through this page's row layout.
				if(currentSheetRow > maxRows){
					currentSheetRow = currentSheetRow - curPageRowNum;
					pageNum--;
					writePageFooters();
					pageFooter.clear();
					writePageShapes();
					pageShapes.clear();
					pageNum++;

					setColWidths(worksheet, columnWidthInfo.getWidths());

					// The next sheet starts with fresh column widths based on the shared column
					// layout.
					columnWidthInfo = new ColumnWidthInfo(colLayout.getColWidth());
					worksheet.setWindowsOption(windowsOptions);
					workbook.addSheet(worksheet);
					// Clearing `worksheet` makes `writePage` create a new sheet for the next page,
					// and `isFirstOutPage` lets that page write its header again.
					worksheet = null;
					currentSheetRow = 0;
					pageFooterRow = 0;
					this.isFirstOutPage = true;
				}else{
					// Remembered so that the next page on this sheet starts over this page's
					// footer rows.
					pageFooterRow = rowLayout.getFooterRowNum();	
				}
				canClear = true;				
			}
			// After the last page, the row counter goes back to that page's first row so that its
			// deferred footers and shapes land inside its own row layout.
			currentSheetRow = currentSheetRow - curPageRowNum;
			pageNum--;
			writePageFooters();
			pageFooter.clear();			
			writePageShapes();
			pageShapes.clear();

			// `worksheet` is null here when the last page closed a sheet by overflow, or when no
			// page opened one.
			if(worksheet != null){
				setColWidths(worksheet, columnWidthInfo.getWidths());
				worksheet.setWindowsOption(windowsOptions);
				workbook.addSheet(worksheet);
			}
			// Formulas are emitted only after every sheet has been added, because summary and
			// detail positions are collected across all pages.
			writeFormulars();
			passEnd = System.currentTimeMillis();
			if( isInfoLine){
				JRLog.trace(5, "Normal excel layout times(" + (passEnd - passStart) + ")");
				JRLog.trace(5, "get pages in the second times(" + secondPassTime + ")");
			}
			addReportLink();
			pageNum ++;
		}finally{
			// Resources are released even when the export stops with an exception.
			free();
		}
		if(isErrorLog){
			JRLog.deIndent("To JReport v7 excel Error information");
		}		
		if (isInfoLine) {
			long finishTime = System.currentTimeMillis();
			JRLog.trace(5, 4402302, new Timestamp(finishTime));
			JRLog.trace(5, 4402303, Long.valueOf(finishTime - startTime
					- layoutTime));
			JRLog.trace(5, "To String times(" + toString + ")");
			JRLog.deIndent("Export to JReport v7 excel");
		}
		if (JRLog.isAd()){
			JRLog.print("Successed produce the JReport v7 format excel");
		}
		showingWaitMessage("Afeter export to normal excel");
	}	
	
	/**
	 * Get the landscape of the report. 
	 * 
	 * @param dspage
	 *            returned by <code>CommEnumeration</code> when
	 *            <code>nextElement()</code> invoked.
	 */
	protected final void getLandScapeAndPageSize(DSPage dspage) {
		// The first page decides the orientation: width greater than height means landscape.
		if (firstPage) {
			getPageSize(dspage);

			if (pageWidth > pageHeight) {
				landScape = true;
			} else
				landScape = false;
			pageSizeStable = true;
			firstPage = false;
		} else {
			// get landScape
			if (pageSizeStable) {
				int pH = pageHeight;
				int pW = pageWidth;
				getPageSize(dspage);

				// Only a page whose height and width both differ from the previous page's makes
				// the size unstable; a change in just one of them keeps the size stable.
				if (pH != pageHeight && pW != pageWidth) {
					pageSizeStable = false;
					landScape = false;
				}
			} else {
				getPageSize(dspage);
			}
		}
	}

	/**
	 * Applies the page's row heights starting at `currentSheetRow`. Heights that are zero or
	 * negative, or in the range 1000 to 1158 inclusive, are not set. Every other height is
	 * converted to points and capped at `Short.MAX_VALUE`.
	 */
	private void setRowHeights(ExcelWorkSheet sheet,int[] rowHeight) throws DocumentException {
		int row = currentSheetRow;
		for(int i = 0;i < rowHeight.length;i++){
			int temp = rowHeight[i];		
			if(temp > 0 && (temp > 1158 || temp < 1000)){		
				temp = this.convertUnitToPoint(temp);
				if (temp > Short.MAX_VALUE) {
					temp = Short.MAX_VALUE;
				}
				short h = (short)temp;
				sheet.setRowHeight(row, h);
			}
			row++;
		}
	}
	
	/**
	 * Applies the sheet's column widths. Widths from 480 to 564 inclusive are not set. Other
	 * widths are converted to points, capped at `Short.MAX_VALUE`, and written only when the
	 * result is positive.
	 */
	private void setColWidths(ExcelWorkSheet sheet, int[] width) {
		if(sheet == null){
			return ;
		}
		if(width == null || width.length == 0)	
			return ;		
		for (short i = 0; i < width.length; i++) {
			int temp = width[i];	
			if(temp > 564|| temp < 480){
				temp = convertUnitToPoint(temp);
				if (temp > Short.MAX_VALUE) {
					temp = Short.MAX_VALUE;
				}
				short colw = (short) temp;
				if(colw > 0)
					sheet.setColWidth(i, colw);
			}
		}
	}

	/**
	 * Writes the page footers that were deferred in one-header-footer mode, at the end of a sheet.
	 * The content bounds are updated only outside registering, and the list is emptied afterwards.
	 */
	private void writePageFooters() throws JRStopEngineException,
			DocumentException, IOException, ExpException {
		DSSection section;
		for (int i = 0; i < pageFooter.size(); i++) {
			section = pageFooter.get(i);
			writeContainer(section, 0, null, false, (byte) -1);
			if(!registering){
				treatContentTopAndBottom(section);
			}
		}
		pageFooter.clear();
	}
	
	/**
	 * Writes or registers the shapes queued by the last page, then empties the queue so no shape
	 * is handled twice.
	 */
	private void writePageShapes() throws DocumentException, IOException{
		for(int i = 0; i< pageShapes.size(); i++){
			writeShape(pageShapes.get(i));
		}
		pageShapes.clear();
	}

	/**
	 * Walks the top-level objects of one page. An empty page returns before anything else,
	 * including before a sheet is created and before `isFirstOutPage` is cleared.
	 */
	private void writePage(DSPage page) throws JRStopEngineException, DocumentException, IOException, ExpException {
		List children = page.getChildren();
		if (children == null || children.size() == 0) {
			return;
		}
		// Footers deferred by an earlier page are dropped here, so only the last page placed on a
		// sheet keeps its footers for `writePageFooters`.
		pageFooter.clear();

		if(!registering){
			if (worksheet == null) {
				initialNewSheet();
			}
		}else{
			// During registering, the header and footer bounds are recomputed for each page,
			// because shapes without attachments measure against them.
			this.contentBottom = 0;
			this.footerTop = pageHeight;
		}
		
		// The whole page is bracketed as one formula scene under this fixed key: opened and closed
		// as a scene while registering, and as a summary block while writing.
		String pageKey = "Page_key";
		if(registering){
			excelFormular.handleContainerSceneBegin(pageKey, 1, -1);
		}else{
			excelFormular.hasSubSummaryBegin(pageKey, 1);
		}
		
		for (int i = 0; i < children.size(); i++) {
			int type;
			JRObjectResult o = getRealObject((JRObjectResult) children.get(i));
			type = o.getObjectType();
			if(isExport(o)){
				if (o instanceof DSSection) {
					boolean write = false;
					// In one-header-footer mode, the page header is written normally only on the
					// first output page of a sheet. On later pages, the first pass still registers
					// it with marker 0 so the row layout knows its rows, and the second pass skips
					// it.
					if(type == DSTemplatible.PAGE_HEADER_PANEL){
						if(isOneHeaderFooter){
							if(isFirstOutPage){
								write = true;
							}else if(registering) {	
								writeSection((DSSection) o , (byte) 0);
							}
						}else{
							write = true;
						}
					}else if(type == DSTemplatible.PAGE_FOOTER_PANEL){
						// In one-header-footer mode, footers are registered with marker 1 in the
						// first pass. In the second pass they are held in `pageFooter` and written
						// only when the sheet closes.
						if(isOneHeaderFooter){
							if(registering) {
								writeSection((DSSection) o , (byte) 1);
							}else{
								pageFooter.add((DSSection) o);
							}
						}else{
							write = true;
						}
					}else{
						write = true;
					}
					if(write){
						writeContainer((DSSection) o, 0, null, false, (byte) -1);
						// Header and footer bounds are taken only while registering, since that is
						// when shapes use them.
						if(registering){
							treatContentTopAndBottom((DSSection) o);
						}
					}
				} else if (o instanceof DSShape){
					DSShape shape = (DSShape) o;
					// Shapes are not placed immediately; they wait in `pageShapes` until after the
					// page's other objects, so the section layout they attach to is already known.
					pageShapes.add(shape);
				}else if (type == DSTemplatible.REPORT_BODY) {
					// The report body is bracketed with cache begin and end calls around its
					// traversal.
					excelCache.handleContainerBegin((DSBody)o);
					writeContainer((DSBody)o, 0, null, false, (byte) -1);
					excelCache.handleContainerEnd((DSBody)o);
				} else {
					notHandleObject(o);
				}
			}
		}
		if(registering){
			excelFormular.handleContainerSceneEnd(pageKey, 1, -1);
		}else{
			excelFormular.hasSubSummaryEnd(pageKey, 1);
		}
		isFirstOutPage = false;
	}

	/**
	 * Writes a section while passing the header/footer marker down, so the row layout files its
	 * objects as header objects (0) or footer objects (1) instead of body objects.
	 */
	private void writeSection(DSSection o, byte headerFooter) throws JRStopEngineException, DocumentException, IOException, ExpException {
		writeContainer(o,0, null, false, headerFooter);
	}
	
	/**
	 * Tracks the lowest header bottom and the highest footer top on the page. For example, a
	 * header at y 0 with height 900 raises `contentBottom` to 900, and a footer at y 10200 lowers
	 * `footerTop` to 10200 if it was larger.
	 */
	protected void treatContentTopAndBottom(DSSection section) {
		int type = section.getObjectType();
		switch (type) {
			case DSTemplatible.PAGE_FOOTER_PANEL:
				{
					int syh = section.getY();
					if (syh < footerTop) {
						footerTop = syh;
					}
				}
				break;
			case DSTemplatible.PAGE_HEADER_PANEL:
				{
					int syh = section.getY() + section.getHeight();
					if(syh > contentBottom){
						contentBottom = syh;
					}
				}
				break;
		}
	}
	
	/**
	 * Handles one shape in either pass. Registering computes the shape's page-coordinate bounds
	 * from its attach points and stores them under `shapeKey`. Writing looks the bounds up again
	 * and maps them to cell spans. `shapeKey` must therefore be called exactly once per shape, in
	 * the same order, in both passes.
	 */
	private void writeShape(DSShape shape) throws DocumentException, IOException{
		int type = shape.getObjectType();
		String key = shapeKey(shape);
		//在注册颜色的layout过程中，缓存shape的布局位置，格式为：<key:String,[x1,x2,y1,y2]>
		if(registering){
			int x1, y1, x2, y2;
			try{
				x1 = this.getIntPropertyByName(shape, "TopAttachPosX");
				y1 = this.getIntPropertyByName(shape, "TopAttachPosY");
				x2 = this.getIntPropertyByName(shape, "BottomAttachPosX");
				y2 = this.getIntPropertyByName(shape, "BottomAttachPosY");
			}catch(ArrayIndexOutOfBoundsException e){
				x1 = y1 = x2 = y2 = 0;
			}
			
			int attach1 = shape.getTopAttachIndex();
			int attach2 = shape.getBottomAttachIndex();
			boolean y1ready = false, y2ready = false;
			// A shape without one of its attachments inside a section-object subreport is bounded
			// by the subreport's page header and footer. For example, header heights totalling
			// 500, a subreport height of 4000 and footer heights totalling 300 give y1 = 500 and
			// y2 = 3700.
			if ((attach1 == -1 || attach2 == -1) && shape.getParent() instanceof DSSubReport) {
				int ph = 0, pf = 0;
				DSSubReport subrpt = (DSSubReport)shape.getParent();
				if (subrpt.getObjectType() == DSTemplatible.SECTION_OBJECT) {
					List children = subrpt.getChildren();
					for (int i = 0; i < children.size(); i++) {
						JRObjectResult child = this.getRealObject((JRObjectResult)children.get(i));
						int otype = child.getObjectType();
						if (child instanceof DSSection) {
							if (otype == DSTemplatible.SECTION_PAGEHADER) {
								ph += ((DSSection)child).getHeight();
							} else if (otype == DSTemplatible.SECTION_PAGEFOOTER) {
								pf += ((DSSection)child).getHeight();
							}
						}
					}
					if (attach1 == -1) {
						y1 = ph;
						y1ready = true;
					}
					if (attach2 == -1) {
						y2 = subrpt.getHeight() - pf;
						y2ready = true;
					}
				}
			}
			//Section与subreport分别处理, subreport的attachedIndex是相对subreport的索引值, section的attachedIndex是相对整个page的索引值
			Vector sections = (sectionStack != null && !sectionStack.empty()) ? (Vector)sectionStack.peek() : null;
			JRVisiableResult top, bottom;							
			// Outside a subreport being registered, attach indices are looked up on the enclosing
			// page, found by walking up the parent chain.
			if (sections == null || sections.isEmpty()) {
				if (attach1 == -1 && attach2 == -1) {
					top = bottom = null;
				} else {
					Containable parent = shape.getParent();
					while (!(parent instanceof DSPage)) {
						parent = ((JRObjectResult)parent).getParent();
					}
					top = attach1 == -1 ? null : (JRVisiableResult) ((DSPage)parent).getObject(attach1);
					bottom = attach2 == -1 ? null : (JRVisiableResult) ((DSPage)parent).getObject(attach2);
				}
			} else {
				top = (attach1 == -1) ? null : (JRVisiableResult) sections.elementAt(attach1);
				bottom = (attach2 == -1) ? null : (JRVisiableResult) sections.elementAt(attach2);
			}
			
			if (!y1ready) {
				if (top != null) {
					// A shape attached to an invisible object is dropped. No bounds are stored for
					// it, so the second pass skips it as well.
					if (getInvisible(top)) return;
					// A section continued from an earlier page starts at `getStartYPos`, so that
					// much is removed to get its position on this page.
					if (top instanceof DSSection && ((DSSection)top).getStartYPos() > 0) {
						y1 -= ((DSSection)top).getStartYPos();
					}
					Point loc = this.getLocation(top);
					x1 += loc.x; y1 += loc.y;
				} else
					y1 = this.contentBottom;
			}
			
			if (!y2ready) {
				if (bottom != null) {
					if (getInvisible(bottom)) return;
					if (bottom instanceof DSSection) {
						// For a line shape, a bottom point within 0.015 inch of the section's
						// bottom is snapped to the full section height, so the line reaches the
						// section edge.
						if(type == DSTemplatible.LINE){								
							if(Unit.convertUnitToInch(bottom.getHeight()) -  Unit.convertUnitToInch(y2) <= 0.015){
								y2 = bottom.getHeight();
							}
						}
						if (((DSSection)bottom).getStartYPos() > 0) {
							y2 -= ((DSSection)bottom).getStartYPos();
						}
					}		
					Point loc = this.getLocation(bottom);
					x2 += loc.x; y2 += loc.y;
				} else
					y2 = this.footerTop;
			}
			//offset
			Offset offset = offsetStack.elementAt(0);
			x1 += offset.dx;
			y1 += offset.dy;
			x2 += offset.dx;
			y2 += offset.dy;

			// The layouts are always given the smaller coordinate first; the stored bounds keep
			// the original order so the drawing direction can be restored later.
			if (x2 < x1) {
				colLayout.addShapeObj(x2, x1);
			} else {
				colLayout.addShapeObj(x1, x2);
			}
				
			if (y2 < y1) {
				rowLayout.addShapeObj(y2, y1);
			} else {
				rowLayout.addShapeObj(y1, y2);
			}
			int[] temp = {x1, x2, y1, y2};
			shapeBounds.put(key, temp);
		//写颜色阶段，为shape的范围做映射，并将shape对象对应生成excel的shape对象
		}else{
			// No entry means the shape was dropped while registering, for example because its
			// attached object was invisible.
			int[] temp = shapeBounds.get(key);
			if(temp == null){
				return;
			}
			SpanInfo col, row;
			int x1, x2, y1, y2;
			x1 = temp[0];
			x2 = temp[1];
			y1 = temp[2];
			y2 = temp[3];
			if (x2 < x1) {
				col = colLayout.getShapeCol(x2, x1);
			} else {
				col = colLayout.getShapeCol(x1, x2);
			}
			if (y2 < y1) {
				row = rowLayout.getShapeRow(y2, y1);
			} else
				row = rowLayout.getShapeRow(y1, y2);
			int left, right, top, bottom;
			left = col.getIndex();
			right = left + col.getSpan();
			top = row.getIndex() + currentSheetRow;
			bottom = top + row.getSpan();
			// Swaps the cell edges back when the shape ran right-to-left or bottom-to-top, so
			// diagonal lines keep their direction.
			if (x2 < x1) {
				int tempvalue = left;
				left = right;
				right = tempvalue;
			}
			if (y2 < y1) {
				int tempvalue = top;
				top = bottom;
				bottom = tempvalue;
			}
			LocInfo locInfo = this.factory.createLocInfo(left, top, right , bottom);
			// The expansion values of the spans are converted to points and become the anchor
			// offsets inside the right and bottom cells.
			locInfo.setRightOffset((int)unitToPoint(col.getExpValue()));
			locInfo.setBottomOffset((int)unitToPoint(row.getExpValue()));
			ExcelShapeInfo shapesInfo = this.getShapeProp(shape, locInfo);
			worksheet.addShape(shapesInfo, locInfo);
		}
		
	}
	
	/**
	 * Builds a key from the shape's template, the current `pageNum` and a per-template ordinal
	 * that restarts on every page. For example, the third shape of one template on page 4 gets the
	 * suffix "_4_2".
	 */
	private String shapeKey(DSShape shape) {
		DSTemplatible key = shape.getTemplate();
		Integer v  = shapeCounts.get(key);
		if (v == null) {
			v = 0;
		} else {
			v = v + 1;
		}
		shapeCounts.put(key, v);
		return key + "_" + pageNum + "_" + v.toString();
	}

	/**
	 * Sums the x positions and the adjusted y positions from the object up to its page, giving its
	 * location in page coordinates. Each level's y is adjusted by its parent's start position.
	 */
	private Point getLocation(JRVisiableResult obj) {
		Containable parent = obj.getParent();
		int x = obj.getX(), y = getPositionY(obj, 
							(parent instanceof JRVisiableResult) ? ((JRVisiableResult)parent).getStartYPos() : 0);
		while (!(parent instanceof DSPage)) {
			obj = (JRVisiableResult)parent;
			parent = ((JRObjectResult) parent).getParent();			
			x += obj.getX();
			y += getPositionY(obj, (parent instanceof JRVisiableResult) ? ((JRVisiableResult)parent).getStartYPos() : 0);
		}
		return new Point(x, y);
	}
	
	/**
	 * Writes a container's children in z-order with the container's offset pushed. Children are
	 * measured against the container's own start position. An empty container returns without
	 * pushing anything, so the stack stays balanced.
	 */
	private void writeContainer(DSContainer container, int starty, DSContainer parent, boolean hasSummary, byte headerFooter) throws JRStopEngineException,
			DocumentException, IOException, ExpException {
		List children = zOrder(container.getChildren());
		if (children == null || children.size() == 0)
			return;
		offsetStack.push(new Offset(offsetStack
				.peek(), container.getX(), this
				.getPositionY(container, starty)));
		int sy = container.getStartYPos();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o1 = this.getRealObject((JRObjectResult) children
					.get(i));
			if(isExport(o1)){
				this.writeObject(o1, sy, parent, hasSummary, headerFooter);
			}
		}
		offsetStack.pop();
	}
	
	/**
	 * Returns an object's y relative to its parent for the part that appears on this page. Objects
	 * directly on the page and tables use their raw y. An object that is not continued subtracts
	 * the parent's start y. A continued object that is not a section gets 0.
	 */
	private int getPositionY(JRVisiableResult obj, int starty) {
		if(obj.getParent() instanceof DSPage) {
			return obj.getY();
		}
		if(obj instanceof DSTable) {
			return obj.getY(); 
		}
		if (obj.getStartYPos() == 0) {
			return obj.getY() - starty;
		}
		
		if (!(obj instanceof DSSection)) {
			return 0;
		}
		
		int totalH = 0;
		int yPixel = 0;
		if (obj.getStartYPos() != 0) {
			int repeatHeight = 0;			
			if (obj instanceof DSSection) {
				JRObjectResult temp = (JRObjectResult)(((DSSection)obj).getParent());
				// A continued section inside a section object or an embedded subreport keeps only
				// the part below the parent's start position. For example, a y of 5000 with a
				// parent start of 3200 gives 1800, and negative results become 0.
				if (temp.getObjectType() == DSTemplatible.SECTION_OBJECT || 
						(temp.getObjectType() == DSTemplatible.SUB_REPORT
						 && CCUtil.getBooleanPropertyByName(obj, "Embedded"))) {
					repeatHeight = Math.max(0, ((DSSection)obj).getY() -  ((DSSubReport)temp).getStartYPos());
				}				
			}
			totalH = repeatHeight;
			if (totalH > 0) {
				yPixel = totalH;
			} else {
				yPixel = 0;
			}
		}
		return yPixel;
	}
	
	/**
	 * Routes one result object to the writer for its kind. Sections and unlisted containers
	 * recurse through `writeContainer`. Objects that are neither containers, pictures, fields nor
	 * one of the listed types are only logged.
	 */
	private void writeObject(JRObjectResult object, int starty,
			DSContainer parent,boolean hasSummary, byte headerFooter) throws JRStopEngineException,
			DocumentException, IOException, ExpException {
		int type = object.getObjectType();

		// Container
		if (object instanceof DSContainer) {

			if (object instanceof DSSection) {
				this
						.writeContainer((DSSection) object,
								starty, parent, hasSummary, headerFooter);
			} else {
				switch (type) {
				case DSTemplatible.CHARTPLATFORM:
					writeChart((DSChartPlatform) object, starty,headerFooter);
					break;
				// Map
				case DSTemplatible.MAP:
					writeMap((DSMap) object, starty, headerFooter);
					break;
				case DSTemplatible.SECTION_OBJECT:
				case DSTemplatible.COMPFLOAT:
				case DSTemplatible.SUB_REPORT:
					// Subreport-like containers are bracketed by cache begin and end calls around
					// their traversal.
					excelCache.handleContainerBegin((DSSubReport)object);
					writeSubReport((DSSubReport) object, starty, parent,headerFooter);
					excelCache.handleContainerEnd((DSSubReport)object);
					break;
				case DSTemplatible.TEXTOBJECT:
					// A text object is walked as a plain container, without the cache bracketing
					// used for subreports.
					writeContainer((DSSubReport) object, starty, parent, false, headerFooter);
					break;
				case DSTemplatible.CROSS_TAB:
					writeCrossTab((DSCrossTab) object, starty, headerFooter);
					break;
				case DSTemplatible.PARAGRAPH:					
					writeParagraph((DSParagraph) object, starty, headerFooter);
					break;
				case DSTemplatible.NEW_TABLE:
					writeTable((DSTableObject)object, starty, parent, headerFooter);	
					break;
				case DSTemplatible.MULTI_VALUE_BOX:
					writeMultiValue((DSMultiValueContainer)object, starty, headerFooter);
					break;		
				case DSTemplatible.PARAMETER_FORM:
					writeParameterForm((DSParameterForm)object, starty, headerFooter);
					break;
				case DSTemplatible.G_MAP:
					writeGoogleMap((DSGMap)object, starty, headerFooter);
					break;
				case DSTemplatible.GEO_MAP:
					writeGeoMap((DSGeoMap)object, starty, headerFooter);
					break;
				default:
					this.writeContainer((DSContainer) object, starty,parent,hasSummary, headerFooter);
					break;
				}				
			}
		}
		else if(object instanceof DSPicture){
				writePicture((DSPicture) object, starty, type, headerFooter);
		}
		else if (object instanceof DSField) {
			DSField fld = (DSField)object;
			// A field whose content was parsed from HTML is written as that parsed object, placed
			// at the field's position. `add` appends to the top of a `Stack`, just like `push`, so
			// the `pop` below removes it.
			if (fld.getHTMLParsedObject() != null) {
				offsetStack.add(new Offset(offsetStack.peek(), fld.getX(), this
					.getPositionY(fld, starty)));
				this.writeObject(fld.getHTMLParsedObject(), fld.getStartYPos(), null, hasSummary, headerFooter);
				offsetStack.pop();
			} else {
				if (type == DSTemplatible.NAVIGATE_BUTTON) {
					DSNavigateButton navButton = (DSNavigateButton)object;
					// Navigate buttons, filter controls and sliders are drawn through their render
					// at the control's position.
					int y = getPositionY(navButton, starty);
					offsetStack.add(new Offset(offsetStack.peek(), navButton.getX(), y));
					this.writeRender(navButton.getRender(), headerFooter);
					offsetStack.pop();
				} else {
					this.writeField((DSField) object, starty, hasSummary,headerFooter, parent);
				}
			}
		}
		else if (type == DSTemplatible.FILTER_CONTROL) {
			DSFilterControl control = (DSFilterControl)object;
			int y = getPositionY(control, starty);
			offsetStack.add(new Offset(offsetStack.peek(), control.getX(), y));
			this.writeRender(control.getRender(), headerFooter);
			offsetStack.pop();
		} else if (type == DSTemplatible.SLIDER) {
			DSSlider slider = (DSSlider)object;
			int y = getPositionY(slider, starty);
			offsetStack.add(new Offset(offsetStack.peek(), slider.getX(), y));
			this.writeRender(slider.getRender(), headerFooter);
			offsetStack.pop();
		} else if (object instanceof DSParagraphText) {						
			writeParagraphText((DSParagraphText) object, starty, headerFooter);
		} else if (type == DSTemplatible.UDO) {
			this.writeUdo((JRVisiableResult)object, starty, headerFooter);
		} else {
			this.notHandleObject(object);
		}
	}
	
	// Writes a single paragraph text; its width is limited to 8000.
	private void writeParagraphText(DSParagraphText paragraphText,
			int starty, byte headerFooter)
			throws JRStopEngineException, DocumentException, IOException {
		String text = paragraphText.getText();
		// Empty text and zero or negative heights produce nothing. The position adds the text's
		// own offset inside the paragraph text.
		if (text != null && text.length() > 0) {			
			Offset offset = offsetStack.peek();
			int x = paragraphText.getX() + paragraphText.getTextX() + offset.dx;
			int y = paragraphText.getY() + paragraphText.getTextY() + offset.dy;
			int width = paragraphText.getWidth();
			if(width > 8000){
				width = 8000;
			}
			int height = paragraphText.getHeight();
			if (height <= 0) {
				return;
			}
			writeText(x, y, width, height, text, paragraphText, headerFooter);
		}
	}
	
	/**
	 * Registers or writes a crosstab. In one-header-footer mode only the first part of a crosstab
	 * triggers output: `DrawingCrosstab` yields all of its parts, and they share one
	 * `MergedCrossTab` that is stored while registering and fetched with `poll` while writing. In
	 * the other mode each crosstab object has its own `NormalCrossTab`.
	 */
	private void writeCrossTab(DSCrossTab crossTab, int starty,byte headerFooter) throws JRStopEngineException,
		DocumentException, IOException {
		if(isOneHeaderFooter){
			if(crossTab.isFirstPart()){
				DrawingCrosstab tab = DrawingCrosstab.getInstance(crossTab, excelCache, (byte)0, offsetStack.peek());
				MergedCrossTab expInfo;
				if (registering) {
					this.crossTabNum++;
					expInfo = new MergedCrossTab();
					expInfo.setRowLayout(rowLayout, headerFooter);
					expInfo.setColLayout(colLayout);
					putToTable(crossTab, expInfo);
				} else {					
					expInfo = (MergedCrossTab) this.poll(crossTab);					
					expInfo.setRowLayout(rowLayout, headerFooter);
					expInfo.setColLayout(colLayout);

					if (crossTabNum == 1) {
						DSCTField fld = tab.getFirstBodyField();
						if (fld != null) {
							Offset off = offsetStack.peek();
							Offset offset = new Offset(off, crossTab
									.getX(), crossTab.getY());
							expInfo.setCurOffset(offset);
							SizeInfo ss = expInfo.getDimension(fld);
							ss.getColIndex();
							int r = ss.getRowIndx();
							r += this.currentSheetRow;
						}
					}
				}
				// Each part is either added to the crosstab's layout or written into the sheet
				// starting at the current sheet row.
				while (tab.hasMorePart()) {
					DSCrossTab part = tab.nextPart();
					Offset offset = offsetStack.peek();
					if (registering) {
						registerPartCrosstab(part, offset, expInfo);
					} else {
						writePartCrosstab(worksheet, part, offset, expInfo, this.currentSheetRow, 0);
					}
				}
				if (registering) {
					expInfo.addFinished();
				} else {
					expInfo.clear();
				}
			}
		}else{
			Offset offset = offsetStack.peek();
			if (registering) {
				NormalCrossTab expInfo = new NormalCrossTab();
				expInfo.setRowLayout(rowLayout, headerFooter);
				expInfo.setColLayout(colLayout);

				putToTable(crossTab, expInfo);

				registerPartCrosstab(crossTab, offset, expInfo);
				expInfo.addFinished();
			} else {
				NormalCrossTab expInfo = this.poll(crossTab);
				expInfo.setRowLayout(rowLayout, headerFooter);
				expInfo.setColLayout(colLayout);
				writePartCrosstab(worksheet, crossTab, offset, expInfo, this.currentSheetRow, 0);
				expInfo.clear();
			}
		}
	}
	 
	/**
	 * Walks a subreport inside its own formula scene and offset. While registering it pushes a
	 * list of its sections and groups, so shapes inside it resolve attach indices relative to the
	 * subreport. Shapes are handled only after all other children, while that list is still on the
	 * stack.
	 */
	private void writeSubReport(DSSubReport subrpt, int starty, DSContainer parent, byte headerFooter) throws JRStopEngineException, DocumentException,
			IOException, ExpException {
		List children = zOrder(subrpt.getChildren());
		int size = children.size();
		if (size == 0) {
			return;
		}		
		boolean hasSummary = false;
		Vector<JRObjectResult> sections = null;
		List<DSShape> shapes = new Vector<DSShape>();
		// The cache key combines the subreport and the page number, so the same key is produced in
		// both passes.
		Object subKey = excelCache.getKey(subrpt, pageNum);
		if (!registering) {
			hasSummary = excelFormular.hasSubSummaryBegin(subKey, 1);
		}else{
			if (sectionStack == null) {
				sectionStack = new Stack<Vector<JRObjectResult>>();
			}
			hasSummary = true;
			excelFormular.handleContainerSceneBegin(subKey, 1, subrpt.getSubIdx());
			sections = new Vector<JRObjectResult>();
			sectionStack.push(sections);
		}
		offsetStack.push(new Offset(offsetStack.peek(), subrpt.getX(), this.getPositionY(subrpt, starty)));				
		int sy = subrpt.getStartYPos();
		
		boolean isFirstPart = true;
		boolean isLastPart = true;
		// In one-header-footer mode, a split section object writes its page header only in its
		// first part and its page footer only in its last part.
		if (isOneHeaderFooter && subrpt.getObjectType() == DSTemplatible.SECTION_OBJECT) {
			isFirstPart = subrpt.isFirstPart();
			isLastPart = subrpt.isLastPart();
		}
		
		for (int i = 0; i < size; i++) {
			JRObjectResult o1 = this.getRealObject((JRObjectResult) children.get(i));
			int type = o1.getObjectType();
			if (type == DSTemplatible.TOCGRP) {
				DSGroup group = (DSGroup)o1;
				// Groups are registered in the first pass; in the second pass they are passed to
				// the formula helper only when this scene has summaries.
				if (registering) {
					excelFormular.regiseterGroup(group);
				} else if (hasSummary) {
					GroupProperty gp = new GroupPropertyImp(group.getName(), 
							group.getGroupName(), group.getFlag(), group.getBeginSpecialFInfo(), 
							group.getTemplateIndex());
					excelFormular.handleGroup(gp);
				}
			}
			if(isExport(o1)){
				if (o1 instanceof DSSection) {
					boolean out = true;
					if (type == DSTemplatible.SECTION_PAGEHADER) {
						out = isFirstPart;
					} else if (type == DSTemplatible.SECTION_PAGEFOOTER) {
						out = isLastPart;
					}
					if (out) {
						writeContainer((DSSection) o1, sy, subrpt, hasSummary, headerFooter);
					}
				} else if (type == DSTemplatible.REPORT_BODY) {
					writeContainer((DSBody)o1, sy, subrpt, false, headerFooter);
				} else if (o1 instanceof DSContainer) {
					if (type == DSTemplatible.NEW_TABLE) {
						writeTable((DSTableObject)o1, sy, subrpt, headerFooter);
					} else {
						writeContainer((DSContainer) o1, sy, subrpt, hasSummary, headerFooter);
					} 
				} else if (o1 instanceof DSShape) {
					shapes.add((DSShape) o1);
				} else {					
					writeObject(o1, sy, subrpt, hasSummary, headerFooter);
				}
			} 			
			//为了处理page header等shape的布局关系
			if (registering && (o1 instanceof DSSection || o1 instanceof DSGroup)) {
				sections.add(o1);
			}
		}		
		if (!registering) {
			excelFormular.hasSubSummaryEnd(subKey, 1);
		} else {
			excelFormular.handleContainerSceneEnd(subKey, 1, subrpt.getSubIdx());
		}
		for (int i = 0; i < shapes.size(); i++) {
			writeShape(shapes.get(i));
		}
		if (registering && sectionStack != null) {
			sectionStack.pop();
		}
		offsetStack.pop();		
	}

  /**
   * Registers a render as a complex object, or draws it as an image with its link. A render with
   * zero or negative width or height is skipped in both passes.
   */
  private void writeRender(Render render, byte headerFooter) throws JRStopEngineException,
      DocumentException, IOException {
    Offset offset = offsetStack.peek();
    int x = render.getX() + offset.dx;
    int y = render.getY() + offset.dy;
    int w = render.getWidth();
    int h = render.getHeight();
    if (w <= 0 || h <= 0)
      return;
    if (registering) {
      colLayout.addComplexObj(x, w);
      writeComplexObj(y, h, headerFooter);
    } else {
      Column col = new Column(0, render, this.locale, 2,
          this.imageEngine, false/*isMap*/, excelCache);
      ImageLink imageInfo = (ImageLink)col.getField(0, factory);
      if (imageInfo != null) {
        LocInfo loc = getLocInfo(x, y, w, h);
        HyperLink link = imageInfo.getLink();
        if (imageInfo.getStyle() != null) {
          writeImageLinkBackgroud(loc, worksheet, imageInfo.getStyle());
        }
        addImageToSheet(worksheet, imageInfo.img, loc, link);
      }
    }
  }
  
	private Hashtable imageLinkCache = new Hashtable();

	// Hook for subclasses to draw a background under an image link.
	protected void writeImageLinkBackgroud(LocInfo picLoc, ExcelWorkSheet sheetw,
			CellStyle style) throws DocumentException {}

	/**
	 * Files a complex object's vertical extent: marker 0 into the header area, marker 1 into the
	 * footer area, and any other value into the page body.
	 */
	private void writeComplexObj(int y, int h, byte headerFooter) {
		switch (headerFooter) {
		case 0:
			rowLayout.addHeaderFooterComplexObj(y, h, true);
			break;
		case 1:
			rowLayout.addHeaderFooterComplexObj(y, h, false);
			break;
		default :
			rowLayout.addComplexObj(y, h);
			break;
		}		
	}

	/**
	 * Same routing as `writeComplexObj`, for simple objects that take one cell.
	 */
	private void writeSimpleObj(int y, int h, byte headerFooter) {
		switch (headerFooter) {
		case 0:
			rowLayout.addHeaderFooterSimpleObj(y, h, true);
			break;
		case 1:
			rowLayout.addHeaderFooterSimpleObj(y, h, false);
			break;
		default :
			rowLayout.addSimpleObj(y, h);
			break;
		}		
	}

	/**
	 * Registers or places one field. A field inside a paragraph is 150 wider than its width.
	 * Otherwise the "Width" property is used, falling back to the width. The size is then limited
	 * to the parent's size. Non-text fields count as images and take a span of cells.
	 */
	private void writeField(DSField field, int starty, boolean regFormular, byte headerFooter, DSContainer parent) throws JRStopEngineException,
			DocumentException, IOException {
		boolean isParagraph = false, isNotTableCell = true;
		if (parent != null) {
			int tp = parent.getObjectType();
			isParagraph = (tp == DSTemplatible.PARAGRAPH);
		}
		Offset offset = offsetStack.peek();		
		int w;
		if (isParagraph) {			
			w = field.getWidth() + 150;
		} else {
			w = this.getIntPropertyByName(field, "Width");
			if (w <= 0) {
				w = field.getWidth();
			}
		}
		boolean isImage = !isTextField(field);
		if(w <= 0){
			w = field.getWidth();
		}
		int x = field.getX() + offset.dx;
		if (registering) {
		}
		int y = this.getPositionY(field, starty) + offset.dy;
		int h = this.getIntPropertyByName(field, "Height");
		if (h <= 0) {
			h = field.getHeight();
		}
		
		if (parent == null && field.getParent() instanceof DSContainer) {
			parent = (DSContainer) field.getParent();
		}
		if (parent != null) {
			int pw = parent.getWidth();
			int ph = parent.getHeight();
			if (pw < w) {
				w = pw;
			}
			if (h > ph) {
				h = ph;
			}
		}
		if (registering) {
			if (isImage) {
				colLayout.addComplexObj(x, w);
				writeComplexObj(y, h, headerFooter);
			} else {
				colLayout.addSimpleObj(x, w);
				writeSimpleObj(y, h, headerFooter);
				// Database fields are registered as possible summary fields so the formula helper
				// can match them in the second pass.
				if (field instanceof DSDBField) {
					excelFormular.registerSummaryField((DSDBField) field);
				}
			}
		} else {
			this.placeField(field, x, y, w, h, isImage, regFormular,
					isNotTableCell);
		}
	}
	
	/**
	 * Column width recorded for a field: its width plus 100.
	 */
	private int getFieldWidth(DSField field) {
		return field.getWidth() + 100;
	}
	
	/**
	 * Maps a field's extent to a cell and writes it. Images get row and column spans, while text
	 * gets a single index. Cells beyond `maxColNum` or `maxRowNum` are skipped. `relR` is the
	 * page-relative row that the per-page height record uses.
	 */
	private void placeField(DSField field, int x, int y, int w, int h, boolean isImage,
			boolean regFormular, boolean isNotTableCellChildren)
			throws JRStopEngineException, DocumentException, IOException {
		SpanInfo rowInfo = null, colInfo = null;
		int r, c;
		if (isImage){
			rowInfo = rowLayout.getComplexObjIndx(y, h);
			colInfo = colLayout.getComplexObjIndx(x, w);
			r = rowInfo.getIndex();
			c = colInfo.getIndex();
		}else{
			r = rowLayout.getSimpleObjRowIndx(y, h);
			c = colLayout.getSimpleObjColIndx(x, w);
		}
		if (c > this.maxColNum) {
			return;
		}
		int relR = r;
		r += this.currentSheetRow;
		if (r > this.maxRowNum) {
			return;
		}
		Color[] colors = excelCache.getFieldColor(field);
		// Parameter fields take their value from the render when they are images, and from
		// `toString` otherwise. A list render also marks the row as word-wrapped.
		if (field.getObjectType() == DSTemplatible.PARAMETERFIELD) {
			
			boolean isRenderList = false;
			String value;
			if (isImage) {
				Render render = field.getRender();
				//when label has not render , value is null
				value = this
						.getRenderValue(render, field);
				isRenderList = (render instanceof RenderList);
				if(value == null){
					value="";
				}
			} else {
				value = field.toString();
			}
			if (value != null) {
				boolean isList = false;
				if (isRenderList) {
					this.rowHeightInfo.setIsWordWrap(relR);
					isList = true;
				}
				this.columnWidthInfo.setWidth(c, getFieldWidth(field));
				Column col = new Column(c, value, colors, field, commu, this.curCom, isList,
						this.imageEngine, false, excelCache);
				this.addObjectToSheet(col.getField(r, factory), rowInfo, colInfo);
			}
		} else {
			boolean needWrite = true;
			if (isImage) {
				String value = "";
				int[] clipSize = {w, h};
				Column colObj = new Column(c, value, 
						colors, field, commu, this.curCom, this.imageEngine, false, excelCache, clipSize);
				colObj.setNoBorderColor(true);
				this.addObjectToSheet(colObj.getField(r, factory), rowInfo, colInfo);
			}else{
				//从缓存中取，与normal表格导出的方式不同
				long b1 = System.currentTimeMillis();
				String value = excelCache.getFieldValue(field);
				long e1 = System.currentTimeMillis();
				toString = toString + e1 - b1;
				if(value != null){
					int[][] breaks = field.getLineBreakPos();
					if(breaks != null){
						value = Painter.adjustString(value);
						if(field.getObjectType() == DSTemplatible.TEXTFIELD){
							int start = field.getStartLine();
							int end = field.getEndLine();
							if(end >= 0){
								end = Math.min(breaks.length - 1, end) < 0? 0:Math.min(breaks.length - 1, end);
								value = value.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
							}
						}else if(isNotTableCellChildren){
							if(value.length() > 50){
								int start = field.getStartLine();
								int end = field.getEndLine();
								if(end >= 0){
									end = Math.min(breaks.length - 1, end) < 0? 0:Math.min(breaks.length - 1, end);
									value = value.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
								}else{
									JRLog.error(2, 2405109, new Object[]{value.length(), end});
									return;
								}
							}else if(field.getStartLine() > 0){
								return;
							}
						}
					}
				}
				this.columnWidthInfo.setWidth(c, getFieldWidth(field));
				if(excelCache.getWordWrap(field)){
					this.rowHeightInfo.setIsWordWrap(relR);
				}
				Column colObj = new Column(c, value, 
						colors, field, commu, this.curCom, this.imageEngine, false, excelCache);
				Object object = colObj.getField(r, factory);
				if (object instanceof ExcelCell) {
					// Database fields outside crosstabs are offered to the formula helper. A
					// summary field's cell is handed over for a formula instead of being added
					// here, and a field referencing detail rows has its position recorded.
					if (regFormular && field instanceof DSDBField && !(field.getParent() instanceof DSCrossTab)) {
						DBFieldInfoImp fieldInfo = new DBFieldInfoImp();
						fieldInfo.setCanBeFomulaDetail(excelCache.canBeFormulaDetail(field));
						fieldInfo.setColumn(CCUtil.getStringPropertyByName(field, "ColumnName"));
						fieldInfo.setIsInDetail(excelCache.isDetailParent(field));
						fieldInfo.setTemplate(field.getTemplate());
						AddResultInfo result = excelFormular.addFieldInfo(fieldInfo);
						if (result.isSummaryFild()) {
							needWrite = false;
							excelFormular.produceSummaryPos(result.getPos(), getCurSheetName(), (ExcelCell)object);
						} else if (result.isRefDetailField()) {
							excelFormular.produceRefDetailPos(result.getPos(), getCurSheetName(), r, c);
						}
					}
					if (needWrite) {
						this.addObjectToSheet(object, rowInfo, colInfo);
					}
				} else {
					this.addObjectToSheet(object, rowInfo, colInfo);
				}

			}
		}
	}

	/**
	 * Adds a plain cell, or anchors an image link across the given spans. The image branch reads
	 * both span infos, so callers that pass null spans rely on the object being a cell.
	 */
	private void addObjectToSheet(Object object, SpanInfo rowInfo,
			SpanInfo colInfo) throws DocumentException {
		if (object instanceof ExcelCell) {
			this.addCellToSheet(worksheet, (ExcelCell) object);
		} else if (object instanceof ImageLink) {
			ImageLink imgLink = (ImageLink) object;
			CellStyle style = imgLink.getStyle();
			int left = colInfo.getIndex();
			int right = left + colInfo.getSpan();
			int top = rowInfo.getIndex() + this.currentSheetRow;
			int bottom = rowInfo.getSpan() + top;
			LocInfo loc = factory.createLocInfo(left, top, right, bottom);
			loc.setRightOffset((int)unitToPoint(colInfo.getExpValue()));
			loc.setBottomOffset((int)unitToPoint(rowInfo.getExpValue()));
			if (style != null) {
				writeImageLinkBackgroud(loc, worksheet, style);
			}
			this.addImageToSheet(worksheet, imgLink.img, loc, imgLink.getLink());
		} else {
			JRLog.error(2, "Can not known this object:" + object);
		}
	}

	/**
	 * Registers a picture as a complex object, or writes its image. Media fields go through
	 * `getMediaField`, and other pictures through the image engine.
	 */
	private void writePicture(DSPicture picture, int starty, int type, byte headerFooter)
			throws JRStopEngineException, DocumentException, IOException {
		Offset offset = offsetStack.peek();
		int x = picture.getX() + offset.dx;
		int y = this.getPositionY(picture, starty) + offset.dy;
		int w = picture.getWidth();
		int h = picture.getHeight();
		if (registering) {
			colLayout.addComplexObj(x, w);
			writeComplexObj(y, h, headerFooter);
		} else {
			ExcelImageInfo excelImgInfo = null;
			if (type == DSTemplatible.MEDIAFIELD) {
				excelImgInfo = getMediaField(picture);
			} else {
				ImageInfo imgInfo = imageEngine.getImage(true, true, picture);
				Image img = imgInfo.getImage();
				if (img != null) {
					//write picture.
					int scaledX = imgInfo.getX();
					int scaledY = imgInfo.getY();
					int scaledWidth = imgInfo.getWidth();
					int scaledHeight = imgInfo.getHeight();
					if (scaledWidth != 0 && scaledHeight != 0) {
						excelImgInfo = factory.createImageInfo(img);
						// the clip rect size is not equal to picture size
						if (!(scaledX == 0 && scaledY == 0
								&& (scaledWidth - w + scaledX) == 0 && (scaledHeight - h + scaledY) == 0)) {
							excelImgInfo.setClipBound(
									scaledX * -1.0 / scaledWidth,
									scaledY * -1.0 / scaledHeight,
									(scaledWidth - w + scaledX) * 1.0 / scaledWidth,
									(scaledHeight - h + scaledY) * 1.0 / scaledHeight);
						}
					}
				}
			}
			if (excelImgInfo != null) {
				HyperLink link = this.getLinkInfo(picture);
				LocInfo loc = this.getLocInfo(x, y, w, h);
				addImageToSheet(worksheet, excelImgInfo, loc, link);
			}
		}
	}

	/**
	 * Converts a complex object's extent into an anchor: column and row spans offset by
	 * `currentSheetRow`, with the span expansion values converted to points for the right and
	 * bottom offsets.
	 */
	private LocInfo getLocInfo(int x, int y, int w, int h) throws IOException {
		SpanInfo colInfo = colLayout.getComplexObjIndx(x, w);
		SpanInfo rowInfo = rowLayout.getComplexObjIndx(y, h);
		int left = colInfo.getIndex();
		int right = colInfo.getSpan() + left;
		int top = rowInfo.getIndex() + currentSheetRow;
		int bottom = top + rowInfo.getSpan();
		LocInfo loc = factory.createLocInfo(left, top, right, bottom);
		loc.setRightOffset((int)unitToPoint(colInfo.getExpValue()));
		loc.setBottomOffset((int)unitToPoint(rowInfo.getExpValue()));
		return loc;
	}

	/**
	 * Writes the form's title as one simple cell, when "IsShowTitle" is set, using the title
	 * rectangle relative to the form. The form's children are walked afterwards in either case.
	 */
	private void writeParameterForm(DSParameterForm pform, int starty,byte headerFooter) throws JRStopEngineException,
			DocumentException, IOException, ExpException {
		if (this.getNewBoolean(pform, "IsShowTitle")) {
			Offset offset = new Offset(offsetStack.peek(),
					pform.getX(), this.getPositionY(pform, starty));
			Rectangle rect = pform.getTitleRec();
			int x = rect.x + offset.dx, w = rect.width, h = rect.height;
			int y = rect.y + offset.dy;
			if (registering) {
				colLayout.addSimpleObj(x, w);
				writeSimpleObj(y, h, headerFooter);
			} else {
				Color bg = this.getNewColorProperty(pform, "TitleBackground");
				Color fc = this.getNewColorProperty(pform, "TitleForeground");
				Font font = pform.getTitleFont();
				String text = this.getNewStringProperty(pform, "TitleText");
				boolean hasUnderLine = this.getNewBoolean(pform, "TitleUnderline");
				int hal = this.getNewIntProperty(pform, "TitleHorizontalAlignment");
				ReadyTextCell readyText = new ReadyTextCell(text, font, hal, hasUnderLine, bg, fc);
				int c = this.colLayout.getSimpleObjColIndx(x, w);
				int r = this.currentSheetRow + this.rowLayout.getSimpleObjRowIndx(y, h); 
				Column col = new Column(c, readyText, this.locale, 5, this.imageEngine, false, excelCache);
				this.addObjectToSheet(col.getField(r, this.factory), null,null);
			}
		}
		this.writeContainer(pform, starty, null, false, headerFooter);
	}

	/**
	 * Registers a Google map as a complex object, or writes its rendered image with the map's
	 * link.
	 */
	private void writeGoogleMap(DSGMap map, int starty, byte headerFooter) throws IOException, DocumentException, JRStopEngineException {
		Offset offset = offsetStack.peek();
		int x = map.getX() + offset.dx;
		int y = this.getPositionY(map, starty) + offset.dy;
		int picWidth = map.getWidth();
		int picHeight = map.getHeight();
		if (registering) {
			colLayout.addComplexObj(x, picWidth);
			writeComplexObj(y,picHeight, headerFooter);
		} else {
			JReportGoogleMap mm = new JReportGoogleMap();
			Image image = mm.getMapImage(map);
			HyperLink link = this.getLinkInfo(map);
			addMapImage(x, y, picWidth, picHeight, image, link);
		}
	}

	/**
	 * A null map image produces nothing.
	 */
	private void addMapImage(int x, int y, int picWidth, int picHeight,
			Image image, HyperLink link) throws IOException, DocumentException {
		if (image != null) {
			LocInfo loc = this.getLocInfo(x, y, picWidth, picHeight);
			addImageToSheet(worksheet, image, loc, link);
		}
	}

	/**
	 * Same flow as `writeGoogleMap`, using `JReportMap` to render the image.
	 */
	private void writeMap(DSMap map, int starty,byte headerFooter) throws IOException, DocumentException, JRStopEngineException {
		Offset offset = offsetStack.peek();
		int x = map.getX() + offset.dx;
		int y = this.getPositionY(map, starty) + offset.dy;
		int picWidth = map.getWidth();
		int picHeight = map.getHeight();
		if (registering) {
			colLayout.addComplexObj(x, picWidth);
			
			writeComplexObj(y,picHeight, headerFooter);
		} else {
			JReportMap mm = new JReportMap();
			Image image = mm.getMapImage(map);
			HyperLink link = this.getLinkInfo(map);
			addMapImage(x, y, picWidth, picHeight, image, link);
		}
	}
	
	/**
	 * Same flow as `writeGoogleMap`, using `JReportGoMap` to render the image.
	 */
	private void writeGeoMap(DSGeoMap map, int starty, byte headerFooter) throws IOException, DocumentException, JRStopEngineException {
		Offset offset = offsetStack.peek();
		int x = map.getX() + offset.dx;
		int y = this.getPositionY(map, starty) + offset.dy;
		int picWidth = map.getWidth();
		int picHeight = map.getHeight();
		if (registering) {
			colLayout.addComplexObj(x, picWidth);			
			writeComplexObj(y,picHeight, headerFooter);
		} else {
			JReportGoMap mm = new JReportGoMap();
			Image image = mm.getMapImage(map);
			HyperLink link = this.getLinkInfo(map);
			addMapImage(x, y, picWidth, picHeight, image, link);
		}
	}

	/**
	 * Only list and drop-down renders are exported, each as one cell holding the render's value;
	 * an empty value writes nothing. Any other render type is only reported when `JRLog.isAd()` is
	 * on.
	 */
	private void writeMultiValue(DSMultiValueContainer container, int starty, byte headerFooter) throws JRStopEngineException, DocumentException, IOException {
		Render render = container.getRender();
		Offset offset = offsetStack.peek();
		int x = container.getX() + offset.dx;
		int y = container.getY() + offset.dy;
		int width = container.getWidth();
		int height = container.getHeight();
		if (render instanceof RenderList) {
			String value = this.getRenderValue(render, null);
			if (value != null && value.length() != 0) {
				writeMultiValueCell(x, y, width, height, container, value, true,headerFooter);
			}
		} else if (render instanceof RenderDropDownList) {//same render list
			String value = this.getRenderValue(render,null);
			if (value != null && value.length() != 0) {
				writeMultiValueCell(x, y, width, height, container, value, false,headerFooter);
			}
		} else {
			if(JRLog.isAd())
				JRLog.print("Now can not treat the render type : "+render+" in multivalue when export to excel 2000");
		}
	}
	
	/**
	 * Writes the multi-value cell with a black foreground and the container's "Background" color.
	 * The flag tells `Column` whether the value came from a list render.
	 */
	private void writeMultiValueCell(int x, int y, int width, int height,
			DSMultiValueContainer container, String value, boolean isRenderList, byte headerFooter)
			throws JRStopEngineException, DocumentException, IOException {
		if (registering) {
			colLayout.addSimpleObj(x, width);
			writeSimpleObj(y, height, headerFooter);
		} else {
			Color fg = Color.black;
			Color bg = this.getColorPropertyByName(container, "Background");
			int r = this.currentSheetRow + rowLayout.getSimpleObjRowIndx(y,height), 
				c = colLayout.getSimpleObjColIndx(x, width);		
			Column col = new Column(c, value, 
					new Color[]{fg, bg, null}, container, commu, curCom, isRenderList, imageEngine, false, excelCache);
			this.addObjectToSheet(col.getField(r, factory), null, null);
		}
	}

  /**
   * Writes a paragraph. A single child is written on its own, unless it is text shorter than two
   * characters that is blank, such as " ". With several children, `asNotOneObject` chooses between
   * merging inline text and fields into rich-text cells and writing each child separately.
   */
  private void writeParagraph(DSParagraph paragraph, int starty, byte headerFooter)
			throws JRStopEngineException, DocumentException, IOException,
			ExpException {
		List childList = paragraph.getChildren();
		if (childList == null || childList.size() == 0) {
			return;
		}
		
		int children = childList.size();
		if(children == 1){
			JRVisiableResult obj = (JRVisiableResult)childList.get(0);
			boolean isWrite = true;
			if(obj instanceof DSParagraphText){
				String v = ((DSParagraphText)obj).getText();
				if(v == null || (v.length() < 2 && v.trim().length() == 0)){
					isWrite = false;
				}
			}else{
				isWrite = excelCache.isExport(obj);
			}
			if(isWrite){
				offsetStack.push(new Offset(offsetStack.peek(), paragraph.getX(), this.getPositionY(paragraph, starty)));
				this.writeObject(obj, paragraph.getStartYPos(), paragraph, false, headerFooter);
				offsetStack.pop();
			}
			return;
		}
		boolean oneParagraph = !asNotOneObject(paragraph);
		if(oneParagraph){
			List children1 = zOrder(paragraph.getChildren());
			int size = children1.size();			
			ArrayList absoluteList = new ArrayList(2);
			List<ParagraphContainer> valueList = new ArrayList<ParagraphContainer>(3);
			List highList = new ArrayList(3);
			
			ParagraphContainer pc = null;
			if(size <= 0){
				return;
			}			
			Offset offset = offsetStack.peek();
			int x = paragraph.getX() + offset.dx;
			int y = this.getPositionY(paragraph, starty) + offset.dy;
			int width = paragraph.getWidth();
			ArrayList templates = new ArrayList();
			boolean isOneField = true;
			// Consecutive text and inline text fields are collected into one `ParagraphContainer`.
			// An absolute-position field, an image field or any other object ends the current run.
			// Its y (or -1 for an object to be measured later) and the run before it are recorded
			// at the same index.
			for (int i = 0; i < size; i++) {
				JRObjectResult object = (JRObjectResult) children1.get(i);
				if(isExport(object)){
					if (object instanceof DSParagraphText) {
						if(pc == null){
							pc = new ParagraphContainer(x, y, width);	
						}
						pc.addChild((DSParagraphText)object);
						isOneField = false;
					} else if (object instanceof DSField) {
						DSField field = (DSField) object;
						DSTemplatible template = field.getTemplate();
						if(CCUtil.getIntPropertyByName(field, "position") == 2){
							// absolute position
							absoluteList.add(field);
							valueList.add(pc);
							pc = null;
							highList.add(Integer.valueOf(field.getY()));
							isOneField = false;
						}else{
							if(!templates.contains(template)){
								templates.add(template);
							}
							if (isTextField(field)) {
								if(pc == null){
									pc = new ParagraphContainer(x, y, width);
								}
								pc.addChild(field);
								if(templates.size() > 1){
									isOneField = false;
								}
							}else{
								highList.add(Integer.valueOf(field.getY()));
								valueList.add(pc);
								pc = null;
								absoluteList.add(field);
								isOneField = false;
							}
						}
					}else{
						highList.add(Integer.valueOf(-1));
						valueList.add(pc);
						pc = null;
						absoluteList.add(object);
						isOneField = false;
					}
				}
			}//end for
			// When the paragraph holds only inline fields from a single template and no plain
			// text, it becomes one wrapped label cell.
			if(isOneField && pc != null){
				offsetStack.push(new Offset(offsetStack.peek(), paragraph.getX(), this.getPositionY(paragraph, starty)));
				writeParagraphField(pc, paragraph, paragraph.getStartYPos(),headerFooter);
				offsetStack.pop();
			}else{
				int prv = 0;
				// Each run ends at the y of the object that split it and is shifted down by the
				// previous split's y. A null run only advances that previous split.
				for (int kk = 0; kk < valueList.size(); kk++) {
					ParagraphContainer pct = valueList.get(kk);
					int h = (Integer) highList.get(kk);
					if(h < 0){
						h = this.getObjectY((JRObjectResult)absoluteList.get(kk));
					}
					if(pct == null){
						prv = h;
						continue;
					}
					int x1 = pct.x;
					int y1 = pct.y;
					int w = pct.w;
					int height = h - y1;
					y1 = prv + y1;
					prv = h;
					writeParagraphContainer(x1, y1, w, height, pct, headerFooter);
				}
				//the last.
				if (pc != null) {
					Offset offset1 = offsetStack.peek();
					int x1 = pc.x;
					int y1 = pc.y;
					int w = pc.w;
					y1 = prv + y1;
					// The trailing run uses the paragraph's full height, and its width is capped
					// at 8000 unless the paragraph sits in a table cell.
					if (w > 8000 && !(paragraph.getParent() instanceof DSTableCell)) {
						w = 8000;
					}
					int height = paragraph.getHeight();
					writeParagraphContainer(x1, y1, w, height, pc, headerFooter);
				}
				// Objects that split the runs are written afterwards at their own positions,
				// inside the paragraph's offset.
				if(absoluteList.size() != 0){ 
					offsetStack.push((offsetStack.isEmpty()) ? (new Offset(paragraph.getX(),
						this.getPositionY(paragraph, starty))) : (new Offset(
						offsetStack.peek(), paragraph.getX(), this
								.getPositionY(paragraph, starty))));
					int sy = paragraph.getStartYPos();
					for (int i = 0; i < absoluteList.size(); i++) {
						this.writeObject((JRObjectResult)absoluteList.get(i), sy, null, false, headerFooter);
					}
					offsetStack.pop();
				}
			}
		}else{		
			offsetStack.push((offsetStack.isEmpty()) ? (new Offset(paragraph.getX(),
					this.getPositionY(paragraph, starty))) : (new Offset(
					offsetStack.peek(), paragraph.getX(), this
							.getPositionY(paragraph, starty))));
			List children2 = zOrder(paragraph.getChildren());
			int size = children2.size();
			int sy = paragraph.getStartYPos();
			for (int i = 0; i < size; i++) {
				JRObjectResult object = (JRObjectResult) children2.get(i);
				if(isExport(object)){
					if (object instanceof DSParagraphText) {
						DSParagraphText paragraphText = (DSParagraphText) object;
						String text = paragraphText.getText();
						if (text != null && text.length() > 0) {
							Offset offset = offsetStack.peek();
							int x = paragraphText.getX() + paragraphText.getTextX()
									+ offset.dx;
							int y = paragraphText.getY() + paragraphText.getTextY()
									+ offset.dy;
							int width = paragraphText.getWidth();
							// In the separate-objects mode each text is written as its own cell,
							// with its width capped at 5000.
							if(width > 5000){
								width = 5000;
							}
							int height = paragraphText.getHeight();
							writeText(x, y, width, height, text, paragraphText, headerFooter);
						}
					} else {
						writeObject(object, sy, null, false, headerFooter);
					}
				}
			}
			offsetStack.pop();
		}
	}

	/**
	 * Joins the `toString` values of every field in the run into one word-wrapped label cell. The
	 * font, pattern and background colors come from the first field, and the width is the field
	 * width plus 150, limited to the paragraph's size.
	 */
	private void writeParagraphField(ParagraphContainer pc, DSParagraph parent, int starty, byte headerFooter)
			throws JRStopEngineException, IOException, DocumentException {	
		
		DSField field = (DSField) pc.getChildren().get(0);
		boolean isParagraph = false, isNotTableCell = true;
		Offset offset = offsetStack.peek();				
		int w = field.getWidth() + 150;
		int x = field.getX() + offset.dx;
		int y = this.getPositionY(field, starty) + offset.dy;
		int h = this.getIntPropertyByName(field, "Height");
		if (h <= 0) {
			h = field.getHeight();
		}
		if (parent != null) {
			int pw = parent.getWidth();
			int ph = parent.getHeight();
			if (pw < w) {
				w = pw;
			}
			if (h > ph) {
				h = ph;
			}
		}
		if (registering) {
			colLayout.addSimpleObj(x, w);
			writeSimpleObj(y, h, headerFooter);
		} else {
			int r = rowLayout.getSimpleObjRowIndx(y, h),
				c = colLayout.getSimpleObjColIndx(x, w);
			SpanInfo rowInfo = null, colInfo = null;
			if (c > this.maxColNum) {
				return;
			}
			int relR = r;
			r += this.currentSheetRow;
			if (r > this.maxRowNum) {
				return;
			}
			Color[] colors = excelCache.getFieldColor(field);
			StringBuffer buf = new StringBuffer();
			List<JRVisiableResult> children = pc.getChildren();
			for(int i = 0; i < children.size(); i++){
				DSField fld = (DSField)children.get(i);
				buf.append(fld.toString());
			}			
			String value = buf.toString(); 
			this.columnWidthInfo.setWidth(c, getFieldWidth(field));			
			this.rowHeightInfo.setIsWordWrap(relR);
			LabelCell lb = factory.createLabelCell(r, c);
			lb.setValue(value);
			CellStyle style = factory.createCellStyle();
			style.setIsWordWrap(true);
			style.setFont(excelCache.getExcelFont(field));
			Color fc = excelCache.getPatternColor(field);
			short st = excelCache.getPatternStyle(field);
			CellPattern pt = factory.createCellPattern(st, fc, colors[1]);
			style.setFill(pt);
			lb.setCellStyle(style);
			this.addObjectToSheet(lb, rowInfo, colInfo);
		}
	}

	/**
	 * A run of inline paragraph texts and fields that become one rich-text cell, located at the
	 * paragraph's x, y and width.
	 */
	class ParagraphContainer {
		private List<JRVisiableResult> children;

		int x, y, w, h;
		
		ParagraphContainer(int x, int y, int width) {
			this.children = new ArrayList<JRVisiableResult>();
			this.x = x;
			this.y = y;
			this.w = width;
		}

		void addChild(JRVisiableResult obj) {
			children.add(obj);
		}

		List<JRVisiableResult> getChildren() {
			return children;
		}
	}
	
	/**
	 * Builds one rich-text cell whose runs keep each text's or field's own font, in child order.
	 */
	private void writeParagraphContainer(int x, int y, int width, int height,
			ParagraphContainer pc, byte headerFooter)  throws DocumentException, IOException{
		if (registering) {
			colLayout.addSimpleObj(x, width);
			writeSimpleObj(y, height, headerFooter);
		} else {
			int r = currentSheetRow + rowLayout.getSimpleObjRowIndx(y, height),
				c = colLayout.getSimpleObjColIndx(x, width);
			RichTextLabelCell rlabel = factory.createRichLabelCell(r, c);
			CellStyle style = factory.createCellStyle();
			style.setHAlignment(1);
			style.setVAlignment(65487);
			rlabel.setCellStyle(style);
			List<JRVisiableResult> children = pc.getChildren();
			for (int k = 0; k < children.size(); k++) {
				JRVisiableResult obj = children.get(k);
				if (obj instanceof DSParagraphText) {
					DSParagraphText pt = (DSParagraphText) obj;
					ExcelFont ft = excelCache.getExcelFont(pt);
					rlabel.addValue(pt.getText(), ft);
				} else if (obj instanceof DSField) {
					DSField field = (DSField) obj;
					ExcelFont ft = excelCache.getExcelFont(field);
					rlabel.addValue(field.toString(), ft);
				}
			}
			worksheet.addCell(rlabel);
		}
	}
	
	/**
	 * Writes a value as one cell with a black foreground and no background.
	 */
	private void writeText(int x, int y, int width, int height, String value,
			DSParagraph paragraph, byte headerFooter) throws JRStopEngineException, DocumentException, IOException {
		if (registering) {
			colLayout.addSimpleObj(x, width);
			writeSimpleObj(y, height, headerFooter);
		} else {
			int r, c;
			r = this.currentSheetRow + rowLayout.getSimpleObjRowIndx(y, height);
			c = colLayout.getSimpleObjColIndx(x, width);
			Color[] colors = getParagraphColors(paragraph);
			Column col = new Column(c, value, colors, paragraph, commu,
					curCom, imageEngine, false, excelCache);
			this.addObjectToSheet(col.getField(r, factory), null, null);
		}
	}

	// Colors of a paragraph cell: black foreground, no background.
	private Color[] getParagraphColors(DSParagraph paragraph) {
		return new Color[]{Color.black, null, null};
	}

	/**
	 * Y used to end a paragraph run for split objects that did not record one: containers and
	 * pictures give their y, and anything else gives 0.
	 */
	private int getObjectY(JRObjectResult object) {
		if (object instanceof DSContainer) {
			return ((DSContainer)object).getY();
		} else if (object instanceof DSPicture) {
			return ((DSPicture)object).getY();
		}
		return 0;
	}

	/**
	 * Writes a paragraph text as one cell using its "Foreground" and "Background" colors.
	 */
	private void writeText(int x, int y, int width, int height, String text,
			DSParagraphText paragraphText, byte headerFooter) throws JRStopEngineException, DocumentException, IOException {
		if (registering) {
			colLayout.addSimpleObj(x, width);
			writeSimpleObj(y, height, headerFooter);
		} else {
			Color fg = getColorPropertyByName(paragraphText, "Foreground");
			Color bg = getColorPropertyByName(paragraphText, "Background");
			int r = rowLayout.getSimpleObjRowIndx(y,height), c = colLayout.getSimpleObjColIndx(x,
							width);
			r += this.currentSheetRow ;
			Column col = new Column(c, paragraphText.getText(), new Color[] {
					fg, bg, null}, paragraphText, commu, curCom, imageEngine, false, excelCache);
			this.addObjectToSheet(col.getField(r, factory), null, null);
		}

	}
	 
	//table object writing.
	private void writeTable(DSTableObject tableObject, int starty, DSContainer parent, byte headerFooter) throws JRStopEngineException, DocumentException, IOException, ExpException {
		// Walks a table as logic rows and group markers inside its own formula scene. Offsets nest
		// as table, then row, then cell, so cell children are placed in page coordinates. The
		// column part index is the table's part number plus one.
		VisibleRowTable vTable = VisibleRowTable.getInstance(tableObject, excelCache, (byte)1);
		offsetStack.push(new Offset(offsetStack
				.peek(), tableObject.getX(), this
				.getPositionY(tableObject, starty)));
		int sy = tableObject.getStartYPos();
		boolean hasSummary = false;
		Object tableKey = excelCache.getKey(tableObject, pageNum);
		int colPartIndex = tableObject.getPartNumber() + 1;
		if (!registering) {
			hasSummary = excelFormular.hasSubSummaryBegin(tableKey, colPartIndex);
		} else {
			hasSummary = true;
			excelFormular.handleContainerSceneBegin(tableKey, colPartIndex, tableObject.getSubIdx());
		}
		while(vTable.hasMoreChild()){
			LogicObj obj = vTable.nextChild();
			if (obj.getType() == 0) {
					LogicRow row = (LogicRow)obj;
					offsetStack.push(new Offset(offsetStack.peek(), row.getX(), row.getY()));
					while(row.hasMoreChild()){
						TableCellWrap cell = row.nextChild();
						offsetStack.push(new Offset(offsetStack.peek(), cell.getX(), cell.getY()));
							List children = cell.getChildren();
							int size = children.size();
							int cellw = cell.getWidth();
							int cellh = cell.getHeight();
							for (int i = 0; i < size; i++) {
								JRObjectResult cellChild = getRealObject((JRObjectResult) children.get(i));
								int type = cellChild.getObjectType();
								// Fields other than navigate buttons are fitted to their cell
								// through `writeTableField`; everything else goes through
								// `writeObject` with the table as parent.
								if (cellChild instanceof DSField
										&& type != DSTemplatible.NAVIGATE_BUTTON) {
									DSField fld = (DSField) cellChild;
									writeTableField(fld, cellw, cellh, sy, hasSummary, headerFooter);
								}else{
									writeObject(cellChild, sy, tableObject, hasSummary, headerFooter);
								}
							}
							offsetStack.pop();
					}
					offsetStack.pop();
			} else if(obj.getType() == 1) {
				DSGroup group = ((LogicGroup)obj).getGroup();
				if (registering) {
					excelFormular.regiseterGroup(group);
				} else if (hasSummary) {
					GroupProperty gp = new GroupPropertyImp(group.getName(), 
							group.getGroupName(), group.getFlag(), group.getBeginSpecialFInfo(), 
															group.getTemplateIndex());
					excelFormular.handleGroup(gp);
				}
			}
		}
		if (registering) {
			excelFormular.handleContainerSceneEnd(tableKey, colPartIndex, tableObject.getSubIdx());
		} else {
			excelFormular.hasSubSummaryEnd(tableKey, colPartIndex);
		}
		offsetStack.pop();
	}

	/**
	 * Registers or places a field inside a table cell. Image fields always use their own size,
	 * with height limited to the cell's height. The formula registration and writing follow the
	 * same path as `writeField`.
	 */
	private void writeTableField(DSField field, int cellw, int cellh, int starty,
			boolean hasSummary, byte headerFooter) throws JRStopEngineException,
			DocumentException, IOException {
		boolean isImage = !isTextField(field);
		if(isImage){
			excelCache.getRender(field);
		}
		Offset offset = offsetStack.peek();
		int w = this.getIntPropertyByName(field, "Width");
		if (w <= 0 || isImage) {
			w = field.getWidth();
		}
		if(w <= 0){
			w = field.getWidth();
		}
		int x = field.getX();
		if(x <= 120 && x > 0){
			x = 0;
			w = w + x;
		}
		// A gap of less than 120 to the cell's right edge is absorbed into the width. For example,
		// with a cell width of 2000, x 0 and width 1900, the gap of 100 widens the field to 2000.
		if(x + w < cellw){
			int diff = cellw - x - w;
			if(diff < 120){
				w += diff;
			}
		}
		x = x + offset.dx;
		
		int h = this.getIntPropertyByName(field, "Height");
		if (h <= 0 || isImage) {
			h = field.getHeight();
			if(h > cellh && isImage){
				h = cellh;
			}
		}
		int y = this.getPositionY(field, starty);
		if(y > 0 && y <= 120){
			y = 0;
			h = h + y;
		}

		y += offset.dy;
		
		if (registering) {
			if (isImage) {
				colLayout.addComplexObj(x, w);
				writeComplexObj(y, h, headerFooter);
			} else {
				colLayout.addSimpleObj(x, w);
				writeSimpleObj(y, h, headerFooter);
				if (field instanceof DSDBField) {
					excelFormular.registerSummaryField((DSDBField) field);
				}
			}
		} else {			
			this.placeField(field, x, y, w, h, isImage, hasSummary, false);
		}
	}

	/**
	 * Registers a chart as a complex object, or adds it as a native chart. If the chart writer
	 * reports an error, its error image is anchored instead.
	 */
	private void writeChart(DSChartPlatform chartPlatform, int starty, byte headerFooter)
			throws IOException, DocumentException {
		Offset offset = offsetStack.peek();
		int x = this.getIntPropertyByName(chartPlatform, "X") + offset.dx;
		int y = this.getPositionY(chartPlatform, starty) + offset.dy;
		int w = chartPlatform.getWidth(), h = chartPlatform.getHeight();
		if (registering) {
			colLayout.addComplexObj(x, w);
			writeComplexObj(y,h, headerFooter);
			
		} else {
				LocInfo loc = this.getLocInfo(x, y, w, h);
				ExcelChartWriter chartWriter = new ExcelChartWriter(factory.getChartFactory(), excelCache);
				chartWriter.createChartInfo(chartPlatform);
				if (chartWriter.isError()) {
					this.addImageToSheet(worksheet, chartWriter.getErrorImage(), loc, null);
				} else {
					worksheet.addChart(chartWriter.getChartInfo(), loc);
				}
		}
	}

	// UDO objects.
	private void writeUdo(JRVisiableResult udo, int starty, byte headerFooter) throws JRStopEngineException, DocumentException, IOException {
		Offset offset = offsetStack.peek();
		int x = udo.getX() + offset.dx;
		int y = this.getPositionY(udo, starty) + offset.dy;
		boolean isLink = false;
		int w = udo.getWidth(), h = udo.getHeight();
		if ((Object) udo instanceof JHyperLinkRslt) {
			ImageResource imageResource = udo.getImgResourceByPropertyName("displayImage");
			if(imageResource == null || imageResource.getImage() == null)
				isLink = true;
		} else {
			isLink = false;
		}
		if (registering) {
			if (isLink) {
				colLayout.addSimpleObj(x, w);
				writeSimpleObj(y, h, headerFooter);
			} else {
				colLayout.addComplexObj(x, w);
				writeComplexObj(y, h, headerFooter);
			}
		} else {
			Color[] colors = new Color[3];
			if (isLink) {
				Color fg = (Color) udo.getPropertyByName("foreground").getObject();
				Color bg = (Color) udo.getPropertyByName("background").getObject();
				colors[0] = fg;
				colors[1] = bg;
			}
			Column col;
			if(isLink){
				int c = colLayout.getSimpleObjColIndx(x, w);
				col = new Column(c, udo.toString(), colors, udo, commu, curCom, imageEngine, false, excelCache);
			}else{
				col = new Column(0, udo, locale, 2, imageEngine, false, excelCache);
			}
			int r = rowLayout.getSimpleObjRowIndx(y, h) + this.currentSheetRow;
			Object ret = col.getField(r, factory);
			if (ret instanceof ImageLink) {
				ImageLink imageInfo = (ImageLink) ret;
				LocInfo loc = this.getLocInfo(x, y, w, h);
				HyperLink link = imageInfo.getLink();
				if (imageInfo.getStyle() != null) {
					writeImageLinkBackgroud(loc, worksheet, imageInfo.getStyle());
				}
				addImageToSheet(worksheet, imageInfo.img, loc, link);
			} else {
				this.addObjectToSheet(ret, null, null);
			}
		}
	}

	/**
	 * Logs objects that no writer handles; the export continues without them.
	 */
	protected void notHandleObject(JRObjectResult o) {
		JRLog.error(2, "Need handle this object(" + o.getClass() + "), its type is (" + o.getObjectType() + ")");
	}

	/**
	 * Releases the layout queue, then the parent's resources, then the formula helper, and drops
	 * the section stack.
	 */
	@Override
	protected void free() throws IOException, DocumentException {
		if(rowLayoutQueue != null){
			rowLayoutQueue.clear();
			rowLayoutQueue = null;
		}
		super.free();
		if(excelFormular != null){
			excelFormular.free();
			excelFormular = null;
		}		
		sectionStack = null;
	}
	
	/**
	 * Tells the parent that colors are collected for this export.
	 */
	@Override
	protected boolean getIsNotGetColor(){
		return false;
	}
}
