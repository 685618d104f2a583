package com.rennolix.mgsu.game;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Runs stubs/GameServer.java as the README does, on 127.0.0.1.
 */
public final class StubServer {
    private final Process process;

    /** Starts the stand-in on the port with the latest version and its download URL. */
    public StubServer(int port, String latest, String url) throws IOException {
        // Runs with the tests' own Java; target/classes supplies the game classes the server
        // imports, so the project must be built first.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", "target/classes", "stubs/GameServer.java", Integer.toString(port), latest, url)
                .redirectErrorStream(true).start();
        // Blocks until the first output line, so the constructor returns only once the server
        // listens; stderr is merged so a start error shows in the exception.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("GameServer listening")) {
            throw new IOException("stand-in did not start: " + line);
        }
    }

    public void stop() throws InterruptedException {
        // Waits for the exit so the same port can be bound again at once.
        process.destroy();
        process.waitFor();
    }

    /** A port on 127.0.0.1 that nothing listens on. */
    public static int freePort() throws IOException {
        // The port is released before use, so another process could take it in between.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
