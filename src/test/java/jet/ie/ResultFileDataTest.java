/*
 * Checks that data written by the result-file writers reads back unchanged. Typed column values go
 * through RecordDataTool's write and read pair, both over a block file and over plain data
 * streams. Other tests cover an embedded font stream, a property declaration read into a
 * DSTemplate, and serializable values through RSDTools, which refuses some classes. Whole files
 * are checked too: snapshots saved by PRSDSaveControler and reopened by PRSDLoadControler, and a
 * result file written by ReportRunner. The tests that call ExampleMaker.main first need its
 * catalog, report set and HSQLDB sales database in the temporary directory.
 */
package jet.ie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mirevo.resstore.DiskStore;

import jet.Env;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetProperty;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.rptservice.ExampleMaker;
import jet.rptservice.ReportRunner;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.RAFInputStream;
import jet.util.RAFile;

/** Values written into a result file come back as written. */
class ResultFileDataTest {
    /**
     * JUnit gives each test a new directory, so example files, databases and result files never
     * carry over from one test to the next.
     */
    @TempDir
    File dir;

    /**
     * Builds an empty value of whatever class DbValue.makeDbValue picks for the column
     * description. The casts in the tests rely on that class matching the SQL type. Reading uses a
     * value built from the same type, precision and scale, so reader and writer agree on the
     * encoding.
     */
    static DbValue value(int type, int precision, int scale) {
        return DbValue.makeDbValue(new DbColDesc("C", type, precision, scale, 1));
    }

    @Test
    void recordValuesAndBackPatchedAddressComeBack() throws Exception {
        // Each value covers one case: a negative integer, text with non-ASCII characters, a
        // decimal with two fraction digits, a double with no exact binary form, and a timestamp
        // whose nanoseconds go past its milliseconds.
        DbInteger i = (DbInteger) value(Types.INTEGER, 10, 0);
        i.set(-42);
        DbChar s = (DbChar) value(Types.VARCHAR, 40, 0);
        s.set("Grüße, 東京");
        DbDecimal d = (DbDecimal) value(Types.DECIMAL, 10, 2);
        d.set(new BigDecimal("-12345.67"));
        DbDouble f = (DbDouble) value(Types.DOUBLE, 15, 0);
        f.set(0.1);
        DbTimestamp t = (DbTimestamp) value(Types.TIMESTAMP, 23, 0);
        t.set(1700000000123L);
        t.setNanos(123456789);
        // This value is never set, so its null state as made by makeDbValue must survive the round
        // trip unchanged.
        DbValue none = value(Types.INTEGER, 10, 0);
        DbValue[] written = {i, s, d, f, t, none};

        File file = new File(dir, "data.rst");
        PJFDataOutput out = new PJFDataOutput(new FileBlockOutputStream(new RAFile(file, "rw")));
        // Remembers where the placeholder long starts. Once everything is written it is
        // overwritten with the end address, so a reader can find the end before reading the
        // values.
        long slot = out.getPosition();
        out.writeLong(0);
        for (DbValue v : written) {
            RecordDataTool.writeDbValue(v, out);
        }
        // The time stamp is read back at the end with readLong, so here it takes the eight bytes
        // of a long.
        out.writeUTC(1700000000999L);
        long end = out.getPosition();
        // The code seeks back to patch the slot, then seeks forward to the end again. Without the
        // return seek the trailing int would overwrite the first value.
        out.seek(slot);
        out.writeLong(end);
        out.seek(end);
        out.writeInt(7);
        out.close();
        // The file must end exactly four bytes after the recorded end. If end is 120 the length
        // must be 124, which shows the patch added nothing and the int landed at the end.
        assertEquals(end + 4, file.length());

        PJFDataInput in = new PJFDataInput(new RAFInputStream(new RAFile(file, "r")));
        // The reader needs a format version before any reads. The same version is passed on to
        // readDbValue below.
        in.setVersion(265728);
        assertEquals(end, in.readLong());
        DbValue[] read = new DbValue[written.length];
        for (int k = 0; k < written.length; k++) {
            // A fresh value with the written value's column description, so equals compares like
            // with like.
            read[k] = value(written[k].getSqlType(), written[k].getPrecision(), written[k].getScale());
            RecordDataTool.readDbValue(read[k], in, in.getVersion());
            assertEquals(written[k].isNull(), read[k].isNull());
            assertEquals(written[k], read[k]);
        }
        // Beyond equals, these checks pin the exact text, the decimal's scale and the
        // sub-millisecond nanoseconds.
        assertEquals("Grüße, 東京", ((DbChar) read[1]).get());
        assertEquals(new BigDecimal("-12345.67"), ((DbDecimal) read[2]).get());
        assertEquals(123456789, ((DbTimestamp) read[4]).getNanos());
        // Reading the stamp and the trailing 7 proves the value reads consumed exactly the bytes
        // the writes produced.
        assertEquals(1700000000999L, in.readLong());
        assertEquals(7, in.readInt());
        in.close();
    }

