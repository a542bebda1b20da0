/*
 * Persists a record of five Strings (id, name, local name, code, English name) as a Realm object,
 * with every getter and setter going through the realmGet$/realmSet$ pair for its field. Beyond
 * plain storage, the only logic is the "" defaults set in the constructor and a fixed-format
 * toString.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class Country extends RealmObject {
    private String id;
    private String name;
    private String localName;
    private String code;
    private String englishName;

    public Country() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every field starts as "" rather than null, so getters and toString on a fresh instance
        // return no null unless a setter stores one. These writes run after the RealmObjectProxy
        // branch above.
        realmSet$id("");
        realmSet$name("");
        realmSet$localName("");
        realmSet$code("");
        realmSet$englishName("");
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getEnglishName() {
        return realmGet$englishName();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getLocalName() {
        return realmGet$localName();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Setters store the value as given, null or "" included, with no trimming or checks.
     */
    public void setCode(String code) {
        realmSet$code(code);
    }

    public void setEnglishName(String englishName) {
        realmSet$englishName(englishName);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLocalName(String localName) {
        realmSet$localName(localName);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public String toString() {
        // Fields are joined in a fixed order with a trailing " | "; e.g. id "1", name "A" and the
        // rest at their "" default give "id=1 name=A localName= code= englishName= | ", while a
        // field set to null prints as "null".
        return "id=" + realmGet$id() + " name=" + realmGet$name() + " localName=" + realmGet$localName() + " code=" + realmGet$code() + " englishName="
                + realmGet$englishName() + " | ";
    }


    /**
     * The realmGet$/realmSet$ methods read and write the fields directly; the public accessors
     * rely on them rather than on the fields.
     */
    public String realmGet$code() {
        return code;
    }

    public String realmGet$englishName() {
        return englishName;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$localName() {
        return localName;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$code(String code) {
        this.code = code;
    }

    public void realmSet$englishName(String englishName) {
        this.englishName = englishName;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$localName(String localName) {
        this.localName = localName;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }


}
