package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbValue;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

// This file shows one part of the HtmlExporter class. This part covers the frameset and CSS files,
// page and file naming, border styling, TOC node lookup and page-number calculation.
// Members used here that are declared in other parts:
//   private String getMetaTags()
//   StringBuffer getLineStyleCSS(ExpLineStyle lineStyle)
//   boolean getBooleanPropertyByName(JRObjectResult obj, String property)
//   Color getColorPropertyByName(JRObjectResult obj, String property)
//   int getIntPropertyByName(JRObjectResult obj, String property)
//   protected int convertUnitToPixel(int unitNumber)
public class HtmlExporter extends AbstractExporter
{	

    protected StringBuffer	_cssBuffer;
    protected List			_rstFileList			= new ArrayList<>();
    protected String		_exportFileNameHeader;
    protected String		_exportPath;

    /**
     * css 属性管理
     */
    protected Map		_styleTable		= new HashMap();	//	全局的表格类型
    
    protected HtmlParameter	_params;
    
    protected String _encoding					= "UTF-8";//	输出文件的编码

    private String		groupPath				= "";
    private int			previousGroupLevel	= 0;
    
    BufferedWriter		tempWriter;
    
    String ReportFrameTitleHead 
    					= JResource.getMessage("HTML_ReportFrameTitleHead");
    String	TocFrameTitle	= JResource.getMessage("HTML_TocFrameTitle");    	
    /**
     * 文件的扩展名，目前是.html
     */
    private String		htmlExtension			= ".html";
     
    
    private int	totalPageCount = 0;					//报表的总页数
    
    
    protected ExportAuxInfo auxinfo;			//输出附带文件的辅助信息


	private void writeFramesetFile() throws IOException, OutOfSpaceException
	{
		String filename = this._exportPath	+ "/" 
							+ this._exportFileNameHeader	+ "_1" 
							+ this.htmlExtension;
		// The file is registered with the disk store before writing, and fileUpdated is reported
		// once all content is written.
		File auxfile = auxinfo.getDiskStore().createFile( filename );
		Writer writer;	 
		writer	= this.openOutputWriter(filename);
		
		writer.write("<!DOCTYPE html ");
		writer.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
		writer.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
		writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		writer.write(getMetaTags());
		writer.write("\n<title>"+_exportFileNameHeader+"</title>\n</head>");
		writer.write("\n<frameset cols=\"20%,80%\">");
		writer.write("\n<noframes>");//增加<noframes>标签,方面那些不支持frame的浏览器查看
		writer.write("\n<body>");
		writer.write("\n<h2>Frame Alert</h2>");
		writer.write("\n<p>");
		writer.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		writer.write("<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>");
		writer.write("\n</body>");
		writer.write("\n</noframes>");
		writer.write("\n<frame src=\"" + this.getTocFileName()
								  			+ "\" name=\"index\" title=\"" + TocFrameTitle + "\" /> ");
		writer.write("\n<frame src=\"" + this.getFirstPageFileName()+ "\" name=\"content\" title=\"" + ReportFrameTitleHead + _exportFileNameHeader+ "\" /> \n");
		writer.write("</frameset>");
		writer.write("\n</html>");
		auxinfo.getDiskStore().fileUpdated(auxfile);
		writer.close();
	}

	/**
	 * @return String
	 */
	private String getTocFileName()
	{
		// The TOC suffix "_11" must stay different from the frameset suffix "_1" and from page
		// names, or the files would overwrite each other.
		return this._exportFileNameHeader + "_11" + this.htmlExtension;
	}

	/**
	 * @return String
	 */
	private String getFirstPageFileName()
	{
		return this.getPageFileBaseName(1)+this.htmlExtension;
	}
	
	/**
	 * @return String
	 */
	private String getTocFilePath()
	{
		return this._exportPath + File.separator
					+ this._exportFileNameHeader + "_11" + this.htmlExtension;
	}

