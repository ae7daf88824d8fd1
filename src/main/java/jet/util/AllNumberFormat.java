/*
 * Formats and parses database numeric values, both single values and arrays, with a DecimalFormat
 * pattern, choosing the conversion by the value's SQL type. DbDecimal values take an exact
 * BigDecimal path when the pattern starts with the mark "JRD" or the value is a currency; other
 * values go through DecimalFormat's long or double formatting. formatBig either formats the
 * BigDecimal with DecimalFormat and strips the mark, or builds the text digit by digit in
 * jrFormatBig from the pattern's prefixes, suffixes, grouping and fraction settings. Parsing
 * stores the parsed number back into the typed DbValue.
 */
package jet.util;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class AllNumberFormat extends DecimalFormat implements DbValueFormat {
	
	/**
	 * Pattern prefix that selects BigDecimal formatting in format(DbValue). As literal prefix text
	 * it also appears in the formatted output, which is why formatBig removes it.
	 */
	String bigDecimalMark = "JRD";
	
	public AllNumberFormat() {
	}
	
	public AllNumberFormat (String pattern) {
		super(pattern);
	}
	
	public AllNumberFormat (String pattern, DecimalFormatSymbols symbols) {
		super(pattern,symbols);
	}
	
	/** @exclude */
	@Override
	public synchronized String format(DbValue value) {
		// Returns null for non-numeric SQL types. For example, an INTEGER 1234 with pattern
		// "#,##0" goes through the long overload and gives "1,234" with English symbols.
		int type = value.getSqlType();
		
		// A DbDecimal with this flag skips the double conversion below, so digits beyond double
		// precision survive. Non-DbDecimal values fall through to the switch even when the flag is
		// set.
		boolean useBigDecimal = getPattern().startsWith(bigDecimalMark) || value.isCurrency();
		boolean bShowPerc = false;
		String str = getPattern();
		if(useBigDecimal && value instanceof jet.connect.DbDecimal) {
			BigDecimal big = ((DbDecimal)value).get();
			return formatBig(big);
		}
		long lvalue;
		switch (type) {
	        case Types.DECIMAL :
	            // NaN comes back as the fixed text "NaN", not the symbol from
	            // DecimalFormatSymbols.
	            double dvalue = ((DbNumber)value).doubleValue();
	            if(Double.isNaN(dvalue))
	            	return "NaN";
	            
	            return format(dvalue);
	      
	        case Types.INTEGER :
	        case Types.SMALLINT :
	        case Types.BIGINT :
	        case Types.TINYINT :
	        	lvalue = ((DbNumber)value).longValue();
	            return format(lvalue);
	        case Types.NUMERIC :
	        case Types.REAL :
	        case Types.DOUBLE :
	        case Types.FLOAT :
	        	dvalue = ((DbNumber)value).doubleValue();
	        	if(Double.isNaN(dvalue))
	            	return "NaN";
	            
	            return format(dvalue);
	            
	        default :
	        	return null;
        }
	}
	
	/**
	 * Joins the formatted elements of an array value with delimiter; for example, INTEGER {1, 2,
	 * 3} with "," and pattern "0" gives "1,2,3". value must be a DbArray whose backing array
	 * matches its SQL type. An empty array or an unlisted type yields null.
	 */
	@Override
	public synchronized String format(DbValue value, String delimiter) {
		int sqlType = value.getSqlType();
		
		String ret = null;
		
		switch (sqlType) {
	        case Types.DECIMAL :
	        case Types.NUMERIC :
	            // DECIMAL and NUMERIC arrays always go through formatBig, unlike the scalar
	            // method, which uses double unless the mark or currency applies.
	            BigDecimal[] bigVal = (BigDecimal[])((DbArray)value).getValue();
	            for(int i = 0; i < bigVal.length; i++) {
	            	if(i == 0) {
	            		ret = formatBig(bigVal[i]);
	            	}else {
	            		ret += delimiter + formatBig(bigVal[i]);
	            	}
	            }
	            break;
	        case Types.INTEGER :
				int[] iVal = (int[])((DbArray)value).getValue();
	            for(int i = 0; i < iVal.length; i++) {
	            	if(i == 0) {
	            		ret = format(iVal[i]);
	            	}else {
	            		ret += delimiter + format(iVal[i]);
	            	}
	            }
	            break;
	        case Types.SMALLINT :
	            short[] sVal = (short[])((DbArray)value).getValue();
	            for(int i = 0; i < sVal.length; i++) {
	            	if(i == 0) {
	            		ret = format(sVal[i]);
	            	}else {
	            		ret += delimiter + format(sVal[i]);
	            	}
	            }
	            break;
	        case Types.BIGINT :
	        	long[] lVal = (long[])((DbArray)value).getValue();
	            for(int i = 0; i < lVal.length; i++) {
	            	if(i == 0) {
	            		ret = format(lVal[i]);
	            	}else {
	            		ret += delimiter + format(lVal[i]);
	            	}
	            }
	            break;
	        case Types.TINYINT :
	        	byte[] bVal = (byte[])((DbArray)value).getValue();
	            for(int i = 0; i < bVal.length; i++) {
	            	if(i == 0) {
	            		ret = format(bVal[i]);
	            	}else {
	            		ret += delimiter + format(bVal[i]);
	            	}
	            }
	            break;
	        case Types.REAL :
	            float[] fVal = (float[])((DbArray)value).getValue();
	            for(int i = 0; i < fVal.length; i++) {
	            	if(i == 0) {
	            		ret = format(fVal[i]);
	            	}else {
	            		ret += delimiter + format(fVal[i]);
	            	}
	            }
	            break;
	        case Types.FLOAT :
	        case Types.DOUBLE :
	        	double[] dVal = (double[])((DbArray)value).getValue();
	            for(int i = 0; i < dVal.length; i++) {
	            	if(i == 0) {
	            		ret = format(dVal[i]);
	            	}else {
	            		ret += delimiter + format(dVal[i]);
	            	}
	            }
	            break;
	    }
		return ret;
	}
	
	/** @exclude */
	@Override
	public String getPattern() {
		// format(DbValue) tests the mark against this non-localized pattern.
		return toPattern();
	}

	/** @exclude */
	@Override
	public String getLocalizedPattern() {
		return toLocalizedPattern();
	}
	
	/** @exclude */
	@Override
	public void applyPattern(String pattern) {
		super.applyPattern(pattern);
	}

	/** @exclude */
	@Override
	public void applyLocalizedPattern(String pattern) {
		super.applyLocalizedPattern(pattern);
	}
	
	/**
	 * Removes only the first occurrence of the mark; text without it is returned unchanged.
	 */
	private String removeBigDecimalMark(String allres, String bigDecimalMark) {
		int indxofMark = allres.indexOf(bigDecimalMark);
		if(indxofMark != -1)
			allres = allres.substring(0, indxofMark) + allres.substring(indxofMark + bigDecimalMark.length());
		return allres;
	}
	
	/** @exclude */
	public String formatBig(BigDecimal big) {
		// formatting path depends on the Java version
		if(Env.ifHighJVM5) {
			// When the flag is set, DecimalFormat formats the BigDecimal directly and the literal
			// "JRD" prefix text is cut from the result; otherwise the manual formatter below is
			// used.
			return removeBigDecimalMark(format(big), bigDecimalMark);
		}else
			return jrFormatBig(big);
	
	}
	
	/** @exclude */
	public String jrFormatBig(BigDecimal big) {
        // Builds the text right to left: suffix, then fraction digits and decimal sign, then
        // integer digits in groups separated by the grouping symbol, then prefix. For 1234567.891
        // with "#,##0.00", the value rounds to 1234567.89. "89" and "." go in first, then "567"
        // and "234" each with a separator, then "1", giving "1,234,567.89".
        StringBuffer result = new StringBuffer("");
        String patt = getLocalizedPattern();
		applyLocalizedPattern(patt);

		DecimalFormatSymbols symbol = getDecimalFormatSymbols();
		// The sign is taken before abs(), so the digits come from the magnitude and the sign shows
		// only through the negative prefix and suffix.
		boolean isNegative = big != null?big.doubleValue() < 0 : false;
        int groupSize = getGroupingSize();
		char grouping = symbol.getGroupingSeparator();
        String negativeSuffix = getNegativeSuffix();
        String negativePrefix = getNegativePrefix();
        String positivePrefix = getPositivePrefix();
        String positiveSuffix = getPositiveSuffix();
        int fractionDigits = getMaximumFractionDigits();
        char decimalSign = symbol.getDecimalSeparator();
        

        // Template of '.' followed by 49 zeros, used for padding. The later digit copies reuse
        // this array, so padding must happen first. No copied chunk (fraction digits plus one, a
        // digit group, or the leading digits) may exceed 50 characters.
        char[] temp = new char[50];
        temp[0] = '.';
        for( int i = 1; i < 50 ; i++ ) temp[i] = '0';
        
        // a null value (non-numeric data) is formatted as an empty source
        if(big != null){
        	// Rounds half up to the pattern's maximum fraction digits; for example, 2.345 with two
        	// digits becomes 2.35.
        	big = big.abs().setScale(fractionDigits, BigDecimal.ROUND_HALF_UP);
        }
        String source = big != null? big.toString() : "";
        StringBuffer sourceBuf = new StringBuffer(source);
        
        int decpos = source.indexOf('.');
        // fillLen counts missing (positive) or extra (negative) fraction digits against
        // fractionDigits. With no decimal point and fractions wanted, a '.' and fractionDigits
        // zeros are appended instead, so a null value with "0.00" ends up as ".00".
        int fillLen = fractionDigits - (source.length() - decpos - 1);
        if( decpos >= 0 || fractionDigits > 0)
        {
            if ( decpos < 0 && fractionDigits > 0 )
                    append(sourceBuf, temp , 0, fractionDigits + 1);
            else
            { if ( fillLen > 0 )
                    append(sourceBuf, temp , 1, fillLen);
                else if ( fillLen < 0 )
                        sourceBuf.setLength( sourceBuf.length() - fillLen * -1 );
  			
            }
		}
        source = sourceBuf.toString();
        int sourceLen = source.length();
        
        // The suffix goes in first because every later piece is inserted at position 0.
        result.append(isNegative ?  negativeSuffix : positiveSuffix);
        
        // fraction digits and decimal separator only when fractions are shown
        if(fractionDigits > 0){
        	// The last fractionDigits characters of source are the fraction. Subtracting one more
        	// skips the '.', so sourceLen then covers only the integer digits.
        	source.getChars(sourceLen - fractionDigits , sourceLen, temp, 0);
        	insert(result, 0, temp,0, fractionDigits);
        	result.insert(0, decimalSign);
        	sourceLen -= fractionDigits + 1;
        }
        	
        if( groupSize > 0 )
        {
        	// The test is strictly greater, so a leading chunk of exactly groupSize digits gets no
        	// separator in front of it.
        	while( sourceLen > groupSize )
                {
                        source.getChars( sourceLen - groupSize , sourceLen, temp , 0);
                        insert(result, 0, temp,0, groupSize);
			result.insert(0, grouping);
			sourceLen -= groupSize;
                }
        }
        source.getChars( 0 , sourceLen,  temp , 0);
        insert(result, 0, temp,0, sourceLen);
        result.insert(0, isNegative ? negativePrefix : positivePrefix);
                
        String allres = result.toString();
        // ignore BigDecimal mark
        allres = removeBigDecimalMark(allres, bigDecimalMark);
		return allres;
	}
	
	/** @exclude */
	public void insert(StringBuffer result, int destindex, char[] source, int sourceindex, int sourcelen)
	{
		// Inserts at consecutive positions starting at destindex, so the chunk keeps its
		// left-to-right order.
		for ( int i = 0 ; i < sourcelen ; i++)
			result.insert(destindex + i, source[i+sourceindex]);
	}
	
	/** @exclude */
	public void append(StringBuffer result, char[] source, int sourceindex, int sourcelen)
	{
			for ( int i = 0 ; i < sourcelen ; i ++ )
				result.append( source[i+sourceindex]);
	}
	
	/** @exclude */
	@Override
	public void parse(DbValue dbvalue, String value) throws ParseException {
		// Fractional DECIMAL and NUMERIC values pass through double here, so digits beyond
		// double precision are lost on parse.
		Number num = (Number) parseObject(value);
		// Unlisted SQL types leave dbvalue unchanged. Narrow types use Number's truncating
		// conversions; for example, 300 parsed into a TINYINT stores 44. parseObject throws
		// ParseException when the text does not start with a number.
		switch (dbvalue.getSqlType()) {
		case Types.TINYINT:
			((DbTinyInt)dbvalue).set(num.byteValue());
			break;
		case Types.SMALLINT:
			((DbSmallInt)dbvalue).set(num.shortValue());
			break;
		case Types.INTEGER:
			((DbInteger)dbvalue).set(num.intValue());
			break;
		case Types.BIGINT:
			((DbBigInt)dbvalue).set(num.longValue());
			break;
		case Types.REAL:
			((DbReal)dbvalue).set(num.floatValue());
			break;
		case Types.DOUBLE:
		case Types.FLOAT:
			((DbDouble)dbvalue).set(num.doubleValue());
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			((DbDecimal)dbvalue).set(new BigDecimal(num.toString()));
			break;
		}
	}
	
	/** @exclude */
	@Override
	public void parse(DbValue dvalue, String value, String delimiter)
			throws ParseException, SQLException {
		// StringTokenizer treats every character of delimiter as a separator and skips empty
		// tokens, so "1,,2" with "," yields two elements.
		StringTokenizer st = new StringTokenizer(value, delimiter);
		Vector values = new Vector();
		while(st.hasMoreTokens()) {
			values.addElement(st.nextToken());
		}
		// The tokens stay strings. The ArrayImpl receives the SQL type and this formatter, and the
		// result is stored into dvalue, which must be a DbArray.
		Array array = new ArrayImpl(dvalue.getSqlType(), this);
		((ArrayImpl)array).setValue(values);
		((DbArray)dvalue).set(array);
	}
	
	/** @exclude */
	@Override
	public String[] formatArray(DbArray value) {
		
		// Formats each element separately with the same per-type rules as the delimited variant.
		// An empty array gives an empty result array, and an unlisted SQL type gives null.
		String[] ret = null;
		
		int sqlType = value.getSqlType();
		switch (sqlType) {
	        case Types.DECIMAL :
	        case Types.NUMERIC :
	            BigDecimal[] bigVal = (BigDecimal[])(value.getValue());
	            ret = new String[bigVal.length]; 
	            for(int i = 0; i < bigVal.length; i++) {
	            	ret[i] = formatBig(bigVal[i]);
	            }
	            break;
	        case Types.INTEGER :
				int[] iVal = (int[])(value.getValue());
				ret = new String[iVal.length];
	            for(int i = 0; i < iVal.length; i++) {
	            	ret[i] = format(iVal[i]);
	            }
	            break;
	        case Types.SMALLINT :
	            short[] sVal = (short[])(value.getValue());
	            ret = new String[sVal.length];
	            for(int i = 0; i < sVal.length; i++) {
	            	ret[i] = format(sVal[i]);
	            }
	            break;
	        case Types.BIGINT :
	        	long[] lVal = (long[])(value.getValue());
	        	ret = new String[lVal.length];
	            for(int i = 0; i < lVal.length; i++) {
	            	ret[i] = format(lVal[i]);
	            }
	            break;
	        case Types.TINYINT :
	        	byte[] bVal = (byte[])(value.getValue());
	        	ret = new String[bVal.length];
	            for(int i = 0; i < bVal.length; i++) {
	            	ret[i] = format(bVal[i]);
	            }
	            break;
	        case Types.REAL :
	            float[] fVal = (float[])(value.getValue());
	            ret = new String[fVal.length]; 
	            for(int i = 0; i < fVal.length; i++) {
	            	ret[i] = format(fVal[i]);
	            }
	            break;
	        case Types.FLOAT :
	        case Types.DOUBLE :
	        	double[] dVal = (double[])(value.getValue());
	            ret = new String[dVal.length]; 
	            for(int i = 0; i < dVal.length; i++) {
	            	ret[i] = format(dVal[i]);
	            }
	            break;
	    }
		return ret;
	}
	
		
}
