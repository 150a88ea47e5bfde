/*
 * Holds the version, urgent-update flag, app link, and a what's-new title, description and item
 * list.
 */
package ru.zaldavan.model;

public class RunModel {

    public String version;
    public boolean urgentUpdate;
    public String link_app;
    public WhatNew whatNew;

    public static class WhatNew {
        public String title_new;
        public String description_new;
        public String[] items_new;
    }
}
