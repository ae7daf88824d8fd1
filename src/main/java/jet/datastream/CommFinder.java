/*
 * Searches a paged datastream for text and builds drill-down pages from runs of sections found
 * around a chosen section. findNext walks each page's object tree and keeps one FindResult per
 * search string in findresults, so the next call resumes after the previous hit. The
 * getDrillDownPage overloads find a starting section either by record and template index or by
 * matching group values. They then call an expand method that gathers sections upward and downward
 * into a new DSPage, crossing onto neighbouring pages when a run reaches a page edge.
 * getSectionChildren chooses between page children and subreport children, and sizeDrillDownPage
 * fits the new page to what was gathered.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.util.CharBinaryFormat;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

/**
 * Instances hold search state in findresults; the drill-down methods read no fields.
 */
public class CommFinder {
  /**
   * Maps a search string to the FindResult that findNext updates and returns. The key is the text
   * alone, so calls with the same text but different matchCase or matchWholeWord settings share
   * one resume position.
   */
  Hashtable findresults = new Hashtable(5);

  /**
   * if match whole word,compare whole src   with tag, else
   *    match case,where 'src' contact 'tag' ,else   where toLowerCase of src contact toLowerCase of tag
   * @param tag the string be search,can't null
   * @param src the src string,must not null
   * @param matchWholeWord true if compare whole src   with tag
   * @param matchCase true if case sensitive
   * @return true if find.
   */
  public final static boolean compareString(String tag, String src,
      boolean matchWholeWord, boolean matchCase) {
    // Whole-word mode compares all of src with tag; otherwise tag need only occur inside src.
    // Example: tag "ab" and src "xAby" give false with matchCase, because indexOf returns -1.
    // Without matchCase they give true, because "xaby" contains "ab" at index 1.
    boolean ret = false;
    if (matchWholeWord) {
      if (matchCase) {
        ret = src.equals(tag);
      }
      else {
        ret = src.equalsIgnoreCase(tag);
      }
    }
    else {
      if (matchCase) {
        ret = (src.indexOf(tag) != -1);
      }
      else {
        ret = (src.toLowerCase().indexOf(tag.toLowerCase()) != -1);
      }
    }
    return ret;
  }

  /**
   * find text next
   * @param comm current search comm
   * @param text the string be search
   * @param begPage search begin from page's nearly begPage
   * @param matchWholeWord search whole text
   * @param matchCase sensitive text
   * @return the special description of result, its page is -1 where isn't found
   * @exception JRStopEngineException
   */
  public FindResult findNext(Communicator comm, String text, int begPage,
                                boolean matchWholeWord, boolean matchCase)
      throws
      JRStopEngineException {
    // get datastream from comm
    DataStream dataStream = (DataStream) comm.getDataStream(0);

    // get previous find result
    FindResult prev = (FindResult) findresults.get(text);
    // The iterator is reset for each page and yields that page's objects one at a time; next()
    // returning null ends the page.
    TreeIterater iiter = new TreeIterater();

    // The first search for a given text creates and stores a FindResult, so the scan starts from
    // whatever page the new object holds by default. Later calls resume from the page recorded by
    // the last hit.
    if (prev == null) {
      prev = new FindResult();
      findresults.put(text, prev);
    }

    try {
      int pageNum = comm.getPageNum();
      JRObjectResult o = null;

      // The scan starts at the page of the previous hit and runs through pageNum inclusive, with
      // no wrap-around. After the last hit in the report, the next call ends with page -1.
      for (int i = prev.page; i <= pageNum; i++) {
        DSPage cur = dataStream.getPage(i);
        iiter.reset(cur, false, false);
        // begpos counts every object the iterator returns on this page, so it is a position in
        // tree order. It restarts at 0 on each page, and prev.currentPos from the previous hit
        // applies only on the page where the scan starts.
        int begpos = 0, sectioncount = 0;
        while ( ( (o = (JRObjectResult) iiter.next()) != null)) {
          begpos++;
          // Objects whose type has bit 0x200 set are counted in sectioncount and never matched.
          // That count becomes FindResult.section: the number of such objects passed on the hit's
          // page before the hit.
          if ( (o.getObjectType() & 0x200) == 512) {
            sectioncount++;
            continue;
          }
          else if ((i != prev.page || begpos > prev.currentPos) &&
                   (o.getObjectType() & 0x100) == 256 &&
                   compareString(text, o.toString(),
                                 matchWholeWord, matchCase)) {
            // The hit's page, section count, template index and position overwrite the stored
            // FindResult, which is also the object the caller receives.
            prev.page = cur.getPageNum();
            prev.section = sectioncount;
            prev.object = o.getTemplateIndex();
            prev.currentPos = begpos;
            // The break leaves the inner loop, and the check below ends the outer loop.
            break;
          }
        }
        // o stays non-null only when the inner loop broke on a hit, because an exhausted iterator
        // leaves it null.
        if (o != null) {
          break;
        }
      }
      // o is null when every page scanned runs out of objects without a hit. In that case the
      // page is reported as -1.
      if (o == null) {
        prev.page = -1;
      }
    }
    catch (JRInterruptedException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
      throw e;
    }
    catch (Exception e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
      prev.page = -1;
    }
    // The returned object is the one kept in findresults, so changes a caller makes to it move the
    // point where the next search for this text resumes.
    return prev;
  }

  /**
   * find text Prev
   * @param comm current search comm
   * @param text the string be search
   * @param begPage search begin from page's nearly begPage
   * @param matchWholeWord search whole text
   * @param matchCase sensitive text
   * @return the special description of result
   */
  public FindResult findPrev(Communicator comm, String text, int begPage,
                                	boolean matchWholeWord, boolean matchCase) {
    throw new RuntimeException("Unimpleted method");
  }

  /**
   * Header-type sections are searched forward from pageIdx and footer-type sections backward. Any
   * other drillSecType leaves ret null; sizeDrillDownPage then returns at once and null is
   * returned. Errors while sizing are only logged, so the page is still returned.
   */
  public DSPage getDrillDownPage(Communicator comm,int subidx, int pageIdx,
                                 int recordIdx, short templateIndex,
                                 int branchIdx,int drillSecType,String largeGrpValue,String smallGrpValue)
      throws JRStopEngineException {
    DSPage ret = null;
    // find drilldown section in the datastream
    if(drillSecType == DSTemplatible.GROUP_HEADER_PANEL||drillSecType == DSTemplatible.REPORT_HEADER_PANEL || drillSecType == DSTemplatible.SECTION_HEADER){
    	  ret = searchDrillDownForward(comm,pageIdx,recordIdx,templateIndex,branchIdx,largeGrpValue,smallGrpValue,null);
    }else if (drillSecType == DSTemplatible.GROUP_FOOTER_PANEL||drillSecType == DSTemplatible.REPORT_FOOTER_PANEL ||drillSecType == DSTemplatible.SECTION_FOOTER ){
  		   ret = searchDrillDownBackward(comm,pageIdx,recordIdx,templateIndex,branchIdx,largeGrpValue, smallGrpValue,null);// should search backward
   		}

    // size the new page by section in the page
    try{
          sizeDrillDownPage(comm,pageIdx, ret);
    }catch(JRStopEngineException e){
          if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
    }catch(IOException e){
      if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
    }

    // return the drilldown page
    return ret;

  }

