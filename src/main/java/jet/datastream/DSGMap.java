/*
 * Container result with no state of its own: reading, writing, length and duplication all pass
 * straight to DSContainer. setGroupTreeIDX ignores its argument.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * Generic datastream map.
 */
public class DSGMap extends DSContainer
{
	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		super.readProperties(in, ds);
	}
	
	protected int propLength()
	{
		return super.propLength();
	}

	
	public Object copyObject()
	{
		// A fresh DSGMap is filled through dup so the copy keeps its concrete type.
		return dup(new DSGMap());
	}
	
	public DSGMap dup(DSGMap obj)
	{
		super.dup(obj);
		return obj;
	}
	
	public void setGroupTreeIDX(int queryIndex)
	{
	}
}
