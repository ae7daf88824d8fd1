/*
 * Chart graph element of the data stream whose properties can be driven at run time by field
 * values. getPropertyByName returns template properties through the superclass unless they are
 * marked as changed by another object or by business logic. Those marked properties are resolved
 * against the enclosing DSChartPlatform, found by climbing the parents, using its component-level
 * values or its synchronized record. The graph type is serialized after the container's properties
 * and copied by dup.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSChartGraph extends DSContainer {

	/**
	 * Written and read as a 4-byte int after the inherited properties; -1 until set.
	 */
	private int graphType = -1;

	/**
	 * The record argument is not used. Absent or unchanged properties come from the superclass,
	 * looked up with a null record.
	 */
	@Override
	public Propertiable getPropertyByName(String propertyName, Record record){
		Propertiable result = template.getPropertyByName(propertyName);
		if (result==null || (!result.isChangeByOther() && !result.isChangeByBL()))
			result = super.getPropertyByName(propertyName, null);
		else {
			DSChartPlatform platform= null;
			platform = (DSChartPlatform) findChartPlatform((DSContainer)getParent());
			return resolveChangedProperty(result, platform, propertyName);
		}
		return result;
	}


	/**
	 * Starts at the parent's parent and climbs until a DSChartPlatform is found; every level must
	 * be a DSContainer.
	 */
	private DSContainer findChartPlatform(DSContainer parent){
		DSContainer newP = (DSContainer)(parent.getParent());
		if (newP instanceof DSChartPlatform)
			return newP;
		else
			return findChartPlatform(newP);
	}


	/**
	 * Builds a property's run-time value from the field named by its change-by object,
	 * upper-cased. If the platform has component-level values, a matching name goes to the
	 * platform's initialProperty, and a missing name leaves the property unchanged. Otherwise the
	 * field is read from the page level for page header and footer panels, falling back to the
	 * platform's synchronized record. A new property of the same class, keeping any PropertyValue
	 * type tag, receives the value.
	 */
	private Propertiable resolveChangedProperty(Propertiable result, DSChartPlatform platform, String propertyName){

		Object changeBy = result.getRuntimeChangeBy();
		if (platform.componentLevelValues!=null && platform.componentLevelValues.size()>0){
			String fName = changeBy.toString().toUpperCase();
			try {
				if (platform.componentLevelValues.containsKey(fName)){
					DbValue value = (DbValue)platform.getCompLevelValue(fName);
					result = platform.initialProperty(propertyName, fName, result, value);
				}
			} catch(JRInterruptedException e) {
				if(JRLog.isError(2)) JRLog.error(2, 2300027, e);
				throw(e);
			} catch(Exception e) {
				if(JRLog.isError(2)) JRLog.error(2, e);
				return result;
			}
		}
		else {
			try {
							Record record = platform.getSynRecord();
							DbValue value = null;

							String fName = changeBy.toString().toUpperCase();

							int pType = 0;
							// pageSec is taken from the platform once and then reused.
							if (pageSec==null) pageSec= platform.getSection();
							if (pageSec!=null)  pType = pageSec.getObjectType();
					    	if (pType==DSTemplatible.PAGE_FOOTER_PANEL || pType ==DSTemplatible.PAGE_HEADER_PANEL)
					    		value = platform.getPagelevel(fName,pType);
					    	if (value == null)
					    	    value = record.getCell(fName);

								int tag = 0;
								if (result instanceof PropertyValue)
									tag = ((PropertyValue)result).getPropType();
								Propertiable oldProp = result;
								result = (Propertiable) result.getClass().newInstance();
								if (result instanceof PropertyValue)
									((PropertyValue)result).resetPropertyType(tag);

								if (value.isNull() &&  JRLog.isAd()){
									JRLog.print("Trace info\nproperty "+ propertyName + ", value "+ fName + " is null");
								}
								// A null field keeps the template's value, except for Format,
								// which still takes the null value's text.
								if (value.isNull() && !propertyName.equals("Format"))
									result.setObject(oldProp.getNormalObject());
								else {
								// Binary fields are decoded as an image and loaded fully with a
								// MediaTracker before use; an interruption is only logged.
								if ((Object) value instanceof DbBinary){
									byte[] bytes = ((DbBinary)(Object)value).get();
									Image img =null;
									if(bytes != null)
										img = Toolkit.getDefaultToolkit().createImage(bytes);
									MediaTracker tracker= new java.awt.MediaTracker(new java.awt.Canvas());
									tracker.addImage(img, 0);
									try{
										tracker.waitForID(0);
									}catch(InterruptedException e){
										if(JRLog.isError(2)) JRLog.error(2, e);
									}
									result.setObject(img);
								}
								else {
									// position and size values are converted from inches to pixels
									if(propertyName.equals("X") || propertyName.equals("Y") || propertyName.equals("Width") || propertyName.equals("Height")){
										result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
						    		} else {
										if (value instanceof DbChar){
							    			result.set(get((DbChar)value));
										}
										else {
											result.set(value.toString());
										}
						    		}
								}
								}
						    	// Records the resolved object as the change-by value.
						    	result.setChangeByObject(result.getObject());
			} catch(JRInterruptedException e) {
				if(JRLog.isError(2)) JRLog.error(2, 2300027, e);
				throw(e);
			} catch(Exception e) {
				if(JRLog.isError(2)) JRLog.error(2, e);
				return result;
			}
		}
		return result;
	}

	@Override
	public void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(graphType);
	}

	@Override
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		graphType = in.readInt();
	}

	/**
	 * Must match writeProperties: the inherited length plus 4 bytes for graphType.
	 */
	@Override
	protected int propLength() {
		int len = 0;
		len += super.propLength();
		len += 4;
		return len;
	}

	@Override
	public Object copyObject() {
		return dup(new DSChartGraph());
	}

	/**
	 * Copies the container state into obj, then the graph type.
	 */
	public DSChartGraph dup(DSChartGraph obj) {
		super.dup(obj);
		obj.setGraphType(graphType);
		return obj;
	}

	/**
	 * Delegates to the communicator's dirty-page check for charts.
	 */
	public boolean isDirty(int pageNum) {
		return getCommunicator().chartInDirtyPages(pageNum);
	}
	
	public void setGraphType(int type) {
		graphType =  type;
	}
	
	public int getGraphType() {
		return graphType;
	}
}
