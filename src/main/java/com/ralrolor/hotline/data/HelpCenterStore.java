/*
 * Keeps help-center categories, articles and tags in SQLite through the database that
 * DatabaseManager provides. Writes that touch several rows or tables run inside one transaction,
 * so an exception rolls all of them back. None of the write methods signal a change, so callers
 * whose loaders must refresh call notifyChanged after writing. Tags refer to articles by a text
 * tagged_id plus the ARTICLE tagged type, so article queries cast _id to TEXT before comparing.
 * Both tag filters use one placeholder per tag name, with arguments laid out by articleTagArgs.
 */
package com.ralrolor.hotline.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.beans.Tag;
import com.ralrolor.hotline.db.table.ArticleTable;
import com.ralrolor.hotline.db.table.CategoryTable;
import com.ralrolor.hotline.db.table.TagTable;
import com.ralrolor.hotline.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The FAQ store: categories, their articles and the articles' tags. Cursors handed to loaders
 * watch CONTENT_URI, and notifyChanged tells them the data changed.
 */
public class HelpCenterStore extends DatabaseManager {

    /**
     * getCategories registers its cursors on this URI, and notifyChanged signals on it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralrolor.hotline.helpcenter/faq");

    /**
     * Column lists are read once per class load; rows are read back by column name, not by
     * position.
     */
    private static final String[] categoryColumns = new CategoryTable().getColumnNames();
    private static final String[] articleColumns = new ArticleTable().getColumnNames();

    public HelpCenterStore(Context context) {
        super(context);
    }

