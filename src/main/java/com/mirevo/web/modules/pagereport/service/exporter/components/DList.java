/*
 * Renders a list or drop-down list parameter field as HTML from its render object and properties.
 * It reads the texts and values from the list renderer, computes pixel geometry relative to the
 * context's border widths, and fills template properties for position, colours, state and
 * sub-rectangles of the input, icon and drop-down box. Event actions come from the report mode's
 * current renderer, with an onchange cascading hook added when the context requests cascading.
 * Finally it builds one option bean per list value, marking selected ones, and joins the selected
 * display texts for the visible input.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

/**
 * Renders a list or drop-down list parameter field.
 */

public class DList extends ComponentBase {
	
    public DList(JRObjectResult jrObjectResult, RuntimeInfo context) {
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
            initialize(ExportHelper.getTemplatePath(DList.class.getName()));
    
            DSParameterField field = (DSParameterField)dsObj;
            String id = field.getTemplate().getInstName();
            Render list = field.getRender();
            String name = (String)(field.getPropertyByName("Name").getObject());
            boolean multiple = false; 
            boolean disabled = ((Boolean)(field.getPropertyByName("Disabled").getObject())).
                                  booleanValue(); 
            String title = (String)(field.getPropertyByName("rTitle").getObject());  
            List listTexts = null;
            List listValues = null;

            String style = ExportHelper.getStyle(field, ctx);
    
            if (list instanceof RenderList) {
                 
                // Multiple selection is read only for list renderers; drop-down lists stay
                // single-select.
                multiple = ((Boolean)(field.getPropertyByName("Multiple")).getObject()).booleanValue();
                
                listTexts = ((RenderList)list).getTexts();
                listValues = ((RenderList)list).getValues();
            
            } else if (list instanceof RenderDropDownList) {                
                listTexts = ((RenderDropDownList)list).getTexts();
                listValues = ((RenderDropDownList)list).getValues();
            }
            
            String selectValue[] = null;
            // The selected values are copied into an array used both for the initial joined value
            // and for marking options.
            if (field.getSelectedValues() != null) {
                selectValue =
                                (field.getSelectedValues().toArray
                                      (new String[field.getSelectedValues().size()]));
            }
    
            int size = 1;
            if (list instanceof RenderList) {
                // Visible row count comes from the Size property for lists only; drop-down lists
                // keep 1.
                size = ((Number)(field.getPropertyByName("Size")).getObject()).intValue();
            }
    
            int[] borderWidth = ctx.getBorderWidthArray();
    
            // Index 1 of the border width array is subtracted from x and index 0 from y.
            int x =  this.unit2pixel(list.getX()) - borderWidth[1];
            int y =  this.unit2pixel(list.getY()) - borderWidth[0];
            int width = this.unit2pixel(list.getWidth());
            int height = this.unit2pixel(list.getHeight());
    
            // For browser type 0 and a multi-row list, height must exceed the font size plus 8;
            // e.g. font 12 px, height 18 becomes 21.
            if ((ctx.getBrowserType() == 0) && (size > 1)) {
                Propertiable fontSizeP = field.getPropertyByName("FontSize");
                if (fontSizeP != null) {
                    int fontSize = unit2pixel(((Number)(fontSizeP.getObject())).intValue());
                    if (height <= fontSize+8) height = fontSize + 9;
                }
            }
    
            StringBuffer head = new StringBuffer();
            // The return value tells whether the header tag opened a link, which selects the
            // cursor style and the closing tag.
            boolean isLink = ctx.buildRenderHeaderTag(head, field);
            
            setProperty("head", head.toString());        
            setProperty("isPointer", (isLink?" cursor:pointer;":""));
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("sid", id);
            setProperty("dsid", ctx.getDSId(field));
            setProperty("scssClass", ctx.getCssName(field));
            setProperty("size", String.valueOf(size));
            setProperty("name", name==null?"":name);
            String selval = "";
            String disAll = ExportHelper.transactStr("<All>");
            // Show-all selects a single character (char)7 as the value; otherwise the selected
            // values are joined with commas, e.g. A, B, C gives "A,B,C".
            if (field.isShowAll()) {
                selval =  (char)7 + "";
            } else {
                if (selectValue != null && selectValue.length > 0) {
                    for (int i=0; i<selectValue.length-1; i++) {
                        selval = selval + selectValue[i] + ",";
                    }
                    selval = selval + selectValue[selectValue.length-1];
                }
            }
            setProperty("selectValue", ExportHelper.transactStr(selval));
            setProperty("scssStyle", style);
            setProperty("srect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("isMultiple", multiple?"MULTIPLE":"");
            setProperty("sPointer", isLink?" cursor:pointer;":"");
            setProperty("title", !title.equals("")?title:"");
            setProperty("isDisabled", disabled?" disabled":"");
            setProperty("dropdownarrow", ctx.getDhtmlImgPath() + "dropdownlist_arrow.png");
            setProperty("dropdownHovArrow", ctx.getDhtmlImgPath() + "dropdownlist_arrow_hov.png");
            // The 16-pixel arrow icon sits at the right edge and the text input takes the rest;
            // e.g. width 120 gives input 104 and icon at x 104, with the option box 115 high
            // below.
            setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, width-16, height));
            setProperty("iconRect", ExportHelper.wrapRectangle(width-16, 0, 16, height));
            setProperty("boxRect", ExportHelper.wrapRectangle(0, height, width, 115));
            String isAllowTypeIn = field.isAllowTypeIn() ? "" : "readOnly='readOnly'";
            setProperty("isAllowTypeIn", isAllowTypeIn);
            
