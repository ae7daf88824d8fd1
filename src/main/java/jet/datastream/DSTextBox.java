/*
 * Extends DSContainer with a recID string that is written after the container's properties, read
 * back in the same order, counted in propLength and copied by dup. The class also stores its own
 * communicator, but only when its type is LC_CONFIG.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSTextBox extends DSContainer {
	private String recID = "";
	/**
	 * Because the field is transient, Java serialization skips it, and writeProperties does not
	 * write it either.
	 */
	private transient Communicator communicator = null;

	public String getRecID()
	{
		return recID;
	}

	public void setRecID(String id)
	{
		 recID = id;
	}

	protected void readProperties(DataInput ds,DSDataStreamable dd)
        throws IOException,JRStopEngineException
	{
        	super.readProperties(ds,dd);
		// This read must follow super.readProperties so that it matches the order writeProperties
		// uses.
		recID = ds.readUTF();
	}

	protected void writeProperties(DataOutput ds)
        throws java.io.IOException
    {
        super.writeProperties(ds);
		ds.writeUTF(recID);
    }

	protected int propLength(){
		int len = super.propLength();
		// The 2 counts the unsigned-short length prefix that writeUTF puts before the encoded
		// text.
		len+= 2 + UTFLength(recID);
		return len;
	}

	public Object copyObject(){
		return dup(new DSTextBox());
	}
    public DSTextBox dup(DSTextBox tb)
	{
		super.dup(tb);
		tb.recID=this.recID;
		return tb;
	}

	public Communicator getCommunicator(){
		if (DSTemplatible.LC_CONFIG == getObjectType()){
			return this.communicator;
		}
		return super.getCommunicator();
	}

	public void setComm(Communicator comm){
		if (DSTemplatible.LC_CONFIG == getObjectType()){
			this.communicator = comm;
		}else{
			// For any other type, the setter fails with an unchecked exception, while
			// getCommunicator falls back to the superclass.
			throw new RuntimeException("Can not set communicator to non LC config panel Object!");
		}
	}
}
