// Stand-in for the game's score and version servers (checkversion.jsp, submit_en.jsp), for local runs and tests.
// From the project folder, after a build:
//   java -cp target/classes stubs/GameServer.java PORT LATEST_VERSION DOWNLOAD_URL [INFO]
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.TeaCipher;

public class GameServer {
    private static final Map<String, Integer> best = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String latest = args[1];
        String update = args.length > 3 ? "A@" + args[2] + "@" + args[3] : "Y@" + args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/checkversion.jsp", exchange ->
                answer(exchange, latest.equals(query(exchange).get("vg")) ? "N" : update));
        server.createContext("/submit_en.jsp", exchange -> answer(exchange, submit(query(exchange).get("en"))));
        server.start();
        System.out.println("GameServer listening on 127.0.0.1:" + args[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    /**
     * en: the TEA bytes of "game:max_top:name:score:..." joined by ':'. Keeps each name's best
     * score and answers the best ones as "name : score" joined by '@'.
     */
    private static synchronized String submit(String en) {
        String[] numbers = en.split(":");
        byte[] data = new byte[numbers.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = Byte.parseByte(numbers[i]);
        }
        String[] fields = new String(new TeaCipher("CHANGE_ME_KEY000".getBytes()).decrypt(data)).split(":");
        try {
            int score = Integer.parseInt(fields[3]);
            if (!best.containsKey(fields[2]) || best.get(fields[2]) < score) {
                best.put(fields[2], score);
            }
        } catch (NumberFormatException e) {
            // no score yet: list the others
        }
        List<Map.Entry<String, Integer>> ranks = new ArrayList<>(best.entrySet());
        Collections.sort(ranks, (a, b) -> b.getValue() - a.getValue());
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < ranks.size() && i < Integer.parseInt(fields[1]); i++) {
            answer.append(i > 0 ? "@" : "").append(ranks.get(i).getKey()).append(" : ").append(ranks.get(i).getValue());
        }
        return answer.toString();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