	/**
	 * 检查是否在输出页面范围内
	 * @param pageNumber 页号
	 * @return boolean
	 */
	protected boolean isInExportPageRange(int pageNumber)
	{
		// With neither a page list nor a range list, every page is exported.
		if (this._params.getExportPageNumberList() == null 
				& this._params.getExportPageNumberRange() == null)
		{
			return true;
		}
		else
		{
			int size = 0;//指定单页的页列表数量
			if (_params.getExportPageNumberList() != null)
				size = _params.getExportPageNumberList().length;
			for (int i = 0; i < size; i++)
			{
				if (pageNumber == _params.getExportPageNumberList()[i])
				{
					return true;
				}
			}
			
			int rangeCount = 0;//指定页范围的数量
			if (_params.getExportPageNumberRange() != null) 
				rangeCount = _params.getExportPageNumberRange().length;
			int start = 0;
			int end = 0;
			for (int i = 0; i < rangeCount; i++)
			{
				// Each range is {start, end}, and both ends are inclusive, so {3,5} matches pages
				// 3, 4 and 5.
				int [] range = _params.getExportPageNumberRange()[i];
				start = range[0];
				end = range[1];			
				if (pageNumber >= start && pageNumber <= end)
				{
					return true;
				}
			}
			return false;
		}
	}
	
	/**
     * 设置对象的边框属性
     * @param obj 设置对象
     */

    StringBuffer setBorderStyle(JRVisiableResult obj, ExpRect rect)
    {
    	StringBuffer buffer = new StringBuffer();

		// Paragraph text gets no border CSS and leaves rect unchanged.
		if (obj instanceof DSParagraphText)
		{
			return buffer;
		}
		else
		{
			if (obj instanceof DSTable || obj instanceof DSColumn)
			{
				if (getBooleanPropertyByName(obj, "ShowBorder"))
					rect.setBorderStyle(1, Color.black, 1);
			}
			else if (obj instanceof DSField)
			{					
				int lineWidth = convertUnitToPixel(getIntPropertyByName(obj,
						"BorderWidth"));
				Color	color = getColorPropertyByName(obj,
						"BorderColor");
				boolean isChangeByFormular = false;
				boolean isChangeBy		= false;
				StringBuffer css = null;
				/**判断边框的属性是否参与公式运算*/
				if(CCUtil.isChangeByFormularProperty(obj, "BorderWidth") 
						|| CCUtil.isChangeByFormularProperty(obj, "BorderColor"))
					isChangeByFormular = true;
				// Fields use one width and one colour for all four sides. If either is
				// formula-driven, every side gets inline CSS.
				int style = getIntPropertyByName(obj,"TopLine");
				
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "TopLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-top").append(":").append(css);
					isChangeBy = true;
					rect.setTopBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setTopBorder(lineWidth, color, style, false);
				
				style = getIntPropertyByName(obj,"LeftLine");
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "LeftLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-left").append(":").append(css);
					isChangeBy = true;
					rect.setLeftBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setLeftBorder(lineWidth, color, style, false);
				
				style = getIntPropertyByName(obj,"BottomLine");
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "BottomLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-bottom").append(":").append(css);
					isChangeBy = true;
					rect.setBottomBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setBottomBorder(lineWidth, color, style, false);
				
