/*
 * Starts GameActivity on the round circuit and inspects its ad row: a free user's first game gets
 * one banner whose text is "Ad", a game started right after gets none, and a premium user's row is
 * hidden.
 */
package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldeno.shared.Constants;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameBannerTest {

    /** Starts a game and returns its banner row, the game closed. */
    private static LinearLayout bannerRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(Constants.TYPE_CIRCUIT, Constants.CIRCUIT_ROUND_NAME);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        LinearLayout row = controller.get().findViewById(R.id.ll_game_ads);
        // The activity is destroyed before returning, so each call is a whole game; the row view
        // can still be read afterwards.
        controller.pause().stop().destroy();
        return row;
    }

    @Test
    public void freeUserGetsABannerAtMostEvery30Seconds() {
        LinearLayout first = bannerRow();
        assertEquals(1, first.getChildCount());
        assertEquals("Ad", ((TextView) first.getChildAt(0)).getText().toString());
        // No looper time passes between the two games, so the second starts within the banner
        // interval and its row stays empty.
        assertEquals(0, bannerRow().getChildCount());

        new SaveHelper(RuntimeEnvironment.getApplication()).setIsPremiumUser();
        // Premium hides the row entirely rather than just leaving it empty.
        assertEquals(View.GONE, bannerRow().getVisibility());
    }
}
