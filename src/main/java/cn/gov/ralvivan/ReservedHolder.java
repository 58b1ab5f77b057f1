/*
 * Empty final class with no fields, methods or constructors.
 */
package cn.gov.ralvivan;

public final class ReservedHolder {
}
