package ch.dorvovex.bluewin.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen the app's activities extend.
 */
public class BaseActivity extends AppCompatActivity {
}
