/*
 * Holds a cross-tab report element whose layout is a list of grid rows. Each row is a vector of
 * CTGridInfo cells that own the DSCTField children, alongside column header rows, group values,
 * field aliases, gap sizes and the block position of this piece when the cross-tab is split into
 * row and column blocks. readProperties and writeProperties handle the same field order, and
 * propLength must count exactly the bytes writeProperties emits. Older streams are upgraded by
 * convertLegacyGrids, which regroups a flat grid list into rows and hands each grid its fields.
 * getChildren flattens the grid-owned fields into a cache, and paint draws grid fills and borders
 * before the children.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetUnitNumber;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSCrossTab extends DSContainer implements Comparable {
	protected int xGap;
	protected int yGap;
	/**
	 * Neither written by writeProperties nor counted by propLength, and transient, so it lives
	 * only in the in-memory object.
	 */
	private transient int blockGap;
	private int rowDepth; //row header depth
	private Vector colHeaderVector = null;
	/**
	 * Each element is a row Vector of CTGridInfo whose first cell has xCoord 0; readProperties and
	 * writeProperties rely on that to rebuild the row breaks.
	 */
	private Vector gridInfos = null;
	private ArrayList groupList;
	/**
	 * Both start at -1 until read or set; isLastPart compares the block indexes against them.
	 */
	private int totalRowBlockNum = -1;
	private int totalColBlockNum = -1;
	/**
	 * Cached byte length of an empty aggregate grid without its fill color; it is set by the first
	 * propLength call that meets one and reused by every later call.
	 */
	private int emptyGridLength = -1;
	private boolean flagValue = false;
	/**
	 * Filled once by getChildren from the fields held in gridInfos.
	 */
	private Vector<DSCTField> cachedChildren = null;
	private int colBlockIndex = 0;
	private int rowBlockIndex = 0;
	private int roundingMode = 0;
	/**
	 * Maps a display name to a mapping name, stored as UTF pairs; stays null when the stream has
	 * none.
	 */
	private Hashtable<String, String> ctfNames = null;
	
	public void setGridInfos(Vector info){
		gridInfos = info;
	}
	
	public Vector getGridInfos(){
		return gridInfos;
	}
	
	@Override
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException{
		// A version of 0 passes every check below, so it is read like the newest layout; each
		// guarded block must stay in the order writeProperties writes it.
		int ver = ((VersionControlable)in).getVersion();
		super.readProperties(in, ds);
		
		if (ver >= 0x00040500 || ver == 0) {
			// Read DSCTFields' aliases if any.
			int ctfNameSize = in.readInt();
			if (ctfNameSize > 0) {
				ctfNames = new Hashtable<String, String>();
				String display;
				String mapping;
				for (int i = 0; i < ctfNameSize; i++) {
					display = in.readUTF();
					mapping = in.readUTF();
					
					ctfNames.put(display, mapping);
				}
			}
		}

		if (ver >= 0x00040230 || ver == 0) {
			colBlockIndex = in.readInt();
			rowBlockIndex = in.readInt();
		}
		if(ver >= 0x00040001 || ver == 0){
			xGap = in.readInt();
			yGap = in.readInt();
			totalRowBlockNum = in.readInt();
			totalColBlockNum = in.readInt();
			rowDepth = in.readInt();
		}
		// This is the total number of grid records, not rows; for current files each record with
		// xCoord 0 opens a new row, so records with xCoord 0,1,2,0,1 become rows of three and two
		// cells.
		int size =in.readInt();	
		Vector tempVector = new Vector();
		if(size>0){
			gridInfos = new Vector();
			for(int i = 0 ;i <size; i++){
				CTGridInfo gridInfo = new CTGridInfo();
				gridInfo.setParentCrosstab(this);
				gridInfo.read(in,ds);
				//For compatibility with previous versions
				if(ver<0x00040001 && ver != 0){
					// Legacy streams keep a flat list here; convertLegacyGrids regroups it into
					// rows further down.
					gridInfos.addElement(gridInfo);
				}else{
					if(gridInfo.xCoord == 0){
						tempVector = new Vector();
						gridInfos.addElement(tempVector);
						tempVector.addElement(gridInfo);
					}else{
						tempVector.addElement(gridInfo);
					}
				}
			}
		}else{
			// An empty stream still leaves a non-null list, so paintGrid and getChildren see zero
			// rows.
			gridInfos = new Vector();
		}
		
		if(ver >= 0x00040001 || ver == 0) {
			//Read CTCell info
			size = in.readInt();
			if(size > 0){
				tempVector = new Vector();
				colHeaderVector = new Vector();
				for(int i = 0 ;i < size; i++){
					CTGridInfo gridInfo = new CTGridInfo();
					gridInfo.setParentCrosstab(this);
					gridInfo.read(in,ds);
					if(gridInfo.xCoord == 0){
						tempVector = new Vector();
						colHeaderVector.addElement(tempVector);
						tempVector.addElement(gridInfo);
					}else{
						tempVector.addElement(gridInfo);
					}
				}
			}
			// Group values follow as DbValue records, read with the helper that writeProperties
			// uses to write them.
			size =in.readInt();
			if(size > 0){
				groupList = new ArrayList(size);
				for(int i = 0 ;i <size; i++){
					DbValue groupValue = DSOtherField.readDbValue(in);		
					groupList.add(groupValue);
				}
			}
		}
		
		//For old version files
		if (ver < 0x00040001 && ver != 0) {
			// Runs after all grids are read, because it matches the inherited children to those
			// grids by coordinates.
			convertLegacyGrids(gridInfos, children, ver);
		}
		
		if (ver >= 0x00040400 || ver == 0) {
			// Read last, after any legacy conversion, matching writeProperties, which writes it
			// last.
			roundingMode = in.readInt();
		}
	}
	
	@Override
	protected void writeProperties(DataOutput out)throws IOException{
		// The inherited children vector is cleared before the superclass writes, and propLength
		// does the same, so the counted and written sizes agree; the DSCTField objects stay inside
		// their grids.
		children.clear();
		super.writeProperties(out);
		
		int ctfNameSize = 0;
		if (ctfNames != null) {
			ctfNameSize = ctfNames.size();
		}
		out.writeInt(ctfNameSize);
		if (ctfNameSize > 0) {
			String aDisplay;
			Enumeration<String> ctfDisplays = ctfNames.keys();
			while (ctfDisplays.hasMoreElements()) {
				aDisplay = ctfDisplays.nextElement();
				out.writeUTF(aDisplay);
				out.writeUTF(ctfNames.get(aDisplay));
			}
		}
		// These seven ints make up the 28 bytes added in propLength.
		out.writeInt(colBlockIndex);
		out.writeInt(rowBlockIndex);
		out.writeInt(xGap);
		out.writeInt(yGap);
		out.writeInt(totalRowBlockNum);
		out.writeInt(totalColBlockNum);
		out.writeInt(rowDepth);
		int size = 0;
		Vector tempVector = null;
		if(gridInfos!=null){
			int tempSize = gridInfos.size();
			for(int i = 0; i < tempSize; i++){
				tempVector = (Vector)gridInfos.get(i);
				size += tempVector.size();
			}
		}
		// The total cell count over all rows is written, since readProperties reads that many
		// records and rebuilds the rows from xCoord alone.
		out.writeInt(size);
		if(gridInfos!=null){
			size = gridInfos.size();
		}
		if(size > 0){
			
				for(int i =0; i < size; i++){
					tempVector = (Vector)gridInfos.elementAt(i);
					int tempsize = tempVector.size();
					for(int j = 0; j < tempsize; j++){
						CTGridInfo gridInfo = (CTGridInfo)tempVector.elementAt(j);
						// Forcing xCoord 0 on each row's first cell and a nonzero xCoord on the
						// rest keeps the row breaks on reading; a later cell left at 0 would split
						// its row in two. The stored objects are changed too, not only the stream.
						if(j == 0){
							gridInfo.xCoord = 0;
						}else{
							if(gridInfo.xCoord == 0){
								gridInfo.xCoord = 1;
							}
						}
					    gridInfo.write(out);
					}
				}			
		}
		//Write CTCell information
		size = 0;
		if(colHeaderVector!=null){
			int tempSize = colHeaderVector.size();
			for(int i = 0; i < tempSize; i++){
				tempVector = (Vector)colHeaderVector.get(i);
				if(tempVector != null){
				    size += tempVector.size();
				}
			}
		}
		// Header rows may be null entries; they add no cells and are skipped here and in
		// propLength.
		out.writeInt(size);
		if(colHeaderVector!=null){
			size = colHeaderVector.size();
		}
		if(size > 0){
			
				for(int i =0; i < size; i++){
					tempVector = (Vector)colHeaderVector.elementAt(i);
					if(tempVector != null){
					    int tempSize = tempVector.size();
					    for(int j = 0; j < tempSize; j++){
						    CTGridInfo gridInfo = (CTGridInfo)tempVector.elementAt(j);
						    // Same row-break rule as for the grids above.
						    if(j == 0){
						    	gridInfo.xCoord = 0;
						    }else{
						    	if(gridInfo.xCoord == 0){
						    		gridInfo.xCoord = 1;
						    	}
						    }
						    gridInfo.write(out);
					    }
				    }    
				}			
		}
		//Write GroupList information
		size = 0;
		if(groupList!=null){
			size = groupList.size();
		}
		out.writeInt(size);
		for(int i = 0 ; i <size; i++){
			DbValue groupValue = (DbValue)groupList.get(i);	
			DSOtherField.writeDbValue(out, groupValue);
		}
		out.writeInt(roundingMode);
	}
	
	@Override
	protected int propLength(){
		children.clear();
		int length = super.propLength();

		int ctfNameSize = 0;
		if (ctfNames != null) {
			ctfNameSize = ctfNames.size();
		}
		// Four bytes for the alias count; each writeUTF string then costs a two-byte length prefix
		// plus its encoded length.
		length += 4;
		if (ctfNameSize > 0) {
			String aDisplay;
			Enumeration<String> ctfDisplays = ctfNames.keys();
			while (ctfDisplays.hasMoreElements()) {
				aDisplay = ctfDisplays.nextElement();
				length += 2 + UTFLength(aDisplay);
				length += 2 + UTFLength(ctfNames.get(aDisplay));
			}
		}

		int size = (gridInfos != null) ? gridInfos.size() : 0;
		length += 4;//store size
		if(size > 0){	
				for(int i = 0; i < size; i++){
					Vector tempVector = (Vector)gridInfos.elementAt(i);
					int tempsize = tempVector.size();
					for(int j = 0; j < tempsize; j++){
						CTGridInfo gridInfo = (CTGridInfo)tempVector.elementAt(j);
						//Only calculate length one time for empty grids
						if(gridInfo.isEmptyAggGrid()){
							// The cache excludes the four color bytes: if the first empty grid
							// measures 30 with a fill color, 26 is stored and 30 is added; later
							// empty grids add 30 with a color or 26 without, in this and every
							// later call.
							if(emptyGridLength == -1){
								emptyGridLength = gridInfo.length();
								length += emptyGridLength;
								if(gridInfo.fillColor != null){
									emptyGridLength -= 4;//color , decrease it for reuse
								}
							}else{
								if(gridInfo.fillColor != null){
									length += emptyGridLength + 4;//should considered color
								}else{
								    length += emptyGridLength;
								}
							}
						}else{
						    length += gridInfo.length();
						}
					}
				}			
		}
		
		size = (colHeaderVector != null) ? colHeaderVector.size() : 0;
		length += 4;//store size
		if(size > 0){	
				for(int i = 0; i < size; i++){
					Vector tempVector = (Vector)colHeaderVector.elementAt(i);
					if(tempVector != null){
					    int tempsize = tempVector.size();
					    for(int j = 0; j < tempsize; j++){
						    CTGridInfo gridInfo = (CTGridInfo)tempVector.elementAt(j);
						    length += gridInfo.length();
					    }
				    }    
				}			
		}
		//store size of ArrayList
		size = (groupList != null) ? groupList.size() : 0;
		length += 4;
		if( size > 0){
			for(int i = 0; i < size; i++){
	        	DbValue groupValue = (DbValue)groupList.get(i);
	        	length += DSOtherField.valueLength(groupValue);
			}
				
		}
		//store block indexes, gaps, block numbers and row depth
		length += 28;
		//store rounding mode
		length += 4;
		return length;
	}
	
	@Override
	public Object copyObject() {
		return dup(new DSCrossTab());
	}
	
	/**
	 * Copies the superclass state into obj, then the grid list, rounding mode and block indexes,
	 * and returns obj for copyObject.
	 */
	public DSCrossTab dup(DSCrossTab obj) {
		super.dup(obj);
		// Vector.clone copies only the outer list, so both objects share the same row vectors and
		// CTGridInfo cells.
		obj.gridInfos = (gridInfos == null) ? null: (Vector)gridInfos.clone();
		obj.roundingMode = roundingMode;
		obj.colBlockIndex = colBlockIndex;
		obj.rowBlockIndex = rowBlockIndex;
		return obj;
	}
	
	/**
	 * Fills the background, then each grid's fill color and, when the template enables a border
	 * with a color, its outline, in stored row and cell order.
	 */
	private void paintGrid(Graphics g){		
		Color backColor = getTemplate().getBackground(this);
		Color borderColor = getTemplate().getBorderColor(this);
		boolean hasborder	= ( borderColor != null && getTemplate().getHasBorder( this ) );
		int width 	 = getBounds().width;
		int height 	 = getBounds().height;			
		if(backColor != null){
		    g.setColor(backColor);
		    // Width and height are reduced by one, so a 100 by 50 element is filled over 99 by 49
		    // pixels.
		    g.fillRect(0,0,width - 1, height - 1);
		}
		if(gridInfos != null){
			int size = gridInfos.size();
			int res = getResolution();
			int startY = Unit.convertUnitToPixel(getStartYPos(), res);
			for(int i = 0; i < size; i++){
				// Each element here is a row vector of CTGridInfo objects, as readProperties
				// builds for current files and convertLegacyGrids builds for legacy ones.
				Vector row = (Vector)gridInfos.elementAt(i);
				for(int k = 0; k < row.size(); k++){
				CTGridInfo gridInfo = (CTGridInfo)row.elementAt(k);
				Rectangle r = new Rectangle();
				//x,y are relative to the coordinate of DScrosstab object, 
				//but width & height are calculated from the converted right and bottom edges
				r.x = Unit.convertUnitToPixel(gridInfo.bgRect.x, res);
				r.y = Unit.convertUnitToPixel(gridInfo.bgRect.y, res);
				// Converting edges instead of sizes keeps neighbours flush: if edges at 10 and 20
				// units map to 13 and 27 pixels, the cell is 14 wide and the next one starts
				// exactly at 27.
				r.width = Unit.convertUnitToPixel(gridInfo.bgRect.x + gridInfo.bgRect.width, res) - r.x;
				r.height = Unit.convertUnitToPixel(gridInfo.bgRect.y + gridInfo.bgRect.height, res) - r.y ;
				// Grid y positions are shifted up by the converted start Y position before
				// drawing.
				r.y -= startY;
				if(gridInfo.fillColor != null){
					g.setColor(gridInfo.fillColor);
					g.fillRect(r.x, r.y, r.width, r.height);
				}
				
				if ( hasborder )
				{
					g.setColor(borderColor);
					// The outline is clipped to stay inside the element: with width 200, r.x 150
					// and r.width 80, the drawn width is 49.
					g.drawRect(r.x, r.y, Math.min(r.width, width - r.x - 1), Math.min(r.height, height - r.y - 1));
				}
				}
			}
		}
	}
	
	//Paints the background and all the grids, then the children
	@Override
	public void paint(Graphics g){
		paintGrid(g);
		super.paint(g);
	}
	
	public int getHGap(){
		return xGap;
	}

	public int getVGap() {
		return yGap;
	}
	
	public void setXGap(int gap) {
		this.xGap = gap;
	}
	
	public void setYGap(int gap) {
		this.yGap = gap;
	}

	public Vector getColHeaderVector() {
		return colHeaderVector;
	}

	
	public void setColHeaderVector(Vector colHeaderVector) {
		this.colHeaderVector = colHeaderVector;
	}

	
	public int getRowDepth() {
		return rowDepth;
	}

	
	public void setRowDepth(int rowDepth) {
		this.rowDepth = rowDepth;
	}

	
	public ArrayList getGroupList() {
		return groupList;
	}

	
	public void setGroupList(ArrayList groupList) {
		this.groupList = groupList;
	}

	
	public int getTotalColBlockNum() {
		return totalColBlockNum;
	}

	
	public void setTotalColBlockNum(int totalColBlockNum) {
		this.totalColBlockNum = totalColBlockNum;
	}

	
	public int getTotalRowBlockNum() {
		return totalRowBlockNum;
	}

	
	public void setTotalRowBlockNum(int totalRowBlockNum) {
		this.totalRowBlockNum = totalRowBlockNum;
	}

	/**
	 * Regroups the flat legacy list into row vectors in gridInfos, removes repeated spanned cells,
	 * gives each grid the fields at its coordinates and, when column header grids exist, puts one
	 * empty corner grid at the head of the first row.
	 */
	private void convertLegacyGrids(Vector grids, Vector fields, int ver) {
		if(ver !=0){
			int aggCount = getAggLength();
			Vector newGrids;
			Vector newFields;
			Vector tempGrids = null;
			CTGridInfo tempGrid;
			DSCTField tempField;
			int tempInt;
			int tempGridX, tempGridY, tempFieldX, tempFieldY;
			gridInfos = new Vector();
			int size, size1;
			// Stays true until a type 2 grid is seen; while true, a type 3 grid with xCoord 0 also
			// starts a new row.
			boolean suppressRowHeader = true;
			
			size = grids.size();
			for (int i = 0; i < size; i++) {
				CTGridInfo gridInfo = (CTGridInfo)grids.get(i);
				if(gridInfo.getType() == 2){
					suppressRowHeader = false;
				}
				if(gridInfo.xCoord == 0 && (gridInfo.getType() == 1 || gridInfo.getType() == 2 || (suppressRowHeader && gridInfo.getType() == 3))){
					//Original xCoord of Blank (top-left) grids in cross-tab report is 0, but it's equal to row aggregate header's xCoord,
					//so we should check their content type
					tempGrids = new Vector();
					tempGrids.addElement(gridInfo);
					gridInfos.addElement(tempGrids);
				}else{
					tempGrids.addElement(gridInfo);
				}
			}
			
			//Remove duplicate grids(those spanned grids) which have the same X/Y/W/H properties
			size1 = gridInfos.size();
			for(int i = 0; i < size1; i++){
				Vector v = (Vector)gridInfos.get(i);
				removeDuplicateCells(v); 
			}
			
			newGrids = new Vector();
			// The matching walks a copy of the flat list and a copy of the fields, so fields can
			// be removed as they are placed without altering the vectors passed in.
			newGrids.addAll(grids);
			newFields = new Vector();
			newFields.addAll(fields);
			tempInt = 0;
			
			// Move fields into the new grids
			int gridsSize = newGrids.size();
			for(int i = 0;i < gridsSize; i++){
				tempGrid = (CTGridInfo)newGrids.get(i);
				tempGridX = tempGrid.xCoord;
				tempGridY = tempGrid.yCoord;
				tempInt = 0;
				int fieldsSize = newFields.size();
				for(int j = 0; j < fieldsSize; j++){
					tempField = (DSCTField)newFields.get(j);
					tempFieldX = tempField.xCoord;
					tempFieldY = tempField.yCoord;
					
					// Each matched field leaves the pool and the index steps back, so no field
					// goes to two grids and the next field is not skipped.
					if (tempFieldX == tempGridX && tempFieldY == tempGridY) {
						tempGrid.add(tempField);
						newFields.remove(j);
						fieldsSize--;
						j--;
						tempInt++;
						// A type 1 or 2 grid takes one field; other grids take up to aggCount
						// fields, or one when aggCount is 0. With aggCount 3, a data grid at (2,1)
						// collects the first three unplaced fields at (2,1).
						if(tempGrid.getType() == 1 || tempGrid.getType() == 2 || tempInt == aggCount || aggCount == 0){
							break;
						}
					}
				}
			}
			
			//Create empty grid holding space for the legacy row header
			int emptyGridColSpan = 0;
			int emptyGridRowSpan = 0;
			CTGridInfo emptyGrid = new CTGridInfo();
			Vector firstVector = null;
			// Built only when a type 2 grid exists; it spans the leading type 1 rows downward and,
			// across, the run of type 2 grids in the first row that begins with one.
			if(!suppressRowHeader){
				int gridX=0;
				int gridY=0;
				int gridWidth=0;
				int gridHeight=0;
				int size2 = gridInfos.size();
				Vector tempV;
				for(int i = 0; i < size2; i++){
					tempV = (Vector)gridInfos.get(i);
					if(i == 0){
						firstVector = tempV;
					}
					if(tempV.size() > 0) {
						tempGrid = (CTGridInfo)tempV.get(0);
						if(tempGrid.getType() == 1){
							emptyGridRowSpan ++;
							// The y position is taken only when the very first row is a type 1
							// row; otherwise it stays 0.
							if(i == 0){
								gridY = tempGrid.bgRect.y;
							}
							gridHeight += tempGrid.bgRect.height;
						}else if(tempGrid.getType() == 2){
							emptyGridColSpan ++;
							gridX = tempGrid.bgRect.x;
							gridWidth += tempGrid.bgRect.width;
							int size21 = tempV.size();
							for(int j = 1; j < size21; j++){
								tempGrid = (CTGridInfo)tempV.get(j);
								if(tempGrid.getType() == 2){
									emptyGridColSpan ++;
									gridWidth += tempGrid.bgRect.width;
								}else{
									// At the first non-type-2 grid with xCoord 0, the next grid
									// also adds to the width if its xCoord is 0 too, and the scan
									// of that row ends.
									if(tempGrid.xCoord == 0){
										if(size21 >j + 1){
										    tempGrid = (CTGridInfo)tempV.get(j + 1);
										    if(tempGrid.xCoord == 0){
										    	emptyGridColSpan ++;
										    	gridWidth += tempGrid.bgRect.width;
										    }
										}
									    break;
									}
								}
							}
							// Scanning stops at the first row that begins with a type 2 grid, so
							// later rows never add to the spans.
							break;
						}
					}
				}
				emptyGrid.bgRect = new Rectangle(gridX, gridY, gridWidth, gridHeight);
			}
			// firstVector is set only in the block above, so without any type 2 grid no corner
			// grid is added.
			if(firstVector != null){
				emptyGrid.setRowSpan(emptyGridRowSpan);
				emptyGrid.setColSpan(emptyGridColSpan);
				firstVector.add(0, emptyGrid);
			}
		}
	}
	
	/**
	 * Works in place on one row; rec holds the rectangle of the last type 2 grid seen, and grids
	 * of other types in between do not reset it.
	 */
	private void removeDuplicateCells(Vector v){
		Rectangle rec = null;
		int size = v.size();
		for(int i = 0; i < size; i++){
			CTGridInfo info = (CTGridInfo)v.get(i);
			if(info.getType() == 2){
				if(rec != null && rec.equals(info.bgRect)){
					// Each type 2 grid is compared only with the type 2 grid just before it; when
					// both have the same rectangle, the element one position back is removed.
					v.remove(i - 1);
					size = size - 1;
					i--;
				}
				rec = info.bgRect;
			}
		}
	}
	
	/**
	 * Counts the inherited children at coordinate (0,0) that are not header database fields;
	 * convertLegacyGrids uses this as the number of fields one data grid receives.
	 */
	public int getAggLength() {		
		// Calculate the length list
		int count = 0;
		DSCTField child;
		int xCoord, yCoord;

		int size = children.size();
		for (int i = 0; i < size; i++) {
			child = (DSCTField)children.elementAt(i);
			xCoord = child.xCoord;
			yCoord = child.yCoord;
			if (xCoord == 0 && yCoord == 0 && !child.isHdDbField()) {
				// Count the number of right bottom aggregate fields
				count++;
			}
		}

		return count;
	}

	public int getBlockGap() {
		return blockGap;
	}

	public void setBlockGap(int blockGap) {
		this.blockGap = blockGap;
	}
	
	@Override
	public Vector getChildren() {
		// The cache is filled only on the first call, and each grid and field is pointed back at
		// this cross-tab; later changes to gridInfos do not show in the returned vector.
		if(cachedChildren == null){
			cachedChildren = new Vector();
			Vector gridInfos = getGridInfos();
			if (gridInfos != null) {
				int size = gridInfos.size();
				for (int i = 0; i < size; i ++) {
					Vector lineInfo = (Vector)gridInfos.get(i);
					int size2 = lineInfo.size();
					for (int k = 0; k < size2; k ++) {
						CTGridInfo info = (CTGridInfo)lineInfo.get(k);
						info.setParentCrosstab(this);
						Vector fields = info.getChildren();
						int size1 = fields.size();
						for(int j = 0; j < size1; j++){
							DSCTField dsCtField = (DSCTField)fields.get(j);
							dsCtField.setParent(this);
							cachedChildren.add(dsCtField);
						}
					}
				}
			}
			return cachedChildren;
		}else{
			return cachedChildren;	
		}
	}

	
	/**
	 * True only when both block indexes equal their totals; while the totals are still -1, a piece
	 * at index 0 never qualifies.
	 */
	public boolean isLastPart() {
		if(colBlockIndex == totalColBlockNum && rowBlockIndex == totalRowBlockNum){
			return true;
		}
		return false;
	}

	public boolean isFirstPart() {
		if(colBlockIndex == 0 && rowBlockIndex == 0){
			return true;
		}
		return false;
	}

	
	public int getColBlockIndex() {
		return colBlockIndex;
	}

	
	public void setColBlockIndex(int colBlockIndex) {
		this.colBlockIndex = colBlockIndex;
	}

	
	public int getRowBlockIndex() {
		return rowBlockIndex;
	}

	
	public void setRowBlockIndex(int rowBlockIndex) {
		this.rowBlockIndex = rowBlockIndex;
	}

	@Override
	public Propertiable getPropertyByName(String propertyName, Record record) {
		Propertiable result = null;
		// With component level values present, the template property is used and, if it is bound
		// to a field for runtime changes, that field's value shapes the result; otherwise the
		// superclass does the lookup.
		if (componentLevelValues != null && componentLevelValues.size() > 0)
		{
			result = template.getPropertyByName(propertyName);
			if ( result != null && result.isSetRuntimeChgBy() )
			{
				Object changeBy = result.getRuntimeChangeBy();
				// The field name is upper-cased before both lookups, and a component level value
				// takes precedence over the record cell.
				String fName = changeBy.toString().toUpperCase();
				try{
					DbValue value = null;
					if (componentLevelValues.get(fName) != null) {
						value = (DbValue)getCompLevelValue(fName);
					}
					else {
						if(record == null) {
							// With no record given, the synchronized record is used instead.
							record = getSynRecord();
						}
						
						if (record != null) {
							try {
								value = record.getCell(fName);
							}
							catch (ArrayIndexOutOfBoundsException err) {
								value = null;
								if (JRLog.isError(2)) {
									JRLog.error(2, 2300036, new Object[] { propertyName, fName }, err);
								}
							}
						}
					}
					if ( value != null )
					{
						result = initialProperty(propertyName, fName, result, value);
						// For a format-driven FontSize change, the raw value text is set on the
						// property, either as a plain value or as a unit number.
						if(result.isChagneByFmtt())
						{
							if (propertyName.equalsIgnoreCase("FontSize"))
							{
								if(result instanceof PropertyValue)
									result.set(value.toString());
								else ((JetUnitNumber)result).setUnitValue(value.toString());
							}
						}
					}
				}
				catch (JRInterruptedException err1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300027, err1);
					}
					// An interrupt is logged and rethrown so the run stops; any other failure is
					// only logged, and the property found so far is returned.
					throw(err1);
				}
				catch(Exception e)
				{		
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300036, new Object[] {propertyName, fName}, e);
					}
				}
			}
		}
		else result = super.getPropertyByName(propertyName,record);
		return result;
	}

	@Override
	public int getRoundingMode() {
		return roundingMode;
	}

	@Override
	public void setRoundingMode(int roundingMode) {
		this.roundingMode = roundingMode;
	}

	public Hashtable<String, String> getCtfNames() {
		return ctfNames;
	}

	public void setCtfNames(Hashtable<String, String> ctfNames) {
		this.ctfNames = ctfNames;
	}

	@Override
	public int compareTo(Object o) {
		// Orders pieces by column block first, then row block: (col 1, row 0) against (col 0, row
		// 5) gives 2, and (col 0, row 5) against (col 0, row 2) gives 1. Any non-cross-tab
		// argument or smaller position gives -1.
		if (!(o instanceof DSCrossTab))
			return -1;
		else if (colBlockIndex > ((DSCrossTab) o).getColBlockIndex()) {
			return 2;
		} else if (colBlockIndex == ((DSCrossTab) o).getColBlockIndex() && rowBlockIndex > ((DSCrossTab) o).getRowBlockIndex()) {
			return 1;
		} else if (colBlockIndex == ((DSCrossTab) o).getColBlockIndex() && rowBlockIndex == ((DSCrossTab) o).getRowBlockIndex()) {
			return 0;
		} else {
			return -1;
		}
	}
}
