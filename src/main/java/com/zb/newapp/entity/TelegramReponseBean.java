/*
 * Serializable value holder for an account profile: id, first and last name, username, photo URL,
 * an auth date and a hash, all kept as strings. It can be built empty and filled through setters,
 * or filled in one step through the seven-argument constructor. Accessor names mirror the
 * underscore field names, as in getFirst_name, rather than camelCase.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

public class TelegramReponseBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 8329739586728107847L;

    private String id;
    private String first_name;
    private String last_name;
    private String auth_date;
    private String hash;
    private String photo_url;
    private String username;

    /**
     * Leaves every field null until its setter is called.
     */
    public TelegramReponseBean() {
    }

    public String getAuth_date() {
        return auth_date;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getUsername() {
        return username;
    }

    public void setAuth_date(String auth_date) {
        this.auth_date = auth_date;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints all seven fields, hash included, so the text carries every value the object
        // holds.
        return "TelegramReponseBean{" +
                "id='" + id + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", auth_date='" + auth_date + '\'' +
                ", hash='" + hash + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", username='" + username + '\'' +
                '}';
    }

    /**
     * Arguments are assigned in declaration order. Since all seven are Strings, passing two of
     * them in swapped order still compiles.
     */
    public TelegramReponseBean(String id, String first_name, String last_name, String auth_date, String hash, String photo_url, String username) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.auth_date = auth_date;
        this.hash = hash;
        this.photo_url = photo_url;
        this.username = username;
    }
}
