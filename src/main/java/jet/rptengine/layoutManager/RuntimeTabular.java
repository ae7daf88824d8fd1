/*
 * Lays out a report grid of merged cells and clips them against the successive slices it is cut
 * into while the report is filled. Each merged cell sits in cellTable and owns grid cells with
 * integer x and y coordinates; widthList and heightList give one size per column and row. Sizes
 * and positions are found by summing those lists over a cell's coordinate bounds. merge, split and
 * removeLine change which grid cells each cell owns, inserting or dropping rows and columns and
 * shifting coordinates. The slices, or ds tabulars, are kept in dsTabular, and their sizes are
 * appended in index order; vReport decides whether slices stack along y or along x.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

public class RuntimeTabular {
	/**
	 * Fixed by the constructor and used as the row and column bounds in isSpacing, getRowIndex and
	 * getColumnIndex; split and removeLine do not change them, whereas getRowNum and getColumnNum
	 * recompute from cell coordinates.
	 */
	private int columnCount = 1, rowCount = 1;
	private IntKeyHashtable cellTable = new IntKeyHashtable();
	private final static boolean ENABLED = true;
	private final static boolean DISABLED = false;
	
	/**
	 * One entry per grid column, indexed by grid x; summing a cell's span gives its width,
	 * splitColumns inserts entries and removeLine drops them.
	 */
	private IntVector widthList = null;
	private IntVector heightList = null;
	/**
	 * Baseline column widths and row heights; changeTabularCellWidthHeight measures growth against
	 * them and uses them as the floor when it shrinks a neighbouring column or row.
	 */
	private IntVector initWidthList = null;
	private IntVector initHeightList = null;

	
	public int  SHRINK_DEGREE=1;
	public int DefaultGridCellHeigth=3000;
	public int DefaultGridCellWidth=3000;
	/**
	 * Smallest width or height that changeTabularCellWidthHeight will leave on a resized column or
	 * row, and on the neighbour it borrows space from.
	 */
	public int DefaultMinGridCellLength = 1000;
	public boolean IsAllColumnExpand=true;
	public boolean IsAllRowExpand=true;
	
	int address = -1;
	
	/**
	 * Highest index handed out by generateCellIndex; the coordinate lookups scan indexes 0 to this
	 * value, so a cell added under a larger index is not found by them.
	 */
	int maxCellIndex =-1;
	/**
	 * Index of the last ds tabular already processed; it starts at -1, so the getCur methods
	 * without an index first work on ds tabular 0.
	 */
	int processedMaxTabularIndex = -1;
	/**
	 * Maps a cell index to its template object; getCellIndex(DSTemplatible) performs the reverse
	 * lookup.
	 */
	public IntKeyHashtable  jetCells = new IntKeyHashtable();//<--jet cell
	
	public IntVector dsTabularHeightList = new IntVector();
	public IntVector dsTabularWidthList = new IntVector();
	/**
	 * Maps a ds tabular index to a table from cell index to an int[] record; slot 2 is summed as a
	 * width and slot 3 as a height, and slots 0 and 1 are tested against 0 by
	 * setDsTabularWidthHeight.
	 */
	public IntKeyHashtable dsTabular = new IntKeyHashtable();
	
	private IntKeyHashtable spareCellTable = new IntKeyHashtable();
	public IntVector pagebreakAtBegin = new IntVector();
	public IntVector pagebreakAtEnd = new IntVector();
	public IntVector curPagebreakAtBegin = null;
	public IntVector curPagebreakAtEnd = null;
	public Vector canCrossPage = new Vector();
	public Vector curCanCrossPage = null;
	public boolean vReport = true;
	public boolean hAutoSize = false;
	public boolean vAutoSize = false;
	private int vSpacing = 0;
	private int hSpacing = 0;
	
	public RuntimeTabular(int row, int column) {
		rowCount = row;
		columnCount = column;
		widthList = new IntVector(column);
		heightList = new IntVector(row);
		initWidthList = new IntVector(column);
		initHeightList = new IntVector(row);
	}

	public void setAddress(int address){
		this.address = address;
	}
	/**
	 * Pre-increment makes the first index 0; synchronized so concurrent callers never receive the
	 * same index.
	 */
	public synchronized int generateCellIndex(){
		return ++maxCellIndex;
	}

	/**<br>Explain:增加合并单元对象到合并单元万能表</br>
	 */
	public boolean addTabularCell(RuntimeTabularCell TabularCell){
		// A duplicate index returns false and leaves the existing cell in place.
		int TabularCellAdd = TabularCell.getCellIndex();
		if (cellTable.containsKey(TabularCellAdd)) {
			return false;
		}
		cellTable.put(TabularCellAdd, TabularCell);
		return true;
	}
	public RuntimeTabularCell getTabularCell(int id) {
		return (RuntimeTabularCell) cellTable.get(id);
	}

	public IntVector getTabularCells(){
		return cellTable.keys();
	}
	
	public int getTabularCellAmount(){
		return getTabularCells().size();
	}
	public int getColumnNum() {
		// Highest x over every grid cell plus one; like the other bound scans it reads element 0
		// first, so it expects at least one cell holding at least one grid cell.
		return getMaxX(getTabularCells())+ 1;
	}
	
	public int getRowNum() {
		return getMaxY(getTabularCells()) + 1;
	}
	/**<br>Explain:获取最大X值</br>
	 */
	public int getMaxX(){
		return getMaxX(getTabularCells());
	}
	/**<br>Explain:获取最大Y值</br>
	 */
	public int getMaxY(){
		return getMaxY(getTabularCells());
	}

	public int getGridWidth(int cellIndex){
		return getMaxX(cellIndex)-getMinX(cellIndex)+1;
	}
	public int getGridHeight(int cellIndex){
		return getMaxY(cellIndex)-getMinY(cellIndex)+1;
	}
	public int getMaxX(IntVector TabularCellIds) {
		// Seeded from the first grid cell of the first id, then every grid cell of every id is
		// scanned, the seed included; each id must be present in cellTable.
		int maxX = getTabularCell(TabularCellIds.elementAt(0)).getGridCellArray()[0].x;
		for(int i=0;i< TabularCellIds.size();i++){
			RuntimeGridCell[] cells = getTabularCell(TabularCellIds.elementAt(i)).getGridCellArray();
			for(int j=0;j<cells.length;j++){
				if(cells[j].x>maxX){
					maxX = cells[j].x;
				}
			}
		}
		return maxX;
	}
	
	/**
	 * 获取合并单元集合中的格单元对象的Y坐标的最大值。
	 * @param TabularCellIds ，合并单元集合。
	 * @return ，集合中格单元对象的Y坐标的最大值。
	 */
	public int getMaxY(IntVector TabularCellIds) {
		int maxY = getTabularCell(TabularCellIds.elementAt(0)).getGridCellArray()[0].y;
		for(int i=0;i< TabularCellIds.size();i++){
			RuntimeGridCell[] cells = getTabularCell(TabularCellIds.elementAt(i)).getGridCellArray();
			for(int j=0;j<cells.length;j++){
				if(cells[j].y>maxY){
					maxY = cells[j].y;
				}
			}
		}
		return maxY;
	}
	
	/**
	 * 获取合并单元集合中的格单元对象的X坐标的最小值。
	 * @param TabularCellIds ，合并单元集合。
	 * @return ，集合中格单元对象的X坐标的最小值。
	 */
	public int getMinX(IntVector TabularCellIds) {
		int minX = getTabularCell(TabularCellIds.elementAt(0)).getGridCellArray()[0].x;
		for(int i=0;i< TabularCellIds.size();i++){
			RuntimeGridCell[] cells = getTabularCell(TabularCellIds.elementAt(i)).getGridCellArray();
			for(int j=0;j<cells.length;j++){
				if(cells[j].x<minX){
					minX = cells[j].x;
				}
			}
		}
		return minX;
	}
	
	/**
	 * 获取合并单元集合中的格单元对象的Y坐标的最小值。
	 * @param TabularCellIds ，合并单元集合。
	 * @return ，集合中格单元对象的Y坐标的最小值。
	 */
	public int getMinY(IntVector TabularCellIds) {
		int minY = getTabularCell(TabularCellIds.elementAt(0)).getGridCellArray()[0].y;
		for(int i=0;i< TabularCellIds.size();i++){
			RuntimeGridCell[] cells = getTabularCell(TabularCellIds.elementAt(i)).getGridCellArray();
			for(int j=0;j<cells.length;j++){
				if(cells[j].y<minY){
					minY = cells[j].y;
				}
			}
		}
		return minY;
	}
	/**<br>Explain:获取最大X值</br>
	 */
	public int getMaxX(int cellIndex) {
		// The first grid cell seeds the maximum, so the scan starts at 1.
		int maxX = getTabularCell(cellIndex).getGridCellArray()[0].x;
		RuntimeGridCell[] cells = getTabularCell(cellIndex).getGridCellArray();
		for(int j=1;j<cells.length;j++){
			if(cells[j].x>maxX){
				maxX = cells[j].x;
			}
		}
		return maxX;
	}
	
	/**<br>Explain:获取最大Y值</br>
	 */
	public int getMaxY(int cellIndex) {
		int maxY = getTabularCell(cellIndex).getGridCellArray()[0].y;
		RuntimeGridCell[] cells = getTabularCell(cellIndex).getGridCellArray();
		for(int j=1;j<cells.length;j++){
			if(cells[j].y>maxY){
				maxY = cells[j].y;
			}
		}
		return maxY;
	}
	
	/**<br>Explain:获取最小X值</br>
	 */
	public int getMinX(int cellIndex) {
		int minX = getTabularCell(cellIndex).getGridCellArray()[0].x;
		RuntimeGridCell[] cells = getTabularCell(cellIndex).getGridCellArray();
		for(int j=1;j<cells.length;j++){
			if(cells[j].x<minX){
				minX = cells[j].x;
			}
		}
		return minX;
	}
	
	/**<br>Explain:获取最小Y值</br>
	 */
	public int getMinY(int cellIndex){
		int minY = getTabularCell(cellIndex).getGridCellArray()[0].y;
		RuntimeGridCell[] cells = getTabularCell(cellIndex).getGridCellArray();
		for(int j=1;j<cells.length;j++){
			if(cells[j].y<minY){
				minY = cells[j].y;
			}
		}
		return minY;
	}
	
	public RuntimeTabularCell remove(int cellIndex) {
		return (RuntimeTabularCell) cellTable.remove(cellIndex);
	}
	
	/**
	 * Returns the first id, in list order, whose cell contains the point; -1 when none does.
	 */
	public int findTabularCellByCell(int x,int y,IntVector TabularCellIDs){
		RuntimeTabularCell TabularCell = null;
		for(int i=0;i< TabularCellIDs.size();i++){
			TabularCell= (getTabularCell(TabularCellIDs.elementAt(i)));
			if(TabularCell.containCell(x,y)){
				return TabularCell.getCellIndex();
			}
		}
		return -1;
	}
	/**<br>Explain:获取格单元位于的合并单元</br>
	 * @param x
	 * @param y
	 */
	public int findTabularCellByGridCell(int x,int y){
		// Indexes freed by remove or merge give null and are skipped.
		RuntimeTabularCell TabularCell = null;
		for(int i=0;i<= maxCellIndex;i++){
			TabularCell= (getTabularCell(i));
			if(TabularCell!=null && TabularCell.containCell(x,y)){
				return TabularCell.getCellIndex();
			}
		}
		return -1;
	}
    public int getTabularWidth(){
    	// Sum of all column widths; 0 while widthList is empty.
    	int result=0;
    	for(int i=0;i< widthList.size();i++){
    		result+= widthList.elementAt(i);
    	}
		return result;
    }
    public int getTabularHeight(){
    	int result=0;
    	for(int i=0;i< heightList.size();i++){
    		result+= heightList.elementAt(i);
    	}
		return result;
    }
    public void changeTabularCellWidthHeight(int TabularCellAddress,int width,int height,IntVector cellKeys){
		// width and height are totals for the whole merged cell, and -1 leaves that axis alone.
		// The sizes of all but the cell's last column (or row) are subtracted, so only that last
		// one is resized. Example: columns 2 to 4 with widths 1000 and 1500 before the last,
		// requested 5000, give 2500 for column 4; below DefaultMinGridCellLength the result is
		// raised to it.
		int maxX=getMaxX();
		int maxY=getMaxY();
		int startX = getMinX(TabularCellAddress);
		int startY = getMinY(TabularCellAddress);
		int gridWidth = getGridWidth(TabularCellAddress);
		int gridheight = getGridHeight(TabularCellAddress);
		int maxTabularCellX = getMaxX(TabularCellAddress);
		int maxTabularCellY = getMaxY(TabularCellAddress);
		int fronGridCellW = 0;
		int fronGridCellH = 0;
		if(width!=-1){
			for(int i=startX;i< startX +gridWidth-1;i++){
				fronGridCellW += widthList.elementAt(i);
			}
			width = width-fronGridCellW;
			if(width<DefaultMinGridCellLength)
				width = DefaultMinGridCellLength;
				
			// With all-column expansion the last column simply takes the new width, whatever this
			// does to the total width.
			if(IsAllColumnExpand){
				widthList.setElementAt(width, maxTabularCellX);
			}
			else if(maxTabularCellX==maxX){
				widthList.setElementAt(width, maxTabularCellX);
				int expandW = width - initWidthList.elementAt(maxTabularCellX);
				if(expandW>0){
					int cellIndex = -1;
					int broMinX = -1,broMaxX = -1;
					if(cellKeys!=null){
						if(cellKeys.size()>TabularCellAddress ){
							cellKeys.removeElementAt(TabularCellAddress);
						}
						for(int t=0;t<cellKeys.size();t++){
							cellIndex = cellKeys.elementAt(t);
							broMinX = getMinX(cellIndex);
							broMaxX = getMaxX(cellIndex);
							if(maxTabularCellX>=broMinX&&maxTabularCellX<broMaxX){
								int initW = initWidthList.elementAt(maxTabularCellX+1);
								int curW = widthList.elementAt(maxTabularCellX+1)-expandW;
								if(curW >= initW){
									widthList.setElementAt(curW,maxTabularCellX+1);
								}
								else{
									widthList.setElementAt(initW,maxTabularCellX+1);
								}
								break;
							}
						}
					}
				}
				// initWidthList only records the new width as the baseline when the cell is a
				// single column wide.
				if(startX == maxTabularCellX){
					initWidthList.setElementAt(width, startX);
				}
			}
			else{
				   // For an inner column, the change is taken from or given to the next column, so
				   // the table width stays the same. Example: this 2000, next 2500, request 4000
				   // gives dispersion 2000; 2000+1000 >= 2500 caps it at 1500, leaving 3500 and
				   // 1000.
				   int nexGridCellW = widthList.elementAt(maxTabularCellX+1);
				   int thisCellW = widthList.elementAt(maxTabularCellX);
				   int dispersion = width-thisCellW;

				   if(dispersion>0){
					   if(dispersion+DefaultMinGridCellLength>=nexGridCellW){
						   dispersion = nexGridCellW-DefaultMinGridCellLength;
					   }
				   }
				   else if(dispersion<0){
					   if(width<DefaultMinGridCellLength){
						   dispersion = DefaultMinGridCellLength-thisCellW;
					   }
				   }
				   else{
					   dispersion = 0;
				   }
				   widthList.setElementAt(thisCellW+dispersion, maxTabularCellX);
				   widthList.setElementAt(nexGridCellW-dispersion, maxTabularCellX+1);
				   //要保证本单元格的最小可显示的空间
			}
		}
		if(height!=-1){
			for(int i=startY;i< startY +gridheight-1;i++){
				fronGridCellH += heightList.elementAt(i);
			}
			height = height-fronGridCellH;
			if(height<DefaultMinGridCellLength)
				height = DefaultMinGridCellLength;
			
			if(IsAllRowExpand){
				// When the row grows past its baseline, the first other cell in cellKeys whose
				// rows run past this row has the following row shrunk by the growth, but not below
				// that row's baseline. Example: growth 500, next row 2000 with baseline 1800 gives
				// 1800 rather than 1500. cellKeys is modified in place.
				heightList.setElementAt(height, maxTabularCellY);
				int expandH = height - initHeightList.elementAt(maxTabularCellY);
				if(expandH>0){
					int cellIndex = -1;
					int broMinY = -1,broMaxY = -1;
					if(cellKeys!=null){
						if(cellKeys.size()>TabularCellAddress ){
							cellKeys.removeElementAt(TabularCellAddress);
						}
						for(int t=0;t<cellKeys.size();t++){
							cellIndex = cellKeys.elementAt(t);
							broMinY = getMinY(cellIndex);
							broMaxY = getMaxY(cellIndex);
							if(maxTabularCellY>=broMinY&&maxTabularCellY<broMaxY){
								int initH = initHeightList.elementAt(maxTabularCellY+1);
								int curH = heightList.elementAt(maxTabularCellY+1)-expandH;
								if(curH >= initH){
									heightList.setElementAt(curH,maxTabularCellY+1);
								}
								else{
									heightList.setElementAt(initH,maxTabularCellY+1);
								}
								break;
							}
						}
					}
				}
				if(startY==maxTabularCellY){
					initHeightList.setElementAt(height, startY);
				}
			}
			else if(maxTabularCellY==maxY){
				heightList.setElementAt(height, maxTabularCellY);
			}
			else{
				   // As with columns, an inner row trades height with the next row, which is kept
				   // at least DefaultMinGridCellLength.
				   int nexGridCellH = heightList.elementAt(maxTabularCellY+1);
				   int thisCellH = heightList.elementAt(maxTabularCellY);
				   int dispersion = height-thisCellH;

				   if(dispersion>0){
					   if(dispersion+DefaultMinGridCellLength>=nexGridCellH){
						   dispersion = nexGridCellH-DefaultMinGridCellLength;
					   }
				   }
				   else if(dispersion<0){
					   if(height<DefaultMinGridCellLength){
						   dispersion = DefaultMinGridCellLength-thisCellH;
					   }
				   }
				   else{
					   dispersion = 0;
				   }
				   heightList.setElementAt(thisCellH+dispersion, maxTabularCellY);//要保证本单元格的最小可显示的空间
				   heightList.setElementAt(nexGridCellH-dispersion, maxTabularCellY+1);
			}
		}
    }
  
	/**判断合并单元的总格单元与包围合并单元的所有格单元是否相同（目的：确定该合并单元中是否可以合并）
	 * @param TabularCellIds ，合并单元集合号列表。
	 * @return boolean,true:目标合并单元可合并;false:目标合并单元不可合并(可能含有被分割的格单元)
	 */
	public boolean isMergable(IntVector TabularCellIds){
		// Cells can merge only when their grid-cell count equals the area of their bounding box.
		// Example: two cells of two grid cells each inside a 2 by 2 box give 4 = 4; an L of three
		// grid cells in the same box gives 3 against 4.
		int sumUnitAcreage = 0;
		//<---获取目标合并单元包含的格单元数总和
		for(int i=0;i< TabularCellIds.size();i++){
			sumUnitAcreage += getTabularCell(TabularCellIds.elementAt(i)).geGridCellAmount();
		}
		//<---计算此目标合并单元包含的格单元数
		int calculateAcreage = (getMaxX(TabularCellIds) - getMinX(TabularCellIds) +1)
										* (getMaxY(TabularCellIds) - getMinY(TabularCellIds)+1);
		if(sumUnitAcreage == calculateAcreage){
			return true;
		}
		return false;
	}
	
	public boolean isFull(IntKeyHashtable cells,int w,int h){
		// Compares the summed area of the result cells with the slice area: the full tabular width
		// times h in vertical reports, or w times the full tabular height otherwise. Long
		// arithmetic keeps large products from overflowing int. A null table gives false.
		long sumUnitAcreage = 0;
		long calculateAcreage = 0;
		JRVisiableResult cell = null;
		int proCellH = 0;
		int proCellW = 0;
		int cellH = 0;
		int cellW = 0;
		int cellIndex = 0;
		if(vReport){
			calculateAcreage = (long)getTabularWidth()*h;
		}
		else{
			calculateAcreage = (long)w*getTabularHeight();
		}
		if(cells!=null){
			IntVector keys = cells.keys();
			for(int i=0;i< keys.size();i++){
				cellIndex = keys.elementAt(i);
				cell =(JRVisiableResult) cells.get(cellIndex);
				cellH = cell.getHeight();
				cellW = cell.getWidth();
				sumUnitAcreage+=(long)cellH*cellW;
			}
			if(sumUnitAcreage == calculateAcreage){
				return true;
			}
		}
		return false;
	}
	/**将目标合并单元收起。
	 * @param TabularCellIDs	，合并单元目标集合列表。（这些单元的id，在TabularCell万能类中需要存在。）
	 * @return int		，合并完成后的目标合并单元集合号。
	 */
	public int merge(IntVector TabularCellIDs){
		
		// The base is the listed cell that contains the bounding box's top-left grid cell. Every
		// other listed cell hands its sons and grid cells to the base and is removed from
		// cellTable. The base's index is returned, or -1 when the cells cannot merge or no listed
		// cell covers the corner.
		if(this.isMergable(TabularCellIDs)){
			
			int minX = getMinX(TabularCellIDs);
			int minY = getMinY(TabularCellIDs);
			RuntimeTabularCell baseTabularCell = getTabularCell(findTabularCellByCell(minX,minY,TabularCellIDs));
			if(baseTabularCell!=null){
				for(int i=0;i< TabularCellIDs.size();i++){
					if(TabularCellIDs.elementAt(i)!=baseTabularCell.getCellIndex()){
						mergeSons(baseTabularCell,getTabularCell(TabularCellIDs.elementAt(i)));
						RuntimeGridCell[] cells = (remove(TabularCellIDs.elementAt(i))).getGridCellArray();
						for(int j=0;j<cells.length;j++){
							baseTabularCell.addCell(cells[j]);
						}
					}
				}
				return baseTabularCell.getCellIndex();
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}
	
	public void split(int cellIndex, int row, int column)
	{
		// Rows are split first, and each resulting piece, the original included, is then split
		// into columns, giving at most row times column cells.
		IntVector xSplitTabularCell = splitRows(cellIndex, row);
		
		for(int i = 0; i < xSplitTabularCell.size(); i++)
		{
			splitColumns(xSplitTabularCell.elementAt(i), column);
		}
	}
	/**将目标合并单元拆成fragment*1个新的合并单元。
	 * @param cellIndex
	 * @param fragment
	 * @return
	 */
	private IntVector splitRows(int cellIndex,int fragment){
		// Each pass moves the cell's bottom row of grid cells into a new cell. Example: a cell
		// over rows 3 to 5 split into 3 keeps row 3, and the result is [original, cell with row 5,
		// cell with row 4].
		IntVector result = new IntVector();
		result.addElement(cellIndex);
		RuntimeTabularCell newTabularCell ;
		RuntimeTabularCell splitedTabularCell = getTabularCell(cellIndex);
		for(;fragment>1;fragment--){
			int TabularCellMaxY = getMaxY(cellIndex);//分割线
			int TabularCellMinY = getMinY(cellIndex);//分割线
			newTabularCell = new RuntimeTabularCell(generateCellIndex());
			RuntimeGridCell[] cells = splitedTabularCell.getGridCellArray();
			if(TabularCellMaxY-TabularCellMinY!=0){
				for(int i=0;i<cells.length;i++){
					if(cells[i].y==TabularCellMaxY){
						splitedTabularCell.removeCell(cells[i]);
						newTabularCell.addCell(cells[i]);
					}
				}
			}
			else{//剩下最后一行了，可以在中间添加一行。
				heightList.insertElementAt(DefaultGridCellHeigth,TabularCellMaxY+1);
				increaseCoordinates(false,TabularCellMaxY+1,1);
				int TabularCell;
				for(int i=0;i<=this.getMaxX();i++)
				{
					TabularCell = findTabularCellByCell( i, TabularCellMaxY, this.getTabularCells());
					if(TabularCell != cellIndex)
						getTabularCell(TabularCell).addCell(
								new RuntimeGridCell( i, TabularCellMaxY+1 ));
					else
						newTabularCell.addCell(
								new RuntimeGridCell( i, TabularCellMaxY+1));
				}
			}
			this.addTabularCell(newTabularCell);
			result.addElement(newTabularCell.getCellIndex());
		}
		return result;
	}
	/**将目标合并单元拆成1*fragment个新的合并单元。
	 * @param cellIndex
	 * @param fragment
	 */
	private void splitColumns(int cellIndex,int fragment){
		// Mirror of splitRows along x: each pass moves the rightmost column into a new cell, or
		// inserts a default-width column when only one is left; the new indexes are not returned.
		RuntimeTabularCell newTabularCell;
		RuntimeTabularCell splitedTabularCell = getTabularCell(cellIndex);
		for(;fragment>1;fragment--){
			int TabularCellMaxX = getMaxX(cellIndex);//分割线
			int TabularCellMinX = getMinX(cellIndex);//分割线
			newTabularCell = new RuntimeTabularCell(generateCellIndex());
			RuntimeGridCell[] cells = splitedTabularCell.getGridCellArray();
			if(TabularCellMaxX-TabularCellMinX!=0){
				for(int i=0;i<cells.length;i++){
					if(cells[i].x==TabularCellMaxX){
						splitedTabularCell.removeCell(cells[i]);
						newTabularCell.addCell(cells[i]);
					}
				}
			}else{//剩下最后一列了，可以在中间添加一列。
				widthList.insertElementAt(DefaultGridCellWidth,TabularCellMaxX+1);
				increaseCoordinates(true,TabularCellMaxX+1,1);
				int TabularCell;
				for(int i=0;i<=this.getMaxY();i++)
				{
					TabularCell = findTabularCellByCell( TabularCellMaxX, i, this.getTabularCells());
					if(TabularCell != cellIndex)
						getTabularCell(TabularCell).addCell(
								new RuntimeGridCell( TabularCellMaxX+1, i ));
					else
						newTabularCell.addCell(
								new RuntimeGridCell( TabularCellMaxX+1, i));
				}
			}
			this.addTabularCell(newTabularCell);
		}
	}
	//----------------------------------------------------- Private Method
	
	private IntSet rangeSet(int min, int max){
		// Builds an IntSet holding every integer from min to max inclusive, sized to that count.
		IntSet result = new IntSet(max-min+1);
		for(int i=min; i<=max; i++)
			result.add(i);
		return result;
	}
	
	private void removeLine(boolean isX, int line){
		RuntimeTabularCell Table;
		
		// Grid cells on the line are removed before later coordinates shift back by one; in the
		// other order, cells from line+1 would land on the line and be removed as well.
		IntVector TabularCells = getTabularCells();
		for(int i = 0;i< TabularCells.size();i++){
			Table= getTabularCell(TabularCells.elementAt(i));
			if ( isX )
				Table.removeCellX(line);
			else
				Table.removeCellY(line);
		}
		if(isX){
			widthList.removeElementAt(line);
			decreaseCoordinates(isX,line+1,1);
		}
		else{
			heightList.removeElementAt(line);
			decreaseCoordinates(isX,line+1,1);
		}
	}
	
	/**
	 * Moves the grid cell objects themselves, in place, by degree on one axis when they lie at or
	 * beyond begin.
	 */
	private void decreaseCoordinates(boolean isXDecrease, int begin,int degree){
		RuntimeTabularCell TabularCell;
		RuntimeGridCell[] cells;
		IntVector keys = getTabularCells();
		for(int i=0;i< keys.size();i++){
			TabularCell = getTabularCell(keys.elementAt(i));
			cells = TabularCell.getGridCellArray();
			for(int j=0;j<cells.length;j++){
				if(isXDecrease)
				{
					if(cells[j].x>=begin){
						cells[j].x -=degree;
					}
				}
				else
				{
					if(cells[j].y>=begin){
						cells[j].y -=degree;
					}
				}
			}
		}
	}
	private void increaseCoordinates(boolean isXIncrease, int begin,int degree){
		RuntimeTabularCell TabularCell;
		RuntimeGridCell[] cells;
		IntVector keys = getTabularCells();
		for(int i=0;i< keys.size();i++){
			TabularCell = getTabularCell(keys.elementAt(i));
			cells = TabularCell.getGridCellArray();
			for(int j=0;j<cells.length;j++){
				if(isXIncrease)
				{
					if(cells[j].x>=begin){
						cells[j].x += degree;
					}
				}
				else
				{
					if(cells[j].y>=begin){
						cells[j].y += degree;
					}
				}
			}
		}
	}
	
	private void mergeSons(RuntimeTabularCell baseTabularCell,RuntimeTabularCell mergeTabularCell){
		// The merged cell's sons move to the base, and the merged cell's list is emptied
		// afterwards.
		baseTabularCell.getSons().addElements(mergeTabularCell.getSons(),true);
		mergeTabularCell.getSons().removeAllElements();
	}
	
    @Override
    public String toString()
    {
    	// Reports counts recomputed from cell coordinates, not the constructor's rowCount and
    	// columnCount.
    	String result="row :: "+getRowNum()+"    column :: "+getColumnNum() + "\n" ;
        return result;
    }
//----------------------- Accessory Method
    public int getCellIndex(DSTemplatible templatible){
    	// Takes the first cell index registered for the template in jetCells.
    	return jetCells.getKeys(templatible).getAllElements()[0];
    }

	public IntVector getHeightList() {
		return heightList;
	}
	public void setHeightList(IntVector heightList) {
		this.heightList = heightList;
	}
	public IntVector getWidthList() {
		return widthList;
	}
	public void setWidthList(IntVector widthList) {
		this.widthList = widthList;
	}

	public int getProHeight(int curDsTabularIndex,int cellIndex){
		// Walks back from the slice before curDsTabularIndex, adding this cell's recorded height
		// (slot 3) for as long as each earlier slice holds a record for it. Example: current 3,
		// with records in slices 2 and 1 but not in 0, gives h2 + h1.
		int h = 0;
		int dsTabularIndex = curDsTabularIndex;
		IntKeyHashtable cells = null;
		int[] cellRec = null;
		while(--dsTabularIndex>=0){
			cells = (IntKeyHashtable)dsTabular.get(dsTabularIndex);
			if(cells.containsKey(cellIndex)){
				cellRec = (int[])cells.get(cellIndex);
				h += cellRec[3];
			}
			else{
				break;//后面的元素都没有此对象的记录
			}
		}
		return h;
	}

	/**
	 * Same backward walk as getProHeight, summing the recorded widths in slot 2.
	 */
	public int getProWidth(int curDsTabularIndex,int cellIndex){
		 int w = 0;
		 int dsTabularIndex = curDsTabularIndex;
		 IntKeyHashtable cells = null;
		 int[] cellRec = null;
		 while(--dsTabularIndex>=0){
			 cells = (IntKeyHashtable)dsTabular.get(dsTabularIndex);
			 if(cells.containsKey(cellIndex)){
				 cellRec = (int[])cells.get(cellIndex);
				 w += cellRec[2];
			 }
			 else{
				 break;//后面的元素都没有此对象的记录
			 }
		 }
		return w;
	}

	public int getDsCellX(int curDsTabularIndex,int cellIndex){
		// Only horizontal reports move x into the slice's own frame; a cell that began in an
		// earlier slice is clamped to 0.
		int x = this.getCellX(cellIndex);
		if(!vReport){
			x = x-getDsTabularX(curDsTabularIndex);
			if(x < 0){
				x = 0;
			}
		}
		return x;
	}
	
	public int getDsCellY(int curDsTabularIndex,int cellIndex){
		int y = this.getCellY(cellIndex);
		if(vReport){
			y = y-getDsTabularY(curDsTabularIndex);
			if(y<0){
				y = 0;
			}
		}
		return y; 
	}

	public int getDsCellWidth(int curDsTabularIndex,int cellIndex){
		// In horizontal reports the width is clipped to the slice range [tx, tx+tw]. Example: x
		// 1000 and w 3000 in a slice at 2000 of width 5000 give 2000; x 6000 and w 2000 in the
		// same slice give 1000.
		int w = this.getCellWidth(cellIndex);
		if(!vReport){
			int x = this.getCellX(cellIndex);
			int tw = this.getDsTabularWidth(curDsTabularIndex);
			int tx = this.getDsTabularX(curDsTabularIndex);
			if(tx > x){
				w = w + x - tx;
				if(w>tw){
					w = tw;
				}
			}else if(w+x>tx+tw){
				w = tx+tw-x;
			}
		}
		return w;
	}

	public int getDsCellHeight(int curDsTabularIndex,int cellIndex){
		// Vertical counterpart of getDsCellWidth, clipping the height to the slice's y range.
		int h = this.getCellHeight(cellIndex);
		if(vReport){
			int y = this.getCellY(cellIndex);
			int th = this.getDsTabularHeight(curDsTabularIndex);
			int ty = this.getDsTabularY(curDsTabularIndex);
			if(ty > y){
				h = h + y - ty;
				if(h>th){
					h = th;
				}
			}
			else if(h+y>ty+th){
				h = ty+th-y;
			}
		}
		return h;
	}
	
	public int getCurDsCellHeight(DSTemplatible jetCell,int maxDsTabularHeight){
		// Works on the slice after the last processed one.
		int curDsTabularIndex = processedMaxTabularIndex+1;
		return getCurDsCellHeight(curDsTabularIndex,jetCell,maxDsTabularHeight);
	}

	public int getCurDsCellHeight(int curDsTabularIndex,DSTemplatible jetCell,int maxDsTabularHeight){
		// Unlike getDsCellHeight, the limit is the supplied maximum alone rather than the slice's
		// bottom edge. Example: h 4000 with a cell top 1000 above the slice gives 3000, then at
		// most th.
		int cellIndex = getCellIndex(jetCell);
		int h = this.getCellHeight(cellIndex);
		if(vReport){
			int y = this.getCellY(cellIndex);
			int th = maxDsTabularHeight;
			int ty = this.getDsTabularY(curDsTabularIndex);
			if(ty > y){
				h = h + y - ty;
			}
			if(h>th){
				h = th;
			}
		}
		return h;
	}
	public int getCurDsCellWidth(DSTemplatible jetCell,int maxTabularWidth){
		// Works on the slice after the last processed one.
		int curDsTabularIndex = processedMaxTabularIndex+1;
		return getCurDsCellWidth(curDsTabularIndex,jetCell,maxTabularWidth);
	}
	public int getCurDsCellWidth(int curDsTabularIndex,DSTemplatible jetCell,int maxTabularWidth){
		int cellIndex = getCellIndex(jetCell);
		int w = getCellWidth(cellIndex);
			if(!vReport){
				int x = this.getCellX(cellIndex);
				int tw = maxTabularWidth;
				int tx = this.getDsTabularX(curDsTabularIndex);
				if(tx > x){
					w = w + x -tx;
				}
				if(w>tw){
					w = tw;
				}
			}
		return w;
	}
	//按照dsTabular的登记顺序保存的，因此读取的时候，不必顾及序号是否从0开始。
	public int getDsTabularWidth(int curDsTabularIndex){
		// Before any slice size is recorded, the whole tabular width is used.
		if(dsTabularWidthList.size()==0)
			return getTabularWidth();
		else
			return dsTabularWidthList.elementAt(curDsTabularIndex);
	}
	public int getDsTabularHeight(int curDsTabularIndex){
		if(dsTabularHeightList.size()==0)
			return getTabularHeight();
		else
			return dsTabularHeightList.elementAt(curDsTabularIndex);
	}
	//算出前面所有dsTabular的宽和高的累加和。以得出该dsTabular的x，y坐标。
	public int getDsTabularX(int curDsTabularIndex){
		// Adds the widths of all earlier slices, so slice 0 is at 0; every earlier index must
		// already have an entry.
		int x = 0;
		for(int i=0;i<curDsTabularIndex;i++){
			x += dsTabularWidthList.elementAt(i);
		}
		return x;
	}
	
	public int getDsTabularY(int curDsTabularIndex){
		int y = 0;
		for(int i=0;i<curDsTabularIndex;i++){
			y += dsTabularHeightList.elementAt(i);
		}
		return y;
	}
	
	//初始获取cell宽度，实际上可能会随着父band的遍历而改变。
	public int getCellWidth(int cellIndex){
		// Sums the widths from the cell's first to its last column. Example: columns 1 to 2 with
		// widths 1000 and 1500 give 2500.
		int w = 0;
		int minX = getMinX(cellIndex);
		int maxX = getMaxX(cellIndex);
		for(int i=minX;i<=maxX;i++){
			w += widthList.elementAt(i);
		}
		return w;
	}
	/**<br>Explain:获取当前格单元右方的所有格单元的宽度</br>
	 * @param cellIndex
	 */
	private int getWidthRight(int cellIndex){
		// Used by getMaxRuntimeCellSpace to keep room for the columns after this cell when the
		// width grows.
		int w = 0;
		int maxX = getMaxX(cellIndex);
		for(int i=maxX+1;i< widthList.size();i++){
			w += widthList.elementAt(i);
		}
		return w;
	}
	
	//初始获取cell高度，实际上可能会随着父band的遍历而改变。
	public int getCellHeight(int cellIndex){
		int h = 0;
		int minY = getMinY(cellIndex);
		int maxY = getMaxY(cellIndex);
		for(int i=minY;i<=maxY;i++){
			h += heightList.elementAt(i);
		}
		return h;
	}
	/**<br>Explain:获取当前格单元下方的所有格单元的高度</br>
	 * @param cellIndex
	 */
	private int getHeightBelow(int cellIndex){
		// Used by getMaxRuntimeCellSpace to keep room for the rows below this cell when the height
		// grows.
		int h = 0;
		int maxY = getMaxY(cellIndex);
		for(int i=maxY+1;i< heightList.size();i++){
			h += heightList.elementAt(i);
		}
		return h;
	}
	
	//初始获取cellY ，即与此cell在行上表头的y坐标。
	//与getDsCellY的区别：getDsCellY 可能会由于超过父dsTabular的边界而被修剪，
	public int getCellY(int cellIndex){
		// Sums the heights of the rows above the cell. Example: a cell starting at row 2 with rows
		// of 1000 and 1200 above it gives 2200.
		int y = 0;
		int minY = getMinY(cellIndex);
		for(int i=0;i<minY;i++){
			y += heightList.elementAt(i);
		}
			return y;
	}

	//初始获取cellX ，即与此cell在表头的x坐标。
	public int getCellX(int cellIndex){
		int x = 0;
		int minX = getMinX(cellIndex);
		for(int i=0;i<minX;i++){
			x += widthList.elementAt(i);
		}
		return x;
	}
	
	public int getProcessedTabularHeight(){
		// Total height of slices 0 to processedMaxTabularIndex inclusive; 0 while that index is
		// -1.
		int h = 0;
		for(int i=0;i<=this.processedMaxTabularIndex;i++){
			h += dsTabularHeightList.elementAt(i);
		}
		return h;
	}
	public int getProcessedTabularHeight(int tabularIndex){
		int h = 0;
		for(int i=0;i<=tabularIndex;i++){
			h += dsTabularHeightList.elementAt(i);
		}
		return h;
	}
	public int getProcessedTabularWidth(){
		int w = 0;
		for(int i=0;i<=this.processedMaxTabularIndex;i++){
			w += dsTabularWidthList.elementAt(i);
		}
		return w;
	}
	public int getProcessedTabularWidth(int tabularIndex){
		int w = 0;
		for(int i=0;i<=tabularIndex;i++){
			w += dsTabularWidthList.elementAt(i);
		}
		return w;
	}
	public void setProcessedMaxTabularIndex(int curDsTabularIndex){
		this.processedMaxTabularIndex = curDsTabularIndex;
	}
	
	public void setDsTabularWidthHeight(int curDsTabularIndex, IntKeyHashtable dsSpacing){
		IntVector keys;
		int[] cellRec;
		int w=0,h=0;
		// Appends rather than sets, so it must be called once per slice in index order, and
		// nothing is appended when the slice has no table. Vertical reports take the full width
		// and add slot 3 of records whose slot 0 is 0; horizontal reports take the full height and
		// add slot 2 of records whose slot 1 is 0.
		IntKeyHashtable cells =(IntKeyHashtable) dsTabular.get(curDsTabularIndex);
		if(cells!=null){
			keys = cells.keys();
			cellRec = null;
			if ( this.vReport ){
				w = getTabularWidth();
				dsTabularWidthList.addElement(w);
				for(int i=0;i< keys.size();i++){
					cellRec = (int[])cells.get(keys.elementAt(i));
					if(cellRec[0]==0){
						h += cellRec[3];
					}
				}
				dsTabularHeightList.addElement(h);
			}
			else{
				h = getTabularHeight();
				dsTabularHeightList.addElement(h);
				for(int i=0;i< keys.size();i++){
					cellRec = (int[])cells.get(keys.elementAt(i));
					if(cellRec[1]==0){
						w += cellRec[2];
					}
				}
				dsTabularWidthList.addElement(w);
			}
		}
	}
	public void setDsTabularWidthHeight(int curDsTabularIndex,int w,int h){
		// Appends the given sizes, so the same index-order rule as the other overload holds.
		dsTabularWidthList.addElement(w);
		dsTabularHeightList.addElement(h);
	}
	
	
	/**<br>Explain:计算出可显示空间，注意坐标系的转变，课设为空间所在纸张距离左上角为(0,0)点来计算。</br>
	 * @param curTabularIndex
	 * @param cellIndex
	 * @param maxDsTabularWidth
	 * @param maxDsTabularHeight
	 * @return 可显示空间的宽和高
	 */
	public int[] getMaxRuntimeCellSpace(int curTabularIndex, int cellIndex,
			int maxDsTabularWidth, int maxDsTabularHeight) {
		// Along the running axis, a fixed size clips the cell to its slice; an auto size takes all
		// the room from the cell's edge to the slice's edge. Example, vertical: y 4000, slice top
		// 3000, maximum 5000, cell height 6000 ends at 10000, past 8000, so h = 3000 + 5000 - 4000
		// = 4000. Across the axis, space runs from the cell to the given maximum, capped at the
		// cell's size, or with auto size reduced by the columns or rows beyond it but never below
		// the cell's size.
		int[] space = new int[2];
		int w = 0;
		int h = 0;
		int cw = 0;
		int ch = 0;
		int y = 0;
		int x = 0;
		int dy = 0;
		int dx = 0;
		if (vReport) {
			w = maxDsTabularWidth - getCellX(cellIndex);
			w = w < 0 ? 0 : w;
			if (!hAutoSize) {
				cw = getCellWidth(cellIndex);
				w = w < cw ? w : cw;
			} else {
				w = w - getWidthRight(cellIndex);
				cw = getCellWidth(cellIndex);
				w = w < cw ? cw : w;
			}

			y = getCellY(cellIndex);
			dy = getDsTabularY(curTabularIndex);
			h = y - dy;
			h = h < 0 ? 0 : h;
			h = maxDsTabularHeight - h;
			if (!vAutoSize) {
				ch = getCellHeight(cellIndex);
				if(y<dy){
					h = y+ch-dy;
					h = h<maxDsTabularHeight?h:maxDsTabularHeight;
				}
				else if(y+ch>dy+maxDsTabularHeight){
					h = dy+maxDsTabularHeight - y;
				}
				else{
					h = ch;
				}
			}
		} else {
			h = maxDsTabularHeight - getCellY(cellIndex);
			h = h < 0 ? 0 : h;
			if (!vAutoSize) {
				ch = getCellHeight(cellIndex);
				h = h < ch ? h : ch;
			} else {
				h = h - getHeightBelow(cellIndex);
				ch = getCellHeight(cellIndex);
				h = h < ch ? ch : h;
			}

			x = getCellX(cellIndex);
			dx = getDsTabularX(curTabularIndex);
			w = x - dx;
			w = w < 0 ? 0 : w;
			w = maxDsTabularWidth - w;
			if (!hAutoSize) {
				cw = getCellWidth(cellIndex);
				if(x<dx){
					w = x+cw-dx;
					w = w<maxDsTabularWidth?w:maxDsTabularWidth;
				}
				else if(x+cw>dx+maxDsTabularWidth){
					w = dx+maxDsTabularWidth - x;
				}
				else{
					w = cw;
				}
			}
		}
		space[0] = w;
		space[1] = h;
		return space;
	}

	public void setVReport(boolean report) {
		vReport = report;
	}

	public void setHAutoSize(boolean autoSize) {
		hAutoSize = autoSize;
	}

	public void setVAutoSize(boolean autoSize) {
		vAutoSize = autoSize;
	}
	public void setHSpacing(int spacing){
		hSpacing = spacing;
	}
	public void setVSpacing(int spacing){
		vSpacing = spacing;
	}
	public int getAvailableHeight(int i) {
		// Total height of rows 0 to i-1, minus the y of the last processed slice. Example: rows
		// 1000, 1000 and 1000 with i = 3 and slice y 1500 give 1500.
		int h = 0;
		int ty = getDsTabularY(processedMaxTabularIndex);
		int allCellHeight=0;
		for(int j=0;j<i;j++){
		   allCellHeight += heightList.elementAt(j);
		}			
		return allCellHeight-ty;		  
	}
	
	
	public boolean isSpacing(int x,int y){
		// Reports whether a gap falls before line y (vertical) or x (horizontal). The outer edges
		// always count; inside, there is a gap when the cells on either side differ. Two points
		// covered by no cell both give -1 and count as no gap.
		int curCellIndex = -1;
		int nextCellIndex = -1;
		if(vReport){
			if(y==0||y==rowCount){
				return true;
			}
			curCellIndex = getCellIndex(x,y-1);
		}
		else{
			if(x==0||x==columnCount){
				return true;
			}
			curCellIndex = getCellIndex(x-1,y);	
		}
		nextCellIndex = getCellIndex(x,y);
		if(curCellIndex==nextCellIndex){
			return false;
		}
		return true;
	}
	
	public int getCellIndex(int x,int y){
		// The loop includes maxCellIndex itself, so the last generated cell is matched too.
		for(int i=0;i<=maxCellIndex;i++){
			if(getTabularCell(i)!=null && getTabularCell(i).containCell(x,y)){
				return i;
			}
		}
		return -1;
	}
	
	public int getRowIndex(int ty,boolean isTop){
		// isTop uses a strict comparison, so a y exactly on a boundary belongs to the row below
		// it, otherwise to the row above. Example: rows of 1000, ty 1000 gives row 1 with isTop
		// and row 0 without; past the total it gives rowCount.
		int h = 0;
		for(int i=0;i<rowCount;i++){
			h += heightList.elementAt(i);
			if(isTop){
				if(h>ty){
					return i;
				}
			}
			else if(h >= ty){
				return i;
			}
		}
		return rowCount;
	}

	public int getColumnIndex(int tx,boolean isLeft){
		// Same boundary rule as getRowIndex applied to columns; past the total width it gives
		// columnCount.
		int w = 0;
		for(int i=0;i<columnCount;i++){
			w += widthList.elementAt(i);
			if(isLeft){
				if(w>tx){
					return i;
				}
			}
			else if(w >= tx){
				return i;
			}
		}
		return columnCount;
	}

	public int getProcessedMaxTabularIndex() {
		return processedMaxTabularIndex;
	}

	public IntVector getInitHeightList() {
		return initHeightList;
	}

	public void setInitHeightList(IntVector initHeightList) {
		this.initHeightList = initHeightList;
	}

	public IntVector getInitWidthList() {
		return initWidthList;
	}

	public void setInitWidthList(IntVector initWidthList) {
		this.initWidthList = initWidthList;
	}
	
}
