/*
 * Rebuilds a TOCNode tree from records written depth-first, each a 12-byte header of type, child
 * count and body length followed by the body. Nodes waiting for children sit on a stack of
 * TOCNodeInfo entries; once the top entry's child count is zero or less it is popped and passed to
 * add on the entry below, and the last pop yields the root. isSuccess reports whether the last
 * input call read a complete tree.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Stack;

import jet.util.VersionControlable;

import util.RandomAccessStream;

public class TOCNodeBuilder {

	boolean success;

	public boolean isSuccess() {

		return success;
	}

	/**
	 * Reads a tree of TOC nodes from the input, choosing the record layout
	 * by the version of the input.
	 * 
	 * @param in
	 * @return the root node, or null if none was read
	 * @throws IOException
	 */
	public TOCNode input(DataInput in) throws IOException {

		int hlen = 12;
		RandomAccessStream stream = new RandomAccessStream(0xff);

		TOCNode node = null;
		stack.clear();
		success = true;
		// The input must implement VersionControlable.
		int ver = ((VersionControlable) in).getVersion();
		boolean flag = false;
		while (!flag && stream.read(hlen, in) == hlen) {
			int type = stream.readInt();
			int children = stream.readInt();
			int length = stream.readInt();

			// Rewinds so the body is read into the scratch stream from its start.
			stream.seek(0);

			if (stream.read(length, in) != length) {
				success = false;
				break;
			}
			// Versions below 131102, except 0, use the short layout with no display value,
			// position or type.
			if (ver < 131102 && ver != 0)
				createObject(type, children, stream);
			else
				createObject(type, children, stream, ver);
			stream.seek(0);
			if (!stack.empty()) {
				TOCNodeInfo info = (TOCNodeInfo) stack.peek();
				while (info.children <= 0) {

					TOCNodeInfo info1 = info;
					stack.pop();
					if (stack.empty()) {
						node = info.node;
						break;

					}
					info = (TOCNodeInfo) stack.peek();
					info.add(info1);

				}
			}
			// An empty stack here means the tree is finished, or the record made no node, and
			// reading stops.
			if (stack.empty())
				flag = true;
		}
		// Fails when no root was formed or entries remain on the stack, as when input ends
		// mid-tree.
		if (success && (node == null || !stack.empty()))
			success = false;

		if (stream != null)
			stream.close();

		return node;
	}

	protected boolean createObject(int type, int children,
			RandomAccessStream stream, int ver) throws IOException {

		// Records of other types are read but produce nothing.
		if (type == 43) {
			TOCNode node = new TOCNode();
			// Versions below 262176, except 0, also carry img and anchor before the value.
			if (ver < 262176 && ver != 0) {// older versions also store img and anchor
				node.setImg(stream.readString());
				node.setValue(stream.readString());
				node.setAnchor(stream.readString());
				node.setName(stream.readString());
				node.setPage(stream.readInt());
			} else {
				node.setValue(stream.readString());
				node.setName(stream.readString());
				node.setPage(stream.readInt());
			}
			if (ver >= 131102 || ver ==0) {
				node.setNodeDisplayValue(stream.readString());
				node.setX(stream.readInt());
				node.setY(stream.readInt());
				node.setObjType(stream.readInt());
			}
			stack.push(new TOCNodeInfo(node, children));
			return true;
		}
		return false;
	}

	protected boolean createObject(int type, int children,
			RandomAccessStream stream) throws IOException {

		if (type == 43) {
			TOCNode node = new TOCNode();
			node.setImg(stream.readString());
			node.setValue(stream.readString());
			node.setAnchor(stream.readString());
			node.setName(stream.readString());
			node.setPage(stream.readInt());
			stack.push(new TOCNodeInfo(node, children));
			return true;
		}
		return false;
	}

	protected Stack stack = new Stack();
}
