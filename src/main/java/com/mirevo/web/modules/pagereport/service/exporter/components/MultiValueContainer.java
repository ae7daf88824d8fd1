/*
 * Renders a list box or a drop-down list as HTML by filling template properties from the
 * component's data-stream properties and its render object, then appending the template output to
 * the buffer. It first works out the control's position and size, adjusting them for the shadow
 * and the borders, and decides whether the control is emitted at all. When the parameter form is
 * written, the enclosing section's group data moves the control and sets its visibility. It then
 * builds one option bean per value with its selected flag, attaches report actions and can render
 * a shadow. beforeRender and afterRender bracket the work, with afterRender in finally.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import guitools.PainterConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * MultiSelect Component, renders a RenderList as a ListBox or a RenderDropDownList as a drop-down list.
 */
public class MultiValueContainer extends ComponentBase {

	/**
	 * Written as an option's value in place of its real value when the option's index is in the
	 * component's nothing-index list; the real value then goes into the option's all_value_str
	 * attribute.
	 */
	public final static String ALL_VALUE_STR = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

	/**
	 * Initialize.<br/>
	 */
	public MultiValueContainer (JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}
	
	/**
	 * Rendering ListBox.
	 */ 
	@Override
	public void render (RenderBuffer buf) throws WRException {

		// Called before the try, so an exception here skips afterRender; once inside the try,
		// afterRender runs on every exit, including the early returns below.
		super.beforeRender();

		try {
			// Initialize Template.
			initialize (ExportHelper.getTemplatePath (MultiValueContainer.class.getName()));
			DSMultiValueContainer comp = (DSMultiValueContainer) dsObj;

			// 取得位置x,y。
			int x, y;
			Object fieldType = ctx.get ("FieldType");
			// Form fields take their position from offsets stored in the context; offsetY is read
			// whenever offsetX is present, so the two must be set together.
			if (fieldType != null && ((String)fieldType).equals ("FieldInForm") && ctx.get("offsetX") != null) {
				x = unit2pixel (((Integer)ctx.get ("offsetX")).intValue ());
				y = unit2pixel (((Integer)ctx.get ("offsetY")).intValue ());
			}
			else {
				x = unit2pixel (ExportHelper.getX (comp, ctx));
				y = unit2pixel (ExportHelper.getY (comp, ctx));
			}
	
				boolean isInForm = ctx.isWritingForm ();
			// Nothing is appended unless the output is RSD, the component is outside any form
			// (form index -1), or the parameter form itself is being written.
			if (!( ctx.isRsd()||	// 保存为RSD文格则一律生成
				comp.getFormIndex() == -1 ||		// 不是表单内控件		
				isInForm  ) 					// 表示入参表单内容
				) return;

			// Only id falls back to an empty string when absent; Name, Shadow, Size, Disabled and
			// rTitle are read without a null check.
			String id = comp.getPropertyByName("id") == null ? "" : (String)comp.getPropertyByName("id").getObject();

			String instName = comp.getTemplate().getInstName();

			String name = (String)comp.getPropertyByName("Name").getObject();

			String cssName = ctx.getCssName(comp);

			// 取得长宽。
			boolean isShadow = ((Boolean)comp.getPropertyByName ("Shadow").getObject ()).booleanValue ();


			// With a shadow, the default shadow width is taken off both dimensions, because the
			// shadow is drawn separately over the full size further down.
			int width = unit2pixel (comp.getWidth() - (isShadow?PainterConstants.DEFAULT_SHADOW_WIDTH:0));
			int height = unit2pixel (comp.getHeight() - (isShadow?PainterConstants.DEFAULT_SHADOW_WIDTH:0));

			// 取得各种数据。
			Render comBox = comp.getRender();
			String objcType = "render_list"; // ListBox Type.
			// Drop-down lists keep size 1; only list boxes read the Size property.
			int size = 1;
			if (comBox instanceof RenderList) {
				size = ((Number)comp.getPropertyByName ("Size").getObject ()).intValue ();
			}
			boolean disabled = ((Boolean)comp.getPropertyByName ("Disabled").getObject ()).booleanValue ();
			String title = (String)comp.getPropertyByName ("rTitle").getObject ();
			boolean multiple = false;

			// 取得style。
			String style = ExportHelper.getStyle (comp, ctx);

			String selectvalues[] = null;
			Vector texts, values;

			// 得到ListBox或DropDownList的Text和Value。
			int All_indexes[] = comp.getNothingIndex();
			if (comBox instanceof RenderList) {// ListBox.
				multiple = ((Boolean)comp.getPropertyByName ("Multiple").getObject ()).booleanValue ();

				texts = ((RenderList)comBox).getTexts();
				values = ((RenderList)comBox).getValues();

				List _temp = ((RenderList)comBox).getSelectedValues();
				// An empty or missing selection leaves selectvalues null, so no option is marked
				// selected.
				if( (null != _temp) && (_temp.size() >0) )
					selectvalues = (String[])_temp.toArray( new String[_temp.size()] ) ;


			}
			else if (comBox instanceof RenderDropDownList) {// DropDownList Object.
				texts = ((RenderDropDownList)comBox).getTexts();
				values = ((RenderDropDownList)comBox).getValues();
				objcType = "render_dropdownlist";

				selectvalues = new String[1];
				// A drop-down list always gets a one-element array holding its single selected
				// value.
				selectvalues[0] = ((RenderDropDownList)comBox).getSelectedValues();

			}
			else 
				return; //comBox类型不是RenderList和RenderDropDownList则不对~

			int boxX = 0, boxY = 0;
			// 边框的处理。

			DSTemplatible jetObj = comp.getTemplate();
			Hashtable content = jetObj.getProperties ();
			int borderWidth = 0, lineWidth = 0;
			int bordersWidth[] = ctx.getBorderWidthArray ();

			if (content.get ("BorderWidth") != null) {
				borderWidth = unit2pixel (((Number)jetObj.getPropertyByName ("BorderWidth").getObject ()).intValue ());
			}

			// For each side that has a line, non-IE output shrinks the outer size by the border
			// and records 0, while IE keeps the outer size and records the border, which srect
			// then subtracts. Example: borderWidth 2, top and bottom lines, height 30: non-IE
			// gives height 26 and inner 26; IE gives height 30 and inner 26. The array belongs to
			// the context and is written in place, and it is only written when borderWidth is
			// above 0.
			if (borderWidth > 0) {// Exist Border Property.

				lineWidth = ((Number)jetObj.getPropertyByName ("TopLine").getObject ()).intValue ();
				if (lineWidth != 0) {// Exist Top Line.
					if (!ctx.isIE()) {
						height -= borderWidth;
						bordersWidth[0] = 0;
					}
					else
						bordersWidth[0] = borderWidth;
				}
				else
					bordersWidth[0] = 0;

				lineWidth = ((Number)jetObj.getPropertyByName ("LeftLine").getObject ()).intValue ();
				if (lineWidth != 0) {// Exist Left Line.
					if (!ctx.isIE()) {
						width -= borderWidth;
						bordersWidth[1] = 0;
					}
					else
						bordersWidth[1] = borderWidth;
				}
				else
					bordersWidth[1] = 0;

				lineWidth = ((Number)jetObj.getPropertyByName ("BottomLine").getObject ()).intValue ();
				if (lineWidth != 0) {// Exist Bottom Line.
					if (!ctx.isIE()) {
						height -= borderWidth;
						bordersWidth[2] = 0;
					}
					else
						bordersWidth[2] = borderWidth;
				}
				else
					bordersWidth[2] = 0;

				lineWidth = ((Number)jetObj.getPropertyByName ("RightLine").getObject ()).intValue ();
				if (lineWidth != 0) {// Exist Right Line.
					if (!ctx.isIE()) {
						width -= borderWidth;
						bordersWidth[3] = 0;
					}
					else
						bordersWidth[3] = borderWidth;
				}
				else
					bordersWidth[3] = 0;

			}

			// set属性
			setProperty ("id", id);
			setProperty ("instName", instName);
			setProperty ("cssClass", cssName);
			setProperty ("dsId", ctx.getDSId(comp));
			setProperty ("compType", String.valueOf (comp.getObjectType ()));
			setProperty ("objType", objcType);

			// visible模拟visible=false
			String visible = "";

			Hashtable groups = ctx.getGroups ();
			// The nearest DSSection or DSBody ancestor is looked up in each group's section table;
			// the first match shifts the position and sets pid and visibility.
			if (isInForm) {
				// 如果是表单中才可以按visible设定显示隐藏控件。
				Enumeration existingGroups = groups.keys ();

				JRObjectResult parent = (JRObjectResult)comp.getParent ();
				// Requires a DSSection or DSBody somewhere above the component.
				while (!(parent instanceof DSSection) && !(parent instanceof DSBody))
					parent = (JRObjectResult)parent.getParent ();

				while (existingGroups.hasMoreElements ()) {
					Object fields[] = (Object[])groups.get (existingGroups.nextElement ());
					Hashtable sections = (Hashtable)fields[1];

					if (sections.get (ctx.getDSId (parent)) != null) {
						SectionInfo si = (SectionInfo)sections.get (ctx.getDSId (parent));
						if (si != null) {
							boolean isShow = true;
							// For one section type, visibility follows the parent alone; for two
							// others, both the section's own flag and the parent's flag must be
							// true; any other type stays visible.
							if (si.getType() == '\u0203') {
								isShow = ((Boolean)si.isShowParent());
							}
							else if (si.getType() == '\u0207' || si.getType() == '\u0206') {
								isShow = ((Boolean)si.isShow()) && (((Boolean)si.isShowParent()));
							}

							// Moves the control by how far the section was placed from its design
							// position; for example, a curX of 500 and an X of 300 add
							// unit2pixel(200).
							x += unit2pixel (si.getCurX() - si.getX());
							y += unit2pixel (si.getCurY() - si.getY());

							setProperty ("pid", si.getDsid());
							setProperty ("visibility", isShow?"visible":"hidden");
							sections = null;
							si = null;
							break;
						}
						si = null;
					}
					sections = null;
				}

				style += visible;
			}

			// The z-index goes into the style string, which is set as both zindex and scssStyle.
			setZIndex(10);
			style += " z-index:" + getZIndex() + "; " ;
			setProperty ("zindex", style);
			setProperty ("rect", ExportHelper.wrapRectangle (x, y, width, height));

			setProperty ("sid", instName);
			setProperty ("scssClass", cssName);
			setProperty ("size", String.valueOf (size));
			setProperty ("name", name);

			setProperty ("scssStyle", style);
			// The inner box sits at 0,0 inside the outer rectangle, minus the border widths
			// recorded for IE.
			setProperty ("srect", ExportHelper.wrapRectangle (boxX, boxY,
					width - bordersWidth[1] - bordersWidth[3],
					height - bordersWidth[0] - bordersWidth[2]));
			setProperty ("isMultiple", multiple?"MULTIPLE":"");
			setProperty ("title", (!title.equals (""))?title:"");
			setProperty ("isDisabled", disabled?" disabled":"");


			 RptRenderer r = null;
			JetRptMode mode = null;
				// Actions only come from the template's report mode when the output is not RSD; in
				// RSD output no actions property is set.
				if( ! ctx.isRsd())
				mode=((JRObjectTemplate) comp.getTemplate()).getJetRptMode();

			if(mode != null){
				r = mode.getCurrentRender();
				String[][] acts =   ctx.buildActionList(r, ctx.getDSId(comp));
				String actionStr = "";
				for (int i = 0 ; i < acts.length; i++)
					actionStr +=  ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
				setProperty("actions", actionStr);
			}

			// 加入option。(对应ListBox里的Text和Value)
			int	index = -1;
			int	idx_all = - 1 ;
			List<SelectOptionBean> optionList = new ArrayList<SelectOptionBean>();


			// One option per value; texts must hold at least as many elements as values.
			for (int i = 0; i < values.size(); i++) {
				SelectOptionBean optionBean = new SelectOptionBean();

				// 如果是选中的value就加格式代码，否则原样输出~
				if (selectvalues != null) {
					// A value listed among the selected values gives an index other than -1, which
					// marks the option selected.
					index = ExportHelper.indexOf (selectvalues, (String)values.elementAt (i));
				}
				// Example: with nothing indexes {0}, option 0 with value "x" gets ALL_VALUE_STR as
				// its value and all_value_str="x" (after transactValueStr); the other options keep
				// their own values.
				idx_all = indexOf (All_indexes, i);
				if (idx_all != - 1) optionBean.setAllValueStr ( "all_value_str=\"" +ExportHelper.transactValueStr ((String)values.elementAt (i)) + "\" ");
				else optionBean.setAllValueStr ("");

				optionBean.setValue (idx_all == - 1 ?ExportHelper.transactValueStr ((String)values.elementAt (i)) : ALL_VALUE_STR);

				optionBean.setSelected (index != -1?"selected":"");

				optionBean.setContent (ExportHelper.transactStr ((String)texts.elementAt (i)));

				optionList.add(optionBean);
			}

			// 一个多重option显示。
			if (optionList.size() > 0) {
				// The template repeats its options block once per bean; when there are no options,
				// neither the count nor the list is set.
				viewLogic.getViewLogic("options").setIterations(optionList.size());
				viewLogic.putContextValue("optionList", optionList);
			}

			// Shadow的处理，生成样式。
			if (isShadow) {
				// The shadow is passed the outer position and the full unshadowed size through the
				// context, rendered into its own buffer and embedded as a property.
				ctx.put("shadowLeft", x);
				ctx.put("shadowTop", y);
				ctx.put("shadowWidth", unit2pixel (comp.getWidth()));
				ctx.put("shadowHeight", unit2pixel (comp.getHeight()));

				RenderBuffer buf1 = new RenderBuffer(1024);
				new Shadow (comp, ctx).render (buf1);
				setProperty("shadow", buf1.toString());
			}
			else
				setProperty("shadow", "");

			buf.append (toHTMLString ());

		}catch (Exception e)
		{
			// Any failure is rethrown with the class name and the template instance name.
			throw new WRException(589825,e, new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult) this.dsObj).getTemplate().getInstName()});
		}finally {
			super.afterRender();
		}

	}
	/**
	 * Find targetValue in list, and return last matched index, return -1 if not found.<br/>
	 */
	public static int indexOf (int[] list, int targetValue) {
		// The scan runs from the end, so the last match wins: {3,5,3} searched for 3 gives 2.
		if (list == null) {
			return -1;
		}
		int result = -1;
		for (int i = list.length - 1; i >= 0; i--) {
			if (list[i] == targetValue) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	@Override
	public String getObjcType() {
		
		return null;
	}

}
