/*
 * Starts the article list screen, passing an optional tag filter through HotlinePreferences
 * instead of intent extras. addTags gathers distinct non-blank tags and setActivityClass can
 * change the target. launch then writes or clears the filter key before starting the activity, so
 * the opened screen reads the filter from preferences.
 */
package com.ralrolor.hotline.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrolor.hotline.activity.ArticleListActivity;
import com.ralrolor.hotline.common.HotlinePreferences;

import java.util.ArrayList;

import org.json.JSONArray;

public class SolutionListLauncher {

    private final Context context;
    private final HotlinePreferences config;
    private Class activityClass = ArticleListActivity.class;
    private ArrayList<String> tags = new ArrayList<String>();


    public SolutionListLauncher(Context context) {
        this.context = context;
        config = HotlinePreferences.getInstance(this.context);
    }


    public SolutionListLauncher addTags(ArrayList<String> tags) {
        if (tags != null && tags.size() > 0) {
            for (String tag: tags) {
                // Duplicates are compared untrimmed, so " a" and "a" are both kept. A null element
                // throws.
                if (!tag.trim().isEmpty() && !this.tags.contains(tag)) {
                    this.tags.add(tag);
                }
            }
        }

        return this;
    }

    public Class getActivityClass(){
        return activityClass;
    }

    public SolutionListLauncher setActivityClass(Class activityClass){
        this.activityClass = activityClass;
        return this;
    }



    public void launch() {
        Intent intent = new Intent(context, getActivityClass());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (tags.size() > 0) {
            config.put("CONFIG_TAGS_FOR_FILTERED_SOLUTIONS", tagsToJson(context, tags));
        } else {
            // Removing the key stops a filter left by an earlier launch from applying to this one.
            config.remove("CONFIG_TAGS_FOR_FILTERED_SOLUTIONS");
        }

        context.startActivity(intent);
    }

    public static JSONArray tagsToJson(Context context, ArrayList<String> tags) {
        // Returns null for an empty or null list, but launch only calls this when tags exist.
        if (tags == null || tags.size() == 0) {
            return null;
        }
        return new JSONArray(tags);
    }


}
