/*
 * Measures strings with AWT fonts, finds where text must wrap for given widths, and places the
 * elements of one paragraph line horizontally. Wrapping starts in layoutText. It calls
 * getWrapPostion, which guesses a fitting length by proportion and then measures prefixes one
 * character at a time. getWrapPostion then calls lastBreakPos, which steps back to the last space
 * or double-byte character. layoutLineElements places text runs, tab symbols and other visual
 * elements from left to right, groups the elements after a right, center or decimal tab, and then
 * shifts or justifies the line by its free space. All methods are static and keep no state between
 * calls; the line helpers write x positions and widths onto the elements passed in.
 */
package jet.datastream;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * This class implements the text handling
 */
public class ParagraphTools
{

      /**
       * True for any whitespace and for characters whose Unicode general category is dash, closing
       * punctuation, other punctuation or paragraph separator. For example ')', ',' and '-' give
       * true, while '(' and 'a' give false.
       */
      public static boolean canNotBeginChar(char c)
      {
            int type = Character.getType(c);
            return Character.isWhitespace(c) || type == Character.DASH_PUNCTUATION ||
              	   type == Character.END_PUNCTUATION || type == Character.OTHER_PUNCTUATION ||
              	   type == Character.PARAGRAPH_SEPARATOR;
      }

      /**
       * A break character is any whitespace, a paragraph separator, or a character strictly inside
       * the same range that isDoubleChar tests. lastBreakPos checks isDoubleChar first, so there
       * only the whitespace and separator cases of this test decide.
       */
      public static boolean isBreakChar(char c)
      {
            return (Character.isWhitespace(c) || c == (char)32 ||
                    (Character.getType(c) == Character.PARAGRAPH_SEPARATOR)
                    || (c > (char)0x2e80 && c < (char) 0x9FFF));  //double byte char;
      }

      /**
       * Both bounds are exclusive, so 0x2E80 and 0x9FFF themselves are not counted as double
       * characters.
       */
      public static boolean isDoubleChar(char c)
      {
            return (c > (char)0x2e80 && c < (char) 0x9FFF);
      }

      /**
       * A JFont supplies its own metrics; any other font is measured through the default AWT
       * toolkit. Every height, ascent, descent and leading in this class is read through here.
       */
      public static FontMetrics getFontMetrics(Font f)
      {
            FontMetrics fm = null;
            if(f instanceof JFont)
            	fm = ((JFont)f).getFontMetrics();
            else
            	fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            return fm;
      }

      /**
       * Measures the characters from start up to start+length-1 with integer FontMetrics advances.
       * The range must lie inside the text, because building the substring from the char array
       * throws otherwise.
       */
      public static int charsWidth(String text, int start,int length, FontMetrics fm)
      {
            return (fm.stringWidth(new String(text.toCharArray(), start, length)));
      }
      /**
       * The width comes from the font's string bounds under a render context that uses the font's
       * transform, with antialiasing off and fractional metrics on. getBounds widens the rectangle
       * to whole pixels before the cast. Unlike textWidth(String, Font), an empty range gives 0,
       * so in getWrapPostion a zero-length prefix always fits a non-negative width.
       */
      public static int textWidth(String text, int start,int length, Font font)
      {
             FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
             return (int)(font.getStringBounds(new String(text.toCharArray(), start, length),frc).getBounds().getWidth());
      }

      /**
       * Same measurement, but the fractional-metrics setting comes from usePrecision and the width
       * is rounded instead of cast directly.
       */
      public static int textWidthUsePrecision(String text, int start,int length, Font font,boolean usePrecision)
      {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
        return (int)Math.round(font.getStringBounds(new String(text.toCharArray(), start, length),frc).getBounds().getWidth());
      }

      /**
       * Whole-string width through charsWidth, using integer metrics advances instead of string
       * bounds.
       */
      public static int textWidth(String text, FontMetrics fm)
      {
            return charsWidth(text,0,text.length(),fm);
      }

      /**
       * A zero result, as for an empty string, is raised to 1. This keeps the divisor in
       * getWrapPostion's proportional estimate above zero.
       */
      public static int textWidth(String text, Font font)
      {
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
            int w=(int)font.getStringBounds(text, frc).getBounds().getWidth();
            if(w==0){
            	w=1;
            }
            return w;
      }


      /**
       * Precision counterpart of textWidth(String, Font). The same floor of 1 keeps the divisor in
       * getWrapPostionUsePrecision above zero.
       */
      public static int textWidthUsePrecision(String text, Font font,boolean usePrecision)
      {
    	  FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
          int w=(int)Math.round(font.getStringBounds(text, frc).getBounds().getWidth());
          if(w==0){
          	w=1;
          }
          return w;
      }

      /**
       * The result is the metrics line height of the font, which FontMetrics defines as ascent
       * plus descent plus leading.
       */
      public static int textHeight(Font font)
      {
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
            return getFontMetrics(font).getHeight();
      }

      /**
       * Returns the same metrics height as textHeight(Font) for either value of usePrecision.
       */
      public static int textHeightUsePrecision(Font font,boolean usePrecision)
      {
          FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
          return getFontMetrics(font).getHeight();
      }

