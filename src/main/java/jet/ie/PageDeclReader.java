/*
 * Reads a page declaration in two steps. read() fills page size, orientation and margins, choosing
 * field widths and scaling by the stream version, then reads the page count and allocates the
 * entry array. readPegeEntries() must follow it to fill that array with one long offset per page.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PageDeclReader extends PageDecl
{
	public void read(PJFDataInput in) throws IOException
	{
		width = in.readInt();
		height = in.readInt();
		pageOrient = in.readInt();
		// Versions below 3 store margins as shorts. Later versions store them as ints.
		if (in.getVersion() < 3)
		{
			leftmargin = in.readShort();
			rightmargin = in.readShort();
			topmargin = in.readShort();
			bottommargin = in.readShort();
		}
		else
		{
			leftmargin = in.readInt();
			rightmargin = in.readInt();
			topmargin = in.readInt();
			bottommargin = in.readInt();
		}
		// rescale sizes written by older versions to the current unit
		if (in.getVersion() < 131087)
		{
			// Converts by the ratio 5760/65535. For example, 65535 becomes 5760 and 32768 becomes
			// round(2880.04) = 2880.
			width = (int) Math.round(width * 5760.0 / (double) 0xFFFF);
			height = (int) Math.round(height * 5760.0 / (double) 0xFFFF);
			leftmargin = (int) Math.round(leftmargin * 5760.0 / (double) 0xFFFF);
			rightmargin = (int) Math.round(rightmargin * 5760.0 / (double) 0xFFFF);
			topmargin = (int) Math.round(topmargin * 5760.0 / (double) 0xFFFF);
			bottommargin = (int) Math.round(bottommargin * 5760.0 / (double) 0xFFFF);
		}

		pageCount = in.readInt();
		// A negative count is rejected before allocation. A count of zero gives an empty array,
		// and readPegeEntries then reads nothing.
		if (pageCount < 0)
			throw new IOException("Invalid page count: " + pageCount);

		pageEntries = new long[pageCount];
	}

	public void readPegeEntries(PJFDataInput in) throws IOException
	{
		for (int i = 0; i < pageEntries.length; i++)
			pageEntries[i] = in.readLong();
	}
}
