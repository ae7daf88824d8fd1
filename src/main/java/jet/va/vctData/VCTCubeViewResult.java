package jet.va.vctData;

import jet.dataengine.api.Group;

/**
 * The data of a cube-view query: the root group that the query's result was grouped into.
 */
public class VCTCubeViewResult {
    /**
     * The group is kept as passed, not copied.
     */
    private final Group root;

    public VCTCubeViewResult(Group root) {
        this.root = root;
    }

    public Group getRootGroup() {
        return root;
    }
}
