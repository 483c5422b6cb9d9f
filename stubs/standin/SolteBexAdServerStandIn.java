package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the com.soltebex ad server (MNGRequestBuilder.serverUrl): answers each ad request
 * with an ad built from it (its format, banner size and placement), and serves the ad's images as
 * plain PNGs of the size asked. Formats it does not know get "no ad" (204). Point the SDK at it with
 * MNGRequestBuilder.serverUrl = standIn.adsUrl().
 */
public class SolteBexAdServerStandIn {

    public final LocalServer server;

    private SolteBexAdServerStandIn(LocalServer server) {
        this.server = server;
    }

    public static SolteBexAdServerStandIn start() throws IOException {
        SolteBexAdServerStandIn standIn = new SolteBexAdServerStandIn(LocalServer.start());
        standIn.server.route("GET", "/v1/ads", standIn::ad).route("GET", "/image", SolteBexAdServerStandIn::image);
        return standIn;
    }

    /** The address to set as MNGRequestBuilder.serverUrl. */
    public String adsUrl() {
        return server.url() + "/v1/ads";
    }

    public void stop() {
        server.stop();
    }

    private LocalServer.Response ad(LocalServer.Request request) {
        Map<String, String> query = parse(request.query);
        String format = query.get("format");
        String placement = query.get("placement");
        if (format == null || placement == null) {
            return new LocalServer.Response(400, "text/plain", "format and placement are required");
        }
        String base = server.url();
        String click = base + "/click?placement=" + encode(placement) + "&format=" + encode(format);
        StringBuilder json = new StringBuilder("{\"format\":").append(quote(format))
                .append(",\"placement\":").append(quote(placement))
                .append(",\"click_url\":").append(quote(click));
        switch (format) {
            case "android_app_banner":
            case "android_app_interstitial": {
                String[] size = query.getOrDefault("size", "320x480").split("x");
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                String html = "<html><body style=\"margin:0\"><a href=\"" + click + "\"><img src=\"" + image(base, width, height, "0066cc")
                        + "\" width=\"" + width + "\" height=\"" + height + "\"></a></body></html>";
                json.append(",\"creative_type\":\"html\",\"width\":").append(width).append(",\"height\":").append(height)
                        .append(",\"custom_close\":false,\"html\":").append(quote(html));
                break;
            }
            case "android_app_rewarded_video":
                json.append(",\"creative_type\":\"video\",\"video_url\":").append(quote(base + "/video?placement=" + encode(placement)))
                        .append(",\"close_delay\":5,\"reward\":{\"type\":\"coins\",\"amount\":5}");
                break;
            case "android_app_native_json":
                json.append(",\"title\":").append(quote("Ad for " + placement))
                        .append(",\"body\":").append(quote("An ad for the placement " + placement + "."))
                        .append(",\"call_to_action\":\"Open\",\"social_context\":\"Sponsored\"")
                        .append(",\"icon_urls\":[").append(quote(image(base, 64, 64, "009933"))).append(']')
                        .append(",\"image_url\":").append(quote(image(base, 600, 314, "0066cc")))
                        .append(",\"badge_url\":").append(quote(image(base, 24, 24, "ff9900")));
                break;
            default:
                return new LocalServer.Response(204, null, new byte[0]);
        }
        return new LocalServer.Response(200, "application/json", json.append('}').toString());
    }

    private static String image(String base, int width, int height, String color) {
        return base + "/image?w=" + width + "&h=" + height + "&color=" + color;
    }

    /** A PNG of one colour, of the size asked. */
    private static LocalServer.Response image(LocalServer.Request request) throws IOException {
        Map<String, String> query = parse(request.query);
        BufferedImage image = new BufferedImage(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")), BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(query.get("color"), 16)).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new LocalServer.Response(200, "image/png", png.toByteArray());
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> parameters = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                parameters.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
