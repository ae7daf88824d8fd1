package jet.ie;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/*
 * Class to get parameter values from a parameter file as a name,value pair in a hash map
 */

public class ParameterConvertor
{


	/**
	 * Method ParameterConvertor.prepareFileValues
	 *
	 * @description This method prepare the algorithm for extracting parameter names and values from the parameter files.
	 * @param paramValueFile
	 * @return
	 * @throws java.io.IOException
	 */
	public HashMap prepareFileValues(String paramValueFile) throws IOException
	{
		// Each line is name=value. A name ending in two backslashes carries on onto the next '='
		// token. A value ending in a single backslash carries on onto the next line, joined with
		// '\n'. A value ending in a double backslash keeps one backslash.
		HashMap mParamValue = new HashMap();

		BufferedReader r = null;
		String line;

		try
		{
			r = new BufferedReader(new FileReader(paramValueFile));

			try
			{
				StringTokenizer st;
				StringBuffer tempValue = new StringBuffer();
				String tempTokenValue = "";
				String sSeparate = "\\\\";

				String name;
				String value;
				int len = 0;

				while ((line = r.readLine()) != null)
				{
					try
					{
						// StringTokenizer collapses runs of '=' and drops leading and trailing
						// '=', so "a==b" gives the value "b", and a line with only "=" adds
						// nothing.
						st = new StringTokenizer(line, "=");

						while (st.hasMoreTokens())
						{
							name = st.nextToken();

							if (name.endsWith(sSeparate))
							{ // name follows over multiple
								// Removes the two backslash characters. The '=' that the tokenizer
								// dropped is put back when the name is joined with the next token.
								name = name.substring(0, name.length() - 2);
								tempTokenValue = tempTokenValue + name + '=';
							}
							else
							{ // name only or name and value in one line
								name = tempTokenValue + name;
								tempTokenValue = "";
								tempValue.setLength(0);

								// A name with no value is stored with an empty string. A later
								// duplicate name replaces the earlier value.
								if (st.hasMoreTokens())
								{ // have a value
									tempValue.append(st.nextToken());     // do not trim
									while (st.hasMoreTokens())
									{
										tempValue.append('=').append(st.nextToken());  // preserve '=' in value
									}
									len = tempValue.length();
									// line \\ and not line \\\ mean split over line
									if (tempValue.charAt(len - 1) == '\\' && (len < 2 || tempValue.charAt(len - 2) != '\\'))
									{
										tempValue.setLength(len - 1);
										// At end of file, the value gathered so far is kept
										// without its trailing backslash.
										while ((line = r.readLine()) != null)
										{
											tempValue.append('\n').append(line);
											len = tempValue.length();
											if (tempValue.charAt(len - 1) == '\\' && tempValue.charAt(len - 2) != '\\')
											{
												tempValue.setLength(len - 1);
											}
											else
											{
												if (tempValue.charAt(len - 1) == '\\' && tempValue.charAt(len - 2) == '\\')
												{
													tempValue.setLength(len - 1);
												}
												break;
											}
										}
									}
									else if (tempValue.charAt(len - 1) == '\\' && tempValue.charAt(len - 2) == '\\')
									{
										tempValue.setLength(len - 1);
									}
								}
								// Only the name is trimmed. The value keeps its spaces.
								name = name.trim();
								value = tempValue.toString();
								mParamValue.put(name,value);
								break;
							}
						}
					}
					catch (NoSuchElementException nsee)
					{
						throw nsee;
					}
				}
			}
			finally
			{
				r.close();
			}
		}
		catch (IOException ioe)
		{
			JDebug.OUTMSG("Trace info", this.toString(), "Parameter file name:" + paramValueFile, 1);
			throw ioe;
		}
		return mParamValue;
	}


}
