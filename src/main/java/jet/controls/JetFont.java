/*
 * Font-name property whose choices are the names from FontSets.getAllFonts, with the legacy names
 * TimesRoman, Helvetica and Courier mapped to Serif, SansSerif and Monospaced, duplicates dropped
 * and "Default" appended. setValue accepts only names in that list, names starting with "*", or
 * "Default".
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList
{
	public JetFont()
	{
		super();
		editorType = CHOICE_EDITOR;
		initDefault();
	}

    public JetFont(JetObject parent, String name)
    {
		super(parent, name);
		editorType = CHOICE_EDITOR;
		initDefault();
    }

    public JetFont(JetObject parent, String name, String value)
    {
		super(parent, name, value);
		editorType = CHOICE_EDITOR;
		// Only a null initial value falls back to SansSerif.
		if (value == null)
			initDefault();
    }

    private void initDefault()
    {
		set("SansSerif");
    }

    public Vector getList()
	{
		Vector fontlist = null;
			String[] ftNames = FontSets.getAllFonts();
			if (ftNames != null)
			{
				Vector v = new Vector(ftNames.length);
				for (int i = 0; i < ftNames.length; i++)
				{
					String realName = resolveAlias(ftNames[i]);
					// Deduplication runs after aliasing: Helvetica and SansSerif both yield a
					// single SansSerif entry.
					if(!v.contains(realName))
						v.addElement(realName);
				}
				fontlist = v;
			}
			else
				fontlist = new Vector();
		if (!fontlist.contains("Default"))
			fontlist.add("Default");
		return fontlist;
	}

    public Vector getPropertyChoice()
    {
        return getList();
    }

    // Maps legacy AWT font names to their logical font names.
    private String resolveAlias(String aliasName) {
	    String name = aliasName;
		if (aliasName.equalsIgnoreCase("TimesRoman"))
			name = "Serif";
		else if (aliasName.equalsIgnoreCase("Helvetica"))
			name = "SansSerif";
		else if (aliasName.equalsIgnoreCase("Courier"))
			name = "Monospaced";

		return name;
	}

    void setValue(String thevalue)
    {
    	Vector list = getList();

		if(thevalue != null && list != null)
		{
			// Aliases are resolved before the check, so "Courier" is stored as "Monospaced".
			thevalue = resolveAlias(thevalue);
			if (list.contains(thevalue) ||  thevalue.startsWith("*") || thevalue.equals("Default")){
				super.setValue(thevalue);
			}
			else
			{
			    // A rejected name keeps the current value if it is still listed; otherwise the
			    // property resets to Default.
			    if(!list.contains(this.get()))
				   super.setValue("Default");
			}
		}
    }
}
