/*
 * Exposes at most fontLen bytes of a RandomInputable as an InputStream, counting consumed bytes in
 * readBytes so that reads stop at the end of the font.
 */
package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

class FontInputStream extends InputStream
{
	RandomInputable raf;
	int fontLen;
	/**
	 * Bytes consumed so far; set to fontLen when the end of the stream is reached.
	 */
	int readBytes = 0;

	public FontInputStream(RandomInputable raf, int fontLen)
	{
		this.raf = raf;
		this.fontLen = fontLen;
	}
	public int available() throws IOException
	{
		return fontLen - readBytes;
	}

	/**
	 * Does nothing, leaving raf open for whoever owns it.
	 */
	public void close() throws IOException
	{
	}

	public void mark(int readlimit)
	{
	}

	public boolean markSupported()
	{
		return false;
	}

	public int read() throws IOException
	{
		int ret = raf.read();
		// End of stream sets readBytes to fontLen, so available() then reports 0.
		if (ret==-1)
			readBytes = fontLen;
		else
			readBytes++;
		return ret;
	}
	
	public int read(byte []b) throws IOException
	{
		// Once readBytes reaches fontLen, the requested length becomes 0 and the resulting 0 is
		// mapped to -1 as end of stream: with fontLen 10 and readBytes 10, the call returns -1.
		int ret = raf.read(b, 0, Math.min(b.length, fontLen - readBytes));
		ret=(ret==0)?-1:ret;
		if (ret==-1)
			readBytes = fontLen;
		else
			readBytes += ret;
		return ret;
	}
	
	public int read(byte []b, int off, int len) throws IOException
	{
		int ret = raf.read(b,off,Math.min(len, fontLen - readBytes));
		ret=(ret==0)?-1:ret;
		if (ret==-1)
			readBytes = fontLen;
		else
			readBytes += ret;
		return ret;
	}

	public void reset() throws IOException
	{
		raf.seek(-readBytes);
	}

	public long skip(long n) throws IOException
	{
		int ret = raf.skipBytes((int)n);
		ret=(ret==0)?-1:ret;
		if (ret==-1)
			readBytes = fontLen;
		else
			readBytes += ret;
		return ret;
	}

}
