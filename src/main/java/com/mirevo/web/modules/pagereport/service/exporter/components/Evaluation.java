/*
 * Renders a small notice block showing the sales mail, home URL and sales phone taken from
 * resource messages. The block is placed from the validArea rectangle and the integer index that
 * the runtime context must supply.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import jet.JResource;
import jet.datastream.JRObjectResult;

public class Evaluation extends ComponentBase{

	public Evaluation(JRObjectResult o,RuntimeInfo info){
		super(o,info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Evaluation.class.getName()));

			java.awt.Rectangle validArea = (java.awt.Rectangle)ctx.get("validArea");
			// Both entries must be present in ctx; a missing index fails on unboxing, and the
			// catch block wraps that failure.
			int index = (Integer)ctx.get("index");

			// Index 1 places the block 3.5 inches right of the valid area's left edge and 2 inches
			// down.
			int x = unit2pixel(validArea.x) + Unit.convertInchToPixel(0.5 + index * 3);
			int y = Unit.convertInchToPixel(index * 2);
			String mail = JResource.getMessage("Sale");

			String url = JResource.getMessage("homeURL");

			String phone = JResource.getMessage("SalePhone");

			setProperty("mail",mail);
			setProperty("url",url);
			setProperty("phone",phone);


			// The box is a fixed 256 pixels wide and one third of an inch tall.
			setProperty("rect",ExportHelper.wrapRectangle(x,y,256,Unit.convertInchToPixel(0.33)));
			setProperty("fontFamily", ExportHelper.getFontName("Arial Narrow", false, false));

			buf.append(toHTMLString());

		} catch(Exception e){
			throw new WRException(589825,e,new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
		}finally{
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() {
		// Returns null, so this component reports no object type.
		return null;
	}

}
