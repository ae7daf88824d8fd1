package jet.export.relayout.table;

import jet.datastream.JRObjectResult;

/**
 * An object shown in a cell rectangle: where it is shown in the cell, the part shown, and the
 * offset of the object's content from that place.
 */
public interface ContentCell {
    JRObjectResult getSimpleObject();
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    /**
     * Content offsets say where the object's content starts relative to the shown place. A part
     * cut at a cell edge is therefore drawn shifted.
     */
    int getContentX();
    int getContentY();
    /** true when the object is shown in space borrowed from empty neighbouring cells */
    boolean isExpand();
    RectCell getParent();
    void setParent(RectCell parent);
}
