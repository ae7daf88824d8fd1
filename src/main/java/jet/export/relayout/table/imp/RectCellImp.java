/*
 * A table cell holding RectInfo geometry and borders, a data-stream cell, a pattern style, a
 * parent row and content cells read through a forward cursor.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;

class RectCellImp extends RectInfo implements RectCell{
    private int patternStyle = 0;
    private int childIndex = 0;
    private List children = new ArrayList();
    private DSTableCell dsCell;
    private Row parent;
    
    RectCellImp(int rectx, int recty, int width, int height) {
        super(rectx, recty, width, height);
    }

    void setDSCell(DSTableCell cell){
        this.dsCell=cell;
    }

    public int getPatternStyle() {
        return patternStyle;
    }

    void setPatternStyle(int style) {
        this.patternStyle = style;
    }

    public boolean hasMoreChild() {
        return children.size() > childIndex;
    }

    /**
     * The cursor is never reset, so the children can be walked only once, and a call past the end
     * throws from the list.
     */
    public ContentCell nextChild() {
        return (ContentCell)children.get(childIndex++);
    }

    /**
     * The cell becomes the parent before it is listed.
     */
    void addCell(ContentCell cell) {
        cell.setParent(this);
        children.add(cell);
    }

    void setParent(Row parent) {
        this.parent = parent;
    }

    public Row getParent() {
        return parent;
    }

    
    /**
     * Always 0, whatever span was stored through the inherited setter.
     */
    public int getColSpan() {
        return 0;
    }
    public DSTableCell getDSTableCell() {
        return dsCell;
    }
    
    
}
