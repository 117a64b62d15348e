package com.mx.garralia.navigation.reader;

/**
 * A row of table reader: a category (parent "0") or a channel under one.
 */
public class ReaderSection {
    public String sectionId;
    public String parentId;
    public String title;
    public String description;
    public String iconUrl;
    public String language;
    public int status;
    public int sortId;
}
