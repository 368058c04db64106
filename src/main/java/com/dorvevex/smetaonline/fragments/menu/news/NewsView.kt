/*
 * Contract the news presenter uses to hand a sorted list to the screen.
 */
package com.dorvevex.smetaonline.fragments.menu.news

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.News

interface NewsView : BaseView {
    fun showNews(newsList: List<News>)
}
