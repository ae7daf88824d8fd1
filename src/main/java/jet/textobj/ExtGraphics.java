package jet.textobj;

import java.awt.Graphics;

/**
 * A graphics to draw rich text on, with the resolution that turns twips into pixels.
 */
public class ExtGraphics {
	private final Graphics g;
	private final int resolution;

	public ExtGraphics(Graphics g, int resolution) {
		this.g = g;
		this.resolution = resolution;
	}

	public Graphics getGraphics() {
		return g;
	}

	public int getResolution() {
		return resolution;
	}

	public int twipToPixel(int twips) {
		// There are 1440 twips to the inch. Example at 96: 1440 twips is 96 pixels and 720 twips
		// is 48.
		return (int) Math.round(twips * (double) resolution / 1440);
	}
}
