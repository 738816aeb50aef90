/*
 * Holds a row's title view, stored as the row's tag by ArticleListAdapter so that recycled rows
 * need no view lookup.
 */
package com.ralrolor.hotline.adapter;

import android.widget.TextView;

class ArticleViewHolder{
	TextView titleView;
}
