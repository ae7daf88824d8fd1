/*
 * Builds the example catalog, report set and database once into a directory shared by the whole
 * class. It then loads them back and runs the "Sales" report through ReportRunner into HTML, a
 * result file, PDF, RTF, three Excel forms, a web page and text, looking in each output for a
 * detail row, a group and the sums. Because the directory and the "out" and "fmt" folders are
 * shared, every test reads the same Sales.cat and Sales.cls. The color test writes its changed
 * report set under another name, so Sales.cls stays as it was. The last test checks that an
 * unknown format and an unknown report name are each refused with their own exception.
 */
package jet.rptservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.ReportEnv;
import jet.jetc.LoaderNoCache;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

/** The example catalog and report the program makes, loaded back and run. */
class ProgramTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void make() throws Exception {
        // The output directory is the only argument; the tests below expect Sales.cat and
        // Sales.cls directly inside it.
        ExampleMaker.main(new String[] {dir.getPath()});
    }

    @Test
    void catalogKeepsTheTableReadFromTheDatabase() throws Exception {
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetUDatabase db = unv.getDatabase();
        // Looking up a table by resource name needs the JDBC connection type, so the catalog's
        // connection is cast to it.
        JetUTableView tv = ((JetUJDBCConnection) db.getConnection()).GetTableByResourceName("SALES");
        assertNotNull(tv);
        assertEquals(3, tv.getFields().size());
        assertNotNull(tv.getFieldByFieldName("AMOUNT"));
        assertNotNull(db.GetQueryByResourceName("Sales"));
        assertNotNull(db.getSummaryByResourceName("TotalSum"));
    }

    @Test
    void catalogSummariesComeBackCompiled() throws Exception {
        JetUDatabase db = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath()).getDatabase();
        for (String name : new String[] {"RegionSum", "TotalSum"}) {
            // The summary name is passed as the failure message so a failure shows which of the
            // two did not parse.
            assertTrue(db.getSummaryByResourceName(name).isParsedOK(), name);
        }
    }

    @Test
    void reportSetLoadsWithItsReport() throws Exception {
        // load() returns a general object, so the result is cast to the report set type before the
        // report is fetched by name.
        JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(new File(dir, "Sales.cls").getPath()).load();
        assertNotNull(set.getReport("Sales"));
    }

    @Test
    void reportRunsToHtmlWithDataAndTheEvaluationMark() throws Exception {
        assertTrue(ReportEnv.ie());
        File out = new File(dir, "out/sales.html");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "html", out.getPath());
        StringBuilder html = new StringBuilder();
        // The HTML export can spread over several files, so every .html file in the out folder is
        // joined before searching; files that other runs left in that folder are included too.
        for (File f : out.getParentFile().listFiles()) {
            if (f.getName().endsWith(".html")) {
                html.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        assertTrue(html.indexOf("Evaluation") >= 0, "watermark");
        assertTrue(html.indexOf("Cherries") >= 0, "a detail row");
        assertTrue(html.indexOf("200") >= 0, "an amount");
        // 245.75 is the sum of the first group (Apples 120.50 + 80 + Plums 45.25); 543.5 adds the
        // other groups' 264.75 and 33.
        assertTrue(html.indexOf("245.75") >= 0, "a region's sum");
        assertTrue(html.indexOf("543.5") >= 0, "the total");
    }

    @Test
    void reportRunsToAResultFile() throws Exception {
        File out = new File(dir, "out/sales.rst");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "rst", out.getPath());
        // Only the size is checked here; ResultFileTest loads such a file back and compares its
        // pages.
        assertTrue(out.length() > 100);
    }

    @Test
    void reportRunsToPdfRtfExcelWebPageAndText() throws Exception {
        // Each pair is a format name for ReportRunner and the file to write; the biff8 entry is
        // given without an extension.
        String[][] runs = {{"pdf", "sales.pdf"}, {"rtf", "sales.rtf"}, {"xls", "sales1.xls"}, {"biff8", "sales2"}, {"xls7x", "sales3.xls"}, {"page", "sales.html"}, {"text", "sales.txt"}};
        for (String[] r : runs) {
            File out = new File(dir, "fmt/" + r[1]);
            ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", r[0], out.getPath());
            // The biff8 output is read from the given name with ".xls" added, and textOf reads it
            // as an Excel workbook.
            String text = textOf(r[0], r[0].equals("biff8") ? new File(out.getPath() + ".xls") : out);
            assertTrue(text.contains("Cherries"), r[0] + ": a detail row");
            assertTrue(text.contains("West"), r[0] + ": a group");
            assertTrue(text.contains("245.75"), r[0] + ": a group's sum");
            if (r[0].equals("text")) {
                // get() fails the test if no line of the text export contains "Cherries".
                String line = text.lines().filter(l -> l.contains("Cherries")).findFirst().get();
                // The line is split on tabs, and containsAll lets the group column and any other
                // field sit beside the product and amount.
                assertTrue(java.util.Arrays.asList(line.split("\t")).containsAll(java.util.Arrays.asList("Cherries", "64.75")), "text: a detail line's fields apart");
            }
        }
    }

    @Test
    void excelCellsKeepTheirFontColors() throws Exception {
        JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(new File(dir, "Sales.cls").getPath()).load();
        // green is in Excel's palette; the other color is not and needs a palette entry of its own
        colorFields(set.getReport("Sales").getRptBody(), "PRODUCT", new java.awt.Color(0, 255, 0));
        colorFields(set.getReport("Sales").getRptBody(), "AMOUNT", new java.awt.Color(17, 34, 51));
        // The report set goes through beforeSave before it is saved, here with no universe passed.
        set.beforeSave(null, null);
        // Saved as Colored.cls so the shared Sales.cls keeps its uncolored fields for the other
        // tests.
        LoaderNoCache.save(null, set, "Sales", new File(dir, "Colored.cls").getPath());
        File out = new File(dir, "fmt/colored.xls");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Colored.cls").getPath(), "Sales", "xls", out.getPath());
        String colors = "";
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(out))) {
            for (org.apache.poi.ss.usermodel.Row row : wb.getSheetAt(0)) {
                for (org.apache.poi.ss.usermodel.Cell cell : row) {
                    // Only the Apples product cell and its 120.50 amount cell on the first sheet
                    // are examined.
                    if (cell.toString().equals("Apples") || cell.toString().equals("120.50")) {
                        // A font holds only a palette index; the custom palette turns that index
                        // back into the RGB triplet compared below.
                        short c = ((org.apache.poi.hssf.usermodel.HSSFCellStyle) cell.getCellStyle()).getFont(wb).getColor();
                        colors += cell + java.util.Arrays.toString(wb.getCustomPalette().getColor(c).getTriplet()) + " ";
                    }
                }
            }
        }
        // The prefix fixes both the order (product cell before amount cell) and each exact color;
        // the collected string is the failure message.
        assertTrue(colors.startsWith("Apples[0, 255, 0] 120.50[17, 34, 51] "), colors);
    }

    /**
     * Walks the report object tree depth first and sets the font color on every database field
     * bound to the named column; objects that are not JetObjects have no children to visit.
     */
    private static void colorFields(Object o, String column, java.awt.Color color) {
        if (o instanceof jet.report.JetRptDBField && column.equals(((jet.report.JetRptDBField) o).getColumnName())) {
            ((jet.report.JetRptDBField) o).fontColor.set(color);
        }
        java.util.Vector children = o instanceof jet.controls.JetObject ? ((jet.controls.JetObject) o).getChildren() : null;
        for (int i = 0; children != null && i < children.size(); i++) {
            colorFields(children.get(i), column, color);
        }
    }

    /**
     * Returns searchable text per format: only the first page of a PDF, the raw bytes of RTF, web
     * page and text output decoded as ISO-8859-1, and for every other format the cells of the
     * first sheet read as an HSSF workbook, joined with spaces.
     */
    private static String textOf(String format, File f) throws Exception {
        if (format.equals("pdf")) {
            com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(f.getPath());
            return new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        }
        if (format.equals("rtf") || format.equals("page") || format.equals("text")) {
            return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        }
        StringBuilder sb = new StringBuilder();
        org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(f));
        for (org.apache.poi.ss.usermodel.Row row : wb.getSheetAt(0)) {
            for (org.apache.poi.ss.usermodel.Cell cell : row) {
                sb.append(cell.toString()).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    void unknownFormatOrReportIsRefused() {
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        // "doc" is not a format ReportRunner accepts, so the export exception comes before any
        // output is written; "NoSuch" names no report in the set and raises the schedule exception
        // instead.
        assertThrows(jet.export.ExpException.class, () -> ReportRunner.run(cat, cls, "Sales", "doc", "x"));
        assertThrows(jet.rptservice.api.exception.JRScheduleException.class, () -> ReportRunner.run(cat, cls, "NoSuch", "html", "x"));
    }
}
