/*
 * Holds the shared definition of a report field: its text format, pattern, link, hyperlink and
 * accessibility properties. Each format property is kept twice: as an editable property object,
 * and as a plain value (sN, iN, bN, cN) with an optional change-by formula (bF flag plus cF text).
 * toPrimitive copies the editable objects into the plain values. setInt, setPrimUnit and
 * setChangeBy load the plain values from stored form, and writePrim writes them out. Static tables
 * map property names to numeric IDs and to rich text chrfmt keys, so a field embedded in text can
 * mirror its format in cached instruction and result runs. getPropGrpsDesc builds one cached group
 * description and trims a copy per field by parent, position and renderer.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.icontrols.DataEntry;
import jet.ie.WriterTool;
import jet.lc.LCConfiguration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

/**
 * Base field definition of a report field: text format properties, link properties
 * and the mapping between the field's properties and the rich text character format.
 */
public abstract class JetRptField extends JetRptBox implements Renderable, Linkable, Field, TextobjFieldable {
	/**
	 * Comparison operators and logical connectors held as text; callers address them by position,
	 * so index 0 is "=" and index 5 is "<>".
	 */
	public static final String[] JOINOP = {"=", ">", ">=", "<", "<=", "<>"};
	public static final String[] LOGIC = {"AND", "OR", "END"};

	/**
	 * Filter option codes 0 to 4; ALL and DEFAULT are separate codes even though both are marked
	 * as the default.
	 */
	public static final int FILTEROPTIONS_ALL = 0;  //default (filterOptions)
	public static final int FILTEROPTIONS_TOPN = 1;  //top N  (filterOptions)
	public static final int FILTEROPTIONS_BOTTOMN = 2;  //bottom N (filterOptions)
	public static final int FILTEROPTIONS_MORE = 3;  //more (filterOptions)
	public static final int FILTEROPTIONS_DEFAULT = 4;  //default (filterOptions)

	/**
	 * These codes double as indexes into EnumerationConstant.POPUP_WINDOW, so the three key
	 * strings below are that array's entries 0, 1 and 2 and stay in step with it.
	 */
	public static final int POPUP_WINDOW_VALUE_DEFAULT = 0;
	public static final int POPUP_WINDOW_VALUE_TRUE = 1;
	public static final int POPUP_WINDOW_VALUE_FALSE = 2;
	public static final String POPUP_WINDOW_KEY_DEFAULT = EnumerationConstant.POPUP_WINDOW[POPUP_WINDOW_VALUE_DEFAULT];
	public static final String POPUP_WINDOW_KEY_TRUE = EnumerationConstant.POPUP_WINDOW[POPUP_WINDOW_VALUE_TRUE];
	public static final String POPUP_WINDOW_KEY_FALSE = EnumerationConstant.POPUP_WINDOW[POPUP_WINDOW_VALUE_FALSE];

	/**
	 * Editable property objects for text format. They stay null until setEditable runs
	 * initFormatProperties, which is why toPrimitive and the ChangeByType methods test for null
	 * first.
	 */
	public JetColor patternColor;
	public JetColor fontColor;

	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetBoolean bold;
	public JetBoolean italic;
	public JetBoolean strikeout;
	public JetBoolean underline;
	
	public JetEnumeration align; 
	public JetEnumeration patternStyle;

	public JetStringList format;
	public JetUnitNumber maxWidth;
	public JetBoolean autoFit;
	public JetBoolean wordWrap;
	public JetBoolean transWhileToHtml;

	/** normal property */
	public String sNFontFace = "SansSerif";
	/**
	 * Plain values used at render time when no formula applies. toPrimitive fills them from the
	 * property objects, and setInt and setPrimUnit fill them on load. copyJetPropToTxt divides
	 * iNFontSize by 80 to get the chrfmt.fs value.
	 */
	public int iNFontSize;
	public int iNAlignment;
	public int iNPatternStyle;
	public int iNMaxWidth = 0;
	public boolean bNBold = false;
	public boolean bNItalic = false;
	public boolean bNStrikeOut = false;
	public boolean bNUnderline = false;
	public boolean bNAutoFit = false;
	public boolean bNWordWrap = false;
	public boolean bNTransWhileToHtml = true;

	/** format property */
	public boolean bFFontFace = false;
	/**
	 * A true flag means the matching cF string holds a formula that the dso getters evaluate; with
	 * false those getters return the plain value. Set by toPrimitive and setChangeBy.
	 */
	public boolean bFBold = false;
	public boolean bFItalic = false;
	public boolean bFStrikeOut = false;
	public boolean bFUnderline = false;
	public boolean bFPatternColor = false;
	public boolean bFForeground = false;
	public boolean bFAutoFit = false;
	public boolean bFWordWrap = false;
	public boolean bFTransWhileToHtml = false;
	public boolean bFFormat = false;

	/** changeby property , using runtime it could be read by its normal value above*/
	public String cFFontFace;
	/**
	 * Formula text for each flagged property, null when none is set; toPrimitive sets each bF flag
	 * from exactly this null test.
	 */
	public String cFBold;
	public String cFItalic;
	public String cFStrikeOut;
	public String cFUnderline;
	public String cFPatternColor;
	public String cFForeground;
	public String cFAutoFit;
	public String cFWordWrap;
	public String cFTransWhileToHtml;
	/**
	 * Format pattern; buildRslt shows a placeholder instead when it is empty.
	 */
	public String sNFormat = "";
	public String cFFormat;

	/**
	 * primPropTable is filled lazily, once per instance, by getPrimProp. propIdTable is static,
	 * filled in the static block, and maps the same names to the same IDs that toPrimitive,
	 * setInt, setPrimUnit and setChangeBy switch on.
	 */
	private boolean primPropsBuilt = false;
	private Hashtable<String, Integer> primPropTable = new Hashtable<String, Integer>();
	private static Hashtable<String, Integer> propIdTable = new Hashtable<String, Integer>();

	/**
	 * Both colors default to black; copyJetPropToTxt writes cNForeground to chrfmt.cf through
	 * MiscTools.mapColorToString.
	 */
	public Color cNPatternColor = Color.black;
	public Color cNForeground = Color.black;
	/**
	 * Created in initProperties, so unlike the format properties these exist from construction on;
	 * the three hyperlink switches and gotoDetail start as true.
	 */
	public JetBoolean enableHyperlinkOnPDF;
	public JetBoolean enableHyperlinkOnExcel;
	public JetBoolean enableHyperlinkOnHTML;
	public JetBoolean gotoDetail;
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;

	/**
	 * Creates the always-present properties first, then sets plain defaults: zero for pattern
	 * style and the four line values, the box default font size, and alignment code 5, which
	 * setPrimUnit also uses as its fallback.
	 */
	public JetRptField() {
		initProperties();
		primProSize += 13;
		iNPatternStyle = 0;
		iNTopLine = 0;
		iNBottomLine = 0;
		iNLeftLine = 0;
		iNRightLine = 0;
		iNFontSize = DEFAULT_FONTSIZE;
		iNAlignment = 5;
		setObjectType(DSTemplatible.FIELD);
	}

	@Override
	public void afterInit() {
		super.afterInit();
		
		// detailTargetFrame gets edit flag 0 only when gotoDetail is a fixed false. A true
		// gotoDetail, or one changed by another property, gives flag 2.
		if (!gotoDetail.isChangeByOther()) {
			if (!gotoDetail.booleanValue()) {
				detailTargetFrame.setEditFlag(0);
			} else {
				detailTargetFrame.setEditFlag(2);
			}
		} else {
			detailTargetFrame.setEditFlag(2);
		}
	}

	@Override
	public Hashtable<String, Integer> getPrimProp() {
		// Built on the first call only. It adds this class's IDs to the table returned by
		// super.getPrimProp, and later calls return that same table without asking the superclass
		// again. The numbers must match propIdTable.
		if (!primPropsBuilt) {
			primPropsBuilt = true;
			primPropTable = super.getPrimProp();

			primPropTable.put("FontFace", new Integer(30));
			primPropTable.put("FontSize", new Integer(20));
			primPropTable.put("Bold", new Integer(21));
			primPropTable.put("Italic", new Integer(22));
			primPropTable.put("StrikeOut", new Integer(23));
			primPropTable.put("Underline", new Integer(24));
			primPropTable.put("Alignment", new Integer(37));
			primPropTable.put("PatternStyle", new Integer(38));
			primPropTable.put("PatternColor", new Integer(39));
			primPropTable.put("Foreground", new Integer(40));
			primPropTable.put("MaxWidth", new Integer(25));
			primPropTable.put("AutoFit", new Integer(26));
			primPropTable.put("WordWrap", new Integer(27));
			primPropTable.put("TransWhileToHtml", new Integer(28));
			primPropTable.put("Format", new Integer(41));
		}
		return primPropTable;
	}

	@Override
	public void setEditable() {
		super.setEditable();
		initFormatProperties();
	}

