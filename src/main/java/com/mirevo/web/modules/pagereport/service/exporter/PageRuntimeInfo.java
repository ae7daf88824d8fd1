package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.UserAgent;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.JResource;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DataStream;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.Parameter;

/**
 * The runtime of one page rendered on its own into a static HTML page, with no web session
 * behind it: images are written into the page as data URIs, the style classes of the objects are
 * collected for getStyleSheet, links are the objects' URL links, and the switches (isRsd, isPrint,
 * noFrame ...) are the flags put into the shared store (noFrame is on). Nothing that needs the
 * server (report actions, drilling, going to detail, portlets, run parameters, a navigation
 * history) is offered. The page shows the
 * evaluation notice whenever the licence state or the report asks for it.
 */
public class PageRuntimeInfo implements ExportRuntimeInfo {
	/**
	 * Indexed by LinkURLTargetFrame: 0 _blank, 1 _parent, 2 _self, 3 _top. Any other value falls
	 * back to _self.
	 */
	private static final String[] TARGETS = { "_blank", "_parent", "_self", "_top" };

	private final Communicator comm;
	private final DSPage page;
	private final Hashtable<String, Object> store = new Hashtable<String, Object>();
	private final Hashtable<String, JRObjectResult> objects = new Hashtable<String, JRObjectResult>();
	/**
	 * Identity maps, so two equal but distinct results or templates get different ids.
	 */
	private final IdentityHashMap<Object, String> objectIds = new IdentityHashMap<Object, String>();
	private final Hashtable<String, JetRptObject> templates = new Hashtable<String, JetRptObject>();
	private final IdentityHashMap<Object, String> templateIds = new IdentityHashMap<Object, String>();
	/**
	 * Keyed by template identity, so objects sharing a template share one class and one rule.
	 */
	private final IdentityHashMap<Object, String> classes = new IdentityHashMap<Object, String>();
	private final StringBuffer styleSheet = new StringBuffer();
	private final Hashtable groups = new Hashtable();
	private final Hashtable expandItems = new Hashtable();
	/**
	 * setupResolution pushes resolutions here and restoreResolution pops them in reverse order.
	 */
	private final Stack<Integer> resolutions = new Stack<Integer>();
	private final ImageEngine imageEngine = new ImageEngine();
	private int resolution;
	private int zIndex, startX, startY;
	/**
	 * setBorderWidthArray keeps the caller's array uncopied, so later changes to that array show
	 * here.
	 */
	private int[] borderWidth = new int[4];
	private boolean writingForm;
	private String dynamicImgPath = "";

	public PageRuntimeInfo(Communicator comm, DSPage page) {
		this.comm = comm;
		this.page = page;
		// The store is still empty, so the zoom is 100 and this gives 96.
		resolution = getDefaultRes() * getZoom() / 100;
		// These keys start as empty text, so get returns "" rather than null for them.
		store.put("csslink", "");
		store.put("userCss", "");
		store.put("rptInfo", "");
		// noFrame starts on. Putting null, false or any text other than "true" under it turns it
		// off.
		store.put("noFrame", Boolean.TRUE);
	}

	/** The style class rules of the objects rendered so far, for a style element of the page. */
	public String getStyleSheet() {
		return styleSheet.toString();
	}

	public int getResolution() {
		return resolution;
	}

	public int getZoomScale() {
		// Integer division: a zoom of 150 gives 1, 250 gives 2, and below 100 gives 0.
		return getZoom() / 100;
	}

	public DSPage getDSPage() {
		return page;
	}

	public Communicator getCommunicator() {
		return comm;
	}

	/** A flag of the store (Boolean or "true"); the evaluation flag follows the licence state. */
	public boolean isTrue(String key) {
		// isEval never reads the store, so a stored isEval does not change this answer.
		if ("isEval".equals(key))
			return ReportEnv.ie() || ((DataStream) page.getDataStream()).ie() == 1;
		Object o = store.get(key);
		// Other values count by their text: "TRUE" is on, "yes" is off, and an absent key is off.
		return o instanceof Boolean ? ((Boolean) o).booleanValue() : o != null && "true".equalsIgnoreCase(o.toString());
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int i) {
		zIndex = i;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int i) {
		startY = i;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int i) {
		startX = i;
	}

