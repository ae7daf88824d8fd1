/*
 * Builds and fills table-of-contents nodes for report components. creatorTocNode makes a node only
 * when a template's TOCAnchor property is true. The two setTOCNodeProperties overloads then copy a
 * rendered component's name, display text, icon, page, anchor and position into that node,
 * choosing what to do by the component's object type. The first overload takes its page number
 * from the caller; the second registers the node with the ExecuteEnv, uses page -1, and also looks
 * up aggregate functions and translated column names through the env. Group results inside
 * subreport or query-float containers are read as open and close events that push group nodes on a
 * stack.
 */
package jet.rptengine.creator;

import java.util.Hashtable;
import java.util.Stack;

import jet.controls.JetBoolean;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubReport;
import jet.util.nls.meta.MetaNLSKit;

/**
 * create TOCNode of the layout
 */
public class TOCNodeCreator {
	
	/**
	 * create the TOCNode
	 * @param template JRObjectTemplate
	 * @return TOCNode
	 */
	public static TOCNode creatorTocNode(JRObjectTemplate template) {
		// The result stays null unless the anchor flag is set, so callers get null for templates
		// without a TOC anchor.
		TOCNode node = null;
		// The cast requires the TOCAnchor property to be a JetBoolean; any other property type
		// throws ClassCastException here.
		boolean anchor = ((JetBoolean) template.getPropertyByName("TOCAnchor")).get();
		boolean tocInvisiable = false;
		if (anchor && !tocInvisiable) {
			node = new TOCNode();
			// The flag stored here is what setTOCNodeProperties checks before filling in anything
			// beyond the page.
			node.setTocAnchor(anchor);
		}
		return node;
	}
	
