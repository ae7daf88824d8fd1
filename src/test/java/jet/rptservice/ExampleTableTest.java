/*
 * Runs the example report to HTML, Excel (biff8) and RTF and checks that the table's headers and
 * values line up. In HTML each value must share its header's left edge, and the columns must run
 * REGION, PRODUCT, AMOUNT. A second test loads the saved set, removes the PRODUCT column and moves
 * AMOUNT through TableLogic, saves a new file and checks its text output.
 */
package jet.rptservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.jetc.LoaderNoCache;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.JetRptReportSet;

/** The example's table: its columns as createTable lays them out, and edited after loading. */
class ExampleTableTest {
    @TempDir
    File dir;

    @Test
    void eachValueStandsUnderItsOwnHeader() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        File out = new File(dir, "out/sales.html");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "html", out.getPath());
        StringBuilder sb = new StringBuilder();
        // Every HTML page in the output directory is joined into one string, so texts are found
        // whichever page they fall on.
        for (File f : out.getParentFile().listFiles()) {
            if (f.getName().endsWith(".html")) {
                sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        String html = sb.toString();
        // Equal first and last positions mean there is at most one REGION header; cellLeft below
        // requires that it exists.
        assertEquals(html.indexOf(">REGION</span>"), html.lastIndexOf(">REGION</span>"), "one REGION header");
        // Each value's cell must start at the same left as its header's cell, for example East
        // under REGION.
        assertEquals(cellLeft(html, "REGION"), cellLeft(html, "East"));
        assertEquals(cellLeft(html, "PRODUCT"), cellLeft(html, "Apples"));
        assertEquals(cellLeft(html, "AMOUNT"), cellLeft(html, "120.50"));
        assertTrue(cellLeft(html, "REGION") < cellLeft(html, "PRODUCT") && cellLeft(html, "PRODUCT") < cellLeft(html, "AMOUNT"));

        File xls = new File(dir, "out/sales.xls");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "biff8", xls.getPath());
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet s = wb.getSheetAt(0);
            // DataFormatter gives each cell's formatted text, so 120.50 keeps its two decimals.
            // Row 0 holds the headers; row index 2, columns 1 and 2, must hold Apples and its
            // amount.
            assertEquals("REGION PRODUCT AMOUNT", cell(s, 0, 0) + " " + cell(s, 0, 1) + " " + cell(s, 0, 2));
            assertEquals("Apples 120.50", cell(s, 2, 1) + " " + cell(s, 2, 2));
        }

        File rtf = new File(dir, "out/sales.rtf");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "rtf", rtf.getPath());
        String r = new String(Files.readAllBytes(rtf.toPath()), "ISO-8859-1");
        // Each whole header title must appear in the RTF bytes.
        assertTrue(r.contains("REGION") && r.contains("PRODUCT") && r.contains("AMOUNT"), "whole header titles in the RTF");
    }

    private static String cell(Sheet s, int row, int col) {
        return new DataFormatter().formatCellValue(s.getRow(row).getCell(col));
    }

    /** The left edge of the table cell showing text. */
    private static int cellLeft(String html, String text) {
        // Finds the first span whose whole text equals the given text.
        int i = html.indexOf(">" + text + "</span>");
        assertTrue(i >= 0, text);
        // Searches back from the text to the nearest preceding cell style and takes the first left
        // in between. For example, style="overflow:hidden;width:…;left:120px…>East gives 120.
        Matcher m = Pattern.compile("left:(\\d+)px").matcher(html.substring(html.lastIndexOf("style=\"overflow:hidden;width:", i), i));
        assertTrue(m.find(), text);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void loadedTableEditedAndSavedShowsTheChange() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(new File(dir, "Sales.cls").getPath()).load();
        JetRptNewTable t = null;
        for (Object o : set.getReport("Sales").getRptBody().getChildren()) {
            // Keeps the last table among the body's children.
            t = o instanceof JetRptNewTable ? (JetRptNewTable) o : t;
        }
        TableLogic logic = ObjectLogicFactory.getTableLogic();
        // Once PRODUCT is removed the indices shift, so AMOUNT and REGION are looked up again
        // after the removal.
        logic.removeColumn(t, column(t, "PRODUCT"));
        // The distance moved is AMOUNT's index minus REGION's; the test expects AMOUNT to end in
        // front of REGION.
        logic.moveColumn(t, column(t, "AMOUNT"), column(t, "AMOUNT") - column(t, "REGION"), true);
        // beforeSave runs with no universe here before the set is saved to Edited.cls.
        set.beforeSave(null, null);
        LoaderNoCache.save(null, set, "Sales", new File(dir, "Edited.cls").getPath());

        File out = new File(dir, "out/edited.txt");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Edited.cls").getPath(), "Sales", "text", out.getPath());
        String text = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
        // The text output starts with the tab-separated header AMOUNT then REGION. Apples
        // disappears with the PRODUCT column, while the amounts remain.
        assertTrue(text.startsWith("AMOUNT\tREGION"), text);
        assertFalse(text.contains("Apples"), text);
        assertTrue(text.contains("120.50"), text);
    }

    private static int column(JetRptNewTable t, String bindName) {
        for (int i = 0; i < t.getColumNum(); i++) {
            if (bindName.equals(t.getTableColumn(i).getBindDataName())) {
                return i;
            }
        }
        // Gives -1 when no column is bound to the name.
        return -1;
    }
}
