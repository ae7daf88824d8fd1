package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.JRInterruptedException;

/**
 * Client-side group list whose leaf branches are loaded from the communicator on first use.
 */
public class DSGroupList implements Groupable
{
	/**
	 * holding group branch, DSLeafGroup.
	 */
	Vector leafs;
	Communicator communicator;
	int subIndex;
	
	public DSGroupList(Communicator communicator, int subIndex, int leafCount)
	{
		// setSize fills every slot with null so elementAt works before any leaf is loaded.
		leafs = new Vector(leafCount);
		leafs.setSize(leafCount);
		this.subIndex = subIndex;
		this.communicator = communicator;
	}
	
	/**
	 * Copies the values of the leaf group at leafIndex and of all its parents into the record.
	 * The leaf is fetched from the communicator when not loaded yet.
	 */
	public void getValues(int leafIndex, Record record)
	{
		DSLeafGroup leaf = (DSLeafGroup)leafs.elementAt(leafIndex);
		if (leaf == null)
		{
			leaf = communicator.getGroupBranch(subIndex, leafIndex);
			// Caches the fetched leaf so later calls skip the communicator.
			leafs.setElementAt(leaf, leafIndex);
		}

		// Walks from the leaf to the root, so parent values are written after and over the leaf's
		// own.
		for (; leaf != null; leaf = leaf.parent)
		{
			leaf.peekValues((JRecord)record);			
		}
	}

	/**
	 * Not supported on the client communicator.
	 */
	public void getValuesByRecordNumber(Record record)
	{
		throw new RuntimeException(
			"Can not access this method on client commuicator. Record number is " + record.getRecordIndex());
	}


	/**
	 * Return number of group leaf branches.
	 *
	 * @return size
	 */
	public int size()
	{
		return leafs.size();
	}

	/**
	 * Returns group-by values of the group.
	 * The array[0] will be the value of the group at the given depth,
	 * followed by the values of its parent groups.
	 * 
	 * @param leafIndex group branch index
	 * @param depth number of grouping levels
	 * @return DbValue[]
	 */
	public DbValue[] peekGroupValues(int leafIndex,int depth) throws DSException{
		// Unlike getValues, no branch is loaded here; an unloaded leaf fails with a
		// NullPointerException wrapped as DSException 4080.
		DSLeafGroup leaf = (DSLeafGroup)leafs.elementAt(leafIndex);

		DbValue[] ret = null;
		try{
			DSLeafGroup curGrp = leaf;
			int leafDepth = 0;
			int i;
			while(curGrp.getParent()!=null)
			{
				leafDepth++;
				curGrp = curGrp.getParent();
			}
			curGrp = leaf;
			// Climbs leafDepth - depth levels to reach the requested group. For example, with
			// leafDepth 3 and depth 2 it moves up one parent.
			for(i=leafDepth-depth;i>0;i--){
				curGrp = curGrp.getParent();
			}
			// A depth larger than leafDepth + 1 runs past the root and ends in DSException.
			ret = new DbValue[depth];
			for(i=0;i< ret.length; i++)
			{
				ret[i]= curGrp.getGroupValue();
				curGrp = curGrp.getParent();
			}
			return ret;
			
		}catch(JRInterruptedException e){
			// Interruption is logged and rethrown unwrapped so it is not reported as a lookup
			// failure.
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw e;
		}catch(Exception e){
			throw new DSException(4080,new Integer[]{Integer.valueOf(leafIndex),Integer.valueOf(depth)},e);
		}
		
		
	}
	/**
	 * Not available on the client; always returns null.
	 *
	 * @param leafgroupIndex group branch index
	 * @param groupLevel group level
	 * @return null
	 */
	public int[][] peekGroupLocation(int leafgroupIndex, int groupLevel) throws DSException
	{
		return null;
	}
	/**
	 * peekGroupNames
	 * @param leafIndex
	 * @param depth
	 * @return String[]
	 */
	public String[] peekGroupNames(int leafIndex,int depth) throws DSException
	{
		// Same walk as peekGroupValues, but collects names instead of values.
		DSLeafGroup leaf = (DSLeafGroup)leafs.elementAt(leafIndex);

		String[] ret = null;
		try{
			
			DSLeafGroup curGrp = leaf;
			int leafDepth = 0;
			int i;
			while(curGrp.getParent()!=null)
			{
				leafDepth++;
				curGrp = curGrp.getParent();
			}
			curGrp = leaf;
			for(i=leafDepth-depth;i>0;i--)
			{
				curGrp = curGrp.getParent();
			}
			
			ret = new String[depth];
			for(i=0;i< ret.length; i++)
			{
				ret[i]= curGrp.getDSGroupName();
				curGrp = curGrp.getParent();
			}
			return ret;
			
		}catch(JRInterruptedException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw e;
		}catch(Exception e)
		{
			throw new DSException(4080,new Integer[]{Integer.valueOf(leafIndex),Integer.valueOf(depth)},e);
		}
		
		
	}
	/**
	 * Not supported on the client communicator.
	 */
	public GroupInfo[] peekGroupInfo(int leafIndex, int depth){
		throw new UnsupportedOperationException("Can not access this method on client commuicator!");
	}
}