    @Test
    void binaryValueAndTheValueAfterItComeBack() throws Exception {
        DbBinary b = (DbBinary) value(Types.VARBINARY, 4, 0);
        b.set(new byte[] {1, 2, 3, 4});
        DbInteger i = (DbInteger) value(Types.INTEGER, 10, 0);
        i.set(42);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        RecordDataTool.writeDbValue(b, out);
        RecordDataTool.writeDbValue(i, out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        DbBinary rb = (DbBinary) value(Types.VARBINARY, 4, 0);
        DbInteger ri = (DbInteger) value(Types.INTEGER, 10, 0);
        RecordDataTool.readDbValue(rb, in, 265728);
        RecordDataTool.readDbValue(ri, in, 265728);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, rb.get());
        assertEquals(42, ri.get());
    }

    @Test
    void embeddedFontIsReadPastItsZeroBytes() throws Exception {
        File file = new File(dir, "font.bin");
        Files.write(file.toPath(), new byte[] {7, 0, 0, 9});
        FontInputStream font = new FontInputStream(new RAFile(file, "r"), 4);
        assertEquals(7, font.read());
        assertEquals(0, font.read());
        assertEquals(2, font.available());
        assertEquals(0, font.read());
        assertEquals(9, font.read());
        assertEquals(-1, font.read());
        assertEquals(0, font.available());
    }