	/**
	 * set properties of the TOCNode
	 * @param env ExecuteEnv
	 * @param dsObj Object
	 * @param pageNum page number
	 * @param node TOCNode
	 * @param record JRecord
	 */
	public static void setTOCNodeProperties(ExecuteEnv env, Object dsObj,int pageNum,TOCNode node, JRecord record){
		boolean needAdd = true;
		Object o = dsObj;
		String s = null;
		String s1 = "";
		String anchor = "";
		// The container template is read up front so the group branch can test whether the result
		// sits in a subreport or query float; the cast means dsObj must be a JRVisiableResult.
		DSTemplatible ctnTem = ((JRVisiableResult) dsObj).getTemplate();
		Hashtable subGroups = new Hashtable();
		// The page is set from the pageNum argument.
		int realPageNum = pageNum;
		if (node != null) {
			node.setPage(realPageNum);
		}
		// Nodes whose anchor flag is false keep only the page number set just above.
		if (!node.getTocAnchor()) {
			return;
		}

		if (o instanceof JRVisiableResult) {
			JRVisiableResult dsComp = (JRVisiableResult) o;
			JRObjectTemplate tem = (JRObjectTemplate) dsComp.getTemplate();
			int type = dsComp.getObjectType();
			// The type picks one of three paths: SUB_REPORT and COMPFLOAT first, then a per-type
			// switch when the component's own TOCAnchor holds for this record, and otherwise the
			// section test on bit 0x200.
			node.setObjType(type);
			node.dsObj = dsComp;

			boolean b = false;
			if (!b) {
				if (type == DSTemplatible.SUB_REPORT || type == DSTemplatible.COMPFLOAT) {
					s = (String) dsComp.getPropertyByName("Name_").getObject();
					node.setImg("subreport.gif");
					node.setValue(s);
					anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
					// An empty AnchorDispValue and the literal text "NULL" both fall back to the
					// component name. For a name of "Sales": "" gives s1 null and display "Sales",
					// "NULL" also gives "Sales", and "Q1" gives "Q1".
					if (anchor.equals(""))
						s1 = null;
					else
						s1 = anchor;
					if (s1 != null && !s1.equals("NULL")) {
						node.setNodeDisplayValue(s1);
					} else {
						node.setNodeDisplayValue(s);
					}
					if (needAdd) {
						node.setPage(realPageNum);
						// The component's anchor is taken from the node's anchor after it has
						// been extended by s, so the two anchors match.
						node.setAnchor(node.getAnchor() + s);
						dsComp.setAnchor(node.getAnchor());
						// The node is shifted by the component's position, so coordinates add up
						// from the node's current X and Y; a node at (10,20) with a component at
						// (5,7) ends at (15,27).
						node.setXY(node.getX() + dsComp.getX(), node.getY() + dsComp.getY());
					}
				} else if (((JetBoolean) dsComp.getPropertyByName("TOCAnchor", record)).get()) {
					// comNode and oNode are the same object and neither is reassigned, so the
					// oNode == comNode test in the field case always passes.
					TOCNode comNode = new TOCNode();
					TOCNode oNode = comNode;
					switch (type) {
						case DSTemplatible.CROSS_TAB :
						case DSTemplatible.TEXTOBJECT :
						case DSTemplatible.MAP :
						case DSTemplatible.TABULAR :
						case DSTemplatible.TABULAR_CELL :
						case DSTemplatible.CHARTPLATFORM :
						case DSTemplatible.PICTURE :
						case DSTemplatible.MEDIAFIELD :
						case DSTemplatible.TABLE :
						case DSTemplatible.REPORT_BODY :
						case DSTemplatible.PARAGRAPH :
						case DSTemplatible.TEXT_BOX :
						case DSTemplatible.SUBREPORT_BODY :
							// Container and visual objects use their template name as the node
							// value, not record data.
							s = (String) dsComp.getPropertyByName("Name_").getObject();
							node.setValue(s);
							// the display value is only filled in while it is still empty
							if (node.getNodeDisplayValue() != null && node.getNodeDisplayValue().equals("")) {
								anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
								if (anchor.equals(""))
									s1 = null;
								else
									s1 = anchor;
								// REPORT_BODY reads the anchor text but leaves the empty display
								// value unchanged.
								if (type != DSTemplatible.REPORT_BODY) {
									if (s1 != null && !s1.equals("NULL")) {
										node.setNodeDisplayValue(s1);
									} else {
										node.setNodeDisplayValue(s);
									}
								}
							}
							// The icon is chosen by type; TABULAR, TABULAR_CELL, TABLE and
							// SUBREPORT_BODY fall through the chain and get no icon here.
							if (type == DSTemplatible.CROSS_TAB)
								node.setImg("crosstable.gif");
							else if (type == DSTemplatible.CHARTPLATFORM)
								node.setImg("chart.gif");
							else if (type == DSTemplatible.PICTURE || type == DSTemplatible.MEDIAFIELD)
								node.setImg("image.gif");
							else if (type == DSTemplatible.MAP)
								node.setImg("map.gif");
							else if (type == DSTemplatible.TEXTOBJECT)
								node.setImg("text.gif");
							else if (type == DSTemplatible.PARAGRAPH)
								node.setImg("paragraph.gif");
							else if (type == DSTemplatible.TEXT_BOX)
								node.setImg("text.gif");
							else if (type == DSTemplatible.REPORT_BODY)
								node.setImg("reportBody.gif");
							break;
						case DSTemplatible.TEXTFIELD :
						case DSTemplatible.PARAMETERFIELD :
						case DSTemplatible.MAPLABEL :
							// Labels and parameter fields take their value from the result's
							// toString, so no record is needed for the text.
							s = ((DSField) dsComp).toString();
							node.setValue(s);
							anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
							if (anchor.equals(""))
								s1 = null;
							else
								s1 = anchor;
							if (s1 != null && !s1.equals("NULL")) {
								node.setNodeDisplayValue(s1);
							} else {
								node.setNodeDisplayValue(s);
							}
							if (type == DSTemplatible.PARAMETERFIELD)
								node.setImg("parameter.gif");
							else
								node.setImg("label.gif");
							break;
						case DSTemplatible.DBFIELD :
						case DSTemplatible.SYSTEMFIELD :
						case DSTemplatible.JETRPTCTFIELD :
						case DSTemplatible.BARCODEFIELD :
						case DSTemplatible.MAPDBFIELD :
							// Data-bound fields evaluate their text against the current record, so
							// the value differs per row.
							s = ((DSField) dsComp).getText(record);
							node.setValue(s);
							anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
							if (anchor.equals(""))
								s1 = null;
							else
								s1 = anchor;
							if (s1 != null && !s1.equals("NULL")) {
								node.setNodeDisplayValue(s1);
							} else {
								node.setNodeDisplayValue(s);
							}
							if (type == DSTemplatible.SYSTEMFIELD) {
								int ttype = ((DSField) dsComp).getTemplate().getFieldType(dsComp);
								// Only system fields whose template reports field type 13 have the
								// field itself attached to the node.
								if (ttype == 13) {
									DSField sysFld = (DSField) dsComp;
									node.setField(sysFld);
								}
							}
							if (type == DSTemplatible.SYSTEMFIELD) {
								node.setImg("sysfield.gif");
							} else {
								DSTemplatible dso = dsComp.getTemplate();
								if (type == DSTemplatible.DBFIELD) {
									// The cast requires every DBFIELD template to be a
									// JetRptDBField, including the header and aggregate subclasses
									// tested below.
									JetRptDBField df = (JetRptDBField) dso;
									String colName = "";
									String fun = null;
									if (dso instanceof JetRptCTHdDBField) {
										colName = ((JetRptCTHdDBField) dso).getFldName();
									} else if (dso instanceof JetRptCTAggField) {
										// instance name is "<column>_<function><number>"
										String insNm = ((JetRptCTAggField) dso).getInstName();
										// Worked example: "Amount_Sum12" splits at the last
										// underscore into column "Amount" and suffix "Sum12". The
										// loop finds the first digit at index 3 and gives function
										// "Sum". A name with no underscore gives idx -1, and
										// substring(0, -1) throws StringIndexOutOfBoundsException.
										int idx = insNm.lastIndexOf("_");
										colName = insNm.substring(0, idx);
										insNm = insNm.substring(idx + 1);
										fun = insNm;

										// The scan starts at index 1, so a leading digit is never
										// cut off and the function name is never empty; a suffix
										// with no digits is used whole.
										for (int ii = 1; ii < insNm.length(); ii++) {
											if (Character.isDigit(insNm.charAt(ii))) {
												fun = insNm.substring(0, ii);
												break;
											}
										}
									} else {
										colName = df.getFldName();
									}

									// In this overload fun is set only in the aggregate branch, so
									// header and plain DB fields always take the dbfield path.
									if (fun == null) {
										node.setImg("dbfield.gif");
										node.setName(colName);
										if (node.getNodeDisplayValue() == null) {
											node.setNodeDisplayValue(colName);
										}
									} else {
										node.setImg("sum.gif");
										node.setName(fun + " of " + colName);
										// The "function : column" text replaces the display value
										// only when it still equals the raw field text, meaning no
										// AnchorDispValue was given; for example "Sum : Amount".
										if (node.getNodeDisplayValue() != null && node.getNodeDisplayValue().equals(s)) {
											node.setNodeDisplayValue(fun + " : " + colName);
										}
										// Aggregate nodes keep a reference to their field, and
										// plain DB field nodes do not.
										node.setField((DSField) dsComp);
									}
								} else if (dso instanceof JetRptCTHdTextField) {
									node.setImg("label.gif");
								}
							}
							if (oNode == comNode) {
								node.setPage(realPageNum);
								// The field text is appended to the node anchor and copied back to
								// the component, as in the subreport branch, so both carry the
								// same anchor string.
								node.setAnchor(node.getAnchor() + s);
								dsComp.setAnchor(node.getAnchor());
								node.setXY(node.getX() + dsComp.getX(), node.getY() + dsComp.getY());
							}
							break;
						case DSTemplatible.UDO :
							s = (String) dsComp.getPropertyByName("Name_").getObject();
							node.setValue(s);
							anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
							if (anchor.equals(""))
								s1 = null;
							else
								s1 = anchor;
							if (s1 != null && !s1.equals("NULL")) {
								node.setNodeDisplayValue(s1);
							} else {
								node.setNodeDisplayValue(s);
							}
							node.setImg("udo.gif");
							break;
						// Any other type leaves the node with only its page, type and result set.
						default :
							break;
					}
				} else if ((type & 0x200) == 512) {
					s = (String) dsComp.getPropertyByName("Name_").getObject();
					node.setValue(s);
					anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
					if (anchor.equals(""))
						s1 = null;
					else
						s1 = anchor;
					if (s1 != null && !s1.equals("NULL")) {
						node.setNodeDisplayValue(s1);
					} else {
						node.setNodeDisplayValue(s);
					}
					node.setImg("section.gif");
				}
			}

		} else if ((ctnTem instanceof JetRptSubReport || ctnTem instanceof JetRptQueryFloat) && o instanceof DSGroup) {

			DSGroup g = ((DSGroup) o);
			anchor = g.getAnchor();
			Stack subNode = (Stack) subGroups.get(ctnTem);
			// The group anchor is split on this control character, and only its last segment
			// becomes the node value.
			char DELIM = '\u0010';
			// flag -1 opens a group, flag 1 closes it
			if (g.getFlag() == -1) {
				TOCNode nd = new TOCNode();
				nd.setImg("group.gif");
				nd.setAnchor(anchor);
				nd.setName(g.getName());
				// If the anchor holds no delimiter, lastIndexOf returns -1 and the whole anchor
				// becomes the value.
				nd.setValue(anchor.substring(anchor.lastIndexOf(DELIM) + 1));
				nd.setPage(realPageNum);
				nd.setTocAnchor(((JetBoolean) ((DSGroup) o).getPropertyByName("TOCAnchor", record)).get());
				subNode.push(nd);
				// A group node is added under the given node when it opens only if the stack is
				// deeper than two entries.
				if (subNode.size() > 2) {
					node.add(nd);
				}
			} else if (g.getFlag() == 1) {
				TOCNode nd = (TOCNode) subNode.pop();
				// On close, the node added is the stack top when more than two entries remain, and
				// otherwise the bottom entry.
				TOCNode sNode = (TOCNode)(subNode.size() > 2 ? subNode.peek() : subNode.elementAt(0));

				node.add(sNode);
			}
		}
	}
	
