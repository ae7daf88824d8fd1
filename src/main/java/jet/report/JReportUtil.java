/*
 * Finds the files a report depends on and rewrites the data-resource names that reports and LC
 * objects use after a universe is edited. The collection path starts at getInternalResource or
 * getReportResource and funnels into collectPanelResourcesWithNls. That method walks the report
 * tree with TreeIterater and fills an array of Vectors indexed by the IRT_* constants, creating
 * each slot only when something needs it. File-based entry points first load the report with
 * LoaderNoCache, can recurse into newly found subreports, and free the loaded root at the end.
 * Other helpers list the files that belong with a catalog, build and apply image mapping tables,
 * compile on-the-fly and conditional-formatting formulas, and copy a report's files from the
 * command line. The nested ResourceReplacer walks a report set or LC tree with Scope objects and
 * looks old names up in rename maps keyed by DataEntry.
 */
package jet.report;

import chart.ChartDefinition;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.util.json.JSONException;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.DataEntryImpl;
import jet.controls.JetBLColumnable;
import jet.controls.JetBoolean;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptFormula;
import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.lc.impl.JetLCObject;
import jet.lc.impl.JetLCRefreshObj;
import jet.log.JRLogger;
import jet.naming.PropertyNames;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetRptChartDataMarker;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.conditional.JetRptConditionCtrlProp;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.crosstabFormula.compiler.CrosstabFormulaContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.variable.JetFilterQueryInfoProperty;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.formula.compiler.AbstractFormulaContainer;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.link.Linkable;
import jet.report.link.OldLinkFuncUtil;
import jet.report.link.URLPattern;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.cusAct.JetRptCusCustomizeCtrlAction;
import jet.report.mode.actions.cusAct.JetRptCustomAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.ole.JetRptOLEObject;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaCompiler;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaContainer;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.exception.UniverseFileException;
import jet.util.FileUtil;
import jet.util.FontSets;
import jet.util.JStringToolKit;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;

/**
 * Static-only utility. Many collection methods are static synchronized, so they share one lock on
 * the JReportUtil class and calls on different reports run one after another.
 */
public class JReportUtil {
	/**
	 * Hands out the IRT_* values in declaration order, because static fields initialise top to
	 * bottom: IRT_SUBREPORT=0, IRT_IMAGE=1, IRT_FONT=2, IRT_STYLEGROUP=3, IRT_NLSPROP=4,
	 * IRT_XSDRES=5, IRT_DETAILREPORT=6, IRT_GMAPGEO=7, IRT_DATAMAPPING=8, IRT_CONTRLLIB=9, and
	 * then NUMOFIRT=10. A new type must be declared before NUMOFIRT, or it would fall outside
	 * every result array.
	 */
	static private int resourceTypeCounter = 0;
	/** Defines the InternalResource type, Report Resource.
	 * the Sub Report. */
	public static final int IRT_SUBREPORT = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the Image. */
	public static final int IRT_IMAGE     = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the Report Font. */
	public static final int IRT_FONT      = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the stylegroup. */  
	public static final int IRT_STYLEGROUP= resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the NLS prop files. */
	public static final int IRT_NLSPROP   = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the xsd files, which support national language. */
	public static final int IRT_XSDRES    = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the Detail Report. */
	public static final int IRT_DETAILREPORT = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the GMap Geo Data. */
	public static final int IRT_GMAPGEO   = resourceTypeCounter++;
	/** Defines the InternalResource type, Report Resource.
	 * the Data Mapping files. */
	public static final int IRT_DATAMAPPING = resourceTypeCounter++;

	/**
	 * Slot for the reference names of customize-control actions found in the tree. It is the last
	 * type, so NUMOFIRT, read from the counter right after it, sizes the result arrays.
	 */
	public static final int IRT_CONTRLLIB = resourceTypeCounter++;
	/** Defines the total number InternalResource type.  */    
	public static final int NUMOFIRT = resourceTypeCounter;

	/**
	 * Positions in a two-flag Boolean result. getReportLogicProperties puts the national-language
	 * flag at index 0.
	 */
	public static final int IRP_BOOL_NLSSUPPORT = 0;
	public static final int IRP_BOOL_LIVEREPORT = 1;

	/** get the internal resource of this report.
	 * @param   root JetRptReportPanel which the resource will been collected, include internal
	 * resource.
	 * @param   cusDirs String the user custom folders
	 * <br> cusDirs[0] - means the user custom Font Folder,
	 * which is same as the constructor "JReport(...)".
	 * <br> cusDirs[1] - means the user custom style Folder,
	 * which is same as the method "setStlPath(java.lang.String)".
	 * <br> cusDirs[2] - means the user custom GIS Folder,
	 * which is same as the method "setGisinfoPath(java.lang.String)".
	 * @see NLSResourceBundle
	 **/
	public static Vector<String>[] getInternalResource(JetRptReportPanel root, String... cusDirs)
	{
		// Passes a null report folder and useEnv=true, so environment paths decide where fonts,
		// style groups and GIS data are looked up. With no folder, no property files are listed,
		// and field data-mapping bundles are skipped.
		return getInternalResource(root,null,true,cusDirs);
	}

	/** get the internal resource of this report.
	 * @param   root JetRptReportSet which the resource will been collected, include internal resource.
	 * @param   cusDirs String the user custom folders
	 * <br> cusDirs[0] - means the user custom Font Folder,
	 * which is same as the constructor "JReport(...)".
	 * <br> cusDirs[1] - means the user custom style Folder,
	 * which is same as the method "setStlPath(java.lang.String)".
	 * <br> cusDirs[2] - means the user custom GIS Folder,
	 * which is same as the method "setGisinfoPath(java.lang.String)".
	 * @see NLSResourceBundle
	 **/
	public static Vector<String>[] getInternalResource(JetRptReportSet root, String... cusDirs)
	{
		// Same defaults as the panel overload. The synchronized set overload lists the NLS files
		// once and reuses the list for every report in the set.
		return getInternalResource(root,null,true,cusDirs);
	}
	
	/**
	 * A panel whose tree root is a report set uses the newer schema. Subreport names then come
	 * from the reportSet property instead of sNReport, and detail-report names have to be parsed.
	 */
	private synchronized static boolean isNewSchema(JetRptReportPanel panel) {
		JetObject o = JetObject.getRoot(panel);
		return o instanceof JetRptReportSet;
	}
	
	/**
	 * Lists the property files of rptFolder on each call. When the folder is null the list is
	 * empty, so data-mapping lookups find nothing.
	 */
	private synchronized static final void collectPanelResources(JetRptReportPanel root, String rptFolder,
			boolean useEnv, Vector<String>[] ret, String... cusDirs)
	{
		collectPanelResourcesWithNls(root,rptFolder,useEnv,ret,listNlsPropertyFiles(rptFolder),cusDirs);
	}
	
	/**
	 * Reads the folder's property-file list once and reuses it for each report instance. Every
	 * report adds to the same ret array, so duplicates across reports are dropped by the contains
	 * checks.
	 */
	private synchronized static final void collectSetResources(JetRptReportSet root, String rptFolder,
			boolean useEnv, Vector<String>[] ret, String... cusDirs)
	{
		String[] allRptInst=root.getAllReportsName();		
		String[] possibleNLS=listNlsPropertyFiles(rptFolder);
		for(int i=0;i<allRptInst.length;i++){
			JetRptReport rpt=root.getReport(allRptInst[i]);
			collectPanelResourcesWithNls(rpt, rptFolder, useEnv, ret, possibleNLS, cusDirs);
		}	
	}
	
