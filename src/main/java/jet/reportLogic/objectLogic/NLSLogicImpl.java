/*
 * Implements NLSLogic as two matching walks over a report's object tree. The abstractNLSBundle
 * methods collect translatable texts, format patterns and font face/size pairs into an NLSBundle,
 * each under a numeric category. The replaceNLS methods look the same values up in an INLSMap
 * built from an NLSApplyParam and write any translation back into the objects. Both walks cover
 * the report body, used data sets, report-level children and, for LCObject, title, description and
 * configuration, and both recurse through JetContainable children. Parameter prompts are handled
 * apart: doParameterPromptNLS rewrites them and records the originals, which
 * undoParameterPromptNLS puts back.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JetChartPropertyValues;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.lc.LCConfiguration;
import jet.lc.LCObject;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.report.mode.common.RptRenderer;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.universe.JetUUniverse;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundleManager;
import jet.util.ValueToUnit;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontMap;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSValue;

/**
 * Declares no fields; every method works only on its arguments and the objects reachable from
 * them.
 */
class NLSLogicImpl implements NLSLogic {

    /**
     * Builds one bundle for a whole report set. Each used parameter's prompt goes in under
     * category 5, keyed by parameter name, which is the key doParameterPromptNLS later looks up.
     * Each report is then walked with the per-object overload, followed by its used data sets.
     */
    @Override
	public NLSBundle abstractNLSBundle(JetUUniverse unv, JetRptReportSet rptSet, Locale locale) {
    	NLSBundle retBundle = NLSResourceBundleManager.newNLSBundleInstance(locale);
    	// Parameter Prompt
		Hashtable<String, ParamDesc> table = ObjectLogicFactory.getReportSetLogic().getUsedParameters(unv, rptSet, true);
		Iterator<Map.Entry<String, ParamDesc>> it = table.entrySet().iterator();
    	while(it.hasNext()) {
    		Map.Entry<String, ParamDesc> entry = it.next();
    		retBundle.setText(5, entry.getKey(), entry.getValue().promptText);
    	}
		// Holds instance names of data sets already walked, so a data set shared by several
		// reports is collected once. A data set with a null instance name is never recorded, so it
		// is walked for every report that uses it.
		HashSet<String> loopedInsts = new HashSet<String>();
		
    	// ...  Abstract Report by Report. 
		List<?> children = rptSet.getReports().getChildren();

		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptReport) {
				abstractNLSBundle(retBundle, (JetRptReport) obj);
				List<?> dataSetList = ((JetRptReport)obj).getUsedDataSet();
		        int size = dataSetList.size();
		        for (int d = 0; d < size; d++ ) {
		            JetRptObject dObj = (JetRptObject)dataSetList.get(d);
		            
		            String dsInstName = dObj.getInstNameDirectly();
					if (dsInstName != null) {
						if (loopedInsts.contains(dsInstName)) {
							continue;
						}
						loopedInsts.add(dsInstName);
					}
					
		            abstractNLSBundle(retBundle, dObj);
		        }			
	        }
		}
		loopedInsts.clear();
		return retBundle;	        
    }
	
	/**
	 * Accepts only JetRptReport or LCObject and throws IllegalAccessError for anything else.
	 * Collects from the body children and the conditional format set, then from the parts specific
	 * to the report type.
	 */
	@Override
    public NLSBundle abstractNLSBundle(IReport ireport, Locale locale) {
		if (!(ireport instanceof JetRptReport) && !(ireport instanceof LCObject))
			throw new IllegalAccessError("Not Support the Object does NOT report.");

		NLSBundle bundle = NLSResourceBundleManager.newNLSBundleInstance(locale);

        IRptBody rptBody = ireport.getIRptBody();
        List<?> children = rptBody.getChildren();
        
        // A null child list from the body counts as empty.
        int size = children != null ? children.size() : 0;
        for (int i = 0;i < size;i++) {
       		JetObject jObj = (JetObject)children.get(i);                
            if (jObj instanceof JetRptObject)
                abstractNLSBundle(bundle, (JetRptObject)jObj);
        }
        
        JetRptConditionalFormatSet set = ireport.getConditionalFormatSet();
        if (set != null)
        	abstractNLSBundle(bundle, set);
        
        if (ireport instanceof JetRptReport) {
        	JetRptReport report = (JetRptReport) ireport;
        	String text = report.sNRootLabel;
    		// The root label is stored with itself as both key and value, under category 0, which
    		// is where replaceNLSInReport looks it up.
    		bundle.setText(0, text, text);
	        children = report.getChildren(); 
	        
	        // Among the report's own children, only filter control containers are collected here.
	        size = children.size();
	        for (int i = 0; i < size; i++) {
	            Object obj = children.get(i);
	            if (obj instanceof JetRptBnFilterCtrlContainer) {
	                abstractNLSBundle(bundle, (JetRptBnFilterCtrlContainer)obj);
	            }
	        }
	        
	        // Unlike the report-set overload, data sets here are not de-duplicated by instance
	        // name.
	        List<?> dataSetList = report.getUsedDataSet();
	        size = dataSetList.size();
	        for (int i = 0; i < size; i++ ) {
	            abstractNLSBundle(bundle, (JetRptObject)dataSetList.get(i));
	        }
		} else if (ireport instanceof LCObject) {
			LCObject lcObj = (LCObject) ireport;

			// Title and description use categories 7 and 8, matching the lookups in
			// replaceNLSInReport.
			String text = lcObj.getTitle();
			bundle.setText(7, text, text);
			text = lcObj.getDescription();
			bundle.setText(8, text, text);

			LCConfiguration lcConfig = lcObj.getConfigration();
			// The configuration is cast to JetContainable to reach its children, so it must
			// implement that interface.
			children = ((JetContainable) lcConfig).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject obj = (JetObject) children.get(i);
				if (obj instanceof JetRptObject) {
					abstractNLSBundle(bundle, (JetRptObject) obj);
				}
			}
		}
        
        return bundle;
    }
	
	/**
	 * Applies translations to the report and then to each conditional format. If any conditional
	 * format changed, the formulas are forced to recompile against unv and rs, so the compiled
	 * form picks up the new fonts. When createNLSTable returns null, nothing is changed and only
	 * the trace is written.
	 */
	@Override
	public void doFullProcessNLS(JetUUniverse unv, IReport ireport, NLSApplyParam param, ResourceStore rs) throws IOException {
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, 6205016);

		INLSMap nlsMap = param.createNLSTable(null);
		if (nlsMap != null) {
			replaceNLSInReport(ireport, nlsMap);
			JetRptConditionalFormatSet set = ireport.getConditionalFormatSet();
			List<?> children = set != null ? set.getChildren() : null;

			int size = children != null ? children.size() : 0;
			boolean isUpdated = false;
			for (int i = 0; i < size; i++) {
				JetRptObject jObj = (JetRptObject) children.get(i);
				// The replace call is placed before the OR so it runs for every child even after
				// isUpdated is true; swapping the operands would stop later children from being
				// processed.
				isUpdated = replaceNLSInObject(jObj, nlsMap) || isUpdated;
			}

			if (isUpdated) {
				// forceRecompile is set before compileCfFormula so the compile step does not skip
				// formulas it considers already compiled.
				ireport.getConditionalFormattingManager().forceRecompile(true);
				ireport.getConditionalFormattingManager().compileCfFormula(unv, rs);
			}
		}
		else {
			if (JRLog.isTrace(6)) 
				JRLog.trace(6, 6205020);
		}

		if (JRLog.isTrace(6)) 
			JRLog.trace(6, 6205017);
	}
	
    /**
     * Returns false and leaves the report alone when the model is 2 or isReportNLSEmpty reports
     * nothing to apply. Otherwise it returns whether replaceNLSInReport changed anything. Unlike
     * doFullProcessNLS, it does not touch the conditional format set.
     */
    @Override
    public boolean doProcessNLS(IReport iReport, NLSApplyParam param) {
    	if (JRLog.isTrace(6)) JRLog.trace(6, 6205014);

    	// No use NLS
    	if (param.getNLSModel() == 2) 	{
    		if (JRLog.isTrace(6)) JRLog.trace(6, 6205020);
    		if (JRLog.isTrace(6)) JRLog.trace(6, 6205015);
    		return false;
    	}
    	
    	// The NLS Not Init.
    	if (this.isReportNLSEmpty(iReport, param)) {
    		if (JRLog.isTrace(6)) JRLog.trace(6, 6205021);
    		if (JRLog.isTrace(6)) JRLog.trace(6, 6205015);
    		return false;
    	}
    	
    	INLSMap nlsMap = param.createNLSTable(null);
		boolean bRet = replaceNLSInReport(iReport, nlsMap);
    	if (JRLog.isTrace(6)) JRLog.trace(6, 6205015);
    	return bRet;
    }
    
	/**
	 * Mirrors the single-report abstractNLSBundle and adds page panels, title bars and
	 * JetRptConfig children among a report's own children. Every replace result is OR-ed into bRet
	 * with the call first, so all objects are visited, and the method returns true if any of them
	 * changed.
	 */
	private boolean replaceNLSInReport(IReport ireport, INLSMap nlsMap) {
		boolean bRet = false;

		// Scan Report Object Body
		if (!(ireport instanceof JetRptReport) && !(ireport instanceof LCObject))
			throw new IllegalAccessError("Not Support the Object does NOT report.");

		IRptBody rptBody = ireport.getIRptBody();
		List<?> children = rptBody.getChildren();
		int size = children != null ? children.size() : 0;
		for (int i=0;i < size;i++) {
			JetObject jObj = (JetObject)children.get(i);
			if (jObj instanceof JetRptObject)
				bRet = replaceNLSInObject((JetRptObject)jObj, nlsMap) || bRet;
		}

		// Scan used DataSets separately
		if (ireport instanceof JetRptReport) {
			JetRptReport report = (JetRptReport) ireport;
			List<?> dataSetList = report.getUsedDataSet();
			size = dataSetList.size();
			for (int i = 0; i < size; i++ )
				bRet = replaceNLSInObject((JetRptObject)dataSetList.get(i), nlsMap) || bRet;

			String text = report.sNRootLabel;
			// The current text serves both as lookup key and as comparison value, so newText is
			// null when there is no translation or the translation equals the current text.
			String newText = lookupNLSText(nlsMap, 0, text, text);
			if (newText != null) {
				// The property is updated only when it exists, but sNRootLabel always is, since
				// both this lookup and abstractNLSBundle read sNRootLabel.
				if (report.rootLabel != null) report.rootLabel.set(newText);
				report.sNRootLabel = newText;
				bRet = true;
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[] {"Report.RootLabel", text, newText});
			}

			children = report.getChildren();
			size = children.size();

			for (int i = 0; i < size; i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptBnFilterCtrlContainer) {
					bRet = replaceNLSInObject((JetRptBnFilterCtrlContainer)obj, nlsMap) || bRet;
				} else if (obj instanceof JetRptPagePanel) {
					bRet = replaceNLSInObject((JetRptPagePanel)obj, nlsMap) || bRet;
				} else if (obj instanceof JetRptTitleBar){					
					String title = ((JetRptTitleBar)obj).getTitleText();
					// Title bar titles share category 7 with LCObject titles and filter control
					// titles.
					String aNewText = lookupNLSText(nlsMap, 7, title, title);
					if (aNewText != null) {
						if (JRLog.isTrace(6))
							JRLog.trace(6, 6205022, 
									    new String[] {"LC2Rpt.Title", title, aNewText});
						((JetRptTitleBar)obj).setTitleText(aNewText);
						bRet = true;
					}
				} else if (obj instanceof JetRptConfig) {
					List<?> tchildren = ((JetRptConfig)obj).getChildren();
					int tsize = tchildren != null ? tchildren.size() : 0;
					
					for (int ti = 0; ti < tsize; ti++) {
						JetObject jObj = (JetObject)tchildren.get(ti);
						if (jObj instanceof JetRptObject)
							bRet = replaceNLSInObject((JetRptObject)jObj, nlsMap) || bRet;
					}	
				}
			}
		} else if (ireport instanceof LCObject) {
			LCObject lcObj = (LCObject) ireport;
			String oldText = lcObj.getTitle();
			String newText = lookupNLSText(nlsMap, 7, oldText, oldText);
			if (newText != null) {
				lcObj.setTitle(newText);
				bRet = true;
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[] {"LC.Title", oldText, newText});
			}
			oldText = lcObj.getDescription();
			newText = lookupNLSText(nlsMap, 8, oldText, oldText);
			if (newText != null) {
				lcObj.setDescription(newText);
				bRet = true;
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[] {"LC.Description", oldText, newText});
			}

			LCConfiguration lcConfig = lcObj.getConfigration();
			children = ((JetContainable) lcConfig).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject obj = (JetObject) children.get(i);
				if (obj instanceof JetRptObject) {
					bRet = replaceNLSInObject((JetRptObject) obj, nlsMap) || bRet;
				}
			}
		}

		return bRet;	
	}

    /**
     * Returns true when there is nothing to apply. A null param counts as empty, and so does model
     * 2. With bundle info present, its stored flag decides. Without it, the result is empty only
     * when the report bundle, font map, catalog bundle and dictionary (checked for the param's
     * locale) are each null or empty; one non-empty source makes it false.
     */
    @Override
    public boolean isReportNLSEmpty(IReport iReport, NLSApplyParam param) {
    	
    	if (param == null) return true;
    	
    	boolean isEmpty = false;
    	
     	// 1. For No Used NLS
    	isEmpty = (param.getNLSModel() == 2);
    	if (!isEmpty) {
    		NLSBundleInfo info = param.getBundInfo();
    		if (info == null) {
		    	// 2. For have any NLS text Resource From Report 
		    	NLSBundle rptBundle = param.getReportNLSBundle();
		    	
		 		// 3. For have any Font Map
		 		NLSFontMap fontmap = param.getFontmap();					

		 		// 4. For have any Catalog Map
		    	NLSBundle catBundle = param.getCatalogNLSBundle();
		    	
		    	// 5. For have any Dictionary
		    	NLSDictionary	nlsDict = param.getDictionary();
		 		
		 		Locale locale = param.getLocale();
		 					   	
		    	isEmpty = (rptBundle == null || rptBundle.isEmpty()) &&
		    			  (fontmap == null || fontmap.isEmpty()) &&
		    		      (catBundle == null || catBundle.isEmpty()) &&
		    			  (nlsDict == null || nlsDict.isEmpty(locale));
	
    		}
    		else {
    			isEmpty = info.getIsEmptyBundle();
    		}
    	}

    	return isEmpty;
    }
    
	/**
	 * Translates one object and then its descendants. The anchor text (category 6) of a
	 * JRObjectTemplate is handled first and kept in its own flag. The object then goes through the
	 * first matching instanceof branch only, so branch order decides how an object of several
	 * types is treated. The return value is true if the object, its anchor or any descendant
	 * changed.
	 */
	private boolean replaceNLSInObject(JetRptObject rptObj, INLSMap analyst) {
		boolean retTag = false, anchorTag = false;

		if (rptObj instanceof JRObjectTemplate)
		{ // Anchor Value 
			anchorTag = this.replaceNLSInString(rptObj.anchorDispValue, 6, analyst, "Component.TOCAnchor");
		}

		if (rptObj instanceof JetRptField){
			retTag = replaceNLSInField((JetRptField) rptObj, analyst);
		} else if (rptObj instanceof JetRptPicture) { // Alt
			// bFalt is the same flag fillBundleTextValue receives as its changed-by argument; when
			// it is set the alt text is left as is.
			if (!((JetRptPicture)rptObj).bFalt) {
					String alt = ((JetRptPicture) rptObj).sNalt;
					String newalt = lookupNLSText(analyst, 0, alt, alt);
					if (newalt != null) {
						// As with the root label, the alt property is updated only if present,
						// while the sNalt string that both walks read is always updated.
						if (((JetRptPicture) rptObj).alt != null)
							((JetRptPicture) rptObj).alt.set(newalt);
						((JetRptPicture) rptObj).sNalt = newalt;
						retTag = true;

						if (JRLog.isTrace(6))
							JRLog.trace(6, 6205022,
                                        new String[] {"Picture.Alt", alt, newalt});
					}
			}
		} else if (rptObj instanceof JHyperLinkTmpl) {  // Alt  
			// A hyperlink that shows an image has its alt text translated; one without an image
			// has its display value translated instead. Its font is processed in both cases.
			if (!((JHyperLinkTmpl)rptObj).displayImage.get().equalsIgnoreCase("")) {
				String alt = ((JHyperLinkTmpl) rptObj).sNalt;
				if (!(((JHyperLinkTmpl) rptObj).bFalt)) {
						String newalt = lookupNLSText(analyst, 0, alt, alt);
						if (newalt != null) {
							if (((JHyperLinkTmpl) rptObj).alt != null)
								((JHyperLinkTmpl) rptObj).alt.set(newalt);
							((JHyperLinkTmpl) rptObj).sNalt = newalt;
							retTag = true;

							if (JRLog.isTrace(6))
								JRLog.trace(6, 6205022,
		                                        new String[] {"HyperLink.Alt", alt, newalt});
						}
				}
			} else {
				// Display Value
				retTag = this.replaceNLSInString(((JHyperLinkTmpl) (rptObj)).displayValue, 0, analyst, "HyperLink.DisplayValue");
			}

			//  Font for HyperLink
			boolean bFlag = this.replaceNLSInFont(((JHyperLinkTmpl) (rptObj)).fontFace, ((JHyperLinkTmpl) (rptObj)).fontSize, analyst, "HyperLink");
			retTag = retTag || bFlag;

		} else if (rptObj instanceof JRotatorTemplate) { 
			retTag = this.replaceNLSInString(((JRotatorTemplate)rptObj).text, 0, analyst, "JRotator.DisplayValue");
		} else if (rptObj instanceof JetRptChartLabel) {
			JetRptChartLabel label = (JetRptChartLabel) rptObj;

			if (label.text.isSetAnyChangeBy() == false) {
				String text = label.text.get();
                String instanceName = ((JetRptChartLabel) rptObj).getInstNameDirectly();		                
				// Chart labels are looked up by instance name, which is the key abstractNLSBundle
				// stores them under. The current text is used only to tell whether the translation
				// differs.
				String newtext = lookupNLSText(analyst, 0, instanceName, text);

				if (newtext != null) {
					((JetRptChartLabel) rptObj).text.set(newtext);
					retTag = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[] {"ChartLabel.Text", "*", newtext});

				}
			}
			boolean bFlag = this.replaceNLSInFont(label.textStyle.fontName, label.textStyle.fontSize, analyst, "ChartLabel.Text");
			retTag = retTag || bFlag;
		} else if (rptObj instanceof JetRptChartPlatform) { // Format, HintFormat
			// Each of the seven data filters has its format patterns rewritten through category 2.
			// Every result is OR-ed in, so one unchanged filter does not hide changes in the
			// others.
			JetRptChartPlatform platform = (JetRptChartPlatform) rptObj;

			boolean bFlag = this.replaceNLSInDataFilter(platform.categoryFilter, analyst, "ChartObject.CategoryFormat");
			retTag = retTag || bFlag;

			bFlag = this.replaceNLSInDataFilter(platform.hintPercentFilter, analyst, "ChartObject.HintPercentFormat");
			retTag = retTag || bFlag;

			bFlag = this.replaceNLSInDataFilter(platform.hintFilter, analyst, "ChartObject.HintValueFormat");
			retTag = retTag || bFlag;

			bFlag = this.replaceNLSInDataFilter(platform.primaryDataFilter, analyst, "ChartObject.PriDataFormat");
			retTag = retTag || bFlag;

			bFlag = this.replaceNLSInDataFilter(platform.secondaryDataFilter, analyst, "ChartObject.SndDataFormat");
			retTag = retTag || bFlag;

			bFlag = this.replaceNLSInDataFilter(platform.seriesFilter, analyst, "ChartObject.SeriesFormat");
			retTag = retTag  || bFlag;

			bFlag = this.replaceNLSInDataFilter(platform.motionFieldFilter, analyst, "ChartObject.MotionFormat");
			retTag = retTag  || bFlag;
		} else if (rptObj instanceof JetRptChartLegend) {
			JetRptChartLegend legend = (JetRptChartLegend) rptObj;

			boolean bFlag = replaceNLSInDataFilter(legend.legendFilter, analyst, "Legend.DataFormat");
			retTag = retTag || bFlag;

			bFlag = replaceNLSInDataFilter(legend.valueFormat, analyst, "Legend.ValueFormat");
			retTag = retTag || bFlag;

			// Legend Font
			bFlag = this.replaceNLSInFont(legend.textStyle.fontName, legend.textStyle.fontSize, analyst, "Legend.Text");
			retTag = retTag || bFlag;
		} else if (rptObj instanceof JetRptChartPaper) {
			// Hint text and the X, Y, Y2 and Z axis labels each get their own font replacement.
			JetRptChartPaper paper = (JetRptChartPaper) rptObj;

			// Paper Fonts
			boolean bFlag = this.replaceNLSInFont(paper.hintTextStyle.fontName, paper.hintTextStyle.fontSize, analyst, "Paper.HINT");
			retTag = retTag  || bFlag;

			bFlag = this.replaceNLSInFont(paper.axisX.labelTextStyle.fontName, paper.axisX.labelTextStyle.fontSize, analyst, "Paper.X");
			retTag = retTag  || bFlag;

			bFlag = this.replaceNLSInFont(paper.axisY.labelTextStyle.fontName, paper.axisY.labelTextStyle.fontSize, analyst, "Paper.Y");
			retTag = retTag  || bFlag;

			bFlag = this.replaceNLSInFont(paper.axisY2.labelTextStyle.fontName, paper.axisY2.labelTextStyle.fontSize, analyst, "Paper.Y2");
			retTag = retTag  || bFlag;

			bFlag = this.replaceNLSInFont(paper.axisZ.labelTextStyle.fontName, paper.axisZ.labelTextStyle.fontSize, analyst, "Paper.Z");
			retTag = retTag  || bFlag;
		} else if (rptObj instanceof JetRptTOC) {
			retTag = this.replaceNLSInString(((JetRptTOC)rptObj).rootLabel, 6, analyst, "TOC.RootLabel");
		} else if (rptObj instanceof JetRptColAttr) { 
			retTag = this.replaceNLSInString(((JetRptColAttr)rptObj).displayName, 1, analyst, "ColAttr.DisplayName");

		} else if (rptObj instanceof JetRptNavigationItem) {
			JetString t1 = ((JetRptNavigationItem)rptObj).getTextProperty();
			retTag = this.replaceNLSInString(t1, 0, analyst, "NavBtn.Text");

			t1 = ((JetRptNavigationItem)rptObj).getFontFaceProperty();
			JetUnitNumber t2 = ((JetRptNavigationItem)rptObj).getFontSizeProperty();
			boolean bFlag = this.replaceNLSInFont (t1, t2, analyst, "NavBtn");
			retTag = retTag || bFlag;

		} else if (rptObj instanceof JetRptFilterControl) {
			JetBoolean b = ((JetRptFilterControl) rptObj).getIsTitleMappedName();
			// The title is translated only when the mapped-name flag is false and has not been set
			// by a change; it uses category 7.
			if (!b.booleanValue() && !b.isSetAnyChangeBy()) {
				JetString t = ((JetRptFilterControl)rptObj).getTitleTextProperty(); 
				retTag = this.replaceNLSInString(t, 7, analyst, "FilterCtrl.Title");
			}
			
			JetString t1 = ((JetRptFilterControl)rptObj).getTitleFontFaceProperty();
			JetUnitNumber t2 = ((JetRptFilterControl)rptObj).getTitleFontSizeProperty();
			boolean bFlag = this.replaceNLSInFont(t1, t2, analyst, "FilterCtrl.Title");
			retTag = retTag || bFlag;
			
			t1 = ((JetRptFilterControl)rptObj).getFontFaceProperty();
			t2 = ((JetRptFilterControl)rptObj).getFontSizeProperty();
			bFlag = this.replaceNLSInFont (t1, t2, analyst, "FilterCtrl.Entry");
			retTag = retTag || bFlag;
			
			t1 = ((JetRptFilterControl)rptObj).getFormatProperty();
			if (!t1.isSetAnyChangeBy()) {
				String oldFmt = t1.get();
				// The entry format is looked up as a format pattern (category 2), like field
				// formats.
				String newFmt = lookupNLSTextByKey(analyst, oldFmt, oldFmt);
				if (newFmt != null) {
					t1.set(newFmt);
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[] {"FilterCtrl.Entry.Format", oldFmt, newFmt});
					// bFlag still holds the entry-font result here, so it is only turned on, never
					// cleared, before it is OR-ed into retTag.
					bFlag = true;
				}
			}
			retTag = retTag || bFlag;
		} else if (rptObj instanceof JetRptParamForm) {
			JetString t1 = ((JetRptParamForm)rptObj).getTitleTextProperty();
			if (!t1.isSetAnyChangeBy()) {
				retTag = this.replaceNLSInString(t1, 7, analyst, "ParamForm.Title");
			}

			t1 = ((JetRptParamForm)rptObj).getTitleFontFaceProperty();
			JetUnitNumber t2 = ((JetRptParamForm)rptObj).getTitleFontSizeProperty();
			boolean bFlag = this.replaceNLSInFont(t1, t2, analyst, "ParamForm.Title");
			retTag = retTag || bFlag;
		} else if (rptObj instanceof JetRptMultiValueContainer) {
			boolean bFlag = this.replaceNLSInFont(((JetRptMultiValueContainer) rptObj).fontName, ((JetRptMultiValueContainer) rptObj).fontSize, analyst, "MVContainer");
			retTag = retTag || bFlag;
		} else if (rptObj instanceof JetRptParagraph) {
			retTag = replaceNLSInParagraph((JetRptParagraph)rptObj, analyst) || retTag;
		} else if (rptObj instanceof JetRptConditionalFormat) {
			// Conditional format font face and size are replaced directly on the properties, with
			// the same rules as fields (face non-empty and different, size positive and
			// different), but no changed-by check and no trace.
			JetRptConditionalFormat cf = (JetRptConditionalFormat) rptObj;
			String oldFF = cf.getFontFace();
			int oldFS_unit = cf.getFontSize();
			Object[] repValue = lookupNLSFontValues(analyst, oldFF, oldFS_unit);
			if (repValue != null) {
				String newFF = (String)repValue[0];
				int newFS_unit = (Integer)repValue[1];

				if (newFF != null && newFF.length() > 0 && !newFF.equals(oldFF)) {
					cf.fontFace.set(newFF);
					retTag = true;
				}

				if (newFS_unit > 0 && newFS_unit != oldFS_unit) {
					cf.fontSize.set(newFS_unit);
					retTag = true;
				}
			}
		}

		if (rptObj instanceof JetContainable)
		{ // Children
			// Children that are not JetRptObject are skipped. retTag2 is reset for each child so
			// only that child's result is OR-ed in.
			Vector<?> children = ((JetContainable)rptObj).getChildren();
			for (int i=0; i < children.size(); i++) {
				JetObject obj = (JetObject) children.elementAt(i);
				boolean retTag2 = false;
				if (obj instanceof JetRptObject)
					retTag2 = replaceNLSInObject((JetRptObject)obj, analyst);
				retTag = (retTag || retTag2);
			}
		}

		return retTag || anchorTag;
	}
	
	/**
	 * Text fields get their text translated, and all other field kinds get their format
	 * translated. A DB field with an image renderer also gets its Alt translated. The font is then
	 * processed for every field unless bFFontFace is set.
	 */
	private boolean replaceNLSInField(JetRptField field, INLSMap analyst) {

		boolean retTag = false;

		if (field instanceof JetRptTextField) {
			if(field instanceof JetRptChartGroupRectTitle){
				retTag = replaceNLSInFieldFormat((JetRptChartGroupRectTitle)field, analyst, "RectTitle.Format");
			}else if (field.getParent() instanceof JetRptMultiValueContainer) {
				JetString altProp = ((JetRptTextField) field).dispTextIfInMV;
				// Inside a multi-value container, an explicit non-auto, non-empty dispTextIfInMV
				// is translated in place. Otherwise the field's own sNText is looked up and the
				// result is written into dispTextIfInMV, while text and sNText stay as they were.
				if (!altProp.isCurrentAutoValue() && altProp.get() != null && !altProp.get().isEmpty()) {
					retTag = this.replaceNLSInString(altProp,
					                    		0,
	                                    		analyst,
	                                    		"MVItem.Label");					
				} else if (!((JetRptTextField)field).bFText) {
					String oldText = ((JetRptTextField)field).sNText;
					String newText = lookupNLSText(analyst, 0, oldText, oldText);
					if (newText != null) {
						altProp.set(newText);
						retTag = true;
					
						if (JRLog.isTrace(6))
							JRLog.trace(6,
									6205022,
			                		new String[] {"MVItem.Label", oldText, newText});
					}
				}
			} else {
				boolean txtChangeBy = ((JetRptTextField) field).bFText;
				if (!txtChangeBy) {
					String oldText = ((JetRptTextField)field).sNText;
					String newText = lookupNLSText(analyst, 0, oldText, oldText);
					if (newText != null) {
						if (((JetRptTextField)field).text != null)
							((JetRptTextField)field).text.set(newText);
						((JetRptTextField)field).sNText = newText;
						retTag = true;
						
						if (JRLog.isTrace(6))
							JRLog.trace(6,
										6205022,
										new String[] {"TextField.Text", oldText, newText});
					}
				}
			}
		} else if (field instanceof JetRptDBField) { // Format
			retTag = replaceNLSInFieldFormat((JetRptDBField) field, analyst, "DBField.Format");

			RptRenderer render = ((JetRptDBField) field).getCurrentUsedRenderer();
			// Render type 3 is the image renderer, which has an Alt property.
			if (render != null && render.getRenderType() == 3) {
				JetString altProp = (JetString)render.getRenderPropertyByName("Alt");
				boolean bFlag = this.replaceNLSInString(altProp, 0, analyst, "DBField.ImageRender.Alt");
				retTag = retTag || bFlag;
			}
		} else if (field instanceof JetRptParameterField) { // Format	
			retTag = replaceNLSInFieldFormat((JetRptParameterField)field, analyst, "Parameter.Format");
		} else if (field instanceof JetRptSystemField) { // Format	
			retTag = replaceNLSInFieldFormat((JetRptSystemField)field, analyst, "SystemField.Format");
		} else if (field instanceof JetRptRefParameterField) { // Format	
			retTag = replaceNLSInFieldFormat((JetRptRefParameterField) field, analyst, "RefParamField.Format");
		}

		// Font
		boolean	bFlag1 = false, bFlag2 = false;

		// One flag, bFFontFace, governs both face and size, so a field whose face was changed
		// keeps its size as well.
		boolean fontChangeBy = field.bFFontFace;
		if (!fontChangeBy) {
			String oldFF = field.sNFontFace;
			int oldFS_unit = field.iNFontSize;
								
			Object[] repValue = lookupNLSFontValues(analyst, oldFF, oldFS_unit);
			if (repValue != null) {
				String newFF = (String)repValue[0];
				int newFS_unit = (Integer)repValue[1];
						
				// For example, a field at 10 pt whose map entry gives the same face at 12 pt
				// changes only its size; an empty or null face from the map never replaces the
				// current one.
				if (newFF != null && newFF.length() > 0 && !newFF.equals(oldFF)) {
					if (field.fontName != null)
						field.fontName.set(newFF);
					field.sNFontFace = newFF;
					bFlag1 = true;
							
					if (JRLog.isTrace(6))
						JRLog.trace(6,
								6205022,
								new String[] {"Field.FontFace", oldFF, newFF});
				}
						
				// A non-positive size from the map is ignored, so a map entry can change only the
				// face.
				if (newFS_unit > 0 && newFS_unit != oldFS_unit) {
					if (field.fontSize != null)
						field.fontSize.setUnitValue(newFS_unit);
					field.iNFontSize = newFS_unit;
					bFlag2 = true;
							
					if (JRLog.isTrace(6))
						JRLog.trace(6,
								6205022,
								new String[] {"Field.FontSize", String.valueOf(oldFS_unit), String.valueOf(newFS_unit)});
				}
			}
		
		}
		
		return (retTag || bFlag1 || bFlag2);
	}
	
	/**
	 * Translates the field's cached sNFormat through category 2 unless bFFormat is set, updating
	 * the format property when present and always the cache. Returns true only when a different
	 * pattern was written.
	 */
	private boolean replaceNLSInFieldFormat(JetRptField field, INLSMap analyst, String logMsgPrefix) {
		boolean fmtChangeBy = field.bFFormat;
		if (!fmtChangeBy) {
			String oldFmt = field.sNFormat;
			String newFmt = lookupNLSTextByKey(analyst, oldFmt, oldFmt);
			if (newFmt != null) {
				if (field.format != null)
					field.format.set(newFmt);
				
				field.sNFormat = newFmt;
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[] {logMsgPrefix, oldFmt, newFmt});
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Translates the paragraph's own font, then its replace elements through replaceNLSInObject
	 * and its style elements recursively.
	 */
	private boolean replaceNLSInParagraph(JetRptParagraph paragraph, INLSMap analyst) {
		boolean bRet = false;
		// The original face and size are read before replaceNLSInFont changes them, so style
		// elements are matched against the font the paragraph had in the bundle, not the
		// translated one.
		String ff = paragraph.fontFace.get();
		int fs_unit = paragraph.fontSize.getUnit();
		bRet = this.replaceNLSInFont(paragraph.fontFace, paragraph.fontSize, analyst, "TextSeg.Font");

		List<?> children = paragraph.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject obj = (JetObject) children.get(i);
			if (obj instanceof JetRptParaReplaceElement) {
				bRet = replaceNLSInObject((JetRptObject)obj, analyst) || bRet;
			} else if (obj instanceof JetRptParaStyleElement) {
				bRet = replaceNLSInStyleElement((JetRptParaStyleElement)obj, ff, fs_unit, analyst) || bRet;
			}
		}
		return bRet;
	}
	
	/**
	 * A face node (type 0) looks up its face with the size it inherits, and a size node (type 3)
	 * looks up its size with the face it inherits. The original values, not the translated ones,
	 * are passed down to nested elements so their lookups use the same keys that collectStyleFonts
	 * recorded.
	 */
	private boolean replaceNLSInStyleElement(JetRptParaStyleElement node, String oldFF, int oldFS_unit, INLSMap analyst) {
		boolean bRet = false;
		
		
		if (node.getStyleType() == 0) { // font face
			JetString fontface = (JetString)node.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue));
			// oldFF is replaced by this node's own face before the lookup, and that untranslated
			// face is what the children inherit.
			oldFF = node.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue)).toUnitString();
			Object[] repValue = lookupNLSFontValues(analyst, oldFF, oldFS_unit);

			if (repValue != null) {
				String newFF = (String) repValue[0];
 				if (newFF != null && newFF.length() > 0	&& !newFF.equals(oldFF)) {
 					fontface.set(newFF);
					bRet = true;

					if (JRLog.isTrace(6)) {
						JRLog.trace(6,
									6205022,
									new String[] {"TextSeg.FontFace", oldFF, newFF});
 					}
 				}
 			}
 		} else if (node.getStyleType() == 3) { // font size
 			JetString fontsize = (JetString)node.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue));
 			// The stored size is parsed as a double and truncated, so a value such as 12.0 becomes
 			// 12 units, matching collectStyleFonts.
 			oldFS_unit = (int) Double.parseDouble(fontsize.toUnitString());
 			Object[] repValue = lookupNLSFontValues(analyst, oldFF, oldFS_unit);
 			if (repValue != null) {
 				int newFS_unit = (Integer) repValue[1];
 				if (newFS_unit != oldFS_unit) {
 					// Size nodes hold their value as a string, so the new unit size is written
 					// back as text.
 					fontsize.setUnitValue(newFS_unit+"");
 					bRet = true;
 					
 					if (JRLog.isTrace(6)) {
 						JRLog.trace(6, 
 									6205022,
 									new Object[] {"TextSeg.FontSize", Integer.valueOf(oldFS_unit), Integer.valueOf(newFS_unit)});
 					}
 				}
 			}
 		}
 			
		List<?> children = node.getChildren();
		int size = children.size();
		// Children are visited from last to first, the same order collectStyleFonts uses.
		for (int i = size - 1; i >= 0; i--) {		// iterate backward
			JetObject obj = (JetObject) children.get(i);
			if (obj instanceof JetRptParaStyleElement) {
				bRet = replaceNLSInStyleElement((JetRptParaStyleElement) obj,
						oldFF, oldFS_unit, analyst)
						|| bRet;
			}
		}
		return bRet;
	}
	
	/**
	 * Translates a text property in the given category unless it was changed by something. Returns
	 * true only when a different text was written.
	 */
	private boolean replaceNLSInString(JetString textProp, int textCategory, INLSMap analyst, String logMsgPrefix) {
		boolean txtChangeBy = textProp.isSetAnyChangeBy();
		if (!txtChangeBy) {
			String oldText = textProp.get();
			String newText = lookupNLSText(analyst, textCategory, oldText, oldText);
			if (newText != null) {
				textProp.set(newText);
				if (JRLog.isTrace(6)) 
					JRLog.trace(6, 6205022, new String[] {logMsgPrefix, oldText, newText});
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * The changed-by flag of the font name alone gates both face and size. The size is read in
	 * units and converted to points by lookupNLSFontValues.
	 */
	private boolean replaceNLSInFont(JetString fontName, JetUnitNumber fontSize, INLSMap analyst, String logMsgPrefix) {
		boolean fontChangeBy = fontName.isSetAnyChangeBy();
		
		boolean ffReplace = false; // Flags for FontFace
		boolean fsReplace = false; // Flags for FontSize
		
		if (!fontChangeBy) {
			String oldFF = fontName.get();
			int oldFS_unit = fontSize.getUnit();
			Object[] repValue = lookupNLSFontValues(analyst, oldFF, oldFS_unit);
			
			if (repValue != null) {
				String newFF = (String)repValue[0];
				int newFS_unit = (Integer)repValue[1];
				
				// Face and size are decided separately: an empty face or a non-positive size from
				// the map leaves that part unchanged.
				if (newFF != null && newFF.length() > 0 && !newFF.equals(oldFF)) {
					fontName.set(newFF);
					ffReplace = true;
					
					if (JRLog.isTrace(6)) 
						JRLog.trace(6,
									6205022, 
									new String[] {logMsgPrefix + ".FontFace", oldFF, newFF});
				}
				
				if (newFS_unit > 0 && newFS_unit != oldFS_unit) {
					fontSize.setUnitValue(newFS_unit);
					fsReplace = true;
					
					if (JRLog.isTrace(6)) 
						JRLog.trace(6, 
										 6205022, 
										 new String[] {logMsgPrefix + ".FontSize", String.valueOf(oldFS_unit), String.valueOf(newFS_unit)});
				}
			}
		}
		
		return (ffReplace || fsReplace);
	}
	
	/**
	 * The property holds a vector form of a ChartDataFilter. Each filter entry is an Object[]
	 * whose element 1 is the format pattern, and that element is rewritten in place. The edited
	 * filter is converted back to a vector and set on the property, because changes to the mapped
	 * object do not reach the property until then.
	 */
	private boolean replaceNLSInDataFilter(JetVector dataFitlerProp, INLSMap analyst, String logPrefix) {		
		ChartDataFilter dataFitler = JetChartPropertyValues.mapChartDataFilter(dataFitlerProp.get());
		List<?> filters = dataFitler == null ? null : dataFitler.getFilters();
		// A property that maps to null or to no filters reports no change.
		if (filters == null || filters.isEmpty())
			return false;
		
		boolean bUpdated = false;
		for (Object filter : filters) {
			Object[] data = (Object[]) filter;
			String orgFormat = data[1].toString();
			String newFormat = lookupNLSTextByKey(analyst, orgFormat, orgFormat);
			if (newFormat != null) {
				data[1] = newFormat;
				bUpdated = true;
			}			
		}
		
		if (bUpdated) {
            if( JRLog.isTrace(6) ) {
                // The old vector is read before set so the trace can show both old and new lists;
                // the else branch does the same update without keeping it.
                Vector<?> orgList = dataFitlerProp.get();                
                Vector<?> list = JetChartPropertyValues.mapChartDataFilterToVector(dataFitler);
    		    dataFitlerProp.set(list);
                if( JRLog.isTrace(6) )
                    JRLog.trace(6, 
                                6205022, 
                                new String[] {logPrefix, String.valueOf(orgList), String.valueOf(list)});
            } else {
                Vector<?> list = JetChartPropertyValues.mapChartDataFilterToVector(dataFitler);
                dataFitlerProp.set(list);
            }
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the translation, or null to mean leave unchanged: null when the map has no value,
	 * when the value is empty, or when it equals orgVal. Key and comparison value may differ, as
	 * for chart labels (instance name and text) and parameter prompts (name and prompt).
	 */
	private String lookupNLSText(INLSMap analyst, int textCategory, String nlsKey, String orgVal) {
		NLSValue newValue = analyst.getTextValue(textCategory, nlsKey);
		if (newValue == null || newValue.isEmptyValue())
			return null;

		String newText = newValue.getStringValue();
		return (newText.equals(orgVal)) ? null : newText;
	}

	// Looks up a format text
	private String lookupNLSTextByKey(INLSMap analyst, String nlsKey, String orgVal) {
		// Format patterns always use category 2 with the pattern itself as key.
		return lookupNLSText(analyst, 2, nlsKey, orgVal);
	}

	/**
	 * The map is keyed by point size, so the unit size is converted to points for the lookup. The
	 * result is converted back to units with a cast that drops any fraction. Returns {face,
	 * Integer unit size} or null when there is no entry or it is empty.
	 */
	private Object[] lookupNLSFontValues(INLSMap analyst, String fontFace, int fontSize_unit) {
		double fontSize_point = ValueToUnit.convertUnitToPoint(fontSize_unit);
		NLSFontValue newVal = analyst.getFontValue(fontFace, fontSize_point);
		if (newVal == null || newVal.isEmptyValue())
			return null;

		int nFs_unit = (int) ValueToUnit.convertPointToUnit(newVal.getFontSize());
		return new Object[] {newVal.getFontName(), nFs_unit};
	}
	
	/**
	 * Does nothing when param is null, the model is 2, or nametoDesc is null or empty. Each prompt
	 * is looked up in category 5 by parameter name, the key used when the report-set bundle was
	 * built. Only prompts that actually change are rewritten, and their original text is recorded
	 * in htObjects, when given, for undoParameterPromptNLS.
	 */
	@Override
	public void doParameterPromptNLS(NLSApplyParam param, Map<String, ParamDesc> nametoDesc, Hashtable<ParamDesc, String> htObjects) {

		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205010);

		if (param != null) { 
			if (param.getNLSModel() != 2) {
				if (nametoDesc != null && nametoDesc.size() > 0) {
					INLSMap analyst = param.createNLSTable(null);

					Iterator<Map.Entry<String, ParamDesc>> it = nametoDesc.entrySet().iterator();
					while(it.hasNext()) {
						Map.Entry<String, ParamDesc> entry = it.next();
						ParamDesc desc = entry.getValue();
						String orgDesc = desc.getPrompt();
						String newDesc = lookupNLSText(analyst, 5, entry.getKey(), orgDesc);
						if (newDesc != null) {
							if (JRLog.isTrace(6)) 
								JRLog.trace(6, 6205022, new String[] {"Param.Prompt", orgDesc, newDesc});

							desc.setPrompt(newDesc);
							
							if (htObjects != null) htObjects.put(desc, orgDesc);
						}
					}
				}
			} else {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205020);
			}
		}
		
		if (JRLog.isTrace(6)) 
			JRLog.trace(6, 6205011);
	}

	/**
	 * Puts back each prompt recorded by doParameterPromptNLS; htObject must be non-null. When
	 * tracing, the current (translated) prompt is read before being overwritten, so the log shows
	 * both.
	 */
	@Override
	public void undoParameterPromptNLS(Hashtable<ParamDesc, String> htObject) {

		if (JRLog.isTrace(6)) 
			JRLog.trace(6, 6205012);

		Iterator<Map.Entry<ParamDesc, String>> it = htObject.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<ParamDesc, String> entry =  it.next();
			ParamDesc desc = entry.getKey();
			
			if (JRLog.isTrace(6)) {
				String orgDesc = desc.getPrompt();
				String newDesc = entry.getValue();
				JRLog.trace(6, 6205020, new String[] {"Param.Prompt", orgDesc, newDesc});
			}
			
			desc.setPrompt(entry.getValue());			
		}

		if (JRLog.isTrace(6)) 
			JRLog.trace(6, 6205013);
	}
	
	/**
	 * Collects into the bundle what replaceNLSInObject translates. The anchor (category 6) comes
	 * first, then the display name (category 10) for DSTemplatible objects other than paragraph,
	 * replace-element and chart line/org types, and for page panels. The object then goes through
	 * one type branch and finally its JetContainable children.
	 */
	@Override
	public void abstractNLSBundle(NLSBundle bundle, JetRptObject rptObj) {
		
		boolean changeby = false;
	    String text = "";
	    
		// 1. Anchor
		if (rptObj instanceof JRObjectTemplate) {
			fillBundleText(bundle, 6, rptObj.anchorDispValue);
		}
	    
		// 2. Name
		if (rptObj instanceof DSTemplatible && !(rptObj instanceof JetRptParagraph)
				&&!(rptObj instanceof JetRptParaReplaceElement)
				&& !(rptObj instanceof JetRptChartLineNodePattern)
				&& !(rptObj instanceof JetRptChartOrgLine)
				&& !(rptObj instanceof JetRptChartOrgNode)) {
			fillBundleText(bundle, 10, rptObj.displayName);
		}else if (rptObj instanceof JetRptPagePanel){
			fillBundleText(bundle, 10, rptObj.displayName);
		}
	    
		// 3. Process Object by type. 
		if (rptObj instanceof JetRptField) { //DBField, TextField, ParameterField, SystemField
			fillBundleForField(bundle, (JetRptField)rptObj);
		} else if (rptObj instanceof JetRptPicture) {//Alt
			fillBundleTextValue(bundle, 0, ((JetRptPicture) rptObj).bFalt, ((JetRptPicture) rptObj).sNalt);
		} else if (rptObj instanceof JHyperLinkTmpl) {
			if(!((JHyperLinkTmpl)rptObj).displayImage.get().equalsIgnoreCase("")){
				fillBundleTextValue(bundle, 0, ((JHyperLinkTmpl) (rptObj)).bFalt, ((JHyperLinkTmpl) (rptObj)).sNalt);
			}
			else{
				fillBundleText(bundle, 0, ((JHyperLinkTmpl) (rptObj)).displayValue);
			}
			fillBundleFont(bundle, ((JHyperLinkTmpl) (rptObj)).fontFace, ((JHyperLinkTmpl) (rptObj)).fontSize);
		} else if (rptObj instanceof JRotatorTemplate) { 
			fillBundleText(bundle, 0, ((JRotatorTemplate)rptObj).text);
		} else if (rptObj instanceof JetRptChartLabel) {
			JetRptChartLabel label = (JetRptChartLabel) rptObj;
	        
			changeby = label.text.isSetAnyChangeBy();
			if (!changeby) {
				text = label.text.get();
                String instanceName = ((JetRptChartLabel) rptObj).getInstNameDirectly();		                
                // Stored under the instance name as key, which is the key replaceNLSInObject uses
                // for chart labels.
                bundle.setText(0, instanceName, text);
			}
			fillBundleFont(bundle, label.textStyle.fontName, label.textStyle.fontSize);
		} else if (rptObj instanceof JetRptChartPlatform) {
			JetRptChartPlatform platform = (JetRptChartPlatform) rptObj;

			fillBundleDataFilter(bundle, platform.categoryFilter);
			fillBundleDataFilter(bundle, platform.hintPercentFilter);
			fillBundleDataFilter(bundle, platform.hintFilter);
			fillBundleDataFilter(bundle, platform.primaryDataFilter);
			fillBundleDataFilter(bundle, platform.secondaryDataFilter);
			fillBundleDataFilter(bundle, platform.seriesFilter);
			fillBundleDataFilter(bundle, platform.motionFieldFilter);
            
            ChartDefinition def = ((JetRptChartPlatform)rptObj).getChartDefinition();
            List<ChartShowValueInfo> infos = def != null ?  def.getShowValueInfoList() : null;
            int infosize = infos != null ? infos.size() : 0;
            for (int i = 0; i < infosize; i++) {
                ChartShowValueInfo vInfo = infos.get(i);
                // Show-value entries with value type 0 are skipped; the others store their display
                // name under category 9.
                if( vInfo.getValueType() != 0 ) {
                    bundle.setText(9, vInfo.getValueDisplayName(), vInfo.getValueDisplayName());
                }
            }
            
		} else if (rptObj instanceof JetRptChartLegend) {
			JetRptChartLegend legend = (JetRptChartLegend) rptObj;

			fillBundleDataFilter(bundle, legend.legendFilter);
			fillBundleDataFilter(bundle, legend.valueFormat);
			fillBundleFont(bundle, legend.textStyle.fontName, legend.textStyle.fontSize);
			// Legend series and category label texts are collected here as category 0 texts.
			fillBundleText(bundle, 0, legend.seriesLabelText);
			fillBundleText(bundle, 0, legend.categoryLabelText);
		} else if (rptObj instanceof JetRptChartPaper) {
			JetRptChartPaper paper = (JetRptChartPaper) rptObj;

			// Font
			fillBundleFont(bundle, paper.hintTextStyle.fontName, paper.hintTextStyle.fontSize);
			fillBundleFont(bundle, paper.axisX.labelTextStyle.fontName, paper.axisX.labelTextStyle.fontSize);
			fillBundleFont(bundle, paper.axisY.labelTextStyle.fontName, paper.axisY.labelTextStyle.fontSize);
			fillBundleFont(bundle, paper.axisY2.labelTextStyle.fontName, paper.axisY2.labelTextStyle.fontSize);
			fillBundleFont(bundle, paper.axisZ.labelTextStyle.fontName, paper.axisZ.labelTextStyle.fontSize);
			
			// Pattern String
			fillBundleText(bundle, 0, paper.axisXCategoryLabelText);
			fillBundleText(bundle, 0, paper.axisXSeriesLabelText);
			fillBundleText(bundle, 0, paper.axisZCategoryLabelText);
			fillBundleText(bundle, 0, paper.axisZSeriesLabelText);
			
		} else if (rptObj instanceof JetRptTOC) {
			// Report Suppervise
			fillBundleText(bundle, 6, ((JetRptTOC)rptObj).rootLabel);
		} else if (rptObj instanceof JetRptColAttr) { // DisplayName
			fillBundleText(bundle, 1, ((JetRptColAttr)rptObj).displayName);
		} else if (rptObj instanceof JetRptNavigationItem) {
			fillBundleText(bundle, 0, ((JetRptNavigationItem)rptObj).getTextProperty());
			fillBundleFont(bundle, ((JetRptNavigationItem)rptObj).getFontFaceProperty(),  ((JetRptNavigationItem)rptObj).getFontSizeProperty());
		} else if (rptObj instanceof JetRptFilterControl) {
			
			JetBoolean b = ((JetRptFilterControl) rptObj).getIsTitleMappedName();
			if (!b.booleanValue() && !b.isSetAnyChangeBy()) {
				fillBundleText(bundle, 7, ((JetRptFilterControl)rptObj).getTitleTextProperty());
			}
			
			fillBundleFont(bundle, ((JetRptFilterControl)rptObj).getTitleFontFaceProperty(), ((JetRptFilterControl)rptObj).getTitleFontSizeProperty());
			fillBundleFont(bundle, ((JetRptFilterControl)rptObj).getFontFaceProperty(), ((JetRptFilterControl)rptObj).getFontSizeProperty());
			JetString t = ((JetRptFilterControl)rptObj).getFormatProperty();
			// The entry format goes in as a format pattern, skipped when changed by something,
			// mirroring the category 2 lookup in replaceNLSInObject.
			if (!t.isSetAnyChangeBy()) {
				text = t.get();		
				bundle.setFormat(text, text);
			}
		} else if (rptObj instanceof JetRptParamForm) {
			fillBundleText(bundle, 7, ((JetRptParamForm)rptObj).getTitleTextProperty());
			fillBundleFont(bundle, ((JetRptParamForm)rptObj).getTitleFontFaceProperty(), ((JetRptParamForm)rptObj).getTitleFontSizeProperty());	
		} else if (rptObj instanceof JetRptMultiValueContainer) {
			fillBundleFont(bundle, ((JetRptMultiValueContainer) rptObj).fontName, ((JetRptMultiValueContainer) rptObj).fontSize);
		} else if (rptObj instanceof JetRptParagraph) {
			fillBundleForParagraph(bundle, (JetRptParagraph) rptObj);
		} else if (rptObj instanceof JetRptConditionalFormat) {
			String ff = ((JetRptConditionalFormat) rptObj).getFontFace();
			int fs_unit = ((JetRptConditionalFormat) rptObj).getFontSize();
			// Conditional format sizes are held in units and converted to points, since the bundle
			// stores fonts by point size.
			double fs_point = ValueToUnit.convertUnitToPoint(fs_unit);
			
			bundle.setFont(ff, fs_point, ff, fs_point);
		}
	     
	    if (rptObj instanceof JetContainable) {
	    	Vector<?> children = ((JetContainable)rptObj).getChildren();
	    	for (int i=0; i < children.size(); i++) {
	    		JetObject obj = (JetObject) children.elementAt(i);
	    		if (obj instanceof JetRptObject)
	    			abstractNLSBundle(bundle, (JetRptObject)obj);
	    	}
		}
	}
	
	
	/**
	 * A field whose format or font was changed by something still calls setFormat and setFont, but
	 * with an empty string (and size 0) instead of its own values. The size follows the face's
	 * flag, as in replaceNLSInField.
	 */
	private void fillBundleForField(NLSBundle bundle, JetRptField field) {

    	boolean fmtChangeBy = field.bFFormat;
		String format = (fmtChangeBy) ? "" : field.sNFormat;
		
		boolean fontChangeBy = field.bFFontFace;
		String fontFace = (fontChangeBy) ? "" : field.sNFontFace;
		int fontSize = (fontChangeBy) ? 0 : field.iNFontSize;

		if (field instanceof JetRptTextField) {
			// Resource
			if (field instanceof JetRptChartGroupRectTitle) {
				bundle.setFormat(format, format);
			} else {
				boolean isUseDefault = true;
				// Mirrors replaceNLSInField: an explicit dispTextIfInMV is collected instead of
				// the field's own text; otherwise sNText is used.
				if (field.getParent() instanceof JetRptMultiValueContainer) {
				    JetString altProp = ((JetRptTextField) field).dispTextIfInMV;
		            if (!altProp.isCurrentAutoValue() && altProp.get() != null && !altProp.get().isEmpty()) {
		            	String text = altProp.get();
		            	bundle.setText(0, text, text);
		                isUseDefault = false;
		            } else {
						isUseDefault = true;
		            }			     
			    }
			    
				if (isUseDefault) {
					fillBundleTextValue(bundle, 0, ((JetRptTextField) field).bFText, ((JetRptTextField) field).sNText);
				}
			}
		} else if (field instanceof JetRptDBField) {
			RptRenderer render = ((JetRptDBField) field).getCurrentUsedRenderer();
			if (render != null) {
			    if (render.getRenderType() == 3) { // image renderer
			        fillBundleText(bundle, 0, (JetString)render.getRenderPropertyByName(PropertyNames.getDefinitionName(PropertyNames.Alt)));
			    }
			}
			bundle.setFormat(format, format);
		} else if (field instanceof JetRptParameterField) {
			bundle.setFormat(format, format);
		} else if (field instanceof JetRptSystemField) {
			bundle.setFormat(format, format);
		} else if (field instanceof JetRptRefParameterField) {
			bundle.setFormat(format, format);
		}
		
		double fs_point = ValueToUnit.convertUnitToPoint(fontSize);
        bundle.setFont(fontFace, fs_point, fontFace, fs_point);
	}
	
	/**
	 * Collects the paragraph font, its replace elements, and every face/size combination that is
	 * in effect on a text segment under its style elements.
	 */
	private void fillBundleForParagraph(NLSBundle bundle, JetRptParagraph paragraph) {
		fillBundleFont(bundle, paragraph.fontFace, paragraph.fontSize);
		
		// ff and fs_point start at the paragraph's font and are carried across results and across
		// style elements without being reset. For example, results {A, null} then {null, 12} yield
		// setFont(A, paragraph size) and then setFont(A, points of 12 units).
		String ff = paragraph.fontFace.get();
		double fs_point = ValueToUnit.convertUnitToPoint(paragraph.fontSize.getUnit());
		List<?> children = paragraph.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject obj = (JetObject) children.get(i);
			if (obj instanceof JetRptParaReplaceElement) {
				abstractNLSBundle(bundle, (JetRptObject)obj);
			} else if (obj instanceof JetRptParaStyleElement) {				
				List<String[]> results = new Vector<String[]>();
				collectStyleFonts((JetRptParaStyleElement)obj, null, null, results);
				
				for (String[] retObjs : results) {
					if (retObjs[0] != null)
						ff = retObjs[0];
					if (retObjs[1] != null)
						fs_point = ValueToUnit.convertUnitToPoint(Integer.parseInt(retObjs[1]));
					
	        	    bundle.setFont(ff, fs_point, ff, fs_point);
				}
			}
		}
	}
	//Collects the font face and size in effect for each text segment under the style element,
	//as string pairs {fontFace, fontSizeUnit}, since a paragraph may hold several of them.
	private void collectStyleFonts(JetRptParaStyleElement node, String ffStr, String fsUnitStr, List<String[]> results) {
		// The face and size are inherited through the parameters, and a node of type 0 or 3
		// overrides one of them for its subtree. A text segment that inherits neither adds no
		// entry. Because children are read from last to first, results list the later segments
		// first.
		if (node.getStyleType() == 0) { // font face
		    ffStr = node.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue)).toUnitString();
		} else if (node.getStyleType() == 3) { // font size
			fsUnitStr = node.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue)).toUnitString();
		    fsUnitStr = Integer.toString((int) Double.parseDouble(fsUnitStr));
		}
		
		List<?> children = node.getChildren();
		int size = children.size();
		for (int i =  size - 1; i >= 0; i--) { // iterate backward
			JetObject obj = (JetObject) children.get(i);
			if (obj instanceof JetRptParaStyleElement) {
				collectStyleFonts((JetRptParaStyleElement) obj, ffStr, fsUnitStr, results);
			} else if (obj instanceof JetRptParaTextSegment) {
				if (ffStr != null || fsUnitStr != null) {
					results.add(new String[] {ffStr, fsUnitStr});
				}
			}
		}
	}
	
	
	/**
	 * Stores the font by point size with the same value as key and value, unless the name was
	 * changed by something.
	 */
	private static void fillBundleFont(NLSBundle bundle, JetString fontName, JetUnitNumber fontSize) {
		if (!fontName.isSetAnyChangeBy()) {
			String ff = fontName.get();
			double fs_point = ValueToUnit.convertUnitToPoint(fontSize.getUnit());
			bundle.setFont(ff, fs_point, ff, fs_point);
		} 	
	}
	
	/**
	 * Stores each filter entry's format pattern (element 1), with itself as key and value; a
	 * filter that maps to null or holds no entries adds nothing.
	 */
	private static void fillBundleDataFilter(NLSBundle bundle, JetVector dataFitlerProp) {		
		ChartDataFilter dataFitler = JetChartPropertyValues.mapChartDataFilter(dataFitlerProp.get());
		List<?> filters = dataFitler == null ? null : dataFitler.getFilters();
		if (filters == null || filters.isEmpty())
			return;
		
		for (Object filter : filters) {
			Object[] data = (Object[]) filter;
			bundle.setFormat(data[1].toString(), data[1].toString());
		}
	}

	/**
	 * Skips texts that were changed by something, auto values, and null or empty texts, so only
	 * texts set by the designer enter the bundle.
	 */
	private static void fillBundleText(NLSBundle bundle, int repType, JetString strProp) {
		if (!strProp.isSetAnyChangeBy() && !strProp.isCurrentAutoValue()) {
		    String text = strProp.get();
		    if (text == null || text.isEmpty())
		        return;
		    
			bundle.setText(repType, text, text);
		}
	}
	
	/**
	 * Same rule as fillBundleText for a plain string plus a separate changed-by flag, used where
	 * objects keep text in a cached field.
	 */
	private static void fillBundleTextValue(NLSBundle bundle, int repType, boolean isChgBy, String strVal) {
		if (!isChgBy) {
		    if (strVal == null || strVal.isEmpty())
		        return;
		    
			bundle.setText(repType, strVal, strVal);
		} 
	}
}
