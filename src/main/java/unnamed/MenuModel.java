package unnamed;

import com.rennolix.jbf.GameApp;

public final class MenuModel
{

	/**
	 * Menu name
	 */
	private String name;
	
	/**
	 * Message text.
	 */
	private String text = "";
	
	/**
	 * Vector collection of added items.
	 */
	private java.util.Vector items;
	
	/**
	 * Number of menu rows.
	 */
	private int rows;
	
	/**
	 * Number of menu columns.
	 */
	private int cols;
	
	/**
	 * Width of one menu entries space.
	 */
	private int cellWidth;
	
	/**
	 * Height of one menu entries space.
	 */
	private int cellHeight;
	
	/**
	 * Timeout value.
	 */
	private int timeout;
	
	/**
	 * Alignment value for menu text container.
	 */
	private String alignment;
	
	/**
	 * Vector list of menu entries.
	 */
	private java.util.Vector entries;
	
	/**
	 * Vector list of entries that are visible.
	 */
	private java.util.Vector visibleEntries;
	
	/**
	 * Cursor, that indicates selected element. 
	 */
	private int cursor;
	
	/**
	 * Help string
	 */
	private String hint;
	
	/**
	 * Menu label.
	 */
	private String label;
	
	/**
	 * Menu footer.
	 */
	private String footer;
	
	/**
	 * Creates menu model.
	 * @param name A name of menu.
	 */
	public MenuModel(final String name)
	{
		this.items = new java.util.Vector();
		
		this.rows = 5;
		
		this.cols = 5;
		
		this.cellWidth = 5;
		
		this.cellHeight = 5;
		
		this.timeout = 50;
		
		this.alignment = "left";
		
		this.entries = new java.util.Vector();
		this.visibleEntries = new java.util.Vector();
		this.cursor = 0;
		this.name = name;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final String getText()
	{
		return this.text;
	}
	
	public final void setText(final String value)
	{
		this.text = value;
	}
	
	public final java.util.Vector getItems()
	{
		return this.items;
	}
	
	public final void addItem(final ActorStats actorStats)
	{
		this.items.addElement(actorStats);
	}
	
	public final int getRows()
	{
		return this.rows;
	}
	
	public final void setRows(final int value)
	{
		this.rows = value;
	}
	
	public final int getCols()
	{
		return this.cols;
	}
	
	public final void setCols(final int value)
	{
		this.cols = value;
	}
	
	public final int getCellWidth()
	{
		return this.cellWidth;
	}
	
	public final void setCellWidth(final int value)
	{
		this.cellWidth = value;
	}
	
	public final int getCellHeight()
	{
		return this.cellHeight;
	}
	
	public final void setCellHeight(final int value)
	{
		this.cellHeight = value;
	}
	
	public final int getTimeout()
	{
		return this.timeout;
	}
	
	public final void setTimeout(final int value)
	{
		this.timeout = value;
	}

	public final String getAlignment()
	{
		return this.alignment;
	}
	
	public final void setAlignment(final String value)
	{
		this.alignment = value;
	}
	
	public final void addEntry(final TaggedItem entry)
	{
		this.entries.addElement(entry);
	}
	
	public final java.util.Vector getEntries()
	{
		return this.entries;
	}
	
	public final java.util.Vector getVisibleEntries()
	{
		return this.visibleEntries;
	}
	
	/**
	 * Rebuilds the visible entries and the text for the given state.
	 * A null state shows the entries without a label or whose label key is stored.
	 * @param action
	 */
	public final void filter(String action)
	{
		this.visibleEntries.removeAllElements();
		if (action != null)
		{
			if (action.equals("check:start"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getValue() != null)
					&& (element.getValue().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkStartTitle;
			}
			else if (action.equals("check:success:A"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					this.visibleEntries.addElement(element);
				}
				this.text = VersionChecker.checkSuccessATitle;
			}
			else if (action.equals("check:success:Y"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getValue() != null) 
					&&((element.getValue().equals("VN:M0")) || (element.getValue().equals("GO:download"))))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkSuccessYTitle;
			}
			else if (action.equals("check:success:N"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getValue() != null)
					&& (element.getValue().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkSuccessNTitle;
			}
			else if (action.equals("check:error"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getValue() != null) 
					&& (element.getValue().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkErrorTitle;
			}
			else if (action.equals("top:start"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					this.visibleEntries.addElement(element);
				}
				String title = ScoreSubmitter.playerName;
				final String last = GameApp.getInstance().settings.get("score:mylast");
				final String top = GameApp.getInstance().settings.get("score:mytop");
				if (last != null)
				{
					title += (";" + ScoreSubmitter.playerCode + " : " + last);
				}
				if (top != null)
				{
					title += (";" + ScoreSubmitter.sessionKey + " : " + top);
				}
				title += ";";
				for (int i = 1; i <= 10; ++i)
				{
					final String temp = GameApp.getInstance().settings.get("score:top" + i);
					if (temp != null)
					{
						title += (";" + temp);
					}
				}
				this.text = title;
			}
			else if (action.equals("top:error"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getValue() != null) 
					&& (element.getValue().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = ScoreSubmitter.token;
			}
			else if (action.equals("top:success"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getValue() != null) 
					&& (element.getValue().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				String title = ScoreSubmitter.playerName;
				final String last = GameApp.getInstance().settings.get("score:mylast");
				final String top = GameApp.getInstance().settings.get("score:mytop");
				if (last != null)
				{
					title += (";" + ScoreSubmitter.playerCode + " : " + last);
				}
				if (top != null)
				{
					title += (";" + ScoreSubmitter.sessionKey + " : " + top);
				}
				title += ";";
				for (int i = 1; i <= 10; ++i)
				{
					final String temp = GameApp.getInstance().settings.get("score:top" + i);
					if (temp != null)
					{
						title += (";" + temp);
					}
				}
				this.text = title;
			}
			else
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					this.visibleEntries.addElement(element);
				}
			}
		}
		else
		{
			for (int i = 0; i < this.entries.size(); ++i)
			{
				final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
				if ((element.getLabel() == null) 
				|| (GameApp.getInstance().settings.get(element.getLabel()) != null))
				{
					this.visibleEntries.addElement(element);
				}
			}
		}

		if (this.cursor > this.visibleEntries.size() - 1)
		{
			this.cursor = 0;
		}
	}
	
	public final int nextEntry()
	{
		if (this.entries.size() == 0)
		{
			return 0;
		}
		++this.cursor;
		if (this.cursor > this.visibleEntries.size() - 1)
		{
			this.cursor = 0;
		}
		return this.cursor;
	}
	
	public final int previousEntry()
	{
		if (this.entries.size() == 0)
		{
			return 0;
		}
		--this.cursor;
		if (this.cursor < 0)
		{
			this.cursor = this.visibleEntries.size() - 1;
		}
		return this.cursor;
	}
	
	public final int getCursor()
	{
		return this.cursor;
	}
	
	public final String getHint() 
	{
		return this.hint;
	}
	
	public final void setHint(final String value) 
	{
		this.hint = value;
	}
	
	public final String getLabel() 
	{
		return this.label;
	}
	
	public final void setLabel(final String value) 
	{
		this.label = value;
	}
	
	public final String getFooter() 
	{
		return this.footer;
	}
	
	public final void setFooter(final String value)
	{
		this.footer = value;
	}
}
