/*
 * Holds one permission name string as a constant, nested in a permission class.
 */
package com.norvivex.huamuoa;

public final class Manifest {
  public static final class permission {
    public static final String huamuoa = "getui.permission.GetuiService.com.norvivex.huamuoa";
  }
}
