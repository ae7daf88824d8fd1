/*
 * Holds one table's name, numeric type and layout position and size as persisted properties, and
 * prints them followed by each child on its own line. Equality and hashing both use only the table
 * name and type. Two entries for the same table at different positions are therefore equal, and
 * they collide in hash-based collections.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUTableInfo extends JetUResourceContainer
{
	//transfer between JetUTableView
	public static final int TABLETYPE_TABLE 	= 0;
	public static final int TABLETYPE_QUERY 	= 2;

	public JetString tableName = new JetString(this, "TableName");
	public JetNumber tableType = new JetNumber(this, "TableType");
	
	//for table layout
	public JetNumber x = new JetNumber(this, "X");
	public JetNumber y = new JetNumber(this, "Y");
	public JetNumber width = new JetNumber(this, "Width");
	public JetNumber height = new JetNumber(this, "Height");
	
	public void InitAfterLoad()
	{
		// type 1 is stored as a plain table
		if(tableType.get()==1)
			tableType.set(TABLETYPE_TABLE);
	}
	
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append(tableName)
			.append(" X : ").append(x)
			.append(" Y : ").append(y)
			.append(" Width : ").append(width)
			.append(" Height : ").append(height);
		for(int i =0; i<children.size(); i++)
		{
			ret.append('\n').append((children.elementAt(i)).toString());
		}
		return ret.toString();
	}
	public String getInstancePrefix() {return "UTableInfo";}
	/**
	 * Property-name-to-index map shared by every instance. getIndecialMap returns this same
	 * object, so a caller that changes it changes it for all instances.
	 */
	private static final HashMap nameIdx
		= new HashMap(7);
	static
	{
		nameIdx.put("Y", new Integer(0));
		nameIdx.put("X", new Integer(1));
		nameIdx.put("Description", new Integer(2));
		nameIdx.put("TableName", new Integer(3));
		nameIdx.put("Name", new Integer(4));
		nameIdx.put("Height", new Integer(5));
		nameIdx.put("Width", new Integer(6));
	}
	public HashMap getIndecialMap()
	{
		return nameIdx;
	}
	
	public int hashCode()
	{
		// Uses the same two values as equals, which keeps equal objects at equal hashes. The table
		// name must be non-null here and in equals.
		return tableName.get().hashCode() * 11 + tableType.get() * 13;		 
	}
	
	public boolean equals(Object o)
	{
		if(this == o)
			return true;
		if(!(o instanceof JetUTableInfo))
			return false;
		JetUTableInfo uTableInfo = (JetUTableInfo)o;
		return tableName.get().equals(uTableInfo.tableName.get()) && tableType.get() == uTableInfo.tableType.get(); 
	}
}
