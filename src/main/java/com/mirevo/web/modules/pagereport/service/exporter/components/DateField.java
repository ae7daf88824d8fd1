/*
 * Renders a date-picker parameter field as HTML by loading its template, filling named properties
 * and appending the finished markup to the buffer. The properties cover geometry, locale, SQL-type
 * flags, display and submit patterns, the shown text and value, styling, ids, actions and script
 * wrappers. Any exception is rethrown as a WRException naming the class and template instance, and
 * afterRender runs in the finally block whether or not rendering succeeds.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.DatetimeFormatManager;

import java.util.Locale;

import jet.connect.DbValue;
import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.Parameter;
import jet.webreport.service.ParameterKit;

/*
*	DatePicker input filter
*/
public class DateField extends TextField {

	public DateField(JRObjectResult obj,RuntimeInfo runtimeInfo){
		super(obj, runtimeInfo);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		// Opens the render step that the finally block closes with afterRender, so the two calls
		// stay paired even on failure.
		super.beforeRender();

		try {
			initialize(ExportHelper.getTemplatePath(DateField.class.getName()));

			DSParameterField dateField = (DSParameterField) dsObj;

			Render textField = dateField.getRender();
			JetRptRefParameterField jetField = (JetRptRefParameterField)dateField.getTemplate();

			//================set params======================//
			Parameter param = getParameter((ExportRuntimeInfo)ctx,dateField);

			String country = ctx.getCountry();
			String lang = ctx.getLanguage();
			setProperty("country",country);
			setProperty("language",lang);
			int x = unit2pixel(textField.getX());
			int y = unit2pixel(textField.getY());
			// The outer rectangle is the field width less 18 pixels, so a 118-pixel field gives
			// 100.
			int width = unit2pixel(textField.getWidth()) - 18;
			int height = unit2pixel(textField.getHeight());
			int w = geom.getW();
			boolean isShowCalendar = dateField.isAllowTypeIn();
			setProperty("rect",ExportHelper.wrapRectangle(x,y,width,height));
			// The input loses 20 pixels only while the calendar shows, so w=120 gives 100. The
			// icon always sits in the rightmost 16 pixels.
			setProperty("inputRect",ExportHelper.wrapRectangle(0,0,isShowCalendar ? w - 20 : w,geom.getH()));
			setProperty("iconRect",ExportHelper.wrapRectangle(w -16,0,16,16));
			setProperty("calendarImage",ctx.getDhtmlImgPath() + "calendar.gif");
			// Both flags come from isAllowTypeIn: an empty string keeps the default, otherwise the
			// template gets a readOnly attribute and a hidden calendar.
			setProperty("isAllowTypeIn",dateField.isAllowTypeIn() ? "" : "readOnly='readOnly'");
		   	setProperty("isShowCalendar",isShowCalendar ? "" : "display:none;");
		   	// Uses language and country when both are set, language alone through ServerUtil, or
		   	// the JVM default when no language is given.
		   	Locale locale = lang != null ? (country != null ? new Locale(lang,country) : ServerUtil.getLocale(lang)) : Locale.getDefault();
		  
		    int sqlType = dateField.getValue().getSqlType();
		    setProperty("sqlType",Integer.toString(sqlType));
		  	// TIMESTAMP marks date-time and TIME marks time-only; any other type, such as DATE,
		  	// leaves both flags "false".
		  	String isDateTime = sqlType == java.sql.Types.TIMESTAMP ? "true" : "false";
		  	String isTime = sqlType == java.sql.Types.TIME ? "true" : "false";
		    setProperty("isDateTime",isDateTime);
		    setProperty("isTime",isTime);

		    // The display format comes from the template, while the submit pattern comes from the
		    // parameter, or the field when there is none; a blank pattern is replaced by the
		    // default for the SQL type and locale.
		    String pattern = jetField.getPropertyByName("Format").toString();
		    String valuepattern = (param == null ? dateField.getUserFormat() : param.getUserFormat());
		    if( (valuepattern == null) || (valuepattern.trim().length() == 0))
			      valuepattern = DatetimeFormatManager.getDefaultPattern(valuepattern,sqlType,locale);

			DbValueFormat frm = ReportFormat.getOneFormat(sqlType,valuepattern,locale,dateField.getTimeZone());
			setProperty("format",pattern);
			setProperty("submitFormat",valuepattern);

			String content = ExportHelper.transactValueStr(ExportHelper.getRealText(dateField));
			// A date expression is turned into a concrete date string in the submit pattern.
			if(ParameterKit.isDateExp(content)){//datepicker expression,date string value will be calculated from it
				content = ParameterKit.getDateStrByExp(content,valuepattern,locale);
			}
			setProperty("content",content);

			DbValue dval = dateField.getValue();
			// Yields an empty string for a missing or SQL-null value, otherwise the formatted
			// value, or toString when no formatter was built.
			String value = (dval!=null && !dval.isNull()) ? (frm != null ? frm.format(dval) : dateField.getValue().toString()) : "";
			setProperty("value",value);

			setProperty("cssClass",ctx.getCssName(dateField));

			setProperty("style", ExportHelper.getStyle(dateField,ctx));

			setProperty("dsid",ctx.getDSId(dateField));
			setProperty("id",jetField.getInstName());

			// Actions are built only outside RSD mode and when the template has a report mode;
			// each pair becomes key=value.
			JetRptMode mode = null;
			if(!ctx.isRsd())
				mode = jetField.getJetRptMode();
			if( mode != null){
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r,ctx.getDSId(dateField));
				String actions = "";
				for (int i=0; i<acts.length; i++) {
					actions += ExportHelper.wrapKeyValuePair(acts[i][0],acts[i][1],"=");
				}
				setProperty("actions",actions);
			}
			setProperty("textStyle",buildFieldTextStyle(dateField));
			boolean iscp = !ctx.isConnectPage();
			setProperty("scriptBegin",ExportHelper.scriptBegin(iscp));
			setProperty("scriptEnd",ExportHelper.scriptEnd(iscp));
			buf.append(toHTMLString());
		} catch(Exception e){
			// Error code 589825 carries one argument, ClassName@instanceName.
			throw new WRException(589825,e,new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
		}finally{
			super.afterRender();
		}
	}

}
