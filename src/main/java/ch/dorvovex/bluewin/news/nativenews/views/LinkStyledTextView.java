/*
 * Text view that underlines its text while a touch is held: on press it saves the plain text and
 * shows it wrapped in <u> through Html.fromHtml, and on release or cancel it restores the saved
 * text. Only clickable views react, and the listener returns false so the view's own touch and
 * click handling still runs.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ch.dorvovex.bluewin.widget.StyledTextView;

@SuppressLint("ClickableViewAccessibility")
public class LinkStyledTextView extends StyledTextView {

    /**
     * Holds the text from the last press as a plain string, so any spans the text had are not
     * restored.
     */
    public String originalText;

    public LinkStyledTextView(Context context) {
        super(context);
        setupTouchListener();
    }

    public LinkStyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public final void setupTouchListener() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isClickable()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Saved before underlining so the release or cancel branch can put it
                            // back.
                            originalText = ((TextView) v).getText().toString();
                            ((TextView) v).setText(Html.fromHtml("<u>" + originalText + "</u>"));
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            ((TextView) v).setText(originalText);
                            break;
                        }

                    }
                }
                return false;
            }
        });
    }

    public LinkStyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }
}
