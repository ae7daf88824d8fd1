/*
 * Renders every form that the runtime context holds under "forms" into one template block. In each
 * list, the DSForm comes first and its fields follow. render resolves each form's target and
 * copies its attributes into a FormBean. It then renders the fields as Field or
 * MultiValueContainer children, with absolute offsets recorded in the context, and collects the
 * beans as "formlist". While this runs, the context's writing-form flag is set, and the previous
 * "FieldType" value is saved and then restored.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.FormBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSForm;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptForm;
import jet.util.Containable;

public class Form extends ComponentBase {

	public Form(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);

	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, ArrayList<JRObjectResult>> forms = (HashMap<String, ArrayList<JRObjectResult>>) ctx
					.get("forms");
			// A missing or empty map appends nothing. afterRender still runs in the finally block.
			if (forms == null||forms.size()==0)
				return;
			initialize(ExportHelper.getTemplatePath(Form.class.getName()));
			// The current FieldType is saved because each field sets it to "FieldInForm" while
			// rendering. It is restored once all forms are done.
			Object fieldContext = ctx.get("FieldType");			
			ctx.setWrittingForm(true);
			ctx.put("FieldType", null);
			
			ArrayList<JRObjectResult> fields = null;
			int size = 0;
			DSForm form = null;
			JetRptForm formObj = null;

			List<FormBean> formblocks = new LinkedList<FormBean>();
			Iterator<ArrayList<JRObjectResult>> it = forms.values().iterator();
			while (it.hasNext()) {
				fields = it.next();
				FormBean bean = new FormBean();
				size = fields.size();
				// Empty lists are skipped entirely, so they add no bean and no iteration.
				if (size > 0) {

					form = (DSForm) fields.get(0);
					formObj = (JetRptForm) form.getTemplate();
					String target = formObj.target.toString();
					// A "default" target becomes "_self" without a frame or "jro_connect" with
					// one, and "customer" uses customeTarget. Any other value gets an underscore
					// prefix, so "blank" becomes "_blank".
					if (target.equalsIgnoreCase("default")) {
						if (ctx.noFrame())
							target = "_self";
						else
							target = "jro_connect";
					} else if (target.equalsIgnoreCase("customer")) {
						target = formObj.customeTarget.toString();
					} else {
						target = "_" + target;
					}
					bean.setAction(form.getPropertyByName("FormAction")
							.toString());
					bean.setId(form.getPropertyByName("FormId").toString());
					bean.setName(form.getPropertyByName("FormName").toString());
					bean.setMethod(formObj.method.toString());
					bean.setTarget(target);
					if (((Boolean) form.getPropertyByName("Disabled")
							.getObject())) {
						bean.setEnable("disabled");
					} else
						bean.setEnable("");

					RenderBuffer contentString = new RenderBuffer();
					// Removing the DSForm leaves only its fields to render. This changes the list
					// held in the context's map.
					fields.remove(0);
					ExportHelper.RenderEachChild(fields, ctx, contentString,
							3, (JRObjectResult _field) -> {
								ctx.put("offsetX",absoluteX(_field));
								ctx.put("offsetY",absoluteY(_field));	
								ctx.put("FieldType", "FieldInForm");
								if (_field.getObjectType() == DSTemplatible.MULTI_VALUE_BOX)
									return new MultiValueContainer(_field, ctx);
								else
									return new Field(_field, ctx);
							}, null);

					bean.setContent(contentString.toString());

					formblocks.add(bean);

				}
			}

			// The iteration count equals the number of non-empty form lists, which matches
			// formlist's size.
			viewLogic.getViewLogic("forms").setIterations(formblocks.size());
			viewLogic.putContextValue("formlist", formblocks);
			ctx.setWrittingForm(false);
			ctx.put("FieldType", fieldContext);
			buf.append(this.toHTMLString());

		} catch (Exception e) {
			throw new WRException(589825, e, new String[]{getClass().getSimpleName()+"@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
		} finally {
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() {
		return "form";
	}

	/**
	 * Adds the field's own X to ExportHelper.getX of each visual ancestor. The walk stops as soon
	 * as it steps up to a DSPage, so a page above the direct parent adds no offset. Example: x 10
	 * inside a panel whose X is 50 gives 60.
	 */
	private int absoluteX(JRObjectResult field) {
		int x = ((JRVisiableResult) field).getX();
		Containable o = field.getParent();
		while (o != null) {
			//only visual parents contribute an offset
			if (o instanceof JRVisiableResult) {
				x += ExportHelper.getX((JRVisiableResult) o, ctx);
			}
			o = ((JRObjectResult) o).getParent();
			if (o instanceof DSPage) {
				break;
			}
		}
		return x;
	}

	/**
	 * Mirrors absoluteX for the vertical axis, using getY and the same DSPage stop.
	 */
	private int absoluteY(JRObjectResult field) {
		int y = ((JRVisiableResult) field).getY();
		Containable o = field.getParent();
		while (o != null) {
			//only visual parents contribute an offset
			if (o instanceof JRVisiableResult) {
				y += ExportHelper.getY((JRVisiableResult) o, ctx);
			}
			o = ((JRObjectResult) o).getParent();
			if (o instanceof DSPage) {
				break;
			}
		}
		return y;
	}

}
