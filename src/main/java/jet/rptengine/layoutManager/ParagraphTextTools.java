/*
 * Static helpers for laying out a paragraph: they measure text with AWT fonts, find where a line
 * can wrap or break, and set the x coordinate of each element on a line. The elements are
 * DSParagraphText runs, DSControlSymbol tab symbols and other JRVisiableResult objects such as
 * pictures. layoutMultiLineElements splits a flat element list into lines and passes each line to
 * layoutLineElements. That method first places elements left to right, honoring tab stops, then
 * shifts or stretches them for right, center or justified alignment. The height helpers report the
 * tallest text, tab or object on a line; no state is kept, and the elements passed in are changed
 * in place.
 */
package jet.rptengine.layoutManager;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

import jet.datastream.DSControlSymbol;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;

public class ParagraphTextTools {

    /**
     * True for whitespace and for dash, closing and other punctuation (commas, periods and the
     * like), plus paragraph separators; these are the characters this method classes as unable to
     * start a line.
     */
    public static boolean canNotBeginChar(char ch) {
        int type = Character.getType(ch);
        return Character.isWhitespace(ch) || type == Character.DASH_PUNCTUATION
                || type == Character.END_PUNCTUATION || type == Character.OTHER_PUNCTUATION
                || type == Character.PARAGRAPH_SEPARATOR;
    }

    public static boolean isBreakChar(char ch) {
        // A line may break at whitespace, at a paragraph separator, or at any char strictly
        // between U+2E80 and U+9FFF, the CJK range, where a break is allowed between any two
        // chars.
        return Character.isWhitespace(ch) || ch == ' ' || Character.getType(ch) == Character.PARAGRAPH_SEPARATOR || (ch > '\u2e80' && ch < '\u9fff');
    }

    public static boolean isDoubleChar(char ch) {
        // Uses the same exclusive CJK range as isBreakChar; lastBreakPos checks this first, so a
        // CJK char lets the whole measured prefix end the line.
        return (ch > '\u2e80' && ch < '\u9fff');
    }

    public static FontMetrics getFontMetrics(Font font) {
        // A JFont supplies its own metrics; any other Font is measured through the AWT default
        // toolkit.
        return (font instanceof JFont) ? ((JFont) font).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(font);

    }

    public static int charsWidth(String text, int pos, int charCount, FontMetrics metrics) {
        // Measures the substring of charCount chars starting at pos; a range past the end of text
        // makes the String constructor throw IndexOutOfBoundsException.
        return metrics.stringWidth(new String(text.toCharArray(), pos, charCount));
    }

    public static int textWidth(String text, int pos, int charCount, Font font) {
        // The render context uses the font's transform, with antialiasing off and fractional
        // metrics on. getBounds rounds the float bounds outward to whole pixels before the width
        // is cast to int.
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        return (int) font.getStringBounds(new String(text.toCharArray(), pos, charCount), frc).getBounds().getWidth();
    }

    public static int textWidth(String text, FontMetrics metrics) {
        return charsWidth(text, 0, text.length(), metrics);
    }

    public static int textWidth(String text, Font font) {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        int width = (int) font.getStringBounds(text, frc).getBounds().getWidth();
        // An empty or zero-width string reports 1 rather than 0; getWrapPostion divides by this
        // value, so it can never be zero there.
        if (width == 0) {
            width = 1;
        }
        return width;
    }

    public static int textHeight(Font font) {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        // The bounds of an empty string still carry the font's full line height, so this gives the
        // line height rounded to the nearest pixel.
        return (int) Math.round(font.getStringBounds("", frc).getHeight());
    }

    /**
     * the height here is the height of the string bounds of "g" in the given font
     */
    public static double textHeight(String text, Font font) {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        return font.getStringBounds("g", frc).getHeight();
    }

    public static double getTextAscent(String text, Font font) {
        return getFontMetrics(font).getAscent();
    }

    public static double getTextDscent(String text, Font font) {
        return getFontMetrics(font).getDescent();
    }

    /**
     * Given a string, a start and a length, return the last break position in the string
     * characters are considered breakers: SPACE, Chinese, Japanese characters
     */
    public static int lastBreakPos(int from, int length, String text) {
        // Returns -1 when no break char is found; the scan runs from the end of the range down to
        // index 0, not down to from.
        int idx = -1;
        char[] cha = text.toCharArray();
        // The scan starts one char past the range (from + length) so a break right after the
        // prefix counts; it is pulled back one when that index would be at or past the end. For
        // "ab cd" with from 0 and length 2, i starts at 2, which is the space, so the result is 3.
        for (int i = from + length >= cha.length ? from + length - 1 : from + length; i >= 0; i--) {
            // A CJK char can end a line directly, so the whole measured length is returned rather
            // than a position just after the char.
            if (isDoubleChar(cha[i])) //the last position is a break (doule-byte chars)
            {
                idx = length;
                break;
            }


            // The break char itself stays on the current line. In "ab cd" with length 4, the scan
            // passes 'd' and 'c' and finds the space at 2, returning 3.
            if (isBreakChar(cha[i])) //found a break, return all chars before this position
            {
                idx = i + 1;
                break;
            }
        }
        return idx;
    }

