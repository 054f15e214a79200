/*
 * Shows the instruction screen for an OCR reading: onCreate reads the peripheral and the
 * guided-dashboard flag from the launching intent, then fills in the text and image for that
 * peripheral. The text comes from getInstructionsText. The image name comes from
 * getInstructionsImageName, becomes an asset path in getInstructionsImagePath, and is loaded by
 * getInstructionalImage. The ready button passes the same two extras on to VitalSnapActivity and
 * closes this screen, while the Up arrow only closes it. Every helper reads mPeripheral, so none
 * of them may run before onCreate has set it.
 */
package com.selbevan.vitals.validic.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.selbevan.PatientApp.R;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ocr.OCRPeripheral;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows instructions for vital snap reading
 */
public class VitalSnapInstructionsActivity extends BaseFrameworkActivity
{
    private static final String LOG_TAG = "InstructionalActivity";

    private static final String instructionsTextPulseOx = "Place the pulse oximeter on your finger.\n\nMake sure the pulse oximeter is displaying the reading you'd like to add.";
    private static final String instructionsTextWristBPM = "Make sure the blood pressure monitor is displaying the reading you'd like to add.";
    private static final String instructionsTextGeneric = "Place the TYPENAME on a flat surface.\n\nMake sure the TYPENAME is displaying the reading you'd like to add.";
    /**
     * Placeholder in instructionsTextGeneric. It has no regex metacharacters, so replaceAll in
     * getInstructionsText matches it literally at both places it appears.
     */
    private static final String replaceMeToken = "TYPENAME";

    private TextView mInstructionsTextView;
    private ImageView mInstructionsImageView;

    /**
     * Set from the "peripheral" extra in onCreate and passed on unchanged to VitalSnapActivity.
     */
    OCRPeripheral mPeripheral = null;
    /**
     * Forwarded as-is to VitalSnapActivity; it stays false when the launching intent does not
     * carry the key.
     */
    boolean isFromGuidedDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The launching intent must supply an OCRPeripheral under "peripheral", because
        // getInstructionsText below dereferences it straight away.
        mPeripheral = (OCRPeripheral)getIntent().getSerializableExtra("peripheral");

        if(getIntent().getExtras().containsKey("fromGuidedDashboard")){
            isFromGuidedDashboard = getIntent().getExtras().getBoolean("fromGuidedDashboard");
        }else{
            isFromGuidedDashboard = false;
        }
        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.validic_activity_vitalsnap_instructions);
        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);

        mInstructionsTextView = (TextView)findViewById(R.id.vitalsnap_instructions_text);
        mInstructionsTextView.setText(getInstructionsText());
        mInstructionsImageView = (ImageView)findViewById(R.id.vitalsnap_instructions_image);

        // set instructions image for peripheral type here
        Bitmap instructionsImage = getInstructionalImage(getApplication());
        // getInstructionalImage returns null when the asset cannot be opened or decoded. For a type
        // that has an image, the activity stops here instead of showing an empty image; a type
        // without one (a thermometer, a scale) shows the text alone.
        if(instructionsImage == null && getInstructionsImageName() != null){
            throw new IllegalStateException("expected instructions bitmap asset not found");
        }

        // For types without an image the bitmap is null here, which leaves the image view empty.
        mInstructionsImageView.setImageBitmap(instructionsImage);

        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setTitle(R.string.vitalsnap_instructions_title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The button is optional in the layout; without it the screen still shows, but nothing
        // opens VitalSnapActivity.
        final View readyButton = findViewById(R.id.vitalsnap_instructions_ready_button);

        if(readyButton != null){
            readyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(VitalSnapInstructionsActivity.this, VitalSnapActivity.class);
                    i.putExtra("peripheral", mPeripheral);
                    i.putExtra("fromGuidedDashboard", isFromGuidedDashboard);
                    startActivity(i);
                    // finish() removes this screen from the back stack, so leaving
                    // VitalSnapActivity does not return to the instructions.
                    finish();
                }
            });
        }
    }

    /**
     * ID 17 is tested before the type, so that device gets the wrist text whatever its type. Other
     * pulse oximeters get their own text, and every remaining type falls to the generic template.
     */
    protected String getInstructionsText(){
        if(17 == mPeripheral.getPeripheralID()){
            return instructionsTextWristBPM;
        } else if(Peripheral.PeripheralType.PulseOximeter == mPeripheral.getType()){
            return instructionsTextPulseOx;
        } else {
            // The lowercased type string fills both token slots; for example, a type of
            // "Thermometer" gives "Place the thermometer on a flat surface." and so on.
            return instructionsTextGeneric.replaceAll(replaceMeToken, mPeripheral.getPeripheralType().toLowerCase());
        }
    }

    protected static final String PNG_FILE_SUFFIX = ".png";

    /**
     * Paths are relative to the assets root; for example, ID 17 resolves to
     * "instructionsWristBpm.png".
     */
    protected String getInstructionsImagePath(){
        return getInstructionsImageName() + PNG_FILE_SUFFIX;
    }

    /**
     * Order matters here. ID 3 is checked before the glucose-meter type, and ID 17 before the
     * blood-pressure type. Types that match nothing have no image and return null; the path then
     * becomes "null.png", which no asset has.
     */
    protected String getInstructionsImageName(){

        if(3 == mPeripheral.getPeripheralID()){
            return "instructionsGlucoseMeterOnetouchUltramini";
        } else if(Peripheral.PeripheralType.GlucoseMeter == mPeripheral.getType()){
            return "instructionsGlucoseMeterNiproTrueresult";
        } else if(17 == mPeripheral.getPeripheralID()){
            return "instructionsWristBpm";
        } else if(Peripheral.PeripheralType.BloodPressure == mPeripheral.getType()){
            return "instructionsBloodPressureMonitorOmron7Series";
        } else if(Peripheral.PeripheralType.PulseOximeter == mPeripheral.getType()){
            return "instructionsPulseOximeter";
        }

        return null;
    }

    /**
     * Opens the path from the app assets and decodes it. A missing asset raises IOException, which
     * is logged and yields null, and BitmapFactory also returns null for data it cannot decode.
     * onCreate turns a null into an exception only when an image name was expected.
     */
    public Bitmap getInstructionalImage(Context context){
        final String path = getInstructionsImagePath();
        InputStream in = null;
        Bitmap image = null;
        try {
            in = context.getAssets().open(path);
            image = BitmapFactory.decodeStream(in);
        }catch(IOException e){
            Log.e(LOG_TAG, "expected overlay asset not found");
        }
        return image;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // android.R.id.home is the Up arrow enabled in onCreate; it closes the screen without
        // forwarding anything.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
