/*
 * Exports report pages to an RTF document: publish walks every page of each communicator, builds a
 * page sized in twips with its margins, and hands it to the subclass's writePage before adding it
 * to the document. Subclasses supply the factory, the page writer and the extra text pass; this
 * class supplies shared helpers that turn object properties into LineInfo borders, FillInfo
 * backgrounds and images. The cache created at the start of publish does all unit-to-twip
 * conversion, so the helpers work only while publish runs. Drawing helpers read the top of the
 * offsets stack, which initalValible creates, and draw onto the current docPage.
 */
package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.Factory;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.RTFDoc;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

abstract class BaseRtfExport extends BaseTool {
	private RTFDoc rtfDoc;
	protected DocPage docPage;

	/**
	 * RTF measures in twips, 20 to a point, which turns the font metrics below from points into
	 * twips.
	 */
	private static final int TWIPS_PER_POINT = 20;

	/**
	 * Twips per inch, used by inchToTwip and twipToUnit.
	 */
	static final int dpi = 1440;

	protected Factory rtfObjfactory;

	/**
	 * Side names in the index order TOP=0, LEFT=1, BOTTOM=2, RIGHT=3, so an index from the side
	 * constants picks the matching property name here and in the two arrays below.
	 */
	private static final String[] BORDER_LINE_NAMES = new String[] {
			"TopLine", "LeftLine", "BottomLine", "RightLine" };

	protected static final String[] NEWBORDERWIDTH = new String[] {
			"border-top-width", "border-left-width", "border-bottom-width",
			"border-right-width" };

	protected static final String[] NEWBORDERCOLOR = new String[] {
			"border-top-color", "border-left-color", "border-bottom-color",
			"border-right-color" };

	protected ImageEngine imageEngine = null;

	protected Stack<Offset> offsets;

	private static final int SIDE_COUNT = 4;

	/**
	 * Border style value meaning no line; drawBorder skips any side with this style.
	 */
	protected static final int NONE_LINE = 0;

	private static final int LINE_STYLE_DASH_1 = 1;

	private static final int LINE_STYLE_DASH_2 = 2;

	private static final int LINE_STYLE_DASH_3 = 3;

	private static final int LINE_STYLE_DASH_4 = 4;

	private static final int LINE_STYLE_DOUBLE_DASH = 5;

	protected static final int TOP = 0;

	protected static final int LEFT = 1;

	protected static final int BOTTOM = 2;

	protected static final int RIGHT = 3;

	/**
	 * One reusable LineInfo per side for getBorderInfo, which returns these very instances
	 * whenever canBeReuse allows it.
	 */
	private LineInfo leftLineCache = new LineInfo();

	private LineInfo topLineCache = new LineInfo();

	private LineInfo rightLineCache = new LineInfo();

	private LineInfo bottomLineCache = new LineInfo();

	protected static final int CENTER_X = 2;

	protected static final int CENTER_Y = 1;

	protected static final int DELTA_X = 3;

	protected static final int DELTA_Y = 2;

	protected static final int TOP_LINE = 20;

	protected static final int BOTTOM_LINE = 12;

	protected static final int LINE_SPACEING = 280;

	protected static final String EVAL = "JReport Evaluation Copy";

	protected static final String CONTACT = "to purchase contact "
			+ JResource.getMessage("Sale");

	protected static final String PHONE = JResource.getMessage("SalePhone")
			+ " / " + JResource.getMessage("homeURL");

	protected static final String EVALFONT = "Arial Narrow";

	protected static Font FT = new Font(EVALFONT, Font.PLAIN, 20);

	protected static Font FB = new Font(EVALFONT, Font.PLAIN, 12);

	protected static final FontRenderContext FTR = new FontRenderContext(
			FT.getTransform(), false, true);

	protected static final FontRenderContext FBR = new FontRenderContext(
			FT.getTransform(), false, true);

	protected static final Color DEF_COLOR = Color.CYAN;