	public Object get(String key) {
		return store.get(key);
	}

	/** Putting null removes the key. */
	public void put(String key, Object value) {
		// A Hashtable takes no null values, so null means removal.
		if (value == null)
			store.remove(key);
		else
			store.put(key, value);
	}

	public Object remove(String key) {
		return store.remove(key);
	}

	/** One class per template, its rule added to the style sheet the first time. */
	public String getCssName(JRObjectResult area) {
		DSTemplatible t = area.getTemplate();
		String name = classes.get(t);
		if (name == null) {
			// The number counts from 0 in order of first use, so names depend on rendering order.
			name = ExportHelper.prefixNaming("c" + classes.size());
			classes.put(t, name);
			// Each template adds one rule, so the sheet grows with templates, not with objects.
			styleSheet.append(ExportHelper.getClazz(name, t, this)).append('\n');
		}
		return name;
	}

	public void putDSObject(JRObjectResult object) {
		// This only registers the object; its id is made on first sight.
		getDSObjectID(object);
	}

	public JRObjectResult getDSObject(String id) {
		return objects.get(id);
	}

	public String getDSObjectID(JRObjectResult object) {
		String id = objectIds.get(object);
		if (id == null) {
			// Ids run ds0, ds1 and so on, in the order objects are first met, and an object keeps
			// its id. After destroy, numbering restarts.
			id = "ds" + objectIds.size();
			objectIds.put(object, id);
			objects.put(id, object);
		}
		return id;
	}

	public void putDSTemplate(JetRptObject object) {
		getDSTemplateID(object);
	}

	public JetRptObject getDSTemplate(String id) {
		return templates.get(id);
	}

	public String getDSTemplateID(JetRptObject template) {
		String id = templateIds.get(template);
		if (id == null) {
			// Ids run t0, t1 and so on per template instance, and restart after destroy.
			id = "t" + templateIds.size();
			templateIds.put(template, id);
			templates.put(id, template);
		}
		return id;
	}

	/** 0 for Internet Explorer, 1 for other browsers. */
	public int getBrowserType() {
		return isIE() ? 0 : 1;
	}

	public boolean isCanGoto() {
		return isTrue("isCanGoto");
	}

	public boolean isExpanded(String key, boolean defExp) {
		Object v = expandItems.get(key);
		// Only a stored "true", in any case, expands. Any other value collapses, and an absent key
		// gives defExp.
		return v == null ? defExp : "true".equalsIgnoreCase(v.toString());
	}

	/** The folder of the page's images, "images/" unless put under "dhtmlImgPath". */
	public String getDhtmlImgPath() {
		Object p = store.get("dhtmlImgPath");
		// The path goes straight before file names such as sort.gif, so it needs its trailing
		// slash.
		return p == null ? "images/" : p.toString();
	}

	public ImageEngine getImageEngine() {
		return imageEngine;
	}

	public boolean isPopupDetailLink() {
		return isTrue("isPopupDetailLink");
	}

	public String getSessionID() {
		return "";
	}

	public String getRptSetID() {
		return "";
	}

	public String getRptName() {
		Object n = store.get("rptName");
		return n == null ? "" : n.toString();
	}

	public boolean isIE() {
		return isTrue("isIE");
	}

	/** The zoom in percent, 100 unless put under "zoom". */
	public int getZoom() {
		Object z = store.get("zoom");
		// Only a Number counts; a zoom put as text, such as "150", is ignored.
		return z instanceof Number ? ((Number) z).intValue() : 100;
	}

	/** The pixels per inch of a browser. */
	public int getDefaultRes() {
		return 96;
	}

	public int getEngineRes() {
		return comm.getResolution();
	}

	public int getCurrentRes() {
		return resolution;
	}

	public String getDSId(JRObjectResult object) {
		return getDSObjectID(object);
	}

	public boolean isRsd() {
		return isTrue("isRsd");
	}

	public boolean isAdHoc() {
		return isTrue("isAdhoc");
	}

	public boolean isPrint() {
		return isTrue("isPrint");
	}

	public boolean isRsdFile() {
		return isTrue("isRsdFile");
	}

	public boolean isLogicPage() {
		return isTrue("isLogicPage");
	}

	public boolean noFrame() {
		return isTrue("noFrame");
	}

