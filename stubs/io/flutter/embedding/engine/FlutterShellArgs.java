// Stand-in for Flutter's io.flutter.embedding.engine.FlutterShellArgs: the engine's start
// arguments. The engine is a host here and starts no Dart VM, so they are only kept.
package io.flutter.embedding.engine;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlutterShellArgs {
    private final List<String> args;

    public FlutterShellArgs(String[] args) {
        this.args = new ArrayList<>(Arrays.asList(args));
    }

    /** Flutter reads its debug flags (trace-startup, ...) from the intent; the app sets none. */
    public static FlutterShellArgs fromIntent(Intent intent) {
        return new FlutterShellArgs(new String[0]);
    }

    public void add(String arg) {
        args.add(arg);
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
