/*
 * A container with no stored properties of its own: reading, writing and length all go to
 * DSContainer, and getSelfRptDC always returns null.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSNavigateControl extends DSContainer {
    public DSTemplatible getSelfRptDC() {
        return null;
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
    }

    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
    }

    protected int propLength() {
        return super.propLength();
    }

}
