/*
 * Builds one portrait screen for a water-drinking reminder entirely in code: a background image, a
 * first-run intro with a dismiss button, and then a settings panel with two toggles, three
 * tappable value rows and share, rate and info icons. Settings live in a HydraProfile loaded from
 * the "hydraprefer" SharedPreferences. Each setting change is saved with saveTo and then
 * rescheduled through setNewAlarm, or cancelled when notifications are switched off. setNewAlarm
 * keeps a single pending broadcast to AlarmReceiver, timed to the next whole frequency period
 * counted from the start time. onCreate must run its four steps in order, because later steps read
 * the root layout, screen size and density that earlier ones set. Whether the intro shows depends
 * only on whether one preference key exists.
 */
package com.hd.shayan.hydra;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Calendar;

/**
 * The activity is itself the click listener for the share, rate and info icons and for the three
 * value rows. onClick tells them apart by the ids that View.generateViewId() assigns when each
 * view is built.
 */
public final class Start extends AppCompatActivity implements View.OnClickListener
{
    private static final int BACKGROUND_IMAGE_RESOURCE = R.drawable.bg4;
    private static final Typeface INTRO_TYPEFACE = Typeface.SANS_SERIF;
    private static final int BACKGROUND_COLOR = Color.argb(255, 60, 60, 60);
    private static final int INTRO_TITLE_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    private static final int INTRO_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    private static final int SETTINGS_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    private static final int INTRO_DISMISS_BUTTON_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    private static final int INTRO_DISMISS_BUTTON_BG_COLOR = Color.argb(255, 50, 50, 200);

    /**
     * Every *_DPI constant is in density-independent units. Layout sizes go through getSize to
     * become pixels, and text sizes are passed with COMPLEX_UNIT_DIP so the platform scales them.
     */
    private static final int INTRO_DISMISS_BUTTON_HEIGHT_DPI = 50;
    private static final String INTRO_DISMISS_BUTTON_TEXT = "Home";
    private static final int INTRO_DISMISS_BUTTON_TEXT_SIZE_DPI = 18;
    private static final int TOGGLE_BUTTON_HEIGHT_DPI = 55;
    private static final int TOGGLE_BUTTON_WIDTH_DPI = 75;
    private static final int INTRO_TEXT_WIDTH_DPI = 370;
    private static final int INTRO_TEXT_HEIGHT_DPI = 600;
    private static final int INTRO_TEXT_SIDE_PADDING_DPI = 50;
    private static final int INTRO_TEXT_AND_TITLE_GAP_DPI = 20;
    private static final int INTRO_TEXT_SIZE_DPI = 19;
    private static final String INTRO_TEXT = "A normal human being must intake approximately 3.7 liters (125 ounces) of water daily.\n\n" +
            "Drinking water keeps our muscles energized and helps speed up our metabolism. It also helps flush out toxins after a tough workout.\n\n" +
            "Hydra will help you by providing periodic notifications as reminders to drink water.\n\n\n\n" +
            "Version 1.0\n" +
            "Developed by Alex Morgan\n\n" +
            "https://developer.example/my-side-projects";
    private static final String SHARE_TEXT = "Hey! Check out this cool app Hydra that keeps reminding you to stay Hydrated!";
    private static final int SETTINGS_ELEMENT_GAP_DPI = 15;
    private static final int SETTINGS_ELEMENT_TEXT_WIDTH_DPI = 100;
    private static final int SETTINGS_TEXT_SIZE_DPI = 20;
    private static final int SETTINGS_TEXT_HEIGHT_DPI = 50;
    private static final int SETTINGS_SETTERS_TEXT_SIZE_DPI = 18;
    private static final int SETTINGS_SETTERS_RIGHT_PADDING_DPI = 20;
    private static final int TIME_DIALOG_ELEMENT_TEXT_SIZE_DPI = 20;
    private static final int EXTRA_BUTTON_HORIZONTAL_GAP_DPI = 20;
    private static final int EXTRA_BUTTON_VERTICAL_GAP_DPI = 10;
    private static final int SETTINGS_TOP_PADDING = 25;
    private static final int SETTINGS_TEXT_LEFT_PADDING = 20;
    private static final String SETTINGS_NOTIF_TITLE = "Notifications";
    private static final String SETTINGS_SOUND_TITLE = "Sound";
    private static final String SETTINGS_VIBRATION_TITLE = "Vibration";
    private static final String SETTINGS_WAKEUP_TITLE = "Notification Start ";
    private static final String SETTINGS_SLEEP_TITLE = "Notification End";
    private static final String SETTINGS_FREQUENCY_TITLE = "Notification Frequency";
    /**
     * Frequencies in minutes, kept as strings so the same array can serve as the picker's labels.
     * The picker's value is an index into this array, and the minutes are read back with
     * Integer.parseInt.
     */
    private static final String[] FREQ_VALUES = new String[]{"5", "10", "15", "30", "45", "60", "90", "120", "150", "180", "210", "240"};
    private static final int SOUND_REQUEST_CODE = 35263;
    private static final int SOUND_TITLE_TRIM_LIMIT = 10;
    /**
     * Name of the one preferences file that holds both the intro key and every field that
     * HydraProfile saves.
     */
    protected static final String PREFERENCE_NAME = "hydraprefer";
    /**
     * Only the presence of this key matters: checkAddIntro tests it with contains, and the false
     * value written under it is never read.
     */
    private static final String PREFERENCE_SHOW_INTRO_KEY = "showintro";
    /**
     * The picker value is the index into this array, so 0 means AM and 1 means PM.
     */
    private static final String[] CLOCK_AM_PM_VALUES = new String[]{"AM", "PM"};

