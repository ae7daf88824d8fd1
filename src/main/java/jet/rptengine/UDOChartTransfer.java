/*
 * Copies grouped report data into a user-defined chart's name, color-index and value vectors.
 * transportData stores the chart, fetches its three vectors and runs DataTransport, which peeks
 * the current group's children until a GroupEnd and matches groups by the cell index of their
 * group-by column. With one grouping column it fills a single level; with two, each matching outer
 * group opens a level that collectSubGroups fills, and alignGroupData then gives every level the
 * same sub-group columns. The three vectors grow in step, and the add helpers always write to
 * their last level.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.ParamDesc;
import jet.rptengine.creator.ExecuteEnv;
import jet.udo.ChartInterface;
import jet.util.JRInterruptedException;

class UDOChartTransfer
{
	/**
	 * True when no second grouping column is set; each DataTransport run sets it again.
	 */
	public boolean isOneGroup=true;
	/**
	 * Each vector holds one inner Vector per level; within a level, name 0 is the level label, so
	 * value j-1 belongs to name j.
	 */
	private Vector groupNames;
	private Vector groupColors;
	private Vector groupValues;
	public void transportData(ExecuteEnv env,jet.udo.ChartInterface aChart)
	{
		this.chart=aChart;
		groupNames = chart.getGroupNames();
		groupColors = chart.getGroupColors();
		groupValues = chart.getGroupValues();
		DataTransport(env);
	}
	private jet.udo.ChartInterface chart;

	void splitContainer(int pageNum,int maxHeight)
	{
	}
	private void DataTransport(ExecuteEnv env)
	{
		Group g = env.getCurrentGroup();
		String groupby1 = chart.getFirstGroupName();
		String groupby2 = chart.getSecondGroupName();
		// A report parameter with the group column's name supplies the real column name,
		// upper-cased; without one the name is used as given.
		ParamDesc p = env.getParameter(groupby1);
		if (p != null)
		{
			groupby1 = p.getValue().toString().toUpperCase();
		}
		if (groupby2 != null)
		{
			p = env.getParameter(groupby2);
			if (p != null)
			{
				groupby2 = p.getValue().toString().toUpperCase();
			}
		}
		// A second column of null, "" or "NULL" in any case all select the single-level branch.
		isOneGroup = groupby2 == null || groupby2.equals("")
				|| groupby2.equalsIgnoreCase("null");
		secondGroupBy = groupby2;
		JRecordModel rmodel = g.getDbBuffer().getRecordModel();
		SynRecord synRecord = new SynRecord(g.getDbBuffer(), null);
		JRecord record = null;
		try
		{
			record = g.getDbBuffer().createRecord();
		}
		catch (JRInterruptedException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,""+"get JRInterruptedException ", e);
			}
			throw e;
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
				JRLog.error(2,e);
		}
		// Groups are matched by comparing the cell index of their group-by name with this index,
		// not by the name string.
		int index1 = rmodel.indexOfCell(groupby1);

		synRecord.waitForBreak(g, false);

		Object o;
		boolean grpadded;
		int index = 0;
		if (isOneGroup)
		{
			grpadded = false;
			while (true)
			{
				// Objects that are neither Group nor GroupEnd are skipped but still advance index,
				// which also serves as the color index.
				o = g.peekOut(index);
				// The level and its header entries (color 0, the first column name) are added
				// once, on the first pass, so the level exists even if no group matches.
				if (!grpadded)
				{
					grpadded = true;
					addGroupLevel();
					addGroupColorIndex(0);
					addGroupName(groupby1);
				}
				if (o instanceof Group)
				{
					Group curGroup = (Group)o;
					String gpName = curGroup.getGroupByName();
					curGroup.peekFirstAvailRecord(record);
					record.refresh(false);
					if (rmodel.indexOfCell(gpName) == index1)
					{
						DbValue v = null;
						v = curGroup.getGroupName();
						// Each matching group adds its first record's value, its peek position as
						// color and its value as name; matches at positions 0 and 2 give colors
						// [0, 0, 2].
						addGroupValue(record);
						// add the index to the colorindex so that it will add
						// different colors
						// to different bar in the same chart.
						addGroupColorIndex(index);

						addGroupName(v.toString());
					}
				}
				else if (o instanceof GroupEnd)
				{
					break;
				}
				index++;
			}
		}
		else
		{
			while (true)
			{
				o = g.peekOut(index);
				if (o instanceof Group)
				{
					// Each outer group is waited on before its first record and sub-groups are
					// read.
					synRecord.waitForBreak((Group)o, false);
					Group curGroup = (Group)o;
					String gpName = curGroup.getGroupByName();
					if (rmodel.indexOfCell(gpName) == index1)
					{
						// Every matching outer group opens a new level labelled with its own
						// value, which collectSubGroups then appends to.
						addGroupLevel();
						curGroup.peekFirstAvailRecord(record);
						record.refresh(true);

						// added a group name
						String n = curGroup.getGroupName().toString();
						addGroupName(n);
						// add the index to the colorindex so that it will add
						// different colors
						// to different bar in the same chart.
						addGroupColorIndex(index);

						collectSubGroups(curGroup,synRecord);
					}
				}
				else if (o instanceof GroupEnd)
				{
					break;
				}
				index++;
			}
			// Levels can hold different sub-groups, so they are padded to a common column set.
			alignGroupData();
		}
	}
	/**
	 * Every sub-group name seen, once each, in first-seen order; alignGroupData uses it as the
	 * shared column list.
	 */
	private Vector distinctNames = new Vector();

	/**
	 * Second group name after parameter substitution in DataTransport.
	 */
	private String secondGroupBy;

	/**
	 * Appends the name, peek position as color index, and value of each sub-group of g whose
	 * group-by column resolves to the same cell as secondGroupBy.
	 */
	private void collectSubGroups(Group g, SynRecord synRecord)
	{
		Object o = null;
		int index = 0;
		JRecordModel rmodel = g.getDbBuffer().getRecordModel();
		JRecord record = null;
		try
		{
			record = g.getDbBuffer().createRecord();
		}
		catch (JRInterruptedException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,""+"get JRInterruptedException ", e);
			}
			throw e;
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,e);
			}
		}
		int index2 = rmodel.indexOfCell(secondGroupBy);
		while (true)
		{
			o = g.peekOut(index);
			if (o instanceof Group)
			{
				Group curGroup = (Group)o;
				synRecord.waitForBreak(curGroup, false);
				String gpName = curGroup.getGroupByName();
				if (rmodel.indexOfCell(gpName) == index2)
				{

					curGroup.peekFirstAvailRecord(record);
					record.refresh(false);// can be true if use first subtotal

					String n = curGroup.getGroupName().toString();
					if (!distinctNames.contains(n))
						distinctNames.addElement(n);

					addGroupName(n);
					addGroupColorIndex(index);

					addGroupValue(record);
				}
			}
			else if (o instanceof GroupEnd)
			{
				break;
			}
			index++;
		}
	}

	/**
	 * Levels A with sub-groups X,Y and B with Y,Z give distinctNames [X,Y,Z], values A [x,y,NaN]
	 * and B [NaN,y,z], and names [label,X,Y,Z] for both.
	 */
	private void alignGroupData()
	{
		int grp = groupNames.size();
		int num = distinctNames.size();
		for (int i = 0; i < grp; i++)
		{
			Vector v = (Vector)groupValues.elementAt(i);
			Vector n = (Vector)groupNames.elementAt(i);
			Vector newval = new Vector(num);
			Float defval = new Float(Float.NaN);
			for (int j = 0; j < num; j++)
				newval.addElement(defval);

			// j starts at 1 to skip the level label; the matching value sits at j-1.
			for (int j = 1; j < n.size(); j++)
			{

				String n1 = (String)n.elementAt(j);
				for (int k = 0; k < num; k++)
					if (n1.equals((String)distinctNames.elementAt(k)))
						newval
								.setElementAt(v.elementAt(j - 1), k);
			}
			groupValues.setElementAt(newval, i);
		}
		// Colors keep the level's first entry, then number the distinct columns 0..num-1, so a
		// sub-group gets the same color in every level.
		for (int i = 0; i < grp; i++)
		{
			Vector v = (Vector)groupColors.elementAt(i);
			Integer grp1color = (Integer)v.firstElement();

			v.removeAllElements();
			v.addElement(grp1color);
			for (int j = 0; j < num; j++)
				v.addElement(new Integer(j));

			groupColors.setElementAt(v, i);
		}
		for (int i = 0; i < grp; i++)
		{
			Vector v = (Vector)groupNames.elementAt(i);
			String grp1name = (String)v.firstElement();
			v.removeAllElements();
			v.addElement(grp1name);
			for (int j = 0; j < num; j++)
			{
				v.addElement(distinctNames.elementAt(j));
			}
			groupNames.setElementAt(v, i);
		}
	}

	/**
	 * Adds an empty inner Vector to all three vectors, keeping them the same length and pointing
	 * the add helpers at the new level.
	 */
	private void addGroupLevel()
	{

		groupValues.addElement(new Vector());
		groupNames.addElement(new Vector());
		groupColors.addElement(new Vector());
	}

	private void addGroupName(String groupname)
	{
		Vector grp = (Vector)groupNames.lastElement();
		grp.addElement(groupname);
	}

	private void addGroupColorIndex(int idx)
	{
		Vector grp = (Vector)groupColors.lastElement();
		grp.addElement(new Integer(idx));
	}

	/**
	 * The chart's value cell must hold a DbNumber, or the cast throws.
	 */
	private void addGroupValue(JRecord record)
	{
		Vector grp = (Vector)groupValues.lastElement();
		String colname = chart.getValueName();
		DbNumber number = (DbNumber)record.getCell(colname);
		grp.addElement(new Float(number.floatValue()));
	}

	private void addGroupNumber(int val)
	{
		Vector grp = (Vector)groupValues.lastElement();
		grp.addElement(new Float(val));
	}
}
