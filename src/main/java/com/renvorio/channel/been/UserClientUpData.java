/*
 * Turns the JSON reply of a login call into a UserClientUpData. On status 200 it keeps the user
 * id, the new-user flag and realauth_pi from the nested data object; on any other status it keeps
 * only the server message. getData returns null for text that is not JSON or that lacks a key it
 * needs.
 */
package com.renvorio.channel.been;

import org.json.JSONException;
import org.json.JSONObject;

public class UserClientUpData {
    private int status_code;
    private String message;
    private String id;
    private int is_new_user;
    private String realauth_pi;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public String getRealauth_pi() {
        return realauth_pi;
    }

    public void setRealauth_pi(String realauth_pi) {
        this.realauth_pi = realauth_pi;
    }

    public static UserClientUpData getData(String result) {
        UserClientUpData data = new UserClientUpData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
        try {
            data.status_code = jsonObject.getInt("status_code");

            // message is read only on a non-200 status, so after a 200 getMessage returns null,
            // and after a failure id and realauth_pi are null and is_new_user is 0.
            if (data.status_code == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                data.id = jsonData.getString("id");
                // The JSON key read here is new_user, not is_new_user, so a reply carrying only
                // is_new_user makes getData return null.
                data.is_new_user = jsonData.getInt("new_user");
                data.realauth_pi = jsonData.getString("realauth_pi");
            } else {
                data.message = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            return null;
        }

        return data;
    }
}