    /**
     * The position outside of the decimal point
     */
    public static int getFirstDecimal(String text) {
        int idx = -1;
        char[] cha = text.toCharArray();
        for (int i = 0; i < text.length() - 1; i++) {
            if ((('0' <= cha[i] || cha[i] <= '9') && ('0' > cha[i + 1] && cha[i + 1] > '9'))) {
                idx = i;
                if (cha[i + 1] == '.') {
                    idx = i + 1;
                }
                break;
            }
            if (cha[i] == '.') {
                idx = i;
                break;
            }
        }
        // When no position is found, the whole text counts as lying before the decimal point, so
        // the width is that of the full string.
        if (idx == -1) {
            idx = text.length();
        }
        return idx;
    }

    //include the position before decimal point
    public static int getWidthBeforeFirstDecimal(String text, Font font) {
        return ParagraphTextTools.textWidth(text, 0, getFirstDecimal(text), font);
    }

    /**
     * The position and the width before the position is the width for last line
     */
    public static int[] getWrapPostion(String text, Font font, int width) {
        // Slot 1 gets the count of leading chars whose width fits in width, and slot 0 gets the
        // break position that lastBreakPos finds within that prefix; both stay -1 when nothing
        // fits.
        int[] postion = new int[2];

        postion[0] = -1; //position
        postion[1] = -1; //width


        // Makes a first guess by scaling the length by the ratio of available to full width, using
        // integer division. For 20 chars that are 200 px wide in total and width 50, idx = 20 * 50
        // / 200 = 5.
        int idx = Math.round(text.length() * width / ParagraphTextTools.textWidth(text, font));
        // If even one average-width char does not fit (for example 20 chars, 400 px, width 10
        // gives 0), the {-1, -1} result is returned at once.
        if (text.length() * width / ParagraphTextTools.textWidth(text, font) < 1) {
            return postion; //is this too samll !!;
        }

        // When the guessed prefix fits, the loop grows it one char at a time and stops at the last
        // length that still fits or exactly fills width.
        if (ParagraphTextTools.textWidth(text, 0, idx, font) <= width) { //already have width, we must cut offset the cut postion
            if (ParagraphTextTools.textWidth(text, 0, idx, font) == width) {
                postion[1] = idx;
            }
            for (int i = idx + 1; i <= text.length(); i++) {
                if (ParagraphTextTools.textWidth(text, 0, i, font) > width) {
                    postion[1] = i - 1;
                    break;
                } else if (ParagraphTextTools.textWidth(text, 0, i, font) == width) {
                    postion[1] = i;
                    break;
                }
            }
        } else { //too long, we must cut fewer chars
            // When the guessed prefix overflows, the loop shrinks it one char at a time until the
            // prefix fits; an empty prefix has width 0 and always fits.
            for (int i = idx - 1; i >= 0; i--) {
                if (ParagraphTextTools.textWidth(text, 0, i, font) <= width) {
                    postion[1] = i;
                    break;
                } else if (ParagraphTextTools.textWidth(text, 0, i, font) == width) {
                    postion[1] = i;
                    break;
                }
            }
        }

        // Finds the break within the fitted prefix; because lastBreakPos also checks the char just
        // after the prefix, a space there gives a position one past postion[1].
        postion[0] = ParagraphTextTools.lastBreakPos(0, postion[1], text);

        return postion;
    }

    /**
     * The layout result is not collected here: layoutLineElements sets x on the element objects
     * themselves, so each line Vector is only a temporary grouping.
     */
    public static void layoutMultiLineElements(Vector children, int startX, int lineWidth, int alignment) {
        Vector line = new Vector(); //line elements;
        JRVisiableResult child = null;

        int pos = 0, x = 0;

        if (children != null && children.size() > 0) {
            child = ((JRVisiableResult) children.get(0));
            // pos tracks the right edge of the previous element; the first element always opens
            // the first line.
            pos = child.getX() + child.getWidth(); //the first position;
            line.add(child);
        }

        for (int i = 1; children != null && i < children.size(); i++) {
            child = ((JRVisiableResult) children.get(i));
            x = child.getX();

            // An element that starts left of the previous element's right edge has wrapped. With
            // widths 30 and 20 at x 0 and 30, pos becomes 50, so a third element at x 0 starts a
            // new line and the first two are laid out together.
            if (x < pos) { //we hit a new line
                ParagraphTextTools.layoutLineElements(line, startX, lineWidth, alignment);
                line = new Vector();
            }

            line.add(child);

            pos = x + child.getWidth();
        }

        // The last line is never closed by a wrap, so it is laid out here; a null or empty
        // children list lays out nothing.
        if (line.size() > 0) {
            ParagraphTextTools.layoutLineElements(line, startX, lineWidth, alignment);
        }
    }

