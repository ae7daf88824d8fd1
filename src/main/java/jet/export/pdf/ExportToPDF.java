package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.common.DocReader;
import jet.export.pdf.core.common.IntHashtable;
import jet.export.pdf.core.common.SignatureMaker;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageTool;
import jet.util.JRInterruptedException;

// Class PDF Exporter
public class ExportToPDF extends AbstractExporter implements PDFConstants {

	private String baseFileName = null;

	private OutputStream bufferedOutput = null;

	public static final String FILENAME_SEPARATE = "_";

	public static final String FILENAME_OF = "of";

	public final int maxSizeofPDF;

	public final int maxPageofPDF;

	private String embeddedFonts;

	private CommEnumeration commEnumeration;

	private Vector objectList;

	private Hashtable drillDownPages;

	private Vector drillDownFileNames;

	private boolean drillEnabled;

	private Stack offsetStack;

	private Vector pendingList;

	private Vector savedList;

	private Rectangle clipBounds;

	private int originX;

	private int originY;

	private int pageWidth;

	private int pageHeight;

	private boolean ieEnabled;

	private int currentLevel;

	private int lastIndex = -1;

	private float lastSize = -1.0F;

	private boolean inContent;

	private boolean bidiEnabled = false;

	private IntHashtable mirrorChars;

	private ArabicShaping arabicShaping;

	private PDFWriter pdfWriter;

	private PdfExt pdfExt;

	private int itemCount;

	private String currentName;

	private int imageResolution;

	private final boolean simPrintMode;

	private int fileIndex = 1;

	private final PDFParameter pdfParameter;

	private ImageEngine imageEngine;

	private boolean useImageCache = false;

	private HashMap imageIds = new HashMap();

	private HashMap textStyleCache = new HashMap();

	private HashMap rectStyleCache = new HashMap();

	private PDFCache pdfCache;

	private ImageTool imageTool;

	private Hashtable destinations;

	private Hashtable resourceTable;

	private int pageOffset = 0;

	private ExportAuxInfo auxInfo;

	private boolean initialized = false;

	private String language = null;

	private String country = null;

	public ExportToPDF(Communicator[] commu, PDFParameter param) {
		_commuList = commu;
		pdfParameter = param;
		// Accessible output always gets a table of contents, whatever the caller asked for.
		if (pdfParameter.getAccessibility())
			pdfParameter.setToc(true);
		simPrintMode = param.isSimPrintMode();
		maxSizeofPDF = param.getMaxSizeOfOneFile();
		maxPageofPDF = param.getMaxPageOfOneFile();
		imageTool = new ImageTool();
	}

