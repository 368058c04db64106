/*
 * Screen that lists FAQ entries. It gives the base fragment its presenter, title and layout,
 * attaches FAQAdapter to the RecyclerView when the presenter calls initialiseView, and hands each
 * list the presenter delivers to the adapter.
 */
package com.dorvevex.smetaonline.fragments.menu.faq

import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.FAQ

class FAQFragment : BaseMvpFragment<FAQPresenter, FAQView>(), FAQView {

    private val faqAdapter = FAQAdapter()

    override fun getFragmentPresenter(): FAQPresenter =
        FAQPresenter()

    override fun getTitle(): CharSequence =
        getString(R.string.help)

    override fun getLayout(): Int =
        R.layout.fragment_faq

    override fun initialiseView() {
        requireView().findViewById<RecyclerView>(R.id.faqRecyclerView).apply {
            adapter = faqAdapter
        }
    }

    override fun showFAQ(faqList: List<FAQ>) {
        faqAdapter.setItems(faqList)
    }
}
