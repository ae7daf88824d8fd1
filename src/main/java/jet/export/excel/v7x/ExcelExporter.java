package jet.export.excel.v7x;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.mirevo.resstore.OutOfSpaceException;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;

/**
 * An export of results into a workbook, sheet by sheet; run one through export.
 */
public interface ExcelExporter {
	void setFactory(ExcelFactory factory);

	void setWorkBook(ExcelWorkBook workbook);

	void setExcelCache(ColumnFormatCache excelCache);

	void publish() throws ExpException, DocumentException, JRStopEngineException, IOException, OutOfSpaceException;

	/**
	 * Writes the results into one workbook and the workbook to the stream: each result laid out
	 * as the report pages show it, or, when columned, as rows of columns.
	 */
	static void export(Communicator[] comms, ExcelParameter parameter, boolean columned, OutputStream out)
			throws ExpException, DocumentException, JRStopEngineException, IOException, OutOfSpaceException {
		// One cache serves the factory and every exporter, so all results share one workbook and
		// its formats.
		ColumnFormatCache cache = new ColumnFormatCache(null, parameter.getWordWrapType());
		ExcelFactory factory = parameter.isXlsFormat() ? ExcelFactory.createXlsFactory(cache, 0)
				: ExcelFactory.createXlsxFactory(cache, null);
		ExcelWorkBook book = factory.getWorkBook();
		try {
			for (int i = 0; i < comms.length; i++) {
				// Null entries are skipped and leave no sheet.
				if (comms[i] == null)
					continue;
				// A result must be finished before its pages are read.
				comms[i].waitFinished();
				ExcelExporter exporter = columned ? new ColumnedXls(comms[i], parameter) : new ExportToXls(comms[i], parameter);
				exporter.setFactory(factory);
				exporter.setWorkBook(book);
				exporter.setExcelCache(cache);
				exporter.publish();
			}
			// The workbook is written only after every result is published, so a failing result
			// writes nothing to the stream.
			book.output(out);
		} finally {
			// Released after output or a failure alike.
			book.free();
			cache.clear();
		}
	}

	/** Writes the results into the workbook file of the name. */
	static void export(Communicator[] comms, ExcelParameter parameter, boolean columned, String fileName)
			throws ExpException, DocumentException, JRStopEngineException, IOException, OutOfSpaceException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
		try {
			export(comms, parameter, columned, out);
		} finally {
			// Closing flushes the buffer, and it runs even when the export throws.
			out.close();
		}
	}
}