      /**
       * Same metrics line height as textHeight(Font), widened to a double; the text argument does
       * not change it.
       */
      public static double textHeight(String text, Font font)
      {
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
            return getFontMetrics(font).getHeight();
      }

      /**
       * Same metrics line height again, whatever the text and the flag.
       */
      public static int textHeightUsePrecision(String text, Font font,boolean usePrecision)
      {
          FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
          return  getFontMetrics(font).getHeight();
      }


      /**
       * Ascent of the font from its metrics, the same for any text. getTextBaseLineY uses it as
       * the baseline offset from the top of a line.
       */
      public static double getTextAscent(String text,Font font)
      {
          return getFontMetrics(font).getAscent();
      }
      /**
       * Descent of the font from its metrics, the same for any text.
       */
      public static double getTextDscent(String text,Font font)
      {
            return getFontMetrics(font).getDescent();
      }
      /**
       * Leading of the font from its metrics, the same for any text.
       */
      public static double getLeading(String text,Font font){
    	  return getFontMetrics(font).getLeading();
      }

      /**
       * Scans backward down to index 0, not just down to start. The first double-byte character
       * met returns length itself; the first other break character at index i returns i+1, the
       * position just after it. With neither, the result is -1. A length of -1 with start 0 makes
       * i start at -1, skips the loop and returns -1.
       */
      public static int lastBreakPos(int start, int length,String text)
      {
        char[] cha= text.toCharArray();
        int idx=-1;
        // Starting at start+length examines the first character past the range, so a space right
        // after the fitted part counts as a break. When that index would be the text length, the
        // scan starts one character earlier.
        int i=start+length>=cha.length?start+length-1:start+length;
        for (;
            i >= 0;
            i--)
        {
          /**
           * just for double byte.
           */
          if (isDoubleChar(cha[i]))
          {
            idx = length;
            break;
          }
          else if (isBreakChar(cha[i]))
          {
            idx = i + 1;
            break;
          }
        }
        return (idx);
      }

      /**
       * wrap with symbol of decimal system.
       * @param text String
       * @return int
       */
      public static int getFirstDecimal(String text)
      {
        char[] cha = text.toCharArray();
        int idx = -1;
        // The loop stops before the last character, so a '.' in the final position is not found.
        // "12.5" gives 2, while "12." and "125" both give their length, 3.
        for (int i = 0; i < text.length() - 1; i++)
        {
          if (('0' <= cha[i] || cha[i] <= '9') &&
              '0' > cha[i + 1] && cha[i + 1] > '9')
          {
            idx = i;
            if (cha[i + 1] == '.')
            {
              idx = i + 1;
            }
            break;
          }
          else if (cha[i] == '.')
          {
            idx = i;
            break;
          }
        }
        // With no decimal point found, the whole text counts as lying before it, so the width
        // before the decimal equals the full width.
        if (idx == -1)
        {
          idx = text.length();
        }
        return idx;
      }
      /**
       * Width of the text up to getFirstDecimal's index; for "12.5" that is the width of "12", and
       * for text without a '.' it is the full width.
       */
      public static int getWidthBeforeFirstDecimalUsePrecision(String text,Font font,boolean usePrecision){
        return textWidthUsePrecision(text, 0, getFirstDecimal(text),font,usePrecision);
      }

      /**
       * Returns {breakPos, fitEnd}. fitEnd is the length of the prefix found to fit width, and
       * breakPos is lastBreakPos for that prefix. Both stay -1 when the estimate shows that even
       * one character cannot fit.
       */
      public static int[] getWrapPostion(String text,Font font, int width)
      {
            int[] postion = new int[2];
            postion[0] = -1;
            postion[1] = -1;
            // Proportional guess at the fitting length. The multiplication and division are
            // integer operations, so the quotient is already truncated before Math.round. Example:
            // 20 characters measuring 250 px with width 100 give 2000/250 = 8.
            int idx=Math.round(text.length()*width/textWidth(text,font));
            // A quotient below 1 means the average character is wider than width, so {-1,-1} is
            // returned without measuring any prefix.
            if ((text.length()*width/textWidth(text,font))<1)
            {
            	return postion;
            }
              // idx must not pass the text length for this measurement. That holds when the whole
              // text is wider than width, which layoutText checks before calling. When the guessed
              // prefix fits, prefixes grow one character at a time until one is too wide (fitEnd
              // is the length before it) or one matches width exactly (fitEnd is that length).
              if (textWidth(text,0,idx,font)<=width)
              {
                      if (textWidth(text,0,idx,font)==width)
                      {
                              postion[1]=idx;
                      }
                      for (int i=idx+1;i<=text.length();i++)
                      {
                              if (textWidth(text,0,i,font)>width)
                              {
                                      postion[1]=i-1;
                                      break;
                              }
                              else
                              {
                                      if (textWidth(text,0,i,font)==width)
                                      {
                                              postion[1]=i;
                                              break;
                                      }
                              }
                      }
              }
              else
              {
                      // When the guess is too wide, prefixes shrink from idx-1 and the first one
                      // that fits is taken. A zero-length prefix measures 0, so the search ends at
                      // 0 at the latest.
                      for (int i=idx-1;i>=0;i--)
                      {
                              if (textWidth(text,0,i,font)<=width)
                              {
                                      postion[1]=i;
                                      break;
                              }
                              else
                              {
                                      if (textWidth(text,0,i,font)==width)
                                      {
                                              postion[1]=i;
                                              break;
                                      }
                              }
                      }
              }
            // The break is searched from index fitEnd, the first character left out. Example:
            // "hello world" with only "hello" fitting gives fitEnd 5 and breakPos 6, so the line
            // keeps its trailing space.
            postion[0] = lastBreakPos(0,postion[1],text);
            return postion;
      }

