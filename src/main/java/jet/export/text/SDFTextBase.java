/*
 * Shared base for exporters that write report pages as delimited text. Options are read first by
 * getParameters. Then publish waits for the first communicator and opens a PrintWriter with its
 * encoding, and writePage walks each page's objects, resolving references and handing sections and
 * report bodies to the subclass's writeSection and writeBody. Every export decision goes through
 * the CSVCache in cache, so it must be set before writePage or getParagraphValue run; prepareText
 * and addLineSeparator supply escaping and line endings for subclass output.
 */
package jet.export.text;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;

abstract class SDFTextBase extends AbstractExporter
{
	public static final String EXP = ".txt";
	protected static final String CSV = ".csv";

	/**
	 * Platform default line ending, used only when no line-ending style was set from parameters.
	 */
	protected static String lineSeparator = System.getProperty("line.separator");

	protected char delimiter = ' ';
	protected char quoteMark = '"';
	protected boolean forWin;
	protected boolean hasHeadFoot = true;
	protected boolean hasSetSystem; //是否指定了行尾换行的样式.
	protected boolean isCompress;
	protected boolean isRepeat;
	protected boolean isCSV;
	protected boolean useQuoteMark = true;
	protected boolean useDelimiter;
	protected PrintWriter textwriter;
	protected CSVCache cache;
	protected ExportAuxInfo exportAuxInfo;

	/**
	 * Copies export options from the parameter bean. The delimiter is taken only when delimiter
	 * use is on; otherwise the space default stays and isCSV stays false. The trace block only
	 * logs and changes no state.
	 */
	protected void getParameters(TextParameter textParameter)
	{
		setForWin(textParameter.isForWinExport()); //得到行尾是否换行的处理样式
		hasHeadFoot = textParameter.isHasHeadFoot(); //表头表尾

		isCompress = textParameter.isCompress();
		isRepeat = textParameter.isRepeat();

		useDelimiter = textParameter.isUseDelimiter();
		if(useDelimiter){
			setDelimiter(textParameter.getDelimiter());
		}
		useQuoteMark = textParameter.isUseQuoteMark();

		// Print parameters
		if(JRLog.isTrace(5)){
			JRLog.indent("sdf text parameters");
			JRLog.trace(5, 5402101, ""+textParameter.isHasHeadFoot());
			JRLog.trace(5, 5402102, ""+textParameter.isForWinExport());
			JRLog.trace(5, 5402103, ""+textParameter.getResolution());
			JRLog.trace(5, 5402104, ""+textParameter.isUseQuoteMark());
			JRLog.trace(5, 5402105, ""+textParameter.isCompress());
			JRLog.trace(5, 5402106, ""+textParameter.getDelimiter()+"flag("+useDelimiter+")");
			JRLog.trace(5, 5402107, ""+textParameter.isRepeat());

			JRLog.deIndent("sdf text parameters");
		}

	}

	protected void free(){

	}

	/**
	 * Only a comma marks the output as CSV, and the flag is not cleared here, so a later non-comma
	 * delimiter leaves it set.
	 */
	protected void setDelimiter(char delimiter)
	{
		this.delimiter = delimiter;
		if (delimiter == ','){
			isCSV = true;
		}
	}

	/**
	 * Recording that a style was chosen makes addLineSeparator use CRLF or LF instead of the
	 * platform default, even when forWin is false.
	 */
	private void setForWin(boolean forWin) {
		this.forWin = forWin;
		hasSetSystem = true;
	}

	protected void publish(BufferedOutputStream outputStream) throws IOException,
		JRStopEngineException, ExpException, OutOfSpaceException
	{
		// Only the first communicator is used, and waitCommunicator runs before its encoding is
		// read; a null encoding falls back to UTF-8.
		_commu = _commuList[0];
		waitCommunicator();
		String encoding = _commu.getEncoding();
		if(encoding == null){
			encoding = "UTF-8"; // replace with UTF-8
			if(JRLog.isTrace(5)){ JRLog.trace(5, 5402006); }
		}
		textwriter = new PrintWriter(new OutputStreamWriter(outputStream,encoding));
	}

