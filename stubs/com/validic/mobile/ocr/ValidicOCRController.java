/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * reads a device's display through the camera. There is no camera here: the camera's side is
 * handFrame(), which a test (or a caller standing in for the camera) calls with the text the
 * device shows and the frame's picture. Each frame is read into the values of the device type;
 * the first frame that holds all of them completes the reading.
 */
package com.validic.mobile.ocr;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.validic.mobile.Peripheral;
import com.validic.mobile.record.Record;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidicOCRController {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private static final double MG_DL_PER_MMOL_L = 18.0182;

    private static ValidicOCRController active;

    private final OCRPeripheral peripheral;
    private final String glucoseUnit;
    private ValidicOCRResultListener listener;
    private boolean complete;

    private ValidicOCRController(OCRPeripheral peripheral, String glucoseUnit) {
        this.peripheral = peripheral;
        this.glucoseUnit = glucoseUnit;
    }

    /** The glucose unit is the one the meter shows ("mg/dL" or "mmol/L"); readings hold mg/dL. */
    public static ValidicOCRController initWithOCRPeripheral(OCRPeripheral peripheral, String glucoseUnit) {
        active = new ValidicOCRController(peripheral, glucoseUnit);
        return active;
    }

    /** Puts the camera preview into the container; the caller commits the transaction. */
    public FragmentTransaction injectOCRFragment(FragmentTransaction transaction, int containerId) {
        return transaction.replace(containerId, new CameraFragment());
    }

    public void setListener(ValidicOCRResultListener listener) {
        this.listener = listener;
    }

    /** The camera sees the display showing the text. False when no reading is under way. */
    public static boolean handFrame(String display, Bitmap frame) {
        ValidicOCRController controller = active;
        if (controller == null || controller.complete || controller.listener == null) {
            return false;
        }
        Peripheral.PeripheralType type = controller.peripheral.getType();
        String[] names = type.getValueNames();
        List<Double> values = new ArrayList<>();
        Matcher number = NUMBER.matcher(display);
        while (values.size() < names.length && number.find()) {
            values.add(Double.parseDouble(number.group()));
        }
        if (type == Peripheral.PeripheralType.GlucoseMeter && "mmol/L".equals(controller.glucoseUnit) && !values.isEmpty()) {
            values.set(0, (double) Math.round(values.get(0) * MG_DL_PER_MMOL_L));
        }
        controller.listener.didProcessResult(new VitalSnapResult(names, values));
        if (values.size() == names.length) {
            controller.complete = true;
            double[] read = new double[values.size()];
            for (int i = 0; i < read.length; i++) {
                read[i] = values.get(i);
            }
            controller.listener.didCompleteReading(new Record(type, new Date(), read), frame, controller.peripheral);
        }
        return true;
    }

    /** Where the camera preview would show. */
    public static class CameraFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain black view is all this stub shows and the camera is never opened, so
            // readings come only from calls to handFrame; the SDK's own fragment shows the live
            // camera image that it reads.
            View preview = new View(inflater.getContext());
            preview.setBackgroundColor(Color.BLACK);
            return preview;
        }
    }
}