	/**
	 * Text heights and widths in twips, measured once when the class loads; BW1 and BW2 each add
	 * 500 twips to the measured width.
	 */
	protected static final int TH = (int) (FT.getStringBounds(
			EVAL, FTR).getHeight() * TWIPS_PER_POINT);

	protected static final int BH = (int) (FB.getStringBounds(
			CONTACT, FBR).getHeight() * TWIPS_PER_POINT);

	protected static final int TW = (int) (FT.getStringBounds(
			EVAL, FTR).getWidth() * TWIPS_PER_POINT);

	protected static final int BW1 = (int) (FB.getStringBounds(
			CONTACT, FBR).getWidth() * TWIPS_PER_POINT) + 500;

	protected static final int BW2 = (int) (FB.getStringBounds(
			PHONE, FBR).getWidth() * TWIPS_PER_POINT) + 500;

	protected static final int TEXT_RENDER = 0;

	protected static final int TEXT_FIELD_RENDER = 4;

	private Communicator[] communicators;

	private boolean withMargin;

	/**
	 * Pages seen across all communicators so far, skipped ones included; getCurPageBookMark names
	 * bookmarks by this count.
	 */
	private int pageCount = 0;

	/**
	 * Sum of the page counts of the communicators already exported, added to a link's page number
	 * so links into later communicators reach the right bookmark.
	 */
	private int pageOffset = 0;

	/**
	 * noMargin is stored inverted; the image engine uses 96, the same resolution publish sets on
	 * each communicator.
	 */
	BaseRtfExport(Communicator[] comm, boolean noMargin) {
		this.communicators = comm;
		this.withMargin = !noMargin;
		this.imageEngine = new ImageEngine();
		this.imageEngine.setResolusion(96);
	}

	/**
	 * Page window checked against a counter that restarts for each communicator; the defaults
	 * export every page.
	 */
	private int startPage = -1;

	private int endPage = Integer.MAX_VALUE;

	private Communicator currentCommunicator;

