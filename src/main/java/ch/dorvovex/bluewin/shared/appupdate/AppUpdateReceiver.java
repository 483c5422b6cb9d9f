package ch.dorvovex.bluewin.shared.appupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.dorvovex.common.AppContextHolder;

import com.fsck.k9.R;

/**
 * AppUpdateReceiver informs the user that an app update is needed.
 * It will do so by displaying a dialog which enables the user to launch the market app or to cancel the dialog.
 *
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    /**
     * The dialog and the store intents use this activity, not the broadcast context.
     */
    public final AppCompatActivity activity;
    /**
     * Built lazily on the first broadcast and reused, so repeated broadcasts never stack dialogs.
     */
    public Dialog updateDialog;
    //holds info about already registered state
    public boolean registered = false;

    /**
     * Instantiates the AppUpdateReceiver with a reference to the parent activity.
     */
    public AppUpdateReceiver(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Unregisters the receiver from the local broadcast manager.
     */
    public void unregister() {
        // Any exception is swallowed, leaving registered unchanged.
        try{
            // Must go through the same application-context LocalBroadcastManager as register().
            LocalBroadcastManager.getInstance(AppContextHolder.instance.getApplicationContext()).unregisterReceiver(this);
            registered = false;
        }catch (Exception e){
            //ignored
        }
    }

    /**
     * Gets called when an app update intent has been broadcasted.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //abort if activity is finishing
        if(activity.isFinishing()){
            // No dialog is built or shown for a finishing activity.
            return;
        }

        //instantiate update dialog on initial call
        if(updateDialog == null) {
            //build the dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(activity.getResources().getString(R.string.lbl_need_update_title));
            dialogBuilder.setMessage(activity.getResources().getString(R.string.lbl_need_update_text));
            dialogBuilder.setPositiveButton(activity.getResources().getString(R.string.lbl_need_update_ok_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    String packageName = activity.getPackageName();

                    //launch google play app page
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) { //fallback, open it using HTTP URL
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
            dialogBuilder.setNegativeButton(activity.getResources().getString(R.string.lbl_need_update_cancel_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            //create the dialog
            updateDialog = dialogBuilder.create();
        }

        //show update dialog if not already
        if(!updateDialog.isShowing()){
            updateDialog.show();
        }
    }

    /**
     * Static helper method which instantiates and registers the AppUpdateReceiver. A new instance is created on each call.
     */
    public static AppUpdateReceiver createAndRegister(AppCompatActivity activity){
        // The caller must keep the returned instance to unregister it later; each call adds
        // another receiver.
        AppUpdateReceiver result = new AppUpdateReceiver(activity);
        result.register();
        return result;
    }

    /**
     * Helper method which registers the AppUpdateReceiver with the LocalBroadcastManager.
     */
    public void register(){
        // The flag stops the same instance from being registered twice.
        if( !registered ) {
            registered = true;
            // Only local broadcasts with the action show_update_filter reach this receiver.
            LocalBroadcastManager.getInstance(AppContextHolder.instance.getApplicationContext()).registerReceiver(this,
                    new IntentFilter("show_update_filter"));
        }
    }
}
