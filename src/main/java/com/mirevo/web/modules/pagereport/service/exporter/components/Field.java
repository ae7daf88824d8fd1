/*
 * Builds the HTML for one report field, unless it is a form field in ad hoc mode and no form is
 * being written. If the field has an HTML-parsed object, rendering goes to that object's
 * component. Otherwise the renderer chosen by renderType writes the content into a scratch buffer.
 * The code then works out the wrapper's pixel position, size, border compensation, visibility and
 * ad hoc resize or move metadata, stores them as template properties and appends the filled
 * template. The shared RuntimeInfo supplies offsets, flags, highlight targets and form group data,
 * and it receives this field's border width array.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;
import com.mirevo.web.util.UserAgent;

import guitools.PainterConstants;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptField;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.ExportRuntimeInfo;

/**
 * Renders a data stream field as HTML, delegating its content to the component
 * that matches the field's render type.
 * @see {<code>RList</code>, <code>Button</code>, <code>CheckBox</code>, <code>DateFieldList</code>,
 * <code>HiddenField</code>, <code>MultiValueSelector</code>,
 * <code>RadioButton</code>, <code>ResetButton</code>, <code>Rank</code>,
 * <code>SubmitButton</code>, <code>TextField</code>}
 */

public class Field extends ComponentBase {