	/**
	 * set properties of the TOCNode
	 * @param dsObj Object
	 * @param env ExecuteEnv
	 * @param node TOCNode
	 * @param record JRecord
	 */
	public static void setTOCNodeProperties(Object dsObj,ExecuteEnv env,TOCNode node, JRecord record){
		boolean needAdd = true;
		Object o = dsObj;
		String s = null;
		String s1 = "";
		String anchor = "";
		DSTemplatible ctnTem = ((JRVisiableResult) dsObj).getTemplate();
		Hashtable subGroups = new Hashtable();
		// This overload has no page argument, so every node it touches is stamped with page -1.
		int realPageNum = -1;
		// The env receives the component-to-node pairing before any property is filled in, so the
		// env entry exists even when the node's anchor flag is false.
		env.addTocNodeTable((JRVisiableResult) dsObj, node);
		if (node != null) {
			node.setPage(realPageNum);
		}
		if (!node.getTocAnchor()) {
			return;
		}

		if (o instanceof JRVisiableResult) {
			JRVisiableResult dsComp = (JRVisiableResult) o;
			JRObjectTemplate tem = (JRObjectTemplate) dsComp.getTemplate();
			int type = dsComp.getObjectType();
			node.setObjType(type);
			node.dsObj = dsComp;

			boolean b = false;
			if (!b) {
				// The subreport handling matches the first overload, except that the page written
				// is -1.
				if (type == DSTemplatible.SUB_REPORT || type == DSTemplatible.COMPFLOAT) {
					s = (String) dsComp.getPropertyByName("Name_").getObject();
					node.setImg("subreport.gif");
					node.setValue(s);
					anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
					if (anchor.equals(""))
						s1 = null;
					else
						s1 = anchor;
					if (s1 != null && !s1.equals("NULL")) {
						node.setNodeDisplayValue(s1);
					} else {
						node.setNodeDisplayValue(s);
					}
					if (needAdd) {
						node.setPage(realPageNum);
						// The anchor is extended with the component name and then copied back to
						// the component, so both end up with the same anchor string.
						node.setAnchor(node.getAnchor() + s);
						dsComp.setAnchor(node.getAnchor());
						node.setXY(node.getX() + dsComp.getX(), node.getY() + dsComp.getY());
					}
				} else if (((JetBoolean) dsComp.getPropertyByName("TOCAnchor", record)).get()) {
					TOCNode comNode = new TOCNode();
					TOCNode oNode = comNode;
					switch (type) {
						case DSTemplatible.CROSS_TAB :
						case DSTemplatible.TEXTOBJECT :
						case DSTemplatible.MAP :
						case DSTemplatible.TABULAR :
						case DSTemplatible.TABULAR_CELL :
						case DSTemplatible.CHARTPLATFORM :
						case DSTemplatible.PICTURE :
						case DSTemplatible.MEDIAFIELD :
						case DSTemplatible.TABLE :
						case DSTemplatible.REPORT_BODY :
						case DSTemplatible.PARAGRAPH :
						case DSTemplatible.TEXT_BOX :
						case DSTemplatible.SUBREPORT_BODY :
							s = (String) dsComp.getPropertyByName("Name_").getObject();
							node.setValue(s);
							// the display value is only filled in while it is still empty
							if (node.getNodeDisplayValue() != null && node.getNodeDisplayValue().equals("")) {
								// As in the first overload, the display value here is set only
								// when it was an empty string.
								anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
								if (anchor.equals(""))
									s1 = null;
								else
									s1 = anchor;
								if (type != DSTemplatible.REPORT_BODY) {
									if (s1 != null && !s1.equals("NULL")) {
										node.setNodeDisplayValue(s1);
									} else {
										node.setNodeDisplayValue(s);
									}
								}
							}
							if (type == DSTemplatible.CROSS_TAB)
								node.setImg("crosstable.gif");
							else if (type == DSTemplatible.CHARTPLATFORM)
								node.setImg("chart.gif");
							else if (type == DSTemplatible.PICTURE || type == DSTemplatible.MEDIAFIELD)
								node.setImg("image.gif");
							else if (type == DSTemplatible.MAP)
								node.setImg("map.gif");
							else if (type == DSTemplatible.TEXTOBJECT)
								node.setImg("text.gif");
							else if (type == DSTemplatible.PARAGRAPH)
								node.setImg("paragraph.gif");
							else if (type == DSTemplatible.TEXT_BOX)
								node.setImg("text.gif");
							else if (type == DSTemplatible.REPORT_BODY)
								node.setImg("reportBody.gif");
							break;
						case DSTemplatible.TEXTFIELD :
						case DSTemplatible.PARAMETERFIELD :
						case DSTemplatible.MAPLABEL :
							s = ((DSField) dsComp).toString();
							node.setValue(s);
							anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
							if (anchor.equals(""))
								s1 = null;
							else
								s1 = anchor;
							if (s1 != null && !s1.equals("NULL")) {
								node.setNodeDisplayValue(s1);
							} else {
								node.setNodeDisplayValue(s);
							}
							if (type == DSTemplatible.PARAMETERFIELD)
								node.setImg("parameter.gif");
							else
								node.setImg("label.gif");
							break;
						case DSTemplatible.DBFIELD :
						case DSTemplatible.SYSTEMFIELD :
						case DSTemplatible.JETRPTCTFIELD :
						case DSTemplatible.BARCODEFIELD :
						case DSTemplatible.MAPDBFIELD :
							// The field text comes from the record, so the value and the anchor
							// built from it below differ per row.
							s = ((DSField) dsComp).getText(record);
							node.setValue(s);
							anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
							if (anchor.equals(""))
								s1 = null;
							else
								s1 = anchor;
							if (s1 != null && !s1.equals("NULL")) {
								node.setNodeDisplayValue(s1);
							} else {
								node.setNodeDisplayValue(s);
							}
							if (type == DSTemplatible.SYSTEMFIELD) {
								int ttype = ((DSField) dsComp).getTemplate().getFieldType(dsComp);
								if (ttype == 13) {
									DSField sysFld = (DSField) dsComp;
									node.setField(sysFld);
								}
							}
							if (type == DSTemplatible.SYSTEMFIELD) {
								node.setImg("sysfield.gif");
							} else {
								DSTemplatible dso = dsComp.getTemplate();
								if (type == DSTemplatible.DBFIELD) {
									JetRptDBField df = (JetRptDBField) dso;
									String colName = "";
									// Unlike the first overload, fun starts as "" and header and
									// plain fields take it from env.getFunction. Only a null from
									// getFunction sends a plain DB field to the dbfield branch.
									String fun = "";
									if (dso instanceof JetRptCTHdDBField) {
										colName = ((JetRptCTHdDBField) dso).getFldName();
										// Header fields also ask the env for a function, so a
										// header bound to an aggregate is shown with the sum icon.
										fun = env.getFunction((JetRptDBField) dso);
									} else if (dso instanceof JetRptCTAggField) {
										// instance name is "<column>_<function><number>"
										String insNm = ((JetRptCTAggField) dso).getInstName();
										int idx = insNm.lastIndexOf("_");
										colName = insNm.substring(0, idx);
										insNm = insNm.substring(idx + 1);
										// Aggregate fields ignore the env and take the function
										// from their instance name, as in the first overload.
										fun = insNm;

										for (int ii = 1; ii < insNm.length(); ii++) {
											if (Character.isDigit(insNm.charAt(ii))) {
												fun = insNm.substring(0, ii);
												break;
											}
										}
									} else {
										colName = df.getFldName();
										fun = env.getFunction((JetRptDBField) dso);
									}
									// translate the column name when metadata NLS is active
									if (env.getLayoutRunTimeInfo().getNlsParam() != null &&
											env.getLayoutRunTimeInfo().getNlsParam().getNLSModel() == 1) {
										// The translated name replaces the raw column name when
										// the NLS model is 1; the translated name is then used in
										// both the node name and the "function : column" text.
										String name = MetaNLSKit.getMetaDataNLS(colName, env.getLayoutRunTimeInfo().getNlsParam());
										// A null lookup keeps the untranslated column name.
										if (name != null) {
											colName = name;
										}
									}

									if (fun == null) {
										node.setImg("dbfield.gif");
										node.setName(colName);
										if (node.getNodeDisplayValue() == null) {
											node.setNodeDisplayValue(colName);
										}
									} else {
										node.setImg("sum.gif");
										node.setName(fun + " of " + colName);
										// The combined text replaces the display value only when
										// no AnchorDispValue changed it from the raw field text.
										if (node.getNodeDisplayValue() != null && node.getNodeDisplayValue().equals(s)) {
											node.setNodeDisplayValue(fun + " : " + colName);
										}
										node.setField((DSField) dsComp);
									}
								} else if (dso instanceof JetRptCTHdTextField) {
									node.setImg("label.gif");
								}
							}
							// This test always passes here too, because comNode and oNode are the
							// same object.
							if (oNode == comNode) {
								node.setPage(realPageNum);
								node.setAnchor(node.getAnchor() + s);
								dsComp.setAnchor(node.getAnchor());
								node.setXY(node.getX() + dsComp.getX(), node.getY() + dsComp.getY());
							}
							break;
						case DSTemplatible.UDO :
							s = (String) dsComp.getPropertyByName("Name_").getObject();
							node.setValue(s);
							anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
							if (anchor.equals(""))
								s1 = null;
							else
								s1 = anchor;
							if (s1 != null && !s1.equals("NULL")) {
								node.setNodeDisplayValue(s1);
							} else {
								node.setNodeDisplayValue(s);
							}
							// UDO nodes take their name and display value like other named objects
							// and get their own icon.
							node.setImg("udo.gif");
							break;
						default :
							break;
					}
				} else if ((type & 0x200) == 512) {
					s = (String) dsComp.getPropertyByName("Name_").getObject();
					node.setValue(s);
					anchor = (String) dsComp.getPropertyByName("AnchorDispValue", record).getObject();
					if (anchor.equals(""))
						s1 = null;
					else
						s1 = anchor;
					if (s1 != null && !s1.equals("NULL")) {
						node.setNodeDisplayValue(s1);
					} else {
						node.setNodeDisplayValue(s);
					}
					node.setImg("section.gif");
				}
			}

		} else if ((ctnTem instanceof JetRptSubReport || ctnTem instanceof JetRptQueryFloat) && o instanceof DSGroup) {

			DSGroup g = (DSGroup) o;
			anchor = g.getAnchor();
			Stack subNode = (Stack) subGroups.get(ctnTem);
			char DELIM = '\u0010';
			// flag -1 opens a group, flag 1 closes it
			if (g.getFlag() == -1) {
				TOCNode nd = new TOCNode();
				nd.setImg("group.gif");
				nd.setAnchor(anchor);
				nd.setName(g.getName());
				// The group value is the anchor text after the last delimiter, with page -1 as
				// elsewhere in this overload.
				nd.setValue(anchor.substring(anchor.lastIndexOf(DELIM) + 1));
				nd.setPage(realPageNum);
				nd.setTocAnchor(((JetBoolean) ((DSGroup) o).getPropertyByName("TOCAnchor", record)).get());
				subNode.push(nd);
				// Only groups pushed beyond a stack depth of two are added to the node when they
				// open; shallower groups are added only when an inner group closes.
				if (subNode.size() > 2) {
					node.add(nd);
				}
			} else if (g.getFlag() == 1) {
				TOCNode nd = (TOCNode) subNode.pop();
				// After the pop, the node added is the new top when more than two entries remain,
				// and otherwise the bottom entry.
				TOCNode sNode = (TOCNode)(subNode.size() > 2 ? subNode.peek() : subNode.elementAt(0));

				node.add(sNode);
			}
		}
	}

	public static void dealWithFormulaCTOC(TOCNode node,DSContainer dsObject,JRecord record){
		boolean tocInvisiable = false;
		if (tocInvisiable) {
			node.setNodeDisplayValue("");
		} else {
			boolean anchor = true;
			if (anchor) {
				String s = "";
			} else {
				node.setNodeDisplayValue("");
			}
		}
	}
	
}
