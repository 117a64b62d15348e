/*
 * Answers the page-side auto-fill script. It saves or offers to save a captured form according to
 * the AutoFillManager mode. It also supplies the regex alternations the script uses to recognise
 * username fields, password fields and login buttons, each extended by a per-list hint from the
 * manager.
 */
package com.mx.cyvonor;

import android.webkit.JavascriptInterface;

import com.mx.garralia.autofill.AutoFillManager;
import com.mx.calnovan.DebugLog;

public class JsObjAutoFill implements JsInterface.JsObject{

    @Override
    public String getObjectName() {
	return "mxautofill";
    }

    
    @JavascriptInterface
    public void catchform(String formdata) {
	DebugLog.trace();
	// 0: save at once, 1: ask first, 2: disabled
	int type = AutoFillManager.getInstance().getAutoFillType();
	// Mode 0 saves at once and mode 1 shows a dialog. Mode 2 or any other value drops the form
	// data.
	switch (type) {
	case 0:
	    AutoFillManager.getInstance().saveForm(formdata);
	    return;
	case 1:
	    AutoFillManager.getInstance().showSaveDialog(formdata);
	    return;
	default:
	    return;
	}
    }
    

    @JavascriptInterface
    public boolean enableAutoFill() {
	// Only mode 2 reports auto-fill as off, so an unknown mode still counts as enabled here even
	// though catchform ignores it.
	return AutoFillManager.getInstance().getAutoFillType() != 2;
    }

 
    @JavascriptInterface
    public String getUsernameSignatureCodes() {
	// The hint is appended with no separator, so any extra alternatives it carries must begin with
	// their own "|". Hints 3 to 6 each feed one of the four lists.
	return "user|.*username|.*phone|.*email|.*account|\u7528\u6237\u540d|\u624b\u673a\u53f7|\u90ae\u7bb1|\u5e10\u53f7|\u8d26\u53f7|\u8d26\u6237\u540d"
		+ AutoFillManager.getInstance().getFieldHint(3);
    }

    
    @JavascriptInterface
    public String getNonUsernameSignatureCodes() {
	return "password"
		+ AutoFillManager.getInstance().getFieldHint(4);
    }

 
    @JavascriptInterface
    public String getLoginButtonSignatureCodes() {
	return "\u767b\u5f55|.*submit.*|\u63d0\u4ea4|.*login.*"
		+ AutoFillManager.getInstance().getFieldHint(5);
    }

   
    @JavascriptInterface
    public String getNonLoginButtonSignatureCodes() {
	return "password|username"
		+ AutoFillManager.getInstance().getFieldHint(6);
    }

    @JavascriptInterface
    public String getTest() {
	return "mxautofill";
    }
}
