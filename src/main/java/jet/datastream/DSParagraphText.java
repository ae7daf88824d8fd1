/*
 * Holds one measured run of paragraph text for report output: a window into a full string, the
 * fonts used to measure it, its placement, and layout flags such as tab, superscript, ellipsis and
 * justification data. Every measurement goes through getText, which applies the start offset, the
 * character count in splitWidth and the ellipsis rule. It then hands the result, with the script
 * font when set and the text font otherwise, to ParagraphTools and converts pixels to units.
 * calculateJustifyWords needs whiteSpaceWidth set first and fills words and wordsPosition.
 * readProperties, writeProperties and propLength must agree field for field on the byte layout.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.FontSets;
import jet.util.VersionControlable;

/**
 * 有關入資工作文字的類。
 */
public class DSParagraphText extends JRVisiableResult {

	//文字內容
	private String fullText;
	
	/**
	 * Font for measuring when scriptFont is null; getTextHeight, getTextBaseLineY and
	 * getTextLeading measure with it, and the size constructor builds it through createFont.
	 */
	private Font textFont=null;
	//上下標時使用的文字字形
	private Font scriptFont= null; 
	//起始字元位置
	private int startCharNum = 0;
	//截斷寬度
	private int splitWidth = 0;
	//空白寬度
	private int[] whiteSpaceWidth;
	//是否是field
	private boolean isField = false;
	//是否是Tab(直接定位至下一個tab stop)
	private boolean isTab = false;
	//是否是列尾
	private boolean isEnd = false;
	//存放價值的物件
	private DbValue dbValue = null;
	//行間距
	private int lineSpacing = 0;
	//x坐標
	private int textX = 0;
	//y坐標
	private int textY = 0;
	//上下標
	private boolean superscript = false;
	/**
	 * Only stored, serialized and copied here, together with superscript; setScript sets both at
	 * once.
	 */
	private boolean subscript = false;
	//當文字分散對齊時之各單詞
	private Vector words = new Vector();
	//各單詞的位置
	private int[] wordsPosition;
	//字高
	private int textHeight = -1;
	//文字的基線
	private int textBaseLineY = -1;
	
	//是否需要高精度
	private boolean precision = true;
	//ID，主要做report layout中使用
	private int queryID = -1;
	//是否需要打ellipsis
	private boolean needEllipsis = false;
	//ellipsis的index
	private int ellipsisIndex = 0;
	//文字是否是數字
	private boolean isNumber = false;

//	是否為空白的
	private boolean invisible=false;
	
	/**
	 * 建構子。
	 */
	public DSParagraphText() {}

	/**
	 * 建構子。
	 * @param text String 文字內容。
	 * @param font Font 文字的字型。
	 */	
	public DSParagraphText(String text, Font font) {
		// Keeps the font reference as given; the text may be null, which getText turns into an
		// empty string.
		fullText = text;
		textFont = font;
	}
	
	/**
	 * 建構子。
	 * @param text String 文字內容。
	 * @param size int 字型大小。
	 */	
	public DSParagraphText(String text, int size) {
		// The font comes from createFont, so it is always bold in one fixed family at the given
		// size.
		fullText = text;
		textFont = createFont(size);
	}
	
	/**
	 * 設定文字。
	 * @param text String 文字內容。
	 */
	public void setText(String text) {
		fullText = text;
	}
	/**
	 * 傳回當前文字(自StartCharNum至SplitNum)。
	 * @return String 當前文字(自StartCharNum至SplitNum)。
	 */
	public String getText() {
		// Returns an empty string for null text so callers never measure null.
		if (fullText == null) {
			return ""; //資料庫中取得值有可能為空值
		} else {
			String tempText;
			// splitWidth is used as a character count, not a width, and zero means to the end.
			// Example: fullText "abcdefgh", startCharNum 2, splitWidth 3 gives "cde"; splitWidth 0
			// gives "cdefgh". Out-of-range values throw StringIndexOutOfBoundsException.
			if (splitWidth == 0) {
				tempText = fullText.substring(startCharNum);
			} else {
				tempText = fullText.substring(startCharNum, splitWidth + startCharNum);
			}
			
			// With ellipsis on and isNumber false, an ellipsisIndex above 2 keeps ellipsisIndex-2
			// characters and appends "...", so index 6 on "abcdefgh" gives "abcd...". An index of
			// exactly 2 keeps one character. Numbers, and every other case such as text no longer
			// than ellipsisIndex-2, yield an empty string.
			if(needEllipsis){
				if(ellipsisIndex > 2 && !isNumber && tempText.length() > ellipsisIndex-2)
					tempText = tempText.substring(0, ellipsisIndex-2) + "...";
				else if(ellipsisIndex == 2 && !isNumber)
					tempText = tempText.substring(0, ellipsisIndex-1) + "...";
				else
					tempText = "";
			}
		
			return tempText;
		}
	}

