/*
 * Hosts the account pages as fragments in a single activity, picking one from the "login_key"
 * extra. The login and change-password pages share FormFragment. FormFragment supplies two text
 * fields and a submit button, and each subclass provides only its three labels and what submit
 * does. The notice page is a TextView that the server request fills when its answer arrives. Every
 * submit tap goes through BaseFragment.isFastDoubleClick first.
 */
package com.nortalio.sdk.usersystem;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalio.sdk.R;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.http.GBHttpHelper;

/**
 * The account screens; the "login_key" extra picks the page: "login", "notice" or
 * "update_password".
 */
public class NortalioLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the page it already holds, so adding another
        // page here would stack a duplicate.
        if (savedInstanceState == null) {
            String key = getIntent().getStringExtra("login_key");
            // Any other key, including a missing extra, opens the login page.
            BaseFragment page = "notice".equals(key) ? new NoticeFragment()
                    : "update_password".equals(key) ? new UpdatePasswordFragment() : new LoginFragment();
            // android.R.id.content puts the page directly into the activity's root view.
            getFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }

    /**
     * Two fields and a button; submit gets the fields' text.
     */
    public abstract static class FormFragment extends BaseFragment {
        /**
         * Returns three string resource ids in order: first hint, second hint and button label.
         */
        abstract int[] texts();

        abstract void submit(String first, String second);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.nortalio_fragment_form, container, false);
            final EditText first = (EditText) view.findViewById(R.id.nortalio_first);
            final EditText second = (EditText) view.findViewById(R.id.nortalio_second);
            TextView submit = (TextView) view.findViewById(R.id.nortalio_submit);
            int[] texts = texts();
            first.setHint(texts[0]);
            second.setHint(texts[1]);
            submit.setText(texts[2]);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap clock is static and shared by every page. A tap at 1000 ms followed
                    // by one at 1500 ms is ignored, since 500 < 800. Because an ignored tap also
                    // resets the clock, taps every 500 ms are ignored indefinitely.
                    if (!isFastDoubleClick()) {
                        submit(first.getText().toString(), second.getText().toString());
                    }
                }
            });
            return view;
        }
    }

    public static class LoginFragment extends FormFragment {
        @Override
        int[] texts() {
            return new int[]{R.string.nortalio_account, R.string.nortalio_password, R.string.nortalio_login};
        }

        @Override
        void submit(String account, String password) {
            GBSdkAPI.getInstance().commonLogin(getActivity(), account, password);
        }
    }

    public static class UpdatePasswordFragment extends FormFragment {
        @Override
        int[] texts() {
            return new int[]{R.string.nortalio_old_password, R.string.nortalio_new_password, R.string.nortalio_update_password};
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            ((EditText) view.findViewById(R.id.nortalio_first))
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        @Override
        void submit(String oldPassword, String newPassword) {
            // GBHttpHelper closes this activity itself once the password change succeeds.
            GBHttpHelper.getInstance().updatePasswordRequest(getActivity(), oldPassword, newPassword);
        }
    }

    public static class NoticeFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view starts empty and shows text once the notice answer arrives; the padding is
            // 32 pixels on each side.
            TextView view = new TextView(getActivity());
            view.setPadding(32, 32, 32, 32);
            GBHttpHelper.getInstance().noticeRequest(view);
            return view;
        }
    }
}
