package jet.report;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.link.OldLinkFuncUtil;
import jet.report.link.URLPattern;
import jet.util.JStringToolKit;
import jet.util.LinkPar;

/*******************************************************************************
 * The objects of this class describe links to some subreport instances desinated by a subreport field and information used to open a specified subreport instance to access the specified subreport instance.
 */
public class SubReportLinks{
    /**
     * Holds JetRptSubLink entries for report, filter and content links; may be null after setLinks
     * with an empty list or setAsUnitString.
     */
    public Vector links = new Vector(3);
    public JetLink owner;
    private int linkType = -1;
    private String fileName;
    private String instName;
    private String viewName;
    private List<URLPattern> urlPatterns;
    /**
     * Each prefix is the link type number followed by a colon; getAsUnitString writes it and
     * setAsUnitString reads it back to restore linkType.
     */
    protected static final String RPTPREFIX = "0:";
    protected static final String URLPREFIX = "1:";
    protected static final String FLTPREFIX = "2:";
    protected static final String MAILPREFIX = "3:";
    protected static final String CONTENTPREFIX = "6:";


    /***************************************************************************
     * Constructor with its owner object which is a subreport field.
     * @param owner : the object which is a subreport field
     */
    public SubReportLinks(JetLink owner) {
       this.owner = owner;
    }

    /***************************************************************************
     * Constructor with link type.
     * @param norLinkType : the link type
     */
    protected SubReportLinks(int norLinkType) {
       this.linkType = norLinkType;
    }

    /***************************************************************************
     * Constructor with link type and its owner object which is a subreport field.
     * @param owner : the object which is a subreport field
     * @param norLinkType : the link type
     */
    public SubReportLinks(JetLink owner, int norLinkType) {
       this.owner = owner;
       this.linkType = norLinkType;
    }

    /***************************************************************************
     * Sets the link type which is a value of the following.
     * <br> 0 specifies the report links.
     * <br> 1 specifies the url pattern links.
     * <br> 2 specifies the filter links.
     * <br> 3 specifies the email links.
     * <br> 6 specifies the content links.
     * @param norLinkType : the link type
     */
    protected void setLinkType(int norLinkType) {
       this.linkType = norLinkType;
    }

    /***************************************************************************
     * Gets the link type which is a value of the followings.
     * <br> 0 specifies the report links.
     * <br> 1 specifies the url pattern links.
     * <br> 2 specifies the filter links.
     * <br> 3 specifies the email links.
     * <br> 6 specifies the content links.
     * @return linkType
     */
    public int getLinkType() {
       return this.linkType;
    }

    /***************************************************************************
     * Sets its owner for this instance. <br><b>Note:</b>  If this instance is from a subreport field's getSubReportLinks() method, such as, <b>myLinks.owner = mySubreportField</b>. DO NOT call the method to set a target object that does not own these links.
     * @param owner : the owner object for the links
     */
    protected void setOwner(JetLink owner) {
       this.owner = owner;
    }

    /***************************************************************************
     * Gets its owner object fo this instance.
     * @return owner : the owner object for the links
     */
    public JetLink getOwner() {
       return this.owner;
    }

    /***************************************************************************
     * Gets the absolute name of the destination subreport history case.
     * @return fileName
     */
    public String getFileName() {
       return fileName;
    }

    /***************************************************************************
     * Sets the absolute name of the destination subreport history case.
     * @param resLoc : the file name of the destination subreport to be set.
     */
    public void setFileName(String resLoc) {
       this.fileName = resLoc;
    }
    /***************************************************************************
     * Gets the name of the destination subreport instance to be opened.
     * @return instName
     */
    public String getInstName() {
       return instName;
    }

    /***************************************************************************
     * Gets the name of the view of destination subreport to be opened.
     * @return viewName
     */
    public String getViewName() {
       return viewName;
    }

