package jet.rptengine;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSParameterField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.LayoutManager;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.TextBreaker;

/**
 * Makes the result of a field for a record: placed and sized as the template says for the record
 * (an auto-fit field grows to its text), with the value kept in the result when it is to be
 * saved or the field has no data buffer: a DB field's cell, a system field's snapshot value, a
 * parameter field's parameter.
 */
public class JFieldCreater {
	private JetRptField template;
	private ExecuteEnv env;
	private boolean beSave;
	private boolean noBuffer;
	private boolean highPrecision;
	private JFieldValueNLSManager nlsManager;
	private NLSBundleInfo nlsBundle;
	/**
	 * -1 means not set, and the out-param's encoding is then left as it was.
	 */
	private int fromEncoding = -1, toEncoding = -1;

	public JFieldCreater(JetRptField template, ExecuteEnv env) {
		this.template = template;
		this.env = env;
	}

	public void setBeSave(boolean b) {
		beSave = b;
	}

	public boolean canBeSaved() {
		return beSave;
	}

	/** Whether a DB field keeps its value in the result (its template caches values). */
	public boolean canBeSavedDbValue() {
		// False when no engine is attached to the env.
		JReportEngine eng = env.getEngine();
		return beSave && template instanceof JetRptDBField && eng != null
				&& !eng.isNoCacheValue((JetRptDBField) template);
	}

	public void setNoBuffer(boolean b) {
		noBuffer = b;
	}

	public boolean getNoBuffer() {
		return noBuffer;
	}

	public void setHighPrecision(boolean b) {
		highPrecision = b;
	}

	public void setNlsManager(JFieldValueNLSManager m) {
		nlsManager = m;
	}

	public void setNlsBundle(NLSBundleInfo b) {
		nlsBundle = b;
	}

	public void setFromEncoding(int e) {
		fromEncoding = e;
	}

	public void setToEncoding(int e) {
		toEncoding = e;
	}

	public TOCNode getTOCNode(LayoutManager parent) {
		return parent == null ? null : env.creatorNode(parent, template);
	}

	/**
	 * @param xPos the x the field is given (a column of a table), Integer.MIN_VALUE or -1 for the
	 *            template's
	 * @param containerWidth the width the field may take, -1 for any
	 */
	public JRObjectResult createJRObjectResult(JRecord record, int xPos, int containerWidth) throws JRStopEngineException {
		// The result comes from the recycler by the template's object type, so its class follows
		// the template. setValue checks that class with instanceof.
		DSField f = (DSField) env.getRecycler().recycleADSObject(template.getObjectType());
		f.setTemplate(template);
		f.setTemplateIndex((short) template.getTemplateIndex());
		f.setOutParam(env.getDsFieldOutParam());
		// The NLS manager and the encodings are set only when given. Otherwise the out-param keeps
		// whatever it already held.
		if (nlsManager != null)
			env.getDsFieldOutParam().setNlsManager(nlsManager);
		if (fromEncoding != -1)
			env.getDsFieldOutParam().setFromEncoding(fromEncoding);
		if (toEncoding != -1)
			env.getDsFieldOutParam().setToEncoding(toEncoding);
		if (nlsBundle != null)
			f.setNlsBundle(nlsBundle);
		env.getDsFieldOutParam().setRecord(record);
		// Any negative xPos, Integer.MIN_VALUE included, takes the template's x for the record.
		f.setX(xPos == Integer.MIN_VALUE || xPos < 0 ? env.getX_Value(template, record) : xPos);
		f.setY(env.getY_Value(template, record));
		int w = env.getWidth_Value(template, record);
		// The width is clipped only when containerWidth is positive. For example, w 300 in a 200
		// container gives 200, while a container of -1 or 0 leaves 300.
		f.setWidth(containerWidth > 0 && w > containerWidth ? containerWidth : w);
		f.setHeight(env.getHeight_Value(template, record));
		// The value must be set before auto-fit, since fit measures the field's text.
		setValue(f, record);
		// Fitting changes only the height; the width stays as set above.
		if (template.getAutoFit(f, record))
			fit(f, record);
		return f;
	}

	/** A label of a map area: the field with the area's name as its text. */
	public JRObjectResult createMapAreaLabel(JRecord record, int xPos, int containerWidth, String areaName) throws JRStopEngineException {
		DSField f = (DSField) createJRObjectResult(record, xPos, containerWidth);
		// The area name replaces the text only for a map text field. Any other field keeps the
		// value it took from the record.
		if (areaName != null && template.getObjectType() == DSTemplatible.MAP_TEXTFIELD)
			f.setStringValue(areaName);
		return f;
	}

