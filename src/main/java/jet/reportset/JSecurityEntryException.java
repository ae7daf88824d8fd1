/*
 * A JRException subtype; getAcl in JetRptDataSet throws it with error key 200090 when a security
 * name resolves to no access control list.
 */
package jet.reportset;

import jet.JRException;

public class JSecurityEntryException extends JRException {
    public JSecurityEntryException(String msg) {
        super(msg);
    }

    public JSecurityEntryException(Throwable cause) {
        super(cause);
    }

    public JSecurityEntryException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
