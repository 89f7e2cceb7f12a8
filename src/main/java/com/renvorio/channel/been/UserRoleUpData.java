/*
 * Parses the JSON reply of a role report into a UserRoleUpData. On status 200 it takes the
 * new-player flag, and the lock state with its message, from the nested data object; on any other
 * status it takes only message. Bad JSON, or any missing key read on that path, makes getData
 * return null.
 */
package com.renvorio.channel.been;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRoleUpData {
    private int status_code;
    private String message;
    private int is_new_user;
    private int is_lock;
    private String lock_msg;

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

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getLock_msg() {
        return lock_msg;
    }

    public void setLock_msg(String lock_msg) {
        this.lock_msg = lock_msg;
    }

    public static UserRoleUpData getData(String result) {
        UserRoleUpData data = new UserRoleUpData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
        try {
            data.status_code = jsonObject.getInt("status_code");

            // On 200, message stays null; on other codes, is_new_user and is_lock stay 0 and
            // lock_msg stays null, so status_code tells which fields are meaningful.
            if (data.status_code == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // The JSON key read here is new_player, and it is stored in is_new_user.
                data.is_new_user = jsonData.getInt("new_player");
                data.is_lock = jsonData.getInt("is_lock");
                data.lock_msg = jsonData.getString("lock_msg");
            } else {
                data.message = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            return null;
        }

        return data;
    }
}
