package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;

public class HtmlExporter extends AbstractExporter
{
	protected List _rstFileList = new ArrayList();
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();
    protected CommEnumeration _ce;
	ImageEngine imageEngine;

	public String _commid = "";
	/*
	 * Totoal page count of all data-stream on this communicator.
	 */
	protected int comPageCount = 0;

	/*
	 * Width of previous DSTable object
	 */
	int _oldTableWidth = -1;

	/**
	 * Holds one drill-down page to be written for the current page: the page itself, its file
	 * name, the page it came from, and the anchor name.
	 */
	class DrillDownPage{
		DSPage drillDownPage;
		String drillDownName;
		int parentPageNumber;
		String anchor;

		DrillDownPage(DSPage page,String name,int pageNumber,String anchorName){
			drillDownPage = page;
			drillDownName = name;
			parentPageNumber = pageNumber;
			anchor = anchorName;
		}
	}

	protected Rectangle getPixelBounds(JRVisiableResult obj)
	{
		return obj.getBounds();
	}

	protected String setRect(JRVisiableResult obj, ExpRect rect, boolean isFillBgColor, boolean isSetBorder)
	{
		String inlineCSS = "";
		int parentLeftBorderWidth = 0;
		int parentTopBorderWidth = 0;
		if (obj.getParent() instanceof JRVisiableResult)
		{
			JRVisiableResult parent = (JRVisiableResult)obj.getParent();
			parentLeftBorderWidth = getLeftBorderWidth(parent);
			parentTopBorderWidth = getTopBorderWidth(parent);
		}


		int shadow = 0;
		if (hasShadow(obj))
			shadow = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

		Rectangle bounds = getPixelBounds(obj);

		int x = 0, y = 0;
		if (obj.getParent() instanceof DSCrossTab)
		{
			x = (int)bounds.getX();
			y = (int)getY(obj);
		}
		else
		{
			// Children are placed relative to the inside of the parent's border, so the parent's
			// left and top border widths are taken off. Crosstab children skip this and keep their
			// raw bounds.
			x = (int)bounds.getX() - parentLeftBorderWidth;
			y = (int)getY(obj) - parentTopBorderWidth;
		}



		/*
		 * Make DSCTField coordinates relative to its parent grid when exporting as HTML table or Section 508 HTML.
		 */
		if (obj instanceof DSCTField && (_params.isUseHtmlTable() || _params.isSect508Html()))
		{
			// The grid rectangle is held in report units, so it is converted to pixels before
			// being subtracted from the already-pixel x and y.
			Rectangle parentRect = ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();

			x -= convertUnitToPixel((int)parentRect.getX());
			y -= convertUnitToPixel((int)parentRect.getY());
		}

		int h = (int)bounds.getHeight() - shadow;

		int w = 0;
		// Once any DSTable has been laid out, every later section takes that table's width instead
		// of its own, until another table updates it.
		if (obj instanceof DSSection && _oldTableWidth != -1)
		{
			w = _oldTableWidth ;
		}
		else
		{
			w =(int) ((int)bounds.getWidth() - shadow);
		}
		if (obj instanceof DSTableRow || obj instanceof DSTableObject)
		{
			h = convertUnitToPixel(obj.getHeight());
		}


		rect.setRect(x, y, w, h);
		// This is recorded after setRect, so a table's own rectangle still uses its own bounds;
		// only the sections that follow inherit the width.
		if (obj instanceof DSTable)
			_oldTableWidth = (int)bounds.getWidth() - shadow;


		if (isFillBgColor)
		{
			Color bg = getColorPropertyByName(obj, "Background");
			// A background set by a formula can differ per instance, so it goes into inline CSS; a
			// fixed background stays on the rect.
			if (CCUtil.isChangeByFormularProperty(obj, "Background"))
				inlineCSS = HtmlUtil.getHtmlBgColorTags(bg);
			else
				rect.setBgColor(bg);
		}

		if (isSetBorder)
		{
			if (!(obj instanceof DSCrossTab))
			{
				if (inlineCSS == null)
					inlineCSS = setBorderStyle(obj, rect).toString();
				else
					inlineCSS += setBorderStyle(obj, rect);
			}
		}

		return inlineCSS;
	}

