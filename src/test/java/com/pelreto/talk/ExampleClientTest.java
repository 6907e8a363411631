package com.pelreto.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Two ExampleClients, each started by its main as the README starts it, find each other on
 * loopback and each prints the value the other sends.
 */
public class ExampleClientTest {

    @Test
    public void twoExampleClientsExchangeValues() throws Exception {
        // The topic "Example" is fixed, so the two get an mDNS port of their own.
        final String port;
        try (DatagramSocket free = new DatagramSocket()) {
            port = String.valueOf(free.getLocalPort());
        }
        final Client a = new Client(port), b = new Client(port);
        try {
            final String aPort = a.await("ME: ").replaceAll(".*:", ""), bPort = b.await("ME: ").replaceAll(".*:", "");
            assertEquals("EXAMPLE " + bPort, a.await("EXAMPLE " + bPort));
            assertEquals("EXAMPLE " + aPort, b.await("EXAMPLE " + aPort));
        } finally {
            a.end();
            b.end();
        }
    }

    /** One ExampleClient process and the lines it prints. */
    static class Client {
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        final Process process;

        Client(String mdnsPort) throws Exception {
            final File classes = new File(ExampleClient.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-Dnet.local.address=" + System.getProperty("net.local.address"),
                    "-Dnet.mdns.interface=" + System.getProperty("net.mdns.interface"),
                    "-Dnet.mdns.port=" + mdnsPort,
                    "-cp", classes.getPath(), ExampleClient.class.getName()).redirectErrorStream(true).start();
            final Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null;)
                        lines.add(line);
                } catch (Exception x) {
                    // the process ended
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /** waits up to 10 s for a line starting with prefix */
        String await(String prefix) throws InterruptedException {
            final long end = System.currentTimeMillis() + 10000;
            String line;
            do {
                line = lines.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } while (line != null && !line.startsWith(prefix));
            assertTrue("no " + prefix, line != null);
            return line;
        }

        /** a key on standard input ends it */
        void end() throws Exception {
            try {
                process.getOutputStream().write('\n');
                process.getOutputStream().flush();
                process.waitFor(5, TimeUnit.SECONDS);
            } finally {
                process.destroyForcibly();
            }
        }
    }
}
