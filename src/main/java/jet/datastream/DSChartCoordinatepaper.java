/*
 * Resolves chart coordinate-paper properties whose values come from data at runtime instead of
 * from the template. getPropertyByName picks out template properties marked as changed by another
 * object or by BL and hands them to resolveProperty. resolveProperty looks up the value on the
 * parent chart platform, first in its component-level values and otherwise in the page section or
 * the synchronized record. It then builds a new property carrying that value. The object is always
 * used under a DSChartPlatform parent, whose record, section and page-level values it reads.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartCoordinatepaper extends DSContainer {
    
    protected void readProperties(DataInput di, DSDataStreamable stream) throws IOException, JRStopEngineException {
    	// The stream must implement VersionControlable. A nonzero version below this threshold
    	// returns before any inherited properties are read, while version 0 still reads them.
    	int bfv = ((VersionControlable)di).getVersion();
    	if (bfv < 262672 && bfv != 0) return;

        super.readProperties(di, stream);
    }
    @Override
    public Propertiable getPropertyByName(String name, Record rs){
        // Only template properties that are marked runtime-changeable are resolved. All other
        // names, and names the template lacks, fall back to the inherited lookup with no record,
        // so the rs argument is never used.
        Propertiable p = template.getPropertyByName(name);
        if (p != null ) {
            if(p.isChangeByOther() || p.isChangeByBL())
               return resolveProperty(p, (DSChartPlatform)getParent(), name);
        }
        p = super.getPropertyByName(name, null);
        return p;
    }

    private Propertiable resolveProperty(Propertiable p, DSChartPlatform platform, String name){
       // The runtime source is matched by its string form in upper case, so a source printed as
       // "price" is looked up under the key "PRICE".
       Object obj = p.getRuntimeChangeBy();   
       DbValue cv = null;
       //first search the parameters defined at component level
       if(platform.componentLevelValues != null && platform.componentLevelValues.size() > 0){
    	   String fieldName = obj.toString().toUpperCase();
          try{
               if(platform.componentLevelValues.containsKey(fieldName)){
                   cv = (DbValue)platform.getCompLevelValue(fieldName);
                   // The platform builds the property from the component-level value. If the key
                   // is absent, the original template property is returned unchanged.
                   p = platform.initialProperty(name, fieldName, p, cv);
               }
          }catch(JRInterruptedException e){
        	  if(JRLog.isError(2))
           	     JRLog.error(2, 2300027, e);
        	  // Interruption is logged and rethrown so the engine can stop. Any other failure is
        	  // only logged, and p keeps whatever it held at that point.
        	  throw e;
          }catch(Exception e){
              if(JRLog.isError(2))
                    JRLog.error(2, e);
          }
       }else {
          try {
               Record rs = platform.getSynRecord(); 
               String fieldName = obj.toString().toUpperCase();
               DbValue fieldValue = null;
               //in page level sections the value is looked up in the page section first, otherwise in the record
               int sectionType = 0;
               // The section is cached in pageSec on first use, so later resolutions reuse the
               // same section type.
               if(pageSec == null)
            	   pageSec = platform.getSection();
               if(pageSec != null)
            	   sectionType = pageSec.getObjectType();
               if(sectionType == DSTemplatible.PAGE_FOOTER_PANEL || sectionType == DSTemplatible.PAGE_HEADER_PANEL)
                  fieldValue = platform.getPagelevel(fieldName, sectionType);
               if(fieldValue == null){
                  fieldValue = rs.getCell(fieldName);   
               }
    
               int fType = 0;
               if(p instanceof PropertyValue)
                  fType = ((PropertyValue)p).getPropType(); 
    
               Propertiable oldp = p;
               // A fresh property of the same class is built so that the shared template property
               // is never modified. Its property type is copied from the old one.
               p = (Propertiable)p.getClass().newInstance();
               if(p instanceof PropertyValue)
                  ((PropertyValue)p).resetPropertyType(fType);
               if(fieldValue.isNull() && JRLog.isAd())
                  JRLog.print("Trace info\nproperty "+name +", value "+fieldName+" is null");
               // A null value keeps the template's normal object as a fallback, except for
               // "Format", which is instead set to the null value's string form.
               if(fieldValue.isNull() && !name.equals("Format"))//copy old prop value to the new one
                  p.setObject(oldp.getNormalObject());
               else if((Object)fieldValue instanceof DbBinary){
                  byte[] rawData =((DbBinary)(Object) fieldValue).get();
                  Image img = null;
                  if (rawData != null){
                     img = Toolkit.getDefaultToolkit().createImage(rawData);
                  }
                 //set the image store in DB as the property value
                  MediaTracker tracker = new MediaTracker(new Canvas());
                  tracker.addImage(img, 0);
                  try{
                      // Blocks until the image has loaded, so the property never holds a partially
                      // decoded image. An interrupt here is logged, and the image is still stored.
                      tracker.waitForID(0);
                  }catch(InterruptedException ie ){
                      if(JRLog.isError(2))
                         JRLog.error(2, ie);
                  }
                  p.setObject(img);
               }else if(name.equals("X") || name.equals("Y") || name.equals("Width") || name.equals("Height")){
                  // Geometry values are read as inches and stored as a pixel count string, for
                  // example "1.5" becomes convertInchToPixel(1.5).
                  int x = Unit.convertInchToPixel(((Number)Double.valueOf(fieldValue.toString())).doubleValue());
                  p.set(Integer.toString(x));
               }else {
                  //DbChar type is special in get property value
            	   if(fieldValue instanceof DbChar){
                       String copy = get((DbChar)fieldValue);
                       p.set(copy);
            	   }else
                       p.set(fieldValue.toString());
               }
               // Records the resolved value as the change-by object of the new property.
               p.setChangeByObject(p.getObject());
           }catch(JRInterruptedException e){
        	   if(JRLog.isError(2))
                  JRLog.error(2, 2300027, e);
        	   throw e; 
           }catch(Exception e){
               if(JRLog.isError(2))
                  JRLog.error(2, e);
           }
            
       }
       return p;
    } 

    public Object copyObject(){
        // Builds a fresh instance and fills it through dup, which adds nothing beyond the
        // inherited copy.
        return dup(new DSChartCoordinatepaper());
    }

    public DSChartCoordinatepaper dup(DSChartCoordinatepaper obj){
        super.dup(obj);
        return obj;
    }
    
    public boolean isDirty(int i){
    	// Dirtiness for page i is taken from the communicator's set of pages whose chart is dirty.
    	return getCommunicator().chartInDirtyPages(i);
    }
}
