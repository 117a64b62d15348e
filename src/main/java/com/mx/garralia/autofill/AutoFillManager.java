/*
 * Coordinates credential auto-fill through one shared instance. initialize stores the activity and
 * requests a download of the hint file when the file is absent or older than the advertised
 * version. It then loads four hint strings from that file. showSaveDialog parses a submitted form
 * and opens a bottom prompt only when the credentials differ from those stored for the host. The
 * prompt's confirm button calls saveForm, which encrypts the password and posts a background save.
 * fillForm injects scripts into a WebView and fills in the stored credentials for the page's host.
 */
package com.mx.garralia.autofill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.widget.MxAlertDialog;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MxActivity;
import com.mx.braretro.TaskScheduler;
import com.mx.cyvonor.JsInterface;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AutoFillManager {
   /**
    * Built on the first showSaveDialog call and reused afterwards; the button listeners dismiss
    * it.
    */
   MxAlertDialog dialog;
   static final String autoFillFile;
   private static String usernameHint;
   private static String nonUsernameHint;
   private static String loginButtonHint;
   private static String nonLoginButtonHint;
   private static AutoFillManager instance;
   /**
    * Form JSON waiting for the user's answer. showSaveDialog sets it and the confirm listener
    * reads it, so a newer prompt replaces it.
    */
   static String pendingFormJson;
   /**
    * Set once the type has been read from preferences, so later reads reuse the cached value.
    */
   private boolean prefsLoaded;
   private int autoFillType;

   static {
      autoFillFile = AppConfig.dataPath + "auto_fill.json";
      usernameHint = null;
      nonUsernameHint = null;
      loginButtonHint = null;
      nonLoginButtonHint = null;
   }

   MxActivity activity;
   private final String encryptionKey;

   private AutoFillManager() {
      encryptionKey = "<encryption-key>";
   }

   public final void initialize(MxActivity activity) {
      this.activity = activity;
      boolean needsDownload = true;
      // On first use the download is always requested. Otherwise the advertised version is
      // compared with the one recorded after the last download.
      if(!BrowserSettings.getInstance().getBoolean("is_first_use", true)) {
         String versionString = BrowserSettings.getInstance().getString("auto_fill_version", (String)null);
         int resourceVersion;
         if(versionString != null) {
            resourceVersion = Integer.parseInt(versionString);
         } else {
            resourceVersion = 0;
         }

         // This is -1 when no download has been recorded, so even resource version 0 counts as
         // newer (0 > -1). With "3" advertised and 3 recorded, the copy is current.
         int localVersion = BrowserSettings.getInstance().getInt("auto_fill_signature_local_version", -1);
         String.format("resourceVer : %d, localVer : %d", new Object[]{Integer.valueOf(resourceVersion), Integer.valueOf(localVersion)});
         DebugLog.log();
         boolean outdated;
         if(resourceVersion > localVersion) {
            outdated = true;
         } else {
            outdated = false;
         }

         // An up-to-date local copy needs no download
         if(!outdated && FileUtils.exists(autoFillFile)) {
            needsDownload = false;
         }
      }

      if(needsDownload) {
         String url = BrowserSettings.getInstance().getString("auto_fill", "http://resources.example/browser/resource/alertwindow/auto_fill.json");
         TaskScheduler.getInstance().execute(new AutoFillDownloadTask(this, url));
      }

      // Hints come from whatever file exists at this point.
      if(FileUtils.exists(autoFillFile)) {
         String content = FileUtils.readText(autoFillFile);
         if(content != null) {

            try {
               JSONObject hints = new JSONObject(content);
               // optString yields empty strings for missing keys, so after a successful parse no
               // hint is null.
               usernameHint = hints.optString("username");
               nonUsernameHint = hints.optString("nonusername");
               loginButtonHint = hints.optString("loginbutton");
               nonLoginButtonHint = hints.optString("nonloginbutton");
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Creates the single instance lazily on the first call.
    */
   public static AutoFillManager getInstance() {
      if(instance == null) {
         instance = new AutoFillManager();
      }

      return instance;
   }

   /**
    * Extracts host, username and password from a page's form JSON. On a JSON error every field
    * stays empty, because they are assigned only after the loop.
    */
   private AutoFillFormInfo parseFormInfo(String formJson) {
      AutoFillFormInfo info = new AutoFillFormInfo(this);
      String host = "";
      String username = "";
      String password = "";

      try {
         JSONObject form = new JSONObject(formJson);
         String documentUri = form.optString("documentURI");
         String baseUri = form.optString("baseURI");
         // The document URI's host wins; the base URI is used only when that yields nothing.
         if(!TextUtils.isEmpty(documentUri)) {
            host = UrlUtils.getHost(documentUri);
         }

         if(TextUtils.isEmpty(host)) {
            host = UrlUtils.getHost(baseUri);
         }

         JSONArray inputs = form.optJSONArray("inputs");

         for(int index = 0; index < inputs.length(); ++index) {
            JSONObject input = (JSONObject)inputs.get(index);
            String id = input.optString("id");
            String name = input.optString("name");
            String value = input.optString("value");
            // Inputs with neither id nor name are ignored, and later matching inputs overwrite
            // earlier values.
            if(!TextUtils.isEmpty(id) || !TextUtils.isEmpty(name)) {
               // matches needs the whole string to fit. Ids or names ending in name or email, or
               // containing tel, count as the username, so "user_name" matches but "email_address"
               // does not.
               if(id.matches(".*name|.*email|.*tel.*") || name.matches(".*name|.*email|.*tel.*")) {
                  username = value;
               }

               if(!TextUtils.isEmpty(id) || !TextUtils.isEmpty(name)) {
                  // A password field must contain passw and end in d, as "password" or "passwd"
                  // do; "password2" fails. Both checks are case-sensitive.
                  if(id.matches(".*passw.*d") || name.matches(".*passw.*d")) {
                     password = value;
                  }
               }
            }
         }

         info.host = host;
         info.username = username;
         info.password = password;
      } catch (JSONException e) {
         e.printStackTrace();
      }

     return info;
   }

   /**
    * Saves nothing unless host, username and password are all non-empty. The row write is posted
    * to the background executor with the password already encrypted.
    */
   public final void saveForm(String formJson) {
      if(formJson != null) {
         String logMessage = "insertOrUpdateAutoFillTable: " + formJson;
         DebugLog.log();
         AutoFillFormInfo info = this.parseFormInfo(formJson);
         if(!TextUtils.isEmpty(info.host) && !TextUtils.isEmpty(info.username) && !TextUtils.isEmpty(info.password)) {

            try {
               String insertLog = "try to insert database:" + info.password;
               DebugLog.log();
               String encryptLog = "encrypt:" + AppUtils.encrypt(info.password);
               DebugLog.log();
               String host = info.host;
               String username = info.username;
               String encryptedPassword = AppUtils.encrypt(info.password);
               BackgroundExecutor.getInstance();
               BackgroundExecutor.post(new AutoFillSaveTask(this, host, username, encryptedPassword));
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }
   }

   /**
    * Returns a JSON object string holding the first matching row's username and decrypted
    * password. It returns null when the host has no row or any step throws.
    */
   private static String querySavedForm(String host) {
      String result = null;
      String logMessage = "queryFormJson:" + host;
      DebugLog.log();
      SQLiteDatabase database = DbManager.getInstance().getDatabase();
      JSONObject saved = new JSONObject();
      Cursor cursor = null;

      try {
         cursor = database.rawQuery("select * from mxautofill where host =?", new String[]{host});
         if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            saved.put("username", cursor.getString(cursor.getColumnIndexOrThrow("username")));
             int index = cursor.getColumnIndexOrThrow("password");
             String log = "password in database:" + cursor.getString(index);
             DebugLog.log();
             log = "decrypt:" + AppUtils.decrypt(cursor.getString(index));
             DebugLog.log();
             saved.put("password", AppUtils.decrypt(cursor.getString(index)));
            saved.toString();
            DebugLog.log();
            result = saved.toString();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return result;
   }

   /**
    * Opens the save prompt for a submitted form, but only when the form carries all three fields
    * and differs from what is stored for its host.
    */
   public final void showSaveDialog(String formJson) {
      if(this.activity != null) {
            this.loadAutoFillType(this.activity);
            // Stored before the checks so that the confirm listener saves exactly this form.
            pendingFormJson = formJson;
         MxActivity currentActivity = this.activity;
         // The listeners capture the activity that is current when the dialog is first built;
         // later calls reuse this dialog.
         if(this.dialog == null) {
            MxAlertDialog.Builder builder = new MxAlertDialog.Builder(currentActivity);
            LinearLayout layout = (LinearLayout)View.inflate(currentActivity, R.layout.autofill_prompt, null);
            LinearLayout confirmButton = (LinearLayout)layout.findViewById(R.id.autofill_confirm);
            confirmButton.setOnClickListener(new AutoFillConfirmListener(this, currentActivity));
            LinearLayout cancelButton = (LinearLayout)layout.findViewById(R.id.autofill_cancel);
            cancelButton.setOnClickListener(new AutoFillCancelListener(this, currentActivity));
            builder.setView(layout);
            builder.setStyle(MxAlertDialog.STYLE_CUSTOM);
            this.dialog = builder.create();
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full width (-1), wrap-content height (-2) and bottom gravity (80) dock the prompt to
            // the bottom edge of the screen with a light dim.
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = 80;
            attributes.dimAmount = 0.25F;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(R.color.transparent_background);
         }

         boolean changed = false;
         AutoFillFormInfo source = this.parseFormInfo(pendingFormJson);
         String sourceLog = "source info=" + source.host + "," + source.username + "," + source.password;
         DebugLog.log();
         // With nothing stored, the loaded username is empty, so a complete new login on a fresh
         // host always differs and the prompt shows.
         if(!TextUtils.isEmpty(source.host) && !TextUtils.isEmpty(source.username) && !TextUtils.isEmpty(source.password)) {
            AutoFillFormInfo local = this.loadSavedForm(source.host);
            if(local.username.equals(source.username) && local.password.equals(source.password)) {
               String localLog = "local info =" + local.host + "," + local.username + "," + local.password;
               DebugLog.log();
            } else {
               changed = true;
            }
         }

         if(changed) {
            this.dialog.showDialog();
         }

      }
   }

   /**
    * Loads the stored type on first use. With no activity set it returns the current field, which
    * is initially 0.
    */
   public final int getAutoFillType() {
      this.loadAutoFillType(this.activity);
      return this.autoFillType;
   }

   public final void setAutoFillType(Context context, int type) {
      this.saveAutoFillType(context, type);
   }

   public final void fillForm(WebView view) {
      JsInterface.getInstance().runJsCodeWithName(view, "auto_fill");
      // Type 2 skips the login hook; the saved-credential fill below still runs.
      if(this.getAutoFillType() != 2) {
         view.loadUrl("javascript:mx_login_hook()");
      }

      String urlLog = "fill form url = " + view.getUrl();
      DebugLog.log();
      // Looks up credentials by the page's current host. A host with nothing stored leaves
      // username and password empty, so nothing is filled.
      AutoFillFormInfo saved = this.loadSavedForm(UrlUtils.getHost(view.getUrl()));
      if(!TextUtils.isEmpty(saved.host) && !TextUtils.isEmpty(saved.username) && !TextUtils.isEmpty(saved.password)) {

         String javascript = "javascript:mx_form_fill(" + saved.username + " , " + saved.password + ")";
         DebugLog.log();
         // JSONObject.quote wraps each value in quotes and escapes it, so a username like a"b
         // becomes "a\"b" and cannot end the JavaScript string early.
         view.loadUrl("javascript:mx_form_fill(" + JSONObject.quote(saved.username) + " , " + JSONObject.quote(saved.password) + ")");
      }
   }

   /**
    * Always returns an info with the given host set. Username and password stay empty when no row
    * exists or the stored JSON fails to parse.
    */
   private AutoFillFormInfo loadSavedForm(String host) {
      AutoFillFormInfo info = new AutoFillFormInfo(this);
      info.host = host;
      String savedJson = querySavedForm(host);
      if(savedJson != null) {
         try {
            JSONObject saved = new JSONObject(savedJson);
            info.username = saved.optString("username");
            info.password = saved.optString("password");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return info;
   }

   /**
    * Maps types 3 to 6 to the four loaded hints. Any other type, or a hint not yet loaded, yields
    * an empty string.
    */
   public static String getFieldHint(int type) {
      String hint = "";
      switch(type) {
      case 3:
         if(usernameHint != null) {
            hint = usernameHint;
         }
         break;
      case 4:
         if(nonUsernameHint != null) {
            hint = nonUsernameHint;
         }
         break;
      case 5:
         if(loginButtonHint != null) {
            hint = loginButtonHint;
         }
         break;
      case 6:
         if(nonLoginButtonHint != null) {
            hint = nonLoginButtonHint;
         }
      }

      return hint;
   }

   /**
    * Reads the type once from default shared preferences, defaulting to 0. A null context leaves
    * it unloaded, so a later call can retry.
    */
   private synchronized void loadAutoFillType(Context context) {
      if(context != null && !this.prefsLoaded) {
         this.autoFillType = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_autofill_type_id", 0);
         this.prefsLoaded = true;
      }

   }

   /**
    * Loads first so the comparison uses the stored value; an unchanged type is not written again.
    */
   private synchronized void saveAutoFillType(Context context, int type) {
      this.loadAutoFillType(context);
      if(type != this.autoFillType) {
         this.autoFillType = type;
         BrowserSettings.getInstance().putInt("key_autofill_type_id", type);
      }

   }
}