	Map TopBorderCache = new HashMap();
	protected int getTopBorderWidth(JRVisiableResult obj)
	{
		int width = 0;

		if (obj != null)
		{
			DSTemplatible temp = obj.getTemplate();

			// Widths are cached per template, so every object sharing a template is assumed to
			// share one top border width. A border whose style equals borderStyle[0] counts as 0
			// width.
			if (TopBorderCache.get(temp) == null)
			{
				ExpRect rect = new ExpRect();
				setBorderStyle(obj, rect);
				if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
					width = rect.getTopBorder().getLineWidth();
				TopBorderCache.put(temp, new Integer(width));
			}
			else
				width = ((Integer)TopBorderCache.get(temp)).intValue();
		}

		return width;
	}

	Map leftBorderCache = new HashMap();
	protected int getLeftBorderWidth(JRVisiableResult obj)
	{
		int width = 0;

		if (obj != null)
		{
			DSTemplatible temp = obj.getTemplate();

			// Same per-template caching as the top border. A null object yields 0 and is not
			// cached.
			if (leftBorderCache.get(temp) == null)
			{
				ExpRect rect = new ExpRect();
				setBorderStyle(obj, rect);
				if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
					width = rect.getLeftBorder().getLineWidth();
				leftBorderCache.put(temp, new Integer(width));
			}
			else
				width = ((Integer)leftBorderCache.get(temp)).intValue();
		}

		return width;
	}
	Map groupValues = new HashMap();
	private Render render;
	protected boolean exportFieldLink(DSField field) throws JRStopEngineException, IOException {
		if (createUserLink(field))
			return true;

		if (exportDrillDownLink(field))
			return true;

		return false;
	}
	private boolean exportDrillDownLink(DSField field) throws JRStopEngineException,IOException{

		DSSection dsSec = field.getSection();
		if(_params.isIncludeDrillDownFile()
				&& CCUtil.getBooleanPropertyByName(field, "GotoDetail")
				&&dsSec!= null)
		{
			String drillDownName = null;
			// 515 and 518 are the group section types that support drill down
			if ((dsSec.getObjectType() == 515
					|| dsSec.getObjectType() == 518)
					&& canBeDrillDown(field)&& _pageNum != -1)
			{

				// The key combines data stream, page, record and template, so the group value is
				// computed only once per section instance on a page.
				String key = dsSec.getDataStream().getSubIndex()
				+ "_" + _pageNum
				+ "_" + dsSec.getRecordIndex()
				+ "_" + dsSec.getTemplateIndex();

				if(groupValues.get(key) == null){

					drillDownName = getFullGroupValue(dsSec,this.getPageFileBaseName(0));
					groupValues.put(key,drillDownName);
				}
				else
				{
					drillDownName = groupValues.get(key).toString();
				}

				drillDownName = HtmlUtil.escapeFileName(drillDownName) +_commid;
				// The page index passed is relative to the current communicator, because
				// comPageCount counts the pages of the data streams before it. The template must
				// carry an Integer "BranchIdx" property, or the cast fails.
				DSPage drillDownPage = _commu.getDrillDownPage(
						dsSec.getDataStream().getSubIndex(),
						_currentProcessPageCount - comPageCount,
						dsSec.getRecordIndex(),
						dsSec.getTemplateIndex(),
						((Integer)dsSec.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),dsSec);


				DrillDownPage drillPage = new DrillDownPage(drillDownPage,
						getDrillDownFileName(drillDownName),
						_pageNum,drillDownName);

				// The anchor is written before the link, so the drill-down file can link back to
				// this spot by drillDownName.
				writeHtmlTag("<a name=\"" + drillPage.anchor + "\">&nbsp</a>");
				writeHtmlTag("<a href=\"" + getDrillDetailUrl(drillPage)+ "\" ");
				writeLinkAttributes(field);
				if (_params.isOnlyExportHtmlBody()){
					writeHtmlTag(" target=\"_blank\"");
				}
				writeHtmlTag(">");


				// Each drill-down page is queued here so it can be written after the current page;
				// anchor and file name come from the same escaped name.
				_drillDownPagesOfCurrentPage.add(drillPage);
				return true;
			}
		}
		return false;
	}

