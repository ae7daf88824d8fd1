/*
 * Renders a button field as an HTML fragment. Its pixel rectangle grows by the border widths, and
 * its label, title, disabled flag, CSS class and style come from the field. Report-mode actions
 * are attached when present, and a one-shot "type" value in the runtime context can override the
 * default button type. The filled template is appended to the caller's buffer, and any failure
 * becomes a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Button extends ComponentBase {

  public Button(JRObjectResult obj, RuntimeInfo ctx) {
    super(obj, ctx);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(Button.class.getName()));

      DSField field = (DSField)dsObj;
      String id = field.getTemplate().getInstName();

      String name = (String)field.getPropertyByName("Name").getObject();
      
      int[] borderWidth = ctx.getBorderWidthArray();
      RenderButton button = (RenderButton)field.getRender();

      int x = unit2pixel(button.getX()) - borderWidth[1];
      int y = unit2pixel(button.getY()) - borderWidth[0];
      // Unlike the position, width and height include the borders on both sides: with borderWidth
      // {1, 2, 3, 4}, width is the converted width plus 6 and height plus 4, while x drops by 2
      // and y by 1.
      int width = unit2pixel(button.getWidth()) + borderWidth[1] + borderWidth[3];
      int height = unit2pixel(button.getHeight()) + borderWidth[0] + borderWidth[2];
      String value = ExportHelper.getRealText(field);
      // Unboxing the Disabled property throws if it holds null; the catch turns that into a
      // WRException.
      boolean disabled = (Boolean)field.getPropertyByName("Disabled").getObject();
      String title = (String)field.getPropertyByName("rTitle").getObject();
      String style = ExportHelper.getStyle(field, ctx);

      StringBuffer hd = new StringBuffer();
      boolean isLink = ctx.buildRenderHeaderTag(hd, field);

      this.setProperty("head", hd.toString());
      this.setProperty("isPointer", isLink ? " cursor:pointer;" : "");
      this.setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
      this.setProperty("id", id);

      // The context's "type" is read and then cleared, so a value put there applies only to the
      // next button rendered; with none the type is "button".
      String type = (String)ctx.get("type");
      if(type == null) {
        this.setProperty("type", "button");
      }else {
        this.setProperty("type", type);
      }
      ctx.put("type", null);
    
      this.setProperty("name", name == null ? "" : name);

      this.setProperty("class", ctx.getCssName(field));
      this.setProperty("isButtonPointer", isLink ? " cursor:pointer;" : "");
      this.setProperty("style", style);
      this.setProperty("buttonRect", ExportHelper.wrapRectangle(0, 0, width, height));
      this.setProperty("title", title);

      this.setProperty("value", ExportHelper.transactValueStr(value));
      this.setProperty("isDisable", disabled ? "disabled" : "");

      JetRptMode mode = null;
      if (!ctx.isRsd()) mode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
      // Without a report mode the actions property is left unset.
      if (mode != null) {
        RptRenderer r = mode.getCurrentRender();
        String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < acts.length; i++) {
          sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="));
        }
        this.setProperty("actions", sb.toString());
      }

      if (isLink) {
        this.setProperty("tail", "</a>");
      } else {
        this.setProperty("tail", "</div>");
      }

      buf.append(this.toHTMLString());
    } catch (Exception e) {
      throw new WRException(589825, e, new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
    } finally {
      super.afterRender();
    }
  }


  public String getObjcType() {
    return null;
  }
}
