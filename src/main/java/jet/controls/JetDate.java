/*
 * Holds a date as a Long count of milliseconds, with 0 standing for no date: setValue marks zero
 * as null, get and toString then report 0, and getInspValue shows a localized unknown-date message
 * instead of a formatted time. The two set methods record the old value, store the new one, then
 * fire a PropertyChangeEvent followed by a plain change notification.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.convert.DateInfo;

public class JetDate extends JetProperty implements DateInfo
{
	public JetDate()
	{
		super();
		defval = Long.valueOf(0L);
	}

    public JetDate(JetObject parent, String name)
    {
		super(parent, name);
        value =  Long.valueOf(0L);
		defval = Long.valueOf(0L);
    }
    
    public JetDate(JetObject parent, String name, long defval)
    {
		super(parent, name);
		this.defval = Long.valueOf(defval);
					
        // Goes through setValue so that a zero default also marks the property null.
        setValue(defval);
    }
    
    public void set(long value)
    {
    	Object oldVal = this.value;
    	setValue(value);
        propertyChanged(new PropertyChangeEvent( this, name, oldVal, this.value));
        propertyChanged();
    }
    
    public void set(String theval)
	{
		Object old = value;
		if(theval != null && theval.length() != 0)
			try
			{
				value = Long.valueOf(theval);
			}
			catch(NumberFormatException e){
				// Unparsable input falls back to 0 instead of throwing.
				value = Long.valueOf(0L);
			}
		// Cleared even when theval is null or empty, in which case the old value stays but now
		// counts as set; "0" also leaves the property non-null here, unlike setValue(0).
		isnull = false;
		isAutoValue = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

    public String toString()
    {
        return isnull?"0":((Long)value).toString();
    }

    public long get()
    {
        	return isnull? 0: ((Long) value).longValue();
    }


	public void setValue(long _value)
	{
		value = _value;
		isnull = (_value==0L);
		isAutoValue = false;
	}

	public String getInspValue()
	{
		final long longValue = get();
		if (longValue == 0L)
		{
			return JResource.getMessage("ReportDateUnknown");
		}
		// Formats with the default locale's date-time style.
		return DateFormat.getDateTimeInstance().format(new Date(longValue));
	}
}
