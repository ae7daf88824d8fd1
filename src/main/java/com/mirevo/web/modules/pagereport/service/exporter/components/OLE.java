/*
 * Renders an embedded object component as HTML object and embed markup through a template. It
 * reads the "ClassID", "CodeBase" and "Type" properties to set attributes. Every other non-empty
 * string property becomes a parameter, and a bare file name is rewritten into a dynamic URL on the
 * report server. A fixed "wmode" parameter is added last. The template repeats its "params" and
 * "embedProps" sections once per entry of the model list placed in the view-logic context.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.KeyValueBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSOLEObj;
import jet.datastream.JRObjectResult;

public class OLE extends ComponentBase {

	public OLE(JRObjectResult obj, RuntimeInfo ctx) {
		super(obj, ctx);
	}

	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(OLE.class.getName()));
			DSOLEObj ole = (DSOLEObj) dsObj;
			String dsid = ctx.getDSId(ole);
			Hashtable properties = ole.getProperties();
			int valueType;
			String clazz = ctx.getCssName(ole);
			String defaultStyle = ExportHelper.getStyle(ole, ctx);
			String type = (String) ole.getPropertyByName("Type").getObject();
			String classid = (String) ole.getPropertyByName("ClassID").getObject();
			String codebase = (String) ole.getPropertyByName("CodeBase").getObject();
			String style;
			
			// The component's z-index is appended to the shared style so the object stacks with
			// its siblings.
			style = defaultStyle + " z-index:" + getZIndex() + "; ";
			setProperty("style", style);
			setProperty("id", clazz);
			setProperty("dsId", dsid);
			setProperty("cssClass", clazz);
			setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(),
					geom.getW(), geom.getH()));

			// The template's "textareaBegin" and "textareaEnd" sections are hidden for this
			// output.
			viewLogic.getViewLogic("textareaBegin").setVisible(false);
			// Empty values leave the matching attribute unset; the three values are dereferenced
			// directly, so a null value would throw and be wrapped below.
			if (!classid.equals("")) {
				setProperty("objClassId", classid);
			}
			if (!codebase.equals("")) {
				setProperty("objCodeBase", codebase);
				setProperty("embedCodeBase", codebase);
			} 
			if (!type.equals("")) {
				setProperty("objType", type);
				setProperty("embedType", type);
			} 
			setProperty("objWidth", String.valueOf(geom.getW()));
			setProperty("objHeight", String.valueOf(geom.getH()));

			setProperty("embedWidth", String.valueOf(geom.getW()));
			setProperty("embedHeight", String.valueOf(geom.getH()));

			List model = new LinkedList();
			for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
				KeyValueBean bean = new KeyValueBean(null, null);
				String key = (String) keys.nextElement();
				valueType = ole.getPropertyByName(key).getPropType();
				// Only properties of type 6 become parameters, and the three already mapped to
				// attributes are skipped; property order follows `Hashtable` enumeration, which is
				// unspecified.
				if (valueType == 6 && !key.equals("ClassID")
						&& !key.equals("CodeBase") && !key.equals("Type")) {
					String value = (String) ole.getPropertyByName(key)
							.getObject();
					if (!value.equals("")) {
						// A "src", "filename" or "archive" value with no '/' is turned into a
						// request to the dynamic path, e.g. "clip.swf" becomes "<dynamic
						// path>?op=108&ole_filename=<encoded
						// name>&sessionid=…&rptsetid=…&rptname=…"; values containing '/' pass
						// unchanged.
						if ((key.toLowerCase().equals("src")
								|| key.toLowerCase().equals("filename") || key
								.toLowerCase().equals("archive"))
								&& (value.indexOf('/') == -1)) {
							value = new StringBuilder().append(ctx.getDynamicImgPath()).append("?")
									.append("op")
									.append("=")
									.append(108)
									.append("&")
									.append("ole_filename")
									.append("=")
									.append(ExportHelper.encode(value))
									.append("&")
									.append("sessionid")
									.append("=")
									.append(ctx.getSessionID())
									.append("&")
									.append("rptsetid")
									.append("=")
									.append(ctx.getRptSetID())
									.append("&")
									.append("rptname")
									.append("=")
									.append(ctx.getRptName()).toString();
						} 
						// Parameter names are lower-cased, so "Src" and "src" produce the same
						// name.
						bean.setKey(key.toLowerCase());
						bean.setValue(value);
						model.add(bean);
						// For any browser type other than 0, a "src" value is repeated under the
						// name "movie".
						if (key.toLowerCase().equals("src") && ctx.getBrowserType() != 0) {
							model.add(new KeyValueBean("movie", value));
						}
					}
				}
			}
			// Added after the loop, so the model has at least one entry and "wmode" is last.
			model.add(new KeyValueBean("wmode", "opaque"));
			// Both repeating sections run once per model entry and read their entries from the
			// "model" context value set next.
			viewLogic.getViewLogic("params").setIterations(model.size());
			viewLogic.getViewLogic("embedProps").setIterations(model.size());
			viewLogic.putContextValue("model", model);
			viewLogic.getViewLogic("textareaEnd").setVisible(false);
			buf.append(toHTMLString());

		} catch (Exception ex) {
			// Wraps any failure with the class name and template instance name.
			throw new WRException(589825, ex,
					new String[] { getClass().getSimpleName() + '@'
							+ ((JRObjectResult) dsObj).getTemplate()
									.getInstName() });
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}

}
