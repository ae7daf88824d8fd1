/*
 * Form result that adds an integer index to the visible-result state. The index is read and
 * written right after the superclass properties, so reader and writer must keep that order. It
 * adds four bytes to the property length.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSForm extends JRVisiableResult
{
	private int index;
	
	public DSForm()
	{
		super();
	}
	
	public DSForm(int formIndex)
	{
		super();
		this.index = formIndex;
	}
	
	/**
	 * Returns index of the form.
	 * 
	 * @return index
	 */ 
	public int getIndex()
	{
		return index;
	}
	
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		super.readProperties(in, ds);
		// The index comes after everything the superclass reads, matching the order used in
		// writeProperties.
		index = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		out.writeInt(index);
	}
	
	protected int propLength()
	{
		int length = super.propLength();
		// Four bytes for the single int that writeProperties writes.
		length += 4;
		return length;
	}
	
	public Object copyObject()
	{
		return dup(new DSForm());
	}
	
	public DSForm dup(DSForm obj)
	{
		super.dup(obj);
		obj.index = this.index;
		
		return obj;
	}
}
