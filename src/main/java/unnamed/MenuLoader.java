/*
 * Builds MenuModel objects from a decrypted menu text and stores them by id in a Hashtable that
 * the caller supplies. The constructor cuts out four top-level sections in a fixed order and
 * passes each to loadNodes. loadNodes finds blocks by plain substring search, reads layout tags,
 * builds background ActorStats and element TaggedItems, registers the image paths with GameApp as
 * ResourceRequests, and copies non-empty title strings into static fields of VersionChecker and
 * ScoreSubmitter. The first exception stops all further loading, but models already stored remain
 * in the table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.rennolix.jbf.GameApp;
import com.rennolix.jbf.ResourceRequest;

public final class MenuLoader
{
	/**
	 * The caller's table is filled in place, so it sees the models once the constructor returns.
	 */
	private final Hashtable menus;

	public MenuLoader(final Hashtable menus)
	{
		this.menus = menus;

		try {
			final String content = TextUtil.readDecrypted("/res/menu.enc");
			// Each cut keeps both the opening and closing tags. A missing opening tag gives index
			// -1, so substring throws and the catch below skips this section and every later one.
			this.loadNodes(content.substring(content.indexOf("<main_menu>"), content.indexOf("</main_menu>") + "</main_menu>".length()));
			this.loadNodes(content.substring(content.indexOf("<pause_menu>"), content.indexOf("</pause_menu>") + "</pause_menu>".length()));
			this.loadNodes(content.substring(content.indexOf("<update_menu>"), content.indexOf("</update_menu>") + "</update_menu>".length()));
			this.loadNodes(content.substring(content.indexOf("<top_score>"), content.indexOf("</top_score>") + "</top_score>".length()));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadNodes(String content)
	{
		// Each pass takes the text from the first node opening to the first node closing and then
		// drops it, so nodes are read in order and must not nest.
		while (content.indexOf("</node>") != -1) {
			final String node_data = content.substring(content.indexOf("<node>"), content.indexOf("</node>") + "</node>".length());
			content = content.substring(content.indexOf("</node>") + "</node>".length());

			final String name = TaggedItem.getTagContent(node_data, "id");
			final String title = TaggedItem.getTagContent(node_data, "title");
			final int titlePadding = TaggedItem.getTagInt(node_data, "title_padding");
			final int leftSpace = TaggedItem.getTagInt(node_data, "left_space");
			final int rightSpace = TaggedItem.getTagInt(node_data, "right_space");
			final int topSpace = TaggedItem.getTagInt(node_data, "top_space");
			final int bottomSpace = TaggedItem.getTagInt(node_data, "bottom_space");
			final String alignment = TaggedItem.getTagContent(node_data, "align");
			final String font = TaggedItem.getTagContent(node_data, "font");
			final String button = TaggedItem.getTagContent(node_data, "button");
			final String buttonSelected = TaggedItem.getTagContent(node_data, "button_selected");

			final MenuModel model = new MenuModel(name);

			String prefix = "<backgrounds>";
			String suffix = "</backgrounds>";
			// A node without a backgrounds block makes substring throw, which ends all loading;
			// the elements block below has the same requirement.
			String background_data = node_data.substring(node_data.indexOf(prefix), node_data.indexOf(suffix)
					+ suffix.length());

			final Vector bgs = new Vector();
			prefix = "<background>";
			suffix = "</background>";

			while (background_data.indexOf(suffix) != -1) {
				final String data = background_data.substring(background_data.indexOf(prefix), background_data
						.indexOf(suffix)
						+ suffix.length());

				final String path = TaggedItem.getTagContent(data, "path");
				final int x = TaggedItem.getTagInt(data, "x");
				final int y = TaggedItem.getTagInt(data, "y");
				final String anchorx = TaggedItem.getTagContent(data, "alignh");
				final String anchory = TaggedItem.getTagContent(data, "alignv");

				final ActorStats actor = new ActorStats(path);
				actor.setX(x);
				actor.setY(y);
				// Only left and right are matched exactly; any other non-empty value, such as
				// center, gives HCENTER. An empty value leaves the ActorStats anchor untouched,
				// and the vertical anchor follows the same rule.
				if (!anchorx.equals("")) {
					if (anchorx.equals("left")) {
						actor.setAnchorH(Graphics.LEFT);
					} else if (anchorx.equals("right")) {
						actor.setAnchorH(Graphics.RIGHT);
					}
					else {
						actor.setAnchorH(Graphics.HCENTER);
					}
				}
				if (!anchory.equals("")) {
					if (anchory.equals("top")) {
						actor.setAnchorV(Graphics.TOP);
					} else if (anchory.equals("bottom")) {
						actor.setAnchorV(Graphics.BOTTOM);
					}
					else {
						actor.setAnchorV(Graphics.VCENTER);
					}
				}

				bgs.addElement(actor);
				background_data = background_data.substring(background_data.indexOf(suffix) + suffix.length());
			}

			for (int i = 0; i < bgs.size(); i++) {
				final ActorStats actor = (ActorStats) bgs.elementAt(i);

				// Requests are registered only after all backgrounds of the node are parsed, with
				// this loader as the requester, in document order.
				GameApp.getInstance().register(new ResourceRequest(this, actor.getPath()));

				model.addItem(actor);
			}

			model.setText(title);
			model.setTitlePadding(titlePadding);
			model.setLeftSpace(leftSpace);
			model.setRightSpace(rightSpace);
			model.setTopSpace(topSpace);
			model.setBottomSpace(bottomSpace);
			model.setAlignment(alignment);
			model.setFont(font);
			model.setButton(button);
			model.setButtonSelected(buttonSelected);

			// Both button images are requested for every node, even when the tags are empty.
			GameApp.getInstance().register(new ResourceRequest(this, button));
			GameApp.getInstance().register(new ResourceRequest(this, buttonSelected));

			prefix = "<elements>";
			suffix = "</elements>";
			final String elements_data = node_data.substring(node_data.indexOf(prefix), node_data
					.indexOf(suffix)
					+ suffix.length());

			final Vector items = MenuLoader.parseElements(elements_data);
			for (int i = 0; i < items.size(); i++) {
				model.addEntry((TaggedItem) items.elementAt(i));
			}

			final String check_start = TaggedItem.getTagContent(node_data, "title_check_start");
			final String check_success_a = TaggedItem.getTagContent(node_data, "title_check_success_a");
			final String check_success_y = TaggedItem.getTagContent(node_data, "title_check_success_y");
			final String check_success_n = TaggedItem.getTagContent(node_data, "title_check_success_n");
			final String check_error = TaggedItem.getTagContent(node_data, "title_check_error");

			// A static is overwritten only when the tag is non-empty, so a later node that lacks
			// the tag keeps the value set by an earlier one. The ScoreSubmitter fields below
			// follow the same rule, and maxTop stays a string.
			if (!check_start.equals("")) {
				VersionChecker.checkStartTitle = check_start;
			}

			if (!check_success_a.equals("")) {
				VersionChecker.checkSuccessATitle = check_success_a;
			}

			if (!check_success_y.equals("")) {
				VersionChecker.checkSuccessYTitle = check_success_y;
			}

			if (!check_success_n.equals("")) {
				VersionChecker.checkSuccessNTitle = check_success_n;
			}

			if (!check_error.equals("")) {
				VersionChecker.checkErrorTitle = check_error;
			}

			final String score_start = TaggedItem.getTagContent(node_data, "title_score_start");
			final String your_score = TaggedItem.getTagContent(node_data, "title_your_score");
			final String your_top_score = TaggedItem.getTagContent(node_data, "title_your_top_score");
			final String top_scores = TaggedItem.getTagContent(node_data, "title_top_scores");
			final String score_error = TaggedItem.getTagContent(node_data, "title_score_error");
			final String max_top = TaggedItem.getTagContent(node_data, "max_top");

			if (!score_start.equals("")) {
				ScoreSubmitter.scoreStartTitle = score_start;
			}

			if (!your_score.equals("")) {
				ScoreSubmitter.yourScoreTitle = your_score;
			}

			if (!your_top_score.equals("")) {
				ScoreSubmitter.yourTopScoreTitle = your_top_score;
			}

			// title_top_scores is read but not used
			top_scores.equals("");

			if (!score_error.equals("")) {
				ScoreSubmitter.scoreErrorTitle = score_error;
			}

			if (!max_top.equals("")) {
				ScoreSubmitter.maxTop = max_top;
			}

			// A duplicate id replaces the model stored before it.
			menus.put(model.getName(), model);
		}
	}

	/**
	 * Uses the same take-and-drop loop as loadNodes and keeps the document order of the elements.
	 */
	private static Vector parseElements(String content)
	{
		final Vector items = new Vector();

		while (content.indexOf("</element>") != -1) {
			final String element = content.substring(content.indexOf("<element>"), content.indexOf("</element>")
					+ "</element>".length());
			items.addElement(MenuLoader.parseElement(element));
			content = content.substring(content.indexOf("</element>") + "</element>".length());
		}

		return items;
	}

	private static TaggedItem parseElement(final String element)
	{
		final String action = TaggedItem.getTagContent(element, "action");
		final String title = TaggedItem.getTagContent(element, "title");
		final String condition = TaggedItem.getTagContent(element, "condition");
		final String key = TaggedItem.getTagContent(element, "key");

		/*** DEAL WITH OPTIONS ***/
		String[] options = null;
		final String option_start_tag = "<option>";
		final String option_end_tag = "</option>";
		// Each option is the text between an opening and a closing tag, so the pairs On and Off
		// give the array On, Off. Both tags must be present, or the element gets no options.
		if (element.indexOf(option_start_tag) != -1 && element.indexOf(option_end_tag) != -1) {

			String aux_options = element;

			final Vector data = new Vector();

			while (aux_options.indexOf(option_end_tag) != -1) {
				data.addElement(aux_options.substring(aux_options.indexOf(option_start_tag) + option_start_tag.length(),
						aux_options.indexOf(option_end_tag)));
				aux_options = aux_options.substring(aux_options.indexOf(option_end_tag) + option_end_tag.length());
			}

			options = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				options[i] = "" + data.elementAt(i);
			}

		}
		else {
			// An empty array means the loop below adds no options.
			options = new String[0];
		}

		final TaggedItem item = new TaggedItem(title);

		// action_noedit is read only when action is empty; if both are empty, no action is set.
		if (!action.equals("")) {
			item.setAction(action);
		}
		else {
			final String noedit = TaggedItem.getTagContent(element, "action_noedit");

			if (!noedit.equals("")) {
				item.setAction(noedit);
			}
		}

		if (!condition.equals("")) {
			item.setCondition(condition);
		}

		if (!key.equals("")) {
			item.setKey(key);
		}

		if (options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				item.addOption(options[i]);
			}
		}

		return item;
	}
}