  /**
   * Uses the same dispatch as the overload without jrobject, but passes jrobject on. Sections are
   * then read from the subreport that holds it when its parent is not a page, and the group-value
   * format can be taken from a chart platform inside the section equal to it.
   */
  public DSPage getDrillDownPage(Communicator comm,int subidx, int pageIdx,
      int recordIdx, short templateIndex,
      int branchIdx,int drillSecType,String largeGrpValue,String smallGrpValue,JRObjectResult jrobject)
throws JRStopEngineException {
DSPage ret = null;
// find drilldown section in the datastream
if (drillSecType == DSTemplatible.GROUP_HEADER_PANEL||drillSecType == DSTemplatible.REPORT_HEADER_PANEL ||drillSecType == DSTemplatible.SECTION_HEADER  ){
        ret = searchDrillDownForward(comm,pageIdx,recordIdx,templateIndex,branchIdx,largeGrpValue,smallGrpValue,jrobject);
 }else if(  drillSecType == DSTemplatible.GROUP_FOOTER_PANEL ||drillSecType == DSTemplatible.REPORT_FOOTER_PANEL  || drillSecType == DSTemplatible.SECTION_FOOTER
    ){
       ret = searchDrillDownBackward(comm,pageIdx,recordIdx,templateIndex,branchIdx,largeGrpValue, smallGrpValue,jrobject);// should search backward
       }

// size the new page by section in the page
try{
      sizeDrillDownPage(comm,pageIdx, ret);
}catch(JRStopEngineException e){
      if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
}catch(IOException e){
if (JRLog.isError(2)) {
  JRLog.error(2, e);
}
}
// return the drilldown page
return ret;
}

  /**
   * Runs a three-state forward scan over pages pageIdx to pageNum. It first looks for the section
   * with the given record and template index. When largeGrpValue is set, it then looks for a later
   * section whose group value equals it, ignoring case. Finally it looks for a section whose group
   * value equals smallGrpValue and expands the range around it into the new page. With
   * largeGrpValue null the middle state is skipped. Returns null when the last page is passed
   * without the third match.
   */
  private DSPage searchDrillDownForward(Communicator comm, int pageIdx, int recordIdx, short templateIndex, int branchIdx,
                                     String largeGrpValue, String smallGrpValue,JRObjectResult jrobject)
                                throws JRStopEngineException{

      DataStream ds = (DataStream) comm.getDataStream(0);

      DSPage ret = new DSPage(ds);
      int pageNum = comm.getPageNum();
      DSPage old = null;

      old = comm.getPage(pageIdx);

      // The areas copied here are provisional; sizeDrillDownPage later replaces both with sizes
      // fitted to the gathered sections.
      ret.setPageArea(old.getPageArea());
      ret.setPrintableArea(old.getPrintableArea());

      // encoding keeps this initial value unless a section equal to jrobject has a DSChartPlatform
      // child. That child's GroupValueFormat property then replaces it for all later comparisons.
      String encoding = "XXXXXXXXX...";

      boolean bFindChartSec = false;
      boolean bFindLargeGrp = false;

      for (int k = pageIdx; k <= pageNum; k++) {
          DSPage cur = comm.getPage(k);
          // k==pageIdx marks the starting page. On later pages, ifNextPages true makes
          // getSectionChildren take the first matching subreport on the page when jrobject sits
          // inside a subreport.
          Vector children = getSectionChildren(jrobject,cur,null,pageIdx,k==pageIdx,true);

          int size = children.size();

          for (int i = 0; i < size; i++) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            if (obj instanceof DSSection) {
              DSSection section = (DSSection) obj;
              // find the chart platform on the section to get the group value format
              if(section.equals(jrobject)){
              Vector childrenDSSection = section.getChildren();
              int sizeDSSection = childrenDSSection.size();
              for(int j =0;j<sizeDSSection;j++){
                 Object objDS = childrenDSSection.elementAt(j);
                 if(objDS instanceof DSChartPlatform){
                   DSChartPlatform peer = (DSChartPlatform) objDS;
                   encoding = (String) peer.getPropertyByName("GroupValueFormat").getObject();
                   break;
                 }
              }

              }
              // The else-if order matters because each section passes through only one branch.
              // Once the large group is found, each later section is tested only against
              // smallGrpValue, and the section that set a flag is never itself tested in the next
              // state.
              if(bFindLargeGrp){
                DbValue dbValue = ( (DSSection) obj).groupValue;
                  // A null group value is compared as the string "NULL", so equalsIgnoreCase makes
                  // it match a requested value of "null" in any letter case.
                  String curValue = "NULL";
                  if(dbValue != null){
                       if(dbValue instanceof DbChar){
                          // Only DbChar values pass through format with the current encoding
                          // before their text is compared; other DbValue types are compared by
                          // their own toString().
                          dbValue = format(dbValue,encoding);
                       }
                       curValue = dbValue.toString();
                   }
               	   int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
        			   if(curValue.equalsIgnoreCase(smallGrpValue)){
	        				int groupNumber = obj.getTemplate().getGroupNumber(obj);
	        				// The matched section's own type picks the direction: a group header
	        				// gathers the headers above and the body below, and any other type is
	        				// handled as a footer. k and i give the page and the index in that
	        				// page's child vector, which the expand methods use as their starting
	        				// point.
	        				if (obj.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL) {
    	    				expandDrillDownRangeUp(ds,pageIdx,k,i,dbValue,groupNumber,pageNum,ret,branchIdx,jrobject);
        	 			}else{
            				expandDrillDownRangeDown(ds,pageIdx,k,i,dbValue,groupNumber,pageNum,ret,branchIdx,jrobject);
        				}
        			// The first small-group match ends the search; later matches are not
        			// considered.
        			return ret;
        		       }
               }else if(bFindChartSec){
                       DbValue dbValue = ((DSSection) obj).groupValue;
                       String curValue = "NULL";
                       if(dbValue != null){
                        if(dbValue instanceof DbChar){
                          dbValue = format(dbValue,encoding);
                         }
                         curValue = dbValue.toString();
                       }

                       if(curValue.equalsIgnoreCase(largeGrpValue)){
                        bFindLargeGrp = true;
                      }
              }else{

              int curRecordIdx = ( (DSSection) obj).getRecordIndex();
              short curTempIdx = obj.getTemplateIndex();
              // Both record index and template index must match. The section found here only arms
              // the next state and is not itself compared with the group values.
              if (curRecordIdx == recordIdx && curTempIdx == templateIndex) {
                    bFindChartSec = true;//this set for chart drilling care the third dimension
                   if(largeGrpValue == null){//for table
                         bFindLargeGrp = true;
                   }
            	  }
            	}
            }
        }
      }
      // Reaching this point means no section matched smallGrpValue, so the caller gets null and
      // sizing is skipped.
      if(JRLog.isAd()){
        JRLog.print("Drilldown info\n+Maybe surpress group header/footer");
      }
      return null;
  }


  // should search backward
  private DSPage searchDrillDownBackward(Communicator comm, int pageIdx, int recordIdx, short templateIndex, int branchIdx,
                                     String largeGrpValue, String smallGrpValue,JRObjectResult jrObj)
                                throws JRStopEngineException{
      DataStream ds = (DataStream) comm.getDataStream(0);
      DSPage ret = new DSPage(ds);
      int pageNum = comm.getPageNum();
      String encoding = "XXXXXXXXX...";
      ret.setPageArea(comm.getPage(pageIdx).getPageArea());
      ret.setPrintableArea(comm.getPage(pageIdx).getPrintableArea());
      boolean bFindChartSec = false;

      boolean bFindLargeGrp = false;

      // find the section
      for (int k = pageIdx; k > 0; k--) {
          DSPage cur = comm.getPage(k);
          // ifNextPages false makes getSectionChildren take the last matching subreport on each
          // earlier page, since this scan moves backward.
          Vector  children = getSectionChildren(jrObj,cur,null,pageIdx,k==pageIdx,false);

          int size = children.size();
          for (int i = size - 1; i >= 0; i--) {//should backward
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            if (obj instanceof DSSection) {
              DSSection section = (DSSection) obj;

              // find the chart platform on the section to get the group value format
              if(section.equals(jrObj)){
                Vector childrenDSSection = section.getChildren();
                int sizeDSSection = childrenDSSection.size();
                for(int j =0;j<sizeDSSection;j++){
                  Object objDS = childrenDSSection.elementAt(j);
                  if(objDS instanceof DSChartPlatform){
                    DSChartPlatform peer = (DSChartPlatform) objDS;
                    encoding = (String) peer.getPropertyByName("GroupValueFormat").getObject();
                    break;
                  }
                }
              }

              if(bFindLargeGrp){// find the LargeGrp
                    DbValue dbValue = ( (DSSection) obj).groupValue;
                    String curValue = "NULL";
                    if(dbValue != null){
                         if(dbValue instanceof DbChar){
                            dbValue = format(dbValue,encoding);
                         }
                         curValue = dbValue.toString();
                     }
                     int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
                     if(curValue.equalsIgnoreCase(smallGrpValue)){
        				int groupNumber = obj.getTemplate().getGroupNumber(obj);
        				if (obj.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL) {
                		   expandDrillDownRangeUp(ds,pageIdx,k,i,dbValue,groupNumber,pageNum,ret,branchIdx,jrObj);
            			 }else{
                		   expandDrillDownRangeDown(ds,pageIdx,k,i,dbValue, groupNumber,pageNum,ret,branchIdx,jrObj);
                		   }
                		   return ret;
        				}
               }else if(bFindChartSec){
                  DbValue dbValue = ((DSSection) obj).groupValue;
                  String curValue = "NULL";
                  if(dbValue != null){
                    if(dbValue instanceof DbChar){
                      dbValue = format(dbValue,encoding);
                     }
                     curValue = dbValue.toString();
                   }

                   if(curValue.equalsIgnoreCase(largeGrpValue)){
                    bFindLargeGrp = true;
                  }
               }//chart

               else{// must find the chart or table section now,just single dim maybe

                 int curRecordIdx = ( (DSSection) obj).getRecordIndex();
                 short curTempIdx = obj.getTemplateIndex();
                 // The arming test is the same as in the forward search; after it, the walk
                 // continues toward earlier sections.
                 if (curRecordIdx == recordIdx && curTempIdx == templateIndex) {// should init the flag
                   bFindChartSec = true;//this set for chart drilling care the third dimension

                   if(largeGrpValue ==null){//for table
                     bFindLargeGrp = true;
                   }
                 }

              }

            }

          }
      }
      if(JRLog.isAd()){
        JRLog.print("Drilldown info\nMaybe surpress group header/footer");
      }
      return null;
  }

  /**
   * Drills down from a section identified by record and template index rather than by group
   * values. pageIdx -1 means the page is not known and is found by walking up from jrobject. The
   * section's own type decides the expansion direction, and the result is sized against the source
   * page.
   */
  public DSPage getDrillDownPage(Communicator comm, int subidx, int pageIdx,
                                 int recordIdx, short templateIdx,
                                 int branchIdx,JRObjectResult jrobject)
                                throws JRStopEngineException {
    DataStream ds = (DataStream) comm.getDataStream(0);
    DSPage ret = new DSPage(ds);
    DSPage old = null;
    if(pageIdx==-1){
    	// findOwnerPage needs jrobject to be non-null and to sit somewhere under a DSPage.
    	old=findOwnerPage(jrobject);
    }else{
    	old = comm.getPage(pageIdx);
    }
    ret.setPageArea(old.getPageArea());
    ret.setPrintableArea(old.getPrintableArea());
    // The section is searched among the children chosen by getSectionChildren, so inside a
    // subreport it is looked up among that subreport's children.
    DSSection drilldownSection = findDrillDownSection(ds,pageIdx, recordIdx, templateIdx,jrobject);
    DbValue tarValue;
    // The catch turns a missing section into a null target value, and the null check below then
    // skips expansion. The returned page has no children, so sizeDrillDownPage sets its printable
    // height to 0 and its page height to the source page's vertical margin.
    try{
     tarValue = drilldownSection.groupValue;
    }catch(NullPointerException n){
     tarValue = null;
    }
    if(drilldownSection != null){
      // drilldownSecPos indexes the same child vector that the collectors read, so the expand
      // methods start exactly at the drilled section.
      int drilldownSecPos = indexOfDrillDownSection(ds,pageIdx,drilldownSection,jrobject);
      int groupNumber = drilldownSection.getTemplate().getGroupNumber(drilldownSection);
      if(drilldownSection.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL){
        // pageIdx is passed as both the original and the current page, so the collectors treat
        // this page as the starting page.
        expandDrillDownRangeUp(ds,pageIdx,pageIdx,drilldownSecPos,tarValue,groupNumber,comm.getPageNum(),ret,branchIdx,jrobject);
      }else {// group footer panel
        expandDrillDownRangeDown(ds,pageIdx,pageIdx,drilldownSecPos,tarValue,groupNumber,comm.getPageNum(),ret,branchIdx,jrobject);
      }
    }

    try{
          // sizeDrillDownPage reads its margins from a numbered page, so -1 is replaced with the
          // owner page's number.
          sizeDrillDownPage(comm,pageIdx==-1?old.getPageNum():pageIdx, ret);
    }catch(JRStopEngineException e){
          if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
    }catch(IOException e){
      if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
    }
    return ret;

  }

