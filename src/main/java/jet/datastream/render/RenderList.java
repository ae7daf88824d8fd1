/*
 * A list box holding texts and values as parallel vectors, the same index standing for one item.
 * The selection is kept twice, as selected texts and as selected values; setIndex keeps both in
 * step, while the two setters set each one alone.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.JRVisiableResult;

/**
 * A list box of texts, each standing for a value, with the selected ones marked.
 */
public class RenderList extends Render {
	/**
	 * Parallel to values by index; the setters turn null into an empty vector.
	 */
	protected Vector texts = new Vector();
	protected Vector values = new Vector();
	private Vector selectedText;
	private Vector selectedValues;
	public RenderList(JRVisiableResult parent) {
		this(parent, 8);
	}

	protected RenderList(JRVisiableResult parent, int type) {
		super(parent, type);
	}

	public Vector getTexts() {
		return texts;
	}

	public void setTexts(Vector texts) {
		this.texts = texts == null ? new Vector() : texts;
	}

	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values == null ? new Vector() : values;
	}

	public Vector getSelectedText() {
		return selectedText;
	}

	public void setSelectedText(Vector selected) {
		selectedText = selected;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(Vector selected) {
		selectedValues = selected;
	}

	/** Selects the item at the index alone. */
	public void setIndex(int index) {
		// Both selections are replaced first, so an index out of range leaves nothing selected
		// rather than the old selection.
		selectedText = new Vector();
		selectedValues = new Vector();
		if (index >= 0 && index < texts.size()) {
			selectedText.addElement(texts.elementAt(index));
			// A value is added only when the values vector reaches the index: with 3 texts, 2
			// values and index 2, the text is selected with no value.
			if (index < values.size()) {
				selectedValues.addElement(values.elementAt(index));
			}
		}
	}

	public void setIndex(Integer index) {
		setIndex(index == null ? -1 : index.intValue());
	}

	public String getText() {
		return selectedText == null || selectedText.isEmpty() ? null : String.valueOf(selectedText.firstElement());
	}

	public void paint(Graphics g) {
		int w = toPixel(getWidth()), h = toPixel(getHeight());
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		int lh = fm.getHeight();
		// Rows stop once a row's top reaches the height: for h = 50 and a line height of 16, rows
		// start at 0, 16, 32 and 48, the last one cut.
		for (int i = 0; i < texts.size() && i * lh < h; i++) {
			// Selection is matched by text, so when two items share a text, both are highlighted.
			boolean sel = selectedText != null && selectedText.contains(texts.elementAt(i));
			if (sel) {
				g.setColor(new Color(0x33, 0x66, 0xcc));
				g.fillRect(1, 1 + i * lh, w - 2, lh);
			}
			g.setColor(sel ? Color.white : Color.black);
			g.drawString(String.valueOf(texts.elementAt(i)), 3, 1 + i * lh + fm.getAscent());
		}
		// The border is drawn last so that highlighted rows do not cover it.
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
	}
}
