/*
 * A replacement of the app's backend for running and testing here: a small working server on the
 * JDK's HTTP server, loopback only, data in memory (seed.json at start). It answers the app's
 * "investor/portal?command=<Name>" requests (always HTTP 200 with {"code","msg","data"}), serves
 * the pictures it names under /img/ and a plain page for ad links under /ad/.
 */
package portal;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortalServer {

    /** One command: reads its parameters, answers the envelope's data or throws its result code. */
    interface Command {
        Object run(Params params) throws PortalException;
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, Command> COMMANDS = new HashMap<>();
    private static String base;
    private static Store store;
    private static Images images;

    private PortalServer() {
    }

    /**
     * Starts the server once per JVM on a free loopback port and answers its base URL,
     * "http://127.0.0.1:<port>/"; later calls answer the same.
     */
    public static synchronized String start() {
        if (base != null)
            return base;
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            store = Store.load(url);
            images = new Images(url);
            new AccountCommands(store, images).addTo(COMMANDS);
            new PostCommands(store, images).addTo(COMMANDS);
            new CashbookCommands(store).addTo(COMMANDS);
            server.createContext("/investor/portal", PortalServer::portal);
            server.createContext("/img/", PortalServer::image);
            server.createContext("/ad/", PortalServer::adPage);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "portal-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.start();
            base = url;
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("The portal server did not start", e);
        }
    }

    /** The last SMS code sent to the mobile, or null: the tests' SMS inbox. */
    public static String smsCode(String mobile) {
        if (store == null)
            return null;
        synchronized (store) {
            return store.lastCode(mobile);
        }
    }

    /** Starts the server and prints its base URL, for trying it by hand; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void portal(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        byte[] body;
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String command = query.get("command");
            Map<String, String> params = new HashMap<>(query);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod()))
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Command handler = command == null ? null : COMMANDS.get(command);
            synchronized (store) {
                try {
                    if (handler == null)
                        throw new PortalException(Code.InvalidCommand, "无效的命令：" + command);
                    Object data = handler.run(new Params(params));
                    envelope.put("code", Code.Success.code);
                    envelope.put("msg", null);
                    envelope.put("data", data);
                } catch (PortalException e) {
                    envelope.put("code", e.code.code);
                    envelope.put("msg", e.getMessage());
                    envelope.put("data", e.data);
                }
                body = MAPPER.writeValueAsBytes(envelope);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            envelope.clear();
            envelope.put("code", Code.Failure.code);
            envelope.put("msg", Code.Failure.msg + "：" + e);
            envelope.put("data", null);
            body = MAPPER.writeValueAsBytes(envelope);
        }
        send(exchange, 200, "application/json;charset=UTF-8", body);
    }

    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        byte[] data = images.get(name);
        if (data == null)
            send(exchange, 404, "text/plain;charset=UTF-8", "no such picture".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, Images.contentType(name), data);
    }

    private static void adPage(HttpExchange exchange) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"><title>广告</title></head><body><p>广告："
                + exchange.getRequestURI().getPath().substring("/ad/".length()) + "</p></body></html>";
        send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** "a=1&b=%E4%B8%AD" → map, UTF-8; a name given twice keeps the last value. */
    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty())
            return map;
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(name, value);
        }
        return map;
    }
}
