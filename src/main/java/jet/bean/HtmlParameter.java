/*
 * Holds the HTML export options as a plain bean: each option is a private field with a default,
 * read and written through a getter and setter pair, and no method checks a value or relates one
 * option to another. Booleans switch output features, the int fields carry codes left to the
 * exporter, the strings carry addresses and the title, and two arrays select pages. Reference
 * values, the Properties and the arrays included, are stored and returned as given.
 */
package jet.bean;

import java.util.Properties;

/**
 * Options of the HTML export: output layout, links, CSS, images and the pages to export (page list or
 * [from, to] ranges, 1-based; both null for all pages). A resolution of 0 keeps the report's own.
 */
public class HtmlParameter {
    /**
     * Defaults to 0; the setter does not reject negative values.
     */
    private int resolution = 0;
    /**
     * One of four flags that start true, with hyperlink, pageNumber and absoluteFontSize; every
     * other flag starts false.
     */
    private boolean exportToMultiFiles = true;
    private boolean hyperlink = true;
    private boolean pageNumber = true;
    /**
     * The CSS flags are separate fields, and setting one leaves the others unchanged, so any
     * combination the caller sets is kept.
     */
    private boolean embededCSS = false;
    private boolean writeCSSInline = false;
    private boolean useExtenalCSSValue = false;
    private boolean dhtml = false;
    private boolean noMargin = false;
    private boolean exportAppletChart = false;
    private boolean includeDrillDownFile = false;
    private boolean forHtmlMail = false;
    private boolean onlyExportHtmlBody = false;
    private boolean useHtmlTable = false;
    private boolean useScope = false;
    private boolean sect508Html = false;
    private boolean absoluteFontSize = true;
    private boolean plsExporter = false;
    /**
     * Defaults to 3; the setter stores any int without checking it.
     */
    private int exportImageType = 3;
    /**
     * overflowType and browserType both default to 0 and are likewise unchecked.
     */
    private int overflowType = 0;
    private int browserType = 0;
    /**
     * URI, url and lastPageURL are three distinct fields, each null until set.
     */
    private String URI;
    private String url;
    private String lastPageURL;
    private String title;
    /**
     * Null until set.
     */
    private Properties NLSProperties;
    /**
     * The class does not check that the page numbers are positive, sorted or distinct.
     */
    private int[] exportPageNumberList;
    /**
     * Each inner array is a from, to pair, such as {{1, 3}, {7, 7}} for pages 1 to 3 and page 7;
     * the shape is not checked here.
     */
    private int[][] exportPageNumberRange;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean IsExportToMultiFiles() {
        return exportToMultiFiles;
    }

    public void setIsExportToMultiFiles(boolean exportToMultiFiles) {
        this.exportToMultiFiles = exportToMultiFiles;
    }

    public boolean hasHyperlink() {
        return hyperlink;
    }

    public void setHasHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public boolean hasPageNumber() {
        return pageNumber;
    }

    public void setHasPageNumber(boolean pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isEmbededCSS() {
        return embededCSS;
    }

    public void setEmbededCSS(boolean embededCSS) {
        this.embededCSS = embededCSS;
    }

    public boolean isWriteCSSInline() {
        return writeCSSInline;
    }

    public void setWriteCSSInline(boolean writeCSSInline) {
        this.writeCSSInline = writeCSSInline;
    }

    public boolean isUseExtenalCSSValue() {
        return useExtenalCSSValue;
    }

    public void setUseExtenalCSSValue(boolean useExtenalCSSValue) {
        this.useExtenalCSSValue = useExtenalCSSValue;
    }

    public boolean isDhtml() {
        return dhtml;
    }

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    public boolean isNoMargin() {
        return noMargin;
    }

    public void setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
    }

    public boolean isExportAppletChart() {
        return exportAppletChart;
    }

    public void setIsExportAppletChart(boolean exportAppletChart) {
        this.exportAppletChart = exportAppletChart;
    }

    public boolean isIncludeDrillDownFile() {
        return includeDrillDownFile;
    }

    public void setIsIncludeDrillDownFile(boolean includeDrillDownFile) {
        this.includeDrillDownFile = includeDrillDownFile;
    }

    public boolean isForHtmlMail() {
        return forHtmlMail;
    }

    public void setForHtmlMail(boolean forHtmlMail) {
        this.forHtmlMail = forHtmlMail;
    }

    public boolean isOnlyExportHtmlBody() {
        return onlyExportHtmlBody;
    }

    public void setOnlyExportHtmlBody(boolean onlyExportHtmlBody) {
        this.onlyExportHtmlBody = onlyExportHtmlBody;
    }

    public boolean isUseHtmlTable() {
        return useHtmlTable;
    }

    public void setUseHtmlTable(boolean useHtmlTable) {
        this.useHtmlTable = useHtmlTable;
    }

    public boolean isUseScope() {
        return useScope;
    }

    public void setUseScope(boolean useScope) {
        this.useScope = useScope;
    }

    public boolean isSect508Html() {
        return sect508Html;
    }

    public void setSect508Html(boolean sect508Html) {
        this.sect508Html = sect508Html;
    }

    public boolean isAbsoluteFontSize() {
        return absoluteFontSize;
    }

    public void setAbsoluteFontSize(boolean absoluteFontSize) {
        this.absoluteFontSize = absoluteFontSize;
    }

    public boolean getisPlsExporter() {
        return plsExporter;
    }

    public void setisPlsExporter(boolean plsExporter) {
        this.plsExporter = plsExporter;
    }

    public int getExportImageType() {
        return exportImageType;
    }

    public void setExportImageType(int exportImageType) {
        this.exportImageType = exportImageType;
    }

    public int getOverflowType() {
        return overflowType;
    }

    public void setOverflowType(int overflowType) {
        this.overflowType = overflowType;
    }

    public int getBrowserType() {
        return browserType;
    }

    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    /**
     * Null by default, as is every String field here.
     */
    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLastPageURL() {
        return lastPageURL;
    }

    public void setLastPageURL(String lastPageURL) {
        this.lastPageURL = lastPageURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Properties getNLSProperties() {
        return NLSProperties;
    }

    /**
     * Keeps the caller's Properties object itself, so later changes to it show through
     * getNLSProperties.
     */
    public void setNLSProperties(Properties NLSProperties) {
        this.NLSProperties = NLSProperties;
    }

    public int[] getExportPageNumberList() {
        return exportPageNumberList;
    }

    /**
     * Keeps the caller's array; no copy is made on the way in or out.
     */
    public void setExportPageNumberList(int[] exportPageNumberList) {
        this.exportPageNumberList = exportPageNumberList;
    }

    public int[][] getExportPageNumberRange() {
        return exportPageNumberRange;
    }

    /**
     * Like the page list, the ranges array is stored and returned as the same object.
     */
    public void setExportPageNumberRange(int[][] exportPageNumberRange) {
        this.exportPageNumberRange = exportPageNumberRange;
    }
}
