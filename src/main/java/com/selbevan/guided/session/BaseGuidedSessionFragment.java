/*
 * Base fragment for guided-session screens that talk to each other through LocalBroadcastManager
 * intents. onAttach stores the context that every send and register method uses, so none of them
 * may run before the fragment is attached. A subclass registers one receiver, either for the fixed
 * trio of session actions or for a single action, and onDestroyView unregisters it. The send
 * methods post move-next or move-back requests, module status checks and updates, and a completion
 * flag, each keyed by the static action and extra names.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.Utils;

public class BaseGuidedSessionFragment extends Fragment {
	/**
	 * Set in onAttach and used by every broadcast and message helper.
	 */
	protected Context ctx;
	/**
	 * Only the most recently registered receiver is kept, so only it is unregistered in
	 * onDestroyView.
	 */
	private BroadcastReceiver GuidedSessionBroadcastReceiver;

	public static String ACTION_SESSION_MOVE_NEXT = "ACTION_SESSION_MOVE_NEXT";
	public static String ACTION_GUIDED_SESSION = "GUIDED_SESSION_INTERACTION";
	public static String ACTION_MODULE_CHECK_STATUS = "ACTION_MODULE_CHECK_STATUS";

	public static String MODULE_CHECK_STATUS = "MODULE_CHECK_STATUS";
	public static String BROADCAST_FROM_MASTER_TO_DETAIL = "BROADCAST_FROM_MASTER_TO_DETAIL";
	public static String MOVE_NEXT = "key_move_next_module";
	public static String MOVE_NEXT_INFO = "key_move_next_module_INFO";
	public static String GUIDED_SESSION_VITAL_NEXT = "GUIDED_SESSION_VITAL_NEXT";
	public static String MSG_BOOL = "BROADCAST_MSG_BOOL";
	
	public static String MODULE_STATUS = "key_MODULE_STATUS";
	public static String ACTION_MODULE_UPDATE_STATUS = "ACTION_MODULE_UPDATE_STATUS";

	public BaseGuidedSessionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		ctx = context;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the receiver from getting broadcasts once the view is gone; nothing happens if
		// none was registered.
		unregisterGuidedSessionBroadcastReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void registerGuidedSessionBroadcastReceiver(
			BroadcastReceiver mBroadcastReceiver) {
		this.GuidedSessionBroadcastReceiver = mBroadcastReceiver;
		// Listens for ACTION_GUIDED_SESSION, ACTION_MODULE_CHECK_STATUS and
		// ACTION_MODULE_UPDATE_STATUS, the actions posted by sendGuidedSessionMoveNextModule,
		// sendCheckModuleCompleteBroadcast and sendModuleCompleteUpdateBroadcast.
		IntentFilter intentFilter = new IntentFilter(ACTION_GUIDED_SESSION);
		intentFilter.addAction(ACTION_MODULE_CHECK_STATUS);
		intentFilter.addAction(ACTION_MODULE_UPDATE_STATUS);
		LocalBroadcastManager.getInstance(ctx).registerReceiver(
				mBroadcastReceiver, intentFilter);
	}

	public void unregisterGuidedSessionBroadcastReceiver() {
		if (this.GuidedSessionBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
					this.GuidedSessionBroadcastReceiver);
		}
	}

	public void registerGuidedSessionBroadcastReceiver(
			BroadcastReceiver mBroadcastReceiver, String action) {
		this.GuidedSessionBroadcastReceiver = mBroadcastReceiver;
		IntentFilter intentFilter = new IntentFilter(action);
		LocalBroadcastManager.getInstance(ctx).registerReceiver(
				mBroadcastReceiver, intentFilter);
	}

	public void sendGuidedSessionMoveNextModule(boolean isMoveNext) {
		// Receivers read the MOVE_NEXT boolean: true to go forward, false to go back, as
		// moveToNextModule and moveToPreviousModule pass.
		Intent intent = new Intent(ACTION_GUIDED_SESSION);
		intent.putExtra(MOVE_NEXT, isMoveNext);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	public void sendGuidedSessionVitalMoveNext(boolean isNext) {
		Intent intent = new Intent(GUIDED_SESSION_VITAL_NEXT);
		intent.putExtra(MOVE_NEXT_INFO, isNext);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}
	
	public void moveToNextModule() {
		sendGuidedSessionMoveNextModule(true);
	}

	public void moveToPreviousModule() {
		sendGuidedSessionMoveNextModule(false);
	}

	public void sendCheckModuleCompleteBroadcast() {
		Intent intent = new Intent(ACTION_MODULE_CHECK_STATUS);
		// The action string doubles as the extra key, set to true.
		intent.putExtra(ACTION_MODULE_CHECK_STATUS, true);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	public void sendModuleStatusCompletekBroadcast(boolean isRecipeCompleted) {
		// BROADCAST_FROM_MASTER_TO_DETAIL is not in the first register overload's filter; only the
		// single-action overload can receive it.
		Intent intent = new Intent(BROADCAST_FROM_MASTER_TO_DETAIL);
		intent.putExtra(MSG_BOOL, isRecipeCompleted);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}
	
	
	
	public void sendModuleCompleteUpdateBroadcast() {
		Intent intent = new Intent(ACTION_MODULE_UPDATE_STATUS);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	public void showToastMsg(String msg) {
		Utils.showGuidedAlertMsg(ctx, msg);
	}
	
	public void showToastMsg(int msgResId) {
		String msg = ctx.getString(msgResId);
		Utils.showGuidedAlertMsg(ctx, msg);
	}
}
