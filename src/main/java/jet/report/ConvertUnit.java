/*
 * Command-line batch tool that rewrites report files so that they are saved at resolution 96. It
 * collects target paths from the arguments, expanding wildcards, or takes every *.cls file in the
 * working directory. For each file it reads the header's build number. Files below build 501 are
 * loaded under the chosen resolution as the shared JRObjectTemplate default, then saved over the
 * same path after that default is switched back to 96.
 */
package jet.report;

import java.io.File;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.util.HeadlessHelper;
import jet.util.WildcardMatcher;

public class ConvertUnit
{
	private static JRLogger logger = JRLogger.getLogger(ConvertUnit.class.getName());

	public static void main(String args[])
	{
		// Any help switch prints usage and exits before the environment check or any file is
		// touched.
		if ((args.length > 0) && ((args[0].equals("/?")) || (args[0].equals("-?"))
				|| (args[0].equalsIgnoreCase("/help")) || (args[0].equalsIgnoreCase("-help"))))
		{
			System.out.println("java -Dreporthome=<drive>:<path> -Dresolution=number jet.report.ConvertUnit ");
			System.out.println("  [[drive:][path][filename] +]");
			System.out.println("\t[drive:][path][filename]");
			System.out.println("\t\tSpecifies drive, directory, and/or files to list.");
			System.out.println("\t\tSeparates by space.");
			System.out.println(" If the report file is saved before build 472 (472 not included), please remove the resolution option.");
			System.out.println(" If the report file is saved before build 495 (495 not included), please set the resolution to 72.");
			System.out.println(" If the report file is saved before build 501 (501 not included), please remove the resolution option.");
			System.out.println(" If the report file is saved after build 501, please do not use this program.");
			System.exit(0);
		}

		// Only the exact value "72" overrides the screen resolution; any other value of the
		// property leaves the screen resolution in effect.
		String sRes = System.getProperty("resolution");
		int defaultResolution = HeadlessHelper.getScreenResolution();
		int resolution = defaultResolution;
		if (sRes != null)
		{
			boolean is72 = sRes.equals("72");
			if (is72)
				resolution = 72;
		}

		ReportEnv.checkEnv(new Object(), null, 0);

		if (ReportEnv.ie())
		{
			System.out.println("Your version is a evaluation version.");
			System.exit(0);
		}

		String[] tags = null;

		String userDir = System.getProperty("user.dir");

		// Without arguments every *.cls file in the working directory is a target, prefixed with
		// that directory to form a full path.
		if (args.length == 0)
		{
			File file = new File(userDir);
			tags = file.list(new WildcardMatcher("*.cls", false));

			for (int i = 0; i < tags.length; i++)
			{
				tags[i] = userDir + File.separator + tags[i];
			}
		}
		else
			for (int i = 0; i < args.length; i++)
			{
				String name;
				File file = new File(args[i]);
				name = file.getName();

				String tag[];
				// A name without * or ? is kept as given even if no such file exists, so the
				// problem only shows up during conversion. A wildcard name is matched in its
				// parent directory, or in the working directory when it has none; the argument is
				// skipped when the listing returns null.
				if (name.indexOf("*") == -1 && name.indexOf("?") == -1)
				{
					tag = new String[1];
					tag[0] = name;
				}
				else
				{
					tag = new File(file.getParent() == null ? userDir : file.getParent()).list(new WildcardMatcher(name, false));
					if (tag == null)
						continue;
				}

				for (int j = 0; j < tag.length; j++)
				{
					String dir = file.getParent();
					if (dir == null)
						dir = userDir;

					tag[j] = dir + File.separator + tag[j];
				}

				tags = appendArray(tags, tag);
			}

		if (tags != null)
		{
			int convCount = 0;
			for (int i = 0; i < tags.length; i++)
			{
				System.out.print("Converting " + tags[i]);
				try
				{
					// Check file version
					File f = new File(tags[i]);
					JetCReader reader = new JetCReader(f.getPath(), true);
					reader.readHeader(tags[i]);
					int buildNumber = reader.getBuildNumber();

					// change the resolution if the file was saved before build 501
					if (buildNumber < 501 && resolution != 96)
					{
						// Loading happens while the shared default is the chosen resolution, and
						// the default is switched to 96 only after loading and before saving.
						JRObjectTemplate.setDefaultResolution(resolution);
						LoaderNoCache loader = new LoaderNoCache(f.getParent(), f.getName());

						loader.setEditable(true);
						JetObject obj = loader.loadNoInit();
						if (obj instanceof JetRptReportPanel)
						{
							JRObjectTemplate.setDefaultResolution(96);
							JetRptReportPanel rpt = (JetRptReportPanel)obj;
							ReportLoader.save(null, rpt, rpt.getInstName(), tags[i]);
							convCount++;
							System.out.println("\t\tOk!");
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("\t\tError!");
					System.out.println("Cannot convert the file " + tags[i] + ", because of " + e);
					if (logger.isErrorEnabled())
					{
						logger.error("", e);
					}
				}
			}

			System.out.println("\n" + convCount + " reports Converted.");
		}

		System.exit(0);
	}

	/**
	 * Returns the other argument as it is when one is null, so two nulls give null; arrays of
	 * lengths 2 and 3 give 5 entries, first's followed by second's.
	 */
	public static String[] appendArray(String[] first, String[] second)
	{
		if (first == null)
			return second;
		if (second == null)
			return first;
		int size = first.length + second.length;
		String ret[] = new String[size];
		System.arraycopy(first, 0, ret, 0, first.length);
		System.arraycopy(second, 0, ret, first.length, second.length);
		return ret;
	}
}
