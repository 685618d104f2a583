/*
 * Runs on its own thread, asks update servers for a version verdict, and reports it to a MenuModel
 * through filter as one of the check event strings. The title statics are filled by MenuLoader;
 * updateUrl and updateInfo are written here for other code to read.
 */
package unnamed;

import com.rennolix.jbf.GameApp;

public final class VersionChecker extends Thread
{
	public static String checkStartTitle = "";

	public static String checkSuccessATitle = "";

	public static String checkSuccessYTitle = "";

	public static String checkSuccessNTitle = "";

	public static String checkErrorTitle = "";

	public static String updateUrl = "";

	public static String updateInfo = "";

	/**
	 * Passed to GameApp.getServerUrls in run, and its result is the list that is tried.
	 */
	private static String[] serverUrls = { "http://203.0.113.1/",
			"http://203.0.113.2/",
			"http://203.0.113.3/" };

	private final MenuModel callback;

	public VersionChecker(final MenuModel callback)
	{
		this.callback = callback;
	}

	public final void run()
	{
		final GameConfig config = GameApp.getInstance().getConfig();
		String response = null;
		final String[] serverUrls = GameApp.getInstance().getServerUrls(VersionChecker.serverUrls);

		// Servers are tried in order, and the first fetch that does not throw ends the loop.
		for (int i = 0; i < serverUrls.length; i++) {
			final String url = serverUrls[i] + "checkversion.jsp?vj=" + config.getJbfVersion() + "&vc=" + config.getCoreVersion()
					+ "&vg=" + config.getGameVersion() + "&id=" + config.getGameId() + "&p=" + config.getDirectory() + "&u="
					+ config.getBaseUrl();

			try {
				response = TextUtil.fetch(url).trim();
			}
			catch (final Exception e) {
				response = null;
			}

			if (response != null) {
				break;
			}
		}

		if (response == null) {
			this.callback.filter("check:error");
			return;
		}

		// The reply is split on '@', so Y@link gives Y and link. A reply with too few fields
		// throws inside the try; for A, this happens after the success filter call, so filter then
		// also receives check:error.
		final String[] params = TextUtil.split(response, '@');

		try {
			if (params[0].equalsIgnoreCase("A")) {
				this.callback.filter("check:success:A");
				VersionChecker.updateUrl = params[1];
				VersionChecker.updateInfo = params[2];
			} else if (params[0].equalsIgnoreCase("Y")) {
				this.callback.filter("check:success:Y");
				VersionChecker.updateUrl = params[1];
			} else if (params[0].equalsIgnoreCase("N")) {
				this.callback.filter("check:success:N");
			} else {
				this.callback.filter("check:error");
			}
		}
		catch (final Exception e) {
			this.callback.filter("check:error");
			e.printStackTrace();
		}
	}
}
