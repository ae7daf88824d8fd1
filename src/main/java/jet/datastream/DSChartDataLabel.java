/*
 * Holds a chart data label: a container of paragraphs that is serialized with a record ID, a range
 * name and three auto-sizing flags. It measures the text it contains for layout. Width and height
 * measurements add padding to the paragraph bounds, and refreshParagraph rewraps the paragraphs to
 * a given width. getALLText flattens each child into one line of text. paintForDataLabelImage
 * draws the label relative to its parent coordinate paper. getSynRecord builds a record once from
 * the component-level values.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.RenderText;
import jet.rptengine.RecordWithoutBuffer;
import jet.thinviewer.JReportChartDataLabel;
import jet.thinviewer.JReportContainer;
import jet.util.Propertiable;


public class DSChartDataLabel extends DSContainer {

	/**
	 * Built lazily by getSynRecord and never rebuilt afterward, so later changes to the
	 * component-level values are not seen.
	 */
	private Record synRecordCache = null;

	private String recID = "";
	private String rangeName = "";
	private boolean autoWidth = true;
	private boolean autoHeight = true;
	private boolean autoMaxHeight = true;



	protected void readProperties(DataInput di, DSDataStreamable stream)
	throws IOException, JRStopEngineException{

		// These fields must be read in exactly the order writeProperties writes them, after the
		// inherited properties.
		super.readProperties(di,stream);

		recID = di.readUTF();
		rangeName = di.readUTF();
		autoWidth = di.readBoolean();
		autoHeight = di.readBoolean();
		autoMaxHeight = di.readBoolean();
	}

	protected void writeProperties(DataOutput dos) throws IOException{
		super.writeProperties(dos);
		dos.writeUTF(recID);
		dos.writeUTF(rangeName);
		dos.writeBoolean(autoWidth);
		dos.writeBoolean(autoHeight);
		dos.writeBoolean(autoMaxHeight);
	}

	protected int propLength(){
		int length = super.propLength();
		// writeUTF writes a two-byte length before the encoded string, which is why 2 is added for
		// each string. The three booleans take one byte each.
		length = length + 2 + UTFLength(recID);
		length = length + 2 + UTFLength(rangeName);
		length += 3;
		return length;
	}

	public Object copyObject(){
		return dup(new DSChartDataLabel());
	}

	public DSChartDataLabel dup(DSChartDataLabel obj){

		super.dup(obj);
		// All five label-specific fields are copied so that a copy serializes identically to the
		// original.
		obj.setRecID(recID);
		obj.setRangeName(rangeName);
		obj.setAutoWidth(autoWidth);
		obj.setAutoHeight(autoHeight);
		obj.setAutoMaxHeight(autoMaxHeight);
		return obj;    
	}

	public void paintForDataLabelImage(Graphics g) {

		JReportContainer obj = new JReportChartDataLabel();
		// A thin-viewer label is built from this object's properties and children, so changes to
		// this object after this call do not reach it.
		obj.setProperty(this);
		obj.createChildren(this);
		Rectangle bound = this.getBounds();
		
		DSChartCoordinatepaper paper = (DSChartCoordinatepaper)this.parent;
		int startX = Unit.convertUnitToPixel(paper.getX(), this.getResolution());
		int startY = Unit.convertUnitToPixel(paper.getY(), this.getResolution());
		// The clip is offset by the parent paper's origin in pixels, so the parent must be a
		// DSChartCoordinatepaper. For example, bound.x 10 and a paper origin of 50 pixels place
		// the label at x 60.
		Graphics g1 = g.create(bound.x + startX, bound.y + startY, bound.width, bound.height);

		obj.paint(g1);
	}
    public void setLocation(float x_f, float y_f){
        // Fractions are truncated, not rounded, so 3.9 becomes 3.
        this.x = (int) x_f;
        this.y = (int) y_f; 
    }
    
    
    public void paint(Graphics g) {
    	super.paint(g);
		
    }

	public String getRecID() {
		return recID;
	}

	public void setRecID(String id) {
		this.recID = id;
	}

	public Record getSynRecord(){
		if (synRecordCache == null) {
			
			Hashtable h = componentLevelValues;
            // While component-level values are null or empty this returns null, and the build is
            // retried on the next call.
            if(h != null && h.size()!=0){
				synRecordCache = new RecordWithoutBuffer(h);
            }
		}

		return synRecordCache;
	}

	public Record getSynRecord2(){
		return getSynRecord();
	}

	public JRecord getRecord(){
		return (JRecord)getSynRecord();
	}

	public String getRangeName() {
		return rangeName;
	}

	public void setRangeName(String rangeName) {
		this.rangeName = rangeName;
	}

	public float getMaxParagraphWidth(){
		float maxW = 0;
		int size = 0;

		Propertiable pp1, pp2;
		int leftP, rightP;//Padding of left, right
		
		pp1 = this.getPropertyByName("padding-left");
		pp2 = this.getPropertyByName("padding-right");
		// Padding is converted from units to pixels so it can be added to paragraph widths, which
		// are in pixels.
		leftP = Unit.convertUnitToPixel(((Number)pp1.getObject()).intValue(), this.getResolution());
		rightP = Unit.convertUnitToPixel(((Number)pp2.getObject()).intValue(), this.getResolution());



		Vector paragraphs = this.getChildren();
		if(paragraphs != null)
			size = this.getChildren().size();

		// Only DSParagraph children count. For example, widths 40 and 70 with 5 pixels of padding
		// on each side give 80. With no paragraphs the result is just the padding.
		for(int i = 0; i < size; i++){
			if(this.getChildren().get(i) instanceof DSParagraph)
				maxW = Math.max(maxW, ((DSParagraph)this.getChildren().get(i)).getBounds().width);
		}
		
		maxW = (maxW+leftP+rightP);

		return maxW;
	}

	public float getAllParagraphHeight(){
		float h = 0;
		int size = 0;

		Propertiable pp1, pp2;
		int topP, bottomP;//Padding of top, bottom
		
		pp1 = this.getPropertyByName("padding-top");
		pp2 = this.getPropertyByName("padding-bottom");
		topP = Unit.convertUnitToPixel(((Number)pp1.getObject()).intValue(), this.getResolution());
		bottomP = Unit.convertUnitToPixel(((Number)pp2.getObject()).intValue(), this.getResolution());

		Vector paragraphs = this.getChildren();
		if(paragraphs != null)
			size = this.getChildren().size();

		for(int i = 0; i < size; i++){
			if(this.getChildren().get(i) instanceof DSParagraph)
				h += ((DSParagraph)this.getChildren().get(i)).getBounds().height;
		}
		
		h = (h+topP+bottomP);
		return h;
	}

	public void refreshParagraph(int maxW){
		int size = 0;
		Propertiable pp1, pp2;
		int leftP, rightP;//Padding of left, right
		
		pp1 = this.getPropertyByName("padding-left");
		pp2 = this.getPropertyByName("padding-right");
		// The padding here stays in units because the paragraphs are refreshed in units, with maxW
		// converted from pixels below.
		leftP = ((Number)pp1.getObject()).intValue();
		rightP = ((Number)pp2.getObject()).intValue();

		Vector paragraphs = this.getChildren();
		if(paragraphs != null)
			size = this.getChildren().size();

		int tempW = Unit.convertPixelToUnit(maxW, this.getResolution());
		for(int i = 0; i < size; i++){
			if(this.getChildren().get(i) instanceof DSParagraph)
				((DSParagraph)this.getChildren().get(i)).refreshParagraph(tempW, leftP, rightP);
			
		}
	}

	public Vector<String> getALLText(){
		int size = 0;
		Vector<String> lines = new Vector<String>();

		Vector paragraphs = this.getChildren();
		if(paragraphs != null)
			size = this.getChildren().size();

		for(int i = 0; i < size; i++){
			StringBuffer text = new StringBuffer();
			// Every child yields one entry, so a child that is not a paragraph adds an empty
			// string and the line count stays aligned with the children.
			if(paragraphs.get(i) instanceof DSParagraph){
				Vector<JRObjectResult> pChildren = ((DSParagraph)paragraphs.get(i)).getChildren();
				for(int j = 0; j < pChildren.size(); j++){
					if(pChildren.get(j).getObjectType() == DSTemplatible.CHARTMARKEREFIELD){
						// A chart marker field adds only the first of its rendered lines. Other
						// child types inside a paragraph add nothing.
						if(((RenderText)((DSField)pChildren.get(j)).getRender()).getVLines().size() > 0)
							text.append(((RenderText)((DSField)pChildren.get(j)).getRender()).getVLines().get(0));
					}else if(pChildren.get(j).getObjectType() == DSTemplatible.TEXT_SEGMENT){
						text.append(((DSParagraphText)pChildren.get(j)).getText());
					}
				}
			}
			lines.add(text.toString());
		}

		return lines;
	}

	public void setAutoWidth(boolean b) {
		this.autoWidth = b;
	}

	public boolean isAutoWidth() {
		return autoWidth;
	}

	public void setAutoHeight(boolean b) {
		this.autoHeight = b;
	}

	public boolean isAutoHeight() {
		return autoHeight;
	}

	public void setAutoMaxHeight(boolean b) {
		this.autoMaxHeight = b;
	}

	public boolean isAutoMaxHeight() {
		return autoMaxHeight;
	}

	

}
