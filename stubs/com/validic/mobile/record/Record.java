/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * one reading of a device, its values named after the device type's values.
 */
package com.validic.mobile.record;

import com.validic.mobile.Peripheral;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Record implements Serializable {

    private final Peripheral.PeripheralType type;
    private final Date activityDate;
    private final LinkedHashMap<String, BigDecimal> values = new LinkedHashMap<>();

    /** The values in the order of the type's value names, one for each. */
    public Record(Peripheral.PeripheralType type, Date activityDate, double... values) {
        String[] names = type.getValueNames();
        if (values.length != names.length) {
            throw new IllegalArgumentException(type + " readings hold " + names.length + " values");
        }
        this.type = type;
        this.activityDate = activityDate;
        for (int i = 0; i < names.length; i++) {
            this.values.put(names[i], BigDecimal.valueOf(values[i]));
        }
    }

    public Peripheral.PeripheralType getType() {
        return type;
    }

    public Map<String, BigDecimal> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Record)) {
            return false;
        }
        Record record = (Record) other;
        return type == record.type && activityDate.equals(record.activityDate) && values.equals(record.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, activityDate, values);
    }
}
