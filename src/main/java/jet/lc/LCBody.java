package jet.lc;

/**
 * The content of a library component: its components and their data sets.
 */
public interface LCBody {
    LCDataSource getDataSource();
}
