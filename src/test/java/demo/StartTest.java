/*
 * Checks that LoadResOK, called after MainActivity starts, leads MainActivity to start
 * HuoLoginActivity, and that the login screen opens on the mobile login view with getLoginView's
 * view hidden.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.game.sdk.SdkTestBase;
import com.game.sdk.ui.HuoLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import galdelor.ljgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends SdkTestBase {

    @Test
    public void loadResOkOpensMobileLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ljgame.LoadResOK();
        // idle() from SdkTestBase runs before the started Intent is read.
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The started Intent carries only a component, so class names are compared.
        assertEquals(HuoLoginActivity.class.getName(), started.getComponent().getClassName());
        HuoLoginActivity login = Robolectric.buildActivity(HuoLoginActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(com.game.sdk.R.id.huoSuMobileLoginView).getVisibility());
        assertEquals(View.GONE, login.getLoginView().getVisibility());
    }
}