				style = getIntPropertyByName(obj,"RightLine");
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "RightLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-right").append(":").append(css);
					isChangeBy = true;
					rect.setRightBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setRightBorder(lineWidth, color, style, false);
			}
			else
			{
				int BORDERLINECOUNT = 4;
				String[] BORDERLINENAME =
				{ "TopLine", "LeftLine", "BottomLine", "RightLine" };
				String[] NEWBORDERWIDTH =
				{ "border-top-width", "border-left-width",
						"border-bottom-width", "border-right-width" };

				String[] NEWBORDERCOLOR =
				{ "border-top-color", "border-left-color",
						"border-bottom-color", "border-right-color" };
				
				int TOP 	= 0;
				int LEFT 	= 1;
				int BOTTOM 	= 2;
				int RIGHT 	= 3;
				
				int[] bStyle	= new int[BORDERLINECOUNT];
				int[] bWidth	= new int[BORDERLINECOUNT];
				Color[] bColor	= new Color[BORDERLINECOUNT];

				boolean isChangeByFormular = false;

				// Walks the sides from index 3 down to 0. BORDERLINENAME, NEWBORDERWIDTH,
				// NEWBORDERCOLOR and HtmlConstant.HtmlBorderName must all list the sides in the
				// same top, left, bottom, right order.
				for ( int i = BORDERLINECOUNT; --i >= 0; )
				{

					bStyle[i] = getIntPropertyByName(obj, BORDERLINENAME[i]);
					bWidth[i] = convertUnitToPixel(getIntPropertyByName(obj,
							NEWBORDERWIDTH[i]));
					bColor[i] = getColorPropertyByName(obj,
							NEWBORDERCOLOR[i]);
					
			    	StringBuffer css = null;
			    	
					if (CCUtil.isChangeByFormularProperty(obj, BORDERLINENAME[i])
							|| CCUtil.isChangeByFormularProperty(obj, NEWBORDERWIDTH[i])
							|| CCUtil.isChangeByFormularProperty(obj, NEWBORDERCOLOR[i]) )
	                {	
						isChangeByFormular = true;
                    }
					if(isChangeByFormular)
					{
						css = getLineStyleCSS(new ExpLineStyle(bWidth[i],
								bColor[i], bStyle[i]));

						if (css != null)
							buffer.append(HtmlConstant.HtmlBorderName[i])
									.append(":").append(css);
					}
					// Resets the flag so that one formula-driven side does not force inline CSS
					// for the sides after it.
					isChangeByFormular = false;

				}
				rect.setTopBorder(bWidth[TOP], bColor[TOP], bStyle[TOP]);
				rect.setLeftBorder(bWidth[LEFT], bColor[LEFT], bStyle[LEFT]);
				rect.setRightBorder(bWidth[RIGHT], bColor[RIGHT], bStyle[RIGHT]);
				rect.setBottomBorder(bWidth[BOTTOM], bColor[BOTTOM],bStyle[BOTTOM]);
			}

			if (obj instanceof DSSection)
			{
				// A section with no visible bottom border (zero width or style borderStyle[0])
				// gets a 1px black bottom line when ShowBottomLine is set.
				if (( rect.getBottomBorder().getLineWidth() <= 0
						|| rect.getBottomBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0]) 
						)
						&& getBooleanPropertyByName( obj, "ShowBottomLine" ))
					rect.setBottomBorder( 1, Color.black, 1 );
			}
		}
		// Holds inline CSS only for formula-driven sides. Static borders are recorded in rect
		// instead.
		return buffer;
    }

    /**
    * 将CSS内容写入CSS缓冲区，没有缓冲区时返回false
    * @param content String
    * @return boolean
    */
   boolean writeCSS(String content)
   {
       // Without a CSS buffer the content is dropped and false is returned.
       if (_cssBuffer == null)
           return false;
       else
       {
           _cssBuffer.append(content);
           return true;
       }
   }

   boolean writeCSS(StringBuffer content)
   {
       return writeCSS(content.toString());
   }

   /**
    * 写出</div>标签
    * @throws IOException
    */
   void writeEndDiv() throws IOException
   {
       
       writeHtmlTag("</div>");
       
   }
   
	/**
	 * 获得页面标题，多文件输出时附加页号
	 * @return
	 */
	private String getTitleForPage( int pageIndex )
	{
		String rst = "";
		String title = _params.getTitle();
		if (title == null)
			rst = _exportFileNameHeader ;
		else
		{
			// Drops the text from the last underscore on, so the title "Sales_3" becomes "Sales".
			// In multi-file output the page index is then appended, giving "Sales_7".
			if (title.lastIndexOf('_') != -1)
				rst = title.substring( 0, title.lastIndexOf( '_' ) );
			else
				rst = title;
		}

		if (_params.IsExportToMultiFiles())
			rst = rst+ "_" + pageIndex;
		
		return rst;
	}

   /**
    * Every indent() must be matched by a deIndent(), or later lines are indented one tab too deep.
    */
   int _indentCount	= 0;		//缩进计数,每次Indent之后应该执行DeIndent,匹配缩进和未缩进文本
   
   private int			commuResolution;
   private boolean		indentEnabled		= true;
   

   /**
    * 输出缩进
    * @throws IOException
    */
   void indent() throws IOException
   {
       _indentCount++;
       writeIndent();
   }
   
   /**
    * 关闭缩进
    */
   void deIndent()
   {
       _indentCount--;
   }
   
   /**
    * 写缩进
    * @throws IOException
    */
   void writeIndent() throws IOException
   {
   	
       //启用缩进时才输出
       if (indentEnabled)
       {
           // Each indented line starts on a new line with one tab per open indent level. Nothing
           // is written when indentation is disabled.
           writeHtmlTag( "\n" );
           for ( int i = 0; i < _indentCount; i++ )
           {
               writeHtmlTag( "\t" );
           }

       }
   }

   /**
    * 向流中输出内容
    * @param content
    * @throws IOException
    */
   void writeHtmlTag(String content) throws IOException
   {
   	
       this.tempWriter.write( content );
   }
   
	/**
	 * 获得指定页面的链接
	 * @param pageNo
	 * @return
	 */
	private String getPageLink( int pageNo )
	{
		// In single-file output, pages are anchors in one document, such as "#page_3". In
		// multi-file output, each page is its own file.
		if (!_params.IsExportToMultiFiles())
			return "#" + getAnchorNameOfPage( pageNo );
		else
			return getFileNameWithoutPath( pageNo );
	}

	/**
	 * 获得某页的文件名称(不包括路径)
	 * @param pageNo
	 * @return
	 */
    String getFileNameWithoutPath( int pageNo )
    {
            return getPageFileBaseName(pageNo)+this.htmlExtension;
    }
	
	
    protected String getAnchorNameOfPage( int pageNo )
	{
		return "page_" + pageNo;
	}

	/**
    * 输出评估版水印
    * @throws IOException
    */
   void writeEvaluation(int startx,int starty) throws IOException
   {
   	 // Writes three watermark blocks, each 3 inches further right and 2 inches further down than
   	 // the one before.
   	 for(int index = 0;index<3;index ++)
   		{ 	  
   		
   		int x=startx+Unit.convertInchToPixel(0.5+index*3);
   		
              String id = "evaluation"+index;
              // Each block's two CSS classes (id + "0" and id + "1") are written only once;
              // _styleTable records that they already exist.
              if(_styleTable.get( id )==null)
   	             {
         		
            		StringBuffer buffer = new StringBuffer(256);
         	    	buffer.append("\n.").append(id).append("0{")
         			.append("\n\tleft:").append(x).append("px;")
         			.append("\n\twidth:256px;")		
         			.append("\n\theight:"+Unit.convertInchToPixel(0.33)+"px;")
         			.append("\n\tfont-family:").append("Arial Narrow").append(";")
         			.append("\n\ttext-align:center;")
         			.append("\n\tfont-size:20pt;color:#"+HtmlUtil.getColorString(Color.CYAN))
         			.append("\n}");
         	    	
         	    	buffer.append("\n.").append(id).append("1{")
         			.append("\n\tleft:").append(x).append("px;")
         			.append("\n\twidth:256px;")		
         			.append("\n\theight:"+Unit.convertInchToPixel(0.6)+"px;")
         			.append("\n\tfont-family:").append("Arial Narrow").append(";")
         			.append("\n\ttext-align:center;")
         			.append("\n\tfont-size:12pt;color:#"+HtmlUtil.getColorString(Color.CYAN))
         			.append("\n}");
         	  
         	    writeCSS(buffer.toString());
         	    
         	    
         	   _styleTable.put(id, buffer.toString());
     	         }
           int y=starty+Unit.convertInchToPixel(0+index*2);
            
       	 StringBuffer buffer = new StringBuffer(512);
       	 
       			buffer.append( "<div class=\"" ).append(id+"0").append( "\" style=\"position:absolute;" );
       			buffer.append( "overflow:hidden;" );			
       			buffer.append("top:").append(y).append("px;").append( "\">" );
       			buffer.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
       			buffer.append("</div>");
       			
       			 // The second line of the watermark sits 0.4 inch below the first.
       			 y+=Unit.convertInchToPixel(0.4);
       			 buffer.append( "<div class=\"" ).append(id+"1").append( "\" style=\"position:absolute;" );
       			 buffer.append( "overflow:hidden;" );			
       			 buffer.append("top:").append(y).append("px;").append( "\">" );
       			 buffer.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(JResource.getMessage("Sale")).append("<br />");
       			 buffer.append("\t"+JResource.getMessage("SalePhone")).append("&nbsp;<a href = \"http://").append(JResource.getMessage("homeURL")).append("\" ").append("title=\"").
       			 append(JResource.getMessage("homeURL")).append("\">").append(JResource.getMessage("homeURL")).append("</a>");
       			 buffer.append("</div>");
       			
       	    	deIndent();
       	    	writeIndent();
       	    	writeHtmlTag(buffer.toString()); 
   			}
   		}
   	
   /**
    * 得到指定页上的目录节点
    */
   private List getTocNodesForPage(TOCNode node,int pageNum)
   {
   	
   	// Collects nodes depth-first: a node comes before its children. A null node gives an empty
   	// list.
   	List nodeList = new ArrayList();
   	
   	if(node != null)
   		{
   			if(node.getPage() == pageNum)
   				nodeList.add(node); 
			int number = node.getNodeCount();  		
   			for(int i = 0; i < number;i++)
   				{
   					nodeList.addAll(getTocNodesForPage((TOCNode)node.getNode(i),pageNum));
   					 
   				}
   		}
   	return nodeList;
   }

  /**
   * 写入监视信息到日志
   * @param log 要显示的消息
   */
  protected void writeMonitorLog( String log )
  {
      
      if (JRLog.isTrace(5))
          JRLog.trace(5, 5400101, log);
      
  }
  
  
  /**
   * 控制进度条的显示
   * @param pageIndex
   */
  void exportProcessMonitor(int pageIndex)
  {
  	if (JRLog.isTrace(5))
      JRLog.trace(5,"Enter into method: exportProcessMonitor");
      
  	// Logs progress as "current/total", for example "3/10".
  	writeMonitorLog(new Integer(pageIndex)+"/"+totalPageCount);
      
  	if (JRLog.isTrace(5))
      JRLog.trace(5,"quit method: exportProcessMonitor");
  }
  
  /**
   * @param curSection
   * @param fileName
   * @return
   */
  public String getFullGroupValue( DSSection curSection,String fileName)
  {
      String value = null;
	// Only sections of object type 515 or 518 take part. Any other section returns null and leaves
	// groupPath and previousGroupLevel untouched.
	if (curSection.getObjectType() != 515
				&& curSection.getObjectType() != 518)
	{
         return null;
     }

     // Rebuilds the '\007'-separated path of group values. When the level drops, the path keeps
     // only as many leading segments as the new level. For example, "\007A\007B\007C" at level 3
     // followed by a level-2 section keeps "\007A" and then becomes "\007A\007D".
     if (curSection.groupLevel < previousGroupLevel )
     {
                 int idx = -1;
         for (int i=0;i<curSection.groupLevel;i++)
                     idx = groupPath.indexOf( '\007', idx+1);
         groupPath = idx>0?groupPath.substring( 0, idx ):"";
     }
     else if (curSection.groupLevel==previousGroupLevel)
     {
	       // At the same level the last segment is replaced by the current value, so "\007A\007B"
	       // becomes "\007A" and then "\007A\007E".
	       groupPath = groupPath.substring( 0, groupPath.lastIndexOf('\007'));
     }
	
     // A null group value is stored as the text "NULL", so null groups still get a path segment.
     value =  curSection.groupValue==null?
    		 groupPath+ '\007'+"NULL":
    		 groupPath+'\007'+ curSection.groupValue.toString().trim( );

     groupPath =  value;
     
     previousGroupLevel = curSection.groupLevel;
     String encoding = "XXXXXXXXX...";//设置默认的编码
     CharBinaryFormat charFormat = new CharBinaryFormat(encoding);

     
    value =  charFormat.format(value);
    
    // Every '\007' separator becomes "_" in the returned name, so "rpt" plus "\007A\007D" gives
    // "rpt_A_D" (after charFormat has processed the value).
    value = replaceChars( fileName+value,'\007', "_" );
    
    return value;
  }
  /**
   * 用特定的字符串替换原字符串中的字符，如果字符串不存在就返回本身
   * @param str String
   * @param ch char
   * @param element String
   * @return String
   */
  String replaceChars(String str, char ch, String element)
  {
  	// A null string gives "", and a string without ch is returned as is. For example, "a\007b\007"
  	// with "_" gives "a_b_".
  	if(str == null)
  		return "";
  	
      int index;
      if((index = str.indexOf( ch )) != -1)
      {  
          StringBuffer buf = new StringBuffer(str.length() + element.length( ));
          int prev = 0;
          
          do
          {
              buf.append( str.substring( prev, index++ ) );
              buf.append( element );
              prev = index;
          }
              while((index = str.indexOf( ch, index )) != -1);
          buf.append( str.substring( prev ) );
          str = buf.toString( );
      }
      return str;
  }

  /**
   * 判断该对象是否能设置下钻属性
   * @param obj 输出对象
   */
  protected boolean canBeDrillDown(JRObjectResult obj)
  {
      boolean bRet = false;
      //DSTextField 中的其它文本类型,如DB,FORMULA,
      if (obj instanceof DSField)
      {
          DSField field = (DSField)obj;
          // Fields of object type 258 are cast to DSDBField. They can be drilled only when their
          // column is groupable.
          if (field.getObjectType() == 258)
          {
              DbValue value = ( (DSDBField) field).getValue();
              bRet = value.getColDesc().isGroupable();
          }
      }
      else if (obj instanceof DSChartPlatform)
      {
          // Charts can be drilled only when they are tied to a section.
          if (((DSChartPlatform)obj).getSection() != null)
          {
              bRet = true;
          }
          else
          {
              bRet = false;
          }
      }
      return bRet;
  }

  /**
   * Returns -1 when the object has no link, the linked communicator is absent, or no page matches
   * the link condition.
   */
  private int getLinkedPageNumber(Communicator curComm, JRVisiableResult obj)
             throws JRStopEngineException
      {
          int commID = obj.getLinkComm();
          if(commID != -1)
          {
              Communicator tempComm = curComm.getLinkedComm(commID);
              if (tempComm != null) //子Communicator可能不存在
              {
                  int pageNumber = tempComm.getLinkedPage(obj.getLinkCondition());
                  if (pageNumber >= 0)
                  {
                      return getCumulativePageNumber(curComm,commID, pageNumber);
                  }
              }
          }
          return -1;
      }
    Hashtable<Object, Object> commPageNumber = new Hashtable<Object, Object>();// <Communicator,PageIndex>;

      /**
       * Turns a page number inside a linked communicator into a page number for the whole report.
       * It adds the page counts of all communicators that the tree walk visits before the target.
       * For example, a root with 10 pages and a sibling with 5 pages before the target give 15 +
       * pageNumber.
       */
      private int getCumulativePageNumber(Communicator curComm,int commID, int pageNumber )
      {
      if(commID != -1 ||pageNumber != -1)
      
      {
          Communicator tempComm;    
          CommNode node;
          int tempCommPage= 0;
          TreeIterater iter = new TreeIterater( new CommNode( _commu ), false);
          // From here on curComm is the linked communicator being searched for, not the caller's
          // communicator.
          curComm = curComm.getLinkedComm(commID);

          while( (node = (CommNode)iter.next())!=null)
          {

              tempComm = node.getComm( );
              // The offset found for a communicator is cached in commPageNumber, so later links to
              // it return without summing page counts again.
              if (commPageNumber.get(curComm)!=null) //用空间换时间
              {
              tempCommPage = ((Integer)commPageNumber.get(curComm)).intValue();
              if (JRLog.isTrace(6))
                  JRLog.trace(6,"use time curComm : " +  curComm);
              return tempCommPage +pageNumber;
              }
              
              int onetempCommPage = tempComm.getPageNum(); 
      
              if (tempComm == curComm)
              {
              commPageNumber.put(tempComm,new Integer(tempCommPage)); 
              return tempCommPage +pageNumber;
              }
              else       
              tempCommPage +=onetempCommPage;

          }
          }
          // Reached when the target communicator is never met in the walk; the page number is then
          // returned without any offset.
          return pageNumber;
     }


  
  //为HTML下钻文件取名
  private String  getDrillDownFileName(String drillDownName)
  {
  	    return drillDownName + this.htmlExtension;
  }

  /**
     * 获得CSS的基本输出
     *
     */
    private StringBuffer getBaseCSS()
    {
        StringBuffer css = new StringBuffer( 5120 );
        css.append(
                "\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n" );
        css.append(
               "\t ."+HtmlConstant.hyperlinkID+"{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n" );
        // SECT 508 HTML样式加强对盲人用户的输出
        if (_params.isSect508Html())
        {
            css.append(
              "\t a:hover{background:highlight;color:highlighttext;}\n" );
            css.append(
              "\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n" );

        }

        return css;
    }

    /**
     * Every opened file is recorded in _rstFileList.
     */
    private Writer openOutputWriter(String filename) throws IOException {
        _rstFileList.add(filename);
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), _encoding));
    }

    String getFileName( int pageIndex )
     {
         return getFilenameHead(pageIndex) + this.htmlExtension ;
    }
     
    private void writeCssFile() throws   IOException, OutOfSpaceException
    {
        String filename = "";
        
        // Pls exports write a shared report.css instead of a file named after the report.
        if (!_params.getisPlsExporter())
            filename = this._exportPath  + File.separatorChar
        				+ this._exportFileNameHeader +".css";
        else
        	/** isPlsExporter中打开的单页报表直接引用report.css **/
            filename = this._exportPath  + File.separatorChar
					   +"report.css";
        Writer out =   this.openOutputWriter(filename);
        
        File auxtocfile = auxinfo.getDiskStore().createFile(filename);
        
        // Requires _cssBuffer to be non-null.
        out.write( _cssBuffer.toString() );
        auxinfo.getDiskStore().fileUpdated(auxtocfile);
        out.close();
    }


    protected String getFilenameHead( int pageNo )
    {
        String filename=getPageFileBaseName(pageNo);
        return this._exportPath  +File.separatorChar + filename;
    }
	
	/**
	 * For example, header "rpt" with DHTML and multi-file output gives page 4 the name "rpt_12_4".
	 * Page 0, or single-file output, returns the header (with "_12" for DHTML) and does not pass
	 * it through escapeFileName.
	 */
	private String getPageFileBaseName(int pageNo)
	{
		String filename = this._exportFileNameHeader;
		if (_params.isDhtml())
			filename += "_12";
		if(_params.IsExportToMultiFiles() && pageNo != 0)
			return HtmlUtil.escapeFileName(filename + "_" + pageNo );

		return filename;
	}

    protected String getStringPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getStringPropertyByName(obj, property);
    }

}
