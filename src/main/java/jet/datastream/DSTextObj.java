/*
 * Holds the layout result of a text object: its children, whether this piece starts or finishes
 * the text, and the document-level and per-paragraph format values. writeProperties writes
 * startLine, finish, the document format, the paragraph count and each paragraph format, in that
 * order, before the container's own properties. readProperties reads them back in the same order,
 * and propLength must agree with that layout. Children that are DSField or DSPicture refer to
 * paragraph formats by index, so trimming the paragraph list also renumbers those children.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.HashVector;
import jet.util.VersionControlable;

public class DSTextObj extends DSContainer {
	/**
	 * When false, paint omits the bottom border and clears two of the three shadow flags passed to
	 * drawBorder.
	 */
	boolean finish = true;
	/**
	 * Written as a short, so a value outside the short range does not survive a write and read.
	 */
	int startLine = 0;
	/**
	 * Indexed by line number; each filled slot holds a Vector of DSField children, and unused
	 * slots stay null.
	 */
	Vector lines = new Vector();

	public void setStartLine(int s) {
		startLine = s;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setFinish(boolean f) {
		finish = f;
	}

	public boolean isFinish() {
		return finish;
	}

	public Vector getLines() {
		return lines;
	}

	@Override
	public void add(JRObjectResult obj) {
		super.add(obj);

		// The line number is fixed at 1, so the first field grows the list to two slots, leaving
		// slot 0 null, and every later field is appended to slot 1.
		if (obj instanceof DSField) {
			Vector lineObjects = null;
			int lineNum = 1;
			if (lineNum >= lines.size()) {
				lineObjects = new Vector();
				lines.setSize(lineNum + 1);
				lines.setElementAt(lineObjects, lineNum);
			} else {
				lineObjects = (Vector) lines.elementAt(lineNum);
			}
			lineObjects.addElement(obj);
		}

	}

	@Override
	protected void readProperties(DataInput in, DSDataStreamable ds)
			throws IOException, JRStopEngineException {
		// The read order must mirror writeProperties exactly, or every later value is read from
		// the wrong bytes.
		startLine = in.readShort();
		finish = in.readBoolean();

		// A stream that carries no version leaves docFormat and paraFormats as they were; a
		// version of 0 is read the same way as the newer versions.
		if (in instanceof VersionControlable) {
			int ver = ((VersionControlable) in).getVersion();
			if (ver >= 131098 || ver == 0) {
				readDocFormat(in);

				paraFormatCount = in.readInt();
				readParaFormats(in, paraFormatCount);
			}
		}
		super.readProperties(in, ds);
	}

	@Override
	protected void writeProperties(DataOutput out) throws IOException {
		out.writeShort((short) startLine);
		out.writeBoolean(finish);

		writeDocFormat(out);
		// Refreshed from the list because writeParaFormats loops paraFormatCount times.
		paraFormatCount = paraFormats.size();
		out.writeInt(paraFormatCount);
		writeParaFormats(out);

		super.writeProperties(out);
	}

	@Override
	protected int propLength() {
		int length = super.propLength();
		// 2 bytes for the short and 1 for the boolean.
		length += 3;// startLine and finish
		length += 4 * FMTMAPPINGNAMES_DOC.length;
		length += 4;// paraFormatCount
		// Each paragraph adds one int per name; with nine names and two paragraphs this adds 72
		// bytes, so the method adds 3 + 36 + 4 + 72 = 115 in all.
		length += 4 * FMTMAPPINGNAMES_PARA.length * paraFormats.size();
		return length;
	}

	@Override
	public Object copyObject() {
		return dup(new DSTextObj());
	}

	public DSTextObj dup(DSTextObj obj) {
		super.dup(obj);
		obj.finish = this.finish;
		obj.startLine = this.startLine;
		// Vector.clone is shallow, so the copy shares the per-line vectors and the field objects
		// they hold.
		obj.lines = (Vector) lines.clone();

		obj.paraFormats = paraFormats == null ? null : (Vector) paraFormats
				.clone();
		obj.docFormat = docFormat == null ? null : docFormat
				.clone();
		obj.paraFormatCount = paraFormatCount;
		return obj;
	}

	@Override
	public void paint(Graphics g) {
		int bottomStyle = 0;
		// Only the piece that starts at y position 0 gets a top border.
		boolean isStart = getStartYPos() == 0;
		Color backColor = getTemplate().getBackground(this);

		Color borderColor = getTemplate().getBorderColor(this);
		int borderWidth = getTemplate().getBorderWidth(this);

		int leftStyle = getTemplate().getLeftLine(this);
		int topStyle = isStart ? getTemplate().getTopLine(this) : 0;
		bottomStyle = finish ? getTemplate().getBottomLine(this) : 0;
		int rightStyle = getTemplate().getRightLine(this);

		boolean drawShadow = getTemplate().getShadow(this);
		Color shadowColor = getTemplate().getShadowColor(this);

		borderWidth = Unit.convertUnitToPixel(borderWidth, getResolution());
		int shadowWidth = Unit.convertUnitToPixel(
				PainterConstants.DEFAULT_SHADOW_WIDTH, getResolution());

		Rectangle rect = getBounds();
		// Drawn before super.paint so the children appear on top of the background and border.
		Painter.drawBorder(g, new Dimension(rect.width, rect.height),
				backColor, borderColor, borderWidth, topStyle, bottomStyle,
				leftStyle, rightStyle, drawShadow && finish, drawShadow,
				drawShadow && finish, isStart, shadowColor, shadowWidth);

		super.paint(g);
	}

	// ///////////////////////////////Document and Paragraph properties
	// mapping//////////////////////////////////////////////////////////////////

	public static final String[] FMTMAPPINGNAMES_DOC = { "Default Tab",
			"Paper Width", "Paper Height", "Left Margin", "Right Margin",
			"Top Margin", "Bottom Margin", "Text Vertical Alignment",
			"Background" };

	/**
	 * On read it comes from the stream and sets how many paragraph blocks follow.
	 */
	private int paraFormatCount = 1;// default 1
	public static final String DEFAULT_PARA_FONT_FACE = "DefaultParaFontFace";
	public static final String DEFAULT_PARA_FONT_SIZE = "DefaultParaFontSize";

	public static final String[] FMTMAPPINGNAMES_PARA = { "para alignment",
			"First-line indent", "Left indent", "Right indent",
			"Space before", "Space after", "Line spacing",
			DEFAULT_PARA_FONT_FACE, DEFAULT_PARA_FONT_SIZE };

	private void readDocFormat(DataInput in) throws IOException {
		docFormat = new HashVector(FMTMAPPINGNAMES_DOC.length);
		readMappedProperties(docFormat, FMTMAPPINGNAMES_DOC, in, 0,
				FMTMAPPINGNAMES_DOC.length);
	}

	private void writeParaFormats(DataOutput out) throws IOException {
		for (int i = 0; i < paraFormatCount; i++) {
			// Assumes paraFormats holds at least paraFormatCount HashVector entries.
			HashVector paraFmts = (HashVector) paraFormats.get(i);
			writeParaFormat(out, paraFmts);
		}
	}

	private void writeParaFormat(DataOutput out, HashVector paraFmt)
			throws IOException {
		writeMappedProperties(out, FMTMAPPINGNAMES_PARA, paraFmt);
	}

	private void writeDocFormat(DataOutput out) throws IOException {
		writeMappedProperties(out, FMTMAPPINGNAMES_DOC, docFormat);
	}

	private void writeMappedProperties(DataOutput out, String[] mappingNames,
			HashVector source) throws IOException {
		int length = mappingNames.length;
		for (int i = 0; i < length; i++) {
			String mappingName = mappingNames[i];
			// Each name must map to an Integer in source, because the value is unboxed for
			// writeInt.
			Integer value = (Integer) source.get(mappingName);
			out.writeInt(value);
		}
	}

	private void readParaFormats(DataInput in, int paraNum) throws IOException {
		// Any existing formats are dropped, so the list ends with exactly paraNum entries.
		paraFormats.clear();
		for (int i = 0; i < paraNum; i++) {
			HashVector paraProps = new HashVector(
					FMTMAPPINGNAMES_PARA.length);
			// Reads names 0 through 6 inclusive, which is seven ints.
			readMappedProperties(paraProps, FMTMAPPINGNAMES_PARA, in, 0, 6);

			// The cast holds because readProperties calls this method only after checking that the
			// stream is VersionControlable.
			int ver = ((VersionControlable) in).getVersion();
			if (ver >= 131099 || ver == 0) {
				readMappedProperties(paraProps, FMTMAPPINGNAMES_PARA, in, 7, 8);
			}
			paraFormats.add(paraProps);
		}
	}

	private void readMappedProperties(HashVector target,
			String[] mappingNames, DataInput in, int start, int end)
			throws IOException {
		// Both bounds are inclusive and capped at the array's end; for example, start 7 and end 8
		// read two ints.
		for (int i = start; i < mappingNames.length && i <= end; i++) {
			String mappingName = mappingNames[i];
			int value = in.readInt();
			target.put(mappingName, value);
		}
	}

	/**
	 * after this action, the textobjs will has same docFormat and same
	 * paraformats, and all the children's paraFmtNo will be changed to
	 * adaptable value.
	 * 
	 * @param textObj
	 */
	public void CopyDocParaFormatInfo(DSTextObj textObj) {
		// setDocFormat also empties this object's paragraph list, which the next statement
		// replaces.
		this.setDocFormat(textObj.docFormat);
		// The list is copied from textObj, and trimParaFormats then replaces this object's
		// reference with a trimmed copy.
		this.paraFormats = textObj.paraFormats == null ? null : new Vector(
				textObj.paraFormats);
		trimParaFormats();

	}

	/**
	 * because there are many paraFmts in this.paraFormat are useless in fact,
	 * an optimization should be taken.this method will remove the un-used
	 * paraFmts,and it will reset children's paraFmtNos consequently.
	 */
	private void trimParaFormats() {
		int size = this.getChildren().size();
		if (size <= 0)
			return;
		JRObjectResult firstChild = (JRObjectResult) this.getChildren().get(0);
		// The first child's number is taken as the first index in use. For example, with five
		// formats and a first child at 3, entries 3 and 4 are kept, and a child at 4 becomes 1.
		int startNO = getChildParaFormatNO(firstChild);

		// A first child at 0, or a first child that is neither a DSField nor a DSPicture, leaves
		// the list and all numbers unchanged.
		if (startNO == 0)
			return;

		Vector subParaFmts = new Vector();
		subParaFmts.addAll(this.paraFormats.subList(startNO, paraFormats
				.size()));
		this.paraFormats = subParaFmts;

		for (int i = 0; i < this.getChildren().size(); i++) {
			JRObjectResult child = null;
			child = (JRObjectResult) this.getChildren().get(i);
			shiftParaFormatNO(child, startNO);
		}
	}

	/**
	 * Only DSField and DSPicture children carry a paragraph number; other children are skipped.
	 */
	private void shiftParaFormatNO(JRObjectResult child, int cutStartNO) {
		if (child instanceof DSField) {
			DSField field = (DSField) child;
			int NewParaNO = field.getTextObjParaFmtNO() - cutStartNO;
			field.setTextObjParaFmtNO(NewParaNO);
			return;
		}
		if (child instanceof DSPicture) {
			DSPicture picture = (DSPicture) child;
			int NewParaNO = picture.getTextObjParaFmtNO() - cutStartNO;
			picture.setTextObjParaFmtNO(NewParaNO);
			return;
		}
	}

	private int getChildParaFormatNO(JRObjectResult child) {
		if (child instanceof DSField) {
			return ((DSField) child).getTextObjParaFmtNO();
		}
		if (child instanceof DSPicture) {
			return ((DSPicture) child).getTextObjParaFmtNO();
		}
		return 0;
	}

	private HashVector docFormat = null;
	private Vector paraFormats = new Vector();// one HashVector per paragraph

	public Vector getAllParasFormat() {
		return paraFormats;
	}

	public HashVector getParaFormat(int paraFmtNO) {
		return (HashVector) paraFormats.get(paraFmtNO);
	}

	public void addParaFormat(HashVector parFmt) {
		this.paraFormats.add(parFmt);
	}

	public HashVector getDocFormat() {
		return docFormat;
	}

	/**
	 * Paragraph formats must be added after this call, because it clears them.
	 */
	public void setDocFormat(HashVector docProperties) {
		paraFormats.clear();
		docFormat = docProperties;
	}

	public String getFormatString() {
		String lineSepa = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append("Document Properies: " + lineSepa);
		sb.append(formatToString(docFormat)).append(lineSepa);
		for (int i = 0; i < paraFormats.size(); i++) {
			// Paragraphs are numbered from 1 here, while getParaFormat indexes from 0.
			sb.append(i + 1).append(" ").append("paragraph properties").append(
					lineSepa);
			HashVector paraFmt = (HashVector) paraFormats.get(i);
			sb.append(formatToString(paraFmt)).append(lineSepa);

		}
		return sb.toString();
	}

	private String formatToString(HashVector fmts) {
		String lineSepa = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append("{" + lineSepa);
		sb.append(lineSepa);
		// The entry at each position is then used as a lookup key, and the text shows that entry
		// with the value it maps to.
		for (int i = 0; i < fmts.size(); i++) {
			Object firstValue = fmts.get(i);
			Object secondValue = fmts.get(firstValue);
			sb.append(firstValue + "= " + secondValue);
			sb.append(lineSepa);
		}

		sb.append("}" + lineSepa);
		return sb.toString();
	}

}
