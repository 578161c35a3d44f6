package lk.bhasha.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.LinkedHashSet;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.util.AppHandler;

/**
 * Shows promotion notifications in a custom alert dialog, with an optional "never show" block list.
 */

public class WelcomeNotification {
    private AlertDialog alertDialog;
    private SettRenderingEngine settRenderingEngine;

    /**
     * Method responsible creating an alert.
     *
     * @param context           Application context
     * @param notificationData  NotificationData
     */
    public void createCustomPromotionAlert(Context context, AuthenticationData.NotificationData notificationData) {
        // By default the never-show option is offered.
        createCustomPromotionAlert(context, notificationData, true);
    }

    /**
     * Method responsible creating an alert.
     *
     * @param context           Application context
     * @param notificationData  NotificationData
     * @param nevershow         is needed to show never show
     */
    public void createCustomPromotionAlert(Context context, AuthenticationData.NotificationData notificationData, boolean nevershow) {
        // A blocked id shows nothing at all, and a null notificationData is ignored.
        if (notificationData != null && !checkIfPromotionIsBlocked(context, notificationData.getId())) {
            alertDialog = new AlertDialog.Builder(context, R.style.AppCompatCustomAlert).setCancelable(true)
                    .setView(createCustomAlertView(context, notificationData, nevershow)).create();
            try {
                // If showing fails, the error is logged and ignored, so the caller never sees an
                // exception.
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method responsible for redirecting to a specific activity in the software
     *
     * @param mContext  Application Context
     * @param url       ClassName for starting with parameters
     */
    private void redirectToActivity(Context mContext, String url) {
        // Expected form is "fully.qualified.ClassName;key=value&key=value". For example
        // "a.b.Main;id=5&tab=2" starts a.b.Main with the string extras id="5" and tab="2". With no
        // ";", no extras are added, and a parameter without a key=value pair is skipped.
        String[] allUrl = url.split(";");
        String[] paramArr = null;
        if (allUrl.length > 1) {
            paramArr = allUrl[1].split("&");
        }
        try {
            // Class.forName needs the fully qualified name. An unknown name is logged and nothing
            // starts.
            Intent i = new Intent(mContext, Class.forName(allUrl[0]));
            if (paramArr != null) {
                for (String param : paramArr) {
                    String[] keyValue = param.split("=");
                    if (keyValue.length > 1) {
                        i.putExtra(keyValue[0], keyValue[1]);
                    }
                }
            }
            mContext.startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method responsible for redirecting to external URL in the device
     *
     * @param mContext  Application Context
     * @param url       External URL
     */
    private void redirectToLink(Context mContext, String url) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check whether the given notification is already banned by the user or not
     *
     * @param mContext          Application Context
     * @param notificationID    Notification ID
     * @return                  true if already on the banlist or false
     */
    private boolean checkIfPromotionIsBlocked(Context mContext, int notificationID) {
        for (Integer integerID : getBlockList(mContext)) {
            // Unboxes to int, so ids compare by value, not by object identity.
            if (integerID == notificationID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method responsible for adding the given notification to banlist
     *
     * @param mContext          Application Context
     * @param notificationID    Notification ID
     */
    private void addToBlockList(Context mContext, int notificationID) {
        LinkedHashSet<Integer> integerSet = getBlockList(mContext);
        // Adding an id that is already listed leaves the set unchanged.
        integerSet.add(notificationID);
        saveBlockList(mContext, integerSet);
    }

    /**
     * Method responsible for removing the given notification from banlist
     *
     * @param mContext          Application Context
     * @param notificationID    Notification ID
     */
    private void removeFromBlockList(Context mContext, int notificationID) {
        LinkedHashSet<Integer> integerSet = getBlockList(mContext);
        // Removes by value, because a Set has no index-based remove. Removing an absent id changes
        // nothing but still rewrites the list.
        integerSet.remove(notificationID);
        saveBlockList(mContext, integerSet);
    }

    /**
     * Method responsible for fetching the banlist of the user
     *
     * @param mContext  Application Context
     * @return          Current banlist
     */
    private LinkedHashSet<Integer> getBlockList(Context mContext) {
        // The block list is stored as a JSON array of ints. A missing key gives "", which means an
        // empty list.
        String array = mContext.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_promotion_blocked", "");
        if (array.equals("")) {
            return new LinkedHashSet<>();
        }
        Integer[] integerArr = new Gson().fromJson(array, Integer[].class);
        // The set drops duplicate ids and keeps stored order. For example "[3,7,3]" becomes {3,
        // 7}.
        LinkedHashSet<Integer> integerSet = new LinkedHashSet<>(Arrays.asList(integerArr));
        return integerSet;
    }

    /**
     * Method responsible for saving the current banlist to the local storage once it is modified
     *
     * @param mContext      Application Context
     * @param integerSet    Banlist as a LinkedHashSet
     */
    private void saveBlockList(Context mContext, LinkedHashSet<Integer> integerSet) {
        Integer[] integerArr = integerSet.toArray(new Integer[integerSet.size()]);
        // apply() writes in the background. Later reads through the same preferences see the new
        // value at once.
        mContext.getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit().putString("pref_promotion_blocked", new Gson().toJson(integerArr)).apply();
    }

    /**
     * Method responsible for creating the alert view
     *
     * @param mContext          Application Context
     * @param notificationData  NotificationData
     * @param nevershow         Is the nevershow needed?
     *
     * @return                  Created view
     */
    private View createCustomAlertView(Context mContext, final AuthenticationData.NotificationData notificationData, boolean nevershow) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppHandler.getImageOption(imageLoader, mContext);

        View dialoglayout = View.inflate(mContext, R.layout.component_floating_alert, null);
        // Must be assigned before setButtonAction below, which reads this field to render the
        // button text.
        settRenderingEngine = new SettRenderingEngine(mContext);

        TextViewPlus txtMessage = (TextViewPlus) dialoglayout.findViewById(R.id.txtMessage);
        TextViewPlus txtTitle = (TextViewPlus) dialoglayout.findViewById(R.id.txtTitle);
        ImageViewPlus imageViewPlus = (ImageViewPlus) dialoglayout.findViewById(R.id.img_coverImage);
        ImageView appImage = (ImageView) dialoglayout.findViewById(R.id.img_appIcon);

        setButtonAction(mContext, dialoglayout, notificationData);
        // When nevershow is false, the whole never-show row is hidden, so the user cannot block
        // this notification.
        if (nevershow) {
            setCheckNeverShow(mContext, dialoglayout, notificationData);
        } else {
            RelativeLayout wrapNeverShow = (RelativeLayout) dialoglayout.findViewById(R.id.wrapper_nevershow);
            wrapNeverShow.setVisibility(View.GONE);
        }

        txtMessage.setText(settRenderingEngine.getSettString(notificationData.getDescription()));
        txtTitle.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(notificationData.getTitle()) + "</b>"));
        imageLoader.displayImage(notificationData.getCover(), imageViewPlus, options);
        // A numeric icon is treated as a drawable id. Anything else is loaded as an image URI.
        if (AppHandler.isNumeric(notificationData.getIcon())) {
            appImage.setImageDrawable(AppHandler.getDrawable(mContext, Integer.parseInt(notificationData.getIcon())));
        } else {
            imageLoader.displayImage(notificationData.getIcon(), appImage, options);
        }
        appImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return dialoglayout;
    }

    /**
     * Method responsible for handle button action
     *
     * @param mContext          Application Context
     * @param dialoglayout      Dialog layout
     * @param notificationData  NotificationData
     */
    private void setButtonAction(final Context mContext, View dialoglayout, final AuthenticationData.NotificationData notificationData) {
        Button button = (Button) dialoglayout.findViewById(R.id.btnActionButton);
        button.setBackgroundResource(R.drawable.rounded_corners);
        GradientDrawable shape = (GradientDrawable) button.getBackground();
        // A null or empty color falls back to the default button color.
        if (notificationData.getButtonColor() != null && !notificationData.getButtonColor().equals("")) {
            shape.setColor(AppHandler.getColor(mContext, notificationData.getButtonColor(), R.color.updateAlertButtonColor));
        } else {
            shape.setColor(AppHandler.getColor(mContext, R.color.updateAlertButtonColor));
        }
        button.setTypeface(SettUtil.getCustomFont(mContext));
        button.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(notificationData.getButton()) + "</b>"));
        // Padding values are raw pixels, not dp.
        button.setPadding(100, 10, 100, 10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty URL takes priority over showActivity. Only one redirect ever happens
                // per click.
                if (notificationData.getURL() != null && !notificationData.getURL().equals("")) {
                    redirectToLink(mContext, notificationData.getURL());
                } else if (notificationData.getShowActivity() != null && !notificationData.getShowActivity().equals("")) {
                    redirectToActivity(mContext, notificationData.getShowActivity());
                }
                // Reads the alertDialog field when clicked, not when the listener is set, so it
                // dismisses the dialog most recently created by this instance. It runs after
                // either redirect, and also when neither URL nor activity is set.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Method responsible for handling Never show action
     *
     * @param mContext          Application Context
     * @param dialoglayout      Dialog layout
     * @param notificationData  NotificationData
     */
    private void setCheckNeverShow(final Context mContext, View dialoglayout, final AuthenticationData.NotificationData notificationData) {
        CheckBox nevershow = (CheckBox) dialoglayout.findViewById(R.id.chk_nevershow);
        nevershow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle writes through right away, so unchecking before the dialog closes
                // undoes the block.
                if (b) {
                    addToBlockList(mContext, notificationData.getId());
                } else {
                    removeFromBlockList(mContext, notificationData.getId());
                }
            }
        });
    }
}
