/*
 * Parses a JSON response string into a CheckSupportData holding a status code, a message, and
 * login and pay support flags with their messages. getData is the only method that fills the
 * fields from a response; the getters and setters just read and write them. A response that is not
 * valid JSON, or that lacks any key getData reads, yields null rather than a partly filled object.
 */
package com.renvorio.channel.been;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSupportData {
    private int status_code;
    private String message;
    private int is_support_login;
    private String support_login_msg;
    private int is_support_pay;
    private String support_pay_msg;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIs_support_login() {
        return is_support_login;
    }

    public void setIs_support_login(int is_support_login) {
        this.is_support_login = is_support_login;
    }

    public String getSupport_login_msg() {
        return support_login_msg;
    }

    public void setSupport_login_msg(String support_login_msg) {
        this.support_login_msg = support_login_msg;
    }

    public int getIs_support_pay() {
        return is_support_pay;
    }

    public void setIs_support_pay(int is_support_pay) {
        this.is_support_pay = is_support_pay;
    }

    public String getSupport_pay_msg() {
        return support_pay_msg;
    }

    public void setSupport_pay_msg(String support_pay_msg) {
        this.support_pay_msg = support_pay_msg;
    }

    /**
     * status_code and message are required on every response. The four data fields are read only
     * when status_code is 200, so on a code such as 500 they stay 0 and null while message is
     * still set.
     */
    public static CheckSupportData getData(String result) {
        CheckSupportData data = new CheckSupportData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
        try {
            data.status_code = jsonObject.getInt("status_code");
            data.message = jsonObject.getString("message");
            if (data.status_code == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                data.is_support_login = jsonData.getInt("is_support_login");
                data.support_login_msg = jsonData.getString("support_login_msg");
                data.is_support_pay = jsonData.getInt("is_support_pay");
                data.support_pay_msg = jsonData.getString("support_pay_msg");
            }

        } catch (JSONException e) {
            // getInt, getString and getJSONObject throw on a missing key, so one absent field,
            // such as support_pay_msg, discards the whole result.
            return null;
        }

        return data;
    }
}