	protected void writePage(DSPage page, boolean forPositionTable)
		throws IOException, ExpException
	{
		int i = 0,size = page.size();

		JRObjectResult dobj=null;
		while(i < size) {
			dobj = page.getObject(i) ;
			// References are unwrapped before the type test, so a reference to a section is
			// written as that section.
			dobj = getFactOject(dobj);
			int type = dobj.getObjectType();
			if (canExportToCSV(dobj) == true)
			{
				// Any type with bit 0x200 set counts as a section, e.g. 0x205 & 0x200 gives 512; a
				// report body is matched exactly, and other top-level types are skipped.
				if((type & 0x200) == 512) {
					writeSection((DSSection)dobj, 0, forPositionTable);
				} else if(type == DSTemplatible.REPORT_BODY) {
					writeBody((DSBody) dobj, 0, forPositionTable);
				}
			}
			i++;
		}
	}

	/**
	 * 提取真正的对象
	 */
	protected final JRObjectResult getFactOject(JRObjectResult object){
		// Follows reference chains of any length, so a reference to a reference yields the final
		// non-reference target.
		JRObjectResult ret = object;
		int type = object.getObjectType();
		while(type == DSTemplatible.REFERENCE){
			ret = ((DSReference)ret).getRefData();
			type = ret.getObjectType();
		}
		return ret;
	}

	protected abstract void writeSection(DSSection dobj, int area_type, boolean newSection) throws IOException, ExpException;

	protected abstract void writeBody(DSBody dobj, int isWriteTitle, boolean newPage)
			throws IOException, ExpException;

	/**
	 * Concatenates a paragraph's exportable children in list order: text pieces as they are, and
	 * fields only when their render is a RenderText, via the field's toString. Null texts are
	 * skipped, and a paragraph with no children yields an empty string.
	 */
	protected String getParagraphValue(DSParagraph parObj) 
	{
		List children = zOrder(parObj.getChildren());
		int i = 0, size = children.size();

		StringBuffer buf = new StringBuffer();

		if(size > 0) {
			JRObjectResult box;
			for(; i < size; i++) {
				box = (JRObjectResult)children.get(i);
				if (canExportToCSV(box)) {
					if(box instanceof DSParagraphText) {
						DSParagraphText pbox = (DSParagraphText)box;
						String temp = pbox.getText();
						if(temp != null) {
							buf.append(temp);
						}
					} else if(box instanceof DSField) {
						DSField pbox = (DSField)box;
						Render render = pbox.getRender();
						if(render instanceof RenderText) {//only on constant texts
							String temp = pbox.toString();
							if(temp != null) {
								buf.append(temp);
							}
						}
					}
				}
			}
		}
		return buf.toString();
	}

	protected final boolean canExportToCSV(JRObjectResult object) {
		return cache.isExport(object);
	}

	/**
	 * Escapes a value for delimited output: each double quote is doubled and commas are kept, and
	 * a comma, a quote or the active delimiter marks the value for wrapping in quoteMark, which
	 * happens only when useQuoteMark is false. With useQuoteMark false, a"b,c becomes "a""b,c"
	 * wrapped in quotes. Null or empty input returns an empty string.
	 */
	protected final String prepareText(String source) {
		boolean putQuotes = false;
		String str = "";
		if(source != null && source.length() > 0) {
			if(useDelimiter && source.indexOf(delimiter) >= 0) {
				putQuotes = true;
			}
			StringBuffer sbuffer = new StringBuffer();
			// Returning the delimiters as tokens lets the loop see each comma and quote on its
			// own.
			StringTokenizer tkzer = new StringTokenizer(source, ",\"", true);
			String token = null;
			while(tkzer.hasMoreTokens()) {
				token = tkzer.nextToken();
				if(",".equals(token)) {
					putQuotes = true;
					sbuffer.append(",");
				} else if("\"".equals(token)) {
					putQuotes = true;
					sbuffer.append("\"\"");
				} else {
					sbuffer.append(token);
				}
			}
			str = sbuffer.toString();
			if(putQuotes && !useQuoteMark){
				str = quoteMark + str + quoteMark;
			}
		}
		return str;
	}

	/**
	 * Once a style was set from parameters, forWin chooses CRLF over LF.
	 */
	protected final void addLineSeparator(StringBuffer buffer) {
		if(hasSetSystem){
			if(forWin){
				buffer.append("\r\n");
			}else{
				buffer.append("\n");
			}
		}else{
			buffer.append(lineSeparator);
		}
	}

	protected final List zOrder(List list){
		return list;
	}

	private boolean hasBooleanProperty(JRObjectResult object,String key) {
		return CCUtil.getBooleanPropertyByName(object, key);
	}

	protected boolean isTextField(DSField dobj) {
		return cache.isTextField(dobj);
	}

	public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
		this.exportAuxInfo = exportAuxInfo;
	}
}
