package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.chat.ChatService;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

/**
 * The settings screen (Settings tab "settings", and the chat list's chat-is-off footer): switches
 * for the app's own notification sound, vibration, chat and play invites, and a row that opens
 * the notification switches of NotificationSettingsDialog. A switch is stored as soon as it
 * changes; chat and play invites are AppData flags and go to the server with it.
 */
public class SettingsFragment extends RankingPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).hideQuestionButton();

        // getAppData keeps the loaded instance, so the flags set here are the ones sendAppData sends.
        final AppData appData = AppData.getInstance().getAppData();
        bindSwitch(view, R.id.settings_sound, NinjaApp.isAppSoundEnabled(),
                (button, checked) -> AppPreferences.setMainSound(getActivity(), checked));
        bindSwitch(view, R.id.settings_vibrate, AppPreferences.isVibrateAllowed(getActivity()),
                (button, checked) -> AppPreferences.setVibrateAllowed(getActivity(), checked));
        bindSwitch(view, R.id.settings_chat, !appData.disableChat, (button, checked) -> {
            appData.disableChat = !checked;
            AppData.sendAppData();
            if (checked)
                ChatService.startChatService(getActivity());
            else if (ChatService.getInstance() != null)
                ChatService.getInstance().disconnect();
        });
        bindSwitch(view, R.id.settings_playInvite, !appData.disablePlayInvite, (button, checked) -> {
            appData.disablePlayInvite = !checked;
            AppData.sendAppData();
        });
        view.findViewById(R.id.settings_notifications).setOnClickListener(v ->
                DialogFactory.showLoadingDialogFor(R.string.settings_notifications, getFragmentManager()));
        return view;
    }

    private static void bindSwitch(View view, int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = (CompoundButton) view.findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    @Override
    public String getTitle2() {
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.settings);
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
