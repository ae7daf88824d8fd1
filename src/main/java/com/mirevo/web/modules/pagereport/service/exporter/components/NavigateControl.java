/*
 * Renders a navigation control as HTML. It sets its pixel rectangle, CSS class, style and instance
 * name as template properties. Each child is rendered as a `NavigateButton` into a separate
 * buffer, and the collected markup is passed to the control's template as the "buttons" property.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Iterator;
import java.util.Vector;

import jet.datastream.DSNavigateControl;
import jet.datastream.JRObjectResult;

public class NavigateControl extends ComponentBase {
	
	public NavigateControl(JRObjectResult obj, RuntimeInfo info) {
		super(obj,  info);	
	}
	
	public void render(RenderBuffer buf) throws WRException{
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(NavigateControl.class.getName()));
			DSNavigateControl nav = (DSNavigateControl)dsObj;
			int x = unit2pixel(nav.getX());
			int y = unit2pixel(nav.getY());
			int width = unit2pixel(nav.getWidth());
			int height = unit2pixel(nav.getHeight());
			String rect = ExportHelper.wrapRectangle(x,y,width,height);
			String dsid = ctx.getDSId(nav);
			String cssClass = ctx.getCssName(nav);
			String style = ExportHelper.getStyle(nav,ctx);
			setProperty("dsid", dsid);
			setProperty("navctrlClass", cssClass);
			setProperty("navctrlStyle", style);
			setProperty("rect", rect); 
			setProperty("instanceName", nav.getTemplate().getInstName());
			setProperty("compType", String.valueOf(nav.getObjectType()));
			// Every child is cast to `JRObjectResult` and rendered as a navigate button, whatever
			// its own type.
			Vector buttons = nav.getChildren();
			// Children write into this local buffer, not the caller's, so their markup ends up
			// inside the control's template rather than beside it.
			RenderBuffer cont = new RenderBuffer(1024);
			Iterator it = buttons.iterator();
			JRObjectResult button = null;
			NavigateButton but = null;
			while(it.hasNext()){
				button = (JRObjectResult)it.next();
				but = new NavigateButton(button,ctx);
				// A child that fails throws `WRException`, which the catch below wraps again with
				// this control's name.
				but.render(cont);
			}
			setProperty("buttons", cont.toString());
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
