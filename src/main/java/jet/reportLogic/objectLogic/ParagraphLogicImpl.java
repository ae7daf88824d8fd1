/*
 * Edits a rich-text paragraph tree whose root holds text leaves, nested style elements and replace
 * elements that wrap report objects, and converts such a paragraph to and from ParagraphObjInfo.
 * Each editing call first runs initParagraphLogic to flatten the leaves into a chain and reset
 * node indices. It then maps character offsets to a start line and an end line of ancestors, picks
 * a separator node, splits subtrees at those lines and merges equal neighbours with
 * mergeParagraphWidth. The chain positions siOfTnList and eiOfTnList are passed in and handed back
 * so they stay aligned with the tree.
 */
package jet.reportLogic.objectLogic;

import chart.properties.ChartDataLabelLineProperties;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartDataMarker;
import jet.report.chart.JetRptChartParagraph;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.build.ParaNodeListImpl;
import jet.report.paragraph.build.ParaStyle;
import jet.report.paragraph.build.ParaStyleValue;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.report.paragraph.com.ParaTrunkNode;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportLogic.objectInfo.paragraph.ElementInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportLogic.objectInfo.paragraph.ReplaceInfo;
import jet.reportLogic.objectInfo.paragraph.TextInfo;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * 段落操作,参数检查由Command对象进行,所以本对象将简要执行.
 * 节点类型: 257为文本节点, 258为替换节点, 4097为样式节点, 4098为段落根节点.
 * 保持段落内部节点结构起决定因素的是格式属性,而不单是节点属性值的设置.所以在
 * 低层算法结束前,一定要正确设置格式属性,来确保正确性.特要注意:默认样式节点的删除(main),空树的剪除(minor).
 * 
 */
