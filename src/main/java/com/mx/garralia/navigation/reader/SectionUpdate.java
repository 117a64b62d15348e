package com.mx.garralia.navigation.reader;

/**
 * A section the grid was told to add: where it goes and when it was last updated.
 */
final class SectionUpdate {
    String sectionId;
    String insertMode;
    long updateTime;
    int position;
    boolean subscribed;
}
