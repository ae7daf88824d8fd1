package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.FontInfo;
import jet.export.util.ImageInfo;
import jet.naming.PropertyNames;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;

public class HtmlExporter extends AbstractExporter {

    protected List _rstFileList = new ArrayList();    // storing the name of resource files
    /**
     * Maps a line style id to the border declaration already written for it.
     */
    protected Map _idToStyleTable = new HashMap();

    /**
     * Maps an image digest id to its file name without path.
     */
    protected Map _imgPool = new HashMap();           // storing images
    protected HtmlParameter _params;
    protected int _resolution = -1;
    protected String _encoding = "UTF-8";
    protected int _currentProcessPageCount = 0;          // current process page number

    protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();

    /**
     * Caches the digest per Image, so the same image is hashed only once.
     */
    HashMap<Image, String> _imgIDCache = new HashMap<Image, String>();

    HtmlExportCache exportCache;

    String FIRST = JResource.getMessage("HTML_FIRST");
    String PREV = JResource.getMessage("HTML_PREV");
    String NEXT = JResource.getMessage("HTML_NEXT");
    String LAST = JResource.getMessage("HTML_LAST");

    private int totalPageCount = 0;
    protected ExportAuxInfo auxinfo;

    private void drawImage(Render renderImage, ImageInfo info, String imgID, String inlineCSS, String extenalCSS, String attributes) throws IOException, OutOfSpaceException {
        Image img = info.getImage();
        int imgX = convertUnitToPixel(info.getX());
        int imgY = convertUnitToPixel(info.getY());

        int imgWidth = convertUnitToPixel(info.getWidth());
        int imgHeight = convertUnitToPixel(info.getHeight());

        // The render box is shifted back by the parent's left and top border widths, because
        // absolutely positioned children are placed from the parent's padding edge, not its border
        // edge.
        int renderX = convertUnitToPixel(renderImage.getX()) - getLeftBorderWidth(renderImage.getParent());
        int renderY = convertUnitToPixel(renderImage.getY()) - getTopBorderWidth(renderImage.getParent());
        int renderWidth = convertUnitToPixel(renderImage.getWidth());
        int renderHeight = convertUnitToPixel(renderImage.getHeight());

        if (img == null)
            return;
        String id;
        try {
            if (imgID == null)
                id = imgKeyMaker.generateString(img);
            else
                id = imgID;

        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "html JRInterruptedException", e);
            // An interruption is rethrown so the export stops. Any other failure to build the key
            // is reported to listeners, and only this image is skipped.
            throw e;
        } catch (Exception e) {
            if (JRLog.isTrace(2))
                JRLog.error(2, 2400105, img);
            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].noteError(Thread.currentThread(), e, 1, "");
                }
            }

            return;
        }

        if (!_imgPool.containsKey(id)) {
            String filename;

            // Images are pooled by digest id, so identical images across the export are written to
            // disk only once. The file name joins the page's filename head and that id.
            filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) + '_' + id, img, info.getType());

            File auxtocfile = auxinfo.getDiskStore().createFile(filename);
            auxinfo.getDiskStore().fileUpdated(auxtocfile);

            if (filename != null) {
                _rstFileList.add(filename);
                _imgPool.put(id, HtmlUtil.getFilename(filename));
            }
        }

        writeHtmlTag("\n");
        // The outer div has the size of the render area and clips the image. The image is placed
        // inside it using its own offsets and size.
        writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:" + renderY + "px;left:" + renderX + "px;"
                + "width:" + renderWidth + "px;height:" + renderHeight + "px;\">");
        writeHtmlTag("\n");
        writeHtmlTag("<img border=\"0\" "
                + "style=\"position:absolute;top:" + imgY + "px;left:" + imgX + "px;");
        if (inlineCSS != null)
            writeHtmlTag(inlineCSS);

        if (extenalCSS != null && _params.isWriteCSSInline()) {
            writeHtmlTag(extenalCSS);
        }

        writeHtmlTag("\" ");
        writeHtmlTag("width=\"" + imgWidth + "px\" height=\"" + imgHeight + "px\" ");
        String filename = (String) _imgPool.get(id);

        writeHtmlTag(" src=\"");
        if (_params.isForHtmlMail()) {
            // Mail output points to a content id built from the image filename, so the image has
            // to be attached under that same id.
            writeHtmlTag("cid:" + filename + ".mail@mailer.example\"");
        } else {
            String uri = _params.getURI();
            if (uri != null && uri.length() != 0) {
                // Any configured URI is put in front of the bare filename, so images can be served
                // from somewhere other than the page itself.
                writeHtmlTag(uri);
            }
            writeHtmlTag(filename + "\" ");
        }
        if (attributes != null)
            writeHtmlTag(attributes);

        writeHtmlTag(" />");
        writeHtmlTag("\n</div>");
    }

    /**
     * A null image gives null and is never cached.
     */
    private String getImageID(Image img) {
        String id = _imgIDCache.get(img);
        if (id != null)
            return id;
        if (img == null)
            return null;
        id = imgKeyMaker.generateString(img);
        _imgIDCache.put(img, id);
        return id;
    }

    private void drawLine(String styleID, String inlineCSS, String internalCSS, String attributes, ExpLine line)
            throws IOException {

        int startX = line.getStartX();
        int startY = line.getStartY();
        int endX = line.getEndX();
        int endY = line.getEndY();

        // only horizontal or vertical lines can be drawn as borders
        if (!(startX == endX || startY == endY)) {
            return;
        }

        ExpLineStyle lineStyle = line.getLineStyle();
        if (lineStyle == null || lineStyle.getLineWidth() <= 0
                || lineStyle.getLineStyle().equalsIgnoreCase("none")) {
            return;
        }

        StringBuffer css = new StringBuffer();
        // The class rule for a style id is written to the stylesheet only once. Later lines with
        // the same id reuse the stored border declaration, which is needed when CSS is written
        // inline.
        if (!_idToStyleTable.containsKey(styleID)) {
            writeCSS("\t." + styleID + "{");

            if (internalCSS != null)
                writeCSS(internalCSS);

            if (startX == endX) {
                css.append(" border-left:");
            } else if (startY == endY) {
                css.append(" border-top:");
            }

            css.append(getLineStyleCSS(lineStyle));

            writeCSS(css);
            writeCSS("}\n");

            _idToStyleTable.put(styleID, css.toString());
        } else {
            css.append((String) _idToStyleTable.get(styleID));
        }

        writeHtmlTag("<div ");
        if (attributes != null)
            writeHtmlTag(attributes);

        writeHtmlTag(" class=\"" + styleID + "\" " + "style=\"position:absolute;overflow:hidden;left:" + line.getStartX() + "px;" + " top:" + line.getStartY() + "px;");

        if (inlineCSS != null)
            writeHtmlTag(inlineCSS);

        if (_params.isWriteCSSInline()) {
            writeHtmlTag(css);
        }

        // A vertical line becomes a box as wide as the line width. For example, (10,20) to (10,80)
        // with width 2 gives width:2px and height:60px.
        if (startX == endX) {
            writeHtmlTag(" width:" + lineStyle.getLineWidth() + "px; height:"
                    + (line.getEndY() - line.getStartY()) + "px;\">");
        } else if (startY == endY) {
            writeHtmlTag(" width:" + (line.getEndX() - line.getStartX()) + "px; height:" + lineStyle.getLineWidth()
                    + "px;\">");
        }

        endDiv();
    }

    private void endDiv() throws IOException {

        writeEndDiv();
    }

    HashMap _textStyleCache = new HashMap();

    /**
     * Returns {class CSS, inline CSS}. Properties set by a formula go to the inline part, because
     * they can differ between fields that share a template. The result is cached per template only
     * when nothing was formula-driven. Otherwise it is rebuilt for every field.
     */
    protected String[] getTextStyle(JRVisiableResult field) {

        StringBuffer internalCSS = new StringBuffer();
        StringBuffer inlineCSS = new StringBuffer();

        Object id = field.getTemplate();

        Object rst;
        if ((rst = _textStyleCache.get(id)) != null)
            return (String[]) rst;

        boolean putInCache = true;

        String propName = null;
        boolean changeByF = false;

        FontInfo fontInfo = exportCache.getFontInfo(field);
        String fontFace = fontInfo.getFontName();
        int fontSize = fontInfo.getFontSize();

        // If the font info cannot be cached, the font declarations are treated like formula-driven
        // ones.
        changeByF = changeByF || !fontInfo.isCanBeCache();

        int fontStyle = 0;

        propName = "Bold";
        if (getBooleanPropertyByName(field, propName)) {
            fontStyle |= Font.BOLD;
        }
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(field, propName);

        propName = "Italic";
        if (getBooleanPropertyByName(field, propName)) {
            fontStyle |= Font.ITALIC;
        }
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(field, propName);


        String style = "font-family:"
                + HtmlUtil.getFontName(fontFace, fontStyle, fontSize) + ";";

        style += "font-size:" + getFontSize(fontSize) + ";";

        if (changeByF) {
            inlineCSS.append(style);
            putInCache = false;

        } else {
            internalCSS.append(style);
        }

        // Bold and italic are written as FontSets reports them for this face, not straight from
        // the property flags.
        int trueFontStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
        writeFontStyle(inlineCSS, internalCSS, trueFontStyle, changeByF);

        propName = "Foreground";
        boolean isChangeBy_foreground = CCUtil.isChangeByFormularProperty(field, propName);
        if (isChangeBy_foreground) {
            putInCache = false;
        }
        String foreground = null;
        foreground = HtmlUtil.getColorString(getColorPropertyByName(field, propName));
        if (foreground != null) {
            style = "color:#" + foreground + ";";
            if (isChangeBy_foreground) {
                inlineCSS.append(style);
            } else {
                internalCSS.append(style);
            }
        }

        if (writeTextDecoration(field, internalCSS, inlineCSS))
            putInCache = false;
        // The returned flag is also true when the foreground is formula-driven, because the
        // keyframes embed that colour.
        if (writeBlinkingCSS(field, inlineCSS, internalCSS, foreground, isChangeBy_foreground))
            putInCache = false;
        String[] st = new String[]{internalCSS.toString(), inlineCSS.toString()};
        if (putInCache)
            _textStyleCache.put(id, st);
        return st;
    }

    private boolean writeBlinkingCSS(JRVisiableResult field, StringBuffer inlineCSS, StringBuffer internalCSS, String foreground, boolean isChangeBy_forground) {
        String blinkingProp = "AnimationEnabled";
        String blinkingIntervalProp = "AnimationDuration";

        boolean changeBy = isChangeBy_forground;
        if (CCUtil.isChangeByFormularProperty(field, blinkingProp) || CCUtil.isChangeByFormularProperty(field, blinkingIntervalProp)) {
            changeBy = true;
        }
        boolean isBlinking = getBooleanPropertyByName(field, blinkingProp);
        if (isBlinking) {
            // The interval is in seconds. For example, 2 gives "<name> 2s linear infinite". A
            // value of zero or less writes no animation.
            int blinkingInterval = getIntPropertyByName(field, blinkingIntervalProp);
            if (blinkingInterval <= 0) {
                return changeBy;
            }
            // The text blinks by fading its colour to transparent halfway through each cycle.
            String keyFrames = "0% { color: #" + foreground + "; } 50% { color: transparent; } 100% { color: #" + foreground + "; }";
            String blinkingName = writeKeyFrames(keyFrames);
            if (blinkingName != null) {
                String css = "-webkit-animation: " + blinkingName + " " + blinkingInterval + "s linear infinite;" +
                        "-moz-animation: " + blinkingName + " " + blinkingInterval + "s linear infinite;" +
                        "animation: " + blinkingName + " " + blinkingInterval + "s linear infinite;";
                if (changeBy)
                    inlineCSS.append(css);
                else
                    internalCSS.append(css);
            }
        }

        return changeBy;
    }

    private void writeFontStyle(StringBuffer inlineCSS,
                                StringBuffer internalCSS, int style, boolean changeByFormula) {

        if ((style & Font.BOLD) == Font.BOLD) {
            if (changeByFormula)
                inlineCSS.append("font-weight:bold;");
            else
                internalCSS.append("font-weight:bold;");
        }
        if ((style & Font.ITALIC) == Font.ITALIC) {
            if (changeByFormula)
                inlineCSS.append("font-style:italic;");
            else
                internalCSS.append("font-style:italic;");
        }
    }

    private int getFontStyleFromName(String name) {
        // Only names beginning with "*" map to a TrueType style. Any other name gives -1.
        if (name.startsWith("*")) {
            return FontSets.getTrueTypeFontStyle(name);
        }
        return -1;
    }

    private boolean writeTextDecoration(JRVisiableResult field, StringBuffer internalCSS, StringBuffer inlineCSS) {
        String strikeOutProp = "StrikeOut";
        String underlineProp = "Underline";

        boolean changeByF = false;

        if (CCUtil.isChangeByFormularProperty(field, strikeOutProp) || CCUtil.isChangeByFormularProperty(field, underlineProp)) {
            changeByF = true;
        }
        boolean isStrikeOut = getBooleanPropertyByName(field, strikeOutProp);
        boolean isUnderline = getBooleanPropertyByName(field, underlineProp);

        // Both flags give "line-through underline", and underline alone gives " underline". If
        // neither is set, nothing is written.
        String text_decoration = "";
        if (isStrikeOut) {
            text_decoration += "line-through";
        }
        if (isUnderline) {
            text_decoration += " underline";
        }

        if (!text_decoration.equals("")) {
            text_decoration = "text-decoration:" + text_decoration + ";";
            if (changeByF) {
                inlineCSS.append(text_decoration);
            } else {
                internalCSS.append(text_decoration);
            }
        }
        return changeByF;
    }

    private int unitToPixel(int unitVal) {
        return Unit.convertUnitToPixel(unitVal, _resolution);
    }


    /**
     * With absolute sizing the result is pixels at _resolution. Otherwise the size is converted to
     * points and expressed relative to 12pt, so 18pt gives "1.5em;". Browser types 0, 1 and 2 all
     * use em. Any other type gets a fixed 12pt.
     */
    String getFontSize(int size) {

        if (_params.isAbsoluteFontSize())
            return unitToPixel(size) + "px;";
        double fs = Unit.convertUnitToInch(size) * 72;
        switch (_params.getBrowserType()) {
            case 0:
            case 2:
                return fs / 12 + "em;";
            case 1:
                return fs / 12 + "em;";
            default:
                return "12pt;";
        }
    }

    protected boolean isInvisibleSubReport(DSSubReport subrpt) {

        return CCUtil.getBooleanPropertyByName(subrpt, "Invisible");
    }

    StringBuffer getLineStyleCSS(ExpLineStyle lineStyle) {
        StringBuffer buffer = new StringBuffer();

        if (lineStyle.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {  // the 1st style is for none
            return null;
        }
        buffer.append(lineStyle.getLineWidth() + "px " + lineStyle.getLineStyle());

        String color = HtmlUtil.getColorString(lineStyle.getColor());
        if (color != null)
            return buffer.append(" #" + color + ";");
        else
            return buffer.append(";");
    }

    String getAttributeString(JRObjectResult obj, String property) {
        String value = "";
        String key = property;
        // A tab index is written only when it is positive.
        if (property.equals("ExternalTabIndex") || property.equals("TabIndex")) {
            int tabindex = CCUtil.getIntPropertyByName(obj, property);
            if (tabindex > 0)
                value += tabindex;

        } else
            value = CCUtil.getStringPropertyByName(obj, property);
        // A scope of "none" is dropped, and "column" maps to the HTML value "col".
        if (key.equalsIgnoreCase("scope") && value != null) {
            if (value.equalsIgnoreCase("none"))
                value = "";
            else if (value.equalsIgnoreCase("column"))
                value = "col";
        }
        // An empty or null value writes no attribute.
        if (value == null || value.equals(""))
            return "";


        // Report property names are mapped to HTML attribute names. For example, ExternalTabIndex
        // 3 gives ` tabindex="3"`.
        if (property.equalsIgnoreCase("ExternalID")) {
            key = "id";
        } else if (property.equalsIgnoreCase("rtitle")) {
            key = "title";
        } else if (property.equalsIgnoreCase("ExternalTabIndex")) {
            key = "tabindex";
        } else if (property.equalsIgnoreCase("ExternalDir")) {
            key = "dir";
        } else if (property.equalsIgnoreCase("ExternalAccessKey")) {
            key = "accesskey";
        } else if (property.equalsIgnoreCase("ExternalTitle")) {
            key = "title";

        }

        key = key.toLowerCase();

        return " " + key + "=\"" + value + "\"";
    }

    String getNoNullString(String value) {
        if (value != null)
            return value;
        else
            return "";
    }

    private void drawText(DSParagraphText text, ExpRect rect, String inlineCSS) throws IOException {

        if (inlineCSS == null)
            inlineCSS = "";

        String internalCSS = "";
        String attributes = getElementBaseAttributes(text);
        if (isInvisibleRectSize(rect))
            return;

        inlineCSS = inlineCSS + getNoNullString(CCUtil.getStringPropertyByName(text, "ExternalStyle"));
        drawContainerHeader(getStyleID(text), rect, inlineCSS, internalCSS, attributes, true);

        String[] css = getTextStyle(text);
        // The "pt" suffix keeps the text class apart from the container class, which uses the
        // plain style id.
        String styleID = getStyleID(text) + "pt";
        writeRectCSS(styleID, null, css[0]);

        String content = "";
        content = text.getText();


        int left = convertUnitToPixel(text.getTextX());
        int top = convertUnitToPixel(text.getTextY());

        int script = CCUtil.getIntPropertyByName(text, "SupersubScript");

        String font = css[1];

        FontInfo fontInfo = exportCache.getFontInfo(text);
        fontInfo.getFontName();
        int fontSize = fontInfo.getFontSize();
        // superscript and subscript text is drawn at two thirds of the font size
        if (script == 1 || script == 2) {
            // Integer division, so a size of 10 becomes 6. This is appended after css[1], so it
            // overrides any font-size already there.
            font += "font-size:" + getFontSize(fontSize * 2 / 3);
        }

        int align = CCUtil.getIntPropertyByName((DSParagraph) text.getParent(), PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
        int wordsNumber = text.getWords().size();
        // justified text is written word by word at the computed positions
        if (align == 3 &&
                wordsNumber > 0) {
            // Each word gets its own non-wrapping div at the text origin plus its computed offset.
            for (int i = 0; i < wordsNumber; i++) {
                String t = (String) text.getWords().elementAt(i);
                float textX = convertUnitToPixel(text.getWordsPosition()[i] +
                        text.getTextX());
                float textY = convertUnitToPixel(text.getTextY());
                writeHtmlTag("<div class=\"" + styleID + "\" " + "style=\"white-space:nowrap;position:" +
                        "absolute;overflow:hidden;left:" + textX + "px;top:" + textY +
                        "px;" + font + "\"xy>");
                writeHtmlTag(HtmlUtil.HTMLEncode(t));
                writeHtmlTag("</div>");
            }
        } else {
            writeHtmlTag("<div class=\"" + styleID + "\" " + "style=\"position:" +
                    "absolute;white-space:nowrap;overflow:hidden;left:" + left + "px;top:" + top + "px;" +
                    font + "\">");
            writeHtmlTag(HtmlUtil.HTMLEncode(content));
            writeHtmlTag("</div>");
        }


        writeHtmlTag("</div>");
    }

    protected void drawPriorButton(int pageNo) throws IOException
    {
        // Page links are built from neighbouring page numbers. No bounds check is done here.
        drawNavigationHrefTag(PREV, getPageHref(pageNo - 1), false);
    }

    protected void drawLastButton() throws IOException
    {
        drawNavigationHrefTag(LAST, getPageHref(totalPageCount), false);
    }

    protected void drawNextButton(int pageNo) throws IOException
    {
        boolean isFirstButton = false;
        if (pageNo == 1)
            isFirstButton = true;

        drawNavigationHrefTag(NEXT, getPageHref(pageNo + 1), isFirstButton);

    }

    protected void drawFirstButton() throws IOException
    {
        drawNavigationHrefTag(FIRST, getPageHref(1), true);
    }

    protected void drawNavigationHrefTag(String promptStr, String href, boolean isFirstButton) throws IOException {

        writeHtmlTag("<a href=\"" + href + "\" title=\"" + promptStr + "\"");
        // The accesskey goes on First, and also on Next when drawn for page 1.
        if (isFirstButton)
            writeHtmlTag(" accesskey=\"n\" ");
        writeHtmlTag(">" + promptStr + "</a>");
    }

    private String getMetaTags() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
        // Both charset declarations use _encoding, which defaults to UTF-8.
        buff.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=" + _encoding + "\" />");
        buff.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + _encoding + "\" />");

        return buff.toString();
    }


}
