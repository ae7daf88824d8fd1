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
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.ListIterator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSKPIBox;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.datastream.render.RenderHidden;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.relayout.table.ContainerInfo;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import jet.datastream.DSArea;
import jet.datastream.DSColumn;
import jet.datastream.DSTemplatible;
import jet.export.pdf.core.common.baseobject.NameObject;
import jet.export.pdf.core.common.baseobject.StringObject;
import jet.export.util.BorderProperties;
import jet.export.util.ImageInfo;
import jet.naming.PropertyNames;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import java.awt.Graphics;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.thinviewer.JReportBarcode;
import jet.util.image.ImageResource;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import java.awt.Font;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.DSTOC;
import jet.export.util.DSShapeRegion;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.BitmapReader;
import jet.connect.DbValue;
import jet.datastream.CommNode;
import jet.datastream.DSDBField;
import jet.datastream.DSReference;
import jet.util.FontSets;
import jet.util.TreeIterater;
import jet.export.pdf.core.common.font.PDFFontInfo;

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

	private Rectangle clippingArea;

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

	private ArabicShaping arabicShaper;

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
			createWriter(baseFileName);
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

    private Vector geoBorderInfos;

    private int currentPageIndex;

    /**
     * -1 means no drill-down section is active. Any other value makes exportChildren and
     * exportObject export objects even when pdfCache.isExport returns false.
     */
    private int drillDownSectionTop = -1;

    /**
     * Width of the table written by the current exportChildren call. It is -1 when no table is
     * being exported and is reset to -1 when that call ends.
     */
    private float tableWidth = -1;

    private int baseX;

    /**
     * Lazily builds the code point lookup and the Arabic shaper together, so both exist once this
     * has run. Calling it again leaves them as they are. Each key maps to one counterpart, and
     * most pairs are entered in both directions.
     */
    private void initMirrorTable() {
        if (mirrorChars == null) {
            mirrorChars = new IntHashtable();
            mirrorChars.put(0x28, 0x29);
            mirrorChars.put(0x29, 0x28);
            mirrorChars.put(0x3c, 0x3e);
            mirrorChars.put(0x3e, 0x3c);
            mirrorChars.put(0x5b, 0x5d);
            mirrorChars.put(0x5d, 0x5b);
            mirrorChars.put(0x7b, 0x7d);
            mirrorChars.put(0x7d, 0x7b);
            mirrorChars.put(0xab, 0xbb);
            mirrorChars.put(0xbb, 0xab);
            mirrorChars.put(0x2039, 0x203a);
            mirrorChars.put(0x203a, 0x2039);
            mirrorChars.put(0x2045, 0x2046);
            mirrorChars.put(0x2046, 0x2045);
            mirrorChars.put(0x207d, 0x207e);
            mirrorChars.put(0x207e, 0x207d);
            mirrorChars.put(0x208d, 0x208e);
            mirrorChars.put(0x208e, 0x208d);
            mirrorChars.put(0x2208, 0x220b);
            mirrorChars.put(0x2209, 0x220c);
            mirrorChars.put(0x220a, 0x220d);
            mirrorChars.put(0x220b, 0x2208);
            mirrorChars.put(0x220c, 0x2209);
            mirrorChars.put(0x220d, 0x220a);
            mirrorChars.put(0x2215, 0x29f5);
            mirrorChars.put(0x223c, 0x223d);
            mirrorChars.put(0x223d, 0x223c);
            mirrorChars.put(0x2243, 0x22cd);
            mirrorChars.put(0x2252, 0x2253);
            mirrorChars.put(0x2253, 0x2252);
            mirrorChars.put(0x2254, 0x2255);
            mirrorChars.put(0x2255, 0x2254);
            mirrorChars.put(0x2264, 0x2265);
            mirrorChars.put(0x2265, 0x2264);
            mirrorChars.put(0x2266, 0x2267);
            mirrorChars.put(0x2267, 0x2266);
            mirrorChars.put(0x2268, 0x2269);
            mirrorChars.put(0x2269, 0x2268);
            mirrorChars.put(0x226a, 0x226b);
            mirrorChars.put(0x226b, 0x226a);
            mirrorChars.put(0x226e, 0x226f);
            mirrorChars.put(0x226f, 0x226e);
            mirrorChars.put(0x2270, 0x2271);
            mirrorChars.put(0x2271, 0x2270);
            mirrorChars.put(0x2272, 0x2273);
            mirrorChars.put(0x2273, 0x2272);
            mirrorChars.put(0x2274, 0x2275);
            mirrorChars.put(0x2275, 0x2274);
            mirrorChars.put(0x2276, 0x2277);
            mirrorChars.put(0x2277, 0x2276);
            mirrorChars.put(0x2278, 0x2279);
            mirrorChars.put(0x2279, 0x2278);
            mirrorChars.put(0x227a, 0x227b);
            mirrorChars.put(0x227b, 0x227a);
            mirrorChars.put(0x227c, 0x227d);
            mirrorChars.put(0x227d, 0x227c);
            mirrorChars.put(0x227e, 0x227f);
            mirrorChars.put(0x227f, 0x227e);
            mirrorChars.put(0x2280, 0x2281);
            mirrorChars.put(0x2281, 0x2280);
            mirrorChars.put(0x2282, 0x2283);
            mirrorChars.put(0x2283, 0x2282);
            mirrorChars.put(0x2284, 0x2285);
            mirrorChars.put(0x2285, 0x2284);
            mirrorChars.put(0x2286, 0x2287);
            mirrorChars.put(0x2287, 0x2286);
            mirrorChars.put(0x2288, 0x2289);
            mirrorChars.put(0x2289, 0x2288);
            mirrorChars.put(0x228a, 0x228b);
            mirrorChars.put(0x228b, 0x228a);
            mirrorChars.put(0x228f, 0x2290);
            mirrorChars.put(0x2290, 0x228f);
            mirrorChars.put(0x2291, 0x2292);
            mirrorChars.put(0x2292, 0x2291);
            mirrorChars.put(0x2298, 0x29b8);
            mirrorChars.put(0x22a2, 0x22a3);
            mirrorChars.put(0x22a3, 0x22a2);
            mirrorChars.put(0x22a6, 0x2ade);
            mirrorChars.put(0x22a8, 0x2ae4);
            mirrorChars.put(0x22a9, 0x2ae3);
            mirrorChars.put(0x22ab, 0x2ae5);
            mirrorChars.put(0x22b0, 0x22b1);
            mirrorChars.put(0x22b1, 0x22b0);
            mirrorChars.put(0x22b2, 0x22b3);
            mirrorChars.put(0x22b3, 0x22b2);
            mirrorChars.put(0x22b4, 0x22b5);
            mirrorChars.put(0x22b5, 0x22b4);
            mirrorChars.put(0x22b6, 0x22b7);
            mirrorChars.put(0x22b7, 0x22b6);
            mirrorChars.put(0x22c9, 0x22ca);
            mirrorChars.put(0x22ca, 0x22c9);
            mirrorChars.put(0x22cb, 0x22cc);
            mirrorChars.put(0x22cc, 0x22cb);
            mirrorChars.put(0x22cd, 0x2243);
            mirrorChars.put(0x22d0, 0x22d1);
            mirrorChars.put(0x22d1, 0x22d0);
            mirrorChars.put(0x22d6, 0x22d7);
            mirrorChars.put(0x22d7, 0x22d6);
            mirrorChars.put(0x22d8, 0x22d9);
            mirrorChars.put(0x22d9, 0x22d8);
            mirrorChars.put(0x22da, 0x22db);
            mirrorChars.put(0x22db, 0x22da);
            mirrorChars.put(0x22dc, 0x22dd);
            mirrorChars.put(0x22dd, 0x22dc);
            mirrorChars.put(0x22de, 0x22df);
            mirrorChars.put(0x22df, 0x22de);
            mirrorChars.put(0x22e0, 0x22e1);
            mirrorChars.put(0x22e1, 0x22e0);
            mirrorChars.put(0x22e2, 0x22e3);
            mirrorChars.put(0x22e3, 0x22e2);
            mirrorChars.put(0x22e4, 0x22e5);
            mirrorChars.put(0x22e5, 0x22e4);
            mirrorChars.put(0x22e6, 0x22e7);
            mirrorChars.put(0x22e7, 0x22e6);
            mirrorChars.put(0x22e8, 0x22e9);
            mirrorChars.put(0x22e9, 0x22e8);
            mirrorChars.put(0x22ea, 0x22eb);
            mirrorChars.put(0x22eb, 0x22ea);
            mirrorChars.put(0x22ec, 0x22ed);
            mirrorChars.put(0x22ed, 0x22ec);
            mirrorChars.put(0x22f0, 0x22f1);
            mirrorChars.put(0x22f1, 0x22f0);
            mirrorChars.put(0x22f2, 0x22fa);
            mirrorChars.put(0x22f3, 0x22fb);
            mirrorChars.put(0x22f4, 0x22fc);
            mirrorChars.put(0x22f6, 0x22fd);
            mirrorChars.put(0x22f7, 0x22fe);
            mirrorChars.put(0x22fa, 0x22f2);
            mirrorChars.put(0x22fb, 0x22f3);
            mirrorChars.put(0x22fc, 0x22f4);
            mirrorChars.put(0x22fd, 0x22f6);
            mirrorChars.put(0x22fe, 0x22f7);
            mirrorChars.put(0x2308, 0x2309);
            mirrorChars.put(0x2309, 0x2308);
            mirrorChars.put(0x230a, 0x230b);
            mirrorChars.put(0x230b, 0x230a);
            mirrorChars.put(0x2329, 0x232a);
            mirrorChars.put(0x232a, 0x2329);
            mirrorChars.put(0x2768, 0x2769);
            mirrorChars.put(0x2769, 0x2768);
            mirrorChars.put(0x276a, 0x276b);
            mirrorChars.put(0x276b, 0x276a);
            mirrorChars.put(0x276c, 0x276d);
            mirrorChars.put(0x276d, 0x276c);
            mirrorChars.put(0x276e, 0x276f);
            mirrorChars.put(0x276f, 0x276e);
            mirrorChars.put(0x2770, 0x2771);
            mirrorChars.put(0x2771, 0x2770);
            mirrorChars.put(0x2772, 0x2773);
            mirrorChars.put(0x2773, 0x2772);
            mirrorChars.put(0x2774, 0x2775);
            mirrorChars.put(0x2775, 0x2774);
            mirrorChars.put(0x27d5, 0x27d6);
            mirrorChars.put(0x27d6, 0x27d5);
            mirrorChars.put(0x27dd, 0x27de);
            mirrorChars.put(0x27de, 0x27dd);
            mirrorChars.put(0x27e2, 0x27e3);
            mirrorChars.put(0x27e3, 0x27e2);
            mirrorChars.put(0x27e4, 0x27e5);
            mirrorChars.put(0x27e5, 0x27e4);
            mirrorChars.put(0x27e6, 0x27e7);
            mirrorChars.put(0x27e7, 0x27e6);
            mirrorChars.put(0x27e8, 0x27e9);
            mirrorChars.put(0x27e9, 0x27e8);
            mirrorChars.put(0x27ea, 0x27eb);
            mirrorChars.put(0x27eb, 0x27ea);
            mirrorChars.put(0x2983, 0x2984);
            mirrorChars.put(0x2984, 0x2983);
            mirrorChars.put(0x2985, 0x2986);
            mirrorChars.put(0x2986, 0x2985);
            mirrorChars.put(0x2987, 0x2988);
            mirrorChars.put(0x2988, 0x2987);
            mirrorChars.put(0x2989, 0x298a);
            mirrorChars.put(0x298a, 0x2989);
            mirrorChars.put(0x298b, 0x298c);
            mirrorChars.put(0x298c, 0x298b);
            mirrorChars.put(0x298d, 0x2990);
            mirrorChars.put(0x298e, 0x298f);
            mirrorChars.put(0x298f, 0x298e);
            mirrorChars.put(0x2990, 0x298d);
            mirrorChars.put(0x2991, 0x2992);
            mirrorChars.put(0x2992, 0x2991);
            mirrorChars.put(0x2993, 0x2994);
            mirrorChars.put(0x2994, 0x2993);
            mirrorChars.put(0x2995, 0x2996);
            mirrorChars.put(0x2996, 0x2995);
            mirrorChars.put(0x2997, 0x2998);
            mirrorChars.put(0x2998, 0x2997);
            mirrorChars.put(0x29b8, 0x2298);
            mirrorChars.put(0x29c0, 0x29c1);
            mirrorChars.put(0x29c1, 0x29c0);
            mirrorChars.put(0x29c4, 0x29c5);
            mirrorChars.put(0x29c5, 0x29c4);
            mirrorChars.put(0x29cf, 0x29d0);
            mirrorChars.put(0x29d0, 0x29cf);
            mirrorChars.put(0x29d1, 0x29d2);
            mirrorChars.put(0x29d2, 0x29d1);
            mirrorChars.put(0x29d4, 0x29d5);
            mirrorChars.put(0x29d5, 0x29d4);
            mirrorChars.put(0x29d8, 0x29d9);
            mirrorChars.put(0x29d9, 0x29d8);
            mirrorChars.put(0x29da, 0x29db);
            mirrorChars.put(0x29db, 0x29da);
            mirrorChars.put(0x29f5, 0x2215);
            mirrorChars.put(0x29f8, 0x29f9);
            mirrorChars.put(0x29f9, 0x29f8);
            mirrorChars.put(0x29fc, 0x29fd);
            mirrorChars.put(0x29fd, 0x29fc);
            mirrorChars.put(0x2a2b, 0x2a2c);
            mirrorChars.put(0x2a2c, 0x2a2b);
            mirrorChars.put(0x2a2d, 0x2a2c);
            mirrorChars.put(0x2a2e, 0x2a2d);
            mirrorChars.put(0x2a34, 0x2a35);
            mirrorChars.put(0x2a35, 0x2a34);
            mirrorChars.put(0x2a3c, 0x2a3d);
            mirrorChars.put(0x2a3d, 0x2a3c);
            mirrorChars.put(0x2a64, 0x2a65);
            mirrorChars.put(0x2a65, 0x2a64);
            mirrorChars.put(0x2a79, 0x2a7a);
            mirrorChars.put(0x2a7a, 0x2a79);
            mirrorChars.put(0x2a7d, 0x2a7e);
            mirrorChars.put(0x2a7e, 0x2a7d);
            mirrorChars.put(0x2a7f, 0x2a80);
            mirrorChars.put(0x2a80, 0x2a7f);
            mirrorChars.put(0x2a81, 0x2a82);
            mirrorChars.put(0x2a82, 0x2a81);
            mirrorChars.put(0x2a83, 0x2a84);
            mirrorChars.put(0x2a84, 0x2a83);
            mirrorChars.put(0x2a8b, 0x2a8c);
            mirrorChars.put(0x2a8c, 0x2a8b);
            mirrorChars.put(0x2a91, 0x2a92);
            mirrorChars.put(0x2a92, 0x2a91);
            mirrorChars.put(0x2a93, 0x2a94);
            mirrorChars.put(0x2a94, 0x2a93);
            mirrorChars.put(0x2a95, 0x2a96);
            mirrorChars.put(0x2a96, 0x2a95);
            mirrorChars.put(0x2a97, 0x2a98);
            mirrorChars.put(0x2a98, 0x2a97);
            mirrorChars.put(0x2a99, 0x2a9a);
            mirrorChars.put(0x2a9a, 0x2a99);
            mirrorChars.put(0x2a9b, 0x2a9c);
            mirrorChars.put(0x2a9c, 0x2a9b);
            mirrorChars.put(0x2aa1, 0x2aa2);
            mirrorChars.put(0x2aa2, 0x2aa1);
            mirrorChars.put(0x2aa6, 0x2aa7);
            mirrorChars.put(0x2aa7, 0x2aa6);
            mirrorChars.put(0x2aa8, 0x2aa9);
            mirrorChars.put(0x2aa9, 0x2aa8);
            mirrorChars.put(0x2aaa, 0x2aab);
            mirrorChars.put(0x2aab, 0x2aaa);
            mirrorChars.put(0x2aac, 0x2aad);
            mirrorChars.put(0x2aad, 0x2aac);
            mirrorChars.put(0x2aaf, 0x2ab0);
            mirrorChars.put(0x2ab0, 0x2aaf);
            mirrorChars.put(0x2ab3, 0x2ab4);
            mirrorChars.put(0x2ab4, 0x2ab3);
            mirrorChars.put(0x2abb, 0x2abc);
            mirrorChars.put(0x2abc, 0x2abb);
            mirrorChars.put(0x2abd, 0x2abe);
            mirrorChars.put(0x2abe, 0x2abd);
            mirrorChars.put(0x2abf, 0x2ac0);
            mirrorChars.put(0x2ac0, 0x2abf);
            mirrorChars.put(0x2ac1, 0x2ac2);
            mirrorChars.put(0x2ac2, 0x2ac1);
            mirrorChars.put(0x2ac3, 0x2ac4);
            mirrorChars.put(0x2ac4, 0x2ac3);
            mirrorChars.put(0x2ac5, 0x2ac6);
            mirrorChars.put(0x2ac6, 0x2ac5);
            mirrorChars.put(0x2acd, 0x2ace);
            mirrorChars.put(0x2ace, 0x2acd);
            mirrorChars.put(0x2acf, 0x2ad0);
            mirrorChars.put(0x2ad0, 0x2acf);
            mirrorChars.put(0x2ad1, 0x2ad2);
            mirrorChars.put(0x2ad2, 0x2ad1);
            mirrorChars.put(0x2ad3, 0x2ad4);
            mirrorChars.put(0x2ad4, 0x2ad3);
            mirrorChars.put(0x2ad5, 0x2ad6);
            mirrorChars.put(0x2ad6, 0x2ad5);
            mirrorChars.put(0x2ade, 0x22a6);
            mirrorChars.put(0x2ae3, 0x22a9);
            mirrorChars.put(0x2ae4, 0x22a8);
            mirrorChars.put(0x2ae5, 0x22ab);
            mirrorChars.put(0x2aec, 0x2aed);
            mirrorChars.put(0x2aed, 0x2aec);
            mirrorChars.put(0x2af7, 0x2af8);
            mirrorChars.put(0x2af8, 0x2af7);
            mirrorChars.put(0x2af9, 0x2afa);
            mirrorChars.put(0x2afa, 0x2af9);
            mirrorChars.put(0x3008, 0x3009);
            mirrorChars.put(0x3009, 0x3008);
            mirrorChars.put(0x300a, 0x300b);
            mirrorChars.put(0x300b, 0x300a);
            mirrorChars.put(0x300c, 0x300d);
            mirrorChars.put(0x300d, 0x300c);
            mirrorChars.put(0x300e, 0x300f);
            mirrorChars.put(0x300f, 0x300e);
            mirrorChars.put(0x3010, 0x3011);
            mirrorChars.put(0x3011, 0x3010);
            mirrorChars.put(0x3014, 0x3015);
            mirrorChars.put(0x3015, 0x3014);
            mirrorChars.put(0x3016, 0x3017);
            mirrorChars.put(0x3017, 0x3016);
            mirrorChars.put(0x3018, 0x3019);
            mirrorChars.put(0x3019, 0x3018);
            mirrorChars.put(0x301a, 0x301b);
            mirrorChars.put(0x301b, 0x301a);
            mirrorChars.put(0xff08, 0xff09);
            mirrorChars.put(0xff09, 0xff08);
            mirrorChars.put(0xff1c, 0xff1e);
            mirrorChars.put(0xff1e, 0xff1c);
            mirrorChars.put(0xff3b, 0xff3d);
            mirrorChars.put(0xff3d, 0xff3b);
            mirrorChars.put(0xff5b, 0xff5d);
            mirrorChars.put(0xff5d, 0xff5b);
            mirrorChars.put(0xff5f, 0xff60);
            mirrorChars.put(0xff60, 0xff5f);
            mirrorChars.put(0xff62, 0xff63);
            mirrorChars.put(0xff63, 0xff62);

            // Created only inside this null check, so arabicShaper is set exactly when mirrorChars
            // is first built.
            arabicShaper = new ArabicShaping(127);
        }
    }

    /**
     * Clips the page to clippingArea when the clipping option is on. The saveState and
     * restoreState calls are guarded by the same flag, so they only pair up if that flag does not
     * change during the page.
     */
    private void exportPage(DSPage page) throws IOException, DocumentException, JRStopEngineException {
        float width = convertUnitToPoint(clippingArea.width);
        float height = convertUnitToPoint(clippingArea.height);

        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(originX, originY, width, height);
        }

        // Set before the children are written so that anything drawn for this page can read the
        // page number.
        currentPageIndex = page.getPageNum();
        // A fresh border list for each page, so borders collected on the previous page are not
        // drawn again here.
        geoBorderInfos = new Vector();
        List children = ExportUtil.getContainerChildren(page);
        exportChildren(children, 0, 0);
        // Drawn after all children so it sits on top of the page content, and before restoreState
        // so it stays inside the clip.
        if (ieEnabled) {
            writeEvaluation();
        }

        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }
    }

    /**
     * Writes one level of objects in a fixed order: the table, section backgrounds, table columns,
     * shapes, sections and other objects, and finally the collected geo borders. Each later step
     * paints over the earlier ones. Changing this order changes what ends up visible.
     */
    private void exportChildren(List children, int indent, int starty) throws IOException, DocumentException,
            JRStopEngineException {
        List dsObjectList = new ArrayList();
        List shapeList = new ArrayList();
        HashMap sectionExpRect = new HashMap();
        JRObjectResult jrobject = null;
        DSTable table = null;
        Vector columns = null;
        Box tableRect = null;
        for (int i = 0; i < children.size(); i++) {
            // References are resolved first, so the type checks below see the target object and
            // not the reference.
            jrobject = resolveReference((JRObjectResult) children.get(i));
            boolean isExport = pdfCache.isExport(jrobject);
            if (isExport || drillDownSectionTop != -1) {
                if (jrobject instanceof DSShape) {
                    shapeList.add(jrobject);
                } else if (jrobject instanceof DSTable) {
                    table = (DSTable) jrobject;
                } else if (!(jrobject instanceof DSGroup)) {
                    dsObjectList.add(jrobject);
                }
            }
        }

        if (table != null) {
            tableRect = writeTable(table, indent, starty, (Offset) offsetStack.peek());
            columns = table.getChildren();
            // Published for use while the rest of this level is drawn. It is cleared again at the
            // end of this method.
            tableWidth = tableRect.width;
        }

        ListIterator li = dsObjectList.listIterator();
        while (li.hasNext()) {
            JRObjectResult dsObject = (JRObjectResult) li.next();
            if (dsObject instanceof DSSection) {
                // Each section rectangle is computed once and cached by section. The same
                // rectangle is used for the background here and for writeSection below.
                ExportRectangle expRect = computeSectionRectangle((DSSection) dsObject, indent, starty);
                sectionExpRect.put((DSSection) dsObject, expRect);
                // All section backgrounds are filled before columns and shapes, so those are not
                // hidden by a later background fill.
                fillRectBackground(expRect);
            }
        }

        if (columns != null) {
            writeColumns(columns, indent, tableRect);
        }

        ListIterator li1 = shapeList.listIterator();
        while (li1.hasNext()) {
            writeShape((DSShape) li1.next(), indent);
        }
        for (int i = 0; i < dsObjectList.size(); i++) {
            JRObjectResult dsObject = (JRObjectResult) dsObjectList.get(i);
            ExportRectangle expRect = null;
            if (dsObject instanceof DSSection) {
                expRect = (ExportRectangle) sectionExpRect.get((DSSection) dsObject);
                writeSection((DSSection) dsObject, expRect, indent);
            } else {
                exportObject(dsObject, indent, starty);
            }
        }

        // Geo borders are drawn after every object on this level, so they lie above the objects'
        // content.
        Enumeration elements = geoBorderInfos.elements();
        while (elements.hasMoreElements()) {
            writeShapeBorder((GeoBdrInfo) elements.nextElement());
        }

        tableWidth = -1;
    }

    /**
     * Draws one object by type. isExport is checked again here because this method is also entered
     * directly, for the HTML content of a field. The first matching branch wins, so reordering the
     * tests can change which writer handles a type that matches more than one.
     */
    private void exportObject(JRObjectResult jrobject, int indent, int starty) throws IOException, DocumentException,
            JRStopEngineException {
        boolean isExport = pdfCache.isExport(jrobject);
        if (isExport || drillDownSectionTop != -1) {
            int type = jrobject.getObjectType();
            if (jrobject instanceof DSField) {
                DSField field = (DSField) jrobject;
                if (field.getHTMLParsedObject() != null) {
                    // HTML content is placed relative to the field. The offset is pushed at the
                    // field's x and y, and the nested export uses the field's start y as its own
                    // start. The pop afterwards restores the enclosing origin.
                    offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(), getYOffset(field, starty)));
                    exportObject(resolveReference(field.getHTMLParsedObject()), indent, field.getStartYPos());
                    offsetStack.pop();
                } else {
                    String drilldownname = getDrillDownFileName((DSField) jrobject);
                    writeField((DSField) jrobject, indent, starty, drilldownname);
                }

            } else if (jrobject instanceof DSSubReport) {
                writeSubReport((DSSubReport) jrobject, indent, starty);
            } else if (jrobject instanceof DSBody) {
                writeBody((DSBody) jrobject, indent, starty);
            } else if (jrobject instanceof DSTabular) {
                writeTabular((DSTabular) jrobject, indent, starty);
            } else if (jrobject instanceof DSTabularCell) {
                writeTabularCell((DSTabularCell) jrobject, indent, starty);
            } else if (jrobject instanceof DSParagraph) {
                writeParagraph((DSParagraph) jrobject, indent, starty);
            } else if (jrobject instanceof DSParagraphText) {
                writeParagraphText((DSParagraphText) jrobject, indent, starty);
            } else if (jrobject instanceof DSCrossTab) {
                writeCrosstab((DSCrossTab) jrobject, indent, starty);
            } else if (jrobject instanceof DSTextObj) {
                writeTextObject((DSTextObj) jrobject, indent, starty);
            } else if (jrobject instanceof DSChartPlatform) {
                writeChart((DSChartPlatform) jrobject, starty);
            } else if (jrobject instanceof DSTableObject) {
                writeTableObject((DSTableObject) jrobject, indent, starty);
            } else if (jrobject instanceof DSTableRow) {
                writeTableRow((DSTableRow) jrobject, indent, starty);
            } else if (jrobject instanceof DSTableCell) {
                writeTableCell((DSTableCell) jrobject, indent, starty);
            } else if (jrobject instanceof DSTextBox) {
                writeTextBox((DSTextBox) jrobject, indent, starty);
            } else if (jrobject instanceof DSKPIBox) {
                writeKPIBox((DSKPIBox) jrobject, indent, starty);
            } else if (jrobject instanceof DSMultiValueContainer) {
                // A multi-value container is written only when its ExportToPDF property is true.
                // Otherwise nothing is drawn for it.
                boolean isExportToPDF = CCUtil.getBooleanPropertyByName(jrobject, "ExportToPDF");
                if (isExportToPDF)
                    writeMultiValueContainer((DSMultiValueContainer) jrobject, indent, starty);
            } else if ((type & 0x80) == 128) {
                if (type == DSTemplatible.PICTURE)
                    writePicture((DSPicture) jrobject, indent, starty);
                else if (type == DSTemplatible.MEDIAFIELD)
                    writeMediaField((DSPicture) jrobject, indent, starty);
            } else if (type == DSTemplatible.UDO) {
                writeUDO((JRVisiableResult) jrobject, indent);
            } else if (jrobject instanceof DSMap) {
                writeMap((DSMap) jrobject, indent, starty);
            } else if (jrobject instanceof DSFilterControl) {
                exportWebObject((JRVisiableResult) jrobject, indent, starty);
            } else if (jrobject instanceof DSNavigateButton) {
                exportWebObject((JRVisiableResult) jrobject, indent, starty);
            } else if (jrobject instanceof DSSlider) {
                exportWebObject((JRVisiableResult) jrobject, indent, starty);
            } else if (jrobject instanceof DSParameterForm) {
                exportParameterForm((DSParameterForm) jrobject, indent, starty);
            } else if (jrobject instanceof DSNavigateControl) {
                exportNavigateControl((DSNavigateControl) jrobject, indent, starty);
            } else if (jrobject instanceof DSGMap) {
                writeGoogleMap((DSGMap) jrobject, indent, starty);
            } else if (jrobject instanceof DSGeoMap) {
                writeGeoMap((DSGeoMap) jrobject, indent, starty);
            } else {
                // Unhandled types are skipped. They are reported only when trace level 3 is
                // enabled.
                if (JRLog.isTrace(3))
                    JRLog.trace(3, 3401001, jrobject);
            }
        }
    }

    /**
     * Draws a filter control, navigate button or slider inside its own DIV structure element. It
     * fills the background, then draws the render, then draws the borders on top. The clip state
     * is saved after the element begins and restored before it ends, so the two stay properly
     * nested. For any other type the render stays null, and only the background and borders are
     * drawn.
     */
    private void exportWebObject(JRVisiableResult webObject, int indent, int starty) throws IOException,
            DocumentException {
        ExportRectangle expRect = computeContainerRectangle(webObject, indent, starty);
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
        }
        fillRectBackground(expRect);
        Render render = null;
        if (webObject instanceof DSFilterControl) {
            render = ((DSFilterControl) webObject).getRender();
        } else if (webObject instanceof DSNavigateButton) {
            render = ((DSNavigateButton) webObject).getRender();
        } else if (webObject instanceof DSSlider) {
            render = ((DSSlider) webObject).getRender();
        }
        if (render != null) {
            // The render draws relative to the web object's position. The pushed offset is popped
            // right after the render so later siblings are not shifted.
            offsetStack.push(new Offset((Offset) offsetStack.peek(), webObject.getX(), getYOffset(webObject, starty)));
            writeRender(render, indent, null, webObject);
            offsetStack.pop();
        }
        drawRectBorders(expRect);

        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }

        pdfWriter.endStructElem();
    }

    /**
     * Wraps the control's container output in a DIV structure element.
     */
    private void exportNavigateControl(DSNavigateControl navigate, int indent, int starty) throws JRStopEngineException,
            IOException, DocumentException {
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        writeContainer(navigate, indent, starty);
        pdfWriter.endStructElem();
    }

    /**
     * Draws a parameter form inside a DIV structure element. The drawing order is background,
     * children, title, then borders, so the title is painted over the children and the borders
     * over everything. Clipping follows the same save and restore pairing as exportWebObject.
     */
    private void exportParameterForm(DSParameterForm form, int indent, int starty) throws JRStopEngineException,
            IOException, DocumentException {
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        ExportRectangle expRect = computeContainerRectangle((JRVisiableResult) form, indent, starty);
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
        }

        fillRectBackground(expRect);
        // write children
        writeContainerChildren((DSContainer) form, indent, starty);
        // write title
        boolean isShowTitle = CCUtil.getBooleanPropertyByName(form, "IsShowTitle");
        // A title is drawn only when IsShowTitle is true and the form returns a title rectangle.
        // The title background is filled only when TitleBackground is set.
        if (isShowTitle) {
            Offset offset = (Offset) offsetStack.peek();
            Rectangle titleRect = form.getTitleRec();
            // The returned array needs at least two entries. They are read as offsets added to the
            // title position for the text origin.
            int[] coor = form.getTitleXY();
            Color background = CCUtil.getColorPropertyByName(form, "TitleBackground");
            if (titleRect != null) {
                // The title box starts at the form's x plus indent plus the title rectangle's x.
                // It is measured in report units and converted by getLocation.
                int titleX = form.getX() + indent + titleRect.x;
                int titleY = getYOffset(form, starty) + titleRect.y;
                Box box = getLocation(offset, titleX, titleY, titleRect.width, titleRect.height);
                if (background != null) {
                    pdfWriter.fillRect(box.x, box.y, box.width, box.height, background);
                }
                Color fc = CCUtil.getColorPropertyByName(form, "TitleForeground");
                boolean underLine = CCUtil.getBooleanPropertyByName(form, "TitleUnderline");
                FontInfo fontInfo = pdfCache.getFontInfo(form);
                String fontName = fontInfo.getFontName();
                boolean embedded = isEmbeddedFont(fontName);
                // The font size is turned into points before the PDF font is built.
                float fontSize = toPoints(fontInfo.getFontSize());
                int fontStyle = getTitleFontStyle(form, fontName);

                PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
                // The ascent comes from the AWT metrics of the same font that will be drawn, so
                // the text can be placed relative to its baseline.
                FontMetrics fm = PDFWriter.getFontMetrics(font.getAwtFont());
                int ascent = fm.getAscent();
                ExportTextStyle expTextStyle = new ExportTextStyle(fc, font, embedded);
                expTextStyle.setUnderline(underLine, 1, fc);
                expTextStyle.setAscent(ascent);
                String text = CCUtil.getStringPropertyByName(form, "TitleText");
                // The text position adds the title coordinates and the current offset in report
                // units, converts to points, and then adds the page origin. For example, titleX
                // 10, coor[0] 5 and dx 20 give convertUnitToPoint(35) + originX.
                float tx = convertUnitToPoint(titleX + coor[0] + offset.dx) + originX;
                float ty = convertUnitToPoint(titleY + coor[1] + offset.dy) + originY;
                ExportText expText = new ExportText(text, tx, ty, expTextStyle);
                drawText(expText);
            }
        }
        drawRectBorders(expRect);
        // restore the graphics state saved for clipping
        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }
        pdfWriter.endStructElem();
    }

  // rectangles and field border infos whose borders are drawn after the table content
  private Vector pendingLinks;

  /**
   * Row rectangles with the left and right borders removed. drawRowBorders draws them after all
   * rows of a table are written.
   */
  private Vector annotations;

  private float forcedPageWidth = -1f;

  private void writeTableRow(DSTableRow tableRow, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(tableRow, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeTextBox(DSTextBox textBox, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(textBox, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeKPIBox(DSKPIBox textBox, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(textBox, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeTableCell(DSTableCell cell, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(cell, indent, starty);

    pdfWriter.endStructElem();

  }

  /**
   * Writes a table in several passes. First come the row backgrounds and plain cells. Then the row
   * top/bottom borders, the merged cells, the expanded cells and the deferred borders. The table's
   * own border is drawn last. Doing the borders after the content keeps cell backgrounds from
   * covering them.
   */
  private void writeTableObject(DSTableObject tableObject, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_PART);

    ExportRectangle expRect = computeContainerRectangle(tableObject, indent, starty);
    if (pdfParameter.getClippingArea()) {
      // The graphics state is saved before clipping and restored at the end under the same
      // condition, so the clip does not reach content drawn after this table.
      pdfWriter.saveState();
      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
    }
    fillRectBackground(expRect);

    offsetStack.push( new Offset((Offset) offsetStack.peek(), tableObject.getX(), getYOffset(tableObject, starty)));
    int sy = tableObject.getStartYPos();

    DrawingTable table = DrawingTable.getInstance(tableObject, pdfCache, (byte) 0);
    
    // The deferred collections are recreated for each table, so they hold only this table's rows
    // and cells.
    destinations = new Hashtable<>();
    resourceTable = new Hashtable<>();
    pendingLinks = new Vector<>();
    annotations = new Vector<>();
    List struElemsOfMergedCells = new ArrayList();
    List struElemsOfExpandedCells = new ArrayList();
    while (table.hasMoreChild()) {
      StructureElementObject rowStructElem = pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
      Row row = table.nextChild();

      Box rowBox = getLocation((Offset) offsetStack.peek(), row.getX(), row.getY(), row.getWidth(), row.getHeight());
      ExportRectangle rowExpRect = buildContainerRectangle(row, rowBox);      
      ExportRectangle rowExpRectWithoutTopBott = new ExportRectangle(rowExpRect);
      rowExpRectWithoutTopBott.setTopBorder(null);
      rowExpRectWithoutTopBott.setBottomBorder(null);
      // Left and right row borders are drawn with the other deferred borders, after merged and
      // expanded cells.
      pendingLinks.add(rowExpRectWithoutTopBott);
      
      // Top and bottom row borders are drawn after all rows, so the row's children do not cover them.
      ExportRectangle rowExpRectWithoutLeftRig = new ExportRectangle(rowExpRect);
      rowExpRectWithoutLeftRig.setLeftBorder(null);
      rowExpRectWithoutLeftRig.setRightBorder(null);
      annotations.add(rowExpRectWithoutLeftRig);
      // Fill Row Background before cells.
      fillRectBackground(rowExpRect);
      
      boolean closeStructElem = true;
      
      Offset offset = new Offset((Offset) offsetStack.peek(), row.getX(), row.getY());
      while (row.hasMoreChild()) {
        RectCell recCell = row.nextChild();
        if (recCell.isMerged()) {
          resourceTable.put(recCell, new Object[] {
            offset,
            rowStructElem });
          // The row structure element stays open so the merged cell can be added to it later.
          closeStructElem = false;
          continue;
        }
        writeRectCell(recCell, offset, indent, sy, struElemsOfExpandedCells);

      }
      pdfWriter.endStructElem(closeStructElem);
      if (!closeStructElem && rowStructElem != null) {
        struElemsOfMergedCells.add(rowStructElem);
      }
    }

    // Draw Row's Border after Rows' children elements
    drawRowBorders();

    // Merged cells go first because writing them can add entries to destinations and
    // struElemsOfExpandedCells. Hashtable enumeration order is not insertion order, so merged
    // cells are not necessarily written in row order.
    writeMergedCells(indent, sy, struElemsOfExpandedCells);
    writeExpandedCells(indent, sy);
    
    // Closes the row and cell structure elements that were left open for deferred cells. This must
    // come after both deferred passes have reopened them.
    pdfWriter.closeStructElems(struElemsOfMergedCells);
    pdfWriter.closeStructElems(struElemsOfExpandedCells);

    drawDeferredBorders();
    offsetStack.pop();
    
    drawRectBorders(expRect);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
    pdfWriter.endStructElem();
  }

  private void writeTabularCell(DSTabularCell tablularCell, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(tablularCell, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeTabular(DSTabular tablular, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(tablular, indent, starty);

    pdfWriter.endStructElem();

  }

  private ExportRectangle computeSectionRectangle(DSSection section, int indent, int starty) {
    // Compute section position.
    // section's x, y should be increased by indent and starty offset. 
    int sectionX = section.getX() + indent;
    // The section's own x, y, width and height are combined with indent and starty, then with the
    // current Offset.
    int sectionY = getYOffset(section, starty);
    
    // Compute section size.
    int sectionWidth = section.getWidth();
    int sectionHeight = section.getHeight();
    Offset offset = (Offset) offsetStack.peek();
    Box box = getLocation(offset, sectionX, sectionY, sectionWidth, sectionHeight);
    return buildVisibleRectangle(section, box);
  }

  /**
   * Writes a section as a Sect structure element and exports its children with indent increased by
   * one. Any bottom border added here is drawn after the children.
   */
  private void writeSection(DSSection section, ExportRectangle expRect, int indent) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SECT);
    if (pdfParameter.hasDrill() && baseFileName != null) {
      // Strips the last four characters of the base file name, for example "report.pdf" becomes
      // "report". The name must have at least four characters.
      buildGroupFileName(section, baseFileName
        .substring(0, baseFileName.length() - 4));
    }

    // if set ShowBottomLine:= true but didn't set the section
    // bottom-border, draw a black 1pt border at the section bottom
    boolean showBottomLine = CCUtil.getBooleanPropertyByName(section, "ShowBottomLine");
    if (showBottomLine && expRect.bottomBorderStyle == null) {
      if (forcedPageWidth != -1) {
        // When a page width is forced, the bottom line spans that width instead of the section
        // width.
        expRect.location.width = forcedPageWidth;
      }
      expRect.setBottomBorder(new ExportLineStyle(1f, 1, Color.BLACK));
    }
    Offset offset = (Offset) offsetStack.peek();
    // Converts the section's page position, measured from originY, back to units with resolution
    // 72. It is then made relative to the current offset, so nested objects are not offset twice.
    int sectionY = (int) Unit.convertPixelToUnit((expRect.location.y - originY), 72) - offset.dy;

    if (pdfParameter.getClippingArea()) {
      pdfWriter.saveState();
      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width,
          expRect.location.height);
    }

    int sectionDrillTop = -1;
    // The pending drill-down top is taken from nested objects while this section's children are
    // exported. It is restored afterwards only if it was set.
    if (drillDownSectionTop != -1) {
      sectionDrillTop = drillDownSectionTop;
      drillDownSectionTop = -1;
    }

    ++indent;

    int sy = section.getStartYPos();
    offsetStack.push(new Offset((Offset) offsetStack.peek(), section.getX(), sectionY));
    List children = section.getChildren();
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        JRObjectResult jrobject = resolveReference((JRObjectResult) children.get(i));
        exportObject(jrobject, indent, sy);
      }
    }

    if (sectionDrillTop != -1) {
      drillDownSectionTop = sectionDrillTop;
    }
    offsetStack.pop();
    drawRectBorders(expRect);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
    pdfWriter.endStructElem();
  }

  /**
   * pdfCache is told where the body begins and ends, and the container output sits between those
   * two calls.
   */
  private void writeBody(DSBody body, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfCache.handleContainerBegin(body);

    writeContainer(body, indent, starty);

    pdfCache.handleContainerEnd(body);
  }

  private void writeParagraph(DSParagraph paragraph, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
    writeContainerChildren(paragraph, indent, starty);
    pdfWriter.endStructElem();
  }

  /**
   * Draw order: clip, background, children, border. The border is drawn last so children do not
   * cover it.
   */
  private void writeContainer(DSContainer container, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    ExportRectangle expRect = computeContainerRectangle(container, indent, starty);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.saveState();
      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width,
          expRect.location.height);
    }
    fillRectBackground(expRect);
    writeContainerChildren(container, indent, starty);
    drawRectBorders(expRect);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
  }

  private void writeContainerChildren(DSContainer container, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(),
        getYOffset(container, starty)));
    int sy = container.getStartYPos();
    List children = ExportUtil.getContainerChildren(container);
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        JRObjectResult jrobject = resolveReference((JRObjectResult) children.get(i));
        exportObject(jrobject, indent, sy);
      }
    }
    offsetStack.pop();
  }

  /**
   * Writes one rect cell in a Div. Expanded content cells are only recorded in destinations, and
   * the cell's structure element stays open for them. It is then added to struElemsOfExpandedCells
   * so writeTableObject can close it.
   */
  private void writeRectCell(RectCell recCell, Offset offset, int indent, int starty, List<StructureElementObject> struElemsOfExpandedCells) throws JRStopEngineException, IOException, DocumentException {

    StructureElementObject cellStructElem = pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
    Box cellBox = getLocation(offset, recCell.getX(), recCell.getY(), recCell.getWidth(), recCell.getHeight());
    ExportRectangle cellExpRect = buildContainerRectangle(recCell, cellBox);
    // The cell border is deferred to drawDeferredBorders. The background is filled now.
    pendingLinks.add(cellExpRect);
    fillRectBackground(cellExpRect);
    
    Offset recOffset = new Offset(offset, recCell.getX(), recCell.getY());
    Box box = getLocation(recOffset, 0, 0, recCell.getWidth(), recCell.getHeight());
    if (pdfParameter.getClippingArea()) {
      pdfWriter.saveState();
      pdfWriter.clip(box.x, box.y, box.width, box.height);
    }

    boolean closeStructElem = true;
    while (recCell.hasMoreChild()) {
      ContentCell conCell = recCell.nextChild();

      Offset conOffset = new Offset(recOffset, conCell.getX(), conCell.getY());
      if (conCell.isExpand()) {
        destinations.put(conCell, new Object[] {
          conOffset,
          cellStructElem });
        closeStructElem = false;
        continue;
      }
      writeContentCell(conCell, conOffset, indent, starty);
    }
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
    pdfWriter.endStructElem(closeStructElem);
    if (!closeStructElem && cellStructElem != null) {
      struElemsOfExpandedCells.add(cellStructElem);
    }
  }

  /**
   * Builds the rectangle of a relayout row or cell. Border widths are converted from units to
   * points. The shadow applies to all four sides. A fill pattern is set only for a Row.
   */
  private ExportRectangle buildContainerRectangle(ContainerInfo info, Box box) {
    Color bgcolor = info.getBackground();
    ExportRectangle expRect = new ExportRectangle(box, bgcolor);

    ExportLineStyle expLineStyle = null;
    if (info.hasTopBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getTopBorderWidth()),
                                convertBorderStyle(info.getTopBorderStyle()),
                                info.getTopBorderColor());
      expRect.setTopBorder(expLineStyle);

    }

    if (info.hasBottomBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getBottomBorderWidth()),
                                convertBorderStyle(info.getBottomBorderStyle()),
                                info.getBottomBorderColor());
      expRect.setBottomBorder(expLineStyle);
    }

    if (info.hasLeftBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getLeftBorderWidth()),
                                convertBorderStyle(info.getLeftBorderStyle()),
                                info.getLeftBorderColor());
      expRect.setLeftBorder(expLineStyle);
    }

    if (info.hasRightBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getRightBorderWidth()),
                                convertBorderStyle(info.getRightBorderStyle()),
                                info.getRightBorderColor());
      expRect.setRightBorder(expLineStyle);
    }

    boolean hasShadow = info.hasShadow();
    Color shadowColor = info.getShadowColor();

    expRect.setShadow(hasShadow, hasShadow, hasShadow,
                      hasShadow, shadowColor, shadow);
    if (info instanceof Row) {
      DSTableRow dsRow = ((Row) info).getDSRow();
      FillPatternProperties fillProp = FillPatternAdapter.ConvertProperties(dsRow);
      expRect.setFillPatternProperties(fillProp);
    }
    return expRect;
  }

  /**
   * The content offset is pushed before the size check so the final pop always matches it. A cell
   * with zero width or height writes nothing.
   */
  private void writeContentCell(ContentCell cell, Offset offset, int indent, int starty) throws JRStopEngineException, IOException, DocumentException {
    JRObjectResult obj = cell.getSimpleObject();
    offsetStack.push(new Offset(offset, cell.getContentX(), cell.getContentY()));
    Box box = getLocation(offset, 0, 0, cell.getWidth(), cell.getHeight());
    if (box.width > 0 && box.height > 0) {
      if (pdfParameter.getClippingArea()) {
        pdfWriter.saveState();
        pdfWriter.clip(box.x, box.y, box.width, box.height);
      }

      if (obj instanceof DSField) {
        DSField field = (DSField) obj;
        // A field with parsed HTML exports that object in place of its render, positioned at the
        // field's offset.
        if (field.getHTMLParsedObject() != null) {
          offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(),
              getYOffset(field, starty)));
          exportObject(resolveReference(field.getHTMLParsedObject()), indent,
              field.getStartYPos());
          offsetStack.pop();
        } else {
          writeField2(field, box, indent, starty);
        }
      } else if (obj instanceof DSParagraph) {
        List children = ExportUtil.getContainerChildren((DSParagraph) obj);
        if (children != null) {
          // A paragraph gets a P element only when it has a child list. An empty list still yields
          // an empty P.
          pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);

          for (int i = 0; i < children.size(); i++) {
            JRObjectResult jrobject = resolveReference((JRObjectResult) children.get(i));
            exportObject(jrobject, indent, starty);
          }
          pdfWriter.endStructElem();
        }
      } else {
        JRObjectResult jrobject = resolveReference(obj);
        exportObject(jrobject, indent, starty);
      }
      if (pdfParameter.getClippingArea()) {
        pdfWriter.restoreState();
      }
    }
    offsetStack.pop();
  }

  private void writeField2(DSField field, Box box, int indent, int starty) throws JRStopEngineException,
      IOException, DocumentException {
    Render render = pdfCache.getRender(field);
    // A hidden render produces no output and no structure element.
    if (render instanceof RenderHidden) {
      render = null;
      return;
    }

    int type = field.getRenderType();
    boolean isExportToPDF = true;
    // These render types can be excluded from PDF export by their ExportToPDF property.
    if (type == 4 || type == 5 || type == 6 || type == 7 || type == 8
        || type == 9 || type == 10 || type == 11) {
      isExportToPDF = CCUtil.getBooleanPropertyByName(field, "ExportToPDF");
      if (!isExportToPDF) {
        return;
      }
    }
    
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    ExportRectFromV7 expRect = getRectStyle(field);

    StructureElementObject linkStruct = null;
    AnnotationObject anno = null;
    
    if (expRect.enableHyperlinkOnPDF) {
      // A link structure element is opened only when createLink returns an annotation. The closing
      // checks below rely on the same null tests.
      anno = createLink((JRObjectResult) field, box);
      if (anno != null) {
        linkStruct = pdfWriter.beginLinkStructElem();
      }
    }

    Object[] bdInfo = new Object[] {
      expRect,
      box};
    // The field border is deferred to drawDeferredBorders so neighbouring cells do not cover it.
    pendingLinks.add(bdInfo);

    fillBackground(expRect.backgroundColor, expRect.hasShadow, box);
    fillFieldPattern(field, expRect, box);
    // The render gets the full field size, not the clipped cell box.
    Box realBox = getLocation((Offset) offsetStack.peek(), 0, 0, field.getWidth(), field.getHeight());
    writeRender(render, indent, realBox, field);

    // Releases the render's cached output once it is written.
    render.clearCacheRender();
    render = null;

    if (anno != null) {
      pdfWriter.addLink(anno);
    }

    if (linkStruct != null) {
      pdfWriter.endLinkStructElem();
    }
    pdfWriter.endStructElem();
  }

  private void writeExpandedCells(int indent, int starty) throws JRStopEngineException, IOException, DocumentException {
    if (destinations.size() <= 0) {
      return;
    }
    Enumeration e = destinations.keys();
    while (e.hasMoreElements()) {
      ContentCell conCell = (ContentCell) e.nextElement();
      Object[] objs = (Object[]) destinations.get(conCell);
      Offset offset = (Offset) objs[0];
      StructureElementObject cellStructElem = (StructureElementObject) objs[1];
      // Reopens the cell element recorded in writeRectCell and leaves it open. closeStructElems
      // closes it later.
      pdfWriter.beginStructElem(cellStructElem);
      writeContentCell(conCell, offset, indent, starty);
      pdfWriter.endStructElem(false);
    }
  }

  private void writeMergedCells(int indent, int starty, List<StructureElementObject> struElemsOfExpandedCells) throws JRStopEngineException, IOException, DocumentException {
    if (resourceTable.size() <= 0) {
      return;
    }
    Enumeration e = resourceTable.keys();
    while (e.hasMoreElements()) {
      RectCell rectCell = (RectCell) e.nextElement();
      Object[] objs = (Object[]) resourceTable.get(rectCell);
      Offset offset = (Offset) objs[0];
      StructureElementObject rowStructElem = (StructureElementObject) objs[1];
      // Reopens the row element left open in writeTableObject and leaves it open afterwards.
      pdfWriter.beginStructElem(rowStructElem);
      writeRectCell(rectCell, offset, indent, starty, struElemsOfExpandedCells);
      pdfWriter.endStructElem(false);
    }
  }

  private void drawRowBorders() {
    for (int i = 0; i < annotations.size(); i++) {
      Object obj = annotations.get(i);
      if (obj instanceof ExportRectangle) {
        drawRectBorders((ExportRectangle) obj);
      }
    }
  }

  private void drawDeferredBorders() {
    for (int i = 0; i < pendingLinks.size(); i++) {
      Object obj = pendingLinks.get(i);
      if (obj instanceof ExportRectangle) {
        drawRectBorders((ExportRectangle) obj);
      } else if (obj instanceof Object[]) {
        Object[] bdInfo = (Object[]) obj;
        drawFieldBorder((ExportRectFromV7) bdInfo[0], (Box) bdInfo[1]);
      }
    }
  }

  private ExportRectangle computeContainerRectangle(JRVisiableResult container,
                                                     int indent, int starty) {
    Offset offset = (Offset) offsetStack.peek();
    Box box = getResultLocation(container, offset, indent, starty);
    return buildVisibleRectangle(container, box);
  }

  /**
   * Builds the export rectangle (background, borders, shadow and fill pattern)
   * of a visible result.
   */
  private ExportRectangle buildVisibleRectangle(JRVisiableResult container,
                                                   Box box) {
    Color bgcolor = CCUtil.getColorPropertyByName(container, "Background");
    ExportRectangle expRect = new ExportRectangle(box, bgcolor);

    // Border joint and round joint radius are read only for object type 45.
    if (container.getObjectType() == DSTemplatible.SECTION_OBJECT) {
      int borderJoint = CCUtil.getIntPropertyByName(container, "BorderJoint");
      float radius = convertUnitToPoint(CCUtil.getFloatPropertyByName(container,
          "RoundJointRadius"));
      expRect.setBorderJoint(borderJoint);
      expRect.setRoundJointRadius(radius);
    }    
    
    int[] bStyle = new int[4];
    float[] bWidth = new float[4];
    Color[] bColor = new Color[4];
    
    // Border arrays are indexed by BORDERLINENAME and the related tables: 0 top, 1 left, 2 bottom,
    // 3 right.
    for (int i = 4; --i >= 0;) {
      bStyle[i] = convertBorderStyle(CCUtil.getIntPropertyByName(container, BORDERLINENAME[i]));
      bWidth[i] = convertUnitToPoint(CCUtil.getIntPropertyByName(container, NEWBORDERWIDTH[i]));
      bColor[i] = CCUtil.getColorPropertyByName(container, NEWBORDERCOLOR[i]);
    }
    
    ExportLineStyle expLineStyle = null;
    // A side gets a border only if its style is not 0, its color is set and its width is positive.
    if ((bStyle[1] != 0) && (bColor[1] != null)
        && bWidth[1] > 0){
      expLineStyle = new ExportLineStyle(bWidth[1], bStyle[1], bColor[1]);
      expRect.setLeftBorder(expLineStyle);
    }
    if ((bStyle[0] != 0) && (bColor[0] != null)
        && bWidth[0] > 0){
      expLineStyle = new ExportLineStyle(bWidth[0], bStyle[0], bColor[0]);
      expRect.setTopBorder(expLineStyle);
    }    
    if ((bStyle[3] != 0) && (bColor[3] != null)
        && bWidth[3] > 0){
      expLineStyle = new ExportLineStyle(bWidth[3], bStyle[3], bColor[3]);
      expRect.setRightBorder(expLineStyle);
    }
    if ((bStyle[2] != 0) && (bColor[2] != null)
        && bWidth[2] > 0){
      expLineStyle = new ExportLineStyle(bWidth[2], bStyle[2], bColor[2]);
      expRect.setBottomBorder(expLineStyle);
    }
    
    boolean hasShadow = CCUtil.getBooleanPropertyByName(container, "Shadow");
    Color shadowColor = CCUtil.getColorPropertyByName(container, "ShadowColor");

    expRect.setShadow(hasShadow, hasShadow, hasShadow,
                      hasShadow, shadowColor, shadow);
    if (container instanceof DSSection || 
        container instanceof DSTableRow ||
        container instanceof DSBody) {
      FillPatternProperties fillProp = FillPatternAdapter.ConvertProperties(container);
      // A plain color fill is already covered by the background, so only other fill pattern types
      // are stored.
      if (fillProp.getFillPatternType() != FillPatternProperties.FILL_COLOR) {
        expRect.setFillPatternProperties(fillProp);
      }
    }
    return expRect;
  }

  /**
   * Styles 0 to 5 pass through unchanged. Any other value is traced at level 3 and mapped to 0.
   * buildVisibleRectangle treats 0 as no border.
   */
  private int convertBorderStyle(int borderStyle) {
    switch (borderStyle) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 4:
        return 4;
      case 5:
        return 5;
      default: {
        if (JRLog.isTrace(3)) {
          JRLog.trace(3, 3401002,
                  new Integer(borderStyle));
        }
        return 0;
      }
    }
  }

	private void writeSubReport(DSSubReport subrpt,int indent,int starty) throws IOException,DocumentException,JRStopEngineException{
	    // The subreport returns before any structure element or graphics state is opened, so a
	    // skipped subreport leaves the writer balanced.
	    boolean suppressEmpty = !pdfCache.isExport(subrpt);
	    int sy = subrpt.getStartYPos();
	    if(suppressEmpty){
	      return;
	    }
	    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_PART);
	    pdfCache.handleContainerBegin(subrpt);
	    ExportRectangle subRepRect = computeContainerRectangle((JRVisiableResult)subrpt,indent,starty);
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.saveState();
	      if(subRepRect.borderJoint == BorderProperties.BORDERJOINT_ROUND){
	        pdfWriter.clip(subRepRect.location.x, subRepRect.location.y, subRepRect.location.width, subRepRect.location.height, subRepRect.roundJointRadius);
	      }
	      else{
	        pdfWriter.clip(subRepRect.location.x, subRepRect.location.y, subRepRect.location.width, subRepRect.location.height);
	      }
	    }
	    fillRectBackground(subRepRect);
	    // Children are positioned relative to this offset. It must be popped before the border is
	    // drawn, and every push in this class is paired with a pop in the same method.
	    offsetStack.push(new Offset((Offset)offsetStack.peek(),subrpt.getX(),getYOffset(subrpt,starty)));
	    List children = ExportUtil.getContainerChildren(subrpt);
	    // Children use the subreport's own start y, not the caller's starty.
	    exportChildren(children,indent,sy);
	    offsetStack.pop();
	    // Borders are drawn after the children so that the children cannot cover them.
	    drawRectBorders(subRepRect);
	    if(pdfParameter.getClippingArea()){
	      // The state must be restored before the structure element is closed, in reverse order of
	      // opening.
	      pdfWriter.restoreState();
	    }
	    pdfCache.handleContainerEnd(subrpt);
	    pdfWriter.endStructElem();
	  }

	Box writeTable(DSTable table,int indent,int starty,Offset offset){
		Box box = getResultLocation(table, offset, indent, starty);
		
		Color bgColor = CCUtil.getColorPropertyByName(table,"Background");
		if(bgColor != null){
			pdfWriter.fillRect(box.x, box.y, box.width, box.height, bgColor);
		}
		
		if(CCUtil.getBooleanPropertyByName(table,"ShowBorder")){
			// Table borders are not drawn here but queued in geoBorderInfos, so they are painted
			// in a later pass.
			geoBorderInfos.addElement(new GeoBdrInfo(box.x,box.y,box.width,box.height,23,Color.black,1.0f,1,-1,-1,-1));
		}
		
		return box;
	}

	void writeColumns(Vector columns,int indent,Box box){
		DSColumn column = null;
		Color bgColor = null;
		
		// Column positions are taken from the bottom entry of the offset stack, not its top.
		Offset offset = (Offset)offsetStack.elementAt(0);
		//column의 y좌표를 table의 y좌표를 맞춘다
		float y = box.y;
		float height = box.height;
		for(int i=0;i<columns.size();i++){
			column = (DSColumn)columns.elementAt(i);
			if(pdfCache.isExport(column)){
				float x = convertUnitToPoint(column.getX() + offset.dx + indent) + box.x;
				float width = convertUnitToPoint(column.getWidth());
				bgColor = CCUtil.getColorPropertyByName(column,"Background");
				if(bgColor != null){
					pdfWriter.fillRect(x, y, width, height, bgColor);
				}
			}
		}
		// This is a second loop so that every column background is filled before any border line.
		// Otherwise a later column's background would paint over the previous column's right
		// border.
		for(int i=0;i<columns.size();i++){
			column = (DSColumn)columns.elementAt(i);
			if(pdfCache.isExport(column)){
				float x = convertUnitToPoint(column.getX() + offset.dx + indent) + box.x;
				float width = convertUnitToPoint(column.getWidth());
				if(CCUtil.getBooleanPropertyByName(column,"ShowBorder")){
					//first column's x axis value not border line
					pdfWriter.drawLine((x + width), y, (x + width), (y + height), 1.0F, 1, Color.black);
				}
			}
		}
	}

	private void writeMultiValueContainer(DSMultiValueContainer container,int indent,int starty) throws IOException,DocumentException{
	    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
	    ExportRectangle expRect = computeContainerRectangle((JRVisiableResult)container,indent,starty);
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.saveState();
	      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
	    }
	    fillRectBackground(expRect);
	    offsetStack.push(new Offset((Offset)offsetStack.peek(),container.getX(),getYOffset(container,starty)));
	    Render render = container.getRender();
	    writeRender(render,indent,null,container);
	    offsetStack.pop();
	    drawRectBorders(expRect);
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.restoreState();
	    }
	    pdfWriter.endStructElem();
	}

	private String getAlternateText(JRObjectResult o){
		// Alternate text falls back in this order: Alt, then Title for pictures or ExternalTitle
		// for fields, then DisplayName, then the template's instance name. An empty string counts
		// as missing, and null is returned when all of them are empty.
		String ret = null;
		if(o instanceof DSPicture){
			ret = CCUtil.getStringPropertyByName(o,"Alt");
			if(ret == null || ret.length() == 0){
				ret = CCUtil.getStringPropertyByName(o,"Title");
			}
		}else if(o instanceof DSField){
			ret = CCUtil.getStringPropertyByName(o,"Alt");
			if(ret == null || ret.length() == 0){
				ret = CCUtil.getStringPropertyByName(o,"ExternalTitle");
			}
		}else if(o instanceof DSChartPlatform){
			ret = CCUtil.getStringPropertyByName(o,"Alt");
		}
		
		if(ret == null || ret.length() == 0){
			ret = CCUtil.getStringPropertyByName(o,"DisplayName");
		}
		
		if(ret == null || ret.length() == 0){
			DSTemplatible template = o.getTemplate();
			if(template != null){
				ret = template.getInstName();
			}
		}
		
		return ret;
	}

	/**
	 * 지도객채를 출력한다
	 * @param map
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void writeMap(DSMap map,int indent,int starty) throws JRStopEngineException,IOException{
		
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(map, offset, indent, starty);
		String alternateText = null;
		if(pdfParameter.getAccessibility()){
			alternateText = getAlternateText(map);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		
		// Link annotations are collected from the fields inside the map's areas before anything is
		// drawn, so the link structure element can be opened around the map image.
		List<AnnotationObject> annos = null;
		// This offset uses map.getY() directly, unlike the containers that use getYOffset.
		offsetStack.push(new Offset((Offset)offsetStack.peek(),map.getX(),map.getY()));
		List dsareas = ExportUtil.getContainerChildren(map);
		if(dsareas != null){
			for(int i=0;i<dsareas.size();i++){
				JRObjectResult jrobject = resolveReference((JRObjectResult)dsareas.get(i));
				if(jrobject instanceof DSArea){
					List dsfields = ExportUtil.getContainerChildren((DSArea)jrobject);
					for(int j=0;j<dsfields.size();j++ ){
						JRObjectResult jrobject1 = resolveReference((JRObjectResult)dsfields.get(j));
						if(jrobject1 instanceof DSField){
							DSField field = (DSField)jrobject1;
							Box box1 = getResultLocation(field, (Offset)offsetStack.peek(), indent, starty);
							AnnotationObject anno = createLink((JRObjectResult)field, box1);
							if(anno != null){
								if(annos == null){
									annos = new ArrayList<AnnotationObject>();
								}
								annos.add(anno);
							}
						}
					}
				}
			}
		}
		offsetStack.pop();
		
		StructureElementObject linkStruct = null;
		// The link structure element is opened only when at least one annotation exists, so that
		// no empty link element is written.
		if(annos!= null && annos.size() >0){
			linkStruct = pdfWriter.beginLinkStructElem();
		}
		JReportMap jMap = new JReportMap();
		if(!simPrintMode){
			Image image = jMap.getMapImage(map);
			if(image != null){
				writeImage(map,image,box.x,box.y,box.width,box.height,alternateText);
			}
		}else{	//지도를 이미지로 변환하지 않고 직접 그린다.
			pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
	        StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
			jMap.setProperty(map);
			jMap.setBounds(map.getBounds());	
			jMap.createChildren(map);
			// The canvas is at least as large as the page so that drawing positioned by the
			// transform below is not cut off by a canvas sized only to the map box.
			Graphics2D g = pdfWriter.getGraphics(pageWidth > box.width ? pageWidth : box.width, pageHeight > box.height ? pageHeight : box.height);			
			AffineTransform af = new AffineTransform();
			// Drawing units are pixels at the unit resolution, so scaling by 72/resolution turns
			// them into points.
			af.scale(72f/Unit.getResolution(), 72f/Unit.getResolution());//해상도 적용
			// The translation is applied before the scale, so it is given in pre-scale units. For
			// example, at resolution 96 with box.x = 72, it translates by 96 units, which scales
			// back to 72 points.
			af.translate(box.x*Unit.getResolution()/72f, box.y*Unit.getResolution()/72f);
			
			g.setTransform(af);
			jMap.paint(g);
			g.dispose();
			// The Alt entry and the end of the marked-content sequence apply only when a sequence
			// was actually begun.
			if(structElem != null){
	            if(alternateText != null && alternateText.length() > 0){
	            	structElem.put(NameObject.ALT, new StringObject(alternateText));
	            }
	            pdfWriter.endMarkedContentSequence();
	        }
			pdfWriter.endStructElem();
		}
		if(annos != null){
			for(int i=0;i<annos.size();i++){
				pdfWriter.addLink(annos.get(i));
			}
		}
		// The link element is closed before the clip state is restored, mirroring the order in
		// which they were opened.
		if(linkStruct != null){
			pdfWriter.endLinkStructElem();
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
		
	}

	 /**
	  * google Map객체를 출력한다
	  * @param gmap
	  * @param indent
	  * @param starty
	  * @throws IOException
	  */
	private void writeGoogleMap(DSGMap gmap,int indent,int starty) throws IOException{
	    Offset offset = (Offset)offsetStack.peek();
	    Box box = getResultLocation(gmap, offset, indent, starty);
	    String alternateText = null;
	    if(pdfParameter.getAccessibility()){
	      alternateText = getAlternateText(gmap);
	    }
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.saveState();
	      pdfWriter.clip(box.x, box.y, box.width, box.height);
	    }
	    JReportGoogleMap mm = new JReportGoogleMap();
	    Image image = mm.getMapImage(gmap);
	    // When no map image is available, nothing is drawn, but the save and restore of the clip
	    // stay paired.
	    if(image != null){
	      writeImage(gmap,image,box.x,box.y,box.width,box.height,alternateText);
	    }
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.restoreState();
	    }
	  }

	/**
	 * GoMap객체를 출력한다
	 * @param map
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void writeGeoMap(DSGeoMap map,int indent,int starty) throws JRStopEngineException,IOException{
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(map, offset, indent, starty);
		String alternateText = null;
		if(pdfParameter.getAccessibility()){
			alternateText = getAlternateText(map);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		
		JReportGoMap jMap = new JReportGoMap();
		Image image = jMap.getMapImage(map);
		if(image != null){
			writeImage(map,image,box.x,box.y,box.width,box.height,alternateText);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
	}

	/**
	 * 그림 객체를 출력한다
	 * @param picture
	 */
	void writePicture(DSPicture picture,int indent,int starty) throws JRStopEngineException,IOException{
		//좌표객채를 찾아서 보정한다.
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(picture, offset, indent, starty);
		
		String alternateText = null;
		if(pdfParameter.getAccessibility()){
			alternateText = getAlternateText(picture);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		
		// The link annotation covers the whole picture box, not just the drawn image area.
		AnnotationObject anno = createLink(picture, box);
		StructureElementObject linkStruct = null;
		if(anno != null){
			linkStruct = pdfWriter.beginLinkStructElem();
		}
		
		ImageInfo imgInfo = imageEngine.getImage(useImageCache,true,picture);
		if(imgInfo != null){
			Image img = imgInfo.getImage();
			int width = imgInfo.getWidth();
			int height = imgInfo.getHeight();
			// The image offset and size are converted at 72 per inch, which gives points, and are
			// placed relative to the picture box.
			int x = Unit.convertUnitToPixel(imgInfo.getX(),72);
			int y = Unit.convertUnitToPixel(imgInfo.getY(), 72);
			width = Unit.convertUnitToPixel(width,72);
			height = Unit.convertUnitToPixel(height,72);
			if(img != null){
				writeImage(picture,img,box.x + x,box.y + y,width,height,alternateText);
			}
		}
		if(anno != null){
			pdfWriter.addLink(anno);
		}
		if(linkStruct != null){
			pdfWriter.endLinkStructElem();
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
	}

	void writeImage(JRVisiableResult imgObj,Image img,float x,float y,float width,float height,String alternateText) throws IOException{
		String imgID = null;	
		// The image is waited on so that it is fully loaded before it is written.
		ExportUtil.waitImage(img);	
		// Only pictures get a reusable image id. Other images pass a null id.
		if(imgObj instanceof DSPicture){
			imgID = getImageId(imgObj,img);
		}
		
		pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
		pdfWriter.drawImage(img, x, y, width, height, imgID, alternateText);		
		pdfWriter.endStructElem();
	}

	/**
	 * Image ids are cached per design template, so repeated instances of the same picture share
	 * one image id.
	 */
	private String getImageId(JRVisiableResult imgObj,Image img){
		//ReportObject: desing time에서 그림이 삽입되는 위치
		DSTemplatible objIndex = imgObj.getTemplate();
		Object id = imageIds.get(objIndex);
		if(id != null){
			return id.toString();
		}
		
		String imgID = pdfWriter.getImgID(img);
			
		// When PictureName comes from a formula, each instance may show a different picture, so
		// its id is not cached.
		if(!CCUtil.isChangeByFormularProperty(imgObj,"PictureName")){
			imageIds.put(objIndex, imgID);
		}
		return imgID;
	}

	/**
	 * 단락 텍스트를 페이지에 출력한다.
	 * @param paragraphText 출력할 객체
	 * @param indent   X축 Offset
	 * @param starty   Y축 Offset
	 * @throws IOException
	 * @throws DocumentException
	 */
	void writeParagraphText(DSParagraphText paragraphText,int indent,int starty) throws IOException,DocumentException{ 
    String text = paragraphText.getText();
    // Null text draws nothing, not even the background.
    if(text == null){
      return;
    }
    
    Offset offset = (Offset)offsetStack.peek();
    Box box = getResultLocation(paragraphText,offset,indent,starty);
    
    Color bc = CCUtil.getColorPropertyByName(paragraphText,"Background");
    if(bc != null){
      pdfWriter.fillRect(box.x, box.y, box.width, box.height, bc);
    }
    
    // Text that is only whitespace gets its background but no glyphs.
    if(text.trim().length() > 0){

      Color fc = CCUtil.getColorPropertyByName(paragraphText,"Foreground");
      FontInfo fontInfo = pdfCache.getFontInfo(paragraphText);
      String fontName = fontInfo.getFontName();
      boolean embedded = isEmbeddedFont(fontName);
      boolean script = CCUtil.getIntPropertyByName(paragraphText,"SupersubScript") != 0;
      float fontSize = fontInfo.getFontSize();
      if(script){
        // A superscript or subscript is drawn at two thirds of the font size, for example 12
        // becomes 8, before the conversion to points.
        fontSize = (fontSize * 2)/3;
      }
      fontSize = toPoints(fontSize);
      int fontStyle = getFontStyle(paragraphText,fontName);
      PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
      
      boolean strikethrough = CCUtil.getBooleanPropertyByName(paragraphText,"StrikeOut");
      int throughlineStyle = 0;
      Color throughlineColor = null;
      if(strikethrough){
        throughlineStyle = CCUtil.getIntPropertyByName(paragraphText,"StrikeoutStyle");
        // The stored strikeout style is remapped to the writer's line style: 0 becomes 1, 1
        // becomes 5, and any other value passes through unchanged.
        if(throughlineStyle == 0){
          throughlineStyle = 1;
        }
        else if(throughlineStyle == 1){
          throughlineStyle = 5;
        }
        throughlineColor = CCUtil.getColorPropertyByName(paragraphText,"StrikeoutlineColor");
      }

      boolean haveUnderline = CCUtil.getBooleanPropertyByName(paragraphText,"Underline");
      int underlineStyle = 0;
      Color underlineColor = null;
      if(haveUnderline){
        underlineStyle = mapLineStyle((JRObjectResult)paragraphText,CCUtil.getIntPropertyByName(paragraphText,"UnderlineStyle"));
        underlineColor = CCUtil.getColorPropertyByName(paragraphText,"UnderlineColor");
      }
      
      ExportTextStyle expTextStyle = new ExportTextStyle(fc,font, embedded);
      expTextStyle.setUnderline(haveUnderline,underlineStyle,underlineColor);
      expTextStyle.setStrikethrough(strikethrough,throughlineStyle,throughlineColor);
      
      int align = CCUtil.getIntPropertyByName((DSParagraph)paragraphText.getParent(),PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
      // With alignment 3, each word is reordered and drawn separately at its own stored position.
      // If the paragraph has no words, the whole text is drawn as usual.
      if(align == 3)
      {
        int wordsNumber = paragraphText.getWords().size();
        if(wordsNumber > 0)
        {
          for(int i = 0;i < wordsNumber;i++)
          {
            text = bidiReorder((String)paragraphText.getWords().elementAt(i));
            float textX = box.x + convertUnitToPoint(paragraphText.getWordsPosition()[i] + paragraphText.getTextX());
            float textY = box.y + convertUnitToPoint(paragraphText.getTextY());
            ExportText exportText = new ExportText(text,textX,textY,expTextStyle);
            drawText(exportText);
          }
          return;
        }
      }
      text = bidiReorder(text);
      float textX = box.x + convertUnitToPoint(paragraphText.getTextX());
      float textY = box.y + convertUnitToPoint(paragraphText.getTextY());
      ExportText exportText = new ExportText(text,textX,textY,expTextStyle);
      drawText(exportText);
    }
	}

	/**
	 * 현재 Field Object객채를 PDF로 출력 
	 * @param field 출력할 field Object
     * @param indent   X축 Offset
	 * @param starty   Y축 Offset
	 * @param drilldownname
	 * @throws IOException
	 * @throws DocumentException
	 * @throws JRStopEngineException
	 */
	void writeField(DSField field,int indent,int starty,String drilldownname) throws IOException,DocumentException,JRStopEngineException{
		Render render = pdfCache.getRender(field);
		// A hidden render returns before any structure element or state is opened.
		if(render instanceof RenderHidden){
			render = null;
			return;
		}
		boolean isExport = pdfCache.isExport(field);
		if(!isExport){
			return;
		}
		
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(field,offset,indent,starty);
		
		// A field with zero or negative size is skipped entirely.
		if(box.width <= 0 || box.height <= 0){
			return;
		}
		
		pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		ExportRectFromV7 expRect = getRectStyle(field);
		
		List<AnnotationObject> annotations = null;
		// The field's own hyperlink is added only when it is enabled for PDF. A drill-down file
		// link is added whenever a name is given.
		if(expRect.enableHyperlinkOnPDF){
			AnnotationObject annotation = createLink((JRObjectResult)field, box);
			if(annotation != null){
				if(annotations == null){
					annotations = new ArrayList<AnnotationObject>();
				}
				annotations.add(annotation);
			}
		}
		
		if(drilldownname != null){
			// Only the part after the last backslash is kept, so "a\b\c.pdf" becomes "c.pdf".
			if(drilldownname.lastIndexOf("\\")!= -1){
				drilldownname = drilldownname.substring(drilldownname.lastIndexOf("\\") + 1,drilldownname.length());
			}
			AnnotationObject annotation = pdfWriter.createFileLink(drilldownname,box.x, box.y, box.width, box.height);
			if(annotation != null){
				if(annotations == null){
					annotations = new ArrayList<AnnotationObject>();
				}
				annotations.add(annotation);
			}
		}
		
		StructureElementObject linkStruct = null;
		if(annotations!= null && annotations.size() >0){
			linkStruct = pdfWriter.beginLinkStructElem();
		}
		
		// The painting order is background, pattern, rendered content, then border, so that each
		// layer sits on top of the previous one.
		fillBackground(expRect.backgroundColor, expRect.hasShadow, box);
		
		fillFieldPattern(field,expRect, box);
		
		offsetStack.push(new Offset((Offset)offsetStack.peek(),field.getX(),getYOffset(field,starty)));
		writeRender(render,indent, box,field);
		// The render's cached output is cleared once it has been written.
		render.clearCacheRender();//reset
		render = null;
		offsetStack.pop();
		
		drawFieldBorder(expRect,box);
		
		if(annotations != null){
			for(int i=0;i<annotations.size();i++){
				pdfWriter.addLink(annotations.get(i));
			}
		}
		
		if(linkStruct != null){
			pdfWriter.endLinkStructElem();
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
		
		// The structure element is closed last, matching the beginStructElem call that opens this
		// method.
		pdfWriter.endStructElem();
	}

	void fillBackground(Color bc,boolean hasShadow, Box box){
		if(bc != null){
			if(hasShadow){
				// With a shadow, the fill is shrunk by the shadow size so the shadow band is left
				// unfilled.
				pdfWriter.fillRect(box.x, box.y, box.width - shadow, box.height - shadow, bc);
			}
			else{
				pdfWriter.fillRect(box.x, box.y, box.width, box.height, bc);
			}
		}
	}

	void fillFieldPattern(DSField field,ExportRectFromV7 expRect, Box fieldBox){
		int[] bdlines = expRect.borderStyle;
		float bdwidth = expRect.borderWidth;
		int patternStyle = expRect.patternStyle;
		
		if(patternStyle != 0){
			float patternX = fieldBox.x;
			float patternY = fieldBox.y;
			float patternWidth = fieldBox.width;
			float patternHeight = fieldBox.height;
			
			float rightWidth = bdwidth;
			float bottomWidth = bdwidth;
			float leftWidth = bdwidth;
			float topWidth = bdwidth;
			
			// Border entries are read as top, left, bottom, right. Style 5 triples the inset, so
			// with a border width of 1 and a top style of 5 the pattern starts 3 points down.
			if(expRect.borderCount > 0){
				if(bdlines[0] == 5){
					topWidth = bdwidth * 3;
				}
				if(bdlines[1] == 5){
					leftWidth = bdwidth * 3;
				}
				if(bdlines[2] == 5){
					bottomWidth = bdwidth * 3;
				}
				if(bdlines[3] == 5){
					rightWidth = bdwidth * 3;
				}
				// The pattern is inset only when the field has borders, so it does not overlap
				// them.
				patternX += leftWidth;//모든 Boxstyle을 고려하여 적용
				patternY += topWidth;
				patternWidth -= leftWidth + rightWidth;
				patternHeight -= topWidth + bottomWidth;
			}
			
			// The shadow band is excluded from the pattern area as well.
			if(expRect.hasShadow){
				patternWidth -= shadow;
				patternHeight -= shadow;
			}
			
			Color patternColor = CCUtil.getColorPropertyByName(field,"PatternColor");
			Box patternZone = new Box(patternX,patternY,patternWidth,patternHeight);
			drawPattern(patternZone, patternColor, patternStyle);
		}
	}

	void drawFieldBorder(ExportRectFromV7 expRect, Box fieldBox){
		
		boolean hasShadow = expRect.hasShadow;
		// The same shadow flag is applied to all four sides.
		drawBoxWithShadow(fieldBox, null, expRect.borderColor, expRect.borderWidth, expRect.borderStyle, hasShadow, hasShadow, hasShadow, hasShadow, expRect.shadowColor, shadow);
	}

    private boolean finished = false;

    /** rect样式的缓存 */
    private ExportRectFromV7 getRectStyle(DSField field) {
        DSTemplatible template = field.getTemplate();
        // Styles are cached per template. A hit is copied, and only the properties flagged by
        // markRectPropsChanged are read again for this field. All other values, including
        // PatternStyle, come from the first field that used the template.
        Object obj = rectStyleCache.get(template);

        if (obj != null) {
            ExportRectFromV7 newObj = new ExportRectFromV7((ExportRectFromV7) obj);
            Vector propsChanged = newObj.getPropsChangedBy();
            int size;
            if (propsChanged == null || (size = propsChanged.size()) <= 0) {
                return newObj;
            }

            // Each code here must match the code written for the same property in
            // markRectPropsChanged.
            for (int i = 0; i < size; i++) {
                int value = ((Integer) propsChanged.get(i)).intValue();
                switch (value) {
                case 1: {
                    int borderStyle[] = new int[4];
                    int borderCount = 0;
                    int j = 4;
                    while (--j >= 0) {
                        borderStyle[j] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[j]);
                        // borderCount is the sum of the four border style values, not the number
                        // of borders set.
                        borderCount += borderStyle[j];
                    }
                    newObj.setBorderCount(borderCount);
                    newObj.setBorderStyle(borderStyle);
                    break;
                }
                case 2: {
                    boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
                    newObj.setHasShadow(hasShadow);
                    break;
                }
                case 3: {
                    Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
                    newObj.setShadowColor(shc);
                    break;
                }
                case 4: {
                    Color bdc = CCUtil.getColorPropertyByName(field, "BorderColor");
                    newObj.setBorderColor(bdc);
                    break;
                }
                case 5: {
                    float bdwidth = convertUnitToPoint(CCUtil.getIntPropertyByName(field, "BorderWidth"));
                    newObj.setBorderWidth(bdwidth);
                    break;
                }
                case 6: {
                    Color bc = CCUtil.getColorPropertyByName(field, "Background");
                    newObj.setBackground(bc);
                    break;
                }
                case 7: {
                    boolean enableHyperlinkOnPDF = CCUtil.getBooleanPropertyByName(field, "EnableHyperlinkOnPDF");
                    newObj.setEnablelink(enableHyperlinkOnPDF);
                    break;
                }
                }
            }

            return newObj;
        } else {
            int borderStyle[] = new int[4];
            int borderCount = 0;
            int i = 4;
            while (--i >= 0) {
                borderStyle[i] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[i]);
                borderCount += borderStyle[i];
            }
            boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
            Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
            Color bdc = CCUtil.getColorPropertyByName(field, "BorderColor");
            float bdwidth = convertUnitToPoint(CCUtil.getIntPropertyByName(field, "BorderWidth"));
            Color bc = CCUtil.getColorPropertyByName(field, "Background");
            int patternStyle = CCUtil.getIntPropertyByName(field, "PatternStyle");
            boolean enableHyperlinkOnPDF = CCUtil.getBooleanPropertyByName(field, "EnableHyperlinkOnPDF");
            ExportRectFromV7 expRect = new ExportRectFromV7(bc, bdwidth, borderStyle, bdc, borderCount, patternStyle);
            expRect.setShadow(hasShadow, shc);
            expRect.setEnablelink(enableHyperlinkOnPDF);
            markRectPropsChanged(field, expRect);
            rectStyleCache.put(template, expRect);
            return expRect;
        }
    }

    /** 当产生rect样式cache时要标记它的属性是否有公式偏移 */
    private void markRectPropsChanged(DSField field, ExportRectFromV7 expRect) {
        if (CCUtil.isChangeByFormularProperty(field, "TopLine") || CCUtil.isChangeByFormularProperty(field, "LeftLine")
            || CCUtil.isChangeByFormularProperty(field, "BottomLine") || CCUtil.isChangeByFormularProperty(field, "RightLine")) {
            expRect.addPropsChangedBy(1);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Shadow")) {
            expRect.addPropsChangedBy(2);
        }
        if (CCUtil.isChangeByFormularProperty(field, "ShadowColor")) {
            expRect.addPropsChangedBy(3);
        }
        if (CCUtil.isChangeByFormularProperty(field, "BorderColor")) {
            expRect.addPropsChangedBy(4);
        }
        if (CCUtil.isChangeByFormularProperty(field, "BorderWidth")) {
            expRect.addPropsChangedBy(5);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Background")) {
            expRect.addPropsChangedBy(6);
        }
        if (CCUtil.isChangeByFormularProperty(field, "EnableHyperlinkOnPDF")) {
            expRect.addPropsChangedBy(7);
        }
    }

    private void writeRender(Render render, int indent, Box box, JRObjectResult parent)
            throws IOException, DocumentException {

        if (render instanceof RenderText) {
            // 输出文本串
            writeText((RenderText) render, box);
        } else if (render instanceof RenderImage) {
            // Image renders are clipped and drawn at their own offset. Barcodes and all other
            // renders go through writeGenericRender.
            writeImageRender(render, indent, parent);
        } else if (render instanceof RenderBarCode) {
            writeBarCodeRender((RenderBarCode) render, indent, parent);
        } else {
            writeGenericRender(render, indent, parent);
        }
    }

    private void writeGenericRender(Render render, int indent, JRObjectResult parent) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getRenderLocation(render, offset, indent);
       	// Moves the left and top edges in by 0.75 and 0.5 and shrinks width and height by the same
       	// amounts.
       	box.x += 0.75;
        box.y += 0.5;
        box.width -= 0.75;
        box.height -= 0.5;
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText(parent);
        }
        if (!simPrintMode) {
            ImageInfo imgInfo = imageEngine.getImage(useImageCache, true, render);
            if (imgInfo != null) {
                Image img = imgInfo.getImage();
                // With no image nothing is written, and no structure element has been opened yet.
                if (img == null) {
                    return;
                }
                if (render instanceof RenderImageButton || render instanceof RenderRank) {
                    // Image buttons and ranks are placed at the image's own offset inside the box.
                    // Their size is rescaled from imageResolution to 72 before conversion to
                    // pixels.
                    int x = Unit.convertUnitToPixel(imgInfo.getX(), 72);
                    int y = Unit.convertUnitToPixel(imgInfo.getY(), 72);
                    int width = Unit.convertTwoRes(imgInfo.getWidth(), imageResolution, 72);
                    int height = Unit.convertTwoRes(imgInfo.getHeight(), imageResolution, 72);
                    writeImage(render.getParent(), img, box.x + x, box.y + y, Unit.convertUnitToPixel(width), Unit.convertUnitToPixel(height), alternateText);
                } else {
                    writeImage(render.getParent(), img, box.x, box.y, box.width, box.height, alternateText);
                }
            }
        } else {    // simPrintMode
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
            StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
            Rectangle bounds = new Rectangle(Unit.convertUnitToPixel(render.getWidth()), Unit.convertUnitToPixel(render.getHeight()));
            render.setPaintCalledByField(false);
            // The graphics area is at least the page size and at least the render's own size, so a
            // render larger than the page is not cut off.
            Graphics2D g = pdfWriter.getGraphics(pageWidth > bounds.width ? pageWidth : bounds.width, pageHeight > bounds.height ? pageHeight : bounds.height);
            AffineTransform af = new AffineTransform();
            af.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            // The translation is applied before the scale, so it is given in device units: box.x *
            // res / 72. For example, at a resolution of 96, box.x = 100 points becomes 133.33
            // units, and the 0.75 scale brings that back to 100 points.
            af.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
            g.setTransform(af);
            render.paint(g);
            g.dispose();
            // The marked-content sequence is closed only if it was opened. The structure element
            // is always closed, balancing beginStructElem.
            if (structElem != null) {
                if (alternateText != null && alternateText.length() > 0) {
                    structElem.put(NameObject.ALT, new StringObject(alternateText));
                }
                pdfWriter.endMarkedContentSequence();
            }
            pdfWriter.endStructElem();
        }
    }

    private void writeBarCodeRender(RenderBarCode renderBarCode, int indent, JRObjectResult parent) throws IOException {
        writeGenericRender(renderBarCode, indent, parent);
    }

    private void writeImageRender(Render render, int indent, JRObjectResult parent)
            throws IOException
    {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getRenderLocation(render, offset, indent);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText(parent);
        }
        // The clip is saved and restored under the same flag, so getClippingArea must give the
        // same answer at both points.
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(box.x, box.y, box.width, box.height);
        }

        ImageInfo imgInfo = imageEngine.getImage(useImageCache, true, render);

        if (imgInfo != null) {
            Image img = imgInfo.getImage();

            // Here position and size are all converted at 72, unlike the imageResolution rescaling
            // in writeGenericRender.
            int x = Unit.convertUnitToPixel(imgInfo.getX(), 72);
            int y = Unit.convertUnitToPixel(imgInfo.getY(), 72);
            int width = Unit.convertUnitToPixel(imgInfo.getWidth(), 72);
            int height = Unit.convertUnitToPixel(imgInfo.getHeight(), 72);
            if (img != null) {
                writeImage(render.getParent(), img, box.x + x, box.y + y, width, height, alternateText);
            }
        }
        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }
    }

    private Dimension getImageSize(Image image) {
        // Rescales the pixel size from Unit.getResolution() to 72. For example, at 96 a 200-pixel
        // width becomes 150.
        int width = Unit.convertTwoRes(image.getWidth(null), Unit.getResolution(), 72);
        int height = Unit.convertTwoRes(image.getHeight(null), Unit.getResolution(), 72);
        return new Dimension(width, height);
    }

    private Image getRenderImage(Render render) {
        Image img = null;
        if (render instanceof RenderImage || render instanceof RenderImageButton || render instanceof RenderRank) {
            ImageInfo imgInfo = imageEngine.getImage(useImageCache, true, render);
            img = imgInfo.getImage();
        } else {
            ImageResource imageResource = render.getImageResource();
            img = imageResource == null ? null : imageResource.getImage();
        }
        // Waits for the image before returning, so callers can read its width and height.
        ExportUtil.waitImage(img);
        return img;
    }

    private void writeText(RenderText renderText, Box box) throws IOException, DocumentException {

        Offset offset = (Offset) offsetStack.peek();
        DSField field = renderText.getParent();
        ExportTextStyle expTextStyle = getTextStyle(field);

        Vector breakLines = renderText.getVLines();
        int[][] coordinates = renderText.getEveryLinePos();

        // Lines and positions are parallel: coordinates[i] holds the x and y of line i. If either
        // is null, nothing is drawn.
        if (breakLines == null || coordinates == null) {
            return;
        }

        for (int i = 0; i < breakLines.size(); i++) {
            String text = (String) breakLines.get(i);
            // Each line is reordered for bidirectional text before it is placed.
            text = bidiReorder(text);
            // Field-relative coordinates plus the current container offset are converted to
            // points, then shifted by the absolute origin.
            float x = convertUnitToPoint(coordinates[i][0] + offset.dx) + originX;
            float y = convertUnitToPoint(coordinates[i][1] + offset.dy) + originY;
            ExportText expText = new ExportText(text, x, y, expTextStyle);
            drawAlignedText(expText, box);
        }
    }

    private ExportTextStyle getTextStyle(DSField field) {
        DSTemplatible template = field.getTemplate();
        Object obj = textStyleCache.get(template);

        if (obj != null) {
            ExportTextStyle newObj = new ExportTextStyle((ExportTextStyle) obj);
            Vector propsChanged = newObj.getPropsChangedBy();
            int size;
            if (propsChanged == null || (size = propsChanged.size()) <= 0) {
                return newObj;
            }

            // Each code here must match markTextPropsChanged. Alignment, ascent and right padding
            // are re-read only through code 4 (ascent) and are otherwise fixed per template.
            for (int i = 0; i < size; i++) {
                int value = ((Integer) propsChanged.get(i)).intValue();
                switch (value) {
                case 1: {   // StrikeOut
                    boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
                    newObj.setStrikethrough(strikeOut, 1, newObj.foreground);
                    break;
                }
                case 2: {   // Underline
                    boolean underLine = CCUtil.getBooleanPropertyByName(field, "Underline");
                    newObj.setUnderline(underLine, 1, newObj.foreground);
                    break;
                }
                case 3: {   // Text Color
                    Color fc = CCUtil.getColorPropertyByName(field, "Foreground");
                    newObj.setUnderlineColor(fc);
                    newObj.setStrikethroughColor(fc);
                    newObj.setForeColor(fc);
                    newObj.setFont(fc, newObj.font, newObj.embedded);
                    break;
                }
                case 4: {   // Font Name, Font Style, Font Size
                    FontInfo fontInfo = pdfCache.getFontInfo(field);
                    String fontName = fontInfo.getFontName();
                    float fontSize = toPoints(fontInfo.getFontSize());
                    boolean embedded = isEmbeddedFont(fontName);
                    int fontStyle = getFontStyle(field, fontName);
                    PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
                    FontMetrics fm = PDFWriter.getFontMetrics(font.getAwtFont());
                    int ascent = fm.getAscent();
                    newObj.setFont(newObj.foreground, font, embedded);
                    newObj.setAscent(ascent);
                    break;
                }
                }
            }

            return newObj;
        } else {
            boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
            boolean underLine = CCUtil.getBooleanPropertyByName(field, "Underline");
            Color fc = CCUtil.getColorPropertyByName(field, "Foreground");
            FontInfo fontInfo = pdfCache.getFontInfo(field);
            String fontName = fontInfo.getFontName();
            boolean embedded = isEmbeddedFont(fontName);
            float fontSize = toPoints(fontInfo.getFontSize());
            int fontStyle = getFontStyle(field, fontName);
            PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
            FontMetrics fm = PDFWriter.getFontMetrics(font.getAwtFont());
            int ascent = fm.getAscent();
            int hAlign = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
            ExportTextStyle expTextStyle = new ExportTextStyle(fc, font, embedded);
            expTextStyle.setUnderline(underLine, 1, fc);
            expTextStyle.setStrikethrough(strikeOut, 1, fc);
            expTextStyle.setAlignment(hAlign);
            expTextStyle.setAscent(ascent);
            // Right padding is applied only for alignment 1 with a font that is not a J font, and
            // only when position is 2 or the field is a DSCTField.
            if (hAlign == 1 && !font.isJFont()) {
                int position = CCUtil.getIntPropertyByName(field, "position");
                if (position == 2 || field instanceof DSCTField) {
                    expTextStyle.setRightPadding(convertUnitToPoint(CCUtil.getIntPropertyByName(field,
                            "padding-right")));
                }
            }

            markTextPropsChanged(field, expTextStyle, fontInfo);
            textStyleCache.put(template, expTextStyle);
            return expTextStyle;
        }
    }

    /** 当产生text样式cache时要标记它的属性是否有公式偏移 */
    private void markTextPropsChanged(DSField field, ExportTextStyle expTextStyle, FontInfo fontInfo) {
        // Foreground (code 3) is added before StrikeOut (1) and Underline (2), so on a cached copy
        // the new colour is already set when those cases read newObj.foreground. Keep this order
        // if more codes are added.
        if (CCUtil.isChangeByFormularProperty(field, "Foreground")) {
            expTextStyle.addPropsChangedBy(3);
        }
        if (CCUtil.isChangeByFormularProperty(field, "StrikeOut")) {
            expTextStyle.addPropsChangedBy(1);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Underline")) {
            expTextStyle.addPropsChangedBy(2);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Italic") || CCUtil.isChangeByFormularProperty(field, "Bold")
            // 缓存的字体公式时一个特殊的类型
            || !fontInfo.isCanBeCache()) {
            expTextStyle.addPropsChangedBy(4);
        }
    }

    void writeBarcode(DSBarcode barcode, int starty) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getResultLocation(barcode, offset, 0, starty);

        Rectangle bounds = barcode.getBounds();
        JReportBarcode jbarcode = new JReportBarcode();
        jbarcode.setBounds(bounds);
        jbarcode.setProperty(barcode);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText((JRObjectResult) barcode);
        }
        if (!simPrintMode) {
            Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            // TYPE_INT_RGB has no alpha and starts out black, so the image is filled white before
            // the barcode paints over it.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, bounds.width, bounds.height);
            jbarcode.paint(g);
            writeImage(barcode, image, box.x, box.y, box.width, box.height, alternateText);
        } else {    // simPrintMode
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
            StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
            // Same sizing rule as for generic renders: the larger of the page and the barcode
            // bounds on each axis.
            Graphics2D g = pdfWriter.getGraphics(pageWidth > bounds.width ? pageWidth : bounds.width, pageHeight > bounds.height ? pageHeight : bounds.height);
            AffineTransform af = new AffineTransform();
            af.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            af.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
            g.setTransform(af);
            // Set before painting into the PDF graphics. The image branch leaves it unset.
            jbarcode.setIsExportToPDF(true);
            jbarcode.paint(g);
            g.dispose();
            if (structElem != null) {
                if (alternateText != null && alternateText.length() > 0) {
                    structElem.put(NameObject.ALT, new StringObject(alternateText));
                }
                pdfWriter.endMarkedContentSequence();
            }
            pdfWriter.endStructElem();
        }
    }

    void writeChart(DSChartPlatform platform, int starty) throws JRStopEngineException, IOException {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getResultLocation(platform, offset, 0, starty);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText(platform);
        }

        List<AnnotationObject> annotations = null;
        // Heat-map group rectangles become link annotations. Offsets are pushed for the platform
        // and then for each coordinate paper, and each push is popped before leaving its level, so
        // the stack stays balanced.
        if (platform.isHeatMapChart()) {
            offsetStack.push(new Offset(offset, platform.getX(), getYOffset(platform, starty)));
            List children = platform.getChildren();
            int platformSY = platform.getStartYPos();
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult child = (JRObjectResult) children.get(i);
                if (child instanceof DSChartCoordinatepaper) {
                    DSChartCoordinatepaper paper = (DSChartCoordinatepaper) child;
                    offsetStack.push(new Offset((Offset) offsetStack.peek(), paper.getX(), getYOffset(paper, platformSY)));
                    List paperChild = paper.getChildren();
                    int paperSY = paper.getStartYPos();
                    for (int k = 0; k < paperChild.size(); k++) {
                        JRObjectResult obj = (JRObjectResult) paperChild.get(k);
                        if (obj instanceof DSChartHeatMapGroupRect) {
                            DSChartHeatMapGroupRect groupRect = (DSChartHeatMapGroupRect) obj;
                            Box loc = getResultLocation(groupRect, (Offset) offsetStack.peek(), 0, paperSY);
                            // The list is created once any group rectangle is found, even if
                            // createLink returns null for all of them, so it can be empty.
                            if (annotations == null) {
                                annotations = new ArrayList();
                            }
                            AnnotationObject annotation = createLink((JRObjectResult) groupRect, loc);
                            if (annotation != null) {
                                annotations.add(annotation);
                            }
                            collectContainerAnnotations(groupRect, paperSY, annotations);
                        }
                    }
                    offsetStack.pop();
                }
            }
            offsetStack.pop();
        }

        StructureElementObject structElem = null;
        // The link structure element is opened only when at least one annotation exists. It
        // encloses both the chart drawing and the links added after it.
        if (annotations != null && annotations.size() > 0) {
            structElem = pdfWriter.beginLinkStructElem();
        }
        Rectangle bounds = platform.getBounds();
        if (!simPrintMode) {
            BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            // The first image is only used to reach a device configuration. It is replaced by a
            // translucent compatible image, so the chart keeps a transparent background.
            image = g2d.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, Transparency.TRANSLUCENT);
            g2d.dispose();
            g2d = image.createGraphics();
            platform.paint(g2d);
            g2d.dispose();

            writeImage(platform, image, box.x, box.y, box.width, box.height, alternateText);
        } else {    // simPrintMode
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
            StructureElementObject subStructElem = pdfWriter.beginMarkedContentSequence();
            // Unlike barcodes and generic renders, the chart graphics is sized to the page only.
            Graphics2D g = pdfWriter.getGraphics(pageWidth, pageHeight);
            AffineTransform af = new AffineTransform();
            af.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            af.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
            g.setTransform(af);
            platform.paint(g);
            g.dispose();
            if (subStructElem != null) {
                if (alternateText != null && alternateText.length() > 0) {
                    subStructElem.put(NameObject.ALT, new StringObject(alternateText));
                }
                pdfWriter.endMarkedContentSequence();
            }
            pdfWriter.endStructElem();
        }

        if (annotations != null) {
            for (int i = 0; i < annotations.size(); i++) {
                pdfWriter.addLink(annotations.get(i));
            }
        }
        if (structElem != null) {
            pdfWriter.endLinkStructElem();
        }
    }

    private void collectContainerAnnotations(DSContainer container, int starty, List<AnnotationObject> annotations) throws JRStopEngineException {
        // Only direct DSField children get links. Nested containers are not descended into. starty
        // is the parent's start position, and the pushed offset is popped before return.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), getYOffset(container, starty)));
        List children = container.getChildren();
        int sy = container.getStartYPos();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            if (child instanceof DSField) {
                Offset offset = (Offset) offsetStack.peek();
                Box box = getResultLocation((DSField) child, offset, 0, sy);
                AnnotationObject annotation = createLink(child, box);
                if (annotation != null) {
                    annotations.add(annotation);
                }
            }
        }
        offsetStack.pop();
    }

	void writeTextObject(DSTextObj txtobj, int indent, int starty) throws IOException, DocumentException, JRStopEngineException
	{
    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        // Each nesting level shifts the object and its children one unit to the right.
        indent++;
        Offset offset = (Offset) offsetStack.peek();
        float x = txtobj.getX();
        float y = getYOffset(txtobj, starty);        
        float width = txtobj.getWidth();
        float height = txtobj.getHeight();
        // This offset makes the children's positions relative to this object. It must be popped
        // before returning.
        offsetStack.push(new Offset(offset, (int)x, (int)y));
        x = convertUnitToPoint(x + offset.dx + indent) + originX;
        y = convertUnitToPoint(y + offset.dy) + originY;
        width = convertUnitToPoint(width);
        height = convertUnitToPoint(height);
        int sy = txtobj.getStartYPos();
        boolean hasShadow = CCUtil.getBooleanPropertyByName(txtobj, "Shadow");
        Color bc = CCUtil.getColorPropertyByName(txtobj, "Background");
        // The background is filled before the children so that they paint over it. With a shadow,
        // the fill is reduced by the shadow size so the shadow strip stays visible.
        if (bc != null) {
            if (hasShadow) pdfWriter.fillRect(x, y, width - shadow, height - shadow, bc);
            else pdfWriter.fillRect(x, y, width, height, bc);
        }
        Vector children = txtobj.getChildren();
        int size = -1;
        size = children.size();
        for (int i = 0; i < size; ++i) exportObject((JRObjectResult) children.elementAt(i), indent, sy);
        int bdlines[] = new int[4];
        int hasBorder = 0;
        int i = 4;
        // The four side values are summed, so any positive total turns on the border path.
        while (--i >= 0) {
        	hasBorder += ((bdlines[i] = CCUtil.getIntPropertyByName(txtobj, BORDERLINENAME[i])));
        }
        // The border box uses the full size, not the shadow-reduced fill size.
        Box r = new Box(x, y, width, height);
        if (hasBorder > 0) {
        	float bdwidth = convertUnitToPoint(CCUtil.getIntPropertyByName(txtobj, "BorderWidth"));
            Color bdc = CCUtil.getColorPropertyByName(txtobj, "BorderColor");
            if (hasShadow) {
                Color shc = CCUtil.getColorPropertyByName(txtobj, "ShadowColor");
        		drawBoxWithShadow(r, bc, bdc, bdwidth, bdlines, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
            }
            else drawBoxWithShadow(r, bc, bdc, bdwidth, bdlines, false, false, false, false, null, shadow);
        }
        else if (hasShadow) {
            Color shc = CCUtil.getColorPropertyByName(txtobj, "ShadowColor");
            drawBoxWithShadow(r, bc, null, 0.0f, null, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
        }
        else drawBoxWithShadow(r, bc, null, 0.0f, null, false, false, false, false, null, shadow);
        offsetStack.pop();
    	pdfWriter.endStructElem();
    }

    void writeCrosstab(DSCrossTab crosstab, int indent, int starty) throws IOException, DocumentException, JRStopEngineException
    {
    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_PART);
    	drawObjectBackground(crosstab, indent, starty);
        indent++;
        Offset offset = new Offset((Offset) offsetStack.peek(), crosstab.getX(), getYOffset(crosstab, starty));
        offsetStack.push(offset);
        boolean hasBorder = CCUtil.getBooleanPropertyByName(crosstab, "Hasborder");
        Color bdcolor = CCUtil.getColorPropertyByName(crosstab, "BorderColor");
        int sy = crosstab.getStartYPos();
        GridBoxes boxes = new GridBoxes();
        Vector grids = crosstab.getGridInfos();
    	int size = -1;
        size = grids.size();
        // Cells are visited from the last row upward and the last column leftward.
        for (int i = size; --i >= 0;) {
        	Vector row = (Vector) grids.elementAt(i);
        	int j = row.size();
        	while (--j >= 0) {
        		CTGridInfo info = (CTGridInfo) row.elementAt(j);
        		// The top-left corner cell is skipped only when it has no children.
        		if (i == 0 && j == 0) {
        			if (info.getChildren().size() == 0) continue;
        		}
                float x = convertUnitToPoint(info.bgRect.x + offset.dx);
                float y = convertUnitToPoint(info.bgRect.y - sy + offset.dy);
        		// Width and height are differences of converted edges, not a converted width, so a
        		// cell's right edge lands on exactly the same point as its neighbour's left edge.
        		float width = convertUnitToPoint(info.bgRect.x + offset.dx + info.bgRect.width) - x;
        		float height = convertUnitToPoint(info.bgRect.y - sy + offset.dy + info.bgRect.height) - y;
                // Cells with neither a fill nor a border add nothing to the box set.
                if (!hasBorder && info.fillColor == null) continue;
                boxes.add(new GridBox(x + this.originX, y + this.originY, width, height, info.fillColor));
        	}
        }
        for (Enumeration e = boxes.hboxes.elements(); e.hasMoreElements();) {
            Vector line = (Vector) e.nextElement();
            size = line.size();
            for (int i = size; --i >= 0;) {
                GridBox box = (GridBox) line.elementAt(i);
                int lineWidth = 1;
                if (box._bgcolor != null) {
                    // Fills and borders are shifted down by half the 1 pt line width, and the
                    // border loses that half from its height.
                    pdfWriter.fillRect(box._x, lineWidth / 2.0f + box._y, box._width, box._height, box._bgcolor);
                }
                // A border matching the cell fill would not show, so it is not drawn.
                if (hasBorder && bdcolor != null && !bdcolor.equals(box._bgcolor)) {
                    pdfWriter.drawRect(box._x, lineWidth / 2.0f + box._y, box._width, box._height - lineWidth / 2.0f, lineWidth, 1, bdcolor);
                }
            }
        }
        Vector children = crosstab.getChildren();
        size = children.size();
        for (int i = 0; i < size; ++i) {
            JRObjectResult o = (JRObjectResult) children.elementAt(i);
            // Every crosstab child is cast to DSField, so any other child type fails here.
            DSField field = (DSField) o;
	    	// An HTML-parsed field is exported as its own object, under an offset for the field
	    	// and with the field's start position as its starty.
	    	if (field.getHTMLParsedObject() != null) {
	    		offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(), getYOffset(field, sy)));
	    		exportObject(field.getHTMLParsedObject(), indent, field.getStartYPos()); 
	    		offsetStack.pop();
	    	}
	    	else writeField((DSField) o, indent, sy, null);
        }
        offsetStack.pop();
	    pdfWriter.endStructElem();
    }

    void writeMediaField(DSPicture field, int indent, int starty) throws IOException
    {
        indent++;
        Offset offset = (Offset) offsetStack.peek();
        Box box = getResultLocation(field, offset, indent, starty);
        // r keeps the outer box for the border, because box is inset for the image below.
        Box r = new Box(box.x, box.y, box.width, box.height);
        // The border width is converted to points at 72 per inch.
        int bdwidth = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(field, "BorderWidth"), 72);
        boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
        int bdlines[] = new int[4];
        int hasBorder = 0;
        int i = 4;
        while (--i >= 0) {
        	hasBorder += ((bdlines[i] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[i])));
        }
        String alternateText = null;
        if (pdfParameter.getAccessibility()) alternateText = getAlternateText(field);
        DbBinary value = CCUtil.getDbBinaryPropertyByName(field, "ColumnName");
        // A null value draws no image, but the border and shadow are still drawn.
        if (!value.isNull()) {
        	byte bytes[] = value.get();
            int type = ((Integer) field.getPropertyByName("MediaType").getObject()).intValue();
            if (bytes != null) {
                // detect the image format from its leading bytes
                if (type == 2) {
                    // Only media type 2 is sniffed from its leading bytes; any other type is used
                    // as given.
                    if (bytes[0] == 66 && bytes[1] == 77) type = 1;
                    else if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) type = 4;
                    else if (bytes[0] == -1 && bytes[1] == -40 && bytes[2] == -1 && bytes[3] == -32) type = 0;
                }
	            if (type == 4 || type == 0) {
	            	Image img = PDFWriter._toolkit.createImage(bytes);
	                if (hasBorder > 0) {
	                    // The image is inset by the border width on every side. For example, with
	                    // a border width of 2, a 100-wide box starts 2 further right and is 96
	                    // wide.
	                    box.x += bdwidth;
	                    box.y += bdwidth;
	                    box.width -= (bdwidth << 1);
	                    box.height -= (bdwidth << 1);
	                }
	            	writeImage(field, img, box.x, box.y, hasShadow ? (box.width - shadow) : box.width, hasShadow ? (box.height - shadow) : box.height, alternateText);
	            }
	            else if (type == 1) {
	            	BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
	                // When the bitmap cannot be read, only the border and shadow remain.
	                if (reader != null) {
	                	Image img = PDFWriter._toolkit.createImage(reader.getMemImgSrc());
	                    ExportUtil.waitImage(img);
	                    if (hasBorder > 0) {
	                        box.x += bdwidth;
	                        box.y += bdwidth;
	                        box.width -= (bdwidth << 1);
	                        box.height -= (bdwidth << 1);
	                    }
	                    writeImage(field, img, box.x, box.y, hasShadow ? (box.width - shadow) : box.width, hasShadow ? (box.height - shadow) : box.height, alternateText);
	                }
	            }
            }
        }
        // The border is drawn after the image so that it lies on top.
        if (hasBorder > 0) {
            Color bdc = CCUtil.getColorPropertyByName(field, "BorderColor");
            if (hasShadow) {
                Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
        		drawBoxWithShadow(r, null, bdc, bdwidth, bdlines, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
            }
            else drawBoxWithShadow(r, null, bdc, bdwidth, bdlines, false, false, false, false, null, shadow);
        }
        else if (hasShadow) {
            Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
            drawBoxWithShadow(r, null, null, 0.0f, null, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
        }
        else drawBoxWithShadow(r, null, null, 0.0f, null, false, false, false, false, null, shadow);
    }

    void writeUDO(JRVisiableResult udo, int indent) throws IOException, DocumentException
    {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getResultLocation(udo, offset, indent, 0);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) alternateText = getAlternateText(udo);
        // Clipping keeps the rendered object inside its box. The saved state is restored at the
        // end even when the renderer class cannot be loaded.
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(box.x, box.y, box.width, box.height);
        }
        try {
        	// The renderer class is loaded by the name in UDORenderName. Class lookup and
        	// instantiation failures are swallowed, so the object is simply not drawn.
        	JRObjectRender render = (JRObjectRender)
        			DynamicClassManager.getInstance().getClass((String)udo.getPropertyByName("UDORenderName").getObject()).newInstance();
        	if (render != null) {
        		 render.setProperty(udo);
                 if ((Object) udo instanceof JHyperLinkRslt) {
                     StructureElementObject linkStructElem = null;
                     AnnotationObject annotation = null;
                     try {
                         // Hyperlinks are enabled when the property is absent.
                         boolean enableHyperlinkOnPDF = true;
                         if (udo.getPropertyByName("EnableHyperlinkOnPDF") != null) {
                             enableHyperlinkOnPDF = CCUtil.getBooleanPropertyByName(udo, "EnableHyperlinkOnPDF");
                         }
                         if (enableHyperlinkOnPDF) {
                             // Only the first hyperlink is linked, and it covers the whole box.
                             annotation = pdfWriter.createURLLink(((HtmlGeneratable)udo).getHyperLinks()[0], box.x, box.y, box.width, box.height);
                             // The link structure element is opened only when an annotation
                             // exists, and is closed after the content is drawn.
                             if (annotation != null) linkStructElem = pdfWriter.beginLinkStructElem();
                         }
                     }
                     catch (Exception e) {
                         // A link failure is logged, and the text or image is still drawn without
                         // the link.
                         if (JRLog.isError(2)) JRLog.error(2, 2401005, e);
                     }   								

                     ImageResource imageResource = udo.getImgResourceByPropertyName("displayImage"); 	   
                     Image dispImage = imageResource == null ? null : imageResource.getImage();
                     if (dispImage == null) {
                         ExportTextStyle expTextStyle = getTextStyle(udo);
                         // The underline is set on the returned style object, which may be the one
                         // held in the cache.
                         expTextStyle.setUnderline(true, 1, expTextStyle.foreground);
                         Box r = new Box(box.x, box.y, box.width , box.height);
                         Color bc = (Color)udo.getPropertyByName("background").getObject(); 
                         if (bc != null) pdfWriter.fillRect(box.x, box.y, box.width, box.height, bc);
                         List lines = ((JHyperLinkRslt) (Object) udo).getLines();
                         for (int i = 0 ; i < lines.size(); i++) {
                             float x = r.x + convertUnitToPoint(((JHyperlinkLineInfo)lines.get(i)).getX());
                             float y = r.y + convertUnitToPoint(((JHyperlinkLineInfo)lines.get(i)).getY());
                             String line = ((JHyperlinkLineInfo)lines.get(i)).getLine();
                             ExportText expText = new ExportText(line, x, y, expTextStyle);
                             drawText(expText);
                         }
                     }
                     else if (dispImage != null) writeImage(udo, dispImage, box.x, box.y, box.width, box.height, alternateText);
                     if (annotation != null) pdfWriter.addLink(annotation);
                     if (linkStructElem != null) pdfWriter.endLinkStructElem();
                 }
                 else {
                	 Rectangle bound = udo.getBounds();  
                	 ((Component)render).setBounds(bound); 
                	 // Outside print simulation mode, the component is rasterized into an RGB
                	 // image on a white background.
                	 if (!simPrintMode) {
                		 Image image = new BufferedImage(bound.width, bound.height, BufferedImage.TYPE_INT_RGB);
                		 Graphics g = image.getGraphics();
                		 
                		 g.setColor(Color.WHITE);
                		 g.fillRect(0, 0, bound.width, bound.height);
                		 
                		 g.setClip(0, 0, bound.width, bound.height);
                		 
                		 ((Component)render).paint(g);
                		 g.dispose();
                         writeImage(udo, image, box.x, box.y, box.width, box.height, alternateText);                                           
                	 }
                	 else {
                         pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
                         StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
                		 // The graphics surface is at least the page size, and grows in either
                		 // direction when the object is larger than the page.
                		 Graphics2D g = pdfWriter.getGraphics(this.pageWidth > bound.width ? this.pageWidth : bound.width, this.pageHeight > bound.height ? this.pageHeight : bound.height);
                		 AffineTransform af = new AffineTransform();
                		 // Scaling by 72 over the unit resolution lets the component paint in
                		 // report units while the page receives points.
                		 af.scale(72.0f / Unit.getResolution(), 72.0f / Unit.getResolution());
                		 // The translation is given in report units because the scale is applied
                		 // on top of it. For example, at a resolution of 96 and box.x of 72 pt, it
                		 // translates by 96 units, which scales back to 72 pt.
                		 af.translate(box.x * Unit.getResolution() / 72.0f, box.y * Unit.getResolution() / 72.0f);            		 
                		 g.setTransform(af);
                		 
                		 g.setClip(0, 0, bound.width, bound.height);
            		 
                		 ((Component)render).paint(g);
                		 g.dispose();
                         // Alternate text is attached only when a marked-content sequence was
                         // started.
                         if (structElem != null) {
                             if (alternateText != null && alternateText.length() > 0) {
                                 structElem.put(NameObject.ALT, new StringObject(alternateText));
                             }
                             pdfWriter.endMarkedContentSequence();
                         }                         
                         pdfWriter.endStructElem();
                	 }
                 }
        	}                        
        }
        catch (ClassNotFoundException e) {
        }
        catch (InstantiationException e) {
		}
        catch (IllegalAccessException e) {
		}
    	if (pdfParameter.getClippingArea()) pdfWriter.restoreState();
    }

	private ExportTextStyle getTextStyle(JRVisiableResult udo) {
		DSTemplatible template = udo.getTemplate();
		// Styles are cached per template. A style whose color or weight is set by formula is never
		// cached, because it can differ between objects sharing the template.
		Object obj = textStyleCache.get(template);
		
		if (obj != null)
			return (ExportTextStyle)obj;
		
		int fontStyle = 0;		
		FontInfo fontInfo = pdfCache.getUdoFontInfo(udo);
		float fontSize = toPoints(fontInfo.getFontSize());
        String fontName = fontInfo.getFontName();

        int fstyle = 0;
        
		if (((Boolean)udo.getPropertyByName("fontBold").getObject()).booleanValue())
			fontStyle |= Font.BOLD ;
		
		if (((Boolean)udo.getPropertyByName("fontItalic").getObject()).booleanValue())
			fontStyle |= Font.ITALIC;
			
		Color fc = (Color)udo.getPropertyByName("foreground").getObject();
		
		PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
        boolean embedded = isEmbeddedFont(fontName);
        ExportTextStyle expTextStyle =  new ExportTextStyle(fc, font, embedded);
		
		if (CCUtil.isChangeByFormularProperty(udo, "foreground") || 
				CCUtil.isChangeByFormularProperty(udo, "fontItalic") ||
				CCUtil.isChangeByFormularProperty(udo, "fontBold"))
			return expTextStyle;

		if (fontInfo.isCanBeCache())
			textStyleCache.put(template, expTextStyle);
		
        return expTextStyle;
	}

    void writeShape(DSShape shape, int indent)
    {
        DSShapeRegion shapeRegion = new DSShapeRegion(shape, false);
        Rectangle bound = shapeRegion.getShapeRegion();

        if (bound != null) {
            // Shapes are placed against the bottom of the offset stack, not its top, so offsets
            // pushed by enclosing text objects or crosstabs do not move them.
            Offset offset = (Offset) offsetStack.elementAt(0);

    	    float x = convertUnitToPoint(bound.x + offset.dx + indent) + originX;
            float y = convertUnitToPoint(bound.y + offset.dy) + originY;
            float width = convertUnitToPoint(bound.width);
            float height = convertUnitToPoint(bound.height);

            Color borderColor = null;
            Color bgColor = null;
            int borderStyle = 0;

            float borderWidth;
            
            int type = shape.getObjectType();   	            
	        // Type 22 takes its stroke from the Line properties and has no fill. The other types
	        // use the Border and Background properties.
	        if (type != DSTemplatible.LINE){
	            borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
		        bgColor = CCUtil.getColorPropertyByName(shape, "Background");
		        borderStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
		        
		        borderWidth = Unit.convertUnitToPixel(CCUtil.getFloatPropertyByName(shape, "BorderWidth"), 72);
		        // A filled, bordered shape is pulled inward so the stroke stays inside the bound.
		        // For example, with a border width of 3, x and y move by 1 while width and height
		        // shrink by 3.
		        if (borderWidth > 0 &&  borderStyle != 0 && bgColor != null) {
		        	x = x + ((int)borderWidth >> 1);
		        	y = y + ((int)borderWidth >> 1);
		            width = width - borderWidth;
		            height = height -borderWidth;		           
		        }  	            		                  
	        }
	        else{		            
	        	borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
	        	borderWidth = convertUnitToPoint(CCUtil.getFloatPropertyByName(shape, "LineWidth"));
	        	borderStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");		            
	        }
	            
	        // Type 22 stores end coordinates (x + width, y + height) where the other types store a
	        // width and height. Borders for all types are queued in geoBorderInfos rather than
	        // drawn here.
	        if (type == DSTemplatible.LINE) geoBorderInfos.addElement(new GeoBdrInfo(x, y, width + x, height + y, type, borderColor, borderWidth, borderStyle, -1, -1, -1));
            else if (type == DSTemplatible.BOX) {
                if (bgColor != null) pdfWriter.fillRect(x, y, width, height, bgColor);            	                		
                // A border in the same color as the fill is not queued.
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, -1, -1, -1));                
            }
            else if (type == DSTemplatible.ROUNDBOXSHAPE) {
            	int cornerFactor = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(shape, "CornerFactor"));
                if (bgColor != null) pdfWriter.fillRoundRect(x, y, width, height, cornerFactor, cornerFactor, bgColor);            	                
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, cornerFactor, -1, -1));                
            }
            else if (type == DSTemplatible.OVALSHAPE) {
                if (bgColor != null) pdfWriter.fillOval(x, y, width, height, bgColor);            	    
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, -1, -1, -1));                    	    
            }
            else if (type == DSTemplatible.ARCSHAPE) {
            	int startAngle = CCUtil.getIntPropertyByName(shape, "StartAngle");
            	int arcAngle = CCUtil.getIntPropertyByName(shape, "ArcAngle");
                if (bgColor != null) pdfWriter.fillArc(x, y, width, height, startAngle, arcAngle, bgColor);            	               	                
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, -1, startAngle, arcAngle));                    	    
            }            
        }
    }

	private void writeDrillFiles(Stack files, Color c) throws IOException, DocumentException, JRStopEngineException, OutOfSpaceException
	{    
		// Drill files are written only when drill is requested, at least one drill page was
		// collected and there is exactly one result.
		if (pdfParameter.hasDrill() && drillDownFileNames.size() > 0 && _commuList.length == 1) {
            // Drill links are disabled while the drill pages themselves are exported.
            drillEnabled = false;
			for (int idx = 0; idx < drillDownFileNames.size(); idx++) {
                // The section top is 0 while a drill page is exported, and is reset to -1 after
                // each one.
                drillDownSectionTop = 0;
                String drillfile = (String) drillDownFileNames.elementAt(idx);
				DSPage dspage = (DSPage) drillDownPages.get(drillfile);
                updatePageSizes(dspage);
                createWriter(drillfile);
                // Each drill file is a separate document: it is opened, wrapped in a document
                // structure element, exported, disposed and then pushed onto files.
                pdfWriter.open(new Dimension(pageWidth, pageHeight), c, language, country);
		    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DOC);
				exportPage(dspage);
		    	pdfWriter.endStructElem();
                pdfWriter.dispose();
                files.push(drillfile);
                drillDownSectionTop = -1;
			}
		}
	}

	private void writeToc(int startPageNum, int totalPageCount) throws NumberFormatException, OutOfSpaceException, IOException
	{
		// A table of contents is written only when no maximum PDF size is set (-1).
		if (pdfParameter.hasToc() && maxSizeofPDF == -1) {
            // The first three characters of java.version are read as a number. For example,
            // "1.4.2" gives 1.4, which passes, and "1.2.2" gives 1.2, which only logs a trace.
            if (System.getProperty("java.version").length() < 3 || Float.valueOf(System.getProperty("java.version").substring(0, 3)).floatValue() > 1.29f) {
            	if (_commu != null) {
            		DSTOC tocTree = _commu.getDSTOC();
            		if (tocTree != null) pdfWriter.drawToc(tocTree.getTOCNode(), startPageNum, totalPageCount);
            	}
            }
            else if (JRLog.isTrace(3)) JRLog.trace(3, 3401003);
		}
	}

    /**
     * The suffix check is case-sensitive, so "a.PDF" becomes "a.PDF.pdf".
     */
    String validFileName(String filename)
    {	
        return filename.endsWith(".pdf") ? filename : (filename + ".pdf");
    }

    private boolean rtl;

    private int currentGroupLevel;

    String escapeFileName(String filename) {
        int len = filename.length();

        for (int index = 0; index < len; ++index) {
            char ch = filename.charAt(index);

            if ("\\/:*?\"<>|()".indexOf(ch) != -1) {
                filename = filename.replace(ch, '-');
            }
        }

        return filename;
    }

    private void createWriter(String exportFilename) throws IOException, DocumentException, OutOfSpaceException {
        pdfExt = new PdfExt();
        pdfWriter = new PDFWriter(pdfExt, exportFilename, pdfParameter, auxInfo, getReportTitle());
			
        pdfWriter.setEncoding(_commu.getEncoding());
    }

    static String addSuffix(String filename, String number) {
        String result = filename.substring(0, filename.length() - 4);
        result = result + number + ".pdf";
        return result;
    }

    private void updatePageSizes(DSPage page) {	
        Rectangle area = page.getPageArea();

        clippingArea = page.getPrintableArea();

        area.width = (area.width <= LIMITEDBOUND) ? area.width : LIMITEDBOUND;
        area.height = (area.height <= LIMITEDBOUND) ? area.height : LIMITEDBOUND;

        clippingArea.width = (clippingArea.width <= LIMITEDBOUND) ? clippingArea.width : LIMITEDBOUND;
        clippingArea.height = (clippingArea.height <= LIMITEDBOUND) ? clippingArea.height : LIMITEDBOUND;

        if (!pdfParameter.noMargin()) {
            originX = Unit.convertUnitToPixel(clippingArea.x, 72);
            originY = Unit.convertUnitToPixel(clippingArea.y, 72);
        }

        pageWidth = Unit.convertUnitToPixel(area.width, 72);
        pageHeight = Unit.convertUnitToPixel(area.height, 72);
    }

    private String buildGroupFileName(DSSection section, String prefix) {
        String ret = null;

        if (section.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL || section.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL) {
            if (section.groupLevel < currentGroupLevel) {
                int idx = -1;

                for (int i = 0; i < section.groupLevel; i++) {
                    idx = currentName.indexOf("_", idx + 1);
                }

                currentName = idx > 0 ? currentName.substring(0, idx) : "";
            } else if (section.groupLevel == currentGroupLevel) {
                currentName = currentName.substring(0, currentName.lastIndexOf("_"));
            }

            ret = (section.groupValue == null) ? currentName + '_' + "NULL" : currentName + '_' + section.groupValue.toString();
            currentName = ret;
            currentGroupLevel = section.groupLevel;
            ret = prefix + escapeFileName(ret);
        }

        return ret;
    }

    private String getDrillDownFileName(DSField o) throws JRStopEngineException {
        String drilldownname = null;

        if (pdfParameter.hasDrill() && drillEnabled && baseFileName != null) {
            DSSection dsSec = o.getSection();

            if (dsSec != null) {
                int type = dsSec.getObjectType();

                if (type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL) {
                    if (!isGroupableField(o)) {
                        return drilldownname;
                    }

                    drilldownname = buildGroupFileName(dsSec, baseFileName.substring(0, baseFileName.length() - 4));

                    if (drilldownname != null) {
                        drilldownname = validFileName(drilldownname);
                        drillDownFileNames.addElement(drilldownname);

                        DSPage drillDownPage = _commu.getDrillDownPage(dsSec.getDataStream().getSubIndex(),
                            currentPageIndex, dsSec.getRecordIndex(),
                            dsSec.getTemplateIndex(),
                            ((Integer)dsSec.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                            dsSec);
                        
                        drillDownPages.put(drilldownname, drillDownPage);
                    }
                }
            }
        }

        return drilldownname;
    }

    private JRObjectResult resolveReference(JRObjectResult obj) {
        JRObjectResult o = obj;

        for (int type = o.getObjectType(); type == DSTemplatible.REFERENCE; type = o.getObjectType()) {
            o = ((DSReference)o).getRefData();
        }

        return o;
    }

    private boolean isGroupableField(DSField o) {
        boolean bRet = false;

        if (o.getObjectType() == DSTemplatible.DBFIELD) {
            DbValue value = ((DSDBField)o).getValue();

            bRet = value.getColDesc().isGroupable();
        }

        return bRet;
    }

    private boolean isRightToLeft() {
        rtl = language.equals((new Locale("ar", "", "")).getLanguage());
        return rtl || language.equals((new Locale("iw", "", "")).getLanguage());
    }

    private AnnotationObject createLink(JRObjectResult jrobject, Box deco) throws JRStopEngineException {
        int pn;

        if (commEnumeration != null) {
            pn = getPageNumber(commEnumeration.getCurrentCommunicator(), jrobject);
        } else {
            pn = -1;
        }

        if (pn != -1) {
            return pdfWriter.createLocalLink(pageOffset + pn, deco.x, deco.y, deco.width, deco.height);
        } else if (jrobject.getLinkComm() == -1 && drillEnabled) {
            String linkInfo = commEnumeration == null ? null : commEnumeration.getCurrentCommunicator().getLinkedInfo(jrobject.getLinkCondition());

            if (linkInfo != null) {
                return pdfWriter.createURLLink(linkInfo, deco.x, deco.y, deco.width, deco.height);
            }
        }

        return null;
    }

    private boolean isEmbeddedFont(String fontName) {
        boolean embedded = false;

        if ((embeddedFonts.length() > 0) && fontName.startsWith("*")) {
            embedded = embeddedFonts.indexOf(fontName) > -1;
        }

        return embedded;
    }

    private int mapLineStyle(JRObjectResult jrobject, int lineStyle) {
        if (jrobject instanceof DSParagraphText) {
            switch (lineStyle) {
            case 1:
                return 1;

            case 2:
                return 5;

            case 3:
                return 6;

            case 4:
                return 3;

            case 5:
                return 9;

            case 6:
                return 7;

            case 7:
                return 8;

            case 8:
                return 10;

            case 9:
                return 11;

            case 10:
                return 4;

            case 11:
                return 12;

            case 12:
                return 13;

            case 13:
                return 14;

            case 14:
                return 15;

            case 15:
                return 16;

            case 16:
                return 17;

            default:
                break;
            }
        }

        return 0;
    }

    private String bidiReorder(String str) {
        if (bidiEnabled) {
            int len = str.length();
            StringBuffer buffer = new StringBuffer(len);
            StringBuffer reverse = new StringBuffer(len);
            String reverseStr = reverseString(str);

            if (reverseStr != null) {
                for (int i = 0; i < len; ++i) {
                    char c = reverseStr.charAt(i);

                    if (isFromRightToLeft(c)) {
                        if (reverse.length() != 0) {
                            buffer.append((reverse.reverse()).toString());
                            reverse = new StringBuffer();
                        }

                        buffer.append(c);
                    } else {
                        char mirror = (char)mirrorChars.get(c);

                        if (mirror != '\u0000') {
                            if (reverse.length() != 0) {
                                buffer.append((reverse.reverse()).toString());
                                reverse = new StringBuffer();
                            }

                            buffer.append(mirror);
                        } else {
                            int type = Character.getType(c);

                            if ((type != 20) && (type != 22) && (type != 24) && (type != 14)) {
                                reverse.append(c);
                            } else {
                                if (reverse.length() != 0) {
                                    buffer.append(reverse.reverse().toString());
                                    reverse = new StringBuffer();
                                }

                                buffer.append(c);
                            }
                        }
                    }
                }

                if (reverse.length() != 0) {
                    buffer.append(reverse.reverse().toString());
                }

                str = buffer.toString();

                if (rtl) {
                    str = arabicShaper.shape(str);
                }
            }
        }

        return str;
    }

    boolean isFromRightToLeft(char c) {
        return isArabic(c) || isHebrew(c);
    }

    boolean isArabic(char c) {
        return (c >= '\u0600') && (c < '\u0700');
    }

    boolean isHebrew(char c) {
        return (c >= '\u0590') && (c < '\u0600');
    }

    int getPageNumber(Communicator curComm, JRObjectResult jrobject) throws JRStopEngineException {
        int comm = jrobject.getLinkComm();
        int pn = -1;

        if (comm != -1) {
            Communicator tempComm = curComm.getLinkedComm(comm);

            if (tempComm != null) {
                int idx = tempComm.getLinkedPage(jrobject.getLinkCondition());

                if (idx >= 0) {
                    pn = getPageNumber(curComm, comm, idx);
                }
            }
        }

        return pn;
    }

    int getPageNumber(Communicator curComm, int comm, int pgnum) {
        if ((comm != -1) || (pgnum != -1)) {
            TreeIterater iter = new TreeIterater(new CommNode(_commu), false);
            CommNode node;
            curComm = curComm.getLinkedComm(comm);

            while ((node = (CommNode)iter.next()) != null) {
                Communicator tempComm = node.getComm();

                if (tempComm == curComm) {
                    return pgnum;
                }

                pgnum += tempComm.getPageNum();
            }
        }

        return pgnum;
    }

    String reverseString(String str) {
        char temp;
        char[] t = str.toCharArray();
        int n = t.length - 1;
        boolean hasRTL = false;

        for (int j = (n - 1) >> 1; j >= 0; j--) {
            temp = t[j];
            t[j] = t[n - j];
            t[n - j] = temp;

            if (!hasRTL) {
                hasRTL = isFromRightToLeft(t[j]) || isFromRightToLeft(t[n - j]);
            }
        }

        return hasRTL ? new String(t) : null;
    }

    private void drawPattern(Box box, Color patternColor, int patternStyle) {
        if (patternColor != null) {
            switch (patternStyle) {
            case 1:
                drawDiagonalLines(box, 2, patternColor);

                break;

            case 2:
                drawGridLines(box, 6, 1, patternColor);

                break;

            case 3:
                drawGridLines(box, 6, 2, patternColor);

                break;

            case 4:
                drawGridLines(box, 6, 3, patternColor);

                break;

            case 5:
                drawDiagonalLines(box, 6, patternColor);

                break;
            }
        }
    }

    private void drawDiagonalLines(Box box, int iSpan, Color color) {
        float iX = box.x;
        float iStartX = iX;
        float iY = box.y;
        float iStartY = iY;
        float iW = box.width + iX;
        float iH = box.height + iY;
        pdfWriter.drawLine(iX, iY, iX, iY, 1f, 1, color);

        if (box.width > box.height) {
            for (; (iY + iSpan) < iH; iY = iY + iSpan) {
                pdfWriter.drawLine(iX + iSpan, iStartY, iStartX, iY + iSpan, 1f, 1, color);
                iX = iX + iSpan;
            }

            iStartX = iY + iSpan - iH + iStartX;

            while ((iX + iSpan) < iW) {
                pdfWriter.drawLine(iX + iSpan, iStartY, iStartX, iH, 1f, 1, color);
                iX = iX + iSpan;
                iStartX = iStartX + iSpan;
            }

            iStartY = iX + iSpan - iW + iStartY;

            while (iStartY <= iH) {
                pdfWriter.drawLine(iW, iStartY, iStartX, iH, 1f, 1, color);
                iStartX = iStartX + iSpan;
                iStartY = iStartY + iSpan;
            }
        } else {
            while ((iX + iSpan) < iW) {
                pdfWriter.drawLine(iX + iSpan, iStartY, iStartX, iY + iSpan, 1f, 1, color);
                iX = iX + iSpan;
                iY = iY + iSpan;
            }

            iStartY = iX + iSpan - iW + iStartY;

            while ((iY + iSpan) < iH) {
                pdfWriter.drawLine(iW, iStartY, iStartX, iY + iSpan, 1f, 1, color);
                iY = iY + iSpan;
                iStartY = iStartY + iSpan;
            }

            iStartX = iY + iSpan - iH + iStartX;

            while (iStartX <= iW) {
                pdfWriter.drawLine(iW, iStartY, iStartX, iH, 1f, 1, color);
                iStartX = iStartX + iSpan;
                iStartY = iStartY + iSpan;
            }
        }
    }

    private void drawGridLines(Box box, int iSpan, int iStyle, Color color) {
        float iStartX = box.x;
        float iEndX = (box.x + box.width);
        float iStartY = box.y;
        float iEndY = (box.y + box.height);

        if ((iStyle & 1) != 0) {
            for (float i = iStartY + iSpan - 1.0F; i < (iEndY + 1.0F); i = i +
                    iSpan) {
                pdfWriter.drawLine(iStartX, i, iEndX, i, 1f, 1, color);
            }
        }

        if ((iStyle & 2) != 0) {
            for (float i = iStartX + iSpan - 1.0F; i < (iEndX + 1.0F); i = i +
                    iSpan) {
                pdfWriter.drawLine(i, iStartY, i, iEndY, 1f, 1, color);
            }
        }
    }

    private Box drawObjectBackground(JRVisiableResult obj, int indent, int starty) {
        Offset offset = (Offset)offsetStack.peek();
        float x = convertUnitToPoint(obj.getX() + offset.dx + indent) + originX;
        float y = convertUnitToPoint(getYOffset(obj, starty) + offset.dy) + originY;
        float width = convertUnitToPoint(obj.getWidth());
        float height = convertUnitToPoint(obj.getHeight());
        Color bgcolor = CCUtil.getColorPropertyByName(obj, "Background");

        if (bgcolor != null) {
            pdfWriter.fillRect(x, y, width, height, bgcolor);
        }

        return new Box(x, y, width, height);
    }

    private int getFontStyle(JRObjectResult field, String fontName) {
        int fontStyle = 0;

        if (CCUtil.getBooleanPropertyByName(field, "Bold")) {
            fontStyle |= 1;
        }

        if (CCUtil.getBooleanPropertyByName(field, "Italic")) {
            fontStyle |= 2;
        }

        return fontStyle;
    }

    private int getTitleFontStyle(JRObjectResult obj, String fontName) {
        int fontStyle = 0;

        if (CCUtil.getBooleanPropertyByName(obj, "TitleBold")) {
            fontStyle |= 1;
        }

        if (CCUtil.getBooleanPropertyByName(obj, "TitleItalic")) {
            fontStyle |= 2;
        }

        return fontStyle;
    }

    private static int getTrueTypeStyle(String name, boolean isTrueType) {
        if (isTrueType) {
            return FontSets.getTrueTypeFontStyle(name);
        }
        return -1;
    }

    private float toPoints(float size) {
        return convertUnitToPoint(size);
    }

    int getAlign(int align) {
        if ((align < 1) || (align > 12)) {
            return -1;
        } else {
            if (align < 10) {
                align = (align - 1) % 3;
            } else {
                align = 3;
            }
        }

        return align;
    }

    public boolean isVectorExportChart() {
        return simPrintMode;
    }

    boolean isCJKString(String str) {
        boolean isCJK = false;

        if ((str != null) && (str.length() > 0)) {
            char c = str.charAt(0);
            isCJK = (c >= '\u4e00') && (c <= '\u9fff');
        }

        return isCJK;
    }

    void writeShapeBorder(GeoBdrInfo info) {
        switch (info._type) {
        case 18:
            pdfWriter.drawArc(info._x, info._y, info._width, info._height, info.starta, info.arca,
                info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 19:
            pdfWriter.drawOval(info._x, info._y, info._width, info._height, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 20:
            pdfWriter.drawRoundRect(info._x, info._y, info._width, info._height, info.corner,
                info.corner, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 22:
            pdfWriter.drawLine(info._x, info._y, info._width, info._height, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;

        case 23:
            pdfWriter.drawRect(info._x, info._y, info._width, info._height, info._bdrwidth, info._bdrstyle, info._bdcolor);

            break;
        }
    }

    private int getYOffset(JRVisiableResult obj, int starty) {
        if (obj instanceof DSSection && drillDownSectionTop != -1) {
            int drilldownSectionY = drillDownSectionTop;
            drillDownSectionTop += obj.getHeight();
            return drilldownSectionY;
        }

        if (obj.getParent() instanceof DSPage) {
            return obj.getY();
        } else if (obj instanceof DSTable) {
            return obj.getY();
        } else if (obj.getStartYPos() == 0) {
            // normal case
            return obj.getY() - starty;
        } else if (obj instanceof DSSubReport) {
            return obj.getY() - starty;
        } else if (obj instanceof DSSection) {
            int totalH = 0;
            int yPixel = 0;

            if (obj.getStartYPos() != 0) {
                int repeatHeight = 0;

                if (obj instanceof DSSection) {
                    JRObjectResult temp = (JRObjectResult)((DSSection)obj).getParent();

                    if ((temp.getObjectType() == DSTemplatible.SECTION_OBJECT) || ((temp.getObjectType() == DSTemplatible.SUB_REPORT) &&
                            CCUtil.getBooleanPropertyByName(obj, "Embedded"))) {
                        repeatHeight = Math.max(0, ((DSSection)obj).getY() - ((DSSubReport)temp).getStartYPos());
                    }
                }

                totalH = repeatHeight;

                if (totalH > 0) {
                    yPixel = totalH;
                } else {
                    yPixel = 0;
                }
            }

            return yPixel;
        }

        return 0;
    }

    void writeEvaluation()
        throws IOException, DocumentException {
    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SECT);
    	
        int x = Unit.convertInchToPixel(2., 72);
        int y = Unit.convertInchToPixel(1., 72);
        int dx = Unit.convertInchToPixel(3., 72);
        int dy = Unit.convertInchToPixel(2., 72);

        for (; (x < pageWidth) || (y < pageHeight); x += dx, y += dy) {
            int tx = x - (TW / 2);

            int bx1 = x - (BW1 / 2);
            int bx2 = x - (BW2 / 2);

            int ty = y - (BH / 2) - 5;

            int by1 = y;
            int by2 = y + (BH / 2) + 5;

            pdfWriter.setFont(FT, false);
            
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
            pdfWriter.drawString("JReport Evaluation Copy", tx + originX, ty + originY, DEF_COLOR);
            pdfWriter.endStructElem();
            
            pdfWriter.setFont(FB, false);
            
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
            pdfWriter.drawString(CONTACT, bx1 + originX, by1 + originY, DEF_COLOR);
            pdfWriter.endStructElem();
            
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
            pdfWriter.drawString(PHONE, bx2 + originX, by2 + originY, DEF_COLOR);
            pdfWriter.endStructElem();
        }
        
        pdfWriter.endStructElem();
    }

    private void drawBoxWithShadow(Box box, Color fillColor, Color borderColor, float borderWidth, int[] borderStyle,
        boolean drawHShadow, boolean drawVShadow, boolean indentHShadow, boolean indentVShadow,
        Color shadowColor, int shadowWidth) {
        Color[] bColor = null;
        float[] bWidth = new float[4];

        if (borderColor != null) {
            bColor = new Color[4];
            bColor[3] = bColor[1] = bColor[2] = bColor[0] = borderColor;
        }

        bWidth[3] = bWidth[1] = bWidth[2] = bWidth[0] = borderWidth;

        drawBoxBorders(box, fillColor, bColor, bWidth, borderStyle, drawHShadow, drawVShadow,
            indentHShadow, indentVShadow, shadowColor, shadowWidth);
    }

	/*如果drawHShadow为true，说明有水平阴影，此时只将height减去阴影的宽度*/
	/*如果drawVShadow为true，说明有垂直阴影，此时只将width减去阴影的宽度*/
	private void drawBoxBorders(Box box, Color fillColor, Color[] borderColor,
	               float[] borderWidth, int[] borderStyle, boolean drawHShadow,
	               boolean drawVShadow, boolean indentHShadow, boolean indentVShadow,
	               Color shadowColor, int shadowWidth) {
		// The shadow strip is cut off first, so the borders sit inside it. The shadow itself is
		// later filled using the full box size.
		float width = box.width;
        float height = box.height;
		if(drawHShadow)height -= shadowWidth;
		if(drawVShadow)width -= shadowWidth;

		if(borderColor != null) {
			// Index 0 is top, 1 left, 2 bottom, 3 right. A side is skipped when its width is 0,
			// its color is null or equals the fill, or its style is 0. Each line is offset by half
			// its width so the stroke stays inside the box.
			if (borderWidth[0] > 0 && borderColor[0] != null &&
			    !borderColor[0].equals(fillColor) && borderStyle[0] != 0) {
			    // Style 5 is drawn as two solid lines. The second one is two widths further in
			    // from the edge.
			    if(borderStyle[0] != 5)
					pdfWriter.drawLine(box.x, borderWidth[0] / 2 + box.y,
						   width + box.x,
						   borderWidth[0] / 2 + box.y, borderWidth[0],
						   borderStyle[0], borderColor[0]);
				else{
					pdfWriter.drawLine(box.x, borderWidth[0] / 2 + box.y,
						   width + box.x,
						   borderWidth[0] / 2 + box.y, borderWidth[0],
						   1, borderColor[0]);
	        		pdfWriter.drawLine(box.x,
						borderWidth[0] * 2 + borderWidth[0] / 2 + box.y,
						width + box.x,
						borderWidth[0] * 2 + borderWidth[0] / 2 + box.y,
						borderWidth[0], 1, borderColor[0]);
	            }
			}
			if (borderWidth[2] > 0 && borderColor[2] != null &&
                !borderColor[2].equals(fillColor) && borderStyle[2] != 0) {
			    if(borderStyle[2] != 5)
					pdfWriter.drawLine(box.x,
						   height - borderWidth[2] / 2 + box.y,
						   width + box.x,
						   height - borderWidth[2] / 2 + box.y,
						   borderWidth[2], borderStyle[2], borderColor[2]);
				else{
			 		pdfWriter.drawLine(box.x,
						height - borderWidth[2] / 2 + box.y,
						width + box.x,
						height - borderWidth[2] / 2 + box.y,
						borderWidth[2], 1, borderColor[2]);
					pdfWriter.drawLine(box.x,
						height - borderWidth[2] * 2 - borderWidth[2] / 2 + box.y,
						width + box.x,
						height - borderWidth[2] * 2 - borderWidth[2] / 2 + box.y,
						borderWidth[2], 1, borderColor[2]);
				}
			}
			if (borderWidth[1] > 0 && borderColor[1] != null &&
                !borderColor[1].equals(fillColor) && borderStyle[1] != 0) {
			    if(borderStyle[1] != 5)
					pdfWriter.drawLine(borderWidth[1] / 2 + box.x, box.y,
						   borderWidth[1] / 2 + box.x,
						   height + box.y,
						   borderWidth[1], borderStyle[1], borderColor[1]);
				else{
			  		pdfWriter.drawLine(borderWidth[1] / 2 + box.x, box.y,
						   borderWidth[1] / 2 + box.x,
						   height +box.y,
						   borderWidth[1], 1, borderColor[1]);
					pdfWriter.drawLine(borderWidth[1] * 2 + borderWidth[1] / 2 + box.x, box.y,
						   borderWidth[1] * 2 + borderWidth[1] / 2 + box.x,
						   height+box.y,
						   borderWidth[1], 1, borderColor[1]);
				}
			}
			if (borderWidth[3] > 0 && borderColor[3] != null &&
                !borderColor[3].equals(fillColor) && borderStyle[3] != 0) {
			    if(borderStyle[3] != 5)
					pdfWriter.drawLine(width - borderWidth[3] / 2 + box.x, box.y,
						   width - borderWidth[3] / 2 + box.x,
						   height + box.y,
						   borderWidth[3], borderStyle[3], borderColor[3]);
				else{
          			pdfWriter.drawLine(width - borderWidth[3] / 2 + box.x, box.y,
					   width - borderWidth[3] / 2 + box.x,
					   height+box.y,
					   borderWidth[3], 1, borderColor[3]);
					pdfWriter.drawLine(width - borderWidth[3] * 2 - borderWidth[3] / 2 + box.x, box.y,
					   width - borderWidth[3] * 2- borderWidth[3] / 2 + box.x,
					   height+box.y,
					   borderWidth[3], 1, borderColor[3]);

				}
			}
		}

		// An indent moves the start of the shadow strip along by shadowWidth, so the strip starts
		// clear of the box's corner.
		if((drawHShadow||drawVShadow)&& shadowColor != null && shadowWidth > 0){
			if(drawHShadow){
				int indentHValue = indentHShadow?shadowWidth:0;
				pdfWriter.fillRect(indentHValue + box.x, box.height - shadowWidth + box.y,
						box.width - indentHValue,
						shadowWidth, shadowColor);
			}
			if(drawVShadow){
				int indentVValue = indentVShadow?shadowWidth:0;
				pdfWriter.fillRect(box.width - shadowWidth + box.x, indentVValue + box.y,
						shadowWidth,
						box.height - indentVValue, shadowColor);
			}
		}
	}

	private void drawExpLine(ExportLine expLine) {
        ExportLineStyle expLineStyle;
        expLineStyle = expLine.lineStyle;
        if (expLineStyle != null && expLineStyle.color != null &&
            expLineStyle.lineWidth > 0) {
            float lineWidth = expLineStyle.lineWidth;
            // Style 5 is a double line. Below width 3 it is drawn as one solid line at full width.
            // From width 3 up it becomes two solid strokes, each a third of the width, the second
            // one shifted by two thirds. For width 6 that gives two 2pt strokes 4pt apart.
            if(expLineStyle.lineStyle == 5){
                if(lineWidth < 3){
                    pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                            expLine.endY, expLineStyle.lineWidth, 1, expLineStyle.color);
                }
                else{
                    // A slanted double line of width 3 or more matches neither this branch nor the
                    // next one, so it gets no stroke at all.
                    if(expLine.startX == expLine.endX){//竖线
                        pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                                expLine.endY, lineWidth / 3, 1, expLineStyle.color);
                        pdfWriter.drawLine(expLine.startX + lineWidth * 2 / 3,
                                        expLine.startY, expLine.endX + lineWidth * 2 / 3,
                                        expLine.endY, lineWidth / 3, 1, expLineStyle.color);
                    }
                    else if(expLine.startY == expLine.endY){//横线
                        pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                               expLine.endY, lineWidth / 3, 1, expLineStyle.color);
                        pdfWriter.drawLine(expLine.startX,
                                        expLine.startY + lineWidth * 2 / 3, expLine.endX,
                                        expLine.endY + lineWidth * 2 / 3, lineWidth / 3, 1, expLineStyle.color);
                    }
                }
            }
            else if (expLineStyle.lineStyle != 0) {
                pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                                     expLine.endY, lineWidth, expLineStyle.lineStyle, expLineStyle.color);
             }
        }
	}

	private void fillRectPattern(ExportRectangle expRect)throws IOException{
		if(expRect.fillProp==null)return;
		Box box = new Box(expRect.getInnerLocation());
		if (box != null) {
			FillPatternAdapter adapter = new FillPatternAdapter(expRect.fillProp);
			//将渐变填充作为图片填充
			if(expRect.fillProp.getFillPatternType()==2
					&& expRect.fillProp.getGradientStyle() == 1){
				// The gradient is rendered into a bitmap the size of the box in points and then
				// embedded as an image. Width and height are cut to int, so a box under 1pt gives
				// a zero size, and BufferedImage rejects that.
				Image  image = new BufferedImage((int)box.width,
						(int)box.height,BufferedImage.TYPE_INT_RGB);
				Graphics g = image.getGraphics();
				// The white fill first gives the pattern an opaque base, because TYPE_INT_RGB has
				// no alpha.
				g.setColor(Color.WHITE);
				g.fillRect(0,0,(int)box.width,(int)box.height);
				adapter.fillPattern(g,new Rectangle(0,0,(int)box.width,
						(int)box.height));
				writeImage(null, image, box.x,
						box.y, box.width,
						box.height, null);
			}
            else {

				// The graphics from getBoxGraphics scale by 72/resolution, so the pattern
				// rectangle has to be in resolution units. At resolution 96, a 72pt box is 96
				// units wide.
				int w = Unit.convertTwoRes((int) box.width,72,Unit.getResolution());
				int h = Unit.convertTwoRes((int) box.height,72,Unit.getResolution());
				Graphics2D g = getBoxGraphics(box);
				adapter.fillPattern(g,new Rectangle(0,0,w,h));
				g.dispose();
				}
		}
	}

	private Graphics2D getBoxGraphics(Box box){
				// The canvas is at least page-sized, so a box bigger than the page still fits.
				Graphics2D g = pdfWriter.getGraphics(
						pageWidth>box.width?pageWidth:box.width,
						pageHeight>box.height?
						pageHeight:box.height);
				AffineTransform af = new AffineTransform();
				// Scaling comes first, so the translate below is in resolution units. At
				// resolution 96, box.x 36pt becomes 48 units and scales back to 36pt.
				af.scale(72.0f / Unit.getResolution(),72.0f / Unit.getResolution());
				af.translate(box.x*Unit.getResolution()/72.0f,
						box.y*Unit.getResolution()/72.0f);
				g.setTransform(af);
				return g;
	}

	private void fillRectBackground(ExportRectangle expRect)throws IOException{
		Box box = new Box(expRect.getInnerLocation());
		if (box != null) {
			// Any fill other than a solid color goes through the pattern path and returns here.
			// The shadow trim and the background color below are then never applied.
			if(expRect.fillProp!=null&&expRect.fillProp.getFillPatternType()!=
						FillPatternProperties.FILL_COLOR){
						fillRectPattern(expRect);
						return;
			}
			// The box is trimmed so the background does not cover the shadow strip.
			if (expRect.drawHShadow) {
                box.height -= expRect.shadowWidth;
            }
            if (expRect.drawVShadow) {
                box.width -= expRect.shadowWidth;
            }
			if (expRect.background != null) { //fillRect
                if (expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
                    float radius = expRect.roundJointRadius;
                    pdfWriter.fillRoundRect(box.x, box.y, box.width,
                                            box.height, radius, radius, expRect.background);
                }else {
                    pdfWriter.fillRect(box.x, box.y, box.width, box.height,
                                   expRect.background);
                }
            }

        }
	}

    private void drawRectBorders(ExportRectangle expRect) {
    	Box box = new Box(expRect.getInnerLocation());
        if (box == null) {
            return;
        }
        // A rounded outline is drawn as one shape styled by the top border alone, and no shadow is
        // drawn for it.
        if(expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
            float radius = expRect.roundJointRadius;
            ExportLineStyle border = null;
            border = expRect.topBorderStyle;
            // for linestyle = none situation
            if(border!=null) {
                pdfWriter.drawRoundRect(box.x, box.y, box.width, box.height, radius, radius,
                        border.lineWidth, border.lineStyle, border.color);
            }
        }else{
            ExportLineStyle expLineStyle;
            if (expRect.drawHShadow) {
                box.height -= expRect.shadowWidth;
            }
            if (expRect.drawVShadow) {
                box.width -= expRect.shadowWidth;
            }
            float xspacing = 0;

            expLineStyle = expRect.leftBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x + xspacing, box.y, box
                                                  .x + xspacing, box.y + box.height);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }

            expLineStyle = expRect.topBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x, box.y + xspacing, box
                                                  .x + box.width, box.y + xspacing);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }

            expLineStyle = expRect.rightBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x + box.width - xspacing,
                                                  box.y, box.x + box.width - xspacing,
                                                  box.y + box.height);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }
            expLineStyle = expRect.bottomBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x,
                                                  box.y + box.height - xspacing,
                                                  box.x + box.width,
                                                  box.y + box.height - xspacing);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }
            // The shadow is drawn after the borders so it covers where they meet the shadow strip.
            drawExpRectShadow(expRect);
        }
    }

    /**
     * This uses a fresh, untrimmed box, so the shadow fills the bottom and right strips of the
     * full inner area.
     */
    void drawExpRectShadow(ExportRectangle expRect) {
        Box box = new Box(expRect.getInnerLocation());
        if((expRect.drawHShadow||expRect.drawVShadow)  && expRect.shadowColor != null && expRect.shadowWidth > 0){
            if(expRect.drawHShadow){
                int indentHValue = expRect.indentHShadow?expRect.shadowWidth:0;
                pdfWriter.fillRect(indentHValue + box.x, box.height - expRect.shadowWidth + box.y,
                        box.width - indentHValue,
                        expRect.shadowWidth, expRect.shadowColor);
            }
            if(expRect.drawVShadow){
                int indentVValue = expRect.indentVShadow?expRect.shadowWidth:0;
                pdfWriter.fillRect(box.width - expRect.shadowWidth + box.x, indentVValue + box.y,
                        expRect.shadowWidth,
                        box.height - indentVValue, expRect.shadowColor);
            }
        }
    }

	private void drawText(ExportText exportText) throws IOException,
	            DocumentException {
		String text = exportText.text;
		ExportTextStyle expTextStyle = exportText.expTextStyle;
		PDFFont pdfFont = expTextStyle.font;
		java.awt.Font font = pdfFont.getAwtFont();
		if (expTextStyle.foreground == null || text == null ||
		              text.length() == 0 || font == null) {
		    return;
		}
        // Every span begins here and must be closed by endStructElem. The empty-text return above
        // comes before this, so nothing is left open.
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SPAN);
        boolean isJFont = pdfFont.isJFont();
        TextInfo textInfo = pdfExt.getBaseFont(text, pdfFont, expTextStyle.embedded, isJFont);
        PDFFontInfo baseFont = textInfo.getFont();
        float fontSize = font.getSize2D();
        pdfWriter.setFont(pdfFont, expTextStyle.embedded);

        FontMetrics fm = pdfWriter.getFontMetrics(font);
        int ascent = fm.getAscent();
        // The decoration line width is (size + 2 if bold) / 10 * 3/4, with a minimum of 1. A 12pt
        // bold font gives 1.05, and a 10pt plain font gives 0.75, which is raised to 1.
        float lw = (font.getSize() + (font.isBold() ? 2 : 0)) / 10.0f * 3.0f /
                   4.0f;
        lw = lw > 1 ? lw : 1;
        float x = exportText.x;
        float y = exportText.y;
        if(pdfFont.isNeedChangeStyle()){
            // The y value is the top of the text. Adding ascent puts the baseline where drawString
            // expects it.
            pdfWriter.drawString(text, textInfo, pdfFont.getTrueStyle(), fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }else{
            pdfWriter.drawString(text, textInfo, fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }
        if (expTextStyle.haveUnderline && expTextStyle.underlineColor != null) {
            float textwidth = baseFont.getWidthPoint(text, fontSize);
            if(expTextStyle.underlineStyle == 5){
                pdfWriter.drawLine(x, y + ascent + 1,
					   x + textwidth,
					   y + ascent + 1, lw, 1, expTextStyle.underlineColor);
                // For a double underline (5), a second solid stroke is drawn just below the first
                // one.
                pdfWriter.drawLine(x, y + ascent + 2 + lw/2,
					   x + textwidth,
					   y + ascent + 2 + lw/2, lw, 1, expTextStyle.underlineColor);
            }
            else{
                pdfWriter.drawLine(x, y + ascent + 2 + lw / 2,
                                   x + textwidth,
                                   y + ascent + 2 + lw / 2, lw,
                                   expTextStyle.underlineStyle,
                                   expTextStyle.underlineColor);
            }
        }

        //绘制删除线
        if (expTextStyle.haveStrikethrough &&
                expTextStyle.throughlineColor != null) {
            float textwidth = baseFont.getWidthPoint(text, fontSize);
            // The strikethrough sits at half the font's line height below the top.
            int height = fm.getHeight();
            if(expTextStyle.throughlineStyle == 5){
                pdfWriter.drawLine(x, y + height / 2 + 1,
					   x + textwidth,
					   y +  height / 2 + 1, lw, 1, expTextStyle.throughlineColor);
                pdfWriter.drawLine(x, y +   height / 2 + 2 + lw/2,
					   x + textwidth,
					   y +  height / 2 + 2 + lw/2, lw, 1, expTextStyle.throughlineColor);
            }
            else{
                pdfWriter.drawLine(x, y +   height / 2 + 1,
                                   x + textwidth,
                                   y +  height / 2 + 1, lw,
                                   expTextStyle.throughlineStyle,
                                   expTextStyle.throughlineColor);
            }
        }
        pdfWriter.endStructElem();
	}

	private void drawAlignedText(ExportText exportText, Box box)
		throws IOException,DocumentException {
		String text = exportText.text;
		ExportTextStyle expTextStyle = exportText.expTextStyle;
		PDFFont pdfFont = expTextStyle.font;
		java.awt.Font font = pdfFont.getAwtFont();
		if (expTextStyle.foreground == null || text == null ||
	        	text.length() == 0 || font == null) {
	    		return;
		}
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SPAN);
        boolean isJFont = pdfFont.isJFont();
            TextInfo textInfo = pdfExt.getBaseFont(text, pdfFont, expTextStyle.embedded, isJFont);
            PDFFontInfo baseFont = textInfo.getFont();

        float fontSize = font.getSize2D();
        pdfWriter.setFont(pdfFont, expTextStyle.embedded);
        // The ascent here comes from the style rather than from font metrics, unlike drawText.
        int ascent = expTextStyle.ascent;

        float x = exportText.x;
    	float y = exportText.y;
	    float textwidth = -1;
	    int alignType = exportText.expTextStyle.HorizontalAlignment;
	    // 1: right alignment
        if(alignType == 1 && !pdfFont.isJFont() && box != null){
            // Right alignment is only recomputed for a non-JFont with a box. The text's right edge
            // is placed at the box's right edge minus the right padding. With box.x 100, width
            // 200, text 50 and padding 4, x is 246.
            textwidth = baseFont.getWidthPoint(text, fontSize);
            x = box.x + box.width - textwidth - expTextStyle.rightPadding;
        }
        if(pdfFont.isNeedChangeStyle()){
            pdfWriter.drawString(text, textInfo, pdfFont.getTrueStyle(), fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }else{
            pdfWriter.drawString(text, textInfo, fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }

        if (expTextStyle.haveUnderline && expTextStyle.underlineColor != null) {
            // The value -1 means the width was not yet measured, so the width from right alignment
            // is reused.
            if(textwidth == -1)
	                 textwidth = baseFont.getWidthPoint(text, fontSize);
             float lw = (font.getSize() +
                    (font.isBold() ? 2 : 0)) / 10.0f * 3.0f / 4.0f;
	         lw = lw>1?lw:1;
             if(expTextStyle.underlineStyle == 5){
                pdfWriter.drawLine(x, y + ascent + 1,
					   x + textwidth,
					   y + ascent + 1, lw, 1, expTextStyle.underlineColor);
                pdfWriter.drawLine(x,
					   y + ascent + 2 + lw/2,
					   x + textwidth,
					   y + ascent + 2 + lw/2, lw, 1, expTextStyle.underlineColor);

             }
             else{
                 pdfWriter.drawLine(x,
                                     y + ascent + 2 + lw / 2,
                                   x + textwidth,
                                   y + ascent + 2 + lw / 2, lw,
                                   expTextStyle.underlineStyle,
                                   expTextStyle.underlineColor);
             }
        }
     //绘制删除线
        if (expTextStyle.haveStrikethrough &&
                expTextStyle.throughlineColor != null) {
            if(textwidth == -1)
              textwidth = baseFont.getWidthPoint(text, fontSize);
            FontMetrics fm = pdfWriter.getFontMetrics(font);
            int height = fm.getHeight();
            float lw = (font.getSize() +
                    (font.isBold() ? 2 : 0)) / 10.0f * 3.0f / 4.0f;
            lw = lw>1?lw:1;
            if(expTextStyle.throughlineStyle == 5){
                pdfWriter.drawLine(x,
                                    y + height / 2 + 1,
                                   x + textwidth,
                                   y + height / 2 + 1, lw,
                                   1, expTextStyle.throughlineColor);
               pdfWriter.drawLine(x,
                                   y + height / 2 +  2 + lw/2,
                                   x + textwidth,
                                   y + height / 2 +  2 + lw/2, lw,
                                   1, expTextStyle.throughlineColor);

            }
            else{
                pdfWriter.drawLine(x,
                                    y + height / 2 + 1,
                                   x + textwidth,
                                   y + height / 2 + 1, lw,
                                   expTextStyle.throughlineStyle,
                                   expTextStyle.throughlineColor);
            }
        }
        pdfWriter.endStructElem();
	 }

	/**
	 * Shrinks the box to the area inside the borders, using one width for every side. The bdlines
	 * indexes are 0 top, 1 left, 2 bottom, 3 right. A double line (5) takes three widths, two
	 * strokes plus the gap; any other nonzero style takes half a width. With bdwidth 2 and a
	 * double top, y grows by 6 and height shrinks by 6.
	 */
	void updateEntity(Box box, float bdwidth, int[] bdlines) {
        if (bdlines[0] != 0) {
            if (bdlines[0] == 5) {
                box.y += bdwidth * 3;
                box.height -= bdwidth * 3;
            } else{
            	box.y += bdwidth / 2;
                box.height -= bdwidth / 2;
            }
        }
        if (bdlines[1] != 0) {
            if (bdlines[1] == 5) {
                box.x += bdwidth * 3;
                box.width -= bdwidth * 3;
            } else {
                box.x += bdwidth / 2;
                box.width -= bdwidth / 2;
            }
        }
        if (bdlines[2] != 0) {
            if( bdlines[2] == 5) {
                box.height -= bdwidth * 3;
            }else
                box.height -= bdwidth / 2;
        }
        if (bdlines[3] != 0) {
            if( bdlines[3] == 5) {
                box.width -= bdwidth * 3;
            }else
                box.width -= bdwidth / 2;
        }
}

    /**
     * Converts units to points and adds the page origin. The indent only moves x.
     */
    private Box getRenderLocation(Render render, Offset offset, int indent) {
        Box box = new Box();
        box.x = convertUnitToPoint(render.getX() + offset.dx + indent) + originX;
        box.y = convertUnitToPoint(render.getY() + offset.dy) + originY;
        box.width = convertUnitToPoint(render.getWidth());
        box.height = convertUnitToPoint(render.getHeight());
        return box;
    }

    private Box getResultLocation(JRVisiableResult result, Offset offset,
                                  int indent, int starty) {
        int x, y;
        // A result inside a table cell is placed at the given indent and start y, and its own x is
        // ignored.
        if(result.getParent() instanceof DSTableCell){
            x = indent;
            y = starty;
        }
        else{
            x = result.getX() + indent;

            y = getYOffset(result, starty);
        }
        int width = result.getWidth();
        int height = result.getHeight();
        return getLocation(offset, x, y, width, height);
    }

    Box getLocation(Offset offset, int unitX, int unitY, int unitWidth, int unitHeight ) {
        float x = convertUnitToPoint(unitX + offset.dx) + originX;
        float y = convertUnitToPoint(unitY + offset.dy) + originY;
        float width = convertUnitToPoint(unitWidth);
        float height = convertUnitToPoint(unitHeight);
        return new Box(x, y, width, height);
    }

    /**
     * Pixels at 72 per inch are points.
     */
    public static float convertUnitToPoint(float unit) {
        return Unit.convertUnitToPixel(unit, 72);
    }

    public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
        this.auxInfo = exportAuxInfo;
    }
}
