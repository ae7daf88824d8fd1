/*
 * Execution environment for banded reports that stores a field-to-x-position map and the record
 * currently being processed, and forwards attach-position and tiling queries for report objects
 * and sections to the inherited _runtimeTools.
 */
package jet.rptengine.creator;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptSection;

public class BandedExecuteEnv extends ExecuteEnv {

	private Hashtable<JetObject, Integer> fldToXMap;
	private JRecord currentRecord;
	
	public BandedExecuteEnv(ExecuteEnv parentEnv, JetRptDataContainer dataContainer) {
		super(parentEnv, dataContainer);
	}

	public BandedExecuteEnv(ExecuteEnv parentEnv) {
		super(parentEnv);
	}
	
	/**
	 * Leaves the map and the current record null until set.
	 */
	public BandedExecuteEnv() {
	}


	/**
	 * 整个报表设计上的字段到x的映射
	 */
	public void setFldToX(Hashtable<JetObject, Integer> fldToX) {
		this.fldToXMap = fldToX;
	}
	
	/**
	 * 得到整个报表设计上的字段到x的映射
	 */
	public Hashtable<JetObject, Integer> getFldToX(){
		return this.fldToXMap;
	}

	public void setCurrentRecord(JRecord currentRecord) {
		this.currentRecord = currentRecord;
	}


	public JRecord getCurrentRecord() {
		return currentRecord;
	}
	
	/**
	 * Both attach queries return what _runtimeTools computes for the object; nothing is cached
	 * here.
	 */
	public int getBottomAttachY(JetRptGeometryObject geoObj) {
		return _runtimeTools.getBottomAttachY(geoObj);
	}

	public int getTopAttachY(JetRptGeometryObject geoObj) {
		return _runtimeTools.getTopAttachY(geoObj);
	}
	
	public boolean isTilingDetail(jet.report.JetRptSection section) {
		return _runtimeTools.isTilingDetail(section);
	}


	public boolean isTilingHorizontal(JetRptSection section) {
		return _runtimeTools.isTilingHorizontal(section);
	}

}
