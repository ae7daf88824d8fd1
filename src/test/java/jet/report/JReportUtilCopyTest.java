/*
 * Runs JReportUtil's main in a separate JVM on the example's Sales.cls with a destination
 * directory. It then checks that the exit code is 0 and that dest holds a byte-identical copy of
 * each file in the example directory and nothing more.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.rptservice.ExampleMaker;

/** JReportUtil's main copies the example's report set with the files beside it. */
class JReportUtilCopyTest {
    @TempDir
    File dir;

    @Test
    void mainCopiesTheReportSetWithItsCatalogAndFormulaFiles() throws Exception {
        File example = new File(dir, "example");
        File dest = new File(dir, "dest");
        ExampleMaker.main(new String[] {example.getPath()});
        // The destination directory is made before main runs; mkdir returns false if it already
        // exists.
        assertTrue(dest.mkdir());
        // main ends in System.exit, so it runs in its own JVM.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "jet.report.JReportUtil",
                new File(example, "Sales.cls").getPath(), dest.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "log.txt")).start();
        // waitFor returns the process exit code. The process's combined output goes to log.txt.
        assertEquals(0, p.waitFor());
        int files = 0;
        for (File f : example.listFiles()) {
            if (f.isFile()) {
                files++;
                assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(dest, f.getName()).toPath()), f.getName());
            }
        }
        // Equal counts, together with the per-file byte checks, mean dest holds no extra files.
        assertEquals(files, dest.list().length);
        assertTrue(new File(dest, "Sales.cls").isFile());
    }
}
