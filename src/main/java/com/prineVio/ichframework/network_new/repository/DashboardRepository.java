/*
 * Turns the dashboard's four server calls into LiveData. Each public method names a route string
 * resource and the Gson type of its envelope. The private get sends the request through
 * DashBoardWebService and sets one ApiResponse each time the callback runs. A failed call carries
 * a null body with either a fixed network message or the server's message. A successful one
 * carries the whole response parsed into the given type.
 */
package com.prineVio.ichframework.network_new.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.framework.v2.model.CignaGuidanceModel;
import com.prineVio.framework.v2.model.DashboardCardModel;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.di.util.ApiWrapperResponse;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.vitals.model.VitalsDataModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The dashboard's server calls for CignaDashboardViewModel, each answered once through its
 * LiveData: the parsed envelope, or an error message when the call failed.
 */
public class DashboardRepository {
    private final Context context;

    public DashboardRepository(Context context) {
        this.context = context;
    }

    public LiveData<ApiResponse<ApiWrapperResponse<String>>> getInspirationalMsg() {
        // An anonymous TypeToken subclass keeps the full generic type, ApiWrapperResponse of
        // String, which a plain class literal would lose to erasure.
        return get(R.string.dashboard_inspirational_route, new TypeToken<ApiWrapperResponse<String>>() {
        }.getType());
    }

    public LiveData<ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>>> getDashboardVitals() {
        return get(R.string.dashboard_vitals_route, new TypeToken<ApiWrapperResponse<List<VitalsDataModel>>>() {
        }.getType());
    }

    public LiveData<ApiResponse<ApiWrapperResponse<DashboardCardModel>>> getDashboardCards() {
        return get(R.string.dashboard_cards_route, new TypeToken<ApiWrapperResponse<DashboardCardModel>>() {
        }.getType());
    }

    public LiveData<ApiResponse<ApiWrapperResponse<CignaGuidanceModel>>> getGuidanceTips() {
        return get(R.string.dashboard_guidance_route, new TypeToken<ApiWrapperResponse<CignaGuidanceModel>>() {
        }.getType());
    }

    private <T> LiveData<ApiResponse<T>> get(int route, Type type) {
        MutableLiveData<ApiResponse<T>> result = new MutableLiveData<>();
        DashBoardWebService.getInstance(context).getDashboardData(false, response -> {
            // Only a SUCCESS_KEY of exactly 1 counts as success. A missing key makes optInt return
            // 0, so that response is treated as a failure.
            if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1) {
                result.setValue(new ApiResponse<>(null, response == null ? "Network error"
                        : response.optString(Constants.MESSAGE_KEY)));
                return;
            }
            // The whole response text is parsed again, not just one field, so the envelope's own
            // fields land in the wrapper type along with its payload.
            T body = new Gson().fromJson(response.toString(), type);
            // setValue, unlike postValue, must be called on the main thread, so this relies on the
            // service invoking its callback there.
            result.setValue(new ApiResponse<>(body, null));
        }, route, context);
        // Returned before any answer arrives; observers see the value only once the callback has
        // set it.
        return result;
    }
}
