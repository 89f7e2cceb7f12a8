package com.renvorio.channel.been;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gateway's answer to the pay report: status_code 200 goes on to pay, 3001 means the channel's
 * top-up is closed; message is read when status_code is not 200.
 */
public class UserPayUpData {
    private int status_code;
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public static UserPayUpData getData(String result) {
        UserPayUpData data = new UserPayUpData();
        try {
            JSONObject jsonObject = new JSONObject(result);
            data.status_code = jsonObject.getInt("status_code");
            if (data.status_code != 200) {
                data.message = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            return null;
        }
        return data;
    }
}