	public boolean isHighLight() {
		return isTrue("isHighLight");
	}

	public boolean isHighLightAll() {
		return isTrue("isHighLightAll");
	}

	public JRObjectResult getTargetObject() {
		// A value of another type under targetObject throws ClassCastException.
		return (JRObjectResult) store.get("targetObject");
	}

	public Vector getTargetObjects() {
		Object v = store.get("targetObjects");
		// When absent, a fresh empty Vector is returned on each call, so additions to it are not
		// kept.
		return v == null ? new Vector() : (Vector) v;
	}

	public boolean hasContainerBorder() {
		return isTrue("hasContainerBorder");
	}

	public String getDynamicImgPath() {
		return dynamicImgPath;
	}

	public void setDynamicImgPath(String path) {
		dynamicImgPath = path;
	}

	public String buildDynamicSrc(Image image) throws JDException {
		// Type 3 is not 0, so the image is written as PNG.
		return buildDynamicSrc(image, 3, null);
	}

	/** The int is the image's type: JPEG (0) stays JPEG, any other is written as PNG. */
	public String buildDynamicSrc(Image image, int type) throws JDException {
		return buildDynamicSrc(image, type, null);
	}

	public String buildDynamicSrc(byte[] imageData, String extension) throws JDException {
		String ext = extension == null ? "png" : extension.toLowerCase();
		// A null extension gives png, and "jpg" is written as the MIME subtype jpeg, as in
		// "data:image/jpeg;base64," followed by the data.
		return "data:image/" + (ext.equals("jpg") ? "jpeg" : ext) + ";base64," + Base64.getEncoder().encodeToString(imageData);
	}

	/** The extension, a name to tell the image by, does not change the data. */
	public String buildDynamicSrc(Image image, int type, String extension) throws JDException {
		try {
			ImageEncoder enc = new ImageEncoder();
			// Every type but 0 gives PNG, which keeps transparency.
			return type == 0 ? buildDynamicSrc(enc.renderImageToJpeg(image), "jpeg") : buildDynamicSrc(enc.renderImageToPNG(image), "png");
		} catch (IOException e) {
			throw new JDException(e.getMessage());
		}
	}

	/** An 8 by 8 tile of the fill pattern of that style in that colour. */
	public String getGridImage(int specType, Color color) throws JDException {
		// An ARGB image starts fully transparent, so only what the pattern paints shows.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		Painter.drawPattern(g, new Rectangle(0, 0, 8, 8), color, specType);
		g.dispose();
		return buildDynamicSrc(img);
	}

	public String getPath() {
		Object p = store.get("path");
		return p == null ? "" : p.toString();
	}

	public boolean isPortlet() {
		return isTrue("isPortlet");
	}

	public String getURI() {
		Object p = store.get("uri");
		return p == null ? "" : p.toString();
	}

	/** PageBackground: the report's page colour, or transparent. */
	public String getReportPropertyInfo(String key) {
		if ("PageBackground".equals(key)) {
			Color c = comm.getHeaderInfo(0).background;
			return c == null ? "transparent" : ExportHelper.getColor(c);
		}
		// Any other key gives null.
		return null;
	}

	public void setBorderWidthArray(int[] tb) {
		borderWidth = tb;
	}

	public int[] getBorderWidthArray() {
		return borderWidth;
	}

	/** Renders at the browser's resolution times the zoom until restoreResolution. */
	public void setupResolution() {
		// The current value is pushed, so nested setup and restore calls pair up.
		resolutions.push(resolution);
		// A zoom of 150 gives 96 * 150 / 100 = 144. Multiplying first keeps a zoom of 75 at 72.
		resolution = getDefaultRes() * getZoom() / 100;
		imageEngine.setResolusion(resolution);
	}

	public void restoreResolution() {
		// An unmatched restore keeps the current resolution but still resets the image engine to
		// it.
		if (!resolutions.isEmpty())
			resolution = resolutions.pop();
		imageEngine.setResolusion(resolution);
	}

	/** No catalog is open for a page on its own, so no column comes from business logic. */
	public boolean isBaseOnBusinessLogic(String qname, String name) {
		return false;
	}

	/** Conversion information serves ad hoc editing, which a static page has not. */
	public String buildConvertInfo(JRObjectResult object, String field) {
		return "";
	}

