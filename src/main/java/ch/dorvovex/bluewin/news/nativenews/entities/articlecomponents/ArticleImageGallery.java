package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleImageGalleryView;

import java.util.ArrayList;
import java.util.List;

public class ArticleImageGallery extends ArticleComponent implements Parcelable {

    public String title;
    public String subtitle;
    public List<ArticleImage> images;
    public String copyright;
    public int position;
    public boolean expanded;
    /**
     * -1 means no id has been set; ImageGalleryPositionChangeReceiver skips broadcasts whose
     * gallery id is -1, so a gallery keeping this value gets no position updates.
     */
    public int id = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        // Each ArticleImage in the list is itself Parcelable, so writeList stores it together with
        // its class name.
        dest.writeList(images);
        dest.writeString(copyright);
        dest.writeInt(position);
        dest.writeInt(id);
        // Parcel has no boolean writer used here, so expanded is stored as the byte 1 or 0 and
        // read back with != 0.
        dest.writeByte((byte)(expanded?1:0));
    }

    public static final Parcelable.Creator<ArticleImageGallery> CREATOR = new Parcelable.Creator<ArticleImageGallery>() {
        public ArticleImageGallery createFromParcel(Parcel in) {
            return new ArticleImageGallery(in);
        }

        public ArticleImageGallery[] newArray(int size) {
            return new ArticleImageGallery[size];
        }
    };

    private ArticleImageGallery(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        images = new ArrayList<ArticleImage>();
        // The list is created first because readList fills an existing list; ArticleImage's class
        // loader lets it rebuild the ArticleImage items.
        in.readList(images,ArticleImage.class.getClassLoader());
        copyright = in.readString();
        position = in.readInt();
        id = in.readInt();
        expanded = in.readByte() != 0;
    }

    public ArticleImageGallery(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleImageGalleryView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleImageGalleryView(context, this);
    }

    @Override
    public void bindView(View v) {
        if (v != null) {
            ArticleImageGalleryView imageGalleryView = (ArticleImageGalleryView) v;
            imageGalleryView.setArticleImageGallery(this);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImages(List<ArticleImage> images) {
        this.images = images;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Clamps position into 0 .. images.size()-1: with 5 images, a stored -2 gives 0, 7 gives 4 and
     * 3 stays 3.
     */
    public int getPosition() {
        int result = position;
        if(result < 0){
            result = 0;
        }
        if(result > images.size()-1){
            result = images.size()-1;
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public List<ArticleImage> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getCopyright() {
        return copyright;
    }

    public boolean isExpanded() {
        return expanded;
    }

}
