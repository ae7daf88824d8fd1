/*
 * Runs one named report of a report set against a catalog and writes the result in one of nine
 * formats. main checks that exactly five arguments are given and passes them to run; it exits with
 * status 0 on success, or with 1 after logging any throwable. run turns the format name into its
 * index in FORMATS, loads the catalog and the report set, and runs the report through a report set
 * engine. It then hands the engine's communicator to export and clears the set engine whether or
 * not export succeeds. export picks an exporter by that index: the xls7x, rtf, page and rst
 * branches write the file themselves, and the others share a final exportToFile step.
 */
package jet.rptservice;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import com.mirevo.resstore.DiskStore;
import com.mirevo.util.JRLog;
import com.mirevo.web.modules.pagereport.service.exporter.PageRuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.components.Page;

import jet.Env;
import jet.JRException;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExcelExporter;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.html.HtmlExporter;
import jet.export.pdf.ExportToPDF;
import jet.export.rtf.ExportToRtf;
import jet.export.text.SimpleSDFText;
import jet.ie.RSTSaveControler;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/**
 * Runs a report of a report set on its catalog and exports the result:
 * ReportRunner catalog.cat reportset.cls reportName html|pdf|xls|biff8|xls7x|rtf|text|page|rst outputFile
 */
public class ReportRunner {
    /**
     * Order matters: run uses a name's position here as the case number in export, so html is 0
     * and rst is 8. The joined list also fills the usage error in main.
     */
    public static final String[] FORMATS = {"html", "pdf", "xls", "biff8", "xls7x", "rtf", "text", "page", "rst"};

    public static void main(String[] args) {
        try {
            if (args.length != 5) {
                // Any argument count other than five, including none, fails here with the joined
                // format list as the message argument, which the catch below logs and prints
                // before exiting with 1.
                throw new JRException(4499001, new Object[] {String.join("|", FORMATS)}, null);
            }
            run(args[0], args[1], args[2], args[3], args[4]);
            // System.exit ends the JVM even if other non-daemon threads are still running.
            System.exit(0);
        } catch (Throwable e) {
            JRLog.error(1, e);
            System.err.println(e);
            System.exit(1);
        }
    }

