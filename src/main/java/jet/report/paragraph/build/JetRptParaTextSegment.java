/*
 * Holds one run of paragraph text in a text property, with start and end indexes (-1 when unset)
 * marking the part currently being worked on. Substring, tab-splitting and insertion helpers read
 * and change that text, and correctSEIndex narrows the indexes past whitespace or tabs. Effective
 * styles are the segment's own properties merged with the styles of the style nodes between it and
 * the paragraph root, falling back to the root's segment defaults. getProperties and
 * nameToProperty both go through this merge.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.TextSegment;
import jet.util.HashVector;

public class JetRptParaTextSegment extends JRObjectTemplate implements ParaTextNode,TextSegment{
	private JetString textProp;
	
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
	private int startIndex = -1;
	private int endIndex = -1;
	public static JRLogger logger = JRLogger.getLogger(JetRptParaTextSegment.class.getName());
	public JetRptParaTextSegment() {
		super();
		textProp = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Text), "");
		setObjectType(DSTemplatible.TEXT_SEGMENT);
		display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		position.set(EnumerationConstant.FLOW_POSITION[0]);
		// Float resolves to an inherited field here, not java.lang.Float, because a variable name
		// takes precedence over a type name.
		Float.set(EnumerationConstant.FLOW_FLOAT[2]);
	}

	public JetRptParaTextSegment(String str){
		this();
		textProp.set(str);
	}
	public String substring(int start,int end){
		// A negative start is clamped to 0, and a negative end means the end of the text. An
		// inverted or overlong range gives null instead of throwing. For "hello", (-2,2) gives
		// "he" and (3,1) gives null.
		if(start < 0 ) start = 0;
		if(end < 0 )
			return substring(start);
		final String text = textProp.get();
		if(start > end || end > text.length()){
			return null;
		}else{
			return text.substring(start, end);
		}
	}

	public String substring(int start) {
		if(start < 0 ) start = 0;
		final String text = textProp.get();
		// A start equal to the length gives "", and one past the length gives null.
		if(start > text.length()){
			return null;
		}else{
			return text.substring(start);
		}
	}

	public boolean isIncludePosition(boolean isSearchEndLine, int position) {
		final int len = length();
		if(isSearchEndLine){
			// End positions run from 1 to length and start positions from 0 to length-1. For
			// "abc", an end search accepts 3, but a start search rejects it.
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

	public void setNewText(String txt) {
		textProp.set(txt);
	}

	public int length() {
		String str = textProp.get();
		// A null text reports -1, so isIncludePosition then matches no position.
		if(str == null)
			return -1;
		else
			return str.length();
	}

	public int getNodeType() {
		return ParaNode.TEXT_NODE;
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
		endIndex = -1;
		startIndex = -1;
	}

	public boolean isInfiniteLeft() {
		// The end index is exclusive, so the segment is open on the right when endIndex equals the
		// text length.
		if(startIndex == 0)
			return true;
		return false;
	}

	public boolean isInfiniteRight() {
		if(endIndex == length())
			return true;
		return false;
	}

	public boolean equal(ParaNode nodeDesc) {
		
		return false;
	}
	public boolean isEquals(Object object){
		if(object instanceof ParaTextNode){
			ParaTextNode tn = (ParaTextNode)object;
			// Only the indexes and text are compared, and the text comparison is case-sensitive.
			if(tn.getStartIndex() != this.startIndex) return false;
			if(tn.getEndIndex() != this.endIndex) return false;
			if(tn.getNodeText().compareTo(getNodeText()) !=0) return false;
			return true;
		}
		return false;
	}
	public void appendString(String text) {
		if(text == null || text.length() == 0 )
			return;
		StringBuffer str = new StringBuffer(textProp.get());
		final int len = str.length();
		// A start inside the text inserts there. Any negative start appends. A start at or past
		// the length replaces the whole text. For "abc", start 1 with "X" gives "aXbc", and start
		// 3 gives "X".
		if(startIndex >= 0 && startIndex < len )
			str.insert(startIndex,text);
		else if(startIndex < len)
			str.append(text);
		else
			str = new StringBuffer(text);
		textProp.set(str.toString());
	}

	public ParaNode parent() {
		if(getParent() instanceof ParaNode){
			return (ParaNode)getParent();
		}else{
			return null;
		}
		
	}

	private ParaRootNode findRootNode(){
		ParaNode p = parent();
		// The walk goes up through parents until a node of root type is found, and returns null if
		// the chain ends first.
		while(p != null){
			if(p.getNodeType() == ParaNode.ROOT_NODE){
				return (ParaRootNode)p;
			}
			p = p.parent();
		}
		return null;
	}

	public String getNodeText() {
		return textProp.get();
	}
	
	/**
	 * Trims the whitespace at both ends of the range between the start and
	 * end index and moves the indexes accordingly; with no valid range, skips
	 * tab characters from the defined index.
	 * 
	 * @return false if nothing but whitespace or tabs remains
	 */
	public boolean correctSEIndex() {
		final String text = textProp.get();
		// Example: for "a  bc  d" with start 1 and end 7, the range "  bc  " trims to "bc" at
		// offset 2. The start moves to 3, and the recursive call sees "bc  " at offset 0 and sets
		// the end to 5.
		if(endIndex > startIndex && startIndex >= 0){
			final String text1 = text.substring(startIndex,endIndex);
			final String text2 = text1.trim();
			final int len2 = text2.length();
			//if text1.trim() is empty, indexOf below would not move the start index
			if(len2 == 0)return false;
			final int index1 = text1.indexOf(text2);
			if(index1 == 0){
				final int len1 = text1.length();
				if(len1 == len2)
					return true;
				endIndex = startIndex +len2;
				return true;
			}
			else{
				startIndex += index1;
				return correctSEIndex();
			}
		}else{
			// With no valid range, an unset start strips tabs backwards from endIndex, and a set
			// start skips tabs forwards. The method returns false when nothing but tabs was
			// scanned, or when endIndex is already 0 or below.
			if(startIndex == -1){
				while(endIndex > 0){
					final char ch = text.charAt(endIndex-1);
					if(ch != '\t'){
						break;
					}
					endIndex--;
				}
				if(endIndex <= 0){
					return false;
				}
			}else{
				while(startIndex < length()){
					final char ch = text.charAt(startIndex);
					if(ch != '\t'){
						break;
					}
					startIndex++;
				}
				if(startIndex >= length()){
					return false;
				}
			}
		}
	return true;
}

