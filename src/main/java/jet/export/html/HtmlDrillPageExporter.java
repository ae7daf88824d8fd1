package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;

/**
 * Writes the drill-down pages met while a report is exported, each to its own file beside the
 * report, with a link back to the place it was opened from.
 */
class HtmlDrillPageExporter extends HtmlExporter {
    HtmlDrillPageExporter(Communicator comm, HtmlParameter params, String filename) throws ExpException {
        super(comm, params);
        _filename = filename;
        comIni(false);
        comInit(false, 0);
    }

    /** Writes the drill-down page to its file; parentPageNumber is the page holding its link. */
    void exportDrillPage(DrillDownPage page, int parentPageNumber)
            throws ExpException, IOException, JRStopEngineException, OutOfSpaceException {
        // Each drill-down page gets a new temp file from the disk store, removed again below.
        tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader + "_html", null);
        try {
            tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
            // The link back to the parent page's anchor is written first, so it heads the
            // drill-down page.
            writeHtmlTag("<a href=\"" + getFileNameWithoutPath(parentPageNumber) + "#" + page.anchor + "\">" + BACK
                    + "</a>\n");
            exportDSPage(page.drillDownPage);
            writeHtmlFile(_exportPath + File.separatorChar + page.drillDownName, null, _cssBuffer, page.anchor,
                    convertUnitToPixel((int) page.drillDownPage.getPageArea().getHeight()));
            tempWriter.close();
        } finally {
            // Runs whether or not the export fails, so no temp file is left in the disk store.
            auxinfo.getDiskStore().delete(tempFile);
        }
    }
}
