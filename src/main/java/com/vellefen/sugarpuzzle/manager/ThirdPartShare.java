/*
 * Base for share integrations. Subclasses record and report whether their app is registered, and
 * may override checkAvailable, which defaults to true. notice turns one of six integer codes into
 * a toast telling the user a share target is missing or unsupported.
 */
package com.vellefen.sugarpuzzle.manager;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;

public abstract class ThirdPartShare {
    /**
     * These codes are the only values notice acts on, and they must stay distinct for its switch
     * to work.
     */
    public static final int WEIBO = 0;
    public static final int WEIBO_NOT_SUPPORT = 1;
    public static final int WEIXIN_UNINSTALL = 2;
    public static final int WEIXIN_NOT_SUPPORT_APK = 3;
    public static final int FACEBOOK = 4;
    public static final int FACEBOOK_NOT_SUPPORT = 5;
    protected abstract void setAppRegistered();

    protected abstract boolean isAppRegistered();

    protected boolean checkAvailable() {
        return true;
    }

    /**
     * Any code outside 0 to 5 falls through the switch and shows nothing.
     */
    protected void notice(int type) {
        switch (type) {
            case WEIBO:
                UIManager.showToast(R.string.not_install_weibo);
                break;
            case WEIBO_NOT_SUPPORT:
                UIManager.showToast(R.string.weibo_not_support);
                break;
            case WEIXIN_UNINSTALL:
                UIManager.showToast(R.string.not_install_weixin);
                break;
            case WEIXIN_NOT_SUPPORT_APK:
                UIManager.showToast(R.string.not_support_weixin_api);
                break;
            case FACEBOOK:
                UIManager.showToast(R.string.not_install_fb);
                break;
            case FACEBOOK_NOT_SUPPORT:
                UIManager.showToast(R.string.fb_not_support);
                break;
        }
    }

}
