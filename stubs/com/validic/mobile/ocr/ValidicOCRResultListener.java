/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * receives what the camera reading makes of each frame, and the finished reading.
 */
package com.validic.mobile.ocr;

import android.graphics.Bitmap;

import com.validic.mobile.record.Record;

public interface ValidicOCRResultListener {
    void didProcessResult(VitalSnapResult result);

    void didCompleteReading(Record record, Bitmap image, OCRPeripheral peripheral);
}
