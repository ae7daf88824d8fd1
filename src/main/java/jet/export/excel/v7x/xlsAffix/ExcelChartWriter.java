package jet.export.excel.v7x.xlsAffix;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.List;

import chart.data.ChartDataSetModel;

import com.mirevo.util.JRLog;

import jet.datastream.DSChartPlatform;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;
import jet.util.JRInterruptedException;

/**
 * Makes the chart information of a report chart for a sheet: its categories, series and values
 * and its picture. A chart without such data (an organization chart, a heat map, one with no
 * categories) is an error, and only its picture is written.
 */
public class ExcelChartWriter {
	private ChartFactory factory;
	private ChartInfo chartInfo;
	private Image image;
	private boolean error;

	public ExcelChartWriter(ChartFactory factory, ExcelCache cache) {
		this.factory = factory;
	}

	public void createChartInfo(DSChartPlatform chart) {
		chartInfo = null;
		// The state starts as an error; only a complete data set clears it, so every early return
		// keeps just the picture.
		error = true;
		// Drawn first so that charts in error still have a picture.
		image = draw(chart);
		if (chart.isORGChart() || chart.isHeatMapChart())
			return;
		try {
			ChartDataSetModel model = chart.createChartDataSetModel();
			List cats = model.getCategoryNames();
			if (cats == null || cats.isEmpty())
				return;
			String[] categories = names(cats);
			List sers = model.getSeriesNames();
			String[] series = sers == null || sers.isEmpty() ? null : names(sers);
			String[] valueNames = model.getValuesName();
			// One to three value sets: five value names give 3, and none gives 1.
			int nv = Math.max(1, Math.min(3, valueNames == null ? 1 : valueNames.length));
			double[][][] values = new double[nv][][];
			for (int v = 0; v < nv; v++) {
				double[][] byCat = model.getValues(v);
				// The number of series is taken from the first category's row.
				int ns = byCat.length == 0 ? 0 : byCat[0].length;
				values[v] = new double[ns][byCat.length];
				for (int c = 0; c < byCat.length; c++)
					for (int s = 0; s < ns; s++)
						values[v][s][c] = byCat[c][s];
			}
			// With no series there is nothing to chart.
			if (values[0].length == 0)
				return;
			chartInfo = factory.createChartInfo(categories, series, values, image);
			error = false;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (RuntimeException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2405115, e);
		}
	}

	private static String[] names(List l) {
		String[] r = new String[l.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = l.get(i) == null ? "" : l.get(i).toString();
		return r;
	}

	/** the chart painted at its size on a transparent ground */
	private static Image draw(DSChartPlatform chart) {
		Rectangle b = chart.getBounds();
		// An empty bound gives no picture.
		if (b.width < 1 || b.height < 1)
			return null;
		chart.init();
		BufferedImage img = new BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The RGB image only supplies the device configuration; a translucent compatible image
		// replaces it.
		img = g.getDeviceConfiguration().createCompatibleImage(b.width, b.height, Transparency.TRANSLUCENT);
		g.dispose();
		g = img.createGraphics();
		if (chart.isORGChart())
			chart.paintForORG(g);
		else
			chart.paint(g);
		g.dispose();
		return img;
	}

	public boolean isError() {
		return error;
	}

	/** the picture of a chart written without its data */
	public Image getErrorImage() {
		return image;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}
}
