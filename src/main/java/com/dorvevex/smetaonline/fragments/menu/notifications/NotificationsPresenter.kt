package com.dorvevex.smetaonline.fragments.menu.notifications

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class NotificationsPresenter: BasePresenterImpl<NotificationsView>() {

    private var helpUseCase = HelpUseCase()

    /**
     * initialiseView must run before showNotifications, because the adapter is attached to the
     * list view there.
     */
    override fun initialise() {
        view?.apply {

            initialiseView()

        }

        // The newest rows, read or not: a list of only unread ones would empty itself once they
        // are marked read below.
        helpUseCase.execute(
            BaseObservable(this, { view?.showNotifications(it) }, true),
            helpUseCase.getNotificationsList()
        )

        // Mark all unread notifications as read; the result is ignored
        helpUseCase.execute(
            BaseObservable(this, {}, true),
            helpUseCase.setReadForAllUnread()
        )
    }

    /**
     * Disposing the use case also ends the mark-as-read request if it has not finished.
     */
    override fun disposeSubscriptions() {

        helpUseCase.dispose()

    }
}
