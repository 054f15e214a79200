/*
 * Gives the dashboard screen LiveData streams for an inspirational message, vitals, cards and
 * guidance tips. All of them are read from a DashboardRepository that the application's API
 * component injects when the view model is built. Each of the four getters logs and returns null,
 * rather than throwing, when the repository is absent or reading it throws, so callers must treat
 * null as no stream at all. getFilteredVitals is separate, pure list work that folds the systolic
 * and diastolic readings into one blood pressure entry.
 */
package com.prineVio.ichframework.dashboard.viewmodel

import androidx.lifecycle.LiveData
import com.prineVio.framework.v2.model.CignaGuidanceModel
import com.prineVio.framework.v2.model.DashboardCardModel
import com.prineVio.ichframework.MainApplication
import com.prineVio.ichframework.Utills.LogUtils.LOGE
import com.prineVio.ichframework.di.util.ApiResponse
import com.prineVio.ichframework.di.util.ApiWrapperResponse
import com.prineVio.ichframework.di.viewmodel.BaseViewModel
import com.prineVio.ichframework.network_new.repository.DashboardRepository
import com.prineVio.vitals.model.VitalsDataModel
import javax.inject.Inject

class CignaDashboardViewModel: BaseViewModel() {

    /**
     * Null until the injection in init fills it; every getter checks it before use.
     */
    @JvmField
    @Inject
    var repository: DashboardRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }

    companion object {
        const val TAG = "CignaDashboardViewModel"
        /**
         * Matched against VitalsDataModel.vital with exact, case-sensitive equality in
         * getFilteredVitals; TAG_BLOODPRESSURE names the merged entry.
         */
        const val BP_SYS = "BloodPressure_Systolic"
         const val BP_DIS = "BloodPressure_Diastolic"
         const val TAG_BLOODPRESSURE = "BloodPressure"
    }

    fun getInspirationalMsg(): LiveData<ApiResponse<ApiWrapperResponse<String>>?>? {
        return try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.inspirationalMsg
        } catch (exception: Exception) {
            LOGE(TAG, "getPlanOfCare() " + exception.message)
            null
        }
    }
    fun getDashboardVitals(): LiveData<ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>?>>? {
        return try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.dashboardVitals
        } catch (exception: Exception) {
            LOGE(TAG, "getPlanOfCare() " + exception.message)
            null
        }
    }
     /**
      * Takes the first systolic and first diastolic entries. If both exist, it drops every entry
      * with either name, duplicates included, keeps the rest in order and appends one combined
      * entry last: readings 120 and 80 give the value "120/80", with the diastolic date and unit
      * and the systolic sort. If either reading is missing, or the list is empty, it returns an
      * unchanged copy.
      */
     fun getFilteredVitals(list: List<VitalsDataModel>): List<VitalsDataModel> {
         val filteredVitals = mutableListOf<VitalsDataModel>()

         val sys = list.firstOrNull { it.vital == BP_SYS }
         val dias = list.firstOrNull { it.vital == BP_DIS }

         if (sys != null && dias != null) {
            val bpVital = VitalsDataModel().apply {
                vital = TAG_BLOODPRESSURE
                value = "${sys.value}/${dias.value}"
                date = dias.date
                unit = dias.unit
                sort = sys.sort
            }
            filteredVitals.addAll(list.filter {
                it.vital != BP_SYS && it.vital != BP_DIS
            }+bpVital)
        } else filteredVitals.addAll(list)

        return filteredVitals
    }
    fun getDashboardCards(): LiveData<ApiResponse<ApiWrapperResponse<DashboardCardModel?>>?>? {
        return try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.dashboardCards
        } catch (exception: Exception) {
            LOGE(TAG, "getPlanOfCare() " + exception.message)
            null
        }
    }

    fun getDashboardGuidance(): LiveData<ApiResponse<ApiWrapperResponse<CignaGuidanceModel>>?>? {
        return try {
            if (repository == null) {
                LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getGuidanceTips()
        } catch (exception: Exception) {
            LOGE(TAG, "getPlanOfCare() " + exception.message)
            null
        }
    }
}