	private void setValue(DSField f, JRecord record) throws JRStopEngineException {
		// DSOtherField is left to the system-field branch below, not this one.
		if (f instanceof DSDBField && !(f instanceof DSOtherField) && template instanceof JetRptDBField) {
			DSDBField d = (DSDBField) f;
			boolean save = canBeSavedDbValue();
			d.setCanBeSaveDbValue(save);
			// The cell is read only when it is to be saved or there is no buffer. Otherwise the DB
			// field's value is left unset.
			if ((save || noBuffer) && record != null) {
				JetRptDBField t = (JetRptDBField) template;
				// A non-empty runtime column name takes the place of sNColumnName.
				String col = t.runtimeColumnName.get();
				DbValue v = record.getCell(col == null || col.length() == 0 ? t.sNColumnName : col);
				d.setValue(v == null ? null : (DbValue) v.clone());
			}
		} else if (f instanceof DSOtherField && template instanceof JetRptSystemField) {
			try {
				((DSOtherField) f).setValue(JSysFieldCreater.getSnapShotValue(env, (JetRptSystemField) template, record));
			} catch (jet.exception.NoRecordsFoundException e) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300162, template);
			}
		} else if (f instanceof DSParameterField && template instanceof JetRptParameterField) {
			createParameterField(env, template, record, f, env.getParameters());
		}
	}

	/** Grows the field to the height its text takes at its width. */
	private void fit(DSField f, JRecord record) {
		// Null or empty text leaves the height as set.
		String text = f.getText(record);
		if (text == null || text.length() == 0)
			return;
		// The style comes from the template's bold and italic flags. The font size is turned from
		// units into pixels for measuring.
		int style = (template.getBold(f) ? Font.BOLD : Font.PLAIN) | (template.getItalic(f) ? Font.ITALIC : 0);
		Font font = FontSets.getFont(template.getFontFace(f), style, Unit.convertUnitToPixel(template.getFontSize(f)));
		Vector lines = new Vector();
		Painter.layoutText(lines, text, Unit.convertUnitToPixel(f.getWidth()), font);
		// Line height in units. High precision measures "j" and adds 0.5 before rounding, so 13.2
		// pixels gives round(13.7) = 14. Otherwise the font metrics' height is used.
		int lh = highPrecision ? Unit.convertPixelToUnit(Math.round(TextBreaker.charsHeight("j", font, true) + 0.5f))
				: Unit.convertPixelToUnit(TextBreaker.getDefaultToolkit().getFontMetrics(font).getHeight());
		// For example, 3 lines of 20 units give 60. The field grows to 60 only if it was lower; it
		// never shrinks.
		int h = lines.size() * lh;
		if (h > f.getHeight())
			f.setHeight(h);
	}

	/** Gives a parameter field the value, format and choices of its parameter. */
	public static void createParameterField(ExecuteEnv env, JetRptField field, JRecord record, DSField dsField,
			Hashtable<String, ParamDesc> params) {
		DSParameterField f = (DSParameterField) dsField;
		String name = ((JetRptParameterField) field).sNParameter;
		// The exact name is tried first, then the upper-cased name, so "region" finds a parameter
		// stored as "REGION".
		ParamDesc p = params == null || name == null ? null : params.get(name);
		if (p == null && params != null && name != null)
			p = params.get(name.toUpperCase());
		f.setTemplate(field);
		f.setX(env.getX_Value(field, record));
		f.setY(env.getY_Value(field, record));
		f.setWidth(env.getWidth_Value(field, record));
		f.setHeight(env.getHeight_Value(field, record));
		// Without a matching parameter the field is placed and sized but gets no value.
		if (p == null)
			return;
		f.setValue(p.getValue());
		f.setPType(p.getType());
		f.setUserFormat(p.getFormat());
		f.setNextLevel(p.getNextLevel());
		Vector values = p.getValues();
		// Each choice is added as both value and text in its String.valueOf form, so a null choice
		// becomes "null".
		for (int i = 0; values != null && i < values.size(); i++) {
			String v = String.valueOf(values.elementAt(i));
			f.addValue(v);
			f.addText(v);
		}
	}
}
