/*
 * Holds a language's name, its local name and an int code. The only constructor sets all three, so
 * the field defaults of empty strings and 2 never survive construction.
 */
package com.zb.newapp.entity;

public class LanguageData {
    String name = "";
    String name_local = "";
    int language = 2;

    public LanguageData(String name, String name_local, int language) {
        this.name = name;
        this.name_local = name_local;
        this.language = language;
    }

    public String toString() {
        return "LanguageData{name='" + this.name + '\'' + ", name_local='" + this.name_local + '\'' + ", language=" + this.language + '}';
    }
}
