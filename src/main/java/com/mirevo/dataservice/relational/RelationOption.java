package com.mirevo.dataservice.relational;

import com.mirevo.resstore.DiskStore;

/** How a relation's data is kept: the disk store its rows are swapped to (none: all in memory). */
public class RelationOption {
    private DiskStore diskStore;

    /**
     * null when no store is set; all rows are then kept in memory.
     */
    public DiskStore getDiskStore() {
        return diskStore;
    }

    /**
     * Setting null keeps all rows in memory.
     */
    public void setDiskStore(DiskStore diskStore) {
        this.diskStore = diskStore;
    }
}