    public void notifyChanged() {
        // With a null observer, no observer is left out, so every cursor registered on CONTENT_URI
        // is told to requery.
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    // Categories

    /**
     * All categories by position, as a cursor watching CONTENT_URI. Never null.
     */
    public Cursor getCategories() {
        Cursor cursor = getDatabase().query("categories", categoryColumns, null, null, null, null,
                "position");
        // Without this, the cursor would not hear notifyChanged, and a loader would keep showing
        // old rows.
        cursor.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        return cursor;
    }

    /**
     * All categories by position, read into beans.
     */
    public List<Category> getCategoryList() {
        List<Category> categories = new ArrayList<Category>();
        // The query matches getCategories, but no notification URI is set because the cursor is
        // closed before returning.
        Cursor cursor = getDatabase().query("categories", categoryColumns, null, null, null, null,
                "position");
        try {
            while (cursor.moveToNext()) {
                categories.add(new Category()
                        .setId(cursor.getString(cursor.getColumnIndex("_id")))
                        .setTitle(cursor.getString(cursor.getColumnIndex("title")))
                        .setDescription(cursor.getString(cursor.getColumnIndex("description")))
                        .setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")))
                        .setPosition(cursor.getInt(cursor.getColumnIndex("position")))
                        .setUpdatedAt(cursor.getLong(cursor.getColumnIndex("updated_at"))));
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    /**
     * Inserts the category, or replaces the stored one with the same id.
     */
    public void saveCategory(Category category) {
        // The statement is compiled on each call, and the bind indexes 1 to 6 must follow
        // CategoryTable's insert column order.
        SQLiteStatement statement = getDatabase().compileStatement(new CategoryTable().getInsertSql());
        bindText(statement, 1, category.getId());
        bindText(statement, 2, category.getTitle());
        bindText(statement, 3, category.getDescription());
        bindText(statement, 4, category.getIconUrl());
        statement.bindLong(5, category.getPosition());
        statement.bindLong(6, category.getUpdatedAt());
        statement.execute();
    }

    public void removeCategory(String categoryId) {
        // Deletes only the category row; its articles and tags stay unless removeCategoryArticles
        // is also called.
        getDatabase().delete("categories", "_id=?", new String[]{categoryId});
    }

    /**
     * Removes the category's articles and their tags.
     */
    public void removeCategoryArticles(String categoryId) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Tags must go first: the subquery finds them through the category's article rows,
            // which the next delete removes.
            db.delete("tags", "tagged_type=? AND tagged_id IN (SELECT CAST(_id AS TEXT) FROM articles WHERE category_id=?)",
                    new String[]{Tag.TaggedType.ARTICLE.name(), categoryId});
            db.delete("articles", "category_id=?", new String[]{categoryId});
            // Both deletes commit together; an exception skips this line, so endTransaction rolls
            // both back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Articles

    /**
     * Inserts or replaces all the articles in one transaction.
     */
    public void saveArticles(List<Article> articleList) {
        SQLiteDatabase db = getDatabase();
        // One statement is compiled and then rebound for each article; clearBindings drops the
        // previous article's values first.
        SQLiteStatement statement = db.compileStatement(new ArticleTable().getInsertSql());
        db.beginTransaction();
        try {
            // An empty list commits an empty transaction.
            for (Article article : articleList) {
                statement.clearBindings();
                bindText(statement, 1, article.getId());
                bindText(statement, 2, article.getCategoryId());
                bindText(statement, 3, article.getTitle());
                bindText(statement, 4, article.getDescription());
                statement.bindLong(5, article.getPosition());
                // An article's updatedAt is a string and is bound as text, unlike a category's,
                // which is bound as a long.
                bindText(statement, 6, article.getUpdatedAt());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the article and its tags.
     */
    public void removeArticle(String articleId) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // The tag delete and the article delete share one transaction, so a failure keeps
            // both.
            db.delete("tags", "tagged_type=? AND tagged_id=?",
                    new String[]{Tag.TaggedType.ARTICLE.name(), articleId});
            db.delete("articles", "_id=?", new String[]{articleId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The article's row, or an empty cursor when it is not stored.
     */
    public Cursor getArticle(String articleId) {
        // No notification URI is set here, so this cursor does not refresh on notifyChanged.
        return getDatabase().query("articles", articleColumns, "_id=?", new String[]{articleId},
                null, null, null);
    }

    public Cursor getArticlesForCategory(String categoryId) {
        return getDatabase().query("articles", articleColumns, "category_id=?",
                new String[]{categoryId}, null, null, "position");
    }

    /**
     * The articles tagged with any of the tag names.
     */
    public Cursor getArticlesByFilter(List<String> tags) {
        // args[0] is the ARTICLE type and then each tag name follows; for example, tags [a, b]
        // give args [ARTICLE, a, b] and the clause IN (?,?).
        String[] args = articleTagArgs(tags);
        return getDatabase().query("articles", articleColumns,
                "CAST(_id AS TEXT) IN (SELECT tagged_id FROM tags WHERE tagged_type=? AND tag_name IN ("
                        + StringUtils.repeat("?", ",", tags.size()) + "))",
                args, null, null, "position");
    }

    public Cursor getAllArticles() {
        // Sorted by category, then by position within each category.
        return getDatabase().query("articles", articleColumns, null, null, null, null,
                "category_id, position");
    }

    // Tags

    /**
     * Stores the tags, replacing all earlier tags of each item they belong to.
     */
    public void saveTags(List<Tag> tags) {
        SQLiteDatabase db = getDatabase();
        SQLiteStatement statement = db.compileStatement(new TagTable().getInsertSql());
        db.beginTransaction();
        try {
            // Keys of the form type:id make each item's old tags get deleted once, on its first
            // tag in the list; deleting on every tag would also wipe the tags just inserted for
            // that item.
            Set<String> clearedItems = new LinkedHashSet<String>();
            for (Tag tag : tags) {
                // Example: tags x and y both on article 5. For x the key ARTICLE:5 is new, so the
                // old rows are deleted and x is inserted; for y the key is already present, so y
                // is only inserted. Items missing from the list keep their tags.
                if (clearedItems.add(tag.getTaggedType().name() + ":" + tag.getTaggedItemId())) {
                    db.delete("tags", "tagged_type=? AND tagged_id=?",
                            new String[]{tag.getTaggedType().name(), tag.getTaggedItemId()});
                }
                statement.clearBindings();
                bindText(statement, 1, tag.getTagName());
                bindText(statement, 2, tag.getTaggedItemId());
                bindText(statement, 3, tag.getTaggedType().name());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The ids of the articles tagged with any of the tag names; null when no tags are given.
     */
    public List<String> getMatchingValues(List<String> tags) {
        // A null list gives null and an empty list gives an empty list, so callers can tell no
        // filter from a filter that matches nothing.
        if (tags == null) {
            return null;
        }
        List<String> articleIds = new ArrayList<String>();
        if (tags.isEmpty()) {
            return articleIds;
        }
        // distinct is true, so an article that matches several tag names is listed once.
        Cursor cursor = getDatabase().query(true, "tags", new String[]{"tagged_id"},
                "tagged_type=? AND tag_name IN (" + StringUtils.repeat("?", ",", tags.size()) + ")",
                articleTagArgs(tags), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                articleIds.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return articleIds;
    }

    private static String[] articleTagArgs(List<String> tags) {
        // One slot for the type and one for each name, in the same order as the placeholders in
        // the query.
        String[] args = new String[tags.size() + 1];
        args[0] = Tag.TaggedType.ARTICLE.name();
        for (int i = 0; i < tags.size(); i++) {
            args[i + 1] = tags.get(i);
        }
        return args;
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            // bindString rejects null, so a null value is stored as SQL NULL.
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
