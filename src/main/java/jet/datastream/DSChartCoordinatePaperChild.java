/*
 * Resolves the properties of a chart coordinate paper child, which data can change at run time.
 * When the template property is marked as changed by another field or by business logic, the value
 * is looked up through the grandparent chart platform. The lookup uses the platform's
 * component-level values when it has any. Otherwise it uses the platform's record, with page-level
 * values first for page header and footer sections, and builds a fresh property object. Other
 * properties come from the superclass. Dirty checks go to the communicator.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSChartCoordinatePaperChild extends JRObjectResult {
	public DSChartCoordinatePaperChild() {

	}

	/** (non-Javadoc)
	 * @see jet.datastream.DSBaseObject#getPropertyByName(java.lang.String, jet.connect.Record)
	 */
	public Propertiable getPropertyByName(String propertyName, Record record) {
        Propertiable result = template.getPropertyByName(propertyName);
        // The record argument is not used in either branch; the superclass is called with null.
        if (result != null && (result.isChangeByOther() || result.isChangeByBL())) {
        	// resolve property from parent
        	DSChartCoordinatepaper parent = (DSChartCoordinatepaper)getParent();
        	DSChartPlatform platform = (DSChartPlatform)parent.getParent();
        	return resolveProperty(result, platform, propertyName);
        }
        else {
        	result = super.getPropertyByName(propertyName, null);
        	return result;
        }
    }
    private Propertiable resolveProperty(Propertiable result, DSChartPlatform platform, String propertyName) {
    	Object changeBy = result.getRuntimeChangeBy();

        if (platform.componentLevelValues != null
                && platform.componentLevelValues.size() > 0) {
                // The change-by object, upper-cased, is the key for both lookup paths.
                String fName = changeBy.toString().toUpperCase();
            try {
                // With no matching key, the template property comes back unchanged.
                if(platform.componentLevelValues.containsKey(fName)) {
                    DbValue value = (DbValue)platform.getCompLevelValue(fName);
                    result = platform.initialProperty(propertyName, fName, result, value);
                }
            }catch (jet.util.JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300027, e);
                }
                // Interruption is logged and rethrown. Any other exception is only logged, and
                // result is returned as it stood.
                throw e;
            }catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        } else {
            try {
                Record record = platform.getSynRecord();
                DbValue value = null;
                String fName = changeBy.toString().toUpperCase();
                // page sections take the value from the page level
                int pType = 0;
                // pageSec is taken from the platform once and reused on later calls.
                if (pageSec == null)
                    pageSec = platform.getSection();
                if (pageSec != null)
                    pType = pageSec.getObjectType();
                if (pType == DSTemplatible.PAGE_FOOTER_PANEL ||
                    pType == DSTemplatible.PAGE_HEADER_PANEL) {
                    // A page-level value takes priority; the record cell is used only when it is
                    // null.
                    value = platform.getPagelevel(fName, pType);
                }
                if (value == null)
                    value = record.getCell(fName);

                // keep original tag. kSrcDb, kSrcRpd or other
                int tag = 0;
                if (result instanceof PropertyValue) {
                    tag = ((PropertyValue) result).getPropType();
                }
                // keep original property value
                Propertiable oldProp = result;
                // create new property instance and set it
                result = (Propertiable) result.getClass().newInstance();
                if (result instanceof PropertyValue)
                    ((PropertyValue) result).resetPropertyType(tag);
                if (value.isNull() && JRLog.isAd()) {
                    JRLog.print("Trace info\nproperty " + propertyName + ", value " + fName + " is null");
                }
                // A null value puts back the old property's object, except for Format, which is
                // still set from the value.
                if (value.isNull() && !propertyName.equals("Format"))
                    result.setObject(oldProp.getNormalObject());
                else if ((Object) value instanceof DbBinary) {
                    // Binary data is decoded as an image, and the MediaTracker wait blocks until
                    // it has loaded.
                    byte[] bytes = ((DbBinary)(Object)value).get();
                    Image img = null;
                    if (bytes != null)
                        img = Toolkit.getDefaultToolkit().createImage(bytes);

                    Canvas ccc = new Canvas();
                    MediaTracker mt = new MediaTracker(ccc);
                    mt.addImage(img, 0);
                    try {
                        mt.waitForID(0);
                    } catch (InterruptedException ex) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, ex);
                        }
                    }
                    result.setObject(img);
                } else {
                    if (propertyName.equals("X") ||
                        propertyName.equals("Y") ||
                        propertyName.equals("Width") ||
                        propertyName.equals("Height"))
                        result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
                    else if (value instanceof DbChar) {
                        result.set(get((DbChar)value));
                    } else {
                        result.set(value.toString());
                    }
                }
                // The resolved object is also recorded as the change-by object.
                result.setChangeByObject(result.getObject());
            } catch (jet.util.JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300027, e);
                }
                throw e;
            } catch (Exception e) {
                // A failure after newInstance returns the new instance as far as it was filled.
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        return result;
    }
    
	public Object copyObject() {
		return dup(new DSChartCoordinatePaperChild());
	}

	public DSChartCoordinatePaperChild dup(DSChartCoordinatePaperChild obj) {
		super.dup(obj);
		return obj;
	}

	public boolean isDirty(int h) {
		// Whether this chart is dirty for h is decided by the communicator.
		return getCommunicator().chartInDirtyPages(h);
	}
}
