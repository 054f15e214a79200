/*
 * Fetches the country lookup and turns it into two forms for spinners: a list of names and a map
 * from json key to entry, both in server order. countryList is called before countryLinkedMap, and
 * both are called even when the request fails.
 */
package com.prineVio.ichframework.familyhistory.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * The lookup of countries for the forms' country spinners: first the names in order with the USA's
 * spinner position (after the spinner's "select one" row), then the countries by key. A failed
 * lookup gives empty ones, so the form still loads.
 */
public class CountryContainer {

    public interface CountryCallback {
        void countryLinkedMap(LinkedHashMap<String, LookupModel> countries);

        void countryList(List<String> names, int usaSpinnerPosition);
    }

    public void getCountryLookup(Context context, CountryCallback callback) {
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(false, response -> {
            // A null reply or a missing message array parses as "[]", giving an empty list, an
            // empty map and a USA position of 0.
            JSONArray message = response == null ? null : response.optJSONArray(Constants.MESSAGE_KEY);
            List<LookupModel> lookup = new Gson().fromJson(message == null ? "[]" : message.toString(),
                    new TypeToken<List<LookupModel>>() {
                    }.getType());
            LinkedHashMap<String, LookupModel> countries = new LinkedHashMap<>();
            List<String> names = new ArrayList<>();
            int usa = 0;
            for (LookupModel country : lookup) {
                // A repeated key replaces the map value but keeps its first position, while names
                // keeps both entries.
                countries.put(country.getJsonKey(), country);
                names.add(country.getName());
                if (country.getJsonKey().equals("unitedStatesOfAmerica")) {
                    // The size after adding is one more than the entry's index, which matches a
                    // spinner with a "select one" row at 0. With Canada first and the USA second,
                    // the USA gets 2.
                    usa = names.size();
                }
            }
            callback.countryList(names, usa);
            callback.countryLinkedMap(countries);
        }, UserPreference.getSessionToken(context), context, context.getString(R.string.mp_country_lookup_route));
    }
}
