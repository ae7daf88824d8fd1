/*
 * Rewrites references to a renamed data source, query or business view, field or element inside
 * report objects. The file-based replace loads a report through RefReport with the universe and
 * the optional resource store, rewrites it in memory through JReportUtil.replaceResourceUsage,
 * renames the source to a ".bak" file when writing back to the same path, and then saves through
 * RefReport. compileDynResources follows the same load, process, back up and save order but
 * compiles dynamic resources instead. The class argument of replace is only written to trace
 * output. getClass turns GUI resource type names into loaded classes through the static mapping.
 */
package jet.universe;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.DataEntry;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JReportUtil;
import jet.reportset.JetRptReportSet;

public class Replacement {
    
	/**
	 * resource type mapping relationship between the resource type name, used by the GUI,
	 * and the actual class name of the object.
	 */
	static final Hashtable<String, String> mapping = new Hashtable<String, String>();
	static {

		mapping.put("Report", "jet.report.JetRptReportPanel");
		mapping.put("SubReport", "jet.report.JetRptSubReport");
		mapping.put("ReportHeader", "jet.report.JetRptHeaderPanel");
		mapping.put("ReportFooter", "jet.report.JetRptFooterPanel");
		mapping.put("Page", "jet.report.JetRptPagePanel");
		mapping.put("PageHeader", "jet.report.JetRptPageHeaderPanel");
		mapping.put("PageFooter", "jet.report.JetRptPageFooterPanel");
		mapping.put("Group", "jet.report.JetRptGroupPanel");
		mapping.put("GroupHeader", "jet.report.JetRptGroupHeaderPanel");
		mapping.put("GroupFooter", "jet.report.JetRptGroupFooterPanel");
		mapping.put("Detail", "jet.report.JetRptDetail");

		mapping.put("Arc", "jet.report.JetRptArcShape");
		mapping.put("Box", "jet.report.JetRptGTBox");
		mapping.put("Line", "jet.report.JetRptLine");
		mapping.put("Oval", "jet.report.JetRptOvalShape");
		mapping.put("RoundBox", "jet.report.JetRptRoundBoxShape");

		mapping.put("Label", "jet.report.JetRptTextField");
		mapping.put("DBField", "jet.report.JetRptDBField");
		mapping.put("MediaField", "jet.report.JetRptMediaField");
		mapping.put("SystemField", "jet.report.JetRptSystemField");
		mapping.put("Parameter", "jet.report.JetRptParameterField");

		mapping.put("Image", "jet.report.JetRptPicture");
		mapping.put("Text", "jet.report.JetRptTextObject");

		mapping.put("ChartPlatform", "jet.report.JetRptChartPlatform");
		mapping.put("ChartCoordinatepaper",
				"jet.report.JetRptChartCoordinatepaper");
		mapping.put("ChartLabel", "jet.report.JetRptChartLabel");
		mapping.put("ChartLegend", "jet.report.JetRptChartLegend");
		mapping.put("CrossTab", "jet.report.JetRptCTCrossTab");
		mapping.put("CTAggField", "jet.report.JetRptCTAggField");
		mapping.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
		mapping.put("CTDBField", "jet.report.JetRptCTDBField");
		mapping.put("CTHdDBField", "jet.report.JetRptCTHdDBField");
		mapping.put("CTHdTextField", "jet.report.JetRptCTHdTextField");

	}
	
	/**
	 * May be null when the one-argument constructor is used; it is passed as is to every load,
	 * save and compile call.
	 */
	private ResourceStore resourceStore;
    private final JetUUniverse unvInst;

    /**
     * Codes for replaceType; field and element names go through the same path, and any other value
     * leaves the objects untouched apart from tracing.
     */
    public static final int REPLACE_DATASOURCENAME      = 1;
    public static final int REPLACE_QUERYBVNAME         = 2;
    public static final int REPLACE_FIELDNAME           = 3;
    public static final int REPLACE_ELEMENTNAME         = 4;
    
    public Replacement(JetUUniverse unv) {
        this(unv, null);
    }
    
    public Replacement(JetUUniverse unv, ResourceStore resourceStore) {
    	this.resourceStore = resourceStore;
    	unvInst = unv;
    }
    
	/**
	 * get class from class mapping, not directly from package name
	 * 
	 * @param name
	 *            day-to-day called, not real class name
	 * @return Class
	 * @throws ClassNotFoundException
	 */
	public Class getClass(String name) throws ClassNotFoundException {
		// getClass("Box") loads jet.report.JetRptGTBox; a name without a mapping, such as a full
		// class name, is loaded directly.
		String temp = mapping.get(name);
		return Class.forName(temp == null ? name : temp);
	}

	/**
	 * Splits a line on spaces, taking double-quoted text as one token without its quotes. The line
	 * a "b c" d gives a, b c and d; an unclosed quote adds the rest of the line, quote included,
	 * as the last token, and an empty line gives no tokens.
	 */
	Vector<String> parse(String line) {
		char state = 0;
		Vector<String> tokens = new Vector<String>();
		int index = line.length();
		while (index != -1 && index > 0) {
			// eat leading spaces
			while (line.length() > 0 && (state = line.charAt(0)) == ' ')
				line = line.substring(1);

			if (state == '\"') {
				// locate the closing quote
				index = 1;
				while (true) {
					index = line.indexOf('\"', index);
					// An escaped quote loses its backslash and shifts left by one, so searching
					// again from index continues past it.
					if (index != -1 && line.charAt(index - 1) == '\\') {
						line = line.substring(0, index - 1)
								+ line.substring(index);
					} else
						break;
				} // while
				if (index != -1) {
					tokens.addElement(line.substring(1, index));
					line = line.substring(index + 1);
				}
			} else {
				index = line.indexOf(' ', 1);
				if (index != -1) {
					tokens.addElement(line.substring(0, index));
					line = line.substring(index + 1);
				}
			}
			if (index == -1 && line.length() > 0) {
				tokens.addElement(line);
			}
		}
		return tokens;

	}

