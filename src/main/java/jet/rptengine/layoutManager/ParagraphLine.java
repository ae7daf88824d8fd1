/*
 * Fits a paragraph's inline results (text runs, tab symbols, database fields and pictures) onto
 * one line of fixed width and height. When an object crosses the right edge, that object is split
 * and the rest is kept for the next line. Objects are appended to children, getEndX assigns their
 * x positions including tab stops, and isElementSplit decides whether the line is full.
 * dealWithLineElement then divides children into lineElements, which ParagraphTextTools lays out
 * into the inherited elements vector, and unProcessComps, which carry over. addElement() restarts
 * from the carried-over objects, finishLine lays out whatever is still pending, and dealWithLine
 * sets vertical positions from the spacing settings. The breaking flag, splitType and the overflow
 * flags persist between calls and steer how the next call treats pending objects.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.rptengine.creator.ExecuteEnv;

/**
 * A paragraph line.
 */
public class ParagraphLine extends Line {
  /**
   * Objects being fitted onto this line; while no split has happened, each added object is kept
   * both here and in unProcessComps, and getEndX writes their x positions.
   */
  Vector children = new Vector();

  /**
   * Origin for x positions in getEndX and getBreakKeyEndX; the right limit of the line is startX +
   * lineWidth.
   */
  int startX = 0;

  /**
   * Width available for content; init and setLineWidth keep it equal to width, and a child ending
   * past startX + lineWidth triggers a split.
   */
  private int lineWidth = 0;

  /**
   * Objects carried to the next line: the remainder of a split, objects not yet fitted, or all
   * objects when the line breaks. addElement() uses it as its work list unless breaking is set.
   */
  private Vector unProcessComps = new Vector();

  /**
   * Objects that fit before the split point, including a head fragment of a split text or field;
   * input to ParagraphTextTools.layoutLineElements.
   */
  private Vector lineElements = new Vector();

  /**
   * Alignment code passed to layoutLineElements; finishLine lays out the value 3 as 0 for the
   * final part of the paragraph.
   */
  private int paragraphAlignment = 0;

  /**
   * -1 in the normal case; dealWithLineElement sets 2 for a picture or 3 otherwise when exactly
   * one object is pending and nothing fitted, which makes the next addElement() call use
   * handleSplitType instead of dealWithLineElement.
   */
  private int splitType = -1;

  /**
   * Start character of the text last split by dealWithLineElement; resetSplitStart and the
   * breaking path of addElement() rewind a text to this position.
   */
  private int splitStartChar = 0;

  private boolean endline = false;

  /**
   * Room from a trailing picture's x to the line end, computed by getEndX and used to scale that
   * picture when isAutoFit is set.
   */
  private int autoFitWidth = 0;
  
  /**
   * When true, a trailing picture is scaled to autoFitWidth and placed on the line instead of
   * being carried over.
   */
  boolean  isAutoFit = false;
  /**
   * is the line max height line
   */
  public boolean isMaxLine = false;

  /**
   * true selects multiple spacing, where spacingLine scales the text height; false treats a
   * positive spacingLine as a minimum height and a zero or negative one as a fixed height given by
   * its absolute value.
   */
  public boolean spacingType = true;

  public float spacingLine = 0;

  /**
   * if the line put in break region is counted
   */
  public boolean layoutBreakLine = false;

  /**
   * max line section hight
   */
  public int containerMaxH = 0;

  /**
   * Keys of split field parts, each ending in an underscore and a number; splitting a dirty field
   * appends the last key with its number raised by one. setAllFieldKey stores the caller's Vector
   * itself, so the caller sees the additions.
   */
  private Vector allFieldKeys = new Vector();

  /**
   * Widths of split field parts; a field split replaces the last entry with the fitting width and
   * appends the remainder.
   */
  private Vector splitWidths = new Vector();

  /**
   * Must be set before a line ends with a DSDBField, since getSplitElementIndex and
   * dealWithLineElement call env.isDirtyField on it.
   */
  ExecuteEnv env;

  /**
   * Set when the last height check found the line taller than its area; a second overflow in a row
   * turns on layoutBreakLine.
   */
  private boolean lineOverflow = false;
  
  /**
   * When true, leading blanks are removed at the start of each line, and a split inside a word
   * marks the head fragment for an ellipsis and moves the split to the next word position.
   */
  private boolean doSpecialWordwrap = false;

  /**
   * When true, isElementSplit ignores the width limit, so only a break key can split the line.
   */
  private boolean noBreakLine = false;
  
  /**
   * Instance names whose width getEndX and getBreakKeyEndX do not count; null means every object
   * counts. It is also passed to the layout and height helpers.
   */
  private Vector<String> invisibleList = null;

  /**
   * Constructor.
   * @param X x coord of the line
   * @param Y y coord of the line
   * @param width container width
   * @param maxHeight container max height
   */
  public ParagraphLine(int X, int Y, int width, int maxHeight) {
    super(X, Y, width, maxHeight);
  }

  /**
   * Resets position and size so the object can be reused for another line.
   */
  public void init(int X, int Y, int width, int maxHeight) {
    this.Y = Y;
    this.X = X;
    this.width = width;
    this.availableWidth = width;

    this.lineWidth = width;

    this.maxHeight = maxHeight;
    // Only the inherited elements are cleared; children, lineElements and unProcessComps keep
    // their content, so removeAllElements is needed for a fully fresh line.
    elements.removeAllElements();
  }

  public void setEndline(boolean b) {
    endline = b;
  }

  public boolean getEndline() {
    return endline;
  }

  public Vector getUnProcessComps() {
    return this.unProcessComps;
  }

  /**
   * Check if the line has no children.
   * 
   * @return true if the line is empty
   */
  @Override
  public boolean isEmpty() {
    // Looks at children only; unProcessComps and the laid-out elements are not consulted.
    return this.children.size() == 0;
  }

  
  /**
   * If there are enough storage space to add the object, add the object to
   * this line container; otherwise, set the object to be the first object of
   * the next line,
   * 
   * @param dsObj
   *          The jet object to be added.
   * @return true if the line had to be split.
   */
  public boolean addElement(JRObjectResult dsObj) {
    children.addElement(dsObj);
    // With special wordwrap, leading blanks of the first object on the line are dropped before it
    // is measured.
    if(doSpecialWordwrap && children.size()  == 1){
    	this.removeFirstBlankSpace(children);
    }
    // Unless a break key is present, this also writes x positions into all children through
    // getEndX.
    boolean isSplit = isElementSplit();
    if (isSplit) {
    	// Divides children into the fitting lineElements and the carried-over unProcessComps, then
    	// lays out the fitting part horizontally.
    	dealWithLineElement();
    	Vector lineE = ParagraphTextTools.layoutLineElements(this.lineElements, this.X,
			        this.width, this.paragraphAlignment,this.invisibleList);
    	// Height of the candidate line under the spacing settings; dealWithOneLineSpace may switch
    	// on layoutBreakLine after two overflowing lines in a row.
    	int maxH = getForBreakHeight(lineE);
        this.dealWithOneLineSpace(maxH,this.maxHeight);
        // A line at least as tall as the remaining height (>= here, > in finishLine) is not
        // placed: breaking is set, and every object in children, including the one just added, is
        // rewound, gets x 0 and becomes pending for the next region. In layoutBreakLine mode this
        // check is skipped and the line is kept.
        if(maxH >= this.maxHeight && !this.layoutBreakLine){
        	breaking = true;
            resetSplitStart((JRVisiableResult)dsObj);
            this.unProcessComps.removeAllElements();
            for(int i=0;i<this.children.size();i++){
                ((JRVisiableResult)this.children.elementAt(i)).setX(0);
                this.resetSplitStart((JRVisiableResult)this.children.get(i));
                this.unProcessComps.add(this.children.get(i));
            }
            this.children.removeAllElements();
            this.lineElements.removeAllElements();
            this.elements.removeAllElements();
        }else{
        	// The line fits, so its laid-out objects are appended to elements.
        	for(int i=0;i< lineE.size();i++){
        		elements.addElement(lineE.get(i));
        	}
        }
    } else {
      // No split yet: the object stays in children and is also queued as pending, so finishLine
      // can lay it out if no more objects arrive.
      this.unProcessComps.add(dsObj);
    }

    return isSplit;
  }
  
