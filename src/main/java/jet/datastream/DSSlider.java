/*
 * Draws a filter control as a horizontal slider, and stores one extra int after its parent's
 * properties: the interval unit of a date slider. thumbs maps the first and last selected value to
 * fractions of the full value list. The render's paint turns those fractions into pixel positions:
 * two circles joined by a colored bar over a gray track. readProperties, writeProperties and
 * propLength must stay in step, each adding the 4 bytes of specfunIntervalUnit after the
 * superclass's data.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.util.JRInterruptedException;
import jet.util.image.ImageResource;

/**
 * A filter control shown as a slider over its values, its thumbs at the first and last selected
 * value. A date slider keeps the unit of its date interval.
 */
public class DSSlider extends DSFilterControl {
	private int specfunIntervalUnit = -1;

	public void setSpecfunIntervalUnit(int unit) {
		specfunIntervalUnit = unit;
	}

	public int getSpecfunIntervalUnit() {
		return specfunIntervalUnit;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		specfunIntervalUnit = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(specfunIntervalUnit);
	}

	protected int propLength() {
		return super.propLength() + 4;
	}

	public Object copyObject() {
		DSSlider s = (DSSlider) dup(new DSSlider());
		s.specfunIntervalUnit = specfunIntervalUnit;
		return s;
	}

	/** The positions (0 to 1) of the first and last selected value among all values. */
	private double[] thumbs() {
		// The span 0 to 1 covers the whole track; it is kept with fewer than two values, an empty
		// selection, or a failed read.
		double[] t = { 0, 1 };
		try {
			List<String> all = getAllTextList();
			List<String> sel = getSelectedValueList();
			if (all != null && all.size() > 1 && sel != null && !sel.isEmpty()) {
				// With 5 values and a selection from index 1 to 3, this gives 1/4 = 0.25 and 3/4 =
				// 0.75. A first value that is not found counts as 0, and a last one as the end.
				int a = Math.max(all.indexOf(sel.get(0)), 0);
				int b = all.indexOf(sel.get(sel.size() - 1));
				t[0] = a / (double) (all.size() - 1);
				t[1] = (b < 0 ? all.size() - 1 : b) / (double) (all.size() - 1);
			}
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "slider values not read: " + e);
			}
		}
		return t;
	}

	public Render getRender() {
		return new Render(this, 65542) {
			public ImageResource getImageResource() {
				// The image is at least 8 by 8 pixels, however small the bounds are.
				int w = Math.max(toPixel(getWidth()), 8), h = Math.max(toPixel(getHeight()), 8);
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = img.createGraphics();
				paint(g);
				g.dispose();
				return new ImageResource(img, 0);
			}

			public void paint(Graphics g) {
				int w = toPixel(getWidth()), h = toPixel(getHeight()), r = Math.max(Math.min(h / 3, 8), 3);
				double[] t = thumbs();
				// The thumb radius is h/3, kept between 3 and 8. With w = 100 and r = 8, the track
				// spans 84 pixels, so t = 0.25 puts a thumb centre at 8 + 21 = 29.
				int x0 = r + (int) Math.round(t[0] * (w - 2 * r)), x1 = r + (int) Math.round(t[1] * (w - 2 * r));
				g.setColor(Color.lightGray);
				g.fillRect(r, h / 2 - 2, w - 2 * r, 4);
				g.setColor(new Color(0x33, 0x66, 0xcc));
				g.fillRect(x0, h / 2 - 2, x1 - x0, 4);
				g.fillOval(x0 - r, h / 2 - r, 2 * r, 2 * r);
				g.fillOval(x1 - r, h / 2 - r, 2 * r, 2 * r);
			}
		};
	}
}
