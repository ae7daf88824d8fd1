package jet.report.link;

/**
 * The report name of an old-style link: report set file, report instance and view, joined by
 * '#'; missing parts are empty.
 */
public class OldLinkFuncUtil {
	private static final char SEP = '#';

	/**
	 * ("a.cls", "r1", "v") gives "a.cls#r1#v" and ("a.cls", "", "v") gives "a.cls##v". A file
	 * alone gives "a.cls" with no '#'.
	 */
	public static String assembleRptName(String file, String inst, String view) {
		StringBuilder sb = new StringBuilder(file == null ? "" : file);
		if ((inst != null && inst.length() > 0) || (view != null && view.length() > 0)) {
			sb.append(SEP).append(inst == null ? "" : inst);
			if (view != null && view.length() > 0)
				sb.append(SEP).append(view);
		}
		return sb.toString();
	}

	/**
	 * Returns {file, instance, view}; parts that are absent are null.
	 */
	public static String[] parseRptName(String name) {
		String[] ret = new String[3];
		if (name == null)
			return ret;
		int i = name.indexOf(SEP);
		if (i < 0) {
			ret[0] = name;
			return ret;
		}
		ret[0] = name.substring(0, i);
		int j = name.indexOf(SEP, i + 1);
		ret[1] = j < 0 ? name.substring(i + 1) : name.substring(i + 1, j);
		if (j >= 0)
			ret[2] = name.substring(j + 1);
		return ret;
	}
}
