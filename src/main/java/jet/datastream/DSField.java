/*
 * Holds one text field of a report result, meaning its text, wrap layout, form index and an
 * optional HTML-parsed object tree, and reads and writes them to the data stream. Text comes from
 * a fixed string, from the DispTextInfo or Text properties, or from the template through an
 * external parameter object, and NLS mapping and encoding conversion are then applied. Many
 * lookups, such as locale, time zone, resolution, NLS managers and records, prefer outParam when
 * it is set and fall back to the communicator otherwise. Clearing outParam, as getRender and
 * getDbValue do, switches every later lookup to the communicator. beforeWrite sets flag bits that
 * readVersionedProperties later tests to learn which optional parts writeProperties emitted, and
 * propLength must count the same bytes.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCreator;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderText;
import jet.util.Containable;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

public class DSField extends JRVisiableResult
{
	/**
	 * Each row holds two ints for one wrapped line. Null means there is no wrap info, and that
	 * decides whether writeProperties emits the wrap block at all.
	 */
	int lineBreakPos[][] = null;	//动态换行定位
	/**
	 * This line range is written and read together with lineBreakPos, so it reaches the stream
	 * only when lineBreakPos is non-null.
	 */
	int startLine, endLine;
	/**
	 * -1 means no form index. That value also keeps N_FORM clear and keeps the int out of the
	 * stream.
	 */
	private int formIndex = -1;
	
	/**
	 * 设置表单索引
	 * @param formIndex 索引
	 */
	public void setFormIndex(int formIndex) {
		this.formIndex = formIndex;
	}

	/**
	 * 获取表单索引
	 * @return 索引
	 */
	public int getFormIndex() {
		return formIndex;
	}

	/**
	 * When non-null, this text wins over every property and template lookup in both getText
	 * methods. It is serialized after a one-byte null marker.
	 */
	protected String sValue = null;

	public void setStringValue(String sRet) {
		sValue = sRet;
	}
	
	/*****************************************************************************
	**	序列化处理
	****************************************************************************/

	static final byte N_FORM = 0x40;	//这个标志识别有formIndex值,没有的话表示formindex值为-1
	/**
	 * Readers of newer streams test this flag as any bit above the low seven, not by comparing
	 * with this constant.
	 */
	static final byte N_WORDWRAP = (byte)0x80;	//这个标志区分是否有动态换行

	protected void beforeWrite()
	{
		super.beforeWrite();

		// These bits are ORed into flag after super.beforeWrite has run, so a reader knows whether
		// formIndex and the wrap block follow.
		flag |= (formIndex != -1) ? N_FORM : 0;
		flag |= (lineBreakPos != null) ? N_WORDWRAP : 0;	//如果有动态换行信息,那么标志之
	}

	public void setLineBreakPos(int[][] lineBreakPos)	//设置动态换行信息
	{
		// An empty array is ignored and leaves the previous value in place, so a zero-length wrap
		// block is never stored. A null argument throws NullPointerException here.
		if(lineBreakPos.length > 0)
			this.lineBreakPos = lineBreakPos;
	}
	public int[][] getLineBreakPos()	//获取动态换行信息
	{
		return lineBreakPos;
	}

	public void setStartLine(int startLine){
		this.startLine = startLine;
	}
	//因为发布时将2>=startLine的序号都减1，所以显示时已经是从0开始的序号，计算endLine时需特别处理
	public void setStartLine_split(int startLine){
		// Stores one more than the given index, so 4 is kept as 5.
		this.startLine = startLine + 1;
	}
	
	public int getStartLine(){
		return startLine;
	}
	
	public void setEndLine(int endLine){
		this.endLine = endLine;
	}
	
	public int getEndLine(){
		return endLine;
	}

	public String getText(JRecord r)
		{
		 // A fixed string set by setStringValue or read from the stream skips all lookup, mapping
		 // and conversion.
		 if(sValue != null)
		 {
			 return sValue;
		 }
			String ret = null;
			// Without outParam the method returns null. With it, only the two text field types are
			// accepted, and any other type throws RuntimeException.
			if (outParam != null) {
				outParam.setRecord(r);
				if (getObjectType() == DSTemplatible.TEXTFIELD || getObjectType() == DSTemplatible.MAP_TEXTFIELD)
				{
					Propertiable displayTextP = getPropertyByName("DispTextInfo");
					// A non-empty DispTextInfo overrides the template text, while an empty string
					// falls through to the template.
					if (displayTextP != null && !displayTextP.getObject().equals(""))
					{
						ret = (String)displayTextP.getObject();
					}
					else
					{
						ret = getTemplate().getText(this);
					}

					// Mapping runs before encoding conversion, so NLS lookups see the unconverted
					// text.
					ret = doNLSMapping(ret);
					ret = doEncodingConvert(ret);
				}
				else
					throw new RuntimeException();
			}
			return ret;
		}
	
	public JRecord getRecord() {
		if (getParent() != null && getCommunicator() != null){
			return super.getRecord();
		}
		if (outParam != null){
			return outParam.getRecord();
		}
		return null;
	}
	
	public String getText()
	{
		if(sValue != null)
		{
			return sValue;
		}
		
		String ret = null;
		boolean isTextControlBy = false;
		// Any non-text object type throws RuntimeException.
		if (getObjectType() == DSTemplatible.TEXTFIELD || getObjectType() == DSTemplatible.MAP_TEXTFIELD)
		{
			Propertiable displayTextP = getPropertyByName("DispTextInfo");
			Propertiable textP = getPropertyByName("Text");
			// The order is a non-empty DispTextInfo first, then Text, and otherwise the empty
			// string.
			if (displayTextP != null && !displayTextP.getObject().equals(""))
			{
				ret = (String)displayTextP.getObject();
			}
			else if (textP != null)
			{
				ret = (String)getPropertyByName("Text").getObject();
				isTextControlBy = textP.isSetRuntimeChgBy();	
				
			}
			else
			{
				ret = "";
			}
		}
		else
		{
			throw new RuntimeException();
		}
		//isTextControlBy：用来判断该域的值能否通过动态控制输入到引擎
		if(isTextControlBy || outParam == null){
			ret = doNLSMapping(ret);
			ret = doEncodingConvert(ret);
		}
		return ret;
	}

	protected String doEncodingConvert(String ret)
	{
		// A value of -1 on either side means no conversion. outParam's encodings are used when it
		// exists, otherwise the communicator's.
		if (outParam != null)
		{
			if (outParam.getFromEncoding() != -1 && outParam.getToEncoding() != -1)
				ret = Converter.convertString(ret, outParam.getFromEncoding(), outParam.getToEncoding());
		}
		else
		{
			Communicator communicator=getCommunicator();
			int fromEncoding = communicator.getFromEncoding();
			int toEncoding = communicator.getToEncoding();
			if (fromEncoding != -1 && toEncoding != -1)
			{
				ret = Converter.convertString(ret, fromEncoding, toEncoding);
			}
		}

		return ret;
	}
	
	protected String doNLSMapping(String tempText) throws JRInterruptedException
	{
		boolean useReportNls = true;
		boolean useCatlogNls = false;	//这里要考虑在子报表和大编辑区发布的情况
		
		// Report-level mapping is enabled only when DataMappingFile exists and its value is
		// neither null nor empty.
		Propertiable pro = this.getPropertyByName("DataMappingFile");
		if (pro == null)
			useReportNls = false;
		else
		{
			Object o = pro.getObject();
			if (o == null || o.toString().equals(""))
				useReportNls = false;
		}

		// Sources are tried in a fixed order: a function-supplied bundle, then the report
		// DataMappingFile, then the catalog prefix. Only the first applicable source is consulted,
		// even when it finds nothing.
		String nlsText = null;
		
		// Copies outParam's bundle into this field once, so later calls keep using the cached
		// bundle even after outParam is cleared.
		if(outParam != null && nlsBundle == null && outParam.getNlsBundleInfo()!= null){
			nlsBundle = outParam.getNlsBundleInfo();
		}
		//调用函数进行NLS值对应
		if(nlsBundle != null)//报表函数数据映射
		{			
			nlsText = nlsBundle.getDataMapped(tempText);
		}		
		else if(useReportNls)//数据绑定NLS文件
		{
			String dataMappingFile = null;
			if(pro != null)
			{
				dataMappingFile = (String)( getPropertyByName("DataMappingFile").getObject());
			}
			if(dataMappingFile != null && dataMappingFile.length() != 0)
			{
				JFieldValueNLSManager nlsM = getFieldNLSManager();
				if (nlsM != null)
				{
					//获取当前值绑定的父级属性值
					nlsText = nlsM.getFieldBindNLSValue(dataMappingFile, tempText);
				}
			}
		}
		else//多语言数据值绑定目录树中的多语言资源
		{				
			// Catalog mapping needs a non-empty prefix. The NLS manager comes from outParam when
			// it has one, and otherwise from the communicator for this sub-report index.
			String catlogNLSPrefix = getCatlogNLSPreFix();
			if (catlogNLSPrefix != null && catlogNLSPrefix.length() > 0){
				
				//如果outParam（发布库/子报表初始化时的参数）不为null，那么就用它的nlsmanager，
				//否则就从Communicator拿nlsmanager
				JFieldValueNLSManager catNLSM = null;
				if (outParam != null && outParam.getNlsManager() != null){
					catNLSM = outParam.getNlsManager();
				}else{
					catNLSM = getCommunicator().getCatalogNlsManager(getSubIdxOfRpt());
				}
				
				if(catNLSM != null) {
					//获取当前字段绑定的nls值
					nlsText = catNLSM.getFieldBindNLSValue(catlogNLSPrefix, tempText);
				}
			}
		}
		// A failed lookup returns the input unchanged, so unmapped values pass through as they
		// are.
		if(nlsText != null)//如果找到运行时已经转化成nls值的对应的字符串，那么更新之
			tempText = nlsText;
		
		return tempText;
	}
	
	/**
	 * Set through setRuntimeCatlogNLSPreFix, and returned only while outParam is set. Otherwise
	 * the prefix is looked up on each call.
	 */
	private String catlogNLSPreFix = null;

	protected String getCatlogNLSPreFix()
	{
		if(getOutParam()!= null)
		{
			return catlogNLSPreFix;
		}
		else
		{
			// The key is the sub-report index, an underscore and the template's instance name, so
			// index 2 and name F1 give "2_F1".
			return getCommunicator().getCatalogNlsPrefix(getSubIdxOfRpt() + "_" + getTemplate().getInstName());
			
		}
	}
	
	public String getDataEntity()
	{		
		// Returns the BL change source when there is one, otherwise the runtime change source, as
		// a string. The result is null unless Text is runtime-controlled on a text field.
		String result = null;
		int type = getObjectType();
		if (type == DSTemplatible.TEXTFIELD || type == DSTemplatible.MAP_TEXTFIELD)
		{
			Propertiable p = template.getPropertyByName("Text");
			if (p != null && p.isSetRuntimeChgBy())
			{
				if (p.isChangeByBL())
					result = p.getChangeByBL().toString();
				else
					result = p.getRuntimeChangeBy().toString();
			}
		}
		return result;
	}

	public int getBaseline()
	{
		// This and the next three metrics each return the pixel size of zero units at the current
		// resolution.
		return Unit.convertUnitToPixel(0, getResolution());
	}

	public int getUnderlineWidth()
	{
		return Unit.convertUnitToPixel(0, getResolution());
	}

	public int getStrikeline()
	{
		return Unit.convertUnitToPixel(0, getResolution());
	}

	public int getStrikelineWidth()
	{
		return Unit.convertUnitToPixel(0, getResolution());
	}

	public static final String convertTextForTextObject(String text)
	{
		// Each tab, CR or LF becomes one space, so the length is kept: "a\r\nb" becomes "a  b".
		text = text.replace('\t', ' ');
		text = text.replace('\r', ' ');
		text = text.replace('\n', ' ');
		return text;
	}

	/**
	 * @return The text for rendering, not including word wrap and paragraph info
	 */
	public String toString()
	{
		return getText();
	}

	/**
	 * Note: Must be called after the associated template was set!
	 */
	private void readVersionedProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		// Version 0 and versions above 0x40010 carry no metric block. Other versioned streams
		// carry seven metric values when the template is a text-object field, or a single int
		// otherwise.
		boolean isTextObjOrStrect = true;
		if( in instanceof VersionControlable)
		{
			int ver=((VersionControlable)in).getVersion();
			if(0 == ver || ver > 0x40010)
				isTextObjOrStrect =false;
		}
			
		if(isTextObjOrStrect)
		{
			if(isTextobjFieldable())
			{
				if( in instanceof VersionControlable)
				{
					int ver=((VersionControlable)in).getVersion();
					// Older streams store the seven metrics as shorts and newer ones as ints.
					// Neither set is stored on this field.
					if( ver < (1<<17) && ver != 0)
					{
						in.readShort();	// ascent
						in.readShort();	// leading
						in.readShort();	// descent
						in.readShort();	// baseline
						in.readShort();	// underlineWidth
						in.readShort();	// strikeline
						in.readShort();	// strikelineWidth
					}
					else 
					{
						in.readInt();	// ascent
						in.readInt();	// leading
						in.readInt();	// descent
						int baseline = in.readInt();	// baseline
						int underlineWidth = in.readInt();	// underlineWidth
						int strikeline = in.readInt();	// strikeline
						int strikelineWidth = in.readInt();	// strikelineWidth
						if(ver < ((1<<17) + 15) && ver != 0)
						{
							// Rescales by 5760/65535, so 65535 becomes 5760 and 32768 becomes
							// 2880.
							baseline = (int)Math.round(baseline * 5760.0 / 65535.0);
							underlineWidth = (int)Math.round(underlineWidth * 5760.0 / 65535.0);
							strikeline = (int)Math.round(strikeline * 5760.0 / 65535.0);
							strikelineWidth = (int)Math.round(strikelineWidth * 5760.0 / 65535.0);
						}
					} 
				}
				
			}
			else
				in.readInt();
		}
		if( in instanceof VersionControlable)
		{
			int ver=((VersionControlable)in).getVersion();
			// Versions in this range carry two extra ints, which are skipped.
			if(ver >= 7 && ver < ((1<<17) + 4))
			{
				for( int i = 0; i < 2; i++)
				{
					in.readInt();
				}
			}

			// 动态换行Format信息
			// 不为空Format信息：lineNum||lineNum * 2Format||startLine||endLine
			// 为空Format信息：0

			if(ver >= 10 && ver < ((1<<17) + 13))
			{
				// The wrap block is a count, then that many pairs, then startLine and endLine. A
				// zero count ends the block and leaves lineBreakPos as it was. This range uses
				// shorts; the later ranges use ints.
				int lineNum = in.readShort();
				if(lineNum != 0)
				{
					lineBreakPos = new int[lineNum][2];
					for(int i=0; i<lineNum; i++)
					{
						lineBreakPos[i][0] = in.readShort();
						lineBreakPos[i][1] = in.readShort();
					}
					startLine = in.readShort();
					endLine = in.readShort();
				}
			}
			else if(ver >= ((1<<17) + 13) && ver <= 0x40010)
			{
				int lineNum = in.readInt();
				if(lineNum != 0)
				{
					lineBreakPos = new int[lineNum][2];
					for(int i=0; i<lineNum; i++)
					{
						lineBreakPos[i][0] = in.readInt();
						lineBreakPos[i][1] = in.readInt();
					}
					startLine = in.readInt();
					endLine = in.readInt();
				}
			}
			else if((ver > 0x40010 || ver ==0) && (flag & ~127) != 0)
			{
				// Reached for version 0 or versions above 0x40010 only when flag has a bit above
				// the low seven, such as N_WORDWRAP set in beforeWrite.
				int lineNum = in.readInt();
				if(lineNum != 0)
				{
					lineBreakPos = new int[lineNum][2];
					for(int i=0; i<lineNum; i++)
					{
						lineBreakPos[i][0] = in.readInt();
						lineBreakPos[i][1] = in.readInt();
					}
					startLine = in.readInt();
					endLine = in.readInt();
				}
			}
			// Only this version range stores the paragraph format number. For other versions the
			// field keeps its current value, which starts at -1.
			if(ver >= ((1<<17) + 26) && ver <= 0x40010)
				textObjParaFmtNO = in.readInt();
			
			if(ver >= 0x40001 || ver == 0)
			{
				// A boolean precedes the optional HTML object, matching writeProperties. formIndex
				// is read unconditionally for versions 0x40001 to 0x40010, and only when N_FORM is
				// set for newer versions and version 0.
				boolean renderTextCanRead=in.readBoolean();
				if(renderTextCanRead) readHTMLParsedObject(in, ds);
				//formIndex
				if( ver > 0 && ver <= 0x40010)
					formIndex= in.readInt();	
				else if ((flag & N_FORM) != 0)	//有N_FORM标志才能读取int,否则就用默认的-1
					formIndex= in.readInt();
			}
		}

	}

	protected void readProperties(DataInput in, DSDataStreamable ds)
		throws IOException, JRStopEngineException
	{
		super.readProperties(in, ds);
		readVersionedProperties(in, ds);

		// This cast is unchecked, so the stream must implement VersionControlable, even though
		// readVersionedProperties tolerates other streams.
		int ver = ((VersionControlable)in).getVersion();

		if(ver >= 0x40D00 || ver == 0)
		{
			// A marker of 1 means there is no fixed text. Any other byte is followed by a writeUTF
			// string.
			byte isNull=in.readByte();
			if(isNull!=1)
			{
				sValue=in.readUTF();
			}
		}
	}
	
	public int getRenderType()
	{
		int ret = 0;
		Propertiable renderTypeProperty = getPropertyByName("renderType");
		if (renderTypeProperty != null)
		{
			Object renderType = renderTypeProperty.getObject();
			if (renderType != null)
			{
				// The property value must be an Integer. A missing property or a null value gives
				// 0.
				ret = ((Integer)renderType).intValue();
			}
		}
		return ret;
	}
	

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);

		// The order here must match the reader: wrap block, HTML boolean and object, formIndex,
		// null marker, then text. Omitted parts are signalled by the flag bits set in beforeWrite.
		if(lineBreakPos != null) //输出lineBreakPos数组中的信息
		{
			out.writeInt ( lineBreakPos.length );
			for(int i=0; i<lineBreakPos.length; i++)
			{
				out.writeInt(lineBreakPos[i][0]);
				out.writeInt(lineBreakPos[i][1]);
			}
			out.writeInt(startLine);
			out.writeInt(endLine);
		}

		// 输出HTMLParsedObject		
		boolean renderTextCanWrited=false;
		if (getHTMLParsedObject() != null)
		{
			renderTextCanWrited=true;
		}

		out.writeBoolean(renderTextCanWrited);
		if(renderTextCanWrited) writeRenderTextProperties(out);

		if (formIndex != -1)
			out.writeInt(formIndex);
		
		// Writes 1 for null text and 0 otherwise.
		out.writeByte(sValue == null ? 1 : 0);
		if(sValue != null)
		{
			out.writeUTF(sValue);
		}
	}
	
	protected void writeRenderTextProperties(DataOutput out) throws IOException
	{
		if (getHTMLParsedObject() != null)
		{
			// Registers the HTML tree's templates with the communicator before writing, so the
			// reading side can pop them by the same keys.
			pushHTMLParsedObjects(getCommunicator(), htmlParsedObject, modelIndex);
			out.writeInt(htmlParsedObject.modelIndex);
			htmlParsedObject.write(out);
		}
	}
	
	private void pushHTMLParsedObjects(Communicator communicator, JRObjectResult htmlObj, short fieldModelIndex)
	{
		if (communicator != null)
		{
			// 避免modelIndex重复。高16位存fieldModelIndex，低16位存objectModelIndex
			short objIndex = htmlObj.modelIndex;
			// The field index goes in the high 16 bits and the object index in the low 16, so
			// field 3 and object 5 give 196613.
			int key = (fieldModelIndex << 16) + objIndex;
			communicator.pushHTMLParsedJetObject(key, htmlObj.getTemplate());

			if (htmlObj instanceof DSContainer)
			{
				Vector children = ((DSContainer) htmlObj).getChildren();
				if (children != null)
				{
					for (int i = 0; i < children.size(); i++)
					{
						JRObjectResult tempO = (JRObjectResult) children.get(i);
						// Children keep the parent field's index, so each child is told apart only
						// by its own modelIndex.
						pushHTMLParsedObjects(communicator, tempO, fieldModelIndex);
					}
				}
			}
		}

	}
	
	private void readHTMLParsedObject(DataInput in, DSDataStreamable ds)throws IOException , JRStopEngineException
	{
		int xOrHTMLObj = in.readInt();
		// Only values below -555 announce a tabular object, and any other value leaves
		// htmlParsedObject unchanged. The following int is skipped before the tabular body is
		// read.
		if(xOrHTMLObj < -555)
		{
			DSTabular tabular = new DSTabular();
			in.readInt();
			tabular.read(in, ds);
			boolean hasTemplate=popHTMLParsedObjects(ds.getCommunicator(), tabular, modelIndex);
			
			// The tabular object is kept only when the communicator had a template for its root
			// key.
			if(hasTemplate) htmlParsedObject = tabular;
		}
	}

	private boolean popHTMLParsedObjects(Communicator communicator, JRObjectResult dsObj, short fieldModelIndex)
	{
		if (communicator != null)
		{
			// 避免modelIndex重复。高16位存fieldModelIndex，低16位存objectModelIndex
			int key = (fieldModelIndex << 16) + dsObj.modelIndex;
			DSTemplatible template = communicator.popHTMLParsedJetObject(key);
			// A missing root template returns false. Results for the children are not checked, and
			// a null communicator returns true without any change.
			if (template == null)
				return false;
			dsObj.template = template;

			if (dsObj instanceof DSContainer)
			{
				Vector children = ((DSContainer) dsObj).getChildren();
				if (children != null)
				{
					for (int i = 0; i < children.size(); i++)
					{
						JRObjectResult tempO = (JRObjectResult) children.get(i);
						popHTMLParsedObjects(communicator, tempO, fieldModelIndex);
					}
				}
			}
		}
		return true;
	}
	
	private int renderLength(Render render)
	{
		int len = 0;
		if(getHTMLParsedObject()!=null)
		{
			// An HTML object costs a 4-byte index plus its own length, and takes the place of the
			// RenderText part.
			len+=4;
			len+=htmlParsedObject.length();
		}
		//If is a RenderText, then, cache lines info
		else if(render != null && render instanceof RenderText)
		{
			// For RenderText the size is 16 bytes, then a 4-byte line count, then for each line a
			// 2-byte UTF length, the encoded text and two ints. Two lines thus add 16+4+16 bytes
			// plus 2 and the text of each line.
			len+=16;
			Vector vLines = ((RenderText)render).getVLines();
			int size = vLines == null ? 0 : vLines.size();
			len+=4;
			if(size != 0)
			{
				for(int i = 0; i<size;i++)
					len += 2+UTFLength((String)vLines.get(i));
				for(int i = 0; i<size;i++)
				{
					len += 4;
					len += 4;
				}
			}
		}
		return len;
	}

	/**
	 * Must agree byte for byte with writeProperties. Wrap info is a count plus startLine and
	 * endLine (12 bytes) and 8 bytes per line. Then come one boolean byte, the optional 4-byte
	 * formIndex, a null-marker byte, and writeUTF's 2-byte length plus the encoded text. The HTML
	 * object, when present, adds a 4-byte index plus its own length after the boolean byte.
	 */
	protected int propLength()
	{
		// Beyond the super length, two wrap lines, a form index, no HTML object and null text give
		// 12+16+1+4+1 = 34 bytes.
		int length = super.propLength();
		if(lineBreakPos != null)
		{
			length += 4*3;
			length += 8 * lineBreakPos.length;
		}

		length++;
		// With a null render, only the HTML object part of renderLength can add bytes.
		length += renderLength(null);
		if(formIndex != -1 )
			length+=4;
		
		length++; 
		if(sValue!=null)
		{
			length+=2+UTFLength(sValue);
		}
	
		return length;
	}
	
	public boolean isTextobjFieldable()
	{
		// The template must implement TextobjFieldable, or this cast fails.
		return ((TextobjFieldable)getTemplate()).isTextobjFieldable();
	}
	
	/** @return 报表将要使用的<code>Locale</code>编码信息。*/
	public Locale getLocale(){

		// outParam's locale is used when it exists. A NullPointerException while asking the
		// communicator yields null instead of an error.
		if (outParam != null)
		{
			return outParam.getLocale();			
		}
		else
		{
			Locale locale = null;
			try {
				locale = getCommunicator().getLocale();
			} catch (NullPointerException e) {
				//不做记录,如果发生空指针说明是非绿色通道的情况
				locale = null;
			}
			return locale;
		}
	}
	
	/** @return 报表将要使用的<code>Timezone</code>编码信息。*/
	public TimeZone getTimeZone()
	{
		// outParam's time zone is used when it exists. Otherwise both a NullPointerException and a
		// null result are logged as errors under the same code before null is returned.
		if(outParam!=null)
		{
			return outParam.getTimeZone();			
		}
		else
		{
			TimeZone timezone = null;
			try {
				timezone = getCommunicator().getTimeZone();
			} catch (NullPointerException e) {
				//这里记录 如果发生空指针说明是非绿色通道的情况
				if(JRLog.isError(2))
				{
					JRLog.error(2, "2300073", e);
				}
				timezone = null;
			}
			if(timezone == null && JRLog.isError(2))
			{
				JRLog.error(2, "2300073");
			}
			return timezone;
		}
	}

	public Object copyObject()
	{
		return dup(new DSField());
	}

	public DSField dup(DSField obj)
	{
		super.dup(obj);
		
		// References are copied, so the copy shares the lineBreakPos array and the outParam object
		// with this field.
		obj.lineBreakPos = lineBreakPos;
		obj.startLine = startLine;
		obj.endLine = endLine;
		obj.textObjParaFmtNO = textObjParaFmtNO;
		obj.sValue=sValue;
		obj.formIndex = formIndex;
		obj.outParam=outParam;
		return obj;
	}

	public Render dupRenderText(RenderText newRender)
	{
		return newRender;
	}
	
	protected String get(DbChar value)
	{
		// The format comes from the template and is chosen by SQL type and locale. An interruption
		// is logged and rethrown, and any other failure falls back to the value's own toString.
		String format = getTemplate().getFormat(this);
		DbValueFormat fmat = null;
		try {
			fmat = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale());
		} catch (JRInterruptedException e) {
			if(JRLog.isError(2)){
				JRLog.error(2, 2300027, e);
			}
			throw e;
		} catch (Exception e) {
			fmat = null;
		}
		return fmat != null ? fmat.format(value) : value.toString();
	}

	/**
	 * Set to true by toStringPipe before the text is built, and not cleared anywhere in this
	 * class.
	 */
	boolean isPipe = false;
	public String toStringPipe()
	{
		isPipe = true;
		return toString();
	}

	/**
	 * -1 means no paragraph format. getTextObjParaFmts needs a value of 0 or more and a DSTextObj
	 * parent.
	 */
	private int textObjParaFmtNO = -1;	// 在父DsTextObj里的段落格式
	public int getTextObjParaFmtNO()
	{
		return textObjParaFmtNO;
	}
	public void setTextObjParaFmtNO(int paraFmtNO)
	{
		textObjParaFmtNO = paraFmtNO;
	}
	public HashVector getTextObjParaFmts()
	{
		Containable parent = getParent();
		if(textObjParaFmtNO >= 0 && parent != null && parent instanceof DSTextObj)
			return ((DSTextObj)parent).getParaFormat(textObjParaFmtNO);
		return null;
	}
	
	protected Render createRender()
	{
		Render render = null;
		Propertiable renderTypeProperty = getPropertyByName("renderType");
		// A missing renderType uses render type 0 and writes a trace message. A present property
		// with a null value also resolves to 0 through getRenderType.
		if (renderTypeProperty == null)
		{
			if (JRLog.isTrace(3))
			{
				JRLog.trace(3, 3300025);
			}
			render = RenderCreator.createConcreteRender(0, this);	//老版本没有存renderType属性,为了兼容
		}
		else
		{
			render = RenderCreator.createConcreteRender(getRenderType(), this);
		}

		return render;
	}
	
	public DbValue getDbValue(String name, Record record)
	{
		// A null record drops outParam, so this and every later lookup fall back to the
		// communicator.
		if (record == null)
		{
			outParam = null;
		}
		return super.getDbValue(name, record);
	}
	
	public Record getSynRecord()
	{
		// outParam's record takes precedence over the inherited one, here and in getSynRecord2.
		if (outParam != null)
		{
			return outParam.getRecord();
		}
		return super.getSynRecord();
	}

	public Record getSynRecord2()
	{
		if (outParam != null)
		{
			return outParam.getRecord();
		}
		return super.getSynRecord2();
	}
	

	public Render getRender()
	{
		//如果有HTMLParsedObject的话，不需要RenderText
		if(getHTMLParsedObject()!=null) return null;

		//强制outParam为空，使用通常的非伪记录。
		outParam = null;	
		// Fields with an HTML object have already returned null. Otherwise outParam is cleared,
		// which also sends later locale, resolution and NLS lookups to the communicator, and a new
		// render is built on each call.
		return createRender();
	}
	
	public boolean hasRender()
	{
		return false;
	}

	private ImageObserver imageObserver;
	
	public Render getRender(ImageObserver observer)
	{		
		Render render = null;
		if(render == null)
		{
			// A fresh render is built on each call without clearing outParam, unlike getRender().
			// The observer is also kept for getImageObserver.
			render = createRender();
		}
		
		render.setResolution(getResolution());
		{
			render.setImageObserver(observer);
			imageObserver = observer;
		}
		return render;
	}

	public void paint(Graphics g)
	{
		paint(g,true);
	}
	public void paint(Graphics g,boolean paintContents)
	{
		// Goes through getRender(), so painting clears outParam.
		Render paintRender = getRender();
		boolean isRotaion = false;
		// The render is told it is painting for a field until the last step resets this.
		paintRender.setPaintCalledByField(true);
		double rotation = paintRender.getRotation();
			if(isRotaion)
			{
				BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
				Graphics2D g2 = null;
				if(buff != null)
				{
					g2 = (Graphics2D)buff.getGraphics();
				}
				else
				{
					g2 = (Graphics2D)g;
				}
				
                g2.rotate(rotation, paintRender.getRotationX(), paintRender.getRotationY());
                paintRender.paintFieldBackground(g2);
				if(paintContents)
					paintRender.paint(g2);
				paintRender.paintFieldBorder(g2);
                g2.rotate(-rotation, paintRender.getRotationX(), paintRender.getRotationY());
                if(buff != null)
					g.drawImage(buff,0,0,null);
			} 
			else if(paintRender instanceof RenderBarCode&& !isRotaion)
			{
				// Bar codes draw into an offscreen image sized to the field bounds, or 1x1 when
				// the width is zero or negative, and then copy it at 0,0. When no image is
				// returned they draw straight into g.
				Rectangle r = new Rectangle(0,0,1,1);
				if(getWidth() <= 0)
				{
					r.setBounds(0,0,1,1);
				}
				else
				{
					r = getBounds();
				}
				
				BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, r);
				Graphics2D g2 = null;
				if(buff != null)
				{
					g2 = (Graphics2D)buff.getGraphics();
				}
				else
				{
					g2 = (Graphics2D)g;
				}	
				paintRender.paintFieldBackground(g2);
				if(paintContents)
					paintRender.paint(g2);
				paintRender.paintFieldBorder(g2);
				if(buff != null)
					g.drawImage(buff,0,0,null);

			}
			else
			{
				// The order is background, then optional contents, then border, so the border is
				// drawn on top.
				paintRender.paintFieldBackground(g);
				if(paintContents)
					paintRender.paint(g);
				paintRender.paintFieldBorder(g);
			}
		paintRender.setPaintCalledByField(false);
	}

	public void setImageObserver(ImageObserver observer)
	{
		imageObserver = observer;
	}

	public ImageObserver getImageObserver()
	{
		return imageObserver;
	}

	/**
	 * Takes precedence over every other NLS source in doNLSMapping. It is filled from outParam on
	 * the first mapping when unset.
	 */
	protected NLSBundleInfo nlsBundle = null;	//函数动态提供nls信息入口
	public NLSBundleInfo getNlsBundle()
	{
		return nlsBundle;
	}
	public void setNlsBundle(NLSBundleInfo nlsBundle)
	{
		this.nlsBundle = nlsBundle;
	}
	public int getResolution()
	{
		// outParam's resolution wins. This value feeds the zero-unit metrics and the render built
		// in getRender(ImageObserver).
		if(outParam != null)
		{
			return outParam.getResolution();
		}
		else
		{
			return super.getResolution();
		}
	}
    
	/**
	 * When set, getRender returns null, and the stream and its length include this object instead
	 * of render text.
	 */
	protected JRObjectResult htmlParsedObject = null;
	
	private boolean paragraphField = false;
	public boolean isParagraphField()
	{
		// Only a true result is cached. While it is false the parent is checked again on each
		// call, and a null parent throws NullPointerException.
		if(!paragraphField){
			JRObjectResult parent=(JRObjectResult)getParent();
			if(parent.getObjectType()==DSTemplatible.PARAGRAPH){
				paragraphField=true;
			}
		}
		return paragraphField;
	}
	
	private Rectangle autoExpandedRec = null;
	public Rectangle getAutoExpandedRec()
	{
		return autoExpandedRec;
	}

	public void setAutoExpandedRec(Rectangle autoExpandedRec)
	{
		this.autoExpandedRec = autoExpandedRec;
	}
	
	/**
	 * @return 返回所属目录树多语言文件的前缀
	 */
	public String getRuntimeCatlogNLSPreFix()
	{
		return catlogNLSPreFix;
	}

	/**
	 * @param runtimeCatlogNLSPreFix 设置所属目录树多语言文件的前缀
	 */
	public void setRuntimeCatlogNLSPreFix(String runtimeCatlogNLSPreFix)
	{
		// Read by getCatlogNLSPreFix only while outParam is set.
		this.catlogNLSPreFix = runtimeCatlogNLSPreFix;
	}
	
	public void resetLineBreakPos()
	{
		lineBreakPos = null;
	}
	
	public boolean isValid()
	{
		return true;
	}
	
	/**
	 * 从发布库运行时，Field要运行脚本,这时会调用动态的Dll或者jar里面的类.
	 * 参数就是在使用这些类之前,外部需要手工初始化,参数就放在这个类中
	 */
	protected DSFieldOutParam outParam = null;
	public DSFieldOutParam getOutParam()
	{
		return outParam;
	}
	
	public void setOutParam(DSFieldOutParam outParam)
	{
		this.outParam = outParam;
	}
	
	public JFieldValueNLSManager getFieldNLSManager()
	{
		JFieldValueNLSManager nlsManager = null;
		if( outParam != null)
		{
			nlsManager = outParam. getNlsManager();
		}
		else
		{
			int subIndex = getSubIdxOfRpt();
			Communicator communicator = getCommunicator();
			// Returns null when there is neither an outParam nor a communicator.
			if(communicator != null)
			nlsManager = communicator. getFiledNlsManager(subIndex);
			
		}
		return nlsManager;
		
	}
	private int subIdxOfRpt = -1;
	public int getSubIdxOfRpt()
	{
		// -1 means not yet computed. If the inherited lookup also returns -1, the lookup repeats
		// on each call.
		if(subIdxOfRpt == -1)
		{
			subIdxOfRpt = super.getSubIdxOfRpt();
		}
		return subIdxOfRpt;	
	}
	
	public void setSubIdxOfRpt(int subIdx)
	{
		subIdxOfRpt = subIdx;
	}
	
	public boolean isTextChangeByBL()
	{
		boolean textChangeByBL = false;
		int type = getObjectType();
		if (type == DSTemplatible.TEXTFIELD || type == DSTemplatible.MAP_TEXTFIELD)
		{
			Propertiable p = template.getPropertyByName("Text");
			// True only for text fields whose Text property is runtime-controlled and changed by
			// BL.
			if (p != null && p.isSetRuntimeChgBy() && p.isChangeByBL())
			{
				textChangeByBL = true;
			}
		}
		return textChangeByBL;
	}
	
	public DbValue getValue(JRecord r)
	{
		return null;
	}
	
	public JRObjectResult getHTMLParsedObject()
	{
		// On first access after reading, the HTML tree is given this field's parent and marked.
		// Once it has a parent, this step does not repeat.
		if (htmlParsedObject != null && htmlParsedObject.getParent() == null) {
			htmlParsedObject.setParent(getParent());
			setHTMLMark(htmlParsedObject);
		}
		return htmlParsedObject;
	}
	
	/**
	 * 为每个HTMLParsedObject及子对象打上标志位
	 * @param htmlObject htmlParsedObject根对象
	 */
	public void setHTMLMark(JRObjectResult htmlObject){
		htmlObject.setHTMLParsedObject(true);
		htmlObject.setHTMLParsedTemplate();
		if (htmlObject instanceof DSContainer) {
			DSContainer container = (DSContainer) htmlObject;
			Vector children = container.getChildren();
			if (children != null){
				for (int i = 0; i < children.size(); i++) {
					JRObjectResult temp = (JRObjectResult) children.elementAt(i);
					// Null children are skipped. Each non-null node is flagged and gets its HTML
					// template setting.
					if (temp != null) {
						setHTMLMark(temp);
					}
				}
			}
		}
	}
	
	public void setHtmlParsedObject(JRObjectResult comObject)
	{
		htmlParsedObject=comObject;
	}
	
	public boolean renderAsHTMLParsedObject() 
	{
		if (getHTMLParsedObject() != null)
			return true;
		
		return false;
	}
}
