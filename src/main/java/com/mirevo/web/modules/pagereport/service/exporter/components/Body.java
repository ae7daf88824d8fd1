/*
 * Renders the report body by building the body's style and position from its geometry. It renders
 * every child through ExportHelper.RenderEachChild into a separate buffer, places that output
 * inside the body template, and appends the whole to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSBody;
import jet.datastream.JRObjectResult;

public class Body extends ComponentBase {


  public Body(JRObjectResult o, RuntimeInfo info) {
    super(o, info);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(Body.class.getName()));

      DSBody body = (DSBody)dsObj;

      String clazz = ctx.getCssName(body);

      String style = ExportHelper.getStyle(body, ctx);
      // The style attribute is the body's style, then the rectangle from the component geometry,
      // then overflow:visible, wrapped as style=...
      String pos = ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH());
      style = ExportHelper.wrapKeyValuePair("style", style + pos + ";overflow:visible", "=");

      setProperty("bodyCSSClass", clazz);
      setProperty("bodyID", ExportHelper.prefixNaming(body.getTemplate().getInstName()));
      setProperty("objType", "dsbody");
      setProperty("compType", String.valueOf(body.getObjectType()));
      setProperty("bodydsid", ctx.getDSId(body));
      setProperty("bodyStyle", style);
      setProperty("panelInstName", "");
      setProperty("isRSZY", "TRUE");

      // Children go to a fresh buffer so their markup lands in the reportBody property, inside the
      // body's own markup, rather than straight in buf.
      RenderBuffer reportBody = new RenderBuffer();
      ExportHelper.RenderEachChild(body, ctx, reportBody, null, null);
      setProperty("reportBody", reportBody.toString());

      buf.append(this.toHTMLString());
    } catch (Exception e) {
      throw new WRException(589825, e, new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
    } finally {
      super.afterRender();
    }
  }

  public String getObjcType() {
    return "dsbody";
  }
}
