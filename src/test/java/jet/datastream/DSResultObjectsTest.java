/*
 * Builds page result objects directly or from hand-written bytes, then checks them after painting,
 * copying or reading. Areas are painted twice onto an image, data fields are copied, pages and
 * user objects are read from plain streams, and old-version crosstabs are read with PJFDataInput.
 * The crosstab checks look at how header grids are merged into rows.
 */
package jet.datastream;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jet.connect.DbChar;
import jet.ie.io.PJFDataInput;
import jet.report.JetRptArea;
import jet.udos.JHyperLinkTmpl;

/** Page result objects keep what they hold when painted, copied or read. */
class DSResultObjectsTest {

    @Test
    void areaPaintedAtAnotherSizeKeepsItsBoundaryWidth() {
        // The area's box is 2880 by 2880 units with a boundary width of 2, painted onto a 300 by
        // 300 image. Painting twice checks that scaling to the image does not change the stored
        // width.
        DSArea area = new DSArea();
        area.setTemplate(new JetRptArea());
        area.setShapeType(3);
        area.setPolygon(new int[][] {{0, 0}, {1440, 0}, {1440, 1440}});
        area.setX(0);
        area.setY(0);
        area.setWidth(2880);
        area.setHeight(2880);
        area.setBoundaryWidth(2);
        area.setBoundaryStyle(1);
        Graphics g = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
        area.paint(g);
        area.paint(g);
        g.dispose();
        assertEquals(2, area.getBoundaryWidth());
    }

    @Test
    void copiedAreaDataFieldIsADataFieldWithItsValue() {
        // The copy must stay a DSAreaDBField and share the same value object, not just an equal
        // one.
        DSAreaDBField field = new DSAreaDBField();
        field.setValue(new DbChar("North"));
        Object copy = field.copyObject();
        assertTrue(copy instanceof DSAreaDBField);
        assertSame(field.getValue(), ((DSAreaDBField) copy).getValue());
    }

    @Test
    void pageReadsFromAPlainDataInput() throws Exception {
        // The page reads from a plain DataInputStream, not a PJFDataInput; two zero bytes give a
        // page with no children.
        DSPage page = new DSPage(null, 1);
        page.read(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0})));
        assertEquals(0, page.getChildren().size());
    }

    @Test
    void userObjectWhoseClassIsMissingLeavesTheStreamAtTheNextObject() throws Exception {
        // The template with id 1 names a result class. The proxy Communicator answers getTemplates
        // with that table and returns null for every other call.
        JHyperLinkTmpl tmpl = new JHyperLinkTmpl();
        tmpl.getPropertyByName("UDOResultName").setObject("jet.udos.JCalendarRslt");
        Hashtable<Short, Object> tmpls = new Hashtable<Short, Object>();
        tmpls.put(Short.valueOf((short) 1), tmpl);
        Communicator comm = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
                new Class[] {Communicator.class}, (p, m, args) -> m.getName().equals("getTemplates") ? tmpls : null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Stream: template id 1, a zero byte, a length of 3 with three filler bytes, then the
        // marker 4242. Reading the marker next proves that readUDO consumed exactly the declared
        // length.
        out.writeShort(1);
        out.writeByte(0);
        out.writeInt(3);
        out.write(new byte[] {7, 7, 7});
        out.writeInt(4242);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        DSPage.readUDO(in, new DSSubStream(comm, 0));
        assertEquals(4242, in.readInt());
    }

    /** A crosstab of an old version read from its grids, each given as x, y, type and rectangle. */
    private static DSCrossTab readLegacyCrossTab(int[]... grids) throws Exception {
        // Writes a zero int, byte and short, then the grid count and each grid, and reads them
        // back as properties with the version this helper treats as old.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeInt(grids.length);
        for (int[] g : grids) {
            CTGridInfo info = new CTGridInfo();
            info.xCoord = g[0];
            info.yCoord = g[1];
            info.type = g[2];
            info.bgRect.setBounds(g[3], g[4], g[5], g[6]);
            info.write(out);
        }
        PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
        in.setVersion(0x30000);
        DSCrossTab ct = new DSCrossTab();
        ct.readProperties(in, null);
        return ct;
    }

    @Test
    void legacyCrossTabCornerSpansItsHeaderRowsAndColumns() throws Exception {
        // Two type 1 grids are stacked at y 0 and 20, a type 2 grid lies below them, and a type 0
        // grid sits to their right. The first grid of the first row must span those two header
        // rows and one column.
        DSCrossTab ct = readLegacyCrossTab(new int[] {0, 0, 1, 100, 0, 80, 20}, new int[] {0, 1, 1, 100, 20, 80, 20},
                new int[] {0, 0, 2, 0, 40, 100, 20}, new int[] {1, 0, 0, 100, 40, 80, 20});
        CTGridInfo corner = (CTGridInfo) ((Vector) ct.getGridInfos().get(0)).get(0);
        assertEquals(2, corner.getRowSpan());
        assertEquals(1, corner.getColSpan());
    }

    @Test
    void legacyCrossTabKeepsOneCellForAHeaderSpanningThreeLevels() throws Exception {
        // Three type 2 grids at x 0, 1 and 2 share one rectangle. The second row must hold one
        // type 2 cell and then the type 0 cell, so the three grids merge into a single cell.
        DSCrossTab ct = readLegacyCrossTab(new int[] {0, 0, 1, 150, 0, 80, 20}, new int[] {0, 0, 2, 0, 20, 150, 20},
                new int[] {1, 0, 2, 0, 20, 150, 20}, new int[] {2, 0, 2, 0, 20, 150, 20}, new int[] {3, 0, 0, 150, 20, 80, 20});
        Vector row = (Vector) ct.getGridInfos().get(1);
        assertEquals(2, row.size());
        assertEquals(2, ((CTGridInfo) row.get(0)).type);
        assertEquals(0, ((CTGridInfo) row.get(1)).type);
    }
}
