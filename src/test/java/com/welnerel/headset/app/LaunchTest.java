/*
 * Launches MainActivity with Bluetooth permissions already granted and checks the screen before
 * any headset is linked: the no-connect layout is visible, the function layout is gone, and the
 * name, MAC and button show their placeholder texts.
 */
package com.welnerel.headset.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.welnerel.headset.R;
import com.welnerel.headset.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric, its host here, launches the launcher activity, which shows the
 * not-connected state. The README's start command runs this class and prints what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheNotConnectedState() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup() so the activity is created while it already holds the three
        // Bluetooth permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
        // setup() takes the activity through create, start and resume, so the views show their
        // state after launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView button = activity.findViewById(R.id.btn_connect);
        TextView name = activity.findViewById(R.id.tv_name);
        TextView mac = activity.findViewById(R.id.tv_mac);
        System.out.println("MainActivity: " + name.getText() + " " + mac.getText() + " [" + button.getText() + "]");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_connect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_all_function).getVisibility());
        assertEquals(app.getString(R.string.no_connect), button.getText().toString());
        // With nothing connected, the name view shows the mac_address string and the MAC view
        // shows all zeros.
        assertEquals(app.getString(R.string.mac_address), name.getText().toString());
        assertEquals("00:00:00:00:00:00", mac.getText().toString());
    }
}
