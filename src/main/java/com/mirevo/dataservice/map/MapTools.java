package com.mirevo.dataservice.map;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.report.JetRptArea;
import jet.report.JetRptMap;

/** Pictures of maps. */
public class MapTools {
    /**
     * The picture of a map that has no image of its own: its areas drawn with their fill and
     * boundary colors on white, at the map's actual size, as JPEG bytes.
     */
    public static byte[] createMapImage(JetRptMap map) throws IOException {
        // Sizes are raised to at least 1 pixel because BufferedImage rejects a zero or negative
        // width or height.
        int w = Math.max(1, Unit.convertUnitToPixel(map.getActualWidth()));
        int h = Math.max(1, Unit.convertUnitToPixel(map.getActualHeight()));
        // RGB with no alpha channel, so the image can be written as JPEG.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // A new TYPE_INT_RGB image is all black, so it is painted white first.
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        JetRptArea[] areas = map.getAreas(false);
        for (int i = 0; i < areas.length; i++) {
            Shape s = shape(areas[i].type.intValue(), areas[i].parseShape());
            // Areas with no points give no shape and are skipped.
            if (s == null) {
                continue;
            }
            Color fill = areas[i].fillColor.get();
            // An area with no fill color is only outlined; one with no boundary color is outlined
            // in black.
            if (fill != null) {
                g.setColor(fill);
                g.fill(s);
            }
            Color border = areas[i].boundaryColor.get();
            g.setColor(border == null ? Color.black : border);
            g.draw(s);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpeg", out);
        return out.toByteArray();
    }

    /** A circle is its center and a point of its edge; rectangles and polygons their corners. */
    private static Shape shape(int type, int[][] pts) {
        // No points means no shape.
        if (pts == null || pts.length == 0) {
            return null;
        }
        // A circle needs two points; with fewer it is drawn by the polygon path below.
        if (type == JetRptArea.CIRCLE && pts.length >= 2) {
            // The radius is the distance from the center to the edge point. For example, center
            // (10,10) and edge (13,14) give r = 5 and a 10x10 box at (5,5).
            double r = Math.hypot(pts[1][0] - pts[0][0], pts[1][1] - pts[0][1]);
            return new Ellipse2D.Double(pts[0][0] - r, pts[0][1] - r, 2 * r, 2 * r);
        }
        // Any other type becomes a polygon through the points in order; each point needs at least
        // two entries.
        Polygon p = new Polygon();
        for (int i = 0; i < pts.length; i++) {
            p.addPoint(pts[i][0], pts[i][1]);
        }
        return p;
    }
}
