/*
 * A visible result marking a tab or end position in laid-out text. It carries the tab stops, an
 * alignment and leader per stop, a default stop spacing and a font. Lookups take the current x and
 * use the first stop strictly to its right. Past the last stop, getStop falls back to multiples of
 * the default spacing, and getAlignment records the matching leader for the no-argument getLeader.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.util.FontSets;

public class DSControlSymbol extends JRVisiableResult {

	private boolean isTab;
	private boolean isEnd;
	/**
	 * The first entry greater than x is taken in array order, so ascending order gives the nearest
	 * stop. alignments and leaders are indexed in parallel and must be at least as long.
	 */
	private int[] stops;
	private int[] alignments;
	private int[] leaders;
	/**
	 * Leader of the stop found by the last successful getAlignment call; 0 until then.
	 */
	private int leader = 0;
	private int tabWidth = 0;
	private int tabAnchor;
	private int defaultTabStop;
	private Font font;

	public DSControlSymbol() {
		
	}

	public DSControlSymbol(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean getIsEnd() {
		return this.isEnd;
	}
	
	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	
	public void setDefaultTabStop(int defaultTabStop) {
		this.defaultTabStop = defaultTabStop;
	}

	public void setStops(int[] stops) {
		this.stops = stops;
	}

	public int[] getStops() {
		return this.stops;
	}

	public void setTabWidth(int width) {
		this.tabWidth = width;
	}

	public int getTabWidth() {
		return this.tabWidth;
	}
	
	public void setAlignment(int[] alignments) {
		this.alignments = alignments;
	}
	
	public void setLeaders(int[] leaders) {
		this.leaders = leaders;
	}
	
	public int[] getAlignment() {
		return this.alignments;
	}

	public void setIsTab(boolean isTab) {
		this.isTab = isTab;
	}
	
	public boolean getIsTab() {
		return this.isTab;
	}

	public int getStop(int currentX) {
		int index = -1;
		if ((this.stops != null) && (this.stops.length > 0)){
			for (int i=0; i < this.stops.length; i++){
				// The comparison is strict, so an x equal to a stop moves on to the next one.
				if (currentX < this.stops[i]){
					index = i;
					break;
				}
			}
		}
		if (index != -1){
			return this.stops[index];
		}
		// no explicit stop after currentX: fall back to the default tab stop grid
		int index1 = Math.round(currentX / this.defaultTabStop) + 1;
		return this.defaultTabStop * index1;
	}
	
	public int getAlignment(int currentX) {
		int index = -1;
		if ((this.stops != null) && (this.stops.length > 0)){
			for (int i=0; i < this.stops.length; i++){
				if (currentX < this.stops[i]){
					index = i;
					break;
				}
			}
		}
		if (index != -1){
			// The matching leader is kept for getLeader(); when no stop matches, it keeps its
			// previous value.
			this.leader = this.leaders[index];
			return this.alignments[index];
		}
		return 0;
	}
	
	public int getLeader(int currentX) {
		int index = -1;
		if ((this.stops != null) && (this.stops.length > 0)){
			for (int i=0; i < this.stops.length; i++){
				if (currentX < this.stops[i]){
					index = i;
					break;
				}
			}
		}
		if (index != -1){
			return this.leaders[index];
		}
		return 0;
	}
	
	public int getLeader() {
		return this.leader;
	}
	
	public void setFont(Font f) {
		font = f;
	}
	
	public void setFont(int size) {
		font = FontSets.getFont("Arial", Font.BOLD, size);
	}
	
	public int getTabHeight() {
		// Requires font to be set by one of the setFont overloads; the pixel text height is
		// converted to units.
		return Unit.convertPixelToUnit(ParagraphTools.textHeight(font));
	}
	
    /**
     * duplicate object.
     */
    public Object copyObject( )
    {
        return ( dup( new DSControlSymbol( ) ) );
    }

    /**
     * Copies the properties of this symbol into obj.
     */
    public DSControlSymbol dup( DSControlSymbol obj )
    {
        super.dup( obj );
        obj.isTab = this.isTab;
        obj.isEnd = this.isEnd;
        // The stop, alignment and leader arrays are shared with the copy, not cloned, so element
        // changes show in both.
        obj.stops = this.stops;
        obj.alignments = this.alignments;
        obj.leaders = this.leaders;
        obj.leader = this.leader;
        obj.tabWidth = this.tabWidth;
        obj.tabAnchor = this.tabAnchor;
        obj.defaultTabStop =this.defaultTabStop;
        obj.font = this.font;
        return obj;
    }
}
