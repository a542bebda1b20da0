// Stand-in for Flutter's io.flutter.plugin.common.StandardMessageCodec (see BinaryMessenger.java):
// encodes null, Boolean, Integer (and Short/Byte), Long, Double (and Float), String, byte[], int[],
// long[], double[], List and Map, one type byte then the value; lists decode as ArrayList, maps as
// HashMap. Any other value is refused, as Flutter refuses it. No Dart reads these bytes, so the
// layout only has to agree with the decoder below.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * The tag numbers match Flutter's, but this stub has no tag 5 for big integers nor 14 for
     * float arrays.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7,
            BYTE_ARRAY = 8, INT_ARRAY = 9, LONG_ARRAY = 10, DOUBLE_ARRAY = 11, LIST = 12, MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeValue(new DataOutputStream(bytes), message);
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    /**
     * Package-private and tied to DataOutputStream here, so a subclass outside this package cannot
     * add value types the way Flutter's protected writeValue and readValueOfType allow.
     */
    void writeValue(DataOutputStream out, Object value) {
        try {
            if (value == null) {
                out.writeByte(NULL);
            } else if (value instanceof Boolean) {
                out.writeByte((Boolean) value ? TRUE : FALSE);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                out.writeByte(INT);
                out.writeInt(((Number) value).intValue());
            } else if (value instanceof Long) {
                out.writeByte(LONG);
                out.writeLong((Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                out.writeByte(DOUBLE);
                out.writeDouble(((Number) value).doubleValue());
            } else if (value instanceof CharSequence) {
                out.writeByte(STRING);
                writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
            } else if (value instanceof byte[]) {
                out.writeByte(BYTE_ARRAY);
                writeBytes(out, (byte[]) value);
            } else if (value instanceof int[]) {
                out.writeByte(INT_ARRAY);
                // Sizes go out as four fixed big-endian bytes with no alignment padding before
                // numbers or arrays, unlike Flutter's variable-length sizes and aligned values in
                // the platform's byte order.
                out.writeInt(((int[]) value).length);
                for (int v : (int[]) value) {
                    out.writeInt(v);
                }
            } else if (value instanceof long[]) {
                out.writeByte(LONG_ARRAY);
                out.writeInt(((long[]) value).length);
                for (long v : (long[]) value) {
                    out.writeLong(v);
                }
            } else if (value instanceof double[]) {
                out.writeByte(DOUBLE_ARRAY);
                out.writeInt(((double[]) value).length);
                for (double v : (double[]) value) {
                    out.writeDouble(v);
                }
            } else if (value instanceof List) {
                out.writeByte(LIST);
                out.writeInt(((List<?>) value).size());
                for (Object v : (List<?>) value) {
                    writeValue(out, v);
                }
            } else if (value instanceof Map) {
                out.writeByte(MAP);
                out.writeInt(((Map<?, ?>) value).size());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    writeValue(out, e.getKey());
                    writeValue(out, e.getValue());
                }
            } else {
                // A BigInteger or float[] lands here and is refused, while Flutter encodes both.
                throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case INT_ARRAY: {
                int[] values = new int[buffer.getInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = buffer.getInt();
                }
                return values;
            }
            case LONG_ARRAY: {
                long[] values = new long[buffer.getInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = buffer.getLong();
                }
                return values;
            }
            case DOUBLE_ARRAY: {
                double[] values = new double[buffer.getInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = buffer.getDouble();
                }
                return values;
            }
            case LIST: {
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = buffer.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
