/*
 * Orders articles by descending rank for ArticleLoader.sortByRank; the stored ArticleLoader is not
 * used in the comparison.
 */
package com.ralrolor.hotline.loader;

import com.ralrolor.hotline.beans.Article;

import java.util.Comparator;

class ArticleRankComparator implements Comparator {
    final ArticleLoader articleLoader;

    ArticleRankComparator(ArticleLoader articleLoader) {
        this.articleLoader = articleLoader;
    }

    public int compareArticles(Article lhs, Article rhs) {
        // Returns 1 when rhs ranks higher, which puts rhs first; ranks 3 and 5 compare as 1, so 5
        // comes before 3.
        return rhs.getRank() > lhs.getRank() ? 1 : rhs.getRank() < lhs.getRank() ? -1 : 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareArticles((Article)lhs, (Article)rhs);
    }
}
