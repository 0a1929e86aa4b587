/*
 * Integer ids for data binding variable names; DataBinderMapperImpl maps them back to names.
 */
package com.norvivex.huamuoa;

public class BR {
  public static final int _all = 0;

  public static final int clickListener = 4;

  public static final int contact = 2;

  public static final int item = 1;

  public static final int user = 3;
}
