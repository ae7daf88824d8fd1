package jet.controls;

/**
 * An object that may be a user defined object.
 */
public interface UDOObject {
    String getUDOName();
}
