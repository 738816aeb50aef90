/*
 * Loads help categories from HelpCenterStore into Category objects for the caching list loader.
 * Each query reads the whole cursor through column positions looked up once per cursor and logs
 * those positions at info level.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;
import android.util.Log;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.data.HelpCenterStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest categories cursor open so its observer can fire, and closes the previous one
 * before each query and the last one on reset.
 */
public class CategoryLoader extends AbstractListLoader<Category> {
    private Context context;
    private Cursor cursor;
    private HelpCenterStore dataSource;
    private int idIndex,titleIndex,iconUrlIndex,positionIndex, descriptionIndex;
    final Loader.ForceLoadContentObserver contentObserver;

    public CategoryLoader(Context context) {
        super(context);
        this.context = context;
        dataSource = new HelpCenterStore(context);
        contentObserver = new ForceLoadContentObserver();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
    }

    @Override
    protected List<Category> queryData() {
        if(cursor != null && !cursor.isClosed())
            cursor.close();
        // registerContentObserver is called without a null check, so a null cursor from
        // getCategories throws here; unlike ArticleLoader, no notification URI is set.
        cursor = dataSource.getCategories();
        cursor.registerContentObserver(contentObserver);
        return readCategories(cursor);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        if(cursor != null && !cursor.isClosed())
            cursor.close();
    }

    private ArrayList<Category> readCategories(Cursor cursor) {
        ArrayList<Category> categories = new ArrayList<Category>();
        // Positions must be cached before readCategory uses them; a fresh cursor starts before the
        // first row, so moveToNext visits every row.
        cacheColumnIndexes(cursor);
        while (cursor.moveToNext()) {
            categories.add(readCategory(cursor));
        }
        return categories;
    }

    private void cacheColumnIndexes(Cursor cursor){
        idIndex =  cursor.getColumnIndex("_id");
        titleIndex =  cursor.getColumnIndex("title");
        iconUrlIndex =  cursor.getColumnIndex("icon_url");
        positionIndex =  cursor.getColumnIndex("position");
        descriptionIndex =  cursor.getColumnIndex("description");
        // The parts are joined with no separator, giving for example
        // "id=>0title=>1pos=>4iconurl=>3desc=>2".
        StringBuilder builder = new StringBuilder()
        .append("id=>"+idIndex)
        .append("title=>"+titleIndex)
        .append("pos=>"+positionIndex)
        .append("iconurl=>"+iconUrlIndex)
        .append("desc=>"+descriptionIndex);
        Log.i("dbdb", "indexes => "+builder.toString());
    }

    private Category readCategory(Cursor cursor){
        String id = cursor.getString(idIndex);
        String title = cursor.getString(titleIndex);
        String desc = cursor.getString(descriptionIndex);
        String iconUrl = cursor.getString(iconUrlIndex);
        // position is read as an int, matching its INTEGER column, while the id is read as a
        // string.
        int position = cursor.getInt(positionIndex);
        // Each setter returns the Category, which lets the calls chain.
        return new Category()
        .setId(id)
        .setTitle(title)
        .setPosition(position)
        .setIconUrl(iconUrl)
        .setDescription(desc);
    }
}
