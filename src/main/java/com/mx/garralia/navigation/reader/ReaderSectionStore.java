/*
 * Stores reader sections in the "reader" table and their items in the "reader_item" table, through
 * the database object returned by ReaderContext.getDatabase(). Every method is static. Public
 * methods build their WHERE text by hand, quoting string values with
 * DatabaseUtils.sqlEscapeString. They pass that text to the private helpers at the end (insertRow,
 * updateRows, deleteMatchingRows, queryRows, queryRowsOrdered), which give the database no
 * selection args. Many lookups also filter on the current language from
 * ReaderContext.getLanguage(), so one section_id can have a separate row per language. A static
 * map shared by all calls caches parent ids, and any method that returns a Cursor leaves closing
 * it to the caller.
 */
package com.mx.garralia.navigation.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.mx.garralia.DatabaseColumns;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReaderSectionStore {

	/**
	 * Maps a section_id to its parent_id, filled by getParentId and cacheParentId; nothing in this
	 * class removes entries. A parent that is missing from the database is stored as null, which
	 * get() cannot tell apart from "not cached", so such ids are queried again each time.
	 */
	private static HashMap<String,String> parentIdCache = new HashMap<String, String>();
	
    /**
     * Copies the section's fields plus the given position into a new row; the icon blob is not
     * set. insertOrThrow raises an exception on a failed insert instead of returning -1.
     */
    private static synchronized void insertSectionAt(ReaderSection section, int position) {
        ContentValues values = new ContentValues();
        values.put("title", section.title);
        values.put("section_id", section.sectionId);
        values.put("description", section.description);
        values.put("icon_url", section.iconUrl);
        values.put("status", section.status);
        values.put("parent_id", section.parentId);
        values.put("position", position);
        values.put("language", section.language);
        values.put("sort_id", section.sortId);
        
        ReaderSectionStore.insertRow("reader", values);
    }

    /**
     * Appends after the highest stored position across all languages: with positions 1 to 4
     * present, the new row gets 5. Synchronized so the max read and the insert happen together for
     * callers using this class's synchronized methods.
     */
    public static synchronized void addSection(ReaderSection section) {
        insertSectionAt(section, getMaxSectionPosition() + 1);
    }

    /**
     * Changes only the current language's row. putNull("icon") clears the stored blob, so
     * querySectionsNeedingIcon lists the section again and its icon can be fetched from the
     * possibly new icon_url.
     */
    public static void updateSection(ReaderSection section) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("title", section.title);
        contentvalues.put("description", section.description);
        contentvalues.put("icon_url", section.iconUrl);
        contentvalues.putNull("icon");
        contentvalues.put("sort_id", section.sortId);
        String strwhere = (new StringBuilder(" section_id")).append("=").append(sqlString(section.sectionId)).append(" and ").append("language").append("= ").append(sqlString(ReaderContext.getLanguage())).toString();
        ReaderSectionStore.updateRows("reader", contentvalues, strwhere);
    }

    /**
     * String.valueOf turns null into the text "null", so a null id is quoted as 'null' and matches
     * only that literal text, not NULL columns.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the current language's section ids in position order, skipping every id that starts
     * with "default".
     */
    public static ArrayList<String> getVisibleSectionIds() {
        Cursor cursor = ReaderSectionStore.queryRows("reader", DatabaseColumns.SECTION_COLUMNS, (new StringBuilder()).append("language").append("= ").append(sqlString(ReaderContext.getLanguage())).toString(), "position asc");
        ArrayList<String> arraylist = new ArrayList<String>();
        for (; cursor.moveToNext(); ) {
            String s = cursor.getString(cursor.getColumnIndex("section_id"));
            if (!s.startsWith("default")) {
                arraylist.add(s);
            }
        }
        cursor.close();

        return arraylist;
    }

    /**
     * No language filter, so the section is removed in every language; its rows in reader_item are
     * left in place.
     */
    public static void deleteSection(String s) {
        ReaderSectionStore.deleteMatchingRows("reader", (new StringBuilder("section_id")).append("=").append(sqlString(s)).toString());
    }

    /**
     * Renames the section from oldSectionId in all language rows and clears its banner title and
     * image. It then deletes every item filed under the old id, so the section starts with no
     * items.
     */
    public static void updateSectionInfo(String oldSectionId, ReaderSection section) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("section_id", section.sectionId);
        contentvalues.put("title", section.title);
        contentvalues.put("show_title", "");
        contentvalues.putNull("show_img");
        contentvalues.put("description", section.description);
        contentvalues.put("parent_id", section.parentId);
        String strwhere = (new StringBuilder(" section_id")).append("=").append(sqlString(oldSectionId)).toString();
        ReaderSectionStore.updateRows("reader", contentvalues, strwhere);
        ReaderSectionStore.deleteMatchingRows("reader_item", (new StringBuilder("section_id")).append("=").append(sqlString(oldSectionId)).toString());
    }

    /**
     * Unlike updateSection, this also matches rows whose language is NULL, so sections stored
     * without a language are still reordered.
     */
    public static void updateSectionPosition(String oldSectionId, int position) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("position", position);
        String strwhere = (new StringBuilder(" section_id")).append("=").append(sqlString(oldSectionId)).append(" and (").append("language").append("= ").append(sqlString(ReaderContext.getLanguage())).append(" or ").append("language").append(" is null )").toString();
        updateRows("reader", contentvalues, strwhere);
    }

    /**
     * Ids that ReaderHelper.isReaderTable rejects are returned unchanged as their own parent.
     * Otherwise the cache is tried first. On a miss, the first row from querySectionById (all
     * languages, lowest position) supplies parent_id, and the result is cached even when no row
     * exists.
     */
    public static String getParentId(String s) {
    	if(ReaderHelper.isReaderTable(s)){
	    	String parent = parentIdCache.get(s);
	    	if(parent==null){
		        Cursor c1 = ReaderSectionStore.querySectionById(s);
		        if(c1.moveToFirst())
		            parent = c1.getString(c1.getColumnIndex("parent_id"));
		        parentIdCache.put(s, parent);
		        c1.close();
	    	}
	    	return parent;
    	}else{
    		return s;
    	}
    }
    
    /***
     * 缓存父节点id
     */
    public static void cacheParentId(String sectionId, String parentId){
    	// Uses the same isReaderTable test as getParentId, so rejected ids are never cached; a
    	// later getParentId for this id returns parentId without reading the database.
    	if(ReaderHelper.isReaderTable(sectionId))
    		parentIdCache.put(sectionId, parentId);
    }

    /**
     * Sets every language row of the section back to status 0 with no unread count, banner title
     * or image, then deletes all the section's items.
     */
    public static void resetSection(String sectionId) {
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("show_title", "");
        cv.put("unread_count", 0);
        cv.putNull("show_img");
        ReaderSectionStore.updateRows("reader", cv, (new StringBuilder(" section_id")).append("=").append(sqlString(sectionId)).toString());
        String deleteItemSql = "delete from " + "reader_item" + " where " + "section_id" +"=" + sqlString(sectionId);
        ReaderContext.getDatabase().execSQL(deleteItemSql);
    }

    /**
     * Marks only the current-language row active and gives it max+1, the same rule as addSection,
     * so it sorts last in queryActiveSections.
     */
    public static void activateSection(String sectionId) {
        int position = getMaxSectionPosition() + 1;
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        cv.put("position", position);
        ReaderSectionStore.updateRows("reader",
        	cv, (new StringBuilder(" section_id")).append("=").append(sqlString(sectionId)).append(" and ").append("language").append("= ").append(sqlString(ReaderContext.getLanguage())).toString());
    }

    /**
     * Builds sections from queryActiveSections, meaning status 1 in every language ordered by
     * position; no rows gives an empty list.
     */
    public static ArrayList<ReaderSection> getActiveSections() {
        ArrayList<ReaderSection> sections = new ArrayList<ReaderSection>();
        Cursor cursor = ReaderSectionStore.queryActiveSections();
        if (cursor != null && cursor.getCount() > 0)
            for (; cursor.moveToNext(); sections.add(parseSection(cursor)));

        cursor.close();
        return sections;
    }

    /**
     * Reads only id, parent, title, status, icon URL and language. Description and sort_id keep
     * whatever a new ReaderSection holds, so passing the result to updateSection writes those
     * values back.
     */
    private static ReaderSection parseSection(Cursor cursor) {
        ReaderSection section = new ReaderSection();

        section.sectionId = (cursor.getString(cursor.getColumnIndex("section_id")));
        section.parentId = (cursor.getString(cursor.getColumnIndex("parent_id")));
        section.title = (cursor.getString(cursor.getColumnIndex("title")));
        section.status = (cursor.getInt(cursor.getColumnIndex("status")));
        section.iconUrl = (cursor.getString(cursor.getColumnIndex("icon_url")));
        section.language = (cursor.getString(cursor.getColumnIndex("language")));

        return section;
    }

    /**
     * Keeps queryItemsBySection order: items with top_news set come first, then item_id
     * descending.
     */
    public static ArrayList<ReaderItem> getSectionItems(String sectionId) {
        ArrayList<ReaderItem> arraylist = new ArrayList<ReaderItem>();
        Cursor cursor = ReaderSectionStore.queryItemsBySection(sectionId);
        int count = cursor.getCount();
        if (count > 0) {
            boolean bfirst = cursor.moveToFirst();
            for (; bfirst && !cursor.isAfterLast(); ) {
                ReaderItem item = parseItem(cursor);
                arraylist.add(item);
                bfirst = cursor.moveToNext();
            }
        }
        cursor.close();
        return arraylist;
    }

    /**
     * has_read is stored as an integer and any non-zero value becomes true. top_news is written by
     * insertItem but not read back here.
     */
    private static ReaderItem parseItem(Cursor cursor) {
        ReaderItem item = new ReaderItem();
        item.itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
        item.id = cursor.getInt(cursor.getColumnIndex("_id"));
        item.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.info = cursor.getString(cursor.getColumnIndex("info"));
        item.creator = cursor.getString(cursor.getColumnIndex("creator"));
        item.itemUpdated = cursor.getLong(cursor.getColumnIndex("item_updated"));
        item.fromUri = cursor.getString(cursor.getColumnIndex("from_uri"));
        item.infoType = cursor.getString(cursor.getColumnIndex("info_type"));
        item.brief = cursor.getString(cursor.getColumnIndex("brief"));
        item.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        item.iconPath = cursor.getString(cursor.getColumnIndex("icon_path"));
        item.hasRead = 0 != cursor.getInt(cursor.getColumnIndex("has_read"));
        item.oldSectionId = cursor.getString(cursor.getColumnIndex("old_section_id"));
        return item;
    }

    /**
     * Matches the given lang, not the current language.
     */
    public static synchronized boolean hasSection(String sectionId, String lang) {	
        return null != findSection(sectionId, lang);
    }

    public static ReaderSection findSection(String sectionId, String lang) {

        ReaderSection section = null;
        // When several rows match id and language, only the first is parsed.
        Cursor cursor = queryRows("reader", DatabaseColumns.SECTION_COLUMNS, (new StringBuilder()).append("section_id").append("=").append(sqlString(sectionId)).append(" and ").append("language").append("= ").append(sqlString(lang)).toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                section = parseSection(cursor);
            cursor.close();
        }
        return section;
    }

    /**
     * The argument order differs from findItem: item id comes first here, section id first there.
     */
    public static synchronized boolean hasItem(int itemId, String sectionId) {
        return null != findItem(sectionId, itemId);
    }

    public static ReaderItem findItem(String sectionId, int itemId) {
        Cursor cursor = ReaderSectionStore.queryRows("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, (new StringBuilder("item_id")).append("=").append(itemId).append(" and ").append("section_id").append("=").append(sqlString(sectionId)).toString(), null);
        ReaderItem item = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst())
            item = parseItem(cursor);
        cursor.close();
        return item;
    }
    
    /**
     * Reports whether the section already holds an item with the same from_uri.
     */
    public static boolean hasItemFromUri(String sectionId, String fromUri) {
        Cursor cursor = queryRows("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, 
        		(new StringBuilder("section_id")).append("=").append(sqlString(sectionId)).append(" and ")
        		.append("from_uri").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(fromUri))).toString(), null);
        boolean exist = false;
        if (cursor.getCount() > 0 && cursor.moveToFirst())
        	exist = true;
        cursor.close();
        return exist;
    }
    
    public static void deleteItemByUri(String sectionId, String uri) {
        ReaderSectionStore.deleteMatchingRows("reader_item", (new StringBuilder("section_id")).append("=").append(sqlString(sectionId)).append(" and ").append("from_uri").append("= ").append(DatabaseUtils.sqlEscapeString(String.valueOf(uri))).toString());
    }
    
    public static String getItemInfoType(int itemid, String sectionId) {
        Cursor cursor = ReaderSectionStore.queryRows("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, (new StringBuilder()).append("item_id").append("=").append(itemid).append(" and ").append("section_id").append("=").append(sqlString(sectionId)).toString(), null);
        // "1" is returned when no item matches. A matched row with NULL info_type returns null
        // instead.
        String type = "1";
        if (cursor.moveToFirst())
            type = cursor.getString(cursor.getColumnIndex("info_type"));
        cursor.close();
        return type;
    }

    /**
     * Matches on _id, not section_id, so only that single row gets the blob, not every language
     * row of the section.
     */
    public static void setSectionIcon(int id, byte[] icon) {
        ContentValues cv = new ContentValues();
        cv.put("icon", icon);
        ReaderSectionStore.updateRows("reader", cv, (new StringBuilder(" ")).append("_id").append("=").append(id).toString());
    }

    /**
     * Sets the banner title on every row of the section; a null image clears show_img instead of
     * keeping the old one.
     */
    public static void updateSectionImage(final String sectionId, final byte[] image, final String title, final int topId) {
        ContentValues cv = new ContentValues();
        
        if(image != null)
            cv.put("show_img", image);
        else
        	cv.putNull("show_img");
        cv.put("show_title", title);
        ReaderSectionStore.updateRows("reader", cv, (new StringBuilder(" ")).append("section_id").append("=").append(sqlString(sectionId)).toString());
        // 设置banner
        if (topId != -1) {
            ContentValues itemValues = new ContentValues();
            itemValues.put("top_news", 0);
            ReaderSectionStore.updateRows("reader_item", itemValues, (new StringBuilder()).append("section_id").append("=").append(sqlString(sectionId)).toString());
            itemValues.put("top_news", 1);
            ReaderSectionStore.updateRows("reader_item", itemValues, (new StringBuilder()).append("_id").append("=").append(topId).toString());
        }
    }
    
    /***
     * 根据parent id 查询section集合，可只查当前语言的section
     */
    public static synchronized Cursor querySectionsByParent(String parentId, boolean currentLanguageOnly) { 
    	String where = (new StringBuilder(" ")).append("parent_id").append("=").append(sqlString(parentId)).toString();
        if (currentLanguageOnly)
            where += " and " + "language" + "= " + sqlString(ReaderContext.getLanguage());
        // Children sort by sort_id, with title breaking ties.
        return queryRows("reader", DatabaseColumns.SECTION_COLUMNS, where, "sort_id asc ,title asc");
    }

    /***
     * 查询当前语言下没有icon但有icon_url的section
     */
    public static synchronized Cursor querySectionsNeedingIcon() {	
        return queryRows("reader", DatabaseColumns.SECTION_COLUMNS, " icon is null and icon_url is not null and " + "language" + "= " + sqlString(ReaderContext.getLanguage()), null);
    }
    
    public static synchronized Cursor queryActiveSections() {
        // No language filter, so active sections of every language are returned.
        return queryRows("reader", DatabaseColumns.SECTION_COLUMNS, " status=1", "position asc");
    }

    /**
     * Matches every language. getParentId takes only the first row, which is the one with the
     * lowest position.
     */
    public static synchronized Cursor querySectionById( String sectionId) {
        return querySectionByIdFiltered(sectionId, false);
    }

    public static synchronized Cursor querySectionByIdFiltered(String sectionId, boolean currentLanguageOnly) {
        String where = (new StringBuilder(" ")).append("section_id").append("=").append(sqlString(sectionId)).toString();
        if (currentLanguageOnly)
            where += " and " + "language" + "= " + sqlString(ReaderContext.getLanguage());
        return queryRows("reader", DatabaseColumns.SECTION_COLUMNS, where, "position asc");
    }
    
    public static synchronized Cursor queryItemsBySection(String sectionId) {
        return queryRows("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, (new StringBuilder(" ")).append("section_id").append("=").append(sqlString(sectionId)).toString(), "top_news desc," + "item_id" + " desc");
    }

    /**
     * Same rows as queryItemsBySection but without the top_news key, so the banner item is not
     * forced first.
     */
    public static synchronized Cursor queryItemsNewestFirst( String sectionId) {
        return queryRows("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, (new StringBuilder(" ")).append("section_id").append("=").append(sqlString(sectionId)).toString(), (new StringBuilder("item_id")).append(" desc").toString());
    }

    public static synchronized Cursor queryItem( String sectionId, int itemId) {
        return queryRows("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, (new StringBuilder(" ")).append("item_id").append("=").append(itemId).append(" AND ").append("section_id").append("=").append(sqlString(sectionId)).toString(), null);
    }

    /***
     * 获取每个section_id的max(item_id)
     */
    public static synchronized HashMap<String, Integer> getMaxItemIdPerSection() {
    	HashMap<String, Integer> map = new HashMap<String, Integer>(); 
    	// Grouping by section_id yields one row per section with its highest item_id. The column
    	// is read back by the expression text max(item_id), which is the name SQLite gives an
    	// unaliased expression. Sections with no items are absent from the map.
    	Cursor cursor = queryRowsOrdered("reader_item", new String[]{"section_id", "max("+"item_id"+")"}, null, " section_id ", null);
    	while(cursor.moveToNext()){
    		map.put(cursor.getString(cursor.getColumnIndex("section_id")), cursor.getInt(cursor.getColumnIndex("max("+"item_id"+")")));
    	}
		cursor.close();
    	return map;
    }
    
    /***
     * 每个section在前N+1条item中取第一个info_type为2的item_id，没有则取最后读到的item_id
     */
    public static synchronized HashMap<String, Integer> getLatestItemIds(ArrayList<ReaderSection> sections) {
    	HashMap<String, Integer> map = new HashMap<String, Integer>(); 
        
    	for(ReaderSection section : sections){
    		String where = "section_id" + "=" + sqlString(section.sectionId);
    		
	        // Reads at most getLatestItemCount()+1 rows in banner-then-newest order; for example,
	        // a count of 5 checks six items.
	        Cursor cursor = ReaderContext.getDatabase().query("reader_item", DatabaseColumns.NEWS_ITEM_COLUMNS, 
	        		where, null, null, null, 
	        		"top_news desc,item_id desc", "" + (ReaderContext.getLatestItemCount()+1));
	        // item keeps the last parsed row. When no row in that window has info_type "2", the
	        // fallback is the item_id of the last row read, the oldest in the window. With no rows
	        // at all, the fallback is the itemId of a fresh ReaderItem.
	        ReaderItem item = new ReaderItem();		
	        for(; cursor.moveToNext(); ) {
	            item = parseItem(cursor);
	            if("2".equals(item.infoType)){
	            	map.put(section.sectionId, item.itemId);
	            	break;
	            }
	        }
	        // Every break has already stored a value, so this runs only when none was found. If
	        // sections repeats an id, the value stored for the earlier entry is kept unless a
	        // type-2 item is found.
	        if(map.get(section.sectionId) == null){
	        	map.put(section.sectionId,item.itemId);
	        }
	        cursor.close();
    	}
    	return map;
    }
    
    /**
     * has_read always starts at 0 and icon_path is left unset; markItemRead and updateItemIconPath
     * change them.
     */
    public static synchronized void insertItem( ReaderItem item) {
        
        ContentValues cv = new ContentValues();
        cv.put("title", item.title);
        cv.put("item_id", item.itemId);
        cv.put("from_uri", item.fromUri);
        cv.put("icon_url", item.iconUrl);
        cv.put("info", item.info);
        cv.put("brief", item.brief);
        cv.put("creator", item.creator);
        cv.put("item_updated", Long.valueOf(item.itemUpdated));
        cv.put("section_id", item.sectionId);
        cv.put("info_type", item.infoType);
        cv.put("old_section_id", item.oldSectionId);
        cv.put("top_news", Integer.valueOf(item.topNews));
        cv.put("has_read", 0);

        insertRow("reader_item", cv);
    }

    public static void updateItemIconPath( String sectionId, int itemId, String iconPath) {
        ContentValues cv = new ContentValues();
        cv.put("icon_path", iconPath);
        updateRows("reader_item", cv, (new StringBuilder(" ")).append("section_id").append("=").append(sqlString(sectionId)).append(" and ").append("item_id").append("=").append(itemId).toString());
    }

    public static void markItemRead(int itemId, String sectionId) {

        ContentValues cv = new ContentValues();
        cv.put("has_read", 1);
        updateRows( "reader_item", cv, (new StringBuilder(" ")).append("item_id").append("=").append(itemId).append(" and ").append("section_id").append("=").append(sqlString(sectionId)).toString());
    }

    /**
     * Applies caller-built values to the item keyed by item_id and section_id; the caller chooses
     * which columns change.
     */
    public static void updateItem(int itemId, String sectionId, ContentValues cv) {
        updateRows("reader_item", cv, (new StringBuilder(" ")).append("item_id").append("=").append(itemId).append(" and ").append("section_id").append("=").append(sqlString(sectionId)).toString());
    }

    private static synchronized int getMaxSectionPosition() {

        // Takes the maximum over all rows of every language. The column is read back by the
        // literal name Max(position), matching the expression text.
        Cursor cursor = queryRows("reader", new String[] {
        	"Max(position)"  }, null, null);
        int max = 0;
        if (cursor.moveToFirst())
            max = cursor.getInt(cursor.getColumnIndex("Max(position)"));
        cursor.close();
        return max;
    }
    
    /**
     * Public wrapper around deleteMatchingRows that returns the number of deleted rows.
     */
    public static int deleteRows(String table,String where){
    	return deleteMatchingRows(table, where);
    }
    
    public static void executeRawSql(String sql){
        ReaderContext.getDatabase().execSQL(sql);
    }
    
    private static void insertRow(String table,ContentValues values){
        ReaderContext.getDatabase().insertOrThrow(table, null, values);
    }
    
    /**
     * Package-private so other classes in the package can update with a prebuilt WHERE. No
     * selection args are passed, so values must already be quoted inside where.
     */
    static void updateRows(String table,ContentValues values, String where){
        ReaderContext.getDatabase().update(table, values,where, null);
    }
    
    private static int deleteMatchingRows(String table,String where){
    	return  ReaderContext.getDatabase().delete(table, where,null);
    }
    
    /**
     * Runs with no grouping; the caller must close the returned cursor.
     */
    static Cursor queryRows(String table,String[] columns,String where,String orderBy){
        return queryRowsOrdered(table, columns, where, null, orderBy);
    }
    
    /**
     * groupBy is passed through and having is always null; getMaxItemIdPerSection is the only
     * caller here that groups.
     */
    private static Cursor queryRowsOrdered(String table,String[] columns,String where,String groupBy,String orderBy){
      return  ReaderContext.getDatabase().query(table,columns,where,null,groupBy,null,orderBy);
    }
}
