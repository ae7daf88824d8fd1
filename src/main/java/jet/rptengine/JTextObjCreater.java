/*
 * Lays out a report text object's rich-text content and turns it into positioned result fields and
 * pictures. getDynTemplates runs first: it walks the RTF leaves and fills tmpls with one template
 * per field destination, picture, plain character or matching keyword, and it keeps the RtfDest in
 * rtfinst. createJRObjectResult then locks the text object template and swaps each field
 * destination's field for one that holds the rendered value. It lays the document out on a page
 * holder and walks the paragraph, line, tab and text holders, emitting DS fields and pictures with
 * their pixel positions converted to units, and then puts the original fields back. Widening
 * caused by font rounding is shared along each line through a map keyed by the line's pixel y, and
 * justified lines are split into one field per word.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DLLBuf;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.Prop;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Keeps the state of one layout in fields (engine, rpt, record, dsContainer, rtfinst, tmpls) that
 * the private helpers read. getDynTemplates must fill rtfinst and tmpls before
 * createJRObjectResult can lay anything out.
 */
class JTextObjCreater {
  final int TEXTOBJRESOLUTION = 72;

  /**
   * Scales a 72-per-inch pixel font size into twips before Holder.twipToScreen; a point is 20
   * twips.
   */
  final int TWIPINPIXEL = 20;

  /**
   * The RtfDest taken from the report's rtf property in getDynTemplates. Layout modifies its field
   * destinations for a while and restoreFields puts them back.
   */
  RtfDest rtfinst;

  /**
   * Field destinations of the same RtfDest, read in getDynTemplates. replaceFieldsWithValues pairs
   * them by index with rtfinst.getFldDests().
   */
  Vector fldtmpls;

  /**
   * Maps a FieldDest (for characters that belong to a field) or the character Obj itself (for
   * plain text, pictures and keywords) to its generated template. templateOf and
   * lookupFieldTemplate use the same keys.
   */
  HashVector tmpls = new HashVector();

  JReportEngine engine;

  JetRptTextObject rpt;

  JRecord record;

  /**
   * The result object being filled. It comes from the engine's recycler and is reassigned on each
   * createJRObjectResult call.
   */
  JDSTextObj dsContainer = null;

  private static JRLogger log = JRLogger.getLogger(JTextObjCreater.class
      .getName());

  /**
   * Screen resolution used for every pixel/unit conversion in this class.
   */
  private static int resolution = Unit.getResolution();

  /**
   * The width of the shadow in pixels.
   */
  public static final int iShadowWidth = Unit
      .convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

  // indicates how many pixels the char width need to be increased.
  int lineExpandWidth;

  /**
   * Builds the result for one text object and record. The height comes from layoutTextObject and
   * is used only when auto-fit is on.
   */
  public final JRObjectResult createJRObjectResult(JReportEngine engine,
      JetRptTextObject rpt, JRecord record, DSContainable parent) {
    this.rpt = rpt;
    this.engine = engine;
    this.record = record;
    // Takes a recycled DS object of the template's type. The cast requires the recycler to hand
    // back a JDSTextObj for that type.
    dsContainer = (JDSTextObj) engine.getRecycler().recycleADSObject(
        rpt.getObjectType());
    dsContainer.setTemplate(rpt);
    dsContainer.setParent(parent);

    // A suppressed object is returned with its template and parent set but with no laid-out
    // content.
    if (!rpt.getSuppressed(dsContainer, record)) {
      int height = this.layoutTextObject(dsContainer);
      // Auto-fit only grows the object. A failed layout returns -1, and Math.max then keeps the
      // existing height.
      if (rpt.getAutoFit(this.dsContainer, record))
        this.dsContainer.setHeight(Math.max(this.dsContainer.getHeight(),
            height));
    }

    return dsContainer;
  }

