package jet.report;

import java.io.File;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.WildcardMatcher;

/**
 * ***********************************************************************************
 * This class supports upgrading the object names of the old existing report and
 * create the naming system for the reports.
 */
public class UpgradeName {

	private static JRLogger LOGGER = JRLogger
			.getLogger(UpgradeName.class.getName());
	// for command arguments
	private static final String DEBUG_OPTION = "-vDebug";
	private static final String ERROR_OPTION = "-vError";
	private static final String LOG_OPTION = "-log";
	private static final String HELP_OPTION = "-help";
	private static final String DEFAULT_LOG_FILE = "UpgradeName.log";

	/***************************************************************************
	 * Gets the fixed name prefix of a specified object for the field types
	 * known here, or null for any other object.
	 * 
	 * @param o
	 *            the specified object
	 * @return the output prefix, or null
	 */
	private static String getStaticPrefix(JetObject o) {
		// Order matters where classes may share a hierarchy: more specific types are tested before
		// broader ones such as JetRptDBField, so the first match wins.
		String name = null;
		if (o instanceof JetRptCTHdDBField)
			name = "CTDBField";
		else if (o instanceof JetRptCTAggSpecialField)
			name = "CTAggSpecialField";
		else if (o instanceof JetRptCTAggField)
			name = "CTAggField";
		else if (o instanceof JetRptMap)
			name = "Map";
		else if (o instanceof JetRptMapDBField)
			name = "MapDBField";
		else if (o instanceof JetRptMediaField)
			name = "MediaField";
		else if (o instanceof JetRptBarcode)
			name = "Barcode";
		else if (o instanceof JetRptDBField)
			name = "DBField";
		else if (o instanceof JetRptArea)
			name = "Area";
		else if (o instanceof JetRptParameterField)
			name = "ParameterField";
		else if (o instanceof JetRptSystemField)
			name = "SpecialField";
		else if (o instanceof JetRptSubReport)
			name = "Subreport";
		return name;
	}

	/***************************************************************************
	 * Gets a generated name prefix of a specified object.
	 * 
	 * @param o
	 *            the specified object
	 * @return the output prefix
	 */
	public static String getInstancePrefix(JetObject o) {
		// Falls back to the object's own prefix for any type without a fixed one.
		String name = getStaticPrefix(o);
		if (name == null)
			name = o.getInstancePrefix();
		return name;
	}

	/***************************************************************************
	 * Gets a generated name prefix of a specified object. For a
	 * JetRptTextField whose prefix is "Label", this method returns
	 * "TextField".
	 * 
	 * @param o
	 *            the specified object
	 * @return the output prefix
	 */
	public static String getInstancePrefixTag(JetObject o) {
		String tag = getInstancePrefix(o);
		if (o instanceof JetRptTextField) {
			if (tag.equals("Label"))
				tag = "TextField";
		}
		return tag;
	}