	/**
	* Description : primitive to standard
	* @param name String
	*/
	@Override
	public void toPrimitive(String name) {
		// transWhileToHtml is the last object created in initFormatProperties, so null here means
		// setEditable has not run and there is nothing to copy.
		if (transWhileToHtml == null) {
			return;
		} else {
			String changby = null;
			int propID = 0;
			// Names without an ID here are not format properties of this class and are handled by
			// the superclass.
			Integer temp = propIdTable.get(name);
			if (temp == null) {
				//Pass the call to super class.
				super.toPrimitive(name);
				return;
			}
			propID = temp.intValue();
			switch (propIdTable.get(name).intValue()) {
				// Font size, max width, alignment and pattern style (20, 25, 37, 38) copy only the
				// value and never record a formula. The other cases also read the runtime
				// change-by, set the flag from it and keep it in changby.
				case 20:
					iNFontSize = fontSize.getUnit();
					break;
				case 21:
					bNBold = bold.get();
					// getRuntimeChangeBy is cast to String, so a non-null result must be text;
					// null leaves the flag false and the plain value in force.
					cFBold = (String)bold.getRuntimeChangeBy();
					bFBold = (cFBold != null);
					if (bFBold) {
						changby = cFBold;
					}
					break;
				case 22:
					bNItalic = italic.get();
					cFItalic = (String)italic.getRuntimeChangeBy();
					bFItalic = (cFItalic != null);
					if (bFItalic) {
						changby = cFItalic;
					}
					break;
				case 23:
					bNStrikeOut = strikeout.get();
					cFStrikeOut = (String)strikeout.getRuntimeChangeBy();
					bFStrikeOut = (cFStrikeOut != null);
					if (bFStrikeOut) {
						changby = cFStrikeOut;
					}
					break;
				case 24:
					bNUnderline = underline.get();
					cFUnderline = (String)underline.getRuntimeChangeBy();
					bFUnderline = (cFUnderline != null);
					if (bFUnderline) {
						changby = cFUnderline;
					}
					break;
				case 25:
					iNMaxWidth = maxWidth.getUnit();
					break;
				case 26:
					bNAutoFit = autoFit.get();
					cFAutoFit = (String)autoFit.getRuntimeChangeBy();
					bFAutoFit = (cFAutoFit != null);
					if (bFAutoFit) {
						changby = cFAutoFit;
					}
					break;
				case 27:
					bNWordWrap = wordWrap.get();
					cFWordWrap = (String)wordWrap.getRuntimeChangeBy();
					bFWordWrap = (cFWordWrap != null);
					if (bFWordWrap) {
						changby = cFWordWrap;
					}
					break;
				case 28: {
					bNTransWhileToHtml = transWhileToHtml.get();
					cFTransWhileToHtml = (String)transWhileToHtml
							.getRuntimeChangeBy();
					bFTransWhileToHtml = (cFTransWhileToHtml != null);
					if (bFTransWhileToHtml) {
						changby = cFTransWhileToHtml;
					}
					break;
				}
				case 30:
					sNFontFace = fontName.get();
					cFFontFace = (String)fontName.getRuntimeChangeBy();
					bFFontFace = (cFFontFace != null);
					if (bFFontFace) {
						changby = cFFontFace;
					}
					break;
				case 37:
					iNAlignment = align.intValue();
					break;
				case 38:
					iNPatternStyle = patternStyle.intValue();
					break;
				case 39:
					cNPatternColor = patternColor.get();
					cFPatternColor = (String)patternColor.getRuntimeChangeBy();
					bFPatternColor = (cFPatternColor != null);
					if (bFPatternColor) {
						changby = cFPatternColor;
					}
					break;
				case 40:
					cNForeground = fontColor.get();
					cFForeground = (String)fontColor.getRuntimeChangeBy();
					bFForeground = (cFForeground != null);
					if (bFForeground) {
						changby = cFForeground;
					}
					break;
				case 41: //Format
					sNFormat = format.get();
					cFFormat = (String)format.getRuntimeChangeBy();
					bFFormat = (cFFormat != null);
					if (bFFormat) {
						changby = cFFormat;
					}
					break;
			};
			// A formula found in any case is registered under the property's ID through
			// addPrimByF; for example, a Bold formula is recorded with 21.
			if (changby != null) {
				addPrimByF(changby, propID);
			}
		}
	}

	private boolean fixedField = false;
	/**
	 * The owner is the text object hosting this field. propsUpdated does nothing while it is null,
	 * and refreshField needs it set.
	 */
	public void setTxtOwner(FieldDest txtowner) {
		this.txtOwner = txtowner;
	}

	public FieldDest getTxtOwner() {
		return txtOwner;
	}

