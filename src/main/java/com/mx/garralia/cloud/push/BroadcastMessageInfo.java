/*
 * Holds one pushed broadcast: its id, type, content and delay parsed from the server's data, plus
 * the handling result that buildReceipt reports back to the server as a MsgNotify frame.
 */
package com.mx.garralia.cloud.push;

import com.mx.calnovan.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “传播”消息
 */
public final class BroadcastMessageInfo {
    public long createTime = System.currentTimeMillis();
    /**
     * Default for the no-argument constructor; the JSON constructor sets 0 when md is absent, and
     * scheduleBroadcastTask picks a random whole-second wait below this bound.
     */
    public int delay = 10;
    public int dealFlag = 0;
    public String dealDesc = "";
    public String msgId = "";
    public String msgType = "";
    public String msgContent = "";

    public BroadcastMessageInfo() {
    }

    public BroadcastMessageInfo(JSONObject broadcastData) throws JSONException {
        msgId = broadcastData.optString("msg_id");
        // The payload is a JSON string nested inside the outer object; a missing message key
        // throws JSONException to the caller.
        String message = broadcastData.getString("message");
        JSONObject data = new JSONObject(message);
        msgType = data.optString("mt");
        msgContent = data.optString("ct");
        delay = data.optInt("md", 0);
    }

    /** 构造回执 */
    public final String buildReceipt() {
        // Stays empty when building fails, and ReceiptTask then sends the empty string.
        String receipt = "";
        JSONObject receiptObj = new JSONObject();
        JSONObject dataObj = null;
        try {
            receiptObj.put("protocol", "MsgNotify");
            dataObj = new JSONObject();
            dataObj.put("sprotocol", "BroadcastMessage");
            dataObj.put("smsg_id", msgId);
            dataObj.put("dealFlag", dealFlag);
            dataObj.put("dealDesc", dealDesc);
            receiptObj.put("data", dataObj);
            receipt = receiptObj.toString();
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
