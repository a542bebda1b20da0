/*
 * Describes one key press: either delete, or input carrying a string value. The String constructor
 * always sets input. The KEY_TYPE constructor leaves value null.
 */
package com.zb.newapp.entity;

public class KeyButtonEvent {
    private KEY_TYPE keyType;
    private String value;

    public KeyButtonEvent(KeyButtonEvent.KEY_TYPE keyType) {
        this.keyType = keyType;
    }

    public KeyButtonEvent(String value) {
        this.keyType = KeyButtonEvent.KEY_TYPE.input;
        this.value = value;
    }

    public KEY_TYPE getKeyType() {
        return this.keyType;
    }

    public String getValue() {
        return this.value;
    }

    public void setKeyType(KEY_TYPE keyType) {
        this.keyType = keyType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public enum KEY_TYPE {
        input(0), delete(1);

        private final int value;

        KEY_TYPE(int value) {
            this.value = value;
        }

        /**
         * Only 1 maps to delete. Every other code, such as 0, 2 or -1, maps to input.
         */
        public static KeyButtonEvent.KEY_TYPE create(int value) {
            if (value != 1) {
                return input;
            }
            return delete;
        }

        public int getValue() {
            return this.value;
        }
    }
}