      /**
       * Same search as getWrapPostion, but every width is measured by the precision variants, so
       * the result can differ from getWrapPostion by rounding.
       */
      public static int[] getWrapPostionUsePrecision(String text,Font font, int width,boolean usePrecision)
      {
            int[] postion = new int[2];
            postion[0] = -1;
            postion[1] = -1;
            int idx=Math.round(text.length()*width/textWidthUsePrecision(text,font,usePrecision));
            if ((text.length()*width/textWidthUsePrecision(text,font,usePrecision))<1)
            {
            	return postion;
            }
            // A guess at or past the end is pulled back to the last character, and the whole text
            // is first taken as the fit.
            if(idx>=text.length()){
            	idx=text.length()-1;
            	postion[1] = idx + 1;
            }
              // Example: for a text narrower than width, idx is pulled back to length-1. The
              // upward loop then measures the whole text, finds it neither wider than nor equal to
              // width, and fitEnd stays at the full length.
              if (textWidthUsePrecision(text,0,idx,font,usePrecision)<=width)
              {
                      if (textWidthUsePrecision(text,0,idx,font,usePrecision)==width)
                      {
                              postion[1]=idx;
                      }
                      for (int i=idx+1;i<=text.length();i++)
                      {
                              if (textWidthUsePrecision(text,0,i,font,usePrecision)>width)
                              {
                                      postion[1]=i-1;
                                      break;
                              }
                              else
                              {
                                      if (textWidthUsePrecision(text,0,i,font,usePrecision)==width)
                                      {
                                              postion[1]=i;
                                              break;
                                      }
                              }
                      }
              }
              else
              {
                      for (int i=idx-1;i>=0;i--)
                      {
                              if (textWidthUsePrecision(text,0,i,font,usePrecision)<=width)
                              {
                                      postion[1]=i;
                                      break;
                              }
                              else
                              {
                                      if (textWidthUsePrecision(text,0,i,font,usePrecision)==width)
                                      {
                                              postion[1]=i;
                                              break;
                                      }
                              }
                      }
              }
            // As in getWrapPostion, the break is searched from the first character left out of the
            // fitted prefix.
            postion[0] = lastBreakPos(0,postion[1],text);
            return postion;
      }

