/*
 * Renders a rectangle field by loading its template and appending the template's HTML with no
 * properties set. Like the other components, it brackets the work with beforeRender and
 * afterRender and wraps failures in a WRException naming the class and instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

public class Rectangle extends ComponentBase {

	public Rectangle(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();

		try {
			initialize(ExportHelper.getTemplatePath(Rectangle.class.getName()));
			
			DSField rectangle = (DSField) dsObj;
			
			buf.append(toHTMLString());
		} catch(Exception e) {
			throw new WRException(589825, e, new String[]{
					getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName() //$NON-NLS-1$
			});
		} finally {
			super.afterRender();
		}
	}
	
	@Override
	public String getObjcType() {
		return null;
	}
	
}
