/*
 * Draws underlines in sixteen styles between two points in a given colour. paint sets the colour
 * on the Graphics, where it stays after the call, then dispatches on the style code to one private
 * method per style. Any other code draws a plain line. Plain, double and bold lines are drawn
 * straight from end to end. The broken, dotted and wave styles step x from x1 in fixed periods and
 * cut the last piece at x2. They draw nothing when x2 is not greater than x1. Each piece runs from
 * y1 to y2 over its own short span, so the pattern keeps its shape only when y1 equals y2. Bold
 * variants draw a second pass one pixel off the first.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;

public class UnderLinePainter{

    /**
     * Style codes accepted by paint as lineType.
     */
    public static final int Line = 1;
    public static final int DoubleLine = 2;
    public static final int BoldLine = 3;
    public static final int SmallBrokenLine = 4;
    public static final int BoldSmallBrokenLine = 5;
    public static final int MiddleBrokenLine = 6;
    public static final int BoldMiddleBrokenLine = 7;
    public static final int LargeBrokenLine = 8;
    public static final int BoldLargeBrokenLine = 9;
    public static final int DotBrokenLine =  10;
    public static final int BoldDotBrokenLine = 11;
    public static final int DoubleDotBrokenLine = 12;
    public static final int BoldDoubleDotBrokenLine = 13;
    public static final int WaveLine = 14;
    public static final int BoldWaveLine = 15;
    public static final int DoubleWaveLine = 16;

    /**
     * Uses the 'default' case for any code outside 1 to 16, including 0 and negative values, so
     * every call draws something when x2 differs from x1.
     */
    public static void paint(Graphics g, int x1, int y1, int x2, int y2, int lineType, Color color){
        g.setColor(color);
        switch(lineType){
          case Line:
            paintLine(g, x1, y1, x2, y2);
            break;
          case DoubleLine:
            paintDoubleLine(g, x1, y1, x2, y2);
            break;
          case BoldLine:
            paintBoldLine(g, x1, y1, x2, y2);
            break;
          case SmallBrokenLine:
            paintSmallBrokenLine(g, x1, y1, x2, y2);
            break;
          case BoldSmallBrokenLine:
            paintBoldSmallBrokenLine(g, x1, y1, x2, y2);
            break;
          case MiddleBrokenLine:
            paintMiddleBrokenLine(g, x1, y1, x2, y2);
            break;
          case BoldMiddleBrokenLine:
            paintBoldMiddleBrokenLine(g, x1, y1, x2, y2);
            break;
          case LargeBrokenLine:
            paintLargeBrokenLine(g, x1, y1, x2, y2);
            break;
          case BoldLargeBrokenLine:
            paintBoldLargeBrokenLine(g, x1, y1, x2, y2);
            break;
          case DotBrokenLine:
            paintDotBrokenLine(g, x1, y1, x2, y2);
            break;
          case BoldDotBrokenLine:
            paintBoldDotBrokenLine(g, x1, y1, x2, y2);
            break;
          case DoubleDotBrokenLine:
            paintDoubleDotBrokenLine(g, x1, y1, x2, y2);
            break;
          case BoldDoubleDotBrokenLine:
            paintBoldDoubleDotBrokenLine(g, x1, y1, x2, y2);
            break;
          case WaveLine:
            paintWaveLine(g, x1, y1, x2, y2);
            break;
          case BoldWaveLine:
            paintBoldWaveLine(g, x1, y1, x2, y2);
            break;
          case DoubleWaveLine:
            paintDoubleWaveLine(g, x1, y1, x2, y2);
            break;
          default:
            g.drawLine(x1, y1, x2, y2);
        }
    }

    /**
     * Period 6: a rising stroke from i to i+2 at y1 and a falling stroke from i+3 to i+5 at y1+1,
     * each repeated 3 pixels lower. With x1 0 and x2 10, i=0 draws 0-2 and 3-5, and i=6 draws 6-8
     * and 9-10, the last stroke cut at x2.
     */
    private static void paintDoubleWaveLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=6){
            //draw up
            if(i+2 > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1+3, x2, y2+3);
            }else{
                g.drawLine(i, y1, i+2, y2);
                g.drawLine(i, y1+3, i+2, y2+3);
            }

            //draw down
            if(i+3 < x2){
                if(i+5 > x2){
                    g.drawLine(i+3, y1+1, x2, y2+1);
                    g.drawLine(i+3, y1+4, x2, y2+4);
                }else{
                    g.drawLine(i+3, y1+1, i+5, y2+1);
                    g.drawLine(i+3, y1+4, i+5, y2+4);
                }
            }
        }
    }

    /**
     * Period 6: strokes from i to i+2 at y1 and y1-1, a three-pixel column at i+3 covering y1-1 to
     * y1+1, then i+4 to i+5 at y1 and y1+1. Each later stroke is skipped once its start reaches
     * x2.
     */
    private static void paintBoldWaveLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=6){
            //draw up
            if(i+2 > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1-1, x2, y2-1);
            }else{
                g.drawLine(i, y1, i+2, y2);
                g.drawLine(i, y1-1, i+2, y2-1);
            }

            //draw middle
            if(i+3 < x2){
                g.drawLine(i+3, y1, i+3, y2);
                g.drawLine(i+3, y1-1, i+3, y2-1);
                g.drawLine(i+3, y1+1, i+3, y2+1);
            }
            //draw down
            if(i+4 < x2){
                if(i+5 > x2){
                    g.drawLine(i+4, y1, x2, y2);
                    g.drawLine(i+4, y1+1, x2, y2+1);
                }else{
                    g.drawLine(i+4, y1, i+5, y2);
                    g.drawLine(i+4, y1+1, i+5, y2+1);
                }
            }
        }
    }

    /**
     * Period 6: a point at i on y1+1, a stroke from i+1 to i+2 on y1, a point at i+3 on y1-1 and a
     * stroke from i+4 to i+5 on y1. Together these make a wave of two pixels in height that
     * repeats every 6 pixels.
     */
    private static void paintWaveLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=6){
            //draw up
            g.drawLine(i, y1+1, i, y2+1);

            //draw going
            if(i+1 <x2){
                if(i+2 > x2){
                    g.drawLine(i+1, y1, x2, y2);
                }else{
                    g.drawLine(i+1, y1, i+2, y2);
                }
            }

            //draw middle
            if(i+3 < x2){
                g.drawLine(i+3, y1-1, i+3, y2-1);
            }
            //draw down
            if(i+4 < x2){
                if(i+5 > x2){
                    g.drawLine(i+4, y1, x2, y2);
                }else{
                    g.drawLine(i+4, y1, i+5, y2);
                }
            }
        }
    }

    /**
     * Period 16: a dot from i to i+1, a dot from i+4 to i+5 and a dash from i+8 to i+13, each
     * doubled one pixel lower. With x1 0 and x2 20, i=0 draws all three, and i=16 draws only the
     * dot 16-17, because i+4 equals x2.
     */
    private static void paintBoldDoubleDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=(10+2+1+3)){

            //draw left first dot
            if(i+1 > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1+1, x2, y2+1);
            }else{
                g.drawLine(i, y1, i+1, y2);
                g.drawLine(i, y1+1, i+1, y2+1);
            }

            //draw middle second dot
            if(i+4 < x2){
                if(i+5 > x2){
                    g.drawLine(i+4, y1, x2, y2);
                    g.drawLine(i+4, y1+1, x2, y2+1);
                }else{
                    g.drawLine(i+4, y1, i+5, y2);
                    g.drawLine(i+4, y1+1, i+5, y2+1);
                }
            }

            //draw right thired dot
            if(i+8 < x2){
                if(i+13 > x2){
                    g.drawLine(i+8, y1, x2, y2);
                    g.drawLine(i+8, y1+1, x2, y2+1);
                }else{
                    g.drawLine(i+8, y1, i+13, y2);
                    g.drawLine(i+8, y1+1, i+13, y2+1);
                }
            }

        }
    }

    /**
     * Same pattern as the bold variant, with a period of 16 and three pieces, but drawn in a
     * single pass on y1.
     */
    private static void paintDoubleDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=(10+2+1+3)){

            //draw left first dot
            if(i+1 > x2){
                g.drawLine(i, y1, x2, y2);
            }else{
                g.drawLine(i, y1, i+1, y2);
            }

            //draw middle second dot
            if(i+4 < x2){
                if(i+5 > x2){
                    g.drawLine(i+4, y1, x2, y2);
                }else{
                    g.drawLine(i+4, y1, i+5, y2);
                }
            }

            //draw right thired dot
            if(i+8 < x2){
                if(i+13 > x2){
                    g.drawLine(i+8, y1, x2, y2);
                }else{
                    g.drawLine(i+8, y1, i+13, y2);
                }
            }

        }
    }


    /**
     * Period 14: a dot from i to i+1 and a dash from i+4 to i+11, each doubled one pixel lower.
     * The dash is cut at x2 when it would pass it.
     */
    private static void paintBoldDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=(6+3+2+3)){

            //draw left first dot
            if(i+1 > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1+1, x2, y2+1);
            }else{
                g.drawLine(i, y1, i+1, y2);
                g.drawLine(i, y1+1, i+1, y2+1);
            }

            //draw right second dot
            if(i+4 < x2){
                if(i+11 > x2){
                    g.drawLine(i+4, y1, x2, y2);
                    g.drawLine(i+4, y1+1, x2, y2+1);
                }else{
                    g.drawLine(i+4, y1, i+11, y2);
                    g.drawLine(i+4, y1+1, i+11, y2+1);
                }
            }

        }
    }

    /**
     * Single-pass version of the dot-and-dash pattern, with a period of 14.
     */
    private static void paintDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=(6+3+2+3)){

            //draw left first dot
            if(i+1 > x2){
                g.drawLine(i, y1, x2, y2);
            }else{
                g.drawLine(i, y1, i+1, y2);
            }

            //draw right second dot
            if(i+4 < x2){
                if(i+11 > x2){
                    g.drawLine(i+4, y1, x2, y2);
                }else{
                    g.drawLine(i+4, y1, i+11, y2);
                }
            }

        }
    }

    /**
     * Period 24: a dash from i to i+15, doubled one pixel lower. With x1 0 and x2 30, i=0 draws
     * 0-15, and i=24 is cut to 24-30.
     */
    private static void paintBoldLargeBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=24){
            //draw line
            if(i+(15) > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1+1, x2, y2+1);
            }else{
                g.drawLine(i, y1, i+(15), y2);
                g.drawLine(i, y1+1, i+(15), y2+1);
            }
        }
    }

    /**
     * Single-pass dashes from i to i+15 every 24 pixels, with the last one cut at x2.
     */
    private static void paintLargeBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=24){
            //draw line
            if(i+(15) > x2){
                g.drawLine(i, y1, x2, y2);
            }else{
                g.drawLine(i, y1, i+(15), y2);
            }
        }
    }

    /**
     * Period 12: a dash from i to i+7, doubled one pixel lower.
     */
    private static void paintBoldMiddleBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=12){
            //draw line
            if(i+(7) > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1+1, x2, y2+1);
            }else{
                g.drawLine(i, y1, i+(7), y2);
                g.drawLine(i, y1+1, i+(7), y2+1);
            }
        }
    }

    /**
     * Single-pass dashes from i to i+7 every 12 pixels.
     */
    private static void paintMiddleBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=12){
            //draw line
            if(i+(7) > x2){
                g.drawLine(i, y1, x2, y2);
            }else{
                g.drawLine(i, y1, i+(7), y2);
            }
        }
    }

    /**
     * Period 4: a short dash from i to i+1, doubled one pixel lower, which gives small square
     * dots.
     */
    private static void paintBoldSmallBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=4){
            //draw line
            if(i+(1) > x2){
                g.drawLine(i, y1, x2, y2);
                g.drawLine(i, y1+1, x2, y2+1);
            }else{
                g.drawLine(i, y1, i+(1), y2);
                g.drawLine(i, y1+1, i+(1), y2+1);
            }
        }
    }

    /**
     * Single-pass short dashes from i to i+1 every 4 pixels.
     */
    private static void paintSmallBrokenLine(Graphics g, int x1, int y1, int x2, int y2){
        for(int i = x1; i < x2; i+=4){
            //draw line
            if(i+(1) > x2){
                g.drawLine(i, y1, x2, y2);
            }else{
                g.drawLine(i, y1, i+(1), y2);
            }
        }
    }

    /**
     * Draws the segment as given, so unlike the looping styles it keeps any slope between the two
     * points.
     */
    private static void paintLine(Graphics g, int x1, int y1, int x2, int y2){
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * The second line is 2 pixels lower, which leaves a one-pixel gap between the two lines.
     */
    private static void paintDoubleLine(Graphics g, int x1, int y1, int x2, int y2){
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x1, y1+2, x2, y2+2);
    }

    /**
     * The second line is directly below the first, which gives a stroke two pixels thick.
     */
    private static void paintBoldLine(Graphics g, int x1, int y1, int x2, int y2){
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x1, y1+1, x2, y2+1);
    }
}
