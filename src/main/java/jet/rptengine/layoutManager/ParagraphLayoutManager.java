/*
 * Lays out the pieces of one paragraph line by line and turns each placed piece into a result
 * object inside a DSParagraph. Each added element is routed by its template's Float and display
 * values to float, block or inline layout. Inline layout fills a ParagraphLine, closes it when
 * full, advances the space manager's flow position by the line's height and line spacing, and
 * opens further lines with the hanging indent while pieces remain. The manager and its line share
 * a breaking flag. When layout must break, the caller fetches the leftover pieces or calls
 * afterBreak to resume, and PFinish flushes the last open line and any deferred floats. init must
 * run before results are produced, and setAvailableSpace fixes the startY against which every
 * result's Y is made relative.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.LinkContactInfo;

/**
 * Holds paragraph formatting (indents, spacing, padding, alignment) and hands it to each
 * ParagraphLine it creates; results accumulate in the inherited currentResult.
 */
public class ParagraphLayoutManager extends BasicFlowLayoutManager {

    private int paragraphAlignment = 0;// the text align type
    private int firstLineIndent = 0;// the indent of first line
    private int leftIndent = 0;// the left indent;
    private int rightIndent = 0;// the right indent
    /**
     * Read according to spacingType: in percent mode it is a multiplier of the text height, in
     * fixed mode a minimum line advance, and a value of zero or less gives a fixed advance of its
     * absolute value.
     */
    private float lineSpacing = 1;// the line spacing

    /**
     * Left and right margins are given to the space manager as side spacing for every line; the
     * left margin is also compared with leftIndent to get maxLeft for fitting split elements.
     */
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int topMargin = 0;
    private int bottomMargin = 0;

    /**
     * Set by setAvailableSpace and subtracted from every result's Y in addComp, so positions are
     * relative to the paragraph's top.
     */
    private int startY;

    /**
     * Set when a line or a block layout reports a break; cleared by getUnproessedComps, by
     * afterBreak and at the end of an inline layout that did not break.
     */
    private boolean breaking = false;
    private int availableX;
    /**
     * Flow position captured at the start of inlineLayout and moved when a continuation line has
     * to jump to a lower Y.
     */
    private int usedY;
    private int availableWidth;

    /**
     * Applied on both sides, so the line width loses twice this value.
     */
    private int padding = 0; // the padding, zero by default

    private boolean spacingType = true; // the true is percent, the default

    // line spacing is 1, the false is fixed line
    // spacing.

    private int firstIndent = 0;
    private int hangingIndent = 0;
    /**
     * Added to the first line's Y when a new paragraph starts; afterSpacing is only stored and
     * returned.
     */
    private int beforeSpacing = 0;
    private int afterSpacing = 0;
    private boolean layoutBreakLine = false;
    private boolean newParagraph = false; // If this is a new paragraph, add
    // first spacing, otherwise don't.
    private Vector allFieldKey;
    private Vector splitWidth;
    /**
     * Maps a field template to link data that addComp attaches to the field result built for it.
     */
    private Hashtable<JRObjectTemplate, LinkContactInfo> linkInfoMap;
    private boolean doSpecialWordwrap = false; // if true, the paragraph uses special wordwrap
    private boolean chartDataLabelLayout = false;
    
    /**
     * Names given to the current line before each inline layout; PFinish empties it once the
     * paragraph is flushed.
     */
    private Vector<String> invisibleList = null;

    /**
     * With this constructor setSpaceManager must be called before layout, since every layout path
     * reads spaceManager.
     */
    public ParagraphLayoutManager() {
        super();
    }

    public ParagraphLayoutManager(SpaceManager spaceM) {
        super();
        spaceManager = spaceM;
    }


