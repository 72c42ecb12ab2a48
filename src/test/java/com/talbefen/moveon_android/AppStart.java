package com.talbefen.moveon_android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.SplashActivity;
import com.talbefen.moveon_android.fragment.EventBoardFragment;
import com.talbefen.moveon_android.fragment.EventsFragment;
import com.talbefen.moveon_android.fragment.VirtualRunFragment;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The start: runs the app in its host, Robolectric. The test Application (TestBaseApplication) starts the
 * backend replacement and points the server setting at it; this launches SplashActivity, lets the
 * two-second splash hand over to MainActivity and prints what the screen then shows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppStart {

    /**
     * Splash (started with the given Intent) until MainActivity's event board holds the server's lists, from its
     * own reply: an earlier launch's list is already stored.
     */
    public static MainActivity launch(Intent splashIntent) {
        List<WorkoutEventBean> earlier = Warehouse.getInstance().getWorkoutEventList();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idleUntil(() -> Warehouse.getInstance().getWorkoutEventList() != earlier);
        return main;
    }

    /** The event board's list, 0 virtual runs, 1 events. */
    public static RecyclerView list(MainActivity main, int page) {
        for (Fragment board : main.getSupportFragmentManager().getFragments())
            if (board instanceof EventBoardFragment)
                for (Fragment f : board.getChildFragmentManager().getFragments()) {
                    if (page == 0 && f instanceof VirtualRunFragment) return ((VirtualRunFragment) f).getRecyclerView();
                    if (page == 1 && f instanceof EventsFragment) return ((EventsFragment) f).getRecyclerView();
                }
        return null;
    }

    public static String text(RecyclerView list, int row, int id) {
        return String.valueOf(((TextView) list.getChildAt(row).findViewById(id)).getText());
    }

    @Test
    public void start() {
        MainActivity main = launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println("\nApp started against the backend at " + C.HOST);
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        StringBuilder tabs = new StringBuilder("Bottom tabs:");
        for (int i = 0; i < menu.size(); i++) tabs.append(" [").append(menu.getItem(i).getTitle()).append(']');
        System.out.println(tabs);
        TabLayout board = main.findViewById(R.id.TabLayout);
        for (int page = 0; page < board.getTabCount(); page++) {
            System.out.println("Tab " + board.getTabAt(page).getText() + ":");
            RecyclerView list = list(main, page);
            for (int row = 0; row < list.getChildCount(); row++)
                System.out.println("  " + text(list, row, R.id.tvTitle) + " | " + text(list, row, page == 0 ? R.id.tvDate : R.id.tvPlace));
        }
    }
}
