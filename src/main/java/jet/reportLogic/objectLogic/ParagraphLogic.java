package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.universe.JetUUniverse;

/**
 * Editing operations for rich text paragraph controls; positions are caret offsets within the
 * paragraph.
 */
public interface ParagraphLogic extends DataContainerLogic {
	/**
	 * 产生一个空白的富文本控件实例
	 * @return 表示一个空白的富文本控件的实例对象
	 */
	JetRptParagraph createParagraphObject();
	
	/**
	 * 利用给定的对象中的富文本控件信息产生指定的富文本控件实例
	 * @param theObjInfo 表示包含着要创建的富文本控件信息的对象
	 * @return 表示产生出来的富文本控件实例
	 */
	JetRptParagraph createParagraphObject(Map theObjInfo);
	
	/**
	 * 产生一个替代内容元素对象，它将根据给定的原对象内容来确定
	 * @param origObj 表示用来确定新的替代内容元素的原对象，它一般是一个table对象
	 * @return 表示创建的可以用来放到段落对象中的内容元素
	 */
	JetRptParaReplaceElement createReplaceElement(JetRptObject origObj);
	
	/**
	 * 用于移除指定的对象中的所有包含的段落，而不管其具体的类型如何
	 * @param centralObj 表示要进行段落移除动作的对象，一般包括JetRptPagedObject以及JetRptTextField等
	 * @return 表示移除后剩下对象，一般就是中间的centralObj
	 */
	JetRptParagraph removeParagraph(JetRptObject centralObj);
	
	/**
	 * 获取指定段落对象在指定的位置处的所有可以应用的样式
	 * @param paragraph 表示要获取样式的段落对象
	 * @param position 表示要获取样式的位置
	 * @return 表示指定位置处的所有样式，一般是以Hashtable对象的形式返回，该对象中的所有元素都为String
	 */
	Hashtable getStylesByPosition(JetRptParagraph paragraph, int position);
	
	/**
	 * 对于给定的段落，在指定的范围内应用指定的样式
	 * @param paragraph 表示要应用样式的段落对象
	 * @param selectionStart 表示要应用样式选择范围的起始点
	 * @param selectionEnd 表示要应用样式选择范围的结束点
	 * @param newStyle 表示要应用的新的样式
	 * @param newStyleValue 表示要应用的新的样式值
	 * @return 表示应用样式后的段落内容，在大多数情况下，它是传入的段落对象本身
	 */
	JetRptParagraph applyTextStyle(JetRptParagraph paragraph, int selectionStart, int selectionEnd,
			String newStyle, String newStyleValue);
	
	/**
	 * 清除指定的文本范围内的所有样式
	 * @param paragraph 表示要清除样式的段落对象
	 * @param selectionStart 表示要应用样式选择范围的起始点
	 * @param selectionEnd 表示要应用样式选择范围的结束点
	 * @return 表示应用样式后的段落内容，在大多数情况下，它是传入的段落对象本身	 
	 */
	JetRptParagraph clearTextStyle(JetRptParagraph paragraph, int selectionStart, int selectionEnd);
	
	/**
	 * 用于在指定的段落的指定位置上加入一个文本内容
	 * @param paragraph 表示要加入新文本内容的段落对象
	 * @param position 表示加入文本内容的位置
	 * @param text 表示要加入的文本内容
	 * @return 表示加入新文本内容的段落对象，它通常是要传入的paragraph对象本身
	 */
	JetRptParagraph insertText(JetRptParagraph paragraph, int position, String text);
	
	/**
	 * 把指定的替代对象加入到给定的段落对象的指定位置处
	 * @param paragraph 表示要把新的替代对象加入的的段落对象
	 * @param position 表示加入到什么样的位置处
	 * @param repElement 表示用来加入的新的替代内容对象
	 * @return 表示加入新对象后的段落对象
	 */
	JetRptParagraph insertReplaceElement(JetRptParagraph paragraph, int position, JetRptObject repElement);
	
	/**
	 * 在指定的段落对象中删除一段文本或对象
	 * @param paragraph 表示要删除的段落对象
	 * @param selectionStart 表示删除动作开始执行的位置
	 * @param selectionEnd 表示删除动作结束执行的位置
	 * @return 表示执行删除动作后的段落对象
	 */	 
	JetRptParagraph deleteParagraphElements(JetRptParagraph paragraph, int selectionStart, int selectionEnd);