	/***************************************************************************
	 * Upgrades a object's name
	 * 
	 * @param o
	 *            the specified object
	 * @param vName
	 *            the vector to assure the duplicate name of the object.
	 */
	private static void upgradeInstName(JetObject o, Vector<String> vName) {
		String instanceName = o.getInstName();
		String name = instanceName.toUpperCase();
		String staticName = getStaticPrefix(o);

		// Only names still starting with the fixed type prefix, or system fields named
		// SYSTEMFIELD..., are renamed; others are just recorded.
		if (staticName != null && name.startsWith(staticName.toUpperCase())
				|| o instanceof JetRptSystemField
				&& name.startsWith("SYSTEMFIELD")) {

			name = o.getInstancePrefix();
			if (name != null && name.length() > 0
					&& (!name.equalsIgnoreCase(instanceName))) {

				// On a clash a numeric suffix is appended from 1 upward until unused, for example
				// Name, Name1, Name2.
				if (vName.contains(name)) {
					int iCount = 1;
					while (vName.contains(name + iCount))
						iCount++;
					name += iCount;
				}

				vName.add(name);
				if (!name.equalsIgnoreCase(instanceName)) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Upgrade Name\n[" + instanceName
								+ "] upgrade to [" + name + "]");
					}
					o.setInstName(name);
				}
			} else if ((name == null || name.length() == 0) && LOGGER.isErrorEnabled()) {
				LOGGER.error("Upgrade Name\nFail to change the "
						+ instanceName + "!");
			}
		}

		// The old name is recorded too, even when renamed, so later objects cannot take it.
		vName.add(instanceName);
	}

	/***************************************************************************
	 * Upgrades the names of all the objects in a container recursively
	 * 
	 * @param root
	 *            the specified container
	 * @param vNames
	 *            the vector to assure the duplicate name of the object.
	 */
	private static void upgradeNamesRecursive(JetContainable root,
			Vector<String> vNames) {
		// first consider the container itself
		upgradeInstName((JetObject) root, vNames);

		// then consider its children
		Vector children = root.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JetObject o = (JetObject) children.elementAt(i);
			if (o instanceof JetContainable)
				upgradeNamesRecursive((JetContainable) o, vNames);
			else
				upgradeInstName(o, vNames);
		}
	}


	/***************************************************************************
	 * Upgrades all the names of a report and create the naming system for the report. 
	 * 
	 * @param root
	 *            the report to be upgraded
	 */
	public static void updateName(JetRootable root) {
		// One shared name list across the whole report keeps new names unique report-wide.
		upgradeNamesRecursive((JetContainable) root, new Vector<String>());
		// update the name mapping
		((JetObject) root).createNamingSystem();
	}

	/***************************************************************************
	 * Prints the command line usage.
	 */
	private static void printUsage() {
		System.out
				.println("java -Dreporthome=<reportHome> jet.report.UpgradeName [-options] reportfiles");
		System.out
				.println("Usage: Update the name of DBFields in the report using the field name in catalog for exporting to XML file.");
		System.out.println("\n     <reportHome>\t specify the JReport install path.");
		System.out
				.println("     reportfiles\t Specify the location of the existing report.\n\t\t\t If the location is not specified, the current user path will be used.");
		System.out
				.println("If the report file is created by JReport Designer that is higher than build 589, please do not use this program.");
		System.out.println("\nwhere options include:");
		System.out.println("    -help\t\t Print this help message.");
		System.out.println("    -vDebug\t\t Enable output debug message.");
		System.out.println("    -vError\t\t Enable output error message.");
		System.out
				.println("    -log[:< file>] \t Output debug message to .\\UpgradeName.log or .\\< file>.");

	}

	/***************************************************************************
	 * Command line entry: upgrades the names in the given report files, or in
	 * the report files of the given or current folder.
	 */
	public static void main(String[] argv) {
		boolean bShowHelp = false;
		// -help anywhere in the arguments wins over every other argument.
		for (int i = 0; i < argv.length; i++) {
			if (argv[i].equalsIgnoreCase(UpgradeName.HELP_OPTION)) {
				bShowHelp = true;
				break;
			}
		}

		if (bShowHelp) {
			printUsage();
			return;
		}

		boolean isValidParam = true;

		String report = null;
		boolean bLog = false;
		String logFile = UpgradeName.DEFAULT_LOG_FILE;
		int debugLevel = 0;
		Vector<String> reports = new Vector<String>();

		// Parsing stops at the first invalid argument; debugLevel bits combine, 4 for errors and 1
		// for debug.
		for (int i = 0; i < argv.length && isValidParam == true; i++) {
			// 4: error messages, 1: debug messages
			if (argv[i].equalsIgnoreCase(UpgradeName.ERROR_OPTION))
				debugLevel |= 4;
			else if (argv[i].equalsIgnoreCase(UpgradeName.DEBUG_OPTION))
				debugLevel |= 1;
			else if (argv[i].toUpperCase().startsWith(
					LOG_OPTION.toUpperCase())) {
				if (argv[i].equalsIgnoreCase(UpgradeName.LOG_OPTION)) {
					bLog = true;
				} else {
					try {
						// "-log" alone keeps the default file; "-log:name" sets it; any other
						// suffix, such as "-logx", is invalid.
						if (argv[i].charAt(UpgradeName.LOG_OPTION.length()) == ':') {
							logFile = argv[i]
									.substring(UpgradeName.LOG_OPTION.length() + 1);
							bLog = true;
						} else
							isValidParam = false;
					} catch (Exception e) {
						isValidParam = false;
					}
				}
			} else {
				String s = argv[i];
				File f = new File(s);
				if (f.exists()) {
					// Existing .cls files are collected directly; the first other existing path is
					// taken as the folder only if no file came before it.
					if (f.isFile() && s.toLowerCase().endsWith(".cls"))
						reports.add(f.getAbsolutePath());
					else if (report == null && reports.isEmpty())
						report = s;
				} else {
					// A nonexistent path makes the whole command invalid.
					isValidParam = false;
				}
			}
		}

		if (isValidParam == false) {
			printUsage();
			System.exit(1);
		}

		ReportEnv.checkEnv(new Object(), null, 0);

		if (ReportEnv.ie()) {
			System.out.println("This is an evaluation version.");
			System.exit(1);
		}

		if (bLog) {
			File file = new File(logFile);
			if (file.exists()) {
				// An existing log file is deleted so each run starts a fresh log.
				file.delete();
			}
			JRLoggingUtil.configLog(logFile);
		}

		JRLogger.setDebugLevel(debugLevel);
		// With no explicit files, the given folder or the current directory is scanned for *.cls
		// files.
		boolean isFolder = reports.isEmpty();
		String rptName = null;
		if (report == null && isFolder)
			report = System.getProperty("user.dir");

		if (isFolder) {
			File rptFile = new File(report);
			if (!rptFile.isFile()) {
				String rpts[] = rptFile.list(new WildcardMatcher("*.cls",
						false));
				if (rpts != null)
					for (int i = 0; i < rpts.length; i++) {
						reports.addElement(rpts[i]);
					}
			}
		}

		if (!reports.isEmpty()) {
			// Set before loading so reports load in name-update mode.
			JetObject.UPDATENAME = true;
			for (int i = 0; i < reports.size(); i++) {
				rptName = null;
				rptName = reports.elementAt(i);
				// Names from a folder listing are relative and resolved against that folder;
				// explicit files are already absolute.
				if (isFolder)
					rptName = new File(report, rptName).getAbsolutePath();
				try {
					File f = new File(rptName);
					JetObject obj = new LoaderNoCache(f.getAbsolutePath()).loadNoInit();
					if (obj instanceof JetRptReportPanel) {
						JetRptReportPanel rpt = (JetRptReportPanel) obj;
						updateName(rpt);
						rpt.createNamingSystem();
						ReportLoader.save(null, rpt, rpt.getInstName(), rptName);
					}
				} catch (Exception e) {
					if (LOGGER.isErrorEnabled()) {
						LOGGER.error("", e);
					}
				}
			}
		} else
			System.exit(0);
	}
}