      /**
       * Places the elements of one line from startX and returns the same vector. Text runs are
       * DSParagraphText, tabs are DSControlSymbol, and any other element is cast to
       * JRVisiableResult. A tab with right, center or decimal alignment places itself and the
       * elements up to the next tab as one group. A second pass shifts by all of the free space
       * (argnment 1), by half of it (2), or justifies (3); any other value keeps the first pass.
       */
      public static Vector layoutLineElements(Vector children,int startX,int lineWidth,int argnment)
      {
             // endX is the running right edge of the placed elements; after the first pass,
             // endX-startX is the width the line uses.
             int endX=startX;
             //tab check
             for (int i=0;i<children.size();i++)
             {
                   // A text run sits at the current edge and moves the edge right by its text
                   // width.
                   if(children.elementAt(i) instanceof DSParagraphText)
                   {
                         ((DSParagraphText)children.elementAt(i)).setX(endX);
                         endX+=((DSParagraphText)children.elementAt(i)).getTextWidth();
                   }
                   else if(children.elementAt(i) instanceof DSControlSymbol)
                   {
                         //tab
                         int useableWidth=0;
                         int width=0;
                         int align=11;
                         // x keeps the tab's starting edge; the group after the tab is re-placed
                         // from it. useableWidth, where it is used, is the distance from x to the
                         // tab's stop.
                         int x=endX,stopIndex=0,tabWidth=0;
                         align=((DSControlSymbol)children.elementAt(i)).getAlignment(endX);
                         ((DSControlSymbol)children.elementAt(i)).setX(endX);
                         switch (align)
                         {
                               // The edge jumps to the stop, and the tab's width is the gap it
                               // covers. Elements after it are placed one by one by the outer
                               // loop.
                               case 0: // left-aligned tab
                               {
                                     endX=((DSControlSymbol)children.elementAt(i)).getStop(endX);
                                     ((DSControlSymbol)children.elementAt(i)).setTabWidth(endX-x);
                                     break;
                               }
                               case 1: // right-aligned tab
                               {
                                     // The group runs from the element after the tab to the one
                                     // before the next tab, or to the end of the line. width sums
                                     // the group's widths, and stopIndex ends on its last element.
                                     useableWidth=((DSControlSymbol)children.elementAt(i)).getStop(endX)-x;
                                     stopIndex=i;
                                     for (int j=i+1;j<children.size();j++)
                                     {
                                           stopIndex=j;
                                           if (children.elementAt(j) instanceof DSParagraphText )
                                           {
                                                 width+=((DSParagraphText) children.elementAt(j)).getTextWidth();
                                           }
                                           else if(children.elementAt(j) instanceof DSControlSymbol)
                                           {
                                                 stopIndex=j-1;
                                                 break;
                                           }
                                           else
                                           {
                                                 width+=((JRVisiableResult)children.elementAt(j)).getWidth();
                                           }
                                     }
                                     // If the group fits before the stop, the tab takes the
                                     // remaining space, so the group ends at the stop. Example: x
                                     // 100, stop 200 and runs of 30 and 20 give tabWidth 50, runs
                                     // at 150 and 180, and endX 200. If the group does not fit,
                                     // the tab gets width 0 and the group follows x directly.
                                     if (useableWidth>width)
                                     {
                                           tabWidth=useableWidth-width;
                                           endX=((DSControlSymbol)children.elementAt(i)).getStop(endX);
                                     }
                                     else
                                     {
                                           endX+=width;
                                     }
                                     ((DSControlSymbol)children.elementAt(i)).setTabWidth(tabWidth);
                                     // The tab only moves x forward by its width and keeps the x
                                     // set above; the group members get new x values in order.
                                     for (int j=i;j<stopIndex+1;j++)
                                     {
                                           if (children.elementAt(j) instanceof DSParagraphText)
                                           {
                                                 ((DSParagraphText)children.elementAt(j)).setX(x);
                                                 x+=((DSParagraphText)children.elementAt(j)).getTextWidth();
                                           }
                                           else if (children.elementAt(j) instanceof DSControlSymbol)
                                           {
                                                 x+=tabWidth;
                                           }
                                           else
                                           {
                                                 ((JRVisiableResult)children.elementAt(j)).setX(x);
                                                 x+=((JRVisiableResult)children.elementAt(j)).getWidth();
                                           }
                                     }
                                     // Jumping to stopIndex keeps the outer loop from placing the
                                     // group's members a second time.
                                     i=stopIndex;
                                     break;
                               }
                               case 2: // center-aligned tab
                               {
                                     // The group is collected the same way as for a right tab.
                                     useableWidth=((DSControlSymbol)children.elementAt(i)).getStop(endX)-x;
                                     stopIndex=i;
                                     for (int j=i+1;j<children.size();j++)
                                     {
                                           stopIndex=j;
                                           if (children.elementAt(j) instanceof DSParagraphText )
                                           {
                                                 width+=((DSParagraphText) children.elementAt(j)).getTextWidth();
                                           }
                                           else if(children.elementAt(j) instanceof DSControlSymbol)
                                           {
                                                 stopIndex=j-1;
                                                 break;
                                           }
                                           else
                                           {
                                                 width+=((JRVisiableResult)children.elementAt(j)).getWidth();
                                           }
                                     }
                                     // When half of the group fits before the stop, the group is
                                     // centred on the stop: width/2 lies before it and width/2
                                     // after, using integer halving. Example: x 100, stop 200 and
                                     // width 60 give tabWidth 70, with the group from 170 to 230.
                                     if (useableWidth>width/2)
                                     {
                                                 tabWidth=useableWidth-width/2;
                                                 endX=((DSControlSymbol)children.elementAt(i)).getStop(endX)+width/2;
                                                 // If the centred group would pass the line end
                                                 // startX+lineWidth, what happens depends on the room
                                                 // left from x. If that room is wider than the group,
                                                 // endX is held at the line end and the tab is
                                                 // narrowed by the whole group width. Otherwise the
                                                 // tab shrinks to 0 and the group follows x.
                                                 if (endX>startX+lineWidth)
                                                 {
                                                       if (lineWidth-x+startX>width)
                                                       {                                                   
                                                         endX=startX+lineWidth;
                                                         tabWidth=useableWidth-width;
                                                       }
                                                       else
                                                       {
                                                         endX=x+width;
                                                         tabWidth =0;
                                                       }
                                                 }
                                     }
                                     else
                                     {
                                           endX+=width;
                                           tabWidth =0;
                                     }
                                     ((DSControlSymbol)children.elementAt(i)).setX(x);
                                     ((DSControlSymbol)children.elementAt(i)).setTabWidth(tabWidth);
                                     for (int j=i;j<stopIndex+1;j++)
                                     {
                                           if (children.elementAt(j) instanceof DSParagraphText)
                                           {
                                                 ((DSParagraphText)children.elementAt(j)).setX(x);
                                                 x+=((DSParagraphText)children.elementAt(j)).getTextWidth();
                                           }
                                           else if (children.elementAt(j) instanceof DSControlSymbol)
                                           {
                                                 x+=tabWidth;
                                           }
                                           else
                                           {
                                                 ((JRVisiableResult)children.elementAt(j)).setX(x);
                                                 x+=((JRVisiableResult)children.elementAt(j)).getWidth();
                                           }
                                     }
                                     i=stopIndex;
                                     break;
                               }
                               case 3: // decimal-aligned tab
                               {
                                     useableWidth=((DSControlSymbol)children.elementAt(i)).getStop(endX)-x;
                                     stopIndex=i;
                                     // temp collects the full width of the group. width collects
                                     // the before-decimal widths of the text runs while fewer than
                                     // two runs have a before-decimal width that differs from
                                     // their full width.
                                     int temp=0;
                                     int decimalNum=0;
                                     width=0;
                                     for (int j=i+1;j<children.size();j++)
                                     {
                                           stopIndex=j;
                                           if (children.elementAt(j) instanceof DSParagraphText )
                                           {
                                               if(((DSParagraphText) children.elementAt(j)).getBeforeDecimalWidth()!=((DSParagraphText)children.elementAt(j)).getTextWidth()){
                                               	   decimalNum++;
                                                  }
                                                 if(decimalNum<2){
                                                 width+=((DSParagraphText) children.elementAt(j)).getBeforeDecimalWidth();
                                                 }
                                                 temp+=((DSParagraphText) children.elementAt(j)).getTextWidth();
                                           }
                                           else if(children.elementAt(j) instanceof DSControlSymbol)
                                           {
                                                 stopIndex=j-1;
                                                 break;
                                           }
                                           else
                                           {
                                                 // A non-text element counts fully in temp. width
                                                 // takes the running total only while no
                                                 // before-decimal width has been added yet.
                                                 temp+=((JRVisiableResult)children.elementAt(j)).getWidth();
                                                 if(width==0){
                                                  width=temp;
                                                 }
                                           }
                                     }
                                     // With nothing measured before a decimal point, the whole
                                     // group width is used. The group then ends at the stop, like
                                     // a right tab.
                                     if(width==0){
                                    	 width=temp;
                                    	 }
                                     // The part before the decimal ends at the stop, and the rest
                                     // reaches past it. Example: x 100, stop 200 and a run "12.5"
                                     // with 20 before the decimal and 40 in total give tabWidth
                                     // 80, the run at 180, and endX 220.
                                     if (useableWidth>width)
                                     {
                                           tabWidth=useableWidth-width;
                                           endX=((DSControlSymbol)children.elementAt(i)).getStop(endX)+temp-width;
                                           // Overflow past the line end is handled as for a center
                                           // tab, but with the full group width temp.
                                           if (endX>startX+lineWidth)
                                           {
                                            if (lineWidth-x+startX>temp)
                                            {
                                              endX=startX+lineWidth;
                                              tabWidth=useableWidth-temp;
                                            }
                                            else
                                            {
                                              endX=x+temp;
                                              tabWidth =0;
                                            }
                                           }
                                     }
                                     else
                                     {
                                           endX+=temp;
                                           tabWidth =0;
                                     }
                                     ((DSControlSymbol)children.elementAt(i)).setX(x);
                                     ((DSControlSymbol)children.elementAt(i)).setTabWidth(tabWidth);
                                     for (int j=i;j<stopIndex+1;j++)
                                     {
                                           if (children.elementAt(j) instanceof DSParagraphText)
                                           {
                                                 ((DSParagraphText)children.elementAt(j)).setX(x);
                                                 x+=((DSParagraphText)children.elementAt(j)).getTextWidth();
                                           }
                                           else if (children.elementAt(j) instanceof DSControlSymbol)
                                           {
                                                 x+=tabWidth;
                                           }
                                           else
                                           {
                                                 ((JRVisiableResult)children.elementAt(j)).setX(x);
                                                 x+=((JRVisiableResult)children.elementAt(j)).getWidth();
                                           }
                                     }
                                     i=stopIndex;
                                     break;
                               }
                         }
                   }
                   else
                   {
                         ((JRVisiableResult)children.elementAt(i)).setX(endX);
                         endX+=((JRVisiableResult)children.elementAt(i)).getWidth();
                   }
             }


             int step=0;
             int lineSpace=0;
             // The free width left on the line, never below 0, so an over-full line is left
             // unmoved by every alignment case.
             lineSpace=lineWidth-endX+startX;
             if(lineSpace<0){
            	 lineSpace=0;
             }

             switch (argnment)
             {
         case 1: // shift by the whole free space
          {
             // Every element, tabs included, moves by the same amount, so the gaps from the first
             // pass are kept.
             if (lineSpace > 0)
             {
               step = lineSpace;
               int start = 0;
               for (int i = 0; i < children.size(); i++)
               {
                    if (children.elementAt(i) instanceof DSParagraphText)
                    {
                         start = ((DSParagraphText) children.elementAt(i)).getX();
                         ( (DSParagraphText) children.elementAt(i)).setX(start +
                             step);
                    }
                    else if (children.elementAt(i) instanceof DSControlSymbol)
                    {
                         start = ( (DSControlSymbol) children.elementAt(i)).getX();
                         ( (DSControlSymbol) children.elementAt(i)).setX(start +
                             step);
                    }
                    else
                    {
                         start = ( (JRVisiableResult) children.elementAt(i)).
                             getX();
                         ( (JRVisiableResult) children.elementAt(i)).setX(start +
                             step);
                    }
               }
             }
             break;
          }
         case 2: // shift by half the free space
              {
                    if (lineSpace>0)
                    {
                          // Integer halving drops an odd pixel: 25 free pixels shift the line by
                          // 12.
                          step=lineSpace/2;
                          int start = 0;
                        for (int i = 0; i < children.size(); i++)
                        {
                              if (children.elementAt(i) instanceof DSParagraphText)
                              {
                                    start = ((DSParagraphText) children.elementAt(i)).getX();
                                        ((DSParagraphText) children.elementAt(i)).setX(
                                              start + step);
                              }
                              else if (children.elementAt(i) instanceof DSControlSymbol)
                              {
                                    start = ((DSControlSymbol) children.elementAt(i)).getX();
                                    ((DSControlSymbol) children.elementAt(i)).setX(
                                              start + step);
                              }
                              else
                              {
                                    start = ((JRVisiableResult) children.elementAt(i)).getX();
                                    ((JRVisiableResult) children.elementAt(i)).setX(
                                              start + step);
                              }

                        }
                    }
                    break;
              }
         case 3: // justify: spread the free space over the white spaces
              {
                    if (lineSpace>0)
                    {
                        step=lineSpace;
                        int startTextIndex=0;
                        int size=children.size();
                        // The space count restarts at each tab, so after the loop allWhiteSpaceNum
                        // and tabIndex refer only to the runs after the last tab.
                        int allWhiteSpaceNum=0;
                        int bNum=0;
                        int aNum=0;
                        int tabIndex=-1;
                        int expandWidth=0;
                        int start=0;
                        for (int i=0;i<children.size();i++)
                        {
                              if (children.elementAt(i) instanceof DSParagraphText)
                              {
                                    allWhiteSpaceNum+=((DSParagraphText)children.elementAt(i)).getWhiteSpaceNum();
                              }
                              else if (children.elementAt(i) instanceof DSControlSymbol)
                              {
                                    tabIndex=i;
                                    allWhiteSpaceNum=0;
                              }
                        }
                        // any tab other than a left-aligned one gives its width back to the free space
                        if (tabIndex!=-1&&((DSControlSymbol)children.elementAt(tabIndex)).getAlignment(((DSControlSymbol)children.elementAt(tabIndex)).getX())!=0)
                        {
                              step+=((DSControlSymbol)children.elementAt(tabIndex)).getTabWidth();
                              ((DSControlSymbol)children.elementAt(tabIndex)).setTabWidth(0);
                        }

                        // Leading spaces of the run right after the last tab and trailing spaces
                        // of the final run are left out of the share, and they get 0 extra width
                        // below. Without a tab, bNum stays 0, so the first run's leading spaces
                        // are widened too.
                        if (tabIndex!=-1&&tabIndex+1<children.size()&&children.elementAt(tabIndex+1) instanceof DSParagraphText)
                        {
                              bNum=((DSParagraphText)children.elementAt(tabIndex+1)).getBeforeWordWNum();
                        }
                        if (children.size()>0&&children.elementAt(children.size()-1) instanceof DSParagraphText)
                        {
                              aNum=((DSParagraphText)children.elementAt(children.size()-1)).getAfterWordWNum();
                        }
                        allWhiteSpaceNum=allWhiteSpaceNum-bNum-aNum;
                        if (allWhiteSpaceNum!=0)
                        {
                              // Integer division: 25 free pixels over 4 spaces give 6 each, and 1
                              // pixel stays unused. If no countable spaces remain, expandWidth
                              // stays 0.
                              expandWidth=step/allWhiteSpaceNum;
                        }
                        //the first
                        if (tabIndex!=-1&&tabIndex+1<children.size()&&children.elementAt(tabIndex+1) instanceof DSParagraphText)
                        {
                              // The run after the tab gets one extra width per space: 0 for its
                              // first bNum spaces and the full share for the rest.
                              int[] expand = new int[((DSParagraphText) children.elementAt(tabIndex+1)).getWhiteSpaceNum()];
                              for (int j=0;j<bNum;j++){
                                    expand[j]=0;
                              }
                              for (int j=bNum;j<expand.length;j++)
                              {
                                    expand[j]=expandWidth;
                              }
                              ((DSParagraphText) children.elementAt(tabIndex+1)).setWhitSpaceWidth(expand);
                        }
                        //middle text(exclude last DSParagraphText)
                        for (int j=(tabIndex!=-1?tabIndex+2:0);j<children.size()-1;j++)
                        {
                              // Every text after the one right after the tab, up to the one before
                              // last, gets the full share on each of its spaces.
                              if (children.elementAt(j) instanceof DSParagraphText)
                              {
                                    int[] expand=new int[((DSParagraphText)children.elementAt(j)).getWhiteSpaceNum()];;
                                    for (int k=0;k<expand.length;k++)
                                    {
                                          expand[k]=expandWidth;
                                    }
                                    ((DSParagraphText)children.elementAt(j)).setWhitSpaceWidth(expand);
                              }
                        }
                        //the last
                        if (children.size()>0&&children.elementAt(children.size()-1) instanceof DSParagraphText)
                        {
                              // The final run gets the share on all but its last aNum spaces,
                              // which get 0.
                              int[] expand=new int[((DSParagraphText)children.elementAt(children.size()-1)).getWhiteSpaceNum()];;
                              for (int j=0;j<expand.length-aNum;j++)
                              {
                                    expand[j]=expandWidth;
                              }
                              for (int j=expand.length-aNum;j<expand.length;j++)
                              {
                                    expand[j]=0;
                              }
                              ((DSParagraphText)children.elementAt(children.size()-1)).setWhitSpaceWidth(expand);
                        }
                        // Re-placing starts at the end of the last tab, its x plus its possibly
                        // reduced width, or at startX without a tab. Elements before the tab keep
                        // their first-pass x.
                        if (tabIndex!=-1)
                        {
                              start=((DSControlSymbol) children.elementAt(tabIndex)).getTabWidth()+((DSControlSymbol) children.elementAt(tabIndex)).getX();
                        }
                        else
                        {
                              start=startX;
                        }
                        // Each run moves the position right by its text width plus the extra
                        // widths stored for its spaces; other elements move it right by their own
                        // width.
                        for (int j=tabIndex+1;j<children.size();j++)
                        {
                              int tempWidth=0;
                              if (children.elementAt(j) instanceof DSParagraphText)
                              {
                                    int [] expand=new int[((DSParagraphText)children.elementAt(j)).getWhiteSpaceNum()];;
                                    expand=((DSParagraphText)children.elementAt(j)).getWhiteSpaceWidth();
                                    ((DSParagraphText)children.elementAt(j)).setX(start);
                                    for (int k=0;k<expand.length;k++)
                                    {
                                          tempWidth+=expand[k];
                                    }
                                    start+=tempWidth+((DSParagraphText)children.elementAt(j)).getTextWidth();
                              }
                              else
                              {
                                    ((JRVisiableResult)children.elementAt(j)).setX(start);
                                    start+=((JRVisiableResult)children.elementAt(j)).getWidth();
                              }
                        }
                        // calculateJustifyWords runs on every text run of the line, including
                        // those before the tab, once all x values and space widths are set.
                        for (int i=0;i<children.size();i++)
                        {
                              if (children.elementAt(i) instanceof DSParagraphText)
                              {
                                    ((DSParagraphText)children.elementAt(i)).calculateJustifyWords();
                              }
                        }

                    }
                    break;

              }
         default:
                break;

         }
            return children;
      }

