package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.common.IntHashtable;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.CCUtil;
import jet.util.FontSets;
import jet.util.TreeIterater;

public class ExportToPDF extends AbstractExporter implements PDFConstants {

    private String baseFileName = null;

    private String embeddedFonts;


    private CommEnumeration commEnumeration;

    private Hashtable drillDownPages;

    private Vector drillDownFileNames;

    private boolean drillEnabled;

    private Stack offsetStack;


    private Rectangle clippingArea;


    private int originX;

    private int originY;

    private int pageWidth;

    private int pageHeight;

    private int currentPageIndex;


    private int drillDownSectionTop = -1;

    private boolean rtl;

    private boolean bidiEnabled = false;

    private IntHashtable mirrorChars;

    private ArabicShaping arabicShaper;

    private PDFWriter pdfWriter;

    private PdfExt pdfExt;


    private int currentGroupLevel;

    private String currentName;

    private final boolean simPrintMode;

    private final PDFParameter pdfParameter;


    private HashMap imageIds = new HashMap<>();
    
    private Hashtable resourceTable;
    
    private int pageOffset = 0;
    
    private ExportAuxInfo auxInfo;
    
    private boolean initialized = false;

    private String language = null;

    

    String escapeFileName(String filename) {
        int len = filename.length();

        for (int index = 0; index < len; ++index) {
            char ch = filename.charAt(index);

            if ("\\/:*?\"<>|()".indexOf(ch) != -1) {
                filename = filename.replace(ch, '-');
            }
        }

        return filename;
    }

    private void createWriter(String exportFilename) throws IOException, DocumentException, OutOfSpaceException {
        pdfExt = new PdfExt();
        pdfWriter = new PDFWriter(pdfExt, exportFilename, pdfParameter, auxInfo, getReportTitle());
			
        pdfWriter.setEncoding(_commu.getEncoding());
    }

    static String addSuffix(String filename, String number) {
        String result = filename.substring(0, filename.length() - 4);
        result = result + number + ".pdf";
        return result;
    }

    private void updatePageSizes(DSPage page) {	
        Rectangle area = page.getPageArea();

        clippingArea = page.getPrintableArea();

        area.width = (area.width <= LIMITEDBOUND) ? area.width : LIMITEDBOUND;
        area.height = (area.height <= LIMITEDBOUND) ? area.height : LIMITEDBOUND;

        clippingArea.width = (clippingArea.width <= LIMITEDBOUND) ? clippingArea.width : LIMITEDBOUND;
        clippingArea.height = (clippingArea.height <= LIMITEDBOUND) ? clippingArea.height : LIMITEDBOUND;

        if (!pdfParameter.noMargin()) {
            originX = Unit.convertUnitToPixel(clippingArea.x, 72);
            originY = Unit.convertUnitToPixel(clippingArea.y, 72);
        }

        pageWidth = Unit.convertUnitToPixel(area.width, 72);
        pageHeight = Unit.convertUnitToPixel(area.height, 72);
    }

    private String buildGroupFileName(DSSection section, String prefix) {
        String ret = null;

        if (section.getObjectType() == 515 || section.getObjectType() == 518) {
            if (section.groupLevel < currentGroupLevel) {
                int idx = -1;

                for (int i = 0; i < section.groupLevel; i++) {
                    idx = currentName.indexOf("_", idx + 1);
                }

                currentName = idx > 0 ? currentName.substring(0, idx) : "";
            } else if (section.groupLevel == currentGroupLevel) {
                currentName = currentName.substring(0, currentName.lastIndexOf("_"));
            }

            ret = (section.groupValue == null) ? currentName + '_' + "NULL" : currentName + '_' + section.groupValue.toString();
            currentName = ret;
            currentGroupLevel = section.groupLevel;
            ret = prefix + escapeFileName(ret);
        }

        return ret;
    }

