/*
 * Renders a tabular container as HTML. It fills template properties with the container's instance
 * name, CSS class, data-stream id, absolute position and z-index. Each child object is then
 * rendered into one buffer, which becomes the "tabularCells" property, and the filled template is
 * appended to the caller's buffer. beforeRender runs before any template work and afterRender runs
 * in the finally block, so it also runs when rendering fails. Any exception is wrapped in a
 * WRException tagged with the class name and the template's instance name.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

public class Tabular extends ComponentBase {

	public Tabular(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			// initialize loads the view template for this class, and it must come before any
			// setProperty or viewLogic call, because those calls fill that template.
			initialize(ExportHelper.getTemplatePath(Tabular.class.getName()));
			DSTabular tabular = (DSTabular) dsObj;

			String instName = tabular.getTemplate().getInstName();
			String objtype = "tabular";
			String dsid = ctx.getDSId(tabular);
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			String clazz = ctx.getCssName(tabular);
			String style = ExportHelper.getStyle(tabular, ctx);

			setProperty("instName", instName);
			setProperty("cssClass", clazz);
			setProperty("compType", String.valueOf(tabular.getObjectType()));
			setProperty("objType", objtype);
			setProperty("dsId", dsid);

			// The rectangle and z-index are appended after the shared style, so they follow it
			// inside the final style="..." attribute built below.
			style += ExportHelper.wrapRectangle(x, y, width, height);
			style += ExportHelper.wrapKeyValuePair("z-index", String.valueOf(getZIndex()), ":");
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));

			// Resize flags and the component level are set only for ad hoc reports outside RSD
			// mode; in other cases these properties stay unset.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				setProperty("isRSZ", "TRUE");
				setProperty("isRSZX", "TRUE");
				setProperty("isRSZY", "TRUE");
				setProperty("isRSZB", "TRUE");
				setProperty("level", ExportHelper.prefixNaming("componentDiv"));

				// Moving is enabled only when the template's position value is 2.
				if (((JRObjectTemplate) tabular.getTemplate()).position.intValue() == 2) {
					setProperty("isCanMove", "TRUE");
				}
			}

			JRObjectResult o = null;
			Vector children = tabular.getChildren();
			int cn = children.size();
			RenderBuffer contentString = new RenderBuffer();
			for (int i=0; i<cn; i++) {
				// Each child is first resolved to its real object before a component is made for
				// it. Children that yield no component are skipped. All output is collected in
				// contentString in child order.
				o = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
				Component comp = ExportHelper.createComponent(o, ctx);
				if (comp != null)
					comp.render(contentString);
			}
			setProperty("tabularCells", contentString.toString());

			// The border box starts one pixel up and to the left. On IE it also grows by two
			// pixels each way, so a 100x40 table gives a 102x42 box at (x-1, y-1), while other
			// browsers keep 100x40.
			if (ctx.hasContainerBorder()) {
				StringBuilder cbcss = new StringBuilder();
                cbcss.append("position:absolute; ")
                        .append("border-top-width:1px; ")
                        .append("border-bottom-width:1px; ")
                        .append("border-left-width:1px; ")
                        .append("border-right-width:1px;")
                        .append(ExportHelper.wrapRectangle(x - 1, y - 1, ctx.isIE() ? width + 2 : width, ctx.isIE() ? height + 2 : height))
                        .append("overflow:hidden; "
                        );
                setProperty("containerBorder/cbcssStyle", cbcss.toString());
			} else {
                // Without a container border, the template's "containerBorder" section is hidden
                // instead of styled.
                viewLogic.getViewLogic("containerBorder").setVisible(false);
            }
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