	/**
	 * Write RTF format report document.
	 * 
	 * @param out
	 *            output stream.
	 * @param outPath
	 *            outPath for picture data.
	 * @exception IOException
	 *                if any io error happened
	 * @exception JRStopEngineException
	 *                if user interrupt the engine
	 * @exception ExpException
	 *                if have any exception
	 * @exception OutOfSpaceException
	 */
	public void publish(BufferedOutputStream out, File outPath) throws IOException,
			JRStopEngineException, ExpException, OutOfSpaceException {
		// The cache must exist first, because unitToTwip and the link lookups go through it; its
		// space failure is rethrown as ExpException.
		try {
			createCache(outPath);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}

		// Only the first communicator's encoding picks the factory's encoding, with UTF-8 used
		// when it is null or blank.
		String encode = communicators[0].getEncoding();
		if (encode == null || encode.trim().length() == 0) {
			encode = "UTF-8";
		}
		createObjFactory(encode);
		rtfDoc = rtfObjfactory.getDoc();
		// Creates the offsets stack that drawBackGround peeks, so it must run before any page is
		// written.
		this.initalValible();
		int pageNum = 0;
		try {
			for (int k = 0; k < communicators.length; k++) {

				Communicator comm = communicators[k];
				// A null communicator is logged and skipped, and it adds nothing to pageOffset.
				if (comm == null) {
					logCommunicatorNullInfo(k);
					continue;
				}
				waitCommunicatorFinished(comm);

				CommEnumeration ce;
				// The resolution is forced to 96 while this communicator exports, and the finally
				// block puts the old value back even if writing fails.
				int oldRes = comm.getResolution();

				try {
					comm.setResolution(96);
					cache.setBaseCommunicator(comm);
					// Read from data stream 0; when ie() is 1, writeEvaluation runs after each
					// page of this communicator.
					boolean isIe = ((DataStream) comm.getDataStream(0))
							.ie() == 1;

					ce = new CommEnumeration(comm);
					int left = 0, top = 0, right = 0, bottom = 0;
					int temp = 0;
					// The stack starts with the top communicator; when the enumeration reaches one
					// not on top, it is pushed and setBookMark turns true, and nothing resets it
					// again within this loop.
					Stack<Communicator> commuInfos = new Stack<Communicator>();
					commuInfos.push(comm);
					Color pageBg = comm.getHeaderInfo(0).background;
					boolean setBookMark = false;
					// pageNum still holds the previous communicator's page count here, so for
					// counts of 3 and then 5, pageOffset is 3 when the second communicator starts.
					pageOffset += pageNum;
					pageNum = 0;
					while (ce.hasMoreElements()) {
						pageCount++;
						pageNum++;
						ExportUtil.checkStop(comm);
						temp++;
						// Pages before startPage are consumed without being written, but pageCount
						// and pageNum were already increased for them.
						if (temp < startPage) {
							ce.nextElement();
							continue;
						}
						currentCommunicator = ce.getCurrentCommunicator();
						if (!currentCommunicator.equals(commuInfos.peek())) {
							commuInfos.push(currentCommunicator);
							setBookMark = true;
						}
						DSPage page = (DSPage) ce.nextElement();
						Rectangle area = page.getPageArea();
						Rectangle printArea = page.getPrintableArea();

						int unitW;
						// Pages wider than 126720 are clamped to that width and drop left and
						// right margins; otherwise the margins are the gaps between the page area
						// and the printable area.
						if (area.getWidth() > 126720.0) {
							unitW = 126720;
							left = 0;
							right = 0;
						} else {
							unitW = area.width;
							// Without margins left and right keep 0, their starting value; all
							// four margins are declared outside the loop, so each page overwrites
							// them.
							if (withMargin == true) {
								left = unitToTwip(printArea.x);
								right = unitToTwip(area.width
										- (printArea.x + printArea.width));
							}
						}
						int unitH;
						if (area.getHeight() > 126720.0) {
							unitH = 126720;
							top = 0;
							bottom = 0;
						} else {
							unitH = area.height;
							if (withMargin == true) {
								top = unitToTwip(printArea.y);
								bottom = unitToTwip(area.height
										- (printArea.y + printArea.height));
							}
						}
						// Both sizes go through the cache's conversion, so the PageInfo is
						// entirely in twips.
						int pageWidth = unitToTwip(unitW);
						int pageHeight = unitToTwip(unitH);
						PageInfo pageInfo = new PageInfo(pageWidth, pageHeight,
								left, top, right, bottom, pageBg);
						// docPage is shared state: writePage, writeEvaluation and the drawing
						// helpers all draw into the page made here.
						docPage = rtfObjfactory.createPage(pageInfo);
						writePage(page, setBookMark);
						if (isIe) {
							writeEvaluation();
						}
						rtfDoc.addPage(docPage);
						// endPage is an inclusive bound on the per-communicator counter; reaching
						// it ends this communicator only, and the outer loop goes on.
						if (temp == endPage) {
							break;
						}
					}
				} finally {
					comm.setResolution(oldRes);
				}
			}
			// The whole document is written out only after every communicator has been processed.
			rtfDoc.output(out);
			out.flush();
		} finally {
			// The document is freed and the cache cleared whether output worked or not, so the
			// object must be reused only through a new publish call.
			if (rtfDoc != null) {
				rtfDoc.free();
				rtfDoc = null;
			}
			clear();
		}
	}// publish

	void setObjFactory(Factory factory) {
		rtfObjfactory = factory;
	}