    public static Vector layoutLineElements(Vector children, int startX, int lineWidth, int alignment) {
        return layoutLineElements(children, startX, lineWidth, alignment, null);
    }

    /**
     * Sets x on each element of one line, starting at startX, and returns the same Vector.
     * Alignment 0 to 3 means left, right, center and justify; elements whose instance name is in
     * invisibleList get an x but take up no width.
     */
    public static Vector layoutLineElements(Vector children, int startX, int lineWidth, int alignment, Vector<String> invisibleList) {
        // endX is the running right edge of the placed content; the alignment pass below reads it
        // to find the free space left on the line.
        int endX = startX;
        int width;
        int useableWidth;
        int stopIndex;
        int tabWidth;
        int align;
        for (int i = 0; i < children.size(); i++) {

            if (children.elementAt(i) instanceof DSParagraphText) {
                ((DSParagraphText) children.elementAt(i)).setX(endX);//add to text only
                // Invisible text still gets an x but does not move endX, so the next element sits
                // at the same spot.
                if (!((DSParagraphText) children.elementAt(i)).isInvisible()) {
                    endX += ((DSParagraphText) children.elementAt(i)).getTextWidth();
                }
            } else if (children.elementAt(i) instanceof DSControlSymbol) {
                width = 0;
                tabWidth = 0;
                // x keeps the tab's own start; the tab width and the run after the tab are
                // measured from here.
                int x = endX;
                int j = 0;
                stopIndex = 0;
                //get alignment.
                align = ((DSControlSymbol) children.elementAt(i)).getAlignment(endX);
                ((DSControlSymbol) children.elementAt(i)).setX(endX);

                // The tab's alignment decides how the elements after it, up to the next tab, are
                // placed relative to its stop.
                switch (align) {
                    case 0: { //left tab
                        // A left tab simply jumps to its stop; its tab width is the gap it skips,
                        // and the elements after it are placed by the outer loop.
                        endX = ((DSControlSymbol) children.elementAt(i)).getStop(endX);
                        ((DSControlSymbol) children.elementAt(i)).setTabWidth(endX - x);
                        break;
                    }
                    case 1: { //right tab
                        // useableWidth is the gap from the tab start to its stop; the loop below
                        // adds up the width of the run that must end at the stop.
                        useableWidth = ((DSControlSymbol) children.elementAt(i)).getStop(endX) - x;
                        j = i + 1;
                        stopIndex = i;
                        // stopIndex ends on the last element before the next tab, or on the last
                        // element of the line; if a tab follows directly, it stays at i.
                        while (j < children.size()) {
                            stopIndex = j;
                            if (children.elementAt(j) instanceof DSParagraphText) {
                                width += ((DSParagraphText) children.elementAt(j)).getTextWidth();
                            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                                stopIndex = j - 1;
                                break;
                            } else {
                                width += ((JRVisiableResult) children.elementAt(j)).getWidth();
                            }
                            j++;
                        }
                        // When the run fits, the tab fills the rest of the gap so that the run
                        // ends on the stop. For x 100, stop 200 and a run 60 wide, tabWidth is 40
                        // and the run covers 140 to 200. Otherwise the tab collapses to 0 and the
                        // run follows directly.
                        if (useableWidth > width) {
                            tabWidth = useableWidth - width;
                            endX = ((DSControlSymbol) children.elementAt(i)).getStop(endX);
                        } else {
                            tabWidth = 0;
                            endX = endX + width;
                        }
                        ((DSControlSymbol) children.elementAt(i)).setTabWidth(tabWidth);

                        // The run includes the tab at index i, which adds its tabWidth; every
                        // element after it is placed one after another from there.
                        for (j = i; j < stopIndex + 1; j++) {
                            if (children.elementAt(j) instanceof DSParagraphText) {
                                ((DSParagraphText) children.elementAt(j)).setX(x);
                                x += ((DSParagraphText) children.elementAt(j)).getTextWidth();
                            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                                x += tabWidth;
                            } else {
                                ((JRVisiableResult) children.elementAt(j)).setX(x);
                                x += ((JRVisiableResult) children.elementAt(j)).getWidth();
                            }
                        }
                        // Skips the outer loop past the run that was just placed, so those
                        // elements are not placed a second time.
                        i = stopIndex;
                        break;
                    }
                    case 2: { //center tab
                        useableWidth = ((DSControlSymbol) children.elementAt(i)).getStop(endX) - x;
                        j = i + 1;
                        stopIndex = i;
                        while (j < children.size()) {
                            stopIndex = j;
                            if (children.elementAt(j) instanceof DSParagraphText) {
                                width += ((DSParagraphText) children.elementAt(j)).getTextWidth();
                            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                                stopIndex = j - 1;
                                break;
                            } else {
                                width += ((JRVisiableResult) children.elementAt(j)).getWidth();
                            }
                            j++;
                        }


                        // Centers the run on the stop, so half of it lies before the stop. For x
                        // 100, stop 200 and width 60, tabWidth is 70 and the run covers 170 to
                        // 230.
                        if (useableWidth > width / 2) {
                            tabWidth = useableWidth - width / 2;
                            endX = ((DSControlSymbol) children.elementAt(i)).getStop(endX) + width / 2;
                            // If the centered run would pass the line end, it is moved flush to
                            // the line end when it fits there. In the last example with a line end
                            // of 220, there is 120 px free, so tabWidth is 60 and the run covers
                            // 160 to 220; otherwise the tab collapses to 0.
                            if (endX > startX + lineWidth) {
                                if (lineWidth - x + startX > width) {// line is wide enough
                                    endX = startX + lineWidth;
                                    tabWidth = startX + lineWidth - x - width;
                                } else {
                                    tabWidth = 0;
                                    endX = x + width; //we put the endx exatly behind the word
                                }
                            }
                        } else {
                            tabWidth = 0;
                            endX = endX + width;
                        }

                        ((DSControlSymbol) children.elementAt(i)).setX(x);
                        ((DSControlSymbol) children.elementAt(i)).setTabWidth(tabWidth);

                        for (j = i; j < stopIndex + 1; j++) {
                            if (children.elementAt(j) instanceof DSParagraphText) {
                                ((DSParagraphText) children.elementAt(j)).setX(x);
                                x += ((DSParagraphText) children.elementAt(j)).getTextWidth();
                            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                                x += tabWidth;
                            } else {
                                ((JRVisiableResult) children.elementAt(j)).setX(x);
                                x += ((JRVisiableResult) children.elementAt(j)).getWidth();
                            }
                        }
                        i = stopIndex;
                        break;
                    }

                    case 3: { //decimal tab
                        int decimalNum = 0; // when get two decimal number, tab decimal is ahead of the word
                        int width1 = 0; //width before decimal point
                        // The decimal point is put on the stop: width1 is the width of the run
                        // before the decimal point, and width is the width of the whole run.
                        useableWidth = ((DSControlSymbol) children.elementAt(i)).getStop(endX) - x;
                        j = i + 1;
                        stopIndex = i;
                        while (j < children.size()) {
                            stopIndex = j;
                            if (children.elementAt(j) instanceof DSParagraphText) {
                                // A text whose before-decimal width differs from its full width
                                // contains a decimal part; before-decimal widths are added only
                                // until a second such text is met.
                                if (((DSParagraphText) children.elementAt(j)).getBeforeDecimalWidth() != ((DSParagraphText) children.elementAt(j)).getTextWidth()) {
                                    decimalNum++;
                                }
                                if (decimalNum < 2) {
                                    width1 += ((DSParagraphText) children.elementAt(j)).getBeforeDecimalWidth();
                                }
                                width += ((DSParagraphText) children.elementAt(j)).getTextWidth();
                            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                                stopIndex = j - 1;
                                break;
                            } else {
                                width += ((JRVisiableResult) children.elementAt(j)).getWidth();
                                // A non-text object counts entirely as before the decimal point,
                                // but only while no before-decimal width has been added yet.
                                if (width1 == 0) {
                                    width1 = width;
                                }
                            }
                            j++;
                        }
                        // With no measurable decimal part, the whole run sits before the stop, as
                        // with a right tab.
                        if (width1 == 0) {
                            width1 = width;
                        }


                        // For x 100, stop 200, width1 30 and width 50, tabWidth is 70: the decimal
                        // point falls at 200 and endX is 220. The same line-end overflow rule as
                        // for the center tab then applies.
                        if (useableWidth > width1) {
                            tabWidth = useableWidth - width1;
                            endX = ((DSControlSymbol) children.elementAt(i)).getStop(endX) + width - width1;
                            if (endX > startX + lineWidth) {
                                if (lineWidth - x + startX > width) {// line is wide enough
                                    endX = startX + lineWidth;
                                    tabWidth = startX + lineWidth - x - width;
                                } else {
                                    tabWidth = 0;
                                    endX = x + width; //we put the endx exatly behind the word
                                }
                            }
                        } else {
                            tabWidth = 0;
                            endX = endX + width;
                        }


                        ((DSControlSymbol) children.elementAt(i)).setX(x);
                        ((DSControlSymbol) children.elementAt(i)).setTabWidth(tabWidth);

                        for (j = i; j < stopIndex + 1; j++) {
                            if (children.elementAt(j) instanceof DSParagraphText) {
                                ((DSParagraphText) children.elementAt(j)).setX(x);
                                x += ((DSParagraphText) children.elementAt(j)).getTextWidth();
                            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                                x += tabWidth;
                            } else {
                                ((JRVisiableResult) children.elementAt(j)).setX(x);
                                x += ((JRVisiableResult) children.elementAt(j)).getWidth();
                            }
                        }
                        i = stopIndex;
                        break;
                    }
                }
            } else {//set X
                ((JRVisiableResult) children.elementAt(i)).setX(endX);
                // Only objects named in invisibleList take no width; with a null list every object
                // advances endX.
                if (invisibleList == null) {
                    endX += ((JRVisiableResult) children.elementAt(i)).getWidth();
                } else if (!invisibleList.contains(((JRVisiableResult) children.elementAt(i)).getJetObjInstName())) {
                    endX += ((JRVisiableResult) children.elementAt(i)).getWidth();
                }
            }
        }
        int step = 0;
        int lineSpace = 0;
        // Free space left on the line; it is clamped to 0 when the content overflows, so an
        // overflowing line is never shifted left.
        lineSpace = lineWidth - endX + startX;
        if (lineSpace < 0) {
            lineSpace = 0;
        }

        switch (alignment) {
            case 0: {
                break;
            }
            case 1: { //right alignment
                if (lineSpace > 0) {
                    // Right alignment shifts every element by the full free space, tabs included.
                    step = lineSpace;

                    int sx1 = 0;
                    for (int i = 0; i < children.size(); i++) {
                        if (children.elementAt(i) instanceof DSParagraphText) {
                            sx1 = ((DSParagraphText) children.elementAt(i)).getX();
                            ((DSParagraphText) children.elementAt(i)).setX(sx1 + step);
                        } else if (children.elementAt(i) instanceof DSControlSymbol) {
                            sx1 = ((DSControlSymbol) children.elementAt(i)).getX();
                            ((DSControlSymbol) children.elementAt(i)).setX(sx1 + step);
                        } else {
                            sx1 = ((JRVisiableResult) children.elementAt(i)).getX();
                            ((JRVisiableResult) children.elementAt(i)).setX(sx1 + step);
                        }
                    }
                }
                break;
            }
            case 2: { //center alignment
                if (lineSpace > 0) {
                    // Center alignment shifts by half the free space, rounded down. For lineWidth
                    // 300, startX 10 and endX 250, lineSpace is 60 and each element moves 30 px.
                    step = lineSpace / 2;

                    int sx1 = 0;
                    for (int i = 0; i < children.size(); i++) {
                        if (children.elementAt(i) instanceof DSParagraphText) {
                            sx1 = ((DSParagraphText) children.elementAt(i)).getX();
                            ((DSParagraphText) children.elementAt(i)).setX(sx1 + step);
                        } else if (children.elementAt(i) instanceof DSControlSymbol) {
                            sx1 = ((DSControlSymbol) children.elementAt(i)).getX();
                            ((DSControlSymbol) children.elementAt(i)).setX(sx1 + step);
                        } else {
                            sx1 = ((JRVisiableResult) children.elementAt(i)).getX();
                            ((JRVisiableResult) children.elementAt(i)).setX(sx1 + step);
                        }
                    }
                }
                break;
            }
            case 3: { //justify alignment
                // Only the content after the last tab is stretched; a line that is already full or
                // overflowing keeps its positions.
                if (lineSpace > 0) { //only enlarge the whole width
                    step = lineSpace;

                    int k = 0;
                    int tabIndex = -1;
                    int tempWidth = 0;
                    int allWhiteSpaceNum = 0;
                    int bNum = 0;
                    int aNum = 0;
                    int expandWidth = 0;
                    int startTextIndex = 0;
                    int start = 0;

                    // Finds the last tab; each tab resets the space count, so only spaces in text
                    // after the last tab are counted.
                    for (k = 0; k < children.size(); k++) {
                        if (children.elementAt(k) instanceof DSParagraphText) {
                            allWhiteSpaceNum += ((DSParagraphText) children.elementAt(k)).getWhiteSpaceNum();
                        } else {
                            if (children.elementAt(k) instanceof DSControlSymbol) {
                                tabIndex = k;
                                allWhiteSpaceNum = 0;  //line elements only layout the object behind the last 'tab'
                            }
                        }
                    }

                    // A right, center or decimal tab gives its padding back into the step and
                    // collapses to 0, so that space is spread over the words instead.
                    if (tabIndex != -1) {
                        if (((DSControlSymbol) children.elementAt(tabIndex)).getAlignment(((DSControlSymbol) children.elementAt(tabIndex)).getX()) != 0) {
                            step += ((DSControlSymbol) children.elementAt(tabIndex)).getTabWidth();
                            ((DSControlSymbol) children.elementAt(tabIndex)).setTabWidth(0);
                        }
                    }

                    // A tab that ends the line has no text after it.
                    if (tabIndex != -1 && tabIndex + 1 < children.size() && children.elementAt(tabIndex + 1) instanceof DSParagraphText) {
                        // Leading spaces of the first text after the tab stay at their normal
                        // width; bNum is 0 when there is no tab.
                        bNum = ((DSParagraphText) children.elementAt(tabIndex + 1)).getBeforeWordWNum();
                    }

                    if (children.size() > 0 && children.elementAt(children.size() - 1) instanceof DSParagraphText) {
                        aNum = ((DSParagraphText) children.elementAt(children.size() - 1)).getAfterWordWNum();
                    }

                    allWhiteSpaceNum = allWhiteSpaceNum - bNum - aNum;     //we must reduce the number of white space which before the first word(after the tab) or after the last word
                    if (allWhiteSpaceNum != 0) {
                        // Each counted space gets the same whole-pixel extra width, and the
                        // remainder is dropped. A step of 30 over 7 spaces, with 1 leading and
                        // none trailing, gives 6 spaces of 5 px each. With no counted spaces,
                        // expandWidth stays 0 and nothing stretches.
                        expandWidth = step / (allWhiteSpaceNum);
                    }

                    // expand has one slot per space in this text; its first bNum slots get 0 and
                    // the rest get expandWidth.
                    if (tabIndex != -1 && tabIndex + 1 < children.size() && children.elementAt(tabIndex + 1) instanceof DSParagraphText) { //the case such as : ta1   xxxxxx
                        int[] expand = new int[((DSParagraphText) children.elementAt(tabIndex + 1)).getWhiteSpaceNum()];
                        for (int j = 0; j < bNum; j++) {
                            expand[j] = 0;        //we must set  the white space before first word (after the tab) to 0
                        }
                        for (int j = bNum; j < expand.length; j++) {
                            expand[j] = expandWidth;
                        }
                        ((DSParagraphText) children.elementAt(tabIndex + 1)).setWhitSpaceWidth(expand);
                    }

                    // Texts between the first one after the tab and the last element get
                    // expandWidth on every space; with no tab the loop starts at index 0.
                    for (k = tabIndex != -1 ? tabIndex + 2 : 0; k < children.size() - 1; k++) { // the first text (after tab) and end text symbol are different
                        if (children.elementAt(k) instanceof DSParagraphText) {
                            int[] expand = new int[((DSParagraphText) children.elementAt(k)).getWhiteSpaceNum()];
                            for (int j = 0; j < expand.length; j++) {
                                expand[j] = expandWidth;
                            }
                            ((DSParagraphText) children.elementAt(k)).setWhitSpaceWidth(expand);
                        }
                    }

                    if (children.size() > 0 && children.elementAt(children.size() - 1) instanceof DSParagraphText) { // the white spaces after the last word get no extra width
                        int[] expand = new int[((DSParagraphText) children.elementAt(children.size() - 1)).getWhiteSpaceNum()];
                        // The last text's final aNum spaces get 0, and all its earlier spaces get
                        // expandWidth. The guard below keeps the zeroing loop from using a
                        // negative start index.
                        for (int j = 0; j < expand.length - aNum; j++) {
                            expand[j] = expandWidth;
                        }
                        if (expand.length >= aNum) {
                            for (int j = expand.length - aNum; j < expand.length; j++) {
                                expand[j] = 0;
                            }
                        }
                        ((DSParagraphText) children.elementAt(children.size() - 1)).setWhitSpaceWidth(expand);
                    }

                    // Repositioning starts at the tab's end, which is its x plus its tab width;
                    // for a non-left tab that width is now 0.
                    if (tabIndex != -1) { //if contains tab, start right behind the tab
                        start = ((DSControlSymbol) children.elementAt(tabIndex)).getTabWidth() + ((DSControlSymbol) children.elementAt(tabIndex)).getX();
                    } else {
                        start = startX;
                    }

                    //we must be carefull ! at the last word space we must use 0.
                    for (k = tabIndex + 1; k < children.size(); k++) { //the first word after tab must move the "step" and then check the fowllowing word
                        tempWidth = 0;
                        if (children.elementAt(k) instanceof DSParagraphText) {
                            int[] expand = new int[((DSParagraphText) children.elementAt(k)).getWhiteSpaceNum()];

                            expand = ((DSParagraphText) children.elementAt(k)).getWhiteSpaceWidth();

                            ((DSParagraphText) children.elementAt(k)).setX(start);

                            // The extra space widths are added to the text's own width to find
                            // where the next element starts.
                            for (int j = 0; j < expand.length; j++) {
                                tempWidth += expand[j];
                            }
                            start = start + tempWidth + ((DSParagraphText) children.elementAt(k)).getTextWidth();
                        } else {
                            ((JRVisiableResult) children.elementAt(k)).setX(start);
                            start += ((JRVisiableResult) children.elementAt(k)).getWidth();
                        }
                    }

                    // Called for each text on the line once the whitespace widths have been set.
                    for (int i = 0; i < children.size(); i++) {
                        if (children.elementAt(i) instanceof DSParagraphText) {
                            ((DSParagraphText) children.elementAt(i)).calculateJustifyWords();
                        }
                    }
                }

                break;
            }
        }
        return children;
    }