  /**
   * get the maxHeight of one line
   * @param lineE
   */
  
  public int getForBreakHeight(Vector lineE)
  {
	  // With multiple spacing and only text, or with other objects and spacing above 1, the height
	  // is the tallest object in lineE; otherwise getLineSpacing decides. haveOtherObject and
	  // getLineSpacing read the committed elements vector, not lineE.
	  if(spacingType)
	  {
		  if(!haveOtherObject())
		  {
			  return ParagraphTextTools.getMaxHeight(lineE,invisibleList);
		  }
		  else
		  {
			  if(spacingLine > 1)
			  {
				  return ParagraphTextTools.getMaxHeight(lineE,invisibleList);
			  }
			  else
			  {
				  return this.getLineSpacing();
			  }
		  }
	  }
	  else
	  {
		  return this.getLineSpacing();
	  }
  }
  /**
   * Lay out the pending objects of the line: add them to this line container
   * until the line has to be split; the remaining objects are kept for the
   * next line.
   * 
   * @return true if the line had to be split.
   */
  public boolean addElement() {
    // The work list is children when a break is being redone, else the pending objects; it is
    // copied because removeAllElements below clears both sources.
    int index = 0;
    int j = 0;
    Vector children1 = new Vector();

    if (breaking) {
        for(int i=0;i<this.children.size();i++){
          children1.add(this.children.get(i));
        }
      } else {
        for(int i=0;i<this.unProcessComps.size();i++){
          children1.add(this.unProcessComps.get(i));
        }
      }

    removeAllElements();
    index = 0;
    boolean isSplit = false;
    // Re-adds the objects one at a time until the first split; index ends as the last consumed
    // position, or -1 when every object of the work list stays pending.
    for (int i = 0; i < children1.size(); i++) {

      children.addElement(children1.get(i));
      isSplit = isElementSplit();
      
      
      if (isSplit) {
        // A normal split runs the full split search; a single object that could not fit on the
        // previous attempt (splitType set) goes through handleSplitType, which places it alone or
        // pushes it back.
        if(splitType == -1){
        	dealWithLineElement();
        }else{
        	handleSplitType();
        }
        Vector lineE = ParagraphTextTools.layoutLineElements(this.lineElements, this.X,
				        this.width, this.paragraphAlignment,this.invisibleList);
        int maxH = getForBreakHeight(lineE);
      
        // Too tall to place: the line breaks and, with index -1, the whole work list becomes
        // pending again. The height check applies only when splitType is -1, so an object that
        // handleSplitType placed while leaving splitType set is kept even when tall.
        if(maxH >= this.maxHeight && splitType == -1 && !this.layoutBreakLine){
        	breaking = true;
        	// children grows in step with children1, so children.get(i) is the object just added;
        	// a split text is rewound to splitStartChar.
        	if (children.size() > 0 && children.get(i) instanceof DSParagraphText) {
                ((DSParagraphText) this.children.get(i)).setStartCharNum(this.splitStartChar);
                ((DSParagraphText)this.children.get(i)).setSplitWidth(0);
              }
              this.unProcessComps.removeAllElements();
              this.children.removeAllElements();
              this.elements.removeAllElements();
              this.lineElements.removeAllElements();
              index = -1;
        }else{
        	 for (j = 0; j < lineE.size(); j++) {
                 elements.addElement(lineE.get(j));
             } 
        	 // Objects up to i are consumed (the split remainder is already pending from
        	 // dealWithLineElement); later ones are queued below.
        	 index = i;
             this.children.removeAllElements();
        }
        break;
      } else {
        index = -1;
      }

    }
    
    // Queues the objects after index with x reset to 0; with index -1 this is the whole work list.
    for(int i=index+1;i<children1.size();i++){ 
      ((JRVisiableResult) children1.elementAt(i)).setX(0);
      this.unProcessComps.addElement(children1.elementAt(i));
    }
    
    return isSplit;

  }
  /**
   * Rewinds a partly consumed text (start character not 0) to the position recorded at the last
   * split and clears its split width; texts starting at 0 and non-text objects are left unchanged.
   */
  private void resetSplitStart(JRVisiableResult obj){
    if(obj instanceof DSParagraphText && ((DSParagraphText)obj).getStartCharNum()!= 0){
      ((DSParagraphText)obj).setStartCharNum(this.splitStartChar);
      ((DSParagraphText)obj).setSplitWidth(0);
    }
  }
 
