package unnamed;

import java.util.Vector;

public class TaggedItem
{

	public TaggedItem(String name)
	{
		label = null;
		separator = "-";
		options = new Vector<>();
		index = 0;
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

	public final String getLabel()
	{
		return label;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final void setSeparator(String separator)
	{
		this.separator = separator;
	}

	public final String getSeparator()
	{
		return separator;
	}

	public final void addOption(String option)
	{
		if (options == null)
		{
			options = new Vector<>();
		}
		options.addElement(option);
	}

	public final String nextOption()
	{
		if (options == null || options.size() == 0)
		{
			return "NA";
		}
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
		if (--index < 0)
		{
			index = options.size() - 1;
		}
		return (String) options.elementAt(index);
	}

	public final void selectOption(String name)
	{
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

	public TaggedItem()
	{
	}

	public static String getTagContent(String content, String tag)
	{
		String str = "";
		if (content.indexOf((new StringBuffer()).append("<").append(tag).append(">").toString()) != -1 && content.indexOf((new StringBuffer()).append("</").append(tag).append(">").toString()) != -1)
		{
			str += content.substring(content.indexOf((new StringBuffer()).append("<").append(tag).append(">").toString()) + (new StringBuffer()).append("<").append(tag).append(">").toString().length(), content.indexOf((new StringBuffer()).append("</").append(tag).append(">").toString()));
		}
		return str;
	}

	public static int getTagInt(String content, String tag)
	{
		int val = 0;
		if (content.indexOf((new StringBuffer()).append("<").append(tag).append(">").toString()) != -1 && content.indexOf((new StringBuffer()).append("</").append(tag).append(">").toString()) != -1)
		{
			String str = content.substring(content.indexOf((new StringBuffer()).append("<").append(tag).append(">").toString()) + (new StringBuffer()).append("<").append(tag).append(">").toString().length(), content.indexOf((new StringBuffer()).append("</").append(tag).append(">").toString()));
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

	private String name;
	private String value;
	private String label;
	private String separator;
	private Vector options;
	private int index;
}