	/**
	 * 用于删除在指定的段落里面的给定的替代元素对象
	 * @param paragraph 表示要删除元素的段落对象
	 * @param paraElement 表示要删除的替代元素对象
	 * @return 表示执行删除动作后的段落对象，它通常是那个要删除元素的段落对象本身
	 */
	JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement paraElement);
	
	/**
	 * 把第二个段落对象插入到第一个段落对象的末尾处，实现两个段落对象的合并
	 * @param paragraph1 表示合并操作执行的段落对象
	 * @param paragraph2 表示要添加到paragraph1后面的段落对象
	 * @return 表示合并操作完成后的结果段落对象
	 */
	JetRptParagraph mergeParagraph(JetRptParagraph paragraph1, JetRptParagraph paragraph2);
	
	/**
	 * 把原来的段落在指定的位置处进行分离，实现多个新的段落对象
	 * @param paragraph 表示要进行分离操作的段落对象
	 * @param selectionStart 表示分隔动作的起始位置
	 * @return 表示段落通过指定位置处分解后的所有新的段落对象
	 */	 	 
	JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, int selectionStart);
	
	/**
	 * 用于获取指定段落的长度
	 * @param paragraph 表示要获取长度的段落对象
	 * @return 表示段落的长度
	 */	 
	int getParagraphSize(JetRptParagraph paragraph);
	
	/**
	 * 获取指定段落中的在给定位置上的元素内容
	 * @param paragraph 表示要获取内容元素的段落实例
	 * @param position 表示要获取内容元素的位置
	 * @return 表示给定位置上的内容元素
	 */
	Object getContentByPosition(JetRptParagraph paragraph, int position);
	
	/**
	 * 获取指定段落中的在给定位置上的元素内容
	 * @param paragraph 表示要获取内容元素的段落实例
	 * @param position 表示要获取内容元素的位置
	 * @param nodeOnly 表示是否仅仅是要获取段落息点
	 * @return 表示给定位置上的内容元素或段落息点
	 */
	public Object getContentByPosition(JetRptParagraph paragraph, int position, boolean nodeOnly);
	
	/**
	 * 用于获取位于指定段落中的给定位置处的段落息点
	 * @param paragraph 表示要获取段落息点的段落实例
	 * @param position 表示要获取段落息点的位置
	 * @param nodeOnly 表示是否仅仅是要获取段落息点
	 * @return 表示获取的指定段落息点，并且它是在给定段落of themself的子树结构中的
	 */	 
	Object getParaTreeNodeByPosition(JetRptParagraph paragraph, int position, boolean nodeOnly);
	
	/**
	 * 从指定的段落对象中获取它的所有格式属性等信息，但不包括内容部分
	 * @param paragraph 表示的获取信息的段落对象
	 * @param info 表示用来存放段落信息的JetUUniverse对象，没有的话则返回null
	 * @return 表示所创建的ParagraphObjInfo对象，它包含了所有的段落格式属性
	 */
	ParagraphObjInfo createParagraphInfo(JetRptParagraph paragraph, JetUUniverse info);
	
	/**
	 * 从指定的段落对象中获取它的所有格式属性等信息，但不包括内容部分
	 * @param paragraph 表示的获取信息的段落对象
	 * @param info 表示用来存放段落信息的LabelTitledObjectContext对象，没有的话则返回null
	 * @return 表示所创建的ParagraphObjInfo对象，它包含了所有的段落格式属性
	 */	 	 
	ParagraphObjInfo createParagraphInfo(JetRptParagraph paragraph, LabelTitledObjectContext info);
	
	/**
	 * 根据paragraphInfo中的信息完成对paragraph中信息的设置和初始化工作
	 * @param paragraph 表示要设置属性的段落对象
	 * @param paragraphInfo 表示包含有设置段落属性信息的的对象
	 */
	void formatParagraphObject(JetRptParagraph paragraph, ParagraphObjInfo paragraphInfo);
	
	/**
	 * 根据paragraphInfo中的信息完成对paragraph中信息的设置和初始化工作
	 * @param paragraph 表示要设置属性的段落对象
	 * @param paragraphInfo 表示包含有设置段落属性信息的ParagraphObjInfo对象
	 * @param origObj 表示段落信息目前所对应的原始对象
	 */
	void formatParagraphObject(JetRptParagraph paragraph, ParagraphObjInfo paragraphInfo, 
			LabelTitledObjectContext origObj);

	/**
	 * 利用给的的段落对象信息来创建一个相对应的界面段落对象 
	 * @param paragraphInfo 表示要进行转换的ParagraphObjInfo对象 
	 * @return 表示所创建出的JetRptParagraph对象
	 */
	JetRptParagraph createParagraphObject(ParagraphObjInfo paragraphInfo);
	
	/**
	 * 利用给的的段落对象信息来创建一个相对应的界面段落对象 
	 * @param paragraphInfo 表示要进行转换的ParagraphObjInfo对象 
	 * @param origObj 表示所创建的JetRptParagraph所对应的原始对象
	 * @return 表示所创建出的JetRptParagraph对象
	 */

	JetRptParagraph createParagraphObject(ParagraphObjInfo paragraphInfo, LabelTitledObjectContext origObj);
	
	/**
	 * 用于在指定的段落中查找特定的字符串
	 * @param paragraph 表示要查找的段落对象
	 * @param findStart 表示查找的起始位置
	 * @param findFor 表示要查找的特定字符串
	 * @param CaseSensitive 表示区分大小写是否
	 * @param searchDown 表示查找的方向
	 * @return 表示是否找到的位置，没有找到则返回-1
	 */
	int getCaretOfStringInParagraph(JetRptParagraph paragraph, int findStart, String findFor, 
			boolean CaseSensitive, boolean searchDown);

	/**
	 * Same as the overload above, with searchWholeWord added to limit the search to whole words.
	 */
	int getCaretOfStringInParagraph(JetRptParagraph paragraph, int findStart, String findFor, 
			boolean CaseSensitive, boolean searchDown, boolean searchWholeWord);	
	
	/**
	 * 获取在指定的选择范围内的包含的元素的个数
	 * @param paragraph 表示要进行此操作的段落对象
	 * @param selectionStart 表示要选择范围的起始值
	 * @param selectionEnd 表示要选择范围的结束值
	 * @return 表示指定范围内的包含的元素的个数
	 */
	int getReplaceElementCountInSelection(JetRptParagraph paragraph, int selectionStart, int selectionEnd);
	
	/**
	 * 从指定的起始范围来同时选择段落列表中的元素，并构建一个新的元素列表
	 * @param paragraph 表示要从中执行选择动作的段落对象
	 * @param paraStart 表示选择操作执行的位置
	 * @param paraLimit 表示结束选择操作的执行位置
	 * @param destPara 表示要插入选择内容的目标段落对象
	 * @param destPos 表示在目标段落中插入的位置
	 * @return 表示获取的结果完全的新的段落列表，它为一组单独的新的段落对象
	 */	 	 	 
	JetRptParagraph[] insertSelectionTo(JetRptParagraph paragraph, int paraStart, int paraLimit, 
			JetRptParagraph destPara, int destPos);
	
	/**
	 * 用于获取仅仅是指定范围值内的段落，得到一个新的段落对象
	 * @param paragraph 表示原有的段落对象，它的内容不能够被改变
	 * @param startCaret 表示新段落获取的范围起点
	 * @param endCaret 表示新段落获取的范围结束点
	 * @return 表示所获取的仅仅是指定范围的新的段落对象
	 */
	JetRptParagraph getParagraphSegment(JetRptParagraph paragraph, int startCaret, int endCaret);
	
	/**
	 * 用于获取指定的替代内容元素在指定段落对象中的确切位置值
	 * @param paragraph 表示要进行此操作的段落对象
	 * @param xElement 表示要获取位置信息的替代内容元素
	 * @param asStartPosition 表示是否要获取替代内容元素的起始位置
	 * @return 表示所获取的替代内容元素在指定段落对象中的确切位置值
	 */

	int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement xElement, boolean asStartPosition);
	
	/**
	 * 获取指定段落对象中的替代元素
	 * @param paragraph 表示要获取替代元素的段落对象
	 * @param xElement 表示所获取要获取的替代内容元素
	 * @return 表示替代内容元素在给定的段落对象中的确切位置
	 */
	int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement xElement);
	
	/**
	 * 在给定的段落对象中的指定位置处插入一个新的替代内容元素对象
	 * @param paragraph 表示要插入替代内容元素到其中的段落对象
	 * @param repObj 表示要插入到给定段落对象中的新的替代内容元素
	 * @param position 表示要插入的位置
	 * @return 表示执行插入动作后的所以段落对象
	 */
	JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph paragraph, JetRptParaReplaceElement repObj, int position);

	/**
	 * Locks the position properties of an object placed in a paragraph.
	 */
	void handleSpecialProperty(JetRptObject rptObject);
}
