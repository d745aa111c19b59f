/*
 * Stand-in for the public speed-test endpoint that Constant.speed_test_url names: an HTTP server
 * on this machine's loopback address, served by the JDK's com.sun.net.httpserver, that answers a
 * request ending in "bytes=N" with a body of N bytes. The network tester's tests start it and
 * point Constant.speed_test_url at it.
 */
package speedtest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SpeedTestServer {

    /**
     * Starts the server on the given port (0 picks a free one) and returns it; its download
     * address is http://localhost:PORT/__down?bytes=
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                int bytes = Integer.parseInt(query.replaceAll(".*bytes=(\\d+).*", "$1"));
                exchange.sendResponseHeaders(200, bytes);
                OutputStream body = exchange.getResponseBody();
                byte[] chunk = new byte[8192];
                for (int left = bytes; left > 0; left -= chunk.length) {
                    body.write(chunk, 0, Math.min(left, chunk.length));
                }
                body.close();
            }
        });
        server.start();
        return server;
    }
}
