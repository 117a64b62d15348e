/*
 * Integer codes for the kinds of account task, passed to MgeAccountTask and compared with
 * getTaskType.
 */
package com.calsano.mge;

final class MgeAccountTaskType
{
  public static final int GUEST = 0;
  public static final int LOGIN = 1;
  public static final int GET_ACCOUNT = 2;
  public static final int CREATE_ACCOUNT = 3;
  public static final int SEND_SMS = 4;
  public static final int BIND_MOBILE = 5;
  public static final int CHANGE_PASSWORD = 6;
}