    /**
     * Records the child in components, which PFinish clears after flushing, then lays it out; true
     * means layout stopped at a break.
     */
    @Override
    public boolean add(JRObjectResult child) {
        components.add(child);
        if (layoutComp(child)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lays the child out without recording it in components; afterBreak uses it to replay elements
     * after a break.
     */
    public boolean add1(JRObjectResult child) {
        if (layoutComp1(child)){
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same routing as layoutComp. A Float value other than 2 goes to floatLayout and yields false;
     * otherwise display 0 means block layout and any other value means inline layout, and only a
     * break from those returns true.
     */
    protected boolean layoutComp1(JRObjectResult dsObj) {
        if (((JRObjectTemplate)dsObj.getTemplate()).Float.intValue() != 2) {
            floatLayout(dsObj);
        } else {
            if (((JRObjectTemplate)dsObj.getTemplate()).display.intValue() == 0) {
                if (blockLayout(dsObj)) {
                    breaking = true;
                    return true;
                }
            } else {
                if (this.inlineLayout(dsObj)){
                    breaking = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Routes by the template's Float and display values; true only when block or inline layout hit
     * a break, in which case breaking is also set.
     */
    @Override
    protected boolean layoutComp(JRObjectResult dsObj) {
        // float to left and float to right
        if (((JRObjectTemplate)dsObj.getTemplate()).Float.intValue() != 2) {
            floatLayout(dsObj);
        } else {
            if (((JRObjectTemplate)dsObj.getTemplate()).display.intValue() == 0) {
                if (blockLayout(dsObj)) {
                    breaking = true;
                    return true;
                }
            } else {
                if (this.inlineLayout(dsObj)){
                    breaking = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when no line exists, when both of its lists are null, or when both lists are empty.
     */
    public boolean isEmpty(){
        if(inlineL == null || (inlineL.getUnProcessComps() == null && inlineL.getElements() == null)){
            return true;
        }
        return (inlineL.getUnProcessComps().isEmpty() && inlineL.getElements().isEmpty());
    }

    /**
     * Clears the break flag on the manager and on the line so layout can resume, then returns the
     * line's leftover pieces, or its placed elements when nothing is left over. Needs a current
     * line.
     */
    public Vector getUnproessedComps(){
        breaking = false;
        inlineL.breaking = false;
        if (!inlineL.getUnProcessComps().isEmpty()) {
            return inlineL.getUnProcessComps();
        }else{
            return inlineL.getElements();
        }
    }

    /**
     * Adds one inline element to the open line. When the line fills, it closes that line, emits
     * its results, moves the flow down, and keeps opening continuation lines until no pieces
     * remain or a line accepts its pieces without closing. Returns true only on a break.
     */
    @Override
    protected boolean inlineLayout(JRObjectResult dsObj) {
        Vector processedComps = new Vector();
        Vector unprocessedComps = new Vector();
        usedY = spaceManager.getFlowPosition();
        int leftSpacing = leftMargin;
        int rightSpacing = rightMargin;
        // maxLeft and maxRight bound the usable width when deciding whether a lone split element
        // can fit on a full-width line.
        int maxLeft = Math.max(leftMargin, leftIndent);
        int maxRight = rightMargin;
        boolean isFirstLine = false;

        // The line is created lazily for the first inline element. For example, availableX 10,
        // padding 2, firstIndent 20 and width 300 give x 32 and width 300 - 4 - 20 = 276.
        if (inlineL == null) {
            lineInfo = spaceManager.calAvailableWidth(usedY, leftSpacing,
                    rightSpacing);
            availableX = lineInfo[0];
            availableWidth = lineInfo[2];
            inlineL = new ParagraphLine(availableX + padding + firstIndent,
                    usedY + beforeSpacing, availableWidth - 2 * padding
                            - firstIndent, spaceManager.getContainerHeight()
                            - usedY - beforeSpacing);
            inlineL.setEnv(env);
            inlineL.setDoSpecialWordwrap(doSpecialWordwrap);
            inlineL.setParagraphAlignment(paragraphAlignment);
            inlineL.setSpacingLineInfo(spacingType, lineSpacing);
            inlineL.setIsLayoutBreakLine(layoutBreakLine);
            inlineL.setContainerMaxH(spaceManager.getContainerHeight());
            inlineL.setNoBreakLine(chartDataLabelLayout);
            if (allFieldKey != null) {
                inlineL.setAllFieldKey(allFieldKey);
            }

            if (splitWidth != null) {
                inlineL.setSplitWidth(splitWidth);
            }
        }
        // Refreshed on every call because addInvisibleList may have added names since the line was
        // created.
        inlineL.setInvisibleList(invisibleList);
        if (newParagraph) {
            isFirstLine = true;
        } else {
            isFirstLine = false;
        }

        // An empty line is re-placed at the current flow position before it takes the element, so
        // a line reused after a previous paragraph starts at the right place.
        if(inlineL.isEmpty()){
            lineInfo = spaceManager.calAvailableWidth(usedY, leftSpacing,
                    rightSpacing);
            availableX = lineInfo[0];
            availableWidth = lineInfo[2];

            int delLeftIndent = 0;
            int delRightIndent = 0;
            int delFirstIndent = 0;
            int delFirstSpacing = 0;

            // Left indent applies only when the free region starts at x 0, and right indent only
            // when it reaches the container's right edge, so text beside a float is not indented
            // again.
            if (availableX == 0){
                delLeftIndent = leftIndent;
            }
            if (availableX + availableWidth >= spaceManager.getContainerWidth()){
                delRightIndent = rightIndent;
            }
            // Example for a new paragraph: container 500, availableX 0, width 500, padding 0,
            // leftIndent 10, rightIndent 15, firstIndent 20 give x 30 and width 500 - 20 - 10 - 15
            // = 455, with Y lowered by beforeSpacing.
            if (isFirstLine == true){
                delFirstIndent = firstIndent;
                delFirstSpacing = beforeSpacing;
            }
            int usedX = availableX + padding + delFirstIndent + delLeftIndent;
            int usedY = this.usedY + delFirstSpacing;
            int usedWidth = availableWidth - 2 * padding - firstIndent - delLeftIndent - delRightIndent;
            int usedHeight =spaceManager.getContainerHeight() - this.usedY - beforeSpacing;
            inlineL.init(usedX, usedY, usedWidth, usedHeight);
            inlineL.setSpacingLineInfo(spacingType, lineSpacing);
            // The before-spacing is handed to the space manager's flow position, in the same way
            // each finished line's height is handed over after the line closes.
            spaceManager.setFlowPosition(beforeSpacing);
        }

        // A true result means the line is closed or cannot take more; on false the element fits,
        // the line stays open and the method returns false.
        if (inlineL.addElement(dsObj)) {
            // The line is left as it is so that getUnproessedComps can resume from its leftovers
            // after the break.
            if (inlineL.isBreaking() == true) {
                breaking = true;
                return true;
            }
            // Closing the line lets dealWithLine finish its layout before setMaxX and addComp read
            // the final element positions.
            inlineL.setLineOver(true);
            inlineL.dealWithLine(true);

            setMaxX(inlineL);
            addComp(inlineL);
            //Only Spacing percent type will use average line height;
            int allObjectH = inlineL.getLineHeight();
            int textH = inlineL.getLineTextHeight();
            if (allObjectH != 0){
                if (spacingType){
                    spaceManager.setFlowPosition((int)(allObjectH + textH*(lineSpacing-1)));
                }else{
                    if (lineSpacing > 0){
                        if (inlineL.getLineHeight() > lineSpacing){
                            spaceManager.setFlowPosition(allObjectH);
                        }else{
                            spaceManager.setFlowPosition((int)lineSpacing);
                        }
                    }else{
                        spaceManager.setFlowPosition((int)Math.abs(lineSpacing));
                    }
                }
            }else{
                // A zero-height line does not move the flow; Y is reset to the field usedY
                // captured at entry.
                spaceManager.setY(usedY);
            }
            processedComps = inlineL.getElements();

            unprocessedComps = inlineL.getUnProcessComps();

            // Floats waiting in floatElements are placed against the elements this line
            // positioned, and they can affect where the leftovers go.
            if (floatElements.size() > 0){
                if (processedComps.size() != 0){
                    processFloat(processedComps, unprocessedComps);
                }
            }

            // The line is dropped only when everything was placed, so the next call builds a fresh
            // one; otherwise it carries the leftovers into the loop below.
            if (unprocessedComps.size() == 0) {
                inlineL = null;
            }

            while (unprocessedComps != null
                    && unprocessedComps.size() != 0) {
                usedY = spaceManager.getFlowPosition();
                // A single leftover with split type 2 or 3 is moved down to the next Y where its
                // width fits between the margins. If it is wider than the container minus maxLeft
                // and maxRight, it asks for the full container width instead and marks the line as
                // a max line.
                if (inlineL.getSplitType() != -1 &&
                        unprocessedComps.size() == 1) {
                    int[] tempL = new int[3];
                    int elementWidth = ((JRVisiableResult) unprocessedComps.get(0)).getWidth();
                    switch (inlineL.getSplitType()) {
                        case 2:
                        case 3:
                            if (elementWidth <=
                                    spaceManager.getContainerWidth() - maxLeft - maxRight) {
                                tempL = spaceManager.getNextAvailableY(elementWidth, leftSpacing,
                                        rightSpacing);
                                usedY = tempL[1];
                                if (tempL[2] == spaceManager.getContainerWidth()){
                                    inlineL.setIsMaxLine(true);
                                }
                            } else {
                                tempL = spaceManager.getNextAvailableY(spaceManager.getContainerWidth(),
                                        leftSpacing, rightSpacing);
                                usedY = tempL[1];
                                inlineL.setIsMaxLine(true);
                            }
                            spaceManager.setY(usedY);
                            break;
                        default:
                            break;
                    }
                }

                lineInfo = spaceManager.calAvailableWidth(this.usedY, leftSpacing, rightSpacing);
                availableX = lineInfo[0];
                availableWidth = lineInfo[2];
                // A negative width means no room at this Y, so the space manager supplies the next
                // Y with free space along with its x and width.
                if (availableWidth < 0) {
                    lineInfo = spaceManager.getNextAvailableY();
                    availableX = lineInfo[0];
                    usedY = lineInfo[1];
                    availableWidth = lineInfo[2];
                }

                int delLeftIndent = 0;
                int delRightIndent = 0;
                if (availableX == 0) {
                    delLeftIndent = leftIndent;
                }
                if (availableX + availableWidth >= spaceManager.getContainerWidth()) {
                    delRightIndent = rightIndent;
                }
                // Continuation lines use hangingIndent and no before-spacing. Example: availableX
                // 0, padding 2, hangingIndent 12, leftIndent 10, width 500, rightIndent 0 give x
                // 24 and width 500 - 4 - 12 - 10 = 474.
                int useX = availableX + padding + hangingIndent + delLeftIndent;
                int useY = usedY;
                int useWidth = availableWidth - 2 * padding - hangingIndent - delLeftIndent - delRightIndent;
                int useHeight = spaceManager.getContainerHeight() - usedY;
                inlineL.init(useX, useY, useWidth, useHeight);
                inlineL.setSpacingLineInfo(spacingType, lineSpacing);
                // With no argument the line continues with its own leftover pieces; false leaves
                // them on the open line and ends the loop.
                if (inlineL.addElement()) {
                    if (inlineL.isBreaking() == true) {
                        breaking = true;
                        return true;
                    }
                    inlineL.setLineOver(true);
                    inlineL.dealWithLine(true);
                    setMaxX(inlineL);
                    addComp(inlineL);
                    int allObjectH1 = inlineL.getLineHeight();
                    int textH1 = inlineL.getLineTextHeight();
                    if (allObjectH1 != 0){
                        if (spacingType){
                            spaceManager.setFlowPosition((int)(allObjectH1 + textH1*(lineSpacing-1)));
                        }else{
                            if (lineSpacing > 0){
                                if (inlineL.getLineHeight() > lineSpacing){
                                    spaceManager.setFlowPosition(allObjectH1);
                                }else{
                                    spaceManager.setFlowPosition((int)lineSpacing);
                                }
                            }else{
                                spaceManager.setFlowPosition((int)Math.abs(lineSpacing));
                            }
                        }
                    }else{
                        // A line with no height and no placed elements makes no progress, so the
                        // loop would never end; the leftover text is logged before leaving the
                        // loop.
                        spaceManager.setY(usedY);
                        if (inlineL.getElements() == null || inlineL.getElements().isEmpty()){
                            JRLog.error(
                                2,
                                "Ignore HTML Patch get too large space setting of margin.");
                            if (unprocessedComps != null && unprocessedComps.size() > 0) {
                                Object o = unprocessedComps.elementAt(0);
                                if (o instanceof DSParagraphText) {
                                    String tempText = ((DSParagraphText) o).getText();
                                    JRLog.error(
                                            2,
                                            "Content text:" + tempText);
                                }

                            }
                            break;//When inlineL is empty or Elements is empty and setY is zero, there must be couse too large space
                            //or unsupported HTML error, jump out of dead loop.
                        }
                    }
                    // The loop repeats while this line still reports leftovers.
                    processedComps = inlineL.getElements();
                    unprocessedComps = inlineL.getUnProcessComps();
                    if (floatElements.size() > 0){
                        if (processedComps.size() != 0){
                            processFloat(processedComps, unprocessedComps);
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // Reached when no break occurred, including when the element simply fit on the open line.
        breaking = false;
        return false;
    }



    /**
     * Must run before any line is emitted: addComp reads env and appends to the DSParagraph
     * created here, whose template is the body rectangle.
     */
    @Override
    public void init(JetRptRectangle body, ExecuteEnv env) {
        this.env = env;
        currentResult = new DSParagraph();
        currentResult.setTemplate(body);
    }


    public int getStartX() {
        return spaceManager.getX();
    }

    /**
     * Flushes the open line as the paragraph's end line, using the same advance rule as
     * inlineLayout, then lays out deferred floats in order and clears them along with the
     * invisible names. If finishLine reports a break it returns true at once, with floats and
     * components left untouched. Otherwise it returns the current breaking flag.
     */
    public boolean PFinish() {
        if (inlineL != null &&
                (!inlineL.isOver() || !inlineL.isEmpty())) {
            inlineL.setLineOver(true);
            if ( inlineL.finishLine()) {
                breaking = true;
                return true;
            }
            inlineL.setEndline(true);
            inlineL.dealWithLine(true);
            setMaxX(inlineL);
            addComp(inlineL);
            int allObjectH = inlineL.getLineHeight();
            int textH = inlineL.getLineTextHeight();
            if (allObjectH != 0){
                if (spacingType){
                    spaceManager.setFlowPosition((int)(allObjectH + textH*(lineSpacing-1)));
                }else{
                    if (lineSpacing > 0){
                        if (inlineL.getLineHeight() > lineSpacing){
                            spaceManager.setFlowPosition(allObjectH);
                        }else{
                            spaceManager.setFlowPosition((int)lineSpacing);
                        }
                    }else{
                        spaceManager.setFlowPosition((int)Math.abs(lineSpacing));
                    }
                }
            }else{
                // A zero-height final line resets Y to the stored usedY instead of advancing the
                // flow.
                spaceManager.setY(usedY);
            }
            components.clear();
        }

        if (!floatElements.isEmpty()){
            for (int i = 0; i < floatElements.size(); i++){
                floatLayout((JRObjectResult) floatElements.get(i));
            }
            floatElements.clear();
        }
        if(this.invisibleList != null && !invisibleList.isEmpty()){
            invisibleList.clear();
        }
        return breaking;
    }

    public void setSpaceManager(SpaceManager spaceM) {
        spaceManager = spaceM;
    }

    public SpaceManager getSpaceManager() {
        return spaceManager;
    }

    public void setParagraphAlignment(int align) {
        paragraphAlignment = align;
    }

    public void setFirstLineIndent(int indent) {
        firstLineIndent = indent;
    }

    public void setLeftIndent(int indent) {
        leftIndent = indent;
    }

    public void setRightIndent(int indent) {
        rightIndent = indent;
    }

    public void setLineSpacing(float sp) {
        lineSpacing = sp;
    }

    public float getLineSpacing(){
        return lineSpacing;
    }

    public int getParagraphAlignment() {
        return paragraphAlignment;
    }

    public int getFirstLineIndent() {
        return firstLineIndent;
    }

    public int getLeftIndent() {
        return leftIndent;
    }

    public int getRightIndent() {
        return rightIndent;
    }

    /**
     * Only the left and right values are read during layout.
     */
    public void setMargin(int left, int right, int top, int bottom) {
        leftMargin = left;
        rightMargin = right;
        topMargin = top;
        bottomMargin = bottom;
    }

    public int getUsedY() {
        return usedY;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return spaceManager.getContainerWidth();
    }

    public int getX() {
        return spaceManager.getX();
    }

    /**
     * The height is passed to the space manager's flow position; the width is not used.
     */
    @Override
    public void rollback(int width, int height) {
        spaceManager.setFlowPosition(height);
    }

    /**
     * Records where the paragraph starts; x is ignored, and startY later turns absolute Y values
     * into paragraph-relative ones.
     */
    @Override
    public void setAvailableSpace(int x, int y, int width, int height) {
        usedY = y;
        startY = y;
        containerHeight = height;
        containerWidth = width;
    }

    /**
     * Turns every element of a finished line into a result in currentResult. Relatively positioned
     * elements are shifted by their template's x and y offsets. Field text becomes a field object
     * of the matching kind, control symbols become empty tab text, and anything else is added as
     * is. All of them have Y made relative to startY.
     */
    @Override
    protected void addComp(Line line) {
        Vector dsObjs = line.getElements();
        JRObjectResult dsObj = null;
        for (int i = 0; i < dsObjs.size(); i++) {
            dsObj = (JRObjectResult) dsObjs.get(i);
            // add position is relative process
            if (((JRObjectTemplate) dsObj.getTemplate()).position.intValue() == 1) {
                int offsetX = ((JRObjectTemplate) dsObj.getTemplate()).x.getUnit();
                int offsetY = ((JRObjectTemplate) dsObj.getTemplate()).y.getUnit();
                ((JRVisiableResult) dsObj).setX(((JRVisiableResult) dsObj).getX()
                        + offsetX);
                ((JRVisiableResult) dsObj).setY(((JRVisiableResult) dsObj).getY()
                        + offsetY);
            }

            // Field text is rebuilt as a field result so that it keeps its template, template
            // index, start character and value, not just the laid-out string.
            if (dsObj instanceof DSParagraphText
                    && ((DSParagraphText) dsObj).getIsField()) {
                DSField dsField = null;
                env.getResolution();
                if (dsObj.getTemplate().getObjectType() == DSTemplatible.TEXTFIELD
                        || dsObj.getTemplate().getObjectType() == DSTemplatible.CHARTMARKEREFIELD) {
                    dsField = new DSField();
                    dsField.setOutParam(env.getDsFieldOutParam());
                    dsField.setTemplate(dsObj.getTemplate());
                    dsField.setTemplateIndex((short) ((JRObjectTemplate) dsObj.getTemplate()).getTemplateIndex());
                    dsField.setStringValue(((DSParagraphText) dsObj).getText());
                    dsField.setWidth(((DSParagraphText) dsObj).getWidth());
                    dsField.setHeight(((DSParagraphText) dsObj).getHeight());
                    dsField.setX(((DSParagraphText) dsObj).getX());
                    dsField.setY(((DSParagraphText) dsObj).getY() - startY);
                    dsField.setStartLine(((DSParagraphText) dsObj).getStartCharNum());
                    dsField.setStringValue(((DSParagraphText) dsObj).getText());
                } else if (dsObj.getTemplate().getObjectType() == DSTemplatible.DBFIELD) {
                    dsField = new DSDBField();
                    dsField.setOutParam(env.getDsFieldOutParam());
                    dsField.setNLSManager(env.getFieldNLSManager());
                    if (((DSParagraphText) dsObj).getDbValue() != null) {
                        ((DSDBField) dsField).setValue(((DSParagraphText) dsObj).getDbValue());
                        ((DSDBField) dsField).setCanBeSaveDbValue(true);
                    } else {
                        ((DSDBField) dsField).setIsParapraphSplitField(true);
                    }
                    dsField.setTemplate(dsObj.getTemplate());
                    dsField.setTemplateIndex((short) ((JRObjectTemplate) dsObj.getTemplate()).getTemplateIndex());
                    dsField.setWidth(((DSParagraphText) dsObj).getWidth());
                    dsField.setHeight(((DSParagraphText) dsObj).getHeight());
                    dsField.setX(((DSParagraphText) dsObj).getX());
                    dsField.setY(((DSParagraphText) dsObj).getY() - startY);
                    dsField.setStartLine(((DSParagraphText) dsObj).getStartCharNum());
                    // The text is copied only when non-empty, so an empty piece leaves the field's
                    // string value unset.
                    String finalS = ((DSParagraphText) dsObj).getText();
                    if (finalS != null && finalS.length() > 0) {
                        dsField.setStringValue(finalS);
                    }
                } else if (dsObj.getTemplate().getObjectType() == DSTemplatible.SYSTEMFIELD) {
                    // The field type is read from the template before the system field object is
                    // created, and it decides which extra values are copied.
                    int type = dsObj.getTemplate().getFieldType(dsField);
                    dsField = new DSSystemField();
                    dsField.setOutParam(env.getDsFieldOutParam());
                    if (type == 17 ||
                            type == 18) {
                        ((DSSystemField) dsField).setQueryID(((DSParagraphText) dsObj).getQueryID());
                    }
                    dsField.setTemplate(dsObj.getTemplate());
                    dsField.setTemplateIndex((short) ((JRObjectTemplate) dsObj.getTemplate()).getTemplateIndex());
                    dsField.setWidth(((DSParagraphText) dsObj).getWidth());
                    dsField.setHeight(((DSParagraphText) dsObj).getHeight());
                    dsField.setX(((DSParagraphText) dsObj).getX());
                    dsField.setY(((DSParagraphText) dsObj).getY() - startY);
                    String finalS = ((DSParagraphText) dsObj).getText();
                    if (finalS != null && finalS.length() > 0) {
                        dsField.setStringValue(finalS);
                    }
                    // The database value is copied for every type except those listed, and only
                    // when a value exists.
                    if (type != 8 &&
                            type != 2 &&
                            type != 3 &&
                            type != 12 &&
                            type != 16 &&
                            type != 13 &&
                            type != 19 &&
                            type != 20 &&
                            type != 21 &&
                            ((DSParagraphText) dsObj).getDbValue() != null) {
                        ((DSSystemField) dsField).setValue(((DSParagraphText) dsObj).getDbValue());
                        ((DSSystemField) dsField).setCanBeSaveDbValue(true);
                    }
                } else if (dsObj.getTemplate().getObjectType() == DSTemplatible.PARAMETERFIELD) {
                    dsField = new DSParameterField();
                    dsField.setOutParam(env.getDsFieldOutParam());
                    dsField.setTemplate(dsObj.getTemplate());
                    dsField.setTemplateIndex((short) ((JRObjectTemplate) dsObj.getTemplate()).getTemplateIndex());
                    dsField.setWidth(((DSParagraphText) dsObj).getWidth());
                    dsField.setHeight(((DSParagraphText) dsObj).getHeight());
                    dsField.setX(((DSParagraphText) dsObj).getX());
                    dsField.setY(((DSParagraphText) dsObj).getY() - startY);
                    ((DSParameterField) dsField).setValue(((DSParagraphText) dsObj).getDbValue());
                    dsField.setStartLine(((DSParagraphText) dsObj).getStartCharNum());
                    Vector tempVector = new Vector();
                    tempVector.add(((DSParagraphText) dsObj).getText());
                    ((DSParameterField) dsField).setSelectedValues(tempVector);
                    ((DSParameterField) dsField).setStrValue(((DSParagraphText) dsObj).getText());
                    dsField.setStringValue(((DSParagraphText) dsObj).getText());
                }
                // A field whose template was registered with addLinkInfo gets that link data
                // reapplied through the environment.
                if(linkInfoMap != null){
                    LinkContactInfo linkInfo = linkInfoMap.get((JRObjectTemplate)dsField.getTemplate());
                    if(linkInfo != null ){
                        env.reUseLinkResultInfo(dsField,linkInfo);
                    }
                }
                dsField.setAllCompLevelValues(((JRVisiableResult)dsObj).getAllCompLevelValues());
                currentResult.add(dsField);
            } else if (dsObj instanceof DSControlSymbol) {
                DSParagraphText dsParagraphText = new DSParagraphText();
                dsParagraphText.setText("");
                dsParagraphText.setWidth(((DSControlSymbol) dsObj).getWidth());
                dsParagraphText.setHeight(((DSControlSymbol) dsObj).getHeight());
                dsParagraphText.setX(((DSControlSymbol) dsObj).getX());
                dsParagraphText.setY(((DSControlSymbol) dsObj).getY() - startY);
                dsParagraphText.setIsTab(true);
                dsParagraphText.setTemplate(dsObj.getTemplate());
                dsParagraphText.setTemplateIndex((short) ((JRObjectTemplate) dsObj.getTemplate()).getTemplateIndex());
                currentResult.add(dsParagraphText);
            } else {
                ((JRVisiableResult) dsObj).setY(((JRVisiableResult) dsObj).getY() - startY);
                currentResult.add(dsObj);
            }

        }
        // Runs after every element of the line has been converted.
        env.setCurrentQueryID(-1);

    }

    /**
     * Replays the elements saved before a break through add1 on a snapshot, because elements is
     * cleared first and may be refilled during the replay. It always ends with breaking false and
     * returns false.
     */
    @Override
    public boolean afterBreak() {
        Vector e1 = (Vector) elements.clone();
        elements.clear();
        if (!e1.isEmpty()) {
            for (int i = 0; i < e1.size(); i++) {
                add1((JRObjectResult) e1.get(i));
            }
        }
        breaking = false;
        return false;
    }

    public void setSpacingType(boolean type) {
        spacingType = type;
    }

    public boolean getSpacingType() {
        return spacingType;
    }

    /**
     * firstIndent applies to a new paragraph's first line and hangingIndent to every continuation
     * line.
     */
    public void setFirstAndHangingIndent(int first, int hanging) {
        firstIndent = first;
        hangingIndent = hanging;
    }

    public void setBeforeAndAfterSpacing(int firstS, int afterS) {
        beforeSpacing = firstS;
        afterSpacing = afterS;
    }

    public int getAfterSpacing(){
        return afterSpacing;
    }

    /**
     * Returns the before-spacing.
     */
    public int getfirstSpacing(){
        return beforeSpacing;
    }

    /**
     * Given to a ParagraphLine only when it is created, so changes after the first inline element
     * do not reach the current line.
     */
    public void setIsLayoutBreakLine(boolean is) {
        layoutBreakLine = is;
    }

    /**
     * Read when inlineLayout starts; it decides whether an empty line gets firstIndent and
     * beforeSpacing.
     */
    public void setIsANewParagraph(boolean is) {
        newParagraph = is;
    }

    /**
     * Forwards the keys to the live line and caches them for lines created later; the getter
     * prefers the live line's copy.
     */
    public void setAllFieldKey(Vector key) {
        if (inlineL != null) {
            inlineL.setAllFieldKey(key);
        }
        allFieldKey = key;
    }

    public Vector getAllFieldKey() {
        if (inlineL != null) {
            return inlineL.getAllFieldKey();
        } else {
            return allFieldKey;
        }
    }

    /**
     * Same pattern as the field keys: pushed to the live line and cached for the next one.
     */
    public void setSplitWidth(Vector width) {
        if (inlineL != null) {
            inlineL.setSplitWidth(width);
        }
        splitWidth = width;
    }

    public Vector getSplitWidth() {
        if (inlineL != null) {
            return inlineL.getSplitWidth();
        } else {
            return splitWidth;
        }
    }
    /**
     * The map is created on first use; a second entry for the same template replaces the first,
     * and Hashtable rejects a null template or info.
     */
    public void addLinkInfo(JRObjectTemplate field,LinkContactInfo info){
        if(linkInfoMap == null){
            linkInfoMap = new Hashtable<JRObjectTemplate,LinkContactInfo>();
        }
        linkInfoMap.put(field,info);
    }

    public void clearLinkInfo(){
        if(linkInfoMap != null){
            linkInfoMap.clear();
        }
    }
    /**
     * Like chartDataLabelLayout, this is applied only when a new ParagraphLine is created;
     * chartDataLabelLayout turns off line breaking there.
     */
    public void setDoSpecialWordwrap(boolean isDo){
        doSpecialWordwrap = isDo;
    }
    public void setIsChartDataLabelLayout(boolean is){
        chartDataLabelLayout = is;
    }
    
    /**
     * The list is created on first use and handed to the line on each inline layout until PFinish
     * empties it.
     */
    public void addInvisibleList(String instName){
        if(invisibleList == null){
            invisibleList = new Vector<String>();
        }
        invisibleList.add(instName);
    }
}
