/*
 * Android fragment that builds a patient dashboard from a "cardjson" argument and a video lobby
 * list fetched from a web service, both shown in one animated RecyclerView. Creating the view
 * binds the views, hosts three child fragments, registers two broadcast receivers, parses the card
 * JSON and requests the lobby list. Each successful response puts lobby entries ahead of directive
 * items in the shared dashboardItemList. Socket broadcasts and adapter callbacks send status
 * changes through putVideoLobbyStatus, merge the returned entry into entriesList and may open call
 * screens. A shared loaderCount, raised by lobby responses and showLoading calls, decides when the
 * progress bar hides.
 */
package com.selbevan.cigna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.framework.v2.model.DirectiveDashboardItemModel;
import com.prineVio.framework.v2.parser.manager.SelbevanParserManager;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.VideoLobbyWebService;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prineVio.ichframework.video_lobby.fragments.VideoLobbyListFragment;
import com.prineVio.ichframework.video_lobby.models.Entries;
import com.prineVio.ichframework.video_lobby.video.VideoLobbyCallManager;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.callback.ILoaderCallback;
import com.selbevan.safepassdashboard.resource.ResourceItemFragment;

import it.gmariotti.recyclerview.adapter.ScaleInAnimatorAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectiveDashboardFragment extends Fragment implements ILoaderCallback {

    private RecyclerView directiveList;
    private DirectiveDashboardAdapter adapter = null;
    /**
     * Parsed card model read by setAdapter and by later lobby responses, so it is set before the
     * first lobby request is sent.
     */
    DirectiveDashboardItemModel object;
    private CardView guidedLayout;
    private CardView emptyLayout;
    private TextView tvYourFocus;
    private View pBar;
    /**
     * Lobby entries from the last successful response; updateLobbyList edits these objects in
     * place.
     */
    private List<Entries> entriesList = new ArrayList<>();

    /**
     * Counts lobby responses plus showLoading calls; onCreateView resets it to 0 for each new
     * view.
     */
    private int loaderCount = 0;

    /**
     * Adapter item actions: call and check-in both send the "checkIn" status, while cancel first
     * asks the user to confirm.
     */
    private final IPatientVideoLobbyCallback callback = new IPatientVideoLobbyCallback() {
        @Override
        public void onCallListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCheckInListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCancelListener(Entries entries) {
            showConfirmationDialog(entries);
        }
    };

    /**
     * Holds Entries followed by directive items, hence the Object element type; it is cleared and
     * refilled in place so the adapter sees changes after notifyDataSetChanged.
     */
    private List<Object> dashboardItemList = new ArrayList<>();

    /**
     * Handles SOCKET_VIDEO_LOBBY_MD_DASHBOARD payloads, JSON with an "op" string and a "data"
     * object mapped to one Entries; any parse failure, such as a missing "op", is caught and
     * logged.
     */
    private final BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                try {
                    String json = intent.getStringExtra("PAYLOAD");
                    JSONObject jsonObject = new JSONObject(json);
                    String op = jsonObject.getString("op");
                    Gson gson = new Gson();
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    Type type = new TypeToken<Entries>() {
                    }.getType();
                    Entries entry = gson.fromJson(dataObj.toString(), type);
                    if (entry != null) {
                        // "cancel" merges the entry locally, then puts "notReady" and stops any
                        // running call; "pull" or an "update" to "callCompleted" refetches the
                        // whole list; an "update" to "onBoard" merges and may schedule a silent
                        // join; other ops only log.
                        if (op.equals("cancel")) {
                            updateLobbyList(entry);
                            cancelCall(entry);
                        } else if (op.equals("pull")
                                || (op.equals("update") && entry.getLobbyStatus().equals("callCompleted"))) {
                            callApiToGetVideoLobby();
                        } else if ((op.equals("update") && entry.getLobbyStatus().equals("onBoard"))) {
                            updateLobbyList(entry);
                            autoJoinCheckedInCall(entry);
                        }
                    }
                    LogUtils.LOGD(VideoLobbyListFragment.class.getCanonicalName(), "Socket msg received " + jsonObject);
                } catch (Exception e) {
                    LogUtils.LOGE(VideoLobbyListFragment.class.getCanonicalName(), "addSocketMsg " + e);
                }
            }
        }
    };

    public DirectiveDashboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.directive_dashboard_fragment, container, false);
        // Without this reset a recreated view would start above 0, and the progress bar would hide
        // too early or not at all.
        loaderCount = 0;
        getUiContrls(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Views are looked up first because everything after touches them; the list content is set
     * last among the data steps, since its network response writes to directiveList and
     * tvYourFocus.
     */
    private void getUiContrls(View view) {
        directiveList = view.findViewById(R.id.directivelist);
        pBar = view.findViewById(R.id.progressBar);
        tvYourFocus = view.findViewById(R.id.tvYourFocus);
        guidedLayout = view.findViewById(R.id.directive_layout_list_top_con);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.GONE);
        guidedLayout.setOnClickListener(guidedClickListener);
        setQuotes();
        setVitals();
        setResources();
        registerBroadcastReceiver();
        registerGuidedTileStatusBroadcastReceiver();
        setDirectiveDashboadrListContent();
        setupGuidedTiles();
    }

    /**
     * Hosts UserProfileFragment in container_profile and passes this fragment to it; setVitals and
     * setResources do the same for their own containers.
     */
    private void setQuotes() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_profile, UserProfileFragment.newInstance(this)).commit();
    }

    private void setVitals() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.containerVitals, DashboardVitalFragment.newInstance(this)).commit();
    }

    private void setResources() {
        ResourceItemFragment fragment = ResourceItemFragment.newInstance(1);
        fragment.setListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_resource, fragment).commit();
    }

    /**
     * Hiding the tile leaves tvYourFocus as it is; checkYourFocusVisibility decides the heading
     * after each lobby response.
     */
    private void setupGuidedTiles() {
        if (AppSharedPref.isShowGuidedDashboardTile(getActivity())) {
            guidedLayout.setVisibility(View.VISIBLE);
            tvYourFocus.setVisibility(View.VISIBLE);
        } else {
            guidedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires an arguments bundle. Heading hidden and empty card shown only when the guided tile
     * flag is off and cardjson is null or empty; for example, flag off with "" shows emptyLayout,
     * while flag off with a non-empty card shows the heading.
     */
    private void checkYourFocusVisibility() {
        final String cardJson = getArguments().getString("cardjson");
        if (!AppSharedPref.isShowGuidedDashboardTile(getActivity()) && (cardJson == null || cardJson.isEmpty())) {
            tvYourFocus.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            tvYourFocus.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires an arguments bundle. The card JSON is parsed before the lobby request starts,
     * because the response handler reads object.
     */
    private void setDirectiveDashboadrListContent() {
        final String cardJson = getArguments().getString("cardjson");
        SelbevanParserManager parserManager = new SelbevanParserManager();

        this.object = (DirectiveDashboardItemModel) parserManager.parse(SelbevanParserManager.TYPE_DIRECTIVE_DASHBOARD, cardJson, "");
        callApiToGetVideoLobby();
    }

    /**
     * Builds a new adapter only when the card parsed without error. With 2 lobby entries and 3
     * directive items, positions 0 and 1 are lobby entries and 2 to 4 are directives. Exceptions
     * are printed and the list keeps any earlier adapter.
     */
    private void setAdapter() {
        if (!object.isHasError()) {
            try {
                makeListVisible();
                dashboardItemList.clear();
                dashboardItemList.addAll(entriesList);
                dashboardItemList.addAll(object.getDirectiveDashboardItems());
                adapter = new DirectiveDashboardAdapter(getActivity(), dashboardItemList, callback);
                // The inner adapter stays in the adapter field, so refresh and
                // notifyDataSetChanged reach it through the scale-in wrapper.
                ScaleInAnimatorAdapter scaleInAnimatorAdapter = new ScaleInAnimatorAdapter<RecyclerView.ViewHolder>(adapter, directiveList);
                directiveList.setAdapter(scaleInAnimatorAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void makeListVisible() {
        directiveList.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the first adapter has been built.
     */
    public void refresh() {
        if (adapter != null)
            adapter.refresh();
    }

    private void callApiToGetVideoLobby() {
        VideoLobbyWebService.destroy();
        // The isAdded guard keeps a late response from touching views after the fragment is
        // detached; loaderCount is raised for every such response, successful or not.
        VideoLobbyWebService.getInstance(requireContext()).getVideoLobbyList(false, response -> {
            if (isAdded()) {
                try {
                    loaderCount++;
                    // Success needs SUCCESS_KEY equal to 1 and a MESSAGE_KEY array; otherwise both
                    // lists stay as they were.
                    if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1 && response.has(Constants.MESSAGE_KEY)) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = response.getJSONArray(Constants.MESSAGE_KEY);
                        Type type = new TypeToken<List<Entries>>() {
                        }.getType();
                        // Cleared first so a refetch replaces the entries instead of appending to
                        // them.
                        entriesList.clear();
                        List<Entries> items = gson.fromJson(jsonArray.toString(), type);
                        entriesList.addAll(items);
                        // The first successful response, and the first for a view built again,
                        // builds the adapter. Later ones rebuild dashboardItemList in place, with
                        // lobby entries first and then directive items. If the card JSON had an
                        // error, setAdapter builds nothing and adapter stays null, so every
                        // response takes this branch again.
                        if (adapter == null || directiveList.getAdapter() == null) {
                            setAdapter();
                        } else {
                            dashboardItemList.clear();
                            // The same Entries objects go into both lists, so later field edits by
                            // updateLobbyList show in the displayed list without rebuilding it.
                            dashboardItemList.addAll(items);
                            if (!object.isHasError()) {
                                dashboardItemList.addAll(object.getDirectiveDashboardItems());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.LOGE("DirectiveDashboardFragment", e.getMessage());
                    e.printStackTrace();
                }
                // Runs after failed responses too, so the empty card can show even when the lobby
                // request fails.
                checkYourFocusVisibility();
            }
        });
    }

    /**
     * lobbyStatus is captured before the request, so the branch follows the status at tap time
     * rather than the server reply. After success the returned entry is merged; for "checkIn" an
     * "onBoard" entry joins the call with the server entry, any other status shows the checked-in
     * screen with the local one. "notReady" and "requestingCancel" only merge.
     */
    private void updateVideoLobbyStatus(Entries entries, String status) {
        String lobbyStatus = entries.getLobbyStatus();
        // Route takes the lobby id then the user id, so entries.getUser() must be non-null.
        String url = String.format(getString(R.string.route_video_lobby_status), entries.get_id(), entries.getUser().get_id());
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(getActivity()).putVideoLobbyStatus(true, response -> {
            if (isAdded() && response != null) {
                try {
                    if (response.optInt(Constants.SUCCESS_KEY) == 1 && response.has(Constants.MESSAGE_KEY)) {
                        Gson gson = new Gson();
                        JSONObject object = response.getJSONObject(Constants.MESSAGE_KEY);
                        Type type = new TypeToken<Entries>() {
                        }.getType();
                        Entries entry = gson.fromJson(object.toString(), type);
                        updateLobbyList(entry);
                        if (status.equals("checkIn")) {
                            if (lobbyStatus.equals("onBoard")) {
                                enterVideoCall(entry);
                            } else {
                                showCheckedInScreenInVideoCall(entries);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, url, status);
    }

    /**
     * Matches by id, ignoring case, and copies activities, attendee status and lobby status onto
     * every matching local object; an entry with no match adds nothing, but the adapter is still
     * notified.
     */
    private void updateLobbyList(Entries entry) {
        if (entry != null) {
            for (int i = 0; i < entriesList.size(); i++) {
                if (entriesList.get(i).get_id().equalsIgnoreCase(entry.get_id())) {
                    Entries entries = entriesList.get(i);
                    entries.setActivities(entry.getActivities());
                    entries.setAttendeeStatus(entry.getAttendeeStatus());
                    entries.setLobbyStatus(entry.getLobbyStatus());
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    private void registerBroadcastReceiver() {
        Utility.registerAddSocketVideoLobbyBroadcastListener(requireContext(), addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), addSocketMsg);
    }

    /**
     * Sends MODULE_LAUNCH_ACTION with module_id 151 as a local broadcast for another part of the
     * app to handle.
     */
    private final View.OnClickListener guidedClickListener = v -> {
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", 151);
        Utility.sendLocalBraodcast(getActivity(), intent);
    };

    /**
     * On "dashboardGuidedSessionTile" it re-reads the shared preference flag and updates the tile.
     */
    private final BroadcastReceiver guidedTilesStatusBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("dashboardGuidedSessionTile")) {
                try {
                    setupGuidedTiles();
                    LogUtils.LOGD("BROADCAST_RECEIVED", "guidedTilesStatusBroadcast ");
                } catch (Exception e) {
                    LogUtils.LOGD("DirectiveDashboardFragment", "guidedTilesStatusBroadcast " + e.getLocalizedMessage());
                }
            }
        }
    };

    private void registerGuidedTileStatusBroadcastReceiver() {
        Utility.registerBroadcastGuidedDashboardTile(this.requireContext(), guidedTilesStatusBroadcast);
    }

    private void unregisterGuidedTileStatusBroadcastReceiver() {
        Utility.unregisterBroadcast(this.requireContext(), guidedTilesStatusBroadcast);
    }

    /**
     * Both receivers are removed here; requireContext needs the fragment still attached at this
     * point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        unregisterGuidedTileStatusBroadcastReceiver();
    }

    /**
     * Shows the checked-in screen only when the requested status and the entry's current status
     * are both "checkIn".
     */
    private void checkInVideoLobbyModule(String status, Entries entry) {
        if (status.equals("checkIn") && entry.getLobbyStatus().equals(status)) {
            showCheckedInScreenInVideoCall(entry);
        }
    }

    /**
     * A non-null in-call service instance is treated as an active call, so only a toast appears;
     * enterVideoCall uses the same check.
     */
    private void showCheckedInScreenInVideoCall(Entries entries) {
        if (RestcommIncallService.getInstance() == null) {
            new VideoLobbyCallManager(requireContext(), entries, null).showCheckedInScreen();
        } else {
            Toast.makeText(requireContext(), "Already in another call.", Toast.LENGTH_SHORT).show();
        }
    }

    private void enterVideoCall(Entries entries) {
        if (RestcommIncallService.getInstance() == null) {
            new VideoLobbyCallManager(requireContext(), entries, null).joinCall(false);
        } else {
            Toast.makeText(requireContext(), "Already in another call.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The status is put first, then a running call is stopped; the second step does nothing when
     * no in-call service instance exists.
     */
    private void cancelCall(Entries entries) {
        updateVideoLobbyStatus(entries, "notReady");
        autoCancelVideoLobbyCall(entries);
    }

    /**
     * Joins only when an in-call service instance exists, after 3000 ms on a Handler bound to the
     * calling thread's looper; isAdded is checked again because the fragment may detach during the
     * delay.
     */
    private void autoJoinCheckedInCall(Entries entries) {
        if (RestcommIncallService.getInstance() != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        new VideoLobbyCallManager(requireContext(), entries, null).joinLobbyCheckedInCallSilently();
                }
            }, 3000);
        }
    }

    private void autoCancelVideoLobbyCall(Entries entries) {
        if (RestcommIncallService.getInstance() != null) {
            VideoLobbyCallManager.stopCallSilentlyIfRunning(entries);
        }
    }

    /**
     * The button labelled "no" is the positive one and only dismisses; the button labelled "yes"
     * is the negative one and sends "requestingCancel".
     */
    private void showConfirmationDialog(Entries entries) {
        new CustomizeAlertDialog(requireContext(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                updateVideoLobbyStatus(entries, "requestingCancel");
                dialog.dismiss();
            }
        }).setSubTitle(getResources().getString(R.string.are_you_sure_you_want_to_delete_event))
                .setPositiveButton(getResources().getString(R.string.cp_no))
                .setNegativeButton(getResources().getString(R.string.cp_yes)).showDialog();
    }

    /**
     * The progress bar is hidden only when loaderCount reaches exactly 4. Each lobby response adds
     * one to the same counter, so one lobby response plus three showLoading calls hides it: 1, 2,
     * 3, 4. Once the count passes 4, this branch never runs again until a new view starts it at 0.
     */
    @Override
    public void showLoading(boolean visibility) {
        loaderCount++;
        LogUtils.LOGD("loaderCount", "" + loaderCount);
        if (loaderCount == 4) {
            pBar.setVisibility(View.GONE);
        }
    }
}
