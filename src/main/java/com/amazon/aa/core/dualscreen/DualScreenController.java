/*
 * Decides whether contextual input can be shown as a search view on the device's secondary
 * display, and launches SecondScreenActivity there when it can. showSearchView passes through
 * gates in order: the marketplace's weblab treatment must be "T1", the device must report
 * multi-display support, the display must be in a supported cover or swivel state, and
 * ActivityOptions must be available, which requires Oreo or later. Every path that returns false
 * first broadcasts the dismiss action. On success, the input is serialized with Gson and passed to
 * the activity as an intent extra.
 */
package com.amazon.aa.core.dualscreen;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.dualscreen.ui.view.SecondScreenActivity;
import com.amazon.aa.core.weblab.Weblab;
import com.amazon.aa.core.weblab.WeblabClientFactory;
import com.amazon.aa.core.weblab.WeblabValue;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import lombok.NonNull;

public class DualScreenController {
    public final Context context;
    public final AADisplayManagerHelper aaDisplayManagerHelper;
    public final ActivityOptionsHelper activityOptionsHelper;
    public final Gson gson;
    public final WeblabClientFactory weblabClientFactory;
    public XCompResult mXCompResult;

    public DualScreenController(@NonNull Context context,
                                @NonNull AADisplayManagerHelper aaDisplayManagerHelper,
                                @NonNull ActivityOptionsHelper activityOptionsHelper,
                                @NonNull Gson gson,
                                @NonNull WeblabClientFactory weblabClientFactory) {
        this.context = context;
        this.aaDisplayManagerHelper = aaDisplayManagerHelper;
        this.activityOptionsHelper = activityOptionsHelper;
        this.gson = gson;
        this.weblabClientFactory = weblabClientFactory;
    }

    public void dismissView() {

        // Only the action string is set, with no target component. showSearchView calls this
        // before each false return.
        Intent cameraIntent = new Intent("com.amazon.aa.core.dualscreen.view.SecondScreenActivity.dismiss");
        context.sendBroadcast(cameraIntent);
    }

    /**
     * The marketplace locale is resolved to a PreferredMarketplace, whose weblab client comes from
     * the factory's computeIfAbsent. getTreatmentAndRecordTrigger runs only when the weblab is
     * present, because && short-circuits. An absent weblab, or any treatment other than "T1",
     * returns false.
     */
    public final boolean isWeblabT1(String marketplaceLocale) {
        PreferredMarketplace preferredMarketplace = PreferredMarketplace
                .fromMarketplace(marketplaceLocale);

        Optional<Weblab> lgWebLabs = weblabClientFactory.computeIfAbsent(preferredMarketplace)
                .getWeblab(WeblabValue.LG_WING);
        if(lgWebLabs.isPresent() &&
            lgWebLabs.get().getTreatmentAndRecordTrigger().equals("T1")){
            return true;
        }

        return false;
    }

    public boolean showSearchView(ContextualInput contextualInput,
                                  PlatformInfo platformInfo) {
        // The weblab is checked first, so the display helper is not queried for marketplaces
        // outside treatment T1.
        if(!isWeblabT1(platformInfo.marketplaceLocale) ||
                !aaDisplayManagerHelper.shouldShowInSecondaryScreen()) {
            dismissView();
            return false;
        }

        // The id comes from the lazily created DisplayManagerHelper that AADisplayManagerHelper
        // caches, and it becomes the launch display for the activity.
        int secondaryDisplayId = aaDisplayManagerHelper.shouldShowInSecondaryScreen() ? aaDisplayManagerHelper.prepareDisplayManagerHelper().getMultiDisplayId() : -1;
        Optional<ActivityOptions> activityOptions = activityOptionsHelper.createActivityOptions(secondaryDisplayId);
        // isSupportedState requires an enabled cover display or a swiveled swivel display. Options
        // are absent below Oreo, so both conditions must hold before get() is called.
        if (!aaDisplayManagerHelper.isSupportedState() || !activityOptions.isPresent()) {
            dismissView();
            return false;
        }

        String contextualInputText = gson.toJson(contextualInput);

        Intent intent = new Intent(context, SecondScreenActivity.class);
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
        // Combined with MULTIPLE_TASK, it opens a new task even if one for this activity already
        // exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The content type is sent as 1 alongside the JSON content string.
        intent.putExtra("com.amazon.aa.core.dualscreen.contentType", 1);
        intent.putExtra("com.amazon.aa.core.dualscreen.content", contextualInputText);
        // The bundle carries the launch display id set by ActivityOptionsHelper, so the activity
        // opens on the secondary display.
        context.startActivity(intent, activityOptions.get().toBundle());

        return true;
    }
}
