package com.mx.garralia.navigation.reader;

/**
 * A row of table reader_item: one article of a section.
 */
public class ReaderItem {
    public int id;
    public int itemId;
    public int topNews;
    public String sectionId;
    public String title;
    public String info;
    public String creator;
    public String fromUri;
    public String infoType;
    public String brief;
    public String iconUrl;
    public String iconPath;
    public String oldSectionId;
    public long itemUpdated;
    public boolean hasRead;
}
