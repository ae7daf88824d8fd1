package jet.rptservice.pub;

/**
 * Where a principal resource of a run (its report set or catalog) is: its path on disk and its
 * path in the server's resource tree.
 */
public class PrincipalAttributes<T> {
    private final T principal;
    private final String diskPath, serverPath;

    /**
     * Nothing is checked; any of the three may be null. T is the type of the principal resource.
     */
    public PrincipalAttributes(T principal, String diskPath, String serverPath) {
        this.principal = principal;
        this.diskPath = diskPath;
        this.serverPath = serverPath;
    }

    public T getPrincipal() {
        return principal;
    }

    public String getDiskPath() {
        return diskPath;
    }

    public String getServerPath() {
        return serverPath;
    }
}
