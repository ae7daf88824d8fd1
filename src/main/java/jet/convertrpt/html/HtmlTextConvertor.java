package jet.convertrpt.html;

import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.convertrpt.ConvertException;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.build.ParaStyle;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptColumnGroupSet;
import jet.report.tabular.JetRptGridColumn;
import jet.report.tabular.JetRptGridRow;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptRowGroupSet;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.tabular.JetRptTabularColumns;
import jet.report.tabular.JetRptTabularRows;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.util.JStringToolKit;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.xml.sax.InputSource;

/**
 * Can convert valid XHTML/HTML text to JetRptTabular.<br>
 * But can only convert the element below:<br>
 *  [BLOCK] &lt;P&gt; H1 H2 H3 H4 H5 H6 (Paragraph with margin style)<br>
 *  [BLOCK] &lt;BLOCKQUOTE&gt;/&lt;DIV&gt; TABULAR(1x1) with margin style<br>
 *  [BLOCK] &lt;OL&gt;/&lt;UL&gt;&lt;LI&gt; TABULAR(1x1)<br>
 *  [BLOCK] &lt;TABLE&gt;&lt;TR&gt;&lt;TD&gt; TABULAR<br>
 *    [INLINE] 文本 &lt;A&gt;(Hyperlink) &lt;BR&gt;<br>
 *    [INLINE] &lt;EM&gt;/&lt;CITE&gt;/&lt;VAR&gt;->Italic<br>
 *    [INLINE] &lt;STRONG&gt;->Bold<br>
 *    [INLINE] &lt;U&gt;/&lt;INS&gt;->Underline<br>
 *    [INLINE] &lt;STRIKE&gt;/&lt;DEL&gt;->Strike-through<br>
 *    [INLINE] &lt;BIG&gt;->(FontSize=117%)<br>
 *    [INLINE] &lt;SMALL&gt;/&lt;SUB&gt;/&lt;SUP&gt;->(FontSize=83%)<br>
 *    [INLINE] &lt;CODE&gt;/&lt;TT&gt;/&lt;KBD&gt;/&lt;SAMP&gt;->Monospaced<br>
 *    [INLINE] &lt;SPAN&gt; 使用STYLE属性<br>
 *    [INLINE][REPLACE] &lt;IMG&gt;<br>
 *  [OTHER]<br>
 *    TextNode<br>
 *    &lt;Q&gt;-> "Quoted" in paragraph<br>
 *  Other elements are ignored, but their children are still converted.<br>
 *  [REPLACE] 在对应节点位置插入替换节点，不会内嵌<br>
 *  [INLINE] 标签级别，不会引发段落变化<br>
 */
public class HtmlTextConvertor {

	private static Hashtable<String, Integer> TAG_HANDLES = new Hashtable<String, Integer>();


	private static final int INLINE_FLAG = 0x1000;
	private static final int BLOCK_FLAG = 0x2000;
	private static final int SPECIAL_FLAG = 0x100000;


	private static final int STYLE_ELEMENT_TYPE = 0x1100;
	private static final int REPLACE_ELEMENT_TYPE = 0x1200;
	private static final int PARAGRAPH_TYPE = 0x2100;
	private static final int TABULAR_TYPE = 0x2200;


	/**
	 * segment element: <big>
	 */
	private static final int BIG_TAG = STYLE_ELEMENT_TYPE + 0x01;
	/**
	 * segment element: <cite>
	 */
	private static final int CITE_TAG = STYLE_ELEMENT_TYPE + 0x02;
	/**
	 * segment element: <em>
	 */
	private static final int EM_TAG = STYLE_ELEMENT_TYPE + 0x03;
	/**
	 * segment element: <var>
	 */
	private static final int VAR_TAG = STYLE_ELEMENT_TYPE + 0x04;


	/**
	 * segment element: <code>
	 */
	private static final int CODE_TAG = STYLE_ELEMENT_TYPE + 0x05;
	/**
	 * segment element: <tt>
	 */
	private static final int TT_TAG = STYLE_ELEMENT_TYPE + 0x06;
	/**
	 * segment element: <kbd>
	 */
	private static final int KBD_TAG = STYLE_ELEMENT_TYPE + 0x07;
	/**
	 * segment element: <samp>
	 */
	private static final int SAMP_TAG = STYLE_ELEMENT_TYPE + 0x08;

	/**
	 * segment element: <del>
	 */
	private static final int DEL_TAG = STYLE_ELEMENT_TYPE + 0x09;
	/**
	 * segment element: <strike>
	 */
	private static final int STRIKE_TAG = STYLE_ELEMENT_TYPE + 0x0A;
	/**
	 * segment element: <ins>
	 */
	private static final int INS_TAG = STYLE_ELEMENT_TYPE + 0x0B;
	/**
	 * segment element: <u>
	 */
	private static final int U_TAG = STYLE_ELEMENT_TYPE + 0x0C;
	/**
	 * segment element: <sub>
	 */
	private static final int SUB_TAG = STYLE_ELEMENT_TYPE + 0x0D;
	/**
	 * segment element: <sup>
	 */
	private static final int SUP_TAG = STYLE_ELEMENT_TYPE + 0x0E;
	/**
	 * segment element: <strong>
	 */
	private static final int STRONG_TAG = STYLE_ELEMENT_TYPE + 0x0F;
	/**
	 * segment element: <small>
	 */
	private static final int SMALL_TAG = STYLE_ELEMENT_TYPE + 0x10;
	/**
	 * segment element: <span>
	 */
	private static final int SPAN_TAG = STYLE_ELEMENT_TYPE + 0x11;

	/**
	 * segment element: <a>
	 */
	private static final int A_TAG = REPLACE_ELEMENT_TYPE + 0x01;
	/**
	 * segment element: <img>
	 */
	private static final int IMG_TAG = REPLACE_ELEMENT_TYPE + 0x02;


	/**
	 * block element: <p>
	 */
	private static final int P_TAG = PARAGRAPH_TYPE + 0x01;
	/**
	 * block element: <h1>
	 */
	private static final int H1_TAG = PARAGRAPH_TYPE + 0x02;
	/**
	 * block element: <h2>
	 */
	private static final int H2_TAG = PARAGRAPH_TYPE + 0x03;
	/**
	 * block element: <h3>
	 */
	private static final int H3_TAG = PARAGRAPH_TYPE + 0x04;
	/**
	 * block element: <h4>
	 */
	private static final int H4_TAG = PARAGRAPH_TYPE + 0x05;
	/**
	 * block element: <h5>
	 */
	private static final int H5_TAG = PARAGRAPH_TYPE + 0x06;
	/**
	 * block element: <h6>
	 */
	private static final int H6_TAG = PARAGRAPH_TYPE + 0x07;
	/**
	 * block element: <li>
	 */
	private static final int LI_TAG = PARAGRAPH_TYPE + 0x08;


	/**
	 * block element: <div>
	 */
	private static final int DIV_TAG = TABULAR_TYPE + 0x01;
	/**
	 * block element: <blockquote>
	 */
	private static final int BLOCKQUOTE_TAG = TABULAR_TYPE + 0x02;
	/**
	 * block element: <ol>
	 */
	private static final int OL_TAG = TABULAR_TYPE + 0x03;
	/**
	 * block element: <ul>
	 */
	private static final int UL_TAG = TABULAR_TYPE + 0x04;
	/**
	 * block element: <table>
	 */
	private static final int TABLE_TAG = TABULAR_TYPE + 0x05;


	private static final int Q_TAG = SPECIAL_FLAG + 0x01;

	private static final int BR_TAG = SPECIAL_FLAG + 0x02;


	private final int defaultFontSizePx = 16;

