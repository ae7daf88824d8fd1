/*
 * A result object that stands for another object elsewhere in the report, located by a page number
 * and a path of child indexes. setRefData builds that path by walking parents up to the enclosing
 * page. readProperties resolves the target again from the page in the main data stream. getRefData
 * hands out a copy positioned at the stored y. Streams before format 4.32 locate the target by
 * section and object number instead of a path.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.TreeIterater;
import jet.util.VersionControlable;

public final class DSReference extends JRObjectResult {

	JRObjectResult refObj;
	int pageNum=0;
	int[] index;
	int sectionNum=0;
	int objectNum=0;
	private int yPos = 0;

	/**
	 * index[0] is the object's position in its own parent, and the last entry is the position of
	 * the page's direct child. The parent chain must reach a DSPage; otherwise page stays null and
	 * reading its page number fails.
	 */
	private void computeIndex(JRObjectResult refObj)	{
		Object curObj = refObj;
		Containable p = refObj.getParent();
		DSPage page = null;
		IntVector idx = new IntVector();
		while (p != null)	{
			idx.addElement(p.getChildren().indexOf(curObj));
			if (p instanceof DSPage)	{
				page = (DSPage)p;
				break;
			}
			curObj = p;
			p = ((JRObjectResult)p).getParent();
		}
		idx.trimToSize();
		index = idx.getAllElements();		
		pageNum = page.getPageNum();
	}

	public final void setRefData(JRObjectResult obj) {
		refObj = obj;
		computeIndex(obj);
	}

	public final JRObjectResult getRefData() {
		// Each call returns a fresh copy with y set to yPos, so callers can position it without
		// changing the shared referenced object.
		JRVisiableResult ret = (JRVisiableResult)refObj.copyObject();
		ret.setY(yPos);
		return ret;
	}

	protected final void readProperties(DataInput in, DSDataStreamable ds)
		throws IOException, JRStopEngineException{
		pageNum = in.readShort();// Page
		Communicator comm = ds.getCommunicator();
		// The page is looked up in data stream 0 of the communicator.
		DataStream mainDS = (DataStream)comm.getDataStream(0);
		if(in instanceof VersionControlable) {
			DSPage page = mainDS.getPage(pageNum);
			int ver = ((VersionControlable)in).getVersion();
			// In the older layout the target is the objectNum-th element of the section's tree
			// walk, counting from 0; objectNum 2, for example, takes the third element.
			if(ver < ((4 << 16) | (32)) && ver != 0) {
				sectionNum = in.readShort();// Section
				objectNum = in.readShort();// Object
				Vector v = page.getChildren();
				DSSection sec = (DSSection)v.elementAt(sectionNum);
				TreeIterater iter = new TreeIterater(sec, false);
				Object next = null;
				for(int objNu = 0; objNu <= objectNum; objNu ++) {
					next = iter.next();
				}
				refObj = (JRObjectResult)next;				
			} else {
				int idxLength = in.readShort();
				if(idxLength > 0) {
					index = new int[idxLength];
					for(int i = 0; i < idxLength; i++) {
						index[i] = in.readShort();
					}
				} else {
					index = new int[0];
				}
				// When the stored length is 0, index is an empty array and resolveRefObj yields
				// null.
				refObj = resolveRefObj(page, index);
			}
			// yPos is read only above this version threshold or for version 0; otherwise it keeps
			// its default of 0.
			if(ver > 263184 || ver == 0) {
				yPos = in.readInt();
			}
		}
		if(mainDS.bufFile!=null)
			mainDS.bufFile.seek(mainDS.bufFile.getPosition());
	}
	
	/**
	 * The path is applied from its last entry to its first, starting at the page, which mirrors
	 * the innermost-first order stored by computeIndex. An index past the end of the child list,
	 * or a non-container met along the way, yields null.
	 */
	private static JRObjectResult resolveRefObj(DSPage page, int[] idx) {
		int sz = idx.length;
		if(sz < 1) {
			return null;
		} else {
			Object obj = page;
			Vector children = null;
			for(int i = sz - 1; i >= 0; i--) {
				if((obj instanceof DSContainable)) {
					children = ((DSContainable)obj).getChildren();
					if(children == null || children.size() <= idx[i]) {
						return null;
					} else {
						obj = children.elementAt(idx[i]);
					}					
				} else {
					return null;
				}
			}
			return (JRObjectResult)obj;
		}
	}

	protected final void writeProperties(DataOutput out)
		throws IOException{
		out.writeShort(pageNum);
		// A null index is written as length 0, which reading turns into an empty path and a null
		// target.
		int len = index == null ? 0 : index.length;
		out.writeShort(len);		
		for(int i = 0; i < len; i++) {
			out.writeShort(index[i]);
		}
		out.writeInt(yPos);
	}

	protected int propLength() {
		int length = 0;
		// Two shorts, for the page number and the path length, make these 4 bytes. Each index
		// entry then adds 2 bytes and yPos adds 4. Only this class's fields are counted, matching
		// writeProperties, which writes nothing from the parent.
		length += 4;
		if(index!=null)
		length += 2 * index.length;
		length += 4;
		return length;
	}

	public final int getObjectType() {
		return DSTemplatible.REFERENCE;
	}

	public Object copyObject() {
		return dup(new DSReference());
	}

	public DSReference dup(DSReference obj) {
		super.dup(obj);
		// The referenced object is shared between copies, while the index array is copied element
		// by element so the two paths never alias.
		obj.refObj = refObj;
		obj.pageNum = pageNum;
		obj.sectionNum = sectionNum;
		obj.objectNum = objectNum;
		if(index != null) {
			int sz = index.length;
			int[] newIndex = new int[sz];
			for(int i = 0; i < sz; i++) {
				newIndex[i] = index[i];
			}
			obj.index = newIndex;
		}
		obj.yPos = yPos;
		return obj;
	}

	public int getYPos() {
		return yPos;
	}

	public void setYPos(int pos) {
		yPos = pos;
	}

}
