/*
 * Builds the Cigna dashboard screen by inflating the layout, showing the provider name from the
 * stored user data on the coach button, and adding five child fragments (profile, focus, guidance
 * tips, vitals, resources) into their containers. Each child is handed this fragment as its
 * ILoaderCallback. Calls to showLoading are counted, and the progress bar is hidden on the fifth.
 * setWidth switches the coach button between a padded pill with a visible label and a bare circle.
 * Views and children are set up in onCreateView, before the view model is fetched in
 * onViewCreated.
 */
package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.prineVio.ichframework.Utills.LogUtils.LOGD
import com.prineVio.ichframework.Utills.Utils
import com.prineVio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper
import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prineVio.ichframework.db.UserPreference
import com.selbevan.PatientApp.R
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.safepassdashboard.resource.ResourceItemFragment

class CignaDashboardFragment : Fragment(), ILoaderCallback {
    private lateinit var viewModel: CignaDashboardViewModel
    private lateinit var scrollViewDashboard: NestedScrollView
    private lateinit var btnCoachContainer: LinearLayout
    private lateinit var buttonCoach: TextView
    private lateinit var pBar: View
    /**
     * Counts showLoading calls. It starts again at 0 with each new view and is never decremented.
     */
    private var loaderCount=0
    /**
     * Records which form setWidth last applied: true after collapsing to the circle, false after
     * expanding.
     */
    private var isWidthShrink = false;

    // Expands the coach button unless the content is scrolled further down
    private val nestedScrollListener =
        NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY <= oldScrollY) {
                setWidth(true)
            } else {
                setWidth(false)
            }
        }

    companion object {
        const val TAG = "CignaDashboardFragment"

        const val RESOURCE_TAG="resource_frag"
        @JvmStatic
        fun newInstance() =
            CignaDashboardFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOGD(TAG,"onCreate ,CignaDashboardFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_cigna_dashboard, container, false)
        loaderCount = 0

        // Runs on every view creation, so the child fragments are added again whenever the view is
        // recreated; addFragment first removes the ones of the earlier view.
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the same instance comes back when only the view is
        // recreated; creating it runs the repository injection.
        viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)
    }

    private fun initViews(v: View) {
        scrollViewDashboard = v.findViewById(R.id.scrollViewDashboard)
        btnCoachContainer = v.findViewById(R.id.btnCoachContainer)
        pBar = v.findViewById(R.id.progressBar)
        buttonCoach=v.findViewById<TextView>(R.id.btnCoach)

        // The provider name becomes the coach button label, which setWidth hides when collapsing.
        val userPrefs= UserPreference.getUserData(requireContext())
        buttonCoach.text=userPrefs.providerName
        initDashboard()

    }

    private fun initDashboard() {
        var vitalFragment: Fragment
        var userFragment: Fragment
        var yourFocusFragment:Fragment
        var resourceFragment:ResourceItemFragment
        var guidanceFragment:Fragment
        
        // The first four children share TAG, while the resource child gets its own tag and
        // receives this fragment through setListener rather than newInstance.
        userFragment=UserProfileFragment.newInstance(this)
        addFragment(R.id.container_profile,userFragment,TAG)
        yourFocusFragment=YourFocusFragment.newInstance(this)
        addFragment(R.id.containerYourFocus,yourFocusFragment,TAG)
        guidanceFragment=DashboardGuidanceFragment.newInstance(this)
        addFragment(R.id.containerGuidanceTips,guidanceFragment,TAG)
        vitalFragment=DashboardVitalFragment.newInstance(this)
        addFragment(R.id.containerVitals,vitalFragment,TAG)
         resourceFragment= ResourceItemFragment.newInstance(1)
        resourceFragment.setListener(this)
        addFragment(R.id.container_resource,resourceFragment, RESOURCE_TAG)

        // Tapping anywhere in the container, not only the label, opens the message module.
        btnCoachContainer.setOnClickListener{
            CoachMessageNavigationHelper.navigateToMsgModule(requireContext())
        }
    }




    /**
     * Removes any fragment already held under the tag, then queues the add. The removal uses
     * commitNow, so it is finished before the new transaction is built, and each tag lookup finds
     * only one fragment.
     */
    private fun addFragment(container: Int, frag: Fragment, tag: String?) {

        val fragTransaction: FragmentTransaction

        if (childFragmentManager.findFragmentByTag(tag) != null) {
            childFragmentManager.beginTransaction().remove(childFragmentManager.findFragmentByTag(tag) as Fragment).commitNow()
        }
        fragTransaction = childFragmentManager.beginTransaction()
        fragTransaction.add(container, frag, tag)
        // Each add is recorded on the child back stack under its tag, so popping that stack undoes
        // these adds in reverse order.
        fragTransaction.addToBackStack(tag)
        // commit is asynchronous: the child is attached later on the main thread, not before this
        // method returns.
        fragTransaction.commit()
    }
    /**
     * Both branches give the container wrap-content size with 10dp margins on all sides. Expanding
     * adds 26dp horizontal and 16dp vertical padding, the pill background and a visible label.
     * Collapsing sets zero padding and the circle background and hides the label.
     */
    private fun setWidth(isExpend: Boolean) {
        if (isExpend) {
            val originalMarginInDp = 10f
            val marginInPixels = Utils.dpToPx(originalMarginInDp)

            // Set the layout parameters in the container
            val containerLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Set margins for the container
            containerLayoutParams.leftMargin = marginInPixels
            containerLayoutParams.rightMargin = marginInPixels
            containerLayoutParams.topMargin = marginInPixels
            containerLayoutParams.bottomMargin = marginInPixels

            // Padding to dp
            val originalPaddingInDpHz = 26f
            val originalPaddingInDpVert = 16f
            val paddingInPixelsHz = Utils.dpToPx(originalPaddingInDpHz)
            val paddingInPixelsVert = Utils.dpToPx(originalPaddingInDpVert)
            // Set the layout parameters in the container
            btnCoachContainer.layoutParams = containerLayoutParams
            buttonCoach.visibility = View.VISIBLE
            btnCoachContainer.setPadding(
                paddingInPixelsHz,
                paddingInPixelsVert,
                paddingInPixelsHz,
                paddingInPixelsVert
            )
            btnCoachContainer.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.cigna_button_background
            )
            isWidthShrink = false
        } else {
            val originalMarginInDp = 10f
            val marginInPixels = Utils.dpToPx(originalMarginInDp)

            // Set the layout parameters in the container
            val containerLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Set margins for the container
            containerLayoutParams.leftMargin = marginInPixels
            containerLayoutParams.rightMargin = marginInPixels
            containerLayoutParams.topMargin = marginInPixels
            containerLayoutParams.bottomMargin = marginInPixels
            btnCoachContainer.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.cigna_circle_background
            )
            btnCoachContainer.layoutParams = containerLayoutParams

            // Set the desired padding in dp
            val paddingInPixels = Utils.dpToPx(0f)
            buttonCoach.visibility = View.GONE
            // Set the padding for the container
            btnCoachContainer.setPadding(
                paddingInPixels,
                paddingInPixels,
                paddingInPixels,
                paddingInPixels
            )
            isWidthShrink = true
        }
    }

    /**
     * Each call adds one, whatever isLoading says. The bar is hidden only on the call that brings
     * the count to exactly 5, which matches the five children given this callback. A sixth or
     * later call changes nothing, and fewer than five calls leave the bar showing.
     */
    override fun showLoading(isLoading: Boolean) {
        loaderCount+=1
        LOGD("loaderCount",loaderCount.toString())
        if(loaderCount==5){
            pBar.visibility=View.GONE
        }

    }
}
