/*
 * Renders a submit button by putting "type" = "submit" into the shared runtime context, then
 * delegating all output to a new Button built from the same result.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

public class SubmitButton extends Button
{
	public SubmitButton(JRObjectResult obj, RuntimeInfo ctx)
	{
		super(obj, ctx);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException 
	{		
		ctx.put("type", "submit");
		new Button((JRObjectResult) dsObj, ctx).render(buf);
	}
}
