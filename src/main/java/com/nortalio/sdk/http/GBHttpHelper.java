/*
 * Sends form-encoded POST requests to paths under R.string.nortalio_server_url. Each request runs
 * on a new thread, and its whole reply is parsed as JSON and handed to an Answer on the main
 * thread. The helper shares a small amount of state. Its context is set only by initRequest, and
 * both url() and token() read that context, so initRequest must come first. The accessToken from
 * init is sent with the login request. The token that login saves through ShareFileUtil is sent
 * with the later requests. The order and verify requests pass purchase data through the one
 * PayResult instance.
 */
package com.nortalio.sdk.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.nortalio.sdk.R;
import com.nortalio.sdk.callback.GBConstants;
import com.nortalio.sdk.callback.IGBCallback;
import com.nortalio.sdk.callback.InitResult;
import com.nortalio.sdk.callback.LoginResult;
import com.nortalio.sdk.callback.PayResult;
import com.nortalio.sdk.callback.Result;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.log.GBLog;
import com.nortalio.sdk.util.CustomerToast;
import com.nortalio.sdk.util.ShareFileUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Talks to the SDK server at R.string.nortalio_server_url; one per process. Each request is a form
 * POST on its own thread, and its JSON answer (code 0 for success, else code and message) is
 * handled on the main thread.
 */
public class GBHttpHelper {
    private static GBHttpHelper instance;
    /**
     * Each flag is set to true only after a code-0 answer; nothing in this class sets them back to
     * false.
     */
    public boolean isLogin, isInit;
    /**
     * accessToken comes from the init answer and is sent with the login request. gameCode is
     * stored by initRequest and is sent with the fans, notice and shop requests. fansUlr stays
     * null until a fans answer carries a "url".
     */
    public String accessToken, gameCode, fansUlr;
    /**
     * This is the application context, so keeping it does not hold an activity alive.
     */
    private Context context;
    /**
     * Bound to the main looper, so every Answer callback runs on the UI thread and may touch
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized GBHttpHelper getInstance() {
        if (instance == null) {
            instance = new GBHttpHelper();
        }
        return instance;
    }

    /**
     * Handles one request. onAnswer gets the parsed reply, and onFail gets any exception raised
     * while sending, reading or parsing. By default onFail only logs, so requests that don't
     * override it fail silently.
     */
    private abstract static class Answer {
        abstract void onAnswer(JSONObject json);

        void onFail(Exception e) {
            GBLog.i("request failed: " + e);
        }
    }

    private String url(String path) {
        // The path is appended directly with no separator, e.g. base + "login".
        return context.getString(R.string.nortalio_server_url) + path;
    }