    /***************************************************************************
     * Sets the file, instance and view names of the destination subreport to be opened.
     * @param rptFile : the destination subreport
     * @param instName : the destination subreport instance
     * @param viewName : the destination subreport view name of the instance
     */
    public void setRptName(String rptFile, String instName, String viewName) {
      setFileName(rptFile);
      this.instName = instName;
      this.viewName = viewName;
    }


    /***************************************************************************
     * Gets the url pattern links which is <CODE>java.util.Vector</CODE> of URLPattern objects.
     * @return url pattern links.
     */
    public List<URLPattern> getURLPatternList() {
       return this.urlPatterns;
    }

    /***************************************************************************
     * Sets the url pattern links which is <CODE>java.util.List</CODE> of URLPattern objects.
     * @param urlPatterns : the url pattern to be set
     */
    public void setURLPatternList(List<URLPattern> urlPatterns) {
       // A null or empty list leaves urlPatterns null rather than an empty list, so readers must
       // check for null.
       int sz = (urlPatterns == null) ? 0 : urlPatterns.size();
       if (sz == 0) {
           this.urlPatterns = null;
       } else {
           this.urlPatterns = new Vector<URLPattern>(sz);
           for (int i=0;i<sz;i++) {
               URLPattern p = urlPatterns.get(i);
               // Null and empty patterns are dropped and the rest are copied with cloneIt, so
               // later edits to the caller's list do not reach this instance.
               if (p != null && !p.isEmpty()) {
                   this.urlPatterns.add(p.cloneIt());
               }
           }
       }
   }


    /***************************************************************************
     * Gets the subreport links which is <CODE>java.util.Vector</CODE> of JetRptSubLink objects.
     * @return the subreport links
     */
    public List<JetRptSubLink> getLinks() {
       return this.links;
    }


    /***************************************************************************
     * Sets the subrepor links which is <CODE> java.util.List </CODE> of JetRptSubLink objects.
     * @param paramLinks the subrpot links to be set.
     */
    public void setLinks(List<? extends JetRptSubLink> paramLinks) {
      // Null or empty input sets links to null; null entries are skipped and the rest are copied
      // with dup.
      int sz = (paramLinks == null) ? 0 : paramLinks.size();
      if (sz == 0) {
        links = null;
      } else {
        links = new Vector<JetRptSubLink>(sz);
        for (int i=0;i<sz;i++) {
          JetRptSubLink p = paramLinks.get(i);
          if (p != null) {
            links.add(p.dup());
          }
        }
      }
    }

    /***************************************************************************
     * Clone a SubReportLinks
     * @return SubReportLinks
     */
    protected SubReportLinks cloneIt() {
        SubReportLinks retInst = new SubReportLinks(this.owner, this.linkType);
        retInst.fileName = this.fileName;
        retInst.instName = this.instName;
        retInst.viewName = this.viewName;
        // Unlike setLinks, the clone always gets a non-null links vector, empty when this instance
        // has none.
        int i,sz = (this.links == null) ? 0 : this.links.size();
        retInst.links = new Vector(sz);
        for (i=0;i<sz;i++) {
            JetRptSubLink p = (JetRptSubLink)this.links.get(i);
            retInst.links.add(p.dup());
        }
        sz = (this.urlPatterns == null) ? 0 : this.urlPatterns.size();
        if (sz == 0) {
            retInst.urlPatterns = null;
        } else {
            retInst.urlPatterns = new Vector<URLPattern>(sz);
            for (i=0;i<sz;i++) {
                URLPattern p = this.urlPatterns.get(i);
                // Entries are not null-checked here; setURLPatternList never stores null ones, but
                // decodePatternList fills the list directly.
                retInst.urlPatterns.add(p.cloneIt());
            }
        }
        return retInst;
    }

    /***************************************************************************
     * Get this SubreportLinks instance is filter links
     * @return true if this instance is filter links
     */
    public boolean isFiltered() {
        return (this.linkType == 2) ? true : false;
    }

    /***************************************************************************
     * Get the full name of the destination subreport history case.
     * @return the full name of the destination subreport history case.
     */
    public String getRptName() {
        return OldLinkFuncUtil.assembleRptName(this.fileName, this.instName, this.viewName);
    }

