// Stand-in for the IM SDK's UI kit (in-memory hub): holds the app's providers (user profiles, settings) and
// the notifier; init always succeeds, since the hub needs no setup.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();
    private EaseUserProfileProvider userProfileProvider;
    private EaseSettingsProvider settingsProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /** The hub needs no setup and the options are not used: always succeeds. */
    public boolean init(Context context, Object options) {
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }
}
