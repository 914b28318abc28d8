package com.hd.shayan.hydra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric stands in for Android and launches Start as the
 * launcher would, then this prints the texts of the views on the screen. Surefire's own name
 * patterns leave it out of the tests; it runs when named with -Dtest=RunHydra.
 */
@RunWith(RobolectricTestRunner.class)
public class RunHydra {
    @Test
    public void launch() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        System.out.println("Hydra's screen:");
        print(start.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
