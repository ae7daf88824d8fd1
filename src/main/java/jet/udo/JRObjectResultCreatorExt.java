package jet.udo;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;

/**
 * A result creator that also needs the environment of the run.
 */
public interface JRObjectResultCreatorExt extends JRObjectResultCreator {
    /**
     * env gives access to run-wide data; JRotatorCreator takes its NLS map from it.
     */
    JRObjectResult createJRObjectResult(JRObjectTemplate template, JRecord record, ExecuteEnv env);
}