	static {
		/*
		 * STYLE ELEMENT
		 */
		TAG_HANDLES.put("big", Integer.valueOf(BIG_TAG));
		TAG_HANDLES.put("cite", Integer.valueOf(CITE_TAG));
		TAG_HANDLES.put("em", Integer.valueOf(EM_TAG));
		TAG_HANDLES.put("var", Integer.valueOf(VAR_TAG));

		TAG_HANDLES.put("code", Integer.valueOf(CODE_TAG));
		TAG_HANDLES.put("tt", Integer.valueOf(TT_TAG));
		TAG_HANDLES.put("kbd", Integer.valueOf(KBD_TAG));
		TAG_HANDLES.put("samp", Integer.valueOf(SAMP_TAG));

		TAG_HANDLES.put("del", Integer.valueOf(DEL_TAG));
		TAG_HANDLES.put("strike", Integer.valueOf(STRIKE_TAG));
		TAG_HANDLES.put("ins", Integer.valueOf(INS_TAG));
		TAG_HANDLES.put("u", Integer.valueOf(U_TAG));
		TAG_HANDLES.put("sub", Integer.valueOf(SUB_TAG));
		TAG_HANDLES.put("sup", Integer.valueOf(SUP_TAG));
		TAG_HANDLES.put("strong", Integer.valueOf(STRONG_TAG));
		TAG_HANDLES.put("small", Integer.valueOf(SMALL_TAG));
		TAG_HANDLES.put("span", Integer.valueOf(SPAN_TAG));

		/*
		 * REPLACE ELEMENT
		 */
		TAG_HANDLES.put("a", Integer.valueOf(A_TAG));
		TAG_HANDLES.put("img", Integer.valueOf(IMG_TAG));

		/*
		 * PARAGRAPH TYPE
		 */
		TAG_HANDLES.put("p", Integer.valueOf(P_TAG));
		TAG_HANDLES.put("h1", Integer.valueOf(H1_TAG));
		TAG_HANDLES.put("h2", Integer.valueOf(H2_TAG));
		TAG_HANDLES.put("h3", Integer.valueOf(H3_TAG));
		TAG_HANDLES.put("h4", Integer.valueOf(H4_TAG));
		TAG_HANDLES.put("h5", Integer.valueOf(H5_TAG));
		TAG_HANDLES.put("h6", Integer.valueOf(H6_TAG));
		TAG_HANDLES.put("li", Integer.valueOf(LI_TAG));

		/*
		 * TABULAR TYPE
		 */
		TAG_HANDLES.put("div", Integer.valueOf(DIV_TAG));
		TAG_HANDLES.put("blockquote", Integer.valueOf(BLOCKQUOTE_TAG));
		TAG_HANDLES.put("ol", Integer.valueOf(OL_TAG));
		TAG_HANDLES.put("ul", Integer.valueOf(UL_TAG));
		TAG_HANDLES.put("table", Integer.valueOf(TABLE_TAG));

		TAG_HANDLES.put("q", Integer.valueOf(Q_TAG));

		TAG_HANDLES.put("br", Integer.valueOf(BR_TAG));
	}


	public static HtmlTextConvertor createInstance() throws ConvertException {
		HtmlTextConvertor inst = new HtmlTextConvertor();
		inst.initParser();
		return inst;
	}


	private DocumentBuilder documentBuilder = null;

	private TabularLogic tabularLogic = null;


	private HtmlTextConvertor() {
	}

	private void initParser() throws ConvertException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or load external DTDs, limit entity expansion
		setParserFeature(dbf, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setParserFeature(dbf, "http://xml.org/sax/features/external-general-entities", false);
		setParserFeature(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
		setParserFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		try {
			documentBuilder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "P00720#HtmlTextConvertor: Error ParserConfigurationException", e);
			}
			throw new ConvertException(e);
		}

