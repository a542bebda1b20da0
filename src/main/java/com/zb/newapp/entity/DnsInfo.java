/*
 * Holds a name/value pair as two strings, with getters, setters and a toString that prints both in
 * quotes; nothing is defaulted, so unset fields read as null.
 */
package com.zb.newapp.entity;

public class DnsInfo {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        return "DnsInfo{" +
                "Name='" + Name + '\'' +
                ", Value='" + Value + '\'' +
                '}';
    }
}