    public static int getBeforeWordWNum(String text) { //get the number of white spaces which before the first word.
        // Only the ASCII space counts; a string made only of spaces returns its full length.
        int beforeNum = 0;
        int k = 0;
        char[] cha = text.toCharArray();
        for (k = 0; k < text.length(); k++) {
            if (cha[k] == ' ') {
                beforeNum++;
            } else {
                break;
            }
        }
        return beforeNum;
    }

    public static int getAfterWordWNum(String text) {       //get the number of white spaces after the last word;
        // Counts trailing ASCII spaces only; a string made only of spaces returns its full length,
        // the same as getBeforeWordWNum.
        int afterNum = 0;
        int k = 0;
        char[] cha = text.toCharArray();
        for (k = text.length() - 1; k >= 0; k--) {
            if (cha[k] == ' ') {
                afterNum++;
            } else {
                break;
            }
        }
        return afterNum;
    }

    public static int getNextWordPosition(String text) { // get the position of the first word that follows a white space
        // Returns -1 when there is no space. "ab  cd" gives 4, the index of 'c'. When the text
        // ends in spaces, as in "ab  ", the result is 3, the index of the last space.
        int num = -1;
        int k = 0;
        char[] cha = text.toCharArray();
        boolean haveBlankSpace = false;
        for (k = 0; k < text.length(); k++) {
            if (cha[k] == ' ') {
                num = k;
                haveBlankSpace = true;
            }
            if (haveBlankSpace) {
                if (!(cha[k] == ' ')) {
                    num++;
                    haveBlankSpace = false;
                    break;
                }
            }
        }
        return num;
    }

