/*
 * Defines a slider filter control with a default size in inches and one extra numeric property,
 * the slider type. The slider type defaults to 0 and its choice editor offers only 0 and 1. The
 * class is never browsable and is not a built-in filter control.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.ValueToUnit;

public final class JetRptSliderCtrl extends JetRptFilterControl {

	private JetNumber sliderType;
	
	public JetRptSliderCtrl(){
		// Default size in inches, converted to units; setEditable later sets the height to 0.83
		// inches instead of 0.805.
		iNWidth = ValueToUnit.convertInchToUnit(5.21);
		iNHeight = ValueToUnit.convertInchToUnit(0.805);
		
		sliderType = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.SliderType),0);
		sliderType.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector<String> v = new Vector<String>();
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		sliderType.setPropertyChoice(v);
		// Turns off every change-by flag on this property.
		sliderType.enableAllChangeBys(false);
	}
	
	/**
	 * sets current object as editable
	 */
	@Override
	public void setEditable() {
		super.setEditable();
		// Runs after the parent's setEditable, so these sizes replace whatever width and height
		// that call set.
		this.width.setUnitValue(ValueToUnit.convertInchToUnit(5.21));
		this.height.setUnitValue(ValueToUnit.convertInchToUnit(0.83));
	}

	@Override
	public int getObjectType() {
		return DSTemplatible.SLIDER;
	}

	@Override
	public String getInstancePrefix() {
		return "SliderControl";
	}
		
	private static HashMap<String,Integer> indecialMapCache;
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					// SliderType takes the first index after the parent's entries: if the parent
					// map holds 30 names, SliderType gets 30.
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SliderType),index++);
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}
	/**
	 * return true if the object can be browsed
	 * @return boolean true/false
	 */
	@Override
	public boolean canBeBrowse() {
		return false;
	}

	@Override
	public final boolean isBuildInFilterCtrl() {
		return false;
	}
	/**
	 * @return int slider type, 0 or 1
	 */
	public int getSliderType() {
		return sliderType.intValue();
	}
	/**
	 * @param sliderType 0 or 1
	 */
	public void setSliderType(int sliderType) {
		this.sliderType.set(sliderType);
	}
}
