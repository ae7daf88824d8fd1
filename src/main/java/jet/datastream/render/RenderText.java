/*
 * Lays out a field's text once into lines, positions and widths, all cached until
 * clearCacheRender. Wrapping, padding and alignment properties decide each line's place; from the
 * result come overflow and cut-off flags, clipping and painting. Every public query calls layout
 * first, so callers need no order.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;

/**
 * A field shown as text: broken into lines when it wraps, each line placed by the alignment
 * inside the padding. Line positions are in report units from the field's corner.
 */
public class RenderText extends Render {
	/**
	 * Antialiased with fractional metrics; it is used for line height and ascent.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private Vector lines;
	private int[][] linePos;
	private int[] lineWidth;
	private boolean cutOff;
	/**
	 * Distances in report units that the widest line sticks out past the left and right edges,
	 * each 0 or more.
	 */
	private int leftOverflow;
	private int rightOverflow;
	private int ascent;

	public RenderText(DSField field) {
		this(field, 0);
	}

	protected RenderText(DSField field, int type) {
		super(field, type);
	}

	public DSField getParent() {
		return (DSField) parent;
	}

	public Font getFont() {
		if (font == null) {
			String face = RenderUtil.getStringPropertyByName(parent, "FontFace");
			int style = (RenderUtil.getBooleanPropertyByName(parent, "Bold") ? Font.BOLD : 0)
					| (RenderUtil.getBooleanPropertyByName(parent, "Italic") ? Font.ITALIC : 0);
			// A missing FontSize reads as 0, and the font size is then kept at 1 pixel at least.
			float size = Unit.convertUnitToPixel((float) RenderUtil.getIntPropertyByName(parent, "FontSize"), resolution);
			font = RenderGraphicsToolkit.getFont(face == null ? "Dialog" : face, style, Math.max(size, 1f));
		}
		return font;
	}

	/** The text the field shows. */
	public String getFieldRealString(DSField field) {
		String s = field.getText();
		return s == null ? "" : s;
	}

	public void clearCacheRender() {
		lines = null;
		linePos = null;
	}

	private int pad(String side) {
		return RenderUtil.getPaddingByName(parent, "padding-" + side);
	}

	/** The width of the text in whole pixels, with the result's precision. */
	private int textWidth(String s, Font f) {
		Communicator c = parent.getCommunicator();
		// With no communicator, high precision is used; the width is rounded up to whole pixels.
		return (int) Math.ceil(RenderGraphicsToolkit.getBounds(s, f, c == null || c.isHighPrecision()).getWidth());
	}

	private void layout() {
		// A null lines vector means not laid out yet.
		if (lines != null) {
			return;
		}
		Font f = getFont();
		String text = getFieldRealString(getParent());
		int w = getWidth(), h = getHeight();
		int inner = toPixel(Math.max(w - pad("left") - pad("right"), 0));
		lines = new Vector();
		// Wrapping gets at least 1 pixel of width even when the padding uses up the whole field.
		if (RenderUtil.getBooleanPropertyByName(parent, "WordWrap")) {
			Painter.layoutText(lines, text, Math.max(inner, 1), f);
		} else {
			// The -1 limit keeps trailing empty lines: a\n gives two lines, the second empty.
			String[] parts = Painter.adjustString(text).split("\n", -1);
			for (int i = 0; i < parts.length; i++) {
				lines.addElement(parts[i]);
			}
		}
		LineMetrics lm = f.getLineMetrics("Xj", FRC);
		ascent = Unit.convertPixelToUnit(Math.round(lm.getAscent()), resolution);
		int lh = Unit.convertPixelToUnit(Math.round(lm.getHeight()), resolution);
		int total = lh * lines.size();
		int align = RenderUtil.parseAlignment(RenderUtil.getIntPropertyByName(parent, "HorizontalAlignment"),
				RenderUtil.getIntPropertyByName(parent, "VerticalAlignment"));
		// Justified codes 10 to 12 take row code minus 10 and are placed like left aligned; for
		// codes 1 to 9, 6 gives row (6-1)/3 = 1 and column (6-1)%3+1 = 3, middle right.
		int row = align >= 10 ? align - 10 : (align - 1) / 3;
		int col = align >= 10 ? 1 : (align - 1) % 3 + 1;
		// Middle centers the block on the whole height and ignores the top and bottom padding.
		int top = row == 0 ? pad("top") : (row == 1 ? (h - total) / 2 : h - pad("bottom") - total);
		linePos = new int[lines.size()][2];
		lineWidth = new int[lines.size()];
		leftOverflow = rightOverflow = 0;
		cutOff = total > h;
		for (int i = 0; i < lines.size(); i++) {
			String s = (String) lines.elementAt(i);
			int lw = Unit.convertPixelToUnit(textWidth(s, f), resolution);
			int x = col == 1 ? pad("left") : (col == 2 ? (w - lw) / 2 : w - pad("right") - lw);
			linePos[i][0] = x;
			linePos[i][1] = top + i * lh;
			lineWidth[i] = lw;
			leftOverflow = Math.max(leftOverflow, -x);
			rightOverflow = Math.max(rightOverflow, x + lw - w);
			cutOff |= x < 0 || x + lw > w;
		}
	}

