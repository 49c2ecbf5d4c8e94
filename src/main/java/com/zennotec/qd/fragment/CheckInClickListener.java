/*
 * Starts a check-in by showing the fragment's loading dialog and sending a GET with the stored
 * token and a fixed mission id. CheckInHandler handles the reply and closes the dialog.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.PrefUtil;

// 立即签到
	class CheckInClickListener implements View.OnClickListener {
		final MeFragment fragment;

		CheckInClickListener(MeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The dialog is shown before the request so that the dismiss at the end of
			// CheckInHandler always has an open dialog to close.
			fragment.loadingDialog.show();
			String url = "http://app.cityportal.example/shoujikehuduan/interface_missionstate.php?token="
					+ PrefUtil.getToken(fragment.getActivity()) + "&mission=mis_10";
			HttpRequests.get(fragment.getActivity(), 0, new CheckInHandler(this), url);
		}
	}
