/*
 * Turns an imported plain-text or RTF stream into report paragraphs, and optionally into an
 * editable text box that holds them. For text, each line read becomes one paragraph. For RTF,
 * RTFParser builds an RtfDest tree, and paragraphesInRtf builds font and color lookup tables from
 * it before it walks the document, section and paragraph chains. Each paragraph gets document,
 * paragraph and character formatting, and pictures are re-encoded as JPEG before they are
 * embedded. buildTextBoxInImport is the top-level entry point: it adds the paragraphs to a new
 * text box and, for RTF, also copies vertical alignment and background color onto the box.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jet.naming.EnumerationConstant;
import jet.report.JetRptPicture;
import jet.report.JetRptTextBox;
import jet.report.JetTxtFieldImpl;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.textobj.ChrObj;
import jet.textobj.DblLinkable;
import jet.textobj.DestVect;
import jet.textobj.DocObj;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.Obj;
import jet.textobj.ObjVect;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.rtf.ParseException;
import jet.textobj.rtf.RTFParser;

public class TextBoxUitl {
	/**
	 * Used to create paragraphs, insert text and picture elements, and apply character styles at
	 * given positions.
	 */
	private ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();

	/**
	 * Used only to attach the finished paragraphs to the text box in buildTextBoxInImport.
	 */
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

	/**
	 * Import type codes. paragraphesInImport returns an empty array for any other value, and
	 * buildTextBoxInImport sends every non-RTF value there.
	 */
	public final static int IMPORT_TEXTFILE = 1;

	public final static int IMPORT_RTFFILE = 2;

	static {
		// Runs once when the class loads, so the field implementation is registered on FieldDest
		// before this class parses any RTF.
		FieldDest.setFieldImpl(new JetTxtFieldImpl());
	}

	/**
	 * Created lazily on the first getTextBoxUtilInstance call and shared after that. Creation uses
	 * no locking.
	 */
	private static TextBoxUitl instance = null;

	public static TextBoxUitl getTextBoxUtilInstance() {
		if (instance == null) {
			instance = new TextBoxUitl();
		}
		return instance;
	}

	// current parameters only support txt file and rtf format file
	public JetRptTextBox buildTextBoxInImport(InputStream inStream,
			int importType) throws IOException {
		// Made editable before any paragraph is added.
		JetRptTextBox textbox = new JetRptTextBox();
		textbox.setEditable();
		JetRptParagraph[] iParas;
		if (importType == IMPORT_RTFFILE) {
			RTFParser parser = new RTFParser(inStream, null);
			RtfDest rtfDest = null;
			try {
				// A ParseException is logged and rethrown as an IOException with the same message.
				// A NullPointerException is only logged, which leaves rtfDest null;
				// paragraphesInRtf then returns an empty array and the formatting below is
				// skipped, so the result is an empty text box.
				rtfDest = parser.rtf();
			} catch (ParseException e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, 2210500, e
							.getMessage());
				}
				throw new IOException(e.getMessage());
			} catch (NullPointerException e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, 2210500, e
							.getMessage());
				}
			}
			// paragraphesInRtf builds its own color table, so buildColorTable runs a second time
			// for the text-box formatting.
			iParas = paragraphesInRtf(rtfDest);
			if (rtfDest != null) {
				this.applyTextBoxFormat(textbox, (DocObj) rtfDest.getHead(),
						buildColorTable(rtfDest));
			}
		} else {
			iParas = paragraphesInImport(inStream, importType);
		}
		// Paragraphs are added in document order.
		for (int i = 0; i < iParas.length; i++) {
			basicComponentLogic.add(textbox, iParas[i]);
		}
		return textbox;
	}

	public JetRptParagraph[] paragraphesInImport(InputStream inStream,
			int importType) throws IOException {
		// In the text case, a NullPointerException while reading is only logged, so iParas stays
		// null and is returned as null.
		JetRptParagraph[] iParas = null;

		switch (importType) {
		case IMPORT_TEXTFILE:
			try {
				// The reader decodes the bytes with the platform default charset.
				iParas = paragraphesInText(new InputStreamReader(inStream));
			} catch (NullPointerException e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, 2210500, e
							.getMessage());
				}
			}
			break;
		case IMPORT_RTFFILE:
			RTFParser parser = new RTFParser(inStream, null);
			RtfDest rtfDest = null;
			try {
				rtfDest = parser.rtf();
			} catch (ParseException e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, 2210500, e
							.getMessage());
				}
				throw new IOException(e.getMessage());
			} catch (NullPointerException e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, 2210500, e
							.getMessage());
				}
			}
			iParas = paragraphesInRtf(rtfDest);
			break;
		default:
			iParas = new JetRptParagraph[0];

		}

		return iParas;
	}

	// currently , only plain text format can be imported into textbox
	public JetRptParagraph[] paragraphesInText(Reader reader) throws IOException {
		// readLine strips line terminators and returns each line, including empty ones, as one
		// paragraph. For example, "a\n\nb" gives three paragraphs: "a", "" and "b". An empty
		// stream gives a zero-length array.
		BufferedReader bIn = new BufferedReader(reader);
		String sLine = "";
		Vector pList = new Vector();
		while ((sLine = bIn.readLine()) != null) {
			JetRptParagraph para = paragraphLogic.createParagraphObject();
			paragraphLogic.insertText(para, 0, sLine);
			pList.add(para);
		}
		JetRptParagraph[] paraArray = new JetRptParagraph[pList.size()];
		for (int i = 0; i < pList.size(); i++) {
			paraArray[i] = (JetRptParagraph) pList.get(i);
		}
		pList.clear();
		return paraArray;
	}

	/**
	 * A null tree yields an empty array, which lets callers pass on the result of a failed parse.
	 */
	public JetRptParagraph[] paragraphesInRtf(RtfDest rtfDest) {
		if (rtfDest == null) {
			return new JetRptParagraph[0];
		}
		Vector pList = new Vector();
		Hashtable fontTable = buildFontTable(rtfDest);
		Vector clrTable = buildColorTable(rtfDest);
		DocObj doc = (DocObj) rtfDest.getHead();
		SecObj sec = null;
		ParObj par = null;
		DblLinkable obj = null;
		// Walks three linked levels: documents via getNext, the sections in each document, and the
		// paragraphs in each section.
		while (doc != null) {
			sec = (SecObj) doc.getHead();
			while (sec != null) {
				par = (ParObj) sec.getHead();
				while (par != null) {
					JetRptParagraph paragraph = paragraphLogic
							.createParagraphObject();
					// Formatting is applied in this order: default font, document, section,
					// paragraph. Character formatting comes afterwards, when the content is
					// appended.
					this.applyDefaultFont(paragraph, rtfDest, fontTable);
					this.applyDocFormat(paragraph, doc, clrTable);
					this.applySectionFormat(paragraph, sec);
					this.applyParFormat(paragraph, par);
					obj = par.getHead();
					this
							.appendContent(paragraph, obj, clrTable, fontTable);
					pList.add(paragraph);

					// The paragraph walk stops at the first sibling that is not a ParObj.
					obj = par.getNext();
					if (obj instanceof ParObj) {
						par = (ParObj) obj;
					} else {
						par = null;
					}
				}
				sec = (SecObj) sec.getNext();
			}
			doc = (DocObj) doc.getNext();
		}
		fontTable.clear();
		fontTable = null;
		clrTable.clear();
		clrTable = null;
		int size = pList.size();
		JetRptParagraph[] retArray = new JetRptParagraph[size];
		for (int i = 0; i < size; i++) {
			retArray[i] = (JetRptParagraph) pList.get(i);
		}
		pList.clear();
		return retArray;
	}

	/**
	 * Maps each font number, read from "f", to its name with a trailing semicolon removed, so
	 * "Arial;" becomes "Arial". A lone ";" is kept because of the length check. For duplicate
	 * numbers, the later entry replaces the earlier one.
	 */
	private Hashtable buildFontTable(RtfDest dest) {
		DestVect fonttbl = (DestVect) dest.getObjValue("fonttbl");
		int tblSize = fonttbl.size();
		Hashtable tblRet = new Hashtable();
		Obj ff;
		Integer fontNum;
		String fontStr;
		for (int i = 0; i < tblSize; i++) {
			ff = fonttbl.getSubProp(i);
			fontNum = ff.getIntValue("f");
			fontStr = ff.getCharsValue("fontname").toString();
			if (fontStr.endsWith(";") && fontStr.length() > 1) {
				fontStr = fontStr.substring(0, fontStr.length() - 1);
			}
			tblRet.put(fontNum, fontStr);
		}
		return tblRet;
	}

	/**
	 * Entries keep the table's order, so an RTF color index can be used directly as a Vector
	 * index.
	 */
	private Vector buildColorTable(RtfDest dest) {
		DestVect colortbl = (DestVect) dest.getObjValue("colortbl");
		int tblSize = colortbl.size();
		Vector vecRet = new Vector();
		Obj rgb;
		String r, g, b;
		for (int i = 0; i < tblSize; i++) {
			rgb = colortbl.getSubProp(i);
			// Each channel becomes at least two lowercase hex digits. For example, red 255, green
			// 0 and blue 10 give "ff", "00" and "0a", so the entry is "0xff000a".
			r = Integer.toHexString(rgb.getIntValue("red"));
			g = Integer.toHexString(rgb.getIntValue("green"));
			b = Integer.toHexString(rgb.getIntValue("blue"));
			if (r.length() < 2) {
				r = '0' + r;
			}
			if (g.length() < 2) {
				g = '0' + g;
			}
			if (b.length() < 2) {
				b = '0' + b;
			}
			vecRet.add("0x" + r + g + b);
		}
		return vecRet;
	}

	private void applyDefaultFont(JetRptParagraph paragraph, RtfDest dest,
			Hashtable fontTable) {
		// The deff number is autoboxed to an Integer so it matches the Integer keys stored by
		// buildFontTable.
		if (dest.hasProp("deff")) {
			int idx = (Integer) dest.getPropValue("deff");
			paragraph.fontFace.set((String) fontTable.get(idx));
		}
	}

	// tab default stop
	// top-bottom-left-right margin
	// back color
	private void applyDocFormat(JetRptParagraph paragraph, DocObj rtfDoc,
			Vector clrTable) {
		// A default tab stop that converts to zero is skipped. The margins are set even when they
		// are zero.
		int uDefValue = -1;
		// tab default stop
		if (rtfDoc.hasValue("docfmt.deftab")) {
			uDefValue = (int) ValueToUnit.convertTwipToUnit(rtfDoc
					.getIntValue("docfmt.deftab"));
			if (uDefValue != 0) {
				paragraph.tabDefaultStop.setUnitValue(uDefValue);
			}
		}
		// top-bottom-left-right margin
		if (rtfDoc.hasValue("docfmt.margb")) {
			uDefValue = (int) ValueToUnit.convertTwipToUnit(rtfDoc
					.getIntValue("docfmt.margb"));
			paragraph.bottomMargin.setUnitValue(uDefValue);
		}
		if (rtfDoc.hasValue("docfmt.margl")) {
			uDefValue = (int) ValueToUnit.convertTwipToUnit(rtfDoc
					.getIntValue("docfmt.margl"));
			paragraph.leftMargin.setUnitValue(uDefValue);
		}
		if (rtfDoc.hasValue("docfmt.margr")) {
			uDefValue = (int) ValueToUnit.convertTwipToUnit(rtfDoc
					.getIntValue("docfmt.margr"));
			paragraph.rightMargin.setUnitValue(uDefValue);
		}
		if (rtfDoc.hasValue("docfmt.margt")) {
			uDefValue = (int) ValueToUnit.convertTwipToUnit(rtfDoc
					.getIntValue("docfmt.margt"));
			paragraph.topMargin.setUnitValue(uDefValue);
		}
		// back color
		if (rtfDoc.hasValue("docfmt.docbk")) {
			int clrIdx = rtfDoc.getIntValue("docfmt.docbk");
			// A background index outside the color table is ignored.
			if (clrIdx >= 0 && clrIdx < clrTable.size()) {
				String clr = (String) clrTable.get(clrIdx);
				paragraph.backColor.set(clr);
			}
		}
	}

	/**
	 * Does nothing, so the call in paragraphesInRtf has no effect on the paragraph.
	 */
	private void applySectionFormat(JetRptParagraph paragraph, SecObj rtfSec) {
		// section formatting is not applied to paragraphs
	}

	private void applyParFormat(JetRptParagraph paragraph, ParObj rtfPara) {
		if (rtfPara.hasValue("parfmt.paraalign")) {
			// Maps the RTF values 0 to 0, 1 to 1 and 3 to 2. Any other value, including 2, becomes
			// 3.
			switch (rtfPara.getIntValue("parfmt.paraalign")) {
			case 0:
				paragraph.horiAlignment.set(Integer.valueOf(0));
				break;
			case 1:
				paragraph.horiAlignment.set(Integer.valueOf(1));
				break;
			case 3:
				paragraph.horiAlignment.set(Integer.valueOf(2));
				break;
			default:
				paragraph.horiAlignment.set(Integer.valueOf(3));
				break;
			}
		}
		if (rtfPara.hasValue("parfmt.fi")) {
			int uVal = (int) ValueToUnit.convertTwipToUnit(rtfPara
					.getIntValue("parfmt.fi"));
			// A zero or positive first-line indent goes to lineIndentation. A negative one goes to
			// hangIndentation as its absolute value, so a converted -10 sets a hanging indent of
			// 10.
			if (uVal >= 0) {
				paragraph.lineIndentation.setUnitValue(uVal);
			} else {
				paragraph.hangIndentation.setUnitValue(Math.abs(uVal));
			}
		}
		if (rtfPara.hasValue("parfmt.li")) {
			int uVal = (int) ValueToUnit.convertTwipToUnit(rtfPara
					.getIntValue("parfmt.li"));
			paragraph.leftIndentation.setUnitValue(uVal);
		}
		if (rtfPara.hasValue("parfmt.ri")) {
			int uVal = (int) ValueToUnit.convertTwipToUnit(rtfPara
					.getIntValue("parfmt.ri"));
			paragraph.rightIndentation.setUnitValue(uVal);
		}

		if (rtfPara.hasValue("parfmt.sl")) {
			int uValue = (int) ValueToUnit.convertTwipToUnit(rtfPara
					.getIntValue("parfmt.sl"));
			paragraph.lineSpacing.setUnitValue(uValue);
		}
		if (rtfPara.hasValue("parfmt.slmult")) {
			// Only 0 and 1 change lineSpacingType; any other value leaves it as it was.
			switch (rtfPara.getIntValue("parfmt.slmult")) {
			case 0:
				paragraph.lineSpacingType.set(false);// unit
				break;
			case 1:
				paragraph.lineSpacingType.set(true);// ratio
				break;
			default:
				break;
			}
		}
		if (rtfPara.hasValue("parfmt.sa")) {
			int uVal = (int) ValueToUnit.convertTwipToUnit(rtfPara
					.getIntValue("parfmt.sa"));
			paragraph.afterSpacing.setUnitValue(uVal);
		}
		if (rtfPara.hasValue("parfmt.sb")) {
			int uVal = (int) ValueToUnit.convertTwipToUnit(rtfPara
					.getIntValue("parfmt.sb"));
			paragraph.beforeSpacing.setUnitValue(uVal);
		}
		if (rtfPara.hasValue("parfmt.tabdefs")) {
			ObjVect objProp = (ObjVect) rtfPara.getObjValue("parfmt.tabdefs");
			// Each tab definition adds one entry to each of three parallel string lists. Index i
			// in all three lists describes the same tab stop.
			int size = objProp.size();
			Obj prop = null;
			for (int i = 0; i < size; i++) {
				prop = objProp.getSubProp(i);
				int tabAlign = prop.getIntValue("tabstyle");
				// The position is read as the flag value of the "tabstyle" key, and the alignment
				// as its int value.
				double tabStop = prop.getFlagValue("tabstyle");
				int tabLead = prop.getIntValue("tablead");
				// bar and decimal tabs fall back to left alignment
				if (tabAlign == 1) {
					tabAlign = 0;
				} else if (tabAlign == 2) {
					tabAlign = 0;
				}
				// The converted position is truncated to an int when it is stored below.
				tabStop = ValueToUnit.convertTwipToUnit(tabStop);
				// map the RTF tab leader onto the report's tab leader
				switch (tabLead) {
				case 1:
					tabLead = 1;
					break;
				case 2:
					tabLead = 0;
					break;
				case 3:
					tabLead = 3;
					break;
				case 4:
					tabLead = 2;
					break;
				case 5:
					tabLead = 4;
					break;
				// Leader values other than 1 to 5 are passed through unchanged.
				default:
					break;
				}
				paragraph.tabAlignmentSet.add(tabAlign + "");
				paragraph.tabStopPosition.add((int) tabStop + "");
				paragraph.tabLeaderSet.add(tabLead + "");
			}
		}

	}

	/**
	 * Walks leaves from the paragraph's first child using getNextLeaf. curPos counts positions in
	 * the paragraph: a text run advances it by its length, and a picture or a tab advances it by
	 * one. A keyword with code 630 ends the walk for this paragraph.
	 */
	private void appendContent(JetRptParagraph paragraph, DblLinkable object,
			Vector clrTable, Hashtable fontTable) {
		ChrObj obj = null;
		Object o = object;
		int curPos = 0;
		while (o != null) {
			if (o instanceof ChrObj) {
				obj = (ChrObj) o;
				// current only consider pic objects
				if (obj.getHead() instanceof PictDest) {
					try {
						JetRptPicture pic = new JetRptPicture();
						pic.setEditable();
						Image image = ((PictDest) obj.getHead()).getImg();
						// An image that cannot be decoded is skipped. The walk advances here
						// because continue bypasses the advance at the end of the loop.
						if (image == null) {
							if (JRLog.isTrace(5)) {
								JRLog.trace(5,
										"image null, may be img can not be decode");
							}
							o = ((Obj) o).getNextLeaf();
							continue;
						}

						BufferedImage rendImage = null;
						int w = image.getWidth(null);
						int h = image.getHeight(null);
						// An opaque BufferedImage is encoded as it is, with no copy.
						if (image instanceof java.awt.image.BufferedImage
								&& !((java.awt.image.BufferedImage) image).getColorModel().hasAlpha()) {
							rendImage = (java.awt.image.BufferedImage) image;
						} else {
							// Anything other than an opaque BufferedImage is drawn onto an opaque RGB
							// buffer of the same size, so it can be handed to the JPEG writer
							// below.
							rendImage = new BufferedImage(w, h,
									BufferedImage.TYPE_INT_RGB);
							Graphics g = rendImage.createGraphics();
							// The white fill makes transparent areas come out white. Without it,
							// TYPE_INT_RGB starts all pixels as black.
							g.setColor(java.awt.Color.white);
							g.fillRect(0, 0, w, h);
							g.drawImage(image, 0, 0, null);
							// Releases the source image's resources once it has been copied into
							// rendImage.
							image.flush();
						}
						ImageWriter writer = null;
						// Uses the first JPEG writer that ImageIO reports.
						Iterator iter = ImageIO
								.getImageWritersByMIMEType("image/jpeg");
						if (iter.hasNext()) {
							writer = (ImageWriter) iter.next();
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ImageOutputStream ios = ImageIO
								.createImageOutputStream(baos);
						// On success the writer is disposed and set to null, so the finally block
						// does not dispose it again. On failure the finally block disposes it. The
						// stream is closed in both cases, and any error from close is swallowed.
						try {
							writer.setOutput(ios);
							ios.flush();
							writer.write(new IIOImage(rendImage, null, null));
							ios.flush();
							writer.dispose();
							writer = null;
						} finally {
							if (writer != null) {
								writer.dispose();
							}
							try {
								ios.close();
								ios = null;
							} catch (Throwable e) {
								ios = null;
							}
						}
						byte[] b = baos.toByteArray();
						pic.setEmbedImage(b);
						// The size is the goal size in twips scaled by a percentage. For example,
						// picwgoal 1440 with picscalex 50 gives 720 twips before the unit
						// conversion. An image with zero width or height is autosized instead.
						if (w != 0 && h != 0) {
							float scalex = (float) ((PictDest) obj.getHead())
									.getIntValue("picscalex") / 100.0f;
							float scaley = (float) ((PictDest) obj.getHead())
									.getIntValue("picscaley") / 100.0f;
							int goalw = ((PictDest) obj.getHead())
									.getIntValue("picwgoal");
							int goalh = ((PictDest) obj.getHead())
									.getIntValue("pichgoal");
							pic.width
									.setUnitValue((int) ValueToUnit
											.convertTwipToUnit((goalw * scalex)));
							pic.height
									.setUnitValue((int) ValueToUnit
											.convertTwipToUnit((goalh * scaley)));
						} else {
							pic.autosize.set(true);
						}
						// The picture is inserted at curPos and takes up one position.
						pic.position.set("static");
						paragraphLogic.insertReplaceElement(paragraph, curPos,
								pic);
						curPos++;
					} catch (IOException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2210501, e
									.getMessage());
						}
					}
				} else {
					String text = obj.getText().toString();
					int len = text.length();
					// The text is inserted at the current end of the paragraph, but it is styled
					// over curPos to curPos+len. The two match only while curPos tracks the
					// paragraph length.
					int curLen = paragraphLogic.getParagraphSize(paragraph);
					paragraphLogic.insertText(paragraph, curLen, text);
					this.applyCharFormat(paragraph, curPos, curPos + len, obj,
							clrTable, fontTable);
					curPos = curPos + len;
				}
			} else if (((KwdObj) o).isKwd(630)) {
				return;
			} else if (((KwdObj) o).isKwd(895))// send \t to paragraph
			{
				paragraphLogic.insertText(paragraph, curPos, "\t");
				curPos++;
			}
			o = ((Obj) o).getNextLeaf();
		}
	}

	/**
	 * Each property present on the run becomes one applyTextStyle call over startPos to endPos.
	 * The properties cb, chcbpat and highlight all target TYPE_NAME[4] and are applied in that
	 * order, so the last one present is applied last.
	 */
	private void applyCharFormat(JetRptParagraph paragraph, int startPos,
			int endPos, ChrObj obj, Vector clrTable, Hashtable fontTable) {
		String stlValue = "";
		String stlName = "";
		// bold
		if (obj.hasValue("chrfmt.b")) {
			stlName = StyleTypeDef.TYPE_NAME[1];
			stlValue = obj.getBooleanValue("chrfmt.b") + "";
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);
		}
		// italic
		if (obj.hasValue("chrfmt.i")) {
			stlName = StyleTypeDef.TYPE_NAME[2];
			stlValue = obj.getBooleanValue("chrfmt.i") + "";
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);
		}
		// char font
		if (obj.hasValue("chrfmt.f")) {
			// A font number that is not in the table is ignored.
			int fontIdx = obj.getIntValue("chrfmt.f");
			stlValue = (String) fontTable.get(fontIdx);
			if (stlValue != null) {
				stlName = StyleTypeDef.TYPE_NAME[0];
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}
		// font size
		if (obj.hasValue("chrfmt.fs")) {
			// size is of half-point unit in RTF,thus convert to Point
			double size = obj.getIntValue("chrfmt.fs") / 2.0;
			// For example, fs 24 gives 12.0 points before the unit conversion.
			stlValue = ValueToUnit.convertPointToUnit(size) + "";
			stlName = StyleTypeDef.TYPE_NAME[3];
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);
		}
		// char background color
		if (obj.hasValue("chrfmt.cb")) {
			int clrIdx = obj.getIntValue("chrfmt.cb");
			// An index outside the table is ignored. An in-range null entry becomes "Transparent".
			if (clrIdx >= 0 && clrIdx < clrTable.size()) {
				stlValue = (String) clrTable.get(clrIdx);
				if (stlValue == null) {
					stlValue = "Transparent";
				}
				stlName = StyleTypeDef.TYPE_NAME[4];
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}
		// char foreground color
		if (obj.hasValue("chrfmt.cf")) {
			int clrIdx = obj.getIntValue("chrfmt.cf");
			// Unlike the background color, a null foreground entry is skipped rather than replaced
			// with a default.
			if (clrIdx < clrTable.size() && clrIdx >= 0) {
				stlValue = (String) clrTable.get(clrIdx);
				if (stlValue != null) {
					stlName = StyleTypeDef.TYPE_NAME[5];
					paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
							stlName, stlValue);
				}
			}
		}
		// char cell back pattern color
		if (obj.hasValue("chrfmt.chcbpat")) {
			int clrIdx = obj.getIntValue("chrfmt.chcbpat");
			if (clrIdx >= 0 && clrIdx < clrTable.size()) {
				stlValue = (String) clrTable.get(clrIdx);
				if (stlValue == null) {
					stlValue = "Transparent";
				}
				stlName = StyleTypeDef.TYPE_NAME[4];
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}
		// highlight
		if (obj.hasValue("chrfmt.highlight")) {
			int clrIdx = obj.getIntValue("chrfmt.highlight");
			if (clrIdx >= 0 && clrIdx < clrTable.size()) {
				stlValue = (String) clrTable.get(clrIdx);
				if (stlValue == null) {
					stlValue = "Transparent";
				}
				stlName = StyleTypeDef.TYPE_NAME[4];
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}
		// super-subscript
		if (!obj.hasValue("chrfmt.nosupersub")) {
			// When nosupersub is present, neither script is applied. Otherwise super or up takes
			// precedence over sub or dn.
			if ((obj.hasValue("chrfmt.super") || obj.hasValue("chrfmt.up"))) {
				stlName = StyleTypeDef.TYPE_NAME[13];
				stlValue = ParagraphConstant.SUPERSUBSCRIPT_NAME[1]; // super
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			} else if ((obj.hasValue("chrfmt.sub") || obj.hasValue("chrfmt.dn"))) {
				stlName = StyleTypeDef.TYPE_NAME[13];
				stlValue = ParagraphConstant.SUPERSUBSCRIPT_NAME[2]; // sub
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}

		// underline
		if ((obj.hasValue("chrfmt.ul") && obj.getBooleanValue("chrfmt.ul"))
				|| obj.hasValue("chrfmt.ulstyle")
				&& obj.getIntValue("chrfmt.ulstyle") != 0) {
			boolean hasUL = true;
			// Used as an index into UNDERLINE_STYLE_NAME. ul without ulstyle uses index 1, and
			// ulstyle 9 or any value above 17 turns the underline off.
			int styleUL = 1;
			// map the RTF underline style onto the report's underline style
			if (obj.hasValue("chrfmt.ulstyle")) {
				switch (obj.getIntValue("chrfmt.ulstyle")) {
				case 0:
					styleUL = 1;
					break;
				case 1:
					styleUL = 4;
					break;
				case 2:
					styleUL = 2;
					break;
				case 3:
					styleUL = 0;
					break;
				case 4:
					styleUL = 6;
					break;
				case 5:
					styleUL = 10;
					break;
				case 6:
					styleUL = 12;
					break;
				case 7:
					styleUL = 15;
					break;
				case 8:
					styleUL = 8;
					break;
				case 9:
					hasUL = false;
					break;
				case 10:
					styleUL = 3;
					break;
				case 11:
					styleUL = 5;
					break;
				case 12:
					styleUL = 7;
					break;
				case 13:
					styleUL = 11;
					break;
				case 14:
					styleUL = 13;
					break;
				case 15:
					styleUL = 9;
					break;
				case 16:
					styleUL = 16;
					break;
				case 17:
					styleUL = 14;
					break;
				default:
					hasUL = false;
					break;
				}
			}
			if (hasUL) {
				stlName = StyleTypeDef.TYPE_NAME[8];
				stlValue = Boolean.TRUE.toString();
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
				stlName = StyleTypeDef.TYPE_NAME[9];
				stlValue = ParagraphConstant.UNDERLINE_STYLE_NAME[styleUL];
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}

		if (obj.hasValue("chrfmt.ulc")) {
			int clrIdx = obj.getIntValue("chrfmt.ulc");
			if (clrIdx >= 0 && clrIdx < clrTable.size()) {
				stlValue = (String) clrTable.get(clrIdx);
				// An in-range null entry defaults to "0x000000".
				if (stlValue == null) {
					stlValue = "0x000000";
				}
				stlName = StyleTypeDef.TYPE_NAME[6];
				paragraphLogic.applyTextStyle(paragraph, startPos, endPos,
						stlName, stlValue);
			}
		}

		// strike through
		if (obj.hasValue("chrfmt.strike")) {
			stlName = StyleTypeDef.TYPE_NAME[10];
			// strike uses its own boolean value, while strikedl forces true. If both are present,
			// strikedl is applied last, so the flag ends up true.
			stlValue = String.valueOf(obj.getBooleanValue("chrfmt.strike"));
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);

			stlName = StyleTypeDef.TYPE_NAME[11];
			// only single line strikethrough is supported
			stlValue = EnumerationConstant.STRIKETHROUGH_NAME[0];
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);
		}
		if (obj.hasValue("chrfmt.strikedl")) {
			stlName = StyleTypeDef.TYPE_NAME[10];
			stlValue = "true";
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);

			stlName = StyleTypeDef.TYPE_NAME[11];
			// only single line strikethrough is supported
			stlValue = EnumerationConstant.STRIKETHROUGH_NAME[0];
			paragraphLogic.applyTextStyle(paragraph, startPos, endPos, stlName,
					stlValue);
		}

	}

	/**
	 * Uses only the head document of the tree. Vertical alignment maps 0 to 1, 1 to 0 and 2 to 2,
	 * and other values leave it unchanged. The background color is resolved the same way as in
	 * applyDocFormat but is set on the text box.
	 */
	private void applyTextBoxFormat(JetRptTextBox textBox, DocObj docObj,
			Vector clrTable) {
		if (docObj.hasValue("docfmt.txtvalign")) {
			switch (docObj.getIntValue("docfmt.txtvalign")) {
			case 0:
				textBox.vAlignment.set(Integer.valueOf(1));
				break;
			case 1:
				textBox.vAlignment.set(Integer.valueOf(0));
				break;
			case 2:
				textBox.vAlignment.set(Integer.valueOf(2));
				break;
			default:
				break;
			}
		}
		// back color
		if (docObj.hasValue("docfmt.docbk")) {
			int clrIdx = docObj.getIntValue("docfmt.docbk");
			if (clrIdx >= 0 && clrIdx < clrTable.size()) {
				String clr = (String) clrTable.get(clrIdx);
				textBox.backColor.set(clr);
			}
		}
	}

}
