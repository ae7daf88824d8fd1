package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of the constant pool of a class file.
 */
public class cp_info {

	private int tag;
	private int index0;
	private int index1;
	private String utf;

	public void load(DataInputStream di) throws IOException {
		tag = di.readUnsignedByte();
		switch (tag) {
		case 1: // Utf8
			// readUTF reads a two-byte length and then modified UTF-8, the form in which class
			// files store Utf8 entries.
			utf = di.readUTF();
			break;
		case 3: // Integer
		case 4: // Float
			// Constant values are read only to move the stream past them; they are not kept.
			di.readInt();
			break;
		case 5: // Long
		case 6: // Double
			// A Long or Double entry takes two slots of the pool, so the slot after it holds no
			// entry.
			di.readLong();
			break;
		case 7: // Class
		case 8: // String
		case 16: // MethodType
		case 19: // Module
		case 20: // Package
			index0 = di.readUnsignedShort();
			break;
		case 15: // MethodHandle
			// The reference kind is one byte, followed by a two-byte index.
			index0 = di.readUnsignedByte();
			index1 = di.readUnsignedShort();
			break;
		case 9: // Fieldref
		case 10: // Methodref
		case 11: // InterfaceMethodref
		case 12: // NameAndType
		case 17: // Dynamic
		case 18: // InvokeDynamic
			index0 = di.readUnsignedShort();
			index1 = di.readUnsignedShort();
			break;
		default:
			// After an unknown tag the length of the entry is unknown, so reading cannot go on.
			throw new IOException("bad constant pool tag " + tag);
		}
	}

	public int getTag() {
		return tag;
	}

	public int getIndex0() {
		return index0;
	}

	public int getIndex1() {
		return index1;
	}

	public String getUTF() {
		return utf;
	}
}
