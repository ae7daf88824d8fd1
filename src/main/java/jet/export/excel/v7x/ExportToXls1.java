/*
 * Abstract base for exporters that write report pages into an Excel workbook through an API built
 * by an ExcelFactory. The constructor stores the communicator and parameters, and setFactory and
 * setExcelCache must run before initial(), because getSomeInfo and initExcelFormular read both of
 * them. While pages are written, cells and images whose hyperlink is of type DOCUMENT are held
 * back in links and imageLinks, keyed by sheet number. addReportLink later turns each one into a
 * sheet!start:end target using the bookmarks table. Crosstab state is parked in crossTabInfo by
 * putToTable and taken back by poll, and free() drops every table.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.connect.DbBinary;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.export.util.URLEncoder;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.image.ImageResource;

abstract class ExportToXls1 implements ExcelExporter
{

	/**
	 * Gates the console pause in showingWaitMessage; it is private and starts false.
	 */
	private boolean showWaitMessage = false;

	protected int debugBreakV = Integer.MAX_VALUE;

	protected int debugContinueV = -1;

	protected static final byte ANOTHER = -1;

	protected static final byte HEADER = 0;

	protected static final byte FOOTER = 1;

	/**
	 * Set in initial from JRLog.isError(2).
	 */
	protected boolean isErrorLog;

	protected boolean isFirstOutPage = true;

	protected boolean isInfoLine;

	/** whether header and footer are merged into one *************** */
	protected boolean isOneHeaderFooter = true;

	protected int comNum;

	protected int crossTabNum = 0; // indicate the crosstab index

	protected int currentSheetRow = 0;// the row of the current excel sheet

	/**
	 * Rows to place on one sheet; getSomeInfo takes it from the report header and caps it at
	 * maxRowNum minus 500.
	 */
	protected int maxRows;

	/**
	 * Row limit of the target file format, read from the factory in getSomeInfo.
	 */
	protected int maxRowNum;

	protected int maxColNum;

	protected int pageNum = 1;

	/**
	 * Height of the printable area, not the paper, as set by getPageSize.
	 */
	protected int pageHeight;

	protected int pageWidth;

	protected long getDB = 0;

	protected long layoutTime = 0;

	protected long toString = 0;

	/* store the original sheet name */
	protected String sheetName;

	/**
	 * Created in initial. The page number stored as text in a DOCUMENT link is the key, so every
	 * page a link points to must have an entry before addReportLink runs.
	 */
	protected Hashtable<Integer, int[]> bookmarks; // <pageNum> = <sheetNum>,<startRowNum>,<endRowNum>

	/**
	 * Created lazily by putToTable; its keys are built from template index and geometry, with "_O"
	 * suffixes for repeats.
	 */
	protected Hashtable<String, NormalCrossTab> crossTabInfo;

	/**
	 * Filled by addImageToSheet for DOCUMENT links and emptied by addReportLink.
	 */
	protected Hashtable<PictureInfo, Integer> imageLinks; // <picture> = sheet number

	/**
	 * Filled by addCellToSheet for DOCUMENT links and emptied by addReportLink.
	 */
	protected Hashtable<ExcelCell, Integer> links; // cells which have document
														// links, mapped to
														// their sheet number

	protected List<DSSection> pageFooter = new ArrayList<>();

	/**
	 * Taken from the communicator in initial, falling back to the JVM default locale.
	 */
	protected Locale locale;

	/** can not export pagefooter and pageheader,but must export background **/
	protected Vector<DSShape> pageShapes = new Vector<>();

	protected Communicator commu;

	/**
	 * Communicator used for link lookups; when it is null, getLinkInfo resolves neither page links
	 * nor URL links.
	 */
	protected Communicator curCom;

	/**
	 * Injected by setExcelCache; it also holds sheet names by index, which addReportLink needs.
	 */
	protected ColumnFormatCache excelCache;

	protected ExcelFactory factory;

	protected ExcelFormular excelFormular;

	protected ExcelParameter excelParameter;

	protected ExcelWorkBook workbook;

	protected ExcelWorkSheet worksheet;

	protected ImageEngine imageEngine;

	protected Stack<CommuInfo> commuInfos;

	protected WindowsOptions windowsOptions;

	/**
	 * Set by initialNewSheet from the cache and used as the sheet number for deferred links.
	 */
	private int currentSheetIndex;
	/**
	 * Default AWT toolkit, fetched on first use in getMediaField and kept for later pictures.
	 */
	private Toolkit toolkit;

	/**
	 * Only stores its inputs; factory, workbook and cache come later through the setters.
	 */
	public ExportToXls1(Communicator commu, ExcelParameter parameter)
	{
		this.commu = commu;
		this.excelParameter = parameter;
	}

	@Override
	public void setFactory(ExcelFactory factory)
	{
		this.factory = factory;
	}

	@Override
	public void setWorkBook(ExcelWorkBook workbook)
	{
		this.workbook = workbook;
	}

	@Override
	public void setExcelCache(ColumnFormatCache excelCache)
	{
		this.excelCache = excelCache;
		// Resets any state left in the cache from an earlier export before this exporter uses it.
		this.excelCache.reInitial();
	}

	/**
	 * Clears and nulls each table. The null checks let it run more than once, but the exporter
	 * cannot record links again until initial recreates the tables.
	 */
	protected void free() throws IOException, DocumentException
	{
		this.imageEngine = null;

		if (commuInfos != null)
		{
			commuInfos.removeAllElements();
			commuInfos = null;
		}

		if (bookmarks != null)
		{
			bookmarks.clear();
			bookmarks = null;
		}

		if (links != null)
		{
			links.clear();
			links = null;
		}

		if (imageLinks != null)
		{
			imageLinks.clear();
			imageLinks = null;
		}

		if (this.crossTabInfo != null)
		{
			this.crossTabInfo.clear();
			this.crossTabInfo = null;
		}
	}

	/**
	 * Only TOC group objects reach excelFormular, so excelFormular must already exist, which means
	 * initial has to run first.
	 */
	protected void registerDsGroup(JRObjectResult object)
	{
		int type = object.getObjectType();
		if (type == DSTemplatible.TOCGRP)
		{
			DSGroup group = (DSGroup) object;
			excelFormular.regiseterGroup(group);
		}
	}

	protected void initial() throws ExpException, DocumentException
	{
		// Both log flags are read once here, so a later change to the log level does not affect
		// this export.
		this.isErrorLog = JRLog.isError(2);
		this.isInfoLine = JRLog.isTrace(5);

		// construct the imageEngine
		this.imageEngine = new ImageEngine();
		this.imageEngine.setResolusion(Unit.getResolution());
		// getSomeInfo dereferences factory and excelCache, so both setters must be called before
		// initial.
		getSomeInfo();

		bookmarks = new Hashtable<>();
		links = new Hashtable<>();
		imageLinks = new Hashtable<>();

		this.locale = commu.getLocale();
		if (locale == null)
		{
			locale = Locale.getDefault();
		}

		// Runs last because it hands the injected cache and factory to ExcelFormular.
		initExcelFormular();

	}

	private void initExcelFormular()
	{
		this.excelFormular = ExcelFormular.getInstance(this.excelCache,
				this.factory);
	}

	protected abstract boolean getIsNotGetColor();

	/**
	 * Writes every formula cell gathered by ExcelFormular, where each key is a sheet name. The
	 * current sheet is matched without regard to case and used directly; other sheets are fetched
	 * from the workbook by name.
	 */
	protected void writeFormulars() throws IOException, DocumentException
	{
		Hashtable<String, List<ExcelCell>> formulars = excelFormular.getAllFormulars();
		Enumeration<String> keys = formulars.keys();
		long bb = System.currentTimeMillis();
		while (keys.hasMoreElements())
		{
			ExcelWorkSheet worksheet1;
			String key = keys.nextElement();
			if (this.worksheet != null
					&& this.getCurSheetName().equalsIgnoreCase(key))
			{
				worksheet1 = this.worksheet;
			}
			else
			{
				worksheet1 = this.workbook.getSheet(key);
			}
			List<ExcelCell> list = formulars.get(key);
			for (int i = 0; i < list.size(); i++)
			{
				ExcelCell cell = list.get(i);
				// Goes through addCellToSheet, so a formula cell with a DOCUMENT link lands in
				// links instead of being written here.
				this.addCellToSheet(worksheet1, cell);
			}
		}
		long ee = System.currentTimeMillis();
		boolean isInfoLine = JRLog.isTrace(5);
		if (isInfoLine)
		{
			JRLog.trace(5, "Excel handle the formular times("
					+ (ee - bb) + ")");
		}

	}

	/**
	 * Resolves deferred document links. For example, if a cell's link text is "3" and bookmarks
	 * maps 3 to {2, 0, 45}, the cell gets a link to the sheet name stored at index 2, followed by
	 * "!1:45".
	 */
	protected final void addReportLink() throws IOException, DocumentException
	{

		int shNb;
		int b;

		if (links.size() != 0)
		{
			Enumeration<ExcelCell> e = links.keys();

			while (e.hasMoreElements())
			{
				ExcelWorkSheet worksheet1;
				ExcelCell cell = e.nextElement();
				int sheetNum = links.get(cell).intValue();

				// Sheet numbers here are one-based, while workbook.getSheet takes a zero-based
				// index; the live worksheet is used for the current sheet.
				if (this.getCurrentSheetNum() == sheetNum && this.worksheet != null)
				{
					worksheet1 = this.worksheet;
				}
				else
				{
					worksheet1 = workbook
							.getSheet(sheetNum - 1);
				}
				HyperLink link = cell.getHyperLink();
				// The link text must be a decimal page number; anything else makes Integer.valueOf
				// throw NumberFormatException.
				Integer pn = Integer.valueOf(link.getLinkString());
				int[] temp = bookmarks.get(pn);

				shNb = temp[0];
				String shnm = excelCache.getSheetName(shNb);

				b = temp[1];
				// A start row of 0 is raised to 1 so the range begins at the first row.
				if (b == 0)
					b = 1;
				String str = shnm + "!" + b + ':' + temp[2];
				link = factory.createHyperLink(str, null, link.getType());
				cell.setHyperLink(link);
				// The cell is added to the sheet directly, because passing it through
				// addCellToSheet would defer it again, since its link is still of DOCUMENT type.
				worksheet1.addCell(cell);
			}

			// Clearing the table stops a later call from adding the same cells a second time.
			links.clear();

		}
		// image link
		if (imageLinks.size() != 0)
		{
			Enumeration<PictureInfo> e = imageLinks.keys();

			while (e.hasMoreElements())
			{
				PictureInfo info = e.nextElement();
				HyperLink link = info.getLink();
				int sheetNum = imageLinks.get(info).intValue();

				Integer pn = Integer.valueOf(link.getLinkString());
				int[] temp = bookmarks.get(pn);
				shNb = temp[0];
				String shnm = this.excelCache.getSheetName(shNb);
				// As with cell links, a start row of 0 is moved up to 1.
				b = temp[1];
				if (b == 0)
					b = 1;
				String str = shnm + "!" + b + ':' + temp[2];
				link = factory.createHyperLink(str, null, link.getType());

				ExcelWorkSheet worksheet1;
				if (this.getCurrentSheetNum() == sheetNum)
				{
					worksheet1 = this.worksheet;
				}
				else
				{
					worksheet1 = workbook.getSheet(sheetNum - 1);
				}

				// addImageDirect is used for the same reason as the direct addCell above:
				// addImageToSheet would defer this DOCUMENT link once more.
				addImageDirect(worksheet1, info.getImage(), info.getLoc(), link);

			}

			imageLinks.clear();
		}

	}

	/**
	 * Writes every exported crosstab child at the cell that expInfo.getDimension gives, shifted by
	 * relRow and relCol. A child without a dimension is skipped, and any exception is logged and
	 * only skips that child.
	 */
	protected void writePartCrosstab(ExcelWorkSheet sheet, DSCrossTab crosstab, Offset off, CrossTabExpCellInfo expInfo,
			int relRow, int relCol) throws JRStopEngineException, DocumentException, IOException
	{
		List children = crosstab.getChildren();
		if (children == null || children.size() == 0)
			return;

		// Adds the crosstab's own x and y to the parent offset; expInfo needs this before
		// getDimension is asked.
		Offset offset = new Offset(off, crosstab.getX(), crosstab.getY());
		expInfo.setCurOffset(offset);

		for (int i = 0; i < children.size(); ++i)
		{
			DSCTField f = (DSCTField) children.get(i);

			if (isExport(f))
			{
				try
				{
					SizeInfo dim;
					if ((dim = expInfo.getDimension(f)) != null)
					{
						int r = dim.getRowIndx();
						int c = dim.getColIndex();
						int rsp = dim.getRowSpan();
						int csp = dim.getColSpan();
						r += relRow;
						c += relCol;

						Color[] colors = excelCache.getFieldColor(f);

						Column columO = new Column(c, f.toString(), colors, f, commu, curCom, imageEngine, false, excelCache);

						// Column.getField yields either an ExcelCell or an ImageLink, and the
						// branches below handle each one.
						Object cellObj = columO.getField(r, this.factory);

						if (cellObj instanceof ExcelCell)
						{
							ExcelCell cell = (ExcelCell) cellObj;
							cell.setColSpan(csp);
							cell.setRowSpan(rsp);

							this.addCellToSheet(sheet, cell);
						}
						else
						{
							ImageLink imageInfo = (ImageLink) cellObj;
							if (imageInfo != null)
							{
								// The image covers the cell span. For example, r=5, c=2, rsp=1 and
								// csp=3 give left 2, top 5, right 5 and bottom 6.
								int left = c;
								int top = r;
								int right = (left + csp);
								int bottom = (top + rsp);
								LocInfo loc = factory.createLocInfo(left, top, right, bottom);
								HyperLink link = imageInfo.getLink();
								this.addImageToSheet(sheet, imageInfo.img, loc, link);
							}
						}
					}
				}
				catch (Exception e)
				{
					if (JRLog.isError(2))
						JRLog.error(2, e);
					continue;
				}
			}
		}
	}

	/*************************************************************************
	 * get pictures,such as BMP, JPG ,GIF
	 */

	protected ExcelImageInfo getMediaField(DSPicture picture)
	{
		int hasBorder = 0;
		short hStyle = 0;
		Color bdc = null;
		// The border width in report units is turned into points and truncated, so half an inch
		// gives 36.
		int bdwidth = (int) (Unit.convertUnitToInch(getIntPropertyByName(picture,
				"BorderWidth")) * 72.0);
		int[] bdlines = new int[ExcelCache.BORDERLINENAME.length];
		// Reads each border-line property; hasBorder stays zero only if the values sum to zero.
		for (int i = ExcelCache.BORDERLINENAME.length; --i >= 0;) {
			String border = ExcelCache.BORDERLINENAME[i];
			bdlines[i] = getIntPropertyByName(picture, border);
			hasBorder += bdlines[i];
		}

		// The image bytes come from the record column named by the ColumnName property, which must
		// hold a DbBinary.
		DbBinary value = (DbBinary) picture.getRecord().getCell(
				getStringPropertyByName(picture, "ColumnName"));
		Image img = null;
		int type;
		if (!value.isNull()) {
			byte[] bytes = value.get();
			type = ((Integer) picture.getPropertyByName(
					"MediaType").getObject()).intValue();
			if (bytes != null) {
				// detect the real format from the data
				if (type == 2) {
					type = PictureFileFormatDetector
							.getPictureFileType(bytes);
				}
				if (toolkit == null) {
					toolkit = Toolkit.getDefaultToolkit();

				}

				switch (type) {
				case 1: {
					// Type 1 is decoded with BitmapReader. The stream is closed in finally, and
					// close errors are ignored.
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

					try {
						BitmapReader reader = BitmapReader.loadFromBMP(in);
						if (reader != null) {
							img = toolkit.createImage(reader.getMemImgSrc());
						}
					} finally {
						// here no exception handle
						try {
							in.close();
						} catch (IOException e1) {
						}
					}

					break;
				}

				// Types 0 and 4 go straight to Toolkit.createImage; any other type leaves img
				// null, so the method returns null.
				case 0:
				case 4: {
					img = toolkit.createImage(bytes);
					break;
				}
				default:
					break;

				}
			}
		}
		ExcelImageInfo imgInfo = null;
		if (img != null) {
			bdc = hasBorder > 0 ? getColorPropertyByName(picture,
					"BorderColor") : null;
			// Takes the first nonzero value of bdlines[2], [1], [0] and [3] in that order. For
			// example, {0,3,0,1} selects 3, which gives hStyle 2. When all four are 0, the border
			// color is dropped.
			switch (bdlines[2] != 0 ? bdlines[2]
					: bdlines[1] != 0 ? bdlines[1] : bdlines[0] != 0 ? bdlines[0]
							: bdlines[3] != 0 ? bdlines[3] : 0) {
			case 1:
				hStyle = 0;
				break;
			case 2:
				hStyle = 7;
				break;
			case 3:
				hStyle = 2;
				break;
			case 4:
				hStyle = 9;
				break;
			case 0:
				bdc = null;
				break;
			default:
				break;
			}
			LineStyle bd = factory.createLineStyle(hStyle);
			bd.setColor(bdc);
			bd.setWidth(bdwidth);

			// The info is built only when an image was decoded, so callers must handle a null
			// result.
			imgInfo = factory.createImageInfo(img);
			imgInfo.setBorderStyle(bd);

		}

		return imgInfo;
	}

	/**
	 * get LinkInfo for the specified field
	 * 
	 * @param obj
	 * @return
	 * @throws JRStopEngineException
	 */
	protected HyperLink getLinkInfo(JRObjectResult obj) throws JRStopEngineException
	{
		int pn = -1;

		HyperLink link = null;

		if (curCom != null)
			pn = getLinkedPageNum(this.curCom, obj);
		else
			pn = -1;
		String linkInfo;

		if (pn != -1)
		{
			link = this.factory.createHyperLink(Integer.toString(pn), null, HyperLink.DOCUMENT);
		}
		else if (obj.getLinkComm() == -1)
		{
			linkInfo = curCom == null ? null : curCom.getLinkedInfo(obj.getLinkCondition());
			if (linkInfo != null && linkInfo.trim().length() > 0)
			{
				try
				{
					linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding());
					link = this.factory.createHyperLink(linkInfo, null, HyperLink.URL);
				}
				catch (UnsupportedEncodingException e)
				{
					if (JRLog.isError(2))
					{
						JRLog.error(2, e);
					}
				}
			}
		}

		return link;

	}

	/**
	 * Returns -1 unless a linked communicator exists and gives a page index of at least 0; that
	 * index is then passed to computeLinkedPage.
	 */
	private int getLinkedPageNum(Communicator curComm, JRObjectResult obj)
			throws JRStopEngineException
	{
		int comm = obj.getLinkComm();
		int pn = -1;
		if (comm != -1)
		{
			Communicator tempComm = curComm.getLinkedComm(comm);
			if (tempComm != null)
			{
				int idx = tempComm.getLinkedPage(obj.getLinkCondition());
				if (idx >= 0)
				{
					// like chart ,except cross TAB
					pn = computeLinkedPage(curComm, comm, idx);
				}
			}
		}
		return pn;
	}

	private int computeLinkedPage(Communicator curComm, int comm, int pgIndx)
	{
		return -1;
	}

	/**
	 * Uses the printable area, so margins are already excluded.
	 */
	protected void getPageSize(DSPage dspage)
	{
		// get a real page size from printablearea
		this.pageHeight = dspage.getPrintableArea().height;
		this.pageWidth = dspage.getPrintableArea().width;

	}

	/**
	 * The order matters: the next index and the name come from the base sheetName, the sheet is
	 * created and registered, and then the current index is read back and paired with the name so
	 * addReportLink can look names up by index.
	 */
	protected void initialNewSheet() throws DocumentException
	{
		int idx = excelCache.getNextSheetIndex(sheetName);
		String name = excelCache.getSheetName(sheetName, idx);
		this.worksheet = this.factory.createSheet(name);
		excelCache.addSheet(sheetName);
		this.currentSheetIndex = this.excelCache.getCurrentSheetIndex();
		excelCache.storeSheetInfo(this.currentSheetIndex, name);
		// set some WorkSheet Info
		PageInfoSetup paperInfo = this.createPaperInfo();
		this.worksheet.setPageInfo(paperInfo);

		// set View Info
		this.windowsOptions = this.factory.createWindowsOptions();

	}

	/**
	 * Needs a worksheet, so it must only be called after initialNewSheet.
	 */
	protected String getCurSheetName()
	{
		return this.worksheet.getSheetName();
	}

	/**
	 * Gridline printing and the printed header and footer come straight from the export
	 * parameters.
	 */
	protected PageInfoSetup createPaperInfo()
	{
		PageInfoSetup paperInfo = this.factory.creatPageInfoSetup();
		paperInfo.setIsPrintGridlines(excelParameter.isPrintGridlines());
		paperInfo.setPrinterHeader(excelParameter.getPrintPageHeader());
		paperInfo.setPrinterFooter(excelParameter.getPrintPageFooter());
		return paperInfo;
	}

	/**
	 * Lines read their LineColor, LineWidth and LineStyle properties and keep a null background.
	 * Other shapes read their Border and Background properties. The object type picks the shape
	 * type code and defaults to 1.
	 */
	protected ExcelShapeInfo getShapeProp(DSShape shape, LocInfo shapeLoc)
	{

		ExcelShapeInfo shapesInfo = null;
		int type = shape.getObjectType();

		int shapeType = 1;
		short style = 0;
		Color borderColor = null;
		Color bgColor = null;
		double borderWidth = 0.0;
		int borderStyle = 0;

		if (type != DSTemplatible.LINE)
		{
			borderColor = getColorPropertyByName(shape, "BorderColor");
			bgColor = getColorPropertyByName(shape, "Background");
			borderWidth = unitToPoint(getIntPropertyByName(shape,
					"BorderWidth"));
			borderStyle = getIntPropertyByName(shape, "BorderStyle");
		}
		else
		{

			borderColor = getColorPropertyByName(shape, "LineColor");
			borderWidth = unitToPoint(getIntPropertyByName(shape,
					"LineWidth"));
			borderStyle = getIntPropertyByName(shape, "LineStyle");
		}

		switch (type)
		{
			case DSTemplatible.ARCSHAPE:
				shapeType = 4;
				break;
			case DSTemplatible.OVALSHAPE:
				shapeType = 3;
				break;
			case DSTemplatible.ROUNDBOXSHAPE:
				shapeType = 30;
				break;
			case DSTemplatible.BOX:
				shapeType = 2;
				break;
			default:
				break;
		}

		// Border style 0 removes the border color, styles 2, 3 and 4 map to their own codes, and
		// any other style keeps 0.
		switch (borderStyle)
		{
			case 0: // none
			{
				style = 0;
				borderColor = null;
				break;
			}

			case 2:
			{
				style = 6;
				break;
			}

			case 3:
			{
				style = 2;
				break;
			}

			case 4:
			{
				style = 8;
				break;
			}

			default:
			{
				break;
			}
		}

		if (type != DSTemplatible.LINE)
		{
			/*
			 * keep shapes other than lines at least one cell wide and high
			 */

			if (shapeLoc.getLeft() == shapeLoc.getRight())
			{
				shapeLoc.setRight((short) (shapeLoc.getRight() + 1));
			}
			if (shapeLoc.getTop() == shapeLoc.getBottom())
			{
				shapeLoc.setBottom((short) (shapeLoc.getBottom() + 1));
			}
		}

		LineStyle border = this.factory.createLineStyle(style);
		border.setColor(borderColor);
		border.setWidth(borderWidth);

		shapesInfo = this.factory.createShapeInfo(shapeType, border);
		FillInfo fillInfo = this.factory.createColorFill(bgColor);
		shapesInfo.setFill(fillInfo);

		if (type == DSTemplatible.ROUNDBOXSHAPE)
		{
			// The corner factor is passed on in inches.
			double cornerFactor = Unit.convertUnitToInch(getIntPropertyByName(shape,
					"CornerFactor"));
			shapesInfo.setRoundBoxCorner(cornerFactor);

		}
		else if (type == DSTemplatible.ARCSHAPE)
		{
			// Arc shapes are still exported but log this error code.
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2405112);
			}
		}
		return shapesInfo;
	}

	protected int getCurrentSheetNum()
	{
		return this.currentSheetIndex;
	}

	/**
	 * When enabled, blocks on standard input until one particular byte value is read; any
	 * exception ends the wait silently.
	 */
	protected void showingWaitMessage(String message)
	{
		if (this.showWaitMessage)
		{
			try
			{
				System.out.println(message + ", please press OK to continue.....");
				int value = System.in.read();
				while (value != 79)
				{
					value = System.in.read();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	protected void getSomeInfo()
	{
		// Settings come from the first header, index 0.
		ReportHeaderInfo headerInfo = commu.getHeaderInfo(0);
		maxRows = headerInfo.getRowsPerSheet();
		this.isOneHeaderFooter = headerInfo.isNoPageBreakForExcel();

		this.excelCache.setIsOneHeaderFooter(isOneHeaderFooter);
		this.excelCache.setWordWrap(excelParameter.getWordWrapType());

		this.sheetName = headerInfo.getExcelSheetName();
		maxRowNum = this.factory.getFileFormatInfo().getMxRowCount();
		maxColNum = this.factory.getFileFormatInfo().getMaxColCount();

		// For a format limit of 10000 rows, temp is 9500, so a header value of 0, a negative value
		// or 12000 all become 9500.
		int temp = maxRowNum - 500;
		if (maxRows <= 0 || maxRows > temp)
			maxRows = temp;

	}

	
	/*****
	 * registers the crosstab cells without writing them
	 * @param crosstab
	 * @param off
	 * @param expInfo
	 * @throws IOException
	 */
	protected void registerPartCrosstab(DSCrossTab crosstab, Offset off,
			CrossTabExpCellInfo expInfo) throws IOException
	{

		// Walks the children the same way as writePartCrosstab and sets the same offset, but only
		// registers each exported child with expInfo.
		List children = crosstab.getChildren();
		if (children == null || children.size() == 0)
			return;

		Offset offset = new Offset(off, crosstab.getX(), crosstab.getY());
		expInfo.setCurOffset(offset);

		for (int i = 0; i < children.size(); ++i)
		{
			DSCTField f = (DSCTField) children.get(i);

			if (isExport(f))
			{
				int x = offset.dx + f.getX();
				int y = offset.dy + f.getY();
				expInfo.register(f);
			}
		}
	}

	/**
	 * The key has the form templateIndex_x_y_width_height. A second crosstab with the same key is
	 * stored under key_O, a third under key_O_O, and so on.
	 */
	protected void putToTable(DSCrossTab crossTab, NormalCrossTab expInfo)
	{
		StringBuffer buf = new StringBuffer();
		buf
				.append(crossTab.getTemplateIndex())
				.append("_")
				.append(crossTab.getX())
				.append("_")
				.append(crossTab.getY())
				.append("_")
				.append(crossTab.getWidth())
				.append("_")
				.append(crossTab.getHeight());

		String key = buf.toString();
		if (this.crossTabInfo == null)
		{
			this.crossTabInfo = new Hashtable<>();
		}
		while (this.crossTabInfo.containsKey(key))// prevent the same key
		{
			key += "_O";
		}

		this.crossTabInfo.put(key, expInfo);

	}

	/**
	 * Removes and returns the entry under the base key, then under each successive "_O" suffix.
	 * Two crosstabs stored with the same key therefore come back in the order they were put.
	 */
	protected NormalCrossTab poll(DSCrossTab crossTab)
	{
		NormalCrossTab ret = null;
		StringBuffer buf = new StringBuffer();
		buf
				.append(crossTab.getTemplateIndex())
				.append("_")
				.append(crossTab.getX())
				.append("_")
				.append(crossTab.getY())
				.append("_")
				.append(crossTab.getWidth())
				.append("_")
				.append(crossTab.getHeight());

		String key = buf.toString();
		ret = this.crossTabInfo.remove(key);
		while (ret == null)
		{
			key += "_O";
			ret = this.crossTabInfo.remove(key);
		}

		return ret;
	}

	/**
	 * A DOCUMENT link cannot be written yet, so the image, its location and its link are kept with
	 * the current sheet number for addReportLink; any other image is written now.
	 */
	protected void addImageToSheet(ExcelWorkSheet sheet, ExcelImageInfo image, LocInfo picLoc, HyperLink link) throws DocumentException
	{
		if (image != null)
		{
			boolean write = true;
			if (link != null)
			{
				// document links are resolved later in addReportLink
				if (link.getType() == HyperLink.DOCUMENT)
				{
					write = false;
				}
			}

			if (write)
			{
				addImageDirect(sheet, image, picLoc, link);
			}
			else
			{
				PictureInfo info = new PictureInfo(image);
				info.setLink(link);
				info.setLoc(picLoc);
				this.imageLinks.put(info, getCurrentSheetNum());
			}
		}
	}

	/**
	 * Wraps an AWT image in the factory's image info and applies the same deferral rule.
	 */
	protected void addImageToSheet(ExcelWorkSheet sheet, Image image, LocInfo picLoc, HyperLink link) throws DocumentException
	{
		if (image != null)
		{
			ExcelImageInfo imageInfo = factory.createImageInfo(image);
			addImageToSheet(sheet, imageInfo, picLoc, link);
		}
	}

	private void addImageDirect(ExcelWorkSheet sheet, ExcelImageInfo image, LocInfo picLoc, HyperLink link) throws DocumentException
	{
		image.setLink(link);
		sheet.addImage(image, picLoc);
	}

	/**
	 * Cells with a DOCUMENT link are recorded with the current sheet number instead of being
	 * written, and addReportLink adds them later.
	 */
	protected void addCellToSheet(ExcelWorkSheet sheet, ExcelCell cell) throws DocumentException
	{
		boolean isWrite = true;
		if (cell.getHyperLink() != null)
		{
			HyperLink link = cell.getHyperLink();
			if (link.getType() == HyperLink.DOCUMENT)
			{
				isWrite = false;
			}
		}
		if (isWrite)
		{
			sheet.addCell(cell);
		}
		else
		{
			this.links.put(cell, getCurrentSheetNum());
		}

	}

	/**
	 * For a list render, the selected texts that also appear in the texts are joined with
	 * newlines. If nothing is selected or nothing matches, all texts are used; for example, texts
	 * [A,B,C] with selection [B,X] give "B". A drop-down returns its selection if it is in the
	 * list and the first entry otherwise. A text render returns the field's string. Anything else
	 * returns null.
	 */
	protected String getRenderValue(Render render, Object object)
	{
		if (render instanceof RenderList)
		{
			RenderList list = (RenderList) render;
			List valueS = list.getSelectedText();
			List valueT = list.getTexts();
			List value = null;
			if (valueS == null || valueS.size() == 0)
			{
				value = valueT;
			}
			else
			{
				value = new ArrayList<>(valueS.size());
				boolean hasSeclected = false;
				for (int i = 0; i < valueS.size(); i++)
				{
					if (valueT.contains(valueS.get(i)))
					{
						hasSeclected = true;
						value.add(valueS.get(i));
					}
				}
				if (!hasSeclected)
				{
					value = valueT;
				}
			}
			String currentValue = null;
			if (value == null || value.size() == 0)
			{

			}
			else
			{
				StringBuffer buf = new StringBuffer();
				buf.append((String) value.get(0));
				for (int i = 1; i < value.size(); i++)
				{
					buf.append("\n").append((String) value.get(i));
				}
				currentValue = buf.toString();
			}

			return currentValue;

		}
		else if (render instanceof RenderDropDownList)
		{
			String ret = null;
			RenderDropDownList list = (RenderDropDownList) render;
			String temp = list.getSelectedTexts();
			List values = list.getTexts();
			if (temp == null || values == null || values.size() == 0)
			{

			}
			else
			{
				if (values.contains(temp))
				{
					ret = temp;
				}
				else
				{
					ret = (String) values.get(0);
				}
			}

			return ret;
		}
		else if (render instanceof RenderText)
		{
			if (object != null && object instanceof DSField)
			{
				return ((DSField) object).toString();

			}
			return null;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Follows reference chains down to the referenced data, but stops at a reference whose data is
	 * a chart platform and returns that reference itself.
	 */
	protected JRObjectResult getRealObject(JRObjectResult object)
	{
		JRObjectResult ret = object;
		int type = ret.getObjectType();
		while (type == DSTemplatible.REFERENCE)
		{
			if (((DSReference) ret).getRefData() instanceof DSChartPlatform)
			{
				break;
			}
			ret = ((DSReference) ret).getRefData();
			type = ret.getObjectType();
		}
		return ret;

	}

	/**
	 * Returns true when the cache holds a container for the paragraph or the paragraph has exactly
	 * one child, and false when it has none. With several children, it returns true if any
	 * exported child that is not paragraph text is a non-field, a field with position 2, or a
	 * field that is not a text field.
	 */
	protected boolean asNotOneObject(DSParagraph paragraph)
	{
		if (this.excelCache.hasContainer(paragraph))
		{
			return true;
		}
		else
		{
			List children = this.zOrder(paragraph.getChildren());
			int size = children.size();
			if (size > 0)
			{
				if (size == 1)
				{
					JRObjectResult object = (JRObjectResult) children.get(0);
					return true;
				}
				else
				{
					/*
					 * if any exported object other than paragraph text is not
					 * a plain text field, then return true
					 */
					for (int i = 0; i < size; i++)
					{
						JRObjectResult object = (JRObjectResult) children.get(i);
						if (isExport(object) && !(object instanceof DSParagraphText))
						{
							if (!(object instanceof DSField))
							{
								return true;
							}
							else
							{
								DSField field = (DSField) object;
								if (CCUtil.getIntPropertyByName(field,
										"position") == 2)
								{
									return true;
								}
								else
								{
									// not text field
									if (!this.isTextField(field))
									{
										return true;
									}
								}
							}
						}
					}
					return false;
				}
			}
			else
			{
				return false;
			}
		}
	}

	protected boolean isExport(JRObjectResult object)
	{
		return this.excelCache.isExport(object);
	}

	protected boolean isTextField(DSField field)
	{
		return this.excelCache.isTextField(field);
	}

	/**
	 * Returns the list as given; being protected, a subclass can override it to reorder children.
	 */
	protected List zOrder(Vector children)
	{
		return children;
	}

	/**
	 * Inches times 72, so half an inch gives 36.0.
	 */
	protected double unitToPoint(int unit)
	{
		return (Unit.convertUnitToInch(unit) * 72);
	}

	protected int convertUnitToPoint(int unit)
	{
		// Converts to pixels at 72 per inch, giving a whole number of points.
		return Unit.convertUnitToPixel(unit, 72);
	}

	protected Color getColorPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getColorPropertyByName(obj, key);
	}

	protected boolean getInvisible(JRObjectResult obj)
	{
		return CCUtil.getBooleanPropertyByName(obj, "Invisible");
	}

	protected int getIntPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getIntPropertyByName(obj, key);
	}

	protected Image getImagePropertyByName(JRObjectResult obj, String key)
	{
		ImageResource imageResource = CCUtil.getImagePropertyByName(obj, key);
		if (imageResource == null)
		{
			return null;
		}
		else
		{
			return imageResource.getImage();
		}
	}

	protected String getStringPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getStringPropertyByName(obj, key);

	}

	/**
	 * Masks off the alpha byte, so opaque red 0xFFFF0000 becomes 0xFF0000.
	 */
	protected int calculateColor(Color color)
	{
		return color.getRGB() & 0xffffff;

	}

	protected int getNewIntProperty(JRVisiableResult obj, String name)
	{
		// Casts the property value directly; a value of another type throws ClassCastException.
		return ((Number) obj.getPropertyByName(name).getObject()).intValue();
	}

	protected boolean getNewBoolean(JRObjectResult obj, String property)
	{

		return ((Boolean) obj.getPropertyByName(property).getObject())
				.booleanValue();
	}

	protected Color getNewColorProperty(JRVisiableResult obj, String name)
	{

		return (Color) obj.getPropertyByName(name).getObject();
	}

	protected String getNewStringProperty(JRVisiableResult obj, String propertyName)
	{
		return (String) obj.getPropertyByName(propertyName).getObject();
	}

}
