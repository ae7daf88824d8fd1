/*
 * Builds a rotator result for one record: the text is looked up in the record by UDOTools.value,
 * angle and font come from the template, and the run's NLS map is kept for a later translation.
 */
package jet.udos;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;
import jet.udo.JRObjectResultCreatorExt;

/**
 * Makes the result of a rotator object for the current record.
 */
public class JRotatorCreator implements JRObjectResultCreatorExt {
    public JRObjectResult createJRObjectResult(JRObjectTemplate template, JRecord record) {
        // Without an environment the result gets no NLS map, so its replaceNLSText leaves the text
        // unchanged.
        return createJRObjectResult(template, record, null);
    }

    public JRObjectResult createJRObjectResult(JRObjectTemplate template, JRecord record, ExecuteEnv env) {
        JRotatorTemplate t = (JRotatorTemplate) template;
        JRotatorResult r = new JRotatorResult();
        r.fill(t, UDOTools.value(t.text, record), env == null ? null : env.getINLSMap());
        return r;
    }
}