    public static int getWhiteSpaceNum(String text) {     //get the number of white spaces in the text
        // Counts every ASCII space, leading and trailing ones included; tabs and other whitespace
        // are not counted.
        int num = 0;
        char[] cha = text.toCharArray();
        for (int i = 0; i < text.length(); i++) {
            if (cha[i] == ' ') {
                num++;
            }
        }
        return num;
    }

    public static int getMaxHeight(Vector children) {
        return getMaxHeight(children, null);
    }

    /**
     * Tallest visible text, tab or non-text object on the line, with objects in invisibleList
     * skipped by instance name; an empty line gives 0.
     */
    public static int getMaxHeight(Vector children, Vector<String> invisibleList) {
        int height = 0;
        for (int j = 0; j < children.size(); j++) {
            if (children.elementAt(j) instanceof DSParagraphText) {
                if ((!((DSParagraphText) children.elementAt(j)).isInvisible())) {
                    height = Math.max(height, ((DSParagraphText) children.elementAt(j)).getTextHeight());
                }
            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                height = Math.max(height, ((DSControlSymbol) children.elementAt(j)).getTabHeight());
            } else {
                if (invisibleList == null) {
                    height = Math.max(height, ((JRVisiableResult) children.elementAt(j)).getHeight());
                } else if (!invisibleList.contains(((JRVisiableResult) children.elementAt(j)).getJetObjInstName())) {
                    height = Math.max(height, ((JRVisiableResult) children.elementAt(j)).getHeight());
                }
            }
        }
        return height;
    }