      /**
       * Counts leading U+0020 characters only; a tab or other whitespace ends the count. "  ab "
       * gives 2, an all-space string gives its length, and an empty string gives 0.
       */
      public static int getBeforeWordWNum(String text)
      {
            int num=0;
            char[] cha=text.toCharArray();
            for (int i=0;i<text.length();i++)
            {
                  if (cha[i]==' ')
                  {
                  	num++;
                  }
                  else
                  {
                  	break;
                  }
            }
            return num;
      }
      /**
       * Counts trailing U+0020 characters only, from the end backward. "  ab " gives 1.
       */
      public static int getAfterWordWNum(String text)
      {
            int num=0;
            char[] cha=text.toCharArray();
            for (int i=text.length()-1;i>=0;i--)
            {
                  if (cha[i]==' ')
                  {
                  	num++;
                  }
                  else
                  {
                  	break;
                  }
            }
            return num;
      }

      /**
       * Counts every U+0020 in the text, wherever it is; other whitespace characters are not
       * counted. "a b  c" gives 3.
       */
      public static int getWhiteSpaceNum(String text)
      {
            int num=0;
            char[] cha=text.toCharArray();
            for (int i=0;i<text.length();i++)
            {
                  if (cha[i]==' ')
                  {
                  	num++;
                  }
            }
            return num;
      }

