package jet.export.util;

/**
 * The font face and size (in report units) of an object; it may be cached for the object's
 * template when no formula changes it.
 */
public class FontInfo {
	private String fontName;
	private int fontSize;
	/**
	 * false when a formula sets the face or size. ExportCache then never stores this object.
	 */
	private boolean canBeCache;

	public FontInfo(String fontName, int fontSize, boolean canBeCache) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.canBeCache = canBeCache;
	}

	public String getFontName() {
		return fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isCanBeCache() {
		return canBeCache;
	}
}
