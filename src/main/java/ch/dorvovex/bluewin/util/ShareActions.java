/*
 * Static helpers that copy, open or share an article link and report each outcome through
 * FirebaseTracker. shareWithChooser builds a plain-text ACTION_SEND intent; on API 22 and later it
 * hands the chooser a PendingIntent so that ShareReceiver learns the picked component and tracks
 * it with the link, while older versions track at once without a target. copyToClipboard catches
 * any failure and reports it through its return value and an optional toast.
 */
package ch.dorvovex.bluewin.util;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.tracking.firebase.FirebaseTracker;
import ch.dorvovex.common.tracking.firebase.ShareType;

import com.fsck.k9.R;

@SuppressLint("DefaultLocale")
public class ShareActions {
   
    /**
     * Returns true only when the clip was set and the share was tracked; any exception on the way,
     * the tracker's included, gives false and, if isShowToast, the failure toast.
     */
    public static boolean copyToClipboard(Context context, String text, boolean isShowToast) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);

            if(isShowToast) {
                String toastText = context.getString(R.string.article_share_copy_valid);
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }

            FirebaseTracker.getInstance().trackShare(text, ShareType.Finished, "CopyUrlToClipboard");

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            if(isShowToast) {
                String toastText = context.getString(R.string.article_share_copy_not_valid);
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * With no subject or body, the shared text is the raw link as given, not passed through
     * formatUrl.
     */
    public static void shareArticle(Context context, String articleLink) {
        shareWithChooser(context, null, null, articleLink);
    }

    public static void openInExternalBrowser(Context context, String articleLink) {
        // Tracking runs only after startActivity returns, so if no activity can handle the view
        // intent and startActivity throws, nothing is tracked.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpClientProvider.formatUrl(articleLink)));
        context.startActivity(i);

        FirebaseTracker.getInstance().trackShare(articleLink, ShareType.Finished, "OpenInExternalBrowser");
    }

    public static void shareWithChooser(Context context, String subject, String shareBody, String articleLink) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        // Body and link are joined by a blank line: body "Read this" with link L gives "Read
        // this\n\n" followed by formatUrl(L). A link alone goes in unformatted, and with neither
        // no EXTRA_TEXT is set.
        if (shareBody != null && articleLink != null) {
            intent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n" + HttpClientProvider.formatUrl(articleLink));

        } else if (shareBody != null) {
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);

        } else if (articleLink != null) {
            intent.putExtra(Intent.EXTRA_TEXT, articleLink);
        }

        // Only from API 22 can the chooser report its target through an IntentSender; below that,
        // the share is tracked as finished without receiver right away, before the user picks
        // anything.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent i = new Intent(context, ShareReceiver.class);
            i.putExtra("ARTICLE_URL", articleLink);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one PendingIntent,
            // replacing its ARTICLE_URL with the latest link. It is mutable so that the chooser can
            // add the chosen component; from Android 12 on, the mutability must be stated.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            context.startActivity(Intent.createChooser(intent, "", pi.getIntentSender()));

        } else {
            context.startActivity(Intent.createChooser(intent, ""));

            FirebaseTracker.getInstance().trackShareWithoutTarget(articleLink, ShareType.FinishedWithoutReceiver);
        }
    }

    public static class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String actLabel = "";
            try {
                // A missing extras bundle or chosen component throws here and leaves the label
                // empty; a class name longer than 100 characters is cut to its first 99.
                actLabel = ((ComponentName) bundle.get(Intent.EXTRA_CHOSEN_COMPONENT)).getClassName();
                if (actLabel.length() > 100) {
                    actLabel = actLabel.substring(0, 99);
                }
            } catch (Exception e) {
                //ignore
            }

            String link = "";
            try {
                // String.valueOf turns a missing ARTICLE_URL into the text "null" instead of
                // throwing; only a missing bundle reaches the catch and keeps the empty string.
                link = String.valueOf(bundle.get("ARTICLE_URL"));
            } catch (Exception e) {
                //ignore
            }

            FirebaseTracker.getInstance().trackShare(link, ShareType.Finished, actLabel);
        }
    }
}