      /**
       * Tallest element of the line: text runs by their text height, tabs by their tab height, and
       * any other element by its height. An empty vector gives 0.
       */
      public static int getMaxHeight(Vector children)
      {
            int height=0;
            for (int j = 0; j < children.size(); j++)
            {
                  if (children.elementAt(j) instanceof DSParagraphText)
                  {
                        height=Math.max(height,((DSParagraphText)children.elementAt(j)).getTextHeight());
                  }
                  else if (children.elementAt(j) instanceof DSControlSymbol)
                  {
                        height=Math.max(height, ((DSControlSymbol)children.elementAt(j)).getTabHeight());
                  }
                  else
                  {
                        height=Math.max(height, ((JRVisiableResult)children.elementAt(j)).getHeight());
                  }
            }
            return height;
      }
      /**
       * Tallest text run only; tabs and other elements are ignored, and a line without text gives
       * 0.
       */
      public static int getMaxTextHeight(Vector children)
      {
            int height=0;
            for (int j = 0; j < children.size(); j++)
            {
                  if (children.elementAt(j) instanceof DSParagraphText)
                  {
                        height=Math.max(height,((DSParagraphText)children.elementAt(j)).getTextHeight());
                  }
            }
            return height;
      }
      /**
       * Largest baseline offset among the text runs; a line without text gives 0.
       */
      public static float getBaseLineY(Vector children)
      {
            float height=0;
            for (int j = 0; j < children.size(); j++)
            {
                  if (children.elementAt(j) instanceof DSParagraphText)
                  {
                        height=Math.max(height,((DSParagraphText)children.elementAt(j)).getTextBaseLineY());
                  }
            }
            return height;
      }

