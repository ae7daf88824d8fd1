/*
 * Represents one style, made of a name, a string value and a numeric value type, applied to the
 * paragraph nodes held as its children. The three parts live in properties, while the style type
 * index is a plain field that setStyle updates and afterInit recomputes from the stored name.
 * Start and end indexes, -1 when unset, mark the children the style covers. isInfiniteLeft and
 * isInfiniteRight combine those indexes with the first or last child's own answer. Equality needs
 * matching indexes, node type and child list.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.util.ValueToUnit;

public class JetRptParaStyleElement extends JetRptContainer implements ParaStyleNode {
	/**
	 * startIndex:
	 * left boundary index of node pointing
	 * -1 is not defined
	 * 
	 * endIndex:
	 * right boundary index of node pointing
	 * -1 is not defined
	 * 
	 */
	private int startIndex = -1 ;	
	private int endIndex =  -1;	
	/**
	 * The default 3 goes with the TYPE_NAME[3] name that the constructor gives styleNameProp.
	 */
	private int styleType = 3;			//index into NStyle.TYPE_NAME

	private JetString styleNameProp;
	private JetString styleValueProp;
	private JetNumber styleNumberProp;

	public JetRptParaStyleElement(){
		super();
		removePropertiesAndGroups();
		styleNameProp = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.StyleNodeName),ParaStyle.TYPE_NAME[3]);
		styleValueProp = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue),"660");
		styleNumberProp = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.StyleNodeType),4);
		// The hash is fixed here, so it does not follow the indexes or children that equals
		// compares.
		identityHash = System.identityHashCode(this);
	}
	public void afterInit(){
		super.afterInit();
		// styleType is not a property, so it is rebuilt here from the stored name. A name missing
		// from NStyle.TYPE_NAME gives -1.
		styleType = indexOfStyleName(styleNameProp.get());
	}
	/**
	 * This constructor calls this(), so the property fields are created before setStyle uses them.
	 */
	public JetRptParaStyleElement(int stlType,String val,int valType){
		this();
		NStyleValue value = new ParaStyleValue(val,valType,stlType); 
		setStyle(new ParaStyle(stlType,value));
	}
	public JetRptParaStyleElement(NStyle style){
		this();
		setStyle(style);
	}
	public int getNodeType() {
		return ParaNode.STYLE_NODE;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int increaseStartIndex() {
		startIndex++;
		return startIndex;
	}

	public int increaseEndIndex() {
		endIndex++;
		return endIndex;
	}

	public void setStartIndex(int index) {
		startIndex = index;
	}

	public void setEndIndex(int index) {
		endIndex = index;
	}

	public void resetSEIndex() {
		startIndex = -1;
		endIndex = -1;
	}

	public boolean isInfiniteLeft() {
		// The node is open on the left only when it starts at child 0 and its first child is
		// itself open on the left. With no children this returns false.
		if(startIndex != 0)
			return false;
		ParaNode obj = firstChild();
		if(obj != null)
			return obj.isInfiniteLeft();
		else
			return false;
	}

	public boolean isInfiniteRight() {
		// On the right, endIndex must be the last child's index. For example, three children need
		// endIndex 2 before the last child is asked.
		if(endIndex != (length()-1)){
			return false;
		}
		ParaNode obj = lastChild();
		if(obj != null)
			return obj.isInfiniteRight();
		else
			return false;
	}

	public boolean equal(ParaNode nodeDesc) {
		// Only end index, start index and node type are compared. equals adds the comparison of
		// the children.
		int flag = 0;
		if(nodeDesc.getEndIndex() == this.getEndIndex())
			flag++;
		if(nodeDesc.getStartIndex() == this.getStartIndex())
			flag++;
		if(nodeDesc.getNodeType() == this.getNodeType()	)
			flag++;
		if(flag == 3)
			return true;
		else
			return false;

	}

	public boolean equals(Object object){
		if(object instanceof ParaStyleNode){
			ParaStyleNode sn = (ParaStyleNode)object;
			if(!this.equal(sn))return false;
			// Vector.equals compares the children pairwise in order, using each child's own
			// equals.
			return this.getChildrenList().equals(sn.getChildrenList());
		}
		return false;
	}
	
	private final int identityHash;
	
	public int hashCode(){
		return identityHash;
	}

	public boolean isIncludePosition(boolean bSearchEnd, int position) {
		return false;
	}

	/**
	 * The stored value is returned raw here, unlike getStyleValue and getStyleStringValue, which
	 * convert type 9004.
	 */
	public NStyle getStyle(){
		String value = styleValueProp.get();
		int type = styleNumberProp.intValue();
		ParaStyleValue val = new ParaStyleValue(value,type);
		return new ParaStyle(styleType,val);
	}
	public int getStyleType(){
		return styleType;
	}
	public String getStyleName(){
		return styleNameProp.get();
	}
	public NStyleValue getStyleValue() {
		String value = styleValueProp.get();
		int type = styleNumberProp.intValue();
		// For value type 9004 the stored string is parsed as a float and replaced by its pixel
		// conversion. Float.parseFloat throws NumberFormatException on a non-numeric string.
		if(type == 9004){
			value = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(value));
		}
		return new ParaStyleValue(value,type);
	}
	public String getStyleStringValue() {
		String value = styleValueProp.get();
		int type = styleNumberProp.intValue();
		if(type == 9004){
			value = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(value));
		}
		return value;
	}
	public NStyle setStyle(NStyle stl){
		if(stl == null)
			return null;
		// The style type must be a valid index into NStyle.TYPE_NAME, because the name is looked
		// up with it below. The given style is returned unchanged.
		int index = stl.getStyleType();
		NStyleValue val = stl.getValue();
		String value = val.getStringValue();
		int type = val.getValueType();
		styleType = index;
		styleNameProp.set(NStyle.TYPE_NAME[index]);
		styleValueProp.set(value);
		styleNumberProp.set(type);		
		return stl;
	}
	public NStyle setStyleValue(NStyleValue stlValue){
		// Only the value and value type change. The result pairs the existing style type with the
		// new value in a fresh ParaStyle.
		if(stlValue == null) return null;
		String value = stlValue.getStringValue();
		int type = stlValue.getValueType();
		styleValueProp.set(value);
		styleNumberProp.set(type);
		
		return new ParaStyle(styleType,stlValue);
	}
	public ParaNode childAt(int index) {
		// An out-of-range index or a child that is not a ParaNode gives null instead of an
		// exception.
		if(index < 0 || index >= length()){
			return null;
		}
		Object obj = getChildren().get(index);
		if(obj instanceof ParaNode)
			return (ParaNode)obj;
		else
			return null;
	}
	private ParaNode firstChild(){
		if(length() >= 1 && getChildren().firstElement() instanceof ParaNode)
			return (ParaNode)getChildren().firstElement();
		else
			return null;
	}
	private ParaNode lastChild(){
		if(length() >= 1 && getChildren().lastElement() instanceof ParaNode)
			return (ParaNode)getChildren().lastElement();
		else
			return null;
	}
	
	public int length() {
		return getChildren().size();
	}
	
	public Vector getChildrenList() {
		return getChildren();
	}

	public void clear() {
		getChildren().removeAllElements();
	}

	public int indexOf(ParaNode child) {
		Vector vec = getChildren();
		return vec.indexOf(child);
	}

	public ParaNode parent() {
		if(getParent() instanceof ParaNode){
			return (ParaNode) getParent();
		}else{
			return null;
		}
	}

	public String toString() {
		// The format is [name:value{children}]. For example, value 660 with children "ab" and "c"
		// prints the name, then :660{abc}].
		StringBuffer buf = new StringBuffer("[");
		buf.append(styleNameProp.get() + ":");
		buf.append(styleValueProp.get() + "{");
		for(int i= 0;i<this.length();i++){
			buf.append(childAt(i).toString());
		}
		buf.append("}]");
		return buf.toString();
	}
	public String getInstancePrefix() {
		return "StyleElement";
	}

	private int  indexOfStyleName(String name){
		final int len = NStyle.TYPE_NAME.length;
		for (int i = 0; i < len; i++) {
			final String str = NStyle.TYPE_NAME[i];
			// The search is a linear exact match over the type names, returning the first matching
			// index or -1.
			if(str.compareTo(name) == 0 ) return i;
		}
		return -1;
	}
	public void copyAttributes(JetObject srcObj){
		super.copyAttributes(srcObj);
		// styleType is copied by hand because it is not a property. The cast requires the source
		// to be a JetRptParaStyleElement.
		this.styleType = ((JetRptParaStyleElement)srcObj).styleType;
	}
	public boolean canBeBrowse() {
		return false;
	}
	
	private static HashMap<String,Integer> indecialMapCache = null;
	public HashMap<String,Integer> getIndecialMap(){
		// Unlike the other nodes, this map does not include the parent's entries. It fixes type at
		// 0, name at 1 and value at 2, and is built once per class under a lock.
		if(indecialMapCache == null){
			synchronized(this.getClass()) {					
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					int index = 0;
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleNodeType),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleNodeName),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue),index++);
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}
}
