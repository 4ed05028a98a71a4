/*
 * Chat message of type 1 whose one serialized field, _lcattrs, holds a JSON object string. Each
 * getter parses that string again and reads one key from it. An empty, missing or malformed
 * string, or a missing key, makes the getter return its own default instead of throwing.
 */
package cn.leancloud.chatkit.messages;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMMessageField;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

@AVIMMessageType(type = 1)
public class AVIMOperationMessage extends AVIMTypedMessage {

    public AVIMOperationMessage() {

    }

    @AVIMMessageField(name = "_lcattrs")
    private String attrs;

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getConvId() {
        String result = "";
        if (!TextUtils.isEmpty(attrs)) {
            try {
                result = new JSONObject(attrs).getString("conv_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The fallback here is -1, while getEndTime falls back to 0 and the string getters to an empty
     * string, so a caller must check each value against its own getter's default.
     */
    public int getStatusCode(){
        if (!TextUtils.isEmpty(attrs)) {
            try {
                return new JSONObject(attrs).getInt("status_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getEndTime(){
        if (!TextUtils.isEmpty(attrs)) {
            try {
                // org.json's getInt also turns a numeric string such as "120" into an int, so
                // either form of the value is accepted.
                return new JSONObject(attrs).getInt("end_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getStatusName(){
        String result = "";
        if (!TextUtils.isEmpty(attrs)) {
            try {
                result = new JSONObject(attrs).getString("status_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
