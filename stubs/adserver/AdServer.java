/*
 * Stand-in for the ad server (an ad service, not rebuilt here): a small HTTP server on a loopback
 * port. It answers an ad request with an ad for the requested slot (an empty slot gets code 400),
 * serves the ad's placeholder pictures and landing page itself, and counts and prints the pv and
 * click reports. display_position and close_position are its options: top and right unless told.
 */
package adserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdServer {

    public final AtomicInteger pvCount = new AtomicInteger();
    public final AtomicInteger clickCount = new AtomicInteger();
    /**
     * The body of the last ad request.
     */
    public volatile String lastRequest;
    public String displayPosition = "top";
    public String closePosition = "right";

    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            lastRequest = read(exchange);
            JsonObject request = JsonParser.parseString(lastRequest).getAsJsonObject();
            String slot = request.has("ad_slot_id") ? request.get("ad_slot_id").getAsString() : "";
            JsonObject answer = new JsonObject();
            if (slot.isEmpty()) {
                answer.addProperty("code", 400);
                answer.addProperty("msg", "empty ad slot");
            } else {
                String auctionId = UUID.randomUUID().toString();
                JsonObject advert = new JsonObject();
                advert.addProperty("pic_url", url() + "/pic/ad.png");
                advert.addProperty("pic_close_url", url() + "/pic/close.png");
                advert.addProperty("pv_url", url() + "/pv?auction_id=" + auctionId);
                advert.addProperty("click_url", url() + "/click?auction_id=" + auctionId);
                advert.addProperty("landing_page_url", url() + "/landing?slot=" + slot);
                JsonObject space = new JsonObject();
                space.addProperty("display_position", displayPosition);
                space.addProperty("close_position", closePosition);
                JsonObject data = new JsonObject();
                data.add("advert", advert);
                data.addProperty("auction_id", auctionId);
                data.add("space", space);
                answer.addProperty("code", 200);
                answer.add("data", data);
            }
            send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/pv", exchange -> report(exchange, "pv", pvCount));
        server.createContext("/click", exchange -> report(exchange, "click", clickCount));
        server.createContext("/pic/ad.png", exchange -> send(exchange, "image/png", png(600, 300, new Color(0xFF7043))));
        server.createContext("/pic/close.png", exchange -> send(exchange, "image/png", png(48, 48, Color.DARK_GRAY)));
        server.createContext("/landing", exchange -> send(exchange, "text/html",
                "<html><body><h1>Landing page</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    /**
     * Scheme, host and port, for AdConfig.serverUrl.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange, String kind, AtomicInteger count) throws IOException {
        read(exchange);
        System.out.println("ad server: " + kind + " #" + count.incrementAndGet() + " " + exchange.getRequestURI());
        send(exchange, "application/json", "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static String read(HttpExchange exchange) throws IOException {
        StringBuilder body = new StringBuilder();
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                body.append(buffer, 0, n);
            }
        }
        return body.toString();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A placeholder picture: one solid rectangle.
     */
    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
