/*
 * Renames one name inside a formula as a parser reports names: call setNames, then startParse,
 * then foundName once per reported name, then getNewFormulaExp to read the rewritten text.
 */
package jet.universe;

import jet.formula.crossref.NameCollector;

class DefaultNameCollector implements NameCollector
{
	private String oldName, newName;
	public void setNames(String oldName, String newName)
	{
		this.oldName = oldName;
		this.newName = newName;
	}
	String formulaExp = null;
	int    fromIndex  = 0;
	
	public void  startParse(String formulaExp)
	{
		this.formulaExp = formulaExp;
		fromIndex = 0;
	}

	public void foundName(String name, boolean isCTF)
	{
		if (!name.equalsIgnoreCase(oldName))
			return;

		// The search runs on an upper-cased copy, starting at fromIndex, which sits just past the
		// last inserted name, so a replacement is never matched again.
		int id = formulaExp.toUpperCase().indexOf(name, fromIndex);
		if (id >= 0)
		{
			String prefix = formulaExp.substring(0,id);
			String suffix = formulaExp.substring(id + name.length());
			
			if (newName.indexOf(' ') >= 0 && 
				!prefix.endsWith("\"") && !suffix.startsWith("\""))
			{
				prefix += '"';
				suffix = '"' + suffix;
			}
			String result = prefix + newName;
			fromIndex = result.length();
			result += suffix;
			formulaExp = result;
		}
	}
	public String getNewFormulaExp()
	{
		return formulaExp;
	}
	public void endParse(boolean hasError){}
}
