/*
 * Wraps a report field's text into lines and cuts it into per-page slices. getSplitter reads font,
 * border and shadow settings from the field's template, wraps the text to the inner width and
 * builds a splitter. Each split call then makes a new field of the same kind for one page, with
 * computeLayout finding its pixel height and the range of lines that fit. computeLayout keeps
 * lastEndLine between calls, so splits must come in page order; prep calls (bPrep) leave it
 * unchanged. The break positions built from the wrapped lines are cached in lineBreakPositions and
 * reused.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTemplatible;
import jet.datastream.render.RenderUtil;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.FontSets;
import jet.util.TextBreaker;

class JDSFieldSplitter implements PainterConstants{
    DSField dsField;

    /**
     * Wrapped text lines produced by Painter.layoutText in getSplitter; computeLayout uses their
     * count as the row count.
     */
    private Vector lines;

    private Font font;
    private int alignment;
    private int topGap;
    private int bottomGap;
    /**
     * When true, line height comes from TextBreaker's float height of "j" rounded up, not from
     * FontMetrics.getHeight.
     */
    private boolean highPrecision = false;
    private JRecord record = null;
    /**
     * Start and length of each wrapped line within the adjusted field text, built on the first
     * multi-line split and reused after that.
     */
    private int[][] lineBreakPositions = null; 
    private ExecuteEnv env = null;
	
    /**
     * 计算DsField切割器
     */
    JDSFieldSplitter(DSField dsField, Vector lines, Font font, int align, int topGap, int bottomGap, ExecuteEnv env){
		this.dsField = dsField;
		// The record is taken from the env here; getSplitter replaces it right after construction
		// through setRecord.
		this.record = env.getDsFieldOutParam().getRecord();
		this.lines = lines;
		this.font = font;
		this.alignment = align;
		this.topGap = topGap;
		this.bottomGap = bottomGap;
		this.env = env;
    }
	
    /**
     * Builds the font from the template's face, size and bold/italic flags, and works out the
     * pixel insets. hGap is the horizontal space taken by the left and right borders plus any
     * shadow. topGap and bottomGap are the same for the top and bottom. The field's text is then
     * wrapped into lines of width realWidth - hGap.
     */
    static JDSFieldSplitter getSplitter(DSField dsField, JRecord record, ExecuteEnv env){
		dsField.setOutParam(env.getDsFieldOutParam());
		// Without an explicit record, the text is read from the env's current record.
		if(record == null) record = env.getDsFieldOutParam().getRecord();
		
		//取字体
		int fontStyle = Font.PLAIN;
		if(dsField.getTemplate().getBold(dsField)){
			fontStyle |= Font.BOLD;
		}
		if(dsField.getTemplate().getItalic(dsField)){
			fontStyle |= Font.ITALIC;    
		}
		int fontsizeU = dsField.getTemplate().getFontSize(dsField);
		Font font = FontSets.getFont(dsField.getTemplate().getFontFace(dsField), fontStyle, Unit.convertUnitToPixel(fontsizeU));

		//取边框线宽并计算 top,left,bottom,right四个方向上的剪裁位置
		int borderWidth = Unit.convertUnitToPixel(dsField.getTemplate().getBorderWidth(dsField));
		int topStyle = dsField.getTemplate().getTopLine(dsField);
		int bottomStyle = dsField.getTemplate().getBottomLine(dsField);
		int leftStyle = dsField.getTemplate().getLeftLine(dsField);
		int rightStyle = dsField.getTemplate().getRightLine(dsField);
		int shadowWidth = 3;
		int topGap = 0;
		int bottomGap = 0;
		int hGap = 0;

		//线型5占三倍线宽
		if(leftStyle !=0) {
		    // Example: borderWidth 2, left style 5, right style 1 and a shadow give hGap = 6 + 2 +
		    // 3 = 11.
		    hGap += (leftStyle == 5 ? 3: 1) * borderWidth;
		}
		if(rightStyle!=0){
		    hGap += (rightStyle== 5 ? 3: 1) * borderWidth;
		}
		if(topStyle !=0) {
		    topGap += (topStyle == 5 ? 3: 1) * borderWidth;
		}
		if(bottomStyle!=0){
		    bottomGap += (bottomStyle== 5 ? 3: 1) * borderWidth;
		}
		if(dsField.getTemplate().getShadow(dsField)){
		    hGap += shadowWidth;
		    bottomGap += shadowWidth;
		}
		Vector lines = new Vector();
		Rectangle r = dsField.getUnitBounds();
		Unit.convertUnitToPixel(r);
		// FontSets may return a smaller font than requested; the wrap width then shrinks by the
		// same ratio. For example, width 200 px with size 12 requested and 9 returned gives 150.
		int newU = Unit.convertPixelToUnit(font.getSize());
		int realWidth = r.width;
		if(newU < fontsizeU) {
		    realWidth = (r.width * newU)/fontsizeU;
		}

		String fieldText = dsField.getText(record);
		// A null value is wrapped as an empty string, so lines may end up empty; the null is only
		// logged.
		if(fieldText == null){
		    fieldText = "";
			if(JRLog.isError(3) && dsField.getTemplate() != null){
				JRLog.error(3,"Field split try to get value return null, at runtime, field is " +dsField.getTemplate().getInstName());
		    }
		}
		//特定类型的系统字段按逗号断行
		if(dsField.getObjectType() == DSTemplatible.SYSTEMFIELD
			&& dsField.getTemplate().getFieldType(dsField) == 14) {
			Painter.layoutText(lines, fieldText, realWidth - hGap, font, ',');
		}else {
			Painter.layoutText(lines, fieldText, realWidth - hGap, font);
		}
		// Horizontal and vertical alignment are merged into the single code that computeLayout and
		// split switch on.
		int horizontalAlign = ((JetEnumeration)dsField.getPropertyByName("HorizontalAlignment")).intValue();
		int verticalAlign = ((JetEnumeration)dsField.getPropertyByName("VerticalAlignment")).intValue();
		int originalAlign = RenderUtil.parseAlignment(horizontalAlign, verticalAlign);
		JDSFieldSplitter result = new JDSFieldSplitter(dsField, lines, font, originalAlign, topGap, bottomGap, env);
        result.setRecord(record); 
		return result;
    }
	
    /**
     * split at the height <code>maxHeight</code> and at position
     * <code>endYOfLastPage</code>
     */
    public DSField split(int endYOfLastPage, int maxHeight, boolean bPrep){
		DSField field = null;
		boolean addedLines = false;
			
		// Height of one text line in units. It is used as the minimum height for an empty slice
		// and as the threshold for the one-line cases.
		int everyLineHeight = 0;
		if(highPrecision){
		    float h = TextBreaker.charsHeight("j", font,highPrecision);
		    // Adding 0.5 before rounding rounds up. For example, h = 13.2 gives round(13.7) = 14.
		    everyLineHeight = Unit.convertPixelToUnit(Math.round((h+0.5f)));
		}else{
		    everyLineHeight = Unit.convertPixelToUnit(TextBreaker.getDefaultToolkit().getFontMetrics(font).getHeight());
		}
		//保存计算前的lastEndLine
		int endlineBak = lastEndLine;
		// The new slice has the same concrete type as the source field. A parameter field gets a
		// clone of the source value.
		switch(dsField.getObjectType()){
		case DSTemplatible.TEXTFIELD:
		    field = new JDSField();
		    break;
		case DSTemplatible.DBFIELD:
		    field = new JDSDBField();
		    break;
		case DSTemplatible.SYSTEMFIELD:
		    field = new JDSSystemField( ((DSSystemField)dsField).getValue());
		    break;
		case DSTemplatible.PARAMETERFIELD:
		    field = new JDSParameterField();
			DbValue tempV = ((DSParameterField)dsField).getValue();
			if(tempV != null) {
				((DSParameterField)field).setValue((DbValue)tempV.clone());
			}else {
				// Without a value, the text is "All" if the new field reports show-all; otherwise
				// it is the source field's text shown as an array.
				if(((DSParameterField)field).isShowAll()) {
					((DSParameterField)field).setStrValue("All");
				}
				else {
					((DSParameterField)field).setShowArray(true);
					((DSParameterField)field).setStrValue(dsField.getText(record));
				}
			}
		    break;
		default:
		}
		field.setOutParam(env.getDsFieldOutParam());	
		field.setTemplate(dsField.getTemplate());
		field.setStartYPos(endYOfLastPage);
		field.setLink(dsField.getLinkComm(), dsField.getLinkPage(), dsField.getLinkCondition());
		// All positions and heights go to computeLayout in pixels. The result is [height,
		// startLine, endLine].
		int[] iParams = computeLayout(lines,font, alignment, topGap, bottomGap,  Unit.convertUnitToPixel(endYOfLastPage), 
			Unit.convertUnitToPixel(dsField.getHeight()), Unit.convertUnitToPixel(maxHeight),bPrep);
		int[][] lineBreakPos = dsField.getLineBreakPos();
		// A field without break positions is treated as one segment covering the whole adjusted
		// text.
		if(lineBreakPos == null){
			lineBreakPos = new int[1][2];
			lineBreakPos[0][0] = 0;
			lineBreakPos[0][1] = Painter.adjustString(dsField.getText(record)).length();
		}else if(lines.size() > 1 && dsField.getHeight() <= maxHeight) {
			addedLines = true;
			String fieldString = Painter.adjustString(dsField.getText(record));
			int[][] tempLineBreakPos = null;
			int start = iParams[1] >= 0?iParams[1]:0;
			int end = iParams[2];
			if(lineBreakPositions == null) {
				//由排版后的各行在原字串中的位置计算断行位置，只计算一次
				tempLineBreakPos = new int[lines.size()][2]; 
				int curPos = 0;
				for(int i=0;i<lines.size();i++) {
					String line = (String)lines.elementAt(i);
					// Each line is searched for from the end of the previous match, so repeated
					// text maps to successive positions. For example, if the adjusted text is "ab
					// cd" and the lines are "ab" and "cd", the result is {0,2} and {3,2}.
					tempLineBreakPos[i][0] = fieldString.indexOf(line, curPos);
					tempLineBreakPos[i][1] = line.length();
					curPos = tempLineBreakPos[i][0] + tempLineBreakPos[i][1];
				}
				lineBreakPositions = tempLineBreakPos;
			}
			field.setLineBreakPos(lineBreakPositions);
			field.setStartLine(start);
			// An end that reaches the last index is widened so that the end line becomes the last
			// line.
			if(end >= lines.size() -1) {end = lines.size();}
			field.setEndLine(end - 1);
		}else if(lineBreakPositions == null) { 
			int start = iParams[1] >= 0?iParams[1]:0;
			int end = iParams[2];
			field.setStartLine(start);
			if(end >= lines.size() -1) end = lines.size();
            field.setEndLine(end - 1);
            //一行都显示不下时，startLine和endLine置为0
            if ((start > end) || start > lines.size()-1) {
            	int[][] emptyPos = new int[][] { {0,0}, {0,0} };
            	field.setLineBreakPos(emptyPos);
            	field.setStartLine(0);
            	field.setEndLine(0);
            }
		}

		// A single segment is either passed through whole or replaced by a copy with zero length,
		// which shows no text on that page.
		if(lineBreakPos.length == 1) {  //单行的情况
			int[][] newPos = new int[1][2];
			newPos[0][0] = lineBreakPos[0][0];
			newPos[0][1] = 0;
			boolean topAlign = (alignment == 1 
					|| alignment == 2 
					|| alignment == 3 
					|| alignment == 10) ;
			if(endlineBak == -1) {  //第一次分页
			    // On the first split, if the text is not top-aligned and the page has room for at
			    // most one line, the empty copy is used here. lastEndLine is set to 2 as a marker
			    // for the next split.
			    if(!topAlign && maxHeight <= everyLineHeight){
					lineBreakPos = newPos;
					lastEndLine = 2;
			    }
			} else {
				// On later splits the full segment is kept only while lastEndLine equals 2 after
				// layout, and the marker is cleared. Otherwise the empty copy is used.
				if(lastEndLine == 2) {
					lastEndLine = -1;
				} else {
					lineBreakPos = newPos;
				}

			}
		} else if(endlineBak == lineBreakPos.length - 1) { 
		    int l = lineBreakPos.length;
		    int[][] newPos = new int[l][2];
		    for(int i=0; i<l; i++) {
				newPos[i][0] = lineBreakPos[i][0];
				newPos[i][1] = lineBreakPos[i][1];
		    }
		    lineBreakPos = newPos;
		    lineBreakPos[endlineBak][1] = 0;    //修改最后一行返回的位置点，临时变为0
		}
		
		field.setHeight(Unit.convertPixelToUnit(iParams[0]));
		field.setWidth(dsField.getWidth());
		
		if (!addedLines) {
			field.setLineBreakPos(lineBreakPos);
			// A single-segment slice takes the whole field height, capped at maxHeight, rather
			// than the computed height.
			if(lineBreakPos != null && lineBreakPos.length == 1) {
				field.setHeight(Math.min(maxHeight,dsField.getHeight()));
			}
		}
		int startnum = iParams[1];
	    if(iParams[2] >= 0) {
			startnum++;
	    }
		if(startnum >= lineBreakPos.length) startnum = lineBreakPos.length - 1;
					
		// A database field whose value can be saved passes that value and flag on to its slice.
		if(dsField.getObjectType() == DSTemplatible.DBFIELD && ((DSDBField)dsField).isCanBeSaveDbValue()){
			((DSDBField)field).setCanBeSaveDbValue(true);
			((DSDBField)field).setValue(((DSDBField)dsField).getValue());
		}
		field.setTemplateIndex((short)((JRObjectTemplate)dsField.getTemplate()).getTemplateIndex());
		int hh = field.getHeight();
		// A negative height is clamped to zero.
		if (hh < 0) {
			field.setHeight(0);
		}
		//本页显示的行数，无行显示且高度为0时给字段加上最小行高
		int displayLines = 0;
		// In a normal pass endLine has startLine added (see computeLayout), so the start is
		// subtracted, with -1 counted as 0. In a prep pass endLine is already a count.
		if(!bPrep) {
			displayLines = iParams[2] - (iParams[1]==-1?0:iParams[1]);
		} else {
			displayLines = iParams[2];
		}
	    // A slice with no lines and no height still gets one line's height.
	    if(displayLines == 0 && field.getHeight() == 0) {
			field.setHeight(everyLineHeight);
	    }
 	    if(field.getHeight() > maxHeight) field.setHeight(maxHeight);
	    //如果目标字段不能在本页显示,清空内容并置最小高度
	    if(field.getHeight() < everyLineHeight&&displayLines==-1){
	    	field.setStringValue("");
	    	field.setHeight(1);
	    	int[][] tempLineBreakPos = new int[][]{{0,0},{0,0}};
	    	field.setLineBreakPos(tempLineBreakPos);
	    }
		return field;
    }

	
    /**
     * -1 until a non-prep layout has run. After that it holds the last computed end line, or 2 as
     * the single-line marker set in split.
     */
    private int lastEndLine = -1;
	
    /**
     * 用于计算在当前Field 在当前页面中的排列位置
     * @return 依次为当前DsField的高度，startLine， endLine
     */
    private int[] computeLayout(Vector lines, Font font, int align, int topGap, int bottomGap, int startY, int height, int availableHeight,boolean bPrep){
		int rowNum = lines.size();
		int[] iRet = new int[]{0,-1,-1};
		// True once an earlier normal pass has recorded an end line. It switches from counting
		// from the top of the field to continuing from that line.
		boolean hasDisplayOneLineAtLeast = lastEndLine>=0;
		//初始化参数
		float h = 0.0f;
		int base = 0;
		int totalHeight = 0;
	
		if(highPrecision){
		    h = TextBreaker.charsHeight("j", font, highPrecision);
		    totalHeight = rowNum * Math.round((h+0.5f));//avoid truncate
		}else{
		    // A JFont supplies its own metrics; other fonts use the AWT toolkit's metrics.
		    FontMetrics fm = (font instanceof JFont ? ((JFont) font).getFontMetrics() :
					  Toolkit.getDefaultToolkit().getFontMetrics(font));
		    base = fm.getMaxAscent();
		    h = fm.getHeight();
		    // The leading after the last row is not counted. For example, 10 rows of height 15
		    // with leading 2 total 148.
		    totalHeight = (int)(rowNum * h - fm.getLeading());
		}
		
		int y = topGap;
		int botSpace = 0;
		
		//按对齐方式计算起始y和底部空白
		switch(align){
		case 1:
		case 2:
		case 3:
		case 10:
		    botSpace = Math.max(0,height - topGap - bottomGap - totalHeight);
		    
		    break;
		case 4:
		case 5:
		case 6:
		case 11:
		    // Example: height 200, gaps 2 and 2, total 148 gives y = 2 + 24 = 26 and botSpace 24.
		    y += Math.max(0, (height - topGap - bottomGap - totalHeight)/2);
		    botSpace = Math.max(0, (height - topGap - bottomGap - totalHeight)/2);
		    break;
		case 7:
		case 8:
		case 9:
		case 12:
		    y += Math.max(0, height - topGap - bottomGap - totalHeight);
	
		    botSpace = 0;
		    break;
		default:
		}
		
		// If the text starts below the page's room, the whole room is used and no lines are placed
		// (both line values stay -1).
		if(y >=  startY + availableHeight) {
		    iRet[0] = availableHeight;         
		} else if( y + base >=  startY + availableHeight){
		    if(y<0) y=0;
			
		    if(rowNum == 0) 
		    {
		    	iRet[0] = availableHeight;
		    }
		    else 
		    {
		    	iRet[0] = y;
		    }                
		} else {
		    iRet[0] = y;
		    iRet[1] = lastEndLine;
		    //计算 endLine
		    
		    int canDisplaylines = 0;
		    if(startY > 0){
				// On a continuation page the whole room holds lines. On the first page the
				// alignment offset comes off first; for example, (100 - 26) / 15 gives 4 lines.
				canDisplaylines = (int)(availableHeight/h);
		    }else{
		    	canDisplaylines = (int)((availableHeight-y)/h);
		    }
		    
		    if(hasDisplayOneLineAtLeast){
		    	// The count is capped by the lines that remain, or by all the lines on the first
		    	// page.
		    	canDisplaylines = Math.min(canDisplaylines, rowNum - lastEndLine);
		    }else{
		    	canDisplaylines = Math.min(canDisplaylines, rowNum);
		    }
		    
		    //计算要划分的行数区间 iRet[1]到iRet[2]
		    if(highPrecision){
		    	iRet[0] = (int)((h+0.5f)*canDisplaylines + iRet[0]);
		    }else{
		    	iRet[0] = (int)(h*canDisplaylines + iRet[0]);
		    }
		    // A continuation slice does not repeat the alignment offset.
		    if(hasDisplayOneLineAtLeast) iRet[0] -= y;
	
		    // On the first page the count becomes the index of the last line shown; for example, 4
		    // lines gives 3.
		    if(!hasDisplayOneLineAtLeast) canDisplaylines--;
		    iRet[2] = canDisplaylines;  
		    //已经分过页时，endLine加上起始行
		    if(iRet[1]>0&&!bPrep){
		    	iRet[2]+=iRet[1];
		    }
		    
		    //显示到最后一行时加上底部空白，并限制高度
		    if(iRet[1] + canDisplaylines ==  rowNum - 1 || canDisplaylines == rowNum - 1) {
		    	if(iRet[0] + bottomGap < startY + availableHeight) iRet[0] += bottomGap;
		    	if(iRet[0] + botSpace < startY + availableHeight) iRet[0] += botSpace;
		    	iRet[0] = Math.min(iRet[0], height - startY);
		    	iRet[0] = Math.min(iRet[0], availableHeight);
		    }
		}
	
		// Only normal passes advance the position, so a prep pass can be repeated for the same
		// page.
		if(!bPrep) lastEndLine = iRet[2];
		return iRet;
    }
	
    public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
    }

    public JRecord getRecord() {
		return record;
    }

    public void setRecord(JRecord record){
		this.record = record;
    }
	
}