		tabularLogic = ObjectLogicFactory.getTabularLogic();
	}

	private static void setParserFeature(DocumentBuilderFactory dbf, String name, boolean value) {
		try {
			dbf.setFeature(name, value);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature, keep its defaults
		}
	}


	public JetRptTabular doConvert(String htmlText, Map<String, PropValueInfo> preDefinedProps) throws ConvertException {

		JetRptTabular retTabular;

		if (JRLog.isTrace(7)) {
			JRLog.trace(7, "P00720#HtmlTextConvertor: Convert start:" + htmlText);
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor Convert start.");
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: Parsing");
		}
		Document doc = parseHtml(htmlText);


		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: Validating");
		}
		MyNodeList allNodeList = collectTopNodes(doc);

		if (JRLog.isTrace(7)) {
			JRLog.trace(7, "P00720#HtmlTextConvertor: Generating from " + allNodeList.size() + " element(s)");
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: Generating");
		}
		retTabular = ObjectLogicFactory.getTabularLogic().createTabular(1, 1);
		retTabular.setIsFromHTMLParse(true);
		JetRptTabularCell mainCell = null;
		Vector<JetObject> children = retTabular.getChildren();
		for (JetObject child : children) {
			if (child instanceof JetRptTabularCell) {
				mainCell = (JetRptTabularCell) child;
			}
		}
		if (mainCell == null) {
			throw new ConvertException("TABULAR CREATE ERROR");
		}
		mainCell.setIsFromHTMLParse(true);

		//边框设为0
        mainCell.borderWidth.setValue(0);
        mainCell.leftBorderWidth.setValue(0);
        mainCell.rightBorderWidth.setValue(0);
        mainCell.topBorderWidth.setValue(0);
        mainCell.bottomBorderWidth.setValue(0);



        PropValueInfo wInfo = null;
        PropValueInfo hInfo = null;
		if (preDefinedProps != null) {
			HashMap<String, PropValueInfo> destTbl = new HashMap<String, PropValueInfo>(preDefinedProps);
			wInfo = preDefinedProps.get("Width");
			hInfo = preDefinedProps.get("Height");
			destTbl.remove("Width");
			destTbl.remove("Height");
			destTbl.remove(StyleTypeDef.TYPE_NAME[3]);
			preDefinedProps = destTbl;
		}
		applyProps(retTabular, preDefinedProps);
		convertNodes(mainCell, null, preDefinedProps, null, allNodeList, defaultFontSizePx);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: Completing");
		}
		Object lastChild = mainCell.getChildren().isEmpty() ? null : mainCell.getChildren().lastElement();
		if (lastChild instanceof JetRptParagraph) {
			((JetRptParagraph)lastChild).afterSpacing.setUnitValue(0);
		}

        JetRptTabular.afterNewTree(retTabular);
        if (wInfo != null && wInfo.getValueType() == -1) {
        	tabularLogic.setTotalWidth(retTabular, ((Number)wInfo.getValueObj()).intValue());
        }
    	if (hInfo != null && hInfo.getValueType() == -1) {
        	tabularLogic.setTotalHeight(retTabular, ((Number)hInfo.getValueObj()).intValue());
        }
        retTabular.verticalAutoSize.set(true);


		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: Convert has Completed");
		}

		return retTabular;
	}


	private void applyProps(JetObject jObj, Map<String, PropValueInfo> preDefinedProps) {
		if (preDefinedProps == null || preDefinedProps.isEmpty()) {
			return;
		}
		BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		for (Iterator<Map.Entry<String, PropValueInfo>> entryIt = preDefinedProps.entrySet().iterator(); entryIt.hasNext();) {
			Map.Entry<String, PropValueInfo> e = entryIt.next();
			basicComponentLogic.setJetPropertyValue(jObj, e.getKey(), e.getValue());
		}
	}


	private Document parseHtml(String htmlText) throws ConvertException {
		StringReader sr = null;
		try {
			sr = new StringReader(htmlText);
			InputSource is = new InputSource(sr);
			return documentBuilder.parse(is);
		} catch (Throwable e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "P00720#HtmlTextConvertor: Exception on XML Parser To Parse HTML Text", e);
			}
			throw new ConvertException(e);
		} finally {
			if (sr != null) {
				try {
					sr.close();
					sr = null;
				} catch (Throwable e2) {
					sr = null;
				}
			}
		}
	}


	private MyNodeList collectTopNodes(Document rootNode) {

		NodeList childNodeList =  rootNode.getChildNodes();
		int len = childNodeList.getLength();

		MyNodeList allNodeList;
		boolean isAllowPathRoot = true;

		allNodeList = new MyNodeList(len);
		for (int i = 0; i < len; i++) {
			Node curNode = childNodeList.item(i);
			int type = curNode.getNodeType();
			if (type == Node.TEXT_NODE) {
				String text = curNode.getNodeValue();
				if ((text != null) && !text.trim().isEmpty()) {
					isAllowPathRoot = false;
					allNodeList.add(curNode);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: Get TextNode");
					}
				} else {
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: empty TextNode ignored.");
					}
				}
			} else if (type == Node.ELEMENT_NODE) {
				String name = curNode.getNodeName();
				if (name.equals("XHTMLPATCH")) {
					if (isAllowPathRoot) {
						if (JRLog.isTrace(7)) {
							JRLog.trace(7, "P00720#HtmlTextConvertor: !!!!!!!!!!!!!!!!!!!!!!!!!!!");
						}
						allNodeList.addNodeList(curNode.getChildNodes());
						break;
					}
				} else {
					isAllowPathRoot = false;
					allNodeList.add(curNode);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: Get Element:" + curNode.getNodeName());
					}

				}
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "P00720#HtmlTextConvertor: Unsupport Elment:(" + type + ")" + curNode);
				}
			}
		}
		return allNodeList;
	}

	private boolean convertNodes(final JetRptTabularCell parentCell, 
			JetContainable defParentObj, 
			Map<String, PropValueInfo> preDefinedProps, 
			StyleTable allAttr,
			final NodeList nList, int fontsizeInPx) {
		return convertNodes(parentCell, defParentObj, preDefinedProps, allAttr, nList, fontsizeInPx, false);
	}
	private boolean convertNodes(final JetRptTabularCell parentCell, 
			JetContainable defParentObj, 
			Map<String, PropValueInfo> preDefinedProps, 
			StyleTable allAttr,
			final NodeList nList, int fontsizeInPx, boolean isReplaceInserted) {

		final int len = nList.getLength();
		boolean tagPStartRequired = (defParentObj == null);

		for (int i = 0 ; i < len; i++) {

			Node curNode = nList.item(i);
			final int type = curNode.getNodeType();
			if (type == Node.TEXT_NODE) {
				String string = curNode.getNodeValue();
				if ((string != null) && !string.trim().isEmpty()) {
					final String strOrg = string;

					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor:TextNode[ORG] " + string);
					}
					string = JStringToolKit.trimStringAsHtml4(string);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor:TextNode[TRIM] " + string);
					}
					string = JStringToolKit.html4EntityNumberToCharacter(string);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor:TextNode[CODE] " + string);
					}
					if (i > 0) {
						if (strOrg.charAt(0) <= ' ') {
							Node preNode = nList.item(i - 1);
							if (preNode.getNodeType() == Node.ELEMENT_NODE) {
								String name = preNode.getNodeName();
								final Integer intVal = TAG_HANDLES.get(name);
								if (intVal != null) {
									if ((intVal.intValue() & BLOCK_FLAG) != BLOCK_FLAG) {
										string = " " + string;
									}
								}
							}
						}
					}
					JetRptParaTextSegment segment = createTextSegment(string);

					if (tagPStartRequired) {
						defParentObj = createParagraph(preDefinedProps, fontsizeInPx);
						parentCell.add((JetRptParagraph) defParentObj);
						allAttr = new StyleTable();
						tagPStartRequired = false;
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: Not matched element begin, paragraph auto created:Paragraph(" + defParentObj.hashCode() + ") for TextNode");
						}
					} else if (isReplaceInserted) {
						if (defParentObj instanceof JetRptParaStyleElement) {
							defParentObj = duplicateStyleChain((JetRptParaStyleElement) defParentObj);
						} else {
							isReplaceInserted = false;
						}
					}

					defParentObj.add(segment);

					if (JRLog.isTrace(6)) {
						if (defParentObj instanceof JetRptParagraph) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: TextNode inserted into Paragraph(" + defParentObj.hashCode() + ")" + " Text is \"" + string + "\"");
						} else {
							JRLog.trace(6, "P00720#HtmlTextConvertor: TextNode inserted into StyleElement(" + defParentObj.hashCode() + ")" + " Text is \"" + string + "\"");
						}
					}
				}
			} else if (type == Node.ELEMENT_NODE) {
				String tagName = curNode.getNodeName();
				final Integer handleID = TAG_HANDLES.get(tagName);
				if (handleID == null) {
					if (JRLog.isTrace(3)) {
						JRLog.error(3, "P00720#HtmlTextConvertor:Ignore unsuppport element : " + tagName);
					}
					convertNodes(parentCell, defParentObj, preDefinedProps, allAttr, curNode.getChildNodes(), fontsizeInPx);
				} else if ((handleID.intValue() & INLINE_FLAG) == INLINE_FLAG) {

					if (tagPStartRequired) {
						defParentObj = createParagraph(preDefinedProps, fontsizeInPx);
						parentCell.add((JetRptParagraph) defParentObj);
						allAttr = new StyleTable();
						tagPStartRequired = false;
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: Not matched element begin, paragraph auto created:Paragraph(" + defParentObj.hashCode() + ") for " + tagName);
						}
					}

					if (JRLog.isTrace(6)) {
						if (defParentObj instanceof JetRptParagraph) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: element will be inserted into Paragraph(" + defParentObj.hashCode() + ") element is \"" + tagName + "\"");
						} else {
							JRLog.trace(6, "P00720#HtmlTextConvertor: element will be inserted into StyleElement(" + defParentObj.hashCode() + ") element is \"" + tagName + "\"");
						}
					}
					if ((handleID.intValue() & STYLE_ELEMENT_TYPE) == STYLE_ELEMENT_TYPE) {

						StyleTable stl = new StyleTable(1);
						int childFontsizeInPx = fontsizeInPx;

						switch (handleID.intValue()) {
						case BIG_TAG: {
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<big> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(childFontsizeInPx = (int) (1.17 * fontsizeInPx))));
							break;
						}
						case CITE_TAG:
						case EM_TAG:
						case VAR_TAG: {
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<cite>/<em>/<var> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[2], "true");
							break;
						}
						case CODE_TAG:
						case TT_TAG:
						case KBD_TAG:
						case SAMP_TAG: {
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<code>/<tt>/<kdb>/<samp> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[0], "Monospaced");
							break;
						}
						case DEL_TAG:
						case STRIKE_TAG: {
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<del>/<strike> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[10], "true");
							break;
						}
						case INS_TAG:
						case U_TAG: {
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<ins>/<u> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[8], "true");
							break;
						}
						case SUB_TAG: {
							// FontSize=83%
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<sub> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[13], EnumerationConstant.SUPERSUBSCRIPT_NAME[2]);
							stl.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(childFontsizeInPx = (int) (0.83 * fontsizeInPx))));
							break;
						}
						case SUP_TAG: {
							// FontSize=83%
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<sup> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[13], EnumerationConstant.SUPERSUBSCRIPT_NAME[1]);
							stl.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(childFontsizeInPx = (int) (0.83 * fontsizeInPx))));
							break;
						}
						case STRONG_TAG: {
							//Bold
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<strong> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[1], "true");
							break;
						}
						case SMALL_TAG: {
							// FontSize=83%
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<small> in STYLEELEMENT process");
							}
							stl.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(childFontsizeInPx = (int) (0.83 * fontsizeInPx))));
							break;
						}
						case SPAN_TAG: {
							if (JRLog.isTrace(7)) {
								JRLog.trace(7, "P00720#HtmlTextConvertor:<span> in STYLEELEMENT process");
							}
							// get all styles
							stl.putAll(parseStyleAttr(curNode));
							break;
						}
						default:
							if (JRLog.isTrace(3)) {
								JRLog.error(3, "P00720#HtmlTextConvertor:unkown element take STYLEELEMENT process : " + tagName);
							}
							break;
						}

						if (isReplaceInserted) {
							if (defParentObj instanceof JetRptParaStyleElement) {
								defParentObj = duplicateStyleChain((JetRptParaStyleElement) defParentObj);
							} else {
								isReplaceInserted = false;
							}
						}
						isReplaceInserted = convertStyledNodes(parentCell, defParentObj, preDefinedProps, allAttr, stl, curNode.getChildNodes(), childFontsizeInPx)
							|| isReplaceInserted;

						if (JRLog.isTrace(6)) {
							if (defParentObj instanceof JetRptParagraph) {
								JRLog.trace(6, "P00720#HtmlTextConvertor: element was inserted into Paragraph(" + defParentObj.hashCode() + ") element is \"" + tagName + "\"");
							} else {
								JRLog.trace(6, "P00720#HtmlTextConvertor: element was inserted into StyleElement(" + defParentObj.hashCode() + ") element is \"" + tagName + "\"");
							}
						}
					} else if ((handleID.intValue() & REPLACE_ELEMENT_TYPE) == REPLACE_ELEMENT_TYPE) {

						JetRptParagraph paraObj = null;
						if (!(defParentObj instanceof JetRptParagraph)) {
							Object parent = ((JetRptParaStyleElement) defParentObj).getParent();
							while (parent != null) {
								if (parent instanceof JetRptParagraph) {
									paraObj = (JetRptParagraph) parent;
									break;
								}
								parent = ((JetRptParaStyleElement) parent).getParent();
							}
						} else {
							paraObj = (JetRptParagraph) defParentObj;
						}

						switch (handleID.intValue()) {
						case A_TAG: {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, "P00720#HtmlTextConvertor: <a> element would be inserted into Paragraph(" + paraObj.hashCode() + ")");
							}
							convertLink(paraObj, preDefinedProps, curNode);
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, "P00720#HtmlTextConvertor: <a> element was inserted into Paragraph(" + paraObj.hashCode() + ")");
							}
							isReplaceInserted = true;
							break;
						}
						case IMG_TAG: {
							addImageElement(paraObj,preDefinedProps, curNode);
							isReplaceInserted = true;
							break;
						}
						default:
							if (JRLog.isTrace(3)) {
								JRLog.error(3, "P00720#HtmlTextConvertor:unkown element was ingored in REPLACEELEMENT process : " + tagName);
							}
							break;
						}
					} else {
						if (JRLog.isTrace(3)) {
							JRLog.error(3, "P00720#HtmlTextConvertor:unkown element was ingored in INLINE process : " + tagName);
						}
					}

			} else if ((handleID.intValue() & BLOCK_FLAG) == BLOCK_FLAG) {
				tagPStartRequired = true;

				if ((handleID.intValue() & PARAGRAPH_TYPE) == PARAGRAPH_TYPE) {
					convertBlock(parentCell, preDefinedProps, curNode, handleID.intValue(), fontsizeInPx);
				} else if ((handleID.intValue() & TABULAR_TYPE) == TABULAR_TYPE) {


					if (handleID.intValue() == TABLE_TAG) {
						convertTable(parentCell, preDefinedProps, curNode, fontsizeInPx);
					} else {


						JetRptTabular theTabular = tabularLogic.createTabular(1, 1);
						theTabular.position.set(new Integer(0));
						theTabular.setIsFromHTMLParse(true);
						JetRptTabularCell newCell = null;
						Vector<JetObject> children = theTabular.getChildren();
						for (JetObject child : children) {
							if (child instanceof JetRptTabularCell) {
								newCell = (JetRptTabularCell) child;
							}
						}
						if (newCell == null) {
							if (JRLog.isTrace(2)) {
								JRLog.error(2, "P00720#HtmlTextConvertor: Create TabularCell failed in TABULARCELL process, element has ignored! element name is" + tagName);
							}
						} else {
							newCell.setIsFromHTMLParse(true);
							//border == 0
							newCell.borderWidth.setValue(0);
							newCell.leftBorderWidth.setValue(0);
							newCell.rightBorderWidth.setValue(0);
							newCell.topBorderWidth.setValue(0);
							newCell.bottomBorderWidth.setValue(0);

							theTabular.verticalAutoSize.set(true);
							theTabular.horizontalAutoSize.set(true);
							tabularLogic.setTotalWidth(theTabular, 0);
							tabularLogic.setTotalHeight(theTabular, 0);

							parentCell.add(theTabular);
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, "P00720#HtmlTextConvertor: element will be processed to Tabular(1X1)(" + theTabular.hashCode() + "), element name is " + tagName);
							}
							switch (handleID.intValue()) {
							case DIV_TAG: {
								if (JRLog.isTrace(7)) {
									JRLog.trace(7, "P00720#HtmlTextConvertor:<div> in TABULAR(1X1) process");
								}
								StyleTable stlProps = parseStyleAttr(curNode);
								fillStylePropertiesTo(stlProps, newCell);
								fillStylePropertiesTo(stlProps, theTabular);
								convertNodes(newCell, null, preDefinedProps, null, curNode.getChildNodes(), fontsizeInPx);
								break;
							}
							case BLOCKQUOTE_TAG: {
								if (JRLog.isTrace(7)) {
									JRLog.trace(7, "P00720#HtmlTextConvertor:<blockquote> in TABULAR(1X1) process");
								}
								final int tUnit = Unit.convertPixelToUnit(21);
								theTabular.topMargin.setUnitValue(tUnit);
								theTabular.rightMargin.setUnitValue(Unit.convertPixelToUnit(40));
								theTabular.bottomMargin.setUnitValue(tUnit);
								theTabular.leftMargin.setUnitValue(Unit.convertPixelToUnit(40));
								convertNodes(newCell, null, preDefinedProps, null, curNode.getChildNodes(), fontsizeInPx);
								break;
							}
							case OL_TAG:
							case UL_TAG: {
								if (JRLog.isTrace(7)) {
									JRLog.trace(7, "P00720#HtmlTextConvertor:<ol>/<ul> in TABULAR(1X1) process");
								}
								final int tUnit = Unit.convertPixelToUnit(21);
								theTabular.topMargin.setUnitValue(tUnit);
								theTabular.bottomMargin.setUnitValue(tUnit);
								theTabular.rightMargin.setUnitValue(0);
								theTabular.leftMargin.setUnitValue(Unit.convertPixelToUnit(40));
								convertList(newCell, preDefinedProps, curNode, fontsizeInPx);
								break;
							}
							default:
								if (JRLog.isTrace(3)) {
									JRLog.error(3, "P00720#HtmlTextConvertor:unkown element take TABULAR process : " + tagName);
								}
								break;
							}
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, "P00720#HtmlTextConvertor: element was processed to Tabular(1X1)(" + theTabular.hashCode() + "), element name is " + tagName);
							}
						}

					}
				}
			} else if ((handleID.intValue() & SPECIAL_FLAG) == SPECIAL_FLAG) {

				switch (handleID.intValue()) {
				case Q_TAG: {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "P00720#HtmlTextConvertor:<q> in SPEICAL process");
					}
					if (tagPStartRequired) {
						defParentObj = createParagraph(preDefinedProps, fontsizeInPx);
						parentCell.add((JetRptParagraph) defParentObj);

						tagPStartRequired = false;
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: Not matched element begin, paragraph auto created:Paragraph(" + defParentObj.hashCode() + ") for <q>");
						}
					}
					defParentObj.add(createTextSegment("\""));

					convertNodes(parentCell, defParentObj, preDefinedProps, new StyleTable(), curNode.getChildNodes(), fontsizeInPx);

					defParentObj.add(createTextSegment("\""));

					if (JRLog.isTrace(6)) {
						if (defParentObj instanceof JetRptParagraph) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: <q> inserted into Paragraph(" + defParentObj.hashCode() + ")");
						} else {
							JRLog.trace(6, "P00720#HtmlTextConvertor: <q> inserted into StyleElement(" + defParentObj.hashCode() + ")");
						}
					}
					break;
				}
				case BR_TAG: {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "P00720#HtmlTextConvertor:<br> in SPEICAL process");
					}
					if (tagPStartRequired) {
						defParentObj = createParagraph(preDefinedProps, fontsizeInPx);
						parentCell.add((JetRptParagraph) defParentObj);

						tagPStartRequired = false;
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: Not matched element begin, paragraph auto created:Paragraph(" + defParentObj.hashCode() + ") for <q>");
						}
					}
					defParentObj.add(createTextSegment("\n"));

					if (JRLog.isTrace(6)) {
						if (defParentObj instanceof JetRptParagraph) {
							JRLog.trace(6, "P00720#HtmlTextConvertor: <br> inserted into Paragraph(" + defParentObj.hashCode() + ")");
						} else {
							JRLog.trace(6, "P00720#HtmlTextConvertor: <br> inserted into StyleElement(" + defParentObj.hashCode() + ")");
						}
					}
					break;
				}
				default:
					if (JRLog.isTrace(3)) {
						JRLog.error(3, "P00720#HtmlTextConvertor:unkown element take SPECIAL process : " + tagName);
					}
					break;
				}
			} else {
				if (JRLog.isTrace(3)) {
					JRLog.error(3, "P00720#HtmlTextConvertor:unkown element take IGNORE process : " + tagName);
				}
			}
		}
		}
		// true: a replace element was inserted while the current parent is a style element
		return (isReplaceInserted && !(defParentObj instanceof JetRptParagraph) );
	}

