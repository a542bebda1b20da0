// Stand-in for Flutter's io.flutter.plugin.common.FlutterException (see BinaryMessenger.java):
// an error envelope, as StandardMethodCodec.decodeEnvelope throws it.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
