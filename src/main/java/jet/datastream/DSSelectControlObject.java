/*
 * Runtime result for a select control. It paints nothing and, when duplicated, copies only
 * superclass state.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSSelectControlObject extends JRVisiableResult {
	
	@Override
	public void paint(Graphics g){//do nothing in runtime env.
		
	}
	
    @Override
    public Object copyObject() {
		return dup(new DSSelectControlObject());
	}

    public DSSelectControlObject dup(DSSelectControlObject obj) {
		super.dup(obj);
		
		return obj;
	}
}
