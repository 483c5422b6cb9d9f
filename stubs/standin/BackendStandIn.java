package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the news app's back-end, which can't be had: serves the headlines pages and the
 * articles in the JSON that the app's builders read, made from the content a run or test puts in,
 * and the images they name as one-colour PNGs. Point the app at it with
 * HttpClientProvider.baseUrl = standIn.url().
 * <ul>
 * <li>GET /{lang}/headlines and /{lang}/headlines/regional: {"json": [pageProperties, news-items]}
 * with every headline put in (newest first), its elapsed time (timeAgo) counted from now.</li>
 * <li>GET /article/{id}: {"json": [pageProperties, imageGallery]} of an article put in; 404 else.</li>
 * <li>GET /images/{name}?width=..&amp;height=..: a PNG of that size (160x90 without them).</li>
 * </ul>
 */
public class BackendStandIn {

    public final LocalServer server;
    private final List<JSONObject> headlines = new ArrayList<>();
    private final List<Long> published = new ArrayList<>();
    private final Map<String, JSONObject> articles = new LinkedHashMap<>();

    private BackendStandIn(LocalServer server) {
        this.server = server;
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn standIn = new BackendStandIn(LocalServer.start());
        standIn.server.route("GET", "/", standIn::headlinesPage)
                .route("GET", "/article/", standIn::article)
                .route("GET", "/images/", BackendStandIn::image);
        return standIn;
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    /**
     * Adds a headline published at the given time (ms). layout: 1 text only, 2 with image, 3
     * highlight; the image is served as /images/{link's last segment}.png.
     */
    public synchronized void addHeadline(String title, String link, String regionTagId, int layout, boolean video, long publishedAt) {
        try {
            JSONObject headline = new JSONObject().put("title", title).put("link", link).put("type", layout)
                    .put("regionTagId", regionTagId).put("isVideo", video)
                    .put("imagePath", "/images/" + link.substring(link.lastIndexOf('/') + 1) + ".png")
                    .put("date", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(publishedAt)));
            int at = 0;
            while (at < published.size() && published.get(at) > publishedAt) {
                at++;
            }
            headlines.add(at, headline);
            published.add(at, publishedAt);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds an article with an image gallery of the given images (each: description, copyright). */
    public synchronized void addArticle(String id, String wemfPath, String galleryTitle, String[]... images) {
        try {
            JSONArray imagesJson = new JSONArray();
            for (int i = 0; i < images.length; i++) {
                imagesJson.put(new JSONObject().put("url", "/images/" + id + "-" + i + ".png")
                        .put("description", images[i][0]).put("copyright", images[i][1])
                        .put("width", 800).put("height", 450));
            }
            articles.put(id, new JSONObject().put("json", new JSONArray()
                    .put(new JSONObject().put("type", "pageProperties").put("json", new JSONObject().put("wemfPath", wemfPath)))
                    .put(new JSONObject().put("type", "imageGallery").put("json", new JSONObject()
                            .put("title", galleryTitle).put("expanded", true).put("images", imagesJson)))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private synchronized LocalServer.Response headlinesPage(LocalServer.Request request) throws IOException {
        try {
            String[] segments = request.path.split("/");
            boolean regional = request.path.endsWith("/headlines/regional");
            if (!(regional || request.path.endsWith("/headlines")) || segments.length < 3) {
                return new LocalServer.Response(404, "text/plain", "not found");
            }
            String lang = segments[1];
            JSONArray items = new JSONArray();
            long now = System.currentTimeMillis();
            for (int i = 0; i < headlines.size(); i++) {
                long minutes = Math.max(0, (now - published.get(i)) / 60000);
                items.put(new JSONObject(headlines.get(i).toString())
                        .put("timeAgo", new JSONArray().put(minutes / 1440).put(minutes / 60 % 24).put(minutes % 60)));
            }
            String title = regional ? "Regional" : "Headlines";
            JSONObject page = new JSONObject().put("json", new JSONArray()
                    .put(new JSONObject().put("type", "pageProperties").put("json", new JSONObject()
                            .put("title", title).put("wemfPath", "bluewin/" + lang + "/" + (regional ? "regional" : "headlines"))))
                    .put(new JSONObject().put("type", "news-items").put("title", title)
                            .put("link", "/" + lang + "/headlines" + (regional ? "" : "/regional")).put("json", items)));
            return new LocalServer.Response(200, "application/json", page.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized LocalServer.Response article(LocalServer.Request request) {
        JSONObject article = articles.get(request.path.substring("/article/".length()));
        return article == null ? new LocalServer.Response(404, "text/plain", "no such article")
                : new LocalServer.Response(200, "application/json", article.toString());
    }

    private static LocalServer.Response image(LocalServer.Request request) throws IOException {
        int width = 160;
        int height = 90;
        for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals("width")) {
                width = Math.max(1, Integer.parseInt(parts[1]));
            } else if (parts[0].equals("height")) {
                height = Math.max(1, Integer.parseInt(parts[1]));
            }
        }
        return png(width, height, 0xFF000000 | (request.path.hashCode() & 0x7F7F7F));
    }

    /** A PNG of one colour (ARGB). */
    static LocalServer.Response png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new LocalServer.Response(200, "image/png", out.toByteArray());
    }
}
