package com.mirevo.resstore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.TreeIterater;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;
import jet.util.nls.NLSApplyParam;

/**
 * The reports and images loaded into memory. Images are kept while their file stays unchanged;
 * reports are read through the report loader's cache, each load giving new objects, so a style
 * or NLS can be applied to them.
 */
public class MemoryStore {
    /**
     * Absolute path to {last-modified time, image}. Entries are replaced on change but never
     * removed.
     */
    private Hashtable<String, Object[]> images = new Hashtable<String, Object[]>();

    /**
     * The image of the name, resolved against the catalog's folder (or the folder given) unless
     * absolute; a URL is read as it is.
     */
    public ImageResource loadImage(File catalog, String name) throws ResourceNotFoundException, ResourceLoadException {
        if (name == null || name.length() == 0) {
            throw new ResourceNotFoundException(String.valueOf(name));
        }
        File f = new File(name);
        if (!f.isAbsolute() && catalog != null) {
            // The catalog may be the catalog file or its folder; relative names resolve against
            // the folder.
            f = new File(catalog.isDirectory() ? catalog : catalog.getAbsoluteFile().getParentFile(), name);
        }
        if (!f.isFile()) {
            // A URL is tried only when no such file exists. Images read from URLs are not cached.
            if (name.indexOf("://") > 0) {
                try {
                    return ImageResourceUtil.loadImageResourceFromURL(name);
                } catch (IOException e) {
                    throw new ResourceLoadException(e);
                }
            }
            throw new ResourceNotFoundException(f.getPath());
        }
        String key = f.getAbsolutePath();
        Long stamp = Long.valueOf(f.lastModified());
        Object[] e = images.get(key);
        // An entry is kept while the file's modification time is unchanged, so a rewrite with the
        // same time keeps the old image.
        if (e == null || !stamp.equals(e[0])) {
            try {
                e = new Object[]{stamp, ImageResourceUtil.loadImageResourceFromBytes(Files.readAllBytes(f.toPath()))};
            } catch (IOException ex) {
                throw new ResourceLoadException(ex);
            }
            images.put(key, e);
        }
        return (ImageResource) e[1];
    }

    /**
     * The report set (or catalog) in the file, with the style (null or "None": none) and the NLS
     * (null: none) applied to its reports.
     */
    public JetObject loadReport(File file, String styleName, NLSApplyParam nls) throws ResourceNotFoundException, ResourceLoadException {
        if (!file.isFile()) {
            throw new ResourceNotFoundException(file.getPath());
        }
        JetObject o;
        try {
            // Each load gives new objects, so a style or NLS applied here does not reach other
            // callers.
            o = new ReportLoader(file.getAbsolutePath(), false).load();
        } catch (ReadFailureException e) {
            throw new ResourceLoadException(e);
        }
        // Only "None" in exactly this case means no style.
        if (styleName != null && styleName.length() > 0 && !styleName.equals("None")) {
            ObjectLogicFactory.getViewLogic().applyStyle(o, styleName, false, false);
        }
        if (nls != null) {
            TreeIterater it = new TreeIterater(o, false);
            Object c;
            // The NLS goes to every report in the tree, so all the reports of a catalog get it.
            while ((c = it.next()) != null) {
                if (c instanceof IReport) {
                    ObjectLogicFactory.getNLSLogic().doProcessNLS((IReport) c, nls);
                }
            }
        }
        return o;
    }
}
