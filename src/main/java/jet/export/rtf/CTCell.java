package jet.export.rtf;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;

/**
 * A cell of a crosstab laid out as a table: its size in units, its grid and field (the field
 * only in the first cell of a merged area), and its merge: the rows and columns the area spans
 * (0 for one) and whether the cell starts them.
 */
class CTCell {
    int _width, _height;
    CTGridInfo _parent;
    DSField _object;
    /**
     * 0 means no merge in that direction. Otherwise the value is the number of rows or columns in
     * the area, for example 3.
     */
    int _rowSpan, _colSpan;
    /**
     * _isMergeHead marks the cells in the first row of the area, and _isMergeRowHead marks those
     * in its first column.
     */
    boolean _isMergeHead, _isMergeRowHead;
}
