/*
 * A plain bean that fastjson fills through its setters; a field missing from the JSON keeps its
 * default, 0 for version and null for entry.
 */
package com.quavalin.cs;

/**
 * The game's init config, the JSON at the init URL, read with fastjson: the version of the game's
 * resources on the server and the URL of the game's entry page.
 */
public class AppVars {
    private int version;
    private String entry;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
