/*
 * Listens to the bottom navigation bar and maps its three menu items to the activity's map, camera
 * list and favourites screens. setSelected highlights an item from code: it raises
 * suppressNavigation and clicks the item view, and the resulting onNavigationItemSelected call
 * skips the screen switch and clears the flag.
 */
package com.evtaren.app.trafficcam;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavHelper implements BottomNavigationView.OnNavigationItemSelectedListener {

    public enum Item {

        Map(R.id.nav_map),
        Listing(R.id.nav_listings),
        Favourite(R.id.nav_fav);

        @IdRes public final int menuId;
        Item(@IdRes int menuId){
            this.menuId = menuId;
        }

        public static int getMenuId(Item item){
            return item.menuId;
        }

    }

    public final BaseTrafficCamActivity activity;
    public final BottomNavigationView navView;
    /**
     * Set only by setSelected and cleared after every selection, so it suppresses at most the next
     * selection.
     */
    public volatile boolean suppressNavigation = false;

    public BottomNavHelper(BaseTrafficCamActivity activity, BottomNavigationView navView) {
        this.activity = activity;
        this.navView = navView;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each selection makes all menu items checkable before the switch runs.
        setCheckable(true);

        switch (item.getItemId()) {
            case R.id.nav_map:
                if(!suppressNavigation) {
                    activity.showMapFragment(false);
                }
                break;
            case R.id.nav_listings:
                if(!suppressNavigation) {
                    activity.showCameraListFragment();
                }
                break;
            case R.id.nav_fav:
                if(!suppressNavigation) {
                    activity.showFavouritesFragment();
                }
                break;
        }

        suppressNavigation = false;
        // Returning true, also for unmatched ids, lets the bar mark the item as selected.
        return true;

    }

    public void setCheckable(boolean flag) {

        if(navView == null){
            return;
        }

        Menu menu = navView.getMenu();
        for(int i=0; i<menu.size(); i++){
            MenuItem item = menu.getItem(i);
            item.setCheckable(flag);
        }

    }

    public void setSelected(Item item) {
        suppressNavigation = true;
        navView.findViewById(Item.getMenuId(item)).performClick();
    }

}
