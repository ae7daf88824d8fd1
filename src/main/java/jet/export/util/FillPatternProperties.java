package jet.export.util;

import java.awt.Color;

import jet.util.image.ImageResource;

/**
 * How the background of a section, body or row is filled: a color, an image, a gradient or a
 * texture, with its transparency in percent.
 */
public class FillPatternProperties {
	/**
	 * Values of BackgroundType. fillPattern treats any other value like a color fill.
	 */
	public static final int FILL_COLOR = 0;
	public static final int FILL_IMAGE = 1;
	public static final int FILL_GRADIENT = 2;
	public static final int FILL_TEXTURE = 3;

	/**
	 * Package-private fields, filled by FillPatternAdapter.ConvertProperties.
	 */
	int fillPatternType;
	Color backgroundColor;
	int transparency;
	int gradientStyle;
	Color gradientStartColor, gradientEndColor;
	int[] gradientPoints;
	int textureStyle;
	Color textureForeground, textureBackground;
	ImageResource image;
	int imageLayout;
	/**
	 * Section x, y, width and height in image pixels. Null unless the fill type is image.
	 */
	int[] imageSection;

	public int getFillPatternType() {
		return fillPatternType;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public int getTransparency() {
		return transparency;
	}

	public int getGradientStyle() {
		return gradientStyle;
	}

	public Color getGradientStartColor() {
		return gradientStartColor;
	}

	public Color getGradientEndColor() {
		return gradientEndColor;
	}
}