    /***************************************************************************
     * Get this SubreportLinks instance is empty links
     * @return true if this instance has no link target
     */
    protected final boolean isEmptyLinkURN() {
        // Report (0), filter (2) and content (6) links are empty without a non-blank file name;
        // URL (1) and mail (3) links are empty without patterns; any other type counts as empty.
        if (this.linkType == 0 || this.linkType == 2) {
           return (this.fileName == null || this.fileName.trim().isEmpty());
        } else if (this.linkType == 3 || this.linkType == 1) {
           return (this.urlPatterns == null || this.urlPatterns.isEmpty());
        } else if (this.linkType == 6) {
           return (this.fileName == null || this.fileName.trim().isEmpty());
        }

        return true;
    }

    /***************************************************************************
     * Get this SubreportLinks instance as a Unit String
     * @return an encoded string
     */
    protected final String getAsUnitString() {
        switch (this.linkType) {
            case 0 :
                // A report link with no file name encodes to an empty string, while filter and
                // content links always get their prefix even with no file name.
                return (this.fileName != null && this.fileName.length() > 0) ? SubReportLinks.RPTPREFIX+encodeRptAndLinks() : "";

            case 2 :
                return SubReportLinks.FLTPREFIX+encodeRptAndLinks();

            case 1 :
                return SubReportLinks.URLPREFIX + encodePatternList();

            case 3 :
                return SubReportLinks.MAILPREFIX + encodePatternList();
            case 6 :
                return SubReportLinks.CONTENTPREFIX+encodeRptAndLinks();
            default :
                return "";
        }
    }


    /***************************************************************************
     * Encode the url patterns in this instance to a string
     * @return an encoded string
     */
    private final String encodePatternList() {
        // Output layout: an optional count (only when above 1), then one "<offset><type BL_DELIM
        // value BL_DELIM ...>" entry per field pattern, then all plain text joined.
        int type;
        int size = (this.urlPatterns == null) ? 0 : this.urlPatterns.size();
        java.util.List<String> tempResStrs = new Vector<String>();
        StringBuilder tempNorStr = new StringBuilder();

        URLPattern pattern;
        for (int i = 0; i < size; i++) {
            pattern = this.urlPatterns.get(i);
            // Each offset is the plain-text length collected so far, so it marks where the field
            // sits inside the text. Example: "a", field F, "bc" gives offset 1 for F and trailing
            // text "abc".
            if (pattern.isEmpty()) continue;

            type = pattern.getPatternType();
            // 1: plain text, 2: db field, 3: system field, 4: report field
            if (type == 1) {
                tempNorStr.append(pattern.getPatternValue());
            } else if (type == 2) {
                String columnName = pattern.getPatternValue();
                String blColumnName = pattern.getBLPatternValue();
                tempResStrs.add("<" + tempNorStr.length() + "><" + type + LinkPar.BL_DELIM + columnName + LinkPar.BL_DELIM + blColumnName + ">");
            } else if (type == 3) {
                String sysType = pattern.getPatternValue();
                tempResStrs.add("<" + tempNorStr.length() + "><" + type + LinkPar.BL_DELIM + sysType + LinkPar.BL_DELIM + ">");
            } else if (type == 4) {
                String columnName = pattern.getPatternValue();
                tempResStrs.add("<" + tempNorStr.length() + "><" + type + LinkPar.BL_DELIM + columnName + LinkPar.BL_DELIM + ">");
            }
        }

        StringBuilder retStr = new StringBuilder();
        size = tempResStrs.size();
        if (size == 0) {
            // With no field patterns a "<-1><>" placeholder is written so the decoder still finds
            // one entry before the plain text; its empty body produces no pattern.
            retStr.append("<-1><>");
        } else {
            // A single entry omits the count; the decoder treats a leading '<' as count 1.
            if (size > 1) {
                retStr.append(size);
            }
            for (String str : tempResStrs) {
                retStr.append(str);
            }
            tempResStrs.clear();
        }
        tempResStrs = null;
        retStr.append(tempNorStr);
        tempNorStr.setLength(0);
        tempNorStr = null;

        return retStr.toString();
    }

