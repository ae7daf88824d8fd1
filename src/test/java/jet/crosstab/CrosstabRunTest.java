/*
 * Builds a crosstab on the example's data through the designer logic, saves it in place of the
 * report's table, runs the report set and checks the cells it prints. The one-level crosstab is
 * checked in HTML and PDF twice: after the first save, and again after the set is loaded, re-bound
 * and saved. The other two tests check two row levels and a count aggregate, in HTML only. HTML
 * texts are located by pixel left and top, with column headers at top 0 and row headers at left 0.
 * place turns a header's text into that coordinate.
 */
package jet.crosstab;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.jetc.LoaderNoCache;
import jet.report.JetRptCTCrossTab;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.ExampleMaker;
import jet.rptservice.ReportRunner;
import jet.universe.JetUUniverse;

/** A crosstab made by the designer logic on the example (region down, product across, sum of amount), saved and run. */
class CrosstabRunTest {
    /**
     * JUnit gives each test a new temporary directory, so the example files and outputs of
     * different tests stay apart.
     */
    @TempDir
    File dir;

    /** A text of the HTML page: left, top and the text. */
    static final Pattern TEXT = Pattern.compile("left:(\\d+)px;top:(\\d+)px;[^>]*>\\s*<span[^>]*>([^<]*)<");

    /**
     * Row 0 holds the column headers, column 0 the row headers, and null marks a cell with no
     * text. The totals add up: East is 120.50+80.00+45.25=245.75, and the grand total is
     * 320.50+64.75+113.00+45.25=543.50.
     */
    static final String[][] EXPECTED = {
        {"", "Apples", "Cherries", "Pears", "Plums", "Total"},
        {"East", "120.50", null, "80.00", "45.25", "245.75"},
        {"North", null, null, "33.00", null, "33.00"},
        {"West", "200.00", "64.75", null, null, "264.75"},
        {"Total", "320.50", "64.75", "113.00", "45.25", "543.50"},
    };

    /** A count of the text column PRODUCT: the records of each cell. */
    static final String[][] COUNTS = {
        {"", "Apples", "Cherries", "Pears", "Plums", "Total"},
        {"East", "1", null, "1", "1", "3"},
        {"North", null, null, "1", null, "1"},
        {"West", "1", "1", null, null, "2"},
        {"Total", "2", "1", "2", "1", "6"},
    };

    /** Region and product down: a total row after each region's products, the grand total last. */
    static final String[] TWO_LEVELS = {
        "East Apples Apples=120.50 Total=120.50",
        "East Pears Pears=80.00 Total=80.00",
        "East Plums Plums=45.25 Total=45.25",
        "East Total Apples=120.50 Pears=80.00 Plums=45.25 Total=245.75",
        "North Pears Pears=33.00 Total=33.00",
        "North Total Pears=33.00 Total=33.00",
        "West Apples Apples=200.00 Total=200.00",
        "West Cherries Cherries=64.75 Total=64.75",
        "West Total Apples=200.00 Cherries=64.75 Total=264.75",
        "Total Apples=320.50 Cherries=64.75 Pears=113.00 Plums=45.25 Total=543.50",
    };

    /**
     * The first run checks the crosstab as first saved. The second reloads the .cls, binds the
     * same universe, calls beforeSave and saves again, so the cells must survive a round trip
     * through the file.
     */
    @Test
    void crosstabRunsWithCellsAndTotalsBeforeAndAfterASecondSave() throws Exception {
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        JetUUniverse unv = saveCrosstab("REGION");
        runAndCheck(cat, cls, "first");

        // LoaderNoCache reads the file from disk, so this set holds only what the first save
        // wrote.
        JetRptReportSet again = (JetRptReportSet) new LoaderNoCache(cls).load();
        again.setBoundUniverse(unv);
        again.beforeSave(unv, null);
        LoaderNoCache.save(null, again, "Sales", cls);
        runAndCheck(cat, cls, "second");
    }

    @Test
    void twoRowLevelsRunWithATotalRowAfterEachOuterGroup() throws Exception {
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        saveCrosstab("REGION", "PRODUCT");
        File html = new File(dir, "two/ct.html");
        ReportRunner.run(cat, cls, "Sales", "html", html.getPath());
        // the texts of each line of the page, a cell named by the column header above it
        TreeMap<Integer, TreeMap<Integer, String>> lines = new TreeMap<>();
        // The first page is read from ct_1.html, which lies beside the requested ct.html.
        Matcher m = TEXT.matcher(new String(Files.readAllBytes(new File(dir, "two/ct_1.html").toPath()), "UTF-8"));
        while (m.find()) {
            // Texts are keyed by top, then by left, and both TreeMaps sort numerically, so lines
            // go top down and each line reads left to right.
            lines.computeIfAbsent(Integer.valueOf(m.group(2)), k -> new TreeMap<>()).put(Integer.valueOf(m.group(1)), m.group(3));
        }
        // The line at top 0 is the column header. Removing it leaves only body lines, and its
        // lefts label the cells below. A text at a left the header lacks, such as a row header,
        // stays unlabelled, as in "East Apples Apples=120.50 Total=120.50".
        Map<Integer, String> header = lines.remove(0);
        List<String> got = new ArrayList<>();
        for (Map<Integer, String> line : lines.values()) {
            StringBuilder b = new StringBuilder();
            line.forEach((left, text) -> b.append(b.length() == 0 ? "" : " ").append(header.containsKey(left) ? header.get(left) + "=" : "").append(text));
            got.add(b.toString());
        }
        assertEquals(Arrays.asList(TWO_LEVELS), got);
    }