    /**
     * Pixels per dp, taken from the display metrics in addBase. getSize multiplies by it, so it
     * must be set before any view is sized.
     */
    private float density;

    private RelativeLayout base;
    private TextView intro, sound, notif, vib, wakeup, sleep, freq;
    private TextView sleeptime, wakeuptime, freqtime;
    private Button introdismissbutton;
    private ImageView bg;
    private ImageView share, rate, info;
    /**
     * New pickers are built each time a dialog opens. They are kept in fields so the dialog's
     * Select listener can read their values after the user confirms.
     */
    private CustomNumberPicker numpicker_hour, numpicker_minute, numpicker_ampm;
    private CustomNumberPicker numpicker_freq;
    /**
     * Shared by the time and frequency dialogs, and overwritten each time one opens. The Cancel
     * listeners dismiss whichever dialog was built last.
     */
    private AlertDialog numberpickerdialog;
    private ToggleButton togglenotif, togglevib;
    /**
     * Set in checkAddIntro before either branch runs. Every listener and setNewAlarm call
     * afterwards relies on these being non-null.
     */
    private SharedPreferences prefer;
    private HydraProfile profile;
    /**
     * swidth is the full display width in pixels. sheight is the display height minus the action
     * bar and status bar, used to place the icon row near the bottom.
     */
    private int swidth, sheight;
    private int softbarheight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: addBase sets density and the screen size, and checkAddIntro uses both
        // along with the base layout.
        super.onCreate(savedInstanceState);
        configureWindow();
        addBase();
        addBackground();
        checkAddIntro();
    }

    private void configureWindow()
    {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setIcon(R.drawable.small_icon);
        // All positions are absolute pixel values computed once at creation. Locking to portrait
        // keeps them matching the screen's shape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the soft keyboard hidden on entry, and lets the window resize rather than pan if
        // input ever opens it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void addBase()
    {
        // The root container. Children are placed with setX/setY in pixels rather than by layout
        // rules, except where a rule such as ALIGN_PARENT_BOTTOM is added.
        base = new RelativeLayout(this);
        base.setId(View.generateViewId());
        base.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        base.setX(0);
        base.setY(0);
        base.setBackgroundColor(BACKGROUND_COLOR);
        base.setFitsSystemWindows(true);

        getSoftButtonsBarHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the theme's action bar height in pixels. If the attribute is missing it falls back
        // to 0.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The int cast drops any fraction before the value is stored as a float.
        float actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        // Looks up the platform's own status bar height dimension by name, so the value matches
        // the device.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        swidth = metrics.widthPixels;
        // Example: heightPixels 1920, action bar 168 and status bar 72 give sheight = 1920 - 168 -
        // 72 = 1680.
        sheight = (int) (metrics.heightPixels - actionBarSize - statusBarHeight);
        // For example, 3.0 on an xxhdpi screen, so 20dp becomes 60 px.
        density = metrics.density;

        // Installed as the content view only after the measurements above, so later steps can use
        // both the view and the sizes.
        setContentView(base);
    }

    private void addBackground()
    {
        // Added first, so it is child 0 of base. removeIntro relies on that to keep it while
        // removing everything else.
        bg = new ImageView(this);
        bg.setId(View.generateViewId());
        bg.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        bg.setX(0);
        bg.setY(0);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bg.setImageResource(BACKGROUND_IMAGE_RESOURCE);

        base.addView(bg);
    }

    private void checkAddIntro()
    {
        // Both branches need the profile: the intro branch may write defaults into it, and
        // addMainScreen reads it to fill the controls.
        prefer = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        profile = new HydraProfile(prefer);

        // The key is absent on first install, and again after info() removes it. Either way the
        // intro is shown and the main screen is built only after it is dismissed.
        if (!prefer.contains(PREFERENCE_SHOW_INTRO_KEY))
        {
            // Written at once with commit (synchronous), so the intro shows only once even if the
            // user leaves before pressing the button.
            prefer.edit().putBoolean(PREFERENCE_SHOW_INTRO_KEY, false).commit();

            // First-run defaults are reminders and vibration on. They are saved before the main
            // screen reads the profile, and only when none is stored, so info() keeps the user's.
            if (!prefer.contains("notif"))
            {
                profile.setNotifEnabled(true);
                profile.setVibrateEnabled(true);
                profile.saveTo(prefer);
            }

            // The intro fades in while sliding from 500dp to the left, over 1.5 s. The true
            // argument makes the child animations share this set's interpolator, so swapping that
            // interpolator later reverses both children together.
            final AnimationSet animset = new AnimationSet(true);
            animset.setInterpolator(new AccelerateDecelerateInterpolator());
            animset.setDuration(1500);
            animset.setStartOffset(0);
            // fillAfter keeps the final faded-in, in-place state after the animation ends, instead
            // of snapping back.
            animset.setFillAfter(true);
            animset.setFillBefore(false);
            animset.addAnimation(new AlphaAnimation(0f, 1f));
            animset.addAnimation(new TranslateAnimation(getSize(-500), 0, 0, 0));

            // Fade-only animation for the button. Its listener, added on click, decides when the
            // main screen replaces the intro.
            final AlphaAnimation dismissanim = new AlphaAnimation(0f, 1f);
            dismissanim.setDuration(1500);
            dismissanim.setStartOffset(0);
            dismissanim.setFillAfter(true);
            dismissanim.setFillBefore(false);
            dismissanim.setInterpolator(new AccelerateDecelerateInterpolator());

            intro = new TextView(this);
            // Turns the web address at the end of the intro text into a tappable link.
            intro.setAutoLinkMask(Linkify.WEB_URLS);
            intro.setId(View.generateViewId());
            // Width is 370dp - 50dp = 320dp, and x is half the padding (25dp), so the text is
            // centred within a 370dp band. At density 3 that is 960 px wide at x = 75 px.
            intro.setLayoutParams(new RelativeLayout.LayoutParams(getSize(INTRO_TEXT_WIDTH_DPI) - getSize(INTRO_TEXT_SIDE_PADDING_DPI), getSize(INTRO_TEXT_HEIGHT_DPI)));
            intro.setX(getSize(INTRO_TEXT_SIDE_PADDING_DPI) / 2f);
            intro.setY(getSize(INTRO_TEXT_AND_TITLE_GAP_DPI));
            intro.setTypeface(INTRO_TYPEFACE);
            intro.setTextSize(TypedValue.COMPLEX_UNIT_DIP, INTRO_TEXT_SIZE_DPI);
            intro.setTextColor(INTRO_TEXT_COLOR);
            intro.setText(INTRO_TEXT);
            intro.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            introdismissbutton = new Button(this);
            introdismissbutton.setId(View.generateViewId());
            // Spans the full screen width and is pinned to the bottom edge by the parent rule, not
            // by a y coordinate.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(swidth, getSize(INTRO_DISMISS_BUTTON_HEIGHT_DPI));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            introdismissbutton.setLayoutParams(params);
            introdismissbutton.setX(0);
            introdismissbutton.setTextColor(INTRO_DISMISS_BUTTON_TEXT_COLOR);
            introdismissbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, INTRO_DISMISS_BUTTON_TEXT_SIZE_DPI);
            introdismissbutton.setText(INTRO_DISMISS_BUTTON_TEXT);
            introdismissbutton.setBackgroundColor(INTRO_DISMISS_BUTTON_BG_COLOR);
            introdismissbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reuses the same animation objects played backwards. ReverseInterpolator maps
                    // progress t to 1 - t, so the alpha goes from 1 to 0 and the intro slides back
                    // out to the left.
                    animset.setInterpolator(new ReverseInterpolator());
                    dismissanim.setInterpolator(new ReverseInterpolator());

                    intro.startAnimation(animset);
                    introdismissbutton.startAnimation(dismissanim);

                    // The listener is attached only inside this click handler, so the first
                    // fade-in ends without building the main screen. Both animations last 1500 ms,
                    // so the intro has finished leaving when onAnimationEnd runs.
                    dismissanim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // The intro views must go first. addMainScreen only adds views, and
                            // removeIntro clears everything after the background.
                            removeIntro();
                            addMainScreen();
                        }
                    });
                }
            });

            // Started before the views are attached, and the animation takes effect once they are
            // drawn. fillBefore false keeps the button's fade from applying until it starts.
            intro.startAnimation(animset);
            introdismissbutton.startAnimation(dismissanim);

            base.addView(intro);
            base.addView(introdismissbutton);
        } else
            addMainScreen();
    }

    private void removeIntro()
    {
        // Removes every child from index 1 to the end, which keeps only the background at index 0.
        base.removeViews(1, base.getChildCount() - 1);
    }

    private void addMainScreen()
    {
        // Runs each time the main screen appears, so opening the app reschedules the reminder from
        // the current time. When notifications are off it returns without doing anything.
        setNewAlarm();
        // Icons are a tenth of the screen width, for example 108 px on a 1080 px screen.
        int icondim = swidth / 10;
        share = new ImageView(this);
        share.setId(View.generateViewId());
        share.setLayoutParams(new RelativeLayout.LayoutParams(icondim, icondim));
        // The three icons are right-aligned in slots of gap + icon. At density 3 and width 1080 a
        // slot is 60 + 108 = 168, so share sits at x 576, rate at 744 and info at 1080 - 108 - 60
        // = 912.
        share.setX(swidth - (getSize(EXTRA_BUTTON_HORIZONTAL_GAP_DPI) + icondim) * 3);
        // Each icon's bottom edge sits 10dp above sheight, the height left after the action bar
        // and status bar.
        share.setY(sheight - icondim - getSize(EXTRA_BUTTON_VERTICAL_GAP_DPI));
        share.setScaleType(ImageView.ScaleType.CENTER_CROP);
        share.setImageResource(R.drawable.share);
        share.setOnClickListener(this);

        rate = new ImageView(this);
        rate.setId(View.generateViewId());
        rate.setLayoutParams(new RelativeLayout.LayoutParams(icondim, icondim));
        rate.setX(swidth - (getSize(EXTRA_BUTTON_HORIZONTAL_GAP_DPI) + icondim) * 2);
        rate.setY(sheight - icondim - getSize(EXTRA_BUTTON_VERTICAL_GAP_DPI));
        rate.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rate.setImageResource(R.drawable.rate);
        rate.setOnClickListener(this);

        info = new ImageView(this);
        info.setId(View.generateViewId());
        info.setLayoutParams(new RelativeLayout.LayoutParams(icondim, icondim));
        info.setX(swidth - icondim - getSize(EXTRA_BUTTON_HORIZONTAL_GAP_DPI));
        info.setY(sheight - icondim - getSize(EXTRA_BUTTON_VERTICAL_GAP_DPI));
        info.setScaleType(ImageView.ScaleType.CENTER_CROP);
        info.setImageResource(R.drawable.info);
        info.setOnClickListener(this);

        base.addView(share);
        base.addView(rate);
        base.addView(info);

        // ypos walks down the rows. Each row adds a 15dp gap plus a 50dp row height, so each row
        // starts 65dp below the one before.
        float ypos = getSize(SETTINGS_TOP_PADDING);

        notif = new TextView(this);
        notif.setId(View.generateViewId());
        notif.setLayoutParams(new RelativeLayout.LayoutParams(swidth, getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        // Labels span the full width but are shifted 20dp right, so their right part runs off
        // screen under the controls.
        notif.setX(getSize(SETTINGS_TEXT_LEFT_PADDING));
        notif.setY(ypos);
        notif.setGravity(Gravity.CENTER);
        notif.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_TEXT_SIZE_DPI);
        notif.setTextColor(SETTINGS_TEXT_COLOR);
        notif.setText(SETTINGS_NOTIF_TITLE);
        notif.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        togglenotif = new ToggleButton(this);
        togglenotif.setId(View.generateViewId());
        togglenotif.setLayoutParams(new RelativeLayout.LayoutParams(getSize(TOGGLE_BUTTON_WIDTH_DPI), getSize(TOGGLE_BUTTON_HEIGHT_DPI)));
        // Right-aligns the toggle: swidth - (75 + 20)dp + swidth/80. At density 3 and width 1080
        // that is 1080 - 285 + 13 = 808 px.
        togglenotif.setX(swidth - getSize(TOGGLE_BUTTON_WIDTH_DPI + SETTINGS_SETTERS_RIGHT_PADDING_DPI) + swidth / 80);
        togglenotif.setY(ypos);
        // Set before the listener is attached, so the initial state fires no toast, save or alarm
        // change.
        togglenotif.setChecked(profile.getNotifEnabled());
        togglenotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Toast.makeText(getApplicationContext(), SETTINGS_NOTIF_TITLE + " " + (isChecked ? "Enabled" : "Disabled"), Toast.LENGTH_SHORT).show();

                // The vibration toggle is greyed out while notifications are off, matching the
                // initial rule set when that toggle is built.
                togglevib.setEnabled(isChecked);

                profile.setNotifEnabled(isChecked);
                profile.saveTo(prefer);

                // Turning reminders on starts the chain. Turning them off cancels the pending
                // broadcast, so no further reminder fires.
                if (isChecked)
                    setNewAlarm();
                else
                    cancelAlarm();
            }
        });

        base.addView(notif);
        base.addView(togglenotif);

        ypos += getSize(SETTINGS_ELEMENT_GAP_DPI + SETTINGS_TEXT_HEIGHT_DPI);

        vib = new TextView(this);
        vib.setId(View.generateViewId());
        vib.setLayoutParams(new RelativeLayout.LayoutParams(swidth, getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        vib.setX(getSize(SETTINGS_TEXT_LEFT_PADDING));
        vib.setY(ypos);
        vib.setGravity(Gravity.CENTER);
        vib.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_TEXT_SIZE_DPI);
        vib.setTextColor(SETTINGS_TEXT_COLOR);
        vib.setText(SETTINGS_VIBRATION_TITLE);
        vib.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        togglevib = new ToggleButton(this);
        togglevib.setId(View.generateViewId());
        togglevib.setLayoutParams(new RelativeLayout.LayoutParams(getSize(TOGGLE_BUTTON_WIDTH_DPI), getSize(TOGGLE_BUTTON_HEIGHT_DPI)));
        togglevib.setX(swidth - getSize(TOGGLE_BUTTON_WIDTH_DPI + SETTINGS_SETTERS_RIGHT_PADDING_DPI) + swidth / 80);
        togglevib.setY(ypos);
        togglevib.setChecked(profile.getVibrateEnabled());
        // Starts disabled when notifications are stored as off, the same rule the notification
        // toggle's listener applies later.
        togglevib.setEnabled(profile.getNotifEnabled());
        togglevib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Toast.makeText(getApplicationContext(), SETTINGS_VIBRATION_TITLE + " " + (isChecked ? "Enabled" : "Disabled"), Toast.LENGTH_SHORT).show();

                profile.setVibrateEnabled(isChecked);
                profile.saveTo(prefer);

                // setNewAlarm builds the same PendingIntent each time, so the new alarm replaces
                // the pending one rather than adding a second.
                setNewAlarm();
            }
        });

        base.addView(vib);
        base.addView(togglevib);
        ypos += getSize(SETTINGS_ELEMENT_GAP_DPI + SETTINGS_TEXT_HEIGHT_DPI);

        wakeup = new TextView(this);
        wakeup.setId(View.generateViewId());
        wakeup.setLayoutParams(new RelativeLayout.LayoutParams(swidth, getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        wakeup.setX(getSize(SETTINGS_TEXT_LEFT_PADDING));
        wakeup.setY(ypos);
        wakeup.setGravity(Gravity.CENTER);
        wakeup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_TEXT_SIZE_DPI);
        wakeup.setTextColor(SETTINGS_TEXT_COLOR);
        wakeup.setText(SETTINGS_WAKEUP_TITLE);
        wakeup.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        wakeuptime = new TextView(this);
        wakeuptime.setId(View.generateViewId());
        wakeuptime.setLayoutParams(new RelativeLayout.LayoutParams(getSize(SETTINGS_ELEMENT_TEXT_WIDTH_DPI), getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        // The value column is 100dp wide, ending 20dp from the right edge, for example at x = 1080
        // - 360 = 720 px at density 3.
        wakeuptime.setX(swidth - getSize(SETTINGS_ELEMENT_TEXT_WIDTH_DPI + SETTINGS_SETTERS_RIGHT_PADDING_DPI));
        wakeuptime.setY(ypos);
        wakeuptime.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        wakeuptime.setGravity(Gravity.CENTER);
        wakeuptime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_SETTERS_TEXT_SIZE_DPI);
        wakeuptime.setTextColor(SETTINGS_TEXT_COLOR);
        // The stored time is 24-hour, and getTimeStamp renders it in the same "h:mm AM/PM" form
        // the picker writes back.
        wakeuptime.setText(getTimeStamp(profile.getWakeupHour(), profile.getWakeupMinute()));
        wakeuptime.setOnClickListener(this);

        base.addView(wakeup);
        base.addView(wakeuptime);

        ypos += getSize(SETTINGS_ELEMENT_GAP_DPI + SETTINGS_TEXT_HEIGHT_DPI);

        sleep = new TextView(this);
        sleep.setId(View.generateViewId());
        sleep.setLayoutParams(new RelativeLayout.LayoutParams(swidth, getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        sleep.setX(getSize(SETTINGS_TEXT_LEFT_PADDING));
        sleep.setY(ypos);
        sleep.setGravity(Gravity.CENTER);
        sleep.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_TEXT_SIZE_DPI);
        sleep.setTextColor(SETTINGS_TEXT_COLOR);
        sleep.setText(SETTINGS_SLEEP_TITLE);
        sleep.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        sleeptime = new TextView(this);
        sleeptime.setId(View.generateViewId());
        sleeptime.setLayoutParams(new RelativeLayout.LayoutParams(getSize(SETTINGS_ELEMENT_TEXT_WIDTH_DPI), getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        sleeptime.setX(swidth - getSize(SETTINGS_ELEMENT_TEXT_WIDTH_DPI + SETTINGS_SETTERS_RIGHT_PADDING_DPI));
        sleeptime.setY(ypos);
        sleeptime.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        sleeptime.setGravity(Gravity.CENTER);
        sleeptime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_SETTERS_TEXT_SIZE_DPI);
        sleeptime.setTextColor(SETTINGS_TEXT_COLOR);
        sleeptime.setText(getTimeStamp(profile.getSleepHour(), profile.getSleepMinute()));
        sleeptime.setOnClickListener(this);

        base.addView(sleep);
        base.addView(sleeptime);

        ypos += getSize(SETTINGS_ELEMENT_GAP_DPI + SETTINGS_TEXT_HEIGHT_DPI);

        freq = new TextView(this);
        freq.setId(View.generateViewId());
        freq.setLayoutParams(new RelativeLayout.LayoutParams(swidth, getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        freq.setX(getSize(SETTINGS_TEXT_LEFT_PADDING));
        freq.setY(ypos);
        freq.setGravity(Gravity.CENTER);
        freq.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_TEXT_SIZE_DPI);
        freq.setTextColor(SETTINGS_TEXT_COLOR);
        freq.setText(SETTINGS_FREQUENCY_TITLE);
        freq.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        freqtime = new TextView(this);
        freqtime.setId(View.generateViewId());
        freqtime.setLayoutParams(new RelativeLayout.LayoutParams(getSize(SETTINGS_ELEMENT_TEXT_WIDTH_DPI), getSize(SETTINGS_TEXT_HEIGHT_DPI)));
        freqtime.setX(swidth - getSize(SETTINGS_ELEMENT_TEXT_WIDTH_DPI + SETTINGS_SETTERS_RIGHT_PADDING_DPI));
        freqtime.setY(ypos);
        freqtime.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        freqtime.setGravity(Gravity.CENTER);
        freqtime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SETTINGS_SETTERS_TEXT_SIZE_DPI);
        freqtime.setTextColor(SETTINGS_TEXT_COLOR);
        // The frequency is stored in milliseconds, and integer division gives whole minutes, for
        // example 1,800,000 / 60000 = 30.
        freqtime.setText((profile.getFrequency() / 60000) + " Mins");
        freqtime.setOnClickListener(this);

        base.addView(freq);
        base.addView(freqtime);

        ypos += getSize(SETTINGS_ELEMENT_GAP_DPI + SETTINGS_TEXT_HEIGHT_DPI);
    }

    /**
     * wakeup picks which stored time the dialog edits and which ordering rule applies on Select:
     * true for the start time, false for the end time.
     */
    private void showTimePicker(boolean wakeup)
    {
        RelativeLayout picker = new RelativeLayout(this);
        picker.setId(View.generateViewId());
        picker.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        picker.setX(0);
        picker.setY(0);

        int storedhour;
        if (wakeup)
            storedhour = profile.getWakeupHour();
        else
            storedhour = profile.getSleepHour();

        int storedminute = wakeup ? profile.getWakeupMinute() : profile.getSleepMinute();
        // Splits the stored 24-hour value for the 12-hour wheels: 0 becomes 12 AM, 12 stays 12 PM,
        // 13 becomes 1 PM. ampmindex is the index into CLOCK_AM_PM_VALUES (0 AM, 1 PM).
        int storedhalfdayhour = storedhour >= 12 ? storedhour - 12 : storedhour;
        int hourval = storedhalfdayhour == 0 ? 12 : storedhalfdayhour;
        int ampmindex = storedhour < 12 ? 0 : 1;

        numpicker_hour = new CustomNumberPicker(this);
        numpicker_hour.setId(View.generateViewId());
        RelativeLayout.LayoutParams hourparams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        hourparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        numpicker_hour.setLayoutParams(hourparams);
        // The hour wheel runs 1..12, matching the 12-hour value computed above. Hour 0 is shown as
        // 12 with AM.
        numpicker_hour.setMinValue(1);
        numpicker_hour.setMaxValue(12);
        numpicker_hour.setValue(hourval);
        numpicker_hour.setWrapSelectorWheel(true);


        numpicker_minute = new CustomNumberPicker(this);
        numpicker_minute.setId(View.generateViewId());
        RelativeLayout.LayoutParams minuteparams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The minute wheel sits to the right of the hour wheel and runs 0..59, with wrapping so
        // scrolling past 59 returns to 0.
        minuteparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        minuteparams.addRule(RelativeLayout.RIGHT_OF, numpicker_hour.getId());
        numpicker_minute.setLayoutParams(minuteparams);
        numpicker_minute.setMinValue(0);
        numpicker_minute.setMaxValue(59);
        numpicker_minute.setValue(storedminute);
        numpicker_minute.setWrapSelectorWheel(true);

        numpicker_ampm = new CustomNumberPicker(this);
        numpicker_ampm.setId(View.generateViewId());
        RelativeLayout.LayoutParams ampmparams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ampmparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ampmparams.addRule(RelativeLayout.RIGHT_OF, numpicker_minute.getId());
        numpicker_ampm.setLayoutParams(ampmparams);
        numpicker_ampm.setMinValue(0);
        numpicker_ampm.setMaxValue(1);
        // The wheel's values stay 0..1, and these labels are only drawn over them, so getValue()
        // still returns the index.
        numpicker_ampm.setDisplayedValues(CLOCK_AM_PM_VALUES);
        numpicker_ampm.setValue(ampmindex);
        numpicker_ampm.setWrapSelectorWheel(true);


        picker.addView(numpicker_hour);
        picker.addView(numpicker_minute);
        picker.addView(numpicker_ampm);

        // A fresh dialog is built each time and stored in the shared field, which the Cancel
        // listener dismisses.
        numberpickerdialog = new AlertDialog.Builder(this).create();
        numberpickerdialog.setTitle(wakeup ? SETTINGS_WAKEUP_TITLE + "Time" : SETTINGS_SLEEP_TITLE + " Time");
        numberpickerdialog.setView(picker);
        numberpickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                numberpickerdialog.dismiss();
            }
        });
        numberpickerdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Select", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                int pickedhour = numpicker_hour.getValue();
                int pickedminute = numpicker_minute.getValue();
                String ampm = CLOCK_AM_PM_VALUES[numpicker_ampm.getValue()];
                // Pads single-digit minutes, so 5 is shown as "05".
                String minutetext = pickedminute >= 10 ? pickedminute + "" : "0" + pickedminute;
                // Converts the picked 12-hour time to milliseconds since midnight for the
                // comparison, e.g. 7:30 PM gives (19*60+30)*60000 = 70,200,000, 12:xx AM hour 0
                // and 12:xx PM hour 12. The == compares references. It holds because ampm is an
                // element of CLOCK_AM_PM_VALUES, and both "AM" literals are the same interned
                // string.
                int halfdayhour = pickedhour % 12;
                int hourofday = ampm == "AM" ? halfdayhour : halfdayhour + 12;
                // The result fits in an int: the largest value is (23*60+59)*60000 = 86,340,000,
                // which is then widened to long.
                long pickedtime = ((hourofday * 60) + pickedminute) * 1000 * 60;
                if (wakeup)
                {
                    // The start must be strictly before the stored end. On rejection, return skips
                    // saving and rescheduling, and the row keeps the stored time.
                    if (pickedtime < profile.getSleepTime())
                    {
                        wakeuptime.setText(pickedhour + ":" + minutetext + " " + ampm);
                        profile.setWakeupTime(hourofday, pickedminute);
                        Toast.makeText(getApplicationContext(), "Notification start time changed to : " + wakeuptime.getText(), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(getApplicationContext(), "Start notification cannot be after the notification end time", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else
                {
                    // The end must be strictly after the stored start, so picking exactly the
                    // start time is rejected.
                    if (pickedtime > profile.getWakeupTime())
                    {
                        sleeptime.setText(pickedhour + ":" + minutetext + " " + ampm);
                        profile.setSleepTime(hourofday, pickedminute);
                        Toast.makeText(getApplicationContext(), "Notification end time changed to : " + sleeptime.getText(), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(getApplicationContext(), "End notification cannot be before the notification start time", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                // Reached only when the time was accepted. It persists the profile, then replaces
                // the pending alarm using the new start time.
                profile.saveTo(prefer);
                setNewAlarm();
            }
        });
        numberpickerdialog.show();
    }

    /**
     * Opens a wheel of FREQ_VALUES with the stored frequency preselected, and on Select saves the
     * chosen frequency and reschedules.
     */
    private void showFrequencyPicker()
    {
        long storedminutes = profile.getFrequency() / 60000;
        // Stays 0 when the stored minutes match no entry, so the wheel then starts at 5.
        int storedindex = 0;
        for (int z = 0; z < FREQ_VALUES.length; z++)
        {
            // Compares each label, parsed to an int, with the stored minutes. For example, a
            // stored 90 matches index 6.
            if (Integer.parseInt(FREQ_VALUES[z]) == storedminutes)
            {
                storedindex = z;
                break;
            }
        }

        numpicker_freq = new CustomNumberPicker(this);
        numpicker_freq.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        numpicker_freq.setX(0);
        numpicker_freq.setY(0);
        numpicker_freq.setMinValue(0);
        numpicker_freq.setMaxValue(FREQ_VALUES.length - 1);
        numpicker_freq.setValue(storedindex);
        // The labels cover indices 0..11, matching the min and max set above.
        numpicker_freq.setDisplayedValues(FREQ_VALUES);
        // Wrapping is off, so the list stops at 5 and at 240 instead of cycling.
        numpicker_freq.setWrapSelectorWheel(false);

        numberpickerdialog = new AlertDialog.Builder(this).create();
        numberpickerdialog.setTitle("Notification Frequency In Minutes");
        numberpickerdialog.setView(numpicker_freq);
        numberpickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                numberpickerdialog.dismiss();
            }
        });
        numberpickerdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Select", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                numberpickerdialog.dismiss();
                int freq = Integer.parseInt(FREQ_VALUES[numpicker_freq.getValue()]);
                freqtime.setText(freq + " Mins");
                // Minutes to milliseconds, for example 90 gives 5,400,000. The largest entry, 240,
                // gives 14,400,000, which fits in an int.
                profile.setFrequency(freq * 1000 * 60);
                profile.saveTo(prefer);
                setNewAlarm();
                Toast.makeText(getApplicationContext(), "Notification frequency changed to : " + freq + " Mins", Toast.LENGTH_SHORT).show();
            }
        });
        numberpickerdialog.show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Truncates rather than rounds: 50dp at density 2.625 is 131.25, which becomes 131 px.
     */
    private int getSize(float dp)
    {
        return (int) (dp * density);
    }

    /**
     * Formats a 24-hour time as 12-hour text. 0:05 gives "12:05 AM", 12:00 gives "12:00 PM" and
     * 13:30 gives "1:30 PM".
     */
    private String getTimeStamp(int hour, int minute)
    {
        int g = hour % 12;
        return (g == 0 ? 12 : g) + ":" + (minute < 10 ? "0" + minute : minute) + (hour >= 12 ? " PM" : " AM");
    }

    private void share()
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hydra");
        // The store listing address is built from this app's package name, so it points to the
        // installed app's own page.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + " : https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Tries the store's own URI scheme first. When no app handles it, startActivity throws
     * ActivityNotFoundException, and the web page for the same listing opens instead.
     */
    private void rate()
    {
        final String packageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows the intro again by starting a new instance of this activity and finishing this one.
     * The saved settings are left alone.
     */
    private void info()
    {
        // Removed with a synchronous commit, so the new instance's contains check already sees the
        // key missing.
        prefer.edit().remove(PREFERENCE_SHOW_INTRO_KEY).commit();
        startActivity(new Intent(this, Start.class));
        finish();
    }

    /**
     * Height of the on-screen navigation bar, taken as the real display height minus the usable
     * height, for example 1920 - 1794 = 126. getRealMetrics needs API 17, so older versions return
     * 0.
     */
    private int getSoftButtonsBarHeight()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            return realHeight - usableHeight;
        }
        return 0;
    }

    /**
     * Schedules the single alarm that broadcasts to AlarmReceiver. It does nothing when the
     * frequency is 0 or notifications are off, so the 0 check also keeps the division below from
     * dividing by zero. BootReceiver calls it too, to set the chain going again after a restart.
     */
    private void setNewAlarm()
    {
        setNewAlarm(this, profile);
    }

    /**
     * Static, so it can run without an activity instance, given any Context and a loaded profile.
     */
    static void setNewAlarm(Context context, HydraProfile profile)
    {
        if (profile.getFrequency() == 0 || !profile.getNotifEnabled())
            return;
        Calendar now = Calendar.getInstance();
        Calendar startofday = Calendar.getInstance();
        // Midnight of today in local time. Both "now" and the start time are measured from it in
        // milliseconds.
        startofday.set(Calendar.HOUR_OF_DAY, 0);
        startofday.set(Calendar.MINUTE, 0);
        startofday.set(Calendar.SECOND, 0);
        startofday.set(Calendar.MILLISECOND, 0);

        Calendar wakeupt = Calendar.getInstance();
        wakeupt.set(Calendar.HOUR_OF_DAY, profile.getWakeupHour());
        wakeupt.set(Calendar.MINUTE, profile.getWakeupMinute());
        wakeupt.set(Calendar.SECOND, 0);
        wakeupt.set(Calendar.MILLISECOND, 0);

        // For example, with now at 10:10 and the start at 9:00, sincestartofday is 36,600,000 and
        // wakeupofday is 32,400,000, so sincewakeup is 4,200,000 (70 min).
        long sincestartofday = now.getTimeInMillis() - startofday.getTimeInMillis();
        long wakeupofday = wakeupt.getTimeInMillis() - startofday.getTimeInMillis();
        long sincewakeup = sincestartofday - wakeupofday;

        // delay until the next multiple of the frequency counted from the start time; fires
        // immediately before the start time
        long delay = 0;
        if (sincewakeup >= 0)
        {
            // roundedup is sincewakeup rounded up to a whole number of frequency periods. Example:
            // frequency 30 min, start 9:00, now 10:10, so sincewakeup is 70 min. ceil(70/30) = 3,
            // 3*30 = 90, and delay = 90 - 70 = 20 min.
            double roundedup = (float) sincewakeup / profile.getFrequency();
            roundedup = Math.ceil(roundedup);
            roundedup = roundedup * profile.getFrequency();
            delay = (long) (roundedup - sincewakeup);
            // When the current time lies exactly on a period boundary, for example 10:00 with a
            // 9:00 start and a 30-minute frequency, 60/30 is exactly 2 and the delay is 0. The end
            // time is not used in this calculation.
            if (delay < 0)
                delay = 0;
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and no flags. cancelAlarm builds an identical PendingIntent, so it
        // matches and cancels this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

        // Picks the strongest scheduling call the API level has: setExactAndAllowWhileIdle (API
        // 23+) fires even in Doze, setExact (API 19+) fires at the exact time, and older versions
        // fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now.getTimeInMillis() + delay, pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis() + delay, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis() + delay, pendingIntent);
    }

    /**
     * Cancels the pending reminder by matching the PendingIntent that setNewAlarm registers.
     */
    private void cancelAlarm()
    {
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onClick(View v)
    {
        // The icons are checked first, so share, rate and info work whether notifications are on
        // or off.
        if (v.getId() == share.getId())
            share();
        else if (v.getId() == rate.getId())
            rate();
        else if (v.getId() == info.getId())
            info();
        else
        {
            // The three value rows can be edited only while notifications are enabled, matching
            // the disabled vibration toggle.
            if (!profile.getNotifEnabled())
            {
                Toast.makeText(this, "You must enable notifications to modify this field.", Toast.LENGTH_LONG).show();
                return;
            }
            if (v.getId() == freqtime.getId())
                showFrequencyPicker();
            else if (v.getId() == sleeptime.getId())
                showTimePicker(false);
            else if (v.getId() == wakeuptime.getId())
                showTimePicker(true);
        }
    }

    /**
     * Plays an animation backwards by returning 1 - input, so 0.25 becomes 0.75 and the end value
     * comes first.
     */
    public class ReverseInterpolator implements Interpolator
    {
        @Override
        public float getInterpolation(float input)
        {
            return Math.abs(input - 1f);
        }
    }

    /**
     * NumberPicker adds its internal EditText through addView while its own constructor runs.
     * Overriding all three addView overloads catches that child and sets its text to 20dp.
     */
    public class CustomNumberPicker extends NumberPicker
    {
        public CustomNumberPicker(Context context)
        {
            super(context);
        }

        @Override
        public void addView(View child)
        {
            super.addView(child);
            updateView(child);
        }

        @Override
        public void addView(View child, int index,
                            android.view.ViewGroup.LayoutParams params)
        {
            super.addView(child, index, params);
            updateView(child);
        }

        @Override
        public void addView(View child, android.view.ViewGroup.LayoutParams params)
        {
            super.addView(child, params);
            updateView(child);
        }

        /**
         * Changes only EditText children, the wheel's editable text. Other children keep their
         * default styling. It reads only a static constant, so it works even while the superclass
         * constructor is still running.
         */
        private void updateView(View view)
        {
            if (view instanceof EditText)
                ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, TIME_DIALOG_ELEMENT_TEXT_SIZE_DPI);
        }

    }
}
