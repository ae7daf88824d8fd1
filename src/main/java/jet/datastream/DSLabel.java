/*
 * Field that carries a text string. The text is written as UTF right after the superclass
 * properties, and propLength adds its encoded bytes plus a 2-byte prefix.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbChar;

public class DSLabel extends DSField
{
	String text;
	
	public void setText(String text)
	{
		this.text = text;
	}

	public void setText(DbChar value)
	{
		// The DbChar is converted through the inherited get.
		this.text = get(value);	
	}
	
	public String getText()
	{
		return this.text;
	}
	
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		super.readProperties(in, ds);
		this.text = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		// writeUTF throws NullPointerException on null, so text must be set before writing.
		out.writeUTF(this.text);
	}
	
	protected int propLength()
	{
		int length = super.propLength();
		// For example, "abc" adds 2 + 3 = 5 bytes.
		length += 2 + UTFLength(this.text);
	
		return length;
	}
	
	public Object copyObject()
	{
		return dup(new DSLabel());
	}
	
	public DSLabel dup(DSLabel obj)
	{
		super.dup(obj);
		obj.text = this.text;
		
		return obj;
	}
}
