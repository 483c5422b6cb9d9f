package ch.dorvovex.mail.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: once the subclass's onCreate has set its layout and bound its views,
 * it creates the screen's presenter and sets up the toolbar.
 */
public abstract class BluewinBaseActivity<P> extends AppCompatActivity {

    public P presenter;

    public abstract P createPresenter();

    public abstract void setupToolbar();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenter = createPresenter();
        setupToolbar();
    }
}
