// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (see BinaryMessenger.java): a
// "listen" call through the messenger starts the stream (onListen gets a sink), "cancel" ends it.
// What the sink is given is encoded as an envelope and handed to the listener registered for the
// channel on the engine's DartExecutor (DartExecutor.setEventListener), the place of the Dart side.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        final AtomicReference<EventSink> activeSink = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            try {
                if ("listen".equals(call.method)) {
                    if (activeSink.getAndSet(null) != null) {
                        // If onCancel throws here, the catch below ends the new listen with an
                        // error reply before onListen runs; Flutter logs that failure and still
                        // starts the new stream.
                        handler.onCancel(null);
                    }
                    EventSink sink = new Sink(activeSink);
                    activeSink.set(sink);
                    handler.onListen(call.arguments, sink);
                    reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
                } else if ("cancel".equals(call.method)) {
                    if (activeSink.getAndSet(null) != null) {
                        handler.onCancel(call.arguments);
                        reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
                    } else {
                        reply.reply(StandardMethodCodec.INSTANCE.encodeErrorEnvelope("error", "No active stream to cancel", null));
                    }
                } else {
                    reply.reply(null);
                }
            } catch (RuntimeException e) {
                activeSink.set(null);
                reply.reply(StandardMethodCodec.INSTANCE.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    private final class Sink implements EventSink {
        private final AtomicReference<EventSink> activeSink;
        private boolean ended;

        Sink(AtomicReference<EventSink> activeSink) {
            this.activeSink = activeSink;
        }

        private void deliver(ByteBuffer envelope) {
            if (ended || activeSink.get() != this) {
                return;
            }
            // Events reach only a DartExecutor's listener and are dropped on any other messenger,
            // where Flutter sends them on the channel through whatever messenger it was given.
            if (messenger instanceof DartExecutor) {
                ((DartExecutor) messenger).deliverEvent(name, envelope);
            }
        }

        @Override
        public void success(Object event) {
            deliver(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(event));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            deliver(StandardMethodCodec.INSTANCE.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
        }

        @Override
        public void endOfStream() {
            deliver(null);
            ended = true;
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
