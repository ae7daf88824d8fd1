package jet.export.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Encodes a link so it can be written into a document: characters outside printable ASCII and
 * blanks become %XX escapes of their bytes; the characters that make up a URL stay.
 */
public class URLEncoder {

	public static String getSystemURLEncoding() {
		return Charset.defaultCharset().name();
	}

	public static String encode(String url, String encoding) throws UnsupportedEncodingException {
		if (url == null)
			return null;
		if (!Charset.isSupported(encoding))
			throw new UnsupportedEncodingException(encoding);
		Charset cs = Charset.forName(encoding);
		StringBuffer buf = new StringBuffer(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// '%' is kept, so escapes already in the url are not escaped again; blanks and control
			// characters fall through to escaping.
			if (c > ' ' && c < 127 && c != '"' && c != '<' && c != '>') {
				buf.append(c);
				continue;
			}
			int end = i + 1;
			// A surrogate pair is encoded together so the charset sees one code point.
			if (Character.isHighSurrogate(c) && end < url.length())
				end++;
			byte[] b = url.substring(i, end).getBytes(cs);
			for (int k = 0; k < b.length; k++) {
				// Masking drops the sign of negative bytes: byte 0xE9 gives %E9.
				buf.append('%').append(Character.toUpperCase(Character.forDigit((b[k] >> 4) & 0xF, 16)))
						.append(Character.toUpperCase(Character.forDigit(b[k] & 0xF, 16)));
			}
			// Skips the low surrogate taken with it.
			i = end - 1;
		}
		return buf.toString();
	}
}