	protected String getDrillDetailUrl(DrillDownPage drillPage){

		String uri = this._params.getURI();
		if (uri == null || uri.length() == 0)
			return drillPage.drillDownName;
		else
			return  uri + drillPage.drillDownName;
	}
    protected boolean createUserLink(JRVisiableResult obj) throws JRStopEngineException, IOException
    {
    	boolean enableHyperlinkOnHTML = true;
    	// When the property is absent, hyperlinks stay enabled.
    	if (obj.getPropertyByName("EnableHyperlinkOnHTML") != null)
    		enableHyperlinkOnHTML = ((Boolean)obj.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

    	boolean hasLink = false;
    	if(enableHyperlinkOnHTML)
    	{
    		int linkReportPageNo = -1;
    		if (_ce != null)
    		{
    			linkReportPageNo = this.getLinkedPageNumber(_ce.getCurrentCommunicator(),obj);
    		}
    		else
    		{
    			linkReportPageNo = -1;
    		}

    		if (linkReportPageNo != -1) {
    			if( !_params.IsExportToMultiFiles())
    				writeHtmlTag("<a href=\"#" + getAnchorNameOfPage(linkReportPageNo + comPageCount) + "\"");
    			else
    				writeHtmlTag("<a href=\"" + getPageLink(linkReportPageNo + comPageCount) + "\"");
    			hasLink = true;
    		} else if (obj.getLinkComm() == -1) {
    			String linkInfo = _ce == null?null:_ce.getCurrentCommunicator().getLinkedInfo(obj.getLinkCondition());
    			if(linkInfo != null) {
    				try {
    					linkInfo = jet.export.util.URLEncoder.encode(linkInfo,jet.export.util.URLEncoder.getSystemURLEncoding());
    				} catch (UnsupportedEncodingException e) {
    					if (listeners != null) {
    						for (int x = 0; x < listeners.length; x++)
    							listeners[x].noteError(Thread.currentThread(),e, 1, "");
    					}
    				}
    				writeHtmlTag("<a href=\"" + linkInfo + "\" "
    						+"target=\""
    						+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(obj, "LinkURLTargetFrame")]
    						+"\"");
    				hasLink = true;
    			}
    		}

    		if (hasLink)
    		{
    			writeLinkAttributes(obj);
    			writeHtmlTag(">");
    		}
    	}

    	return hasLink;
    }

    private void writeLinkAttributes(JRVisiableResult obj) throws IOException{
    	writeHtmlTag(getLinkAttributes(obj));
    }

    /**
     * Get the accessibility-related link attributes.
     */
    private String getLinkAttributes(JRVisiableResult obj) {
    	StringBuffer temp = new StringBuffer(100);
    	temp.append(getAttributeString(obj,"HrefLang"));
    	// Fields, areas and pictures take their accessibility attributes from the External*
    	// properties; other objects use the plain ones.
    	if (obj instanceof DSField || obj instanceof DSArea ||
    			obj instanceof DSPicture) {
    		temp.append(getAttributeString(obj,"ExternalTitle"));
    		temp.append(getAttributeString(obj,"ExternalAccessKey"));
    		temp.append(getAttributeString(obj,"ExternalTabIndex"));
    	} else {
    		temp.append(getAttributeString(obj,"Title"));
    		temp.append(getAttributeString(obj,"Accesskey"));
    		temp.append(getAttributeString(obj,"TabIndex"));
    	}

    	return temp.toString();
    }

    public static final int SCALINGMODE_ACTUALSIZE = 0;

    public static final int SCALINGMODE_FITIMAGE = 1;
    public static final int SCALINGMODE_FITWIDTH = 2;

    public static final int SCALINGMODE_FITHEIGHT = 3;

    public static final int SCALINGMODE_CUSTOMSIZE = 4;

