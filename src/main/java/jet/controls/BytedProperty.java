package jet.controls;

/**
 * A property whose value is kept as bytes.
 */
public interface BytedProperty {
    byte[] toByteArray();

    void setByteArray(byte[] b);
}
