/*
 * Builds a hyperlink result for one record: display value and link are looked up in the record by
 * UDOTools.value, and fill copies the rest from the template.
 */
package jet.udos;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

/**
 * Makes the result of a hyperlink object for the current record.
 */
public class JHyperLinkCreator implements JRObjectResultCreator {
    public JRObjectResult createJRObjectResult(JRObjectTemplate template, JRecord record) {
        // The template must be a JHyperLinkTmpl; any other type throws ClassCastException.
        JHyperLinkTmpl t = (JHyperLinkTmpl) template;
        JHyperLinkRslt r = new JHyperLinkRslt();
        r.fill(t, UDOTools.value(t.displayValue, record), UDOTools.value(t.hyperLink, record));
        return r;
    }
}
