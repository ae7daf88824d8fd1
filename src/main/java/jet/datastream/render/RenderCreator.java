/*
 * Maps a render type number to the render object that draws a field, and fills list and drop-down
 * renders with their items. A parameter field supplies its own texts, values and selected values.
 * Any other field becomes a one-item list whose text, value and selection are all its own text.
 */
package jet.datastream.render;

import jet.datastream.DSField;
import jet.datastream.DSParameterField;

/**
 * Makes the render of a field by its render type.
 */
public class RenderCreator {
	/**
	 * Types 4 and 17 share the text field, 9 and 19 the drop-down list, and 11 to 13 the button,
	 * which keeps the type it was given; any number not listed, 0 included, gives plain text.
	 */
	public static Render createConcreteRender(int renderType, DSField field) {
		switch (renderType) {
		case 1:
			return new RenderRank(field);
		case 2:
			return new RenderBarCode(field);
		case 3:
			return new RenderImage(field);
		case 4:
		case 17:
			return new RenderTextField(field);
		case 5:
			return new RenderTextArea(field);
		case 6:
			return new RenderCheckBox(field);
		case 7:
			return new RenderRadioButton(field);
		case 8:
			return list(new RenderList(field), field);
		case 9:
		case 19: {
			RenderDropDownList r = new RenderDropDownList(field);
			if (field instanceof DSParameterField) {
				DSParameterField p = (DSParameterField) field;
				r.setTexts(p.getTexts());
				r.setValues(p.getValues());
				// A drop-down holds one selection, so only the first selected value is kept; a
				// null or empty vector leaves no value selected.
				r.setSelectedValues(p.getSelectedValues() == null || p.getSelectedValues().isEmpty() ? null
						: p.getSelectedValues().firstElement());
			} else {
				r.setTexts(one(field.getText()));
				r.setValues(one(field.getText()));
				r.setSelectedValues(field.getText());
			}
			// In both branches the shown text is the field's own text, not a text looked up from
			// the selected value.
			r.setSelectedTexts(field.getText());
			return r;
		}
		case 10:
			return new RenderImageButton(field);
		case 11:
		case 12:
		case 13:
			return new RenderButton(field, renderType);
		case 14:
			return new RenderHidden(field);
		case 18:
			return list(new RenderMultipleValuesSelect(field), field);
		default:
			return new RenderText(field);
		}
	}

	public static Render createConcreteRender(int renderType, DSParameterField field) {
		// The cast makes Java pick the DSField overload; without it this method would call itself
		// without end.
		return createConcreteRender(renderType, (DSField) field);
	}

	private static java.util.Vector one(String s) {
		java.util.Vector v = new java.util.Vector(1);
		v.addElement(s);
		return v;
	}

	/** The display texts of the selected values, by their place among the values. */
	private static java.util.Vector textsOf(java.util.Vector selected, java.util.Vector texts, java.util.Vector values) {
		if (selected == null)
			return null;
		java.util.Vector v = new java.util.Vector(selected.size());
		for (int i = 0; i < selected.size(); i++) {
			// Each selected value is found among the values and replaced by the text at the same
			// index, or kept as it is when not found: values a, b with texts Alpha, Beta and
			// selection b, z give Beta, z.
			int k = values == null ? -1 : values.indexOf(selected.elementAt(i));
			v.addElement(k >= 0 && texts != null && k < texts.size() ? texts.elementAt(k) : selected.elementAt(i));
		}
		return v;
	}

	/** The items of a parameter field, or the field's text alone. */
	private static RenderList list(RenderList r, DSField field) {
		if (field instanceof DSParameterField) {
			DSParameterField p = (DSParameterField) field;
			r.setTexts(p.getTexts());
			r.setValues(p.getValues());
			r.setSelectedValues(p.getSelectedValues());
			r.setSelectedText(textsOf(p.getSelectedValues(), p.getTexts(), p.getValues()));
		} else {
			r.setTexts(one(field.getText()));
			r.setValues(one(field.getText()));
			r.setSelectedText(one(field.getText()));
		}
		return r;
	}
}