    /*
     * @return  element[0]:max text height; element[1]:baseLineY when recording text; 
     *          element[2]:max non-text object height
     */
    public static int[] getMaxObjectsHeight(Vector children) {
        return getMaxObjectsHeight(children, null);
    }

    public static int[] getMaxObjectsHeight(Vector children, Vector invisibleList) {
        // Tab heights go into slot 0 with text heights; objects are matched against invisibleList
        // by instance name, and any slot stays 0 when nothing fills it.
        int[] height = new int[3];
        for (int j = 0; j < children.size(); j++) {
            if (children.elementAt(j) instanceof DSParagraphText) {
                if ((!((DSParagraphText) children.elementAt(j)).isInvisible())) {
                    height[0] = Math.max(height[0], ((DSParagraphText) children.elementAt(j)).getTextHeight());
                    height[1] = Math.max(height[1], ((DSParagraphText) children.elementAt(j)).getTextBaseLineY());
                }
            } else if (children.elementAt(j) instanceof DSControlSymbol) {
                height[0] = Math.max(height[0], ((DSControlSymbol) children.elementAt(j)).getTabHeight());
            } else {
                if (invisibleList == null) {
                    height[2] = Math.max(height[2], ((JRVisiableResult) children.elementAt(j)).getHeight());
                } else if (!invisibleList.contains(((JRVisiableResult) children.elementAt(j)).getJetObjInstName())) {
                    height[2] = Math.max(height[2], ((JRVisiableResult) children.elementAt(j)).getHeight());
                }
            }
        }
        return height;
    }