	/**
	 * 
	 * 傳回全部文字。
	 * @return String 全部文字。
	 */
	public String getAllText() {
		// Returns the raw string, which may be null, with no windowing or ellipsis.
		return fullText;
	}
	/**
	 * Does not clear the cached textHeight or textBaseLineY, so those keep values measured with
	 * the earlier font.
	 */
	public void setFont(Font font) {
		textFont = font;
	}
	
	/**
	 * When set, width, wrap, decimal-position and justify measurements use this font instead of
	 * textFont.
	 */
	public void setFontWhenScript(Font font) {
		scriptFont = font;
	}
	
	/**
	 * 設定起始字元位置。
	 * @param num int 起始字元位置。
	 */
	public void setStartCharNum(int num) {
		startCharNum = num;
	}
	
	/**
	 * 傳回文字起始字元位置。
	 * @return int 文字起始字元位置。
	 */
	public int getStartCharNum() {
		return startCharNum;
	}
	
	/**
	 * 設定截斷寬度。
	 * @param w int 截斷寬度。
	 */
	public void setSplitWidth(int w) {
		// Counts characters, because getText and getSplitText pass it as a substring length.
		splitWidth = w;
	}
	
	/**
	 * 傳回截斷寬度。
	 * @return int 截斷寬度。
	 */
	public int getSplitWidth() {
		return splitWidth;
	}
	
	public String getSplitText() {
		// Same window as getText but without the null guard or the ellipsis rule; a null fullText
		// throws NullPointerException here.
		if (splitWidth == 0) {
			return fullText.substring(startCharNum);
		} else {
			return fullText.substring(startCharNum, splitWidth + startCharNum);
		}
	}
	
