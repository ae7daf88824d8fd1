package jet.udo;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Builds the result of a user defined object from its template and the current record.
 */
public interface JRObjectResultCreator {
    /**
     * record supplies the values of properties that are changed by a column.
     */
    JRObjectResult createJRObjectResult(JRObjectTemplate template, JRecord record);
}
