/*
 * Downloads the help-center solutions JSON over HTTP and mirrors it into the HelpCenterStore.
 * fetchCategories hands the response to parseCategories, which walks the "categories" array: each
 * entry that passes isEnabledForAndroid is saved along with its nested articles (parseArticles)
 * and each article's tags (parseTags), while each entry that fails it has its stored articles and
 * category removed. The same isEnabledForAndroid filter decides both categories and articles. A
 * JSONException ends the rest of the category loop, and the preferences mark categories as fetched
 * only when that loop completes.
 */
package com.ralrolor.hotline.service.helper;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.helper.HttpHelper;
import com.tordemex.konotor.client.helper.HttpResult;
import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.beans.Tag;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.common.json.JsonResponse;
import com.ralrolor.hotline.data.HelpCenterStore;
import com.ralrolor.hotline.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSyncHelper {

	/**
	 * The result is true once the response is a non-null JSON object, even if a JSONException
	 * later cuts parsing short.
	 */
	public static boolean fetchCategories(Context context, HelpCenterStore helpCenterStore) {
		HttpResult resp = new HttpHelper().get(UrlBuilder.getSolutionsUrl(context));
		return parseCategories(context, helpCenterStore, new JsonResponse(resp.getInputStream()));
	}

	private static HotlinePreferences getPreferences(Context context) {
		return HotlinePreferences.getInstance(context);
	}

	private static boolean parseCategories(Context context, HelpCenterStore helpCenterStore, JsonResponse jsonResponse) {
		boolean categoriesReceived = false;
		if ((jsonResponse.isValid() && jsonResponse.isObject())) {
			JSONObject json = jsonResponse.getJsonObject();
			if (json != null) {
				categoriesReceived = true;
				try {
					// getJSONArray throws when "categories" is missing, so such a response saves
					// nothing and is not marked fetched, yet still returns true.
					JSONArray categoryArray = json.getJSONArray("categories");
					int len = categoryArray.length();
					JSONObject itemAt = null;
					for (int i = 0; i < len; i++) {
						itemAt = categoryArray.getJSONObject(i);
						//Don't show the category on this client, if it is not enabled for Android
						if(isEnabledForAndroid(itemAt)) {
							Category category = new Category()
							.setId(itemAt.getString("categoryId"))
							.setTitle(itemAt.getString("title"))
							.setDescription(itemAt.optString("description"))
							.setIconUrl(itemAt.optString("icon"))
							.setPosition(itemAt.getInt("position"))
							.setUpdatedAt(itemAt.getLong("lastUpdatedAt"));

							JSONArray articles = itemAt.optJSONArray("articles");

							helpCenterStore.saveCategory(category);

							parseArticles(context, helpCenterStore, articles);
						} else {
							// For a disabled category, its articles are removed first and then the
							// category itself.
							String categoryId = itemAt.getString("categoryId");
							helpCenterStore.removeCategoryArticles(categoryId);
							helpCenterStore.removeCategory(categoryId);
						}
					}

					// Fires for any non-empty array, even when every entry was disabled and only
					// removals happened.
					if (len > 0) {
						helpCenterStore.notifyChanged();
					}

					getPreferences(context).markCategoriesFetched();

				} catch (JSONException e) {
					Log.e("HOTLINE", "Exception occured", e);
				}
			}
		}
		return categoriesReceived;
	}

	/**
	 * Valid articles are collected and saved in one saveArticles call after the loop. A
	 * JSONException on any article skips that call, so articles parsed earlier in the same
	 * category are not saved, although their tags were already stored inside the loop.
	 */
	private static void parseArticles(Context context, HelpCenterStore helpCenterStore, JSONArray articles) {
		if (articles != null) {

			List<Article> articleList = new ArrayList<>();

			try {
				int len = articles.length();
				JSONObject itemAt = null;
				for (int i = 0; i < len; i++) {
					itemAt = articles.getJSONObject(i);
					//Don't show the article on this client, if it is not enabled for Android
					if(isEnabledForAndroid(itemAt)) {
						Article article = new Article().setId(itemAt.getString("articleId"))
								.setTitle(itemAt.getString("title"))
								.setDescription(itemAt.getString("content"))
								.setPosition(itemAt.getInt("position"))
								.setCategoryId(itemAt.getString("categoryId"))
								.setUpdatedAt(itemAt.getString("lastUpdatedAt"));
						articleList.add(article);
						JSONArray tags = itemAt.optJSONArray("tags");
						parseTags(itemAt.getString("articleId"), tags, helpCenterStore);

					} else if(!getPreferences(context).getSolutionsSyncState().isEmpty()) {
						helpCenterStore.removeArticle(itemAt.getString("articleId"));
					}
				}

				helpCenterStore.saveArticles(articleList);
				if (len > 0) {
					helpCenterStore.notifyChanged();
				}

			} catch (JSONException e) {
				Log.e("HOTLINE", "Exception occured at article", e);
			}
		}
	}

	/**
	 * Each tag is linked to the given article id with type ARTICLE. get(j).toString() turns
	 * non-string elements such as numbers into their text. An unreadable element is logged and
	 * skipped, and the rest are still saved.
	 */
	private static void parseTags(String itemId, JSONArray tags, HelpCenterStore helpCenterStore) {
		if (tags != null) {
			List<Tag> tagList = new ArrayList<>();
			int length = tags.length();
			for (int j = 0; j < length; j++) {
				try {
					String tagName = tags.get(j).toString();
					Tag tag = new Tag(tagName, itemId, Tag.TaggedType.ARTICLE);
					tagList.add(tag);
				} catch (JSONException e) {
					Log.e("HOTLINE", "Exception occured", e);
				}
			}
			helpCenterStore.saveTags(tagList);
		}
	}

	/**
	 * Any JSONException, such as a missing or non-boolean "enabled" or a missing "platforms",
	 * yields false. For example, {"enabled":true,"platforms":["iOS","Android"]} returns true
	 * because the match ignores case.
	 */
	private static boolean isEnabledForAndroid(JSONObject jsonObject) {
		try {
			//Checking for enabled state
			if (!jsonObject.getBoolean("enabled")) {
				return false;
			}

			JSONArray platforms = jsonObject.getJSONArray("platforms");

			for(int i = 0, len = platforms.length(); i < len; i++) {
				if ("android".equalsIgnoreCase(platforms.getString(i))) {
					return true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