    public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * Returns the size to draw an image at. A zero draw width or height is returned unchanged,
	 * before any ratio is computed.
	 */
	public Dimension getScalingSize(int drawWidth, int drawHeight,
			int imgWidth, int imgHeight, int scalingMode,float maxscalingRatio) {

		if (drawWidth == 0 || drawHeight == 0) {
			return new Dimension(drawWidth, drawHeight);
		}

		if(scalingMode == SCALINGMODE_ORIGINALSIZE)
		{
			return new Dimension(imgWidth,imgHeight);
		}

		if(scalingMode == SCALINGMODE_CUSTOMSIZE)
		{
			return new Dimension(drawWidth,drawHeight);
		}

		float imgFactor = (float) imgWidth / imgHeight;

		// Fit-image chooses whichever side limits first. For example, a 200x100 box (ratio 2) and
		// a 400x100 image (ratio 4) fit by width: the ratio is 0.5, giving 200x50.
		if (scalingMode == SCALINGMODE_FITIMAGE) {
			float factor = (float) drawWidth / drawHeight;
			if (imgFactor >= factor)
				scalingMode = SCALINGMODE_FITWIDTH;
			else
				scalingMode = SCALINGMODE_FITHEIGHT;
		}

		float scalingRatio ;

		switch(scalingMode)
		{
			case SCALINGMODE_ACTUALSIZE:
				drawWidth = imgWidth;
				drawHeight = imgHeight;
				break;
			case SCALINGMODE_FITWIDTH:
				 scalingRatio = (float) drawWidth / (float) imgWidth;
				// A positive maxscalingRatio caps enlargement and shrinks the fitted side to
				// match; a value of 0 or less means no cap.
				if(maxscalingRatio>0.0f && scalingRatio>maxscalingRatio)
				{
					scalingRatio = maxscalingRatio;
					drawWidth = (int) ((float) imgWidth * scalingRatio);
				}
				drawHeight = (int) ((imgWidth / imgFactor)
						* scalingRatio);
				break;

			case SCALINGMODE_FITHEIGHT:
			    scalingRatio = (float) drawHeight
						/ (float) imgHeight;
				if(maxscalingRatio>0.0f && scalingRatio>maxscalingRatio)
				{
					scalingRatio = maxscalingRatio;
					drawHeight = (int) ((float) imgHeight * scalingRatio);
				}
				drawWidth = (int) ((imgHeight * imgFactor) * scalingRatio);
				break;
			default:
				drawWidth = imgWidth;
				drawHeight = imgHeight;
				break;
		}

		return new Dimension(drawWidth, drawHeight);
	}

	 public Dimension getScaledSize(Dimension picSize,int scaleMode,
			 float maxRatio,int dsW,int dsH,float dpiRatio)
	    {

	    	// picSize is changed in place by the DPI ratio, so the caller's Dimension is altered.
	    	if(dpiRatio != 1.0f && dpiRatio>0.0f)
	    	{
	    		picSize.width = (int)((float)picSize.width * dpiRatio);
	    		picSize.height =(int)((float)picSize.height * dpiRatio);
	    	}

	    	// The resolution scales from 96 DPI, for example a ratio of 1.5 gives 144.
	    	int res = (int)(dpiRatio * 96.0f);

	    	int picW = Unit.convertPixelToUnit(picSize.width, res);
	    	int picH = Unit.convertPixelToUnit(picSize.height, res);

	    	Dimension drawSize = getScalingSize(dsW, dsH, picW,
	                    picH, scaleMode, maxRatio);

	    	 return drawSize;
	    }

	private void writeRenderImage(Render renderImage,JRVisiableResult obj,
			 int offsetX,int offsetY) throws IOException, JRStopEngineException, OutOfSpaceException {

         ImageInfo imgInfo =  imageEngine.getImage(true,true,renderImage);
         Image img = imgInfo.getImage();
         if (imgInfo.getType() == -100)
        	 imgInfo.setType(3);

         // The field's link opens before the image is written and is closed at the end, so the
         // image becomes the link content.
         boolean hasLink = false;
         if (obj instanceof DSField)
         {
         	hasLink = exportFieldLink((DSField)obj);
         }

		String inlineCSS = "";


		String attributes = getElementBaseAttributes(obj);
		// Rank renders supply their own alt and title; other images take "Alt" from the object.
		if (renderImage instanceof RenderRank) {
			String alt = renderImage.getAlt();
			if (alt != null && !alt.equalsIgnoreCase("")) {
				attributes += " alt=\"" + alt + "\"";
			}
			String title = ((RenderRank) renderImage).getImageRankTitle();
			 if (title != null && !title.equalsIgnoreCase(""))
			 {
			 attributes += " title=\"" + title + "\"";
			 }
		} else {
			attributes += getAttributeString(obj, "Alt");
		}
		if (_params.isSect508Html()) {
			attributes += getAttributeString(obj, "LongDesc");
		}
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(obj,
				"ExternalStyle"));

		if ((renderImage instanceof RenderImageButton) || (renderImage instanceof RenderRank)
				|| (renderImage instanceof RenderImage)){

			// The position is made relative to the inside of the parent's border, like setRect.
			int renderX =    offsetX + convertUnitToPixel(renderImage.getX())
					- getLeftBorderWidth(renderImage.getParent());
			int renderY = offsetY + convertUnitToPixel(renderImage.getY())
					- getTopBorderWidth(renderImage.getParent());

			int renderWidth = convertUnitToPixel(renderImage.getWidth());
			int renderHeight = convertUnitToPixel(renderImage.getHeight());

			writeHtmlTag("\n");

			if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0)
			{
				// The clipping div crops the image, which is placed at imgInfo's offset inside the
				// render box.
				writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:" + renderY + "px;left:" + renderX + "px;width:"
						+ renderWidth + "px;height:" + renderHeight + "px;\">");

