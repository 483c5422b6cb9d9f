/*
 * A LinearLayout that inflates the selector_dot layout into itself and exposes the ImageView with
 * id pageSelectorDot through a public field and getImageView.
 */
package ch.dorvovex.bluewin.widget.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fsck.k9.R;

public class ImageSelectorView extends LinearLayout {

    public ImageView imageView;

    public ImageSelectorView(Context context) {
        super(context);
        initView(context);
    }

    public ImageSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors run this; if the inflated layout lacks that id, imageView stays null and
     * getImageView returns null.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.selector_dot, this);
        imageView = findViewById(R.id.pageSelectorDot);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