      /**
       * The baseline offset from the top of a line is the font's ascent, the same for any text.
       */
      public static float getTextBaseLineY(String text,Font font)
      {
            float height=0;
            height=(float)getTextAscent(text,font);
            return height;
      }

      /**
       * True once any element is neither a text run nor a tab; the loop still visits every
       * element.
       */
      public static boolean haveOtherObject(Vector children)
      {
            boolean have=false;
            for (int j = 0; j < children.size(); j++)
            {
                  if (children.elementAt(j) instanceof DSParagraphText)
                  {
                        ;
                  }
                  else if (children.elementAt(j) instanceof DSControlSymbol)
                  {
                        ;
                  }
                  else
                  {
                        have=true;
                  }
            }
            return have;
      }
      public static void paintText(Graphics g,String text,int x,int y,int spaceWidth,Font font)
      {

      }

      /**
       * Reads the width and then the height into a new two-element array; getPictureW and
       * getPictureH each return one entry of it.
       */
      public static int[] getPictureWH(DSPicture picture)
      {
            int[] wh = new int[2];
            wh[0] = picture.getWidth();
            wh[1] = picture.getHeight();
            return wh;
      }

      public static int getPictureW(DSPicture picture)
      {
            int[] wh = getPictureWH(picture);
            return wh[0];
      }