    @Test
    void countOfATextColumnCountsItsRecords() throws Exception {
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        // Counting PRODUCT counts one per record. East has three records, so its Total is 3, and
        // the grand total is 6.
        saveCrosstab(new CTSumFldInfo("PRODUCT", "Count"), "REGION");
        File html = new File(dir, "count/ct.html");
        ReportRunner.run(cat, cls, "Sales", "html", html.getPath());
        Map<String, String> at = new HashMap<String, String>();
        Matcher m = TEXT.matcher(new String(Files.readAllBytes(new File(dir, "count/ct_1.html").toPath()), "UTF-8"));
        while (m.find()) {
            at.put(m.group(1) + "," + m.group(2), m.group(3));
        }
        // Indices start at 1, which skips the header row and the header column. Each cell's key is
        // its column header's left joined to its row header's top.
        for (int r = 1; r < COUNTS.length; r++) {
            for (int c = 1; c < COUNTS[r].length; c++) {
                assertEquals(COUNTS[r][c], at.get(place(at, COUNTS[0][c], true) + "," + place(at, COUNTS[r][0], false)),
                        COUNTS[r][0] + " / " + COUNTS[0][c]);
            }
        }
    }

    /** Makes a crosstab by the designer logic with PRODUCT across and the row fields given, in the table's place, and saves the report set. */
    private JetUUniverse saveCrosstab(String... rowFields) throws Exception {
        // The default aggregate is the sum of AMOUNT, which gives the EXPECTED amounts.
        return saveCrosstab(new CTSumFldInfo("AMOUNT", "Sum"), rowFields);
    }

    /** The same with the aggregate given. */
    private JetUUniverse saveCrosstab(CTSumFldInfo sum, String... rowFields) throws Exception {
        // Writes the example's catalog and report set into the directory before they are loaded
        // below.
        ExampleMaker.main(new String[] {dir.getPath()});
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        JetUUniverse unv = JetUUniverse.LoadUniverse(cat);
        JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(cls).load();
        // The set is bound to the loaded universe before the crosstab is built and saved.
        set.setBoundUniverse(unv);
        Vector cols = new Vector(), rows = new Vector(), sums = new Vector();
        // PRODUCT is the only column field. Row fields go down in the order given, so REGION then
        // PRODUCT nests products inside each region.
        cols.add(new CTHdFldInfo("PRODUCT", true));
        for (String f : rowFields) {
            rows.add(new CTHdFldInfo(f, false));
        }
        sums.add(sum);
        // The crosstab reads the set's first data set.
        JetRptCTCrossTab ct = ObjectLogicFactory.getCrosstabLogic().createCrossTable(
                new CrosstableInfo(unv, (JetRptDataSet) set.getAllDataSet()[0], null, cols, rows, sums), null);
        // the crosstab takes the table's place in the body
        JetRptReport rpt = set.getReport("Sales");
        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        Vector body = rpt.getRptBody().getChildren();
        // A table found in the body is removed, and the crosstab is added at the same index i,
        // which keeps the other children in order.
        for (int i = 0; i < body.size(); i++) {
            if (body.get(i) instanceof JetRptNewTable) {
                bcl.remove((JetRptNewTable) body.get(i));
                bcl.add(unv, rpt.getRptBody(), ct, i);
            }
        }
        // beforeSave runs before each save; the round trip in the first test does the same.
        set.beforeSave(unv, null);
        LoaderNoCache.save(null, set, "Sales", cls);
        return unv;
    }

    private void runAndCheck(String cat, String cls, String run) throws Exception {
        File html = new File(dir, run + "/ct.html"), pdf = new File(dir, run + "/ct.pdf");
        ReportRunner.run(cat, cls, "Sales", "html", html.getPath());
        ReportRunner.run(cat, cls, "Sales", "pdf", pdf.getPath());
        // each text of the HTML page by its place (left,top) in the crosstab
        Map<String, String> at = new HashMap<String, String>();
        Matcher m = TEXT.matcher(new String(Files.readAllBytes(new File(dir, run + "/ct_1.html").toPath()), "UTF-8"));
        while (m.find()) {
            at.put(m.group(1) + "," + m.group(2), m.group(3));
        }
        // The text of PDF page 1 is extracted with the com.lowagie PdfTextExtractor.
        String pdfText = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getPath())).getTextFromPage(1);
        // For each row, every cell is checked in the HTML. The non-null values are appended to the
        // row header to form the line the PDF must contain; North, for example, gives "North 33.00
        // 33.00".
        for (int r = 1; r < EXPECTED.length; r++) {
            StringBuilder line = new StringBuilder(EXPECTED[r][0]);
            for (int c = 1; c < EXPECTED[r].length; c++) {
                assertEquals(EXPECTED[r][c], at.get(place(at, EXPECTED[0][c], true) + "," + place(at, EXPECTED[r][0], false)),
                        run + ": " + EXPECTED[r][0] + " / " + EXPECTED[0][c]);
                if (EXPECTED[r][c] != null) {
                    line.append(' ').append(EXPECTED[r][c]);
                }
            }
            assertTrue(pdfText.contains(line), run + ": PDF line " + line);
        }
    }

    /** The left of a column header (top 0) or the top of a row header (left 0). */
    private static String place(Map<String, String> at, String text, boolean column) {
        // Scans every text found. For a column header it returns the left of a text at top 0; for
        // a row header it returns the top of a text at left 0.
        for (Map.Entry<String, String> e : at.entrySet()) {
            String[] xy = e.getKey().split(",");
            if (e.getValue().equals(text) && (column ? xy[1] : xy[0]).equals("0")) {
                return column ? xy[0] : xy[1];
            }
        }
        // With no match the result is "none", so the cell key finds no text and the lookup gives
        // null.
        return "none";
    }
}