				writeHtmlTag("\n");
				writeImageTag(img, convertUnitToPixel(imgInfo.getX()),
						convertUnitToPixel(imgInfo.getY()),
						convertUnitToPixel(imgInfo.getWidth()),
						convertUnitToPixel(imgInfo.getHeight()),
						imgInfo.getType(), null, inlineCSS, null, attributes);
				writeHtmlTag("\n</div>");
			}
			else
			{
				// For a null or empty image, an unpositioned div holds an img tag with no size.
				writeHtmlTag("<div>");
				writeImageTag(null, convertUnitToPixel(imgInfo.getX()),
						convertUnitToPixel(imgInfo.getY()),
						convertUnitToPixel(imgInfo.getWidth()),
						convertUnitToPixel(imgInfo.getHeight()),
						imgInfo.getType(), null, inlineCSS, null, attributes);
				writeHtmlTag("\n</div>");
			}
		}
		else {
			Rectangle bound = renderImage.getBounds();

			int x = convertUnitToPixel((offsetX + (int) bound.getX()
					- getLeftBorderWidth(renderImage.getParent())));
			int y = convertUnitToPixel((offsetY + (int) bound.getY()
					- getTopBorderWidth(renderImage.getParent()) ));
			int width = imgInfo.getWidth();
			int height = imgInfo.getHeight();
			writeImageTag(img, x, y, width, height, imgInfo.getType(), null,
					inlineCSS, null, attributes);
		}

		if (hasLink)
        {
        	writeHtmlTag("</a>");
        }
	}
	private void writeTextCell(String text,String styleID,String inlineCSS,
			boolean hasLink,int x,int y) throws IOException
	{}

	/**
	 * Writes an absolutely positioned img tag. Identical images yield the same digest id, so they
	 * are written to one file and shared through _imgPool.
	 */
	private void writeImageTag(Image img, int x, int y, int width, int height,
			int imgFormat, String imgID, String inlineCSS, String extenalCSS,
			String attributes) throws IOException, OutOfSpaceException {
		String id;
		try {
			if (img == null)
				id = null;
			else if (imgID == null)
				id = imgKeyMaker.generateString(img);
			else
				id = imgID;
		} catch (jet.util.JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2, "html JRInterruptedException", e);
			// An interruption is rethrown so the export stops.
			throw e;
		}
		catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}

			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
			}
			// Any other failure to make the id is reported to listeners, and no tag is written.
			return;

		}
		if (id != null && !_imgPool.containsKey(id)) {
			String filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) + "_" + id, img, imgFormat);
			if (filename != null) {
				_rstFileList.add(filename);
				_imgPool.put(id, HtmlUtil.getFilename(filename));
			}
		}

		writeHtmlTag("<img ");
		if (img != null) {
			writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + y
					+ "px;left:" + x + "px;");
			if (inlineCSS != null)
				writeHtmlTag(inlineCSS);
			if (extenalCSS != null && _params.isWriteCSSInline())
				writeHtmlTag(extenalCSS);
			writeHtmlTag("\" ");
			writeHtmlTag("width=\"" + width + "px\" height=\"" + height
					+ "px\" ");
		} else {
			writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + y
					+ "px;left:" + x + "px;");
			if (inlineCSS != null)
				writeHtmlTag(inlineCSS);
			if (extenalCSS != null && _params.isWriteCSSInline())
				writeHtmlTag(extenalCSS);
			writeHtmlTag("\" ");
		}

		String filename = null;
		if (id == null)
			filename = "nullimagename";
		else
			filename = (String) _imgPool.get(id);

		writeHtmlTag(" src=\"");
		if (_params.isForHtmlMail()) {
			// In HTML mail the image is referenced as a cid content id rather than by a file path.
			writeHtmlTag("cid:" + filename + ".mail@reports.example\"");
		} else {
			String uri = this._params.getURI();
			// A configured URI is put in front of the image file name, as for drill-down links.
			if (uri != null && uri.length() != 0)
				writeHtmlTag(uri);

			writeHtmlTag(filename + "\" ");
		}

		if (attributes != null)
			writeHtmlTag(attributes);

		writeHtmlTag(" />");

	}


}
