/*
 * Renders a checkbox field as a positioned HTML input through this class's template. render reads
 * the field's name, value text, disabled, read-only and title properties and converts the icon
 * position to pixels, shifted by the border widths and a browser-dependent offset. It sizes the
 * box by browser type and zoom and stores each result as a template property. A header tag built
 * by the runtime decides whether the markup is wrapped in a link, and the matching closing tag is
 * chosen at the end.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCheckBox;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class CheckBox extends ComponentBase {

    /**
     * @param obj
     * @param ctx
     */
    public CheckBox(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            String templatePath = ExportHelper.getTemplatePath(CheckBox.class
                    .getName());
            this.initialize(templatePath);

            DSField checkbox = (DSField) dsObj;

            String id = checkbox.getTemplate().getInstName();
            String name = (String) checkbox.getPropertyByName("Name").getObject();
            RenderCheckBox checkBox = (RenderCheckBox) checkbox.getRender();

            boolean checked = checkBox.isChecked();

            String value = ExportHelper.getRealText(checkbox);
            boolean disabled = ((Boolean) checkbox.getPropertyByName("Disabled")
                    .getObject());
            String title = (String) checkbox
                    .getPropertyByName("rTitle").getObject();
            boolean readOnly = ((Boolean) checkbox.getPropertyByName("ReadOnly")
                    .getObject());

            int x = unit2pixel(checkBox.getIconX());
            int y = unit2pixel(checkBox.getIconY());

            int browserType = ctx.getBrowserType();
            int[] borderWidth = ctx.getBorderWidthArray();
            int zoom = ctx.getZoom();

            // Offsets and sizes are pixel constants scaled by zoom as a percentage, with integer
            // division. Browser type 0 uses offset 4 and size 20, type 4 uses offset 3 and size
            // 18, and any other type uses no offset and size 13. At zoom 150 with type 4, the
            // offset is 4 and the box is 27 pixels.
            int offset = (4 * zoom) / 100;
            if (browserType == 0) {
                offset = (4 * zoom) / 100;
            } else if (browserType == 4) {
                offset = (3 * zoom) / 100;
            } else {
                offset = (0 * zoom) / 100;
            }

            // The first border width entry is subtracted from y and the second from x.
            int checkBoxX = x - borderWidth[1] - offset;
            int checkBoxY = y - borderWidth[0] - offset;
            int checkBoxWidth = 0;
            int checkBoxHeight = 0;

            if (browserType == 0) {
                checkBoxWidth = 20 * zoom / 100;
                checkBoxHeight = 20 * zoom / 100;
            } else if (browserType == 4) {
                checkBoxWidth = 18 * zoom / 100;
                checkBoxHeight = 18 * zoom / 100;
            } else {
                checkBoxWidth = (13 * zoom) / 100;
                checkBoxHeight = (13 * zoom) / 100;

            }

            StringBuffer buffer = new StringBuffer();
            // buildRenderHeaderTag writes the opening tag and returns whether it is a link; the
            // tail set below closes it with </a> or </div> to match.
            boolean isLink = ctx.buildRenderHeaderTag(buffer, checkbox);

            setProperty("head", buffer.toString());

            setProperty("isPointer", "cursor:pointer");

            setProperty("rect", ExportHelper.wrapRectangle(checkBoxX, checkBoxY,
                    checkBoxWidth, checkBoxHeight));

            setProperty("id", id);

            setProperty("name", (name == null ? "" : name));

            setProperty("value", ExportHelper.transactValueStr(value));

            setProperty("isCheckboxPointer", (isLink ? " cursor:pointer;" : ""));

            setProperty("checkboxRect", ExportHelper.wrapRectangle(0, 0, checkBoxWidth,
                    checkBoxHeight));
            if (!title.equals(""))
                setProperty("title", title);
            else
                setProperty("title", "");

            if (readOnly)
                setProperty("isReadonly", " readonly=\"true\" ");
            else
                setProperty("isReadonly", "");

            if (disabled) {
                setProperty("isDisable", "disabled");
            } else
                setProperty("isDisable", "");

            // A value text of true or false, in any letter case, overrides the renderer's checked
            // state; any other text leaves that state unchanged.
            if (value.equalsIgnoreCase("true")
                    || value.equalsIgnoreCase("false")) {
                checked = Boolean.parseBoolean(value);
            }

            if (checked) {
                setProperty("isChecked", "checked");
            } else
                setProperty("isChecked", "");

            // Actions come from the template's report mode only outside RSD mode; when there is no
            // mode, the actions property is never set.
            JetRptMode mode = null;
            if (!(ctx.isRsd()))
                mode = ((JRObjectTemplate) checkbox.getTemplate()).getJetRptMode();

            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(checkbox));
                String actions = "";
                for (int i = 0; i < acts.length; i++) {
                    actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1],
                            "=");
                }

                setProperty("actions", actions);
            }

            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buf.append(this.toHTMLString());

        } catch (Exception e) {
            // Failures are wrapped with the class and instance name, and afterRender still runs in
            // the finally block.
            throw new WRException(589825, e,
                    new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
