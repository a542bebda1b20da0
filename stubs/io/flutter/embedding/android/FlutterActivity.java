// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity: the engine is a host and no
// Dart runs. onCreate makes a new FlutterEngine (with getFlutterShellArgs), attaches it to this
// activity, lets configureFlutterEngine add the plugins, and shows an empty view where Flutter would
// draw (holding the platform views Dart asks for); activity results go to the plugins' listeners; onDestroy detaches and destroys the engine.
// Back finishes the activity (Flutter would first offer it to the Dart navigator).
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

public class FlutterActivity extends Activity {
    static final String EXTRA_INITIAL_ROUTE = "route";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("transparent".equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        flutterEngine = new FlutterEngine(this, getFlutterShellArgs().toArray());
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        flutterEngine.getPlatformViewsController().attachToView(flutterView);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    protected FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterShellArgs getFlutterShellArgs() {
        return FlutterShellArgs.fromIntent(getIntent());
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = "/";

        protected NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(EXTRA_INITIAL_ROUTE, initialRoute)
                    .putExtra(EXTRA_BACKGROUND_MODE, "opaque");
        }
    }
}
