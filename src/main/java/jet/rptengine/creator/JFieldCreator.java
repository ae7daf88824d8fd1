/*
 * Lays out one report field on the page and returns a DSField result from each doLayout call. It
 * tracks how much of the field's height is still to be placed, so a tall field can be split across
 * pages. The constructor sets up a JFieldCreater with NLS, precision and encoding settings from
 * the ExecuteEnv. init must run before doLayout, because doLayout reads the current record from
 * the parent layout manager that init stores. On the first doLayout call the field result is
 * created; later calls either continue a vertical split through createVerticalSplitDSObject or
 * continue the layout of HTML converted from the field text, and attachFormIndex tags each created
 * result with the index of the form that encloses it.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.convertrpt.ConvertException;
import jet.convertrpt.html.HtmlTextConvertor;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JFieldCreater;
import jet.rptengine.SplittableDSField;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JFieldValueNLSManager;
import jet.util.JStringToolKit;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;

public class JFieldCreator extends ContainerCreator {

    /**
     * Set by init; supplies the current record and is handed to the HTML creator's init and to
     * getTOCNode.
     */
    private LayoutManager parentLayoutManager = null;
    private JetRptField fieldTemplate = null;
    private JFieldCreater fieldCreater = null;
    private DSField dsField = null;

    /**
     * True until the first doLayout call of a layout round completes, and init sets it back to
     * true; both doLayout and createVerticalSplitDSObject use it to tell the first pass from
     * continuation passes.
     */
    private boolean pendingLayout = true;
    /**
     * Recomputed from the template at the start of every doLayout call.
     */
    private boolean absolute = false;
    /**
     * Stays null when the template has no renderType property; a non-null, non-zero value makes
     * doLayout place the field whole instead of splitting it.
     */
    private Integer renderType = null;
    /**
     * Full field height taken on the first pass; doLayout compares what is left against it to
     * decide whether a leftover is too small to continue.
     */
    private int initialHeight = 0;
    /**
     * Starts at the full field height and is reduced by each piece placed on a continuation pass;
     * at zero or below the field counts as finished.
     */
    private int remainingHeight = 0;
    //whether need lookup form
    private boolean formLookupEnabled = true;
    private JFieldValueNLSManager nlsManager = null;
    private NLSBundleInfo nlsBundle = null;
    //whether this creator inside the JetRptChartOrgNode or JetRptTextBox
    private boolean insideChartOrTextBox = false;
    /**
     * Decided once in the constructor; selects the HTML branch of doLayout and is what
     * isHTMLFieldDoLayout reports.
     */
    private boolean renderAsWebViewer = false;
    /**
     * Lays out the converted HTML tree; after each HTML pass its state code becomes this creator's
     * state code.
     */
    private AbstractCreator htmlCreator = null;

    /**
     * Converted HTML tree, kept so a new creator can lay it out again from the start when an
     * earlier pass was only a preparation pass.
     */
    private JRObjectTemplate htmlTemplate = null;

    /**
     * Result of an HTML layout done in a preparation pass; if it is still set on a later
     * non-preparation pass, the HTML is laid out again with a fresh creator.
     */
    private JRVisiableResult cachedHtmlResult = null;
    /**
     * True only after doConvert returns without an exception.
     */
    private boolean htmlConverted = false;

    /**
     * markHtmlTree decrements this and uses it as the template index of each JRObjectTemplate
     * node, so the first node gets -556 and the second -557; it goes back to -555 when it reaches
     * a bound of the short range.
     */
    private short htmlTemplateCounter = -555;

    /**
     * Builds the JFieldCreater with saving enabled, high precision and encodings taken from env.
     * If env has an NLS bundle, the field NLS manager is always attached, and the bundle itself is
     * attached only when its usage has bit 0x200 set. Without a bundle, a manager is attached only
     * when NLS is needed and the template has a non-empty DataMappingFile. The NLS manager is
     * explicitly cleared when that property is absent or NLS is off.
     */
    public JFieldCreator(JRObjectTemplate template, ExecuteEnv env) {
        fieldTemplate = (JetRptField) template;

        checkInsideTextBox(template);

        Propertiable renderTypeProperty = fieldTemplate.getPropertyByName("renderType");
        if (renderTypeProperty != null) {
            renderType = (Integer) renderTypeProperty.getObject();
        }

        fieldCreater = new JFieldCreater(fieldTemplate, env);
        fieldCreater.setBeSave(true);
        this.env = env;
        layoutManager = new BasicFlowLayoutManager();

        fieldCreater.setHighPrecision(env.isHighPrecision());
        nlsBundle = env.getNlsBundle();
        if (nlsBundle != null) {
            nlsManager = env.getFieldNLSManager();
            fieldCreater.setNlsManager(nlsManager);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300051, nlsBundle);
            }
            // 0x200 equals 512, so this tests that single usage bit.
            if ((nlsBundle.getBundleUsage()&0x200) == 512) {
                fieldCreater.setNlsBundle(nlsBundle);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300052);
                }
            }
        } else {
            Propertiable prop = null;
            prop = template.getPropertyByName("DataMappingFile");
            if (prop != null && env.isNeedNLS() == true) {
                String dataMappingFile = (String) ((JetString) prop).getObject();
                if (dataMappingFile != null && dataMappingFile.length() != 0) {
                    nlsManager = env.getFieldNLSManager();
                    fieldCreater.setNlsManager(nlsManager);
                }
            } else {
                fieldCreater.setNlsManager(null);
            }

        }

        // A missing renderType property counts as 0, so renderAsWebViewer needs plain text
        // rendering, absolute placement and RenderAsWebViewer all true together.
        int renderTypeValue = 0;
        if (renderTypeProperty != null) {
            renderTypeValue = ((Integer)renderTypeProperty.getObject());
        }
        if( renderTypeValue == 0
                && FlowPropertyProcessor.isAbsolute(fieldTemplate)
                && (Boolean) fieldTemplate.getPropertyByName("RenderAsWebViewer").getObject()) {
            renderAsWebViewer = true;
        }

        fieldCreater.setFromEncoding(env.getFromEncoding());
        fieldCreater.setToEncoding(env.getToEncoding());
    }

    /**
     * Sets the flag only for one exact nesting: field, then replace element, then paragraph, then
     * a chart org node or text box. Any other parent chain leaves the flag false.
     */
    private void checkInsideTextBox(JRObjectTemplate template) {
        JetContainable parent =  template.getParent();
        if(parent instanceof JetRptParaReplaceElement) {
            parent = ((JRObjectTemplate)parent).getParent();
            if(parent instanceof JetRptParagraph) {
                parent = ((JRObjectTemplate)parent).getParent();
                if(parent instanceof JetRptChartOrgNode
                        ||parent instanceof JetRptTextBox) {
                    insideChartOrTextBox = true;
                }
            }
        }
    }

    @Override
    public JRVisiableResult doLayout(boolean bPrep) throws JRStopEngineException,UserException, JRScheduleException, DSException  {
        Record record = parentLayoutManager.getCurrentRecord();

        int fieldX = 0 ;
        int fieldY = 0;
        int maxWidth=layoutManager.spaceManager.getContainerWidth();//容器（印章）剩余的最大宽度
        int maxHeight=layoutManager.spaceManager.getContainerHeight();//容器（印章）剩余的最大高度
        // Keeps the full container height for the HTML creator, independent of the later fit
        // checks.
        int containerHeight = maxHeight;
        absolute = FlowPropertyProcessor.isAbsolute(fieldTemplate);

        // First pass since init: create the field result and decide whether HTML conversion is
        // needed.
        if(pendingLayout)   {
            dsField = (DSField)createJRObjectResult((JRecord)record, -1, maxWidth);
            // render the text as HTML for an absolute field with RenderAsWebViewer set
            if( dsField.getRenderType() == 0
                    && absolute
                    && (Boolean)dsField.getPropertyByName("RenderAsWebViewer", record).getObject()) {

                // Text lacking either angle bracket is not treated as HTML; for example "a < b"
                // has '<' but no '>', so it is placed at the current flow position and finished as
                // plain text.
                String parsedS = dsField.getText((JRecord)record);
                if( parsedS.indexOf('<') == -1
                        || parsedS.indexOf('>') == -1) {
                    stateCode = FINISHED;
                    fieldX = layoutManager.spaceManager.getX();
                    fieldY = layoutManager.spaceManager.getY();
                    dsField.setX(fieldX);
                    dsField.setY(fieldY);
                    return dsField;
                }

                HtmlTextConvertor htmlConvertor = null;
                try {
                    htmlConvertor = HtmlTextConvertor.createInstance();
                } catch (ConvertException e) {
                    JRLog.error(2, "Mirevo ~65736 Get HTML convertor failed. field is :"
                            + dsField.getTemplate().getInstName(), e);
                }

                // The extra properties are built from the field before conversion so the HTML root
                // takes the field's size, borders, colours and font.
                HashMap<String,  PropValueInfo> retObjAddProps = buildHtmlProps(record);
                try {
                    // Blank or whitespace-only text finishes at once with the unconverted field.
                    if( parsedS.trim().length() == 0 ) {
                        stateCode = FINISHED;
                        return dsField;
                    }
                    // Wraps non-document text in a root tag and turns named entities into numeric
                    // ones before parsing.
                    parsedS = prepareHtmlText(parsedS);

                    htmlTemplate = htmlConvertor.doConvert(parsedS, retObjAddProps);
                    if(htmlTemplate != null) {
                        // Gives every node of the converted tree a generated name and a negative
                        // template index before creators use it.
                        markHtmlTree(htmlTemplate);
                    }
                    htmlConverted = true;

                } catch (ConvertException e) {
                    JRLog.error(2, "Mirevo ~65736 Convert HTML String failed. field is :"
                            + dsField.getTemplate().getInstName(), e);
                    if(JRLog.isTrace(6)){
                        JRLog.trace(6,"Mirevo ~65736 Convert use String :");
                        JRLog.trace(6,dsField.getText((JRecord)record));
                    }
                    stateCode = FINISHED;
                    fieldX = layoutManager.spaceManager.getX();
                    fieldY = layoutManager.spaceManager.getY();
                    dsField.setX(fieldX);
                    dsField.setY(fieldY);
                    return dsField;
                }catch(StringIndexOutOfBoundsException e){
                    JRLog.error(2, "Mirevo ~65736 Convert HTML String failed. field is :"
                            + dsField.getTemplate().getInstName(), e);

                    if(JRLog.isTrace(6)){
                        JRLog.trace(6,"Mirevo ~65736 Convert use String :");
                        JRLog.trace(6,dsField.getText((JRecord)record));
                    }
                    stateCode = FINISHED;
                    fieldX = layoutManager.spaceManager.getX();
                    fieldY = layoutManager.spaceManager.getY();
                    dsField.setX(fieldX);
                    dsField.setY(fieldY);
                    return dsField;
                }
                if( htmlConverted ) {
                    // The HTML creator gets the field's Width and the full container height as its
                    // space, starting at 0,0, so its result is positioned relative to the field.
                    htmlCreator = CreatorFactory.getCreator(htmlTemplate, env);
                    htmlCreator.init(parentLayoutManager);

                    int fWidth = (Integer)dsField.getPropertyByName("Width", record).getObject();
                    htmlCreator.setPossibleMaxWidth(fWidth);
                    htmlCreator.setPossibleMaxHeight(containerHeight);
                    htmlCreator.layoutManager.setAvailableSpace(0, 0, fWidth, containerHeight);
                    JRVisiableResult htmlPResult = htmlCreator.doLayout(bPrep);
                    // Remembers a preparation-pass result so the next real pass knows to redo the
                    // HTML layout from the start.
                    if(bPrep) {
                        cachedHtmlResult = htmlPResult;
                    }
                    // The field carries the HTML result and takes its height, so the fit check
                    // below uses the laid-out HTML height.
                    if( htmlPResult != null ) {
                        dsField.setHtmlParsedObject(htmlPResult);
                        dsField.setHTMLMark(htmlPResult);
                        dsField.setHeight(htmlPResult.getHeight());
                    }

                    stateCode = htmlCreator.getStateCode();
                    // A preparation pass in which the HTML breaks places nothing.
                    if(bPrep && stateCode == BREAKED) {
                        return null;
                    }
                }
            }

            if(dsField == null)   {
                stateCode = FINISHED;
                pendingLayout = false;
                return null;
            }
            // In a preparation pass the field must fit whole; a taller field reports BREAKED
            // without being split.
            if(bPrep&&dsField.getHeight()>maxHeight){
                stateCode=BREAKED;
                return null;
            }

            // Both counters start at the height of the whole field, including any HTML height set
            // above.
            remainingHeight = dsField.getHeight();
            initialHeight = remainingHeight;
        } else if( htmlConverted
                && renderAsWebViewer ) {
            // Continues an HTML field only after its creator broke. A copy of the field at Y 0
            // carries the next part. If the break came from a preparation pass and this pass is
            // real, a new creator lays out the whole tree again; otherwise the existing creator
            // goes on from where it stopped.
            if( htmlCreator.getStateCode() == BREAKED ) {
                if( !bPrep
                        && cachedHtmlResult != null ) {
                    cachedHtmlResult = null;
                    if( htmlTemplate != null ) {
                        dsField = (DSField)dsField.copyObject();
                        dsField.setY(0);
                        htmlCreator = CreatorFactory.getCreator(htmlTemplate, env);
                        htmlCreator.init(parentLayoutManager);

                        int fWidth = (Integer)dsField.getPropertyByName("Width", record).getObject();
                        htmlCreator.setPossibleMaxWidth(fWidth);
                        htmlCreator.setPossibleMaxHeight(containerHeight);
                        htmlCreator.layoutManager.setAvailableSpace(0, 0, fWidth, containerHeight);
                        JRVisiableResult htmlPResult = htmlCreator.doLayout(false);
                        if( htmlPResult != null ) {
                            dsField.setHtmlParsedObject(htmlPResult);
                            dsField.setHTMLMark(htmlPResult);
                            dsField.setHeight(htmlPResult.getHeight());
                        }
                    }
                } else {
                    dsField = (DSField)dsField.copyObject();
                    dsField.setY(0);
                    int fWidth = (Integer)dsField.getPropertyByName("Width", record).getObject();
                    htmlCreator.setPossibleMaxWidth(fWidth);
                    htmlCreator.setPossibleMaxHeight(containerHeight);
                    htmlCreator.layoutManager.setAvailableSpace(0, 0, fWidth, containerHeight);
                    JRVisiableResult htmlPResult = htmlCreator.doLayout(false);
                    if( htmlPResult != null ) {
                        dsField.setHtmlParsedObject(htmlPResult);
                        dsField.setHTMLMark(htmlPResult);
                        dsField.setHeight(htmlPResult.getHeight());
                    }
                }
            }
            // Also runs when the HTML creator did not break, so stateCode follows it and the same
            // field object is returned again below.
            stateCode = htmlCreator.getStateCode();
        }
        if(dsField == null)   {
            stateCode = FINISHED;
            pendingLayout = false;
            return null;
        }
        boolean isRotation = false;

        // Absolute fields use their own evaluated X and Y properties; flowed fields take the space
        // manager's current position.
        if (absolute)   {
            fieldX = (Integer)dsField.getPropertyByName("X",record).getObject();
            fieldY = (Integer)dsField.getPropertyByName("Y",record).getObject();
        }else {
            fieldX = layoutManager.spaceManager.getX();
            fieldY = layoutManager.spaceManager.getY();
        }
        if(!renderAsWebViewer) {
            // With a non-zero render type the field is never split. Absolute fields always finish.
            // Flowed fields finish only when both width and height fit the remaining space;
            // otherwise they report BREAKED with null.
            if (renderType != null && (renderType != 0 || isRotation)) {
                dsField.setX(fieldX);
                dsField.setY(fieldY);
                if (absolute) {
                    stateCode = FINISHED;
                    pendingLayout = false;
                    return dsField;
                } else if (maxWidth >= dsField.getWidth() && maxHeight >= dsField.getHeight()) {
                    stateCode = FINISHED;
                    pendingLayout = false;
                    return dsField;
                } else {
                    stateCode = BREAKED;
                    return null;
                }
            }

            // Plain text path: take the part of the field that fits maxHeight on the current page.
            DSField field = createVerticalSplitDSObject(dsField,maxHeight, bPrep, fieldX, fieldY);

            // Only continuation passes subtract the piece height. For example, a 900-high field
            // that places 400 on a second pass leaves 500, and a third pass of 500 reaches 0 and
            // finishes.
            if(pendingLayout == false && remainingHeight > 0) {
                remainingHeight -= field.getHeight();
            }

            boolean allContextFinished = false;
            // With several break entries, reaching the last index means all text is shown; for
            // example, three entries and endLine 2 mark the field finished.
            int[][] lineBreakPos = field.getLineBreakPos();

            if( lineBreakPos != null
                    && lineBreakPos.length > 1
                    && field.getEndLine() >= lineBreakPos.length-1 ) {
                allContextFinished = true;
            }

            if (field.getHeight() <= 0 || remainingHeight <= 0 || allContextFinished) { // field completely laid out
                stateCode = FINISHED;
            }

            // A single break entry with no end line means no text line was split. The entry is
            // reset and the leftover height is judged; on the first pass the piece has not yet
            // been subtracted, so it is subtracted here. For example, initial 1000 and piece 950
            // leave 50, which is under 10 percent, so the field finishes.
            if(field.getLineBreakPos() != null
                    && field.getLineBreakPos().length == 1 && field.getEndLine() <= 0) {
                field.resetLineBreakPos();
                int judgeH = remainingHeight;
                if(pendingLayout) {
                    judgeH = remainingHeight - field.getHeight();
                }
                // height have not enough, can't be resolve.
                if( ((double)judgeH/initialHeight) < 0.1 ) {
                    stateCode = FINISHED;
                }
            }
            // Cleared so the next call continues the split instead of creating the field again.
            pendingLayout = false;

            return field;
        }else {
            // HTML fields return the whole field, whose height was already taken from the HTML
            // layout.
            pendingLayout = false;
            return dsField;
        }
    }

    /**
     * Returns the field unsplit when it is inside a chart node or text box, or when on the first
     * pass it fits maxHeight and nothing has been taken from it. Otherwise it splits the field for
     * the current page number. Errors from the split are only reported to the report listener when
     * one exists, and the page's piece is still fetched afterwards. The piece then gets this
     * field's link settings and the given position.
     */
    public DSField createVerticalSplitDSObject(DSField dsField,int maxHeight, boolean bPrep,int fieldX,int fieldY) throws JRStopEngineException{
        //如果该控件在ChartOrTextBox中,则该对象不能被分割。
        if ( (pendingLayout && dsField.getHeight()<=maxHeight && remainingHeight == dsField.getHeight())
                || insideChartOrTextBox){
            stateCode=FINISHED;
            dsField.setX(fieldX);
            dsField.setY(fieldY);
            return dsField;
        }

        int pageNum = env.getCurPage().getPageNum();//获得要分割的目标页
        try {
            try {
                // The output parameter from env is set before splitting so the split can use it.
                dsField.setOutParam(env.getDsFieldOutParam());
                ((SplittableDSField)dsField).split(pageNum,maxHeight,bPrep,parentLayoutManager.getCurrentRecord(),env);//分割“非表格”对象
            } catch (DSException e1) {
                if (env.getRptListener() != null) {
                    env.getRptListener().noteError(Thread.currentThread(), e1, 0, e1.getMessage());
                }
            } catch (JRScheduleException e1) {
                if (env.getRptListener() != null) {
                    env.getRptListener().noteError(Thread.currentThread(), e1, 0, e1.getMessage());
                }
            }
        } catch (UserException e) {
            if (env.getRptListener() != null) {
                env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
            }
        }
        //该分割后的对象
        DSField field = (DSField)((SplittableDSField)dsField).getSplittedComponentInPage(pageNum);
        // A zero-height piece takes whichever is smaller of the space and the height left; for
        // example, maxHeight 300 and 120 left give 120.
        if (field.getHeight() == 0){
            field.setHeight(Math.min(maxHeight, remainingHeight));
        }
        // on the first layout a field taller than the available height is clamped to it
        if(pendingLayout == true
                && field.getHeight() > maxHeight
                && field.getLineBreakPos() != null) {
            // The clamped piece gets an empty line range and a fresh two-entry break table.
            // Because that table has more than one entry and endLine is 0, doLayout neither marks
            // the piece finished by line count nor applies its single-entry check.
            field.setHeight(maxHeight);
            field.setStartLine(0);
            field.setEndLine(0);
            int[][] newBreak = new int[2][2];
            field.setLineBreakPos(newBreak);
        }
        // Link settings are kept on the source field, so each piece copies them from it.
        field.setLink(dsField.getLinkComm(), dsField.getLinkPage(), dsField.getLinkCondition());
        field.setX(fieldX);
        field.setY(fieldY);

        // No height left means no further pieces are needed.
        if (remainingHeight <= 0){
            stateCode = FINISHED;
        }
        return field;
    }

    /**
     * Sets the parent layout manager and resets the layout state.
     */
    @Override
    public void init(LayoutManager manager) throws JRScheduleException{
        this.parentLayoutManager = manager;
        pendingLayout = true;
    }

    public JFieldCreater getJFeildCreater(){
        return fieldCreater;
    }

    /**
     * Each createJRObjectResult overload passes this to env.triggerLinkReport together with the
     * new result and stores what that call returns; createMapAreaLabel passes null and leaves it
     * unchanged.
     */
    private LinkContactInfo lastContactInfo = null;
    /**
     * Create JRObjectResult from its object template
     */
    public final JRObjectResult createJRObjectResult(JRecord record, int containerWidth) throws JRStopEngineException {
        JRObjectResult field = fieldCreater.createJRObjectResult(record, containerWidth, -1);
        // cross report link
        lastContactInfo = env.triggerLinkReport((JRVisiableResult) field,record, lastContactInfo);
        return attachFormIndex(field);
    }

    /**
     * create JRObjectResult object template for the JRObjectTemplate.
     */
    public final JRObjectResult createJRObjectResult(Record record) throws JRStopEngineException {
        return createJRObjectResult((JRecord)record,0);
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return fieldTemplate;
    }

    public void initField() {
    }

    @Override
    public TOCNode getTOCNode() {
        return fieldCreater.getTOCNode(parentLayoutManager);
    }

    public void setBeSave(boolean beSave) {
        fieldCreater.setBeSave(beSave);
    }

    /**
     * Create JRObjectResult from its object template
     */
    public final JRObjectResult createJRObjectResult(JRecord record, int xPos, int containerWidth) throws JRStopEngineException {
        JRObjectResult field = fieldCreater.createJRObjectResult(record, xPos, containerWidth);
        // cross report link
        lastContactInfo = env.triggerLinkReport((JRVisiableResult) field,record, lastContactInfo);
        return attachFormIndex(field);
    }

    /**
     * Finds the index of the form that contains this field. A field already registered in the
     * FormCreator uses its cached index. Otherwise the form logic finds the owning form, registers
     * the pair and returns that form's index. When no owning form is found, later lookups are
     * turned off. The index is set only when it is not -1 and the result is not null, and the
     * result is cast to DSField for that.
     */
    private JRObjectResult attachFormIndex(JRObjectResult dsObj){
        int dsFormIndex = -1;
        if (formLookupEnabled) {
            FormCreator formCreator = env.getFormCreator();
            if(formCreator.isContainRpt(fieldTemplate)){
                dsFormIndex = formCreator.getDSFormIndex(fieldTemplate);
            }else{
                JetRptForm jrForm = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(fieldTemplate);
                if(jrForm == null){
                    formLookupEnabled = false;
                }else {
                    formCreator.addRpt(fieldTemplate, jrForm);
                    dsFormIndex = formCreator.getDSFormIndex(jrForm);
                }
            }
            if ((dsFormIndex != -1) && (dsObj != null)) {
                ((DSField) dsObj).setFormIndex(dsFormIndex);
            }
        }
        return dsObj;
    }

    public void setNoBuffer(boolean flag) {
        fieldCreater.setNoBuffer(flag);
    }

    public boolean getNoBuffer() {
        return fieldCreater.getNoBuffer();
    }

    public boolean canBeSaveDbValue() {
        return fieldCreater.canBeSavedDbValue();
    }

    public boolean canBeSaved() {
        return fieldCreater.canBeSaved();
    }

    /**
     * Same as field creation, but link handling starts from an empty context each time and does
     * not update lastContactInfo.
     */
    public JRObjectResult createMapAreaLabel(JRecord record, int xPos, int containerWidth, String areaName) throws JRStopEngineException {
        JRObjectResult field = fieldCreater.createMapAreaLabel(record, xPos, containerWidth, areaName);
        // link should be dealt with
        env.triggerLinkReport((JRVisiableResult)field,record, null);

        return attachFormIndex(field);
    }

    public LinkContactInfo getLastContactInfo(){
        return lastContactInfo;
    }

    /**
     * Walks the tree depth-first, skipping null children, and names every node "<XHTMLPATCH>" plus
     * its hash code. Only JRObjectTemplate nodes also consume a counter value as their template
     * index.
     */
    private void markHtmlTree(JetObject template) {
        String name = "<XHTMLPATCH>" + template.hashCode();
        template.setInstNameDirectly(name);

        if(template instanceof JRObjectTemplate) {
            htmlTemplateCounter--;
            if(htmlTemplateCounter <= Short.MIN_VALUE
                    || htmlTemplateCounter >= Short.MAX_VALUE) {
                htmlTemplateCounter = -555;
                JRLog.error(2, "There too many html contents. Ignore HTML tag can't work properly");
            }
            ((JRObjectTemplate)template).setTemplateIndex(htmlTemplateCounter);
        }

        Vector<JetObject> children = template.getChildren();
        if (children!= null) {
            for (int i = 0; i < children.size(); i++) {
                JetObject temp = children.elementAt(i);
                if (temp != null) {
                    markHtmlTree(temp);
                }
            }
        }
    }

    /**
     * Text that does not start with "<html" is wrapped in XHTMLPATCH tags, and the check is
     * case-sensitive, so "<HTML>" is wrapped too. When any '&' is present, named entities are
     * turned into numeric ones by JStringToolKit. Each change is logged at level 3; a null input
     * is returned as null.
     */
    private String prepareHtmlText(String text) {
        String result = text;
        if( result != null ) {
            if( !result.startsWith("<html") ) {
                StringBuffer buf = new StringBuffer("<XHTMLPATCH>");
                buf.append(result);
                buf.append("</XHTMLPATCH>");
                result = buf.toString();
                if(fieldTemplate != null) {
                    JRLog.error(3, "Mirevo ~65736 add <html> for contents, field instance name: "
                                + fieldTemplate.getInstName());
                }
            }
            if( result.indexOf("&") != -1 ) {
                 result = JStringToolKit.html4EntityNameToEntityNumber(result);
                 if(fieldTemplate != null) {
                    JRLog.error(3, "Mirevo ~65736 replace html characters by &#number;"
                            + fieldTemplate.getInstName());
                }
            }
        }
        return result;
    }

    /**
     * Width comes from one of four cases. With autofit, only VerticalAutoSize is sent and Width is
     * not. A width changed at run time is converted from the evaluated pixel value to units. A
     * missing template width gives 4800. Otherwise the template width is used, with negatives
     * raised to 0. One border width and colour are copied to all four sides with each side's line
     * flag, and the font face is evaluated from dsField when changed at run time, so dsField must
     * already be created.
     */
    private HashMap<String,  PropValueInfo> buildHtmlProps(Record record) {
        HashMap<String,  PropValueInfo> retObjAddProps = new HashMap<String,  PropValueInfo>();

        if(fieldTemplate.autoFit.booleanValue() == true) {
             retObjAddProps.put("VerticalAutoSize",
                     fieldTemplate.autoFit.getCurrentValue());
        }else {
            if(fieldTemplate.width.isSetRuntimeChgBy() == true) {
                int unitWidth = Unit.convertPixelToUnit(((Integer) dsField
                        .getPropertyByName("Width", record).getObject())
                        .intValue());
                retObjAddProps.put("Width",
                        JPropValueInfoImpl.createNormalValueInfo(
                                Integer.valueOf(unitWidth),
                                ""+unitWidth));
            }else {
                if(fieldTemplate.width == null) {
                    retObjAddProps.put("Width",
                            JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(4800), "4800"));
                }else {
                    int unitWidth = ((Integer) fieldTemplate.width.getObject()).intValue();
                    if( unitWidth < 0 ) {
                        unitWidth = 0;
                    }
                    PropValueInfo valueInfo = JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(unitWidth),
                            ""+unitWidth);
                    retObjAddProps.put("Width",
                            valueInfo);
                }
            }
        }
        retObjAddProps.put("Height",
                fieldTemplate.height.getCurrentValue());

        retObjAddProps.put("Background",
                fieldTemplate.backColor.getCurrentValue());

        retObjAddProps.put("border-top-width",
                fieldTemplate.borderWidth.getCurrentValue());
        retObjAddProps.put("border-top-color",
                fieldTemplate.borderColor.getCurrentValue());
        retObjAddProps.put("TopLine",
                fieldTemplate.top.getCurrentValue());

        retObjAddProps.put("border-bottom-width",
                fieldTemplate.borderWidth.getCurrentValue());
        retObjAddProps.put("border-bottom-color",
                fieldTemplate.borderColor.getCurrentValue());
        retObjAddProps.put("BottomLine",
                fieldTemplate.bottom.getCurrentValue());

        retObjAddProps.put("border-left-width",
                fieldTemplate.borderWidth.getCurrentValue());
        retObjAddProps.put("border-left-color",
                fieldTemplate.borderColor.getCurrentValue());
        retObjAddProps.put("LeftLine",
                fieldTemplate.left.getCurrentValue());

        retObjAddProps.put("border-right-width",
                fieldTemplate.borderWidth.getCurrentValue());
        retObjAddProps.put("border-right-color",
                fieldTemplate.borderColor.getCurrentValue());
        retObjAddProps.put("RightLine",
                fieldTemplate.right.getCurrentValue());

        if( fieldTemplate.fontName.isSetRuntimeChgBy() == true ) {
            String fontFace = (String)dsField.getPropertyByName("FontFace", record).getObject();
            retObjAddProps.put("FontFace",
                    JPropValueInfoImpl.createNormalValueInfo(fontFace));
        }else {
            retObjAddProps.put("FontFace",
                    fieldTemplate.fontName.getCurrentValue());
        }

        return retObjAddProps;
    }

    @Override
    public boolean isHTMLFieldDoLayout() {
        // Lets callers tell that this field is laid out through the HTML branch rather than by
        // vertical splitting.
        return renderAsWebViewer;
    }
}
