package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.DbValueComparer;
import jet.util.VersionControlable;

/**
 * This is a table row class.
 */
public class DSTableRow extends DSContainer
{
//------------------------------------------------------------------------------------------
	/**
	 *	row index of table
	 */
	private int recordIndex;
	/**
	 *	group level of row
	 */
	private int groupLevel;

//------------------------------------------------------------------------------------------
	/**
	 *  read properties from a data inputstream.
	 *  @param in	The data inputstream
	 *  @param ds	The data stream object
	 *  @exception IOException	If an I/O exceptions occur
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		super.readProperties(in, ds);

		recordIndex = in.readInt();
		// The group level is read only when the input is VersionControlable.
		if(in instanceof VersionControlable)
		{
			// Streams that do not report a version keep the group level at its previous value,
			// because nothing past the record index is read for them.
			int ver = ((VersionControlable)in).getVersion();
			// older stream versions store the group level as an int
			if(ver < 0x40020 && ver != 0)
				groupLevel = in.readInt();
			else
				groupLevel = (int)in.readByte();
		}
	}

//------------------------------------------------------------------------------------------
	/**
	 *  write properties to a data outputstream.
	 *  @param out	The data outputstream
	 *  @exception IOException	If an I/O exceptions occur
	 */
	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);

		// The field order here must match readProperties and the byte count in propLength.
		out.writeInt(recordIndex);
		// Only one byte is written, so group levels outside the byte range -128..127 do not
		// survive a write and read back. A level of 300, for example, comes back as 44.
		out.writeByte((byte)groupLevel);
	}

//------------------------------------------------------------------------------------------
	/**
	 *	check if the row is header.
	 *  @return		true if the row is table header, otherwise false
	 */
	public boolean isTableHeader()
	{
		return getObjectType() == DSTemplatible.TABLE_HEADER;
	}

//------------------------------------------------------------------------------------------
	/**
	 *  get the byte length of properties of this container
	 *  @return		the total byte length of the container
	 */
	protected int propLength()
	{
		int length = super.propLength();

		// The 5 bytes added here must track writeProperties: 4 for the int record index and 1 for
		// the byte group level.
		length += 4;  // recordIndex
		length += 1;  // groupLevel

		return length;
	}

//------------------------------------------------------------------------------------------
	/**
	 *  get the index of current record
	 *  @return		the index of current record
	 */
	public int getRecordIndex() {return recordIndex;}
//------------------------------------------------------------------------------------------
	/**
	 *  set the index of current record
	 *  @param		recordIndex	the index of current record
	 */
	public void setRecordIndex(int recordIndex)	{this.recordIndex = recordIndex;}

//------------------------------------------------------------------------------------------
	/**
	 *  get the index of group
	 *  @return		the index of group
	 */
	public int getGroupTreeIDX() {return ((DSTableObject)getParent()).getGroupTreeIDX();}

//------------------------------------------------------------------------------------------
	/**
	 *  get the record
	 *  @return		jet.dataengine.api.dbbuffer.JRecord
	 */
	public JRecord getRecord() {return ((DSTableObject)getParent()).getRecord(this);}
    public JRecord getCalculateRecord() {return ((DSTableObject)getParent()).getCalculateRecord(this);}

//------------------------------------------------------------------------------------------
	/**
	 *  get the data stream
	 *  @return		the data stream
	 */
	public DSDataStreamable getDataStream() {return ((DSTableObject)getParent()).getStream();}

//------------------------------------------------------------------------------------------
	/**
	 *  get the jet communicator
	 *  @return		the jet communicator
	 */
	public Communicator getCommunicator() {return getDataStream().getCommunicator();}

//------------------------------------------------------------------------------------------
	/**
	 *  get the group level of current group
	 *  @return		the group level
	 */
	public int getGroupLevel() {return this.groupLevel;}

//------------------------------------------------------------------------------------------
	/**
	 *  set the group level of current group
	 *  @param		groupLevel	the group level
	 */
	public void setGroupLevel(int groupLevel) {this.groupLevel = groupLevel;}

//------------------------------------------------------------------------------------------
	/**
	 *  get the current record of group
	 *  @return		jet.connect.Record instance
	 */
	public Record getSynRecord() {return ((DSTableObject)getParent()).getSynRecord(recordIndex);}

//------------------------------------------------------------------------------------------
	/**
	 *  get the current record of group
	 *  @return		jet.connect.Record instance
	 */
	public Record getSynRecord2() {return ((DSTableObject)getParent()).getSynRecord2(recordIndex);}

