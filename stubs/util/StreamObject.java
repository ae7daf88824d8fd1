// Small replacement of an outside utility library that can't be had: a tree node written as records (type, child count, length, body), parent first.
package util;

import java.io.DataOutput;
import java.io.IOException;

public abstract class StreamObject extends Node {
    /** The record type. */
    public abstract int getType();

    /** The length of the body that outputProps writes. */
    public abstract int getLength();

    /** Writes the body of this node's record; the base has none. */
    protected void outputProps(RandomAccessStream out) throws IOException {
    }

    /** Writes this node's record and then its children's, using stream as the buffer. */
    public void output(DataOutput out, RandomAccessStream stream) throws IOException {
        stream.seek(0);
        stream.setSize(0);
        outputProps(stream);
        out.writeInt(getType());
        out.writeInt(getNodeCount());
        out.writeInt(stream.size());
        stream.writeTo(out);
        for (int i = 0; i < length; i++) {
            ((StreamObject) nodes[i]).output(out, stream);
        }
    }
}
