package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;
import jet.webreport.service.ParameterKit;

/*
*	DateRangePicker Filter
*/
public class DateFieldList extends TextField{

	public DateFieldList(JRObjectResult obj,RuntimeInfo runtimeInfo){
		super(obj,runtimeInfo);
	}
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(DateFieldList.class.getName()));

			DSParameterField dateField = (DSParameterField)dsObj;

			Render list = dateField.getRender();
			JetRptRefParameterField jetField = (JetRptRefParameterField)dateField.getTemplate();
			String id = jetField.getInstName();

			//================set params======================//
			Parameter param = getParameter((ExportRuntimeInfo)ctx,dateField);

			int w = unit2pixel(list.getWidth());
			int height = unit2pixel(list.getHeight());

			boolean isShowCalendar = dateField.isAllowTypeIn();
			setProperty("rect",ExportHelper.wrapRectangle(0,0,w,height));
			setProperty("inputRect",ExportHelper.wrapRectangle(0,0,isShowCalendar ? w - 32 : w - 16,geom.getH()-2));
			setProperty("iconDRect",ExportHelper.wrapRectangle(isShowCalendar ? w - 32 : w - 16,1,16,16));
			setProperty("boxRect",ExportHelper.wrapRectangle(0,height,w,115));
			setProperty("iconRect",ExportHelper.wrapRectangle(w -16,0,16,16));
			setProperty("dropdownarrow",ctx.getDhtmlImgPath() + "dropdownlist_arrow.png");
			setProperty("dropdownHovArrow",ctx.getDhtmlImgPath() + "dropdownlist_arrow_hov.png");
			setProperty("calendarImage",ctx.getDhtmlImgPath() + "calendar.gif");
			setProperty("isAllowTypeIn",dateField.isAllowTypeIn() ? "" : "readOnly='readOnly'");
			setProperty("isShowCalendar",isShowCalendar ? "" : "display:none;");

			String country = ctx.getCountry();
			String lang = ctx.getLanguage();
			setProperty("country",country);
		    setProperty("language",lang);

		   Locale locale = lang != null ? (country != null ? new Locale(lang,country) : ServerUtil.getLocale(lang)) : Locale.getDefault();

		   int sqlType = dateField.getValue().getSqlType();
		   String isDateTime = sqlType == java.sql.Types.TIMESTAMP ? "true" : "false";
		   String isTime = sqlType == java.sql.Types.TIME ? "true" : "false";
		   setProperty("sqlType",Integer.toString(sqlType));
		   setProperty("isDateTime", isDateTime);
		   setProperty("isTime", isTime);
		   jetField.getPropertyByName("Format").toString();

		   String valuepattern = param.getUserFormat();
		   if( (valuepattern == null) || (valuepattern.trim().length() == 0))
			  valuepattern = DatetimeFormatManager.getDefaultPattern(valuepattern,sqlType,locale);
		   setProperty("format",valuepattern);
		   setProperty("submitFormat",valuepattern);

		   String[] selectedValue = null;

		   List<String> listValues = new ArrayList<String>();
		   List<String> listTexts = new ArrayList<String>();
		   List<FieldValue> fValues = param.getAvailableValues();

		   int size = fValues == null ? 0 : fValues.size();
		   for(int i = 0; i < size; i++){
			   listValues.add(fValues.get(i).getRealValue());
			    listTexts.add(fValues.get(i).getDispValue());
		   }

		   if (param.hasMultipleValue())
			   selectedValue = param.getMultiRealValue();
		   else
			   selectedValue = new String[]{param.getRealValue()};


		   String content = "",expContent = "";
		   int index = -1;

		   HashMap<String,String> disValTexts = new HashMap<String,String>();
		   List<SelectOptionBean> options = new ArrayList<SelectOptionBean>();
		   for(int i = 0; i < listValues.size(); i++)
		   {
			    SelectOptionBean bean = new SelectOptionBean();
			   if (selectedValue != null)
			   {
				   String listval = listValues.get(i);
				   index = ExportHelper.indexOf(selectedValue,listval);
				   if (index != -1 && disValTexts.get(listval) == null)
				   {
					   disValTexts.put(listval,listTexts.get(i));
					   content = listTexts.get(i);
					   expContent = listValues.get(i);
				   }
			   }
			   bean.setValue(ExportHelper.transactValueStr(listValues.get(i)));
			   bean.setSelected( index != -1 ? "selected" : "");
			   bean.setContent(ExportHelper.transactStr(listTexts.get(i)));
			   options.add(bean);
		   }
		   if(options.size() > 0){
			   viewLogic.getViewLogic("options").setIterations(options.size());
			   viewLogic.putContextValue("optionList", options);
		   }
           if(ParameterKit.isDateExp(expContent)){//datepicker expression,date string value will be calculated from it..
       		content = ParameterKit.getDateStrByExp(expContent,valuepattern,locale);
       		new JSON();
       		JSONObject jsObj = (JSONObject)JSON.parse(expContent);
       		String exp = (String)jsObj.get("exp");
       		setProperty("title",  ExportHelper.transactValueStr(exp));//tooltip
           }

		   setProperty("content",ExportHelper.transactValueStr(content));
		   String value = "";
		   if(param != null && param.isAll())
		   {
			   value = String.valueOf('\u0007');
		   }
		   else
		   {
			   int len = selectedValue.length;
			   if(len > 1)
			   {
				   for(int i = 0; i < len; i++){
					   String sv = selectedValue[i];
					   if(sv != null)
					   {
						   value += sv;
						   if(i != len - 1)
							   value += "~";
					   }
				   }
			   }
			   else
				   value = selectedValue[0];
		   }
		   setProperty("value",ExportHelper.transactValueStr(value));

		   setProperty("cssClass",ctx.getCssName(dateField));

		   setProperty("style", ExportHelper.getStyle(dateField, ctx));

		   setProperty("dsid",ctx.getDSId(dateField));
		   setProperty("id",id);

		   JetRptMode mode = null;
		   if(!ctx.isRsd())
		   		mode = jetField.getJetRptMode();
		   if(mode != null)
		   {
			   RptRenderer r = mode.getCurrentRender();
			   String[][] acts = ctx.buildActionList(r,ctx.getDSId(dateField));
			   String actions = "";
			   for (int i=0; i<acts.length; i++) {
			     actions += ExportHelper.wrapKeyValuePair(acts[i][0],acts[i][1],"=");
			   }
			   setProperty("actions", actions);
		   }
		   setProperty("textStyle",buildFieldTextStyle(dateField));
		   boolean iscp = !ctx.isConnectPage();
		   setProperty("scriptBegin",ExportHelper.scriptBegin(iscp));
		   setProperty("scriptEnd",ExportHelper.scriptEnd(iscp));

		  buf.append(toHTMLString());
	} catch(Exception e){
		throw new WRException(589825,e,new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
	} finally {
		super.afterRender();
	}
	}

}
