// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragment: the same host as
// FlutterActivity.java in a fragment. onAttach makes the engine (with getFlutterShellArgs), attaches
// it to the activity and calls configureFlutterEngine; the view is empty (no Dart draws) but for
// the platform views Dart asks for;
// onDetach destroys the engine. The builder's route and render mode travel in the arguments.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

/**
 * Unlike Flutter's fragment, which builds a SurfaceView or TextureView from the render mode in its
 * arguments, this one never reads that mode and shows a plain FrameLayout either way.
 */
public class FlutterFragment extends Fragment {
    protected static final String ARG_INITIAL_ROUTE = "initial_route";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_FLUTTER_INITIALIZATION_ARGS = "initialization_args";

    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flutterEngine = new FlutterEngine(context, getFlutterShellArgs().toArray());
        flutterEngine.attachToActivity(getActivity());
        configureFlutterEngine(flutterEngine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flutterView = new FrameLayout(inflater.getContext());
        flutterEngine.getPlatformViewsController().attachToView(flutterView);
        return flutterView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (flutterEngine != null) {
            flutterEngine.getPlatformViewsController().detachFromView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterEngine != null) {
            flutterEngine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterShellArgs getFlutterShellArgs() {
        String[] args = getArguments() == null ? null : getArguments().getStringArray(ARG_FLUTTER_INITIALIZATION_ARGS);
        return new FlutterShellArgs(args != null ? args : new String[0]);
    }

    public String getInitialRoute() {
        return getArguments() == null ? null : getArguments().getString(ARG_INITIAL_ROUTE);
    }

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private String initialRoute = "/";
        private RenderMode renderMode = RenderMode.surface;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                // Only route and render mode are stored; Flutter's builder also stores shell
                // arguments, entrypoint and transparency mode, so getFlutterShellArgs gives an
                // empty list for a fragment built here.
                Bundle args = new Bundle();
                args.putString(ARG_INITIAL_ROUTE, initialRoute);
                args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
