/*
 * Text box whose record is built lazily from the inherited componentLevelValues and then cached.
 * All three record accessors return that same object.
 */
package jet.datastream;

import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;

public class DSKPIBox
	extends DSTextBox
{
  private Record synRecord = null;
  private String recID = "";

    public String getRecID(){
	return recID;
    }
  
    public void setRecID(String id){
	this.recID = id;
    }

  public Record getSynRecord() {
    // Stays null while componentLevelValues is null or empty; once built, the record is not
    // rebuilt if the values change.
    if(   (synRecord==null)
       && (componentLevelValues != null)
       && (componentLevelValues.size() != 0)   )
       {
      synRecord = new RecordWithoutBuffer(componentLevelValues);
    }
    return synRecord;
  }

  public Record getSynRecord2() { return getSynRecord(); }

  /**
   * Returns null when no record could be built.
   */
  public JRecord getRecord() { return (JRecord)getSynRecord(); }
}
