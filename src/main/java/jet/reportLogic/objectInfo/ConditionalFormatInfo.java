/*
 * A value that carries one conditional format: a condition expression and the formatting that goes
 * with it. Every field is final and set only by a constructor. The shorter constructor delegates
 * to the full one, filling the image and shadow part with -1 sizes, null URLs and false for the
 * proportion flag. The expression and color references are stored as given.
 */
package jet.reportLogic.objectInfo;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

/**
 * One conditional format: the condition, and the image, shadow, borders, font, colors and
 * animation it applies.
 */
public class ConditionalFormatInfo {

	private final IExpression iExpression;
	/**
	 * Here and in the next three sizes, -1 is what a format built by the shorter constructor
	 * holds, since that constructor has no image or shadow.
	 */
	private final int imageWidth;
	private final int imageHeight;
	private final int shadowWidth;
	private final int shadowHeight;
	private final String imageUrl;
	private final String shadowImageUrl;
	/**
	 * False for every format built by the shorter constructor.
	 */
	private final boolean imageConstrainProportion;
	private final int topBorder;
	private final int bottomBorder;
	private final int leftBorder;
	private final int rightBorder;
	private final String fontFace;
	private final int fontSize;
	private final boolean bold;
	private final boolean italic;
	private final boolean underline;
	private final Color fontColor;
	private final Color bgColor;
	private final boolean animationEnabled;
	private final int animationDuration;

	/**
	 * Stores each argument unchanged, with no checks and no defaults. A caller with no image or
	 * shadow passes -1 and null itself, or uses the shorter constructor.
	 */
	public ConditionalFormatInfo(IExpression iExpression, int imageWidth, int imageHeight,
			int shadowWidth, int shadowHeight, String imageUrl, String shadowImageUrl,
			boolean imageConstrainProportion, int topBorder, int bottomBorder, int leftBorder,
			int rightBorder, String fontFace, int fontSize, boolean bold, boolean italic, boolean underline,
			Color fontColor, Color bgColor, boolean animationEnabled, int animationDuration) {
		this.iExpression = iExpression;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.shadowWidth = shadowWidth;
		this.shadowHeight = shadowHeight;
		this.imageUrl = imageUrl;
		this.shadowImageUrl = shadowImageUrl;
		this.imageConstrainProportion = imageConstrainProportion;
		this.topBorder = topBorder;
		this.bottomBorder = bottomBorder;
		this.leftBorder = leftBorder;
		this.rightBorder = rightBorder;
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.fontColor = fontColor;
		this.bgColor = bgColor;
		this.animationEnabled = animationEnabled;
		this.animationDuration = animationDuration;
	}

	/**
	 * A format without image or shadow.
	 */
	public ConditionalFormatInfo(IExpression iExpression, int topBorder, int bottomBorder,
			int leftBorder, int rightBorder, String fontFace, int fontSize, boolean bold, boolean italic,
			boolean underline, Color fontColor, Color bgColor, boolean animationEnabled,
			int animationDuration) {
		// Delegating keeps all assignment of the final fields in one constructor. The -1 sizes,
		// null URLs and false flag are what getters return for a format without image or shadow.
		this(iExpression, -1, -1, -1, -1, null, null, false, topBorder, bottomBorder, leftBorder,
				rightBorder, fontFace, fontSize, bold, italic, underline, fontColor, bgColor, animationEnabled,
				animationDuration);
	}

	public IExpression getIExpression() {
		return iExpression;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShadowImageUrl() {
		return shadowImageUrl;
	}

	public boolean isImageConstrainProportion() {
		return imageConstrainProportion;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	public int getAnimationDuration() {
		return animationDuration;
	}
}
