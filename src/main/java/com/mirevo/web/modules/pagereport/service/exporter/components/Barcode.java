/*
 * Renders a barcode field as an HTML fragment. It takes the image already produced by the field's
 * barcode renderer and turns it into an image source through the runtime context. It converts the
 * renderer's position and size to pixels, fills named template properties and appends the filled
 * template to the caller's buffer. beforeRender and afterRender bracket every call, and any
 * failure is rethrown as a WRException naming the class and instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderBarCode;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Barcode extends ComponentBase {

  public Barcode(JRObjectResult obj, RuntimeInfo info) {
    super(obj, info);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(Barcode.class.getName()));

      DSField barcode = (DSField)dsObj;
      String id = barcode.getTemplate().getInstName();

      RenderBarCode barCode = (RenderBarCode)barcode.getRender();
      java.awt.Image img = barCode.getImage();
      // Without an image nothing is appended, though the finally block still runs afterRender.
      if (img == null) return;

      String value = (String)barcode.getPropertyByName("Message").getObject();
      String title = (String)barcode.getPropertyByName("rTitle").getObject();
      String bPath = ctx.buildDynamicSrc(img);

      int[] borderWidth = ctx.getBorderWidthArray();
      // Position is offset by the border widths (index 1 for x, index 0 for y) while size is not;
      // for example a converted x of 100 with borderWidth[1] = 2 gives bx = 98.
      int bx = unit2pixel(barCode.getX()) - borderWidth[1];
      int by = unit2pixel(barCode.getY()) - borderWidth[0];
      int bWidth = unit2pixel(barCode.getWidth());
      int bHeight = unit2pixel(barCode.getHeight());

      StringBuffer hd = new StringBuffer();
      boolean isLink = ctx.buildRenderHeaderTag(hd, barcode);

      this.setProperty("head", hd.toString());
      this.setProperty("isPointer", isLink ? " cursor:pointer;" : "");
      this.setProperty("rect", ExportHelper.wrapRectangle(bx, by, bWidth, bHeight));
      this.setProperty("id", id);
      this.setProperty("barcodeTitle", title);
      this.setProperty("barcodeSrc", bPath);
      this.setProperty("isBarcodePointer", isLink ? " cursor:pointer;" : "");
      // The image sits at 0,0 inside the outer rectangle, with the same width and height.
      this.setProperty("barcodeRect", ExportHelper.wrapRectangle(0, 0, bWidth, bHeight));
      this.setProperty("barcodeValue", ExportHelper.transactValueStr(value));

      JetRptMode mode = null;
      // Actions come only from a non-RSD template that has a report mode; otherwise the actions
      // section of the template is hidden.
      if (!ctx.isRsd()) mode = ((JRObjectTemplate)barcode.getTemplate()).getJetRptMode();
      if (mode != null) {
        RptRenderer r = mode.getCurrentRender();
        String[][] acts = ctx.buildActionList(r, ctx.getDSId(barcode));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < acts.length; i++) {
          sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="));
        }
        this.setProperty("actions", sb.toString());
      } else {
        viewLogic.getViewLogic("actions").setVisible(false);
      }

      // The tail closes the header: "</a>" when buildRenderHeaderTag reported a link, "</div>"
      // otherwise.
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
    return "render_barcode";
  }
}
