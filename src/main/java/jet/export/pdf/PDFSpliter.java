package jet.export.pdf;

import java.io.File;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.bean.PDFParameter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;

/**
 * Splits the exported files into files of at most so many pages, or of about so many kilobytes;
 * the pieces of a file are named after it with "_k" + "of" + "n" and replace it in the list.
 */
class PDFSpliter {
    private Stack files;
    private PDFParameter parameter;
    private ExportAuxInfo auxInfo;

    PDFSpliter(Stack files, PDFParameter parameter, ExportAuxInfo auxInfo) {
        this.files = files;
        this.parameter = parameter;
        this.auxInfo = auxInfo;
    }

    void splitByPage() throws IOException, ExpException {
        split(false);
    }

    /** The pages of a piece are counted from the average page size of the file. */
    void splitBySize() throws IOException, ExpException {
        split(true);
    }

    private void split(boolean bySize) throws IOException, ExpException {
        Vector result = new Vector();
        for (int i = 0; i < files.size(); i++) {
            String name = (String) files.get(i);
            PDFImporter importer = new PDFImporter(parameter, auxInfo);
            importer.openSourcePDFFile(name);
            int total = importer.getTotalPagesNumberOfSourcePDF();
            // At least 1, so an empty file doesn't divide by zero.
            long length = Math.max(new File(name).length(), 1);
            // Pages per piece from the average page size: 100 pages in 2048 KB with a 512 KB limit
            // give 512*1024*100/2097152 = 25; never below 1.
            int per = bySize ? (int) Math.max(1, parameter.getMaxSizeOfOneFile() * 1024L * total / length)
                    : Math.max(1, parameter.getMaxPageOfOneFile());
            if (total <= per) {
                importer.closeSourcePDFFile();
                result.add(name);
                continue;
            }
            // Rounded up: 101 pages at 25 per piece give 5 pieces, the last holding page 101
            // alone.
            int n = (total + per - 1) / per;
            for (int k = 0; k < n; k++) {
                String piece = ExportToPDF.addSuffix(name, ExportToPDF.FILENAME_SEPARATE + (k + 1)
                        + ExportToPDF.FILENAME_OF + n);
                importer.importPDFFile(piece, k * per + 1, Math.min(total, (k + 1) * per));
                result.add(piece);
            }
            importer.closeSourcePDFFile();
            // The source is deleted only after all its pieces are written.
            auxInfo.getDiskStore().delete(new File(name));
        }
        files.clear();
        files.addAll(result);
    }
}
