/*
 * Holds one host's credentials. All fields start empty, so callers test for emptiness rather than
 * null.
 */
package com.mx.garralia.autofill;

final class AutoFillFormInfo {
   public String username;
   public String password;
   public String host;
   final AutoFillManager owner;

   AutoFillFormInfo(AutoFillManager owner) {
      this.owner = owner;
      username = "";
      password = "";
      this.host = "";
   }
}
