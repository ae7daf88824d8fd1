/*
 * Decides whether a report object goes into the PDF, and caches that decision per template. A
 * cache entry holds a "can be cached" flag and the suppressed result. When the flag is true, later
 * objects of that template reuse the result. When it is false, the decision is worked out again
 * for each object, and the stored entry is never updated. clear empties this cache as well as the
 * base cache.
 */
package jet.export.pdf;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

public class PDFCache extends ExportCache {

	private Hashtable suppressionCache = new Hashtable();

    public PDFCache(ExportAuxInfo exportAuxInfo, String exportFormat) {
        super(exportAuxInfo, exportFormat);
    }

    @Override
    public boolean isExport(JRObjectResult object) {
        boolean suppressed = false;
        DSTemplatible template = object.getTemplate();

		Object[] objs = (Object[]) suppressionCache.get(template);
		if (objs != null) {
			// Only a cacheable entry's stored result is reused. Otherwise the properties are read
			// again from this object.
			if (((Boolean) objs[0]).booleanValue()) {

				suppressed = ((Boolean) objs[1]).booleanValue();
			} else {
				suppressed = CCUtil.getBooleanPropertyByName(object, "Invisible");
				if (!suppressed) {
					suppressed = !isExportToPdfProperty(object);
				}
			}
		} else {
			// An object is suppressed if it is Invisible, or if its ExportToPDF property is false.
			suppressed = CCUtil.getBooleanPropertyByName(object, "Invisible");
			if (!suppressed) {
				suppressed = !isExportToPdfProperty(object);
			}
			// The result becomes unsafe to reuse when Invisible is changed by a formula, or when
			// the template's ExportToPDF can be changed at run time.
			boolean canBeCached = true;
			if (CCUtil.isChangeByFormularProperty(object, "Invisible") || isPropertyChanged(object, "ExportToPDF")) {
				canBeCached = false;
			}
			suppressionCache.put(template, new Object[] {Boolean.valueOf(canBeCached), Boolean.valueOf(suppressed)});
		}
		return !suppressed;
	}

	private static boolean isExportToPdfProperty(JRObjectResult object) {
		Propertiable property = object.getPropertyByName("ExportToPDF");
		if (property != null) {
			// A missing ExportToPDF property means the object is exported.
			return ((Boolean) property.getObject()).booleanValue();
		} else {
			return true;
		}
	}

	private static boolean isPropertyChanged(JRObjectResult obj, String propertyName) {
		Propertiable prop = obj.getTemplate().getPropertyByName(propertyName);
		if (prop != null && (prop.isChangeByOther() || prop.isChagneByFmtt() || prop.isChangeByBL())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void clear() {
		super.clear();
		suppressionCache.clear();
	}

}
