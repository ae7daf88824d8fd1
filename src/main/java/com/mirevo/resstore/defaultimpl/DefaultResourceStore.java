package com.mirevo.resstore.defaultimpl;

import java.io.File;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceStore;

/** A resource store with its temporary files under one folder and no limit on their space. */
public class DefaultResourceStore implements ResourceStore {
    private DiskStore diskStore;
    /**
     * One memory store, so its image cache is shared by every user of this resource store.
     */
    private MemoryStore memoryStore = new MemoryStore();

    public DefaultResourceStore(File tempRoot) {
        // A limit of 0 means none, so only a full disk refuses files.
        diskStore = new DiskStore(tempRoot, 0);
    }

    public DiskStore getDiskStore() {
        return diskStore;
    }

    public MemoryStore getMemoryStore() {
        return memoryStore;
    }
}
