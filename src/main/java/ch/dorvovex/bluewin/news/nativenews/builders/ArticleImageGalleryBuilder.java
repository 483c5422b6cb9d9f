package ch.dorvovex.bluewin.news.nativenews.builders;

import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImage;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.yc.utils.common.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ArticleImageGallery from an "imageGallery" item of an article's JSON:
 * {"type": "imageGallery", "json": {"title", "expanded", "images": [{"url", "description",
 * "copyright", "width", "height"}]}}.
 */
public final class ArticleImageGalleryBuilder {

    private ArticleImageGalleryBuilder() {
    }

    /**
     * The gallery keeps the page's measurement path (wemfPath) as its copyright, which the
     * gallery screens track. Each image gets its resolved address as imageUrl and its description
     * as caption.
     * Null when the item has no images.
     */
    public static ArticleImageGallery build(JSONObject item, String wemfPath) throws JSONException {
        JSONObject json = JsonUtils.getJSONObject(item, "json");
        JSONArray imagesJson = JsonUtils.getJSONArray(json, "images");
        if (imagesJson == null) {
            return null;
        }
        List<ArticleImage> images = new ArrayList<>();
        for (int i = 0; i < imagesJson.length(); i++) {
            JSONObject imageJson = imagesJson.getJSONObject(i);
            ArticleImage image = new ArticleImage();
            image.setImageUrl(HttpClientProvider.buildImageUrl(JsonUtils.getString(imageJson, "url")));
            image.setCaption(JsonUtils.getString(imageJson, "description"));
            image.setCopyright(JsonUtils.getString(imageJson, "copyright"));
            image.setWidth(imageJson.optInt("width"));
            image.setHeight(imageJson.optInt("height"));
            images.add(image);
        }
        ArticleImageGallery gallery = new ArticleImageGallery(wemfPath);
        gallery.setTitle(JsonUtils.getString(json, "title"));
        gallery.setExpanded(json.optBoolean("expanded", false));
        gallery.setImages(images);
        return gallery;
    }
}
