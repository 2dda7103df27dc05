/*
 * Sets up a local HTTP server for each test: the constructor writes feed files into a fresh temp
 * folder, starts Servidor by reflection on a free port, and points the system property
 * maromba.servidor at it. desligado instead aims that property at a port where nothing listens. A
 * static block copies System.out into a buffer, which recebido reads. atom and rss build the XML
 * bodies that tests pass to the constructor.
 */
package br.com.pritelix.maromba;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server stubs/Servidor.java in the test's JVM on a free port, serving the feed
 * files a test writes, and points the app's setting maromba.servidor at it. What the server prints
 * (the FCM requests it received) is kept for the test.
 */
public class ServidorLocal {

    /**
     * Static and never cleared, so it holds everything printed in this JVM since class load, by
     * every server and test, not only the current one.
     */
    private static final ByteArrayOutputStream saida = new ByteArrayOutputStream();

    static {
        PrintStream original = System.out;
        // Each byte goes to the previous stdout and to the buffer, so the console still shows the
        // output.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                saida.write(b);
            }
        }, true));
    }

    public final File pasta;

    public ServidorLocal(String... nomesEConteudos) throws Exception {
        pasta = Files.createTempDirectory("feeds").toFile();
        // Arguments come in name/content pairs, so ("canal", xml) becomes canal.xml; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nomesEConteudos.length; i += 2) {
            Files.write(new File(pasta, nomesEConteudos[i] + ".xml").toPath(),
                    nomesEConteudos[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        int porta = portaLivre();
        // Servidor is in the default package, so it is loaded by name. main returns once the
        // server has started, and nothing here stops it.
        Class.forName("Servidor").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{String.valueOf(porta), pasta.getPath()});
        // Set last, so the property only ever names a server that is already listening.
        System.setProperty("maromba.servidor", "http://127.0.0.1:" + porta);
    }

    /** Points the setting at a port where nothing listens. */
    public static void desligado() throws Exception {
        System.setProperty("maromba.servidor", "http://127.0.0.1:" + portaLivre());
    }

    /** What the server printed so far. */
    public static String recebido() {
        return new String(saida.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int portaLivre() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed on return so the server can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Lets background work (AsyncTask, server) run and the main looper handle its results. */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds; on timeout it returns without error and
        // leaves the check to the caller.
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This last idle also runs results posted during the final sleep, or when the condition
        // was already true at the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String atom(String... idTituloDataDescricao) {
        StringBuilder xml = new StringBuilder("<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" "
                + "xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns=\"http://www.w3.org/2005/Atom\">");
        // Values come in groups of four and are appended without escaping, so each must already be
        // valid XML text.
        for (int i = 0; i < idTituloDataDescricao.length; i += 4) {
            xml.append("<entry><yt:videoId>").append(idTituloDataDescricao[i]).append("</yt:videoId><title>")
                    .append(idTituloDataDescricao[i + 1]).append("</title><published>")
                    .append(idTituloDataDescricao[i + 2]).append("</published><media:group><media:description>")
                    .append(idTituloDataDescricao[i + 3]).append("</media:description></media:group></entry>");
        }
        return xml.append("</feed>").toString();
    }

    public static String rss(String... descricaoImagem) {
        StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel>");
        // Values come in description/image-URL pairs; every item gets the same fixed pubDate and
        // link.
        for (int i = 0; i < descricaoImagem.length; i += 2) {
            xml.append("<item><description>").append(descricaoImagem[i])
                    .append("</description><pubDate>Wed, 16 Dec 2026 08:00:00 +0000</pubDate><enclosure url=\"")
                    .append(descricaoImagem[i + 1]).append("\" type=\"image/jpeg\"/><link>http://127.0.0.1/p</link></item>");
        }
        return xml.append("</channel></rss>").toString();
    }
}
