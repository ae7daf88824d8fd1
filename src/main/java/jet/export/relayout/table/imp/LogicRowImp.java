package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;

/**
 * One logical row of a relayout table; it hands out its cells one by one and keeps an offset
 * subtracted from the row's position.
 */
class LogicRowImp implements LogicRow {
    protected int curIdex = 0;
    protected List<CellWrapper> cells = new ArrayList<CellWrapper>();
    private DSTableRow dsRow;
    private boolean needContinue = false;
    private boolean isHorTable;
    private int width;
    private int height;
    
    /**
     * Creates a logic Row which would re-layout,
     * @param dsrow the data stream row of this logic row
     * @param needContinue . specify whether the row continues on the next row
     * @param isHorTable . specify whether is horizontal table
     */
    LogicRowImp(DSTableRow dsrow, boolean needContinue,boolean isHorTable) {
        this.dsRow=dsrow;
        width=dsRow.getWidth();
        height=dsRow.getHeight();
        this.needContinue = needContinue;
        this.isHorTable=isHorTable;
    }   
    public boolean isContinue() {
        return needContinue;
    }
    
    public boolean hasMoreChild() {
        return curIdex<cells.size();
    }
    
    public TableCellWrap nextChild() {
        // Throws IndexOutOfBoundsException once hasMoreChild is false; the cursor is never reset,
        // so the cells can be walked only once.
        return cells.get(curIdex++);
    }
    
    public int getHeight() {
        return height;
    }        
    
    public int getWidth() {
        return width;
    }
    
    void setWidthHeight(int w,int h){
        width=w;height=h;
    }
    


    public byte getType() {
        return 0;
    }
    
    void addCell(CellWrapper wrapper){
        cells.add(wrapper);
    }
    
    /**
     * set a cell is null ,<para/>
     * @param colIndex the column index of the cell<para/>
     */
    void setCellNull(int colIndex){
        // Keeps list positions stable so that later colIndex values still match; call
        // removeNullCell afterwards to compact.
        cells.set(colIndex, null);
    }
    
    /**
     * remove all null cells<para/>
     */
    void removeNullCell(){
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = cells.size()-1; i >=0; i--) {
            if (cells.get(i)==null){
                cells.remove(i);
            }
        }   
    }
      
    /**
     * If there is no cell in this row. return true<para/>
     * @return true if there is no cell,else false<para/>
     */
    boolean isNullRow(){
        return cells.size()==0;
    }
    
    int size(){
        return cells.size();
    }
    

    public DSTableRow getRow() {
        return dsRow;
    }
    
    boolean isTableHeader(){
    	// Compares the raw object type code of the data stream row.
    	return dsRow.getObjectType()==DSTemplatible.TABLE_HEADER;
    }
    
    private int reduce=0;
    
    void addReduceValue(int reduce){
        this.reduce+=reduce;
    }

    void setReduce(int reduce){
    	this.reduce=reduce;
    }
    
	/**
	 * In a horizontal table the accumulated reduce shifts x; otherwise it shifts y.
	 */
	public int getX() {
		if(isHorTable){
			return dsRow.getX() - reduce;
		}
		return dsRow.getX();
	}
	
	public int getY() {
		if(isHorTable){
			return dsRow.getY();
		} 
		return dsRow.getY() - reduce;
	}
	
    int getReduce(){
        return reduce;
    }

    public int getDSObjectType() {
    	return dsRow.getObjectType();
    }
    
	private CellWrapper [] columnCells = null;
	/**
     * marks the columns whose cells are hidden<para/>
     * @param flag . the flags to fill, or null to create them.
     * @return the flags of columns that have hidden cells<para/>
     */
	boolean [] getNullColumnFlag(boolean [] flag) {	        
        // With no cells the flags pass through unchanged and columnCells is not rebuilt, so a
        // later removeNullCol does nothing.
        if (cells.size()==0){
            return flag;
        }
        if (flag==null) {
        	int colNum=getColumnCount();        	
    		flag=new boolean[colNum];
        }
        // A caller-supplied array sets the column count; every cell's column index must be below
        // its length or the store throws.
        int colNum=flag.length;
        columnCells = new CellWrapper[colNum];
        for (int i = 0; i < cells.size(); i++) {  
            CellWrapper cell = cells.get(i);
            int col=cell.getColIndex(isHorTable);
            if (cell.isHideCell(isHorTable)) {
            	flag[col]=true;
            }     
            // When two cells share a column, the later one in the list wins.
            columnCells[col]=cell;
    	}
        return flag;        
    }
	
    /**
     * Expects getNullColumnFlag to have filled columnCells first, and cols ascending so processing
     * from the end keeps earlier indexes valid.
     */
    void removeNullCol(int [] cols) {    	
    	if (columnCells==null) return;
    	if (cols==null){
    		columnCells=null;
    		return ;
    	}
    	for (int i = cols.length-1; i >=0; i--) {
			int col=cols[i];
			CellWrapper cell=null;
			int k;
			// Searches left for the cell that starts at or before the removed column, i.e. the
			// spanning cell covering it.
			for (k = col; k >=0; k--) {
				cell=columnCells[k];
				if (cell!=null) break;
			}
			if (cell!=null){
				int colspan=cell.getColSpan();
				// A hidden one-column cell is dropped; any other cell just loses one column, e.g.
				// span 3 becomes 2.
				if (colspan==1 && cell.isHideCell(isHorTable)) {
					columnCells[k]=null;
				} else {
					cell.setColSpan(colspan - 1);
				}
			}
    	}
    	// Rebuilds cells in column order from the surviving entries.
    	cells = new ArrayList<CellWrapper>();
    	for (int i = 0; i < columnCells.length; i++) {
			CellWrapper cell=columnCells[i];
			if (cell!=null){
				cells.add(cell);
			}
		}
    	columnCells=null;
    }
	
    /**
     * get the column count of this row .that's,<br/>
     * the largest column index plus column span of the cells in this row.
     * @return the column count of this row.
     */
    private int getColumnCount(){
        int ret=0;
        for (int i = 0; i < cells.size(); i++) {
        	CellWrapper cell = cells.get(i);
        	// Example: a cell at index 2 with span 3 gives a count of 5.
        	int v=cell.getColIndex(isHorTable)+cell.getColSpan();
        	if (v>ret) ret=v;
		}
        return ret;
    }    
	
}
