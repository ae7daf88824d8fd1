package jet.rptservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        for (File f : out.getParentFile().listFiles()) {
            if (f.getName().endsWith(".html")) {
                sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        String html = sb.toString();
        assertEquals(html.indexOf("title=\"REGION\""), html.lastIndexOf("title=\"REGION\""), "one REGION header");
        assertEquals(cellLeft(html, "REGION"), cellLeft(html, "East"));
        assertEquals(cellLeft(html, "PRODUCT"), cellLeft(html, "Apples"));
        assertEquals(cellLeft(html, "AMOUNT"), cellLeft(html, "120.50"));
        assertTrue(cellLeft(html, "REGION") < cellLeft(html, "PRODUCT") && cellLeft(html, "PRODUCT") < cellLeft(html, "AMOUNT"));
    }

    /** The left edge of the table cell holding the object titled text. */
    private static int cellLeft(String html, String text) {
        int i = html.indexOf("title=\"" + text + "\"");
        assertTrue(i >= 0, text);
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
            t = o instanceof JetRptNewTable ? (JetRptNewTable) o : t;
        }
        TableLogic logic = ObjectLogicFactory.getTableLogic();
        logic.removeColumn(t, column(t, "PRODUCT"));
        logic.moveColumn(t, column(t, "AMOUNT"), column(t, "AMOUNT") - column(t, "REGION"), true);
        set.beforeSave(null, null);
        LoaderNoCache.save(null, set, "Sales", new File(dir, "Edited.cls").getPath());

        File out = new File(dir, "out/edited.txt");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Edited.cls").getPath(), "Sales", "text", out.getPath());
        String text = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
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
        return -1;
    }
}
