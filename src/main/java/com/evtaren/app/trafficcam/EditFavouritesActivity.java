/*
 * Hosts EditFavouritesFragment and passes it the favourite group from the launching Intent.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

public class EditFavouritesActivity extends AppCompatActivity {

    public static final String TAG = "EditFavouritesActivity";
    public static final String PARAM_GROUP = "g";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_fav_activity);

        EditFavouritesFragment fragment = new EditFavouritesFragment();
        Bundle extras = getIntent().getExtras();
        // The group parcelable is copied into a fresh arguments Bundle under the same key; without
        // extras the fragment gets no arguments.
        if(extras != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(PARAM_GROUP,  extras.getParcelable(PARAM_GROUP));
            fragment.setArguments(bundle);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        try {
            ft.replace(R.id.fragment_container, fragment);
            // commitAllowingStateLoss commits even if the state has already been saved; any thrown
            // error is logged, and the activity carries on without the fragment.
            ft.commitAllowingStateLoss();
        } catch (Throwable th) {
            Log.i(TAG, "error", th);
        }

    }

}
