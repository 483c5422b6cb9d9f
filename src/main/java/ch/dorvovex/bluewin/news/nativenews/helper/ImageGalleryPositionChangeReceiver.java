/*
 * Passes image-gallery position changes between components through the app-local
 * LocalBroadcastManager. A sender calls sendPositionChange with a position and gallery id; each
 * receiver created by register gets the broadcast in onReceive and forwards it to its
 * PositionChangeListener. Listeners must call unregister when done, as register ties the receiver
 * to the application context's broadcast manager.
 */
package ch.dorvovex.bluewin.news.nativenews.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.dorvovex.common.AppContextHolder;

public class ImageGalleryPositionChangeReceiver extends BroadcastReceiver {
    /**
     * Extra keys and the action string are shared by sender and receivers; changing one side alone
     * breaks delivery.
     */
    public static String positionKey = "IMAGE_GALLERY_POSITON_KEY";
    public static String galleryIdKey = "IMAGE_GALLERY_ID_KEY";

    public static String changeIntentFilter = "IMAGE_GALLERY_POSITION_CHANGE_INTENT_FILTER";

    public final PositionChangeListener listener;

    public interface PositionChangeListener {
        void onPositionChanged(int position, int id);
    }

    /**
     * Broadcasts the new position of the image gallery with the given id.
     */
    public static void sendPositionChange(Context context, int position, int id){
        // The broadcast carries the position and id as int extras under the keys above, with
        // changeIntentFilter as its action.
        Intent publishIntent = new Intent(changeIntentFilter);
        publishIntent.putExtra(positionKey, position);
        publishIntent.putExtra(galleryIdKey, id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(publishIntent);
    }

    public ImageGalleryPositionChangeReceiver(PositionChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default for a missing extra, so a broadcast lacking either value, or carrying
        // -1 in either, is dropped without calling the listener.
        int position = intent.getIntExtra(positionKey, -1);
        int galleryId = intent.getIntExtra(galleryIdKey, -1);
        if(position != -1 && galleryId != -1){
            listener.onPositionChanged(position, galleryId);
        }
    }

    /**
     * Registers with the application context taken from AppContextHolder, so the receiver does not
     * hold an Activity; the caller keeps the returned receiver to unregister it later.
     */
    public static ImageGalleryPositionChangeReceiver register(ImageGalleryPositionChangeReceiver.PositionChangeListener listener){
        ImageGalleryPositionChangeReceiver receiver = new ImageGalleryPositionChangeReceiver(listener);
        IntentFilter intentFilter = new IntentFilter(changeIntentFilter);
        LocalBroadcastManager.getInstance(AppContextHolder.instance.getApplicationContext()).registerReceiver(receiver, intentFilter);
        return receiver;
    }

    /**
     * Exceptions from unregistering are swallowed, so calling this on a receiver that is not
     * registered does nothing visible.
     */
    public void unregister(){
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.instance.getApplicationContext()).unregisterReceiver(this);
        }catch(Exception e){
            //ignore
        }
    }

}
