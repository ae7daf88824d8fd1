/*
 * Each provider turns an image name into an ImageResource through load, which uses one source
 * chosen by the constructor arguments: the id's registered ImageTable first, else the memory
 * store, else the file system or a URL. Results are cached per provider by name, blanks included,
 * so later requests for a name reuse the first outcome without reading again. The three public
 * methods derive names from pictures, image properties and image vectors and pass them to load,
 * while embedded images bypass load and its cache.
 */
package jet.util.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.util.JRLog;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.datastream.JRObjectResult;
import jet.report.JetRptPicture;

/**
 * Makes image providers: a default one that reads image files of a catalog (through a memory
 * store when one is given), and a registered one that serves the images ImageResourceCenter holds
 * under an id. Embedded images are given as they are.
 */
public class ImageProviderFactory {
    public static ImageProvider createDefaultImageProvider(File catalog) {
        return new Provider(catalog, null, null);
    }

    public static ImageProvider createDefaultImageProvider(File catalog, MemoryStore store) {
        return new Provider(catalog, store, null);
    }

    public static ImageProvider createRegisteredImageProvider(String id) {
        return new Provider(null, null, id);
    }

    private static class Provider implements ImageProvider {
        private File catalog;
        private MemoryStore store;
        private String id;
        /**
         * Keyed by image name; also holds BLANK_IMAGERES for names that failed, so a failed name
         * is not tried again by this provider.
         */
        private Hashtable<String, ImageResource> cache = new Hashtable<String, ImageResource>();

        Provider(File catalog, MemoryStore store, String id) {
            this.catalog = catalog;
            this.store = store;
            this.id = id;
        }

        private ImageResource load(String name) {
            // Null or empty names return the blank without touching the cache.
            if (name == null || name.length() == 0) {
                return ImageResource.BLANK_IMAGERES;
            }
            ImageResource ir = cache.get(name);
            if (ir != null) {
                return ir;
            }
            try {
                // With an id, only the registered table is consulted; when it is not registered
                // (yet or any more) the name resolves to the blank, and that blank stays cached.
                if (id != null) {
                    ImageTable t = ImageResourceCenter.getImageTable(id);
                    ir = t == null ? null : t.get(name);
                } else if (store != null) {
                    ir = store.loadImage(catalog, name);
                } else {
                    File f = new File(name);
                    // A relative name is resolved against the catalog's folder, or the catalog
                    // file's parent: catalog /r/a.cat and name logo.png give /r/logo.png.
                    if (!f.isAbsolute() && catalog != null) {
                        f = new File(catalog.isDirectory() ? catalog : catalog.getParentFile(), name);
                    }
                    // A name that is not an existing file is handed on as a location to
                    // loadImageResourceFromURL.
                    ir = f.isFile() ? readFile(f) : ImageResourceUtil.loadImageResourceFromURL(name);
                }
            } catch (Exception e) {
                // Any failure is only traced at level 6; ir then stays null and becomes the blank
                // below.
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ImageProvider: " + name + " " + e);
                }
            }
            if (ir == null) {
                ir = ImageResource.BLANK_IMAGERES;
            }
            cache.put(name, ir);
            return ir;
        }

        /**
         * The stream is closed in finally, whether decoding succeeds or throws.
         */
        private static ImageResource readFile(File f) throws Exception {
            InputStream in = new FileInputStream(f);
            try {
                return ImageResourceUtil.loadImageResourceFromBytes(ImageResourceUtil.readAll(in));
            } finally {
                in.close();
            }
        }

        public ImageResource getImageResource(JetRptPicture picture, JRObjectResult result) {
            // Only when both the picture and its name are marked embedded is the embedded image
            // returned.
            if (picture.isEmbed() && picture.pictureName.isEmbed()) {
                return picture.pictureName.getEmbedImageResource();
            }
            // With a result, the name can differ per result row; without one the design-time name
            // is used.
            return load(result == null ? picture.pictureName.get() : picture.getPictureName(result));
        }

        public ImageResource getImageResource(JetImgProperty property) {
            return property.isEmbed() ? property.getEmbedImageResource() : load(property.get());
        }

        public List<ImageResource> getImageResources(JetImgVector property) {
            Vector names = property.get();
            // A null name vector gives an empty list; otherwise the list has one entry per name,
            // in the same order.
            List<ImageResource> ret = new Vector<ImageResource>(names == null ? 0 : names.size());
            for (int i = 0; names != null && i < names.size(); i++) {
                ret.add(load((String) names.elementAt(i)));
            }
            return ret;
        }
    }
}
