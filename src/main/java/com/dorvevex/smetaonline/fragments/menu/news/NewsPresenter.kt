/*
 * Loads news through HelpUseCase after the view sets up its list, and disposes the use case's
 * subscriptions on teardown.
 */
package com.dorvevex.smetaonline.fragments.menu.news

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.News
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class NewsPresenter : BasePresenterImpl<NewsView>() {
    private var helpUseCase = HelpUseCase()

    /**
     * Sorts by created with the largest value first, so entries created 5, 9 and 2 arrive as 9, 5,
     * 2.
     */
    private val showNews: (List<News>) -> Unit = { newsList ->
        view?.showNews(newsList.sortedByDescending { it.created })
    }

    override fun initialise() {
        view?.initialiseView()
        helpUseCase.execute(BaseObservable(this, showNews, true), helpUseCase.getNewsList())
    }

    override fun disposeSubscriptions() {
        helpUseCase.dispose()
    }
}
