/*
 * Renders a reset button by putting type "reset" into the shared context and delegating all
 * rendering to a new Button built from the same data object and context.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

public class ResetButton extends Button {
	
	public ResetButton(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		ctx.put("type", "reset"); //$NON-NLS-1$
		new Button((JRObjectResult) dsObj, ctx).render(buf);
	}
}
