/*
 * Stand-in for the servers the app reaches (YouTube's channel feeds, the Instagram feed service,
 * the connectivity check page and FCM's send endpoint), none of which this machine can reach.
 * Serves the files of one folder; nothing canned. Run: java stubs/Servidor.java PORT DIR
 *   GET  /feeds/videos.xml?channel_id=X  -> DIR/X.xml (404 when there is no such file)
 *   GET  /instagram?q=Y                  -> DIR/Y.xml (404 when there is no such file)
 *   GET  anything else                   -> 200 with a short text
 *   POST /fcm/send                       -> prints the JSON body on one line, answers {"message_id":N}
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class Servidor {

    private static final AtomicInteger mensagens = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        Path pasta = Paths.get(args[1]);
        server.createContext("/", exchange -> {
            try {
                responder(exchange, pasta);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Servidor em http://127.0.0.1:" + server.getAddress().getPort() + "/ servindo " + pasta);
    }

    private static void responder(HttpExchange exchange, Path pasta) throws IOException {
        String caminho = exchange.getRequestURI().getPath();
        String consulta = exchange.getRequestURI().getQuery();
        if ("POST".equals(exchange.getRequestMethod()) && caminho.equals("/fcm/send")) {
            String corpo = new String(ler(exchange.getRequestBody()), StandardCharsets.UTF_8);
            System.out.println(corpo.replace("\n", " "));
            enviar(exchange, 200, "application/json", ("{\"message_id\":" + mensagens.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String nome = null;
        if (caminho.equals("/feeds/videos.xml")) {
            nome = parametro(consulta, "channel_id");
        } else if (caminho.equals("/instagram")) {
            nome = parametro(consulta, "q");
        } else {
            enviar(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path arquivo = nome == null ? null : pasta.resolve(nome + ".xml");
        if (arquivo == null || !Files.isRegularFile(arquivo)) {
            enviar(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            enviar(exchange, 200, "application/xml; charset=utf-8", Files.readAllBytes(arquivo));
        }
    }

    private static String parametro(String consulta, String chave) {
        if (consulta == null) {
            return null;
        }
        for (String par : consulta.split("&")) {
            if (par.startsWith(chave + "=")) {
                return par.substring(chave.length() + 1);
            }
        }
        return null;
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void enviar(HttpExchange exchange, int status, String tipo, byte[] corpo) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(status, corpo.length);
        OutputStream out = exchange.getResponseBody();
        out.write(corpo);
        out.close();
    }
}
