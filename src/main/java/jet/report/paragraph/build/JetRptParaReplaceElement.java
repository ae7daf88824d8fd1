/*
 * Wraps one report object as a single position in a paragraph's node tree. The wrapped object is
 * the first child, and length counts it as one character unless it is a template with a non-zero
 * position value, in which case it takes none. No real start or end index is kept: setStartIndex
 * and setEndIndex only switch one flag, which leaves the node open on either the left or the
 * right. Equality follows the wrapped object.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetEnumeration;
import jet.datastream.DSTemplatible;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.HashVector;

public class JetRptParaReplaceElement extends JetRptDataContainer implements
		ParaReplaceNode,ReplaceElement
{	
	private JetEnumeration layoutPolicyProp;
	/**
	 * Set to true by setStartIndex when the index is less than 1,
	 * set back to false by setEndIndex when the index is 1 or more.
	 * The node is infinite right whenever it is not infinite left.
	 */
	private boolean infiniteLeft = false ;
	
	public JetRptParaReplaceElement(){
		super();
		layoutPolicyProp = new JetEnumeration(this,
										PropertyNames.getDefinitionName(PropertyNames.LayoutPolicy),56);
		layoutPolicyProp.set(Integer.valueOf(0));
		position.set(EnumerationConstant.FLOW_POSITION[0]);
		position.setEditFlag(0);
		display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		display.setEditFlag(0);
		setObjectType(DSTemplatible.REPLACE_ELEMENT);
		// The hash is taken once here, so it stays the same while the wrapped child is added,
		// replaced or removed.
		identityHash = System.identityHashCode(this);
	}
	
	public String getInstancePrefix() {
		return "ReplaceElement";
	}
	
	public int length() {
		JetRptObject obj = getObject();
		// Example: a template child with position 2 gives 0, so isIncludePosition matches no
		// position. No child, or a non-template child, gives 1.
		if(obj instanceof JRObjectTemplate && ((JRObjectTemplate)obj).position.intValue() != 0){
			return 0;
		}else{
			return 1;
		}
	}
	
	public int getNodeType() {
		return ParaNode.REPLACE_NODE;
	}

	/**
	 * The node tracks no indexes, so this method and the three accessors below always return -1.
	 */
	public int getStartIndex() {
		return -1;
	}

	public int getEndIndex() {
		return -1;
	}

	public int increaseStartIndex() {
		return -1;
	}

	public int increaseEndIndex() {
		return -1;
	}

	public void setStartIndex(int index) {
		
		// Any index of 0 or below marks the node open on the left. Larger values leave the flag
		// unchanged.
		if(index <= 0){
			infiniteLeft = true;
		}
	}

	public void setEndIndex(int index) {
		if(index >= 1){	//replace element only has two indexes, 0 and 1
			infiniteLeft = false;
		}
	}

	public void resetSEIndex() {
	}

	public boolean equal(ParaNode nodeDesc) {
		return false;
	}

	public boolean equals(Object obj) {
		if(obj instanceof JetRptParaReplaceElement){
			JetRptParaReplaceElement rn = (JetRptParaReplaceElement)obj;
			// Two nodes are equal when both wrap the same object or objects equal by equals. Two
			// empty nodes are equal, because both getObject calls return null.
			return (rn.getObject() == this.getObject()) ||
							((rn.getObject() != null)
											&& (rn.getObject().equals(this.getObject()))? true : false );
		}else{
			return false;
		}
	}
	private final int identityHash;
	public int hashCode(){
		return identityHash;
	}
	public boolean isIncludePosition(boolean bSearchEnd, int position) {
		int len = length();
		if(bSearchEnd){
			// With length 1, an end search accepts only position 1 and a start search only
			// position 0. With length 0, neither matches.
			if(len >= position && position > 0){
				return true;
			}
		}else{
			if(len > position && position >= 0){
				return true;
			}
		}			
		return false;
	}


	public boolean isInfiniteLeft() {
		return infiniteLeft;
	}

	public boolean isInfiniteRight() {
		return !infiniteLeft;
	}

	public ParaNode parent() {
		if(getParent() instanceof ParaNode){
			return (ParaNode)getParent();
		}else{
			return null;
		}
	}

	public JetRptObject getObject(){
		final int sz = getChildren().size();
		if(sz >= 1){
			return (JetRptObject)getChildren().firstElement();
		}else {
			return null;
		}
	}
	
	public int getLayoutPolicy(){
		return layoutPolicyProp.intValue();
	}
	
	public boolean canBeBrowse() {
		return false;
	}
	
	private static HashMap<String,Integer> indecialMapCache = null;
	public HashMap<String,Integer> getIndecialMap(){
		// The map is built lazily under a lock on the runtime class and kept in the static field.
		// Layout policy takes the index after the parent's entries, so 10 inherited entries put it
		// at 10.
		if(indecialMapCache == null){
			synchronized(this.getClass()) {					
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LayoutPolicy),index++);
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}
	public HashVector<String,List<String>> getPropGrpsDesc(){
		return null;
	}
	
	boolean isParsedFromHTML = false;
	public void setIsFromHTMLParse(boolean boolVal){
		this.isParsedFromHTML = boolVal;
	}
	public boolean isFromHTMLParse(){
		return isParsedFromHTML;
	}
}