/**
 *	StyleElement方式で親へ変更
 *
 */
	private boolean convertStyledNodes(JetRptTabularCell parentCell,
			JetContainable defParentObj, Map<String, PropValueInfo> preDefinedProps,
			StyleTable defAttr, StyleTable styleAttrs,
			NodeList childNodeList, int fontsizeInPx) {


		StyleTable selfProps = new StyleTable();
		for (String stlName : StyleTypeDef.TYPE_NAME) {
			String valueStr = styleAttrs.get(stlName);
			if (valueStr != null) {
				String defValueStr = defAttr.get(stlName);
				if (!valueStr.equals(defValueStr)) {
					selfProps.put(stlName, valueStr);
				}
			}
		}

		if ((selfProps != null) && !selfProps.isEmpty()) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor: because it has (supported/independent) style setting, "
						+ "will create StyleElement one by one, styles=" + selfProps);
			}
			JetRptParaStyleElement styleEle;
			styleEle = null;
			for (Iterator<Map.Entry<String, String>> it = selfProps.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				String stlName = entry.getKey();
				String valueStr = entry.getValue();
				styleEle = new JetRptParaStyleElement();
				styleEle.setEditable();
				styleEle.setStyle(new ParaStyle(stlName, valueStr, 0));
				defParentObj.add(styleEle);
				defParentObj = styleEle;
			}

			if (JRLog.isTrace(6)) {
				int size = selfProps.size();
				JRLog.trace(6, "P00720#HtmlTextConvertor: this element contains " + size
						+ "(supported/independent) style setting(s),"
						+ size + " StyleElement(s) has created,"
						+ " the last one is StyleElement(" + defParentObj.hashCode() + ")");
			}
			StyleTable childDefProps = new StyleTable();
			childDefProps.putAll(defAttr);
			childDefProps.putAll(selfProps);
			selfProps.clear();
			selfProps = null;
			return convertNodes(parentCell, defParentObj, preDefinedProps, childDefProps, childNodeList, fontsizeInPx);
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "P00720#HtmlTextConvertor: because no any (supported/independent) style setting, try to handle children");
			}
			return convertNodes(parentCell, defParentObj, preDefinedProps, defAttr, childNodeList, fontsizeInPx);
		}
	}


	private void convertBlock(final JetRptTabularCell parentCell, 
			Map<String, PropValueInfo> preDefinedProps, final Node curNode, 
			final int handleID, int fontsizeInPx) {
		JetRptParagraph curPObj = createParagraph(preDefinedProps, fontsizeInPx);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: element will be processed to Paragraph(" 
					+ curPObj.hashCode() + "), element name is " + curNode.getNodeName());
		}


		StyleTable stlProps = new StyleTable(1);

		switch (handleID) {
		case P_TAG: {
			/*
			 * apply ALIGN
			 */
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<p> in PARAGRAPH process");
			}
			String attrVal = getAttribute(curNode, "align", null);
			if (attrVal != null) {
				Integer intVal = null;
				if (attrVal.equalsIgnoreCase("left")) {
					intVal = new Integer(0);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: set left align to Paragraph(" 
								+ curPObj.hashCode() + ")");
					}
				} else if (attrVal.equalsIgnoreCase("right")) {
					intVal = new Integer(1);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: set right align to Paragraph(" 
								+ curPObj.hashCode() + ")");
					}
				} else if (attrVal.equalsIgnoreCase("center")) {
					intVal = new Integer(2);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: set center align to Paragraph(" 
								+ curPObj.hashCode() + ")");
					}
				} else if (attrVal.equalsIgnoreCase("justify")) {
					intVal = new Integer(3);
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "P00720#HtmlTextConvertor: set justify align to Paragraph(" 
								+ curPObj.hashCode() + ")");
					}
				}
				if (intVal != null) {
					curPObj.horiAlignment.set(intVal);
				}
			}
			break;
		}
		case H1_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<h1> in PARAGRAPH process");
			}
			/*
			 * TopMargin/BottomMargin = 10px
			 * FontSize = 2em
			 */
			final int tUnit = Unit.convertPixelToUnit(10);
			curPObj.topMargin.setUnitValue(tUnit);
			curPObj.rightMargin.setUnitValue(0);
			curPObj.bottomMargin.setUnitValue(tUnit);
			curPObj.leftMargin.setUnitValue(0);
			
			stlProps.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit
					.convertPixelToUnit(fontsizeInPx = 2 * fontsizeInPx)));
			stlProps.put(StyleTypeDef.TYPE_NAME[1], "true");
			break;
		}
		case H2_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<h2> in PARAGRAPH process");
			}
			/*
			 * TopMargin/BottomMargin = 13px
			 * FontSize = 1.5em
			 */
			final int tUnit = Unit.convertPixelToUnit(13);
			curPObj.topMargin.setUnitValue(tUnit);
			curPObj.rightMargin.setUnitValue(0);
			curPObj.bottomMargin.setUnitValue(tUnit);
			curPObj.leftMargin.setUnitValue(0);

			stlProps.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(fontsizeInPx = (int) (1.5 * fontsizeInPx))));
			stlProps.put(StyleTypeDef.TYPE_NAME[1], "true");
			break;
		}
		case H3_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<h3> in PARAGRAPH process");
			}
			/*
			 * TopMargin/BottomMargin = 16px
			 * FontSize = 1.17em
			 */
			final int tUnit = Unit.convertPixelToUnit(16);
			curPObj.topMargin.setUnitValue(tUnit);
			curPObj.rightMargin.setUnitValue(0);
			curPObj.bottomMargin.setUnitValue(tUnit);
			curPObj.leftMargin.setUnitValue(0);

			stlProps.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(fontsizeInPx = (int) (1.17 * fontsizeInPx))));
			stlProps.put(StyleTypeDef.TYPE_NAME[1], "true");

			break;
		}
		case H4_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<h4> in PARAGRAPH process");
			}
			/*
			 * TopMargin/BottomMargin = 21px
			 */
			final int tUnit = Unit.convertPixelToUnit(21);
			curPObj.topMargin.setUnitValue(tUnit);
			curPObj.rightMargin.setUnitValue(0);
			curPObj.bottomMargin.setUnitValue(tUnit);
			curPObj.leftMargin.setUnitValue(0);
			stlProps.put(StyleTypeDef.TYPE_NAME[1], "true");
			break;
		}
		case H5_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<h5> in PARAGRAPH process");
			}
			/*
			 * TopMargin/BottomMargin = 26px
			 * FontSize = 0.83em
			 */
			int tUnit = Unit.convertPixelToUnit(26);
			curPObj.topMargin.setUnitValue(tUnit);
			curPObj.rightMargin.setUnitValue(0);
			curPObj.bottomMargin.setUnitValue(tUnit);
			curPObj.leftMargin.setUnitValue(0);

			stlProps.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(fontsizeInPx = (int) (0.83 * fontsizeInPx))));
			stlProps.put(StyleTypeDef.TYPE_NAME[1], "true");
			break;
		}
		case H6_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<h6> in PARAGRAPH process");
			}
			/*
			 * TopMargin/BottomMargin = 37px
			 * FontSize = 0.67em
			 */
			int tUnit = Unit.convertPixelToUnit(37);
			curPObj.topMargin.setUnitValue(tUnit);
			curPObj.rightMargin.setUnitValue(0);
			curPObj.bottomMargin.setUnitValue(tUnit);
			curPObj.leftMargin.setUnitValue(0);

			stlProps.put(StyleTypeDef.TYPE_NAME[3], String.valueOf(Unit.convertPixelToUnit(fontsizeInPx = (int) (0.67 * fontsizeInPx))));
			stlProps.put(StyleTypeDef.TYPE_NAME[1], "true");
			break;
		}
		case LI_TAG: {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "P00720#HtmlTextConvertor:<li>(single) in PARAGRAPH process");
			}
			break;
		}
		default:
			if (JRLog.isTrace(3)) {
				JRLog.error(3, "P00720#HtmlTextConvertor: unkown element in PARAGRAPH process, element name is " + curNode.getNodeName());
			}
			break;
		}

		if (handleID != LI_TAG) {
			stlProps.putAll(parseStyleAttr(curNode));
		}

		fillStylePropertiesTo(stlProps, curPObj);
		parentCell.add(curPObj);


		StyleTable styleProps = new StyleTable();

		if (!stlProps.isEmpty()) {
			for (String stlName : StyleTypeDef.TYPE_NAME) {
				String valueStr = stlProps.get(stlName);
				if (valueStr != null) {
					styleProps.put(stlName, valueStr);
				}
			}
		}
		stlProps.clear();
		stlProps = null;

		convertNodes(parentCell, curPObj, preDefinedProps, styleProps, curNode.getChildNodes(), fontsizeInPx);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: element was processed to Paragraph(" + curPObj.hashCode() + "), element name is " + curNode.getNodeName());
		}
	}




	private JetRptParaStyleElement duplicateStyleChain(final JetRptParaStyleElement styleEle) {
		JetRptParaStyleElement copyInst;

		Object parent = styleEle;
		copyInst = (JetRptParaStyleElement) styleEle.dup();
		JetRptParaStyleElement lastNode = copyInst;
		// copy every style element up to the paragraph and attach the copied chain to it
		while (parent != null) {
			parent = ((JetRptParaStyleElement) parent).getParent();
			if (parent instanceof JetRptParagraph) {
				((JetRptParagraph) parent).add(copyInst);
				break;
			} else {
				JetRptParaStyleElement parentCopy = (JetRptParaStyleElement) ((JetRptParaStyleElement) parent).dup();
				parentCopy.add(copyInst);
				copyInst = parentCopy;
			}
		}
		return lastNode;
	}


	/*
	 * C X R
	 */
	private void convertTable(final JetRptTabularCell parentCell, 
			Map<String, PropValueInfo> preDefinedProps, Node tblNode, int fontsizeInPx) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor:<table> will be processed to TABULAR(CXR)");
		}

		MyNodeList allRows = new MyNodeList();
		NodeList nList = tblNode.getChildNodes();
		int count = nList.getLength();

		MyNodeList bodyNodes = new MyNodeList();
		MyNodeList headerNodes = new MyNodeList();
		MyNodeList footerNodes = new MyNodeList();

		for (int cIdx = 0; cIdx < count; cIdx++) {
			Node node = nList.item(cIdx);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String name = node.getNodeName();
				if (name.equals("tr")) {
					bodyNodes.add(node);
				} else if (name.equals("thead")) {
					NodeList cList = node.getChildNodes();
					int len = cList.getLength();
					for (int j = 0; j < len; j++) {
						node = cList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							if (node.getNodeName().equals("tr")) {
								headerNodes.add(node);
							}
						}
					}
				} else if (name.equals("tbody")) {
					NodeList cList = node.getChildNodes();
					int len = cList.getLength();
					for (int j = 0; j < len; j++) {
						node = cList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							if (node.getNodeName().equals("tr")) {
								bodyNodes.add(node);
							}
						}
					}
				} else if (name.equals("tfoot")) {
					NodeList cList = node.getChildNodes();
					int len = cList.getLength();
					for (int j = 0; j < len; j++) {
						node = cList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							if (node.getNodeName().equals("tr")) {
								footerNodes.add(node);
							}
						}
					}
				} else {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "P00720#HtmlTextConvertor:<" + name 
								+ "> under <table> has ingored because not SUPPORT!");
					}
				}
			}
		}
		allRows.addNodeList(headerNodes);
		allRows.addNodeList(bodyNodes);
		allRows.addNodeList(footerNodes);
		headerNodes.clear();
		headerNodes = null;
		bodyNodes.clear();
		bodyNodes = null;
		footerNodes.clear();
		footerNodes = null;

		count = allRows.size();

		Hashtable<Integer, Integer> dyInX = new Hashtable<Integer, Integer>();
		Vector<JetRptTabularCell> allCells = new Vector<JetRptTabularCell>();


		// 最大列数
		int maxColCount = 0;
		// 最大行数
		int maxRowCount = 0;
		int gridY = 0;

		for (int yIdx = 0; yIdx < count; yIdx++) {

			Node tr = allRows.get(yIdx);
			NodeList cList = tr.getChildNodes();
			int cLen = cList.getLength();
			int gridX = 0;
			for (int xIdx = 0; xIdx < cLen; xIdx++) {
				Node tdNode = cList.item(xIdx);
				if (tdNode.getNodeType() == Node.ELEMENT_NODE) {
					if (tdNode.getNodeName().equals("td")
						|| tdNode.getNodeName().equals("th")) {
						int colspan = getIntAttribute(tdNode, "colspan", 1);
						if (colspan < 1) {
							colspan = 1;
						}
						int rowspan = getIntAttribute(tdNode, "rowspan", 1);
						if (rowspan < 1) {
							rowspan = 1;
						}
						/*
						 * find the X
						 */
						for(;;) {
							Integer dy = dyInX.get(gridX);
							if (dy == null || dy.intValue() <= gridY) {
								break;
							}
							gridX++;
						}
						if (colspan > 1) {
							/*
							 * check same span 
							 */
							int actColSpan = 0;
							for (int offset = 1; offset <= colspan; offset++) {
								Integer dy = dyInX.get(gridX + actColSpan);
								if (dy != null) {
									if (dy.intValue() > gridY) {
										break;
									}
								}
								actColSpan++;
							}
							colspan = actColSpan;
						}
						/*
						 * update dyInX table
						 */
						for (int offset = 0; offset < colspan; offset++) {
							final int xKey = gridX + offset;
							Integer dy = dyInX.get(xKey);
							if (dy == null) {
								dyInX.put(xKey, rowspan);
							} else {
								dyInX.put(xKey, rowspan + dy.intValue());
							}
						}



						JetRptTabularCell cell = new JetRptTabularCell();
						cell.setEditable();
						cell.setIsFromHTMLParse(true);
						cell.startX.set(gridX);
						cell.startY.set(gridY);
						cell.gridWidth.set(colspan);
						cell.gridHeight.set(rowspan);


						allCells.add(cell);

						StyleTable stlProps = parseStyleAttr(tdNode);
						fillStylePropertiesTo(stlProps, cell);

						convertNodes(cell, null, preDefinedProps, null, tdNode.getChildNodes(), fontsizeInPx);
						gridX += colspan;
					}
				}
			}

			if (gridX > 0) {
				maxRowCount++;
				gridY++;
			}
			maxColCount = (maxColCount > gridX ? maxColCount : gridX);
		}

		dyInX.clear();
		dyInX = null;


		count = allCells.size();
		if (count == 0) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "P00720#HtmlTextConvertor:<table> will be ingored because no any <td>");
			}
		} else {

			int border = getIntAttribute(tblNode, "border", 0);
			if (border != 0) {
				border = Unit.convertPixelToUnit(border);
			}


			JetRptTabular tabular = new JetRptTabular();
			tabular.setEditable();
			tabular.setIsFromHTMLParse(true);
			tabular.rowNumber.set(maxRowCount);
			tabular.columnNumber.set(maxColCount);
			tabular.position.set(new Integer(0));

			JetRptRowGroupSet rowGroupSet = new JetRptRowGroupSet();
			rowGroupSet.setEditable();
			JetRptRowGroup rowGroup = new JetRptRowGroup();
			rowGroup.setEditable();
			rowGroupSet.add(rowGroup);
			tabular.add(rowGroupSet);

			JetRptColumnGroupSet colGroupSet = new JetRptColumnGroupSet();
			colGroupSet.setEditable();
			tabular.add(colGroupSet);
			JetRptColumnGroup colGroup = new JetRptColumnGroup();
			colGroup.setEditable();
			colGroupSet.add(colGroup);
			tabular.add(colGroupSet);


			for (int cellIdx = 0; cellIdx < count; cellIdx++) {


				int cellId = cellIdx + 1;
				JetRptTabularCell cell = allCells.elementAt(cellIdx);
				cell.setTabularCellId(cellId);

				cell.borderWidth.setUnitValue(border);
				cell.leftBorderWidth.setUnitValue(border);
				cell.rightBorderWidth.setUnitValue(border);
				cell.topBorderWidth.setUnitValue(border);
				cell.bottomBorderWidth.setUnitValue(border);
				tabular.add(cell);

				rowGroup.tCellNames.add(String.valueOf(cellId));
				colGroup.tCellNames.add(String.valueOf(cellId));
			}

			JetRptTabularRows rowsInst = new JetRptTabularRows();
			rowsInst.setEditable();
			for (int rowIdx = 0; rowIdx < maxRowCount; rowIdx++) {
				JetRptGridRow rowInst = new JetRptGridRow();
				rowInst.setEditable();
				rowInst.rowHeight.setUnitValue("1");
				rowsInst.add(rowInst);
			}
			tabular.add(rowsInst);


			JetRptTabularColumns colsInst = new JetRptTabularColumns();
			colsInst.setEditable();
			for (int colIdx = 0; colIdx < maxColCount; colIdx++) {
				JetRptGridColumn colInst = new JetRptGridColumn();
				colInst.setEditable();
				colInst.columnWidth.setUnitValue("1");
				colsInst.add(colInst);
			}
			tabular.add(colsInst);


			/*
			 * styleプロパティーからサイズを取得(width/height)
			 */
			StyleTable stlProps = parseStyleAttr(tblNode);
			String widthUnitVal = stlProps.get("width");
			if (widthUnitVal != null) {
				tabularLogic.setTotalWidth(tabular, (int) Double.parseDouble(widthUnitVal));
			} else {
				tabular.horizontalAutoSize.set(true);
			}
			String heightUnitVal = stlProps.get("height");
			if (heightUnitVal != null) {
				tabularLogic.setTotalHeight(tabular, (int) Double.parseDouble(heightUnitVal));
			} else {
				tabular.verticalAutoSize.set(true);
			}

			parentCell.add(tabular);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "P00720#HtmlTextConvertor:<table> was processed to TABULAR<(C=) " + maxColCount + "X(R=)" + maxRowCount + ">");
			}
		}

	}


	private void convertList(final JetRptTabularCell parentCell, 
			Map<String, PropValueInfo> preDefinedProps, Node listNode, int fontsizeInPx) {

		//情報の取得(実際の子Nodeを判定)
		MyNodeList allNodeList = new MyNodeList();
		allNodeList.addNodeList(listNode.getChildNodes());

		int count = allNodeList.size();
		if (count == 0) {
			JetRptParagraph defParentObj = createParagraph(preDefinedProps, fontsizeInPx);
			parentCell.add(defParentObj);
		} else {

			List<Integer> liIdxList = new Vector<Integer>(count);
			int cursor;
			for (cursor = 0; cursor < count; cursor++) {
				Node curNode = allNodeList.item(cursor);
				if (curNode.getNodeType() == Node.ELEMENT_NODE) {
					Integer handleID = TAG_HANDLES.get(curNode.getNodeName());
					if (handleID != null) {
						if (handleID.intValue() == LI_TAG) {
							liIdxList.add(Integer.valueOf(cursor));
						}
					}
				}
			}
			int licount = liIdxList.size();

			if (licount == 0) {
				convertNodes(parentCell, null, preDefinedProps, null, allNodeList, fontsizeInPx);
			} else {
				// <li>区分で順番に処理
				int order = 1;
				int stIdx = 0;
				for (int i = 0; i < licount; i++) {
					cursor  = liIdxList.get(i).intValue();
					if (cursor != stIdx) {
						convertNodes(parentCell, null, preDefinedProps, null, allNodeList.subNodeList(stIdx, cursor), fontsizeInPx);
					}
					if (listNode.getNodeName().equals("ol")) {
						convertListItem(parentCell, preDefinedProps, order + ".", allNodeList.get(cursor), fontsizeInPx);

						order++;
					} else {
						convertListItem(parentCell, preDefinedProps, "\u2022 ", allNodeList.get(cursor), fontsizeInPx);
					}
					stIdx = cursor + 1;
				}
				if (stIdx < count) {
					convertNodes(parentCell, null, preDefinedProps, null, allNodeList.subNodeList(stIdx, count), fontsizeInPx);
				}
			}
		}
	}

	private void convertListItem(final JetRptTabularCell parentCell, 
			Map<String, PropValueInfo> preDefinedProps, String preString, Node liNode, int fontsizeInPx) {
		if (JRLog.isTrace(7)) {
			JRLog.trace(7, "P00720#HtmlTextConvertor:<li>(in <ol>) in TABULAR process");
		}
		/*
		 * 順番でParagraphを設定
		 */
		JetRptParagraph curPObj = createParagraph(preDefinedProps, fontsizeInPx);
		curPObj.afterSpacing.setUnitValue(0);
		parentCell.add(curPObj);
		convertNodes(parentCell, curPObj, preDefinedProps, new StyleTable(), liNode.getChildNodes(), fontsizeInPx);
		ObjectLogicFactory.getParagraphLogic().insertText(curPObj, 0, preString);
	}


	private void convertLink(JetRptParagraph paragraph, 
			Map<String, PropValueInfo> preDefinedProps, final Node aNode) {
		/*
		 * 全部子Nodeを取得
		 */
		MyNodeList nodeList = new MyNodeList();
		nodeList.addNodeList(aNode.getChildNodes());
		final int count = nodeList.getLength();
		if (count == 0) {
			return;
		}

		List<Integer> notTxtNodeIdxList = new Vector<Integer>(count);


		//テキスト以外の子Nodeのインデックスを取得
		int i;
		for (i = 0; i < count; i++) {
			Node node = nodeList.get(i);
			if (node.getNodeType() != Node.TEXT_NODE) {
				notTxtNodeIdxList.add(Integer.valueOf(i));
			}
		}

		//リンク(E-mail/URL)情報を取得
		String linkValStr = null;
		String targetValStr = null;
		String attrVal = getAttribute(aNode, "href", null);
		if (attrVal != null) {
			attrVal = attrVal.trim();
			int valLength = attrVal.length();
			if (valLength >= 7) {
				String type = attrVal.substring(0, 7).toLowerCase();
				if (type.equals("mailto:")) {
					linkValStr = "3:<-1><>" + attrVal.substring(7);
				} else {
					linkValStr = "1:<-1><>" + attrVal;
				}
			} else if (valLength > 0) {
				linkValStr = "1:<-1><>" + attrVal;
			}
			if (linkValStr != null) {
				attrVal = getAttribute(aNode, "target", null);
				if (attrVal != null) {
					targetValStr = attrVal.toLowerCase().substring(1);
				}
			}
		}

		StyleTable stlProps = parseStyleAttr(aNode);

		// only text nodes
		final int ntSize = notTxtNodeIdxList.size();
		if (ntSize == 0) {
			final String text = getNodeText(aNode);
			addTextField(paragraph, text, linkValStr, targetValStr, stlProps);
		} else {
			StringBuilder textBuilder = new StringBuilder();
			int j = 0;
			for (int cIdx = 0; cIdx < count; cIdx++) {
				Node node = nodeList.get(cIdx);
				if (j < ntSize && cIdx == notTxtNodeIdxList.get(j).intValue()) {

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Integer handleID = TAG_HANDLES.get(node.getNodeName());
						if (handleID != null) {
							if (handleID.intValue() == IMG_TAG) {
								addTextField(paragraph, textBuilder.toString(), linkValStr, targetValStr, stlProps);
								textBuilder.setLength(0);
								textBuilder = new StringBuilder();
								addImage(paragraph, node, preDefinedProps, linkValStr, targetValStr);
							} else { // Unsupported Node
								textBuilder.append(getNodeText(node));
							}
						} else {
							textBuilder.append(getNodeText(node));
						}
					} else {
						textBuilder.append(getNodeText(node));
					}
					j++; // Next non-textnode match.
				} else {
					textBuilder.append(node.getNodeValue()); // Pure text Node
				}
			}
			addTextField(paragraph, textBuilder.toString(), linkValStr, targetValStr, stlProps);
			textBuilder.setLength(0);
			textBuilder = null;
		}
	}


	private void addTextField(JetRptParagraph paragraph, 
			String texture, String linkValStr, String targetValStr, StyleTable stlProps) {
		//テキストをTrimする
		texture = JStringToolKit.trimStringAsHtml4(texture);
		if (texture.length() == 0) {
			return;
		}

		JetRptTextField f = ObjectLogicFactory.getSimpleComponentLogic()
			.createTextField(9, texture, 0);


				/*
				 * Apply basic properties.
				 */
		f.width.setUnitValue(0);
		f.height.setUnitValue(0);
		f.autoFit.set(true);
		f.setIsFromHTMLParse(true);
		if (linkValStr != null) {
			f.nameToProperty("Link").set(linkValStr);
			f.underline.set(true);
			if (targetValStr != null) {
				f.nameToProperty("LinkURLTargetFrame").set(targetValStr);
			}
		}
				/*
				 * apply Supported Style
				 */
		fillStylePropertiesTo(stlProps, f);


		f.display.set("inline");
		f.position.set(new Integer(0));



				/* 入れる(小段落扱い) */
		JetRptParaReplaceElement repNode = new JetRptParaReplaceElement();
		repNode.setEditable();
		repNode.setIsFromHTMLParse(true);
		repNode.add(f);
		paragraph.add(repNode);
	}


	private void addImageElement(JetRptParagraph paragraph, Map<String, PropValueInfo> preDefinedProps, final Node imgNode) {
		/*
		 * IMG
		 */
		addImage(paragraph, imgNode, preDefinedProps, null, null);

	}
	private void addImage(JetRptParagraph paragraph, Node imgNode, Map<String, PropValueInfo> preDefinedProps, String linkValStr, String targetValStr) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: <img> element would be inserted into Paragraph(" + paragraph.hashCode() + ")");
		}
		JetRptPicture pictInst = new JetRptPicture();
		pictInst.setEditable();
		pictInst.setIsFromHTMLParse(true);
		applyProps(pictInst, preDefinedProps);

        /*
         * Apply basic properties.
         */
        pictInst.width.setUnitValue(0);
        pictInst.height.setUnitValue(0);
		/*
		 * alt
		 */
		String attrVal = getAttribute(imgNode, "alt", null);
		if (attrVal != null) {
			if (attrVal.length() > 1) {
				pictInst.alt.set(attrVal);
			}
		}

		/*
		 * src
		 */
		attrVal = getAttribute(imgNode, "src", null);
		if (attrVal != null) {
			if (attrVal.length() > 1) {
				pictInst.pictureName.set(attrVal);
			}
		}
		if (linkValStr != null) {
			pictInst.nameToProperty("Link").set(linkValStr);
			if (targetValStr != null) {
				pictInst.nameToProperty("LinkURLTargetFrame").set(targetValStr);
			}
		}


		StyleTable stlProps = parseStyleAttr(imgNode);
		fillStylePropertiesTo(stlProps, pictInst);


		// no size given: take it from the image itself
		if (pictInst.width.getUnit() == 0 && pictInst.height.getUnit() == 0) {
			try {
				ImageResource ir = ImageResourceUtil.loadImageResourceFromURL(pictInst.pictureName.get());
				pictInst.width.set(ir.getImage().getWidth(null));
				pictInst.height.set(ir.getImage().getHeight(null));
			} catch (Throwable e) {
			}


		}


		pictInst.display.set("inline");
		pictInst.position.set(new Integer(0));

		/* pictInstをparagraphに入れる(小段落扱い) */
        JetRptParaReplaceElement repNode = new JetRptParaReplaceElement();
        repNode.setEditable();
        repNode.setIsFromHTMLParse(true);
        repNode.add(pictInst);
        paragraph.add(repNode);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "P00720#HtmlTextConvertor: <img> element was inserted into Paragraph(" + paragraph.hashCode() + ")");
		}


	}



	private String getNodeText(Node node) {
		MyNodeList unProcessedNodeList;
		MyNodeList textLeafNodeList;

		unProcessedNodeList = new MyNodeList();
		unProcessedNodeList.add(node);

		textLeafNodeList = new MyNodeList();
		while (!unProcessedNodeList.isEmpty()) {
			Node curNode = unProcessedNodeList.remove(0);
			if (curNode.getNodeType() == Node.TEXT_NODE) {
				textLeafNodeList.add(curNode);
			} else if (curNode.getNodeType() == Node.ELEMENT_NODE) {
				unProcessedNodeList.addNodeList(curNode.getChildNodes());
			}
		}

		StringBuilder text = new StringBuilder();

		int len = textLeafNodeList.getLength();

		for (int i = 0; i < len; i++) {
			Node curNode = textLeafNodeList.item(i);
			String string = curNode.getNodeValue();

			if ((string != null) && !string.trim().isEmpty()) {
				string = JStringToolKit.html4EntityNumberToCharacter(string);
				text.append(string);
			}
		}

		unProcessedNodeList = null;
		textLeafNodeList.clear();
		textLeafNodeList = null;

		return text.toString();
	}







	@SuppressWarnings("unused")
	private static void doNothing(JetRptTabularCell parentCell) {
		// intentionally empty
	}



	private JetRptParagraph createParagraph(Map<String, PropValueInfo> preDefinedProps, int fontsizeInPx) {
		JetRptParagraph instObj = new JetRptParagraph();
		instObj.setEditable();
		instObj.setIsFromHTMLParse(true);
		applyProps(instObj, preDefinedProps);
		instObj.fontSize.setUnitValue(Unit.convertPixelToUnit(fontsizeInPx));
		return instObj;
	}

	private static JetRptParaTextSegment createTextSegment(String string) {
		final JetRptParaTextSegment instObj = new JetRptParaTextSegment(string);
		instObj.setIsFromHTMLParse(true);
		return instObj;
	}







	private static String getAttribute(Node node, String attrName, String defValue) {
		NamedNodeMap attrMap = node.getAttributes();
		if (attrMap == null) {
			return null;
		}
		Node namedAttr = attrMap.getNamedItem(attrName);
		if (namedAttr == null) {
			return null;
		}

		return namedAttr.getNodeValue();
	}


	private static int getIntAttribute(Node node, String attrName, final int defValue) {
		String valStr = getAttribute(node, attrName, (String) null);
		if (valStr == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(valStr);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}


	private static StyleTable parseStyleAttr(Node node) {
		String attrVal = getAttribute(node, "style", null);

		final StyleTable retMap = new StyleTable();
		if ((attrVal != null) && !attrVal.isEmpty()) {
			attrVal = convertFontFamily(attrVal);
			/* 構文はCSSブロック形式で処理されるように処理 ({...}) */
			final String styleSheetStr = "{" + attrVal + "}";


			JCSSStyleSheet sheet = null;
			StringReader reader = new StringReader(styleSheetStr);
			try {
				sheet = CssStyleSheetManager.getCSSStyleSheetManager().getCanUsedStyleSheet(reader);
			} catch (JCSSException e) {
				return retMap;
			} finally {
				reader.close();
				reader = null;
			}
			if (sheet == null) {
				return retMap;
			}

			CSSRuleList list = sheet.getCssRules();
			final int length = (list == null ? 0 : list.getLength());
			if (length < 1) {
				return retMap;
			}
			final CSSRule rule = list.item(0);
			Hashtable<String, JCSSProperty> tempMap = new Hashtable<String, JCSSProperty>();
			if (rule.getType() == CSSRule.STYLE_RULE) {
				final JCSSStyleRule styleRule = (JCSSStyleRule) rule;
				final JCSSStyleDeclaration decl = (JCSSStyleDeclaration) styleRule.getStyle();
				final Hashtable curTbl = decl.getElements();
				for (Iterator it = curTbl.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					JCSSProperty cProp = (JCSSProperty) e.getValue();
					tempMap.put((String) e.getKey(), cProp);
				}
			}

			/*
			 * Temp to RetTable
			 */
			for (Iterator<Map.Entry<String, JCSSProperty>> it = tempMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, JCSSProperty> e = it.next();
				String val = e.getValue().getValue().getCssText();
				if (val != null) {
					String key = e.getKey();
					if (key.equalsIgnoreCase("HorizontalAlignment")) {
						if (val.equalsIgnoreCase("center")) {
							val = "Center";
						} else if (val.equalsIgnoreCase("left")) {
							val = "Left";
						} else if (val.equalsIgnoreCase("right")) {
							val = "Right";
						} else if (val.equalsIgnoreCase("justify")) {
							val = "Justify";
						}
					}
					retMap.put(e.getKey(), val);
				}
			}

			tempMap.clear();
			tempMap = null;

			sheet = null;
		}

		return retMap;
	}

	private static String convertFontFamily(String orgText) {
		int idx0;
		String retText = null;
		boolean isNormalBreak;
		while (true) {
			idx0 = orgText.toLowerCase().indexOf("font-family:");
			if (idx0 < 0) {
				break;
			}
			retText = orgText.substring(0, idx0);
			isNormalBreak = false;
			boolean isInStr = false;
			boolean isInQuote = false;
			for (int idx1 = idx0 + 12; idx1 < orgText.length(); idx1++) {
				char ch = orgText.charAt(idx1);
				if (ch == ';') {
					if (!isInQuote && !isInStr) {
						final String fontfamilyValue = orgText.substring(idx0 + 12, idx1);
						final String fontFaceValue = quoteFontFace(fontfamilyValue);
						retText += "FontFace:" + fontFaceValue + ";";
						orgText = orgText.substring(idx1 + 1);
						isNormalBreak = true;
						break;
					}
				} else if (ch == '\'') {
					isInQuote = !isInQuote;
				} else if (ch == '"') {
					isInStr = !isInStr;
				}
			}
			if (!isNormalBreak) {
				//"font-family:".length()=12
				final String fontfamilyValue = orgText.substring(idx0 + 12);
				final String fontFaceValue = quoteFontFace(fontfamilyValue);
				retText += "FontFace:" + fontFaceValue;
				return retText;
			}
		}
		if (retText == null) {
			retText = orgText;
		} else {
			retText += orgText;
		}
		return retText;
	}

	private static String quoteFontFace(String strVal) {
		boolean isInStr = false;
		boolean isInQuote = false;
		int i;
		final int len = strVal.length();
		for (i = 0; i < len; i++) {
			char ch = strVal.charAt(i);
			if (ch == ',') {
				if (!isInQuote && !isInStr) {
					break;
				}
			} else if (ch == '\'') {
				isInQuote = !isInQuote;
			} else if (ch == '"') {
				isInStr = !isInStr;
			}
		}
		if (i < len) {
			strVal = strVal.substring(0, i);
		}
		if (strVal.startsWith("\"")) {
			return strVal;
		}
		if (strVal.startsWith("'")) {
			return strVal;
		}
		return "\"" + strVal + "\"";
	}

	static void fillStylePropertiesTo(StyleTable styleProps, JetObject jetObjInst) {
		for (Iterator<Map.Entry<String, String>> it = styleProps.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String valueStr = entry.getValue();

			JetProperty property = getObjProperty(jetObjInst, key);
			if (property == null) {
				continue;
			}

			if (property instanceof JetVector) {
				if (valueStr.length() > 1) {
					int start = valueStr.indexOf('\'', 1);
					valueStr = valueStr.substring(start + 1);
					valueStr = JStringToolKit.replaceAll(valueStr, "'", "\u0007");
				}
			}
			property.setUnitValue(valueStr);
		}
	}

	protected static JetProperty getObjProperty(JetObject obj, String pName) {
		Map<String, JetProperty> propsTbl = obj.getProperties();
		JetProperty prop = propsTbl.get(pName);
		if (prop == null) {
			for (Iterator<Map.Entry<String, JetProperty>> it = obj.getProperties().entrySet().iterator(); it
				.hasNext();) {
				Map.Entry<String, JetProperty> e = it.next();
				if (pName.equalsIgnoreCase(e.getKey())) {
					return e.getValue();
				}
			}
			return null;
		}
		return prop;
	}






	static class StyleTable extends Hashtable<String, String> {


		private static final long serialVersionUID = 1111111111111111111L;

		StyleTable() {
			super(16, 1f);
		}
		StyleTable(int initialCapacity) {
			super(initialCapacity, 1f);
		}

		@Override
		public synchronized String put(String key, String value) {
			return super.put(key.toLowerCase(), value);
		}

		public synchronized String remove(String key) {
			return super.remove(key.toLowerCase());
		}

		public synchronized boolean containsKey(String key) {
			return super.containsKey(key.toLowerCase());
		}

		public synchronized String get(String key) {
			return super.get(key.toLowerCase());
		}

		public synchronized void putAll(StyleTable t) {
			super.putAll(t);
		}
	}

	static class MyNodeList extends Vector<Node> implements NodeList {
		private static final long serialVersionUID = 1L;
		public MyNodeList() {
			super();
		}
		public MyNodeList(int initialCapacity) {
			super(initialCapacity);
		}
		private MyNodeList(List<Node> l) {
			super(l);
		}
		@Override
		public Node item(int index) {
			return get(index);
		}
		@Override
		public int getLength() {
			return size();
		}
		public synchronized MyNodeList subNodeList(int fromIndex, int toIndex) {
			return new MyNodeList(subList(fromIndex, toIndex));
		}
		public synchronized boolean addNodeList(NodeList nList) {
			int len = nList.getLength();
			ensureCapacity(len);
			for (int i = 0; i < len; i++) {
				add(nList.item(i));
			}
			return true;
		}
	}


}
