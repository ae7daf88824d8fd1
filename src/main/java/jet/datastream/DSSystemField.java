/*
 * Works out the display value of a report system field from where the field sits in the laid-out
 * report tree. Values include record index, print date or time, page numbers, page totals and
 * query record counts. getValue caches nothing itself: when the stored value is null or
 * null-valued, it calls computeSystemValue, which walks parent containers up to a section, page,
 * subreport, table cell or report body. Page text comes from splitPageFormat and parsePageNOfM,
 * which replace tags or tokens in the field's format. For query record counts, a negated query id
 * is stored as the value so that readProperties can restore the id and reload the count.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.convert.EnumerationInfo;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderUtil;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSystemField extends DSOtherField
	implements SystemVariableConstants
{

	/**
	 * -1 means no query is bound; getValue and ensureQueryValue only load record counts when this
	 * is set.
	 */
	protected int queryID = -1;// query whose total records are shown
	/**
	 * Set by restoreQueryID and ensureQueryValue; once true, every getValue call reloads the
	 * record count and returns it directly.
	 */
	private boolean forceRefresh = false;

	/**
	 * Serialized after the superclass properties and passed to the table row when building the
	 * group info chain for type 9.
	 */
	private int groupLevel = -1;

	/**
	 * The two '@' tags are matched case-insensitively by splitPageFormat and parsePageNOfM.
	 */
	private static final String PAGE_NUMBER_TAG = "@pageNumber";
	private static final String TOTAL_PAGE_NUMBER_TAG = "@totalPageNumber";

	/**
	 * The angle-bracket tokens are used only when the format contains no '@' at all.
	 */
	private static final String PAGE_NUMBER_TOKEN = "<N>";
	private static final String TOTAL_PAGE_TOKEN = "<M>";

	public DSSystemField()
	{
	}

	public DSSystemField(DbValue value)
	{
		this.value = value;
	}

	/**
	 * Returns null for any field type not handled below, which makes getValue fall back to the
	 * stored value.
	 */
	private DbValue computeSystemValue()
	{
		DbValue o = null;
		int type = getTemplate().getFieldType(this);
		if (type == 8) // record number
		{
			o = new DbInteger(DbValue.INTEGER_DESC);
			int ridx = 0;
			// Walks up parent containers until one decides the record index; each step casts to
			// DSContainer, so the loop ends only at one of the ancestors tested below.
			DSContainer tempParent = (DSContainer)getParent();
			while (true)
			{
				if (tempParent instanceof DSSection)
				{
					ridx = ((DSSection)tempParent).recordIndex;
					Object par = ((DSSection)tempParent).getParent();

					// Inside a subreport the index is made relative to the subreport's first
					// record, e.g. recordIndex 12 with begin record 10 gives 2.
					if(par instanceof DSSubReport)
					{
						ridx -= ((DSSubReport)par).getBegRecord();
					}

					break;
				}

				if (tempParent instanceof DSParagraph || tempParent instanceof DSTextBox ||
					tempParent instanceof DSTabular || tempParent instanceof DSTabularCell)
				{
					// A text container that does not inherit data shows record 1 rather than
					// continuing to an outer section.
					if (!((Boolean)tempParent.getPropertyByName("dataInherit").getObject()).booleanValue())
					{
						ridx = 1;
						break;
					}
				}
				else if (tempParent instanceof DSTableCell)
				{
					// Threads whose name contains "paging" read the synchronized record, all
					// others the cell's own record.
					if (Thread.currentThread().getName().indexOf("paging") != -1)
						ridx = ((DSTableCell)tempParent).getSynRecord().getRecordIndex();
					else
						ridx = ((DSTableCell)tempParent).getRecord().getRecordIndex();
					break;
				}
				else if (tempParent.getObjectType() == DSTemplatible.REPORT_BODY)
				{
					ridx = 1;
					break;
				}
				tempParent = (DSContainer)tempParent.getParent();
			}

			((DbInteger)o).set(ridx);
		}
		else if (type == 2) // print date
		{
			o = new DbDate(DbValue.DATE_DESC);
			DSSection section = getSection();
			// Without a section, the date is set only when the report body's data stream is a
			// DSSubStream; otherwise set is never called on the DbDate.
			if (section == null)
			{
				DSContainer tempParent = (DSContainer)getParent();
				while (tempParent.getObjectType() != DSTemplatible.REPORT_BODY)
				{
					tempParent = (DSContainer)tempParent.getParent();
				}

				DSDataStreamable datastream = ((DSBody)tempParent).getDataStream();
				if (datastream instanceof DSSubStream)
				{
					((DbDate)o).set(((DSSubStream)datastream).getPrintDate().getTime());
				}

			}
			else
			{
				((DbDate)o).set(section.getDataStream().getPrintDate().getTime());
			}
		}
		else if (type == 3) // print time
		{
			o = new DbTime(DbValue.TIME_DESC);
			DSSection section = getSection();
			if (section == null)
			{
				DSContainer tempParent = (DSContainer)getParent();
				while (tempParent.getObjectType() != DSTemplatible.REPORT_BODY)
				{
					tempParent = (DSContainer)tempParent.getParent();
				}

				DSDataStreamable datastream = ((DSBody)tempParent).getDataStream();
				if (datastream instanceof DSSubStream)
				{
					((DbTime)o).set(((DSSubStream)datastream).getPrintDate().getTime());
				}
			}
			else
			{
				((DbTime)o).set(section.getDataStream().getPrintDate().getTime());
			}
		}
		else if (type == 12)
		{
			DbValue tempRet = new DbChar(DbValue.CHAR_DESC);
			o = new DbInteger(DbValue.INTEGER_DESC);
			// Finds the nearest page or subreport; a subreport with a positive page number wins,
			// otherwise the search continues up to the enclosing page.
			Containable tempParent = getParent();
			while (tempParent != null && !(tempParent instanceof DSPage) &&
				   !(tempParent instanceof DSSubReport))
				tempParent = ((JRObjectResult)tempParent).getParent();

			if (tempParent != null && tempParent instanceof DSSubReport)
			{
				int pn = ((DSSubReport)tempParent).getPageNum();
				if (pn > 0)
				{
					((DbInteger)o).set(pn);
				}
				else
				{
					while (tempParent != null && !(tempParent instanceof DSPage))
						tempParent = ((JRObjectResult)tempParent).getParent();
					if (tempParent != null)
						((DbInteger)o).set(((DSPage)tempParent).getPageNum());
				}
			}
			else if (tempParent != null)
			{
				((DbInteger)o).set(((DSPage)tempParent).getPageNum());
			}

			String format = getTemplate().getFormat(this);
			// The integer is replaced by formatted text only when the format has an '@' or '<N>';
			// with no page found the integer keeps its constructed value.
			if (format.indexOf("@") >= 0 || format.indexOf(PAGE_NUMBER_TOKEN) >= 0)
			{
				int curPage = ((DbInteger)o).value;
				((DbChar)tempRet).set(parsePageNOfM(curPage, -1, format));
				o = tempRet;
			}
		}
		else if (type == 13)
		{
			o = new DbInteger(DbValue.INTEGER_DESC);
			((DbInteger)o).set(getTotalPageNumber());
		}
		else if (type == 16)
		{
			o = new DbChar(DbValue.CHAR_DESC);
			// Either number may be -1, in which case parsePageNOfM leaves that tag literal in the
			// text.
			int curPage = getCurrentPageNumber();
			int totalPage = getTotalPageNumber();
			String format = getTemplate().getFormat(this);
			((DbChar)o).set(parsePageNOfM(curPage, totalPage, format));
		}
		else if (type == 19)
		{
			DbValue tempRet = new DbChar(DbValue.CHAR_DESC);
			o = new DbInteger(DbValue.INTEGER_DESC);
			Containable tempParent = getParent();
			// Unlike type 12, this skips any subreport and always uses the enclosing page's
			// number.
			while (tempParent != null && !(tempParent instanceof DSPage))
				tempParent = ((JRObjectResult)tempParent).getParent();

			if (tempParent != null)
			{
				((DbInteger)o).set(((DSPage)tempParent).getPageNum());
			}

			String format = getTemplate().getFormat(this);
			if (format.indexOf("@") >= 0 || format.indexOf(PAGE_NUMBER_TOKEN) >= 0)
			{
				int curPage = ((DbInteger)o).value;
				((DbChar)tempRet).set(parsePageNOfM(curPage, -1, format));
				o = tempRet;
			}
		}
		else if (type == 20)
		{
			o = new DbInteger(DbValue.INTEGER_DESC);
			((DbInteger)o).set(getPageNumberFromStream());
		}
		else if (type == 21)
		{
			o = new DbChar(DbValue.CHAR_DESC);
			// Page number of the enclosing page combined with the page count from the data
			// stream's communicator.
			int curPage = getPageNumberOfPage();
			int totalPage = getPageNumberFromStream();
			String format = getTemplate().getFormat(this);
			((DbChar)o).set(parsePageNOfM(curPage, totalPage, format));
		}

		return o;
	}

	private static String[] splitPageFormat(String format)
	{
		ArrayList subStrings = new ArrayList();

		String substr = null;
		if (format.indexOf("@") >= 0) // '@pageNumber' / '@totalPageNumber' tags
		{
			String subformat = format;
			int pos = subformat.indexOf("@");

			while (pos >= 0)
			{
				// The text before the '@' is added even when empty, e.g. when the format starts
				// with a tag.
				substr = subformat.substring(0, pos);
				subStrings.add(substr);

				substr = subformat.substring(pos, Math.min(subformat.length(), pos + PAGE_NUMBER_TAG.length()));
				if (substr.equalsIgnoreCase(PAGE_NUMBER_TAG))
				{
					subStrings.add(PAGE_NUMBER_TAG);
					subformat = subformat.substring(pos + PAGE_NUMBER_TAG.length());
				}
				else
				{
					// The shorter page-number tag is tried first; "@totalPageN" does not match it,
					// so the full sixteen-character total tag is then tried.
					substr = subformat.substring(pos, Math.min(subformat.length(), pos + TOTAL_PAGE_NUMBER_TAG.length()));
					if (substr.equalsIgnoreCase(TOTAL_PAGE_NUMBER_TAG))
					{
						subStrings.add(TOTAL_PAGE_NUMBER_TAG);
						subformat = subformat.substring(pos + TOTAL_PAGE_NUMBER_TAG.length());
					}
					else
					{
						// A lone '@' that starts neither tag is kept as literal text and scanning
						// resumes after it.
						subStrings.add("@");
						subformat = subformat.substring(pos + 1);
					}
				}

				pos = subformat.indexOf("@");
			}

			if (subformat.length() > 0)
				subStrings.add(subformat);
		}
		else if (format.indexOf(PAGE_NUMBER_TOKEN) < 0 && format.indexOf(TOTAL_PAGE_TOKEN) < 0)
		{
			// A format with no '@', '<N>' or '<M>' is ignored entirely and this default layout is
			// used instead, e.g. "Page 3 of 10".
			subStrings.add("Page ");
			subStrings.add(PAGE_NUMBER_TAG);
			subStrings.add(" of ");
			subStrings.add(TOTAL_PAGE_NUMBER_TAG);
		}
		else // '<N>' / '<M>' tokens
		{
			String subformat = format;
			// Scanning is on '<' so both tokens share one loop; since both tokens are three
			// characters long, the two length checks use the same span.
			int pos = subformat.indexOf("<");

			while (pos >= 0)
			{
				substr = subformat.substring(0, pos);
				subStrings.add(substr);

				substr = subformat.substring(pos, Math.min(subformat.length(), pos + PAGE_NUMBER_TOKEN.length()));
				if (substr.equalsIgnoreCase(PAGE_NUMBER_TOKEN))
				{
					subStrings.add(PAGE_NUMBER_TOKEN);
					subformat = subformat.substring(pos + PAGE_NUMBER_TOKEN.length());
				}
				else
				{
					substr = subformat.substring(pos, Math.min(subformat.length(), pos + TOTAL_PAGE_TOKEN.length()));
					if (substr.equalsIgnoreCase(TOTAL_PAGE_TOKEN))
					{
						subStrings.add(TOTAL_PAGE_TOKEN);
						subformat = subformat.substring(pos + TOTAL_PAGE_TOKEN.length());
					}
					else
					{
						subStrings.add("<");
						subformat = subformat.substring(pos + 1);
					}
				}

				pos = subformat.indexOf("<");
			}

			if (subformat.length() > 0)
				subStrings.add(subformat);

		}

		return ((String[])subStrings.toArray(new String[subStrings.size()]));
	}

	/**
	 * Same nearest page or subreport search as type 12 in computeSystemValue, returning -1 when no
	 * page is found.
	 */
	private int getCurrentPageNumber()
	{
		int ret = -1;
		Containable tempParent = getParent();
		while (tempParent != null && !(tempParent instanceof DSPage) &&
			   !(tempParent instanceof DSSubReport))
			tempParent = ((JRObjectResult)tempParent).getParent();

		if (tempParent != null && tempParent instanceof DSSubReport)
		{
			int pn = ((DSSubReport)tempParent).getPageNum();
			if (pn > 0)
			{
				ret = (pn);
			}
			else
			{
				while (tempParent != null && !(tempParent instanceof DSPage))
					tempParent = ((JRObjectResult)tempParent).getParent();
				if (tempParent != null)
					ret = ((DSPage)tempParent).getPageNum();
			}
		}
		else if (tempParent != null)
		{
			ret = ((DSPage)tempParent).getPageNum();
		}

		return ret;
	}

	private int getPageNumberOfPage()
	{
		int ret = -1;
		Containable tempParent = getParent();
		while (tempParent != null && !(tempParent instanceof DSPage))
			tempParent = ((JRObjectResult)tempParent).getParent();

		if (tempParent != null)
		{
			ret = ((DSPage)tempParent).getPageNum();
		}

		return ret;
	}

	/**
	 * Returns -1 when no page count can be found; interrupt exceptions are logged and rethrown,
	 * any other exception is only traced.
	 */
	private int getTotalPageNumber()
	{
		int ret = -1;

		DSSection section = null;// the section which includes this component.
		try
		{
			Containable tempParent = getParent();
			while (tempParent != null && !(tempParent instanceof DSPage) &&
				   !(tempParent instanceof DSSubReport))
			{
				// Stops the climb with a trace at the first ancestor that is not a JRObjectResult,
				// leaving tempParent on that ancestor.
				if (tempParent instanceof JRObjectResult)
				{
					tempParent = ((JRObjectResult)tempParent).getParent();
				}
				else
				{
					if (JRLog.isTrace(3))
					{
						JRLog.trace(3, 3300028);
					}
					break;
				}
			}

			if (tempParent instanceof DSSubReport)
			{
				// Compute for subreport total number
				int tpn = ((DSSubReport)tempParent).checkTotalPageNum(getCommunicator());
				if (tpn > 0)
				{
					ret = (tpn);
					return ret;
				}
				else
					ret = getCommunicator().getPageNum();
			}
			else if (tempParent instanceof DSPage)
			{
				DSDataStreamable datastream =
					((DSPage)tempParent).getDataStream();
				if (datastream != null)
				{
					Communicator communicator = datastream.getCommunicator();
					if (communicator != null)
					{
						ret = (communicator.getPageNum());
					}
					else
					{
						if (JRLog.isTrace(3))
						{
							JRLog.trace(3, 3300029);
						}
					}
				}
				else
				{
					if (JRLog.isTrace(3))
					{
						JRLog.trace(3, 3300030);
					}
				}
			}
		}
		catch (JRInterruptedException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3300031, ex);
		}

		if (section != null)
		{
			ret = section.getDataStream().getCommunicator().getPageNum();
		}

		return ret;
	}

	/**
	 * Takes the page count from the first enclosing page's data stream, or from a validated
	 * enclosing section's data stream, and returns -1 if neither is reached.
	 */
	private int getPageNumberFromStream()
	{
		int ret = -1;

		DSSection section = null; // the section which includes this component.
		try
		{
			for (Containable tempParent = getParent();
				 tempParent != null; tempParent = ((JRObjectResult)tempParent).
				 getParent())
			{
				// The loop update casts to JRObjectResult, so any other ancestor must leave
				// through the trace-and-break branch below.
				if (tempParent instanceof DSPage)
				{
					// Now, we are in the parent page.
					ret = ((DSPage)tempParent).getDataStream().getCommunicator().
						getPageNum();

					break;
				}
				else if (tempParent instanceof JRObjectResult)
				{
					if (tempParent instanceof DSSection)
					{
						section = validateDSSection((DSSection)tempParent);
						break;
					}
				}
				else
				{
					if (JRLog.isTrace(3))
						JRLog.trace(3, 3300032);
					break;
				}
			}
		}
		catch (JRInterruptedException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3300032, ex);
		}

		if (section != null)
		{
			ret = section.getDataStream().getCommunicator().getPageNum();
		}

		return ret;
	}

	public DbValue getValue()
	{
		// Parsed as (queryID != -1 && value == null) || forceRefresh. This path returns value as
		// loadRecordCount leaves it, which may be null.
		if (queryID != -1 && value == null || forceRefresh)
		{
			int type = getTemplate().getFieldType(this);
			loadRecordCount(type, getCommunicator());
			return value;
		}

		DbValue ret = value;
		// The stored value is used as is unless it is null or null-valued, and stays the fallback
		// when no system value can be computed.
		if (value == null || value.isNull())
		{
			ret = computeSystemValue();
			if (ret == null)
			{
				ret = value;
			}
		}

		return ret;
	}

	public Object copyObject()
	{
		return dup(new DSSystemField());
	}

	/**
	 * Copies the two fields kept here, then lets the superclass copy its own state into the same
	 * object.
	 */
	public DSSystemField dup(DSSystemField obj)
	{
		obj.queryID = queryID;
		obj.groupLevel = groupLevel;
		super.dup(obj);
		return obj;
	}

	public String getText()
	{
		// The cached text is reused only for types not listed in isPageDependentType; those types
		// are recomputed on every call.
		if (sValue != null && !isPageDependentType())
		{
			return sValue;
		}

		String sRet = null;

		DbValue tempValue = getValue();

		if (tempValue == null)
		{
			try
			{
				// For a null value, the DisplayNull property supplies the text; if it is missing
				// or fails, the literal "NULL" is used.
				sRet = (String)getPropertyByName("DisplayNull").getObject();
			}
			catch (JRInterruptedException ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, ex);
				throw ex;
			}
			catch (Exception ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2, 3300024, ex);
			}

			if (sRet == null)
			{
				sRet = "NULL";
			}
		}
		else
		{
			sRet = formatValueToString(tempValue);
		}

		// NLS mapping runs before encoding conversion on both the formatted and the null text.
		sRet = doNLSMapping(sRet);
		sRet = doEncodingConvert(sRet);

		return sRet;
	}

	public static String parsePageNOfM(int curPage, int totalPage, String format)
	{
		String formatedValue = "";

		String[] subStrings = splitPageFormat(format);
		for (int i = 0; i < subStrings.length; i++)
		{
			String subformat = subStrings[i];
			if (subformat.equalsIgnoreCase(PAGE_NUMBER_TAG) || subformat.equalsIgnoreCase(PAGE_NUMBER_TOKEN))
			{
				if (curPage != -1)
				{
					subformat = String.valueOf(curPage);
				}
			}
			else if (subformat.equalsIgnoreCase(TOTAL_PAGE_NUMBER_TAG) || subformat.equalsIgnoreCase(TOTAL_PAGE_TOKEN))
			{
				if (totalPage != -1)
				{
					subformat = String.valueOf(totalPage);
				}
			}

			formatedValue += subformat;
		}
		return formatedValue;
	}

	public void paint(Graphics g)
	{
		// The render is created before the superclass paints.
		createRender();

		super.paint(g);
	}

	public Render getRender()
	{
		// Wrapped lines are recomputed only outside paragraphs, for the listed system types, when
		// renderType is absent or 0, the text is non-empty and WordWrap is on.
		if (!(getParent() instanceof DSParagraph))
		{
			int type = getTemplate().getFieldType(this);
			if (type == 8 || type == 2 || type == 3 ||
				type == 12 ||
				type == 16 || type == 13 ||
				type == 19 ||
				type == 20 ||
				type == 21 ||
				type == 17 ||
				type == 18)
			{
				Propertiable renderTypeProperty =
					this.getPropertyByName("renderType");
				if (renderTypeProperty == null ||
					((Integer)renderTypeProperty.getObject()).intValue() ==
					0)
				{
					String txt = this.toString();
					if (txt != null && txt.length() != 0)
					{
						txt = Painter.adjustString(txt);
						if (RenderUtil.getBooleanPropertyByName(this, "WordWrap"))
						{
							layoutWrappedText(txt);
						}
					}
				}
			}
		}

		return createRender();

	}

	/**
	 * Rebuilds line break positions and the visible line range for the field's current text width
	 * and font.
	 */
	private void layoutWrappedText(String text)
	{
		Vector lines = new Vector();

		Font font = null;

		int res = getResolution();
		String fontName = RenderUtil.getStringPropertyByName(this,
			"FontFace");
		int fontStyle = 0;
		if (RenderUtil.getBooleanPropertyByName(this, "Bold"))
		{
			fontStyle |= Font.BOLD;
		}
		if (RenderUtil.getBooleanPropertyByName(this, "Italic"))
		{
			fontStyle |= Font.ITALIC;
		}
		int fontSize = Unit.convertUnitToPixel(RenderUtil.getIntPropertyByName(
			this, "FontSize"), res);
		font = FontSets.getFont(fontName, fontStyle, fontSize);

		int hGap = 0;

		int leftStyle = RenderUtil.getIntPropertyByName(this,
			"LeftLine");
		int rightStyle = RenderUtil.getIntPropertyByName(this,
			"RightLine");
		int borderWidth = RenderUtil.getIntPropertyByName(this,
			"BorderWidth");
		boolean isShadow = RenderUtil.getBooleanPropertyByName(this,
			"Shadow");

		int shadowWidth = Unit.convertInchToUnit(0.045777);

		// Border style 5 takes three times the border width, other non-zero styles one, e.g. width
		// 2 gives 6 or 2. A right border, when present, sets the gap instead of adding to it.
		if (leftStyle != 0)
			hGap = (leftStyle == 5 ? 3 : 1) *
				borderWidth;

		if (rightStyle != 0)
			hGap = (rightStyle == 5 ? 3 : 1) *
				borderWidth;

		// With Shadow on, the shadow width is subtracted from the gap, which widens the text area.
		hGap -= (isShadow ? shadowWidth : 0);

		int realWidth = Unit.convertUnitToPixel(this.getWidth() - hGap, res);

		//**re-layout the text
		Painter.layoutText(lines, text, realWidth, font);

		//**re-generate the line break info
		int[][] tempLineBreakPos = new int[lines.size()][2];
		int curPos = 0;
		for (int i = 0; i < lines.size(); i++)
		{
			String line = (String)lines.elementAt(i);
			// Each line's start is searched from the running offset, which advances by line length
			// only, so characters dropped between lines are skipped over by indexOf.
			tempLineBreakPos[i][0] = text.indexOf(line, curPos);
			tempLineBreakPos[i][1] = line.length();
			curPos += tempLineBreakPos[i][1];
		}
		this.setLineBreakPos(tempLineBreakPos);

		//**set the default startline and end line
		this.setStartLine(0);
		// With no laid-out lines the end line becomes -1.
		this.setEndLine(lines.size() - 1);
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		// Must stay after the superclass properties, as readProperties reads groupLevel back at
		// this position.
		out.writeInt(groupLevel);
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws
		IOException, JRStopEngineException
	{
		super.readProperties(in, ds);
		int ver = ((VersionControlable)in).getVersion();
		// A version of 0 is treated like a current stream, so both the query id restore and the
		// groupLevel read happen.
		if (ver >= 262176 ||
			ver == 0)
		{
			restoreQueryID(ds);
		}

		if (ver >= 264704 || ver == 0)
		{
			groupLevel = in.readInt();
		}

	}

	/**
	 * Acts only for types 17 and 18, passing true for 17. When the communicator reports null
	 * totals the value is cleared, and a count of -1 leaves the value unchanged.
	 */
	private void loadRecordCount(int type,Communicator comm)
	{
		if (type == 17 ||
					type == 18)
		{
			boolean isTotalRecords = (type == 17);

			if(!comm.totalRecordsNull())
			{
				int recordsValue = comm.getTotalRecordsOfQuery(queryID,isTotalRecords);
				if(recordsValue != -1)
				{
					value = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger)value).set(recordsValue);
				}
			}
			else
			{
				value = null;
			}
		}

	}

	private void restoreQueryID(DSDataStreamable ds)
	{
		int type = getTemplate().getFieldType(this);
		if ( (type == 17 ||
			  type == 18) &&
			value instanceof DbInteger)
		{
			// a negative value holds the negated query id
			int mayBeQueryID = ( (DbInteger) value).get();
			// Only a negative stored integer is read as a query id, e.g. a stored -4 restores
			// queryID 4 and forces a refresh.
			if (mayBeQueryID < 0)
			{
				queryID = Math.abs(mayBeQueryID);
				forceRefresh = true;
				loadRecordCount(type, ds.getCommunicator());
			}
		}
	}

	/**
	 * When no count can be loaded for a bound query, stores the negated id, e.g. queryID 4 becomes
	 * -4, so restoreQueryID can recover it after reading.
	 */
	private void ensureQueryValue()
	{
		if (value == null && queryID != -1)
		{
			int type = getTemplate().getFieldType(this);
			loadRecordCount(type, getCommunicator());
			if (value == null)
			{
				// keep the query id, negated, so it can be restored when read back
				value = new DbInteger(DbValue.INTEGER_DESC);
				forceRefresh = true;
				((DbInteger)value).set(queryID * -1);
			}
		}
	}

	protected int propLength()
	{
		// Runs first so the placeholder value exists before the superclass computes its length.
		ensureQueryValue();
		int length = super.propLength();
		// Four bytes for the groupLevel int written by writeProperties.
		length += 4;
		return length;
	}

	public int getQueryID()
	{
		return queryID;
	}

	public void setQueryID(int queryID)
	{
		this.queryID = queryID;
	}

	/**
	 * The record argument is not used; the stored value is returned, or the previous value when it
	 * is null.
	 */
	public DbValue getValue(JRecord r)
	{
		if (value != null)
		{
			return value;
		}
		else
		{
			return previousValue;
		}
	}

	public GroupInfo[] getGroupInfoChain()
	{
		int type = getTemplate().getFieldType(this);
		// For type 9, the chain comes from the enclosing table row at this field's group level, or
		// from the section when there is no row.
		if (type == 9)
		{
			DSTableRow tableRow = getTableRow();
			if (tableRow != null)
			{
				return tableRow.getGroupInfoChain(groupLevel);
			}
			else
			{
				return getSection().getGroupInfoChain();
			}
		}
		return super.getGroupInfoChain();
	}

	public int getGroupLevel()
	{
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel)
	{
		this.groupLevel = groupLevel;
	}

	private boolean isPageDependentType()
	{

		boolean dirty = false;

		// FieldType may be held as an EnumerationInfo or as a property whose object is an Integer.
		Propertiable pro = getPropertyByName("FieldType");

		int type = -1;
		if (pro instanceof EnumerationInfo)
			type = ((EnumerationInfo)pro).intValue();
		else
			type = ((Integer)pro.getObject()).intValue();

		// Every type listed here makes getText bypass the cached text and recompute the value.
		if (type == 16 ||
			type == 13 ||

			type == 19 ||
			type == 21 ||
			type == 20 ||
			type == 17 ||
			type == 18 ||


			type == 12 ||
			type == 2 ||
			type == 3 ||
			type == 8
			)
		{
			dirty = true;
		}

		return dirty;
	}

}