    /***************************************************************************
     * Encode the report name and the subreport links in this instance to a string
     * @return an encoded string
     */
    private final String encodeRptAndLinks() {
        StringBuilder sb = new StringBuilder();
        // The report name comes first; when links exist a ';' follows and then each link's own
        // encoding, which decodeRptAndLinks splits on ';' and '}'.
        sb.append(OldLinkFuncUtil.assembleRptName(this.fileName, this.instName, this.viewName));

        if (this.links != null && !this.links.isEmpty()) {
           sb.append(";");
           int size = this.links.size();
           for (int i = 0; i < size; i++) {
               sb.append(((JetRptSubLink)this.links.get(i)).encodeToString());
           }
        }
        return sb.toString();
    }

    /***************************************************************************
     * Set this SubreportLinks instance as a Unit String
     * @param unitStr : the input string
     */
    protected final void setAsUnitString(String unitStr) {
        // All prior state is dropped before decoding so nothing from the previous link survives a
        // type change.
        this.fileName = this.instName = this.viewName = null;
        if (this.links != null) {
            this.links.clear();
            this.links = null;
        }
        if (this.urlPatterns != null) {
            this.urlPatterns.clear();
            this.urlPatterns = null;
        }

        // An unknown prefix leaves linkType -1 and every field null. A null unitStr throws
        // NullPointerException.
        if (unitStr.startsWith(MAILPREFIX) || unitStr.startsWith(URLPREFIX)) {
            if (unitStr.startsWith(MAILPREFIX)) {
               this.linkType = 3;
               unitStr = unitStr.substring(MAILPREFIX.length());
            } else {
               this.linkType = 1;
               unitStr = unitStr.substring(URLPREFIX.length());
            }

            decodePatternList(unitStr);

        } else if (unitStr.startsWith(RPTPREFIX) || unitStr.startsWith(FLTPREFIX)) {
           if (unitStr.startsWith(RPTPREFIX)) {
              this.linkType = 0;
              unitStr = unitStr.substring(RPTPREFIX.length());
           } else {
              this.linkType = 2;
              unitStr = unitStr.substring(FLTPREFIX.length());
           }

           decodeRptAndLinks(unitStr);
        } else if (unitStr.startsWith(CONTENTPREFIX)){
        	this.linkType = 6;
        	unitStr = unitStr.substring(CONTENTPREFIX.length());
        	decodeRptAndLinks(unitStr);
        }else {
            this.linkType = -1;
        }
    }


