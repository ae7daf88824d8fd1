/*
 * Describes a file query that also names a database and a collection, which are kept as string
 * properties of the object. The full constructor copies both names from the FileQuery before
 * initialize runs. initialize runs the parent's setup first and then sets edit flag 3 on six
 * inherited properties. The static maps give the property indexes and the single property group
 * that is used when the object is editable.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.psql.FileQuery;
import jet.util.HashVector;

public class JetUApeQuery extends JetUFileQuery
{
	public JetString dataBaseName = new JetString(this, "DataBaseName");
	public JetString collectionName = new JetString(this, "CollectionName");

	public JetUApeQuery()
	{
		initialize();
	}

	public JetUApeQuery(String strName, String strDescription, FileQuery fileQuery)
	{
		super(strName, strDescription, fileQuery);
		dataBaseName.set(fileQuery.getDataBaseName());
		collectionName.set(fileQuery.getCollectionName());
		initialize();
	}

	protected void initialize()
	{
		super.initialize();

		readOnly.setEditFlag(3);
		dataSourceFilter.setEditFlag(3);
		transactionIsolation.setEditFlag(3);
		maxRows.setEditFlag(3);
		maxDuration.setEditFlag(3);
		qualifier.setEditFlag(3);
	}

	public String getDataBaseName()
	{
		return dataBaseName.get();
	}

	public void setDataBaseName(String dataBaseName)
	{
		this.dataBaseName.set(dataBaseName);
	}

	public String getCollectionName()
	{
		return collectionName.get();
	}

	public void setCollectionName(String collectionName)
	{
		this.collectionName.set(collectionName);
	}

	public String getInstancePrefix()
	{
		return "UAPEQuery";
	}

	private final static HashMap nameIdx = new HashMap(7);
	static{
		nameIdx.put("Description"      , new Integer(0));
		nameIdx.put("Name"             , new Integer(1));		
		nameIdx.put("DataBaseName"     , new Integer(2));		
		nameIdx.put("CollectionName"   , new Integer(3));	
		nameIdx.put("TransactionIsolation"   , new Integer(4));		
 		nameIdx.put("ConnectionName"   , new Integer(5));		
	}	
	/**
	 * Holds one group, anonymous, listing five of the six indexed properties; TransactionIsolation
	 * is indexed but not grouped.
	 */
	private static final HashVector grpDesc = new HashVector(1);
	static{		
String grpName    = null;
Vector grpItems =null;
grpName = "anonymous"; 
grpItems = new Vector(7); 
grpItems.add("Description");
grpItems.add("Name");
grpItems.add("DataBaseName");
grpItems.add("CollectionName");
grpItems.add("ConnectionName");
grpDesc.put(grpName, grpItems);
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
	/**
	 * Returns null when bEditable is false, so no property groups are offered.
	 */
	public HashVector getPropGrpsDesc(){
	   if(bEditable)
		   return grpDesc;
	   else
		   return null;

	}	


}
