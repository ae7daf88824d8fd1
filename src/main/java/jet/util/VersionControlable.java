package jet.util;

/**
 * A stream that knows the version of the data it reads or writes.
 */
public interface VersionControlable {
    public int getVersion();
}
