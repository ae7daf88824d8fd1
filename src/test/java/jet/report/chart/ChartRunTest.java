/*
 * Makes a side-by-side 2D bar chart of RegionSum by REGION through the chart logic, adds it to the
 * Sales report body, saves the set and runs it to HTML and PDF. The HTML page must show a
 * non-empty PNG with an image map and a title for each region's bar. The PDF must contain an image
 * object.
 */
package jet.report.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import chart.ChartDefinition;
import jet.jetc.LoaderNoCache;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.ExampleMaker;
import jet.rptservice.ReportRunner;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

/** A bar chart of the sum per region made by the chart logic on the example, saved, loaded and run. */
class ChartRunTest {
    @TempDir
    File dir;

    @Test
    void chartOfRegionSumRunsToHtmlAndPdfWithItsBars() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        JetUUniverse unv = JetUUniverse.LoadUniverse(cat);
        JetRptReportSet set = ReportTools.loadReportSet(cls, null, false, unv, null);
        ChartDefinition cd = new ChartDefinition();
        cd.setCategory("REGION");
        Vector values = new Vector();
        // RegionSum is the chart's only value series.
        values.add(new String[] {"RegionSum", "RegionSum", "0"});
        cd.addType("2DBarSideBySide", values, false);
        CreateChartObjectInfo info = new CreateChartObjectInfo(new TransferChartDefinitionInfo(cd), null);
        // The chart is bound to the set's first data set.
        info.setBindedDataSet(false, set.getAllDataSet()[0]);
        JetRptChartPlatform chart = ObjectLogicFactory.getChartComponentLogic().createChartPlatform(info);
        // The legend icon border is checked right after creation, before the chart is saved or
        // run.
        assertEquals("Invisible", chart.getLegend().iconBorderPen.style.toString(), "legend icon border as the logic sets it");
        JetRptReport rpt = set.getReport("Sales");
        // The chart is inserted at index size-1, in front of the body's last child.
        ObjectLogicFactory.getBasicComponentLogic().add(unv, rpt.getRptBody(), chart, rpt.getRptBody().getChildren().size() - 1);
        set.beforeSave(unv, null);
        LoaderNoCache.save(null, set, "Sales", cls);

        File out = new File(dir, "out");
        ReportRunner.run(cat, cls, "Sales", "html", new File(out, "sales.html").getPath());
        ReportRunner.run(cat, cls, "Sales", "pdf", new File(out, "sales.pdf").getPath());
        String page = new String(Files.readAllBytes(new File(out, "sales_1.html").toPath()), StandardCharsets.UTF_8);
        // Only an image with a usemap matches. group(1) is its src, read relative to the output
        // directory.
        Matcher img = Pattern.compile("<img [^>]*src=\"([^\"]+\\.png)\"[^>]*usemap").matcher(page);
        assertTrue(img.find(), "chart image in the page");
        assertTrue(new File(out, img.group(1)).length() > 0);
        // Bar titles give the region and the chart's number text, for example "North 33.0" rather
        // than 33.00.
        for (String bar : new String[] {"East 245.75", "North 33.0", "West 264.75"}) {
            assertTrue(page.contains("title=\"" + bar + "\""), bar);
        }
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text without
        // decoding errors.
        String pdf = new String(Files.readAllBytes(new File(out, "sales.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(Pattern.compile("/Subtype\\s*/Image").matcher(pdf).find(), "chart image in the PDF");
    }
}
