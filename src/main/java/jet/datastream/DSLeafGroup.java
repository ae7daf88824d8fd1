/*
 * Node of a group tree, typically built by DSGroupModel.makeGroup. It holds typed value holders
 * for the group columns, an optional group-by value, parent and child links, and record counts
 * overall and per parallel branch. peekValues copies this node's values into a record; a caller
 * fills a whole record by walking parent links up from a leaf. Parallel branches are kept as
 * siblings keyed by branch number, and get picks the node that serves a given branch.
 */
package jet.datastream;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;

/**
 * For JR runtime only.
 * It  indicates the group branch displayed by section which is not parent of any other section.
 */
public class DSLeafGroup implements Containable
{
	DSGroupModel model;
	DSLeafGroup parent;
	// values of the group columns, possibly taken from parallel branches
	DbValue[] values;
	//values just including db value of current Group
	DbValue[] dbValues;
	
	/**
	 * null marks the report-level group, which the name methods report as "Report".
	 */
	public DbValue groupValue;
	Vector subs;
	
	private int recordCount = 0;
	private Hashtable branchToRecordSize;

	private String dsGroupName;
	
	/**
	 * With a count of 0, values stays null and peekValues skips it.
	 */
	public DSLeafGroup(int valueCount)
	{
		if(valueCount!=0)
			values = new DbValue[valueCount];
	}
	
	public DSLeafGroup(int valueCount, DSGroupModel model, DbValue groupValue)
	{
		if(valueCount!=0)
			this.values = new DbValue[valueCount];

		this.model = model;
		this.groupValue = groupValue;
	}
	
	public void setRecordCount(int i)
	{
		this.recordCount = i;
	}
	
	public void setBranchToRecordSize(Hashtable branchToRecordSize) { this.branchToRecordSize = branchToRecordSize; }
	
	void peekValues(JRecord record)
	{
		
		if(values!=null)
			for(int i=0;i<values.length;i++)
				if( record.getRecordModel().indexOfCell(values[i].getColDesc().colName)!= -1){// only columns present in the record
					// The record's own cell is overwritten in place with this node's value.
					DbValue v = record.getCell(values[i].getColDesc());
					v.set(values[i]);
				}
		// Unlike values, dbValues are copied with no presence check, so each of their columns must
		// exist in the record.
		if(dbValues!=null)
			for(int i=0;i<dbValues.length;i++){
				DbValue v = record.getCell(dbValues[i].getColDesc());
				v.set(dbValues[i]);
			}
	}
	
	public void add(DSLeafGroup sub)
	{
		if (subs == null)
			subs = new Vector();
		// Adding a node that is already present changes nothing, not even its parent link.
		if(!subs.contains(sub)){
			subs.addElement(sub);
			sub.setParent(this);
		}
		
	}
	
	public Vector getChildren() {
		return subs;
	}

	public DSLeafGroup getParent()
	{
		return parent;
	}
	
	public void setParent(DSLeafGroup parent)
	{
		this.parent = parent;
	}
	
	public DbValue[] getValues()
	{
		return values;
	}	
	
	public DbValue[] getDbValues()
	{
		return dbValues; 
	}
	
	public DbValue getGroupValue()
	{
		return groupValue;
	}
	
	public String getEncodedGroupName(String encoding)
	{
		// A DbChar is decoded from its raw bytes in the given encoding; an unknown encoding falls
		// back to toString.
		if(groupValue == null) return "Report";
		if(groupValue instanceof DbChar && encoding != null)
		{
			try 
			{
				return new String(((DbChar)groupValue).getRaw(), encoding);
			} 
			catch (UnsupportedEncodingException e) 
			{
				return groupValue.toString();
			}
		}
		return groupValue.toString();
	}
	
	public String getGroupName()
	{
		
		if(groupValue == null) return "Report";
		return groupValue.toString();
	}
	
	/**
	 * model is null until makeGroup or the three-argument constructor sets it.
	 */
	public String getGroupBy() { return model.groupby; }
	
	public int sizeOfRecords()
	{
		return recordCount;
	}
	
	public int sizeOfRecords(int branchIdx)
	{
		// -1 or a missing map gives the total count. Otherwise the branch must have an entry, or
		// unboxing the null lookup throws.
		if (branchIdx == -1 || branchToRecordSize == null)
			return recordCount;
		
		return ((Integer)branchToRecordSize.get(branchIdx)).intValue();
	}
	
	public DSGroupModel getGroupModel() { return this.model; }
	
	int branchIdx = -1;
	Vector siblingIdxs;
	Vector siblings;
	
	public void setBranchIdx(int branchIdx) { this.branchIdx = branchIdx; }
	public int getBranchIdx() { return branchIdx; }
	
	/**
	 * siblingIdxs and siblings are parallel vectors; a branch number and its node share one
	 * position.
	 */
	public void addSibling(int branchIdx, DSLeafGroup g)
	{
		if (this.siblingIdxs == null)
		{
			siblingIdxs = new Vector();
			siblings = new Vector();
		}
		
		siblingIdxs.add(Integer.valueOf(branchIdx));
		siblings.add(g);
	}
	
	public DSLeafGroup get(int branchIdx)
	{
		// The node itself serves no branch, its own branch, or any branch when it has no siblings.
		if (branchIdx == -1 || branchIdx == this.branchIdx || siblingIdxs == null)
			return this;
		
		int index = siblingIdxs == null ? -1 : siblingIdxs.indexOf(Integer.valueOf(branchIdx));
		
		if (index != -1)
			return (DSLeafGroup)siblings.elementAt(index);
		
		// With no exact match, the first sibling whose model claims the branch as a child wins.
		// For example, if the branch-2 sibling's model lists child 5, get(5) returns that sibling;
		// otherwise the node itself is returned.
		int iSize = siblings.size();
		for (int i = 0; i < iSize; i++)
		{
			DSLeafGroup g = (DSLeafGroup)siblings.elementAt(i);
			if (g.model.isChildBranch(branchIdx))
				return g;
		}

		return this;
	}

	public void setDSGroupName(String s)
	{
		dsGroupName = s;
	}
	public String getDSGroupName()
	{
		// Falls back to the value-based name when no name was set.
		return dsGroupName == null? getGroupName():dsGroupName;
	}
}
