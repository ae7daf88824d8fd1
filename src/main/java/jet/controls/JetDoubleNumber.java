/*
 * Number property whose text setter keeps a Double when the text contains a dot and otherwise
 * truncates the parsed Double to an Integer.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetDoubleNumber extends JetNumber
{
	public JetDoubleNumber() {}

	public int getPropType()
	{
		return 11;
	}

    public JetDoubleNumber(JetObject parent, String name)
    {
        super(parent, name);
    }

    public JetDoubleNumber(JetObject parent, String name, int defval)
    {
        super(parent, name, defval);
    }

    public void set(String theval)
    {
        Object old = value;
        if(theval != null && theval.length() != 0)
			if(theval.indexOf(".") != -1)
	            value = new Double(theval);

			else value = new Double(theval).intValue();
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

}
