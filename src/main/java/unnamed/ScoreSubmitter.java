/*
 * Runs on its own thread to submit the stored player name and top score and to fetch the top list.
 * It tries each server URL in turn with one request whose parameter is the TeaCipher-encrypted,
 * colon-joined game and score data, and stops at the first reply. The reply is split on '@' into
 * settings score:top1, score:top2 and so on. The MenuModel callback gets top:success, or top:error
 * when no server answered or saving failed.
 */
package unnamed;

import com.rennolix.jbf.GameApp;

public final class ScoreSubmitter extends Thread {
    public static String scoreStartTitle = "";
    public static String yourScoreTitle = "";
    public static String yourTopScoreTitle = "";
    public static String scoreErrorTitle = "";
    public static String maxTop = "3";
    /**
     * Default list passed to GameApp.getServerUrls, which decides the list run actually uses.
     */
    private static String[] serverUrls = new String[]{"http://203.0.113.1/", "http://203.0.113.2/", "http://203.0.113.3/"};
    private final MenuModel callback;

    public ScoreSubmitter(MenuModel callback) {
        this.callback = callback;
    }

    /**
     * Writes each encrypted byte as a signed decimal number, joined with ':'; bytes 5 and -3 give
     * 5:-3.
     */
    private static String encrypt(String input) {
        if (input == null || input.equals(""))
            input = "NA";

        byte[] chars = new TeaCipher("CHANGE_ME_KEY000".getBytes()).encrypt(input.getBytes());
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            sb.append(chars[i]);
            if (i != chars.length - 1)
                sb.append(":");
        }
        return sb.toString();
    }

    public final void run() {
        GameConfig config = GameApp.getInstance().getConfig();
        String scores = null;
        // This local array shadows the static field.
        String[] serverUrls = GameApp.getInstance().getServerUrls(ScoreSubmitter.serverUrls);
        for (int i = 0; i < serverUrls.length; i++) {
            // The plaintext field order is game id, maxTop, name, top score, base URL, three
            // versions, directory. A server is tried only if every earlier one failed.
            String request = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=")
                    .append(encrypt(new StringBuffer()
                            .append(config.getGameId()).append(":")
                            .append(maxTop).append(":")
                            .append(GameApp.getInstance().settings.get("score:myname")).append(":")
                            .append(GameApp.getInstance().settings.get("score:mytop")).append(":")
                            .append(config.getBaseUrl()).append(":")
                            .append(config.getJbfVersion()).append(":")
                            .append(config.getCoreVersion()).append(":")
                            .append(config.getGameVersion()).append(":")
                            .append(config.getDirectory()).toString()
                    )).toString();

            try {
                // Any exception leaves scores null and moves on to the next server. A reply of
                // only whitespace still counts as an answer.
                scores = TextUtil.fetch(request).trim();
            } catch (Exception e) {
            }
            if (scores != null)
                break;
        }

        if (scores == null) {
            callback.filter("top:error");
            return;
        }

        String[] highscores;
        // A reply a@b@c sets top1 a, top2 b and top3 c. Stored entries beyond the reply's count
        // keep their old values.
        highscores = TextUtil.split(scores, '@');

        try {
            for (int i = 0; i < highscores.length; i++) {
                GameApp.getInstance().settings.set("score:top" + (i + 1), highscores[i]);
            }
            callback.filter("top:success");
        } catch (Exception e) {
            callback.filter("top:error");
            e.printStackTrace();
        }
    }
}