	public Hashtable getGroups() {
		return groups;
	}

	public Hashtable getExpandItems() {
		return expandItems;
	}

	/** The report's actions run on the server, which a static page has not: no handlers. */
	public String[][] buildActionList(RptRenderer renderer, String itemId) throws JDException {
		return new String[0][];
	}

	/**
	 * Opens the box of the field at its place: an anchor when the field has a URL link, a div
	 * otherwise. True for an anchor.
	 */
	public boolean buildRenderHeaderTag(StringBuffer buf, DSField dsf) {
		return header(buf, dsf);
	}

	public boolean buildPictureHeaderTag(StringBuffer buf, DSPicture dsp) {
		return header(buf, dsp);
	}

	private boolean header(StringBuffer buf, JRVisiableResult o) {
		String link = link(o);
		// The style is complete before the tag opens; absolute placing puts the box at its
		// computed place.
		RenderBuffer style = new RenderBuffer(256).append("position:absolute; display:block;");
		// Place and size are turned into pixels at the current resolution, so they follow
		// setupResolution and restoreResolution.
		style.appendR(ExportHelper.unit2pixel(ExportHelper.getX(o, this), resolution), ExportHelper.unit2pixel(ExportHelper.getY(o, this), resolution),
				ExportHelper.unit2pixel(ExportHelper.getW(o, this), resolution), ExportHelper.unit2pixel(ExportHelper.getH(o, this), resolution));
		style.append(ExportHelper.getStyle(o, this));
		buf.append(link != null ? "<a" : "<div");
		if (link != null)
			buf.append(" href=\"").append(ExportHelper.transactValueStr(link)).append("\" target=\"").append(target(o)).append('"');
		// getCssName and getDSId register the template and the object, so rendering order fixes
		// the names.
		buf.append(" class=\"").append(getCssName(o)).append("\" dsid=\"").append(getDSId(o));
		buf.append("\" style=\"").append(style).append("\">");
		// The caller closes the tag opened here: </a> when true, </div> otherwise.
		return link != null;
	}

	/** the URL link of the object, or null */
	private String link(JRObjectResult o) {
		// Objects with any link comm other than -1 get no link here.
		return o.getLinkComm() == -1 ? comm.getLinkedInfo(o.getLinkCondition()) : null;
	}

	private String target(JRObjectResult o) {
		int t = CCUtil.getIntPropertyByName(o, "LinkURLTargetFrame");
		return t >= 0 && t < TARGETS.length ? TARGETS[t] : "_self";
	}

	public String getSubReportKey(JRObjectResult object) {
		return getDSObjectID(object);
	}

	/** Going to detail needs the server: 0, not enabled. */
	public int enableToDetail(DSField dsf) {
		return 0;
	}

	public int enableToDetail(DSPicture dsp) {
		return 0;
	}

	public int enableToDetail(DSChartPlatform dsc) {
		return 0;
	}

	public int getToDetailOP(JetRptObject item) {
		return 0;
	}

	/** Starts the area tag of a map area, with its URL link when it has one. */
	public boolean buildAreaHeaderTag(RenderBuffer buf, DSArea area) {
		String link = link(area);
		buf.append("<area");
		if (link != null)
			buf.appendE("href", ExportHelper.transactValueStr(link)).appendE("target", target(area));
		// The area tag is left open, so the caller adds the remaining attributes and closes it.
		return link != null;
	}

	public boolean isWritingForm() {
		return writingForm;
	}

	public void setWrittingForm(boolean writing) {
		writingForm = writing;
	}

	public boolean isCanMove() {
		return isTrue("isCanMove");
	}

	public boolean isCanResize() {
		return isTrue("isCanResize");
	}

	/** The sort mark of a sortable column, at the right of the field. */
	public String buildSortableImg(DSField dsf, String alt, int size, int asc, boolean enabled) {
		// With enabled, the mark sits 16 pixels in from the right edge; otherwise it sits on the
		// edge.
		return "<img src=\"" + getDhtmlImgPath() + "sort.gif\" alt=\"" + alt + "\" style=\"position:absolute; right:"
				+ (enabled ? 16 : 0) + "px; top:0px;\">";
	}

