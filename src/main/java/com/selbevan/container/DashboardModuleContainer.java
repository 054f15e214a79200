/*
 * Hosts the dashboard module by placing one dashboard fragment into the dashboar_container layout
 * through the activity's fragment manager. Tablets get a tile placeholder, and phones get the
 * Cigna or the directive dashboard depending on the user's modules. Tablets also fetch calendar
 * type lookups into static collections and get two image buttons that slide a timeline fragment
 * over the dashboard and back. A back-stack listener, registered in setTimelineFragment and
 * removed in onDestroyView, keeps those buttons in step with the back key. Every view creation
 * also turns off passive Validic syncing, requests module tile badges and logs a dashboard screen
 * view.
 */
package com.selbevan.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prineVio.ichframework.Utills.firebase.FireBaseConstants;
import com.prineVio.ichframework.calendar.model.Typelookup;
import com.prineVio.ichframework.calendar.webservices.CalendarWebservices;
import com.prineVio.ichframework.dashboard.helper.DashboardHelper;
import com.prineVio.ichframework.dashboard.helper.IDashboardCallback;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.CignaDashboardFragment;
import com.selbevan.cigna.DirectiveDashboardFragment;
import com.selbevan.home.ui.model.DashboardDynamicsPlaceHolderFragment;
import com.selbevan.timeline.TimelineMainFragment;
import com.selbevan.vitals.validic.utils.ValidicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardModuleContainer extends ModuleContainer {
    /**
     * Tag given to every fragment this container places through addFragment; the timeline fragment
     * uses its own tag.
     */
    private static final String TAG = "DashboardModuleContainer";
    private FloatingActionButton fbTimeline;
    ImageView imgCloseTimeLine, imgHitTimeLine;
    private LinearLayout layoutView;
    private DashboardDynamicsPlaceHolderFragment ddPlaceHolder;
    /**
     * Static, so these are shared by every instance and outlive this fragment; each non-null
     * lookup reply replaces both, and they stay null until the first reply.
     */
    public static ArrayList<String> calendarTypeLookupList;
    public static HashMap<String, Typelookup> mapCalendarTypeLookup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dashboard_module_container, container, false);
        layoutView = view.findViewById(R.id.dashboar_container);

        // The dashboard fragment is placed first; on tablets the timeline controls are wired
        // afterwards, and the lookup call only starts the fetch, whose reply fills the static
        // collections later.
        getUiContrls(view);
        if (Utils.isTablet(getActivity())) {
            getCalendarTypeLookup();
            setTimelineFragment(view);
        }

        ValidicUtils.disablePassive();
        getBadge();
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_DASHBOARD);
        return view;
    }

    /**
     * Called on tablets only. The close button starts hidden, and the open button shows only when
     * the user's modules include "timeline".
     */
    private void setTimelineFragment(View v) {
        imgCloseTimeLine = v.findViewById(R.id.imgCloseTimeLine);
        imgCloseTimeLine.setVisibility(View.GONE);

        imgHitTimeLine = v.findViewById(R.id.imgHitTimeLine);
        if (UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("timeline")) {
            imgHitTimeLine.setVisibility(View.VISIBLE);
        }else{
            imgHitTimeLine.setVisibility(View.GONE);
        }
        imgCloseTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the close button out to the right and then pops the timeline transaction;
                // the slide's end handler brings the open button back.
                slidefromLeftToRight(imgCloseTimeLine);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        imgHitTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the dashboard with a new timeline fragment and adds it to the back
                // stack, so a pop from the close button or the back key restores the dashboard.
                TimelineMainFragment timelineFragment = new TimelineMainFragment();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                ft.replace(R.id.dashboar_container, timelineFragment, "tag_scrollingActivity4Fragment");
                ft.addToBackStack(null);
                ft.commit();
                // The open button slides left by the container's width; when the slide ends, it
                // hides and the close button appears.
                slidefromRightToLeft(imgHitTimeLine);
            }
        });
        // Registered on the activity's fragment manager, which outlives this view, so
        // onDestroyView must remove it.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(timelineBackListener);
    }

    /**
     * The device's back key pops the timeline without the close button: the open button comes back
     * and the close button goes, as the close button's own slide ends.
     */
    private final FragmentManager.OnBackStackChangedListener timelineBackListener = () -> {
        // Acts only when the close button is showing with no slide running on it, which leaves a
        // pop started by the close button to that slide's end handler. It also acts only when the
        // container no longer holds the timeline, because pushing the timeline changes the back
        // stack too.
        if (imgCloseTimeLine.getVisibility() == View.VISIBLE && imgCloseTimeLine.getAnimation() == null
                && !(getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboar_container) instanceof TimelineMainFragment)) {
            imgHitTimeLine.setVisibility(View.VISIBLE);
            imgCloseTimeLine.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroyView() {
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(timelineBackListener);
        super.onDestroyView();
    }

    /**
     * Tablets only. CalendarWebservices is destroyed before getInstance is called with this
     * activity, and the lookup types are then requested with the user's session token.
     */
    private void getCalendarTypeLookup() {
        CalendarWebservices.destroy();
        String authToken = UserPreference.getUserData(getActivity()).getSessionToken();
        CalendarWebservices.getInstance(getActivity()).getLookupType(authToken, getLookupTypeCallback);
    }

    /**
     * Parses result.message, an object whose keys each map to an object holding value, active and
     * inactive; a missing field reads as an empty string through optString. Example:
     * {"message":{"k1":{"value":"Visit","active":"a","inactive":"i"}}} gives
     * calendarTypeLookupList ["Visit"] and maps "k1" to a Typelookup named Visit.
     */
    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // A null result leaves the previous static collections untouched.
            if (result != null) {
                // Both collections are replaced before parsing, so a JSONException part way
                // through keeps only the entries read before it.
                calendarTypeLookupList = new ArrayList<>();
                mapCalendarTypeLookup = new HashMap<>();
                try {
                    JSONObject jsonObject = result.getJSONObject("message");
                    Iterator<?> keyset = jsonObject.keys();
                    while (keyset.hasNext()) {
                        String key = keyset.next().toString();
                        JSONObject info = jsonObject.getJSONObject(key);
                        String value = info.optString("value");
                        String inactive = info.optString("inactive");
                        String active = info.optString("active");
                        // The list follows the keys' iteration order and can hold repeated values,
                        // while the map is keyed by the JSON key.
                        calendarTypeLookupList.add(value);
                        Typelookup typelookup = new Typelookup();
                        typelookup.setName(value);
                        typelookup.setActive(active);
                        typelookup.setInactive(inactive);
                        mapCalendarTypeLookup.put(key, typelookup);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Moves the view left by the container's measured width over 700 ms, for example 1080 px on a
     * 1080 px wide container; fillAfter holds it at the end position until its animation is
     * cleared.
     */
    public void slidefromRightToLeft(View view) {
        Animation animSlide = new TranslateAnimation(0, -layoutView.getMeasuredWidth(), 0, 0);
        animSlide.setDuration(700);
        animSlide.setFillAfter(true);
        view.startAnimation(animSlide);
        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the open button's animation drops its fill-after offset before it is
                // hidden, so it reappears in its laid-out place later.
                imgCloseTimeLine.setVisibility(View.VISIBLE);
                imgHitTimeLine.clearAnimation();
                imgHitTimeLine.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void slidefromLeftToRight(View view) {
        // Mirrors slidefromRightToLeft in the other direction. Its end handler restores the open
        // button and clears the close button's animation, which makes getAnimation null again for
        // the back-stack listener.
        Animation animSlide = new TranslateAnimation(0, layoutView.getMeasuredWidth(), 0, 0);
        animSlide.setDuration(700);
        animSlide.setFillAfter(true);
        view.startAnimation(animSlide);
        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgHitTimeLine.setVisibility(View.VISIBLE);
                imgCloseTimeLine.clearAnimation();
                imgCloseTimeLine.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void getUiContrls(View v) {
        // Uses the same Utils.isTablet test that onCreateView uses to decide on the timeline
        // controls.
        if(Utils.isTablet(getActivity())) {
            addDashboardTiles();
        } else {
            addPhoneDashboard();
        }
    }

    /**
     * Phones: a user with video visits (the "video" module) gets the directive dashboard, with the
     * video lobby and the user's cards from the server; any other user the Cigna dashboard.
     */
    private void addPhoneDashboard() {
        if (!UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("video")) {
            addFragment(CignaDashboardFragment.newInstance(), R.id.dashboar_container);
            return;
        }
        // Only users with the video module reach this request, and the lambda runs later, possibly
        // after this fragment has left its manager.
        DashBoardWebService.getInstance(getActivity()).getDashboardData(false, response -> {
            if (isAdded()) { // a module switch asked for before the reply goes first
                getParentFragmentManager().executePendingTransactions();
            }
            // Checked again because running the pending transactions can remove this fragment.
            if (isAdded()) {
                Bundle args = new Bundle();
                // An empty cardjson means a null reply or a success value other than 1. Example:
                // {"success":1,"message":"[...]"} passes the message string "[...]" through
                // unchanged.
                args.putString("cardjson", response == null || response.optInt(Constants.SUCCESS_KEY) != 1
                        ? "" : response.optString(Constants.MESSAGE_KEY));
                Fragment directive = new DirectiveDashboardFragment();
                directive.setArguments(args);
                addFragment(directive, R.id.dashboar_container);
            }
        }, R.string.dashboard_cards_route, getActivity());
    }

    private void addDashboardTiles() {
        // Reuses one placeholder per container instance, so a repeated call places the same
        // fragment object again.
        if (ddPlaceHolder == null)
            ddPlaceHolder = new DashboardDynamicsPlaceHolderFragment();
        addFragment(ddPlaceHolder, R.id.dashboar_container);
    }

    /**
     * Uses the activity's fragment manager, not a child manager. The replace clears whatever the
     * container held, and nothing goes on the back stack. commitAllowingStateLoss lets the commit
     * run even after state has been saved, but such a change can be lost if the activity is
     * restored.
     */
    private void addFragment(Fragment fragment, int container) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        ft.replace(container, fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    private void getBadge() {
        sendBadgeUpdateRequest(getActivity());
    }

    /**
     * Any reply from DashboardHelper triggers the badge update broadcast; errors are ignored, so
     * the badges keep their earlier state.
     */
    protected void sendBadgeUpdateRequest(Context context)
    {
         DashboardHelper helper = new DashboardHelper();
        helper.getModuleTileBadge(context, new IDashboardCallback() {
            @Override
            public void onResponseRecieved(Object result)
            {
                sendBradcast();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Sends the broadcast through whatever activity the fragment is attached to when the badge
     * reply arrives.
     */
    private void sendBradcast()
    {
        Utility.updateBadgeBroadcast(getActivity());
    }
}
