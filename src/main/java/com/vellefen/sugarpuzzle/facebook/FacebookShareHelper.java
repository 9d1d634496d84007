/*
 * Shares a local image file to the Facebook app by starting one named activity in that app with an
 * ACTION_SEND intent. The Activity given to the constructor is used both to check that the package
 * is installed and to start the intent. When sharing cannot happen, notice(FACEBOOK) from the
 * ThirdPartShare base class reports it. The registration hooks report no registration and store
 * nothing.
 */
package com.vellefen.sugarpuzzle.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.sugarpuzzle.manager.ThirdPartShare;

import java.io.File;

public class FacebookShareHelper extends ThirdPartShare {

    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";
    Activity mActivity;

    public FacebookShareHelper(Activity context) {
        mActivity = context;
    }
    @Override
    protected boolean isAppRegistered() {
        return false;
    }

    @Override
    protected void setAppRegistered() {

    }


    /**
     * Sends the image straight to one fixed component of the named package, so no chooser appears.
     * notice(FACEBOOK) is shown both when the package is not installed and when that component
     * cannot be started.
     */
    public void shareToFacebookByIntent(String imagePath) {
        String packageName = "com.facebook.katana";
        // The install check runs first, so the explicit component is only tried when the package
        // exists.
        if (ActivityUtil.isPackageInstalled(mActivity, packageName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(packageName, "com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
                File imageFile = new File(imagePath);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("image/*");
                // The image goes as a file Uri built straight from the path, and the path is not
                // checked for existence here.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                // The app id constant goes along as an extra under the platform's application id
                // key.
                intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", APP_ID);
                mActivity.startActivity(intent);
            }catch (ActivityNotFoundException e) {
                notice(FACEBOOK);
            }
        } else {
            notice(FACEBOOK);
        }
    }

}