	public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
		JRLog.indent("PDF Exporter");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4401001);
		}
		pdfCache = new PDFCache(auxInfo, "pdf");
		checkFilePathExist(fileName);
		baseFileName = validFileName(fileName); // pdf file name
		logParameters();

		Stack files = new Stack();
		try {
			JRLog.indent("build PDF file.");
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4401011);
			}

			int exportPageCount = 1;
			int[] pages = pdfParameter.getExportPages();
			int[][] pageRange = pdfParameter.getExportPageRange();
			Color bgColor = null;
			int pageNumber = 0;
			int startPageNumForTOC = 0;
			// All communicators go into one document. pageOffset adds up the source page counts of
			// earlier communicators, excluded pages included, and pageNumber restarts at 0 for
			// each communicator.
			for (int i = 0; i < _commuList.length; i++) {
				_commu = _commuList[i];
				if (_commu != null) {
					this.pageOffset += pageNumber;
					pageNumber = 0;
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, "Start export communicator: " + _commu);
					}
					initCommunicator(); // initialize parameters
					try {
						bgColor = _commu.getHeaderInfo(0).background;
						while (commEnumeration.hasMoreElements()) {
							ExportUtil.checkStop(_commu);

							pageNumber++;

							// process excluded pages
							if ((pages != null || pageRange != null) && isPageExcluded(pages, pageRange, pageNumber)) {
								// An excluded page must still be taken from the enumeration, so
								// that pageNumber stays in step with the source pages.
								commEnumeration.nextElement();
								continue;
							}

							DSPage dspage = (DSPage) commEnumeration.nextElement();
							// exportPageCount counts only exported pages and runs across
							// communicators. The first exported page opens the output file and the
							// document, and every later page adds a page to it.
							beginPage(dspage, exportPageCount, files, bgColor);
							// fillcolor
							if (bgColor != null) {
								pdfWriter.fillRect(0, 0, pageWidth, pageHeight, bgColor);
							}

							exportPage(dspage);

							exportPageCount++;
						}

						// This closes the document structure element opened in beginPage.
						// Resetting the flag makes the next communicator open a new one.
						if (initialized) {
							pdfWriter.endStructElem();
							initialized = false;

						}
						// The table of contents covers exported pages from startPageNumForTOC up
						// to this point. For example, if the first communicator exports 3 pages,
						// exportPageCount is 4, so writeToc(0, 3) runs and the next range starts
						// at 3.
						writeToc(startPageNumForTOC, exportPageCount - 1);
						startPageNumForTOC = exportPageCount - 1;

					} finally {
						// This puts back the resolution that initCommunicator saved, even when the
						// export fails.
						_commu.setResolution(imageResolution);
						clearCaches();

						if (JRLog.isTrace(4)) {
							JRLog.trace(4, "Finished export communicator: " + _commu);
						}
					}

				}
			}

			if (pdfWriter != null)
				pdfWriter.dispose();
			File file = new File(baseFileName);
			// Only a base file that was actually written becomes part of the result.
			if (file.exists() && file.isFile()) {
				files.push(baseFileName);
			}

			writeDrillFiles(files, bgColor);
		} catch (IOException ioe) {
			treatIOException(ioe, baseFileName, true);
		}catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2401001, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2401001, e);
			}
			ExportUtil.checkStop(_commu);
			throw new ExpException(401001, e);
		} finally {
			if (pdfWriter != null && pdfWriter._pdf != null) {
				try {
					pdfWriter.dispose();
				} catch (OutOfSpaceException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					throw new ExpException(e);
				} catch (IOException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					throw new ExpException(e);
				}
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4401012);
			}
			JRLog.deIndent("build PDF file.");
		}

		ExportUtil.checkStop(_commu);

		// Signing runs only when there is no size limit. Files that are later split by page are
		// signed before the split.
		if (maxSizeofPDF == -1) {
			signFiles(files);
		}
		ExportUtil.checkStop(_commu);
		JRLog.deIndent("PDF Exporter");

		try {
			PDFSpliter spliter = new PDFSpliter(files, pdfParameter, auxInfo);
			// A size limit (-1 means none) takes precedence over a page limit, and only one kind
			// of split is applied.
			if (maxSizeofPDF != -1 && files.size() > 0) {
				spliter.splitBySize();
			} else {
				if (maxPageofPDF != -1 && files.size() > 0) {
					spliter.splitByPage();
				}
			}
		} catch (IOException ioe) {
			treatIOException(ioe, baseFileName, true);
		}


		return files;
	}

	private void clearCaches() {
		textStyleCache.clear();
		imageIds.clear();
		pdfCache.clear();
	}

	private void signFiles(Stack files) throws ExpException {
		if (pdfParameter != null && pdfParameter.hasSignature()) {
			try {
				KeyStore ks = getKeyStore(pdfParameter.getDigitalIDFileStream(), pdfParameter.getDigitalIDFilePassword());

				for (Enumeration enumeration = files.elements(); enumeration.hasMoreElements();) {
					String name = (String) enumeration.nextElement();
					// A random suffix keeps concurrent exports from sharing a temporary name. The
					// unsigned file is moved aside, and the signed copy is then written under the
					// original name.
					String tempName = addSuffix("encrypt.pdf", String.valueOf((new SecureRandom()).nextDouble()));
					File f = new File(name);
					File tempFile = new File(pdfCache.getTemporaryPath(), tempName);
					f.renameTo(tempFile);
					pdfCache.fileUpdated(new File(name));
					pdfCache.fileUpdated(tempFile);
					try {
						DocReader reader = new DocReader(tempFile.getPath());
						File dest = auxInfo.getDiskStore().createFile(name);
						FileOutputStream fout = new FileOutputStream(dest);
						SignatureMaker stp = SignatureMaker.getInstance(reader, fout, '\0');
						PDFWriter.signAndEncrypt(ks, stp, pdfParameter);
						stp.close();
						auxInfo.getDiskStore().fileUpdated(dest);
					} finally {
						// The unsigned temporary copy is deleted whether or not signing succeeds.
						if (tempFile != null && tempFile.exists()) {
							pdfCache.delete(tempFile);
						}
					}
				}
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2401002, e);
				}
				throw new ExpException(401002, e);
			}
		}
	}

	protected KeyStore getKeyStore(InputStream stream, String password) throws KeyStoreException, IOException,
			NoSuchAlgorithmException, CertificateException {
		KeyStore ks = null;
		if (password != null) {
			// Digital IDs are read as PKCS#12 key stores. A null password only logs an error and
			// returns null.
			ks = KeyStore.getInstance("pkcs12");

			ks.load(stream, password.toCharArray());
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(2, 131590);
			}
		}
		return ks;
	}

	private void beginPage(DSPage dspage, int exportPageCount, Stack files, Color bgColor) throws IOException, DocumentException,
			OutOfSpaceException {

		updatePageSizes(dspage);

		boolean isFirstPage = false;
		if (exportPageCount == 1) {
			openOutput(baseFileName);
		}

		if (exportPageCount == 1 || isFirstPage)
			pdfWriter.open(new Dimension(pageWidth, pageHeight), bgColor, language, country);
		else
			pdfWriter.initPdfPage(new Dimension(pageWidth, pageHeight), bgColor);

		if (!initialized) {
			pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DOC);
			initialized = true;
		}
	}

	/**
	 * A page is kept if it is listed in pages or falls inside any inclusive [start, end] range.
	 * For example, pages {2} with range {{5, 7}} keeps pages 2, 5, 6 and 7. Page numbers are
	 * counted within each communicator, so the same selection applies to every one. If both
	 * arguments are null, every page counts as excluded; callers check for that case first.
	 */
	private boolean isPageExcluded(int[] pages, int[][] pageRange, int pageNumber) {
		// process the excluded page
		int size = 0;
		if (pages != null)
			size = pages.length;

		for (int i = 0; i < size; i++) {
			if (pageNumber == pages[i])
				return false;
		}
		int rangeCount = 0;
		if (pageRange != null)
			rangeCount = pageRange.length;

		int start = 0;
		int end = 0;
		for (int i = 0; i < rangeCount; i++) {
			int[] range = pageRange[i];
			start = range[0];
			end = range[1];
			if (pageNumber >= start && pageNumber <= end)
				return false;
		}
		return true;
	}

	/**
	 * The title is set only for accessible output, and it always comes from the first
	 * communicator. The fallback order is the display name, then the file name without its last
	 * extension, then "Report". For example, "out/sales.pdf" gives "sales".
	 */
	private String getReportTitle() {
		if (pdfParameter.getAccessibility()) {
			String ret = _commuList[0].getHeaderInfo(0).getRptDisplayName();
			if (ret == null || ret.length() == 0) {
				if (baseFileName != null) {
					File f = new File(baseFileName);
					String fileName = f.getName();
					if (fileName != null) {
						int dotIndex = fileName.lastIndexOf('.');
						if (dotIndex >= 0)
							ret = fileName.substring(0, dotIndex);
						else
							ret = fileName;
					}
				}
				if (ret == null || ret.length() == 0) {
					ret = "Report";
				}
			}
			return ret;
		} else
			return null;
	}

	/**
	 * Here the writer is created once before the loop, so every communicator adds pages to the
	 * same document in the given stream.
	 */
	public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
		JRLog.indent("PDF Exporter");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4401001);
		}
		pdfCache = new PDFCache(auxInfo, "pdf");

		checkOutputStream(out);
		bufferedOutput = new BufferedOutputStream(out); // stream for output
		OutputStream os = bufferedOutput;

		ByteArrayOutputStream bos = null;
		// A signed document is first built in memory. signBuffered then writes the signed result
		// to the buffered caller stream.
		if (pdfParameter.hasSignature()) {
			bos = new ByteArrayOutputStream();
			os = bos;
		}

		logParameters();

		try {
			JRLog.indent("build PDF file.");
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4401011);
			}

			int exportPageCount = 1;
			int[] pages = pdfParameter.getExportPages();
			int[][] pageRange = pdfParameter.getExportPageRange();
			int pageNumber = 0;
			int startPageNumForTOC = 0;
			pdfExt = new PdfExt();
			pdfWriter = new PDFWriter(pdfExt, os, pdfParameter, auxInfo, getReportTitle());
			// The encoding is taken from the first communicator only.
			pdfWriter.setEncoding(_commuList[0].getEncoding());
			for (int i = 0; i < _commuList.length; i++) {
				_commu = _commuList[i];
				// Unlike exportToFile, this loop does not skip null entries in the communicator
				// list.
				this.pageOffset += pageNumber;
				pageNumber = 0;
				if (JRLog.isTrace(4)) {
					JRLog.trace(4, "Start export communicator: " + _commu);
				}
				initCommunicator(); // initialize parameters
				try {
					Color bgColor = _commu.getHeaderInfo(0).background;
					while (commEnumeration.hasMoreElements()) {
						ExportUtil.checkStop(_commu);

						pageNumber++;

						// process excluded pages
						if ((pages != null || pageRange != null) && isPageExcluded(pages, pageRange, pageNumber)) {
							commEnumeration.nextElement();
							continue;
						}

						DSPage dspage = (DSPage) commEnumeration.nextElement();

						updatePageSizes(dspage);

							if (exportPageCount == 1) {
								pdfWriter.open(new Dimension(pageWidth, pageHeight), bgColor, language, country);
							} else
								pdfWriter.initPdfPage(new Dimension(pageWidth, pageHeight), bgColor);

						if (!initialized) {
							pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DOC);
							initialized = true;

						}
						if (bgColor != null) {
							pdfWriter.fillRect(0, 0, pageWidth, pageHeight, bgColor);
						}
						exportPage(dspage);
						exportPageCount++;
					}

					if (initialized) {
						pdfWriter.endStructElem();
						initialized = false;
					}

					writeToc(startPageNumForTOC, exportPageCount - 1);
					startPageNumForTOC = exportPageCount - 1;
				} finally {
					_commu.setResolution(imageResolution);
					clearCaches();

					if (JRLog.isTrace(4)) {
						JRLog.trace(4, "Finished export communicator: " + _commu);
					}
				}
			}

			if (pdfWriter != null)
				pdfWriter.dispose();
		} catch (IOException ioe) {
			treatIOException(ioe, "", false);
		}catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2401001, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2401001, e);
			}
			throw new ExpException(401001, e);
		} finally {
			if (pdfWriter != null && pdfWriter._pdf != null) {
				try {
					pdfWriter.dispose();
				} catch (OutOfSpaceException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					throw new ExpException(e);
				} catch (IOException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					throw new ExpException(e);
				}
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4401012);
			}
			JRLog.deIndent("build PDF file.");
		}

		ExportUtil.checkStop(_commu);

		signBuffered(bos);

		ExportUtil.checkStop(_commu);

		JRLog.deIndent("PDF Exporter");
	}

	/**
	 * The whole unsigned document is held in memory and read back in full before it is signed.
	 */
	private void signBuffered(ByteArrayOutputStream bos) throws ExpException {
		if (pdfParameter != null && pdfParameter.hasSignature()) {
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			try {
				DocReader reader = new DocReader(bis);
				SignatureMaker stp = SignatureMaker.getInstance(reader, bufferedOutput, '\0');
				KeyStore ks = getKeyStore(pdfParameter.getDigitalIDFileStream(), pdfParameter.getDigitalIDFilePassword());
				PDFWriter.signAndEncrypt(ks, stp, pdfParameter);
				stp.close();
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2401003, e);
				}
				throw new ExpException(401003, e);
			} finally {
				try {
					bis.close();
					bos.close();
				} catch (IOException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2401004, e);
					}
					throw new ExpException(401004, e);
				}
			}
		}
	}

	/**
	 * Parameter values are written only at trace level 5.
	 */
	private void logParameters() {
		JRLog.indent("Init parameters");
		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Communicator count: " + _commuList.length);
			JRLog.trace(5, 5401002, new Integer(pdfParameter.getImageCompressRatio()));
			JRLog.trace(5, 5401003, new Integer(pdfParameter.getMaxSizeOfOneFile()));
			JRLog.trace(5, 5401004, new Boolean(pdfParameter.hasDrill()));
			JRLog.trace(5, 5401005, new Boolean(pdfParameter.hasToc()));
			JRLog.trace(5, 5401006, new Boolean(pdfParameter.isSimPrintMode()));
			JRLog.trace(5, 5401007, new Boolean(pdfParameter.noMargin()));
			JRLog.trace(5, 5401008, pdfParameter.getExportPageRange());
			JRLog.trace(5, 5401009, pdfParameter.getExportPages());
			JRLog.trace(5, 5401010, new Boolean(pdfParameter.hasEncryption()));
			if (pdfParameter.hasEncryption()) {
				JRLog.trace(5, 5401013, new Integer(pdfParameter.getPermissions()));
				JRLog.trace(5, 5401014, new Boolean(pdfParameter.isStrength128Bits()));
			}
			JRLog.trace(5, 5401015, new Boolean(pdfParameter.hasSignature()));
			if (pdfParameter.hasSignature()) {
				JRLog.trace(5, 5401017, pdfParameter.getDigitalIDFileStream());
				JRLog.trace(5, 5401018, new Integer(pdfParameter.getSignatureMethod()));
				JRLog.trace(5, 5401019, pdfParameter.getSigningContact());
				JRLog.trace(5, 5401020, pdfParameter.getSigningLocation());
				JRLog.trace(5, 5401021, pdfParameter.getSigningReason());
			}
			JRLog.trace(5, 5401022, new Boolean(bidiEnabled));
			JRLog.trace(5, 5401023, new Boolean(ieEnabled));
			JRLog.trace(5, 5401024, new Boolean(pdfParameter.isTransparent()));
			JRLog.trace(5, "parameter \"clippingArea\" = "+pdfParameter.getClippingArea());
			JRLog.trace(5, "parameter \"Accessibility\" = "+pdfParameter.getAccessibility());
		}

		JRLog.deIndent("Parameters list");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4401002);
		}
		JRLog.deIndent("Init parameters");
	}

	// initialize drill tables, locale, embedded fonts, image engine and the
	// page enumeration of the current communicator
	private void initCommunicator() throws ExpException, JRStopEngineException {
		// This waits for the communicator before reading its header, locale or data stream.
		waitCommunicator();

		originX = 0;
		originY = 0;

		// When drilling is enabled, each communicator gets new drill tables.
		if (pdfParameter.hasDrill()) {
			drillDownPages = new Hashtable();
			drillDownFileNames = new Vector();
		}

		drillEnabled = true;
		currentName = "";

		Locale locale = _commu.getLocale();
		this.language = locale.getLanguage();
		this.country = locale.getCountry();
		// bidirectional layout
		if (bidiEnabled && mirrorChars == null) {
			initMirrorTable();
		}
		embeddedFonts = _commu.getHeaderInfo(0).getEmbFonts();
		Vector linkComms = _commu.getLinkComms();
		// Fonts from linked communicators are appended with "; " separators. For example, "A"
		// followed by one link with "B" gives "A; B".
		if (linkComms != null) {
			int size = linkComms.size();
			for (int i = 0; i < size; i++) {
				String fontStr = ((Communicator) linkComms.get(i)).getHeaderInfo(0).getEmbFonts();
				embeddedFonts += "; " + fontStr;
			}
		}

		// Internet Explorer client
		DataStream dataStream = (DataStream) _commu.getDataStream(0);
		// ieEnabled is set only when the data stream reports exactly 1.
		ieEnabled = dataStream.ie() == 1;

		this.imageEngine = new ImageEngine();
		// The image cache is used only when the compression ratio is -1.
		useImageCache = pdfParameter.getImageCompressRatio() == -1;
		this.imageEngine.setResolusion(Unit.getResolution());

		offsetStack = new Stack();
		// The offset stack always starts with a zero base offset.
		offsetStack.push(new Offset(0, 0));
		commEnumeration = new CommEnumeration(_commu);

		// The communicator's own resolution is saved here so that the finally block in the export
		// loops can put it back.
		imageResolution = _commu.getResolution();
		_commu.setResolution(Unit.getResolution());
	}

}