	/**
	 * 傳回當前文字的寬度。
	 * @return int 當前文字的寬度。
	 */
	public int getTextWidth() {
		// A tab reports the inherited getWidth() rather than a measured width.
		if(isTab){
			return getWidth();
		}else
		{
			// Measures the ellipsis-applied text in pixels at the chosen precision, then converts
			// it to report units.
			if (scriptFont == null){
				return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText(), textFont, precision));
			}else{
				return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText(), scriptFont, precision));
			}
		}
	}

	/**
	 * 上下標高
	 * @return int
	 */
	public int getScriptTextH(){
		// Measured with scriptFont only and not cached, unlike getTextHeight.
		return Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), scriptFont, precision)));
	}
	
	/**
	 * 傳回文字高度
	 * @return int
	 */
	public int getTextHeight(){
		// 字高只計算一次並快取
		if (textHeight == -1 && textFont != null)
			textHeight = Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), textFont, precision)));
		// -1 marks not yet measured and stays while textFont is null. Once set, the value is kept
		// even if the text or font change, and readProperties overwrites it with the stored
		// height.
		return textHeight;
	}
	
	/**
	 * 回傳load字樣式處理過後的高度
	 * @return
	 */
	public int getTextHeightWhenScript(){
		// Same measurement as getTextHeight but recomputed on each call, so it reflects the
		// current text.
		return Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), textFont, precision)));
	}
	
	/**
	 * 傳回第一個小數點以前文字的寬度。
	 * @return int 文字的寬度。
	 */
	public int getBeforeDecimalWidth() {
		// Width up to the first decimal point as computed by ParagraphTools; the script font wins
		// when set.
		if (scriptFont == null) {
			return Unit.convertPixelToUnit(ParagraphTools.getWidthBeforeFirstDecimalUsePrecision(getText(), textFont, precision));
		} else {
			return Unit.convertPixelToUnit(ParagraphTools.getWidthBeforeFirstDecimalUsePrecision(getText(), scriptFont, precision));
		}
	}
	
	/**
	 * 傳回可接受的寬度下當前文字換行的位置。
	 * @param useableWidth int 可接受的寬度。
	 * @return int[] 文字換行的位置。
	 */
	public int[] getWrapPostion(int useableWidth) {
		if (scriptFont == null){
			// The available width arrives in units and is converted to pixels before
			// ParagraphTools finds the break positions.
			return ParagraphTools.getWrapPostionUsePrecision(getText(), textFont, Unit.convertUnitToPixel(useableWidth), precision);
		}else{
			return ParagraphTools.getWrapPostionUsePrecision(getText(), scriptFont, Unit.convertUnitToPixel(useableWidth), precision);
		}
	}
	
	/**
	 * 取得係放不下時,需換行文字的位置
	 * @return
	 */
	
	public int getWrapPostion(){
		// Searches the whole current text, from 0 to its length, for the last break position.
		return ParagraphTools.lastBreakPos(0,getText().length(),getText());
	}
	/**
	 * 以字型大小建立字型。
	 * @param size int 字型大小。
	 * @return Font 字型。
	 */
	private Font createFont(int size) {
		// The font comes from FontSets by family, style and size rather than being built directly.
		return FontSets.getFont("Arial", Font.BOLD, size);
	}
	
	/**
	 * 取得此文字的字型。
	 * @return Font 字型。
	 */
	public Font getTextFont() {
		return textFont;
	}
	
	public Font getScriptFont() {
		return scriptFont;
	}
	
	/**
	 * 取得文字的開頭
	 * @return
	 */
	public int getBeforeWordWNum(){
		return ParagraphTools.getBeforeWordWNum(getText());
	}
	
	/**
	 * 取得文字的結尾
	 * @return
	 */
	public int getAfterWordWNum(){
		return ParagraphTools.getAfterWordWNum(getText());
	}
	
	/**
	 * 取得單詞間空白的數量
	 * @return
	 */
	public int getWhiteSpaceNum(){
		// Counts over the ellipsis-applied text from getText, not over the full string.
		return ParagraphTools.getWhiteSpaceNum(getText());
	}
	
	/**
	 * 取得單詞間空白的Width
	 * @return int[]
	 */
	public int[] getWhiteSpaceWidth(){
		return whiteSpaceWidth;
	}
	
	/**
	 * 設定當文字對齊方式為分散時對齊單詞間的空白的寬度
	 * @param width int[]
	 */
	public void setWhitSpaceWidth(int[] width){
		// Keeps the caller's array itself, so later edits to it change the gaps that
		// calculateJustifyWords reads.
		whiteSpaceWidth = new int[width.length];
		whiteSpaceWidth = width;
	}
	
	@Override
	protected void readProperties(DataInput in, DSDataStreamable ds)
			throws IOException, JRStopEngineException {
		
		// Field order must match writeProperties exactly; the superclass reads its part first.
		super.readProperties(in, ds);
		fullText= in.readUTF();
		startCharNum=	in.readInt();
		splitWidth =	in.readInt();
		isTab		=	in.readBoolean();
		lineSpacing	=	in.readInt();
		textX		=	in.readInt();
		textY		=	in.readInt();
		superscript	= 	in.readBoolean();
		subscript	=	in.readBoolean();
		// A flag byte says whether gap widths follow; a stored length of zero leaves
		// whiteSpaceWidth as it was.
		if(in.readBoolean()){
			int whiteSpaceLength	=	in.readInt();
			if (whiteSpaceLength > 0) {
				whiteSpaceWidth	= new int[whiteSpaceLength];
				for (int i=0; i<whiteSpaceLength; i++) {
					whiteSpaceWidth[i]	=	in.readInt();
				}
			}
		}
		// All word strings come before all their positions. Words are appended to the existing
		// vector, so reading into a used object keeps its old words.
		int wordsNum				=	in.readInt();
		if ( wordsNum > 0) {
			wordsPosition			=	new int[wordsNum];
			for (int i=0; i<wordsNum; i++)
				words.add(in.readUTF());
			for (int i=0; i<wordsNum; i++ ) {
				wordsPosition[i] = in.readInt();
			}
		}
		textHeight	=	in.readInt();
		// The stream must implement VersionControlable or the cast throws ClassCastException.
		// Streams below the version gate end after textHeight, so their ellipsis fields keep their
		// defaults.
		int ver = ((VersionControlable)in).getVersion();
		if(ver >= 263680 || ver==0)
		{
			needEllipsis	=	in.readBoolean();
			ellipsisIndex	=	in.readInt();
			isNumber	=	in.readBoolean();
		}	
	}

	@Override
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// Null text is written as an empty string, so after a round trip getAllText returns ""
		// instead of null.
		out.writeUTF(fullText == null ? "" : fullText);
		out.writeInt(startCharNum);
		out.writeInt(splitWidth);
		out.writeBoolean(isTab);
		out.writeInt(lineSpacing);
		out.writeInt(textX);
		out.writeInt(textY);
		out.writeBoolean(superscript);
		out.writeBoolean(subscript);
		// Writes a presence flag first, then the length and each value.
		if(whiteSpaceWidth != null){
			out.writeBoolean(true);
			out.writeInt(whiteSpaceWidth.length);
			for(int i=0; i<whiteSpaceWidth.length; i++)
				out.writeInt(whiteSpaceWidth[i]);
		}else{
			out.writeBoolean(false);
		}
		// Takes the count from words.size(), so wordsPosition must hold at least that many
		// entries.
		int wordsNum = words.size();	
		out.writeInt(wordsNum);
		if(wordsNum > 0){
			for(int i=0; i<wordsNum; i++){
				out.writeUTF((String)words.elementAt(i));					
			}
			for(int i=0; i<wordsNum; i++){
				out.writeInt(wordsPosition[i]);			
			}			
		}
		out.writeInt(textHeight);
		// The ellipsis fields are always written, matching the newest read layout.
		out.writeBoolean(needEllipsis);
		out.writeInt(ellipsisIndex);
		out.writeBoolean(isNumber);
	}

	@Override
	protected int propLength() {
		// Must equal the bytes writeProperties emits: writeUTF adds a 2-byte length before the
		// modified UTF-8 bytes, each int takes 4 bytes and each boolean 1. Example: text "ab" with
		// UTFLength 2, no gap array and no words gives 4+8+1+4+8+2+1+4+4+1+4+1 = 42 bytes beyond
		// the superclass.
		int length=super.propLength();
		length+=2+UTFLength(fullText == null ? "" : fullText);
		length+=4+4;// sc+ss;
		length+=1;// boolean
		length+=4;// int
		length+=4+4;
		length+=1+1;// 2 scrip
		if(whiteSpaceWidth != null){
			length+=1;
			length+= 4+4*(whiteSpaceWidth.length);
		} else{
			length+=1;
		}
		int wordsNum = words.size();
		int wordsSize = 0;
		length+=4;//wordsNum
		if(wordsNum > 0){
			for(int i=0; i<wordsNum; i++)
				wordsSize += (2+UTFLength((String)words.elementAt(i)));
			length += wordsSize;
			for(int i=0; i<wordsNum; i++)
				length+=4;//position value
		}
		length+=4;// 1 int
		length+=1;// 1 boolean
		length+=4;// 1 int
		length+=1;// 1 boolean
		return length;
	}
	
	@Override
	public Object copyObject(){
		// dup fills a fresh instance and returns it.
		return this.dup(new DSParagraphText());
	}
	
	public DSParagraphText dup(DSParagraphText obj) {
		// Arrays and the words vector are cloned, so later changes to this object's arrays do not
		// reach the copy, while fonts are shared. isField, isEnd, dbValue, precision, queryID,
		// invisible and textBaseLineY are not copied and keep the new object's defaults.
		super.dup(obj);
		obj.fullText = fullText;
		obj.startCharNum = startCharNum;
		obj.splitWidth = splitWidth;
		obj.isTab = isTab;
		obj.lineSpacing = lineSpacing;
		obj.textX = textX;
		obj.textY = textY;
		obj.subscript = subscript;
		obj.superscript = superscript;
		obj.whiteSpaceWidth = (whiteSpaceWidth == null) ? null : whiteSpaceWidth.clone();
		obj.words = (words == null) ? null : (Vector)words.clone();
		obj.wordsPosition = (wordsPosition == null) ? null : wordsPosition.clone();
		obj.textHeight = textHeight;
		obj.textFont = textFont;
		obj.scriptFont = scriptFont;
		obj.needEllipsis = needEllipsis;
		obj.ellipsisIndex = ellipsisIndex;
		obj.isNumber = isNumber;
		return obj;
	}
	
	/**
	 * 取得原始資料轉成所需格式的資料。
	 */
	public String getFormatText(){
		// Returns getText, so the window and ellipsis rule apply here too.
		return getText();
	}
	
	//內部專用，執行需要行距作業時使用
	public void setIsField(boolean is){isField = is;}
	public boolean getIsField(){return isField;}
	
	/**
	 * 設定是否將此文字設為Tab
	 * @param isTab boolean
	 */
	public void setIsTab(boolean isTab){this.isTab = isTab;}
	/**
	 * 回傳是否為Tab
	 * @return boolean
	 */
	public boolean getIsTab(){return isTab;}
	
	/**
	 * 若此物件為列尾之物件
	 * @param isEnd boolean
	 */
	public void setIsEnd(boolean isEnd){this.isEnd = isEnd;}
	/**
	 * 回傳true時，表此物件為列尾
	 * @return boolean
	 */
	public boolean getIsEnd(){return isEnd;}
	
	/**
	 * 記錄欄位原始的資料
	 * @return DBValue
	 */
	public DbValue getDbValue(){return dbValue;}
	
	/**
	 * 設定欄位的原始db Value
	 * @param value DbValue
	 */
	public void setDbValue(DbValue value){dbValue = value;}
	
	/**
	 * 設定行間距
	 * @param spacing int
	 */
	public void setLineSpacing(int spacing){lineSpacing = spacing;}
	/**
	 * 回傳行間距
	 * @return int
	 */
	public int getLineSpacing(){return lineSpacing;}
	
	/**
	 * 取得textX位置
	 * @return int
	 */
	public int getTextX(){return textX;}
	public int getTextY(){return textY;}

	// 基線只計算一次並快取
	public int getTextBaseLineY(){
		 // Cached with -1 meaning not yet measured, always measured with textFont, and not reset
		 // by setText or setFont.
		 if(textBaseLineY == -1)
				textBaseLineY = (int)Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), textFont));
			return textBaseLineY;
	}
	
	public int getScriptBaseLineY(){
		// Recomputed on every call with scriptFont.
		return (int)(Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), scriptFont)));
	}
	
	public int getTextLeading(){
		return (int)(Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), textFont)));
	}
	
	public int getScriptLeading(){
		return (int)(Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), scriptFont)));
	}
	
	/**
	 * 設定textX、textY
	 * @param textX int
	 * @param textY int
	 */
	public void setTextXY(int textX, int textY){this.textX = textX; this.textY = textY;}
	
	/**
	 * 設定此文字為上標或下標
	 * @param supers boolean 上標 true
	 * @param subs boolean 下標 true
	 */
	public void setScript(boolean supers, boolean subs){
		// Both flags are set together; nothing here stops both from being true.
		this.superscript = supers;
		this.subscript = subs;
	}
	/**
	 * 回傳是否是上標
	 * @return boolean 若為true則為上標
	 */
	public boolean getSuperscript(){return superscript;}
	/**
	 * 回傳是否是下標
	 * @return boolean 若為true則為下標
	 */	
	public boolean getSubscript(){return subscript;}
	
	/**
	 * 將此文字的單詞取出(當文字是被分散對齊時才會有此資料)
	 * @return Vector
	 */
	public Vector getWords(){return words;}
	
	/**
	 * 取出單詞的位置(當文字是被分散對齊時才會有此資料)
	 * @return int[]
	 */
	public int[] getWordsPosition(){return wordsPosition;}
	
	/**
	 * 依單詞間空白的寬度計算分散對齊時的單詞及其位置
	 */
	public void calculateJustifyWords(){
		int start = 0;
		int index = 0;
		int temp = 0;
		boolean isWord=true;
		int textL = getText().length();
		Vector tempWords=new Vector();
		
		// With no gap widths, the whole current text becomes the single word at position 0.
		if(whiteSpaceWidth == null || whiteSpaceWidth.length == 0){
			if(words != null && words!=null && words.size() > 0)
				words.removeAllElements();
			words.add(getText());
			wordsPosition = new int[1];
			wordsPosition[0] = 0;
		}else{
			// Splits the text into tokens, each token after the first carrying the single space
			// before it. isWord stays true only until the first non-space character, so only a
			// leading run of spaces is gathered whole into the first token; a later run of n
			// spaces gives n-1 one-space tokens before the spaced word. Example: "ab cd ef" gives
			// "ab", " cd", " ef", and "  ab cd" gives "  ab", " cd".
			char[] cha=getText().toCharArray();
			for(int i=0; i<textL; ){
				StringBuffer word=new StringBuffer();
				word.append(cha[i]);
				int tempI=i;
				if(cha[i]==' '){
					i++;
					for(int j=tempI+1; j<textL; j++){
						if(cha[j]==' '){
							if(isWord)
								word.append(cha[j]);
							else
								break;								
						}else{
							word.append(cha[j]);
							i=j+1;	
							isWord=false;
						}									
					}
					tempWords.add(word.toString());
				}else{
					isWord=false;
					i++;
					for(int j=tempI+1; j<textL; j++){
						if(cha[j]==' '){
							if(isWord)
								;
							else{
								i=j;
								break;
							}									
						}else{
							word.append(cha[j]);
							i=j+1;	
							isWord=false;
						}									
					}
					tempWords.add(word.toString());					
				}
			}
			 int wordsNum = tempWords.size();
			// 計算文字分散後所造成的距離誤差
			int  errorWidth = ParagraphTools.getErrorWidth(getText(), tempWords, scriptFont != null ? scriptFont : textFont);
			 int[] tempWordsPosition = new int[wordsNum];
			 // For each whitespace that getWhiteSpaceNum counts in a token, the next gap width is
			 // added before the token is placed; once the gaps run out, index still grows but
			 // nothing is added. Example: gaps {30,40}, tokens "ab", " cd", " ef" with one counted
			 // space in each after the first, widths 20 and 25, and errorWidth 0 give positions 0,
			 // 50 and 115.
			 for(int i=0; i < wordsNum; i++){
				 int whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String)tempWords.elementAt(i));
				 for(int j=0; j<whiteSpaceNum; j++){					 
					 if(index+1 <= whiteSpaceWidth.length)
						 start += whiteSpaceWidth[index];					 
					 index++;
				 }				 
				 tempWordsPosition[i] = start;				 
				start = start + measureTextWidth((String)tempWords.elementAt(i)) -errorWidth;
			 }
			 
			 // The second pass turns gaps into trailing space padding: each token but the last
			 // gets round(gap / space width) + 1 spaces for the gap before the next token. The
			 // division is integer, so gap 35 with space width 10 gives 3 + 1 = 4 spaces. A zero
			 // space width throws ArithmeticException.
			 Vector splitWords = new Vector();
			 index = 0;
			 for(int i=0; i < wordsNum; i++){
				 int splitWidth = 0;
				 int splitSpaceNum = 0;
				 StringBuffer spaces = new StringBuffer();

				 int whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String)tempWords.elementAt(i));
				 // A first token with leading spaces adds an extra entry of padding spaces alone,
				 // then the token with its padding; splitWidth is not reset between the two, so
				 // the second count includes the leading gap as well.
				 if(i==0 && whiteSpaceNum >0){					 
					 for(int j=0; j<whiteSpaceNum; j++){
						 if(index+1 <= whiteSpaceWidth.length)
							 splitWidth +=  whiteSpaceWidth[index];
						 index++;
					 }
					 splitSpaceNum = Math.round(splitWidth/measureTextWidth(" "));					 
					 for(int k=0; k<splitSpaceNum; k++)
						 spaces.append(' ');					 
					 splitWords.addElement(spaces.toString());
					 if(wordsNum == 1){
						splitWords.addElement((String)tempWords.elementAt(i)); 
					 }else{
						spaces = new StringBuffer();
						spaces.append((String)tempWords.elementAt(i));
						whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String)tempWords.elementAt(i+1));
						for(int j=0; j<whiteSpaceNum; j++){
							if(index+1 <= whiteSpaceWidth.length)
								splitWidth +=  whiteSpaceWidth[index];
							index++;
						}
						splitSpaceNum = Math.round(splitWidth/measureTextWidth(" ")) + 1;
						 for(int k=0; k<splitSpaceNum; k++)
							 spaces.append(' ');	
						 splitWords.addElement(spaces.toString());	
					 }					 
				 }else{
					 splitWidth = 0;
					 spaces = new StringBuffer();
					 spaces.append((String)tempWords.elementAt(i));					 
					 // The last token gets no padding and ends the loop.
					 if(i == wordsNum-1){						 					
						 splitWords.addElement(spaces.toString());
						 break;
					 }
					 whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String)tempWords.elementAt(i+1));
					 for(int j=0; j<whiteSpaceNum; j++){
						 if(index+1 <= whiteSpaceWidth.length)
							 splitWidth += whiteSpaceWidth[index];
						 index++;	
					 }
					 splitSpaceNum = Math.round(splitWidth/measureTextWidth(" ")) + 1;
					 for(int k=0; k<splitSpaceNum; k++)
						 spaces.append(' ');	
					 splitWords.addElement(spaces.toString());	
				 }
			 }			 
			// Only the leading-space case adds an extra entry; positions then shift up by one,
			// with 0 for the padding entry, so wordsPosition lines up with words.
			if(splitWords.size() > tempWords.size()){
				wordsPosition = new int[splitWords.size()];
				wordsPosition[0] = 0;
				for(int n=0; n<tempWordsPosition.length; n++)
					wordsPosition[n+1] = tempWordsPosition[n];
				words = (Vector)splitWords.clone();
			}else{
				wordsPosition = tempWordsPosition.clone();
				words = (Vector)splitWords.clone();
			}				
		}		
	}

	/**
	 * Shared width helper: the script font when set, else textFont, in units.
	 */
	private int measureTextWidth(String s) {
		if(scriptFont == null)
			return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(s, textFont, precision));	
		else
			return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(s, scriptFont, precision));	
	}
	
	/**
	 * 設定text是否需要高精度
	 * @param is boolean
	 */
	public void isHighPrecision(boolean is){this.precision = is;}
	/**
	 * 取得文字的精度
	 * @return boolean 若為true則須用高精度
	 */
	public boolean getPrecision(){return precision;}
	
	/**
	 * 取得queryID，用以判定是否兩個文字物件來自同一個field
	 * @return
	 */
	public int getQueryID(){return queryID;}
	public void setQueryID(int queryID){this.queryID = queryID;}
	/**
	 * 設定是否需要打ellipsis
	 * @param need
	 */
	public void setNeedEllipsis(boolean need){needEllipsis = need;}
	/**
	 * 設定ellipsisIndex
	 * @param index int
	 */
	public void setEllipsisIndex(int index){ellipsisIndex = index;}
	
	public void setIsNumber(boolean is){isNumber = is;}
	public boolean isNumber(){return isNumber;}
	
//	是否為空白的物件
	public boolean isInvisible(){
		return  invisible;}

	public void setInvisible(boolean isInvisible){ invisible=isInvisible; }
	
//	傳回須換行或斷字的索引值
	public int getBreakKeyIndex(){return ParagraphTools.getBreakKeyIndex(getText());}
	
//	傳回成果斷字或換行前的index的文字寬度
	public int getBefortBreakKeyWidth(int breakIndex){
		// breakIndex must lie within the ellipsis-applied text from getText or substring throws; a
		// tab again reports getWidth().
		if(isTab){
			return getWidth();
		}else
		{
			if (scriptFont == null){
				return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText().substring(0,breakIndex), textFont, precision));
			}else{
				return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText().substring(0,breakIndex), scriptFont, precision));
			}
		}
	
}
	

}// end DSParagraphText.java