    public static int getMaxTextHeight(Vector children) {
        // Only visible text counts here; tabs and other objects are ignored, and 0 means there was
        // no visible text.
        int height = 0;
        for (int j = 0; j < children.size(); j++) {
            if (children.elementAt(j) instanceof DSParagraphText) {
                if ((!((DSParagraphText) children.elementAt(j)).isInvisible())) {
                    height = Math.max(height, ((DSParagraphText) children.elementAt(j)).getTextHeight());
                }
            }
        }
        return height;
    }

    public static float getBaseLineY(Vector children) {
        // Largest baseline value among visible texts; tabs and objects are ignored.
        float height = 0;
        for (int j = 0; j < children.size(); j++) {
            if (children.elementAt(j) instanceof DSParagraphText) {
                if ((!((DSParagraphText) children.elementAt(j)).isInvisible())) {
                    height = Math.max(height, ((DSParagraphText) children.elementAt(j)).getTextBaseLineY());
                }
            }
        }
        return height;
    }

    public static float getLeading(Vector children) {
        // Largest leading among visible texts; tabs and objects are ignored.
        float height = 0;
        for (int j = 0; j < children.size(); j++) {
            if (children.elementAt(j) instanceof DSParagraphText) {
                if ((!((DSParagraphText) children.elementAt(j)).isInvisible())) {
                    height = Math.max(height, ((DSParagraphText) children.elementAt(j)).getTextLeading());
                }
            }
        }
        return height;
    }

