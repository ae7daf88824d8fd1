/*
 * Maps string keys to values for a combo-box property in one of two modes. While enumType is not
 * -1, the keys come from the built-in array EnumerationConstant.ENUMTYPE_KEYS[enumType], and each
 * value is the key's array index, with blank separator entries skipped. Once enumType is -1, the
 * Hashtable enumeration holds the pairs. add and remove first copy the built-in keys into the
 * Hashtable, so a property switches modes for good on its first edit. setValue accepts a key, an
 * alias of a key or a value, and getCurKey, toString and getKeyByValue look up the key from a
 * value.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.convert.EnumerationInfo;
import jet.naming.EnumerationConstant;

public class JetEnumeration extends JetProperty implements EnumerationInfo
{
    /**
     * -1 means Hashtable mode; any other number indexes ENUMTYPE_KEYS.
     */
    protected int enumType = -1;
    protected Hashtable enumeration = null;
    /**
     * Maps an alias to its real key and is consulted only by setValue(String); null until the
     * first alias is added.
     */
    private Hashtable<String,String> aliases = null;

	public JetEnumeration()
	{
		super();
		canChangeByOther = false;
		canChangeByBL = false;
		enumeration = new Hashtable();
	}

    public JetEnumeration(JetObject parent, String name)
    {
        this(parent,name,-1);
    }

    public JetEnumeration(JetObject parent, String name, int etype)
    {
        super(parent, name);
        editorType = COMBO_EDITOR;
		canChangeByOther = false;
		canChangeByBL = false;
		enumType = etype;
		// A built-in type leaves enumeration null until enumTypeToHash creates it.
		if (etype == -1)
        	enumeration = new Hashtable();
    }

    public void addAliasKey(String aliasKey, String actualKey)
    {
		if (aliases == null) {
			// The second null check runs under the object's lock, so two first callers do not each
			// install a table.
			synchronized (this) {
                if (aliases == null)
                    aliases = new Hashtable<String, String>();
            }
		}
		aliases.put(aliasKey, actualKey);
    }

    public Object add(String key, Object value)
    {
		enumTypeToHash();
		return enumeration.put(key, value);
    }

    public Object remove(String key)
    {
		enumTypeToHash();
		return enumeration.remove(key);
    }

	protected synchronized void enumTypeToHash()
	{
		if (enumType==-1)
			return;
		if (enumeration == null)
			enumeration = new Hashtable();
		// Existing entries are dropped, and each kept key maps to its array index, so Integer
		// values already stored keep naming the same key; e.g. keys {"A", BLANK_SEPARATOR, "B"}
		// become A=0 and B=2.
		enumeration.clear();
		String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
		for(int i=0;i<keys.length;i++)
			if (keys[i] != EnumerationConstant.BLANK_SEPARATOR && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR))
				enumeration.put(keys[i],Integer.valueOf(i));
		// From here on every method uses the Hashtable, so the copy runs only once.
		enumType = -1;
	}

	public void set(Object obj) {
		setValue(obj);
	}

	public void set(String key) {
		setValue(key);
	}

	public void setValue(Object obj)
	{
		if ( obj == null || (obj instanceof Integer)){
			// An Integer outside the range of the enumeration type is logged and ignored.
			if (enumType != -1){
				final String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
				// Example: with four keys, 4 or -1 is rejected here and the value stays as it was;
				// null passes and is stored.
				if(obj != null && (((Integer)obj).intValue() >= keys.length ||
						(((Integer)obj).intValue() < 0))) {
	           	String param1 = name;
	           	String param2 = "<UNKOWN2>";
	           	if(name == null || name.length() == 0 )
	           		param1 =  "<UNKOWN2>";
	           	if(this.parent != null)
	           		param2 = this.parent.getClass().getName();

	           	if(JRLog.isError(2)) JRLog.error(2,2200012,
					new Object[]{obj,param1,param2},null);
	           		return;
				} else {
					assignValue(obj);
				}
			} else {
			    assignValue(obj);
			}
		} else {
			assignValue(obj);
		}
	}

	/**
	 * Common store path: marks the property non-null and not automatic, then fires the change
	 * event and the plain notification.
	 */
	private void assignValue(Object obj) {
	 	Object old = value;
        value = obj;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
	}

	public void setValue(String key)
	{
		if (key == null)
			return;
		// Aliases are resolved before the lookup, so an alias key selects the same value as its
		// target.
		if (aliases != null) {
			final String tKey = aliases.get(key);
			if (tKey != null)
				key = tKey;
		}

		Object value = null;

		if (enumType != -1)
		{
			String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			// Linear search for the key's array index; separators never match.
			for(int i=0;i<keys.length;i++)
				if (keys[i] != EnumerationConstant.BLANK_SEPARATOR && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR) && keys[i].equals(key))
				{
					value = Integer.valueOf(i);
					break;
				}
		}
		else
			value = enumeration.get(key);
		// An unknown key is logged with the same message code as an out-of-range Integer, and the
		// current value is left unchanged.
		if (value != null) {
			assignValue(value);
		} else {
		final String param1;
		String param2 = "<UNKOWN>";
		
		if (name == null)
			param1 = "<UNKOWN>";
		else {
			if ( name.length() == 0 )
				param1 = "<UNKOWN>";
			else
				param1 = name;
		}
			if(parent != null)
				param2 = ((Object) parent).getClass().getName();
			if(JRLog.isError(2)) JRLog.error(2,2200012,
				new Object[]{key,param1,param2},null);
		}
	}

    public Object get()
    {
		// While the property is null, the default is reported instead of the stored value.
		return (isnull)?defval:value;
    }

	public String getCurKey()
	{
		Object obj = get();

		if (enumType!=-1 )
		{

			String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			if (obj != null) {
				// Assumes the stored value is an Integer index inside the key array; a separator
				// at that index yields an empty key.
				String str = keys[((Integer)obj).intValue()];

				if (str != EnumerationConstant.BLANK_SEPARATOR && !str.equals(EnumerationConstant.BLANK_SEPARATOR))
					return str;
			}
		}
		else
		{
			if ( obj != null )
			{
				// The reverse lookup returns the first key whose value equals the current one, in
				// the Hashtable's own iteration order.
				Enumeration e = enumeration.keys();
				while (e.hasMoreElements())
				{
					String key = (String)e.nextElement();
					if (enumeration.get(key).equals(obj))
						return key;
				}
			}
		}
		return "";
	}

    public String toString()
	{
		String sRet = "";
		Object curValue = get();
		if ( curValue == null)
			return sRet;
		if ( enumType == -1 ) {

			Enumeration e = enumeration.keys();
			for (; e.hasMoreElements();) {
				final Object key = e.nextElement();
				final Object value = enumeration.get(key);

				if( curValue.equals(value) ) {
					sRet = key.toString();
					break;
				}
			}
		} else {
			String[] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			// Same cast as in getCurKey: the current value must be an Integer index into the key
			// array.
			sRet = keys[((Integer) curValue).intValue()];
			if (sRet == EnumerationConstant.BLANK_SEPARATOR || sRet.equals(EnumerationConstant.BLANK_SEPARATOR))
				sRet = "";
		}
		return sRet;
	}

	public int intValue()
	{
		Object o = get();
		if (o instanceof Integer)
			return ((Integer) o).intValue();
		else
			return -1;
	}

	public void removeAll()
	{
		// A built-in table is replaced by an empty Hashtable, switching to Hashtable mode; the
		// current value is not reset.
		if (enumType != -1)
		{
			enumeration = new Hashtable(0);
			enumType = -1;
		}
		else
			enumeration.clear();
	}

	public int getValue(Object key)
	{
		// A missing key throws NullPointerException in both modes: explicitly here, and from
		// unboxing the null lookup result below.
		if (enumType != -1)
		{
			String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			for(int i=0;i<keys.length;i++)
				if (keys[i]!=EnumerationConstant.BLANK_SEPARATOR && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR) && keys[i].equals(key))
					return i;

			// key not found
			throw new NullPointerException();

		}
		else
			return ((Integer) enumeration.get(key)).intValue();
	}

	public String getKeyByValue(int value)
	{
		if (enumType !=-1)
		{
			String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			// Out-of-range indexes and separators return null instead of throwing.
			if ( value >= 0 && value < keys.length && keys[value]!=EnumerationConstant.BLANK_SEPARATOR && !keys[value].equals(EnumerationConstant.BLANK_SEPARATOR))
				return keys[value];
			else
				return null;
		}
		else
		{
			java.util.Enumeration E = enumeration.keys();
			String key;
			Integer ivalue;
			while (E.hasMoreElements())
			{
				key = (String)(E.nextElement());
				ivalue =(Integer)(enumeration.get(key));
				if (ivalue.intValue() == value) return key;
			}
			return null;
		}
	}

	public Vector getPropertyChoice()
	{
		if (enumType!=-1)
		{
			String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			Vector retVec = new Vector(keys.length);
			for (int i=0;i<keys.length;i++)
				if (keys[i]!=EnumerationConstant.BLANK_SEPARATOR && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR))
					retVec.add(keys[i]);
			return retVec;
		}
		else
		{
			// Keys with Integer values are sorted by value; other keys are appended.
			int count = 0;
			Vector ret = new Vector(enumeration.size());
			Vector values = new Vector(enumeration.size());
			Object v;
			for (Enumeration e = enumeration.keys(); e.hasMoreElements(); )
			{
				final Object key = e.nextElement();
				v = enumeration.get(key);
				if (v instanceof Integer)
				{
					Integer value = (Integer) v;
					int i = count;
					// Insertion sort on the Integer values: i walks back past larger values, so
					// equal values keep their encounter order; e.g. values met as 2, 0, 1 come out
					// ordered 0, 1, 2.
					while ((i > 0) && (value.intValue() < ((Integer) values.elementAt(i - 1)).intValue()))
						i--;
					if (i == count)
					{
						ret.addElement(key);
						values.addElement(value);
					}
					else
					{
						ret.insertElementAt(key, i);
						values.insertElementAt(value, i);
					}
					count++;
				}
				else
				{
					ret.addElement(key);
				}
			}

			return ret;
		}
	}

	public Object getObject()
	{
		Object ret = super.getObject();
		if (enumType==-1)
		{
			// When the superclass reports no object, falls back to the value of whichever key the
			// Hashtable enumerates first.
			if (ret == null)
			{
				Enumeration e = enumeration.keys();
				if (e.hasMoreElements())
				{
					ret = enumeration.get(e.nextElement());
				}
			}
		}
		return ret;
	}

	/**
		Returns 'hashtable' object which was constructed with ENUM * enumTypes.
	*/
	public Hashtable getEnumerationSet() {
		if (enumType!=-1) {
			//copy ENUM* to Hashtable
			String [] keys = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			Hashtable retHash = new Hashtable(keys.length);
			for (int i=0;i<keys.length;i++)
				if (keys[i]!=EnumerationConstant.BLANK_SEPARATOR && !keys[i].equals(EnumerationConstant.BLANK_SEPARATOR))
					retHash.put(keys[i],Integer.valueOf(i));
			return retHash;
		} else { //hashtable
			// Returns the live table, not a copy, so changes made by the caller alter this
			// property's choices.
			return enumeration;
		}
	}

	/**
		Sets enumerator type from given 'hashtable'.
	*/
	public void setEnumerationSet(Hashtable enumerationSet) {
		//remove 'enumType'
		if (enumType != -1) enumType = -1;

		//set
		this.enumeration = enumerationSet;
	}


	/*
		To get enumeration type.

		Returns enumeration number if so ,otherwise -1
	*/
	public int getEnumerationType() {return enumType;}


    public int[] getMatchingSqlType(){
        // Matches VARCHAR columns and those reported as Types.OTHER.
        return new int[]{Types.VARCHAR, Types.OTHER};
    }

}
