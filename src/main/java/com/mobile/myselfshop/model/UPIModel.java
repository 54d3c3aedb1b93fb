/*
 * Declares an empty class; it has no fields or methods and carries no data.
 */
package com.mobile.myselfshop.model;

public class UPIModel {
}
