/*
 * A settings screen with two switches for the climate challenge feature: one turns the feature on
 * or off, and the other allows uploads over cellular data. In onCreate both switches read their
 * starting state from the shared ClimateChallengeManager instance, and every change is written
 * straight back to it. The cellular switch can only be used while the feature is enabled. The
 * toolbar's home button closes the screen and is drawn as a close icon when the launching intent
 * asks for it.
 */
package ch.dorvovex.mail.email.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.dorvovex.common.climatechallenge.ClimateChallengeManager;
import ch.dorvovex.common.utils.ScreenUtils;
import ch.dorvovex.mail.R;
import ch.dorvovex.mail.base.BluewinBaseActivity;
import ch.dorvovex.mail.email.settings.domain.ClimateChallengeView;
import ch.dorvovex.mail.email.settings.presentation.ClimateChallengePresenter;

public class ClimateChallengeSettingsActivity extends BluewinBaseActivity<ClimateChallengePresenter> implements ClimateChallengeView {

    /**
     * createIntent writes this intent extra key and isCloseButtonShown reads it.
     */
    public static String showCloseButtonExtra = "showCloseButton";

    public static Intent createIntent(Context context, boolean showCloseButton) {
        Intent intent = new Intent(context, ClimateChallengeSettingsActivity.class);

        intent.putExtra(ClimateChallengeSettingsActivity.showCloseButtonExtra, showCloseButton);

        return intent;
    }

    @BindView(R.id.id_climate_challenge_enable_switch)
    public Switch mClimateChallengeSwitch;

    @BindView(R.id.id_climate_challenge_cellular_upload_switch)
    public Switch mCellularUploadSwitch;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    public ClimateChallengeManager climateChallenge;

    @Override
    public void setupToolbar() {
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.scc_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This only replaces the up arrow's icon; pressing it still finishes the activity in
        // onOptionsItemSelected.
        if (isCloseButtonShown()) {
            Drawable closeIcon = ScreenUtils.getCloseDrawable(getResources());
            getSupportActionBar().setHomeAsUpIndicator(closeIcon);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_climate_challenge_settings_layout);
        // This must follow setContentView and come before any switch is used, since the bound
        // fields stay null until then.
        ButterKnife.bind(this);

        climateChallenge = ClimateChallengeManager.getInstance();
        boolean enabled = climateChallenge.isEnabled(this);
        mClimateChallengeSwitch.setChecked(enabled);
        // The listener is attached after setChecked, so restoring the stored state does not call
        // applyClimateChallenge.
        mClimateChallengeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            applyClimateChallenge(isChecked);
        });

        boolean cellularUploadEnabled = climateChallenge.isCellularUploadEnabled();
        mCellularUploadSwitch.setChecked(cellularUploadEnabled);
        // This mirrors the main switch: cellular upload can only be changed while the feature is
        // enabled, though its checked value is kept either way.
        mCellularUploadSwitch.setEnabled(enabled);
        mCellularUploadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            climateChallenge.setCellularUploadEnabled(isChecked);
        });

        // This tells the manager that the settings screen was opened, passing this activity, once
        // both switches are wired.
        climateChallenge.onSettingsOpened(this);
    }

    /**
     * Saves the new state in the manager and enables or disables the cellular switch to match,
     * leaving the stored cellular setting unchanged.
     */
    public final void applyClimateChallenge(boolean isChecked) {
        climateChallenge.setEnabled(this, isChecked);

        mCellularUploadSwitch.setEnabled(isChecked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final boolean isCloseButtonShown() {
        Intent intent = getIntent();
        // This defaults to false when the activity is started without the extra, which keeps the
        // normal up arrow.
        return intent.getBooleanExtra(showCloseButtonExtra, false);
    }

    @Override
    public ClimateChallengePresenter createPresenter() {
        return new ClimateChallengePresenter(this);
    }
}
