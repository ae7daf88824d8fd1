/*
 * Turns the named properties of a report chart platform and its child objects into chart-library
 * property objects, with pixel bounds for each object. init() reads the platform first, then walks
 * its children and, by object type, fills the inherited fields for the coordinate paper, the
 * legend and parallel lists of label bounds and label properties. While converting, the paper and
 * legend readers copy a few raw values into the specialValues table, and applySpecialProperties,
 * run last, pushes them onto the platform properties, the platform's own property map and the data
 * loader's label filters. Three private static helpers turn flat values (percentages, degrees,
 * report units already converted to pixels) into pen, fill and text style objects. Each property
 * is read with getPropertyByName(...).getObject() plus a cast, so a missing property raises
 * NullPointerException; only the blocks wrapped in try/catch treat a property as optional, and
 * elsewhere the exception leaves the loader.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

/**
 * Class for loading Advanced Chart properties from PropertySetable
 * 
 */
public class DSChartPropertiesLoader723 extends DSChartPropertiesLoader {

	/**
	 * Scratch table shared between the readers and applySpecialProperties, keyed by property names
	 * such as "Interactive", "ShowLegend", "LabelPrecisionY1" and "LabelValue". The paper and
	 * legend readers receive it as their specials argument and put raw property values into it.
	 * Because Hashtable rejects null values, a property whose getObject() returns null makes that
	 * put throw NullPointerException. Keys never written stay absent, which applySpecialProperties
	 * reads as null and treats as "not set".
	 */
	private Hashtable specialValues = new Hashtable();

	/**
	 * Data loader shared with this loader: isPie picks the pie branches in the paper readers and
	 * in applySpecialProperties, def.is3DEffect() picks which label keys are used, and primFilter
	 * and secFilter receive the label filters built from precision and scale values.
	 */
	private DSChartDataLoader723 data;

	/**
	 * Only stores the platform (through the superclass) and the data loader; nothing is read yet,
	 * so callers must call init() before the inherited bounds and property fields hold values.
	 */
	DSChartPropertiesLoader723(DSChartPlatform platform,
			DSChartDataLoader723 data) {
		super(platform);
		this.data = data;
	}

