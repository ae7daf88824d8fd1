/*
 * Builds a text area's HTML. It reads the area's name, geometry, row and column counts, disabled,
 * read-only and tooltip properties, then fills template properties for the wrapper and the field.
 * Unlike the text component, the outer size adds the border widths rather than subtracting them.
 * The inner field rectangle starts at 0,0 with that same size. Actions are emitted only outside
 * RSD mode when the template has a report mode; otherwise the "actions" section is hidden.
 * beforeRender and afterRender bracket the work, and failures become a WRException naming the
 * instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderTextArea;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Renders a text area form field with its size, rows and columns, read-only and disabled states
 * and actions.
 */
public class TextArea extends ComponentBase {

	public TextArea(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(TextArea.class.getName()));
			DSField field = (DSField) dsObj;
			String id = field.getTemplate().getInstName();
			String name = (String) field.getPropertyByName("Name").getObject();
			// The render object is cast through Object to reach RenderTextArea.
			RenderTextArea textArea = (RenderTextArea) (Object) field.getRender();
			int[] borderWidth = ctx.getBorderWidthArray();
			// x and y move back by the left and top borders, while width and height grow by both
			// borders. A 100-pixel area with 2-pixel side borders is therefore 104 wide.
			int x = unit2pixel(textArea.getX()) - borderWidth[1];
			int y = unit2pixel(textArea.getY()) - borderWidth[0];
			int width = unit2pixel(textArea.getWidth()) + borderWidth[1] + borderWidth[3];
			int height = unit2pixel(textArea.getHeight()) + borderWidth[0] + borderWidth[2];
			// NumberLines gives the visible rows and CharactorWidth the visible columns; both must
			// be numeric properties.
			int rows = ((Number) field.getPropertyByName("NumberLines").getObject()).intValue();
			int cols = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
			// Disabled and ReadOnly are unboxed, so they must be non-null Booleans. A failure here
			// is caught and turned into a WRException.
			boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
			String title = (String) field.getPropertyByName("rTitle").getObject();
			boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();

			String style = ExportHelper.getStyle(field, ctx);
			StringBuffer head = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(head, field);
			setProperty("head", head.toString());
			setProperty("isPointer", isLink ? " cursor:pointer;" : "");
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
			setProperty("id", id);
			// A null name becomes an empty string.
			setProperty("name", name == null ? "" : name);
			setProperty("class", ctx.getCssName(field));
			setProperty("isFieldPointer", isLink ? " cursor:pointer;" : "");
			setProperty("style", style);
			setProperty("fieldRect", ExportHelper.wrapRectangle(0, 0, width, height));
			setProperty("rows", String.valueOf(rows));
			setProperty("cols", String.valueOf(cols));
			// Wrap is always "hard" and white space is always "normal", whatever the field's
			// properties.
			setProperty("wrap", "hard");
			setProperty("whiteSpace", "normal");
			
			if (!title.equals(""))
				setProperty("title", title);
			else
				setProperty("title", "");
			// Read-only and disabled map to ready-made attribute text or to empty strings, so the
			// template can insert them directly.
			if (readOnly)
				setProperty("isReadonly", " readonly=\"true\" ");
			else
				setProperty("isReadonly", "");
			if (disabled)
				setProperty("isDisable", "disabled");
			else
				setProperty("isDisable", "");

			JetRptMode mode = null;
			if (!ctx.isRsd())
				mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
				String actions ="";
				for (int i = 0; i < acts.length; i++) {
					actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="); 
				}
				setProperty("actions", actions);
			} else {
                viewLogic.getViewLogic("actions").setVisible(false);
			}

			// The content is the field's real text, passed through transactValueStr before it is
			// placed between the tags.
			String content = ExportHelper.getRealText(field);
			setProperty("content", ExportHelper.transactValueStr(content));
			// The tail closes the anchor for links, or the wrapper div otherwise.
			if (isLink)
				setProperty("tail", "</a>");
			else
				setProperty("tail", "</div>");
			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589825, e,
				new String[] {
					getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName() });
		} finally {
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() {
		return null;
	}

}
