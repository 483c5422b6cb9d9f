package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleImageView;

public class ArticleImage extends ArticleComponent implements Parcelable {

	public String caption;
	public String copyright;
	public String imageUrl;
	public int width;
	public int height;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(caption);
		dest.writeString(imageUrl);
		dest.writeString(copyright);
		dest.writeInt(width);
		dest.writeInt(height);
	}
	
	public static final Parcelable.Creator<ArticleImage> CREATOR = new Parcelable.Creator<ArticleImage>() {
		public ArticleImage createFromParcel(Parcel in) {
			return new ArticleImage(in);
		}

		public ArticleImage[] newArray(int size) {
			return new ArticleImage[size];
		}
	};

	/**
	 * Reads the values back in the order writeToParcel wrote them, so any field added there must
	 * be read here at the same position.
	 */
	private ArticleImage(Parcel in) {
		caption = in.readString();
		imageUrl = in.readString();
		copyright = in.readString();
		width = in.readInt();
		height = in.readInt();
	}
	
	public ArticleImage(){
		
	}
	
	@Override
	public Class<?> getViewClass() {
		return ArticleImageView.class;
	}

	@Override
	public View createView(Context context) {
		return new ArticleImageView(context, this);
	}

	/**
	 * Same as createView(Context), but passes withBottomMargin on to the ArticleImageView
	 * constructor.
	 */
	public View createView(Context context, boolean withBottomMargin) {
		return new ArticleImageView(context, this, withBottomMargin);
	}

	@Override
	public void bindView(View v) {
		if (v != null) {
			// A non-null view must be an ArticleImageView, or the cast throws ClassCastException;
			// a null view is ignored.
			ArticleImageView imageView = (ArticleImageView) v;
			imageView.setArticleImage(this);
		}
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getCaption() {
		return caption;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
