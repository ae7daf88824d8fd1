/*
 * Renders page report components to HTML in a RenderBuffer and checks fragments of the output.
 * Parameter field templates are built from properties attached to a JetRptParameterField and
 * wrapped in a DSParameterField, which RList and TextArea render. CrossTableRow reads its grids
 * and settings from entries put into a PageRuntimeInfo. Every component gets the context from
 * ctx(), which writes a plain div where a field's opening tag goes.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.mirevo.web.modules.pagereport.service.exporter.PageRuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.CTGridInfo;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.report.JetRptParameterField;

/** The page report's components as they come out in HTML. */
class ComponentRenderTest {

    /** A page context whose fields open a plain box, as fields without a link do. */
    private static PageRuntimeInfo ctx() {
        return new PageRuntimeInfo(null, null) {
            public boolean buildRenderHeaderTag(StringBuffer buf, DSField dsf) {
                buf.append("<div>");
                return false;
            }
        };
    }

    /**
     * Builds a list parameter with the two values East and West, East selected and three rows
     * shown. renderType is added directly, while the other properties are created with the
     * template as their parent.
     */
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
        // Per the messages, type 9 is a drop-down and type 8 a list; only the Multiple property
        // may add MULTIPLE.
        assertFalse(renderList(9, false).contains("MULTIPLE"), "drop-down");
        assertFalse(renderList(8, false).contains("MULTIPLE"), "single list");
        assertTrue(renderList(8, true).contains("MULTIPLE"), "multiple list");
    }

    @Test
    void textAreaKeepsTextLongerThanItsColumns() throws Exception {
        // Render type 5 draws a text area. The 25-character value is longer than the 10 columns,
        // and the output must still hold the whole text with no maxlength attribute, so the column
        // count sets the width but does not limit the length.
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

    /**
     * Builds a header cell of the given type and column span, placed in a 600 by 300 rectangle.
     */
    private static CTGridInfo grid(int type, int colSpan) {
        CTGridInfo g = new CTGridInfo();
        g.type = type;
        g.setColSpan(colSpan);
        g.setDbHeader(true);
        g.setCanExpanded(true);
        g.bgRect.setBounds(0, 0, 600, 300);
        return g;
    }

    @Test
    void crossTableRowEndingInAWideColumnHeaderRenders() throws Exception {
        // Row 0 is a type 0 cell followed by a type 1 cell spanning two columns; row 1 has two
        // single type 1 cells below that wide cell. The row rendered is row 0, so it ends in the
        // wide header, and the output must carry colspan="2".
        Vector row0 = new Vector(), row1 = new Vector(), rows = new Vector();
        row0.add(grid(0, 1));
        row0.add(grid(1, 2));
        row1.add(grid(1, 1));
        row1.add(grid(1, 1));
        rows.add(row0);
        rows.add(row1);
        PageRuntimeInfo ctx = ctx();
        // The settings CrossTableRow reads from the context: overall width, expansion, totals,
        // borders, the full grid rows and the current row with its index.
        ctx.put("crosstabWidth", 1800);
        ctx.put("canExpand", true);
        ctx.put("suppressColTotal", false);
        ctx.put("suppressRowTotal", false);
        ctx.put("hasBorder", false);
        ctx.put("borderWidth", 0);
        ctx.put("gridsSize", rows.size());
        ctx.put("crosstabGrids", rows);
        ctx.put("grids", row0);
        ctx.put("rowIndex", 0);
        RenderBuffer buf = new RenderBuffer();
        new CrossTableRow(null, ctx).render(buf);
        assertTrue(buf.toString().contains("colspan=\"2\""), buf.toString());
    }
}
