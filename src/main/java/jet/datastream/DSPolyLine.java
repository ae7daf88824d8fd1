/*
 * A polyline result object. After the parent's properties it serializes line width, style, color,
 * a count of integer point pairs, the points themselves and a transparency flag, in the same order
 * for reading and writing. The color is kept as a packed int. getLineColorValue turns it into an
 * AWT Color, or returns null when the line is marked transparent.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

import jet.JRStopEngineException;

public class DSPolyLine extends JRObjectResult {

	int[][] polygon = new int[0][2];
	int	lineWidth = 0;
	int lineColor = 0xffffffff;
	int lineStyle = 0xffffffff;
	boolean lineColorTrans = false;
	
	public boolean isLineColorTrans() {
		return this.lineColorTrans;
	}

	public void setLineColorTrans(boolean lineColorTrans) {
		this.lineColorTrans = lineColorTrans;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) 
		throws IOException, JRStopEngineException{
		super.readProperties(in, ds);
		lineWidth = in.readInt();
		lineStyle = in.readInt();
		lineColor = in.readInt();
		int size = in.readInt();
		// A negative point count is rejected before anything is allocated.
		if(size < 0){
			throw new IOException("Invalid polygon point count: " + size);
		}
		// Initial capacity is capped at 1024, so a large stored count does not preallocate. The
		// list grows only as points are actually read, and running past the end of the stream
		// throws.
		ArrayList<int[]> points = new ArrayList<int[]>(Math.min(size, 1024));
		for(int i=0 ;i<size;i++){
			// Each point is a two-element array, read and written in the order index 0 then index
			// 1.
			int[] point = new int[2];
			point[0]=in.readInt();
			point[1]=in.readInt();
			points.add(point);
		}
		polygon = points.toArray(new int[points.size()][]);
		
		
		this.lineColorTrans = in.readBoolean();
		
	}

	protected void writeProperties(DataOutput out) throws IOException{
		super.writeProperties(out);
		out.writeInt(lineWidth);
		out.writeInt(lineStyle);
		out.writeInt(lineColor);
		final int size = polygon.length;
		out.writeInt(size);
		for(int i=0 ;i<size;i++){
			out.writeInt(polygon[i][0]);
			out.writeInt(polygon[i][1]);
		}
		out.writeBoolean(lineColorTrans);
	}

	protected int propLength() {
		int	length= super.propLength();
		// These cover width, style, color and the point count. Each point then adds 8 bytes and
		// the flag adds 1, so three points give 16 + 24 + 1 = 41 bytes beyond the parent's.
		length += 4+4+4+4;
		length += 4*2*polygon.length;
		length += 1;
		return length;
	}

	public Object copyObject() {
		return dup(new DSPolyLine());		
	}

	public DSPolyLine dup(DSPolyLine obj) {
		super.dup(obj);
		obj.lineWidth = lineWidth;
		obj.lineStyle = lineStyle;
		obj.lineColor = lineColor;
		// The point array is shared rather than copied, so editing a point through one object also
		// changes the copy.
		obj.polygon = polygon;
		obj.lineColorTrans = lineColorTrans;
		return obj;
	}


	public int[][] getPolygon() {
		return polygon;
	}

	public void setPolygon(int[][] polygon) {
		this.polygon = polygon;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}
	
	public java.awt.Color getLineColorValue(){		
		Color cValue = null;
		if(!lineColorTrans){
			// A Color built from an int takes the low 24 bits as RGB and is fully opaque.
			cValue = new Color(lineColor);
		}		
		return cValue;
	}	
}
