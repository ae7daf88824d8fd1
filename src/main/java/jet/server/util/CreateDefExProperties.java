package jet.server.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jet.cs.ExProperties;

/**
 * Properties of a server file that, when asked to, writes the file with the default settings
 * given to it (setProperty before load) when the file does not exist yet, then reads it.
 */
public class CreateDefExProperties extends ExProperties {
    private final boolean create;

    public CreateDefExProperties(boolean create) {
        this.create = create;
        // These defaults are what a newly created file is written with.
        setProperty("org.quartz.threadPool.threadCount", "10");
        setProperty("org.quartz.scheduler.idleWaitTime", "2000");
        setProperty("org.quartz.jobStore.clusterCheckinInterval", "15000");
        setProperty("org.quartz.jobStore.maxMisfiresToHandleAtATime", "20");
        setProperty("org.quartz.jobStore.misfireThreshold", "10000");
    }

    public void load(String file) throws IOException {
        File f = new File(file);
        if (create && !f.exists()) {
            // A bare file name has no parent, so no directories are made.
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            // The file is written only when create is set and it is missing, so an existing file
            // is never overwritten.
            OutputStream out = new FileOutputStream(f);
            try {
                store(out, null);
            } finally {
                out.close();
            }
        }
        super.load(file);
    }
}
