/*
 * Static helper that turns integer ids into lists of ModuleInfo, built either from the shared
 * customSliders list or from an array passed in. initializeContext stores a Context in a static
 * field, which nothing shown here reads.
 */
package com.selbevan.setting.ui;

import android.content.Context;

import java.util.ArrayList;

public class ResourceManager {
    public static ArrayList<Integer> customSliders;

    private static Context mContext;
    public static void initializeContext(Context context) {
        mContext = context;
    }

    /**
     * Simply delegates to the no-argument getCustomSliders, so it reflects customSliders at the
     * time of the call.
     */
    public static ArrayList<ModuleInfo> getSliders() {
       return getCustomSliders();

    }

    public static ArrayList<ModuleInfo> getCustomSliders() {
        ArrayList<ModuleInfo>  moduleInfoArrayList = new ArrayList<>();
        // A null or empty customSliders gives an empty list, never null.
        if(customSliders != null && customSliders.size()>0){
            for(Integer id : customSliders){
                moduleInfoArrayList.add(new ModuleInfo(id));
            }
        }
        return moduleInfoArrayList;
    }

    public static ArrayList<ModuleInfo> getCustomSliders(int[] ids) {
        ArrayList<ModuleInfo>  moduleInfoArrayList = new ArrayList<>();
        // ids must not be null; a zero-length array gives an empty list. Order is kept, so {3, 7}
        // gives ModuleInfo(3) followed by ModuleInfo(7).
        if(ids.length>0){
            for(int id : ids){
                moduleInfoArrayList.add(new ModuleInfo(id));
            }
        }
        return moduleInfoArrayList;
    }


}
