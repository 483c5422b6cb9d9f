package ch.dorvovex.bluewin.news.nativenews.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ch.dorvovex.bluewin.news.nativenews.builders.ArticleImageGalleryBuilder;
import ch.dorvovex.bluewin.news.nativenews.entities.ArticleItemType;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpHeaders;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleImageGalleryView;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.tracking.netmetrix.NetmetrixManager;

import com.fsck.k9.R;
import com.yc.utils.common.JsonUtils;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenGalleryActivity extends AppCompatActivity
{
    public static String  TAG              = FullScreenGalleryActivity.class.getSimpleName();
    public ArticleImageGalleryView galleryView;
    public ArticleImageGallery     gallery;
    /**
     * Copy of the wemf_path extra; the response handler in loadGalleryById uses a local of the
     * same name instead.
     */
    public String wemfPath         = "";
    /**
     * Set in onPause so onResume can tell a return from a pause apart from the first start.
     */
    public boolean        paused           = false;
    /**
     * Start page from the extras, clamped to at least 0; also used when a gallery loaded by id is
     * shown.
     */
    public int            position;

    public static void startWithGallery(Context pContext, ArticleImageGallery pGallery, int pPosition)
    {
        Intent intent = new Intent(pContext, FullScreenGalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("article_image_gallery", pGallery);
        intent.putExtra("wemf_path", pGallery.getCopyright());
        intent.putExtra("article_image_gallery_position", pPosition);
        pContext.startActivity(intent);
    }

    /**
     * No gallery and no wemf_path are passed, so onCreate finds no gallery and loads it by this
     * id.
     */
    public static void startWithId(Context pContext, String pId, int pPosition)
    {
        Intent intent = new Intent(pContext, FullScreenGalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("article_image_gallery_id", pId);
        intent.putExtra("article_image_gallery_position", pPosition);
        pContext.startActivity(intent);
    }

    /**
     * Saves the state of the Activity. Use this method to save all the views states.
     *
     * @param outState The outState will be restored on onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // save the state of all the relevant views
        outState.putParcelable("article_image_gallery", gallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_article_image_gallery);
        galleryView = findViewById(R.id.gallery_view);
        galleryView.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetmetrixManager.trackInteraction();
                FullScreenGalleryActivity.this.finish();
            }
        });

        // restore the gallery when recreating the activity
        if (savedInstanceState != null && savedInstanceState.getParcelable("article_image_gallery") != null)
        {
            // Only the gallery is saved, so the page comes from the gallery itself rather than
            // from the extras.
            gallery = savedInstanceState.getParcelable("article_image_gallery");
            showGallery(gallery.getPosition());
        }
        else
        {
            Bundle extras = getIntent().getExtras();
            // Null when started by id.
            gallery = extras.getParcelable("article_image_gallery");
            if(extras.containsKey("wemf_path")) {
                wemfPath = extras.getString("wemf_path");
                // Runs only for the startWithGallery path, which always sets both extras, so
                // gallery is non-null here.
                gallery.setCopyright(wemfPath);
            }
            position = extras.getInt("article_image_gallery_position");

            // A negative page, for example -1, becomes 0.
            if(position < 0) position = 0;
            // With no gallery yet this shows nothing and tracks nothing; a gallery loaded by id is
            // shown from the response.
            showGallery(position);

            if (gallery == null)
            {
                loadGalleryById(extras.getString("article_image_gallery_id"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume after creation, which showGallery has already tracked.
        if (paused) {
            trackGallery(gallery);
            paused = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NetmetrixManager.trackInteraction();
    }

    /**
     * Requires galleryView from onCreate; a null gallery leaves the view as it is.
     */
    public final void showGallery(int pPos)
    {
        trackGallery(gallery);
        if (gallery != null)
        {
            galleryView.setArticleImageGallery(gallery);
            galleryView.goToPage(pPos);
        }
    }

    public final void loadGalleryById(String pGalleryId)
    {
        // An empty or null id loads nothing and does not show the progress holder.
        if (!StringUtils.isEmpty(pGalleryId))
        {
            findViewById(R.id.left_panel_header_progress_bar_holder).setVisibility(View.VISIBLE);

            HttpHeaders headers = new HttpHeaders();
            headers.put("Accept", "application/json");

            new HttpRequest(this, HttpClientProvider.getArticleUrl(pGalleryId), headers, new HttpResponseCallback() {
                @Override
                public void onResponse(HttpResponse pResponse)
                {
                    try
                    {
                        // Any status below 400 is parsed, e.g. 200 or 304; 404 or 500 skips
                        // straight to hiding the progress holder.
                        if (pResponse != null && pResponse.getStatusCode() < 400)
                        {
                            JSONObject articleJson = new JSONObject(pResponse.getBody());
                            JSONArray items = JsonUtils.getJSONArray(articleJson, "json");
                            // A pageProperties item only affects a gallery item that comes after
                            // it in the array.
                            String wemfPath = "";
                            for (int i = 0; i < items.length(); i++)
                            {
                                if (JsonUtils.getString(items.getJSONObject(i), "type").equals("pageProperties"))
                                {
                                    JSONObject pageProperties = JsonUtils.getJSONObject(items.getJSONObject(i), "json");
                                    wemfPath = JsonUtils.getString(pageProperties, "wemfPath");
                                }
                                if (ArticleItemType.AIT_IMAGE_GALLERY.getLabel().equals(JsonUtils.getString(items.getJSONObject(i), "type")))
                                {
                                    // The gallery is built with the wemfPath seen so far, then
                                    // shown at the page from the extras.
                                    gallery = ArticleImageGalleryBuilder.build(items.getJSONObject(i), wemfPath);
                                    showGallery(position);
                                    // If building yields null, the loop goes on to later gallery
                                    // items.
                                    if (gallery != null)
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse and lookup errors are only logged; the progress holder is still
                        // hidden below.
                        Logger2.error(TAG, e.getLocalizedMessage(), e);
                    }
                    findViewById(R.id.left_panel_header_progress_bar_holder).setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception pError)
                {
                    findViewById(R.id.left_panel_header_progress_bar_holder).setVisibility(View.GONE);
                    // Hides the progress holder first, then hands the error to the default
                    // handling.
                    super.onError(pError);
                }
            }, RequestMethod.GET);
        }
    }

    public final void trackGallery(ArticleImageGallery gallery) {
        // the gallery is not known yet while it is loaded by id
        if (gallery == null) {
            return;
        }
        String path = gallery.getCopyright();
        if(path != null && !path.equals("")){
            NetmetrixManager.trackPath(path);
        }
    }
}
