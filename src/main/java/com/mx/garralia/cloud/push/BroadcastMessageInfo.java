package com.mx.garralia.cloud.push;

import com.mx.calnovan.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “传播”消息
 */
public final class BroadcastMessageInfo {
    public long createTime = System.currentTimeMillis();
    public int delay = 10;
    public int dealFlag = 0;
    public String dealDesc = "";
    public String msgId = "";
    public String msgType = "";
    public String msgContent = "";

    public BroadcastMessageInfo() {
    }

    public BroadcastMessageInfo(JSONObject brocastData) throws JSONException {
        msgId = brocastData.optString("msg_id");
        String message = brocastData.getString("message");
        JSONObject data = new JSONObject(message);
        msgType = data.optString("mt");
        msgContent = data.optString("ct");
        delay = data.optInt("md", 0);
    }

    /** 构造回执 */
    public final String buildReceipt() {
        String receipt = "";
        JSONObject obj = new JSONObject();
        JSONObject innerObj = null;
        try {
            obj.put("protocol", "MsgNotify");
            innerObj = new JSONObject();
            innerObj.put("sprotocol", "BroadcastMessage");
            innerObj.put("smsg_id", msgId);
            innerObj.put("dealFlag", dealFlag);
            innerObj.put("dealDesc", dealDesc);
            obj.put("data", innerObj);
            receipt = obj.toString();
        } catch (JSONException e) {
            e.getMessage();
            DebugLog.error();
        }
        return receipt;
    }

    @Override
    public final String toString() {
        return "BroadcastMessageInfo [msgId=" + msgId + ", msgType=" + msgType + ", msgContent=" + msgContent + ", delay=" + delay + ", dealFlag=" + dealFlag + ", dealDesc=" + dealDesc
                + "]";
    }
}