    /**
     * params alternate a name and its value. Values are URI-encoded and null becomes empty, but
     * names are not encoded. For example, form("a", "x y", "b", null) gives "a=x%20y&b=".
     */
    private static String form(String... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(Uri.encode(params[i + 1] == null ? "" : params[i + 1]));
        }
        return sb.toString();
    }

    private void request(final String path, final Answer answer, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is built inside the try, so a missing context is caught here and
                    // reported through onFail.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
                    // Requesting output makes HttpURLConnection send the request as a POST.
                    conn.setDoOutput(true);
                    // The params are encoded here on the worker thread, but their values were read
                    // on the caller's thread when request was called.
                    conn.getOutputStream().write(form(params).getBytes("UTF-8"));
                    // For an HTTP error status this throws an IOException, which the catch below
                    // turns into onFail.
                    InputStream in = conn.getInputStream();
                    // The "\A" delimiter makes Scanner return the whole stream as one token. An
                    // empty body throws NoSuchElementException and a non-JSON body throws
                    // JSONException, and both go to onFail.
                    final JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onAnswer(json);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The same object it receives is returned, so the PayResult singleton can be filled in place.
     * Status is "success" only when the code is 0. A missing "message" becomes an empty string.
     */
    private static <T extends Result> T fill(T result, GBConstants.GBCallbackType type, JSONObject json) {
        result.setType(type);
        result.setCode(json.optInt("code", -1));
        result.setStatus(result.getCode() == 0 ? "success" : "fail");
        result.setMessage(json.optString("message"));
        return result;
    }

    private String token() {
        // Returns null until a login has saved a token; form() then sends it as an empty value.
        return ShareFileUtil.getValue(context, "token");
    }

    public void initRequest(Activity activity, String clientId, String clientSecret, String gameCode, String payKey) {
        // Set before the request starts, because the worker thread's url() needs it.
        context = activity.getApplicationContext();
        this.gameCode = gameCode;
        request("init", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                InitResult result = fill(new InitResult(), GBConstants.GBCallbackType.INIT, json);
                // The access token is kept only on code 0, but the game is notified of the result
                // either way.
                if (result.getCode() == 0) {
                    accessToken = json.optString("access_token");
                    isInit = true;
                }
                GBSdkAPI.notifyChanged(result);
            }

            @Override
            void onFail(Exception e) {
                // A connection or parse failure reaches the game as an error instead of an
                // InitResult.
                GBSdkAPI.notifyChangeError(e);
            }
        }, "client_id", clientId, "client_secret", clientSecret, "game_code", gameCode);
    }

    public void getFansUrl() {
        request("fans", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // A null default keeps fansUlr null when there is no "url", which the float menu
                // checks before opening the fan page. A failed request is only logged.
                fansUlr = json.optString("url", null);
            }
        }, "game_code", gameCode);
    }

    /**
     * On success the login is stored and the login screen closes; a refusal shows the server's
     * message there.
     */
    public void commonLoginRequest(final Activity activity, String account, String password) {
        request("login", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                LoginResult result = fill(new LoginResult(), GBConstants.GBCallbackType.LOGIN, json);
                // loginType 1 marks this account-and-password login.
                result.setLoginType(1);
                if (result.getCode() == 0) {
                    result.setUserId(json.optString("user_id"));
                    result.setToken(json.optString("token"));
                    // The user id and token are saved before the screen closes, so token() in
                    // later requests reads the new login.
                    ShareFileUtil.setValue(context, "user_id", result.getUserId());
                    ShareFileUtil.setValue(context, "token", result.getToken());
                    isLogin = true;
                    activity.finish();
                } else {
                    CustomerToast.showToast(activity, json.optString("message"));
                }
                GBSdkAPI.notifyChanged(result);
            }

            @Override
            void onFail(Exception e) {
                // A connection failure only shows a toast; unlike a server refusal, it sends no
                // LOGIN result to the game.
                CustomerToast.showToast(activity, R.string.nortalio_http_connect_error);
            }
        }, "access_token", accessToken, "account", account, "password", password);
    }

    public void pushServerIdRequest(String serverId) {
        request("server", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // Only the server's message is logged; the game gets no callback.
                GBLog.i("pushServerId: " + json.optString("message"));
            }
        }, "token", token(), "server_id", serverId);
    }

    /**
     * The server's code and order id go into PayResult.getInStance().
     */
    public void getGooglePlayOrderIdRequest(Bundle bundle, final IGBCallback callback) {
        request("order", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // The singleton is refilled, so a purchaseToken set by an earlier purchase stays
                // in it.
                PayResult result = fill(PayResult.getInStance(), GBConstants.GBCallbackType.PAY, json);
                // Stays null when the answer has no "order_id".
                result.setNortalioOrderId(json.optString("order_id", null));
                callback.onResponse(result);
            }

            @Override
            void onFail(Exception e) {
                callback.onError(e);
            }
        }, "token", token(), "sku", bundle.getString("sku"), "amount", String.valueOf(bundle.getInt("amount")),
                "productName", bundle.getString("productName"), "orderNumber", bundle.getString("orderNumber"),
                "payextinfo", bundle.getString("payextinfo"), "serverId", bundle.getString("serverId"),
                "roleId", bundle.getString("roleId"), "roleName", bundle.getString("roleName"),
                "roleLevel", bundle.getString("roleLevel"));
    }

    /**
     * Verifies the order id and purchase token that PayResult.getInStance() carries.
     */
    public void verifyOrderRequest(final IGBCallback callback) {
        // The order id and purchase token are read now, on the caller's thread, when the params
        // are built.
        final PayResult payResult = PayResult.getInStance();
        request("verify", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                callback.onResponse(fill(payResult, GBConstants.GBCallbackType.PAY, json));
            }

            @Override
            void onFail(Exception e) {
                callback.onError(e);
            }
        }, "token", token(), "order_id", payResult.getNortalioOrderId(), "purchase_token", payResult.getPurchaseToken());
    }

    public void PersonalInfoRequest(final Activity activity) {
        request("info", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // Any code other than 0, including a missing code, shows the server's message
                // instead of the dialog.
                if (json.optInt("code", -1) != 0) {
                    CustomerToast.showToast(activity, json.optString("message"));
                    return;
                }
                // The dialog lists the account and the user id; its positive button has no
                // listener, so it only dismisses.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.nortalio_personal_info)
                        .setMessage(activity.getString(R.string.nortalio_account) + "：" + json.optString("account")
                                + "\nID：" + json.optString("user_id"))
                        .setPositiveButton("確定", null)
                        .show();
            }
        }, "token", token());
    }

    public void noticeRequest(final TextView view) {
        request("notice", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // Falls back to the server's message when there is no "notice", and to empty text
                // when there is neither. A failure is only logged, so the view stays blank.
                view.setText(json.optString("notice", json.optString("message")));
            }
        }, "game_code", gameCode);
    }

    /**
     * Shows the server's message; the page closes once the password has changed.
     */
    public void updatePasswordRequest(final Activity activity, String oldPassword, String newPassword) {
        request("password", new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // The message is shown for every answer; the page closes only on code 0.
                CustomerToast.showToast(activity, json.optString("message"));
                if (json.optInt("code", -1) == 0) {
                    activity.finish();
                }
            }
        }, "token", token(), "old_password", oldPassword, "new_password", newPassword);
    }

    /**
     * The third-party shop page for the entered role.
     */
    public String shopUrl(String serverId, String roleId, String roleName) {
        // Built on the caller's thread with form encoding, e.g. shopUrl("s1", "r1", "A B") → base
        // + "shop?game_code=…&token=…&server_id=s1&role_id=r1&role_name=A%20B".
        return url("shop") + "?" + form("game_code", gameCode, "token", token(), "server_id", serverId,
                "role_id", roleId, "role_name", roleName);
    }
}