	/**
	 * Moves the file rather than copying it, so the source path stays empty until save writes it
	 * again.
	 */
	void saveToBack(String src) {
		File f = new File(src);
		File tmp = new File(src + ".bak");
		f.renameTo(tmp);

	}

	void save(JetObject root, String dest) throws WriteFailureException {
		String rootName = null;
		// Report sets pass their instance name to RefReport.save; other roots pass null.
		if (root instanceof JetRptReportSet)
			rootName = ((JetRptReportSet) root).getInstNameDirectly();

		try {
		    RefReport.save(root, dest, unvInst, rootName, resourceStore);
		} catch (UnsupportedOperationException e) {
			throw new WriteFailureException();
		}
	}
	
	public void replace(String srcFile, String destFile, Class c, DataEntry oldEntry, String newVal, int replaceType) throws ReadFailureException, WriteFailureException{
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "Replacement: replace("+srcFile+","+destFile+","+c+","+oldEntry+","+newVal+","+replaceType+")......");
        }
        
	    JetObject root = null;
		// A ReadFailureException is rethrown as is; any other Throwable, errors included, is
		// wrapped so callers see a single checked failure type.
		try {
		    root = RefReport.loadObject(srcFile, unvInst, resourceStore);
		} catch (ReadFailureException e){
			throw e;
		} catch (Throwable e) {
			throw new ReadFailureException(e);
		}
		
		if( JRLog.isTrace(6) ){
            JRLog.trace(6, "Replacement: replace("+srcFile+","+destFile+","+c+","+oldEntry+","+newVal+","+replaceType+"), prepare END:root="+root);
        }
		
		replace(root, c, oldEntry, newVal, replaceType);
		
		if( JRLog.isTrace(6) ){
            JRLog.trace(6, "Replacement: replace( root = "+root+"), repalce END.");
        }
		
		// Backup happens only when writing back onto the source, and must come before save, which
		// then writes the new content to the freed path; a different destFile leaves the source
		// untouched.
		if (srcFile.equals(destFile)) {
			saveToBack(srcFile);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Replacement: replace( src = "
						+ srcFile + "), backup END.");
			}
		}

		save(root, destFile);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Replacement: replace(" + srcFile
					+ "," + destFile + "," + c + "," + oldEntry + "," + newVal
					+ "," + replaceType + "), root=" + root
					+ ", all END.");
		}

	}
	
	public void replace(JetObject rootObj, Class c, DataEntry oldEntry, String newVal, int replaceType) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Replacement: replace(" +
                    rootObj + "," + c + "," +
                    oldEntry + "," + newVal + "," +
                    replaceType + "), START!");
        }
	    // A one-entry map from the old entry to the new value; its position in the
	    // replaceResourceUsage call picks the kind: first slot for data sources, second for
	    // queries and business views, third for fields and elements.
	    Map<DataEntry, String> map = new Hashtable<DataEntry, String>(1);
	    map.put(oldEntry, newVal);
        switch (replaceType) {
        case Replacement.REPLACE_DATASOURCENAME:
            JReportUtil.replaceResourceUsage(rootObj, unvInst, map, null, null, null);
            break;
        case Replacement.REPLACE_QUERYBVNAME :
            JReportUtil.replaceResourceUsage(rootObj, unvInst, null, map, null, null);
            break;
        case Replacement.REPLACE_FIELDNAME :
        case Replacement.REPLACE_ELEMENTNAME :
            JReportUtil.replaceResourceUsage(rootObj, unvInst, null, null, map, null);
            break;
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Replacement: replace(" + rootObj + "," + c +
                    "," + oldEntry + "," + newVal + "," + replaceType + "), END!");
        }
	}
	
	public void compileDynResources(String src,String dest, boolean isBVContext) throws ReadFailureException ,WriteFailureException {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "Repalcement: compileDynResources("+src+","+dest+")......");
        }
        
	    JetObject root = null;
		try {
		    // Same loading and exception wrapping as the file-based replace.
		    root = RefReport.loadObject(src, unvInst, resourceStore);
		} catch (ReadFailureException e){
			throw e;
		} catch (Throwable e) {
			throw new ReadFailureException(e);
		}
		
		if( JRLog.isTrace(6) ){
            JRLog.trace(6, "Repalcement: compileDynResources("+src+"), prepare END:root = " + root);
        }

        // Compiles the dynamic resources of the loaded tree in memory before it is written.
        JReportUtil.compileDynamicResource(root, unvInst, resourceStore);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Repalcement: compileDynResources( root = " + root
							+ "), compile END.");
		}

		// As in replace, the source is moved to its ".bak" name only when the output overwrites
		// it.
		if (src.equals(dest)) {
			saveToBack(src);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Repalcement: compileDynResources(src = " + src + "), backup END.");
			}
		}

		save(root, dest);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Repalcement: compileDynResources(" + src
					+ ") root = " + root + ", all END.");
		}
	}
}