	@Override
	public void setRtf(RtfDest rtf) {
		this.rtf = rtf;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	/**
	 * rtf is passed to every chrfmt read and write. instChrObj and instRsltObj cache the
	 * instruction run and the result run built from this field's format.
	 */
	private FieldDest txtOwner;
	private RtfDest rtf;
	private ChrObj instChrObj;
	private ChrObj instRsltObj;
	/**
	 * Prefix of the instruction text. buildInst appends the rtfId value and " \* ", and
	 * getJetRtfId parses the number back out from between them.
	 */
	public static final String JET_FIELD_INST_HEADER = "JetField_";

	public void ownerUpdated() {
	}

	public boolean isFixedField() {
		return fixedField;
	}

	public void paint(ExtGraphics g) {
	}

	public Dimension getSize() {
		return null;
	}

	public void setSize(Dimension size) {
	}

	/**
	 * Reads the digits between the prefix and the first " \*". For "JetField_12 \* ", pos1 is 0
	 * and pos0 is 11, so the substring covers positions 9 to 10 and yields 12. Text missing either
	 * marker, or with non-digits between them, throws.
	 */
	public static int getJetRtfId(String inst) {
		int pos0 = inst.indexOf(" \\*");
		int pos1 = inst.indexOf(JET_FIELD_INST_HEADER);
		return Integer.valueOf(inst.substring(pos1 + JET_FIELD_INST_HEADER.length(), pos0));
	}

	/**
	 * Builds the instruction run on first use only, then reads its chrfmt.fs as an integer and
	 * writes half of it back as a decimal string; for example, 20 becomes "10.0". propsUpdated and
	 * refreshField call buildInst directly and skip this halving step.
	 */
	public ChrObj getInst() {
		if (instChrObj == null) {
			buildInst();
			if (instChrObj.hasProp("chrfmt.fs")) {
				String jetprop = instChrObj.getIntValue("chrfmt.fs") / 2.0 + "";
				instChrObj.setPropValue("chrfmt.fs", jetprop, rtf);
			}
		}
		return instChrObj;
	}

	/**
	 * The instruction text is the prefix, the rtfId value and " \* ". Every mapped chrfmt property
	 * is then copied from this field, and the result replaces any cached run.
	 */
	void buildInst() {
		instChrObj = ChrObj.newChrObj(null, new CharBuf(JET_FIELD_INST_HEADER + rtfId.get() + " \\* "));
		copyJetPropsToTxt(this, instChrObj, rtf);
	}

	/**
	 * Uses the same lazy build and the same chrfmt.fs halving as getInst, applied to the run that
	 * shows the field's result.
	 */
	public ChrObj getRslt() {
		if (instRsltObj == null) {
			buildRslt();
			if (instRsltObj.hasProp("chrfmt.fs")) {
				String jetprop = instRsltObj.getIntValue("chrfmt.fs") / 2.0 + "";
				instRsltObj.setPropValue("chrfmt.fs", jetprop, rtf);
			}
		}
		return instRsltObj;
	}

	void buildRslt() {
		// The result text is the plain format string, or "[Null Field]" when it is null or empty;
		// only the static format is used here, never a change-by formula.
		String rslt = sNFormat;
		if (rslt == null || rslt.length() == 0) {
			rslt = "[Null Field]";
		}
		instRsltObj = ChrObj.newChrObj(null, new CharBuf(rslt));
		copyJetPropsToTxt(this, instRsltObj, rtf);
	}

	/**
	 * Takes the names of properties that changed. A name in the chrfmt mapping is copied into each
	 * cached run, or the missing run is built. Format rebuilds the result and marks the length for
	 * adjustment, and RTFID rebuilds the instruction. Mapping names match case-sensitively, while
	 * Format and RTFID match ignoring case. The owner is told once after the loop, and only when
	 * at least one name mattered.
	 */
	public void propsUpdated(Vector<String> propnames) {
		if (txtOwner == null) {
			return;
		}

		boolean modified = false;
		boolean bAdjLength = false;
		for (int i = 0; i < propnames.size(); i++) {
			String jetPropName = propnames.elementAt(i);

			if (jetToTxt.get(jetPropName) != null) {
				modified = true;
				if (instChrObj == null) {
					buildInst();
				} else {
					copyJetPropToTxt(this, jetPropName, instChrObj, rtf);
				}
				if (instRsltObj == null) {
					buildRslt();
				} else {
					copyJetPropToTxt(this, jetPropName, instRsltObj, rtf);
				}
			} else if (jetPropName.equalsIgnoreCase("Format")) {
				bAdjLength = true;
				buildRslt();
				modified = true;
			} else if (jetPropName.equalsIgnoreCase("RTFID")) {
				buildInst();
				modified = true;
			}
		}
		if (modified) {
			txtOwner.fieldUpdated(bAdjLength);
		}
	}

	/**
	 * Rebuilds both runs unconditionally and notifies the owner without length adjustment. Unlike
	 * propsUpdated there is no null check, so txtOwner must already be set.
	 */
	public void refreshField() {
		//when excute this method, no need to check whether format propert was update or not.
		buildInst();
		buildRslt();
		txtOwner.fieldUpdated(false);
	}

	//btw chrfmt.* and JetTextProperties, for now, Jet<->Txt
	static Hashtable<String, String> jetToTxt = new Hashtable<String, String>();
	static Hashtable<String, String> txtToJet = new Hashtable<String, String>();

	static {
		// These IDs must equal those in getPrimProp, because the setters and toPrimitive switch on
		// them. The calls after them fill jetToTxt and txtToJet in both directions, tying eight
		// definition names each to one chrfmt key.
		propIdTable.put("FontFace", 30);
		propIdTable.put("FontSize", 20);
		propIdTable.put("Bold", 21);
		propIdTable.put("Italic", 22);
		propIdTable.put("StrikeOut", 23);
		propIdTable.put("Underline", 24);
		propIdTable.put("Alignment", 37);
		propIdTable.put("PatternStyle", 38);
		propIdTable.put("PatternColor", 39);
		propIdTable.put("Foreground", 40);
		propIdTable.put("MaxWidth", 25);
		propIdTable.put("AutoFit", 26);
		propIdTable.put("WordWrap", 27);
		propIdTable.put("TransWhileToHtml", 28);
		propIdTable.put("Format", 41);
		// Background comes from the box and has no ID in propIdTable, yet it still takes part in
		// the text mapping.
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.Background), "chrfmt.cb");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.Foreground), "chrfmt.cf");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.FontFace), "chrfmt.f");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.FontSize), "chrfmt.fs");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.Bold), "chrfmt.b");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.Italic), "chrfmt.i");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.StrikeOut), "chrfmt.strike");
		addToMappingTbl(PropertyNames.getDefinitionName(PropertyNames.Underline), "chrfmt.ul");
	}

	/**
	 * Turns one plain value into the text a chrfmt property takes, and sets it only when txtobj
	 * has that property. jetPropName must be a key of jetToTxt, otherwise txtPropName is null and
	 * the equals call throws; jetobj must be a JetRptField. Font size uses integer division, so
	 * 960 gives "12" and 999 also gives "12". Booleans become "true" or "false", and a null
	 * background becomes "Transparent".
	 */
	public static final void copyJetPropToTxt(DSTemplatible jetobj, String jetPropName, Obj txtobj, RtfDest rtf) {
		String txtPropName = jetToTxt.get(jetPropName);
		String jetprop;
		if (txtPropName.equals("chrfmt.fs")) {
			jetprop = Integer.toString(((JetRptField)jetobj).iNFontSize / 80);
		} else if (jetPropName.equals("FontFace")) {
			jetprop = (((JetRptField)jetobj).sNFontFace);
		} else if (jetPropName.equals("Background")) {
			if (((JetRptField)jetobj).cNBackground == null) {
				jetprop = "Transparent";
			} else {
				jetprop = MiscTools.mapColorToString(((JetRptField)jetobj).cNBackground);
			}
		} else if (jetPropName.equals("Italic")) {
			if (!((JetRptField)jetobj).bNItalic) {
				jetprop = "false";
			} else {
				jetprop = "true";
			}
		} else if (jetPropName.equals("Bold")) {
			if (!((JetRptField)jetobj).bNBold) {
				jetprop = "false";
			} else {
				jetprop = "true";
			}
		} else if (jetPropName.equals("Foreground")) {
			jetprop = MiscTools.mapColorToString(((JetRptField)jetobj).cNForeground);
		} else if (jetPropName.equals("StrikeOut")) {
			if (!((JetRptField)jetobj).bNStrikeOut) {
				jetprop = "false";
			} else {
				jetprop = "true";
			}
		} else if (jetPropName.equals("Underline")) {
			if (!((JetRptField)jetobj).bNUnderline) {
				jetprop = "false";
			} else {
				jetprop = "true";
			}
		} else {
			// Fallback for mapped names with no branch above; getPropertyByName must return an
			// object for the name, or toString throws.
			jetprop = jetobj.getPropertyByName(jetPropName).toString();
		}

		if (jetprop != null
				&& txtobj.hasProp(txtPropName)) {
			txtobj.setPropValue(txtPropName, jetprop, rtf);
		}

	}

	/**
	 * The reverse direction: reads one chrfmt value and stores it in the plain fields of jetobj,
	 * which must be a JetRptTextField. Nothing happens when txtobj lacks the property.
	 */
	public static final void copyTxtPropToJet(Obj txtobj, String txtPropName, JetObject jetobj, RtfDest rtf) {
		String jetPropName = txtToJet.get(txtPropName);

		if (txtobj.hasProp(txtPropName)) {
			String value = txtobj.getPropValue(txtPropName, rtf);
			if (value != null && value.length() > 0) {
				// The value is first parsed as an integer and multiplied by 80, so "12" gives 960.
				// Text such as "10.5" fails that parse, is read as a double, truncated to 10 and
				// converted from pixels to units. Text that is no number at all throws from the
				// second parse.
				if (txtPropName.equals("chrfmt.fs")) {
					try{
						int i = Integer.parseInt(value);
						((JetRptTextField)jetobj).iNFontSize = 80 * i;
					}catch(NumberFormatException e){
						((JetRptTextField)jetobj).iNFontSize = Unit.convertPixelToUnit((int)Double.parseDouble(value));
					}
				} else if (jetPropName.equals("FontFace")) {
					((JetRptTextField)jetobj).sNFontFace = mapFontAlias(value);
				} else if (jetPropName.equals("Background")) {
					((JetRptTextField)jetobj).cNBackground = MiscTools._mapStringToColor(value);
				} else if (jetPropName.equals("Italic")) {
					// Any value starting with t or T counts as true, so "false", "0" and "yes" all
					// give false; the same test is used for Bold, StrikeOut and Underline.
					if (value.toLowerCase().startsWith("t")) {
						((JetRptTextField)jetobj).bNItalic = true;
					} else {
						((JetRptTextField)jetobj).bNItalic = false;
					}
				} else if (jetPropName.equals("Bold")) {
					if (value.toLowerCase().startsWith("t")) {
						((JetRptTextField)jetobj).bNBold = true;
					} else {
						((JetRptTextField)jetobj).bNBold = false;
					}
				} else if (jetPropName.equals("Foreground")) {
					// When Foreground is driven by a formula, the text value is kept as the
					// formula string instead of being parsed into a color.
					if (!((JetRptTextField)jetobj).bFForeground) {
						((JetRptTextField)jetobj).cNForeground = MiscTools._mapStringToColor(value);
					} else {
						((JetRptTextField)jetobj).cFForeground = value;
					}
				} else if (jetPropName.equals("StrikeOut")) {
					if (value.toLowerCase().startsWith("t")) {
						((JetRptTextField)jetobj).bNStrikeOut = true;
					} else {
						((JetRptTextField)jetobj).bNStrikeOut = false;
					}
					if (!((JetRptTextField)jetobj).bFStrikeOut) {
						((JetRptTextField)jetobj).cFStrikeOut = value;
					}
				} else if (jetPropName.equals("Underline")) {
					if (value.toLowerCase().startsWith("t")) {
						((JetRptTextField)jetobj).bNUnderline = true;
					} else {
						((JetRptTextField)jetobj).bNUnderline = false;
					}
				}
			} else {
				// an empty background value is treated as transparent
				if (txtPropName.endsWith("cb")){
					((JetRptTextField)jetobj).cNBackground = MiscTools._mapStringToColor("Transparent");
				}
			}
		}
	}

	/**
	 * Copies every mapped property in the table's enumeration order. Each name targets a different
	 * chrfmt key, so the order does not change the result.
	 */
	public static void copyJetPropsToTxt(DSTemplatible jetobj, Obj txtobj, RtfDest rtf) {
		Enumeration<String> e = jetToTxt.keys();
		while (e.hasMoreElements()) {
			copyJetPropToTxt(jetobj, e.nextElement(), txtobj, rtf);
		}
	}

	/**
	 * Walks the mapping the other way: each chrfmt key in txtToJet is read from txtobj, and keys
	 * that txtobj lacks are skipped inside copyTxtPropToJet.
	 */
	public static void copyTxtPropsToJet(Obj txtobj, JetObject jetobj, RtfDest rtf) {
		Enumeration<String> e = txtToJet.keys();
		while (e.hasMoreElements()) {
			copyTxtPropToJet(txtobj, e.nextElement(), jetobj, rtf);
		}
	}

	/**
	 * Stores the pair in both tables. Registering a name a second time with a new key replaces the
	 * forward entry but leaves the old reverse entry in place.
	 */
	static void addToMappingTbl(String jetName, String txtname) {
		jetToTxt.put(jetName, txtname);
		txtToJet.put(txtname, jetName);
	}

	/**
	 * Returns null for keys outside the mapping, as does getTxtPropName below.
	 */
	public static String getJetPropName(String txtPropName) {
		return txtToJet.get(txtPropName);
	}

	public static String getTxtPropName(String jetPropName) {
		return jetToTxt.get(jetPropName);
	}

	/**
	 * Delegates to dup rather than Object.clone, so copying follows the superclass duplication.
	 */
	@Override
	public Object clone(){
		return this.dup();
	}

	/**
	 * Set only through setTextobjFieldable; it starts as false.
	 */
	boolean isTextobjFieldable = false;
	@Override
	public boolean isTextobjFieldable(){
		return isTextobjFieldable;
	}
	@Override
	public void setTextobjFieldable(boolean isTextobjFieldable){
		this.isTextobjFieldable=isTextobjFieldable;
	}

	private Color foreColor;
	private String formatString;
	private Font font;
	private boolean fontByOther;
	private boolean formatByOther;
	private boolean foreByOther;

	public Color getForeColor() {
		return this.foreColor;
	}
	
	public String getFormat() {
		return this.formatString;
	}

	public Font getFont() {
		return this.font;
	}
	
	public boolean getForeByOther(){
		return this.foreByOther;
	}

	public boolean getFormatByOther(){
		return this.formatByOther;
	}

	public boolean getFontByOther(){
		return this.fontByOther;
	}

    /**
     * Returns the plain face unless a formula drives it; in that case dso evaluates cFFontFace,
     * with sNFontFace as the fallback. The boolean and color getters below follow the same rule
     * with their own flag and fields.
     */
    @Override
    public String getFontFace(JRObjectResult dso)
    {
    	if (!bFFontFace) {        	
    		return sNFontFace;
    	}
    	return dso.getString(cFFontFace, sNFontFace);
    }
    
    
    /**
     * Font size, max width, alignment and pattern style never take a formula in this class, so
     * their getters ignore dso; getFontSizeChBy and getAlignmentChBy report false to match.
     */
    @Override
    public int getFontSize(JRObjectResult dso)
    {
    	return iNFontSize;
    }
    
    @Override
    public boolean getBold(JRObjectResult dso)
    {
    	if(!bFBold){        	
            return bNBold;
        }
        return dso.getBoolean(cFBold, bNBold);
    }
    
    @Override
    public boolean getItalic(JRObjectResult dso)
    {
    	if(!bFItalic){        	
            return bNItalic;
        }
        return dso.getBoolean(cFItalic, bNItalic);
    }
    
    @Override
    public boolean getStrikeOut(JRObjectResult dso)
    {
    	if(!bFStrikeOut){        	
            return bNStrikeOut;
        }
        return dso.getBoolean(cFStrikeOut, bNStrikeOut);
    }
    
    @Override
    public boolean getUnderline(JRObjectResult dso)
    {
    	if(!bFUnderline){        	
            return bNUnderline;
        }
        return dso.getBoolean(cFUnderline, bNUnderline);
    }

    @Override
    public int getMaxWidth(JRObjectResult dso)
    {
    	return iNMaxWidth;
    }
    
    @Override
    public boolean getAutoFit(JRObjectResult dso)
    {
    	if(!bFAutoFit){        	
            return bNAutoFit;
        }
        return dso.getBoolean(cFAutoFit, bNAutoFit);
    }
    
    @Override
    public boolean getWordWrap(JRObjectResult dso)
    {
    	if(!bFWordWrap){
            return bNWordWrap;
        }
        return dso.getBoolean(cFWordWrap, bNWordWrap);
    }
    
    @Override
    public boolean getTransWhileToHtml(JRObjectResult dso)
    {
    	if(!bFTransWhileToHtml){
            return bNTransWhileToHtml;
        }
        return dso.getBoolean(cFTransWhileToHtml, bNTransWhileToHtml);
    }
    
    @Override
    public int getAlignment(JRObjectResult dso)
    {
    	return iNAlignment;
    }
    
    @Override
    public int getPatternStyle(JRObjectResult dso)
    {
    	return iNPatternStyle;
    }
    
    @Override
    public Color getPatternColor(JRObjectResult dso)
    {
    	if(!bFPatternColor){
            return cNPatternColor;
        }
        return dso.getColor(cFPatternColor, cNPatternColor);
    }
    
    @Override
    public Color getForeground(JRObjectResult dso)
    {
    	if(!bFForeground){
            return cNForeground;
        }
        return dso.getColor(cFForeground, cNForeground);
    }
    
    @Override
    public String getFormat(JRObjectResult dso)
    {
    	if(!bFFormat){        	
            return sNFormat;
        }
        return dso.getString(cFFormat, sNFormat);
    }
    
	/**
	 * The Record overloads repeat the rule above but also pass rec to dso together with the
	 * formula and the fallback.
	 */
	public String getFontFace(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFFontFace)
	    {
	        return sNFontFace;
	    } else
	    {
	        return dso.getString(cFFontFace, rec,  sNFontFace);
	    }
	}

	public boolean getBold(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFBold)
	    {
	        return bNBold;
	    } else
	    {
	        return dso.getBoolean(cFBold, rec, bNBold);
	    }
	}

	public boolean getItalic(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFItalic)
	    {
	        return bNItalic;
	    } else
	    {
	        return dso.getBoolean(cFItalic, rec, bNItalic);
	    }
	}

	public boolean getStrikeOut(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFStrikeOut)
	    {
	        return bNStrikeOut;
	    } else
	    {
	        return dso.getBoolean(cFStrikeOut, rec, bNStrikeOut);
	    }
	}

	public boolean getUnderline(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFUnderline)
	    {
	        return bNUnderline;
	    } else
	    {
	        return dso.getBoolean(cFUnderline, rec, bNUnderline);
	    }
	}

	public boolean getAutoFit(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFAutoFit)
	    {
	        return bNAutoFit;
	    } else
	    {
	        return dso.getBoolean(cFAutoFit, rec, bNAutoFit);
	    }
	}

	public boolean getWordWrap(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFWordWrap)
	    {
	        return bNWordWrap;
	    } else
	    {
	        return dso.getBoolean(cFWordWrap, rec, bNWordWrap);
	    }
	}

	public boolean getTransWhileToHtml(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFTransWhileToHtml)
	    {
	        return bNTransWhileToHtml;
	    } else
	    {
	        return dso.getBoolean(cFTransWhileToHtml, rec, bNTransWhileToHtml);
	    }
	}

	public Color getPatternColor(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFPatternColor)
	    {
	        return cNPatternColor;
	    } else
	    {
	        return dso.getColor(cFPatternColor, rec, cNPatternColor);
	    }
	}

	public Color getForeground(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFForeground)
	    {
	        return cNForeground;
	    } else
	    {
	        return dso.getColor(cFForeground, rec, cNForeground);
	    }
	}

	@Override
	public String getFormat(JRObjectResult dso, jet.connect.Record rec)
	{
	    if(!bFFormat)
	    {
	        return sNFormat;
	    } else
	    {
	        return dso.getString(cFFormat, rec, sNFormat);
	    }
	}

	
	
    /**
     * Report the bF flags, so callers can tell in advance whether a getter will evaluate a
     * formula.
     */
    @Override
    public boolean getFontFaceChBy()
    {
        return bFFontFace;
    }

    @Override
    public boolean getFontSizeChBy()
    {
    	return false;
    }

    @Override
    public boolean getBoldChBy()
    {
        return bFBold;
    }

    @Override
    public boolean getItalicChBy()
    {
        return bFItalic;
    }

    @Override
    public boolean getStrikeOutChBy()
    {
        return bFStrikeOut;
    }

    @Override
    public boolean getUnderlineChBy()
    {
        return bFUnderline;
    }
    
    @Override
    public boolean getForegroundChBy()
    {
        return bFForeground;
    }

    @Override
    public boolean getAlignmentChBy()
    {
        return false;
    }

	/**
	 * Loads integer-encoded values. Font size and max width go through Unit.upgrade with the
	 * stored version, the first with true and the second with false. The other handled IDs map 0
	 * to false and any other number to true, so 2 gives true. Names with no ID go to the
	 * superclass; the string-valued IDs (30 and 37 to 41) are loaded by setPrimUnit instead.
	 */
	@Override
	public void setInt(String name, int value, int version) {
		boolean fd = false;

		if (propIdTable.get(name) != null) {
			switch (propIdTable.get(name).intValue()) {
				case 20:
					iNFontSize = Unit.upgrade(value, version, true);
					fd = true;
					break;
				case 21:
					bNBold = value == 0 ? false : true;
					fd = true;
					break;
				case 22:
					bNItalic = value == 0 ? false : true;
					fd = true;
					break;
				case 23:
					bNStrikeOut = value == 0 ? false : true;
					fd = true;
					break;
				case 24:
					bNUnderline = value == 0 ? false : true;
					fd = true;
					break;
				case 25:
					iNMaxWidth = Unit.upgrade(value, version, false);
					fd = true;
					break;
				case 26:
					bNAutoFit = value == 0 ? false : true;
					fd = true;
					break;
				case 27:
					bNWordWrap = value == 0 ? false : true;
					fd = true;
					break;
				case 28:
					bNTransWhileToHtml = value == 0 ? false : true;
					fd = true;
					break;
			};
		} else if (!fd) {
			super.setInt(name, value, version);
		}
	}

	/**
	 * Loads string-encoded values. The font face goes through alias mapping, alignment and pattern
	 * style become their position in the EnumerationConstant name arrays, colors go through
	 * MiscTools._mapStringToColor, and the format is stored as given. Names with no ID go to the
	 * superclass.
	 */
	@Override
	public void setPrimUnit(String name, String value) {
		boolean fd = false;
		if (propIdTable.get(name) != null) {
			switch (propIdTable.get(name).intValue()) {
				case 30:
					fd = true;
					sNFontFace = JetRptField.mapFontAlias(value);
					break;
				case 37:
					fd = true;
					boolean bSet = false;
					// Alignment takes the index of the first equal name; an unknown name gives 5,
					// the constructor's default. Pattern style works the same way but falls back
					// to 0.
					for (int i = 0; i < EnumerationConstant.ALIGNMENT_ALL_STR_NAMES.length; i++) {
						if (value.equals(EnumerationConstant.ALIGNMENT_ALL_STR_NAMES[i])) {
							iNAlignment = i;
							bSet = true;
							break;
						}
					}
					if (!bSet) {
						iNAlignment = 5;
					}
					break;
				case 38:
					fd = true;
					bSet = false;
					for (int i = 0; (!bSet) && (i < EnumerationConstant.PATTERN_STYLE_STR_NAMES.length); i++) {
						if (value.equals(EnumerationConstant.PATTERN_STYLE_STR_NAMES[i])) {
							iNPatternStyle = i;
							bSet = true;
						}
					}
					if (!bSet) {
						iNPatternStyle = 0;
					}
					break;
				case 39:
					fd = true;
					cNPatternColor = MiscTools._mapStringToColor(value);
					break;
				case 40:
					fd = true;
					cNForeground = MiscTools._mapStringToColor(value);
					break;
				case 41:
					fd = true;
					sNFormat = value;
					break;
			};
		} else if (!fd) {
			super.setPrimUnit(name, value);
		}
	}

	/**
	 * Maps three alias names, ignoring case, to Java logical font names; for example, "helvetica"
	 * becomes "SansSerif". Any other name is returned unchanged, and a null argument throws.
	 */
	private static String mapFontAlias(String aliasName) {
		String name = aliasName;
		if (aliasName.equalsIgnoreCase("TimesRoman")) {
			name = "Serif";
		} else if (aliasName.equalsIgnoreCase("Helvetica")) {
			name = "SansSerif";
		} else if (aliasName.equalsIgnoreCase("Courier")) {
			name = "Monospaced";
		}
		return name;
	}

	/**
	 * Records a formula by setting the property's flag and text, then registers it through
	 * addPrimByF under the property's ID. IDs 20, 25, 37 and 38 have no case here, so for them
	 * only the registration happens.
	 */
	@Override
	public void setChangeBy(String name, String changby) {
		boolean fd = false;
		int propID = 0;
		if (propIdTable.get(name) != null) {
			propID = propIdTable.get(name).intValue();
			switch (propID) {
				case 21:
					bFBold = true;
					cFBold = changby;
					fd = true;
					break;
				case 22:
					bFItalic = true;
					cFItalic = changby;
					fd = true;
					break;
				case 23:
					bFStrikeOut = true;
					cFStrikeOut = changby;
					fd = true;
					break;
				case 24:
					bFUnderline = true;
					cFUnderline = changby;
					fd = true;
					break;
				case 26:
					bFAutoFit = true;
					cFAutoFit = changby;
					fd = true;
					break;
				case 27:
					bFWordWrap = true;
					cFWordWrap = changby;
					fd = true;
					break;
				case 28:
					bFTransWhileToHtml = true;
					cFTransWhileToHtml = changby;
					fd = true;
					break;
				case 30:
					bFFontFace = true;
					cFFontFace = changby;
					fd = true;
					break;
				case 39:
					fd = true;
					bFPatternColor = true;
					cFPatternColor = changby;
					break;
				case 40:
					fd = true;
					bFForeground = true;
					cFForeground = changby;
					break;
				case 41:
					fd = true;
					bFFormat = true;
					cFFormat = changby;
					break;
			};
		} else if (!fd) {
			super.setChangeBy(name, changby);
		}
		addPrimByF(changby, propID);

	}

	/**
	 * Writes the superclass properties first, then thirteen of this class's properties in a fixed
	 * order. propNames may already hold names from earlier calls: a name found there reuses its
	 * number; otherwise it takes propNameCount, which then grows by one. The returned count must
	 * be passed to the next writer.
	 */
	@Override
	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
		Short propNum;

		// For example, with a count of 40 and no FontFace entry, FontFace gets 40 and the count
		// becomes 41. If FontFace is already stored as 12, 12 is reused and the count stays at 40.
		propNum = propNames.get("FontFace");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("FontFace", propNum);
		}
		WriterTool.writePrimString(propNum.shortValue(), bFFontFace, sNFontFace, cFFontFace, out);

		propNum = propNames.get("FontSize");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("FontSize", propNum);
		}
		// Font size, alignment and pattern style are written with the formula flag false and no
		// formula, matching their getters.
		WriterTool.writePrimUnit(propNum.shortValue(), false, iNFontSize, null, out, 4);

		propNum = propNames.get("Bold");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Bold", propNum);
		}
		WriterTool.writePrimBool(propNum.shortValue(), bFBold, bNBold, cFBold, out);

		propNum = propNames.get("Italic");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Italic", propNum);
		}
		WriterTool.writePrimBool(propNum.shortValue(), bFItalic, bNItalic, cFItalic, out);

		propNum = propNames.get("StrikeOut");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("StrikeOut", propNum);
		}
		WriterTool.writePrimBool(propNum.shortValue(), bFStrikeOut, bNStrikeOut, cFStrikeOut, out);

		propNum = propNames.get("Underline");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Underline", propNum);
		}
		WriterTool.writePrimBool(propNum.shortValue(), bFUnderline, bNUnderline, cFUnderline, out);

		// AutoFit and MaxWidth are not written here; initFormatProperties marks their property
		// objects transient.
		propNum = propNames.get("WordWrap");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("WordWrap", propNum);
		}
		WriterTool.writePrimBool(propNum.shortValue(), bFWordWrap, bNWordWrap, cFWordWrap, out);

		propNum = propNames.get("TransWhileToHtml");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("TransWhileToHtml", propNum);
		}
		WriterTool.writePrimBool(propNum.shortValue(), bFTransWhileToHtml, bNTransWhileToHtml, cFTransWhileToHtml, out);

		propNum = propNames.get("Alignment");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Alignment", propNum);
		}
		WriterTool.writePrimUnit(propNum.shortValue(), false, iNAlignment, null, out, 3);

		propNum = propNames.get("PatternStyle");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("PatternStyle", propNum);
		}
		WriterTool.writePrimUnit(propNum.shortValue(), false, iNPatternStyle, null, out, 3);

		propNum = propNames.get("PatternColor");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("PatternColor", propNum);
		}
		WriterTool.writePrimColor(propNum.shortValue(), bFPatternColor, cNPatternColor, cFPatternColor, out);

		propNum = propNames.get("Foreground");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Foreground", propNum);
		}
		WriterTool.writePrimColor(propNum.shortValue(), bFForeground, cNForeground, cFForeground, out);

		propNum = propNames.get("Format");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Format", propNum);
		}
		WriterTool.writePrimString(propNum.shortValue(), bFFormat, sNFormat, cFFormat, out);

		return propNameCount;
	}

	/**
	 * Builds a single static map, shared by every instance, from property name to a consecutive
	 * index. Numbering starts at the size of the superclass map and follows the order below, so
	 * inserting or moving a line shifts every later index.
	 */
	private static HashMap<String, Integer> indecialMap = null;
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMap == null) {
			synchronized (this.getClass()) {
				if (indecialMap == null) {
				HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
				HashMap<String, Integer> supers = super.getIndecialMap();
				tempIdx.putAll(supers);

				int index = supers.size();

				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Alignment), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AutoFit), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Bold), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnExcel), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnHTML), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnPDF), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Foreground), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Format), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Italic), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MaxWidth), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PatternColor), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PatternStyle), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StrikeOut), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Underline), index++);
                tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.WordWrap), index++);
                
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.GotoDetail), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PopUpNewWindow), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalDir), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HrefLang), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LongDesc), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame), index++);
				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LogicColumn), index++);
				// fillIndecialMap adds the link entries and returns the next free index, which the
				// three animation and viewer names then take in order.
				index = JetLinkProperties.fillIndecialMap(tempIdx);
				tempIdx.put("AnimationEnabled", index++);
				tempIdx.put("AnimationDuration", index++);
				tempIdx.put("RenderAsWebViewer", index++);				
				indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}	
	
	/**
	 * propGroupsDesc is one cache for all instances. defaultRenderer is a single text renderer
	 * shared by every field that has no mode.
	 */
	private static HashVector<String, List<String>> propGroupsDesc;
	private static RptRenderer defaultRenderer = null;
    
	/**
	 * Link, pop-up and accessibility properties, all created in initProperties and so present from
	 * construction on.
	 */
	private JetEnumeration popUpNewWindow;
	private JetString hrefLang;
	private JetString externalAccessKey;
	private JetString externalDir;
	private JetNumber externalTabIndex;
	private JetString longDesc;
	private JetString externalTitle;
	private JetStringList detailTargetFrame;
	    
	/**
	 * Set by backupTitleLabelList, and null until that is first called.
	 */
	List<JetRptTextField> backupedTitleLabels;
    private JetNumber logicColumn;
    
    private JetLinkProperties linkProperties;
	 private JetBoolean animationEnabled; 
	   private JetNumber animationDuration; 
	   private JetBoolean renderAsWebViewer;
	   
	    /**
	     * Creates the properties every field has from construction on: hyperlink switches, detail
	     * target settings, alignments, paddings of 2, accessibility strings, the logic column
	     * choice and animation options. The alignment and pop-up objects get an enumeration code
	     * when created, and their value is then set separately.
	     */
	    private void initProperties() {
	    	                       
	        enableHyperlinkOnPDF = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnPDF), true);
	        enableHyperlinkOnExcel = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnExcel), true);
	        enableHyperlinkOnHTML = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnHTML), true);
	        gotoDetail = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.GotoDetail), true);
	        detailTargetFrame = new JetStringList(this, PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame), "");
	        HAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), 2);
	        VAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), 6);
	        popUpNewWindow = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.PopUpNewWindow), 79);
	        
	        this.topPadding.set(2);
	        this.bottomPadding.set(2);
	        this.leftPadding.set(2);
	        this.rightPadding.set(2);
	        
	        popUpNewWindow.set(new Integer(0));
	        HAlignment.set(new Integer(2));
	        VAlignment.set(new Integer(0));
	                
	        hrefLang = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.HrefLang));
	        externalAccessKey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
	        externalDir = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalDir));
	        externalTabIndex = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
	        longDesc = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.LongDesc));
	        externalTitle = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));

	        // the target frame is chosen from a drop down list
	        Vector<String> list = new Vector<String>();
	        list.add("");
	        list.add("_self");
	        list.add("_top");
	        list.add("_blank");
	        list.add("_parent");
	        detailTargetFrame.setList(list);
	        // The target frame takes only a list item and cannot be changed by others, by BL or by
	        // Fmtt; it starts as _self.
	        detailTargetFrame.setCanChangeByOthers(false);
	        detailTargetFrame.setCanChangeByBL(false);
	        detailTargetFrame.setCanChangeByFmtt(false);
	      
	        detailTargetFrame.set("_self");
	        
	        // The logic column is chosen from "1" or "2", starts at 1, and accepts no change-by of
	        // any kind.
	        logicColumn = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.LogicColumn), 1);
	        logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
	        Vector<String> v = new Vector<String> ();
            v.add(String.valueOf(1));
            v.add(String.valueOf(2));
            logicColumn.setPropertyChoice(v);
            logicColumn.setCanChangeByBL(false);
            logicColumn.setCanChangeByFmtt(false);
            logicColumn.setCanChangeByOthers(false);

            linkProperties=new JetLinkProperties(this);
            
            // The animation settings accept only the Fmtt kind of change-by; RenderAsWebViewer
            // starts as false.
            animationEnabled = new JetBoolean(this,"AnimationEnabled");
        	animationEnabled.setCanChangeByOthers(false);
            animationEnabled.setCanChangeByBL(false);
            animationEnabled.setCanChangeByFmtt(true);
        	
        	animationDuration = new JetNumber(this,"AnimationDuration",1);
        	animationDuration.setCanChangeByOthers(false);
            animationDuration.setCanChangeByBL(false);
            animationDuration.setCanChangeByFmtt(true);
        	
        	renderAsWebViewer = new JetBoolean(this,"RenderAsWebViewer",false);    
	    }
	    
	    /**
	     * Creates the text format property objects, which exist only after setEditable; before
	     * that, the plain fields alone describe the field. It also zeroes top, bottom, left and
	     * right, sets the default font size and alignment 5 to agree with the constructor, and
	     * lets others change x, y, width and height.
	     */
	    private void initFormatProperties() {

		        patternColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.PatternColor), Color.black, false);
		        fontColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.Foreground), Color.black);

		        fontName = new JetFont(this, PropertyNames.getDefinitionName(PropertyNames.FontFace));
		        fontSize = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.FontSize));
		        bold = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Bold), false);
		        italic = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Italic), false);
		        strikeout = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.StrikeOut), false);
		        underline = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Underline), false);
		        align = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.Alignment), 0);
		        patternStyle = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.PatternStyle), 78);

		        format = new JetStringList(this, PropertyNames.getDefinitionName(PropertyNames.Format));
		        
		        maxWidth = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.MaxWidth), 0);
		        autoFit = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AutoFit), false);
		        wordWrap = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.WordWrap), false);
		        transWhileToHtml = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml), true);
		        patternStyle.set(new Integer(0));
		        top.set(new Integer(0));
		        bottom.set(new Integer(0));
		        left.set(new Integer(0));
		        right.set(new Integer(0));
		        fontSize.setUnitValue(JetRptBox.DEFAULT_FONTSIZE);
		        align.set(new Integer(5));
		        // These two are transient, which agrees with writePrim writing neither of them.
		        autoFit.setTransient(true);
		        maxWidth.setTransient(true);
		        x.setCanChangeByOthers(true);
		        y.setCanChangeByOthers(true);
		        width.setCanChangeByOthers(true);
		        height.setCanChangeByOthers(true);
		    }
	    /**
	     * Returns the shared group description, built by the first call made while editable;
	     * non-editable fields get null. Building starts from the superclass description, sets the
	     * Pattern and TextFormat groups, and extends Others, Color, CSS and Accessibility. All
	     * four of those groups must already exist there, or the add calls throw.
	     */
	    public HashVector<String, List<String>> getPropGrpsDescDirectly() {
	    	if (bEditable == true) {
		        if (propGroupsDesc != null) {
		            return propGroupsDesc;
		        }
		        propGroupsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		        if (propGroupsDesc == null) {
		            propGroupsDesc = new HashVector<String, List<String>>();
		        }
		        String grpName = "";
		        List<String> items = new Vector<String>();

		        grpName = "Pattern";
		        items = new Vector<String>(2);
		        items.add(PropertyNames.getDefinitionName(PropertyNames.PatternColor));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.PatternStyle));
		        propGroupsDesc.put(grpName, items);
		        
		        grpName = "TextFormat";
		        items = new Vector<String>(13);
		        items.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.StrikeOut));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.Underline));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.Format));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.MaxWidth));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml));
		        
		        items.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
		        items.add("RenderAsWebViewer");
		        propGroupsDesc.put(grpName, items);
		       
		        grpName = "Others";
		        items = propGroupsDesc.get(grpName);
		        items.add(PropertyNames.getDefinitionName(PropertyNames.Link));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnPDF));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnExcel));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnHTML));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.TransferStyle));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.GotoDetail));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
		        propGroupsDesc.remove(grpName);    
		        propGroupsDesc.put(grpName, items);
		        
		        items = propGroupsDesc.get("Color");
		        items.add(PropertyNames.getDefinitionName(PropertyNames.Foreground));
		        
		        items = propGroupsDesc.get("CSS");
		        // id is inserted just before the class attribute entry. If CSS has no class
		        // attribute, indexOf gives -1 and the add call throws.
		        items.add(items.indexOf(PropertyNames.getDefinitionName(PropertyNames.class$Attr)), PropertyNames.getDefinitionName(PropertyNames.id));
		        grpName = "Accessibility";
		        items = propGroupsDesc.get(grpName);
		        items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalDir));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.LongDesc));
		        items.add(PropertyNames.getDefinitionName(PropertyNames.HrefLang));
		        propGroupsDesc.remove(grpName);
		        propGroupsDesc.put(grpName, items);
		        return propGroupsDesc;
	        }
	        return null;

	    }
	    
	    /**
	     * Filters the shared description for this field on every call. Two paths in
	     * filterPropGrpsDesc return the shared object itself rather than a duplicate, so callers
	     * must not modify the result.
	     */
	    @Override
	    public HashVector<String, List<String>> getPropGrpsDesc() {
	    	return filterPropGrpsDesc(getPropGrpsDescDirectly());
	    }
	    
		
		/**
		 * Picks what the editor shows based on the parent. No parent only trims exports for the
		 * renderer. A table cell, multi-value box or replace element parent each has its own
		 * rules, and other template parents are trimmed by renderer. A parent that is not a
		 * JRObjectTemplate gets the shared description as is.
		 */
		private HashVector<String, List<String>> filterPropGrpsDesc(HashVector<String, List<String>> propGrpsDesc) {
			if (bEditable == false) {
				return null;
			}			
			JetObject parent = (JetObject)this.getParent();
			if(parent == null)
			{
				HashVector<String,List<String>> retDesc=duplicatePropGrpsDesc(propGrpsDesc);
				RptRenderer r = this.getCurrentUsedRenderer();
				int rType = r == null ? 0 : r.getRenderType();
				removeUnsupportedExports(rType, retDesc);
				return retDesc;
			}
			if (parent instanceof JRObjectTemplate) {
				JRObjectTemplate temp = (JRObjectTemplate) parent;
				if (temp.getObjectType() == DSTemplatible.TABLE_CELL) {
					return getCellPropGrpsDesc(propGrpsDesc, temp);
				} else if (temp.getObjectType() == DSTemplatible.MULTI_VALUE_BOX) {
					return getLabelPropGrpsDesc(propGrpsDesc);
				} else if(temp.getObjectType() == DSTemplatible.REPLACE_ELEMENT)
				{
				    // For a replace element, p2 is its grandparent. The checks below ask whether
				    // that grandparent is a table cell, a CHARTHEATMAPGROUPRECT or an
				    // LCConfiguration.
				    HashVector<String, List<String>> retDesc = duplicatePropGrpsDesc(propGrpsDesc);
                    JetObject p2 = (JetObject) temp.getParent();
					p2 = (p2 == null ? null : (JetObject) p2.getParent());
					if(p2 != null)
					{					    
                        if((p2 instanceof DSTemplatible))
    					{   					    
    					    if(((DSTemplatible)p2).getObjectType() == DSTemplatible.TABLE_CELL)
                            {
                            	// For a system field with fieldType 9 under a table cell, Repeat
                            	// is offered. DataEvaluationSetting is offered too when the column
                            	// at the cell's x index has column type 3; the loop climbs
                            	// ancestors until it meets a NEW_TABLE template or runs out.
                            	if(this instanceof JetRptSystemField && ((JetRptSystemField)this).fieldType.intValue() == 9)       
                            	{
                            		retDesc.get("Others").add(PropertyNames.getDefinitionName(PropertyNames.Repeat));
                            		int xIdx = ((JetRptTableCell)p2).getXIndex();
                            		JetRptNewTable table = null;
                            		
                            		while(true)
                            		{
                            		    p2 = (JetObject)p2.getParent();
                            		    if(p2 == null)
                            		        break;
                            		    if(p2 instanceof JRObjectTemplate)
                                        {
                            		       if(((JRObjectTemplate)p2).getObjectType() == DSTemplatible.NEW_TABLE)
                            		        {
                            			            table = (JetRptNewTable)p2;
                            			            break;
                            		        }       
                                        } 
                            		}
                            		if(table != null)
                            		if(((JetRptTableColumn)table.getColumn(xIdx)).getTableColumnType() == 3)
                            		{
                            		    retDesc.get("Others").add(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
                            		}
                            	 }
                            	
                            	retDesc.get("Others").add(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));
                            }
    					    else if(((DSTemplatible)p2).getObjectType() == DSTemplatible.CHARTHEATMAPGROUPRECT)
    					    {
    					    	retDesc.get("Others").remove(PropertyNames.getDefinitionName(PropertyNames.position));
    					    }
    					}    						
    					else if(p2 instanceof LCConfiguration)
                		{
                		    RptRenderer render=this.getCurrentUsedRenderer();
        					if(render!=null && render.getRenderType()==11)
        					{
	        					// Under render type 11 with a nonzero SpecialID, binding,
	        					// filtering, sorting, visibility, link, location and suppression
	        					// entries are removed from Others.
	        					JetNumber numProp = (JetNumber)render.getRenderPropertyByName(PropertyNames.getDefinitionName(PropertyNames.SpecialID));
	        					if( numProp != null && numProp.intValue()!= 0)
	        					{
		        					List<String> items = retDesc.get("Others");
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.BindColumn));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.FilterOptions));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.Filterable));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.Sortable));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.Invisible));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.Link));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		                        	items.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
	        					}
        					}
                		}
					}
					// Position 0 drops X, Y and TOC, and under render type 0 also width, height
					// and the two alignments. Display 1 drops Border and Padding. WordWrap always
					// goes, and AutoFit goes when a mode exists whose render type is not 3.
					if (position.intValue() == 0) {
						List<String> items = retDesc.get("Geometry");
	                    items.remove(PropertyNames.getDefinitionName(PropertyNames.X));
	                    items.remove(PropertyNames.getDefinitionName(PropertyNames.Y));
						retDesc.remove("TOC");
						if(this.getJetRptMode()!=null && this.getJetRptMode().getCurrentRender().getRenderType()==0)
        				{
                            items = retDesc.get("Geometry");
                            items.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
                            items.remove(PropertyNames.getDefinitionName(PropertyNames.Height));	                          
                            items = retDesc.get("TextFormat");
                            items.remove(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)); 
                            items.remove(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
						}

						if (this.display.intValue() == 1) {
							retDesc.remove("Border");
							retDesc.remove("Padding");
						}
						items = retDesc.get("TextFormat");
						items.remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
						if(this.getJetRptMode()!=null && this.getJetRptMode().getCurrentRender().getRenderType()!=3)
						items.remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
					}else
					{
						// Other positions drop TOC, and drop Padding when a mode renders with a
						// type other than 0. WordWrap and AutoFit are dropped, except at position
						// 2 under a mode with render type 0.
						retDesc.remove("TOC");
						if(this.getJetRptMode()!=null && this.getJetRptMode().getCurrentRender().getRenderType()!=0)
							retDesc.remove("Padding");
						if (position.intValue() == 2) {


							if(this.getJetRptMode()==null || this.getJetRptMode().getCurrentRender().getRenderType()!=0)
							{
								retDesc.get("TextFormat").remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap)); 
								retDesc.get("TextFormat").remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
							}
						}else
						{
							retDesc.get("TextFormat").remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
							retDesc.get("TextFormat").remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
						}
					}
					
					RptRenderer r = this.getCurrentUsedRenderer();
					int rType = r == null ? 0 : r.getRenderType();
					removeUnsupportedExports(rType, retDesc);
					return retDesc;
				}
				// For the remaining template parents without a mode, the shared description is
				// returned as is. Only system fields get a duplicate, so that Repeat and
				// DataEvaluationSetting can be removed from it.
				HashVector<String, List<String>> retDesc = propGrpsDesc;
				
				if(this.getJetRptMode()==null)
				{
				    if(this instanceof JetRptSystemField)
				    {
				    	retDesc = duplicatePropGrpsDesc(propGrpsDesc);
					    retDesc.get("Others").remove(PropertyNames.getDefinitionName(PropertyNames.Repeat));
					    retDesc.get("Others").remove(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
				    }
				    return retDesc;
				}
				retDesc = duplicatePropGrpsDesc(propGrpsDesc);
				if (this instanceof JetRptSystemField) {
				    retDesc.get("Others").remove(PropertyNames.getDefinitionName(PropertyNames.Repeat));
				    retDesc.get("Others").remove(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
				}
				RptRenderer r = this.getCurrentUsedRenderer();
				int rType = r == null ? 0 : r.getRenderType();
				// Any renderer type other than 0 drops Padding and WordWrap, and also AutoFit
				// unless the type is 3.
				if (rType != 0) {
					retDesc.remove("Padding");
					List<String> items = retDesc.get("TextFormat");
					items.remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
					if(rType!=3)
					items.remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
					
					removeUnsupportedExports(rType, retDesc);
					return retDesc;
				}

				removeUnsupportedExports(rType, retDesc);
				return retDesc;
			}
			return propGrpsDesc;
		}
		/**
		 * For a field directly in a table cell: TOC is dropped and LogicColumn added. A system
		 * field with fieldType 9 also gets Repeat, and gets DataEvaluationSetting when the column
		 * at the cell's x index, in the nearest NEW_TABLE ancestor, has column type 3.
		 */
		private HashVector<String, List<String>> getCellPropGrpsDesc(HashVector<String, List<String>> propGrpsDesc,
				JRObjectTemplate temp) {
			HashVector<String ,List<String>> retDesc = duplicatePropGrpsDesc(propGrpsDesc);
			retDesc.remove("TOC");

			retDesc.get("Others").add(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));
			
			if (this instanceof JetRptSystemField
					&& ((JetRptSystemField)this).fieldType.intValue() == 9) { 
				retDesc.get("Others").add(PropertyNames.getDefinitionName(PropertyNames.Repeat));
				JetObject parent = temp;		                   		
				int xIdx = ((JetRptTableCell)(Object)temp).getXIndex();
				JetRptNewTable table = null;
		
				while (true) {
				    parent = (JetObject) parent.getParent();
					if (parent == null) break;
					if (parent instanceof JRObjectTemplate)
						if (((JRObjectTemplate) parent).getObjectType() == DSTemplatible.NEW_TABLE) {
						    	temp = (JRObjectTemplate) parent;
							table = (JetRptNewTable)(Object) temp;
							break;
					}
				}

				if (table != null)
					if (((JetRptTableColumn)table.getColumn(xIdx)).getTableColumnType() == 3) {
						retDesc.get("Others").add(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
				}
			}
               
			RptRenderer r = this.getCurrentUsedRenderer();
			int rType = r == null ? 0 : r.getRenderType();
			removeUnsupportedExports(rType, retDesc);					
			return retDesc;
		}

		/**
		 * For a field inside a multi-value box, removes the layout groups and most styling and
		 * export entries. A JetRptTextField with isMVSpecial loses its whole TextFormat list;
		 * others keep only what survives the removals, such as Format and the two alignments.
		 */
		private HashVector<String, List<String>> getLabelPropGrpsDesc(HashVector<String, List<String>> propGrpsDesc) {
			HashVector<String,List<String>> retDesc=duplicatePropGrpsDesc(propGrpsDesc); //override super class property desc
			retDesc.remove("Border");
			retDesc.remove("Color");		                	
			retDesc.remove("Pattern");
			retDesc.remove("Geometry");
			retDesc.remove("Excel");
			retDesc.remove("TOC");
			List<String> items = retDesc.get("TextFormat");
			if(this instanceof JetRptTextField && ((JetRptTextField)this).isMVSpecial.booleanValue())
			{
				items.clear();
			}
			else
			{
				items.remove(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Bold));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.FontFace));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.FontSize));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Italic));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.MaxWidth));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.StrikeOut));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.Underline));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
				items.remove(PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml));
				items.remove("RenderAsWebViewer");
			}
			items = retDesc.get("Others");
			items.remove(PropertyNames.getDefinitionName(PropertyNames.clear));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.display));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.float$Attr));                    
			items.remove(PropertyNames.getDefinitionName(PropertyNames.position));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.id));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.class$Attr));

			items.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.Invisible));

			items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
			return retDesc;
		}
		
	    /**
	     * Trims export entries in Others by render type. Types 1, 3 and 10 lose CSV, Text and XML;
	     * types 0, 2, 4 to 9, 11, 12 and 13 keep all of them. Any other type, such as 14, loses
	     * HTML, PDF, Text, RTF, XML and PostScript. JetRptRefParameterField instances are left
	     * unchanged.
	     */
	    private void removeUnsupportedExports(int renderType,  HashVector<String, List<String>> editGrpDesc) {
	    	List<String> items = editGrpDesc.get("Others");
	    	if(this instanceof JetRptRefParameterField)
	    		return;	    	
	    	
	    	if(renderType == 1 || renderType == 3 || renderType == 10)
	        {
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));         
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
	        } else if(renderType == 0 || renderType == 2 || renderType == 4
	                || renderType == 5 || renderType == 6 || renderType == 7 
	                || renderType == 9 || renderType == 8 || renderType == 11
	                || renderType == 12 || renderType == 13) {
	            // these renderers keep all export options
	        } else {
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));            
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
	            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
	        }
	    }
	    
	    @Override
	    public int[] getCanUsedRenderTypes() {
	        // Render types offered for this field; 8 and 9 are not among them.
	        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14};
	    }
	    /**
	     * Returns the renderer of the current mode, or a shared text renderer when there is no mode.
	     * @return the renderer in use
	     */
		@Override
		public RptRenderer getCurrentUsedRenderer(){
		    // Without a mode, one JetRptTextRender is created on first need and shared by every
		    // field from then on.
		    JetRptMode mode = this.getJetRptMode();
		    if(mode == null )
		    {
		        synchronized(this)
                {
		            if(defaultRenderer == null )
		                defaultRenderer = new JetRptTextRender();
                }
		        return defaultRenderer;
		    }
		    return mode.getCurrentRender();
		}
		
		/**
		 * Encodes how the font face may be driven as bit flags: 1 for isChangeByOther, 2 for
		 * isChagneByFmtt and 4 for isChangeByBL, so other plus BL gives 5. Returns -1 while
		 * fontName is null, which is the case before setEditable.
		 */
		@Override
		public short getFontFaceChangeByType() {
		    if(fontName == null)
		        return -1;
		    short ret = 0;
		    if(fontName.isChangeByOther())
		        ret = 1;
		    if(fontName.isChagneByFmtt())
		        ret = (short) (ret | 2);
		    if(fontName.isChangeByBL())
		        ret = (short) (ret | 4);
		    return ret;
		}
		
		@Override
		public short getFontSizeChangeByType()
		{
			// Uses the same bit encoding and the same -1 as the font face method; bold, italic,
			// underline and foreground below repeat it for their own property objects.
			if(fontSize == null)
			    return -1;
			short ret = 0;
			if(fontSize.isChangeByOther())
			    ret = 1;
			if(fontSize.isChagneByFmtt())
			    ret = (short) (ret | 2);
			if(fontSize.isChangeByBL())
			    ret = (short) (ret | 4);
			return ret;
		}
		
		@Override
		public short getBoldChangeByType(){
		    if(bold == null)
		        return -1;
		    short ret = 0;
		    if(bold.isChangeByOther())
		        ret = 1;
		    if(bold.isChagneByFmtt())
		        ret = (short) (ret | 2);
		    if(bold.isChangeByBL())
		        ret = (short) (ret | 4);
		    
		    return ret;
		}

		@Override
		public short getItalicChangeByType(){
		    if(italic == null)
		        return -1;
		    short ret = 0;
		    if(italic.isChangeByOther())
		        ret = 1;
		    if(italic.isChagneByFmtt())
		        ret = (short) (ret | 2);
		    if(italic.isChangeByBL())
		        ret = (short) (ret | 4);
		    return ret;
		}
		
		@Override
		public short getUnderlineChangeByType()
		{
			if(underline == null)
			    return -1;
			short ret = 0;
			if(underline.isChangeByOther())
			    ret = 1;
			if(underline.isChagneByFmtt())
			    ret = (short) (ret | 2);
			if(underline.isChangeByBL())
			    ret = (short) (ret | 4);
			return ret;
		}
		
		@Override
		public short getForegroundChangeByType()
		{
			if(fontColor == null)
			    return -1;
			short ret = 0;
			if(fontColor.isChangeByOther())
			    ret = 1;
			if(fontColor.isChagneByFmtt())
			    ret = (short) (ret | 2);
			if(fontColor.isChangeByBL())
			    ret = (short) (ret | 4);
			return ret;
		}
		
		/**
		 * The link queries below all delegate to the JetLinkProperties created in initProperties.
		 */
		public JetLinkProperties getLinkGroupProperty(){
		    return this.linkProperties;
		}
		
		@Override
		public JetLink getLinkProperty(){
		    return this.linkProperties.link;
		}
		@Override
		public boolean isLinkable(){
		    // A field counts as linkable exactly when its link property is not empty.
		    return !this.linkProperties.link.isEmpty();
		}
		
		public boolean isSupportNormalLink(){
		    return this.linkProperties.isSupportNormalLink();
		}
		
		public boolean isSupportMasterDetailLink(){
		    return this.linkProperties.isSupportMasterDetailLink();
		}
		
		@Override
		public boolean isSupportConditionalLink(){
		    return this.linkProperties.isSupportConditionalLink();
		}
		
		@Override
		public boolean isEnableConditionalLink(){
		    return this.linkProperties.isEnableConditionalLink();
		}
		
		@Override
		public ConditionalLinkValue getConditionalLinkValue(){
		    return this.linkProperties.toConditionalLinkValue();
		}
		
		@Override
		public SimpleLinkValue getSimpleLinkValue(){
		    return this.linkProperties.toSimpleLinkValue();
		}
		
		public boolean isLinkValueEmpty(){
		    return this.linkProperties.isLinkValueEmpty();
		}
		
		@Override
		public LinkableSetAPI getLinkableSetor(){
		    return this.linkProperties;
		}
		
		
		public JetRptConditionalLinkList getConditionalLinkObject(){
		    // The cast assumes the conditional link property holds a JetRptConditionalLinkList.
		    return (JetRptConditionalLinkList)this.linkProperties.conditionLink.getObject();
		}
		
		/**
		 * Collects the reference objects that are JetRptTextField labels belonging to this field.
		 * A new list is returned on each call, and it is empty when there are no references.
		 */
		public List<JetRptTextField> getTitleLabelList(){
		    Vector<?> vec = this.getRefObjects();
		    if(vec == null || vec.isEmpty()) return new ArrayList<JetRptTextField>(0);
		    LinkedList<JetRptTextField> tFlds = new LinkedList<JetRptTextField>();
		    JetRptField field;
	    	for(Object o : vec){
                		    	
		    	if(!(o instanceof JetRptTextField)) //must be a JetRptTextField
		    		continue;
		    	
		        field = (JetRptField)o;
		        if(((JetRptTextField)field).getBelongedTo() == this)
		            tFlds.add((JetRptTextField)field);
            }
		    return tFlds;
		}
		
		public List<JetRptTextField> getBackupedTitleLabelList(){
		    return this.backupedTitleLabels;
		}
		
		/**
		 * Collects the labels afresh and keeps that list, which getBackupedTitleLabelList then
		 * returns.
		 */
		public List<JetRptTextField> backupTitleLabelList(){
		    backupedTitleLabels = getTitleLabelList();
		    return backupedTitleLabels;
		}
		
		public abstract DataEntry getReferedEntityInfo();
}
