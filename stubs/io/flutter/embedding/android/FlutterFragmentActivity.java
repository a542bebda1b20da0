// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragmentActivity: the same host as
// FlutterActivity.java (new engine in onCreate, configureFlutterEngine, activity results to the
// plugins, engine destroyed in onDestroy), on a FragmentActivity.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("transparent".equals(getIntent().getStringExtra(FlutterActivity.EXTRA_BACKGROUND_MODE))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        flutterEngine = new FlutterEngine(this, FlutterShellArgs.fromIntent(getIntent()).toArray());
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        // The content view is an empty frame; Flutter puts a FlutterFragment with its rendering
        // view there, so no Flutter UI appears here.
        setContentView(new FrameLayout(this));
    }

    /**
     * The empty body adds no plugins, unlike Flutter, whose default registers the app's generated
     * plugins on the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    protected FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterFragmentActivity> activityClass;
        private String initialRoute = "/";

        protected NewEngineIntentBuilder(Class<? extends FlutterFragmentActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(FlutterActivity.EXTRA_INITIAL_ROUTE, initialRoute)
                    .putExtra(FlutterActivity.EXTRA_BACKGROUND_MODE, "opaque");
        }
    }
}
