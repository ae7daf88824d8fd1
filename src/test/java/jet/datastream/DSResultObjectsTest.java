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

import org.junit.jupiter.api.Test;

import jet.connect.DbChar;
import jet.report.JetRptArea;
import jet.udos.JHyperLinkTmpl;

/** Page result objects keep what they hold when painted, copied or read. */
class DSResultObjectsTest {

    @Test
    void areaPaintedAtAnotherSizeKeepsItsBoundaryWidth() {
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
        DSAreaDBField field = new DSAreaDBField();
        field.setValue(new DbChar("North"));
        Object copy = field.copyObject();
        assertTrue(copy instanceof DSAreaDBField);
        assertSame(field.getValue(), ((DSAreaDBField) copy).getValue());
    }

    @Test
    void pageReadsFromAPlainDataInput() throws Exception {
        DSPage page = new DSPage(null, 1);
        page.read(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0})));
        assertEquals(0, page.getChildren().size());
    }

    @Test
    void userObjectWhoseClassIsMissingLeavesTheStreamAtTheNextObject() throws Exception {
        JHyperLinkTmpl tmpl = new JHyperLinkTmpl();
        tmpl.getPropertyByName("UDOResultName").setObject("jet.udos.JCalendarRslt");
        Hashtable<Short, Object> tmpls = new Hashtable<Short, Object>();
        tmpls.put(Short.valueOf((short) 1), tmpl);
        Communicator comm = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
                new Class[] {Communicator.class}, (p, m, args) -> m.getName().equals("getTemplates") ? tmpls : null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeByte(0);
        out.writeInt(3);
        out.write(new byte[] {7, 7, 7});
        out.writeInt(4242);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        DSPage.readUDO(in, new DSSubStream(comm, 0));
        assertEquals(4242, in.readInt());
    }
}
