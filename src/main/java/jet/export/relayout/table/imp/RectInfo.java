/*
 * Holds the geometry, spans, background, shadow and per-side border settings of a table rectangle,
 * with package-level setters used during layout and public getters for readers. Border style,
 * width and color live in three parallel arrays indexed by side, and each side also has a
 * visibility flag that its setter turns on.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;

import jet.export.relayout.table.Constants;

class RectInfo implements Constants{
    private boolean topBorderVisible,bottomBorderVisible;
    private boolean leftBorderVisible, rightBorderVisible;

    // indexed by border: 0 top, 1 left, 2 bottom, 3 right
    private int[] borderStyles=new int[]{0,0,0,0};
    private int[] borderWidths=new int[4];
    private Color[] borderColors=new Color[4];
    
    protected int x,  y,  w,  h;
    private Color background = null;
    private Color shadowColor =  null;
    private boolean shadow =  false;
    /**
     * Spans start at 0 until set; isMerged treats only values above 1 as spanning.
     */
    protected int rowSpan, colSpan;

    //is merged rectInfo. whether has implicit colspan or rowspan. colSpan or rowSpan>1
    protected boolean merged =  false;

    RectInfo(int rectx, int recty, int width, int height) {
        this.x = rectx;
        this.y = recty;
        this.w = width;
        this.h = height;
    }
    
    /**
     * Copies every field into an existing target; the border arrays are copied element by element
     * into the target's own arrays, so later border changes on either object leave the other
     * alone, while Color objects are shared references.
     */
    void copyRectInfoTo(RectInfo ret){
        ret.topBorderVisible=topBorderVisible;
        ret.bottomBorderVisible=bottomBorderVisible;
        ret.leftBorderVisible=leftBorderVisible;
        ret.rightBorderVisible=rightBorderVisible;
        // Both objects hold four-element arrays from the field initialisers, so the copy lengths
        // match.
        System.arraycopy(borderStyles, 0, ret.borderStyles, 0, borderStyles.length);
        System.arraycopy(borderWidths, 0, ret.borderWidths, 0, borderWidths.length);
        System.arraycopy(borderColors, 0, ret.borderColors, 0, borderColors.length);
        ret.x=x;ret.y=y;ret.w=w;ret.h=h;
        ret.background=background;
        ret.shadowColor=shadowColor;
        ret.shadow=shadow;
        ret.rowSpan=rowSpan;ret.colSpan=colSpan;
        ret.merged=merged;
    }

   public boolean hasLeftBorder() {
       return leftBorderVisible;
    }

   public int getLeftBorderStyle() {
       return borderStyles[1];
    }

   public int getLeftBorderWidth() {
       return borderWidths[1];
    }

   public Color getLeftBorderColor() {
       return borderColors[1];
   }

   /**
    * A side's setter both stores its style, width and color and makes that side visible; until one
    * is called, the matching has-method returns false.
    */
   void setLeftBorderInfo(int bdst, int bdw, Color bdgc) {
       leftBorderVisible=true;
       borderColors[1] = bdgc;
       borderWidths[1] = bdw;
       borderStyles[1] = bdst;
   }

   public boolean hasTopBorder() {
       return topBorderVisible;
   }

   public int getTopBorderStyle() {
       return borderStyles[0];
   }

   public int getTopBorderWidth() {
       return borderWidths[0];
   }

   public Color getTopBorderColor() {
       return borderColors[0];
   }

   void setTopBorderInfo(int st, int bdw, Color bc) {
       topBorderVisible=true;
       borderColors[0] = bc;
       borderWidths[0] = bdw;
       borderStyles[0] = st;
   }

   public boolean hasRightBorder() {
       return rightBorderVisible;
   }

   public int getRightBorderStyle() {
       return borderStyles[3];
   }

   public int getRightBorderWidth() {
       return borderWidths[3];
   }

   public Color getRightBorderColor() {
       return borderColors[3];
   }

   void setRightBorderInfo(int bdst, int bdw, Color bdgc) {
       rightBorderVisible=true;
       borderColors[3] = bdgc;
       borderWidths[3] = bdw;
       borderStyles[3] = bdst;
   }

   public boolean hasBottomBorder() {
       return bottomBorderVisible;
   }

   public int getBottomBorderStyle() {
       return borderStyles[2];
   }

   public int getBottomBorderWidth() {
       return borderWidths[2];
   }

   public Color getBottomBorderColor() {
       return borderColors[2];

   }

   void setBottomBorderInfo(int bdst, int bdw, Color bdgc) {
       bottomBorderVisible=true;
       borderColors[2] = bdgc;
       borderWidths[2] = bdw;
       borderStyles[2] = bdst;
   }

   /**
    * Only the left and right sides can be hidden again; their stored style, width and color remain
    * and copyRectInfoTo still carries them over.
    */
   void setNoRightBorder() {
       rightBorderVisible=false;
   }

   void setNoLeftBorder() {
       leftBorderVisible=false;
   }

   public int getX() {
       return x;
   }

   public int getY() {
       return y;
   }

   public int getWidth() {
       return w;
   }

   public int getHeight() {
       return h;
   }

   void setBackground(Color backGround) {
       this.background = backGround;
   }

   public boolean hasShadow() {
       return shadow;
   }

   void setHasShadow(boolean shadow) {
       this.shadow = shadow;
   }

   public Color getShadowColor() {
       return shadowColor;
   }

   void setShadowColor(Color shadowColor) {
       this.shadowColor = shadowColor;
   }

   public Color getBackground() {
       return background;
   }

  public int getRowSpan() {
      return rowSpan;
   }

   void setRowSpan(int rowSp) {
       this.rowSpan = rowSp;
   }

   public int getColSpan() {
       return colSpan;
   }

   void setColSpan(int columnSpan) {
       this.colSpan = columnSpan;
   }

   /**
    * Example: colSpan 2 with merged false still yields true, and merged true yields true even with
    * spans of 1.
    */
   public boolean isMerged() {
       return merged || colSpan>1 || rowSpan>1;
   }

   /**
    * Setting false does not make isMerged false while a span exceeds 1.
    */
   void setMerged(boolean isMerged) {
       this.merged = isMerged;
   }
}
