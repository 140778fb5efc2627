package com.mimevan.api;

/**
 * A favourite number, stored natively. The link is the id of the phone book contact it belongs to.
 */
public class FavoriteEntry extends Entity {
    private String id;
    private String phone;
    private String name;
    private String link;

    public FavoriteEntry(String id, String phone, String name, String link) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
