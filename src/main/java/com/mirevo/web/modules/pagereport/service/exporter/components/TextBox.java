/*
 * Renders a text box container. It sets the CSS class, a prefixed id, the type, the data-stream
 * id, a style with z-index and an absolute rectangle. It then renders all children into the
 * "content" property and appends the filled template to the caller's buffer. Any failure is
 * wrapped in a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;

public class TextBox extends ComponentBase {

	public TextBox(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(TextBox.class.getName()));
			DSTextBox textBox = (DSTextBox) dsObj;

			String dsid = ctx.getDSId(textBox);
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			String clazz = ctx.getCssName(textBox);
			String style = ExportHelper.getStyle(textBox, ctx);
			// The z-index is appended to the shared style, while the position goes into the
			// separate "rect" property.
			style += " z-index:" + getZIndex() + "; ";

			setProperty("cssClass", clazz);
			setProperty("id", ExportHelper.prefixNaming(""));
			setProperty("compType", String.valueOf(textBox.getObjectType()));
			setProperty("dsId", dsid);
			setProperty("style", style);
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

			RenderBuffer contentString = new RenderBuffer(1024);
			// Children render into a separate buffer, so their HTML can be set as one property
			// before the box itself is emitted.
			ExportHelper.RenderEachChild(textBox, ctx, contentString, null, null);
			setProperty("content", contentString.toString());
			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589825, e, new String[] { getClass().getSimpleName() + "@"
					+ ((JRObjectResult) dsObj).getTemplate().getInstName() });
		} finally {
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() {
		return null;
	}

}
