/*
 * Builds the HTML for one cross table cell from the grid info and row/column state held in the
 * shared render context. First it decides whether the cell gets an expand/collapse image. Then it
 * sets the cell's span, border and background style, the inner div size and header markers, and
 * the image markup. Last, it renders the cell's child fields into the content. The row renderer
 * sets the cell's grid info and column index before each call, and the other context keys must
 * already be present, or the casts and unboxing here fail.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;

/**
 * Renders a single cross table cell, including its expand/collapse image and children.
 */

public class CrossTableCell extends ComponentBase {
	
    public CrossTableCell(JRObjectResult jrObjectResult, RuntimeInfo context) {
        super(jrObjectResult, context);
    }
    
    @Override
    public String getObjcType() {
		return null;
	}

	@Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        
        try {
            initialize(ExportHelper.getTemplatePath(CrossTableCell.class.getName()));
            DSField curChild = null;
            // <PROCESS CELL BACKGROUND>.
            CTGridInfo CTInfo = (CTGridInfo)ctx.get("ctinfo");
            if (CTInfo.getChildren().size() > 0) {
                curChild = (DSField) CTInfo.getChildren().elementAt(0);
            }
            Vector children = CTInfo.getChildren();
            int rowSpan = CTInfo.getRowSpan();
            int colSpan = CTInfo.getColSpan();
            Color CTColor = CTInfo.fillColor;
            int cWidth = unit2pixel(CTInfo.bgRect.width);
            int cHeight = unit2pixel(CTInfo.bgRect.height);
            int cx = CTInfo.bgRect.x;
            int cy = CTInfo.bgRect.y;
            int endX = CTInfo.bgRect.x + CTInfo.bgRect.width;
            // crosstabWidth is compared with this cell's right edge (endX) to decide whether the
            // cell touches the table's right side.
            int crosstabWidth = (Integer)ctx.get("crosstabWidth");
            
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, "DT::DHTMLCrossTableCell::render::");
            }            
            boolean showRowImage = false;
            boolean showColImage = false;
            boolean showImage = true;
            boolean isExpanded = true;
            boolean detailCanExpand = CTInfo.canExpanded();
            boolean canExpand = (Boolean) ctx.get("canExpand");
            int gridsSize = (Integer) ctx.get("gridsSize");
            int rowGrideSize =  (Integer) ctx.get("rowGridsSize");
            Vector grids = (Vector)ctx.get("grids");
            boolean hasborder = (Boolean) ctx.get("hasBorder");
            int borderW = (Integer) ctx.get("borderWidth");
            boolean suppressColTotal = (Boolean) ctx.get("suppressColTotal");
            boolean suppressRowTotal = (Boolean) ctx.get("suppressRowTotal");
            // i is the row index and j the column index within the row; rowGridsSize is the number
            // of cells in the current row.
            int i = (Integer) ctx.get("rowIndex");
            int j = (Integer) ctx.get("colIndex");
            Color borderC = (Color)ctx.get("borderColor");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, "DT::DHTMLCrossTableCell::render::canExpand=" + canExpand);
                JDLog.trace(5, "DT::DHTMLCrossTableCell::render::detailCanExpand=" + detailCanExpand);
            }  
            // An image is only considered when the table allows expansion, this grid can expand
            // and it is a header; type 2 is checked with rowSpan and type 1 with colSpan.
            if (canExpand && detailCanExpand && CTInfo.isDbHeader()) {
                if (CTInfo.type == 2 && rowSpan > 1) {
                    // Example: i=0, rowSpan=3, gridsSize=5 gives 3 < 5, so the row image is shown.
                    if (i + rowSpan < gridsSize) {
                        showRowImage = true;
                    } else if (i + rowSpan >= gridsSize) {                     
                        showRowImage = false;
                        // When the span reaches the end, the image appears only if the first child
                        // of the grid at index gridsSize-1 is a header text field and the grid
                        // count equals rowGridsSize-1-j.
                        CTGridInfo temCTInfo = (CTGridInfo)grids.elementAt(gridsSize - 1);
                        Vector temChildren = temCTInfo.getChildren();
                        if (temChildren.size() > 0) {
                            DSField temChild = (DSField) temChildren.elementAt(0);
                            JetRptObject temObj = (JetRptObject)temChild.getTemplate();
                            if (temObj instanceof JetRptCTHdTextField && 
                                    grids.size() == rowGrideSize - 1 - j) {
                                showRowImage = true;                                
                            }
                        }
                    }
                } else if (CTInfo.type == 1 && colSpan > 1) {
                    // Example: with 4 cells in the row, j=2 shows the column image directly, while
                    // j=3 (the last cell) falls through to the check on the next row.
                    if (j < rowGrideSize - 1) {
                        showColImage = true;
                    } else if (j == rowGrideSize - 1) {                                              
                        showColImage = false;
                        // The last cell shows the image only if a next row exists and that row's
                        // last grid starts with a header text field.
                        if (i < gridsSize - 1) {
                            Vector rowTemp = (Vector)((Vector)ctx.get("crosstabGrids")).elementAt(i + 1);
                            CTGridInfo temCTInfo = (CTGridInfo)rowTemp.elementAt(rowTemp.size() - 1);
                            Vector temChildren = temCTInfo.getChildren();
                            if (temChildren.size() > 0) {
                                DSField temChild = (DSField) temChildren.elementAt(0);
                                JetRptObject temObj = (JetRptObject)temChild.getTemplate();
                                if (temObj instanceof JetRptCTHdTextField) {
                                    showColImage = true;
                                }
                            }
                        }
                    }                    
                }
            }
            
            // The expanded state is looked up by the first child's dsid, defaulting to the grid's
            // own flag; cells without an image stay expanded.
            if (showRowImage || showColImage) {
                String temDsid = ctx.getDSId((JRObjectResult)children.elementAt(0));
                isExpanded = ctx.isExpanded(temDsid, CTInfo.isExpanded());  
            }
            
            // <SET PROPERTY>.TD
            if (rowSpan > 0) {
                setProperty("rowSpan", String.valueOf(rowSpan));
            }
            
            if (colSpan > 0) {
                setProperty("colSpan", String.valueOf(colSpan));
            }
            
            boolean isLastRow = false;
            boolean isLastCol = false;
            // With neither fill colour nor border, the td gets an empty style.
            if(CTColor == null && !hasborder) { 
                setProperty("tdStyle", "");
            } else {
                StringBuffer st = new StringBuffer();
                if (CTColor != null) {
                    st.append(" background-color:").append(ExportHelper.getColor(CTColor)).append(";");
                }
                
                // The top-left cell with no children is a filler and gets no top or left border.
                boolean isFiller = i==0 && j == 0 && children.size () == 0;
                // Example: i=3, rowSpan=2, gridsSize=5 makes this the last row.
                isLastRow = (i + rowSpan == gridsSize);
                isLastCol = (j == rowGrideSize - 1) && crosstabWidth == endX;
                // Each cell draws only its top and left borders, plus bottom on the last row and
                // right on the last column, so neighbouring cells never double a border line.
                if(hasborder) {
                    st.append(" border-color:" + ExportHelper.getColor(borderC) + "; ");
                    st.append("border-style:solid; ");
                    if (!isFiller) {
                        st.append("border-top-width:" + borderW + "px; ");
                        st.append("border-left-width:" + borderW + "px; ");
                    } else {
                        st.append("border-top-width:0px; ");
                        st.append("border-left-width:0px; ");
                    }

                    if (isLastRow) {
                        st.append("border-bottom-width:" + borderW + "px; ");
                    } else {
                        st.append("border-bottom-width:0px; ");
                    }

                    if (isLastCol) {
                        st.append("border-right-width:" + borderW + "px; ");
                    } else {
                        st.append("border-right-width:0px; ");
                    }
                } 
                
                setProperty("tdStyle", st.toString());
            }
            
            // A collapsed cell is marked with ex='c' on the td.
            if (!isExpanded) {
                setProperty("tdExpand", "ex='c'");
            } else {
                setProperty("tdExpand", "");
            }                       
            
            // <SET PROPERTY>.DIV
            int h = cHeight - borderW - (isLastRow?borderW:0);
            // h is the cell height minus the top border and, on the last row, the bottom border;
            // e.g. cHeight 20, borderW 1, last row gives 18. minh keeps the smallest h of the row:
            // the row resets it to -1, the first cell stores its h, and later cells only lower it.
            int minh = (Integer)ctx.get("minh");
            if (minh == -1) {
                minh = h;
                ctx.put("minh", minh);
            } else if (minh > h) {
                minh = h;
                ctx.put("minh", minh);
            }
            // Width takes off the left border and, on the last column, the right one; e.g. cWidth
            // 80, borderW 1 gives 79 or 78.
            setProperty("rect", "width:" + (cWidth - borderW - (isLastCol?borderW:0))
                        + "px;height:" + h + "px; \"");
            // Type 1 marks a column header, type 2 a row header, anything else none.
            if (CTInfo.type ==1) {
                setProperty("header", "col");
            } else if (CTInfo.type ==2) {
                setProperty("header", "row");
            } else {
                setProperty("header", "");
            }
            // Ad hoc, non-RSD reports carry a co attribute on the div.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                setProperty("co", "6,"+CTInfo.type);
            } else {
                setProperty("co", "");
            }

            // <SET PROPERTY>.DRILLUP / EXPAND IMAGE
            setProperty("drillupImage", "");
            // && binds tighter than ||, so this reads (column header with column totals kept) or
            // (row header with row totals kept), and in both cases canExpand must be true.
            if ((!suppressColTotal && CTInfo.type == 1 || !suppressRowTotal && CTInfo.type == 2) && canExpand) {
                int top = 2;
                String dhtmlImgPath = ctx.getDhtmlImgPath();
                // Top is the first child's offset from the cell top in pixels plus 3, else 2.
                if (curChild != null) {
                    top = unit2pixel(curChild.getY() - cy) + 3;
                }
                // Headers without an image flag still get a blank image with no click action.
                String imageFile = dhtmlImgPath + "blank.gif";
                String action = "";
                if (showRowImage) {
                    imageFile = dhtmlImgPath + (isExpanded ?"expanded_nt.gif":"collapsed_nt.gif");
                    action = "onclick='cRow(this);'";
                    if (JDLog.isTrace(5)) {
                        JDLog.trace(5, "DT::DHTMLCrossTableCell::render::showRowImage true ="+showRowImage);
                    }
                } else if (showColImage) {
                    imageFile = dhtmlImgPath + (isExpanded ?"expanded_nt.gif":"collapsed_nt.gif");
                    action = "onclick='cCol(this);'";
                }
                    
                // The image is a 9x9 absolutely positioned box 2 pixels from the left, with alt
                // text naming the action a click would perform.
                String exImg = "<img style=\"position:absolute;z-index:300;" + ExportHelper.wrapRectangle(2, top, 9, 9) 
                                + "\"src=\"" + imageFile + "\"alt=\""
                                + (isExpanded ?"Collapse":"Expand") + "\"" + action + ">";
                setProperty("expandImage", exImg);
            } else {
                setProperty("expandImage", "");
            }
            
            // <RENDER CHILDREN>.
            RenderBuffer contentString = new RenderBuffer();                                                                                                  
            // Each child gets its offset from the cell origin less the border and is tagged as a
            // cross table field while it is created; the second callback resets that tag to null.
            ExportHelper.RenderEachChild(children, ctx, contentString, 0, ds -> {
				ctx.put("offsetX", ((DSField)ds).getX() - cx - unit2pixel(borderW));
				ctx.put("offsetY", ((DSField)ds).getY() - cy - unit2pixel(borderW));				
				ctx.put("FieldType", "FieldInCrossTable");
				return ExportHelper.createComponent(ds, ctx);
			}, ds -> ctx.put("FieldType", null));
            setProperty("realContent", contentString.toString());
            
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any failure is wrapped in a WRException carrying the class name and template
            // instance name.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName()+"@"+ ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            // afterRender runs in finally, so it is reached on error as well.
            super.afterRender();
        }
    }

}
