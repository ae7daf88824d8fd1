/*
 * Holds one grid cell's position, size and background color. GridBoxes later rewrites the width
 * and height.
 */
package jet.export.pdf;

import java.awt.Color;

class GridBox {
    float _x, _y;
    float _width, _height;
    Color _bgcolor;

    GridBox(float x, float y, float width, float height, Color bgcolor) {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
        _bgcolor = bgcolor;
    }
}