class ParagraphLogicImpl extends DataContainerLogicImpl implements
		ParagraphLogic {

	/**
	 * 生成一个能够被编辑的样式节点.表段落中代表一个局部范围的样式的节点.
	 * 
	 * @param style
	 *            样式
	 * @return 新生成的样式节点.
	 */
	protected ParaStyleNode createStyleElement(NStyle style) {
		// The offset-based editing methods build their style nodes here, so those nodes carry the
		// editable flag; nestStyleElement constructs its elements without this step.
		ParaStyleNode stlEmt = new JetRptParaStyleElement(style);
		((JetRptParaStyleElement) stlEmt).setEditable();
		return stlEmt;
	}

	/**
	 * 生成一个能够被编辑的字符节点.表段落中文本段落节点.
	 * 
	 * @param text
	 *            段落文字文本段落.
	 * @return 新生成的字符节点.
	 */
	protected ParaTextNode createTextSegment(String text) {
		// Text leaves made while splitting, copying, inserting or regrouping text come from here
		// and start out editable.
		ParaTextNode txtNode = new JetRptParaTextSegment(text);
		((JetRptParaTextSegment) txtNode).setEditable();
		return txtNode;
	}

	/**
	 * 把object包装为一个替换节点。 object会做为段落内部的一个对象项存在。
	 * 
	 * @param object
	 *            将要放入替换节点的对象,必须是JRObjectTemplate
	 * @return 新生成的替换节点
	 */
	public JetRptParaReplaceElement createReplaceElement(JetRptObject object) {

		// The element is created and marked editable before the type check. Only a
		// JRObjectTemplate is attached; any other object raises IllegalAccessError and nothing is
		// returned.
		JetRptParaReplaceElement repNode = new JetRptParaReplaceElement();
		repNode.setEditable();

		if (object instanceof JRObjectTemplate) {
			JRObjectTemplate obj = ((JRObjectTemplate) object);
			// The wrapped object gets inline display, and that property's edit flag is set to 0
			// before the object is attached under the new element; handleSpecialProperty later
			// locks more properties on objects placed this way.
			obj.display.set("inline");
			obj.display.setEditFlag(0);
			basicComponentLogic.add(repNode, object);
			return repNode;
		} else
			throw new IllegalAccessError("Not JRObjectTemplate");
	}

	public JetRptParagraph createParagraphObject() {
		JetRptParagraph paragraph = new JetRptParagraph();
		paragraph.setEditable();
		return paragraph;
	}

	/**
	 * Only entries whose value is a String and whose key names a style property of the paragraph
	 * are kept; other entries, such as non-string values, are ignored without error.
	 */
	public JetRptParagraph createParagraphObject(Map defStyles) {
		JetRptParagraph paragraph = new JetRptParagraph();
		paragraph.setEditable();
		List eList = new LinkedList();
		Iterator it = defStyles.entrySet().iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			if (entry.getValue() instanceof String
					&& paragraph.isStyleProperty((String) entry.getKey()))
				eList.add(entry);
		}
		// The kept entries are applied in a second pass through setUnitValue on the matching
		// property, so each accepted style becomes a paragraph-level value.
		it = eList.iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			JetProperty props = paragraph.nameToProperty((String) entry
					.getKey());
			props.setUnitValue((String) entry.getValue());
		}
		return paragraph;
	}

	/**删除后代节点所在的段落.
	 * @param posterity 段落的子节点
	 * @return paragraph 被删除的段落,父节点不是段落时返回null.
	 */
	public JetRptParagraph removeParagraph(JetRptObject posterity) {
		// Only the immediate parent is checked: a node nested inside a style element has that
		// element as its parent, so null is returned and nothing is removed.
		JetRptObject obj = (JetRptObject) posterity.getParent();
		if (obj instanceof JetRptParagraph) {
			basicComponentLogic.remove(obj);
			return (JetRptParagraph) obj;
		}
		else
			return null;
	}

	/**
	 * 获取指定位置段落样式信息
	 * 
	 * @param pos
	 *            样式信息所在位置
	 * @return 返回包含样式信息的Map，Map中的每一项均为一个（样式名称， 样式值）键值对
	 */
	public Hashtable getStylesByPosition(JetRptParagraph paragraph, int pos) {

		// An empty table comes back when the paragraph is null, when the position lies past every
		// leaf, or when the leaf found is a replace element; only a text leaf supplies the table,
		// through getNodeStyles.
		Hashtable retHash = new Hashtable();

		ParaNodeList tnList = new ParaNodeListImpl();

		if (initParagraphLogic(paragraph, tnList) != null) {

			boolean bFound = false;

			int parsedLength = 0, endIndex = 0;
			ParaNode nodeX = null;

			// Each leaf is tested with the position made relative to its own start: for leaves
			// 'abc' and 'de' and pos 4, the first test uses 4, which is past the 3-character leaf,
			// so parsedLength becomes 3 and the second leaf is tested at 1.
			for (; endIndex < tnList.size(); endIndex++) {

				nodeX = tnList.item(endIndex);

				int position = pos - parsedLength;
				if (nodeX.isIncludePosition(false, position)) {
					parsedLength += position;
					bFound = true;
					break;
				} else
					parsedLength += nodeX.length();
			}

			if (bFound && nodeX.getNodeType() == 257)
				retHash = ((ParaTextNode) nodeX).getNodeStyles();
		}

		tnList.clear();
		tnList = null;
		return retHash;
	}

	/**
	 * 获取段落长度的大小
	 * 
	 * @return 段落中所有叶子节点长度的总和
	 */
	public int getParagraphSize(JetRptParagraph paragraph) {

		// Replace leaves add whatever their own length() reports, so the size uses the same units
		// as the editing methods that include replace elements; a null paragraph gives 0.
		ParaNodeList tnList = new ParaNodeListImpl();

		int iRet = 0;
		if (initParagraphLogic(paragraph, tnList) != null) {
			int size = tnList.size();
			for (int i = 0; i < size; i++) {

				ParaNode node = tnList.item(i);
				iRet += node.length();
			}
		}

		tnList.clear();
		tnList = null;
		return iRet;
	}

	/**
	 * Uses the mode in which each replace leaf counts with its own length().
	 */
	public Object getContentByPosition(JetRptParagraph paragraph, int pos) {
		return getContentByPosition(paragraph, pos, true);
	}

	/**
	 * 获取指定段落的section
	 * 
	 * @param srcParagraph
	 *            段落
	 * @param selectionStart
	 *            section的开始位置
	 * @param selectionEnd
	 *            section的结束位置
	 * @return 返回指定段落的section
	 */
	public JetRptParagraph getParagraphSegment(JetRptParagraph srcParagraph,
			int selectionStart, int selectionEnd) {

		// The duplicate serves as the destination: insertSelectionTo copies the selected range of
		// the source into it at position 0 and returns it as the second array entry, which is what
		// this method hands back.
		JetRptParagraph paragraph = (JetRptParagraph) srcParagraph.dup();
		paragraph = insertSelectionTo(srcParagraph, selectionStart,
				selectionEnd, paragraph, 0)[1];
		return paragraph;
	}

	/**
	 * 获取selectionStart到selectionEnd之间有多少个替换元素
	 * 
	 * @param selectionStart
	 *            开始位置
	 * @param selectionEnd
	 *            结束位置
	 * @return 替换元素的个数
	 */
	public int getReplaceElementCountInSelection(JetRptParagraph paragraph,
			int selectionStart, int selectionEnd) {

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return -1;

		// Any range where start is not less than end returns 0 here.
		if (selectionStart >= selectionEnd)
			return 0;

		// The scan has two phases. Until firstFounded is set, each step looks at the next leaf to
		// decide whether selectionStart lies at or after the current offset and within the next
		// leaf's span. Afterwards, each replace leaf adds one to repCount, and the count is
		// returned at the first leaf whose end offset, parsedLen plus its length, does not exceed
		// selectionEnd.
		boolean firstFounded = false;
		int parsedLen = 0;
		ParaNode nodeCur, nodeNxt;
		int tnSize = tnList.size();
		int repCount = 0;

		for (int i = 0; i < tnSize; i++) {

			nodeCur = tnList.item(i);
			// The item after the last one is null.
			nodeNxt = tnList.item(i + 1); // nodeNxt有可能为null

			// 当前节点是替换节点时
			if (nodeCur.getNodeType() == 258) {

				// 在范围内，那么此项结束查找
				if (firstFounded) {
					repCount++;

					if (parsedLen + nodeCur.length() <= selectionEnd)
						return repCount;
				} else if (nodeNxt != null && selectionStart >= parsedLen
						&& selectionStart <= nodeNxt.length() + parsedLen) {
					firstFounded = true;
				}
			} else { // 当前节点不是替换节点时
				// 在范围内，那么此项结束查找
				if (firstFounded) {
					if (parsedLen + nodeCur.length() <= selectionEnd)
						return repCount;
				} else { /* 下一个节点为空时，该节点为最后一个节点，因此退出执行 */
					if (nodeNxt == null)
						return 0;

					// Against a following text leaf the start test excludes that leaf's end
					// offset, while against a following replace leaf the end offset is included,
					// so a start sitting exactly at the end of a replace leaf still enters the
					// counting phase.
					if (nodeNxt.getNodeType() == 257) {
						if (selectionStart >= parsedLen
								&& selectionStart < nodeNxt.length()
										+ parsedLen) {
							firstFounded = true;
						}
					} else {
						if (selectionStart >= parsedLen
								&& selectionStart <= nodeNxt.length()
										+ parsedLen) {
							firstFounded = true;
						}
					}
				}
			}

			// parsedLen is advanced only after the tests, so inside the loop it is the offset
			// where nodeCur begins.
			parsedLen += nodeCur.length();
		}

		// Reached when the chain runs out before any return, for example when the start was never
		// matched or the end lies past the last leaf.
		return repCount;
	}

	/**我们返回一个指定字符串第一次起始位置
	 * @param startCaret 开始查找的位置
	 * 
	 * @param strText    被查找的字符串
	 * @param isCaseSensitive    是否区分大小写
	 * @param isWholeWord  是否完整单词
	 * @param isRegularExp 是否正则表达式
	 * @return 返回指定字符串第一次起始位置
	 */
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph,
			int startCaret, String strText, boolean isCaseSensitive,
			boolean isWholeWord, boolean isRegularExp) {

		// A null paragraph gives -1, and so does a start caret beyond the last leaf.
		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return -1;

		ParaNode curNode;
		int parsedLen = 0;
		int tnSize = tnList.size();
		int i, index, startIdx = -1;

		// a. 找到startCaret所在的node的位置
		startIdx = -1;
		// The start test includes both ends of each leaf, so a caret exactly on a boundary picks
		// the earlier leaf; parsedLen then holds the offset where that leaf starts.
		for (i = 0; i < tnSize; i++) {
			curNode = tnList.item(i);
			if (startCaret >= parsedLen
					&& startCaret <= parsedLen + curNode.length()) {
				startIdx = i;
				break;
			}
			parsedLen = curNode.length() + parsedLen;
		}
		if (startIdx < 0)
			return -1;

		// b. 依次缓冲TextNode，每次都在缓冲范围内查找；如果没有找到，那么移去下一个范围
		for (i = startIdx; i < tnSize;) {
			// Each pass gathers the run of adjacent text leaves from i, searches it, and steps
			// over one replace leaf, which adds exactly 1 to parsedLen whatever its length() is.
			// Example: for leaves 'ab', 'cd', a replace leaf and 'abx', with startCaret 1 and text
			// 'x', the run 'abcd' fails from 1. parsedLen becomes 0+4+1=5 and i becomes 3. The run
			// 'abx' is then searched from 1-5=-4, which String.indexOf treats as 0, so it finds 2
			// and the method returns 7.
			Object[] objs = collectTextRun(tnList, i);
			String text = ((String) objs[0]);
			i = ((Integer) objs[1]).intValue();

			index = indexOfText(text, strText, startCaret - parsedLen,
					isCaseSensitive, isWholeWord, isRegularExp);
			if (index >= 0)
				return parsedLen + index;

			// A run stops either at a replace leaf or at the end of the chain, where item returns
			// null; only the replace leaf is stepped over, and at the end i already equals tnSize,
			// so the loop ends. If the leaf at i is itself a replace leaf, the run is empty and
			// the step just moves past it.
			if (tnList.item(i) != null
					&& tnList.item(i).getNodeType() == 258) {
				parsedLen = parsedLen + text.length() + 1;
				i++;
			} else
				parsedLen += text.length();
		}
		return -1;
	}

	/**不使用正则表达式查找指定字符串第一次起始位置.
	 * @param startCaret
	 * @param strText
	 * @param isCaseSensitive
	 * @param isWholeWord
	 * @return 返回指定字符串第一次起始位置
	 */
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph,
			int startCaret, String strText, boolean isCaseSensitive,
			boolean isWholeWord) {
		return getCaretOfStringInParagraph(paragraph, startCaret, strText,
				isCaseSensitive, isWholeWord, false);
	}

	/**
	 * 在basalString中从startIndex开始查找idxString的启始位置。 整词查找时非ASCII字符不作为单词边界。
	 * 
	 * @param basalString
	 * @param idxString
	 * @param startIndex
	 * @param isCaseSensitive
	 * @param isWholeWord
	 * @param isRegular
	 * @return 在basalString中从startIndex开始查找idxString的启始位置
	 */
	private int indexOfText(String basalString, String idxString,
			int startIndex, boolean isCaseSensitive, boolean isWholeWord,
			boolean isRegular) {
		// For a case-insensitive search both strings are lowered with toLowerCase before
		// searching.
		if (!isCaseSensitive) {
			basalString = basalString.toLowerCase();
			idxString = idxString.toLowerCase();
		}

		if (isRegular) {
			// Regular-expression search raises UnsupportedOperationException; the five-argument
			// getCaretOfStringInParagraph overload always passes false here.
			throw new UnsupportedOperationException("We don't implement now");
		} else {
			int index = basalString.indexOf(idxString, startIndex);
			// Whole-word mode keeps searching until a match has a boundary on both sides. A
			// boundary is either the text edge or an ASCII character that is neither a letter nor
			// a digit, so any non-ASCII neighbour, such as a CJK character, rejects the match.
			// Example: 'ab' in 'xab ab' is first found at 1 and rejected because 'x' precedes it.
			// It is then found at 4, after a space and ending at the text end, so 4 is returned.
			if (isWholeWord) {
				while (index >= 0)
				{
					if (index == 0) {
						// 文本末尾也是单词边界
						if (index + idxString.length() >= basalString.length())
							return index;
						char achar = basalString.charAt(index
								+ idxString.length());
						if (achar <= 0x007F
								&& !Character.isLetterOrDigit(achar))
							return index;
					} else {
						char achar = basalString.charAt(index - 1);
						if (achar <= 0x007F
								&& !Character.isLetterOrDigit(achar)) {
							if (index + idxString.length() >= basalString.length())
								return index;
							achar = basalString.charAt(index
									+ idxString.length());
							if (achar <= 0x007F
									&& !Character.isLetterOrDigit(achar))
								return index;
						}
					}
					// The next search starts after the end of the rejected match, so overlapping
					// occurrences are not tried; when indexOf returns -1 the loop ends and -1 is
					// returned.
					index = basalString.indexOf(idxString, index
							+ idxString.length());
				}
			}
			return index;
		}
	}

	/**
	 * 收集TextNode字符串，直到遇到非TextNode为止
	 * 
	 * @param startIdx
	 *            开始收集的位置
	 * 
	 * @return - 收集的字符串和新的startIdx
	 */
	private Object[] collectTextRun(ParaNodeList leafList, int startIdx) {

		// The loop relies on item returning null past the end of the list and stops at the first
		// leaf that is not text. The returned index is that first leaf not collected: from index 0
		// over 'ab', 'cd' and a replace leaf it returns 'abcd' and 2, and starting on a replace
		// leaf gives an empty string and the same index.
		ParaNode curNode = leafList.item(startIdx);
		StringBuffer bufs = new StringBuffer("");
		for (; curNode != null
				&& curNode.getNodeType() == 257; curNode = leafList
				.item(startIdx)) {
			bufs.append(((ParaTextNode) curNode).getNodeText());
			startIdx++;
		}
		return new Object[] { bufs.toString(), new Integer(startIdx) };
	}

	/**
	 * 获取replaceEmt在paragraph中的位置
	 * 
	 * @param replaceEmt
	 *            替换元素
	 * @return 替换元素在段落中的位置，不在段落中时返回-1
	 */
	public int getReplaceElementPositionIn(JetRptParagraph paragraph,
			JetRptParaReplaceElement replaceEmt) {
		return getReplaceElementPositionIn(paragraph, replaceEmt, true);
	}

	/**
	 * 向段落的指定位置插入替换元素
	 * 
	 * @param replaceEmt
	 *            将要插入段落的替换元素
	 * @param pos
	 *            插入的位置
	 * @return 返回段落
	 */
	public JetRptParagraph insertReplaceObjectAtPosition(
			JetRptParagraph paragraph, JetRptParaReplaceElement replaceEmt,
			int pos) {

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return paragraph;

		// a. 获取起始线
		ParaNodeList startLine = new ParaNodeListImpl();
		// With replace elements included, the leaf at pos gets its start index set, and every
		// ancestor up to the root gets the index of the child on that path; an empty start line
		// means pos lies beyond all leaves.
		int[] retAry = getStartLine(startLine, pos, true, tnList, 0, 0);
		int siOfTnList = retAry[1];
		int eiOfTnList = retAry[2];

		// b. 如果起始线为空，根节点末尾添加该元素返回
		if (startLine.isEmpty()) {
			basicComponentLogic.add((JetRptParagraph) root, replaceEmt, -1);
			tnList.clear();
			startLine.clear();
			tnList = null;
			startLine = null;
			return (JetRptParagraph) root;
		}

		// c. 不以无限左端部开始时先按开始线分割，再添加该元素
		ParaNode opNode = tnList.item(siOfTnList);
		// When the located leaf does not report isInfiniteLeft, the root child holding it is cut
		// first. The root's start index then sits on the right-hand piece, so the insert at
		// getStartIndex lands between the two pieces; otherwise the element goes in front of the
		// root child holding that leaf.
		if (!opNode.isInfiniteLeft()) {
			separateWithStartLine(root, tnList, siOfTnList, eiOfTnList);
		}
		basicComponentLogic.add((JetRptParagraph) root, replaceEmt, root
				.getStartIndex());

		// d. 返回
		tnList.clear();
		startLine.clear();
		tnList = null;
		startLine = null;
		return (JetRptParagraph) root;
	}

	/**
	 * 向指定段落起始位置begin和结束位置end间加入样式styleName，其值为value
	 * 
	 * @param begin
	 *            起始位置offset
	 * @param end
	 *            结束位置offset
	 * @param styleName
	 *            样式名称
	 * @param value
	 *            样式值
	 * @return 返回指定段落
	 */
	public JetRptParagraph applyTextStyle(JetRptParagraph paragraph,
			int begin, int end, String styleName, String value) {

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return paragraph;

		ParaStyle newStyle = new ParaStyle(styleName, value, 0);
		// isDefStyle is true when the value equals the paragraph's own default for that style
		// name. In that case the code unwraps or clears elements of that type instead of adding
		// one, so this method never creates an element for a default value.
		boolean isDefStyle = isDefaultStyle(root, newStyle);

		ParaNodeList startLine = new ParaNodeListImpl(), endLine = new ParaNodeListImpl();
		int parsedLength = 0;
		// siOfTnList and eiOfTnList index the leaf chain and are carried through every split and
		// merge below; starting eiOfTnList at -1 makes the first pass scan from leaf 0.
		int siOfTnList = 0, eiOfTnList = -1; // 它们都是tnList的位置
		int[] tempArray = null;

		// Each pass handles one stretch of text leaves: the start line skips replace leaves, and
		// the end line stops at the last text leaf before the next non-text leaf, so a styled
		// stretch never spans a replace element. With leaves 'abc', a replace leaf and 'de', the
		// first pass works inside 'abc' and sets begin to 3; the next pass scans on from leaf
		// index 1 and moves past the replace leaf.
		for (; begin < end;) {

			// a. 第一步，获取起始和结束线
			startLine.clear();
			endLine.clear();
			siOfTnList = eiOfTnList + 1; // 它也是起始搜索位置
			tempArray = getStartLine(startLine, begin, false, tnList,
					siOfTnList, parsedLength);
			parsedLength = tempArray[0];
			siOfTnList = tempArray[1];
			eiOfTnList = tempArray[2];
			// The loop ends when no text leaf remains at begin, or when the next text leaf already
			// starts at or past end.
			if (startLine.isEmpty() || parsedLength >= end)
				break;

			// 本循环主要控制变量，设置结束位置和下一个循环起始位置
			tempArray = getEndLine(endLine, end, false, tnList, siOfTnList,
					parsedLength);
			parsedLength = tempArray[0];
			siOfTnList = tempArray[1];
			eiOfTnList = tempArray[2];
			// begin is set to the absolute end reached by this pass, so a continue below still
			// moves the loop forward.
			begin = parsedLength;

			// b. 第二步，找到分离节点，它有可能是段落根节点或开始线上的样式节点
			ParaTrunkNode sepNode = getSeparatorNode(startLine, newStyle.getStyleType());
			// The start line and the end line share their upper ancestors, each holding both a
			// start and an end child index; the separator is the node where the range first needs
			// splitting for this style type, and parentNode is where its pieces go back.
			ParaTrunkNode parentNode = getParentNode(sepNode);
			// Indices on the ancestors above parentNode are reset, since only parentNode and the
			// nodes under it are split or rebuilt in this pass.
			restoreSEStatus(startLine, null, parentNode);

			// c. 第三步，如果分割点是StyleNode且相等，那么跳过
			if (sepNode.getNodeType() == 4097) {
				// An element that already carries exactly this style needs nothing, unless the
				// value is the default, in which case it still has to be unwrapped below.
				ParaStyleNode stlNode = (ParaStyleNode) sepNode;
				if (stlNode.getStyle().equal(newStyle) && !isDefStyle) {
					continue;
				}
			}

			// d. 对分割点进行分割，并对分割两边进行格式整理
			// 分割点的start和end相等，那么找到它所对应的节点结构
			if (sepNode.getStartIndex() == sepNode.getEndIndex()) {
				// Equal start and end indices mean the whole range sits under one child of
				// sepNode. At the root, applyStyleToLeaf cuts the text leaf at the start index
				// into up to three pieces and wraps the middle one, and the returned pair keeps
				// the chain indices in step with the inserted leaves.
				if (sepNode.getNodeType() == 4098) { // 如果是根节点
					if (isDefStyle)// 如果是默认属性，那么不做任何事情
						continue;

					// 否则构建Style节点
					tempArray = applyStyleToLeaf((ParaRootNode) sepNode,
							newStyle, tnList, siOfTnList, eiOfTnList);
					siOfTnList = tempArray[0];
					eiOfTnList = tempArray[1];

				} else { // 样式节点
					ParaStyleNode stlNode = (ParaStyleNode) sepNode;
					if (stlNode.getStyleType() == newStyle.getStyleType()) { // 如果样式类型相等

						// pnSI is read before the split, because the separated left and right
						// trees are put back around it.
						int pnSI = parentNode.getStartIndex();
						// The element is cut into left, middle and right trees at the start and
						// end lines; the middle tree is the original element, still sitting at
						// pnSI in parentNode.
						ParaStyleNode[] lmrTrees = separateStyleNode(stlNode,
								tnList, siOfTnList, eiOfTnList);

						// 修改parent对应位置的value，注意，对于默认属性，我们要移动子树
						if (lmrTrees[2] != null) // 把右子树添加回parent
						{
							// The right tree is inserted at pnSI+1 before the left one goes in at
							// pnSI, so pnSI still points at the middle tree while the right side
							// is placed.
							basicComponentLogic.add((JetContainable) parentNode,
									(JetRptObject) lmrTrees[2], pnSI + 1);
						}

						// For a default value the middle element is unwrapped: its mTlen children
						// move into parentNode at pnSI and the empty element is removed. The last
						// moved child then sits at pnSI+mTlen-1, next to the right tree at
						// pnSI+mTlen, and that seam is merged.
						if (isDefStyle) { // 如果是默认属性，我们移动子树
							int mTlen = lmrTrees[1].length();
							moveChildrenNode(lmrTrees[1], 0,
									mTlen - 1, parentNode, pnSI);
							basicComponentLogic.remove((JetRptObject) lmrTrees[1]);
							if (pnSI + mTlen < parentNode.length()) {
								tempArray = mergeParagraphWidth(parentNode, pnSI
										+ mTlen - 1, pnSI + mTlen, tnList,
										siOfTnList, eiOfTnList);
								siOfTnList = tempArray[0];
								eiOfTnList = tempArray[1];
							}
						} else { // 不是默认属性，我们修改style value
							// Otherwise the middle element takes the new value;
							// mergeParagraphWidth over pnSI and pnSI+1 also tidies the inside of
							// both trees, since it first merges within every style child in its
							// range.
							lmrTrees[1].setStyle(newStyle);
							if (pnSI + 1 < parentNode.length()) {
								tempArray = mergeParagraphWidth(parentNode, pnSI,
										pnSI + 1, tnList, siOfTnList, eiOfTnList);
								siOfTnList = tempArray[0];
								eiOfTnList = tempArray[1];
							}
						}

						if (lmrTrees[0] != null) // 把左子树添加回parent
						{
							basicComponentLogic.add((JetContainable) parentNode,
									(JetRptObject) lmrTrees[0], pnSI);
						}

						// 合并范围： PNSI-1到PNSI, 如果PNSI为0，那么从0到PNSI; 如果PNSI+1到最大，那么试着PNSI到PNSI+1。
						int si = pnSI == 0 ? 0 : pnSI - 1;
						// The final merge spans from the previous sibling to the next one, clamped
						// at index 0 and at the last child: for pnSI 0 in a parent of 3 children
						// it merges 0 to 1.
						int ei = pnSI + 1 < parentNode.length() ? pnSI + 1 : pnSI;
						tempArray = mergeParagraphWidth(parentNode, si, ei,
								tnList, siOfTnList, eiOfTnList);
						siOfTnList = tempArray[0];
						eiOfTnList = tempArray[1];

					} else { // 不同样式
						if (isDefStyle) // 如果是默认属性，那么不做任何事情
							continue;

						tempArray = applyStyleToLeaf(stlNode, newStyle, tnList,
								siOfTnList, eiOfTnList);
						siOfTnList = tempArray[0];
						eiOfTnList = tempArray[1];
					}
				}
			} else { // 分割点start和end不相等
				// e. 分割点为段落的根节点
				if (sepNode.getNodeType() == 4098) {
					// Cutting at the end line first leaves the start index untouched and keeps
					// eiOfTnList right for its chain insert. The start-line cut then shifts both
					// root indices by one, after which the children from the start index to the
					// end index hold exactly the range.
					this.separateWithEndLine((ParaRootNode) sepNode, tnList,
							siOfTnList, eiOfTnList);
					this.separateWithStartLine((ParaRootNode) sepNode, tnList,
							siOfTnList, eiOfTnList);
					int sepEI = sepNode.getEndIndex();
					int sepSI = sepNode.getStartIndex();

					if (isDefStyle) {
						// For a default value, elements of this type found among the root's
						// children are unwrapped, and the range is then merged.
						this.clearStyleType(sepNode, newStyle.getStyleType());
						tempArray = this.mergeParagraphWidth((ParaRootNode) sepNode, sepSI, sepEI,
								tnList, siOfTnList, eiOfTnList);
						siOfTnList = tempArray[0];
						eiOfTnList = tempArray[1];
					} else {
						// 把sepNode范围内的子节点，放到newStyle节点中去
						ParaStyleNode nNode = (createStyleElement(newStyle));
						// Otherwise the range's root children move into a new element of the new
						// style. Any inner element of the same type is unwrapped so it cannot
						// override the new value, and the new element takes their place at sepSI.
						this.moveChildrenNode(sepNode, nNode, sepSI, sepEI);
						this.clearStyleType(nNode, newStyle.getStyleType());
						basicComponentLogic.add((JetContainable) sepNode,
								(JetRptObject) nNode, sepSI);
						// 合并范围： sepSI-1到sepSI, 如果sepSI为0，那么从0到sepSI; 如果sepSI+1到最大，那么试着sepSI到sepSI+1。
						int si = sepSI == 0 ? 0 : sepSI - 1;
						int ei = sepSI + 1 < sepNode.length() ? sepSI + 1 : sepSI;
						tempArray = mergeParagraphWidth(sepNode, si, ei, tnList,
								siOfTnList, eiOfTnList);
						siOfTnList = tempArray[0];
						eiOfTnList = tempArray[1];
					}
				} else { // f. 分割点为样式节点
					// Same steps as the same-type case above, except that when the separator's
					// type differs from the new style's, the middle tree's contents may need a new
					// element.
					int pnSI = parentNode.getStartIndex();
					ParaStyleNode[] lmrTrees = separateStyleNode((ParaStyleNode) sepNode,
							tnList, siOfTnList, eiOfTnList);

					// 把右子树添加回parent
					if (lmrTrees[2] != null)
					{
						basicComponentLogic.add((JetContainable) parentNode, (JetRptObject) lmrTrees[2],
								pnSI + 1);
					}

					// 展开或修改parent对应位置的value,注意，默认属性时要移动子树
					if (((ParaStyleNode) sepNode).getStyleType() == newStyle
							.getStyleType()) {
						if (!isDefStyle) { // 不是默认属性，我们修改style value
							lmrTrees[1].setStyle(newStyle);
							if (pnSI + 1 < parentNode.length()) {
								tempArray = mergeParagraphWidth(parentNode, pnSI,
										pnSI + 1, tnList, siOfTnList, eiOfTnList);
								siOfTnList = tempArray[0];
								eiOfTnList = tempArray[1];
							}
						} else { // 如果是默认属性，我们移动子树
							int mTlen = sepNode.length();
							moveChildrenNode((ParaStyleNode) sepNode,
									0, (sepNode.length() - 1),
									parentNode, pnSI);
							basicComponentLogic.remove((JetRptObject) sepNode);
							if (pnSI + mTlen < parentNode.length()) {
								tempArray = mergeParagraphWidth(parentNode, pnSI
										+ mTlen - 1, pnSI + mTlen, tnList,
										siOfTnList, eiOfTnList);
								siOfTnList = tempArray[0];
								eiOfTnList = tempArray[1];
							}
						}
					} else { // 本身样式不是该样式，那么展开并添加内部节点
						// For another type, the middle tree's children move into a new element of
						// the new style that becomes its only child, so the text keeps the middle
						// tree's style and gains the new one.
						if (!isDefStyle) {
							ParaStyleNode nNode = this.createStyleElement(newStyle);
							this.moveChildrenNode(sepNode, nNode);
							this.clearStyleType(nNode, newStyle.getStyleType());
							tempArray = this.mergeWholeTrunk(nNode, tnList,
									siOfTnList, eiOfTnList);
							siOfTnList = tempArray[0];
							eiOfTnList = tempArray[1];
							basicComponentLogic.add((JetContainable) sepNode, (JetRptObject) nNode);
							// The merge with the right sibling is only tried when a right tree was
							// split off.
							if (lmrTrees[2] != null) {
								tempArray = this.mergeParagraphWidth(parentNode,
										pnSI, pnSI + 1, tnList, siOfTnList,
										eiOfTnList);
								siOfTnList = tempArray[0];
								eiOfTnList = tempArray[1];
							}
						} else {
							// With a default value the middle tree keeps its own style; only
							// elements of the new type inside it are unwrapped, and the tree is
							// merged.
							this.clearStyleType(sepNode, newStyle.getStyleType());
							tempArray = this.mergeWholeTrunk(sepNode, tnList,
									siOfTnList, eiOfTnList);
							siOfTnList = tempArray[0];
							eiOfTnList = tempArray[1];
						}
					}

					// 把左子树添加回parent
					if (lmrTrees[0] != null)
					{
						basicComponentLogic.add((JetContainable) parentNode, (JetRptObject) lmrTrees[0],
								pnSI);
					}

					// 合并范围： PNSI-1到PNSI, 如果PNSI为0，那么从0到PNSI; 如果PNSI+1到最大，那么试着PNSI到PNSI+1。
					int si = pnSI == 0 ? 0 : pnSI - 1;
					int ei = pnSI + 1 < parentNode.length() ? pnSI + 1 : pnSI;
					tempArray = mergeParagraphWidth(parentNode, si, ei, tnList,
							siOfTnList, eiOfTnList);
					siOfTnList = tempArray[0];
					eiOfTnList = tempArray[1];
				}
			}
		}

		// 空段落上应用非默认样式时，直接设置段落自身的属性
		if (!isDefStyle && begin == 0 && end == 0
				&& getParagraphSize(paragraph) == 0) {
			// Reached with begin and end both 0 on a paragraph that has no leaves, where the loop
			// above did nothing; the value is stored on the paragraph property of that name, if
			// one exists.
			JetProperty props = paragraph.nameToProperty(styleName);
			if (props != null)
				props.setUnitValue(value);
		}

		tnList.clear();
		tnList = null;
		startLine = null;
		endLine = null;
		return paragraph;
	}

	/**
	 * 清除段落起始位置(begin)和结束位置(end)间的样式信息
	 * 
	 * @param begin
	 *            起始位置
	 * @param end
	 *            结束位置
	 * @return 返回被处理的段落
	 */
	public JetRptParagraph clearTextStyle(JetRptParagraph paragraph, int begin,
			int end) {

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null || begin >= end)
			return paragraph;

		ParaNodeList startLine = new ParaNodeListImpl(), endLine = new ParaNodeListImpl();
		int siOfTnList = 0, eiOfTnList = -1;
		int parsedLength = 0;
		int[] tempArray = null;

		// a. 第一步，获取起始和结束线
		tempArray = getStartLine(startLine, begin, true, tnList, 0, 0);
		parsedLength = tempArray[0];
		siOfTnList = tempArray[1];
		if (startLine.isEmpty())
			return paragraph;
		tempArray = getEndLine(endLine, end, true, tnList, siOfTnList, parsedLength);
		eiOfTnList = tempArray[2];

		ParaTrunkNode sepNode = getSeparatorNode(startLine, -1);
		ParaNodeList backupList = new ParaNodeListImpl();
		// The leaves of the range are first saved as unstyled pieces: partial text at both ends is
		// cut to the selection and adjacent text is joined, so they can be put back after the
		// styled originals are deleted.
		backupRange(tnList, siOfTnList, eiOfTnList, backupList);

		// b. 如果分隔点是根节点
		if (sepNode.getNodeType() == 4098) {
			int sepSi = sepNode.getStartIndex();
			int sepEi = sepNode.getEndIndex();

			// 开始和结束在同一子节点，那么返回
			if (sepSi == sepEi)
				return paragraph;

			// 按结束线分割
			separateWithEndLine(root, tnList, siOfTnList, eiOfTnList);

			// 删除分隔范围内开始节点之后的子节点
			int i;
			// The root children after the start child up to sepEi are removed from the highest
			// index down, so each removal leaves the lower indices valid; the end-line cut above
			// has already moved the rest of the last child to sepEi+1, where it is kept.
			for (i = sepEi; i > sepSi; i--)
				basicComponentLogic.remove((JetRptObject) sepNode.childAt(i));

			// 用开始线处理删除节点
			ParaNode opNode = root.childAt(root.getStartIndex());
			// The start child keeps only what lies before the range, and it disappears when
			// nothing of it remains there.
			this.deleteNodeOnStartLine(opNode, tnList);

			// 恢复备份的无样式节点
			int insertPos = sepSi;
			// The saved pieces go after the start child when part of it remains, and otherwise at
			// its old index.
			if (!opNode.isInfiniteLeft()
					&& opNode.getNodeType() != 258) {
				insertPos = sepSi + 1;
			} else {
				insertPos = sepSi;
			}
			int backupLen = backupList.size();
			// backupList is used as a stack, as the peek calls in backupRange rely on, so pops
			// come back last-first; inserting each at the same insertPos restores the original
			// order.
			while (!backupList.isEmpty()) {
				basicComponentLogic.add((JetContainable) sepNode,
						(JetRptObject) backupList.pop(), insertPos);
			}

			// 合并
			if (insertPos > 0) {
				// The pieces are merged with their neighbours on both sides, so plain text next to
				// plain root-level text becomes one leaf.
				mergeParagraphWidth(root, insertPos - 1, insertPos,
						tnList, siOfTnList, eiOfTnList);
			}
			if (insertPos + backupLen < sepNode.length()) {
				mergeParagraphWidth(root, insertPos
						+ backupLen - 1, insertPos + backupLen, tnList,
						siOfTnList, eiOfTnList);
			}

		} else {
			// c. 如果分隔点是样式节点
			int insertPos = root.getEndIndex();
			// insertPos is taken before the end-line cut, which puts the styled remainder at that
			// same index. The saved pieces inserted there afterwards push it to the right, so they
			// sit between the styled text before the range and the styled text after it.
			insertPos++;

			// 按结束线分割
			separateWithEndLine(root, tnList, siOfTnList, eiOfTnList);

			// 恢复备份的无样式节点
			while (!backupList.isEmpty()) {
				basicComponentLogic.add((JetContainable) root,
						(JetRptObject) backupList.pop(), insertPos);
			}

			// 删除开始节点之后的子节点，再用开始线处理删除节点
			int i = 0, size = sepNode.length();
			// Everything in the separator after its start child is then removed, highest index
			// first, and deleteNodeOnStartLine trims the separator itself.
			for (i = size - 1; i > sepNode.getStartIndex(); i--)
				basicComponentLogic.remove((JetRptObject) sepNode.childAt(i));
			this.deleteNodeOnStartLine(sepNode, tnList);
		}

		tnList.clear();
		tnList = null;
		return paragraph;
	}

	// 把siOfTnList与eiOfTnList之间的元素装到backupList中，相邻文本合并为新节点.
	private void backupRange(ParaNodeList leafList, int siOfTnList,
			int eiOfTnList, ParaNodeList backupList) {

		// When the range spans several leaves, the first is cut from its start index, the middle
		// ones are taken whole and the last is cut at its end index; a text piece that follows
		// text is appended to the stack top instead of being pushed. Example: leaves 'abc' from
		// index 1, 'de', and 'fg' up to index 1 give the single piece 'bcdef'.
		if (siOfTnList != eiOfTnList) {
			backupList.clear();

			// 在startIndex所在节点进行处理
			ParaNode node = leafList.item(siOfTnList);
			if (node.getNodeType() == 257) {
				String text = ((ParaTextNode) node).substring(node
						.getStartIndex());
				ParaTextNode nNode = createTextSegment(text);
				backupList.push(nNode);
			} else {
				// Replace leaves are pushed as the original nodes, not as copies.
				backupList.push(node);
			}

			// 含头不含尾,(siOfTnList+1到eiOfTnList-1)的元素复制
			int i;
			for (i = siOfTnList + 1; i < eiOfTnList; i++) {

				node = leafList.item(i);
				ParaNode preNode = backupList.peek();
				if (preNode.getNodeType() == 258
						|| node.getNodeType() == 258) {
					backupList.push(node);
				} else {
					String text = ((ParaTextNode) preNode).getNodeText();
					text = text.concat(((ParaTextNode) node).getNodeText());
					((ParaTextNode) preNode).setNewText(text);
				}
			}

			// 处理后部
			node = leafList.item(eiOfTnList);
			if (node.getNodeType() != 257) {
				backupList.push(node);
			} else {
				ParaNode preNode = backupList.peek();
				if (preNode.getNodeType() != 257) {
					backupList.push(node);
				} else {
					String text = ((ParaTextNode) preNode).getNodeText();
					text = text.concat(((ParaTextNode) node).substring(0, node
							.getEndIndex()));
					((ParaTextNode) preNode).setNewText(text);
				}
			}
		} else {
			// A range inside one leaf yields just the cut text, or the replace leaf itself.
			ParaNode node = leafList.item(siOfTnList);
			if (node.getNodeType() == 257) {
				String text = ((ParaTextNode) node).substring(node
						.getStartIndex(), node.getEndIndex());
				backupList.push(createTextSegment(text));
			} else {
				backupList.push(node);
			}
		}
	}

	/**
	 * 在段落指定位置插入文本
	 * 
	 * @param pos
	 *            插入的位置
	 * @param text
	 *            插入的文本
	 * @return 返回段落
	 */
	public JetRptParagraph insertText(JetRptParagraph paragraph, int pos,
			String text) {

		if (text == null || text.length() == 0)
			return paragraph;

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return paragraph;
		ParaNodeList startLine = new ParaNodeListImpl();
		// Replace leaves count with their own length() here. When pos lies past every leaf, the
		// start line stays empty and siOfTnList equals the chain size.
		int[] tempArray = getStartLine(startLine, pos, true, tnList, 0, 0); // 设置起始线
		int siOfTnList = tempArray[1];
		int eiOfTnList = tempArray[2];

		// a. 起始线为空，此时不需要进行分割处理
		if (startLine.isEmpty()) {
			// siOfTnList-1 is then the last leaf. The text is appended to it only when it is text
			// directly under the root; otherwise a new root-level segment is added at the end, so
			// the text takes no style element's style.
			ParaNode lNode = tnList.item(siOfTnList - 1);
			// 在同一父根下处理.
			if (lNode != null
					&& lNode.getNodeType() != 258
					&& lNode.parent().getNodeType() == 4098) {
				((ParaTextNode) lNode).appendString(text);
			} else {
				ParaTextNode newNode = createTextSegment(text);
				basicComponentLogic.add((JetContainable) root, (JetRptObject) newNode);
			}
		} else { // b. 起始线不为空
			// The leaf holding pos. When it does not report isInfiniteLeft it must be text, since
			// a replace leaf is handled in the first branch; the text then goes into it through
			// appendString and keeps that leaf's ancestor styles.
			ParaNode opNode = tnList.item(siOfTnList);
			// At a leaf's left edge, or on a replace leaf, the text belongs between two leaves. It
			// goes into a root-level text neighbour when one exists, the left one first, and
			// otherwise into a new root-level segment, so it picks up no style element.
			if (opNode.isInfiniteLeft()
					|| opNode.getNodeType() == 258) { // (i)
				// 无限左端部||op为替换元素
				ParaNode lNode = tnList.item(siOfTnList - 1);
				if (lNode != null
						&& lNode.getNodeType() != 258) {
					// 如果前部在根节点下，直接追加
					if (lNode.parent().getNodeType() == 4098) {
						((ParaTextNode) lNode).setNewText(((ParaTextNode) lNode)
								.getNodeText()
								+ text);
					} else {
						// 如果后部为替换元素，那么将text插入到替换元素之前
						if (opNode.getNodeType() == 258) {

							// Placed at the root's start index, in front of the root child that
							// holds the replace leaf.
							ParaTextNode nNode = createTextSegment(text);
							basicComponentLogic.add((JetContainable) root,
									(JetRptObject) nNode, root.getStartIndex());

						} else if (opNode.parent().getNodeType() == 4098) {
							((ParaTextNode) opNode).setNewText(text
									+ ((ParaTextNode) opNode).getNodeText());
						} else { // (ii) 按开始线分割后插入新节点
							// The root child holding the leaf is cut at the start line, which
							// moves the root's start index onto the right piece, so the new
							// segment goes between the two pieces; if that child reports
							// isInfiniteLeft nothing is cut and the segment goes in front of it.
							this.separateWithStartLine(root, tnList,
									siOfTnList, eiOfTnList);
							ParaTextNode nNode = createTextSegment(text);
							basicComponentLogic.add((JetContainable) root,
									(JetRptObject) nNode, root.getStartIndex());
						}
					}
				} else {// 前部为空或为替换元素
					if (opNode.getNodeType() != 258
							&& opNode.parent().getNodeType() == 4098) {
						((ParaTextNode) opNode).setNewText(text
								+ ((ParaTextNode) opNode).getNodeText());
					} else {
						ParaTextNode nNode = createTextSegment(text);
						basicComponentLogic.add((JetContainable) root,
								(JetRptObject) nNode, root.getStartIndex());
					}
				}
			} else { // (iii)不开始于无限左端部
				((ParaTextNode) opNode).appendString(text);
			}
		}

		startLine.clear();
		tnList.clear();
		startLine = null;
		tnList = null;
		return (JetRptParagraph) root;
	}

	/**
	 * 段落位置插入替换对象
	 * @param pos 插入的位置
	 * @param object 插入的对象
	 * @return  返回段落
	 */
	public JetRptParagraph insertReplaceElement(JetRptParagraph paragraph,
			int pos, JetRptObject object) {

		// Order matters: handleSpecialProperty only acts on an object whose parent is a replace
		// element, so it runs after createReplaceElement has attached the object.
		JetRptParaReplaceElement pcs = createReplaceElement(object);
		JetRptParagraph retPara = insertReplaceObjectAtPosition(paragraph,
				pcs, pos);
		handleSpecialProperty(pcs.getObject());
		return retPara;
	}

	/**
	 * 删除段落指定范围内的元素(包括替换元素)
	 * 
	 * @param begin
	 *            开始offset
	 * @param end
	 *            结束offset
	 * @return 段落
	 */
	public JetRptParagraph deleteParagraphElements(JetRptParagraph paragraph,
			int begin, int end) {

		// 第零步，对参数进行校验
		if (begin >= end)
			return paragraph;

		// 第一步，获取起始和结束线
		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return paragraph;
		ParaNodeList startLine = new ParaNodeListImpl();
		// Replace leaves count with their own length() here, so a range covering one removes that
		// element as a whole.
		int[] tempArray = getStartLine(startLine, begin, true, tnList, 0, 0);
		int parsedLength = tempArray[0];
		int siOfTnList = tempArray[1];
		if (startLine.isEmpty()) {
			tnList.clear();
			tnList = null;
			startLine = null;
			return paragraph;
		}
		ParaNodeList endLine = new ParaNodeListImpl();
		tempArray = getEndLine(endLine, end, true, tnList, siOfTnList,
				parsedLength);
		parsedLength = tempArray[0];
		siOfTnList = tempArray[2];

		// 第二步,查找分割点
		ParaTrunkNode sepNode = getSeparatorNode(startLine, -1);

		// 第三步,处理分割点
		// (i).begin和end在同一个子节点
		if (sepNode.getStartIndex() == sepNode.getEndIndex()) {
			// Both ends lie under one child. A text leaf keeps the parts before its start index
			// and from its end index on: 'hello' with indices 1 and 3 becomes 'hlo'.
			ParaNode child = sepNode.childAt(sepNode
					.getStartIndex());
			if (child.getNodeType() == 257) {
				ParaTextNode ttNode = (ParaTextNode) child;
				String left = ttNode.substring(0, ttNode.getStartIndex());
				String right = ttNode.substring(ttNode.getEndIndex());
				if (left.length() > 0 && right.length() > 0) {
					ttNode.setNewText(left + right);
				} else if (left.length() > 0) {
					ttNode.setNewText(left);
				} else if (right.length() > 0) {
					ttNode.setNewText(right);
				} else {
					// If the whole leaf goes and it is the separator's only child, deleteNodeFully
					// also drops the ancestors left empty. Otherwise the leaf is removed, and the
					// neighbours that now touch are merged when both exist, judged against the
					// length before removal.
					int oldLen = sepNode.length();
					if (oldLen == 1)
						this.deleteNodeFully(sepNode, tnList);
					else {
						basicComponentLogic.remove((JetRptObject) child);
						// 合并范围： sepNode.getStartIndex()-1到sepNode.getStartIndex()
						if (sepNode.getStartIndex() > 0
								&& sepNode.getStartIndex() < oldLen - 1) {
							this.mergeParagraphWidth(sepNode, sepNode
									.getStartIndex() - 1, sepNode
									.getStartIndex(), tnList, -1, -1);
						}
					}
				}
			} else if (child.getNodeType() == 258) {
				// A replace child is removed the same way: with children 'ab', the element and
				// 'cd', the test 1 > 0 and 1 < 2 passes, and merging indices 0 and 1 yields
				// 'abcd'.
				int oldLen = sepNode.length();
				basicComponentLogic.remove((JetRptObject) child);
				if (sepNode.getStartIndex() > 0
						&& sepNode.getStartIndex() < oldLen - 1) {
					this.mergeParagraphWidth(sepNode, sepNode.getStartIndex() - 1,
							sepNode.getStartIndex(), tnList, -1, -1);
				}
			}
		} else { // (ii) 开始和结束不在同一个子节点
			// The range spans several children. A separator that reports both infinite edges is
			// fully selected, so it is deleted together with any ancestors it was the only child
			// of.
			boolean isInfiniteLeft = sepNode.isInfiniteLeft();
			boolean isInfiniteRight = sepNode.isInfiniteRight();
			if (isInfiniteLeft && isInfiniteRight) {
				this.deleteNodeFully(sepNode, tnList);
			} else {
				if (isInfiniteLeft) {
					// With only the left edge infinite, the children before the end child are
					// removed from the top down. The end child is then at index 0 and keeps just
					// the part after the range.
					int eIdx = sepNode.getEndIndex();
					for (int i = eIdx - 1; i >= 0; i--)
						basicComponentLogic.remove((JetRptObject) sepNode.childAt(i));
					this.deleteNodeOnEndLine(sepNode.childAt(0), tnList);
				} else if (isInfiniteRight) {
					int sIdx = sepNode.getStartIndex();
					for (int i = sepNode.length() - 1; i > sIdx; i--)
						basicComponentLogic.remove((JetRptObject) sepNode.childAt(i));
					this.deleteNodeOnStartLine(sepNode.childAt(sIdx), tnList);
				} else {
					// The end child is handled first, then the middle children from the top down,
					// then the start child, because working from the right keeps sIdx on the start
					// child. The start and end remnants then become neighbours and are merged; if
					// the end child vanished entirely there is no sIdx+1, so only sIdx is merged.
					int eIdx = sepNode.getEndIndex();
					int sIdx = sepNode.getStartIndex();
					this.deleteNodeOnEndLine(sepNode.childAt(eIdx), tnList);
					for (int i = eIdx - 1; i > sIdx; i--)
						basicComponentLogic.remove((JetRptObject) sepNode.childAt(i));
					this.deleteNodeOnStartLine(sepNode.childAt(sIdx), tnList);
					if (sIdx + 1 >= sepNode.length()) { // 是否合并
						this.mergeParagraphWidth(sepNode, sIdx, sIdx, tnList, -1, -1);
					} else {
						this.mergeParagraphWidth(sepNode, sIdx, sIdx + 1, tnList, -1, -1);
					}
				}
			}
		}

		startLine.clear();
		endLine.clear();
		tnList.clear();
		startLine = null;
		endLine = null;
		tnList = null;
		return paragraph;
	}

	/**删除段落指定的替换元素
	 * @param replaceElement 被删除的替换元素
	 * @return 段落
	 */
	public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph paragraph,
			JetRptParaReplaceElement replaceElement) {

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root != null) {

			// idx is the element's position among the paragraph's children, and a negative result
			// fails the idx >= 1 test, so no merge follows. With children 'ab', the element and
			// 'cd', idx is 1 and the length after removal is 2, so 'ab' and 'cd' are merged.
			int idx = paragraph.indexOf(replaceElement, -1);
			basicComponentLogic.remove(replaceElement);

			// 合并范围： idx-1到idx
			if (idx >= 1 && idx < paragraph.length())
				this.mergeParagraphWidth(paragraph, idx - 1, idx, tnList, -1, -1);
		}

		tnList.clear();
		tnList = null;
		return paragraph;
	}

	/**
	 * 把段落srcParagraph的Section插入到destParagraph指定位置insertPosition处
	 * 
	 * @param srcParagraph
	 *            源段落
	 * @param selectionStart
	 *            Section开始位置
	 * @param selectionEnd
	 *            Secton结束位置
	 * @param destParagraph
	 *            目标段落
	 * @param insertPosition
	 *            插入的目的位置
	 * @return 段落数组（第一个为源段落，第二个为目的段落）
	 */
	public JetRptParagraph[] insertSelectionTo(JetRptParagraph srcParagraph,
			int selectionStart, int selectionEnd, JetRptParagraph destParagraph,
			int insertPosition) {

		// Invalid ranges and a negative insert position return both paragraphs untouched; the
		// array always holds the source first and the destination second.
		if (srcParagraph == null || selectionEnd < 0
				|| selectionStart >= selectionEnd || insertPosition < 0) {
			return new JetRptParagraph[] { srcParagraph, destParagraph };
		}

		// a. 初始化源段落,目的段落
		ParaNodeList destTnList = new ParaNodeListImpl();
		ParaNodeList srcTnList = new ParaNodeListImpl();
		ParaRootNode destRoot = initParagraphLogic(destParagraph, destTnList);
		ParaRootNode srcRoot = initParagraphLogic(srcParagraph, srcTnList);

		ParaNodeList srcStartLine = new ParaNodeListImpl();
		// The source start and end lines leave srcRoot's start and end indices on the first and
		// last root children of the selection, while the edge leaves' own indices mark the cut
		// points that copyRangeTo uses.
		int[] tempArray = getStartLine(srcStartLine, selectionStart, true,
				srcTnList, 0, 0);
		int sParseLen = tempArray[0];
		int sSiOfTnList = tempArray[1];
		if (destRoot == null || srcRoot == null || srcStartLine.isEmpty()) {
			return new JetRptParagraph[] { srcParagraph, destParagraph };
		}

		// b. 获取源段落的终点线
		ParaNodeList srcEndLine = new ParaNodeListImpl();
		getEndLine(srcEndLine, selectionEnd, true, srcTnList, sSiOfTnList,
				sParseLen);

		// c. 获取目的段落的起始线
		ParaNodeList destStartLine = new ParaNodeListImpl();
		getStartLine(destStartLine, insertPosition, true, destTnList, 0, 0);

		// d. 如果目的段落的起始线为空，那么直接在末尾插入源段落的Section
		if (destStartLine.isEmpty()) {
			// An insertPosition past the destination's end: the copy is appended and merged with
			// the previous last child.
			int insertIdx = destRoot.length();
			this.copyRangeTo(srcRoot, srcRoot.getStartIndex(), srcRoot
					.getEndIndex(), destRoot, insertIdx);
			if (insertIdx > 0)
				this.mergeParagraphWidth(destRoot, insertIdx - 1, insertIdx,
						destTnList, -1, -1);
		} else {
			// e. 按开始线分割目的段落
			this.separateWithStartLine(destRoot, destTnList, -1, -1);

			// f. 插入源段落Section,并处理连接点。
			int insertIdx = destRoot.getStartIndex();
			// After the cut, destRoot's start index is on the right-hand piece, so the copy goes
			// between the two pieces. copyRangeTo adds one node per source root child in the
			// selection: a selection spanning source children 1 to 3 gives insertCount 3, and the
			// right seam lies between insertIdx+2 and insertIdx+3.
			int insertCount = srcRoot.getEndIndex() - srcRoot.getStartIndex()
					+ 1;
			int oldLength = destRoot.length();
			this.copyRangeTo(srcRoot, srcRoot.getStartIndex(), srcRoot
					.getEndIndex(), destRoot, insertIdx);

			// The right seam is merged before the left one, so a merge there cannot shift
			// insertIdx-1 and insertIdx.
			if (insertIdx < oldLength)
				this.mergeParagraphWidth(destRoot, insertIdx + insertCount - 1,
						insertIdx + insertCount, destTnList, -1, -1);
			if (insertIdx > 0)
				this.mergeParagraphWidth(destRoot, insertIdx - 1, insertIdx,
						destTnList, -1, -1);
		}

		return new JetRptParagraph[] { srcParagraph, destParagraph };
	}

	/**合并分离段落
	 * @param paragraph1  分离的段落1
	 * @param paragraph2  分离的段落2
	 * @return paragraph1，为null时返回paragraph2
	 */
	public JetRptParagraph mergeParagraph(JetRptParagraph paragraph1,
			JetRptParagraph paragraph2) {

		// A null paragraph1 returns paragraph2 as it is; a null paragraph2 leaves paragraph1
		// unchanged.
		if (paragraph1 != null) {
			if (paragraph2 != null) {
				// An empty paragraph2 is simply removed. An empty paragraph1 takes all of
				// paragraph2's children, with no style wrapping, and paragraph2 is then removed.
				if (paragraph2.length() == 0)
					basicComponentLogic.remove(paragraph2);
				else if (paragraph1.length() == 0) {
					this.moveChildrenNode(paragraph2, paragraph1);
					basicComponentLogic.remove(paragraph2);
				} else {
					ParaNodeList tnList = new ParaNodeListImpl();
					initParagraphLogic(paragraph1, tnList);

					// Style names whose paragraph-level value differs between the two paragraphs
					// are collected with paragraph2's value, so the moved text keeps paragraph2's
					// values under paragraph1's defaults.
					Hashtable<String,String> nonDef = new Hashtable<String,String>();
					for (int i = 0; i < NStyle.TYPE_NAME.length; i++) {
						String srcDef = paragraph2
								.nameToProperty(NStyle.TYPE_NAME[i])
								.toUnitString();
						String destDef = paragraph1
								.nameToProperty(NStyle.TYPE_NAME[i])
								.toUnitString();

						if (!srcDef.equals(destDef))
							nonDef.put(NStyle.TYPE_NAME[i], srcDef);
					}

					int oldSize = paragraph1.length();
					int newChildCnt = 0;
					// The child list is copied first, because each child is removed from
					// paragraph2 during the iteration.
					List para2Children = new Vector(paragraph2
							.getChildrenList());
					if (nonDef.isEmpty()) {
						Iterator it = para2Children.iterator();
						while (it.hasNext()) {
							Object obj = it.next();
							basicComponentLogic.remove((JetObject) obj);
							basicComponentLogic.add(paragraph1, (JetObject) obj);
							newChildCnt++;
						}
					} else {
						// Consecutive non-replace children are gathered in temp and wrapped
						// together in nested elements carrying paragraph2's differing values; a
						// replace child ends the run and is moved unwrapped. Example: children
						// 'a', a replace element and 'b', with one differing style, give an
						// element around 'a', then the replace element, then an element around
						// 'b', so newChildCnt is 3.
						List<ParaNode> temp = new Vector<ParaNode>();
						Iterator it = para2Children.iterator();
						while (it.hasNext()) {
							Object obj = it.next();
							if (obj instanceof ParaNode) {
								// 替换节点不包进样式节点
								if (((ParaNode) obj).getNodeType() == 258) {
									if (temp.size() > 0) {
										basicComponentLogic.add(paragraph1,
												wrapWithStyles(nonDef, temp));
										newChildCnt++;
										temp.clear();
									}
									basicComponentLogic.remove((JetObject) obj);
									basicComponentLogic.add(paragraph1, (JetObject) obj);
									newChildCnt++;
								} else {
									temp.add((ParaNode) obj);
								}
							}
						}

						if (temp.size() > 0) {
							basicComponentLogic.add(paragraph1, wrapWithStyles(
									nonDef, temp));
							newChildCnt++;
							temp.clear();
						}
					}

					// The merge runs from the last old child through the new ones, joining the
					// seam and any equal neighbours; with oldSize 2 and 3 new children it covers
					// indices 1 to 4.
					this.mergeParagraphWidth(paragraph1, oldSize - 1, oldSize - 1
							+ newChildCnt, tnList, -1, -1);

					tnList.clear();
					tnList = null;
				}
			}

			return paragraph1;
		} else {
			return paragraph2;
		}
	}

	/**
	 * 为nonDef中每个样式建立一层嵌套的样式节点，并把temp中所有节点依次附着到最内层节点下
	 */
	private JetRptParaStyleElement wrapWithStyles(Hashtable<String,String> nonDef, List<? extends ParaNode> temp) {
		// Only called with a non-empty map, so at least one element exists. Each entry's element
		// is nested inside the previous one in the map's iteration order, and the outermost one is
		// returned. The nesting links are set on the children vectors directly, while the moved
		// nodes go through basicComponentLogic.
		JetRptParaStyleElement rootNode = null;
		ParaNode curNode = null;
		Iterator<Entry<String,String>> it = nonDef.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String,String> e = it.next();
			ParaNode nextNode = (JetRptParaStyleElement) createStyleElement(new ParaStyle(e.getKey(),
					new ParaStyleValue(e.getValue(), 9002)));
			if (curNode == null) {
				rootNode = (JetRptParaStyleElement) nextNode;
			} else {
				((JetObject) nextNode).setParentDirectly((JetContainable) curNode);
				((JetContainable) curNode)
						.getChildren().add((JetObject) nextNode);
			}

			curNode = nextNode;
		}

		// 把temp中所有节点依次附着到最内层节点
		for (ParaNode n : temp) {
			basicComponentLogic.remove((JetObject) n);
			basicComponentLogic.add((JetContainable) curNode, (JetObject) n);
		}
		return rootNode;
	}

	/**
	 * 该方法将当前段落在指定位置拆为两个段落；位置在段落末尾时，
	 * 把最后一个文本节点的属性拷贝到新段落
	 * 
	 * @param pos
	 *            新段落起始位置
	 * @return 两个拆分的段落信息
	 */
	public JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, int pos) {

		// a. 获取初始数据
		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return new JetRptParagraph[] { null, null };
		JetRptParagraph[] ret = new JetRptParagraph[2];
		ret[0] = (JetRptParagraph) root;
		// The second paragraph starts editable, with every property copied from the first.
		ret[1] = new JetRptParagraph();
		ret[1].setEditable();
		JetRptObject.copyProperties((JetRptObject) ret[1], (JetRptObject) ret[0]);

		// b. 确定分隔点，以段落位置为准
		ParaNodeList startLine = new ParaNodeListImpl();
		int[] tempArray = getStartLine(startLine, pos, true, tnList, 0, 0);
		int siOfTnList = tempArray[1];
		int eiOfTnList = tempArray[2];
		// When pos lies past every leaf nothing moves and the second paragraph stays empty. It
		// takes the properties of the last text leaf, scanning back over zero-length replace
		// leaves and stopping at any replace leaf with a positive length.
		if (startLine.isEmpty()) {
			if (tnList.size() != 0) { // copy末尾文本节点的属性
				ParaNode lNode;
				while (true) {
					if (tnList.isEmpty())
						break;

					lNode = tnList.pop();
					if (lNode.getNodeType() == 257) {
						JetRptObject.copyProperties((JetRptObject) ret[1], (JetRptObject) lNode);
						break;
					} else {
						if (((ParaReplaceNode) lNode).length() > 0)
							break;
					}
				}
			}

			startLine.clear();
			startLine = null;
			tnList.clear();
			tnList = null;
			return ret;
		}

		// b. 对分离点的各种情况进行处理
		ParaNode lNode = tnList.item(siOfTnList - 1);
		ParaNode opNode = tnList.item(siOfTnList);
		// No cut is needed when the leaf at pos reports isInfiniteLeft and either nothing precedes
		// it or it sits directly under the root: the root child at the start index already begins
		// at pos.
		if ((lNode == null && opNode.isInfiniteLeft())
				|| ((opNode.parent().getNodeType() == 4098) && opNode
						.isInfiniteLeft())) // (a).无限左端部
		{
			// When no leaf precedes pos and the leaf is inside a style element, the first
			// paragraph, which keeps nothing before pos, takes the properties of that first leaf.
			if (lNode == null && opNode.parent().getNodeType() != 4098) // （a.i)
			{
				JetRptObject.copyProperties((JetRptObject) ret[0], (JetRptObject) opNode);
			}
		} else {
			// The cut is also skipped when the leaf opens a styled subtree right after root-level
			// text; otherwise the root child is cut at the start line and the start index moves
			// onto its right piece. The root children from the start index to the end then move
			// into the second paragraph.
			if (!(lNode != null
					&& lNode.parent().getNodeType() == 4098 && opNode
					.isInfiniteLeft())) {
				this.separateWithStartLine(ret[0], tnList, siOfTnList,
						eiOfTnList);
			}
		}

		// c. 组装两个段落并返回
		this.moveChildrenNode(ret[0], ret[1], ret[0].getStartIndex(),
				ret[0].length() - 1);
		startLine.clear();
		startLine = null;
		tnList.clear();
		tnList = null;
		return ret;
	}

	private boolean isDefaultStyle(ParaRootNode rootNode, NStyle style) {

		// Values are compared as strings; a style name without a paragraph default is never
		// treated as default.
		String stlName = style.getStyleName();
		String stlValue = style.getValue().getStringValue();
		String defValue = ((JetRptParagraph) rootNode)
				.getStyleDefValueString(stlName);
		if (defValue != null) {
			return stlValue.equals(defValue);
		}
		return false;
	}

	/**
	 * 段落逻辑初始化,建立段落的叶子结点链
	 * 
	 * @return-ParaTree:构造好的树根，假如paragraph为空返回null<br>
	 */
	protected ParaRootNode initParagraphLogic(JetRptParagraph paragraph,
			ParaNodeList tnList) {
		if (paragraph == null)
			return null;
		else {
			return parseRoot(paragraph, tnList);
		}
	}

	/**
	 * 建立段落的叶子结点链，并重置各节点的起止索引，这个方法必须在段落编辑开始时调用
	 *
	 * @param rootNode 段落根节点
	 * @param tnList 要求输出的叶子节点链
	 * @return -段落根节点
	 */
	protected ParaRootNode parseRoot(ParaRootNode rootNode, ParaNodeList tnList) {
		ParaRootNode root = rootNode;
		if (tnList == null)
			tnList = new ParaNodeListImpl();
		else
			tnList.clear();

		// Every node visited gets resetSEIndex, which clears start and end indices left by an
		// earlier edit, so the lines built next start from a clean state.
		TreeIterater it = new TreeIterater(root, false);
		Object obj = it.next();

		ParaNode node;
		for (; obj != null; obj = it.next()) {

			// 257 and 258 both have the 0x100 bit set while 4097 and 4098 do not, so only text and
			// replace nodes enter the chain.
			node = (ParaNode) obj;
			// 收集叶子节点（类型含0x100位），替换节点也收为一项
			if ((node.getNodeType() & 0x100) != 0)
				tnList.push(node);
			node.resetSEIndex();
			// The branch below a replace element is skipped, so the wrapped object's own children
			// never become leaves and the element counts as a single leaf.
			if (node.getNodeType() == 258) {
				it.skipBranch();
			}
		}

		it = null;
		return root;
	}

	/**
	 * 获取指定位置的开始线（从该位置所在叶子节点的父节点直到根节点）
	 * 
	 * @param startLine
	 *            -结果列表
	 * @param start
	 *            -在整个段落内的起始位置
	 * @param beginIdx
	 *            -在tnList比较的起始点索引
	 * @return-{已解析长度, 找到的叶子节点索引, 找到的叶子节点索引}
	 */
	protected int[] getStartLine(ParaNodeList startLine, int start,
			boolean bIncludeReplaceElement, ParaNodeList tnList, int beginIdx,
			int parsedLength) {

		startLine.clear();
		boolean bFound = false;
		ParaNode curNode = null;

		// With replace elements included, the first leaf containing the offset is taken. Example:
		// with leaves 'abc' and 'de' and start 4, the first leaf is passed and parsedLength
		// becomes 3; the second leaf gets start index 1, and the result is {3, 1, 1}.
		if (bIncludeReplaceElement) {
			for (; beginIdx < tnList.size(); beginIdx++) {
				curNode = tnList.item(beginIdx);

				int position = start - parsedLength;
				if (curNode.isIncludePosition(false, position)) {
					curNode.setStartIndex(position);
					bFound = true;
					break;
				} else
					parsedLength += curNode.length();
			}
		} else {
			// Without replace elements, a replace leaf that contains the offset pushes start
			// forward by its length, so the search lands in the text after it instead.
			for (; beginIdx < tnList.size(); beginIdx++) {
				curNode = tnList.item(beginIdx);

				int position = start - parsedLength;
				if (curNode.getNodeType() == 258) {
					if (curNode.isIncludePosition(false, position)) {
						start = start + curNode.length();
					}
					parsedLength += curNode.length();
				} else {
					if (curNode.isIncludePosition(false, position)) {
						curNode.setStartIndex(position); // 设置索引项
						bFound = true;
						break;
					} else {
						parsedLength += curNode.length();
					}
				}
			}
		}

		// Each ancestor records the index of the child on the path and is put at the front, so the
		// list runs from the root down to the leaf's parent; the climb stops after the first node
		// that is not a style element.
		if (bFound) {
			ParaTrunkNode p = null;
			do {
				p = (ParaTrunkNode) curNode.parent();
				int pos = p.indexOf(curNode);
				p.setStartIndex(pos);
				startLine.insert(0, p);
				curNode = p;
			} while (p.getNodeType() == 4097);
		}

		// parsedLength is the offset where the found leaf begins. When nothing is found, it is the
		// end of the scanned leaves, and both indices equal the chain size.
		return new int[] { parsedLength, beginIdx, beginIdx };
	}

	/**
	 * 获取指定位置的结束线（从该位置所在叶子节点的父节点直到根节点）
	 * 
	 * @param endLine
	 *            -结果列表
	 * @param end
	 *            -在整个段落内的结束位置
	 * @param beginIdx
	 *            -在tnList比较的起始点索引
	 * @return-{已解析长度, beginIdx, 在tnList中的结束点索引}
	 */
	protected int[] getEndLine(ParaNodeList endLine, int end,
			boolean bIncludeReplaceElement, ParaNodeList tnList, int beginIdx,
			int parsedLength) {

		// endLine is not cleared here; every caller either clears it first or passes a fresh list.
		boolean bFound = false;
		ParaNode curNode = null;
		int eiOfTnList = beginIdx;

		if (bIncludeReplaceElement) {
			for (; eiOfTnList < tnList.size(); eiOfTnList++) {
				curNode = tnList.item(eiOfTnList);

				int position = end - parsedLength;
				// parsedLength grows by the position inside the found leaf, so it becomes the
				// absolute end offset. Example: with leaves 'abc' and 'de' and end 4, the second
				// leaf gets end index 1 and the result is {4, 0, 1}.
				if (curNode.isIncludePosition(true, position)) {
					curNode.setEndIndex(position);
					parsedLength += position;
					bFound = true;
					break;
				} else
					parsedLength += curNode.length();

			}
		} else {
			int lastTnIdx = beginIdx;
			for (; eiOfTnList < tnList.size(); eiOfTnList++) {

				curNode = tnList.item(eiOfTnList);
				int position = end - parsedLength;

				// Without replace elements, a non-text leaf ends the search at the previous text
				// leaf, whose end index becomes its full length. In applyTextStyle, the caller in
				// this class that passes false, the first leaf checked is the text start leaf, so
				// lastTnIdx names a text leaf.
				if (curNode.getNodeType() != 257) {
					// 遇到非文本节点时，结束在前一个文本节点末尾
					curNode = (tnList.item(lastTnIdx));
					curNode.setEndIndex(curNode.length());
					eiOfTnList = lastTnIdx;
					bFound = true;
					break;
				}

				if (curNode.isIncludePosition(true, position)) {
					curNode.setEndIndex(position);
					parsedLength += position;
					lastTnIdx = eiOfTnList;
					bFound = true;
					break;
				} else {
					lastTnIdx = eiOfTnList;
					parsedLength += curNode.length();
				}
			}
		}

		if (bFound) {
			ParaTrunkNode p = null;
			do {
				p = (ParaTrunkNode) curNode.parent();
				int pos = p.indexOf(curNode);
				p.setEndIndex(pos);
				endLine.insert(0, p);
				curNode = p;
			} while (p.getNodeType() == 4097);
		}

		return new int[] { parsedLength, beginIdx, eiOfTnList };
	}

	/**
	 * 在开始线中寻找分离节点
	 * 
	 * @param nodeList
	 *            -开始线的有序节点列表
	 * @return-分离节点,列表为空时返回null
	 */
	protected ParaTrunkNode getSeparatorNode(ParaNodeList nodeList, int styleType) {

		if (nodeList == null || nodeList.isEmpty())
			return null;

		// Both lines share their top nodes, so each node here has a start and an end child index.
		// The walk goes down from the root and stops at the first node where the two differ, where
		// the style type matches, or where a text leaf sits under either index. Because it stops
		// at the first difference, it never reaches nodes that lie only on the start line.
		ParaNode sepNode = null;
		int si = 0;
		ParaNode rNode = nodeList.item(si++);
		// With only the root on the line, or with a range that spans several root children, the
		// root is the separator.
		if (nodeList.size() == 1)
		{
			sepNode = (ParaRootNode) rNode;
			return (ParaRootNode) rNode;
		}

		if (rNode.getStartIndex() != rNode.getEndIndex()) {
			sepNode = (ParaRootNode) rNode;
			return (ParaRootNode) rNode;
		}
		// 1-end：非根
		ParaNode node;
		while (true) {
			node = nodeList.item(si);
			// (1)
			if (node.getStartIndex() != node.getEndIndex())
				sepNode = nodeList.item(si);
			else {
				if (((ParaStyleNode) node).getStyleType() == styleType) { // (2)
					sepNode = nodeList.item(si);
				} else { // (3)
					if (((((ParaStyleNode) node)
							.childAt(node.getStartIndex()).getNodeType() == 257) || ((ParaStyleNode) node)
							.childAt(node.getEndIndex()).getNodeType() == 257)) {
						sepNode = nodeList.item(si);
					} else {
						// An element of another type whose child under the index is a style
						// element lets the walk go one level deeper.
						si++;
						continue;
					}
				}
			}
			break;
		}

		return (ParaTrunkNode) sepNode;
	}

	/**
	 * 用分离点确定实际进行分割操作的根节点
	 * @param sepNode
	 * @return 分离点为段落根节点时返回它本身，否则返回其父节点
	 */
	protected ParaTrunkNode getParentNode(ParaTrunkNode sepNode) {
		// The returned node is the one into which the pieces of a split separator are put back.
		if (sepNode.getNodeType() == 4098)
			return sepNode;

		return (ParaTrunkNode) sepNode.parent();
	}

	/**
	 * 还原SEIndex
	 *
	 * @param nodeList
	 *            节点列表
	 * @param beginNode
	 *            开始节点
	 * @param endNode
	 *            结束节点
	 * @notice 限制在包括beginNode和不包括endNode的范围内
	 */
	protected void restoreSEStatus(ParaNodeList nodeList, ParaNode beginNode,
			ParaNode endNode) {
		if (nodeList == null || nodeList.size() == 0)
			return;

		// If beginNode or endNode is not in the list, nothing is reset.
		int startIndex = (beginNode == null) ? 0 : nodeList.indexOf(beginNode);
		int endIndex = (endNode == null) ? nodeList.size() : nodeList
				.indexOf(endNode);

		if (startIndex < 0 || endIndex < 0)
			return;

		while (startIndex < endIndex) {
			nodeList.item(startIndex++).resetSEIndex();
		}
	}

	/**
	 * 把指定树下面所有的项都移动到指定的树项下（不包含本身）
	 * 
	 * @param fromNode
	 *            移动的树
	 * @param toNode
	 *            移动到的树项
	 */
	protected void moveChildrenNode(ParaTrunkNode fromNode, ParaTrunkNode toNode) {
		// Appends all children at the end of toNode, keeping their order.
		this.moveChildrenNode(fromNode, 0, fromNode.length() - 1, toNode,
				toNode.length());
	}

	protected void moveChildrenNode(ParaTrunkNode fromNode,
			ParaTrunkNode toNode, int srcStart, int srcEnd) {
		// Moves the range to the front of toNode, keeping its order.
		this.moveChildrenNode(fromNode, srcStart, srcEnd, toNode, 0);
	}

	protected void moveChildrenNode(ParaTrunkNode fromNode, int srcStart,
			int srcEnd, ParaTrunkNode toNode, int insertPos) {
		// 下面两个循环不能合并
		for (int i = srcEnd; i >= srcStart; i--) {
			// Children are read from srcEnd down, and each is inserted at insertPos, so the range
			// lands in its original order; the lists are edited directly, without
			// basicComponentLogic.
			JetRptObject obj = (JetRptObject) fromNode.childAt(i);
			toNode.getChildrenList().add(insertPos, obj);
			obj.setParent((JetContainable) toNode);
		}

		// The range is then removed by deleting index srcStart once per moved child, since the
		// remaining ones slide down into that slot.
		for (int i = srcStart; i <= srcEnd; i++) {
			fromNode.getChildrenList().remove(srcStart);
		}

		// 对原树的开始和结束索引进行处理
		int endIdx = fromNode.getEndIndex();
		int startIdx = fromNode.getStartIndex();
		if (srcStart <= startIdx) {

			if (srcStart < startIdx) {

				// 开始在起始索引之前，结束不超过起始索引
				if (srcEnd <= startIdx) {
					int deta = (srcEnd - srcStart + 1);
					fromNode.setStartIndex(startIdx - deta);
					fromNode.setEndIndex(endIdx - deta);
				} else { // 开始在起始索引之前，结束超过起始索引
					fromNode.setStartIndex(srcStart);
					if (srcEnd < endIdx)
						fromNode.setEndIndex(endIdx - (srcEnd - srcStart + 1));
					else
						fromNode.setEndIndex(fromNode.getStartIndex());
				}
			} else { // 开始在起始索引上

				// 结束点也在起始索引上
				if (srcEnd == startIdx) {
					int deta = (srcEnd - srcStart + 1);
					fromNode.setEndIndex(endIdx - deta);
				} else if (srcEnd < endIdx) { // 结束在结束索引之前
					int deta = (srcEnd - srcStart + 1);
					fromNode.setEndIndex(endIdx - deta);
				} else { // 结束不早于结束索引
					fromNode.setEndIndex(fromNode.getStartIndex());
				}
			}
		} else {
			// Nothing changes when the moved range lies wholly after the end index.
			if (srcStart < endIdx) {

				if (srcEnd < endIdx) { // 开始和结束都在起止索引之间
					int deta = (srcEnd - srcStart + 1);
					fromNode.setEndIndex(endIdx - deta);
				} else { // 结束不早于结束索引
					fromNode.setEndIndex(srcStart);
				}
			} else if (srcStart == endIdx) {
				fromNode.setEndIndex(srcStart);
			}
		}
	}

	/**
	 * 在开始线上删除节点
	 *
	 * @param opNode
	 *            操作节点
	 */
	protected void deleteNodeOnStartLine(ParaNode opNode, ParaNodeList tnList) {
		// Keeps only what lies before the start index. A style element reporting isInfiniteLeft is
		// removed entirely through deleteNodeFully; otherwise its children after the start index
		// go, highest first, and the child at the start index is trimmed the same way. Example: a
		// text leaf 'hello' with start index 2 becomes 'he'.
		if (opNode.getNodeType() == 4097) {
			if (opNode.isInfiniteLeft()) {
				this.deleteNodeFully((ParaStyleNode) opNode, tnList);
			} else {
				int sIdx = opNode.getStartIndex();
				for (int i = opNode.length() - 1; i > sIdx; i--)
					basicComponentLogic.remove((JetRptObject) ((ParaStyleNode) opNode).childAt(i));

				this.deleteNodeOnStartLine(((ParaStyleNode) opNode).childAt(sIdx), tnList);
			}
		} else if (opNode.getNodeType() == 258) {
			basicComponentLogic.remove((JetRptObject) opNode);
		} else if (opNode.getNodeType() == 257) {
			// A leaf left with no text is removed rather than kept empty.
			String txt = ((ParaTextNode) opNode).substring(0, opNode
					.getStartIndex());
			if (txt.length() == 0) {
				basicComponentLogic.remove((JetRptObject) opNode);
			} else {
				((ParaTextNode) opNode).setNewText(txt);
			}
		}
	}

	/**
	 * 在结束线上删除节点
	 *
	 * @param opNode
	 *            操作节点
	 */
	protected void deleteNodeOnEndLine(ParaNode opNode, ParaNodeList tnList) {
		// Mirror of deleteNodeOnStartLine that keeps only what lies from the end index on.
		// Example: 'hello' with end index 3 becomes 'lo'.
		if (opNode.getNodeType() == 4097) {
			if (opNode.isInfiniteRight()) {
				this.deleteNodeFully((ParaStyleNode) opNode, tnList);
			} else {
				int eIdx = opNode.getEndIndex();
				// The child at eIdx is trimmed before the children in front of it are removed,
				// since those removals shift it down to index 0.
				this.deleteNodeOnEndLine(((ParaStyleNode) opNode)
						.childAt(eIdx), tnList);
				for (int i = eIdx - 1; i >= 0; i--)
					basicComponentLogic.remove((JetRptObject) ((ParaStyleNode) opNode).childAt(i));
			}
		} else if (opNode.getNodeType() == 258) {
			basicComponentLogic.remove((JetRptObject) opNode);
		} else if (opNode.getNodeType() == 257) {
			String txt = ((ParaTextNode) opNode).substring(opNode
					.getEndIndex());
			if (txt.length() == 0) {
				basicComponentLogic.remove((JetRptObject) opNode);
			} else {
				((ParaTextNode) opNode).setNewText(txt);
			}
		}
	}


	/**
	 * 完全删除一个节点；根节点时删除其全部子节点，否则连同只剩它一个子节点的祖先一并删除
	 * 
	 * @param node
	 *            要删除的树
	 * @param tnList
	 *            段落的叶子链节点
	 * @return 最后被处理的节点
	 */
	protected ParaTrunkNode deleteNodeFully(ParaTrunkNode node,
			ParaNodeList tnList) {

		// A root keeps itself and loses all of its children.
		if (node.getNodeType() == 4098) {
			for (int i = node.length() - 1; i >= 0; i--) {
				basicComponentLogic.remove((JetRptObject) node.childAt(i));
			}
			return node;
		}

		ParaTrunkNode delNode = node;
		ParaTrunkNode parent = null;
		// Climbs while the parent is a style element whose only child is the current node, so no
		// empty style element is left behind. Example: root children A, S1 and B, with S1 holding
		// only S2: deleting S2 removes S1 at index 1, and A and B, now at 0 and 1, are merged.
		while (true) {
			parent = (ParaTrunkNode) delNode.parent();
			if (parent.getNodeType() == 4098
					|| parent.length() > 1)
				break;
			delNode = parent;
		}

		int idx = parent.indexOf(delNode);
		basicComponentLogic.remove((JetRptObject) delNode);
		if (idx < parent.length() && idx > 0)
			this.mergeParagraphWidth(parent, idx - 1, idx, tnList, -1, -1);
		return parent;
	}

	private void copySegmentAttributes(JetRptParaTextSegment segSrc,
			JetRptParaTextSegment segDest) {
	}

	protected void removeDefaultStyleDeepth(ParaRootNode rootNode,
			int startPathIdx, int endPathIdx) {
	}

	/**
	 * 把指定树范围内的节点复制到指定的树项
	 *
	 * @param srcNode
	 *            源树
	 * @param startIdx
	 *            ， 源树中开始位置
	 * @param endIdx
	 *            ， 源树中结束位置
	 * @param destNode
	 *            ， 复制到的树项
	 */
	private void copyRangeTo(ParaTrunkNode srcNode, int startIdx, int endIdx,
			ParaTrunkNode destNode, int insertPos) {

		// A single child is copied cut to its own start and end indices; a style child is copied
		// through a new element of the same style, recursing on its indices, where a negative
		// index means its full extent.
		if (startIdx == endIdx) {

			ParaNode child = srcNode.childAt(startIdx);
			if (child.getNodeType() == 4097) { // (i)
				ParaStyleNode stlNode = (ParaStyleNode) child;
				ParaStyleNode newNode = createStyleElement(stlNode
						.getStyle());

				int si = stlNode.getStartIndex() < 0 ? 0 : stlNode
						.getStartIndex();
				int ei = stlNode.getEndIndex() < 0 ? (stlNode.length() - 1)
						: stlNode.getEndIndex();
				copyRangeTo(stlNode, si, ei, newNode, 0);
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			} else if (child.getNodeType() == 257) { // (ii)
				ParaTextNode tnNode = (ParaTextNode) child;
				ParaTextNode newNode = createTextSegment(tnNode.substring(
						tnNode.getStartIndex(), tnNode.getEndIndex()));
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			} else if (child.getNodeType() == 258) {

				// Replace children are copied by deepDup of the wrapped object, whose display name
				// is set to empty before it goes into a new replace element.
				ParaReplaceNode repNode = (ParaReplaceNode) child;
				JetRptObject obj = (JetRptObject) ((ReplaceElement) repNode)
						.getObject().deepDup();
				obj.displayName.set("");
				ParaReplaceNode newNode = createReplaceElement(obj);
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			}
		} else {
			// For several children, all parts are inserted at insertPos in reverse: first the end
			// child cut to its end index, then the middle children whole, then the start child cut
			// from its start index, which leaves them in source order.
			ParaNode child = srcNode.childAt(endIdx);
			if (child.getNodeType() == 4097) {
				ParaStyleNode stlNode = (ParaStyleNode) child;
				ParaStyleNode newNode = createStyleElement(stlNode.getStyle());
				int ei = stlNode.getEndIndex() < 0 ? (stlNode.length() - 1)
						: stlNode.getEndIndex();
				copyRangeTo(stlNode, 0, ei, newNode, 0);
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			} else if (child.getNodeType() == 257) {
				ParaTextNode tnNode = (ParaTextNode) child;
				ParaTextNode newNode = createTextSegment(tnNode.substring(0,
						tnNode.getEndIndex()));
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			} else if (child.getNodeType() == 258) {

				ParaReplaceNode repNode = (ParaReplaceNode) child;
				JetRptObject obj = (JetRptObject) ((ReplaceElement) repNode)
						.getObject().deepDup();
				obj.displayName.set("");
				ParaReplaceNode newNode = createReplaceElement(obj);
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			}

			// 非头尾项，直接复制
			copyChildrenTo(srcNode, (startIdx + 1), (endIdx - 1), destNode,
					insertPos);

			// 头部处理
			child = srcNode.childAt(startIdx);
			if (child.getNodeType() == 4097) {
				ParaStyleNode stlNode = (ParaStyleNode) child;
				ParaStyleNode newNode = createStyleElement(stlNode.getStyle());
				int si = stlNode.getStartIndex() < 0 ? 0 : stlNode
						.getStartIndex();
				copyRangeTo(stlNode, si, stlNode.length() - 1, newNode, 0);
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			} else if (child.getNodeType() == 257) {
				ParaTextNode tnNode = (ParaTextNode) child;
				ParaTextNode newNode = createTextSegment(tnNode.substring(tnNode
						.getStartIndex()));
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			} else if (child.getNodeType() == 258) {
				ParaReplaceNode repNode = (ParaReplaceNode) child;
				JetRptObject obj = (JetRptObject) ((ReplaceElement) repNode)
						.getObject().deepDup();
				obj.displayName.set("");
				ParaReplaceNode newNode = createReplaceElement(obj);
				basicComponentLogic.add((JetContainable) destNode, (JetRptObject) newNode, insertPos);
			}
		}
	}

	/**
	 * 把指定树范围内的子树项复制到指定的树项下
	 * 
	 * @param fromNode
	 *            源树
	 * @param srcStart
	 *            源树的开始位置
	 * @param srcEnd
	 *            结束位置
	 * @param toNode
	 *            复制到的树项
	 */
	protected void copyChildrenTo(ParaTrunkNode fromNode, int srcStart,
			int srcEnd, ParaTrunkNode toNode, int insertPos) {
		// 注意，倒序插入，那么传到insertPos总不会变化
		for (int index = srcEnd; index >= srcStart; index--) {
			// Children are copied from the last to the first, each inserted at insertPos, so their
			// order is kept; a style element is attached first and then filled by copying all of
			// its children into it.
			ParaNode node = fromNode.childAt(index);

			if (node.getNodeType() == 4097) { // 样式节点递归拷贝
				ParaStyleNode newStlNode = createStyleElement(((ParaStyleNode) node)
						.getStyle());
				basicComponentLogic.add((JetContainable) toNode, (JetRptObject) newStlNode, insertPos);
				copyChildrenTo(((ParaStyleNode) node), 0,
						(node.length() - 1), newStlNode, 0);
			} else if (node.getNodeType() == 258) { // 替换节点复制其对象

				JetRptObject obj = (JetRptObject) ((JetRptParaReplaceElement) node)
						.getObject().deepDup();
				obj.displayName.set("");
				ParaReplaceNode repNode = createReplaceElement(obj);
				basicComponentLogic.add((JetContainable) toNode, (JetRptObject) repNode, insertPos);
			} else if (node.getNodeType() == 257) { // 字符节点复制
				ParaTextNode newTtNode = createTextSegment(((ParaTextNode) node).getNodeText());
				basicComponentLogic.add((JetContainable) toNode, (JetRptObject) newTtNode, insertPos);
			}
		}
		return;
	}

	/**
	 * 将一个样式节点按开始线和结束线分割为左中右树
	 * 
	 * @param stlNode - 指定的样式节点
	 * @param tnList - 段落的叶子链节点
	 * @return - 分割后的树（包括左树,中树,右树，没有的树置null）
	 */
	protected ParaStyleNode[] separateStyleNode(ParaStyleNode stlNode, ParaNodeList tnList, int siOfTnList, int eiOfTnList) {

		// The original element is always returned as the middle tree; an infinite side gets no new
		// tree, and its slot is null.
		boolean isInfiniteLeft = stlNode.isInfiniteLeft();
		boolean isInfiniteRight = stlNode.isInfiniteRight();

		// a. 如有无限约束，那么特别处理
		if (isInfiniteLeft && isInfiniteRight)
			return new ParaStyleNode[] { null, stlNode, null };
		if (isInfiniteLeft) {
			ParaStyleNode rTroot = createStyleElement(stlNode.getStyle());
			separateWithEndLine(stlNode, rTroot, tnList, siOfTnList, eiOfTnList);
			return new ParaStyleNode[] { null, stlNode, rTroot };
		}
		if (isInfiniteRight) {
			ParaStyleNode lTroot = createStyleElement(stlNode.getStyle());
			separateWithStartLine(stlNode, lTroot, tnList, siOfTnList, eiOfTnList);
			return new ParaStyleNode[] { lTroot, stlNode, null };
		}

		// b. 常规处理
		ParaStyleNode rTroot = createStyleElement(stlNode.getStyle()), lTroot = createStyleElement(stlNode
				.getStyle());
		// The end cut comes before the start cut. The start cut inserts its leaf into the chain at
		// siOfTnList, which would move the end leaf, while the end cut uses eiOfTnList+1 as given.
		// Both new trees carry this element's style, so the left and right parts keep the old
		// value.
		separateWithEndLine(stlNode, rTroot, tnList, siOfTnList, eiOfTnList);
		separateWithStartLine(stlNode, lTroot, tnList, siOfTnList, eiOfTnList);
		return new ParaStyleNode[] { lTroot, stlNode, rTroot };
	}

	/**
	 * 按照结束线分割树(把结束线右边的节点放到destRoot中)
	 * 
	 * @param srcNode
	 *            源节点
	 * @param destRoot
	 *            目的节点
	 * @param tnList
	 *            段落的叶子节点链
	 * @param siOfTnList
	 *            开始线处理在链中的位置
	 * @param eiOfTnList
	 *            结束线处理在链中的位置
	 */
	protected void separateWithEndLine(ParaStyleNode srcNode,
			ParaStyleNode destRoot, ParaNodeList tnList, int siOfTnList,
			int eiOfTnList) {

		// a. 把结束索引之后的所有节点迁移到destRoot中
		int curEI = srcNode.getEndIndex();
		// Children after the end index move into destRoot first, so the piece split off below is
		// inserted ahead of them at index 0.
		int size = srcNode.length();
		moveChildrenNode(srcNode, destRoot, (curEI + 1), (size - 1));

		// b. 对结束线上的节点进行处理
		ParaNode curNode = srcNode.childAt(srcNode.getEndIndex());
		// A child reporting isInfiniteRight stays in srcNode uncut.
		if (curNode.isInfiniteRight())
			return;

		if (curNode.getNodeType() == 4097) { // (i)一个新的子树
			ParaStyleNode cpyStlNode = createStyleElement(((ParaStyleNode) curNode)
					.getStyle());
			basicComponentLogic.add((JetContainable) destRoot, (JetRptObject) cpyStlNode, 0);
			separateWithEndLine(((ParaStyleNode) curNode), cpyStlNode, tnList,
					siOfTnList, eiOfTnList);
		} else if (curNode.getNodeType() == 257) { // (ii)
			// A text leaf keeps the part before its end index, and a new leaf with the rest goes
			// to destRoot and into the chain right after the end leaf. Example: 'hello' with end
			// index 3 keeps 'hel' and moves 'lo'.
			ParaTextNode tnNode = (ParaTextNode) curNode;
			String left = tnNode.substring(0, tnNode.getEndIndex());
			String right = tnNode.substring(tnNode.getEndIndex());
			tnNode.setNewText(left);

			ParaTextNode cpyNode = createTextSegment(right);
			copySegmentAttributes((JetRptParaTextSegment) tnNode,
					(JetRptParaTextSegment) cpyNode);
			basicComponentLogic.add((JetContainable) destRoot, (JetRptObject) cpyNode, 0);
			tnList.insert(eiOfTnList + 1, cpyNode);
		}
	}

	/**
	 * 根据结束线将根节点分割（把结束线右边的部分断开，放到根节点的下一个位置）
	 * 
	 * @param paraRoot
	 *            根节点
	 * @param tnList
	 *            叶子列表
	 */
	protected void separateWithEndLine(ParaRootNode paraRoot,
			ParaNodeList tnList, int siOfTnList, int eiOfTnList) {

		// Unlike the style version, the root keeps its later children; the right piece of the end
		// child is inserted just after it, at endIndex+1.
		int endIndex = paraRoot.getEndIndex();
		ParaNode rChild = paraRoot.childAt(endIndex);
		if (rChild.isInfiniteRight())
			return;

		// 根据childNode类型作处理
		if (rChild.getNodeType() == 4097) { // (i)新的子树
			ParaStyleNode rTroot = createStyleElement(((ParaStyleNode) rChild)
					.getStyle());
			this.separateWithEndLine((ParaStyleNode) rChild, rTroot, tnList,
					siOfTnList, eiOfTnList);
			basicComponentLogic.add((JetContainable) paraRoot, (JetRptObject) rTroot, endIndex + 1);

		} else if (rChild.getNodeType() == 257) { // (ii)文本节点
			String right = ((ParaTextNode) rChild).substring(rChild
					.getEndIndex());
			String left = ((ParaTextNode) rChild).substring(0, rChild
					.getEndIndex());
			((ParaTextNode) rChild).setNewText(left);

			ParaTextNode rText = createTextSegment(right);
			copySegmentAttributes((JetRptParaTextSegment) rChild,
					(JetRptParaTextSegment) rText);
			basicComponentLogic.add((JetContainable) paraRoot, (JetRptObject) rText, endIndex + 1);
			tnList.insert(eiOfTnList + 1, rText);
		}
	}

	/**
	 * 按照开始线分割树(把开始线左边的节点放到destRoot中)<br/>
	 */
	protected void separateWithStartLine(ParaStyleNode srcNode,
			ParaStyleNode destRoot, ParaNodeList tnList, int siOfTnList,
			int eiOfTnList) {

		// a. 把开始索引之前的所有节点迁移到destRoot中
		int curSI = srcNode.getStartIndex();
		// Children before the start index move to the front of destRoot, and moveChildrenNode
		// shifts the start index, so the start child is then at index 0.
		moveChildrenNode(srcNode, destRoot, 0, (curSI - 1));

		// b. 对开始线上的节点进行处理.
		ParaNode curNode = srcNode.childAt(0);
		if (curNode.isInfiniteLeft())
			return;

		if (curNode.getNodeType() == 4097) {
			ParaStyleNode cpyStlNode = createStyleElement(((ParaStyleNode) curNode)
					.getStyle());
			basicComponentLogic.add((JetContainable) destRoot, (JetRptObject) cpyStlNode);
			separateWithStartLine(((ParaStyleNode) curNode), cpyStlNode,
					tnList, siOfTnList, eiOfTnList);
		} else {
			// A text leaf keeps the part from its start index on. A new leaf with the earlier part
			// is appended to destRoot after the moved children and put into the chain at
			// siOfTnList, in front of the start leaf. Example: 'hello' with start index 2 keeps
			// 'llo'.
			ParaTextNode tnNode = (ParaTextNode) curNode;
			String left = tnNode.substring(0, tnNode.getStartIndex());
			String right = tnNode.substring(tnNode.getStartIndex());
			tnNode.setNewText(right);

			ParaTextNode cpyNode = createTextSegment(left);
			copySegmentAttributes((JetRptParaTextSegment) tnNode,
					(JetRptParaTextSegment) cpyNode);
			basicComponentLogic.add((JetContainable) destRoot, (JetRptObject) cpyNode);
			tnList.insert(siOfTnList, cpyNode);
		}
	}

	/**
	 * 根据开始线将根节点分割（把开始线左边的部分断开，放到根节点的开始索引处），
	 * 分割后根节点的起止索引各加一
	 * 
	 * @param paraRoot
	 *            被分割的根节点
	 * @param tnList
	 *            叶子列表
	 */
	protected void separateWithStartLine(ParaRootNode paraRoot,
			ParaNodeList tnList, int siOfTnList, int eiOfTnList) {

		// Example: root children X and 'hello', with start index 1 at character 2, become X, 'he'
		// and 'llo', and the root's start index goes from 1 to 2.
		int startIndex = paraRoot.getStartIndex();
		ParaNode lChild = paraRoot.childAt(startIndex);
		if (lChild.isInfiniteLeft())
			return;

		if (lChild.getNodeType() == 4097) {
			ParaStyleNode lTroot = createStyleElement(((ParaStyleNode) lChild)
					.getStyle());
			separateWithStartLine(((ParaStyleNode) lChild), lTroot, tnList,
					siOfTnList, eiOfTnList);
			basicComponentLogic.add((JetContainable) paraRoot, (JetRptObject) lTroot, startIndex);

		} else if (lChild.getNodeType() == 257) {
			String left = ((ParaTextNode) lChild).substring(0, lChild
					.getStartIndex());
			String right = ((ParaTextNode) lChild).substring(lChild
					.getStartIndex());
			((ParaTextNode) lChild).setNewText(right);

			ParaTextNode lText = createTextSegment(left);
			copySegmentAttributes((JetRptParaTextSegment) lChild,
					(JetRptParaTextSegment) lText);
			basicComponentLogic.add((JetContainable) paraRoot, (JetRptObject) lText, startIndex);
			tnList.insert(siOfTnList, lText);
		}
		paraRoot.increaseStartIndex();
		paraRoot.increaseEndIndex();
	}

	/**
	 * 在节点开始索引处的文本节点内应用样式
	 * 
	 * @param trunkNode
	 *            - 要应用样式的节点（可以为root）
	 * @param style
	 *            - 样式对象
	 * @return - 经过调整后的siofTnList和eiofTnList
	 */
	private int[] applyStyleToLeaf(ParaTrunkNode trunkNode, NStyle style,
			ParaNodeList tnList, int siofTnList, int eiofTnList) {

		// The child at the trunk's start index must be a text leaf whose start and end indices
		// mark the range; it is cut into left, middle and right strings. Example: 'abcde' with
		// indices 1 and 3 gives 'a', 'bc' and 'de'.
		int spSI = trunkNode.getStartIndex();
		ParaTextNode tnNode = (ParaTextNode) trunkNode.childAt(spSI);

		String left = tnNode.substring(0, tnNode.getStartIndex());
		String mid = tnNode.substring(tnNode.getStartIndex(), tnNode
				.getEndIndex());
		String right = tnNode.substring(tnNode.getEndIndex());

		// 根据情况把tnNode处理成左中右
		if (left.length() > 0 && right.length() > 0) { // 有左也有右，需要分离出左、中、右
			// With both sides present, the original leaf keeps 'de'. An element around 'bc' is
			// inserted at spSI and then 'a' at spSI, so 'a' ends up first. Two new leaves enter
			// the chain before the original, so both chain indices grow by 2.
			ParaTextNode lText = createTextSegment(left);
			ParaStyleNode mTree = createStyleElement(style);
			ParaTextNode mText = createTextSegment(mid);
			tnNode.setNewText(right); // 自己成为右树

			copySegmentAttributes((JetRptParaTextSegment) tnNode, (JetRptParaTextSegment) lText);
			copySegmentAttributes((JetRptParaTextSegment) tnNode, (JetRptParaTextSegment) mText);

			basicComponentLogic.add((JetContainable) mTree, (JetRptObject) mText);
			basicComponentLogic.add((JetContainable) trunkNode, (JetRptObject) mTree, spSI);
			basicComponentLogic.add((JetContainable) trunkNode, (JetRptObject) lText, spSI);

			tnList.insert(siofTnList, mText);
			tnList.insert(siofTnList, lText);

			siofTnList = siofTnList + 2;
			eiofTnList = eiofTnList + 2;
		} else if (left.length() > 0) { // 只有左部分
			// Only a left part: the leaf keeps it, and the rest goes into a new element after it,
			// which is merged with a following equal element when one exists.
			ParaTextNode rText = createTextSegment(mid+right);
			ParaStyleNode rTree = createStyleElement(style);
			tnNode.setNewText(left);    // 自己成为左树

			copySegmentAttributes((JetRptParaTextSegment) tnNode,
					(JetRptParaTextSegment) rText);

			basicComponentLogic.add((JetContainable) rTree, (JetRptObject) rText);
			basicComponentLogic.add((JetContainable) trunkNode, (JetRptObject) rTree, spSI + 1);
			tnList.insert(siofTnList + 1, rText);
			eiofTnList = eiofTnList + 1;
			// 合并范围： spSI+1到spSI+2, 如果spSI+2超出范围，那么只处理spSI+1
			if(spSI + 2 < trunkNode.length()) 
				return this.mergeParagraphWidth(trunkNode, spSI + 1, spSI + 2, tnList, siofTnList, eiofTnList);
			return this.mergeParagraphWidth(trunkNode, spSI + 1, spSI + 1, tnList, siofTnList, eiofTnList);
		} else if (right.length() > 0) { // 只有右部分
			// Only a right part: the leaf keeps it, and a new element holding the styled start
			// goes in front. Both chain indices grow by 1, since the new leaf precedes the
			// original in the chain.
			ParaTextNode lText = createTextSegment(left+mid);
			ParaStyleNode lTree = createStyleElement(style);
			tnNode.setNewText(right); // 自己成为右树

			copySegmentAttributes((JetRptParaTextSegment) tnNode, (JetRptParaTextSegment)lText);
			basicComponentLogic.add((JetContainable) lTree, (JetRptObject) lText);
			basicComponentLogic.add((JetContainable) trunkNode, (JetRptObject) lTree, spSI);

			tnList.insert(siofTnList, lText);
			siofTnList++;
			eiofTnList++;
			// 合并范围： spSI-1到spSI, 如果spSI为0，那么0和spSI
			return this.mergeParagraphWidth(trunkNode, spSI - 1 < 0 ? 0 : spSI - 1, spSI, tnList, siofTnList, eiofTnList);
		} else { //无左无右，把spSI处节点移到样式节点中去
			// The whole leaf is styled: the leaf itself moves into the new element, so the chain
			// needs no change, and the element is merged with both neighbours where they exist.
			ParaStyleNode mTree = createStyleElement(style);
			moveChildrenNode(trunkNode, spSI, spSI, mTree, 0);
			basicComponentLogic.add((JetContainable) trunkNode, (JetRptObject) mTree, spSI);

			// 合并范围： spSI-1到spSI+1，超出范围时取spSI
			return this.mergeParagraphWidth(trunkNode, (spSI <= 0 ? spSI : spSI - 1), (spSI + 1 < trunkNode.length() ? spSI
					+ 1
					: spSI), tnList, siofTnList, eiofTnList);
		}

		// Only the both-sides case reaches this line; the other cases return the merge result.
		return new int[] { siofTnList, eiofTnList };
	}

	/**
	 * 清除树的样式信息
	 * 
	 * @param trunkNode
	 * @param clrStyleType
	 *            - 要清除的样式类型
	 */
	private void clearStyleType(ParaTrunkNode trunkNode, int clrStyleType) {
		this.clearStyleTypeFrom(trunkNode, clrStyleType, 0);
	}

	/**
	 * 从指定位置清除树的样式信息
	 * 
	 * @param trunkNode
	 * @param clrStyleType
	 * @param startIndex
	 */
	private void clearStyleTypeFrom(ParaTrunkNode trunkNode, int clrStyleType,
			int startIndex) {
		this.clearChildrenStyle(trunkNode, clrStyleType, startIndex, trunkNode
				.length() - 1);
	}

	/**
	 * 清除指定范围内子树的样式信息,对子树递归进行处理
	 * 
	 * @param trunkNode
	 * @param clrStyleType
	 * @param startIndex
	 * @param endIndx
	 */
	protected void clearChildrenStyle(ParaTrunkNode trunkNode, int clrStyleType,
			int startIndex, int endIndx) {
		// Children are visited from the last one down. An element of the cleared type is replaced
		// by its own children at the same index, which only shifts indices above the ones still to
		// visit; other style elements are searched recursively. The lifted children are not
		// revisited by this loop.
		for (int idx = endIndx; idx >= startIndex; idx--) {
			ParaNode curNode = trunkNode.childAt(idx);
			if (curNode.getNodeType() == 4097) {
				ParaStyleNode stlNode = (ParaStyleNode) curNode;
				if (stlNode.getStyleType() == clrStyleType) {
					moveChildrenNode(stlNode, 0, (stlNode.length() - 1),
							trunkNode, idx);
					basicComponentLogic.remove((JetRptObject) stlNode);
				} else {
					this.clearStyleType(stlNode, clrStyleType);
				}
			}
		}
	}

	/**
	 * 合并整个树中同层相邻的同样式节点和文本节点
	 * 
	 * @param trunkNode
	 * @return - 经过调整后的siOfTnList和eiOfTnList
	 */
	private int[] mergeWholeTrunk(ParaTrunkNode trunkNode, ParaNodeList tnList,
			int siOfTnList, int eiOfTnList) {
		return this
				.mergeTrunkFrom(trunkNode, 0, tnList, siOfTnList, eiOfTnList);
	}

	/**
	 * 合并指定起始位置到末尾间的树
	 * 
	 * @param trunkNode
	 * @param startIndex
	 * @param tnList
	 *            - 叶子列表
	 * @param siOfTnList
	 * @param eiOfTnList
	 * @return - 经过调整后的siOfTnList和eiOfTnList
	 */
	private int[] mergeTrunkFrom(ParaTrunkNode trunkNode, int startIndex,
			ParaNodeList tnList, int siOfTnList, int eiOfTnList) {
		return this.mergeParagraphWidth(trunkNode, startIndex, trunkNode
				.length() - 1, tnList, siOfTnList, eiOfTnList);
	}

	/**
	 * 合并指定树的起始位置和结束位置间的树
	 * 
	 * @param trunkNode
	 *            - 段落父根
	 * @param startIndex
	 *            - 指定的起始位置索引值
	 * @param endIndex
	 *            - 指定结束位置索引值
	 * @param tnList
	 *            - 被修改的叶子链
	 * @param siOfTnList
	 *            - 调整前的siOfTnList
	 * @param eiOfTnList
	 *            - 调整前的eiOfTnList
	 * @return - 经过调整后的siOfTnList和eiOfTnList
	 */
	protected int[] mergeParagraphWidth(ParaTrunkNode trunkNode, int startIndex,
			int endIndex, ParaNodeList tnList, int siOfTnList, int eiOfTnList) {
		// 先递归处理子树
		for (int idx = startIndex; idx <= endIndex; idx++) {
			// Style children in the range are tidied inside first, each over all of its own
			// children.
			ParaNode curNode = trunkNode.childAt(idx);
			if (curNode.getNodeType() == 4097) {
				int[] tempAry = this.mergeWholeTrunk((ParaStyleNode) curNode, tnList,
						siOfTnList, eiOfTnList);
				siOfTnList = tempAry[0];
				eiOfTnList = tempAry[1];
			}
		}

		// Adjacent pairs are then joined from left to right: two text leaves become one, and two
		// elements with an equal style combine their children. After a join lIdx stays put, so the
		// grown node is compared with the next one, and endIndex drops by one. Example: 'a', 'b'
		// and 'c' over 0 to 2 become 'ab' and then 'abc'.
		int lIdx = startIndex;
		while (lIdx <= endIndex - 1) {
			ParaNode lNode = trunkNode.childAt(lIdx);
			ParaNode rNode = trunkNode.childAt(lIdx + 1);
			if (lNode.getNodeType() == rNode.getNodeType()) {
				if (lNode.getNodeType() == 257) {
					ParaTextNode lTxt = (ParaTextNode) lNode;
					ParaTextNode rTxt = (ParaTextNode) rNode;
					lTxt.setNewText(lTxt.getNodeText() + rTxt.getNodeText());
					basicComponentLogic.remove((JetRptObject) rTxt);
					// 调节区间
					{
						// The chain positions keep pointing at the same leaves: a removed leaf at
						// or before siOfTnList moves both back by one, and one inside the range
						// moves only the end. Example: si 3 and ei 6 with a leaf removed at 2 give
						// 2 and 5.
						int idx = tnList.indexOf(rTxt);
						if (idx <= siOfTnList) // 在区间之前，两端都减一
						{
							siOfTnList--;
							eiOfTnList--;
						} else if (idx <= eiOfTnList) // 在区间里面，只对eiOfTnList减一
						{
							eiOfTnList--;
						}
					}
					tnList.remove(rTxt);// 从叶子链中移除被合并的节点
					endIndex--;
				} else if (lNode.getNodeType() == 4097) {
					ParaStyleNode lStl = (ParaStyleNode) lNode;
					ParaStyleNode rStl = (ParaStyleNode) rNode;
					if (lStl.getStyle().equal(rStl.getStyle())) {
						// The right element's children are appended to the left one; the old seam
						// lies at lLen-1 and lLen inside it and is merged recursively.
						int lLen = lStl.length();
						this.moveChildrenNode(rStl, lStl);
						basicComponentLogic.remove((JetRptObject) rStl);
						// 合并范围： lLen-1到lLen, 如果lLen为0，那么不需要处理
						if (lLen > 0) {
							int[] tmpAry = mergeParagraphWidth(lStl, (lLen - 1),
									lLen, tnList, siOfTnList, eiOfTnList);
							siOfTnList = tmpAry[0];
							eiOfTnList = tmpAry[1];
						}
						endIndex--;
					} else {
						lIdx++;
					}
				} else {
					lIdx++;
				}
			} else {
				lIdx++;
			}
		}

		return new int[] { siOfTnList, eiOfTnList };
	}

	// 段落中替换元素需要锁定的属性名
	 final static HashSet<String> forbid_inline_prop = new HashSet<String>(6);
	 /**
	  * These sets hold property definition names; handleSpecialProperty passes forbid_static_prop
	  * to setPropertiesEditFlag.
	  */
	 final static HashSet<String> forbid_static_prop = new HashSet<String>(2);
	 final static HashSet<String> forbid_border_prop = new HashSet<String>(8);
	 final static HashSet<String> forbid_padding_prop = new HashSet<String>(8);

	static {
		// Filled once when the class loads, with the definition names of the listed properties.
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.Width));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.Height));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));

		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));

		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));

		forbid_static_prop.add(PropertyNames.getDefinitionName(PropertyNames.X));
		forbid_static_prop.add(PropertyNames.getDefinitionName(PropertyNames.Y));
	}

	public void handleSpecialProperty(JetRptObject rptObject) {

		// Acts only on a JRObjectTemplate whose parent is a replace element, so it must run after
		// the object is attached; field objects skip both steps.
		JetObject parent = (JetObject) rptObject.getParent();
		if (parent != null && parent instanceof JetRptParaReplaceElement) {
			//段落中将锁住的属性
			if (!  (rptObject instanceof JRObjectTemplate))
                return;

			if (! (rptObject instanceof JetRptField) ) {
				JetEnumeration position = ((JRObjectTemplate) rptObject).position;
				if (position != null) {
					// When position has the value 0, the X and Y properties get edit flag 0.
					if (position.intValue() == 0) {
						// 锁定定位
						setPropertiesEditFlag(rptObject, forbid_static_prop.iterator(), 0);
					}
				}
				// Any TOC property group is removed from an object placed in a paragraph.
				if (rptObject.getPropertyGroup("TOC") != null)
					rptObject.removePropertyGroup("TOC");
			}
		}
	}

	static void setPropertiesEditFlag(JetRptObject rptObject, Iterator iterator, int flag) {

		// A null iterator, null keys, and names for which the object has no property are skipped
		// without error.
		if (iterator != null) {
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (key != null) {
					JetProperty property = rptObject.nameToProperty(key);
					if (property != null) {
						property.setEditFlag(flag);
					}
				}
			}
		}
	}

	/**
	 * 获取replaceEmt在paragraph中的位置
	 * 
	 * @param replaceEmt
	 *            替换元素
	 * @param ingoreBeforeAbsolute
	 * @return 替换元素在段落中的位置，不在段落中时返回-1
	 */
	public int getReplaceElementPositionIn(JetRptParagraph paragraph,
			JetRptParaReplaceElement replaceEmt, boolean ingoreBeforeAbsolute) {

		ParaNodeList tnList = new ParaNodeListImpl();
		initParagraphLogic(paragraph, tnList);
		// The element is looked up in the leaf chain, so it only counts when it sits in this
		// paragraph's tree; a null paragraph leaves the chain empty and gives -1.
		int index = tnList.indexOf(replaceEmt);
		if (index == -1)
			return -1;

		ParaNode node1;
		int length = 0;
		// Sums the leaves before it: with the flag true each replace leaf adds its own length(),
		// with false it adds 1. Example: leaves 'ab', a replace leaf of length k and then the
		// element give 2+k, or 3.
		for (int i = 0; i < index; i++) {
			node1 = tnList.item(i);
			if (ingoreBeforeAbsolute)
			{
				length += node1.length();
			} else {
				if (node1.getNodeType() == 258)
					length += 1;
				else
					length += node1.length();
			}
		}

		return length;
	}

	/**
	 * 获取指定位置的内容<br>
	 * 
	 * @param paragraph
	 * @param pos
	 *            - 指定位置
	 * @return - 替换元素内的对象，或该位置的字符
	 */
	public Object getContentByPosition(JetRptParagraph paragraph, int pos,
			boolean ingoreBeforeAbsolute) {

		ParaNode pNode = (ParaNode) getParaTreeNodeByPosition(paragraph, pos,
				ingoreBeforeAbsolute);
		if (pNode == null)
			return null;

		// A text hit returns, as a String, the single character at the index set by
		// getParaTreeNodeByPosition.
		if (pNode.getNodeType() == 258) {
			return ((JetRptParaReplaceElement) pNode).getObject();
		} else {
			int position = pNode.getStartIndex();
			return String.valueOf(((ParaTextNode) pNode).getNodeText().charAt(position));
		}
	}

	/**
	 * 获取指定位置树结点
	 * 
	 * @param paragraph
	 * @param pos
	 *            指定位置
	 * @return 如果结点为文本结点，设置结点indexstart值，无结点则返回null
	 */
	public Object getParaTreeNodeByPosition(JetRptParagraph paragraph,
			int pos, boolean ingoreBeforeAbsolute) {

		ParaNodeList tnList = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, tnList);
		if (root == null)
			return null;

		ParaNode curFinding = null;
		int parsedLength = 0;

		// With the flag true, each leaf counts with its length(), and the first leaf containing
		// the offset is returned; a text leaf first gets its start index set to the offset inside
		// it.
		if (ingoreBeforeAbsolute)
		{
			for (int beginIdx = 0; beginIdx < tnList.size(); beginIdx++) {
				curFinding = tnList.item(beginIdx);

				int position = pos - parsedLength;
				if (curFinding.isIncludePosition(false, position)) {
					if (curFinding.getNodeType() == 258)
						return curFinding;

					curFinding.setStartIndex(position);
					return curFinding;
				} else
					parsedLength += curFinding.length();
			}
		} else {
			// With the flag false, a replace leaf counts as one character and is returned only
			// when the offset points exactly at it. Example: leaves 'ab', a replace leaf and 'cd'
			// with pos 4 skip 'ab', count the replace leaf as 1, and return 'cd' with start index
			// 1, which is the character 'd'.
			for (int beginIdx = 0; beginIdx < tnList.size(); beginIdx++) {
				curFinding = tnList.item(beginIdx);

				int position = pos - parsedLength;
				if (curFinding.getNodeType() == 258) {
					if (position == 0)
						return curFinding;

					// 替换元素按长度1计算
					parsedLength += 1;
				} else {
					if (curFinding.isIncludePosition(false, position)) {
						curFinding.setStartIndex(position);
						return curFinding;
					} else
						parsedLength += curFinding.length();
				}
			}
		}
		// Past the last leaf, or with a null paragraph, null is returned.
		return null;
	}

	public JetRptParagraph createParagraphObject(
			ParagraphObjInfo paragraphObjInfo) {
		return createParagraphObject(paragraphObjInfo, null);
	}

	public JetRptParagraph createParagraphObject(ParagraphObjInfo paraObjInfo,
			LabelTitledObjectContext context) {

		// formatParagraphObject builds every child from the info, because the reuse pools of a new
		// paragraph start empty.
		JetRptParagraph paragraph = new JetRptParagraph();
		paragraph.setEditable();
		formatParagraphObject(paragraph, paraObjInfo, context);
		return paragraph;
	}

	private boolean isUnset(JetProperty prop) {


		// Unset means no property, a reference or references property, or a unit string of null;
		// such properties are left out of the info and are not overwritten when formatting.
		if (prop == null) {
			return true;
		} if (prop instanceof JetReference) {
			return true;
		} if (prop instanceof JetReferences){
			return true;
		}
		if (prop instanceof JetChangeBy) {
			JetChangeBy jcb = (JetChangeBy)prop;
			if (jcb.toUnitString() == null) {
				return true;
			}
		}
		String ret = prop.toUnitString();
		if (ret == null) {
			return true;
		}
		return false;
	}

	public ParagraphObjInfo createParagraphInfo(JetRptParagraph paragraph,
			JetUUniverse unv) {
		return createParagraphInfo(paragraph, new LabelTitledObjectContext(unv));
	}

	public ParagraphObjInfo createParagraphInfo(JetRptParagraph paragraph,
			LabelTitledObjectContext context) {
		if (context == null) {
			context = new LabelTitledObjectContext();
		}
		Object paragraphObjInfo;
		// A chart paragraph gets a ChartDataLabelLineProperties instance, which the casts below
		// use as a ParagraphObjInfo.
		if ((Object) paragraph instanceof JetRptChartParagraph) {
			paragraphObjInfo = new ChartDataLabelLineProperties();
		} else {
			paragraphObjInfo = new ParagraphObjInfo();
		}

		Hashtable<String,String> props = new Hashtable<String,String>();
		Hashtable<String,Boolean> marks = new Hashtable<String,Boolean>();
		Hashtable<String,Integer> flags = new Hashtable<String,Integer>();
		Iterator<?> it = paragraph.getAllProperties().values().iterator();
		while (it.hasNext()) {
			JetProperty prop = (JetProperty) it.next();
			if (isUnset(prop))
				continue;

			// Linked properties store the linked value with mark true and a flag naming the kind:
			// 1 for the isChagneByFmtt case, 2 for isChangeByBL and 0 for isChangeByOther.
			// formatParagraphObject reads the same codes back. Plain properties store only their
			// unit string.
			if (prop.isChagneByFmtt()) {
				props.put(prop.getName(), prop.getChangeByFmtt());
				marks.put(prop.getName(), Boolean.TRUE);
				flags.put(prop.getName(), 1);
			} else if (prop.isChangeByBL()) {
				props.put(prop.getName(), prop.getChangeByBL());
				marks.put(prop.getName(), Boolean.TRUE);
				flags.put(prop.getName(), 2);
			} else if (prop.isChangeByOther()) {
				props.put(prop.getName(), (String) prop.getChangeByObject());
				marks.put(prop.getName(), Boolean.TRUE);
				flags.put(prop.getName(), 0);
			} else {
				props.put(prop.getName(), prop.toUnitString());
			}
		}
		((ParagraphObjInfo) paragraphObjInfo).setProperties(props, marks, flags);

		Iterator<?> pit = paragraph.getChildrenList().iterator();
		List<ElementInfo> plist = new Vector<ElementInfo>();

		//获取默认样式
		Hashtable<String,String> defStls = new Hashtable<String,String>(NStyle.TYPE_NAME.length);
		// The paragraph-level values of the style types seed the style table handed to each
		// top-level text segment and style element.
		for (int i = 0; i < NStyle.TYPE_NAME.length; i++) {
			String stlName = NStyle.TYPE_NAME[i];
			defStls.put(stlName, props.get(stlName));
		}
		paragraph.getDataSet();
		// Children become infos in order: a replace element becomes one ReplaceInfo, a style
		// element the TextInfos of all texts below it, and a text segment one TextInfo. Empty
		// texts and unsupported objects are dropped.
		while (pit.hasNext()) {
			Object op = pit.next();
			if (op instanceof JetRptParaReplaceElement) {
				ReplaceInfo rInfo = createReplaceInfo(
						(JetRptParaReplaceElement) op, context);
				if (rInfo != null) {
					plist.add(rInfo);
				}
			} else if (op instanceof JetRptParaStyleElement) {
				List<TextInfo> textInfos = new Vector<TextInfo>();
				collectTextInfos((JetRptParaStyleElement) op, defStls,
						textInfos);
				plist.addAll(textInfos);
			} else if (op instanceof JetRptParaTextSegment) {
				TextInfo tInfo = createTextInfo((JetRptParaTextSegment) op,
						defStls);
				if (tInfo != null) {
					plist.add(tInfo);
				}
			}
		}
		((ParagraphObjInfo) paragraphObjInfo).setElementList(plist);
		return (ParagraphObjInfo) paragraphObjInfo;
	}

	private void collectTextInfos(JetRptParaStyleElement styleEle,
			Hashtable<String,String> parentStls, List<TextInfo> textInfos) {
		String stlName = styleEle.getStyleName();
		String stlValue = styleEle.getStyleStringValue();
		// Each level copies the inherited table and overrides its own style name, so an inner
		// element's value wins over outer ones and the parent's table stays unchanged.
		Hashtable<String,String> curStyles = new Hashtable<String,String>(
				parentStls);
		curStyles.put(stlName, stlValue);

		Vector<JetObject> children = styleEle.getChildren();
		for (JetObject child: children) {
			if (child instanceof JetRptParaTextSegment) {
				TextInfo tInfo = createTextInfo((JetRptParaTextSegment) child,
						curStyles);
				if (tInfo != null) {
					textInfos.add(tInfo);
				}
			} else {
				// Any child that is not a text segment is treated as a style element.
				collectTextInfos((JetRptParaStyleElement) child, curStyles,
						textInfos);
			}
		}
	}

	private TextInfo createTextInfo(JetRptParaTextSegment textseg,
			Hashtable<String,String> allStyles) {
		String text = textseg.getText();
		if (text == null || text.length() == 0)
			return null;

		TextInfo info = new TextInfo(text);
		info.setTextStyles(allStyles);
		return info;
	}

	private ReplaceInfo createReplaceInfo(JetRptParaReplaceElement repEle,
			LabelTitledObjectContext c) {
		JetRptObject rptObj = repEle.getObject();
		// Fields become the context's field info, pictures a picture info from the simple
		// component logic, and other templates are passed as themselves; the layout policy is
		// copied in each case, and any other object gives null.
		int policy = repEle.getLayoutPolicy();
		if (rptObj instanceof JetRptField) {
			Object actObj = c.getFieldInfo((JetRptField) rptObj);
			ReplaceInfo retInfo = new ReplaceInfo(actObj);
			retInfo.setLayoutPolicy(policy);
			return retInfo;
		} else if (rptObj instanceof JetRptPicture) {
			Object actObj = ObjectLogicFactory.getSimpleComponentLogic()
					.createPictureInfo((JetRptPicture) rptObj);
			ReplaceInfo retInfo = new ReplaceInfo(actObj);
			retInfo.setLayoutPolicy(policy);
			return retInfo;
		} else if (rptObj instanceof JRObjectTemplate) {
			ReplaceInfo retInfo = new ReplaceInfo(rptObj);
			retInfo.setLayoutPolicy(policy);
			return retInfo;
		}
		return null;
	}

	public void formatParagraphObject(JetRptParagraph paraObj,
			ParagraphObjInfo paraInfo) {
		formatParagraphObject(paraObj, paraInfo, null);
	}



	public void formatParagraphObject(JetRptParagraph paraObj,
			ParagraphObjInfo paraInfo, LabelTitledObjectContext context) {
		if (context == null) {
			context = new LabelTitledObjectContext();
		}
		// 设置属性
		Hashtable<String,String> props = paraInfo.getProperties();
		Hashtable<String,Boolean> marks = paraInfo.getMarks();
		Hashtable<String,Integer> flags = paraInfo.getFlags();
		Hashtable<String,JetProperty> objProps = paraObj.getProperties();
		Iterator<Entry<String,String>> infoPropsIt = props.entrySet().iterator();
		while (infoPropsIt.hasNext()) {
			Entry<String,String> infoProp = infoPropsIt.next();
			String name = infoProp.getKey();
			// Only properties that the paragraph has and that are currently set are written; names
			// missing on either side are skipped.
			JetProperty objProp = objProps.get(name);
			if (objProp == null) {
				continue;
			}
			if (isUnset(objProp))
				continue;

			Boolean mark = marks.get(name);
			// Mark true: flag 2 restores the BL link, any other non-zero flag the Fmtt link, and 0
			// or no flag the object link, each case clearing the other two. Unmarked entries set
			// the plain value and clear all three links.
			if (mark != null && mark.booleanValue()) {
				Integer flg = flags.get(name);
				if (flg != null && flg.intValue() != 0) {
					if (flg.intValue() == 2) {
						objProp.setChangeByObject(null);
						objProp.setChangeByBL(infoProp.getValue());
						objProp.setChangeByFmtt(null);
					} else {
						objProp.setChangeByObject(null);
						objProp.setChangeByBL(null);
						objProp.setChangeByFmtt(infoProp.getValue());
					}
				} else {
					objProp.setChangeByObject(infoProp.getValue());
					objProp.setChangeByBL(null);
					objProp.setChangeByFmtt(null);
				}
			} else {
				objProp.setUnitValue(infoProp.getValue());
				objProp.setChangeByObject(null);
				objProp.setChangeByBL(null);
				objProp.setChangeByFmtt(null);
			}
		}

		// 按类别收集Object
		Vector<JetRptParaTextSegment> allTxts = new Vector<JetRptParaTextSegment>();
		// Existing children are pooled for reuse. Text segments and style elements are taken from
		// the whole tree in document order, and replace elements are grouped by the class of their
		// object, with Object.class used for elements that hold none.
		Hashtable<Class<?>, Vector<JetRptParaReplaceElement>> allReps = new Hashtable<Class<?>, Vector<JetRptParaReplaceElement>>();
		Vector<JetRptParaStyleElement> allStls = new Vector<JetRptParaStyleElement>();
		Vector<?> children = paraObj.getChildren();
		for (Object child:children) {
			if (child instanceof JetRptParaTextSegment) {
				allTxts.add((JetRptParaTextSegment) child);
			}
			else if (child instanceof JetRptParaStyleElement) {
				allStls.add((JetRptParaStyleElement) child);
				collectSegments((JetRptParaStyleElement) child, allStls, allTxts);
			} else if (child instanceof JetRptParaReplaceElement) {
				JetObject obj = ((JetRptParaReplaceElement) child).getObject();
				Class<?> hashKey = null;
				if (obj == null) {
					hashKey = Object.class;
				} else {

					hashKey = obj.getClass();
				}
				// An attached object's class is never Object itself, so the Object.class group
				// only holds empty elements, which the placement step uses as a fallback for any
				// kind.
				Vector<JetRptParaReplaceElement> nullObjs = allReps.get(hashKey);
				if (nullObjs == null) {
					nullObjs = new Vector<JetRptParaReplaceElement>();
					allReps.put(hashKey, nullObjs);
				}
				nullObjs.add((JetRptParaReplaceElement) child);
			}
		}

		// 按照层级属性设置Object
		List<ElementInfo> childInfos = paraInfo.getElementList();
		Vector<TextInfo> grpTextInfos = new Vector<TextInfo>();
		// Text infos between replace infos are grouped and written before each replace is placed,
		// so texts and objects are appended in the order of the info list; the last group is
		// flushed after the loop.
		for (ElementInfo childInfo:childInfos) {
			if (childInfo instanceof TextInfo) {
				grpTextInfos.add((TextInfo) childInfo);
			} else {
				groupTextByStyle(paraObj, paraObj, grpTextInfos, 0, allStls,
						allTxts);
				grpTextInfos.clear();
				placeReplaceInfo(paraObj, (ReplaceInfo) childInfo, allReps, context);
			}
		}
		this.groupTextByStyle(paraObj, paraObj, grpTextInfos, 0, allStls, allTxts);
		grpTextInfos.clear();
		grpTextInfos = null;

		// 删除多余的Object
		for (JetRptParaTextSegment obj : allTxts) {
			// Whatever was not reused is removed, so the paragraph ends up with only the nodes
			// built from the info.
			basicComponentLogic.remove(obj);
		}
		for (JetRptParaStyleElement obj : allStls) {
			basicComponentLogic.remove(obj);
		}
		for (Vector<JetRptParaReplaceElement> list : allReps.values()) {
			for (JetRptParaReplaceElement obj : list) {
				basicComponentLogic.remove(obj);
			}
		}
	}

	private void collectSegments(JetRptParaStyleElement styleEle,
			Vector<JetRptParaStyleElement> allStls,
			Vector<JetRptParaTextSegment> allTxts) {
		// Replace elements inside style elements are not collected, so they are neither reused nor
		// removed here.
		Vector<?> children = styleEle.getChildren();
		for (Object child:children) {
			if (child instanceof JetRptParaTextSegment) {
				allTxts.add((JetRptParaTextSegment) child);
			} else if (child instanceof JetRptParaStyleElement) {
				allStls.add((JetRptParaStyleElement) child);
				collectSegments((JetRptParaStyleElement) child, allStls, allTxts);
			}
		}
	}

	private void groupTextByStyle(JetRptParagraph paraObj,
			JetContainable curRoot, Vector<TextInfo> textInfos, int stlIdx,
			Vector<JetRptParaStyleElement> allStls,
			Vector<JetRptParaTextSegment> allTxts) {
		int infoSize = textInfos.size();
		if (infoSize < 1) {
			return;
		}

		// Level stlIdx splits the infos into runs of equal value for the style type at that index,
		// a missing value counting as the paragraph default. Each run goes under an element for
		// its value, or straight under curRoot when the value is the default, and is split again
		// by the next type.
		if (stlIdx < NStyle.TYPE_NAME.length) {
			String stlName = NStyle.TYPE_NAME[stlIdx];
			String defStlValue = paraObj.getStyleDefValueString(stlName);
			TextInfo tInfo = textInfos.get(0);
			Hashtable<String,String> infoStlTbl = tInfo.getTextStyles();
			String infoStlValue = infoStlTbl.get(stlName);
			if (infoStlValue == null) {
				infoStlValue = defStlValue;
			}

			Vector<TextInfo> sameStlInfos = new Vector<TextInfo>();
			sameStlInfos.add(tInfo);

			// Example: with two style types, 'a' and 'b' having a non-default first value x and
			// 'c' having defaults give an element for x holding 'ab', followed by 'c' directly
			// under curRoot.
			for (int i = 1; i < infoSize; i++) {
				TextInfo cInfo = textInfos.get(i);
				Hashtable<String,String> cInfoStlTbl = cInfo.getTextStyles();
				String cInfoStlValue = cInfoStlTbl.get(stlName);
				if (cInfoStlValue == null) {
					cInfoStlValue = defStlValue;
				}
				if (cInfoStlValue.equals(infoStlValue)) {// 与前一个风格相同则加入临时列表
					sameStlInfos.add(cInfo);
				} else {
					// 否则调用递归并清空临时列表
					{
						JetContainable nextRoot = nestStyleElement(stlName,
								infoStlValue, defStlValue, curRoot, allStls);
						this.groupTextByStyle(paraObj, nextRoot, sameStlInfos,
								stlIdx + 1, allStls, allTxts);
					}

					sameStlInfos.clear();
					sameStlInfos.add(cInfo);
					infoStlValue = cInfoStlValue;
				}
			}

			// 进行最后递归处理
			{
				JetContainable nextRoot = nestStyleElement(stlName,
						infoStlValue, defStlValue, curRoot, allStls);
				this.groupTextByStyle(paraObj, nextRoot, sameStlInfos,
						stlIdx + 1, allStls, allTxts);
			}

			sameStlInfos.clear();
			sameStlInfos = null;
		} else { // 终于到达叶子了
			// After the last type, all texts of the run are joined into one segment, reused from
			// the pool when one is left; a reused segment is moved by editing the children vectors
			// directly.
			StringBuffer buf = new StringBuffer();
			for (TextInfo info : textInfos) {
				buf.append(info.getTextStr());
			}

			if (allTxts.isEmpty()) { // 创建新的节点
				JetRptParaTextSegment seg = (JetRptParaTextSegment) createTextSegment(buf
						.toString());
				basicComponentLogic.add(curRoot, seg);
			} else { // 直接使用一个已经创建好的节点
				JetRptParaTextSegment seg = allTxts.remove(0);
				seg.setNewText(buf.toString());
				JetContainable oldParent = seg.getParent();
				oldParent.getChildren().remove(seg);
				seg.setParentDirectly(curRoot);
				curRoot.getChildren().add(seg);
			}

			buf.setLength(0);
			buf = null;
		}
	}

	private JetContainable nestStyleElement(String stlName, String curStlVal,
			String defStlValue, JetContainable curRoot,
			Vector<JetRptParaStyleElement> allStls) {
		// A default value adds no element, and the texts stay under curRoot.
		if (curStlVal.equals(defStlValue)) {
			return curRoot;
		}

		// A new element is constructed directly rather than through createStyleElement.
		if (allStls.isEmpty()) { // 创建新的节点
			JetRptParaStyleElement stlEle = new JetRptParaStyleElement(
					new ParaStyle(stlName, curStlVal, 0));
			basicComponentLogic.add(curRoot, stlEle);
			curRoot = stlEle; // 移向下一级
		} else { // 直接使用一个已经创建好的节点
			// A pooled element is detached, and its current children are handed to its old parent
			// so they stay in the tree until they are reused or removed; it is then given the new
			// style and attached, empty, under curRoot.
			JetRptParaStyleElement stlEle = allStls.remove(0);
			JetContainable oldParent = stlEle.getParent();
			{
				oldParent.getChildren().remove(stlEle);
				stlEle.setParentDirectly(null);
			}

			Vector<Object> destChildren = oldParent.getChildren();
			Vector<JetObject> children = stlEle.getChildren();
			int sz = children.size();
			for(int i = sz -1; i >=0; i--) {
				JetObject child = children.remove(0);
				child.setParentDirectly(oldParent);
				destChildren.add(child);
			}

			stlEle.setStyle(new ParaStyle(stlName, curStlVal, 0));
			stlEle.setParentDirectly(curRoot);
			curRoot.getChildren().add(stlEle);
			curRoot = stlEle; // 移向下一级
		}

		return curRoot;
	}

	private void placeReplaceInfo(JetRptParagraph paraObj,
			ReplaceInfo repInfo,
			Hashtable<Class<?>, Vector<JetRptParaReplaceElement>> allReps,
			LabelTitledObjectContext c) {
		Object objInfo = repInfo.getActualObject();
		// A field info picks the pool of the field class matching its type code; an unsupported
		// code is logged and nothing is placed.
		if (objInfo instanceof FieldInfo) {
			FieldInfo dInfo = (FieldInfo) objInfo;
			Class<?> hashKey = Object.class;
			switch (dInfo.getFieldType()) {
			case 9:
				hashKey = JetRptTextField.class;
				break;
			case 10:
				hashKey = JetRptDBField.class;
				break;
			case 37:
				hashKey = JetRptSystemField.class;
				break;
			case 45:
				hashKey = JetRptParameterField.class;
				break;
			case 343:
				hashKey = JetRptTitleTextField.class;
				break;
			case 344:
				hashKey = JetRptRefParameterField.class;
				break;
			case 501:
				hashKey = JetRptChartDataMarker.class;
				break;
			default:
				if (JRLog.isError(1))
					JRLog.error(1,
									"Righit now, Can not insert this field to paragraph, type= "+dInfo.getFieldType(),
									new UnsupportedOperationException());
				return;
			}

			// An absent class pool falls back to the pool of empty elements; if the chosen pool is
			// missing or empty, a new field from the context is wrapped and appended.
			Vector<JetRptParaReplaceElement> ele = allReps.get(hashKey);
			if (ele == null) {
				ele = allReps.get(Object.class);
			}
			if (ele == null || ele.isEmpty()) {
				JetRptField fld = c.getRptField(dInfo);
				JetRptParaReplaceElement rep = createReplaceElement(fld);
				basicComponentLogic.add(paraObj, rep);
				return;
			}

			// 渲染相同的优先策略
			JetRptParaReplaceElement rep = null;
			// The first element in pool order that is empty, or whose field's current renderer has
			// the info's render type, is reused; if none qualifies, a new element is made and the
			// pool is left untouched.
			int rType = dInfo.getRenderType();
			for (JetRptParaReplaceElement cur: ele) {
				JetRptField cFld = (JetRptField) cur.getObject();
				if (cFld == null) {
					rep = cur;
					break;
				}
				if (cFld.getCurrentUsedRenderer() != null &&
						cFld.getCurrentUsedRenderer().getRenderType() == rType) {
					rep = cur;
					break;
				}
			}
			if (rep == null) {
				JetRptField fld = c.getRptField(dInfo);
				rep = createReplaceElement(fld);
				basicComponentLogic.add(paraObj, rep);
				return;
			}

			// The chosen element leaves the pool, so the final cleanup keeps it. An empty one
			// receives a new field and stays where it is; a filled one has its field reformatted
			// and is moved to the end of the children.
			ele.remove(rep);
			JetRptField cFld = (JetRptField) rep.getObject();
			if (cFld == null) {
				JetRptField fld = c.getRptField(dInfo);
				basicComponentLogic.add(rep, fld);
				return;
			}
			c.formatRptField(cFld, dInfo);
			paraObj.getChildren().remove(rep);
			paraObj.getChildren().add(rep);
		} else if (objInfo instanceof PictureInfo) {
			// Pictures reuse the first element of the picture pool or of the empty pool, fill an
			// empty one with a new picture or reformat the existing one, and then move it to the
			// end.
			Class<?> hashkey = JetRptPicture.class;
			Vector<JetRptParaReplaceElement> ele = allReps.get(hashkey);
			if (ele == null) {
				ele = allReps.get(Object.class);
			}
			if (ele == null || ele.isEmpty()) {
				JetRptPicture pict = ObjectLogicFactory
						.getSimpleComponentLogic().createSimplePicture(
								(PictureInfo) objInfo);
				JetRptParaReplaceElement rep = createReplaceElement(pict);
				basicComponentLogic.add(paraObj, rep);
				return;
			}

			JetRptParaReplaceElement rep = ele.remove(0);
			JetRptObject obj = rep.getObject();
			if (obj == null) {
				JetRptPicture pict = ObjectLogicFactory
						.getSimpleComponentLogic().createSimplePicture(
								(PictureInfo) objInfo);
				basicComponentLogic.add(rep, pict);
			} else {
				JetRptPicture pict = (JetRptPicture) obj;
				ObjectLogicFactory.getSimpleComponentLogic()
						.formatSimplePicture((JetRptPicture) obj, (PictureInfo) objInfo);
			}
			paraObj.getChildren().remove(rep);
			paraObj.getChildren().add(rep);
		} else if (objInfo instanceof JRObjectTemplate) {
			// Here the info is the object itself: it is attached to the reused element, replacing
			// any different object there, and the element is moved to the end.
			Class<?> hashkey = objInfo.getClass();
			Vector<JetRptParaReplaceElement> ele = allReps.get(hashkey);
			if (ele == null) {
				ele = allReps.get(Object.class);
			}
			if (ele == null || ele.isEmpty()) {
				JetRptParaReplaceElement rep = createReplaceElement((JRObjectTemplate) objInfo);
				basicComponentLogic.add(paraObj, rep);
				return;
			}

			JetRptParaReplaceElement rep = ele.remove(0);
			JetRptObject obj = rep.getObject();
			if (obj == null) {
				basicComponentLogic.add(rep, (JRObjectTemplate) objInfo);
			} else {
				if (obj != objInfo) {
					basicComponentLogic.remove(obj);
					basicComponentLogic.add(rep, (JRObjectTemplate) objInfo);
				}
			}
			paraObj.getChildren().remove(rep);
			paraObj.getChildren().add(rep);
		} else if (objInfo != null) {
			if (JRLog.isError(1))
				JRLog.error(1,
						"Righit now, we didn't support this object/info in paragraph info "
								+ objInfo.getClass(),
						new UnsupportedOperationException());
			return;
		}
	}
}
