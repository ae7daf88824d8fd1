package jet.controls;

import guitools.PainterConstants;

import jet.naming.EnumerationConstant;

/**
	Font style property. Values: 0 plain, 1 bold, 2 italic, 3 bold italic.
*/
public class JetFontStyle extends JetEnumeration implements PainterConstants {

    // default constructor
    public JetFontStyle() {
			// The no-arg form runs in hash mode, with the FONTSTYLE_STR_NAMES entries mapped to 0
			// through 3.
			initStyleNames();
    }

    /**
		Create property with default value 0.
	*/
    public JetFontStyle(JetObject parent, String name) {
        // Uses fixed enumeration type 38, so values are indexes into that key table.
        super(parent, name, 38);
        defval = value = Integer.valueOf(0);
    }

    private void initStyleNames() {
			Integer plain = Integer.valueOf(0);
			value = defval = plain;
			add(EnumerationConstant.FONTSTYLE_STR_NAMES[0], plain);
			add(EnumerationConstant.FONTSTYLE_STR_NAMES[1], Integer.valueOf(1));
			add(EnumerationConstant.FONTSTYLE_STR_NAMES[2], Integer.valueOf(2));
			add(EnumerationConstant.FONTSTYLE_STR_NAMES[3], Integer.valueOf(3));
	}

	/**
		Sets [bold] and [italic] to property(value).
	*/
	public Integer setFontStyle(boolean bold, boolean italic) {
		// Style is (bold ? 1 : 0) + (italic ? 2 : 0).
		if (bold) {
			if (italic) {
				this.setValue(Integer.valueOf(3));
			} else {
				this.setValue(Integer.valueOf(1));
			}
		} else { //not bold
			if (italic) {
				this.setValue(Integer.valueOf(2));
			} else { //not italic
				this.setValue(Integer.valueOf(0));
			}
		}

		return ((Integer) value);
	}

	/**
		Toggles [bold] in property(value).
	*/
	public Integer switchBold() {
		// Toggles the bold part, e.g. 2 becomes 3. Any value outside 1 to 3 is treated as plain
		// and becomes 1. The value must be an Integer.
		int v = ((Integer)value).intValue();

		//switch bold value
		if (v == 1) {
			v = 0;
		} else if (v == 3) {
			v = 2;
		} else if (v == 2) {
			v = 3;
		} else { //plain
			v = 1;
		}

		//set
		this.setValue(Integer.valueOf(v));

		return ((Integer) value);
	}
	public Integer setBold(boolean b) {
		// An already matching style is set again unchanged, which still fires change events.
		int v = ((Integer)value).intValue();

		//switch bold value
		if ( b ) { //true
			if (v == 2) {
				v = 3;
			} else if (v == 0) {
				v = 1;
			}
		} else { //false
			if (v == 1) {
				v = 0;
			} else if (v == 3) {
				v = 2;
			}
		}

		//set
		this.setValue(Integer.valueOf(v));

		return ((Integer) value);
	}
	/**
		Toggles [italic] in property(value).
	*/
	public Integer switchItalic() {
		// Toggles the italic part, e.g. 1 becomes 3. Any value outside 1 to 3 is treated as plain
		// and becomes 2.
		int v = ((Integer)value).intValue();

		// switch italic value
		if (v == 1) {
			v = 3;
		} else if (v == 3) {
			v = 1;
		} else if (v == 2) {
			v = 0;
		} else { //plain
			v = 2;
		}

		//set
		this.setValue(Integer.valueOf(v));

		return ((Integer) value);
	}

	public Integer setItalic(boolean b) {
		int v = ((Integer)value).intValue();

		// switch italic value
		if ( b ) { //true
			if (v == 1) {
				v = 3;
			} else if (v == 0) {
				v = 2;
			}
		} else { //false
			if (v == 2) {
				v = 0;
			} else if (v == 3) {
				v = 1;
			}
		}

		//set
		this.setValue(Integer.valueOf(v));

		return ((Integer) value);
	}
}
