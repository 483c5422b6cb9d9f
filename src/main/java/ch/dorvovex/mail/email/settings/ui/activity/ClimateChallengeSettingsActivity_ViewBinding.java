/*
 * Sets the activity's two switches and toolbar from a root view in the constructor, and unbind
 * sets those fields back to null. unbind works only once for each instance.
 */
package ch.dorvovex.mail.email.settings.ui.activity;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.dorvovex.mail.R;

public class ClimateChallengeSettingsActivity_ViewBinding implements Unbinder {
  public ClimateChallengeSettingsActivity target;

  public ClimateChallengeSettingsActivity_ViewBinding(ClimateChallengeSettingsActivity target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has the wrong type, and the quoted field
    // name goes into that error.
    target.mClimateChallengeSwitch = Utils.findRequiredViewAsType(source, R.id.id_climate_challenge_enable_switch, "field 'mClimateChallengeSwitch'", Switch.class);
    target.mCellularUploadSwitch = Utils.findRequiredViewAsType(source, R.id.id_climate_challenge_cellular_upload_switch, "field 'mCellularUploadSwitch'", Switch.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ClimateChallengeSettingsActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClimateChallengeSwitch = null;
    target.mCellularUploadSwitch = null;
    target.mToolbar = null;
  }
}
