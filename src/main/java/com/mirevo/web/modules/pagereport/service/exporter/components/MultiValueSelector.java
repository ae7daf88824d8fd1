package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderMultipleValuesSelect;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;
import jet.webreport.service.ParameterKit;

import toolkit.db.gui.MappingSQLType;

public class MultiValueSelector extends ComponentBase {

	public static final String SEP="RR2kfidRR" ;

	/**
	 * Initialize.<br/>
	 */
	public MultiValueSelector (JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}


	@Override
	public void render (RenderBuffer buf) throws WRException {

		super.beforeRender();

		try {
			// Initialize Template.
			initialize(ExportHelper.getTemplatePath (MultiValueSelector.class.getName()));
			DSField mvselector = (DSField) dsObj;

			Render mvselect = mvselector.getRender();

			Parameter pp = getParameter((ExportRuntimeInfo)ctx, mvselector);

			if (pp == null)
				throw new WRException (524308, new String[]{"Can not found parameter description object."});

			Boolean isShowAll = pp.isAllowAll ();
			Boolean isAllowTypeIn = pp.isAllowTypeIn ();
			Boolean isAllowMultipleValues = pp.hasMultipleValue ();
			Boolean isAll = pp.isAll ();

			int borderW = unit2pixel(mvselector.getTemplate().getBorderWidth( mvselector ));

			setProperty("inputH", String.valueOf(geom.getH() - (2*borderW)));

			setProperty("rect", ExportHelper.wrapRectangle (geom.getX(), geom.getY(), geom.getW(), geom.getH()));


			setProperty("cssClass", ctx.getCssName( mvselector ));

			setProperty ("dsid", ctx.getDSId( mvselector ));

			setProperty("inputRect", ExportHelper.wrapRectangle (0,0,geom.getW()-22,geom.getH()));

			setProperty("iconRect",ExportHelper.wrapRectangle( geom.getW()-22,0,22,geom.getH()));

			setProperty("id", mvselector.getTemplate().getInstName());

			setProperty("pname",pp.getName());

			String country = ctx.getCountry();
			String lang = ctx.getLanguage();
			Locale locale = (lang != null ? (country != null ? new Locale(lang, country) : ServerUtil.getLocale(lang)) : Locale.getDefault());

			int sqlType = MappingSQLType.mergeParamTypeToSQLType(pp.getDataType());
			setProperty("sqlType",Integer.toString( sqlType));

			String pattern = pp.getUserFormat();

		       if(pattern == null || pattern.length() == 0 ) pattern  = "";
		       setProperty("userpattern",pattern);
		       if(pattern.length() == 0)
		       {
				   if( (sqlType == Types.DATE) || (sqlType == Types.TIME) || (sqlType == Types.TIMESTAMP) )
					   pattern = ((ExportRuntimeInfo)ctx).getDefaultPattern(sqlType);

		       }
			setProperty("pattern",pattern);

			String selectValues = "";
			String strSelect = "";
			String[] selectedValue = null;
			String[] selectedText = null;
			if (isAll.booleanValue()){
				  selectValues = "\u0007";
			}
			else {
				if(pp.hasMultipleValue()) {
					selectedValue = pp.getMultiRealValue();
					selectedText = pp.getMultiDispValue();
			                selectValues = selectedValue[0];
					strSelect = selectedText[0];
					if(ParameterKit.isDateExp(strSelect)) {
						strSelect = ParameterKit.getDateStrByExp(strSelect,pattern,locale);
					}
					String selectedTxt = null;
					for(int i=1;i<selectedValue.length;i++) {
						selectValues += SEP+selectedValue[i];
						selectedTxt = selectedText[i];
						if(ParameterKit.isDateExp(selectedTxt)){
							selectedTxt = ParameterKit.getDateStrByExp(selectedTxt,pattern,locale);
						}
						strSelect += SEP+selectedTxt;
				    }
				}else{
					selectValues = pp.getRealValue();
					strSelect = pp.getDispValue();
				}

				selectValues = DHTMLUtil.escape(selectValues);
			}

			strSelect = strSelect.replace(SEP,",");

			String isAllMsg = ((ExportRuntimeInfo)ctx).getMsgFactory().getMessage("31012885");
	                String selectTexts = isAll.booleanValue() ? isAllMsg : strSelect;
			setProperty("selectValues", selectValues);
			setProperty("selectTexts", DHTMLUtil.toHtmlString(selectTexts));
			setProperty("isAllMsg", isAllMsg);

			String values = "";

			List avavalues = pp.getAvailableValues();
			if(avavalues.size()>0){
				values = ((FieldValue)avavalues.get(0)).getRealValue();
				for(int i =1;i<avavalues.size();i++){
					values +=SEP+((FieldValue)avavalues.get(i)).getRealValue();
				}
			}

			String texts = getTexts( ((RenderMultipleValuesSelect) (Object) mvselect).getTexts() ) ;


			setProperty("allValues", DHTMLUtil.escape(values));
			setProperty("allTexts", DHTMLUtil.toHtmlString(texts));
			if(( (sqlType == Types.DATE) || (sqlType == Types.TIME) || (sqlType == Types.TIMESTAMP) )&&( ! isAll.booleanValue() )&& (null!=selectedText)){
				setProperty("title",DHTMLUtil.toHtmlString(getTips( selectedText )));
			}

			setProperty ("allowTypeIn", String.valueOf (isAllowTypeIn));
			setProperty ("allowAll", String.valueOf (isShowAll));
			setProperty ("isAll", String.valueOf (isAll));
			setProperty ("isMultiple", String.valueOf(isAllowMultipleValues));
			setProperty ("multiselect", ctx.getDhtmlImgPath() + "dotmultiselect.gif");

			 RptRenderer r = null;
			JetRptMode mode = null;
				if( ! ctx.isRsd())
				mode = ((JRObjectTemplate)mvselector.getTemplate()).getJetRptMode();

			if(mode != null){
				r = mode.getCurrentRender();
				String[][] acts =   ctx.buildActionList(r, ctx.getDSId( mvselector ));
				String actionStr = "";

				Object cascading = ctx.get("BindCascading");

				if (null == cascading) {
					for (int i = 0 ; i < acts.length; i++)
						actionStr +=  ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
				}
				else{
					boolean bindCascading = false;
					for (int i = 0 ; i < acts.length; i++) {
						if (acts[i][0].equalsIgnoreCase("onchange")) {
							// cascading call goes first, followed by the existing handler
							actionStr +=  " " + acts[i][0] + "=\"cascadingParam(this); " + acts[i][1] + "\"";
							bindCascading = true;
						}else
						actionStr +=  ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
					}

					if (!bindCascading) {
					 	actionStr +=  ExportHelper.wrapKeyValuePair("onchange", "cascadingParam(this);", "=");
			                }
				}
				setProperty("actions", actionStr);

			}

			setProperty("textStyle",buildFieldTextStyle(mvselector));

			buf.append (toHTMLString());

		}catch (Exception e)
		{
			throw new WRException(589825,e, new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult) this.dsObj).getTemplate().getInstName()});
		} finally {
			super.afterRender();
		}

	}

	/**
	 * Joins the given values with {@link #SEP}.<br/>
	 */
	public String getValues (Vector texts) {
		String s = "";
		int size = texts.size();
		for (int i = 0; i < size; i++) {
			s += texts.elementAt (i);
			if (i != size - 1) {
				s += SEP;
		    }
		}
		return s;
	}

		/**
		 * 获取文本
		 */
		public String getTexts (Vector texts){
			String s = "";
			int size = texts.size();
			for (int i = 0; i < size; i++) {
				s += texts.elementAt (i);
				if (i != size - 1) {
					s += SEP;
				}
			}
			return s;
		}

		/**
		 * 获取提示信息
		 */
		public String getTips ( String[] texts)
		{
			String s = "";
			int size = texts.length;
			for(int i =0; i<size ; i++){
				s += texts [i] ;
				if (i != size -1) s+="\r";
			}
			return s ;
	}
	@Override
	public String getObjcType() {
		
		return null;
	}

}
