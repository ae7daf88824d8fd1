/*
 * A visible result that carries only inherited properties: serialization and length go to the
 * superclass, and copyObject returns a new instance filled in by the inherited dup.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSOLEObj extends JRVisiableResult {
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
    }

    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
    }

    protected int propLength() {
        return super.propLength();
    }

    public Object copyObject() {
        return dup(new DSOLEObj());
    }

    public DSOLEObj dup(DSOLEObj obj) {
        super.dup(obj);

        return obj;
    }

}
