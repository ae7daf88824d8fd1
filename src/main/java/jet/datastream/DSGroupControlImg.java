/*
 * Visible result that paints nothing and adds no state; copies are made through the superclass dup
 * into a new instance.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSGroupControlImg extends JRVisiableResult
{
	public void paint( Graphics g )
	{
		
	}
	
	public Object copyObject()
	{
		return dup(new DSGroupControlImg());
	}
	
	public DSGroupControlImg dup(DSGroupControlImg obj)
	{
		super.dup(obj);
		
		return obj;
	}
}
