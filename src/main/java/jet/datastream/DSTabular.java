package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * This is a tabular report object class.
 */
public class DSTabular extends DSContainer 
{
	/**
	 * Column count
	 */
	public int column = 1 ;
	/**
	 * Row count;
	 */
	public int row = 1;	
	/**
	 * Which record is needed by this DSTabular.
	 */
	private String recID = "";	
	    
//------------------------------------------------------------------------------------------
	public String getRecID() { return this.recID; }
	
//------------------------------------------------------------------------------------------
	public void setRecID(String id){ this.recID = id;	}

//------------------------------------------------------------------------------------------
	public int getColumn() { return this.column; }
	
//------------------------------------------------------------------------------------------
	public void setColumn( int column ) { this.column = column ; }

//------------------------------------------------------------------------------------------
	public int getRow() { return this.row ; }
	
//------------------------------------------------------------------------------------------
	public void setRow( int row ) { this.row = row ; }	

    /**
     * Fill this object with data from the data input stream specified.
     * @param           in
     *                      Data input stream
     * @exception       IOException	
     *                      Cannot read from the data input stream.
     */
	protected void readProperties( DataInput in,DSDataStreamable ds ) throws IOException, JRStopEngineException
    {
		super.readProperties(in, ds);

        // The record id is read after all the container's properties, in the same order
        // writeProperties uses.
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

		// This must stay the last field written, matching readProperties and propLength. Column
		// and row counts are not serialized, so after a read they keep their defaults of 1.
		out.writeUTF( recID);
	}

//------------------------------------------------------------------------------------------
    protected int propLength()
    {
		int length = super.propLength();
        // The 2 bytes are the length prefix that writeUTF puts before the encoded string. An id
        // that encodes to 5 bytes therefore adds 7.
        length += 2 + UTFLength(recID);
		return length;
    }

//------------------------------------------------------------------------------------------
    /**
     * Duplicate a copy of this object and return this object.
     * @return		Object of this <code>DSTabular</code> object
     */
	public Object copyObject() { return dup(new DSTabular()); }
	
    /**
     * Duplicate a copy of this object and return the object specified.
     */
	public DSTabular dup(DSTabular obj)	
	{
		super.dup( obj );
        // Column and row counts are not copied here, so a duplicate starts with 1 and 1.
        obj.recID = this.recID;
		return obj;
	}
}
