/*
 * Renders a whole report page as HTML. The constructor sets the component geometry from the page's
 * printable area in pixels. `render` collects form elements for ad hoc reports and sets the output
 * resolution. It then builds the page box style for portlet, print or screen output and renders
 * all children into the page body. It also renders a form block, optional evaluation blocks and a
 * margin box. The resolution is restored in `finally`. `collectForms` walks the container tree and
 * groups fields under their form's index.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;

public class Page extends ComponentBase {

    /**
     * The page's own position and size come from the printable area, converted to pixels, with z
     * fixed at 0.
     */
    public Page(Object dsPage, RuntimeInfo ctx) {
        super(dsPage, ctx);  

        DSPage page = (DSPage)dsObj;
        Rectangle printArea = page.getPrintableArea();
        
        geom.setX(unit2pixel(printArea.x));  
        geom.setY(unit2pixel(printArea.y));  
        geom.setZ(0);  
        geom.setW(unit2pixel(printArea.width));  
        geom.setH(unit2pixel(printArea.height));  
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        DSPage page = (DSPage)dsObj;

        try {
            // Only ad hoc reports that are not RSD get the forms map, and it is stored in the
            // context before the children are rendered below.
            if(!ctx.isTrue("isRsd") && ctx.isTrue("isAdhoc"))
                ctx.put("forms", collectForms(page, null));

            initialize(ExportHelper.getTemplatePath(Page.class.getName()));

            // Paired with `restoreResolution` in `finally`, so the resolution is reset even when
            // rendering throws.
            ctx.setupResolution();

            Rectangle validArea = page.getPrintableArea();
            Rectangle pageArea = page.getPageArea();
            ctx.put("validArea", validArea );
            ctx.put("showShape", new String[] {"", "", "0", "0"});

            int left = unit2pixel(validArea.x);
            int top = unit2pixel(validArea.y);
            int width = unit2pixel(validArea.width);
            int height = unit2pixel(validArea.height);
            //CSS links are not rendered for portlet
            if(!ctx.isPortlet()) {
                setProperty("pageCssLink", ExportHelper.prefixNaming("csslink"));
                setProperty("hiddenCssLink", ExportHelper.prefixNaming("csslink_hidden"));
                // Outside portlets these context values are dereferenced directly, so "csslink"
                // and "userCss" must be present.
                setProperty("hiddenURI", ctx.get("csslink").toString());
                setProperty("userCss", ctx.get("userCss").toString());
            }
            setProperty("isFilterable", ExportHelper.prefixNaming( "filterable"));

            // Width and height come from the printable area; outside portlets the box is absolute
            // and sits at 0,0 when printing or at the printable offset on screen, while in a
            // portlet it is relative at 0,0.
            RenderBuffer pageStyle = new RenderBuffer(1024);
            pageStyle.appendC("z-index", String.valueOf(1));
            pageStyle.appendC("width", String.valueOf(width) + "px");
            pageStyle.appendC("height",String.valueOf(height) + "px");
            if(!ctx.isPortlet()) {
                pageStyle.appendC("position","absolute");
                if(ctx.isPrint()) {
                    pageStyle.appendC("left", "0px");
                    pageStyle.appendC("top", "0px");
                    pageStyle.appendC("overflow", "hidden");
                } else {
                    pageStyle.appendC("left", left + "px");
                    pageStyle.appendC("top", top + "px");
                    pageStyle.appendC("overflow", "hidden");
                }
            } else {
                pageStyle.appendC("left", "0px");
                pageStyle.appendC("top", "0px");
                pageStyle.appendC("overflow", "hidden");
                pageStyle.appendC("position", "relative");
            }
            setProperty("page", ExportHelper.prefixNaming(getObjcType()));
            String bgColor = ctx.getReportPropertyInfo("PageBackground");
            setProperty("rptBGColor", bgColor);
            setProperty("pageStyle", pageStyle.toString());
            
            RenderBuffer reportString = new RenderBuffer();
            // All page children are rendered into their own buffer and passed to the template as
            // the page body.
            ExportHelper.RenderEachChild(page, ctx, reportString, null, null);
            setProperty("pageBody", reportString.toString());
            
            RenderBuffer formBody = new RenderBuffer(1024);
            (new Form(null, ctx)).render(formBody);
            setProperty("formBody", formBody.toString());
            
            RenderBuffer evlStr = new RenderBuffer(1024);
            if(ctx.isTrue("isEval")) {
                // When evaluation output is on, three blocks are rendered, with "index" set to 0,
                // 1 and 2 in the context before each; otherwise the template section is hidden.
                for(int i = 0; i < 3; i++) {
                    ctx.put("index", i);
                    (new Evaluation(null, ctx)).render(evlStr);
                }
                setProperty("evaluation", evlStr.toString());
            } else {
                viewLogic.getViewLogic("evaluation").setVisible(false);
            }
            // Each margin is half the difference between page and printable size, e.g. a width
            // difference of 200 units gives 100 units before conversion to pixels; integer
            // division drops an odd unit.
            int marWidth = unit2pixel((pageArea.width - validArea.width)/2);
            int marHeight = unit2pixel((pageArea.height - validArea.height)/2);
            setProperty("pagemarg", ExportHelper.prefixNaming( "pagemarg"));
            String pagemargStyle = "";
            // The margin box starts at the printable area's bottom-right corner: at width,height
            // when printing, shifted by left and top on screen.
            if(ctx.isPrint())
                pagemargStyle = ExportHelper.wrapKeyValuePair("style", "position:absolute;" + ExportHelper.wrapRectangle(width, height, marWidth, marHeight), "=");
            else
                pagemargStyle = ExportHelper.wrapKeyValuePair("style", "position:absolute;" + ExportHelper.wrapRectangle(left + width, top + height, marWidth, marHeight), "=");
            setProperty("pagemargStyle", pagemargStyle);
            setProperty("rptInfo", (String)ctx.get("rptInfo"));
            buf.append(toHTMLString());
        } catch (Exception ex) {
        	// The page has no instance name, so the error names it "Page@DSPage".
        	throw new WRException(589825, ex, new String[]{getClass().getSimpleName() + '@' + "DSPage"});
        } finally {
            ctx.restoreResolution();
            super.afterRender();
        }

    }
        
    /* Collects fields of form elements in the page object and maps them using form index */
    private HashMap<String, ArrayList<JRObjectResult>> collectForms(DSContainable container, HashMap<String, ArrayList<JRObjectResult>> forms) {
        // The top-level call passes null and gets a new map; recursive calls share the same map.
        if (forms == null)
            forms = new HashMap<String, ArrayList<JRObjectResult>> ();

        Vector children = container.getChildren();
        int size = children.size();
        for (int i =0; i<size; i++) {
                // Each child is unwrapped by `getRealObject` before its type is checked.
                JRObjectResult o = ExportHelper.getRealObject((JRObjectResult)children.get(i));
                if(o instanceof DSForm) {
                        // Forms are keyed by their index as a string, and each list starts with
                        // the form itself; a later form with the same index is ignored.
                        String formId = Integer.toString(((DSForm)o).getIndex());
                        if (!forms.containsKey(formId)) {
                                ArrayList<JRObjectResult> formElements = new ArrayList<JRObjectResult>();
                                formElements.add(o);
                                forms.put(formId, formElements);
                        }
                } else {
                        int objType = o.getObjectType();
                        // Objects with bit 0x100 set are treated as fields and join the list of
                        // their form index. If that form has not been met earlier in the walk, the
                        // field's index is set to -1.
                        if ((objType & 0x100) == 256) {
                                        String formId = Integer.toString(((DSField)o).getFormIndex());
                                        ArrayList<JRObjectResult> elements = forms.get(formId);
                                        if (elements != null) {
                                                elements.add(o);
                                        } else {
                                                ((DSField)o).setFormIndex(-1);	//reset formindex as form doesnt exist
                                        }
                        }
                        else if (objType == DSTemplatible.MULTI_VALUE_BOX){
                                        // Multi-value boxes follow the same rule as fields, using
                                        // their own form index.
                                        String formId = Integer.toString(((DSMultiValueContainer)o).getFormIndex());
                                        ArrayList<JRObjectResult> elements = forms.get(formId);
                                        if (elements != null) {
                                                elements.add(o);
                                        } else {
                                                ((DSMultiValueContainer)o).setFormIndex(-1);	//reset formindex as form doesnt exist
                                        }
                        }
                        else if (o instanceof DSContainable) {
                                // Other containers are walked recursively into the same map, so
                                // nested fields are found in document order.
                                collectForms((DSContainable)o, forms);
                        }
                }
        }
        // Maps each form index string to the form followed by the elements that named it.
        return forms;
    }
    
    private void renderBorder(RenderBuffer buf) {
    	// Draws nothing for RSD output; otherwise a border box is written only when "noFrame" or
    	// "hasContainerBorder" is set.
    	boolean hasContainerBorder = ctx.isTrue("hasContainerBorder");
    	if(!ctx.isTrue("isRsd")){
			String className = hasContainerBorder ? "containerBorder" : "noContainerBorder";
			boolean isPrint = ctx.isTrue("isPrint");
			boolean isIE = ctx.isTrue("isIE");
			// On screen the box shifts 1 px up and left, and for IE it grows 2 px each way, e.g.
			// geometry 10,20,600,800 on screen in IE gives 9,19,602,802.
			int x = isPrint ? 0 : geom.getX() - 1;
			int y = isPrint ? 0 : geom.getY() - 1;
			int w = isIE ? geom.getW() + 2 : geom.getW();
			int h = isIE ? geom.getH() + 2 : geom.getH();
			if (ctx.isTrue("noFrame") || hasContainerBorder) {
				buf.append("<div");
				buf.appendE("id", "jro_page_border");
				buf.appendE("class", className);
				buf.append(" style=\"").appendC("position", "absolute").appendC("overfolw", "hidden").appendR(x,y,w,h).append("\"");
				buf.append("</div>");
			}
		}
    }

    private void renderMargin(RenderBuffer buf) {
    	DSPage page = (DSPage)dsObj;
        Rectangle pageArea = page.getPageArea();
        Rectangle prntArea = page.getPrintableArea();
        // Subtraction binds tighter than the shift, so this halves the size difference, the same
        // margin as computed in `render`.
        int marginW = unit2pixel(pageArea.width - prntArea.width >> 1);
        int marginH = unit2pixel(pageArea.height - prntArea.height >> 1);;

        int x, y;
        // Matches the margin placement in `render`: page size alone when printing, plus the page
        // offset on screen.
        if (ctx.isTrue("isPrint")) {
            x = geom.getW();
            y = geom.getH();
        } else {
            x = geom.getX() + geom.getW();
            y = geom.getY() + geom.getH();
        }
        buf.append("<div");
        buf.appendE("id", "jro_pagemarg");
        buf.append(" style=\"").appendC("position", "absolute").appendR(x,y,marginW,marginH).append("\"");
        buf.append("</div>");
    }

    /**
     * This name is what `render` prefixes to produce the page element's identifier.
     */
    public String getObjcType() {
        return "page";
    }


	
}
