/*
 * Models a report paragraph as the root of a tree of paragraph nodes, whose children can be text
 * segments, style nodes that wrap further nodes, and replace elements. The constructor sets up the
 * paragraph-layout properties (alignment, indentation, spacing, tab stops) and the character-style
 * properties named by StyleTypeDef.TYPE_NAME, and stops each of them from being changed by others.
 * getAllParagraphElements walks the tree depth-first, gives every text segment the paragraph's own
 * style values and then the values of each enclosing style node, and returns the collected nodes
 * in document order. Tab stops are stored in three parallel vectors that the tab methods keep in
 * step. The start and end indices stay at -1 until a caller sets them, and the infinite-left and
 * infinite-right checks read them.
 */
package jet.report.paragraph.build;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.util.HashVector;

public class JetRptParagraph extends JetRptDataContainer implements
        ParaRootNode,
        Paragraph {
    public JetEnumeration horiAlignment;
    public JetUnitNumber leftIndentation;
    public JetUnitNumber rightIndentation;
    public JetUnitNumber lineIndentation;
    public JetUnitNumber hangIndentation;
    public JetUnitNumber beforeSpacing;
    public JetUnitNumber afterSpacing;
    public JetUnitNumber lineSpacing;
    public JetBoolean lineSpacingType;
    public JetUnitNumber tabDefaultStop;
    public JetVector tabStopPosition;
    public JetVector tabAlignmentSet;
    public JetVector tabLeaderSet;

    public JetFont fontFace;
    public JetBoolean fontBold;
    public JetBoolean fontItalic;
    public JetUnitNumber fontSize;
    public JetColor colorFg;
    public JetColor colorUnderline;
    public JetColor colorStrikeOut;
    public JetBoolean haveUnderline;
    public JetBoolean haveStrikeOut;
    public JetEnumeration styleUnderLine;
    public JetEnumeration strikeOutStyle;
    public JetString urlAddress;
    public JetEnumeration ssScript;

    public JetBoolean horizontal;

    /**
     * Each property is created with this paragraph as its owner. The enumerations have their edit
     * flag changed before their first value is set. The four border widths are zeroed, and
     * identityHash is captured last so hashCode is fixed for the object's whole life.
     */
    public JetRptParagraph() {

        horiAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), 2);
        leftIndentation = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Indentation_Left), 0);
        rightIndentation = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Indentation_Right), 0);
        lineIndentation = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Indentation_line), 0);
        hangIndentation = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Indentation_hang), 0);
        beforeSpacing = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Spacing_Before), 0);
        afterSpacing = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Spacing_After), 0);
        lineSpacing = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Spacing_line), JetRptParagraph.SINGLE_LINE_SPACING);
        lineSpacingType = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Spacing_type), true);
        tabStopPosition = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.TAB_StopPosition));
        tabDefaultStop = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.TAB_defaultStop), JetRptParagraph.DEFAULT_TABSTOPPOS);
        tabAlignmentSet = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.TAB_Alignment));
        tabLeaderSet = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.TAB_Leader));

        fontFace = new JetFont(this, StyleTypeDef.TYPE_NAME[0]);
        fontBold = new JetBoolean(this, StyleTypeDef.TYPE_NAME[1]);
        fontItalic = new JetBoolean(this, StyleTypeDef.TYPE_NAME[2]);
        fontSize = new JetUnitNumber(this, StyleTypeDef.TYPE_NAME[3], JetRptParagraph.DEFAULT_FONTSIZE);
        colorFg = new JetColor(this, StyleTypeDef.TYPE_NAME[5], Color.black);
        colorUnderline = new JetColor(this, StyleTypeDef.TYPE_NAME[6], Color.black);
        colorStrikeOut = new JetColor(this, StyleTypeDef.TYPE_NAME[7], Color.black);
        haveUnderline = new JetBoolean(this, StyleTypeDef.TYPE_NAME[8], false);
        haveStrikeOut = new JetBoolean(this, StyleTypeDef.TYPE_NAME[10], false);

        styleUnderLine = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[9], 101);
        strikeOutStyle = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[11], 89);
        urlAddress = new JetString(this, StyleTypeDef.TYPE_NAME[12]);
        ssScript = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[13], 90);

        horizontal = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Horizontal));

        horiAlignment.setEditFlag(0);
        horiAlignment.set(Integer.valueOf(0));
        styleUnderLine.setEditFlag(0);
        styleUnderLine.set(Integer.valueOf(1));
        strikeOutStyle.setEditFlag(0);
        strikeOutStyle.set(Integer.valueOf(0));
        ssScript.setEditFlag(0);
        ssScript.set(Integer.valueOf(0));

        fontFace.set("SansSerif");
        position.set(Integer.valueOf(0));
        position.setEditFlag(0);
        display.setEditFlag(0);

        bottomBorderWidth.set(0);
        topBorderWidth.set(0);
        leftBorderWidth.set(0);
        rightBorderWidth.set(0);

        horiAlignment.setCanChangeByOthers(false);
        leftIndentation.setCanChangeByOthers(false);
        rightIndentation.setCanChangeByOthers(false);
        rightIndentation.setCanChangeByOthers(false);
        lineIndentation.setCanChangeByOthers(false);
        hangIndentation.setCanChangeByOthers(false);
        beforeSpacing.setCanChangeByOthers(false);
        afterSpacing.setCanChangeByOthers(false);
        lineSpacing.setCanChangeByOthers(false);
        lineSpacingType.setCanChangeByOthers(false);
        tabStopPosition.setCanChangeByOthers(false);
        tabDefaultStop.setCanChangeByOthers(false);
        tabAlignmentSet.setCanChangeByOthers(false);
        tabLeaderSet.setCanChangeByOthers(false);

        fontFace.setCanChangeByOthers(false);
        fontBold.setCanChangeByOthers(false);
        fontItalic.setCanChangeByOthers(false);
        fontSize.setCanChangeByOthers(false);

        colorFg.setCanChangeByOthers(false);
        colorUnderline.setCanChangeByOthers(false);
        colorStrikeOut.setCanChangeByOthers(false);
        haveUnderline.setCanChangeByOthers(false);
        haveStrikeOut.setCanChangeByOthers(false);

        styleUnderLine.setCanChangeByOthers(false);
        strikeOutStyle.setCanChangeByOthers(false);
        urlAddress.setCanChangeByOthers(false);
        ssScript.setCanChangeByOthers(false);

        horizontal.setCanChangeByOthers(false);

        // A background colour may already exist from the superclass, so one is created only when
        // none exists. It uses the extra constructor form that copyProperty also uses for the
        // TYPE_NAME[4] colour.
        if (backColor == null) {
            backColor = new JetColor(this, StyleTypeDef.TYPE_NAME[4], null, true);
        }

        backColor.setCanChangeByOthers(false);

        setObjectType(DSTemplatible.PARAGRAPH);
        identityHash = System.identityHashCode(this);
    }

    /**
     * After the superclass has finished initialising, replace elements whose target object is null
     * are removed from the child list.
     */
    public void afterInit() {
        super.afterInit();

        // drop replace elements that no longer point to an object
        List<JetObject> children = getChildren();
        // Only a kept child advances i, because a removal shifts the later children down into slot
        // i. size is decremented so the loop ends at the shorter length. For example, with
        // children [A, R(null), B], R is removed at i=1, then B is checked at i=1, and the loop
        // stops at size 2.
        for (int i = 0, size = children.size(); i < size; ) {
            JetObject obj = getChildren().get(i);
            if (obj instanceof JetRptParaReplaceElement) {
                if (((JetRptParaReplaceElement) obj).getObject() == null) {
                    ObjectLogicFactory.getBasicComponentLogic().remove(obj);
                    size--;
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
    }

    public String getInstancePrefix() {
        return "Paragraph";
    }

    public int getNodeType() {
        return ParaNode.ROOT_NODE;
    }

    private int startIndex = -1;
    private int endIndex = -1;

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

    /**
     * Returns true only when the paragraph's range starts at child 0 and that first child reports
     * itself as infinite to the left. The result is false when there are no children or the first
     * child is not a ParaNode.
     */
    public boolean isInfiniteLeft() {
        if (startIndex != 0) return false;
        ParaNode obj = firstChild();
        if (obj != null) return obj.isInfiniteLeft();
        else return false;
    }

    /**
     * Mirrors isInfiniteLeft. With 4 children, endIndex must be 3 and the last child must report
     * itself as infinite to the right.
     */
    public boolean isInfiniteRight() {
        if (endIndex != length() - 1) return false;
        ParaNode obj = lastChild();
        if (obj != null) return obj.isInfiniteRight();
        else return false;
    }

    /**
     * Compares the start index, the end index and the node type only. Children are not compared,
     * and all three must match.
     */
    public boolean equal(ParaNode nodeDesc) {
        int flag = 0;
        if (nodeDesc.getEndIndex() == getEndIndex()) flag++;
        if (nodeDesc.getStartIndex() == getStartIndex()) flag++;
        if (nodeDesc.getNodeType() == getNodeType()) flag++;
        if (flag == 3) return true;
        return false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            if (obj instanceof Paragraph) {
                if (obj instanceof ParaRootNode) {
                    ParaRootNode p = (ParaRootNode) obj;
                    if (!this.equal(p)) return false;
                    return p.getChildrenList().equals(this.getChildrenList());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private final int identityHash;

    /**
     * Uses the identity hash taken in the constructor, so the value does not change as children or
     * properties change.
     */
    public int hashCode() {
        return identityHash;
    }

    public boolean isIncludePosition(boolean bSearchEnd, int position) {
        return false;
    }

    /**
     * Returns null both for an index outside 0..length()-1 and for a child that is not a ParaNode.
     * Callers such as getAllParagraphElements pass the result on without checking it.
     */
    public ParaNode childAt(int index) {
        if (index >= 0 && index < length()) {
            Object obj = getChildren().get(index);
            if (obj instanceof ParaNode) return (ParaNode) obj;
            else return null;
        } else {
            return null;
        }
    }

    private ParaNode firstChild() {
        if (length() < 1) return null;
        if (getChildren().firstElement() instanceof ParaNode)
            return (ParaNode) getChildren().firstElement();
        else return null;
    }

    private ParaNode lastChild() {
        if (length() < 1) return null;
        if (getChildren().lastElement() instanceof ParaNode)
            return (ParaNode) getChildren().lastElement();
        else return null;
    }

    public int length() {
        return getChildren().size();
    }

    public void clear() {
        getChildren().removeAllElements();
    }

    public Vector getChildrenList() {
        return getChildren();
    }

    /**
     * scopeMode is not used. The result is the plain vector position, or -1 when the child is
     * absent.
     */
    public int indexOf(ParaNode child, int scopeMode) {
        Vector vec = getChildren();
        return vec.indexOf(child);
    }

    public int indexOf(ParaNode child) {
        return getChildren().indexOf(child);
    }

    public ParaNode parent() {
        return null;
    }

    public java.util.Hashtable<String, JetProperty> getAllProperties() {
        return getProperties();
    }

    /**
     * Values are stored as decimal strings, one per vector, so the three vectors grow together.
     * Index i in each vector describes the same tab stop.
     */
    public void setTABStopPositionInfo(int stop, int aligment, int leader) {
        tabStopPosition.add("" + stop);
        tabLeaderSet.add("" + leader);
        tabAlignmentSet.add("" + aligment);
    }

    public int[] getTABStopPositions() {
        return tabStopPosition.toIntArray();
    }

    public int[] getTABAlignments() {
        return tabAlignmentSet.toIntArray();
    }

    public int[] getTABLeaders() {
        return tabLeaderSet.toIntArray();
    }

    /**
     * Removes entry index from all three tab vectors so they stay aligned. It returns {position,
     * alignment, leader}, in that order and not the order the values were added, or {-1, -1, -1}
     * when index is out of range.
     */
    public int[] removeTabStopPositionSettings(int index) {
        int[] tabPositions = tabStopPosition.toIntArray();
        int len = tabPositions.length;
        if (index >= 0 && index < len) {
            int tabStopPos = tabStopPosition.toIntArray()[index];
            int tabLeader = tabLeaderSet.toIntArray()[index];
            int tabAlignment = tabAlignmentSet.toIntArray()[index];
            tabStopPosition.get().remove(index);
            tabAlignmentSet.get().remove(index);
            tabLeaderSet.get().remove(index);
            return new int[]{tabStopPos, tabAlignment, tabLeader};
        } else {
            return new int[]{-1, -1, -1};
        }
    }

    /**
     * defHash holds copies of the paragraph's style properties and sits at slot 0 of propVec, the
     * style stack that collectElements grows and shrinks. Both are cleared afterwards. Segments
     * that had no property of their own received a separate copy, and the rest had the value set
     * into their own property, so the clear does not undo what was applied.
     */
    public Vector getAllParagraphElements() {
        Hashtable defHash = (Hashtable) getSegmentDefaultStyles();
        Vector propVec = new Vector();
        propVec.add(defHash);
        int sz = getChildrenList().size();
        Vector ret = new Vector();
        for (int i = 0; i < sz; i++) {
            collectElements(ret, propVec, childAt(i));
        }
        propVec.clear();
        defHash.clear();
        return ret;
    }

    /**
     * Node type 257 is treated as a text segment and gets the stacked styles, and type 258 is
     * added unchanged. Any other type is treated as a style node: its name/value pair is pushed,
     * its subtree is visited, and the pair is popped by the saved index so siblings do not inherit
     * it. For example, with Bold wrapping Italic wrapping a segment, propVec at the segment is
     * [defaults, Bold pair, Italic pair].
     */
    private void collectElements(Vector retVec, Vector propVec, ParaNode child) {
        int type = child.getNodeType();
        if (type == 257) {
            applyDefaultStyles((JetRptParaTextSegment) child, propVec);
            retVec.add(child);
        } else if (type == 258) {
            retVec.add(child);
        } else {
            ParaStyleNode pn = (ParaStyleNode) child;
            String name = pn.getStyleName();
            String value = pn.getStyleStringValue();
            int idx = propVec.size();
            propVec.add(new String[]{name, value});
            int size = pn.getChildrenList().size();
            for (int i = 0; i < size; i++) {
                collectElements(retVec, propVec, pn.childAt(i));
            }
            propVec.remove(idx);
        }
    }

    /**
     * Paragraph defaults are applied first. An existing segment property takes the default's
     * value, and a missing one is added as a new copy.
     */
    private void applyDefaultStyles(JetRptParaTextSegment segment, Vector propVec) {
        Hashtable segProps = segment.getProperties();
        Hashtable defProps = (Hashtable) propVec.get(0);
        for (Iterator it = defProps.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String defName = (String) entry.getKey();
            JetProperty defProp = (JetProperty) entry.getValue();
            JetProperty segProp = (JetProperty) segProps.get(defName);
            if (segProp != null) {
                segProp.setObject(defProp.getObject());
            } else {
                segProp = copyProperty(defProp, defName);
                if (segProp != null) segment.add(segProp);
            }
        }
        // Style-node pairs are then applied from the outermost to the innermost, so an inner
        // node's value overwrites an outer one. Names the segment has no property for are skipped.
        // Unit numbers are set through setUnitValue so the string is read as a unit value.
        for (int i = 1; i < propVec.size(); i++) {
            String[] pv = (String[]) propVec.get(i);
            JetProperty prop = (JetProperty) segProps.get(pv[0]);
            if (prop != null) {
                if (prop instanceof JetUnitNumber) {
                    prop.setUnitValue(pv[1]);
                } else {
                    prop.set(pv[1]);
                }
            }
        }
    }

    /**
     * Copies the paragraph's properties in TYPE_NAME order and stops at the first name the
     * paragraph lacks. If TYPE_NAME[3] were missing, only entries 0 to 2 would be copied. A
     * property type that copyProperty cannot copy is skipped without ending the loop.
     */
    public Map<String, JetProperty> getSegmentDefaultStyles() {
        Hashtable<String, JetProperty> defProps = new Hashtable<String, JetProperty>();
        Hashtable<String, JetProperty> allProps = getAllProperties();
        for (int i = 0, len = StyleTypeDef.TYPE_NAME.length; i < len; i++) {
            String name = StyleTypeDef.TYPE_NAME[i];
            JetProperty value = allProps.get(name);
            if (value == null) {
                break;
            } else {
                JetProperty valueCpy = copyProperty(value, name);
                if (valueCpy != null) defProps.put(name, valueCpy);
            }
        }
        return defProps;
    }

    /**
     * Builds an ownerless copy of srcProp and returns null for a type not listed here. The
     * TYPE_NAME[4] colour uses the same constructor form as the background colour. A unit number
     * is copied through its unit value, and a font is given the source's list before its value.
     */
    private JetProperty copyProperty(JetProperty srcProp, String propName) {
        if (srcProp instanceof JetColor) {
            JetColor valueAdd = null;
            if (propName.equals(StyleTypeDef.TYPE_NAME[4])) {
                valueAdd = new JetColor(null, propName, null, true);
            } else {
                valueAdd = new JetColor(null, propName);
            }
            valueAdd.set(((JetColor) srcProp).get());
            return valueAdd;
        } else if (srcProp instanceof JetUnitNumber) {

            JetUnitNumber valueAdd = new JetUnitNumber(null, srcProp.getName(), 0);
            valueAdd.setUnitValue(((JetUnitNumber) srcProp).getUnit());
            return valueAdd;
        } else if (srcProp instanceof JetEnumeration) {

            JetEnumeration valueAdd = new JetEnumeration(null, srcProp.getName(), ((JetEnumeration) srcProp).getEnumerationType());
            valueAdd.setObject(((JetEnumeration) srcProp).getObject());
            return valueAdd;
        } else if (srcProp instanceof JetString) {

            JetString valueAdd = new JetString(null, srcProp.getName(), "");
            valueAdd.set(((JetString) srcProp).get());

            return valueAdd;
        } else if (srcProp instanceof JetBoolean) {

            JetBoolean valueAdd = new JetBoolean(null, srcProp.getName());
            valueAdd.set(((JetBoolean) srcProp).get());

            return valueAdd;
        } else if (srcProp instanceof JetFont) {

            JetFont valueAdd = new JetFont(null, srcProp.getName());
            valueAdd.setList(((JetFont) srcProp).getList());
            valueAdd.set(((JetFont) srcProp).get());

            return valueAdd;
        }
        return null;
    }

    public boolean canBeBrowse() {
        return true;
    }

    /**
     * Returns null when the name is unknown. A unit number is rendered as its unit followed by
     * ".0", so a unit of 12 gives "12.0"; any other property uses toString().
     */
    public String getStyleDefValueString(String stlName) {
        JetProperty prop = (JetProperty) getPropertyByName(stlName);
        if (prop == null) return null;
        if (prop instanceof JetUnitNumber) return "" + ((JetUnitNumber) prop).getUnit() + ".0";
        else return prop.toString();
    }

    public boolean isStyleProperty(String stlName) {
        for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i++) {
            if (StyleTypeDef.TYPE_NAME[i].equals(stlName)) return true;
        }
        return false;
    }

    public String[] getDefaultStyleNameArray() {
        return StyleTypeDef.TYPE_NAME;
    }

    static private java.util.HashMap<String, Integer> indecialMapCache = null;

    /**
     * One map is cached for all instances and built once, under a lock on the class object, with a
     * second null check inside the lock. It holds the superclass entries and then 27 paragraph
     * names numbered on from the superclass size: with N superclass entries, Italic gets N and
     * FontSize gets N+26. Reordering these puts changes the indices.
     */
    public java.util.HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (indecialMapCache == null) {
                    java.util.HashMap<String, Integer> tempIdx = new java.util.HashMap<String, Integer>();

                    java.util.HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);

                    int index = supers.size();

                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Italic), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StrikeoutlineColor), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Horizontal), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Indentation_Right), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StrikeoutStyle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Indentation_hang), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LinkOrBookMark), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Indentation_line), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TAB_defaultStop), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Underline), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TAB_StopPosition), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Spacing_Before), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SupersubScript), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Indentation_Left), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StrikeOut), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Foreground), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Spacing_type), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UnderlineColor), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TAB_Alignment), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Spacing_line), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Bold), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TAB_Leader), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UnderlineStyle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Spacing_After), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), index++);
                    indecialMapCache = tempIdx;
                }
            }
        }
        return indecialMapCache;
    }

    public HashVector<String, List<String>> getPropGrpsDesc() {
        return null;
    }

    /**
     * Set by setIsFromHTMLParse and read back by isFromHTMLParse. It is false until a caller sets
     * it.
     */
    boolean isParsedFromHTML = false;

    public void setIsFromHTMLParse(boolean boolVal) {
        isParsedFromHTML = boolVal;
    }

    public boolean isFromHTMLParse() {
        return isParsedFromHTML;
    }
}
