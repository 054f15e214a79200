/*
 * Checks how VitalsDataModel turns stored values into displayed ones according to the user's unit
 * preferences, and how it treats missing values and dates. The first test first sets a glucose
 * unit in the user data. It then writes unitMeasurement as metric into the AppSharedPref
 * preferences and replaces the user data with an empty model, so the same kinds of vitals are
 * checked both ways.
 */
package com.prineVio.vitals.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VitalsDataModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static VitalsDataModel vital(String vital, String value) {
        VitalsDataModel model = new VitalsDataModel();
        model.setVital(vital);
        model.setValue(value);
        // The unit is a marker. The expectations show that converted vitals replace it with their
        // own unit, while BloodPressure keeps it.
        model.setUnit("stored");
        return model;
    }

    private String shown(VitalsDataModel model) {
        return model.getConvertedValue(context) + " " + model.getConvertedUnit(context);
    }

    @Test
    public void valuesShowInTheUsersUnits() {
        UserPreference.setUserData(context, new Gson().fromJson("{\"glucoseUnit\":\"mmol/L\"}", UserModel.class));
        // The expected texts imply that weight is scaled by 2.20462 (10 gives 22.0462 lb) and that
        // temperature goes from Celsius to Fahrenheit (100 gives 100 × 9/5 + 32 = 212.0).
        assertEquals("22.0462 lb", shown(vital("weight", "10")));
        assertEquals("212.0 °F", shown(vital("Temperature", "100")));
        assertEquals("5.0 mmol/L", shown(vital("BloodSugar", "90.091")));
        // A value that does not parse is shown unchanged, while the unit is still converted.
        assertEquals("abc lb", shown(vital("weight", "abc")));
        assertEquals("120/80 stored", shown(vital("BloodPressure", "120/80")));

        context.getSharedPreferences("AppSharedPref", Context.MODE_PRIVATE).edit().putString("unitMeasurement", "metric").commit();
        UserPreference.setUserData(context, new Gson().fromJson("{}", UserModel.class));
        // In metric, 72.456 is shown rounded to two decimals as 72.46 kg. Without a glucose unit
        // in the user data, blood sugar stays in mg/dL.
        assertEquals("72.46 kg", shown(vital("weight", "72.456")));
        assertEquals("37.5 °C", shown(vital("SkinTemperature", "37.5")));
        assertEquals("108 mg/dL", shown(vital("BloodSugar", "108")));
    }

    @Test
    public void missingValuesAndDates() {
        // The literal text null reads back as a null value, whether it stands alone or is one half
        // of a pair.
        assertNull(vital("weight", "null").getValue());
        assertNull(vital("weight", "120/null").getValue());
        VitalsDataModel model = vital("weight", null);
        model.setDate("2026-01-01T00:00:00.000Z");
        model.setRawDate("raw");
        assertEquals("raw", model.getRawDate());
        // With no date set, both date texts fall back to Never recorded, and the second one adds
        // the Last updated prefix.
        model.setDate(null);
        assertEquals("Never recorded", model.getUpdateDate(context));
        assertEquals("Last updated Never recorded", model.getUpdateDateTime(context));
    }
}