	/** The lines shown. */
	public Vector getVLines() {
		layout();
		return lines;
	}

	/** The x and y of the top left of each line, in report units from the field's corner. */
	public int[][] getEveryLinePos() {
		layout();
		return linePos;
	}

	/** Whether the text does not fit into the field. */
	public boolean isCutOff() {
		layout();
		return cutOff;
	}

	/** Cuts the lines to what fits into the field. */
	public void clipString() {
		// This changes the cached lines themselves; a later layout keeps them until
		// clearCacheRender.
		layout();
		Font f = getFont();
		int w = getWidth(), h = getHeight();
		for (int i = lines.size() - 1; i >= 0; i--) {
			// A line whose baseline falls below the height is dropped, except the first one;
			// because lines go down the field, only a tail of lines can be dropped.
			if (linePos[i][1] + ascent > h && i > 0) {
				lines.removeElementAt(i);
				continue;
			}
			String s = (String) lines.elementAt(i);
			int from = Math.max(linePos[i][0], 0);
			// Characters are dropped from the end until the line, started no further left than 0,
			// fits the width.
			while (s.length() > 0 && from + Unit.convertPixelToUnit(textWidth(s, f), resolution) > w) {
				s = s.substring(0, s.length() - 1);
			}
			lines.setElementAt(s, i);
			linePos[i][0] = from;
		}
		// linePos is cut to the lines that are left, which works because only trailing lines were
		// removed.
		int[][] pos = new int[lines.size()][];
		System.arraycopy(linePos, 0, pos, 0, pos.length);
		linePos = pos;
	}

	public int getLeftOverflow() {
		layout();
		return leftOverflow;
	}

	public int getRightOverflow() {
		layout();
		return rightOverflow;
	}

	/** The whole text when it does not fit, else the alternate text. */
	public String getTooltip() {
		// The full text is offered when it is cut off, otherwise the alternate text.
		return isCutOff() ? getFieldRealString(getParent()) : getAlt();
	}

	public void paint(Graphics g) {
		layout();
		Object fg = RenderUtil.getPropertyByName(parent, "Foreground");
		// A Foreground property that is not a Color paints black.
		g.setColor(fg instanceof Color ? (Color) fg : Color.black);
		g.setFont(getFont());
		boolean under = RenderUtil.getBooleanPropertyByName(parent, "Underline");
		boolean strike = RenderUtil.getBooleanPropertyByName(parent, "StrikeOut");
		int a = toPixel(ascent);
		for (int i = 0; i < lines.size(); i++) {
			// Stored y is the line's top, so the ascent is added to reach the baseline.
			int x = toPixel(linePos[i][0]), y = toPixel(linePos[i][1]) + a;
			g.drawString((String) lines.elementAt(i), x, y);
			int lw = toPixel(lineWidth[i]);
			if (under) {
				g.drawLine(x, y + 1, x + lw, y + 1);
			}
			// The strike line sits a third of the ascent above the baseline.
			if (strike) {
				g.drawLine(x, y - a / 3, x + lw, y - a / 3);
			}
		}
	}
}
