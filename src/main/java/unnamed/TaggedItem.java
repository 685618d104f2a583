/*
 * Named item with an action, condition, key and a list of text options with a current index, plus
 * static helpers that pull text or integers out of simple <tag>...</tag> markup. Options step
 * forward and back with wrap-around, and "NA" is returned when there are none.
 */
package unnamed;

import java.util.Vector;

public class TaggedItem
{

	public TaggedItem(String title)
	{
		condition = null;
		key = "-";
		options = new Vector();
		index = 0;
		this.title = title;
	}

	public final String getTitle()
	{
		return title;
	}

	public final String getAction()
	{
		return action;
	}

	public final void setAction(String action)
	{
		this.action = action;
	}

	public final String getCondition()
	{
		return condition;
	}

	public final void setCondition(String condition)
	{
		this.condition = condition;
	}

	public final void setKey(String key)
	{
		this.key = key;
	}

	public final String getKey()
	{
		return key;
	}

	public final void addOption(String option)
	{
		if (options == null)
		{
			options = new Vector();
		}
		options.addElement(option);
	}

	public final String nextOption()
	{
		if (options == null || options.size() == 0)
		{
			return "NA";
		}
		// Wraps past the end, e.g. with three options index 2 steps to 0.
		if (++index > options.size() - 1)
		{
			index = 0;
		}
		return (String) options.elementAt(index);
	}

	public final String previousOption()
	{
		if (options == null || options.size() == 0)
		{
			return "NA";
		}
		// Wraps before the start, so index 0 steps to the last option.
		if (--index < 0)
		{
			index = options.size() - 1;
		}
		return (String) options.elementAt(index);
	}

	public final void selectOption(String name)
	{
		// A name that matches no option leaves the current index unchanged.
		for (int i = 0; i < options.size(); i++)
		{
			String option = (String) options.elementAt(i);
			if (option.equals(name))
			{
				index = i;
				return;
			}
		}

	}

	public final String currentOption()
	{
		return (String) options.elementAt(index);
	}

	/**
	 * Leaves every field at its default, so options stays null until addOption creates it.
	 */
	public TaggedItem()
	{
	}

	public static String getTagContent(String content, String tag)
	{
		String str = "";
		// Uses the first opening tag and the first closing tag; e.g. "<n>5</n>" with tag "n" gives
		// "5", and a missing tag gives "".
		if (content.indexOf("<" + tag + ">") != -1 && content.indexOf("</" + tag + ">") != -1)
		{
			str += content.substring(content.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), content.indexOf("</" + tag + ">"));
		}
		return str;
	}

	public static int getTagInt(String content, String tag)
	{
		// Returns 0 when either tag is missing or the text between them is not an integer.
		int val = 0;
		if (content.indexOf("<" + tag + ">") != -1 && content.indexOf("</" + tag + ">") != -1)
		{
			String str = content.substring(content.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), content.indexOf("</" + tag + ">"));
			try
			{
				val = Integer.parseInt(str);
			}
			catch (Exception e)
			{
				// not a number: keep 0
			}
		}
		return val;
	}

	private String title;
	private String action;
	private String condition;
	private String key;
	private Vector options;
	private int index;
}
