package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.util.image.ImageResource;

/**
 * How a field or control of a result is shown: its box in report units (in its container), its
 * background and border, and its content, painted in pixels from the box's corner.
 */
public abstract class Render {
	protected JRVisiableResult parent;
	/**
	 * The platform default, kept only while there is no parent to take it from.
	 */
	protected int resolution = Unit.getResolution();
	protected ImageObserver observer;
	protected boolean paintCalledByField;
	/**
	 * -1 means not set: getWidth then follows the parent's width. Setting -1 again restores that.
	 */
	private int width = -1;
	/**
	 * -1 means not set: getHeight then follows the parent's height.
	 */
	private int height = -1;
	private int type;
	protected Font font;

	protected Render(JRVisiableResult parent, int type) {
		this.parent = parent;
		this.type = type;
		if (parent != null) {
			// The render paints at its result's resolution, so units convert as the result does.
			resolution = parent.getResolution();
		}
	}

	/** The font of the text shown; a default one when none was set. */
	public Font getFont() {
		// The default is 240 report units in pixels, but never under 8 pixels, so low resolutions
		// still give a readable size.
		return font != null ? font : new Font("Dialog", Font.PLAIN, Math.max(toPixel(240), 8));
	}

	public void setFont(Font font) {
		this.font = font;
		// Cached layout was measured with the old font.
		clearCacheRender();
	}

	public JRVisiableResult getParent() {
		return parent;
	}

	/** The render type: 0 text, 1 rank, 2 bar code, 3 image, 4 text field and so on. */
	public int getType() {
		return type;
	}

	public int getX() {
		return parent.getX();
	}

	public int getY() {
		return parent.getY();
	}

	public int getWidth() {
		return width != -1 ? width : parent.getWidth();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height != -1 ? height : parent.getHeight();
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
		// Cached content was worked out in pixels of the old resolution.
		clearCacheRender();
	}

	public void setImageObserver(ImageObserver observer) {
		this.observer = observer;
	}

	public void setPaintCalledByField(boolean b) {
		paintCalledByField = b;
	}

	protected int toPixel(int unit) {
		return Unit.convertUnitToPixel(unit, resolution);
	}

	protected Dimension pixelSize() {
		return new Dimension(toPixel(getWidth()), toPixel(getHeight()));
	}

	public String getText() {
		return parent instanceof DSField ? ((DSField) parent).getText() : null;
	}

	public String getAlt() {
		return RenderUtil.getStringPropertyByName(parent, "Alt");
	}

	public String getTooltip() {
		return getAlt();
	}

	/** The image shown, none for renders of text. */
	public ImageResource getImageResource() {
		return null;
	}

	/** How far the content reaches out of the box on the left, in report units. */
	public int getLeftOverflow() {
		return 0;
	}

	/** How far the content reaches out of the box on the right, in report units. */
	public int getRightOverflow() {
		return 0;
	}

	/** The rotation in radians. */
	public double getRotation() {
		// The Rotation property is in degrees. A missing or non-number one gives 0.
		return Math.toRadians(RenderUtil.getIntPropertyByName(parent, "Rotation"));
	}

	public int getRotationX() {
		// The pivot is the box's center in pixels: a box 100 pixels wide turns about x 50.
		return toPixel(getWidth()) / 2;
	}

	public int getRotationY() {
		return toPixel(getHeight()) / 2;
	}

	/** Works out the content again, after the field or the resolution changed. */
	public void locate() {
		clearCacheRender();
	}

	/** Drops what was worked out for painting. */
	public void clearCacheRender() {
	}

	public void paintFieldBackground(Graphics g) {
		Object bg = RenderUtil.getPropertyByName(parent, "Background");
		if (bg instanceof Color) {
			Dimension d = pixelSize();
			g.setColor((Color) bg);
			// The fill starts at 0,0 because g is already placed at the box's corner.
			g.fillRect(0, 0, d.width, d.height);
		}
	}

	public void paintFieldBackground(Graphics2D g) {
		paintFieldBackground((Graphics) g);
	}

	public void paintFieldBorder(Graphics g) {
		Object c = RenderUtil.getPropertyByName(parent, "BorderColor");
		int w = toPixel(RenderUtil.getIntPropertyByName(parent, "BorderWidth"));
		// A border is drawn only for a Color and a width of at least one pixel after conversion.
		if (c instanceof Color && w > 0) {
			Object sc = RenderUtil.getPropertyByName(parent, "ShadowColor");
			Painter.drawBorder(g, pixelSize(), null, (Color) c, w, RenderUtil.getIntPropertyByName(parent, "TopLine"),
					RenderUtil.getIntPropertyByName(parent, "BottomLine"),
					RenderUtil.getIntPropertyByName(parent, "LeftLine"),
					RenderUtil.getIntPropertyByName(parent, "RightLine"),
					RenderUtil.getBooleanPropertyByName(parent, "Shadow"), sc instanceof Color ? (Color) sc : Color.gray,
					w);
		}
	}

	public void paintFieldBorder(Graphics2D g) {
		paintFieldBorder((Graphics) g);
	}

	/** Paints the content at the box's corner. */
	public abstract void paint(Graphics g);

	public void paint(Graphics2D g) {
		// The Graphics2D overloads forward here, so a subclass overrides only the Graphics form.
		paint((Graphics) g);
	}
}