	private void waitCommunicatorFinished(Communicator communicator)
			throws ExpException {
		// Blocks until the communicator has finished producing its result and, at trace level 4,
		// logs how long that took in milliseconds.
		long startMillis = System.currentTimeMillis();
		communicator.waitFinished();
		long endMillis = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406005, Long.valueOf(endMillis
					- startMillis));
		}
	}

	/**
	 * Uses the running page count, so it names the page being written across all communicators.
	 */
	protected String getCurPageBookMark() {
		return getBookMark(pageCount);
	}

	protected LinkInfo getLinkInfo(JRVisiableResult field)
			throws JRStopEngineException {
		// A link communicator index other than -1 marks a link to a page inside this export, which
		// becomes a bookmark link; otherwise the link condition is resolved to an external target.
		// Null is returned when neither lookup finds anything.
		LinkInfo link;
		int comm = field.getLinkComm();
		if (comm != -1) {
			// -1 from the cache means the target page was not found, and no link is made.
			int pgnm = cache.getPageNumber(currentCommunicator, field);
			if (pgnm != -1) {
				link = new LinkInfo(getBookMark(pageOffset + pgnm), true);
			} else {
				link = null;
			}
		} else {
			String linkReport = currentCommunicator.getLinkedInfo(field
					.getLinkCondition());
			if (linkReport != null) {
				link = new LinkInfo(linkReport, false);
			} else {
				link = null;
			}
		}
		return link;
	}

	/** create RTF Object Factory. */
	protected abstract void createObjFactory(String encode);

	/**
	 * user RtfObjFactory write evaluation string
	 * 
	 * @throws OutOfSpaceException
	 */
	protected abstract void writeEvaluation() throws IOException,
			OutOfSpaceException;

	/**
	 * user RtfObjFactory write page
	 * 
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	protected abstract void writePage(DSPage page, boolean setBookMark)
			throws IOException, JRStopEngineException, ExpException;

	/** init valible */
	protected void initalValible() {
		offsets = new Stack<Offset>();
	}

	/**
	 * Clean up resource
	 */
	protected void clear() {
		if (this.cache != null) {
			cache.clear();
			this.cache = null;
		}
	}

	/**
	 * Deletes a file, or a directory after recursively deleting what it holds; a null argument
	 * does nothing.
	 */
	protected void deleteFile(File file) {
		if (file == null) {
			return;
		}
		if (file.isFile() && file.exists()) {
			file.delete();
		} else if (file.isDirectory() && file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * The outPath argument is not read; the cache is built from exportAuxInfo.
	 */
	private void createCache(File outPath) throws OutOfSpaceException,
			IOException {
		this.cache = new RtfCache(this.exportAuxInfo, "rtf");
	}

	/**
	 * Valid only between createCache and clear, because it delegates to the cache.
	 */
	protected int unitToTwip(int value) {
		return this.cache.unitToTwip(value);
	}

	protected int inchToTwip(int value) {
		return Unit.convertInchToPixel(value, dpi);
	}

	protected int twipToUnit(int twip) {
		return Unit.convertPixelToUnit(twip, dpi);
	}

	/**
	 * Builds one LineInfo per side that the row reports as bordered, with widths turned into
	 * twips; sides without a border stay null in the four-slot array.
	 */
	protected LineInfo[] getRowBorder(Row row) {
		LineInfo[] ret = new LineInfo[SIDE_COUNT];

		if (row.hasLeftBorder()) {
			ret[LEFT] = new LineInfo();
			ret[LEFT].setColor(row.getLeftBorderColor());
			setLineStyle(ret[LEFT], row.getLeftBorderStyle());
			ret[LEFT].setLineWidth(unitToTwip(row.getLeftBorderWidth()));
		}

		if (row.hasTopBorder()) {
			ret[TOP] = new LineInfo();
			ret[TOP].setColor(row.getTopBorderColor());
			setLineStyle(ret[TOP], row.getTopBorderStyle());
			ret[TOP].setLineWidth(unitToTwip(row.getTopBorderWidth()));
		}

		if (row.hasRightBorder()) {
			ret[RIGHT] = new LineInfo();
			ret[RIGHT].setColor(row.getRightBorderColor());
			setLineStyle(ret[RIGHT], row.getRightBorderStyle());
			ret[RIGHT].setLineWidth(unitToTwip(row.getRightBorderWidth()));
		}

		if (row.hasBottomBorder()) {
			ret[BOTTOM] = new LineInfo();
			ret[BOTTOM].setColor(row.getBottomBorderColor());
			setLineStyle(ret[BOTTOM], row.getBottomBorderStyle());
			ret[BOTTOM].setLineWidth(unitToTwip(row.getBottomBorderWidth()));
		}

		return ret;
	}

	/**
	 * Same side-by-side build as getRowBorder but read from a table cell; absent borders leave
	 * null slots.
	 */
	protected LineInfo[] getCellBorder(RectCell cell) {
		LineInfo[] ret = new LineInfo[SIDE_COUNT];

		if (cell.hasLeftBorder()) {
			ret[LEFT] = new LineInfo();
			ret[LEFT].setColor(cell.getLeftBorderColor());
			setLineStyle(ret[LEFT], cell.getLeftBorderStyle());
			ret[LEFT].setLineWidth(unitToTwip(cell.getLeftBorderWidth()));
		}

		if (cell.hasTopBorder()) {
			ret[TOP] = new LineInfo();
			ret[TOP].setColor(cell.getTopBorderColor());
			setLineStyle(ret[TOP], cell.getTopBorderStyle());
			ret[TOP].setLineWidth(unitToTwip(cell.getTopBorderWidth()));
		}

		if (cell.hasRightBorder()) {
			ret[RIGHT] = new LineInfo();
			ret[RIGHT].setColor(cell.getRightBorderColor());
			setLineStyle(ret[RIGHT], cell.getRightBorderStyle());
			ret[RIGHT].setLineWidth(unitToTwip(cell.getRightBorderWidth()));
		}

		if (cell.hasBottomBorder()) {
			ret[BOTTOM] = new LineInfo();
			ret[BOTTOM].setColor(cell.getBottomBorderColor());
			setLineStyle(ret[BOTTOM], cell.getBottomBorderStyle());
			ret[BOTTOM].setLineWidth(unitToTwip(cell.getBottomBorderWidth()));
		}

		return ret;
	}

	/**
	 * Returns null for any side whose width in twips is 0 or less, so callers can test slots for
	 * null. Per-side new-style width and color properties are used when border-top-width exists,
	 * and only that one name is checked.
	 */
	protected LineInfo[] getBorderInfo(JRVisiableResult field) {
		int[] bStyle = getBorderStyle(field);
		int[] bWidth;
		Color[] bColor;
		if (field.getPropertyByName(NEWBORDERWIDTH[TOP]) != null) {
			bWidth = getBorderWidth(field, true);
			bColor = getBorderColor(field, true);
		} else {
			bWidth = getBorderWidth(field, false);
			bColor = getBorderColor(field, false);
		}
		LineInfo leftB;
		// When canBeReuse allows it the cached instance is returned, so the next call overwrites
		// the values of the array this call returns; callers must use the result before calling
		// again.
		if (leftLineCache.canBeReuse()) {
			leftB = leftLineCache;
		} else {
			leftB = new LineInfo();
		}
		LineInfo rightB;
		if (rightLineCache.canBeReuse()) {
			rightB = rightLineCache;
		} else {
			rightB = new LineInfo();
		}
		LineInfo topB;
		if (topLineCache.canBeReuse()) {
			topB = topLineCache;
		} else {
			topB = new LineInfo();
		}
		LineInfo bottomB;
		if (bottomLineCache.canBeReuse()) {
			bottomB = bottomLineCache;
		} else {
			bottomB = new LineInfo();
		}

		setLineStyle(leftB, bStyle[LEFT]);
		setLineStyle(topB, bStyle[TOP]);
		setLineStyle(rightB, bStyle[RIGHT]);
		setLineStyle(bottomB, bStyle[BOTTOM]);

		leftB.setColor(bColor[LEFT]);
		topB.setColor(bColor[TOP]);
		rightB.setColor(bColor[RIGHT]);
		bottomB.setColor(bColor[BOTTOM]);

		leftB.setLineWidth(unitToTwip(bWidth[LEFT]));
		topB.setLineWidth(unitToTwip(bWidth[TOP]));
		rightB.setLineWidth(unitToTwip(bWidth[RIGHT]));
		bottomB.setLineWidth(unitToTwip(bWidth[BOTTOM]));

		LineInfo[] ret = new LineInfo[SIDE_COUNT];
		if (leftB.getLineWidth() > 0)
			ret[LEFT] = leftB;
		if (topB.getLineWidth() > 0)
			ret[TOP] = topB;
		if (rightB.getLineWidth() > 0)
			ret[RIGHT] = rightB;
		if (bottomB.getLineWidth() > 0)
			ret[BOTTOM] = bottomB;
		return ret;
	}

	/**
	 * Reads the style of each side from the four named properties, in TOP, LEFT, BOTTOM, RIGHT
	 * order.
	 */
	protected int[] getBorderStyle(JRVisiableResult obj) {
		int[] bStyle = new int[SIDE_COUNT];

		for (int i = 0; i < SIDE_COUNT; i++) {
			bStyle[i] = getIntProperty(obj, BORDER_LINE_NAMES[i]);
		}
		return bStyle;
	}

	/**
	 * False as soon as any side's style property is changed by a formula.
	 */
	protected boolean borderStyleCanBeStrore(JRVisiableResult obj) {
		for (int i = 0; i < SIDE_COUNT; i++) {
			if (isChangeByFormularProperty(obj, BORDER_LINE_NAMES[i])) {
				return false;
			}
		}
		return true;
	}

	protected boolean isChangeByFormularProperty(JRObjectResult obj,
			String propertyName) {
		return CCUtil.isChangeByFormularProperty(obj, propertyName);
	}

	/**
	 * Checks the template property, not the result, and is true only when it exists and reports
	 * isChangeByOther.
	 */
	protected boolean isChangeByFormularNewProperty(JRObjectResult obj,
			String propertyName) {
		Propertiable prop = obj.getTemplate().getPropertyByName(propertyName);
		if (prop != null && prop.isChangeByOther()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * New-style objects have a width per side; old-style ones have a single BorderWidth copied to
	 * all four sides.
	 */
	protected int[] getBorderWidth(JRVisiableResult obj, boolean isNew) {
		int[] bWidth = new int[SIDE_COUNT];

		if (isNew) {
			for (int i = 0; i < SIDE_COUNT; i++) {
				bWidth[i] = getNewIntProperty(obj, NEWBORDERWIDTH[i]);
			}
		} else {
			int w = getIntProperty(obj, "BorderWidth");

			for (int i = 0; i < SIDE_COUNT; i++) {
				bWidth[i] = w;
			}
		}
		return bWidth;
	}

	/**
	 * True only when no width property that is used is formula-driven: each of the four side names
	 * for new-style objects, or BorderWidth otherwise.
	 */
	protected boolean borderWidthCanBeStore(JRVisiableResult obj, boolean isNew) {
		if (isNew) {
			for (int i = 0; i < SIDE_COUNT; i++) {
				if (isChangeByFormularNewProperty(obj, NEWBORDERWIDTH[i])) {
					return false;
				}
			}
			return true;
		} else {
			return !isChangeByFormularProperty(obj, "BorderWidth");
		}
	}

	/**
	 * Mirrors getBorderWidth: four side color properties, or one BorderColor shared by every side.
	 */
	protected Color[] getBorderColor(JRVisiableResult obj, boolean isNew) {
		Color[] bColor = new Color[SIDE_COUNT];

		if (isNew) {
			for (int i = 0; i < SIDE_COUNT; i++) {
				bColor[i] = getNewColorProperty(obj, NEWBORDERCOLOR[i]);
			}
		} else {
			Color c = getColorProperty(obj, "BorderColor");

			for (int i = 0; i < SIDE_COUNT; i++) {
				bColor[i] = c;
			}
		}
		return bColor;
	}

	protected boolean borderColorCanBeStore(JRVisiableResult obj, boolean isNew) {
		if (isNew) {
			for (int i = 0; i < SIDE_COUNT; i++) {
				if (isChangeByFormularNewProperty(obj, NEWBORDERCOLOR[i])) {
					return false;
				}
			}
			return true;
		} else {
			return !isChangeByFormularProperty(obj, "BorderColor");
		}
	}

	/**
	 * Maps the five known border styles to an RTF line style and dash code; any other value,
	 * NONE_LINE included, sets style 0 and leaves the dash value already on the object as it was.
	 */
	protected void setLineStyle(LineInfo line, int style) {
		switch (style) {
		case LINE_STYLE_DASH_1:
			line.setLineStyle((byte) 1);
			line.setDashed((byte) 6);
			break;
		case LINE_STYLE_DASH_2:
			line.setLineStyle((byte) 1);
			line.setDashed((byte) 9);
			break;
		case LINE_STYLE_DASH_3:
			line.setLineStyle((byte) 1);
			line.setDashed((byte) 8);
			break;
		case LINE_STYLE_DASH_4:
			line.setLineStyle((byte) 1);
			line.setDashed((byte) 10);
			break;
		case LINE_STYLE_DOUBLE_DASH:
			line.setLineStyle((byte) 2);
			line.setDashed((byte) 6);
			break;
		default:
			line.setLineStyle((byte) 0);
		}
	}

	/**
	 * Converts the container's bounds, shifted by the current offset, to twips, with the indent
	 * added to x after conversion. It fills the background if there is one and returns {x, y,
	 * width, height} for the caller's border drawing. peek throws EmptyStackException if no offset
	 * has been pushed.
	 */
	protected int[] drawBackGround(DSContainer container, int indent, int starty)
			throws IOException, OutOfSpaceException {
		Offset offset = offsets.peek();
		int x = unitToTwip(container.getX() + offset.dx) + indent;
		int y = unitToTwip(getY(container, starty) + offset.dy);
		int width = unitToTwip(container.getWidth());
		int height = unitToTwip(container.getHeight());

		FillInfo info = getFillProperty(container);
		if (info != null) {
			// Rounded fills are used only for section objects whose border joint is round; all
			// others get a rectangle.
			if (container.getObjectType() == DSTemplatible.SECTION_OBJECT
					&& BorderIsRound(container)) {
				docPage.fillRoundBoxBackGround(x, y, width, height, info);
			} else {
				docPage.fillBackGround(x, y, width, height, info);
			}

		}
		return new int[] { x, y, width, height };
	}

	/**
	 * True only when the border properties, converted at 72, report a round joint.
	 */
	protected boolean BorderIsRound(JRVisiableResult object) {
		boolean isRound = false;
		BorderProperties border = DrawBorderAdapter
				.ConvertBorderProperties(object, 72);
		int borderJoint = border.getBorderJoint();
		if (borderJoint == BorderProperties.BORDERJOINT_ROUND) {
			isRound = true;
		}
		return isRound;
	}

	/**
	 * Returns null for a color fill with no color, so drawBackGround skips the fill. Gradients
	 * carry start and end colors, transparency and style; image fills and any other pattern type
	 * are drawn into an image.
	 */
	protected FillInfo getFillProperty(JRVisiableResult object)
			throws IOException {
		FillPatternProperties fill = FillPatternAdapter
				.ConvertProperties(object);
		FillInfo info = new FillInfo();
		int type = fill.getFillPatternType();
		// a color fill without a color is transparent
		if (type == FillPatternProperties.FILL_COLOR
				&& fill.getBackgroundColor() == null) {
			return null;
		}
		if (type == FillPatternProperties.FILL_COLOR) {
			info.setFillColor(fill.getBackgroundColor());
		} else if (type == FillPatternProperties.FILL_IMAGE) {
			ImageInfo image = getGroundImage(object);
			info.setImage(image);
		} else if (type == FillPatternProperties.FILL_GRADIENT) {
			Color start = fill.getGradientStartColor();
			Color end = fill.getGradientEndColor();
			int tran = fill.getTransparency();
			int style = fill.getGradientStyle();
			GradientInfo grad = new GradientInfo(start, end, tran, style);
			info.setGradient(grad);
		} else {
			ImageInfo image = getGroundImage(object);
			info.setImage(image);
		}
		return info;
	}

	/**
	 * Paints the fill pattern into an ARGB image the size of the object's bounds. A zero width or
	 * height makes the BufferedImage constructor throw IllegalArgumentException.
	 */
	protected ImageInfo getGroundImage(JRVisiableResult object)
			throws IOException {
		Rectangle bounds = object.getBounds();

		Image img = new BufferedImage((int) bounds.getWidth(), (int) bounds
				.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();

		FillPatternAdapter fill = new FillPatternAdapter(object);
		Shape s = new Rectangle(0, 0, bounds.width, bounds.height);
		fill.fillPattern(g, s);
		g.dispose();

		int[] wh = getImageWH(img);

		return new ImageInfo(img, wh[0], wh[1]);
	}

	/**
	 * Turns the pixel size into units and then into twips through the cache, the same path used
	 * for page sizes.
	 */
	protected int[] getImageWH(Image img) {
		int w = Unit.convertPixelToUnit(img.getWidth(null));
		int h = Unit.convertPixelToUnit(img.getHeight(null));

		w = unitToTwip(w);
		h = unitToTwip(h);

		int[] ret = { w, h };
		return ret;
	}

	/**
	 * Draws each side whose style is not NONE_LINE and whose width is not 0 as a separate line.
	 * Each line is moved inward by half its width so the stroke stays inside the box: a 40-twip
	 * top border is drawn at y + 20. One LineInfo is reused for all sides, so each side sets
	 * width, color and style again.
	 */
	protected void drawBorder(DSContainer container, int x, int y, int width,
			int height) throws IOException, OutOfSpaceException {
		int[] bStyle = getBorderStyle(container);
		int[] bWidth;
		Color[] bColor;
		if (container.getPropertyByName(NEWBORDERWIDTH[TOP]) != null) {
			bWidth = getBorderWidth(container, true);
			bColor = getBorderColor(container, true);
		} else {
			bWidth = getBorderWidth(container, false);
			bColor = getBorderColor(container, false);
		}
		LineInfo line = new LineInfo();

		if (bStyle[TOP] != NONE_LINE && bWidth[TOP] != 0) {
			int w = unitToTwip(bWidth[TOP]);
			int bw = w / 2;
			line.setLineWidth(w);
			line.setColor(bColor[TOP]);
			setLineStyle(line, bStyle[TOP]);
			docPage.drawLine(x, y + bw, x + width, y + bw, line);
		}
		if (bStyle[LEFT] != NONE_LINE && bWidth[LEFT] != 0) {
			int w = unitToTwip(bWidth[LEFT]);
			int bw = w / 2;
			line.setLineWidth(w);
			line.setColor(bColor[LEFT]);
			setLineStyle(line, bStyle[LEFT]);
			docPage.drawLine(x + bw, y, x + bw, y + height, line);
		}
		if (bStyle[BOTTOM] != NONE_LINE && bWidth[BOTTOM] != 0) {
			int w = unitToTwip(bWidth[BOTTOM]);
			int bw = w / 2;
			line.setLineWidth(w);
			line.setColor(bColor[BOTTOM]);
			setLineStyle(line, bStyle[BOTTOM]);
			docPage.drawLine(x, y + height - bw, x + width, y + height - bw,
					line);
		}
		if (bStyle[RIGHT] != NONE_LINE && bWidth[RIGHT] != 0) {
			int w = unitToTwip(bWidth[RIGHT]);
			int bw = w / 2;
			line.setLineWidth(w);
			line.setColor(bColor[RIGHT]);
			setLineStyle(line, bStyle[RIGHT]);
			docPage.drawLine(x + width - bw, y, x + width - bw, y + height, line);
		}
		line = null;
	}

	/**
	 * Draws the whole outline as one shape using only the top side's border settings; nothing is
	 * drawn when getBorderInfo leaves the top side null.
	 */
	public void drawRoundBorder(DSContainer container, int x, int y, int width,
			int height) throws IOException, OutOfSpaceException {
		LineInfo line = getBorderInfo(container)[TOP];
		if (line != null) {
			docPage.drawShape(x, y, width, height, null, line, 0x2);
		}
	}
}
