/*
 * A table-of-contents tree node that is written as a stream object. Each node holds a value, name,
 * page, display text, position and object type, and its children, all cast to TOCNode, live in the
 * StreamObject base. During layout, setXY, refreshDSY and updataChildrenNodeXY set coordinates,
 * with refreshDSY using computeSectionHeight and getParentOffsetXY to place y relative to the
 * result object's sections and subreports. update resolves field text and prunes nodes whose
 * result object is in the removal list, and refreshCurrentPageNode drops children with blank
 * display text. outputProps writes fields in the order TOCNodeBuilder reads them for version 0 or
 * 262176 and later.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

public class TOCNode extends StreamObject {

	String img = "", value = "", anchor = "", name = "";
	String nodeDisplayValue = "";
	int page = -1;
	DSField field;
	boolean tocAnchor;
	String format;

	int x = -1;//hold x
	int y = -1;//hold y
	int layoutTimeX = -1;
	int layoutTimeY = -1;
	int tempX = -1;
	int tempY = -1;
	boolean firstLayout = true;
	public JRVisiableResult dsObj = null;

	boolean needRefresh = true;
	int objType = 0;//hold the object type

	Vector tempXY = null;
    private boolean removalPending = false;
	int pageHeader = -1;
	private int lastNodeCount=0;

	/**
	 * Byte size of this node's own properties: the three written strings plus 16 bytes for the
	 * four ints page, x, y and objType.
	 */
	public int getLength() {

		int length = RandomAccessStream.getLength(value)
				+RandomAccessStream.getLength(name)
				+16
				+RandomAccessStream.getLength(nodeDisplayValue);
		return length;
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public TOCNode() {

	}

	public int getPage() {

		return page;
	}

	public void setPage(int page) {

		this.page = page;
	}

	public String getImg() {

		return img;
	}

	public void setImg(String img) {

		this.img = img;
	}

	public String getValue() {

		return value;
	}

	public void setValue(String value) {

		this.value = value;
	}

	public DSField getField() {

		return field;
	}

	public void setField(DSField field) {

		// field must be non-null; it also becomes the result object that isRemoveTocNode and
		// update check.
		this.field = field;
		this.format = field.getTemplate().getFormat(field);
		this.dsObj = field;
	}

	List removeDSObjs = null;

	public void setRemoveDSObjs(List dsObjs) {

		this.removeDSObjs = dsObjs;
	}

	/**
	 * Compares by identity, so an equal but distinct object does not match; returns false when no
	 * list was set or dsObj is null.
	 */
	public boolean isRemoveTocNode() {

		if (this.removeDSObjs != null) {
			for (int i = 0; i < this.removeDSObjs.size(); i++) {
				Object obj = this.removeDSObjs.get(i);
				if (this.dsObj != null && (this.dsObj == obj))
					return true;
			}
		}
		return false;
	}

	/**
	 * Updates the node information before output, or removes this node
	 * from its parent when its result object is in the removed list.
	 */
	public void update() {

		if (!this.isRemoveTocNode()) {

			//if the template name or value is field, get the record value of the field.
			if (this.field != null) {
				JRecord r = field.getCalculateRecord();
				// The node value is replaced by the field's text for its calculated record.
				this.value = field.getText(r);
			}
			// Cleared so the field text is resolved only once.
			this.field = null;

			if (this.dsObj != null) {
				// Shifts y by the height of the sections above the result object; clearing dsObj
				// keeps a later update from shifting it again.
				this.y += computeSectionHeight(dsObj);
				this.dsObj = null;
			}
			// Children are visited from last to first because a removed child calls remove on this
			// node, and going downward keeps the indices still to visit valid.
			int i = this.length;
			while (--i >= 0) {
				(((TOCNode) this.nodes[i])).setRemoveDSObjs(removeDSObjs);
				(((TOCNode) this.nodes[i])).update();
			}
		} else {
			// The node's parent must be set here, since the node removes itself from it.
			this.parent.remove(this);
			this.field = null;
			this.dsObj = null;
		}
		// The list is dropped after each call, so it must be set again before the next update.
		this.removeDSObjs = null;
	}

	public String getFormat() {

		return format;
	}

	public String getAnchor() {

		return anchor;
	}

	public void setAnchor(String anchor) {

	}

	public void setTocAnchor(boolean toc) {

		this.tocAnchor = toc;
	}

	public boolean getTocAnchor() {

		return this.tocAnchor;
	}

	public int getType() {

		// 43, the record type TOCNodeBuilder turns into a TOCNode.
		return 0x002B;
	}

	public void setNodeDisplayValue(String name) {

		this.nodeDisplayValue = name;
	}

	public String getNodeDisplayValue() {

		return this.nodeDisplayValue;
	}

	/**
	 * Size of this node plus, recursively, every descendant.
	 */
	public int getTotalLength() {

		Node[] nodes = getNodes();
		int length = 0;
		for (int i = 0; i < nodes.length; i++)
			length += ((TOCNode) nodes[i]).getTotalLength();
		return getLength() + length;
	}

	protected void outputProps(RandomAccessStream out) throws IOException {

		super.outputProps(out);

		out.writeString(this.value);
		out.writeString(this.name);
		out.writeInt(this.page);
		out.writeString(this.nodeDisplayValue);
		out.writeInt(this.x);
		out.writeInt(this.y);
		out.writeInt(this.objType);

	}

	public Object copyObject() {

		return dup(new TOCNode());
	}

	/**
	 * Copies the written properties into node and rebuilds the children as recursive copies;
	 * field, dsObj, format and layout state are not copied, and since setAnchor stores nothing the
	 * copy keeps its initial anchor.
	 */
	public TOCNode dup(TOCNode node) {

		node.setImg(img);
		node.setValue(value);
		node.setAnchor(anchor);
		node.setName(name);
		node.setPage(page);
		node.setNodeDisplayValue(nodeDisplayValue);
		node.setX(x);
		node.setY(y);
		node.setObjType(objType);
		int children = getNodeCount();
		if (children > 0) {
			for (int i = 0; i < children; i++) {
				TOCNode child = new TOCNode();
				node.add(((TOCNode) getNode(i)).dup(child));
			}
		}
		return node;
	}

	public void setY(int y) {

		this.y = y;
	}

	public void setX(int x) {

		this.x = x;
	}

	public int getX() {

		return x;
	}

	public int getY() {

		return y;
	}

	public void setTempXY(int x, int y) {

		// Each call replaces the list, so it holds a single pair; getFirstTempXY returns {0, 0}
		// when none was set.
		tempXY = new Vector();
		if (tempXY != null) {
			int[] xy = new int[2];
			xy[0] = x;
			xy[1] = y;
			tempXY.add(xy);
		}

	}

	private int[] getFirstTempXY() {

		int[] xy = new int[2];
		if (tempXY != null && tempXY.size() != 0) {
			xy = (int[]) tempXY.elementAt(0);
		}
		return xy;
	}

	public int getObjType() {

		return objType;
	}

	public void setObjType(int type) {

		objType = type;
	}

	public static void output(DataOutput out, TOCNode obj) throws IOException {

		RandomAccessStream stream = new RandomAccessStream(0xff);
		obj.output(out, stream);
		stream.close();
	}

	/**
	 * Only the first call, or the first after setIsFirstLayout(true), fixes x and y; every call
	 * records the latest layout position.
	 */
	public void setXY(int x, int y) {

		if (firstLayout) {
			this.x = x;
			this.y = y;
			firstLayout = false;
		}
		layoutTimeX = x;
		layoutTimeY = y;
	}

	public int getLayoutTimeX() {

		return layoutTimeX;
	}

	public int getLayoutTimeY() {

		return layoutTimeY;
	}

	public void setIsFirstLayout(boolean first) {

		firstLayout = first;
	}

	/**
	 * Applies the same offset to the whole subtree.
	 */
	public void updataChildrenNodeXY(int offsetX, int offsetY) {

		x = x + offsetX;
		y = y + offsetY;
		for (int n = 0; n < getNodeCount(); n++) {
			((TOCNode) getNode(n)).updataChildrenNodeXY(offsetX, offsetY);
		}

	}

	/**
	 * With a section height H above zero, y becomes dsObj.y + H + pageHeader; otherwise the stored
	 * y is treated as relative and the ancestor offsets are added, e.g. dsObj.y 10, ancestor y 20,
	 * stored y 3 gives 33.
	 */
	public void refreshDSY(JRVisiableResult dsObj, int pageHeader) {

		if (dsObj != null && objType != DSTemplatible.REPORT_BODY) {
			int[] xy = new int[2];
			int H = computeSectionHeight(dsObj);
			if (H == 0) {
				xy = getParentOffsetXY(dsObj);

			}
			x = dsObj.getX() + xy[0];
			if (H > 0) {
				y = dsObj.getY() + H + pageHeader;
			} else {
				y = dsObj.getY() + xy[1] + y;
			}
		} else if (dsObj == null && this.getParent() != null
				&& (objType == DSTemplatible.SECTION_OBJECT || objType == DSTemplatible.TOCGRP)) {
			y = y + pageHeader;
		} else
			y = y + pageHeader;
	}

	public void refreshCurrentPageNode(int page) {

		dsObj = null;
		// Need see whether empty toc node need removed.
		removeBlankNodes();
		// Resets the base node count after blank children were removed.
		length = getNodeCount();

		for (int i = 0; i < length; i++) {
			TOCNode tmpNode = (TOCNode) this.getNode(i);
			tmpNode.refreshCurrentPageNode(page);
		}
	}

	private void removeBlankNodes(){

		int length = getNodeCount();
		int nullNode = 0;
		int nullNodeFirstN = 0;
		
		// A scan runs only when children were added since the last pass, though it then checks all
		// of them.
		if (lastNodeCount >= length) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			TOCNode tmpNode = (TOCNode) this.getNode(i);
			if (tmpNode.getNodeDisplayValue() == null
					|| ((tmpNode.getNodeDisplayValue() != null) && tmpNode
							.getNodeDisplayValue().equals(""))) {
				nullNodeFirstN = i;
				removalPending = true;
				break;
			}
		}
		
		if (removalPending) {
			Vector nullNodeID = new Vector();
			for (int i = nullNodeFirstN; i < length; i++) {
				TOCNode tmpNode = (TOCNode) this.getNode(i);
				if (tmpNode.getNodeDisplayValue() == null
						|| ((tmpNode.getNodeDisplayValue() != null) && tmpNode
								.getNodeDisplayValue().equals(""))) {
					nullNode++;
					nullNodeID.add(i);
				}
			}

			// remove all blank toc nodes and reset the status
			for (int i = 0; i < nullNode; i++) {
				// Each earlier removal shifts later children down one, so index i is reduced by i;
				// blanks at 2 and 5 remove index 2, then index 4.
				remove((TOCNode) getNode((Integer) nullNodeID.get(i) - i));
			}
			removalPending = false;
		}
		// Remembered so the next call can skip when no child was added.
		lastNodeCount = getNodeCount();

	}

	
	/**
	 * Sums the x and y of each ancestor, stopping at a page, a report body or a missing parent.
	 */
	private int[] getParentOffsetXY(JRVisiableResult obj) {

		int[] xy = new int[2];
		if (obj.getParent() != null
				&& obj.getObjectType() != DSTemplatible.REPORT_BODY
				&& (!(obj.getParent() instanceof DSPage))) {
			int[] temp = new int[2];
			temp = getParentOffsetXY((JRVisiableResult) obj.getParent());
			xy[0] = ((JRVisiableResult) obj.getParent()).getX() + temp[0];
			xy[1] = ((JRVisiableResult) obj.getParent()).getY() + temp[1];
		}
		return xy;
	}

	/**
	 * For an object in a section of a subreport, adds the subreport's y to the heights of the
	 * visible sections and subreports before that section, then recurses for the subreport; e.g.
	 * subreport y 100 and visible heights 30 and 40 give 170. Returns 0 when the parent is not a
	 * section.
	 */
	private int computeSectionHeight(JRVisiableResult obj) {

		int h = 0;
		if (obj.getParent() != null
				&& obj.getParent() instanceof DSSection) {
			JRObjectResult temp = null;
			DSPage page = null;
			if (((DSSection) obj.getParent()).getParent() != null) {
				if (!(((DSSection) obj.getParent()).getParent() instanceof DSPage)) {
					temp = (JRObjectResult) ((DSSection) obj.getParent())
							.getParent();
				} else {
					page = (DSPage) ((DSSection) obj.getParent()).getParent();
				}
			}
			int childL = 0;
			int sectionH = 0;
			// Any non-page grandparent is cast to DSSubReport.
			DSSubReport dssubreport = (DSSubReport) temp;
			if (dssubreport != null) {
				if (dssubreport.getChildren() != null) {
					childL = dssubreport.getChildren().size();
				}
				sectionH = dssubreport.getY();
			}

			Object child = null;
			for (int i = 0; i < childL; i++) {
				child = dssubreport.getChildren().get(i);
				if (child.equals(obj.getParent())) {
					break;
				} else if (child instanceof DSSection) {
					DSSection tempSection = (DSSection) child;
					boolean invisiable = tempSection.getTemplate()
							.getInvisible(tempSection);
					if (!invisiable)
						sectionH += tempSection.getHeight();
				} else if (child instanceof DSSubReport) {
					DSSubReport tempSection = (DSSubReport) child;
					boolean invisiable = tempSection.getTemplate()
							.getInvisible(tempSection);
					if (!invisiable)
						sectionH += tempSection.getHeight();
				}
			}
			// A section placed directly on a page uses its own y instead.
			if (page != null)
				sectionH = ((DSSection) obj.getParent()).getY();
			h = sectionH;
			if (temp != null
					&& temp.getObjectType() != DSTemplatible.REPORT_BODY) {
				h += computeSectionHeight((JRVisiableResult) temp);
			}
			return h;
		}
		return h;
	}

	public void setIsRefreshAllNode(boolean refresh) {

		this.needRefresh = refresh;
		int length = getNodeCount();
		for (int i = 0; i < length; i++) {
			((TOCNode) getNode(i)).setIsRefreshAllNode(refresh);
		}
	}

	public void updataAllNodePageNum(int num) {

		this.page = num;
		int length = getNodeCount();
		for (int i = 0; i < length; i++) {
			((TOCNode) getNode(i)).updataAllNodePageNum(num);
		}
	}

}
