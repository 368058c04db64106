/*
 * Screen that lists news entries. It gives the base fragment its presenter, title and layout,
 * attaches NewsAdapter to the RecyclerView when the presenter calls initialiseView, and replaces
 * the adapter's items with each list shown.
 */
package com.dorvevex.smetaonline.fragments.menu.news

import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.News

class NewsFragment : BaseMvpFragment<NewsPresenter, NewsView>(), NewsView {

    private val newsAdapter = NewsAdapter()

    override fun getFragmentPresenter(): NewsPresenter =
        NewsPresenter()

    override fun getTitle(): CharSequence =
        getString(R.string.news)

    override fun getLayout(): Int =
        R.layout.fragment_news

    override fun initialiseView() {
        requireView().findViewById<RecyclerView>(R.id.newsRecyclerView).apply {
            adapter = newsAdapter
        }
    }

    override fun showNews(newsList: List<News>) {
        newsAdapter.setItems(newsList)
    }
}