            String color = getColor(field, "Foreground");
            setProperty("fontColor", "#" + color);
            color = getColor(field, "Background");
            setProperty("backColor", "#" + color);
            
            JetRptMode mode = null;
            // RSD output skips the mode, so no actions property is set there.
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
            }            
            if (mode != null) {    
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                String actions = "";
                Object cascading = ctx.get("BindCascading");
                // Without the BindCascading key each action is written as a plain key=value pair.
                if (cascading == null) {
                    for (int i=0; i<acts.length; i++) {
                        actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
                    }
                } else {
                    boolean bindCascading = false;
                    for (int i=0; i<acts.length; i++) {
                        // An existing onchange handler gets cascadingParam(this); put in front of
                        // its own code, and one is added if no onchange exists.
                        if (acts[i][0].equalsIgnoreCase("onchange")) {
                            actions = actions + " " + acts[i][0] + "=\""
                                            + "cascadingParam(this);"
                                            + acts[i][1] 
                                            + "\"";
                            bindCascading = true;
                        } else {
                            actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
                        }
                    }
                    if (!bindCascading) {
                        actions += ExportHelper.wrapKeyValuePair("onchange", "cascadingParam(this);", "=");
                    }
                }
                setProperty("actions", actions);
            }
            int index = -1;
            // selval is reused here for display texts instead of values.
            selval = "";
            HashMap<String, String> disValTexts = new HashMap<>();
            List<SelectOptionBean> options = new ArrayList<>();
            // The show-all option comes first and is always marked selected.
            if (field.isShowAll()) {
                SelectOptionBean bean = new SelectOptionBean();
                bean.setValue(ExportHelper.transactValueStr(String.valueOf((char)7)));
                bean.setContent(ExportHelper.transactStr("<All>"));
                bean.setSelected("selected");
                options.add(bean);
            }
            if (listValues != null) {
                for (int i=0;i<listValues.size();i++) {
                    SelectOptionBean bean = new SelectOptionBean();
                    // When no values are selected, index stays -1 and no option is marked.
                    if (selectValue != null) {
                        String listval = (String)listValues.get(i);
                        index = ExportHelper.indexOf(selectValue, listval);
                        if (index != -1) {
                            // The map keeps each selected value's text only once; e.g. values a,b
                            // with texts Alpha,Beta and selection b gives selval "Beta,".
                            if (disValTexts.get(listval) == null) {
                                disValTexts.put(listval, (String)listTexts.get(i));
                                selval += (ExportHelper.transactStr((String)listTexts.get(i)) + ",");
                            }
                        }
                    }
                    bean.setValue(ExportHelper.transactValueStr((String)listValues.get(i)));
    
                    bean.setSelected(index != -1?"selected":"");
                    bean.setContent(ExportHelper.transactStr((String)listTexts.get(i)));
                    options.add(bean);
                }
            }
            // The trailing comma left by the loop is removed.
            if (selval.endsWith(",")) {
                selval = selval.substring(0, selval.length()-1);
            }
            setProperty("selectContent", (field.isShowAll()?disAll:selval));
            // The option loop in the template is sized only when there are options.
            if (options.size() > 0) {
                viewLogic.getViewLogic("options").setIterations(options.size());
                viewLogic.putContextValue("optionList", options);	
            }
            // The closing tag matches whether the header opened a link or a div.
            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            setProperty("textStyle", buildFieldTextStyle(field));     
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@"+ ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
