package ch.dorvovex.bluewin.news.nativenews.builders;

import android.content.Context;

import ch.dorvovex.bluewin.news.nativenews.entities.ArticleEntity;
import ch.dorvovex.bluewin.news.nativenews.entities.ArticleItemType;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;

import com.yc.utils.common.JsonUtils;
import com.yc.utils.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the parts of an article from its JSON: {"json": [{"type": ..., "json": {...}}, ...]}.
 * The kinds it knows are those of ArticleItemType; the "pageProperties" item gives the page's
 * measurement path.
 */
public final class ArticleBuilder {

    private ArticleBuilder() {
    }

    /**
     * @param wemfPath the measurement path; when empty, the one of the pageProperties item is used
     * @param url      the address the article was loaded from
     */
    public static List<ArticleEntity> build(Context context, JSONObject article, String wemfPath, String url) throws JSONException {
        List<ArticleEntity> entities = new ArrayList<>();
        JSONArray items = JsonUtils.getJSONArray(article, "json");
        if (items == null) {
            return entities;
        }
        String path = wemfPath;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (StringUtils.isEmpty(path) && "pageProperties".equals(JsonUtils.getString(item, "type"))) {
                path = JsonUtils.getString(JsonUtils.getJSONObject(item, "json"), "wemfPath");
            }
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (ArticleItemType.AIT_IMAGE_GALLERY.getLabel().equals(JsonUtils.getString(item, "type"))) {
                ArticleImageGallery gallery = ArticleImageGalleryBuilder.build(item, path);
                if (gallery != null) {
                    entities.add(gallery);
                }
            }
        }
        return entities;
    }
}
