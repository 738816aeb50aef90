/*
 * Adapts a list of articles to a ListView, showing each article's title in a
 * hotline_listitem_article row. The title view is kept in an ArticleViewHolder stored as the row's
 * tag, so recycled rows skip the findViewById lookup. A null article list gives a count of zero.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Article;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter{
	
	private final LayoutInflater inflater;
	private final Context context;
	private List<Article> articles;
	
	public ArticleListAdapter(Context context, List<Article> articles) {
		super();
		this.context = context;
		this.articles = articles;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(articles != null){
			return articles.size();
		}
		return 0;
	}
	
	/**
	 * A null list gives null; a position outside the list throws IndexOutOfBoundsException from
	 * List.get.
	 */
	public Article getArticle(int position){
		if(articles != null){
			return articles.get(position);
		}
		return null;	
	}

	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		// Article ids must be decimal numeric strings, since Long.parseLong throws
		// NumberFormatException for anything else.
		return Long.parseLong(articles.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder = null;
	    // A row is inflated and tagged with a new holder only when there is no view to reuse; a
	    // reused row gets its holder back from the tag.
	    if(convertView == null){
	    	holder = new ArticleViewHolder();
	    	convertView = inflater.inflate(R.layout.hotline_listitem_article, parent, false);	    	
		    holder.titleView = (TextView) convertView.findViewById(R.id.hotline_article_listitem_title);
		    convertView.setTag(holder);
	    }else{
	    	holder = (ArticleViewHolder) convertView.getTag();
	    }
	    
	    String title = articles.get(position).getTitle();
	    holder.titleView.setText(title);
		
		return convertView;
	}
	

}
