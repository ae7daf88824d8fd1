/*
 * Renders a report radio-button field as HTML by filling a template with properties read from the
 * field and its renderer, then appending the result to the shared buffer. render brackets its work
 * between beforeRender and afterRender, the latter in a finally block so it runs on failure too.
 * Any exception is rethrown as a WRException tagged with the class name and template instance
 * name. Position and size come from the renderer's icon coordinates, the context's border widths,
 * and browser-type and zoom factors.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderRadioButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class RadioButton extends ComponentBase {
    
    public RadioButton(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }
    
    @Override
    public void render(RenderBuffer buf) throws WRException {
        // Paired with afterRender in the finally block, so the two always bracket the work even
        // when rendering fails.
        super.beforeRender();
        
        try {
            initialize(ExportHelper.getTemplatePath(RadioButton.class.getName()));
            
            DSField field = (DSField) dsObj;
            String id = field.getTemplate().getInstName();
            String name = (String) field.getPropertyByName("Name").getObject();
            RenderRadioButton radio = (RenderRadioButton) field.getRender();
            
            String value = ExportHelper.getRealText(field);
            
            // Unboxing these Boolean property values throws if a value is null, and the catch
            // below turns that into a WRException.
            boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
            boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
            String title = (String) field.getPropertyByName("rTitle").getObject();
            boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();
            
            int browserType = ctx.getBrowserType();
            int zoom = ctx.getZoom();
            // Integer arithmetic truncates: at zoom 150, browser type 0 gives 4*150/100 = 6, type
            // 4 gives 450/100 = 4, and any other type gives 0.
            int offset = (browserType == 0) ? 4 * zoom / 100 : (browserType == 4) ? 3 * zoom / 100 : 0 * zoom / 100;
            // calc origin coordinates
            int[] borderWidth = ctx.getBorderWidthArray();
            // Index 1 of the border-width array is taken off x and index 0 off y, and then the
            // browser offset moves the icon origin further up and left.
            int x = unit2pixel(radio.getIconX()) - borderWidth[1] - offset;
            int y = unit2pixel(radio.getIconY()) - borderWidth[0] - offset;
            
            
            // radio button size
            int radioX = x;
            int radioY = y;
            
            // Width and height use the same formula, so the control is square: at zoom 150 that is
            // 30, 27 or 19 pixels (1950/100 truncated).
            int radioWidth = (browserType == 0) ? 20 * zoom / 100 : (browserType == 4) ? 18 * zoom / 100 : 13 * zoom / 100;
            int radioHeight = (browserType == 0) ? 20 * zoom / 100 : (browserType == 4) ? 18 * zoom / 100 : 13 * zoom / 100;
            
            StringBuffer head = new StringBuffer();
            // buildRenderHeaderTag writes the opening markup into head and reports whether the
            // field is a link; that flag also picks the pointer cursor style and the closing tag
            // below.
            boolean isLink = ctx.buildRenderHeaderTag(head, field);
            
            setProperty("head", head.toString());
            setProperty("isPointer", isLink ? " cursor:pointer;" : "" ); //$NON-NLS-1$
            // rect places the outer box at the computed origin, while radioRect reuses the same
            // size at 0,0, relative to that box.
            setProperty("rect", ExportHelper.wrapRectangle(radioX, radioY, radioWidth, radioHeight));
            setProperty("id", id); //$NON-NLS-1$
            setProperty("name", name == null ? "" : name); //$NON-NLS-1$
            setProperty("value", ExportHelper.transactValueStr(value)); //$NON-NLS-1$
            setProperty("isRadioPointer", isLink ? " cursor:pointer;" : "" ); //$NON-NLS-1$
            setProperty("radioRect", ExportHelper.wrapRectangle(0, 0, radioWidth, radioHeight));
            if(!title.equals(""))//$NON-NLS-1$
                setProperty("title", title); //$NON-NLS-1$
            else
                setProperty("title", ""); //$NON-NLS-1$
            if(readOnly)
                setProperty("isReadonly", " readonly=\"true\" "); //$NON-NLS-1$
            else
                setProperty("isReadonly", ""); //$NON-NLS-1$
            if (disabled)
                setProperty("isDisable", "disabled"); //$NON-NLS-1$
            else
                setProperty("isDisable", ""); //$NON-NLS-1$

            if(checked)
                setProperty("isChecked", "checked"); //$NON-NLS-1$
            else
                setProperty("isChecked", ""); //$NON-NLS-1$
            
            JetRptMode mode = null;
            // In RSD mode no report mode is looked up, so the actions property is never set there.
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            }
            if(mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                String actions = ""; //$NON-NLS-1$
                // Each [key, value] pair is rendered with "=" as separator and concatenated in
                // list order.
                for(int i=0; i < acts.length; i++)
                    actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="); //$NON-NLS-1$
                
                setProperty("actions", actions); //$NON-NLS-1$
            }
            // The closing tag is paired with head through the isLink flag: </a> for a link, </div>
            // otherwise.
            if(isLink) setProperty("tail", "</a>"); //$NON-NLS-1$
            else setProperty("tail", "</div>"); //$NON-NLS-1$

            buf.append(toHTMLString());
        } catch (Exception e) {
            // Wraps any failure, including the cast and unboxing errors above, with code 589825
            // and a ClassName@instName argument.
            throw new WRException(589825, e, new String[] {
                    getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()//$NON-NLS-1$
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
