/*
 * Switch that turns Google Fit use on or off. It starts from the stored preference. Switching it
 * on asks for BODY_SENSORS if that permission is missing, then builds and connects a
 * GoogleApiClient for the recording and history APIs with two write scopes. The preference is
 * stored as true only when that client connects, and switching off stores false. Each client is
 * auto-managed by the activity under a fresh id, and the previous client is released before each
 * rebuild and when the fragment stops or is destroyed.
 */
package com.selbevan.setting.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.R;

public class GoogleFitSettingFragment extends Fragment {

	private static final String TAG = "GoogleFitFragment";

	private SwitchCompat googleFitSwitch;

	private View view = null;

	private static int clientId = 0;
	private GoogleApiClient mGoogleApiClient = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Below Lollipop, the layout is inflated through a ProfileTheme wrapper. Any exception
		// here is only printed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ProfileTheme);
				LayoutInflater tmpInflater = inflater.cloneInContext(contextThemeWrapper);
				view = tmpInflater.inflate(R.layout.setting_googlefit_fragment, container, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Inflating with a null parent means the container's layout params are not applied to
			// the root.
			view = View.inflate(getActivity(), R.layout.setting_googlefit_fragment, null);
		}

		getControls(view);
		return view;
	}

	private void getControls(View v){
		googleFitSwitch=(SwitchCompat)v.findViewById(R.id.googleFitSwitch);
		// The checked state is set before setActions attaches the listener, so restoring it does
		// not start a connection or rewrite the preference.
		setPreStatus();

	}

	private void setPreStatus(){
		boolean isSelection=AppSharedPref.isGoogleFitSelected(getActivity());
		if (isSelection){
			googleFitSwitch.setChecked(true);
		}else {
			googleFitSwitch.setChecked(false);
		}
		setActions();
	}

	private void setActions(){
		googleFitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked){
					// The client is built right away even while the permission request is pending.
					// A grant then rebuilds it in onRequestPermissionsResult, and that rebuild
					// releases the first client.
					if (ActivityCompat.checkSelfPermission(GoogleFitSettingFragment.this.getActivity(), Manifest.permission.BODY_SENSORS)!= PackageManager.PERMISSION_GRANTED) {
						requestPermissions(6);
					}
					buildFitnessClient();
				}else {
					// Switching off only clears the preference and leaves any existing client
					// connected.
					AppSharedPref.setGoogleFitSelected(getActivity(),false);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 6:
				// Request code 6 is the one sent by requestPermissions(int). An empty grant array
				// counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();
					buildFitnessClient();
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void buildFitnessClient() {
		// enableAutoManage needs an id that is not already in use in the activity. This static
		// counter gives each build, from any instance, a new id.
		clientId = clientId + 1;
		// The previous client must be released first, or its auto-manage registration and
		// connection stay live beside the new one.
		stopAutoManage();
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
			.addApi(Fitness.RECORDING_API)
			.addApi(Fitness.HISTORY_API)
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
			.addConnectionCallbacks(
				new GoogleApiClient.ConnectionCallbacks() {

					@Override
					public void onConnected(Bundle bundle) {
						Log.i(TAG, "Connected!!!");
						// This runs only after a successful connection. If the connection fails,
						// the switch stays on but the preference is not set to true.
						AppSharedPref.setGoogleFitSelected(GoogleFitSettingFragment.this.getActivity(),true);
					}

					@Override
					public void onConnectionSuspended(int i) {
						// If your connection to the sensor gets lost at some point,
						// you'll be able to determine the reason and react to it here.
						if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
							Log.i(TAG, "Connection lost.  Cause: Network Lost.");
						} else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
							Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
						}
					}
				}
			)
			.enableAutoManage(getActivity(), clientId, new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					Log.i(TAG, "Google Play services connection failed. Cause: " +
						result.toString());
				}
			})
			.build();

		mGoogleApiClient.connect();
	}

	private void stopAutoManage() {
		// This is null before the first build, so stopping is a no-op then.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.stopAutoManage(getActivity());
			mGoogleApiClient.disconnect();
		}
	}


	/**
	 * Only id 6 triggers a request. It goes through the Fragment's own requestPermissions, so the
	 * result returns to this fragment's onRequestPermissionsResult.
	 */
	public void requestPermissions(int id) {
		if (id == 6) {
			requestPermissions(
				new String[]{Manifest.permission.BODY_SENSORS},
				6);
		}
	}

	@Override
	public void onStop() {
		// Releasing the client here frees its auto-manage id whenever the fragment leaves the
		// screen.
		stopAutoManage();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAutoManage();
	}
}
