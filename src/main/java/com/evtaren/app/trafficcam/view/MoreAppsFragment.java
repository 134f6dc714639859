/*
 * Inflates a panel whose buttons open the developer's other apps, change the privacy consent, show
 * the privacy statement and show the software licences, each by delegating to a helper. The host
 * activity captured in onAttach is passed to those helpers. onResume hides the consent button
 * unless AdsHelper reports the location as EEA or unknown.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.ConsentHelper;
import com.evtaren.app.map.GoogleLicenseFromAssetsProvider;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.R;

/**
 * Shows link to other apps
 */
public class MoreAppsFragment<A extends BaseTrafficCamActivity> extends
		Fragment {

	public A activity;

	public View consentButton;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The unchecked cast is tested at runtime only against BaseTrafficCamActivity, the erasure
		// of A, so a host of another type fails here at attach time.
		this.activity = (A) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// Currently in a layout without a container,
			// so no reason to create our view.
			return null;
		}

		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.more_apps_fragment, container, false);
		root.findViewById(R.id.more_apps).setOnClickListener(v -> openMyApps(v));
		consentButton = AppHelper.findById(root, R.id.change_privacy_consent);
		consentButton.setOnClickListener(v -> changePrivacyConsent(v));
		AppHelper.findById(root, R.id.privacy_statement).setOnClickListener(v -> showPrivacyStatement(v));
		AppHelper.findById(root, R.id.software_license).setOnClickListener(v -> showSoftwareLicense(v));
		return root;
	}

	private void openMyApps(View v) {
		AppHelper.gotoMyApps(this.activity);
	}

	private void changePrivacyConsent(View v) {
		new ConsentHelper(this.activity, getString(R.string.app_name)).changeConsent();
	}

	private void showPrivacyStatement(View v) {
		AppHelper.showPrivacyStatement(getContext());
	}

	private void showSoftwareLicense(View v) {
		(new GoogleLicenseFromAssetsProvider(this.activity)).subscribe();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Show change consent button only when location is EEA or unknown
		if (consentButton != null && !AdsHelper.isLocationEeaOrUnknown()) {
			// This fragment never makes the button visible again, even on a later resume.
			consentButton.setVisibility(View.GONE);
		}
	}
}
