/*
 * Stores a shape border's position, size, color, line width and style, together with three integer
 * values the constructor receives as a corner factor, a start angle and an arc angle.
 */
package jet.export.pdf;

import java.awt.Color;

class GeoBdrInfo {
    int _type;
    int _bdrstyle;

    int corner, starta, arca;

    float _x, _y;
    float _width, _height;

    float _bdrwidth;
    Color _bdcolor;

    GeoBdrInfo(float x, float y, float width, float height, int type,
                Color bdcolor, float bdrwidth, int bdrstyle, int cornerFactor,
                int startAngle, int arcAngle) {
        _type = type;
        _x = x;
        _y = y;
        _width = width;
        _height = height;
        _bdcolor = bdcolor;
        _bdrwidth = bdrwidth;
        _bdrstyle = bdrstyle;

        corner = cornerFactor;
        starta = startAngle;
        arca = arcAngle;
    }
}
