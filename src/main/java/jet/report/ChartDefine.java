package jet.report;

import java.io.Serializable;
import java.util.regex.Pattern;

public class ChartDefine implements Serializable
{
	public static String DELIM = "\u0007";

	public String x, y, z;
	public boolean xGroup = true, zGroup = true;
	public boolean b3D = false;
	public transient Object owner = null;

	public ChartDefine()
	{
	}

	public ChartDefine(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.xGroup = xGroup;
		this.zGroup = zGroup;
		this.b3D = b3D;
		this.owner = owner;
	}

	public ChartDefine dup()
	{
		return new ChartDefine(x, y, z, xGroup, zGroup, b3D, owner);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(xGroup).append(DELIM).append(b3D).append(DELIM).append(x == null ? "" : x).append(DELIM).append(y == null ? "" : y);
		if (b3D)
		{
			sb.append(DELIM).append(zGroup).append(DELIM).append(z == null ? "" : z);
		}
		return sb.toString();
	}

	public static ChartDefine parse(String s)
	{
		if (s == null || s.length() == 0)
			return null;
		String[] t = s.split(Pattern.quote(DELIM), -1);
		try
		{
			ChartDefine c = new ChartDefine();
			c.xGroup = new Boolean(t[0]).booleanValue();
			c.b3D = new Boolean(t[1]).booleanValue();
			c.x = t[2].trim();
			c.y = t[3].trim();
			if (c.b3D)
			{
				c.zGroup = new Boolean(t[4]).booleanValue();
				c.z = t[5].trim();
			}
			return c;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean parse(String s, ChartDefine c)
	{
		if (s == null || s.length() == 0)
			return false;

		String[] t = s.split(Pattern.quote(DELIM), -1);
		try
		{
			c.xGroup = new Boolean(t[0]).booleanValue();
			c.b3D = new Boolean(t[1]).booleanValue();
			c.x = t[2].trim();
			c.y = t[3].trim();
			if (c.b3D)
			{
				c.zGroup = new Boolean(t[4]).booleanValue();
				c.z = t[5].trim();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
