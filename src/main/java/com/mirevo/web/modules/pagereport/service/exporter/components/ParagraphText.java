/*
 * Renders one text run inside a report paragraph as HTML through a template. The render method
 * fills named properties and context beans, then appends toHTMLString() to the caller's buffer.
 * The beans are cssBean for the outer box, hlbean for highlight colours, font size and text
 * offset, and either cbeanList or one text string. The parent paragraph's HorizontalAlignment
 * decides whether text is emitted word by word at absolute positions or as one escaped string.
 * afterRender runs in finally, so it pairs with beforeRender even when rendering fails.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.CSSStyleBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.ParagraphTextBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;

public class ParagraphText extends ComponentBase {

    public ParagraphText(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            // Loads the template found for this class name; every property and context value set
            // below goes into it.
            initialize(ExportHelper.getTemplatePath(ParagraphText.class.getName()));
            DSParagraphText paragraphText = (DSParagraphText) dsObj;
            // isHL compares by reference with the single target, so only that exact instance is
            // marked; isHLA instead checks membership in the target collection.
            boolean isHL = ctx.isHighLight() && paragraphText == ctx.getTargetObject();
            boolean isHLA = ctx.isHighLightAll() && ctx.getTargetObjects().contains(paragraphText);
            String id = "";
            // The exact target gets the fixed id jro__target; any other run gets whatever
            // prefixNaming produces for an empty id.
            if (isHL) {
                id = "jro__target";
            } else {
                id = ExportHelper.prefixNaming(id);
            }
            setProperty("paraTextCSSClass", ctx.getCssName(paragraphText));
            setProperty("paraTextID", id);
            setProperty("paraTextName", "");
            setProperty("objType", "paragraphtext");
            setProperty("compType", String.valueOf(paragraphText.getObjectType()));
            setProperty("dsId", ctx.getDSId(paragraphText));

            // The outer box uses geom, which already holds pixel values, so only the px suffix is
            // added.
            CSSStyleBean cssBean = new CSSStyleBean();
            cssBean.setLeft(geom.getX() + "px");
            cssBean.setTop(geom.getY() + "px");
            cssBean.setWidth(geom.getW() + "px");
            cssBean.setHeight(geom.getH() + "px");
            cssBean.setZIndex(String.valueOf(getZIndex()));
            viewLogic.putContextValue("cssBean", cssBean);

            String v = "";
            // The parent must be a DSParagraph; any other parent fails this cast and ends in the
            // WRException below.
            int align = ((Number) ((DSParagraph) paragraphText.getParent()).getPropertyByName("HorizontalAlignment").getObject()).intValue();
            // Alignment value 6 with a non-empty word list is the only case that places words one
            // by one. Every other case shows the whole escaped text and hides the per-word
            // section.
            if (align == 6) {
                int wordsSize = paragraphText.getWords().size();
                List<ParagraphTextBean> cbeanList = new LinkedList<>();
                if (wordsSize > 0) {
                    Vector words = paragraphText.getWords();
                    int[] positions = paragraphText.getWordsPosition();
                    for (int i = 0; i < wordsSize; i++) {
                        ParagraphTextBean cbean = new ParagraphTextBean();
                        // Word positions are report units converted per word. Each word sits at
                        // top 0 of the run, with width and height left empty.
                        int textX = unit2pixel(positions[i]);
                        int textY = 0;
                        cbean.setLeft(textX + "px");
                        cbean.setTop(textY + "px");
                        cbean.setWidth("");
                        cbean.setHeight("");
                        cbean.setContent(ExportHelper.transactStr((String) words.elementAt(i)));
                        cbeanList.add(cbean);
                    }
                    // The per-word section repeats once per bean, so its iteration count is set to
                    // the same size as cbeanList.
                    viewLogic.getViewLogic("paragraphTextContent").setIterations(wordsSize);
                    viewLogic.putContextValue("cbeanList", cbeanList);
                } else {
                    v = ExportHelper.transactStr(paragraphText.getText());
                    viewLogic.getViewLogic("paragraphTextContent").setVisible(false);
                    setProperty("paraTextcontent", v);
                }
            } else {
                v = ExportHelper.transactStr(paragraphText.getText());
                viewLogic.getViewLogic("paragraphTextContent").setVisible(false);
                setProperty("paraTextcontent", v);
            }
            int tx = unit2pixel(paragraphText.getTextX());
            int ty = unit2pixel(paragraphText.getTextY());
            // A non-zero SupersubScript shrinks the font to two thirds with integer division
            // before conversion. For example, FontSize 10 gives 20 / 3 = 6 units, then
            // unit2pixel(6).
            boolean superScript = ((Number) paragraphText.getPropertyByName("SupersubScript").getObject()).intValue() != 0;
            int fontSize = 0;
            if (superScript) {
                fontSize = unit2pixel(((Number) paragraphText.getPropertyByName("FontSize").getObject()).intValue() * 2 / 3);
            } else {
                fontSize = unit2pixel(((Number) paragraphText.getPropertyByName("FontSize").getObject()).intValue());
            }
            CSSStyleBean hlbean = new CSSStyleBean();
            // When both flags hold, single-target highlight wins and uses the browser's system
            // colours. Unhighlighted text gets empty colour strings.
            if (isHL) {
                hlbean.setBackgroundColor("Highlight");
                hlbean.setColor("HighlightText");
            } else if (isHLA) {
                hlbean.setBackgroundColor(ExportHelper.getColor(Color.yellow));
                hlbean.setColor(ExportHelper.getColor(Color.black));
            } else {
                hlbean.setBackgroundColor("");
                hlbean.setColor("");
            }
            // Font size is stored as a bare number without a px suffix, unlike the positions
            // below.
            hlbean.setFontSize(String.valueOf(fontSize));
            hlbean.setLeft(tx + "px");
            hlbean.setTop(ty + "px");
            hlbean.setWidth(geom.getW() + "px");
            hlbean.setHeight(geom.getH() + "px");
            viewLogic.putContextValue("hlbean", hlbean);
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any failure is rethrown as WRException whose argument is the class simple name, "@",
            // and the template instance name.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
