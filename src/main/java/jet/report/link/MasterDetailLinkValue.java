/*
 * Holds a master-detail link and converts it to and from a single pipe-separated string. A value
 * starts from a file name and a join. Targets, conditions and parameters are live lists that
 * callers fill through the getters. encode writes five '|' fields and decode splits them back, so
 * the two must stay in step. cloneIt gives the copy new lists, but the Join, Condition and
 * Parameter entries are shared; their fields are final, so sharing them cannot change either copy.
 */
package jet.report.link;

import java.util.List;
import java.util.Vector;

/**
 * Master-detail link: the detail report and components, joined to the master by a column, with
 * column conditions and parameters passed from master to detail.
 */
public class MasterDetailLinkValue {
	public static class Join {
		private final String master, detail;

		public Join(String master, String detail) {
			this.master = master;
			this.detail = detail;
		}

		public String getColumnInMaster() {
			return master;
		}

		public String getColumnInDetail() {
			return detail;
		}
	}

	/**
	 * Condition reuses Join's master and detail pair, so encode writes conditions in the same
	 * master=detail form as the join.
	 */
	public static class Condition extends Join {
		public Condition(String master, String detail) {
			super(master, detail);
		}
	}

	public static class Parameter {
		private final String master, param;

		public Parameter(String master, String param) {
			this.master = master;
			this.param = param;
		}

		public String getColumnInMaster() {
			return master;
		}

		public String getParamInDetail() {
			return param;
		}
	}

	private String fileName;
	private List<String> targets = new Vector<String>();
	private Join join;
	private List<Condition> conditions = new Vector<Condition>();
	private List<Parameter> parameters = new Vector<Parameter>();

	public MasterDetailLinkValue(String fileName, Join join) {
		this.fileName = fileName;
		this.join = join;
	}

	public String getReportFileName() {
		return fileName;
	}

	public List<String> getTargetCompInstNames() {
		return targets;
	}

	public Join getJoin() {
		return join;
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Only the file name and the join decide emptiness, so a value that has conditions or
	 * parameters but no join still counts as empty.
	 */
	public boolean isEmpty() {
		return fileName == null || fileName.length() == 0 || join == null;
	}

	public MasterDetailLinkValue cloneIt() {
		MasterDetailLinkValue v = new MasterDetailLinkValue(fileName, join);
		v.targets.addAll(targets);
		v.conditions.addAll(conditions);
		v.parameters.addAll(parameters);
		return v;
	}

	/**
	 * Form: file|target,target|masterJoin=detailJoin|m=d;m=d|m=p;m=p
	 */
	public String encode() {
		// A null file name is written as an empty first field, so decode returns "" rather than
		// null, and isEmpty still reports it as empty.
		StringBuilder sb = new StringBuilder(fileName == null ? "" : fileName).append('|');
		sb.append(String.join(",", targets)).append('|');
		// With no join, the third field stays empty; decode splits "" into one part and so reads
		// it back as a null join.
		if (join != null)
			sb.append(join.master).append('=').append(join.detail);
		sb.append('|');
		for (int i = 0; i < conditions.size(); i++)
			sb.append(i > 0 ? ";" : "").append(conditions.get(i).getColumnInMaster()).append("=").append(conditions.get(i).getColumnInDetail());
		sb.append('|');
		for (int i = 0; i < parameters.size(); i++)
			sb.append(i > 0 ? ";" : "").append(parameters.get(i).master).append('=').append(parameters.get(i).param);
		return sb.toString();
	}

	public static MasterDetailLinkValue decode(String s) {
		if (s == null || s.length() == 0)
			return null;
		// Limit -1 keeps trailing empty fields, so "f||||" splits into five parts instead of
		// collapsing to one.
		String[] p = s.split("\\|", -1);
		// Example: "r|t1|id=pid|a=b|c=p" gives join id to pid, target t1, condition a=b and
		// parameter c=p. Limit 2 keeps any further '=' inside the detail column.
		String[] j = p.length > 2 ? p[2].split("=", 2) : new String[0];
		MasterDetailLinkValue v = new MasterDetailLinkValue(p[0], j.length == 2 ? new Join(j[0], j[1]) : null);
		// The length checks accept strings with fewer fields; any missing field leaves its list
		// empty.
		if (p.length > 1 && p[1].length() > 0)
			for (String t : p[1].split(","))
				v.targets.add(t);
		if (p.length > 3 && p[3].length() > 0)
			for (String c : p[3].split(";")) {
				String[] kv = c.split("=", 2);
				// A pair with no '=' gets an empty detail column instead of failing.
				v.conditions.add(new Condition(kv[0], kv.length > 1 ? kv[1] : ""));
			}
		if (p.length > 4 && p[4].length() > 0)
			for (String c : p[4].split(";")) {
				String[] kv = c.split("=", 2);
				v.parameters.add(new Parameter(kv[0], kv.length > 1 ? kv[1] : ""));
			}
		return v;
	}
}
