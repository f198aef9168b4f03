package com.pelderia.play.deal4u.Models;

/**
 * A category as the server sends it; localID is the row id in the local CATEGORIES table.
 */
public class Categories {
    private int id;
    private String name;
    private int localID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }
}
