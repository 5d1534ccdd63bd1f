/*
 * Shows one stored notification and can launch its action. build puts the model into the arguments
 * bundle, and onCreateView reads it back into the notification field, so build must run before the
 * fragment is shown. openAction, run by the button, reads that same field.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

/**
 * One admin message of the inbox in full: its title, time, image and text. A message with button
 * text gets a button that opens its page or link as the message's system notification would.
 */
public class NotificationDetailFragment extends Fragment {
    private NotificationModel notification;

    /**
     * Returns this so that creation and setup chain into one expression. The model goes in through
     * putSerializable, so it must stay Serializable.
     */
    public NotificationDetailFragment build(NotificationModel notification) {
        Bundle args = new Bundle();
        args.putSerializable("notification", notification);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_detail, container, false);
        // The field is filled only here. The button's click handler depends on it having been set.
        notification = (NotificationModel) getArguments().getSerializable("notification");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showArrowBackButton();
        ((MainActivity) getActivity()).setActivityTitle(getString(R.string.admin_message));

        ((TextView) rootView.findViewById(R.id.title)).setText(notification.getTitle());
        ((TextView) rootView.findViewById(R.id.date)).setText(NumberFormatter.format(AppUtils.formatTimeAgo(getActivity(), notification.date)));
        ((TextView) rootView.findViewById(R.id.description)).setText(notification.getText());
        // With no big image the view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(notification.bigImage)) {
            ImageView image = (ImageView) rootView.findViewById(R.id.bigImage);
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImageDefault(getActivity(), image, notification.bigImage);
        }
        // The button appears only when both button text and an action type exist. Either one
        // missing leaves it as the layout sets it.
        if (!TextUtils.isEmpty(notification.getButtonText()) && notification.getActionType() != null) {
            Button button = (Button) rootView.findViewById(R.id.button);
            button.setText(notification.getButtonText());
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> openAction());
        }
        return rootView;
    }

    private void openAction() {
        try {
            // The intent is built from the notification's url, page name and category id, with
            // both flags false. An exception is only printed, so the screen stays as it is.
            startActivity(NotificationHelper.getInstance().buildIntent(getActivity(), notification.getTitle(),
                    notification.getActionType(), notification.url, notification.pageName, notification.categoryId,
                    false, false, notification));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
