package ch.dorvovex.bluewin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ch.dorvovex.common.httpclient.HttpClientProvider;
import standin.AdmeiraConfigStandIn;
import standin.BackendStandIn;
import standin.MelsadexServerStandIn;
import tv.melsadex.network.NetworkFactory;

/**
 * Starts the app under Robolectric and launches one activity, given by class name:
 * mvn test -Dtest=StartApp -Dactivity=... [-Dextras=key=value,flag=true]
 * Writes target/start/SimpleName.png and prints the activity's visible text. Not part of the test run.
 * The back-end, the Admeira config server and the native-ad vendor's servers are local stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Before the Application starts, as it loads the Admeira config. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        HttpClientProvider.baseUrl = BackendStandIn.start().url();
        System.setProperty(BluewinApplication.ADMEIRA_SERVER_PROPERTY, AdmeiraConfigStandIn.start().url());
        System.setProperty(NetworkFactory.SERVER_PROPERTY, MelsadexServerStandIn.start().url());
    }

    @Test
    public void start() throws Exception {
        // Fails with ClassNotFoundException or ClassCastException if the property does not name an
        // Activity subclass.
        Class<? extends Activity> activityClass = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        String extras = System.getProperty("extras", "");
        // Splits pairs on commas. For example, "id=7,flag=true" gives a String extra id="7" and a
        // boolean extra flag=true. An empty property gives no extras.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            // The limit of 2 keeps any further "=" inside the value, so "q=a=b" gives the key "q"
            // and the value "a=b".
            String[] keyValue = pair.split("=", 2);
            if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
                intent.putExtra(keyValue[0], Boolean.parseBoolean(keyValue[1]));
            } else {
                intent.putExtra(keyValue[0], keyValue[1]);
            }
        }
        // The manifest's App Startup provider, as the app's process starts on a device (Robolectric installs none).
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fsck.k9.androidx-startup");
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // decor view has been laid out and has a size.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs work the activity posted to the main thread while it started, so the rendered
        // screen includes it.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size in pixels, with 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + activityClass.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG compression is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getName() + " in " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Visible text:");
        printText(root);
    }

    /**
     * Walks the view tree depth-first and prints non-empty TextView text in tree order. isShown()
     * is false when the view or any ancestor is not visible, so whole hidden subtrees are skipped.
     */
    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
