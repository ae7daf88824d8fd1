package jet.reportLogic.objectLogic.paragraphLogic;

import jet.naming.EnumerationConstant;

/**
 * Constants of paragraphs: the line spacing of a single line (proportional spacing is kept as a
 * multiple of it) and the names of the super/subscript and underline styles.
 */
public interface ParagraphConstant {

	/**
	 * 100 is one line, so for example 150 means one and a half lines.
	 */
	int SINGLE_LINE_SPACING = 100;

	// half an inch in report units (4800 a inch), as RTF's default tab width of 720 twips
	int DEFAULT_TABSTOPPOS = 2400;

	/**
	 * This is the same array as EnumerationConstant's, not a copy.
	 */
	String[] SUPERSUBSCRIPT_NAME = EnumerationConstant.SUPERSUBSCRIPT_NAME;

	String[] UNDERLINE_STYLE_NAME = EnumerationConstant.UNDERLINE_STYLE_NAME;
}
