package jet.util;

import java.net.URLDecoder;
import java.util.Vector;

/**
 * A call set on a report, such as its beforeRun or afterRun: a target followed by parameters,
 * written as target?param&amp;param... The parameters are URL-encoded; one starting with @ names a
 * report parameter that the engine puts in its place. exec hands the call to an EngineExecuter.
 */
public class JURL {
    private String target;
    private String[] params;
    private String clientName;
    private EngineExecuter executer;

    public JURL(String resource, EngineExecuter executer) throws Exception {
        this.executer = executer;
        // resource must not be null.
        resource = resource.trim();
        int q = resource.indexOf('?');
        target = q < 0 ? resource : resource.substring(0, q).trim();
        Vector<String> v = new Vector<String>();
        if (q >= 0) {
            // Empty items from "&&" or a trailing '&' are dropped. Each item is decoded on its
            // own, so an encoded %26 stays inside one parameter, and '+' becomes a space.
            String[] items = resource.substring(q + 1).split("&");
            for (int i = 0; i < items.length; i++) {
                if (items[i].length() > 0) {
                    v.addElement(URLDecoder.decode(items[i], "UTF-8"));
                }
            }
        }
        params = v.toArray(new String[v.size()]);
    }

    public String getTarget() {
        return target;
    }

    /** The parameters; the engine may replace entries in the returned array. */
    public String[] getParams() {
        return params;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    public boolean exec() throws Exception {
        return executer.execute(this);
    }
}
