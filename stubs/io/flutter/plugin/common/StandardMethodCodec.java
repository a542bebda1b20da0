// Stand-in for Flutter's io.flutter.plugin.common.StandardMethodCodec (see BinaryMessenger.java):
// a method call is its name then its arguments; an envelope is 0 + result, or 1 + code, message, details.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    /**
     * The message codec is fixed here; Flutter's class takes it as a constructor argument.
     */
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    private ByteBuffer write(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object value : values) {
            codec.writeValue(out, value);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        return write(methodCall.method, methodCall.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        Object method = codec.readValue(methodCall);
        Object arguments = codec.readValue(methodCall);
        if (!(method instanceof String) || methodCall.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // The flag is encoded as a typed Integer, not as the single raw byte Flutter writes, so
        // these envelopes differ from Flutter's bytes.
        return write(0, result);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return write(1, errorCode, errorMessage, errorDetails);
    }

    public Object decodeEnvelope(ByteBuffer envelope) {
        Object flag = codec.readValue(envelope);
        if (Integer.valueOf(0).equals(flag)) {
            Object result = codec.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (Integer.valueOf(1).equals(flag)) {
            Object code = codec.readValue(envelope);
            Object message = codec.readValue(envelope);
            Object details = codec.readValue(envelope);
            if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }
}
