/*
 * Group (table-of-contents) result that records where its group's record sits in a data stream,
 * along with an anchor, a flag, optional names and optional special info. readProperties accepts
 * older stream layouts by checking the stream version, with version 0 treated as the newest
 * layout. writeProperties always writes the newest layout, and propLength must count exactly the
 * bytes it writes. write frames the object with a header, and for types that have bit 0x1000 set
 * it writes the properties behind a byte-count prefix. The record accessors look up recordIndex in
 * dataStream, so the stream must be set first.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Group result object for JR runtime.
 */
public class DSGroup extends JRObjectResult
{
	/**
	 * Position of this group's record in dataStream; every record accessor passes it through.
	 */
	protected int recordIndex;
	protected DSDataStreamable dataStream;
	
	public static final int BEGIN = -1;
	public static final int CONTINUE = 0;
	public static final int END = 1;
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	String anchor;
	String name;
	int flag;
	
	/**
	 * Kept in step with beginSpecialFInfo by the setter, and written as a boolean that guards the
	 * string.
	 */
	private boolean hasBeginSpecialFInfo = false;
	private String beginSpecialFInfo = null;
	private String groupName = null;
	
	public DSGroup() {}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
	
	public void setFlag(int flag)
	{
		this.flag = flag;
	}
	
	public int getFlag()
	{
		return flag;
	}
	
	public String getAnchor()
	{
		return anchor;
	}
	
	public void setAnchor(String anchor)
	{
		this.anchor = anchor;
	}
	
	public String getBeginSpecialFInfo()
	{
		return beginSpecialFInfo;
	}
	
	public void setBeginSpecialFInfo(String specialFInfo)
	{
		this.beginSpecialFInfo = specialFInfo;
		// Setting null clears the flag, so writeProperties then skips the string entirely.
		if (specialFInfo != null)
			hasBeginSpecialFInfo = true;
		else
			hasBeginSpecialFInfo = false;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		// The input must implement VersionControlable or this cast fails; in each check below,
		// version 0 counts as the newest layout.
		int ver = ((VersionControlable)in).getVersion();
		super.readProperties(in, ds);
		
		// Streams older than 262145 carry no record index, which leaves recordIndex and dataStream
		// unchanged.
		if(ver >= 262145 || ver == 0)
		{
			this.recordIndex = in.readInt();
			this.dataStream = ds;
			
			int i = -1;
		
			// template is inherited state. Without a BranchIdx property, i stays -1 and the given
			// stream is kept.
			Propertiable p = template.getPropertyByName("BranchIdx");
			if (p != null)
				i = ((Integer)p.getNormalObject()).intValue();
			
			// a branch index selects the data stream of that branch
			if (i > -1)
				dataStream = ds.getCommunicator().getDataStream(ds, i);
		}
		this.anchor = in.readUTF();
		// Layouts before 262176 stored the flag as an int; newer ones use one byte, which is what
		// writeProperties writes.
		if (ver < 262176 && ver != 0)
			this.flag = in.readInt();
		else
			this.flag = in.readByte();
		// A marker byte of 1 means a name follows; any other value leaves name unchanged.
		if (in.readByte() == 1)
			this.name = in.readUTF();
		
		if (ver >= 262176 || ver == 0)
		{
			hasBeginSpecialFInfo = in.readBoolean();
			if (hasBeginSpecialFInfo)
			{
				this.beginSpecialFInfo = in.readUTF();
			}
		}
		// The optional group name exists only from version 264704 on, again behind a 1-byte
		// marker.
		if (ver >= 264704 || ver == 0) 
		{
			if (in.readByte() == 1) {
				this.groupName = in.readUTF();
			}
		}
	}

	/**
	 * Writes the newest layout in the same order readProperties reads it: record index, anchor,
	 * flag byte, name, special info, group name.
	 */
	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		out.writeInt(this.recordIndex);
		out.writeUTF(anchor);
		// Only the low 8 bits are kept, and readByte sign-extends them, so only flags from -128 to
		// 127 survive a round trip.
		out.writeByte(this.flag);
		out.writeByte(this.name == null ? 0 : 1);
		if (this.name != null)
			out.writeUTF(this.name);
		
