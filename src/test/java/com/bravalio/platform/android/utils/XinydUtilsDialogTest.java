/*
 * Checks the loading dialogs of XinydUtils. Their text comes in the game's language, with English
 * where a text is missing. The loading dialog's layout uses the SDK's drawables and dialog theme.
 * The pay spinner is shown here with Constant.openPayLoading set.
 */
package com.bravalio.platform.android.utils;

import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.R;
import com.bravalio.platform.android.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class XinydUtilsDialogTest extends SdkTestCase {

    @Test
    public void theLoadingDialogShowsTheTextInTheGamesLanguageAndTheResourcesItNamesAndHides() {
        Constant.language = "fr_FR";
        // A text the language lacks comes in English.
        assertTrue(XinydUtils.getMessage("purchase_cancel").startsWith("Your purchase has been canceled"));
        XinydUtils.showLoadingDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content view's first child holds the icon at index 0 and the label at index 1, and
        // the icon carries an animation.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ImageView icon = (ImageView) box.getChildAt(0);
        assertEquals("Chargement...", ((TextView) box.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.loading_background, shadowOf(box.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pay_loading, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertNotNull(icon.getAnimation());
        assertEquals(R.style.AlertDialogCustom, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        XinydUtils.hideLoadingDialog();
        waitFor(() -> !dialog.isShowing());
        // The pay spinner, where the package info turned it on.
        Constant.openPayLoading = true;
        XinydUtils.showPayLoadingDialog();
        // Waits for a showing dialog other than the first, so the pay spinner proves to be a
        // dialog of its own.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        XinydUtils.hidePayLoadingDialog();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The flag is static, so it is reset here and does not stay on for other tests.
        Constant.openPayLoading = false;
    }
}