    public static void run(String catFile, String rptFile, String rptName, String format, String outFile) throws Exception {
        // FORMATS is all lower case, so the match ignores case: "PDF" becomes "pdf" and index 1. A
        // name not in the list gives -1.
        int fmt = java.util.Arrays.asList(FORMATS).indexOf(format.toLowerCase());
        if (fmt < 0) {
            throw new ExpException(4499002, new JRException(format));
        }
        // The catalog path is made absolute before loading, so a relative path resolves against
        // the working directory.
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(catFile).getAbsolutePath());
        JetRptReportSet set = ReportTools.loadReportSet(rptFile, null, false, unv, null);
        // The report name is checked before any engine is built, so an unknown name fails without
        // running anything.
        if (set.getReport(rptName) == null) {
            throw new JRScheduleException(220051, new Object[] {rptName}, null);
        }
        JRptSetEngine setEngine = new JRptSetEngine(set, unv);
        setEngine.setNLSParam(new NLSApplyParam(setEngine.getLocale(), NLSApplyParam.MODEL_NONE));
        setEngine.setRuntimeInfoAgent(new RuntimeInfoAgent());
        JReportEngine engine = setEngine.runReport(rptName);
        // A null engine and an engine without a communicator are treated alike and give the same
        // error as an unknown report name.
        JCommunicator comm = engine == null ? null : engine.getCommunicator();
        if (comm == null) {
            throw new JRScheduleException(220051, new Object[] {rptName}, null);
        }
        // A run that produced a communicator but did not succeed stops here, before the output
        // folder or file is touched.
        if (!comm.isSuccess()) {
            throw new JRScheduleException(4499003, new Object[] {rptName}, null);
        }
        // Making the path absolute gives it a parent directory, which mkdirs then creates along
        // with any missing folders above it.
        File out = new File(outFile).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try {
            // The catalog's folder goes to export for the rst format, which records it as the
            // catalog path. The view name comes from the engine.
            export(comm, fmt, rptName, engine.getRptViewName(), out.getPath(), new File(catFile).getAbsoluteFile().getParent());
        } finally {
            // clear runs in finally so the engine is released even when export throws.
            setEngine.clear();
        }
    }

    /**
     * Writes the pages of comm to out in format fmt, which is an index into FORMATS; 8, and any
     * index not listed, falls to the rst default. comm is wrapped in a one-element array because
     * the exporters take an array of communicators. aux stores temporary data on disk in the
     * temporary folder and goes to the rtf and rst branches and to the exporters finished after
     * the switch.
     */
    static void export(Communicator comm, int fmt, String rptName, String viewName, String out, String catPath) throws Exception {
        Communicator[] comms = {comm};
        ExportAuxInfo aux = new ExportAuxInfo(new DiskStore(new File(Env.getTemporaryPath()), 0));
        AbstractExporter exp = null;
        switch (fmt) {
        case 0:
            exp = new HtmlExporter(comms, new HtmlParameter());
            break;
        case 1:
            exp = new ExportToPDF(comms, new PDFParameter());
            break;
        case 2:
            exp = new ExportToXlsType1(comms, new ExcelParameter());
            break;
        case 3:
            exp = new ExportToXlsBiff8(comms, new ExcelParameter());
            break;
        case 4:
            // xls7x writes out through a static call and returns, so it never reaches
            // setAuxiliaryInfo or the file listing below.
            ExcelExporter.export(comms, new ExcelParameter(), false, out);
            return;
        case 5: {
            ExportToRtf rtf = new ExportToRtf(comms, false);
            rtf.setAuxiliaryInfo(aux);
            // The stream is closed in finally so the file is released even if publish fails. The
            // output's folder is passed to publish as well.
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            try {
                rtf.publish(os, new File(out).getParentFile());
            } finally {
                os.close();
            }
            return;
        }
        case 6: {
            TextParameter tp = new TextParameter();
            tp.setUseDelimiter(true);
            // Text output uses a tab as its field delimiter.
            tp.setDelimiter('\t');
            exp = new SimpleSDFText(comms, tp);
            break;
        }
        case 7: {
            // The page format is assembled here as a UTF-8 HTML file, matching the charset its
            // meta tag declares.
            Writer w = new OutputStreamWriter(new FileOutputStream(out), "UTF-8");
            try {
                w.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"></head><body>\n");
                for (CommEnumeration ce = new CommEnumeration(comm); ce.hasMoreElements();) {
                    DSPage page = (DSPage) ce.nextElement();
                    // Each page is paired with the communicator the enumeration is currently on,
                    // so the runtime info matches the page's own communicator.
                    PageRuntimeInfo ctx = new PageRuntimeInfo(ce.getCurrentCommunicator(), page);
                    // Each page gets a fresh buffer and runtime info, so each div holds only that
                    // page's markup. The style sheet is read from ctx only after render has run.
                    RenderBuffer buf = new RenderBuffer(8192);
                    new Page(page, ctx).render(buf);
                    w.write("<style>" + ctx.getStyleSheet() + "</style>\n<div>" + buf + "</div>\n");
                }
                w.write("</body></html>\n");
            } finally {
                // Closing in finally flushes and releases the writer even if a page fails to
                // render.
                w.close();
            }
            return;
        }
        default:
            RSTSaveControler rst = new RSTSaveControler(out, aux);
            // A null view name is stored as an empty string, here and in the report info below.
            rst.setCommunicators(rptName, viewName == null ? "" : viewName, comm);
            java.util.Vector reports = new java.util.Vector();
            reports.add(new String[] {rptName, viewName == null ? "" : viewName});
            // The report infos map the report name to a vector of {report name, view name} pairs,
            // with one pair here. The attach infos are left empty.
            java.util.Hashtable infos = new java.util.Hashtable();
            infos.put(rptName, reports);
            rst.setReportInfos(infos);
            rst.setReportAttachInfos(new java.util.Hashtable());
            rst.setCatalogPath(catPath);
            rst.saveRSTFile();
            return;
        }
        // Only cases 0 to 3 and 6 reach this point, and each of them sets exp.
        exp.setAuxiliaryInfo(aux);
        List files = exp.exportToFile(out);
        // A null list prints nothing; otherwise each returned file goes to standard output, one
        // per line.
        for (int i = 0; files != null && i < files.size(); i++) {
            System.out.println(files.get(i));
        }
    }
}
