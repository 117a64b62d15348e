/*
 * Runs one account request off the main thread, retrying up to TRY times, and turns the reply into
 * listener callbacks. Each attempt asks the manager to build and send the POST, then parses the
 * body as JSON. It checks the signature through the manager and passes signed replies to
 * handleResponse. A result of 1 copies the reply's fields into the shared current account and
 * calls onSuccess. Parse and I/O errors go to onError and end the task.
 */
package com.calsano.mge;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MgeAccountManager$httpTask extends AsyncTask<String, Long, String>
{
  final MgeAccountManager manager;
  private String response = "";
  private boolean isLogin = false;

  //验证不通过重试次数
  private int TRY = 3;

  MgeAccountManager$httpTask(MgeAccountManager manager)
  {
    this.manager = manager;
  }

  @Override
  protected String doInBackground(String... apiUrl)
  {
    int count = 0;
    boolean bStop = false;

    // The loop ends after TRY attempts, after a login, or when bStop is set. For example, a signed
    // reply with result 2 each time sends three requests and returns the last body.
    while ((count < this.TRY) && (!this.isLogin) && (!bStop))
    {
      count++;
      try
      {
        this.response = this.manager.httpRequest(apiUrl[0]);
        // httpRequest returns an empty body after a non-200 status or an error it has already
        // reported, so the task stops here without retrying.
        if (!TextUtils.isEmpty(this.response))
        {
          JSONObject jo = new JSONObject(this.response);
          if (this.manager.verifyResponseSign(jo))
            bStop = handleResponse(jo);
          else
          {
            //response签名错误，就不重试了
            bStop = true;
            this.manager.onFailure(jo);
          }
        }
        else
          bStop = true;
      } catch (JSONException e) {
        this.manager.onError(e);
        e.printStackTrace();
        // Errors are reported once through the manager, and the task ends with an empty result
        // instead of retrying.
        return "";
      } catch (IOException e) {
        this.manager.onError(e);
        e.printStackTrace();
        return "";
      }

    }
    return this.response;
  }

  @Override
  protected void onPostExecute(String result)
  {
    super.onPostExecute(result);
  }

  private boolean handleResponse(JSONObject response)
    throws JSONException
  {
    boolean bStop = true;
    // A result of 0 stops the loop. A result of 1 returns false, but isLogin is now set, so the
    // loop still ends. Any other result returns false, so the request is sent again.
    switch (response.getInt("result"))
    {
    case 0:
      this.manager.onFailure(response);
      break;
    case 1:
      this.isLogin = true;
      // mCurrent is non-null here because runTask creates it before it starts this task.
      MgeAccountManager.mCurrent.setLogin();
      Iterator iter = response.keys();
      while (iter.hasNext()) {
        String key = iter.next().toString();
        // Protocol fields are not copied into the account info.
        if ((key.equalsIgnoreCase("result")) || (key.equalsIgnoreCase("info")) || 
          (key.equalsIgnoreCase("sign"))) {
          continue;
        }

        if (key.equalsIgnoreCase("mobile"))
        {
          // The mobile value is also stored under a second key, besides its own.
          MgeAccountManager.mCurrent.getAccountInfo().put("mobile_for_js",
        		  response.getString(key));
        }

        MgeAccountManager.mCurrent.getAccountInfo().put(
        		key, response.getString(key));
      }

      this.manager.onSuccess(response);
      bStop = false;
      break;
    default:
      Log.d("handleResponse", "invalid response.");
      bStop = false;
    }

    return bStop;
  }
}