		out.writeBoolean(hasBeginSpecialFInfo);
		if (hasBeginSpecialFInfo)
		{
			out.writeUTF(beginSpecialFInfo);
		}
		out.writeByte(this.groupName == null ? 0 : 1);
		if (this.groupName != null)
			out.writeUTF(this.groupName);
	}

	protected int propLength()
	{
		int length = super.propLength();
		// One byte for the flag.
		length++;
		// The anchor takes its bytes plus a 2-byte prefix, and recordIndex takes 4. The name costs
		// 1 marker byte, or marker + prefix + bytes, so the name "ab" costs 5.
		length += UTFLength(anchor)+2 + 4 + (name == null ? 1 : UTFLength(name)+3);
		length ++;  // for hasBeginSpecialFInfo
		if (hasBeginSpecialFInfo)
		{
			// The UTF bytes are counted here, plus the 2-byte length prefix writeUTF adds.
			length += UTFLength(beginSpecialFInfo)+2;
		}
		// Same marker-plus-string rule as for name.
		length += groupName == null ? 1 : UTFLength(groupName)+3;
		return length;
	}
	
	public Object copyObject()
	{
		return dup(new DSGroup());
	}

	public DSGroup dup(DSGroup obj)
	{
		// hasBeginSpecialFInfo and beginSpecialFInfo are copied as well.
		super.dup(obj);
		obj.hasBeginSpecialFInfo = this.hasBeginSpecialFInfo;
		obj.beginSpecialFInfo = this.beginSpecialFInfo;
		obj.anchor = this.anchor;
		obj.flag = this.flag;
		obj.name = this.name;
		obj.recordIndex = this.recordIndex;
		obj.dataStream = this.dataStream;
		obj.groupName = this.groupName;
		return obj;
	}
	
	public int length()
	{
		// header: object type(4), model index(2), flag(1), link flag(1)
		int length = 4;
		length += 3;
		length++;
		// Three link ints at four bytes each.
		if (this.hasLink)
			length += 12;
        length += propLength();
		return length;
	}	
	
	public int getObjectType()
	{
		return	DSTemplatible.TOCGRP;
	}

	public Record getSynRecord() { 
		// dataStream is set only by readProperties, setDataStream or dup; it is null otherwise.
		return dataStream.getSynRecord(recordIndex);
	}

	public Record getSynRecord2() { 
		return dataStream.getSynRecord2(recordIndex);
	}
	
	public JRecord getRecord() {
		return dataStream.getRecord(recordIndex);
	}
	public JRecord getCalculateRecord() {
		return dataStream.getCalculateRecord(recordIndex);
	}

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int index)
	{
		this.recordIndex = index;
	}
	
	public void setDataStream(DSDataStreamable dataStream)
	{
		this.dataStream = dataStream;
	}
	
	public DSDataStreamable getDataStream()
	{
		return this.dataStream;
	}
	
	public void write(DataOutput out) throws IOException
	{
		// Runs before any byte of the header is written.
		beforeWrite();
		
		int iType = getObjectType();
		out.writeInt(iType);
		
		out.writeShort(this.modelIndex);
		
		out.writeByte(this.flag);
		out.writeBoolean(this.hasLink);
		if (this.hasLink)
		{
			out.writeInt(this.linkedCommIdx);
			out.writeInt(this.linkedPageIdx);
			out.writeInt(this.linkedCondition);
		}

		// user-defined objects write their properties length-prefixed
		ByteArrayOutputStream bOut = null;
		DataOutput udoOut = null;
		// The two references are swapped: out becomes the in-memory buffer and udoOut holds the
		// real stream, so writeProperties fills the buffer unchanged.
		if ((iType & 0x1000) != 0)
		{
			bOut = new ByteArrayOutputStream();
			udoOut = new DataOutputStream(bOut);
			DataOutput temp = out;
			out = udoOut;
			udoOut = temp;
		}
		writeProperties(out); // properties write
		// udoOut is non-null only after the swap, when it holds the real stream; the buffered
		// bytes follow their count.
		if (udoOut != null)
		{
			byte[] bytes = bOut.toByteArray();
			udoOut.writeInt(bytes.length);
			udoOut.write(bytes);
		}
	}
}