	/**
	 * Reads position and size from the object's template, passing the object itself so the
	 * template can answer per object, and converts each of the four values from report units to
	 * pixels at that object's own resolution. Each value is converted and rounded on its own, so
	 * the width is not derived from the converted left and right edges. The result is a new
	 * Rectangle the caller owns.
	 */
	protected static Rectangle getObjectBounds(JRObjectResult obj) {
		int res = obj.getResolution();
		int x = Unit.convertUnitToPixel(obj.getTemplate().getX(obj), res);
		int y = Unit.convertUnitToPixel(obj.getTemplate().getY(obj), res);
		int w = Unit.convertUnitToPixel(obj.getTemplate().getWidth(obj), res);
		int h = Unit.convertUnitToPixel(obj.getTemplate().getHeight(obj), res);
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Fills the inherited bounds and property fields from the platform and its children. The
	 * platform is read first, then each child is converted according to its object type, and the
	 * collected special values are applied last.
	 */
	void init() {
		// Stores the platform resolution in the inherited res field; each reader below still asks
		// its own object for a resolution, so children at another resolution are converted with
		// their own value.
		res = platform.getResolution();

		platformB = getObjectBounds(platform);
		platformP = getChartPlatformProperties(platform);

		// Children are visited in vector order, which matters because a later paper or legend
		// overwrites an earlier one and labels are appended in that order.
		Vector children = platform.getChildren();
		JRObjectResult obj = null;

		// Fresh lists on every call, so calling init() again does not keep labels from an earlier
		// run. The two lists stay parallel: a label's bounds and its properties share the same
		// index.
		labelPs = new ArrayList();
		labelBs = new ArrayList();

		for (int i = 0; i < children.size(); i++) {
			obj = (JRObjectResult) children.elementAt(i);
			int type = obj.getObjectType();
			switch (type) {
			// A 2D paper and a 3D paper both write paperB and paperP, so if a platform holds both
			// kinds, whichever child comes last wins. Both readers also write the same special
			// keys, with the same last-wins effect.
			case DSTemplatible.CHART2DCOORDINATEPAPER:
				paperB = getObjectBounds(obj);
				paperP = getChart2DPaperProperties(obj, specialValues,
						data.isPie);
				break;
			case DSTemplatible.CHARTCOORDINATEPAPER:
				paperB = getObjectBounds(obj);
				paperP = getChart3DPaperProperties(obj, specialValues,
						data.isPie);
				break;
			// Each label child adds one entry to both lists; children of types not named in this
			// switch fall through without effect because there is no default branch.
			case DSTemplatible.CHARTLABEL:
				labelBs.add(getObjectBounds(obj));
				labelPs.add(getChartLabelProperties(obj));
				break;
			// Only one legend is kept: a second legend child replaces the bounds and properties of
			// the first, and its ShowLegend value replaces the earlier one in specialValues.
			case DSTemplatible.CHARTLEGEND:
				legendB = getObjectBounds(obj);
				legendP = getChartLegendProperties(obj, specialValues);
				break;
			}
		}
		// Must run after the loop, because the paper and legend readers are what fill
		// specialValues; called earlier it would find an empty table and change nothing.
		applySpecialProperties();
	}

	/**
	 * Copies the values collected in specialValues to the places that need them after all children
	 * are read: the platform's property map, the platform properties and the data loader's label
	 * filters. Every key is optional; a key that is absent skips its step, with the exception of
	 * LabelValue for pie charts.
	 */
	private void applySpecialProperties() {
		// The Interactive value is wrapped in a new PropertyValue and stored under the same name
		// in the platform's property map, replacing any entry already there.
		if (specialValues.get("Interactive") != null) {
			PropertyValue p = new PropertyValue(1);
			p.setObject(specialValues.get("Interactive"));
			platform.getProperties().put("Interactive", p);
		}
		// ShowLegend comes from the legend reader and must be a Boolean, since it is cast before
		// use; with no legend child the key is absent and the platform keeps its default.
		if (specialValues.get("ShowLegend") != null)
			platformP.setShowLegend(((Boolean) specialValues.get("ShowLegend"))
					.booleanValue());

		// Pie charts and charts with a 3D effect use the unsuffixed LabelPrecision and LabelScale
		// keys; other charts use the Y1 keys written by the 2D paper reader. With a 3D paper the
		// Y1 keys are never written, so a non-3D-effect chart with a 3D paper adds no Y1 filter.
		Number precision, scale;
		int labelValue = -1;
		if (data.isPie || data.def.is3DEffect()) {
			precision = (Number) specialValues.get("LabelPrecision");
			scale = (Number) specialValues.get("LabelScale");
			// For pie charts LabelValue must be in the table and numeric, because intValue() is
			// called on it without a null check; either paper reader writes it.
			if (data.isPie)
				labelValue = ((Number) specialValues.get("LabelValue"))
						.intValue();
		} else {
			precision = (Number) specialValues.get("LabelPrecisionY1");
			scale = (Number) specialValues.get("LabelScaleY1");
		}
		// Both values are needed; if either is missing, no primary filter is added. v is the
		// precision and p is the precision minus the scale: precision 2 and scale 0 give (2, 2),
		// precision 3 and scale 1 give (3, 2).
		if (precision != null && scale != null) {
			int v = precision.intValue(), p = v - scale.intValue();
			if (data.isPie) {
				// Only the pie branch creates the primary filter when the data loader has none;
				// the non-pie branch below passes data.primFilter as it stands.
				if (data.primFilter == null)
					data.primFilter = new ChartDataFilter();
				// LabelValue 1 adds a "0%" filter with the fixed value 1 instead of the derived
				// pair; 0 and 2 add the precision-derived filter; any other value adds nothing.
				switch (labelValue) {
				case 1:
					JetChartPropertyValues.addFilter(data.primFilter, 1, "0%");
					break;
				case 2:
				case 0:
					JetChartPropertyValues.addFilter(data.primFilter, v, p);
					break;
				}
			} else
				JetChartPropertyValues.addFilter(data.primFilter, v, p);
		}
		// The Y2 pair is checked for every chart type, but only the 2D paper reader writes these
		// keys, so with a 3D paper, or with no paper, both are null and the secondary filter is
		// left alone. The derivation matches the Y1 case: precision 4 and scale 2 give (4, 2).
		precision = (Number) specialValues.get("LabelPrecisionY2");
		scale = (Number) specialValues.get("LabelScaleY2");
		if (precision != null && scale != null) {
			int v = precision.intValue(), p = v - scale.intValue();
			JetChartPropertyValues.addFilter(data.secFilter, v, p);
		}

	}

	/**
	 * Builds a new pen whose color is a fresh color pattern. ptn is the pen width already in
	 * pixels (callers convert report units first, except font pens, which pass a fixed 1), and
	 * trans is a percentage turned into alpha by dividing by 100: trans 25 gives alpha 0.25. The
	 * other arguments are codes passed through unchanged.
	 */
	private static ChartPenStyle createPenStyle(float ptn, int ps, Color pc,
			int trans, int ec, int lj, boolean o, boolean vd) {
		ChartPenStyle p = new ChartPenStyle();
		ChartColorPattern c = new ChartColorPattern();
		p.setPenWidth(ptn);
		p.setDashPattern(ps);
		c.setColor(pc);
		c.setAlpha(trans / 100.f);
		p.setPenColor(c);
		p.setEndCaps(ec);
		p.setLineJoints(lj);
		p.setOutlined(o);
		p.setVariabledDash(vd);
		return p;
	}

	/**
	 * Builds one fill pattern chosen by patType: 1 a solid color, 2 a texture of style ts with
	 * foreground tc and background tbc, 3 a gradient of style gs from sc to ec, 4 an image. Any
	 * other patType returns null, as does type 4 with a null image; callers that pass null and
	 * zeros for the image arguments therefore get null for type 4. trans is a percentage, divided
	 * by 100 for alpha on every pattern type.
	 */
	private static ChartFillPattern createFillPattern(int trans, int patType,
			Color c, int ts, Color tc, Color tbc, int gs, Color sc, Color ec,
			int gx1, int gy1, int gx2, int gy2, Image i, int ix, int iy,
			int iw, int ih, int il) {

		ChartFillPattern p = null;
		float t = trans / 100.f;
		switch (patType) {
		case 1:
			p = new ChartColorPattern(c);
			((ChartColorPattern) p).setAlpha(t);
			break;
		case 2:
			p = new ChartTexturePattern(ts, new ChartColorPattern(tc),
					new ChartColorPattern(tbc));
			((ChartTexturePattern) p).setAlpha(t);
			break;
		case 3:
			// Gradient points are percentages of the filled area turned into fractions, with Y
			// flipped so that 0 is the bottom: gx1 20 and gy1 30 give a start point of (0.2, 0.7).
			p = new ChartGradientPattern(gs);
			((ChartGradientPattern) p).setStartColor(new ChartColorPattern(sc));
			((ChartGradientPattern) p).setEndColor(new ChartColorPattern(ec));
			((ChartGradientPattern) p).setStartPoint(new Point2D.Float(
					gx1 / 100.f, 1.f - gy1 / 100.f));
			((ChartGradientPattern) p).setEndPoint(new Point2D.Float(
					gx2 / 100.f, 1.f - gy2 / 100.f));
			((ChartGradientPattern) p).setAlpha(t);
			break;
		case 4:
			// The image anchor is built from percentages: ix and iw, and iy and ih, become
			// fractions, with y flipped as for gradients.
			if (i != null) {
				try {
					float x = ix / 100.f, y = 1f - iy / 100f, w = iw / 100f, h = ih / 100f;
					// Clamps the size so the anchor ends at 1 at most: ix 80 and iw 50 give x 0.8
					// and w 0.5, and since 0.8 + 0.5 exceeds 1, w becomes 0.2. Likewise iy 30 and
					// ih 50 give y 0.7 and h 0.5, which shrinks to 0.3.
					w = x + w > 1 ? 1 - x : w;
					h = y + h > 1 ? 1 - y : h;
					Rectangle2D.Float anchor = new Rectangle2D.Float(x, y, w, h);
					p = new ChartCustomizedPattern(i, anchor, il, t);
				} catch (JRInterruptedException e1) {
					if (JRLog.isError(2))
						JRLog.error(2, 2300027, e1);
					throw e1;
				} catch (Exception e) {
					// Any other failure while building the image pattern falls back to an anchor
					// covering the whole area (0, 0, 1, 1), layout 0 and alpha 0, instead of
					// failing the whole load.
					p = new ChartCustomizedPattern(i, new Rectangle2D.Float(0,
							0, 1, 1), 0, 0);
				}
			}
			break;
		}
		return p;

	}

	/**
	 * Builds a new text style from flat values. size is already in pixels; shearing is a
	 * percentage (25 becomes 0.25) and rotation is in degrees, turned into radians (90 becomes
	 * about 1.5708). The two effect codes are applied through toggle calls on the fresh style, so
	 * each toggle flips that style's starting state.
	 */
	private static ChartTextStyle createTextStyle(String fn, int style,
			int underline, int strikethru, int size, float shearing,
			double rotation, int specialEffectL, int specialEffectR) {
		ChartTextStyle t = new ChartTextStyle();
		t.setFontName(fn);
		t.setFontStyle(style);
		t.setUnderline(underline);
		t.setStrikethrough(strikethru);
		t.setFontSize(size);
		t.setShearing(shearing / 100.f);
		t.setRotation(rotation * Math.PI / 180.);
		// Effect codes 1 to 4 toggle emboss, engrave, shadow and outline; 5 toggles both shadow
		// and outline; 0 and any other value add no effect.
		switch (specialEffectL) {
		case 1:
			t.toggleEmbossed();
			break;
		case 2:
			t.toggleEngraved();
			break;
		case 3:
			t.toggleShadowed();
			break;
		case 4:
			t.toggleOutlined();
			break;
		case 5:
			t.toggleShadowed();
			t.toggleOutlined();
			break;
		}
		// A second, independent effect code: 1 toggles superscript, 2 subscript, anything else
		// nothing.
		switch (specialEffectR) {
		case 1:
			t.toggleSuperscript();
			break;
		case 2:
			t.toggleSubscript();
			break;
		}
		return t;
	}

	/**
	 * Builds the platform properties from the platform object: background margins, border pen,
	 * background fill, series patterns and anti-aliasing. All background values are required; the
	 * pattern list and anti-aliasing may be missing.
	 */
	ChartPlatformProperties getChartPlatformProperties(DSChartPlatform peer) {
		JRObjectResult rObj = (JRObjectResult) peer;
		// This local res shadows the inherited field and is the platform's own resolution, used
		// for every unit-to-pixel conversion in this method.
		int res = rObj.getResolution();
		ChartPlatformProperties platformP = new ChartPlatformProperties();
		ChartBackground bg = platformP.getBackground();
		// If the new properties carry no background, a light gray one is created and attached
		// before any of its values are set, so the setters below always have an object to write
		// to.
		if (bg == null) {
			bg = new ChartBackground(new Color(240, 240, 240));
			platformP.setBackground(bg);
		}

		bg.setBorderStyle(((Number) peer.getPropertyByName("BorderStyle")
				.getObject()).intValue());
		// Margins are percentages stored as fractions: Left 5 becomes 0.05. Here they are read
		// through the ChartProprtyManage helper, while the other readers cast the property value
		// directly.
		bg.setLeft(ChartProprtyManage.getIntPropertyByName(peer, "Left") / 100.f);
		bg.setRight(ChartProprtyManage.getIntPropertyByName(peer, "Right") / 100.f);
		bg.setTop(ChartProprtyManage.getIntPropertyByName(peer, "Top") / 100.f);
		bg
				.setBottom(ChartProprtyManage.getIntPropertyByName(peer,
						"Bottom") / 100.f);
		// Pen thickness is converted from report units to pixels at the platform's resolution
		// before it becomes the pen width; BorderTransparency is the pen's percentage
		// transparency.
		bg.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) peer
				.getPropertyByName("PenThickness").getObject()).intValue(), res),
				((Number) peer.getPropertyByName("PenStyle").getObject())
						.intValue(), (Color) peer.getPropertyByName("PenColor")
						.getObject(),
				((Number) peer.getPropertyByName("BorderTransparency")
						.getObject()).intValue(),
				((Number) peer.getPropertyByName("EndCaps").getObject())
						.intValue(),
				((Number) peer.getPropertyByName("LineJoint").getObject())
						.intValue(),
				((Boolean) peer.getPropertyByName("Outline").getObject())
						.booleanValue(),
				((Boolean) peer.getPropertyByName("VariabledDash").getObject())
						.booleanValue()));

		// The platform background is one of the fills read with the full image argument set, so
		// FillPattern 4 with an image produces an image fill anchored by ImageX, ImageY,
		// ImageWidth and ImageHeight.
		bg
				.setPattern(createFillPattern(
						((Number) peer.getPropertyByName(
								"BackgroundTransparency").getObject())
								.intValue(),
						((Number) peer.getPropertyByName("FillPattern")
								.getObject()).intValue(),
						(Color) peer.getPropertyByName("BackgroundColor")
								.getObject(),
						((Number) peer.getPropertyByName("TextureStyle")
								.getObject()).intValue(),
						(Color) peer.getPropertyByName("TextureForeColor")
								.getObject(),
						(Color) peer.getPropertyByName("TextureBackColor")
								.getObject(),
						((Number) peer.getPropertyByName("GradientStyle")
								.getObject()).intValue(),
						(Color) peer.getPropertyByName("GradientStartColor")
								.getObject(),
						(Color) peer.getPropertyByName("GradientEndColor")
								.getObject(),
						((Number) peer.getPropertyByName("GradientStartX")
								.getObject()).intValue(),
						((Number) peer.getPropertyByName("GradientStartY")
								.getObject()).intValue(),
						((Number) peer.getPropertyByName("GradientEndX")
								.getObject()).intValue(),
						((Number) peer.getPropertyByName("GradientEndY")
								.getObject()).intValue(),
						(Image) peer.getPropertyByName("Image").getObject(),
						((Number) peer.getPropertyByName("ImageX").getObject())
								.intValue(),
						((Number) peer.getPropertyByName("ImageY").getObject())
								.intValue(),
						((Number) peer.getPropertyByName("ImageWidth")
								.getObject()).intValue(),
						((Number) peer.getPropertyByName("ImageHeight")
								.getObject()).intValue(),
						((Number) peer.getPropertyByName("ImageLayout")
								.getObject()).intValue()));

		platformP.setBackground(bg);
		Vector vv = null;
		int size = 0;
		// A PatternList property that is missing makes getPropertyByName(...) return null, so the
		// getObject() call throws and the catch reads OuterGroupPatternList instead. A property
		// that is present but holds null leaves vv null without reaching the catch.
		try {
			vv = (Vector) peer.getPropertyByName("PatternList").getObject();
		} catch (NullPointerException cce) {
			// After these assignments vv holds the OuterGroupPatternList value, or null when that
			// value is null.
			Object outer = peer.getPropertyByName("OuterGroupPatternList")
					.getObject();
			Object inner = (Vector) peer.getPropertyByName(
					"OuterGroupPatternList").getObject();
			vv = (inner == null) ? null : (Vector) inner;
			vv = (outer == null) ? null : (Vector) outer;
		}
		// A missing or empty list leaves the platform's default series patterns in place; only a
		// non-empty list is mapped and set.
		size = (vv == null) ? 0 : vv.size();
		if (size != 0)
			platformP.setPatterns(JetChartPropertyValues.mapPatterns(vv));

		// AntiAliasing is optional: when the property is missing, the setter is skipped, the
		// default stays, and a trace message is written when tracing is enabled.
		try {
			platformP.setAntiAliasing(((Boolean) peer.getPropertyByName(
					"AntiAliasing").getObject()).booleanValue());
		} catch (NullPointerException e) {
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3300020, "AntiAliasing");
		}
		return platformP;
	}

	/**
	 * Builds the 2D coordinate paper: layout mode, scaling, background, grids, the X, Y1 and Y2
	 * axes, walls, graph options such as threshold, mean, stock, radar and gauge settings, and the
	 * hint text style. It also writes Interactive, the Y1 and Y2 label precision and scale, and
	 * the general label precision, scale and value into specials. Missing properties are tolerated
	 * only inside the try blocks.
	 */
	ChartCoordinatePaperProperties getChart2DPaperProperties(
			PropertySetable dsPropSet, Hashtable specials, boolean isPie) {

        ChartCoordinatePaperProperties paper2DProperties = new ChartCoordinatePaperProperties();

		JRObjectResult rObj = (JRObjectResult) dsPropSet;
		int res = rObj.getResolution();

		// These sub-objects belong to the new paper and are changed in place, so nothing has to be
		// set back on the paper after they are filled.
		ChartGraphProperties objectProperties = paper2DProperties.getGraphProperties();
        ChartNumericAxisProperties axisXProperties = (ChartNumericAxisProperties)paper2DProperties.getAxisXProperties();
		ChartNumericAxisProperties axisY1Properties = paper2DProperties
				.getAxisYProperties();
		ChartNumericAxisProperties axisY2Properties = paper2DProperties
				.getAxisY2Properties();
		ChartWallProperties wallProperties = paper2DProperties
				.getWallProperties();
		boolean oldLayout;
		// KeepOldLayout is optional and counts as false when missing; graph position 1 selects the
		// old layout and 0 the other one.
		try {
			oldLayout = ((Boolean) dsPropSet.getPropertyByName(
					"KeepOldLayout").getObject()).booleanValue();
		} catch (NullPointerException e) {
			oldLayout = false;
		}

		paper2DProperties.setGraphPosition(oldLayout ? 1 : 0);

		// Stored raw for applySpecialProperties, which copies it into the platform's property map;
		// a null value here makes the Hashtable put throw.
		specials.put("Interactive", dsPropSet.getPropertyByName("Interactive")
				.getObject());

		paper2DProperties.setShowWall(((Boolean) dsPropSet.getPropertyByName(
				"ShowWalls").getObject()).booleanValue());
		// Scale percentages become fractions reduced to 90 percent: ScaleX 100 gives 0.9 and
		// ScaleX 50 gives 0.45. The 3D reader divides by 100 only.
		paper2DProperties.setScaleX(((Number) dsPropSet.getPropertyByName(
				"ScaleX").getObject()).floatValue()
				/ 100.f * 0.9f);
		paper2DProperties.setScaleY(((Number) dsPropSet.getPropertyByName(
				"ScaleY").getObject()).floatValue()
				/ 100.f * 0.9f);
		// Same default background as the other readers: light gray, created only when the new
		// paper has none.
		ChartBackground bg = paper2DProperties.getBackground();
		if (bg == null) {
			bg = new ChartBackground(new Color(240, 240, 240));
			paper2DProperties.setBackground(bg);
		}

		// The border style code is passed as is; the four margins that follow are percentages
		// turned into fractions, so Top 10 becomes 0.1.
		bg.setBorderStyle(((Number) dsPropSet.getPropertyByName("BorderStyle")
				.getObject()).intValue());
		bg.setLeft(((Number) dsPropSet.getPropertyByName("Left").getObject())
				.intValue()
				/ 100.f);
		bg.setRight(((Number) dsPropSet.getPropertyByName("Right").getObject())
				.intValue()
				/ 100.f);
		bg.setTop(((Number) dsPropSet.getPropertyByName("Top").getObject())
				.intValue()
				/ 100.f);
		bg
				.setBottom(((Number) dsPropSet
						.getPropertyByName("Bottom").getObject()).intValue()
						/ 100.f);
		bg.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) dsPropSet
				.getPropertyByName("PenThickness").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("PenStyle").getObject())
						.intValue(), (Color) dsPropSet.getPropertyByName(
						"PenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("BorderTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("EndCaps").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("LineJoint").getObject())
						.intValue(),
				((Boolean) dsPropSet.getPropertyByName("Outline").getObject())
						.booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("VariabledDash")
						.getObject()).booleanValue()));
		bg
				.setPattern(createFillPattern(
						((Number) dsPropSet.getPropertyByName(
								"BackgroundTransparency").getObject())
								.intValue(),
						((Number) dsPropSet.getPropertyByName("FillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("BackgroundColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("TextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("TextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("GradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("GradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("GradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("GradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GradientEndY")
								.getObject()).intValue(),
						(Image) dsPropSet.getPropertyByName("Image").getObject(),
						((Number) dsPropSet.getPropertyByName("ImageX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("ImageY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("ImageWidth")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("ImageHeight")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("ImageLayout")
								.getObject()).intValue()));

		// Grid visibility is read separately for each axis; the pens below are built whether or
		// not the grid is shown.
		axisXProperties.setShowGrid(((Boolean) dsPropSet.getPropertyByName(
				"ShowXGrid").getObject()).booleanValue());
		axisY1Properties.setShowGrid(((Boolean) dsPropSet.getPropertyByName(
				"ShowY1Grid").getObject()).booleanValue());
		axisY2Properties.setShowGrid(((Boolean) dsPropSet.getPropertyByName(
				"ShowY2Grid").getObject()).booleanValue());
		// Each grid pen uses the same conversion as a border pen: thickness from report units to
		// pixels at this paper's resolution, transparency as a percentage.
		axisXProperties.setGridPen(createPenStyle(
				Unit
						.convertUnitToPixel(((Number) dsPropSet
								.getPropertyByName("GridXPenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("GridXPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("GridXPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("GridXTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GridXEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GridXLineJoint")
								.getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("GridXOutline")
								.getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName(
								"GridXVariabledDash").getObject())
								.booleanValue()));
		axisY1Properties.setGridPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("GridY1PenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("GridY1PenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("GridY1PenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("GridY1Transparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GridY1EndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GridY1LineJoint")
								.getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("GridY1Outline")
								.getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("GridY1VariabledDash").getObject()).booleanValue()));
		axisY2Properties.setGridPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("GridY2PenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("GridY2PenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("GridY2PenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("GridY2Transparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GridY2EndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("GridY2LineJoint")
								.getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("GridY2Outline")
								.getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("GridY2VariabledDash").getObject()).booleanValue()));

		// Visibility of the X axis is set on the paper itself, while its pens, tick marks and
		// labels go to the axis properties object.
		paper2DProperties.setShowAxisX(((Boolean) dsPropSet.getPropertyByName(
				"ShowAxisX").getObject()).booleanValue());
		axisXProperties.setTickMarkPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("TickMarkXPenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("TickMarkXPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TickMarkXPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("TickMarkXTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkXPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkXPenLineJoint")
								.getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkXPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkXPenVariabledDash").getObject()).booleanValue()));
		axisXProperties.setAxisPen(createPenStyle(Unit.convertUnitToPixel(
						((Number) dsPropSet.getPropertyByName("AxisXPenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("AxisXPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisXPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisXTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXPenLineJoint")
								.getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisXPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisXPenVariabledDash").getObject()).booleanValue()));
		// Tick mark type, count and label visibility are codes and counts passed through
		// unchanged.
		axisXProperties.setTickMarkType(((Number) dsPropSet
				.getPropertyByName("TickMarkTypeX").getObject()).intValue());
		axisXProperties.setNumOfTickMarks(((Number) dsPropSet
				.getPropertyByName("NumOfTickMarksX").getObject()).intValue());
		axisXProperties.setShowTickMarkLabels(((Boolean) dsPropSet
				.getPropertyByName("ShowTickMarkLabelsX").getObject())
				.booleanValue());
		// The axis label font: face, style, underline and strikethrough codes, size converted from
		// report units to pixels at this paper's resolution, shearing as a percentage, rotation in
		// degrees, and two effect codes.
		ChartTextStyle t1 = createTextStyle((String) dsPropSet
				.getPropertyByName("AxisXFontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisXFontStyle")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisXFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"AxisXFontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("AxisXFontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisXFontSpecialEffect1").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisXFontSpecialEffect2").getObject()).intValue());
		// Font outline pens use a fixed width of 1 pixel; their thickness is not read from a
		// property.
		t1.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("AxisXFontPenStyle").getObject())
				.intValue(), (Color) dsPropSet.getPropertyByName(
				"AxisXFontPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("AxisXFontPenTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"AxisXFontPenEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFontPenLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("AxisXFontPenOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName(
						"AxisXFontPenVariabledDash").getObject())
						.booleanValue()));
		// Font color fills receive null and zeros for the image arguments, so a fill pattern of 4
		// yields a null font color here.
		t1.setFontColor(createFillPattern(
						((Number) dsPropSet.getPropertyByName("AxisXFillPattern")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXFillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisXColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisXTextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisXTextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("AxisXTextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("AxisXGradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisXGradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("AxisXGradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("AxisXGradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXGradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXGradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXGradientEndY")
								.getObject()).intValue(), null, 0,
						0, 0, 0, 0));
		// WordWrap is optional; when missing, the error is logged if error logging is enabled and
		// the text style keeps its default wrapping.
		try {
			t1.setWordWrapper(((Boolean) dsPropSet.getPropertyByName(
					"WordWrap").getObject()).booleanValue());
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}
		axisXProperties.setLabelTextStyle(t1);
		axisXProperties.setLabelAxisGap(((Number) dsPropSet.getPropertyByName(
				"LabelAxisGapX").getObject()).intValue());
		axisXProperties.setTickMarkLength(((Number) dsPropSet
				.getPropertyByName("TickMarkLengthX").getObject()).intValue());
		axisXProperties.setNumOfLabels(((Number) dsPropSet.getPropertyByName(
				"NumOfLabelsX").getObject()).intValue());
		axisXProperties.setLabelEveryNTickMarks(((Number) dsPropSet
				.getPropertyByName("LabelEveryNTickMarksX").getObject())
				.intValue());
		axisXProperties.setBestEffort(((Boolean) dsPropSet
				.getPropertyByName("DrawAxisXBestEffort").getObject())
				.booleanValue());

		// Increment, minimum and maximum are read as floats, so integer-valued properties are
		// widened without change.
		axisXProperties.setAxisIncrement(((Number) dsPropSet
				.getPropertyByName("AxisIncrementX").getObject()).floatValue());
		axisXProperties.setMinValue(((Number) dsPropSet.getPropertyByName(
				"XMinValue").getObject()).floatValue());
		axisXProperties.setMaxValue(((Number) dsPropSet.getPropertyByName(
				"XMaxValue").getObject()).floatValue());

		// The Y1 axis is configured with the same steps as the X axis, then its label precision
		// and scale are stored for applySpecialProperties.
		paper2DProperties.setShowAxisY(((Boolean) dsPropSet.getPropertyByName(
				"ShowAxisY1").getObject()).booleanValue());
		axisY1Properties.setAxisIncrement(((Number) dsPropSet
				.getPropertyByName("AxisIncrementY1").getObject()).floatValue());
		axisY1Properties.setNumOfTickMarks(((Number) dsPropSet
				.getPropertyByName("NumOfTickMarksY1").getObject()).intValue());
		axisY1Properties.setTickMarkType(((Number) dsPropSet
				.getPropertyByName("TickMarkTypeY1").getObject()).intValue());
		axisY1Properties.setShowTickMarkLabels(((Boolean) dsPropSet
				.getPropertyByName("ShowTickMarkLabelsY1").getObject())
				.booleanValue());
		axisY1Properties.setTickMarkPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("TickMarkY1PenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("TickMarkY1PenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TickMarkY1PenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("TickMarkY1Transparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkY1PenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkY1PenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkY1PenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkY1PenVariabledDash").getObject()).booleanValue()));
		axisY1Properties.setAxisPen(createPenStyle(Unit.convertUnitToPixel(
						((Number) dsPropSet.getPropertyByName("AxisY1PenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("AxisY1PenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY1PenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY1Transparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY1PenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY1PenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisY1PenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisY1PenVariabledDash").getObject()).booleanValue()));
		ChartTextStyle t2 = createTextStyle((String) dsPropSet
				.getPropertyByName("AxisY1FontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisY1FontStyle")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisY1FontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisY1FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"AxisY1FontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("AxisY1FontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisY1FontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisY1FontSpecialEffect1").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisY1FontSpecialEffect2").getObject()).intValue());
		t2.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("AxisY1FontPenStyle").getObject())
				.intValue(), (Color) dsPropSet.getPropertyByName(
				"AxisY1FontPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("AxisY1FontPenTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"AxisY1FontPenEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisY1FontPenLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("AxisY1FontPenOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName(
						"AxisY1FontPenVariabledDash").getObject())
						.booleanValue()));
		t2.setFontColor(createFillPattern(
						((Number) dsPropSet.getPropertyByName("AxisY1FillPattern")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY1FillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY1Color").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY1TextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY1TextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("AxisY1TextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY1GradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY1GradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("AxisY1GradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY1GradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY1GradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY1GradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY1GradientEndY")
								.getObject()).intValue(), null, 0,
						0, 0, 0, 0));
		axisY1Properties.setLabelTextStyle(t2);
		axisY1Properties.setLabelAxisGap(((Number) dsPropSet
				.getPropertyByName("LabelAxisGapY1").getObject()).intValue());
		axisY1Properties.setTickMarkLength(((Number) dsPropSet
				.getPropertyByName("TickMarkLengthY1").getObject()).intValue());
		axisY1Properties.setMinValue(((Number) dsPropSet.getPropertyByName(
				"Y1MinValue").getObject()).floatValue());
		axisY1Properties.setMaxValue(((Number) dsPropSet.getPropertyByName(
				"Y1MaxValue").getObject()).floatValue());
		// Stored raw for the non-pie, non-3D-effect case in applySpecialProperties, where
		// precision minus scale becomes the second filter argument.
		specials.put("LabelPrecisionY1", dsPropSet.getPropertyByName(
				"LabelPrecisionY1").getObject());
		specials.put("LabelScaleY1", dsPropSet.getPropertyByName(
				"LabelScaleY1").getObject());

		axisY1Properties.setBestEffort(((Boolean) dsPropSet
				.getPropertyByName("DrawAxisYBestEffort").getObject())
				.booleanValue());

		// The Y2 axis repeats the Y1 steps with its own properties; its precision and scale feed
		// the secondary filter.
		paper2DProperties.setShowAxisY2(((Boolean) dsPropSet
				.getPropertyByName("ShowAxisY2").getObject()).booleanValue());
		axisY2Properties.setAxisIncrement(((Number) dsPropSet
				.getPropertyByName("AxisIncrementY2").getObject()).floatValue());
		axisY2Properties.setNumOfTickMarks(((Number) dsPropSet
				.getPropertyByName("NumOfTickMarksY2").getObject()).intValue());
		axisY2Properties.setTickMarkType(((Number) dsPropSet
				.getPropertyByName("TickMarkTypeY2").getObject()).intValue());
		axisY2Properties.setShowTickMarkLabels(((Boolean) dsPropSet
				.getPropertyByName("ShowTickMarkLabelsY2").getObject())
				.booleanValue());
		axisY2Properties.setTickMarkPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("TickMarkY2PenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("TickMarkY2PenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TickMarkY2PenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("TickMarkY2Transparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkY2PenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkY2PenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkY2PenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkY2PenVariabledDash").getObject()).booleanValue()));
		axisY2Properties.setAxisPen(createPenStyle(Unit.convertUnitToPixel(
						((Number) dsPropSet.getPropertyByName("AxisY2PenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("AxisY2PenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY2PenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY2Transparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY2PenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY2PenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisY2PenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisY2PenVariabledDash").getObject()).booleanValue()));
		ChartTextStyle t3 = createTextStyle((String) dsPropSet
				.getPropertyByName("AxisY2FontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisY2FontStyle")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisY2FontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisY2FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"AxisY2FontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("AxisY2FontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisY2FontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisY2FontSpecialEffect1").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisY2FontSpecialEffect2").getObject()).intValue());
		t3.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("AxisY2FontPenStyle").getObject())
				.intValue(), (Color) dsPropSet.getPropertyByName(
				"AxisY2FontPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("AxisY2FontPenTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"AxisY2FontPenEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisY2FontPenLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("AxisY2FontPenOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName(
						"AxisY2FontPenVariabledDash").getObject())
						.booleanValue()));
		t3.setFontColor(createFillPattern(
						((Number) dsPropSet.getPropertyByName("AxisY2FillPattern")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY2FillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY2Color").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY2TextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY2TextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("AxisY2TextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY2GradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisY2GradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("AxisY2GradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("AxisY2GradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY2GradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY2GradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisY2GradientEndY")
								.getObject()).intValue(), null, 0,
						0, 0, 0, 0));
		axisY2Properties.setLabelTextStyle(t3);
		axisY2Properties.setLabelAxisGap(((Number) dsPropSet
				.getPropertyByName("LabelAxisGapY2").getObject()).intValue());
		axisY2Properties.setTickMarkLength(((Number) dsPropSet
				.getPropertyByName("TickMarkLengthY2").getObject()).intValue());
		axisY2Properties.setMinValue(((Number) dsPropSet.getPropertyByName(
				"Y2MinValue").getObject()).floatValue());
		axisY2Properties.setMaxValue(((Number) dsPropSet.getPropertyByName(
				"Y2MaxValue").getObject()).floatValue());
		specials.put("LabelPrecisionY2", dsPropSet.getPropertyByName(
				"LabelPrecisionY2").getObject());
		specials.put("LabelScaleY2", dsPropSet.getPropertyByName(
				"LabelScaleY2").getObject());
		axisY2Properties.setBestEffort(((Boolean) dsPropSet
				.getPropertyByName("DrawAxisY2BestEffort").getObject())
				.booleanValue());

		// The wall's first pattern has no image arguments, so a fill pattern of 4 gives a null
		// wall pattern.
		wallProperties.setPattern1(createFillPattern(
						((Number) dsPropSet.getPropertyByName(
								"XYWallBackgroundTransparency").getObject())
								.intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallFillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("XYWallBackgroundColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("XYWallTextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("XYWallTextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("XYWallTextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("XYWallGradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("XYWallGradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientEndY")
								.getObject()).intValue(), null, 0,
						0, 0, 0, 0));
		// The bound fill is optional: every argument is evaluated before setPattern2 runs, so a
		// missing property throws before anything is set, and the wall keeps its default second
		// pattern.
		try {
			wallProperties.setPattern2(createFillPattern(
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillTransparency").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillPattern").getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("WallBoundFillColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillTextureStyle").getObject())
							.intValue(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillTextureForeColor").getObject(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillTextureBackColor").getObject(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStyle").getObject())
							.intValue(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStartColor").getObject(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillGradientEndColor").getObject(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStartX").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStartY").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientEndX").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientEndY").getObject())
							.intValue(), null, 0, 0, 0, 0, 0));

		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}

		// The line node style code and the contour flag go to the graph properties shared by all
		// series.
		objectProperties.setLineNodeStyle(((Number) dsPropSet.getPropertyByName(
				"LineNodeStyle").getObject()).intValue());
		objectProperties.setContour(((Boolean) dsPropSet.getPropertyByName(
				"Contour").getObject()).booleanValue());

		// These three are stored for every 2D paper, not only for pies; applySpecialProperties
		// uses the precision and scale for pies and 3D-effect charts and LabelValue only for pies.
		specials.put("LabelPrecision", dsPropSet.getPropertyByName(
				"LabelPrecision").getObject());
		specials.put("LabelScale", dsPropSet.getPropertyByName("LabelScale")
				.getObject());
		specials.put("LabelValue", dsPropSet.getPropertyByName("LabelValue")
				.getObject());

		// For pies, value label positions are set unless LabelValue is 2. LabelPosition 0, 1 and 2
		// map to the named enumerations Pie_Sticker, Pie_SlimLeg and Pie_BestFit; any other code
		// leaves the single entry at 0.
		if (isPie) {
			int labelValue = ((Number) dsPropSet
					.getPropertyByName("LabelValue").getObject()).intValue();
			if (labelValue != 2) {
				int[] labelPosition = new int[1];
				switch (((Number) dsPropSet.getPropertyByName("LabelPosition")
						.getObject()).intValue()) {
				case 0:
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("Pie_Sticker")).intValue();
					break;
				case 1:
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("Pie_SlimLeg")).intValue();
					break;
				case 2:
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("Pie_BestFit")).intValue();
					break;
				}

				// The paper receives a one-element list, so one position applies to every value
				// label.
				paper2DProperties.setValueLabelPositionList(labelPosition);
			}
		} else {
			// For other chart types StaticHint is optional; only true sets the All_AutoFit
			// position, false leaves the default positions, and a missing property is logged.
			try {
				boolean staticHint = ((Boolean) dsPropSet.getPropertyByName(
						"StaticHint").getObject()).booleanValue();
				if (staticHint) {
					int[] labelPosition = new int[1];
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("All_AutoFit")).intValue();
					paper2DProperties.setValueLabelPositionList(labelPosition);
				}
			} catch (NullPointerException npe) {
				if (JRLog.isError(2))
					JRLog.error(2, npe);
			}
		}
		// Line thickness and axis placement are passed as integer codes; line thickness is not
		// converted with the resolution.
		objectProperties.setLineThickness(((Number) dsPropSet.getPropertyByName(
				"LineThickness").getObject()).intValue());
		axisXProperties.setPlacement(((Number) dsPropSet.getPropertyByName(
				"AxisXPlacement").getObject()).intValue());
		objectProperties.setShowThresholdLine(((Boolean) dsPropSet
				.getPropertyByName("ShowThresholdLine").getObject())
				.booleanValue());
		objectProperties.setShowMeanLine(((Boolean) dsPropSet
				.getPropertyByName("ShowMeanLine").getObject()).booleanValue());
		objectProperties.setThresholdValue(((Number) dsPropSet
				.getPropertyByName("ThresholdValue").getObject()).floatValue());
		objectProperties.setThresholdLineColor((Color) dsPropSet
				.getPropertyByName("ThresholdLineColor").getObject());
		objectProperties.setMeanLineColor((Color) dsPropSet
				.getPropertyByName("MeanLineColor").getObject());
		objectProperties.setMeanLineNodeStyle(((Number) dsPropSet
				.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
		objectProperties.setMeanLineType(((Number) dsPropSet
				.getPropertyByName("MeanLineType").getObject()).intValue());
		objectProperties.setShowThresholdLine2(((Boolean) dsPropSet
				.getPropertyByName("ShowThresholdLine2").getObject())
				.booleanValue());
		objectProperties.setThresholdValue2(((Number) dsPropSet
				.getPropertyByName("ThresholdValue2").getObject()).floatValue());
		objectProperties.setThresholdLineColor2((Color) dsPropSet
				.getPropertyByName("ThresholdLineColor2").getObject());
		objectProperties.setThresholdLineStyle(((Number) dsPropSet
				.getPropertyByName("ThresholdLineStyle").getObject())
				.intValue());
		objectProperties.setFillThreshold(((Boolean) dsPropSet
				.getPropertyByName("FillThreshold").getObject()).booleanValue());
		objectProperties.setFillThreshold2(((Boolean) dsPropSet
				.getPropertyByName("FillThreshold2").getObject())
				.booleanValue());
		// Bar width is an optional percentage turned into a fraction: 80 becomes 0.8.
		try {
			objectProperties.setBarWidth(((Number) dsPropSet.getPropertyByName(
					"BarWidth").getObject()).intValue()
					/ 100.f);
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}
		// Stock bar and line colors and radar settings are required; a missing one throws out of
		// the method.
		objectProperties.setStockUpBarColor((Color) dsPropSet
				.getPropertyByName("UpBarColor").getObject());
		objectProperties.setStockDownBarColor((Color) dsPropSet
				.getPropertyByName("DownBarColor").getObject());
		objectProperties.setStockLineColor((Color) dsPropSet
				.getPropertyByName("StockLineColor").getObject());
		objectProperties.setRadarIsFill(((Boolean) dsPropSet
				.getPropertyByName("FillRadar").getObject()).booleanValue());
		objectProperties.setRadarFillTransparence(((Number) dsPropSet
				.getPropertyByName("FillTransparent").getObject()).intValue());
		objectProperties
				.setRadarIsShowColumnName(((Boolean) dsPropSet.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue());
		objectProperties.setRadarArrowStyle(((Number) dsPropSet.getPropertyByName(
				"RadarArrowStyle").getObject()).intValue());

		// One try block covers depth, shadow, gauge ranges and colors, the contour pen, painting
		// order and the hint text style. The first missing property in it skips everything after
		// it in the block, while the settings already made stay applied.
		try {
			objectProperties.setDepth(((Number) dsPropSet.getPropertyByName(
					"BarDepth").getObject()).intValue());

			paper2DProperties.setShadowContents(((Boolean) dsPropSet
					.getPropertyByName("IsShadow").getObject()).booleanValue());

			// Gauge normal, alert and error ranges are read as integers, each with its own minimum
			// and maximum.
			objectProperties.setGaugeNormalValueMin(((Number) dsPropSet
					.getPropertyByName("GaugeNormalValueMin").getObject())
					.intValue());
			objectProperties.setGaugeNormalValueMax(((Number) dsPropSet
					.getPropertyByName("GaugeNormalValueMax").getObject())
					.intValue());
			objectProperties.setGaugeAlertValueMin(((Number) dsPropSet
					.getPropertyByName("GaugeAlertValueMin").getObject())
					.intValue());
			objectProperties.setGaugeAlertValueMax(((Number) dsPropSet
					.getPropertyByName("GaugeAlertValueMax").getObject())
					.intValue());
			objectProperties.setGaugeErrorValueMin(((Number) dsPropSet
					.getPropertyByName("GaugeErrorValueMin").getObject())
					.intValue());
			objectProperties.setGaugeErrorValueMax(((Number) dsPropSet
					.getPropertyByName("GaugeErrorValueMax").getObject())
					.intValue());

			objectProperties.setGaugeNormalColor((Color) dsPropSet
					.getPropertyByName("GaugeNormalColor").getObject());
			objectProperties.setGaugeAlertColor((Color) dsPropSet
					.getPropertyByName("GaugeAlertColor").getObject());
			objectProperties.setGaugeErrorColor((Color) dsPropSet
					.getPropertyByName("GaugeErrorColor").getObject());

			// Dial angles, line style, gap, curve style and arrow style are integer codes passed
			// through unchanged.
			objectProperties.setGaugeDialStartAngle(((Number) dsPropSet
					.getPropertyByName("GaugeDialStartAngle").getObject())
					.intValue());
			objectProperties.setGaugeDialStopAngle(((Number) dsPropSet
					.getPropertyByName("GaugeDialStopAngle").getObject())
					.intValue());
			objectProperties.setGaugeDialCurveIsFill(((Boolean) dsPropSet
					.getPropertyByName("IsFillGaugeDialCurve").getObject())
					.booleanValue());
			objectProperties.setGaugeDialLineStyle(((Number) dsPropSet
					.getPropertyByName("GaugeDialLineStyle").getObject())
					.intValue());
			objectProperties.setGaugeDialOuterInnerGap(((Number) dsPropSet
					.getPropertyByName("GaugeDialOuterInnerGap").getObject())
					.intValue());
			objectProperties.setGaugeDialCurveStyle(((Number) dsPropSet
					.getPropertyByName("GaugeDialCurveStyle").getObject())
					.intValue());
			objectProperties.setGaugeDialLineArrowStyle(((Number) dsPropSet
					.getPropertyByName("GaugeDialLineArrowStyle").getObject())
					.intValue());

			// The contour pen follows the same conversion as the other pens: thickness in pixels
			// at this paper's resolution, transparency as a percentage.
			objectProperties.setContourPen(createPenStyle(Unit
					.convertUnitToPixel(((Number) dsPropSet
							.getPropertyByName("ContourPenThickness").getObject())
							.intValue(), res),
					((Number) dsPropSet.getPropertyByName("ContourPenStyle")
							.getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("ContourPenColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName("ContourPenTransparency")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("ContourPenEndCaps")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("ContourPenLineJoint")
							.getObject()).intValue(),
					((Boolean) dsPropSet.getPropertyByName("ContourPenOutline")
							.getObject()).booleanValue(),
					((Boolean) dsPropSet.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()));

			paper2DProperties
					.setReversePaintingOrder(((Boolean) dsPropSet.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue());

			// The hint text style is built like the axis label styles, from the Hint-prefixed
			// properties, and is set on the paper only when every property in the block was found.
			ChartTextStyle hintTextStyle = createTextStyle((String) dsPropSet
					.getPropertyByName("HintFontFace").getObject(),
					((Number) dsPropSet.getPropertyByName("HintFontStyle")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("HintFontUnderline")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName(
							"HintFontStrikeThrough").getObject()).intValue(),
					Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
							"HintFontSize").getObject()).intValue(), res),
					((Number) dsPropSet.getPropertyByName("HintFontShearing")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("HintFontRotation")
							.getObject()).doubleValue(),
					((Number) dsPropSet.getPropertyByName(
							"HintFontSpecialEffect1").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName(
							"HintFontSpecialEffect2").getObject()).intValue());

			hintTextStyle.setFontPen(createPenStyle(1f, ((Number) dsPropSet
					.getPropertyByName("HintFontPenStyle").getObject())
					.intValue(), (Color) dsPropSet.getPropertyByName(
					"HintFontPenColor").getObject(), ((Number) dsPropSet
					.getPropertyByName("HintFontPenTransparency").getObject())
					.intValue(), ((Number) dsPropSet.getPropertyByName(
					"HintFontPenEndCaps").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("HintFontPenLineJoint")
							.getObject()).intValue(),
					((Boolean) dsPropSet.getPropertyByName("HintFontPenOutline")
							.getObject()).booleanValue(),
					((Boolean) dsPropSet.getPropertyByName(
							"HintFontPenVariabledDash").getObject())
							.booleanValue()));
			hintTextStyle
					.setFontColor(createFillPattern(
							((Number) dsPropSet.getPropertyByName("HintFontFillPattern")
									.getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontFillPattern")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("HintFontColor")
									.getObject(),
							((Number) dsPropSet.getPropertyByName("HintFontTextureStyle")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("HintFontTextureForeColor")
									.getObject(),
							(Color) dsPropSet.getPropertyByName("HintFontTextureBackColor")
									.getObject(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientStyle")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("HintFontGradientStartColor").getObject(),
							(Color) dsPropSet.getPropertyByName("HintFontGradientEndColor").getObject(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientStartX").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientStartY").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientEndX").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientEndY").getObject()).intValue(),
							null, 0,
							0, 0, 0, 0));
			paper2DProperties.setHintTextStyle(hintTextStyle);

		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}

		// Label start values and their use flags are read outside the optional blocks, so they are
		// required for every 2D paper.
		axisY1Properties.setLabelStartValue(((Number) dsPropSet
				.getPropertyByName("LabelStartValueY1").getObject())
				.floatValue());
		axisY2Properties.setLabelStartValue(((Number) dsPropSet
				.getPropertyByName("LabelStartValueY2").getObject())
				.floatValue());
		axisY1Properties
				.setUseLabelStartValue(((Boolean) dsPropSet.getPropertyByName("UseLabelStartValueY1").getObject()).booleanValue());
		axisY2Properties
				.setUseLabelStartValue(((Boolean) dsPropSet.getPropertyByName("UseLabelStartValueY2").getObject()).booleanValue());

		return paper2DProperties;

	}

	/**
	 * Builds the 3D coordinate paper: view angles and rotation matrix, scaling, background, the X,
	 * Y and Z axes with grids, pens and label styles, wall and floor fills, label positions for
	 * pies, perspective, and optional threshold, contour and hint settings. Like the 2D reader, it
	 * stores Interactive and the general label precision, scale and value in specials, but no Y1
	 * or Y2 keys.
	 */
	ChartCoordinatePaperProperties getChart3DPaperProperties(
			PropertySetable dsPropSet, Hashtable specials, boolean isPie) {

        ChartCoordinatePaperProperties paper3DProperties = new ChartCoordinatePaperProperties();

		JRObjectResult rObj = (JRObjectResult) dsPropSet;
		int res = rObj.getResolution();

        ChartNumericAxisProperties axisYProperties = paper3DProperties.getAxisYProperties();
		ChartAxisProperties axisXProperties = paper3DProperties.getAxisXProperties();
		ChartAxisProperties axisZProperties = paper3DProperties.getAxisZProperties();
		ChartGraphProperties objectProperties = paper3DProperties.getGraphProperties();
		ChartWallProperties wallXYProperties = paper3DProperties
				.getWallProperties();
		ChartWallProperties floorProperties = paper3DProperties
				.getFloorProperties();

		// Each view angle defaults to 0 when reading it fails for any reason other than
		// interruption, such as a missing property or a value that is not a Number; interruption
		// is logged and rethrown.
		float xangle;
		try {
			xangle = ((Number) dsPropSet.getPropertyByName("AngleX")
					.getObject()).floatValue();
		} catch (JRInterruptedException e1) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, e1);
			throw e1;
		} catch (Exception npe) {
			xangle = 0f;
		}
		float yangle;
		try {
			yangle = ((Number) dsPropSet.getPropertyByName("AngleY")
					.getObject()).floatValue();
		} catch (JRInterruptedException e1) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, e1);
			throw e1;
		} catch (Exception npe) {
			yangle = 0f;
		}
		float zangle;
		try {
			zangle = ((Number) dsPropSet.getPropertyByName("AngleZ")
					.getObject()).floatValue();
		} catch (JRInterruptedException e1) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, e1);
			throw e1;
		} catch (Exception npe) {
			zangle = 0f;
		}
		// Only the X and Y angles are stored on the paper; the Z angle takes effect only through
		// the rotation matrix.
		paper3DProperties.setAngleX(xangle);
		paper3DProperties.setAngleY(yangle);
		// The rotations are applied in X, Y, Z order, and because rotations do not commute,
		// changing that order would change the resulting view.
		ChartMatrix rm = new ChartMatrix();
		rm._xrot(xangle);
		rm.yrot(yangle);
		rm.zrot(zangle);
		paper3DProperties.setRotationMatrix(rm.getMatrix());
		// Walls and floor are shown or hidden together, both driven by the ShowWalls property.
		paper3DProperties.setShowWall(((Boolean) dsPropSet.getPropertyByName(
				"ShowWalls").getObject()).booleanValue());
		paper3DProperties.setShowFloor(((Boolean) dsPropSet.getPropertyByName(
				"ShowWalls").getObject()).booleanValue());

		// Scale percentages become plain fractions here: ScaleX 100 gives 1.0 and 50 gives 0.5.
		paper3DProperties.setScaleX(((Number) dsPropSet.getPropertyByName(
				"ScaleX").getObject()).floatValue()
				/ 100.f);
		paper3DProperties.setScaleY(((Number) dsPropSet.getPropertyByName(
				"ScaleY").getObject()).floatValue()
				/ 100.f);
		paper3DProperties.setScaleZ(((Number) dsPropSet.getPropertyByName(
				"ScaleZ").getObject()).floatValue()
				/ 100.f);

		ChartBackground bg = paper3DProperties.getBackground();
		if (bg == null) {
			bg = new ChartBackground(new Color(240, 240, 240));
			paper3DProperties.setBackground(bg);
		}
		bg.setBorderStyle(((Number) dsPropSet.getPropertyByName("BorderStyle")
				.getObject()).intValue());
		bg.setLeft(((Number) dsPropSet.getPropertyByName("Left").getObject())
				.intValue()
				/ 100.f);
		bg.setRight(((Number) dsPropSet.getPropertyByName("Right").getObject())
				.intValue()
				/ 100.f);
		bg.setTop(((Number) dsPropSet.getPropertyByName("Top").getObject())
				.intValue()
				/ 100.f);
		bg
				.setBottom(((Number) dsPropSet
						.getPropertyByName("Bottom").getObject()).intValue()
						/ 100.f);

		bg.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) dsPropSet
				.getPropertyByName("PenThickness").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("PenStyle").getObject())
						.intValue(), (Color) dsPropSet.getPropertyByName(
						"PenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("BorderTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("EndCaps").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("LineJoint").getObject())
						.intValue(),
				((Boolean) dsPropSet.getPropertyByName("Outline").getObject())
						.booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("VariabledDash")
						.getObject()).booleanValue()));

		bg.setPattern(createFillPattern(
				((Number) dsPropSet.getPropertyByName("BackgroundTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FillPattern").getObject())
						.intValue(),
				(Color) dsPropSet.getPropertyByName("BackgroundColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("TextureStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("TextureForeColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("TextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("GradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("GradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("GradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("GradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) dsPropSet.getPropertyByName("Image").getObject(),
				((Number) dsPropSet.getPropertyByName("ImageX").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageY").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageWidth").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageHeight")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("ImageLayout")
						.getObject()).intValue()));

		// Each of the three axes gets its own grid flag and grid pen, read from the X, Y and Z
		// prefixed properties.
		axisXProperties.setShowGrid(((Boolean) dsPropSet.getPropertyByName(
				"ShowXGrid").getObject()).booleanValue());
		axisYProperties.setShowGrid(((Boolean) dsPropSet.getPropertyByName(
				"ShowYGrid").getObject()).booleanValue());
		axisZProperties.setShowGrid(((Boolean) dsPropSet.getPropertyByName(
				"ShowZGrid").getObject()).booleanValue());
		axisXProperties.setGridPen(createPenStyle(
				Unit
						.convertUnitToPixel(((Number) dsPropSet
								.getPropertyByName("GridXPenThickness")
								.getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("GridXPenStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("GridXPenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("GridXTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GridXEndCaps")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GridXLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("GridXOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("GridXVariabledDash")
						.getObject()).booleanValue()));
		axisYProperties.setGridPen(createPenStyle(
				Unit
						.convertUnitToPixel(((Number) dsPropSet
								.getPropertyByName("GridYPenThickness")
								.getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("GridYPenStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("GridYPenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("GridYTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GridYEndCaps")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GridYLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("GridYOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("GridYVariabledDash")
						.getObject()).booleanValue()));
		axisZProperties.setGridPen(createPenStyle(
				Unit
						.convertUnitToPixel(((Number) dsPropSet
								.getPropertyByName("GridZPenThickness")
								.getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("GridZPenStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("GridZPenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("GridZTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GridZEndCaps")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GridZLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("GridZOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("GridZVariabledDash")
						.getObject()).booleanValue()));

		axisXProperties.setTickMarkPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("TickMarkXPenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("TickMarkXPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TickMarkXPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("TickMarkXTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkXPenEndCaps").getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkXPenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkXPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkXPenVariabledDash").getObject()).booleanValue()));
		axisYProperties.setTickMarkPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("TickMarkYPenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("TickMarkYPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TickMarkYPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("TickMarkYTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkYPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkYPenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkYPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkYPenVariabledDash").getObject()).booleanValue()));
		axisZProperties.setTickMarkPen(createPenStyle(
						Unit
								.convertUnitToPixel(((Number) dsPropSet
										.getPropertyByName("TickMarkZPenThickness")
										.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("TickMarkZPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("TickMarkZPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("TickMarkZTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkZPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("TickMarkZPenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkZPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("TickMarkZPenVariabledDash").getObject()).booleanValue()));

		axisXProperties.setAxisPen(createPenStyle(Unit.convertUnitToPixel(
						((Number) dsPropSet.getPropertyByName("AxisXPenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("AxisXPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisXPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisXTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisXPenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisXPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisXPenVariabledDash").getObject()).booleanValue()));
		axisYProperties.setAxisPen(createPenStyle(Unit.convertUnitToPixel(
						((Number) dsPropSet.getPropertyByName("AxisYPenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("AxisYPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisYPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisYTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisYPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisYPenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisYPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisYPenVariabledDash").getObject()).booleanValue()));
		axisZProperties.setAxisPen(createPenStyle(Unit.convertUnitToPixel(
						((Number) dsPropSet.getPropertyByName("AxisZPenThickness")
								.getObject()).intValue(), res),
						((Number) dsPropSet.getPropertyByName("AxisZPenStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("AxisZPenColor").getObject(),
						((Number) dsPropSet.getPropertyByName("AxisZTransparency")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisZPenEndCaps")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("AxisZPenLineJoint").getObject()).intValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisZPenOutline").getObject()).booleanValue(),
						((Boolean) dsPropSet.getPropertyByName("AxisZPenVariabledDash").getObject()).booleanValue()));

		// Wall and floor first patterns take no image arguments, so fill pattern 4 gives null for
		// them.
		wallXYProperties.setPattern1(createFillPattern(
						((Number) dsPropSet.getPropertyByName(
								"XYWallBackgroundTransparency").getObject())
								.intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallFillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("XYWallBackgroundColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("XYWallTextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("XYWallTextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("XYWallTextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("XYWallGradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("XYWallGradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("XYWallGradientEndY")
								.getObject()).intValue(), null, 0,
						0, 0, 0, 0));
		floorProperties.setPattern1(createFillPattern(
						((Number) dsPropSet.getPropertyByName(
								"FloorBackgroundTransparency").getObject())
								.intValue(),
						((Number) dsPropSet.getPropertyByName("FloorFillPattern")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("FloorBackgroundColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("FloorTextureStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("FloorTextureForeColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("FloorTextureBackColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("FloorGradientStyle")
								.getObject()).intValue(),
						(Color) dsPropSet.getPropertyByName("FloorGradientStartColor")
								.getObject(),
						(Color) dsPropSet.getPropertyByName("FloorGradientEndColor")
								.getObject(),
						((Number) dsPropSet.getPropertyByName("FloorGradientStartX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("FloorGradientStartY")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("FloorGradientEndX")
								.getObject()).intValue(),
						((Number) dsPropSet.getPropertyByName("FloorGradientEndY")
								.getObject()).intValue(), null, 0,
						0, 0, 0, 0));

		// As in the 2D reader, the wall bound fill is optional and a missing property leaves the
		// wall's second pattern unchanged.
		try {
			wallXYProperties.setPattern2(createFillPattern(
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillTransparency").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillPattern").getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("WallBoundFillColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillTextureStyle").getObject())
							.intValue(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillTextureForeColor").getObject(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillTextureBackColor").getObject(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStyle").getObject())
							.intValue(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStartColor").getObject(),
					(Color) dsPropSet.getPropertyByName(
							"WallBoundFillGradientEndColor").getObject(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStartX").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientStartY").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientEndX").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName(
							"WallBoundFillGradientEndY").getObject())
							.intValue(), null, 0, 0, 0, 0, 0));
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}

		paper3DProperties.setShowAxisX(((Boolean) dsPropSet.getPropertyByName(
				"ShowAxisX").getObject()).booleanValue());
		paper3DProperties.setShowAxisY(((Boolean) dsPropSet.getPropertyByName(
				"ShowAxisY").getObject()).booleanValue());
		paper3DProperties.setShowAxisZ(((Boolean) dsPropSet.getPropertyByName(
				"ShowAxisZ").getObject()).booleanValue());

		axisXProperties.setTickMarkType(((Number) dsPropSet
				.getPropertyByName("TickMarkTypeX").getObject()).intValue());
		axisYProperties.setTickMarkType(((Number) dsPropSet
				.getPropertyByName("TickMarkTypeY").getObject()).intValue());
		axisZProperties.setTickMarkType(((Number) dsPropSet
				.getPropertyByName("TickMarkTypeZ").getObject()).intValue());

		axisXProperties.setShowTickMarkLabels(((Boolean) dsPropSet
				.getPropertyByName("ShowTickMarkLabelsX").getObject())
				.booleanValue());
		axisYProperties.setShowTickMarkLabels(((Boolean) dsPropSet
				.getPropertyByName("ShowTickMarkLabelsY").getObject())
				.booleanValue());
		axisZProperties.setShowTickMarkLabels(((Boolean) dsPropSet
				.getPropertyByName("ShowTickMarkLabelsZ").getObject())
				.booleanValue());

		// Stored raw for applySpecialProperties, which puts it into the platform's property map.
		specials.put("Interactive", dsPropSet.getPropertyByName("Interactive")
				.getObject());

		ChartTextStyle t1 = createTextStyle((String) dsPropSet
				.getPropertyByName("AxisXFontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisXFontStyle")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisXFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"AxisXFontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("AxisXFontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisXFontSpecialEffect1").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisXFontSpecialEffect2").getObject()).intValue());
		t1.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("AxisXFontPenStyle").getObject())
				.intValue(), (Color) dsPropSet.getPropertyByName(
				"AxisXFontPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("AxisXFontPenTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"AxisXFontPenEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFontPenLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("AxisXFontPenOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName(
						"AxisXFontPenVariabledDash").getObject())
						.booleanValue()));
		// The 3D label font color reads its transparency from its own AxisXBackgroundTransparency
		// property; as elsewhere, fill pattern 4 yields null because no image is passed.
		t1.setFontColor(createFillPattern(
				((Number) dsPropSet
						.getPropertyByName("AxisXBackgroundTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXFillPattern")
						.getObject()).intValue(), (Color) dsPropSet
						.getPropertyByName("AxisXColor").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisXTextureStyle")
						.getObject()).intValue(), (Color) dsPropSet
						.getPropertyByName("AxisXTextureForeColor").getObject(),
				(Color) dsPropSet.getPropertyByName("AxisXTextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("AxisXGradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("AxisXGradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("AxisXGradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("AxisXGradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXGradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXGradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisXGradientEndY")
						.getObject()).intValue(),
				null, 0, 0, 0, 0, 0));

		// AxisXWordWrap is optional; the Y axis label style has no word-wrap step, while Z reads
		// AxisZWordWrap.
		try {
			t1.setWordWrapper(((Boolean) dsPropSet.getPropertyByName(
					"AxisXWordWrap").getObject()).booleanValue());
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}
		axisXProperties.setLabelTextStyle(t1);
		axisXProperties.setLabelAxisGap(((Number) dsPropSet.getPropertyByName(
				"LabelAxisGapX").getObject()).intValue());
		axisXProperties.setTickMarkLength(((Number) dsPropSet
				.getPropertyByName("TickMarkLengthX").getObject()).intValue());

		ChartTextStyle t2 = createTextStyle((String) dsPropSet
				.getPropertyByName("AxisYFontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisYFontStyle")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYFontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisYFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"AxisYFontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("AxisYFontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYFontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisYFontSpecialEffect1").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisYFontSpecialEffect2").getObject()).intValue());

		t2.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("AxisYFontPenStyle").getObject())
				.intValue(), (Color) dsPropSet.getPropertyByName(
				"AxisYFontPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("AxisYFontPenTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"AxisYFontPenEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYFontPenLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("AxisYFontPenOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName(
						"AxisYFontPenVariabledDash").getObject())
						.booleanValue()));
		t2.setFontColor(createFillPattern(
				((Number) dsPropSet
						.getPropertyByName("AxisYBackgroundTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYFillPattern")
						.getObject()).intValue(), (Color) dsPropSet
						.getPropertyByName("AxisYColor").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisYTextureStyle")
						.getObject()).intValue(), (Color) dsPropSet
						.getPropertyByName("AxisYTextureForeColor").getObject(),
				(Color) dsPropSet.getPropertyByName("AxisYTextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("AxisYGradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("AxisYGradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("AxisYGradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("AxisYGradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYGradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYGradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisYGradientEndY")
						.getObject()).intValue(),
				null, 0, 0, 0, 0, 0));

		axisYProperties.setLabelTextStyle(t2);
		axisYProperties.setLabelAxisGap(((Number) dsPropSet.getPropertyByName(
				"LabelAxisGapY").getObject()).intValue());
		axisYProperties.setTickMarkLength(((Number) dsPropSet
				.getPropertyByName("TickMarkLengthY").getObject()).intValue());

		ChartTextStyle t3 = createTextStyle((String) dsPropSet
				.getPropertyByName("AxisZFontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisZFontStyle")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZFontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisZFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"AxisZFontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("AxisZFontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZFontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisZFontSpecialEffect1").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName(
						"AxisZFontSpecialEffect2").getObject()).intValue());

		t3.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("AxisZFontPenStyle").getObject())
				.intValue(), (Color) dsPropSet.getPropertyByName(
				"AxisZFontPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("AxisZFontPenTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"AxisZFontPenEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZFontPenLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("AxisZFontPenOutline")
						.getObject()).booleanValue(),
				((Boolean) dsPropSet.getPropertyByName(
						"AxisZFontPenVariabledDash").getObject())
						.booleanValue()));
		t3.setFontColor(createFillPattern(
				((Number) dsPropSet
						.getPropertyByName("AxisZBackgroundTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZFillPattern")
						.getObject()).intValue(), (Color) dsPropSet
						.getPropertyByName("AxisZColor").getObject(),
				((Number) dsPropSet.getPropertyByName("AxisZTextureStyle")
						.getObject()).intValue(), (Color) dsPropSet
						.getPropertyByName("AxisZTextureForeColor").getObject(),
				(Color) dsPropSet.getPropertyByName("AxisZTextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("AxisZGradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("AxisZGradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("AxisZGradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("AxisZGradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZGradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZGradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("AxisZGradientEndY")
						.getObject()).intValue(),
				null, 0, 0, 0, 0, 0));
		try {
			t3.setWordWrapper(((Boolean) dsPropSet.getPropertyByName(
					"AxisZWordWrap").getObject()).booleanValue());
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}
		axisZProperties.setLabelTextStyle(t3);
		axisZProperties.setLabelAxisGap(((Number) dsPropSet.getPropertyByName(
				"LabelAxisGapZ").getObject()).intValue());
		axisZProperties.setTickMarkLength(((Number) dsPropSet
				.getPropertyByName("TickMarkLengthZ").getObject()).intValue());

		// Label counts and label spacing are read only for the X and Z axes; the Y axis is numeric
		// and gets increment, tick count, minimum and maximum below from unsuffixed property
		// names.
		axisXProperties.setNumOfLabels(((Number) dsPropSet.getPropertyByName(
				"NumOfLabelsX").getObject()).intValue());
		axisZProperties.setNumOfLabels(((Number) dsPropSet.getPropertyByName(
				"NumOfLabelsZ").getObject()).intValue());
		axisXProperties.setLabelEveryNTickMarks(((Number) dsPropSet
				.getPropertyByName("LabelEveryNTickMarksX").getObject())
				.intValue());
		axisZProperties.setLabelEveryNTickMarks(((Number) dsPropSet
				.getPropertyByName("LabelEveryNTickMarksZ").getObject())
				.intValue());

		axisYProperties.setAxisIncrement(((Number) dsPropSet
				.getPropertyByName("AxisIncrement").getObject()).floatValue());
		axisYProperties.setNumOfTickMarks(((Number) dsPropSet
				.getPropertyByName("NumberOfTickMarks").getObject())
				.intValue());
		axisYProperties.setMinValue(((Number) dsPropSet.getPropertyByName(
				"MinValue").getObject()).floatValue());
		axisYProperties.setMaxValue(((Number) dsPropSet.getPropertyByName(
				"MaxValue").getObject()).floatValue());
		objectProperties.setContour(((Boolean) dsPropSet.getPropertyByName(
				"Contour").getObject()).booleanValue());
		// Stored for applySpecialProperties, which uses these keys for pies and for charts with a
		// 3D effect.
		specials.put("LabelPrecision", dsPropSet.getPropertyByName(
				"LabelPrecision").getObject());
		specials.put("LabelScale", dsPropSet.getPropertyByName("LabelScale")
				.getObject());
		specials.put("LabelValue", dsPropSet.getPropertyByName("LabelValue")
				.getObject());

		// Same pie label position mapping as the 2D reader; unlike it, there is no StaticHint
		// branch for other chart types.
		if (isPie) {
			int labelValue = ((Number) dsPropSet
					.getPropertyByName("LabelValue").getObject()).intValue();
			if (labelValue != 2) {
				int[] labelPosition = new int[1];
				switch (((Number) dsPropSet.getPropertyByName("LabelPosition")
						.getObject()).intValue()) {
				case 0:
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("Pie_Sticker")).intValue();
					break;
				case 1:
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("Pie_SlimLeg")).intValue();
					break;
				case 2:
					labelPosition[0] = (JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
							.get("Pie_BestFit")).intValue();
					break;
				}
				paper3DProperties.setValueLabelPositionList(labelPosition);
			}
		}
		objectProperties.setLineThickness(((Number) dsPropSet.getPropertyByName(
				"LineThickness").getObject()).intValue());

		axisXProperties.setBestEffort(((Boolean) dsPropSet.getPropertyByName(
				"DrawAxisXBestEffort").getObject()).booleanValue());
		axisYProperties.setBestEffort(((Boolean) dsPropSet.getPropertyByName(
				"DrawAxisYBestEffort").getObject()).booleanValue());
		axisZProperties.setBestEffort(((Boolean) dsPropSet.getPropertyByName(
				"DrawAxisZBestEffort").getObject()).booleanValue());
		// Perspective is an integer passed through unchanged.
		paper3DProperties.setPerspective(((Number) dsPropSet.getPropertyByName(
				"Perspective").getObject()).intValue());

		// One try block covers both thresholds, the contour pen and the hint text style; the first
		// missing property skips the rest of the block, while settings already made stay applied.
		try {
			objectProperties.setShowThresholdLine(((Boolean) dsPropSet
					.getPropertyByName("ShowThresholdLine").getObject())
					.booleanValue());
			objectProperties.setThresholdValue(((Number) dsPropSet
					.getPropertyByName("ThresholdValue").getObject())
					.floatValue());
			objectProperties.setThresholdLineColor((Color) dsPropSet
					.getPropertyByName("ThresholdLineColor").getObject());

			objectProperties.setShowThresholdLine2(((Boolean) dsPropSet
					.getPropertyByName("ShowThresholdLine2").getObject())
					.booleanValue());
			objectProperties.setThresholdValue2(((Number) dsPropSet
					.getPropertyByName("ThresholdValue2").getObject())
					.floatValue());
			objectProperties.setThresholdLineColor2((Color) dsPropSet
					.getPropertyByName("ThresholdLineColor2").getObject());

			objectProperties.setContourPen(createPenStyle(Unit
					.convertUnitToPixel(((Number) dsPropSet
							.getPropertyByName("ContourPenThickness").getObject())
							.intValue(), res),
					((Number) dsPropSet.getPropertyByName("ContourPenStyle")
							.getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("ContourPenColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName("ContourPenTransparency")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("ContourPenEndCaps")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("ContourPenLineJoint")
							.getObject()).intValue(),
					((Boolean) dsPropSet.getPropertyByName("ContourPenOutline")
							.getObject()).booleanValue(),
					((Boolean) dsPropSet.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()));

			ChartTextStyle hintTextStyle = createTextStyle((String) dsPropSet
					.getPropertyByName("HintFontFace").getObject(),
					((Number) dsPropSet.getPropertyByName("HintFontStyle")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("HintFontUnderline")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName(
							"HintFontStrikeThrough").getObject()).intValue(),
					Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
							"HintFontSize").getObject()).intValue(), res),
					((Number) dsPropSet.getPropertyByName("HintFontShearing")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("HintFontRotation")
							.getObject()).doubleValue(),
					((Number) dsPropSet.getPropertyByName(
							"HintFontSpecialEffect1").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName(
							"HintFontSpecialEffect2").getObject()).intValue());

			hintTextStyle.setFontPen(createPenStyle(1f, ((Number) dsPropSet
					.getPropertyByName("HintFontPenStyle").getObject())
					.intValue(), (Color) dsPropSet.getPropertyByName(
					"HintFontPenColor").getObject(), ((Number) dsPropSet
					.getPropertyByName("HintFontPenTransparency").getObject())
					.intValue(), ((Number) dsPropSet.getPropertyByName(
					"HintFontPenEndCaps").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("HintFontPenLineJoint")
							.getObject()).intValue(),
					((Boolean) dsPropSet.getPropertyByName("HintFontPenOutline")
							.getObject()).booleanValue(),
					((Boolean) dsPropSet.getPropertyByName(
							"HintFontPenVariabledDash").getObject())
							.booleanValue()));
			hintTextStyle
					.setFontColor(createFillPattern(
							((Number) dsPropSet.getPropertyByName("HintFontFillPattern")
									.getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontFillPattern")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("HintFontColor")
									.getObject(),
							((Number) dsPropSet.getPropertyByName("HintFontTextureStyle")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("HintFontTextureForeColor")
									.getObject(),
							(Color) dsPropSet.getPropertyByName("HintFontTextureBackColor")
									.getObject(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientStyle")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("HintFontGradientStartColor").getObject(),
							(Color) dsPropSet.getPropertyByName("HintFontGradientEndColor").getObject(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientStartX").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientStartY").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientEndX").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("HintFontGradientEndY").getObject()).intValue(),
							null, 0,
							0, 0, 0, 0));
			paper3DProperties.setHintTextStyle(hintTextStyle);

		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}

		return paper3DProperties;

	}

	/**
	 * Builds the legend properties: background, margins and spacing, the icon style list, a shared
	 * icon and text style for the legend labels, layout, an optional label filter and label order.
	 * ShowLegend is stored in specials for applySpecialProperties.
	 */
	ChartLegendProperties getChartLegendProperties(PropertySetable dsPropSet,
			Hashtable specials) {
		ChartLegendProperties legendProperties = new ChartLegendProperties();

		JRObjectResult rObj = (JRObjectResult) dsPropSet;
		int res = rObj.getResolution();

		ChartLabelProperties labelProperties = legendProperties
				.getLabelStyle();

		// Stored raw, so a null value here makes the Hashtable put throw; applySpecialProperties
		// casts it to Boolean.
		specials.put("ShowLegend", dsPropSet.getPropertyByName("ShowLegend")
				.getObject());

		ChartBackground bg = legendProperties.getBackground();
		if (bg == null) {
			bg = new ChartBackground(new Color(240, 240, 240));
			legendProperties.setBackground(bg);
		}

		bg.setBorderStyle(((Number) dsPropSet.getPropertyByName("BorderStyle")
				.getObject()).intValue());
		bg.setLeft(((Number) dsPropSet.getPropertyByName("Left").getObject())
				.intValue()
				/ 100.f);
		bg.setRight(((Number) dsPropSet.getPropertyByName("Right").getObject())
				.intValue()
				/ 100.f);
		bg.setTop(((Number) dsPropSet.getPropertyByName("Top").getObject())
				.intValue()
				/ 100.f);
		bg
				.setBottom(((Number) dsPropSet
						.getPropertyByName("Bottom").getObject()).intValue()
						/ 100.f);
		bg.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) dsPropSet
				.getPropertyByName("PenThickness").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("PenStyle").getObject())
						.intValue(), (Color) dsPropSet.getPropertyByName(
						"PenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("BorderTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("EndCaps").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("LineJoint").getObject())
						.intValue(),
				((Boolean) dsPropSet.getPropertyByName("Outline").getObject())
						.booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("VariabledDash")
						.getObject()).booleanValue()));

		bg.setPattern(createFillPattern(
				((Number) dsPropSet.getPropertyByName("BackgroundTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FillPattern").getObject())
						.intValue(),
				(Color) dsPropSet.getPropertyByName("BackgroundColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("TextureStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("TextureForeColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("TextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("GradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("GradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("GradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("GradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) dsPropSet.getPropertyByName("Image").getObject(),
				((Number) dsPropSet.getPropertyByName("ImageX").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageY").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageWidth").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageHeight")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("ImageLayout")
						.getObject()).intValue()));

		// The left and right margins both come from LeftRightMinGap, and the top and bottom
		// margins both from TopBottomMinGap.
		legendProperties.setLeftMargin(((Number) dsPropSet.getPropertyByName(
				"LeftRightMinGap").getObject()).intValue());
		legendProperties.setRightMargin(((Number) dsPropSet.getPropertyByName(
				"LeftRightMinGap").getObject()).intValue());
		legendProperties.setTopMargin(((Number) dsPropSet.getPropertyByName(
				"TopBottomMinGap").getObject()).intValue());
		legendProperties
				.setBottomMargin(((Number) dsPropSet.getPropertyByName(
						"TopBottomMinGap").getObject()).intValue());
		legendProperties.setLabelVSpacing(((Number) dsPropSet
				.getPropertyByName("LabelVSpacing").getObject()).intValue());
		legendProperties.setLabelHSpacing(((Number) dsPropSet
				.getPropertyByName("LabelHSpacing").getObject()).intValue());

		// IconStyleList is required and must be a non-null String, since its length is taken right
		// away.
		String string = (String) dsPropSet.getPropertyByName("IconStyleList").getObject();

		// the list holds two-digit style numbers back to back
		int size = string.length();
		// Example: "0312" has length 4 and gives the styles {3, 12}. An odd length drops the
		// trailing character, so "031" gives {3}. An empty string gives an empty array. A pair
		// that is not a number makes Integer.parseInt throw NumberFormatException.
		int style[] = new int[size / 2];
		if (size != 0) {
			size = string.length()/2;
			for(int i=0;i<size;i++)
			{
				String s1 = string.substring(i*2, i*2+2);
				style[i] = Integer.parseInt(s1);
			}
		}

		int[] newStyles = new int[style.length];
		for (int j = 0; j < newStyles.length; j++) {
			// Each style number goes through two lookups, first to its name in
			// ICON_STYLE_INTEGERS, then to its value in ICON_STYLE_ENUMERATIONS; intValue() is
			// called on the result, so both lookups must succeed for every number.
			newStyles[j] = ((JetChartPropertyValues.ICON_STYLE_ENUMERATIONS.get(JetChartPropertyValues.ICON_STYLE_INTEGERS.get(style[j]))))
					.intValue();
		}
		// The mapped styles are stored on the legend.
		legendProperties.setIconStyleList(newStyles);

		ChartIcon icon = null;
		
			// One icon is created for the whole legend and set on the label style, so every legend
			// label shares its size, pen and fill.
			icon = new ChartIcon();
			icon
					.setIconWidth(((Number) dsPropSet.getPropertyByName("IconWidth")
							.getObject()).intValue());
			icon.setIconHeight(((Number) dsPropSet.getPropertyByName(
					"IconHeight").getObject()).intValue());
			icon.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) dsPropSet
					.getPropertyByName("IconPenThickness").getObject()).intValue(),
					res),
					((Number) dsPropSet.getPropertyByName("IconPenStyle")
							.getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("IconPenColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName(
							"IconBorderTransparency").getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("IconEndCaps")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("IconLineJoint")
							.getObject()).intValue(),
					((Boolean) dsPropSet.getPropertyByName("IconOutline")
							.getObject()).booleanValue(),
					((Boolean) dsPropSet.getPropertyByName("IconVariabledDash")
							.getObject()).booleanValue()));
			// The icon fill takes no image arguments, so fill pattern 4 gives a null icon color.
			icon
					.setColor(createFillPattern(
							((Number) dsPropSet.getPropertyByName(
									"IconBackgroundTransparency").getObject())
									.intValue(),
							((Number) dsPropSet.getPropertyByName("IconFillPattern")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("IconBackgroundColor")
									.getObject(),
							((Number) dsPropSet.getPropertyByName("IconTextureStyle")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("IconTextureForeColor")
									.getObject(),
							(Color) dsPropSet.getPropertyByName("IconTextureBackColor")
									.getObject(),
							((Number) dsPropSet.getPropertyByName("IconGradientStyle")
									.getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("IconGradientStartColor").getObject(),
							(Color) dsPropSet.getPropertyByName("IconGradientEndColor").getObject(),
							((Number) dsPropSet.getPropertyByName("IconGradientStartX").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("IconGradientStartY").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("IconGradientEndX").getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("IconGradientEndY").getObject()).intValue(),
							null, 0,
							0, 0, 0, 0));
		
			// The legend label text style uses the unprefixed font properties of the legend
			// object, with size converted to pixels at its resolution.
			ChartTextStyle t = createTextStyle((String) dsPropSet
				.getPropertyByName("FontFace").getObject(),
					((Number) dsPropSet.getPropertyByName("FontStyle").getObject())
						.intValue(),
					((Number) dsPropSet.getPropertyByName("FontUnderline")
						.getObject()).intValue(),
					((Number) dsPropSet
						.getPropertyByName("FontStrikeThrough").getObject())
						.intValue(),
					Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"FontSize").getObject()).intValue(), res),
					((Number) dsPropSet.getPropertyByName("FontShearing")
						.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("FontRotation")
						.getObject()).doubleValue(),
					((Number) dsPropSet
						.getPropertyByName("FontSpecialEffect1").getObject())
						.intValue(),
					((Number) dsPropSet
						.getPropertyByName("FontSpecialEffect2").getObject())
						.intValue());
			t
					.setFontPen(createPenStyle(1f, ((Number) dsPropSet
							.getPropertyByName("FontPenStyle").getObject()).intValue(),
							(Color) dsPropSet.getPropertyByName("FontPenColor")
									.getObject(),
							((Number) dsPropSet
									.getPropertyByName("FontPenTransparency").getObject())
									.intValue(),
							((Number) dsPropSet.getPropertyByName("FontPenEndCaps")
									.getObject()).intValue(),
							((Number) dsPropSet.getPropertyByName("FontPenLineJoint")
									.getObject()).intValue(),
							((Boolean) dsPropSet.getPropertyByName("FontPenOutline")
									.getObject()).booleanValue(),
							((Boolean) dsPropSet.getPropertyByName(
									"FontPenVariabledDash").getObject()).booleanValue()));

			t.setFontColor(createFillPattern(
					((Number) dsPropSet
							.getPropertyByName("FontTransparency").getObject())
							.intValue(),
					((Number) dsPropSet.getPropertyByName("FontFillPattern")
							.getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("FontColor").getObject(),
					((Number) dsPropSet.getPropertyByName("FontTextureStyle")
							.getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("FontTextureForeColor")
							.getObject(),
					(Color) dsPropSet.getPropertyByName("FontTextureBackColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName("FontGradientStyle")
							.getObject()).intValue(),
					(Color) dsPropSet.getPropertyByName("FontGradientStartColor")
							.getObject(),
					(Color) dsPropSet.getPropertyByName("FontGradientEndColor")
							.getObject(),
					((Number) dsPropSet.getPropertyByName("FontGradientStartX")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("FontGradientStartY")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("FontGradientEndX")
							.getObject()).intValue(),
					((Number) dsPropSet.getPropertyByName("FontGradientEndY")
							.getObject()).intValue(),
					null, 0, 0, 0, 0, 0));

		labelProperties.setIcon(icon);
		
		// LegendWordWrap is optional; when missing, the error is logged if enabled and the style
		// keeps its default wrapping.
		try {
			t.setWordWrapper(((Boolean) dsPropSet.getPropertyByName(
					"LegendWordWrap").getObject()).booleanValue());
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}
		labelProperties.setTextStyle(t);
		labelProperties.setIconAlignment(((Number) dsPropSet.getPropertyByName(
				"IconAlignment").getObject()).intValue());
		labelProperties.setTextAlignment(((Number) dsPropSet.getPropertyByName(
				"TextAlignment").getObject()).intValue());
		labelProperties.setIconTextGap(((Number) dsPropSet.getPropertyByName(
				"IconTextGap").getObject()).intValue());

		legendProperties.setAutoSize(((Boolean) dsPropSet.getPropertyByName(
				"AutoSize").getObject()).booleanValue());
		legendProperties.setPlacement(((Number) dsPropSet.getPropertyByName(
				"Layout").getObject()).intValue());
		// The filter source code is stored on the legend, and the value 1 additionally builds a
		// label filter from Group1LabelFilter.
		int useAxisValue;
		legendProperties.setLabelFilterSource(useAxisValue = ((Number) dsPropSet
				.getPropertyByName("LabelFilterSource").getObject()).intValue());
		if (useAxisValue == 1) {
			ChartDataFilter filter = null;
			Vector vvec = (Vector) dsPropSet.getPropertyByName(
					"Group1LabelFilter").getObject();
			if (vvec != null) {
				// This reuses the size variable from the icon style parsing; from here on it holds
				// the number of filter entries.
				size = vvec.size();
				if (size != 0) {
					Vector filterVecor = new Vector();
					for (int j = 0; j < size; j++) {
				// first character is the filter type, the rest its value
				String str = vvec.elementAt(j).toString();
				Object[] obj = new Object[2];
				obj[0] = Integer.parseInt(str.substring(0, 1));
				obj[1] = str.substring(1);
				filterVecor.add(obj);
					}
					filter = new ChartDataFilter();
					filter.setFilters(filterVecor);
				}
			}

			// A missing or empty filter list leaves the legend's existing filter untouched.
			if (filter != null)
				legendProperties.setLegendFilter(filter);
		}

		legendProperties.setReverseLabels(((Boolean) dsPropSet.getPropertyByName(
				"ReverseGroup1Labels").getObject()).booleanValue());

		return legendProperties;
	}

	/**
	 * Builds the properties of one free-standing label: background, a single icon with its own
	 * style, the label text and its text style, alignments and icon gap. Only WordWrap is
	 * optional.
	 */
	ChartLabelProperties getChartLabelProperties(PropertySetable dsPropSet) {
		ChartLabelProperties labelProperties = new ChartLabelProperties();

		JRObjectResult rObj = (JRObjectResult) dsPropSet;
		int res = rObj.getResolution();

		// Same default as the other readers: a light gray background created only when the new
		// label has none.
		ChartBackground bg = labelProperties.getBackground();
		if (bg == null) {
			bg = new ChartBackground(new Color(240, 240, 240));
			labelProperties.setBackground(bg);
		}

		bg.setBorderStyle(((Number) dsPropSet.getPropertyByName("BorderStyle")
				.getObject()).intValue());
		bg.setLeft(((Number) dsPropSet.getPropertyByName("Left").getObject())
				.intValue()
				/ 100.f);
		bg.setRight(((Number) dsPropSet.getPropertyByName("Right").getObject())
				.intValue()
				/ 100.f);
		bg.setTop(((Number) dsPropSet.getPropertyByName("Top").getObject())
				.intValue()
				/ 100.f);
		bg
				.setBottom(((Number) dsPropSet
						.getPropertyByName("Bottom").getObject()).intValue()
						/ 100.f);
		bg.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) dsPropSet
				.getPropertyByName("PenThickness").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("PenStyle").getObject())
						.intValue(), (Color) dsPropSet.getPropertyByName(
						"PenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("BorderTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("EndCaps").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("LineJoint").getObject())
						.intValue(),
				((Boolean) dsPropSet.getPropertyByName("Outline").getObject())
						.booleanValue(),
				((Boolean) dsPropSet.getPropertyByName("VariabledDash")
						.getObject()).booleanValue()));

		bg.setPattern(createFillPattern(
				((Number) dsPropSet.getPropertyByName("BackgroundTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FillPattern").getObject())
						.intValue(),
				(Color) dsPropSet.getPropertyByName("BackgroundColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("TextureStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("TextureForeColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("TextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("GradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("GradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("GradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("GradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) dsPropSet.getPropertyByName("Image").getObject(),
				((Number) dsPropSet.getPropertyByName("ImageX").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageY").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageWidth").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("ImageHeight")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("ImageLayout")
						.getObject()).intValue()));

		ChartIcon icon = null;
		icon = new ChartIcon();
		// The icon style is cast to Integer rather than Number, so a property holding another
		// numeric type throws ClassCastException here.
		icon.setIconStyle(((Integer) dsPropSet.getPropertyByName(
				"IconStyle").getObject()).intValue());

		icon
				.setIconWidth(((Number) dsPropSet.getPropertyByName("IconWidth")
						.getObject()).intValue());
		icon.setIconHeight(((Number) dsPropSet.getPropertyByName("IconHeight")
				.getObject()).intValue());
		icon.setPen(createPenStyle(Unit.convertUnitToPixel(((Number) dsPropSet
				.getPropertyByName("IconPenThickness").getObject()).intValue(),
				res), ((Number) dsPropSet.getPropertyByName("IconPenStyle")
				.getObject()).intValue(), (Color) dsPropSet.getPropertyByName(
				"IconPenColor").getObject(), ((Number) dsPropSet
				.getPropertyByName("IconBorderTransparency").getObject())
				.intValue(), ((Number) dsPropSet.getPropertyByName(
				"IconEndCaps").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("IconLineJoint")
						.getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("IconOutline")
						.getObject()).booleanValue(), ((Boolean) dsPropSet
						.getPropertyByName("IconVariabledDash").getObject())
						.booleanValue()));
		// The icon fill receives null and zeros for the image arguments, so fill pattern 4 gives a
		// null icon color.
		icon.setColor(createFillPattern(
				((Number) dsPropSet.getPropertyByName(
						"IconBackgroundTransparency").getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("IconFillPattern")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("IconBackgroundColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("IconTextureStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("IconTextureForeColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("IconTextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("IconGradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("IconGradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("IconGradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("IconGradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("IconGradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("IconGradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("IconGradientEndY")
						.getObject()).intValue(),
				null, 0, 0, 0, 0, 0));

		ChartTextStyle t = createTextStyle((String) dsPropSet
				.getPropertyByName("FontFace").getObject(),
				((Number) dsPropSet.getPropertyByName("FontStyle").getObject())
						.intValue(),
				((Number) dsPropSet.getPropertyByName("FontUnderline")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(
						"FontSize").getObject()).intValue(), res),
				((Number) dsPropSet.getPropertyByName("FontShearing")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FontRotation")
						.getObject()).doubleValue(),
				((Number) dsPropSet
						.getPropertyByName("FontSpecialEffect1").getObject())
						.intValue(),
				((Number) dsPropSet
						.getPropertyByName("FontSpecialEffect2").getObject())
						.intValue());
		t.setFontPen(createPenStyle(1f, ((Number) dsPropSet
				.getPropertyByName("FontPenStyle").getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("FontPenColor").getObject(),
				((Number) dsPropSet.getPropertyByName("FontPenTransparency")
						.getObject()).intValue(), ((Number) dsPropSet
						.getPropertyByName("FontPenEndCaps").getObject())
						.intValue(), ((Number) dsPropSet.getPropertyByName(
						"FontPenLineJoint").getObject()).intValue(),
				((Boolean) dsPropSet.getPropertyByName("FontPenOutline")
						.getObject()).booleanValue(), ((Boolean) dsPropSet
						.getPropertyByName("FontPenVariabledDash").getObject())
						.booleanValue()));
		t.setFontColor(createFillPattern(
				((Number) dsPropSet.getPropertyByName("FontTransparency")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FontFillPattern")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("FontColor").getObject(),
				((Number) dsPropSet.getPropertyByName("FontTextureStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("FontTextureForeColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("FontTextureBackColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("FontGradientStyle")
						.getObject()).intValue(),
				(Color) dsPropSet.getPropertyByName("FontGradientStartColor")
						.getObject(),
				(Color) dsPropSet.getPropertyByName("FontGradientEndColor")
						.getObject(),
				((Number) dsPropSet.getPropertyByName("FontGradientStartX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FontGradientStartY")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FontGradientEndX")
						.getObject()).intValue(),
				((Number) dsPropSet.getPropertyByName("FontGradientEndY")
						.getObject()).intValue(),
				null, 0, 0, 0, 0, 0));

		// The text is stored as given, null included; the text style set below controls how it is
		// drawn.
		labelProperties.setIcon(icon);
		labelProperties.setText((String) dsPropSet.getPropertyByName("Text")
				.getObject());
		// WordWrap is optional; when missing, the error is logged if enabled and the style keeps
		// its default wrapping.
		try {
			t.setWordWrapper(((Boolean) dsPropSet.getPropertyByName("WordWrap")
					.getObject()).booleanValue());
		} catch (NullPointerException npe) {
			if (JRLog.isError(2))
				JRLog.error(2, npe);
		}
		labelProperties.setTextStyle(t);
		labelProperties.setIconAlignment(((Number) dsPropSet.getPropertyByName(
				"IconAlignment").getObject()).intValue());
		labelProperties.setTextAlignment(((Number) dsPropSet.getPropertyByName(
				"TextAlignment").getObject()).intValue());
		labelProperties.setIconTextGap(((Number) dsPropSet.getPropertyByName(
				"IconTextGap").getObject()).intValue());

		return labelProperties;
	}

	// maps an old one-based icon style to the zero-based numbering
	private static int mapIconStyle(int oldIconStyle) {
		// Styles 1 to 8 become 0 to 7, 9 becomes 0, and values of 0 or below end at 0 after the
		// clamp (0 becomes -1, then 0). Values above 9 pass through unchanged, so 12 stays 12.
		if (oldIconStyle <= 8)
			oldIconStyle--;
		else if (oldIconStyle == 9)
			oldIconStyle = 0;
		oldIconStyle = oldIconStyle < 0 ? 0 : oldIconStyle;
		return oldIconStyle;
	}
}