/**
 * Climbs parent links until a DSPage is reached. If a parent is null, the next getParent call
 * throws NullPointerException. A container that is neither a DSPage nor a JRObjectResult makes the
 * cast throw ClassCastException.
 */
private DSPage findOwnerPage(JRObjectResult jrObj){
	Containable container=jrObj.getParent();
	while(!(container instanceof DSPage)){
		container=((JRObjectResult)container).getParent();
	}
	return (DSPage)container;
}

  /**
   * Page-only variant: sections are read straight from page pageIdx with no subreport handling.
   * The returned page keeps the areas copied from the source page, because it is never passed to
   * sizeDrillDownPage.
   */
  public DSPage getDrillDownPage(Communicator comm, int subidx, int pageIdx,
                                 int recordIdx, short templateIdx,
                                 int branchIdx)
                                throws JRStopEngineException {
    DataStream ds = (DataStream) comm.getDataStream(0);
    DSPage ret = new DSPage(ds);
    DSPage old = null;

    old = comm.getPage(pageIdx);

    ret.setPageArea(old.getPageArea());
    ret.setPrintableArea(old.getPrintableArea());
    DSSection drilldownSection = findDrillDownSectionOnPage(ds,pageIdx, recordIdx, templateIdx);
    DbValue tarValue;
    try{
     tarValue = drilldownSection.groupValue;
    }catch(NullPointerException n){
     tarValue = null;
    }
    // Header sections use expandDrillDownRangeSingle and footer sections use
    // expandDrillDownRangeReversed.
    if(drilldownSection != null){
      int drilldownSecPos = indexOfDrillDownSectionOnPage(ds,pageIdx,drilldownSection);
      int groupNumber = drilldownSection.getTemplate().getGroupNumber(drilldownSection);
      if(drilldownSection.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL){
        expandDrillDownRangeSingle(ds,pageIdx,drilldownSecPos,tarValue,groupNumber,comm.getPageNum(),ret,branchIdx);
      }else {// group footer panel
        expandDrillDownRangeReversed(ds,pageIdx,drilldownSecPos,tarValue,groupNumber,comm.getPageNum(),ret,branchIdx);
      }
    }

    return ret;
  }


  /**
   * Expands around a group header in two steps. Step one walks backward from drilldownSecPos,
   * including the drilled section, and gathers the contiguous run of same-numbered group headers;
   * it continues onto earlier pages while the run reaches a page top. Step two walks forward from
   * the next section, gathering the group's body and footers, and continues onto later pages while
   * needed. Both steps add to the vector obtained from retPage.getChildren().
   */
  private void expandDrillDownRangeUp(DataStream ds,int originalPgeIdx,int pageIdx,int drilldownSecPos,DbValue tarValue,
                                      int groupNumber,int pageNum, DSPage retPage,int branchIdx,JRObjectResult jrObj)throws JRStopEngineException{
      Vector retVec = retPage.getChildren();
      Communicator comm = ds.getCommunicator();

      DSPage curPage;
      if(pageIdx==-1){
    	  curPage=findOwnerPage(jrObj);
      }else{
    	  curPage = comm.getPage(pageIdx);
      }

      // The last two arguments tell getSectionChildren whether curPage is the starting page and
      // whether it lies after it. When jrObj is inside a subreport, this selects the first or the
      // last matching subreport.
      boolean bUpSearchEnd = collectUpSectionsInRange(drilldownSecPos,curPage,retVec,groupNumber,jrObj,originalPgeIdx==pageIdx,originalPgeIdx<pageIdx);// -1 means start from the last section
      // Earlier pages are visited only when the backward run reached the top of curPage without a
      // stop. Page 1 has no earlier page, and -1 has no number to step from.
      if(!bUpSearchEnd&&pageIdx!=-1&&pageIdx!=1){
        for( int i=pageIdx-1;i>0;i--){
          DSPage page = comm.getPage(i);
          if(collectUpSectionsInRange(-1, page, retVec,groupNumber,jrObj,false,false))
            break;
        }
      }

      // maybeMultiGF is shared by every forward call, page after page. It turns true once a footer
      // of the drilled group has been taken, and a later same-level header then ends the range.
      Switcher maybeMultiGF = new Switcher(false);
      boolean bDownSearchEnd = collectDownGroupSections(drilldownSecPos+1, tarValue,groupNumber, curPage,retVec,maybeMultiGF,branchIdx,jrObj,originalPgeIdx==pageIdx,originalPgeIdx<pageIdx);
      // The range is complete when a call returns true with the flag false. With pageIdx -1 later
      // pages cannot be addressed, so the current page's result is final.
      if(bDownSearchEnd&&!maybeMultiGF.getValue()||pageIdx==-1){
        return;
      }else{
        // A true result with the flag still set means footers of the group may continue on the
        // next page, so scanning goes on from that page's first child.
        for( int i=pageIdx+1;i<=pageNum;i++){
          DSPage page = comm.getPage(i);
          bDownSearchEnd = collectDownGroupSections(0, tarValue, groupNumber,page,retVec,maybeMultiGF,branchIdx,jrObj,false,true);
          if(bDownSearchEnd&&!maybeMultiGF.getValue()){
            return;
          }
        }
      }
  }

  /**
   * Follows the same two steps as expandDrillDownRangeUp, but on page children with no subreport
   * handling and no -1 page case.
   */
  private void expandDrillDownRangeSingle(DataStream ds,int pageIdx,int drilldownSecPos,DbValue tarValue,
                                      int groupNumber,int pageNum, DSPage retPage,int branchIdx)throws JRStopEngineException{
      Vector retVec = retPage.getChildren();
      Communicator comm = ds.getCommunicator();

      DSPage curPage = comm.getPage(pageIdx);
      boolean bUpSearchEnd = collectUpSectionsOnPage(drilldownSecPos,curPage,retVec,groupNumber);// -1 means start from the last section
      if(!bUpSearchEnd){
        for( int i=pageIdx-1;i>0;i--){
          DSPage page = comm.getPage(i);
          if(collectUpSectionsOnPage(-1, page, retVec,groupNumber))
            break;
        }
      }

      Switcher maybeMultiGF = new Switcher(false);
      boolean bDownSearchEnd = collectDownGroupSectionsOnPage(drilldownSecPos+1, tarValue,groupNumber, curPage,retVec,maybeMultiGF,branchIdx);
      if(bDownSearchEnd&&!maybeMultiGF.getValue()){
        return;
      }else{
        for( int i=pageIdx+1;i<=pageNum;i++){
          DSPage page = comm.getPage(i);
          bDownSearchEnd = collectDownGroupSectionsOnPage(0, tarValue, groupNumber,page,retVec,maybeMultiGF,branchIdx);
          if(bDownSearchEnd&&!maybeMultiGF.getValue()){
            return;
          }
        }
      }
  }

  /**
   * Footer counterpart of expandDrillDownRangeSingle. It first gathers the forward run of
   * same-numbered footers starting at the drilled one, then walks backward to gather the group
   * body up to its header.
   */
  private void expandDrillDownRangeReversed(DataStream ds,int pageIdx,int drilldownSecPos,DbValue tarValue,
                                      int groupNumber,int pageNum, DSPage retPage,int branchIdx)throws JRStopEngineException{
      Vector retVec = retPage.getChildren();
      Communicator comm = ds.getCommunicator();

      DSPage curPage = comm.getPage(pageIdx);
      boolean bDownSearchEnd = collectDownFooterSectionsOnPage(drilldownSecPos,curPage,retVec,groupNumber,branchIdx);
      if(!bDownSearchEnd){
        for( int i=pageIdx+1;i<=pageNum;i++){
          DSPage page = comm.getPage(i);
          if(collectDownFooterSectionsOnPage(0, page, retVec,groupNumber,branchIdx))
            break;
        }
      }

      Switcher maybeMultiGH = new Switcher(false);
      // When the footer is the first child, the && skips the current page and bUpSearchEnd stays
      // false, so the backward walk starts at the last child of the previous page.
      boolean bUpSearchEnd = drilldownSecPos>0&&collectUpFooterGroupsOnPage(drilldownSecPos-1, tarValue,groupNumber, curPage,retVec,maybeMultiGH,branchIdx);
      if(bUpSearchEnd&&!maybeMultiGH.getValue()){
        return;
      }else{
        for( int i=pageIdx-1;i>0;i--){
          DSPage page = comm.getPage(i);
          bUpSearchEnd = collectUpFooterGroupsOnPage(-1, tarValue, groupNumber,page,retVec,maybeMultiGH,branchIdx);
          if(bUpSearchEnd&&!maybeMultiGH.getValue()){
            return;
          }
        }
      }
  }

  /**
   * Walks backward from searchPos and puts each kept section at the front of retVec, so document
   * order is preserved. Objects without bit 0x200, page headers, page footers and section page
   * headers are passed over. The walk returns true when it stops at a section header or footer, a
   * group header whose number differs from groupNumber, or any other section. Reaching index 0
   * without a stop returns false. A report header or footer panel that passes the 0x200 test ends
   * the walk here, whereas collectUpSectionsOnPage skips it.
   */
  private boolean collectUpSectionsInRange(int searchPos,DSPage page, Vector retVec,int groupNumber,JRObjectResult jrobject,boolean ifCurrentPage,boolean ifNextPages)throws JRStopEngineException{
      boolean bSearchEnd = false;
      Vector children = getSectionChildren(jrobject,page,null,-1,ifCurrentPage,ifNextPages);
      // An empty child vector turns -1 into -1 again, so the loop never runs and false sends the
      // caller on to the page before.
      if(searchPos== -1)
        searchPos = children.size()-1;
      for(int i=searchPos;i>=0;i--){//should backward
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            int objType = obj.getObjectType();
            if((objType & 0x200) == 512
            && objType!=DSTemplatible.PAGE_HEADER_PANEL
            && objType!=DSTemplatible.PAGE_FOOTER_PANEL
            && objType != DSTemplatible.SECTION_PAGEHADER){
              if(objType == DSTemplatible.SECTION_HEADER
              ||objType == DSTemplatible.SECTION_FOOTER){
                bSearchEnd = true;
                break;
              }else if(objType == DSTemplatible.GROUP_HEADER_PANEL){
                int grpNumber = obj.getTemplate().getGroupNumber(obj);
                if(grpNumber!=groupNumber){
                  bSearchEnd = true;
                  break;
                }
              }else if(objType == DSTemplatible.SECTION_PAGEHADER){
              }else{
                bSearchEnd = true;
                break;
              }

              retVec.insertElementAt(obj,0);
             }
          }
      return bSearchEnd;
  }

  /**
   * Page-children variant of collectUpSectionsInRange. Report header and footer panels are skipped
   * along with page headers and footers, and any section that is not a same-numbered group header
   * ends the walk.
   */
  private boolean collectUpSectionsOnPage(int searchPos,DSPage page, Vector retVec,int groupNumber){
    boolean bSearchEnd = false;
    Vector children = page.getChildren();
    if(searchPos== -1)
      searchPos = children.size()-1;
    for(int i=searchPos;i>=0;i--){//should backward
          JRObjectResult obj = (JRObjectResult) children.elementAt(i);
          int objType = obj.getObjectType();
          if((objType & 0x200) == 512
          && objType!=DSTemplatible.PAGE_HEADER_PANEL
          && objType!=DSTemplatible.PAGE_FOOTER_PANEL
          && objType != DSTemplatible.REPORT_HEADER_PANEL
          && objType != DSTemplatible.REPORT_FOOTER_PANEL ){
            if(objType == DSTemplatible.SECTION_HEADER
            ||objType == DSTemplatible.SECTION_FOOTER){
              bSearchEnd = true;
              break;
            }else if(objType == DSTemplatible.GROUP_HEADER_PANEL){
              int grpNumber = obj.getTemplate().getGroupNumber(obj);
              if(grpNumber!=groupNumber){
                bSearchEnd = true;
                break;
              }
            }else{
              bSearchEnd = true;
              break;
            }
              retVec.insertElementAt(obj,0);
        }
     }
   return bSearchEnd;
  }


  /**
   * Walks forward from searchPos, appending each branch-matching section. It decides only at group
   * headers and footers numbered at most groupNumber; higher-numbered groups and other sections
   * pass through and are kept. A header is kept only when both group values are set, the values
   * are equal, their SQL types agree where both descriptors exist, and no group footer has been
   * taken; otherwise it is removed and the walk stops. A lower-numbered footer stops the walk,
   * while a footer numbered groupNumber is kept and sets maybeMultiGF.
   */
  private boolean collectDownGroupSections(int searchPos,DbValue tarValue,int groupNumber,DSPage page, Vector retVec, Switcher maybeMultiGF,int branchIdx, JRObjectResult jrObj,boolean ifCurrentPage,boolean ifNextPages)throws JRStopEngineException{
      boolean bSearchEnd = false;
      Vector children = getSectionChildren(jrObj,page,null, -1,ifCurrentPage,ifNextPages);
      int size = children.size();
      for(int i=searchPos;i<size;i++){
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            int objType = obj.getObjectType();
           if((objType & 0x200) == 512
           && objType!=DSTemplatible.PAGE_HEADER_PANEL
           && objType!=DSTemplatible.PAGE_FOOTER_PANEL
           && objType != DSTemplatible.SECTION_PAGEFOOTER
           ){
           // A section header or footer ends the range in this method and also clears the flag.
           if(objType == DSTemplatible.SECTION_HEADER
              ||objType == DSTemplatible.SECTION_FOOTER){
              bSearchEnd = true;
              maybeMultiGF.setValue(false);
              break;
           }
           // BranchIdx only filters what is kept; sections of other branches still take part in
           // the stop decisions below. The property must hold an Integer, or the cast fails.
           int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
           if(curBranchIdx==branchIdx){
               retVec.addElement(obj);
           }
           // Example with groupNumber 2 and drilled header value A, followed by Detail, Detail,
           // GF2 and GH2 with value B. Both details are kept, and GF2 is kept and sets the flag.
           // GH2 is added, then removed because its value differs and the flag is set. The flag is
           // cleared and true is returned, so the range ends after GF2.
           if(objType == DSTemplatible.GROUP_HEADER_PANEL
                  ||objType == DSTemplatible.GROUP_FOOTER_PANEL){
           int grpNumber = obj.getTemplate().getGroupNumber(obj);
           if(grpNumber<=groupNumber){
           bSearchEnd = true;
           if(objType == DSTemplatible.GROUP_HEADER_PANEL){
           DbValue secValue = ((DSSection)obj).groupValue;
           if(tarValue==null||secValue==null){
           if(curBranchIdx==branchIdx){
               retVec.removeElement(obj);
           }
            maybeMultiGF.setValue(false);
            break;
            }else
            if(((tarValue.desc==null||secValue.desc==null)?false:(tarValue.desc.getSqlType()!=secValue.desc.getSqlType()))
                  ||!tarValue.equals(secValue)||maybeMultiGF.getValue()){
            if(curBranchIdx==branchIdx){
               retVec.removeElement(obj);
                   }
                    maybeMultiGF.setValue(false);
                    break;
            }else{
              // An equal same-level header met before any footer is kept, and the walk goes on as
              // if nothing had ended.
              bSearchEnd = false;
            }
           }else{
            if(grpNumber!=groupNumber){
               if(curBranchIdx==branchIdx){
                       retVec.removeElement(obj);
                  }
                maybeMultiGF.setValue(false);
                break;
            }else{
              if(!maybeMultiGF.getValue())
                maybeMultiGF.setValue(true);
            }
           }
          }
         }


        }
        }
        return bSearchEnd;
  }

  /**
   * Page-children twin of collectDownGroupSections without the section header/footer stop. Report
   * headers and footers are skipped, and section headers or footers that pass the filter are
   * treated as ordinary kept sections.
   */
  private boolean collectDownGroupSectionsOnPage(int searchPos,DbValue tarValue, int groupNumber, DSPage page, Vector retVec, Switcher maybeMultiGF, int branchIdx){
      boolean bSearchEnd = false;
      Vector children = page.getChildren();
      int size = children.size();
      for(int i=searchPos;i<size;i++){
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            int objType = obj.getObjectType();
            if((objType & 0x200) == 512
            && objType!=DSTemplatible.PAGE_HEADER_PANEL
            && objType!=DSTemplatible.PAGE_FOOTER_PANEL
            && objType != DSTemplatible.REPORT_HEADER_PANEL
            && objType != DSTemplatible.REPORT_FOOTER_PANEL){
            int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
            if(curBranchIdx==branchIdx){
                retVec.addElement(obj);
            }
            if(objType == DSTemplatible.GROUP_HEADER_PANEL
                   ||objType == DSTemplatible.GROUP_FOOTER_PANEL){
            int grpNumber = obj.getTemplate().getGroupNumber(obj);
            if(grpNumber<=groupNumber){
            bSearchEnd = true;
            if(objType == DSTemplatible.GROUP_HEADER_PANEL){
            DbValue secValue = ((DSSection)obj).groupValue;
            if(tarValue==null||secValue==null){
            if(curBranchIdx==branchIdx){
                retVec.removeElement(obj);
            }
            maybeMultiGF.setValue(false);
            break;
           }else
           if(((tarValue.desc==null||secValue.desc==null)?false:(tarValue.desc.getSqlType()!=secValue.desc.getSqlType()))
           ||!tarValue.equals(secValue)||maybeMultiGF.getValue()){
           if(curBranchIdx==branchIdx){
             retVec.removeElement(obj);
            }
          maybeMultiGF.setValue(false);
          break;
            }else{
            bSearchEnd=false;
            }
            }else{
            if(grpNumber!=groupNumber){
            if(curBranchIdx==branchIdx){
                retVec.removeElement(obj);
            }
            maybeMultiGF.setValue(false);
            break;
            }else{
            if(!maybeMultiGF.getValue()){
            maybeMultiGF.setValue(true);
            }
            }
            }
            }
         }
         }
       }
       return bSearchEnd;
  }

  /**
   * Expands around a group footer. It first takes the forward run of same-numbered footers
   * starting at the drilled one, then walks backward to gather the group's body up to its header.
   * With pageIdx -1, the page is found from jrObj and neither page loop runs: the forward loop is
   * blocked by the -1 check and the backward loop by the bound i > 0.
   */
  private void expandDrillDownRangeDown(DataStream ds,int oriPageIdx,int pageIdx,int drilldownSecPos, DbValue tarValue, int groupNumber,int pageNum, DSPage retPage, int branchIdx, JRObjectResult jrObj)throws JRStopEngineException{

      Vector retVec = retPage.getChildren();
      Communicator comm = ds.getCommunicator();

      DSPage curPage = pageIdx==-1?findOwnerPage(jrObj):comm.getPage(pageIdx);

      boolean bDownSearchEnd = collectDownFooterSections(drilldownSecPos,curPage,retVec,groupNumber,branchIdx,jrObj,oriPageIdx==pageIdx,oriPageIdx < pageIdx);
      if(!bDownSearchEnd&&pageIdx!=-1){

        for( int i=pageIdx+1;i<=pageNum;i++){
          DSPage page = comm.getPage(i);
          if(collectDownFooterSections(0, page, retVec,groupNumber,branchIdx,jrObj,false,true))
            break;
        }
      }

      Switcher maybeMultiGH = new Switcher(false);
      // When the footer is the first child, the && skips the current page and the backward walk
      // begins at the last child of the previous page.
      boolean bUpSearchEnd = drilldownSecPos>0&&collectUpFooterGroups(drilldownSecPos-1, tarValue, groupNumber, curPage,retVec,maybeMultiGH,branchIdx,jrObj,oriPageIdx==pageIdx,oriPageIdx < pageIdx);
      if(bUpSearchEnd&&!maybeMultiGH.getValue()){
        return;
      }else{

        for( int i=pageIdx-1;i>0;i--){
          DSPage page = comm.getPage(i);
          bUpSearchEnd = collectUpFooterGroups(-1, tarValue, groupNumber, page,retVec,maybeMultiGH,branchIdx,jrObj,false,false);
          if(bUpSearchEnd&&!maybeMultiGH.getValue()){
            return;
          }
        }
      }
  }

  /**
   * Starting at searchPos inclusive, keeps consecutive group footers numbered groupNumber that
   * belong to branchIdx. Objects without bit 0x200, page headers and page footers are passed over.
   * A section header or footer, a footer of another group number, or any other section ends the
   * walk with true. False means the page ran out first, so the caller checks the next page from
   * index 0.
   */
  private boolean collectDownFooterSections(int searchPos,DSPage page, Vector retVec, int groupNumber,int branchIdx,JRObjectResult jrObj,boolean ifCurrentPage,boolean ifNextPages)throws JRStopEngineException{
    boolean bSearchEnd = false;
    Vector children = getSectionChildren(jrObj,page,null, -1,ifCurrentPage,ifNextPages);
    int size = children.size();
    for(int i=searchPos;i<size;i++){
          JRObjectResult obj = (JRObjectResult) children.elementAt(i);
          int objType = obj.getObjectType();
          if((objType & 0x200) == 512
          && objType!=DSTemplatible.PAGE_HEADER_PANEL
          && objType!=DSTemplatible.PAGE_FOOTER_PANEL){
            if(objType == DSTemplatible.SECTION_HEADER
            ||objType == DSTemplatible.SECTION_FOOTER){
              bSearchEnd = true;
              break;
            }
            int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
            if(objType == DSTemplatible.GROUP_FOOTER_PANEL){
              int grpNumber = obj.getTemplate().getGroupNumber(obj);
              if(grpNumber!=groupNumber){
                bSearchEnd = true;
                break;
              }
              if(curBranchIdx==branchIdx){
                retVec.addElement(obj);
            }
            }else{
              bSearchEnd = true;
              break;
            }
          }
    }
    return bSearchEnd;
  }

  /**
   * Page-children variant that also skips report header and footer panels. A section header or
   * footer that passes the filter ends the walk through the final else, as any non-footer section
   * does.
   */
  private boolean collectDownFooterSectionsOnPage(int searchPos,DSPage page, Vector retVec, int groupNumber,int branchIdx){
    boolean bSearchEnd = false;
    Vector children = page.getChildren();
    int size = children.size();
    for(int i=searchPos;i<size;i++){
          JRObjectResult obj = (JRObjectResult) children.elementAt(i);
          int objType = obj.getObjectType();
          if((objType & 0x200) == 512
          && objType!=DSTemplatible.PAGE_HEADER_PANEL
          && objType!=DSTemplatible.PAGE_FOOTER_PANEL
          && objType != DSTemplatible.REPORT_HEADER_PANEL
          && objType != DSTemplatible.REPORT_FOOTER_PANEL){
            int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
            if(objType == DSTemplatible.GROUP_FOOTER_PANEL){
              int grpNumber = obj.getTemplate().getGroupNumber(obj);
              if(grpNumber!=groupNumber){
              bSearchEnd = true;
              break;
            }
              if(curBranchIdx==branchIdx){
                retVec.addElement(obj);
            }
            }else{
              bSearchEnd = true;
              break;
            }
          }
    }
    return bSearchEnd;
  }
  /**
   * Backward counterpart of collectDownGroupSections for the footer case, inserting kept sections
   * at the front. At a group footer numbered at most groupNumber, the walk continues only if both
   * values are set, they are equal and no group header has been taken; otherwise the footer is
   * removed and the walk stops. A lower-numbered header stops the walk, while a header numbered
   * groupNumber is kept and sets maybeMultiGH. Unlike the header case, no SQL type comparison is
   * made.
   */
  private boolean collectUpFooterGroups(int searchPos, DbValue tarValue, int groupNumber, DSPage page, Vector retVec, Switcher maybeMultiGH, int branchIdx, JRObjectResult jrObj,boolean ifCurrentPage,boolean ifNextPages)throws JRStopEngineException{
    boolean bSearchEnd = false;
    Vector children = getSectionChildren(jrObj,page,null, -1,ifCurrentPage,ifNextPages);
    if(searchPos== -1)
      searchPos = children.size()-1;
    for(int i=searchPos;i>=0;i--){//should backward
          JRObjectResult obj = (JRObjectResult) children.elementAt(i);
          int objType = obj.getObjectType();
         if((objType & 0x200) == 512
         && objType!=DSTemplatible.PAGE_HEADER_PANEL
         && objType!=DSTemplatible.PAGE_FOOTER_PANEL
         && objType != DSTemplatible.SECTION_PAGEHADER
         && objType != DSTemplatible.SECTION_PAGEFOOTER){
         if(objType == DSTemplatible.SECTION_HEADER
            ||objType == DSTemplatible.SECTION_FOOTER){
            bSearchEnd = true;
            maybeMultiGH.setValue(false);
            break;
         }
         int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
         if(curBranchIdx==branchIdx){
             retVec.insertElementAt(obj,0);
         }
         if(objType == DSTemplatible.GROUP_HEADER_PANEL
                ||objType == DSTemplatible.GROUP_FOOTER_PANEL
                ){
         int grpNumber = obj.getTemplate().getGroupNumber(obj);
         if(grpNumber<=groupNumber){
         bSearchEnd = true;
         if(objType == DSTemplatible.GROUP_FOOTER_PANEL){
         DbValue secValue = ((DSSection)obj).groupValue;
         if(tarValue==null||secValue==null){
         if(curBranchIdx==branchIdx){
             retVec.removeElement(obj);
         }
          maybeMultiGH.setValue(false);
          break;
          }else
          if(!tarValue.equals(secValue)||maybeMultiGH.getValue()){
          if(curBranchIdx==branchIdx){
             retVec.removeElement(obj);
                 }
                  maybeMultiGH.setValue(false);
                  break;
          }else{
            bSearchEnd = false;
          }
         }else{
          if(grpNumber!=groupNumber){
             if(curBranchIdx==branchIdx){
                     retVec.removeElement(obj);
                }
              maybeMultiGH.setValue(false);
              break;
          }else{
            if(!maybeMultiGH.getValue()){
              maybeMultiGH.setValue(true);
            }
          }
         }
        }
       }
      }
      }
      return bSearchEnd;
  }
  /**
   * Page-children twin of collectUpFooterGroups; it skips report header and footer panels and has
   * no section header/footer stop.
   */
  private boolean collectUpFooterGroupsOnPage(int searchPos, DbValue tarValue, int groupNumber, DSPage page, Vector retVec, Switcher maybeMultiGH, int branchIdx) {
    boolean bSearchEnd = false;
    Vector children = page.getChildren();
    if(searchPos== -1)
      searchPos = children.size()-1;
    for(int i=searchPos;i>=0;i--){//should backward
          JRObjectResult obj = (JRObjectResult) children.elementAt(i);
          int objType = obj.getObjectType();
         if((objType & 0x200) == 512
         && objType!=DSTemplatible.PAGE_HEADER_PANEL
         && objType!=DSTemplatible.PAGE_FOOTER_PANEL
         && objType!= DSTemplatible.REPORT_HEADER_PANEL
         && objType != DSTemplatible.REPORT_FOOTER_PANEL){

         int curBranchIdx = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
         if(curBranchIdx==branchIdx){
             retVec.insertElementAt(obj,0);
         }
         if(objType == DSTemplatible.GROUP_HEADER_PANEL
                ||objType == DSTemplatible.GROUP_FOOTER_PANEL
                ){
         int grpNumber = obj.getTemplate().getGroupNumber(obj);
         if(grpNumber<=groupNumber){
         bSearchEnd = true;
         if(objType == DSTemplatible.GROUP_FOOTER_PANEL){
         DbValue secValue = ((DSSection)obj).groupValue;
         if(tarValue==null||secValue==null){
         if(curBranchIdx==branchIdx){
             retVec.removeElement(obj);
         }
          maybeMultiGH.setValue(false);
          break;
          }else
          if(!tarValue.equals(secValue)||maybeMultiGH.getValue()){
          if(curBranchIdx==branchIdx){
             retVec.removeElement(obj);
                 }
                  maybeMultiGH.setValue(false);
                  break;
          }else{
            bSearchEnd = false;
          }
         }else{
          if(grpNumber!=groupNumber){
             if(curBranchIdx==branchIdx){
                     retVec.removeElement(obj);
                }
              maybeMultiGH.setValue(false);
              break;
          }else{
            if(!maybeMultiGH.getValue()){
              maybeMultiGH.setValue(true);
            }
          }
         }
        }
       }
      }
      }
      return bSearchEnd;
  }
  /**
   * Scans every child without stopping, so when several sections share the record and template
   * index the last one wins. Returns null when none match.
   */
  private DSSection findDrillDownSection(DataStream ds,int pageIdx, int recordIdx, short templateIdx,JRObjectResult jrObj)throws JRStopEngineException {
      DSSection ret = null;
      // find the section
        Vector children = getSectionChildren(jrObj,null,ds,pageIdx,true,false);
        int size = children.size();

        for (int i = 0; i < size; i++) {
          JRObjectResult obj = (JRObjectResult) children.elementAt(i);
          if (obj instanceof DSSection) {
            int curRecordIdx = ( (DSSection) obj).getRecordIndex();
            short curTempIdx = obj.getTemplateIndex();
            if (curRecordIdx == recordIdx && curTempIdx == templateIdx) {
              ret = (DSSection)obj;
            }
         }
       }

      return ret;
  }
  /**
   * Applies the same last-match rule as findDrillDownSection, over the children of page pageIdx
   * only.
   */
  private DSSection findDrillDownSectionOnPage(DataStream ds,int pageIdx, int recordIdx, short templateIdx)throws JRStopEngineException{
    DSSection ret = null;
    DSPage cur = null;
    Communicator comm = ds.getCommunicator();
    cur = comm.getPage(pageIdx);

    // find the section
    Vector children = cur.getChildren();

    int size = children.size();
    for (int i = 0; i < size; i++) {
      JRObjectResult obj = (JRObjectResult) children.elementAt(i);
      if (obj instanceof DSSection) {
        int curRecordIdx = ( (DSSection) obj).getRecordIndex();
        short curTempIdx = obj.getTemplateIndex();
        if (curRecordIdx == recordIdx && curTempIdx == templateIdx) {
          ret = (DSSection)obj;
        }
      }
    }
    return ret;
  }
  /**
   * Returns the index of the first child equal to the section, in the same vector the collectors
   * read, or -1 when it is absent.
   */
  private int indexOfDrillDownSection(DataStream ds, int pageIdx, DSSection drilldownSection,JRObjectResult jrObj)throws JRStopEngineException{
    Vector children = getSectionChildren(jrObj,null,ds,pageIdx,true,false);

    int size = children.size();

    for (int i = 0; i < size; i++) {
      JRObjectResult obj = (JRObjectResult) children.elementAt(i);
      if (obj instanceof DSSection) {
        if(drilldownSection.equals( (DSSection) obj)){
          return i;
        }
      }
    }
    return -1;
  }

  private int indexOfDrillDownSectionOnPage(DataStream ds, int pageIdx, DSSection drilldownSection)throws JRStopEngineException{
    DSPage cur = null;
    Communicator comm = ds.getCommunicator();
    cur = comm.getPage(pageIdx);
    Vector children = cur.getChildren();
    int size = children.size();

    for (int i = 0; i < size; i++) {
      JRObjectResult obj = (JRObjectResult) children.elementAt(i);
      if (obj instanceof DSSection) {
        if(drilldownSection.equals( (DSSection)obj)){
          return i;
        }
      }
    }
    return -1;
  }


  /**
   * When jrObj is null or sits directly on a page, returns that page's children, taken from dsPage
   * or, if dsPage is null, from page pageIdx of ds's communicator. When jrObj's parent is a
   * SECTION_OBJECT, it is treated as a subreport. On the starting page that subreport's own
   * children are used. On other pages dsPage is searched by template index and subIdx, taking the
   * first match going forward and the last going backward, with an empty vector if none is found.
   * Any other parent type yields null.
   */
  private Vector getSectionChildren(JRObjectResult jrObj,DSPage dsPage,DataStream ds,int pageIdx,boolean ifCurrentPage,boolean ifNextPages)throws JRStopEngineException{
    Vector children = null;
    Containable container = jrObj == null ? null : jrObj.getParent();
    if(jrObj == null || container instanceof DSPage){
      DSPage curPage = dsPage;
      if(curPage==null){
    	  Communicator comm = ds.getCommunicator();
        curPage =comm.getPage(pageIdx);
      }
      children = curPage.getChildren();
    }else {
      DSSubReport subReport = null;
      JRObjectResult parent = (JRObjectResult) container;
      if(parent.getObjectType() == DSTemplatible.SECTION_OBJECT){
         subReport = (DSSubReport) parent;
        // Away from the starting page the lookup goes through dsPage, so callers pass
        // ifCurrentPage false only together with a page.
        if(!ifCurrentPage){
          if(ifNextPages){
            subReport = dsPage.searchFirstSubReport(subReport.getTemplateIndex(),subReport.getSubIdx());
          }else{
            subReport = dsPage.searchLastSubReport(subReport.getTemplateIndex(),subReport.getSubIdx());
          }
        }
        if(subReport != null)
          children = subReport.getChildren();
        else
          children = new Vector();
      }
    }
    return children;
  }
  /**
   * Looks for a subreport with the same template object on page and returns null when none is
   * found.
   */
  private DSSubReport findSubReportInPage(DSPage page, DSSubReport subReport) {
    DSSubReport result = subReport;
    DSTemplatible template = subReport.getTemplate();
    int templateIndex = subReport.getTemplateIndex();

    result = searchSubReport(page, template, templateIndex);
    return result;
  }
  /**
   * Searches depth-first through containers in child order. In each container only the first
   * SECTION_OBJECT subreport is examined. It is returned when its template is the same object as
   * template (identity, not equals), and either way the search in that container stops there. A
   * nested container's result is returned as soon as it is non-null; otherwise the scan moves to
   * the next sibling.
   */
  private DSSubReport searchSubReport(DSContainable container, DSTemplatible template,int templateIdx){
      DSSubReport result = null;
      Vector children = container.getChildren();

      for(int i = 0;i<children.size();i++){
        JRObjectResult dso = (JRObjectResult)children.get(i);

        if(dso instanceof DSSubReport && dso.getObjectType() == DSTemplatible.SECTION_OBJECT){
          if(dso.getTemplate() == template){
            result = (DSSubReport) dso;
          }
          // the search stops at the first subreport found
          break;
        }else {
          if(dso instanceof DSContainable){
            result = searchSubReport((DSContainable) dso, template,templateIdx);
            if(result != null)
              return result;
          }
        }
      }
      return result;
  }
  /**
   * Labels the seven panel types listed; any other value gives "error type:" followed by the
   * number.
   */
  private String describePanelType(int type) {
    String ret = null;
    switch (type) {
      case DSTemplatible.REPORT_HEADER_PANEL:
        ret = "report header panel";
        break;
      case DSTemplatible.PAGE_HEADER_PANEL:
        ret = "page header panel";
        break;
      case DSTemplatible.GROUP_HEADER_PANEL:
        ret = "group header panel";
        break;
      case DSTemplatible.REPORT_FOOTER_PANEL:
        ret = "report footer panel";
        break;
      case DSTemplatible.PAGE_FOOTER_PANEL:
        ret = "page footer panel";
        break;
      case DSTemplatible.GROUP_FOOTER_PANEL:
        ret = "group footer panel";
        break;
      case DSTemplatible.DETAIL_PANEL:
        ret = "detail panel";
        break;
      default:
        ret = "error type:" + type;
        break;
    }
    return ret;
  }

  /**
   * Formats data's text with a CharBinaryFormat built from encoding and wraps the result in a new
   * DbChar. The search methods call it only for DbChar group values, before comparing their text
   * with the requested group strings.
   */
  DbValue format(Object data, String encoding){
    CharBinaryFormat charFormat = new CharBinaryFormat(encoding);
    DbChar c = new DbChar(charFormat.format( data.toString()));
    data = null;
    data = c;
    charFormat = null;
    return (DbValue)data;
  }

  /**
   * resize the drilldown page according to the sections it contains.
   *
   * @param comm Communicator the current communicator
   * @param pageIdx int the index of the page the drilldown started from
   * @param newPage DSPage the drilldown page to resize
   * @throws JRStopEngineException when a user presss the stop button to stop the genetaion.
   */
  private void sizeDrillDownPage(Communicator comm,int pageIdx,DSPage newPage) throws JRStopEngineException, IOException {
    // A null page, from a drill-down that found nothing, is left unchanged.
    if(newPage == null)
      return;

    DSPage oldPage = comm.getPage(pageIdx);

    Rectangle rect = oldPage.getPageArea();
    Rectangle paintableRect = oldPage.getPrintableArea();

    // Margins are the differences between the source page area and its printable area, so the new
    // page keeps the same border widths.
    int verticalMargin = rect.height - paintableRect.height ;
    int horizontalMargin = rect.width - paintableRect.width ;

    Vector children = newPage.getChildren();

    int drilldownPageHeight = 0;
    int maxWidth = paintableRect.width;
    JRVisiableResult tempDS = null;

    int size = children.size();
    // Heights are summed, so the page is sized as if the sections stack one below another. Width
    // is the widest child, but never less than the source printable width. Example: a 600x800
    // source page with a 500x700 printable area gives margins of 100 and 100. Children of 450 wide
    // by 120 high and 520 wide by 80 high then give a printable area of 520x200 and a page area of
    // 620x300, both at the source's x and y.
    for (int i = 0; i < size; i++) {
      // Every child must be a JRVisiableResult, or the cast throws ClassCastException.
      tempDS = (JRVisiableResult)children.get(i);
      drilldownPageHeight +=tempDS.getHeight();
      maxWidth = Math.max(tempDS.getWidth(),maxWidth);
    }

    newPage.setPageArea(new Rectangle( rect.x, rect.y,
                                      maxWidth+horizontalMargin,
                                      drilldownPageHeight + verticalMargin));

    newPage.setPrintableArea(new Rectangle(paintableRect.x, paintableRect.y,
                      maxWidth, drilldownPageHeight));

  }
}
