package jet.datastream;

import java.awt.Graphics;

/**
 * Has no drawing of its own; paint draws nothing.
 */
public class DSInputControlObject extends JRVisiableResult
{
	public void paint( Graphics g )
	{
		
	}
	
	public Object copyObject()
	{
		return dup(new DSInputControlObject());
	}
	
	public DSInputControlObject dup(DSInputControlObject obj)
	{
		super.dup(obj);
		
		return obj;
	}
}