/**
 * This object can never be browsed.
 * @return false;
 */
	public boolean canBeBrowse() {
		return false;
	};

	public String getInstancePrefix() {
		return "TextSegment";
	}
	public String getText() {
		return textProp.get();
	}
	
	
	/**
	 * Splits the text at tab characters; an empty piece is added as null.
	 * 
	 * @return
	 */
	public Vector<String> getTextVector() {
		final String buf = textProp.get();
		Vector<String> retVec = new Vector<String>();
		String text = buf;
		// Example: "a\t\tb\t" gives a, null, b, null. Two adjacent tabs yield null, and the
		// trailing tab adds the final null, because the empty remainder is not added.
		while(true){
			final int index = text.indexOf('\t');
			if(index < 0) break;
			if(index == 0 ) retVec.add(null);
			else retVec.add(text.substring(0, index));
			text = text.substring(index+1);
		}
		if(text.length() != 0 )retVec.add(text);
		if(textProp.get().endsWith("\t"))retVec.add(null);
		return retVec;
	}
	public Hashtable<String,JetProperty> getStyles(boolean useTrace){
		if(useTrace){
			// A NullPointerException or ClassCastException from the merge is logged, and the
			// segment's own properties are returned instead.
			try{
				return fillAllStyles();
			}catch(NullPointerException e){
				logger.error("Error on get textsegment styles",e);
			}catch(ClassCastException e){
				logger.error("Error on get textsegment styles",e);
			}
		}
		return getStyles();
	}
	public Hashtable<String,JetProperty> getStyles(){
		// This calls super.getProperties rather than this.getProperties, which would route back
		// through getStyles(true) without end.
		return super.getProperties();
	}
	public Hashtable<String,JetProperty> getProperties(){
		return getStyles(true);
	}
	public JetProperty nameToProperty(String propname){
		return getStyles(true).get(propname);
	}
	
	public Hashtable<String,JetProperty> fillAllStyles() {
		
		// The inherited table is stored in properties and then overwritten by the node styles. For
		// a name present in both, the node style's property replaces the segment's own.
		properties = super.getProperties();
		properties.putAll(getNodeStyles());
		return properties;
	}
	public Hashtable<String,JetProperty> getNodeStyles() {
			ParaRootNode root = findRootNode();
			final Hashtable<String,JetProperty> retHash = new Hashtable<String,JetProperty>();
			if(root == null)
				return retHash;
			// The cast requires the root node to be a Paragraph. Otherwise the ClassCastException
			// is caught in getStyles(true).
			Map<String,JetProperty> defStl = ((Paragraph)root).getSegmentDefaultStyles();
			mergeStyles(defStl,retHash);
			return retHash;
	}

	public String toString() {
		return textProp.get();
	}
	/**
	 * The walk climbs from the parent toward the root, and the nearest style node wins for each
	 * name, because handled names are skipped afterwards. A name that has a default takes that
	 * default property out of defStl, sets it to the style's value and puts it in the result.
	 */
	private void mergeStyles(Map<String,JetProperty> defStl,Hashtable<String,JetProperty> retHash){
		String name;
		String val;
		Set<String> handledKeys = new  HashSet<String>(defStl.size());
		ParaNode p= parent();
		while(p != null){
			if(p.getNodeType() == ParaNode.ROOT_NODE)
				break;
			// Every ancestor below the root must be a ParaStyleNode, or this cast throws
			// ClassCastException.
			final ParaStyleNode pn = (ParaStyleNode)p;
			name = pn.getStyleName();
			val = pn.getStyleStringValue();
			if(!handledKeys.contains(name)){
				final JetProperty defProp = defStl.get(name);
				if(defProp == null){
					final JetProperty selfProp = retHash.get(name);
					if(selfProp != null){
						if(selfProp instanceof JetUnitNumber)
							((JetUnitNumber)selfProp).setUnitValue(val);
						else
							selfProp.set(val);
					}
					handledKeys.add(name);
				}else{
					JetProperty selfProp = retHash.get(name);
					if(selfProp == null){
						selfProp = defStl.remove(name);
						// JetUnitNumber properties take the value through setUnitValue, and other
						// properties through set.
						if(selfProp instanceof JetUnitNumber)
							((JetUnitNumber)selfProp).setUnitValue(val);
						else
							selfProp.set(val);
						retHash.put(name,selfProp);
						handledKeys.add(name);
					}else{
						defStl.remove(name);
						if(selfProp instanceof JetUnitNumber)
							((JetUnitNumber)selfProp).setUnitValue(val);
						else
							selfProp.set(val);
						handledKeys.add(name);
					}
				}
			}
			p = p.parent();
		}
		// Defaults that no ancestor style matched are added unchanged.
		retHash.putAll(defStl);
		handledKeys.clear();
		handledKeys = null;
	}
	
	private static HashMap<String,Integer> indecialMapCache = null;
	public HashMap<String,Integer> getIndecialMap(){
		// The map is built once per class under a lock, and the text property takes the index
		// right after the parent's entries.
		if(indecialMapCache == null){
			synchronized(this.getClass()) {					
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Text), index++);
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
		return this.isParsedFromHTML;
	}

}