    public static float getTextBaseLineY(String text, Font font) {
        return (float) getTextDscent(text, font);
    }

    public static double getLeading(String text, Font font) {
        // Leading from the font's metrics through getFontMetrics, so a JFont reports its own
        // value.
        return (double) (getFontMetrics(font).getLeading());
    }

    public static boolean haveOtherObject(Vector children) {
        boolean have = false;
        // True when at least one element is neither text nor a tab symbol, for example a picture.
        for (int j = 0; j < children.size(); j++) {
            if (!(children.elementAt(j) instanceof DSParagraphText)) {
                if (!(children.elementAt(j) instanceof DSControlSymbol)) {
                    have = true;
                }
            }
        }
        return have;
    }

    public static void paintText(Graphics gs, String text, int sx, int sy, int spaceWidth, Font font) {
    }

    public static int[] getPictureWH(DSPicture picture) {
        // Returns a new two-element array holding the picture's width and then its height.
        int[] wh = new int[2];
        wh[0] = picture.getWidth();
        wh[1] = picture.getHeight();
        return wh;
    }

    public static int getPictureW(DSPicture picture) {
        return getPictureWH(picture)[0];
    }

    public static int getPictureH(DSPicture picture) {
        return getPictureWH(picture)[1];
    }

    public static int getErrorWidth(String text, Vector words, Font font) // we need plus all the error every word.
    {
        // Adds up the separately measured widths of all words, subtracts the width of the whole
        // text, converts the pixel difference with Unit and divides by the word count. The result
        // is the average per-word measuring error, in integer arithmetic.
        int width = ParagraphTextTools.textWidth(text, font);
        int errorWidth = 0;
        for (int i = 0; i < words.size(); i++) {
            errorWidth += ParagraphTextTools.textWidth((String) words.elementAt(i), font);
        }
        return Unit.convertPixelToUnit(errorWidth - width) / (words.size());
    }
}
