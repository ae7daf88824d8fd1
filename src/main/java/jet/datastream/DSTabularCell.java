package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * This is a cell object class.
 */
public class DSTabularCell extends DSContainer 
{
	/**
	 * Data of a cell.
	 */
	Vector gridCell;

	/**
	 * Row index of this cell.
	 */
	int rowIndex = -1,
	/**
	 * Column index of this cell.
	 */
		colIndex = -1,	
		/**
		 * Column span of this cell.
		 */
		colSpan = -1,	
		/**
		 * Row span of this cell.
		 */
		rowSpan = -1;	
		/**
		 * Which record is needed by this DSTabularCell.
		 */
	private String recID = "";	

//------------------------------------------------------------------------------------------
	public String getRecID() { return this.recID; }
		
//------------------------------------------------------------------------------------------
	public void setRecID(String id){ this.recID = id;	}
		
//------------------------------------------------------------------------------------------	
	public Vector getGridCell() { return this.gridCell; }

//------------------------------------------------------------------------------------------
	public void setGridCell( Vector gridCell ) { this.gridCell = gridCell; }


//------------------------------------------------------------------------------------------
	public int getColumnIndex() { return this.colIndex; }

//------------------------------------------------------------------------------------------
	public void setColumnIndex( int colIndex ) { this.colIndex = colIndex; }

//------------------------------------------------------------------------------------------
	public int getColumnSpan() { return this.colSpan; }

//------------------------------------------------------------------------------------------
	public void setColumnSpan( int colSpan ) { this.colSpan = colSpan; }

//------------------------------------------------------------------------------------------
	public int getRowIndex() { return this.rowIndex; }

//------------------------------------------------------------------------------------------
	public void setRowIndex( int rowIndex ) { this.rowIndex = rowIndex; }

//------------------------------------------------------------------------------------------
	public int getRowSpan() { return this.rowSpan; }

//------------------------------------------------------------------------------------------
	public void setRowSpan( int rowSpan ) { this.rowSpan = rowSpan; }

    /**
     * Fill this object with data from the data input stream specified.
     * @param           in
     *                      Data input stream
     * @exception       IOException	
     *                      Cannot read from the data input stream.
     */
	protected void readProperties( DataInput in,DSDataStreamable ds ) throws IOException, JRStopEngineException
    {
		super.readProperties(in, ds );

        // Fields are read in the order row index, column index, column span, row span, record id.
        // This must match writeProperties exactly, or every later field is misread.
        rowIndex = in.readInt();
        colIndex = in.readInt();
        colSpan = in.readInt();
        rowSpan = in.readInt();
        recID = in.readUTF();
    }

//------------------------------------------------------------------------------------------
    /**
     * Save properties to data output stream.
     * @param           out
     *                      Data output stream
     * @exception       IOException
     *                      Cannot write into the data output stream.
     */
	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties( out );

		// A cell that was never positioned writes -1 for its index and span fields, since those
		// are their initial values.
		out.writeInt( rowIndex);
		out.writeInt( colIndex);
		out.writeInt( colSpan);
		out.writeInt( rowSpan);
		out.writeUTF( recID);

	}

//------------------------------------------------------------------------------------------
    protected int propLength()
    {
		// The 16 bytes are the four int fields written before the record id, 4 bytes each.
		int length =16+ super.propLength();
		// The 2 bytes are the writeUTF length prefix. The total is 18 plus the encoded id length,
		// so an empty id adds 18.
		length +=2+ UTFLength(recID);

		return length ;
    }

//------------------------------------------------------------------------------------------
    /**
     * Duplicate a copy of this object and return this object.
     * @return		Object of this <code>DSTabularCell</code> object
     */
	public Object copyObject() { return dup(new DSTabularCell()); }
	
    /**
     * Duplicate a copy of this object and return the object specified.
     */
	public DSTabularCell dup(DSTabularCell obj)	
	{
		super.dup( obj );
		
        // The grid cell vector is not copied, so a duplicate's grid cell is null until it is set.
        obj.recID = this.recID;
        obj.rowIndex = this.rowIndex;
        obj.colIndex = this.colIndex;
        obj.colSpan = this.colSpan;
        obj.rowSpan = this.rowSpan;

		return obj;
	}
}
