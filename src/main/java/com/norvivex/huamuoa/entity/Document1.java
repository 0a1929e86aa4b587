/*
 * Declares an empty class with no fields or methods.
 */
package com.norvivex.huamuoa.entity;

public class Document1 {
}