    private String getDrillDownFileName(DSField o) throws JRStopEngineException {
        String drilldownname = null;

        if (pdfParameter.hasDrill() && drillEnabled) {
            DSSection dsSec = o.getSection();

            if (dsSec != null) {
                int type = dsSec.getObjectType();

                if (type == 515 || type == 518) {
                    if (!isGroupableField(o)) {
                        return drilldownname;
                    }

                    drilldownname = buildGroupFileName(dsSec, baseFileName.substring(0, baseFileName.length() - 4));

                    if (drilldownname != null) {
                        drilldownname = validFileName(drilldownname);
                        drillDownFileNames.addElement(drilldownname);

                        DSPage drillDownPage = _commu.getDrillDownPage(dsSec.getDataStream().getSubIndex(),
                            currentPageIndex, dsSec.getRecordIndex(),
                            dsSec.getTemplateIndex(),
                            ((Integer)dsSec.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                            dsSec);
                        
                        drillDownPages.put(drilldownname, drillDownPage);
                    }
                }
            }
        }

        return drilldownname;
    }

    private JRObjectResult resolveReference(JRObjectResult obj) {
        JRObjectResult o = obj;

        for (int type = o.getObjectType(); type == 8192; type = o.getObjectType()) {
            o = ((DSReference)o).getRefData();
        }

        return o;
    }

    private boolean isGroupableField(DSField o) {
        boolean bRet = false;

        if (o.getObjectType() == 258) {
            DbValue value = ((DSDBField)o).getValue();

            bRet = value.getColDesc().isGroupable();
        }

        return bRet;
    }

    private boolean isRightToLeft() {
        rtl = language.equals((new Locale("ar", "", "")).getLanguage());
        return rtl || language.equals((new Locale("iw", "", "")).getLanguage());
    }

    private AnnotationObject createLink(JRObjectResult jrobject, Box deco) throws JRStopEngineException {
        int pn;

        if (commEnumeration != null) {
            pn = getPageNumber(commEnumeration.getCurrentCommunicator(), jrobject);
        } else {
            pn = -1;
        }

        if (pn != -1) {
            return pdfWriter.createLocalLink(pageOffset + pn, deco.x, deco.y, deco.width, deco.height);
        } else if (jrobject.getLinkComm() == -1 && drillEnabled) {
            String linkInfo = commEnumeration == null ? null : commEnumeration.getCurrentCommunicator().getLinkedInfo(jrobject.getLinkCondition());

            if (linkInfo != null) {
                return pdfWriter.createURLLink(linkInfo, deco.x, deco.y, deco.width, deco.height);
            }
        }

        return null;
    }

    private boolean isEmbeddedFont(String fontName) {
        boolean embedded = false;

        if ((embeddedFonts.length() > 0) && fontName.startsWith("*")) {
            embedded = embeddedFonts.indexOf(fontName) > -1;
        }

        return embedded;
    }

    private int mapLineStyle(JRObjectResult jrobject, int lineStyle) {
        if (jrobject instanceof DSParagraphText) {
            switch (lineStyle) {
            case 1:
                return 1;

            case 2:
                return 5;

            case 3:
                return 6;

            case 4:
                return 3;

            case 5:
                return 9;

            case 6:
                return 7;

            case 7:
                return 8;

            case 8:
                return 10;

            case 9:
                return 11;

            case 10:
                return 4;

            case 11:
                return 12;

            case 12:
                return 13;

            case 13:
                return 14;

            case 14:
                return 15;

            case 15:
                return 16;

            case 16:
                return 17;

            default:
                break;
            }
        }

        return 0;
    }

    private String bidiReorder(String str) {
        if (bidiEnabled) {
            int len = str.length();
            StringBuffer buffer = new StringBuffer(len);
            StringBuffer reverse = new StringBuffer(len);
            String reverseStr = reverseString(str);

            if (reverseStr != null) {
                for (int i = 0; i < len; ++i) {
                    char c = reverseStr.charAt(i);

                    if (isFromRightToLeft(c)) {
                        if (reverse.length() != 0) {
                            buffer.append((reverse.reverse()).toString());
                            reverse = new StringBuffer();
                        }

                        buffer.append(c);
                    } else {
                        char mirror = (char)mirrorChars.get(c);

                        if (mirror != '\u0000') {
                            if (reverse.length() != 0) {
                                buffer.append((reverse.reverse()).toString());
                                reverse = new StringBuffer();
                            }

                            buffer.append(mirror);
                        } else {
                            int type = Character.getType(c);

                            if ((type != 20) && (type != 22) && (type != 24) && (type != 14)) {
                                reverse.append(c);
                            } else {
                                if (reverse.length() != 0) {
                                    buffer.append(reverse.reverse().toString());
                                    reverse = new StringBuffer();
                                }

                                buffer.append(c);
                            }
                        }
                    }
                }

                if (reverse.length() != 0) {
                    buffer.append(reverse.reverse().toString());
                }

                str = buffer.toString();

                if (rtl) {
                    str = arabicShaper.shape(str);
                }
            }
        }

        return str;
    }

    boolean isFromRightToLeft(char c) {
        return isArabic(c) || isHebrew(c);
    }

    boolean isArabic(char c) {
        return (c >= '\u0600') && (c < '\u0700');
    }

    boolean isHebrew(char c) {
        return (c >= '\u0590') && (c < '\u0600');
    }

    int getPageNumber(Communicator curComm, JRObjectResult jrobject) throws JRStopEngineException {
        int comm = jrobject.getLinkComm();
        int pn = -1;

        if (comm != -1) {
            Communicator tempComm = curComm.getLinkedComm(comm);

            if (tempComm != null) {
                int idx = tempComm.getLinkedPage(jrobject.getLinkCondition());

                if (idx >= 0) {
                    pn = getPageNumber(curComm, comm, idx);
                }
            }
        }

        return pn;
    }

    int getPageNumber(Communicator curComm, int comm, int pgnum) {
        if ((comm != -1) || (pgnum != -1)) {
            TreeIterater iter = new TreeIterater(new CommNode(_commu), false);
            CommNode node;
            curComm = curComm.getLinkedComm(comm);

            while ((node = (CommNode)iter.next()) != null) {
                Communicator tempComm = node.getComm();

                if (tempComm == curComm) {
                    return pgnum;
                }

                pgnum += tempComm.getPageNum();
            }
        }

        return pgnum;
    }

    String reverseString(String str) {
        char temp;
        char[] t = str.toCharArray();
        int n = t.length - 1;
        boolean hasRTL = false;

        for (int j = (n - 1) >> 1; j >= 0; j--) {
            temp = t[j];
            t[j] = t[n - j];
            t[n - j] = temp;

            if (!hasRTL) {
                hasRTL = isFromRightToLeft(t[j]) || isFromRightToLeft(t[n - j]);
            }
        }

        return hasRTL ? new String(t) : null;
    }

    private void drawPattern(Box box, Color patternColor, int patternStyle) {
        if (patternColor != null) {
            switch (patternStyle) {
            case 1:
                drawDiagonalLines(box, 2, patternColor);

                break;

            case 2:
                drawGridLines(box, 6, 1, patternColor);

                break;

            case 3:
                drawGridLines(box, 6, 2, patternColor);

                break;

            case 4:
                drawGridLines(box, 6, 3, patternColor);

                break;

            case 5:
                drawDiagonalLines(box, 6, patternColor);

                break;
            }
        }
    }

    private void drawDiagonalLines(Box box, int iSpan, Color color) {
        float iX = (float)box.x;
        float iStartX = iX;
        float iY = (float)box.y;
        float iStartY = iY;
        float iW = (float)box.width + iX;
        float iH = (float)box.height + iY;
        pdfWriter.drawLine(iX, iY, iX, iY, 1f, 1, color);

        if (box.width > box.height) {
            for (; (iY + iSpan) < iH; iY = iY + iSpan) {
                pdfWriter.drawLine(iX + iSpan, iStartY, iStartX, iY + iSpan, 1f, 1, color);
                iX = iX + iSpan;
            }

            iStartX = iY + iSpan - iH + iStartX;

            while ((iX + iSpan) < iW) {
                pdfWriter.drawLine(iX + iSpan, iStartY, iStartX, iH, 1f, 1, color);
                iX = iX + iSpan;
                iStartX = iStartX + iSpan;
            }

            iStartY = iX + iSpan - iW + iStartY;

            while (iStartY <= iH) {
                pdfWriter.drawLine(iW, iStartY, iStartX, iH, 1f, 1, color);
                iStartX = iStartX + iSpan;
                iStartY = iStartY + iSpan;
            }
        } else {
            while ((iX + iSpan) < iW) {
                pdfWriter.drawLine(iX + iSpan, iStartY, iStartX, iY + iSpan, 1f, 1, color);
                iX = iX + iSpan;
                iY = iY + iSpan;
            }

            iStartY = iX + iSpan - iW + iStartY;

            while ((iY + iSpan) < iH) {
                pdfWriter.drawLine(iW, iStartY, iStartX, iY + iSpan, 1f, 1, color);
                iY = iY + iSpan;
                iStartY = iStartY + iSpan;
            }

            iStartX = iY + iSpan - iH + iStartX;

            while (iStartX <= iW) {
                pdfWriter.drawLine(iW, iStartY, iStartX, iH, 1f, 1, color);
                iStartX = iStartX + iSpan;
                iStartY = iStartY + iSpan;
            }
        }
    }

    private void drawGridLines(Box box, int iSpan, int iStyle, Color color) {
        float iStartX = (float)box.x;
        float iEndX = (float)(box.x + box.width);
        float iStartY = (float)box.y;
        float iEndY = (float)(box.y + box.height);

        if ((iStyle & 1) != 0) {
            for (float i = iStartY + iSpan - 1.0F; i < (iEndY + 1.0F); i = i +
                    iSpan) {
                pdfWriter.drawLine(iStartX, i, iEndX, i, 1f, 1, color);
            }
        }

        if ((iStyle & 2) != 0) {
            for (float i = iStartX + iSpan - 1.0F; i < (iEndX + 1.0F); i = i +
                    iSpan) {
                pdfWriter.drawLine(i, iStartY, i, iEndY, 1f, 1, color);
            }
        }
    }

    private Box drawObjectBackground(JRVisiableResult obj, int indent, int starty) {
        Offset offset = (Offset)offsetStack.peek();
        float x = convertUnitToPoint(obj.getX() + offset.dx + indent) + originX;
        float y = convertUnitToPoint(getYOffset(obj, starty) + offset.dy) + originY;
        float width = convertUnitToPoint(obj.getWidth());
        float height = convertUnitToPoint(obj.getHeight());
        Color bgcolor = CCUtil.getColorPropertyByName(obj, "Background");

        if (bgcolor != null) {
            pdfWriter.fillRect(x, y, width, height, bgcolor);
        }

        return new Box(x, y, width, height);
    }

    private int getFontStyle(JRObjectResult field, String fontName) {
        int fontStyle = 0;

        if (CCUtil.getBooleanPropertyByName(field, "Bold")) {
            fontStyle |= 1;
        }

        if (CCUtil.getBooleanPropertyByName(field, "Italic")) {
            fontStyle |= 2;
        }

        return fontStyle;
    }

    private int getTitleFontStyle(JRObjectResult obj, String fontName) {
        int fontStyle = 0;

        if (CCUtil.getBooleanPropertyByName(obj, "TitleBold")) {
            fontStyle |= 1;
        }

        if (CCUtil.getBooleanPropertyByName(obj, "TitleItalic")) {
            fontStyle |= 2;
        }

        return fontStyle;
    }

    private static int getTrueTypeStyle(String name, boolean isTrueType) {
        if (isTrueType) {
            return FontSets.getTrueTypeFontStyle(name);
        }
        return -1;
    }

    private float toPoints(float size) {
        return convertUnitToPoint(size);
    }

    int getAlign(int align) {
        if ((align < 1) || (align > 12)) {
            return -1;
        } else {
            if (align < 10) {
                align = (align - 1) % 3;
            } else {
                align = 3;
            }
        }

        return align;
    }

    public boolean isVectorExportChart() {
        return simPrintMode;
    }

    boolean isCJKString(String str) {
        boolean isCJK = false;

        if ((str != null) && (str.length() > 0)) {
            char c = str.charAt(0);
            isCJK = (c >= '\u4e00') && (c <= '\u9fff');
        }

        return isCJK;
    }

    void writeShapeBorder(GeoBdrInfo info) {
        switch (info._type) {
        case 18:
            pdfWriter.drawArc(info._x, info._y, info._width, info._height, info.starta, info.arca,
                info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 19:
            pdfWriter.drawOval(info._x, info._y, info._width, info._height, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 20:
            pdfWriter.drawRoundRect(info._x, info._y, info._width, info._height, info.corner,
                info.corner, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 22:
            pdfWriter.drawLine(info._x, info._y, info._width, info._height, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 23:
            pdfWriter.drawRect(info._x, info._y, info._width, info._height, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;
        }
    }

    private int getYOffset(JRVisiableResult obj, int starty) {
        if (obj instanceof DSSection && drillDownSectionTop != -1) {
            int drilldownSectionY = drillDownSectionTop;
            drillDownSectionTop += obj.getHeight();
            return drilldownSectionY;
        }

        if (obj.getParent() instanceof DSPage) {
            return obj.getY();
        } else if (obj instanceof DSTable) {
            return obj.getY();
        } else if (obj.getStartYPos() == 0) {
            // normal case
            return obj.getY() - starty;
        } else if (obj instanceof DSSubReport) {
            return obj.getY() - starty;
        } else if (obj instanceof DSSection) {
            int totalH = 0;
            int yPixel = 0;

            if (obj.getStartYPos() != 0) {
                int repeatHeight = 0;

                if (obj instanceof DSSection) {
                    JRObjectResult temp = (JRObjectResult)((DSSection)obj).getParent();

                    if ((temp.getObjectType() == 45) || ((temp.getObjectType() == 33) &&
                            CCUtil.getBooleanPropertyByName(obj, "Embedded"))) {
                        repeatHeight = Math.max(0, ((DSSection)obj).getY() - ((DSSubReport)temp).getStartYPos());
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

        return 0;
    }

    void writeEvaluation()
        throws IOException, DocumentException {
    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SECT);
    	
        int x = Unit.convertInchToPixel(2., 72);
        int y = Unit.convertInchToPixel(1., 72);
        int dx = Unit.convertInchToPixel(3., 72);
        int dy = Unit.convertInchToPixel(2., 72);

        for (; (x < pageWidth) || (y < pageHeight); x += dx, y += dy) {
            int tx = x - (TW / 2);

            int bx1 = x - (BW1 / 2);
            int bx2 = x - (BW2 / 2);

            int ty = y - (BH / 2) - 5;

            int by1 = y;
            int by2 = y + (BH / 2) + 5;

            pdfWriter.setFont(FT, false);
            
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
            pdfWriter.drawString("JReport Evaluation Copy", tx + originX, ty + originY, DEF_COLOR);
            pdfWriter.endStructElem();
            
            pdfWriter.setFont(FB, false);
            
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
            pdfWriter.drawString(CONTACT, bx1 + originX, by1 + originY, DEF_COLOR);
            pdfWriter.endStructElem();
            
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
            pdfWriter.drawString(PHONE, bx2 + originX, by2 + originY, DEF_COLOR);
            pdfWriter.endStructElem();
        }
        
        pdfWriter.endStructElem();
    }

    private void drawBoxWithShadow(Box box, Color fillColor, Color borderColor, float borderWidth, int[] borderStyle,
        boolean drawHShadow, boolean drawVShadow, boolean indentHShadow, boolean indentVShadow,
        Color shadowColor, int shadowWidth) {
        Color[] bColor = null;
        float[] bWidth = new float[4];

        if (borderColor != null) {
            bColor = new Color[4];
            bColor[3] = bColor[1] = bColor[2] = bColor[0] = borderColor;
        }

        bWidth[3] = bWidth[1] = bWidth[2] = bWidth[0] = borderWidth;

        drawBoxBorders(box, fillColor, bColor, bWidth, borderStyle, drawHShadow, drawVShadow,
            indentHShadow, indentVShadow, shadowColor, shadowWidth);
    }
}