    public Field(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        // dsObj is cast without a check, so this component must only be built for DSField results.
        DSField field = (DSField) dsObj;

        if (field.getFormIndex() != -1) { // this field is in a form

            // In ad hoc mode, a field with a form index is left out of the normal pass and is
            // emitted only while the form is written, so it is not rendered twice.
            if (ctx.isTrue("isAdhoc")) {
                if (!ctx.isWritingForm()) // do not need to render it here.
                    return;
            }
        }

        try {
            // The template for the wrapper is resolved from this class's name before any property
            // is set on it.
            initialize(ExportHelper.getTemplatePath(Field.class.getName()));
            JRObjectResult htmlObj = field.getHTMLParsedObject();
            // An HTML-parsed object replaces all of the logic below. If no component is created
            // for it, the method returns without writing anything.
            if (htmlObj != null) {
                Component comp = ExportHelper.createComponent(htmlObj, ctx);
                if (comp != null)
                    comp.render(buf);
                return;
            }

            // vWidth and vHeigh stay at -1 unless the parent is a table cell, and the later height
            // clamp relies on that sentinel.
            int bTop = 0, bLft = 0, bBtm = 0, bRht = 0, vWidth = -1, vHeigh = -1;
            DSTemplatible jetObj = field.getTemplate();
            int hAlign = ((Integer) jetObj.getPropertyByName("HorizontalAlignment")
                    .getObject()).intValue();

            // Field within a table cell.
            Containable c = field.getParent();
            // Only a table-cell parent supplies border widths and cell size. Each border property
            // must hold a non-null Number, or the cast fails and the general catch wraps the
            // error.
            if (c instanceof DSTableCell) {
                DSTableCell tableCell = (DSTableCell) c;
                bTop = ((Number) tableCell.getPropertyByName("border-top-width").getObject())
                        .intValue();
                bLft = ((Number) tableCell.getPropertyByName("border-left-width").getObject())
                        .intValue();
                bBtm = ((Number) tableCell.getPropertyByName("border-bottom-width").getObject())
                        .intValue();
                bRht = ((Number) tableCell.getPropertyByName("border-right-width").getObject())
                        .intValue();
                vWidth = tableCell.getWidth();
                vHeigh = tableCell.getHeight();

            }

            boolean isHL = ctx.isHighLight() && field == ctx.getTargetObject();
            // isHL compares identity with the single target object, while isHLA checks membership
            // in the target list.
            boolean isHLA = ctx.isHighLightAll() && ctx.getTargetObjects().contains(field);
            Propertiable renderType = field.getPropertyByName("renderType");
            String id = field.getPropertyByName("id") == null ? "" : (String) field
                    .getPropertyByName("id").getObject();
            String cssName = ctx.getCssName(field);

            // The cast unboxes directly, so a missing Shadow value throws and the wrapping
            // WRException at the end reports it.
            boolean hasShadow = (Boolean) field.getPropertyByName("Shadow").getObject();

            // offsetX and offsetY must be Integers in ctx even when they are not used, because
            // they are unboxed before FieldType is checked.
            int offsetX = (Integer) ctx.get("offsetX");
            int offsetY = (Integer) ctx.get("offsetY");

            Object fieldContext = ctx.get("FieldType");
            int x, y;
            // For FieldInNormal the position comes from this component's own X and Y. Any other or
            // missing FieldType uses the offsets from the context. Both are in report units and
            // are converted to pixels here.
            if (fieldContext != null && ((String) fieldContext).equals("FieldInNormal"))
            {
                x = unit2pixel(super.getX());
                y = unit2pixel(super.getY());
            }
            else
            {
                x = unit2pixel(offsetX);
                y = unit2pixel(offsetY);
            }

            // style of bounding div
            RenderBuffer style = new RenderBuffer(256);
            style.append(ExportHelper.getStyle(field, ctx));

            // Only the template's property table decides whether BorderWidth exists. The value
            // itself is then read from the field.
            Hashtable properties = jetObj.getProperties();
            boolean isStarty = false;
            int type = -1;

            // A field with no renderType property is treated as render type 0, which is plain
            // text.
            if (renderType == null)
                type = 0;
            else
                type = ((Integer) renderType.getObject()).intValue();

            // render types that take the css class

            if (type == 0 || type == 2
                    || type == 3 || type == 10
                    || type == 6 || type == 7
                    || type == 9
                    || type == 8
                    || type == 1
                    || type == 15) {
                isStarty = true;
            }

            // process border
            int diffW = 0, diffH = 0;
            int bWidth = 0, bIndex = 0;
            int[] borderWidth = new int[] { 0, 0, 0, 0 };

            // The border width is converted to pixels once. The four side flags then decide which
            // sides use it.
            if (properties.get("BorderWidth") != null) {
                bWidth = unit2pixel(((Number) field.getPropertyByName("BorderWidth").getObject())
                        .intValue());
            }
            // On a browser that is not old IE and a CSS-class render type, each drawn side shrinks
            // the box by the border width. For example, bWidth 2 with TopLine and BottomLine set
            // gives diffH = -4, and diffW stays 0.
            if (bWidth > 0) {

                bIndex = ((Number) field.getPropertyByName("TopLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (isModernBrowser(ctx) && isStarty)
                        diffH -= bWidth;

                    borderWidth[0] = bWidth;
                } else {
                    borderWidth[0] = 0;
                }

                bIndex = ((Number) field.getPropertyByName("LeftLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (isModernBrowser(ctx) && isStarty)
                        diffW -= bWidth;

                    borderWidth[1] = bWidth;
                } else {
                    borderWidth[1] = 0;
                }

                bIndex = ((Number) field.getPropertyByName("BottomLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (isModernBrowser(ctx) && isStarty)
                        diffH -= bWidth;

                    borderWidth[2] = bWidth;
                } else {
                    borderWidth[2] = 0;
                }

                bIndex = ((Number) field.getPropertyByName("RightLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (isModernBrowser(ctx) && isStarty)
                        diffW -= bWidth;

                    borderWidth[3] = bWidth;
                } else {
                    borderWidth[3] = 0;
                }
            }
            // The array, in top, left, bottom, right order, is stored on the shared context before
            // the content renderers below run. Those renderers get the same ctx.
            ctx.setBorderWidthArray(borderWidth);

            // field content.
            String objType = null;
            RenderBuffer buffer = new RenderBuffer(1024);
            // objType names the renderer for the template. It stays null for the default case, and
            // for type 15 when the inner render type matches no case.
            switch (type) {
            case 0:
                objType = "render_text";
                new Text(field, ctx).render(buffer);
                break;

            case 3:
                objType = "render_image";
                new Image(field, ctx).render(buffer);
                break;

            case 2:
                objType = "render_barcode";
                new Barcode(field, ctx).render(buffer);
                break;

            case 8:
                objType = "render_list";
                // List and dropdown content is written only for parameter fields. For any other
                // field the objType is still set, but the buffer stays empty.
                if (field instanceof DSParameterField)
                    new RList(field, ctx).render(buffer);
                break;

            case 10:
                objType = "render_imagebutton";
                new ImageButton(field, ctx).render(buffer);
                break;

            case 6:
                objType = "render_checkbox";
                new CheckBox(field, ctx).render(buffer);
                break;

            case 7:
                objType = "render_radio";
                new RadioButton(field, ctx).render(buffer);
                break;

            case 9:
                objType = "render_dropdownlist";
                if (field instanceof DSParameterField)
                    new RList(field, ctx).render(buffer);
                break;

            case 4:
                objType = "render_textfield";
                new TextField(field, ctx).render(buffer);
                break;
            case 14:
                objType = "render_hiddenfield";
                new HiddenField(field, ctx).render(buffer);
                break;

            case 5:
                objType = "render_textarea";
                new TextArea(field, ctx).render(buffer);
                break;

            case 1:
                objType = "render_rank";
                new Rank(field, ctx).render(buffer);
                break;

            case 11:
                objType = "render_button";
                new Button(field, ctx).render(buffer);
                break;

            case 12:
                objType = "render_submit";
                new SubmitButton(field, ctx).render(buffer);
                break;

            case 13:
                objType = "render_reset";
                new ResetButton(field, ctx).render(buffer);
                break;

            case 15:
                // for Parameter

                switch (field.getRender().getType()) {
                case 4:
                    objType = "render_textfield";
                    new TextField(field, ctx).render(buffer);
                    break;

                case 9:
                    objType = "render_dropdown";
                    if (field instanceof DSParameterField)
                        new DList(field, ctx).render(buffer);
                    break;

                case 6:
                    objType = "render_checkbox";
                    new CheckBox(field, ctx).render(buffer);
                    break;

                case 18:
                    objType = "render_multiple";
                    new MultiValueSelector(field, ctx).render(buffer);
                    break;

                case 17:
                    objType = "render_date";
                    new DateField(field, ctx).render(buffer);
                    break;

                case 19:
                    objType = "render_date_dropdown";
                    if (field instanceof DSParameterField)
                        new DateFieldList(field, ctx).render(buffer);
                    break;
                }

                break;

            default:
                buffer.append("Nonsupport Render Type");
            }

            // Hidden fields are appended raw, with no positioned wrapper, template properties or
            // controls.
            if (type == 14) {
                buf.append(buffer);
                return;
            }

            // availableWidth starts as the field width in units. Inside a table cell with
            // autoExpand, it grows by the render's left and right overflow so expanded content is
            // not clipped.
            int availableWidth = field.getWidth();
            if (c instanceof DSTableCell) {
                // In a table cell, autoExpand is unboxed directly and must be present. Outside a
                // cell, the later overflow check tolerates null.
                boolean autoExpand = (Boolean) ctx.get("autoExpand");
                Render render = field.getRender();
                if (autoExpand && render.getRightOverflow() > 0) {
                    availableWidth += render.getRightOverflow();
                }
                if (autoExpand && render.getLeftOverflow() > 0) {
                    availableWidth += render.getLeftOverflow();

                }

                if (render instanceof RenderText) {
                    RenderText renderText = (RenderText) render;
                    int[][] linePos = renderText.getEveryLinePos();
                    // renderX is the x position of the first text line, or 0 when no line
                    // positions exist.
                    int renderX = linePos != null && linePos.length > 0 ? linePos[0][0] : 0;
                    // A negative first-line position means text spills to the left, so the box is
                    // widened and moved. For example, field width 100, right overflow 10, left
                    // overflow 0 and renderX -20 give availableWidth 130. With cell width 200, x
                    // becomes unit2pixel(200 - (130 - 10)) = unit2pixel(80).
                    if (autoExpand && renderX < 0) {
                        availableWidth += Math.abs(renderX);
	                    int cWidth = ((DSTableCell)c).getWidth();
	                    x = unit2pixel(cWidth - (availableWidth-render.getRightOverflow()));
                    } else {
                       	// For text without left spill, x is reset to the field's own X inside the
                       	// cell, replacing the earlier offset-based value.
                       	x = unit2pixel(field.getX());
                    }
                }
            }

            int availableHeigh = field.getHeight();
            // The height is clamped to the cell height only when one was read. For example, height
            // 50 in a 40-high cell becomes 40, and outside a cell vHeigh is -1, so 50 stays.
            availableHeigh = availableHeigh > vHeigh && vHeigh != -1 ? vHeigh : availableHeigh;
            // The shadow width is subtracted in units before conversion, then the pixel border
            // compensation is added. For example, with a shadow, availableWidth minus the shadow
            // width is converted and then diffW, which is zero or negative, is added.
            int width = unit2pixel(availableWidth - ((hasShadow) ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0)) + diffW;
            int height = unit2pixel(availableHeigh - ((hasShadow) ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0)) + diffH;

            boolean trans = jetObj.getTransWhileToHtml(field);
            boolean wordwrap = jetObj.getWordWrap(field);

            // Either transformation for HTML or disabled word wrap marks the wrapper as no-wrap.
            if (trans || !wordwrap) {
                setProperty("isNoWrap", "noWrap");
            }

            setProperty("dsId", ctx.getDSId(field));
            setProperty("objType", objType);
            setProperty("compType", String.valueOf(256));

            String instName = jetObj.getInstName();
            // Resize and move metadata is produced only for ad hoc output that is not RSD.
            // fieldType starts at 15 and keeps that value with depth -1 for cross-table fields of
            // any other template kind, which gives co "15,-1".
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                int fieldType = 15;
                String place = (String)ctx.get("FieldType");
                if (place != null && place.equals("FieldInCrossTable")) {   // field in cross
                    int depth = -1;
                    if (jetObj instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField tmp = (JetRptCTHdDBField) field.getTemplate();
                        depth = tmp.getDepth(null);

                        // An X-header field is flagged resizable on Y and a non-X-header field on
                        // X, each with its own fieldType code.
                        if (tmp.isXheader.get()) {
                            setProperty("isRSZY", "TRUE");
                            fieldType = 8;
                        } else {
                            setProperty("isRSZX", "TRUE");
                            fieldType = 9;
                        }

                        setProperty("isRSZ", "TRUE");
                        setProperty("instName", instName);
                        // A non-empty blColumnName takes precedence. Otherwise the column name
                        // comes from getColumnName(null).
                        setProperty("colName", (tmp.blColumnName.get() != null && !tmp.blColumnName.get().equals("")) ?
                                tmp.blColumnName.get() : tmp.getColumnName(null));
                    } else if (jetObj instanceof JetRptCTAggField) {
                        JetRptCTAggField tmp = (JetRptCTAggField) field.getTemplate();
                        depth = tmp.index.get();
                        fieldType = 7;

                        setProperty("isRSZ", "TRUE");
                        setProperty("isRSZX", "TRUE");
                        setProperty("isRSZY", "TRUE");
                        setProperty("colName", tmp.getColumnName());
                    } else if (jetObj instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField tmp = (JetRptCTHdLabelField) field.getTemplate();
                        depth = tmp.getDepth(null);
                        fieldType = 10;

                        setProperty("isRSZ", "TRUE");
                        JetRptField jetField = (JetRptField) field.getTemplate();
                        // The label's template parent must be a summary area whose parent is a
                        // cross tab, or the casts fail. The cross tab's vertical layout decides
                        // whether the label resizes on X or Y.
                        JetRptCTSummaryArea area = (JetRptCTSummaryArea) jetField.getParent();
                        // summary area
                        JetRptCTCrossTab jtCtCrossTable = (JetRptCTCrossTab) area.getParent();
                        if (jtCtCrossTable.verticalLayout.get())
                            setProperty("isRSZX", "TRUE");
                        else
                            setProperty("isRSZY", "TRUE");
                        setProperty("instName", instName);
                    }
                    // co joins the type code and depth with a comma, for example fieldType 8 at
                    // depth 2 gives "8,2".
                    setProperty("co", fieldType + "," + depth);
                } else {
                    boolean canResize = ctx.isCanResize();
                    if (canResize) {
                        setProperty("isRSZ", "TRUE");
                        setProperty("isRSZX", "TRUE");
                        setProperty("isRSZY", "TRUE");
                    }

                    // ctx must be an ExportRuntimeInfo here. fontSetting[1] must parse as a
                    // double, and it is converted from inches to points before use.
                    String[] fontSetting = ((ExportRuntimeInfo)ctx).getFontSetting(field);
                    String fontface = fontSetting[0];
                    int fontsizept = ExportHelper.convertInchToPt(Double.parseDouble(fontSetting[1]));
                    setProperty("co", String.valueOf(fieldType));

                    StringBuilder props = new StringBuilder();
                    // props is a quoted, comma-separated list of font face, size in points and the
                    // Bold, Italic, Underline and HorizontalAlignment properties. The properties
                    // are appended through their string form, not their values.
                    props.append("'").append(ExportHelper.transactStr(fontface)).append("','")
                        .append(String.valueOf(fontsizept)).append("','")
                        .append(field.getPropertyByName("Bold")).append("','").
                        append(field.getPropertyByName("Italic")).append("','").
                        append(field.getPropertyByName("Underline")).append("','").
                        append(field.getPropertyByName("HorizontalAlignment")).append("'");

                    // For text field objects only, an unquoted trailing ",1" is added to props.
                    if (field.getObjectType() == DSTemplatible.TEXTFIELD)
                        props.append(",1");
                    setProperty("props", props.toString());
                }

                boolean canMove = ctx.isCanMove();
                // Moving is allowed only when the context permits it and the template's position
                // value is 2.
                if (canMove && ((JRObjectTemplate) jetObj).position.intValue() == 2) { // canMove
                    setProperty("isCanMove", "TRUE");
                }
            }

            // instName is set for every field. This covers fields outside the cross-table
            // branches, which set it only in some cases.
            setProperty("instName", jetObj.getInstName());

            int formId = field.getFormIndex();
            // Form fields record their direct parent's data-stream id so the template can link
            // them to the form.
            if (formId != -1) {
                JRObjectResult parent = (JRObjectResult) field.getParent();
                setProperty("parentDSId", ctx.getDSId(parent));
            }

            if (isStarty) {
                setProperty("cssClass", cssName);
                // autoExpand is compared with Boolean.TRUE, so here a missing value gives hidden
                // overflow instead of an exception.
                if (ctx.get("autoExpand") != null && ctx.get("autoExpand").equals(Boolean.TRUE))
                    style.appendC("overflow", "visible");
                else
                    style.appendC("overflow", "hidden");
            } else {
                style.appendC("position", "absolute").appendC("overflow","hidden")
                        .appendC("margin", "0px").appendC("padding", "0px");
            }

            if(ctx.isWritingForm()) {
                Hashtable groups = ctx.getGroups();
                Enumeration keys = groups.keys();

                JRObjectResult parent = (JRObjectResult)field.getParent();
                // The loop climbs parents until it reaches a section or the body. The field must
                // have such an ancestor.
                while (!((parent instanceof DSSection) || (parent instanceof DSBody)))
                    parent = (JRObjectResult) parent.getParent();

                // Each group value is an Object array whose index 1 holds a table from section
                // data-stream id to SectionInfo. The first group that holds this field's section
                // wins, and the loop breaks there.
                while (keys.hasMoreElements()) {
                    Hashtable params = (Hashtable) ((Object[]) groups.get(keys.nextElement()))[1];
                    if (params.get(ctx.getDSId(parent)) != null) {
                        SectionInfo secInfo = (SectionInfo) params.get(ctx.getDSId(parent));
                        params = null;
                        if(secInfo != null) {
                            boolean isShow = true;
                            // A group header follows only its parent's visibility. Detail and
                            // footer panels also need their own show flag, and any other section
                            // type stays visible.
                            if(secInfo.getType() == DSTemplatible.GROUP_HEADER_PANEL) {
                                isShow = secInfo.isShowParent();
                            } else if (secInfo.getType() == DSTemplatible.DETAIL_PANEL || secInfo.getType() == DSTemplatible.GROUP_FOOTER_PANEL) {
                                isShow = secInfo.isShow() && secInfo.isShowParent();
                            }
                            // The position moves by the section's displacement from its design
                            // location. For example, curY 300 and Y 120 shift y by
                            // unit2pixel(180).
                            x += unit2pixel(secInfo.getCurX() - secInfo.getX()) ;
                            y += unit2pixel(secInfo.getCurY() - secInfo.getY());
                            setProperty("pid", secInfo.getDsid());
                            style.appendC("visibility", (isShow) ? "visible" : "hidden");
                            secInfo = null;
                            break;
                        }
                    }
                }
            } else {
                boolean invisible = false;
                // If reading Invisible fails, the error is logged and the field stays visible
                // instead of aborting the render.
                try {
                    invisible = ((Boolean) field.getPropertyByName("Invisible").getObject()).booleanValue();
                } catch (Exception e) {
                    WRException we = new WRException(196610, e, new String[0]);
                    Logger.logE(we);
                }

                style.appendC("visibility", (!invisible) ? "visible" : "hidden");
            }

            // The highlight target gets a fixed id in place of its own, so the page can find it.
            if(isHL) {
                setProperty("fieldId", "jro__target");
            } else {
                setProperty("fieldId", id);
            }
                
            // z-index
            style.appendC("z-index", getZIndex());
            style.appendC("width", width + "px");
            style.appendC("height", height + "px");
            // This hidden entry is added after the visibility entry above when border or shadow
            // deductions shrink the box to zero or negative pixels.
            if(width <= 0 || height <= 0)
                style.appendC("visibility", "hidden");
            style.appendC("top", y + "px");
            style.appendC("left", x + "px");
            setProperty("isValid", String.valueOf(field.isValid()));
            setProperty("fieldStyle", style.toString());
            
            // Filter and sort images are built only outside RSD and GoMode, and only for fields
            // bound to a non-empty column, whose name is upper-cased.
            if (!ctx.isRsd() && !ctx.isTrue("isGoMode")) {
                StringBuilder buf1 = new StringBuilder();
                boolean sortable = false;
                boolean filterable = false;
                Propertiable bindColumn = field.getPropertyByName("BindColumn");
                Propertiable tmp = field.getPropertyByName("Filterable");
                if(tmp != null && bindColumn != null && !((String) bindColumn.getObject()).equals("")) {
                    filterable = (Boolean) tmp.getObject();
                    if(filterable) {
                        String columnName = ((String) bindColumn.getObject()).toUpperCase();
                        buf1.append(ctx.buildFilterableImg(field, columnName, x, y, width, height));
                    }
                }
                tmp = field.getPropertyByName("Sortable");
                if(tmp != null && bindColumn != null && !((String) bindColumn.getObject()).equals("")) {
                    sortable = (Boolean) tmp.getObject();
                    if(sortable) {
                        String columnName = ((String) bindColumn.getObject()).toUpperCase();
                        // The filterable flag is passed on so the sort image can allow for a
                        // filter image placed on the same field.
                        buf1.append(ctx.buildSortableImg(field, columnName, width, height, filterable));
                    }
                }

                setProperty("controls", buf1.toString());
            }
            
            // The content buffer filled by the renderer switch is placed into the template last,
            // and the filled template is appended to the caller's buffer.
            setProperty("fieldContent", buffer.toString());
            buf.append(toHTMLString());
        }
        catch(Exception e) {
            // Any failure in the body is rethrown as a WRException that carries this class's
            // simple name and the template instance name.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@"
                                                          + ((JRObjectResult)dsObj).getTemplate().getInstName()});
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
    
    // IE before version 8 is treated as a legacy browser.
    private boolean isModernBrowser(RuntimeInfo ctx) {
        // The context must be an ExportRuntimeInfo to supply the user agent. Any non-IE agent
        // counts as modern.
        UserAgent userAgent = ((ExportRuntimeInfo) ctx).getUserAgent();
        if (!userAgent.isIE())
            return true;
        else if (userAgent.getIEVersion() < 8)
            return false;
        else 
            return true;
    }
}
