/*
 * Fetches graph collections for a type from the web service for the past year and shows them in a
 * list. When the caller passes "allgraph", a spinner lets the user choose the type instead. The
 * web service callback parses the "message" array with Gson, rebuilds the adapter, and then picks
 * a graph: the one named in the "graphName" argument, or on tablets the first one. setGraphDetails
 * then hands the pick on. On tablets it goes to the host's GraphItemSelectCallback, and on phones
 * it starts HealthTrackerV2GraphActivity, after which the host activity is finished when a name
 * was requested.
 */
package com.prineVio.ichframework.graph.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomSpinnerAdapter;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.graph.ui.adapter.GraphItemAdapter;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.graph.ui.model.GraphValue;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphListFragment extends Fragment {
    public static String TAG = "GraphListFragment.class";

    private Context context;
    private ListView listView;
    private TextView tvNoDataFound;
    private String graphCollectionType;

    private ArrayList<GraphCollections> graphsList = new ArrayList<>();

    /**
     * Set by the host through setGraphCallBack. It must be set before any tablet selection,
     * because setGraphDetails calls it without a null check.
     */
    private GraphItemSelectCallback itemSelectCallback = null;
    private boolean isTablet;
    private GraphItemAdapter adapter = null;
    private LinearLayout progressBarLayout;

    /**
     * Copied onto each picked graph in setGraphDetails. It is true only when the "allgraph" type
     * opened the list with the spinner.
     */
    private boolean isGraphLoadedFromSummary = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_graph_list, container, false);
        // This flag decides between the tablet callback and starting an activity, both when the
        // user taps a row and when a graph is picked automatically.
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        getUiControls(rootView);
        return rootView;
    }

    private void getUiControls(View rootView) {
        context = getActivity();
        listView = (ListView) rootView.findViewById(R.id.list);
        tvNoDataFound = (TextView) rootView.findViewById(R.id.tvNoDataFound);
        // The adapter is set only later, in the web service callback, so at this point the method
        // finds no adapter and returns without changing the height.
        setListViewHeightBasedOnChildren(listView);
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.common_layout);

        /* Highlight selected graph item */
        listView.setOnItemClickListener(((parent, view, position, id) -> {
            try {
                // The index comes from the row the user tapped, so it matches graphsList as long
                // as the adapter was built from that same list in the callback.
                setGraphDetails(graphsList.get(position), position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));

        AppCompatSpinner spinner = (AppCompatSpinner) rootView.findViewById(R.id.spinnerGraphTypes);
        CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(getContext(),
                android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.array_graph_types)));

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                // The chosen label is compared case-insensitively with string resources and mapped
                // to the API type keys "vital", "healthtracker", "lab" or "nutrition". A label
                // that matches none of them triggers no request.
                String selectedItem = spinner.getSelectedItem().toString();
                if (selectedItem.equalsIgnoreCase(getString(R.string.vitals))) {
                    getGraphListFromWebService("vital");
                } else if (selectedItem.equalsIgnoreCase(getString(R.string.health_tracker))) {
                    getGraphListFromWebService("healthtracker");
                } else if (selectedItem.equalsIgnoreCase(getString(R.string.labs))) {
                    getGraphListFromWebService("lab");
                } else if (selectedItem.equalsIgnoreCase(getString(R.string.nutrition))) {
                    getGraphListFromWebService("nutrition");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (getArguments() != null && getArguments().containsKey("graphtype")) {
            graphCollectionType = getArguments().getString("graphtype");
            try {
                // requireNonNull throws when the argument is present but null. The catch below
                // only logs it, so the list stays empty and no request is sent.
                if (Objects.requireNonNull(graphCollectionType).equals("allgraph")) {
                    spinner.setVisibility(View.VISIBLE);
                    isGraphLoadedFromSummary = true;
                } else {
                    isGraphLoadedFromSummary = false;
                    getGraphListFromWebService(graphCollectionType);
                    spinner.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtils.LOGD(TAG, "getUiControls() " + e);
            }
        }
    }

    /**
     * Selects the first graph, or clears the details with null when the list is empty. Either way
     * the adapter highlights row 0.
     */
    private void refreshSelectedGraph() {
        try {
            if (graphsList != null && graphsList.size() > 0) {
                setGraphDetails(graphsList.get(0), 0);
            } else {
                setGraphDetails(null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGraphDetails(GraphCollections graphDetails, int selectedPosition) {
        if (adapter != null) {
            // The adapter is updated before the null check, so row highlighting changes even when
            // there are no graph details to open.
            adapter.setGraphList(selectedPosition);
            adapter.notifyDataSetChanged();
        }

        if (graphDetails != null) {
            try {
                // The collection keys are stored as a JSON string on the graph object, so they
                // travel with it inside the Intent or callback.
                JSONArray jsonArrayCollection = setCollections(graphDetails);
                graphDetails.setGraphLoadedFromSummary(isGraphLoadedFromSummary);
                graphDetails.setGraphApiHandles(jsonArrayCollection.toString());
                if (isTablet) {
                    itemSelectCallback.loadGraph(graphDetails);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, HealthTrackerV2GraphActivity.class);
                    intent.putExtra("graph_details", graphDetails);
                    intent.putExtra("graphtype", graphCollectionType);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects only the keys of the graph's collections map, in the map's iteration order. For
     * example, a map with two keys gives a two-element JSON array of those key strings, and the
     * value lists are ignored.
     */
    private JSONArray setCollections(GraphCollections graphDetails) {
        JSONArray jsonArrayCollection = new JSONArray();
        for (Map.Entry<String, List<GraphValue>> entry : graphDetails.getCollections().entrySet()) {
            jsonArrayCollection.put(entry.getKey());
        }
        return jsonArrayCollection;
    }

    public void setGraphCallBack(GraphItemSelectCallback callBack) {
        itemSelectCallback = callBack;
    }

    private void getGraphListFromWebService(String graphCollection) {
        Calendar todayDate = Calendar.getInstance();

        String toDate = DateUtils.convertDateToServerFormat2(todayDate.getTime());
        // The "from" date is 365 days before today, so the request covers the last year, with
        // today as the "to" date.
        todayDate.add(Calendar.DAY_OF_MONTH, -365);
        String fromDate = DateUtils.convertDateToServerFormat2(todayDate.getTime());

        String url = getString(R.string.graph_list_route);
        // The route's format placeholders are filled in this order: "to" date, "from" date,
        // collection type, and the literal "false". The route string has to expect that order.
        url = String.format(url, toDate, fromDate, graphCollection, "false");

        if (AppSharedPref.isDoctorApp(context)) {
            // In the doctor app the request is scoped to the selected patient by appending an id
            // query parameter.
            url = url + "&id=" + AppSharedPref.getDoctorPatient(context);
        }

        callGraphWebService(url);
    }

    private void callGraphWebService(String url) {
        // The service instance is destroyed before it is fetched again, so each request runs on a
        // fresh instance created with this fragment's context.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(true, callback,
                UserPreference.getUserData(context).getSessionToken(), context, url);
    }

    /**
     * This needs an adapter built from graphsList; otherwise notifyDataSetChanged fails on a null
     * adapter.
     */
    private void updateGraphList(ArrayList<GraphCollections> newGraphList) {
        graphsList.clear();
        graphsList.addAll(newGraphList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the index of the last graph whose title matches the given name, or 0 if none matches.
     *
     * @param graphList
     * @param name
     */
    private int getIndexOfGraph(ArrayList<GraphCollections> graphList, String name) {
        int graphIndex = 0;
        for (int i = 0; i < graphList.size(); i++) {
            if (name.equalsIgnoreCase(graphList.get(i).getTitle())) {
                graphIndex = i;
            }
        }
        return graphIndex;
    }

    /**
     * Returns true if any title matches the name, ignoring case. The caller runs this check before
     * getIndexOfGraph, because that method returns 0 both for a match at index 0 and for no match
     * at all.
     */
    private boolean isIndexOfGraphAvailable(ArrayList<GraphCollections> graphList, String name) {
        boolean isAvailable = false;
        for (int i = 0; i < graphList.size(); i++) {
            if (name.equalsIgnoreCase(graphList.get(i).getTitle())) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The list's current width is reused for each row, with an UNSPECIFIED mode, so every row
        // reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total height is the sum of the rows plus one divider between each pair of rows. For
        // example, three rows of 40 pixels with 2-pixel dividers give 120 + 2 × 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A response can arrive after the fragment has been detached, and getString,
            // getActivity and the views must not be used then.
            if (!isAdded()) {
                return;
            }

            if (response != null) {
                Gson gson = new Gson();
                try {
                    // optJSONArray returns null when "message" is missing or is not an array. In
                    // that case the list keeps its previous contents.
                    JSONArray jsonArray = response.optJSONArray("message");
                    if (jsonArray == null) {
                        return;
                    }
                    Type type = new TypeToken<List<GraphCollections>>() {
                    }.getType();
                    // Gson's result replaces the field, so the adapter below holds the new list
                    // and row positions index into it.
                    graphsList = gson.fromJson(Objects.requireNonNull(jsonArray).toString(), type);

                    adapter = new GraphItemAdapter(context, graphsList, 0, isTablet);
                    listView.setAdapter(adapter);

                    if (graphsList != null && graphsList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tvNoDataFound.setVisibility(View.GONE);
                        // A graph name means the caller wants one specific graph. On phones this
                        // screen then acts only as a relay and closes itself after starting the
                        // graph activity.
                        if (Objects.requireNonNull(getArguments()).containsKey("graphName") && getArguments().getString("graphName") != null) {

                            if (isIndexOfGraphAvailable(graphsList, getArguments().getString("graphName"))) {
                                int indexOfGraph = getIndexOfGraph(graphsList, getArguments().getString("graphName"));

                                setGraphDetails(graphsList.get(indexOfGraph), indexOfGraph);
                                if (!isTablet) {
                                    // The activity is finished after startActivity, so pressing
                                    // back from the graph returns past this list.
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            } else {
                                if (!isTablet) {
                                    // When the named graph is not found, phones show a message and
                                    // close the screen, while tablets keep the list visible.
                                    Toast.makeText(context, R.string.no_graph_avalaible, Toast.LENGTH_SHORT).show();
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            }
                        } else if (isTablet) {
                            // Tablets have no requested name here, so they show the first graph
                            // next to the list right away.
                            setGraphDetails(graphsList.get(0), 0);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                        // Passing null still resets the adapter highlight to row 0 but opens
                        // nothing.
                        setGraphDetails(null, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
