/*
 * Renders a data field as a hidden form element through a template, overriding render from
 * TextField. It sets the id, the name and the escaped display value, and adds an action list only
 * when a report mode is available; otherwise it hides the template's actions block.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class HiddenField extends TextField {
    public HiddenField(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            this.initialize(ExportHelper.getTemplatePath(HiddenField.class.getName()));
            DSField field = (DSField) dsObj;
            String id = field.getTemplate().getInstName();
            String name = (String) field.getPropertyByName("Name").getObject();

            setProperty("id", id);
            // A null Name property is set as an empty string.
            setProperty("name", name == null ? "" : name);

            setProperty("value", ExportHelper.transactValueStr(ExportHelper.getRealText(field)));

            JetRptMode mode = null;
            // In rsd mode no report mode is looked up, so the actions block is always hidden
            // there.
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            }

            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                // Each row of the action list supplies a key at index 0 and a value at index 1,
                // joined with "=" and concatenated in order. An empty list leaves actions as an
                // empty string, but the block stays visible.
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                String actions = "";
                for (int i = 0; i < acts.length; i++) {
                    actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
                }
                setProperty("actions", actions);
            } else {
                // Without a mode, the "actions" view block is made invisible rather than left with
                // an empty value.
                viewLogic.getViewLogic("actions").setVisible(false);
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e,
                    new String[]{getClass().getSimpleName() + '@' + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
