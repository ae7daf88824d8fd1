package jet.universe;

import java.awt.Color;

import com.mirevo.datatypes.DataTypeUtils;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.ReportFormat;

/**
 * An entity with the display style a report field takes when it is bound to it.
 */
public abstract class JetUResourceField extends JetUResourceEntity {

	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetBoolean bold, italic, strikeout, underline, autoFit, wordWrap, shadow;
	public JetStringList format;
	public JetEnumeration HAlignment, VAlignment, align, patternStyle;
	public JetUnitNumber topPadding, bottomPadding, leftPadding, rightPadding, width, height;
	public JetColor backColor, fontColor, borderColor, shadowColor, patternColor;
	public JetRptLineWidth borderWidth;
	public JetRptBorderStyle topLine, bottomLine, leftLine, rightLine;

	/**
	 * Subclass fields that init assigns must have no initializer. Such an initializer would run
	 * after this call and overwrite them.
	 */
	public JetUResourceField() {
		init();
	}

	public JetUResourceField(String strName, String strDesc) {
		super(strName, strDesc);
		init();
	}

	/**
	 * Makes the properties; subclasses add theirs after calling this one.
	 */
	void init() {
		fontName = new JetFont(this, "FontFace");
		// 0.125 inch, that is 9 points, converted to the working unit.
		fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(0.125));
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		strikeout = new JetBoolean(this, "StrikeOut", false);
		underline = new JetBoolean(this, "Underline", false);
		format = new JetStringList(this, "Format");
		autoFit = new JetBoolean(this, "AutoFit", false);
		wordWrap = new JetBoolean(this, "WordWrap", false);
		HAlignment = new JetEnumeration(this, "HorizontalAlignment", 2);
		VAlignment = new JetEnumeration(this, "VerticalAlignment", 6);
		align = new JetEnumeration(this, "Alignment", 0);
		topPadding = new JetUnitNumber(this, "padding-top");
		bottomPadding = new JetUnitNumber(this, "padding-bottom");
		leftPadding = new JetUnitNumber(this, "padding-left");
		rightPadding = new JetUnitNumber(this, "padding-right");
		width = new JetUnitNumber(this, "Width");
		height = new JetUnitNumber(this, "Height");
		backColor = new JetColor(this, "Background", null, true);
		fontColor = new JetColor(this, "Foreground", Color.black);
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		topLine = new JetRptBorderStyle(this, "TopLine");
		bottomLine = new JetRptBorderStyle(this, "BottomLine");
		leftLine = new JetRptBorderStyle(this, "LeftLine");
		rightLine = new JetRptBorderStyle(this, "RightLine");
		shadow = new JetBoolean(this, "Shadow", false);
		borderColor = new JetColor(this, "BorderColor", Color.black);
		shadowColor = new JetColor(this, "ShadowColor", Color.gray);
		patternColor = new JetColor(this, "PatternColor", Color.black);
		patternStyle = new JetEnumeration(this, "PatternStyle", 78);
		// the report fields' defaults, which report fields copied from this entity take
		align.set(Integer.valueOf(5));
		patternStyle.set(Integer.valueOf(0));
		topLine.set(Integer.valueOf(0));
		bottomLine.set(Integer.valueOf(0));
		leftLine.set(Integer.valueOf(0));
		rightLine.set(Integer.valueOf(0));
	}

	/**
	 * Sets the horizontal alignment the values of a SQL type take by default.
	 */
	protected void setHAlignmentDefault(int iSQLType) {
		HAlignment.set(Integer.valueOf(DataTypeUtils.getDefaultHAlignment(iSQLType)));
	}

	protected void setVAlignmentDefault(int iSQLType) {
		VAlignment.set(Integer.valueOf(DataTypeUtils.getDefaultVAlignment(iSQLType)));
	}

	/**
	 * Offers the formats of a SQL type and selects its default one.
	 */
	protected void setFormatDefault(int iSQLType) {
		// The list is filled before the default is selected from it.
		format.setList(ReportFormat.getMoreFormat(iSQLType, 100));
		format.set(DataTypeUtils.getDefaultFormat(iSQLType));
	}

	/**
	 * The report object a field of this entity is drawn with, before initGUIFieldObject binds it.
	 */
	JetObject getDefaultGUIFieldObject() {
		// Loaded by name, so no compile-time reference to the class is needed. Any failure to load
		// or build it gives null.
		try {
			return (JetObject) Class.forName("jet.report.JetRptDBField").newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	void initGUIFieldObject(JetObject guiFieldObj) {
		// Binds by the resource name as it stands now.
		guiFieldObj.nameToProperty("ColumnName").set(getResourceName());
	}

	/**
	 * A new report object bound to this entity, or null.
	 */
	public JetObject getGUIFieldObject() {
		JetObject obj = getDefaultGUIFieldObject();
		// Binding is skipped when the object could not be made.
		if (obj != null)
			initGUIFieldObject(obj);
		return obj;
	}
}