  /**
   * finish the line layout and set its following object to be the first one of
   * next line.
   * 
   * @return true if the line is breaking
   */
  public boolean finishLine() {
    // Nothing pending leaves elements as they are and reports no break.
    if (unProcessComps.isEmpty()) {
      
    } else {
        if(doSpecialWordwrap){
        	this.removeFirstBlankSpace(this.unProcessComps);
        }
        // justified alignment is laid out as alignment 0 on the last line
        Vector lineE = ParagraphTextTools.layoutLineElements(this.unProcessComps, this.X,
				        this.width, this.paragraphAlignment == 3?
				        0: this.paragraphAlignment,this.invisibleList);
        // Height of the final part, and the overflow flags are updated the same way as in
        // addElement.
        int maxH = getForBreakHeight(lineE);
        this.dealWithOneLineSpace(maxH,this.maxHeight);
        // Only a line strictly taller than maxHeight breaks here; its layout still replaces
        // elements, while pending, children and lineElements are cleared and breaking is set.
        if(maxH > this.maxHeight && !this.layoutBreakLine){
        	if(this.layoutBreakLine && maxH > this.containerMaxH && this.maxHeight == this.containerMaxH)
        	{
        		 for (int i = 0; i < lineE.size(); i++) {
                     elements.addElement(lineE.elementAt(i));
                 }
        		 breaking = false;
        		 return false;
        	}
            elements.removeAllElements();
            for (int i = 0; i < lineE.size(); i++) {
                elements.addElement(lineE.elementAt(i));
            }
            
            this.unProcessComps.removeAllElements();
            this.children.removeAllElements();
            this.lineElements.removeAllElements();
            breaking = true;
            return true;
        }else{
        	// Fits: the laid-out objects are appended after the ones placed by earlier calls.
        	for (int i = 0; i < lineE.size(); i++) {
                elements.addElement(lineE.elementAt(i));
            }
        }
        
    }
    breaking  = false;
    return false;
  }
    /**
     * get the width of the line which used by composite objects
     */
    public int getEndX()
    {
      // Walks children left to right from startX, writing x positions and returning the x just
      // past the last object; isElementSplit compares it with startX + lineWidth. Invisible text
      // gets an x but adds no width.
      int endX = this.startX;
      for (int i = 0; i < this.children.size(); i++)
      {
        if (this.children.elementAt(i) instanceof DSParagraphText)
        {
          ((DSParagraphText) this.children.elementAt(i)).setX(endX);
          if(!((DSParagraphText)this.children.elementAt(i)).isInvisible()){
            endX += ((DSParagraphText) this.children.elementAt(i)).getTextWidth();
          }
          
        } else if (this.children.elementAt(i) instanceof DSControlSymbol)
        {
            // A tab symbol: getAlignment picks the behaviour from the current x and getStop gives
            // the stop. Case 0 jumps to the stop, 1 ends the following run at the stop, 2 centres
            // the run on it, and 3 puts the run's decimal point on it.
            int width = 0;
            int useableWidth = 0;
            int x =endX;
            int stopIndex = 0;
            int tabWidth =0;
            int decimalNum = 0;
            int align = ((DSControlSymbol) this.children.elementAt(i)).getAlignment(endX);
            ((DSControlSymbol) this.children.elementAt(i)).setX(endX);
            switch (align)
            {
            case 0:

              // The tab spans from the current x to the stop, e.g. x 40 and stop 100 give a tab
              // width of 60.
              endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX);
              ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(endX-x);
              break;

            case 1:
              // Measures the run after the tab up to the next tab symbol; stopIndex becomes the
              // run's last member.
              useableWidth = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)-x;
              stopIndex = i;
              for(int j=i+1;j<this.children.size();j++){
                stopIndex = j;
                if ( this.children.elementAt(j) instanceof DSParagraphText)
                {
                 width += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
                }else if( this.children.elementAt(j) instanceof DSControlSymbol){
                  stopIndex = j-1;
                  break;
                }else{
                  width += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
                }
              }
              // The run fits before the stop, so the tab absorbs the gap: x 40, stop 200, run 60
              // gives useable 160, tab 100 and the run at 140 to 200. Otherwise the tab width
              // stays 0 and the run follows directly.
              if(useableWidth > width){
                tabWidth = useableWidth - width ;
                endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX);
              }
              else{
                endX = endX + width;
              }
              ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(tabWidth);

              // Places the tab and its run one after another from the tab's start, then moves the
              // outer loop past the run.
              for(int j=i;j<stopIndex+1;j++){
                if(this.children.elementAt(j) instanceof DSParagraphText)
                {
                  ((DSParagraphText) this.children.elementAt(j)).setX(x);
                  x += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
                }
                else if(this.children.elementAt(j) instanceof DSControlSymbol){
                  x+=tabWidth;
                }else{
                  ((JRVisiableResult) this.children.elementAt(j)).setX(x);
                  x += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
                }
              }
              i = stopIndex;
              break;

            case 2:
              useableWidth = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)-x;
              stopIndex = i;
              for(int j=i+1;j<this.children.size();j++){
                stopIndex = j;
                if ( this.children.elementAt(j) instanceof DSParagraphText)
                {
                 width += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
                }else if( this.children.elementAt(j) instanceof DSControlSymbol){
                  stopIndex = j-1;
                  break;
                }else{
                  width += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
                }
              }
              // Centres the run on the stop, limited by the line end. E.g. x 40, stop 200, run 60,
              // line end 220: tab 130 and end 230; 230 passes 220 and the 180 of room exceeds 60,
              // so the run is pushed against the line end with tab 100. Without room for the whole
              // run the tab collapses to 0.
              if(useableWidth > width/2){
                tabWidth = useableWidth - width/2 ;
                endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX) + width/2;
                if(endX > this.startX+ this.lineWidth){
                    if((this.lineWidth - x +this.startX) > width){
                        endX = this.startX + this.lineWidth ;
                        tabWidth = useableWidth - width;
                    }else{
                        endX = x+width;
                        tabWidth =0;
                    }
                }
              }
              else{
                endX = endX + width;
                tabWidth =0;
              }

              ((DSControlSymbol) this.children.elementAt(i)).setX(x);

              ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(tabWidth);
              for(int j=i;j<stopIndex+1;j++){
                if(this.children.elementAt(j) instanceof DSParagraphText)
                {
                  ((DSParagraphText) this.children.elementAt(j)).setX(x);
                  x += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
                }
                else if(this.children.elementAt(j) instanceof DSControlSymbol){
                  x+=tabWidth;
                }else{
                  ((JRVisiableResult) this.children.elementAt(j)).setX(x);
                  x += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
                }
              }
              i = stopIndex;
              break;

            case 3:
              // decimalW sums before-decimal widths of texts until a second text whose
              // before-decimal width differs from its full width; a non-text object met while it
              // is still 0 sets it to the run width so far.
              int decimalW = 0;
               useableWidth = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)-x;
               stopIndex = i;
               for(int j=i+1;j<this.children.size();j++){
                 stopIndex = j;
                 if ( this.children.elementAt(j) instanceof DSParagraphText)
                 {
                   if(((DSParagraphText) this.children.elementAt(j)).getBeforeDecimalWidth() != ((DSParagraphText) this.children.elementAt(j)).getTextWidth()){
                       decimalNum ++;
                   }
                   if(decimalNum <2)
                       decimalW += ((DSParagraphText) this.children.elementAt(j)).getBeforeDecimalWidth();
                   width += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
                 }else if( this.children.elementAt(j) instanceof DSControlSymbol){
                   stopIndex = j-1;
                   break;
                 }else{
                   width += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
                   if (decimalW ==0)
                       decimalW = width;
                 }
                 
               }
               // No decimal part found: the run is aligned with its right edge on the stop.
               if(decimalW ==0)
                   decimalW = width;
               // E.g. x 40, stop 200, one text 50 wide with 20 before its decimal point: tab 140,
               // end 230, so the text spans 180 to 230 with its decimal point at 200. The same
               // line-end clamp as the centred case applies.
               if(useableWidth > decimalW){
                 tabWidth = useableWidth - decimalW ;
                 endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)+ width -decimalW;
                 if(endX > this.startX+ this.lineWidth){
                     if((this.lineWidth- x+this.startX) > width){
                         endX = this.startX + this.lineWidth ;
                         tabWidth = useableWidth - width;
                     }else{
                         endX = x+width;
                         tabWidth =0;
                     }
                 }
               }
               else{
                 // Not enough room before the stop: the tab width stays 0 and the run follows
                 // directly.
                 endX = endX + width;
               }
               ((DSControlSymbol) this.children.elementAt(i)).setX(x);

               ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(tabWidth);
               for(int j=i;j<stopIndex+1;j++){
                 if(this.children.elementAt(j) instanceof DSParagraphText)
                 {
                   ((DSParagraphText) this.children.elementAt(j)).setX(x);
                   x += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
                 }
                 else if(this.children.elementAt(j) instanceof DSControlSymbol){
                   x+=tabWidth;
                 }else{
                   ((JRVisiableResult) this.children.elementAt(j)).setX(x);
                   x += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
                 }
               }
               i = stopIndex;
              break;
            default:
              break;
            }

        }
        else {
          ((JRVisiableResult) this.children.elementAt(i)).setX(endX);
          // Non-text objects count their width unless their instance name is in invisibleList.
          if(invisibleList == null)
          {
        	  endX += ((JRVisiableResult) this.children.elementAt(i)).getWidth();
          }
          else if(!invisibleList.contains(((JRVisiableResult) this.children.elementAt(i)).getJetObjInstName()))
          {
        	  endX += ((JRVisiableResult) this.children.elementAt(i)).getWidth(); 
          }
        }
      }
      // A trailing picture records the space from its x to the line end, later used as its
      // auto-fit width.
      if(this.children.size() >0 && (JRVisiableResult) this.children.elementAt(this.children.size()-1) instanceof DSPicture)
        this.autoFitWidth = this.startX +this.lineWidth - ((JRVisiableResult) this.children.elementAt(this.children.size()-1)).getX();
      return endX;
    }

  
  public boolean isElementSplit(){
	  // Split when a visible text holds a break key, or when the children end past the right limit
	  // and noBreakLine is not set. When a break key is found, getEndX is not called, so x
	  // positions are not refreshed.
	  if(findBreakKeyIndex() == -1 && (this.getEndX() <= this.startX+this.lineWidth || this.noBreakLine))
	  {
		  return false;
	  }else
	  {
		  return true;
	  }
  }
  
  private int findBreakKeyIndex(){
	  // Returns the break position of the first visible text that has one, or -1; the index of the
	  // child itself is not returned.
	  int index = -1;
	  for(int i=0;i<this.children.size();i++)
	  {
		  if(this.children.elementAt(i) instanceof DSParagraphText 
				  && !((DSParagraphText)this.children.elementAt(i)).isInvisible())
		  {
			  index = ((DSParagraphText)this.children.elementAt(i)).getBreakKeyIndex();
			  if(index != -1)
			  {
				  return index;
			  }
		  }
	  }
	  return index;
  }
  
  /**
   * Find where the line is split.
   * @return the index of the child to split at and the split position in it
   */
  public int[] getSplitElementIndex() {
    // Returns {child index, position in it}; a position of -1 means the split falls before that
    // child, so it moves wholly to the next line. For a text the position is a character offset,
    // for a dirty database field it is a width.
    int[] index = new int[2];
    index[0] = -1;
    index[1] = -1;
    int sX = 0;
    int eX = 0;
    int size = this.children.size();
    int[] breakPos;
    
    // A break key is used when the content up to it fits within the line; this search takes the
    // first text with a break key.
    if(findBreakKeyIndex() != -1)
    {
    	for(int i=0;i<size;i++)
    	{
    		if(this.children.elementAt(i) instanceof DSParagraphText)
    		{
    			int bIndex = ((DSParagraphText)this.children.elementAt(i)).getBreakKeyIndex();
    			if(bIndex != -1)
    			{
    				index[0] = i;
    				index[1] = bIndex;
    				break;
    			}
    		}
    	}
    }
    
    if(index[1] != -1)
    {
    	if(getBreakKeyEndX(index) <= this.startX+this.lineWidth)
    	{
    		return index;
    	}else
    	{
    		index[0] = -1;
    		index[1] = -1;
    	}
    }
    
    
    
    // Asks the last text for a wrap position within the room after its x; breakPos[0] is the split
    // point, and breakPos[1] serves as a fallback when no earlier wrap point exists.
    if (this.children.elementAt(this.children.size() - 1) instanceof
        DSParagraphText) {
      sX = ((DSParagraphText) this.children.elementAt(this.children.size() -1)).
          getX();
      
      breakPos = new int[2];

      // A zero-width line returns {-1, -1}, which dealWithLineElement turns into child index 0.
      if (this.lineWidth == 0)
      return index;

      breakPos = ((DSParagraphText) this.children.elementAt(this.children.size() -1)).
		          getWrapPostion(this.startX+this.lineWidth - sX);
    
      // No wrap point in the last text, so earlier children are searched backwards. A text whose
      // wrap position reaches its length ends at a break, so the split falls before the next
      // child; a tab symbol not at the line start is a split point before itself.
      if(breakPos[0] == -1){
    	  for(int i = this.children.size() -2;i>=0;i--)
    	  {
    		  if(this.children.elementAt(i) instanceof DSParagraphText)
    	      {
    			  int temp = -1;
    		      temp =  ((DSParagraphText) this.children.elementAt(i)).getWrapPostion();
    		      if(temp >= ((DSParagraphText) this.children.elementAt(i)).getText().length()){
    		    	  index[0] = i+1;
    		    	  index[1] = -1;
    		    	  break;
    		      }
    			  if(temp != -1)
    		      {
    		    	  index[0] = i;
    		    	  index[1] = temp;
    		    	  break;  
    		      }
    		       
    	      }else if(this.children.elementAt(i) instanceof DSControlSymbol)
    	      {
    	    	  if(((DSControlSymbol)this.children.elementAt(i)).getX() != this.startX){
    	    		  index[0] = i;
    	    		  index[1] = -1;
    	    		  break;
    	    	  }
    	    	  // A tab at the line start is no split point; the last text's fallback position
    	    	  // is taken while the scan continues.
    	    	  index[0] = this.children.size()-1;
    	    	  index[1] = breakPos[1];
    	      }
    	  }
      }else
      {
    	  index[0] = this.children.size()-1;
    	  index[1] = breakPos[0];
      }
      
      
      // Still nothing: the last text is split at its fallback position. A fallback of 0 becomes 1
      // so at least one character stays on the line, and -1 moves the whole text to the next line.
      if(index[0] == -1)
      {
    	  index[0] = this.children.size()-1;
    	  if(breakPos[1] == -1)
    	  {
    		  return index;
    	  }
    	  else if(breakPos[1] ==0)
    	  {
    		  index[1] = breakPos[1]+1;
    	  }else
    	  {
    		  index[1] = breakPos[1];
    	  }
      }
      
    }
    else if (this.children.elementAt(this.children.size() - 1) instanceof
             DSControlSymbol)
    {
    	index[0] = this.children.size() - 1;
    	index[1] = -1;
    }
    else if(this.children.elementAt(this.children.size()-1) instanceof DSDBField 
    		&& this.env.isDirtyField((JetRptField)((DSDBField)this.children.elementAt(this.children.size()-1)).getTemplate()))
    {
    	// A dirty database field is cut at the remaining width, e.g. line end 300 and field x 220
    	// give 80.
    	sX =  ((DSDBField)this.children.elementAt(this.children.size()-1)).getX();
    	index[0] = this.children.size() -1;
    	index[1] = this.startX+this.lineWidth - sX;
    }
    else {
    	if (this.children.size() >= 2)
    	{
    		// An auto-fit picture at the end is split off whole, to be scaled by
    		// dealWithLineElement.
    		if(this.children.elementAt(this.children.size() -1) instanceof DSPicture &&  isAutoFit){
    			index[0] = this.children.size() -1;
    			index[1] = -1;
    			return index;
    		}
 
    		// Same backward scan as for texts, except that any tab symbol is a split point.
    		for(int i = this.children.size() -2;i>=0;i--)
    		{
    			if(this.children.elementAt(i) instanceof DSParagraphText)
    			{
    				
    				int temp = -1;
    				temp = ((DSParagraphText) this.children.elementAt(i)).getWrapPostion();
    				if(temp >= ((DSParagraphText) this.children.elementAt(i)).getText().length()){
    		    	  index[0] = i+1;
    		    	  index[1] = -1;
    		    	  break;
    				}
    				if(temp != -1)
    				{
    					
    					index[0] = i;
    					index[1] = temp;
    					break;
    				}

    			}
    			else if(this.children.elementAt(i) instanceof DSControlSymbol)
    			{
    				index[0] = i;
    				index[1] = -1;
    				break;
    			}
    		}
    	}
    	// No split point found: the last child moves to the next line.
    	if(index[0] == -1)
    	{
    		index[0] = this.children.size()-1;
    		index[1] = -1;
    	}
    }
    return index;
  }

  public void dealWithLineElement() {
    // Applies the split: children before index[0] go to lineElements, the split child adds a head
    // fragment (text or field) or is scaled (auto-fit picture), and the rest becomes
    // unProcessComps. A child index of -1 is treated as 0, so nothing fits and everything carries
    // over.
    int[] index = new int[2];
    
    index = getSplitElementIndex();
    
    if(index[0] == -1){
    	index[0] = 0;
    }

    // Works on a copy because a fully consumed text is removed from the list below; the objects
    // are shared with children, so start-character changes show there too.
    Vector children1 = new Vector();
    for(int i=0;i<this.children.size();i++){
      children1.add(this.children.get(i));
    }
    this.lineElements.removeAllElements();
    
    for(int i=0;i<index[0];i++){
      this.lineElements.add(children1.get(i));
    }

    if(unProcessComps.size() !=0){
      this.unProcessComps.removeAllElements();
    }
    boolean needRemove = false;
    if(children1.elementAt(index[0]) instanceof DSParagraphText && index[1] != -1){
      
      splitStartChar = ((DSParagraphText) children1.elementAt(index[0]))
      .getStartCharNum();
      // The head fragment is a new text over the same full text, starting where the original's
      // current part begins (start plus split width) and limited to index[1] characters; template
      // and formatting are copied, script settings only for non-field text.
      DSParagraphText textBox =
        new DSParagraphText(((DSParagraphText) children1.get(index[0])).getAllText(),
                            ((DSParagraphText) children1.elementAt(index[0])).getTextFont());
      textBox.setAllCompLevelValues( ((DSParagraphText) children1.get(index[0])).getAllCompLevelValues());
      if(((DSParagraphText) children1.elementAt(index[0])).getDbValue()!=null){
      textBox.setDbValue( ((DSParagraphText) children1.elementAt(index[0])).getDbValue());
      }
      textBox.setStartCharNum(((DSParagraphText) children1.elementAt(index[0])).
                              getStartCharNum()+((DSParagraphText)children1.elementAt(index[0])).getSplitWidth());
      textBox.setSplitWidth(index[1]);
      
      textBox.setTemplate(((DSParagraphText) children1.get(index[0])).getTemplate());
      textBox.setTemplateIndex(((DSParagraphText) children1.get(index[0])).getTemplateIndex());
      boolean isField = ((DSParagraphText) children1.get(index[0])).getIsField();
      if(!isField){
      boolean superscript = ((DSParagraphText) children1.get(index[0])).getSuperscript();
      boolean subscript = ((DSParagraphText) children1.get(index[0])).getSubscript();
      textBox.setScript(superscript, subscript);
      textBox.setFontWhenScript(((DSParagraphText) children1.get(index[0])).getScriptFont());
      }
      textBox.isHighPrecision(((DSParagraphText) children1.get(index[0])).
                              getPrecision());
      textBox.setIsField(isField);
      boolean is = ((DSParagraphText) children1.get(index[0])).
                              isNumber();
      textBox.setIsNumber(is);
      // The character just before the split shows whether the split falls inside a word; at
      // position 0 the first character is checked instead.
      char breakChar = ' ';
      if(index[1] == 0){
    	  breakChar = ((DSParagraphText) children1.get(index[0])).getText().charAt(0); 
      }else{
    	  breakChar = ((DSParagraphText) children1.get(index[0])).getText().charAt(index[1]-1);
      }
      // Special wordwrap inside a word: the head is marked for an ellipsis at the split point and
      // the split moves to the next word position in the text; without one, the text is later
      // taken off the pending list.
      if(!ParagraphTextTools.isBreakChar(breakChar) && this.doSpecialWordwrap){
    	  textBox.setNeedEllipsis(true);
    	  textBox.setEllipsisIndex(index[1]);
    	  int blankSpaceI =  ParagraphTextTools.getNextWordPosition(((DSParagraphText) children1.get(index[0])).getText());
    	  if(blankSpaceI != -1){
    		  index[1] = blankSpaceI;
    		  textBox.setSplitWidth(blankSpaceI);
    	  }else{
    		  needRemove = true;
    	  }
      }
      this.lineElements.add(textBox);
      // Part of the text remains, so the original advances past the head: start 0, split width 0
      // and index 12 give a head over characters 0 to 12 and an original starting at 12 with split
      // width 0. A text consumed to its end is removed instead.
      if(index[1] != ((DSParagraphText) children1.elementAt(index[0])).getText().length()){
        ((DSParagraphText) children1.get(index[0])).setStartCharNum(((DSParagraphText) children1.elementAt(index[0])).
                                                                    getStartCharNum()+((DSParagraphText)children1.elementAt(index[0])).getSplitWidth());
        ((DSParagraphText)children1.get(index[0])).setSplitWidth(index[1]);
        
        if(children1.elementAt(index[0]) instanceof DSParagraphText && index[1] != -1){
            ((DSParagraphText) children1.elementAt(index[0])).setStartCharNum(((DSParagraphText) children1.elementAt(index[0])).
                                                                        getStartCharNum()+((DSParagraphText)children1.elementAt(index[0])).getSplitWidth());
            ((DSParagraphText)children1.elementAt(index[0])).setSplitWidth(0);
          
        }
      }else{
        children1.remove(index[0]);
      }
    }else if(children1.elementAt(index[0]) instanceof DSDBField
    		 && this.env.isDirtyField((JetRptField)((DSDBField)children1.elementAt(index[0])).getTemplate())  )
    		    
    {
    	// A dirty field is cut in two: the new field takes the fitting width index[1] for this
    	// line, and the original keeps the remaining width and is moved to 0,0 for the next line.
    	JRObjectResult dsObj = (JRObjectResult)children1.elementAt(index[0]);
    	DSDBField dsField = new DSDBField();
    	dsField.setTemplate(dsObj.getTemplate());
    	dsField.setTemplateIndex((short)((JRObjectTemplate)dsObj.getTemplate()).getTemplateIndex());
    	int oldWidth = ((DSDBField)dsObj).getWidth();
    	dsField.setWidth(index[1]);
    	// Needs a non-empty allFieldKeys whose last key ends in an underscore and an integer, e.g.
    	// f_2 yields f_3; otherwise elementAt, substring or Integer.valueOf throws.
    	String key = (String)allFieldKeys.elementAt(allFieldKeys.size()-1);
		int temp = key.lastIndexOf("_");
		String splitPartIndex = key.substring( temp+1);
		int splitIndex = Integer.valueOf(splitPartIndex).intValue();
		String nKey = key.substring(0,temp)+"_"+(splitIndex+1);
		allFieldKeys.add(nKey);
	    // E.g. old width 300 and index 120: the last width entry becomes 120 and 180 is appended.
	    if(splitWidths !=null && splitWidths.size() >0 ){
	    	splitWidths.remove(splitWidths.size()-1);
	    	splitWidths.add(new Integer(index[1]));
	    	splitWidths.add(new Integer(oldWidth - index[1]));
	    }

    	
    	this.lineElements.add(dsField);
    	
    	(((DSDBField)children1.get(index[0]))).setWidth(oldWidth -index[1]);
    	
    	(((DSDBField)children1.get(index[0]))).setX(0);
    	(((DSDBField)children1.get(index[0]))).setY(0);
    	
    }
    else if(children1.elementAt(index[0]) instanceof DSPicture && this.isAutoFit){
    	// Scales the picture to autoFitWidth keeping its aspect ratio with integer division, e.g.
    	// 200 by 100 at 150 wide becomes 150 by 75; a picture width of 0 throws
    	// ArithmeticException.
    	int height = ((DSPicture)children1.get(index[0])).getHeight()*this.autoFitWidth/ ((DSPicture)children1.get(index[0])).getWidth();
    	((DSPicture)children1.get(index[0])).setWidth(this.autoFitWidth);
    	((DSPicture)children1.get(index[0])).setHeight(height);
    	this.lineElements.add( children1.get(index[0]));
    }
    
    // Carries over the split child and everything after it, unless the split child is a trailing
    // picture. After a fully consumed text was removed, index[0] can equal the size and nothing is
    // carried.
    if(children1.size() >0 && children1.size() != index[0] && !( children1.elementAt(index[0]) instanceof DSPicture && index[0] == children1.size()-1)){
      for(int i=index[0];i<children1.size();i++){
        if(index[0] >= 0)
          this.unProcessComps.add(children1.get(i));
      }
      if(needRemove){
    	  this.unProcessComps.remove(children1.get(index[0]));
      }
      if(this.doSpecialWordwrap)
      this.removeFirstBlankSpace(this.unProcessComps);
    }else if(children1.size() >0 && !isAutoFit && children1.size() != index[0]){
      this.unProcessComps.add(children1.get(index[0]));
    }
    
    // Exactly one pending object and nothing fitted means the object does not fit even alone;
    // splitType flags this for the next addElement() call. On the max line, an object that is
    // neither picture nor text is discarded instead.
    if(this.unProcessComps.size() == 1 && this.lineElements.size() == 0){
      if(this.unProcessComps.elementAt(0) instanceof DSPicture){
        this.splitType = 2;
      }else if(this.unProcessComps.elementAt(0) instanceof DSParagraphText)
    {
        this.splitType = 3;
    }else{
        if(this.isMaxLine){
            this.unProcessComps.removeAllElements();
            this.splitType = -1;
        }else{
        this.splitType = 3;
        }
    }
    }else{
      this.splitType = -1;
    }
    
  }

  private void handleSplitType(){
    // Resolves an object that did not fit alone. For 0 or 2 a non-text object is placed on the
    // line by itself, while a text returns to normal splitting. For 1 or 3 the object is placed
    // alone on the max line and otherwise pushed back to pending; only the max-line text case
    // leaves splitType unchanged.
    switch(this.splitType){
    case 0:
    case 2:
      if(!(this.children.get(0) instanceof DSParagraphText)){
        this.lineElements.add(this.children.get(0));
        this.children.removeAllElements();
      }else{
        this.splitType = -1;
      }
      break;
    case 1:
    case 3:
      if(!(this.children.get(0) instanceof DSParagraphText)){
    	  if(this.isMaxLine){
    		  ((JRVisiableResult)children.elementAt(0)).setX(0);
    		  this.lineElements.add(this.children.get(0));
              this.unProcessComps.removeAllElements();
              this.children.removeAllElements();
              this.splitType  = -1;
    	  }else{
    	      this.unProcessComps.add(this.children.get(0));
    	      this.splitType  = -1;
    	  }
      }else{
    	if(this.isMaxLine){
    		this.lineElements.add(this.children.get(0));
    	    this.unProcessComps.removeAllElements();
          
      }else{
          this.unProcessComps.add(this.children.get(0));
          this.splitType  = -1;
    	}

      }
      break;
      default:
    }
  }

  public int getSplitType(){
    return this.splitType;
  }
  private JRVisiableResult[] splitVisibleResult(JRVisiableResult obj, int width) {
	return null;
  }

  /**
   * get the element in the line
   * @param i the index of the element
   * @return the instance of the element
   */
  public JRObjectResult getElement(int i) {
    return (JRObjectResult)this.children.elementAt(i);
  }

  /**
   * get all object of the line
   * @return the array of the element
   */
  public Vector getAllElements() {
    // Returns the live children vector, so changes by the caller affect the line.
    return this.children;
  }

  /**
   * get the number of composite object in the line
   * @return the number of composite object
   */
  public int size() {
    return this.children.size();
  }

  /**
   * remove an jet object in the container.
   * 
   * @param i
   *          the index of the object to be removed.
   */
  public void removeElement(int i) {
    this.children.removeElementAt(i);
  }

  /**
   * Remove all objects in this line container.
   */
  public void removeAllElements() {
    // Clears all four lists; addElement() relies on this after copying its work list.
    this.elements.removeAllElements();
    this.lineElements.removeAllElements();
    this.children.removeAllElements();
    this.unProcessComps.removeAllElements();
  }

 
  /**
   * set the width of the line and its container 
   * @param width the width of the line
   */
  public void setLineWidth(int width){
    // Keeps the inherited width equal to lineWidth, which layoutLineElements receives as
    // this.width.
    this.lineWidth  = width;
    this.width = width;
  }

  /**
   * set the alignment of the line, which is set from its paragraph
   * @param align the align mode
   */
  public void setParagraphAlignment(int align){
    this.paragraphAlignment = align;
  } 
  @Override
  public void dealWithLine(boolean isInline) {
    // Sets y, height and width of each laid-out object from the line height and spacing; it reads
    // elements, so it works on what addElement and finishLine have placed.
    if (elements != null && elements.size() > 0) {
      int lineH = this.getLineHeight();
      int delH = 0;
      int spacingH = this.getLineSpacing();
      // alignment for text in top of line 
      if(!this.spacingType){
    	  delH = spacingH - lineH;
      }else{
    	  if(spacingH - lineH <=0)
    		  delH = spacingH - lineH;
      }
      
      int baseLineH = this.getBaseLineH();
      this.getLeading();
      int tempY = 0;
      for (int i = 0; i < elements.size(); i++) {
        if (elements.elementAt(i) instanceof DSParagraphText) {
          ((DSParagraphText) elements.elementAt(i)).getTextHeight();
          ((JRVisiableResult) elements.elementAt(i)).setY(Y);
          int height = 0;
          int width = 0;
          int textBaseLineH = 0;
          int script = 0;
          int textLeading = 0;
          height = ((DSParagraphText) elements.elementAt(i)).getTextHeight();
          boolean superscript = ((DSParagraphText) elements.elementAt(i)).getSuperscript();
          boolean subscript = ((DSParagraphText) elements.elementAt(i)).getSubscript();
          int scriptH = 0;
          if(superscript){
          scriptH = height/2 -((DSParagraphText) elements.elementAt(i)).getScriptBaseLineY();
          }else if(subscript){
            scriptH = height  - ((DSParagraphText) elements.elementAt(i)).getScriptBaseLineY();
          }
          textLeading = ((DSParagraphText) elements.elementAt(i)).
				        		getTextLeading();
          textBaseLineH = ((DSParagraphText) elements.elementAt(i)).getTextBaseLineY();
          width = ((DSParagraphText) elements.elementAt(i)).getTextWidth();
          // A text's height is the smaller of spacing and line height under multiple spacing, and
          // the spacing height otherwise.
          if(this.spacingType){
          	if(spacingH <= lineH){
                	 ((JRVisiableResult) elements.elementAt(i)).setHeight(spacingH );
          		}else{
                 	 ((JRVisiableResult) elements.elementAt(i)).setHeight(lineH);
          		}
          }else{
        	  ((JRVisiableResult) elements.elementAt(i)).setHeight(spacingH);
          }
          // For a text with several words, the widths from getWhiteSpaceWidth are added to its box
          // width.
          if(((DSParagraphText) elements.elementAt(i)).getWords().size() >1){
            int num = ((DSParagraphText) elements.elementAt(i)).getWhiteSpaceWidth().length;
            for(int j=0;j<num;j++){
              width +=((DSParagraphText) elements.elementAt(i)).getWhiteSpaceWidth()[j];
            }
          }
          // Puts the text's baseline on the line's shared baseline: line height minus the tallest
          // text's descent (getLineTextHeight - getBaseLineH), moved by delH and by scriptH for
          // super- or subscript.
          tempY = lineH+delH+scriptH - textBaseLineH -(this.getLineTextHeight()-baseLineH);
          ((JRVisiableResult) elements.elementAt(i)).setWidth(width);
          ((DSParagraphText) elements.elementAt(i)).setTextXY(0,tempY);
        } else if (elements.elementAt(i) instanceof DSControlSymbol) {
          // Tab symbols are bottom-aligned at the line height plus delH and sized to their tab
          // dimensions.
          int textH = ((DSControlSymbol) elements.elementAt(i)).getTabHeight();
          ((JRVisiableResult) elements.elementAt(i)).setY(Y + lineH - textH + delH);
          int height = 0; 
          int width = 0;
          height = ((DSControlSymbol) elements.elementAt(i)).getTabHeight();
          width = ((DSControlSymbol) elements.elementAt(i)).getTabWidth();
          ((JRVisiableResult) elements.elementAt(i)).setHeight(height);
          ((JRVisiableResult) elements.elementAt(i)).setWidth(width);
        } else {
          // Other objects stand on the shared baseline: bottom at lineH + delH minus the text
          // descent, e.g. lineH 20, delH 10, descent 4 and height 20 give Y + 6.
          int objH = ((JRVisiableResult) elements.elementAt(i)).getHeight();
          ((JRVisiableResult) elements.elementAt(i)).setY(Y + lineH - objH + delH-this.getMaxUnderLH());
        }
      }
    }

  }
  /**
   * return the height of each line
   * 
   * @return the line height
   */
  @Override
  public int getLineHeight() {
    // Height from ParagraphTextTools.getMaxObjectsHeight over the laid-out elements, with
    // invisibleList passed along; 0 when nothing is laid out.
    if (elements != null && elements.size() > 0) {
      int[] objectH = ParagraphTextTools.getMaxObjectsHeight(elements,this.invisibleList);
      return Math.max(objectH[0],objectH[0]-objectH[1]+objectH[2]);
    }
    return 0;
  }
  
  /**
   * get the advance of the text and inline text graphic
   */
  public int getMaxUnderLH(){
	  if(elements != null && elements.size() > 0)
	  {
		  // Part of the tallest text below the baseline: maximum text height minus baseline y.
		  return ParagraphTextTools.getMaxTextHeight(elements)- (int)ParagraphTextTools.getBaseLineY(this.elements);
	  }
	  return 0;
  }
  
  public int getLineTextHeight(){
	  if(elements != null && elements.size() > 0)
	  {
		  return ParagraphTextTools.getMaxTextHeight(elements);
	  }
	  return 0;
  }
  
  /**
   * if there are other object(no TextBox) on the line 
   */
  public boolean haveOtherObject(){
	  
	if(elements != null && elements.size() > 0)
    {
		return ParagraphTextTools.haveOtherObject(elements);
    }
    return false;
  }
  
  /**
   * get the end X Position of the line
   */
  @Override
  public int getLineEndX() {
    if (elements != null && elements.size() > 0) {
      // Right edge of the last laid-out object in order, or 0 for an empty line.
      return ( (JRVisiableResult) elements.get(elements.size() - 1)).getX() +
          ( (JRVisiableResult) elements.get(elements.size() - 1)).getWidth();
    }
    return 0;
  }
  
  public int getBaseLineH(){
	  if(elements != null && elements.size() > 0)
	  {
		  return (int)ParagraphTextTools.getBaseLineY(this.elements);
	  }
	  return 0;
  }
  
  public int getLeading(){
	  if(elements != null && elements.size() > 0)
	  {
		  return (int)ParagraphTextTools.getLeading(this.elements);
	  }
	  return 0;
  }
  
  public void setIsMaxLine(boolean is){
      // On the max line, handleSplitType places an object that does not fit, and
      // dealWithLineElement discards a lone remainder that is neither text nor picture.
      this.isMaxLine = is;
  }
  
  /**
   * set the line spacing
   * @param lineHeight
   */
  public void setSpacingLine(int lineHeight){
      this.spacingLine = lineHeight;
  }
  /**
   * set the spacing Type true is multiple,false is atleast 
   * @param type
   */
  public void setSpacingType(boolean type){
     this.spacingType =type;
  }
  public int getMaxObjectHeight(Vector lineObject){
	  // Like getForBreakHeight but computing the spaced height from lineObject: max height 20,
	  // text 16 and spacing 1.5 give 20 + 8 = 28. haveOtherObject still reads elements.
	  if(this.spacingType){
          
          if(!haveOtherObject()){
        	return ParagraphTextTools.getMaxHeight(lineObject,this.invisibleList);
          }else if(this.spacingLine > 1){
             return   (int)(ParagraphTextTools.getMaxHeight(lineObject,this.invisibleList)
        	  	+ ParagraphTextTools.getMaxTextHeight(lineObject)*(this.spacingLine-1.0f));
          }else{
        	return ParagraphTextTools.getMaxHeight(lineObject,this.invisibleList);
          }
        }else{
          if(this.spacingLine > 0){
            if(ParagraphTextTools.getMaxHeight(lineObject,this.invisibleList) > this.spacingLine){
              return ParagraphTextTools.getMaxHeight(lineObject,this.invisibleList);
            }else{
              return (int)this.spacingLine;
            }
          }else{
            return (int)Math.abs(this.spacingLine);
          }
        }
  }
  
  public void setSpacingLineInfo(boolean type,float lineSpacing){
	  
	  this.spacingType = type;
	  this.spacingLine = lineSpacing;
	  
  }
  
  public int getLineSpacing(){
	  
	  // Multiple spacing adds (spacingLine - 1) times the text height to the object height, e.g.
	  // 20 + 16 * 0.5 = 28, with the cast truncating. Otherwise a positive value acts as a
	  // minimum, and zero or negative gives its absolute value as a fixed height, e.g. -18 gives
	  // 18.
	  int allObjectH = this.getLineHeight();
	  int textH = this.getLineTextHeight();
	  
	  if(this.spacingType){
		  return (int)((float)allObjectH + (float)textH*(this.spacingLine-1.0f));
	  }else{
		  if(this.spacingLine > 0.0f){
			  if(allObjectH > spacingLine){
				  return allObjectH;
			  }else{
				  return (int)this.spacingLine;
			  }
		  }else{
			  return (int)Math.abs(this.spacingLine);
		  }
	  }
  }
  /**
   * set the paragraph isLayoutBreakLine
   * @param is
   */
  public void setIsLayoutBreakLine(boolean is){
      this.layoutBreakLine = is;
  }
  
  /**
   * Set the max Height of the section
   * @param h
   */
  public void setContainerMaxH(int h){
      this.containerMaxH = h;
  }

  /**
   * set the all field key
   * @param key
   */
  public void setAllFieldKey(Vector key){
  		this.allFieldKeys = key;
  }
  
  /**
   * get the all field key
   */
  public Vector getAllFieldKey(){
  		return this.allFieldKeys;
  }
  
  /**
   * set the split dirty field width Information
   * @param width
   */
  public void setSplitWidth(Vector width){
  		this.splitWidths = width;
  }
  
  /**
   * get the Split width information
   */
  public Vector getSplitWidth(){
  		return this.splitWidths;
  }
  
  /**
   * set env to paragraph
   */
  public void setEnv( ExecuteEnv env){
	  this.env = env;
  }
  
  /**
   * deal with the situation when the font size is too big(bigger than the layout area) or the line
   * horizontal area is smaller than the line height
   * @param lineH
   * @param usedH
   */
  public void dealWithOneLineSpace(int lineH,int usedH){
	  // Two overflowing checks in a row switch on layoutBreakLine, after which addElement and
	  // finishLine keep tall lines; a fitting check clears lineOverflow. E.g. lines of 40 then 45
	  // into 30: the first sets lineOverflow, the second layoutBreakLine.
	  if(lineH > usedH){
		  if(this.lineOverflow)
			  this.layoutBreakLine = true;
		  else
			  this.lineOverflow =true;
		  this.lineOverflow =true;
	  }else{
		  this.lineOverflow = false;
	  }
  }
  
  /**
   * whether need do super wordwrap
   */
  public void setDoSpecialWordwrap(boolean isDo){
	  this.doSpecialWordwrap = isDo;
  }
  
  
  
  public void removeFirstBlankSpace(Vector elements){
	  // Finds where the first word starts: texts beginning with a blank are scanned, one with a
	  // word after its blanks ends the scan, and one of blanks only is passed over. A text not
	  // starting with a blank ends the scan, while non-text objects are skipped.
	  int[] wordPosition = new int[2];
	  if(elements.size() > 0){
		  wordPosition[0] = -1;
		  for(int i=0;i<elements.size();i++){
			  if(elements.get(i) instanceof DSParagraphText){
				  String text = ((DSParagraphText) elements.get(i)).getText();
				  int wordP = -1;
				  if(text.length() > 0 && text.charAt(0) ==  ' '){
					  wordP = ParagraphTextTools.getNextWordPosition(text);
				  }
				  if(wordP == -1 ){
					  break;
				  }else{
					  if(wordP < text.length() - 1){
						  wordPosition[0] = i;
						  wordPosition[1] = wordP;
						  break;
					  }else{
						  wordPosition[0] = i;
						  wordPosition[1] = wordP;
					  }
				  }
			  }
		  }
		  // Drops the objects before the text holding the first word.
		  if(wordPosition[0] > 0){
			  for(int i=0;i<wordPosition[0];i++){
				  elements.remove(0);
			  }
		  }
		  // If the found position is the text's last character and a blank, the text is dropped
		  // whole; otherwise its start moves forward by that position, which is 0 when no
		  // blank-led text was found.
		  if(elements.get(0) instanceof DSParagraphText){
			  String text = ((DSParagraphText)elements.get(0)).getText();
			  if(text.length() > 0){
				  if(wordPosition[1] == text.length() -1 && text.charAt(wordPosition[1]) ==  ' '){
					  elements.remove(0);
					  return;
				  }else{
					  int startN = ((DSParagraphText)elements.get(0)).getStartCharNum();
					  ((DSParagraphText)elements.get(0)).setStartCharNum(startN+wordPosition[1]);
				  }
			  }
		  }
	  }
  }
  /**
   * if one line don't use for layout break line
   */
  public void setNoBreakLine(boolean is){
	  this.noBreakLine = is;
  }
  
  /**
   * set the invisible content list;
   * @param invisibleList
   */
  public void setInvisibleList(Vector<String> invisibleList){
	  this.invisibleList = invisibleList;
  }
  
  /**
   * get break key width
   */
  public int getBreakKeyEndX(int[] index)
  {
	  // Same walk as getEndX, but stops at child index[0] and counts only its width before the
	  // break key; it also writes x positions and tab widths as it goes. getSplitElementIndex
	  // keeps the break key only when this end stays within startX + lineWidth.
	  int endX = this.startX;
	  for (int i = 0; i <= index[0]; i++)
	  {
		  if (this.children.elementAt(i) instanceof DSParagraphText)
		  {
			  if(!((DSParagraphText)this.children.elementAt(i)).isInvisible())
			  {
				  if(i != index[0]){
					  endX += ((DSParagraphText) this.children.elementAt(i)).getTextWidth();
				  }else{
					  endX += ((DSParagraphText)this.children.elementAt(i)).getBefortBreakKeyWidth(index[1]);
				  }
			  }

		  } else if (this.children.elementAt(i) instanceof DSControlSymbol)
		  {
			  int width = 0;
			  int useableWidth = 0;
			  int x =endX;
			  int stopIndex = 0;
			  int tabWidth =0;
			  int decimalNum = 0;

			  int align = ((DSControlSymbol) this.children.elementAt(i)).getAlignment(endX);
			  ((DSControlSymbol) this.children.elementAt(i)).setX(endX);
			  // The tab cases match those in getEndX; the run measured after a tab may extend past
			  // index[0].
			  switch (align)
			  {
			  case 0:

				  endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX);
				  ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(endX-x);
				  break;

			  case 1:
				  useableWidth = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)-x;
				  stopIndex = i;
				  for(int j=i+1;j<this.children.size();j++){
					  stopIndex = j;
					  if ( this.children.elementAt(j) instanceof DSParagraphText)
					  {
						  width += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
					  }else if( this.children.elementAt(j) instanceof DSControlSymbol){
						  stopIndex = j-1;
						  break;
					  }else{
						  width += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
					  }
				  }
				  if(useableWidth > width){
					  tabWidth = useableWidth - width ;
					  endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX);
				  }
				  else{
					  endX = endX + width;
				  }
				  ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(tabWidth);

				  for(int j=i;j<stopIndex+1;j++){
					  if(this.children.elementAt(j) instanceof DSParagraphText)
					  {
						  ((DSParagraphText) this.children.elementAt(j)).setX(x);
						  x += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
					  }
					  else if(this.children.elementAt(j) instanceof DSControlSymbol){
						  x+=tabWidth;
					  }else{
						  ((JRVisiableResult) this.children.elementAt(j)).setX(x);
						  x += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
					  }
				  }
				  i = stopIndex;
				  break;

			  case 2:
				  useableWidth = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)-x;
				  stopIndex = i;
				  for(int j=i+1;j<this.children.size();j++){
					  stopIndex = j;
					  if ( this.children.elementAt(j) instanceof DSParagraphText)
					  {
						  width += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
					  }else if( this.children.elementAt(j) instanceof DSControlSymbol){
						  stopIndex = j-1;
						  break;
					  }else{
						  width += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
					  }
				  }
				  if(useableWidth > width/2){
					  tabWidth = useableWidth - width/2 ;
					  endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX) + width/2;
					  if(endX > this.startX+ this.lineWidth){
						  if((this.lineWidth - x +this.startX) > width){
							  endX = this.startX + this.lineWidth ;
							  tabWidth = useableWidth - width;
						  }else{
							  endX = x+width;
							  tabWidth =0;
						  }
					  }
				  }
				  else{
					  endX = endX + width;
					  tabWidth =0;
				  }

				  ((DSControlSymbol) this.children.elementAt(i)).setX(x);

				  ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(tabWidth);
				  for(int j=i;j<stopIndex+1;j++){
					  if(this.children.elementAt(j) instanceof DSParagraphText)
					  {
						  ((DSParagraphText) this.children.elementAt(j)).setX(x);
						  x += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
					  }
					  else if(this.children.elementAt(j) instanceof DSControlSymbol){
						  x+=tabWidth;
					  }else{
						  ((JRVisiableResult) this.children.elementAt(j)).setX(x);
						  x += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
					  }
				  }
				  i = stopIndex;
				  break;

			  case 3:
				  int decimalW = 0;
				  useableWidth = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)-x;
				  stopIndex = i;
				  for(int j=i+1;j<this.children.size();j++){
					  stopIndex = j;
					  if ( this.children.elementAt(j) instanceof DSParagraphText)
					  {
						  if(((DSParagraphText) this.children.elementAt(j)).getBeforeDecimalWidth() != ((DSParagraphText) this.children.elementAt(j)).getTextWidth()){
							  decimalNum ++;
						  }
						  if(decimalNum <2)
							  decimalW += ((DSParagraphText) this.children.elementAt(j)).getBeforeDecimalWidth();
						  width += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
					  }else if( this.children.elementAt(j) instanceof DSControlSymbol){
						  stopIndex = j-1;
						  break;
					  }else{
						  width += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
						  if (decimalW ==0)
							  decimalW = width;
					  }
				  }
				  if(decimalW ==0)
					  decimalW = width;
				  if(useableWidth > decimalW){
					  tabWidth = useableWidth - decimalW ;
					  endX = ((DSControlSymbol) this.children.elementAt(i)).getStop(endX)+ width -decimalW;
					  if(endX > this.startX+ this.lineWidth){
						  if((this.lineWidth- x+this.startX) > width){
							  endX = this.startX + this.lineWidth ;
							  tabWidth = useableWidth - width;
						  }else{
							  endX = x+width;
							  tabWidth =0;
						  }
					  }
				  }
				  else{
					  endX = endX + width;
				  }
				  ((DSControlSymbol) this.children.elementAt(i)).setX(x);

				  ((DSControlSymbol) this.children.elementAt(i)).setTabWidth(tabWidth);
				  for(int j=i;j<stopIndex+1;j++){
					  if(this.children.elementAt(j) instanceof DSParagraphText)
					  {
						  ((DSParagraphText) this.children.elementAt(j)).setX(x);
						  x += ((DSParagraphText) this.children.elementAt(j)).getTextWidth();
					  }
					  else if(this.children.elementAt(j) instanceof DSControlSymbol){
						  x+=tabWidth;
					  }else{
						  ((JRVisiableResult) this.children.elementAt(j)).setX(x);
						  x += ((JRVisiableResult)this.children.elementAt(j)).getWidth();
					  }
				  }
				  i = stopIndex;
				  break;
			  default:
				  break;
			  }

		  }
		  else {
			  ((JRVisiableResult) this.children.elementAt(i)).setX(endX);
			  if(invisibleList == null)
			  {
				  endX += ((JRVisiableResult) this.children.elementAt(i)).getWidth();
			  }
			  else if(!invisibleList.contains(((JRVisiableResult) this.children.elementAt(i)).getJetObjInstName()))
			  {
				  endX += ((JRVisiableResult) this.children.elementAt(i)).getWidth(); 
			  }
		  }
	  }
	  return endX;
  }
}
