/*
 * Steps through CarsActivity's car list under Robolectric with the next, previous, select and buy
 * buttons, checking the preview drawable, the power and agility bars, the select button's label
 * and what SaveHelper holds afterwards. Every test must call start() first, since tearDown pauses,
 * stops and destroys the controller that start() sets. click() drains the main looper after each
 * click, so work the activity posts, such as a rewarded ad's reward, has run before the asserts.
 */
package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarsActivityTest {

    /**
     * Built on the application context, so it reads back the car number and unlocked videos that
     * the activity saved.
     */
    private final SaveHelper saveHelper = new SaveHelper(RuntimeEnvironment.getApplication());
    private ActivityController<CarsActivity> controller;
    private CarsActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(CarsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Throws NullPointerException if a test never called start(), because controller is then
        // null.
        controller.pause().stop().destroy();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks often post work, such as ad callbacks, onto the main looper; without idle() the
        // asserts would run before that work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCar(int car, int power, int agility) {
        ImageView image = activity.findViewById(R.id.carImage);
        // Looks up the drawable by name, so car 45 expects car_preview_45, and compares it with
        // the resource the ImageView's drawable was created from.
        assertEquals(activity.getResources().getIdentifier("car_preview_" + car, "drawable", activity.getPackageName()),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(power, ((ProgressBar) activity.findViewById(R.id.progress_bar_cars_velocity)).getProgress());
        assertEquals(agility, ((ProgressBar) activity.findViewById(R.id.progress_bar_cars_agility)).getProgress());
    }

    @Test
    public void stepsThroughCarsAndSelectsFreeOne() {
        start();
        assertCar(1, 30, 58);
        click(R.id.nextButton);
        assertCar(2, 31, 81);
        click(R.id.previousButton);
        click(R.id.previousButton);
        // Two steps back from car 2 pass car 1 and wrap to car 45, the last one.
        assertCar(45, 96, 35);
        click(R.id.nextButton);
        click(R.id.nextButton);
        // Three steps forward from 45 wrap to 1, then reach 2 and 3, a free car.
        click(R.id.nextButton);
        assertEquals(activity.getString(R.string.select), ((Button) activity.findViewById(R.id.selectButton)).getText().toString());
        click(R.id.selectButton);
        assertEquals(3, saveHelper.getCarNumber());
        // Selecting a free car saves its number and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedCarUnlocksByRewardedVideo() {
        start();
        click(R.id.previousButton);
        Button select = activity.findViewById(R.id.selectButton);
        assertEquals(activity.getString(R.string.need_to_watch_video), select.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buyButton).getVisibility());

        click(R.id.selectButton);
        // The first click on a locked car plays the rewarded ad; its reward is posted, and the
        // idle in click() runs it before this check.
        assertTrue(saveHelper.getUserHasViewedVideoNumber(45));
        assertEquals(activity.getString(R.string.select), select.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buyButton).getVisibility());
        // Only the watched car unlocks; car 44 stays locked.
        assertFalse(saveHelper.getUserHasViewedVideoNumber(44));

        click(R.id.selectButton);
        assertEquals(45, saveHelper.getCarNumber());
    }

    @Test
    public void buyButtonOpensPremium() {
        start();
        click(R.id.previousButton);
        click(R.id.buyButton);
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