//------------------------------------------------------------------------------------------
    public List getAvailableValues()
    {
        List valueList = new ArrayList();

        JRecord curRec = getRecord();
        Groupable groupable = curRec.getRecordModel().getGroupable();
        DbValue[] allValues = null;
        try
        {
            // Cell 0 of the current record must hold a DbInteger, which is passed as the group key
            // together with this row's group level. Any other cell type fails with a
            // ClassCastException.
            allValues = groupable.peekGroupValues(((DbInteger)curRec.getCell(0)).value, groupLevel);
            for(int i = 0; i < allValues.length; i++)
            {
                // Null group values are skipped, so the list may be shorter than the array.
                if(allValues[i] != null)
                {
                    DbValueComparer opt = new DbValueComparer();
                    opt.columnName  = allValues[i].getColDesc().getColName();
                    opt.value       = allValues[i];
                    opt.operator    = DbValueComparer.getOperatorForName("=");

                    valueList.add(opt);
                }
            }
        }
        catch(DSException e)
        {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }

        return valueList;
    }

//------------------------------------------------------------------------------------------
    private GroupInfo[] groupInfoCache = null;
    /**
     * The chain is taken from the groupable at this row's group level. Later changes to the group
     * level or record are not reflected once the chain is cached.
     */
    public jet.dataengine.api.group.GroupInfo[] getGroupInfoChain()
    {
        // The result is computed once and reused. A failed lookup leaves the cache null, so the
        // next call retries it.
        if(groupInfoCache == null)
        {
            JRecord curRec = getRecord();
            Groupable groupable = curRec.getRecordModel().getGroupable();

            try
            {
                groupInfoCache = groupable.peekGroupInfo(((DbInteger)curRec.getCell(0)).value, groupLevel);
            }
            catch(DSException e)
            {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }

        return groupInfoCache;
    }

//------------------------------------------------------------------------------------------
    public jet.dataengine.api.group.GroupInfo[] getGroupInfoChain(int colGroupLevel)
    {
		// A negative column group level falls back to the cached row-level chain.
		if(colGroupLevel < 0)
			return getGroupInfoChain();

		jet.dataengine.api.group.GroupInfo[] ret = null;

		JRecord curRec = getRecord();
		Groupable groupable = curRec.getRecordModel().getGroupable();

		// This path is not cached, and it returns null when peekGroupInfo fails.
		try
		{
			ret = groupable.peekGroupInfo(((DbInteger)curRec.getCell(0)).value, colGroupLevel);
		}
		catch(DSException e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		return ret;
    }

//------------------------------------------------------------------------------------------
	/**
	 *	duplicate a copy of this object
	 */
	public Object copyObject() {return dup(new DSTableRow());}
	/**
	 *	copy the parameters of this object to a new one
	 */
	public DSTableRow dup(DSTableRow obj)
	{
		super.dup(obj);

		// The group info cache is not copied, so a duplicate recomputes its chain on first use.
		obj.setRecordIndex(recordIndex);
		obj.setGroupLevel(groupLevel);

		return obj;
	}

//------------------------------------------------------------------------------------------
	/**
	 *	get the group path of the row
	 */
	public int[][] getGroupPath()
	{
		try
		{
			JRecord curRec = getRecord();
			// A record without a model yields a null path rather than an exception.
			if(curRec.getRecordModel() == null)
				return (int[][])null;

			Groupable groupable = curRec.getRecordModel().getGroupable();

			int objType = this.getObjectType();
			int level = this.groupLevel;
			// For this object type the lookup uses one level above the stored group level. For
			// example, a stored level of 2 is looked up as 1.
			if(objType == DSTemplatible.TABLE_DETAIL)
				level--;

			// These object types at level 0 or below get a fixed path of {{-1},{0}} instead of
			// asking the groupable.
			if((objType == DSTemplatible.TABLE_HEADER || objType == DSTemplatible.TABLE_FOOTER) && level <= 0)
			{
				int[][] groupPath  = new int[2][1];
				groupPath[0][0] = -1;
				groupPath[1][0] = 0;

				return groupPath;
			}
			else
				return groupable.peekGroupLocation(((DbInteger)curRec.getCell(0)).value, level);
		}
		catch(DSException e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}

		// This line is reached only after a DSException, so callers must handle a null path.
		return (int[][])null;
	}
}