	/**
	 * Core walker. It visits each object under root and sorts what it finds into ret by resource
	 * type, then adds the report-level style groups. ret must have NUMOFIRT slots; existing slots
	 * are appended to and null slots are created as needed. allNlsFiles holds bare file names from
	 * the report folder.
	 */
	private synchronized static final void collectPanelResourcesWithNls(JetRptReportPanel root,
			String rptFolder,boolean useEnv, Vector<String>[] ret, String[] allNlsFiles, String... cusDirs)
	{
		// cusDirs is positional: font, style, then GIS folder. A shorter or null array leaves the
		// missing folders null, and each lookup then falls back to the report folder or
		// environment path only.
		String cusFontDir = (cusDirs != null && cusDirs.length >= 1) ? cusDirs[0] : null;
		String cusStlDir = (cusDirs != null && cusDirs.length >= 2) ? cusDirs[1] : null;
		String cusGisDir = (cusDirs != null && cusDirs.length >= 3) ? cusDirs[2] : null;
		
		// Read once, since every subreport and detail-report branch below depends on the schema of
		// the same root.
		boolean isNewSchema = isNewSchema(root);
	
		// A trailing separator is needed only when the report folder is used as a base.
		// addStyleFileGroup joins it to a file name by plain string concatenation, so "/r" would
		// otherwise become "/rBlue_stl.xsd".
		if (!useEnv){
			if (rptFolder!=null && !rptFolder.endsWith(File.separator)){
				rptFolder += File.separator;
			}
		}

		// next() returns objects one at a time and null when the walk is done. skipBranch() lets a
		// branch leave out an object's children.
		TreeIterater iter = new TreeIterater(root, false);
		JetObject o;
		String fileName=null;
		// Field data-mapping bundles are looked up only when the folder has at least one property
		// file. The chart branches further down call addNlsResources regardless.
		boolean isNLS=allNlsFiles!=null&&allNlsFiles.length>0;
		while ((o = (JetObject) iter.next()) != null) {
			// Subreport names are kept as written in the report, not as resolved paths. Blank
			// names and names already in the slot are not added again.
			if (o instanceof JetRptSubReport){
				
				if (ret[IRT_SUBREPORT] == null){
					ret[IRT_SUBREPORT] = new Vector<String>(1);
				}
				if (isNewSchema){
					fileName=((JetRptSubReport)o).reportSet.get();
				} else {
					fileName=((JetRptSubReport)o).sNReport;
				}
				if (fileName!=null && fileName.trim().length()>0 &&
						!ret[IRT_SUBREPORT].contains(fileName)){
					ret[IRT_SUBREPORT].addElement(fileName);
				}				
			} else if (o instanceof JetRptOLEObject){
				if (ret[IRT_IMAGE] == null){
					ret[IRT_IMAGE] = new Vector<String>();
				}
				
				collectOleResources((JetRptOLEObject)o,ret[IRT_IMAGE]);
								
				//skip the branch of OLEObject.
				iter.skipBranch();
				continue;
			} else if (o instanceof JetRptGMap){
				if(ret[IRT_GMAPGEO]==null){
					ret[IRT_GMAPGEO]=new Vector<String>();
				} 
				File file = new File(useEnv ? Env.gisinfoPath
						: (cusGisDir == null ? rptFolder : cusGisDir),
						((JetRptGMap)o).getGeographicdata());
				if(file.exists()&&file.isFile()&&!ret[IRT_GMAPGEO].contains(file.getAbsolutePath()))
					ret[IRT_GMAPGEO].add(file.getAbsolutePath());
			} else if(o instanceof JetRptGeoMap) {
				if(ret[IRT_GMAPGEO]==null){
					ret[IRT_GMAPGEO]=new Vector<String>();
				} 
				File file = new File(useEnv ? Env.gisinfoPath
						: (cusGisDir == null ? rptFolder : cusGisDir),
						((JetRptGeoMap)o).getGeographicdata());
				if(file.exists()&&file.isFile()&&!ret[IRT_GMAPGEO].contains(file.getAbsolutePath()))
					ret[IRT_GMAPGEO].add(file.getAbsolutePath());
			} else if(o instanceof JetRptCusCustomizeCtrlAction) {
				if (ret[IRT_CONTRLLIB] == null) {
					ret[IRT_CONTRLLIB] = new Vector<String>();
				}
				String name = ((JetRptCusCustomizeCtrlAction) o)
						.getReferenceName();
				if ((name != null) && (name.trim().length() > 0)
						&& (!ret[IRT_CONTRLLIB].contains(name))) {
					ret[IRT_CONTRLLIB].add(name);
				}
			} else {
				// Any object not handled above gets the type-specific checks below, then a scan of
				// all its properties.
				Hashtable<?,?> props=o.getProperties();
				Enumeration<?> keyEnum;
				JetProperty prop;
				// Font style for a field is built from two pairs of flags. Bold is added only when
				// bFBold is false and bNBold is true, and italic works the same way. For example,
				// bFBold=false, bNBold=true, bFItalic=true, bNItalic=true gives style BOLD only.
				if(o instanceof JetRptField){
					if (ret[IRT_FONT] == null){
						ret[IRT_FONT] = new Vector<String>(1);
					}

					int style = 0;
					if (!((JetRptField)o).bFBold && ((JetRptField)o).bNBold){
						style |= java.awt.Font.BOLD;
					}
					if (!((JetRptField)o).bFItalic && ((JetRptField)o).bNItalic){
						style |= java.awt.Font.ITALIC;
					}

					collectFontFiles(((JetRptField)o).sNFontFace, style, useEnv, rptFolder, cusFontDir, ret[IRT_FONT]);
					
					// Each of the three field kinds names a data-mapping bundle prefix, and every
					// matching property file goes into IRT_DATAMAPPING. The property getter must
					// return non-null, since addNlsResources trims it.
					if (isNLS){
						if (o instanceof JetRptDBField){
							addNlsResources(((JetRptDBField)o).dataMappingFile.get(),allNlsFiles,ret,true);
						} else if (o instanceof JetRptParameterField){
							addNlsResources(((JetRptParameterField)o).dataMappingFile.get(),allNlsFiles,ret,true);
						} else if (o instanceof JetRptSystemField){
							addNlsResources(((JetRptSystemField)o).dataMappingFile.get(),allNlsFiles,ret,true);
						}
					}

				} else if (o instanceof JetRptPicture && ! ((JetRptPicture)o).isEmbed()){
					if (ret[IRT_IMAGE] == null){
						ret[IRT_IMAGE] = new Vector<String>(1);
					}

					collectLocalFileRef(((JetRptPicture)o).sNPictureName, ret[IRT_IMAGE]);
				}
				// A separate if, not part of the chain above, so charts get their hyperlink and
				// data-mapping handling as well as the property scan below. Both hyperlinks are
				// parsed as JSON link definitions; see collectHyperlinkReport.
				if(o instanceof jet.report.chart.JetRptChartPlatform){
					if (ret[IRT_SUBREPORT] == null){
						ret[IRT_SUBREPORT] = new Vector<String>(1);
					}
					collectHyperlinkReport(((jet.report.chart.JetRptChartPlatform)o).hyperlink.get(), ret[IRT_SUBREPORT]);
					collectHyperlinkReport(((jet.report.chart.JetRptChartPlatform)o).xhyperlink.get(), ret[IRT_SUBREPORT]);
					addNlsResources(((jet.report.chart.JetRptChartPlatform)o).categoryDataMappingFile.get(),allNlsFiles,ret,true);
					addNlsResources(((jet.report.chart.JetRptChartPlatform)o).seriesDataMappingFile.get(),allNlsFiles,ret,true);
				} else if(o instanceof jet.report.chart.JetRptChartLegend){
					addNlsResources(((jet.report.chart.JetRptChartLegend)o).dataMappingFile.get(),allNlsFiles,ret,true);
				}
				// The property scan runs for every object that reaches this branch, fields and
				// pictures included. Properties flagged isChangeByOther are skipped.
				keyEnum = props.keys();
				while(keyEnum.hasMoreElements())
				{
					prop = (JetProperty) props.get(keyEnum.nextElement());
					if ( ! prop.isChangeByOther()){
						if (prop instanceof JetImgProperty){
							if (! ((JetImgProperty)prop).isEmbed()){
								if (ret[IRT_IMAGE] == null){
									ret[IRT_IMAGE] = new Vector<String>(1);
								}
	
								collectLocalFileRef(((JetImgProperty)prop).get(),ret[IRT_IMAGE]);
							}
						} else if (prop instanceof JetFont){
							if (ret[IRT_FONT] == null){
								ret[IRT_FONT] = new Vector<String>(1);
							}
	
							int style = 0;
							
							JetBoolean p = (JetBoolean)props.get("Bold");
							if (p != null && ! p.isChangeByOther() && p.booleanValue()){
								style |= java.awt.Font.BOLD;
							}
							
							p = (JetBoolean)props.get("Italic");
							if (p != null && ! p.isChangeByOther() && p.booleanValue()){
								style |= java.awt.Font.ITALIC;
							}
							
							collectFontFiles(((JetFont)prop).get(), style, useEnv, rptFolder, cusFontDir, ret[IRT_FONT]);
						} else if (prop instanceof JetLink){
							//***Link == 2, Be same as PageReport***//
							int type=((JetLink)prop).getLinkType();
							// Only link types 0 and 2 point at another report. In
							// ResourceReplacer.replaceInLink these two are the report/filter
							// links, while 1 and 3 are mail or URL links.
							if(!(type==0||type==2)) continue;
	
							fileName=((JetLink)prop).getFileName();
							if (ret[IRT_SUBREPORT] == null){
								ret[IRT_SUBREPORT] = new Vector<String>(1);
							}
	
							// getFileName must return non-null here, since it is trimmed without a
							// check.
							if (fileName.trim().length()>0 &&
									!ret[IRT_SUBREPORT].contains(fileName)){
								ret[IRT_SUBREPORT].addElement(fileName);
							}
						} else if (prop instanceof JetImgVector){
							boolean isEmbed = ((JetImgVector)prop).isEmbed();
							if (! isEmbed){
								Vector<?> vec = ((JetImgVector)prop).getImgNameList();
								if (ret[IRT_IMAGE] == null){
									ret[IRT_IMAGE] = new Vector<String>(1);
								}
								
								for (int i = 0; i < vec.size(); i++) {
									collectLocalFileRef((String)vec.elementAt(i),ret[IRT_IMAGE]);
								}
							}
						} else if (prop.getName().equals("StyleFile")) {
							if (ret[IRT_STYLEGROUP] == null){
								ret[IRT_STYLEGROUP] = new Vector<String>(1);
							}

							addStyleNameFile(((JetString)prop).get(), useEnv, rptFolder, cusStlDir, ret[IRT_STYLEGROUP]);
						} else if (prop.getName().equals("StyleList")) {
							if (ret[IRT_STYLEGROUP] == null){
								ret[IRT_STYLEGROUP] = new Vector<String>(1);
							}
							Vector<?> stls = ((JetVector)prop).get();
							for(int i=0;i<stls.size();i++) {
							  addStyleNameFile((String)stls.get(i), useEnv, rptFolder, cusStlDir, ret[IRT_STYLEGROUP]);
							}
						} else if (prop.getName().equals("DetailReport")) {
							fileName = ((JetString)prop).get();
							if (fileName != null && fileName.trim().length()>0){
								if (isNewSchema){
									fileName = OldLinkFuncUtil.parseRptName(fileName)[0].trim();
								}
							
								if (ret[IRT_DETAILREPORT] == null){
									ret[IRT_DETAILREPORT] = new Vector<String>(1);
								}
	
								if (fileName!=null && fileName.length()>0 &&
										!ret[IRT_DETAILREPORT].contains(fileName)){
									ret[IRT_DETAILREPORT].addElement(fileName);
								}
							}
						} else if (prop.getName().equals("FontFace") && o instanceof JetRptParaTextSegment){
							if (ret[IRT_FONT] == null){
								ret[IRT_FONT] = new Vector<String>(1);
							}
	
							int style = 0;
							JetBoolean p = (JetBoolean)props.get("Bold");
							if (p != null && ! p.isChangeByOther() && p.booleanValue()){
								style |= java.awt.Font.BOLD;
							}
							p = (JetBoolean)props.get("Italic");
							if (p != null && ! p.isChangeByOther() && p.booleanValue()){
								style |= java.awt.Font.ITALIC;
							}
							
							collectFontFiles(((JetString)prop).get(), style, useEnv, rptFolder, cusFontDir, ret[IRT_FONT]);
						}
					}
				}
			}
		}
		
		// Created unconditionally, so after any call IRT_STYLEGROUP is non-null even when the
		// report uses no style group.
		if (ret[IRT_STYLEGROUP] == null){
			ret[IRT_STYLEGROUP] = new Vector<String>(1);
		}
		collectStyleGroups(root, useEnv, rptFolder, cusStlDir, ret[IRT_STYLEGROUP]);
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "getReportResource\n   Report ["+root.getInstName()+"] at " +
					"["+rptFolder+"] base Enviroment "+useEnv+":"+
					JRLogger.ary("Internal Resource",ret));
		}
	}
	
	/**
	 * Loads without the loader cache. Callers own the returned root and release it with
	 * JetRootable.free(), as collectResourcesFromFile, listRelatedReportFiles and
	 * getReportLogicProperties do.
	 */
	private static JetObject loadReportObject(String rptFullName)
		throws ReadFailureException
	{
		LoaderNoCache reader = new LoaderNoCache(rptFullName);
		return reader.loadObject(false);
	}
	
	/**
	 * Builds a fresh result array and fills it from a file or folder path. Slots for types with
	 * nothing found may stay null, so callers must null-check each slot, as main does.
	 */
	private final static Vector<String>[] readReportResources(String rptFullPath,boolean useEnv, boolean deepSearch,
		String... cusDirs) 
			throws
				ReadFailureException,
					IOException,
					NoSuchFieldException,
					IllegalAccessException,
					InstantiationException
	{
		long start=System.currentTimeMillis();

		// Generic arrays cannot be created directly, so this is an unchecked raw Vector array of
		// NUMOFIRT slots.
		Vector<String>[] ret=new Vector[NUMOFIRT];
		collectFileResources(rptFullPath,useEnv,deepSearch,ret,cusDirs);
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: " +
										"getReportResource(String rptFullPath,boolean useEnv, boolean deepSearch), cost: " +
										(System.currentTimeMillis()-start));
			for(int i=0;i<ret.length;i++){
				JRLog.trace(6,ret[i]);
			}
		}
		return ret;
	}

	/**
	 * A regular file ending in .xsd is recorded by its bare name in IRT_XSDRES without being
	 * loaded. Any other file is loaded as a report. A folder has each .cls, .rpt or .clx file
	 * loaded in turn. A path that is neither file nor folder collects nothing.
	 */
	private final static void collectFileResources(String rptFullPath, boolean useEnv, boolean deepSearch,
			Vector<String> ret[], String... cusDirs)
		throws
			ReadFailureException,
				IOException,
				NoSuchFieldException,
				IllegalAccessException,
				InstantiationException
	{
		long start=System.currentTimeMillis();
		
		File srcFile = new File(rptFullPath);
		if(srcFile.isFile())
		{
			String rptName=srcFile.getName();
			if(rptName.endsWith(".xsd")){
				if (ret[IRT_XSDRES] == null){
					ret[IRT_XSDRES] = new Vector<String>();
				}
				ret[IRT_XSDRES].add(rptName);
			}else {
				collectResourcesFromFile(srcFile,deepSearch,ret,useEnv,cusDirs);
			}
		}
		else if(srcFile.isDirectory())
		{
			if(!rptFullPath.endsWith(File.separator))
				rptFullPath += File.separator;

			String[] rptFiles=srcFile.list(new WildcardMatcher("*.cls;*.rpt;*.clx",
					true,2));
			// File.list returns null when the folder cannot be read, which is treated as an empty
			// folder.
			int len=rptFiles!=null?rptFiles.length:0;
			for(int i=0;i<len;i++)
			{
				collectResourcesFromFile(new File(rptFullPath,rptFiles[i]),deepSearch,ret,useEnv,cusDirs);
			}
		}
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: " +
										"getReportResource(String rptFullPath,\tboolean useEnv, boolean deepSearch, " +
										"Vector[] ret), cost: " + (System.currentTimeMillis()-start));
		}
	}

	/**
	 * The report's own folder is the base for relative lookups. Only NLS-enabled reports add the
	 * bundles named after the report file itself, via the stripped prefix. Field data-mapping
	 * bundles are collected either way, because collectPanelResources lists the folder's property
	 * files too.
	 */
	private final static void collectPanelFileResources(JetRptReportPanel rptPanel,File rptFile, Vector<String>[] ret,
			boolean useEnv,String[] allNLSFiles,String... cusDirs) 
		throws ReadFailureException,IOException, NoSuchFieldException,IllegalAccessException,InstantiationException
	{
		// Guards calls from collectResourcesFromFile on a subreport name that resolves to a
		// folder.
		if(rptFile.isDirectory()) return;
		String rptFolder = rptFile.getAbsoluteFile().getParent();
		String rptName=rptFile.getName();
		if (ret[IRT_SUBREPORT] == null){
			ret[IRT_SUBREPORT] = new Vector<String>(1);
		}
		if(usesNationalLanguageSupport(rptPanel)){
			collectPanelResourcesWithNls(rptPanel,rptFolder,useEnv,ret,allNLSFiles,cusDirs);
			String nlsPrefix=stripReportExtension(rptName);
			addNlsResources(nlsPrefix,allNLSFiles,ret,false);				
		}else{
			collectPanelResources(rptPanel,rptFolder,useEnv,ret,cusDirs);
		}
	}
	
	/**
	 * A report set always contributes its own bundles, those named after the set file, without
	 * checking any flag. Each report is then collected with or without NLS, as
	 * collectPanelFileResources does.
	 */
	private final static void collectSetFileResources(JetRptReportSet rptSet,File rptFile, Vector<String>[] ret,
			boolean useEnv,String[] allNLSFiles,String... cusDirs) 
		throws ReadFailureException,IOException, NoSuchFieldException,IllegalAccessException,InstantiationException
	{
		if(rptFile.isDirectory()) return;
		String rptFolder = rptFile.getAbsoluteFile().getParent();
		
		//***** add current report set ref nls resources***//
		{
			String rptName=rptFile.getName();
			String nlsPrefix=stripReportExtension(rptName);
			addNlsResources(nlsPrefix,allNLSFiles,ret,false);
		}

		String[] reportNames=rptSet.getAllReportsName();
		for(int i=0;i<reportNames.length;i++){
			// getReportView can return null for a name; such reports are skipped.
			JetRptReportPanel report=rptSet.getReportView(reportNames[i], null);
			if(report!=null){
				if(usesNationalLanguageSupport(report)){
					collectPanelResourcesWithNls(report,rptFolder,useEnv,ret,allNLSFiles,cusDirs);
				}else{
					collectPanelResources(report,rptFolder,useEnv,ret,cusDirs);
				}
			}
		}
	}

	
	/**
	 * Loads one report file, collects its resources into ret, and with deepSearch recurses into
	 * subreports this file added. Subreport names are resolved relative to this report's folder.
	 */
	private final static void collectResourcesFromFile(File rptFile, boolean deepSearch,
			Vector<String> ret[], boolean useEnv,String... cusDirs)
		throws ReadFailureException,IOException,NoSuchFieldException,IllegalAccessException,InstantiationException
	{
		String rptFolder = rptFile.getAbsoluteFile().getParent();
		String[] allNLSFiles=listNlsPropertyFiles(rptFolder);
		JetObject obj = loadReportObject(rptFile.getAbsolutePath());
		if (obj!=null){
			// Snapshot of the subreport names known before this file. For example, if ret held
			// [a.cls] and this file adds b.cls, only b.cls is recursed into.
			Vector<String> oldSub = ret[IRT_SUBREPORT] == null ? null : new Vector<String>(ret[IRT_SUBREPORT]);
			if (oldSub == null){
				oldSub = new Vector<String>(1);
			}
						
			if(obj instanceof JetRptReportSet){
				collectSetFileResources((JetRptReportSet)obj,rptFile,ret,useEnv,allNLSFiles,cusDirs);
			}else if(obj instanceof JetRptReportPanel){
				collectPanelFileResources((JetRptReportPanel)obj,rptFile,ret,useEnv,allNLSFiles,cusDirs);
			}
		
			// vSub.size() is read on every pass, so names appended by the nested calls are also
			// reached by this loop.
			if (deepSearch){
				Vector<String> vSub = ret[IRT_SUBREPORT];				
				if (vSub != null && vSub.size()>0){
					for(int i = 0 ; i < vSub.size(); i ++){
						if (!oldSub.contains(vSub.get(i))){
							collectResourcesFromFile(new File(rptFolder,
														vSub.get(i)), true,ret, useEnv,cusDirs);
						}						
					}
				}
			}			

			((JetRootable)obj).free();
			obj = null;
		}
	}
	/**
	 * Packs the version into one int as ((major << 4) | minor) << 1 | dot3. For example, major=1,
	 * minor=2, dot3=1 gives 18, then 36, then 37. The fields stay apart only while minor is below
	 * 16 and dot3 is 0 or 1.
	 */
	private static boolean isNewReportSetVersion(JetRptReportSet rptset){
		int ver = rptset.major.intValue(); 
		ver = (ver <<4) | rptset.minor.intValue();
		ver = (ver << 1) | rptset.dot3.intValue();
		return (ver>=2320);
	}

	/**
	 * A report inside a report set of the newer version counts as NLS-enabled without reading its
	 * flag. Otherwise the nationalLanguageSupport property decides, and it must exist as a
	 * JetBoolean.
	 */
	private final static boolean usesNationalLanguageSupport(JetRptReportPanel root){
		boolean nls=false;
		if(root instanceof JetRptReport && ((JetRptReport)root).getReportset() != null){ 
			nls=isNewReportSetVersion(((JetRptReport)root).getReportset()); 
		}
		return nls||((JetBoolean)root.nameToProperty("nationalLanguageSupport")).get();   		
	}

	/**
	 * Returns bare property-file names from the folder, not paths. A null folder gives an empty
	 * array, while File.list returns null for a folder it cannot read, so callers guard with null
	 * checks.
	 */
	private final static String[] listNlsPropertyFiles(String rptFolder){
		if(rptFolder==null) return new String[0];
		return new File(rptFolder).list(new FilenameFilter(){
			public boolean accept(File dir, String name) {
				boolean keep=false;
				File file = new File(dir,name);
				if(file.isDirectory()){
					keep=false;
				}else{
					keep=name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
				}
				return keep;
			}
		});
	}
	/**NLS Prefix strip Ext,Compatible with cls | rpt*/
	private final static String stripReportExtension(String rptFileName){
		// Case-sensitive, and only .cls and .rpt are removed. "Sales.rpt" becomes "Sales", while
		// "Sales.CLS" and "Sales.clx" come back unchanged.
		if(rptFileName.endsWith(".cls")){
			return rptFileName.substring(0,rptFileName.length()-".cls".length());
		}else if(rptFileName.endsWith(".rpt")){
			return rptFileName.substring(0,rptFileName.length()-".rpt".length());
		}else{
			return rptFileName;
		}
	}
	/**NLS Prefix matching*/
	private final static void addNlsResources(String nlsFilePrefix,String[] allNLSfiles,
			Vector<String>[] ret,boolean isDataMapping){
		// A blank prefix adds nothing and leaves the slot null. isDataMapping picks
		// IRT_DATAMAPPING for field and chart mapping bundles, or IRT_NLSPROP for the report's own
		// bundles.
		if(nlsFilePrefix.trim().length()==0) return ;
		if(isDataMapping){
			if (ret[IRT_DATAMAPPING] == null){
				ret[IRT_DATAMAPPING] = new Vector<String>(1);
			}			
			addMatchingNlsFiles(nlsFilePrefix,allNLSfiles,ret[IRT_DATAMAPPING]);
		}else{
			if (ret[IRT_NLSPROP] == null){
				ret[IRT_NLSPROP] = new Vector<String>(1);
			}			
			addMatchingNlsFiles(nlsFilePrefix,allNLSfiles,ret[IRT_NLSPROP]);
		}
	}
	
	/**
	 * Accepts a file when it is exactly prefix + extension, or prefix + separator + an ISO
	 * language code, optionally followed by another separator and more text. Take the separator as
	 * one character C, as the substring(1, ...) calls do. With prefix "sales", "sales" + ext
	 * passes; "sales" C "fr" C "CA" + ext passes with lang "fr"; "salesreport" + ext fails because
	 * "report" does not start with C.
	 */
	private final static void addMatchingNlsFiles(String nlsFilePrefix,String[] allNLSfiles,Vector<String> retList){
		if(nlsFilePrefix.trim().length()==0) return ;
		for(int i=0;i<allNLSfiles.length;i++){
			if (allNLSfiles[i].startsWith(nlsFilePrefix)){
				String fName = allNLSfiles[i].substring(nlsFilePrefix.length(),
						allNLSfiles[i].length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length());
				if(fName.length()==0){
					if (! retList.contains(allNLSfiles[i])){
						retList.addElement(allNLSfiles[i]);
					}
				}else if(fName.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)){
					String lang="";
					// The second separator ends the language part. Without one, everything after
					// the first separator is the language.
					int idx1 = fName.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR, 1);
					if (idx1 > 0){
						lang = fName.substring(1, idx1);
					}else {
						lang = fName.substring(1, fName.length());
					}
					if(isIsoLanguage(lang)&&! retList.contains(allNLSfiles[i])){
						retList.addElement(allNLSfiles[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Linear, case-insensitive scan of the two-letter codes from Locale.getISOLanguages, so "FR"
	 * matches "fr". The array is fetched again on every call.
	 */
	private static boolean isIsoLanguage(String language){
		String[] allLangs=Locale.getISOLanguages();
		for(int i=0;i<allLangs.length;i++){
			if(allLangs[i].equalsIgnoreCase(language)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects the base style group of any panel. A JetRptReport also has ten per-output-format
	 * group properties, each resolved the same way.
	 */
	private final static void collectStyleGroups(JetRptReportPanel root,
			boolean useEnv, String rptFolder,  String cusStlDir,
			Vector<String> stlGrpVec)
	{
		addStyleFileGroup(root.stlGroup, useEnv,rptFolder,cusStlDir,stlGrpVec);
		if (root instanceof JetRptReport){
			addStyleFileGroup(((JetRptReport)root).stlGrpOfDHTML, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfHTML, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfExcel, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfPDF, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfText, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfRTF, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfXML, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfPS, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfFax, useEnv,rptFolder,cusStlDir,stlGrpVec);
			addStyleFileGroup(((JetRptReport)root).stlGrpOfRST, useEnv,rptFolder,cusStlDir,stlGrpVec);
		}
	}
	
	/**
	 * A blank value or "None" (trimmed, any case) means no group. Otherwise the file is base +
	 * value + "_stl.xsd", where base is ReportEnv.stylePath or the report folder. For example,
	 * group "Blue" with folder "/r/" gives "/r/Blue_stl.xsd".
	 */
	private final static void addStyleFileGroup(JetStringList styleProp, boolean useEnv,
			String rptFolder, String cusStlDir, Vector<String> stlGrpVec)
	{
		String stlgrp = styleProp.get();
		boolean depstl = stlgrp != null && stlgrp.trim().length() > 0 &&
    								! stlgrp.trim().equalsIgnoreCase("None");

		if (depstl){
			String sGrpName = styleProp.get() + "_stl.xsd";
			String sGrpFileName = (useEnv ? ReportEnv.stylePath : rptFolder) + sGrpName;
			// When the file is missing, the path under the custom style folder is used without
			// checking that it exists there. The file name is built from the untrimmed value.
			if ( ! new File(sGrpFileName).exists()){
				if (cusStlDir != null && cusStlDir.length() > 0){
					if (cusStlDir.endsWith(File.separator)){
						sGrpFileName = cusStlDir.concat(sGrpName);
					}else{
						sGrpFileName = cusStlDir.concat(File.separator).concat(sGrpName);
					}
				} 
			}
			if ( ! stlGrpVec.contains(sGrpFileName)){
				stlGrpVec.addElement(sGrpFileName);
			}
		}

	}
	
	/**
	 * Unlike addStyleFileGroup, "None" is matched case-sensitively, and names ending in "*.css"
	 * (any case) are ignored. A "<CSS>" suffix becomes ".css" and a trailing "*" becomes
	 * "_stl.xsd": "Corp<CSS>" gives "Corp.css" and "Corp*" gives "Corp_stl.xsd". Other names are
	 * used as they are.
	 */
	private final static void addStyleNameFile(String stlName, boolean useEnv,
			String rptFolder, String cusStlDir, Vector<String> stlGrpVec)
	{
		boolean depstl = stlName != null && stlName.trim().length() > 0 &&
    			! stlName.toLowerCase().endsWith("*.css");

		if ( ! depstl || (stlName.compareTo("None") == 0)){
			return;
		}
		
		String sGrpFileName = stlName;
		if (stlName.endsWith("<CSS>")){
			sGrpFileName = stlName.substring(0, stlName.length() - "<CSS>".length()).concat(".css");
		} else if (stlName.endsWith("*")){
			sGrpFileName = stlName.substring(0, stlName.length() - "*".length()).concat("_stl.xsd");
		}
		
		// With useEnv false and a null report folder, File(null, name) leaves the name relative to
		// the working directory.
		File sGrpFile=new File(useEnv ? ReportEnv.stylePath : rptFolder,sGrpFileName);
		// The custom-folder path is used only when the file is missing and a custom folder is set,
		// and is not checked itself. Otherwise the absolute path under the base is stored, even if
		// that file does not exist.
		if ( ! sGrpFile.exists() && cusStlDir != null && cusStlDir.length() > 0){
			if (cusStlDir.endsWith(File.separator)){
				sGrpFileName = cusStlDir.concat(sGrpFileName);
			}else{
				sGrpFileName = cusStlDir.concat(File.separator).concat(sGrpFileName);
			}
		}else{
			sGrpFileName = sGrpFile.getAbsolutePath();
		}
		
		if ( ! stlGrpVec.contains(sGrpFileName)){
			stlGrpVec.addElement(sGrpFileName);
		}
	}

	/**
	 * For the one class id checked here, the archive value is recorded when non-empty, else the
	 * Code property, with no URL, path or duplicate checks. Any other OLE object has its archive
	 * and its extra parameters filtered through collectLocalFileRef.
	 */
	private final static void collectOleResources(JetRptOLEObject oleObj, Vector<String> oleVec) {
		if (oleObj.classid.get().equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")){
			String code = ((JetString)oleObj.nameToProperty("Code")).get();
			String archive = oleObj.archive.get();
			if(archive!=null&&archive.length()>0)
				oleVec.add(archive);
			else
				oleVec.add(code);
		}else{
			collectLocalFileRef(oleObj.archive.get(),oleVec);
			int size = oleObj.getExtraParamSize();
			for (int i = 0; i < size; i ++){
				JetString prop = oleObj.getExtraParamToJetString(i);
				if (! prop.isChangeByOther()){
					String value = prop.get();
					// A value counts as a file reference when its last dot comes after its last
					// File.separator. With "/" as separator, "img/logo.png" (dot 8, separator 3)
					// is collected, while "lib.d/readme" (dot 3, separator 5) is not.
					if (value.lastIndexOf('.') > value.lastIndexOf(File.separator)){
						collectLocalFileRef(value,oleVec);
					}
				}
			}
		}
	}
	
	private static void collectLocalFileRef(String fileRes, Vector<String> result){
		if (fileRes == null || fileRes.trim().length() == 0){
			return;
		}
		
		try{
			// The URL is built only to test parsing. A MalformedURLException means the value is
			// treated as a local file.
			new URL(fileRes);
			if (JRLog.isTrace(5)){
				JRLog.trace(5, "Collect " + fileRes + " Failed, it is a URL.");
			}
			return;
		}catch(MalformedURLException ee){
			// not a URL, check it as a local file
		}
		
		File temp = new File(fileRes.trim());
		// Resolved against the working directory, not the report folder. The untrimmed original
		// string is what gets stored.
		if ((! temp.isAbsolute()) && ! temp.isDirectory()){
			if ( ! result.contains(fileRes)){
				result.add(fileRes);
			}
		} else {
			if (JRLog.isTrace(5)){
				JRLog.trace(5, "Collect " + fileRes + " Failed, it is a absolute.");
			}
		}
	}
	
	/**
	 * Can add two fonts for one face: the file of the style-specific mapped font and the file of
	 * the base user font. Both apply only to names starting with "*". Blank results and duplicates
	 * are dropped.
	 */
	private static void collectFontFiles(String fontFace, int style, boolean useEnv,
			String rptFolder, String cusFolder, Vector<String> fontVec){
		String fontRes = resolveMappedFontPath(fontFace, style, useEnv, rptFolder,cusFolder);
		boolean isCollect = fontRes != null && fontRes.trim().length() > 0;
		if (isCollect && ! fontVec.contains(fontRes)){
			fontVec.addElement(fontRes);
		}

		fontRes = resolveUserFontPath(fontFace, useEnv, rptFolder, cusFolder);
		isCollect = fontRes != null && fontRes.trim().length() > 0;
		if (isCollect && ! fontVec.contains(fontRes)){
			fontVec.addElement(fontRes);
		}
	}
	
	/**
	 * Only names starting with "*" resolve; any other name returns null. With useEnv the full
	 * starred name goes to FontSets.getFontPath. Otherwise the name without its star is looked up
	 * in the report folder, and an empty result falls back to the custom font folder.
	 */
	private static String resolveUserFontPath(String name, boolean useEnv, String rptFolder, String cusFolder){
		String fileName = null;
		if (name != null && name.startsWith("*")){
			if (useEnv){
				fileName = FontSets.getFontPath(name);
			}else if (rptFolder != null){
				fileName = FontSets.getUserFontPath(rptFolder, name.substring(1));
			}
			if (fileName == null || fileName.length() == 0){
				if (cusFolder != null){
					fileName = FontSets.getUserFontPath(cusFolder, name.substring(1));
				}
			}
		}
		
		return fileName;
	}

	/**
	 * Maps a starred face and an AWT style through FontSets.getMapFontNameForUser, then resolves
	 * the mapped name. That resolution yields a path only if the mapped name still starts with
	 * "*".
	 */
	private static String resolveMappedFontPath(String name, int style, boolean useEnv, String rptFolder, String cusFolder)
	{

		if (name != null && name.startsWith("*")) {
    		name = FontSets.getMapFontNameForUser(name, style);

    		return (resolveUserFontPath(name, useEnv, rptFolder, cusFolder));
		}
		return null;
	}

	/**
	 * Only values starting with "{" are parsed as JSON LinkDef; anything else is ignored.
	 * Resource-path links are skipped, and a parse failure quietly adds nothing. The hyperlink
	 * must be non-null.
	 */
	private static void collectHyperlinkReport(String hyperlink, Vector<String> result) {
		if(hyperlink.startsWith("{")){
			try{
				LinkDef linkDef = LinkDef.parse(hyperlink);
				if(!linkDef.isResourcePath()){
					String rpt = linkDef.getLinkedReportName();
					if(rpt != null && rpt.trim().length() > 0){
						if (! result.contains(rpt)){
							result.add(rpt);
						}
					}
				}
			}catch(JSONException ex){}
		}
	}
	
	/** get the internal resource of this report.
	 * @param root JetRptReportPanel which the resource will been collected, include internal resource.
	 * @param rptFolder String which has absolute path, 
							It is used to find Report.
	 * @param useEnv boolean If it is true, Report Environment values will be in use.
	 * @param   cusDirs String the user custom folders
	 * <br> cusDirs[0] - means the user custom Font Folder,
	 * which is same as the constructor "JReport(...)".
	 * <br> cusDirs[1] - means the user custom style Folder,
	 * which is same as the method "setStlPath(java.lang.String)".
	 * <br> cusDirs[2] - means the user custom GIS Folder,
	 * which is same as the method "setGisinfoPath(java.lang.String)".
	 * @See NLSResourceBundle
	 **/
	public synchronized static Vector<String>[] getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv, String... cusDirs){
		// Fresh result array per call, so repeated calls do not share results. The start time only
		// feeds the trace message.
		long start = System.currentTimeMillis();
		Vector<String>[] ret=new Vector[NUMOFIRT];
		collectPanelResources(root,rptFolder,useEnv,ret,cusDirs);
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: " +
										"getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: " +
										(System.currentTimeMillis()-start));
			JRLog.trace(6,ret);
		}
		return ret;
	}
	
	/** get the internal resource of this report.
	 * @param root JetRptReportSet which the resource will been collected, include internal resource.
	 * @param rptFolder String which has absolute path, 
							It is used to find Report.
	 * @param useEnv boolean If it is true, Report Environment values will be in use.
	 * @param   cusDirs String the user custom folders
	 * <br> cusDirs[0] - means the user custom Font Folder,
	 * which is same as the constructor "JReport(...)".
	 * <br> cusDirs[1] - means the user custom style Folder,
	 * which is same as the method "setStlPath(java.lang.String)".
	 * <br> cusDirs[2] - means the user custom GIS Folder,
	 * which is same as the method "setGisinfoPath(java.lang.String)".
	 * @See NLSResourceBundle
	 **/
	public synchronized static Vector<String>[] getInternalResource(JetRptReportSet root, String rptFolder, boolean useEnv, String... cusDirs){
		long start = System.currentTimeMillis();
		// Same result layout as the panel overload, filled from every report of the set.
		Vector<String>[] ret=new Vector[NUMOFIRT];
		collectSetResources(root,rptFolder,useEnv,ret,cusDirs);
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: " +
										"getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: " +
										(System.currentTimeMillis()-start));
			JRLog.trace(6,ret);
		}
		return ret;
	}

	/** Get the external resource of the report at fullpath.
	 * @param   rptFullPath String Full File Path of Report.
	 * @param   useEnv boolean If it is true, Report Environment values will be in use.
	 *
	 * @param   cusDirs String the user custom folders
	 * <br> cusDirs[0] - means the user custom Font Folder,
	 * which is same as the constructor "JReport(...)".
	 * <br> cusDirs[1] - means the user custom style Folder,
	 * which is same as the method "setStlPath(java.lang.String)".
	 * <br> cusDirs[2] - means the user custom GIS Folder,
	 * which is same as the method "setGisinfoPath(java.lang.String)".
	 * @return Vector[],
	 * it includes the External Resources. where,
	 * <br> Vector[IRT_SUBREPORT] - includes the Sub Report,
	 * <br> Vector[IRT_IMAGE] - includes the Image,
	 * <br> Vector[IRT_FONT] - includes the Report Font,
	 * <br> Vector[IRT_STYLEGROUP] - includes the stylegroup,
	 * <br> Vector[IRT_NLSPROP]- includes the prop files, which support national language,
	 * <br> Vector[IRT_DETAILREPORT] - includes the Detail Report,
	 *
	 * @see #NUMOFIRT - the total number of internal resource type.
	 * @see #IRT_SUBREPORT - the Sub Report.
	 * @see #IRT_IMAGE - the Image.
	 * @see #IRT_FONT - the Report Font.
	 * @see #IRT_STYLEGROUP - the stylegroup.
	 * @see #IRT_NLSPROP - the prop file, which support national language.
	 * @see #IRT_DETAILREPORT - the Detail Report.
	 *
	 * @exception  IOException  if an I/O error occurs.
	 * @exception  InstantiationException cannot create a Report File Stream
	 * corresponding to loaded Report Object.
	 * @exception  IllegalAccessException can not load Report File to a Report Object
	 * because of a security permissions.
	 * @exception  ReadFailureException error reading Report File-Stream.
	 * @exception  NoSuchFieldException can not Instantiate a XTransient class,
	 *             all XTransient subclass has a public no parameter newInstance() method.
	 */
	public static Vector<String>[] getReportResource(String rptFullPath,boolean useEnv,
			String... cusDirs)
		throws
			ReadFailureException,
				IOException,
				NoSuchFieldException,
				IllegalAccessException,
				InstantiationException
	{
		// Shallow collection: subreports are listed but not opened.
		return readReportResources(rptFullPath,useEnv,false,cusDirs);
	}
	
	/** Get the external resource of the report at fullpath,
	 * useEnv default true.
	 * @param   rptFullPath String Full File Path of Report.
	 * @param   cusDirs String the user custom folders
	 * <br> cusDirs[0] - means the user custom Font Folder,
	 * which is same as the constructor "JReport(...)".
	 * <br> cusDirs[1] - means the user custom style Folder,
	 * which is same as the method "setStlPath(java.lang.String)".
	 * <br> cusDirs[2] - means the user custom GIS Folder,
	 * which is same as the method "setGisinfoPath(java.lang.String)".
	 * @return Vector[],
	 * it includes the External Resources. where,
	 * <br> Vector[IRT_SUBREPORT] - includes the Sub Report,
	 * <br> Vector[IRT_IMAGE] - includes the Image,
	 * <br> Vector[IRT_FONT] - includes the Report Font,
	 * <br> Vector[IRT_STYLEGROUP] - includes the stylegroup,
	 * <br> Vector[IRT_NLSPROP]- includes the prop files, which support national language,
	 * <br> Vector[IRT_DETAILREPORT] - includes the Detail Report,
	 * @see #NUMOFIRT - the total number of internal resource type.
	 * @see #IRT_SUBREPORT - the Sub Report.
	 * @see #IRT_IMAGE - the Image.
	 * @see #IRT_FONT - the Report Font.
	 * @see #IRT_STYLEGROUP - the stylegroup.
	 * @see #IRT_NLSPROP - the prop file, which support national language.
	 * @see #IRT_DETAILREPORT - the Detail Report.
	 *
	 * @exception  IOException  if an I/O error occurs.
	 * @exception  InstantiationException cannot create a Report File Stream
	 * corresponding to loaded Report Object.
	 * @exception  IllegalAccessException can not load Report File to a Report Object
	 * because of a security permissions.
	 * @exception  ReadFailureException error reading Report File-Stream.
	 * @exception  NoSuchFieldException can not Instantiate a XTransient class,
	 *             all XTransient subclass has a public no parameter newInstance() method.
	 */
	public final static Vector<String>[] getReportResource(String rptFullPath, String... cusDirs)
		throws
			ReadFailureException,
				IOException,
				NoSuchFieldException,
				IllegalAccessException,
				InstantiationException
	{
		// Uses environment paths for fonts, style groups and GIS data, and does not follow
		// subreports.
		return getReportResource(rptFullPath,true,cusDirs);
	}

	
	/**
	 * replace Resource Related Instance Name(DcSet or LC, or Report).
	 * if some object within the DcSet(LC or Report) had referenced some UFormula,
	 * those UFormula within the Universe was changed,
	 * it need to update some reference below on the basic of this method.
	 * 
	 * rootObj may be:
	 * <br/> 1. DcSet; need to replace the name of {QUERY,FIELD,SECUITY,FORMULA,TABLE,PARAMETER} used below.
	 * <br/> 2. Report, need to replace the name of {QUERY,FIELD,SECUITY,FORMULA,TABLE,PARAMETER} used below.
	 * <br/> 3. LC, need to replace the name of {QUERY,FIELD,SECUITY,FORMULA,TABLE,PARAMETER} used below.
	 * @param rootObj like the sumary.
	 * 
	 * @param orgUnv the Universe corresponding used before updated.
	 * orgUnv is same as the uinv at getUniverse() before updated.
	 * 
	 * @param renamedDatasrcNames name mapping from Old to New,(DataSource Name).
	 * @param renamedQuBvNames name mapping from Old to New,(Query or BV Name).
	 * @param renamedColNames name mapping from Old to New,(Attribute Disp Name).
	 * @param renamedSecuNames name mapping from Old to New,(Security Disp Name).
	 */
	public final static void replaceResourceUsage(JetObject rootObj,JetUUniverse orgUnv,
			Map<DataEntry,String> renamedDatasrcNames,Map<DataEntry,String> renamedQuBvNames,
			Map<DataEntry,String> renamedColNames,
			Map<DataEntry,String> renamedSecuNames)
	{
		// The replacer takes its maps in a different order from this method's parameters, and they
		// are matched by name here. Roots other than a report set or JetLCObject are left
		// untouched.
		ResourceReplacer r = new ResourceReplacer(renamedColNames, renamedQuBvNames,
				renamedDatasrcNames, renamedSecuNames);
		if(rootObj instanceof JetRptReportSet){
			r.replaceInReportSet((JetRptReportSet)rootObj, orgUnv);
		}else if(rootObj instanceof JetLCObject){
			r.replaceInLcObject((JetLCObject)rootObj, orgUnv);
		}
	}
	
	/**
	 *  compile dynamic resource below the rootObj,
	 *  such as on-the-fly formula,report-level formulas, user-parameter,
	 *  on-demand subreport.
	 *  This method is used when rootObj need to api-run,
	 *  for it's creation process will not invoke the method compile*.
	 *  
	 *  @param rptSetOrLC must be DcSet(atClient,outsideOfLC), Report(atClient,LC) or LC.
	 *  @param theUnvInst could be created by rootObj.getUniverse().
	 *  @param rs the resource store allocated for theUnvInst
	 * */
	public final static void compileDynamicResource(JetObject rptSetOrLC, JetUUniverse theUnvInst,ResourceStore rs){
		// Two phases. First the tree is walked to gather reports and on-the-fly formula sets,
		// skipping each set's branch because its children are read directly. Then each set's
		// formulas are compiled, and finally each report's conditional-formatting formulas.
		Vector<JetRptFlyFormulaMeasureSet> flyFmlSetList = new Vector<JetRptFlyFormulaMeasureSet>();		
		Vector<IReport> reports = new Vector<IReport>();
		TreeIterater iter = new TreeIterater(rptSetOrLC, false,true);
		JetObject o;
		while((o = (JetObject)iter.next()) != null){
			if (o instanceof IReport){
				reports.add((IReport)o);
			} else if (o instanceof JetRptFlyFormulaMeasureSet){
				flyFmlSetList.add((JetRptFlyFormulaMeasureSet)o);
				iter.skipBranch();
			}
		}

		Iterator<JetRptFlyFormulaMeasureSet> fIt = flyFmlSetList.iterator();
		while(fIt.hasNext()){
			JetObject jObj = fIt.next();
			if (jObj instanceof JetRptFlyFormulaMeasureSet){
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)jObj;
				// Only JetRptAbstractFormula children are compiled. Measures and other children of
				// the set are ignored here.
				List<?> children = set.getChildren();
				List<JetRptAbstractFormula> fmls = new Vector<JetRptAbstractFormula>();
				for (int i = 0 ; i < children.size(); i ++){
					JetObject c = (JetObject)children.get(i);
					if (c instanceof JetRptAbstractFormula){
						fmls.add((JetRptAbstractFormula)c);
					}
				}

				// Sets with no formula children create no scope or container.
				if (fmls.size() > 0){
					AbstractFormulaContainer fc = null;
					Scope scope = null;

					// A set under a data container compiles in that container's DCScope, and
					// crosstabs use the crosstab container and compiler. Otherwise it compiles in
					// a report-level Scope built from the set's report and query info.
					if (set.getParent() instanceof IDataContainer){
						scope = new DCScope(theUnvInst, (IDataContainer)set.getParent());
						if (set.getParent() instanceof JetRptCTCrossTab){
							fc = new CrosstabFormulaContainer((DCScope)scope, true);
						} else {
							fc = new OnTheFlyFormulaContainer(scope, true);
						}
					} else {
						IReport rpt = set.getReport();
						scope = new Scope(rpt, theUnvInst, set.getQueryInfo());
						fc = new OnTheFlyFormulaContainer(scope, true);
					}
					
					// Each formula is wrapped in a JetRptFormula under its mapping name and queued
					// on the container. The compilers built below with the same scope read that
					// queue.
					Vector<JetRptFormula> rptFormulas = new Vector<JetRptFormula>();
					for(JetRptAbstractFormula f : fmls){
						JetRptFormula rptf = new JetRptFormula(f.getMappingName(), f.getFormulaExpression(), fc);
						rptFormulas.add(rptf);
					}
					fc.setWaitForCompileFormulaList(rptFormulas);
					
					boolean needComp = true;
					if (needComp) {
						if (set.getParent() instanceof JetRptCTCrossTab){
							new CrosstabFormulaCompiler((DCScope)scope, rs).compileCTFormulas();
						} else {
							new OnTheFlyFormulaCompiler(scope, rs).compileOnTheFlyFormulas(true);
						}
					}
					
				}
			}
			
		}
				
		//compile conditional formatting formulas
		for (IReport rpt : reports)		{
			try{
				rpt.getConditionalFormattingManager().forceRecompile(true);
				rpt.getConditionalFormattingManager().compileCfFormula(null, null);
			}catch(Exception e){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, e);
				}
				// The children are copied into a new Vector first, so the loop walks a snapshot
				// while the removals happen. Objects that are neither a JetRptReport nor an
				// LCObject have nothing to remove.
				Vector chd = null;
				if (rpt instanceof JetRptReport){
					chd = new Vector(((JetRptReport)rpt).getChildren());
				} else if (rpt instanceof LCObject){
					chd = new Vector(((LCObject)rpt).getAidObjects().getChildren());
				} else {
					chd = new Vector(0);
				}
				
				for (int i = 0; i < chd.size(); i ++){
					Object c = chd.get(i);
					if (c instanceof JetRptReportFormulaClassSet){
						ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)c);
					} else if (c instanceof JetRptReportUFormulaSet){
						ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)c);
					}
				}
			}
		}
	
	}
	
	/**
	 * List all the related report files of inputted report name  
	 * 
	 * @param folder the folder where report source file(the one to be saved) is.
	 * @param reportName the report name to be saved.
	 */
	private static Vector<String> listRelatedReportFiles(String folder,String reportName)
			throws InvalidParameterException, ReadFailureException, IOException
	{
		// Returns bare file names in folder that travel with reportName: its own report file, its
		// bundles, and the files and bundles of its subreports and report links. folder must be a
		// directory, or InvalidParameterException is thrown.
		Vector<String> vRet = new Vector<String>(3);
		File file = new File(folder);
		if (!file.isDirectory()){
			throw new InvalidParameterException(folder + " is invalid file path!");
		}
		JetObject report = loadReportObject(file.getCanonicalPath()
				+ File.separator + reportName);
		boolean isNewSchema = report instanceof JetRptReportSet;
		
		if (report != null){
			TreeIterater iter = new TreeIterater(report, false);
			JetObject o;

			// Keyed by lower-cased base name, valued by the name as written. Hashtable.contains
			// checks values, so a repeated name is skipped, while a different name with the same
			// base replaces the earlier entry.
			Hashtable<String,String> subRpts = new Hashtable<String,String>(6);
			while((o = (JetObject)iter.next()) != null){
				if (o instanceof JetRptSubReport){
					String fileName;
					if (isNewSchema){
						fileName = ((JetRptSubReport)o).reportSet.get();
					}else{
						fileName = ((JetRptSubReport)o).sNReport;
					}
					if (fileName != null && fileName.trim().length() > 0){
						if (! subRpts.contains(fileName)){
							subRpts.put(baseFileName(fileName).toLowerCase(), fileName);
						}
					}
				}
				
				Hashtable<String,JetProperty> props = o.getProperties();
				Enumeration<String> keyEnum = props.keys();
				while(keyEnum.hasMoreElements()){
					JetProperty prop = props.get(keyEnum.nextElement());
					if (prop instanceof JetLink){
						//***Link == 2, Be same as PageReport***//
						int type = ((JetLink)prop).getLinkType();
						// Same rule as the collector: only link types 0 and 2 name a report.
						if( type!=0&&
								type!=2) continue;
						String fileName = ((JetLink)prop).getFileName();
						if (fileName != null && fileName.trim().length() > 0 &&
							! subRpts.contains(fileName)){
							subRpts.put(baseFileName(fileName).toLowerCase(), fileName);
						}
					} 
				}				
			}

			// Keeps only files that Env.getFileName accepts in mode 6, plus property bundles.
			String[] files = file.list(new FilenameFilter(){
				public boolean accept(File dir, String name) {
					boolean keep = false;
					File file = new File(dir,name);
					if(file.isDirectory()){
						keep = false;
					}else{
						keep = Env.getFileName(name,6)!=null
								||name.toLowerCase().endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
					}
					return keep;
				}
			});
			
			// Files whose base name equals the report's (ignoring case) are kept when they share
			// its extension or are property bundles. Files whose base matches a subreport are kept
			// when they are bundles or equal the stored subreport name. For "Sales.cls",
			// "sales.cls" is kept through the case-insensitive base match.
			String rptName = baseFileName(reportName);
			String rptExt = getFileExtension(reportName);
			for (int i = 0; files != null && i < files.length; i ++){
				String fileName = baseFileName(files[i]);
				if (fileName.equalsIgnoreCase(rptName)){
					if (files[i].toLowerCase().endsWith(rptExt.toLowerCase())){
						vRet.add(files[i]);
					} else if (getFileExtension(files[i]).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
						vRet.add(files[i]);
					}
				} else if (subRpts.containsKey(fileName.toLowerCase())){
					String ext = getFileExtension(files[i]); 
					if (ext.equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
						vRet.add(files[i]);
					} else if (new File(files[i]).getName().equalsIgnoreCase(subRpts.get(fileName.toLowerCase()))){
						vRet.add(files[i]);
					}
				}
			}

			((JetRootable)report).free();
			report = null;
		}
		return vRet;
	}

	/**Return all the files that need move when Save Catalog but exclude the Report Files*/
	public static Vector<String> getRelaCatalFiles(String folder)
		throws InvalidParameterException
    {
		// Lists the non-report files of the catalog folder.
		return listFolderFiles(folder,false);
	}

	/**
	 * List all the resource files(include the report files optionally) in the inputed folder   
	 * 
	 * @param folder the folder where report source file(the one to be saved) is.
	 * @param includeRpt true include all report files.
	 */
	private static Vector<String> listFolderFiles(String folder,boolean includeRpt)
		throws InvalidParameterException
    {
		// With includeRpt false it drops report-like files: Env.getFileName mode-6 matches, .wls,
		// property bundles, .lc and .va, compared in lower case. With includeRpt true it keeps
		// every regular file.
		File file = new File(folder);
		if (!file.isDirectory()){
			throw new InvalidParameterException(folder + " is invalid file path!");
		}
		String files[];
		if(!includeRpt){
			files = file.list(new FilenameFilter(){
				public boolean accept(File dir, String name) {
					boolean keep = false;
					File file = new File(dir,name);
					if(file.isDirectory()){
						keep = false;
					}else{
						// Lower-casing is local to the filter. The list still returns names in
						// their original case.
						name = name.toLowerCase();
						keep = Env.getFileName(name,6)==null
							&&!name.endsWith(".wls")
							&&!name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)
							&&!name.endsWith(".lc")
							&&!name.endsWith(".va");
					}
					return keep;
				}
			});
		}else{
			files = file.list(new FilenameFilter(){
				public boolean accept(File dir, String name) {
					File file = new File(dir,name);
					return file.isFile();
				}
			});
		}
		
		int iSize =files!=null?files.length:0;
	    Vector<String> vRet = new Vector<String>(iSize);
		for(int i=0;i<iSize;i++){
			vRet.addElement(files[i]);
		}
		return vRet;		
    }
	
	/**
	 * List all the catalog related files within the inputted catalog
	 * 
	 * @param catFile the catalog file
	 * @return the related file names
	 * @throws InvalidParameterException
	 * @throws ReadFailureException
	 * @throws UniverseFileException
	 */
	public static Vector<String> getCatalogRelatvieFiles(String catFile) 
		throws InvalidParameterException,
			   ReadFailureException, UniverseFileException {
		// Returns bare names of files to move with a catalog: plain files in its folder, the
		// property bundles it needs, and the catalog name itself as the last entry. Report-like
		// files and other .cat or .cat.xml files are left out.
		File catFileName = new File(catFile);
		if (catFileName == null || catFileName.isDirectory()) {
			throw new InvalidParameterException("What inputted is invalid file path!");
		}
		long start = System.currentTimeMillis();
		
		File folder = catFileName.getParentFile();
		File[] allFiles = folder.listFiles();
		Vector<String> retVec = new Vector<String>();
		// An unreadable folder yields just the catalog's own name.
		if (allFiles == null ) {
			retVec.add(catFileName.getName());
			return retVec;
		}
		List<String> rptFiles = new Vector<String>();
		List<String> propFiles = new Vector<String>();
		// Report-like files are kept as absolute paths so they can be loaded below, while bundles
		// and plain files are kept as bare names.
		for ( File curFile : allFiles ) {
			if(curFile.isDirectory()) continue;
			String name = curFile.getName().toLowerCase();
			if(Env.getFileName(name,6)!=null
					||name.endsWith(".wls")
					||name.endsWith(".lc")
					||name.endsWith(".va")) {
				rptFiles.add(curFile.getAbsolutePath());
			}else if(name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)){
				propFiles.add(curFile.getName());
			}else if (!name.endsWith(".cat")&&
					!name.endsWith(".cat.xml")) {
				retVec.add(curFile.getName());
			} 
		}
		if(propFiles.size()>0){
			
			String[] allNLSFiles =
					propFiles.toArray(new String[]{});
			Vector<String> datamappingNLSes = new Vector<String>();
			Vector<String> rptNLSesInFolder = new Vector<String>();		
			// The universe is loaded only when bundles exist. Its data-mapping prefixes mark the
			// bundles that must be kept.
			JetUUniverse unv = JetUUniverse.LoadUniverse(catFile);
			List<String> nls = unv.getAllDataMappingBundlePrefix();			
			for (String nlsFilePrefix : nls) {
				addMatchingNlsFiles(nlsFilePrefix, allNLSFiles, datamappingNLSes);
			}

			// Bundles named after each non-.lc report are collected so they can be removed from
			// the catalog list. Each report is then loaded, with any error ignored, to collect the
			// data-mapping bundles of its fields and charts.
			for (String rptFile : rptFiles) {
				if (!rptFile.endsWith(".lc")) {
					// allNLSFiles holds bare names, so the prefix is taken from the file name only.
					addMatchingNlsFiles(stripReportExtension(new File(rptFile).getName()), allNLSFiles, rptNLSesInFolder);
				}
				JetObject objInst = null;
				try {
					objInst = new LoaderNoCache(rptFile).loadNoInit();
				} catch (Throwable e) {
				}
				if (objInst != null) {
					TreeIterater it = new TreeIterater(objInst, false);
					while ((objInst = (JetObject)it.next()) != null) {
						if (objInst instanceof JetRptDBField) {
							addMatchingNlsFiles(((JetRptDBField)objInst).dataMappingFile.get(),
									allNLSFiles, datamappingNLSes);
						}else if (objInst instanceof JetRptParameterField) {							
							addMatchingNlsFiles(((JetRptParameterField)objInst).dataMappingFile.get(),
									allNLSFiles, datamappingNLSes);
						}else if (objInst instanceof JetRptSystemField) {
							addMatchingNlsFiles(((JetRptSystemField)objInst).dataMappingFile.get(),
									allNLSFiles, datamappingNLSes);
						} else if(objInst instanceof jet.report.chart.JetRptChartPlatform){
							addMatchingNlsFiles(((jet.report.chart.JetRptChartPlatform)objInst).categoryDataMappingFile.get(),
									allNLSFiles, datamappingNLSes);
							addMatchingNlsFiles(((jet.report.chart.JetRptChartPlatform)objInst).seriesDataMappingFile.get(),
									allNLSFiles, datamappingNLSes);
						} else if(objInst instanceof jet.report.chart.JetRptChartLegend){
							addMatchingNlsFiles(((jet.report.chart.JetRptChartLegend)objInst).dataMappingFile.get(),
									allNLSFiles, datamappingNLSes);
						}
					}
				}
			}
			
			// Drops report-named bundles, then re-adds the data-mapping ones. This restores any
			// data-mapping bundle that shares a report's prefix and was removed by the line
			// before.
			propFiles.removeAll(rptNLSesInFolder);
			for(String ds : datamappingNLSes){
				if(!propFiles.contains(ds))
					propFiles.add(ds);
			}
			retVec.addAll(propFiles);			
			// Adds bundles named after the universe file. addMatchingNlsFiles skips names already
			// present.
			addMatchingNlsFiles(unv.getFileName(), allNLSFiles, retVec);
		}
		retVec.add(catFileName.getName());	
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: getCatalogRelatvieFiles("+catFile+", " +
										"cost: " + (System.currentTimeMillis()-start));
			JRLog.trace(6,retVec);
		}

		return retVec;  
	}

	public static Vector<String> getHdsFiles(JetUUniverse unv, JetRptReport rpt){
		long start = System.currentTimeMillis();
		Vector<String> ret = new Vector<String>(1);
		if(rpt!=null){
			DataSet dataSet = ReportTools.getDataSet(rpt);
			if(dataSet!=null&&dataSet instanceof JetRptQueryDataSet){
				String srcname = ((JetRptQueryDataSet)dataSet).getDataSourceName();
				JetUDatabase db = unv.getDatabase(srcname);
				String qryname = ((JetRptQueryDataSet)dataSet).getQueryName();
				JetUHierDataSource hds = db.getHierDataSourceByResourceName(qryname);
				if(hds!=null){
					String xml = hds.getURIValue();
					if(xml.trim().length() > 0 && xml.indexOf(File.separator) <= -1){
						if(!ret.contains(xml)&&xml.indexOf("://")<=-1)
							ret.add(xml);
					}
					String xsd = hds.getXSDValue();
					if(xsd.trim().length() > 0 && xsd.indexOf(File.separator) <= -1){
						if(!ret.contains(xsd)&&xsd.indexOf("://")<=-1)
							ret.add(xsd);
						}
				}
			}
		}
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: getHdsFiles(JetUUniverse unv, " +
										"JetRptReport rpt), cost: " + (System.currentTimeMillis()-start));
			JRLog.trace(6,ret);
		}
		return ret;
	}

	public static Vector<String> getHdsFiles(JetUUniverse unv, JetRptReportSet rptset){
		long start = System.currentTimeMillis();
		Vector<String> ret = new Vector<String>(1);
		// The set overload catches any failure, logs it at error level 3, and returns what was
		// gathered so far.
		try{
			if(rptset != null){
				DataSet dataSet = ReportTools.getDataSet(rptset);
				if(dataSet != null && dataSet instanceof JetRptQueryDataSet){
					// The data source name is read with getDsName here, while the report overload
					// uses getDataSourceName.
					String srcname = ((JetRptQueryDataSet)dataSet).getDsName();
					JetUDatabase db =unv.getDatabase(srcname);
					String qryname = ((JetRptQueryDataSet)dataSet).getQueryName();
					JetUHierDataSource hds = db.getHierDataSourceByResourceName(qryname);
					if(hds != null){
						String xml = hds.getURIValue();
						if(xml.trim().length() > 0 && xml.indexOf(File.separator) <= -1){
							if(!ret.contains(xml)&&xml.indexOf("://")<=-1)
								ret.add(xml);
						}
						String xsd = hds.getXSDValue();
						if(xsd.trim().length() > 0 && xsd.indexOf(File.separator) <= -1){
							if(!ret.contains(xsd)&&xsd.indexOf("://")<=-1)
								ret.add(xsd);
						}
					}
				}
			}
		}catch(Exception ex){
			if(JRLog.isError(3))
				JRLog.error(3, ex);
		}
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: getHdsFiles(JetUUniverse unv, " +
										"JetRptReportSet rpt), cost: " + (System.currentTimeMillis()-start));
			JRLog.trace(6,ret);
		}
		return ret;
	}
	
	/**
	 *  Must a real Report Name with extension.
	 * */
	private static String baseFileName(String fullFileName){
		// Strips the folder part and Env.delXMLExt's changes, then one extension. For property
		// bundles it also strips up to two short locale segments: one that, counting its
		// separator, is under 4 characters long. With separator C, "Sales"C"fr"C"CA"+ext becomes
		// "Sales"C"fr"C"CA", then "Sales"C"fr", then "Sales". "Sales.cls" becomes "Sales", and a
		// name without a dot comes back unchanged.
		String fileName = new File(fullFileName).getName();
		fileName = Env.delXMLExt(fileName);

		int idx = fileName.lastIndexOf('.');
		if (idx > -1){
			if(fileName.substring(idx).equalsIgnoreCase(
					NLSResourceBundle.PROPS_FILE_EXTENSION)){
				fileName = fileName.substring(0, idx);
				idx = fileName.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
				if (idx > -1 && (fileName.length() - idx) < 4){
					fileName = fileName.substring(0, idx);
					idx = fileName.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
					if (idx > -1 && (fileName.length() - idx) < 4){
						fileName = fileName.substring(0, idx);
					}
				}
			} else {
				fileName = fileName.substring(0, idx);
			}
		}
		return fileName;
	}
	
	/**
	 *  Must a real Report Name with extension.
	 * */
	private static String getFileExtension(String fileName){
		// Returns the text from the last dot, dot included, or "" when there is none; "a.b.cls"
		// gives ".cls".
		fileName = Env.delXMLExt(fileName);
		int idx = fileName.lastIndexOf(".");
		return idx > -1 ? fileName.substring(idx) : "";
	}

	/**
	 * Return the Report or ReportSet attribute Name {"hasNlsSupport","needsDataResources").
	 * */
	public static Object[] getReportLogicProperties(String fileFullPathName) {
		// Returns two Booleans: index 0 says the report uses national language support, index 1
		// says it needs data resources. A missing file gives false, false. A read failure leaves
		// index 0 false and decides index 1 from the file name alone.
		Boolean[] iRet = {Boolean.FALSE, Boolean.FALSE };
		File file = new File(fileFullPathName);
		if (! file.exists()){
			return iRet;
		}
		
		// Holds the whole lower-cased file name, not just its extension. needsDataResources tests
		// it with endsWith.
		String ext = file.getName().toLowerCase();
		
		JetObject root = null;
		try{
			root = loadReportObject(fileFullPathName);
			iRet[0] = hasNlsSupport(root);
			iRet[1] = needsDataResources(ext, root);
		}catch(ReadFailureException e){
			if (JRLog.isError(2)){
				JRLog.error(2, "read failture:", e);
			}
			iRet[1] = needsDataResources(ext, null);
		}finally {
			// Frees the loaded root even when a check throws. instanceof is false for a null root,
			// so failed loads are skipped.
			if (root instanceof JetRootable){
				((JetRootable)root).free();
				root = null;
			}
		}

		return iRet;
	}
	
	/**
	 * A panel uses its own flag rules. A set counts when it is of the newer version or when any of
	 * its reports is NLS-enabled, and the loop stops at the first one. Any other root, null
	 * included, gives false.
	 */
	private static boolean hasNlsSupport(JetObject root){
		boolean bNLS = false;
		if (root instanceof JetRptReportPanel){
			bNLS = usesNationalLanguageSupport((JetRptReportPanel)root);
		} else if (root instanceof JetRptReportSet){
			JetRptReportSet rptSet = (JetRptReportSet)root;
			bNLS = isNewReportSetVersion(rptSet);
			String[] names = ((JetRptReportSet)root).getAllReportsName();
			for (int i = 0 ; ! bNLS && i < names.length ; i ++){
				bNLS = bNLS || usesNationalLanguageSupport(
							((JetRptReportSet)root).getReport(names[i]));
			}			
		}
		
		return bNLS;
	}
	
	/**
	 * A .wls file always needs data resources. For a report set, the answer is true as soon as one
	 * used data set reports resource type 1 or 2. Panels and a null root give false.
	 */
	private static boolean needsDataResources(String extenstion, JetObject root){
		if (extenstion.endsWith(".wls")){
			return true;
		}
		if (root instanceof JetRptReportSet){
			JetRptReportSet rptset = (JetRptReportSet)root;
			DataSet[] datasets = rptset.getUsedDataSet();

			for (DataSet dataset : datasets){
				int type = dataset.getDataResourceType(); 
				if (type == 1 || type == 2){
					return true;
				}
			}
		}

		return false;
	}

	private final static void printUsage(){
		System.out.println("Usage:  java <-Dreporthome=reporthome> jet.report.JReportUtil " +
				"[reportfile] [destFolder]");
		System.out.println("Copy all the relative files of the report to the destination folder.");
	}
	/**
	 * usage:java <-Dreporthome=reporthome> jet.report.JReportUtil reportfile destFolder
	 */
	public static void main(String[] args) {
        // Expects exactly two arguments, a report file or folder and an existing destination
        // folder; otherwise it prints usage. Collection is deep and uses environment paths.
        if (args.length == 2){ 
            Env.checkEnv(null);
            try {
            	Vector<String>[] resources = readReportResources(args[0],true,true,new String[0]);
            	 
				String destFolder = args[1];
				if (new File(destFolder).isDirectory()){
					if(!destFolder.endsWith(File.separator))
						destFolder += File.separator;
					
					File rptFile = new File(args[0]).getCanonicalFile();
					boolean isDir = rptFile.isDirectory();
					String rptFolder=isDir?rptFile.getPath():rptFile.getParent();
					String rptName=isDir?null:rptFile.getName();
					
					// Font and style-group entries are full paths and are copied as they are. The
					// other entries are names relative to the report folder. An I/O error on one
					// slot is logged and the remaining slots are still copied.
					if (resources!=null){
						for(int i=0;i<NUMOFIRT;i++){
							Vector<String> vi = resources[i];
							if (vi!=null){
				        		try {
									if (i == JReportUtil.IRT_FONT || i == JReportUtil.IRT_STYLEGROUP){
										FileUtil.copyFiles(vi, destFolder);
									}else{
										FileUtil.copyFiles(rptFolder, destFolder, vi);
									}
								} catch (IOException ioe) {
									if (JRLog.isError(2)){
										JRLog.error(2, "zipRptFile\n"+ioe.getMessage()
													,ioe);
									}
								}
							}
						}
					}
					// For a single report, its related report files and bundles are copied. The
					// folder listing after this excludes report files in that case, but includes
					// every file when a whole folder was given.
					if(!isDir){
						Vector<String> vFiles = listRelatedReportFiles(rptFolder,rptName);
						FileUtil.copyFiles(rptFolder, destFolder, vFiles);
					}

					Vector<String> vFiles = listFolderFiles(rptFolder,isDir);
					FileUtil.copyFiles(rptFolder, destFolder, vFiles);
				}else
					printUsage();
            } catch (Exception e) {
            	if (JRLog.isError(2)){
            		JRLog.error(2,"",e);
				}
            }
        }else
        	printUsage();
        // Exits with status 0 in every case, failures included, which are only logged.
        System.exit(0);
	}
	
	/**
	 * Builds three ints from the instance name. ret[0] sums each character times evStep, chosen by
	 * ie. ret[1] mixes every name character with every uid character, and stays 0 when uid is
	 * null. ret[2] mixes every name character with every character of the fixed suid string. int
	 * overflow wraps, so the results depend on the exact character order. An empty name returns
	 * {0, 0, 0}.
	 */
	public static int[] buildKeyRect(String instName, boolean ie, String uid){
		int[] ret = new int[3];
		ret[0] = ret[1] = 0;
		int evStep = ie ? 1234567890 : 987654321;
		int rtStep = 237523281;
		String suid = "examplevendor";
		for(int i = 0 ; i < instName.length(); i ++){
			ret[0] += instName.charAt(i) * evStep;
			int nameChar = instName.charAt(i);
			if (uid != null){
				for (int j = 0; j < uid.length(); j ++){
					int uidChar = uid.charAt(j);
					// Each step folds the running value back in, so for name "A" (65) and uid "B"
					// (66) the first step adds (0 + 65 + 66) * 65 * 66 * rtStep.
					ret[1] += (ret[1] + nameChar + uidChar) * nameChar * uidChar * rtStep;
				}
			}
			for (int j = 0; j < suid.length(); j ++){
					int suidChar = suid.charAt(j);
					ret[2] += (ret[2] + nameChar + suidChar) * nameChar * suidChar * rtStep;
				}
		}
		return ret;
	}
	
	/**
	 * collect and get the catelogfile,and the MemoryStore is use to store the Image data
	 * if the image is existed.
	 */
	public static Hashtable<String, List<?>> getImgMappingTable(JetRptReportSet reportSet,
			File catalogFile, MemoryStore ms) {
		// Merges the per-report tables. putAll lets a later report's entry replace an earlier one
		// with the same picture name.
		Hashtable<String, List<?>> resultTbl = new Hashtable<String, List<?>>();
		String[] rptInstNames = reportSet.getAllReportsName();
		for (String rptInstName : rptInstNames) {
			resultTbl.putAll(getImgMappingTable(reportSet.getReport(rptInstName),
					catalogFile, ms));
		}
		return resultTbl;
	}
	
	public static Hashtable<String, List<?>> getImgMappingTable(JetRptReport report,
			File catalogFile, MemoryStore ms) {
		// Maps each referenced, non-embedded picture name to a two-element list: the loaded Image,
		// or a path string when none loaded, then the image type. The first occurrence of a name
		// wins. imgBasedPath is the catalog file's own path, used to resolve relative file names.
		ImageProvider provider = ImageProviderFactory.createDefaultImageProvider(
				catalogFile, ms);
		Hashtable<String, List<?>> resultTbl = new Hashtable<String, List<?>>();
		TreeIterater tIt = new TreeIterater(report, false);
		JetObject curObj = null;
		String imgBasedPath = catalogFile.getPath();
		while ((curObj = (JetObject) tIt.next()) != null) {
			if (curObj instanceof JetRptPicture) {
				JetRptPicture pict = (JetRptPicture) curObj;
				// Embedded pictures and pictures whose bFPictureName flag is set are skipped. Only
				// sNPictureName references are mapped.
				if (pict.isEmbed() || pict.bFPictureName) {
					continue;
				}
				// NOT EMBED: USE SNPICTRURE
				String pictName = pict.sNPictureName; 
				if (pictName == null || resultTbl.containsKey(pictName )) {
					continue;
				}

				putImageMapping(pictName, imgBasedPath,
						provider.getImageResource(pict, null), resultTbl);
				
			} else if (curObj instanceof JetRptMap) {
				JetRptMap map = (JetRptMap) curObj;
				// Data-driven or embedded maps are skipped. Only the map's src image property is
				// considered.
				if (map.isData.booleanValue() || map.isEmbed()) {
					continue;
				}
				collectImageProperty(map.src, imgBasedPath, provider, resultTbl);
			} else {
				Iterator<JetProperty> pIt = curObj.getProperties().values().iterator();
				while (pIt.hasNext()) {
					JetProperty prop = pIt.next();
					if (prop instanceof JetImgProperty) {
						collectImageProperty((JetImgProperty) prop, imgBasedPath,
								provider, resultTbl);
					} else if (prop instanceof JetImgVector) {
						collectImageVector((JetImgVector) prop, imgBasedPath,
								provider, resultTbl);
					}
				}
			}
		}
		return resultTbl;
	}
	
	/**
	 * Embedded images are skipped, as are images whose value is set by formatting, by a BL binding
	 * or by another object; the map holds only fixed names.
	 */
	private static void collectImageProperty(JetImgProperty imgProp,
			String imgBasedPath, ImageProvider provider, Hashtable<String, List<?>> resultTbl) {
		if (imgProp.isEmbed()) {
			return;
		}
		if (imgProp.isChagneByFmtt() || imgProp.isChangeByBL() || imgProp.isChangeByOther()) {
			return;
		}
		String pictName = imgProp.get();
		if (pictName != null && !resultTbl.containsKey(pictName)) {
			putImageMapping(pictName, imgBasedPath, provider.getImageResource(imgProp),
					resultTbl);
		}
	}
	
	/**
	 * Names and resources are paired by index, so getImageResources must return at least one entry
	 * per name. "\t" entries are blank markers and are not mapped.
	 */
	private static void collectImageVector(JetImgVector imgProp, String imgBasedPath,
			ImageProvider provider, Hashtable<String, List<?>> resultTbl) {
		if (imgProp.isEmbed()) {
			return;
		}
		if (imgProp.isChagneByFmtt() || imgProp.isChangeByBL() || imgProp.isChangeByOther()) {
			return;
		}
		List<String> pictNames = imgProp.get();
		List<ImageResource> irs = provider.getImageResources(imgProp);
		int size = pictNames.size();
		for (int i = 0; i < size; i++) {
			String pictName = pictNames.get(i);
			if (pictName != null && ! "\t".equals(pictName) && !resultTbl.containsKey(pictName)) {
				putImageMapping(pictName, imgBasedPath, irs.get(i), resultTbl);
			}
		}
	}
	
	/**
	 * The list layout is fixed: element 0 is an Image or a String, element 1 is the image type.
	 * setImgMappingtable casts element 1 to Integer and embeds only when element 0 is an Image.
	 */
	private static void putImageMapping(String pictName, String imgBasedPath,
			ImageResource ir, Hashtable<String, List<?>> resultTbl) {
		if (resultTbl.containsKey(pictName)) {
			return;
		}
		List<Object> value = new Vector<Object>(2);
		// Without a loaded image, a name FileUtil recognises as a file is stored as a path,
		// relative names being joined to imgBasedPath. Other names are stored as they are.
		if (ir.getImage() == null) {
			if (FileUtil.isFileFormat(pictName)) {
				if (new File(pictName).isAbsolute()) {
					value.add(pictName);
				} else {
					value.add(FileUtil.getFilePath(imgBasedPath, pictName));
				}
			} else {
				value.add(pictName);
			}
		} else {
			value.add(ir.getImage());
		}
		value.add(ir.getImageType());
		resultTbl.put(pictName, value);

	}
	
	/**
	 * Set all the images which existed in the mappingTable into the dataStruct
	 */
	public static void setImgMappingtable(JetRptReportSet reportSet,
			Hashtable<String, List<?>> mappingTable) {
		// Applies one shared table to every report in the set.
		String[] rptInstNames = reportSet.getAllReportsName();
		for (String rptInstName : rptInstNames) {
			setImgMappingtable(reportSet.getReport(rptInstName), mappingTable);
		}
	}
	
	public static void setImgMappingtable(JetRptReport report,
			Hashtable<String, List<?>> mappingTable) {
			// Reverse of getImgMappingTable: walks the same objects with the same skip rules. Only
			// entries holding an Image are embedded, and path-only entries leave the reference as
			// it is.
			TreeIterater tIt = new TreeIterater(report, false);
			JetObject curObj = null;
			while ((curObj = (JetObject) tIt.next()) != null) {
				if (curObj instanceof JetRptPicture) {
					JetRptPicture pict = (JetRptPicture) curObj;
					if (pict.isEmbed() || pict.bFPictureName) {
						continue;
					}
					String pictName = pict.sNPictureName; 
					if (pictName == null) {
						continue;
					}
					List<?> value = mappingTable.get(pictName);
					if (value == null || !(value.get(0) instanceof Image)) {
						continue;
					}
					pict.setEmbedImage((Image)value.get(0), ((Integer)value.get(1)).intValue());
				} else if (curObj instanceof JetRptMap) {
					JetRptMap map = (JetRptMap) curObj;
					if (map.isData.booleanValue() || map.isEmbed()) {
						continue;
					}
					embedImageProperty(map.src, mappingTable);
				} else {
					Iterator<JetProperty> pIt = curObj.getProperties().values().iterator();
					while (pIt.hasNext()) {
						JetProperty prop = pIt.next();
						if (prop instanceof JetImgProperty) {
							embedImageProperty((JetImgProperty) prop, mappingTable);
						} else if (prop instanceof JetImgVector) {
							embedImageVector((JetImgVector) prop, mappingTable);
						}
					}

				}
			}
	}
	
	/**
	 * Embeds only fixed, non-embedded names that map to an Image. The stored type is unboxed from
	 * element 1.
	 */
	private static void embedImageProperty(JetImgProperty imgProp, Hashtable<String, List<?>> mappingTable) {
		if (imgProp.isEmbed()) {
			return;
		}
		if (imgProp.isChagneByFmtt() || imgProp.isChangeByBL() || imgProp.isChangeByOther()) {
			return;
		}

		String pictName = imgProp.get();
		if (pictName == null) {
			return;
		}
		List<?> value = mappingTable.get(pictName);
		if (value == null) {
			return;
		}
		if (value.get(0) instanceof Image) {
			imgProp.setEmbedImage(new ImageResource((Image)value.get(0), (Integer)value.get(1)));
		}
	}
	
	/**
	 * Unlike embedImageProperty, this one returns early on a null table.
	 */
	private static void embedImageVector(JetImgVector imgProp, Hashtable<String, List<?>> mappingTable) {
		if (imgProp.isEmbed()) {
			return;
		}
		if (mappingTable == null) {
			return;
		}
		if (imgProp.isChagneByFmtt() || imgProp.isChangeByBL() || imgProp.isChangeByOther()) {
			return;
		}

		List<String> pictNames = imgProp.get();
		boolean hasOneEmbed = false;
		int size = pictNames.size();
		// Blank "\t" entries add no element, so irs can be shorter than the name list. Names not
		// in the table or mapped to a path get BLANK_IMAGERES, and the list is set only if at least one image was
		// embedded.
		List<ImageResource> irs = new Vector<ImageResource>(size);

		for (int i = 0; i < size; i++) {
			String pictName = pictNames.get(i);
			if ("\t".equals(pictName)) { // *** BLANK ***//
				continue;
			}
			if (pictName == null) {
				irs.add(ImageResource.BLANK_IMAGERES);
				continue;
			}
			List<?> value = mappingTable.get(pictName);
			if (value == null) {
				irs.add(ImageResource.BLANK_IMAGERES);
				continue;
			}
			if (value.get(0) instanceof Image) {
				irs.add(new ImageResource((Image)value.get(0), (Integer)value.get(1)));
				hasOneEmbed = true;
			} else {
				irs.add(ImageResource.BLANK_IMAGERES);
			}
		}

		if (hasOneEmbed) {
			imgProp.setEmbedImages(irs);
		}
	}

	/**
	 * Rewrites renamed universe names in place across a report set or LC tree. Each object is
	 * visited with a Scope that tells which catalog, report and query its names belong to.
	 * looppedSharedObjs exists only during replaceInReportSet or replaceInLcObject, and
	 * replaceInSharedObject needs it non-null.
	 */
	static class ResourceReplacer {
		/** 
		 * 由于部分属性在Set层面与Report层面之间传递，
		 * 查找Resource时需要使用上层Report scope.
		 */
		private static final List<String> parentScopeProperties = new Vector<String>(12);
		static{
			// replaceInProperties checks membership by property definition name. A property not
			// listed here has its change-by value resolved in the object's own scope.
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.Background));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToDHTML));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.border_top_color));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.border_right_color));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.border_left_color));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
			parentScopeProperties.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
		}
		
		/**
		 * Each map goes from a DataEntry key, built from query info plus the old name, to the new
		 * name. The lookup methods must build keys exactly as the caller built them, or nothing
		 * matches.
		 */
		Map<DataEntry,String> renamedColNames;
		Map<DataEntry,String> renamedQuBvNames;
		Map<DataEntry,String> renamedDatasrcNames;
		Map<DataEntry,String> renamedSecuNames;
		
		/**
		 * 记录遍历过的(可能)被引用的对象实例,以防循环遍历.
		 * */
		Set<JetObject> looppedSharedObjs; 
		
		/**
		 * Only the column map is replaced by an empty table when null, because replaceColumnName
		 * calls isEmpty on it directly. The other maps are null-checked where they are read.
		 */
		ResourceReplacer(Map<DataEntry,String> renamedColNames,Map<DataEntry,String> renamedQuBvNames,
				Map<DataEntry,String> renamedDatasrcNames,
				Map<DataEntry,String> renamedSecuNames){
			this.renamedColNames = renamedColNames;
			this.renamedQuBvNames = renamedQuBvNames;
			this.renamedDatasrcNames = renamedDatasrcNames; 
			this.renamedSecuNames = renamedSecuNames;
			if(this.renamedColNames==null){
				this.renamedColNames = new Hashtable<DataEntry,String>();
			}
		}
		
		/**
		 * Reports are handled first, each in its own report scope. The set's data sets follow, in
		 * a scope with only the catalog. The visited set is cleared in finally, so a failure
		 * leaves no shared-object state behind.
		 */
		private void replaceInReportSet(JetRptReportSet rptset, JetUUniverse unv) {
			if(JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage"
						+"#Object=REPORTSET, Inst="+rptset.getInstNameDirectly()+",START.");
			}

			looppedSharedObjs = new HashSet<JetObject>();
			try{
				List<JetObject> children = rptset.getReports().getChildren();
				for(JetObject o : children){
					replaceInReport((JetRptReport) o, unv);
				}
	
				Scope scope = new Scope(null, unv, null);
				children = rptset.getDataSets().getChildren();
				for(JetObject o : children){
					replaceInObject(o, scope);
				}
			}finally{
				if(JRLog.isTrace(7)){
					JRLog.trace(7,"ReplaceResourceUsage"
							+"#Object=REPORTSET, Inst="+rptset.getInstNameDirectly()+",END.");
				}
				//for reset
				looppedSharedObjs.clear();
				looppedSharedObjs = null;
			}
		}

		/**
		 * The LC object serves as the report in the scope, so its children resolve names against
		 * it.
		 */
		private void replaceInLcObject(JetLCObject lcObj, JetUUniverse unv) {
			if(JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage"
						+"#Object=LCOBJECT, Inst="+lcObj.getInstNameDirectly()+",START.");
			}

			looppedSharedObjs = new HashSet<JetObject>();
			try{
				Scope scope = new Scope(lcObj, unv, null);
				List<JetObject> children = lcObj.getChildren();
				for(JetObject o : children){
					replaceInObject(o, scope);
				}
			}finally{
				if(JRLog.isTrace(7)){
					JRLog.trace(7,"ReplaceResourceUsage"
							+"#Object=LCOBJECT, Inst="+lcObj.getInstNameDirectly()+",END.");
				}
				//for reset
				looppedSharedObjs.clear();
				looppedSharedObjs = null;
			}
		}

		@SuppressWarnings("unchecked")
	    private void replaceInReport(JetRptReport report,JetUUniverse unv) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "ReplaceResourceUsage"
						+ "#Object=REPORT, Inst="
						+ report.getInstNameDirectly() + ",START.");
			}

			// PROPERTIES
			String propName = PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeDataResourceType);
			List<String> actDrTypeVec = ((JetVector) report.nameToProperty(propName)).get();
			if (!actDrTypeVec.isEmpty()) {
				List<String> actDsNameVec = ((JetVector) report
						.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeDSName)))
						.get();
				List<String> actQuNameVec = ((JetVector) report
						.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeQueryName)))
						.get();
				List<String> actBvNameVec = ((JetVector) report
						.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeBLName)))
						.get();
				List<String> actNameVec = ((JetVector) report
						.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChange)))
						.get();
				int allSize = actDrTypeVec.size();
				for (int i = 0; i < allSize; i++) {
					int actDrType = Integer.parseInt(actDrTypeVec.get(i));
					String actDsName = actDsNameVec.get(i);
					String actName = actNameVec.get(i);
					// Type 2 entries refer to a business view and use the BV name list. Every
					// other type uses the query name list.
					if (actDrType != 2) { // COMMON
					String actQuName = actQuNameVec.get(i);
					QueryInfo q2 = new QueryInfoImpl("", actDsName, actQuName, null, actDrType);
					Scope s2 = new Scope(report, unv, q2);
					String nName = replaceColumnName(actName, false, s2);
					if (nName != null) {
						actNameVec.set(i, nName);
						if (JRLog.isTrace(6)) {
							JRLog.trace(
									6,
									"ReplaceResourceUsage#Report#OnParamValChage[" + i + "]"
											+ "(Inst=" + report.getInstNameDirectly()
											+ "), ColumnName:" + actName + "->" + nName);
						}
					}
					String nActQuName = lookupQueryName("", actDsName, actQuName, false);
					if (nActQuName != null) {
						actQuNameVec.set(i, nActQuName);
						if (JRLog.isTrace(6)) {
							JRLog.trace(
									6,
									"ReplaceResourceUsage#Report#OnParamValChage[" + i + "]"
											+ "(Inst=" + report.getInstNameDirectly()
											+ "),QueryName:" + actQuName + "->" + nActQuName);
						}
					}
					} else { // BV
					String actBvName = actBvNameVec.get(i);
					QueryInfo q2 = new QueryInfoImpl("", actDsName, null, actBvName, actDrType);
					Scope s2 = new Scope(report, unv, q2);
					String nName = replaceColumnName(actName, false, s2);
					if (nName != null) {
						actNameVec.set(i, nName);
						if (JRLog.isTrace(6)) {
							JRLog.trace(
									6,
									"ReplaceResourceUsage#Report#OnParamValChage[" + i + "]"
											+ "(Inst=" + report.getInstNameDirectly()
											+ "),BLColumnName:" + actName + "->" + nName);
						}
					}
					String nActBvName = lookupQueryName("", actDsName, actBvName, true);
					if (nActBvName != null) {
						actBvNameVec.set(i, nActBvName);
						if (JRLog.isTrace(6)) {
							JRLog.trace(
									6,
									"ReplaceResourceUsage#Report#OnParamValChage[" + i + "]"
											+ "(Inst=" + report.getInstNameDirectly()
											+ "),BVNAME:" + actBvName + "->" + nActBvName);
						}
					}
					}
					String nActDsName = lookupDataSourceName("", actDsName);
					if (nActDsName != null) {
						actDsNameVec.set(i, nActDsName);
						if (JRLog.isTrace(6)) {
							JRLog.trace(
									6,
									"ReplaceResourceUsage#Report#OnParamValChage[" + i + "]"
											+ "(Inst=" + report.getInstNameDirectly()
											+ "),DSNAME:" + actDsName + "->" + nActDsName);
						}
					}
				}
			}
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "ReplaceResourceUsage#Object=REPORT, Inst="
						+ report.getInstNameDirectly() + ",PROPERTEIS-END.");
			}

			// IMPORTANT!!! SET SCOPE ,NOT JUST SAME AS REPORT!!!!
			Scope scope = new Scope(report, unv, null);
			// Only report bodies, filter-control containers, on-the-fly formula sets, parameter
			// sets and bursting schemas are walked. Other report children keep their names.
			List<JetObject> subs = report.getChildren();
			for (JetObject sub : subs) {
				if ((sub instanceof JetRptReportBody)
						|| (sub instanceof JetRptBnFilterCtrlContainer)
						|| (sub instanceof JetRptFlyFormulaMeasureSet)
						|| (sub instanceof JetRptFlyParameterSet)
						|| (sub instanceof JetRptBurstingSchema)) {
					replaceInObject(sub, scope);
				}
			}

			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "ReplaceResourceUsage#Object=REPORT, Inst="
						+ report.getInstNameDirectly() + ",END.");
			}
		}

		/**
		 * Dispatches by object kind. Data containers, filter trees, typed filters, formula sets,
		 * message actions and page starts are handed off and not recursed here. Every other object
		 * has its own properties handled, then its children visited when it is JetContainable.
		 * Only a JetRptDataSet changes the scope its children see, to its own query info.
		 */
		private void replaceInObject(JetObject jObj,Scope parentScope){
			Scope selfScope = parentScope;
			if (jObj instanceof IDataContainer){
				replaceInDataContainer(jObj, parentScope);				
			} else if(jObj instanceof JetFilterExpression){
				replaceInFilterTree((JetFilterExpression)jObj, parentScope);	
			}else if(jObj instanceof JetRptTypedFilterExpression){
				JetRptTypedFilterExpression tc = (JetRptTypedFilterExpression)jObj;
				replaceInFilterTree(tc.getJetFilterExpression(),parentScope);
			}else if(jObj instanceof JetRptFlyFormulaMeasureSet){
				replaceInFlyFormulaTree((JetRptFlyFormulaMeasureSet)jObj, parentScope);
			} else if (jObj instanceof JetRptMsgToActionItem ){
				//***Msg Action自身不包含Resource Ref，只能查找Action中的Resource Property****//
				replaceInSharedObject((JetObject)((JetRptMsgToActionItem)jObj).getRefAction(), parentScope);
			} else if (jObj instanceof JetRptPageStart){
				replaceInSharedObject(((JetRptPageStart)jObj).getPagePanel(), parentScope);
			} else {
				//***Because other linketd object need reference?(referenced objec dataSet)
				//Thus "parentScope" instaed of "selfScope"***//
				if (JRLog.isTrace(7)){
					JRLog.trace(7, "ReplaceResourceUsage#Object="+
							jObj.getClass().getSimpleName()
							+", Inst="+ jObj.getInstNameDirectly()+
							", pScope = "+parentScope+",sScope = "+selfScope+". START.");
				}

				// The Column property is qualified or not according to the sort's own
				// isBLColumnName, not the scope's BL flag.
				if (jObj instanceof JetRptSort){
					//"Column" property of Sort Object may instead of it's Parent.
					JetProperty prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Column));
					replaceResourceProperty(prop, ((JetRptSort)jObj).isBLColumnName(), selfScope);
				}else if(jObj instanceof JetRptFilterControl){
					replaceInFilterControl((JetRptFilterControl)jObj, parentScope);
				}else if(jObj instanceof JetRptTextField){
					// Link and property handling runs first; BindColumn is then qualified
					// according to the scope's BL flag.
					replaceInLinkedObject(jObj, parentScope, selfScope);
					JetProperty prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BindColumn));
					replaceResourceProperty(prop, selfScope.isBL(), selfScope);
				}else if(jObj instanceof JetRptTableColumn){
					JetProperty prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BindDataName));
					replaceResourceProperty(prop, selfScope.isBL(), selfScope);
				}else if(jObj instanceof JetRptSubLink){
					replaceInSubLink((JetRptSubLink)jObj, parentScope);
				}else if(jObj instanceof JetUParameter){
					replaceInUniverseParameter((JetUParameter)jObj, parentScope);
				}else if(jObj instanceof JetRptChartShValRangeCtrlItems){
					JetProperty prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BasedOnSpecified));
					replaceResourceProperty(prop, selfScope.isBL(), selfScope);
				}else if(jObj instanceof JetRptChartDataMarker
						||jObj instanceof JetRptChartShowValueFunc){
					replaceInLinkedObject(jObj, parentScope, selfScope);
					//*First That，DataSet on JetRptChartShowValueFunc is not IDataContainer,
					// which is same as JetRptDataSet，Thus JetRptChartShowValueFunc can not be IDataContainer).
					//But JetRptDataSet should has two properties below instead of
					//we just simplely ref its parent object dataContainer. *//
					JetProperty prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ShowValueName));
					replaceResourceProperty(prop, selfScope.isBL(), selfScope);
				}else if(jObj instanceof JetRptBurstingSchema){
					//note there should not to update the scope!
					replaceInBursting((JetRptBurstingSchema)jObj, parentScope.getCatalog());
				}else if(jObj instanceof JetRptDataSet){
					//replace the data scope!
					replaceInDataSet((JetRptDataSet)jObj, parentScope.getCatalog());
					// Built after the data set's own names are replaced, from its query info, so
					// children of the data set look names up in that query.
					selfScope = new Scope(parentScope.getReport(), parentScope.getCatalog(),
							((JetRptDataSet)jObj).getQueryInfo());
				}else if(jObj instanceof JetRptConditionCtrlProp){
					replaceInConditionCtrl((JetRptConditionCtrlProp)jObj, selfScope);
				}else if(jObj instanceof JetLCRefreshObj){
					replaceInRefreshObj((JetLCRefreshObj)jObj,parentScope.getCatalog());
				}else {
					replaceInLinkedObject(jObj, parentScope, selfScope);
				}
				if ((jObj instanceof JetContainable)){
					List<JetObject> subs = jObj.getChildren();
					for(JetObject sub:subs){
						replaceInObject(sub, selfScope);
					}
				}
				if (JRLog.isTrace(7)){
					JRLog.trace(7, "ReplaceResourceUsage#Object="+
							jObj.getClass().getSimpleName()
							+", Inst="+ jObj.getInstNameDirectly()+
							", pScope = "+parentScope+",sScope = "+selfScope+". END.");
				}

			}
		}
		
		/**
		 * A container that does not inherit its data set gets a new DCScope for its own names.
		 * Links between containers resolve the main column in the parent scope and the sub column
		 * in the container's scope.
		 */
		private void replaceInDataContainer(JetObject jObj,Scope parentScope){
			Scope selfScope = parentScope;
			if (! ((IDataContainer)jObj).isInheritDataSet()){
				selfScope = new DCScope(parentScope.getCatalog(), parentScope.getReport(), (IDataContainer)jObj);
			}			
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "ReplaceResourceUsage#Object="+
						jObj.getClass().getSimpleName()
						+", Inst="+ jObj.getInstNameDirectly()+
						", pScope = "+parentScope+",sScope = "+selfScope+". START.");
			}	
			replaceInLinkedObject(jObj, parentScope, selfScope);
			if(jObj instanceof JetRptChartOrgNode){
				JetProperty prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ParentCol));
				replaceResourceProperty(prop, selfScope.isBL(), selfScope);
				prop = jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ChildCol));
				replaceResourceProperty(prop, selfScope.isBL(), selfScope);
			}else if(jObj instanceof jet.report.chart.JetRptChartPlatform){
				replaceInChartDefinition((jet.report.chart.JetRptChartPlatform)jObj, selfScope);
			}
			{
			List<JetObject> subs = jObj.getChildren();
			for(JetObject sub:subs){
				if (sub instanceof JetRptSubLink){
					replaceInDataContainerLink((JetRptSubLink)sub,selfScope,parentScope	);
				}else{
					replaceInObject(sub, selfScope);	
				}
			}
			}
			
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage#Object="+
						jObj.getClass().getSimpleName()
						+", Inst="+ jObj.getInstNameDirectly()+
						", pScope = "+parentScope+",sScope = "+selfScope+". END.");
			}
		}
		
		/**
		 * Acts only when the control is driven by another object. Without an explicit query the
		 * value is resolved in the current scope. With one, the value, then the query or BV name,
		 * then the data source are replaced in that order, so each lookup still sees old names.
		 */
		private void replaceInConditionCtrl(JetRptConditionCtrlProp ccPropObj,Scope scope){
			if(!ccPropObj.isChangeByOther()) return;
			//***includes ParamValue && DataSource && Query/BlName***//
			QueryInfo q =  ccPropObj.getChangeByScope();
			if(q==null){
				JetProperty p = ccPropObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ParamValue));
				replaceResourceProperty(p, scope.isBL(), scope);
			}else{
				Scope sc2 = new Scope(null,scope.getCatalog(),q);
				JetProperty p = ccPropObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ParamValue));
				replaceResourceProperty(p, scope.isBL(), sc2);
				
				p = ccPropObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CatalogName));
				String catName = ((JetString)p).get();
				if(q.getDataResoureType()!=2){	//*** QUERY ***//
					p = ccPropObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.queryName));
					replaceQueryOrBvName((JetString)p,catName,q.getDatasourceName(), false);
				}else{	//*** BV QUERY***// 
					p = ccPropObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.blName));
					replaceQueryOrBvName((JetString)p,catName,q.getDatasourceName(), true);
				}
				
				p = ccPropObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.dsName));
				replaceDataSourceName((JetString)p,catName);

			}
		}
		
		/**
		 * Applies every renamed column to the chart definition by its bare old name, without
		 * matching the entry's query info against the chart. The definition is set back even when
		 * nothing changed. The before-text is captured only when level-6 tracing is on.
		 */
		private void replaceInChartDefinition(jet.report.chart.JetRptChartPlatform chartObj,Scope scope){
			Iterator<Map.Entry<DataEntry,String>> eIt = renamedColNames.entrySet().iterator();
			ChartDefinition def = chartObj.getChartDefinition();
			String oStr = null;
			if(JRLog.isTrace(6))
				oStr = def.writeToString();
			while(eIt.hasNext()){
				Map.Entry<DataEntry,String> e = eIt.next();
				def.processReplaceChartDefinition(e.getKey().getName(),e.getValue());
			}
			chartObj.setDefinition(def);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"ReplaceResourceUsage#ATTRIBUTE#ChartDefinition"+
						"(Inst="+chartObj.getInstNameDirectly()+"):"+oStr+"->"+def.writeToString());
		}


		/**
		 * The first bursting data set is looked up by instance name, and its key columns are
		 * resolved in its query. The recipient query always uses data resource type 0, so no name
		 * here is qualified and the recipient query name is looked up as a query, not a BV.
		 * burstingDataSets must have at least one entry.
		 */
		private void replaceInBursting(JetRptBurstingSchema bsObj,JetUUniverse unv){
			//****DataResouceType应该与Query1/BV1相同 **//
			int dataresourceType = 0;
			Boolean isQDNValue = false;
			
			//*SET1*//
			String q1InstName = (String)bsObj.burstingDataSets.get().get(0);
			JetRptDataSet ds = (JetRptDataSet)bsObj.nameToObject(q1InstName);
			if(ds!=null){
				Scope scope1 = new Scope(null, unv, ds.getQueryInfo());
				replaceResourceProperty(bsObj.burstingKeyColumns, isQDNValue, scope1);
			}
			
			//*SET2*//
			String q2Dsn = bsObj.recipientDatasourceName.get();
			String q2Name = bsObj.recipientQueryName.get();
			
			
			QueryInfo q2 = new QueryInfoImpl("", q2Dsn, q2Name, null, dataresourceType);
			Scope scope2 = new Scope(null, unv, q2);
			
			replaceResourceProperty(bsObj.recipientColumns, isQDNValue, scope2);
			replaceResourceProperty(bsObj.recipientMappingDisk, isQDNValue, scope2);
			replaceResourceProperty(bsObj.recipientMappingFTP, isQDNValue, scope2);
			
			replaceResourceProperty(bsObj.recipientMappingGroup, isQDNValue, scope2);
			replaceResourceProperty(bsObj.recipientMappingMail, isQDNValue, scope2);
			replaceResourceProperty(bsObj.recipientMappingRole, isQDNValue, scope2);
			replaceResourceProperty(bsObj.recipientMappingServerVersionSystem, isQDNValue, scope2);
			replaceResourceProperty(bsObj.recipientMappingUser, isQDNValue, scope2);

			replaceQueryOrBvName(bsObj.recipientQueryName, "", q2Dsn,
					(dataresourceType == 2));

			replaceDataSourceName(bsObj.recipientDatasourceName, "");
		}

		/**
		 * The visited set stops a shared mode, action or page panel from being processed twice and
		 * ends reference cycles. Modes handle each render's properties and the actions of its
		 * events. Composite actions follow each sub-action's action reference. Atomic actions
		 * rewrite constant column arguments. Page panels walk their children with replaceInObject.
		 */
		private void replaceInSharedObject(JetObject sharedObj,Scope scope){
			if(sharedObj ==null) return;
			if (looppedSharedObjs.contains(sharedObj)) return;
			looppedSharedObjs.add(sharedObj);
			
			if(sharedObj instanceof JetRptMode){
				List<?> children = ((JetRptMode)sharedObj).getChildren();
				for(Object o : children){
					JetObject render = (JetObject) o;
					replaceInProperties(render, scope,scope);

					//*** REPLACE MODED ACTION ****//
					List<?> e2aItems = render.getChildren();
					if(e2aItems==null||e2aItems.isEmpty()) continue;
					for(Object e2a : e2aItems){
						JetRptEventToActionItem item = (JetRptEventToActionItem)e2a;
						replaceInSharedObject((JetObject)item.getRefAction(), scope);
					}
				}
			}else if(sharedObj instanceof JetRptAction){
				//*** for action ref logic ****//
				List<?> children =((JetRptAction)sharedObj).getChildren();
				for(Object o : children){
					JetObject subAct = (JetObject) o;
					JetQualifyReference refObj = (JetQualifyReference)subAct.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.action));
					replaceInSharedObject((JetObject)refObj.getObject(), scope);	
				}
			}else if(sharedObj instanceof JetRptAtomicAction){
				Scope nameScope = scope;
				// A custom atomic action of any type but 3 that applies to a report object
				// resolves column arguments in the query of the data set bound to that object. The
				// qualified flag still comes from the outer scope.
				if(sharedObj instanceof JetRptCustomAtomicAction){
					JetRptCustomAtomicAction atomic = (JetRptCustomAtomicAction)sharedObj;
					int actType = atomic.getCustomizeActionType();
					if(actType!=3){
						AtomicParamArgExp applyTo = ((JetRptCustomAtomicAction)sharedObj).getApplyTo();
						if(applyTo instanceof JetRptAtomicParamJRObjArgExp){
							JetRptObject obj = (JetRptObject)((JetRptAtomicParamJRObjArgExp)applyTo).getValue();
							IDataContainer idc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
							JetRptDataSet ds = (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idc);
							QueryInfo q2 = ds.getQueryInfo();
							nameScope = new Scope(scope.getReport(),scope.getCatalog(),q2);
						}
					}
				}
				
				TreeIterater tIt = new TreeIterater(sharedObj, false, false);
				JetObject o;
				while((o = (JetObject)tIt.next()) != null){
					if (o instanceof JetRptAtomicParamColumnArgExp){
						Object oldVal = ((JetRptAtomicParamColumnArgExp)o).getValue();
						if(oldVal instanceof String){
							String nValue = replaceColumnName((String)oldVal, scope.isBL(), nameScope);
							// for Const only!
							if(nValue!=null){
								((JetRptAtomicParamColumnArgExp)o).setConst(nValue);
								if (JRLog.isTrace(6)){
									JRLog.trace(6, "ReplaceResourceUsage#ACTIONPARAM#"+
										"ARGVALUE(Inst="+o.getInstNameDirectly()+"):"+
											oldVal+"->"+nValue);
								}
							}
						}
					}
				}
			}else if(sharedObj instanceof JetRptPagePanel){
				//RootPagePanel.
				List<?> children =((JetRptPagePanel)sharedObj).getChildren();
				for(Object o : children){
					JetObject jObj = (JetObject) o;
					replaceInObject(jObj,scope);
				}
			}
		}
		
		/**
		 * The first child of each conditional format is taken as its filter expression. Formats
		 * without children are skipped.
		 */
		private void replaceInConditionalFormats(JetRptConditionalFormatList condiFmtObj, Scope scope){
			if(condiFmtObj==null) return ;
			List<?> children = condiFmtObj.getChildren();
			if (children == null || children.isEmpty()) return;
			
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#CONDIFMTSETTING. START.");
			}


			for (Object c : children){
				if (c instanceof JetRptConditionalFormat){
					List<?> subs = ((JetRptConditionalFormat)c).getChildren();
					if (subs != null && !subs.isEmpty()){
						JetFilterExpression exp = (JetFilterExpression) subs.get(0);
						replaceInFilterTree(exp, scope);
					}
				}
			}

			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#CONDIFMTSETTING. END.");
			}
		}
		
		/**
		 * Visits every node of the filter tree. Parameter values are resolved unqualified in the
		 * current scope. Formula and reference nodes with no query info of their own use their
		 * qualify flag in the current scope. Query type 1 is resolved as a common query (type 0)
		 * and type 5 as a qualified business view (type 2), with the node's query or BV name and
		 * data source renamed last. Other query types are left unchanged.
		 */
		private void replaceInFilterTree(JetFilterExpression jFilterExp,Scope scope){
			if(jFilterExp==null) return ;
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "ReplaceResourceUsage#Object=FILTERTREE,"+
					    "Inst="+jFilterExp.getInstNameDirectly()+". START.");
			}
			
			TreeIterater tIt = new TreeIterater(jFilterExp, false);
			JetFilterExpression exp = null;
			while((exp = (JetFilterExpression) tIt.next()) != null){
				if (exp instanceof JetParameterExpression){
					JetProperty p = exp.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.parameterValue));
					replaceResourceProperty(p, false, scope);
				}else if (exp instanceof JetFormulaExpression || exp instanceof JetReferenceExpression){
					///*qeury column or formula*///
					JetFilterQueryInfoProperty qInfoProp = null;
					JetProperty editColProp = null;
					boolean isQualifyName = false;
					if (exp instanceof JetFormulaExpression){
						JetFormulaExpression formula = (JetFormulaExpression)exp;
						editColProp = formula.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.formulaName));
						qInfoProp = formula.getQueryInfoProperty();
						isQualifyName = formula.isQualifyName();
					} else {
						JetReferenceExpression reference = (JetReferenceExpression)exp;
						editColProp = reference.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.refAttributeName));
						qInfoProp = reference.getQueryInfoProperty();
						isQualifyName = reference.isQualifyName();
					}
					jet.universe.tools.QueryInfo xQInfo = qInfoProp.convertToQueryInfo();
					if (xQInfo == null){
						replaceResourceProperty(editColProp, isQualifyName, scope);
					} else {
						///*query column with special query info, maybe common/bv/microstrategy/orgcle2*///
						QueryInfo cQInfo = scope.getQueryInfo();
						String dsName = xQInfo.getDSName();
						int xQType = xQInfo.getQueryType(); 
						if (xQType == 1){
							////Common: query name must a real name in current report context/////
							QueryInfo q2 = new QueryInfoImpl(cQInfo.getCatalogName(), dsName,
									xQInfo.getQueryName(), null, 0);
							Scope s2 = new Scope(scope.getReport(), scope.getCatalog(), q2);
							replaceResourceProperty(editColProp, false, s2);
							replaceQueryOrBvName((JetString)exp.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.queryName)),
								cQInfo.getCatalogName(), dsName, false);				
							replaceDataSourceName((JetString)exp.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.dsName)),
								cQInfo.getCatalogName());	
						} else if (xQType == 5){
							////Business View: bv name must a real name in current report context, QDName must qualify on!/////
							QueryInfo q2 = new QueryInfoImpl(cQInfo.getCatalogName(), dsName,
									null, xQInfo.getUBVName(), 2);
							Scope s2 = new Scope(scope.getReport(), scope.getCatalog(), q2);
							replaceResourceProperty(editColProp, true, s2);
							replaceQueryOrBvName((JetString)exp.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BVName)),
									cQInfo.getCatalogName(), dsName, true);
							replaceDataSourceName((JetString)exp.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.dsName)),
									cQInfo.getCatalogName());	
						}
					}	
				}
			}
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "ReplaceResourceUsage#Object=FILTERTREE,"+
					    "Inst="+jFilterExp.getInstNameDirectly()+". END.");
			}
		}
		
		/**
		 * The generic property pass skips the per-entry name lists, which are handled together
		 * below. Each entry's lists are read at the same index, and the new names are written into
		 * the lists returned by get() at that index. Type 2 entries use the BV and qualified
		 * column lists, every other type uses the query and column lists. The data source is
		 * renamed last so the column and query lookups use old names.
		 */
		private void replaceInFilterControl(JetRptFilterControl fc,Scope parentScope){
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "ReplaceResourceUsage#Object=OnScreenFilter, "+
						"Inst= "+fc.getInstNameDirectly()+" START.");
			}
			
			replaceInProperties(fc, parentScope,parentScope,
					PropertyNames.getDefinitionName(PropertyNames.CatalogName), 
					PropertyNames.getDefinitionName(PropertyNames.dsName),
		    		PropertyNames.getDefinitionName(PropertyNames.queryName),
		    		PropertyNames.getDefinitionName(PropertyNames.DataResourceType),
		    		PropertyNames.getDefinitionName(PropertyNames.blName), 
		    		PropertyNames.getDefinitionName(PropertyNames.ColumnName),
		    		PropertyNames.getDefinitionName(PropertyNames.BLColumnName));
			
			JetVector catNames = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CatalogName));
			JetVector dsNames = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.dsName));
    		JetVector quNames = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.queryName));
    		JetVector drTypes = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataResourceType));

    		JetVector bvNames = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.blName));

    		JetVector mpNames = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ColumnName));
    		JetVector qdNames = (JetVector)fc.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BLColumnName));
    		
    		List<String> catNamesVec = catNames.get();
    		List<String> dsNamesVec = dsNames.get();
    		List<String> quNamesVec = quNames.get();
    		List<String> drTypesVec = drTypes.get();
    		
    		List<String> bvNamesVec = bvNames.get();
    		
    		List<String> mpNamesVec = mpNames.get(); 
    		List<String> qdNamesVec = qdNames.get(); 
    		
    		int sz = drTypesVec.size();
    		for(int i = 0 ; i<sz;i++){
    			int dataresType =Integer.parseInt(drTypesVec.get(i)); 
    			String catName = catNamesVec.get(i);
    			String dsName = dsNamesVec.get(i);
    			if(dataresType!=2){
	    			String quName = quNamesVec.get(i);
	    			String mpName = mpNamesVec.get(i);
	    			QueryInfo qInfo = new QueryInfoImpl(catName, dsName, quName, null, dataresType);
	    			Scope scope = new Scope(null, parentScope.getCatalog(), qInfo);
	    			String nMpName = replaceColumnName(mpName, false, scope);
	    			if(nMpName!=null){
	    				mpNamesVec.set(i, nMpName);
	    				if(JRLog.isTrace(6)){
		    				JRLog.trace(6, "ReplaceResourceUsage#OnScreenFilter#OSFENTRY[" + i + "]"+
									"(Inst="+fc.getInstNameDirectly()+
									"):ColumnName:"+mpName+"->"+nMpName);
	    				}
	    			}
	    			
	    			String nQuName = lookupQueryName(catName, dsName, quName, false);
	    			if(nQuName!=null){
	    				quNamesVec.set(i, nQuName);
	    				if(JRLog.isTrace(6)){
	    					JRLog.trace(6, "ReplaceResourceUsage#OnScreenFilter#OSFENTRY[" + i + "]"+
									"(Inst="+fc.getInstNameDirectly()+
									"):QueryName:"+quName+"->"+nQuName);
	    				}
	    			}
    			}else{//BVQuery!!!
	    			String bvName = bvNamesVec.get(i);
	    			String qdName = qdNamesVec.get(i);
	    			QueryInfo qInfo = new QueryInfoImpl(catName, dsName, null, bvName, dataresType);
	    			Scope scope = new Scope(null, parentScope.getCatalog(), qInfo);
	    			String nQdName = replaceColumnName(qdName, true, scope);
	    			if(nQdName!=null){
	    				qdNamesVec.set(i, nQdName);
	    				if(JRLog.isTrace(6)){
	    					JRLog.trace(6, "ReplaceResourceUsage#OnScreenFilter#OSFENTRY[" + i + "]"+
									"(Inst="+fc.getInstNameDirectly()+
									"):BLColumnName:"+qdName+"->"+nQdName);
	    				}
	    			}
	    			
	    			String nBvName = lookupQueryName(catName, dsName, bvName, true);
	    			if(nBvName!=null){
	    				bvNamesVec.set(i, nBvName);
	    				if(JRLog.isTrace(6)){
	    					JRLog.trace(6, "ReplaceResourceUsage#OnScreenFilter#OSFENTRY[" + i + "]"+
									"(Inst="+fc.getInstNameDirectly()+
									"):BVName:"+bvName+"->"+nBvName);
	    				}
	    			}
    			}

    			String nDsName = lookupDataSourceName(catName, dsName);

    			if(nDsName!=null){
    				dsNamesVec.set(i, nDsName);
    				if(JRLog.isTrace(6)){
    					JRLog.trace(6, "ReplaceResourceUsage#OnScreenFilter#OSFENTRY[" + i + "]"+
								"(Inst="+fc.getInstNameDirectly()+
								"):DSNAME:"+dsName+"->"+nDsName);
    				}
    			}
    		}
    		
    		if (JRLog.isTrace(7)){
				JRLog.trace(7, "ReplaceResourceUsage#Object = OnScreenFilter, "+
						"Inst= "+fc.getInstNameDirectly()+" END.");
			}
		}
		
		/**
		 * Parameters bound to a database are left alone. Others are treated as business-view
		 * parameters and their column and columns values are resolved qualified. Their
		 * value-change action then follows the same rule as on-parameter-value-change: query or BV
		 * by data resource type, and the data source last.
		 */
		private void replaceInUniverseParameter(JetUParameter p,Scope parentScope){
			if(p.getDatabase()!=null) return;
			/** PARAM can includes BV Only,BV by default;
			 * however it includes MStr and OracleE2 different! **/
			//**main resource property**//
			//***mainColumn may be instead/not by ColumnsDispName/BVColumnsName***//
			//***and then they should be in accord with the related Object!!
			//*DataResouceType same as PARAM's,BV by default*//
			boolean isBVContext = true ;			
			String bvName =p.bvName.get();
			String dsnName =p.dataSourceName.get();
			QueryInfo q1 = new QueryInfoImpl("", dsnName,null,bvName, 2);
			Scope s1 = new Scope(parentScope.getReport(), parentScope.getCatalog(), q1);
			replaceResourceProperty(p.column, true, s1);
			replaceResourceProperty(p.columns, true, s1);
			replaceQueryOrBvName(p.bvName, "", dsnName, isBVContext);
			replaceDataSourceName(p.dataSourceName, "");
			JetBoolean bProp = (JetBoolean)p.nameToProperty("ActionOnValueChange_nullFlag");
			if(!bProp.booleanValue()){
				String actCatName = ((JetString)p.nameToProperty("ActionOnValueChange_Catalog")).get();
				int actDrType = ((JetNumber)p.nameToProperty("ActionOnValueChange_DataSourceType")).intValue();
				JetString actDsNameProp = ((JetString)p.nameToProperty("ActionOnValueChange_DataSource"));
				JetString actFldNameProp = ((JetString)p.nameToProperty("ActionOnValueChange_FormulaName"));
				if(actDrType!=2){
					JetString actQuName = ((JetString)p.nameToProperty("ActionOnValueChange_QueryName"));
					QueryInfo q2 =new QueryInfoImpl(actCatName, actDsNameProp.get(), actQuName.get(),
							null, actDrType);
					Scope s2 = new Scope(parentScope.getReport(), parentScope.getCatalog(), q2);
					replaceResourceProperty(actFldNameProp, false, s2);
					replaceQueryOrBvName(actQuName, actCatName, actDsNameProp.get(), false);
				}else{ //** BV **//
					JetString actBvName = ((JetString)p.nameToProperty("ActionOnValueChange_BLName"));
					QueryInfo q2 =new QueryInfoImpl(actCatName, actDsNameProp.get(), 
							null, actBvName.get(), 2);
					Scope s2 = new Scope(parentScope.getReport(), parentScope.getCatalog(), q2);
					replaceResourceProperty(actFldNameProp, true, s2);
					replaceQueryOrBvName(actBvName, actCatName, actDsNameProp.get(), true);
				}
				replaceDataSourceName(actDsNameProp, actCatName);
			}			
		}
		
		/**
		 * The formula set keeps its own data source and query or BV, so its scope is built from
		 * those properties, not the container's. Renamed columns whose data source matches, plus
		 * the BV name for a business view, are gathered by bare name. This happens before the
		 * query and data source names are replaced.
		 */
		private void replaceInFlyFormulaTree(JetRptFlyFormulaMeasureSet mset, Scope parentScope){
			if(JRLog.isTrace(7)){
				JRLog.trace(7, "ReplaceResourceUsage#Object=FLYFMLTREE, Inst="+
						mset.getInstNameDirectly()+". START.");
			}
			//*** Query||Bv by default ****//
			JetString dsNameProp = (JetString)mset.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataSourceName));
			int drType = mset.getDataSourceType();
			Scope selfScope = null;

			//*** USE QUERY、BVQUERY、CATALOG NOT SAME AS CONTAINER REPORT!! **//
			Map<String, String> oName2nNameMap = new Hashtable<String, String>();
			
			if(drType!=2){
				JetString quNameProp = (JetString)mset.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.QueryName));
				QueryInfo qInfo = new QueryInfoImpl("", dsNameProp.get(), quNameProp.get());
				selfScope = new Scope(parentScope.getReport(), parentScope.getCatalog(), qInfo);

				Iterator<Map.Entry<DataEntry,String>> eIt = renamedColNames.entrySet().iterator();
				while(eIt.hasNext()){
					Map.Entry<DataEntry,String> e = eIt.next();
					DataEntry de = e.getKey();
					QueryInfo dQInfo = de.getQueryInfo();
					// For a common query only the data source has to match; the query name is not
					// compared.
					if(dQInfo.getDataResoureType()!=2){
						if(JStringToolKit.stringEquals(qInfo.getDatasourceName(), dQInfo.getDatasourceName(),false)){
							oName2nNameMap.put(de.getName(), e.getValue());
						}
					}
				}
				replaceQueryOrBvName(quNameProp, "", dsNameProp.get(), false);
			}else{
				JetString bvNameProp = (JetString)mset.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.RCName));
				QueryInfo qInfo = new QueryInfoImpl("", dsNameProp.get(), null,bvNameProp.get(), 2);
				selfScope = new Scope(parentScope.getReport(), parentScope.getCatalog(), qInfo);

				Iterator<Map.Entry<DataEntry,String>> eIt = renamedColNames.entrySet().iterator();
				while(eIt.hasNext()){
					Map.Entry<DataEntry,String> e = eIt.next();
					DataEntry de = e.getKey();
					QueryInfo dQInfo = de.getQueryInfo();
					if(dQInfo.getDataResoureType()==2){
						if(JStringToolKit.stringEquals(qInfo.getDatasourceName(), dQInfo.getDatasourceName(),false)
								&&JStringToolKit.stringEquals(qInfo.getBLName(), dQInfo.getBLName(), false)){
							oName2nNameMap.put(de.getName(), e.getValue());
						}
					}
				}
				replaceQueryOrBvName(bvNameProp, "", dsNameProp.get(), true);
			}
			replaceDataSourceName(dsNameProp, "");
			
			//** REPLACE FORMULAS **//
			List<JetRptAbstractFormula> fmls = new Vector<JetRptAbstractFormula>();

		List<JetObject> children = mset.getChildren();
		for (JetObject c : children)  {
			if (c instanceof JetRptAbstractFormula){
				fmls.add((JetRptAbstractFormula) c);
			}else if(c instanceof JetRptFlyMeasure){
				if (JRLog.isTrace(7)) {
					JRLog.trace(7, "ReplaceResourceUsage#FLYFMLTREE#MEASURE, Inst="+
							c.getInstNameDirectly()+". START.");
				}
				// The based mapping name is resolved unqualified and the based field name
				// qualified, both in the set's scope.
				JetProperty p = c.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BasedMappingName));
				replaceResourceProperty(p, false, selfScope);
				p = c.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BasedFieldName));
				replaceResourceProperty(p, true, selfScope);
				if (JRLog.isTrace(7)) {
					JRLog.trace(7, "ReplaceResourceUsage#FLYFMLTREE#MEASURE, Inst="+
							c.getInstNameDirectly()+". END.");
				}
			}
		}
		
			int size = fmls.size();
			if (size > 0){
				// replace formulas
				JetUFormula[] ufmls = new JetUFormula[size];
				for (int i = 0 ; i < size; i ++){
					ufmls[i] = fmls.get(i).getJetUFormula();
				}
				
				// Each rename is applied across all formulas at once, and isAnyUpdated records
				// whether any call changed something. When one did, every formula is rewritten
				// with its trimmed expression, changed or not.
				boolean isAnyUpdated = false;
				Iterator<Map.Entry<String, String>> eIt = oName2nNameMap.entrySet().iterator();
				while(eIt.hasNext()){
					Map.Entry<String, String> e = eIt.next();
					isAnyUpdated = UniverseUtil.replaceMappedName(ufmls, e.getKey(),e.getValue()) 
							|| isAnyUpdated;
				}
				
				if (isAnyUpdated){
					for (int i = 0 ; i < size; i ++){
						String nStr = ufmls[i].getExpression().trim();
						JetRptAbstractFormula f = fmls.get(i);
						f.modify(nStr, nStr);
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "ReplaceResourceUsage#FLYFMLTREE#FORMULA(Inst="+
								f.getInstNameDirectly()+"):,new expression:"+	nStr + "");
						}
					}
				}
			}
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "ReplaceResourceUsage#Object=FLYFMLTREE, Inst="+
						mset.getInstNameDirectly()+". END.");
			}
		}
		
		/**
		 * Resolves names in the data set's own query, qualified when it is a business view.
		 * Property names missing on this data set are skipped. The data source name is replaced
		 * last, after the security, query and BV lookups that use it.
		 */
		private void replaceInDataSet(JetRptDataSet ds,JetUUniverse unv){
			QueryInfo qInfo = ds.getQueryInfo();
			Scope scope = new Scope(null, unv, qInfo);
			boolean isBVContext = (qInfo.getDataResoureType()==2);
			JetProperty prop = ds.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.additionalMappingNames));
			replaceResourceProperty(prop, isBVContext, scope);
			
			//** Function Name **//
			replaceResourceProperty(ds.functionName, false, scope);
			
			//**Security  ****//
			replaceSecurityName(ds.secuName, qInfo.getCatalogName(), qInfo.getDatasourceName());
			
			if(isBVContext){
				prop = ds.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.blName));
				if(prop!=null)
					replaceQueryOrBvName((JetString)prop,"", qInfo.getDatasourceName(), true);
			}else{
				prop = ds.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.queryName));
				if(prop!=null)
					replaceQueryOrBvName((JetString)prop, "", qInfo.getDatasourceName(), false);

				prop = ds.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.onDemandQueryName));
				if(prop!=null)
					replaceQueryOrBvName((JetString)prop, "", qInfo.getDatasourceName(), false);
			}

			prop = ds.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.dsName));
			if(prop!=null)
				replaceDataSourceName((JetString)prop,"");
		}
		
		/**
		 * Same order as replaceInDataSet, but the catalog name from the query info goes into every
		 * lookup, and the properties are assumed to exist.
		 */
		private void replaceInRefreshObj(JetLCRefreshObj rObj, JetUUniverse unv){
			QueryInfo qInfo =  rObj.getQueryInfo();
			Scope scope = new Scope(null, unv, qInfo);
			boolean isBVContext = (qInfo.getDataResoureType()==2);
			JetProperty prop = rObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.UniqueKeys));
			replaceResourceProperty(prop, isBVContext, scope);
			
			if(isBVContext){
				prop = rObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.blName));				
				replaceQueryOrBvName((JetString)prop,qInfo.getCatalogName(), qInfo.getDatasourceName(), true);
			}else{
				prop = rObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.queryName));
				replaceQueryOrBvName((JetString)prop,qInfo.getCatalogName(), qInfo.getDatasourceName(), false);
			}
			prop = rObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.dsName));
			replaceDataSourceName((JetString)prop,qInfo.getCatalogName());				
		}
		
		/**
		 * Link types 0 and 2 rewrite parameter links and target-condition mappings. Types 1 and 3
		 * rewrite column placeholders in URL patterns. Type 6 rewrites the created file name, the
		 * content type and the link file name. Other types are left unchanged.
		 */
		private void replaceInLink(JetObject jObj,Scope scope){
			JetLink linkProp = (JetLink)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Link));
			int linkType = linkProp.getLinkType();
			switch(linkType){
			case 0:
			case 2:
				if (JRLog.isTrace(7)) {
					JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
							"NORMALLINK: LINK TO REPORT/FILTER");
				}
				SubReportLinks linkVal = linkProp.getLink();
				List<JetRptSubLink> paramlinks = linkVal.getLinks();
				if(paramlinks!=null&&paramlinks.size()>0){
					for(JetRptSubLink p:paramlinks){
						replaceInSubLink(p,scope);
					}
				}
				//Condition Mappings//
				JetMappingTable condiTbl = (JetMappingTable)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkTargetCompCondition));
				if(condiTbl!=null) 
					replaceInConditionMappings(condiTbl, scope);
				condiTbl = (JetMappingTable)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkTargetCompCondition2));
				if(condiTbl!=null)
					replaceInConditionMappings(condiTbl, scope);
				break;
			case 1:
			case 3:
				if (JRLog.isTrace(7)) {
					JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
							"NORMALLINK: LINK TO MAIL/URL");
				}
				linkVal = linkProp.getLink();
				List<URLPattern> plist=linkVal.getURLPatternList();
				if(plist!=null&&plist.size()>0){
					for(URLPattern p:plist){
						// Pattern type 2 holds both a column and a qualified column and is reset
						// with both, keeping the old value wherever no new name was found. Type 4
						// holds only a column and is reset only when it changed.
						if(p.getPatternType()==2){
							String col = p.getPatternValue();
							String ncol = replaceColumnName(col, false,scope);
							String qdn = p.getBLPatternValue();
							String nqdn =replaceColumnName(qdn,true,scope);
							p.resetInstance(ncol==null?col:ncol, nqdn==null?qdn:nqdn);
							if(JRLog.isTrace(6)){
								if(ncol!=null||nqdn!=null){
									JRLog.trace(6, "ReplaceResourceUsage#ATTRIBUTE#"+
										"NORMALLINK#URLPATTERN: (" + col + "," + qdn + ")->(" + ncol + "," + 
										nqdn + ")");
								}
							}
						}else if(p.getPatternType()==4){
							String col = p.getPatternValue();
							String ncol = replaceColumnName(col, false, scope);
							if(ncol!=null){
								p.resetInstance(ncol, p.getBLPatternValue());
								if(JRLog.isTrace(6)){
									JRLog.trace(6, "ReplaceResourceUsage#ATTRIBUTE#"+
										"NORMALLINK#URLPATTERN: (" + col + ")->(" + ncol + ")");
								}
							}
						}
					}
				}
				break;
				
			case 6:
				if (JRLog.isTrace(7)) {
					JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
							"NORMALLINK: LINK TO CONTENT");
				}
				
				JetString cFileName = (JetString)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CreatedFileName));
				JetString contentType = (JetString)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ContentType));
				JetBoolean cFileNameModel = (JetBoolean)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CreatedFileNameModel));
				JetBoolean contentTypeModel = (JetBoolean)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ContentTypeModel));
				JetString quName = (JetString)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.queryName));
				JetString blName = (JetString)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.blName));
				QueryInfo cQInfo = scope.getQueryInfo();
				boolean isBVContext= cQInfo.getDataResoureType()==2;
				//****APPLY TO SELF!
				QueryInfo q2 = new QueryInfoImpl(cQInfo.getCatalogName(), cQInfo.getDatasourceName(),
						quName.get(), blName.get(),cQInfo.getDataResoureType());
				Scope s2 = new Scope(null, scope.getCatalog(), q2);
				
				// Each of the two properties picks its scope from its own model flag: the link's
				// own query or BV when set, else the current scope. The link file name uses
				// whichever scope the content type chose.
				Scope usedScope = cFileNameModel.booleanValue()?s2:scope;
				replaceChangeByProperty(cFileName, usedScope);
				replaceResourceProperty(cFileName, isBVContext, usedScope);
				usedScope = contentTypeModel.booleanValue()?s2:scope;
				replaceChangeByProperty(contentType, usedScope);
				replaceResourceProperty(contentType, isBVContext, usedScope);
				
				linkVal = linkProp.getLink();
				String oName = linkVal.getFileName();
				String nName = replaceColumnName(oName, isBVContext, usedScope);
				if(nName!=null){
					linkVal.setFileName(nName);
				}
				paramlinks = linkVal.getLinks();
				if(paramlinks!=null&&paramlinks.size()>0){
					for(JetRptSubLink p:paramlinks){
						replaceInSubLink(p, scope);// note scope instead !
					}
				}
				

				//PROPERTIES 'queryName' & 'blName' belong to current Report logicly instead of it's related edit model,
				//the syntax of 'queryName' & 'blName' property also very special! it contains many data entrys if it begin with "on_demand-xxx"!
				//so,related list below processed separate:
				if(isBVContext)
					replaceQueryOrBvName(blName,cQInfo.getCatalogName() ,cQInfo.getDatasourceName(), true);
				else
					replaceQueryOrBvName(quName, cQInfo.getCatalogName(),cQInfo.getDatasourceName(), false);
				break;
			default:
				break;
			}/*switch*/
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
						"NORMALLINK. END.");
			}
		}
		
		/**
		 * Each non-blank condition string is decoded into a temporary sub-link, rewritten, and
		 * encoded back into the same list slot. The property then receives a new map holding those
		 * lists.
		 */
		private final void replaceInConditionMappings(JetMappingTable condiMapProp,Scope scope){
			Map<String, List<String>> condiMap = condiMapProp.getMappingHash();
			if(condiMap==null||condiMap.isEmpty()) return;
			if (JRLog.isTrace(7)) {
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
						"NORMALLINK#CONDITIONS. START.");
			}
			
			Map<String, List<String>> newMap = new Hashtable<String, List<String>>();
			Iterator<Map.Entry<String, List<String>>> eIt = condiMap.entrySet().iterator();
			while(eIt.hasNext()){
				Map.Entry<String, List<String>> e = eIt.next();
				List<String> strs = e.getValue();
				int sz = strs.size();
				for(int sIdx = 0 ; sIdx<sz ; sIdx++){
					String subLinkStr = strs.get(sIdx);
					if(subLinkStr==null||subLinkStr.trim().length() == 0)
						continue;
					JetRptSubLink sub = new JetRptSubLink();
					sub.setEditable();
					sub.decodeFromString(subLinkStr);
					replaceInSubLink(sub,scope);
					strs.set(sIdx, sub.encodeToString());
				}
				newMap.put(e.getKey(), strs);
			}
			condiMapProp.setMappingHash(newMap);
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
					"NORMALLINK#CONDITIONS. END.");
			}
		}
		
		/**
		 * A mainColumn property takes precedence; otherwise the plain sNMainColumn string is
		 * rewritten. The BL main column is always resolved qualified.
		 */
		private final void replaceInSubLink(JetRptSubLink subLink,Scope selfScope){
			if (JRLog.isTrace(7)) {
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
						"NORMALLINK#SUBPAIR. START.");
			}
			if(subLink.mainColumn!=null){
				//For ON-DEMAND/On_Demand Calacu
				replaceResourceProperty(subLink.mainColumn, false, selfScope);
			}else{
				String nVal = replaceColumnName(subLink.sNMainColumn, false, selfScope);
				if(nVal!=null){
					subLink.sNMainColumn = nVal;
				}
			}
			replaceResourceProperty(subLink.blMainColumn, true, selfScope);
			if (JRLog.isTrace(7)) {
				JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
						"NORMALLINK#SUBPAIR. END.");
			}
		}
		
		/**
		 * targetScope is the parent container's scope, used for the main columns. selfScope is the
		 * linked container's own scope, used for the sub columns. Mixing them up would look names
		 * up in the wrong query.
		 */
		private final void replaceInDataContainerLink(JetRptSubLink subLink,Scope selfScope, Scope targetScope){
			if (JRLog.isTrace(7)) {
				JRLog.trace(7,
						"ReplaceResourceUsage#Object=DATACONTAINERLINK, Inst="+subLink.getInstNameDirectly()+
						". START.");
			}
			if(subLink.mainColumn!=null) {
				replaceResourceProperty(subLink.mainColumn, false, targetScope);
			}else{
				String nVal = replaceColumnName(subLink.sNMainColumn, false, targetScope);
				if(nVal!=null)
					subLink.sNMainColumn = nVal;
			}
			if(subLink.subColumn!=null) {
				replaceResourceProperty(subLink.subColumn, false, selfScope);
			}else{
				String nVal = replaceColumnName(subLink.sNSubColumn, false, selfScope);
				if(nVal!=null)
					subLink.sNSubColumn = nVal;
			}
			replaceResourceProperty(subLink.blMainColumn, true, targetScope);
			replaceResourceProperty(subLink.blSubColumn, true, selfScope);
			if (JRLog.isTrace(7)) {
				JRLog.trace(7,
						"ReplaceResourceUsage#Object=DATACONTAINERLINK, Inst="+subLink.getInstNameDirectly()+
						". END.");
			}
		}

		/**
		 * For Linkable objects, the generic pass skips Link, CreatedFileName and ContentType
		 * because replaceInLink handles them with the link's own scope. Conditional link items get
		 * the same treatment plus their condition filter. The mode's actions and the conditional
		 * format list are handled afterwards, in the container's own scope.
		 */
		private void replaceInLinkedObject(JetObject jObj,Scope parentScope, Scope selfScope){
			if (jObj instanceof Linkable){
				replaceInProperties( jObj, parentScope,selfScope,
						PropertyNames.getDefinitionName(PropertyNames.Link),
						PropertyNames.getDefinitionName(PropertyNames.CreatedFileName),
						PropertyNames.getDefinitionName(PropertyNames.ContentType));
				//Link Process////
				JetLink linkProp = (JetLink)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Link));
				if(linkProp!=null) 
					replaceInLink(jObj, selfScope);
				JetQualifyReference cLinkProp = (JetQualifyReference)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ConditionalLink));
				if(cLinkProp!=null){
					if (JRLog.isTrace(7)) {
						JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
								"CONDITIONALLINK. START.");
					}
					JetRptConditionalLinkList cLinkObj = (JetRptConditionalLinkList)cLinkProp.getObject();
					if(cLinkObj!=null){
						List<JetRptConditionalLinkItem> allItems=cLinkObj.getAllConditionalLinkItems();
						for(JetRptConditionalLinkItem item : allItems){
							//Link Property not ok,needless, items below is not attach to any IDataContainer any more
							replaceInProperties(item, selfScope, selfScope, PropertyNames.getDefinitionName(PropertyNames.Link),
									PropertyNames.getDefinitionName(PropertyNames.CreatedFileName),
									PropertyNames.getDefinitionName(PropertyNames.ContentType));
							replaceInLink(item, selfScope);
							replaceInFilterTree(item.getConditionJExp(), selfScope);
						}
					}
					if (JRLog.isTrace(7)) {
						JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
								"CONDITIONALLINK. END.");
					}
				}
			}else{
				replaceInProperties(jObj, selfScope, selfScope);
			}
			
			/*** ****replaceInProperties上下顺序尽量不要改变/调整*/
			
			/*** CHECK Mode, CONDITIONAL FORMAT */
			JetQualifyReference refMode = (JetQualifyReference)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.refMode));
			if(refMode!=null) {
				if (JRLog.isTrace(7)) {
					JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
						"MODERENDERACTION. START.");
				}
				replaceInSharedObject((JetObject)refMode.getObject(), selfScope);
				if (JRLog.isTrace(7)) {
					JRLog.trace(7,"ReplaceResourceUsage#ATTRIBUTE#"+
						"MODERENDERACTION. END.");
				}
			}
			
			JetQualifyReference condiFmtProp = (JetQualifyReference)jObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ConditionalFormatList));
			if(condiFmtProp!=null)
				replaceInConditionalFormats((JetRptConditionalFormatList)condiFmtProp.getObject(), selfScope);		
		}
		
		/**
		 * Processes every property except the ignored names. A change-by binding is resolved in
		 * the parent scope when its name is in parentScopeProperties, otherwise in selfScope.
		 * Column-bound values are resolved unqualified and BL-column values qualified, in
		 * selfScope. One property can go through both steps.
		 */
		private void replaceInProperties(JetObject jObj,Scope pScope,Scope selfScope,String... ignoredPropNames){
			HashSet<String> skipNameSet =null ;
			if (ignoredPropNames != null){
				skipNameSet = new HashSet<String>(ignoredPropNames.length);
				for(String n : ignoredPropNames){
					skipNameSet.add(n);
				}
			}
			
			Iterator<JetProperty> pIt = jObj.getProperties().values().iterator();
			while(pIt.hasNext()){
				JetProperty prop = pIt.next();
				if(skipNameSet!=null&&skipNameSet.contains(prop.getName())) continue;
				if (prop.isChangeByOther() ||prop.isChangeByBL()){
					boolean isParentDataCtrl = parentScopeProperties.contains(prop.getName()); 
							
					Scope usedScope = isParentDataCtrl?pScope:selfScope; 
					replaceChangeByProperty(prop, usedScope);
				}
				
				if (prop instanceof JetLink){
					// links are handled by replaceInLink
				}else if(prop instanceof JetColumnable){
					replaceResourceProperty(prop, false, selfScope);
				}else if(prop instanceof JetBLColumnable){
					replaceResourceProperty(prop, true, selfScope);
				}
			}
		}
		
		/**
		 * Only bindings of type 0 hold a column name and are rewritten; the change-by-other value
		 * is resolved unqualified and the BL one qualified. Returns true when either was updated.
		 */
		private boolean replaceChangeByProperty(JetProperty prop, Scope dataCtrlScope){
			boolean isUpdated = false;
			if (prop.isChangeByOther() && prop.getChangeByOtherType() == 0){
				String pVal = (String)prop.getChangeByObject();
				String nName = replaceColumnName(pVal,false,dataCtrlScope);
				if (nName != null){
					prop.setChangeByObject(nName, (short) 0);
					isUpdated = true;

					if (JRLog.isTrace(6)){
						String owner = prop.getParent().getInstNameDirectly();
						if (owner == null){
							owner = prop.getParent().getClass().getSimpleName();
						}
						JRLog.trace(6, "ReplaceResourceUsage"
									+ "#PROPERTY#CHGBYOTHER(Name="
									+ prop.getName() 
									+ ",owner="
									+ owner
									+ "):"
									+ pVal
									+ "->"
									+ nName);
					}
				}
			}
			if (prop.isChangeByBL() && prop.getChangeByBLType() == 0){
				String pVal = prop.getChangeByBL();
				String nName = replaceColumnName(pVal,true,dataCtrlScope);
				if (nName != null){
					prop.setChangeByBL(nName, (short) 0);
					isUpdated = true;
					if (JRLog.isTrace(6)){
						String owner = prop.getParent().getInstNameDirectly();
						if (owner == null){
							owner = prop.getParent().getClass().getSimpleName();
						}
						JRLog.trace(6, "ReplaceResourceUsage"
									+ "#PROPERTY#CHGBYBL(Name="
									+ prop.getName()
									+ ",owner="
									+ owner
									+ "):"
									+ pVal
									+ "->"
									+ nName);
					}
				}				
			}
			return isUpdated;
		}
		
		@SuppressWarnings("unchecked")
	    private boolean replaceResourceProperty(JetProperty prop,boolean isQDNValue,Scope scope){
			boolean isUpdated = false;
			if(prop instanceof JetString){
				String oName = ((JetString)prop).get();
				String nName = replaceColumnName(oName, isQDNValue, scope);
				if(nName!=null){
					prop.set(nName);
					isUpdated = true;

					if (JRLog.isTrace(6)){
						String owner = prop.getParent().getInstNameDirectly();
						if (owner == null){
							owner = prop.getParent().getClass().getSimpleName();
						}
						JRLog.trace(6, "ReplaceResourceUsage"
								+ "#RESOURCE_PROPERTY#NORMALVALUE(Name="
								+ prop.getName()
								+ ",owner="
								+ owner
								+ "):"
								+ oName
								+ "->"
								+ nName);

					}
				}
			}else if(prop instanceof JetVector){
				Vector<?> vec = ((JetVector)prop).get();
				Vector<Object> nVec =new Vector<Object>(vec.size());
				for(Object str:vec){
					if(str instanceof String){
						String nName = replaceColumnName((String)str, isQDNValue, scope);
						if(nName!=null){
							nVec.add(nName);
							isUpdated = true;
						}else{
							nVec.add(str);
						}
					}else{
						nVec.add(str);
					}
				}
				
				if (isUpdated){
					((JetVector)prop).set(nVec);

					if (JRLog.isTrace(6)){
						String owner = prop.getParent().getInstNameDirectly();
						if (owner == null){
							owner = prop.getParent().getClass().getSimpleName();
						}
						JRLog.trace(6, "ReplaceResourceUsage"
								+ "#RESOURCE_PROPERTY#NORMALVALUE(Name="
								+ prop.getName()
								+ ",owner="
								+ owner
								+ "):"
								+ vec
								+ "->"
								+ nVec);
					}
				}
			}
			return isUpdated;
		}
		
		/**
		 * Returns the new name, or null for no change. Blank names, an empty rename map, names the
		 * scope cannot resolve, report-local formulas and measures, and parameters with no
		 * database all give null.
		 */
		private String replaceColumnName(String colName, boolean isQualifyDispName, Scope scope){
			if(colName==null||colName.trim().isEmpty()) return null;
			if(renamedColNames.isEmpty()) return null;

			Object o = scope.getResourceEntity(colName, isQualifyDispName);
			if (o == null){
				if (JRLog.isTrace(7)){
					JRLog.trace(7,"ReplaceResourceUsage"
							+ "####getReplacedColumnName( "
							+ colName+", "
							+ isQualifyDispName+","
							+ scope+""
							+ ")=>RESOURCE CAN NOT FOUND!"
							);
				}
				return null;
			} else if ((o instanceof JetRptAbstractFormula) || (o instanceof JetRptFlyMeasure)){
				//REPORT LOCAL
				if (JRLog.isTrace(7)){
					JRLog.trace(7,"ReplaceResourceUsage"
							+ "####getReplacedColumnName( "
							+ colName+", "
							+ isQualifyDispName+","
							+ scope+""
							+ ")=>REPORT LOCAL(DYNAMIC) RESOURCES."
							);
				}
				return null;
			} else {
				// The key's query info depends on the name kind. A parameter uses its database at
				// type 3. A qualified name keeps a business-view scope (type 2) and otherwise uses
				// the data source at type 3. An unqualified name uses the data source at type 3
				// unless the scope is already type 3. For scope (cat c, ds d, query q, type 0) and
				// "Amount" unqualified, the key is ((c, d, -, -, 3), "Amount").
				QueryInfo scopeQInfo = scope.getQueryInfo();
				QueryInfo usedQInfo = null;
				if (o instanceof JetUParameter){
					if (((JetUParameter)o).getDatabase() == null){
						// local or on-demand subreport parameter name
						if (JRLog.isTrace(7)){
							JRLog.trace(7, "ReplaceResourceUsage"
									+ "####getReplacedColumnName( "
									+ colName + ", "
									+ isQualifyDispName + ","
									+ scope + ""
									+ ")=>REPORT LOCAL(DYNAMIC) RESOURCES."
								);
						}
						return null;
					}
					String dsName = ((JetUParameter)o).getDatabase().getResourceName();
					usedQInfo = new QueryInfoImpl(scopeQInfo.getCatalogName(), dsName,
							null, null, 3);
					
				} else if (isQualifyDispName){
					if (scopeQInfo.getDataResoureType() != 2){					
						usedQInfo = new QueryInfoImpl(scopeQInfo.getCatalogName(), scopeQInfo.getDatasourceName(),
								null, null, 3);
					} else {
						usedQInfo = scopeQInfo;
					}		
				} else {
					if (scopeQInfo.getDataResoureType() != 3){
						usedQInfo = new QueryInfoImpl(scopeQInfo.getCatalogName(), scopeQInfo.getDatasourceName(),
								null, null, 3);
					}else {
						usedQInfo = scopeQInfo;
					}
				}

				DataEntry de = new DataEntryImpl(usedQInfo, colName);
				String retStr = renamedColNames.get(de);
				if (JRLog.isTrace(7)){
					JRLog.trace(7,"ReplaceResourceUsage"
							+ "####getReplacedColumnName( "
							+ colName+", "
							+ isQualifyDispName+","
							+ scope+","
							+usedQInfo+")=>"+retStr);
				}
				return retStr;
			}
		}
			
		/**
		 * Leaves the property unchanged when no rename is found for the old name.
		 */
		private void replaceQueryOrBvName(JetString nameProp,String catName,String dsName,boolean isEditBVNameProp){
			String oldName = nameProp.get();
			String newName = lookupQueryName(catName,dsName,oldName, isEditBVNameProp);
			if(newName!=null){
				nameProp.set(newName);
				if (JRLog.isTrace(6)){
					String owner = nameProp.getParent().getInstNameDirectly();
					if (owner == null){
						owner = nameProp.getParent().getClass().getSimpleName();
					}
					JRLog.trace(6,"ReplaceResourceUsage"
							+ "#QUERYNAME_PROPERTY(Name="
							+ nameProp.getName()
							+ ",owner="
							+ owner
							+ "):"
							+ oldName
							+ "->"
							+ newName);
				}
			}
		}
		
		/**
		 * A BV key uses type 2 with the old name as the BV name. A query key uses type 0 with it
		 * as the query name. The old name is also the entry name in both cases.
		 */
		private String lookupQueryName(String catName,String dsName,String oldQuBvName,boolean isBVName){
			if(renamedQuBvNames==null||renamedQuBvNames.isEmpty()) return null; 
			QueryInfo qInfo = null;
			if(isBVName)
				qInfo = new QueryInfoImpl(catName, dsName, null, oldQuBvName, 2);
			else
				qInfo = new QueryInfoImpl(catName, dsName, oldQuBvName, null, 0);
			DataEntry deKey = new DataEntryImpl(qInfo, oldQuBvName);
			String retStr=renamedQuBvNames.get(deKey);
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage"
						+ "####getReplacedQueryName( "
						+ isBVName+", "
						+ catName+","
						+ dsName+","
						+ oldQuBvName+")=>"+retStr);
			}
			return retStr;
		}
		
		/**
		 * The catalog name passed in becomes part of the lookup key, so callers pass "" or the
		 * catalog name the rename map was built with.
		 */
		private void replaceDataSourceName(JetString nameProp,String catName){
			String oldName = nameProp.get();
			String newName = lookupDataSourceName(catName,oldName);
			if(newName!=null){
				nameProp.set(newName);
				if (JRLog.isTrace(6)){
					String owner = nameProp.getParent().getInstNameDirectly();
					if (owner == null){
						owner = nameProp.getParent().getClass().getSimpleName();
					}
					JRLog.trace(6,"ReplaceResourceUsage"
							+ "#DSNAME_PROPERTY(Name="
							+ nameProp.getName()
							+ ",owner="
							+ owner
							+ "):"
							+ oldName
							+ "->"
							+ newName);
				}
			}
	    }		
		
		/**
		 * The key places the old name both as the data source in the type-3 query info and as the
		 * entry name.
		 */
		private String lookupDataSourceName(String catName,String oldName){
			if(renamedDatasrcNames==null||renamedDatasrcNames.isEmpty()) return null; 
			QueryInfo qInfo = new QueryInfoImpl(catName, oldName, null, null, 3);
			DataEntry deKey = new DataEntryImpl(qInfo, oldName);
			String retStr = renamedDatasrcNames.get(deKey);
			if (JRLog.isTrace(7)){
				JRLog.trace(7,"ReplaceResourceUsage"
						+ "####getReplacedDatasourceName("
						+ catName+","
						+ oldName+")=>"+retStr);
			}
			return retStr;
		}
		
		/**
		 * Security names are keyed by catalog and data source at type 3, so the data set's old
		 * data source name must still be in its query info when this runs.
		 */
		private void replaceSecurityName(JetString nameProp, String catName, String dsName){
			if(renamedSecuNames==null||renamedSecuNames.isEmpty()) return; 
			String oldName = nameProp.get();
			QueryInfo qInfo = new QueryInfoImpl(catName, dsName, null, null, 3);
			DataEntry deKey = new DataEntryImpl(qInfo, oldName);
			String newName = renamedSecuNames.get(deKey);
			if(newName==null) return;
			
			nameProp.set(newName);
			if (JRLog.isTrace(6)){
				String owner = nameProp.getParent().getInstNameDirectly();
				if (owner == null){
					owner = nameProp.getParent().getClass().getSimpleName();
				}
				JRLog.trace(6,"ReplaceResourceUsage"
						+ "#SECURITY_PROPERTY(Name="
						+ nameProp.getName()
						+ ",owner="
						+ owner
						+ "):"
						+ oldName
						+ "->"
						+ newName);
			}
		}
	}	

}
