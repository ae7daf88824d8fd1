package com.mirevo.resstore;

/**
 * Where the engine keeps its resources: files on disk (results, exports, temporary files) and the
 * reports and images it has loaded into memory.
 */
public interface ResourceStore {
    /**
     * Callers report each write through fileUpdated so its space is counted.
     */
    DiskStore getDiskStore();

    MemoryStore getMemoryStore();
}
