package com.mirevo.web.modules.pagereport.service.exporter.components;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.mirevo.web.modules.pagereport.service.exporter.PageRuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.report.JetRptParameterField;

/** The page report's form fields as they come out in HTML. */
class FormFieldRenderTest {

    /** A page context whose fields open a plain box, as fields without a link do. */
    private static PageRuntimeInfo ctx() {
        return new PageRuntimeInfo(null, null) {
            public boolean buildRenderHeaderTag(StringBuffer buf, DSField dsf) {
                buf.append("<div>");
                return false;
            }
        };
    }

    private static String renderList(int renderType, boolean multiple) throws Exception {
        JetRptParameterField t = new JetRptParameterField();
        t.addProperty(new JetNumber(null, "renderType", renderType));
        new JetString(t, "Name", "region");
        new JetString(t, "rTitle", "");
        new JetNumber(t, "Size", 3);
        new JetBoolean(t, "Disabled", false);
        new JetBoolean(t, "Multiple", multiple);
        DSParameterField f = new DSParameterField();
        f.setTemplate(t);
        f.add("East");
        f.add("West");
        f.setStrValue("East");
        RenderBuffer buf = new RenderBuffer();
        new RList(f, ctx()).render(buf);
        return buf.toString();
    }

    @Test
    void listIsMultipleOnlyWhenItsPropertySaysSo() throws Exception {
        assertFalse(renderList(9, false).contains("MULTIPLE"), "drop-down");
        assertFalse(renderList(8, false).contains("MULTIPLE"), "single list");
        assertTrue(renderList(8, true).contains("MULTIPLE"), "multiple list");
    }

    @Test
    void textAreaKeepsTextLongerThanItsColumns() throws Exception {
        JetRptParameterField t = new JetRptParameterField();
        t.addProperty(new JetNumber(null, "renderType", 5));
        new JetString(t, "Name", "note");
        new JetString(t, "rTitle", "");
        new JetNumber(t, "NumberLines", 3);
        new JetNumber(t, "CharactorWidth", 10);
        new JetBoolean(t, "Disabled", false);
        new JetBoolean(t, "ReadOnly", false);
        new JetBoolean(t, "ValueFromDB", true);
        DSParameterField f = new DSParameterField();
        f.setTemplate(t);
        f.setStrValue("Shipped to the East depot");
        RenderBuffer buf = new RenderBuffer();
        new TextArea(f, ctx()).render(buf);
        String html = buf.toString();
        assertTrue(html.contains(">Shipped to the East depot</textarea>"), html);
        assertTrue(html.contains("cols=\"10\"") && !html.contains("maxlength"), html);
    }
}
