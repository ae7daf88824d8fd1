/*
 * Describes a font for PDF output: its base name, style, size, AWT font and, for TrueType fonts, a
 * font file path. For a non-plain style, initFontInfo asks FontSets for a mapped font name. A
 * mapped name starting with "*" is used directly, as the actual name and path source. Otherwise
 * needChangeStyle is set and trueStyle holds the style to apply on top of the base font.
 */
package jet.export.pdf;

import java.awt.Font;

import jet.util.FontSets;

public class PDFFont {
	public static int NONEEDMAPPING = 0;
	public static int MAPNOFONT = 1;
	public static int MAPFONT = 2;
	
	private String basedName = null;
	private String mappedName = null;
	private String actureName = null;
	
	private float size = 0;
	
	private int trueStyle = 0;
	private int style = 0;
	
	private boolean needChangeStyle = false;
	private boolean jFont = true;
	
	private Font awtFont ;
	private String fontPath = null;
	
	protected PDFFont(String name, int style, float size) {
		this.basedName = name;
		this.actureName = this.basedName;
		this.style = style;
		this.size = size;
		this.awtFont = FontSets.getFont(name, style, size);
		
		initFontInfo();
	}

	/**
	 * For fonts that are not TrueType, fontPath stays null and needChangeStyle stays false.
	 */
	private void initFontInfo() {
		jFont = FontSets.isTrueType(basedName);
		if (jFont) {
			if (style != Font.PLAIN) {
				mappedName = FontSets.getMapFontNameForUser(this.basedName, this.style);
				if (mappedName != null && mappedName.indexOf("*") == 0) {
					this.fontPath = FontSets.getFontPath(this.mappedName);
					this.actureName = this.mappedName;
					// This returns early so the path of the mapped font is kept rather than
					// overwritten with the base font's path.
					return;
				} else {
					needChangeStyle = true;
					this.trueStyle = FontSets.getAddedFontStyleForUser(basedName, style);
				}
			}

			// Both plain fonts and styled fonts without a "*" mapping read the path of the base
			// name.
			fontPath = FontSets.getFontPath(this.basedName);
		}
	}
	
    public String getActureName() {
		return actureName;
	}

	public String getBasedName() {
		return basedName;
	}

	public int getTrueStyle() {
		return trueStyle;
	}

	public float getSize() {
		return size;
	}

	public boolean isNeedChangeStyle() {
		return needChangeStyle;
	}

	public boolean isJFont() {
		return jFont;
	}

	public Font getAwtFont() {
		return awtFont;
	}

	public String getFontPath() {
		return fontPath;
	}

}
