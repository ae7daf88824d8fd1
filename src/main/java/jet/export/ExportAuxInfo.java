package jet.export;

import com.mirevo.resstore.DiskStore;

/**
 * What an export needs from its environment: the disk store its files are created in.
 */
public class ExportAuxInfo {
    private DiskStore diskStore;

    /**
     * The store is kept as given and handed out unchanged.
     */
    public ExportAuxInfo(DiskStore diskStore) {
        this.diskStore = diskStore;
    }

    public DiskStore getDiskStore() {
        return diskStore;
    }
}
