/*
 * Makes a temporary folder the stub server's content and points http.proxyHost and http.proxyPort
 * at the server, so HTTP connections in the test JVM that honour those properties go there.
 * Answers are files whose path is the URL without its scheme, filled by withStartData or put. stop
 * has to be called to shut the server and clear the properties.
 */
package com.fenvevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.StubServer;

/** Test side of the stub backend: serves a folder of answers through the JVM's HTTP proxy setting. */
public class Backend {
    public final File root;
    public final StubServer server;

    public Backend() throws IOException {
        root = Files.createTempDirectory("backend").toFile();
        server = new StubServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Serves the answers of the start command's data folder as well. */
    public Backend withStartData() throws IOException {
        copy(new File("stubs/data"), root);
        return this;
    }

    /** Answers url with body. */
    public Backend put(String url, String body) throws IOException {
        File f = new File(root, url.replaceFirst("^https?://", ""));
        // Creates the host and path folders the answer file sits in.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public void stop() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until cond holds (answers come from other threads), at most 5 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The main looper is idled every round so posted callbacks run before cond is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            // The deadline is checked after cond, so a cond that turns true in the last round
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    private static void copy(File from, File to) throws IOException {
        // listFiles gives null for a missing folder, so stubs/data has to exist relative to the
        // working directory or this throws.
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            // Files.copy without options fails when the target already exists, so copying the
            // start data twice into one root throws.
            if (f.isDirectory()) { t.mkdirs(); copy(f, t); } else Files.copy(f.toPath(), t.toPath());
        }
    }
}
