package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A field of a relation made from an XML or JSON source: its name, data type (a
 * com.mirevo.api.datatypes.Types code; for arrays the element type is the base type) and sizes.
 */
public class JetUTransformDataField extends JetObject {

	public JetString fldName = new JetString(this, "FieldName");
	public JetNumber dataType = new JetNumber(this, "DataType");
	public JetNumber baseDataType = new JetNumber(this, "BaseDataType");
	public JetNumber precision = new JetNumber(this, "Precision");
	public JetNumber scale = new JetNumber(this, "Scale");
	/**
	 * Nullable starts at 1; the other numbers keep the JetNumber default.
	 */
	public JetNumber nullable = new JetNumber(this, "Nullable", 1);
	public JetBoolean currency = new JetBoolean(this, "Currency", false);

	public JetUTransformDataField() {
	}

	public String getFldName() {
		return fldName.get();
	}

	public int getDataType() {
		return dataType.get();
	}

	/**
	 * Used for arrays, where dataType names the array and this names the element type.
	 */
	public int getBaseDataType() {
		return baseDataType.get();
	}

	public int getPrecision() {
		return precision.get();
	}

	public int getScale() {
		return scale.get();
	}

	public int getNullable() {
		return nullable.get();
	}

	public boolean isCurrency() {
		return currency.get();
	}
}
