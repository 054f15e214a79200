/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * a device whose display the SDK reads through the camera, and the list of them.
 */
package com.validic.mobile.ocr;

import com.validic.mobile.Peripheral;

import java.util.Arrays;
import java.util.List;

public class OCRPeripheral extends Peripheral {

    private static final List<OCRPeripheral> SUPPORTED = Arrays.asList(
            new OCRPeripheral(3, PeripheralType.GlucoseMeter, "OneTouch", "UltraMini"),
            new OCRPeripheral(8, PeripheralType.GlucoseMeter, "Nipro", "TRUEresult"),
            new OCRPeripheral(17, PeripheralType.BloodPressure, "Omron", "Wrist BPM"),
            new OCRPeripheral(18, PeripheralType.BloodPressure, "Omron", "7 Series"),
            new OCRPeripheral(19, PeripheralType.PulseOximeter, "Contec", "CMS50D"));

    public OCRPeripheral(int peripheralID, PeripheralType type, String manufacturer, String model) {
        super(peripheralID, type, ConnectionType.OCR, manufacturer, model);
    }

    public static List<OCRPeripheral> getPeripheralsForType(PeripheralType type) {
        return ofType(SUPPORTED, type);
    }
}