    /***************************************************************************
     * Decode the String that can be generated by encodePatternList() to construction a subreport link
     * @param unitStr
     */
    private final void decodePatternList(String unitStr) {
        // Reverses encodePatternList: reads the optional count, parses each "<offset><...>" entry,
        // then splits the remaining plain text at those offsets.
        int oIdx;
        java.util.List<URLPattern> newURLPatternList = new Vector<URLPattern>();

        if (unitStr != null && !unitStr.isEmpty()) {
            oIdx = unitStr.indexOf('<');
            int count = 0;
            if (oIdx == 0) {
               count = 1;
            } else {
               // Text before the first '<' must be the entry count; a missing '<' or non-numeric
               // prefix throws.
               count = Integer.parseInt(unitStr.substring(0, oIdx));
               unitStr = unitStr.substring(oIdx);
            }
            java.util.List<Integer> tempResOffsets = new Vector<Integer>(count);
            java.util.List<URLPattern> tempResPatterns = new Vector<URLPattern>(count);

            int offset, beginCName, endCName;
            int sIdx;
            for (int i = 0; i < count; i++) {
               offset = Integer.parseInt(unitStr.substring(unitStr.indexOf("<") + 1, unitStr.indexOf(">")));
               beginCName = unitStr.indexOf("><") + 2;
               endCName = unitStr.indexOf(">", beginCName);
               String combination = unitStr.substring(beginCName, endCName);
               String[] elements = JStringToolKit.splitString(combination, LinkPar.BL_DELIM);

               URLPattern pattern = null;
               // One or two elements are read as a name and value pair; three elements carry a
               // leading type: 2 gives column names, 3 a numeric system type, others type with
               // value.
               if (elements.length == 1) {
                   pattern = new URLPattern(elements[0], "");
               } else if (elements.length == 2) {
                   pattern = new URLPattern(elements[0], elements[1]);
               } else if (elements.length == 3) {
                 int type = Integer.parseInt(elements[0]);
                 if (type == 2) {
                     pattern = new URLPattern(elements[1], elements[2]);
                 } else if (type == 3) {
                     type = Integer.parseInt(elements[1]);
                     pattern = new URLPattern(type);
                 } else {
                     pattern = new URLPattern(type, elements[1], new String[0]);
                 }
               }

               // Consumes the parsed entry so the next iteration's indexOf calls find the
               // following entry, and after the loop only plain text remains.
               unitStr = unitStr.substring(endCName + 1);
               if (pattern != null && !pattern.isEmpty()) {
                  // Negative offsets, such as the -1 placeholder, are clamped to 0; empty patterns
                  // are skipped, which keeps both lists aligned.
                  tempResOffsets.add(offset < 0 ? 0 : offset);
                  tempResPatterns.add(pattern);
               }
            }

            count = tempResOffsets.size();
            sIdx = 0;
            for (oIdx = 0; oIdx < count; oIdx++) {
               offset = tempResOffsets.get(oIdx).intValue();

               // An offset at or before the current text position inserts the field directly;
               // otherwise the text up to the offset is first added as a plain-text pattern (type
               // 1).
               if (offset <= sIdx) {
                   newURLPatternList.add(tempResPatterns.remove(0));
               } else {
                   String value = unitStr.substring(sIdx, offset);
                   newURLPatternList.add(new URLPattern(1, value, new String[0]));
                   newURLPatternList.add(tempResPatterns.remove(0));
                   sIdx = offset;
               }
            }
            // Text after the last field offset becomes a final plain-text pattern.
            if (sIdx < unitStr.length()) {
               newURLPatternList.add(new URLPattern(1, unitStr.substring(sIdx), new String[0]));
            }

            tempResOffsets.clear();
            tempResOffsets = null;
            tempResPatterns.clear();
            tempResPatterns = null;
        }
        // Always non-null after decoding, even empty, unlike setURLPatternList which stores null
        // for no patterns.
        this.urlPatterns = newURLPatternList;
    }

    /***************************************************************************
     * Decode the String that can be generated by encodeRptAndLinks() to construction a subreport link
     * @param unitStr
     */
    private final void decodeRptAndLinks(String unitStr) {
        int idx = unitStr.indexOf(";");
        // Without ';' the whole string is the report name and links become an empty vector rather
        // than null.
        if (idx >= 0) {
           String[] rpts = OldLinkFuncUtil.parseRptName(unitStr.substring(0, idx));
           this.fileName = rpts[0];
           this.instName = rpts[1];
           this.viewName = rpts[2];

           String sub;
           JetRptParamLink sub2;
           // Each link encoding is taken as ending with '}', which is used as the separator; the
           // tokenizer drops the '}' and skips empty tokens.
           StringTokenizer st = new StringTokenizer(unitStr.substring(idx+1), "}");
           Vector newLinks = new Vector();
           while (st.hasMoreTokens()) {
              sub = st.nextToken();
              sub2 = new JetRptParamLink();
              // Decoded links are JetRptParamLink objects marked editable before their fields are
              // read.
              sub2.setEditable();
              sub2.decodeFromString(sub);
              newLinks.add(sub2);
           }
           this.links = newLinks;
        } else {
           String[] rpts = OldLinkFuncUtil.parseRptName(unitStr);
           this.fileName = rpts[0];
           this.instName = rpts[1];
           this.viewName = rpts[2];

           this.links = new Vector();
        }
    }
}
