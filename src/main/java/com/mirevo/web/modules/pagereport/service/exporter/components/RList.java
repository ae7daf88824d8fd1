/*
 * Renders a parameter field whose render object is a list or drop-down list as an HTML select
 * inside a link or div wrapper. Geometry comes from the render object, widened by the context's
 * border widths. render sets the name, size, multiple, disabled and title attributes, and adds
 * action attributes from the template's current report mode. It builds one SelectOptionBean per
 * list value, marking those found among the field's selected values. The options feed the
 * template's options section, and the result is appended to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class RList extends ComponentBase {

    public RList(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(RList.class.getName()));
            DSParameterField field = (DSParameterField) dsObj;
            Render list = field.getRender();

            StringBuffer hd = new StringBuffer();
            boolean isLink = ctx.buildRenderHeaderTag(hd, field);
            setProperty("head", hd.toString());
            setProperty("sid", field.getTemplate().getInstName());
            setProperty("dsid", ctx.getDSId(field));

            String title = (String) field.getPropertyByName("rTitle").getObject();
            setProperty("title", title);

            int[] borderWidth = ctx.getBorderWidthArray();
            // The box grows outward by the border widths. For example, x 100 with borderWidth {1,
            // 2, 1, 3} gives x 98, and the width gains 2 + 3 = 5.
            int x = unit2pixel(list.getX()) - borderWidth[1];
            int y = unit2pixel(list.getY()) - borderWidth[0];
            int width = unit2pixel(list.getWidth()) + borderWidth[1] + borderWidth[3];
            int height = unit2pixel(list.getHeight()) + borderWidth[0] + borderWidth[2];
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

            String name = (String) field.getPropertyByName("Name").getObject();
            // Size 1 and single selection stay as defaults for drop-down lists and any other
            // render type. For a type that is neither, texts and values stay null, so no options
            // are built.
            int size = 1;
            boolean multiple = false;
            List listTexts = null;
            List listValues = null;
            if (list instanceof RenderList) {
                size = ((Number) field.getPropertyByName("Size").getObject()).intValue();
                multiple = ((Boolean) field.getPropertyByName("Multiple").getObject()).booleanValue();
                listTexts = ((RenderList) list).getTexts();
                listValues = ((RenderList) list).getValues();

            } else if (list instanceof RenderDropDownList) {
                listTexts = ((RenderDropDownList) list).getTexts();
                listValues = ((RenderDropDownList) list).getValues();
            }
            setProperty("size", String.valueOf(size));
            setProperty("scssClass", ctx.getCssName(field));

            boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
            setProperty("name", (name == null ? "" : name));
            // Only a RenderList whose Multiple property is set takes the multiple attribute.
            setProperty("isMultiple", (multiple ? "MULTIPLE" : ""));
            setProperty("sPointer", (isLink ? " cursor:pointer;" : ""));
            setProperty("title", (!title.equals("") ? title : ""));
            setProperty("isDisabled", (disabled ? " disabled" : ""));

            // In RSD mode no report mode is read, so the actions property stays unset.
            JetRptMode mode = null;
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            }
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                String actions = "";
                // Each action pair becomes key=value text via wrapKeyValuePair, concatenated in
                // order.
                for (int i = 0; i < acts.length; i++) {
                    actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
                }
                setProperty("actions", actions);
            }
            String[] selectValue = null;
            // Selected values are copied into an array once, so each option can be searched with
            // ExportHelper.indexOf.
            if (field.getSelectedValues() != null) {
                selectValue = field.getSelectedValues().toArray(new String[field.getSelectedValues().size()]);
            }
            int index = -1;
            List<SelectOptionBean> options = new ArrayList<>();
            if (listValues != null) {
                for (int i = 0; i < listValues.size(); i++) {
                    SelectOptionBean bean = new SelectOptionBean();
                    if (selectValue != null) {
                        // index stays -1 when no values are selected, so no option is marked;
                        // otherwise it is recomputed for each option.
                        index = ExportHelper.indexOf(selectValue, (String) listValues.get(i));
                    }
                    // Value and text are escaped by different helpers. Texts are read at the same
                    // index, so listTexts must be at least as long as listValues.
                    bean.setValue(ExportHelper.transactValueStr((String) listValues.get(i)));
                    bean.setSelected(index != -1 ? "selected" : "");
                    bean.setContent(ExportHelper.transactStr((String) listTexts.get(i)));
                    options.add(bean);
                }
            }
            // With no options, the options section's iteration count and list are left unset.
            if (options.size() > 0) {
                viewLogic.getViewLogic("options").setIterations(options.size());
                viewLogic.putContextValue("optionList", options);
            }
            // The tail closes whichever wrapper the header tag opened.
            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }

}