	/** The filter mark of a filterable column, at the right of the field. */
	public String buildFilterableImg(DSField dsf, String alt, int offset, int size, int left, int delta) {
		return "<img src=\"" + getDhtmlImgPath() + "filter.gif\" alt=\"" + alt + "\" style=\"position:absolute; right:0px; top:0px;\">";
	}

	public boolean isCanDrillUp(JetRptObject dsi, String field) {
		return false;
	}

	public boolean isConnectPage() {
		return isTrue("isConnectPage");
	}

	/** Business logic names come from a catalog, which a page on its own has not. */
	public String getDCBLNames(JRObjectResult di, String dcName) {
		return "";
	}

	public void destroy() {
		// Ids restart at ds0 and t0 if the object is used again.
		store.clear();
		objects.clear();
		objectIds.clear();
		templates.clear();
		templateIds.clear();
		imageEngine.clear();
	}

	public List<String> getFilterCtrlCurValues(JRObjectResult object, String objectId) {
		// Anything that is not a DSFilterControl throws ClassCastException.
		return ((DSFilterControl) object).getSelectedValueList();
	}

	public boolean isSimpleView() {
		return isTrue("isSimpleView");
	}

	public boolean isPipeLineMode() {
		return isTrue("isPipeLineMode");
	}

	public boolean isOnDemandMode() {
		return isTrue("isOnDemandMode");
	}

	/** The values of a filter control are in the result already. */
	public boolean isValueReady(DSFilterControl dsfc) {
		return true;
	}

	public String getCountry() {
		Locale l = comm.getLocale();
		// When the communicator has no locale, the JVM default locale is used.
		return (l == null ? Locale.getDefault() : l).getCountry();
	}

	public String getLanguage() {
		Locale l = comm.getLocale();
		return (l == null ? Locale.getDefault() : l).getLanguage();
	}

	public String getPortLetActionPath() {
		return "";
	}

	public String getActionFunction() {
		return "";
	}

	public String getNamespace() {
		return "";
	}

	public boolean isAjaxAction() {
		return isTrue("isAjaxAction");
	}

	/** Outside a portlet a link stays as it is. */
	public String parsePortletLinkURL(String info) {
		return info;
	}

	/** Parameter descriptions come with a run's parameters, of which a page on its own has none. */
	public HashMap<String, ParamDesc> getParamDesc(String name) {
		return new HashMap<String, ParamDesc>();
	}

	public String[] getClickPriorityOrder() {
		// Highest priority comes first: a URL link before going to detail, then drilling down.
		return new String[] { "link", "go_to_detail", "drill_down" };
	}

	public Vector getDrillUpDownColumns(JRObjectResult di, String field, boolean desc) {
		return new Vector();
	}

	public boolean isCanDrill() {
		return isTrue("isCanDrill");
	}

	public boolean isOutterBox() {
		return isTrue("isOutterBox");
	}

	/** A page on its own knows no values of the run's parameters. */
	public Parameter getParameter(String name) {
		return null;
	}

	public Parameter getParameter(ParamDesc desc) {
		// A null description gives null; otherwise the parameter is built in the communicator's
		// locale.
		return desc == null ? null : new Parameter(desc, comm.getLocale());
	}

	/** {family, size in inches, style} of the field's font. */
	public String[] getFontSetting(DSField field) {
		boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold"), italic = CCUtil.getBooleanPropertyByName(field, "Italic");
		return new String[] { CCUtil.getStringPropertyByName(field, "FontFace"),
				String.valueOf(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(field, "FontSize"))),
				bold ? (italic ? "bold italic" : "bold") : (italic ? "italic" : "normal") };
	}

	/** The browser of the User-Agent header put under "userAgent", if any. */
	public UserAgent getUserAgent() {
		// A missing header passes null to UserAgent. A non-text value throws ClassCastException.
		return new UserAgent((String) store.get("userAgent"));
	}

	public MsgFactory getMsgFactory() {
		return new MsgFactory() {
			public String getMessage(String key) {
				return JResource.getMessage(key);
			}
		};
	}

	public String getDefaultPattern(int sqlType) {
		return DatetimeFormatManager.getDefaultPattern(null, sqlType, comm.getLocale());
	}

	/** A page on its own has no navigation history. */
	public boolean canBack(DSNavigateButton button) {
		return false;
	}

	public boolean canForward(DSNavigateButton button) {
		return false;
	}
}
