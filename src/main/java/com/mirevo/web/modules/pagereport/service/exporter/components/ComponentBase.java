/*
 * Abstract base for export components that wraps one data-stream object (dsObj) together with the
 * shared RuntimeInfo (ctx) and turns it into HTML through a template. The constructor works out
 * pixel geometry and records the object in ctx, but only when dsObj is a JRObjectResult; other
 * objects get placeholder names, types and styles. Subclasses call initialize with a template
 * path, fill named template views through setProperty, setVisible and setIterations, and then call
 * toHTMLString, so initialize must run first. beforeRender and afterRender wrap a render with
 * optional trace timing, sharing startTime between them.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.OptionEx;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.JetRptRefParameterField;
import jet.util.Propertiable;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.Parameter;

public abstract class ComponentBase implements Component {
	protected RuntimeInfo  ctx;
	protected Object       dsObj;
	protected Geometric    geom;
	protected int          zindex;
	/**
	 * Both template and viewLogic stay null until initialize runs; every view setter and
	 * toHTMLString depend on them.
	 */
	protected Templates    template;
	protected ViewLogic    viewLogic;

	/**
	 * Written by beforeRender and read by afterRender, and only when tracing is on.
	 */
	private long           startTime;

	public ComponentBase(Object dsObj, RuntimeInfo ctx) {
		this.dsObj = dsObj;
		this.ctx   = ctx;
		this.geom  = new GeometricImpl();

		// For other objects geom keeps all-zero coordinates. X and Y pass through unit2pixel,
		// while getW and getH already return pixel sizes with the border subtracted.
		if (dsObj instanceof JRObjectResult) {
			this.geom.setX(unit2pixel(getX()));
			this.geom.setY(unit2pixel(getY()));
			this.geom.setW(getW());
			this.geom.setH(getH());

			JRObjectResult o =  (JRObjectResult) dsObj;
			// The object and its template are recorded in ctx during construction, so this happens
			// before any subclass render runs.
			this.ctx.putDSObject(o);
			this.ctx.putDSTemplate((JetRptObject) o.getTemplate());
		}
	}

	public final void beforeRender() {
		// Only objects picked by ExportHelper.needTrace are logged, and only when the Logger.T
		// trace flag is set. The line carries the class name and the hex identity hash, in the
		// same form used by afterRender.
		if (Logger.T && ExportHelper.needTrace(this.dsObj)) {
			this.startTime = System.currentTimeMillis();
			StringBuilder buf = new StringBuilder();
			buf.append("B-0-").append("Render ").append(dsObj.getClass().getSimpleName()).append("@").append(Integer.toHexString(dsObj.hashCode()));
			Logger.logT(buf);
		}
	}
	
	public final void afterRender() {
		if (Logger.T && ExportHelper.needTrace(this.dsObj)) {
			// The elapsed time relies on startTime from beforeRender under the same condition. For
			// example, a start at 1000 ms and an end at 1250 ms logs "cost=250ms".
			long cost = System.currentTimeMillis() - startTime;
			StringBuilder buf = new StringBuilder();
			buf.append("A-*-").append("Render ").append(dsObj.getClass().getSimpleName()).append("@").append(Integer.toHexString(dsObj.hashCode()));
			buf.append(" cost=").append(cost).append("ms");
			Logger.logT(buf);
		}
	}

	@Override
	public final String getCompName() {
		// Non-report objects get a SimpleName@hexhash name instead of a template instance name.
		if (dsObj instanceof JRObjectResult)
			return ((JRObjectResult) dsObj).getTemplate().getInstName();
		else
			return dsObj.getClass().getSimpleName() + "@" + Integer.toHexString(dsObj.hashCode());
	}

	@Override
	public final String getCompType() {
		// The template's numeric object type is returned as text, and "-1" marks any object that
		// is not a report result.
		if (dsObj instanceof JRObjectResult)
			return Integer.toString(((JRObjectResult) dsObj).getTemplate().getObjectType());
		else
			return "-1";
	}

	@Override
	public final String getDSID() {
		// Report results get their data-stream id from ctx, and other objects get a fixed
		// placeholder.
		if (dsObj instanceof JRObjectResult)
			return ctx.getDSObjectID((JRObjectResult) dsObj);
		else
			return "unknown-dsid";
	}

	@Override
	public final String getCssName() {
		if (dsObj instanceof JRObjectResult)
			return ctx.getCssName((JRObjectResult) dsObj);
		else
			return "unknown-class";
	}

	@Override
	public final String getStyle() {
		if (dsObj instanceof JRObjectResult)
			return ExportHelper.getStyle((JRObjectResult) dsObj, ctx);
		else
			return "";
	}

	public final int unit2pixel(int unit) {
		return ExportHelper.unit2pixel(unit, ctx.getResolution());
	}

	public final int getX() {
		// Integer.MIN_VALUE is the sentinel for objects without visible bounds. The same sentinel
		// is used by getY, getW and getH.
		if (!(dsObj instanceof JRVisiableResult))
			return Integer.MIN_VALUE;

		return ExportHelper.getX((JRVisiableResult) dsObj, ctx);
	}

	public final int getY() {
		if (!(dsObj instanceof JRVisiableResult))
			return Integer.MIN_VALUE;

		return ExportHelper.getY((JRVisiableResult) dsObj, ctx);
	}

	public final int getW() {
		if (!(dsObj instanceof JRVisiableResult))
			return Integer.MIN_VALUE;

		java.awt.Rectangle bounds = ((JRVisiableResult) dsObj).getBounds();

		// Width is the bounds width minus the border width converted to pixels. For example, if
		// the border converts to 2 pixels, a bounds width of 200 gives 198.
		return (int) bounds.getWidth() - unit2pixel(ExportHelper.getBorderW((JRVisiableResult) dsObj, ctx));
	}

	public final int getH() {
		if (!(dsObj instanceof JRVisiableResult))
			return Integer.MIN_VALUE;

		java.awt.Rectangle bounds = ((JRVisiableResult) dsObj).getBounds();
		return (int) bounds.getHeight() - unit2pixel(ExportHelper.getBorderH((JRVisiableResult) dsObj, ctx));
	}

	/**
	 * The default render writes nothing, and subclasses override it.
	 */
	@Override
	public void render(RenderBuffer buf) throws WRException {
	}

	/**
	 * Loads the template resource from the given path and builds its view-logic tree. IO errors
	 * and parse errors are wrapped in WRException with different codes. WRException must be
	 * unchecked, since this method declares no throws clause.
	 */
	public void initialize(String temp) {
		try {
			template = TemplateAssembler.load(Tools.getResource(temp));
			viewLogic = TemplateAssembler.createViewLogic(template);
		} catch (IOException e) {
			throw new WRException(65537, e, new String[0]);
		} catch (ParseException e) {
			throw new WRException(589826, e, new String[0]);
		}
	}

	public void setProperty(String key, String value) {
		// A key with no matching view is silently ignored.
		ViewLogic v = viewLogic.getViewLogic(key);
		if (v != null)
			v.setValue(value);
	}

	/**
	 * The view must exist in the template, because its result is used without a null check.
	 */
	public void setVisible(String view, boolean visible) {
		ViewLogic v = viewLogic.getViewLogic(view);
		v.setVisible(visible);
	}

	public void setIterations(String view, String key, List<OptionEx> options, boolean nodata) {
		ViewLogic v = viewLogic.getViewLogic(view);
		// When nodata is true or the view is missing, the view is left as it is. Otherwise the
		// view repeats once per option, and the list is exposed under key, so three options give
		// three iterations.
		if (v != null && !nodata) {
			v.setIterations(options.size());
			v.putContextValue(key, options);
		}
	}

	public String toHTMLString() {
		StringWriter osw = null;
		try {
			osw = new StringWriter();
			// Writes the template using the values currently held in viewLogic.
			TemplateAssembler.write(osw, this.template, this.viewLogic);
		} catch (IOException e) {
			throw new WRException(65537, e, new String[0]);
		} finally {
			// Closing a StringWriter has no effect on its buffer, so toString still returns the
			// written text.
			try { osw.close(); } catch (Exception e) {}
		}
		return osw.toString();
	}

	private static class GeometricImpl implements Geometric {
		private int x;
		private int y;
		private int z;
		private int width;
		private int height;

		@Override
		public int getH() {
			return this.height;
		}

		@Override
		public int getW() {
			return this.width;
		}

		@Override
		public int getX() {
			return this.x;
		}

		@Override
		public int getY() {
			return this.y;
		}

		@Override
		public int getZ() {
			return this.z;
		}

		@Override
		public void setH(int height) {
			this.height = height;
		}

		@Override
		public void setW(int width) {
			this.width = width;
		}

		@Override
		public void setX(int x) {
			this.x = x;
		}

		@Override
		public void setY(int y) {
			this.y = y;
		}

		@Override
		public void setZ(int z) {
			this.z = z;
		}
	}

	/**
	 * The z-index is held in geom's z coordinate.
	 */
	@Override
	public int getZIndex() {
		return this.geom.getZ();
	}

	@Override
	public void setZIndex(int zindex) {
		this.geom.setZ(zindex);
	}

	/**
	 * Builds an inline CSS string from the field's font properties, and any property the field
	 * lacks is skipped. Background and border are always written, and text-decoration is always
	 * written last.
	 */
	protected String buildFieldTextStyle(DSField field) {
		StringBuffer buf = new StringBuffer();
		Propertiable temp = null;
		buf.append("background: transparent; border: 0px; ");
		temp = field.getPropertyByName("Foreground");
		if (temp != null) {
			Color color = (Color) temp.getObject();
			// A null colour object is formatted as RGB value 0.
			buf.append("color: " + ExportHelper.formatColor(color == null ? 0 : color.getRGB()) + "; ");
		}

		boolean isItalic = false;
		boolean isBold = false;
		temp = field.getPropertyByName("Bold");
		if (temp != null) {
			isBold = (Boolean) temp.getObject();
			if (isBold)
				buf.append("font-weight: bold; ");
		}

		temp = field.getPropertyByName("Italic");
		if (temp != null) {
			isItalic = (Boolean) temp.getObject();
			if (isItalic)
				buf.append("font-style: italic; ");
		}

		temp = field.getPropertyByName("FontFace");
		if (temp != null) {
			String fname = (String) temp.getObject();
			// The font family depends on the bold and italic flags, so those two properties must
			// be read before this step.
			buf.append("font-family: " + ExportHelper.getFontName(fname, isBold, isItalic) + "; ");
		}

		temp = field.getPropertyByName("FontSize");
		if (temp != null) {
			int fz = ((Number) temp.getObject()).intValue();
			// The font size is converted from report units to pixels at ctx's resolution.
			String pxFZ = Integer.toString(ExportHelper.unit2pixel(fz, ctx.getResolution())) + "px";
			buf.append("font-size: " + pxFZ + ";");
		}

		temp = field.getPropertyByName("HorizontalAlignment");
		if (temp != null) {
			int index = ((Number) temp.getObject()).intValue();
			// An alignment index outside the ExportHelper table leaves the text-align rule out.
			if (index >= 0 && index < ExportHelper.HALIGNMENTS().length) {
				buf.append("text-align: " + ExportHelper.HALIGNMENTS()[index] + ";");
			}
		}

		temp = field.getPropertyByName("VerticalAlignment");
		if (temp != null) {
			int index = ((Number) temp.getObject()).intValue();
			if (index >= 0 && index < ExportHelper.VALIGNMENTS().length) {
				buf.append("vertical-align: " + ExportHelper.VALIGNMENTS()[index] + ";");
			}
		}

		boolean strike = false;
		boolean underline = false;
		temp = field.getPropertyByName("StrikeOut");
		if (temp != null)
			strike = (Boolean) temp.getObject();

		temp = field.getPropertyByName("Underline");
		if (temp != null)
			underline = (Boolean) temp.getObject();

		// With both flags set, the output is "text-decoration: line-through underline;". With only
		// underline set, it is "text-decoration: underline;".
		if (!strike && !underline)
			buf.append("\n\ttext-decoration:none;");
		else {
			buf.append("\n\ttext-decoration:");
			buf.append(strike ? " line-through" : "").append(underline ? " underline" : "").append(';');
		}

		return buf.toString();

	}

	/**
	 * The named property must exist. A value equal to "transparent", ignoring case, returns the
	 * lowercase word; any other value has its first two characters dropped.
	 */
	protected String getColor(JRVisiableResult field, String propName) {

		final String transcolor = "transparent";
		String colorTemp = field.getPropertyByName(propName).toString();
		String color = colorTemp.toLowerCase().equals(transcolor) ? transcolor
				: colorTemp.substring(2);
		return color;
	}
	
	
	/**
	 * The ctx parameter here hides the ctx field. The parameter is first looked up by its display
	 * name. The dsField template must be a JetRptRefParameterField, and in the fallback its parent
	 * must be a DSParameterForm, or a ClassCastException results.
	 */
	protected Parameter getParameter(ExportRuntimeInfo ctx, DSField dsField )
			throws Exception {

		JetRptRefParameterField jetField = (JetRptRefParameterField) dsField.getTemplate();
		String paramName = jetField.param.getDispName();
		Parameter param = ctx.getParameter(paramName);
		if (param == null) {
			// fall back to the parameter description of the owning parameter form
			DSParameterForm dsParamForm = (DSParameterForm) dsField.getParent();
			HashMap<String, ParamDesc> map = ctx
					.getParamDesc(((JetRptObject) dsParamForm
							.getTemplate()).getInstName());
			// The name is upper-cased for the lookup, so "Region" is looked up as "REGION". The
			// ParamDesc found, or null, is then resolved through ctx.
			ParamDesc pds = map.get(paramName.toUpperCase());
			param = ctx.getParameter(pds);
		}
		return param;
	}
}
