/*
 * Mutable descriptor holding three flags, an aggregate push-down flag and two string keys; both
 * keys default to EngineConstantDef.GroupModelKey_Default. Callers set the flags through the
 * constructor and setters and can copy a descriptor with clone.
 */
package jet.rptengine;

import jet.rptservice.pub.EngineConstantDef;

class SourceDesc {
	private boolean bDirectFromTemplate = false;
	private boolean bUnderDetailPanelSuppressedTrue = false;
	private boolean bComeFromOnScreenFilter = false;
	/**
	 * The on-screen filter flag starts false and is only changed by its setter.
	 */
	SourceDesc(boolean bDirectFromTemplate, boolean bUnderDetailPanelSuppressedTrue) {
		this.bDirectFromTemplate = bDirectFromTemplate;
		this.bUnderDetailPanelSuppressedTrue = bUnderDetailPanelSuppressedTrue;
	}
	void setComeFromOnScreenFilter(boolean bComeFromOnScreenFilter) {
		this.bComeFromOnScreenFilter = bComeFromOnScreenFilter;
	}
	boolean isComeFromOnScreenFilter() {
		return bComeFromOnScreenFilter;
	}
	void setDirectFromTemplate(boolean bDirectFromTemplate) {
		this.bDirectFromTemplate = bDirectFromTemplate;
	}
	boolean isDirectFromTemplate() {
		return bDirectFromTemplate;
	}
	boolean isUnderDetailPanelSupressedTrue() {
		return bUnderDetailPanelSuppressedTrue;
	}

	private String groupInfoKey = EngineConstantDef.GroupModelKey_Default;

	String getGroupInfoKey() {
		return groupInfoKey;
	}

	void setGroupInfoKey(String strGroupInfoKey) {
		this.groupInfoKey = strGroupInfoKey;
	}

	/**
	 * Starts false and changes only through setForceAggPushDownFld.
	 */
	private boolean forceAggPushDownFld = false;

	boolean isForceAggPushDownFld() {
		return forceAggPushDownFld;
	}

	void setForceAggPushDownFld(boolean force) {
		this.forceAggPushDownFld = force;
	}

	private String groupModelKey = EngineConstantDef.GroupModelKey_Default;

    public void setGroupModelKey(String key){
        groupModelKey = key;
	}

    public String getGroupModelKey(){
		return groupModelKey;
	}
	
	@Override
	public Object clone() {
		// Builds a new instance through the constructor instead of Object.clone. It copies the two
		// constructor flags, the on-screen filter flag and both keys.
		SourceDesc ret = new SourceDesc(bDirectFromTemplate,bUnderDetailPanelSuppressedTrue);
		ret.bComeFromOnScreenFilter = bComeFromOnScreenFilter;
		ret.groupInfoKey = groupInfoKey;
        ret.groupModelKey = groupModelKey;
		return ret;
	}
}
