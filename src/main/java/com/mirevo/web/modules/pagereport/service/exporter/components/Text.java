/*
 * Renders a text field as HTML. It computes the text's pixel offset and size from its render data
 * and border widths, and for fields inside table cells it also applies auto-expand overflow. It
 * builds the container style with the link cursor and highlight colours, and fills properties for
 * head, value, tooltip, style and actions. The body takes one of three forms: an empty positioned
 * span when there are no broken lines, one positioned entry per line when TransWhileToHtml is
 * true, or a single div holding the raw value. The tail closes whatever the head opened. Failures
 * become a WRException naming the instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.KeyValueBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Text extends ComponentBase {

	public Text(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Text.class.getName()));

			DSField textField = (DSField) dsObj;
			String instName = textField.getTemplate().getInstName();
			RenderText text = (RenderText) textField.getRender();
			// isHL applies only to the single target object. isHLA applies when highlight-all is
			// on and this field is among the target objects.
			boolean isHL = ctx.isHighLight() && textField == ctx.getTargetObject();
			boolean isHLA = ctx.isHighLightAll() && ctx.getTargetObjects().contains(textField);
			String value = textField.getText();
			String title = text.getTooltip();
			int[] borderWidth = ctx.getBorderWidthArray();
			boolean isIgnoreHtmlTags = ((Boolean) textField.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

			int[][] linePos = text.getEveryLinePos();
			// The first line's position, minus the left and top border widths, gives the text
			// offset. Without line positions the offset falls back to 0,0.
			int x = (linePos != null && linePos.length > 0) ? unit2pixel(linePos[0][0] - borderWidth[1]) : 0;
			int y = linePos != null && linePos.length > 0 ? unit2pixel(linePos[0][1] - borderWidth[0]) : 0;
			int availableWidth = textField.getWidth();
			// Inside a table cell with autoExpand, left and right overflow widen the available
			// width. A negative first-line x is also added and resets the offset to 0. For
			// example, width 100, right overflow 10 and renderX -5 give 115. In this case ctx must
			// hold a Boolean under "autoExpand".
			if (textField.getParent() instanceof DSTableCell) {
				boolean autoExpand = ((Boolean) ctx.get("autoExpand")).booleanValue();
				if (autoExpand && (text.getRightOverflow() > 0))
					availableWidth += text.getRightOverflow();
				if (autoExpand && (text.getLeftOverflow() > 0))
					availableWidth += text.getLeftOverflow();
				int renderX = linePos != null && linePos.length > 0 ? linePos[0][0] : 0;
				if (autoExpand && (renderX < 0)) {
					availableWidth += Math.abs(renderX);
					x = 0;
				}
			}
			// Both sizes are in pixels with both side borders removed: 120 pixels with
			// borderWidth[1] and [3] of 1 each gives 118.
			int width = unit2pixel(availableWidth) - borderWidth[1] - borderWidth[3];
			int height = unit2pixel(textField.getHeight()) - borderWidth[0] - borderWidth[2];

			RenderBuffer style = new RenderBuffer(256).append(ExportHelper.getStyle(textField, ctx));
			StringBuffer hd = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(hd, textField);
			boolean isWrap = ((Boolean) textField.getPropertyByName("WordWrap").getObject()).booleanValue();

			setProperty("head", hd.toString());
			setProperty("textId", instName);
			setProperty("cssClass", ctx.getCssName(textField));

			style.appendC("overflow", "hidden").appendC("position", "absolute");
			if (isLink)
				style.appendC("cursor", "pointer");
			style.appendC("border-width", "0px");
			// The container rectangle starts at 0,0 with the computed width and height.
			style.appendR(0, 0, width, height);
			String bgColor = "";
			// Single highlight uses the system Highlight colours. Highlight-all uses a yellow
			// background with black text. bgColor is reused on every content element below.
			if (isHL) {
				bgColor = " background-color :Highlight ";
				style.appendC("color", "HighlightText");
			} else if (isHLA) {
				bgColor = " background-color :" + ExportHelper.getColor(Color.YELLOW);
				style.appendC("color", ExportHelper.getColor(Color.BLACK));
			}

			setProperty("textValue", ExportHelper.transactValueStr(value));
			if (title != null && !title.equals(""))
				setProperty("textTitle", title);
			else
				setProperty("textTitle", "");
			setProperty("textStyle", style.toString());

			// Actions are built only outside RSD mode and only when the template has a report
			// mode. Each pair becomes a key="value" attribute; otherwise "actions" is empty.
			JetRptMode mode = null;
			if (!ctx.isRsd())
				mode = ((JRObjectTemplate) textField.getTemplate()).getJetRptMode();
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(textField));
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < acts.length; i++) {
					sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="));
				}
				setProperty("actions", sb.toString());
			} else {
				setProperty("actions", "");
			}

			List breakLines = text.getVLines();
            int bl = 0;
            if (breakLines != null)
                bl = breakLines.size();
			// With no broken lines, the content is an empty span at the text offset, and the
			// alternate content section is hidden.
			if (breakLines == null || bl <= 0) {
                String p = "<span style=\"overflow:visible; position:absolute; border-width:0px;text-decoration:inherit;" +
                        ExportHelper.wrapRectangle(x, y, -1, -1) +
                        bgColor + "\"></span>";
				setProperty("content", p);
				viewLogic.getViewLogic("contentAlter").setVisible(false);
			} else if (isIgnoreHtmlTags) {
				LinkedList<KeyValueBean> kvl = new LinkedList<KeyValueBean>();
				for (int i = 0; i < bl; i++) {
					StringBuffer s = new StringBuffer();

					x = (linePos != null && linePos.length > 0) ? unit2pixel(linePos[i][0]) - borderWidth[1] : 0;
					y = linePos != null && linePos.length > 0 ? unit2pixel(linePos[i][1]) - borderWidth[0] : 0;
					if (textField.getParent() instanceof DSTableCell) {
						boolean autoExpand = ((Boolean) ctx.get("autoExpand")).booleanValue();
						if (autoExpand && (x < 0))
							x = 0;
					}
					String realTextStyle = "";
					realTextStyle += !isWrap ? "white-space:nowrap;" : "";
					realTextStyle += "overflow:visible; position:absolute; border-width:0px; text-decoration:inherit;";
					// Left alignment (value 1) sets only left and top. Other alignments use
					// wrapRectangle with -1 width and height.
					int hAlign = 1;
					hAlign = (Integer) textField.getTemplate().getPropertyByName("HorizontalAlignment").getObject();
					if (hAlign == 1) {
						realTextStyle += "left: " + x + "px;";
						realTextStyle += "top: " + y + "px;";
					} else
						realTextStyle += ExportHelper.wrapRectangle(x, y, -1, -1);
					realTextStyle += bgColor;

					// Highlighted lines are wrapped in a div that carries the background colour.
					if (isHL || isHLA)
						s.append("<div style=\"" + bgColor + "\">");
					s.append(ExportHelper.transactStr((String) breakLines.get(i)));
					if (isHL || isHLA)
						s.append("</div>");
					kvl.add(new KeyValueBean(realTextStyle, s.toString()));

				}
				viewLogic.putContextValue("contents", kvl);
				viewLogic.getViewLogic("content").setIterations(kvl.size());
				viewLogic.getViewLogic("contentAlter").setVisible(false);
			} else {
				// Otherwise the value is placed unescaped in one div sized to the whole field,
				// with nowrap added when WordWrap is off.
				viewLogic.getViewLogic("content").setVisible(false);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<div style=\"overflow:visible; "
						+ (!isWrap ? "white-space:nowrap;" : "")
						+ " text-decoration:inherit; position:absolute; border-width:0px;"
						+ ExportHelper.wrapRectangle(0, 0, width, height)
						+ bgColor 
						+ "\">");
				buffer.append(value);
				buffer.append("</div>");
				setProperty("contentAlter/contentSpan", buffer.toString());
			}
			// For links the tail closes the anchor. An empty value gets ten non-breaking spaces
			// first, so the anchor still has content.
			if (isLink) {
				StringBuffer buffer = new StringBuffer();
				if (value == null || value.equals(""))
					buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				buffer.append("</a>");
				setProperty("tail", buffer.toString());
			} else
				setProperty("tail", "</div>");
			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589825, e,
				new String[] { getClass().getSimpleName() + "@"
					+ ((JRObjectResult) dsObj).getTemplate().getInstName() });
		} finally {
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() {
		return null;
	}
}
