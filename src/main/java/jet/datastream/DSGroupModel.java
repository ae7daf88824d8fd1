/*
 * Describes one grouping level: which columns hold group values, which column (if any) is grouped
 * on, and table-of-contents display settings. makeGroup creates an empty DSLeafGroup whose DbValue
 * holders are typed from column descriptors. Those descriptors come from the given buffer or, for
 * parallel groups, from a branch buffer chosen by branch indexes. Branch fields record which
 * parallel branch this level and its children belong to.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DSGroupModel
{
	/**
	 * Indexes into the column descriptors; one entry per value holder created in group.values.
	 */
	int[] colIndex;
	/**
	 * Optional extra columns; when set, makeGroup fills group.dbValues from them.
	 */
	int[] dbColIndex;
	
	int groupByColIndex; // it can be negative(-1, -2, ...) for 'Multiple Group by' feature.
	String groupby;
	String groupMask;
	boolean underline;
	int level;
	
	JDbBufferCursor[] parallelBuffers;

	public DSGroupModel(int[] colIndex,int groupByColIndex)
	{
		this.colIndex = colIndex;
		this.groupByColIndex = groupByColIndex;
	}
	
	public void setParallelBuffers(JDbBufferCursor[] temp)
	{
		parallelBuffers = temp;
	}

	public int[] getColIndexs()
	{
		return colIndex;
	}
	
	public int[] getDbColIndexs()
	{
		return dbColIndex;
	}
	public void setDbColIndexs(int[] index)
	{
		dbColIndex = index;
	}

	public int getGroupByIndex()
	{
		return groupByColIndex;
	}
	
	public String getGroupBy() {return groupby;}
	public void setGroupBy(String groupby){ this.groupby = groupby; }
	
	public void setLevel(int l)
	{
		level = l;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public DSLeafGroup makeGroup(JDbBufferCursor buffer)
	{
		DSLeafGroup group = new DSLeafGroup(colIndex.length);
		
		DbColDesc[] descs;
		// With a branch set and parallel buffers present, descriptors come from that branch's
		// buffer and the buffer argument is not used for them.
		if (branchIdx != -1 && parallelBuffers != null)
		{
			JRecordModel model = parallelBuffers[branchIdx].getRecordModel();
			descs = model.getColDescs();
		}
		else
		{
			JRecordModel model = buffer.getRecordModel();
			descs = model.getColDescs();
		}
		
		
		// -1 means there is no group-by column; the null groupValue later reads as "Report".
		if (this.groupByColIndex == -1)
			group.groupValue = null;
		else if(this.groupByColIndex < -1){
			DbColDesc desc = new DbColDesc(DbValue.CHAR_DESC);
			group.groupValue = DbValue.makeDbValue( desc );
			desc.setColIndex((this.groupByColIndex*(-1) - 1));
		}
		else
			group.groupValue = DbValue.makeDbValue( descs[groupByColIndex] );
		
		if (colIndex.length != 0)
			for (int i = 0; i < colIndex.length; i++){
				// A per-level branch index other than -1 takes the descriptor from that branch's
				// buffer. grouplevelBranchIdxs must have an entry for each colIndex entry.
				if(grouplevelBranchIdxs !=null && parallelBuffers != null && grouplevelBranchIdxs[i]!=-1)
	            {
	            	group.values[i] = DbValue.makeDbValue( parallelBuffers[grouplevelBranchIdxs[i]].getRecordModel().getColDescs()[colIndex[i]]);
	            }
				else 
	            {
					
					group.values[i] = DbValue.makeDbValue( descs[colIndex[i]] );
				}
				
			}
		
		if(dbColIndex!=null && dbColIndex.length!=0){
			group.dbValues = new DbValue[dbColIndex.length];
			for(int i = 0;i< dbColIndex.length;i++){
				
				// dbValues always use the main descriptors, never a per-level branch.
				group.dbValues[i] = DbValue.makeDbValue( descs[dbColIndex[i]] );
			}
		}
		
		// groupby is derived once, on the first makeGroup, and kept for later calls.
		if(groupby==null)
		{
			if (this.groupByColIndex == -1)
				groupby = "Report";
			else if (this.groupByColIndex<-1)
				groupby = descs[(this.groupByColIndex*(-1) - 1)].getColName();
			else
				groupby = descs[this.groupByColIndex].getColName();
		}
		
		//assign group model into leaf group
		group.model = this;
		
		return group;
	}

	public void setTOCParams(String mask, boolean underline)
	{
		groupMask = mask;
		this.underline = underline;
	}

	public String getGroupMask()
	{
		return groupMask;
	}
	
	public boolean getUnderline() { return underline; }
	
	// Parallel group support.
	int branchIdx = -1;
	
	public void setBranchIdx(int bIdx) { this.branchIdx = bIdx; }
	public int getBranchIdx() { return this.branchIdx; }
	
	int[] grouplevelBranchIdxs;
	public void setGroupLevelBranchIdx(int[] glBranchIdxs) { this.grouplevelBranchIdxs = glBranchIdxs; }
	
	int[] childBranches;
	
	public void setChildBranches(int[] childBranches)
	{
		this.childBranches = childBranches;
	}
		
	/**
	 * True for this level's own branch or any listed child. For example, with branch 2 and
	 * children {4,5}, 5 gives true and 3 gives false.
	 */
	public boolean isChildBranch(int branchIdx)
	{
		if (branchIdx == this.branchIdx)
			return true;
		
		if (childBranches != null)
		{
			int iSize = childBranches.length;
			for (int i = 0; i < iSize; i++)
			{
				if (childBranches[i] == branchIdx)
					return true;
			}
		}
		
		return false;
	}
}
