/*
 * Writes the example report to a result file, loads it back through RSTLoadControler and exports
 * it to HTML, comparing the pages with a direct HTML run. It also checks that a file cut to its
 * first 1000 bytes is refused. The second test adds 200 rows so the report has at least four
 * pages, keeps only pages 2 and 4 through a PageFilter, saves them as a result file and compares
 * each loaded page with the matching page of the full result.
 */
package jet.rptservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mirevo.resstore.DiskStore;

import jet.Env;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.security.PageFilter;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/** A result saved to a result file loads back with its pages. */
class ResultFileTest {
    /**
     * An instance field, so each of the two tests has its own directory and example.
     */
    @TempDir
    File dir;

    private Communicator load(File rst) throws Exception {
        // The loader stages data in a disk store under the environment's temporary path; openFile
        // must run before the communicator for report "Sales", view "View", is taken.
        RSTLoadControler loader = new RSTLoadControler(rst.getPath(), new ExportAuxInfo(new DiskStore(new File(Env.getTemporaryPath()), 0)));
        loader.openFile();
        return loader.getCommunicator("Sales", "View");
    }

    private String text(File f) throws Exception {
        // Only tags are replaced, whitespace is kept, so two exports of the same page compare
        // equal only if their text matches exactly.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll("<[^>]*>", " ");
    }

    private String items(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Collects every "Item<n>" name in page order, giving a fingerprint of the rows on one
        // page.
        for (Matcher m = Pattern.compile("Item\\d+").matcher(text(f)); m.find();) {
            sb.append(m.group()).append(' ');
        }
        return sb.toString();
    }

    @Test
    void savedResultLoadsBackAndExportsTheSameRows() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        File rst = new File(dir, "sales.rst");
        ReportRunner.run(cat, cls, "Sales", "rst", rst.getPath());
        ReportRunner.run(cat, cls, "Sales", "html", new File(dir, "direct/sales.html").getPath());
        new File(dir, "loaded").mkdirs();
        ReportRunner.export(load(rst), 0, "Sales", "View", new File(dir, "loaded/sales.html").getPath(), dir.getPath());
        String loaded = text(new File(dir, "loaded/sales_1.html"));
        // HTML exports are written one file per page with a numbered suffix, so the first page of
        // each is compared.
        assertEquals(text(new File(dir, "direct/sales_1.html")), loaded);
        for (String s : new String[] {"Cherries", "245.75", "33", "264.75", "543.5"}) {
            assertTrue(loaded.contains(s), s);
        }
        File cut = new File(dir, "cut.rst");
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(rst.toPath()), 1000));
        // Cutting the file to its first 1000 bytes makes the load fail with a VersionException.
        assertThrows(VersionException.class, () -> load(cut));
    }

    @Test
    void resultFilteredToTwoPagesSavesJustThosePages() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, "db/sales").getPath() + ";shutdown=true", "SA", "")) {
            PreparedStatement ps = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?)");
            // 200 rows: Item0 to Item199, ten per region Zone0 to Zone19, with amounts 0 to 199.
            for (int i = 0; i < 200; i++) {
                ps.setString(1, "Zone" + i / 10);
                ps.setString(2, "Item" + i);
                ps.setInt(3, i);
                ps.executeUpdate();
            }
        }
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JRptSetEngine setEngine = new JRptSetEngine(ReportTools.loadReportSet(new File(dir, "Sales.cls").getPath(), null, false, unv, null), unv);
        setEngine.setNLSParam(new NLSApplyParam(setEngine.getLocale(), NLSApplyParam.MODEL_NONE));
        JReportEngine engine = setEngine.runReport("Sales");
        Communicator all = engine.getCommunicator();
        assertTrue(all.getPageNum() >= 4);
        File rst = new File(dir, "filtered.rst");
        // The filter passes pages 2 and 4 of the full result; this export writes them into the
        // result file loaded below.
        ReportRunner.export(new PageFilter(all, new int[] {2, 4}), 8, "Sales", engine.getRptViewName(), rst.getPath(), dir.getPath());
        new File(dir, "all").mkdirs();
        new File(dir, "loaded").mkdirs();
        ReportRunner.export(all, 0, "Sales", "View", new File(dir, "all/s.html").getPath(), dir.getPath());
        Communicator loaded = load(rst);
        // The saved result must hold exactly the two filtered pages.
        assertEquals(2, loaded.getPageNum());
        ReportRunner.export(loaded, 0, "Sales", "View", new File(dir, "loaded/s.html").getPath(), dir.getPath());
        // Page 1 of the loaded result must show the same items as page 2 of the full one, and page
        // 2 the same as page 4.
        assertEquals(items(new File(dir, "all/s_2.html")), items(new File(dir, "loaded/s_1.html")));
        assertEquals(items(new File(dir, "all/s_4.html")), items(new File(dir, "loaded/s_2.html")));
        // An empty item list would make both comparisons pass trivially, so the first loaded page
        // must contain items.
        assertFalse(items(new File(dir, "loaded/s_1.html")).isEmpty());
    }
}
