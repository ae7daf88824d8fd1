/*
 * Holds a custom property whose value is an arbitrary object, together with the class name of the
 * editor used to edit it. toByteArray and setByteArray convert the editor name and the value to
 * and from bytes with Java serialization, and both must keep the same field order. setByteArray
 * applies valueFilter before reading the value. getEditor creates an editor instance by reflection
 * from the stored class name.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

import jet.convert.CustomerPropInfo;

public class JetCustomerProperty extends JetProperty implements BytedProperty, CustomerPropInfo {
	 String editor = null;
	/**
	 * Accepts only the listed classes while deserializing, and the trailing "!*" rejects every
	 * other class.
	 */
	public static final ObjectInputFilter valueFilter = ObjectInputFilter.Config.createFilter(
			"java.lang.String;java.lang.Boolean;java.lang.Number;java.lang.Integer;java.lang.Long;java.lang.Float;java.lang.Double;"
			+ "java.awt.Color;java.util.Vector;java.util.Hashtable;java.util.HashMap;java.util.LinkedHashMap;java.util.ArrayList;java.util.LinkedList;java.util.Map$Entry;java.lang.Object;!*");
	
	public JetCustomerProperty() {
	}

    public JetCustomerProperty(JetObject parent, String name) {
		super(parent,name);
    }

	public void set(String thevalue)
	{
        value = thevalue;
	}

	public String get()
	{
		// A null value reads as the empty string, so callers never get null.
		return value == null ? "" : value.toString();
	}

    public String toString() {
        return get();
    }
    
	@Override
	public int[] getMatchingSqlType(){
		return new int[]{Types.OTHER};
	}

	public final boolean isEnableAutoValue() {return false;}


	/**
	 * Writes the editor name as UTF, with null written as "", then a boolean null flag, then the
	 * value only when it is not null; on IOException it logs and returns an empty array.
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream bout = null;
		ObjectOutputStream out = null;
		try
		{
			bout = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bout);
			
			out.writeUTF(editor == null ? "" : editor);
			final boolean bNull = value == null;
			out.writeBoolean(bNull);
			if(!bNull)
				out.writeObject(value);
			out.flush();
			return bout.toByteArray();
		}
		catch(IOException e)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6,6200000,e);
		}
		finally
		{
			if (out != null)
			{
				try {
					out.close();
					out = null;
				} catch (Throwable e) {
					out = null;
				}
			}
			if (bout != null)
			{
				try {
					bout.close();
					bout = null;
				} catch (Throwable e) {
					bout = null;
				}
			}

		}
		return new byte[0];
	}

	public void setByteArray(byte[] props)
	{
		ByteArrayInputStream bin = null;
		ObjectInputStream in = null;
		try
		{
			bin = new ByteArrayInputStream(props);
			in = new ObjectInputStream(bin);
			// The filter must be installed before readObject so that disallowed classes are
			// rejected before they are created.
			in.setObjectInputFilter(valueFilter);
			editor = in.readUTF();
			final boolean bNull = in.readBoolean();
			// When the flag is true, the current value is left as it was rather than cleared.
			if(!bNull)
				value = in.readObject();
			in.close();
			in = null;
			bin.close();
			bin = null;
		}
		catch(java.lang.Exception _e)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6,6200000,_e);
		}
		finally
		{
			if (in != null)
			{
				try {
					in.close();
					in = null;
				} catch (Throwable e) {
					in = null;
				}
			}
			if (bin != null)
			{
				try {
					bin.close();
					bin = null;
				} catch (Throwable e) {
					bin = null;
				}
			}
		}
	}
	
	public void setValue(Object theValue)
	{
		this.value = theValue;
	}

	public Object getValue() {
		return value;
	}

	public Object getObject() {
		return value;
	}

    public PropertyEditor getEditor()
    {
        try {
            // If editor is null or the class cannot be loaded or instantiated, the exception is
            // logged and null is returned.
            return (PropertyEditor) Class.forName(editor).newInstance();
        } catch (Exception e) {
			if(JRLog.isTrace(6))
				JRLog.trace(6,6200000,e);
        }
        return null;
    }

	public void setEditor(String s)
	{
		Object old = editor;
		editor = s;
		// Listeners get the old and the new editor class names.
		propertyChanged(new PropertyChangeEvent(this, name, old, editor));
	}
}
