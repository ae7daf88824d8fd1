package jet.datastream;

import com.mirevo.resstore.ResourceStore;

import java.util.Date;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;

/**
 * The data behind the pages of one report of a result: its templates and records.
 */
public interface DSDataStreamable {
	public Communicator getCommunicator();

	public int getSubIndex();

	/**
	 * Templates are found by their short index, and records by their record index.
	 */
	public DSTemplatible getTemplate(short index);

	public JRecord getRecord(int recordIndex);

	public JRecord getSynRecord(int recordIndex);

	public JRecord getSynRecord2(int recordIndex);

	public JRecord getCalculateRecord(int recordIndex);

	public Date getPrintDate();

	public JFieldValueNLSManager getNlsManager();

	public ResourceStore getResourceStore();
}
