/*
 * Adds no methods; it receives the string success and failure callbacks of MGBaseListener.
 */
package com.mg.usercentersdk.listener;

public interface MGAntiAdditionListener extends MGBaseListener {

}
