/*
 * Renders one report section as an HTML block. It positions and sizes the section, sets identity,
 * style, border, expand and ad hoc resize properties, renders every child into a nested buffer,
 * and fills the optional background and container-border parts of the template. Placement comes
 * from the SectionInfo stored under "sectionInfo" in the runtime context when present, which also
 * carries visibility, orientation, index, group and type; without it the component's own
 * coordinates are used. RSD mode, IE, ad hoc mode and the context's container-border and outer-box
 * settings each switch parts of the output on or off. Work sits between beforeRender and
 * afterRender, and failures become a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.awt.Color;

import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.util.Propertiable;

public class Section extends ComponentBase {
    
    public Section(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }
    
    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        
        try {
            initialize(ExportHelper.getTemplatePath(Section.class.getName()));
            DSSection section = (DSSection) dsObj;
            SectionInfo secInfo = (SectionInfo) ctx.get("sectionInfo"); //$NON-NLS-1$
            JRObjectResult o = null;
            
            // check if the section can be shown?
            if (secInfo != null && !secInfo.isShow())
                return;
            
            // calc section x, y
            int x = 0;
            int y = 0;
            int isHorizontal = 0;
            // SectionInfo supplies the current layout cursor and orientation; without it
            // isHorizontal stays 0 and the component's own coordinates apply.
            if (secInfo == null) {
                x = getX();
                y = getY();
            } else {
                isHorizontal = secInfo.isHorizontal() ? 1 : 0;
                x = secInfo.getCurX();
                y = secInfo.getCurY();
                
            }
            
            // The unconverted y is kept so the height can be measured between converted edges.
            int unitY = y;
            x = unit2pixel(x);
            y = unit2pixel(y);
            int width = unit2pixel(ExportHelper.getW(section, ctx));
            // Converting the bottom edge and subtracting the converted top makes the height the
            // pixel distance between the two edges, rather than converting the unit height on its
            // own.
            int height = unit2pixel(unitY + ExportHelper.getH(section, ctx)) - y;
            
            int sectionType = -1;
            
            String dsid = ctx.getDSId(section);
            String clazz = ctx.getCssName(section);
            String style = ExportHelper.getStyle(section, ctx);
            DSTemplatible obj = section.getTemplate();
            
            setProperty("sectionCSSClass", clazz); //$NON-NLS-1$
            setProperty("sectionID", ExportHelper.prefixNaming(obj.getInstName())); //$NON-NLS-1$
            
            //borders
            if (secInfo != null && !ctx.isRsd()) {
                int[] borderW = new int[4];
                if(section.getPropertyByName("BorderWidth") != null && !ctx.isIE()) { //$NON-NLS-1$
                    //IE processed in style 
                    int borderWidth = unit2pixel(((Number)section.getPropertyByName("BorderWidth").getObject()).intValue()); //$NON-NLS-1$
                    int bIndex = 0;
                    // The slots are top, left, bottom and right, and a side gets the full width
                    // when its line setting is non-zero; for example, width 2 with only TopLine
                    // and BottomLine set yields 2,0,2,0.
                    if (borderWidth > 0) {
                        bIndex = ((Number)section.getPropertyByName("TopLine").getObject()).intValue(); //$NON-NLS-1$
                        if (bIndex != 0)
                            borderW[0] = borderWidth;
                        else
                            borderW[0] = 0;
                        
                        bIndex = ((Number)section.getPropertyByName("LeftLine").getObject()).intValue(); //$NON-NLS-1$
                        if (bIndex != 0)
                            borderW[1] = borderWidth;
                        else
                            borderW[1] = 0;
                        
                        bIndex = ((Number)section.getPropertyByName("BottomLine").getObject()).intValue(); //$NON-NLS-1$
                        if (bIndex != 0)
                            borderW[2] = borderWidth;
                        else
                            borderW[2] = 0;
                        
                        bIndex = ((Number)section.getPropertyByName("RightLine").getObject()).intValue(); //$NON-NLS-1$
                        if (bIndex != 0)
                            borderW[3] = borderWidth;
                        else
                            borderW[3] = 0;
                    }
                    
                }
                // sid joins the group level, the section index, the group's hash code in single
                // quotes (empty when there is no group) and the section type, e.g. 1,3,'',2 for an
                // ungrouped section.
                setProperty("sid", section.groupLevel + "," + secInfo.getIndex()+ ",'" + (secInfo.getGroup() == null ? "" : String.valueOf(secInfo.getGroup().hashCode()) )+"',"+ secInfo.getType());
                // Under IE the borderWidth property is left unset, matching the skipped
                // computation above.
                if (!ctx.isIE())
                    setProperty("borderWidth", borderW[0]+","+borderW[1]+","+borderW[2]+","+borderW[3]);
            }
            
            setProperty("compType", String.valueOf(section.getObjectType())); //$NON-NLS-1$
            setProperty("dsId", dsid); //$NON-NLS-1$
            setProperty("secRect", ExportHelper.wrapRectangle(x, y, width, height)); //$NON-NLS-1$
            setProperty("secStyle", style); //$NON-NLS-1$
            String instName = section.getTemplate().getInstName();
            setProperty("panelInstName", instName);  //$NON-NLS-1$
            
            setProperty("blcolumns", ctx.getDCBLNames(section, instName)); //$NON-NLS-1$
            
            //premier property
            boolean isShow = true;
            if (secInfo != null) {
                isShow = secInfo.isShow();
                setProperty("visibility", isShow ? "" : "hidden"); //$NON-NLS-1$ //$NON-NLS-2$
            } else
                setProperty("visibility", ""); //$NON-NLS-1$
            
            int type = section.getObjectType();
            // Each of these flags defaults to "true" when no SectionInfo is present; other panel
            // types get none of them, and RSD mode gets none at all.
            if (!ctx.isRsd()) {
                if (type == DSTemplatible.GROUP_HEADER_PANEL) {
                    setProperty("expand", secInfo == null ? "true" : String.valueOf(secInfo.isExpand())); //$NON-NLS-1$
                } else if (type == DSTemplatible.DETAIL_PANEL) {
                    setProperty("titleDetail", secInfo == null ? "true" : String.valueOf(secInfo.isTileDetailSection())); //$NON-NLS-1$
                } else if (type == DSTemplatible.GROUP_FOOTER_PANEL) {
                    String ewh = ""; //$NON-NLS-1$
                    if (!ctx.isRsd()) {
                        ewh = (secInfo == null ? "true" : String.valueOf(secInfo.isExpandWithHeader())); //$NON-NLS-1$
                    } else {
                        ewh = "true";
                    }
                    setProperty("expandWithHeader", ewh); //$NON-NLS-1$
                }
            }
            
            // Ad hoc mode only: section header, section footer, detail and group header panels get
            // codes 11, 12, 13 and 14, while group footer and page header or footer panels keep -1
            // but still get resize flags. Horizontal sections resize along X and all others along
            // Y.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String isResizeX = ""; //$NON-NLS-1$
                String isResizeY = ""; //$NON-NLS-1$
                
                if (obj instanceof JetRptSectionHeader) {
                    //sectionheader
                    sectionType = 11;
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                } else if (obj instanceof JetRptDetailPanel) {
                    //detail panel
                    sectionType = 13;
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                } else if (obj instanceof JetRptGroupHeaderPanel) {
                    //group header panel
                    sectionType = 14;
                    // The group-by column is read from the parent group panel.
                    JetRptGroupHeaderPanel groupHeaderPanel = (JetRptGroupHeaderPanel) obj;
                    JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupHeaderPanel.getParent();
                    String colName = groupPanel.groupBy.get();
                    setProperty("colName", colName); //$NON-NLS-1$
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                } else if (obj instanceof JetRptSectionFooter) {
                    sectionType = 12;
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                } else if (obj instanceof JetRptGroupFooterPanel) {
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                } else if (obj instanceof JetRptPageHeaderPanel) {
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                } else if (obj instanceof JetRptPageFooterPanel) {
                    if(isHorizontal == 1)
                        isResizeX = "TRUE"; //$NON-NLS-1$
                    else
                        isResizeY = "TRUE";  //$NON-NLS-1$
                }
                // For example, a vertical detail panel yields CO "[13]", isRSZY "TRUE" and an
                // empty isRSZX, while a type without a code gets an empty instName and CO "[]".
                if (sectionType != -1) {
                    setProperty("instName", obj.getInstName()); //$NON-NLS-1$
                    setProperty("CO", "[" + sectionType + "]"); //$NON-NLS-1$
                } else {
                    setProperty("instName", ""); //$NON-NLS-1$
                    setProperty("CO", "[]"); //$NON-NLS-1$
                }
                setProperty("isRSZX", isResizeX); //$NON-NLS-1$
                setProperty("isRSZY", isResizeY); //$NON-NLS-1$
            }
            
            //content
            RenderBuffer contentString = new RenderBuffer(1024);
            
            // Children render into their own buffer, starting at 1024 characters, so their HTML is
            // embedded through the content property instead of being written to buf ahead of the
            // section's own markup, which is appended only at the end.
            ExportHelper.RenderEachChild(section, ctx, contentString, null, null);
            
            setProperty("content", contentString.toString()); //$NON-NLS-1$
            
            // bgcolor and cssStyle
            Propertiable background = section.getPropertyByName("Background"); //$NON-NLS-1$
            Propertiable extCss = obj.getPropertyByName("ExternalCSSClassValue"); //$NON-NLS-1$
            String extcss = extCss == null ? null : (String)extCss.getObject();
            // The background part is filled when Background holds a Color or an external CSS class
            // is non-empty; if the class is empty, the first condition must hold, so bgColor is
            // non-null whenever it is appended.
            if ((background != null && background.getObject() instanceof Color) || (extCss != null && !extcss.equals(""))) { //$NON-NLS-1$
                // Reads the background colour only when the background holds a colour.
                String bgColor = (background != null && background.getObject() instanceof Color) ? ExportHelper.getColor((Color) background.getObject()) : null;
                
                // An external CSS class suppresses the inline background colour, and because style
                // is changed after secStyle was set, only innerStyle carries the colour.
                if (extCss == null || extcss.equals("")) //$NON-NLS-1$
                    style = style + " background-color:" + bgColor + "; ";  //$NON-NLS-1$ //$NON-NLS-2$
                
                setProperty("background/sectionCSSClass", clazz); //$NON-NLS-1$
                // The inner part is keyed by dsid, not by the prefixed instance name used for
                // sectionID.
                setProperty("background/sectionID", dsid); //$NON-NLS-1$
                setProperty("background/innerRect", ExportHelper.wrapRectangle(x, y, width, height));//$NON-NLS-1$
                setProperty("background/innerVisibility", (isShow ? "" : "hidden" )  ); //$NON-NLS-1$
                setProperty("background/innerStyle", style); //$NON-NLS-1$
            }
            // With container borders off, the whole containerBorder block is hidden; with them on
            // but a zero width or height, only its sectionID is set.
            if (ctx.hasContainerBorder()) {
                setProperty("containerBorder/sectionID", dsid); //$NON-NLS-1$
                if (width > 0 && height > 0) {
                    boolean isH = false;
                    if (secInfo != null)
                        isH = secInfo.isHorizontal();
                    // The default side widths follow orientation: horizontal sections get left and
                    // right lines, and vertical ones get top and bottom lines.
                    int tw = isH ? 0 : 1;
                    int bw = isH ? 0 : 1;
                    int lw = isH ? 1 : 0;
                    int rw = isH ? 1 : 0;
                    // The border box starts one pixel up and to the left, and unless the context
                    // is an outer box it also grows by two in each dimension; for example, 10,20
                    // at 100x50 becomes 9,19 at 102x52.
                    setProperty("containerBorder/conRect", ExportHelper.wrapRectangle(x - 1, y - 1, !ctx.isOutterBox() ? width + 2 : width, !ctx.isOutterBox() ? height + 2 : height));
                    // Header panels drop the top and left lines, so top, bottom, left and right
                    // become 0,1,0,0 when vertical and 0,0,0,1 when horizontal. Footer panels get
                    // fixed 1px top and bottom lines, and other section types set no side widths
                    // here.
                    if (obj instanceof JetRptHeaderPanel) {
                        lw = 0;
                        tw = 0;
                        setProperty("containerBorder/conBTW", (tw) + "px");  //$NON-NLS-1$ //$NON-NLS-2$
                        setProperty("containerBorder/conBBW", (bw) + "px"); //$NON-NLS-1$ //$NON-NLS-2$
                        setProperty("containerBorder/conBLW", (lw) + "px");  //$NON-NLS-1$ //$NON-NLS-2$
                        setProperty("containerBorder/conBRW", (rw) + "px"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else if (obj instanceof JetRptFooterPanel) {
                        setProperty("containerBorder/conBTW", ("1px")); //$NON-NLS-1$ //$NON-NLS-2$
                        setProperty("containerBorder/conBBW", ("1px"));//$NON-NLS-1$ //$NON-NLS-2$
                        setProperty("containerBorder/conBLW", ("0px")); //$NON-NLS-1$ //$NON-NLS-2$
                        setProperty("containerBorder/conBRW", ("0px"));//$NON-NLS-1$ //$NON-NLS-2$
                    }
                    
                    // The hidden value here carries a leading space, unlike the visibility values
                    // above.
                    setProperty("containerBorder/conVisibility", isShow ? "" : " hidden"  );//$NON-NLS-1$
                }
            } else {
                viewLogic.getViewLogic("containerBorder").setVisible(false); //$NON-NLS-1$
            }
            
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Failures are wrapped with code 589825 and a ClassName@instName argument.
            throw new WRException(589825, e, new String[] {
                    getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName() //$NON-NLS-1$
            });
        } finally {
            super.afterRender();
        }
    }
    
    /**
     * Supplies no object type string for this component.
     */
    @Override
    public String getObjcType() {
        return null;
    }
}
