/*
 * Records a name's data type, attribute and summary flag; constructors that leave out the type or
 * the attribute make a string or a variable.
 */
package jet.formula;

import java.io.Serializable;

/**
 * What the formula language knows of a name: its data type, its kind (attribute; 9 for a
 * constant) and whether it is a summary.
 */
public class SymbolInfo implements Cloneable, Serializable {
	public static final int ATTR_VARIABLE = 0;
	public static final int ATTR_FIELD = 1;
	public static final int ATTR_PARAMETER = 2;
	public static final int ATTR_FORMULA = 3;
	public static final int ATTR_CONSTANT = 9;
	private String symName;
	private int dataType;
	private int attr;
	/**
	 * Read through IsSum; false until setSum marks the name as a summary.
	 */
	private boolean sum;

	public SymbolInfo() {
		this(null, DataTypeDef.STRING, ATTR_VARIABLE);
	}

	public SymbolInfo(String name, int dataType) {
		this(name, dataType, ATTR_VARIABLE);
	}

	public SymbolInfo(String name, int dataType, int attr) {
		symName = name;
		this.dataType = dataType;
		this.attr = attr;
	}

	public String getSymName() {
		return symName;
	}

	public void setSymName(String name) {
		symName = name;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int t) {
		dataType = t;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int a) {
		attr = a;
	}

	public boolean IsSum() {
		return sum;
	}

	public void setSum(boolean b) {
		sum = b;
	}

	/**
	 * A shallow copy is enough because every field is a string or a primitive.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
}
