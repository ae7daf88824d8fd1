/*
 * Renders a parameter form and its child controls as one HTML block. The form's box, style, title
 * bar and title font settings go into template properties. Each child is rendered into a separate
 * buffer that becomes the paragraphs property. While a child is handled, shared RuntimeInfo keys
 * mark it as inside a parameter form (FieldType) and, when it applies, as cascading
 * (BindCascading). A cleanup callback clears both keys after each child.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;

public class ParameterFormControl extends ComponentBase {

    public ParameterFormControl(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(ParameterFormControl.class.getName()));
            DSParameterForm form = (DSParameterForm) dsObj;

            setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
            setProperty("cssClass", ctx.getCssName(form));
            setProperty("style", ExportHelper.getStyle(form, ctx));
            setProperty("dsId", ctx.getDSId(form));
            setProperty("instanceName", form.getTemplate().getInstName());
            setProperty("compType", String.valueOf(form.getObjectType()));

            ctx.getParamDesc(form.getTemplate().getInstName());

            // Child markup is collected here first so it can be placed inside the form's template
            // as a single property.
            RenderBuffer contentString = new RenderBuffer(1024);
            int x = unit2pixel(form.getX());
            int y = unit2pixel(form.getY());
            int width = unit2pixel(form.getWidth());
            unit2pixel(form.getHeight());
            setProperty("titleHAlign", form.getPropertyByName("TitleHorizontalAlignment").toString());
            // The title bar spans the form's x, y and width, with a fixed height of 17 pixels.
            String titleRect = ExportHelper.wrapRectangle(x, y, width, 17);
            setProperty("titleRect", titleRect);

            // getColor yields a colour without a leading '#', so the hash is added for CSS. The
            // background is set whether or not the title is shown.
            String color = getColor(form, "TitleBackground");
            setProperty("titleBackColor", '#' + color);
            // A hidden title only sets display:none, so the title text, font and colour properties
            // stay unset in that case.
            if (form.isShowTitle()) {
                boolean temp = false;
                setProperty("visible", "display:block;");
                setProperty("titleText", form.getPropertyByName("TitleText").toString());
                setProperty("titleFont", form.getPropertyByName("TitleFontFace").toString());
                setProperty("titleFontSize", form.getPropertyByName("TitleFontSize").toString());
                color = getColor(form, "TitleForeground");
                setProperty("titleFontColor", '#' + color);

                // Each style flag maps to one CSS declaration or an empty string; the casts
                // require these properties to hold Boolean values.
                temp = (Boolean) form.getPropertyByName("TitleItalic").getObject();
                setProperty("titleItalic", (temp ? "font-style:italic" : ""));

                temp = (Boolean) form.getPropertyByName("TitleBold").getObject();
                setProperty("titleBold", (temp ? "font-weight:bold" : ""));

                temp = (Boolean) form.getPropertyByName("TitleUnderline").getObject();
                setProperty("titleUnderline", (temp ? "text-decoration:underline" : ""));
            } else {
                setProperty("visible", "display:none;");
            }

            // render all child
            ExportHelper.RenderEachChild(form, ctx, contentString, ds -> {
                // A field that other fields refer to sets BindCascading before its component is
                // created.
                if (ds instanceof DSParameterField) {
                    boolean cascading = ((DSParameterField) ds).isReferedBy();
                    if (cascading) {
                        ctx.put("BindCascading", "true");
                    }
                }
                // FieldType is cleared before creation and set to FieldInPForm only when a
                // component is returned. It is therefore present from here until the cleanup
                // callback below.
                ctx.put("FieldType", null);
                Component next = ExportHelper.createComponent(ds, ctx);
                if (next != null) {
                    ctx.put("FieldType", "FieldInPForm");
                }
                return next;
            }, child -> {
                // Clearing both keys after each child keeps one field's flags from reaching its
                // next sibling or anything rendered after the form.
                ctx.put("FieldType", null);
                ctx.remove("BindCascading");
            });

            setProperty("paragraphs", contentString.toString());
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        // Reports the type string paramForm for this component.
        return "paramForm";
    }
}
