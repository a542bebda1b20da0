// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger.
// No Dart runs, so a message sent on a channel (MethodChannel.invokeMethod, or a test acting as
// Dart) goes straight to the handler the project registered on that channel name, and its reply
// comes back to the sender (once: a second reply throws, as in Flutter); with no handler the reply
// is null (notImplemented). Events from an EventChannel sink go to the listener set here with
// setEventListener, the place of Dart's stream listener. A handler set with setDartMessageHandler
// is Dart's own on a channel: what is sent on the channel then goes to it, and Dart's calls to the
// app's handler there go through fromDart().
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private AssetManager assetManager;
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.EventSink> eventListeners = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    public DartExecutor(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, final BinaryReply callback) {
        BinaryMessageHandler dart = dartHandlers.get(channel);
        deliver(dart != null ? dart : handlers.get(channel), message, callback);
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, final BinaryReply callback) {
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        final AtomicBoolean done = new AtomicBoolean();
        handler.onMessage(message, reply -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (callback != null) {
                callback.reply(reply);
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Sets (or with null removes) Dart's handler on a channel. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** The messenger Dart sends with: its messages go to the app's handler on the channel. */
    public BinaryMessenger fromDart() {
        return new BinaryMessenger() {
            @Override
            public void send(String channel, ByteBuffer message) {
                send(channel, message, null);
            }

            @Override
            public void send(String channel, ByteBuffer message, BinaryReply callback) {
                deliver(handlers.get(channel), message, callback);
            }

            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
                setDartMessageHandler(channel, handler);
            }
        };
    }

    /** Sets (or with null removes) the listener that receives what the channel's EventSink is given. */
    public void setEventListener(String channel, EventChannel.EventSink listener) {
        if (listener == null) {
            eventListeners.remove(channel);
        } else {
            eventListeners.put(channel, listener);
        }
    }

    /** Hands an EventSink's envelope (null for end of stream) to the channel's listener, if any. */
    public void deliverEvent(String channel, ByteBuffer envelope) {
        EventChannel.EventSink listener = eventListeners.get(channel);
        if (listener == null) {
            return;
        }
        if (envelope == null) {
            listener.endOfStream();
            return;
        }
        Object event;
        try {
            event = StandardMethodCodec.INSTANCE.decodeEnvelope(envelope);
        } catch (FlutterException e) {
            listener.error(e.code, e.getMessage(), e.details);
            return;
        }
        listener.success(event);
    }
}