  /**
   * Returns the laid-out height in units, or -1 when the layout did not finish or a non-interrupt
   * exception was logged.
   */
  private int layoutTextObject(DSContainer dsContainer) {
    int height = -1;
    // Locks the shared template because the field swap below changes the RtfDest and the templates
    // that every caller of this report object shares.
    synchronized (rpt) {
      // Maps each substituted NormalField to the original field it replaced, so restoreFields can
      // undo the swap.
      Hashtable Normal2Db = new Hashtable();
      try {
        // Must come before layout so the page measures the rendered values and not the field
        // definitions.
        replaceFieldsWithValues(Normal2Db);

        PageHolder mainPage = new PageHolder();
        rtfinst.setResolution(PDFUnit.getResolution());
        mainPage.setRtf(rtfinst);
        // Border width in pixels. measureLayoutHeight adds it twice to the content height.
        int borderWidth = PDFUnit.convertUnitToPixel(rpt.iNBorderWidth);
        Rectangle r = getPixelBounds(dsContainer);
        Rectangle bound = computeContentBounds(borderWidth, r);
        // The page gets the bounds inside the borders; r stays as the outer bounds.
        layoutPage(mainPage, r, bound);

        // Copies the document and paragraph formats to the result, one paragraph format per ParObj
        // in document order.
        populateDocFormat((DSTextObj) dsContainer, rtfinst);

        // Fields are emitted only when layout succeeded; otherwise height stays -1 and the result
        // has no children from this pass.
        if (mainPage.layoutOk)
          height = measureLayoutHeight(dsContainer, mainPage, borderWidth);

        // Puts the original fields back before the page's holders are dropped.
        restoreFields(Normal2Db);
        mainPage.removeAll();
      } catch (JRInterruptedException ji) {
        if (JRLog.isError(2)) {
          JRLog.error(2, "get JRInterruptedException ", ji);
        }
        throw ji;
      } catch (Exception e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
      // Runs again in case an exception skipped the first restore. After a successful restore no
      // current field is a key of Normal2Db, so this call changes nothing.
      try {
        restoreFields(Normal2Db);
      } catch (JRInterruptedException ji) {
        if (JRLog.isError(2)) {
          JRLog.error(2, "get JRInterruptedException ", ji);
        }
        throw ji;
      } catch (Exception e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    return height;
  }

  /**
   * Walks the laid-out holders in the order page, paragraph, line, tab, text, adds a DS field or
   * picture to dsContainer for each text or picture holder, and returns the content height in
   * units.
   */
  private int measureLayoutHeight(DSContainer dsContainer, PageHolder mainPage,
      int borderWidth) throws UserException, DSException,
      JRStopEngineException, JRScheduleException {
    // Example: content height 300 pixels and border 2 pixels give 304 pixels, converted to units.
    int height = PDFUnit.convertPixelToUnit(mainPage.getContentSize().height
        + 2 * borderWidth, resolution);

    // Per line y in pixels, the total widening applied so far to fields on that line. Later fields
    // on the same line are shifted right by that amount.
    Hashtable hIncreased = new Hashtable();
    DSField lastFofLine = null;
    int iEndPosofLine = -1;
    // lineNum and currentBaseLine count the distinct baselines seen, one step for each new y plus
    // baseline.
    int lineNum = -1;
    int currentBaseLine = -1;
    ParaHolder para = (ParaHolder) mainPage.getHead();
    LineHolder line = (LineHolder) para.getHead();
    TabHolder tab = (TabHolder) line.getHead();
    TextHolder text = (TextHolder) tab.getHead();
    // Index of the current paragraph, starting at 0. Every emitted field and picture gets it,
    // matching the order in which populateDocFormat adds paragraph formats.
    int paraFmtNO = 0;
    // The loop ends when the text, tab and line lists are all used up and no paragraph follows.
    while (text != null) {
      if (text instanceof CharsHolder || text instanceof ChrSpaceHolder
          || text instanceof ChrTabHolder) {
        Obj obj = text.chr;
        if (obj instanceof ChrObj) {
          JRObjectTemplate template = templateOf(obj);

          DSField dsfld = null;

          if (dsfld != null) {
            bindField(text, template, dsfld, getIncreasedOffset(hIncreased,
                text));
            TextHolder preDeal = null;

            if (text instanceof CharsHolder) {
              // A CharsHolder with a nonzero expand width belongs to a justified line. Its extra
              // pixels are split across the word gaps below.
              if (((CharsHolder) text).getExpandWidth() == 0) {
                this.lineExpandWidth = 0;
                if (template instanceof JetRptTextField)
                  preDeal = preFetchText(template, dsfld, preDeal, text, tab);
              } else {
                this.lineExpandWidth = ((CharsHolder) text).getExpandWidth();
                if (template instanceof JetRptTextField)
                  preDeal = preFetchText(template, dsfld, preDeal, text, tab);
              }
            } else {
              this.lineExpandWidth = 0;
              if (template instanceof JetRptTextField) {
                preDeal = preFetchText(template, dsfld, preDeal, text, tab);
              }
            }

            // Records this field's widening on its line, so fields further right on the same y
            // start that many pixels later.
            if (fontSizeIncrease(obj, text) != 0)
              putIncrease(hIncreased,
                  new Integer(text.getBounds().y), (Integer) hIncreased
                      .get(new Integer(text.getBounds().y)),
                  getIncreasedOffset(hIncreased, text),
                  fontSizeIncrease(obj, text));

            // The width comes from measuring the field's own text in its font, not from the holder
            // width; the height comes from the holder.
            setFieldSize(dsfld, text.getBounds(),
                fontSizeIncrease(obj, text), text);

            // The first holder on a new baseline moves to the next line number.
            if (currentBaseLine != text.getBounds().y + text.getBaseline()) {
              currentBaseLine = text.getBounds().y + text.getBaseline();
              lineNum++;

            }
            // Remembered so that the end-of-line step can line up the right edge of the line's
            // last field.
            lastFofLine = dsfld;

            // an expanded line is split into one field per word
            if (this.lineExpandWidth == 0) {
              dsContainer.add(dsfld);
              dsfld.setTextObjParaFmtNO(paraFmtNO);
            } else {
              dsfld.setTextObjParaFmtNO(paraFmtNO);
              DSField fields[] = splitFieldByExpand(dsfld, this.lineExpandWidth);
              for (int i = 0; i < fields.length; i++) {
                dsContainer.add(fields[i]);
                fields[i].setTextObjParaFmtNO(paraFmtNO);
              }
            }
            // preFetchText returns the last holder it merged into this field; jumping to it makes
            // getNext below skip the merged holders.
            if (preDeal != null)
              // skip the holders merged into this field
              text = preDeal;
          }
        }

        else if (Obj.isTab(obj)) {
          // A tab becomes a text field whose text is the tab's leader string.
          JRObjectTemplate jetfld = (JRObjectTemplate) tmpls.get(obj);

          DSField dsfld = null;

          if (dsfld != null) {
            dsfld.setTemplate(jetfld);
            ((JetRptTextField) tmpls.get(obj)).sNText = ((ChrTabHolder) text)
                .getLeaderString();
            ((ChrTabHolder) text).getPrintText();

            // The field x is the holder x plus the widening already applied on this line.
            Rectangle bounds = text.getBounds();
            Integer key = new Integer(bounds.y);
            Integer hasIncreased = (Integer) hIncreased.get(key);
            int iHasIncreased = 0;
            if (hasIncreased != null)
              iHasIncreased = hasIncreased.intValue();

            dsfld
                .setX(PDFUnit.convertPixelToUnit(bounds.x + iHasIncreased,
                    resolution));
            dsfld.setY(PDFUnit.convertPixelToUnit(bounds.y, resolution));

            int fsIncrease = 0;
            if (jetfld instanceof JetRptField) {
              int fsUnit = ((JetRptField) jetfld).iNFontSize;
              int pixel72 = Unit.convertUnitToPixel(fsUnit, Unit
                  .getResolution());

              // The exact pixel size of the font. The divisor equals 72 * 80, as in
              // computeFontIncrease.
              double dPixel = (double) fsUnit * resolution / 5760.0;
              int iPix = Holder.twipToScreen(pixel72 * TWIPINPIXEL);
              // Grows the width by the ratio lost to rounding. Example: width 100, exact size
              // 12.5, screen size 12 gives 100 * 0.5 / 12.5 = 4 extra pixels. The result is
              // truncated and clamped at 0.
              fsIncrease = (int) (bounds.width * (dPixel - iPix) / dPixel);
              if (fsIncrease < 0)
                fsIncrease = 0;
            }

            dsfld
                .setWidth(PDFUnit.convertPixelToUnit(bounds.width + fsIncrease,
                    resolution));
            dsfld.setHeight(PDFUnit.convertPixelToUnit(bounds.height,
                resolution));

            // Adds this widening to the running total for the line, the same way putIncrease does.
            if (fsIncrease != 0) {
              if (hasIncreased != null)
                hIncreased.put(key, new Integer(fsIncrease + iHasIncreased));
              else
                hIncreased.put(key, new Integer(fsIncrease));
            }

            if (currentBaseLine != bounds.y + text.getBaseline()) {
              currentBaseLine = bounds.y + text.getBaseline();
              lineNum++;
            }
            dsContainer.add(dsfld);
            dsfld.setTextObjParaFmtNO(paraFmtNO);
          }
          // Tabs and pictures clear lastFofLine, so the right-edge adjustment only touches a line
          // that ends in a character field.
          lastFofLine = null;
        }

      } else if (text instanceof PictHolder) {
        // The picture template is looked up by the holder's character object, which is the key
        // getDynTemplates used.
        JRObjectTemplate jetpic = (JRObjectTemplate) tmpls.get(text.chr);

        JDSPicture pict = new JDSPicture();
        pict.setTemplate(jetpic);

        Rectangle bounds = text.getBounds();
        pict.setX(PDFUnit.convertPixelToUnit(bounds.x, resolution));
        pict.setY(PDFUnit.convertPixelToUnit(bounds.y, resolution));

        pict.setWidth(PDFUnit.convertPixelToUnit(bounds.width, resolution));
        pict.setHeight(PDFUnit.convertPixelToUnit(bounds.height, resolution));
        // The stretch height is the raw pixel height, while the other bounds are converted to
        // units.
        pict.setStretchHeight(bounds.height);

        // don't split for picture
        dsContainer.add(pict);
        pict.setTextObjParaFmtNO(paraFmtNO);
        lastFofLine = null;

      }
      // Kept so that the end-of-line step can read the bounds of the last holder on the line.
      TextHolder justDeal = text;
      text = (TextHolder) text.getNext();
      if (text != null)
        continue;
      // When a tab's holders run out, moves to the next tab on the same line.
      tab = (TabHolder) tab.getNext();
      if (tab != null) {
        text = (TextHolder) tab.getHead();
        continue;
      }
      // Lines up right edges. If this line ends within 3 pixels of the end recorded for an earlier
      // line, the last field moves left by the difference; otherwise this end becomes the new
      // reference.
      if (lastFofLine != null) {
        Rectangle b = justDeal.getBounds();
        Integer key = new Integer(b.y);
        Integer hasIncreased = (Integer) hIncreased.get(key);
        int iHasInc = (hasIncreased == null) ? 0 : hasIncreased.intValue();
        if (iEndPosofLine > 0) {
          // Example: reference 400, this line ends at 402, so diff is 2 and the field shifts left
          // by 2 pixels in units. An end at 410 gives diff 10, which replaces the reference with
          // 410.
          int diff = b.x + b.width + iHasInc - iEndPosofLine;
          if (Math.abs(diff) <= 3) {
            if (diff != 0)
              lastFofLine.setX(lastFofLine.getX()
                  - PDFUnit.convertPixelToUnit(diff, resolution));
          } else
            iEndPosofLine = b.x + b.width + iHasInc;
        } else
          iEndPosofLine = b.x + b.width + iHasInc;
        lastFofLine = null;
      }
      // After the end-of-line step, moves on to the first tab and text of the next line.
      line = (LineHolder) line.getNext();
      if (line != null) {
        tab = (TabHolder) line.getHead();
        text = (TextHolder) tab.getHead();
        continue;
      }

      // A null paragraph ends the walk; otherwise the paragraph index goes up before its first
      // line is read.
      para = (ParaHolder) para.getNext();
      if (para == null)
        break;
      paraFmtNO++;
      line = (LineHolder) para.getHead();
      tab = (TabHolder) line.getHead();
      text = (TextHolder) tab.getHead();

    }// while
    return height;
  }

  /**
   * Splits a justified field into one copy per word, spreading lineExpandWidth pixels over the
   * gaps. Each copy gets a new X and width; the other properties come from copyObject.
   */
  private DSField[] splitFieldByExpand(DSField field, int lineExpandWidth) {
    // One slot per space, not counting a trailing space. Example: expand 7 over 3 spaces gives [3,
    // 2, 2].
    int SpaceExpandwidth[] = new int[countSpaces(field.toString())];
    distributeExpand(SpaceExpandwidth, lineExpandWidth);

    ArrayList fields = new ArrayList(SpaceExpandwidth.length + 1);
    String text = field.toString();
    // Drops one trailing space so the loop does not make an empty last word.
    if (text.charAt(text.length() - 1) == ' ')
      text = text.substring(0, text.length() - 1);
    short wordNumberCount = 0; // start index of the current word
    short wordCharCount = 0; // char count in word
    int startX = field.getX();
    boolean inword = false;
    // A segment starts at wordNumberCount and runs wordCharCount chars. Each segment after the
    // first begins with the spaces before its word; for "ab cd" the segments are "ab" and " cd".
    for (short charIndex = 0; charIndex < text.length(); charIndex++) {
      if (text.charAt(charIndex) == ' ') {
        if (inword) {
          DSField splitField = (DSField) field.copyObject();
          Integer dWidth = new Integer(0);

          // X is the running start plus the expand pixels of the spaces inside this segment; for
          // the first word that is zero.
          splitField.setX(startX
              + PDFUnit.convertPixelToUnit(spaceExpandOfWord(field, text,
                  wordNumberCount, wordCharCount, SpaceExpandwidth), resolution));
          int width = PDFUnit.convertPixelToUnit(measureWordWidth(field, text,
              wordNumberCount, wordCharCount, SpaceExpandwidth), resolution);
          splitField.setWidth(width);
          // The next word starts where this one ends. The width already includes the segment's
          // expand pixels.
          startX += width;
          wordNumberCount += wordCharCount;
          wordCharCount = 0;
          fields.add(splitField);
          inword = false;
        }
      } else {
        // normal char
        inword = true;
      }
      // Runs for spaces as well, so the space that closed a word is counted in the next segment.
      wordCharCount++;
    }
    { // last word
      // The loop only closes a word when it reaches a space, so the last word is emitted here.
      DSField splitField = (DSField) field.copyObject();
      Integer dWidth = new Integer(0);

      splitField.setX(startX
          + PDFUnit.convertPixelToUnit(spaceExpandOfWord(field, text,
              wordNumberCount, wordCharCount, SpaceExpandwidth), resolution));
      int width = PDFUnit.convertPixelToUnit(measureWordWidth(field, text,
          wordNumberCount, wordCharCount, SpaceExpandwidth), resolution);
      splitField.setWidth(width);
      fields.add(splitField);
    }

    DSField[] dsfields = new DSField[fields.size()];
    for (int i = 0; i < fields.size(); i++) {
      dsfields[i] = (DSField) fields.get(i);

    }
    return dsfields;
  }

  /**
   * Pixel width of one segment: the glyph width of its characters in the field's font plus the
   * expand pixels of its spaces.
   */
  private int measureWordWidth(DSField field, String text,
      short wordNumberCount, short wordCharCount, int[] SpaceExpandwidth) {
    // count with hard spaces
    int result = 0;
    // Style flags: Font.BOLD and Font.ITALIC are OR-ed in as the template says; the size is
    // converted from units to pixels.
    Font font = FontSets.getFont(field.getTemplate().getFontFace(field),
        (field.getTemplate().getBold(field) ? Font.BOLD : 0)
            | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0),
        unitToPixel(field.getTemplate().getFontSize(field)));
    result = TextBreaker.charsWidth(text.substring(wordNumberCount,
        wordNumberCount + wordCharCount), font, Unit.getResolution());
    result += spaceExpandOfWord(field, text, wordNumberCount, wordCharCount,
        SpaceExpandwidth);
    return result;
  }

  /**
   * Pixel width of the whole field text in its template's font, with no expand pixels added.
   */
  private int measureFieldTextWidth(DSField field) {
    int result = 0;
    Font font = FontSets.getFont(field.getTemplate().getFontFace(field),
        (field.getTemplate().getBold(field) ? Font.BOLD : 0)
            | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0),
        unitToPixel(field.getTemplate().getFontSize(field)));
    result = TextBreaker.charsWidth(field.toString(), font, Unit
        .getResolution());
    return result;
  }

  /**
   * Sums the slots of SpaceExpandwidth that belong to the spaces inside the segment.
   */
  private int spaceExpandOfWord(DSField field, String text,
      short wordNumberCount, short wordCharCount, int[] SpaceExpandwidth) {
    int result = 0;
    int spaceIndex = 0;
    // Finds the slot index of the segment's first space by counting the spaces before it. Example:
    // in "ab cd ef" the segment at 5 has one space before it, so it uses slot 1.
    for (short i = 0; i < wordNumberCount; i++) {
      if (text.charAt(i) == ' ')
        spaceIndex++;
    }
    for (short i = wordNumberCount; i < wordNumberCount + wordCharCount; i++) {
      if (text.charAt(i) == ' ') {
        result += SpaceExpandwidth[spaceIndex];
        spaceIndex++;
      }
    }
    return result;
  }

  private int unitToPixel(int unit) {
    return PDFUnit.convertUnitToPixel(unit, resolution);
  }

  /**
   * Debug text for an expand array. Example: [3, 2, 2] gives "Total=7 Count=3 NO0=3 NO1=2 NO2=2".
   */
  private String describeExpand(int[] SpaceExpandwidth) {
    String result = "";
    int total = 0;
    for (int i = 0; i < SpaceExpandwidth.length; i++) {
      total += SpaceExpandwidth[i];
      result += " NO" + i + "=" + SpaceExpandwidth[i];
    }
    return "Total=" + total + " Count=" + SpaceExpandwidth.length + result;
  }

  /**
   * Same layout as describeExpand but reports string lengths. Example: ["  ", " "] gives "Total=3
   * Count=2 NO0=2 NO1=1".
   */
  private String describeStrings(String[] SpaceExpandwidth) {
    String result = "";
    int total = 0;
    for (int i = 0; i < SpaceExpandwidth.length; i++) {
      total += SpaceExpandwidth[i].length();
      result += " NO" + i + "=" + SpaceExpandwidth[i].length();
    }
    return "Total=" + total + " Count=" + SpaceExpandwidth.length + result;
  }

  /**
   * Appends spaceExpand spaces round-robin over the entries. A positive count needs a non-empty
   * array, or indexing fails.
   */
  private void distributeSpaces(String[] SpaceExpandwidth, int spaceExpand) {
    int indexOfspace = 0;
    while (spaceExpand > 0) {
      SpaceExpandwidth[indexOfspace] = SpaceExpandwidth[indexOfspace] + " ";
      indexOfspace++;
      if (indexOfspace == SpaceExpandwidth.length)
        indexOfspace = 0;
      spaceExpand--;
    }
  }

  /**
   * Adds expandWidth pixels one at a time round-robin, so earlier gaps get the remainder. Example:
   * 5 over 3 gaps gives [2, 2, 1]. With no gaps the pixels are dropped.
   */
  private void distributeExpand(int[] SpaceExpandwidth, int expandWidth) {
    int indexOfspace = 0;
    while (expandWidth > 0 && SpaceExpandwidth.length > 0) {
      SpaceExpandwidth[indexOfspace] = SpaceExpandwidth[indexOfspace] + 1;
      indexOfspace++;
      if (indexOfspace == SpaceExpandwidth.length)
        indexOfspace = 0;
      expandWidth--;
    }
  }

  /**
   * Counts spaces but leaves out a final trailing space. Example: "a b " gives 1.
   */
  private int countSpaces(String text) {
    int result = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == ' ')
        result++;
    }
    // Needs non-empty text; an empty string makes charAt(-1) throw
    // StringIndexOutOfBoundsException.
    if (text.charAt(text.length() - 1) == ' ')
      result--;
    return result;
  }

  /**
   * Rounding widening for the holder's template. Templates that are not JetRptField give 0.
   */
  private int fontSizeIncrease(Obj obj, TextHolder text) {
    int fsIncrease = 0;
    if (templateOf(obj) instanceof JetRptField) {

      fsIncrease = computeFontIncrease(templateOf(obj), text.getBounds());
    }
    return fsIncrease;
  }

  /**
   * Widening already recorded for the holder's line y, or 0 if none.
   */
  private int getIncreasedOffset(Hashtable hIncreased, TextHolder text) {
    int iHasIncreased = 0;
    if ((Integer) hIncreased.get(new Integer(text.getBounds().y)) != null) {
      iHasIncreased = ((Integer) hIncreased.get(new Integer(
          text.getBounds().y)));
    }
    return iHasIncreased;
  }

  /**
   * Sets the width from the measured field text and the height from the holder bounds, both
   * converted to units.
   */
  private void setFieldSize(DSField dsfld, Rectangle bounds, int fsIncrease,
      TextHolder text) {
    dsfld.setWidth(PDFUnit.convertPixelToUnit(measureFieldTextWidth(dsfld),
        resolution));
    dsfld.setHeight(PDFUnit.convertPixelToUnit(bounds.height, resolution));
  }

  /**
   * Adds to the existing total when the line already has one. Example: existing 4 plus new 3
   * stores 7.
   */
  private void putIncrease(Hashtable hIncreased, Integer key,
      Integer hasIncreased, int iHasIncreased, int fsIncrease) {
    if (hasIncreased != null) {
      hIncreased.put(key, new Integer(fsIncrease + iHasIncreased));
    } else
      hIncreased.put(key, new Integer(fsIncrease));
  }

  /**
   * Same formula as the tab branch of measureLayoutHeight, but the result is rounded with
   * Math.round instead of truncated; negative results become 0.
   */
  private int computeFontIncrease(JRObjectTemplate jetfld, Rectangle bounds) {
    int fsUnit = 0;
    fsUnit = ((JetRptField) jetfld).iNFontSize;
    int pixel72 = Unit.convertUnitToPixel(fsUnit, Unit.getResolution());
    // fsUnit scaled to pixels at the screen resolution without rounding. The rounded screen size
    // iPix is compared with it below.
    double dPixel = (double) fsUnit * resolution / (72. * 80);
    int iPix = Holder.twipToScreen(pixel72 * TWIPINPIXEL);
    int fsIncrease = (int) Math.round(bounds.width * (dPixel - iPix) / dPixel);
    if (fsIncrease < 0)
      return 0;
    else
      return fsIncrease;
  }

  /**
   * Merges the holders that follow text into the same text field as long as they keep the same
   * format. It returns the last merged holder, or the preDeal passed in when nothing was merged.
   */
  private TextHolder preFetchText(JRObjectTemplate template, DSField dsfld,
      TextHolder preDeal, TextHolder text, TabHolder tab) {
    if (!(template instanceof JetRptTextField))
      return null;
    TextHolder preFetch = (TextHolder) text.getNext();
    JetRptTextField temp = (JetRptTextField) template;
    // The walk stops at the first holder that is not a CharsHolder. Holders inside that are
    // neither a character nor a tab are skipped without stopping it.
    while (preFetch != null && preFetch instanceof CharsHolder) {
      Obj obj_f = preFetch.chr;
      if (isCharOrTab(obj_f)) {
        int charLen = charLength(preFetch, obj_f);
        JRObjectTemplate jetfld_f = lookupFieldTemplate(preFetch, obj_f);
        // only merge text with the same format
        if ((!(jetfld_f instanceof JetRptTextField))
            || !sameFormat((JetRptField) template, (JetRptField) jetfld_f))
          return preDeal;

        // The template's text, bounds and expand width all grow, so the single field covers every
        // merged holder.
        appendText(temp, jetfld_f);
        mergeBounds(text, preFetch);

        if (preFetch instanceof CharsHolder) {
          this.lineExpandWidth += ((CharsHolder) preFetch).getExpandWidth();
        } else if (preFetch instanceof ChrSpaceHolder) {
          this.lineExpandWidth += ((ChrSpaceHolder) preFetch).getExpandWidth();
        }

        applyCharLength(text, dsfld, preDeal, charLen);
        // Remembers the last merged holder as the point where the caller resumes.
        preDeal = preFetch;

      }
      preFetch = (TextHolder) preFetch.getNext();
      // Goes on into the next tab's holders so a run of text can be merged across a tab boundary.
      if (preFetch == null && tab.getNext() != null) {
        tab = (TabHolder) tab.getNext();
        if (tab != null)
          preFetch = (TextHolder) tab.getHead();
      }
    }
    return preDeal;
  }

  /**
   * Widens text by the merged holder's width. x and height stay as they are.
   */
  private void mergeBounds(TextHolder text, TextHolder preFetch) {
    Rectangle bound = text.getBounds();
    bound.width += preFetch.getBounds().width;
    text.setBounds(bound);
  }

  /**
   * Skips the append when both holders share one template, for example two characters of the same
   * field, so the text is not doubled.
   */
  private void appendText(JetRptTextField temp, JRObjectTemplate jetfld_f) {
    if (temp != jetfld_f) {
      temp.sNText = temp.sNText + ((JetRptTextField) jetfld_f).sNText;
    }

  }

  private void applyCharLength(TextHolder text, DSField dsfld,
      TextHolder preDeal, int charLen) {
  }

  /**
   * Character count of a holder: chrSize for characters, the printed text length for tabs, 0
   * otherwise.
   */
  private int charLength(TextHolder preFetch, Obj obj_f) {
    int charLen = 0;
    if (obj_f instanceof ChrObj) {
      charLen = preFetch.chrSize;
    } else if (Obj.isTab(obj_f)) {
      String printText = ((ChrTabHolder) preFetch).getPrintText();
      charLen = printText.length();
    }
    return charLen;
  }

  private boolean isCharOrTab(Obj obj_f) {
    boolean isCharTab = false;
    if (obj_f instanceof ChrObj || Obj.isTab(obj_f))
      isCharTab = true;
    return isCharTab;
  }

  /**
   * Template lookup that uses the same keys as templateOf, restricted to characters and tabs.
   */
  private JRObjectTemplate lookupFieldTemplate(TextHolder preFetch, Obj obj_f) {
    JRObjectTemplate jetfld_f = null;
    if (obj_f instanceof ChrObj) {
      if (((ChrObj) obj_f).getFldOwner() != null) {

        jetfld_f = (JRObjectTemplate) tmpls
            .get(((ChrObj) obj_f).getFldOwner());
      } else {
        jetfld_f = (JRObjectTemplate) tmpls.get(obj_f);
      }

    } else if (Obj.isTab(obj_f)) {
      // For a tab, this also overwrites the template's text with the tab's current printed text.
      jetfld_f = (JRObjectTemplate) (tmpls.get(obj_f));
      ((JetRptTextField) jetfld_f).sNText = ((ChrTabHolder) preFetch)
          .getPrintText();
    }
    return jetfld_f;
  }

  /**
   * Attaches the template and places the field at the holder's pixel position, shifted right by
   * the line's widening, converted to units.
   */
  private void bindField(TextHolder text, JRObjectTemplate jetfld,
      DSField dsfld, int iHasIncreased) {
    dsfld.setTemplate(jetfld);

    dsfld.setX(PDFUnit.convertPixelToUnit(text.getBounds().x + iHasIncreased,
        resolution));
    dsfld.setY(PDFUnit.convertPixelToUnit(text.getBounds().y, resolution));
  }

  /**
   * A character that belongs to a field is keyed by its FieldDest; any other object is keyed by
   * itself.
   */
  private JRObjectTemplate templateOf(Obj obj) {
    FieldDest flddest = obj.getFldOwner();
    JRObjectTemplate jetfld = null;

    if (flddest != null) {
      jetfld = (JRObjectTemplate) tmpls.get(flddest);
    } else {
      jetfld = (JRObjectTemplate) tmpls.get(obj);
    }
    return jetfld;
  }

  /**
   * Lays out the RTF on the page holder inside bound, with r as the outer bounds and no offset.
   */
  private void layoutPage(PageHolder mainPage, Rectangle r, Rectangle bound) {
    // The height is unbounded so the layout never stops at the object's height; the content size
    // is read afterwards.
    mainPage.setBounds(bound.x, bound.y, bound.width, Integer.MAX_VALUE);

    mainPage.outerBounds = r;
    mainPage.offx = 0;
    mainPage.offy = 0;
    mainPage.mtrcTmpl = rtfinst.chrMtrcTmpl;
    mainPage.doLayout();
  }

  /**
   * The object's unit bounds converted to pixels at the screen resolution.
   */
  private Rectangle getPixelBounds(DSContainer dsContainer) {
    Rectangle r = dsContainer.getUnitBounds();

    r.x = PDFUnit.convertUnitToPixel(r.x, resolution);
    r.y = PDFUnit.convertUnitToPixel(r.y, resolution);
    r.width = PDFUnit.convertUnitToPixel(r.width, resolution);
    r.height = PDFUnit.convertUnitToPixel(r.height, resolution);
    return r;
  }

  /**
   * Example: width 200, border 2, left style 5, top and right set, shadow on. Then x = 6, y = 2,
   * and width = 200 - 6 - shadow - 2.
   */
  private Rectangle computeContentBounds(int borderWidth, Rectangle r) {
    // Content bounds is used as the bounds of the PageHolder
    // for determing the content size
    Rectangle bound = new Rectangle();
    bound.width = r.width;
    bound.height = r.height;
    // reduce border size
    int left = rpt.iNLeftLine;
    int top = rpt.iNTopLine;
    int right = rpt.iNRightLine;
    int bottom = rpt.iNBottomLine;

    boolean drawShadow = rpt.bNShadow;

    // line style 0 draws no border, style 5 takes three border widths
    if (left != 0) {
      bound.x = (left == 5 ? 3 : 1) * borderWidth;
    }
    if (top != 0) {
      bound.y = (top == 5 ? 3 : 1) * borderWidth;
    }
    // bound.x is still 0 when there is no left line, so only the shadow and the right line are
    // taken off.
    bound.width -= bound.x + (drawShadow ? iShadowWidth : 0);
    if (right != 0) {
      bound.width -= (right == 5 ? 3 : 1) * borderWidth;
    }
    bound.height -= bound.y + (drawShadow ? iShadowWidth : 0);
    if (bottom != 0) {
      bound.height -= (bottom == 5 ? 3 : 1) * borderWidth;
    }
    return bound;
  }

  /**
   * Two nulls count as equal; one null against a colour does not.
   */
  private boolean colorsEqual(Color a, Color b) {
    boolean ret = false;
    if (a == null) {
      if (b == null)
        ret = true;
    } else if (b == null) {
    } else if (a.equals(b) == true) {
      ret = true;
    }
    return ret;
  }

  /**
   * Merging needs the same size, face, colours, underline, strike-out, italic and bold; any
   * difference stops preFetchText.
   */
  private boolean sameFormat(JetRptField jetfld, JetRptField jetfld_f) {
    if (jetfld.iNFontSize != jetfld_f.iNFontSize)
      return false;
    if (jetfld.sNFontFace.equals(jetfld_f.sNFontFace) == false)
      return false;
    if (colorsEqual(jetfld.cNForeground, jetfld_f.cNForeground) == false)
      return false;
    if (colorsEqual(jetfld.cNBackground, jetfld_f.cNBackground) == false)
      return false;
    if (jetfld.bNUnderline != jetfld_f.bNUnderline)
      return false;
    if (jetfld.bNStrikeOut != jetfld_f.bNStrikeOut)
      return false;
    if (jetfld.bNItalic != jetfld_f.bNItalic)
      return false;
    if (jetfld.bNBold != jetfld_f.bNBold)
      return false;
    return true;
  }

  /**
   * Undoes replaceFieldsWithValues by putting back every original field whose NormalField is still
   * installed.
   */
  private void restoreFields(Hashtable Normal2Db) {
    Vector fldinsts = rtfinst.getFldDests();
    // Nothing was substituted, or there are no field destinations.
    if (fldinsts == null || Normal2Db.size() <= 0)
      return;
    for (int i = 0; i < fldinsts.size(); i++) {
      FieldDest fldinst = (FieldDest) fldinsts.elementAt(i);
      Field fld = fldinst.getField();
      // Only fields that were substituted are keys, so restored or untouched destinations are left
      // alone.
      Field original = (Field) Normal2Db.get(fld);
      if (original != null)
        fldinst.setField(original, false);
    }
  }

  /**
   * Replaces each field destination's field with a NormalField that shows the rendered value, and
   * records the original in Normal2Db.
   */
  private void replaceFieldsWithValues(Hashtable Normal2Db) {
    Vector dsFields = new Vector();

    Vector fldinsts = rtfinst.getFldDests();

    Vector children = ((JetContainable) rpt).getChildren();
    int iSize = children.size();
    // Collects the results of non-suppressed template children. The first result whose template
    // matches a field supplies its text.
    for (int i = 0; i < iSize; i++) {
      Object child = children.elementAt(i);
      if (child instanceof JRObjectTemplate) {
        try {
          JRObjectResult dsObj = null;
          if (dsObj != null
              && !((JRObjectTemplate) child).getSuppressed(dsObj, record))
            dsFields.addElement(dsObj);
        } catch (JRInterruptedException ji) {
          if (JRLog.isError(2)) {
            JRLog.error(2, "get JRInterruptedException ", ji);
          }
          throw ji;
        } catch (Exception e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, e);
          }
        }
      }
    }
    // Without field destination templates there is nothing to replace.
    if (fldtmpls != null) {
      for (int i = 0; i < fldtmpls.size(); i++) {

        // fldinsts and fldtmpls both come from the RtfDest set in getDynTemplates, and the same
        // index refers to the same field.
        FieldDest fldinst = (FieldDest) fldinsts.elementAt(i);
        FieldDest fldtmpl = (FieldDest) fldtmpls.elementAt(i);
        JetRptField rptfld = (JetRptField) fldtmpl.getField();
        // A single space stands in when no result matches, so the field keeps a visible width.
        String rslt = " ";
        // Get dsfield
        for (int j = 0; j < dsFields.size(); j++) {
          DSField dsfld = (DSField) dsFields.elementAt(j);
          if (dsfld.getTemplate() == rptfld) {
            rslt = renderFieldText(dsfld);
            break;
          }
        }
        // The instruction and result characters keep the character formats of the template's own
        // instruction and result parts; only the result text changes.
        NormalField nfield = new NormalField(ChrObj.newChrObj(fldtmpl
            .getInst().getObjValue("chrfmt"), new CharBuf("/*inst")),
            ChrObj.newChrObj(fldtmpl.getRslt().getObjValue("chrfmt"),
                new CharBuf(rslt)), rtfinst);
        // The key is the new NormalField, so restoreFields finds it by looking up the field that
        // is currently installed.
        Normal2Db.put(nfield, rptfld);
        fldinst.setField(nfield, false);
      }
    }
  }

  /**
   * Produces the display text of a result field: the template text, a formatted value from the
   * record, or the null-display text.
   */
  private final String renderFieldText(DSField dsField) {
    String ret;
    int type = dsField.getObjectType();
    if (type == DSTemplatible.TEXTFIELD) {
      ret = dsField.getTemplate().getText(dsField);
    } else {
      DbValue value = null;
      // DB fields are read by their runtime column name from the current record.
      if (type == DSTemplatible.DBFIELD) {
        String colName = (String) dsField.getPropertyByName(
            "RuntimeColumnName").getObject();
        value = record.getCell(colName);
        // Groupable columns wait until the current group is complete, then refresh the record and
        // read the cell again.
        if (value.getColDesc().isGroupable()) {
          Group curGroup = engine.getCurrentGroup();
          if (curGroup != null)
            curGroup.waitWholeReady();
          record.refresh(false);
          value = record.getCell(colName);
        }
      } else if (dsField instanceof DSDBField) {
        value = ((DSDBField) dsField).getValue();
        if (dsField instanceof DSSystemField) {
          DSSystemField sysField = (DSSystemField) dsField;
          int sysType = sysField.getTemplate().getFieldType(sysField);
          // Left-pads small integers so they take a fixed width. Example: 7 becomes six spaces and
          // "7", 42 becomes four spaces and "42", and 1000 or more falls through to normal
          // formatting.
          if (sysType == 13) {
            try {
              // A value that is not a DbInteger throws ClassCastException here. It is logged, and
              // the value is then formatted normally below.
              int v = ((DbInteger) value).intValue();
              if (v < 10) {
                ret = "      " + v;
                return ret;
              }

              if (v < 100) {
                ret = "    " + v;
                return ret;
              }

              if (v < 1000) {
                ret = "  " + v;
                return ret;
              }
            } catch (JRInterruptedException ji) {
              if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", ji);
              }
              throw ji;
            } catch (Exception e) {
              if (JRLog.isError(2)) {
                JRLog.error(2, e);
              }
            }
          }
        }
      }

      if (value != null && !value.isNull()) {
        String format = dsField.getTemplate().getFormat(dsField);
        // An empty format, a null format or the literal "null" means the plain toString of the
        // value.
        if (format == null || format.equals("")
            || format.equalsIgnoreCase("null"))
          ret = value.toString();
        else {
          // The format is chosen by SQL type; if no formatter exists the value falls back to
          // toString.
          DbValueFormat fmat = ReportFormat.getOneFormat(value.getSqlType(),
              format);

          if (fmat != null)
            ret = fmat.format(value);
          else
            ret = value.toString();
        }
      } else {
        // The null-display text of the template replaces "NULL" when one is set.
        ret = "NULL";
        try {
          if (dsField.getTemplate().getDisplayNull(dsField) == null)
            ret = "NULL";
          else
            ret = dsField.getTemplate().getDisplayNull(dsField);
        } catch (JRInterruptedException ji) {
          if (JRLog.isError(2)) {
            JRLog.error(2, "get JRInterruptedException ", ji);
          }
          throw ji;
        } catch (Exception e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, e);
          }
        }
        // reserve the width of the formatted value with 'M' characters
        if (type == DSTemplatible.SYSTEMFIELD) {
          // Example: "NULL" with a 10-character format gives 10 'M' characters; without a format
          // the length of ret is used.
          String format = dsField.getTemplate().getFormat(dsField);
          int length = (format == null) ? ret.length() : Math.max(ret.length(),
              format.length());
          ret = "";
          for (int i = 0; i < length; i++) {
            ret += "M";
          }
        }
      }
    }

    // Empty or null text becomes a single space; anything else goes through
    // convertTextForTextObject.
    return ((ret != null) && (ret.length() != 0)) ? DSField
        .convertTextForTextObject(ret) : " ";
  }

  /**
   * Walks every leaf of the report's RTF, builds and registers a template for each one that needs
   * it, and keeps the RtfDest for later layout. Returns the shared tmpls map.
   */
  public HashVector getDynTemplates() {
    synchronized (rpt) {
      //check out rtf property
      RtfDest rtftmpl = rpt.rtfProp.get();
      // Brings the RTF up to date in place with Holder.versionConvert before it is read.
      Holder.versionConvert(rtftmpl);

      //traverse text blocks
      fldtmpls = rtftmpl.getFldDests();
      // The same RtfDest is kept for layout, so later field swaps act on the report's own RTF.
      rtfinst = rtftmpl;
      DocObj doc = (DocObj) rtfinst.getHead();
      SecObj sec = (SecObj) doc.getHead();
      ParObj par = (ParObj) sec.getHead();
      Obj chr = par.getHead();
      // getNextLeaf continues past paragraph and section ends, so every leaf of the document is
      // visited.
      while (chr != null) {
        JetObject tmpl = null;
        if (chr instanceof ChrObj) {
          // All characters of one field map to the field's own template, under the same FieldDest
          // key.
          FieldDest flddest = ((ChrObj) chr).getFldOwner();
          if (flddest != null) {
            JetObject jetfld = (JetObject) flddest.getField();
            tmpl = jetfld;
            tmpls.put(flddest, tmpl);
          }

          else if (((ChrObj) chr).getHead() instanceof PictDest) {
            // A picture gets a new picture template sized from the PictDest bounds.
            tmpl = new JetRptPicture();
            ((PictDest) ((ChrObj) chr).getHead()).getImg();
            Rectangle r = ((PictDest) ((ChrObj) chr).getHead()).getBounds();
            ((JetRptPicture) tmpl).iNX = r.x;
            ((JetRptPicture) tmpl).iNY = r.y;
            ((JetRptPicture) tmpl).iNWidth = r.width;
            ((JetRptPicture) tmpl).iNHeight = r.height;
            tmpls.put(chr, tmpl);
          } else {
            // Plain text keeps its characters as text, upper-cased when the caps flag is set, and
            // copies the character properties.
            tmpl = new JetRptTextField();
            String text = chr.getText().toString();
            if (chr.hasValue("chrfmt.caps")
                && chr.getBooleanValue("chrfmt.caps"))
              text = text.toUpperCase();
            ((JetRptTextField) tmpl).sNText = text;
            JetRptField.copyTxtPropsToJet(chr, tmpl, rtfinst);
            tmpls.put(chr, tmpl);
          }
        } else if (((KwdObj) chr).isKwd(895)) {
          // Any leaf that is not a ChrObj is cast to KwdObj; only the matching keyword gets a
          // template.
          tmpl = new JetRptTextField();
          JetRptField.copyTxtPropsToJet(chr, tmpl, rtfinst);
          tmpls.put(chr, tmpl);
        }
        // Every new template is attached to the report object, left unwrapped with alignment 7 and
        // marked as belonging to a text object.
        if (tmpl != null) {
          tmpl.setParent(rpt);
          if (tmpl instanceof JetRptField) {
            ((JetRptField) tmpl).iNAlignment = 7;
            ((JetRptField) tmpl).bNWordWrap = false;
          }
          if (tmpl instanceof TextobjFieldable) {
            ((TextobjFieldable) tmpl).setTextobjFieldable(true);
          }
        }
        chr = chr.getNextLeaf();
      }
    }
    // The map is not cleared between calls, so entries from earlier calls stay in it.
    return tmpls;
  }

  /**
   * Drops every reference the instance holds.
   */
  public void clearMem() {
    rtfinst = null;
    fldtmpls = null;
    tmpls.clear();
    // After this, tmpls is null, so getDynTemplates would fail at its first put; the instance
    // cannot be used again.
    tmpls = null;
    engine = null;
    rpt = null;
    record = null;
    dsContainer = null;
  }

  /**
   * Copies the document format and, in paragraph order, each paragraph's format plus its default
   * font to the result object.
   */
  private void populateDocFormat(DSTextObj dsTextObj, RtfDest rtfDest) {
    JDSTextObj jdsTextObj = (JDSTextObj) dsTextObj;
    DocObj doc = (DocObj) rtfDest.getHead();
    Obj docfmt = doc.getObjValue("docfmt");
    jdsTextObj.setDocFormat(docfmt.getTextObjProps());
    SecObj sec = (SecObj) doc.getHead();
    ParObj thePar = (ParObj) sec.getHead();
    // Each ParObj adds exactly one entry, in the same order measureLayoutHeight counts paragraphs.
    while (thePar != null) {
      Obj parfmt = thePar.getObjValue("parfmt");
      HashVector paraProperties = parfmt.getTextObjProps();
      addParaDefaults(paraProperties, thePar);
      jdsTextObj.addParaFormat(paraProperties);
      thePar = (ParObj) thePar.getNext();
    }
  }

  /**
   * Takes the default font from the first character of the paragraph: its face ("f") and size
   * ("fs").
   */
  private void addParaDefaults(HashVector paraProperties, ParObj thePar) {
    DLLBuf texts = thePar.getTexts();
    Obj firstChar = texts.objAt(0);
    Prop chrfmt = firstChar.getProp("chrfmt");
    Obj charProp = firstChar.getObjValue(chrfmt);
    Integer fontFace = (Integer) charProp.getPropValue("f");
    Integer fontSize = (Integer) charProp.getPropValue("fs");
    // A missing face defaults to 0; the size is stored as found, even when it is null.
    if (fontFace == null)
      fontFace = new Integer(0);
    paraProperties.put("DefaultParaFontFace", fontFace);
    paraProperties.put("DefaultParaFontSize", fontSize);
  }
}
