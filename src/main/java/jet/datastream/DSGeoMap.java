/*
 * Container result with no state of its own. Serialization and length come straight from
 * DSContainer, and setGroupTreeIDX ignores its argument.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSGeoMap extends DSContainer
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
		// Adds no bytes because no extra properties are written.
		return super.propLength();
	}

	
	public Object copyObject()
	{
		return dup(new DSGeoMap());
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
