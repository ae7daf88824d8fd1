/*
 * Defines a report's parameter form: a template container whose constructor creates typed property
 * objects bound to this form for targeting other reports, a title bar, four border sides and a
 * fill pattern, then sets their starting values. The getters hand those property objects, or their
 * current int values, to callers. getUsedRefParameterFields scans child paragraphs for embedded
 * parameter references. getIndecialMap and getPropGrpsDesc add this form's entries to the
 * superclass's property index map and property-group layout. Both tables are cached in static
 * fields, so they are built once and shared by every instance.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.ireport.IFlowContainer;
import jet.naming.PropertyNames;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.util.HashVector;

public class JetRptParamForm extends JetRptTemplateContainer implements
        IFlowContainer {
    /**
     * Indices into borderColors and borderWidths, in top, right, bottom, left order;
     * getBorderStyleProperties returns its array in the same order.
     */
    static public final int IDX_TOP = 0;

    static public final int IDX_RIGHT = 1;

    static public final int IDX_BOTTOM = 2;

    static public final int IDX_LEFT = 3;

    /**
     * When true, the form applies to the reports named in targetReports; the list-taking
     * constructor sets it, and getTargetReports returns the list only while it is true.
     */
    private JetBoolean targetOthers;
    private JetVector targetReports;

    /**
     * 该属性决定是否在报表中显示标题。
     */
    private JetBoolean isShowTitle;

    /**
     * 该属性决定显示的标题内容。
     */
    private JetString titleText;

    private JetBoolean titleBold;

    private JetBoolean titleItalic;

    private JetBoolean titleUnderline;

    private JetFont titleFontFace;

    private JetUnitNumber titleFontSize;

    private JetColor titleFontColor;

    private JetColor titleBackground;

    private JetEnumeration titleHorAlignment;

    private JetRptBorderStyle topLine;

    private JetRptBorderStyle bottomLine;

    private JetRptBorderStyle leftLine;

    private JetRptBorderStyle rightLine;

    private JetColor borderColor;

    private JetRptLineWidth borderWidth;

    /**
     * Per-side colors indexed by the IDX_ constants, each starting gray; getBorderColorProperties
     * and getBorderWidthProperties read borderColor and borderWidth, not these arrays.
     */
    private JetColor[] borderColors = new JetColor[4];

    private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];

    private JetColor patternColor;

    private JetEnumeration patternStyle;

    /**
     * Creates every property object before adjusting any of them, since the set calls below need
     * the objects to exist. The title starts hidden with text "Parameters", bold, white on gray;
     * alignment and pattern style are constructed with one value and then set to 0, the four
     * border sides are set to 1, and the title font size takes DEFAULT_FONTSIZE.
     */
    public JetRptParamForm() {
        setObjectType(DSTemplatible.PARAMETER_FORM);
        targetOthers = new JetBoolean(this, PropertyNames
                .getDefinitionName(PropertyNames.IsTargetOthers));
        targetReports = new JetVector(this, PropertyNames
                .getDefinitionName(PropertyNames.TargetReports));
        isShowTitle = new JetBoolean(this, PropertyNames
                .getDefinitionName(PropertyNames.IsShowTitle), false);
        titleText = new JetString(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleText), "Parameters");
        titleBold = new JetBoolean(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleBold), true);
        titleItalic = new JetBoolean(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleItalic));
        titleFontFace = new JetFont(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleFontFace));
        titleFontSize = new JetUnitNumber(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleFontSize));
        titleFontColor = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleForeground),
                Color.WHITE);
        titleBackground = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleBackground),
                Color.GRAY);

        titleUnderline = new JetBoolean(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleUnderline));

        titleHorAlignment = new JetEnumeration(this, PropertyNames
                .getDefinitionName(PropertyNames.TitleHorizontalAlignment),
                2);

        borderColor = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.BorderColor), Color.GRAY);
        borderWidth = new JetRptLineWidth(this, PropertyNames
                .getDefinitionName(PropertyNames.BorderWidth));

        topLine = new JetRptBorderStyle(this, PropertyNames
                .getDefinitionName(PropertyNames.TopLine));
        bottomLine = new JetRptBorderStyle(this, PropertyNames
                .getDefinitionName(PropertyNames.BottomLine));
        leftLine = new JetRptBorderStyle(this, PropertyNames
                .getDefinitionName(PropertyNames.LeftLine));
        rightLine = new JetRptBorderStyle(this, PropertyNames
                .getDefinitionName(PropertyNames.RightLine));
        borderColors[IDX_TOP] = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.border_top_color),
                Color.GRAY);
        borderColors[IDX_RIGHT] = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.border_right_color),
                Color.GRAY);
        borderColors[IDX_BOTTOM] = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.border_bottom_color),
                Color.GRAY);
        borderColors[IDX_LEFT] = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.border_left_color), Color.GRAY);

        borderWidths[IDX_TOP] = new JetRptLineWidth(this, PropertyNames
                .getDefinitionName(PropertyNames.border_top_width));
        borderWidths[IDX_RIGHT] = new JetRptLineWidth(this, PropertyNames
                .getDefinitionName(PropertyNames.border_right_width));
        borderWidths[IDX_BOTTOM] = new JetRptLineWidth(this, PropertyNames
                .getDefinitionName(PropertyNames.border_bottom_width));
        borderWidths[IDX_LEFT] = new JetRptLineWidth(this, PropertyNames
                .getDefinitionName(PropertyNames.border_left_width));

        patternStyle = new JetEnumeration(this, PropertyNames
                .getDefinitionName(PropertyNames.PatternStyle),
                78);
        patternColor = new JetColor(this, PropertyNames
                .getDefinitionName(PropertyNames.PatternColor), Color.BLACK,
                false);

        // Only these four are marked as not changeable by others; the styling properties are left
        // as constructed.
        targetOthers.setCanChangeByOthers(false);
        targetReports.setCanChangeByOthers(false);
        isShowTitle.setCanChangeByOthers(false);
        titleText.setCanChangeByOthers(false);
        titleHorAlignment.set(0);
        patternStyle.set(0);

        this.topLine.set(1);
        this.bottomLine.set(1);
        this.leftLine.set(1);
        this.rightLine.set(1);

        this.titleFontSize.setUnitValue(DEFAULT_FONTSIZE);
    }

    /**
     * Runs the default constructor first, then turns targetOthers on and appends each name in list
     * order, duplicates included. A null list throws NullPointerException at listIterator; an
     * empty list leaves targetOthers true with no names.
     */
    public JetRptParamForm(List<String> targetRpts) {
        this();
        targetOthers.set(true);
        Iterator<String> it = targetRpts.listIterator();
        while (it.hasNext()) {
            targetReports.add(it.next());
        }
    }

    /**
     * Looks only one level down: each direct child that is a JetRptParagraph is scanned, and other
     * children are skipped. The result keeps child order, may hold the same field more than once,
     * and is empty, not null, when nothing matches.
     */
    public List<JetRptRefParameterField> getUsedRefParameterFields() {
        Iterator<?> it = super.children.iterator();
        List<JetRptRefParameterField> retList = new Vector<JetRptRefParameterField>();
        while (it.hasNext()) {
            Object obj = it.next();

            if (obj instanceof JetRptParagraph) {
                retList.addAll(collectRefParameterFields((JetRptParagraph) obj));
            }
        }
        return retList;
    }

    /**
     * Keeps a paragraph child only when it is a JetRptParaReplaceElement wrapping a
     * JetRptRefParameterField; any other child, or a replace element holding another kind of
     * object, is ignored.
     */
    private List<JetRptRefParameterField> collectRefParameterFields(
            JetRptParagraph paragraph) {
        Iterator<?> it = paragraph.getChildren().iterator();
        List<JetRptRefParameterField> retList = new Vector<JetRptRefParameterField>();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof JetRptParaReplaceElement) {
                obj = ((JetRptParaReplaceElement) obj).getObject();
                if (obj instanceof JetRptRefParameterField)
                    retList.add((JetRptRefParameterField) obj);
            }
        }
        return retList;
    }

    public boolean isTargetOthers() {
        return targetOthers.booleanValue();
    }

    /**
     * Returns null, not an empty list, whenever targetOthers is false, even if names are stored,
     * so callers must check for null.
     */
    public List<String> getTargetReports() {
        if (isTargetOthers()) {
            return targetReports.get();            
        } else {
            return null;
        }
    }
    /**
     * 获得该对象定义属性中的IsShowTitle的属性项。
     * 
     * @return 具体属性项的引用。
     */
    public JetBoolean getIsShowTitleProperty() {
        return isShowTitle;
    }

    /**
     * 获得该对象定义属性中的TitleText的属性项。
     * 
     * @return 具体属性项的引用。
     */
    public JetString getTitleTextProperty() {
        return titleText;
    }

    public JetBoolean getTitleIsBoldProperty() {
        return titleBold;
    }

    public JetBoolean getTitleIsItalicProperty() {
        return titleItalic;
    }

    public JetBoolean getTitleIsUnderlineProperty() {
        return titleUnderline;
    }

    public JetFont getTitleFontFaceProperty() {
        return titleFontFace;
    }

    public JetUnitNumber getTitleFontSizeProperty() {
        return titleFontSize;
    }

    public JetColor getTitleFontColorProperty() {
        return titleFontColor;
    }

    public JetColor getTitleBackgroundProperty() {
        return titleBackground;
    }

    /**
     * Returns the stored int, which the constructor sets to 0.
     */
    public int getTitleHorAlignment() {
        return titleHorAlignment.intValue();
    }

    /**
     * Order is top, right, bottom, left, matching IDX_TOP through IDX_LEFT, so callers can index
     * the result with those constants.
     */
    public JetRptBorderStyle[] getBorderStyleProperties() {
        return new JetRptBorderStyle[] { topLine, rightLine, bottomLine,
                leftLine };
    }

    /**
     * All four slots hold the same borderColor object, so a change made through any slot shows on
     * every side.
     */
    public JetColor[] getBorderColorProperties() {
        return new JetColor[] { borderColor, borderColor, borderColor,
                borderColor };
    }

    /**
     * One shared borderWidth object repeated for all four sides, as with the colors.
     */
    public JetRptLineWidth[] getBorderWidthProperties() {
        return new JetRptLineWidth[] { borderWidth, borderWidth, borderWidth,
                borderWidth };
    }

    public JetColor getPatternColorProperty() {
        return patternColor;
    }

    public int getPatternStyle() {
        return patternStyle.intValue();
    }

    /*
     * @see jet.report.JetRptTemplateContainer#getInstancePrefix()
     */
    @Override
    public String getInstancePrefix() {
        return "ParamForm";
    }

    /**
     * Class-wide cache shared by all instances, filled on the first call to getIndecialMap.
     */
    private static HashMap<String, Integer> indecialMap = null;

    /**
     * Builds the map once under a lock on the runtime class, then returns that same map to every
     * caller. It copies the superclass map and numbers this form's 28 property names from
     * supers.size() upward; if the superclass map has 40 entries, IsTargetOthers gets 40,
     * TargetReports 41 and PatternColor 67. The order of the put calls, not field declaration
     * order, fixes each slot, so inserting a name shifts every later index.
     */
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMap == null) {
            synchronized (this.getClass()) {
                if (indecialMap == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = supers.size();
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsTargetOthers), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TargetReports), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsShowTitle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleText), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleBold), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleItalic), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleFontFace), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleFontSize), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleForeground), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleBackground), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleUnderline), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleHorizontalAlignment), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), index++);
                    // Side widths and colors are numbered top, bottom, left, right here, unlike
                    // the top, right, bottom, left order of the IDX_ constants.
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_top_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_bottom_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_left_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_right_width), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_top_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_left_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.border_right_color), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PatternStyle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PatternColor), index++);
                    indecialMap = tempIdx;
                }
            }
        }
        return indecialMap;
    }

    /**
     * Shared property-group layout, built on the first call from an editable form and reused
     * afterwards by all instances.
     */
    private static HashVector<String, List<String>> propGrpsDesc = null;

    /**
     * A non-editable form gets null without touching the cache. Otherwise the superclass layout is
     * duplicated and edited: id joins CSS; Suppressed, SuppressedIfNoRecords and RecordLocation
     * leave Others while six export switches join it; a Title group is added at the current index
     * of Excel; Border and Pattern groups are put; and ExternalID is dropped from Accessibility.
     */
    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if (!this.bEditable)
            return null;
        if (propGrpsDesc != null)
            return propGrpsDesc;

        propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        
        // The edits below require the copied layout to already contain CSS, Others and
        // Accessibility groups.
        if (propGrpsDesc == null) propGrpsDesc = new HashVector<String, List<String>>();
        
        String grpName = null;
        List<String> grpItems = null;
        grpItems = propGrpsDesc.get("CSS");
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.id));
       
        grpItems = propGrpsDesc.get("Others");
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));

        grpName = "Title";
        grpItems = new Vector<String>(10);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.IsShowTitle));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleText));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleBold));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleItalic));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleFontFace));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleFontSize));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleForeground));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleUnderline));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleHorizontalAlignment));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TitleBackground));
        // Passes the current index of the Excel group as the position for the new Title group.
        propGrpsDesc.putAt(grpName, grpItems, propGrpsDesc.indexOf("Excel"));

        grpName = "Border";
        grpItems = new Vector<String>(6);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
        propGrpsDesc.put(grpName, grpItems);

        grpName = "Pattern";
        grpItems = new Vector<String>(2);
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.PatternStyle));
        grpItems.add(PropertyNames.getDefinitionName(PropertyNames.PatternColor));
        propGrpsDesc.put(grpName, grpItems);

        /**
         * 去掉了ExternalID这个属性的显示
         */
        grpName = "Accessibility";
        // The group is taken out, edited and put back under the same name rather than edited in
        // place.
        grpItems = propGrpsDesc.get(grpName);
        propGrpsDesc.remove(grpName);
        grpItems.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
        propGrpsDesc.put(grpName, grpItems);

        return propGrpsDesc;
    }

}
