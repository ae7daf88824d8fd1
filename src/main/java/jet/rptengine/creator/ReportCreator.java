/*
 * Drives report layout one page at a time: on first use it sets up the body, config and title-bar
 * creators from the report's children, then loops laying out the body. Each page's body is checked
 * for blankness, sized to its content and handed to the engine's communicator through
 * ReportExecuteEnv. A CPU token is checked around each page. In DHTML on-demand mode the loop
 * waits until the requested page is reached. Child creators report, through updateSecurity, which
 * pages they produced, and once layout ends these records are turned into a PageACL keyed by
 * security id.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.reportLogic.objectInfo.PageSetting;
import jet.reportset.JetRptReport;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.StreamEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.DHTMLPageACL;
import jet.security.PageACL;
import jet.table.TableCreator;
import jet.util.CPUToken;
import jet.util.Propertiable;

public class ReportCreator extends AbstractCreator {
	JetRptReport report;
	/**
	 * Maps each non-public child creator to a Hashtable from security id string to the
	 * SecurityInfo listing that id's pages.
	 */
	private Hashtable childSecurityMap = new Hashtable();
	/**
	 * Pages every viewer may see; makePageACL merges them into each id's pages and also stores
	 * them under the anonymous key.
	 */
	private SecurityInfo publicSecurity = new SecurityInfo("public");
	/**
	 * Pages numbered above the global total when they were recorded; makePageACL moves them into
	 * publicSecurity before building the ACL.
	 */
	private SecurityInfo tempSecurity = new SecurityInfo("temp");
	/**
	 * The single non-public creator allowed on the page being laid out; checkTokenBeforeLayout
	 * clears it at the start of each page.
	 */
	private AbstractCreator nonPublicOwner = null;

    //用于cpu token限制
    private long totalDataIOTime = 0;
    private StreamEngine streamEngine=null;
    private ReportBodyCreator bodyCreator = null;
    private TextBoxCreator configCreator = null;
    private CPUToken cpuToken = null;
    /**
     * Time taken in checkTokenBeforeLayout, used as the start of the page's elapsed time.
     */
    private long tokenCheckTime;

    /**
     * Length of each wait slice while holding back for an on-demand page; the wait conditions are
     * checked again after every slice.
     */
    private final static long demandWaitMillis = 300;

	public ReportCreator() {
		super();
	}
	public ReportCreator(JetRptReport report) {
		super();
		this.report = report;
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		boolean needLogForOndemand = true;
		JRLog.indent("report creator");
		// One-time setup: bodyCreator is null only before the first call, so later calls resume
		// the same body layout.
		if(bodyCreator == null){
			this.init();
			this.layoutConfig();
			this.addTitleBar();
		}
		ReportBodyCreator brc = bodyCreator;
		while(true){
			// In multi-threaded DHTML on-demand mode, layout must not run ahead of the page the
			// viewer asked for.
			if(env.isDhtmlOnDemand() && !env.isSingleThread()){
				if(JRLog.isTrace(6))
					JRLog.trace(6, 6300144,
									new Object[]{Integer.valueOf(env.getCurPageNum()),
													Integer.valueOf(env.getDemandPageNumber()),
													Integer.valueOf(env.getFilterSubIdx()),
													env.getInspectContainerList(),
													streamEngine,
													env
												 });
				synchronized(this){
					// Waits only while not stopping, a demand page is set (not -1), the current
					// page is past it and the value list is ready. For example, with the current
					// page at 5 and the demand page at 3 it waits until the demand page reaches 5
					// or more.
					while(!env.beSotpping() &&
						  env.getDemandPageNumber() != -1 &&
						  env.getCurPageNum() > env.getDemandPageNumber() &&
						  env.isValueListReady()){

						if(JRLog.isTrace(6) && needLogForOndemand){
							JRLog.trace(6, 6300145,
											new Object[]{Integer.valueOf(env.getCurPageNum()),
															Integer.valueOf(env.getDemandPageNumber()),
															Integer.valueOf(env.getFilterSubIdx()),
															env.getInspectContainerList(),
															streamEngine,
															env
														 });
							// Logs the pause only once per wait, and the resume message below is
							// logged only when a pause was logged.
							needLogForOndemand = false;
						}

						// Marks the stream engine paused while layout is held back.
						streamEngine.setPaused(true);

						try {
							wait(demandWaitMillis);
						} catch (InterruptedException e) {
							if(JRLog.isError(2))
								JRLog.error(2,e);
						}
					}

					//如果是用户停止的话
	                if(env.beSotpping()){
	                	// Clears the pause first, so a stop does not leave the stream engine
	                	// paused when the exception leaves this method.
	                	streamEngine.setPaused(false);
	                	throw new JRStopEngineException();
	                }
				}

				//log for go on
				if(!needLogForOndemand){
					if(JRLog.isTrace(6))
						JRLog.trace(6, 6300146,
										new Object[]{Integer.valueOf(env.getCurPageNum()),
														Integer.valueOf(env.getDemandPageNumber()),
														Integer.valueOf(env.getFilterSubIdx()),
														env.getInspectContainerList(),
														streamEngine,
														env
													 });
					needLogForOndemand = true;
				}

			}

			streamEngine.setPaused(false);

			// Also clears nonPublicOwner, so security ownership is checked separately for each
			// page.
			checkTokenBeforeLayout();

			// A stop requested outside the on-demand wait ends layout quietly, returning null
			// instead of throwing.
			if(env.beSotpping()){
				env.stop();
				env.fault();
				return null;
			}

			if(JRLog.isTrace(6))
				JRLog.trace(6, 6300003, new Object[]{brc});

			// Lays out the next page of the body. The result is null when nothing was produced.
			JRVisiableResult result = brc.doLayout(false);
			// add dataValue hashtable to dsBody here
			boolean needRemoveBlankPage = false;
			if(result != null) {
				// Copies every cell of the body's current record into a table keyed by column name
				// and attaches it to the page. Each value is cloned so later changes to the record
				// do not alter it.
				JRecord	bodyRec = brc.layoutManager.getCurrentRecord();
				int size = bodyRec.columnCount();
				DbValue v = null;
				Hashtable dd = new Hashtable();
				for(int i = 0; i < size; i++)
				{
					v = bodyRec.getCell(i);
					String key = v.getColDesc().getColName();
					// A column with no name is stored under the key "null", so Hashtable.put does
					// not get a null key.
					if(key == null)
						key = "null";
					dd.put(key, v.clone());
				}
				result.setAllCompLevelValues(dd);

				//如果body是空，且多于1页，则删除该空白页
				boolean isEmptyBody = 0 == ((DSBody)result).getChildren().size();
				// A page is dropped only outside LC preview, when the body has no children and
				// more than one page has already passed on the current page panel. The first page
				// is kept even when empty.
				needRemoveBlankPage = (env.getLayoutType() != LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) && isEmptyBody && env.getPageNumOnCurrentPP()>1;
				if(!needRemoveBlankPage)
				{
					fitPageToContent(result);

					// Page numbers in the table of contents are refreshed before the page is
					// appended.
					env.reflashTOCNodePageN(result);
					((ReportExecuteEnv)env).append(result);

					// 将数值的四舍五入模式传输给DSContainer。
					((DSContainer)result).setRoundingMode(env.getCurRoundingMode());
				}
			}

			if(JRLog.isTrace(6))
				JRLog.trace(6, 6300004, new Object[]{result});
			// A dropped page has its children cleared and no page break, so the page count on the
			// current panel does not grow.
			if(needRemoveBlankPage)
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, 6300147);

				((ReportExecuteEnv)env).removeAllChildrenInPage();
			}else
			{
				((ReportExecuteEnv)env).setImgInfo();

				((ReportExecuteEnv)env).breakPage();

				//改变当前样式下的pageNum经过多少页了
				env.incPageNumOnCurrentPP();
			}

			// Charges the CPU token only for layout time, not data I/O time.
			checkTokenAfterLayout();

			// LC preview lays out exactly one page per call and records whether the body finished.
			if(env.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT){
				if(JRLog.isTrace(4))
					JRLog.trace(4, 4300009);
				((ReportExecuteEnv)env).setFinishLayoutInLC(brc.getStateCode() == FINISHED);
				break;
			}else{
				// Otherwise the loop runs until the body creator reports FINISHED, starting a
				// fresh page context between pages when one exists.
				if(env.getPageContextSize() > 0)
					env.startANewPageContext();

				if(JRLog.isTrace(5))
					JRLog.trace(5, 5300001, new Object[]{new Integer(brc.getStateCode())});

				if(brc.getStateCode() == FINISHED)
					break;
			}
		}
		if(JRLog.isAd())
			JRLog.print("layout engine get Grouptree times :" + totalGTNum());

		// The page ACL is built only for physical pages and given to both the engine and the
		// communicator.
		if(!env.isLogicPage()){
			PageACL pcl = makePageACL();
			((ReportExecuteEnv)env).setPageACL2Engine(pcl);
			((ReportExecuteEnv)env).setPageACL2Comm(pcl);
		}
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4300001);

		JRLog.deIndent("report creator");

	   // Drops the last page result held by the body layout manager.
	   bodyCreator.layoutManager.currentResult = null;

		// Always returns null; pages reach the output only through the communicator calls inside
		// the loop.
		return null;
	}

	/**
	 * 根据page的样式自动调整宽度或高度适应内容。
	 * @param result
	 */
	private void fitPageToContent(JRVisiableResult result)
	{
			// Only physical pages are resized, and only on an axis whose page style has auto-fit
			// on.
			if(!env.isLogicPage())
			{
				boolean isHeightAuto = env.isCurrentPageHeightAutoFit();
				boolean isWidthAuto  = env.isCurrentPageWidthAutoFit();


			if(isHeightAuto || isWidthAuto)
			{
				// The body's content extent: index 0 is the width and index 1 is the height.
				int [] wh = bodyCreator.layoutManager.spaceManager.getMaxBox();
				if(isWidthAuto) result.setWidth(wh[0]);
				if(isHeightAuto) result.setHeight(wh[1]);

				//重设pageArea, printableArea.
				JetRptPagePanel currentPP = env.getCurrentPagePanel();
				int pageType = env.getLayoutRunTimeInfo().getPageSettingType();
				PageSetting pageSet = null;
				if(currentPP != null)
				{
					pageSet = currentPP.getPageSetting(pageType, true);
				}
				if(pageSet != null)
				{
					Rectangle pageRect = env.getCurPage().getPrintableArea();

					if(isWidthAuto) pageRect.width = wh[0];

					// The printable height adds the page header and footer to the content height.
					// For example, content 400, header 50 and footer 30 give 480.
					if(isHeightAuto) pageRect.height = wh[1] +
									bodyCreator.getBodyLayoutManager().getPageHeaderWH() +
									bodyCreator.getBodyLayoutManager().getPageFooterWH();

					Rectangle pageRect1 = env.getCurPage().getPageArea();
					int [] margin = pageSet.getMargins();
					if(null != margin){
						// The page area adds margins: indices 3 and 1 to the width, 0 and 2 to the
						// height. For example, printable width 600 with margins {20,10,20,10}
						// gives 620, and height 480 gives 520.
						if(isWidthAuto) pageRect1.width = pageRect.width + margin[3] + margin[1];
						if(isHeightAuto) pageRect1.height = pageRect.height + margin[0] + margin[2];
					}else{
						if(isWidthAuto) pageRect1.width = pageRect.width;
						if(isHeightAuto) pageRect1.height = pageRect.height;
					}
				}
			}
		}
		// Trace-only dump of the final body, printable area and page area.
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Finish to layout one page, DSBody is:"+result +
					", it's x is:"+result.getX()+
					", it's y is:"+result.getY()+
					", it's width is:"+result.getWidth()+
					", it's height is:"+result.getHeight());

			Rectangle pageRect = env.getCurPage().getPrintableArea();
			JRLog.trace(6, "Finish to layout one page, current DSPage is:"+env.getCurPage()+
					". About it's printableArea, it's x is:"+pageRect.x+
					", it's y is:"+pageRect.y+
					", it's width is:"+pageRect.width+
					", it's height is:"+pageRect.height);

			pageRect = env.getCurPage().getPageArea();

			JRLog.trace(6, "Finish to layout one page, current DSPage is:"+env.getCurPage()+
					". About it's pageArea, it's x is:"+pageRect.x+
					", it's y is:"+pageRect.y+
					", it's width is:"+pageRect.width+
					", it's height is:"+pageRect.height);
		}
	}
	private JetRptTitleBar titleBar;

	/**
	 * A title bar is known only if init met one among the report's children.
	 */
	private void addTitleBar() {
		if(null != titleBar){
			((ReportExecuteEnv)env).addLC_TitleBar(titleBar);
		}
	}



	/**
	 * Lays out the LC config text box once, above the body, at the origin with the body's width
	 * and the template's height.
	 */
	private void layoutConfig() throws UserException, JRScheduleException, DSException, JRStopEngineException {
		DSTextBox dsConfig = null;

		if(null != configCreator){
			int[] rect = new int[4];
			rect[0] = 0;
			rect[1] = 0;
			// bodyWidth stays -1 unless init found a body during LC preview.
			rect[2] = bodyWidth;
			rect[3] = configCreator.getTemplate().getHeight().getUnit();

			//configLayout
			configCreator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);

			dsConfig = (DSTextBox)configCreator.doLayout(false);

			((ReportExecuteEnv)env).addLC_Config(dsConfig);
		}

	}

	/**
	 * Resets the page's non-public owner and, when a token is set, checks it before the page is
	 * laid out, then records the start time.
	 */
	private void checkTokenBeforeLayout() throws JRStopEngineException {
        nonPublicOwner = null;
        if(cpuToken != null){
            cpuToken.checkToken(getStreamEngine(), 0, true);
            tokenCheckTime = System.currentTimeMillis();
        }
	}


	private void checkTokenAfterLayout() throws JRStopEngineException {
        if(cpuToken != null){
            // Layout-only time: for example, 500 ms elapsed less 120 ms of data I/O charges 380
            // ms.
            long wt = System.currentTimeMillis() - tokenCheckTime - totalDataIOTime;
            cpuToken.checkToken(getStreamEngine(), wt, false);
        }

        totalDataIOTime = 0;
	}
	/**
	 * @return Returns the env.
	 */
	public ExecuteEnv getEnv() {
		return env;
	}
	/**
	 * @param env The env to set.
	 */
	public void setEnv(ReportExecuteEnv env) {
		this.env = env;
	}

	 /**
	  * Set by init from the body's width only in LC preview layout; layoutConfig uses it as the
	  * config box width.
	  */
	 private int bodyWidth = -1;

	/**
	 * Walks the report's children once. A body becomes the root creator, a non-empty config gets a
	 * TextBoxCreator, and a title bar is kept for addTitleBar. Any child of another type is
	 * ignored.
	 */
	public void init() throws UserException, JRStopEngineException, JRScheduleException {
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4300002, report.getChildren());
		((ReportExecuteEnv)env).createReportInfo();

    	Propertiable prop = report.getPropertyByName("nationalLanguageSupport");
    	if(prop != null)
    	{
    		// The nationalLanguageSupport property, when present, switches NLS on or off for the
    		// whole run.
    		env.setNeedNLS(((JetBoolean)prop).get());
    	}
		Object obj = null;
		int s1 = report.getChildren().size();
        for(int i=0; i<s1; i++) {
        	obj = (Object)report.getChildren().get(i);
			// If more than one body child exists, the last one ends up as bodyCreator and root
			// creator.
			if(obj instanceof JetRptReportBody) {
				if(JRLog.isTrace(5))
					JRLog.trace(5, 5300002);
				JetRptReportBody body = (JetRptReportBody)obj;
				env.setCurrentDataContainer(body);
				bodyCreator =(ReportBodyCreator) CreatorFactory.getCreator(body, env);
				env.setRootCreator(bodyCreator);
				bodyCreator.init();
				if(env.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT)
					bodyWidth = body.getWidth().getUnit();
			}
			else if(obj instanceof JetRptConfig){
				((ReportExecuteEnv)env).setRptFromLC(true);
				JetRptConfig configPanel = (JetRptConfig)obj;
				// Any config child marks the report as coming from LC, but an empty config gets no
				// creator, so layoutConfig does nothing.
				if(!configPanel.isEmpty()){
					configCreator = (TextBoxCreator)CreatorFactory.getCreator(configPanel, env);
					configCreator.init();
				} else {
					if(JRLog.isTrace(4))
						JRLog.trace(4, 4300010);
				}
			}
			else if(obj instanceof JetRptTitleBar ){
				titleBar = (JetRptTitleBar)obj;
			}

       }
	}
	/**
	 * @see jet.rptengine.creator.AbstractCreator#getTemplate()
	 */
	@Override
	public JRObjectTemplate getTemplate() {
		// A report has no template of its own, so this returns null.
		return null;
	}

	/**
	 * Returns null when no non-public content was recorded. Otherwise each id gets its own pages
	 * plus all public pages, and the public pages are also stored under the anonymous key. In
	 * DHTML, group values are merged as well.
	 */
	public PageACL makePageACL(){
		if(childSecurityMap.isEmpty()){
			return null;
		}else{
			Enumeration e = childSecurityMap.elements();
			PageACL acl = null;
			Hashtable grps=null, oldGrps=null;
			boolean isD = env.isDHTML();
			if(isD)
				acl = new DHTMLPageACL();
			else
				acl = new PageACL();

			// Temporary pages are final only now, so they join the public list before any merge.
			for(int i=tempSecurity.length; --i>=0;)
				publicSecurity.add(tempSecurity.pages[i]);
			tempSecurity.length = 0;

			for(; e.hasMoreElements(); ){
				Hashtable sinfo = (Hashtable)e.nextElement();
				Enumeration se = sinfo.elements();

				for(; se.hasMoreElements(); ){
					SecurityInfo info = (SecurityInfo)se.nextElement();
					// Every id's page list gains all public pages.
					info.merge(publicSecurity);
					int[] pages = info.getPages();
					// One security id string may name several ids separated by "|"; each trimmed
					// token gets the full page list.
					StringTokenizer tokenizer = new StringTokenizer(info.sid, "|");

					if(isD)
						grps = info.getGroups();

					for(; tokenizer.hasMoreTokens(); ){
						int[] temp = pages;
						Hashtable tgrps = grps;
						String token = tokenizer.nextToken().trim();
						int[] oldPages;
						// A token already present from another creator gets the union of both page
						// lists rather than being overwritten.
						if((oldPages = (int[])acl.get(token)) != null)
							temp = mergePages(temp, oldPages);
						if(isD && (oldGrps = ((DHTMLPageACL)acl).getGroups(token)) != null)
							tgrps = mergeGroups(tgrps, oldGrps);

						acl.put(token, temp);
						if(isD)
							((DHTMLPageACL)acl).addGroups(token, tgrps);
					}
				}
			}
			putPublicPages(acl);
			return acl;
		}
	}

	private void putPublicPages(PageACL acl) {
		// The literal key holds the public pages as a copy.
		acl.put("$$Anonymouse$$", publicSecurity.getPages());
	}

	/**
	 * Called by a child creator on the page being laid out; osid is null, so the child's AUL
	 * becomes the security id.
	 */
	public void updateSecurity(AbstractCreator childCreator) throws UserException{
		this.recordPageSecurity(childCreator, null);
	}
	private ArrayList recordedPages = new ArrayList();
	/**
	 * Records the current global page for one child. A non-public child claims the page for its
	 * security id. A public child adds it to the public list. A null child adds it to the public
	 * list, or to the temporary list when the page number exceeds the global total.
	 */
	private void recordPageSecurity(AbstractCreator childCreator, String osid) throws UserException {
		int realPageNum = env.getGolbalPageNum();
		if(childCreator != null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300002,
								new Object[] {new Integer(realPageNum),
						new Boolean(childCreator.isPublic())});
			}
			if(!childCreator.isPublic()){
				// Two different non-public creators on one page throw a UserException naming both
				// instances.
				if(nonPublicOwner != null && childCreator != nonPublicOwner)
					throw new UserException(300006,
							new Object[]{new Integer(realPageNum),
							nonPublicOwner.getTemplate().getInstName(),
							childCreator.getTemplate().getInstName()}, null);

				// Repeat calls from the same owner on the same page are ignored.
				if(childCreator == nonPublicOwner)
					return;
				nonPublicOwner = childCreator;

				Hashtable sids = (Hashtable)childSecurityMap.get(childCreator);//hashtable中加入记录

				if(sids == null){
					childSecurityMap.put(childCreator, sids = new Hashtable());
				}

				// A page claimed by a non-public child is no longer kept in the temporary list.
				tempSecurity.remove(realPageNum);
				if(sids != null){//应该不可能为null

					String sid = osid==null? childCreator.getAUL(): osid;
					if(JRLog.isTrace(5))
						JRLog.trace(5, 5300003, new Object[] {childCreator, sid});
					SecurityInfo info = (SecurityInfo)sids.get(sid);
					if(info == null){
						// A new id starts with a copy of the public pages known at this point.
						sids.put(sid, info = new SecurityInfo(sid, publicSecurity));
					}

					info.add(realPageNum);

				}
			}else{
				// A public page already recorded for any child is not added again.
				if(this.recordedPages.contains(new Integer(realPageNum)))
					return;
				publicSecurity.add(realPageNum);
			}


			this.recordedPages.add(new Integer(realPageNum));
		}else{
	        if(realPageNum <= env.getGolbalTotalPageNum())
	            publicSecurity.add(realPageNum);
	        else
	            tempSecurity.add(realPageNum);
		}
	}

	/**
	 * Merges two page lists like a sorted merge, writing a value once when both heads are equal.
	 * For example, [1,3,5] and [3,4] give 1, 3, 4 and then the leftover 5, so the result is
	 * [1,3,4,5].
	 */
	private int[] mergePages(int[] pages, int[] oldPages){
		int[] newPages = new int[pages.length + oldPages.length];
		int idx0=0, idx1=0, i=0;
		for(;idx0<pages.length && idx1<oldPages.length; ){
			if(pages[idx0] == oldPages[idx1]){
				newPages[i++] = pages[idx0];
				idx0++;
				idx1++;
			}else if(pages[idx0] < oldPages[idx1])
				newPages[i++] = pages[idx0++];
			else
				newPages[i++] = oldPages[idx1++];
		}
		int[] result=null;
		// Only one array can have entries left. They are copied after the merged part, and the
		// result is trimmed to the filled length.
		if(idx0 < pages.length){
			System.arraycopy(pages, idx0, newPages, i, pages.length-idx0);
			result = new int[i+pages.length-idx0];
		}else{
			System.arraycopy(oldPages, idx1, newPages, i, oldPages.length-idx1);
			result = new int[i+oldPages.length-idx1];
		}
		System.arraycopy(newPages, 0, result, 0, result.length);
		return result;
	}

	/**
	 * If either table is null, the other is returned. Otherwise each group's values from oldGrps
	 * are added to grps (which is changed in place) without duplicates, and grps is returned.
	 */
	private Hashtable mergeGroups(Hashtable grps, Hashtable oldGrps){
		if(oldGrps == null || grps == null){
			if(grps != null)
				return grps;
			else
				return oldGrps;
		}else{
			Enumeration e = oldGrps.keys();
			for(; e.hasMoreElements(); ){
				JetRptGroupPanel key = (JetRptGroupPanel)e.nextElement();
				Vector oldVal = (Vector)oldGrps.get(key);
				Vector value = (Vector)grps.get(key);
				if(value == null){
					grps.put(key, oldVal);
					continue;
				}

				for(int i=0; i<oldVal.size(); i++){
					Object obj = oldVal.elementAt(i);
					if(!value.contains(obj))
						value.addElement(obj);
				}
			}
			return grps;
		}
	}

	/**
	 * Does nothing; setup for this creator is done by init().
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException {
	}
	/**
	 * @return the totalDataIOTime
	 */
	public long getTotalDataIOTime() {
		return totalDataIOTime;
	}
	/**
	 * @param totalIOTime the totalDataIOTime to set
	 */
	public void setTotalDataIOTime(int totalIOTime) {
		this.totalDataIOTime = totalIOTime;
	}

	public void addDataIOTime(long mSecond) {
		// Called during a page to record data I/O time, which is then not charged to the CPU
		// token.
		totalDataIOTime += mSecond;
	}

	public StreamEngine getStreamEngine() {
		return streamEngine;
	}
	/**
	 * @param streamEngine the streamEngine to set
	 */
	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}

	public void setToken(CPUToken token) {
		cpuToken = token;
	}

	public CPUToken getToken() {
		return cpuToken;
	}

	/**
	 * Sums the static group-tree counters of ExecuteEnv, TableCreator and JDSSectionObjectCreator
	 * for the diagnostic print after layout.
	 */
	private int totalGTNum(){
		return ExecuteEnv.getGTNum() + TableCreator.getGTNum() + JDSSectionObjectCreator.getGTNum();
	}

	public JetRptReport getReport() {
		return report;
	}

	public void setReport(JetRptReport report) {
		this.report = report;
	}
	public int[] getPublicPages() {
		// Returns a copy of the public page numbers.
		return publicSecurity.getPages();
	}

}
