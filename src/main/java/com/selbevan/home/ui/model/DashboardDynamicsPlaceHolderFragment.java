/*
 * Dashboard placeholder fragment that inflates its layout and, on tablets only, adds the tiles
 * fragment into its container and sets up the chat bot.
 */
package com.selbevan.home.ui.model;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.ui.ChatBotHelper;
import com.selbevan.PatientApp.R;
import com.selbevan.dashboard.ui.view.tablet.DashBoardTilesFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardDynamicsPlaceHolderFragment extends Fragment {

    /**
     * Holds the root inflated in onCreateView and stays null until then.
     */
    private View view = null;

    public DashboardDynamicsPlaceHolderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_dynamics_place_holder, container, false);
        this.view = view;
        getUiContrls(view);
        return view;
    }

    private void getUiContrls(View v) {
        // On devices that are not tablets, both the tiles fragment and the chat bot are skipped,
        // and the bot container keeps whatever visibility the layout declares.
        if (Utils.isTablet(getActivity())) {
            FragmentUtils.addFragment(getActivity(), DashBoardTilesFragment.newInstance(), R.id.dashboardTilesContainer);
            initChatBot(v);
        }
    }

    private void initChatBot(View v) {
        LinearLayout botContainer = v.findViewById(R.id.bot_container);
        // The bot is shown only when the fragment is attached to an activity and the chat bot
        // preference is on; otherwise its container is taken out of the layout with GONE.
        if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {
            ImageView botFabIv = v.findViewById(R.id.bot_fab_iv);
            ImageView closeIv = v.findViewById(R.id.close_iv);
            LinearLayout botPopOver = v.findViewById(R.id.bot_pop_over);
            ChatBotHelper.initChatBot(getActivity(), botPopOver, botFabIv, closeIv);
            botContainer.setVisibility(View.VISIBLE);
        } else {
            botContainer.setVisibility(View.GONE);
        }
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
