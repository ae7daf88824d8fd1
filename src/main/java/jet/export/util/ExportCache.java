package jet.export.util;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.resstore.OutOfSpaceException;

import jet.Env;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.ExportAuxInfo;

/**
 * The base of what each export keeps while it runs: the fonts of templates, the containers it is
 * in, and its files on the disk store.
 */
public abstract class ExportCache implements ExportingInfo {
	private ExportAuxInfo auxInfo;
	private String format;
	private Hashtable fontCache = new Hashtable();
	private Hashtable udoFontCache = new Hashtable();
	/**
	 * The containers the walk is inside now, outermost first. handleContainerBegin and
	 * handleContainerEnd keep it in step.
	 */
	private Vector containers = new Vector();

	public ExportCache(ExportAuxInfo exportAuxInfo, String exportFormat) {
		auxInfo = exportAuxInfo;
		format = exportFormat;
	}

	public String getFormat() {
		return format;
	}

	/** An object is exported unless it, or a container it is in, is invisible. */
	public boolean isExport(JRObjectResult object) {
		if (CCUtil.getBooleanPropertyByName(object, "Invisible"))
			return false;
		// Walks from the innermost container outward. One invisible container anywhere up the
		// chain hides the object.
		for (int i = containers.size(); --i >= 0;) {
			if (CCUtil.getBooleanPropertyByName((JRObjectResult) containers.elementAt(i), "Invisible"))
				return false;
		}
		return true;
	}

	/** true for fields shown as plain text (render type 0) */
	public boolean isTextField(DSField field) {
		return field.getRenderType() == 0;
	}

	public Render getRender(DSField field) {
		return field.getRender();
	}

	public FontInfo getFontInfo(JRVisiableResult object) {
		return fontInfo(object, "FontFace", "FontSize", fontCache);
	}

	public FontInfo getUdoFontInfo(JRVisiableResult udo) {
		// User-defined objects name these properties "fontface" and "fontSize", in different case
		// from "FontFace" and "FontSize".
		return fontInfo(udo, "fontface", "fontSize", udoFontCache);
	}

	private FontInfo fontInfo(JRVisiableResult object, String face, String size, Hashtable cache) {
		DSTemplatible key = object.getTemplate();
		// An object without a template is never looked up or stored, so its font is read every
		// time.
		FontInfo info = key == null ? null : (FontInfo) cache.get(key);
		if (info == null) {
			// A face or size set by a formula can differ per record. Such a font is read fresh and
			// never cached for the template.
			boolean canBeCache = !CCUtil.isChangeByFormularProperty(object, face)
					&& !CCUtil.isChangeByFormularProperty(object, size);
			info = new FontInfo(CCUtil.getStringPropertyByName(object, face),
					CCUtil.getIntPropertyByName(object, size), canBeCache);
			if (canBeCache && key != null)
				cache.put(key, info);
		}
		return info;
	}

	public void handleContainerBegin(DSContainer container) {
		containers.addElement(container);
	}

	public void handleContainerEnd(DSContainer container) {
		// Removes the first element equal to the container, so begin and end calls must pair.
		containers.removeElement(container);
	}

	/** true when the paragraph holds a container among its children */
	public boolean hasContainer(DSParagraph paragraph) {
		Vector children = paragraph.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof DSContainer)
				return true;
		}
		return false;
	}

	public String getTemporaryPath() {
		return Env.getTemporaryPath();
	}

	/** Tells the disk store that the export wrote the file. */
	public void fileUpdated(File file) throws IOException, OutOfSpaceException {
		// Without aux info or a disk store the write is recorded nowhere.
		if (auxInfo != null && auxInfo.getDiskStore() != null)
			auxInfo.getDiskStore().fileUpdated(file);
	}

	/** Deletes a file of the export from the disk store. */
	public void delete(File file) {
		// Without a disk store the file is deleted straight from the file system.
		if (auxInfo != null && auxInfo.getDiskStore() != null)
			auxInfo.getDiskStore().delete(file);
		else
			file.delete();
	}

	public void clear() {
		// Empties both font caches and the container stack. The format and the aux info stay.
		fontCache.clear();
		udoFontCache.clear();
		containers.removeAllElements();
	}
}
