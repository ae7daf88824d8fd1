package jet.export.relayout.table.imp;

import java.util.List;

import jet.export.relayout.table.Tool;

/**
 * Cell that is always treated as empty and never exported, and has no children.
 */
public class NotExportCellWrapper extends CellWrapper{
    NotExportCellWrapper(int rectx, int recty, int width, int height,Tool tool){
        super(rectx,recty,width,height,tool);
    }
    public List getChildren() {
        return null;
    }

    //not allow to register children in this object
    void setChildren(List children) {
    }
    
    /**Return true if the child is null (empty),<br/>
     * false otherwise*/
    boolean isNull() { 
         // Always reports empty, so the cell can be absorbed as a gap.
         return true;
     }    
    
    /**Returns true if the child can not to be exported,<br/>
     * comparing with isNull, the diff is that the null cell<br/>
     * can be sometimes absorbed by being regarded as internal gap*/
     boolean canNotExport(){
         return true;
     }    
}
