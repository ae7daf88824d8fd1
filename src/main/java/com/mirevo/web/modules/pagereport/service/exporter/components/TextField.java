/*
 * Renders one report text field as an HTML input box. It fills named template properties and
 * appends the rendered template to the shared buffer. render calls beforeRender, loads this
 * class's template, and reads the field's render geometry and design properties. It then turns
 * them into template values and emits toHTMLString, and afterRender runs in the finally block
 * whether or not rendering succeeds. An invalid field is forced to look greyed, disabled and
 * read-only with its error icon shown. Any exception comes back as a WRException tagged with the
 * class name and the template instance name.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderTextField;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class TextField extends ComponentBase {
    public TextField(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            // The template is loaded here, before any setProperty call below fills its named
            // slots.
            initialize(ExportHelper.getTemplatePath(TextField.class.getName()));

            DSField field = (DSField) dsObj;
            String id = field.getTemplate().getInstName();

            String name = (String) field.getPropertyByName("Name").getObject();
            RenderTextField textField = (RenderTextField) field.getRender();
            int[] borderWidth = ctx.getBorderWidthArray();
            // The border array is used as 0 top, 1 left, 2 bottom, 3 right. With pixel x 100, y
            // 40, width 80, height 20 and borders {1,2,3,4}, the result is x 98, y 39, width 86
            // and height 24, so the outer box encloses the border.
            int x = unit2pixel(textField.getX()) - borderWidth[1];
            int y = unit2pixel(textField.getY()) - borderWidth[0];
            int width = unit2pixel(textField.getWidth()) + borderWidth[1] +
                    borderWidth[3];
            int height = unit2pixel(textField.getHeight()) + borderWidth[0] +
                    borderWidth[2];

            // type 1 is a password field
            boolean isPass = ((Number) field.getPropertyByName(
                    "TextFieldType").getObject()).intValue() == 1;
            // These casts unbox the property values, so a missing property or a null value throws
            // here and ends in a WRException.
            boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
            String title = (String) field.getPropertyByName("rTitle").getObject();
            boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();
            int maxLenght = ((Number) field.getPropertyByName("Maxlength").getObject()).intValue();
            int cols = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
            String type = "text";
            String style = ExportHelper.getStyle(field, ctx);

            StringBuffer head = new StringBuffer();
            // buildRenderHeaderTag writes the opening markup into head and returns whether the
            // field is a link. That answer also picks the pointer cursor and the closing tail of
            // </a> or </div>.
            boolean isLink = ctx.buildRenderHeaderTag(head, field);
            setProperty("head", head.toString());
            setProperty("isPointer", isLink ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width,
                    height));
            setProperty("name", name == null ? "" : name);
            setProperty("type", isPass ? "password" : type);
            setProperty("class", ctx.getCssName(field));
            setProperty("isFieldPointer", isLink ? " cursor:pointer;" : "");
            setProperty("style", style);
            // The outer rect carries the page position, while the inner fieldRect starts at 0,0
            // with the same size, so the input fills its wrapper.
            setProperty("fieldRect",
                    ExportHelper.wrapRectangle(0, 0, width, height));
            setProperty("value", ExportHelper.transactValueStr(
                    ExportHelper.getRealText(field)));
            setProperty("max", String.valueOf(maxLenght));
            setProperty("size", String.valueOf(cols));
            // rTitle must be non-null, since equals is called on it.
            if (!title.equals("")) {
                setProperty("title", title);
            } else {
                setProperty("title", "");
            }

            String imagePath = ctx.getDhtmlImgPath();
            setProperty("errorImg", imagePath + "icon_error10x10.png");

            // An invalid field ignores its Disabled and ReadOnly flags, shows the error icon and
            // gets no id property. A valid field gets its id, hides the icon and follows its
            // design flags.
            if (!field.isValid()) {
                setProperty("visible", "display:block;");
                setProperty("disabledColor",
                        "background-color:#C0C0C0;");
                setProperty("isDisable", "disabled");
                setProperty("isReadonly", " readonly=\"true\" ");
            } else {
                setProperty("id", id);
                setProperty("visible", "display:none;");
                setProperty("disabledColor", "");

                if (readOnly) {
                    setProperty("isReadonly", " readonly=\"true\" ");
                } else {
                    setProperty("isReadonly", "");
                }
                if (disabled) {
                    setProperty("isDisable", "disabled");
                } else {
                    setProperty("isDisable", "");
                }
            }

            // prepare the action menu of the HtmlObject
            JetRptMode mode = null;
            // An action list is built only outside RSD mode and only when the template has a
            // JetRptMode. Otherwise the template's "actions" block is hidden.
            if (!ctx.isRsd())
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();

            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));

                String actions = "";
                // Each action is a pair of strings joined by "=" through wrapKeyValuePair, and the
                // pairs are concatenated in list order.
                for (int i = 0; i < acts.length; i++) {
                    actions = actions +
                            ExportHelper.wrapKeyValuePair(
                                    acts[i][0], acts[i][1], "=");
                }
                setProperty("actions", actions);
            } else
                viewLogic.getViewLogic("actions").setVisible(false);

            if (isLink)
                setProperty("tail", "</a>");
            else
                setProperty("tail", "</div>");


            buf.append(toHTMLString());

        } catch (Exception e) {
            // The third argument names the failing object as SimpleName@instanceName, for example
            // TextField@field1.
            throw new WRException(589825,
                    e, new String[]{getClass().getSimpleName() + "@" +
                    ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return "text";
    }
}
