package com.amazon.aa.core.webbrowser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.service.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeUrlBarViewHolderTest {

    @Test
    public void typedTextOpensTheBrowserAndTheSettingsButtonOpensSettings() {
        Jobs.newProcess();
        final Application application = RuntimeEnvironment.getApplication();
        // The holder is built over the real home screen layout, so its view ids match those the
        // app uses.
        final View root = LayoutInflater.from(application)
                .inflate(R.layout.lodestar_home_screen_layout, null).findViewById(R.id.homeUrlBarView);
        // A one-element array lets the anonymous delegate record the callback from inside the
        // effectively-final capture.
        final boolean[] submitted = new boolean[1];
        final HomeUrlBarViewHolder holder = new HomeUrlBarViewHolder(application, root,
                new HomeUrlBarViewHolder.Delegate() {
                    @Override
                    public void onFocusChange(final boolean hasFocus) {
                    }

                    @Override
                    public void onQuerySubmitted() {
                        submitted[0] = true;
                    }
                });

        holder.mEditText.setText("shop.example/shop/");
        // GO passes the typed text on unchanged. The https and search handling happen in the
        // browser, as WebBrowserActivityTest shows.
        holder.mEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        final Intent browser = shadowOf(application).getNextStartedActivity();
        assertEquals("com.amazon.aa.web_browser.ACTION_WEB_BROWSER", browser.getAction());
        assertEquals("shop.example/shop/",
                browser.getStringExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY"));
        assertTrue(submitted[0]);

        // The settings button starts an implicit intent, checked by its action only.
        holder.mSettingsButton.performClick();
        assertEquals("com.amazon.aa.settings.ACTION_SETTINGS",
                shadowOf(application).getNextStartedActivity().getAction());
    }
}