      public static int getPictureH(DSPicture picture)
      {
            int[] wh = getPictureWH(picture);
            return wh[1];
      }

      /**
       * Compares the width of the whole text with the sum of its words measured one by one. The
       * difference is converted with Unit.convertPixelToUnit and spread over the words by integer
       * division, so an empty words vector throws ArithmeticException. Each word is measured
       * through textWidth, whose floor of 1 makes even an empty word add 1.
       */
      public static int getErrorWidth(String text,Vector words,Font font)
      {
            int width=textWidth(text,font);
            int errorWidth=0;
            for (int i=0;i<words.size();i++)
            {
                  errorWidth+=textWidth((String)words.elementAt(i),font);
            }
            return Unit.convertPixelToUnit(errorWidth-width)/words.size();
      }

      /**
       * Wraps the text against a single width and returns the end index of its first line.
       */
      public static int splitDrityData(String text,int width,Font font)
      {
            int[] useWidth=new int[1];
            useWidth[0]=width;
            int endIndex=layoutText(text,useWidth,font)[0][1];
            return endIndex;
      }


      /**
       * Splits text into consecutive lines, one per entry of width, and returns {start, end} for
       * each with the end exclusive. A line whose rest of the text is too wide ends at
       * getWrapPostion's break, or at the fitted length when there is no break; otherwise it takes
       * the rest. Example: "hello world" with widths {45, 100}, where only "hello" fits 45, gives
       * {0,6} and {6,11}.
       */
      public static int[][] layoutText(String text,int[] width,Font font)
      {
            int[][] pos=new int[width.length][2];
            int len=width.length;

            for (int i=0;i<len;i++)
            {
                  if (i==0)
                  {
                        pos[i][0]=0;
                        if (textWidth(text,font)>width[0])
                        {
                              int[] temp=getWrapPostion(text,font,width[0]);
                              // A -1 break falls back to the fitted length, and if both are -1 the
                              // line length is raised to 0, giving an empty line.
                              pos[i][1]=Math.max(temp[0]!=-1?temp[0]:temp[1],0);
                        }
                        else
                        {
                              pos[i][1]=text.length();
                        }

                  }
                  else
                  {
                        // Summing the earlier lengths gives this line's start; rows hold lengths,
                        // not ends, until the final loop.
                        int tempUseTextL=0;
                        for (int j=0;j<i;j++)
                        {
                              tempUseTextL+=pos[j][1];
                        }
                        // Once the text is used up, this row becomes {0,0} and the loop stops.
                        // Later rows keep their default {0,0}, which the final loop leaves at 0.
                        if ((tempUseTextL)==text.length())
                        {
                              pos[i][0]=0;
                              pos[i][1]=0;
                              break;
                        }
                        pos[i][0]=tempUseTextL;
                        if (textWidth(text.substring(pos[i][0]),font)>width[i])
                        {
                              int[] temp=getWrapPostion(text.substring(pos[i][0]),font,width[i]);
                              pos[i][1]=Math.max(temp[0]!=-1?temp[0]:temp[1],0);
                        }
                        else
                        {
                              pos[i][1]=text.length()-pos[i][0];
                        }
                  }

            }
            int len1=width.length;
            // Each stored length becomes an exclusive end index by adding the line's start.
            for (int i=0;i<len1;i++)
            {
                  pos[i][1]=pos[i][1]+pos[i][0];
            }
            return pos;
      }

      /**
       * Returns the number of characters up to and including the first '\n', which is the index
       * just after it, or -1 if there is none. "ab\ncd" gives 3.
       */
      public static int getBreakKeyIndex(String text)
      {
            int num=0;
            boolean have=false;
            char[] cha=text.toCharArray();
            for (int i=0;i<text.length();i++)
            {
                  if (cha[i]=='\n')
                  {
                        num++;
                        have=true;
                        break;
                  }
                  else
                  {
                        num++;
                  }
            }
            if (!have)
            {
                  return -1;
            }
            else
            {
                  return num;
            }


      }



}
