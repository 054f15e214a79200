/*
 * Shows up to six dashboard tiles for the stored user. When the view is created, it reads the
 * user's modules from UserPreference and keeps those flagged as dashboard tiles whose key is one
 * of fifteen known names. It rebuilds each kept module with a fixed numeric code, sorts the list
 * and passes the first six to DashboardTilesAdapter on the RecyclerView. The list is computed once
 * each time the view is created. The RecyclerView field must be bound before the tiles are set.
 */
package com.selbevan.dashboard.ui.view.tablet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prineVio.ichframework.db.UserPreference
import com.prineVio.ichframework.model.Modules
import com.selbevan.PatientApp.R

class DashBoardTilesFragment : Fragment() {
    private lateinit var rvDashboardTiles: RecyclerView
    /**
     * Null until onViewCreated fills it. After that it holds the filtered, sorted tile modules,
     * which may be an empty list.
     */
    var dashboardModules : ArrayList<Modules>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
    @param inflater The LayoutInflater object that can be used to inflate
    any views in the fragment,
    @param container If non-null, this is the parent view that the fragment's
    UI should be attached to.  The fragment should not add the view itself,
    but this can be used to generate the LayoutParams of the view.
    @param savedInstanceState If non-null, this fragment is being re-constructed
    from a previous saved state as given here.

    @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dash_board_tiles, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be bound before setDashboardTiles runs, because that method writes the adapter
        // into this lateinit field.
        rvDashboardTiles = view.findViewById(R.id.rvTiles)
        val userData = UserPreference.getUserData(requireContext())
        val modules: java.util.ArrayList<Modules> = userData.getModules()
        dashboardModules = getDashboardModulesList(modules)
        setDashboardTiles()
    }

    /**
     * When the list is null or empty nothing is attached, so the RecyclerView is left without an
     * adapter.
     */
    private fun setDashboardTiles() {
        if (!dashboardModules.isNullOrEmpty()) {
            // At most six tiles are shown
            var size = dashboardModules?.size
            // Caps the count at six. With nine tile modules, size becomes 6 and indices 0 to 5 are
            // copied; with four, all four are copied in their sorted order.
            if (size!! > 6) {
                size = 6
            }
            val modules: ArrayList<Modules> = ArrayList<Modules>()
            try {
                for (i in 0 until size) {
                    modules.add(dashboardModules?.get(i)!!)
                }
                // The adapter receives this new capped list, not dashboardModules itself.
                rvDashboardTiles.adapter = DashboardTilesAdapter(modules, requireContext())
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Builds the tile list from the user's modules. A module is kept only if isDashboardTile() is
     * true and its key matches one of the names below without regard to case. Modules with other
     * keys, or with null or empty keys, are dropped. Each kept module is rebuilt as Modules(code,
     * module) using the code for its key.
     */
    private fun getDashboardModulesList(modules: java.util.ArrayList<Modules>): java.util.ArrayList<Modules> {
        val list: ArrayList<Modules> = ArrayList<Modules>()
        for (i in modules.indices) {
            val module = modules[i]
            if (module.isDashboardTile()) {
                val moduleName = module.key
                if (moduleName != null && moduleName.isNotEmpty() ) {
                    // These key-to-code pairs match findTagOfModule in DashboardTilesAdapter,
                    // which sends the code as module_id, so change both together.
                    when {
                        moduleName.equals("healthcheck", ignoreCase = true) -> {
                            list.add(Modules(102, module))
                        }
                        moduleName.equals("vitals", ignoreCase = true) -> {
                            list.add(Modules(104, module))
                        }
                        moduleName.equals("mymedication", ignoreCase = true) -> {
                            list.add(Modules(106, module))
                        }
                        moduleName.equals("medicaldiary", ignoreCase = true) -> {
                            list.add(Modules(108, module))
                        }
                        moduleName.equals("nutrition", ignoreCase = true) -> {
                            list.add(Modules(110, module))
                        }
                        moduleName.equals("diary", ignoreCase = true) -> {
                            list.add(Modules(120, module))
                        }
                        moduleName.equals("community", ignoreCase = true) -> {
                            list.add(Modules(122, module))
                        }
                        moduleName.equals("education", ignoreCase = true) -> {
                            list.add(Modules(112, module))
                        }
                        moduleName.equals("carePlan", ignoreCase = true) -> {
                            list.add(Modules(118, module))
                        }
                        moduleName.equals("calendar", ignoreCase = true) -> {
                            list.add(Modules(116, module))
                        }
                        moduleName.equals("inbox", ignoreCase = true) -> {
                            list.add(Modules(114, module))
                        }
                        moduleName.equals("support", ignoreCase = true) -> {
                            list.add(Modules(130, module))
                        }
                        moduleName.equals("profile", ignoreCase = true) -> {
                            list.add(Modules(126, module))
                        }
                        moduleName.equals("settings", ignoreCase = true) -> {
                            list.add(Modules(128, module))
                        }
                        moduleName.equals("video", ignoreCase = true) -> {
                            list.add(Modules(124, module))
                        }
                    }
                }
            }
            // This runs after every input element, so the returned list follows the Comparable
            // order of Modules. An empty input returns an empty list.
            list.sort()
        }
        return list
    }

    companion object {
        @JvmStatic
        fun newInstance() : DashBoardTilesFragment {
            val fragment = DashBoardTilesFragment()
            return fragment
        }
    }
}
