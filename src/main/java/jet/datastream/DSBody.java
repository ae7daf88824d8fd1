/*
 * Extends a container with a record id and a rounding mode, and binds it to a data stream. The
 * stream may be the subreport's own or a branch stream chosen by the template's BranchIdx
 * property. getCommunicator, getINLSMap and getSubIdxOfRpt all go through that stream, so
 * readProperties or setDataStream must run before them. getSynRecord builds and caches a record
 * from the component-level values the first time any are present.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.Propertiable;
import jet.util.VersionControlable;
import jet.util.nls.INLSMap;

public class DSBody extends DSContainer {

	private String recID = "";
	private DSDataStreamable dataStream; //for subreport's branch subreport
	private Record synRecord = null;

    private int roundingMode = 0;

	public String getRecID() {
		return recID;
	}
	
    public void setRecID(String id) {
        recID = id;
    }
	
	public void setDataStream(DSDataStreamable dataStream){
		this.dataStream = dataStream;
	}

    /* (non-Javadoc)
     * @see jet.datastream.DSComponent#getDataStream()
     */
    public DSDataStreamable getDataStream() {
       return dataStream;
    }
    /* (non-Javadoc)
     * @see jet.datastream.DSBaseObject#getCommunicator()
     */
    public Communicator getCommunicator(){
        return getDataStream().getCommunicator();    
    }
    
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
        // This starts from the given stream and is replaced by a branch stream only when BranchIdx
        // is 0 or more.
        dataStream = ds; //the ds is the subReport's datastream
        // a branch index in the template selects the branch datastream
        int i = -1;
        Propertiable p = template.getPropertyByName("BranchIdx");
        // With no BranchIdx property, i stays -1 and ds is kept; BranchIdx 2 selects
        // getDataStream(ds, 2).
        if(p != null)
            i = ((Integer)p.getNormalObject()).intValue();
        if(i > -1)
            dataStream = ds.getCommunicator().getDataStream(ds, i);

        // The inherited properties are read against the chosen stream, which may differ from ds.
        super.readProperties(in, dataStream);
		int ver=((VersionControlable)in).getVersion();
		// Version 0 counts as current. Older streams skip these fields, leaving recID "" and
		// roundingMode 0.
		if (ver>=262145 ||ver==0){
		   recID = in.readUTF();
		}

        if (ver >= 263168 || ver == 0) 
		{
        	roundingMode=in.readInt();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// Both fields are always written, so every stream produced here has the newest layout.
		out.writeUTF(recID);
		out.writeInt(roundingMode);
	}

	protected int propLength() {
		int length = super.propLength();
		// This is 2 bytes for the writeUTF length prefix plus UTFLength(recID); the 4 below is the
		// int written for roundingMode.
		length += 2 + UTFLength(recID);
		length += 4; //roundingMode
		return length;
	}
	
    public Record getSynRecord() {
        // The record is cached once built. While componentLevelValues is null or empty it stays
        // null, so a later call tries again.
        if (synRecord == null) {
            Hashtable values = componentLevelValues;
            if (values != null && values.size() != 0)
                synRecord = new RecordWithoutBuffer(values);
        }
        return synRecord;
    }
    
    public Record getSynRecord2()
    {
    	return getSynRecord();
    }
    
    public JRecord getRecord() {
        // Returns null when no record could be built; otherwise the record is cast to JRecord.
        return (JRecord) getSynRecord();
    }
	
	public Object copyObject() {
		return dup(new DSBody());
	}

	public DSBody dup(DSBody obj) {
		super.dup(obj);
		obj.setRecID(getRecID());
        // The copy shares this body's stream reference rather than getting its own.
        obj.setDataStream(getDataStream());
        obj.setRoundingMode(roundingMode);
		return obj;
	}

    public int getRoundingMode()
    {
        return roundingMode;
    }

    public void setRoundingMode(int roundingMode)
    {
        this.roundingMode = roundingMode;
    }
 
    /**
     * @return the INLS map for the subreport's report id
     */
    public INLSMap getINLSMap() {
        return getCommunicator().getINLSMap(getSubIdxOfRpt());
    }
    
    /* (non-Javadoc)
     * @see jet.datastream.DSBaseObject#getSubIdxOfRpt()
     */
    public int getSubIdxOfRpt() {
        return  getDataStream().getSubIndex();
    }    
    
}
