package jet.util.image;

import java.util.Hashtable;

/**
 * The image tables registered under ids while result files are open. A table is registered as
 * often as it is unregistered, and dropped with its last unregistering.
 */
public class ImageResourceCenter {
    private static Hashtable<String, ImageTable> tables = new Hashtable<String, ImageTable>();
    private static Hashtable<String, int[]> counts = new Hashtable<String, int[]>();

    public static synchronized void registerImageResources(String id, ImageTable table) {
        // Registering again replaces the table under the id and adds one to its count.
        tables.put(id, table);
        int[] c = counts.get(id);
        if (c == null) {
            counts.put(id, c = new int[1]);
        }
        c[0]++;
    }

    public static synchronized void unregisterImageResources(String id) {
        int[] c = counts.get(id);
        // Ids never registered are ignored; the table stays until the count reaches zero.
        if (c != null && --c[0] <= 0) {
            counts.remove(id);
            tables.remove(id);
        }
    }

    public static ImageTable getImageTable(String id) {
        return id == null ? null : tables.get(id);
    }
}
