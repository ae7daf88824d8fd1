/*
 * Renders a paragraph container as HTML through its template. The paragraph's children are
 * rendered into a local buffer and inserted as its content. The paragraph gets a transparent
 * background, and the number of children rendered decides its z-index.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;

public class Paragraph extends ComponentBase {
	
	public Paragraph(JRObjectResult obj, RuntimeInfo info) {
		super(obj,info);	
	}
	
	public void render(RenderBuffer buf) throws WRException{
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Paragraph.class.getName()));
			JRObjectResult o = null;
			DSParagraph paragraph = (DSParagraph)dsObj;	
			String clazz = ctx.getCssName(paragraph);
			String style = ExportHelper.getStyle(paragraph,ctx);
			String pos = ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH());
			setProperty("paraCSSClass", clazz);
			// The element id is the template instance name passed through the shared prefixing
			// helper.
			setProperty("paragraphId", ExportHelper.prefixNaming(paragraph.getTemplate().getInstName()));
			setProperty("objType", "paragraph");
			setProperty("compType", String.valueOf(paragraph.getObjectType()));
			
			
			RenderBuffer paragraphString = new RenderBuffer(1024);
			// `RenderEachChild` returns how many children it rendered, which decides the stacking
			// below.
			int cn = ExportHelper.RenderEachChild(paragraph, ctx, paragraphString, null, null);
			// With no children rendered the paragraph gets z-index -1 so it sits behind other
			// content; otherwise it uses the component's own z-index. Both cases add a transparent
			// background.
			if (cn == 0) {
				style = ExportHelper.wrapKeyValuePair("style", style + pos + " z-index:-1; " +
								"background:transparent; ", "=");
			} else {
				style = ExportHelper.wrapKeyValuePair("style",style + pos + " z-index:" +
								getZIndex() + "; " + "background:transparent; ", "=");
			}
			setProperty("paragraphStyle",style);
			setProperty("paragraphContent",paragraphString.toString());
			buf.append(toHTMLString());
		} catch (Exception ex) {
			throw new WRException(589825, ex, new String[]{getClass().getSimpleName() + '@' + (((JRObjectResult)dsObj).getTemplate().getInstName()) });
		} finally {
			super.afterRender();
		}
		
	}

	/**
	 * Returns null.
	 */
	public String getObjcType() {
		return null;
	}

}