    /** One property written as a result file's template holds it, and its value as a template reads it back. */
    private Object readBack(JetProperty prop) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        WriterTool.writePropDecl(Short.valueOf((short) 0), prop, out, null);
        PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
        in.setVersion(265728);
        DSTemplate t = DSTemplate.makeTemplate(DSTemplatible.AREA, false);
        t.readProperties(in, new String[] {prop.getName()});
        return t.getPropertyByName(prop.getName()).getNormalObject();
    }

    @Test
    void templateValuesComeBackAndOtherClassesAreNotRead() throws Exception {
        JetMappingTable map = new JetMappingTable(null, "Map");
        map.addMapping("East", new Vector<String>(Arrays.asList("Apples", "Pears")));
        assertEquals(map.getMappingHash(), readBack(map));
        JetCustomerProperty bean = new JetCustomerProperty(null, "Bean");
        bean.set("blue");
        assertEquals("blue", readBack(bean));
        JetCustomerProperty copy = new JetCustomerProperty(null, "Copy");
        copy.setByteArray(bean.toByteArray());
        assertEquals("blue", copy.getValue());
        bean.setChangeByObject("@total");
        assertEquals("blue", readBack(bean));
        bean.setValue(new Date(0));
        assertNull(readBack(bean));
        copy.setByteArray(bean.toByteArray());
        assertEquals("blue", copy.getValue());
        bean.setChangeByObject(null);
        assertNull(readBack(bean));
    }

    @Test
    void storedLocaleComesBackAndOtherClassesAreNotRead() throws Exception {
        // Both objects go into one stream in order. The Locale reads back first. The second read
        // must then reject the Date with InvalidClassException instead of returning it.
        RSDTools tools = new RSDTools(dir.getPath(), null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        tools.writeSerializable(out, Locale.CANADA_FRENCH);
        tools.writeSerializable(out, new Date(0));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(Locale.CANADA_FRENCH, tools.readSerializable(in));
        assertThrows(InvalidClassException.class, () -> tools.readSerializable(in));
    }

    @Test
    void snapshotOfTheSalesRowsReadsBack() throws Exception {
        // The snapshot is taken inside the try block because the query's result set must be read
        // while the connection is still open. shutdown=true closes the HSQLDB file database when
        // the connection closes.
        ExampleMaker.main(new String[] {dir.getPath()});
        PRSDLoadControler load;
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, "db/sales").getPath() + ";shutdown=true", "SA", "")) {
            load = snapshot(c, "SELECT * FROM SALES");
        }
        assertNotNull(load.getReportSet(0).getReport("Sales"));
        StringBuilder rows = new StringBuilder();
        for (ResultSet rs = load.getResultSet(0, "Sales"); rs.next();) {
            // Amounts come back as decimals with two fraction digits, so 80 reads as "80.00". The
            // expected string lists the example's six rows in their stored order.
            rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getBigDecimal(3)).append(';');
        }
        load.clear();
        assertEquals("East Apples 120.50;East Pears 80.00;East Plums 45.25;West Apples 200.00;West Cherries 64.75;North Pears 33.00;", rows.toString());
    }

    @Test
    void nullIntegerInASnapshotReadsBackAsNull() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        PRSDLoadControler load;
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, "db/sales").getPath() + ";shutdown=true", "SA", "")) {
            c.createStatement().execute("CREATE TABLE STOCK (PRODUCT VARCHAR(30), UNITS INTEGER)");
            PreparedStatement ps = c.prepareStatement("INSERT INTO STOCK VALUES (?, ?)");
            ps.setString(1, "Apples");
            ps.setInt(2, 7);
            ps.executeUpdate();
            ps.setString(1, "Pears");
            ps.setNull(2, Types.INTEGER);
            ps.executeUpdate();
            load = snapshot(c, "SELECT * FROM STOCK");
        }
        StringBuilder rows = new StringBuilder();
        for (ResultSet rs = load.getResultSet(0, "Sales"); rs.next();) {
            // getString returns null for the null column, and StringBuilder.append writes a null
            // String as "null", which gives "Pears null".
            rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
        }
        load.clear();
        assertEquals("Apples 7;Pears null;", rows.toString());
    }

    @Test
    void savedResultStoresItsBlockSize() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        File rst = new File(dir, "sales.rst");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "rst", rst.getPath());
        try (RAFile in = new RAFile(rst, "r")) {
            // past the tag, version, time stamp, watermark and zip flag, then the two report maps
            in.seek(20);
            for (int m = 0; m < 2; m++) {
                // Each map is an entry count. Each entry holds a report count and a UTF name. Each
                // report then holds a count of UTF strings, and all of them are skipped.
                for (int k = in.readInt(); k > 0; k--) {
                    int reports = in.readInt();
                    in.readUTF();
                    for (; reports > 0; reports--) {
                        for (int n = in.readInt(); n > 0; n--) {
                            in.readUTF();
                        }
                    }
                }
            }
            // the only block lies between the address table's pointer and the table
            long tableAddress = in.readLong();
            long blockStart = in.getFilePointer();
            // A block's first long holds its size, which excludes the eight bytes of that long. A
            // block starting at 300 with the table at 1308 must therefore read 1000.
            assertEquals(tableAddress - blockStart - 8, in.readLong());
        }
    }

    /** The example's report set saved as a snapshot with the rows of the query, and opened again. */
    private PRSDLoadControler snapshot(Connection c, String query) throws Exception {
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        ExportAuxInfo aux = new ExportAuxInfo(new DiskStore(new File(Env.getTemporaryPath()), 0));
        File file = new File(dir, "snap.rsd");
        PRSDSaveControler save = new PRSDSaveControler(file.getPath(), aux);
        save.setReportNames(new String[] {"Sales"});
        save.setUniverse(unv);
        save.setRptSet(0, ReportTools.loadReportSet(new File(dir, "Sales.cls").getPath(), null, false, unv, null));
        save.setResultSet(0, "Sales", c.createStatement().executeQuery(query));
        save.setIndexInfo(new IndexInfos());
        save.setUserID("");
        save.write();
        save.clear();
        PRSDLoadControler load = new PRSDLoadControler(file.getPath(), aux);
        load.openFile();
        return load;
    }
}
