package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A leaf of a data source that a report can bind to: a column, formula, parameter, query field ...
 * It is registered in the name table of its owner under its upper-cased resource name.
 */
public abstract class JetUResourceEntity extends JetUDBTreeNode {

	public JetNumber displayWidth = new JetNumber(this, "DisplayWidth");

	public JetString guiField = new JetString(this, "GUIField");

	public JetString dataMappingFile = new JetString(this, "DataMappingFile");

	public JetUResourceEntity() {
	}

	public JetUResourceEntity(String strName, String strDesc) {
		super(strName, strDesc);
	}

	/**
	 * Column description of the values the entity gives.
	 */
	public abstract DbColDesc getColDesc();

	/**
	 * Registers the entity in the name table of its owner.
	 */
	public void InitAfterCreate() {
		// Without an owner table the entity is left unregistered and nothing fails.
		UMapTable mapTable = getMapTable();
		if (mapTable != null)
			mapTable.addElement(this);
	}

	/**
	 * Renames the entity and moves it to its new key in the owner's name table.
	 */
	public void setResourceName(String strName) {
		UMapTable mapTable = getMapTable();
		// Only move the entry when the table holds this very entity under its old key. An entity
		// that was never added, or whose key another entity holds, is not added under the new
		// name.
		boolean registered = mapTable != null && mapTable.getElementByName(getResourceNameInUpperCase()) == this;
		if (registered)
			mapTable.removeElement(this);
		// The registered check above must read the old name, so it has to run before this call
		// changes it.
		super.setResourceName(strName);
		if (registered)
			mapTable.addElement(this);
	}

	/**
	 * The NLS data mapping file of the entity; an automatic value is worked out by the entity.
	 */
	public String getDataMappingFile() {
		// Subclasses may override getDataMappingFileAuto; the base form gives the stored value.
		if (dataMappingFile.isCurrentAutoValue())
			return getDataMappingFileAuto();
		String s = dataMappingFile.get();
		// Null is given as an empty string, so callers need no null check.
		return s == null ? "" : s;
	}

	public String getDataMappingFileAuto() {
		String s = dataMappingFile.get();
		return s == null ? "" : s;
	}

	/**
	 * What the entity stands for, as shown to the designer.
	 */
	public String getDefinition() {
		return getResourceName();
	}

	/**
	 * Gives an entity without a description its definition as one.
	 */
	public void createDescription() {
		if (getDesc().length() == 0)
			description.set(getDefinition());
	}

	public boolean isSimilar(JetUResourceEntity field) {
		return isSimilarExceptName(field) && name.equal(field.name);
	}

	public boolean isSimilarExceptName(JetUResourceEntity field) {
		// Classes compare by name, and a null argument is never similar.
		return field != null && getClass().getName().equals(field.getClass().getName());
	}

	/**
	 * The connection the entity reads through: its own one for a column, else the default one of
	 * its data source.
	 */
	JetUConnection getOwnerConnection() {
		// A column has its own connection. Any other entity uses its data source's default one, or
		// null outside a data source.
		if (this instanceof JetField)
			return ((JetField) this).getConnection();
		JetUDatabase db = getDatabase();
		return db == null ? null : db.getConnection();
	}

	protected void addCaseSensitiveInfo(DbColDesc dcd) {
		JetUConnection conn = getOwnerConnection();
		// Without a connection the description's ignore-case flag is left as it is.
		if (conn != null)
			dcd.setIgnoreCase(!conn.isSQLTypeCaseSensitive(dcd.getSqlType()));
	}

	protected void addEncodingPattern(DbColDesc dcd) {
		JetUConnection conn = getOwnerConnection();
		if (conn == null)
			return;
		switch (conn.getEncodingPattern()) {
		case JetUConnection.ENCODINGYES:
			dcd.setEncode(true);
			break;
		case JetUConnection.ENCODINGNO:
			dcd.setEncode(false);
			break;
		default:
			// Automatic pattern: only CHAR, VARCHAR and LONGVARCHAR values are encoded.
			int t = dcd.getSqlType();
			dcd.setEncode(t == java.sql.Types.CHAR || t == java.sql.Types.VARCHAR || t == java.sql.Types.LONGVARCHAR);
		}
	}

	/**
	 * Escapes the quote characters inside a name, so it can stand between quotes.
	 */
	public static String transferQuote(String name) {
		// Names with nothing to escape come back as the same instance. Example: a"b\c becomes
		// a\"b\\c.
		if (name == null || name.indexOf('"') < 0 && name.indexOf('\\') < 0)
			return name;
		StringBuffer b = new StringBuffer(name.length() + 4);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '"' || c == '\\')
				b.append('\\');
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * A prefixed name (such as @NAME or :NAME) whose name part is not a plain identifier gets the
	 * name part quoted: @"MY NAME".
	 */
	public static String qutoedWhenNeed(String name) {
		// Names shorter than two characters, or already quoted after the prefix, are given back
		// unchanged.
		if (name == null || name.length() < 2 || name.charAt(1) == '"')
			return name;
		String part = name.substring(1);
		// The first character must start an identifier, so @MY NAME and @1ST both get quoted;
		// @ORDER_ID stays as it is.
		boolean plain = Character.isJavaIdentifierStart(part.charAt(0));
		for (int i = 1; plain && i < part.length(); i++)
			plain = Character.isJavaIdentifierPart(part.charAt(i));
		return plain ? name : name.charAt(0) + "\"" + part + "\"";
	}
}
